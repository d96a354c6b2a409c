// Stand-in for WebRTC's org.webrtc.DefaultVideoDecoderFactory (io.github.webrtc-sdk:android): its media engine is native code built
// for Android devices and can't load in this JVM. No codecs here: the type only.
package org.webrtc;

public class DefaultVideoDecoderFactory implements VideoDecoderFactory {
    public DefaultVideoDecoderFactory(EglBase.Context eglContext) {
    }
}
