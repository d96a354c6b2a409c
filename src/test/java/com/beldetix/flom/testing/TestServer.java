package com.beldetix.flom.testing;

import java.net.URI;

/**
 * Starts the backend replacement (server.FlomServer) once per test JVM at the address that the app's
 * one setting, flom.server, names (surefire gives it a free port). Robolectric may load this class in
 * several sandboxes, so the "started" mark is kept in a system property that they all share. The
 * app's Retrofit callbacks come back on the main looper, as on a device (mainThreadCallbacks).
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
        mainThreadCallbacks();
        return url;
    }

    /**
     * On a device Retrofit answers on the main thread (its Android platform, chosen when the VM is
     * Dalvik); in this JVM it would answer on OkHttp's threads, where the screens may not touch their
     * views. This gives Retrofit its Android platform, and drops the app's Retrofit instances built
     * before, so that callbacks come back through the main looper as on a device.
     */
    public static void mainThreadCallbacks() throws Exception {
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        Class<?> platform;
        try {
            platform = Class.forName("retrofit2.Platform", true, TestServer.class.getClassLoader());
        } finally {
            System.setProperty("java.vm.name", vm);
        }
        java.lang.reflect.Field current = platform.getDeclaredField("PLATFORM");
        current.setAccessible(true);
        if (current.get(null).getClass().getSimpleName().equals("Android")) return;
        java.lang.reflect.Constructor<?> android = Class.forName("retrofit2.Platform$Android", true, platform.getClassLoader()).getDeclaredConstructor();
        android.setAccessible(true);
        java.lang.reflect.Field theUnsafe = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
        theUnsafe.setAccessible(true);
        sun.misc.Unsafe unsafe = (sun.misc.Unsafe) theUnsafe.get(null);
        unsafe.putObject(unsafe.staticFieldBase(current), unsafe.staticFieldOffset(current), android.newInstance());
        for (String cached : new String[]{"retrofitV1", "retrofitV2"}) {
            java.lang.reflect.Field field = app.api.RetrofitServices.class.getDeclaredField(cached);
            field.setAccessible(true);
            field.set(null, null);
        }
    }
}
