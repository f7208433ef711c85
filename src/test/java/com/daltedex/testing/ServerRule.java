package com.daltedex.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.stubserver.GameServer;

import org.junit.rules.ExternalResource;

import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Test helper: runs the game-server stand-in with the given data and points the app at it.
 */
public class ServerRule extends ExternalResource {
    private GameServer server;

    /** (Re)starts the server with this JSON data. */
    public void start(String json) {
        start(json, 0);
    }

    /** (Re)starts the server with this JSON data on this port (0: any free one). */
    public void start(String json, int port) {
        after();
        server = new GameServer(json);
        try {
            System.setProperty(NetHandler.SERVER_HOST_PROPERTY, server.start(port));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    public List<String> requests() {
        return server.requests();
    }

    @Override
    protected void after() {
        if (server != null) server.stop();
        System.clearProperty(NetHandler.SERVER_HOST_PROPERTY);
    }

    /** Runs the main looper until the condition holds (at most 10 s). */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
