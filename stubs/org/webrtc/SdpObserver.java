// Stand-in for WebRTC's org.webrtc.SdpObserver (io.github.webrtc-sdk:android): its media engine is native code built
// for Android devices and can't load in this JVM. The callbacks of SDP creation and setting.
package org.webrtc;

public interface SdpObserver {
    void onCreateSuccess(SessionDescription sdp);

    void onSetSuccess();

    void onCreateFailure(String error);

    void onSetFailure(String error);
}
