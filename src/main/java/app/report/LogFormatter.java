/*
 * Builds the text pieces of a log report from device build fields and the current clock. It offers
 * a short device tag for single messages and a full report made of a device header, optional
 * header parameters and queued lines. Every line ends with a newline, and the header and parameter
 * blocks each close with a dashed separator.
 */
package app.report;

import android.os.Build;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class LogFormatter {
    public static String currentTimestamp() {
        // The date comes day first with a 24-hour clock, in the device's default time zone.
        return android.text.format.DateFormat.format("dd.MM.yyyy HH:mm:ss", new java.util.Date(System.currentTimeMillis())).toString();
    }

    public static String formatDeviceModel() {
        String brand = Build.MANUFACTURER;
        String model = Build.MODEL;
        String product = Build.BRAND;
        int api = Build.VERSION.SDK_INT;
        // Example: manufacturer Acme, model X1 and SDK 30 give Acme-X1(30).
        return String.format(Locale.getDefault(), "%s-%s(%d)", brand, model, api);
    }

    public static String formatDeviceHeader() {
        StringBuilder sb = new StringBuilder();
        String brand = Build.MANUFACTURER;
        String model = Build.MODEL;
        String product = Build.BRAND;
        int api = Build.VERSION.SDK_INT;
        String os_version = Build.VERSION.RELEASE;
        // The brand sits in parentheses between the manufacturer and the model; the Android line
        // shows the release string followed by the API level.
        String device_info = String.format("%s (%s) %s", brand, product, model);
        String android_info = String.format(java.util.Locale.getDefault(), "%s(%d)", os_version, api);
        sb.append("Device: " + device_info).append("\n");
        sb.append("Android Version: " + android_info).append("\n");
        String time_info = android.text.format.DateFormat.format("dd.MM.yyyy HH:mm:ss", new java.util.Date(System.currentTimeMillis())).toString();
        sb.append("Time: " + time_info).append("\n");
        sb.append("---------------------------------").append("\n");
        return sb.toString();
    }

    public static String formatParams(HashMap<String, String> params) {
        // Null params yield null so that formatLog can leave the block out. Otherwise each entry
        // becomes a "key: value" line in HashMap iteration order, which is unspecified.
        if (params == null) return null;
        StringBuilder sb = new StringBuilder();
        for (String key : params.keySet()) {
            sb.append(key).append(": ").append(params.get(key)).append("\n");
        }
        sb.append("---------------------------------").append("\n");
        return sb.toString();
    }

    /**
     * Assembles the device header, then the parameters if any, then each log line on its own line;
     * null logs add nothing.
     */
    public static String formatLog(ArrayList<String> logs, HashMap<String, String> headers) {
        StringBuilder sb = new StringBuilder();
        sb.append(LogFormatter.formatDeviceHeader());
        String header_msg = LogFormatter.formatParams(headers);
        if (header_msg != null)
            sb.append(header_msg);
        if (logs != null) {
            for (String l : logs) {
                sb.append(l).append("\n");
            }
        }
        return sb.toString();
    }
}
