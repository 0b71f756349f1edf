/*
 * Drives the login screens in Robolectric against a MqjyServer that startServer creates before
 * each test and stopServer removes afterwards, and checks which activity each step starts next.
 * The helpers work as a chain: open builds a screen with one string parameter and settles pending
 * work, smsLogin uses open and then types in the code the server recorded for that phone, and next
 * reads the following start from the activity's shadow. The cases cover the one-key fallback,
 * number checks, a refused code request, landing on the main or profile screen, session reuse on
 * relaunch, the Au two-step profile and a wrong code.
 */
package m.q.j.y.assemble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.activity.LaunchActivity;
import com.app.model.RuntimeData;
import com.app.model.net.HTTPCaller;
import com.app.model.net.NameValuePair;
import com.app.model.net.RequestDataCallback;
import com.app.controller.ServiceHub;
import com.app.model.protocol.ClientConfigP;
import com.app.util.SPManager;
import com.bravatro.kiwi.router.BaseRouter;
import com.bravatro.assemble.activity.MainActivity;

import com.alibaba.fastjson.JSONObject;

import mqjy.server.MqjyServer;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import m.q.j.y.assemble.activity.LoginActivity;
import m.q.j.y.assemble.activity.MQJYBeltaZoActivity;
import m.q.j.y.assemble.activity.MqjyInputPhoneLoginActivity;
import m.q.j.y.assemble.activity.MqjyPhoneLoginActivity;
import m.q.j.y.assemble.activity.au.MqjyAuBeltaZoActivity;
import m.q.j.y.assemble.activity.au.MqjyAuRenreVioActivity;

