/*
 * Drives one WebRTC call: it builds the factory and a peer connection carrying local audio and
 * optional camera video, negotiates session descriptions and ICE candidates, and tears everything
 * down. The public calls hand their WebRTC work to a single-thread executor, and library callbacks
 * post back onto it, so peerConnection, the candidate queue and the error flag change in one
 * order. createPeerConnectionFactory must be posted before createPeerConnection. After that comes
 * either createOffer, or setRemoteDescription followed by createAnswer. close ends the executor.
 */
package com.beldetix.flom.call;

import android.content.Context;
import android.util.Log;

import org.webrtc.AudioSource;
import org.webrtc.AudioTrack;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.DataChannel;
import org.webrtc.DefaultVideoDecoderFactory;
import org.webrtc.DefaultVideoEncoderFactory;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.MediaStreamTrack;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RtpParameters;
import org.webrtc.RtpSender;
import org.webrtc.RtpTransceiver;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;
import org.webrtc.SoftwareVideoDecoderFactory;
import org.webrtc.SoftwareVideoEncoderFactory;
import org.webrtc.StatsReport;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoSink;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The call's side of WebRTC: one PeerConnectionFactory and one PeerConnection carrying the local
 * microphone and camera and the remote party's audio and video. Every operation runs in order on
 * one worker thread; what happens is reported through PeerConnectionEvents.
 */
public class PeerConnectionClient {
    private static final String TAG = "PCRTCClient";
    /**
     * The same stream ID is given to the local audio and video tracks, so the remote side groups
     * them into one stream.
     */
    private static final List<String> STREAM_IDS = Collections.singletonList("ARDAMS");

    /**
     * The peer connection's settings. The call passes the video switch, size, rate, bitrate cap
     * and codec; the other options are carried along unchanged.
     */
    public static class PeerConnectionParameters {
        public final boolean videoCallEnabled;
        /**
         * Width and height can be reassigned; startCapture reads them each time capture starts or
         * restarts.
         */
        public int videoWidth;
        public int videoHeight;
        public final int videoFps;
        public final int videoMaxBitrate;
        public final String videoCodec;
        public final boolean videoCodecHwAcceleration;
        public final DataChannel.Init dataChannelParameters;

        public PeerConnectionParameters(boolean videoCallEnabled, boolean loopback, boolean tracing,
                                        int videoWidth, int videoHeight, int videoFps, int videoMaxBitrate,
                                        String videoCodec, boolean videoCodecHwAcceleration,
                                        boolean videoFlexfecEnabled, int audioStartBitrate, String audioCodec,
                                        boolean noAudioProcessing, boolean aecDump, boolean saveInputAudioToFile,
                                        boolean useOpenSLES, boolean disableBuiltInAEC, boolean disableBuiltInAGC,
                                        boolean disableBuiltInNS, boolean disableWebRtcAGCAndHPF,
                                        boolean enableRtcEventLog, boolean useLegacyAudioDevice,
                                        DataChannel.Init dataChannelParameters) {
            // Only these eight values are stored; the other constructor arguments are not kept.
            this.videoCallEnabled = videoCallEnabled;
            this.videoWidth = videoWidth;
            this.videoHeight = videoHeight;
            this.videoFps = videoFps;
            this.videoMaxBitrate = videoMaxBitrate;
            this.videoCodec = videoCodec;
            this.videoCodecHwAcceleration = videoCodecHwAcceleration;
            this.dataChannelParameters = dataChannelParameters;
        }
    }

    public interface PeerConnectionEvents {
        void onLocalDescription(SessionDescription sdp);

        void onIceCandidate(IceCandidate candidate);

        void onIceCandidatesRemoved(IceCandidate[] candidates);

        void onIceConnected();

        void onIceDisconnected();

        void onConnected();

        void onDisconnected();

        void onPeerConnectionClosed();

        void onPeerConnectionStatsReady(StatsReport[] reports);

        void onPeerConnectionError(String description);
    }

