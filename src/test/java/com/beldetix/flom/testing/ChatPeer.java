package com.beldetix.flom.testing;

import io.socket.client.IO;
import io.socket.client.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The other side of a chat: a user's /flom socket, connected and logged in as the app's
 * SocketService does, that keeps what the server sends it and sends messages as the app's
 * MessageJsonBuilder builds them.
 */
public final class ChatPeer implements AutoCloseable {

    public final List<JSONObject> newMessages = new CopyOnWriteArrayList<>();
    public final List<JSONObject> updates = new CopyOnWriteArrayList<>();
    public final List<JSONObject> typing = new CopyOnWriteArrayList<>();
    /** The group events heard (new_room, newUser, userLeft, delete_room), by name. */
    public final List<String> groupEvents = new CopyOnWriteArrayList<>();
    private final Socket socket;
    private final String token;

    public ChatPeer(String token) throws Exception {
        this.token = token;
        IO.Options options = new IO.Options();
        options.forceNew = true;
        options.transports = new String[]{"websocket"};
        socket = IO.socket(TestServer.start() + "/flom", options);
        CountDownLatch loggedIn = new CountDownLatch(1);
        socket.on("newmessage", args -> newMessages.add((JSONObject) args[0]));
        socket.on("typing", args -> typing.add((JSONObject) args[0]));
        for (String event : new String[]{"new_room", "newUser", "userLeft", "delete_room"})
            socket.on(event, args -> groupEvents.add(event));
        socket.on("updatemessages", args -> {
            JSONArray list = (JSONArray) args[0];
            for (int i = 0; i < list.length(); i++) updates.add(list.optJSONObject(i));
        });
        socket.on(Socket.EVENT_CONNECT, args -> {
            try {
                socket.emit("login", new JSONObject().put("token", token), (io.socket.client.Ack) ack -> loggedIn.countDown());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        socket.connect();
        if (!loggedIn.await(10, TimeUnit.SECONDS)) throw new IllegalStateException("no login");
    }

    /** Sends a text (already in the app's cipher form) into the room and returns the server's ack. */
    public JSONObject send(String roomId, String userId, String message) throws Exception {
        JSONObject data = new JSONObject().put("message", message).put("type", 1).put("roomID", roomId)
                .put("userID", userId).put("localID", java.util.UUID.randomUUID().toString());
        return emit("sendMessage", data);
    }

    /** Uploads a file as the app's chat does (file/upload) and returns the FileModel JSON it gets. */
    public JSONObject upload(java.io.File file, String mimeType) throws Exception {
        okhttp3.RequestBody body = new okhttp3.MultipartBody.Builder().setType(okhttp3.MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), okhttp3.RequestBody.create(file, okhttp3.MediaType.get(mimeType))).build();
        okhttp3.Request request = new okhttp3.Request.Builder().url(TestServer.start() + "/v1/api/v2/file/upload")
                .header("access-token", token).post(body).build();
        try (okhttp3.Response response = new okhttp3.OkHttpClient().newCall(request).execute()) {
            return new JSONObject(response.body().string()).getJSONObject("data");
        }
    }

    /** Sends a file message of that type (101 picture, 103 voice note) with an uploaded file. */
    public JSONObject sendFile(String roomId, String userId, int type, JSONObject file) throws Exception {
        JSONObject data = new JSONObject().put("message", "").put("type", type).put("roomID", roomId)
                .put("userID", userId).put("localID", java.util.UUID.randomUUID().toString()).put("file", file);
        return emit("sendMessage", data);
    }

    /** Emits an event and waits for its ack's first argument. */
    public JSONObject emit(String event, JSONObject data) throws Exception {
        CountDownLatch acked = new CountDownLatch(1);
        JSONObject[] answer = new JSONObject[1];
        socket.emit(event, data, (io.socket.client.Ack) args -> {
            answer[0] = args.length > 0 && args[0] instanceof JSONObject ? (JSONObject) args[0] : null;
            acked.countDown();
        });
        if (!acked.await(10, TimeUnit.SECONDS)) throw new IllegalStateException("no ack for " + event);
        return answer[0];
    }

    public void emitNoAck(String event, JSONObject data) {
        socket.emit(event, data);
    }

    @Override
    public void close() {
        socket.off();
        socket.disconnect();
    }
}
