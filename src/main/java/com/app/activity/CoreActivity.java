/*
 * The base activity that shows short toasts and keeps one reusable progress dialog, updated on
 * each show and dismissed on destroy.
 */
package com.app.activity;

import android.app.ProgressDialog;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.app.iview.BaseView;

/**
 * The root of the app's activities: toasts and the progress spinner.
 */
public class CoreActivity extends AppCompatActivity implements BaseView {

    /**
     * Created on the first show and reused afterwards.
     */
    private ProgressDialog progressDialog;

    @Override
    public void showToast(String msg) {
        if (msg != null && msg.length() > 0) {
            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showToast(int resId) {
        showToast(getString(resId));
    }

    @Override
    public void showProgress() {
        showProgress(0, true, false);
    }

    @Override
    public void showProgress(int messageId, boolean cancelable, boolean touchOutside) {
        // A finishing activity gets no dialog, so none is shown over a window that is going away.
        if (isFinishing()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        // Message id 0 gives an empty message.
        progressDialog.setMessage(messageId == 0 ? "" : getString(messageId));
        progressDialog.setCancelable(cancelable);
        progressDialog.setCanceledOnTouchOutside(touchOutside);
        // A repeat call while showing only updates the message and flags.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    @Override
    public void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog does not outlive the activity's window.
        hideProgress();
        super.onDestroy();
    }
}
