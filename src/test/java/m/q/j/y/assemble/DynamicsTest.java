/*
 * Exercises the dynamics screens against a test server started anew for each test, on a 400dp by
 * 1600dp screen. Posts, comments and likes are made through the screens or the service API, then
 * read back from both the views and the server's stored feeds and comments. The session starts as
 * the 13800000101 user (id 101, author of seeded post f1). Tests switch to the 102 and 103 users
 * by logging in again, and 103 is the author of post f2. The helpers open screens with a
 * parameter, tap after the debounce interval, and find views by their text.
 */
package m.q.j.y.assemble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.app.activity.BaseActivity;
import com.app.controller.ServiceHub;
import com.app.model.RuntimeData;
import com.app.model.form.UserForm;
import com.app.model.form.VideoForm;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.DynamicComment;
import com.app.model.protocol.bean.Like;
import com.app.preview.ImagePreviewRequest;
import com.bravatro.kiwi.router.BaseRouter;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import mqjy.server.MqjyServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import m.q.j.y.assemble.activity.MQJYPicturePreviewActivity;
import m.q.j.y.assemble.activity.MqjyCreateDynamicActivity;
import m.q.j.y.assemble.activity.MqjyDynamicDetailActivity;
import m.q.j.y.assemble.activity.MqjyDynamicNotifyActivity;
import m.q.j.y.assemble.activity.MqjyFullScreenPlayActivity;
import m.q.j.y.assemble.activity.MqjyPelnoTorActivity;
import m.q.j.y.assemble.activity.MqjyUserDynamicActivity;

