/*
 * A single shared instance maps each public request method to a fixed request code and permission
 * array, and all of them go through ask. If every permission is already held, ask answers at once.
 * With no live activity it reports without asking. Otherwise it registers a one-shot launcher on
 * the current activity and launches the request. report then re-reads the grant state instead of
 * using the result map, and calls at most one callback.
 */
package com.app.permission;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.app.model.RuntimeData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 运行时权限：已授予时直接回调 onPermissionsGranted，否则通过当前界面申请，结果回调给调用方。
 * force 为 true 表示权限必需：被拒绝且系统不再弹出申请时回调 onForceDenied，其它拒绝回调 onPermissionsDenied。
 */
public class PermissionManager2 {
    public static final int REQUEST_CALL = 101;
    public static final int REQUEST_CAMERA = 102;
    public static final int REQUEST_MEDIA = 103;
    public static final int REQUEST_LOCATION = 104;
    public static final int REQUEST_PICTURE = 105;
    public static final int REQUEST_RECORD_AUDIO = 106;

    /**
     * Evaluated once when the class loads, so every picture or media request uses the permission
     * that matches the device's API level.
     */
    private static final String READ_IMAGES = Build.VERSION.SDK_INT >= 33
            ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;

    private static final PermissionManager2 instance = new PermissionManager2();
    /**
     * Incremented before each registration, which gives the keys app_permission_1,
     * app_permission_2 and so on, so each pending request gets its own key.
     */
    private int requestSeq;

    public static PermissionManager2 getInstance() {
        return instance;
    }

    /**
     * Returns false at the first permission that is not granted. An empty array returns true
     * because the loop never runs.
     */
    public boolean hasPermissions(String[] permissions) {
        Context context = RuntimeData.getInstance().getContext();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 音视频通话：相机和麦克风
     */
    public void request(PermissionCallback callback) {
        // Unlike the other entry points, force is always true here, so a camera or microphone that
        // is permanently refused ends in onForceDenied.
        ask(REQUEST_CALL, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, callback, true);
    }

    public void requestCamera(PermissionCallback callback, boolean force) {
        ask(REQUEST_CAMERA, new String[]{Manifest.permission.CAMERA}, callback, force);
    }

    /**
     * Alias that gives the same code and behaviour as requestCamera.
     */
    public void requestCameraPermission(PermissionCallback callback, boolean force) {
        requestCamera(callback, force);
    }

    /**
     * 应用的媒体权限：相机、麦克风、读图片
     */
    public void requestPermission(PermissionCallback callback, boolean force) {
        ask(REQUEST_MEDIA, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, READ_IMAGES},
                callback, force);
    }

    /**
     * 定位
     */
    public void requestPermissions(PermissionCallback callback, boolean force) {
        // Both precise and approximate location must be held. If only approximate is granted, the
        // fine permission stays denied and the caller gets a denial.
        ask(REQUEST_LOCATION, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION}, callback, force);
    }

    /**
     * 读相册图片
     */
    public void requestPicturePermission(PermissionCallback callback, boolean force) {
        ask(REQUEST_PICTURE, new String[]{READ_IMAGES}, callback, force);
    }

    /**
     * This method and requestPhotoPermission both delegate unchanged and report REQUEST_PICTURE.
     */
    public void requestPicturePermissions(PermissionCallback callback, boolean force) {
        requestPicturePermission(callback, force);
    }

    public void requestPhotoPermission(PermissionCallback callback, boolean force) {
        requestPicturePermission(callback, force);
    }

    public void requestRecordAudio(PermissionCallback callback, boolean force) {
        ask(REQUEST_RECORD_AUDIO, new String[]{Manifest.permission.RECORD_AUDIO}, callback, force);
    }

    private void ask(final int requestCode, final String[] permissions, final PermissionCallback callback,
                     final boolean force) {
        if (hasPermissions(permissions)) {
            if (callback != null) {
                callback.onPermissionsGranted(requestCode);
            }
            return;
        }
        final AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        // Nothing is asked here. report runs with a null activity and force false, so the result
        // is either a grant or onPermissionsDenied, never onForceDenied.
        if (activity == null || activity.isFinishing()) {
            report(null, requestCode, permissions, callback, false);
            return;
        }
        // 注册到界面的结果表，申请本身由 ActivityCompat.requestPermissions 发出
        final List<ActivityResultLauncher<String[]>> launcher = new ArrayList<>(1);
        // Registered without a lifecycle owner, so the entry stays in the registry until
        // unregister is called.
        launcher.add(activity.getActivityResultRegistry().register("app_permission_" + (++requestSeq),
                new ActivityResultContracts.RequestMultiplePermissions(),
                new ActivityResultCallback<Map<String, Boolean>>() {
                    @Override
                    public void onActivityResult(Map<String, Boolean> result) {
                        // Unregistering before reporting makes the launcher single-use and
                        // releases its key.
                        launcher.get(0).unregister();
                        report(activity, requestCode, permissions, callback, force);
                    }
                }));
        launcher.get(0).launch(permissions);
    }

    private void report(AppCompatActivity activity, int requestCode, String[] permissions,
                        PermissionCallback callback, boolean force) {
        if (callback == null) {
            return;
        }
        Context context = RuntimeData.getInstance().getContext();
        List<DeniedPermission> denied = new ArrayList<>();
        boolean neverAsk = false;
        // Denied permissions are collected in array order. After a request, a false rationale
        // answer means the system will not show the dialog again, and one such permission sets
        // neverAsk for the whole request.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(new DeniedPermission(permission));
                if (activity != null && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    neverAsk = true;
                }
            }
        }
        // Example: with force true, a granted CAMERA and a RECORD_AUDIO denied without rationale
        // give onForceDenied. With force false, the same case gives onPermissionsDenied, listing
        // only RECORD_AUDIO.
        if (denied.isEmpty()) {
            callback.onPermissionsGranted(requestCode);
        } else if (force && neverAsk) {
            callback.onForceDenied(requestCode);
        } else {
            callback.onPermissionsDenied(requestCode, denied);
        }
    }
}
