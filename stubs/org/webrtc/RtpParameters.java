// Stand-in for WebRTC's org.webrtc.RtpParameters (io.github.webrtc-sdk:android): its media engine is native code built
// for Android devices and can't load in this JVM. A sender's encodings.
package org.webrtc;

import java.util.ArrayList;
import java.util.List;

public class RtpParameters {
    public static class Encoding {
        public boolean active = true;
        public Integer maxBitrateBps;
    }

    public final List<Encoding> encodings = new ArrayList<>();
}
