/*
 * Builds the HTTP header map sent with API requests: the stored TOKEN as access-token when
 * present, the device's Android id as UUID, and a fixed device-type. The two methods differ only
 * in the Referer header.
 */
package app.api;

import android.content.Context;
import android.text.TextUtils;

import app.session.UserSession;

import com.beldetix.flom.FlomApplication;

import java.util.HashMap;
import java.util.Map;

public class RequestHeaders {

    public static Map<String, String> getHeaders(Context context) {
        Map<String, String> headers = new HashMap<>();
        String tokenToUse = FlomApplication.getPreferences().getString("TOKEN");
        // An empty or missing TOKEN adds no access-token header at all, rather than an empty one.
        if (!TextUtils.isEmpty(tokenToUse))
            headers.put("access-token", tokenToUse);
        headers.put("UUID", UserSession.getAndroidId(context));
        headers.put("device-type", "android");
        return headers;
    }

    /**
     * Same as getHeaders plus a Referer set to the API_V1 base URL. Each call returns a fresh
     * HashMap, so callers can add entries.
     */
    public static Map<String, String> getHeadersWithReferer(Context context) {
        Map<String, String> headers = new HashMap<>();
        String tokenToUse = FlomApplication.getPreferences().getString("TOKEN");
        if (!TextUtils.isEmpty(tokenToUse))
            headers.put("access-token", tokenToUse);
        headers.put("Referer", ServerConfig.API_V1);
        headers.put("UUID", UserSession.getAndroidId(context));
        headers.put("device-type", "android");
        return headers;
    }
}
