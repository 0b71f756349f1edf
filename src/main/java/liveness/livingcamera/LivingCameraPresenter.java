/*
 * Presenter for the living camera page; it only holds the view it was given and returns it from
 * getView.
 */
package liveness.livingcamera;

import com.app.iview.BaseView;
import com.app.presenter.BasePresenter2;

/**
 * 活体检测拍照页面 Presenter
 */
public class LivingCameraPresenter extends BasePresenter2 {

    private LivingCameraView view;

    public LivingCameraPresenter(LivingCameraView view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }
}
