// Stand-in for WebRTC's org.webrtc.AudioSource (io.github.webrtc-sdk:android): its media engine is native code built
// for Android devices and can't load in this JVM. An audio source (no microphone here).
package org.webrtc;

public class AudioSource extends MediaSource {
}
