// Stand-in for WebRTC's org.webrtc.Camera2Enumerator (io.github.webrtc-sdk:android): its media engine is native code built
// for Android devices and can't load in this JVM. The cameras of the stand-in device (StandInCamera).
package org.webrtc;

import android.content.Context;

public class Camera2Enumerator extends StandInCamera {
    public Camera2Enumerator(Context context) {
    }

    public static boolean isSupported(Context context) {
        return true;
    }
}
