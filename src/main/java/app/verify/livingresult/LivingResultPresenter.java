/*
 * Uploads a living-check photo and the stored real-person photos off the main thread, then submits
 * their URLs and digests for verification and passes a successful reply to the view. uploadImages
 * runs every upload on the background executor and calls submitAuth from that same thread. The
 * progress indicator shown at its start is hidden on the main executor when an upload fails, and
 * otherwise in the request callback. The view is given at construction, and the user API is taken
 * from ServiceHub.
 */
package app.verify.livingresult;

import android.text.TextUtils;

import com.app.controller.ServiceHub;
import com.app.controller.UserApi;
import com.app.iview.BaseView;
import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.RealPersonAuth;
import com.app.presenter.AbstractPresenter;
import com.app.thread.ThreadManager;
import com.app.util.MLog;
import com.app.util.RSAUtil;

import java.util.List;

import m.q.j.y.livingcertif.R;

public class LivingResultPresenter extends AbstractPresenter {

    private LivingResultView view;
    private UserApi model;

    public LivingResultPresenter(LivingResultView view) {
        this.view = view;
        model = ServiceHub.getUserApi();
    }

    /**
     * filePath is the living photo. An empty upload result for it or for any stored photo ends the
     * run after hiding progress, so submitAuth is reached only when every upload returned a URL.
     */
    public void uploadImages(final String filePath) {
        view.showProgress(R.string.loading, false, true);
        ThreadManager.getInstance().getBackgroundExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final String fileOssUrl = ServiceHub.getUploadController().uploadFile(filePath, "user");
                MLog.d("dev_alpha", "fileOssUrl:" + fileOssUrl);
                if (TextUtils.isEmpty(fileOssUrl)) {
                    ThreadManager.getInstance().getMainExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            view.hideProgress();
                        }
                    });
                    MLog.i("dev_beta", "阿里云上传失败");
                    return;
                }
                // Upload each real-person photo and collect its URL and a per-user digest
                List<String> image_list = (List<String>) getDataStore().get("real_person_images", true);
                // Both strings keep a trailing comma: two photos give "u1,u2," and two digests
                // joined the same way. An empty list leaves both strings empty and still submits.
                String fileUrlList = "";
                String image_md5 = "";
                for (String photoPath : image_list) {
                    String photoUrl = ServiceHub.getUploadController().uploadFile(photoPath, "user");
                    if (TextUtils.isEmpty(photoUrl)) {
                        ThreadManager.getInstance().getMainExecutor().execute(new Runnable() {
                            @Override
                            public void run() {
                                view.hideProgress();
                            }
                        });
                        MLog.i("dev_beta", "阿里云上传失败");
                        return;
                    }
                    fileUrlList += photoUrl + ",";
                    // Each digest is the MD5 of the photo's SHA-1 string from RSAUtil concatenated
                    // with the current user id, so the same file yields different digests for
                    // different users.
                    image_md5 += RSAUtil.getMd5(RSAUtil.getSha1ByFileName(photoPath) + RuntimeData.getInstance().getUserId()) + ",";
                }
                // Still on the background thread here; the progress indicator stays up until the
                // request callback runs.
                submitAuth(fileOssUrl, fileUrlList, image_md5);
            }
        });
    }


    public void submitAuth(String avatarImageUrl, String image_url, String image_md5) {
        model.fetchDetail(avatarImageUrl, image_url, image_md5, new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                onAuthResult((RealPersonAuth) object);
            }

            public void onAuthResult(RealPersonAuth realPersonAuth) {
                view.hideProgress();
                // Progress is hidden on every reply. The view receives the result only when
                // checkAuthResult accepts it and isSuccess is true; otherwise nothing else on
                // screen changes.
                if (checkAuthResult(realPersonAuth, true)) {
                    if (realPersonAuth.isSuccess()) {
                        view.showResult(realPersonAuth);
                    }
                }
            }
        });
    }

    @Override
    public BaseView getView() {
        return view;
    }
}
