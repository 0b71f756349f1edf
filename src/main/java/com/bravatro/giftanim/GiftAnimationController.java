/*
 * Queues incoming gift messages and shows them in a vertical container of four GiftAnimView slots,
 * plus one SVGA view that plays queued animation URLs one at a time. enqueue either merges a
 * message into the slot already showing the same gift or queues it, starting a 500 ms Timer. Each
 * tick refreshes slots on the timer thread, retiring expired ones, then sends message 1001 so that
 * processQueue fills a free slot and starts the next SVGA. bindContainer must run before anything
 * shows; the SVGA view's tag holds its state, 0 idle and 1 playing.
 */
package com.bravatro.giftanim;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.app.model.CustomerCallback;
import com.app.svga.SVGAImageView;
import com.app.util.MLog;
import com.app.widget.MagicTextView;
import com.opensource.svgaplayer.SVGACallback;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class GiftAnimationController {
    private Context context;
    private LinearLayout giftLayout;
    private SVGAImageView svgaGift;

    private Timer timer;
    private TimerTask timerTask;
    /**
     * Not used for locking; the exit-animation end callback and the other methods lock on the
     * controller itself.
     */
    private Object lock = new Object();
    /**
     * Messages waiting for a free slot; priority messages go to the head, and processQueue always
     * takes index 0.
     */
    private ArrayList<GiftMessage> pendingMessages = new ArrayList();
    /**
     * SVGA URLs, each already carrying a frameSize parameter, played in insertion order; filled
     * for every enqueued message that has an SVGA URL, including ones merged into a shown slot.
     */
    private ArrayList<String> pendingSvgaUrls = new ArrayList<>();

    /**
     * Built with the no-argument constructor, so processQueue runs on the thread that created the
     * controller; the timer thread only sends what 1001 here.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1001) {
                processQueue();
            }
        }
    };

    public GiftAnimationController(Context context) {
        this.context = context;
    }

    /**
     * Returns false, changing nothing, when root has no ll_gift_parent or that layout is
     * horizontal. A different SVGA view replaces the old one, which is stopped first; the new one
     * starts idle (tag 0) and invisible. Rebinding the same layout returns at once and keeps its
     * slots as they are.
     */
    public synchronized boolean bindContainer(ViewGroup root) {
        LinearLayout layout = root.findViewById(R.id.ll_gift_parent);
        SVGAImageView svgaImageView = root.findViewById(R.id.svga_gift);
        if (layout == null || layout.getOrientation() == LinearLayout.HORIZONTAL) {
            return false;
        }
        if (svgaGift != svgaImageView) {
            if (svgaGift != null) {
                svgaGift.stopAnimation(true);
                svgaGift = null;
            }
            svgaGift = svgaImageView;
            svgaGift.stopAnimation(true);
            svgaGift.setTag(0);
            svgaGift.setVisibility(View.INVISIBLE);
        }
        if (giftLayout == layout) {
            return true;
        }
        layout.setVisibility(View.VISIBLE);
        giftLayout = layout;
        // A layout already holding four children is reused: each child is cast to GiftAnimView,
        // cleared and hidden instead of being recreated. Otherwise four new slots are appended.
        if (giftLayout.getChildCount() == 4) {
            for (int i = 0; i < giftLayout.getChildCount(); i++) {
                GiftAnimView giftAnimView = (GiftAnimView) giftLayout.getChildAt(i);
                giftAnimView.setAnimMessage((GiftMessage) null);
                giftAnimView.setVisibility(View.INVISIBLE);
            }
            return true;
        }
        for (int i2 = 0; i2 < 4; i2++) {
            GiftAnimView newView = new GiftAnimView(this.context);
            newView.setVisibility(View.INVISIBLE);
            giftLayout.addView(newView);
        }
        return true;
    }

    /**
     * A slot showing the same gift absorbs the message through mergeMessage; otherwise it waits in
     * pendingMessages. The SVGA URL is queued in both cases, so a repeated gift with an SVGA plays
     * its animation again even while it shares a slot.
     */
    public synchronized void enqueue(GiftMessage message) {
        GiftAnimView matchingView = findViewFor(message);
        if (!TextUtils.isEmpty(message.getSvgaUrl())) {
            pendingSvgaUrls.add(GiftSvgaUtil.buildSvgaUrl(message));
        }
        if (matchingView != null) {
            mergeMessage(matchingView, message);
        } else {
            if (message.getPriority()) {
                this.pendingMessages.add(0, message);
            } else {
                this.pendingMessages.add(message);
            }
            // A timer is created only when none runs; after release nulls context, queued messages
            // wait without one.
            if (this.timer == null && this.context != null) {
                startTimer();
            }
        }
    }

    /**
     * Adds an incoming gift onto the message a slot already shows. A real message copies its combo
     * and adds its count when positive, while null (a queued duplicate from processQueue) adds 1;
     * for example, a shown count of 3 plus an incoming count of 2 becomes 5. Nothing happens if
     * the slot holds no message.
     */
    private synchronized void mergeMessage(GiftAnimView giftAnimView, GiftMessage giftMessage) {
        GiftMessage animMessage = giftAnimView.getAnimMessage();
        if (animMessage == null) {
            return;
        }
        if (giftMessage != null) {
            animMessage.setCombo(giftMessage.getCombo());
            if (giftMessage.getCount() > 0) {
                animMessage.setCount(animMessage.getCount() + giftMessage.getCount());
            }
        } else {
            animMessage.setCount(animMessage.getCount() + 1);
        }
        animMessage.setLastUpdateTime(System.currentTimeMillis());
        // Only when numberChanged was set is the flag cleared and the number label redrawn as "x"
        // plus its tag, with a scale animation.
        if (animMessage.getNumberChanged()) {
            animMessage.setNumberChanged(false);
            animMessage.setLastUpdateTime(System.currentTimeMillis());
            MagicTextView magicTextView = (MagicTextView) giftAnimView.findViewById(R.id.mtv_gift_num);
            magicTextView.setText("x" + magicTextView.getTag());
            giftAnimView.playScaleAnimation(magicTextView);
        }
    }

    /**
     * Called from refreshViews on the timer thread, so the animation is started by posting to the
     * layout's UI thread. The message is read here, before refreshViews clears the slot, so the
     * posted runnable can still mark it animating.
     */
    private synchronized void playExitAnimation(GiftAnimView giftAnimView) {
        if (this.giftLayout == null) {
            return;
        }
        Animation exitAnimation = AnimationUtils.loadAnimation(this.context, R.anim.anim_gift_out);
        exitAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationRepeat(Animation animation) {
            }

            // Hides the slot once the exit ends, then checks under the controller lock, like the
            // timer and queue methods, whether the timer can stop.
            public void onAnimationEnd(Animation animation) {
                synchronized (GiftAnimationController.this) {
                    giftAnimView.setVisibility(View.INVISIBLE);
                    stopTimerIfIdle();
                }
            }

            public void onAnimationStart(Animation animation) {
            }
        });
        final GiftMessage animMessage = giftAnimView.getAnimMessage();
        this.giftLayout.post(new Runnable() {
            public void run() {
                giftAnimView.startAnimation(exitAnimation);
                if (animMessage != null) {
                    animMessage.setAnimating(true);
                }
            }
        });
    }

    /**
     * Cancels the timer only when both queues are empty and no slot is VISIBLE; the next enqueue
     * then starts a new one.
     */
    private void stopTimerIfIdle() {
        if (this.pendingMessages.size() == 0 && this.pendingSvgaUrls.size() == 0 && allViewsHidden() && this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }
    }

    /**
     * Without a bound layout this reports false, so the timer keeps running; a layout with no
     * children counts as all hidden. The literal 0 is View.VISIBLE.
     */
    private boolean allViewsHidden() {
        if (this.giftLayout == null) {
            return false;
        }
        for (int i = 0; i < this.giftLayout.getChildCount(); i++) {
            if (this.giftLayout.getChildAt(i).getVisibility() == 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Schedules the tick with no delay and a 500 ms period. Each tick refreshes slots and sends
     * 1001 only while something is queued; once reset clears the handler, ticks stop sending.
     */
    private synchronized void startTimer() {
        this.timer = new Timer();
        this.timerTask = new TimerTask() {
            public void run() {
                MLog.d("gift_task", "礼物定时任务活着");
                refreshViews();
                if ((pendingMessages.size() > 0 || pendingSvgaUrls.size() > 0) && handler != null) {
                    handler.sendEmptyMessage(1001);
                }
            }
        };
        try {
            this.timer.schedule(timerTask, 0, 500);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves the queue head into slot i if that slot holds no message, returning whether it did.
     * Callers must make sure pendingMessages is non-empty and i is a valid child index.
     */
    public boolean showPendingAt(int i) {
        if (this.giftLayout == null) {
            return false;
        }
        GiftAnimView giftAnimView = (GiftAnimView) this.giftLayout.getChildAt(i);
        if (giftAnimView.getAnimMessage() != null) {
            return false;
        }
        bindMessage(this.pendingMessages.remove(0), giftAnimView);
        return true;
    }

    /**
     * Runs on the timer thread each tick. Slots without a message are hidden through a post to
     * their UI thread; expired slots get an exit animation and lose their message, which frees
     * them for showPendingAt.
     */
    public synchronized void refreshViews() {
        if (this.giftLayout != null) {
            if (this.giftLayout.getChildCount() != 0) {
                for (int i = 0; i < this.giftLayout.getChildCount(); i++) {
                    GiftAnimView giftAnimView = (GiftAnimView) this.giftLayout.getChildAt(i);
                    if (giftAnimView.getAnimMessage() == null) {
                        giftAnimView.post(new Runnable() {
                            public void run() {
                                giftAnimView.setVisibility(View.INVISIBLE);
                            }
                        });
                    }
                    if (giftAnimView.isExpired()) {
                        playExitAnimation(giftAnimView);
                        // Cleared only after playExitAnimation has captured the message; in the
                        // other order the posted runnable would find null and never set the
                        // animating flag.
                        giftAnimView.setAnimMessage((GiftMessage) null);
                    }
                }
            }
        }
    }

    /**
     * Returns the first slot whose isSameGift accepts the message, or null when there is no layout
     * or no slot.
     */
    private GiftAnimView findViewFor(GiftMessage giftMessage) {
        if (this.giftLayout == null || this.giftLayout.getChildCount() == 0) {
            return null;
        }
        for (int i = 0; i < this.giftLayout.getChildCount(); i++) {
            GiftAnimView giftAnimView = (GiftAnimView) this.giftLayout.getChildAt(i);
            if (giftAnimView.isSameGift(giftMessage)) {
                return giftAnimView;
            }
        }
        return null;
    }

    private void bindMessage(GiftMessage giftMessage, GiftAnimView giftAnimView) {
        giftAnimView.setAnimMessage(giftMessage);
        giftAnimView.setVisibility(View.VISIBLE);
        giftAnimView.playEnterAnimation();
    }

    /**
     * Plays the head of pendingSvgaUrls once on the given view, marking the tag 1 while busy.
     * Finishing, or a load reporting -1, sets the tag back to 0 so a later tick plays the next
     * URL. Callers must make sure the queue is non-empty.
     */
    public void playSvga(SVGAImageView svgaImageView) {
        svgaImageView.stopAnimation(true);
        svgaImageView.setLoops(1);
        svgaImageView.setCallback(new SVGACallback() {

            @Override
            public void onFinished() {
                svgaImageView.setTag(0);
            }

            @Override
            public void onStep(int i, double v) {

            }

            @Override
            public void onRepeat() {

            }

            @Override
            public void onPause() {

            }
        });
        svgaImageView.setTag(1);
        String svgaUrl = pendingSvgaUrls.remove(0);
        MLog.d("gift", " svga " + svgaUrl + " ;framesize=" + GiftSvgaUtil.parseFrameSize(svgaUrl));
        // The frame size is read back from the frameSize parameter that buildSvgaUrl appended in
        // enqueue.
        svgaImageView.loadAndPlay(svgaUrl, GiftSvgaUtil.parseFrameSize(svgaUrl), new CustomerCallback() {
            @Override
            public void customerCallback(int i) {
                if (i == -1) {
                    svgaImageView.setTag(0);
                } else {
                    svgaImageView.setVisibility(View.VISIBLE);
                }
                // If the tag reads 2 by the time loading reports back, playback is stopped and the
                // view returns to idle.
                if (svgaImageView.getTag() != null && (Integer) svgaImageView.getTag() == 2) {
                    svgaImageView.stopAnimation(true);
                    svgaImageView.setTag(0);
                }
            }
        });
    }

    /**
     * Runs on the handler thread for each 1001 message. A queued head that matches a shown gift is
     * dropped and counted as one more on that slot; otherwise slots are tried from the last child
     * down, stopping at the first that accepts the head, so at most one message is placed per
     * call. An SVGA starts only when the view's tag is 0 or 2.
     */
    public synchronized void processQueue() {
        if (this.listener != null) {
            this.listener.tick();
        }
        if (this.pendingMessages.size() > 0) {
            GiftAnimView matchingView = findViewFor(this.pendingMessages.get(0));
            if (matchingView != null) {
                this.pendingMessages.remove(0);
                mergeMessage(matchingView, null);
            } else if (this.giftLayout != null) {
                for (int childCount = this.giftLayout.getChildCount() - 1; childCount >= 0 && !showPendingAt(childCount); childCount--) {
                }
            }
        }
        if (this.svgaGift != null && pendingSvgaUrls.size() > 0) {
            int intValue = (Integer) this.svgaGift.getTag();
            if (intValue == 0 || intValue == 2) {
                playSvga(this.svgaGift);
            }
        }
    }

    /**
     * Told once per processQueue call, before the queues are touched; reset clears it.
     */
    public TickListener listener;

    public void setListener(TickListener listener) {
        this.listener = listener;
    }

    /**
     * Cancels the timer, drops queued messages and removes every slot, swallowing any exception.
     * Nulling context stops enqueue from starting a new timer; queued SVGA URLs and the handler
     * are left for reset.
     */
    public void release() {
        try {
            if (timer != null) {
                try {
                    timer.purge();
                    timer.cancel();
                } catch (Exception ignored) {
                }
                timer = null;
            }
            pendingMessages.clear();
            if (giftLayout != null) {
                giftLayout.removeAllViews();
            }
            context = null;
        } catch (Exception ignored) {
        }

    }

    /**
     * Clears both queues, stops and hides the SVGA view, removes and hides the slots, then calls
     * release. giftLayout is nulled first, so release skips its own removeAllViews. Removing
     * pending 1001 messages and nulling the handler keeps later ticks from reaching processQueue.
     */
    public synchronized void reset() {
        if (pendingMessages != null) {
            pendingMessages.clear();
        }

        if (pendingSvgaUrls != null) {
            pendingSvgaUrls.clear();
        }

        if (svgaGift != null) {
            svgaGift.setCallback(null);
            svgaGift.stopAnimation(true);
            svgaGift.setTag(0);
            svgaGift.setVisibility(View.GONE);
        }

        if (giftLayout != null) {
            giftLayout.removeAllViews();
            giftLayout.setVisibility(View.GONE);
        }

        giftLayout = null;
        listener = null;
        release();

        if (timerTask != null) {
            try {
                timerTask.cancel();
            } catch (Exception e) {
            }
            timerTask = null;
        }

        if (handler != null) {
            handler.removeMessages(1001);
            handler = null;
        }
    }

    /**
     * Hook called at the start of every processQueue run.
     */
    public interface TickListener {
        void tick();
    }
}
