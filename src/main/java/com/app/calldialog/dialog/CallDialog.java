package com.app.calldialog.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.calldialog.TimeFormatter;
import com.app.controller.ServiceHub;
import com.app.dialog.BaseDialog;
import com.app.model.BaseRuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.Close;
import com.app.model.protocol.bean.User;
import com.app.presenter.ImageLoader;
import com.app.xagoravideo.VideoEngineManager;

import java.util.HashSet;
import java.util.Set;

/**
 * The window of one call: the other person, the call's state and its buttons (accept and
 * reject an incoming call, cancel an outgoing one, hang up or shrink a running one). Actions go to
 * the dialog service; the manager hears through {@link CallDialogCallback}. A call this user
 * started without a server id is saved first, and the saved call replaces it (onDialogUpdate).
 * Closed calls are remembered for a while, so that late pushes for them can be dropped.
 */
public class CallDialog extends BaseDialog {

    /** What the call dialog manager hears. */
    public interface CallDialogCallback {
        /** The call is over and its window closed. */
        void onClose();

        /** The server's version of the call. */
        void onDialogUpdate(AgoraDialog newDialog);

        /** The closed window has left the screen. */
        void onDetached();
    }

    /** The call dialog shown last. */
    public static CallDialog activeDialog;
    private static final Set<String> recentlyClosed = new HashSet<>();

    public final Activity activity;
    /** Set once the call is over. */
    public boolean closed;
    /** Set while the window closes because the call is over (not because its activity left). */
    public boolean dismissing;
    /** Set while the window is shrunk to its small form. */
    public boolean minimized;

