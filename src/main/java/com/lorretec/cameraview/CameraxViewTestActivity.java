/*
 * Test screen that finds the CameraxView in its layout, selects lens facing 1, starts the camera
 * once camera permission is granted and takes a photo on each capture-button click, releasing the
 * view on destroy.
 */
package com.lorretec.cameraview;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.lifecycle.LifecycleOwner;

import com.app.permission.DeniedPermission;
import com.app.permission.PermissionCallback;
import com.app.permission.PermissionManager2;
import com.app.activity.BaseActivity;

import java.util.List;

public final class CameraxViewTestActivity extends BaseActivity
{
  private Button captureButton;
  private CameraxView cameraView;

  final public CameraxView getCameraView() {
    return cameraView;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
  }


  @Override
  protected void onCreateContent(Bundle savedInstanceState) {
    this.setContentView(R.layout.activity_camerax_view_test);
    super.onCreateContent(savedInstanceState);

    // The lookup must follow setContentView; a missing view leaves the field null, and the null
    // checks then skip every later use.
    cameraView = findViewById(R.id.camera_x_view);
    if(cameraView != null){
      // Set before startCamera so the selector is built with 1. No callback is set here, so saved
      // paths, errors and frames go nowhere.
      cameraView.setLensFacing(1);
    }

    PermissionManager2.getInstance().requestCameraPermission((PermissionCallback)(new PermissionCallback() {
      @Override
      public void onPermissionsGranted(int requestCode) {
        // The activity serves as the lifecycle owner for the bind.
        if(cameraView != null) cameraView.startCamera((LifecycleOwner)CameraxViewTestActivity.this);
      }

      @Override
      public void onForceDenied(int requestCode) {
      }

      @Override
      public void onPermissionsDenied(int requestCode, List<DeniedPermission> perms) {
      }
    }), true);

    captureButton = findViewById(R.id.bt_capture);
    if(captureButton != null){
      captureButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if(cameraView != null) cameraView.takePhoto();
        }
      });
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();

    if(cameraView != null){
      // Runs after super.onDestroy; the view's executor is shut down and not recreated.
      cameraView.release();
    }
  }
}
