/*
 * Process-wide instance that holds the Retrofit client for the log server, a single-thread
 * executor, and a map from file name to buffered log lines. Lines are added and taken under the
 * instance lock, and taking a file's lines removes them from the map.
 */
package app.report;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import app.api.ServerConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class LogStore {
    private static LogStore instance = null;
    private Retrofit retrofit;
    private HashMap<String, ArrayList<String>> pendingLogs;
    private Executor executor;

    private LogStore() {
        // A single worker thread makes every submitted task run sequentially.
        this.executor = Executors.newSingleThreadExecutor();
        this.retrofit = new Retrofit.Builder().baseUrl(ServerConfig.LOG).addConverterFactory(GsonConverterFactory.create()).build();
    }

    public Executor getExecutor() {
        return this.executor;
    }

    /**
     * The map is created on first use, and lines for an existing file are appended to its list in
     * order. Any exception during the add is caught and ignored.
     */
    protected synchronized void addLog(String filename, String logLine) {
        try {
            if(this.pendingLogs == null)
                this.pendingLogs = new HashMap<String, ArrayList<String>>();
            ArrayList<String> logs = this.pendingLogs.get(filename);
            if(logs == null)
                logs = new ArrayList<String>();
            logs.add(logLine);
            this.pendingLogs.put(filename, logs);
        } catch (Exception e) {
        }
    }

    /**
     * Removes and returns the list for a file name, and returns a new empty list, never null, when
     * the file or the map is absent. Example: after adding a and b under x, taking x returns [a,
     * b] and a second take returns [].
     */
    protected synchronized ArrayList<String> takeLogs(String filename) {
        try {
            ArrayList<String> logs;
            if(this.pendingLogs == null) {
                return new ArrayList<String>();
            }
            logs = this.pendingLogs.get(filename);
            this.pendingLogs.remove(filename);
            if(logs == null)
                logs = new ArrayList<String>();
            return logs;
        } catch (Exception e) {
            return new ArrayList<String>();
        }
    }

    /**
     * The first call builds the executor and the Retrofit client; later calls return that same
     * instance.
     */
    public static LogStore getInstance() {
        if(LogStore.instance == null)
            LogStore.instance = new LogStore();
        return LogStore.instance;
    }

    public Retrofit getRetrofit() {
        return this.retrofit;
    }
}
