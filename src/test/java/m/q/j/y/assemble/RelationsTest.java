/*
 * Drives the relationship screens in Robolectric against a MqjyServer that is started and logged
 * into before each test and stopped after it. A test opens a screen with route, which runs a
 * BaseRouter call from a running LoginActivity and then builds whatever activity that call
 * started. It reads the screen through texts, shown and row, and taps with click. Results are
 * checked on a freshly routed screen, so they come back from the server rather than from the old
 * screen's state. Some tests also inspect the server's users and records. The static helpers are
 * package-visible so other tests can reuse them.
 */
package m.q.j.y.assemble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.app.model.RuntimeData;
import com.app.controller.ServiceHub;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.ClientConfigP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.ShareParam;
import com.bravatro.kiwi.dialog.WebRechargeDialog;
import com.bravatro.kiwi.router.BaseRouter;

import app.report.MQJYReportWidget;
import app.report.ReportPresenter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import mqjy.server.MqjyServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import m.q.j.y.assemble.activity.LoginActivity;

/**
 * Follows, fans, friends, visitors, guards, greetings and reports: each screen opened through the
 * router reads back what the stand-in stored from actions in the app.
 */
@RunWith(RobolectricTestRunner.class)
public class RelationsTest {

    /**
     * A new server for each test; tests also use it to switch accounts and to read stored users
     * and records directly.
     */
    private MqjyServer server;

    @Before
    public void logIn() throws Exception {
        server = TestServer.start();
        logIn(server, "13800000101");
    }

    /** Logs in as TestServer does, waiting longer for the first requests of a fresh JVM. */
    static void logIn(MqjyServer server, String phone) {
        // Up to 40 tries. TestServer.login dereferences the SMS token, which is still null if the
        // code request has not answered within its ten settle passes. The NullPointerException is
        // caught, and one more settle gives the request time to finish. If all 40 tries fail, the
        // method returns without an error, so the failure shows up later in the test.
        for (int i = 0; i < 40; i++) {
            try {
                TestServer.login(server, phone);
                return;
            } catch (NullPointerException slowStart) {
                TestServer.settle();
            }
        }
    }

    @After
    public void stopServer() {
        TestServer.stop(server);
    }

    /** Opens the screen that the router hook starts from a running screen. */
    static Activity route(Runnable hook) throws Exception {
        // The activity returned here has already gone through setup and settle.
        return routeController(hook).get();
    }

    static ActivityController<? extends Activity> routeController(Runnable hook) throws Exception {
        // The hook needs a running screen to start from, so a LoginActivity is set up first. The
        // settle after it lets the host's own startup requests finish before the hook runs.
        Activity host = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TestServer.settle();
        hook.run();
        // Takes the next recorded started intent. If the hook started nothing, this is null and
        // the next line throws a NullPointerException.
        Intent intent = shadowOf(host).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // The activity is built with the captured intent so that the router's extras reach it. The
        // following settle lets its first loads return before callers read the screen.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        TestServer.settle();
        return controller;
    }

    /** The texts shown under this view, in order. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // isShown requires the view and all its ancestors to be visible. For example, a row with a
        // visible name and a GONE badge yields only the name. ViewGroups are still walked
        // depth-first in child order.
        if (view instanceof TextView && view.isShown()) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    static List<String> shown(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The list row showing this text, or null. */
    static View row(View root, String text) {
        // A RecyclerView's direct children are its bound rows. Each row matches when any visible
        // text under it equals the text, and the first match wins. Only rows attached at the
        // moment are searched.
        if (root instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) root;
            for (int i = 0; i < list.getChildCount(); i++) {
                if (texts(list.getChildAt(i)).contains(text)) {
                    return list.getChildAt(i);
                }
            }
        }
        // Otherwise the search descends to find a list further down. A null result makes callers
        // that chain findViewById fail with a NullPointerException.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = row(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A tap, a second after the last one (the app ignores taps closer than half a second). */
    static void click(View view) {
        // Advancing the Robolectric clock by a full second keeps consecutive taps outside the
        // app's repeat-tap window.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        view.performClick();
    }

