/*
 * Runs one voice or video call as an Android service that an activity binds to and drives. setData
 * builds the peer connection client, starts ringing or vibration and emits the socket request or
 * received event. Answering, locally through sendAcceptCall or remotely through the CALL_ANSWER
 * broadcast, runs startCall. startCall opens the signaling manager, whose callbacks (offer
 * request, offer, answer, ICE messages) feed onSocketConnected and PeerConnectionClient; their
 * events send local SDP and candidates back through the manager. Local broadcasts, phone-state
 * changes and three main-thread timers end, hold or resume the call. Teardown goes through
 * disconnect and finishCall, which reset UserSession, stop sounds, stop the service and notify the
 * bound listener.
 */
package com.beldetix.flom.call;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import app.session.UserSession;

import com.beldetix.flom.FlomApplication;
import com.beldetix.flom.call.custom.VideoCapturerCustom;
import com.beldetix.flom.call.models.CallFailedModel;
import com.beldetix.flom.call.models.CallStateModel;
import com.beldetix.flom.call.models.CallStatusModel;
import com.beldetix.flom.home.HomeActivity;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.networking.models.UserModel;
import com.beldetix.flom.notifications.firebase.NotificationChannelConfiguration;
import com.beldetix.flom.notifications.firebase.NotificationConfiguration;
import com.beldetix.flom.settings.DebugSettingsActivity;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.log.DebugLog;
import app.socket.SocketService;
import app.util.AppUtils;
import app.util.SoundPlayer;
import notifications.NotificationHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;
import org.webrtc.Camera1Enumerator;
import org.webrtc.Camera2Enumerator;
import org.webrtc.CameraEnumerationAndroid.CaptureFormat;
import org.webrtc.CameraEnumerator;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.Logging;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnection.IceServer;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SessionDescription;
import org.webrtc.StatsReport;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoFrame;
import org.webrtc.VideoSink;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;

/**
 * One object receives the peer connection events, the signaling events and the manager's messages,
 * so all call state lives in the fields below and each callback reads and updates it directly.
 */
