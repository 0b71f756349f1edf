/*
 * Opens each settings screen in Robolectric against a MqjyServer started and logged into for each
 * test, then checks that changes are stored and read back. Screens are reached through router or
 * service calls and caught with opened, which takes the next intent the application started,
 * asserts its class and builds it. Taps go through click, which first advances the main looper
 * past the app's repeat-tap guard. Checks read the server's users, records and SMS codes, or
 * SPManager. Setup clears the teenager password preference and the auth_version config, and
 * teardown clears the config again, because both outlive a single test in the process.
 */
package m.q.j.y.assemble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.controller.ServiceHub;
import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.ClientConfigP;
import com.app.util.SPManager;
import com.app.util.Util;
import com.bravatro.kiwi.router.BaseRouter;
import com.faceunity.app.activity.BeautyOptionsSettingActivity;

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

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import app.setting.aboutme.AuAboutMeMqyhActivity;
import app.setting.blacklist.AuBlackListMqyhActivity;

import m.q.j.y.assemble.activity.LoginActivity;
import m.q.j.y.assemble.activity.MQJYAboutMeActivity;
import m.q.j.y.assemble.activity.MQJYAccountSettingActivity;
import m.q.j.y.assemble.activity.MQJYBindMobileActivity;
import m.q.j.y.assemble.activity.MQJYFeeSettingActivity;
import m.q.j.y.assemble.activity.MQJYGoddessSettingActivity;
import m.q.j.y.assemble.activity.MQJYNetworkReportActivity;
import m.q.j.y.assemble.activity.MQJYNotificationSettingActivity;
import m.q.j.y.assemble.activity.MQJYPermissionSettingActivity;
import m.q.j.y.assemble.activity.MQJYBlackListActivity;
import m.q.j.y.assemble.activity.MQJYFeedBackActivity;
import m.q.j.y.assemble.activity.MQJYMySettingActivity;
import m.q.j.y.assemble.activity.MQJYNobleSettingActivity;
import m.q.j.y.assemble.activity.MQJYPrivacySettingActivity;
import m.q.j.y.assemble.activity.MQJYTeenagersPasswordActivity;
import m.q.j.y.assemble.activity.MQJYTeenagersStatusActivity;
import setting.mysetting.AuMqyhMysettingActivity;

