/*
 * View contract through which the cover video screen receives the user to show.
 */
package m.q.j.y.m.covervideo;

import com.app.iview.BaseView;
import com.app.model.protocol.bean.User;

/**
 * 封面视频 - View
 */
public interface CoverVideoView extends BaseView {

    void showCover(User user);
}