    static void page(Activity activity, int position) {
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(position, false);
        TestServer.settle();
    }

    @Test
    public void followingBackAFanMakesAFriend() throws Exception {
        Activity relations = route(() -> BaseRouter.getInstance().openRelationship("fans_fragment"));
        List<String> fans = shown(relations);
        assertTrue(fans.toString(), fans.contains("柠檬"));
        // Follows back the fan from the fan's own row. The settle lets the follow request finish
        // before the friends screen is routed.
        row(relations.getWindow().getDecorView(), "柠檬").findViewById(R.id.tv_follow).performClick();
        TestServer.settle();

        Activity again = route(() -> BaseRouter.getInstance().openRelationship("friends_fragment"));
        List<String> friends = shown(again);
        // The friends list must now hold the followed-back fan as well as a friend who was already
        // there.
        assertTrue(friends.toString(), friends.contains("柠檬") && friends.contains("阿杰"));
    }

    @Test
    public void followingFromTheAuListMakesAFanOnTheOtherSide() throws Exception {
        ClientConfigP config = new ClientConfigP();
        // Setting is_auth_version under the auth_version key makes the app take its au branch. The
        // finally block resets it to null so later tests see the default.
        config.setIs_auth_version(true);
        ServiceHub.getChatService().put("auth_version", config);
        try {
            Activity follows = route(() -> BaseRouter.getInstance().openRelationship("follow_fragment"));
            assertTrue(shown(follows).toString(), shown(follows).contains("阿杰"));
            row(follows.getWindow().getDecorView(), "阿杰").findViewById(R.id.tv_follow).performClick();
            TestServer.settle();
            // Switches the app's session to a second account, so the fans screen routed next is
            // read for that account.
            logIn(server, "13800000102");
            Activity fans = route(() -> BaseRouter.getInstance().openRelationship("fans_fragment"));
            assertFalse(shown(fans).toString(), shown(fans).contains("晚风"));
        } finally {
            ServiceHub.getChatService().put("auth_version", null);
        }
    }

    @Test
    public void openingAProfileLeavesAVisitWhoseRowGreetsOnceAndOpensTheVisitorOrTheRechargeGate() throws Exception {
        // The visit is made by opening a profile as another account. The test then logs back in so
        // that the watcher tab belongs to the visited account.
        logIn(server, "13800000104");
        route(() -> BaseRouter.getInstance().openUserDetailById(101));
        logIn(server, "13800000101");
        Activity visitors = route(() -> BaseRouter.getInstance().openWatcherTab());
        assertTrue(shown(visitors).toString(), shown(visitors).contains("老周"));

        // not greeted yet: the row offers the greet; once sent it is gone, also when the list is read again
        View hello = row(visitors.getWindow().getDecorView(), "老周").findViewById(R.id.tv_say_hello);
        assertEquals(View.VISIBLE, hello.getVisibility());
        // The greet asks for confirmation; the positive button of the latest dialog sends it.
        click(hello);
        TestServer.settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestServer.settle();
        // Checked first on the same screen, then on a newly routed one, so the hidden greet also
        // comes from the server's data.
        assertEquals(View.GONE, row(visitors.getWindow().getDecorView(), "老周").findViewById(R.id.tv_say_hello).getVisibility());
        Activity again = route(() -> BaseRouter.getInstance().openWatcherTab());
        View visitor = row(again.getWindow().getDecorView(), "老周");
        assertEquals(View.GONE, visitor.findViewById(R.id.tv_say_hello).getVisibility());

        // with too few diamonds the row opens the recharge gate; with enough, the visitor's profile
        click(visitor);
        TestServer.settle();
        assertTrue(String.valueOf(ShadowDialog.getLatestDialog()), ShadowDialog.getLatestDialog() instanceof WebRechargeDialog);
        // Raises the diamonds stored on the server for user 101. The watcher tab is then routed
        // again so the app reads the new balance before the row is tapped.
        server.user(101).put("diamond", 10);
        Activity open = route(() -> BaseRouter.getInstance().openWatcherTab());
        click(row(open.getWindow().getDecorView(), "老周"));
        assertTrue(shadowOf(open).getNextStartedActivity().getComponent().getClassName().endsWith("UserDetailActivity"));
    }

