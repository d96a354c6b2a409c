/*
 * Builds org.json payloads for chat operations from plain IDs, text, the current session, or
 * Message, User and Attributes models. Every method is static, creates a fresh JSONObject, fills
 * it inside a try block and returns it even when a JSONException interrupts the filling, so a
 * caller can receive an object holding only the keys put before the failure. Attribute sub-objects
 * are converted by serializing them with Gson and parsing that text back into a JSONObject.
 * buildMessageJson, buildAttributesJson and buildMessageWithAttributesJson each write the same
 * twelve optional attribute keys in the same way. No state is kept between calls.
 */
package app.chat.messaging;

import com.beldetix.flom.chat.models.Attributes;
import com.beldetix.flom.chat.models.Message;
import com.beldetix.flom.chat.models.User;

import app.session.UserSession;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no fields; every builder depends only on its arguments, except buildAuthJson, which reads
 * the UserSession singleton.
 */
public class MessageJsonBuilder {

    /**
     * Produces the same two keys as buildMessageUserJson; the two differ only in parameter order,
     * so swapping the arguments of either puts the IDs under the wrong keys.
     */
    public static JSONObject buildUserMessageJson(String userID, String messageID) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userID", userID);
            jsonObject.put("messageID", messageID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Reads the current user's token and the session key from UserSession at call time, so a
     * current user must already be set. A null current user throws NullPointerException, which
     * escapes because only JSONException is caught.
     */
    public static JSONObject buildAuthJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", UserSession.getInstance().getCurrentUser().myToken);
            jsonObject.put("processId", UserSession.getInstance().getSessionKey());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Takes messageID first, the reverse of buildUserMessageJson, but yields the same keys.
     */
    public static JSONObject buildMessageUserJson(String messageID, String userID) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("messageID", messageID);
            jsonObject.put("userID", userID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Always writes message, type, roomID, userID and localID, then adds the attributes, file and
     * location blocks only when those model fields are non-null. "attributes" is put only after
     * all twelve checks. A failure while converting any one attribute therefore drops the whole
     * attributes block, and also the file and location blocks that follow it.
     */
    public static JSONObject buildMessageJson(Message message) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("message", message.message);
            jsonObject.put("type", message.type);
            jsonObject.put("roomID", message.roomID);
            jsonObject.put("userID", message.userID);
            jsonObject.put("localID", message.localID);
            // A non-null Attributes whose members are all null still yields an empty "attributes"
            // object.
            if (message.attributes != null) {
                JSONObject attrs = new JSONObject();
                // Gson writes the model as JSON text, leaving out null fields by default, and the
                // JSONObject constructor parses it back. That text must be a JSON object: a value
                // that serializes to an array or a primitive makes the constructor throw
                // JSONException.
                if (message.attributes.linkData != null)
                    attrs.put("linkData", new JSONObject(new Gson().toJson(message.attributes.linkData)));
                if (message.attributes.replyMessage != null)
                    attrs.put("replyMessage", new JSONObject(new Gson().toJson(message.attributes.replyMessage)));
                if (message.attributes.gifData != null)
                    attrs.put("gifData", new JSONObject(new Gson().toJson(message.attributes.gifData)));
                if (message.attributes.callLogData != null)
                    attrs.put("callLogData", new JSONObject(new Gson().toJson(message.attributes.callLogData)));
                if (message.attributes.product != null)
                    attrs.put("product", new JSONObject(new Gson().toJson(message.attributes.product)));
                if (message.attributes.receipt != null)
                    attrs.put("receipt", new JSONObject(new Gson().toJson(message.attributes.receipt)));
                if (message.attributes.request != null)
                    attrs.put("request", new JSONObject(new Gson().toJson(message.attributes.request)));
                if (message.attributes.usersInMessageParent != null)
                    attrs.put("usersInMessageParent", new JSONObject(new Gson().toJson(message.attributes.usersInMessageParent)));
                if (message.attributes.transferInfo != null)
                    attrs.put("transferInfo", new JSONObject(new Gson().toJson(message.attributes.transferInfo)));
                if (message.attributes.sticker != null)
                    attrs.put("sticker", new JSONObject(new Gson().toJson(message.attributes.sticker)));
                if (message.attributes.reactions != null)
                    attrs.put("reactions", new JSONObject(new Gson().toJson(message.attributes.reactions)));
                if (message.attributes.forwardInfo != null)
                    attrs.put("forwardInfo", new JSONObject(new Gson().toJson(message.attributes.forwardInfo)));
                jsonObject.put("attributes", attrs);
            }
            // The "file" key is added whenever message.file is non-null, as an empty object if
            // both its file and thumb parts are null.
            if (message.file != null) {
                JSONObject file = new JSONObject();
                if (message.file.file != null) {
                    JSONObject data = new JSONObject();
                    data.put("id", message.file.file.id);
                    data.put("name", message.file.file.name);
                    data.put("size", message.file.file.size);
                    data.put("mimeType", message.file.file.mimeType);
                    // Only the main file carries duration; the thumb block below has the same
                    // fields without it.
                    data.put("duration", message.file.file.duration);
                    file.put("file", data);
                }
                if (message.file.thumb != null) {
                    JSONObject data = new JSONObject();
                    data.put("id", message.file.thumb.id);
                    data.put("name", message.file.thumb.name);
                    data.put("size", message.file.thumb.size);
                    data.put("mimeType", message.file.thumb.mimeType);
                    file.put("thumb", data);
                }
                jsonObject.put("file", file);
            }
            // org.json rejects non-finite numbers, so a NaN or infinite coordinate makes put throw
            // and the payload is returned without "location".
            if (message.location != null) {
                JSONObject loc = new JSONObject();
                loc.put("lat", message.location.lat);
                loc.put("lng", message.location.lng);
                jsonObject.put("location", loc);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * roomType is passed separately and stored under "type", and the user's name goes under
     * "userName". A null user throws NullPointerException after "type" is put, and that exception
     * escapes the catch.
     */
    public static JSONObject buildRoomUserJson(User user, int roomType) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", roomType);
            jsonObject.put("roomID", user.roomID);
            jsonObject.put("userID", user.userID);
            jsonObject.put("userName", user.name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * The roomId argument is stored under "userID" and statusId under "messageID".
     * buildMessageTextJson and buildMessageWithAttributesJson use the same mapping.
     */
    public static JSONObject buildAttributesJson(String roomId, String statusId, Attributes attributes) {
        JSONObject msgInfo = new JSONObject();
        try {
            msgInfo.put("userID", roomId);
            msgInfo.put("messageID", statusId);
            // For null attributes this payload still carries an empty "attributes" object, whereas
            // buildMessageWithAttributesJson omits the key entirely.
            if (attributes == null) {
                msgInfo.put("attributes", new JSONObject());
                return msgInfo;
            }
            JSONObject attrs = new JSONObject();
            if (attributes.linkData != null)
                attrs.put("linkData", new JSONObject(new Gson().toJson(attributes.linkData)));
            if (attributes.replyMessage != null)
                attrs.put("replyMessage", new JSONObject(new Gson().toJson(attributes.replyMessage)));
            if (attributes.gifData != null)
                attrs.put("gifData", new JSONObject(new Gson().toJson(attributes.gifData)));
            if (attributes.callLogData != null)
                attrs.put("callLogData", new JSONObject(new Gson().toJson(attributes.callLogData)));
            if (attributes.product != null)
                attrs.put("product", new JSONObject(new Gson().toJson(attributes.product)));
            if (attributes.receipt != null)
                attrs.put("receipt", new JSONObject(new Gson().toJson(attributes.receipt)));
            if (attributes.request != null)
                attrs.put("request", new JSONObject(new Gson().toJson(attributes.request)));
            if (attributes.usersInMessageParent != null)
                attrs.put("usersInMessageParent", new JSONObject(new Gson().toJson(attributes.usersInMessageParent)));
            if (attributes.transferInfo != null)
                attrs.put("transferInfo", new JSONObject(new Gson().toJson(attributes.transferInfo)));
            if (attributes.sticker != null)
                attrs.put("sticker", new JSONObject(new Gson().toJson(attributes.sticker)));
            if (attributes.reactions != null)
                attrs.put("reactions", new JSONObject(new Gson().toJson(attributes.reactions)));
            if (attributes.forwardInfo != null)
                attrs.put("forwardInfo", new JSONObject(new Gson().toJson(attributes.forwardInfo)));
            msgInfo.put("attributes", attrs);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return msgInfo;
    }

    public static JSONObject buildMessageTextJson(String roomId, String statusId, String newText) {
        JSONObject msgInfo = new JSONObject();
        try {
            msgInfo.put("userID", roomId);
            msgInfo.put("messageID", statusId);
            msgInfo.put("message", newText);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return msgInfo;
    }

    public static JSONObject buildMessageWithAttributesJson(String roomId, String statusId, String newText, Attributes attributes) {
        // Delegating means a null Attributes gives exactly buildMessageTextJson's three keys. A
        // non-null Attributes with all members null gives those three keys plus an empty
        // "attributes" object.
        if (attributes == null) return buildMessageTextJson(roomId, statusId, newText);
        JSONObject msgInfo = new JSONObject();
        try {
            msgInfo.put("userID", roomId);
            msgInfo.put("messageID", statusId);
            msgInfo.put("message", newText);
            JSONObject attrs = new JSONObject();
            if (attributes.linkData != null)
                attrs.put("linkData", new JSONObject(new Gson().toJson(attributes.linkData)));
            if (attributes.replyMessage != null)
                attrs.put("replyMessage", new JSONObject(new Gson().toJson(attributes.replyMessage)));
            if (attributes.gifData != null)
                attrs.put("gifData", new JSONObject(new Gson().toJson(attributes.gifData)));
            if (attributes.callLogData != null)
                attrs.put("callLogData", new JSONObject(new Gson().toJson(attributes.callLogData)));
            if (attributes.product != null)
                attrs.put("product", new JSONObject(new Gson().toJson(attributes.product)));
            if (attributes.receipt != null)
                attrs.put("receipt", new JSONObject(new Gson().toJson(attributes.receipt)));
            if (attributes.request != null)
                attrs.put("request", new JSONObject(new Gson().toJson(attributes.request)));
            if (attributes.usersInMessageParent != null)
                attrs.put("usersInMessageParent", new JSONObject(new Gson().toJson(attributes.usersInMessageParent)));
            if (attributes.transferInfo != null)
                attrs.put("transferInfo", new JSONObject(new Gson().toJson(attributes.transferInfo)));
            if (attributes.sticker != null)
                attrs.put("sticker", new JSONObject(new Gson().toJson(attributes.sticker)));
            if (attributes.reactions != null)
                attrs.put("reactions", new JSONObject(new Gson().toJson(attributes.reactions)));
            if (attributes.forwardInfo != null)
                attrs.put("forwardInfo", new JSONObject(new Gson().toJson(attributes.forwardInfo)));
            msgInfo.put("attributes", attrs);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return msgInfo;
    }

    /**
     * Keys use the "Id" spelling (userId, messageId, roomId), not the "ID" spelling of the other
     * builders. roomID is the last parameter, while the third argument, reaction, goes under
     * "reactionString".
     */
    public static JSONObject buildReactionJson(String userID, String messageID, String reaction, String roomID) {
        JSONObject data = new JSONObject();
        try {
            data.put("userId", userID);
            data.put("messageId", messageID);
            data.put("roomId", roomID);
            data.put("reactionString", reaction);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }
}
