/*
 * Screen that shows a living-check photo, starts its upload and verification through
 * LivingResultPresenter, and renders the returned verdict for the avatar and the live photo. The
 * photo path arrives as the widget parameter, or after a camera retake from the data store, and
 * both routes preview the image and call uploadImages. showResult stores the verdict, which the
 * confirm button later reads to finish, open profile editing or reopen the camera. getPresenter
 * creates the presenter and image loader lazily, and the other methods dereference them.
 */
package app.verify.livingresult;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.app.activity.BaseWidget;
import com.app.listener.ViewClickListener;
import com.app.model.protocol.bean.RealPersonAuth;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImageLoader;

import m.q.j.y.livingcertif.R;

public class MQJYLivingResultWidget extends BaseWidget implements LivingResultView {


    protected LivingResultPresenter presenter;
    private ImageLoader imageLoader;

    private ImageView livingImage;
    private ImageView avatarImage;
    private ImageView resultTipImage;
    private RealPersonAuth authResult;
    private String avatarUrl;

    public MQJYLivingResultWidget(Context context) {
        super(context);
    }

    public MQJYLivingResultWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MQJYLivingResultWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {


        loadLayout(R.layout.widget_living_result_mqjy);

        livingImage = (ImageView) findViewById(R.id.iv_living);
        avatarImage = (ImageView) findViewById(R.id.iv_avatar);
        resultTipImage = (ImageView) findViewById(R.id.iv_result_tip);
        // Relies on presenter already being set by getPresenter. The avatar URL is read once here
        // and reused by showResult.
        avatarUrl = presenter.getCurrentUser().getAvatar_url();
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        String url = getParamStr();
        // With no photo path there is nothing to verify, so the screen closes before the preview
        // or upload.
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        // The plain file path is parsed as a Uri for the preview before the upload starts.
        livingImage.setImageURI(Uri.parse(url));
        presenter.uploadImages(url);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void addViewAction() {
        setViewOnClick(R.id.tv_confirm, clickListener);
        setViewOnClick(R.id.iv_avatar, clickListener);
    }

    @Override
    public void showResult(RealPersonAuth realPersonAuth) {
        authResult = realPersonAuth;
        imageLoader.displayImage(avatarUrl, avatarImage);
        // A status of 1 hides the matching "unqualified" marker; any other value shows it.
        setVisibility(R.id.iv_avatar_unqualified, realPersonAuth.getAvatar_status() == 1 ? View.GONE : View.VISIBLE);
        setVisibility(R.id.iv_living_unqualified, realPersonAuth.getReal_person_status()== 1 ? View.GONE : View.VISIBLE);

        if(realPersonAuth.isAuthSuccess()) {
            imageLoader.displayImageResource(R.mipmap.icon_living_certif_success_tip_mqjy, resultTipImage);
            setTextColor(R.id.tv_result_tip, 0xFF54DD9D);
        }else {
            imageLoader.displayImageResource(R.mipmap.icon_living_certif_fail_tip_mqjy, resultTipImage);
            setTextColor(R.id.tv_result_tip, 0xFFF35233);
        }

        // Avatar failure is checked before real-person failure, so when both fail the label asks
        // for an avatar edit. This order must match the click listener's branches.
        if(realPersonAuth.isAuthSuccess()) {
            setText(R.id.tv_confirm, R.string.got_it);
        } else if(realPersonAuth.isAvatarFail()) {
            setText(R.id.tv_confirm, R.string.edit_avatar);
        } else if(realPersonAuth.isRealPersonFail()) {
            setText(R.id.tv_confirm, R.string.take_photo_again);
        } else {
            setText(R.id.tv_confirm, R.string.edit_avatar);
        }

        // The tip text is the result's error reason in both the success and the failure case.
        setText(R.id.tv_result_tip, realPersonAuth.getError_reason());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code is accepted. The new photo path is read from the data store key
        // "living_photo", not from the returned Intent.
        if (resultCode == Activity.RESULT_OK) {
            String filePath = (String) presenter.getDataStore().get("living_photo", true);
            if (!TextUtils.isEmpty(filePath)) {
                livingImage.setImageURI(Uri.parse(filePath));
                presenter.uploadImages(filePath);
            }
        }
    }

    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            if (v.getId() == R.id.tv_confirm) {
                // authResult stays null until the first showResult, so a confirm tap before then
                // does nothing.
                if(authResult != null) {
                    if (authResult.isAuthSuccess()) {
                        // Records the acknowledgement under "real_person_know" in the data store
                        // before closing.
                        presenter.getDataStore().put("real_person_know", "success");
                        finish();
                    } else if (authResult.isAvatarFail()) {
                        presenter.getRouter().openEditInfo();
                    } else if (authResult.isRealPersonFail()) {
                        presenter.getRouter().openLivingCamera();
                    } else {
                        presenter.getRouter().openEditInfo();
                    }
                }
            }else if(v.getId() == R.id.iv_avatar) {
                presenter.getRouter().openEditInfo();
            }
        }
    };

    @Override
    public BasePresenter getPresenter() {
        // Builds the presenter and image loader on the first call only; later calls return the
        // same instances.
        if (presenter == null) {
            presenter = new LivingResultPresenter(this);
        }
        if (imageLoader == null) {
            imageLoader = new ImageLoader(-1);
        }
        return presenter;
    }
}
