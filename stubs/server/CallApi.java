// Replaces the app's backend (it can't be had here): call signalling and the record of each call
// that is ringing or in progress.
// On /flom the call events between two users (call_request, call_received, call_answer, call_reject,
// call_cancel, call_close, call_connected, call_disconnected, call_status) as CallService,
// SocketService and BaseActivity send and read them; on /signaling the rooms of WebRtcFlomManager
// (join with its ack, message relayed to the peer, leave, stunservers and turnservers). The Exotel
// call is telephony: a plain stand-in that prints the request and answers with a call Sid.
package server;

import com.google.gson.JsonObject;
import io.socket.socketio.server.SocketIoSocket;
import java.net.URI;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import org.json.JSONArray;
import org.json.JSONObject;

final class CallApi {

    /** Call states that call_status reports (SocketService's decision table). */
    static final int REQUESTED = 1000, RINGING = 1001, CONNECTED = 1003, RECONNECTING = 1004;

    /** A call between two users, in the shape of the app's CallStatusModel. */
    static final class CallRecord {
        String _id = Store.newId();
        String callRoomId;
        String callerUserId;
        String calleeUserId;
        int type;
        int callStatus = REQUESTED;
        long created = System.currentTimeMillis();
        long callStartAt;

        String other(String userId) {
            return userId.equals(callerUserId) ? calleeUserId : callerUserId;
        }
    }

    /** Calls that are ringing or in progress, by room. */
    static final Map<String, CallRecord> active = new ConcurrentHashMap<>();

    private CallApi() {
    }

