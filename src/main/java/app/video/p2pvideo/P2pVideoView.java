/*
 * Callbacks the video presenter uses to hand banners and user lists to the screen; both do nothing
 * by default, so an implementer overrides only what it shows.
 */
package app.video.p2pvideo;

import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.Banner;
import com.app.iview.BaseView;

import java.util.List;

public interface P2pVideoView extends BaseView{
    /**
     * 显示广告
     */
    default void showBanners(List<Banner> banners) {
    }

    /**
     * 加载完成
     */
    default void onUserListLoaded(UserListP p) {
    }
}
