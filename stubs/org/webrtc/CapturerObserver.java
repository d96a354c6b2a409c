// Stand-in for WebRTC's org.webrtc.CapturerObserver (io.github.webrtc-sdk:android): its media engine is native code built
// for Android devices and can't load in this JVM. What a capturer reports to its video source.
package org.webrtc;

public interface CapturerObserver {
    void onCapturerStarted(boolean success);

    void onCapturerStopped();

    void onFrameCaptured(VideoFrame frame);
}
