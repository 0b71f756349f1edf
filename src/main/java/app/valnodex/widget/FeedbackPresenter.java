/*
 * Builds and sends a feedback submission from a chosen type, text and attached images, reporting
 * back through FeedbackView. uploadImagesAndSubmit turns the image list into one comma-joined
 * string of API results on a background thread, or goes straight to sendFeedback when no images
 * are attached. The type and image lists are handed out as live lists that the adapter and view
 * read and change directly. selectedType must be set before sending, because sendFeedback reads
 * its type; getMaxImages reports a limit of 4 to callers.
 */
package app.valnodex.widget;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.app.controller.AppApi;
import com.app.controller.ServiceHub;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.bean.FeedBackType;
import com.app.presenter.BaseRequestPresenter;
import com.app.util.MLog;
import com.app.iview.BaseView;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

import m.q.j.y.feedback.R;

public class FeedbackPresenter extends BaseRequestPresenter {
    private FeedbackView view;
    private List<FeedBackType> types;
    private int maxImages = 4;
    private List<LocalMedia> images;
    private FeedBackType selectedType;
    private AppApi appApi;

    public FeedbackPresenter(FeedbackView view) {
        this.view = view;
        types = new ArrayList<>();
        images = new ArrayList<>();
        appApi = ServiceHub.getAppApi();
    }


    public void uploadImagesAndSubmit(final String content) {
        view.showProgress(R.string.loading, false, true);
        if (images.size() > 0) {
            // Images are processed on a new thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String imgs = "";
                    for (int i = 0; i < images.size(); i++) {
                        LocalMedia localMedia = getImage(i);
                        // Each image's eB0 value goes through encryptParams under "advises". An
                        // empty result is logged and left out; any other result is appended with a
                        // trailing comma, so two results a and b give "a,b,".
                        String imgUrl = ServiceHub.getAppApi().encryptParams(localMedia.eB0(), "advises");
                        if (TextUtils.isEmpty(imgUrl)) {
                            MLog.i("uploader", "阿里云上传失败");
                        } else {
                            MLog.i("uploader", "宽度:" + localMedia.getWidth() + " 高度:" + localMedia.getHeight());
                            imgs = imgs + imgUrl + ",";
                        }
                    }
                    // If every image gave an empty result, the progress is hidden and a failure
                    // toast shown through the main looper, because this code runs on the worker
                    // thread; nothing is sent.
                    if (TextUtils.isEmpty(imgs)) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                view.hideProgress();
                                view.showToast(R.string.upload_fail);
                            }
                        });
                        return;
                    }
                    sendFeedback(content, imgs);
                }
            }).start();

        } else {
            sendFeedback(content, "");
        }
    }


    public void sendFeedback(String content, String imgs) {
        appApi.loadSharedItems(selectedType.getType(), content, imgs,
                new RequestDataCallback<BaseProtocol>() {
                    @Override
                    public void dataCallback(BaseProtocol t) {
                        handleResult(t);
                    }

                    public void handleResult(BaseProtocol result) {
                        // requestDataFinish runs before the result check, so the progress ends
                        // whatever the outcome; the server's message is toasted, and refreshImages
                        // is called only when the error code is 0.
                        view.requestDataFinish();
                        if (checkCallbackData(result, false)) {
                            view.showToast(result.getError_reason());
                            if (result.getError() == 0) {
                                view.refreshImages(result);
                            }
                        }
                    }
                });
    }

    public FeedBackType getType(int position) {
        return types.get(position);
    }

    public List<FeedBackType> getTypes() {
        return types;
    }

    public LocalMedia getImage(int position) {
        return images.get(position);
    }

    public List<LocalMedia> getImages() {
        return images;
    }

    public FeedBackType getSelectedType() {
        return selectedType;
    }

    public void setSelectedType(FeedBackType type) {
        this.selectedType = type;
    }

    public void selectType(int position) {
        view.onTypeSelected(position);
    }

    /**
     * Removes by position from the live image list, then notifies the view through
     * onSubmitSuccess.
     */
    public void removeImage(int adapterPosition) {
        images.remove(adapterPosition);
        view.onSubmitSuccess();
    }

    public int getMaxImages() {
        return maxImages;
    }

    @Override
    public BaseView getView() {
        return view;
    }
}
