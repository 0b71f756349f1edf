/*
 * Robolectric tests that drive the settings screens against a local MqjyServer started for each
 * test and logged in as user 101. Each test opens a screen through the router and builds the
 * activity from the intent that was started. It then checks views, toasts, the next started intent
 * and the requests the server recorded. TestServer.settle is called after every step that may send
 * a request, so its callback has run before anything is asserted.
 */
package m.q.j.y.assemble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.controller.ServiceHub;
import com.app.model.form.UserForm;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.ClientConfigP;
import com.app.activity.BaseActivity;
import com.app.util.SPManager;
import com.app.util.Util;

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

import java.util.concurrent.TimeUnit;

import com.bravatro.assemble.activity.MainActivity;

import app.setting.aboutme.AuAboutMeMqyhActivity;
import app.setting.blacklist.AuBlackListMqyhActivity;

import m.q.j.y.assemble.activity.MQJYAboutMeActivity;
import m.q.j.y.assemble.activity.MQJYAccountSettingActivity;
import m.q.j.y.assemble.activity.MQJYNetworkReportActivity;
import m.q.j.y.assemble.activity.MQJYPermissionSettingActivity;
import m.q.j.y.assemble.activity.MQJYTeenagersActivity;
import m.q.j.y.assemble.activity.MQJYTeenagersPasswordActivity;
import m.q.j.y.assemble.activity.MQJYTeenagersStatusActivity;
import m.q.j.y.assemble.activity.MQJYUserDetailActivity;

