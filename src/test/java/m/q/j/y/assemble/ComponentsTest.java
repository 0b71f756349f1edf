/*
 * Drives shared UI components inside a logged-in MainActivity under Robolectric, against a test
 * server started anew for each test: a voice player on a shadowed media player, a guide overlay,
 * the chat list's long-press popup, the album screen's example dialog and drag reorder, and the
 * group chat member menu. setUp starts the server, logs in with a phone number whose records the
 * album test later reads as user 101, builds MainActivity and settles. tearDown stops the server.
 * Most tests act on a view, call TestServer.settle() so requests and replies complete, then check
 * views, toasts, dialogs or the server's stored records.
 */
package m.q.j.y.assemble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.app.audio.AudioPlayerView;
import com.app.controller.ServiceHub;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.protocol.bean.GroupChat;
import com.app.model.protocol.bean.User;
import com.app.views.guideview.GuideBuilder;
import com.app.views.guideview.GuideView;
import com.app.views.guideview.ShapeType;
import com.app.views.guideview.tips.AboveTargetTip;
import com.app.views.guideview.tips.EndAlignedTip;
import com.bravatro.assemble.activity.MainActivity;
import com.bravatro.kiwi.dialog.UserCategoryDialog;
import com.bravatro.kiwi.router.BaseRouter;

import mqjy.server.MqjyServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.List;

import m.q.j.y.assemble.activity.MQJYGroupChatActivity;
import m.q.j.y.assemble.activity.MqjyMyAlbumActivity;
import m.q.j.y.m.album.MqjyAlbumExampleDialog;
import m.q.j.y.m.chatlistau.ChatListFragment;
import m.q.j.y.groupchat.chat.MQJYGroupChatWidget;
import m.q.j.y.m.touch.DragCallback;

/**
 * The shared components where their callers use them: the voice player, the first-run guide, the
 * long-press popup menu of the chat list, the group member menu, and the album screen's example
 * dialog and drag reorder.
 */
@RunWith(RobolectricTestRunner.class)
public class ComponentsTest {

    /**
     * Started in setUp and stopped in tearDown, so each test begins with the server's initial
     * data.
     */
    private MqjyServer server;
    /**
     * Host activity, used as the Context for views built by hand and as the owner of the decor
     * view the searches walk.
     */
    private Activity main;

    @Before
    public void setUp() throws Exception {
        // The server runs before login, and the login happens before MainActivity is built, so the
        // activity starts with a signed-in session. settle() then lets its first requests finish.
        server = TestServer.start();
        TestServer.login(server, "13800000101");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestServer.settle();
    }

    @After
    public void tearDown() {
        TestServer.stop(server);
    }

    @Test
    public void audioPlayerPlaysReportsTimeAndStops() {
        String url = server.url() + "/files/voice.aac";
        // Registers a 5000 ms media entry with no preparation delay for this URL, so the shadowed
        // MediaPlayer can prepare and play the source without a real file.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(5000, 0));
        // Collects callback names in arrival order, so the test can check the first and last
        // entries.
        final List<String> events = new ArrayList<>();
        AudioPlayerView player = new AudioPlayerView(new AudioPlayerView.PlayStateListener() {
            public void onPlayStart2() { events.add("start"); }
            public void onPlayStop2() { events.add("stop"); }
            public void onPlayComplete2() { events.add("complete"); }
            public void onPlayTime2(int time) { events.add("time"); }
            public void onPlayError2(String message) { events.add("error " + message); }
        });
        ImageView icon = new ImageView(main);
        player.play(main, url, icon, false);
        // Advancing 1500 ms stays inside the 5000 ms length, so the voice is still playing and at
        // least one time callback should have fired.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertTrue(player.isPlaying());
        assertEquals("start", events.get(0));
        assertTrue(events.toString(), events.contains("time"));

        player.stop();
        assertFalse(player.isPlaying());
        assertTrue(events.contains("stop"));

        // a new play of the same voice runs to its end
        player.resume();
        // 6000 ms is past the 5000 ms length, so playback reaches its end and "complete" must be
        // the last event recorded.
        ShadowLooper.idleMainLooper(6000, TimeUnit.MILLISECONDS);
        assertFalse(player.isPlaying());
        assertEquals("complete", events.get(events.size() - 1));
    }

