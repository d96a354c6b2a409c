/*
 * Holds a WebRTC video capturer with its frame width, height and frame rate.
 */
package com.beldetix.flom.call.custom;

import org.webrtc.VideoCapturer;

public class VideoCapturerCustom {

    public VideoCapturer videoCapturer;
    public int width;
    public int height;
    public int fps;
}
