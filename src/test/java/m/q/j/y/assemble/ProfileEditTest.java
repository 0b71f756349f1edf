/*
 * Logs user 101 in, stores a plain ClientConfigP so the standard edit screen is used, and builds
 * MainActivity to host the screens the router opens. Each test opens a sub-screen from a row of
 * the edit list by its key, changes its input, finishes it, passes its result back with
 * returnResult and saves. It then reopens the edit or detail screen to read the stored values back
 * from the server. items reads the rows from whichever widget the edit screen holds, standard or
 * Au, so the same helpers serve both versions. The photo tests answer the picker's intent with a
 * small PNG written to the cache directory.
 */
package m.q.j.y.assemble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.controller.ServiceHub;
import com.app.model.protocol.ClientConfigP;
import com.app.model.protocol.bean.Album;
import com.app.model.protocol.bean.EditInfoB;
import com.bravatro.assemble.activity.MainActivity;
import com.bravatro.kiwi.router.BaseRouter;

import mqjy.server.MqjyServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

import m.q.j.y.assemble.activity.MQJYEditInfoActivityAuth;
import m.q.j.y.assemble.activity.MQJYMonologueActivity;
import m.q.j.y.assemble.activity.MQJYNickNameActivity;
import m.q.j.y.assemble.activity.MQJYOccupationActivity;
import m.q.j.y.assemble.activity.MQJYTagActivity;
import m.q.j.y.m.album.AlbumPresenter;
import m.q.j.y.m.album.MqjyMyAlbumWidget;
import m.q.j.y.m.editinfo.EditInfoPresenter;
import m.q.j.y.m.editinfo.MqjyEditInfoWidget;

import app.editinfo.auth.MqjyEditInfoWidgetAuth;

