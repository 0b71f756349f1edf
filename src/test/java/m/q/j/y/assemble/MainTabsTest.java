/*
 * Logs user 101 in on a new MqjyServer, builds MainActivity with a tab name, and checks each tab's
 * fragment type, the texts its visible views show and the screens its rows and links start. The
 * view helpers walk the window's view tree: texts collects visible TextView texts, find returns
 * the first shown TextView with a given text, and tap climbs from that view to the nearest parent
 * with a click listener. Starts are read from the activity's shadow, or from the application's
 * shadow when the router makes them. Several tests change process-wide state (the auth_version
 * config, the polling switch, the local chat store, the push connection) and reset or clear it.
 */
package m.q.j.y.assemble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseActivity;
import com.app.controller.ServiceHub;
import com.app.model.RuntimeData;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.ClientConfigP;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.Gift;
import com.app.service.UserServiceFacade;
import com.bravatro.assemble.activity.MainActivity;
import com.bravatro.kiwi.dialog.SignInSucceedDialog;
import com.bravatro.kiwi.router.BaseRouter;
import com.bravatro.kiwi.view.TopTipView;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import mqjy.server.MqjyServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.chatlist.ChatListFragment2;
import app.dynamic.DynamicListFragment;
import app.dynamiclist.DynamicFragment;
import app.family.list.FamilyListFragment;
import app.person.PersonalProfileFragment;
import app.person2.PersonFragment;
import app.valnodex.widget.InteractionPresenter;
import app.valnodex.widget.YuanFenTabFragment;
import m.q.j.y.assemble.activity.MQJYFeedBackActivity;
import m.q.j.y.assemble.activity.MQJYRealNameAuthenticationActivity;
import m.q.j.y.assemble.activity.MqjyAlbumActivityAuth;
import m.q.j.y.assemble.activity.MqjyChatActivity;
import m.q.j.y.m.chat.MqjyChatPresenter;
import m.q.j.y.m.chat.MqjyChatWidget;
import m.q.j.y.m.chatlistau.ChatListFragment;