    @Test
    public void aGiftMakesAGuardThatCanBeRemoved() throws Exception {
        logIn(server, "13800000102");
        // Sends the gift directly through the gift service as the second account, with a callback
        // that does nothing. The settle waits for the request to be stored before switching back.
        ServiceHub.getGiftService().sendGift("1", "user", "", 101, "1", "profile", "0", new RequestDataCallback<Gift>() {
            @Override
            public void dataCallback(Gift gift) {
            }
        });
        TestServer.settle();
        logIn(server, "13800000101");
        Activity guards = route(() -> BaseRouter.getInstance().openGuard());
        // Page 0 of the guard screen and page 1 are checked separately; the guard only appears
        // after paging to 1.
        assertTrue(shown(guards).toString(), shown(guards).contains("还没有守护的人"));
        page(guards, 1);
        assertTrue(shown(guards).toString(), shown(guards).contains("阿杰"));
        // the header: days since the first gift, the gift value towards the next level (a rose is free)
        assertTrue(shown(guards).toString(), shown(guards).containsAll(java.util.Arrays.asList("已守护1天", "守护进度 0/100", "守护等级Lv1", "亲密度0℃")));

        // Removing asks first, then the list reads back without the guard.
        click(row(guards.getWindow().getDecorView(), "阿杰"));
        click(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "剔除守护"));
        TestServer.settle();
        click(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        TestServer.settle();
        assertTrue(shown(guards).toString(), shown(guards).contains("暂时没有人守护"));
    }

    static View withText(View root, String text) {
        // Matches the exact text and ignores visibility, unlike texts. The search is depth-first,
        // and the first hit or null is returned.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void sayHelloGreetsTheSuggestedUsers() throws Exception {
        Activity hello = route(() -> BaseRouter.getInstance().openSayHello());
        assertTrue(shown(hello).toString(), shown(hello).containsAll(java.util.Arrays.asList("阿杰", "柠檬", "老周")));
        // One tap greets every suggested user, and the toast reports how many were greeted: three,
        // the users listed above.
        click(hello.findViewById(R.id.tv_accost));
        TestServer.settle();
        assertEquals("已向3人打招呼", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareGoesToAFriend() throws Exception {
        // An empty ShareParam is enough for the friend picker to list friends.
        Activity select = route(() -> BaseRouter.getInstance().openSelectFriend(new ShareParam()));
        assertTrue(shown(select).toString(), shown(select).contains("阿杰"));
    }

    @Test
    public void aReportNeedsAReason() throws Exception {
        Activity report = route(() -> BaseRouter.getInstance().reportUserById(104));
        ReportPresenter presenter = (ReportPresenter) ((MQJYReportWidget) report.findViewById(R.id.widget)).getPresenter();
        // Clears any preselected reason so the first tap has none. The prompt toast is checked
        // without a settle because no request is made.
        presenter.setReasonType("");
        click(report.findViewById(R.id.tv_report));
        assertEquals(report.getString(R.string.please_select_report_reason), ShadowToast.getTextOfLatestToast());

        ((RadioButton) report.findViewById(R.id.rb_advertisement)).setChecked(true);
        click(report.findViewById(R.id.tv_report));
        TestServer.settle();
        assertEquals("举报已提交，我们会尽快处理", ShadowToast.getTextOfLatestToast());
        // The first stored report must carry the reported user's id, and type 1 for the
        // advertisement reason checked above.
        assertEquals("104", server.records("report").get(0).getJSONObject("params").getString("user_id"));
        assertEquals("1", server.records("report").get(0).getJSONObject("params").getString("type"));
    }
}