/**
 * Editing one's own profile, opened through the router: each row opens its screen with the
 * request code AssembleRouter gives it, the screen's result comes back into the edit screen, Save
 * stores it with the stand-in and the profile pages read it back.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileEditTest {

    private MqjyServer server;
    /**
     * The host activity that UserDetailTest.open starts the router's screens from, using the
     * request code each test gives.
     */
    private Activity main;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        TestServer.login(server, "13800000101");
        // A fresh config without the Au flag, so openEditInfo opens the standard edit screen.
        ServiceHub.getChatService().put("auth_version", new ClientConfigP());
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestServer.settle();
    }

    @After
    public void tearDown() {
        TestServer.stop(server);
    }

    private Activity openEditInfo() {
        // Expects the router to start the edit screen with request code 26.
        return UserDetailTest.open(main, 26, () -> BaseRouter.getInstance().openEditInfo());
    }

    private static List<EditInfoB> items(Activity edit) {
        View widget = edit.findViewById(R.id.widget);
        // The cast depends on which widget the screen inflated: MqjyEditInfoWidget for the
        // standard screen and MqjyEditInfoWidgetAuth for the Au one, each with its own presenter
        // type.
        return widget instanceof MqjyEditInfoWidget
                ? ((EditInfoPresenter) ((MqjyEditInfoWidget) widget).getPresenter()).getItems()
                : ((app.editinfo.auth.EditInfoPresenter) ((MqjyEditInfoWidgetAuth) widget).getPresenter()).getItems();
    }

    /**
     * Returns the first row whose key matches, or throws an AssertionError naming the key so a
     * renamed row is easy to spot.
     */
    private static EditInfoB item(Activity edit, String key) {
        for (EditInfoB item : items(edit)) {
            if (key.equals(item.getKey())) {
                return item;
            }
        }
        throw new AssertionError("no row " + key);
    }

    /** Taps the edit screen's row of this key and starts the screen it opens (by request code). */
    private static Activity tapRow(Activity edit, String key, int requestCode) {
        return UserDetailTest.open(edit, requestCode, () -> clickRow(edit, key));
    }

    private static void clickRow(Activity edit, String key) {
        // The row's index in the presenter's list is used as its adapter position.
        int position = items(edit).indexOf(item(edit, key));
        RecyclerView list = (RecyclerView) edit.findViewById(R.id.widget).findViewById(R.id.recyclerview);
        // The list is measured and laid out at 1080 by 40000 pixels so every row gets a view
        // holder. A row left off screen would give a null holder and throw on itemView.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 40000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static File photo(Activity activity) throws Exception {
        File photo = new File(activity.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // An 8 by 8 PNG. The quality value has no effect on PNG, which is lossless. The file
            // is overwritten on each call.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return photo;
    }

    /** Hands the finished screen's result back to the edit screen, as Android does. */
    private static void returnResult(Activity edit, Activity screen) {
        // The screen must already be finishing after setting its result. receiveResult matches the
        // screen's own intent to the call that started it for a result, and so finds the request
        // code.
        assertTrue(screen.isFinishing());
        shadowOf(edit).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    private static void save(Activity edit) {
        // The top-right view is the save button of the standard edit screen.
        edit.findViewById(R.id.view_top_right).performClick();
        TestServer.settle();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nicknameComesBackAndIsSaved() {
        Activity edit = openEditInfo();
        // The nickname row is expected to open its screen with request code 17.
        Activity nick = tapRow(edit, "nickname", 17);
        assertTrue(nick instanceof MQJYNickNameActivity);
        EditText input = nick.findViewById(R.id.et_nickname);
        assertEquals("晚风", input.getText().toString());
        // The spaces around the name are trimmed on the way back, as the next assert shows.
        input.setText(" 晚风吹 ");
        nick.findViewById(R.id.view_top_left).performClick();
        returnResult(edit, nick);
        assertEquals("晚风吹", item(edit, "nickname").getContent());

        save(edit);
        // The detail screen is opened with request code 29 and shows the nickname the server now
        // holds.
        Activity detail = UserDetailTest.open(main, 29, () -> BaseRouter.getInstance().openUserDetailById(101));
        assertEquals("晚风吹", ((TextView) detail.findViewById(R.id.tv_nickname)).getText().toString());
    }

    @Test
    public void aBlankNicknameIsRefusedAndTheOldOneKept() {
        Activity edit = openEditInfo();
        Activity nick = tapRow(edit, "nickname", 17);
        ((EditText) nick.findViewById(R.id.et_nickname)).setText("  ");
        nick.findViewById(R.id.view_top_left).performClick();
        TestServer.settle();
        // A nickname of only spaces is refused with this toast.
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        returnResult(edit, nick);
        // The edit screen keeps the old nickname, whatever result the refused screen returned.
        assertEquals("晚风", item(edit, "nickname").getContent());
    }

    @Test
    public void tagsArePickedSavedAndReadBack() {
        Activity edit = openEditInfo();
        Activity tags = tapRow(edit, "personal_tags", 18);
        assertTrue(tags instanceof MQJYTagActivity);
        RecyclerView list = tags.findViewById(R.id.widget).findViewById(R.id.recyclerview);
        // The server offers 5 tags.
        assertEquals(5, list.getAdapter().getItemCount());
        // Only rows that are laid out are children, so the loop clicks the matching tags among
        // those.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView tag = list.getChildAt(i).findViewById(R.id.tv_content);
            if ("幽默".equals(tag.getText().toString()) || "靠谱".equals(tag.getText().toString())) {
                list.getChildAt(i).performClick();
            }
        }
        tags.findViewById(R.id.view_top_left).performClick();
        returnResult(edit, tags);
        save(edit);

        Activity again = openEditInfo();
        // The reopened screen reads the tags back from the server in the order asserted.
        assertEquals(Arrays.asList("幽默", "靠谱"), item(again, "personal_tags").getTagData().getList());
    }

    /** Opens the occupation screen from the edit screen's row, taps the option and hands it back. */
    private static void pickOccupation(Activity edit, String option) {
        // The occupation row is expected to use request code 19.
        Activity occupation = tapRow(edit, "occupation", 19);
        assertTrue(occupation instanceof MQJYOccupationActivity);
        RecyclerView list = occupation.findViewById(R.id.widget).findViewById(R.id.recyclerview);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Every laid-out row whose text equals the option is clicked.
            if (option.equals(((TextView) list.getChildAt(i).findViewById(R.id.tv_content)).getText().toString())) {
                list.getChildAt(i).performClick();
            }
        }
        returnResult(edit, occupation);
    }

    @Test
    public void occupationAndMonologueComeBackAndAreSaved() {
        Activity edit = openEditInfo();
        pickOccupation(edit, "教师");

        // The monologue row is expected to use request code 16.
        Activity monologue = tapRow(edit, "monologue", 16);
        assertTrue(monologue instanceof MQJYMonologueActivity);
        ((EditText) monologue.findViewById(R.id.et_monologue)).setText("喜欢\n看海");
        monologue.findViewById(R.id.view_top_left).performClick();
        returnResult(edit, monologue);
        save(edit);

        Activity again = openEditInfo();
        assertEquals("教师", item(again, "occupation").getContent());
        assertEquals("喜欢看海", item(again, "monologue").getContent());
    }

    @Test
    public void auEditInfoSavesTheNicknameAndOccupationOnBack() {
        ClientConfigP config = new ClientConfigP();
        config.setIs_auth_version(true);
        // Switches this test to the Au edit screen, and the last line stores a plain config again.
        ServiceHub.getChatService().put("auth_version", config);
        Activity edit = openEditInfo();
        assertTrue(edit instanceof MQJYEditInfoActivityAuth);
        Activity nick = tapRow(edit, "nickname", 17);
        ((EditText) nick.findViewById(R.id.et_nickname)).setText("晚风来");
        nick.findViewById(R.id.view_top_left).performClick();
        returnResult(edit, nick);
        pickOccupation(edit, "医生");

        // The Au screen saves when leaving through the top-left back view, with no separate save
        // button.
        edit.findViewById(R.id.view_top_left).performClick();
        TestServer.settle();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        Activity detail = UserDetailTest.open(main, 29, () -> BaseRouter.getInstance().openUserDetailById(101));
        assertEquals("晚风来", ((TextView) detail.findViewById(R.id.tv_nickname)).getText().toString());
        // The occupation is read back through a newly opened Au edit screen.
        assertEquals("医生", item(openEditInfo(), "occupation").getContent());
        ServiceHub.getChatService().put("auth_version", new ClientConfigP());
    }

    @Test
    public void anAlbumPhotoIsUploadedStoredAndReadBack() throws Exception {
        // The album screen is expected with request code 27.
        Activity album = UserDetailTest.open(main, 27, () -> BaseRouter.getInstance().openMyAlbum());
        RecyclerView list = album.findViewById(R.id.widget).findViewById(R.id.recyclerview);
        list.getChildAt(0).performClick(); // the add tile
        ShadowActivity.IntentForResult pick = shadowOf(album).getNextStartedActivityForResult();
        // The add tile must start a picker for a result with request code 188.
        assertEquals(188, pick.requestCode);

        // Answers the picker as it would, with the file URI of the PNG.
        shadowOf(album).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo(album))));
        // Two tiles now: the add tile and the new photo.
        assertEquals(2, list.getAdapter().getItemCount());
        album.findViewById(R.id.tv_save).performClick();
        // Settled twice so that requests sent in reaction to the first answers are answered as
        // well.
        TestServer.settle();
        TestServer.settle();

        Activity again = UserDetailTest.open(main, 27, () -> BaseRouter.getInstance().openMyAlbum());
        MqjyMyAlbumWidget widget = again.findViewById(R.id.widget);
        List<Album> albums = ((AlbumPresenter) widget.getPresenter()).getAlbums();
        assertEquals(1, albums.size());
        // The stored URL starts with the server's address, so the photo was uploaded to it.
        assertTrue(albums.get(0).getFile_url(), albums.get(0).getFile_url().startsWith(server.url()));
    }

    @Test
    public void anAvatarIsUploadedWhenSaved() throws Exception {
        Activity edit = openEditInfo();
        clickRow(edit, "avatar");
        // The avatar row opens a dialog, and its ok button must be pressed before the picker
        // starts.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
        // The avatar picker is expected with request code 15.
        assertEquals(15, pick.requestCode);
        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo(edit))));
        save(edit);

        String avatar = item(openEditInfo(), "avatar").getContent();
        // Saving must have uploaded the avatar, so its address starts with the server's.
        assertTrue(avatar, avatar.startsWith(server.url()));
    }
}
