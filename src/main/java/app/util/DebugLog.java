package app.util;

import cp.b_2;

/**
 * Every method has an empty body, so calls have no effect. Callers still pay for building the
 * message arguments.
 */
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

    public static void logThrowable(b_2<?> throwable) {
    }

    public static void logError(String message) {
    }

    public static void logErrorTagged(String tag, String message) {
    }
}
