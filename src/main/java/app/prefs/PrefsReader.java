/*
 * Reads two boolean settings from the default shared preferences. Each is keyed by a string
 * resource and is false when unset.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.beldetix.flom.messenger.R;

public class PrefsReader
{
    public static boolean isCameraLiveViewportEnabled(Context context) {
        SharedPreferences prefsManager = PreferenceManager.getDefaultSharedPreferences(context);
        // The key is resolved from resources on every call, so it must match the key under which
        // this setting is stored.
        return prefsManager.getBoolean(context.getString(R.string.pref_key_camera_live_viewport), false);
    }

    public static boolean isInfoHidden(Context context) {
        SharedPreferences prefsManager = PreferenceManager.getDefaultSharedPreferences(context);
        return prefsManager.getBoolean(context.getString(R.string.pref_key_info_hide), false);
    }
}
