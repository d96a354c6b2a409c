/*
 * Keeps the app's Socket.IO connections and turns server events into local broadcasts, database
 * writes and listener callbacks. One Manager, set up for websocket transport with automatic
 * reconnection, backs two namespace sockets: /flom carries message, presence, room and call
 * events, and /signaling passes its events to a WebRtcListener. connectEnterpriseSocket builds the
 * manager if needed, opens /flom and registers its handlers. Each connect event then logs in, asks
 * the server for call status and starts a keepalive that repeats every 15 s while connected; its
 * round-trip time becomes the connection-quality value broadcast to the UI. Send methods emit only
 * when their socket exists, and the close methods do nothing while the session is in a call,
 * unless closeWebrtcSocket is forced.
 */
package app.socket;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import io.socket.client.Ack;
import io.socket.client.IO;
import io.socket.client.Manager;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Parcelable;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.beldetix.flom.FlomApplication;
import com.beldetix.flom.call.CallUtils;
import com.beldetix.flom.call.EmitCallJsonCreator;
import com.beldetix.flom.call.models.CallFailedModel;
import com.beldetix.flom.call.models.CallRequestModel;
import com.beldetix.flom.call.models.CallStateModel;
import com.beldetix.flom.chat.models.DeviceBlockedModelFromSocket;
import com.beldetix.flom.chat.models.Message;
import com.beldetix.flom.chat.models.SendTyping;
import com.beldetix.flom.chat.models.User;
import com.beldetix.flom.chat.socket.socket_models.OnlineStatus;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.networking.models.BaseSocketErrorModel;

import app.chat.messaging.FileDownloadManager;
import app.chat.messaging.MessageJsonBuilder;
import app.calllog.MessageRecord;
import app.calllog.RecentEntity;
import app.session.UserSession;
import app.util.DebugLog;

import database.DatabaseCallback;

import app.api.ServerConfig;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lazy singleton. The sockets, manager, listeners and keepalive handler live in the one instance
 * that getInstance returns, and the anonymous handlers below reach back into it through
 * getInstance or the enclosing instance.
 */
public class SocketService {
    /**
     * Receives chat callbacks from the /flom handlers. Every use is null-checked, so events that
     * arrive with no listener set are still saved and broadcast.
     */
    private ChatListener listener;
    /**
     * Set through setWebrtcListener and cleared again by closeWebrtcSocket, so a caller must set
     * it again after each close; the /signaling handlers skip their callbacks while it is null.
     */
    private WebRtcListener webrtcListener;
    /**
     * The /flom socket. It is null before the first connectEnterpriseSocket and after
     * closeEnterpriseSocket, and the public send methods check it before emitting.
     */
    private Socket enterpriseSocket;
    /**
     * The /signaling socket, taken from the same socketManager as the /flom socket.
     */
    private Socket webrtcSocket;
    /**
     * Shared connection manager for both namespaces. The connect methods create it only when it is
     * null, and clearSocketManager drops the reference so the next connect builds a fresh one.
     */
    private Manager socketManager;
    // The manager listeners connectEnterpriseSocket added last, so a later call removes only these.
    private Emitter.Listener managerReconnectListener;
    private Emitter.Listener managerErrorListener;
    private static SocketService instance;

    /**
     * Created on the first connect or createSocketManager with the no-argument constructor, which
     * binds it to the calling thread's Looper. If that throws, the error is caught and the field
     * stays null, and startKeepAlive then schedules nothing.
     */
    Handler handler;

    /**
     * The keepalive Runnable currently posted. It is kept so that startKeepAlive can remove the
     * previous chain before it posts a new one.
     */
    Runnable keepAliveTask;

    public void setWebrtcListener(WebRtcListener webrtcListener)
    {
        this.webrtcListener = webrtcListener;
    }

    /**
     * Called by createSocketManager when the configured server URI cannot be parsed.
     */
    protected void notifyListenerDisconnected()
    {
        if (listener != null)
        {
            listener.onDisconnect();
        }
    }

