/*
 * Drives a red-packet dialog in two modes chosen at construction: a send form, or a received
 * packet that starts on a cover, timeout or opened view. User actions go through one click
 * listener to a RedPacketPresenter, and its answers come back through the RedPacketView callbacks
 * here, which replace the held packet, update the user's diamond balance and swap the visible
 * layouts. While a grab is pending, the open button plays a short scale pulse and then spins. Each
 * spin repeat checks the packet status to stop and change views, and re-arms an auto-close timer.
 */
package com.bravatro.kiwi.dialog;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.braletia.shape.AnsenTextView;
import com.app.controller.ServiceFactory;
import com.app.controller.ServiceHub;
import com.app.dialog.BaseDialog;
import com.app.listener.ViewClickListener;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImageLoader;
import com.app.util.MLog;
import com.app.views.LevelView;
import com.bravatro.callback.RedPacketView;
import com.bravatro.data.RedPacketPresenter;
import com.bravatro.kiwi.R;
import com.bravatro.kiwi.util.ViewAnimator;

import org.greenrobot.eventbus.EventBus;

public class RedPacketDialog extends BaseDialog implements RedPacketView {

    private ImageView closeButton, bgImage, avatar, avatarBg, authIcon, nobleIcon;
    private LevelView fortuneLevel, userLevel;
    private TextView nickName, seeDetailButton, timeOutContent, timeOutTips, openStatus, openContent, redPacketValue, noOpenContent;
    private ImageView openButton;
    private View sendRedPacketLayout;
    private View redPacketNumLayout;
    private View timeOutLayout;
    private View topInfoLayout;
    private View userInfoLayout;
    private View noOpenLayout, openLayout, dimBackground;
    private AnsenTextView sendButton;
    private EditText diamondNumInput, redPacketNumInput, redPacketContentInput;
    /**
     * Context given at construction, used for the send form's keyboard call and for logging the
     * host class name.
     */
    private Context context;

