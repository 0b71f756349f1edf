package com.app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.app.iview.BaseView;
import com.app.presenter.BasePresenter;

/**
 * The base of the app's dialogs. The constructor asks the subclass for its presenter
 * (createPresenter), so the presenter exists before the subclass constructor goes on. A dialog that
 * keeps shouldReshow set is shown again (reshow) when it went away only because its activity was
 * closed.
 */
public class BaseDialog extends Dialog implements BaseView {

    /** Whether the dialog comes back on the next screen when its activity closes under it. */
    public boolean shouldReshow;
    @SuppressWarnings("deprecation")
    private ProgressDialog progressDialog;

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        BasePresenter presenter = createPresenter();
        if (presenter != null) {
            presenter.attach(this);
        }
    }

    protected BasePresenter createPresenter() {
        return null;
    }

    /** Shows this dialog again; subclasses that set shouldReshow know how. */
    public void reshow() {
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        hideProgress();
        Activity owner = getOwnerActivity();
        if (shouldReshow && owner != null && (owner.isFinishing() || owner.isDestroyed())) {
            shouldReshow = false;
            reshow();
        }
    }

    public void setViewClickListener(int id, View.OnClickListener listener) {
        View view = findViewById(id);
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    public void setViewClickListener(View view, View.OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    public void setVisibility(int id, int visibility) {
        setVisibility(findViewById(id), visibility);
    }

    public void setVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    public void setViewVisibility(int id, int visibility) {
        setVisibility(id, visibility);
    }

    public void setViewVisibility(View view, int visibility) {
        setVisibility(view, visibility);
    }

    /** VISIBLE or GONE. */
    public void setVisible(int id, boolean visible) {
        setVisibility(id, visible ? View.VISIBLE : View.GONE);
    }

    public void setVisible(View view, boolean visible) {
        setVisibility(view, visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showToast(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(getContext().getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showToast(int resId) {
        showToast(getContext().getString(resId));
    }

    @Override
    public void showProgress() {
        showProgress("", true);
    }

    @Override
    public void showProgress(int messageId, boolean cancelable, boolean touchOutside) {
        showProgress(messageId > 0 ? getContext().getString(messageId) : "", cancelable);
        progressDialog.setCanceledOnTouchOutside(touchOutside);
    }

    /** A waiting spinner over the dialog, with message when it has one. */
    @SuppressWarnings("deprecation")
    public void showProgress(String message, boolean cancelable) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getContext());
        }
        progressDialog.setMessage(message);
        progressDialog.setCancelable(cancelable);
        progressDialog.setCanceledOnTouchOutside(false);
        try {
            progressDialog.show();
        } catch (RuntimeException e) {
            // the window is gone (its activity closed): there is nothing to wait over
        }
    }

    @Override
    public void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (RuntimeException e) {
                // its window already went away with the activity
            }
        }
    }

    @Override
    public void requestDataFinish() {
        hideProgress();
    }
}