    /**
     * The single thread runs posted tasks strictly in the order they were posted.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Context appContext;
    private final EglBase rootEglBase;
    private final PeerConnectionParameters peerConnectionParameters;
    private final PeerConnectionEvents events;
    private final SdpObserver sdpObserver = new SdpObserverImpl();

    private PeerConnectionFactory factory;
    private PeerConnection peerConnection;
    private AudioSource audioSource;
    private AudioTrack localAudioTrack;
    private VideoSource videoSource;
    private VideoTrack localVideoTrack;
    private SurfaceTextureHelper surfaceTextureHelper;
    private VideoCapturer videoCapturer;
    /**
     * onSetSuccess uses this to tell offer steps from answer steps; createOffer and createAnswer
     * overwrite it.
     */
    private boolean isInitiator;
    /**
     * Once reportError sets this, most later operations are skipped and no further error reaches
     * the listener.
     */
    private boolean isError;
    private boolean videoCapturerStopped;
    /**
     * The user's mute choice, kept apart from callHeld so that mute and hold combine: the audio
     * track sends only when this is true and the call is not held.
     */
    private boolean enableAudio = true;
    /**
     * The last description created, kept so that onSetSuccess can hand it to the listener once it
     * has been applied.
     */
    private SessionDescription localSdp;
    /**
     * Non-null while remote candidates have to wait for negotiation. drainCandidates applies the
     * queued ones and sets this to null, after which new candidates go straight to the connection.
     */
    private List<IceCandidate> queuedRemoteCandidates;

    /** True while the call is on hold: local audio and video are not sent. */
    public boolean callHeld;

    public PeerConnectionClient(Context appContext, EglBase eglBase,
                                PeerConnectionParameters peerConnectionParameters, PeerConnectionEvents events) {
        this.appContext = appContext;
        this.rootEglBase = eglBase;
        this.peerConnectionParameters = peerConnectionParameters;
        this.events = events;
    }

    public void createPeerConnectionFactory(PeerConnectionFactory.Options options) {
        executor.execute(() -> {
            PeerConnectionFactory.initialize(
                    PeerConnectionFactory.InitializationOptions.builder(appContext).createInitializationOptions());
            PeerConnectionFactory.Builder builder = PeerConnectionFactory.builder().setOptions(options);
            // Hardware codecs need the shared EGL context. Without it, or with acceleration turned
            // off, software encoder and decoder factories are used.
            if (peerConnectionParameters.videoCodecHwAcceleration && rootEglBase != null) {
                builder.setVideoEncoderFactory(new DefaultVideoEncoderFactory(rootEglBase.getEglBaseContext(), true, true))
                        .setVideoDecoderFactory(new DefaultVideoDecoderFactory(rootEglBase.getEglBaseContext()));
            } else {
                builder.setVideoEncoderFactory(new SoftwareVideoEncoderFactory())
                        .setVideoDecoderFactory(new SoftwareVideoDecoderFactory());
            }
            // Stays null until this task runs. createPeerConnection, if posted afterwards, sees it
            // because both run on the same thread.
            factory = builder.createPeerConnectionFactory();
        });
    }

