/*
 * Shows the user's cover video, first from the locally held user and then from a server request,
 * and uploads a new video chosen by Uri. The upload runs on a new thread: the content is copied
 * into a timestamped cache file, sent through uploadFile, and the copy is deleted. The result is
 * posted back to the main looper, where an empty url ends with a toast and a url is saved to the
 * profile as cover_url. The uploading flag spans the whole chain and is cleared only on upload
 * failure or when the save answer arrives, so a second pick in between is ignored.
 */
package m.q.j.y.m.covervideo;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.app.controller.ServiceHub;
import com.app.iview.BaseView;
import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter2;
import com.app.util.FileUtil;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 封面视频 - Presenter：读取自己的封面视频和审核状态；选好的视频先复制到缓存目录，
 * 在后台线程上传，再把地址保存到资料里。
 */
public class CoverVideoPresenter extends BasePresenter2 {

    private CoverVideoView view;
    /**
     * True from the start of uploadVideo until the failure path or the save answer; while set, new
     * uploads are dropped.
     */
    private boolean uploading;

    public CoverVideoPresenter(CoverVideoView view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void loadUser() {
        // Shows cached data at once so the screen is filled while the server request runs.
        view.showCover(getCurrentUser());
        ServiceHub.getUserApi().submitRequest(new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User user) {
                if (checkCallbackData(user, false) && user.isErrorNone()) {
                    view.showCover(user);
                }
            }
        });
    }

    public void uploadVideo(final Uri uri) {
        if (uploading || uri == null) {
            return;
        }
        uploading = true;
        view.showProgress();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = null;
                File file = copyToCache(uri);
                if (file != null) {
                    url = ServiceHub.getAppApi().uploadFile(file.getAbsolutePath(), "video");
                    // The cache copy is deleted whether or not the upload returned a url.
                    file.delete();
                }
                final String videoUrl = url;
                // The view is touched only on the main thread, so the result is posted there from
                // the worker thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (TextUtils.isEmpty(videoUrl)) {
                            uploading = false;
                            view.requestDataFinish();
                            view.showToast("视频上传失败，请重试");
                            return;
                        }
                        saveCover(videoUrl);
                    }
                });
            }
        }).start();
    }

    private File copyToCache(Uri uri) {
        Context context = RuntimeData.getInstance().getContext();
        File file = new File(FileUtil.getVideoCachePath(), "cover_" + System.currentTimeMillis() + ".mp4");
        InputStream in = null;
        OutputStream out = null;
        try {
            // Creates the cache directory on first use so FileOutputStream can open the file.
            file.getParentFile().mkdirs();
            in = context.getContentResolver().openInputStream(uri);
            // The resolver can return null for a Uri; then the copy fails and the upload ends with
            // the failure toast.
            if (in == null) {
                return null;
            }
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
            // Closing inside the try lets a failed final write reach the catch, which deletes the
            // partial file; the finally covers paths that leave before this point.
            out.close();
            in.close();
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            file.delete();
            return null;
        } finally {
            closeQuietly(out);
            closeQuietly(in);
        }
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }

    private void saveCover(String videoUrl) {
        Map<String, String> params = new HashMap<>();
        params.put("cover_url", videoUrl);
        ServiceHub.getUserApi().uploadData(params, new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User user) {
                // Cleared before checking the answer, so a failed save still allows a new upload.
                uploading = false;
                view.requestDataFinish();
                if (checkCallbackData(user, true)) {
                    if (user.isErrorNone()) {
                        view.showToast("上传成功，请等待审核");
                        view.showCover(user);
                    } else {
                        view.showToast(user.getError_reason());
                    }
                }
            }
        });
    }
}
