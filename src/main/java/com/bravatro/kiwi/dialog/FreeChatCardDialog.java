/*
 * Displays a full-screen, non-cancelable card built from an InterAction: an HTML-rendered title,
 * plain subtitle, content and tip texts, and an icon loaded through an ImageLoader. The only way
 * out is the tv_get button, whose click closes the dialog.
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

import com.app.dialog.BaseDialog;
import com.app.listener.ViewClickListener;
import com.app.model.protocol.bean.InterAction;
import com.app.presenter.ImageLoader;
import com.bravatro.kiwi.R;

public class FreeChatCardDialog extends BaseDialog {

    /**
     * One loader per dialog, used only for the card icon.
     */
    private ImageLoader imagePresenter = new ImageLoader();

    public FreeChatCardDialog(Context context, InterAction interAction) {
        super(context, R.style.base_dialog);
        setContentView(R.layout.dialog_free_chat_card);

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);

        // Back press and outside taps are ignored, so the user has to press the get button.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        TextView tvTitle = findViewById(R.id.tv_title);
        TextView tvSubTitle = findViewById(R.id.tv_sub_title);
        ImageView ivChatCard = findViewById(R.id.iv_chat_card);
        TextView tvContent = findViewById(R.id.tv_content);
        TextView tvTip = findViewById(R.id.tv_tip);

        // A null or empty title becomes an empty string before HTML parsing, leaving the title
        // view blank.
        String title = TextUtils.isEmpty(interAction.getTitle()) ? "" : interAction.getTitle();
        tvTitle.setText(Html.fromHtml(title));

        tvSubTitle.setText(interAction.getSub_title());
        tvContent.setText(interAction.getContent());
        tvTip.setText(interAction.getTip());

        imagePresenter.displayImage(interAction.getIcon_url(), ivChatCard);

        // tv_get is the single view wired to the listener.
        setViewClickListener(findViewById(R.id.tv_get), clickListener);
    }

    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View view) {
            // The id check keeps the listener reacting to tv_get alone.
            if (view.getId() == R.id.tv_get) {
                dismiss();
            }
        }
    };
}
