/*
 * Drives the screen for one-to-one audio or video calls. Static launchers pack the call into
 * intent extras, and onCreate reads them, sets up two WebRTC renderers on a shared EGL context,
 * adds the call-controls fragment and binds to CallService. Once bound, the activity either copies
 * state from a service that already runs a call, or starts the service and hands it the user, room
 * and media settings. The service then reports progress through CallServiceEvents callbacks, most
 * of which hop to the UI thread, while taps in CallFragment arrive through OnCallEvents and are
 * forwarded to the service.
 */
package com.beldetix.flom.call;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PictureInPictureParams;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Parcelable;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Rational;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.FragmentTransaction;

import android.view.animation.DecelerateInterpolator;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.transition.ChangeBounds;
import androidx.transition.TransitionManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import com.beldetix.flom.FlomApplication;
import com.beldetix.flom.chat.ChatActivity;
import com.beldetix.flom.chat.models.Message;
import com.beldetix.flom.contacts.ContactModel;
import com.beldetix.flom.contacts.ContactsManager;
import com.beldetix.flom.extendables.BaseActivity;
import com.beldetix.flom.home.HomeActivity;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.networking.models.UserModel;
import com.beldetix.flom.settings.DebugSettingsActivity;

import app.chat.DialogHelper;
import app.chat.messaging.MessageSender;
import app.log.DebugLog;
import app.session.UserSession;
import app.socket.SocketService;
import app.util.AppUtils;

import reminder.ReminderHelper;
import blur.BlurLoader;

import java.util.Arrays;

import org.webrtc.EglBase;
import org.webrtc.EglRenderer;
import org.webrtc.Logging;
import org.webrtc.RendererCommon;
import org.webrtc.SurfaceViewRenderer;

public class CallActivity extends BaseActivity implements CallFragment.OnCallEvents, CallService.CallServiceEvents {

    private static final String TAG = "CallRTCClient";

    /**
     * Raw screen coordinates of the last touch-down on the small video, read on ACTION_UP to tell
     * a tap from a drag.
     */
    int startX, startY;
    /**
     * True when the last gesture on the small video moved too far to count as a tap; the touch
     * listener returns it, so a tap still reaches the swap-feeds click listener.
     */
    boolean notClick;

    private boolean isIncoming;
    private boolean isFromPush;
    private boolean isFromChat;
    /**
     * Set from the launching intent when its notification action type is 115;
     * refillDataFromService then hangs up through the service once it has rebuilt the screen.
     */
    private boolean isHangUpNotification;

    /**
     * Copied into isAnswered in onCreate and passed to the service in setData, so an auto-answered
     * call is treated as already answered.
     */
    private boolean autoAnswer;

    private SurfaceViewRenderer pipRenderer;
    private RelativeLayout rlPipVideo;
    private SurfaceViewRenderer fullscreenRenderer;

    private ImageView ivMuteLocalVideo;
    private ImageView ivMuteLocalAudio;
    private ImageView imgBlurView;

    private View controlsContainer;
    private View overlayMutedVideo;
    private ConstraintLayout constraintLayout;

    /**
     * Latest frame captured from the fullscreen renderer, shown blurred while the remote side has
     * its video muted; stays null until the first capture after the call connects.
     */
    private Bitmap videoCallFrame;

    /**
     * Runs the one-second frame-capture loop started in onCallConnected; onDestroy clears its
     * queue so the loop stops with the activity.
     */
    private final Handler imgHandler = new Handler();

    private CallFragment callFragment;

    /**
     * Shared by both renderers and handed to the service in setData, so all video drawing uses one
     * EGL context; released in onDestroy.
     */
    private EglBase rootEglBase;

    /**
     * These four flags keep the last mute state reported by the service, so the mute callbacks
     * only touch views when a value actually changes.
     */
    private boolean isRemoteAudioMuted = false;
    private boolean isRemoteVideoMuted = false;
    private boolean isLocalAudioMuted = false;
    private boolean isLocalVideoMuted = false;
    private boolean isVideo;
    private boolean isAnswered;
    private String roomId;

    private String serverName;

    private UserModel userModel;

    /**
     * Screen size in pixels, read once in onCreate and used by the small-video drag and snap
     * arithmetic.
     */
    private int screenWidth, screenHeight;

    static {
        // Loads native libraries before any instance exists. A missing library is only logged and
        // the class still loads, so a failure shows up later when WebRTC code runs.
        try {
            System.loadLibrary("c++_shared");
            System.loadLibrary("boringssl.cr");
            System.loadLibrary("protobuf_lite.cr");
        } catch (UnsatisfiedLinkError e) {
            Logging.w(TAG, "Failed to load native dependencies: ", e);
        }
    }

    /**
     * Starts true because the fragment is shown when first added; each toggle flips it before
     * showing or hiding.
     */
    private boolean callControlFragmentVisible = true;
    protected CallService callService = null;
    /**
     * Guards unbindService, which throws when called for a connection that is not bound, so
     * unbindCallService can be reached more than once.
     */
    private boolean callServiceBound = false;

    private void checkPermissionsAndStart() {
        // A null result means every audio permission, and camera permission for video calls, is
        // already granted.
        CallUtils.CallPermissionInfo errorId = CallUtils.checkCallPermissions(isVideo, getActivity());

        // If there is no missing audio or video permission starting the call
        if (errorId == null) {
            // Check if callService is running and bind to it, otherwise request service start.
            bindService(new Intent(getActivity(), CallService.class), callServiceConnection, Context.BIND_AUTO_CREATE);

        } else {
            // When the grant comes back, onRequestPermissionsResult with code 8 calls this method
            // again, so binding happens only after permissions are in place.
            requestPermissions(errorId);
        }
    }

