/*
 * Builds a centered, full-screen popup from a TipPopup bean. Its buttons are placed into three
 * slots by style, and the optional title, HTML content and icon are shown when present; the close
 * icon's visibility follows isShow_close. Each button carries its client URL as its view tag. A
 * click opens that URL through the chat service unless the interceptor matches it, then dismisses.
 * On dismiss, a set interceptor is sent null before the window closes.
 */
package com.bravatro.kiwi.dialog;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.braletia.shape.AnsenTextView;
import com.app.base.R;
import com.app.controller.ServiceHub;
import com.app.dialog.BaseDialog;
import com.app.event.ObjectListener;
import com.app.model.protocol.bean.Button;
import com.app.model.protocol.bean.TipPopup;
import com.app.presenter.ImageLoader;
import com.app.util.DisplayHelper;

import java.util.List;

public class TipPopupDialog extends BaseDialog {
    /**
     * When no interceptor is set, every button URL is opened directly.
     */
    public void setClickInterceptor(ObjectListener clickInterceptor) {
        this.clickInterceptor = clickInterceptor;
    }

    private ObjectListener clickInterceptor;
    private AnsenTextView  leftButton;
    private AnsenTextView  centerButton;
    private AnsenTextView  rightButton;

    private TextView  titleView;
    private TextView  contentView;
    private ImageView iconView;
    private ImageView closeButton;

    private ImageLoader  imageLoader;
    /**
     * Kept so applyButtonLayout and the padding step can check the total count when sizing a lone
     * button.
     */
    private List<Button> buttons;

    public TipPopupDialog(Context context, TipPopup tipPopup) {
        super(context, R.style.base_dialog);
        setupViews(context, tipPopup);
    }

    /**
     * With a null or empty button list it returns before setContentView, so the dialog ends up
     * with no content view and no listeners.
     */
    private void setupViews(Context context, TipPopup tipPopup) {
        this.buttons = tipPopup.getButtons();
        if (this.buttons == null || this.buttons.isEmpty()) {
            return;
        }
        setContentView(R.layout.dialog_tip_popup);

        imageLoader = new ImageLoader(-1);
        leftButton = findViewById(R.id.atv_left);
        centerButton = findViewById(R.id.atv_center);
        rightButton = findViewById(R.id.atv_right);
        iconView = findViewById(R.id.iv_top_center);
        contentView = findViewById(R.id.tv_center);
        titleView = findViewById(R.id.tv_top);
        closeButton = findViewById(R.id.iv_tippopu_close);

        Window window = getWindow();
        // Without a window, setup stops here, before buttons, texts and the icon are bound.
        if (window == null) return;
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
        setCanceledOnTouchOutside(false);

        // The style picks the slot: close goes left, no-background goes center, background goes
        // right. A button with any other style is skipped, and two buttons of one style bind the
        // same view, so the later one wins. A lone background button also gets 25dp by 8dp
        // padding.
        for (Button button : buttons) {
            if (TextUtils.equals(button.getStyle(), TipPopup.BUTTON_CLOSE)) {
                bindButton(leftButton, button);
            } else if (TextUtils.equals(button.getStyle(), TipPopup.BUTTON_NO_BACKGROUND)) {
                bindButton(centerButton, button);
            } else if (TextUtils.equals(button.getStyle(), TipPopup.BUTTON_BACKGROUND)) {
                bindButton(rightButton, button);
                if (buttons.size() == 1) {
                    rightButton.setPadding(DisplayHelper.dp2px(25), DisplayHelper.dp2px(8), DisplayHelper.dp2px(25), DisplayHelper.dp2px(8));
                }
            }
        }
        closeButton.setOnClickListener(clickListener);
        // This class sets no tag on the close icon, so its click goes to dismiss without opening a
        // URL.
        closeButton.setVisibility(tipPopup.isShow_close() ? View.VISIBLE : View.GONE);
        // An empty title or content keeps its layout-defined visibility; only the icon is hidden
        // explicitly.
        if (!TextUtils.isEmpty(tipPopup.getTitle())) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(tipPopup.getTitle());
        }
        if (!TextUtils.isEmpty(tipPopup.getContent())) {
            contentView.setVisibility(View.VISIBLE);
            // Content is parsed as HTML, so its markup is rendered rather than shown as text.
            contentView.setText(Html.fromHtml(tipPopup.getContent()));
        }
        if (!TextUtils.isEmpty(tipPopup.getIcon())) {
            iconView.setVisibility(View.VISIBLE);
            imageLoader.displayImage(tipPopup.getIcon(), iconView);
        } else {
            iconView.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the button's client URL as the view tag, which the click listener later reads back as
     * the target.
     */
    private void bindButton(AnsenTextView textView, Button btn) {
        if (textView == null) return;
        textView.setTag(btn.getClient_url());
        textView.setText(btn.getContent());
        textView.setVisibility(View.VISIBLE);
        textView.setOnClickListener(clickListener);

        applyButtonLayout(textView);
    }

    /**
     * Changes only a lone button: it is set to wrap-content in both directions, including the
     * match-constraint width, so it does not stretch. With two or more buttons the layout's own
     * sizing stays.
     */
    private void applyButtonLayout(AnsenTextView textView) {
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) textView.getLayoutParams();

        int screenWidth  = DisplayHelper.getWidthPixels();
        int buttonMargin = DisplayHelper.dp2px(70);

        if (buttons.size() == 1) {
            layoutParams.height = ConstraintLayout.LayoutParams.WRAP_CONTENT;
            layoutParams.width = ConstraintLayout.LayoutParams.WRAP_CONTENT;
            layoutParams.matchConstraintDefaultWidth = ConstraintLayout.LayoutParams.WRAP_CONTENT;
            textView.setLayoutParams(layoutParams);
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The tag is cast to String as bindButton stores it. An empty URL, or one the
            // interceptor matches, opens nothing, but the dialog still closes.
            Object tag = v.getTag();
            if (tag != null) {
                String url = (String) tag;
                if (!TextUtils.isEmpty(url)) {
                    if (clickInterceptor == null || !clickInterceptor.matches(tag)) {
                        ServiceHub.getChatService().openUrl(url);
                    }
                }
            }
            dismiss();
        }
    };

    /**
     * Drops the image loader reference and dispatches null to the interceptor before the base
     * class closes the window.
     */
    @Override
    public synchronized void dismiss() {
        imageLoader = null;
        if (clickInterceptor != null) {
            clickInterceptor.dispatch(null);
        }
        super.dismiss();
    }
}
