// Stand-in for WebRTC's org.webrtc.MediaSource (io.github.webrtc-sdk:android): its media engine is native code built
// for Android devices and can't load in this JVM. A source that can be disposed.
package org.webrtc;

public class MediaSource {
    private boolean disposed;

    public void dispose() {
        disposed = true;
    }

    public boolean isDisposed() {
        return disposed;
    }
}
