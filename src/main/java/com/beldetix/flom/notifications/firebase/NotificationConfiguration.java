/*
 * Holds notification settings for messages, groups and calls, and loads them from stored JSON.
 * Both lookup methods read the key NOTIFICATION_SETTINGS_ plus the id, fall back to
 * GLOBAL_NOTIFICATION_SETTINGS when the id is null or the entry is empty, parse the result with
 * Gson, and build defaults when nothing is stored. The static helpers map the stored int codes for
 * vibration, light color and popup mode to the values used for a notification. The constructor
 * needs FlomApplication's context, because it builds tone URIs from the package name.
 */
package com.beldetix.flom.notifications.firebase;

import android.graphics.Color;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import com.beldetix.flom.FlomApplication;

import java.io.Serializable;

import com.google.gson.Gson;

public class NotificationConfiguration implements Serializable {

    /**
     * Vibration codes stored in NotificationChannelConfiguration.vibrate; getVibrationPattern maps
     * each code to one of the pattern arrays below.
     */
    public final static int VIBRATION_OFF = 0;
    public final static int VIBRATION_DEFAULT = 1;
    public final static int VIBRATION_SHORT = 2;
    public final static int VIBRATION_LONG = 3;

    public final static int POPUP_ALWAYS = 3;
    public final static int POPUP_ONLY_WHEN_SCREEN_OFF = 2;
    public final static int POPUP_ONLY_WHEN_SCREEN_ON = 1;
    public final static int POPUP_OFF = -1;

    /**
     * Following Android's convention, the first value is the delay before vibrating and the next
     * is how long to vibrate, in milliseconds; DEFAULT waits 250 ms, then vibrates for 250 ms. The
     * arrays are public and shared, so changing an element changes the pattern for every caller.
     */
    public final static long[] VIBRATION_PATTERN_OFF = new long[]{0};
    public final static long[] VIBRATION_PATTERN_DEFAULT = new long[]{250, 250};
    public final static long[] VIBRATION_PATTERN_SHORT = new long[]{125, 125};
    public final static long[] VIBRATION_PATTERN_LONG = new long[]{500, 500};

    public boolean notificationsEnabled;
    public NotificationChannelConfiguration messageConfiguration;
    public NotificationChannelConfiguration groupConfiguration;
    public NotificationChannelConfiguration callConfiguration;

    /**
     * Defaults used when nothing is stored: notifications on, preview on, default vibration, and
     * light code 1 for messages and groups. Fields not set here keep Java defaults, so groups have
     * customPosition 0 and calls have popup 0, light 0 and preview false.
     */
    public NotificationConfiguration() {
        notificationsEnabled = true;
        messageConfiguration = new NotificationChannelConfiguration();
        groupConfiguration = new NotificationChannelConfiguration();
        callConfiguration = new NotificationChannelConfiguration();

        // Bundled raw sound resources, referenced by resource id
        messageConfiguration.tone = Uri.parse("android.resource://" + FlomApplication.getAppContext().getPackageName() + "/2131951645").toString();
        messageConfiguration.customPosition = 1;
        messageConfiguration.vibrate = VIBRATION_DEFAULT;
        // Popup 0 matches no POPUP_ constant, so getNotificationPopup turns it into -1, the same
        // value as POPUP_OFF.
        messageConfiguration.popup = 0;
        messageConfiguration.light = 1;
        messageConfiguration.preview = true;
        groupConfiguration.tone = Settings.System.DEFAULT_NOTIFICATION_URI.toString();
        groupConfiguration.vibrate = VIBRATION_DEFAULT;
        groupConfiguration.popup = 0;
        groupConfiguration.light = 1;
        groupConfiguration.preview = true;
        callConfiguration.tone = Uri.parse("android.resource://" + FlomApplication.getAppContext().getPackageName() + "/2131951638").toString();
        callConfiguration.customPosition = 1;
        callConfiguration.vibrate = VIBRATION_DEFAULT;
    }

