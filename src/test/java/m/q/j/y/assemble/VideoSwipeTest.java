/*
 * Covers the video page's user swipe and call handling under Robolectric against the test server.
 * Tests also edit the server's user and dialog records directly. Screens are reached by reading
 * the next intent the application started (started) and building it (opened). Views are found by
 * walking the tree with a predicate, and RecyclerViews are measured and laid out at 1080 by 1920
 * before their children are queried. Calls are created through the dialog service under one
 * account and delivered with push under another, so tests switch accounts with TestServer.login
 * between steps. tearDown closes any open CallDialog before stopping the server, so a dialog held
 * by the CallDialogManager singleton does not carry into the next test.
 */
package m.q.j.y.assemble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.app.calldialog.CallDialogManager;
import com.app.calldialog.dialog.CallDialog;
import com.app.controller.ServiceHub;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.User;
import com.app.player.MyVideoView;

import app.recommend.P2pVideoRecommendAdapter;

import java.util.function.Predicate;

import mqjy.server.MqjyServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import m.q.j.y.assemble.activity.MQJYAboutMeActivity;
import m.q.j.y.assemble.activity.MQJYAnchorEvaluateActivity;
import m.q.j.y.assemble.activity.MQJYP2pVideoActivity;
import m.q.j.y.assemble.activity.MQJYUserDetailActivity;
import m.q.j.y.assemble.activity.MQJYUserTransitionActivity;
import m.q.j.y.assemble.activity.MQJYVideoGoddessActivity;
import m.q.j.y.assemble.activity.MqjyChatActivity;

