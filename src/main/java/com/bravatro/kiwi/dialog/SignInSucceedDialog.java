/*
 * Centered, non-cancelable dialog that reports a successful sign-in from a SignIn bean. The
 * constructor fills an HTML top tip with the streak and the reward, an optional bottom tip and an
 * icon. The click listener either closes the dialog or closes it and opens the invite URL through
 * the chat service. The image loader created here is released on dismiss.
 */
package com.bravatro.kiwi.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.controller.ServiceHub;
import com.app.dialog.BaseDialog;
import com.app.listener.ViewClickListener;
import com.app.model.protocol.bean.SignIn;
import com.app.presenter.ImageLoader;
import com.app.views.HtmlTextView;
import com.bravatro.kiwi.R;

public class SignInSucceedDialog extends BaseDialog {

    private SignIn      signIn;
    private HtmlTextView topTipView;
    private HtmlTextView          bottomTipView;
    private ImageView             closeButton;
    private TextView              inviteButton;
    private ImageLoader           imageLoader;

    public SignInSucceedDialog(Context context, SignIn signIn) {
        super(context, R.style.base_dialog);
        this.signIn = signIn;
        setContentView(R.layout.dialog_sign_in_succeed);

        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        // Back presses and outside taps are disabled, so the close, cancel and invite views are
        // the only ways to leave.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        inviteButton = (TextView) findViewById(R.id.tv_invite);
        topTipView = (HtmlTextView) findViewById(R.id.tv_top_tip);
        bottomTipView = (HtmlTextView) findViewById(R.id.tv_bottom_tip);
        closeButton = (ImageView) findViewById(R.id.iv_close);
        closeButton.setOnClickListener(clickListener);
        inviteButton.setOnClickListener(clickListener);
        // The streak count and the reward name are spliced into HTML, with the name wrapped in a
        // red font tag. With num 7, 7 appears as the day count and the name follows in red.
        String tip = " 当前已连续签到" + signIn.getNum() + "天获得<font color='#FA5656'>" + signIn.getName() + "</font>";
        topTipView.setHtmlText(tip);
        // tip_text only decides whether the bottom line shows; the sentence itself is built from
        // the reward name, not from tip_text. INVISIBLE keeps the view's space, so the layout does
        // not shift.
        if (TextUtils.isEmpty(signIn.getTip_text())) {
            bottomTipView.setVisibility(View.INVISIBLE);
        } else {
            String text = "今日24点之前邀请好友成功注册，<font color='#FA5656'>" + signIn.getName() + "</font>双倍奖励";
            bottomTipView.setHtmlText(text);
        }
        // The loader is built with a bundled sign-in icon resource and is released in dismiss().
        imageLoader = new ImageLoader(R.mipmap.icon_sign_succeed);
        imageLoader.displayImage(signIn.getActive_icon(), (ImageView) findViewById(R.id.iv_img));
        findViewById(R.id.tv_cancel).setOnClickListener(clickListener);
    }

    @Override
    public synchronized void show() {
        super.show();
    }

    @Override
    public synchronized void dismiss() {
        super.dismiss();
        if (imageLoader != null) {
            imageLoader.release();
        }
    }

    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            int id = v.getId();
            if (id == R.id.iv_close || id == R.id.tv_cancel) {
                dismiss();
            } else if (id == R.id.tv_invite && signIn != null && !TextUtils.isEmpty(signIn.getUrl())) {
                dismiss();
                if (!TextUtils.isEmpty(signIn.getUrl())) {
                    ServiceHub.getChatService().openUrl(signIn.getUrl());
                }
            }
        }
    };
}
