package com.beldetix.flom.testing;

import java.net.URI;

/**
 * Starts the backend replacement (server.FlomServer) once per test JVM at the address that the app's
 * one setting, flom.server, names (surefire gives it a free port). Robolectric may load this class in
 * several sandboxes, so the "started" mark is kept in a system property that they all share.
 */
public final class TestServer {

    private TestServer() {
    }

    public static synchronized String start() throws Exception {
        String url = System.getProperty("flom.server");
        if (System.getProperty("flom.server.started") == null) {
            server.FlomServer.start(URI.create(url).getPort());
            System.setProperty("flom.server.started", "true");
        }
        return url;
    }
}
