/*
 * Drives calls between seed users of a local MqjyServer through the app's call manager, call
 * window, dialog service and push connection. Tests switch the logged-in user with
 * TestServer.login, so one process plays first the caller and then the called phone, and an
 * activity from screen() or the router hosts the window. Calls are made through the UI or the
 * dialog service, or posted to the server under another user's session id. Checks cover the
 * window's buttons and state and the server's stored dialog record. connect() and until() poll
 * with settle until pushes arrive, and @After logs out and closes any window.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.app.activity.BaseActivity;
import com.app.calldialog.CallDialogManager;
import com.app.calldialog.dialog.CallDialog;
import com.app.controller.ServiceHub;
import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.ClientConfigP;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.User;
import com.app.service.UserServiceFacade;

import androidx.recyclerview.widget.RecyclerView;

import app.recommend.P2pVideoRecommendAdapter;

import mqjy.server.MqjyServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import m.q.j.y.assemble.activity.MQJYAboutMeActivity;
import m.q.j.y.assemble.activity.MQJYAnchorEvaluateActivity;
import m.q.j.y.assemble.activity.MQJYP2pVideoActivity;
import m.q.j.y.assemble.activity.MQJYSpeedDatingActivity;
import m.q.j.y.assemble.activity.MQJYVideoGoddessActivity;
import m.q.j.y.assemble.activity.au.CallRecordAuActivity;

/**
 * Calls between two seed users through the call manager, its window and the dialog service: the
 * caller's window waits, the other side's phone hears of the call through its push channel, answers,
 * hangs up and rates; a second caller waits in the queue; the caller's window follows what the other
 * side does on its phone.
 */
@RunWith(RobolectricTestRunner.class)
public class CallTest {

    private MqjyServer server;

    @Before
    public void startServer() throws Exception {
        // Each test gets a new server, so call ids start over; the markRecentlyClosed calls below
        // rely on this.
        server = TestServer.start();
        // both sides are online
        TestServer.login(server, "13800000102");
        // 102 and 103 are logged in before every test; nobodyCanCallAnOfflineUser relies on 104
        // not being among them.
        TestServer.login(server, "13800000103");
    }

    @After
    public void stopServer() {
        // Logout comes first, before the window is closed and the server stops.
        UserServiceFacade.getInstance().onUserLogout();
        CallDialog window = CallDialogManager.getInstance().getCallDialog();
        // The window is null when a test never opened one, as in the offline call.
        if (window != null) {
            window.close();
        }
        TestServer.settle();
        TestServer.stop(server);
    }

    private static Activity screen() {
        // An intent built on the RuntimeData context; the activity only hosts the call window and
        // receives the intent for the rating screen.
        Intent intent = new Intent(RuntimeData.getInstance().getContext(), MQJYAboutMeActivity.class);
        Activity activity = Robolectric.buildActivity(MQJYAboutMeActivity.class, intent).setup().get();
        TestServer.settle();
        return activity;
    }

    private static User user(int id) {
        // A User with only its id set, which is enough to name the other side of a call.
        User user = new User();
        user.setId(id);
        return user;
    }

    /** The logged-in phone's push channel connects, as after login, and brings what waits for it. */
    private static void connect(String... ids) {
        // every test's stand-in numbers its calls from the start again: these are no late pushes
        for (String id : ids) {
            // Skipped when no window is active; otherwise each given id is marked on the active
            // window.
            if (CallDialog.activeDialog != null) {
                CallDialog.activeDialog.markRecentlyClosed(id, false);
            }
        }
        // onUserLogin starts the push channel; until() then waits for both a connection and a call
        // window, which appears once a waiting call is pushed.
        UserServiceFacade.getInstance().onUserLogin();
        until(new java.util.concurrent.Callable<Boolean>() {
            @Override
            public Boolean call() {
                return UserServiceFacade.getInstance().isConnected() && CallDialogManager.getInstance().getCallDialog() != null;
            }
        });
    }