    private final CallDialogCallback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ImageLoader imageLoader = new ImageLoader(-1);
    private final RelativeLayout layout;
    private final ImageView avatarView;
    private final TextView nameView;
    private final TextView stateView;
    private final LinearLayout buttons;
    private AgoraDialog dialog;
    private boolean connected;
    private long connectedAt;

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            showState();
            handler.postDelayed(this, 1000);
        }
    };

    public CallDialog(Activity activity, AgoraDialog dialog, CallDialogCallback callback) {
        super(activity, 0);
        this.activity = activity;
        this.dialog = dialog;
        this.callback = callback;
        minimized = dialog != null && dialog.isNarrowDialog();
        activeDialog = this;

        layout = new RelativeLayout(activity);
        layout.setBackgroundColor(0xEE1A1A1A);
        LinearLayout info = new LinearLayout(activity);
        info.setOrientation(LinearLayout.VERTICAL);
        info.setGravity(Gravity.CENTER_HORIZONTAL);
        avatarView = new ImageView(activity);
        avatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        info.addView(avatarView, new LinearLayout.LayoutParams(dp(90), dp(90)));
        nameView = text(20, Color.WHITE);
        nameView.setTypeface(Typeface.DEFAULT_BOLD);
        nameView.setPadding(0, dp(12), 0, dp(6));
        info.addView(nameView);
        stateView = text(14, 0xFFCCCCCC);
        info.addView(stateView);
        RelativeLayout.LayoutParams infoParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        infoParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        infoParams.topMargin = dp(120);
        layout.addView(info, infoParams);
        buttons = new LinearLayout(activity);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        buttonParams.bottomMargin = dp(60);
        layout.addView(buttons, buttonParams);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the small window opens up again when tapped
                if (minimized) {
                    minimized = false;
                    render();
                }
            }
        });

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layout);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        render();
    }

    @Override
    public void show() {
        super.show();
        if (dialog != null && dialog.isICall() && TextUtils.isEmpty(dialog.getId())) {
            saveCall();
        }
    }

    /** The window's content. */
    public RelativeLayout getLayout() {
        return layout;
    }

    public boolean isNarrowed() {
        return minimized;
    }

    public boolean isRecentlyClosed(String id) {
        synchronized (recentlyClosed) {
            return recentlyClosed.contains(id);
        }
    }

    public void markRecentlyClosed(String id, boolean closed) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        synchronized (recentlyClosed) {
            if (closed) {
                recentlyClosed.add(id);
            } else {
                recentlyClosed.remove(id);
            }
        }
    }

    /** Shows the call again as it stands, opened up when it was shrunk. */
    public void refresh() {
        minimized = false;
        render();
    }

    /** The server's newer version of this call. */
    public void updateDialog(AgoraDialog newDialog) {
        if (newDialog == null) {
            return;
        }
        if (newDialog.isClose() || newDialog.isCancel() || newDialog.isReject() || newDialog.isTimeout()) {
            handleClosed(newDialog);
            return;
        }
        dialog = newDialog;
        if (newDialog.isAccept()) {
            startTalking();
        }
        render();
    }

    /** The small window's newer state. */
    public void updateSmallDialog(AgoraDialog newDialog) {
        if (newDialog != null) {
            dialog = newDialog;
            render();
        }
    }

    /** The other side ended the call: its message is shown and the window closes. */
    public void handleClosed(AgoraDialog closedDialog) {
        if (closedDialog != null && !TextUtils.isEmpty(closedDialog.getBody())) {
            showToast(closedDialog.getBody());
        }
        close();
    }

    /** Ends the call here: the window closes and the manager hears onClose. */
    public void close() {
        if (closed) {
            return;
        }
        closed = true;
        dismissing = true;
        if (connected) {
            // free before the window goes, so that the manager hands on the next waiting call
            VideoEngineManager.getInstance().leaveCall();
        }
        handler.removeCallbacksAndMessages(null);
        if (dialog != null) {
            markRecentlyClosed(dialog.getId(), true);
        }
        if (isShowing()) {
            try {
                dismiss();
            } catch (RuntimeException e) {
                // the activity's window is already gone
            }
        }
        if (callback != null) {
            callback.onClose();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(ticker);
    }

    /**
     * The manager hears that a closed window is gone only after its own dismiss handling, which
     * still needs the window (the window leaves the screen before the dismiss listener runs).
     */
    @Override
    public void setOnDismissListener(final OnDismissListener listener) {
        super.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (listener != null) {
                    listener.onDismiss(dialogInterface);
                }
                if (closed && callback != null) {
                    callback.onDetached();
                }
            }
        });
    }

    // ---- actions ----

    private void saveCall() {
        ServiceHub.getDialogService().saveAgoraDialog(dialog, new RequestDataCallback<AgoraDialog>() {
            @Override
            public void dataCallback(AgoraDialog saved) {
                if (closed || saved == null) {
                    if (closed && saved != null && !TextUtils.isEmpty(saved.getId())) {
                        ServiceHub.getDialogService().closeCall(saved.getId(), "cancel", new RequestDataCallback<Close>());
                    }
                    return;
                }
                saved.setICall(true);
                dialog = saved;
                if (callback != null) {
                    callback.onDialogUpdate(saved);
                }
                render();
            }
        });
    }

    private void accept() {
        dialog.setAction("accept");
        ServiceHub.getDialogService().saveAgoraDialog(dialog, new RequestDataCallback<AgoraDialog>() {
            @Override
            public void dataCallback(AgoraDialog accepted) {
                if (closed) {
                    return;
                }
                if (accepted != null) {
                    dialog = accepted;
                    if (callback != null) {
                        callback.onDialogUpdate(accepted);
                    }
                }
                startTalking();
                render();
            }
        });
    }

    /**
     * Ends the call on the server with reason (cancel, reject or close), then here. A call that
     * was talking goes on to its rating, which closes it on the server itself.
     */
    private void hangUp(String reason) {
        String id = dialog == null ? null : dialog.getId();
        if (!TextUtils.isEmpty(id)) {
            if (connected) {
                ServiceHub.getRouter().getRouter().openAnchorEvaluate(id);
            } else {
                ServiceHub.getDialogService().closeCall(id, reason, new RequestDataCallback<Close>());
            }
        }
        close();
    }

    private void startTalking() {
        if (!connected) {
            connected = true;
            connectedAt = System.currentTimeMillis();
            // the engine is busy with this call while it talks: other calls are refused
            VideoEngineManager.getInstance().joinCall(dialog.getId(), BaseRuntimeData.getInstance().getUser().getId());
            handler.removeCallbacks(ticker);
            handler.post(ticker);
        }
    }

    // ---- drawing ----

    private User partner() {
        if (dialog == null) {
            return null;
        }
        return dialog.isICall() ? dialog.getReceiver() : dialog.getSender();
    }

    private boolean isVideo() {
        return dialog != null && "video".equals(dialog.getType());
    }

    private void render() {
        User user = partner();
        imageLoader.displayImage(user == null ? null : user.getAvatar_url(), avatarView);
        nameView.setText(user == null ? "" : user.getNickname());
        nameView.setVisibility(minimized ? View.GONE : View.VISIBLE);
        showState();
        buttons.removeAllViews();
        if (!minimized) {
            if (connected) {
                buttons.addView(button("缩小", 0xFF555555, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        minimized = true;
                        render();
                    }
                }));
                buttons.addView(button("挂断", 0xFFFF3B30, hangUpClick("close")));
            } else if (dialog != null && dialog.isICall()) {
                buttons.addView(button("取消", 0xFFFF3B30, hangUpClick("cancel")));
            } else {
                buttons.addView(button("拒绝", 0xFFFF3B30, hangUpClick("reject")));
                buttons.addView(button("接听", 0xFF34C759, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        accept();
                    }
                }));
            }
        }
        placeWindow();
    }

    private void showState() {
        String state;
        if (connected) {
            state = "通话中 " + TimeFormatter.formatDuration((System.currentTimeMillis() - connectedAt) / 1000);
        } else if (dialog != null && dialog.isICall()) {
            state = "正在等待对方接听…";
        } else {
            state = isVideo() ? "邀请你视频通话" : "邀请你语音通话";
        }
        stateView.setText(state);
    }

    /** Full screen, or a small window at the top right while shrunk. */
    private void placeWindow() {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = window.getAttributes();
        if (minimized) {
            params.width = dp(110);
            params.height = dp(150);
            params.gravity = Gravity.TOP | Gravity.END;
            params.y = dp(80);
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        } else {
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            params.gravity = Gravity.CENTER;
            params.y = 0;
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        }
        window.setAttributes(params);
        ViewGroup.LayoutParams avatar = avatarView.getLayoutParams();
        avatar.width = avatar.height = minimized ? dp(56) : dp(90);
        avatarView.setLayoutParams(avatar);
        ((RelativeLayout.LayoutParams) ((View) avatarView.getParent()).getLayoutParams()).topMargin = minimized ? dp(16) : dp(120);
    }

    private View.OnClickListener hangUpClick(final String reason) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hangUp(reason);
            }
        };
    }

    private TextView button(String label, int color, View.OnClickListener listener) {
        TextView button = text(15, Color.WHITE);
        button.setText(label);
        button.setGravity(Gravity.CENTER);
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        background.setColor(color);
        button.setBackground(background);
        button.setOnClickListener(listener);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(70), dp(70));
        params.leftMargin = params.rightMargin = dp(30);
        button.setLayoutParams(params);
        return button;
    }

    private TextView text(int sizeSp, int color) {
        TextView text = new TextView(getContext());
        text.setTextSize(sizeSp);
        text.setTextColor(color);
        text.setGravity(Gravity.CENTER);
        return text;
    }

    private int dp(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getContext().getResources().getDisplayMetrics());
    }
}
