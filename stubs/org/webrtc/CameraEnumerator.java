// Stand-in for WebRTC's org.webrtc.CameraEnumerator (io.github.webrtc-sdk:android): its media engine is native code built
// for Android devices and can't load in this JVM. Lists cameras, their facing and formats, and opens one.
package org.webrtc;

import java.util.List;

public interface CameraEnumerator {
    String[] getDeviceNames();

    boolean isFrontFacing(String deviceName);

    boolean isBackFacing(String deviceName);

    List<CameraEnumerationAndroid.CaptureFormat> getSupportedFormats(String deviceName);

    CameraVideoCapturer createCapturer(String deviceName, CameraVideoCapturer.CameraEventsHandler eventsHandler);
}
