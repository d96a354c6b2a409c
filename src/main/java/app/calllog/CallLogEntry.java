/*
 * Keeps call log records as database rows and converts them to and from CallLogModel objects,
 * storing the target user inside each row as a Gson JSON string. Each load runs a DAO query on
 * AsyncTask's thread pool, maps every row to a model and hands the list to a listener in
 * onPostExecute, which runs on the main thread. Saves use the same pool: each model is inserted or
 * updated by its id, and a DatabaseCallback fires once the whole batch is written. Rows whose user
 * JSON cannot be parsed are left out of loaded lists.
 */
package app.calllog;

import android.os.AsyncTask;

import com.beldetix.flom.call.models.CallLogModel;
import com.beldetix.flom.database.DatabaseManager;
import com.beldetix.flom.networking.models.UserModel;

import java.util.ArrayList;
import java.util.List;

import database.DatabaseCallback;
import com.google.gson.Gson;
import app.util.DebugLog;

public class CallLogEntry {

    /**
     * Common base for every task here, so each anonymous subclass produces an
     * ArrayList<CallLogModel>; the save task produces null.
     */
    private static abstract class QueryTask extends AsyncTask<Void, Void, ArrayList<CallLogModel>> {

    }

    public interface CallLogListener {
        void onLoaded(ArrayList<CallLogModel> callLogs);
    }

    /**
     * Row key: saveEntry looks rows up by this value to choose between insert and update.
     */
    public String callId;
    /**
     * Filled from targetUser._id on every save, alongside the full user JSON below;
     * loadCallLogsForUser passes a user id to the DAO's getByUserId.
     */
    public String targetUserId;
    public int callStatus;
    public int callType;
    public long callDuration;
    public long timeOfCall;
    public boolean isMeInitiator;
    public boolean isNewMissedCall;

    // Serialized target user
    public String targetUserJson;


    //Data Conversion
    public static void loadAllCallLogs(final CallLogListener callback) {
        new QueryTask() {

            // Runs on a pool thread, which keeps the DAO read and JSON parsing off the main
            // thread.
            protected ArrayList<CallLogModel> doInBackground(Void... params) {
                List<CallLogEntry> callLogEntries = DatabaseManager.getInstance()
                        .getCallLogDao()
                        .getAll();
                return toCallLogModels(callLogEntries);
            }

            // Runs on the main thread; a null listener just discards the result.
            protected void onPostExecute(ArrayList<CallLogModel> callLogModels) {
                if (callback != null) {
                    callback.onLoaded(callLogModels);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * Same flow as loadAllCallLogs, but the DAO query is narrowed by userModelId.
     */
    public static void loadCallLogsForUser(final String userModelId, final CallLogListener callback) {
        new QueryTask() {

            protected ArrayList<CallLogModel> doInBackground(Void... params) {
                List<CallLogEntry> callLogEntries = DatabaseManager.getInstance().getCallLogDao().getByUserId(userModelId);
                return toCallLogModels(callLogEntries);
            }

            protected void onPostExecute(ArrayList<CallLogModel> callLogModels) {
                if (callback != null) {
                    callback.onLoaded(callLogModels);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Creates one Gson for the whole batch. A null conversion is skipped, so 5 rows with one
     * unparsable user give 4 models; an empty input gives an empty list, not null.
     */
    private static ArrayList<CallLogModel> toCallLogModels(final List<CallLogEntry> callLogEntries) {
        final Gson jsonParser = new Gson();

        ArrayList<CallLogModel> callLogModels = new ArrayList<>();
        for (CallLogEntry callLogEntry : callLogEntries) {
            CallLogModel callLogModel = toCallLogModel(callLogEntry, jsonParser);
            if (callLogModel != null) {
                callLogModels.add(callLogModel);
            }
        }
        return callLogModels;
    }


    /**
     * Copies the columns field by field and parses the user JSON. Any exception is logged and
     * turns into null, which the caller drops.
     */
    private static CallLogModel toCallLogModel(CallLogEntry callLogEntry, Gson jsonParser) {
        CallLogModel callLogModel = new CallLogModel();

        try {
            callLogModel._id = callLogEntry.callId;
            callLogModel.isMeInitiator = callLogEntry.isMeInitiator;
            callLogModel.timeOfCall = callLogEntry.timeOfCall;
            callLogModel.callDuration = callLogEntry.callDuration;
            callLogModel.callStatus = callLogEntry.callStatus;
            callLogModel.callType = callLogEntry.callType;
            callLogModel.isNewMissedCall = callLogEntry.isNewMissedCall;
            callLogModel.targetUser = jsonParser.fromJson(callLogEntry.targetUserJson, UserModel.class);
            return callLogModel;
        } catch (Exception e) {
            DebugLog.logInfo("JSON_CONTACT_ERROR: " + e);
        }
        return null;
    }


    /**
     * Must run off the main thread because it reads and then writes through the DAO. An existing
     * row has every field overwritten except callId; a missing row is created with the model's
     * _id.
     */
    private static void saveEntry(CallLogModel callLogModel, Gson jsonParser) {

        boolean isNew = false;
        CallLogEntry callLogEntry = DatabaseManager.getInstance().getCallLogDao().getById(callLogModel._id);

        if (callLogEntry == null) {
            callLogEntry = new CallLogEntry();
            callLogEntry.callId = callLogModel._id;
            isNew = true;
        }

        callLogEntry.targetUserJson = jsonParser.toJson(callLogModel.targetUser);
        callLogEntry.callStatus = callLogModel.callStatus;
        callLogEntry.callType = callLogModel.callType;
        callLogEntry.callDuration = callLogModel.callDuration;
        callLogEntry.timeOfCall = callLogModel.timeOfCall;
        callLogEntry.isMeInitiator = callLogModel.isMeInitiator;
        callLogEntry.isNewMissedCall = callLogModel.isNewMissedCall;
        // Precondition: targetUser must be non-null, because this dereference throws otherwise,
        // and inside saveAll that exception escapes doInBackground.
        callLogEntry.targetUserId = callLogModel.targetUser._id;

        if (isNew) {
            DatabaseManager.getInstance().getCallLogDao().insert(callLogEntry);
        } else {
            DatabaseManager.getInstance().getCallLogDao().update(callLogEntry);
        }
    }

    /**
     * Wraps one model in a list so it takes the same background path as saveAll.
     */
    public static void saveAndNotify(final CallLogModel callLogModel, final DatabaseCallback callback) {
        List<CallLogModel> callLogModels = new ArrayList<>();
        callLogModels.add(callLogModel);
        saveAll(callLogModels, callback);
    }

    public static void saveAll(final List<CallLogModel> callLogModels, final DatabaseCallback callback) {
        new QueryTask() {

            protected ArrayList<CallLogModel> doInBackground(Void... params) {
                // One Gson is shared by every saveEntry call in the batch.
                final Gson jsonParser = new Gson();
                for (CallLogModel callLogModel : callLogModels) {
                    saveEntry(callLogModel, jsonParser);
                }
                return null;
            }

            // The argument is always null here, since doInBackground returns nothing; the callback
            // only signals that every model has been written.
            protected void onPostExecute(ArrayList<CallLogModel> callLogModels) {
                if (callback != null) {
                    callback.onDatabaseFinished();
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

}
