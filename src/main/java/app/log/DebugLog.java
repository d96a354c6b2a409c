/*
 * Static logging helpers built on LogReporter. Messages get a timestamp prefix and are queued
 * under a title. Later they are collected by that title, formatted with user and device extras,
 * and sent under a dated file name and folder. isLoggingEnabled gates the general and call-log
 * paths, and isSocketLoggingEnabled gates the socket paths. The call-log debug text lives in the
 * app preferences under one key: saveCallLogDebug writes it, appendCallLogDebug reads it, and
 * clearCallLogDebug removes it. The socket methods swallow any Exception, so a logging failure
 * does not reach their callers.
 */
package app.log;

import app.report.LogFormatter;
import app.report.LogReporter;
import app.session.UserSession;
import app.util.AppUtils;

import com.beldetix.flom.FlomApplication;

import java.util.HashMap;

public class DebugLog extends LogReporter {

    /**
     * Has the same signature as LogReporter.queueLog, so callers of DebugLog reach this version.
     * The prefix is added before delegating, so each entry carries the time it was queued.
     */
    public static void queueLog(String title, String message) {
        if (!isLoggingEnabled()) return;

        message = LogFormatter.currentTimestamp() + " " + message;
        LogReporter.queueLog(title, message);
    }

    /**
     * Queues under the title "Socket", the same title uploadSocketLog later collects.
     */
    public static void logSocket(String message) {
        if (!isSocketLoggingEnabled()) return;

        try {
            message = LogFormatter.currentTimestamp() + " " + message;
            LogReporter.queueLog("Socket", message);
        } catch (Exception e) {
        }
    }

    private static HashMap<String, String> buildLogExtras() {
        // Returns an empty map rather than null when logging is off, so formatLog still receives a
        // map.
        if (!isLoggingEnabled()) return new HashMap<String, String>();

        HashMap<String, String> extras = new HashMap<String, String>();
        extras.put("App Version", getAppVersion());
        extras.put("User Name", UserSession.getInstance().getCurrentUser().name);
        extras.put("User Id", UserSession.getInstance().getCurrentUser()._id);
        extras.put("UUID", UserSession.getAndroidId(FlomApplication.getAppContext()));
        extras.put("Phone Number", UserSession.getInstance().getCurrentUser().phoneNumber);
        return extras;
    }

    private static String getAppVersion() {
        // Joins the two literals with a dot. The same string goes into the extras and is prefixed
        // to every debug-log message.
        return "1.3.0026" + '.' + "130026";
    }

    private static String getAppName() {
        return "Flom";
    }

    /**
     * Returns an empty name when logging is off. Otherwise it returns date_name_id_deviceId.txt
     * with the date in yy-MM-dd form; for example, name ann, id 42 and device id abc give
     * <yy-MM-dd>_ann_42_abc.txt.
     */
    private static String buildLogFileName() {
        if (!isLoggingEnabled()) return "";

        String userName = UserSession.getInstance().getCurrentUser().name;
        String userId = UserSession.getInstance().getCurrentUser()._id;
        String androidId = UserSession.getAndroidId(FlomApplication.getAppContext());
        return String.format(
                "%s_%s_%s_%s.txt",
                AppUtils.formatDate("yy-MM-dd", System.currentTimeMillis()),
                userName,
                userId,
                androidId);
    }

    // General file logging is switched off
    private static boolean isLoggingEnabled() {
        return false;
    }

    // Socket logging is always on
    private static boolean isSocketLoggingEnabled() {
        return true;
    }

    public static void uploadCallLog(String title) {
        if (!isLoggingEnabled()) return;

        String userName = UserSession.getInstance().getCurrentUser().name;
        String userId = UserSession.getInstance().getCurrentUser()._id;
        String folder = "FlomAppCalls_AND";
        // Unlike buildLogFileName, this name leaves out the device id, so a user's uploads on the
        // same day get the same name.
        String fileName = String.format(
                "%s_%s_%s.txt",
                AppUtils.formatDate("yy-MM-dd", System.currentTimeMillis()),
                userName,
                userId);

        // Entries queued under the given title are fetched from LogReporter and combined with the
        // session extras into one text before sending.
        String log = LogFormatter.formatLog(LogReporter.takeQueuedLogs(title), buildLogExtras());

        LogReporter.sendLog(fileName, folder, log);
    }

    public static void writeDebugLog(String message) {
        if (!isLoggingEnabled()) return;

        String name = buildLogFileName();
        String topic = getAppName();
        // The version prefix lets each line be matched to the build that wrote it.
        message = getAppVersion() + " - " + message;
        LogReporter.sendLog(name, topic, message);
    }

    public static void appendCallLogDebug(String log) {
        if (!isLoggingEnabled()) return;

        // Only stored text longer than five characters is appended. A missing key, or a value of
        // five characters or fewer, writes nothing.
        String debugLog = FlomApplication.getPreferences().getString("Call_log_debug");
        if (debugLog != null && debugLog.length() > 5) {
            String message = log + " (" + debugLog + ")";
            writeDebugLog(message);
        }
    }

    public static void clearCallLogDebug() {
        if (!isLoggingEnabled()) return;

        FlomApplication.getPreferences().removeKey("Call_log_debug");
    }

    public static void uploadSocketLog() {
        if (!isSocketLoggingEnabled()) return;

        try {
            String userName = UserSession.getInstance().getCurrentUser().name;
            String userId = UserSession.getInstance().getCurrentUser()._id;
            // Concatenating the number 1 gives the folder name FlomSocket_Android_1.
            String folder = "FlomSocket_Android_" + 1;
            String fileName = String.format(
                    "%s_%s_%s.txt",
                    AppUtils.formatDate("yy-MM-dd", System.currentTimeMillis()),
                    userName,
                    userId);

            // Same steps as uploadCallLog, but with the fixed title "Socket", matching the queue
            // that logSocket fills.
            String log = LogFormatter.formatLog(LogReporter.takeQueuedLogs("Socket"), buildLogExtras());

            LogReporter.sendLog(fileName, folder, log);
        } catch (Exception e) {
        }
    }

    public static void saveCallLogDebug(String log) {
        if (!isLoggingEnabled()) return;

        FlomApplication.getPreferences().setString("Call_log_debug", log);
    }
}