public class CallService extends Service implements PeerConnectionClient.PeerConnectionEvents,
    AppRTCClient.SignalingEvents, WebRtcFlomManager.WebRtcListener {

  /**
   * Blink timing in milliseconds for the LED of the missed-call notification built in
   * setMissedCallNotification.
   */
  public static final int LED_ON_MS = 2000;
  public static final int LED_OFF_MS = 5000;
  private static final String TAG = "CallRTCClient";

  /**
   * Armed in setData only for outgoing calls. Answer, busy, offline, reject and cancel remove it;
   * otherwise callTimeoutWithDialog cancels the call after 40 s.
   */
  private static final int CALL_OUTGOING_TIMEOUT = 40000;
  /**
   * Armed by sendAcceptCall. Any received offer or answer and every local description remove it;
   * otherwise sdpDidntReceive ends the call after 5 s.
   */
  private static final int SDP_RECEIVE_TIMEOUT = 5000;
  /**
   * Armed by setReconnectingState; callConnected removes it when the connection comes back,
   * otherwise reconnectTimeout ends the call after 60 s.
   */
  private static final int RECONNECTING_TIMEOUT = 60000;

  /**
   * Requested capture size and frame rate passed to PeerConnectionParameters;
   * checkForSupportedFormat may overwrite the width and height in those parameters when the camera
   * lacks this exact format.
   */
  private static final int VIDEO_WIDTH = 480;
  private static final int VIDEO_HEIGHT = 320;
  private static final int VIDEO_FPS = 8;

  public boolean isVideo;
  public boolean isIncoming;
  /**
   * Set only by callAnswer, when the remote side accepts this device's outgoing call; onCallEnd
   * and the uncaught-exception handler use it to choose call_close over call_cancel.
   */
  public boolean isCallAnswered = false;
  private boolean autoAnswer;
  /**
   * True between onStart and onStop; disconnect also clears it. disconnectWithErrorMessage reads
   * it to choose between showing a dialog and disconnecting at once.
   */
  public boolean activityRunning;
  /**
   * Latch set by the first reportError, so later errors are ignored; disconnect then sends
   * call_close and reports RESULT_CANCELED.
   */
  private boolean isError;
  /**
   * Handler on a dedicated HandlerThread created in onCreate; onDestroy clears its queue and quits
   * the looper.
   */
  private Handler mServiceHandler;

  /**
   * timeOfCallCreated is stamped in setData. timeOfCallConnected stays 0 until the first connect,
   * so onCameraSwitch treats a positive value as "call connected".
   */
  public long timeOfCallCreated;
  public long timeOfCallConnected;
  public CallServiceEvents listener;
  public UserModel userModel;

  private PeerConnectionClient.PeerConnectionParameters peerConnectionParameters;
  private VideoCapturerCustom localVideoCapturer;
  private VideoSource localVideoSource;
  private PeerConnectionFactory localPeerConnectionFactory;
  private SurfaceTextureHelper localSurfaceTextureHelper;
  private Thread.UncaughtExceptionHandler previousUncaughtExceptionHandler;

  /**
   * Replaced in startCall by a fresh instance with this service as listener and the room
   * connected; calls made before startCall go to this first instance.
   */
  private WebRtcFlomManager manager = new WebRtcFlomManager();
  /**
   * The remote proxy sits in remoteRenderers and the local proxy is handed to
   * createPeerConnection. The UI attaches real sinks through onSetMirror, and disconnect nulls
   * both targets.
   */
  private final ProxyVideoSink remoteProxyRenderer = new ProxyVideoSink();
  private final ProxyVideoSink localProxyRenderer = new ProxyVideoSink();
  private PeerConnectionClient peerConnectionClient = null;
  private AppRTCAudioManager audioManager = null;
  private final List<VideoSink> remoteRenderers = new ArrayList<>();
  private AppRTCClient.SignalingParameters signalingParameters;
  private boolean iceConnectingFailed = false;

  /**
   * Set by onIceConnected and never cleared here. It decides between success and rejected/cancel
   * call records and between RESULT_OK and RESULT_CANCELED.
   */
  public boolean iceConnected;
  /**
   * True from onDisconnected until the next callConnected, so a second connect counts as a
   * reconnect and leaves timeOfCallConnected unchanged.
   */
  private boolean isReconnectingState = false;
  /**
   * Stamped in startCall. Records saved before a call is answered therefore pass 0 as the start
   * time.
   */
  private long callStartedTimeMs = 0;

  private VideoSink localVideoRenderer;
  private VideoTrack localVideoTrack;

  /**
   * Each flag lets only the first offer or answer through; duplicates from the socket are dropped
   * after they clear the SDP timer.
   */
  private boolean offerSdpAlreadyReceived = false;
  private boolean answerSdpAlreadyReceived = false;

  private boolean isLocalVideoMuted;
  private boolean isLocalAudioMuted;
  private boolean isRemoteAudioMuted = false;
  private boolean isRemoteVideoMuted = false;
  /**
   * Flipped on each camera switch before the call connects. callConnected switches the call
   * capturer once when an odd number of presses left it true, because the preview capturer that
   * followed the presses is disposed by then.
   */
  private boolean switchCameraOnCallConnencted = false;

  public boolean isSwappedFeeds;

  /**
   * Each no-argument Handler binds to the looper of the thread that builds the service, the main
   * thread, so the three timeout runnables run on the main thread.
   */
  Handler handlerForSDPReceiver = new Handler();
  Runnable runnableForSDPReceiver = new Runnable() {
    @Override
    public void run() {
      sdpDidntReceive();
    }
  };

  Handler handlerForCallingTimeout = new Handler();
  Runnable runnableForCallOutgoingTimeout = new Runnable() {
    @Override
    public void run() {
      callTimeoutWithDialog();
    }
  };

  Handler handlerForReconnectingTimeout = new Handler();
  Runnable runnableForReconnectingTimeout = new Runnable() {
    @Override
    public void run() {
      reconnectTimeout();
    }
  };

  private MediaPlayer mediaPlayer;
  private Vibrator mVibrator;
  private NotificationChannelConfiguration callNotificationConfiguration;

  private final IBinder mBinder = new LocalBinder();

  private boolean isRunning = false;

  public String roomId;

  public String serverName;

  /**
   * Bridges cellular phone-state changes to the call: an active phone call holds this call, and
   * returning to no call resumes it.
   */
  private PhoneCallReceiver phoneCallReceiver = new PhoneCallReceiver(new PhoneCallReceiver.OnCallReceiveListener() {
    @Override
    public void onChangeStateActiveCall() {
      holdCall();
    }

    @Override
    public void onChangeStateNoCall() {
      resumeCall();
    }
  });

  //Listener for call failed
  private final BroadcastReceiver callFailedReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      // failedType 2 maps to busy, 1 to offline and 3 to rejected; any other value is ignored.
      CallFailedModel model = intent.getParcelableExtra("DATA");
      if (model.failedType == 2) {
        DebugLog.queueLog("Call", "User Busy");
        userBusy();
      } else if (model.failedType == 1) {
        DebugLog.queueLog("Call", "User Offline");
        userOffline();
      } else if (model.failedType == 3) {
        DebugLog.queueLog("Call", "User Rejected");
        userRejected();
      }
    }
  };

  //Listener for call cancel
  private final BroadcastReceiver callCancelReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      DebugLog.queueLog("Call", "Call Cancel");

      // Empty defaults make callCancel treat a cancel without extras as meant for this call, since
      // its user check only rejects non-empty, different ids.
      String cancelCallFromUserId = "";
      String cancelCallFromUserRoomId = "";
      if (intent != null && intent.getExtras() != null) {
        cancelCallFromUserId = intent.getStringExtra("OTHER_USER_ID");
        cancelCallFromUserRoomId = intent.getStringExtra("ROOM_ID");
      }
      callCancel(cancelCallFromUserId, cancelCallFromUserRoomId);

      // Reads the listener into a local so the null check and the call use the same reference.
      CallService.CallServiceEvents listener = CallService.this.listener;
      if (listener != null) {
        listener.destroyCallInBackgroundView(cancelCallFromUserId);
      }
    }
  };

  //Listener for call close
  private final BroadcastReceiver callCloseReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      DebugLog.queueLog("Call", "Call Close");
      callClose();

      CallService.CallServiceEvents listener = CallService.this.listener;
      if (listener != null) {
        // A null id tells the background view to close whatever call it shows.
        listener.destroyCallInBackgroundView(null);
      }
    }
  };

  //Listener for call answer
  private final BroadcastReceiver callAnswerReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      DebugLog.queueLog("Call", "Call Answer");
      CallService.this.callAnswer();
    }
  };


  //Listener for end call click from the background view
  private final BroadcastReceiver onEndFromBackgroundReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      onCallEnd();
    }
  };

  /**
   * Only logs, telling a reconnect for this room apart from one for another room; it changes no
   * state.
   */
  private final BroadcastReceiver callReconnectingReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      CallStateModel model = new CallStateModel();

      CallStatusModel status = (CallStatusModel) intent.getSerializableExtra("CALL_STATUS");
      UserModel userModel = intent.getParcelableExtra("USER");

      model.callStatus = status;
      model.otherUser = userModel;

      if (model.callStatus.callRoomId.equals(roomId)) {
        DebugLog.queueLog("Call", "Reconnecting: " + model.callStatus);
      } else {
        DebugLog.queueLog("Call", "Other call reconnect: " + model.callStatus);
      }
    }
  };

  private final BroadcastReceiver noCallsReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      onCallEnd();
    }
  };

  /**
   * Call control interface for container activity.
   */
  public interface CallServiceEvents {
    void doCleanup();

    void switchToOngoingCallModeInFragment();

    void onFullscreenTargetInitialised(ProxyVideoSink sink);

    void destroyCallInBackgroundView(String otherUserId);

    void onSetMirror(boolean isMirrored, ProxyVideoSink localProxyRenderer,
                     ProxyVideoSink remoteProxyRenderer);

    /**
     * disconnectWithErrorMessage passes true for the last argument; the timeout and failure paths
     * in this service pass false.
     */
    void showDialogWithFinishActivity(int title, int content, boolean sdpDidntReceived);

    void showDialogWithFinishActivity(int title, String content, boolean sdpDidntReceived);

    void onRemoteMuteChange(boolean isRemoteVideoMuted, boolean isRemoteAudioMuted);

    void onLocalMuteChange(boolean isLocalVideoMuted, boolean isLocalAudioMuted);

    void finishActivityEvents();

    void closeActivityAfterThreeSecondsEvents();

    void setResultForActivity(int result);

    void onCallReconnecting();

    void onCallReconnected();

    void onCallConnected();

    void onCallHold();

    void onCallResume();
  }

  /**
   * Returned from onBind; the bound activity calls getService and then uses the public methods and
   * fields directly.
   */
  public class LocalBinder extends Binder {
    public CallService getService() {
      // Return this instance of CallService so clients can call public methods
      return CallService.this;
    }
  }

  /**
   * Proxy renderer that stores the actual callback renderer and allows the set of renderers to
   * change at runtime.
   */
  public static class ProxyVideoSink implements VideoSink {
    private VideoSink target;

    /**
     * Synchronized together with setTarget, so once setTarget(null) returns, no later frame
     * reaches the old target; frames that arrive while no target is set are dropped.
     */
    @Override
    synchronized public void onFrame(VideoFrame frame) {
      if (target == null) {
        Logging.d(TAG, "Dropping frame in proxy because target is null.");
        return;
      }

      target.onFrame(frame);
    }

    synchronized public void setTarget(VideoSink target) {
      this.target = target;
    }

  }

  // Handles an offer SDP from the remote side.
  @Override
  public void onMessageSDPOfferReceived(WebRtcFlomManager.WebRtcMessage message) {
    // Callee side of the handshake. The SDP timer is cleared before the duplicate check, so even a
    // repeated offer stops the timeout.
    DebugLog.queueLog("Call", "On SDP message offer received");

    handlerForSDPReceiver.removeCallbacks(runnableForSDPReceiver);

    if (offerSdpAlreadyReceived) {
      return;
    }
    offerSdpAlreadyReceived = true;

    SessionDescription sdp = new SessionDescription(
        SessionDescription.Type.fromCanonicalForm(message.payload.type),
        message.payload.sdp);

    // Params already set by createOfferSDP are reused unchanged, and the received SDP is not
    // attached to them; only a fresh param set carries the offer with initiator false.
    if (signalingParameters == null) {
      signalingParameters = new AppRTCClient.SignalingParameters(createServers(), false, sdp);
    }
    // As non-initiator with an offer, onSocketConnected creates the connection, applies the offer
    // and creates the answer.
    onSocketConnected(signalingParameters);
  }

  @Override
  public void onCreate() {
    super.onCreate();
    DebugLog.queueLog("Call", "StartCallService");
    app.util.DebugLog.logInfo("StartCallService");

    // Override uncaught exception handling to end the call
    previousUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
    // Before the process dies, the peer is told the call ended: close once answered, cancel
    // otherwise. finally still hands the crash to the earlier handler, which onDestroy restores.
    Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
      @Override
      public void uncaughtException(Thread t, Throwable e) {
        try {
          if (isCallAnswered) {
            sendCallClose();
          } else {
            sendCallCancel();
          }
        } finally {
          if (previousUncaughtExceptionHandler != null) {
            previousUncaughtExceptionHandler.uncaughtException(t, e);
          }
        }
      }
    });

    // setData has not run yet, so isVideo still holds its default here; setData overwrites
    // videoCall with the real value.
    UserSession.getInstance().inCall = true;
    UserSession.getInstance().videoCall = isVideo;
    FlomApplication.getPreferences().setBoolean("IS_VIDEO_MUTE", true);
    // Background looper owned by this service and shut down in onDestroy.
    HandlerThread thread = new HandlerThread(TAG);
    thread.start();
    this.mServiceHandler = new Handler(thread.getLooper());
    iceConnected = false;
    signalingParameters = null;

    // Added once per service instance; this list is what createPeerConnection receives for remote
    // video.
    remoteRenderers.add(remoteProxyRenderer);

    // Each local receiver registered here is unregistered in onDestroy; they arrive on the main
    // thread.
    LocalBroadcastManager.getInstance(this).registerReceiver(callFailedReceiver,
        new IntentFilter("CALL_FAILED"));

    LocalBroadcastManager.getInstance(this).registerReceiver(callCancelReceiver,
        new IntentFilter("CALL_CANCEL"));

    LocalBroadcastManager.getInstance(this).registerReceiver(callCloseReceiver,
        new IntentFilter("CALL_CLOSE"));

    LocalBroadcastManager.getInstance(this).registerReceiver(callAnswerReceiver,
        new IntentFilter("CALL_ANSWER"));

    LocalBroadcastManager.getInstance(this).registerReceiver(onEndFromBackgroundReceiver,
        new IntentFilter("END_CALL_FROM_BACKGROUND_VIEW"));

    LocalBroadcastManager.getInstance(this).registerReceiver(callReconnectingReceiver,
        new IntentFilter("CALL_RECONNECTING"));

    LocalBroadcastManager.getInstance(this).registerReceiver(noCallsReceiver,
        new IntentFilter("NO_ACTIVE_CALLS"));

    // Phone state is a system broadcast, so this receiver uses the context registerReceiver rather
    // than LocalBroadcastManager.
    registerReceiver(phoneCallReceiver, new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
  }

  @Override
  public void onDestroy() {
    // Drops a stored preference key when the service ends.
    FlomApplication.getPreferences().removeKey("current_active_room_call_id_19222");
    // Turns the speakerphone back off, which playCallingSound or onSpeaker may have turned on; any
    // exception is ignored so teardown continues.
    try {
      ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).setSpeakerphoneOn(false);
    } catch (Exception e) {

    }
    isRunning = false;
    handlerForSDPReceiver.removeCallbacks(runnableForSDPReceiver);
    handlerForCallingTimeout.removeCallbacks(runnableForCallOutgoingTimeout);
    handlerForReconnectingTimeout.removeCallbacks(runnableForReconnectingTimeout);
    UserSession.getInstance().inCall = false;
    UserSession.getInstance().videoCall = false;
    UserSession.getInstance().selectedUser = null;
    UserSession.getInstance().incomingCallActive = false;
    SocketService.getInstance().setWebrtcListener(null);
    // finishCall's stopSelf leads here, so disconnect can run a second time. Its null checks skip
    // the client, capturer, source, track and audio manager already released.
    disconnect();
    stopMediaPlayer();
    stopVibrate();
    LocalBroadcastManager.getInstance(this).unregisterReceiver(callFailedReceiver);
    LocalBroadcastManager.getInstance(this).unregisterReceiver(callCancelReceiver);
    LocalBroadcastManager.getInstance(this).unregisterReceiver(callCloseReceiver);
    LocalBroadcastManager.getInstance(this).unregisterReceiver(callAnswerReceiver);
    LocalBroadcastManager.getInstance(this).unregisterReceiver(onEndFromBackgroundReceiver);
    LocalBroadcastManager.getInstance(this).unregisterReceiver(callReconnectingReceiver);
    LocalBroadcastManager.getInstance(this).unregisterReceiver(noCallsReceiver);
    // The listener is removed before unregistering, so a phone-state event in flight can no longer
    // call holdCall or resumeCall.
    phoneCallReceiver.setListener(null);
    unregisterReceiver(phoneCallReceiver);
    phoneCallReceiver = null;
    // Pending messages are dropped before the looper quits, so none run after the service is gone.
    mServiceHandler.removeCallbacksAndMessages(null);
    mServiceHandler.getLooper().quit();
    Thread.setDefaultUncaughtExceptionHandler(previousUncaughtExceptionHandler);
    DebugLog.queueLog("Call", "DestroyCallService");
    app.util.DebugLog.logInfo("DestroyCallService");
    DebugLog.queueLog("Call", "======================================");
    DebugLog.queueLog("Call", "======================================");
    // Call events were queued under the "Call" tag throughout; the separators mark the end of this
    // call before the log is uploaded.
    DebugLog.uploadCallLog("Call");
    super.onDestroy();
  }

  @Override
  public IBinder onBind(Intent intent) {
    return mBinder;
  }

  /**
   * Must run once after binding and before any signaling. Register the listener first, since
   * onFullscreenTargetInitialised and switchToOngoingCallModeInFragment only reach a listener that
   * is already present. It arms the outgoing timeout, builds the client and factory, starts the
   * alert and preview, then emits the socket event.
   */
  public void setData(UserModel m, boolean isIncoming, boolean autoAnswer,
                      String roomId, String tone, String serverName, boolean isVideo,
                      final EglBase eglBase) {
    DebugLog.queueLog("Call", "Set data service: " + m.name + ", " + roomId + ", " + serverName + "," + isIncoming);
    userModel = m;
    this.isIncoming = isIncoming;
    this.roomId = roomId;
    this.serverName = serverName;
    this.autoAnswer = autoAnswer;
    this.isVideo = isVideo;

    UserSession.getInstance().selectedUser = userModel;
    UserSession.getInstance().videoCall = isVideo;

    if (!isIncoming) {
      handlerForCallingTimeout.postDelayed(runnableForCallOutgoingTimeout, CALL_OUTGOING_TIMEOUT);
    }

    // Positional parameters: video on or off per isVideo, 480x320 at 8 fps, VP8 codec; the other
    // flags and values are passed as shown.
    this.peerConnectionParameters = new PeerConnectionClient.PeerConnectionParameters(
        isVideo, false, false,
        VIDEO_WIDTH, VIDEO_HEIGHT, VIDEO_FPS, 0, "VP8", true,
        false, 0, null, false, false,
        false, false, false, false, false,
        false, false, false,
        null);

    this.peerConnectionClient = new PeerConnectionClient(
        FlomApplication.getAppContext(), eglBase, peerConnectionParameters, CallService.this);

    PeerConnectionFactory.Options options = new PeerConnectionFactory.Options();

    this.peerConnectionClient.createPeerConnectionFactory(options);

    this.timeOfCallCreated = System.currentTimeMillis();
    // Tone settings for this call; playMusic reads the tone from it when an incoming call rings.
    this.callNotificationConfiguration = NotificationConfiguration.getCurrentNotificationConfiguration(tone, false, true);
    startAlert();
    if (isVideo) {
      // The preview uses its own factory and capturer, and onSocketConnectedInternal replaces them
      // with the call capturer.
      initVideoRenderers(eglBase);
    }

    if (isIncoming) {
      UserSession.getInstance().incomingCallActive = true;
      // The caller learns that this device is ringing. With autoAnswer the call is accepted at
      // once and the UI switches to ongoing mode.
      sendCallReceived();

      if (autoAnswer) {
        sendAcceptCall();
        if (listener != null) {
          listener.switchToOngoingCallModeInFragment();
        }
      }
    } else {
      sendCallRequest();
    }
  }

  /**
   * A listed manufacturer and model on Android versions before N are forced onto Camera1;
   * everything else uses Camera2 when the device supports it.
   */
  private boolean useCamera2() {
    String model = Build.MODEL;
    String manufacturer = Build.MANUFACTURER;

    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N
        && manufacturer.equalsIgnoreCase("LGE")
        && model.equalsIgnoreCase("LG-H815")) {
      return false;
    }
    return Camera2Enumerator.isSupported(this);
  }

  /**
   * Returns null when no camera capturer could be created, after reportError has begun error
   * teardown.
   */
  private VideoCapturerCustom createVideoCapturer() {
    final VideoCapturerCustom videoCapturer;
    if (useCamera2()) {
      Logging.d(TAG, "Creating capturer using camera2 API.");
      videoCapturer = createCameraCapturer(new Camera2Enumerator(this));
    } else {
      Logging.d(TAG, "Creating capturer using camera1 API.");
      videoCapturer = createCameraCapturer(new Camera1Enumerator(false));
    }
    if (videoCapturer == null) {
      reportError("Failed to open camera");
      return null;
    }
    return videoCapturer;
  }

  /**
   * CaptureFormat equality compares width, height and frame rate range, so only an exact 480x320
   * format at 0–30000 skips the search. Otherwise the list, which is sorted in place, is scanned
   * by ascending width for the first format at least 480 wide and 320 tall. Example: 320x240,
   * 640x480, 1280x720 picks 640x480. The pick is written into the peer connection parameters.
   */
  private void checkForSupportedFormat(final CameraEnumerator enumerator, final String deviceName) {
    List<CaptureFormat> formats = enumerator.getSupportedFormats(deviceName);
    CaptureFormat preferredFormat = new CaptureFormat(VIDEO_WIDTH, VIDEO_HEIGHT, 0, 30000);
    if (!formats.contains(preferredFormat)) {
      Collections.sort(formats, new Comparator<CaptureFormat>() {
        public int compare(CaptureFormat first, CaptureFormat second) {
          return Integer.compare(first.width, second.width);
        }
      });
      // Used when no listed format reaches 480x320.
      CaptureFormat captureFormat = new CaptureFormat(640, 480, 0, 30000);
      for (CaptureFormat format : formats) {
        if (format.width >= VIDEO_WIDTH
                && format.height >= VIDEO_HEIGHT) {
          captureFormat = format;
          break;
        }
      }
      Logging.d(TAG, "Change pc camera format: " + captureFormat);
      peerConnectionParameters.videoWidth = captureFormat.width;
      peerConnectionParameters.videoHeight = captureFormat.height;
    }

  }

  /**
   * Prefers the first front-facing camera whose capturer can be created, then any other camera;
   * returns null when there are no devices or every createCapturer returns null.
   */
  private VideoCapturerCustom createCameraCapturer(CameraEnumerator enumerator) {
    final String[] deviceNames = enumerator.getDeviceNames();

    // First, try to find front facing camera
    Logging.d(TAG, "Looking for front facing cameras.");
    for (String deviceName : deviceNames) {
      if (enumerator.isFrontFacing(deviceName)) {
        Logging.d(TAG, "Creating front facing camera capturer.");
        CameraVideoCapturer videoCapturer = enumerator.createCapturer(deviceName, null);

        if (videoCapturer != null) {
          this.checkForSupportedFormat(enumerator, deviceName);
          VideoCapturerCustom videoCapturerCustom = new VideoCapturerCustom();
          videoCapturerCustom.videoCapturer = videoCapturer;

          CaptureFormat captureFormat = findBestFormat(enumerator, deviceName);
          videoCapturerCustom.height = captureFormat.height;
          videoCapturerCustom.width = captureFormat.width;
          // Frame rate ranges are in thousandths of a frame per second, so a max of 30000 gives 30
          // fps.
          videoCapturerCustom.fps = captureFormat.framerate.max / 1000;

          // For one manufacturer string the capture size is taken from the peer connection
          // parameters that checkForSupportedFormat set, not from findBestFormat.
          if (Build.MANUFACTURER.equalsIgnoreCase("huawei")) {
            videoCapturerCustom.height = peerConnectionParameters.videoHeight;
            videoCapturerCustom.width = peerConnectionParameters.videoWidth;
          }
          return videoCapturerCustom;
        }
      }
    }

    // Front facing camera not found, try something else
    Logging.d(TAG, "Looking for other cameras.");
    for (String deviceName : deviceNames) {
      if (!enumerator.isFrontFacing(deviceName)) {
        Logging.d(TAG, "Creating other camera capturer.");
        CameraVideoCapturer videoCapturer = enumerator.createCapturer(deviceName, null);
        if (videoCapturer != null) {
          this.checkForSupportedFormat(enumerator, deviceName);
          VideoCapturerCustom videoCapturerCustom = new VideoCapturerCustom();
          videoCapturerCustom.videoCapturer = videoCapturer;

          CaptureFormat captureFormat = findBestFormat(enumerator, deviceName);
          videoCapturerCustom.height = captureFormat.height;
          videoCapturerCustom.width = captureFormat.width;
          videoCapturerCustom.fps = captureFormat.framerate.max / 1000;
          return videoCapturerCustom;
        }
      }
    }

    return null;
  }

  //find best format from device supported
  private CaptureFormat findBestFormat(CameraEnumerator enumerator, String deviceName) {
    List<CaptureFormat> formats = enumerator.getSupportedFormats(deviceName);

    int screenHeight = getResources().getDisplayMetrics().heightPixels;
    int screenWidth = getResources().getDisplayMetrics().widthPixels;

    int desiredMinWidth = 1000;
    int desiredMaxWidth = 3000;

    CaptureFormat selectedFormat = formats.get(formats.size() - 1);
    float selectedHeight = 0;
    // -1 marks that no qualifying format has been chosen yet; real differences are never negative.
    float selectedDifference = -1;

    for (CaptureFormat format : formats) {
      if (format.width >= desiredMinWidth && format.width <= desiredMaxWidth) {
        float currentRatio = (float) format.width / (float) format.height;
        float currentDiff = Math.abs(1.333333F - currentRatio);

        if (selectedDifference == -1) {
          selectedFormat = format;
          selectedHeight = format.height;
          selectedDifference = currentDiff;
        } else if (currentDiff < selectedDifference) {
          selectedFormat = format;
          selectedHeight = format.height;
          selectedDifference = currentDiff;
        } else if (currentDiff == selectedDifference) {
          if (format.height > selectedHeight) {
            selectedFormat = format;
            selectedHeight = format.height;
            selectedDifference = currentDiff;
          }
        }

      }

    }
    return selectedFormat;
  }

  /**
   * Only the first error reaches disconnectWithErrorMessage; isError stays true for the rest of
   * the service's life.
   */
  private void reportError(final String errorMessage) {

    if (!isError) {
      isError = true;

      disconnectWithErrorMessage(errorMessage);
    }
  }

  /**
   * Starts a local camera preview before the peer connection exists, using a separate factory,
   * video source, SurfaceTextureHelper and a track with id "100". Its sink goes to the listener
   * for fullscreen display. Without a camera it returns after creating the factory, which
   * releaseLocalPreviewFactory later disposes.
   */
  private void initVideoRenderers(final EglBase eglBase) {

    PeerConnectionFactory.Options options = new PeerConnectionFactory.Options();

    PeerConnectionFactory peerConnectionFactory = PeerConnectionFactory.builder().setOptions(options)
        .createPeerConnectionFactory();
    this.localPeerConnectionFactory = peerConnectionFactory;

    this.localVideoCapturer = createVideoCapturer();
    if (this.localVideoCapturer == null) {
      return;
    }

    // false marks the source as camera video, not screencast.
    this.localVideoSource = peerConnectionFactory.createVideoSource(false);
    final SurfaceTextureHelper surfaceTextureHelper = SurfaceTextureHelper.create("CaptureThread", eglBase.getEglBaseContext());
    this.localSurfaceTextureHelper = surfaceTextureHelper;
    this.localVideoCapturer.videoCapturer.initialize(surfaceTextureHelper, FlomApplication.getAppContext(), this.localVideoSource.getCapturerObserver());
    this.localVideoTrack = peerConnectionFactory.createVideoTrack("100", this.localVideoSource);

    app.util.DebugLog.logWarning("CAMERA STATUS: " + localVideoCapturer.width + " " + localVideoCapturer.height + " " + localVideoCapturer.fps);
    // Capture starts with the size and fps that createCameraCapturer chose, not the peer
    // connection parameters.
    localVideoCapturer.videoCapturer.startCapture(localVideoCapturer.width, localVideoCapturer.height, localVideoCapturer.fps);

    ProxyVideoSink localRenderer = new ProxyVideoSink();
    if (listener != null) {
      listener.onFullscreenTargetInitialised(localRenderer);
    }
    this.localVideoRenderer = localRenderer;
    this.localVideoTrack.addSink(localRenderer);
  }

  /**
   * Only logs; audio routing is left to AppRTCAudioManager and onSpeaker.
   */
  private void onAudioManagerDevicesChanged(
      final AppRTCAudioManager.AudioDevice device, final Set<AppRTCAudioManager.AudioDevice> availableDevices) {
    Log.d(TAG, "onAudioManagerDevicesChanged: " + availableDevices + ", "
        + "selected: " + device);
  }

  public void onSocketConnected(final AppRTCClient.SignalingParameters signalingParameters) {
    onSocketConnectedInternal(signalingParameters);
  }

  /**
   * For video calls it opens the call capturer first and then tears down the whole preview chain.
   * If no camera opens, the NullPointerException is caught, the preview stays, and the connection
   * is created with a null capturer. Role then decides the next step: the initiator creates an
   * offer; a callee with an offer applies it and answers; a callee without one waits for
   * onRemoteDescription.
   */
  private void onSocketConnectedInternal(final AppRTCClient.SignalingParameters signalingParameters) {
    long delta = System.currentTimeMillis();
    this.signalingParameters = signalingParameters;
    VideoCapturer videoCapturer = null;
    if (peerConnectionParameters.videoCallEnabled) {
      try {
        videoCapturer = this.createVideoCapturer().videoCapturer;

        if (localVideoCapturer != null) {
          localVideoCapturer.videoCapturer.stopCapture();
          localVideoCapturer.videoCapturer.dispose();
          localVideoCapturer = null;
        }
        if (localVideoSource != null) {
          localVideoSource.dispose();
          localVideoSource = null;
        }

        if (localVideoTrack != null) {
          localVideoTrack.removeSink(localVideoRenderer);
          localVideoTrack.dispose();
          localVideoTrack = null;
        }

        if (localVideoRenderer != null) {
          localVideoRenderer = null;
        }
        releaseLocalPreviewFactory();
      } catch (InterruptedException | NullPointerException e) {
        e.printStackTrace();
      }
    }
    // Local frames go to the long-lived local proxy and remote frames to remoteRenderers, so the
    // UI can rewire sinks without touching the connection.
    this.peerConnectionClient.createPeerConnection(
        this.localProxyRenderer, this.remoteRenderers, videoCapturer, this.signalingParameters);

    if (signalingParameters.initiator) {
      // Create offer. Offer SDP will be sent to answering client in
      // PeerConnectionEvents.onLocalDescription event.
      this.peerConnectionClient.createOffer();
    } else {
      if (signalingParameters.offerSdp != null) {
        this.peerConnectionClient.setRemoteDescription(signalingParameters.offerSdp);

        // Create answer. Answer SDP will be sent to offering client in
        // PeerConnectionEvents.onLocalDescription event.
        this.peerConnectionClient.createAnswer();
      }

    }
  }

  /**
   * Called from onConnected for both first connects and reconnects; ringing stops either way. A
   * reconnect only clears the flag, informs the UI and removes the reconnect timer. A first
   * connect is ignored once closed or in error; otherwise it resets feed swapping, informs the UI,
   * applies any pending camera switch and stamps timeOfCallConnected.
   */
  private void callConnected() {
    stopMediaPlayer();
    CallUtils.stopMediaPlayer();
    if (isReconnectingState) {
      DebugLog.queueLog("Call", "Call Reconnected");
      isReconnectingState = false;
      if (listener != null) {
        listener.onCallReconnected();
      }
      if (handlerForReconnectingTimeout != null) {
        handlerForReconnectingTimeout.removeCallbacks(runnableForReconnectingTimeout);
      }
    } else {
      DebugLog.queueLog("Call", "Call Connected");
      // Time from startCall to connection; for example a start at 12,000 and a connect at 15,500
      // logs 3500 ms.
      final long delta = System.currentTimeMillis() - callStartedTimeMs;
      Log.i(TAG, "Call connected: delay=" + delta + "ms");
      DebugLog.queueLog("Call", "Call Connected after: " + delta + "ms");
      if (peerConnectionClient == null || isError) {
        Log.w(TAG, "Call is connected in closed or error state");
        return;
      }
      setSwappedFeeds(false);

      if (listener != null) {
        listener.onCallConnected();
      }

      if (switchCameraOnCallConnencted) {
        peerConnectionClient.switchCamera();
      }

      timeOfCallConnected = System.currentTimeMillis();
    }

  }

  /**
   * With no visible activity the call is torn down at once; with one, the error goes to the
   * listener as a dialog and teardown is left to it.
   */
  private void disconnectWithErrorMessage(final String errorMessage) {
    DebugLog.queueLog("Call", "Call Disconnected with error: " + errorMessage);
    if (!activityRunning) {
      Log.e(TAG, "Critical error: " + errorMessage);
      disconnect();
    } else {
      if (this.listener != null) {
        this.listener.showDialogWithFinishActivity(R.string.channel_error_title, errorMessage, true);
      }
    }
  }

  // Disconnect from remote resources, dispose of local resources, and exit.
  public void disconnect() {
    DebugLog.queueLog("Call", "Call Disconnected");
    activityRunning = false;
    remoteProxyRenderer.setTarget(null);
    localProxyRenderer.setTarget(null);

    if (peerConnectionClient != null) {
      peerConnectionClient.close();
      peerConnectionClient = null;
    }

    if (this.listener != null) {
      this.listener.doCleanup();
    }

    if (localVideoCapturer != null) {
      try {
        localVideoCapturer.videoCapturer.stopCapture();
        localVideoCapturer.videoCapturer.dispose();
        localVideoCapturer = null;
      } catch (InterruptedException e) {
        e.printStackTrace();
      }

    }

    if (localVideoSource != null) {
      localVideoSource.dispose();
      localVideoSource = null;
    }
    if (localVideoTrack != null) {
      if (localVideoRenderer != null) {
        localVideoTrack.removeSink(localVideoRenderer);
        localVideoRenderer = null;
      }
      localVideoTrack.dispose();
      localVideoTrack = null;
    }
    releaseLocalPreviewFactory();
    if (audioManager != null) {
      audioManager.stop();
      audioManager = null;
    }
    // RESULT_OK needs a connection that reached ICE connected with no reported error; every other
    // ending is RESULT_CANCELED.
    if ((iceConnected && !isError)) {
      if (this.listener != null) {
        this.listener.setResultForActivity(Activity.RESULT_OK);
      }
    } else {
      if (this.listener != null) {
        this.listener.setResultForActivity(Activity.RESULT_CANCELED);
      }
    }

    if (manager != null) {
      // After an error the peer gets call_close with the cancel-shaped payload before the manager
      // leaves the room.
      if (isError) {
        JSONObject callCancelPayload = EmitCallJsonCreator.createEmitCallCancelMessage(userModel._id, roomId);
        SocketService.getInstance().sendEnterpriseEvent("call_close", callCancelPayload);
      }
      manager.leaveAndDisconnect();
    }

    finishCall(false);
  }

  /**
   * Plays the call tone while waiting and posts the 60 s timer; removeCallbacks in callConnected
   * removes every pending post of that runnable.
   */
  private void setReconnectingState() {
    isReconnectingState = true;
    if (listener != null) {
      listener.onCallReconnecting();
    }
    playCallingSound(true);
    handlerForReconnectingTimeout.postDelayed(runnableForReconnectingTimeout, RECONNECTING_TIMEOUT);
  }

  private void reconnectTimeout() {
    DebugLog.queueLog("Call", "Reconnect timeout");
    onCallEnd();
  }

  /**
   * close picks the delayed activity close used after a dialog; otherwise the activity finishes at
   * once. With no bound listener a CLOSE_CALL_ACTIVITY broadcast is sent instead. stopSelf ends
   * the started state; onDestroy follows once no client is bound.
   */
  private void finishCall(boolean close) {
    DebugLog.queueLog("Call", "Finish call in service");
    UserSession.getInstance().inCall = false;
    UserSession.getInstance().videoCall = false;
    UserSession.getInstance().selectedUser = null;
    UserSession.getInstance().incomingCallActive = false;
    SocketService.getInstance().setWebrtcListener(null);
    stopMediaPlayer();
    stopVibrate();
    stopSelf();
    if (listener != null) {
      if (close) {
        listener.closeActivityAfterThreeSecondsEvents();
      } else {
        listener.finishActivityEvents();
      }
    } else {
      LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("CLOSE_CALL_ACTIVITY"));
    }
  }

  /**
   * Fires when an accepted call got no offer or answer within 5 s; the peer gets call_cancel and
   * the call is logged as an unknown failure.
   */
  private void sdpDidntReceive() {
    DebugLog.queueLog("Call", "Sdp didnt received timoeut");
    JSONObject callCancelPayload = EmitCallJsonCreator.createEmitCallCancelMessage(userModel._id, roomId);
    SocketService.getInstance().sendEnterpriseEvent("call_cancel", callCancelPayload);
    stopMediaPlayer();
    UtilsCalls.saveUnknownFailed(isVideo, callStartedTimeMs, userModel, !isIncoming);
    if (listener != null) {
      listener.showDialogWithFinishActivity(R.string.call_failed, R.string.connection_lost, false);
    }
    finishCall(true);
  }

  /**
   * Fires when an outgoing call was not answered within 40 s.
   */
  private void callTimeoutWithDialog() {
    DebugLog.queueLog("Call", "Call timeout dialog");
    JSONObject callCancelPayload = EmitCallJsonCreator.createEmitCallCancelMessage(userModel._id, roomId);
    SocketService.getInstance().sendEnterpriseEvent("call_cancel", callCancelPayload);
    UtilsCalls.saveOutgoingTimeoutCall(isVideo, callStartedTimeMs, userModel);
    if (listener != null) {
      listener.showDialogWithFinishActivity(R.string.user_not_answering, R.string.your_call_was_not_answered, false);
    }
    finishCall(true);
  }

  /**
   * Outgoing-only failure, so the 40 s timer is removed first to keep the timeout dialog from
   * firing as well.
   */
  protected void userBusy() {
    handlerForCallingTimeout.removeCallbacks(runnableForCallOutgoingTimeout);
    stopMediaPlayer();
    UtilsCalls.saveOutgoingUserBusy(isVideo, callStartedTimeMs, userModel);
    if (listener != null) {
      listener.showDialogWithFinishActivity(R.string.user_busy_title, R.string.user_busy_desc, false);
    }
    finishCall(true);
  }

  protected void userOffline() {
    handlerForCallingTimeout.removeCallbacks(runnableForCallOutgoingTimeout);
    stopMediaPlayer();
    UtilsCalls.saveOutgoingUserUnreachable(isVideo, callStartedTimeMs, userModel);

    if (listener != null) {
      listener.showDialogWithFinishActivity(R.string.user_offline_title, R.string.user_busy_desc, false);
    }
    finishCall(true);
  }

  protected void userRejected() {
    DebugLog.queueLog("Call", "Call user rejected - override activity call");
    handlerForCallingTimeout.removeCallbacks(runnableForCallOutgoingTimeout);
    stopMediaPlayer();
    UtilsCalls.saveOutgoingUserRejected(isVideo, callStartedTimeMs, userModel);
    if (listener != null) {
      listener.showDialogWithFinishActivity(R.string.user_busy_title, R.string.user_reject_title, false);
    }
    finishCall(true);
  }

  //implement call cancel
  protected void callCancel(String otherUserId, String roomId) {
    if (otherUserId.length() > 0 && !otherUserId.equals(userModel._id)) {
      return;
    }
    DebugLog.queueLog("Call", "Call cancel - override activity call");
    handlerForCallingTimeout.removeCallbacks(runnableForCallOutgoingTimeout);

    setMissedCallNotification(userModel, isVideo, timeOfCallCreated);

    stopMediaPlayer();
    stopVibrate();
    if (isIncoming) {
      UtilsCalls.saveIncomingCanceled(isVideo, callStartedTimeMs, userModel);
    } else {
      UtilsCalls.saveOutgoingUserRejected(isVideo, callStartedTimeMs, userModel);
    }
    finishCall(false);
  }

  //implement call close
  protected void callClose() {
    DebugLog.queueLog("Call", "Call close - override activity call");
    final long delta = System.currentTimeMillis() - timeOfCallConnected;
    if (isIncoming) {
      if (iceConnected) {
        UtilsCalls.saveIncomingSuccessCall(isVideo, callStartedTimeMs, userModel, delta);
      } else {
        UtilsCalls.saveIncomingRejected(isVideo, callStartedTimeMs, userModel);
      }
    } else {
      if (iceConnected) {
        UtilsCalls.saveOutgoingSuccessCall(isVideo, callStartedTimeMs, userModel, delta);
      } else {
        UtilsCalls.saveOutgoingCancelCall(isVideo, callStartedTimeMs, userModel);
      }
    }
    SoundPlayer.play(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.socket_endtone));
    disconnect();
  }

  //implement call answer
  protected void callAnswer() {
    DebugLog.queueLog("Call", "Call answer - override activity call");
    handlerForCallingTimeout.removeCallbacks(runnableForCallOutgoingTimeout);
    isCallAnswered = true;
    startCall();
  }

  /**
   * An incoming call always sends close, even if unanswered, in which case sendCallClose records
   * it as rejected. An outgoing call sends close once answered and cancel before.
   */
  public void onCallEnd() {
    DebugLog.queueLog("Call", "Call end - override service call");
    if (isIncoming) {
      sendCallClose();
    } else if (isCallAnswered) {
      sendCallClose();
    } else {
      sendCallCancel();
    }
    LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("CLOSE_CALL_BACKGROUND_VIEW"));
  }

  /**
   * Runs only with a client that is not already held, so repeated phone-state events send the hold
   * state once.
   */
  public void holdCall() {
    if (peerConnectionClient != null && !peerConnectionClient.callHeld) {
      DebugLog.queueLog("Call", "Hold call");
      peerConnectionClient.holdCall();
      if (listener != null) {
        listener.onCallHold();
      }
      manager.sendCallHoldState("hold", isVideo ? "video" : "audio");
    }
  }

  public void resumeCall() {
    if (peerConnectionClient.callHeld) {
      DebugLog.queueLog("Call", "Resume call");
      peerConnectionClient.resumeCall();
      if (listener != null) {
        listener.onCallResume();
      }
      manager.sendCallHoldState("resume", isVideo ? "video" : "audio");
    }
  }

  //Implementation flom manager messages

  @Override
  public void createOfferSDP() {
    DebugLog.queueLog("Call", "Create offer sdp");
    signalingParameters = new AppRTCClient.SignalingParameters(createServers(), true, null);
    onSocketConnected(signalingParameters);
  }

  @Override
  public void onMessageIceCandidateReceived(WebRtcFlomManager.WebRtcMessage message) {
    DebugLog.queueLog("Call", "On message ice candidate received");
    WebRtcFlomManager.Candidate candidate = message.payload.candidate;
    IceCandidate iceCandidate = new IceCandidate(candidate.sdpMid, candidate.sdpMLineIndex, candidate.candidate);
    onRemoteIceCandidate(iceCandidate);
  }

  @Override
  public void onMessageSDPAnswerReceived(WebRtcFlomManager.WebRtcMessage message) {
    DebugLog.queueLog("Call", "On SDP message answer received, " + answerSdpAlreadyReceived);
    handlerForSDPReceiver.removeCallbacks(runnableForSDPReceiver);

    if (answerSdpAlreadyReceived) {
      return;
    }
    answerSdpAlreadyReceived = true;

    SessionDescription sdp = new SessionDescription(
        SessionDescription.Type.fromCanonicalForm(message.payload.type),
        message.payload.sdp);
    this.onRemoteDescription(sdp);
  }

  @Override
  public void onConnected() {
    JSONObject payload = EmitCallJsonCreator.createEmitWithUserIdAndRoomIdMessage(userModel._id, roomId);
    SocketService.getInstance().sendEnterpriseEvent("call_connected", payload);
    DebugLog.queueLog("Call", "On connected");
    callConnected();
  }

  @Override
  public void onDisconnected() {
    JSONObject payload = EmitCallJsonCreator.createEmitWithUserIdAndRoomIdMessage(userModel._id, roomId);
    SocketService.getInstance().sendEnterpriseEvent("call_disconnected", payload);
    DebugLog.queueLog("Call", "On disconnected");
    setReconnectingState();
  }

  // Implementation of AppRTCClient.SignalingEvents.
  @Override
  public void onRemoteDescription(final SessionDescription sdp) {
    DebugLog.queueLog("Call", "On Remote description: " + sdp.type + " isInitiator: " + signalingParameters.initiator);
    final long delta = System.currentTimeMillis();
    if (peerConnectionClient == null) {
      Log.e(TAG, "Received remote SDP for non-initilized peer connection.");
      return;
    }

    peerConnectionClient.setRemoteDescription(sdp);
    if (!signalingParameters.initiator) {
      peerConnectionClient.createAnswer();
    }
  }

  @Override
  public void onChannelClose() {
    disconnect();
  }

  @Override
  public void onChannelError(final String error) {
    reportError(error);
  }

  @Override
  public void onRemoteIceCandidate(final IceCandidate candidate) {
    DebugLog.queueLog("Call", "On Remote ice candidate");
    if (peerConnectionClient == null) {
      Log.e(TAG, "Received ICE candidate for a non-initialized peer connection.");
      return;
    }
    peerConnectionClient.addRemoteIceCandidate(candidate);
  }

  @Override
  public void onRemoteIceCandidatesRemoved(final IceCandidate[] candidates) {
    if (peerConnectionClient == null) {
      Log.e(TAG, "Received ICE candidate removals for a non-initialized peer connection.");
      return;
    }
    peerConnectionClient.removeRemoteIceCandidates(candidates);
  }

  // -----Implementation of PeerConnectionClient.PeerConnectionEvents.---------
  // Send local peer connection SDP and ICE candidates to remote party.
  @Override
  public void onLocalDescription(final SessionDescription desc) {
    DebugLog.queueLog("Call", "On Remote description: " + desc.type + " isInitiator: " + signalingParameters.initiator);

    String sdpDescription = desc.description;

    if (!DebugSettingsActivity.isBitrateDefault()) {
      int preferredAudioBitrate = DebugSettingsActivity.getAudioBitrate();
      if (preferredAudioBitrate != -1) {
        sdpDescription = changeBitrate("audio", sdpDescription, preferredAudioBitrate);
      }

      int preferredVideoBitrate = DebugSettingsActivity.getVideoBitrate();
      if (preferredVideoBitrate != -1) {
        sdpDescription = changeBitrate("video", sdpDescription, preferredVideoBitrate);
      }
    }

    handlerForSDPReceiver.removeCallbacks(runnableForSDPReceiver);
    final long timeForSDP = System.currentTimeMillis();
    if (signalingParameters.initiator) {
      manager.sendSDP("offer", sdpDescription);
    } else {
      manager.sendSDP("answer", sdpDescription);
    }

    // A video bitrate cap is applied to the connection only when the parameters hold a positive
    // value.
    if (peerConnectionParameters.videoMaxBitrate > 0) {
      peerConnectionClient.setVideoMaxBitrate(peerConnectionParameters.videoMaxBitrate);
    }
  }

  @Override
  public void onIceCandidate(final IceCandidate candidate) {
    DebugLog.queueLog("Call", "On ice candidate");
    sendMessageCandidate(candidate.sdpMLineIndex, candidate.sdpMid, candidate.sdp);
  }

  @Override
  public void onIceCandidatesRemoved(final IceCandidate[] candidates) {
  }

  /**
   * Finds the first line beginning "m=<type>", skips the i= and c= lines after it, then replaces a
   * line starting with "b" or inserts "b=AS:<bitrate>" before the next line. Example: "m=audio…",
   * "c=IN…", "a=rtcp…" with 32 gets "b=AS:32" inserted before the a= line. The result always ends
   * with a newline, and an SDP without that m line is returned unchanged.
   */
  private String changeBitrate(String type, String sdpDescription, int mediaBitrate) {
    String lines[] = sdpDescription.split("\n");
    int mLineIndex = -1;
    String mediaDesc = "m=" + type;
    for (int i = 0; i < lines.length; ++i) {
      if (lines[i].indexOf(mediaDesc) == 0) {
        mLineIndex = i;
        break;
      }
    }
    if (mLineIndex == -1) {
      app.util.DebugLog.logDebug("Could not find the m line for " + type);
      return sdpDescription;
    }
    app.util.DebugLog.logDebug("Found the m line for " + type + " at line " + mLineIndex);

    ++mLineIndex;
    while (lines[mLineIndex].indexOf("i=") == 0
        || lines[mLineIndex].indexOf("c=") == 0) {
      ++mLineIndex;
    }

    // Any line starting with "b" counts as the bandwidth line and is replaced whole.
    if (lines[mLineIndex].indexOf("b") == 0) {
      app.util.DebugLog.logDebug("Replaced b line at line " + mLineIndex);
      lines[mLineIndex] = "b=AS:" + mediaBitrate;
      String joinString = TextUtils.join("\n", lines);
      if (!joinString.endsWith("\n")) {
        joinString += "\n";
      }
      return joinString;
    }
    app.util.DebugLog.logDebug("Adding new b line before line " + mLineIndex);
    // Add a new b line.
    List<String> newLines = new ArrayList<>();
    newLines.addAll(Arrays.asList(lines).subList(0, mLineIndex));
    newLines.add("b=AS:" + mediaBitrate);
    newLines.addAll(Arrays.asList(lines).subList(mLineIndex, lines.length));

    String joinedLines = TextUtils.join("\n", newLines);
    if (!joinedLines.endsWith("\n")) {
      joinedLines += "\n";
    }

    return joinedLines;
  }

  @Override
  public void onIceConnected() {
    DebugLog.queueLog("Call", "On ice connected");
    iceConnected = true;
  }

  @Override
  public void onIceDisconnected() {
    DebugLog.queueLog("Call", "On ice disconnected");
  }

  @Override
  public void onPeerConnectionError(final String description) {
    app.util.DebugLog.logInfo("on peer connection failed: " + description);
    DebugLog.queueLog("Call", "On peer connection failed: " + description);
    iceConnectingFailed = true;
  }

  // end of implementation PeerConnectionClient.PeerConnectionEvents

  public void reRegisterListener(CallServiceEvents listener) {
    if (this.listener == null) {
      this.listener = listener;
    }
  }

  public void registerListener(CallServiceEvents listener) {
    this.listener = listener;
  }

  public void unregisterListener(CallServiceEvents listener) {
    if (this.listener.equals(listener)) {
      this.listener = null;
    }
  }

  /**
   * After connect the call capturer switches. Before connect the preview capturer switches and the
   * pending flag flips, so callConnected can match the call capturer to the preview.
   */
  public void onCameraSwitch() {
    if (timeOfCallConnected > 0) {
      if (peerConnectionClient != null) {
        peerConnectionClient.switchCamera();
      }
    } else {
      switchCameraOnCallConnencted = !switchCameraOnCallConnencted;
      if (this.localVideoCapturer != null) {
        ((CameraVideoCapturer) this.localVideoCapturer.videoCapturer).switchCamera(null);
      }
    }
  }

  /**
   * The peer is told first, then the local video source stops. Feeds are unswapped so the UI gets
   * its mirror setup again.
   */
  public void muteVideo() {
    isLocalVideoMuted = true;
    manager.sendMuteVideo("mute", "video");
    peerConnectionClient.stopVideoSource();
    if (isSwappedFeeds) {
      setSwappedFeeds(false);
    }
    if (listener != null) {
      listener.onLocalMuteChange(isLocalVideoMuted, isLocalAudioMuted);
    }
  }

  public void unMuteVideo() {
    isLocalVideoMuted = false;
    manager.sendMuteVideo("unmute", "video");
    peerConnectionClient.startVideoSource();
    if (isSwappedFeeds) {
      setSwappedFeeds(false);
    }
    if (listener != null) {
      listener.onLocalMuteChange(isLocalVideoMuted, isLocalAudioMuted);
    }
  }

  public void muteAudio() {
    isLocalAudioMuted = true;
    // The third argument carries the call type, video or audio, along with the mute state.
    manager.sendMuteAudio("mute", "audio", isVideo ? "video" : "audio");
    peerConnectionClient.setAudioEnabled(false);
    if (listener != null) {
      listener.onLocalMuteChange(isLocalVideoMuted, isLocalAudioMuted);
    }
  }

  public void unMuteAudio() {
    isLocalAudioMuted = false;
    manager.sendMuteAudio("unmute", "audio", isVideo ? "video" : "audio");
    peerConnectionClient.setAudioEnabled(true);
    if (listener != null) {
      listener.onLocalMuteChange(isLocalVideoMuted, isLocalAudioMuted);
    }
  }

  @Override
  public void onAudioMuteOrUnMute(boolean isMute) {
    isRemoteAudioMuted = isMute;
    if (listener != null) {
      listener.onRemoteMuteChange(isRemoteVideoMuted, isRemoteAudioMuted);
    }
  }

  @Override
  public void onVideoMuteOrUnMute(boolean isMute) {
    isRemoteVideoMuted = isMute;
    if (listener != null) {
      listener.onRemoteMuteChange(isRemoteVideoMuted, isRemoteAudioMuted);
    }
  }

  @Override
  public void onCallStateHold() {
    DebugLog.queueLog("Call", "On Call Hold");
    if (!peerConnectionClient.callHeld) {
      playCallingSound(true);
    }
    //Call Hold
    if (listener != null) {
      listener.onCallHold();
    }
  }

  @Override
  public void onCallStateResume() {
    DebugLog.queueLog("Call", "On Call Resume");
    stopMediaPlayer();
    if (listener != null) {
      listener.onCallResume();
    }
  }

  /**
   * Before startCall there is no AppRTCAudioManager, so the system speakerphone is set directly.
   * Afterwards routing goes through it, with earpiece forcing matched to the choice.
   */
  public void onSpeaker(boolean on) {
    if (on) {
      if (audioManager == null) {
        ((AudioManager) getSystemService(Service.AUDIO_SERVICE)).setSpeakerphoneOn(true);
      } else {
        audioManager.setForceEarpiece(false);
        audioManager.setDefaultAudioDevice(AppRTCAudioManager.AudioDevice.SPEAKER_PHONE);
        audioManager.selectAudioDevice(AppRTCAudioManager.AudioDevice.SPEAKER_PHONE);
      }
    } else {
      if (audioManager == null) {
        ((AudioManager) getSystemService(Service.AUDIO_SERVICE)).setSpeakerphoneOn(false);
      } else {
        audioManager.setForceEarpiece(true);
        audioManager.setDefaultAudioDevice(AppRTCAudioManager.AudioDevice.EARPIECE);
        audioManager.selectAudioDevice(AppRTCAudioManager.AudioDevice.EARPIECE);
      }
    }
  }

  public boolean isCallOnHold() {
    return peerConnectionClient.callHeld;
  }

  @Override
  public void onPeerConnectionStatsReady(StatsReport[] reports) {

  }

  @Override
  public void onPeerConnectionClosed() {
  }

  /**
   * True from onStartCommand until onDestroy.
   */
  public boolean isRunning() {
    return isRunning;
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    super.onStartCommand(intent, flags, startId);
    DebugLog.queueLog("Call", "StartCommandCallService");
    app.util.DebugLog.logInfo("StartCommandCallService");
    startForeground(99, getNotification());
    isRunning = true;

    return START_NOT_STICKY;
  }

  /**
   * The content intent opens CallActivity, and the hang-up action opens it with a
   * NOTIFICATION_ACTION_TYPE extra. Android S and later require an explicit mutability flag, so
   * IMMUTABLE is added there; older versions use one-shot. Random request codes keep the two
   * PendingIntents distinct.
   */
  private Notification getNotification() {

    Notification notification = null;

    Intent intent = new Intent(getApplicationContext(), CallActivity.class);
    intent.putExtra("NOTIFICATION_ACTION_TYPE", 115);

    Intent showIntent = new Intent(getApplicationContext(), CallActivity.class);
    int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
      flags = PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT;
    }

    notification = NotificationHelper.builder(getString(R.string.app_name), getString(R.string.call_in_progress), this)
        .setAutoCancel(true)
        .setChannel("Call_Service", "1998")
        .setNotificationId(1998)
        .setTag("Call_Service_Tag")
        .setPriority(NotificationHelper.Priority.LOW_PRIORITY)
        .setSmallIcon(R.drawable.flomline_on_64x64_png)
        .setContentIntentWithFlags(showIntent, NotificationHelper.randomInt(0, 9999999), flags)
        .addAction(getString(R.string.hang_up), R.drawable.flomline_off_button_64x64_png, intent, NotificationHelper.randomInt(0, 9999999), flags)
        .setVibrationPattern(new long[]{0, 0, 0, 0})
        .build();

    return notification;
  }

  /**
   * Local hang-up: emits call_close with the cancel-shaped payload, saves a success record with
   * duration when ICE connected or a rejected/cancel record otherwise, plays the end tone and
   * tears down.
   */
  public void sendCallClose() {
    DebugLog.queueLog("Call", "Send close call");
    JSONObject payload = EmitCallJsonCreator.createEmitCallCancelMessage(userModel._id, roomId);
    SocketService.getInstance().sendEnterpriseEvent("call_close", payload);
    final long callDuration = System.currentTimeMillis() - timeOfCallConnected;  //only for success call
    if (isIncoming) {
      if (iceConnected) {
        UtilsCalls.saveIncomingSuccessCall(isVideo, callStartedTimeMs, userModel, callDuration);
      } else {
        UtilsCalls.saveIncomingRejected(isVideo, callStartedTimeMs, userModel);
      }
    } else {
      if (iceConnected) {
        UtilsCalls.saveOutgoingSuccessCall(isVideo, callStartedTimeMs, userModel, callDuration);
      } else {
        UtilsCalls.saveOutgoingCancelCall(isVideo, callStartedTimeMs, userModel);
      }
    }
    SoundPlayer.play(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.socket_endtone));
    disconnect();
  }

  /**
   * The event depends on role and state: connected calls send call_close, an unconnected incoming
   * call sends call_reject with code 3 like sendRejectCall, and an unconnected outgoing call sends
   * call_cancel.
   */
  public void hangUpFromNotification() {
    final long callDuration = System.currentTimeMillis() - timeOfCallConnected; //only for success call
    if (isIncoming) {
      if (iceConnected) {
        JSONObject payload = EmitCallJsonCreator.createEmitCallCancelMessage(userModel._id, roomId);
        SocketService.getInstance().sendEnterpriseEvent("call_close", payload);
        UtilsCalls.saveIncomingSuccessCall(isVideo, callStartedTimeMs, userModel, callDuration);
      } else {
        JSONObject payload = EmitCallJsonCreator.createEmitCallRejectedMessage(userModel._id, 3, roomId);
        SocketService.getInstance().sendEnterpriseEvent("call_reject", payload);
        UtilsCalls.saveIncomingRejected(isVideo, callStartedTimeMs, userModel);
      }
    } else {
      if (iceConnected) {
        JSONObject payload = EmitCallJsonCreator.createEmitCallCancelMessage(userModel._id, roomId);
        SocketService.getInstance().sendEnterpriseEvent("call_close", payload);
        UtilsCalls.saveOutgoingSuccessCall(isVideo, callStartedTimeMs, userModel, callDuration);
      } else {
        JSONObject payload = EmitCallJsonCreator.createEmitCallCancelMessage(userModel._id, roomId);
        SocketService.getInstance().sendEnterpriseEvent("call_cancel", payload);
        UtilsCalls.saveOutgoingCancelCall(isVideo, callStartedTimeMs, userModel);
      }
    }
    SoundPlayer.play(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.socket_endtone));
    disconnect();
  }

  /**
   * Callee accept: after call_answer the 5 s SDP timer is armed before startCall opens signaling,
   * so a missing offer ends the call; ringing and, for incoming calls, vibration stop.
   */
  public void sendAcceptCall() {
    DebugLog.queueLog("Call", "Send accept call");
    JSONObject payload = EmitCallJsonCreator.createEmitCallAnswerMessage(userModel._id, roomId);
    SocketService.getInstance().sendEnterpriseEvent("call_answer", payload);
    handlerForSDPReceiver.postDelayed(runnableForSDPReceiver, SDP_RECEIVE_TIMEOUT);
    startCall();

    stopMediaPlayer();
    if (isIncoming) {
      stopVibrate();
    }
  }

  public void sendRejectCall() {
    DebugLog.queueLog("Call", "Send rejected call");
    JSONObject payload = EmitCallJsonCreator.createEmitCallRejectedMessage(userModel._id, 3, roomId);
    SocketService.getInstance().sendEnterpriseEvent("call_reject", payload);
    // timeOfCallCreated serves as the start time because callStartedTimeMs is still 0 before any
    // startCall.
    UtilsCalls.saveIncomingRejected(isVideo, timeOfCallCreated, userModel);
    finishCall(false);
  }

  /**
   * disconnect runs before the record is saved; the record still uses the service's own fields.
   */
  private void sendCallCancel() {
    DebugLog.queueLog("Call", "Send cancel call");
    SoundPlayer.play(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.socket_endtone));
    JSONObject payload = EmitCallJsonCreator.createEmitCallCancelMessage(userModel._id, roomId);
    SocketService.getInstance().sendEnterpriseEvent("call_cancel", payload);
    disconnect();
    UtilsCalls.saveOutgoingCancelCall(isVideo, callStartedTimeMs, userModel);
  }

  private void sendCallReceived() {
    DebugLog.queueLog("Call", "Send received call");
    JSONObject payload = EmitCallJsonCreator.createEmitCallReceivedMessage(userModel._id, roomId);
    SocketService.getInstance().sendEnterpriseEvent("call_received", payload);
  }

  private void sendCallRequest() {
    JSONObject payload = EmitCallJsonCreator.createEmitCallRequestMessage(userModel._id, roomId, isVideo);
    SocketService.getInstance().sendEnterpriseEvent("call_request", payload);
    DebugLog.queueLog("Call", "Send call request, roomId: " + roomId);
  }

  /**
   * STUN comes from the manager or a built-in default. Every TURN URL shares one username and
   * password, with the fallback values in code when the manager gives none, and no TURN entry when
   * its list is empty. STUN is first in the returned list; logging failures are ignored.
   */
  private LinkedList<IceServer> createServers() {
    IceServer stunServer;
    if (manager.stunServer != null) {
      stunServer = PeerConnection.IceServer.builder(manager.stunServer).createIceServer();
    } else {
      //default stun server
      stunServer = PeerConnection.IceServer.builder("stun:stun.l.google.com:19302").createIceServer();
    }

    List<IceServer> turnServers = new ArrayList<>();
    if (manager.turnServers.size() > 0) {
      String username = "turn";
      String password = "turn";
      if (manager.turnUserName != null) {
        username = manager.turnUserName;
      }
      if (manager.turnPass != null) {
        password = manager.turnPass;
      }
      for (String turnServer : manager.turnServers) {
        turnServers.add(PeerConnection.IceServer.builder(turnServer).setUsername(username).setPassword(password).createIceServer());
      }

    }
    LinkedList<IceServer> iceServers = new LinkedList<>();
    iceServers.add(stunServer);
    iceServers.addAll(turnServers);

    try {
      DebugLog.queueLog("Call", "Create turn server: " + (turnServers.size() > 0 ? turnServers.get(0).urls : "0"));
      DebugLog.queueLog("Call", "Create stun server: " + stunServer.urls);
    } catch (Exception e) {

    }
    return iceServers;
  }

  private void sendMessageCandidate(int sdpMLineIndex, String sdpMid, String sdp) {
    manager.sendCandidate(sdpMLineIndex, sdpMid, sdp);
  }

  /**
   * Static, so it can run after the service ends. The avatar is read from a cache file named by
   * the URL's hashCode, or downloaded and cached, then cut to a circle; a default drawable is used
   * without a URL or when decoding yields null.
   */
  @SuppressLint("StaticFieldLeak")
  public static void setMissedCallNotification(final UserModel userModel, final boolean isVideo, final long timeOfCallCreated) {
    new AsyncTask<Void, Void, Bitmap>() {
      @Override
      protected Bitmap doInBackground(Void... params) {
        String avatarUrl = AppUtils.getUserRecentAvatarUrl(userModel);
        Bitmap bitmap;
        if (!TextUtils.isEmpty(avatarUrl)) {
          String fileName = String.valueOf(avatarUrl.hashCode());
          File file = new File(AppUtils.getImageAvatarCacheDir(), fileName);
          Bitmap tempBitmap;
          if (file.exists()) {
            tempBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
          } else {
            tempBitmap = AppUtils.downloadBitmap(avatarUrl);
            AppUtils.saveBitmap(tempBitmap, file.getAbsolutePath());
          }
          bitmap = AppUtils.toCircleBitmap(tempBitmap, FlomApplication.getAppContext());
        } else {
          bitmap = BitmapFactory.decodeResource(FlomApplication.getAppContext().getResources(), R.drawable.ic_account_circle_black_120dp);
        }
        return bitmap;
      }

      @Override
      protected void onPostExecute(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        if (bitmap == null) {
          bitmap = BitmapFactory.decodeResource(FlomApplication.getAppContext().getResources(), R.drawable.ic_account_circle_black_120dp);
        }

        String body = FlomApplication.getAppContext().getResources().getString(R.string.missed_call_notification);
        if (isVideo) {
          body = FlomApplication.getAppContext().getResources().getString(R.string.missed_video_call_notification);
        }

        // The template's "%%" is replaced by the caller's name when known, and "??" by the
        // formatted creation time.
        if (userModel.name != null) {
          body = body.replace("%%", userModel.name);
        }

        body = body.replace("??", AppUtils.formatDate("d MMMM yyyy h:mm:ss a", timeOfCallCreated));

        String title = FlomApplication.getAppContext().getResources().getString(R.string.missed_call);

        NotificationChannelConfiguration configuration = NotificationConfiguration
            .getCurrentNotificationConfiguration(null, false, false);
        boolean isToneEnabled = NotificationConfiguration.areNotificationSoundsEnabled(null);

        //create notification UI
        NotificationHelper.Builder notificationBuilder = NotificationHelper.builder(title, body, FlomApplication.getAppContext());
        Intent intentToStartCall = new Intent(FlomApplication.getAppContext(), HomeActivity.class);
        intentToStartCall.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intentToStartCall.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intentToStartCall.putExtra("MISSED_CALL", true);
        notificationBuilder.setContentIntent(intentToStartCall);
        notificationBuilder.setOngoing(true);
        notificationBuilder.setSmallIcon(R.mipmap.ic_launcher_round);

        notificationBuilder.setLights(NotificationConfiguration.getNotificationColor(configuration.light), LED_ON_MS, LED_OFF_MS);
        if (isToneEnabled) {
          notificationBuilder.setSound(Uri.parse(configuration.tone));
        }
        notificationBuilder.setPriority(NotificationHelper.Priority.HIGH_PRIORITY);
        notificationBuilder.setLargeIcon(bitmap);
        // A fixed id plus the user id as tag gives one missed-call notification per caller,
        // replaced on each later miss.
        notificationBuilder.setNotificationId(93);
        notificationBuilder.setTag(userModel._id);

        notificationBuilder.show();
      }
    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
  }

  /**
   * The flag chooses the tone: true plays the call tone used for reconnect and remote hold, false
   * the ringing tone of outgoing calls. Any earlier player is released first so only one plays.
   * Video calls also turn the speakerphone on. Playback starts after async prepare, and on any
   * exception the player is dropped.
   */
  private void playCallingSound(boolean isIncoming) {
    stopMediaPlayer();
    try {
      mediaPlayer = new MediaPlayer();
      Uri uri;
      if (isIncoming) {
        uri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.socket_calltone);
      } else {
        uri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.socket_ringtone);
      }

      if (!isVideo) {
        AudioAttributes attributes = new AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION)
            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
            .build();
        mediaPlayer.setAudioAttributes(attributes);
      } else {
        try {
          AudioManager audioManager = (AudioManager) getSystemService(Service.AUDIO_SERVICE);
          audioManager.setSpeakerphoneOn(true);

          AudioAttributes attributes = new AudioAttributes.Builder()
              .setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION)
              .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
              .build();

          mediaPlayer.setAudioAttributes(attributes);
        } catch (Exception e) {

        }
      }
      mediaPlayer.setDataSource(this, uri);
      mediaPlayer.setLooping(true);
      mediaPlayer.prepareAsync();

      mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
          mediaPlayer.start();
        }
      });
    } catch (Exception e) {
      e.printStackTrace();
      mediaPlayer = null;
    }
  }

  /**
   * The stored flag and both proxies go to the listener, which decides which sink shows which
   * feed.
   */
  public void setSwappedFeeds(boolean isSwappedFeeds) {
    Logging.d(TAG, "setSwappedFeeds: " + isSwappedFeeds);
    this.isSwappedFeeds = isSwappedFeeds;
    if (listener != null) {
      listener.onSetMirror(isSwappedFeeds, localProxyRenderer, remoteProxyRenderer);
    }
  }


  /**
   * Stamps the call start, replaces the manager with one bound to this service and connected to
   * the room, and routes audio: speakerphone for video and earpiece for voice.
   */
  private void startCall() {
    DebugLog.queueLog("Call", "Start Call");
    callStartedTimeMs = System.currentTimeMillis();
    manager = new WebRtcFlomManager();
    manager.setListener(this);
    manager.connectToSocket(roomId);

    audioManager = AppRTCAudioManager.create(getApplicationContext());
    if (isVideo) {
      audioManager.setForceEarpiece(false);
      audioManager.setDefaultAudioDevice(AppRTCAudioManager.AudioDevice.SPEAKER_PHONE);
      audioManager.selectAudioDevice(AppRTCAudioManager.AudioDevice.SPEAKER_PHONE);
    } else {
      audioManager.setForceEarpiece(true);
      audioManager.setDefaultAudioDevice(AppRTCAudioManager.AudioDevice.EARPIECE);
      audioManager.selectAudioDevice(AppRTCAudioManager.AudioDevice.EARPIECE);
    }
    audioManager.start(new AppRTCAudioManager.AudioManagerEvents() {
      @Override
      public void onAudioDeviceChanged(AppRTCAudioManager.AudioDevice selectedAudioDevice, Set<AppRTCAudioManager.AudioDevice> availableAudioDevices) {
        onAudioManagerDevicesChanged(selectedAudioDevice, availableAudioDevices);
      }
    });
  }

  /**
   * Pattern 1000 ms off, 1000 ms on, with repeat index 0, so it loops until cancel.
   */
  private void startVibrate() {
    mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
    if (mVibrator != null && mVibrator.hasVibrator()) {
      long[] pattern = {1000, 1000};
      mVibrator.vibrate(pattern, 0);
    }
  }

  /**
   * Fetches the vibrator when startVibrate never ran, so cancel still reaches the system service.
   */
  private void stopVibrate() {
    if (mVibrator == null) {
      mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
    }
    if (mVibrator != null && mVibrator.hasVibrator()) {
      mVibrator.cancel();
    }
  }

  private void stopMediaPlayer() {
    if (mediaPlayer != null) {
      mediaPlayer.stop();
      mediaPlayer.release();
      mediaPlayer = null;
    }
  }

  /**
   * The SurfaceTextureHelper is released before the preview factory; both are nulled so a second
   * call does nothing.
   */
  private void releaseLocalPreviewFactory() {
    if (localSurfaceTextureHelper != null) {
      localSurfaceTextureHelper.dispose();
      localSurfaceTextureHelper = null;
    }
    if (localPeerConnectionFactory != null) {
      localPeerConnectionFactory.dispose();
      localPeerConnectionFactory = null;
    }
  }

  /**
   * Outgoing calls play the ringing tone. Incoming calls follow the ringer mode: normal rings and
   * vibrates, vibrate only vibrates, silent does neither.
   */
  private void startAlert() {
    if (!isIncoming) {
      playCallingSound(false);
    } else {
      AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
      switch (audioManager.getRingerMode()) {
        case AudioManager.RINGER_MODE_NORMAL:
          playMusic();
          startVibrate();
          break;
        case AudioManager.RINGER_MODE_SILENT:
          break;
        case AudioManager.RINGER_MODE_VIBRATE:
          startVibrate();
          break;
      }
    }
  }

  /**
   * Reached only from startAlert for incoming calls, where it loops the configured tone;
   * MediaPlayer.create returns null when the source cannot be opened, and then nothing plays.
   */
  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  private void playMusic() {
    stopMediaPlayer();
    if (!isIncoming) {
      mediaPlayer = MediaPlayer.create(this, R.raw.ringback);
      if (mediaPlayer != null) {
        mediaPlayer.setLooping(true);
        mediaPlayer.start();
      }
    } else {
      Uri uri = Uri.parse(callNotificationConfiguration.tone);
      mediaPlayer = MediaPlayer.create(this, uri);
      if (mediaPlayer != null) {
        mediaPlayer.setLooping(true);
        mediaPlayer.start();
      }
    }
  }

  /**
   * Forwarded from the activity lifecycle: onStart restarts video only for unmuted video calls,
   * onStop always stops the video source, and both update activityRunning.
   */
  public void onStart() {
    if (peerConnectionClient != null && isVideo && !isLocalVideoMuted) {
      peerConnectionClient.startVideoSource();
    }
    activityRunning = true;

  }

  public void onStop() {
    if (peerConnectionClient != null) {
      peerConnectionClient.stopVideoSource();
    }
    activityRunning = false;
  }

  public void onResume() {

  }

  public void onPause() {

  }

}
