/*
 * Sends family edits and dissolve requests through the family service and reports the outcome to a
 * FamilyUpdateView. The family set by setFamily2 is shared state: submitUpdate reads its update
 * type and uploadAvatar reads its id, so it must be set before either runs. uploadAvatar uploads
 * the image on a new thread and then submits the returned URL. Both request paths end in a handler
 * that shows the server's message after a short delay and calls returnResult only on success.
 */
package app.family.update;

import android.os.Handler;
import android.text.TextUtils;

import com.app.controller.FamilyService;
import com.app.controller.ServiceHub;
import com.app.iview.BaseView;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.bean.Family;
import com.app.presenter.BasePresenter2;
import com.app.util.MLog;

/**
 * 家族信息修改相关
 */

public class FamilyUpdatePresenter extends BasePresenter2 {
    private FamilyUpdateView view;
    private FamilyService controller; //家族的相关处理
    private Family family;

    public FamilyUpdatePresenter(FamilyUpdateView view) {
        this.view = view;
        this.controller = ServiceHub.getFamilyService();
    }

    /**
     * 更新家族信息,头像、昵称、宣言、
     */
    public void submitUpdate(int id, String avatarUrl, String name, String descriptions) {
        // The update type sent is "descriptions" only when the family's update type is
        // "update_desc"; for a name or avatar edit it stays empty.
        String updateType = "";
        if (TextUtils.equals(family.getUpdate_type(), "update_desc")) {
            updateType = "descriptions";
        }
        controller.updateFamily(String.valueOf(id), avatarUrl, name, descriptions, updateType, new RequestDataCallback(false, true, this) {
            @Override
            public void dataCallback(Object obj) {
                handleFamilyResult((Family) obj);
            }
        });
    }

    /**
     * 处理修改家族的返回
     */
    public void handleFamilyResult(Family result) {
        // The view is told the request finished before the response is checked, so this runs
        // whatever checkResponse returns.
        view.requestDataFinish();
        if (checkResponse(result, false)) {
            // The server's message is shown for both success and failure; only success goes on to
            // returnResult.
            showDelayedToast(result.getError_reason());
            if (result.isSuccess()) {
                view.returnResult();
            }
        }
    }

    private void showDelayedToast(final String desc) {
        // A Handler built without a Looper binds to the calling thread's looper, and the toast is
        // posted on it 300 ms later.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.showToast(desc);
            }
        }, 300);
    }

    public void uploadAvatar(final String avatarPath, final String name, final String desc) {
        view.showProgress();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String avatarUrl = ServiceHub.getAppApi().uploadFile(avatarPath, "family");
                // An empty URL is logged and reported to the view. No update is submitted.
                if (TextUtils.isEmpty(avatarUrl)) {
                    MLog.i("ansen", "阿里云上传失败");
                    onAvatarUploadFailed();
                    return;
                }
                // Only the uploaded URL is sent; the name and desc arguments are not passed on,
                // and null goes in their place.
                submitUpdate(family.getId(), avatarUrl, null, null);
            }
        }).start();
    }


    /**
     * 解散家族
     */
    public void dissolveFamily(int id, String cancel_reason) {
        controller.dissolveFamily(String.valueOf(id), cancel_reason, new RequestDataCallback(this) {
            @Override
            public void dataCallback(Object obj) {
                handleDissolveResult((BaseProtocol) obj);
            }
        });
    }

    /**
     * 解散家族的返回
     */
    private void handleDissolveResult(BaseProtocol baseProtocol) {
        if (checkResponse(baseProtocol, true)) {
            showDelayedToast(baseProtocol.getError_reason());
            if (baseProtocol.isSuccess()) {
                view.returnResult();

                // After a successful dissolve the current user's family is cleared, once
                // returnResult has run.
                getCurrentUser().setFamily(null);
            }
        }
    }

    public Family getFamily() {
        return family;
    }

    public void setFamily2(Family family) {
        this.family = family;
    }

    @Override
    public BaseView getView() {
        return view;
    }
}
