// Stand-in for WebRTC's org.webrtc.VideoDecoderFactory (io.github.webrtc-sdk:android): its media engine is native code built
// for Android devices and can't load in this JVM. The decoder factory type that the factory's builder takes.
package org.webrtc;

public interface VideoDecoderFactory {
}
