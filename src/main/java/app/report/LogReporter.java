/*
 * Entry point for logging. queueLog buffers lines per file name in LogStore, takeQueuedLogs
 * removes a file's buffered lines, and sendLog uploads a single timestamped message. Queued
 * additions and uploads both go to LogStore's single-thread executor, so they run one at a time in
 * submission order.
 */
package app.report;

import android.os.AsyncTask;

import java.util.ArrayList;

public class LogReporter {
    private static String prefixWithDeviceInfo(String logmessage) {
        // The result is the timestamp, the device tag in parentheses, a colon and the message, for
        // example "<time>(Acme-X1(30)): text".
        return LogFormatter.currentTimestamp() + "(" + LogFormatter.formatDeviceModel() + "): " + logmessage;
    }

    /**
     * Returns at once, and the line is stored later on the executor. A takeQueuedLogs call made
     * right after runs on the caller's thread and may not see the line yet.
     */
    public static void queueLog(final String lineTitle, final String logmessage) {
        (new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                LogStore.getInstance().addLog(lineTitle, logmessage);
                return null;
            }
        }).executeOnExecutor(LogStore.getInstance().getExecutor());
    }

    public static ArrayList<String> takeQueuedLogs(String logFileName) {
        return LogStore.getInstance().takeLogs(logFileName);
    }

    public static void sendLog(String lineTitle, String logFileName, String logmessage) {
        // Uploads without a callback, so the result is discarded.
        LogReporter.mergeClucks(lineTitle, logFileName, logmessage, null);
    }

    /**
     * The prefix, timestamp included, is built when the task runs on the executor, not when it is
     * submitted.
     */
    public static void mergeClucks(final String lineTitle, final String logFileName, final String logmessage, final UploadCallback prefixCallback) {
        (new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                LogFileUploader.uploadLogFile(LogReporter.prefixWithDeviceInfo(logmessage), lineTitle, logFileName, prefixCallback);
                return null;
            }
        }).executeOnExecutor(LogStore.getInstance().getExecutor());
    }

    public interface UploadCallback {
        void onUploadResult(boolean success);
    }
}
