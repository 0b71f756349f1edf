/*
 * Full-screen camera page that takes a face photo and passes its results back through the
 * presenter's data cache. The camera starts only after camera permission is granted, and the
 * capture button asks it for one photo. When the camera reports a saved file, that path is stored
 * under "living_photo" and the captured flag blocks further presses. The next bitmap is paired
 * with the earlier one, and both are rotated, mirrored and written as JPEGs. Their paths go under
 * "real_person_images" and the activity is asked to set its result.
 */
package liveness.livingcamera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;

import com.lorretec.cameraview.CameraxView;
import com.lorretec.cameraview.PhotoCallback;
import com.app.permission.DeniedPermission;
import com.app.permission.PermissionCallback;
import com.app.permission.PermissionManager2;
import com.app.listener.ViewClickListener;
import com.app.activity.BaseWidget;
import com.app.presenter.BasePresenter;
import com.app.util.FileUtil;
import com.app.util.MLog;
import com.app.util.StatusBarHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import m.q.j.y.livingcertif.R;

/**
 * 活体检测拍照页面
 */
public class MQJYLivingCameraWidget extends BaseWidget implements LivingCameraView {

    private CameraxView cameraView;

    protected LivingCameraPresenter presenter;
    /**
     * Holds the latest bitmap received before the save was reported; each earlier delivery
     * overwrites it.
     */
    private Bitmap firstPhoto;
    private Bitmap secondPhoto;
    /**
     * Set once onSaved fires and never cleared here, so only one shutter press reaches the camera
     * on this page.
     */
    private boolean captured = false;

    public MQJYLivingCameraWidget(Context context) {
        super(context);
    }

    public MQJYLivingCameraWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MQJYLivingCameraWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_living_camera_mqjy);

        StatusBarHelper.fullScreen(mActivity);
        cameraView = (CameraxView) findViewById(R.id.cameraview);
        cameraView.setCallback(cameraCallback);
        cameraView.setMirrorFront(true);
        // The preview stays off until the grant callback below starts the camera.
        PermissionManager2.getInstance().requestCamera(permissionCallback, true);
    }

    @Override
    protected void addViewAction() {
        setViewOnClick(R.id.tv_take_camera, clickListener);
        setViewOnClick(R.id.tv_cancel, clickListener);
    }

    @Override
    public void onDestroy() {
        // The null check covers a destroy that happens before onCreateContent assigned the view;
        // the camera is released before the base teardown.
        if (cameraView != null) {
            cameraView.release();
        }
        super.onDestroy();
    }

    private PhotoCallback cameraCallback = new PhotoCallback() {
        @Override
        public void onBitmap(Bitmap bitmap) {
            if (!captured) {
                firstPhoto = bitmap;
            } else if (captured) {
                // The list is built at most once and only if a first photo exists; if no bitmap
                // arrived before the save, later bitmaps are ignored.
                if (secondPhoto == null && firstPhoto != null) {
                    secondPhoto = bitmap;
                    List<String> images = new ArrayList<>();
                    // saveBitmap returns an empty string on failure, and that empty entry still
                    // goes into the list.
                    images.add(saveBitmap(firstPhoto));
                    images.add(saveBitmap(secondPhoto));
                    // The certification presenter reads this list back when it uploads the extra
                    // images.
                    presenter.getDataCache().put("real_person_images", images);
                    getActivity().setResult();
                }

            }
        }

        @Override
        public void onSaved(String s) {
            captured = true;
            // The certification page reads this path in onActivityResult and submits it as the
            // single image.
            presenter.getDataCache().put("living_photo", s);
        }

        @Override
        public void onError(Exception e) {

        }
    };

    private PermissionCallback permissionCallback = new PermissionCallback() {
        @Override
        public void onPermissionsGranted(int requestCode) {
            cameraView.startCamera(getActivity());
            MLog.e("jamie", "cameraview onPermissionsGranted");
        }

        @Override
        public void onPermissionsDenied(int requestCode, List<DeniedPermission> deniedPermissions) {
        }

        @Override
        public void onForceDenied(int requestCode) {
            // A forced denial closes the page, since the camera starts only from the grant
            // callback.
            finish();
        }
    };

    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            if (v.getId() == R.id.tv_take_camera) {
                try {
                    takePhoto();
                } catch (Exception e) {
                    MLog.e("kelan", " take_camera Exception " + e.toString());
                }

            } else if (v.getId() == R.id.tv_cancel) {
                finish();
            }
        }
    };

    private void takePhoto() {
        // Once a save has been reported, further presses do nothing.
        if (captured) {
            return;
        }
        cameraView.takePhoto();
    }

    @Override
    public BasePresenter getPresenter() {
        // The callbacks above use the field directly, so it must be created through this method
        // before they run.
        if (presenter == null) {
            presenter = new LivingCameraPresenter(this);
        }
        return presenter;
    }


    /**
     * 保存bitmap到本地
     */
    public static String saveBitmap(Bitmap bitmap) {
        // Returns an empty string for null input or any IO failure, and the absolute file path
        // otherwise.
        if (bitmap == null) return "";
        String path = FileUtil.getImageCachePath();
        File file;
        try {
            //旋转
            Matrix matrix2 = new Matrix();
            matrix2.setRotate(270);
            // Rotating by 270 degrees swaps the sides, so a 640x480 frame becomes 480x640, with
            // filtering on.
            Bitmap cameraBitmap2 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix2, true);

            //翻转
            Matrix matrix3 = new Matrix();
            // Scaling x by -1 mirrors the image left to right, and the 480x640 size from the
            // example stays the same.
            matrix3.setScale(-1, 1);
            Bitmap cameraBitmap3 = Bitmap.createBitmap(cameraBitmap2, 0, 0, cameraBitmap2.getWidth(), cameraBitmap2.getHeight(), matrix3, true);

            // The file goes in the image cache directory and is named after the current time in
            // milliseconds.
            file = new File(path + "/" + System.currentTimeMillis() + ".jpg");
            if (!file.exists()) {
                file.createNewFile();
            }
            FileOutputStream outputStream = new FileOutputStream(file);
            try {
                cameraBitmap3.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                outputStream.flush();
            } finally {
                // Closing in finally releases the stream even when compress or flush throws.
                outputStream.close();
            }
        } catch (IOException e) {
            MLog.e("tag", "saveBitmap: " + e.getMessage());
            return "";
        }
        MLog.i("tag", "saveBitmap success: " + file.getAbsolutePath());
        return file.getAbsolutePath();
    }
}
