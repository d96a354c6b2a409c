// Stand-in for WebRTC's org.webrtc.Logging (io.github.webrtc-sdk:android): its media engine is native code built
// for Android devices and can't load in this JVM. Writes to the Android log.
package org.webrtc;

import android.util.Log;

public class Logging {
    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void w(String tag, String message, Throwable e) {
        Log.w(tag, message, e);
    }
}