    @Test
    public void guideShowsItsTipsAndGoesOnATap() {
        // as the chat list builds it for the first unread row
        View target = main.findViewById(android.R.id.content);
        // A one-element array lets the anonymous listener set a flag that the test reads
        // afterwards.
        final boolean[] dismissed = new boolean[1];
        GuideBuilder builder = new GuideBuilder(main);
        // Both tips point at the content view. The numbers passed to the tips go to their
        // constructors as given.
        builder.addTarget(target, new AboveTargetTip(R.layout.layout_chat_list_guide_01_mqjy, 10))
                .addTarget(target, new EndAlignedTip(R.layout.layout_chat_list_guide_02_mqjy, -50))
                .setShape(ShapeType.Rectangle)
                .setRectangleRadius(15)
                .setDismissListener(new GuideView.DismissListener() {
                    @Override
                    public void onDismiss() {
                        dismissed[0] = true;
                    }
                }).enableAutoNext();
        builder.show();
        // The guide is added somewhere under the decor view, so it is located by the recursive
        // find rather than by id.
        GuideView guide = find((ViewGroup) main.getWindow().getDecorView(), GuideView.class);
        assertNotNull("the guide covers the screen", guide);

        // show() puts up every tip at once; the first tap takes the guide away
        assertEquals(2, guide.getChildCount());
        guide.performClick();
        assertTrue(dismissed[0]);
        // After the tap the search finds no GuideView, which shows the overlay was removed from
        // the window and not just hidden.
        assertEquals(null, find((ViewGroup) main.getWindow().getDecorView(), GuideView.class));
    }

    @Test
    public void chatListLongPressMenuPinsTheChat() {
        // a new install: no conversation kept from an earlier test
        ChatListDM.dbOperator().deleteAll();
        ChatListDM.clear();
        ChatListDM chat = new ChatListDM();
        chat.setUserId(102);
        chat.setNickName("阿杰");
        chat.setContent("周末一起打球吗");
        // The update time is in seconds (milliseconds divided by 1000).
        chat.setUpdatedAt(System.currentTimeMillis() / 1000);
        chat.create();

        ChatListFragment fragment = new ChatListFragment();
        ((MainActivity) main).getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();
        fragment.onFirstLoad();
        TestServer.settle();
        RecyclerView list = fragment.getView().findViewById(R.id.recyclerview);
        // Robolectric does no layout pass here, so the list is measured and laid out at 1080x1920
        // by hand. Without this, RecyclerView creates no child rows and getChildAt returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // The last laid-out row is taken as the conversation created above.
        View row = list.getChildAt(list.getChildCount() - 1);
        assertTrue(DialogsTest.texts(row).contains("阿杰"));

        row.performLongClick();
        // The popup is not a Dialog, so it is fetched from the application shadow's latest
        // PopupWindow.
        PopupWindow popup = org.robolectric.Shadows.shadowOf(main.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        RecyclerView items = popup.getContentView().findViewById(R.id.recyclerview);
        // Measure specs of 0 mean UNSPECIFIED with size 0. The layout then gives the menu a
        // 400x400 area so its item rows get bound.
        items.measure(0, 0);
        items.layout(0, 0, 400, 400);
        // The collected menu text is used as the assertion message, so a failure shows the items
        // actually offered.
        assertTrue(DialogsTest.texts(items), DialogsTest.texts(items).startsWith("置顶聊天"));
        items.getChildAt(0).performClick();
        assertFalse(popup.isShowing());
        assertEquals("置顶成功", ShadowToast.getTextOfLatestToast());
        // Reading the record back by user id checks that the pin was stored, not only shown.
        assertTrue(ChatListDM.findByUserId(102).isTop());

        // 删除聊天, confirmed: the row goes
        list.getChildAt(list.getChildCount() - 1).performLongClick();
        popup = org.robolectric.Shadows.shadowOf(main.getApplication()).getLatestPopupWindow();
        items = popup.getContentView().findViewById(R.id.recyclerview);
        items.measure(0, 0);
        items.layout(0, 0, 400, 400);
        // GroupChatTest.tap finds the view carrying that label and clicks it. The second tap
        // confirms in the dialog the first one opens.
        GroupChatTest.tap(items, "删除聊天");
        GroupChatTest.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除");
        // The list is measured and laid out again so its rows reflect the removal before its text
        // is read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertFalse(DialogsTest.texts(list).contains("阿杰"));
    }

    @Test
    public void ownEmptyAlbumShowsTheExamplePhotos() {
        // The current user's album is empty on a fresh server, so opening the screen is expected
        // to raise the example dialog with no other action.
        Activity album = Robolectric.buildActivity(MqjyMyAlbumActivity.class).setup().get();
        TestServer.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof MqjyAlbumExampleDialog);
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertFalse(dialog.isShowing());
        album.finish();
    }

