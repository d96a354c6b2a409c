// Stand-in for WebRTC's org.webrtc.StandInCamera (io.github.webrtc-sdk:android): its media engine is native code built
// for Android devices and can't load in this JVM. The device's cameras, not rebuilt: a back camera "0" and a front
// camera "1" with two formats each; a capturer starts, stops and switches cameras and hands no frames.
package org.webrtc;

import android.content.Context;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class StandInCamera implements CameraEnumerator {

    @Override
    public String[] getDeviceNames() {
        return new String[]{"0", "1"};
    }

    @Override
    public boolean isFrontFacing(String deviceName) {
        return "1".equals(deviceName);
    }

    @Override
    public boolean isBackFacing(String deviceName) {
        return "0".equals(deviceName);
    }

    @Override
    public List<CameraEnumerationAndroid.CaptureFormat> getSupportedFormats(String deviceName) {
        return new ArrayList<>(Arrays.asList(new CameraEnumerationAndroid.CaptureFormat(640, 480, 15000, 30000),
                new CameraEnumerationAndroid.CaptureFormat(1280, 720, 15000, 30000)));
    }

    @Override
    public CameraVideoCapturer createCapturer(String deviceName, CameraVideoCapturer.CameraEventsHandler eventsHandler) {
        return new Capturer(isFrontFacing(deviceName));
    }

    /** A camera capturer: started or stopped, front or back, handing no frames. */
    static final class Capturer implements CameraVideoCapturer {
        boolean front;
        boolean capturing;
        private CapturerObserver observer;

        Capturer(boolean front) {
            this.front = front;
        }

        @Override
        public void initialize(SurfaceTextureHelper helper, Context context, CapturerObserver capturerObserver) {
            observer = capturerObserver;
        }

        @Override
        public void startCapture(int width, int height, int framerate) {
            capturing = true;
            if (observer != null) observer.onCapturerStarted(true);
        }

        @Override
        public void stopCapture() {
            if (capturing && observer != null) observer.onCapturerStopped();
            capturing = false;
        }

        @Override
        public void dispose() {
            stopCapture();
            observer = null;
        }

        @Override
        public boolean isScreencast() {
            return false;
        }

        @Override
        public void switchCamera(CameraSwitchHandler handler) {
            front = !front;
            if (handler != null) handler.onCameraSwitchDone(front);
        }
    }
}