    private ImageLoader imagePresenter;
    /**
     * Packet currently shown; replaced by the server result in onGrabSuccess, and its min/max
     * limits are refreshed in onPacketOpened before sendRedPacket validates against them.
     */
    private RedPacket redPacket;
    private RedPacketPresenter presenter;
    /**
     * Holds whichever animation was started last, scale or spin, so a later cancel reaches the
     * current one.
     */
    private ObjectAnimator animator;
    /**
     * Counts spin repeats; it only ever increases within this dialog.
     */
    private int animationRepeatCount;
    /**
     * When set, grab results go to this callback instead of being posted on EventBus.
     */
    private RedPacketResultCallback resultCallback;


    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            if (v.getId() == R.id.iv_open) {
                // Starts the grab: the presenter request and the button animation run side by
                // side, and the spin's repeat listener later reads the answer from redPacket.
                shouldReshow = false;
                presenter.loadRedPacket();
                playScaleAnimation(openButton);
            } else if (v.getId() == R.id.iv_close) {
                shouldReshow = false;
                // Status 1 is the state shown by showOpened, so an already opened packet closes
                // without calling closeRedPacket.
                if (redPacket != null && redPacket.getStatus() != 1) {
                    presenter.closeRedPacket();
                }
                // Drops a pending auto-close so it cannot fire dismiss again after this one.
                timeoutHandler.removeMessages(0);
                dismiss();
            } else if (v.getId() == R.id.view_bg) {
                // Tapping the backdrop closes a send form or a packet past status 0; an unopened
                // packet must be opened or closed with the button.
                if (redPacket.getStatus() != 0 || redPacket.isSendRedPacket()) {
                    shouldReshow = false;
                    dismiss();
                }
            } else if (v.getId() == R.id.tv_red_packet_see_open_detail) {
                shouldReshow = false;
                // Hands the packet's client URL to the red packet service, then closes.
                ServiceHub.getInstance().getRedPacketService().openUrl(redPacket.getClient_url());
                dismiss();
            } else if (v.getId() == R.id.tv_send_redpacket) {
                sendRedPacket();
            }
        }
    };

    /**
     * Listener for the spin started in rotateOpenButton; only repeat and cancel events do
     * anything.
     */
    private Animator.AnimatorListener rotateListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            MLog.i("taylor", "onAnimationCancel animation:" + animation);
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
            animationRepeatCount++;
            // The button turns until the grab's answer has come: a status, or a refusal.
            if (animationRepeatCount > 0 && (redPacket.getStatus() != 0 || !redPacket.isSuccess())) {
                if (animator != null) {
                    animator.cancel();
                }
                if (redPacket.getStatus() == 1) {
                    showOpened();
                } else if (redPacket.getStatus() == 2 ||
                        redPacket.getStatus() == 3) {
                    showTimeout();
                }
            }
            // Re-armed on each repeat, and removing message 0 first keeps a single pending one,
            // e.g. show_seconds 5 closes the dialog 5000 ms after the latest repeat.
            if (redPacket.getShow_seconds() > 0) {
                timeoutHandler.removeMessages(0);
                timeoutHandler.sendEmptyMessageDelayed(0, redPacket.getShow_seconds() * 1000);
            }
        }
    };

    /**
     * Runs on the looper of the thread that built the dialog; message 0 is the auto-close.
     */
    private Handler timeoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                MLog.i("taylor", "");
                shouldReshow = false;
                dismiss();
            }
        }
    };

    /**
     * Group or family packets show the detail link at status 1 or 3; other packets only at status
     * 3 and when not from live, so a live packet at status 3 keeps it hidden. The click listener
     * is attached only when the link becomes visible.
     */
    private void updateDetailButton(RedPacket redPacket) {
        if (redPacket.isFromGroup() || redPacket.isFromFamily()) {
            if (redPacket.getStatus() == 1 || redPacket.getStatus() == 3) {
                seeDetailButton.setOnClickListener(clickListener);
                setViewVisibility(seeDetailButton, View.VISIBLE);
            } else {
                setViewVisibility(seeDetailButton, View.GONE);
            }
            return;
        }
        if (redPacket.getStatus() == 3 && !redPacket.isFromLive()) {
            seeDetailButton.setOnClickListener(clickListener);
            setViewVisibility(seeDetailButton, View.VISIBLE);
        } else {
            setViewVisibility(seeDetailButton, View.GONE);
        }
    }

    /**
     * Makes the dialog cancelable and asks the presenter to open the packet; the limits and
     * default title that sendRedPacket relies on are filled in by onPacketOpened.
     */
    private void showSendView(RedPacket redPacket) {
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        presenter.openRedPacket();
        // The count field stays hidden for chat packets because sendRedPacket forces the count to
        // 1 there.
        if (!redPacket.isFromChat()) {
            setViewVisibility(redPacketNumLayout, View.VISIBLE);
        }
        setViewVisibility(sendRedPacketLayout, View.VISIBLE);
        bgImage.setImageResource(R.mipmap.icon_send_redpacket);

        // showSoftInput usually has no effect before the window has focus, so focus and keyboard
        // are requested 300 ms later; flag 1 is SHOW_IMPLICIT.
        diamondNumInput.postDelayed(new Runnable() {
            @Override
            public void run() {
                diamondNumInput.requestFocus();
                InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(diamondNumInput, 1);
            }
        }, 300L);

        // The keyboard's send action on the message field submits the same way as the send button.
        redPacketContentInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    sendRedPacket();
                    handled = true;
                }
                return handled;
            }
        });
    }

    /**
     * Shows the unopened cover and makes the dialog non-cancelable, so back and outside taps
     * cannot close it.
     */
    private void showPacketCover(RedPacket redPacket) {

        if (redPacket == null) {
            shouldReshow = false;
            if (context != null) {
                MLog.i("", "activity: " + context.getClass().getSimpleName());
            }
            MLog.i("", "RedPacketDialog: redPacket null");
            dismiss();
        }
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setViewVisibility(noOpenLayout, View.VISIBLE);
        bgImage.setImageResource(R.mipmap.icon_red_packet_bg);
        noOpenContent.setText(redPacket.getTitle());
    }

    /**
     * Fills the sender block. The noble frame, noble icon and auth icon change only when the
     * packet carries them; otherwise the layout defaults stay. The fortune level falls back to the
     * charm level info when the fortune info is null.
     */
    public void showUserInfo() {
        setViewVisibility(topInfoLayout, View.VISIBLE);
        setViewVisibility(userInfoLayout, View.VISIBLE);

        imagePresenter.displayImage(redPacket.getAvatar_url(), avatar);

        if(!TextUtils.isEmpty(redPacket.getNoble_frame_url())){
            imagePresenter.displayImage(redPacket.getNoble_frame_url(), avatarBg);
        }
        if(!TextUtils.isEmpty(redPacket.getNoble_icon_url())){
            imagePresenter.displayImage(redPacket.getNoble_icon_url(), nobleIcon);
            setViewVisibility(nobleIcon, View.VISIBLE);
        }
        fortuneLevel.setLevel(redPacket.getFortune_level_info() == null ? redPacket.getCharm_level_info() : redPacket.getFortune_level_info());
        userLevel.setLevel(redPacket.getLive_level_info());
        nickName.setText(redPacket.getNickname());
        if (redPacket.isRealAuthPerson()) {
            setViewVisibility(authIcon, View.VISIBLE);
        }

    }

    /**
     * Swaps the cover for the timeout layout and background, putting the title and description
     * into its two texts.
     */
    public void showTimeout() {
        setViewVisibility(timeOutLayout, View.VISIBLE);
        setViewVisibility(noOpenLayout, View.GONE);
        timeOutContent.setText(redPacket.getTitle());
        timeOutTips.setText(redPacket.getDescription());
        bgImage.setImageResource(R.mipmap.icon_red_packet_timeout_bg);
    }

    /**
     * Swaps the cover for the opened layout, with the amount and its unit text formatted by
     * ViewAnimator.formatAmount.
     */
    public void showOpened() {
        setViewVisibility(openLayout, View.VISIBLE);
        setViewVisibility(noOpenLayout, View.GONE);
        bgImage.setImageResource(R.mipmap.icon_red_packet_open_bg);
        redPacketValue.setText(ViewAnimator.formatAmount(
                redPacket.getAmount() + "",
                redPacket.getUnit_text(),
                "", "",
                48,
                14));
        openContent.setText(redPacket.getTitle());
        openStatus.setText(redPacket.getDescription());
    }

    /**
     * Validates the send form and submits it. Empty fields count as 0; text that is not an int, or
     * lies outside int range, makes Integer.parseInt throw NumberFormatException.
     */
    public void sendRedPacket() {
        int num = 0;
        if (!TextUtils.isEmpty(diamondNumInput.getText().toString())) {
            num = Integer.parseInt(diamondNumInput.getText().toString());
        }
        // Example: with min_amount 10 and input 5, a toast shows 10 and nothing is sent.
        if (num < redPacket.getMin_amount()) {
            showToast("" + redPacket.getMin_amount() + "");
            return;
        }
        int count = 0;
        if (!TextUtils.isEmpty(redPacketNumInput.getText().toString())) {
            count = Integer.parseInt(redPacketNumInput.getText().toString());
        }
        // Chat packets always go as one packet, so only non-chat counts are checked against
        // min_number to max_number, e.g. a range of 1-10 rejects 0 and 11.
        if(redPacket.isFromChat()) count = 1;
        if (!redPacket.isFromChat() && (count > redPacket.getMax_number() || count < redPacket.getMin_number())) {
            showToast("红包个数不符合");
            return;
        }
        String content = redPacketContentInput.getText().toString();
        // An empty message falls back to the hint, which onPacketOpened sets to the default title
        // when one is given.
        if (TextUtils.isEmpty(content)) {
            content = redPacketContentInput.getHint().toString();
        }

        // The send button stays disabled from here on; only onGrabEnd and the constructor enable
        // it.
        sendButton.setEnabled(false);
        sendButton.eB0(false, true);
        presenter.sendRedPacket(num, count, content);
    }

    /**
     * Shows the server's error_reason, copies diamond_amount into the cached user's diamond info
     * when that exists, and closes.
     */
    @Override
    public void onPacketReceived(RedPacket redPacket) {
        shouldReshow = false;
        showToast(redPacket.getError_reason());
        User user = presenter.getUser();
        if (user.getDiamond_info() != null) {
            user.getDiamond_info().setAmount(redPacket.getDiamond_amount());
        }
        dismiss();
    }

    /**
     * Undoes the disabling done in sendRedPacket.
     */
    @Override
    public void onGrabEnd() {
        if (sendButton != null) {
            sendButton.eB0(true,true);
            sendButton.setEnabled(true);
        }
    }

    /**
     * Copies the server limits into the held packet, where sendRedPacket reads them, and shows
     * them as hints, e.g. min 1 and max 10 give the count hint 1-10.
     */
    @Override
    public void onPacketOpened(RedPacket redPacket) {
        this.redPacket.setMin_amount(redPacket.getMin_amount());
        this.redPacket.setMin_number(redPacket.getMin_number());
        this.redPacket.setMax_amount(redPacket.getMax_amount());
        this.redPacket.setMax_number(redPacket.getMax_number());
        diamondNumInput.setHint(redPacket.getMin_amount() + "");
        redPacketNumInput.setHint(redPacket.getMin_number() + "-" + redPacket.getMax_number() + "");
        if (!TextUtils.isEmpty(redPacket.getDefault_title())) {
            redPacketContentInput.setHint(redPacket.getDefault_title());
        }
    }

    /**
     * Stops the animation. A null result leaves the dialog open with shouldReshow unchanged;
     * otherwise it shows error_reason and closes 100 ms later.
     */
    @Override
    public void onPacketSent(RedPacket result) {
        if (animator != null) {
            animator.cancel();
        }
        if(result == null) return;
        shouldReshow = false;
        if (result != null) {
            showToast(result.getError_reason());
        } else {
            showToast("");
        }

        openButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, 100);
    }

    /**
     * Clears shouldReshow at once and closes the dialog one second later.
     */
    @Override
    public void onGrabStart() {
        shouldReshow = false;
        openButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, 1000);
    }

    /**
     * Takes the server result as the held packet and re-enables the open button.
     */
    @Override
    public void onGrabSuccess(RedPacket result) {
        openButton.setEnabled(true);
        redPacket = result;
        if (resultCallback != null) {
            resultCallback.onResult(redPacket);
        } else {
            // Only on the EventBus path is a zero id filled from red_id; the callback receives the
            // packet exactly as returned.
            if(redPacket.getId() == 0){
                redPacket.setId(redPacket.getRed_id());
            }
            EventBus.getDefault().post(result);
        }

        User user = presenter.getUser();
        if (user.getDiamond_info() != null) {
            user.getDiamond_info().setAmount(result.getDiamond_amount());
        }
        // Group and family packets only refresh the detail link and keep the dialog open for it.
        if (redPacket.isFromFamily() || redPacket.isFromGroup()) {
            updateDetailButton(redPacket);
            return;
        }

        // Outside live scenes, an opened packet leads to its detail page
        if (!TextUtils.equals(redPacket.getScene(), "live")) {
            if (redPacket.getStatus() == 1) {
                shouldReshow = false;
                ServiceHub.getInstance().getRedPacketService().openUrl(redPacket.getClient_url());
                dismiss();
            }
        }
    }

    /**
     * Builds the layout, then picks the mode from the packet. The window is full width, wraps its
     * height and sets dimAmount 0, so the screen behind is not dimmed.
     */
    public RedPacketDialog(Context context, RedPacket redPacket) {
        super(context, R.style.base_dialog);
        // Starts true; the handlers above clear it before they close the dialog on purpose.
        shouldReshow = true;
        setContentView(R.layout.dialog_red_packet_layout);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.dimAmount = 0f;
        window.setAttributes(params);
        this.context = context;

        imagePresenter = new ImageLoader();

        // All views are looked up before the null check below, because dismiss reads
        // diamondNumInput's window token.
        bgImage = (ImageView) findViewById(R.id.iv_bg);
        sendRedPacketLayout = findViewById(R.id.rl_send_redpacket);
        redPacketNumLayout = findViewById(R.id.rl_redpacket_num);
        sendButton = (AnsenTextView) findViewById(R.id.tv_send_redpacket);
        sendButton.eB0(true,true);
        sendButton.setEnabled(true);
        diamondNumInput = (EditText) findViewById(R.id.et_diamond_num);
        redPacketNumInput = (EditText) findViewById(R.id.et_redpacket_num);
        redPacketContentInput = (EditText) findViewById(R.id.et_redpacket_content);
        timeOutLayout = findViewById(R.id.rl_time_out);
        topInfoLayout = findViewById(R.id.fl_top_info);
        userInfoLayout = findViewById(R.id.ll_user_info_container);
        closeButton = (ImageView) findViewById(R.id.iv_close);
        noOpenLayout = findViewById(R.id.rl_no_open);
        openButton = (ImageView) findViewById(R.id.iv_open);
        dimBackground = findViewById(R.id.view_bg);
        noOpenContent = (TextView) findViewById(R.id.tv_red_packet_no_open_content);
        timeOutContent = (TextView) findViewById(R.id.tv_red_packet_time_out_content);
        timeOutTips = (TextView) findViewById(R.id.tv_red_packet_time_out_tips);
        openLayout = findViewById(R.id.rl_open);
        openContent = (TextView) findViewById(R.id.tv_red_packet_open_content);
        redPacketValue = (TextView) findViewById(R.id.tv_red_packet_value);
        openStatus = (TextView) findViewById(R.id.tv_red_packet_open_status);
        seeDetailButton = (TextView) findViewById(R.id.tv_red_packet_see_open_detail);
        avatarBg = (ImageView) findViewById(R.id.iv_avatar_bg);
        avatar = (ImageView) findViewById(R.id.iv_avatar);
        authIcon = (ImageView) findViewById(R.id.iv_auth);
        nickName = (TextView) findViewById(R.id.tv_nick_name);
        fortuneLevel = (LevelView) findViewById(R.id.lv_fortune_level);
        userLevel = (LevelView) findViewById(R.id.lv_user_level);
        nobleIcon = (ImageView) findViewById(R.id.iv_noble);

        bgImage.setOnClickListener(clickListener);
        closeButton.setOnClickListener(clickListener);
        sendButton.setOnClickListener(clickListener);
        dimBackground.setOnClickListener(clickListener);
        openButton.setOnClickListener(clickListener);

        // A null packet closes the dialog straight away and skips the mode setup.
        if (redPacket == null) {
            shouldReshow = false;
            dismiss();
            return;
        }
        this.redPacket = redPacket;
        // presenter is only assigned in createPresenter, so that method must have run before this
        // line for the call to succeed.
        presenter.setRedPacket(redPacket);
        // Send mode hides the close button, leaving back, outside taps and the backdrop as ways
        // out. Other packets at status 2 or 3 open on the timeout view and any other status opens
        // on the cover, both with the sender info.
        if (redPacket.isSendRedPacket()) {
            showSendView(redPacket);
            setViewVisibility(closeButton, View.GONE);
        } else {
            if (redPacket.getStatus() == 2 ||
                    redPacket.getStatus() == 3) {
                showTimeout();
                showUserInfo();
            } else {
                showPacketCover(redPacket);
                showUserInfo();
            }
        }
        updateDetailButton(redPacket);
    }


    /**
     * Pulses the view down to 0.9 scale and alpha, then back up to 1 in 0.01 steps over 200 ms;
     * when it ends, the spin starts.
     */
    public void playScaleAnimation(View view) {
        animator = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("alpha", 1f, 0.9f, 0.9f,
                        0.91f, 0.92f, 0.93f, 0.94f, 0.95f, 0.96f, 0.97f, 0.98f, 0.99f, 1f),
                PropertyValuesHolder.ofFloat("scaleX", 1f, 0.9f, 0.9f,
                        0.91f, 0.92f, 0.93f, 0.94f, 0.95f, 0.96f, 0.97f, 0.98f, 0.99f, 1f),
                PropertyValuesHolder.ofFloat("scaleY", 1f, 0.9f, 0.9f,
                        0.91f, 0.92f, 0.93f, 0.94f, 0.95f, 0.96f, 0.97f, 0.98f, 0.99f, 1f));
        animator.setDuration(200);
        animator.start();
        // Added after start, which still delivers the end event to this listener.
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                rotateOpenButton();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Spins the open button around Y at 700 ms per turn, repeating up to 1000 more times (about
     * 700 s) unless rotateListener cancels it once the grab's answer arrives.
     */
    public void rotateOpenButton() {
        animator = ObjectAnimator.ofFloat(openButton, "rotationY", 0, 360);
        animator.setRepeatCount(1000);
        animator.setDuration(700);
        animator.start();
        animator.addListener(rotateListener);
    }

    /**
     * Hides the soft keyboard through the amount field's window token, closes, then sends a "red"
     * event with 0 and null through the navigator. It runs in every mode, so diamondNumInput must
     * already have been found.
     */
    @Override
    public synchronized void dismiss() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(diamondNumInput.getWindowToken(), 0);
        super.dismiss();
        ServiceFactory.getNavigator().sendEvent("red", 0, null);
    }

    /**
     * Creates the presenter once and returns the same instance on later calls.
     */
    @Override
    protected BasePresenter createPresenter() {
        if (presenter == null) {
            presenter = new RedPacketPresenter(this);
        }
        return presenter;
    }

    public interface RedPacketResultCallback {
        void onResult(RedPacket redPacket);
    }

    /**
     * Returns this so the call can be chained with show().
     */
    public RedPacketDialog setResultCallback(RedPacketResultCallback callback) {
        resultCallback = callback;
        return this;
    }

    /**
     * Builds a fresh dialog with the same packet on the current activity. With no activity it does
     * nothing, and an exception from show is logged rather than thrown.
     */
    @Override
    public void reshow() {
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        if (activity == null) {
            return;
        } else {
            try {
                new RedPacketDialog(activity, redPacket).show();
            } catch (Exception e) {
                MLog.d("morgan", "tryOnActivityDestroy  " + e.getMessage());
            }
        }
    }
}
