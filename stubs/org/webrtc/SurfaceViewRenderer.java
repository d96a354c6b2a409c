// Stand-in for WebRTC's org.webrtc.SurfaceViewRenderer (io.github.webrtc-sdk:android): its media engine is native code built
// for Android devices and can't load in this JVM. A video view, not rebuilt: a SurfaceView that keeps its settings; with
// no media no frame arrives, so it draws none and its frame listeners wait.
package org.webrtc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import java.util.ArrayList;
import java.util.List;

public class SurfaceViewRenderer extends SurfaceView implements VideoSink {
    private final List<EglRenderer.FrameListener> frameListeners = new ArrayList<>();
    private RendererCommon.ScalingType scalingType = RendererCommon.ScalingType.SCALE_ASPECT_BALANCED;
    private boolean mirror;
    private boolean initialized;

    public SurfaceViewRenderer(Context context) {
        super(context);
    }

    public SurfaceViewRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(EglBase.Context sharedContext, RendererCommon.RendererEvents rendererEvents) {
        initialized = true;
    }

    public void release() {
        initialized = false;
        frameListeners.clear();
    }

    public void setScalingType(RendererCommon.ScalingType scalingType) {
        this.scalingType = scalingType;
    }

    public void setEnableHardwareScaler(boolean enabled) {
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    public void addFrameListener(EglRenderer.FrameListener listener, float scale) {
        frameListeners.add(listener);
    }

    public void removeFrameListener(EglRenderer.FrameListener listener) {
        frameListeners.remove(listener);
    }

    @Override
    public void onFrame(VideoFrame frame) {
    }
}
