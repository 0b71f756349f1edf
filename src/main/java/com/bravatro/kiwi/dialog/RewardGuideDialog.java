/*
 * Builds an alert dialog once from a ChatRewardGuide. It shows the guide image and, below it, a
 * progress line of completed count over target, and its only button closes it.
 */
package com.bravatro.kiwi.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.model.protocol.bean.ChatRewardGuide;
import com.app.presenter.ImageLoader;

/**
 * 聊天奖励说明: 说明图和完成进度 (已完成/目标).
 */
public class RewardGuideDialog {

    private final AlertDialog dialog;

    public RewardGuideDialog(Context context, ChatRewardGuide guide) {
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout body = new LinearLayout(context);
        body.setOrientation(LinearLayout.VERTICAL);
        body.setGravity(Gravity.CENTER_HORIZONTAL);
        int pad = (int) (16 * density);
        body.setPadding(pad, pad, pad, pad);
        ImageView image = new ImageView(context);
        image.setAdjustViewBounds(true);
        // Full width with adjustViewBounds, so the height follows the picture's proportions.
        body.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        TextView progress = new TextView(context);
        progress.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        progress.setPadding(0, pad / 2, 0, 0);
        body.addView(progress);
        // A null guide leaves both the image and the progress line empty.
        if (guide != null) {
            new ImageLoader().displayImage(guide.getImage_url(), image);
            // For example, molecule 3 and denominator 5 read "已完成 3/5".
            progress.setText("已完成 " + guide.getMolecule() + "/" + guide.getDenominator());
        }
        dialog = new AlertDialog.Builder(context)
                .setView(body)
                .setPositiveButton("知道了", null)
                .create();
    }

    public void show() {
        dialog.show();
    }
}
