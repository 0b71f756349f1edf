/*
 * Holds the draft post's picked images, capped at MAX_IMAGES, and publishes text together with
 * those images. The widget adds and removes images here and redraws when onImagesChanged fires.
 * publish copies the image list, uploads each file on a background thread, then returns to the
 * main thread to send the post with the uploaded URLs joined by commas. The publishing flag blocks
 * a second publish until the first one fails or gets its server reply.
 */
package m.q.j.y.m.createdynamic;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.app.controller.ServiceHub;
import com.app.iview.BaseView;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.Dynamic;
import com.app.presenter.BasePresenter2;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布动态 - Presenter：文字加最多 9 张图片。图片先逐张上传（后台线程），再发布。
 */
public class CreateDynamicPresenter extends BasePresenter2 {

    /**
     * Shared with the widget, which uses it to size the picker request and to decide whether the
     * grid shows an add cell.
     */
    public static final int MAX_IMAGES = 9;

    private CreateDynamicView view;
    /**
     * The list the widget's grid binds to; it is only changed on the main thread through addImages
     * and removeImage.
     */
    private List<LocalMedia> images = new ArrayList<>();
    /**
     * True from the moment a publish starts until the upload fails or the server answers the post
     * request.
     */
    private boolean publishing;

    public CreateDynamicPresenter(CreateDynamicView view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public List<LocalMedia> getImages() {
        return images;
    }

    public LocalMedia getImage(int position) {
        // Returns null outside the list range; the grid uses that null to draw its trailing add
        // cell.
        return position >= 0 && position < images.size() ? images.get(position) : null;
    }

    public void addImages(List<LocalMedia> medias) {
        for (LocalMedia media : medias) {
            // Stops once the cap is reached. For example, with 7 images already held and 5 picked,
            // only the first 2 are added.
            if (images.size() >= MAX_IMAGES) {
                break;
            }
            images.add(media);
        }
        view.onImagesChanged();
    }

    public void removeImage(int position) {
        if (position >= 0 && position < images.size()) {
            images.remove(position);
            view.onImagesChanged();
        }
    }

    public void publish(final String content) {
        // Ignores repeated taps while a publish is in progress.
        if (publishing) {
            return;
        }
        // A post needs either text that is not just whitespace or at least one image.
        if (TextUtils.isEmpty(content.trim()) && images.isEmpty()) {
            view.showToast("说点什么吧");
            return;
        }
        publishing = true;
        view.showProgress();
        // Works on a copy so the background thread never reads the list while the user edits it on
        // the main thread.
        final List<LocalMedia> medias = new ArrayList<>(images);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 上传会阻塞，放在后台线程里逐张上传，任意一张失败就不发布
                final List<String> urls = new ArrayList<>();
                for (LocalMedia media : medias) {
                    // Prefers the compressed file when the picker produced one, and falls back to
                    // the original path.
                    String path = TextUtils.isEmpty(media.getCompressPath()) ? media.getPath() : media.getCompressPath();
                    String url = ServiceHub.getAppApi().uploadFile(path, "feed");
                    // An empty URL counts as a failed upload; clearing the list makes the count
                    // check below fail, so no partial set of images is ever posted.
                    if (TextUtils.isEmpty(url)) {
                        urls.clear();
                        break;
                    }
                    urls.add(url);
                }
                // Example: with 3 images, if the second upload fails the list is cleared, so 0
                // does not equal 3 and the post is dropped. With no images the loop does not run
                // and 0 equals 0, so a text-only post goes ahead with an empty image string.
                final boolean uploaded = urls.size() == medias.size();
                // The result is posted back to the main looper because the view and the publishing
                // flag are touched only on the main thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (!uploaded) {
                            publishing = false;
                            view.requestDataFinish();
                            view.showToast("图片上传失败，请重试");
                            return;
                        }
                        // The URLs are sent as one comma-separated string, in the order the images
                        // were picked.
                        createDynamic(content, TextUtils.join(",", urls));
                    }
                });
            }
        }).start();
    }

    private void createDynamic(String content, String images) {
        ServiceHub.getUserApi().processRequest(content, images, "", "", "", 0, new RequestDataCallback<Dynamic>() {
            @Override
            public void dataCallback(Dynamic dynamic) {
                // The flag is reset before the result is checked, so the user can publish again
                // even after an error reply.
                publishing = false;
                view.requestDataFinish();
                // A success toast and the success callback happen only when the reply passes the
                // base check and reports no error; otherwise the server's reason is shown.
                if (checkCallbackData(dynamic, true)) {
                    if (dynamic.isErrorNone()) {
                        view.showToast("发布成功");
                        view.onPublishSuccess();
                    } else {
                        view.showToast(dynamic.getError_reason());
                    }
                }
            }
        });
    }
}
