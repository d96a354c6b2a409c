// Stand-in for ExoMedia's ScaleType (ExoMedia is not served in a matching version): how VideoView
// fits the video into its bounds.
package com.devbrackets.android.exomedia.core.video.scale;

public enum ScaleType {
    CENTER_CROP,
    FIT_CENTER
}