    static void register() {
        String ns = FlomServer.FLOM;
        FlomServer.onSocket(ns, "call_request", (socket, args, ack) -> {
            String caller = userOf(socket);
            JSONObject data = (JSONObject) args[0];
            String callee = data.optString("userId");
            if (caller == null || !Store.users.containsKey(callee)) return;
            if (activeCallOf(callee) != null) {
                socket.send("call_failed", new JSONObject().put("failedType", 2));
                return;
            }
            CallRecord call = new CallRecord();
            call.callRoomId = data.optString("callRoomId");
            call.callerUserId = caller;
            call.calleeUserId = callee;
            call.type = data.optInt("mediaType", 1);
            active.put(call.callRoomId, call);
            System.out.println("flom server: " + caller + " calls " + callee + " (room " + call.callRoomId + ")");
            // A callee without an open socket gets the call from call_status when its app connects.
            FlomServer.toUser(ns, callee, "call_request", new JSONObject()
                    .put("user", user(caller)).put("mediaType", call.type).put("callRoomId", call.callRoomId));
        });
        FlomServer.onSocket(ns, "call_received", (socket, args, ack) -> {
            CallRecord call = callOf(socket, args);
            if (call == null) return;
            if (call.callStatus == REQUESTED) call.callStatus = RINGING;
            FlomServer.toUser(ns, call.callerUserId, "call_received", new JSONObject().put("callRoomId", call.callRoomId));
        });
        FlomServer.onSocket(ns, "call_answer", (socket, args, ack) -> {
            CallRecord call = callOf(socket, args);
            if (call == null) return;
            call.callStatus = CONNECTED;
            call.callStartAt = System.currentTimeMillis();
            System.out.println("flom server: " + call.calleeUserId + " answers the call of " + call.callerUserId);
            FlomServer.toUser(ns, call.callerUserId, "call_answer", new JSONObject().put("callRoomId", call.callRoomId));
            socket.broadcast("user:" + call.calleeUserId, "call_answer_mine", new JSONObject().put("callRoomId", call.callRoomId));
        });
        FlomServer.onSocket(ns, "call_reject", (socket, args, ack) -> {
            CallRecord call = callOf(socket, args);
            if (call == null) return;
            active.remove(call.callRoomId);
            System.out.println("flom server: " + call.calleeUserId + " rejects the call of " + call.callerUserId);
            FlomServer.toUser(ns, call.callerUserId, "call_failed",
                    new JSONObject().put("failedType", ((JSONObject) args[0]).optInt("rejectType", 3)));
            socket.broadcast("user:" + call.calleeUserId, "call_reject_mine", new JSONObject().put("callRoomId", call.callRoomId));
        });
        FlomServer.onSocket(ns, "call_cancel", (socket, args, ack) -> {
            CallRecord call = callOf(socket, args);
            if (call == null) return;
            String from = userOf(socket);
            active.remove(call.callRoomId);
            FlomServer.toUser(ns, call.other(from), "call_cancel",
                    new JSONObject().put("userId", from).put("callRoomId", call.callRoomId));
        });
        FlomServer.onSocket(ns, "call_close", (socket, args, ack) -> {
            CallRecord call = callOf(socket, args);
            if (call == null) return;
            String from = userOf(socket);
            active.remove(call.callRoomId);
            System.out.println("flom server: " + from + " hangs up the call with " + call.other(from));
            FlomServer.toUser(ns, call.other(from), "call_close",
                    new JSONObject().put("userId", from).put("callRoomId", call.callRoomId));
        });
        FlomServer.onSocket(ns, "call_connected", (socket, args, ack) -> {
            CallRecord call = callOf(socket, args);
            if (call != null) call.callStatus = CONNECTED;
        });
        FlomServer.onSocket(ns, "call_disconnected", (socket, args, ack) -> {
            CallRecord call = callOf(socket, args);
            if (call != null) call.callStatus = RECONNECTING;
        });
        FlomServer.onSocket(ns, "call_status", (socket, args, ack) -> {
            if (ack == null) return;
            String me = userOf(socket);
            CallRecord call = me == null ? null : activeCallOf(me);
            JSONObject state = new JSONObject();
            if (call != null) {
                state.put("callStatus", new JSONObject(FlomServer.GSON.toJson(call)));
                state.put("otherUser", user(call.other(me)));
            }
            ack.sendAcknowledgement(state);
        });

        String sig = FlomServer.SIGNALING;
        FlomServer.onSocket(sig, "join", (socket, args, ack) -> {
            String room = "call:" + args[0];
            JSONObject clients = new JSONObject();
            for (SocketIoSocket peer : socket.getNamespace().getAdapter().listClients(room)) {
                if (peer != socket) clients.put(peer.getId(), new JSONObject().put("audio", true).put("video", true).put("screen", false));
            }
            socket.leaveAllRooms();
            socket.joinRoom(room, "peer:" + socket.getId());
            System.out.println("flom server: " + socket.getId() + " joins call room " + args[0] + " on /signaling (" + (clients.length() + 1) + " in it)");
            String host = URI.create(System.getProperty("flom.server", "http://127.0.0.1:8080")).getHost();
            socket.send("stunservers", new JSONArray().put(new JSONObject().put("url", "stun:" + host + ":3478")));
            socket.send("turnservers", new JSONArray().put(new JSONObject()
                    .put("urls", new JSONArray().put("turn:" + host + ":3478"))
                    .put("username", socket.getId()).put("credential", Store.newId())));
            if (ack != null) ack.sendAcknowledgement(new JSONObject().put("clients", clients));
        });
        FlomServer.onSocket(sig, "message", (socket, args, ack) -> {
            JSONObject message = new JSONObject(args[0].toString()).put("from", socket.getId());
            socket.getNamespace().broadcast("peer:" + message.optString("to"), "message", message);
        });
        FlomServer.onSocket(sig, "leave", (socket, args, ack) -> {
            for (String room : socket.getNamespace().getAdapter().listClientRooms(socket)) {
                if (room.startsWith("call:")) socket.broadcast(room, "remove", new JSONObject().put("id", socket.getId()).put("type", "video"));
            }
            socket.leaveAllRooms();
        });

        // Exotel's click-to-call (telephony, not rebuilt): the request is printed and given a Sid.
        FlomServer.route("POST", "v1/Accounts/{account}/Calls/connect.json", req -> {
            // Exotel's own API asks for HTTP basic authentication with the account's API key and
            // token and refuses a request without them; this stub checks no credentials and
            // answers any request.
            String sid = Store.newId();
            System.out.println("flom server: telephony call from " + req.param("From") + " to " + req.param("To"));
            // Exotel's reply fills the Call object with more than this, such as the From and To
            // numbers, the call status and the account Sid, and it also places the call; this stub
            // places no call and gives back only a new Sid and a Uri built from it.
            JsonObject call = new JsonObject();
            call.addProperty("Sid", sid);
            call.addProperty("Uri", "/v1/Accounts/" + req.param("account") + "/Calls/" + sid + ".json");
            JsonObject body = new JsonObject();
            body.add("Call", call);
            return body;
        });
    }

    /** The user whose /flom socket this is (bound at login), or null. */
    static String userOf(SocketIoSocket socket) {
        for (String room : socket.getNamespace().getAdapter().listClientRooms(socket)) {
            if (room.startsWith("user:")) return room.substring(5);
        }
        return null;
    }

    /** The active call that the event names by callRoomId, if the sender takes part in it. */
    private static CallRecord callOf(SocketIoSocket socket, Object[] args) {
        if (args.length == 0 || !(args[0] instanceof JSONObject)) return null;
        CallRecord call = active.get(((JSONObject) args[0]).optString("callRoomId"));
        String me = userOf(socket);
        return call != null && (call.callerUserId.equals(me) || call.calleeUserId.equals(me)) ? call : null;
    }

    private static CallRecord activeCallOf(String userId) {
        for (CallRecord call : active.values()) {
            if (call.callerUserId.equals(userId) || call.calleeUserId.equals(userId)) return call;
        }
        return null;
    }

    private static JSONObject user(String userId) throws Exception {
        JsonObject user = Store.users.get(userId);
        return new JSONObject(user == null ? "{\"_id\":\"" + userId + "\"}" : user.toString());
    }
}
