// Replaces the app's backend (it can't be had here): a small working server for the app's REST calls
// under /v1/ and /v2/, the uploaded files, and the socket.io server (/flom for chat, /signaling for
// calls), on one address. Each area keeps its calls in a file of its own (AuthApi, ChatApi, CallApi,
// DiscoverApi, PaymentApi, AccountApi); data lives in memory for the server's run.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import io.socket.engineio.server.EngineIoServer;
import io.socket.engineio.server.EngineIoServerOptions;
import io.socket.engineio.server.JettyWebSocketHandler;
import io.socket.socketio.server.SocketIoNamespace;
import io.socket.socketio.server.SocketIoServer;
import io.socket.socketio.server.SocketIoSocket;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.servlet.MultipartConfigElement;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.Part;
import org.eclipse.jetty.http.pathmap.ServletPathSpec;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.websocket.server.WebSocketUpgradeFilter;

public final class FlomServer {

    /** A REST call: returns the body to send as JSON (see ok/error), or a File to send as is. */
    public interface Handler {
        Object handle(Req req) throws Exception;
    }

    /** A socket event: the socket, its arguments (the ack, if any, taken out) and the ack or null. */
    public interface SocketHandler {
        void handle(SocketIoSocket socket, Object[] args, SocketIoSocket.ReceivedByLocalAcknowledgementCallback ack) throws Exception;
    }

    public static final Gson GSON = new GsonBuilder().serializeNulls().create();
    public static final String FLOM = "/flom";
    public static final String SIGNALING = "/signaling";

    private static final List<Route> routes = new CopyOnWriteArrayList<>();
    private static final Map<String, Map<String, SocketHandler>> socketHandlers = new HashMap<>();
    private static SocketIoServer socketServer;
    private static File uploads;
    private static Server jetty;

    private FlomServer() {
    }

    /** `mvn exec:java`: serves at the port of -Dflom.server (default http://127.0.0.1:8080) until stopped. */
    public static void main(String[] args) throws Exception {
        start(URI.create(System.getProperty("flom.server", "http://127.0.0.1:8080")).getPort());
        System.out.println("flom server: listening on " + System.getProperty("flom.server", "http://127.0.0.1:8080"));
        jetty.join();
    }

