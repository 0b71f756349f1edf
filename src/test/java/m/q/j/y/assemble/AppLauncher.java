/*
 * Runs the whole app under Robolectric as a manual tool: starts a local MqjyServer, builds the
 * launcher activity or the one named by -Dactivity, then carries out each -Dsteps command against
 * the screen on top. After every step, print() follows any activity the step started, drops
 * finished ones from the screens stack, resumes the one below and writes the visible view tree to
 * stdout. tap, click and type find views by text or id name, pull sends a swipe, and back and wait
 * act on the activity and the clock. The last screen is drawn into target/screen.png, and the
 * server is stopped even when a step fails.
 */
package m.q.j.y.assemble;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;
import java.util.ArrayDeque;
import java.util.Deque;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): starts the backend stand-in on a loopback port, then the app as
 * Android does (Application, then the launcher activity, or -Dactivity=class), optionally plays
 * -Dsteps ("click:view_id;tap:shown text;type:view_id=text;pull:view_id;back;wait:seconds", separated by ';'; the
 * text "$sms" types the code the stand-in sent to the phone number typed before), prints what each screen shows
 * and saves the last one as target/screen.png. Its name keeps it out of `mvn test`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    /** The started screens, newest first; a finished one gives the screen back to the one below it. */
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();

    @Test
    public void start() throws Exception {
        mqjy.server.MqjyServer server = TestServer.start();
        try {
            // The class must extend Activity, or asSubclass throws ClassCastException.
            String name = System.getProperty("activity", "com.app.activity.LaunchActivity");
            // This controller sits at the bottom of the stack, and print() never pops the last
            // entry.
            screens.push(Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class)).setup());
            Activity activity = screens.peek().get();
            // Lets work posted during setup run before the first print.
            ShadowLooper.idleMainLooper();
            activity = print(activity);
            String steps = System.getProperty("steps", "");
            // The last phone-like number typed; it is kept across steps so a later $sms can ask
            // the server for the code sent to it.
            String phone = null;
            // An empty -Dsteps splits into one empty string, which the isEmpty check skips.
            for (String step : steps.split(";")) {
                step = step.trim();
                if (step.isEmpty()) {
                    continue;
                }
                System.out.println(">>> " + step);
                // Steps act on the showing dialog if there is one, otherwise on the activity's
                // window.
                View root = top(activity);
                if (step.startsWith("tap:")) {
                    View target = findText(root, step.substring(4));
                    if (target == null) {
                        throw new IllegalArgumentException("no text " + step.substring(4));
                    }
                    // the text's row, where the row takes the tap
                    while (!target.hasOnClickListeners() && target.getParent() instanceof View) {
                        target = (View) target.getParent();
                    }
                    target.performClick();
                } else if (step.startsWith("click:")) {
                    find(root, activity, step.substring(6)).performClick();
                } else if (step.startsWith("type:")) {
                    // Split at the first '=' only, so the text may itself contain '='; a type step
                    // without '=' fails on parts[1].
                    String[] parts = step.substring(5).split("=", 2);
                    String text = parts[1];
                    if (text.equals("$sms")) {
                        // If no phone number was typed earlier, phone is still null when passed to
                        // lastSmsCode.
                        text = server.lastSmsCode(phone);
                    } else if (text.matches("1\\d{10}")) {
                        phone = text;
                    }
                    ((EditText) find(root, activity, parts[0])).setText(text);
                } else if (step.startsWith("pull:")) {
                    // a finger drawn down the view from its top, as to reload a list
                    View view = find(root, activity, step.substring(5));
                    // Twenty moves, 16 ms apart and each 40 px lower, take the finger from y=10 to
                    // y=810 within 320 ms, and the up event at 400 ms ends at 810. The two idle
                    // seconds let refresh animations and requests run.
                    long t = SystemClock.uptimeMillis();
                    float x = view.getWidth() / 2f;
                    view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
                    for (int i = 1; i <= 20; i++) {
                        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 16 * i, MotionEvent.ACTION_MOVE, x, 10 + 40 * i, 0));
                    }
                    view.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, x, 810, 0));
                    ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
                } else if (step.equals("back")) {
                    activity.onBackPressed();
                } else if (step.startsWith("wait:")) {
                    // time for another user talking to the stand-in over HTTP, and for what it pushes here
                    for (long end = System.currentTimeMillis() + 1000L * Integer.parseInt(step.substring(5)); System.currentTimeMillis() < end; ) {
                        TestServer.settle();
                    }
                }
                // Every step ends with a settle and a print, and print may switch to a new or
                // uncovered screen, so activity takes its return value.
                TestServer.settle();
                activity = print(activity);
            }
            View root = top(activity);
            // A root that was never laid out has width or height 0; Math.max keeps createBitmap
            // from failing by making at least a 1x1 bitmap.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // A relative path, so the file lands in target under the working directory, which must
            // already exist.
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: target/screen.png");
        } finally {
            TestServer.stop(server);
        }
    }

    /** The newest started activity, if the last step opened one; its screen is printed. */
    private Activity print(Activity activity) {
        // Loops because a newly built activity may itself start another one right away, as a
        // launcher that hands on does.
        Intent next = shadowOf(activity).getNextStartedActivity();
        while (next != null) {
            // The current screen is paused before the new one is built, unless it is finishing,
            // which follows the order Android uses.
            if (!activity.isFinishing()) {
                screens.peek().pause();
            }
            try {
                screens.push(Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            activity = screens.peek().get();
            TestServer.settle();
            next = shadowOf(activity).getNextStartedActivity();
        }
        // Pops every finishing activity from the top and then resumes the one uncovered; the
        // bottom entry is kept even when it is finishing.
        if (activity.isFinishing() && screens.size() > 1) {
            while (screens.size() > 1 && screens.peek().get().isFinishing()) {
                screens.pop();
            }
            activity = screens.peek().resume().get();
            TestServer.settle();
        }
        System.out.println("=== " + activity.getClass().getName());
        dump(top(activity), activity, "");
        return activity;
    }

    private static View top(Activity activity) {
        // getLatestDialog is the last dialog created, and it counts only while it is still
        // showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            return dialog.getWindow().getDecorView();
        }
        return activity.getWindow().getDecorView();
    }

    private static View find(View root, Activity activity, String idName) {
        // Resolves the id name in the app's package; an unknown name gives 0, which matches no
        // view, so the method throws below.
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        // A shown match is preferred, then any match under root, then any in the activity, so a
        // hidden view is still used when no shown one exists.
        View view = findShown(root, id);
        if (view == null) {
            view = root.findViewById(id);
        }
        if (view == null) {
            view = activity.findViewById(id);
        }
        if (view == null) {
            throw new IllegalArgumentException("no view " + idName);
        }
        return view;
    }

    /** The shown view with the id, if any (a hidden tab may hold the same id). */
    private static View findShown(View view, int id) {
        if (view.getId() == id && view.isShown()) {
            return view;
        }
        // Depth first in child order, and the first shown match wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View shown = findShown(((ViewGroup) view).getChildAt(i), id);
            if (shown != null) {
                return shown;
            }
        }
        return null;
    }

    private static View findText(View view, String text) {
        // contentEquals compares against any CharSequence, so styled text matches by its
        // characters; the first match in depth-first order is returned, hidden or not.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void dump(View view, Activity activity, String indent) {
        // Invisible and gone views are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        // Only positive ids are looked up; views without an id have View.NO_ID, which is -1.
        if (view.getId() > 0) {
            try {
                line.append(" #").append(activity.getResources().getResourceEntryName(view.getId()));
            } catch (Exception ignored) {
                // ids made in code have no name
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), activity, indent + "  ");
            }
        }
    }
}
