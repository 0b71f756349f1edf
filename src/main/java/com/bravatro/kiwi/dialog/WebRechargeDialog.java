/*
 * Shows a non-cancelable prompt that leads to web recharge, filled by bindRecharge from a Recharge
 * with an icon, text, up to two buttons and optional HTML tips. Each button stores its target URL
 * in its view tag. A click opens that URL via the chat service unless the optional ObjectListener
 * matches it, then always dismisses and asks CallDialogManager to restore its dialog. Dismiss
 * clears the image loader and notifies the listener with null before closing.
 */
package com.bravatro.kiwi.dialog;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.braletia.shape.AnsenImageView;
import com.braletia.shape.AnsenTextView;
import com.app.event.ObjectListener;
import com.app.calldialog.CallDialogManager;
import com.app.controller.ServiceHub;
import com.app.dialog.BaseDialog;
import com.app.listener.ViewClickListener;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.Button;
import com.app.model.protocol.bean.Recharge;
import com.app.presenter.ImageLoader;
import com.bravatro.kiwi.R;

/**
 * Web充值 弹窗, 类似于一般提示弹窗
 */
public class WebRechargeDialog extends BaseDialog {

    private AnsenImageView iconView;
    private AnsenTextView contentView;
    private AnsenTextView confirmButton;
    private AnsenTextView cancelButton;
    private TextView tipsView;
    private ImageLoader imageLoader;
    private Recharge recharge;
    /**
     * Optional. When set, a true matches result skips the default URL opening, and the listener
     * receives dispatch(null) on every dismiss.
     */
    private ObjectListener listener;

    public void setListener(ObjectListener listener) {
        this.listener = listener;
    }

    public WebRechargeDialog(Context context) {
        super(context, R.style.base_dialog);
        initView(R.layout.dialog_web_recharge);
    }

    private void initView(int res) {
        setContentView(res);
        imageLoader = new ImageLoader(-1);
        final Window window = getWindow();
        final WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        contentView = findViewById(R.id.tv_content);
        confirmButton = findViewById(R.id.tv_recharge);
        cancelButton = findViewById(R.id.tv_cancel);
        iconView = findViewById(R.id.iv_icon);
        tipsView = findViewById(R.id.tv_tip);
        confirmButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);
    }

    @Override
    public synchronized void dismiss() {
        // Clears the image loader, so bindRecharge with a non-empty icon must come before dismiss.
        imageLoader = null;
        if (listener != null) {
            listener.dispatch(null);
        }
        super.dismiss();

    }

    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            // The tag is null on a button that bindRecharge did not fill, and such a click only
            // dismisses.
            Object object = v.getTag();
            if (object != null) {
                String urls = (String) object;
                if (!TextUtils.isEmpty(urls)) {
                    // If the listener matches the URL, both the statistics event and openUrl are
                    // skipped.
                    if (listener == null || !listener.matches(object)) {
                        RuntimeData.getInstance().addStatisticalEvent("recharge", "dialog_web");
                        ServiceHub.getChatService().openUrl(urls);
                    }
                }
            }
            // Runs on every click, whether or not a URL was opened.
            dismiss();
            CallDialogManager.getInstance().restoreDialog();
        }
    };


    /**
     * A null recharge is stored and the method returns, leaving layout defaults. Button 0 fills
     * the confirm button and button 1 fills the cancel button. With a single button, cancel gets
     * no tag and only dismisses.
     */
    public void bindRecharge(Recharge recharge) {
        this.recharge = recharge;
        if (recharge == null) {
            return;
        }
        if (!TextUtils.isEmpty(recharge.getIcon())) {
            imageLoader.loadImage(recharge.getIcon(), iconView);
        }
        contentView.setText(this.recharge.getContent());
        if (this.recharge.getButtons() != null && this.recharge.getButtons().size() > 0) {
            Button button = this.recharge.getButtons().get(0);
            confirmButton.setTag(button.getClient_url());
            confirmButton.setText(button.getContent());
        }
        if (this.recharge.getButtons() != null && this.recharge.getButtons().size() > 1) {
            Button button = this.recharge.getButtons().get(1);
            cancelButton.setTag(button.getClient_url());
            cancelButton.setText(button.getContent());
        }
        // Hides the tips when they are empty and otherwise renders them as HTML.
        if (TextUtils.isEmpty(this.recharge.getTips())) {
            tipsView.setVisibility(View.GONE);
        } else {
            tipsView.setVisibility(View.VISIBLE);
            tipsView.setText(Html.fromHtml(this.recharge.getTips()));
        }
    }
}
