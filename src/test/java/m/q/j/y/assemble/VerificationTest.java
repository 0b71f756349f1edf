/*
 * Exercises the real-name and liveness verification screens against the test server, logged in as
 * one account through RelationsTest.logIn. Screens are opened with RelationsTest.route from a
 * BaseRouter hook. Photos are supplied by answering the screen's for-result request with a small
 * in-memory Bitmap. The stored status is then checked by fetching the account's own detail through
 * me(). The face-check and camera paths need real time to pass as well as TestServer.settle, so
 * sleeps sit between settles. The last test sets the auth-version config and puts null back in a
 * finally block, so the shared ServiceHub entry does not reach other tests.
 */
package m.q.j.y.assemble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;

import com.app.controller.ServiceHub;
import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.ClientConfigP;
import com.app.model.protocol.bean.User;
import com.app.activity.BaseActivity;
import com.bravatro.assemble.activity.MainActivity;
import com.bravatro.kiwi.router.BaseRouter;

import mqjy.server.MqjyServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import m.q.j.y.assemble.activity.MQJYAliRealNameAuthActivity;
import m.q.j.y.assemble.activity.MQJYLivingCameraActivity;
import m.q.j.y.assemble.activity.MQJYRealNameAuthenticationActivity;

/**
 * Real-name and liveness verification: each flow runs from the router to a result the stand-in
 * stores, and the app reads it back.
 */
@RunWith(RobolectricTestRunner.class)
public class VerificationTest {

    /**
     * One server per test, started in logIn and stopped in stopServer, so submitted statuses start
     * fresh each time.
     */
    private MqjyServer server;

    @Before
    public void logIn() throws Exception {
        server = TestServer.start();
        RelationsTest.logIn(server, "13800000103");
    }

    @After
    public void stopServer() {
        TestServer.stop(server);
    }

    /**
     * Android's image-capture result carries its thumbnail bitmap under the extra "data"; this
     * builds such a result with a 40 by 30 bitmap.
     */
    private static Intent photo() {
        Intent data = new Intent();
        data.putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        return data;
    }

