/*
 * Creates a family in two steps: upload the picked avatar off the main thread, then send the
 * create request with the returned URL and the name. The avatar path is kept here between the
 * widget setting it and the upload reading it. A successful result goes to the view's
 * onFamilyCreated, and the server's message is shown as a toast in either case.
 */
package mqjy.family.create;

import android.text.TextUtils;

import com.app.controller.FamilyService;
import com.app.controller.ServiceHub;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.Family;
import com.app.presenter.BasePresenter2;
import com.app.util.MLog;
import com.app.iview.BaseView;

import m.q.j.y.family.R;

public class CreateFamilyPresenter extends BasePresenter2 {

    private CreateFamilyView view;
    private FamilyService familyController;

    /**
     * Local file path set by the widget after picking; upload sends it to the service.
     */
    private String avatarUrl;

    public CreateFamilyPresenter(CreateFamilyView view) {
        this.view = view;
        this.familyController = ServiceHub.getFamilyService();
    }

    public void uploadAvatar(final String name) {
        // The progress shown here is closed through requestDataFinish when the create response
        // comes back.
        view.showProgress(R.string.loading, false, true);
        // The upload call blocks, so it runs on a new thread, and createFamily is then started
        // from that thread as well.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = ServiceHub.getAppApi().upload(avatarUrl, "family");
                // A failed upload of a picked avatar stops creation and is reported to the user.
                if (TextUtils.isEmpty(url)) {
                    MLog.i("riley", "阿里云上传失败");
                    if (!TextUtils.isEmpty(avatarUrl)) {
                        onAvatarUploadFailed();
                        return;
                    }
                }
                // Reached after a successful upload, or with an empty url when no avatar path was
                // set.
                createFamily(url, name);
            }
        }).start();
    }

    public void createFamily(String url, String name) {
        familyController.create(url, name, new RequestDataCallback(false, true, this) {
            @Override
            public void dataCallback(Object object) {
                handleFamily((Family) object);
            }

            public void handleFamily(Family family) {
                view.requestDataFinish();
                if (checkResult(family, false)) {
                    if (family.isSuccess()) {//创建家族成功
                        view.onFamilyCreated(family);
                    }
                    // The toast also runs on success, so the user sees the server's message either
                    // way.
                    view.showToast(family.getError_reason());
                }
            }
        });
    }


    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    @Override
    public BaseView getView() {
        return this.view;
    }
}