    /** Starts the server on 127.0.0.1 at the port (0: a free one) and returns the port. */
    public static synchronized int start(int port) throws Exception {
        if (jetty != null) return ((ServerConnector) jetty.getConnectors()[0]).getLocalPort();
        uploads = Files.createTempDirectory("flom-uploads").toFile();
        for (String ns : new String[]{FLOM, SIGNALING}) socketHandlers.put(ns, new LinkedHashMap<>());
        // the kept files, at the URLs that app.util.AppUtils builds
        route("GET", "uploads/{name}", req -> file(req.param("name")));
        route("GET", "uploads/emojis/{name}", req -> file(req.param("name")));
        route("GET", "uploads/images/{name}", req -> file(req.param("name")));
        route("GET", "api/v2/file/{name}", req -> file(req.param("name")));
        route("GET", "api/v2/avatar/{kind}/{name}", req -> file(req.param("name")));
        route("GET", "api/v2/product/file/{name}", req -> file(req.param("name")));
        AuthApi.register();
        ChatApi.register();
        CallApi.register();
        DiscoverApi.register();
        PaymentApi.register();
        AccountApi.register();

        EngineIoServer engineIo = new EngineIoServer(EngineIoServerOptions.newFromDefault());
        socketServer = new SocketIoServer(engineIo);
        for (String ns : socketHandlers.keySet()) {
            SocketIoNamespace namespace = socketServer.namespace(ns);
            namespace.on("connection", connected -> {
                SocketIoSocket socket = (SocketIoSocket) connected[0];
                for (Map.Entry<String, SocketHandler> e : socketHandlers.get(ns).entrySet()) {
                    socket.on(e.getKey(), eventArgs -> {
                        SocketIoSocket.ReceivedByLocalAcknowledgementCallback ack = null;
                        Object[] plain = eventArgs;
                        if (eventArgs.length > 0 && eventArgs[eventArgs.length - 1] instanceof SocketIoSocket.ReceivedByLocalAcknowledgementCallback) {
                            ack = (SocketIoSocket.ReceivedByLocalAcknowledgementCallback) eventArgs[eventArgs.length - 1];
                            plain = java.util.Arrays.copyOf(eventArgs, eventArgs.length - 1);
                        }
                        try {
                            e.getValue().handle(socket, plain, ack);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    });
                }
            });
        }

        jetty = new Server();
        ServerConnector connector = new ServerConnector(jetty);
        connector.setHost("127.0.0.1");
        connector.setPort(port);
        jetty.addConnector(connector);
        ServletContextHandler context = new ServletContextHandler(ServletContextHandler.NO_SESSIONS);
        context.setContextPath("/");
        context.addServlet(new ServletHolder(new HttpServlet() {
            @Override
            protected void service(HttpServletRequest request, HttpServletResponse response) throws IOException {
                engineIo.handleRequest(new HttpServletRequestWrapper(request) {
                    @Override
                    public boolean isAsyncSupported() {
                        return false;
                    }
                }, response);
            }
        }), "/socket.io/*");
        ServletHolder rest = new ServletHolder(new HttpServlet() {
            @Override
            protected void service(HttpServletRequest request, HttpServletResponse response) throws IOException {
                serve(request, response);
            }
        });
        rest.getRegistration().setMultipartConfig(new MultipartConfigElement(uploads.getPath()));
        context.addServlet(rest, "/*");
        WebSocketUpgradeFilter.configureContext(context).addMapping(new ServletPathSpec("/socket.io/*"),
                (request, response) -> new JettyWebSocketHandler(engineIo));
        jetty.setHandler(context);
        jetty.start();
        return connector.getLocalPort();
    }

    // ---- REST ----

    /** Adds a call. The pattern is the path below /v1/ or /v2/, e.g. "api/v2/room/detail/{id}". */
    /** Stops the server, which leaves its port to a server started again (in a test sandbox of its own). */
    public static synchronized void stop() throws Exception {
        if (jetty == null) return;
        jetty.stop();
        jetty = null;
    }

    /** How many routes of fixed paths lead the list: a path with a {parameter} comes after them all, so it can't hide one. */
    private static int fixedRoutes;

    public static synchronized void route(String method, String pattern, Handler handler) {
        routes.add(pattern.contains("{") ? routes.size() : fixedRoutes++, new Route(method, pattern.split("/"), handler));
    }

    /** The body of a successful call: {"code": 1, "data": data, "time": now}. */
    public static JsonObject ok(Object data) {
        JsonObject body = new JsonObject();
        body.addProperty("code", 1);
        body.add("data", GSON.toJsonTree(data));
        body.addProperty("time", System.currentTimeMillis());
        return body;
    }

    /** The body of a refused call with one of the app's error codes (ErrorMessages). */
    public static JsonObject error(int code, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("code", code);
        if (message != null) body.addProperty("errorMessage", message);
        body.addProperty("time", System.currentTimeMillis());
        return body;
    }

    private static void serve(HttpServletRequest request, HttpServletResponse response) throws IOException {
        String path = request.getRequestURI().replaceFirst("^/+", "");
        path = path.replaceFirst("^v[12]/", "");
        String[] parts = path.split("/");
        for (Route route : routes) {
            Map<String, String> params = route.match(request.getMethod(), parts);
            if (params == null) continue;
            Object result;
            try {
                result = route.handler.handle(new Req(request, params));
            } catch (Exception e) {
                e.printStackTrace();
                response.sendError(500, String.valueOf(e));
                return;
            }
            if (result instanceof File) {
                File file = (File) result;
                if (!file.isFile()) {
                    response.sendError(404);
                    return;
                }
                String type = Files.probeContentType(file.toPath());
                response.setContentType(type != null ? type : "application/octet-stream");
                response.setContentLengthLong(file.length());
                Files.copy(file.toPath(), response.getOutputStream());
                return;
            }
            response.setContentType(!(result instanceof String) ? "application/json; charset=utf-8"
                    : ((String) result).startsWith("<!DOCTYPE html>") ? "text/html; charset=utf-8" : "text/plain; charset=utf-8");
            response.getOutputStream().write((result instanceof String ? (String) result : GSON.toJson(result)).getBytes(StandardCharsets.UTF_8));
            return;
        }
        System.out.println("flom server: no call " + request.getMethod() + " " + path);
        response.sendError(404);
    }

    private static final class Route {
        final String method;
        final String[] pattern;
        final Handler handler;

        Route(String method, String[] pattern, Handler handler) {
            this.method = method;
            this.pattern = pattern;
            this.handler = handler;
        }

        Map<String, String> match(String method, String[] parts) {
            if (!this.method.equals(method) || parts.length != pattern.length) return null;
            Map<String, String> params = new HashMap<>();
            for (int i = 0; i < parts.length; i++) {
                if (pattern[i].startsWith("{")) params.put(pattern[i].substring(1, pattern[i].length() - 1), decode(parts[i]));
                else if (!pattern[i].equals(parts[i])) return null;
            }
            return params;
        }
    }

    private static String decode(String s) {
        return java.net.URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    /** One REST request: path parameters, query and form fields, a JSON body, uploaded files. */
    public static final class Req {
        public final HttpServletRequest http;
        private final Map<String, String> params;
        private JsonObject json;
        private Map<String, String> multipartFields;

        Req(HttpServletRequest http, Map<String, String> params) throws IOException {
            this.http = http;
            this.params = params;
            String type = http.getContentType();
            if (type != null && type.startsWith("application/json")) {
                String text = new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
                JsonElement parsed = text.isBlank() ? null : JsonParser.parseString(text);
                json = parsed != null && parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
                if (parsed != null && !parsed.isJsonObject()) json.add("body", parsed);
            }
        }

        /** A path parameter ({name}), else a JSON body field, a form or multipart field, a query parameter. */
        public String param(String name) {
            if (params.containsKey(name)) return params.get(name);
            if (json != null && json.has(name) && !json.get(name).isJsonNull()) {
                JsonElement e = json.get(name);
                return e.isJsonPrimitive() ? e.getAsString() : e.toString();
            }
            String value = http.getParameter(name);
            if (value == null && isMultipart()) value = multipartFields().get(name);
            return value;
        }

        public String param(String name, String fallback) {
            String value = param(name);
            return value == null ? fallback : value;
        }

        public int intParam(String name, int fallback) {
            String value = param(name);
            try {
                return value == null || value.isEmpty() ? fallback : (int) Double.parseDouble(value);
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        /** The JSON body (an empty object when the request had none). */
        public JsonObject json() {
            return json != null ? json : new JsonObject();
        }

        public String header(String name) {
            return http.getHeader(name);
        }

        public boolean isMultipart() {
            return http.getContentType() != null && http.getContentType().startsWith("multipart/");
        }

        /** The uploaded files of a multipart request, each kept under a new name (see FlomServer.file). */
        public List<Upload> files() throws Exception {
            List<Upload> files = new ArrayList<>();
            if (!isMultipart()) return files;
            for (Part part : http.getParts()) {
                if (part.getSubmittedFileName() == null) continue;
                files.add(store(part.getName(), part.getSubmittedFileName(), part.getContentType(), part.getInputStream()));
            }
            return files;
        }

        private Map<String, String> multipartFields() {
            if (multipartFields == null) {
                multipartFields = new HashMap<>();
                try {
                    for (Part part : http.getParts()) {
                        if (part.getSubmittedFileName() == null)
                            multipartFields.put(part.getName(), new String(part.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
                    }
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
            return multipartFields;
        }
    }

    // ---- files ----

    /** A kept upload: the form field it came in, its original name, type, size and name on the server. */
    public static final class Upload {
        public String field;
        public String originalName;
        public String mimeType;
        public long size;
        public String nameOnServer;
    }

    /** Keeps an upload under a new unique name (its extension kept) and describes it. */
    public static Upload store(String field, String originalName, String mimeType, InputStream data) throws IOException {
        Upload upload = new Upload();
        upload.field = field;
        upload.originalName = originalName;
        upload.mimeType = mimeType;
        int dot = originalName == null ? -1 : originalName.lastIndexOf('.');
        upload.nameOnServer = UUID.randomUUID().toString().replace("-", "") + (dot >= 0 ? originalName.substring(dot) : "");
        File target = file(upload.nameOnServer);
        Files.copy(data, target.toPath());
        upload.size = target.length();
        return upload;
    }

    /** The kept file of that name on the server (which may not exist). */
    public static File file(String nameOnServer) {
        return new File(uploads, new File(nameOnServer).getName());
    }

    // ---- sockets ----

    /** Adds a socket event handler in a namespace (FLOM or SIGNALING). */
    public static void onSocket(String namespace, String event, SocketHandler handler) {
        socketHandlers.get(namespace).put(event, handler);
    }

    /** Joins a socket to its user's room, so that toUser reaches it. */
    public static void bindUser(SocketIoSocket socket, String userId) {
        socket.joinRoom("user:" + userId);
    }

    /** Sends an event to every socket of a user in a namespace. */
    public static void toUser(String namespace, String userId, String event, Object... args) {
        socketServer.namespace(namespace).broadcast("user:" + userId, event, args);
    }
}