/**
 * Settings against the backend stand-in: every screen opens, changes are stored and read back,
 * and the rules they rest on (switch revert, feedback length, teenager password steps).
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Started and logged into before each test; some tests stop it early to make requests fail.
     */
    private MqjyServer server;

    @Before
    public void startServer() throws Exception {
        server = TestServer.start();
        TestServer.login(server, "13800000101");
        // Empties the saved teenager password for this account's key, so the teenager-mode test
        // begins with the mode not set.
        SPManager.getInstance().putString("101teenages_pwd_key", "");
        ServiceHub.getChatService().put("auth_version", null);
    }

    @After
    public void stopServer() {
        ServiceHub.getChatService().put("auth_version", null);
        TestServer.stop(server);
    }

    /** The screen the app asked for last, opened as the app asked for it. */
    private static Activity opened(Class<? extends Activity> type) {
        // Settles first, so that a screen started from an asynchronous reply is already recorded.
        // The class assertion names both classes when the app opened a different screen.
        TestServer.settle();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        TestServer.settle();
        return activity;
    }

    private static void click(Activity activity, int id) {
        // the app's click listeners drop taps that come too fast
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        activity.findViewById(id).performClick();
    }

    private static Activity hub() {
        ServiceHub.getRouter().getRouter().openMySetting();
        return opened(MQJYMySettingActivity.class);
    }

    @Test
    public void theHubOpensEverySettingsScreen() {
        Activity hub = hub();
        // rows and screens are parallel arrays: tapping rows[i] must open screens[i], so new
        // entries go in at the same index in both.
        int[] rows = {R.id.rl_account_setting, R.id.rl_privacy_setting, R.id.rl_blacklist, R.id.rl_feedback,
                R.id.rl_teenager, R.id.rl_about_me, R.id.rl_noble_setting};
        Class<?>[] screens = {MQJYAccountSettingActivity.class, MQJYPrivacySettingActivity.class,
                MQJYBlackListActivity.class, MQJYFeedBackActivity.class, MQJYTeenagersStatusActivity.class,
                MQJYAboutMeActivity.class, MQJYNobleSettingActivity.class};
        for (int i = 0; i < rows.length; i++) {
            click(hub, rows[i]);
            @SuppressWarnings("unchecked")
            Activity screen = opened((Class<? extends Activity>) screens[i]);
            // A screen that closes itself during setup would already be finishing here.
            assertFalse(screens[i].getSimpleName(), screen.isFinishing());
        }
    }

    @Test
    public void theAuHubOpensItsOwnScreens() {
        // With is_auth_version set, openMySetting leads to the au hub, and its rows open au
        // screens.
        ClientConfigP au = new ClientConfigP();
        au.setIs_auth_version(true);
        ServiceHub.getChatService().put("auth_version", au);
        ServiceHub.getRouter().getRouter().openMySetting();
        Activity hub = opened(AuMqyhMysettingActivity.class);
        // The hub stays open, so each row is tapped on it in turn, and each opened call consumes
        // the intent just started.
        click(hub, R.id.rl_blacklist);
        opened(AuBlackListMqyhActivity.class);
        click(hub, R.id.rl_about_me);
        opened(AuAboutMeMqyhActivity.class);
    }

    @Test
    public void theRouterOpensTheOtherSettingsScreens() {
        BaseRouter router = ServiceHub.getRouter().getRouter();
        // Each router call is followed at once by opened, so intents are consumed in the order
        // they were started.
        router.openFeeSetting();
        opened(MQJYFeeSettingActivity.class);
        router.openNotificationSettings();
        opened(MQJYNotificationSettingActivity.class);
        router.openPermissionSetting();
        opened(MQJYPermissionSettingActivity.class);
        router.openGoddessSetting();
        opened(MQJYGoddessSettingActivity.class);
        router.openNetworkReport();
        opened(MQJYNetworkReportActivity.class);
        router.openBeautySettings();
        opened(BeautyOptionsSettingActivity.class);
        router.openBindMobile();
        opened(MQJYBindMobileActivity.class);
    }

    @Test
    public void feesAreStoredAndShownAgain() {
        ServiceHub.getRouter().getRouter().openFeeSetting();
        Activity fee = opened(MQJYFeeSettingActivity.class);
        ((EditText) fee.findViewById(R.id.et_video_price)).setText("60");
        ((EditText) fee.findViewById(R.id.et_audio_price)).setText("30");
        click(fee, R.id.tv_save);
        TestServer.settle();
        // Saving closes the screen. The prices seen on the reopened screen are those loaded again.
        assertTrue(fee.isFinishing());

        ServiceHub.getRouter().getRouter().openFeeSetting();
        Activity again = opened(MQJYFeeSettingActivity.class);
        assertEquals("60", ((EditText) again.findViewById(R.id.et_video_price)).getText().toString());
        assertEquals("30", ((EditText) again.findViewById(R.id.et_audio_price)).getText().toString());
    }

    @Test
    public void aPhoneNumberIsBoundWithTheCodeSentToIt() {
        ServiceHub.getRouter().getRouter().openBindMobile();
        Activity bind = opened(MQJYBindMobileActivity.class);
        ((EditText) bind.findViewById(R.id.et_mobile)).setText("13900000555");
        click(bind, R.id.tv_get_code);
        TestServer.settle();
        ((EditText) bind.findViewById(R.id.et_code)).setText("0000x");
        click(bind, R.id.tv_bind);
        TestServer.settle();
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());

        ((EditText) bind.findViewById(R.id.et_code)).setText(server.lastSmsCode("13900000555"));
        click(bind, R.id.tv_bind);
        TestServer.settle();
        assertTrue(bind.isFinishing());
        // Binding is checked on the server's stored user, not only on screen.
        assertEquals("13900000555", server.user(101).getString("mobile"));
    }

    @Test
    public void logoutReturnsToLogin() {
        Activity hub = hub();
        click(hub, R.id.tv_logout);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestServer.settle();
        assertFalse(RuntimeData.getInstance().isLogin);
        opened(LoginActivity.class);
    }

    @Test
    public void aPrivacySwitchIsStoredAndReadBack() {
        ServiceHub.getRouter().getRouter().openPrivacySetting();
        Activity privacy = opened(MQJYPrivacySettingActivity.class);
        click(privacy, R.id.sb_hide_gift);
        TestServer.settle();
        // One tap turns the switch on and is stored on the server as hidden_gift.
        assertTrue(server.user(101).getBooleanValue("hidden_gift"));

        // Logs in again before reopening, so the checked state comes back from the server rather
        // than from the first screen.
        TestServer.login(server, "13800000101");
        ServiceHub.getRouter().getRouter().openPrivacySetting();
        Activity again = opened(MQJYPrivacySettingActivity.class);
        assertTrue(((CompoundButton) again.findViewById(R.id.sb_hide_gift)).isChecked());
    }

    @Test
    public void aSwitchThatCannotBeSavedGoesBack() {
        ServiceHub.getRouter().getRouter().openPrivacySetting();
        Activity privacy = opened(MQJYPrivacySettingActivity.class);
        CompoundButton charm = (CompoundButton) privacy.findViewById(R.id.sb_hide_charm);
        boolean before = charm.isChecked();
        // With the server stopped, the save request fails, and the switch must show its state from
        // before the tap.
        server.stop();
        click(privacy, R.id.sb_hide_charm);
        TestServer.settle();
        assertEquals(before, charm.isChecked());
    }

    @Test
    public void anUnblockedUserLeavesTheBlacklist() {
        // Blocks one user through the API with an empty callback, so the blacklist has exactly one
        // row to start with.
        ServiceHub.getUserApi().blockUser(103, new RequestDataCallback<>());
        TestServer.settle();
        ServiceHub.getRouter().getRouter().openBlackList();
        Activity list = opened(MQJYBlackListActivity.class);
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.recyclerview);
        // Measuring and laying out by hand makes the RecyclerView create its row views; otherwise
        // findViewByPosition finds no row.
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        assertEquals(1, rows.getAdapter().getItemCount());
        View row = rows.getLayoutManager().findViewByPosition(0);
        assertEquals(server.user(103).getString("nickname"),
                ((TextView) row.findViewById(R.id.tv_nickname)).getText().toString());

        // Unblocking must empty the list on the same screen and on a reopened one, which is loaded
        // from the server again.
        row.findViewById(R.id.tv_relieve).performClick();
        TestServer.settle();
        assertEquals(0, rows.getAdapter().getItemCount());
        ServiceHub.getRouter().getRouter().openBlackList();
        Activity again = opened(MQJYBlackListActivity.class);
        assertEquals(0, ((RecyclerView) again.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
    }

    @Test
    public void feedbackNeedsEightCharacters() {
        ServiceHub.getRouter().getRouter().openFeedback();
        Activity feedback = opened(MQJYFeedBackActivity.class);
        EditText content = (EditText) feedback.findViewById(R.id.et_feedback);
        // Three characters is below the eight-character minimum. The toast appears and nothing is
        // recorded, with no settle needed because no request is made.
        content.setText("太卡了");
        click(feedback, R.id.tv_commit);
        assertEquals(feedback.getString(R.string.no_less_8), ShadowToast.getTextOfLatestToast());
        assertTrue(server.records("feedback").isEmpty());

        // Twelve characters passes the check, and the content is stored unchanged in the record's
        // params.
        content.setText("视频通话经常断开，请修复");
        click(feedback, R.id.tv_commit);
        TestServer.settle();
        assertEquals(1, server.records("feedback").size());
        assertEquals("视频通话经常断开，请修复", ((java.util.Map<?, ?>) server.records("feedback").get(0).get("params")).get("content"));
    }

    @Test
    public void aPickedFeedbackPictureOpensInTheViewer() throws Exception {
        ServiceHub.getRouter().getRouter().openFeedback();
        Activity feedback = opened(MQJYFeedBackActivity.class);
        RecyclerView images = (RecyclerView) feedback.findViewById(R.id.recyclerview_image);
        // A three-byte temp file stands for the picked picture, and its length is compared at the
        // end.
        File picture = File.createTempFile("screenshot", ".jpg");
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The first cell of the image list starts a pick for result. The result returns the file's
        // Uri as though a picker had chosen it.
        images.getChildAt(0).performClick();
        Intent pick = shadowOf(feedback).getNextStartedActivityForResult().intent;
        shadowOf(feedback).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        TestServer.settle();

        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The same first cell now opens the picked picture with ACTION_VIEW.
        images.getChildAt(0).performClick();
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("another app reads the picture through a content URI", "content", view.getData().getScheme());
        // Reading through the content resolver must give the three bytes written above.
        try (InputStream in = feedback.getContentResolver().openInputStream(view.getData())) {
            assertEquals(3, in.readAllBytes().length);
        }
    }

    private static void type(Activity activity, String code) {
        ViewGroup boxes = (ViewGroup) activity.findViewById(R.id.verificationcodeview);
        // Puts one character into each child box of the code view, in order; the view needs at
        // least as many children as the code has characters. The settle lets the screen react once
        // the last box is filled.
        for (int i = 0; i < code.length(); i++) {
            ((EditText) boxes.getChildAt(i)).setText(code.substring(i, i + 1));
        }
        TestServer.settle();
    }

    @Test
    public void teenagerModeIsSetWithAConfirmedPasswordAndClosedWithIt() {
        ServiceHub.getChatService().openTeenagerMode();
        Activity status = opened(MQJYTeenagersStatusActivity.class);
        click(status, R.id.tv_teenagers_status_switch);
        Activity pwd = opened(MQJYTeenagersPasswordActivity.class);
        // The first four digits set the password and the next four confirm it. A mismatch shows a
        // toast and keeps the first entry, so one matching entry then completes it.
        type(pwd, "1234");
        type(pwd, "1235");
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        type(pwd, "1234");
        assertTrue(pwd.isFinishing());
        // Only the md5 of the password is saved, under the account's key, and the server's
        // teenager_mode becomes 1.
        assertEquals(Util.md5("1234"), SPManager.getInstance().getString("101teenages_pwd_key"));
        assertEquals(1, server.user(101).getIntValue("teenager_mode"));

        // The status screen opens again after the password screen finishes, and its switch now
        // leads to closing the mode.
        Activity on = opened(MQJYTeenagersStatusActivity.class);
        click(on, R.id.tv_teenagers_status_switch);
        Activity close = opened(MQJYTeenagersPasswordActivity.class);
        // A wrong password shows a toast. The right one clears the saved hash to an empty string
        // and sets teenager_mode back to 0.
        type(close, "4321");
        assertEquals("密码错误请重新输入", ShadowToast.getTextOfLatestToast());
        type(close, "1234");
        assertTrue(close.isFinishing());
        assertEquals("", SPManager.getInstance().getString("101teenages_pwd_key"));
        assertEquals(0, server.user(101).getIntValue("teenager_mode"));
    }
}
