/*
 * Drives the user detail screens under Robolectric against the test server started for each test.
 * Each test logs in, builds MainActivity, and opens a detail page by running the router's
 * openUserDetail hook and then building whichever activity that hook started for result. The
 * shared state between tests is the server and ServiceHub's chat-service entry "auth_version".
 * Both setUp and tearDown reset that entry to a default ClientConfigP, so the plain detail screen
 * is chosen unless a test sets is_auth_version. Actions that reach the server are followed by
 * TestServer.settle() before their effect is asserted.
 */
package m.q.j.y.assemble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.controller.ServiceHub;
import com.app.model.form.UserForm;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.ClientConfigP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.User;
import com.bravatro.assemble.activity.MainActivity;
import com.bravatro.kiwi.router.BaseRouter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mqjy.server.MqjyServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import m.q.j.y.assemble.activity.MQJYUserDetailActivity;
import m.q.j.y.assemble.activity.MQJYUserDetailActivityAuth;

/**
 * The user detail screens, opened through the router from the main screen against the backend
 * stand-in: the profile shows, following is stored by the stand-in and read back when the page
 * opens again, and a blocked user cannot be followed.
 */
@RunWith(RobolectricTestRunner.class)
public class UserDetailTest {

    /**
     * Started in setUp and stopped in tearDown, so each test gets its own server state; follows
     * and blocks do not leak between tests.
     */
    private MqjyServer server;
    private Activity main;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        // The login comes before MainActivity is built, so the main screen starts for this
        // account; settle then lets the requests queued by its startup run.
        TestServer.login(server, "13800000101");
        // A default ClientConfigP selects MQJYUserDetailActivity; auDetailShowsTheUserAndFollows
        // replaces it with one that has is_auth_version set.
        ServiceHub.getChatService().put("auth_version", new ClientConfigP());
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestServer.settle();
    }

    @After
    public void tearDown() {
        // Puts the default back, because ServiceHub is shared and an auth-version entry set by one
        // test would otherwise choose the screen in the next.
        ServiceHub.getChatService().put("auth_version", new ClientConfigP());
        TestServer.stop(server);
    }

    /** Runs a router hook on the main screen and starts the screen it asked for, by its request code. */
    static Activity open(Activity from, int requestCode, Runnable hook) {
        // Each call removes one queued intent, so this empty loop drains whatever MainActivity's
        // setup started. The intent read after the hook then belongs to the hook.
        while (shadowOf(from).getNextStartedActivity() != null) {
            // forget screens opened before
        }
        hook.run();
        // The hook must start its screen for result; comparing the request code fails the test if
        // the router took a different route.
        ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(requestCode, next.requestCode);
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.intent.getComponent().getClassName());
            // The router's intent is passed in, so the screen reads the same extras it gets in the
            // app; setup() carries it through create, start and resume.
            Activity activity = Robolectric.buildActivity(type, next.intent).setup().get();
            TestServer.settle();
            return activity;
        } catch (ClassNotFoundException e) {
            // Rethrown as AssertionError, so an unknown class name fails the test without a throws
            // clause on every caller.
            throw new AssertionError(e);
        }
    }

    private Activity openDetail(int userId) {
        // Only the user id is varied; the other two UserForm arguments stay empty for every page
        // opened here.
        return open(main, 29, () -> BaseRouter.getInstance().openUserDetail(new UserForm(userId, "", "")));
    }

    private static String text(Activity activity, int id) {
        // Assumes the view with this id is a TextView; an id absent from the layout gives a
        // NullPointerException rather than an assertion message.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void detailShowsTheUserAndFollowingIsStored() {
        Activity detail = openDetail(104);
        assertTrue(detail instanceof MQJYUserDetailActivity);
        assertEquals("老周", text(detail, R.id.tv_nickname));
        assertEquals("UID: 104", text(detail, R.id.tv_uid));
        assertEquals("南京", text(detail, R.id.tv_location));
        View follow = detail.findViewById(R.id.tv_follow_title);
        assertEquals(View.VISIBLE, follow.getVisibility());
        // On another user's page the follow control starts visible with its label; it disappears
        // after a successful follow (checked below).
        assertEquals("关注", ((TextView) follow).getText().toString());
        // The layout's views start empty where the page fills them from the user.
        for (String sample : new String[] {"标题昵称一", "页", "语音时间", "语音点赞数", "贵族内容", "任务说明"}) {
            // The sample strings are texts the layout can hold before binding; finding none of
            // them in the view tree shows every field was overwritten.
            assertNull(sample, GroupChatTest.find(detail.getWindow().getDecorView(), sample));
        }

        // The click sends the follow, and settle lets the response come back; GONE is the screen's
        // sign that the follow was accepted.
        follow.performClick();
        TestServer.settle();
        assertEquals(View.GONE, follow.getVisibility());

        // Opened again, the page reads the follow back from the stand-in.
        Activity again = openDetail(104);
        // A fresh activity hides the control at once, so the state came from the server and not
        // from the first activity's views.
        assertEquals(View.GONE, again.findViewById(R.id.tv_follow_title).getVisibility());
    }

    @Test
    public void theGiftWallSumsTheReceivedGiftsByKind() {
        // Both sends go to user 102 with the same arguments. The wall is expected to merge them
        // into one row whose count sums both sends.
        for (int i = 0; i < 2; i++) {
            ServiceHub.getGiftService().sendGift("1", "user", "", 102, "3", "profile", "0", new RequestDataCallback<Gift>());
        }
        TestServer.settle();
        Activity detail = openDetail(102);
        RecyclerView gifts = detail.findViewById(R.id.gift_recyclerview);
        // A RecyclerView creates no children until it is measured and laid out; fixed EXACTLY
        // specs give it a size, so getChildCount reflects the bound rows.
        gifts.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        gifts.layout(0, 0, 1080, 2000);
        assertEquals(1, gifts.getChildCount());
        assertEquals(java.util.Arrays.asList("玫瑰", "x6"), RelationsTest.texts(gifts.getChildAt(0)));
    }

    @Test
    public void theCallMenuShowsTheCalleesPricesAndTheCallTheyClosed() {
        // 104 sets a video price (计费设置) and turns audio calls off (交友权限设置)
        TestServer.login(server, "13800000104");
        // The callee changes its own settings, so this runs while logged in as that account before
        // switching back to the caller.
        Map<String, String> fee = new HashMap<>();
        fee.put("video_price", "20");
        // An audio price of 0 makes the menu label that option free rather than showing a
        // per-minute price.
        fee.put("audio_price", "0");
        ServiceHub.getUserApi().uploadData(fee, new RequestDataCallback<User>());
        ServiceHub.getNavigator().requestPurviewSetting("104", "purview_setting", "audio", 0, new RequestDataCallback<GeneralResultP>());
        TestServer.settle();
        // Back to the setUp account, so the page below is opened by the caller.
        TestServer.login(server, "13800000101");

        Activity detail = openDetail(104);
        detail.findViewById(R.id.tv_bottom_call).performClick();
        TestServer.settle();
        // The call menu is a dialog; its texts are read from the window of the latest dialog
        // Robolectric recorded.
        View menu = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        List<String> shown = RelationsTest.texts(menu);
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("视频通话(20钻石/分钟)", "语音通话(免费)")));
        // The audio entry still shows, priced free, even though it is switched off; only tapping
        // it brings the refusal, which arrives as a second dialog.
        RelationsTest.click(RelationsTest.withText(menu, "语音通话(免费)"));
        TestServer.settle();
        assertTrue(RelationsTest.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("对方已关闭语音通话"));
    }

    @Test
    public void ownDetailOffersEditInsteadOfFollow() {
        Activity detail = openDetail(101);
        assertEquals("晚风", text(detail, R.id.tv_nickname));
        // On the logged-in user's own page, edit is offered in place of follow, and the noble
        // panel shows its purchase label.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_edit).getVisibility());
        assertEquals("开通贵族", text(detail, R.id.tv_noble_content));
    }

    @Test
    public void aBlockedUserCannotBeFollowed() {
        // The block is stored on the server before the page opens, so the screen sees it when it
        // loads; tapping follow then gives a toast and no follow.
        ServiceHub.getUserApi().blockUser(103, new com.app.model.net.RequestDataCallback<com.app.model.protocol.GeneralResultP>());
        TestServer.settle();
        Activity detail = openDetail(103);
        detail.findViewById(R.id.tv_follow_title).performClick();
        TestServer.settle();
        assertEquals("你已经拉黑了TA", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void auDetailShowsTheUserAndFollows() {
        ClientConfigP config = new ClientConfigP();
        config.setIs_auth_version(true);
        // This config makes the router choose MQJYUserDetailActivityAuth; tearDown restores the
        // default afterwards.
        ServiceHub.getChatService().put("auth_version", config);
        Activity detail = openDetail(104);
        assertTrue(detail instanceof MQJYUserDetailActivityAuth);
        assertEquals("老周", text(detail, R.id.tv_nickname));
        // This screen shows following through the view's selected state, not by hiding the control
        // as the plain screen does.
        assertFalse(detail.findViewById(R.id.tv_follow).isSelected());
        detail.findViewById(R.id.tv_follow).performClick();
        TestServer.settle();

        Activity again = openDetail(104);
        // Read back on a new activity, so the selected state comes from the server.
        assertTrue(again.findViewById(R.id.tv_follow).isSelected());
    }
}
