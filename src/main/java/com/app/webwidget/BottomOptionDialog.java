/*
 * A dialog pinned to the bottom of the screen that offers image, video or cancel. The constructor
 * sets up the full-width window and connects the three buttons to one click handler. Choosing
 * image or video records the choice, tells the listener, then dismisses. Every dismiss reports to
 * the listener whether a choice was made.
 */
package com.app.webwidget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.app.dialog.BaseDialog;
import com.yuanfen.widget.webwidget.R;

public class BottomOptionDialog extends BaseDialog {

    /**
     * Set only by the image and video buttons, and never reset afterwards, so once a choice is
     * made every later dismiss of this dialog reports true.
     */
    private boolean hasChosen = false;

    public interface OptionListener{
        void onImageSelected();
        void onVideoSelected();
        void onDismissed(boolean hasChosen);
    }

    private OptionListener listener;

    public BottomOptionDialog(Context context, OptionListener listener) {
        super(context, R.style.bottom_dialog);

        Window window = getWindow();

        // The window fills the screen width, and its height follows the content, so the options
        // sit as a strip along the bottom.
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);

        // Back presses and outside touches close the dialog with hasChosen still false, so the
        // listener sees a dismissal with no choice.
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        this.listener = listener;

        setContentView(R.layout.dialog_option_select);

        findViewById(R.id.tv_image).setOnClickListener(clickListener);
        findViewById(R.id.tv_video).setOnClickListener(clickListener);
        findViewById(R.id.tv_cancel).setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v)
        {
            // With no listener, a click returns before dismiss, so none of the buttons closes the
            // dialog.
            if (listener == null){
                return;
            }
            if (v.getId() == R.id.tv_image){
                hasChosen = true;
                listener.onImageSelected();
            } else if (v.getId() == R.id.tv_video){
                hasChosen = true;
                listener.onVideoSelected();
            }
            // Reached by the cancel button too, which sets no flag and so reports false.
            dismiss();
        }
    };

    @Override
    public synchronized void dismiss() {
        // Every path that closes the dialog ends here, so onDismissed fires after onImageSelected
        // or onVideoSelected as well as on plain cancels.
        super.dismiss();
        if (listener != null){
            listener.onDismissed(hasChosen);
        }
    }
}
