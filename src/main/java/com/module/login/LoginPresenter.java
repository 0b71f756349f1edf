/*
 * Presenter for the main login screen. login sends a one-key token to the user API; a successful
 * response leads to loadClientConfig, which caches or clears the client config, stores it under
 * "auth_version" and calls onLoginSuccess on the view. The WeChat path in LoginWidget enters at
 * loadClientConfig directly.
 */
package com.module.login;

import com.app.controller.ServiceHub;
import com.app.controller.UserApi;
import com.app.iview.BaseView;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.ClientConfigP;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter2;
import com.app.util.FileUtil;
import com.app.util.MLog;

import java.io.File;
import java.io.FileOutputStream;

public class LoginPresenter extends BasePresenter2 {
    private UserApi controller;

    public LoginPresenter(LoginCallback view) {
        this.view = view;
        controller = ServiceHub.getUserApi();
    }

    @Override
    public BaseView getView() {
        return view;
    }

    private LoginCallback view;

   /**
    * Shows progress before the upload; loginCallback calls requestDataFinish on the view when the
    * response arrives.
    */
   public void login(String token,String thirdUserId,String platform){
       view.showProgress();
       controller.uploadData(token,thirdUserId,platform,loginCallback);

    }

    /**
     * Constructed with this presenter, unlike the config callback. handleLogin forwards to the
     * base dataCallback and calls requestDataFinish before any check, so both run on success and
     * failure alike.
     */
    private RequestDataCallback<User> loginCallback = new RequestDataCallback(this) {
        @Override
        public void dataCallback(Object paramObject) {
            handleLogin((User) paramObject);
        }

        public void handleLogin(User user) {
            super.dataCallback(user);
            view.requestDataFinish();
            // A successful user continues to the config request; an unsuccessful one only shows
            // its error_reason as a toast.
            if (checkResult(user, true)) {
                if (user.isSuccess()) {
                    loadClientConfig(user);
                } else {
                    view.showToast(user.getError_reason());
                }
            }
        }
    };


    public void loadClientConfig(User user){
        ServiceHub.getAppApi().getClientConfig(new RequestDataCallback(){

            public void dataCallback(Object paramObject)
            {
                handleConfig((ClientConfigP)paramObject);
            }

            // Nothing reaches the view unless checkResult passes and the error code is 0.
            public void handleConfig(ClientConfigP message){
                if ((checkResult(message, false)))
                {
                    final int error = message.getError();
                    message.getClass();
                    if (error == 0)
                    {
                        // An auth-version config clears the cache file rather than saving it.
                        if(!message.isIs_auth_version())
                        {
                            saveConfigCache(message);
                        }else{
                            saveConfigCache(null);
                        }
                        getAppController().put("auth_version", message);
                        view.onLoginSuccess(user);
                    }
                }
            }
        });
    }


    /**
     * Null deletes config.dat; otherwise existing content is replaced with the fastjson text in
     * the default charset, and exceptions are printed and swallowed.
     */
    private void saveConfigCache(ClientConfigP message) {
        String path = FileUtil.getPrivatePath() + "/config.dat";
        File file = new File(path);
        if (message == null) {
            MLog.i("launch","delete cache");
            file.delete();
        } else {
            String cache = com.alibaba.fastjson.JSON.toJSONString(message);
            MLog.i("launch","add cache:" + cache);
            try {
                if (file.exists()) {
                    file.delete();
                }
                file.getParentFile().mkdirs();
                file.createNewFile();
                try (FileOutputStream fileoutputstream = new FileOutputStream(file, false)) {
                    byte[] bytes = cache.getBytes();
                    MLog.i("launch","len:" + bytes.length);
                    fileoutputstream.write(bytes);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


}
