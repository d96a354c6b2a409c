// Stand-in for WebRTC's org.webrtc.SurfaceTextureHelper (io.github.webrtc-sdk:android): its media engine is native code built
// for Android devices and can't load in this JVM. The capture thread's helper, holding nothing.
package org.webrtc;

public class SurfaceTextureHelper {
    private SurfaceTextureHelper() {
    }

    public static SurfaceTextureHelper create(String threadName, EglBase.Context sharedContext) {
        return new SurfaceTextureHelper();
    }

    public void dispose() {
    }
}