    /**
     * Returns only the top-level notificationsEnabled flag of the resolved settings. For example,
     * id "42" with nothing stored for that id and a global entry that has notificationsEnabled
     * false returns false; with nothing stored anywhere, the constructor default makes it true.
     */
    public static boolean areNotificationSoundsEnabled(String id) {
        Gson jsonParser = new Gson();
        String raw = null;

        // A null id reads only the global entry; otherwise the per-id entry wins, and an empty one
        // falls back to the global entry.
        if (id == null) {
            raw = FlomApplication.getPreferences().getString("GLOBAL_NOTIFICATION_SETTINGS");
        } else {
            raw = FlomApplication.getPreferences().getString("NOTIFICATION_SETTINGS_" + id);
            if (TextUtils.isEmpty(raw)) {
                raw = FlomApplication.getPreferences().getString("GLOBAL_NOTIFICATION_SETTINGS");
            }
        }

        NotificationConfiguration config;
        if (!TextUtils.isEmpty(raw)) {
            config = jsonParser.fromJson(raw, NotificationConfiguration.class);
        } else {
            config = new NotificationConfiguration();
        }

        return config.notificationsEnabled;
    }

    /**
     * Resolves settings the same way as areNotificationSoundsEnabled, then returns the call
     * channel when isCall is set and the message channel otherwise. hasNameInNotification is not
     * read, and groupConfiguration is never returned. The result belongs to a freshly parsed
     * object, and this method does not write changes back.
     */
    public static NotificationChannelConfiguration getCurrentNotificationConfiguration(String id, boolean hasNameInNotification,
                                                                                       boolean isCall) {
        Gson jsonParser = new Gson();
        String raw = null;

        if (id == null) {
            raw = FlomApplication.getPreferences().getString("GLOBAL_NOTIFICATION_SETTINGS");
        } else {
            raw = FlomApplication.getPreferences().getString("NOTIFICATION_SETTINGS_" + id);
            if (TextUtils.isEmpty(raw)) {
                raw = FlomApplication.getPreferences().getString("GLOBAL_NOTIFICATION_SETTINGS");
            }
        }

        NotificationConfiguration config;
        if (!TextUtils.isEmpty(raw)) {
            config = jsonParser.fromJson(raw, NotificationConfiguration.class);
        } else {
            config = new NotificationConfiguration();
        }

        if (isCall) {
            return config.callConfiguration;
        } else {
            return config.messageConfiguration;
        }
    }

    /**
     * Codes outside 0 to 3 fall back to the default pattern, so 7 gives {250, 250}.
     */
    public static long[] getVibrationPattern(int vibration) {
        switch (vibration) {
            case VIBRATION_OFF:
                return VIBRATION_PATTERN_OFF;
            case VIBRATION_DEFAULT:
                return VIBRATION_PATTERN_DEFAULT;
            case VIBRATION_SHORT:
                return VIBRATION_PATTERN_SHORT;
            case VIBRATION_LONG:
                return VIBRATION_PATTERN_LONG;
            default:
                return VIBRATION_PATTERN_DEFAULT;
        }
    }

    // ARGB colors: -2 for index 0, otherwise red, yellow, green, cyan, blue, magenta or white
    public static int getNotificationColor(int colorIndex) {
        // Indexes 1 to 7 give white, red, yellow, green, cyan, blue and magenta in that order, and
        // index 0 gives -2. Color.WHITE is -1 as an int, so any other index returns the same value
        // as index 1.
        switch (colorIndex) {
            case 0:
                return -2;
            case 1:
                return Color.WHITE;
            case 2:
                return Color.RED;
            case 3:
                return Color.YELLOW;
            case 4:
                return Color.GREEN;
            case 5:
                return Color.CYAN;
            case 6:
                return Color.BLUE;
            case 7:
                return Color.MAGENTA;
            default:
                return -1;
        }
    }

    /**
     * Passes the three known popup codes through unchanged and maps everything else, including
     * POPUP_OFF and 0, to -1.
     */
    public static int getNotificationPopup(int popupMode) {
        switch (popupMode) {
            case POPUP_ALWAYS:
                return POPUP_ALWAYS;
            case POPUP_ONLY_WHEN_SCREEN_OFF:
                return POPUP_ONLY_WHEN_SCREEN_OFF;
            case POPUP_ONLY_WHEN_SCREEN_ON:
                return POPUP_ONLY_WHEN_SCREEN_ON;
            default:
                return -1;
        }
    }
}
