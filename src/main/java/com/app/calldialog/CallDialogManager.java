/*
 * Shows the one call dialog for one-to-one calls and keeps it current. It turns outgoing call
 * requests and incoming call events into a CallDialog on the current activity, then updates or
 * closes that dialog as later events with the same id arrive. Calls that arrive while another
 * dialog is showing are parked in PendingCallQueue. Shared state is callDialog (the window),
 * currentDialog (the event it shows) and gettingDialog (an outgoing request in flight). startCall,
 * showDialog, the queue's dequeue listener, the dismiss timer and the float-window click can all
 * end in handleDialog. When a dialog is dismissed, the next queued call returns through showDialog
 * after a short delay on the main thread.
 */
package com.app.calldialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.app.activity.CoreActivity;
import com.app.activity.SimpleCoreActivity;
import com.app.controller.DialogService;
import com.app.controller.ServiceHub;
import com.app.dialog.ConfirmDialog;
import com.app.thread.ThreadManager;
import com.app.calldialog.dialog.CallDialog;
import com.app.calldialog.forward.DialogForwarder;
import com.app.model.BaseRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.User;
import com.app.presenter.ImageLoader;
import com.app.util.BaseUtil;
import com.app.util.MLog;
import com.app.util.SPManager;
import com.app.util.SoundManager;
import com.app.util.Util;
import com.app.xagoravideo.VideoEngineManager;
import com.yhao.floatwindow.FloatWindow;

import java.util.concurrent.locks.ReentrantLock;

public class CallDialogManager {
    /**
     * Created on the first getInstance call; the constructor also registers the dequeue listener
     * with PendingCallQueue.
     */
    private static CallDialogManager instance;
    /**
     * True while a startCall request waits for its response or until dialogCallback reports close
     * or update; while set, handleDialog drops most incoming call and accept events.
     */
    private boolean gettingDialog = false;

    /**
     * The CallDialog currently attached, or null once onDetached runs; replaced whenever
     * handleDialog builds a new one.
     */
    private CallDialog callDialog;
    private CallDialogListener livingRoomListener;
    private CallActionListener voiceRoomListener;
    /**
     * The event the showing dialog belongs to; handleDialog compares ids against it to tell an
     * update of this call from a new call.
     */
    private AgoraDialog currentDialog;
    private ImageLoader stateTracker;
    private DialogService callController;
    /**
     * Held around the show, update, enqueue and close decisions in handleDialog.
     */
    private ReentrantLock dialogLock;

    /**
     * When set, handleDialog passes every non-null event to it and does nothing else.
     */
    public DialogForwarder forwarder;

    private PendingCallQueue.DialogDequeueListener queueListener;
    private DialogInterface.OnDismissListener dismissListener;
    private CallDialog.CallDialogCallback dialogCallback;
    private View.OnClickListener clickListener;

    /**
     * The listeners must exist before the queue listener is registered, which is why initListeners
     * runs first.
     */
    private CallDialogManager() {
        dialogLock = new ReentrantLock();
        stateTracker = new ImageLoader(-1);
        callController = ServiceHub.getDialogService();

        initListeners();
        PendingCallQueue.getInstance().setListener(queueListener);
    }

