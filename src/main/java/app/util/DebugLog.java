/*
 * Offers tagged and untagged logging entry points at debug, info, warning, error and verbose
 * levels, plus one taking a Retrofit Call. Every method body is empty, so calls to any of them
 * have no effect beyond the caller evaluating the arguments.
 */
package app.util;

import retrofit2.Call;

public class DebugLog {
    public static void logDebug(String message) {
    }

    public static void logDebugTagged(String tag, String message) {
    }

    public static void logInfo(String message) {
    }

    public static void logInfoTagged(String tag, String message) {
    }

    public static void logWarning(String message) {
    }

    public static void logWarningTagged(String tag, String message) {
    }

    public static void logThrowable(Call<?> throwable) {
    }

    public static void logError(String message) {
    }

    public static void logErrorTagged(String tag, String message) {
    }

    public static void debug(String message) {
    }

    public static void info(String message) {
    }

    public static void warn(String message) {
    }

    public static void verbose(String message) {
    }

    public static void log(String tag, String message) {
    }
}
