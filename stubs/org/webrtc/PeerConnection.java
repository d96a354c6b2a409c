// Stand-in for WebRTC's org.webrtc.PeerConnection (io.github.webrtc-sdk:android): its media engine
// is native code built for Android devices and can't load in this JVM. A peer connection that goes
// through its states with no media: it writes offer and answer SDP text (an m-line for each kind of
// track it sends or is asked to receive), sets descriptions, gathers one host candidate an m-line
// once its local description is set, and reports ICE and connection state CONNECTED once both
// descriptions are set and a remote candidate was added. Callbacks come on the factory's signalling
// thread, as the real ones do.
package org.webrtc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Unlike the native class, no configuration reaches this object, descriptions are read only for
 * their m-lines, and states change with no network checks.
 */
public class PeerConnection {

    public enum SdpSemantics { PLAN_B, UNIFIED_PLAN }

    public enum ContinualGatheringPolicy { GATHER_ONCE, GATHER_CONTINUALLY }

    public enum IceConnectionState { NEW, CHECKING, CONNECTED, COMPLETED, FAILED, DISCONNECTED, CLOSED }

    public enum PeerConnectionState { NEW, CONNECTING, CONNECTED, DISCONNECTED, FAILED, CLOSED }

    public enum IceGatheringState { NEW, GATHERING, COMPLETE }

    public enum SignalingState { STABLE, HAVE_LOCAL_OFFER, HAVE_LOCAL_PRANSWER, HAVE_REMOTE_OFFER, HAVE_REMOTE_PRANSWER, CLOSED }

    public static class IceServer {
        public final List<String> urls;
        public final String username;
        public final String password;

        private IceServer(List<String> urls, String username, String password) {
            this.urls = urls;
            this.username = username;
            this.password = password;
        }

        public static Builder builder(String uri) {
            return new Builder(Collections.singletonList(uri));
        }

        public static Builder builder(List<String> urls) {
            return new Builder(urls);
        }

        @Override
        public String toString() {
            return urls + " [" + username + "]";
        }

        public static class Builder {
            private final List<String> urls;
            private String username = "";
            private String password = "";

            private Builder(List<String> urls) {
                this.urls = urls;
            }

            public Builder setUsername(String username) {
                this.username = username;
                return this;
            }

            public Builder setPassword(String password) {
                this.password = password;
                return this;
            }

            public IceServer createIceServer() {
                return new IceServer(urls, username, password);
            }
        }
    }

    public static class RTCConfiguration {
        public List<IceServer> iceServers;
        public SdpSemantics sdpSemantics = SdpSemantics.UNIFIED_PLAN;
        public ContinualGatheringPolicy continualGatheringPolicy = ContinualGatheringPolicy.GATHER_ONCE;

        public RTCConfiguration(List<IceServer> iceServers) {
            this.iceServers = iceServers;
        }
    }

    public interface Observer {
        void onSignalingChange(SignalingState newState);

        void onIceConnectionChange(IceConnectionState newState);

        default void onConnectionChange(PeerConnectionState newState) {
        }

        void onIceConnectionReceivingChange(boolean receiving);

        void onIceGatheringChange(IceGatheringState newState);

        void onIceCandidate(IceCandidate candidate);

        void onIceCandidatesRemoved(IceCandidate[] candidates);

        void onAddStream(MediaStream stream);

        void onRemoveStream(MediaStream stream);

        void onDataChannel(DataChannel dataChannel);

        void onRenegotiationNeeded();
    }

    private static final AtomicInteger ports = new AtomicInteger(50000);

    private final PeerConnectionFactory factory;
    private final Observer observer;
    private final List<RtpTransceiver> transceivers = new ArrayList<>();
    private SessionDescription localDescription;
    private SessionDescription remoteDescription;
    private SignalingState signalingState = SignalingState.STABLE;
    private IceConnectionState iceConnectionState = IceConnectionState.NEW;
    private int remoteCandidates;
    private boolean closed;

    PeerConnection(PeerConnectionFactory factory, Observer observer) {
        this.factory = factory;
        this.observer = observer;
    }

    public RtpSender addTrack(MediaStreamTrack track, List<String> streamIds) {
        RtpSender sender = new RtpSender(track);
        MediaStreamTrack remote = MediaStreamTrack.VIDEO_TRACK_KIND.equals(track.kind())
                ? new VideoTrack("remote-" + track.id()) : new AudioTrack("remote-" + track.id());
        transceivers.add(new RtpTransceiver(sender, new RtpReceiver(remote)));
        return sender;
    }

    public List<RtpTransceiver> getTransceivers() {
        return new ArrayList<>(transceivers);
    }

    public List<RtpSender> getSenders() {
        List<RtpSender> senders = new ArrayList<>();
        for (RtpTransceiver transceiver : transceivers) senders.add(transceiver.getSender());
        return senders;
    }

    /**
     * The init is ignored here, unlike WebRTC, where it sets the channel's ordering, negotiation
     * and id.
     */
    public DataChannel createDataChannel(String label, DataChannel.Init init) {
        return new DataChannel(label);
    }

    public SessionDescription getLocalDescription() {
        return localDescription;
    }

    public SessionDescription getRemoteDescription() {
        return remoteDescription;
    }