    public void createPeerConnection(VideoSink localRender, List<VideoSink> remoteSinks,
                                     VideoCapturer videoCapturer, AppRTCClient.SignalingParameters signalingParameters) {
        // These two are set on the calling thread before the task is posted, so switchCamera, the
        // video source calls and close see the capturer.
        this.videoCapturer = videoCapturer;
        this.isInitiator = signalingParameters.initiator;
        executor.execute(() -> {
            // Fails if the factory task was not posted first or if an earlier error occurred.
            if (factory == null || isError) {
                reportError("Peer connection factory is not created");
                return;
            }
            // A new list starts holding remote candidates from here until negotiation completes.
            queuedRemoteCandidates = new ArrayList<>();
            PeerConnection.RTCConfiguration config = new PeerConnection.RTCConfiguration(signalingParameters.iceServers);
            // Unified Plan is what lets tracks be added with addTrack and then read back through
            // getTransceivers below.
            config.sdpSemantics = PeerConnection.SdpSemantics.UNIFIED_PLAN;
            // Keeps gathering candidates after the first round, so new ones can still arrive
            // through onIceCandidate later.
            config.continualGatheringPolicy = PeerConnection.ContinualGatheringPolicy.GATHER_CONTINUALLY;
            peerConnection = factory.createPeerConnection(config, new PcObserver());
            if (peerConnection == null) {
                reportError("Peer connection is not created");
                return;
            }
            audioSource = factory.createAudioSource(new MediaConstraints());
            localAudioTrack = factory.createAudioTrack("ARDAMSa0", audioSource);
            peerConnection.addTrack(localAudioTrack, STREAM_IDS);
            // Video is set up only when it is enabled and a capturer was given. The capturer is
            // started through its texture helper before the track is made and linked to
            // localRender.
            if (peerConnectionParameters.videoCallEnabled && videoCapturer != null) {
                surfaceTextureHelper = SurfaceTextureHelper.create("CaptureThread",
                        rootEglBase == null ? null : rootEglBase.getEglBaseContext());
                videoSource = factory.createVideoSource(videoCapturer.isScreencast());
                videoCapturer.initialize(surfaceTextureHelper, appContext, videoSource.getCapturerObserver());
                startCapture();
                localVideoTrack = factory.createVideoTrack("ARDAMSv0", videoSource);
                localVideoTrack.addSink(localRender);
                peerConnection.addTrack(localVideoTrack, STREAM_IDS);
            }
            // Remote sinks are attached to the receiving track of each video transceiver that
            // exists at this moment. Here those transceivers come from the addTrack calls above.
            if (peerConnectionParameters.videoCallEnabled) {
                for (RtpTransceiver transceiver : peerConnection.getTransceivers()) {
                    MediaStreamTrack track = transceiver.getReceiver().track();
                    if (track instanceof VideoTrack) {
                        for (VideoSink sink : remoteSinks) {
                            ((VideoTrack) track).addSink(sink);
                        }
                    }
                }
            }
            // A data channel is opened only when parameters for it were given; nothing in this
            // class reads from it.
            if (peerConnectionParameters.dataChannelParameters != null) {
                peerConnection.createDataChannel("ApprtcDemo data", peerConnectionParameters.dataChannelParameters);
            }
        });
    }

    /**
     * Clearing the flag lets a later stopVideoSource stop capture again and keeps startVideoSource
     * from starting it twice.
     */
    private void startCapture() {
        videoCapturer.startCapture(peerConnectionParameters.videoWidth, peerConnectionParameters.videoHeight,
                peerConnectionParameters.videoFps);
        videoCapturerStopped = false;
    }

