package m.q.j.y.assemble;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.controller.ServiceHub;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.SmsToken;
import com.app.model.protocol.bean.User;

import mqjy.server.MqjyServer;

import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

/**
 * Test helper: the backend stand-in on a loopback port, and waiting until the app's requests have
 * been answered.
 */
public final class TestServer {

    private TestServer() {
    }

    /** Starts the stand-in on a free loopback port and points the app at it. */
    public static MqjyServer start() throws Exception {
        MqjyServer server = MqjyServer.start(Integer.getInteger("port", 0));
        System.setProperty("mqjy.server", server.url());
        return server;
    }

    public static void stop(MqjyServer server) {
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Logs the user with this phone number in through the app's own service (SMS code from the
     * stand-in), as the SMS login screen does, and returns the logged-in user.
     */
    public static User login(MqjyServer server, String phone) {
        final SmsToken[] token = new SmsToken[1];
        ServiceHub.getUserApi().sendVerificationCode("login", phone, "86", new RequestDataCallback<SmsToken>() {
            @Override
            public void dataCallback(SmsToken t) {
                token[0] = t;
            }
        });
        for (int i = 0; i < 10 && token[0] == null; i++) {
            settle();
        }
        final User[] user = new User[1];
        ServiceHub.getUserApi().phoneLogin(phone, server.lastSmsCode(phone), token[0].getSms_token(), "86",
                new RequestDataCallback<User>() {
                    @Override
                    public void dataCallback(User u) {
                        user[0] = u;
                    }
                });
        settle();
        return user[0];
    }

    /**
     * The other user, on another phone: posts the form (name, value, ...) to the stand-in over
     * HTTP with that user's session id, as that phone's app would, and returns the JSON answer.
     */
    public static JSONObject post(MqjyServer server, String sid, String path, String... form) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i + 1 < form.length; i += 2) {
            body.append(body.length() == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(server.url() + path).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("X-Sid", sid);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        return JSON.parseObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /** Runs the main looper until the app's background requests have come back. */
    public static void settle() {
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // Past the double-tap guard of the app's click listeners.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
    }
}
