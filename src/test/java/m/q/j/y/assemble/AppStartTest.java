package m.q.j.y.assemble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.app.activity.LaunchActivity;
import com.app.controller.BaseApplication;
import com.app.model.RuntimeData;
import com.app.util.SPManager;
import com.module.login.LoginWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import m.q.j.y.assemble.activity.LoginActivity;

/**
 * The app starts as Android starts it: the manifest's Application, then the launcher activity,
 * which shows the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherOpensTheLoginScreen() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof BaseApplication);

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        ResolveInfo info = pm.queryIntentActivities(launcher, 0).get(0);
        assertEquals(LaunchActivity.class.getName(), info.activityInfo.name);

        // Nobody is logged in: the launcher hands on to the login screen. The tests share one
        // process, so the state of earlier tests is put back to that of a new install.
        RuntimeData.getInstance().setLoginStatus(false);
        SPManager.getInstance().putBoolean("hasagree_privacy_policy", false);
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Intent next = shadowOf(launch).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        View widget = activity.findViewById(R.id.widget);
        assertTrue(widget instanceof LoginWidget);
        assertNotNull(activity.findViewById(R.id.ll_phone_login));
        assertNotNull(activity.findViewById(R.id.iv_weixin_login));
        CharSequence agreement = ((TextView) activity.findViewById(R.id.tv_agreement)).getText();
        assertTrue(agreement.toString().contains("《"));

        // Nothing is agreed yet on a new install: the privacy policy is asked for first.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
    }
}