    /**
     * Removing the old task first leaves a single keepalive chain, even though this runs on every
     * connect event. The new task runs once at once and reposts itself every 15 s only while
     * isEnterpriseConnected is true. A disconnect therefore ends the chain until the next connect
     * handler calls this again.
     */
    public void startKeepAlive()
    {
        if (handler == null)
            return;

        handler.removeCallbacks(keepAliveTask);

        keepAliveTask = new Runnable() {
            @Override
            public void run() {
                if (isEnterpriseConnected()) {
                    JSONObject mModelAuth = new JSONObject();
                    try {
                        // Builds the keepalive payload. callRoomId comes from preferences and
                        // becomes an empty string when it is missing, so the key is always
                        // present. If getCurrentUser returned null, the field access would throw
                        // outside this catch, which only handles JSONException.
                        mModelAuth.put("userId", UserSession.getInstance().getCurrentUser()._id);
                        String callRoomId = FlomApplication.getPreferences().getString("current_active_room_call_id_19222");
                        mModelAuth.put("callRoomId", callRoomId == null? "" : callRoomId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Captured before the emit so that the ack can measure the round trip. For
                    // example, if the ack arrives 1400 ms later, diff is 1400. That value is
                    // stored in lastUpdate and broadcast as CONNECTION_QUALITY, and
                    // connectionQualityText returns good_connection, because 1400 is over 1000 but
                    // not over 2000.
                    final long startTime = System.currentTimeMillis();
                    sendEnterpriseEventWithAck("keepalive", mModelAuth, new Ack() {
                        @Override
                        public void call(Object... args) {
                            long time = System.currentTimeMillis();
                            long diff = time - startTime;
                            UserSession.getInstance().lastUpdate = diff;

                            LocalBroadcastManager.getInstance(FlomApplication.getAppContext()).sendBroadcast(new Intent("CONNECTION_QUALITY")
                                    .putExtra("CONNECTION_QUALITY", diff));

                            DebugLog.logWarning("Connection: " + connectionQualityText(diff) + " - " + diff + "ms");
                            app.log.DebugLog.logSocket("Connection: " + connectionQualityText(diff) + " - " + diff + "ms");
                        }
                    });
                    DebugLog.logError("KEEP ALIVE");
                    app.log.DebugLog.logSocket("KEEP ALIVE");
                    // Reposts whether or not the last ack has arrived, so on a slow link several
                    // keepalives can be waiting for an answer at once.
                    handler.postDelayed(keepAliveTask, 15000); //every 15s
                }
                else
                {
                    DebugLog.logError("KEEP ALIVE STOPPED");
                    app.log.DebugLog.logSocket("KEEP ALIVE STOPPED");
                }

            }
        };
        handler.post(keepAliveTask);
    }

    // keepalive round trip in ms; negative values mean an error
    public static int connectionQualityColor(long connectionQualityValue) {
        if (connectionQualityValue == 0) return Color.parseColor("#8800ff00");
        if (connectionQualityValue > 3000) return Color.parseColor("#88ff0000");
        if (connectionQualityValue > 2000) return Color.parseColor("#88ffA500");
        if (connectionQualityValue > 1000) return Color.parseColor("#88e9f542");
        if (connectionQualityValue < 0) return Color.parseColor("#88ff0000");
        return Color.parseColor("#8800ff00");
    }

    /**
     * Uses the same bands as connectionQualityColor but has no special case for 0, so 0 to 1000
     * all give great_connection. The error values -1 and -2 give connection_error.
     */
    public static String connectionQualityText(long connectionQualityValue) {
        if (connectionQualityValue > 3000) return FlomApplication.getAppContext().getString(R.string.poor_connection);     // POOR CONNECTION
        if (connectionQualityValue > 2000) return FlomApplication.getAppContext().getString(R.string.nommal_connection);    // NORMAL CONNECTION
        if (connectionQualityValue > 1000) return FlomApplication.getAppContext().getString(R.string.good_connection);      // GOOD CONNECTION
        if (connectionQualityValue < 0) return FlomApplication.getAppContext().getString(R.string.connection_error);     // NETWORK ERROR
        return FlomApplication.getAppContext().getString(R.string.great_connection);                                            // GREAT CONNECTION
    }

    /**
     * Only values over 3000 and negative values count as bad. For example, 2500 is not bad, even
     * though the text for it reports a normal connection.
     */
    public static boolean isConnectionBad(long connectionQualityValue) {
        if (connectionQualityValue > 3000) return true;//POOR CONNECTION
        if (connectionQualityValue < 0) return true;//NETWORK ERROR
        return false;
    }

    /**
     * Creates the instance on the first call. Every later call returns that same object, which
     * holds all the socket state.
     */
    public static SocketService getInstance()
    {
        if (instance == null)
        {
            instance = new SocketService();
        }
        return instance;
    }

    public void setListener(ChatListener listener) {
        this.listener = listener;
    }

    /**
     * Reconnects when there is no socket or the socket reports that it is not connected, and
     * leaves a connected socket alone. connectEnterpriseSocket itself tears down any stale socket
     * first.
     */
    public void checkEnterpriseReconnect(){
        DebugLog.logInfo("Check for enterprise socket reconnect");

        if (enterpriseSocket != null){
            if (enterpriseSocket.connected()){
                app.log.DebugLog.logSocket("Socket already connected");
            }
            else {
                connectEnterpriseSocket();
            }
        }
        else {
            connectEnterpriseSocket();
        }
    }

    /**
     * Does nothing while the session is in a call. Otherwise it tells the server disconnectSocket,
     * removes all /flom listeners, closes the socket and drops the manager reference, so the next
     * connect starts from a new manager.
     */
    public void closeEnterpriseSocket(){
        if (UserSession.getInstance().inCall)
            return;

        if (enterpriseSocket != null) {
            DebugLog.logInfo("Closing enterprise socket");
            app.log.DebugLog.logSocket("Closing enterprise socket");
            enterpriseSocket.emit("disconnectSocket");
            enterpriseSocket.off();
            enterpriseSocket.close();
            enterpriseSocket.disconnect();
            enterpriseSocket = null;
            clearSocketManager();
        }
    }

    /**
     * forceClose skips the in-call guard. The webrtcListener is cleared together with the socket.
     */
    public void closeWebrtcSocket(boolean forceClose){
        if (UserSession.getInstance().inCall && !forceClose)
            return;

        if (webrtcSocket != null) {
            DebugLog.logInfo("Closing web rtc socket");
            app.log.DebugLog.logSocket("Closing web rtc socket");
            webrtcSocket.off();
            webrtcSocket.disconnect();
            webrtcSocket.close();
            webrtcSocket = null;
            webrtcListener = null;
        }
    }

    /**
     * Runs when the call_status reply shows no call in progress. If the user is active, it
     * broadcasts NO_ACTIVE_CALLS and keeps the socket. Otherwise it closes the /flom socket, and
     * closeEnterpriseSocket still does nothing if inCall is set.
     */
    public void handleNoActiveCalls(){
        if (UserSession.getInstance().isUserActive(FlomApplication.getAppContext())){
            LocalBroadcastManager.getInstance(FlomApplication.getAppContext()).sendBroadcast(new Intent("NO_ACTIVE_CALLS"));
        }
        else {
            getInstance().closeEnterpriseSocket();
            getInstance().clearSocketManager();
        }
    }

    /**
     * Only drops the reference and does not close the manager; sockets already taken from it keep
     * running.
     */
    public void clearSocketManager(){
        socketManager = null;
    }

    /**
     * Always starts from a new /flom socket: it tears down any previous one, makes sure the
     * handler and manager exist, opens the namespace, then registers the event handlers.
     */
    public void connectEnterpriseSocket() {
        DebugLog.logInfo("Connecting to enterprise socket");

        // off() removes every listener on the old socket, so calling this method repeatedly does
        // not leave duplicate handlers on the namespace.
        if (enterpriseSocket != null) {
            enterpriseSocket.off();
            enterpriseSocket.disconnect();
            enterpriseSocket.close();
            enterpriseSocket = null;
        }

        try {
            if (handler == null)
                handler = new Handler();
        }
        catch (Exception e){
            e.printStackTrace();
        }

        // The manager is built only on the first call or after clearSocketManager; otherwise the
        // existing manager, and its connection, is reused.
        if (socketManager == null) {
            DebugLog.logInfo("Socket manager is null");
            app.log.DebugLog.logSocket("Init socket manager");
            createSocketManager();
        }

        app.log.DebugLog.logSocket("Socket connect to enterprise");
        // Both namespaces come from this one Manager, so /flom and /signaling share its underlying
        // connection.
        enterpriseSocket = socketManager.socket("/flom");
        enterpriseSocket.connect();


        // Runs on every connect, including automatic reconnects by the manager. It notifies the
        // listener, logs in with the auth JSON, queries call status and restarts the keepalive.
        enterpriseSocket.on("connect", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                JSONObject mModelAuth = MessageJsonBuilder.buildAuthJson();
                DebugLog.logError("CONNECTED TO ENTERPRISE SOCKET: " + mModelAuth);
                app.log.DebugLog.logSocket("CONNECTED TO ENTERPRISE SOCKET: " + mModelAuth);

                if (listener != null)
                    listener.onConnect();

                // The login ack reads undeliveredCount and broadcasts GET_ALL_UNDELIVERED_MESSAGES
                // only when the count is positive. For example, {"undeliveredCount":"3"} gives
                // COUNT 3. A missing key, a non-numeric value or a non-JSONObject argument is
                // caught and ignored.
                SocketService.getInstance().sendEnterpriseEventWithAck("login", mModelAuth, new Ack() {
                    @Override
                    public void call(Object... args) {
                        if (args.length >  0){
                            try {
                                int count = Integer.parseInt(((JSONObject)args[0]).getString("undeliveredCount"));
                                if (count > 0) {
                                    LocalBroadcastManager.getInstance(FlomApplication.getAppContext()).sendBroadcast(new Intent("GET_ALL_UNDELIVERED_MESSAGES")
                                            .putExtra("COUNT", count));
                                }
                            }
                            catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }
                });


                JSONObject mModelStatus = EmitCallJsonCreator.createEmitWithUserIdMessage(UserSession.getUserId());
                // The call_status ack chooses what to do from callStatus.callStatus. A null status
                // returns without closing anything. 1000 starts an incoming call unless the caller
                // is the current user; from the current user it does nothing. 1001 does the same
                // only when not in a call. 1004 broadcasts CALL_RECONNECTING. 1003, and 1001 while
                // in a call, are only logged. Any other value, a parse exception or an empty reply
                // calls handleNoActiveCalls.
                SocketService.getInstance().sendEnterpriseEventWithAck("call_status", mModelStatus, new Ack() {
                    @Override
                    public void call(Object... args) {
                        DebugLog.logError("CALL STATE ACK");

                        if (args.length > 0) {
                            DebugLog.logError("CALL STATE: " + args[0].toString());
                            try {
                                CallStateModel callStateModel = new Gson().fromJson(args[0].toString(), CallStateModel.class);
                                if (callStateModel.callStatus == null)
                                    return; // no calls, don't close socket

                                if (callStateModel.callStatus.callStatus == 1000) {
                                    if (!UserSession.isCurrentUserId(callStateModel.callStatus.callerUserId)) {
                                        CallUtils.startIncomingCallFromSocket(callStateModel);
                                    }
                                } else if (callStateModel.callStatus.callStatus == 1001 && !UserSession.getInstance().inCall) {
                                    if (!UserSession.isCurrentUserId(callStateModel.callStatus.callerUserId))
                                        CallUtils.startIncomingCallFromSocket(callStateModel);
                                } else {
                                    if (callStateModel.callStatus.callStatus == 1004) {
                                        LocalBroadcastManager.getInstance(FlomApplication.getAppContext()).sendBroadcast(new Intent("CALL_RECONNECTING")
                                                .putExtra("CALL_STATUS", callStateModel.callStatus)
                                                .putExtra("USER", (Parcelable) callStateModel.otherUser));
                                    } else if (callStateModel.callStatus.callStatus != 1003 &&
                                            callStateModel.callStatus.callStatus != 1001) {
                                        app.log.DebugLog.logSocket("CALL_STATUS NO CALLS - else");
                                        handleNoActiveCalls();
                                    } else {
                                        app.log.DebugLog.appendCallLogDebug("CALL_STATUS CONNECTED OR RINGING");
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                app.log.DebugLog.logSocket("CALL_STATUS NO CALLS - catch: " + e);
                                handleNoActiveCalls();
                            }
                        } else {
                            handleNoActiveCalls();
                            app.log.DebugLog.logSocket("CALL_STATUS NO CALLS - else no args");
                            DebugLog.logError("CALL STATE no args");
                        }
                    }
                });

                startKeepAlive();
            }
        });
        // These listeners sit on the shared manager and not on the namespace socket, so the
        // enterpriseSocket.off() calls do not remove them. Removing the saved pair here stops them
        // from piling up across repeated connects.
        if (managerReconnectListener != null) enterpriseSocket.io().off("reconnect", managerReconnectListener);
        if (managerErrorListener != null) enterpriseSocket.io().off("error", managerErrorListener);
        enterpriseSocket.io().on("reconnect", managerReconnectListener = new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                app.log.DebugLog.logSocket("RECONNECT ENTERPRISE SOCKET");
            }
        });
        // Manager errors set lastUpdate to -1 and broadcast it, so the UI shows connection_error.
        // args[0] is cast to Exception for logging and for recording in Crashlytics, and a failed
        // cast or a missing user is caught.
        enterpriseSocket.io().on("error", managerErrorListener = new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                DebugLog.logError("EVENT ERROR");
                UserSession.getInstance().lastUpdate = -1;

                LocalBroadcastManager.getInstance(FlomApplication.getAppContext()).sendBroadcast(new Intent("CONNECTION_QUALITY")
                        .putExtra("CONNECTION_QUALITY", UserSession.getInstance().lastUpdate));

                try {
                    String msg = "";
                    if (((Exception) args[0]).getCause() != null)
                        msg = ((Exception) args[0]).getCause().getMessage();

                    String phone = UserSession.getInstance().getCurrentUser().phoneNumber;

                    FirebaseCrashlytics.getInstance().log("Phone number:"+ phone + "Socket event error " + msg);
                    FirebaseCrashlytics.getInstance().recordException((Exception) args[0]);

                    app.log.DebugLog.logSocket("EVENT ERROR1: " + ((Exception) args[0]).getLocalizedMessage() );
                    app.log.DebugLog.logSocket("EVENT ERROR2: " + msg);
                }
                catch (Exception e){
                    e.printStackTrace();

                    app.log.DebugLog.logSocket("EVENT ERROR");
                }
            }
        });
        // Same steps as the manager error listener, but it sets -2, so both error paths count as
        // bad in isConnectionBad and show connection_error.
        enterpriseSocket.on("connect_error", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                DebugLog.logError("EVENT CONNECT ERROR");
                UserSession.getInstance().lastUpdate = -2;
                LocalBroadcastManager.getInstance(FlomApplication.getAppContext()).sendBroadcast(new Intent("CONNECTION_QUALITY")
                        .putExtra("CONNECTION_QUALITY", UserSession.getInstance().lastUpdate));

                try {
                    String msg = "";
                    if (((Exception) args[0]).getCause() != null)
                        msg = ((Exception) args[0]).getCause().getMessage();

                    String phone = UserSession.getInstance().getCurrentUser().phoneNumber;
                    FirebaseCrashlytics.getInstance().log("Phone number:"+ phone + "Socket event connect error: " + msg);
                    FirebaseCrashlytics.getInstance().recordException((Exception) args[0]);

                    app.log.DebugLog.logSocket("EVENT CONNECT ERROR: " + msg );
                }
                catch (Exception e){
                    e.printStackTrace();

                    app.log.DebugLog.logSocket("EVENT CONNECT ERROR");
                }
            }
        });
        // Only logs. The keepalive notices the disconnect at its next run through
        // isEnterpriseConnected and stops.
        enterpriseSocket.on("disconnect", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                app.log.DebugLog.logSocket("EVENT DISCONNECT");
            }
        });
        // Parses the message and always saves it through MessageRecord. It updates the recent list
        // selectively, calls the listener, broadcasts an in-app notification, acknowledges
        // delivery for other users' messages and hands file types to the download manager. If
        // parsing or any step throws, all later steps are skipped and the exception is only
        // printed.
        enterpriseSocket.on("newmessage", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                String data = args[0].toString();
                try {
                    Gson js = new Gson();
                    try {
                        Message message = js.fromJson(data, Message.class);
                        MessageRecord.saveMessage(message, null);

                        // call log statuses of other users' messages that go to the recent list
                        List<Integer> usedStatuses = Arrays.asList(3, 6, 8);
                        // Messages from other users reach the recent list when they have no
                        // call-log data, or when their call-log status is 3, 6 or 8. The current
                        // user's own messages reach it only when attributes.transaction is set.
                        // Because && binds tighter than ||, the else-if reads as (other user
                        // without call-log data) or (own message with a transaction). For example,
                        // an own plain message without a transaction is not written.
                        if (!UserSession.isCurrentUserId(message.userID) && message.attributes != null && message.attributes.callLogData != null && usedStatuses.contains(message.attributes.callLogData.callStatus)) {
                            saveMessageToDb(message);
                        } else if (!UserSession.isCurrentUserId(message.userID) && (message.attributes == null || message.attributes.callLogData == null) ||
                                    UserSession.isCurrentUserId(message.userID) && message.attributes != null && message.attributes.transaction != null) {
                                saveMessageToDb(message);
                            }


                        if (listener != null)
                            listener.onMessageReceived(message);

                        Intent intent = new Intent("NEW_MESSAGE_IN_APP_NOTIFICATION");
                        intent.putExtra("NEW_MESSAGE_NOTIFICATION", message);
                        LocalBroadcastManager.getInstance(FlomApplication.getAppContext()).sendBroadcast(intent);

                        if (UserSession.getInstance().isNotificationEnabled()) { // deliver only in app
                            if (!message.getUser()._id.equals(UserSession.getInstance().getCurrentUser()._id))
                                deliverMessage(message);
                        }

                        // pass file messages to the download manager
                        if (message.type == 2 ||
                                message.type == 101 ||
                                message.type == 103 ||
                                message.type == 102) {
                            FileDownloadManager.getInstance().onNewMessage(message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Replies pingok only when notifications are enabled, the user is active, or a call is in
        // progress. Otherwise it marks the session as in the background and closes the socket. The
        // in-call branch comes before the close, so the in-call guard inside closeEnterpriseSocket
        // is never what keeps the socket open here.
        enterpriseSocket.on("ping", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                DebugLog.logWarning("PING");
                app.log.DebugLog.logSocket("PING");

                if (UserSession.getInstance().isNotificationEnabled()){ // user is in app
                    DebugLog.logWarning("ACTIVE IN BASE ACTIVITY");
                    app.log.DebugLog.logSocket("ACTIVE IN BASE ACTIVITY");

                    sendPong();
                }
                else if (UserSession.getInstance().isUserActive(FlomApplication.getAppContext())){
                    DebugLog.logWarning("APP IS IN FOREGROUND");
                    app.log.DebugLog.logSocket("APP IS IN FOREGROUND");

                    sendPong();
                }
                else if (UserSession.getInstance().inCall){
                    DebugLog.logWarning("APP IS IN CALL");
                    app.log.DebugLog.logSocket("APP IS IN CALL");

                    sendPong();
                }
                else { // user is completely out of app
                    DebugLog.logWarning("APP IS IN BACKGROUND");
                    app.log.DebugLog.logSocket("APP IS IN BACKGROUND");

                    UserSession.getInstance().inBackground = true;
                    closeEnterpriseSocket();
                    clearSocketManager();
                }

            }
        });

        // Parses the payload with Gson and relays it as INCOMING_CALL. There is no try block here,
        // so a malformed payload throws out of the listener and nothing is broadcast.
        enterpriseSocket.on("call_request", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                String data = args[0].toString();
                app.log.DebugLog.logSocket("REQUEST: " + data);

                CallRequestModel callRequestModel = new Gson().fromJson(data, CallRequestModel.class);
                LocalBroadcastManager.getInstance(FlomApplication.getAppContext()).sendBroadcast(new Intent("INCOMING_CALL")
                        .putExtra("DATA", callRequestModel));
            }
        });
        // call_received, call_close, call_reject_mine, call_answer_mine and call_answer all ignore
        // any payload and only relay the event as a broadcast without extras.
        enterpriseSocket.on("call_received", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                LocalBroadcastManager.getInstance(FlomApplication.getAppContext()).sendBroadcast(new Intent("CALL_CALLEE_RECEIVED_CALL"));
            }
        });
        enterpriseSocket.on("call_failed", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                String data = args[0].toString();

                CallFailedModel callFailedModel = new Gson().fromJson(data, CallFailedModel.class);
                LocalBroadcastManager.getInstance(FlomApplication.getAppContext()).sendBroadcast(new Intent("CALL_FAILED")
                        .putExtra("DATA", callFailedModel));
            }
        });
        // Keys that are missing leave their value as an empty string, and a value already read is
        // kept. For example, {"callRoomId":"r1"} broadcasts ROOM_ID "r1" with OTHER_USER_ID "".
        enterpriseSocket.on("call_cancel", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                String data = args[0].toString();

                String roomId = "", userId = "";
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    roomId = jsonObject.getString("callRoomId");
                    userId = jsonObject.getString("userId");
                }
                catch (Exception e){
                }
                LocalBroadcastManager.getInstance(FlomApplication.getAppContext()).sendBroadcast(new Intent("CALL_CANCEL")
                        .putExtra("ROOM_ID", roomId)
                        .putExtra("OTHER_USER_ID", userId));
            }
        });
        enterpriseSocket.on("call_close", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                LocalBroadcastManager.getInstance(FlomApplication.getAppContext()).sendBroadcast(new Intent("CALL_CLOSE"));
            }
        });
        enterpriseSocket.on("call_reject_mine", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                LocalBroadcastManager.getInstance(FlomApplication.getAppContext()).sendBroadcast(new Intent("CALL_REJECT_MINE"));
            }
        });
        enterpriseSocket.on("call_answer_mine", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                LocalBroadcastManager.getInstance(FlomApplication.getAppContext()).sendBroadcast(new Intent("CALL_ANSWER_MINE"));
            }
        });
        enterpriseSocket.on("call_answer", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                LocalBroadcastManager.getInstance(FlomApplication.getAppContext()).sendBroadcast(new Intent("CALL_ANSWER"));
            }
        });

        // Relays only the UUID field of the payload. A parse failure here is not caught.
        enterpriseSocket.on("device_blocked", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                String data = args[0].toString();
                DeviceBlockedModelFromSocket deviceBlockedModelFromSocket = new Gson().fromJson(data, DeviceBlockedModelFromSocket.class);
                LocalBroadcastManager.getInstance(FlomApplication.getAppContext()).sendBroadcast(new Intent("DEVICE_BLOCKED")
                        .putExtra("UUID", deviceBlockedModelFromSocket.UUID));
            }
        });

        // The broadcast is sent even when parsing fails, carrying whatever ids were collected by
        // then. For example, {"groupIds":["a","b"]} gives the list [a, b], and a payload without
        // groupIds gives an empty list.
        enterpriseSocket.on("delete_group", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                String data = args[0].toString();
                ArrayList<String> groupArray = new ArrayList<>();
                try {
                    JSONArray group = new JSONObject(data).getJSONArray("groupIds");
                    for (int i = 0; i < group.length(); i++)
                        groupArray.add(group.getString(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                LocalBroadcastManager.getInstance(FlomApplication.getAppContext()).sendBroadcast(new Intent("REMOVED_FROM_GROUP")
                        .putStringArrayListExtra("GROUP", groupArray));
            }
        });

        // Reads conversation._id. On malformed JSON it still broadcasts, with an empty ROOM_ID.
        enterpriseSocket.on("delete_room", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                String data = args[0].toString();
                String roomId = "";
                try {
                    roomId = new JSONObject(data).getJSONObject("conversation").getString("_id");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                LocalBroadcastManager.getInstance(FlomApplication.getAppContext()).sendBroadcast(new Intent("REMOVED_FROM_ROOM")
                        .putExtra("ROOM_ID", roomId));
            }
        });

        enterpriseSocket.on("new_room", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                LocalBroadcastManager.getInstance(FlomApplication.getAppContext()).sendBroadcast(new Intent("NEW_ROOM"));
            }
        });

        // This first socketerror handler logs the error and broadcasts NO_PERMISSION_SOCKET_ERROR
        // only for code 4000067.
        enterpriseSocket.on("socketerror", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                String data = args[0].toString();
                Gson js = new Gson();
                try {
                    BaseSocketErrorModel error = js.fromJson(data, BaseSocketErrorModel.class);
                    FirebaseCrashlytics.getInstance().log("Socket error internal" + error.toString());
                    app.log.DebugLog.logSocket("Socket error internal" + error.toString());

                    if (error.code == 4000067)
                        LocalBroadcastManager.getInstance(FlomApplication.getAppContext()).sendBroadcast(new Intent("NO_PERMISSION_SOCKET_ERROR"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Passes the raw event arguments to the listener unparsed; nothing is broadcast.
        enterpriseSocket.on("newUser", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                if (listener != null)
                    listener.dispatch(args);

            }
        });

        enterpriseSocket.on("userLeft", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                String data = args[0].toString();
                Gson js = new Gson();
                try {
                    User user = js.fromJson(data, User.class);
                    if (listener != null)
                        listener.onUserUpdated(user);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        enterpriseSocket.on("typing", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                String data = args[0].toString();
                Gson js = new Gson();
                try {
                    SendTyping t = js.fromJson(data, SendTyping.class);
                    if (listener != null)
                        listener.onTyping(t);

                    Intent intent = new Intent("TYPING_RECEIVED");
                    intent.putExtra("typing", t);
                    LocalBroadcastManager.getInstance(FlomApplication.getAppContext()).sendBroadcast(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // The TypeToken keeps the generic element type so Gson builds Message objects, not maps.
        // Receipts on recent entries and the saved messages are updated before MESSAGE_UPDATED is
        // broadcast, but whether those writes have finished by then depends on RecentEntity and
        // MessageRecord.
        enterpriseSocket.on("updatemessages", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                String data = args[0].toString();
                Gson js = new Gson();
                try {
                    ArrayList<Message> message = js.fromJson(data, new TypeToken<ArrayList<Message>>() {}.getType());
                    if (listener != null)
                        listener.onMessagesLoaded(message);

                    Intent intent = new Intent("MESSAGE_UPDATED");
                    intent.putParcelableArrayListExtra("MESSAGE", message);
                    RecentEntity.updateReceipts(message, null);
                    MessageRecord.saveMessages(message, null);
                    LocalBroadcastManager.getInstance(FlomApplication.getAppContext()).sendBroadcast(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        enterpriseSocket.on("onlineStatus", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                String data = args[0].toString();
                Gson js = new Gson();
                try {
                    OnlineStatus onlineStatus = js.fromJson(data, OnlineStatus.class);
                    if (listener != null)
                        listener.onStatusChanged(onlineStatus);
                    Intent intent = new Intent("ONLINE_STATUS_RECEIVED");
                    intent.putExtra("ONLINE_STATUS", onlineStatus);
                    LocalBroadcastManager.getInstance(FlomApplication.getAppContext()).sendBroadcast(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // A second socketerror handler. The emitter runs both, so after the one above has logged,
        // this one passes the error code to onUnreadCountChanged.
        enterpriseSocket.on("socketerror", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                String data = args[0].toString();
                Gson js = new Gson();
                try {
                    BaseSocketErrorModel error = js.fromJson(data, BaseSocketErrorModel.class);
                    if (listener != null)
                        listener.onUnreadCountChanged(error.code);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Mirrors connectEnterpriseSocket for /signaling. It tears down the old socket, reuses or
     * creates the shared manager, and forwards connect, message, stunservers and turnservers to
     * webrtcListener. remove and joined are only logged.
     */
    public void connectWebrtcSocket(){
        DebugLog.logInfo("Connecting to webrtc socket");

        if (webrtcSocket != null) {
            webrtcSocket.off();
            webrtcSocket.disconnect();
            webrtcSocket.close();
            webrtcSocket = null;
        }

        if (socketManager == null) {
            DebugLog.logInfo("Socket manager is null");
            createSocketManager();
        }

        webrtcSocket = socketManager.socket("/signaling");
        webrtcSocket.connect();

        webrtcSocket.on("connect", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                DebugLog.logError("CONNECTED TO WEBRTC SOCKET");

                if (webrtcListener != null)
                    webrtcListener.onConnect();
            }
        });
        webrtcSocket.on("message", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                String msg = args[0].toString();
                DebugLog.logError("MESSAGE: " + msg);

                if (webrtcListener != null)
                    webrtcListener.onMessage(msg);
            }
        });
        webrtcSocket.on("stunservers", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                String msg = args[0].toString();
                DebugLog.logError("STUN: " + msg);

                if (webrtcListener != null)
                    webrtcListener.onStun(msg);
            }
        });
        webrtcSocket.on("turnservers", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                String msg = args[0].toString();
                DebugLog.logError("TURN: " + msg);

                if (webrtcListener != null)
                    webrtcListener.onTurn(msg);
            }
        });
        webrtcSocket.on("remove", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                String msg = args[0].toString();
                DebugLog.logError("remove: " + msg);

            }
        });
        webrtcSocket.on("joined", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                String msg = args[0].toString();
                DebugLog.logError("JOINED: " + msg);

            }
        });
    }

    /**
     * Adds the Android id as UUID into the caller's JSONObject, so the caller's object is changed.
     * When no socket exists the event is dropped without error, although TRY TO SEND is still
     * logged.
     */
    public void sendEnterpriseEvent(String event, JSONObject json) {
        try {
            json.put("UUID", UserSession.getAndroidId(FlomApplication.getAppContext()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (enterpriseSocket != null)
            enterpriseSocket.emit(event, json);

        DebugLog.logError("TRY TO SEND: " + event+ " :: " + json);
    }

    /**
     * Same as sendEnterpriseEvent, but with an ack. When no socket exists nothing is sent and the
     * ack never runs.
     */
    public void sendEnterpriseEventWithAck(String event, JSONObject json, Ack socketEventListener) {
        try {
            json.put("UUID", UserSession.getAndroidId(FlomApplication.getAppContext()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (enterpriseSocket != null)
            enterpriseSocket.emit(event, json, socketEventListener);

        DebugLog.logError("TRY TO SEND: " + event+ " :: " + json);
    }

    /**
     * The payload is a plain string, so no UUID is added; the caller must include anything the
     * server needs.
     */
    public void sendEnterpriseStringEventWithAck(String event, String json, Ack socketEventListener) {
        if (enterpriseSocket != null) {
            DebugLog.logWarning("MESSAGE: "+event+" - "+json);
            enterpriseSocket.emit(event, json, socketEventListener);
        }
    }

    /**
     * The /signaling send methods emit as given, without adding a UUID, and drop the event when
     * the socket is null.
     */
    public void sendWebrtcEvent(String event) {
        if (webrtcSocket != null) {
            DebugLog.logWarning("MESSAGE: "+event);
            webrtcSocket.emit(event);
        }
    }

    public void sendWebrtcEventWithPayload(String event, JSONObject json) {
        if (webrtcSocket != null) {
            DebugLog.logWarning("MESSAGE: "+event+" - "+json.toString());
            webrtcSocket.emit(event, json);
        }
    }

    public void sendWebrtcStringEventWithAck(String event, String json, Ack socketEventListener) {
        if (webrtcSocket != null) {
            DebugLog.logWarning("MESSAGE: "+event+" - "+json);
            webrtcSocket.emit(event, json, socketEventListener);
        }
    }

    /**
     * Replaces any existing manager reference without closing the old manager. The websocket-only
     * transport means there is no long-polling fallback. On a malformed URI the manager stays null
     * and the listener is told it is disconnected.
     */
    public void createSocketManager()
    {
        if (socketManager != null)
        {
            socketManager = null;
        }
        try {
            if (handler == null)
                handler = new Handler();
        }
        catch (Exception e){
            e.printStackTrace();
        }

        try {
            IO.Options socketOptions = new IO.Options();
            socketOptions.forceNew = true;
            socketOptions.reconnection = true;
            socketOptions.transports = new String[]{"websocket"};

            socketManager = new Manager(new URI(ServerConfig.SOCKET), socketOptions);
        } catch (URISyntaxException e) {
            e.printStackTrace();
            Log.d("LOG", "EXCEPTION ERROR: "+e);
            notifyListenerDisconnected();
        }
    }

    /**
     * Returns false when no socket exists, otherwise the result of connected(). The keepalive calls this,
     * so a log line is written every 15 s.
     */
    public boolean isEnterpriseConnected() {
        if (enterpriseSocket == null)
            return false;

        app.log.DebugLog.logSocket("enterprise socket connected: " + enterpriseSocket.connected());
        return enterpriseSocket.connected();
    }


    /**
     * Builds its payload and emits directly instead of going through sendEnterpriseEvent, so it
     * adds the UUID itself together with the session key.
     */
    private void sendPong() {
        JSONObject mModelAuth = new JSONObject();
        try {
            mModelAuth.put("userId", UserSession.getInstance().getCurrentUser()._id);
            mModelAuth.put("processId", UserSession.getInstance().getSessionKey());
            mModelAuth.put("UUID", UserSession.getAndroidId(FlomApplication.getAppContext()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DebugLog.logWarning("SEND PONG OK: " +  mModelAuth);
        enterpriseSocket.emit("pingok", mModelAuth);
    }

    /**
     * Sends login without an ack, so, unlike the connect handler, it neither reads the undelivered
     * count nor queries call status.
     */
    public void reLoginEnterprise() {
        JSONObject mModelAuth = MessageJsonBuilder.buildAuthJson();
        DebugLog.logError("RE LOGIN TO ENTERPRISE SOCKET: " +  mModelAuth);
        SocketService.getInstance().sendEnterpriseEvent("login", mModelAuth);
    }

    /**
     * Reports this message as delivered to the current user, with the message id and the current
     * user's id.
     */
    protected void deliverMessage(Message message) {
        JSONObject json = MessageJsonBuilder.buildMessageUserJson(message._id, UserSession.getInstance().getCurrentUser()._id);
        SocketService.getInstance().sendEnterpriseEvent("deliverMessage", json);
    }

    /**
     * Updates the recent entry for the message and broadcasts REFRESH_RECENT_FROM_DB only after
     * the database callback reports that it has finished.
     */
    private void saveMessageToDb(Message message){
        RecentEntity.updateRecentWithMessage(message, 1, new DatabaseCallback(){
            @Override
            public void onDatabaseFinished() {
                LocalBroadcastManager.getInstance(FlomApplication.getAppContext()).sendBroadcast(new Intent("REFRESH_RECENT_FROM_DB"));
            }
        });
    }
}
