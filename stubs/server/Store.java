// Replaces the app's backend (it can't be had here): the accounts that every area of the server
// shares, kept in memory for the server's run, and the signed-in user of a request.
package server;

import com.google.gson.JsonObject;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Store {

    /** Users by _id, each in the JSON shape of the app's UserModel. */
    public static final Map<String, JsonObject> users = new ConcurrentHashMap<>();
    /** access-token header value → user _id. */
    public static final Map<String, String> tokens = new ConcurrentHashMap<>();

    private static final SecureRandom random = new SecureRandom();

    private Store() {
    }

    /** A new id in the form of the app's ids (24 hex digits). */
    public static String newId() {
        StringBuilder id = new StringBuilder(Long.toHexString(System.currentTimeMillis() / 1000));
        while (id.length() < 24) id.append(Integer.toHexString(random.nextInt(16)));
        return id.toString();
    }

    /** The user whose access-token the request carries, or null. */
    public static JsonObject user(FlomServer.Req req) {
        String token = req.header("access-token");
        String id = token == null ? null : tokens.get(token);
        return id == null ? null : users.get(id);
    }
}
