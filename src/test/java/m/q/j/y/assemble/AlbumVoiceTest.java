/*
 * Drives three profile media flows of the app through the router against a local MqjyServer:
 * recording a voice intro, uploading a cover video, and building the Au album with upload, drag
 * reorder and delete. setUp logs in user 13800000101 and starts MainActivity. Each test then opens
 * screens through UserDetailTest.open or the start helper and feeds picker results and recorded
 * files by hand. TestServer.settle runs before each check so pending requests and main-looper work
 * finish. Results are checked in the UI and against what the server returns when a screen is
 * opened again.
 */
package m.q.j.y.assemble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.controller.ServiceHub;
import com.app.model.protocol.ClientConfigP;
import com.app.model.protocol.bean.User;
import com.bravatro.assemble.activity.MainActivity;
import com.bravatro.kiwi.router.BaseRouter;
import com.bravatro.kiwi.view.VoiceRecordView;

import mqjy.server.MqjyServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.auth.album.AlbumSelectPresenter;
import app.auth.album.MqjyAlbumWidgetAuth;
import m.q.j.y.assemble.activity.MqjyAudioTagActivity;
import m.q.j.y.m.editinfo.EditInfoPresenter;
import m.q.j.y.m.editinfo.MqjyEditInfoWidget;
import m.q.j.y.m.touch.DragCallback;

