/*
 * Presenter for the phone-input screen: it fetches the client config after a WeChat authorization,
 * caches or clears it in a private file, stores it in the app controller under "auth_version", and
 * then tells the view the login succeeded.
 */
package com.module.inputphone;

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

public class InputPhonePresenter extends BasePresenter2 {
    private UserApi controller;

    /**
     * Keeps the view for callbacks and fetches the user API from ServiceHub.
     */
    public InputPhonePresenter(InputPhoneCallback inputPhoneCallback) {
        this.view = inputPhoneCallback;
        if (controller == null) {
            controller = ServiceHub.getUserApi();
        }

    }

    @Override
    public BaseView getView() {
        return view;
    }

    private InputPhoneCallback view;

    public void loadClientConfig(User user){
        ServiceHub.getAppApi().getClientConfig(new RequestDataCallback(){

            public void dataCallback(Object paramObject)
            {
                handleConfig((ClientConfigP)paramObject);
            }

            public void handleConfig(ClientConfigP message){
                // Nothing happens, and the view is never notified, when checkResult fails or the
                // error code is nonzero.
                if ((checkResult(message, false)))
                {
                    final int error = message.getError();
                    message.getClass();
                    if (error == 0)
                    {
                        // An auth-version config deletes the cached file instead of writing it;
                        // either way the config is still stored and the login completed.
                        if(!message.isIs_auth_version())
                        {
                            saveConfigCache(message);
                        }else{
                            saveConfigCache(null);
                        }
                        getAppController().put("auth_version", message);
                        // user is the value passed to loadClientConfig, captured by this callback.
                        view.onLoginSuccess(user);
                    }
                }
            }
        });
    }


    /**
     * A null message deletes config.dat; otherwise the fastjson text replaces any existing file,
     * written with the platform default charset. Any exception is printed and swallowed, so a
     * failed write can leave no file behind.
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