/**
 * The dynamics jobs against the backend stand-in: publishing, my and a user's dynamics, the detail
 * with comments, replies and likes, the notifications of others' likes and comments, and the
 * full-screen video.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class DynamicsTest {

    /**
     * Holds the seeded feeds, comments and likes. It starts anew for each test.
     */
    private MqjyServer server;

    @Before
    public void startServer() throws Exception {
        server = TestServer.start();
        TestServer.login(server, "13800000101");
    }

    @After
    public void stopServer() {
        TestServer.stop(server);
    }

    /**
     * There is no host activity here, so the intent is built on the runtime context. The parameter
     * is attached with putParam, the activity runs through its full setup, and settle lets its
     * first loads complete.
     */
    private static Activity open(Class<? extends Activity> type, Object param) {
        Intent intent = new Intent(RuntimeData.getInstance().getContext(), type);
        BaseActivity.putParam(intent, param);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        TestServer.settle();
        return activity;
    }

    /** Lets the tap debounce pass, then taps. */
    private static void tap(View view) {
        // Idling the main looper for one second lets the debounce window from any earlier tap run
        // out, so this click is not ignored. Settling after the click lets its request and reply
        // complete.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
        TestServer.settle();
    }

    /**
     * Pre-order list of the view and every descendant.
     */
    private static List<View> all(View view) {
        List<View> out = new ArrayList<>();
        out.add(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.addAll(all(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    /**
     * Unlike the joined string in DialogsTest, a list lets a check require an exact text match
     * with contains.
     */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        for (View v : all(view)) {
            if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        }
        return out;
    }

    /** The text view under root that reads label, else the first whose text starts with it. */
    private static TextView labelled(View root, String label) {
        // An exact match returns at once, even after a prefix match was found. For example, with
        // no view reading exactly "评论", the tab reading "评论(1)" is returned. If nothing matches,
        // the error lists every text found under root.
        TextView found = null;
        for (View v : all(root)) {
            String text = v instanceof TextView ? ((TextView) v).getText().toString() : "";
            if (text.equals(label)) return (TextView) v;
            if (found == null && text.startsWith(label)) found = (TextView) v;
        }
        if (found == null) throw new AssertionError("no " + label + " in " + texts(root));
        return found;
    }

    private static void tapInLatestDialog(String label) {
        // The label is searched in the newest dialog's decor view, and settle lets the request its
        // action sends complete.
        labelled(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label).performClick();
        TestServer.settle();
    }

    /** The comment tab (page 0) or the like tab (page 1) of the detail screen. */
    private static View page(Activity detail, int index) {
        return ((ViewPager) detail.findViewById(R.id.viewpager)).getChildAt(index);
    }

    @Test
    public void aPublishedPostShowsInMyDynamicsAndInItsDetail() throws Exception {
        // The picture bytes are arbitrary. The file only has to exist so it can be returned by the
        // picker and uploaded.
        File picture = File.createTempFile("sunset", ".jpg");
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        Activity create = open(MqjyCreateDynamicActivity.class, null);
        // The server's feed count is taken before the first tap to show that the empty post sends
        // nothing.
        int before = server.feeds().size();
        tap(create.findViewById(R.id.view_top_right));
        assertEquals("an empty post is not sent", "说点什么吧", ShadowToast.getTextOfLatestToast());
        assertEquals(before, server.feeds().size());

        ((EditText) create.findViewById(R.id.et_content)).setText("新的一天");
        // The first grid tile starts the picker for a result. The result is then fed back with the
        // temp file's URI.
        tap(((RecyclerView) create.findViewById(R.id.recyclerview)).getChildAt(0));
        Intent picker = shadowOf(create).getNextStartedActivityForResult().intent;
        shadowOf(create).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        tap(create.findViewById(R.id.view_top_right));
        assertTrue("the screen closes once published", create.isFinishing());
        // The publish screen sets RESULT_OK before finishing.
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
        // The newest post is first in the server's feed list.
        String id = server.feeds().get(0).getString("id");

        Activity mine = open(MqjyPelnoTorActivity.class, null);
        assertEquals("新的一天", ((TextView) mine.findViewById(R.id.tv_content)).getText().toString());
        Activity detail = open(MqjyDynamicDetailActivity.class, new UserForm(id, false));
        assertTrue(texts(detail.findViewById(R.id.widget)).contains("新的一天"));
        // The stored URL begins with http, which shows the server kept an upload address and not
        // the local file path.
        String url = server.feeds().get(0).getJSONArray("file_urls").getString(0);
        assertTrue("the picture was uploaded and stored with the post", url.startsWith("http"));
    }

    @Test
    public void myDynamicsOpenThePublishScreenAndPageAndDelete() {
        Activity mine = open(MqjyPelnoTorActivity.class, null);
        tap(mine.findViewById(R.id.view_top_right));
        assertEquals(MqjyCreateDynamicActivity.class.getName(),
                shadowOf(mine).getNextStartedActivity().getComponent().getClassName());

        // 21 posts added by service calls, plus seeded f1 and f2, make 23 feeds. The next loop
        // settles until the server holds 23, trying at most 20 times.
        for (int i = 0; i < 21; i++) {
            ServiceHub.getUserApi().processRequest("第" + i + "条", "", "", "", "", 0,
                    new RequestDataCallback<Dynamic>());
        }
        for (int i = 0; i < 20 && server.feeds().size() < 23; i++) {
            TestServer.settle();
        }
        mine = open(MqjyPelnoTorActivity.class, null);
        RecyclerView list = (RecyclerView) mine.findViewById(R.id.recyclerview);
        // The first page holds 20 of the user's 22 posts.
        assertEquals("one page of 20", 20, list.getAdapter().getItemCount());
        // Pulling up at the end of the list asks for the next page.
        ((app.pelnotor.MqjyPelnoTorWidget) mine.findViewById(R.id.mine_widget))
                .onLoadMore((RefreshLayout) mine.findViewById(R.id.refreshLayout));
        TestServer.settle();
        // The second page brings the other 2 (the last new post and seeded f1), giving 22. f2
        // belongs to another author and is not listed.
        assertEquals("the second page holds the rest and the seed post", 22, list.getAdapter().getItemCount());

        tap(list.getChildAt(0).findViewById(R.id.tv_delete));
        tapInLatestDialog("确定");
        assertEquals("已删除", ShadowToast.getTextOfLatestToast());
        assertEquals(21, list.getAdapter().getItemCount());
        // The list drops to 21, and the server keeps 22: 21 of this user's posts plus f2.
        assertEquals(21 + 1, server.feeds().size());
    }

    @Test
    public void onlyTheAuthorDeletesAPostFromItsDetail() {
        Activity other = open(MqjyDynamicDetailActivity.class, new UserForm("f2", false));
        // f2 belongs to another user, so the detail offers no visible delete.
        assertFalse("柠檬's post offers no delete", other.findViewById(R.id.tv_delete).isShown());

        Activity own = open(MqjyDynamicDetailActivity.class, new UserForm("f1", false));
        tap(own.findViewById(R.id.tv_delete));
        tapInLatestDialog("确定");
        assertTrue("the detail closes once deleted", own.isFinishing());
        // Deleting f1 leaves only f2 on the server.
        assertEquals(1, server.feeds().size());
        assertEquals("f2", server.feeds().get(0).getString("id"));
    }

    @Test
    public void commentsAndRepliesAreStoredAndReadBack() {
        // User 101 comments on f2. The tab label then reads 评论(1).
        Activity detail = comment(null, "好想喝");
        assertTrue(texts(page(detail, 0)).contains("好想喝"));
        assertEquals("评论(1)", labelled(detail.findViewById(R.id.slidingTabLayout), "评论").getText().toString());

        // 阿杰 replies to it: the reply names the comment and its author.
        TestServer.login(server, "13800000102");
        // Replying through the long-press menu links the reply to the first comment, through
        // reply_id, and to its author, user 101.
        comment("回复", "我请你");
        assertEquals(2, server.comments("f2").size());
        assertEquals(server.comments("f2").get(0).getString("id"), server.comments("f2").get(1).getString("reply_id"));
        assertEquals("101", server.comments("f2").get(1).getString("reply_user_id"));

        // The post's author (柠檬) may delete any comment on it.
        TestServer.login(server, "13800000103");
        // As f2's author (103), deleting the first comment leaves only the reply, both on screen
        // and on the server.
        detail = comment("删除", null);
        assertEquals(1, ((RecyclerView) page(detail, 0).findViewById(R.id.recyclerview)).getAdapter().getItemCount());
        assertEquals("评论(1)", labelled(detail.findViewById(R.id.slidingTabLayout), "评论").getText().toString());
        assertEquals("我请你", server.comments("f2").get(0).getString("content"));
    }

    /** Opens the detail of f2, picks the menu action on its first comment if any, and sends the text if any. */
    private Activity comment(String action, String text) {
        // Always opens f2. The long-press is on the first comment row of the comment page.
        Activity detail = open(MqjyDynamicDetailActivity.class, new UserForm("f2", false));
        if (action != null) {
            ((RecyclerView) page(detail, 0).findViewById(R.id.recyclerview)).getChildAt(0).performLongClick();
            tapInLatestDialog(action);
        }
        if (text != null) {
            ((EditText) detail.findViewById(R.id.et_content)).setText(text);
            tap(detail.findViewById(R.id.tv_send));
        }
        return detail;
    }

    @Test
    public void aLikeIsStoredOnceAndListedInTheLikeTab() {
        Activity detail = open(MqjyDynamicDetailActivity.class, new UserForm("f2", false));
        // The first like raises the count to 1.
        tap(detail.findViewById(R.id.rl_like));
        assertEquals("1", ((TextView) detail.findViewById(R.id.tv_like)).getText().toString());

        // A second like is refused with a toast. Reopening the detail still shows 1 and the like
        // icon selected, so the server kept a single like.
        tap(detail.findViewById(R.id.rl_like));
        assertEquals("已经赞过了", ShadowToast.getTextOfLatestToast());
        detail = open(MqjyDynamicDetailActivity.class, new UserForm("f2", false));
        assertEquals("1", ((TextView) detail.findViewById(R.id.tv_like)).getText().toString());
        assertTrue(detail.findViewById(R.id.iv_like).isSelected());
        ((ViewPager) detail.findViewById(R.id.viewpager)).setCurrentItem(1);
        // Switching to page 1 loads the like tab. Settle lets the list of likers arrive.
        TestServer.settle();
        assertTrue(texts(page(detail, 1)).contains("晚风"));
    }

    @Test
    public void aUsersDynamicsCanBeLikedAndRung() {
        // Opens user 103's dynamics. The screen shows that user's post.
        Activity activity = open(MqjyUserDynamicActivity.class, new UserForm(103, "柠檬", ""));
        assertEquals("今天的奶茶好喝", ((TextView) activity.findViewById(R.id.tv_content)).getText().toString());
        tap(activity.findViewById(R.id.rl_like));
        assertEquals("1", ((TextView) activity.findViewById(R.id.tv_like)).getText().toString());
        // The first tap sends the greeting. The second is refused with a toast.
        tap(activity.findViewById(R.id.rl_accost));
        assertEquals("心动已送达", ShadowToast.getTextOfLatestToast());
        tap(activity.findViewById(R.id.rl_accost));
        assertEquals("已经心动过了", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPicturePreviewOfAPostLikesAndRingsThroughLikePresenter() {
        Activity preview = open(MQJYPicturePreviewActivity.class, new ImagePreviewRequest(103, "f2", "from_dynamic",
                false, 0, "0", 0, new String[]{server.url() + "/files/p.jpg"}));
        // The like control is found by its "♥" prefix. After the tap it reads "♥ 1", and the
        // preview sets RESULT_OK.
        TextView like = labelled(preview.findViewById(R.id.preview_widget), "♥");
        tap(like);
        assertEquals("♥ 1", like.getText().toString());
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        tap(labelled(preview.findViewById(R.id.preview_widget), "心动"));
        assertEquals("心动已送达", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void notificationsListOthersLikesAndCommentsOnMyPosts() {
        TestServer.login(server, "13800000103");
        // As user 103, likes and comments on f1, which user 101 wrote, so 101 gets both
        // notifications.
        ServiceHub.getUserApi().uploadData("f1", "from_dynamic", new RequestDataCallback<Like>());
        ServiceHub.getUserApi().processRequest("f1", "真美", "", "", "", new RequestDataCallback<DynamicComment>());
        TestServer.settle();

        // Logs back in as the author so the notification screen lists what others did to f1.
        TestServer.login(server, "13800000101");
        Activity notify = open(MqjyDynamicNotifyActivity.class, null);
        List<String> shown = texts(notify.findViewById(R.id.recyclerview));
        assertTrue(shown.toString(), shown.contains("评论了你的动态：真美"));
        assertTrue(shown.contains("赞了你的动态"));

        ((RecyclerView) notify.findViewById(R.id.recyclerview)).getChildAt(0).performClick();
        // Tapping a notification starts the detail screen of the post it concerns.
        assertEquals(MqjyDynamicDetailActivity.class.getName(),
                shadowOf(notify).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void fullScreenVideoPlaysItsAddressAndCloses() {
        Activity home = open(MqjyPelnoTorActivity.class, null);
        VideoForm form = new VideoForm();
        form.url = server.url() + "/files/v1.mp4";
        BaseRouter.getInstance().openFullScreenPlay(form);
        // The router starts the player with startActivity from the current activity. The intent is
        // taken from home's shadow and used to build the player.
        Activity player = Robolectric.buildActivity(MqjyFullScreenPlayActivity.class, shadowOf(home).getNextStartedActivity())
                .setup().get();
        VideoView video = (VideoView) player.findViewById(R.id.video_view);
        // The shadow VideoView reports the URI it was given, so this checks that the form's URL
        // reached the player unchanged.
        assertEquals(form.url, shadowOf(video).getVideoURIString());
        assertTrue(video.isPlaying());
        player.findViewById(R.id.iv_close).performClick();
        assertTrue(player.isFinishing());
    }
}
