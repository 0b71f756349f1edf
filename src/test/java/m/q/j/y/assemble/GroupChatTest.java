/*
 * Drives the group chat screens under Robolectric against a fresh MqjyServer per test, logging in
 * as the group's owner, its member or an outsider in turn. A router call or tap starts a screen,
 * opened() builds it from the consumed start intent, and click() waits past the tap throttle
 * before tapping. Taps are found by visible text through find() and tap(), which climb to the
 * nearest clickable ancestor. enter() repeats login, list and first-row entry, so each switch of
 * user reopens the chat as that user sees it, and received() asks the server directly to count
 * gifts.
 */
package m.q.j.y.assemble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.app.controller.ServiceHub;
import com.app.model.net.HTTPCaller;
import com.app.model.net.NameValuePair;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.GroupChat;
import com.bravatro.kiwi.router.BaseRouter;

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
import org.robolectric.shadows.ShadowToast;

import com.luck.picture.lib.tools.DoubleUtils;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/**
 * The group chat jobs against the backend stand-in, opened through the router: entering a group
 * from the list, exchanging messages, muting, the member tabs with a gift to the selection, and the
 * ranking. Seed group 1 (杭州同城交友): owner 101, member 103.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupChatTest {

    private MqjyServer server;

    @Before
    public void startServer() throws Exception {
        server = TestServer.start();
        // The tap throttle keeps its last tap time across tests while the clock starts over.
        Field last = DoubleUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        // Static field, hence the null target.
        last.setLong(null, 0);
    }

    @After
    public void stopServer() {
        TestServer.stop(server);
    }

    static Activity opened() {
        // Consumes the recorded start; null when the last action started nothing, and the next
        // line then throws.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        try {
            Activity activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            TestServer.settle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    static void click(View view) {
        // the app ignores taps closer than 800 ms to the one before
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        view.performClick();
        TestServer.settle();
    }

    static View row(View recycler, int index) {
        // Index counts laid-out children, not adapter positions; null when fewer rows show.
        return ((RecyclerView) recycler).getChildAt(index);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Taps the shown text: the nearest tappable view holding it. */
    static void tap(View root, String text) {
        // The text must be on screen: find returns null otherwise and the assertion names the
        // missing text.
        View view = find(root, text);
        assertNotNull("no " + text, view);
        // Climbs until a view with a click listener, so the text itself need not be tappable; with
        // no such ancestor the climb leaves the view tree and fails.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        click(view);
    }

    static View find(View view, String text) {
        // Any TextView with matching characters counts, tappable or not; text must be non-null or
        // contentEquals throws.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static View dialog() {
        // The latest dialog Robolectric recorded; null when none was shown, and the next line then
        // throws.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog.getWindow().getDecorView();
    }

    /** Logs in, opens the group list and enters the first group. */
    Activity enter(String phone) {
        TestServer.login(server, phone);
        BaseRouter.getInstance().openGroupChatList();
        Activity list = opened();
        // Row 0 of the list is the seed group.
        click(row(list.findViewById(R.id.recyclerview), 0));
        return opened();
    }

    static void say(Activity chat, String words) {
        ((EditText) chat.findViewById(R.id.et_content)).setText(words);
        click(chat.findViewById(R.id.tv_send));
    }

    @Test
    public void usersEnterFromTheListAndExchangeMessages() {
        TestServer.login(server, "13800000102");
        BaseRouter.getInstance().openGroupChatList();
        Activity list = opened();
        View group = row(list.findViewById(R.id.recyclerview), 0);
        assertEquals("杭州同城交友", text(group, R.id.tv_name));
        // Owner and member make two.
        assertEquals("2人", text(group, R.id.tv_user_num));
        click(group);
        Activity chat = opened();
        // The group name heads the chat's title bar, looked up through the decor view.
        assertEquals("杭州同城交友", text(chat.getWindow().getDecorView(), R.id.txt_top_center));
        say(chat, "有人吗");

        Activity other = enter("13800000101");
        View message = row(other.findViewById(R.id.recyclerview), 0);
        // The owner sees the earlier message as row 0 with the sender's nickname.
        assertEquals("阿杰", text(message, R.id.tv_nickname));
        assertEquals("有人吗", text(message, R.id.tv_content));
        say(other, "有的");
        // The reply joins it, giving two rows.
        assertEquals(2, ((RecyclerView) other.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
    }

    @Test
    public void aMutedMemberCannotSendUntilUnmuted() {
        say(enter("13800000103"), "大家好");

        Activity owner = enter("13800000101");
        // The owner taps the avatar on the member's message to get the admin menu.
        click(row(owner.findViewById(R.id.recyclerview), 0).findViewById(R.id.iv_avatar));
        tap(dialog(), owner.getString(R.string.forbidden));
        assertEquals("已禁言", ShadowToast.getTextOfLatestToast());

        Activity muted = enter("13800000103");
        say(muted, "还能说话吗");
        assertEquals("你已被禁言", ShadowToast.getTextOfLatestToast());
        // The refused message is not added; only the earlier greeting stays.
        assertEquals(1, ((RecyclerView) muted.findViewById(R.id.recyclerview)).getAdapter().getItemCount());

        owner = enter("13800000101");
        click(row(owner.findViewById(R.id.recyclerview), 0).findViewById(R.id.iv_avatar));
        tap(dialog(), owner.getString(R.string.cancel_forbidden));
        assertEquals("已取消禁言", ShadowToast.getTextOfLatestToast());
        muted = enter("13800000103");
        say(muted, "又能说话了");
        // After unmuting, the new message is added, giving two rows.
        assertEquals(2, ((RecyclerView) muted.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
    }

    /** The members' sex as the app codes it: 1 man, 0 woman. */
    private void appSexes() {
        // Writes sex 0 straight into the server's records for 101 and 103, leaving 102 the group's
        // only man; the member tabs below depend on this.
        server.user(101).put("sex", 0);
        server.user(103).put("sex", 0);
    }

    /** Each tab's list, found by a name it shows. */
    private static RecyclerView list(Activity members, String name) {
        View view = find(members.getWindow().getDecorView(), name);
        // Climbs from the shown name to the list holding it; the name must sit inside a
        // RecyclerView.
        while (!(view instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return (RecyclerView) view;
    }

    @Test
    public void aGiftToTheSelectedMembersPutsTheGiverFirstInTheRanking() {
        appSexes();
        enter("13800000102");
        // the daily sign-in gives the ten diamonds a 爱心 costs
        ServiceHub.getUserApi().loadAlbums(null);
        TestServer.settle();
        GroupChat group = new GroupChat();
        group.setId(1);
        BaseRouter.getInstance().openGroupMembers(group);
        Activity members = opened();
        ViewPager pager = members.findViewById(R.id.viewpager);
        // Page 1 is the men's tab, opened first for 102, whose single entry is 102 himself.
        assertEquals("a man sees the 男神 tab first", 1, pager.getCurrentItem());
        assertEquals("the 男神 tab lists the one man once", 1, list(members, "阿杰").getAdapter().getItemCount());
        // Switching to page 0 and settling loads the women's tab, which holds 101 and 103.
        pager.setCurrentItem(0);
        TestServer.settle();
        View women = list(members, "晚风");
        assertEquals(2, ((RecyclerView) women).getAdapter().getItemCount());

        // The top-right button starts choosing recipients; sending with no one picked only
        // prompts.
        click(members.findViewById(R.id.view_top_right));
        click(members.findViewById(R.id.rl_send_gift));
        assertEquals("请选择送礼物对象", ShadowToast.getTextOfLatestToast());
        tap(women, "晚风");
        // Picking one member puts the count in the gift button label, here (1).
        assertEquals(members.getString(R.string.send_gift) + "(1)", text(members.getWindow().getDecorView(), R.id.tv_gift));
        click(members.findViewById(R.id.rl_send_gift));
        View giftView = members.findViewById(R.id.giftview);
        // In the gift panel the gift is picked by its name, then sent to the one selected member.
        tap(giftView, "爱心");
        tap(giftView, "赠送");
        assertEquals("赠送成功", ShadowToast.getTextOfLatestToast());

        Activity chat = enter("13800000101");
        // The ranking dialog opens from the contributor avatar; the giver ranks first with the
        // gift's 10 as value.
        click(chat.findViewById(R.id.iv_top_right_contribute_avatar));
        View ranking = dialog();
        assertEquals("阿杰", text(ranking, R.id.tv_gold_medal_nickname));
        assertEquals("10", text(ranking, R.id.tv_gold_medal_charm_value));
    }

    @Test
    public void aGiftToAllOfATabReachesEachMemberOfItsSex() {
        appSexes();
        enter("13800000102");
        GroupChat group = new GroupChat();
        group.setId(1);
        BaseRouter.getInstance().openGroupMembers(group);
        Activity members = opened();
        ((ViewPager) members.findViewById(R.id.viewpager)).setCurrentItem(0);
        TestServer.settle();
        click(members.findViewById(R.id.view_top_right));
        // Select-all on the women's tab picks both, so the label shows (2).
        click(members.findViewById(R.id.tv_all_select));
        assertEquals(members.getString(R.string.send_gift) + "(2)", text(members.getWindow().getDecorView(), R.id.tv_gift));
        click(members.findViewById(R.id.rl_send_gift));
        View giftView = members.findViewById(R.id.giftview);
        tap(giftView, "玫瑰");
        tap(giftView, "赠送");
        assertEquals("赠送成功", ShadowToast.getTextOfLatestToast());
        // Each of the two selected members holds exactly one gift.
        assertEquals(1, received(101));
        assertEquals(1, received(103));
    }

    /** How many gifts the stand-in lists for this user. */
    private static int received(int user) {
        // One-slot array because the anonymous callback can only write through a final reference.
        final JSONObject[] history = new JSONObject[1];
        HTTPCaller.Instance().post(JSONObject.class, "/api/gifts/history", Arrays.asList(new NameValuePair("user_id", String.valueOf(user))),
                new RequestDataCallback<JSONObject>() {
                    @Override
                    public void dataCallback(JSONObject o) {
                        history[0] = o;
                    }
                });
        TestServer.settle();
        // Reads the callback's result after settling; if the callback never ran, history[0] is
        // still null and this throws.
        return history[0].getJSONArray("gifts").size();
    }

    @Test
    public void aMentionNeedsTheDiamondsElseTheRechargePageOpens() {
        say(enter("13800000103"), "大家好");
        Activity chat = enter("13800000102");
        click(row(chat.findViewById(R.id.recyclerview), 0).findViewById(R.id.iv_avatar));
        // Without diamonds the mention entry opens the recharge page instead.
        tap(dialog(), chat.getString(R.string.at));
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(server.url() + "/m/recharge", page.getDataString());

        // the daily sign-in gives the ten diamonds a mention takes
        ServiceHub.getUserApi().loadAlbums(null);
        TestServer.settle();
        chat = enter("13800000102");
        click(row(chat.findViewById(R.id.recyclerview), 0).findViewById(R.id.iv_avatar));
        tap(dialog(), chat.getString(R.string.at));
        // After the sign-in the same mention writes @, the nickname and a space into the input.
        assertEquals("@柠檬 ", ((EditText) chat.findViewById(R.id.et_content)).getText().toString());
    }
}
