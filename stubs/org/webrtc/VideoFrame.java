// Stand-in for WebRTC's org.webrtc.VideoFrame (io.github.webrtc-sdk:android): its media engine is native code built
// for Android devices and can't load in this JVM. No media flows here, so no frame is ever made; the type is what sinks take.
package org.webrtc;

public class VideoFrame {
}
