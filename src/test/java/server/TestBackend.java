package server;

import com.sellarel.framework.net.HttpSender;

import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * The backend stand-in for tests: one server on a free port per class loader (Robolectric keeps a
 * sandbox's statics, the app's Retrofit instance among them, from one test to the next), and the
 * app pointed at it through the setting HttpSender.SERVER_PROPERTY.
 */
public final class TestBackend {

    private static BackendServer server;

    private TestBackend() {
    }

    public static synchronized BackendServer start() {
        if (server == null) {
            try {
                server = BackendServer.start(0);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        System.setProperty(HttpSender.SERVER_PROPERTY, server.url());
        return server;
    }
}
