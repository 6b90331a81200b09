package com.belravel.common.android;

import com.belravel.nba.mobile.AppHarness;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import stubserver.DataServer;

/**
 * Helpers of the shell services' tests: their own data folder (src/test/resources/p2svc) on the
 * stand-in data server, and waiting for the requests the app's background services send to it.
 */
public final class ServicesHarness {

    private static DataServer server;

    private ServicesHarness() {
    }

    /** Serves src/test/resources/p2svc; call before the Application is created. */
    public static DataServer serve() throws IOException {
        server = AppHarness.startServer(new File("src/test/resources/p2svc"));
        return server;
    }

    /** The requests the server got whose "METHOD /path" starts with the prefix. */
    public static List<String> requests(String prefix) {
        List<String> found = new ArrayList<>();
        for (String request : server.requests()) {
            if (request.startsWith(prefix)) {
                found.add(request);
            }
        }
        return found;
    }

    /**
     * Waits (running the main looper) until the server has got a request starting with the
     * prefix, at most maxMillis; returns the newest such request, or null.
     */
    public static String awaitRequest(String prefix, long maxMillis) {
        long end = System.currentTimeMillis() + maxMillis;
        while (true) {
            List<String> found = requests(prefix);
            if (!found.isEmpty()) {
                return found.get(found.size() - 1);
            }
            if (System.currentTimeMillis() > end) {
                return null;
            }
            AppHarness.settle(200);
        }
    }
}
