/*
 * Drives the app's family screens under Robolectric against a MqjyServer started fresh for each
 * test, switching the logged-in account with TestServer.login to act as different seed users in
 * turn. Each step follows one path: a router call or a tap starts a screen, opened() consumes that
 * recorded start and builds the activity, and click() moves the clock past the tap throttle before
 * tapping. Results are then read from views, the latest toast or the dialog on top. Server state
 * carries across steps within a test, so later steps see what earlier ones created, applied for or
 * changed.
 */
package m.q.j.y.assemble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.app.model.protocol.bean.Family;
import com.bravatro.assemble.activity.MainActivity;
import com.bravatro.kiwi.dialog.WebRechargeDialog;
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

import java.io.File;
import java.nio.file.Files;
import com.luck.picture.lib.tools.DoubleUtils;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

/**
 * The family jobs against the backend stand-in, opened through the router: the square, creating a
 * family, applying and being approved, the family room, the member list's admin actions, editing,
 * quitting and dissolving. Seed family 1 (星光家族): patriarch 102, members 101 and 104.
 */
@RunWith(RobolectricTestRunner.class)
public class FamilyTest {

    /**
     * Started anew before each test and stopped after it.
     */
    private MqjyServer server;

    @Before
    public void startServer() throws Exception {
        server = TestServer.start();
        // The tap throttle keeps its last tap time across tests while the clock starts over.
        Field last = DoubleUtils.class.getDeclaredField("lastClickTime");
        // The field is private and static, so it is opened by reflection and written with a null
        // target; resetting it to 0 lets the first tap of a test pass the throttle.
        last.setAccessible(true);
        last.setLong(null, 0);
    }

    @After
    public void stopServer() {
        TestServer.stop(server);
    }

