/*
 * Drives the chat screen's input bar under Robolectric against a local server that each test
 * starts and stops. A user logs in and the router opens the chat. The test then clicks the
 * emoticon button, taps grid cells, presses delete and sends. Last, it binds the newest row of the
 * message list through the adapter and checks its text and its single ImageSpan.
 */
package m.q.j.y.assemble;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravatro.kiwi.router.BaseRouter;
import com.bravatro.kiwi.view.ChatContentView;
import com.luck.picture.lib.tools.DoubleUtils;

import mqjy.server.MqjyServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import m.q.j.y.assemble.activity.MqjyChatActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * The emoticon panel of the chat's input bar: it shows the emoticons of assets/emoticons.json, puts
 * the tapped one in the text box and the message shows it as its picture.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatInboxTest {

    private MqjyServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        // The static lastClickTime field is set to 0 by reflection so that a click time left by an
        // earlier test in the same process cannot make this test's first click count as a repeat.
        Field lastTap = DoubleUtils.class.getDeclaredField("lastClickTime");
        lastTap.setAccessible(true);
        lastTap.setLong(null, 0);
    }

    @After
    public void tearDown() {
        TestServer.stop(server);
    }

    /** The logged-in user's chat with this user, opened through the router. */
    private static Activity chat(int other) {
        // The router returns nothing. It starts an intent, which is read back from the shadow
        // application and built into a real activity with setup, which creates, starts and resumes
        // it. settle is called both before and after the build.
        BaseRouter.getInstance().openChatByUserId(other);
        TestServer.settle();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity chat = Robolectric.buildActivity(MqjyChatActivity.class, intent).setup().get();
        TestServer.settle();
        return chat;
    }

    @Test
    public void theEmoticonPanelPutsAnEmoticonInTheTextAndSendsIt() {
        TestServer.login(server, "13800000101");
        Activity chat = chat(103);
        View input = chat.findViewById(R.id.chat_input);
        View panel = input.findViewById(R.id.el_emoticon_panel);
        // The panel starts hidden. Only the click on the emoticon button shows it.
        assertEquals(View.GONE, panel.getVisibility());
        input.findViewById(R.id.iv_emoticon).performClick();
        TestServer.settle();
        assertEquals(View.VISIBLE, panel.getVisibility());

        // The panel shows the four emoticons of assets/emoticons.json; tapping one types its code.
        GridView grid = (GridView) ((ViewGroup) panel).getChildAt(0);
        assertEquals(4, grid.getAdapter().getCount());
        // Clicking position 0 types the first emoticon's code. One ImageSpan covers that code, so
        // the box shows a picture while its string stays the code.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        EditText text = input.findViewById(R.id.et_content);
        assertEquals("[微笑]", text.getText().toString());
        assertEquals(1, text.getText().getSpans(0, text.length(), ImageSpan.class).length);
        // The delete key takes a whole emoticon back.
        grid.performItemClick(null, 1, 1);
        ((ViewGroup) panel).getChildAt(1).performClick();
        assertEquals("[微笑]", text.getText().toString());

        // Sent, the message shows the emoticon as its picture.
        input.findViewById(R.id.tv_send).performClick();
        TestServer.settle();
        // Sending empties the text box.
        assertEquals("", text.getText().toString());
        RecyclerView list = chat.findViewById(R.id.recyclerview);
        RecyclerView.Adapter adapter = list.getAdapter();
        // The list has not been laid out here, so the newest row is created with its own view type
        // and bound through the adapter by hand.
        int last = adapter.getItemCount() - 1;
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(last));
        adapter.bindViewHolder(row, last);
        CharSequence shown = ((ChatContentView) row.itemView.findViewById(R.id.ccv_content)).getText();
        assertEquals("[微笑]", shown.toString());
        assertEquals(1, ((Spanned) shown).getSpans(0, shown.length(), ImageSpan.class).length);
    }
}