/**
 * The user video swipe opened from the video page, and the call rules not in CallTest: a call
 * during a call is refused, the rating keeps its stars and options, the video goddess application.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoSwipeTest {

    /**
     * A new server per test, so follows, calls and statuses written by one test are gone in the
     * next.
     */
    private MqjyServer server;

    @Before
    public void startServer() throws Exception {
        server = TestServer.start();
        TestServer.login(server, "13800000101");
    }

    @After
    public void stopServer() {
        // The manager is a singleton; the dialog is null when no call was shown, and closing one
        // that was shown keeps it from outliving the test.
        CallDialog window = CallDialogManager.getInstance().getCallDialog();
        if (window != null) {
            window.close();
        }
        // Settled after the close, so the close's work runs while the server is still up.
        TestServer.settle();
        TestServer.stop(server);
    }

    /** The screen the app asked to open last, checked to be of this type. */
    private static Intent started(Class<? extends Activity> type) {
        // Settling first lets a startActivity posted by the preceding click happen. Each call
        // consumes one queued intent, so successive calls check screens in the order they were
        // started; an empty queue fails with a NullPointerException.
        TestServer.settle();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static Activity opened(Class<? extends Activity> type) {
        // Built from the intent the app started, so the screen gets the extras the caller put in.
        Activity activity = Robolectric.buildActivity(type, started(type)).setup().get();
        TestServer.settle();
        return activity;
    }

    /** The first view in the tree that matches. */
    private static View find(View view, Predicate<View> match) {
        // Depth-first, parent before children, returning the first match; the instanceof check in
        // the loop condition keeps leaf views from being indexed as groups.
        if (match.test(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void layout(View view) {
        // EXACTLY specs fix the size at 1080 by 1920 whatever the layout asks for; until measure
        // and layout run, a RecyclerView has no children to find by position.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /** The page the swipe shows now. */
    private static View page(RecyclerView pager) {
        // Assumes a LinearLayoutManager. The page is the first item that is fully on screen;
        // mid-scroll there may be none, giving position -1 and a null view.
        LinearLayoutManager manager = (LinearLayoutManager) pager.getLayoutManager();
        return manager.findViewByPosition(manager.findFirstCompletelyVisibleItemPosition());
    }

    private static String nickname(View page) {
        return ((TextView) page.findViewById(R.id.tv_nickname)).getText().toString();
    }

    /** A finger moving up across the pager, quickly, as a swipe to the next page. */
    private static void swipeUp(RecyclerView pager) {
        // The gesture starts at 80% of the height and moves 60 px every 8 ms over ten steps,
        // lifting 600 px higher at 88 ms. On a 1920 px pager that is y 1536 to 936, fast and long
        // enough to count as a swipe to the next page.
        float x = pager.getWidth() / 2f;
        float y = pager.getHeight() * 0.8f;
        long t = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 8, MotionEvent.ACTION_MOVE, x, y - i * 60, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 88, MotionEvent.ACTION_UP, x, y - 600, 0));
        // Settled twice: once for the snap to the next page, and once for work that page starts on
        // arrival.
        TestServer.settle();
        TestServer.settle();
    }

    @Test
    public void aUserPickedOnTheVideoPageOpensTheSwipeAtThatUser() {
        // 老周 has a cover video
        server.user(104).put("cover_url", server.url() + "/files/cover.mp4");
        ServiceHub.getRouter().getRouter().openP2pVideo();
        Activity videoPage = opened(MQJYP2pVideoActivity.class);
        RecyclerView grid = (RecyclerView) find(videoPage.getWindow().getDecorView(),
                v -> v instanceof RecyclerView && ((RecyclerView) v).getAdapter() instanceof P2pVideoRecommendAdapter);
        layout(grid);
        // The seed data gives three recommended users. The click on position 1 must open the swipe
        // at that user, whose nickname is checked against user 103.
        assertEquals(3, grid.getAdapter().getItemCount());
        grid.getLayoutManager().findViewByPosition(1).performClick();

        Activity swipe = opened(MQJYUserTransitionActivity.class);
        // The pager is the first RecyclerView inside the swipe's widget, found by type because it
        // has no id of its own here.
        RecyclerView pager = (RecyclerView) find(swipe.findViewById(R.id.widget), v -> v instanceof RecyclerView);
        layout(swipe.getWindow().getDecorView());
        TestServer.settle();
        View first = page(pager);
        assertEquals(server.user(103).getString("nickname"), nickname(first));

        swipeUp(pager);
        View next = page(pager);
        assertEquals(server.user(104).getString("nickname"), nickname(next));
        // One player view is shared across pages and moved into the shown page's container;
        // finding it there, playing, with this user's URL, shows it followed the swipe.
        MyVideoView player = (MyVideoView) find(next.findViewById(R.id.container), v -> v instanceof MyVideoView);
        assertNotNull("the shared player moved into the shown page", player);
        assertTrue(player.isPlaying());
        assertEquals(server.user(104).getString("cover_url"), player.getUrl());

        // follow, chat and profile of the user on the page
        next.findViewById(R.id.iv_follow).performClick();
        TestServer.settle();
        final User[] seen = new User[1];
        // The follow is read back through the user list service rather than from the page, so it
        // checks what the server stored.
        ServiceHub.getUserListService().loadUser("104", new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User user) {
                seen[0] = user;
            }
        });
        TestServer.settle();
        assertTrue(seen[0].isFollowing());

        next.findViewById(R.id.tv_chat).performClick();
        // Each started() consumes the intent the tap produced, so the chat and profile taps are
        // checked in the order they happened.
        started(MqjyChatActivity.class);
        next.findViewById(R.id.iv_avatar).performClick();
        started(MQJYUserDetailActivity.class);

        next.findViewById(R.id.view_top_left).performClick();
        // The top-left control closes the swipe screen.
        assertTrue(swipe.isFinishing());
    }

    /** A call from the logged-in user to another through the dialog service; its id. */
    private static String call(int to) {
        // The call request is sent first; a dialog record naming the receiver is then saved, and
        // the id assigned to it is returned. If the save callback does not fire, saved[0] stays
        // null and this throws.
        ServiceHub.getDialogService().startCallRequest(to, "video", "user_detail", new RequestDataCallback<BaseProtocol>());
        TestServer.settle();
        AgoraDialog dialog = new AgoraDialog();
        User receiver = new User();
        receiver.setId(to);
        dialog.setReceiver(receiver);
        final AgoraDialog[] saved = new AgoraDialog[1];
        ServiceHub.getDialogService().saveAgoraDialog(dialog, new RequestDataCallback<AgoraDialog>() {
            @Override
            public void dataCallback(AgoraDialog d) {
                saved[0] = d;
            }
        });
        TestServer.settle();
        return saved[0].getId();
    }

    /** The called phone gets the stored call, as the push channel hands it over. */
    private static void push(String id) {
        // When a dialog is already active, the id is passed to its markRecentlyClosed with false
        // before the stored call is loaded and shown through the manager.
        if (CallDialog.activeDialog != null) {
            CallDialog.activeDialog.markRecentlyClosed(id, false);
        }
        ServiceHub.getDialogService().loadAgoraDialog(id, new RequestDataCallback<AgoraDialog>() {
            @Override
            public void dataCallback(AgoraDialog dialog) {
                CallDialogManager.getInstance().showDialog(dialog);
            }
        });
        TestServer.settle();
    }

    private static View button(String label) {
        // Matches on the exact label inside the current call dialog's layout, and returns null
        // when no dialog view carries that text.
        return find(CallDialogManager.getInstance().getCallDialog().getLayout(),
                v -> v instanceof TextView && label.equals(((TextView) v).getText().toString()));
    }

    @Test
    public void aCallComingInDuringACallIsRefused() {
        // Each of the three accounts logs in once before any call is made; then 101 calls 102 and
        // 103 calls 102.
        TestServer.login(server, "13800000102");
        TestServer.login(server, "13800000103");
        TestServer.login(server, "13800000101");
        String first = call(102);
        TestServer.login(server, "13800000103");
        String second = call(102);
        TestServer.login(server, "13800000102");
        // An activity is set up while logged in as the callee, so the pushed calls arrive with
        // that account's screen in front.
        Robolectric.buildActivity(MQJYAboutMeActivity.class).setup();
        TestServer.settle();
        push(first);
        button("接听").performClick();
        TestServer.settle();

        // The second call arrives while the first is answered. The manager keeps the first as
        // current, reports busy, and shows the in-call toast.
        push(second);
        assertEquals(first, CallDialogManager.getInstance().getCurrentDialog().getId());
        assertTrue(CallDialogManager.getInstance().checkBusy());
        assertEquals("正在视频通话中，请稍后再试", ShadowToast.getTextOfLatestToast());

        // After hanging up, nothing is current: the refused second call was dropped, not queued
        // behind the first.
        button("挂断").performClick();
        TestServer.settle();
        assertFalse(CallDialogManager.getInstance().isDialogBusy());
        assertNull("the refused call did not wait for the first to end", CallDialogManager.getInstance().getCurrentDialog());
    }

    @Test
    public void theRatingKeepsTheChosenStarsAndThatLevelsOptions() {
        TestServer.login(server, "13800000102");
        TestServer.login(server, "13800000101");
        String id = call(102);
        ServiceHub.getRouter().getRouter().openAnchorEvaluate(id);
        Activity rating = opened(MQJYAnchorEvaluateActivity.class);
        ((ViewGroup) rating.findViewById(R.id.ratingBar)).getChildAt(2).performClick();
        RecyclerView options = (RecyclerView) rating.findViewById(R.id.recyclerview);
        layout(options);
        // Level 3 offers one option; tapping it stores option_ids as "3,", a comma-terminated
        // list.
        assertEquals(1, options.getAdapter().getItemCount());
        options.getLayoutManager().findViewByPosition(0).performClick();
        ((TextView) rating.findViewById(R.id.et_content)).setText("信号不太好");
        rating.findViewById(R.id.tv_commit).performClick();
        TestServer.settle();
        // The rating is stored on the call's own record on the server, under "comment".
        JSONObject comment = server.dialog(Integer.parseInt(id)).getJSONObject("comment");
        assertEquals(3, comment.getIntValue("level"));
        assertEquals("3,", comment.getString("option_ids"));
        assertEquals("信号不太好", comment.getString("content"));
        assertTrue(rating.isFinishing());
    }

    @Test
    public void aWomanAppliesAsVideoGoddessOnceRealPersonAuthIsPassed() {
        TestServer.login(server, "13800000103");
        // The controller is kept so the page can be paused and resumed later, which makes it load
        // the real-person state again.
        ActivityController<MQJYVideoGoddessActivity> controller = Robolectric.buildActivity(MQJYVideoGoddessActivity.class).setup();
        TestServer.settle();
        Activity page = controller.get();
        TextView apply = (TextView) page.findViewById(R.id.tv_apply);
        assertEquals("申请入驻", apply.getText().toString());
        apply.performClick();
        TestServer.settle();
        assertEquals("请先完成真人认证", ShadowToast.getTextOfLatestToast());
        // Without a passed real-person review, applying only shows the prompt and writes no
        // goddess status to the server.
        assertFalse(server.user(103).containsKey("video_goddess_status"));

        // the real-person review passes while the auth screen is open
        server.user(103).put("real_person_status", 1);
        controller.pause().resume();
        TestServer.settle();
        assertEquals("已认证", ((TextView) page.findViewById(R.id.tv_real_person_status)).getText().toString());
        apply.performClick();
        TestServer.settle();
        // Applying now stores status 0 on the server, and the button switches to its pending label
        // and is disabled.
        assertEquals(0, server.user(103).getIntValue("video_goddess_status"));
        assertEquals("审核中", apply.getText().toString());
        assertFalse(apply.isEnabled());
    }
}