    @Test
    public void albumTilesReorderByDragAndTheOrderIsSaved() {
        ServiceHub.getUserApi().getAlbum("a.jpg,b.jpg");
        Activity album = Robolectric.buildActivity(MqjyMyAlbumActivity.class).setup().get();
        TestServer.settle();
        RecyclerView grid = album.findViewById(R.id.recyclerview);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        // Positions 0 and 1 hold the two photos, and position 2 holds the add tile that follows
        // them.
        RecyclerView.ViewHolder first = grid.findViewHolderForAdapterPosition(0);
        RecyclerView.ViewHolder second = grid.findViewHolderForAdapterPosition(1);
        RecyclerView.ViewHolder add = grid.findViewHolderForAdapterPosition(2);
        // The callback is called directly instead of through an ItemTouchHelper. onMove's return
        // value says whether the move was accepted.
        DragCallback drag = new DragCallback();
        assertFalse("the add tile stays last", drag.onMove(grid, first, add));
        // Moving the first photo onto the second swaps them. After saving, the server's first
        // album entry for user 101 must therefore be b.jpg.
        assertTrue(drag.onMove(grid, first, second));
        album.findViewById(R.id.tv_save).performClick();
        TestServer.settle();
        assertTrue(server.albums(101).get(0).getString("file_url").endsWith("b.jpg"));
    }

    @Test
    public void groupMemberMenuShowsTheMembersCard() {
        GroupChat group = new GroupChat();
        group.setId(1);
        BaseRouter.getInstance().openGroupChat(group);
        // The router starts the chat with startActivity. The intent is taken from main's shadow
        // and used to build the activity, so the group passed above reaches the screen.
        Activity chat = Robolectric.buildActivity(MQJYGroupChatActivity.class, org.robolectric.Shadows.shadowOf(main).getNextStartedActivity()).setup().get();
        TestServer.settle();
        MQJYGroupChatWidget widget = chat.findViewById(R.id.widget);
        User member = new User();
        member.setId(103);
        member.setNickname("柠檬");
        // Calls the widget's member-tap handler directly with a User that has only an id and a
        // nickname set.
        widget.onUserClick(member);
        TestServer.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof UserCategoryDialog);
        String shown = DialogsTest.texts(dialog.getWindow().getDecorView());
        assertTrue(shown, shown.contains("柠檬") && shown.contains("送礼物"));
    }

    /**
     * Depth-first, pre-order search below root (root itself is not tested). It returns the first
     * view of the given type, or null if none exists.
     */
    private static <T extends View> T find(ViewGroup root, Class<T> type) {
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (type.isInstance(child)) return type.cast(child);
            if (child instanceof ViewGroup) {
                T found = find((ViewGroup) child, type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