/**
 * The login jobs against the backend stand-in: one-key login falls back to the phone number,
 * the SMS code logs in and lands on the main screen (or on completing the profile), the session
 * is kept for the next start, and the server's refusals are shown.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {

    /**
     * The server knows this number as user 101, so smsLogin(PHONE) reaches MainActivity, while
     * numbers such as 13900000999 are sent to profile completion instead.
     */
    private static final String PHONE = "13800000101";
    /**
     * A new server for each test; smsLogin reads the SMS codes it issued, and the profile tests
     * read the users it stored.
     */
    private MqjyServer server;

    @Before
    public void startServer() throws Exception {
        server = TestServer.start();
    }

    @After
    public void stopServer() {
        TestServer.stop(server);
    }

    /**
     * Each call takes one recorded start off the shadow's queue and returns null once the queue is
     * empty. Two calls in a row therefore see the first start and then the second, which is how
     * the one-key test proves the page opens only once. Settling first lets starts that follow a
     * server answer reach the queue before it is read.
     */
    private static Intent next(Activity activity) {
        TestServer.settle();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * The parameter goes into the intent through BaseActivity.putParam. setup() runs the activity
     * through create, start and resume, and the settle afterwards answers the requests the screen
     * sent while opening before the caller inspects it.
     */
    private static Activity open(Class<? extends Activity> type, String param) {
        Intent intent = new Intent(RuntimeData.getInstance().getContext(), type);
        BaseActivity.putParam(intent, param);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        TestServer.settle();
        return activity;
    }

    /**
     * Opening the phone-login screen makes it ask for a code, so the server's last code for this
     * phone can be read back and typed in. The caller reads the result of the login tap with
     * next().
     */
    private Activity smsLogin(String phone) {
        Activity activity = open(MqjyPhoneLoginActivity.class, phone);
        String code = server.lastSmsCode(phone);
        assertNotNull("the screen asks for a code when it opens", code);
        ((EditText) activity.findViewById(R.id.et_verifiycode)).setText(code);
        activity.findViewById(R.id.tv_phone_login).performClick();
        return activity;
    }

    @Test
    public void oneKeyLoginFallsBackToThePhoneNumberPage() {
        // This flag is stored before the activity is built, so the value is already in place when
        // LoginActivity starts.
        SPManager.getInstance().putBoolean("hasagree_privacy_policy", true);
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The first start must be the phone-number input page, and the second next() below must
        // find nothing more.
        assertEquals(MqjyInputPhoneLoginActivity.class.getName(), next(login).getComponent().getClassName());
        assertNull("the page opens once", next(login));
    }

    @Test
    public void phoneNumberPageChecksTheNumberThenGoesToTheCode() {
        Activity input = open(MqjyInputPhoneLoginActivity.class, null);
        // The empty tap must show the not-null toast and start nothing. Otherwise the next() at
        // the later step would pick up that start instead of the code screen.
        input.findViewById(R.id.tv_next_step).performClick();
        assertEquals(input.getString(R.string.phone_number_not_null), ShadowToast.getTextOfLatestToast());

        ((EditText) input.findViewById(R.id.et_phone)).setText(PHONE);
        input.findViewById(R.id.tv_next_step).performClick();
        Intent next = next(input);
        assertEquals(MqjyPhoneLoginActivity.class.getName(), next.getComponent().getClassName());
        // The number reaches the code screen in the EXTRA_STR extra, the same place open() puts
        // its parameter.
        assertEquals(PHONE, next.getStringExtra(BaseActivity.EXTRA_STR));
    }

    @Test
    public void aRefusedCodeRequestCanBeSentAgainAtOnce() {
        // The server refuses a code for this number, so the send button must be enabled again
        // right away with the fetch-again text rather than being held back.
        Activity phoneLogin = open(MqjyPhoneLoginActivity.class, "20000000000");
        TextView sendCode = phoneLogin.findViewById(R.id.tv_send_verifycode);
        assertTrue(sendCode.isEnabled());
        assertEquals(phoneLogin.getString(R.string.fetch_again), sendCode.getText().toString());
    }

    @Test
    public void smsLoginLandsOnTheMainScreenAndTheSessionIsKept() {
        Activity phoneLogin = smsLogin(PHONE);
        assertEquals(MainActivity.class.getName(), next(phoneLogin).getComponent().getClassName());
        assertTrue(RuntimeData.getInstance().isLogin);
        // 101 is the id the server holds for PHONE.
        assertEquals(101, RuntimeData.getInstance().getUser().getId());
        // Another host (here the same stand-in under another name) does not get the session.
        final JSONObject[] answer = new JSONObject[1];
        // This is the same server reached under the host name localhost instead of 127.0.0.1. The
        // answer must be the not-logged-in reason, which shows the session is sent only to the
        // host it came from.
        HTTPCaller.Instance().post(JSONObject.class, server.url().replace("127.0.0.1", "localhost") + "/api/users/detail",
                Arrays.asList(new NameValuePair("user_id", "101")), new RequestDataCallback<JSONObject>() {
                    @Override
                    public void dataCallback(JSONObject o) {
                        answer[0] = o;
                    }
                });
        TestServer.settle();
        // If the callback never ran, answer[0] is still null and this line throws
        // NullPointerException instead of reporting an assertion.
        assertEquals("请先登录", answer[0].getString("error_reason"));

        // The next start finds the session and opens the main screen directly.
        RuntimeData.getInstance().setLoginStatus(false);
        // With the in-memory login flag cleared, only the stored session is left, so
        // LaunchActivity must find that session to go straight to MainActivity.
        Activity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), next(launch).getComponent().getClassName());
    }

    @Test
    public void aNewNumberCompletesTheProfileFirst() {
        // The server has no user for this number yet, so login must continue to profile
        // completion.
        Activity phoneLogin = smsLogin("13900000999");
        assertEquals(MQJYBeltaZoActivity.class.getName(), next(phoneLogin).getComponent().getClassName());
    }

    @Test
    public void completingTheProfileStoresItAndOpensTheMainScreen() {
        String phone = "13900000998";
        Intent beltaZo = next(smsLogin(phone));
        // The profile screen is built from the intent that the login screen started.
        Activity profile = Robolectric.buildActivity(MQJYBeltaZoActivity.class, beltaZo).setup().get();
        ((EditText) profile.findViewById(R.id.et_nickname)).setText("");
        // Neither a sex nor a nickname is given yet, and the sex complaint must come first.
        profile.findViewById(R.id.tv_finish).performClick();
        assertEquals(profile.getString(R.string.please_check_sex), ShadowToast.getTextOfLatestToast());
        TestServer.settle();
        profile.findViewById(R.id.tv_woman).performClick();
        TestServer.settle();
        // With a sex now chosen, the empty nickname is the next complaint.
        profile.findViewById(R.id.tv_finish).performClick();
        assertEquals(profile.getString(R.string.nickname_not_null), ShadowToast.getTextOfLatestToast());

        ((EditText) profile.findViewById(R.id.et_nickname)).setText("新朋友");
        TestServer.settle();
        profile.findViewById(R.id.tv_finish).performClick();
        assertEquals(MainActivity.class.getName(), next(profile).getComponent().getClassName());
        assertEquals("新朋友", server.user(server.userByMobile(phone)).getString("nickname"));
        // Choosing woman is stored on the server as sex 0.
        assertEquals(0, server.user(server.userByMobile(phone)).getIntValue("sex"));
    }

    @Test
    public void theAuVersionCompletesTheProfileInTwoSteps() {
        // Logs in without going through the screens, then marks the config as Au by storing it
        // under auth_version in the chat service.
        TestServer.login(server, "13900000997");
        ClientConfigP config = new ClientConfigP();
        config.setIs_auth_version(true);
        ServiceHub.getChatService().put("auth_version", config);
        try {
            BaseRouter.getInstance().openBeltaZo();
            // The router starts screens from the application context, so the start is read from
            // the application's shadow and not from an activity's.
            Intent sexStep = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(MqjyAuRenreVioActivity.class.getName(), sexStep.getComponent().getClassName());
            Activity sex = Robolectric.buildActivity(MqjyAuRenreVioActivity.class, sexStep).setup().get();
            sex.findViewById(R.id.iv_woman).performClick();
            TestServer.settle();
            // In the Au flow the first step only picks the sex, and finishing it must start the Au
            // nickname step.
            sex.findViewById(R.id.tv_finish).performClick();
            assertEquals(MqjyAuBeltaZoActivity.class.getName(), next(sex).getComponent().getClassName());
        } finally {
            // The auth_version entry is shared across tests, so it is cleared even when an
            // assertion fails.
            ServiceHub.getChatService().put("auth_version", null);
        }
    }

    @Test
    public void aWrongCodeShowsTheServersReason() {
        Activity activity = open(MqjyPhoneLoginActivity.class, PHONE);
        ((EditText) activity.findViewById(R.id.et_verifiycode)).setText("0000x");
        activity.findViewById(R.id.tv_phone_login).performClick();
        TestServer.settle();
        // The toast shows the error reason exactly as the server returned it.
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertNull("the page stays for another try", next(activity));
    }
}