    /** The screen the last action started. */
    static Activity opened() {
        // Consumes the start recorded by the last action; if nothing was started this is null and
        // the next line throws NullPointerException.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        try {
            // Builds the named screen with the started intent so its extras reach it; setup()
            // takes it through create, start and resume before settling.
            Activity activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            TestServer.settle();
            return activity;
        } catch (ClassNotFoundException e) {
            // A started class missing from the classpath fails the test at once.
            throw new IllegalStateException(e);
        }
    }

    static void click(View view) {
        // the app ignores taps closer than 800 ms to the one before
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // With the clock a full second past the previous tap, more than the 800 ms gap, the click
        // is handled; settling afterwards lets callers read the state after the tap.
        view.performClick();
        TestServer.settle();
    }

    static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static View row(Activity activity, int recycler, int index) {
        // getChildAt counts laid-out children, not adapter positions, so index 2 is the third
        // shown row and the result is null when fewer rows are shown.
        return ((RecyclerView) activity.findViewById(recycler)).getChildAt(index);
    }

    /** The index-th row of the dialog on top (the detail menu's rows carry no text). */
    static void tapDialogRow(int index) {
        // Finds the first tappable text in the dialog, climbs to its parent and taps that parent's
        // index-th child, so the rows must be siblings of that text; index 0 in the quit test is
        // the first menu row.
        click(((ViewGroup) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), null).getParent()).getChildAt(index));
    }

    /** The first tappable text of the dialog on top with this text (any, when null). */
    static View find(View view, String text) {
        // Depth-first with children in order, so the first match wins; EditText and Button are
        // TextViews too and count when they carry a click listener, and contentEquals compares
        // characters, not the CharSequence type.
        if (view instanceof TextView && view.hasOnClickListeners()
                && (text == null || text.contentEquals(((TextView) view).getText()))) {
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
        // No match gives null; tapDialog then fails inside click with a NullPointerException.
        return null;
    }

    static void tapDialog(String text) {
        click(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text));
    }

    static Activity detail(String familyId) {
        BaseRouter.getInstance().openFamilyDetail(familyId);
        return opened();
    }

    static void say(Activity chat, String words) {
        ((EditText) chat.findViewById(R.id.et_content)).setText(words);
        click(chat, R.id.tv_send);
    }

    @Test
    public void theSquareOffersCreateAndTheNewFamilyOpens() throws Exception {
        // An account with no family: the square shows the create button and hides the own-family
        // panel.
        TestServer.login(server, "13800000103");
        BaseRouter.getInstance().openFamilyList("");
        Activity list = opened();
        assertEquals(View.VISIBLE, list.findViewById(R.id.tv_create_family).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.cl_family_root).getVisibility());
        // the search finds a family by its id and opens its page
        click(list, R.id.view_top_right);
        // The search dialog's first EditText takes the id of seed family 1.
        AccountSettingsTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class, null).setText("1");
        tapDialog("确定");
        assertEquals("星光家族", text(opened(), R.id.tv_family_name));
        // The list activity is still alive after the search page opened, so its create button can
        // be tapped directly.
        click(list, R.id.tv_create_family);

        Activity create = opened();
        // Committing with no avatar is refused before the name is looked at.
        click(create, R.id.tv_commit);
        assertEquals("请上传家族头像", toast());
        // Granted up front so the avatar tap goes straight to the picker instead of a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_MEDIA_IMAGES);
        click(create, R.id.iv_avatar);
        // The picker was started for a result; replying to that same intent with a file Uri hands
        // the create screen a three-byte image.
        Intent pick = shadowOf(create).getNextStartedActivityForResult().intent;
        File avatar = File.createTempFile("avatar", ".png");
        Files.write(avatar.toPath(), new byte[]{1, 2, 3});
        shadowOf(create).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(avatar)));
        ((EditText) create.findViewById(R.id.edt_name)).setText("晚霞家族");
        click(create, R.id.tv_commit);
        // Half a second more of main-looper time lets work the commit posted with a delay run
        // before the toast and the next screen are read.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals("创建成功", toast());

        Activity detail = opened();
        assertEquals("晚霞家族", text(detail, R.id.tv_family_name));
        // The creator is listed in the first member row with the patriarch role.
        assertEquals("族长", ((TextView) row(detail, R.id.recyclerview_members, 0).findViewById(R.id.tv_family_role)).getText());

        BaseRouter.getInstance().openFamilyList("");
        list = opened();
        // Reopening the square now shows the own-family panel with the new name.
        assertEquals(View.VISIBLE, list.findViewById(R.id.cl_family_root).getVisibility());
        assertEquals("晚霞家族", text(list, R.id.tv_family_name));
    }

    @Test
    public void anApprovedApplicantChatsWithTheFamily() {
        TestServer.login(server, "13800000103");
        Activity detail = detail("1");
        // A non-member sees no chat entry on the family page.
        assertEquals(View.GONE, detail.findViewById(R.id.ll_chat).getVisibility());
        click(detail, R.id.tv_apply);
        assertEquals("申请已提交，请等待族长审核", toast());
        // A second apply while the first is still waiting brings a different toast.
        click(detail, R.id.tv_apply);
        assertEquals("申请已发出，等待族长审核", toast());

        TestServer.login(server, "13800000102");
        BaseRouter.getInstance().openFamilyApply("1");
        Activity apply = opened();
        click(apply, R.id.tv_agree);
        // Agreeing with nothing ticked only prompts; ticking the pending applicant's row then lets
        // the agreement through and marks the row.
        assertEquals(apply.getString(R.string.please_select_user), toast());
        click(apply, R.id.iv_check);
        click(apply, R.id.tv_agree);
        assertEquals("已同意", toast());
        assertEquals("已同意", text(apply, R.id.tv_status));

        TestServer.login(server, "13800000103");
        detail = detail("1");
        // After approval the same account sees the chat entry.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_chat).getVisibility());
        click(detail, R.id.ll_chat);
        say(opened(), "大家好");

        TestServer.login(server, "13800000102");
        click(detail("1"), R.id.ll_chat);
        Activity chat = opened();
        // Row 0 of the patriarch's chat is the applicant's greeting, shown with the applicant's
        // nickname.
        View message = row(chat, R.id.recyclerview, 0);
        assertEquals("柠檬", ((TextView) message.findViewById(R.id.tv_nickname)).getText().toString());
        assertEquals("大家好", ((TextView) message.findViewById(R.id.ccv_content)).getText().toString());
    }

    @Test
    public void aMemberSignsInOnceADay() {
        TestServer.login(server, "13800000101");
        Activity detail = detail("1");
        click(detail, R.id.tv_daily_bonus);
        // One sign-in adds 10 to the family activity, and the detail then shows 10.
        assertEquals("签到成功，家族活跃+10", toast());
        assertEquals("10", text(detail, R.id.tv_active));
        // A second sign-in on the same day is refused.
        click(detail, R.id.tv_daily_bonus);
        assertEquals("今天已经签到过了", toast());
    }

    @Test
    public void thePatriarchMutesAndKicksFromTheMemberList() {
        TestServer.login(server, "13800000102");
        click(detail("1"), R.id.rl_members_container);
        Activity members = opened();
        // Row 2 is member 104, the account the mute check below logs in as.
        View zhou = row(members, R.id.recyclerview, 2);
        assertEquals("老周", ((TextView) zhou.findViewById(R.id.tv_name)).getText().toString());
        // For the patriarch a row tap opens an action menu dialog.
        click(zhou);
        tapDialog(members.getString(R.string.forbidden));
        assertEquals("已禁言", toast());

        // A muted member's message is refused.
        TestServer.login(server, "13800000104");
        click(detail("1"), R.id.ll_chat);
        say(opened(), "我还能说话吗");
        assertEquals("你已被禁言", toast());

        TestServer.login(server, "13800000102");
        click(detail("1"), R.id.rl_members_container);
        members = opened();
        click(row(members, R.id.recyclerview, 2));
        tapDialog(members.getString(R.string.family_kickout));
        // Kicking asks for confirmation in a second dialog.
        tapDialog("确定");
        assertEquals("已移出家族", toast());
        click(detail("1"), R.id.rl_members_container);
        members = opened();
        // Three seeded members less the kicked one leave two rows in the adapter.
        assertEquals(2, ((RecyclerView) members.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
    }

    @Test
    public void aPlainMembersTapOpensTheProfileWithoutAdminActions() {
        TestServer.login(server, "13800000101");
        click(detail("1"), R.id.rl_members_container);
        Activity members = opened();
        click(row(members, R.id.recyclerview, 2));
        // No dialog may be showing; the tap goes straight to a profile screen.
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(shadowOf(members).getNextStartedActivity().getComponent().getClassName().contains("Detail"));
    }

    @Test
    public void thePatriarchRenamesTheFamily() {
        TestServer.login(server, "13800000102");
        // Only the id and the update type are set; the type chooses the job, here a rename and
        // later dissolving.
        Family family = new Family();
        family.setId(1);
        family.setUpdate_type("update_name");
        BaseRouter.getInstance().openFamilyUpdate(family, 20);
        Activity update = opened();
        click(update, R.id.tv_commit);
        // An empty name is refused.
        assertEquals("请输入家族昵称", toast());
        ((EditText) update.findViewById(R.id.edt_content)).setText("星光璀璨");
        click(update, R.id.tv_commit);
        assertEquals("修改成功", toast());
        assertEquals("星光璀璨", text(detail("1"), R.id.tv_family_name));
    }

    @Test
    public void aMembersFamilyPageHearsThePatriarchRenameTheFamily() throws Exception {
        TestServer.login(server, "13800000102");
        // The patriarch's session id is kept before switching to member 101, so the rename can be
        // sent as the patriarch while the app stays logged in as the member.
        String patriarch = com.app.model.RuntimeData.getInstance().getSid();
        TestServer.login(server, "13800000101");
        // Paired with onUserLogout in finally, so the call is undone even when an assertion fails.
        com.app.service.UserServiceFacade.getInstance().onUserLogin();
        try {
            Activity detail = detail("1");
            assertEquals("星光家族", text(detail, R.id.tv_family_name));
            // the patriarch renames it on his phone; the member's open page hears it through the push channel
            TestServer.post(server, patriarch, "/api/families/update", "id", "1", "name", "月光家族");
            // The change arrives asynchronously, so settle is repeated until the name changes, at
            // most 20 times; a miss is reported by the assertion below.
            for (int i = 0; i < 20 && !"月光家族".equals(text(detail, R.id.tv_family_name)); i++) {
                TestServer.settle();
            }
            assertEquals("月光家族", text(detail, R.id.tv_family_name));
        } finally {
            com.app.service.UserServiceFacade.getInstance().onUserLogout();
        }
    }

    @Test
    public void aMemberQuitsAndThePatriarchDissolves() {
        TestServer.login(server, "13800000104");
        Activity detail = detail("1");
        click(detail, R.id.iv_more);
        // Row 0 of the more menu is quit; confirming sends the member to MainActivity.
        tapDialogRow(0);
        tapDialog("确定");
        assertEquals(MainActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        // The patriarch finds the member under the exit notices.
        TestServer.login(server, "13800000102");
        BaseRouter.getInstance().openFamilyApply("1");
        Activity apply = opened();
        ((ViewPager) apply.findViewById(R.id.viewpager)).setCurrentItem(1);
        TestServer.settle();
        // Page 1's list is reached through the pager's second child, which relies on the page
        // views being added in page order.
        RecyclerView exits = (RecyclerView) ((ViewGroup) apply.findViewById(R.id.viewpager)).getChildAt(1).findViewById(R.id.recyclerview);
        assertEquals("老周", ((TextView) exits.getChildAt(0).findViewById(R.id.tv_nickname)).getText().toString());

        // The patriarch cannot quit: the menu offers dissolving, which asks for a reason.
        Family family = new Family();
        family.setId(1);
        family.setUpdate_type("family_dissolve");
        // A patriarch leaves by dissolving; the reason goes in the same content field a rename
        // uses.
        BaseRouter.getInstance().openFamilyUpdate(family, 22);
        Activity dissolve = opened();
        ((EditText) dissolve.findViewById(R.id.edt_content)).setText("大家都不来了");
        click(dissolve, R.id.tv_commit);
        assertEquals("家族已解散", toast());
        TestServer.login(server, "13800000101");
        BaseRouter.getInstance().openFamilyList("");
        // Afterwards a former member sees no own-family panel.
        assertEquals(View.GONE, opened().findViewById(R.id.cl_family_root).getVisibility());
    }

    @Test
    public void aMentionWithoutTheDiamondsOffersTheRechargePage() {
        TestServer.login(server, "13800000104");
        click(detail("1"), R.id.ll_chat);
        say(opened(), "大家好");
        TestServer.login(server, "13800000102");
        click(detail("1"), R.id.ll_chat);
        Activity chat = opened();
        // A long press on a sender's avatar is the mention; the patriarch lacks the diamonds, so a
        // recharge dialog opens.
        row(chat, R.id.recyclerview, 0).findViewById(R.id.iv_avatar).performLongClick();
        TestServer.settle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof WebRechargeDialog);
        tapDialog("去充值");
        // The recharge button starts a view intent for the server's recharge page.
        assertEquals(server.url() + "/m/recharge", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }
}
