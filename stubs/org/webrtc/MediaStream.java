// Stand-in for WebRTC's org.webrtc.MediaStream (io.github.webrtc-sdk:android): its media engine is native code built
// for Android devices and can't load in this JVM. The stream type of PeerConnection.Observer.
package org.webrtc;

public class MediaStream {
}