    /**
     * Screen-off-by-proximity lock, acquired in onResume and released in onPause and onDestroy;
     * stays null when the device cannot create it, and every use checks for null.
     */
    private PowerManager.WakeLock mProximityWakeLock;

    private void closeActivityAfterThreeSeconds() {
        // Posts to a new main-thread Handler; pending posts are not removed in onDestroy, so
        // finish may be called on an activity that is already closing.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finishActivity();
            }
        }, 3000);
    }

    /**
     * Used when the bound service already runs a call, for example after this screen was closed
     * and reopened. Local fields are overwritten from the service, because the service's call
     * takes precedence over whatever the new intent carried.
     */
    private void refillDataFromService() {

        callService.onStart();
        userModel = callService.userModel;
        isIncoming = callService.isIncoming;
        serverName = callService.serverName;
        roomId = callService.roomId;
        isVideo = callService.isVideo;

        callFragment.setDataToArguments(userModel, isVideo, isIncoming);

        // The fragment is new in each activity instance, but setDataAfterUser may already have
        // added it, so it is added only once.
        if (!callFragment.isAdded()) {
            final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.call_fragment_container, callFragment);
            ft.commit();
        }

        // commit() only schedules the fragment transaction, so calls that touch the fragment run
        // 300 ms later instead of right away.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Passes the service's connect time so the fragment can show elapsed call time
                // instead of restarting it.
                callFragment.changeToActiveCall(callService.timeOfCallConnected);
                if (callService.isCallOnHold())
                    callFragment.callHold();

                if (isHangUpNotification) {
                    callService.hangUpFromNotification();
                }

                // Resets to the default layout of remote video fullscreen and local video in the
                // small view.
                callService.setSwappedFeeds(false);
            }
        }, 300L);

    }

    /**
     * With dialog true the reminder spans 2 to 3 minutes from now (120000 to 180000 ms); with
     * false it spans 1 hour to 1 hour 1 minute (3600000 to 3660000 ms). Either way the call is
     * then rejected.
     */
    private void remindMe(boolean dialog) {
        long startTime = System.currentTimeMillis() + 120000;
        long endTime = System.currentTimeMillis() + 180000;

        if (!dialog) {
            startTime = System.currentTimeMillis() + 3600000;
            endTime = System.currentTimeMillis() + 3660000;
        }

        String title = getString(R.string.call_back) + " " + userModel.name;

        String videoCallReminderDesc = getString(R.string.video_call_reminder);
        String audioCallReminderDesc = getString(R.string.audio_call_reminder);
        // Fills the chosen reminder text with the caller's name and the current date and time.
        String desc = String.format(isVideo ? getString(R.string.video_call_reminder) : getString(R.string.audio_call_reminder),
                userModel.name, AppUtils.formatDate("d MMMM yyyy h:mm:ss a",
                        System.currentTimeMillis()));

        ReminderHelper.addReminder(getActivity(), title, startTime, endTime, desc);

        if (callService != null) {
            callService.sendRejectCall();
        }
    }

    private void requestPermissions(CallUtils.CallPermissionInfo errorId) {
        // Defers to CallUtils, which gets the incoming flag and the service as well as the missing
        // permission.
        CallUtils.requestPermissionForCall(isIncoming, callService, this, errorId);
    }

    /**
     * Does nothing when no USER extra was given, leaving roomId null and the fragment not added.
     */
    private void setDataAfterUser(Intent intent) {

        if (userModel == null) {
            return;
        }

        if (!isIncoming) {
            // An outgoing call gets a fresh room: the direct chat id plus an underscore and the
            // current time in milliseconds, so two calls to the same person never share a room id.
            roomId = AppUtils.getDirectChatId(userModel, UserSession.getInstance().getCurrentUser().created, UserSession.getInstance().getCurrentUser()._id);
            roomId += "_" + System.currentTimeMillis();
        } else {
            // An incoming call uses the room sent by the caller, falling back to the bare direct
            // chat id without the time suffix when none came.
            roomId = getIntent().getStringExtra("ROOM_ID");
            if (TextUtils.isEmpty(roomId)) {
                roomId = AppUtils.getDirectChatId(userModel, UserSession.getInstance().getCurrentUser().created, UserSession.getInstance().getCurrentUser()._id);
            }
        }

        // The fragment reads the same extras (user, incoming, video) as this activity.
        callFragment.setArguments(intent.getExtras());

        final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.call_fragment_container, callFragment);
        ft.commit();


        // Prefers the name from the local contacts, matched by phone number, over the name that
        // came with the user.
        ContactModel contactModel = ContactsManager.getInstance().getContactByNumber(userModel.phoneNumber);

        if (contactModel != null) {
            userModel.name = contactModel.displayName;
        } else {
            userModel.name = userModel.name;
        }
    }

    /**
     * Refuses to open a second call screen while the session says a call is in progress, showing a
     * warning instead.
     */
    public static void startIncomingCall(Context context, UserModel user, boolean isVideo, String roomId) {
        DebugLog.writeDebugLog("Start call form NOT PUSH (" + roomId + "): " + context.getClass().getName());

        if (UserSession.getInstance().inCall) {
            DialogHelper.showCloseDialog(context, R.string.warning, R.string.please_end_call_to_use_this_feature);
            return;
        }
        Intent intent = new Intent(context, CallActivity.class);
        intent.putExtra("USER", (Parcelable) user);
        intent.putExtra("IS_INCOMING", true);
        intent.putExtra("IS_VIDEO", isVideo);
        intent.putExtra("ROOM_ID", roomId);
        context.startActivity(intent);
    }

    /**
     * Unlike startIncomingCall it skips the in-call check; NEW_TASK lets it start from a
     * non-activity context, and CLEAR_TOP reuses an existing call screen, which then gets
     * onNewIntent.
     */
    public static void startIncomingCallFromPush(Context context, UserModel user, boolean isVideo, String roomId) {
        DebugLog.writeDebugLog("Start call form PUSH (" + roomId + "): " + context.getClass().getName());

        Intent intent = new Intent(context, CallActivity.class);
        intent.putExtra("USER", (Parcelable) user);
        intent.putExtra("IS_INCOMING", true);
        intent.putExtra("IS_VIDEO", isVideo);
        intent.putExtra("FROM_PUSH", true);
        intent.putExtra("ROOM_ID", roomId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    public static void startOutgoingCall(Activity context, UserModel user, boolean isVideo) {
        startOutgoingCall(context, user, isVideo, false);
    }

    /**
     * Extras marked IS_FROM_CHAT let onGoToChat return by simply finishing; isFinish also closes
     * the calling activity after the call screen starts.
     */
    public static void startOutgoingCall(Activity context, UserModel user, boolean isVideo, boolean isFinish) {
        if (UserSession.getInstance().inCall) {
            DialogHelper.showCloseDialog(context, R.string.warning, R.string.please_end_call_to_use_this_feature);
            return;
        }

        AppUtils.logAnalyticsEvent(context, null, "call_initiated");

        Intent intent = new Intent(context, CallActivity.class);
        intent.putExtra("USER", (Parcelable) user);
        intent.putExtra("IS_INCOMING", false);
        intent.putExtra("IS_VIDEO", isVideo);
        if (context instanceof ChatActivity) {
            intent.putExtra("IS_FROM_CHAT", true);
        }
        context.startActivity(intent);
        if (isFinish) {
            context.finish();
        }
    }

    public static void startOutgoingCallFromPush(Context context, UserModel user, boolean isVideo) {
        Intent intent = new Intent(context, CallActivity.class);
        intent.putExtra("USER", (Parcelable) user);
        intent.putExtra("IS_INCOMING", false);
        intent.putExtra("IS_VIDEO", isVideo);
        intent.putExtra("FROM_PUSH", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Only works once ICE is connected on a video call with the fragment attached; audio calls
     * keep the controls always visible.
     */
    private void toggleCallControlFragmentVisibility() {
        if (callService == null) {
            return;
        }

        if (!callService.iceConnected || !callFragment.isAdded() || !isVideo) {
            return;
        }
        // Show/hide call control fragment
        callControlFragmentVisible = !callControlFragmentVisible;
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (callControlFragmentVisible) {
            ft.show(callFragment);
        } else {
            ft.hide(callFragment);
        }
        ft.setTransition(4099);
        ft.commit();
    }

    /**
     * Detaches this activity from the service without stopping the call: the service is told the
     * activity is gone and stops sending callbacks to it.
     */
    private void unbindCallService() {
        if (callServiceBound) {
            if (callService != null) {
                callService.onStop();
                callService.activityRunning = false;
                callService.unregisterListener(this);
            }
            unbindService(callServiceConnection);
            callServiceBound = false;
        }
    }

    /**
     * If this screen has not answered the call, the service disconnects it; without a service
     * there is nothing to disconnect, so the screen just closes.
     */
    @Override
    protected void callAnswerMine() {
        super.callAnswerMine();

        if (callService != null) {
            if (!isAnswered) {
                callService.disconnect();
            }
        } else {
            finishActivity();
        }
    }

    @Override
    protected void callCalleeReceivedCall() {
        if (callFragment != null) {
            callFragment.callCalleeReceivedCall();
        }
    }

    @Override
    protected void callRejectMine() {
        super.callRejectMine();

        if (callService != null) {
            callService.disconnect();
        } else {
            finishActivity();
        }
    }

    @Override
    public void closeActivityAfterThreeSecondsEvents() {
        DebugLog.queueLog("Call", "Service callback : closeActivityAfterThreeSecondsEvents");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                closeActivityAfterThreeSeconds();
            }
        });

    }

    /**
     * Does nothing on Android 8.0 (API 26) and later or when the background view manager has no
     * views. Below that, the view is destroyed when the given user is the selected user, and also
     * when reading the selected user throws, for example because none is set.
     */
    @Override
    public void destroyCallInBackgroundView(String userId) {
        DebugLog.queueLog("Call", "Service callback : destroyCallInBackgroundView");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (userId == null)
                    return;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    return;
                }

                if (callInBackgroundViewManager == null || !callInBackgroundViewManager.isViewsNotNull()) {
                    return;
                }

                try {
                    if (UserSession.getInstance().selectedUser._id.equals(userId))
                        callInBackgroundViewManager.destroyView();
                } catch (Exception e) {
                    callInBackgroundViewManager.destroyView();
                }

            }
        });
    }

    /**
     * Releases both renderers and nulls them, so later frame-capture and mute code, which checks
     * for null, skips them.
     */
    @Override
    public void doCleanup() {
        DebugLog.queueLog("Call", "Service callback : doCleanup");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (pipRenderer != null) {
                    pipRenderer.release();
                    pipRenderer = null;
                }
                if (fullscreenRenderer != null) {
                    fullscreenRenderer.release();
                    fullscreenRenderer = null;
                }

            }
        });
    }

    protected void finishActivity() {
        DebugLog.queueLog("Call", "Finish call activity");
        finish();
    }

    @Override
    public void finishActivityEvents() {
        DebugLog.queueLog("Call", "Service callback : finishActivityEvents");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finishActivity();
            }
        });
    }

    /**
     * Back never closes the call screen; it minimizes instead, so the call keeps running.
     */
    @Override
    public void onBackPressed() {
        onMinimize();
    }

    /**
     * Starts a loop that every second attaches a one-shot frame listener to the fullscreen
     * renderer, keeping videoCallFrame close to the current picture. Pending callbacks are cleared
     * first, so a repeated connect does not start a second loop.
     */
    @Override
    public void onCallConnected() {
        DebugLog.queueLog("Call", "Service callback : onCallConnected");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (callFragment != null) {
                    callFragment.callConnected();
                }

                imgHandler.removeCallbacksAndMessages(null);
                imgHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (fullscreenRenderer != null) {
                            fullscreenRenderer.addFrameListener(onFrameListener, 1f);
                        }
                        // Re-posts itself, so the loop runs until imgHandler is cleared in
                        // onDestroy.
                        imgHandler.postDelayed(this, 1000);

                    }
                }, 1000);
            }
        });
    }

    /**
     * Called on whatever thread the fragment uses; the service decides how the call ends and
     * reports back through its other callbacks.
     */
    @Override
    public void onCallEnd() {

        DebugLog.queueLog("Call", "Call end - override activity call");

        if (callService != null) {
            callService.onCallEnd();
        }
    }

    @Override
    public void onCallHold() {
        DebugLog.queueLog("Call", "Service callback : onCallHold");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (callFragment != null) {
                    callFragment.callHold();
                }
            }
        });
    }

    @Override
    public void onCallReconnected() {
        DebugLog.queueLog("Call", "Service callback : onCallReconnected");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (callFragment != null) {
                    callFragment.callReconnected();
                }
            }
        });
    }

    @Override
    public void onCallReconnecting() {
        DebugLog.queueLog("Call", "Service callback : onCallReconnecting");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (callFragment != null) {
                    callFragment.callReconnecting();
                }
            }
        });
    }

    @Override
    public void onCallResume() {
        DebugLog.queueLog("Call", "Service callback : onCallResume");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (callFragment != null) {
                    callFragment.callResume();
                }
            }
        });
    }

    @Override
    public void onCameraSwitch() {
        if (callService != null)
            callService.onCameraSwitch();
    }

    /**
     * Logs a readable quality label with the raw value; a negative time is logged without the ms
     * unit.
     */
    @Override
    protected void onConnectionQuality(long time) {
        super.onConnectionQuality(time);
        DebugLog.queueLog("Call", "On connection quality: " +
                SocketService.connectionQualityText(time) + " - " +
                time + (time < 0 ? "" : "ms"));
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call);
        DebugLog.queueLog("Call", "StartCallActivity");

        // Keeps the screen on and lets the call show over and dismiss the lock screen, so an
        // incoming call is visible on a locked device.
        getWindow().addFlags(LayoutParams.FLAG_KEEP_SCREEN_ON |
                LayoutParams.FLAG_DISMISS_KEYGUARD | LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                LayoutParams.FLAG_TURN_SCREEN_ON);

        if (AppUtils.isSdkAbove(Build.VERSION_CODES.KITKAT_WATCH)) {
            try {
                mProximityWakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "myapp:mywakelocktag");
            } catch (Exception e) {
                mProximityWakeLock = null;
            }
        }

        pipRenderer = findViewById(R.id.pip_video_view);
        rlPipVideo = findViewById(R.id.rlPipVideo);
        ivMuteLocalAudio = findViewById(R.id.ivMuteLocalAudio);
        ivMuteLocalVideo = findViewById(R.id.ivMuteLocalVideo);
        overlayMutedVideo = findViewById(R.id.overlayMutedVideo);
        fullscreenRenderer = findViewById(R.id.fullscreen_video_view);
        imgBlurView = findViewById(R.id.img_blur_view);
        controlsContainer = findViewById(R.id.call_fragment_container);
        constraintLayout = findViewById(R.id.constraint_layout);
        callFragment = new CallFragment();


        final View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleCallControlFragmentVisibility();
            }
        };
        // Tapping the small video swaps which feed is fullscreen; the service then calls
        // onSetMirror to retarget the renderers.
        pipRenderer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callService != null) {
                    callService.setSwappedFeeds(!callService.isSwappedFeeds);
                }
            }
        });
        // Tapping the fullscreen video shows or hides the call controls.
        fullscreenRenderer.setOnClickListener(listener);

        rootEglBase = EglBase.create();

        final Intent intent = getIntent();

        // Both renderers must be initialised on the shared EGL context before the service can
        // route frames into them.
        pipRenderer.init(rootEglBase.getEglBaseContext(), null);
        pipRenderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);

        fullscreenRenderer.init(rootEglBase.getEglBaseContext(), null);
        fullscreenRenderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);

        // Places the small video's surface above the fullscreen surface so it stays visible.
        pipRenderer.setZOrderMediaOverlay(true);
        pipRenderer.setEnableHardwareScaler(true /* enabled */);
        fullscreenRenderer.setEnableHardwareScaler(true /* enabled */);


        userModel = getIntent().getParcelableExtra("USER");
        isIncoming = getIntent().getBooleanExtra("IS_INCOMING", false);
        isFromPush = getIntent().getBooleanExtra("FROM_PUSH", false);
        isFromChat = getIntent().getBooleanExtra("IS_FROM_CHAT", false);
        isVideo = getIntent().getBooleanExtra("IS_VIDEO", false);
        autoAnswer = getIntent().getBooleanExtra("AUTO_ANSWER", false);

        // Only a nonzero action type changes the flag; 115 marks a hang-up request coming from the
        // notification.
        int actionType = getIntent().getIntExtra("NOTIFICATION_ACTION_TYPE", 0);
        if (actionType != 0)
            isHangUpNotification = actionType == 115;

        isAnswered = autoAnswer;

        DebugLog.queueLog("Call", "Is service running: " + DebugSettingsActivity.isServiceRunning(CallService.class, getActivity()));
        DebugLog.queueLog("Call", "Is in call: " + UserSession.getInstance().inCall);
        DebugLog.queueLog("Call", "User in call: " + (UserSession.getInstance().selectedUser == null ? "null" : UserSession.getInstance().selectedUser.name));
        DebugLog.queueLog("Call", "Is service null: " + (callService == null));

        if (userModel != null)
            serverName = userModel.name;

        // Runs before binding starts, and callService is null on every new activity, so the swap
        // only happens if the field was already set.
        if (callService != null) {
            callService.setSwappedFeeds(!callService.isSwappedFeeds);
        }

        setDataAfterUser(intent);

        // Saves the room id in preferences so code outside this screen can read which room is
        // being called.
        if (!TextUtils.isEmpty(roomId))
            FlomApplication.getPreferences().setString("current_active_room_call_id_19222", roomId);

        screenWidth = getActivity().getResources().getDisplayMetrics().widthPixels;
        screenHeight = getActivity().getResources().getDisplayMetrics().heightPixels;
        // Dragging moves the small video by changing its layout biases. Releasing snaps it toward
        // a corner with a 250 ms transition. The return value decides whether the view's own click
        // handling sees the event. notClick is reset on ACTION_DOWN and set on ACTION_UP.
        pipRenderer.setOnTouchListener(new View.OnTouchListener() {
            // One ConstraintSet and one transition are reused for every event instead of being
            // built per move.
            final ConstraintSet constraintSet = new ConstraintSet();
            final ChangeBounds transition = new ChangeBounds();
            float dX, dY;

            {
                transition.setDuration(250L);
                transition.setInterpolator(new DecelerateInterpolator());
            }

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Raw coordinates are screen-relative, so they stay stable while the view itself
                // moves under the finger.
                int x_cord = (int) event.getRawX();
                int y_cord = (int) event.getRawY();
                transition.setDuration(250L);
                transition.setInterpolator(new DecelerateInterpolator());
                float horizontalBias = 0;
                float verticalBias = 1;
                switch (event.getAction() & MotionEvent.ACTION_MASK) {

                    case MotionEvent.ACTION_UP: {
                        // A tap is an up within 19 pixels of the down point on both axes. Example:
                        // down at (100, 200), up at (115, 210) counts as a tap, so notClick is
                        // false and the click swaps feeds; up at (130, 200) is a drag and is
                        // consumed.
                        notClick = !(startY - 20 < y_cord && startY + 20 > y_cord
                                && startX - 20 < x_cord && startX + 20 > x_cord);

                        int[] location = new int[2];
                        rlPipVideo.getLocationOnScreen(location);
                        // Chooses 0 or 1 for each bias from where the view's position lies
                        // relative to half the screen width and height.
                        if (location[0] + rlPipVideo.getWidth() / 2 < screenWidth / 2 && location[1] + rlPipVideo.getHeight() / 2 < screenHeight / 2) {
                            horizontalBias = 0;
                            verticalBias = 0;
                        } else if (location[0] + rlPipVideo.getWidth() / 2 > screenWidth / 2 && location[1] + rlPipVideo.getHeight() / 2 < screenHeight / 2) {
                            horizontalBias = 0;
                            verticalBias = 1;
                        } else if (location[0] + rlPipVideo.getWidth() / 2 < screenWidth / 2 && location[1] + rlPipVideo.getHeight() > screenHeight / 2) {
                            horizontalBias = 1;
                            verticalBias = 0;
                        } else {
                            horizontalBias = 1;
                            verticalBias = 1;
                        }

                        constraintSet.clone(constraintLayout);
                        constraintSet.setVerticalBias(R.id.rlPipVideo, horizontalBias);
                        constraintSet.setHorizontalBias(R.id.rlPipVideo, verticalBias);
                        // The delayed transition animates the constraint change applied on the
                        // next line over 250 ms.
                        TransitionManager.beginDelayedTransition(constraintLayout, transition);
                        constraintSet.applyTo(constraintLayout);
                        app.util.DebugLog.logDebugTagged(TAG, " END X:" + (event.getRawX() - rlPipVideo.getWidth() / 2f) + " Y:" + (event.getRawY() - rlPipVideo.getHeight() / 2f));
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        // Bias is the view's left edge over the free width. Example: screen 1080
                        // px, view 300 px, finger minus grab offset 390 px gives 390 / 780 = 0.5,
                        // which centers it; values are clamped to 0..1 so the view cannot leave
                        // the screen.
                        float newX = (event.getRawX() - dX) / (screenWidth - v.getWidth());
                        float newY = (event.getRawY() - dY) / (screenHeight - v.getHeight());

                        app.util.DebugLog.logDebugTagged(TAG, "X bias:" + newX + " Y bias:" + newY);

                        constraintSet.clone(constraintLayout);
                        constraintSet.setVerticalBias(rlPipVideo.getId(), Math.min(Math.max(newY, 0f), 1f));
                        constraintSet.setHorizontalBias(rlPipVideo.getId(), Math.min(Math.max(newX, 0f), 1f));
                        constraintSet.applyTo(constraintLayout);

                    }
                    break;

                    case MotionEvent.ACTION_DOWN: {
                        // Stores the offset between the finger and the view's top-left corner, so
                        // the view does not jump to put its corner under the finger.
                        dX = event.getRawX() - (rlPipVideo.getX());
                        dY = event.getRawY() - (rlPipVideo.getY());
                        startX = x_cord;
                        startY = y_cord;
                        notClick = false;
                        break;

                    }
                }
                return notClick;
            }

        });

        if (userModel != null) {
            if (!isIncoming) {
                DebugLog.queueLog("Call", "Start call to: " + serverName + "(" + userModel.phoneNumber + ") with Room id: " + roomId + " is Video: " + isVideo);
            } else {
                DebugLog.queueLog("Call", "Incoming call from: " + serverName + "(" + userModel.phoneNumber + ") with Room id: " + roomId + " is Video: " + isVideo);
            }
        }

        // Binding starts here, after roomId and serverName are set, because onServiceConnected
        // passes them to the service.
        checkPermissionsAndStart();

        // Lets any part of the app close this screen with a local broadcast; unregistered in
        // onDestroy.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(closeActivityReceiver,
                new IntentFilter("CLOSE_CALL_ACTIVITY"));


        // Only video calls follow device rotation, turning the controls and local mute icons.
        if (isVideo) {
            screenRotationListener = new OrientationListener(getActivity()) {
                @Override
                public void onScreenRotationChanged(int rotation) {
                    if (callFragment != null)
                        callFragment.changeRotation(rotation, Arrays.asList(ivMuteLocalAudio, ivMuteLocalVideo));
                }
            };

            screenRotationListener.enable();
        }

    }

    /**
     * Non-null only for video calls; disabled in onDestroy.
     */
    private OrientationListener screenRotationListener;

    /**
     * Order matters: the activity is detached from the service and its receivers and loops before
     * the EGL context it shares is released.
     */
    @Override
    protected void onDestroy() {

        if (screenRotationListener != null) {
            screenRotationListener.disable();
        }

        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(closeActivityReceiver);

        imgHandler.removeCallbacksAndMessages(null);

        if (callService != null) {
            callService.activityRunning = false;
        }
        unbindCallService();

        try {
            if (mProximityWakeLock != null) {
                mProximityWakeLock.release();
                mProximityWakeLock = null;
            }
        } catch (Exception e) {
            mProximityWakeLock = null;
        }

        // Clears the process-wide default handler for uncaught exceptions.
        Thread.setDefaultUncaughtExceptionHandler(null);

        // Release errors are ignored so the rest of teardown and super.onDestroy still run.
        try {
            rootEglBase.release();
        } catch (Exception e) {
        }

        // Nulled so service callbacks that arrive after destruction skip their fragment updates.
        callFragment = null;

        DebugLog.queueLog("Call", "DestroyCallActivity");
        DebugLog.clearCallLogDebug();
        super.onDestroy();
    }

    @Override
    public void onFullscreenTargetInitialised(final CallService.ProxyVideoSink localProxyRenderer) {
        DebugLog.queueLog("Call", "Service callback : onFullscreenTargetInitialised");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Routes the local camera into the fullscreen renderer.
                localProxyRenderer.setTarget(fullscreenRenderer);
            }
        });
    }

    @Override
    public void onGoToChat() {

        // When the call was started from a chat, finishing leaves this screen; otherwise the chat
        // is opened and the call screen minimized.
        if (isFromChat) {
            finishActivity();

        } else {

            ChatActivity.launchChatWithUser(getActivity(), userModel, null, null, false, null);
            onMinimize();
        }
    }

    @Override
    public void onLocalMuteChange(final boolean isLocalVideoMuted, final boolean isLocalAudioMuted) {
        DebugLog.queueLog("Call", "Service callback : onLocalMuteChange");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Compares with the stored state before overwriting it, so views are only changed
                // when the mute value really flips.
                if (isLocalVideoMuted != CallActivity.this.isLocalVideoMuted) {
                    ivMuteLocalVideo.setVisibility(isLocalVideoMuted ? View.VISIBLE : View.GONE);
                    overlayMutedVideo.setVisibility(isLocalVideoMuted ? View.VISIBLE : View.GONE);
                }
                if (isLocalAudioMuted != CallActivity.this.isLocalAudioMuted)
                    ivMuteLocalAudio.setVisibility(isLocalAudioMuted ? View.VISIBLE : View.GONE);

                CallActivity.this.isLocalVideoMuted = isLocalVideoMuted;
                CallActivity.this.isLocalAudioMuted = isLocalAudioMuted;

            }
        });
    }

    @Override
    public void onMinimize() {
        // Picture-in-picture needs Android 8.0 (API 26) or later, a call in progress, a video call
        // with remote video on and device support; otherwise the screen goes to the home screen
        // (push launches) or to the back of its task.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && UserSession.getInstance().inCall && isVideo && !isRemoteVideoMuted && getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)) {
            // The window keeps the fullscreen video's shape; a 1080 by 2160 renderer gives a 1:2
            // ratio.
            Rational aspectRatio = new Rational(fullscreenRenderer.getWidth(), fullscreenRenderer.getHeight());

            PictureInPictureParams mPictureInPictureParams = new PictureInPictureParams.Builder()
                    .setAspectRatio(aspectRatio)
                    .build();

            enterPictureInPictureMode(mPictureInPictureParams);

        } else if (isFromPush) {
            Intent i = new Intent(this, HomeActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(i);
        } else {
            moveTaskToBack(true);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored so later getIntent calls see the new extras.
        this.setIntent(intent);
        DebugLog.queueLog("Call", "Call Activity New Intent");
        DebugLog.queueLog("Call", "Is service null: " + (callService == null));
        DebugLog.queueLog("Call", "Is user null: " + (userModel == null));
        if (callService != null)
            DebugLog.queueLog("Call", "Is service listener null: " + (callService.listener == null));

        if (callService != null) {
            // Attaches this instance to the service again, since another screen may have taken
            // over its callbacks.
            callService.reRegisterListener(this);

            if (!callService.isCallOnHold()) {
                if (callFragment != null) {
                    callFragment.callResume();
                }
            }
        }

        int notificationActionType = intent.getIntExtra("NOTIFICATION_ACTION_TYPE", 0);
        // From a notification: 113 switches the fragment to the ongoing-call layout, 115 hangs up
        // through the service, and 114 closes the screen while the call goes on.
        switch (notificationActionType) {
            case 113:
                callFragment.switchToOngoingCallMode();
                break;
            case 115:
                if (callService != null) {
                    callService.hangUpFromNotification();
                }
                break;
            case 114:
                finishActivity();
                break;
        }
    }


    @Override
    protected void onNotificationClicked(Message message) {

    }

    @Override
    protected void onPause() {
        // The proximity lock is released while paused and taken again in onResume.
        if (callService != null) {
            callService.onPause();
        }

        try {
            if (mProximityWakeLock != null) {
                mProximityWakeLock.release();
            }
        } catch (Exception e) {
            mProximityWakeLock = null;
        }
        super.onPause();
    }

    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode);

        // In picture-in-picture, the controls and local mute icons are hidden. They reappear when
        // the window returns to full size, the icons only if the matching local track is muted.
        controlsContainer.setVisibility(isInPictureInPictureMode ? View.GONE : View.VISIBLE);
        ivMuteLocalVideo.setVisibility(!isInPictureInPictureMode && isLocalVideoMuted ? View.VISIBLE : View.GONE);
        ivMuteLocalAudio.setVisibility(!isInPictureInPictureMode && isLocalAudioMuted ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onRejectCall() {
        // The service sends the rejection; the screen closes when it calls back.
        if (callService != null)
            callService.sendRejectCall();
    }

    @Override
    public void onRejectWithMessage(String message) {
        // With no prepared text the chat with the caller opens for typing; otherwise the text is
        // sent to the caller directly. Both paths then reject the call.
        if (message == null)
            ChatActivity.launchChatWithUser(getActivity(), userModel, null, null, false, null);
        else
            MessageSender.sendNewMessageToUser(message, userModel);

        if (callService != null)
            callService.sendRejectCall();
    }


    @Override
    public void onRejectWithRemindMe(boolean isOneMinute) {

        // Without permission the request code carries the chosen delay (99 for the short reminder,
        // 98 for the one-hour one), and onRequestPermissionsResult creates the reminder once
        // granted.
        if (ReminderHelper.hasReminderPermission(getActivity())) {
            remindMe(isOneMinute);

        } else {
            ReminderHelper.requestReminderPermission(getActivity(), isOneMinute ? 99 : 98);
        }
    }

    @Override
    public void onRemoteMuteChange(final boolean isRemoteVideoMuted, final boolean isRemoteAudioMuted) {

        DebugLog.queueLog("Call", "Service callback : isRemoteAudioMuted");


        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (callFragment != null) {
                    callFragment.setMuted(isRemoteVideoMuted, isRemoteAudioMuted);
                }

                // Only a change of remote video state acts: muting shows a blurred copy of the
                // last captured frame, if one exists, and unmuting hides it.
                if (isRemoteVideoMuted != CallActivity.this.isRemoteVideoMuted) {
                    if (isRemoteVideoMuted) {

                        if (videoCallFrame != null) {
                            // Blurs with radius 10 on a bitmap sampled down by 8, fading in over
                            // 1000 ms.
                            BlurLoader.with(CallActivity.this).radius(10).sampling(8)
                                    .duration(1000).load(videoCallFrame).into(imgBlurView);


                            imgBlurView.setVisibility(View.VISIBLE);
                        }
                    } else
                        imgBlurView.setVisibility(View.GONE);

                }

                CallActivity.this.isRemoteVideoMuted = isRemoteVideoMuted;
                CallActivity.this.isRemoteAudioMuted = isRemoteAudioMuted;
            }
        });


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Code 8 re-runs the permission check, which binds the service or asks again; 99 and 98
        // only create the reminder if permission is now granted.
        if (requestCode == 8) {
            checkPermissionsAndStart();
        } else if (requestCode == 99 && ReminderHelper.hasReminderPermission(getActivity())) {
            remindMe(true);
        } else if (requestCode == 98 && ReminderHelper.hasReminderPermission(getActivity())) {
            remindMe(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (callService != null)
            callService.onResume();

        try {
            if (mProximityWakeLock != null) {
                // Acquired with a one-hour timeout (3600000 ms) so the lock cannot outlive a
                // forgotten release.
                mProximityWakeLock.acquire(3600000L);
            }
        } catch (Exception e) {
            mProximityWakeLock = null;
        }

    }

    @Override
    public void onSetMirror(final boolean isSwappedFeeds,
                            final CallService.ProxyVideoSink localProxyRenderer, final CallService.ProxyVideoSink remoteProxyRenderer) {
        DebugLog.queueLog("Call", "Service callback : onSetMirror");

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // When swapped, local video fills the screen and remote is small; mirroring
                // follows the local feed so the user sees themselves mirrored.
                localProxyRenderer.setTarget(isSwappedFeeds ? fullscreenRenderer : pipRenderer);
                remoteProxyRenderer.setTarget(isSwappedFeeds ? pipRenderer : fullscreenRenderer);
                fullscreenRenderer.setMirror(isSwappedFeeds);
                pipRenderer.setMirror(!isSwappedFeeds);
            }
        });
    }

    @Override
    public void onSpeaker(boolean speakerOn) {
        if (callService != null)
            callService.onSpeaker(speakerOn);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (callService != null)
            callService.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onTakeVideoCall() {
        // Set before accepting so callAnswerMine does not disconnect the call this screen
        // answered; video and voice answers take the same path here.
        isAnswered = true;
        if (callService != null)
            callService.sendAcceptCall();
    }

    @Override
    public void onTakeVoiceCall() {
        isAnswered = true;
        if (callService != null)
            callService.sendAcceptCall();
    }

    @Override
    public void onToggleMic(boolean mute) {
        if (callService != null) {
            if (mute)
                callService.muteAudio();
            else
                callService.unMuteAudio();
        }
    }

    @Override
    public void onVideoClicked(boolean mute) {
        if (callService != null) {
            if (mute)
                callService.muteVideo();
            else
                callService.unMuteVideo();
        }
    }

    @Override
    public void setResultForActivity(final int result) {

        DebugLog.queueLog("Call", "Service callback : setResultForActivity");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setResult(result);
            }
        });

    }

    /**
     * Used for errors with a string body; the close button either closes the screen or ends the
     * call through the service, whose own callbacks then close it.
     */
    @Override
    public void showDialogWithFinishActivity(final int message, final String debugMessage, final boolean toDisconnect) {

        DebugLog.queueLog("Call", "Service callback : showDialogWithFinishActivity");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {


                DialogHelper.showStringDialogWithButton(getActivity(), message, debugMessage, R.string.close, new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction dialogAction) {
                        if (!toDisconnect)
                            finishActivity();
                        else if (callService != null)
                            callService.disconnect();
                        else finishActivity();
                    }
                }, false);
            }
        });
    }


    /**
     * Each CLOSE_CALL_ACTIVITY broadcast closes the screen without ending the call itself.
     */
    private final BroadcastReceiver closeActivityReceiver = new BroadcastReceiver() {
        // Broadcast listener that will close the call screen.
        @Override
        public void onReceive(Context context, Intent intent) {

            finishActivity();

        }
    };

    /**
     * Binding runs once per activity, from checkPermissionsAndStart; the binder must be the
     * service's LocalBinder in the same process.
     */
    private final ServiceConnection callServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            DebugLog.queueLog("Call", "Bind Service");
            CallService.LocalBinder binder = (CallService.LocalBinder) service;
            callService = binder.getService();
            // Registered before the branch, so callbacks fired while setData or refill runs
            // already reach this activity.
            callService.registerListener(CallActivity.this);
            callServiceBound = true;
            // A running service means a call is already active, so its state replaces this
            // intent's data instead of starting a new call.
            if (callService != null && callService.isRunning()) {
                app.util.DebugLog.logError("Call service already running");
                DebugLog.queueLog("Call", "Call service already running");
                refillDataFromService();
            } else {
                // Started as well as bound, so the call keeps running after this activity unbinds.
                startService(new Intent(getActivity(), CallService.class));
                DebugLog.queueLog("Call", "Start service");

                // The dialog id is the bare direct chat id, without the time suffix an outgoing
                // roomId carries.
                String dialogId = AppUtils.getDirectChatId(userModel, UserSession.getInstance().getCurrentUser().created,
                        UserSession.getInstance().getCurrentUser()._id);

                callService.setData(userModel, isIncoming, autoAnswer, roomId, dialogId, serverName, isVideo, rootEglBase);

            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            DebugLog.queueLog("Call", "Unbind Service");

            // Android calls this only when the service's process is lost, not on a normal unbind.
            callService.unregisterListener(CallActivity.this);
            callService = null;
            callServiceBound = false;
        }
    };

    /**
     * Receives the captured bitmap, stores it on the UI thread and removes itself, so each tick of
     * the capture loop keeps at most one frame.
     */
    private final EglRenderer.FrameListener onFrameListener = frame -> runOnUiThread(() -> {

            videoCallFrame = frame;

            if (fullscreenRenderer != null) {
                fullscreenRenderer.removeFrameListener(CallActivity.this.onFrameListener);
            }
        });

    @Override
    public void switchToOngoingCallModeInFragment() {
        DebugLog.queueLog("Call", "Service callback : switchToOngoingCallModeInFragment");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (callFragment != null) {
                    callFragment.switchToOngoingCallMode();
                }
            }
        });
    }

    /**
     * Same close behaviour as the string-body overload, but with title and body from string
     * resources.
     */
    @Override
    public void showDialogWithFinishActivity(int title, int body, boolean toDisconnect) {
        DebugLog.queueLog("Call", "Service callback : showDialogWithFinishActivity");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {


                DialogHelper.showDialogWithOneButton(getActivity(), title, body, R.string.close, new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction dialogAction) {

                        if (!toDisconnect)
                            finishActivity();
                        else if (callService != null)
                            callService.disconnect();
                        else finishActivity();
                    }
                }, false);
            }
        });
    }


}
