// Stand-in for PhotoView's OnScaleChangedListener (PhotoView is not served by any registry).
package com.github.chrisbanes.photoview;

public interface OnScaleChangedListener {
    void onScaleChange(float scaleFactor, float focusX, float focusY);
}
