package app.util;

import com.beldetix.flom.FlomApplication;

/**
 * Auto-download settings of chat media, kept in the preferences under AD_IMAGES, AD_AUDIO and
 * AD_VIDEOS: 1 on Wi-Fi and cellular, 2 on Wi-Fi only, 3 never (the default).
 */
public class AdSettings {

    public static int imageAdCount() {
        return FlomApplication.getPreferences().getIntOrDefault("AD_IMAGES", 3);
    }

    public static int audioAdCount() {
        return FlomApplication.getPreferences().getIntOrDefault("AD_AUDIO", 3);
    }

    public static int videoAdCount() {
        return FlomApplication.getPreferences().getIntOrDefault("AD_VIDEOS", 3);
    }

    public static void saveSetting(String code, int value) {
        FlomApplication.getPreferences().setInt(code, value);
    }
}
