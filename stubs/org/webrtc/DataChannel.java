// Stand-in for WebRTC's org.webrtc.DataChannel (io.github.webrtc-sdk:android): its media engine is native code built
// for Android devices and can't load in this JVM. A data channel by label; with no transport nothing is sent.
package org.webrtc;

public class DataChannel {
    public static class Init {
        public boolean ordered = true;
        public int maxRetransmitTimeMs = -1;
        public int maxRetransmits = -1;
        public String protocol = "";
        public boolean negotiated;
        public int id = -1;
    }

    private final String label;

    DataChannel(String label) {
        this.label = label;
    }

    public String label() {
        return label;
    }
}
