/*
 * Opens the router's dialog hooks and the app's dialogs on a logged-in MainActivity, with data
 * fetched from a test server started anew for each test. Each test then checks which dialog type
 * shows, what it reads, which screen it starts and what the server recorded. The helpers work
 * together: texts flattens every TextView under a view into one string, latest settles pending
 * requests and returns the newest dialog after asserting that it is showing, and showing counts
 * the currently visible dialogs of a type. The setUp order is server, login, MainActivity, then
 * settle.
 */
package m.q.j.y.assemble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.app.controller.ServiceHub;
import com.app.dialog.ThrowBallDialog;
import com.app.model.RuntimeData;
import com.app.model.net.HTTPCaller;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.Notify;
import com.app.model.protocol.bean.Recharge;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.ShareParam;
import com.app.model.protocol.bean.ThrowBallDialogInfo;
import com.app.model.protocol.bean.TipPopup;
import com.bravatro.assemble.activity.MainActivity;
import com.bravatro.kiwi.dialog.FirstRechargeDialog;
import com.bravatro.kiwi.dialog.RechargeDialog;
import com.bravatro.kiwi.dialog.RedPacketDialog;
import com.bravatro.kiwi.dialog.SignInDialog;
import com.bravatro.kiwi.dialog.SignInSucceedDialog;
import com.bravatro.kiwi.dialog.TipPopupDialog;
import com.bravatro.kiwi.dialog.WebRechargeDialog;
import com.bravatro.kiwi.router.BaseRouter;

import mqjy.server.MqjyServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import m.q.j.y.assemble.activity.MQJYFamilyChatActivity;
import m.q.j.y.assemble.activity.MQJYSelectFriendListActivity;

