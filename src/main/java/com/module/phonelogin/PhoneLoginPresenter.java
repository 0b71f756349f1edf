/*
 * Drives phone-number login over SMS: a code request stores the returned SMS token, and login
 * sends the phone number, the code and that token. A successful login then fetches the client
 * config before the view is told. The token field is the state shared between the two requests, so
 * requestVerifyCode must succeed before login unless the app config is in debug mode. Each outcome
 * is reported through PhoneLoginView.
 */
package com.module.phonelogin;

import com.alibaba.fastjson.JSON;
import com.app.controller.ServiceHub;
import com.app.controller.UserApi;
import com.app.iview.BaseView;
import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.ClientConfigP;
import com.app.model.protocol.bean.SmsToken;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter2;
import com.app.util.FileUtil;
import com.app.util.MLog;
import com.module.login.R;

import java.io.File;
import java.io.FileOutputStream;

public class PhoneLoginPresenter extends BasePresenter2 {

    private PhoneLoginView view;
    private UserApi loginController;
    private SmsToken smsToken;

    //initialize presenter
    public PhoneLoginPresenter(PhoneLoginView view) {
        this.view = view;
        // The field has no initializer, so it is always null here and the user API is always
        // fetched.
        if (loginController == null){
            loginController = ServiceHub.getUserApi();
        }
    }

    /**
     * request API
     * */
    public void requestVerifyCode(String mobile){
        // Sends the fixed strings "login" and "86" with the number; the reply arrives in
        // dataCallback as an SmsToken.
        loginController.sendVerificationCode("login", mobile, "86", new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                handleSmsToken((SmsToken)object);
            }

            public void handleSmsToken(SmsToken smsToken){
                // The server's error_reason is toasted whenever the check passes, on success and
                // failure alike; only error 0 stores the token that login later needs.
                if(checkCallbackData(smsToken,true)){
                    view.showToast(smsToken.getError_reason());
                    if(smsToken.getError() == 0){
                        PhoneLoginPresenter.this.smsToken = smsToken;
                        view.onSendCodeSuccess();
                    }else{
                        view.onSendCodeFailed();
                    }
                }else{
                    view.showToast(R.string.get_verification_code_fail);
                    view.onSendCodeFailed();
                }
            }
        });
    }


    /**
     * request API
     * */
    public void login(String phone,String smsCode){
        // Without a stored token, login is refused unless debug is on; in debug an empty token
        // string is sent instead.
        if (RuntimeData.getInstance().getAppConfig().getDebug() || smsToken != null) {
            view.showProgress(R.string.logining, false, true);
            String smsToken = "";
            if (this.smsToken != null) {
                smsToken = this.smsToken.getSms_token();
            }
            loginController.phoneLogin(phone, smsCode, smsToken,"86", new RequestDataCallback() {
                @Override
                public void dataCallback(Object object) {
                    handleUser((User)object);
                }

                public void handleUser(User user){
                    view.requestDataFinish();
                    if(checkCallbackData(user,true)){
                        if(user.isErrorNone()){
                            // A login only counts as done once the client config arrives; the view
                            // is told from fetchClientConfig.
                            fetchClientConfig(user);
                        }else {
                            view.showToast(user.getError_reason());
                        }
                    }else{
                        view.showToast(R.string.login_fail);
                    }
                }
            });
        } else {
            view.showToast(R.string.please_send_verification_code);
        }
    }

    @Override
    public BaseView getView(){
        return view;
    }

    /**
     * request API
     * */
    public void fetchClientConfig(final User user){
        ServiceHub.getAppApi().getClientConfig(new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                handleClientConfig((ClientConfigP)object);
            }

            public void handleClientConfig(ClientConfigP clientConfigP){
                // If the check fails or the error is non-zero, no view callback is made at all.
                if (checkCallbackData(clientConfigP, false)){
                    if(clientConfigP.getError() == 0){
                        // An auth-version config deletes the cached file instead of writing it; in
                        // both cases the config is also stored under "auth_version" before the
                        // view is told of success.
                        cacheClientConfig(clientConfigP.isIs_auth_version() ? null:clientConfigP);
                        getAppController().putData("auth_version", clientConfigP);
                        view.onLoginSuccess(user);
                    }
                }
            }
        });
    }

    /**
     * Writes the config as JSON to config.dat under the private path, replacing any earlier file;
     * a null argument only deletes the file. I/O exceptions are printed and swallowed, so a failed
     * write does not stop login.
     */
    private void cacheClientConfig(ClientConfigP client){
        String launchCachePath = FileUtil.getPrivatePath() + "/config.dat";
        File file = new File(launchCachePath);
        if(client == null){
            MLog.i("launch","delete cache");
            file.delete();
            return;
        }
        String launchData = JSON.toJSONString(client);
        MLog.i("launch", "add cache:"+launchData);
        try {
            if(file.exists()){
                file.delete();
            }
            file.getParentFile().mkdirs();
            file.createNewFile();
            FileOutputStream outputStream = new FileOutputStream(file,false);
            try {
                byte[] bytes = launchData.getBytes();
                MLog.i("launch", "len:"+bytes.length);
                outputStream.write(bytes);
            } finally {
                outputStream.close();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