    private MediaConstraints sdpConstraints() {
        MediaConstraints constraints = new MediaConstraints();
        // Audio is always requested from the remote side; video only on video calls.
        constraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"));
        constraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo",
                Boolean.toString(peerConnectionParameters.videoCallEnabled)));
        return constraints;
    }

    public void createOffer() {
        executor.execute(() -> {
            if (peerConnection != null && !isError) {
                // Marks this side as the offerer, so onSetSuccess sends the offer once it has been
                // applied locally.
                isInitiator = true;
                peerConnection.createOffer(sdpObserver, sdpConstraints());
            }
        });
    }

    public void createAnswer() {
        executor.execute(() -> {
            if (peerConnection != null && !isError) {
                // The remote offer must already be set through setRemoteDescription.
                isInitiator = false;
                peerConnection.createAnswer(sdpObserver, sdpConstraints());
            }
        });
    }

    public void setRemoteDescription(SessionDescription sdp) {
        executor.execute(() -> {
            if (peerConnection != null && !isError) {
                peerConnection.setRemoteDescription(sdpObserver, sdp);
            }
        });
    }

    public void addRemoteIceCandidate(IceCandidate candidate) {
        executor.execute(() -> {
            if (peerConnection != null && !isError) {
                // Candidates that arrive before both descriptions are set are held back, because
                // the connection can only apply candidates once a remote description exists.
                if (queuedRemoteCandidates != null) {
                    queuedRemoteCandidates.add(candidate);
                } else {
                    peerConnection.addIceCandidate(candidate);
                }
            }
        });
    }

    public void removeRemoteIceCandidates(IceCandidate[] candidates) {
        executor.execute(() -> {
            if (peerConnection == null || isError) return;
            // Queued candidates are applied first, so the ones being removed are actually present
            // on the connection.
            drainCandidates();
            peerConnection.removeIceCandidates(candidates);
        });
    }

    private void drainCandidates() {
        if (queuedRemoteCandidates != null) {
            for (IceCandidate candidate : queuedRemoteCandidates) {
                peerConnection.addIceCandidate(candidate);
            }
            queuedRemoteCandidates = null;
        }
    }

    public void switchCamera() {
        executor.execute(() -> {
            // Only camera capturers can switch. The null handler means the outcome is not
            // reported.
            if (videoCapturer instanceof CameraVideoCapturer && !isError) {
                ((CameraVideoCapturer) videoCapturer).switchCamera(null);
            }
        });
    }

    public void stopVideoSource() {
        executor.execute(() -> {
            // The flag makes repeated stops do nothing and tells startVideoSource that capture has
            // to resume.
            if (videoCapturer != null && !videoCapturerStopped) {
                try {
                    videoCapturer.stopCapture();
                } catch (InterruptedException e) {
                    // Restores the interrupt status that catching the exception cleared; the
                    // capturer is still marked as stopped.
                    Thread.currentThread().interrupt();
                }
                videoCapturerStopped = true;
            }
        });
    }

    public void startVideoSource() {
        executor.execute(() -> {
            if (videoCapturer != null && videoCapturerStopped) {
                startCapture();
            }
        });
    }

    public void setAudioEnabled(boolean enable) {
        executor.execute(() -> {
            enableAudio = enable;
            // Unmuting during a hold records the choice but keeps the track off until resumeCall.
            if (localAudioTrack != null) localAudioTrack.setEnabled(enable && !callHeld);
        });
    }

    /** Stops sending local audio and video until resumeCall. */
    public void holdCall() {
        // callHeld changes at once on the calling thread, while the track change waits behind
        // earlier tasks.
        callHeld = true;
        setLocalTracksEnabled(false);
    }

    public void resumeCall() {
        callHeld = false;
        setLocalTracksEnabled(true);
    }

    private void setLocalTracksEnabled(boolean enable) {
        executor.execute(() -> {
            // Example: mute, then hold, then resume. Audio stays off because enableAudio is still
            // false, and video comes back on.
            if (localAudioTrack != null) localAudioTrack.setEnabled(enable && enableAudio);
            if (localVideoTrack != null) localVideoTrack.setEnabled(enable);
        });
    }

    public void setVideoMaxBitrate(Integer maxBitrateKbps) {
        executor.execute(() -> {
            if (peerConnection == null || isError) return;
            for (RtpSender sender : peerConnection.getSenders()) {
                MediaStreamTrack track = sender.track();
                if (track != null && MediaStreamTrack.VIDEO_TRACK_KIND.equals(track.kind())) {
                    RtpParameters parameters = sender.getParameters();
                    for (RtpParameters.Encoding encoding : parameters.encodings) {
                        // Converts kilobits to bits per second, e.g. 1500 becomes 1500000. null
                        // removes the cap.
                        encoding.maxBitrateBps = maxBitrateKbps == null ? null : maxBitrateKbps * 1000;
                    }
                    // The edited parameters only take effect once they are written back with
                    // setParameters.
                    sender.setParameters(parameters);
                }
            }
        });
    }

    public void close() {
        executor.execute(() -> {
            // The connection is disposed before the sources and capturer it uses, and the factory
            // that created them all goes last.
            if (peerConnection != null) {
                peerConnection.dispose();
                peerConnection = null;
            }
            if (audioSource != null) {
                audioSource.dispose();
                audioSource = null;
            }
            if (videoCapturer != null) {
                try {
                    videoCapturer.stopCapture();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                videoCapturer.dispose();
                videoCapturer = null;
            }
            if (videoSource != null) {
                videoSource.dispose();
                videoSource = null;
            }
            if (surfaceTextureHelper != null) {
                surfaceTextureHelper.dispose();
                surfaceTextureHelper = null;
            }
            if (factory != null) {
                factory.dispose();
                factory = null;
            }
            localAudioTrack = null;
            localVideoTrack = null;
            // The listener hears about the close on the worker thread, after everything has been
            // released.
            events.onPeerConnectionClosed();
            // The executor rejects tasks posted after this one, so no call that posts work may
            // follow close.
            executor.shutdown();
        });
    }

    private void reportError(String description) {
        Log.e(TAG, "Peer connection error: " + description);
        // Every error is logged, but only the first one reaches the listener.
        if (!isError) {
            isError = true;
            events.onPeerConnectionError(description);
        }
    }

    private class PcObserver implements PeerConnection.Observer {
        @Override
        public void onIceCandidate(IceCandidate candidate) {
            // Library callbacks arrive on WebRTC's own threads. Posting them keeps them in order
            // with the client's other tasks.
            executor.execute(() -> events.onIceCandidate(candidate));
        }

        @Override
        public void onIceCandidatesRemoved(IceCandidate[] candidates) {
            executor.execute(() -> events.onIceCandidatesRemoved(candidates));
        }

        @Override
        public void onIceConnectionChange(PeerConnection.IceConnectionState state) {
            executor.execute(() -> {
                // ICE failure counts as a call error; other states are ignored.
                if (state == PeerConnection.IceConnectionState.CONNECTED) {
                    events.onIceConnected();
                } else if (state == PeerConnection.IceConnectionState.DISCONNECTED) {
                    events.onIceDisconnected();
                } else if (state == PeerConnection.IceConnectionState.FAILED) {
                    reportError("ICE connection failed.");
                }
            });
        }

        @Override
        public void onConnectionChange(PeerConnection.PeerConnectionState state) {
            executor.execute(() -> {
                // The same handling, applied to the overall connection state.
                if (state == PeerConnection.PeerConnectionState.CONNECTED) {
                    events.onConnected();
                } else if (state == PeerConnection.PeerConnectionState.DISCONNECTED) {
                    events.onDisconnected();
                } else if (state == PeerConnection.PeerConnectionState.FAILED) {
                    reportError("DTLS connection failed.");
                }
            });
        }

        @Override
        public void onSignalingChange(PeerConnection.SignalingState state) {
        }

        @Override
        public void onIceConnectionReceivingChange(boolean receiving) {
        }

        @Override
        public void onIceGatheringChange(PeerConnection.IceGatheringState state) {
        }

        @Override
        public void onAddStream(MediaStream stream) {
        }

        @Override
        public void onRemoveStream(MediaStream stream) {
        }

        @Override
        public void onDataChannel(DataChannel dataChannel) {
        }

        @Override
        public void onRenegotiationNeeded() {
        }
    }

    private class SdpObserverImpl implements SdpObserver {
        @Override
        public void onCreateSuccess(SessionDescription sdp) {
            // Stored before posting, so the later onSetSuccess for this description can read it.
            localSdp = sdp;
            executor.execute(() -> {
                if (peerConnection != null && !isError) {
                    peerConnection.setLocalDescription(sdpObserver, sdp);
                }
            });
        }

        @Override
        public void onSetSuccess() {
            executor.execute(() -> {
                if (peerConnection == null || isError) return;
                // Each applied description ends here. The offerer gets two calls: the first after
                // its offer is set locally, when no remote description exists yet, and the second
                // after the answer is set, which releases the queued candidates. For the answerer,
                // the call after the remote offer does nothing; the call after its own answer
                // sends the answer and releases the candidates.
                if (isInitiator) {
                    // Offer first: the local description is sent, candidates wait for the answer.
                    if (peerConnection.getRemoteDescription() == null) {
                        events.onLocalDescription(localSdp);
                    } else {
                        drainCandidates();
                    }
                } else {
                    // Answer: the remote offer is set first, then the local answer.
                    if (peerConnection.getLocalDescription() != null) {
                        events.onLocalDescription(localSdp);
                        drainCandidates();
                    }
                }
            });
        }

        @Override
        public void onCreateFailure(String error) {
            reportError("createSDP error: " + error);
        }

        @Override
        public void onSetFailure(String error) {
            reportError("setSDP error: " + error);
        }
    }
}