    private void initListeners() {
        queueListener = new PendingCallQueue.DialogDequeueListener() {
            @Override
            public void onDialogDequeued(final AgoraDialog dialog) {
                // Wait briefly off the main thread, then show the queued call on the main thread
                ThreadManager.getInstance().getBackgroundExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The pause runs on a background thread so the main thread is not
                            // blocked; an interrupted sleep is ignored and the dialog is still
                            // shown.
                            Thread.sleep(500);
                        } catch (Exception e) {
                        }

                        // showDialog builds and shows a window, so it is posted back to the main
                        // executor.
                        ThreadManager.getInstance().getMainExecutor().execute(new Runnable() {
                            @Override
                            public void run() {
                                showDialog(dialog);
                            }
                        });
                    }
                });
            }
        };

        // Reacts to every dismissal of callDialog: either hands the queue the next call or, for a
        // call not deliberately dismissed, tries to show it again.
        dismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (callDialog == null) return;

                // While the engine is busy, the queue is neither advanced nor the dialog re-shown;
                // only the chat flush below runs.
                if (!VideoEngineManager.getInstance().isEngineBusy()) {
                    // dismissing marks a deliberate close, so the finished call is cleared and the
                    // next queued call dispatched.
                    if (callDialog.dismissing) {
                        PendingCallQueue.getInstance().dispatchNext(currentDialog);
                        currentDialog = null;
                    } else {
                        if ((currentDialog != null) && (currentDialog.isCall())) {
                            // Re-show the call dialog once the current activity changes, or after the timeout
                            new CountDownTimer(5000, 100) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                    // Runs every 100 ms for up to 5000 ms; with no activity or no
                                    // dialog, the timer is cancelled without re-showing.
                                    AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
                                    if ((activity == null) || (callDialog == null)) {
                                        cancel();
                                    }

                                    // A different top activity means the old window went with the
                                    // old activity, so the same event is shown again on the new
                                    // one.
                                    if ((callDialog != null) && (activity != callDialog.activity)) {
                                        cancel();
                                        showDialog(currentDialog);
                                    }
                                }

                                @Override
                                public void onFinish() {
                                    // If the activity did not change within the 5 seconds, the
                                    // call is shown again when an activity is usable; otherwise
                                    // the dialog is closed.
                                    Activity activity = RuntimeData.getInstance().getCurrentActivity();
                                    if ((activity != null) && (!activity.isFinishing())) {
                                        showDialog(currentDialog);
                                    } else if (callDialog != null) {
                                        callDialog.close();
                                    }
                                }
                            }.start();
                        }

                        // currentDialog is still set on this path, so the queue removes that
                        // call's id before picking the next waiting call.
                        PendingCallQueue.getInstance().dispatchNext(currentDialog);
                    }
                }

                // Runs on every dismissal, including when callDialog is already null.
                ServiceHub.getChatService().flushPending();
            }
        };

        dialogCallback = new CallDialog.CallDialogCallback() {
            @Override
            public void onClose() {
                // Clears all call state when the dialog closes, including the in-flight flag, so
                // isDialogBusy can turn false.
                FloatWindow.destroy("floatwindow_call_dialog_tag");
                currentDialog = null;
                gettingDialog = false;
                MLog.d("morgan", "close isGettingDialog");
            }

            @Override
            public void onDialogUpdate(AgoraDialog newDialog) {
                // Only a current event without an id (such as the one built in startCall) is
                // replaced, giving it the server's version; an event that already has an id is
                // kept.
                if ((currentDialog != null) && (TextUtils.isEmpty(currentDialog.getId()))) {
                    currentDialog = newDialog;
                }

                gettingDialog = false;
            }

            @Override
            public void onDetached() {
                // Dropping the reference lets the null checks elsewhere treat the dialog as gone.
                callDialog = null;
            }
        };

        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
                if (activity == null) return;

                Context context = RuntimeData.getInstance().getContext();
                if (context == null) return;

                MLog.i("casey", "isRunningForeground:" + BaseUtil.isRunningForeground(context) + " activity:" + activity);
                // In the foreground, the floating window is removed and the same call is shown
                // again in narrow form; otherwise the app is brought to the front.
                if ((BaseUtil.isRunningForeground(context)) && (currentDialog != null)) {
                    FloatWindow.destroy("floatwindow_call_dialog_tag");
                    currentDialog.setNarrowDialog(true);
                    showDialog(currentDialog);
                    return;
                }

                BaseUtil.setTopApp(context, true);
            }
        };
    }

    /**
     * No locking here, so the first call should come from one thread.
     */
    public static CallDialogManager getInstance() {
        if (instance == null) {
            instance = new CallDialogManager();
        }

        return instance;
    }

    /**
     * Builds the outgoing event locally without an id, asks the server to start the call, then
     * routes the event by scene.
     */
    public synchronized void startCall(User targetUser, String videoType, String callType) {
        final AgoraDialog dialog = new AgoraDialog();
        dialog.setAction("call");
        dialog.setFr("single");
        dialog.setCall_from(callType);
        dialog.setType(videoType);
        dialog.setSender(BaseRuntimeData.getInstance().getUser());
        dialog.setReceiver(targetUser);
        // In a living room, voice room or group call, no request is sent; checkBusy only shows the
        // matching toast.
        if ((VideoEngineManager.getInstance().isLivingRoomActive()) || (VideoEngineManager.getInstance().isVoiceRoomActive()) || (VideoEngineManager.getInstance().isInGroupCall())) {
            checkBusy();
        } else {
            AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
            // Any other activity type sends no request and leaves gettingDialog unchanged.
            if (activity instanceof SimpleCoreActivity) {
                // Set before the request so incoming call events are held back while it is
                // pending.
                gettingDialog = true;
                final SimpleCoreActivity simpleActivity = (SimpleCoreActivity) activity;
                ServiceHub.getDialogService().startCallRequest(targetUser.getId(), videoType, callType, new RequestDataCallback() {
                    @Override
                    public void dataCallback(Object response) {
                        handleProtocol((BaseProtocol) response);
                    }

                    public void handleProtocol(BaseProtocol protocol) {
                        // A null response only shows a failure toast.
                        if (protocol == null) {
                            simpleActivity.showToast(R.string.get_voice_dialog_fail);
                        } else if (protocol.isTipPopupError()) {
                            ConfirmDialog confirmDialog = new ConfirmDialog(simpleActivity, protocol.getError_reason(), "", new ConfirmDialog.ConfirmDialogListener() {
                                @Override
                                public void onConfirm(String data1, String data2) {
                                    // Scene 3 goes to voiceRoomListener and scene 2 to
                                    // livingRoomListener; if the matching listener is null or the
                                    // scene differs, the local dialog opens with initiatedByMe
                                    // true.
                                    if ((VideoEngineManager.getInstance().getScene() == 3) && (voiceRoomListener != null)) {
                                        voiceRoomListener.onDialogAction(dialog);
                                    } else if ((VideoEngineManager.getInstance().getScene() == 2) && (livingRoomListener != null)) {
                                        livingRoomListener.onDialogEvent(dialog);
                                    } else {
                                        CallDialogManager.getInstance().handleDialog(dialog, true);
                                    }
                                }

                                @Override
                                public void onCancel(String data) {
                                }
                            });

                            try {
                                confirmDialog.show();
                            } catch (Exception ex) {
                            }
                        } else if (protocol.isErrorNone()) {
                            if ((VideoEngineManager.getInstance().getScene() == 3) && (voiceRoomListener != null)) {
                                voiceRoomListener.onDialogAction(dialog);
                            } else if ((VideoEngineManager.getInstance().getScene() == 2) && (livingRoomListener != null)) {
                                livingRoomListener.onDialogEvent(dialog);
                            } else {
                                CallDialogManager.getInstance().handleDialog(dialog, true);
                            }
                        } else {
                            simpleActivity.showToast(protocol.getError_reason());
                        }

                        // Reached for every response type, so the flag clears even on error.
                        gettingDialog = false;
                    }
                });
            }
        }
    }

    /**
     * Entry point for events the user did not start; they get initiatedByMe false.
     */
    public synchronized void showDialog(AgoraDialog dialog) {
        handleDialog(dialog, false);
    }

    /**
     * Decides whether an event shows a new dialog, updates or closes the current one, or waits in
     * the queue.
     */
    public synchronized void handleDialog(AgoraDialog newDialog, boolean initiatedByMe) {
        if (newDialog == null) {
            MLog.d("casey", "voiceCall==null");
            return;
        }

        if (forwarder != null) {
            forwarder.forwardDialog(newDialog);
            return;
        }

        MLog.d("morgan", newDialog.toString());
        // Recorded on the event so the dialog can tell whether this side placed the call.
        newDialog.setICall(initiatedByMe);
        // While an outgoing request is pending, an incoming call or accept is dropped unless
        // isSpeedingFast is set and it is an accept whose id matches currentDialog.
        if ((!initiatedByMe) && (gettingDialog) && ((newDialog.isCall()) || (newDialog.isAccept()))) {
            MLog.d("正在呼叫别人" + newDialog.getAction());
            if (!newDialog.isSpeedingFast()) {
                return;
            }

            if ((!newDialog.isAccept()) || (currentDialog == null) || (!TextUtils.equals(currentDialog.getId(), newDialog.getId()))) {
                return;
            }
        }

        // An event whose id the active dialog recently closed is not shown; the mark is cleared so
        // only the first late event is swallowed.
        if ((CallDialog.activeDialog != null) && (!TextUtils.isEmpty(newDialog.getId())) && (CallDialog.activeDialog.isRecentlyClosed(newDialog.getId())) && (!initiatedByMe)) {
            MLog.r("dialog already close:" + newDialog.getId());
            CallDialog.activeDialog.markRecentlyClosed(newDialog.getId(), false);
            if ((callDialog != null) && (callDialog.isShowing())) {
                callDialog.handleClosed(newDialog);
            }

            return;
        }

        // Without a current activity, nothing can be shown and the event is lost.
        final AppCompatActivity currentActivity = RuntimeData.getInstance().getCurrentActivity();
        if (currentActivity == null) {
            MLog.i("activity==null");
            return;
        }

        // For own events the camera preference decides the video mute: key is the user id plus
        // "open_camera", default false, so video starts muted unless enabled.
        if (newDialog.isBelongToMe()) {
            if (!VideoEngineManager.getInstance().isEngineBusy()) {
                boolean useVideo = SPManager.getInstance().getBoolean(BaseRuntimeData.getInstance().getUser().getId() + "open_camera", false);
                newDialog.setMuteVideo(!useVideo);
            }
            // An accept for a different id while a call dialog shows replaces that call, so the
            // old window is closed first.
            if ((newDialog.isAccept()) && (currentDialog != null) && (currentDialog.isCall()) && (!TextUtils.equals(newDialog.getId(), currentDialog.getId())) && (callDialog != null)) {
                MLog.r("ws推送关闭对话框");
                callDialog.close();
            }
        } else if ((callDialog != null) && (currentDialog != null) && (TextUtils.equals(newDialog.getId(), currentDialog.getId()))) {
            if (!TextUtils.isEmpty(newDialog.getBody())) {
                ServiceHub.getChatService().showMessage(newDialog.getBody());
            }
            callDialog.refresh();
            return;
        }

        try {
            dialogLock.lock();

            // With a dialog on screen, the event updates it, updates its narrowed view, or waits
            // in the queue.
            if ((callDialog != null) && (callDialog.isShowing())) {
                MLog.r("casey", "dialog action:" + newDialog.getId() + " " + newDialog.getAction());
                // Same id means a state change of this call, so the stored event and the window
                // are both replaced.
                if ((currentDialog != null) && (TextUtils.equals(currentDialog.getId(), newDialog.getId()))) {
                    currentDialog = newDialog;
                    callDialog.updateDialog(newDialog);
                } else if ((callDialog != null) && (callDialog.isNarrowed()) && (newDialog.getSmall_info() != null) && (newDialog.getSmall_info().getStatus() == 1)) {
                    callDialog.updateSmallDialog(newDialog);
                } else {
                    // A different call waits only when no engine session is active; otherwise it
                    // is dropped.
                    if (!VideoEngineManager.getInstance().isEngineBusy()) {
                        PendingCallQueue.getInstance().enqueue(newDialog);
                    }
                }
            } else if ((newDialog.isClose()) || (newDialog.isCancel()) || (newDialog.isTimeout()) || (newDialog.isReject())) {
                // End events matter only for the current call; end events of other ids are
                // ignored.
                if ((currentDialog != null) && (TextUtils.equals(currentDialog.getId(), newDialog.getId()))) {
                    MLog.r("casey", "dialog:" + newDialog.getId() + " action:" + newDialog.getAction());
                    if (callDialog != null) {
                        callDialog.close();
                        currentDialog = null;
                    }

                    // The floating window and the toast run even when callDialog was already null.
                    FloatWindow.destroy("floatwindow_call_dialog_tag");
                    if ((currentActivity instanceof SimpleCoreActivity)) {
                        SimpleCoreActivity simpleActivity = (SimpleCoreActivity) currentActivity;
                        simpleActivity.showToast(newDialog.getBody());
                    }
                }
            } else {
                MLog.r("ASID:" + RuntimeData.getInstance().getAppSessionId() + " AppVer:" + Util.getVersionName(currentActivity) + " agoraVer:" + VideoEngineManager.getInstance().getAgoraVersion());
                MLog.r("dialog:" + newDialog.getId() + " back:" + RuntimeData.getInstance().getBack());
                // A finishing or unusable activity gets no dialog and currentDialog keeps its old
                // value.
                if (!Util.isActivityUseable(currentActivity)) {
                    MLog.r("casey", "dialog:" + newDialog.getId() + " activity unable  return ");
                } else {
                    currentDialog = newDialog;
                    // The old reference is dropped before construction, so a throwing constructor
                    // leaves it null.
                    callDialog = null;
                    callDialog = new CallDialog(currentActivity, newDialog, dialogCallback);
                    callDialog.setOnDismissListener(dismissListener);

                    try {
                        // If show throws, the dialog is closed right away so its close callback
                        // clears the call state.
                        callDialog.show();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        MLog.r("VideoChatDialog.showErr " + newDialog.getId() + "_" + ex.getMessage());
                        callDialog.close();
                    }
                }
            }
        } finally {
            dialogLock.unlock();
        }
    }

    /**
     * Busy means an unclosed dialog, an active engine session or a pending outgoing request.
     */
    public boolean isDialogBusy() {
        if (((callDialog != null) && (!callDialog.closed)) || (VideoEngineManager.getInstance().isEngineBusy()) || (gettingDialog)) {
            return true;
        }

        return false;
    }

    public boolean isCalling() {
        return isDialogBusy();
    }

    /**
     * True when a session is running but its dialog is not on screen.
     */
    public boolean isDialogHidden() {
        if ((callDialog != null) && (!callDialog.isShowing()) && (VideoEngineManager.getInstance().isEngineBusy())) {
            return true;
        }

        return false;
    }

    /**
     * Returns null whenever the dialog is absent or hidden.
     */
    public RelativeLayout getDialogLayout() {
        if ((callDialog != null) && (callDialog.isShowing())) {
            return callDialog.getLayout();
        }

        return null;
    }

    public AgoraDialog getCurrentDialog() {
        return currentDialog;
    }

    public CallDialog getCallDialog() {
        return callDialog;
    }

    /**
     * Refreshes a minimized dialog only once the engine is no longer busy.
     */
    public void restoreDialog() {
        if (((getInstance().getCallDialog() != null) && (getInstance().getCallDialog().minimized)) && (!VideoEngineManager.getInstance().isEngineBusy())) {
            getInstance().getCallDialog().refresh();
        }
    }

    /**
     * Shows the default toast for the current state.
     */
    public boolean checkBusy() {
        return checkBusyWithToast(true);
    }

    public boolean checkBusyWithToast(boolean showToast) {
        return checkBusyWithToast(showToast, -1);
    }

    // A positive toastMsg overrides the message chosen from the current call state
    public boolean checkBusyWithToast(boolean showToast, int toastMsg) {
        // The toast stays 0 when not busy, so no toast is shown.
        boolean isBusy = false;
        int defaultToast = 0;

        boolean inUse = SoundManager.getInstance().isCallLevel();

        // Audio at call level with the dialog showing counts as busy even if the engine is idle.
        if ((inUse) && (callDialog != null) && (callDialog.isShowing())) {
            defaultToast = R.string.video_chat_in_dialoging;
            isBusy = true;

            MLog.i("cameraused", "通话界面显示中");
        }

        // Engine scene picks the message: 1 and unknown scenes use the in-dialog string, 2 the
        // living-room string, 3 the voice-room string; this overrides the value set above.
        if (VideoEngineManager.getInstance().isEngineBusy()) {
            int sceneState = VideoEngineManager.getInstance().getScene();
            if (sceneState == 1) {
                defaultToast = R.string.video_chat_in_dialoging;
            } else if (sceneState == 2) {
                defaultToast = R.string.is_living_room;
            } else if (sceneState == 3) {
                defaultToast = R.string.voice_room_in_please_wait;
            } else {
                defaultToast = R.string.video_chat_in_dialoging;
                MLog.i("cameraIsUsed sence " + sceneState);
            }
            isBusy = true;
        }

        // The caller's message applies only when busy; for example, scene 2 with toastMsg -1 shows
        // R.string.is_living_room, but toastMsg 5 shows resource 5.
        if ((isBusy) && (toastMsg > 0)) {
            defaultToast = toastMsg;
        }

        if ((defaultToast > 0) && (showToast)) {
            showToast2(defaultToast);
        }

        return isBusy;
    }

    /**
     * Toasts need a CoreActivity on top; otherwise nothing is shown.
     */
    private void showToast2(int resId) {
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        if (!(activity instanceof CoreActivity)) {
            return;
        }

        CoreActivity coreActivity = (CoreActivity) activity;
        coreActivity.showToast(resId);
    }

    /**
     * Handles call events in scene 3 instead of the local dialog; the default method ignores them.
     */
    public interface CallActionListener {
        default void onDialogAction(AgoraDialog dialog) {
        }
    }

    /**
     * Handles call events in scene 2 instead of the local dialog; the default method ignores them.
     */
    public interface CallDialogListener {
        default void onDialogEvent(AgoraDialog dialog) {
        }
    }
}
