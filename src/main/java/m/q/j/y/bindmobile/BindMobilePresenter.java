/*
 * Binds a phone number in two requests: sendVerificationCode asks for an SMS code and keeps the
 * returned SmsToken, and bindMobile then uploads mobile, code and that token as profile data. Both
 * check for empty input first and wrap the request in showProgress and requestDataFinish.
 * bindMobile refuses to run until a code request has succeeded, since smsToken is set only then.
 */
package m.q.j.y.bindmobile;

import android.text.TextUtils;

import com.app.controller.ServiceHub;
import com.app.controller.UserApi;
import com.app.iview.BaseView;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.SmsToken;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter2;

import java.util.HashMap;
import java.util.Map;

/**
 * 绑定手机号 - Presenter：先取短信验证码，再用手机号、验证码和短信 token 更新资料。
 */
public class BindMobilePresenter extends BasePresenter2 {

    private BindMobileView view;
    private UserApi userController;
    /**
     * Token from the latest successful code request; each new success replaces it.
     */
    private SmsToken smsToken;

    public BindMobilePresenter(BindMobileView view) {
        this.view = view;
        userController = ServiceHub.getUserApi();
    }

    @Override
    public BaseView getView() {
        return view;
    }

    /**
     * 获取验证码
     */
    public void sendVerificationCode(String mobile) {
        if (TextUtils.isEmpty(mobile)) {
            view.showToast("手机号不能为空");
            return;
        }
        view.showProgress();
        // Purpose "bind_mobile" and country code "86" are fixed; only the number varies.
        userController.sendVerificationCode("bind_mobile", mobile, "86", new RequestDataCallback<SmsToken>() {
            @Override
            public void dataCallback(SmsToken token) {
                // Progress ends on every callback, before the result is checked.
                view.requestDataFinish();
                if (checkCallbackData(token, true)) {
                    // The server's reason is shown on success as well as failure.
                    view.showToast(token.getError_reason());
                    if (token.isErrorNone()) {
                        smsToken = token;
                        view.onSendCodeSuccess();
                    }
                }
            }
        });
    }

    /**
     * 绑定手机号
     */
    public void bindMobile(String mobile, String code) {
        if (TextUtils.isEmpty(mobile)) {
            view.showToast("手机号不能为空");
            return;
        }
        if (TextUtils.isEmpty(code)) {
            view.showToast("验证码不能为空");
            return;
        }
        if (smsToken == null) {
            view.showToast("请先获取验证码");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("sms_code", code);
        // The token ties the code to the SMS request that produced it.
        params.put("sms_token", smsToken.getSms_token());
        view.showProgress();
        userController.uploadData(params, new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User user) {
                view.requestDataFinish();
                // Failures show the server's reason; success shows a fixed message and lets the
                // view close.
                if (checkCallbackData(user, true)) {
                    if (user.isErrorNone()) {
                        view.showToast("绑定成功");
                        view.onBindSuccess();
                    } else {
                        view.showToast(user.getError_reason());
                    }
                }
            }
        });
    }
}
