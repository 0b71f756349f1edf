/*
 * Submits a living-body certification: one photo and the extra photos left in the data cache are
 * uploaded to file storage, then their URLs and hashes go to the user API. uploadImage runs the
 * uploads on a worker executor and calls submitAuth only if every upload returns a URL. The result
 * callback updates the current user's status and notifies the view.
 */
package m.q.j.y.livingcertif;

import android.text.TextUtils;

import com.app.controller.ServiceHub;
import com.app.controller.UserApi;
import com.app.thread.ThreadManager;
import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.RealPersonAuth;
import com.app.presenter.BasePresenter2;
import com.app.iview.BaseView;
import com.app.util.MLog;
import com.app.util.RSAUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 活体认证提交图片 Presenter
 */
public class LivingCertifPresenter extends BasePresenter2 {

    private LivingCertifView view;
    private UserApi controller;
    /**
     * Together with lastKey, this keeps the image list from the first attempt for a given
     * single-image path, so a retry reuses it.
     */
    private List<String> cachedImages = new ArrayList<>();
    private String lastKey;

    public LivingCertifPresenter(LivingCertifView view) {
        this.view = view;
        controller = ServiceHub.getUserApi();
    }

    public void uploadImage(final String imagePath) {
        // The progress indicator stays up until an upload fails or the auth callback hides it.
        view.showProgress(R.string.loading, false, true);
        ThreadManager.getInstance().getWorkExecutor().execute(new Runnable() {
            @Override
            public void run() {
                //单张的提交oss
                final String fileOssUrl = ServiceHub.getAppApi().uploadFile(imagePath, "user");
                MLog.d("mingyu", "fileOssUrl:" + fileOssUrl);
                // An empty URL aborts the whole attempt, and submitAuth is not called.
                if (TextUtils.isEmpty(fileOssUrl)) {
                    ThreadManager.getInstance().getMainExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            view.hideProgress();
                        }
                    });
                    MLog.i("haoran", "阿里云上传失败");
                    getAppController().showToast("提交失败");
                    return;
                }

                List<String> mImages = null;
                // A repeated path reuses the cached list instead of reading the data cache again;
                // a new path reads the cache and remembers both the list and the path.
                if (TextUtils.equals(lastKey, imagePath)) {
                    mImages = cachedImages;
                } else {
                    mImages = (List<String>) getDataCache().get("real_person_images", true);
                    cachedImages = mImages;
                    lastKey = imagePath;
                }

                //提交多张到阿里
                String multiImages = "";
                String multiImagesFileMd5 = "";
                // With no list, both strings stay empty and only the single image is submitted.
                if (mImages != null) {
                    for (String path : mImages) {
                        //1、多张oss
                        String imageOssUrl = ServiceHub.getAppApi().uploadFile(path, "user");
                        if (TextUtils.isEmpty(imageOssUrl)) {
                            ThreadManager.getInstance().getMainExecutor().execute(new Runnable() {
                                @Override
                                public void run() {
                                    view.hideProgress();
                                }
                            });
                            MLog.i("haoran", "阿里云上传失败");
                            getAppController().showToast("提交失败");
                            return;
                        }
                        // Each entry ends with a comma, so two images give "u1,u2," and the hashes
                        // give "h1,h2,".
                        multiImages += imageOssUrl + ",";

                        //2、多张md5
                        String shaCode = RSAUtil.getSha1ByFileName(path);
                        // Each hash is the MD5 of the file's SHA-1 joined with the current user
                        // id.
                        String shaCodeMd5 = RSAUtil.getMd5(shaCode + RuntimeData.getInstance().getUserId());
                        multiImagesFileMd5 += shaCodeMd5 + ",";
                    }
                }
                //提交活体检测
                submitAuth(fileOssUrl, multiImages, multiImagesFileMd5);
            }
        });
    }

    public void submitAuth(String singleImage, String multiImages, String multiImagesFileMd5) {
        controller.fetchDetail(singleImage, multiImages, multiImagesFileMd5, new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                final RealPersonAuth data = (RealPersonAuth) object;
                view.hideProgress();
                // The error reason is shown for every accepted response, successful or not; only a
                // success updates the user and notifies the view.
                if (checkCallbackData(data, true)) {
                    view.showToast(data.getError_reason());
                    if (data.isSuccess()) {
                        getCurrentUser().setReal_person_status(data.getReal_person_status());
                        getCurrentUser().setReal_person_status_text(data.getReal_person_status_text());
                        view.onAuthResult(data);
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