    public void createOffer(SdpObserver sdpObserver, MediaConstraints constraints) {
        run(() -> {
            List<String> kinds = new ArrayList<>();
            for (RtpTransceiver transceiver : transceivers) {
                String kind = transceiver.getSender().track().kind();
                if (!kinds.contains(kind)) kinds.add(kind);
            }
            for (MediaConstraints.KeyValuePair pair : constraints.mandatory) {
                String kind = pair.getKey().equals("OfferToReceiveAudio") ? "audio" : pair.getKey().equals("OfferToReceiveVideo") ? "video" : null;
                if (kind != null && "true".equals(pair.getValue()) && !kinds.contains(kind)) kinds.add(kind);
            }
            sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER, sdp(kinds)));
        });
    }

    public void createAnswer(SdpObserver sdpObserver, MediaConstraints constraints) {
        run(() -> {
            if (remoteDescription == null || remoteDescription.type != SessionDescription.Type.OFFER) {
                sdpObserver.onCreateFailure("CreateAnswer can't be called before SetRemoteDescription.");
                return;
            }
            sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.ANSWER, sdp(kindsOf(remoteDescription))));
        });
    }

    /**
     * Any type is accepted in any state, and a PRANSWER gives STABLE here, while WebRTC checks the
     * signalling state and moves to HAVE_LOCAL_PRANSWER.
     */
    public void setLocalDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        run(() -> {
            localDescription = sdp;
            signaling(sdp.type == SessionDescription.Type.OFFER ? SignalingState.HAVE_LOCAL_OFFER : SignalingState.STABLE);
            sdpObserver.onSetSuccess();
            observer.onIceGatheringChange(IceGatheringState.GATHERING);
            List<String> kinds = kindsOf(sdp);
            for (int i = 0; i < kinds.size(); i++) {
                observer.onIceCandidate(new IceCandidate(String.valueOf(i), i,
                        "candidate:" + (i + 1) + " 1 udp 2122260223 127.0.0.1 " + ports.incrementAndGet() + " typ host generation 0"));
            }
            observer.onIceGatheringChange(IceGatheringState.COMPLETE);
            connectIfReady();
        });
    }

    public void setRemoteDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        run(() -> {
            // Only the leading v=0 is checked, where WebRTC parses the whole SDP and fails on any
            // malformed line.
            if (!sdp.description.startsWith("v=0")) {
                sdpObserver.onSetFailure("Failed to parse SessionDescription.");
                return;
            }
            remoteDescription = sdp;
            signaling(sdp.type == SessionDescription.Type.OFFER ? SignalingState.HAVE_REMOTE_OFFER : SignalingState.STABLE);
            sdpObserver.onSetSuccess();
            connectIfReady();
        });
    }

    public boolean addIceCandidate(IceCandidate candidate) {
        if (closed) return false;
        run(() -> {
            // A candidate that comes before the remote description is dropped while true is still
            // returned, whereas WebRTC rejects it.
            if (remoteDescription == null) return;
            remoteCandidates++;
            connectIfReady();
        });
        return true;
    }

    public boolean removeIceCandidates(IceCandidate[] candidates) {
        return !closed;
    }

    /**
     * No observer callback fires here, unlike WebRTC, which reports the CLOSED signalling and
     * connection states.
     */
    public void close() {
        closed = true;
        iceConnectionState = IceConnectionState.CLOSED;
        signalingState = SignalingState.CLOSED;
    }

    public void dispose() {
        close();
    }

    /**
     * Candidate contents are never checked: one added candidate is enough to connect, where WebRTC
     * runs connectivity checks that can fail.
     */
    private void connectIfReady() {
        if (iceConnectionState != IceConnectionState.NEW || localDescription == null || remoteDescription == null || remoteCandidates == 0) {
            return;
        }
        iceConnectionState = IceConnectionState.CHECKING;
        observer.onIceConnectionChange(IceConnectionState.CHECKING);
        observer.onConnectionChange(PeerConnectionState.CONNECTING);
        iceConnectionState = IceConnectionState.CONNECTED;
        observer.onIceConnectionChange(IceConnectionState.CONNECTED);
        observer.onIceConnectionReceivingChange(true);
        observer.onConnectionChange(PeerConnectionState.CONNECTED);
    }

    private void signaling(SignalingState state) {
        if (state != signalingState) {
            signalingState = state;
            observer.onSignalingChange(state);
        }
    }

    private void run(Runnable task) {
        if (closed) return;
        factory.signalingThread.execute(() -> {
            if (!closed) task.run();
        });
    }

    private static List<String> kindsOf(SessionDescription sdp) {
        List<String> kinds = new ArrayList<>();
        for (String line : sdp.description.split("\r\n")) {
            if (line.startsWith("m=")) kinds.add(line.substring(2, line.indexOf(' ')));
        }
        return kinds;
    }

    /**
     * It lacks the ice-ufrag, ice-pwd, fingerprint and setup lines that WebRTC writes, and offers
     * only VP8 and Opus.
     */
    private static String sdp(List<String> kinds) {
        StringBuilder sdp = new StringBuilder("v=0\r\no=- " + System.nanoTime() + " 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n");
        sdp.append("a=group:BUNDLE");
        for (int i = 0; i < kinds.size(); i++) sdp.append(' ').append(i);
        sdp.append("\r\n");
        for (int i = 0; i < kinds.size(); i++) {
            boolean video = kinds.get(i).equals("video");
            sdp.append("m=").append(kinds.get(i)).append(video ? " 9 UDP/TLS/RTP/SAVPF 96\r\n" : " 9 UDP/TLS/RTP/SAVPF 111\r\n")
                    .append("c=IN IP4 0.0.0.0\r\na=mid:").append(i).append("\r\na=sendrecv\r\n")
                    .append(video ? "a=rtpmap:96 VP8/90000\r\n" : "a=rtpmap:111 opus/48000/2\r\n");
        }
        return sdp.toString();
    }
}
