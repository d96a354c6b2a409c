// Stand-in for WebRTC's org.webrtc.VideoSource (io.github.webrtc-sdk:android): its media engine is native code built
// for Android devices and can't load in this JVM. A video source: its capturer observer passes frames to the tracks made from it.
package org.webrtc;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VideoSource extends MediaSource {
    final List<VideoTrack> tracks = new CopyOnWriteArrayList<>();
    private final CapturerObserver capturerObserver = new CapturerObserver() {
        @Override
        public void onCapturerStarted(boolean success) {
        }

        @Override
        public void onCapturerStopped() {
        }

        @Override
        public void onFrameCaptured(VideoFrame frame) {
            for (VideoTrack track : tracks) {
                if (track.enabled()) {
                    for (VideoSink sink : track.sinks) sink.onFrame(frame);
                }
            }
        }
    };

    public CapturerObserver getCapturerObserver() {
        return capturerObserver;
    }
}