/**
 * The main screen after login: each tab shows the stand-in's data for the logged-in user, its
 * links open screens through the router, tabs are chosen by name, the Au version gets its own
 * message and me tabs, and the feed loads further pages.
 */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    private MqjyServer server;

    @Before
    public void logIn() throws Exception {
        server = TestServer.start();
        TestServer.login(server, "13800000101");
        // Cleared so that each test starts on the standard tabs unless it stores an Au config
        // itself.
        ServiceHub.getAppController().put("auth_version", null);
    }

    @After
    public void stopServer() {
        TestServer.stop(server);
    }

    /**
     * The tab name picks the starting tab. "family" gives index 2, "message" 3, "me" 4, and null
     * gives the home tab 0, as the getTabFragment and getCurrentTab asserts show.
     */
    private static MainActivity open(String tab) {
        Intent intent = new Intent(RuntimeData.getInstance().getContext(), MainActivity.class);
        BaseActivity.putParam(intent, tab);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        TestServer.settle();
        return activity;
    }

    /**
     * Walks depth-first in child order. A view that is not VISIBLE is skipped along with all its
     * children, so hidden tabs and rows add nothing. EditText is a TextView, so its contents are
     * collected too.
     */
    private static void texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        texts(activity.getWindow().getDecorView(), out);
        return out;
    }

    /**
     * Returns the first match in depth-first child order, or null if there is none. isShown also
     * requires every ancestor to be visible. contentEquals compares against any CharSequence, so
     * styled or spanned text still matches.
     */
    private static TextView find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the view showing this text, or the nearest clickable view around it. */
    private static void tap(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        assertNotNull(text + " shows", view);
        // Rows often put the listener on a container and not on the text itself, so the loop
        // climbs until it finds a view with a click listener. The text must therefore sit inside
        // some clickable view.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /**
     * Catches starts the router makes with the application context, which no activity's shadow
     * records.
     */
    private static Intent started() {
        TestServer.settle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Gives the short class name, or null when nothing was started, so callers match it with
     * endsWith.
     */
    private static String next(Activity activity) {
        TestServer.settle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getShortClassName();
    }

    /**
     * Every expected text must be among the visible texts, and the failure message lists
     * everything that was shown.
     */
    private static void assertShows(Activity activity, String... expected) {
        List<String> shown = texts(activity);
        for (String text : expected) {
            assertTrue(text + " in " + shown, shown.contains(text));
        }
    }

    @Test
    public void homeTabShowsRecommendedAndNearbyUsers() {
        MainActivity main = open(null);
        assertTrue(main.getTabFragment(0) instanceof YuanFenTabFragment);
        // The names and post text come from the users and posts the server holds.
        assertShows(main, "推荐", "新人", "附近的人", "阿杰", "周末一起打球吗");
        tap(main, "阿杰");
        assertTrue(next(main).endsWith("UserDetailActivity"));

        // Nearby, with location allowed: the same city comes first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        tap(main, "附近的人");
        TestServer.settle();
        assertShows(main, "柠檬");
    }

    @Test
    public void theTvTickerAsksAgainAfterTheDelayTheServerSends() {
        // as in a fresh start: an earlier test's tab switch leaves the shared switch off
        InteractionPresenter.pollingEnabled = true;
        MainActivity main = open(null);
        // A gift from the logged-in user to user 102 gives the ticker a new entry to fetch.
        ServiceHub.getGiftService().sendGift("1", "user", "", 102, "1", "profile", "0", new RequestDataCallback<Gift>());
        TestServer.settle();
        // Moves the main looper clock ten seconds forward, so the re-poll scheduled with the
        // server's delay runs. The settle after it answers that poll.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        TestServer.settle();
        assertShows(main, "晚风 送给 阿杰 玫瑰x1");
    }

    @Test
    public void dynamicTabShowsTheFeed() {
        MainActivity main = open(null);
        // The tab label is tapped through tap, and index 1 must then hold the feed fragment.
        tap(main, "动态");
        TestServer.settle();
        assertTrue(main.getTabFragment(1) instanceof DynamicListFragment);
        DynamicListFragment tab = (DynamicListFragment) main.getTabFragment(1);
        assertShows(main, "视频速配", "柠檬", "今天的奶茶好喝");
        // texts checks visibility but not size, so a zero-height menu row would still pass
        // assertShows even though nothing in it could be seen. That is why the height is checked
        // separately.
        assertTrue("the menu row has height", tab.getView().findViewById(R.id.rv_top_menu).getHeight() > 0);
        assertFalse("no row offers delete", texts(main).contains("删除"));
        tap(main, "今天的奶茶好喝");
        // Only checks that opening a post starts some screen.
        assertNotNull(next(main));
        // A top menu starts speed dating of its kind.
        tap(main, "视频速配");
        assertTrue(next(main).endsWith("MQJYSpeedDatingActivity"));
        // Pulled down, the tab reloads the feed: a post deleted meanwhile is gone.
        RecyclerView feed = tab.getView().findViewById(R.id.recyclerview);
        int rows = feed.getAdapter().getItemCount();
        server.feeds().remove(0);
        tab.onRefresh((RefreshLayout) tab.getView());
        TestServer.settle();
        assertEquals(rows - 1, feed.getAdapter().getItemCount());
    }

    @Test
    public void familyTabShowsTheFamilySquare() {
        MainActivity main = open("family");
        assertTrue(main.getTabFragment(2) instanceof FamilyListFragment);
        // 3人 is the member count shown on the family row.
        assertShows(main, "家族广场", "星光家族", "3人");
        tap(main, "进入");
        assertTrue(next(main).endsWith("FamilyDetailActivity"));
    }

    @Test
    public void messageTabListsTheConversationsAndOpensTheChat() {
        // Opens the chat with user 102 through the router, then builds the chat screen from the
        // intent it started.
        BaseRouter.getInstance().openChatByUserId(102);
        Intent chatIntent = started();
        assertEquals(MqjyChatActivity.class.getName(), chatIntent.getComponent().getClassName());
        Activity chat = Robolectric.buildActivity(MqjyChatActivity.class, chatIntent).setup().get();
        TestServer.settle();
        MqjyChatWidget widget = chat.findViewById(R.id.widget);
        ((MqjyChatPresenter) widget.getPresenter()).sendText("周末去打球吗");
        TestServer.settle();

        MainActivity main = open("message");
        assertTrue(main.getTabFragment(3) instanceof ChatListFragment2);
        assertShows(main, "阿杰", "周末去打球吗");
        // A row opens the user's profile.
        tap(main, "周末去打球吗");
        assertTrue(next(main).endsWith("UserDetailActivity"));
    }

    /** The row of the message tab that shows this text, once the push channel has brought it. */
    private static View row(MainActivity main, String text) {
        // Pushed messages arrive asynchronously, so the loop settles up to 20 times until the text
        // appears, and then asserts it is there.
        View list = main.getTabFragment(3).getView();
        for (int i = 0; i < 20 && find(list, text) == null; i++) {
            TestServer.settle();
        }
        assertNotNull(text + " on the message tab", find(list, text));
        // The row is taken to be the grandparent of the text view, which depends on how the list
        // item layout is nested.
        return (View) find(list, text).getParent().getParent();
    }

    @Test
    public void anotherUsersMessagesReachTheMessageTabThroughThePushChannel() throws Exception {
        // a new user (no earlier test left a chat screen with it open, which would read its messages)
        TestServer.login(server, "13900000019");
        // Keeps the other user's session id so that messages can be posted as that user after
        // switching back to 101.
        String other = RuntimeData.getInstance().getSid();
        TestServer.login(server, "13800000101");
        // a phone that holds no chats yet: the local store outlives a test, and every test's
        // stand-in numbers its messages from the start again
        ChatMsgDM.dbOperator().deleteAll();
        ChatListDM.dbOperator().deleteAll();
        // Starts the push connection for user 101. onUserLogout in finally stops it again, even
        // when an assertion fails.
        UserServiceFacade.getInstance().onUserLogin();
        try {
            MainActivity main = open("message");
            // Waits up to 20 settles for the push connection to come up.
            for (int i = 0; i < 20 && !UserServiceFacade.getInstance().isConnected(); i++) {
                TestServer.settle();
            }
            TestServer.settle();
            // The connection tip must be hidden once the push channel is connected.
            assertEquals(View.GONE, main.findViewById(R.id.view_ws_tip).getVisibility());

            // the other user writes from its phone; 101 has never opened that chat
            TestServer.post(server, other, "/api/chats/send", "receiver_id", "101", "content", "在吗");
            View row = row(main, "在吗");
            // Counts as 1 unread because 101 has never opened this chat.
            assertEquals("1", ((TextView) row.findViewById(R.id.tv_unread_count)).getText().toString());
            ViewGroup decor = (ViewGroup) main.getWindow().getDecorView();
            // The banner is expected as the last child of the decor view, added on top of the
            // content.
            View banner = decor.getChildAt(decor.getChildCount() - 1);
            assertTrue("the in-app banner", banner instanceof TopTipView);
            assertEquals("在吗", ((TextView) banner.findViewById(R.id.tv_content)).getText().toString());

            // the row shows the latest message and counts it
            TestServer.post(server, other, "/api/chats/send", "receiver_id", "101", "content", "晚上一起吃饭");
            row = row(main, "晚上一起吃饭");
            // The same row now shows the newer text, and the unread count has gone up to 2.
            assertEquals("2", ((TextView) row.findViewById(R.id.tv_unread_count)).getText().toString());
            assertEquals(View.VISIBLE, row.findViewById(R.id.tv_unread_count).getVisibility());
        } finally {
            UserServiceFacade.getInstance().onUserLogout();
        }
    }

    @Test
    public void meTabShowsTheProfileAndItsMenus() {
        MainActivity main = open("me");
        assertTrue(main.getTabFragment(4) instanceof PersonFragment);
        assertShows(main, "晚风", "UID: 101", "我的关注", "设置");
        // Starts at 1 followed user.
        assertEquals("1", ((TextView) main.findViewById(R.id.tv_follow)).getText().toString());
        tap(main, "设置");
        assertTrue(next(main).endsWith("MySettingActivity"));

        // Shown again, the tab reloads the profile: one more followed user.
        ServiceHub.getUserApi().followUser(103, new RequestDataCallback<BaseProtocol>() {
        });
        // Switching to home and back shows the me tab again, and that is what must make it reload
        // the profile.
        tap(main, "首页");
        tap(main, "我的");
        TestServer.settle();
        assertEquals("2", ((TextView) main.findViewById(R.id.tv_follow)).getText().toString());
    }

    @Test
    public void theRouterAndTheScreensChooseTabsByName() {
        BaseRouter.getInstance().openMainActivity("family");
        Intent intent = started();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        TestServer.settle();
        // The router's tab name "family" must give index 2.
        assertEquals(2, main.getCurrentTab());

        // The empty message list links to the home tab.
        tap(main, "消息");
        TestServer.settle();
        // Tapping the 消息 label must switch to index 3.
        assertEquals(3, main.getCurrentTab());
        TextView empty = main.getTabFragment(3).getView().findViewById(R.id.tv_empty);
        // Takes the first ClickableSpan in the empty-list text and throws
        // ArrayIndexOutOfBoundsException if there is none. Calling onClick directly must switch to
        // the home tab 0.
        ClickableSpan link = ((Spanned) empty.getText()).getSpans(0, empty.length(), ClickableSpan.class)[0];
        link.onClick(empty);
        assertEquals(0, main.getCurrentTab());
    }

    @Test
    public void theAuVersionGetsItsOwnMessageAndMeTabs() {
        ClientConfigP config = new ClientConfigP();
        config.setIs_auth_version(true);
        // Storing the Au config under auth_version in the app controller swaps tabs 3 and 4 to
        // their Au fragments.
        ServiceHub.getAppController().put("auth_version", config);
        MainActivity main = open("message");
        assertTrue(main.getTabFragment(3) instanceof ChatListFragment);
        tap(main, "我的");
        TestServer.settle();
        assertTrue(main.getTabFragment(4) instanceof PersonalProfileFragment);
        // 第1天 is the sign-in day count shown on the Au me tab.
        assertShows(main, "晚风", "第1天");

        // The daily sign-in row: today's bonus, then the dialog that says so.
        main.getTabFragment(4).getView().findViewById(R.id.tv_daily_bonus).performClick();
        TestServer.settle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof SignInSucceedDialog);
        // Dismissed before the menu taps that follow.
        ShadowDialog.getLatestDialog().dismiss();

        // The menu's links open their screens.
        while (started() != null) {
            // screens opened before
        }
        tap(main, "意见反馈");
        assertEquals(MQJYFeedBackActivity.class.getName(), started().getComponent().getClassName());
        tap(main, "实名认证");
        assertEquals(MQJYRealNameAuthenticationActivity.class.getName(), started().getComponent().getClassName());
        tap(main, "我的相册");
        assertEquals(MqjyAlbumActivityAuth.class.getName(), started().getComponent().getClassName());
        tap(main, "在线客服");
        // Customer service opens a web address, so only its data string is checked for the path.
        assertTrue(started().getDataString().contains("/m/customer_services"));
    }

    @Test
    public void theFeedLoadsTheNextPage() {
        // Creates 21 posts one at a time, settling after each so every post is stored before the
        // next is sent. The assert message counts 23 posts in all, 3 of them on the second page.
        for (int i = 1; i <= 21; i++) {
            ServiceHub.getUserApi().processRequest("动态" + i, "", "", "", "", 0, new RequestDataCallback<Dynamic>() {
            });
            TestServer.settle();
        }
        MainActivity main = open("dynamic");
        // The feed tab hosts DynamicFragment as its first child fragment.
        DynamicFragment feed = (DynamicFragment) main.getTabFragment(1).getChildFragmentManager().getFragments().get(0);
        // The last post created must already be on the first page.
        assertShows(main, "动态21");
        RecyclerView list = feed.getView().findViewById(R.id.recyclerview);
        int firstPage = list.getAdapter().getItemCount();
        // Calls onLoadMore directly, with null for the refresh layout argument.
        feed.onLoadMore(null);
        TestServer.settle();
        // The second page must add exactly 3 rows.
        assertEquals("the second page holds the other 3 of 23", firstPage + 3, list.getAdapter().getItemCount());
    }
}
