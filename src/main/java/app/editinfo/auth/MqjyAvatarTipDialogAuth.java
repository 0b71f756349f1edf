/*
 * Shows a bottom-sheet dialog with avatar guidance: two rows of sample images, each sized as a
 * square of half the screen width less a margin. Confirming dismisses the dialog and then calls
 * the listener; cancelling only dismisses it, as does tapping outside or going back.
 */
package app.editinfo.auth;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.app.dialog.BaseDialog;
import com.app.listener.ConfirmListener;
import com.app.listener.ViewClickListener;
import com.app.util.DisplayHelper;

import m.q.j.y.m.editinfo.R;

public class MqjyAvatarTipDialogAuth extends BaseDialog {
    private ConfirmListener listener;
    /**
     * The dialog is dismissed before the listener runs, so the listener receives a dialog that is
     * already closed; without a listener, confirming only closes it.
     */
    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            if(v.getId() == R.id.tv_ok) {
                dismiss();
                if(listener != null){
                    listener.confirm(MqjyAvatarTipDialogAuth.this);
                }
            }else if(v.getId() == R.id.tv_cancel) {
                dismiss();
            }
        }
    };
    public MqjyAvatarTipDialogAuth(Context context) {
        // The single-argument constructor applies the bottom_dialog theme.
        this(context, R.style.bottom_dialog);
    }

    public MqjyAvatarTipDialogAuth(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_editinfo_avatartip);
        // The window is pinned to the bottom at full width and wraps its content height; the
        // attributes must be set back for the change to apply.
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp =  dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        // If dp2px(40) gives 120 on a 1080-pixel-wide screen, each item is (1080 - 120) / 2 = 480
        // pixels square.
        int itemWidth = (DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(40)) / 2;
        LinearLayout llAvatar1 = findViewById(R.id.ll_avatar1);
        // Every child of both sample rows gets the same square size, whatever the layout file
        // declares.
        for(int i = 0 ; i < llAvatar1.getChildCount(); i++) {
            View v = llAvatar1.getChildAt(i);
            ViewGroup.LayoutParams params = v.getLayoutParams();
            params.width = itemWidth;
            params.height = itemWidth;
            v.setLayoutParams(params);
        }
        LinearLayout llAvatar2 = findViewById(R.id.ll_avatar2);
        for(int i = 0 ; i < llAvatar2.getChildCount(); i++) {
            View v = llAvatar2.getChildAt(i);
            ViewGroup.LayoutParams params = v.getLayoutParams();
            params.width = itemWidth;
            params.height = itemWidth;
            v.setLayoutParams(params);
        }

        findViewById(R.id.tv_ok).setOnClickListener(clickListener);
        findViewById(R.id.tv_cancel).setOnClickListener(clickListener);
    }

    /**
     * The listener may be set at any time before confirmation; the click handler checks for null.
     */
    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }
}
