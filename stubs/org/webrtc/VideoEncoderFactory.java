// Stand-in for WebRTC's org.webrtc.VideoEncoderFactory (io.github.webrtc-sdk:android): its media engine is native code built
// for Android devices and can't load in this JVM. The encoder factory type that the factory's builder takes.
package org.webrtc;

public interface VideoEncoderFactory {
}
