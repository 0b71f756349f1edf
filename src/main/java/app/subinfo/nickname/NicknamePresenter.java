/*
 * Sends a new nickname to the server through UserApi.uploadData and reports the outcome to
 * NicknameView. Progress is shown before the request and cleared when the response arrives, before
 * any other handling.
 */
package app.subinfo.nickname;

import com.app.controller.ServiceHub;
import com.app.controller.UserApi;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter2;
import com.app.iview.BaseView;

import java.util.Hashtable;

public class NicknamePresenter extends BasePresenter2 {

    private UserApi controller;
    private NicknameView view;

    public NicknamePresenter(NicknameView nicknameView) {
        this.view= nicknameView;
        if (controller == null) {
            controller = ServiceHub.getUserApi();
        }
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void updateNickname(String nickname){
        view.showProgress();
        Hashtable<String, String> param = new Hashtable<String, String>();
        param.put("nickname", nickname);
        controller.uploadData(param, new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User user) {
                handleResult(user);
            }

            public void handleResult(User user) {
                // Progress is cleared for every response, even one rejected by checkResponse.
                view.requestDataFinish();
                if (checkResponse(user, false)) {
                    if (user.isErrorNone()) {
                        view.cancel();
                    }
                    // The error_reason text is toasted on both success and failure; on success it
                    // follows view.cancel().
                    getAppController().showToast(user.getError_reason());
                }
            }
        });
    }
}
