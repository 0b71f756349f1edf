/*
 * Example-photo dialog that the album screen shows once as a guide. It spans the full screen width
 * at content height, and closes on back, on an outside tap, or on the confirm button.
 */
package m.q.j.y.m.album;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.app.dialog.BaseDialog;

public class MqjyAlbumExampleDialog extends BaseDialog {

    public MqjyAlbumExampleDialog(@NonNull Context context) {
        this(context, R.style.base_dialog);
    }

    public MqjyAlbumExampleDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_album_example_mqjy);

        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        findViewById(R.id.tv_confirm).setOnClickListener(dismissListener);
    }


    /**
     * Shared click listener: any view it is attached to dismisses the dialog, whatever its ID.
     */
    private View.OnClickListener dismissListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MqjyAlbumExampleDialog.this.dismiss();
            if (v.getId() == R.id.tv_confirm) {
                dismiss();
            }
        }
    };

}