/**
 * About (update check, UID lookup), account and security, permission switches, the network report
 * and the teenager lock screen, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingsTest {

    private MqjyServer server;

    /**
     * The teenager password key of user 101 is overwritten and the auth_version entry is cleared,
     * so screens open in their regular form unless a test stores an auth-version config.
     */
    @Before
    public void startServer() throws Exception {
        server = TestServer.start();
        TestServer.login(server, "13800000101");
        SPManager.getInstance().putString("101teenages_pwd_key", "");
        ServiceHub.getChatService().put("auth_version", null);
    }

    @After
    public void stopServer() {
        // Cleared again before stopping, so an auth-version config set by one test does not reach
        // the next.
        ServiceHub.getChatService().put("auth_version", null);
        TestServer.stop(server);
    }

    /**
     * Settles first so that a start made by a pending callback is included; getNextStartedActivity
     * also removes the intent it returns, so each start is read once.
     */
    private static Intent next() {
        TestServer.settle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Fails unless the next started intent targets type. The activity is then built from that same
     * intent, so it gets its extras, and it runs through setup before its first requests settle.
     */
    private static Activity opened(Class<? extends Activity> type) {
        Intent intent = next();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        TestServer.settle();
        return activity;
    }

    /**
     * Advances the main looper by a second of simulated time before the click, as the other click
     * steps in these tests also do.
     */
    private static void click(Activity activity, int id) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        activity.findViewById(id).performClick();
    }

    /** The first view under root of this type showing this text (any text when null). */
    static <T extends View> T find(View root, Class<T> type, String text) {
        if (type.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString()))) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Clicks the 确定 button of the most recently shown dialog and lets the resulting request
     * finish.
     */
    private static void confirmDialog() {
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class, "确定").performClick();
        TestServer.settle();
    }

    /** Three quick taps on the app icon open the UID box. */
    private static void lookUp(Activity about, String uid) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        for (int i = 0; i < 3; i++) {
            about.findViewById(R.id.iv_app).performClick();
        }
        // The first EditText in the dialog takes the uid as given, spaces included.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class, null).setText(uid);
        confirmDialog();
    }

    @Test
    public void aboutShowsTheNewerVersionAndLooksUpAUid() {
        ServiceHub.getRouter().getRouter().openAboutMe();
        Activity about = opened(MQJYAboutMeActivity.class);
        assertEquals(View.VISIBLE, about.findViewById(R.id.iv_new_version_red).getVisibility());
        assertEquals("1.1.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
        assertEquals("400-000-0000", ((TextView) about.findViewById(R.id.tv_service_tel)).getText().toString());

        // An unknown uid only shows a toast; a uid with spaces around it still opens that user's
        // page, so the input is trimmed.
        lookUp(about, "999");
        assertEquals("用户不存在", ShadowToast.getTextOfLatestToast());
        lookUp(about, " 103 ");
        Intent intent = next();
        assertEquals(MQJYUserDetailActivity.class.getName(), intent.getComponent().getClassName());
        BaseActivity detail = (BaseActivity) Robolectric.buildActivity(MQJYUserDetailActivity.class, intent).get();
        assertEquals(103, ((UserForm) detail.getParam()).userid);

        ClientConfigP au = new ClientConfigP();
        au.setIs_auth_version(true);
        // With is_auth_version set, the same router call opens the Au variant of the about page.
        ServiceHub.getChatService().put("auth_version", au);
        ServiceHub.getRouter().getRouter().openAboutMe();
        Activity auAbout = opened(AuAboutMeMqyhActivity.class);
        assertEquals("9:00-21:00", ((TextView) auAbout.findViewById(R.id.tv_work_time)).getText().toString());
    }

    @Test
    public void theAuBlacklistUnblocksAUser() {
        // The user is blocked through the API first, so the list has a row to remove.
        ServiceHub.getUserApi().blockUser(104, new RequestDataCallback<>());
        ClientConfigP au = new ClientConfigP();
        au.setIs_auth_version(true);
        ServiceHub.getChatService().put("auth_version", au);
        ServiceHub.getRouter().getRouter().openBlackList();
        Activity list = opened(AuBlackListMqyhActivity.class);
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.recyclerview);
        // Measuring and laying out at 1080 by 1920 makes the LayoutManager create its rows;
        // without it, findViewByPosition returns null.
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        View row = rows.getLayoutManager().findViewByPosition(0);
        assertEquals("老周", ((TextView) row.findViewById(R.id.tv_nickname)).getText().toString());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        row.findViewById(R.id.tv_relieve).performClick();
        TestServer.settle();
        assertEquals(0, rows.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, list.findViewById(R.id.tv_empty).getVisibility());
    }

    @Test
    public void theNetworkReportPingsTheServerInUseAndUploadsItsReport() {
        // the push channel, as after login
        com.app.service.UserServiceFacade.getInstance().onUserLogin();
        // Settles at most 20 times while waiting for the push channel to report connected; the
        // test continues even if it never connects, and the later assertions then fail.
        for (int i = 0; i < 20 && !com.app.service.UserServiceFacade.getInstance().isConnected(); i++) {
            TestServer.settle();
        }
        ServiceHub.getRouter().getRouter().openNetworkReport();
        Activity report = opened(MQJYNetworkReportActivity.class);
        // The logout comes before the checks below, so the texts must still show the connected
        // state written when the page opened.
        com.app.service.UserServiceFacade.getInstance().onUserLogout();
        assertTrue(((TextView) report.findViewById(R.id.txt_ws_info)).getText().toString().startsWith("推送通道: 已连接"));
        assertTrue(((TextView) report.findViewById(R.id.txt_base_info)).getText().toString().contains("WS状态: 已连接"));
        click(report, R.id.btn_test);
        TextView result = (TextView) report.findViewById(R.id.txt_ping_result);
        // Up to 100 settles wait for the result view to become visible before its text is checked.
        for (int i = 0; i < 100 && result.getVisibility() != View.VISIBLE; i++) {
            TestServer.settle();
        }
        assertTrue(result.getText().toString(), result.getText().toString().startsWith("ping 127.0.0.1 完成"));
        TestServer.settle();
        // The first report_network request the server recorded carries the report in its data
        // parameter, which includes the user id.
        java.util.Map<?, ?> sent = (java.util.Map<?, ?>) server.records("report_network").get(0).get("params");
        assertTrue(String.valueOf(sent.get("data")).contains("uid: 101"));
    }

    @Test
    public void accountRowsShowTheBindingsAndCancellationOpensItsPage() {
        ServiceHub.getRouter().getRouter().openAccountSetting();
        Activity account = opened(MQJYAccountSettingActivity.class);
        RecyclerView rows = (RecyclerView) account.findViewById(R.id.recyclerview);
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        // Two rows: the first shows the bound phone number and the second shows the unbound text;
        // tapping the bound first row only shows a toast.
        assertEquals(2, rows.getAdapter().getItemCount());
        View mobile = rows.getLayoutManager().findViewByPosition(0);
        View weixin = rows.getLayoutManager().findViewByPosition(1);
        assertEquals("13800000101", ((TextView) mobile.findViewById(R.id.tv_state)).getText().toString());
        assertEquals(account.getString(R.string.unbind), ((TextView) weixin.findViewById(R.id.tv_state)).getText().toString());
        mobile.performClick();
        assertEquals(account.getString(R.string.binded), ShadowToast.getTextOfLatestToast());

        click(account, R.id.rl_clear_cache);
        confirmDialog();
        assertEquals(account.getString(R.string.clear_cache_success), ShadowToast.getTextOfLatestToast());

        // Cancelling the account opens a web page through an ACTION_VIEW intent for the server's
        // /m/users/cancel path.
        click(account, R.id.tv_write_off);
        Intent page = next();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(server.url() + "/m/users/cancel", page.getDataString());
    }

    @Test
    public void aPermissionSwitchIsSentAndShownAgain() {
        SPManager.getInstance().putUserIdBoolean("purview_video", true);
        ServiceHub.getRouter().getRouter().openPermissionSetting();
        Activity permission = opened(MQJYPermissionSettingActivity.class);
        assertTrue(((CompoundButton) permission.findViewById(R.id.sb_purview_video)).isChecked());
        click(permission, R.id.sb_purview_video);
        TestServer.settle();
        // Turning video off sends type video with value 0; reopening the page shows video off and
        // audio on.
        java.util.Map<?, ?> sent = (java.util.Map<?, ?>) server.records("/api/purview/setting").get(0).get("params");
        assertEquals("video", sent.get("type"));
        assertEquals("0", sent.get("value"));

        ServiceHub.getRouter().getRouter().openPermissionSetting();
        Activity again = opened(MQJYPermissionSettingActivity.class);
        assertFalse(((CompoundButton) again.findViewById(R.id.sb_purview_video)).isChecked());
        assertTrue(((CompoundButton) again.findViewById(R.id.sb_purview_audio)).isChecked());
    }

    private static void type(Activity activity, String code) {
        // One character goes into each child EditText in order, so the view needs at least
        // code.length() children; settling lets the resulting check or request finish.
        ViewGroup boxes = (ViewGroup) activity.findViewById(R.id.verificationcodeview);
        for (int i = 0; i < code.length(); i++) {
            ((EditText) boxes.getChildAt(i)).setText(code.substring(i, i + 1));
        }
        TestServer.settle();
    }

    @Test
    public void leavingTeenagerModeOnLocksTheAppUntilTheCloseCode() {
        // The stored password is the MD5 of 1234 under the key for user 101, and the server marks
        // that user as in teenager mode.
        SPManager.getInstance().putString("101teenages_pwd_key", Util.md5("1234"));
        server.user(101).put("teenager_mode", 1);
        ServiceHub.getChatService().openTeenagerMode();
        Activity status = opened(MQJYTeenagersStatusActivity.class);
        click(status, R.id.view_top_left);
        Activity lock = opened(MQJYTeenagersActivity.class);
        lock.onBackPressed();
        assertFalse(lock.isFinishing());

        click(lock, R.id.tv_logout_teenagers);
        Activity close = opened(MQJYTeenagersPasswordActivity.class);
        // A wrong code shows a toast and leaves the server mode at 1; the right code finishes the
        // page, sets the mode to 0 and starts MainActivity.
        type(close, "4321");
        assertEquals("密码错误请重新输入", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.user(101).getIntValue("teenager_mode"));
        type(close, "1234");
        assertTrue(close.isFinishing());
        assertEquals(0, server.user(101).getIntValue("teenager_mode"));
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
    }
}
