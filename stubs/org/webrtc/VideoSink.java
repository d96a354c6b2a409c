// Stand-in for WebRTC's org.webrtc.VideoSink (io.github.webrtc-sdk:android): its media engine is native code built
// for Android devices and can't load in this JVM. Takes video frames.
package org.webrtc;

public interface VideoSink {
    void onFrame(VideoFrame frame);
}
