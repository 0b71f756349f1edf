/*
 * Presenter that sends identity-verification requests to the user API and pushes the results back
 * to the view. loadAuthStatus and submitIdCard handle replies the same way: a reply with error 0
 * updates the current user's ID-card status and text and goes to showIdCardResult, and otherwise
 * its error reason is shown as a toast. submitIdCard uploads the two images off the main thread
 * before sending the form. selectVerifyType only notifies the server of the chosen mode.
 */
package app.realname;

import android.text.TextUtils;

import com.app.controller.ServiceHub;
import com.app.controller.UserApi;
import com.app.thread.ThreadManager;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.ClientConfigP;
import com.app.model.protocol.bean.TabMenu;
import com.app.model.protocol.bean.UploadIdCard;
import com.app.presenter.BasePresenter2;
import com.app.iview.BaseView;
import com.app.util.MLog;

public class RealNameAuthenticationPresenter extends BasePresenter2 {

    protected UserApi controller;
    protected RealNameAuthenticationView view;

    public RealNameAuthenticationPresenter(RealNameAuthenticationView view) {
        this.view = view;
        // The API is taken once at construction and reused for every request.
        this.controller = ServiceHub.getUserApi();
    }

    //获取认证状态
    public void loadAuthStatus() {
        controller.verifyIdentity(new RequestDataCallback<UploadIdCard>() {
            @Override
            public void dataCallback(UploadIdCard uploadIdCard) {
                onCardResult(uploadIdCard);
            }
            public void onCardResult(UploadIdCard uploadIdCardP) {
                // checkCallbackData must accept the reply before any of its fields are read.
                if (!checkCallbackData(uploadIdCardP, true))
                    return;
                if (uploadIdCardP.getError()== 0) {
                    getUser().setId_card_status(uploadIdCardP.getAuth());
                    getUser().setId_card_status_text(uploadIdCardP.getAuth_text());
                    view.showIdCardResult(uploadIdCardP);
                } else {
                    view.showToast(uploadIdCardP.getError_reason());
                }
            }
        });
    }


    public void submitIdCard(final String name,final String idCode,final String holdIdentityPath,final String avatarPath) {
        // Progress stays visible until the upload callback ends it or the failure branch hides it.
        view.showProgress(R.string.loading, false, true);
        ThreadManager.getInstance().getBackgroundExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // The two uploads run one after the other on a background thread, both under
                // "user"; both URLs must be non-empty before the form is sent.
                String holdIdentityUrl = ServiceHub.getUploadService().uploadFile(holdIdentityPath, "user");
                String avatarUrl = ServiceHub.getUploadService().uploadFile(avatarPath, "user");
                if(!TextUtils.isEmpty(holdIdentityUrl) && !TextUtils.isEmpty(avatarUrl)) {
                    controller.uploadData(name, idCode, holdIdentityUrl,avatarUrl, new RequestDataCallback<UploadIdCard>() {
                        @Override
                        public void dataCallback(UploadIdCard uploadIdCard) {
                            onCardResult(uploadIdCard);
                        }
                        public void onCardResult(UploadIdCard uploadIdCardP) {
                            // Ends the request state before validation, so the progress stops even
                            // when checkCallbackData rejects the reply.
                            view.requestDataFinish();
                            if (!checkCallbackData(uploadIdCardP, true))
                                return;
                            if (uploadIdCardP.getError()== 0) {
                                getUser().setId_card_status(uploadIdCardP.getAuth());
                                getUser().setId_card_status_text(uploadIdCardP.getAuth_text());
                                view.showIdCardResult(uploadIdCardP);
                            } else {
                                view.showToast(uploadIdCardP.getError_reason());
                            }
                        }
                    });
                } else {
                    // This branch runs on the background thread, so hiding progress is posted to
                    // the main executor; the view gets no message, only a log line.
                    ThreadManager.getInstance().getMainExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            view.hideProgress();
                        }
                    });

                    MLog.i("devlog","阿里云上传失败");
                }
            }
        });
    }

    public void selectVerifyType(String type) {
        // Sends the chosen type as a notice; the reply is not acted on.
        controller.sendNotice(type, new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol protocol) {
                onProtocolResult(protocol);
            }
            public void onProtocolResult(BaseProtocol protocol) {
            }
        });
    }

    /**
     * 获取 view
     */
    @Override
    public BaseView getView() {
        return view;
    }

    public boolean hasLiveMenu(){
        ClientConfigP p = getClientConfig();
        // Returns false when the config or its menu list is null; otherwise returns true as soon
        // as one menu code equals "live". For example, codes [home, live] give true and [home,
        // chat] give false.
        if (p != null && p.getMain_menus() != null){
            for (TabMenu tabMenu : p.getMain_menus()){
                if (TextUtils.equals(tabMenu.getCode(), "live")){
                    return true;
                }
            }
            return false;
        }
        return false;
    }
}
