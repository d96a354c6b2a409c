// Stand-in for WebRTC's org.webrtc.AudioTrack (io.github.webrtc-sdk:android): its media engine is native code built
// for Android devices and can't load in this JVM. An audio track (no media).
package org.webrtc;

public class AudioTrack extends MediaStreamTrack {
    AudioTrack(String id) {
        super(id, AUDIO_TRACK_KIND);
    }
}
