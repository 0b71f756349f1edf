/*
 * Sends a new common phrase to the server through UserApi.loadConfig and reports the outcome to
 * the bound AddCommonWordsView. The widget passes the text in. If a response passes
 * checkCallbackData, a success closes the view through onSaveSuccess, and the server's
 * error_reason is shown as a toast whether or not the save succeeded.
 */
package m.q.j.y.m.addcommonwords;

import com.app.controller.ServiceHub;
import com.app.controller.UserApi;
import com.app.iview.BaseView;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.presenter.BasePresenter2;

public class AddCommonWordsPresenter extends BasePresenter2 {

    private AddCommonWordsView view;
    private UserApi api;


    public AddCommonWordsPresenter(AddCommonWordsView view) {
        this.view = view;
        api = ServiceHub.getUserApi();
    }

    public void addCommonWords(String words) {
        api.loadConfig(words, new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol protocol) {
                if (checkCallbackData(protocol, false)) {
                    if (protocol.isErrorNone()) {
                        view.onSaveSuccess();
                    }
                    // Runs on success as well, so the server's message still appears after
                    // onSaveSuccess has closed the screen.
                    getAppController().showToast(protocol.getError_reason());
                }
            }
        });
    }

    @Override
    public BaseView getIView() {
        return view;
    }

}
