package m.q.j.y.assemble;

import mqjy.server.MqjyServer;

import org.robolectric.shadows.ShadowLooper;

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
        ShadowLooper.idleMainLooper();
    }
}
