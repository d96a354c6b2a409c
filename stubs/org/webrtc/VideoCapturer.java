// Stand-in for WebRTC's org.webrtc.VideoCapturer (io.github.webrtc-sdk:android): its media engine is native code built
// for Android devices and can't load in this JVM. A video capturer's life cycle.
package org.webrtc;

import android.content.Context;

public interface VideoCapturer {
    void initialize(SurfaceTextureHelper surfaceTextureHelper, Context context, CapturerObserver capturerObserver);

    void startCapture(int width, int height, int framerate);

    void stopCapture() throws InterruptedException;

    void dispose();

    boolean isScreencast();
}
