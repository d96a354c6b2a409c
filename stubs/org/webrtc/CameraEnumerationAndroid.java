// Stand-in for WebRTC's org.webrtc.CameraEnumerationAndroid (io.github.webrtc-sdk:android): its media engine is native code built
// for Android devices and can't load in this JVM. A capture format (size and frame rates in fps x 1000).
package org.webrtc;

public class CameraEnumerationAndroid {

    public static class CaptureFormat {
        public static class FramerateRange {
            public int min;
            public int max;

            public FramerateRange(int min, int max) {
                this.min = min;
                this.max = max;
            }

            @Override
            public boolean equals(Object other) {
                return other instanceof FramerateRange && ((FramerateRange) other).min == min && ((FramerateRange) other).max == max;
            }

            @Override
            public int hashCode() {
                return 65537 * min + max;
            }
        }

        public final int width;
        public final int height;
        public final FramerateRange framerate;

        public CaptureFormat(int width, int height, int minFramerate, int maxFramerate) {
            this.width = width;
            this.height = height;
            this.framerate = new FramerateRange(minFramerate, maxFramerate);
        }

        @Override
        public boolean equals(Object other) {
            if (!(other instanceof CaptureFormat)) return false;
            CaptureFormat format = (CaptureFormat) other;
            return width == format.width && height == format.height && framerate.equals(format.framerate);
        }

        @Override
        public int hashCode() {
            return 1 + (width * 65497 + height) * 251 + framerate.hashCode();
        }

        @Override
        public String toString() {
            return width + "x" + height + "@" + framerate.min + ":" + framerate.max;
        }
    }
}
