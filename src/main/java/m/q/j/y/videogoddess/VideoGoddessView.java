/*
 * Receives the user whose verification and application state should be displayed.
 */
package m.q.j.y.videogoddess;

import com.app.iview.BaseView;
import com.app.model.protocol.bean.User;

/**
 * 视频女神入驻 - View
 */
public interface VideoGoddessView extends BaseView {

    void showStatus(User user);
}
