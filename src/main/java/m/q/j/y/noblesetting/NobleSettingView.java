/*
 * Receives the user whose noble state the screen should show.
 */
package m.q.j.y.noblesetting;

import com.app.iview.BaseView;
import com.app.model.protocol.bean.User;

/**
 * 贵族设置 - View
 */
public interface NobleSettingView extends BaseView {

    void showNoble(User user);
}