/**
 * The router's dialog hooks and the dialogs the screens open, on the current activity, with data
 * from the backend stand-in: new-message banner, recharge (always unpaid), tip popups, red
 * packets, share, throw-ball and the daily sign-in.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    /**
     * A fresh server per test, so diamonds, sign-ins and red packets start from its initial data.
     */
    private MqjyServer server;
    private Activity main;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        TestServer.login(server, "13800000101");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestServer.settle();
    }

    @After
    public void tearDown() {
        TestServer.stop(server);
    }

    /**
     * All hooks go through the router singleton, which acts on the current activity.
     */
    private static BaseRouter router() {
        return BaseRouter.getInstance();
    }

    /** Every text shown under a view. */
    static String texts(View view) {
        // Pre-order walk. Each TextView's text is followed by '|', so neighbouring views read as
        // "a|b" and a check can require two texts to sit next to each other in that order.
        // Visibility is not checked, and an empty text still adds a '|'.
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                out.append(texts(group.getChildAt(i)));
            }
        }
        return out.toString();
    }

    private static Dialog latest() {
        // Settles first, because many dialogs open only after a server reply arrives.
        TestServer.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /**
     * ShadowDialog keeps every dialog ever shown, so only those of the type that are still showing
     * are counted. Dismissed ones are left out.
     */
    private static int showing(Class<?> type) {
        int n = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(d) && d.isShowing()) n++;
        }
        return n;
    }

    @Test
    public void chatTipShowsTheNewMessageOnTopOnceAndNotInTheBackground() {
        // The sender's nickname comes from the server's record for user 102, so the banner text is
        // compared with server data.
        JSONObject sender = server.user(102);
        Notify notify = new Notify();
        notify.setNickname(sender.getString("nickname"));
        notify.setContent("周末一起打球吗");
        router().showChatTip(notify);
        String shown = texts(main.getWindow().getDecorView());
        // The '|' between nickname and message checks that they are adjacent text views in that
        // order.
        assertTrue(shown, shown.contains("阿杰|周末一起打球吗"));

        // While one shows, the next is dropped, not queued.
        notify.setContent("在吗");
        router().showChatTip(notify);
        assertFalse(texts(main.getWindow().getDecorView()).contains("在吗"));

        // clearDialogs removes the banner still showing, so the next call is not dropped by the
        // one-at-a-time rule. setBack(true) marks the app as backgrounded and is reset right
        // after, so later steps run in the foreground.
        router().clearDialogs();
        RuntimeData.getInstance().setBack(true);
        router().showChatTip(notify);
        RuntimeData.getInstance().setBack(false);
        assertFalse(texts(main.getWindow().getDecorView()).contains("在吗"));
    }

    @Test
    public void rechargeBranchesInOrderAndPaymentStaysUnpaid() {
        // normal web first: one web dialog at a time
        Recharge web = JSON.parseObject("{\"type\":\"normal_web\",\"content\":\"钻石不足\",\"recharge_url\":\"url://m/recharge\"}", Recharge.class);
        router().showRecharge(web);
        // The same request is sent twice while the first dialog is still open. The count of
        // showing WebRechargeDialogs must stay 1.
        router().showRecharge(web);
        assertEquals(1, showing(WebRechargeDialog.class));
        // Dismissed so that latest() below returns the next dialog and not this one.
        latest().dismiss();

        // android diamond: products from the stand-in, Alipay
        final JSONObject[] payments = new JSONObject[1];
        // Fetches the server's payment data so the dialog lists the same products the server
        // knows. The callback stores the reply in a one-element array that the test reads after
        // settle.
        HTTPCaller.Instance().post(JSONObject.class, "/api/payments", new ArrayList<>(),
                new RequestDataCallback<JSONObject>() {
                    @Override
                    public void dataCallback(JSONObject o) {
                        payments[0] = o;
                    }
                });
        TestServer.settle();
        JSONObject json = new JSONObject();
        json.put("type", "android_diamond");
        json.put("fee_fr", "in_dialog");
        json.put("banners", new JSONArray());
        // payments[0] is only filled after the settle above. If no reply had come, this line would
        // throw before the dialog is opened.
        json.put("products", payments[0].getJSONArray("products"));
        json.put("payment_channels", JSON.parseArray("[{\"id\":\"alipay\",\"type\":\"alipay\",\"name\":\"支付宝\",\"is_selected\":true}]"));
        router().showRecharge(json.toJavaObject(Recharge.class));
        Dialog dialog = latest();
        assertTrue(dialog instanceof RechargeDialog);
        String shown = texts(dialog.getWindow().getDecorView());
        assertTrue(shown, shown.contains("60钻石") && shown.contains("支付宝"));
        // pick a product, then tapping a channel pays at once
        ((ViewGroup) dialog.findViewById(R.id.rv_money)).getChildAt(0).performClick();
        ((ViewGroup) dialog.findViewById(R.id.rv_payment_channel)).getChildAt(0).performClick();
        // Lets the order request made by the channel tap reach the server and its reply start the
        // pay page.
        TestServer.settle();
        // The stand-in makes an unpaid order and hands a pay page; no diamond arrives.
        Intent page = null;
        // Drains every started activity and keeps the last one, which is the pay page opened by
        // the tap.
        for (Intent i = shadowOf(main).getNextStartedActivity(); i != null; i = shadowOf(main).getNextStartedActivity()) {
            page = i;
        }
        assertTrue(page.getDataString(), page.getDataString().contains("/m/orders/"));
        // The order stays unpaid, so the server's diamond count for user 101 is still 0.
        assertEquals(0, server.user(101).getIntValue("diamond"));

        // plain web last: no dialog, the page opens
        router().showRecharge(JSON.parseObject("{\"type\":\"web\",\"recharge_url\":\"url://m/recharge\"}", Recharge.class));
        // Type "web" opens no dialog. The URL is started as an activity at once.
        assertTrue(shadowOf(main).getNextStartedActivity().getDataString().contains("/m/recharge"));
    }

    @Test
    public void tipPopupPicksTheDialogByStyle() {
        // The style "first_recharge" is what makes the router choose FirstRechargeDialog.
        TipPopup first = JSON.parseObject("{\"style\":\"first_recharge\",\"title\":\"首充\",\"content\":\"首充送钻石\",\"buttons\":[],\"banners\":[]}", TipPopup.class);
        router().showTipPopup(first);
        assertTrue(latest() instanceof FirstRechargeDialog);
        TipPopup tip = JSON.parseObject("{\"style\":\"normal\",\"title\":\"提示\",\"content\":\"开启速配\",\"buttons\":[{\"style\":\"background\",\"content\":\"去速配\",\"client_url\":\"url://m/speed_datings\"}]}", TipPopup.class);
        router().showPopup(tip);
        Dialog dialog = latest();
        assertTrue(dialog instanceof TipPopupDialog);
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("开启速配"));
        // the button opens its link, through the router that the dialog hands it to
        while (shadowOf(main).getNextStartedActivity() != null) {
            // screens opened before
        }
        // GroupChatTest.find returns the view whose text is the button label. The loop before it
        // drained older started activities, so the next started one comes from this tap.
        GroupChatTest.find(dialog.getWindow().getDecorView(), "去速配").performClick();
        assertTrue(shadowOf(main).getNextStartedActivity().getDataString().endsWith("/m/speed_datings"));
    }

    @Test
    public void redPacketIsSentSplitAndGrabbedOnlyOnItsChatScreen() {
        // Gives the sender 100 diamonds in the server record so the 30-diamond packet can be paid.
        server.user(101).put("diamond", 100);
        RedPacket send = new RedPacket();
        send.setAction("send_redpacket");
        send.setScene("family");
        send.setScene_id("1");
        // Returns false here because the family chat for scene 1 is not open, only MainActivity.
        assertFalse(router().canShowRedPacket(send));

        RedPacketDialog dialog = new RedPacketDialog(main, send);
        dialog.show();
        TestServer.settle();
        ((EditText) dialog.findViewById(R.id.et_diamond_num)).setText("30");
        ((EditText) dialog.findViewById(R.id.et_redpacket_num)).setText("3");
        dialog.findViewById(R.id.tv_send_redpacket).performClick();
        TestServer.settle();
        // 100 minus the 30 diamonds put into the packet leaves 70.
        assertEquals(70, server.user(101).getIntValue("diamond"));

        // Switches the session to user 102, who grabs the packet.
        TestServer.login(server, "13800000102");
        Intent intent = new Intent(main, MQJYFamilyChatActivity.class);
        Family home = new Family();
        home.setId(1);
        // The Family with id 1 matches scene_id "1", so the chat opened is the packet's own scene.
        com.app.activity.BaseActivity.putParam(intent, home);
        Activity family = Robolectric.buildActivity(MQJYFamilyChatActivity.class, intent).setup().get();
        // With family chat 1 now open, the same packet may be shown.
        assertTrue(router().canShowRedPacket(send));
        RedPacket packet = new RedPacket();
        // The server holds only the packet sent above, so the first key is its id.
        packet.setId(server.redPackets().keySet().iterator().next());
        packet.setScene("family");
        packet.setScene_id("1");
        RedPacketDialog grab = new RedPacketDialog(family, packet);
        grab.show();
        grab.findViewById(R.id.iv_open).performClick();
        TestServer.settle();
        int got = server.user(102).getIntValue("diamond");
        // 30 diamonds split into 3 shares with each share at least 1 means one share is at most 30
        // - 1 - 1 = 28, hence the range 1..28.
        assertTrue("grabbed " + got, got >= 1 && got <= 28);
    }

    @Test
    public void shareToAFriendGoesThroughTheSelectFriendScreen() {
        ShareParam param = new ShareParam();
        param.setId("1");
        param.setType("family");
        router().showShareParam(param);
        // The share chooser is an AlertDialog list, so its items are read through the adapter
        // rather than as text views.
        AlertDialog dialog = (AlertDialog) latest();
        ListView list = dialog.getListView();
        assertEquals("站内好友", list.getAdapter().getItem(0));
        // The first item leads to the friend picker screen instead of sharing directly.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MQJYSelectFriendListActivity.class.getName(), next.getComponent().getClassName());

        router().showShareDialog("poster");
        // A poster share opens a separate dialog instance, not the chooser again.
        assertTrue(latest() != dialog);
    }

    @Test
    public void throwBallDialogShowsTheServersStateAndThrows() {
        final ThrowBallDialogInfo[] info = new ThrowBallDialogInfo[1];
        // The throw-ball state is fetched from the server first, so the dialog shows the server's
        // current data.
        ServiceHub.getDialogService().requestThrowBallInfo("", new RequestDataCallback<ThrowBallDialogInfo>() {
            @Override
            public void dataCallback(ThrowBallDialogInfo i) {
                info[0] = i;
            }
        });
        TestServer.settle();
        router().showThrowBallDialog(info[0]);
        Dialog dialog = latest();
        assertTrue(dialog instanceof ThrowBallDialog);
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("抛个绣球，遇见有缘人"));
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches text containing the label, ignoring case. The first match
        // is the throw button.
        dialog.getWindow().getDecorView().findViewsWithText(found, "抛出绣球", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        TestServer.settle();
        // The throw is recorded on the server as a throw_ball entry in user 101's record.
        assertTrue(server.user(101).containsKey("throw_ball"));
        // After the throw, the same dialog switches its button to the take-back label without
        // reopening.
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("收回绣球"));
        router().dismissThrowBallDialog();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void dailySignInOncePerDay() {
        // On a fresh server the user has not signed in yet, so the dialog shows day 1.
        new SignInDialog(main).show();
        Dialog dialog = latest();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("第1天"));
        dialog.findViewById(R.id.iv_sign).performClick();
        TestServer.settle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof SignInSucceedDialog);
        // One sign-in sets sign_days to 1 and raises diamonds from 0 to 10.
        assertEquals(1, server.user(101).getIntValue("sign_days"));
        assertEquals(10, server.user(101).getIntValue("diamond"));
        // the success dialog's invite button opens the invite page the reply names
        while (shadowOf(main).getNextStartedActivity() != null) {
            // forget screens opened before
        }
        // The loop before this drained older started activities, so the next one read is the
        // invite page opened by this tap.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_invite).performClick();
        assertTrue(shadowOf(main).getNextStartedActivity().getDataString().contains("/m/invite"));

        // A second sign-in on the same day is refused with a toast, and diamonds stay at 10.
        new SignInDialog(main).show();
        TestServer.settle();
        latest().findViewById(R.id.iv_sign).performClick();
        TestServer.settle();
        assertEquals("今天已经签到过了", ShadowToast.getTextOfLatestToast());
        assertEquals(10, server.user(101).getIntValue("diamond"));
    }
}
