// Stand-in for WebRTC's org.webrtc.RendererCommon (io.github.webrtc-sdk:android): its media engine is native code built
// for Android devices and can't load in this JVM. Scaling types and renderer events.
package org.webrtc;

public class RendererCommon {
    public enum ScalingType {
        SCALE_ASPECT_FIT, SCALE_ASPECT_FILL, SCALE_ASPECT_BALANCED
    }

    public interface RendererEvents {
        void onFirstFrameRendered();

        void onFrameResolutionChanged(int videoWidth, int videoHeight, int rotation);
    }
}
