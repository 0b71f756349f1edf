/*
 * Fetches the two data sets the video screen needs and forwards them to its P2pVideoView: banners
 * for the "video_category" position and a user list from the video-category search endpoint. The
 * two loads are independent requests, and each result arrives through a RequestDataCallback and is
 * passed to showBanners or onUserListLoaded.
 */
package app.video.p2pvideo;

import com.app.controller.AppApi;
import com.app.controller.ServiceHub;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BannerListP;
import com.app.model.protocol.UserListP;
import com.app.presenter.BasePresenter2;
import com.app.iview.BaseView;
import com.app.util.MLog;

public class P2pVideoPresenter extends BasePresenter2 {
    private P2pVideoView view;
    private AppApi controller;

    public P2pVideoPresenter(P2pVideoView v) {
        this.view = v;
        controller = ServiceHub.getAppApi();
    }

    /**
     * 加载视频分类的广告位
     */
    public void loadVideoCategories() {
        controller.loadBanners(
            "video_category",
            new RequestDataCallback<BannerListP>() {
                @Override
                public void dataCallback(BannerListP context) {
                    onBannersLoaded(context);
                }
                public void onBannersLoaded(BannerListP p) {
                    // Responses that fail checkResponse stop here. Error 0 shows the banners, and
                    // any other code shows error_reason as a toast.
                    if (!checkResponse(p, true)) return;
                    if (p.getError() == 0) {
                        view.showBanners(p.getBanners());
                    } else {
                        view.showToast(p.getError_reason());
                    }
                }
            });

    }
    /**
     * 加载 视频相关 用户数据；
    */
    public void loadUsers() {
        // Progress is shown before the request and cleared by requestDataFinish in videoCallback.
        this.view.showProgress(R.string.loading, false, true);
        MLog.d("lihua","videoCategoryTabs请求数据");
        ServiceHub.getUserListService().loadUsersByUrl("/api/user_search/video_category", null, videoCallback);
    }

    private RequestDataCallback<UserListP> videoCallback =
        new RequestDataCallback<UserListP>(false, true, this) {
            @Override
            public void dataCallback(UserListP userListP) {
                onUserListLoaded(userListP);
            }
            public void onUserListLoaded(UserListP p) {
                // Closes the progress first, then forwards p unchanged, even when it is null,
                // which the widget answers with the default tabs.
                view.requestDataFinish();
                MLog.d("lihua", "数据回来了");
                view.onUserListLoaded(p);
            }
        };

    @Override
    public BaseView getView() {
        return this.view;
    }

}
