/*
 * Holds the video form handed to the full-screen player and exposes its url; the view is kept only
 * so getView can return it.
 */
package m.q.j.y.m.fullscreenplay;

import com.app.iview.BaseView;
import com.app.model.form.VideoForm;
import com.app.presenter.BasePresenter2;

/**
 * 全屏视频播放 - Presenter：打开时带的视频参数。
 */
public class FullScreenPlayPresenter extends BasePresenter2 {

    private FullScreenPlayView view;
    private VideoForm videoForm;

    public FullScreenPlayPresenter(FullScreenPlayView view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void setVideoForm(VideoForm videoForm) {
        this.videoForm = videoForm;
    }

    public String getVideoUrl() {
        // A missing form gives a null url, which the widget treats as an invalid address.
        return videoForm == null ? null : videoForm.url;
    }
}
