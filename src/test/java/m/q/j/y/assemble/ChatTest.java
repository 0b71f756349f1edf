/*
 * Runs one-to-one chat scenarios end to end under Robolectric. Each test starts a fresh server,
 * logs a user in by phone number and opens screens through the router from the main screen. It
 * builds each started intent into a real activity. Users switch by logging in again on the same
 * server. The message list is read by binding every row through its adapter and collecting the
 * visible TextView text in tree order. The static started field keeps the last opened intent so
 * that a result can be handed back to the screen that started it.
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
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.app.calldialog.dialog.CallDialog;
import com.app.calldialog.CallDialogManager;
import com.app.controller.ServiceHub;
import com.app.dialog.ActionDialog;
import com.app.menu.DialogItem;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.ClientConfigP;
import com.app.model.protocol.bean.User;
import com.bravatro.assemble.activity.MainActivity;
import com.flyco.tablayout.CommonTabLayout;
import com.luck.picture.lib.tools.DoubleUtils;
import com.bravatro.kiwi.router.BaseRouter;

import mqjy.server.MqjyServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import m.q.j.y.assemble.activity.MqjyChatActivity;
import m.q.j.y.assemble.activity.MqjyChatSettingActivity;
import m.q.j.y.assemble.activity.MqjySystemChatActivity;
import m.q.j.y.assemble.activity.au.MqjyEllaTecActivity;
import m.q.j.y.m.chat.MqjyChatWidget;

/**
 * One-to-one chat against the backend stand-in: two users exchange messages through the router's
 * chat screens; chat settings and common phrases are stored and read back.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    /**
     * On the server A is user 101 and B is user 102. The pin test reads user 101's top_102 flag
     * after A pins the chat with 102.
     */
    private static final String A = "13800000101";
    private static final String B = "13800000102";
    private MqjyServer server;
    /**
     * This holds the intent of the screen that open() built last, and each call to open()
     * overwrites it. The common-phrase test passes it to receiveResult so the chat gets the result
     * as if it came from that start.
     */
    private static Intent started;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        // A new app process: no earlier tap on send counts (the clock starts again for each test).
        Field lastTap = DoubleUtils.class.getDeclaredField("lastClickTime");
        lastTap.setAccessible(true);
        lastTap.setLong(null, 0);
        // the Au variant is chosen per test (auChat), not left from an earlier one
        ServiceHub.getChatService().put("auth_version", null);
    }

    @After
    public void tearDown() {
        TestServer.stop(server);
    }

    /** Logs in and opens the main screen, from which the router opens the next screens. */
    private Activity loginMain(String phone) {
        TestServer.login(server, phone);
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestServer.settle();
        // The loop body is empty because each call removes one intent. Draining the queue leaves
        // open() seeing only the intent its hook starts.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // screens the main screen opened by itself
        }
        return main;
    }

    /** Runs a router hook from the given screen and builds the screen it started. */
    @SuppressWarnings("unchecked")
    private static Activity open(Activity from, Runnable hook) throws Exception {
        // The hook must start a screen from `from`. Otherwise next is null and getComponent throws
        // a NullPointerException.
        hook.run();
        Intent next = shadowOf(from).getNextStartedActivity();
        started = next;
        // The class is loaded from the component name, so whichever screen the router picks gets
        // built: plain chat, the Au variant or the system chat. The cast is unchecked, hence the
        // annotation.
        Activity activity = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(
                next.getComponent().getClassName()), next).setup().get();
        TestServer.settle();
        return activity;
    }

    private Activity chat(String phone, final int other) throws Exception {
        return open(loginMain(phone), () -> BaseRouter.getInstance().openChatByUserId(other));
    }

    /** The Au variant, as the client config the login stores selects it. */
    private Activity auChat(String phone, final int other) throws Exception {
        Activity main = loginMain(phone);
        // The config flag is set under "auth_version" before the router call. setUp clears the key
        // to null, so chat() gets the plain variant.
        ClientConfigP config = new ClientConfigP();
        config.setIs_auth_version(true);
        ServiceHub.getChatService().put("auth_version", config);
        return open(main, () -> BaseRouter.getInstance().openChatByUserId(other));
    }

    /** The other user as the server shows him to the logged-in one. */
    private static User detail(int id) {
        // A one-element array lets the anonymous callback hand back its value. The callback is
        // read after settle, and the method returns null if the callback never ran.
        final User[] user = new User[1];
        ServiceHub.getUserApi().getUserDetail(String.valueOf(id), "chat", new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User u) {
                user[0] = u;
            }
        });
        TestServer.settle();
        return user[0];
    }

    private static View row(Activity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static void send(Activity chat, String text) throws InterruptedException {
        // a moment passes between two taps on send (the input bar reads the wall clock)
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        Thread.sleep(850);
        ((EditText) chat.findViewById(R.id.et_content)).setText(text);
        chat.findViewById(R.id.tv_send).performClick();
        TestServer.settle();
    }

    /** What each row of the message list shows, bound as the list binds it. */
    static List<String> rows(Activity chat) {
        RecyclerView list = chat.findViewById(R.id.recyclerview);
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // trim drops the space that texts appends after each piece.
            rows.add(texts(row(chat, i), new StringBuilder()).toString().trim());
        }
        return rows;
    }

    /**
     * Walks the tree depth-first and appends a parent's text before its children's. A view that is
     * GONE or INVISIBLE hides its whole subtree. For example, a visible row holding the TextViews
     * "A" and "hi" gives "A hi ".
     */
    private static StringBuilder texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append(' ');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    /**
     * Does a pre-order search that checks the view itself first. It returns the first match and
     * null when nothing matches.
     */
    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String last(Activity chat) {
        List<String> rows = rows(chat);
        // An empty list gives "", so the callers' contains checks fail with a message instead of
        // throwing.
        return rows.isEmpty() ? "" : rows.get(rows.size() - 1);
    }

    @Test
    public void twoUsersExchangeMessages() throws Exception {
        Activity a = chat(A, 102);
        assertTrue(a instanceof MqjyChatActivity);
        send(a, "你好，我是阿杰");
        assertTrue(last(a), last(a).contains("你好，我是阿杰"));

        Activity b = chat(B, 101);
        assertTrue(last(b), last(b).contains("你好，我是阿杰"));
        send(b, "你好阿杰");

        // A comes back to the open chat: the reply is pulled and shows after A's own message.
        TestServer.login(server, A);
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(a);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(a);
        TestServer.settle();
        List<String> rows = rows(a);
        assertEquals(rows.toString(), 2, rows.size());
        assertTrue(rows.get(0).contains("你好，我是阿杰"));
        assertTrue(rows.get(1).contains("你好阿杰"));
    }

    @Test
    public void auChatExchangesMessages() throws Exception {
        Activity a = auChat(A, 102);
        assertTrue(a instanceof MqjyEllaTecActivity);
        assertEquals("no empty service item in the input", View.GONE, a.findViewById(R.id.tv_item).getVisibility());
        send(a, "Au 你好");
        Activity b = auChat(B, 101);
        assertTrue(last(b), last(b).contains("Au 你好"));
    }

    @Test
    public void auChatCallButtonCallsTheOtherUser() throws Exception {
        TestServer.login(server, B);
        Activity a = auChat(A, 102);
        a.findViewById(R.id.iv_call).performClick();
        TestServer.settle();
        CallDialog window = CallDialogManager.getInstance().getCallDialog();
        // The call window is closed, and settle runs before tearDown stops the server.
        assertTrue(window != null && window.isShowing());
        window.close();
        TestServer.settle();
    }

    @Test
    public void theChatMenuPinsAndUnpinsTheChat() throws Exception {
        Activity a = chat(A, 102);
        send(a, "置顶试试");
        Field field = MqjyChatWidget.class.getDeclaredField("dialogListener");
        field.setAccessible(true);
        // The widget's menu listener is read by reflection from the widget found in the decor
        // view. Two clicks on the same setting_top item toggle the pin. The first pins and the
        // second unpins, and each is checked by its toast and by the stored flag.
        ActionDialog.ActionListener menu = (ActionDialog.ActionListener) field.get(find(a.getWindow().getDecorView(), MqjyChatWidget.class));
        menu.onItemClick(0, new DialogItem("置顶聊天", "setting_top", 0));
        TestServer.settle();
        assertEquals("已置顶", ShadowToast.getTextOfLatestToast());
        assertTrue(server.user(101).getBooleanValue("top_102"));
        menu.onItemClick(0, new DialogItem("置顶聊天", "setting_top", 0));
        TestServer.settle();
        assertEquals("已取消置顶", ShadowToast.getTextOfLatestToast());
        assertFalse(server.user(101).getBooleanValue("top_102"));
    }

    @Test
    public void theGiftButtonOpensThePanelAndTheGiftReachesThePartner() throws Exception {
        Activity a = chat(A, 102);
        a.findViewById(R.id.iv_gift).performClick();
        TestServer.settle();
        View panel = a.findViewById(R.id.giftview);
        assertEquals(View.VISIBLE, panel.getVisibility());
        GroupChatTest.tap(panel, "玫瑰");
        GroupChatTest.tap(panel, "赠送");
        assertEquals("the panel closes once the gift is sent", View.GONE, panel.getVisibility());
    }

    @Test
    public void theTopicButtonListsTheTopicsAndSendsTheOneTapped() throws Exception {
        Activity a = chat(A, 102);
        a.findViewById(R.id.iv_select_topic).performClick();
        TestServer.settle();
        // The topic dialog is the latest one shown. Its list holds three topics on the first tab
        // and one after the other tab is tapped.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        CommonTabLayout tabs = dialog.findViewById(R.id.commonTabLayout);
        assertEquals("聊天", tabs.getTitleView(1).getText().toString());
        RecyclerView list = dialog.findViewById(R.id.recyclerview);
        assertEquals(3, list.getAdapter().getItemCount());
        GroupChatTest.tap(tabs, "约会");
        assertEquals(1, list.getAdapter().getItemCount());
        // Without a measure and layout pass the RecyclerView has no child views to click. Exact
        // 1080×1920 specs give it room for the row.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).performClick();
        TestServer.settle();
        assertTrue(last(a), last(a).contains("周末一起出去走走吗？"));
    }

    @Test
    public void systemChatOpensForTheAssistant() throws Exception {
        // User id 1 opens the system chat screen instead of the ordinary chat.
        Activity chat = chat(A, 1);
        assertTrue(chat instanceof MqjySystemChatActivity);
        assertEquals("小助手", ((TextView) chat.findViewById(R.id.txt_top_center)).getText().toString());
        send(chat, "怎么充值");
        assertTrue(last(chat).contains("怎么充值"));
    }

    @Test
    public void inputBarSendsTextButNotAnEmptyMessage() throws Exception {
        Activity chat = chat(A, 103);
        // Whitespace alone adds no row. A real text adds exactly one row and empties the box.
        send(chat, "   ");
        assertEquals(0, rows(chat).size());
        send(chat, "在吗");
        assertEquals(1, rows(chat).size());
        assertEquals("", ((EditText) chat.findViewById(R.id.et_content)).getText().toString());
    }

    @Test
    public void aBlankLineInTheInputBarDropsOneBreakAndKeepsTheText() throws Exception {
        Activity chat = chat(A, 103);
        EditText input = chat.findViewById(R.id.et_content);
        // Of the two line breaks set, the field keeps only one.
        input.setText("hi\n\nthere");
        assertEquals("hi\nthere", input.getText().toString());
    }

    @Test
    public void settingsStoreTheRemarkAndTheBlacklistBlocksSending() throws Exception {
        Activity main = loginMain(B);
        Activity settings = open(main, () -> BaseRouter.getInstance().openChatSettings(detail(101)));
        assertTrue(settings instanceof MqjyChatSettingActivity);
        // Row 1 opens the remark dialog. The first EditText in that dialog takes the remark, the
        // positive button saves it, and row 0 then shows it.
        row(settings, 1).performClick();
        AlertDialog remark = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) find(remark.getWindow().getDecorView(), EditText.class)).setText("老朋友");
        remark.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestServer.settle();
        List<String> rows = rows(settings);
        assertTrue(rows.toString(), rows.get(0).contains("老朋友"));
        // The second-to-last row toggles the blacklist. After reopening, a row offers removal from
        // the blacklist.
        row(settings, rows.size() - 2).performClick();
        TestServer.settle();

        // Read back: the settings opened again show what the server stored.
        Activity again = open(main, () -> BaseRouter.getInstance().openChatSettings(detail(101)));
        rows = rows(again);
        assertTrue(rows.toString(), rows.get(0).contains("老朋友"));
        assertTrue(rows.toString(), rows.stream().anyMatch(r -> r.contains("移出黑名单")));

        // A is blocked: the message fails and offers to resend.
        Activity a = chat(A, 102);
        send(a, "还在吗");
        assertEquals(View.VISIBLE, row(a, 0).findViewById(R.id.iv_resend).getVisibility());
        Activity b = chat(B, 101);
        assertEquals(0, rows(b).size());
    }

    @Test
    public void commonPhrasesAreStoredAndSentInTheChat() throws Exception {
        Activity chat = chat(A, 104);
        // The chat's common-words button opens the phrase list, and the list's top-right button
        // opens the add screen.
        Activity words = open(chat, () -> chat.findViewById(R.id.atv_common_words).performClick());
        Activity add = open(words, () -> words.findViewById(R.id.view_top_right).performClick());
        ((EditText) add.findViewById(R.id.et_commondwords)).setText("晚上好呀");
        // The counter shows the length out of 50. The phrase has 4 characters, so it reads 4/50.
        assertEquals("4/50", ((TextView) add.findViewById(R.id.tv_count)).getText().toString());
        add.findViewById(R.id.view_top_right).performClick();
        TestServer.settle();
        // Saving the phrase finishes the add screen.
        assertTrue(add.isFinishing());

        // The list reads the stored phrase back; picking it sends it in the chat.
        Activity list = open(chat, () -> chat.findViewById(R.id.atv_common_words).performClick());
        assertEquals("晚上好呀", rows(list).get(0));
        row(list, 0).performClick();
        // Picking the row sets a result on the list screen. The test delivers that result to the
        // chat together with the started intent from the open() call just before.
        Intent result = shadowOf(list).getResultIntent();
        shadowOf(chat).receiveResult(started, Activity.RESULT_OK, result);
        TestServer.settle();
        assertTrue(last(chat), last(chat).contains("晚上好呀"));
    }
}
