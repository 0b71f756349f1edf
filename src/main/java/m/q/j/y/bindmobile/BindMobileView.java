package m.q.j.y.bindmobile;

import com.app.iview.BaseView;

/**
 * 绑定手机号 - View
 */
public interface BindMobileView extends BaseView {

    /** 验证码已发出，开始倒计时 */
    void onSendCodeSuccess();

    /** 绑定成功 */
    void onBindSuccess();
}
