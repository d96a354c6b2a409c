/*
 * Runs the signalling side of a WebRTC call over a socket connection. connectToSocket registers
 * this object with SocketService and connects, and onConnect then joins the room; the join
 * acknowledgement lists the clients, and a known peer triggers the listener's createOfferSDP.
 * Incoming socket messages are parsed with Gson and passed to the listener by their type, while
 * the send methods build JSON "message" events addressed to sessionKeyTo under the shared sid.
 * onStun and onTurn store ICE server settings in public fields for the caller to read.
 */
package com.beldetix.flom.call;

import android.text.TextUtils;

import com.google.gson.Gson;
import io.socket.client.Ack;
import app.log.DebugLog;
import app.socket.SocketService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WebRtcFlomManager implements app.socket.WebRtcListener {

    /**
     * Set through setListener and may stay null, so every callback below checks it first.
     */
    private WebRtcListener listener;
    private String roomId;

    /**
     * The peer's key, used as "to" in every outgoing message; it starts empty so TextUtils.isEmpty
     * can test it.
     */
    private String sessionKeyTo = "";
    /**
     * Our own key as addressed by the peer's first offer or answer; once set, onConnect stops
     * rejoining the room.
     */
    private String sessionKeyFrom = "";
    /**
     * Session id shared by all outgoing messages; it comes from the first incoming offer or
     * answer, or is generated by sendSDP or sendCandidate.
     */
    private String sid = "";

    /**
     * Overwritten for each client in the join ack, so it holds the properties of the last client
     * read.
     */
    private SessionProperties properties = new SessionProperties();

    public WebRtcFlomManager() {
    }

    /**
     * Filled by onStun and onTurn; turnServers is appended to, so each onTurn call adds its URLs
     * to those already stored.
     */
    public String stunServer;
    public String turnPass;
    public String turnUserName;
    public List<String> turnServers = new ArrayList<>();

    /**
     * Expects {"clients":{key:{screen,video,audio},...}}; with clients "a" and "b", the loop ends
     * with sessionKeyTo holding whichever key it visits last. A missing "clients" key throws
     * JSONException, which is caught, and no offer is made.
     */
    private void onClientsReceived(String data) {
        try {
            JSONObject jData = new JSONObject(data);
            JSONObject clients = jData.getJSONObject("clients");
            Iterator<String> keys = clients.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                String propertiesString = clients.get(key).toString();
                sessionKeyTo = key;
                properties = new Gson().fromJson(propertiesString, SessionProperties.class);
            }
            // An empty clients object leaves sessionKeyTo empty, so this side creates no offer and
            // waits for the peer's offer in onMessage.
            if (!TextUtils.isEmpty(sessionKeyTo)) {
                if (listener != null) {
                    listener.createOfferSDP();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void connectToSocket(String roomId) {
        connectToSocketSM(roomId);
    }

    public void connectToSocketSM(String roomId) {
        this.roomId = roomId;
        DebugLog.queueLog("Call", "(WebRtcFlow)Connect to socket, roomId: " + roomId);
        // The listener is registered before connecting so the socket's onConnect reaches this
        // object.
        SocketService.getInstance().setWebrtcListener(this);
        SocketService.getInstance().connectWebrtcSocket();
    }

    public void joinToRoom() {
        DebugLog.queueLog("Call", "(WebRtcFlow)Join to room, roomId: " + roomId);
        app.util.DebugLog.logDebug(
                "Connect call to roomId: " + roomId);
        // The ack's first argument is preferred and the second is the fallback; with (null,
        // "{...}") the data comes from args[1], and if both are null the empty string fails to
        // parse inside onClientsReceived and is caught there.
        SocketService.getInstance().sendWebrtcStringEventWithAck("join", roomId, new Ack() {
            @Override
            public void call(Object... args) {
                String data = "";
                if (args[0] != null) {
                    data = args[0].toString();
                } else if (args.length > 1) {
                    if (args[1] != null) {
                        data = args[1].toString();
                    }
                }
                DebugLog.queueLog("Call", "(WebRtcFlow)Join ack response: "+data);
                onClientsReceived(data);
            }
        });
    }

    public void leaveAndDisconnect() {
        // "leave" is sent before the socket is closed so it goes out while the connection is still
        // open.
        SocketService.getInstance().sendWebrtcEvent("leave");
        SocketService.getInstance().closeWebrtcSocket(true);
    }

    @Override
    public void onConnect() {
        DebugLog.queueLog("Call", "(WebRtcFlow)Connected to socket");
        // After an offer or answer has set sessionKeyFrom, a reconnect only logs and does not join
        // the room again.
        if (sessionKeyFrom.length() > 0) {
            DebugLog.queueLog("Call", "(WebRtcFlow)Session key from is not null, return");
            return;
        }
        this.joinToRoom();
    }

    @Override
    public void onMessage(String data) {
        try {
            Gson jsonParser = new Gson();
            // A message without a type makes the equals calls throw; the broad catch below drops
            // that message.
            WebRtcMessage message = jsonParser.fromJson(data, WebRtcMessage.class);

            if (message.type.equals("candidate")) {
                if (listener != null) {
                    listener.onMessageIceCandidateReceived(message);
                }
            } else if (message.type.equals("offer") || message.type.equals("answer")) {
                // Each key is filled only while it is still empty, so the first offer or answer
                // fixes the peer, our own key and the sid for the rest of the session.
                if (TextUtils.isEmpty(sessionKeyFrom)) {
                    sessionKeyFrom = message.to;
                }
                if (TextUtils.isEmpty(sessionKeyTo)) {
                    sessionKeyTo = message.from;
                }
                if (TextUtils.isEmpty(sid)) {
                    sid = message.sid;
                }

                if (message.type.equals("offer")) {
                    if (listener != null) {
                        listener.onMessageSDPOfferReceived(message);
                    }
                } else if (message.type.equals("answer")) {
                    if (listener != null) {
                        listener.onMessageSDPAnswerReceived(message);
                    }
                }

            } else if (message.type.equals("mute") || message.type.equals("unmute")) {
                // A mute or unmute with a payload name other than "video" or "audio" is ignored.
                if (message.payload.name.equals("video")) {
                    boolean mute = message.type.equals("mute");
                    if (listener != null)
                        listener.onVideoMuteOrUnMute(mute);
                } else if (message.payload.name.equals("audio")) {
                    boolean mute = message.type.equals("mute");
                    if (listener != null)
                        listener.onAudioMuteOrUnMute(mute);
                }
            } else if (message.type.equals("call_state")) {
                // Only "hold" and "resume" are acted on; any other call_state name is dropped.
                if (message.payload.name.equals("hold")) {
                    if (listener != null)
                        listener.onCallStateHold();
                } else if (message.payload.name.equals("resume")) {
                    if (listener != null)
                        listener.onCallStateResume();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onSocketError(int errorCode) {
        DebugLog.queueLog("Call", "(WebRtcFlow)On socket error: "+errorCode);
    }

    public void onSocketFailed() {
        DebugLog.queueLog("Call", "(WebRtcFlow)On socket failed");
    }

    @Override
    public void onStun(String data) {
        try {
            Gson jsonParser = new Gson();
            // The data is a JSON array of {url}; only the first entry's URL is kept.
            StunServers[] stun = jsonParser.fromJson(data, StunServers[].class);
            if (stun.length > 0) {
                stunServer = stun[0].url;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTurn(String data) {
        try {
            Gson jsonParser = new Gson();
            // Only the first entry's credential and username are kept, and all of its URLs are
            // added to turnServers.
            TurnServers[] turn = jsonParser.fromJson(data, TurnServers[].class);
            if (turn.length > 0) {
                turnPass = turn[0].credential;
                turnUserName = turn[0].username;
                turnServers.addAll(turn[0].urls);
            }
            // The TURN credential itself is never written to the log.
            app.util.DebugLog.logWarning("PASS: " + (turnPass != null ? "***" : null));
            app.util.DebugLog.logWarning("USERNAME: " + turnUserName);
            app.util.DebugLog.logWarning("URLS: " + turnServers.toString());
            app.util.DebugLog.logWarning("UURL: " + stunServer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the current sid and sessionKeyTo as they are, so sending before a session exists puts
     * empty strings in both fields.
     */
    public void sendCallHoldState(String callHoldState, String roomType) {
        JSONObject data = new JSONObject();
        JSONObject subData = new JSONObject();
        try {
            data.put("to", sessionKeyTo);
            data.put("sid", sid);
            data.put("roomType", roomType);
            data.put("type", "call_state");
            subData.put("name", callHoldState); // hold | resume
            data.put("payload", subData);
            data.put("prefix", "android");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The event is sent even if building the JSON failed, carrying whatever fields were put
        // before the failure.
        SocketService.getInstance().sendWebrtcEventWithPayload("message", data);
    }

    public void sendCandidate(int label, String identifier, String candidate) {
        // sendCandidate and sendSDP generate the sid from the current time in milliseconds when
        // none has arrived, and whichever runs first sets the value the other reuses.
        if (TextUtils.isEmpty(sid)) {
            sid = String.valueOf(System.currentTimeMillis());
        }

        JSONObject data = new JSONObject();
        JSONObject subData = new JSONObject();
        JSONObject subSubData = new JSONObject();
        try {
            data.put("to", sessionKeyTo);
            data.put("type", "candidate");
            data.put("sid", sid);
            // Candidates are always sent with roomType "video" and, unlike the other messages,
            // without a "prefix" field.
            data.put("roomType", "video");

            // These three keys match the Candidate class, so the peer's onMessage can parse the
            // candidate back into payload.candidate.
            subSubData.put("sdpMLineIndex", label);
            subSubData.put("sdpMid", identifier);
            subSubData.put("candidate", candidate);

            subData.put("candidate", subSubData);

            data.put("payload", subData);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        SocketService.getInstance().sendWebrtcEventWithPayload("message", data);
    }

    /**
     * The caller chooses roomType here, whereas sendMuteVideo always sends "video"; both take the
     * mute type and the media name as arguments.
     */
    public void sendMuteAudio(String type, String name, String roomType) {
        JSONObject data = new JSONObject();
        JSONObject subData = new JSONObject();

        try {
            data.put("to", sessionKeyTo);
            data.put("sid", sid);
            data.put("roomType", roomType);
            data.put("type", type); // mute | unmute
            subData.put("name", name); // video | audio
            data.put("payload", subData);
            data.put("prefix", "android");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        SocketService.getInstance().sendWebrtcEventWithPayload("message", data);
    }

    public void sendMuteVideo(String type, String name) {
        JSONObject data = new JSONObject();
        JSONObject subData = new JSONObject();

        try {
            data.put("to", sessionKeyTo);
            data.put("sid", sid);
            data.put("roomType", "video");
            data.put("type", type); // mute | unmute
            subData.put("name", name); // video | audio
            data.put("payload", subData);
            data.put("prefix", "android");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SocketService.getInstance().sendWebrtcEventWithPayload("message", data);
    }

    /**
     * The type is written both at the top level, which onMessage uses for dispatch, and inside the
     * payload next to the SDP.
     */
    public void sendSDP(String type, String sdp) {
        if (TextUtils.isEmpty(sid)) {
            sid = String.valueOf(System.currentTimeMillis());
        }

        JSONObject data = new JSONObject();
        JSONObject subData = new JSONObject();

        try {
            data.put("to", sessionKeyTo);
            data.put("sid", sid);
            data.put("roomType", "video");
            data.put("type", type); // offer | answer
            data.put("prefix", "android");
            subData.put("sdp", sdp);
            subData.put("type", type); // offer | answer
            data.put("payload", subData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SocketService.getInstance().sendWebrtcEventWithPayload("message", data);
    }

    public void setListener(WebRtcListener listener) {
        this.listener = listener;
    }

    /**
     * Gson fills these flags from each client's entry in the join acknowledgement.
     */
    class SessionProperties implements Serializable {
        public boolean screen;
        public boolean video;
        public boolean audio;

        @Override
        public String toString() {
            return "SessionProperties{" +
                    "screen=" + screen +
                    ", video=" + video +
                    ", audio=" + audio +
                    '}';
        }
    }

    /**
     * Field names must match the JSON keys, since Gson maps them by name when parsing incoming
     * messages.
     */
    public class WebRtcMessage implements Serializable {
        public String to;
        public String sid;
        public String roomType;
        public String type;
        public String prefix;
        public String from;

        public Payload payload;

        @Override
        public String toString() {
            return "WebRtcMessage{" +
                    "to='" + to + '\'' +
                    ", sid='" + sid + '\'' +
                    ", roomType='" + roomType + '\'' +
                    ", type='" + type + '\'' +
                    ", prefix='" + prefix + '\'' +
                    ", from='" + from + '\'' +
                    ", payload=" + payload +
                    '}';
        }
    }

    /**
     * One payload shape serves every message type: SDP messages fill type and sdp, candidates fill
     * candidate, and mute and call_state messages fill name.
     */
    public class Payload implements Serializable {
        public String type;
        public String sdp;
        public Candidate candidate;
        public String name; // video | audio | hold | resume

        @Override
        public String toString() {
            return "Payload{" +
                    "type='" + type + '\'' +
                    ", sdp='" + sdp + '\'' +
                    ", candidate=" + candidate +
                    ", name='" + name + '\'' +
                    '}';
        }
    }

    /**
     * Mirrors the object built in sendCandidate, so the same keys work in both directions.
     */
    public class Candidate implements Serializable {
        public String candidate;
        public String sdpMid;
        public int sdpMLineIndex;

        @Override
        public String toString() {
            return "Candidate{" +
                    "candidate='" + candidate + '\'' +
                    ", sdpMid='" + sdpMid + '\'' +
                    ", sdpMLineIndex='" + sdpMLineIndex + '\'' +
                    '}';
        }
    }

    /**
     * One entry of the TURN array that onTurn parses; only the first entry is used.
     */
    class TurnServers implements Serializable {
        public List<String> urls;
        public String username;
        public String credential;

        @Override
        public String toString() {
            return "TurnServers{" +
                    "urls=" + urls +
                    ", username='" + username + '\'' +
                    ", credential='" + credential + '\'' +
                    '}';
        }
    }

    /**
     * One entry of the STUN array that onStun parses.
     */
    class StunServers implements Serializable {
        public String url;

        @Override
        public String toString() {
            return "StunServers{" +
                    "url='" + url + '\'' +
                    '}';
        }
    }

    /**
     * Interface for listening to Webrtc
     */
    public interface WebRtcListener {
        void onMessageIceCandidateReceived(WebRtcMessage message);

        void onMessageSDPOfferReceived(WebRtcMessage message);

        void onMessageSDPAnswerReceived(WebRtcMessage message);

        void onVideoMuteOrUnMute(boolean mute);

        void onAudioMuteOrUnMute(boolean mute);

        void onCallStateHold();

        void onCallStateResume();

        /**
         * Called from onClientsReceived once the join ack names a peer, so it is this side that
         * starts the offer.
         */
        void createOfferSDP();
    }
}
