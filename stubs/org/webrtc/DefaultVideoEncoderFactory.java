// Stand-in for WebRTC's org.webrtc.DefaultVideoEncoderFactory (io.github.webrtc-sdk:android): its media engine is native code built
// for Android devices and can't load in this JVM. No codecs here: the type only.
package org.webrtc;

public class DefaultVideoEncoderFactory implements VideoEncoderFactory {
    public DefaultVideoEncoderFactory(EglBase.Context eglContext, boolean enableIntelVp8Encoder, boolean enableH264HighProfile) {
    }
}
