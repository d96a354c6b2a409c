/*
 * Builds the JSON payloads for call events sent over the socket. Every builder puts userId and
 * adds callRoomId only when a room id is given, and some tag the device as android. A
 * JSONException is printed and the partly filled object is still returned, so callers never get
 * null. MediaType and RejectType hold the integer codes that these payloads and incoming call
 * states use.
 */
package com.beldetix.flom.call;

import org.json.JSONException;
import org.json.JSONObject;

public class EmitCallJsonCreator {
    /**
     * mediaType is 2 for video and 1 for audio. roomId is put without a null check, but org.json's
     * put with a null value removes the key, so a null room id is left out here as well.
     */
    static public JSONObject createEmitCallRequestMessage(String senderId, String roomId, boolean isVideo) {
        int type = isVideo ? MediaType.VIDEO : MediaType.AUDIO;
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("userId", senderId);
            jsonObj.put("mediaType", type);
            jsonObj.put("callRoomId", roomId);
            jsonObj.put("device", "android");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObj;
    }

    /**
     * Payload for the call_received event; startIncomingCallFromSocket builds it from the caller's
     * user id.
     */
    static public JSONObject createEmitCallReceivedMessage(String recipientId, String roomId) {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("userId", recipientId);
            if (roomId != null) {
                jsonObj.put("callRoomId", roomId);
            }
            jsonObj.put("device", "android");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObj;
    }

    static public JSONObject createEmitCallAnswerMessage(String senderId, String roomId) {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("userId", senderId);
            if (roomId != null) {
                jsonObj.put("callRoomId", roomId);
            }
            jsonObj.put("device", "android");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObj;
    }

    static public JSONObject createEmitWithUserIdMessage(String senderId) {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("userId", senderId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObj;
    }


    /**
     * Unlike the request, received and answer payloads, the cancel payload has no device field.
     */
    static public JSONObject createEmitCallCancelMessage(String senderId, String roomId) {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("userId", senderId);
            if (roomId != null) {
                jsonObj.put("callRoomId", roomId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObj;
    }

    static public JSONObject createEmitWithUserIdAndRoomIdMessage(String senderId, String roomId) {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("userId", senderId);
            if (roomId != null) {
                jsonObj.put("callRoomId", roomId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObj;
    }


    /**
     * rejectionType is written as given; RejectType lists the codes, for example USER_BUSY is 2.
     */
    static public JSONObject createEmitCallRejectedMessage(String senderId, int rejectionType, String roomId) {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("userId", senderId);
            jsonObj.put("rejectType", rejectionType);
            if (roomId != null) {
                jsonObj.put("callRoomId", roomId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObj;
    }

    /**
     * Codes written as mediaType. CallUtils compares an incoming call's type against VIDEO to
     * decide whether it is a video call.
     */
    public static final class MediaType {
        public static final int AUDIO = 1;
        public static final int VIDEO = 2;
    }

    public static final class RejectType {
        public static final int USER_OFFLINE = 1;
        public static final int USER_BUSY = 2;
        public static final int USER_REJECTED = 3;
    }
}
