package m.q.j.y.assemble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.alibaba.fastjson.JSON;
import com.app.controller.ServiceHub;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.Chat;
import com.luck.picture.lib.tools.DoubleUtils;

import app.family.chat.MQJYFamilyRecyclerView;
import mqjy.server.MqjyServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

/**
 * Shared views where the screens use them: the family room's message list, which holds new
 * messages back while the user's finger is on the list away from its end.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    private MqjyServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        Field last = DoubleUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
    }

    @After
    public void tearDown() {
        TestServer.stop(server);
    }

    @Test
    public void familyRoomHoldsNewMessagesUntilTheFingerDragsOn() {
        // 老周 (104) fills the room of seed family 1, then 101 opens it
        TestServer.login(server, "13800000104");
        for (int i = 1; i <= 15; i++) {
            say("第" + i + "条");
        }
        TestServer.login(server, "13800000101");
        FamilyTest.click(FamilyTest.detail("1"), R.id.ll_chat);
        Activity room = FamilyTest.opened();
        MQJYFamilyRecyclerView list = room.findViewById(R.id.recyclerview);
        int shown = list.getAdapter().getItemCount();
        assertTrue(shown >= 15);

        // the finger goes down on the list scrolled back to its start
        list.scrollToPosition(0);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertFalse(list.isAtBottom());
        touch(list, MotionEvent.ACTION_DOWN, 200);
        assertTrue(list.isTouchActive());

        TestServer.login(server, "13800000104");
        say("新来的一条");
        TestServer.login(server, "13800000101");
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        TestServer.settle();
        assertEquals("held while the finger is on the list", shown, list.getAdapter().getItemCount());

        // dragging upward lets the held message in at the end
        touch(list, MotionEvent.ACTION_MOVE, 150);
        TestServer.settle();
        assertEquals(shown + 1, list.getAdapter().getItemCount());
        list.scrollToPosition(shown);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        String last = DialogsTest.texts(list.getChildAt(list.getChildCount() - 1));
        assertTrue(last, last.contains("新来的一条"));
    }

    /** A text message of the logged-in member to the family room, through the family service. */
    private static void say(String words) {
        Chat.Content text = new Chat.Content();
        text.setContent(words);
        Chat chat = new Chat();
        chat.setType(Chat.TYPE_TEXT);
        chat.setContent(JSON.toJSONString(text));
        chat.setGroup_id(1);
        ServiceHub.getFamilyService().sendFamilyChat(chat, new RequestDataCallback<Chat>() {
            @Override
            public void dataCallback(Chat sent) {
            }
        });
        TestServer.settle();
    }

    private static void touch(MQJYFamilyRecyclerView list, int action, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, 100, y, 0);
        list.dispatchTouchEvent(event);
        event.recycle();
    }
}
