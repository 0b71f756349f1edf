/*
 * Shows a full-screen, cancelable dialog where the user types a common chat phrase. The save,
 * close, root and container views all share one click listener that branches on view id. Save
 * passes the trimmed text to the callback and closes, close dismisses, a root tap only hides the
 * keyboard, and container taps are swallowed. The callback is fixed at construction and is the
 * only way the phrase leaves the dialog.
 */
package com.bravatro.kiwi.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.braletia.shape.AnsenEditText;
import com.app.dialog.BaseDialog;
import com.app.listener.ViewClickListener;
import com.bravatro.kiwi.R;

import java.lang.ref.WeakReference;

/**
 * 功能： 聊天常用语
 */
public class CommonWordsDialog extends BaseDialog {

    /**
     * Receives the saved phrase; when null, a save tap does nothing at all, with no toast and no
     * dismiss.
     */
    private CommonWordCallback callback;
    private AnsenEditText wordInput;
    private WeakReference<Context> contextRef;
    private TextView saveButton;

    public CommonWordsDialog(Context context, CommonWordCallback callback) {
        super(context, R.style.base_dialog);
        setContentView(R.layout.dialog_add_common_words);
        this.callback = callback;

        // The window is stretched to MATCH_PARENT both ways, so the root view fills the screen and
        // receives the taps around the card.
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);

        contextRef = new WeakReference<Context>(context);
        wordInput = findViewById(R.id.edt);
        saveButton = findViewById(R.id.tv_save);
        saveButton.setOnClickListener(clickListener);
        findViewById(R.id.tv_close).setOnClickListener(clickListener);
        // The container gets a listener too, which makes it clickable, so taps inside the card are
        // consumed by the no-op branch instead of reaching root_view and hiding the keyboard.
        findViewById(R.id.root_view).setOnClickListener(clickListener);
        findViewById(R.id.container).setOnClickListener(clickListener);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    private void hideKeyboard() {
        if (wordInput != null) {
            // Posted to the input's queue so the hide runs on a later pass; the window token comes
            // from the input field, and a missing InputMethodManager just skips the call.
            wordInput.post(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager imm =
                            (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm == null) return;
                    imm.hideSoftInputFromWindow(wordInput.getWindowToken(), 0);
                }
            });
        }
    }

    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            if (v.getId() == R.id.tv_save) {
                if (callback != null) {
                    // Empty input gets a toast and keeps the dialog open so the user can retry.
                    if (!TextUtils.isEmpty(wordInput.getText())) {
                        callback.onWordSaved(wordInput.getText().toString().trim());
                        dismiss();
                    } else {
                        showToast("常用语不能为空");
                    }
                }
            } else if (R.id.container == v.getId()) {
                // do nothing
            } else if (R.id.root_view == v.getId()) {
                hideKeyboard();
            } else {
                // 其它区域，界面关闭
                dismiss();
            }
        }
    };

    /**
     * Only forwards to the base dismiss; synchronized serializes dismiss calls on this instance.
     */
    @Override
    public synchronized void dismiss() {
        super.dismiss();
    }

    public interface CommonWordCallback {
        void onWordSaved(String word);
    }
}
