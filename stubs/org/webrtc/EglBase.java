// Stand-in for WebRTC's org.webrtc.EglBase (io.github.webrtc-sdk:android): its media engine is native code built
// for Android devices and can't load in this JVM. No EGL here: a context that the renderers and capturers share by reference.
package org.webrtc;

public interface EglBase {
    interface Context {
    }

    static EglBase create() {
        Context context = new Context() {
        };
        return new EglBase() {
            @Override
            public Context getEglBaseContext() {
                return context;
            }

            @Override
            public void release() {
            }
        };
    }

    Context getEglBaseContext();

    void release();
}
