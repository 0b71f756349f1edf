/*
 * Shows a bottom sheet with two rows of sample avatars and OK and Cancel actions. The window is
 * stretched to full width, and every child of both rows is sized to the same square so that two
 * fit across the screen. Both buttons close the dialog, and only OK also notifies the listener
 * given through setConfirmListener.
 */
package m.q.j.y.m.editinfo;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.app.listener.ConfirmListener;
import com.app.listener.ViewClickListener;
import com.app.dialog.BaseDialog;
import com.app.util.DisplayHelper;

/**
 * 头像提示弹窗
 */
public class MqjyAvatarTipDialog extends BaseDialog {
    private ConfirmListener confirmListener;

    public MqjyAvatarTipDialog(Context context) {
        this(context, R.style.bottom_dialog);
    }

    public MqjyAvatarTipDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_editinfo_avatartip);
        Window dialogWindow = this.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(p);
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        // Half of the screen width left after 40dp is taken off, for example (1080 - 120) / 2 =
        // 480px at density 3, so two squares fill each row.
        int avatarWidth = (DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(40)) / 2;
        // Every direct child of the row gets the square size, so a third child would overflow the
        // width.
        LinearLayout layout1 = (LinearLayout) findViewById(R.id.ll_avatar1);
        for (int i = 0; i < layout1.getChildCount(); i++) {
            View view = layout1.getChildAt(i);
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.width = avatarWidth;
            params.height = avatarWidth;
            view.setLayoutParams(params);
        }
        LinearLayout layout2 = (LinearLayout) findViewById(R.id.ll_avatar2);
        for (int i = 0; i < layout2.getChildCount(); i++) {
            View view = layout2.getChildAt(i);
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.width = avatarWidth;
            params.height = avatarWidth;
            view.setLayoutParams(params);
        }

        // Both buttons share one listener, which tells them apart by view id.
        findViewById(R.id.tv_ok).setOnClickListener(clickListener);
        findViewById(R.id.tv_cancel).setOnClickListener(clickListener);
    }

    /**
     * 设置监听器
     */
    public void setConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            if (v.getId() == R.id.tv_ok) { //确定
                // The dialog is dismissed before the listener runs, and the listener gets the
                // dialog itself; a null listener only closes the dialog.
                dismiss();
                if (confirmListener != null)
                    confirmListener.confirm(MqjyAvatarTipDialog.this);
            } else if (v.getId() == R.id.tv_cancel) { //取消
                dismiss();
            }
        }
    };
}
