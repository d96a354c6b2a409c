// Stand-in for PhotoView 2.x (com.github.chrisbanes:PhotoView), which no registry here serves:
// told of every change of the zoom.
package com.github.chrisbanes.photoview;

public interface OnScaleChangedListener {
    void onScaleChange(float scaleFactor, float focusX, float focusY);
}
