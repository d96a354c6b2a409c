// Stand-in for WebRTC's org.webrtc.RtpTransceiver (io.github.webrtc-sdk:android): its media engine is native code built
// for Android devices and can't load in this JVM. A sender and the receiver of the remote track of the same kind.
package org.webrtc;

public class RtpTransceiver {
    private final RtpSender sender;
    private final RtpReceiver receiver;

    RtpTransceiver(RtpSender sender, RtpReceiver receiver) {
        this.sender = sender;
        this.receiver = receiver;
    }

    public RtpSender getSender() {
        return sender;
    }

    public RtpReceiver getReceiver() {
        return receiver;
    }
}
