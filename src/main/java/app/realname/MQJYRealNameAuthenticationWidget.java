/*
 * Widget for real-name identity verification that runs in one of two modes, taken from the
 * parameter string. In the face-check mode the work is handed to AliVerifyManager; in the photo
 * mode the user picks two ID pictures, which the presenter uploads. Tapping submit checks the name
 * and ID number before either path starts. The two picture rows open a picker whose results come
 * back through onActivityResult, keyed by request codes 23 and 24. The presenter reports server
 * verdicts through showIdCardResult, which may show a dialog that closes the widget, and a
 * redirect intent carrying queryResult=true starts a fresh query of the face-check result.
 */
package app.realname;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.app.listener.ConfirmListener;
import com.app.listener.ViewClickListener;
import com.app.activity.BaseWidget;
import com.app.dialog.DatingDialog;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.AliverifyP;
import com.app.model.protocol.bean.UploadIdCard;
import com.app.presenter.BasePresenter;
import com.app.util.ImageUtil;
import com.app.util.PictureSelectUtil;
import com.app.verify.AliVerifyManager;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

public class MQJYRealNameAuthenticationWidget extends BaseWidget implements RealNameAuthenticationView {

    /**
     * Created lazily by getPresenter; onAfterCreate and the click handler call it without a null
     * check, so it must already be set when they run.
     */
    public RealNameAuthenticationPresenter presenter;
    public EditText nameInput;
    public EditText idCardInput;
    private ImageView holdIdentityView;
    private ImageView avatarView;
    /**
     * Bitmaps decoded from the picked images; each one is released when it is replaced and again
     * in onDestroy.
     */
    public Bitmap holdIdentityBitmap;
    public Bitmap avatarBitmap;
    /**
     * Values sent to submitIdCard; submitAuth requires each one together with its matching bitmap.
     */
    protected String holdIdentityPath;
    protected String avatarPathBack;
    /**
     * Last verification result, kept so that confirmListener can decide whether confirming the
     * dialog closes the widget.
     */
    protected UploadIdCard idCard;

    public MQJYRealNameAuthenticationWidget(Context context) {
        super(context);
    }

    public MQJYRealNameAuthenticationWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MQJYRealNameAuthenticationWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_realname_authentication_mqjy);
        // Replaces the default mode with the parameter string before the views are refreshed; a
        // value matching neither known mode leaves the layout as it was loaded.
        verifyType = getParamStr();
        holdIdentityView = (ImageView) findViewById(R.id.iv_hold_identity_authentication);
        avatarView = (ImageView) findViewById(R.id.iv_identity_authentication_avatar);
        nameInput = (EditText) findViewById(R.id.et_name);
        idCardInput = (EditText) findViewById(R.id.et_idcard);
        refreshVerifyViews();
    }

    /**
     * Mode string compared in several places: "ali_face_verify" selects the face check and
     * "normal_verify" selects the photo upload.
     */
    String verifyType = "ali_face_verify";

    /**
     * Face mode hides the picture block and shows the auth help text and submit label; photo mode
     * shows the picture block with the online-service text and the commit-for-audit label. Any
     * other value changes nothing.
     */
    public void refreshVerifyViews() {
        if(TextUtils.equals(verifyType, "ali_face_verify")) {
            setVisibility(R.id.ll_verify_img, View.GONE);
            setText(R.id.tv_online_service, Html.fromHtml(getString(R.string.had_problem_to_auth)));
            setText(R.id.tv_commit,R.string.auth_submit);
        } else if(TextUtils.equals(verifyType, "normal_verify")) {
            setVisibility(R.id.ll_verify_img, View.VISIBLE);
            setText(R.id.tv_online_service, Html.fromHtml(getString(R.string.had_problem_contact_online_service)));
            setText(R.id.tv_commit,R.string.commit_audit);
        }
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        // Chooses the introduction text according to whether the client config has a main menu
        // with code "live".
        if(presenter.hasLiveMenu()) {
            setText(R.id.tv_realnameauth_introduce, R.string.why_need_realnameauth_introduce_live);
        } else {
            setText(R.id.tv_realnameauth_introduce, R.string.why_need_realnameauth_introduce_nolive);
        }
        // Fetches the current status; the reply reaches showIdCardResult only when it passes the
        // check and its error is 0.
        presenter.loadAuthStatus();

        // Maps the mode to the type sent to the server: face mode sends "alipay" and every other
        // mode sends "photo".
        String type = "photo";
        if(TextUtils.equals(verifyType, "ali_face_verify")) {
            type = "alipay";
        } else if(TextUtils.equals(verifyType, "normal_verify")) {
            type = "photo";
        }
        presenter.selectVerifyType(type);
    }

    @Override
    protected void addViewAction() {
        setViewOnClick(R.id.tv_commit, clickListener);
        setViewOnClick(R.id.rl_hold_identity_authentication, clickListener);
        setViewOnClick(R.id.rl_identity_authentication_avatar, clickListener);
        setViewOnClick(R.id.tv_online_service, clickListener);
    }

    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            if(v.getId() == R.id.tv_commit) {
                submitAuth();
            } else if(v.getId() == R.id.rl_hold_identity_authentication) {
                // Request codes 23 and 24 must match the branches in onActivityResult, or the
                // picked image is ignored.
                openPictureSelect(23);
            } else if(v.getId() == R.id.rl_identity_authentication_avatar) {
                openPictureSelect(24);
            } else if(v.getId() == R.id.tv_online_service) {
                // In face mode the help link reopens this flow with "normal_verify", which is the
                // photo mode; in photo mode it opens online service with 2.
                if(TextUtils.equals(verifyType, "ali_face_verify")) {
                    presenter.getAppController().openRealNameAuth("normal_verify");
                } else if(TextUtils.equals(verifyType, "normal_verify")) {
                    presenter.getAppController().openOnlineService(2);
                }
            }
        }
    };

    public void submitAuth() {
        // Checks run in order and stop at the first failure: empty name, empty ID, then an ID
        // shorter than 15 characters after trimming. For example, a 14-character entry shows
        // id_number_is_wrong, while entries of 15 or 18 characters pass.
        if(TextUtils.isEmpty(nameInput.getText().toString().trim())) {
            showToast(R.string.please_input_name);
        } else if(TextUtils.isEmpty(idCardInput.getText().toString().trim())) {
            showToast(R.string.please_input_id_number);
        } else if(idCardInput.getText().toString().trim().length() < 15) {
            showToast(R.string.id_number_is_wrong);
        } else {
            // Face mode needs no pictures; every other mode requires both picked images.
            if(TextUtils.equals(verifyType, "ali_face_verify")) {
                AliVerifyManager.getInstance().startVerify(nameInput.getText().toString().trim(), idCardInput.getText().toString().trim());
            } else {
                // Both the value from eB0() and the decoded bitmap must be present, so a null
                // bitmap blocks submission even when a value is stored.
                if (TextUtils.isEmpty(holdIdentityPath) || holdIdentityBitmap == null) {
                    showToast(R.string.please_select_hold_identity_authentication_avatar);
                } else if (TextUtils.isEmpty(avatarPathBack) || avatarBitmap == null) {
                    showToast(R.string.please_select_identity_authentication_avatar);
                } else {
                    presenter.submitIdCard(nameInput.getText().toString().trim(), idCardInput.getText().toString().trim(),
                            holdIdentityPath, avatarPathBack);
                }
            }
        }
    }

    public void openPictureSelect(int requestCode) {
        PictureSelectUtil.selectImage(1, true, false, true, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked, and an empty result list leaves the previous picture
        // untouched. When there are several items, each one replaces the last and the old bitmap
        // is released first, so only the final item remains.
        if(requestCode == 23) {
            List<LocalMedia> localMedias = PictureSelectUtil.getSelectResult(data);
            for(LocalMedia localMedia : localMedias) {
                ImageUtil.releaseBitmap(holdIdentityBitmap);
                holdIdentityBitmap = ImageUtil.getRightBitmap(localMedia.eB0());
                holdIdentityView.setImageBitmap(holdIdentityBitmap);
                holdIdentityPath = localMedia.eB0();
            }
        } else if(requestCode == 24) {
            List<LocalMedia> localMedias = PictureSelectUtil.getSelectResult(data);
            for(LocalMedia localMedia : localMedias) {
                ImageUtil.releaseBitmap(avatarBitmap);
                avatarBitmap = ImageUtil.getRightBitmap(localMedia.eB0());
                avatarView.setImageBitmap(avatarBitmap);
                avatarPathBack = localMedia.eB0();
            }
        }
    }

    @Override
    public void showIdCardResult(UploadIdCard idCard) {
        this.idCard = idCard;
        // Auth -1 shows nothing. Any other value opens a dialog with the server's description, and
        // only 0 or 1 relabel the button and make confirming close the widget.
        if(idCard.getAuth() == -1) {
            //do nothing
        } else {
            final DatingDialog dialog = new DatingDialog(getContext(),idCard.getDescription());
            if(idCard.getAuth() == 0 || idCard.getAuth() == 1) {
                dialog.setConfirmText(getString(R.string.got_it));
            }
            dialog.setListener(confirmListener);
            dialog.show();
        }
    }

    /**
     * Reads the idCard stored by showIdCardResult, which sets it before showing the dialog.
     */
    private ConfirmListener confirmListener = new ConfirmListener() {
        @Override
        public void confirm(Dialog dialog) {
            if(idCard.getAuth() == 0 || idCard.getAuth() == 1) {
                finish();
            }
        }
    };

    @Override
    public BasePresenter getPresenter() {
        // Creates the presenter once; later calls return that same instance.
        if (presenter == null)
            presenter = new RealNameAuthenticationPresenter(this);
        return presenter;
    }

    @Override
    public void onDestroy() {
        // Releases only bitmaps that exist and are not yet recycled, and does so before the base
        // teardown.
        if(holdIdentityBitmap != null && !holdIdentityBitmap.isRecycled()){
            ImageUtil.releaseBitmap(holdIdentityBitmap);
        }
        if(avatarBitmap != null && !avatarBitmap.isRecycled()){
            ImageUtil.releaseBitmap(avatarBitmap);
        }
        super.onDestroy();
    }

    /**
     * 处理认证重定向
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A returning redirect may carry the face-check result flag, so every new intent is
        // checked for it.
        handleAuthRedirect(intent);
    }

    /**
     * 处理阿里认证重定向
     */
    protected void handleAuthRedirect(Intent intent) {
        if (intent == null) {
            return;
        }
        Uri uri = intent.getData();
        if (uri == null) {
            return;
        }
        // Only a queryResult of exactly "true" starts a server query; a null intent, a missing
        // URI, or any other parameter value is ignored.
        String queryResult = uri.getQueryParameter("queryResult");
        if (TextUtils.equals(queryResult, "true")) {
            AliVerifyManager.getInstance().queryResult(new RequestDataCallback() {
                @Override
                public void dataCallback(Object object) {
                    onAuthResult((AliverifyP)object);
                }
                public void onAuthResult(AliverifyP p) {
                    // Status 1 shows a success toast after 300 ms and reports success to the app
                    // controller with an empty string; status 2 shows a failure toast. A null or
                    // unsuccessful reply, or any other status, does nothing.
                    if (p != null && p.isSuccess()) {
                        if (p.getStatus() == 1) {
                            postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    showToast("认证通过");
                                }
                            }, 300);
                            presenter.getAppController().onAuthSuccess("");
                        } else if (p.getStatus() == 2) {
                            showToast("认证未通过");
                        }
                    }
                }
            });
        }
    }
}
