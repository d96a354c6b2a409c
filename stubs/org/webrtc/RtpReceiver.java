// Stand-in for WebRTC's org.webrtc.RtpReceiver (io.github.webrtc-sdk:android): its media engine is native code built
// for Android devices and can't load in this JVM. Receives the remote track of a transceiver (no media arrives).
package org.webrtc;

public class RtpReceiver {
    private final MediaStreamTrack track;

    RtpReceiver(MediaStreamTrack track) {
        this.track = track;
    }

    public MediaStreamTrack track() {
        return track;
    }
}