/**
 * Voice intro, cover video and the Au album, opened through the router against the backend
 * stand-in: what is recorded, picked or reordered is uploaded, stored by the stand-in and read back.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumVoiceTest {

    /**
     * Started fresh in setUp and stopped in tearDown; its url() is the prefix every stored file
     * URL in these tests is checked against.
     */
    private MqjyServer server;
    /**
     * The activity whose queue of started intents start() reads; it is built after login, so it
     * comes up for a logged-in user.
     */
    private Activity main;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        TestServer.login(server, "13800000101");
        // A fresh ClientConfigP is put under auth_version so the auth flag set by the album test
        // is not in force here.
        ServiceHub.getChatService().put("auth_version", new ClientConfigP());
        // setup() runs create, start and resume; the settle after it lets the screen's start-up
        // requests to the server finish.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestServer.settle();
    }

    @After
    public void tearDown() {
        // Put back before the server stops, because theAuAlbumUploadsReordersAndDeletes replaces
        // it with a config whose auth flag is on.
        ServiceHub.getChatService().put("auth_version", new ClientConfigP());
        TestServer.stop(server);
    }

    /** Runs a router hook that starts a screen without a request code, and starts that screen. */
    private Activity start(Runnable hook) throws Exception {
        // Drains the shadow's queue of started intents, so the intent read after the hook is the
        // one the hook started and not one queued while MainActivity set up.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // forget screens opened before
        }
        hook.run();
        // If the hook started nothing, next is null and getComponent fails the test with a
        // NullPointerException.
        Intent next = shadowOf(main).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        // Built with the router's intent so its extras reach onCreate; the settle lets its first
        // server requests return before the caller checks anything.
        Activity activity = Robolectric.buildActivity(type, next).setup().get();
        TestServer.settle();
        return activity;
    }

    private static File file(Activity activity, String name) throws Exception {
        // Writes an 8x8 PNG into the activity's cache directory under the given name; the
        // extension is not checked, so c.mp4 also holds PNG bytes.
        File file = new File(activity.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static View recordButton(Activity audio) {
        // The record button is the second child, index 1, of the VoiceRecordView; the tests click
        // it once to start and once more to stop.
        return ((ViewGroup) audio.findViewById(R.id.voice_record_view)).getChildAt(1);
    }

    /** Starts recording; the device stand-in records nothing, so the test fills the clip's file. */
    private static File record(Activity audio) throws Exception {
        recordButton(audio).performClick();
        // recordPath is private in VoiceRecordView, so it is read by reflection from the button's
        // parent, which is that view.
        Field path = VoiceRecordView.class.getDeclaredField("recordPath");
        path.setAccessible(true);
        File clip = new File((String) path.get(recordButton(audio).getParent()));
        // The clip only has to exist and be non-empty; four bytes are written into the path the
        // view chose.
        try (FileOutputStream out = new FileOutputStream(clip)) {
            out.write(new byte[]{1, 2, 3, 4});
        }
        return clip;
    }

    /** Lays the list out, so that its rows can be tapped. */
    private static RecyclerView list(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.widget).findViewById(R.id.recyclerview);
        // Measured and laid out at 1080x40000 so every row is bound at once; without a layout the
        // RecyclerView has no view holders and findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 40000);
        return list;
    }

    private static void clickText(Dialog dialog, String text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches case-insensitively by containment, so the loop below keeps
        // only views whose whole text equals the label.
        dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            // Every found view is cast to TextView, and every exact match is clicked, so two views
            // with the same label would both be clicked.
            if (text.equals(((TextView) view).getText().toString())) {
                view.performClick();
            }
        }
    }

    @Test
    public void aVoiceIntroIsRecordedUploadedAndShownInTheEditScreen() throws Exception {
        Activity edit = UserDetailTest.open(main, 26, () -> BaseRouter.getInstance().openEditInfo());
        // The presenter holds the rows and the user the edit screen shows; it is kept so the user
        // can be read again after the recording's result comes back.
        EditInfoPresenter presenter = (EditInfoPresenter) ((MqjyEditInfoWidget) edit.findViewById(R.id.widget)).getPresenter();
        int position = 3; // the voice intro row
        // Guards the row index: if the rows change order, this fails before the click opens the
        // wrong screen.
        assertEquals(2, presenter.getItem(position).getType());
        Activity audio = UserDetailTest.open(edit, 16,
                () -> list(edit).findViewHolderForAdapterPosition(position).itemView.performClick());
        assertTrue(audio instanceof MqjyAudioTagActivity);
        String prompt = ((TextView) audio.findViewById(R.id.tv_content)).getText().toString();
        // The prompt may be any one of three texts, so the check accepts any of them and puts the
        // actual text in the failure message.
        assertTrue(prompt, Arrays.asList("唱首歌", "读段诗", "打个招呼").contains(prompt));

        record(audio);
        // Four seconds pass on the main looper before the stop; the test later expects
        // audio_duration 4, while the one-second run in the next test is refused.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        recordButton(audio).performClick(); // stop: the clip goes up and is stored as the voice intro
        // Settled twice so work queued by the replies of the first round also runs before
        // isFinishing is checked.
        TestServer.settle();
        TestServer.settle();
        assertTrue(audio.isFinishing());
        // Robolectric does not pass a finished activity's result to its caller, so the result is
        // handed to edit by hand, with audio's own intent as the request.
        shadowOf(edit).receiveResult(audio.getIntent(), shadowOf(audio).getResultCode(), shadowOf(audio).getResultIntent());
        TestServer.settle();

        User shown = presenter.getUser();
        // The URL begins with the server's url(), so the clip was stored by this server and came
        // back in the user the presenter holds.
        assertTrue(shown.getAudio_url(), shown.getAudio_url().startsWith(server.url()));
        assertEquals(4, shown.getAudio_duration());
        // Read from a freshly laid-out holder, so the row shows its state after the rebind that
        // followed the result.
        TextView state = list(edit).findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_state);
        assertEquals("重新录制", state.getText().toString());
    }

    @Test
    public void aTooShortClipIsDroppedAndNothingIsStored() throws Exception {
        Activity audio = UserDetailTest.open(main, 16, () -> BaseRouter.getInstance().openAudioTag());
        File clip = record(audio);
        // Only one second passes before the stop, less than the minimum named in the toast, so the
        // clip is refused.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        recordButton(audio).performClick();
        TestServer.settle();
        assertEquals("录音时间太短，至少需要3秒", ShadowToast.getTextOfLatestToast());
        // The screen stays open for another try, and the refused clip's file is deleted.
        assertFalse(audio.isFinishing());
        assertFalse(clip.exists());
        Activity edit = UserDetailTest.open(main, 26, () -> BaseRouter.getInstance().openEditInfo());
        // Opening the edit screen again reloads the user from the server.
        User user = ((EditInfoPresenter) ((MqjyEditInfoWidget) edit.findViewById(R.id.widget)).getPresenter()).getUser();
        // audio_status is still -1, which this test takes to mean that no clip was stored.
        assertEquals(-1, user.getAudio_status());
    }

    @Test
    public void aCoverVideoIsUploadedStoredAndReadBack() throws Exception {
        Activity cover = start(() -> BaseRouter.getInstance().openCoverVideo());
        // Before any upload the status shows the not-uploaded text and the cover image view is
        // gone.
        assertEquals("未上传", ((TextView) cover.findViewById(R.id.tv_status)).getText().toString());
        assertEquals(View.GONE, cover.findViewById(R.id.iv_cover_video).getVisibility());
        cover.findViewById(R.id.tv_upload).performClick();
        // The upload tap asks for content with ACTION_GET_CONTENT; the shadow records that request
        // so the test can answer it.
        ShadowActivity.IntentForResult pick = shadowOf(cover).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // The picked URI points to a local file written by file(), and the result is delivered
        // straight to the cover activity.
        shadowOf(cover).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file(cover, "c.mp4"))));
        // Settled twice so the upload and the reply that triggers the toast both complete.
        TestServer.settle();
        TestServer.settle();
        assertEquals("上传成功，请等待审核", ShadowToast.getTextOfLatestToast());

        // The second open reads the cover back from the server and already shows the approved
        // status and the image.
        Activity again = start(() -> BaseRouter.getInstance().openCoverVideo());
        assertEquals(View.VISIBLE, again.findViewById(R.id.iv_cover_video).getVisibility());
        assertEquals("已通过", ((TextView) again.findViewById(R.id.tv_status)).getText().toString());
        // getCurrentUser carries the cover_url the app got back, and it points to this server.
        String url = ServiceHub.getUserApi().getCurrentUser().getCover_url();
        assertTrue(url, url.startsWith(server.url()));
    }

    private Activity openAuAlbum() throws Exception {
        return start(() -> BaseRouter.getInstance().openAlbum(""));
    }

    private static AlbumSelectPresenter albums(Activity album) {
        // The widget under R.id.widget is the Au album widget, and its presenter holds the album
        // list.
        return (AlbumSelectPresenter) ((MqjyAlbumWidgetAuth) album.findViewById(R.id.widget)).getPresenter();
    }

    /** Taps the add tile and hands back these pictures as the picker's result. */
    private static void pick(Activity album, String... names) throws Exception {
        // The add tile comes after the last picture, at the index equal to the album count: 0 for
        // an empty album, 2 after two pictures.
        list(album).findViewHolderForAdapterPosition(albums(album).getAlbums().size()).itemView.performClick();
        ShadowActivity.IntentForResult picker = shadowOf(album).getNextStartedActivityForResult();
        // The picker is started for a result with request code 188, and the result below is sent
        // back with the picker's own intent.
        assertEquals(188, picker.requestCode);
        // The first name builds the ClipData and the rest are added as items, so at least one name
        // is required, since names[0] is read.
        ClipData clip = ClipData.newRawUri("photos", Uri.fromFile(file(album, names[0])));
        for (int i = 1; i < names.length; i++) {
            clip.addItem(new ClipData.Item(Uri.fromFile(file(album, names[i]))));
        }
        Intent picked = new Intent();
        picked.setClipData(clip);
        shadowOf(album).receiveResult(picker.intent, Activity.RESULT_OK, picked);
        // Picked pictures are not saved yet; the save button stays visible until save() is tapped.
        assertEquals(View.VISIBLE, album.findViewById(R.id.tv_save).getVisibility());
    }

    private static void save(Activity album) {
        album.findViewById(R.id.tv_save).performClick();
        // Three rounds of settling let requests started from earlier replies run in turn before
        // the album is opened again.
        TestServer.settle();
        TestServer.settle();
        TestServer.settle();
    }

    @Test
    public void theAuAlbumUploadsReordersAndDeletes() throws Exception {
        ClientConfigP config = new ClientConfigP();
        // The auth flag is turned on so openAlbum brings up the Au album screen.
        config.setIs_auth_version(true);
        ServiceHub.getChatService().put("auth_version", config);

        Activity album = openAuAlbum();
        // The server is new for this test, so the album starts empty.
        assertEquals(0, albums(album).getAlbums().size());
        pick(album, "a.png", "b.png");
        save(album);
        // After a successful save the button hides, with nothing left unsaved.
        assertEquals(View.GONE, album.findViewById(R.id.tv_save).getVisibility());

        // a third picture, dragged to the front before saving
        Activity second = openAuAlbum();
        // The ids of the two saved pictures, in stored order, are kept to follow them through the
        // reorder.
        List<String> ids = Arrays.asList(albums(second).getAlbums().get(0).getId(), albums(second).getAlbums().get(1).getId());
        pick(second, "c.png");
        RecyclerView list = list(second);
        // Moves the new picture from index 2, after a and b, to index 0 through
        // DragCallback.onMove; the call must return true for the move to take effect.
        assertTrue(new DragCallback().onMove(list, list.findViewHolderForAdapterPosition(2), list.findViewHolderForAdapterPosition(0)));
        save(second);

        Activity third = openAuAlbum();
        AlbumSelectPresenter stored = albums(third);
        assertEquals(3, stored.getAlbums().size());
        // The new picture comes first and was not among the earlier ids, and a and b keep their
        // order behind it, so the server stored the dragged order, not the pick order.
        assertFalse(ids.contains(stored.getAlbums().get(0).getId()));
        assertEquals(ids, Arrays.asList(stored.getAlbums().get(1).getId(), stored.getAlbums().get(2).getId()));
        assertTrue(stored.getAlbums().get(0).getFile_url().startsWith(server.url()));

        // delete the first picture
        list(third).findViewHolderForAdapterPosition(0).itemView.performClick();
        // Tapping a picture opens a dialog; the first clickText picks the delete entry, and the
        // second confirms in the dialog that follows.
        clickText(ShadowDialog.getLatestDialog(), "删除图片");
        clickText(ShadowDialog.getLatestDialog(), "确定");
        TestServer.settle();
        // The presenter has already dropped the picture once the delete reply is in, before any
        // reopen.
        assertEquals(2, stored.getAlbums().size());

        AlbumSelectPresenter after = albums(openAuAlbum());
        // Reopened from the server, only a and b remain, in their original order.
        assertEquals(ids, Arrays.asList(after.getAlbums().get(0).getId(), after.getAlbums().get(1).getId()));
    }
}
