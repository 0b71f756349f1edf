/*
 * View contract for the detail screen that adds nothing to BaseView.
 */
package app.userdetail;

import com.app.iview.BaseView;

public interface UserDetailView extends BaseView {
}
