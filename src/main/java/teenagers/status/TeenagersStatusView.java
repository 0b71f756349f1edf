/*
 * View contract for the teenager-status screen; it adds no members to BaseView.
 */
package teenagers.status;

import com.app.iview.BaseView;

public interface TeenagersStatusView extends BaseView {

}
