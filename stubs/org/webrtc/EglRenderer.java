// Stand-in for WebRTC's org.webrtc.EglRenderer (io.github.webrtc-sdk:android): its media engine is native code built
// for Android devices and can't load in this JVM. The frame listener type of a renderer.
package org.webrtc;

import android.graphics.Bitmap;

public class EglRenderer {
    public interface FrameListener {
        void onFrame(Bitmap frame);
    }
}