    /**
     * Tapping the slot makes the screen start a picker for result. Passing that request's intent
     * back to receiveResult lets Robolectric match the result to the request code the screen used.
     */
    private static void pick(Activity activity, int slot) {
        RelationsTest.click(activity.findViewById(slot));
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, photo());
    }

    /**
     * Sleeps in 100 ms steps and settles after each, so work scheduled on real time gets posted
     * and then run. For example, 300 gives three rounds and 1500 gives fifteen; a value that is
     * not a multiple of 100, such as 250, rounds up to three.
     */
    private static void waitFor(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 100) {
            Thread.sleep(100);
            TestServer.settle();
        }
    }

    private static User me() {
        // A one-element array is used because the anonymous callback cannot assign a local. If the
        // callback has not fired by the time settle returns, the method returns null.
        final User[] me = new User[1];
        // The current user id is turned into the string the API takes by concatenating it with "".
        ServiceHub.getUserApi().getUserDetail("" + RuntimeData.getInstance().getUserId(), "", new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User user) {
                me[0] = user;
            }
        });
        TestServer.settle();
        return me[0];
    }

    @Test
    public void idPhotosAreSentForAuditAndTheStatusIsReadBack() throws Exception {
        Activity auth = RelationsTest.route(() -> BaseRouter.getInstance().openRealNameAuth("normal_verify"));
        assertEquals(MQJYRealNameAuthenticationActivity.class, auth.getClass());
        ((EditText) auth.findViewById(R.id.et_name)).setText("柠檬");
        ((EditText) auth.findViewById(R.id.et_idcard)).setText("11010519900307123X");
        RelationsTest.click(auth.findViewById(R.id.tv_commit));
        // The name and ID number alone are not enough: committing without photos gives the
        // hold-identity photo prompt first.
        assertEquals(auth.getString(R.string.please_select_hold_identity_authentication_avatar), ShadowToast.getTextOfLatestToast());

        // Both photo slots are filled before the second commit; each pick answers its own
        // for-result request.
        pick(auth, R.id.rl_hold_identity_authentication);
        pick(auth, R.id.rl_identity_authentication_avatar);
        RelationsTest.click(auth.findViewById(R.id.tv_commit));
        // Settled twice before reading the status, so work queued during the first round also
        // runs.
        TestServer.settle();
        TestServer.settle();
        assertEquals(1, me().getId_card_status());

        // Opening the screen again shows the stored state.
        ShadowDialog.reset();
        // When a submission is pending, opening the route again shows a dialog carrying the review
        // state. The reset just above makes getLatestDialog return the dialog from this opening.
        RelationsTest.route(() -> BaseRouter.getInstance().openRealNameAuth("normal_verify"));
        assertTrue(RelationsTest.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("实名认证审核中"));
    }

    @Test
    public void theAuthTypeChoosesTheMode() throws Exception {
        // The auth type string picks the screen: "ali_face_verify" opens the face screen without
        // the photo area, "normal_verify" opens the photo screen with it.
        Activity face = RelationsTest.route(() -> BaseRouter.getInstance().openRealNameAuth("ali_face_verify"));
        assertEquals(MQJYAliRealNameAuthActivity.class, face.getClass());
        assertEquals(View.GONE, face.findViewById(R.id.ll_verify_img).getVisibility());
        RelationsTest.click(face.findViewById(R.id.tv_online_service));
        // The online-service link on the face screen starts the photo screen; the intent is read,
        // not built, since only its target is checked.
        Intent normal = shadowOf(face).getNextStartedActivity();
        assertEquals(MQJYRealNameAuthenticationActivity.class.getName(), normal.getComponent().getClassName());
        Activity photos = RelationsTest.route(() -> BaseRouter.getInstance().openRealNameAuth("normal_verify"));
        assertEquals(View.VISIBLE, photos.findViewById(R.id.ll_verify_img).getVisibility());
    }

    private static String faceCheck(String idCode) throws Exception {
        // A controller is kept, not just the activity, so the face check's return can be delivered
        // to the same instance through newIntent.
        ActivityController<? extends Activity> face = RelationsTest.routeController(
                () -> BaseRouter.getInstance().openRealNameAuth("ali_face_verify"));
        ((EditText) face.get().findViewById(R.id.et_name)).setText("柠檬");
        ((EditText) face.get().findViewById(R.id.et_idcard)).setText(idCode);
        RelationsTest.click(face.get().findViewById(R.id.tv_commit));
        TestServer.settle();
        // The face check comes back to the screen with queryResult=true.
        Intent back = shadowOf(face.get()).getNextStartedActivity();
        // newIntent hands the returned intent to the live activity. The screen then queries the
        // result, which shows after settle, a short real-time sleep, and another settle.
        face.newIntent(back);
        TestServer.settle();
        Thread.sleep(400);
        TestServer.settle();
        // The outcome is read from the latest toast, so each call to faceCheck reports on its own
        // run only if it shows a new toast.
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void theFaceCheckPassesOnlyForAValidIdNumber() throws Exception {
        // The same name with two ID numbers that differ only in their last character: the flow
        // rejects the first and passes the second.
        assertEquals("认证未通过", faceCheck("11010519900307123X"));
        assertEquals("认证通过", faceCheck("110105199003071239"));
    }

    @Test
    public void aLivePhotoIsSubmittedAndTheStatusIsReadBack() throws Exception {
        Activity certif = RelationsTest.route(() -> BaseRouter.getInstance().openLivingCertif());
        RelationsTest.click(certif.findViewById(R.id.tv_auth));
        // Tapping auth before a live photo exists gives the add-real-person prompt and starts
        // nothing.
        assertEquals(certif.getString(R.string.please_add_real_person), ShadowToast.getTextOfLatestToast());

        // With CAMERA granted up front, tapping the photo slot goes straight to the camera screen
        // instead of a permission request.
        shadowOf(certif.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        RelationsTest.click(certif.findViewById(R.id.rl_real_person));
        TestServer.settle();
        ShadowActivity.IntentForResult camera = shadowOf(certif).getNextStartedActivityForResult();
        assertEquals(MQJYLivingCameraActivity.class.getName(), camera.intent.getComponent().getClassName());
        // The camera screen is started for result with request code 21, and the result below is
        // returned against that same request intent.
        assertEquals(21, camera.requestCode);

        // The camera screen (a stand-in camera) takes the photo and returns it as the result, also
        // after it was paused and resumed.
        Activity shot = Robolectric.buildActivity(MQJYLivingCameraActivity.class, camera.intent).setup().pause().resume().get();
        // The camera is built and then paused and resumed, and is given real time to come back up
        // before the shutter is tapped.
        waitFor(300);
        RelationsTest.click(shot.findViewById(R.id.tv_take_camera));
        // Capture and finishing take real time; after the wait the camera screen has set RESULT_OK
        // and is finishing.
        waitFor(1500);
        assertTrue(shot.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(shot).getResultCode());
        // The camera's own result intent is handed back to the liveness screen; the delete icon
        // turning visible shows the photo was attached.
        shadowOf(certif).receiveResult(camera.intent, Activity.RESULT_OK, shadowOf(shot).getResultIntent());
        assertEquals(View.VISIBLE, certif.findViewById(R.id.iv_delete).getVisibility());
        RelationsTest.click(certif.findViewById(R.id.tv_auth));
        TestServer.settle();
        TestServer.settle();
        assertEquals("已提交，请等待审核", ShadowToast.getTextOfLatestToast());
        // The server stores status 0 for the submitted photo, and the liveness screen closes
        // itself after submitting.
        assertEquals(0, me().getReal_person_status());
        assertTrue(certif.isFinishing());

        // The me tab (it shows the state in the Au version) reads the stored state back.
        ClientConfigP config = new ClientConfigP();
        config.setIs_auth_version(true);
        // The me tab shows the real-person state only in the auth version, so that config is set
        // before MainActivity is built.
        ServiceHub.getChatService().put("auth_version", config);
        try {
            Intent intent = new Intent(RuntimeData.getInstance().getContext(), MainActivity.class);
            // The "me" param opens MainActivity on the me tab, so that tab's fragment and view
            // exist for the click below.
            BaseActivity.putParam(intent, "me");
            MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
            TestServer.settle();
            // Tab index 4 is the me tab here; tapping its real-person icon while review is pending
            // gives the wait toast.
            RelationsTest.click(main.getTabFragment(4).getView().findViewById(R.id.iv_real_person));
            assertEquals("真人认证审核中请稍后再试", ShadowToast.getTextOfLatestToast());
        } finally {
            // In finally, so the shared config goes back to null even when an assertion above
            // fails.
            ServiceHub.getChatService().put("auth_version", null);
        }
    }
}
