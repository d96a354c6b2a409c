// Stand-in for WebRTC's org.webrtc.Camera1Enumerator (io.github.webrtc-sdk:android): its media engine is native code built
// for Android devices and can't load in this JVM. The cameras of the stand-in device (StandInCamera).
package org.webrtc;

public class Camera1Enumerator extends StandInCamera {
    public Camera1Enumerator(boolean captureToTexture) {
    }
}
