/*
 * Certification page where the user takes a face photo and submits it. Tapping the photo area
 * requests camera permission and, if no photo is chosen yet, opens the living camera page. On an
 * OK result, the saved path is read from the shared data cache, shown as a preview, and the submit
 * button gets its enabled look. The submit button passes that path to the presenter, and the
 * delete icon resets the page. A successful auth result closes the page shortly afterwards, and a
 * status request with empty arguments is sent as soon as the page is created.
 */
package m.q.j.y.livingcertif;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.permission.DeniedPermission;
import com.app.permission.PermissionCallback;
import com.app.permission.PermissionManager2;
import com.app.listener.ViewClickListener;
import com.app.activity.BaseWidget;
import com.app.model.protocol.bean.RealPersonAuth;
import com.app.presenter.BasePresenter;
import com.app.util.ImageUtil;

import java.util.List;

/**
 * 活体认证
 */
public class MQJYLivingCertifWidget extends BaseWidget implements LivingCertifView {

    protected LivingCertifPresenter presenter;

    private ImageView previewImage;
    private TextView authButton;
    /**
     * An empty value means no photo is chosen; it gates both the submit click and opening the
     * camera.
     */
    private String imagePath;

    public MQJYLivingCertifWidget(Context context) {
        super(context);
    }

    public MQJYLivingCertifWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MQJYLivingCertifWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_living_certif_mqjy);
        previewImage = (ImageView) findViewById(R.id.iv_real_person);
        authButton = (TextView) findViewById(R.id.tv_auth);
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        // This request uses empty strings but goes through the same callback, so a successful
        // response also closes the page.
        presenter.submitAuth("", "", "");

    }

    @Override
    protected void addViewAction() {
        setViewOnClick(R.id.tv_auth, clickListener);
        setViewOnClick(R.id.rl_real_person, clickListener);
        setViewOnClick(R.id.iv_delete, clickListener);
    }

    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            if (v.getId() == R.id.rl_real_person) {
                requestCameraPermission();
            } else if (v.getId() == R.id.tv_auth) {
                // The disabled background does not block clicks; this check is what stops a submit
                // without a photo.
                if (TextUtils.isEmpty(imagePath)) {
                    showToast(R.string.please_add_real_person);
                    return;
                }
                presenter.uploadImage(imagePath);
            } else if (v.getId() == R.id.iv_delete) {
                // Clearing the path lets the next tap on the photo area open the camera again; the
                // example image, icons and button look are restored to match.
                imagePath = "";
                previewImage.setImageResource(R.mipmap.icon_living_certif_example_mqjy);
                setVisibility(R.id.iv_add, View.VISIBLE);
                setVisibility(R.id.iv_delete, View.GONE);
                authButton.setBackgroundResource(R.drawable.shape_main_button_unable_bg);
            }
        }
    };

    /**
     * 请求相机权限
     */
    public void requestCameraPermission() {
        PermissionManager2.getInstance().requestCamera(new PermissionCallback() {
            @Override
            public void onPermissionsGranted(int requestCode) {
                // The result of hasPermissions is checked again even after the grant callback. The camera
                // opens only while no photo is chosen, so iv_delete must clear imagePath before a
                // retake.
                boolean isEnable = pub.devrel.easypermissions.EasyPermissions.hasPermissions(getContext(), Manifest.permission.CAMERA);
                if (isEnable) {
                    if (TextUtils.isEmpty(imagePath)) {
                        presenter.getAppController().openLivingCamera();
                    }
                } else {
                    showToast("请在权限管理中开启相机权限！");
                }
            }

            @Override
            public void onPermissionsDenied(int requestCode, List<DeniedPermission> deniedPermissions) {
            }

            @Override
            public void onForceDenied(int requestCode) {
                // A forced denial closes this page.
                finish();
            }
        }, true);
    }

    @Override
    public void onAuthResult(RealPersonAuth realPersonAuth) {
        // new Handler() binds to the looper of the thread running the auth callback, so that
        // thread needs one.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 200);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so any OK result reads the "living_photo" entry written
        // by the camera page's onSaved.
        if (resultCode == Activity.RESULT_OK) {
            String path = (String) presenter.getDataCache().get("living_photo", true);
            // Without a stored path, the current photo and controls are left unchanged.
            if (TextUtils.isEmpty(path)) return;
            imagePath = path;
            // The preview is loaded from the saved file path through ImageUtil.getRightBitmap.
            previewImage.setImageBitmap(ImageUtil.getRightBitmap(imagePath));
            setVisibility(R.id.iv_add, View.GONE);
            setVisibility(R.id.iv_delete, View.VISIBLE);
            authButton.setBackgroundResource(R.drawable.shape_main_color_bg);
        }
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            // Created on first call; onAfterCreate and the click handlers use the field directly.
            presenter = new LivingCertifPresenter(this);
        }
        return presenter;
    }
}
