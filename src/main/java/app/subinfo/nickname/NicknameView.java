/*
 * View callback for the nickname presenter; cancel is invoked after a successful save.
 */
package app.subinfo.nickname;

import com.app.iview.BaseView;

public interface NicknameView extends BaseView {
    void cancel();
}
