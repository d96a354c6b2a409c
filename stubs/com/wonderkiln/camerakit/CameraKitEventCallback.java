// Stand-in for CameraKit's CameraKitEventCallback (CameraKit is not served by any registry).
package com.wonderkiln.camerakit;

public interface CameraKitEventCallback<T> {
    void callback(T event);
}
