package app.api;

/**
 * Where the app's servers are. One setting, the system property "flom.server" (by default this
 * machine, http://127.0.0.1:8080), gives the base URLs of the REST API (v1 and v2), the socket
 * server, the log upload, the GIF service and the IP-to-country lookup.
 */
public final class ServerConfig {

    public static final String SERVER = System.getProperty("flom.server", "http://127.0.0.1:8080").replaceAll("/+$", "");
    public static final String API_V1 = SERVER + "/v1/";
    public static final String API_V2 = SERVER + "/v2/";
    public static final String SOCKET = SERVER + "/";
    public static final String LOG = SERVER + "/log/";
    /** The GIF search service: the setting "flom.giphy", by default a path on the same server. */
    public static final String GIPHY = System.getProperty("flom.giphy", SERVER + "/giphy/");
    /** The IP-to-country lookup: the setting "flom.ipapi", by default a path on the same server. */
    public static final String IP_API = System.getProperty("flom.ipapi", SERVER + "/ipapi/");

    private ServerConfig() {
    }
}