    /** Waits (a few seconds at most) until the pushes have done what is checked. */
    private static void until(java.util.concurrent.Callable<Boolean> done) {
        try {
            // At most 20 settles, stopping as soon as done returns true; one more settle runs
            // afterwards even on a timeout, and the caller's own assert reports the failure.
            for (int i = 0; i < 20 && !done.call(); i++) {
                TestServer.settle();
            }
            TestServer.settle();
        } catch (Exception e) {
            // Callable.call declares Exception, so an error in the check is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }

    /** A call from the logged-in user to another, made through the dialog service. */
    private static String call(int to) {
        // Asks the server to start the call, then saves an AgoraDialog with only the receiver set;
        // the id returned is the one the server assigned on save.
        ServiceHub.getDialogService().startCallRequest(to, "voice", "user_detail", new RequestDataCallback<BaseProtocol>());
        TestServer.settle();
        AgoraDialog dialog = new AgoraDialog();
        dialog.setReceiver(user(to));
        final AgoraDialog[] saved = new AgoraDialog[1];
        ServiceHub.getDialogService().saveAgoraDialog(dialog, new RequestDataCallback<AgoraDialog>() {
            @Override
            public void dataCallback(AgoraDialog d) {
                saved[0] = d;
            }
        });
        TestServer.settle();
        // saved[0] is set only if the save replies during the settle; otherwise this line throws
        // NullPointerException.
        return saved[0].getId();
    }

    private static View button(String label) {
        // Searches the current window's layout; this throws if the manager has no window.
        ViewGroup layout = CallDialogManager.getInstance().getCallDialog().getLayout();
        return find(layout, label);
    }

    private static View find(View view, String label) {
        // Exact text match, depth first; returns null when nothing shows the label.
        if (view instanceof TextView && label.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void oneUserCallsAnotherWhoAnswersHangsUpAndRates() {
        TestServer.login(server, "13800000101");
        screen();
        ServiceHub.getChatService().startCall(user(102), "video");
        TestServer.settle();
        CallDialog caller = CallDialogManager.getInstance().getCallDialog();
        assertTrue(caller.isShowing());
        // The window saves the call as it opens, and the id is the key into the server's dialog
        // store.
        String id = CallDialogManager.getInstance().getCurrentDialog().getId();
        assertNotNull("the window saved the call on the server", id);
        assertEquals("calling", server.dialog(Integer.parseInt(id)).getString("status"));
        assertNotNull(button("取消"));

        // the called phone: the caller's window is not on it
        caller.close();
        caller.markRecentlyClosed(id, false);
        TestServer.settle();
        // From here the app acts as 102, the called side.
        TestServer.login(server, "13800000102");
        Activity activity = screen();
        // Connecting brings the waiting call as a push, which opens the incoming window.
        connect(id);
        CallDialog incoming = CallDialogManager.getInstance().getCallDialog();
        assertTrue(incoming.isShowing());
        assertNotNull(find(incoming.getLayout(), "邀请你视频通话"));

        // Answering sets the server record to accept and swaps the buttons for hang-up.
        button("接听").performClick();
        TestServer.settle();
        assertEquals("accept", server.dialog(Integer.parseInt(id)).getString("status"));
        assertNotNull(button("挂断"));

        button("挂断").performClick();
        // Hanging up starts the rating screen from the host activity and leaves the manager free
        // for another call.
        Intent rating = shadowOf(activity).getNextStartedActivity();
        assertEquals(MQJYAnchorEvaluateActivity.class.getName(), rating.getComponent().getClassName());
        assertFalse(CallDialogManager.getInstance().isDialogBusy());

        Activity evaluate = Robolectric.buildActivity(MQJYAnchorEvaluateActivity.class, rating).setup().get();
        TestServer.settle();
        // By the time the rating screen has loaded, the call is recorded as closed on the server.
        assertEquals("closed", server.dialog(Integer.parseInt(id)).getString("status"));
        // The rating screen names the caller, 101, matching the server's user record.
        assertEquals(server.user(101).getString("nickname"), ((TextView) evaluate.findViewById(R.id.tv_nickname)).getText().toString());
        // Committing without changing anything stores a comment from user 102 with level 5, so 5
        // is the rating preselected on that screen.
        evaluate.findViewById(R.id.tv_commit).performClick();
        TestServer.settle();
        JSONObject comment = server.dialog(Integer.parseInt(id)).getJSONObject("comment");
        assertNotNull("the rating is stored with the call", comment);
        assertEquals(102, comment.getIntValue("user_id"));
        assertEquals(5, comment.getIntValue("level"));
    }

    private static RecyclerView grid(View view) {
        // The grid is found by its adapter class, depth first.
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() instanceof P2pVideoRecommendAdapter) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = grid(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aCallStartsFromTheVideoPagesGrid() {
        TestServer.login(server, "13800000104");
        // 104 logs in first so it is online; 101 logs in last and becomes the acting user and
        // caller.
        TestServer.login(server, "13800000101");
        ServiceHub.getRouter().getRouter().openP2pVideo();
        // The router's intent is read from the application's queue of started activities.
        Activity page = opened(MQJYP2pVideoActivity.class);
        RecyclerView rows = grid(page.getWindow().getDecorView());
        // Laid out at 1080x1920 so the first row has a view whose call button can be clicked.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        assertTrue(rows.getAdapter().getItemCount() > 0);

        rows.getLayoutManager().findViewByPosition(0).findViewById(R.id.iv_call).performClick();
        TestServer.settle();
        AgoraDialog call = CallDialogManager.getInstance().getCurrentDialog();
        assertTrue(CallDialogManager.getInstance().getCallDialog().isShowing());
        JSONObject stored = server.dialog(Integer.parseInt(call.getId()));
        // The stored call runs from 101 to the first card's user, with type video.
        assertEquals(101, stored.getIntValue("sender_id"));
        assertEquals(call.getReceiver().getId(), stored.getIntValue("receiver_id"));
        assertEquals("video", stored.getString("type"));
    }

    private static Activity opened(Class<? extends Activity> type) {
        TestServer.settle();
        // Reads from the application's shadow, not an activity's; opened() fails if nothing was
        // started or the class differs.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        TestServer.settle();
        return activity;
    }

    @Test
    public void speedDatingWaitsForAMatch() {
        TestServer.login(server, "13800000101");
        // 101 joins the match queue before the page opens, so the page finds it waiting.
        ServiceHub.getDialogService().matchSpeedDating("video", new RequestDataCallback<>());
        TestServer.settle();
        ServiceHub.getRouter().getRouter().openSpeedDating("video");
        Activity dating = opened(MQJYSpeedDatingActivity.class);
        assertFalse(dating.isFinishing());
        // The title starts with the waiting text and the background button is shown; tapping that
        // button finishes the page.
        assertTrue(((TextView) dating.findViewById(R.id.tv_title_tip)).getText().toString().startsWith("速配"));
        assertEquals(View.VISIBLE, dating.findViewById(R.id.tv_backend).getVisibility());
        dating.findViewById(R.id.tv_backend).performClick();
        TestServer.settle();
        assertTrue(dating.isFinishing());
    }

    @Test
    public void theWaitingUserSeesTheMatchedPartner() {
        TestServer.login(server, "13800000101");
        // 101 waits first, then 102 joins and is matched; back as 101, the page shows the match
        // and the partner's nickname.
        ServiceHub.getDialogService().matchSpeedDating("video", new RequestDataCallback<>());
        TestServer.settle();
        TestServer.login(server, "13800000102");
        ServiceHub.getDialogService().matchSpeedDating("video", new RequestDataCallback<>());
        TestServer.settle();
        TestServer.login(server, "13800000101");
        ServiceHub.getRouter().getRouter().openSpeedDating("video");
        Activity dating = opened(MQJYSpeedDatingActivity.class);
        assertTrue(((TextView) dating.findViewById(R.id.tv_title_tip)).getText().toString().startsWith("匹配成功"));
        assertEquals("阿杰 和你匹配成功", ((TextView) dating.findViewById(R.id.tv_someone_calling)).getText().toString());
    }

    @Test
    public void theGoddessListAndTheAuCallRecordOpenFromTheRouter() {
        TestServer.login(server, "13800000101");
        ServiceHub.getRouter().getRouter().openVideoGoddess();
        assertFalse(opened(MQJYVideoGoddessActivity.class).isFinishing());
        ClientConfigP au = new ClientConfigP();
        // The auth flag is on only while openCallRecord runs, so the router picks the Au record
        // screen; it is set to null before opened() builds the screen.
        au.setIs_auth_version(true);
        ServiceHub.getChatService().put("auth_version", au);
        ServiceHub.getRouter().getRouter().openCallRecord();
        ServiceHub.getChatService().put("auth_version", null);
        assertFalse(opened(CallRecordAuActivity.class).isFinishing());
    }

    @Test
    public void aSecondIncomingCallWaitsUntilTheFirstEnds() {
        TestServer.login(server, "13800000101");
        // 101 and then 103 each call 102; as 102, both calls wait, and connect marks both ids.
        String first = call(102);
        TestServer.login(server, "13800000103");
        String second = call(102);
        TestServer.login(server, "13800000102");
        screen();
        connect(first, second);
        // The earlier call is shown first, and the second waits in the queue.
        assertEquals(first, CallDialogManager.getInstance().getCurrentDialog().getId());

        // Refusing the first closes it on the server; the window stays open and moves on to the
        // second call.
        button("拒绝").performClick();
        TestServer.settle();
        TestServer.settle();
        assertEquals("closed", server.dialog(Integer.parseInt(first)).getString("status"));
        assertEquals(second, CallDialogManager.getInstance().getCurrentDialog().getId());
        assertTrue(CallDialogManager.getInstance().getCallDialog().isShowing());
    }

    @Test
    public void theCallersWindowFollowsTheOtherPhone() throws Exception {
        // The session id of 103, the last user setUp logged in, kept to act as that phone through
        // the API.
        String other = RuntimeData.getInstance().getSid();
        TestServer.login(server, "13800000102");
        // 102's session, used to answer and hang up as the called phone.
        String called = RuntimeData.getInstance().getSid();
        TestServer.login(server, "13800000101");
        screen();
        // The caller's push channel has to be on for the server's call events to reach the window.
        UserServiceFacade.getInstance().onUserLogin();
        ServiceHub.getChatService().startCall(user(102), "video");
        TestServer.settle();
        final CallDialog window = CallDialogManager.getInstance().getCallDialog();
        String id = CallDialogManager.getInstance().getCurrentDialog().getId();
        assertNotNull(button("取消"));
        // every test's stand-in numbers its calls from the start again: these are no late pushes
        window.markRecentlyClosed(id, false);

        // 102 answers on its phone: the caller's window shows the call running
        TestServer.post(server, called, "/api/dialogs/save", "id", id, "action", "accept");
        until(new java.util.concurrent.Callable<Boolean>() {
            @Override
            public Boolean call() {
                return button("挂断") != null;
            }
        });
        assertNotNull(button("挂断"));
        assertTrue(CallDialogManager.getInstance().isDialogBusy());

        // 102 hangs up: the caller's window closes
        TestServer.post(server, called, "/api/dialogs/close", "id", id, "reason", "");
        until(new java.util.concurrent.Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !window.isShowing();
            }
        });
        assertFalse(window.isShowing());
        assertFalse(CallDialogManager.getInstance().isDialogBusy());

        // a call 103 (the other logged-in phone) cancels before it is answered rings and stops here
        String call = TestServer.post(server, other, "/api/dialogs/create", "user_id", "101", "type", "voice").getString("id");
        window.markRecentlyClosed(call, false);
        until(new java.util.concurrent.Callable<Boolean>() {
            @Override
            public Boolean call() {
                return CallDialogManager.getInstance().getCallDialog() != null && CallDialogManager.getInstance().getCallDialog().isShowing();
            }
        });
        assertNotNull(button("接听"));
        final CallDialog ringing = CallDialogManager.getInstance().getCallDialog();
        // Closing with reason cancel before any answer closes the ringing window and shows the
        // cancelled toast.
        TestServer.post(server, other, "/api/dialogs/close", "id", call, "reason", "cancel");
        until(new java.util.concurrent.Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !ringing.isShowing();
            }
        });
        assertFalse(ringing.isShowing());
        assertEquals("对方已取消", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nobodyCanCallAnOfflineUser() {
        TestServer.login(server, "13800000101");
        screen();
        // 104 is not logged in for this test, so the call is refused with a toast, and neither a
        // window nor a busy state remains.
        ServiceHub.getChatService().startCall(user(104), "video");
        TestServer.settle();
        assertEquals("对方不在线，请稍后再试", ShadowToast.getTextOfLatestToast());
        assertNull(CallDialogManager.getInstance().getCallDialog());
        assertFalse(CallDialogManager.getInstance().isDialogBusy());
    }
}
