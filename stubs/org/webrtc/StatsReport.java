// Stand-in for WebRTC's org.webrtc.StatsReport (io.github.webrtc-sdk:android): its media engine is native code built
// for Android devices and can't load in this JVM. The stats report type of the call's events.
package org.webrtc;

public class StatsReport {
}
