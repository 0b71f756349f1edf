package liveness.livingcamera;

import com.app.iview.BaseView;

/**
 * 活体检测拍照页面
 */
public interface LivingCameraView extends BaseView {
}
