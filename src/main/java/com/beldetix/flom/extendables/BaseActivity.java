/*
 * Serves as the shared base for the app's screens. It routes local broadcasts about calls,
 * connectivity, messages, payments, credits and app foreground state into overridable hook
 * methods, and supplies common helpers for progress dialogs, themes, toolbars, search,
 * permissions, media picking, in-app notifications and calls. Receivers for app-wide events are
 * registered in onCreate and removed in onDestroy. Receivers that should act only on the visible
 * screen are registered in onResume and removed in onPause, so new messages, incoming calls and
 * payment results reach only the resumed activity. Shared state lives in the UserSession singleton
 * and the app preferences, while SocketService carries delivery receipts and call rejections to
 * the server. Subclasses must call setToolbar before the toolbar setters and setSearchToolbar
 * before showSearch or hideSearch.
 */
package com.beldetix.flom.extendables;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.api.BaseResponseCallback;
import app.api.RequestHeaders;
import app.api.RetrofitServices;
import app.chat.DialogHelper;
import app.chat.FeedbackDialog;
import app.chat.PermissionDialog;
import app.chat.ProgressDialog;
import io.socket.client.Ack;
import app.sticker.MediaPicker;
import app.sticker.ReviewManager;
import app.sticker.SelectedMedia;
import app.chat.messaging.MessageJsonBuilder;
import app.payment2.PaymentResultSheets;
import app.session.UserSession;
import app.socket.SocketService;
import app.calllog.MessageRecord;
import app.util.AnimationUtils;
import app.util.AppUtils;
import app.util.ChatTitleBinder;
import app.util.DebugLog;
import app.util.ErrorMessages;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import com.beldetix.flom.FlomApplication;
import com.beldetix.flom.call.CallActivity;
import com.beldetix.flom.call.CallInBackgroundViewManager;
import com.beldetix.flom.call.EmitCallJsonCreator;
import com.beldetix.flom.call.ShowInAppNotificationManager;
import com.beldetix.flom.call.UtilsCalls;
import com.beldetix.flom.call.models.CallFailedModel;
import com.beldetix.flom.call.models.CallRequestModel;
import com.beldetix.flom.chat.ChatActivity;
import com.beldetix.flom.chat.models.Message;
import com.beldetix.flom.contacts.ChatGptUserStore;
import com.beldetix.flom.contacts.ContactModel;
import com.beldetix.flom.gallery.models.MediaFile;
import com.beldetix.flom.home.HomeActivity;
import com.beldetix.flom.home.NotificationsActivity;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.networking.models.GetRequestResponse;
import com.beldetix.flom.networking.models.Product;
import com.beldetix.flom.networking.models.UserModel;
import com.beldetix.flom.notifications.firebase.NotificationChannelConfiguration;
import com.beldetix.flom.notifications.firebase.NotificationConfiguration;
import com.beldetix.flom.payment.PaymentActivity;
import com.beldetix.flom.support.ContactSupportActivity;
import com.beldetix.flom.views.BottomControls;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Most empty protected methods here are hooks that the base receivers call after their shared
 * work, so subclasses override them rather than registering their own receivers for the same
 * actions.
 */
@SuppressLint("Registered")
public class BaseActivity extends AppCompatActivity implements BottomControls.BottomControlsListener, MediaPicker.MediaListener {
    /**
     * One-shot flag: while true, the next hideProgress call leaves the dialog up and resets the
     * flag, so a caller can keep a dialog alive across exactly one hide.
     */
    protected boolean doNotHideProgressNow = false;
    /**
     * One-shot flag for showProgress, consumed the same way: the next show is skipped and the flag
     * is reset.
     */
    protected boolean doNotShowProgressNow = false;
    /**
     * One-shot exemption from the FINISH_ACTIVITY broadcast: the next such broadcast only clears
     * this flag instead of finishing the activity.
     */
    protected boolean dontFinishActivity;
    /**
     * True between onResume and onPause; review prompts triggered by foregrounding or by the
     * review-check broadcast are shown only while it holds.
     */
    protected boolean isActiveActivity = false;
    /**
     * Built in the field initializer with this activity as both host and listener, so the
     * selection callbacks further down receive the picked media.
     */
    private final MediaPicker mediaManager = new MediaPicker(this, this);
    private ProgressDialog basicDialog;
    /**
     * Player for the in-app notification sound; each new sound releases the previous player, and
     * onDestroy releases the last one.
     */
    protected MediaPlayer mpNotificationSound;
    /**
     * Created lazily by showInCallView; the call cancel, close and background-view receivers
     * remove its view when a call ends.
     */
    protected CallInBackgroundViewManager callInBackgroundViewManager;

    /**
     * Created on the first in-app notification and reused for later ones.
     */
    private ShowInAppNotificationManager showInAppNotificationManager;

    /**
     * Returns this activity, so anonymous receivers and listeners can pass the activity without
     * writing BaseActivity.this.
     */
    public Activity getActivity() {
        return this;
    }


    /**
     * Any dialog still showing is dismissed before a new one is created, so at most one dialog
     * from this method is visible at a time; errors while showing are printed and otherwise
     * ignored.
     */
    public void showProgress() {
        if (doNotShowProgressNow) {
            doNotShowProgressNow = false;
            return;
        }
        try {
            if (null != basicDialog && basicDialog.isShowing()) {
                basicDialog.dismiss();
                basicDialog = null;
            }
            basicDialog = new ProgressDialog(this);
            basicDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The reference is cleared even when the dialog was not showing, so the next showProgress
     * always builds a new dialog.
     */
    public void hideProgress() {
        if (doNotHideProgressNow) {
            doNotHideProgressNow = false;
            return;
        }
        try {
            if (null != basicDialog && basicDialog.isShowing()) {
                basicDialog.dismiss();
            }
            basicDialog = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registered only while resumed; it shows the transfer result sheet when the broadcast carries
     * TRANSFER_ID, with the group flag defaulting to false and the type to 0.
     */
    private final BroadcastReceiver ngPaymentCompleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra("TRANSFER_ID")) {
                String transferId = intent.getStringExtra("TRANSFER_ID");
                boolean isGroup = intent.getBooleanExtra("IS_GROUP_TRANSFER", false);
                int type = intent.getIntExtra("TRANSFER_TYPE", 0);

                showPaymentSuccessDialog(transferId, isGroup, type);


            }
        }
    };


    public void showPaymentSuccessDialog(String transferId, boolean isGroup, int type) {
        PaymentResultSheets.showTransferResult(
                this,
                transferId,
                isGroup,
                type
        );
    }



    /**
     * Lives from onCreate to onDestroy, so credit refresh requests are handled even while this
     * screen is paused.
     */
    private final BroadcastReceiver refreshCreditsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            UserSession.getInstance().fetchCredits();
        }
    };

    /**
     * Registered only while resumed; the paged sync of undelivered messages is delegated to
     * UndeliveredMessagesReceiver.
     */
    private final BroadcastReceiver getAllUndeliveredMessagesReceiver = new UndeliveredMessagesReceiver(this);

    /**
     * Every created activity holds this receiver, so one FINISH_ACTIVITY broadcast closes the
     * whole stack except screens that set dontFinishActivity beforehand.
     */
    private final BroadcastReceiver finishActivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (dontFinishActivity) {
                dontFinishActivity = false;
            } else {
                finish();
            }
        }
    };
    private final BroadcastReceiver missedCallReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            missedCallNotificationFromServer();
        }
    };


    //IN APP NOTIFICATION
    private final BroadcastReceiver newMessageBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Forwards the parcelled Message from NEW_MESSAGE_IN_APP_NOTIFICATION to
            // receiveNewMessage, which subclasses may override; intents without the extra are
            // ignored.
            if (intent != null && intent.hasExtra("NEW_MESSAGE_NOTIFICATION")) {
                Message message = intent.getParcelableExtra("NEW_MESSAGE_NOTIFICATION");
                receiveNewMessage(message);
            }
        }
    };


    /**
     * Shows a text-only in-app banner from SHOW_TEXT_NOTIFICATION; intents without TEXT are
     * ignored.
     */
    private final BroadcastReceiver showTextNotificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.hasExtra("TEXT")) {
                String text = intent.getStringExtra("TEXT");
                showNotification(text);

            }
        }
    };


    /**
     * Forwards reaction pushes to reactionReceived; registered in onResume and removed in onPause.
     */
    private final BroadcastReceiver reactionReceiveReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent != null && intent.hasExtra("MESSAGE")) {
                Message message = intent.getParcelableExtra("MESSAGE");
                reactionReceived(message);
            }

        }
    };

    /**
     * By default the reaction is shown as an in-app notification with the reaction flag set to
     * true.
     */
    protected void reactionReceived(Message message) {
        showNotification(message, true);
    }

    private final BroadcastReceiver callFailedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // failedType 1 maps to userOffline, 2 to userBusy and 3 to userRejected; any other
            // value calls no hook.
            CallFailedModel data = intent.getParcelableExtra("DATA");

            if (data.failedType == 2) userBusy();
            else if (data.failedType == 1) userOffline();
            else if (data.failedType == 3) userRejected();
        }
    };

    private final BroadcastReceiver callCalleeReceivedCallReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            callCalleeReceivedCall();
        }
    };

    private final BroadcastReceiver callCancelReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String otherUserId;
            String roomId;
            // Missing extras fall back to empty strings, so callCancel always receives non-null
            // ids.
            if (intent != null && intent.getExtras() != null) {
                otherUserId = intent.getStringExtra("OTHER_USER_ID");
                roomId = intent.getStringExtra("ROOM_ID");
            } else {
                otherUserId = "";
                roomId = "";
            }

            callCancel(otherUserId, roomId);
            if (callInBackgroundViewManager != null && callInBackgroundViewManager.isViewsNotNull()) {

                // The background call view is removed only when the cancelled call belongs to the
                // selected user; if the selected user or its id is missing, equals throws and the
                // catch removes the view anyway.
                try {
                    if (UserSession.getInstance().selectedUser._id.equals(otherUserId)) {
                        callInBackgroundViewManager.destroyView();
                    }
                }catch (Exception ignore){
                    callInBackgroundViewManager.destroyView();
                }
            }
        }
    };



    /**
     * Unlike the cancel receiver, this one removes the background call view whichever user the
     * call was with.
     */
    private final BroadcastReceiver callCloseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            callClose();
            if (callInBackgroundViewManager != null && callInBackgroundViewManager.isViewsNotNull()) {
                callInBackgroundViewManager.destroyView();
            }
        }
    };
    private final BroadcastReceiver callRejectMineReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            callRejectMine();
        }
    };
    private final BroadcastReceiver callAnswerMineReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            callAnswerMine();
        }
    };
    private final BroadcastReceiver callAnswerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            callAnswer();
        }
    };
    private final BroadcastReceiver callBackgroundViewCloseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (callInBackgroundViewManager != null) {
                callInBackgroundViewManager.destroyView();
            }
        }
    };


    /**
     * These call hooks are empty in the base and are run by the matching call receivers;
     * subclasses override them to react to call state changes.
     */
    protected void callClose() {

    }

    protected void callCancel(String otherUserId, String roomId) {

    }

    ;

    protected void callRejectMine() {

    }

    ;

    protected void callAnswerMine() {

    }

    ;

    protected void callAnswer() {

    }

    ;


    /**
     * While a call is active or outgoing, a call from a user other than the selected user is
     * rejected over the socket with reason code 2. A second call from the selected user, or any
     * call while no user is selected, causes no action. Otherwise the incoming call screen opens
     * and incomingCall runs.
     */
    private final BroadcastReceiver incomingCallReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (UserSession.getInstance().inCall || UserSession.getInstance().outgoingCall) {
                CallRequestModel callRequestModel = intent.getParcelableExtra("DATA");

                if (UserSession.getInstance().selectedUser != null && !callRequestModel.user._id.equals(UserSession.getInstance().selectedUser._id)) {
                    JSONObject data = EmitCallJsonCreator.createEmitCallRejectedMessage(callRequestModel.user._id, 2, callRequestModel.callRoomId);
                    SocketService.getInstance().sendEnterpriseEvent("call_reject", data);
                }
            } else {
                CallRequestModel callRequestModel = intent.getParcelableExtra("DATA");
                // The boolean argument passed here is whether mediaType equals 2.
                CallActivity.startIncomingCall(
                        getActivity(),
                        callRequestModel.user,
                        callRequestModel.mediaType == 2,
                        callRequestModel.callRoomId
                );
                incomingCall();
            }
        }
    };


    protected void incomingCall() {
    }

    protected void missedCallNotificationFromServer() {
    }

    ;

    protected void userBusy() {
    }

    ;

    protected void userOffline() {
    }

    ;

    protected void userRejected() {
    }

    ;

    protected void callCalleeReceivedCall() {
    }

    /**
     * The field and the method share the name noPermissionSocket; the receiver calls the method,
     * whose default shows a close dialog with the no-permission text.
     */
    private final BroadcastReceiver noPermissionSocket = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            noPermissionSocket();
        }
    };

    protected void noPermissionSocket() {
        DialogHelper.showCloseDialog(getActivity(), R.string.error, R.string.you_have_no_permission);
    }

    /**
     * Shows the offline state first and then lets subclasses react through disconnectFromInternet;
     * the connect receiver below mirrors this order.
     */
    private final BroadcastReceiver disconnectFromNetworkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showNoInternetConnectionWithAnimation();
            disconnectFromInternet();
        }
    };


    private final BroadcastReceiver connectFromNetworkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            hideNoInternetConnectionWithAnimation();
            reconnectToInternet();
        }
    };

    protected void reconnectToInternet() {

    }

    protected void disconnectFromInternet() {
    }

    private final BroadcastReceiver videoMuteChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onVideoMuteChanged();
        }
    };

    protected void onVideoMuteChanged() {
    }



    /**
     * Registered from onCreate to onDestroy, so onApplicationResumed runs in every created
     * activity. The review prompt is considered only in the one currently resumed.
     */
    private final BroadcastReceiver resumeApplicationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            DebugLog.logInfo("******* RESUMED IN BASED: *******" + getActivity().getClass().getName());
            if (isActiveActivity) {
                ReviewManager.showReviewOnAppStart(getActivity());
            }
            onApplicationResumed();

        }
    };

    protected void onApplicationResumed() {
    }

    private final BroadcastReceiver pauseApplicationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            DebugLog.logInfo("******* PAUSED IN BASED: *******" + getActivity().getClass().getName());
            onApplicationPaused();
        }
    };

    protected void onApplicationPaused() {
    }

    /**
     * The theme is applied right after super.onCreate, so subclasses that call super first and
     * inflate their layout afterwards get the chosen style.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTheme();

        // Credits are refreshed each time any activity is created.
        UserSession.getInstance().fetchCredits();
        // Receivers registered here stay active while the activity exists, even in the background,
        // and each is paired with an unregister call in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(resumeApplicationReceiver, new IntentFilter("APPLICATION_TO_FOREGROUND"));
        LocalBroadcastManager.getInstance(this).registerReceiver(pauseApplicationReceiver, new IntentFilter("APPLICATION_TO_BACKGROUND"));
        LocalBroadcastManager.getInstance(this).registerReceiver(finishActivityReceiver, new IntentFilter("FINISH_ACTIVITY"));
        LocalBroadcastManager.getInstance(this).registerReceiver(missedCallReceiver, new IntentFilter("MISSED_CALL_NOTIFICATION"));
        LocalBroadcastManager.getInstance(this).registerReceiver(disconnectFromNetworkReceiver, new IntentFilter("DISCONNECTED"));
        LocalBroadcastManager.getInstance(this).registerReceiver(connectFromNetworkReceiver, new IntentFilter("CONNECTED"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(callCalleeReceivedCallReceiver, new IntentFilter("CALL_CALLEE_RECEIVED_CALL"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(callFailedReceiver, new IntentFilter("CALL_FAILED"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(callCancelReceiver, new IntentFilter("CALL_CANCEL"));

        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(callCloseReceiver, new IntentFilter("CALL_CLOSE"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(callRejectMineReceiver, new IntentFilter("CALL_REJECT_MINE"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(callAnswerMineReceiver, new IntentFilter("CALL_ANSWER_MINE"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(callAnswerReceiver, new IntentFilter("CALL_ANSWER"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(callBackgroundViewCloseReceiver, new IntentFilter("CLOSE_CALL_BACKGROUND_VIEW"));
        // connectionQualityReceiver is declared further down but is already set here, because
        // field initializers run before onCreate.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(connectionQualityReceiver, new IntentFilter("CONNECTION_QUALITY"));


        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(refreshCreditsReceiver, new IntentFilter("REFRESH_CREDIT_BALANCE"));

    }

    /**
     * Removes every receiver that onCreate added; a receiver left registered would keep this
     * destroyed activity reachable from LocalBroadcastManager.
     */
    @Override
    protected void onDestroy() {


        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(resumeApplicationReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(pauseApplicationReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(disconnectFromNetworkReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(connectFromNetworkReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(finishActivityReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(missedCallReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(callFailedReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(callCancelReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(callCloseReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(callRejectMineReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(callAnswerMineReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(callAnswerReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(callBackgroundViewCloseReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(connectionQualityReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(callCalleeReceivedCallReceiver);

        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(refreshCreditsReceiver);


        if (mpNotificationSound != null) {
            mpNotificationSound.release();
            mpNotificationSound = null;
        }

        DebugLog.logWarning("DESTROY ACTIVITY: " + this.getClass().getName());
        super.onDestroy();
    }

    /***********************************************LISTENERS FOR ALL ACTIVITY**************************************************************************/

    public void showNoInternetConnectionWithAnimation() {
        // The toast always appears, but the banner appears only in layouts that contain
        // tv_no_internet.
        Toast.makeText(getActivity(), getString(R.string.disconnected), Toast.LENGTH_SHORT).show();
        TextView tvNoInternetToolbar = findViewById(R.id.tv_no_internet);

        if (tvNoInternetToolbar != null) {
            tvNoInternetToolbar.setVisibility(View.VISIBLE);
        }

    }

    public void hideNoInternetConnectionWithAnimation() {
        TextView tvNoInternetToolbar = findViewById(R.id.tv_no_internet);
        if (tvNoInternetToolbar != null) {
            tvNoInternetToolbar.setVisibility(View.GONE);
        }
    }

    /**
     * With no stored APP_THEME the light style is applied inline. A stored 1 selects light, and
     * any other stored value selects dark.
     */
    public void setTheme() {
        if (!FlomApplication.getPreferences().hasKey("APP_THEME")) {
            setTheme(R.style.AppThemeLight);
            // 8192 is 0x2000, the same bit that setDarkTheme clears.
            getWindow().getDecorView().setSystemUiVisibility(8192);
            setStatusBarColor(this, ContextCompat.getColor(getActivity(), R.color.white));
        } else if (FlomApplication.getPreferences().getInt("APP_THEME") == 1) {
            setLightTheme();
        } else {
            setDarkTheme();
        }
    }

    /**
     * setStatusBarColor rewrites the system UI flags, so on Android M and later the 0x2000 bit is
     * cleared again afterwards, after the earlier reset to 0 was overwritten.
     */
    public void setDarkTheme() {
        setTheme(R.style.AppThemeDark);
        getWindow().getDecorView().setSystemUiVisibility(0);
        setStatusBarColor(this, ContextCompat.getColor(getActivity(), R.color.dark_background));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & ~0x00002000);
        }
    }

    /**
     * On Android M and later the 8192 flag and the white status bar colour are applied a second
     * time directly.
     */
    public void setLightTheme() {
        setTheme(R.style.AppThemeLight);
        getWindow().getDecorView().setSystemUiVisibility(8192);
        setStatusBarColor(this, ContextCompat.getColor(getActivity(), R.color.white));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(8192);
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.white));
        }
    }

    /**
     * Shows the banner first. For a type 9 message the feedback dialog appears only until
     * FIRST_RECEIPT_RECEIVED is stored in preferences. A delivery receipt is then sent for every
     * message.
     */
    protected void receiveNewMessage(Message message) {
        showNotification(message);
        if (message.type == 9 && !FlomApplication.getPreferences().getBoolean("FIRST_RECEIPT_RECEIVED")) {
            FeedbackDialog.create(this, true);
            FlomApplication.getPreferences().putBoolean("FIRST_RECEIPT_RECEIVED", true);
        }
        sendDeliveredMessage(message);
    }

    private void updateAttributeForMessage(Message message) {
        if (SocketService.getInstance().isEnterpriseConnected()) {
            final JSONObject data = MessageJsonBuilder.buildAttributesJson(message.userID, message._id, message.attributes);
            SocketService.getInstance().sendEnterpriseEventWithAck("updateAttributes", data, new Ack() {
                @Override
                public void call(Object... args) {
                    try {
                        String jsonMessage = args[0].toString();
                        Message messageCallback = new Gson().fromJson(jsonMessage, Message.class);
                        message.attributes = messageCallback.attributes;
                        MessageRecord.saveMessage(message, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Waits a random 0 to 999 ms before emitting deliverMessage: nextFloat lies in [0,1), so
     * 0.4237 gives 423 ms. The Handler is created inside runOnUiThread so it binds to the main
     * looper, since a Handler built with no arguments uses the looper of the thread that creates
     * it.
     */
    protected void sendDeliveredMessage(final Message message) {
        int delivery = (int) (new Random().nextFloat() * 1000);
        final long delayMillis = delivery;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // The current user id is read when the delayed task runs, not when the
                        // message arrived.
                        final JSONObject data = MessageJsonBuilder.buildMessageUserJson(message._id, UserSession.getInstance().getCurrentUser()._id);

                        SocketService.getInstance().sendEnterpriseEvent("deliverMessage", data);
                    }
                }, delayMillis);
            }
        });
    }


    /**
     * Nothing plays when notification sounds are disabled. A null message plays the packaged tone,
     * and a message from the current user plays nothing. Type 14 also uses the packaged tone. Any
     * other message uses the tone from the current notification configuration, which is looked up
     * with the group variant when the message has a room.
     */
    @SuppressLint("NewApi")
    protected void playNotification(Message message) {
        boolean sounds = NotificationConfiguration.areNotificationSoundsEnabled(null);
        if (message == null) {
            if (sounds) {
                try {
                    NotificationChannelConfiguration configuration = NotificationConfiguration.getCurrentNotificationConfiguration(null, false, false);
                    // The previous player is released before a new one is built, so overlapping
                    // notifications do not keep several players alive.
                    if (mpNotificationSound != null) {
                        mpNotificationSound.release();
                    }
                    mpNotificationSound = new MediaPlayer();
                    if (AppUtils.isSdkAbove(21)) {
                        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                                .setUsage(AudioAttributes.USAGE_NOTIFICATION_COMMUNICATION_INSTANT)
                                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                                .build();
                        mpNotificationSound.setAudioAttributes(audioAttributes);
                    } else {
                        mpNotificationSound.setAudioStreamType(AudioManager.STREAM_RING);
                    }
                    mpNotificationSound.setDataSource(this, Uri.parse("android.resource://" + FlomApplication.getAppContext().getPackageName() + "/2131951642"));
                    mpNotificationSound.setLooping(false);
                    // Preparation runs asynchronously and playback starts from the prepared
                    // listener, so this method returns before the sound begins.
                    mpNotificationSound.prepareAsync();
                    mpNotificationSound.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mediaPlayer) {
                            mpNotificationSound.start();
                        }
                    });
                } catch (Exception e) {
                    // After any failure the field is dropped, so the next notification builds a
                    // fresh player.
                    e.printStackTrace();
                    mpNotificationSound = null;
                }
            }
        } else {
            if (sounds) {
                if (UserSession.isCurrentUser(message.getUser())) {
                    return;
                }
                try {
                    NotificationChannelConfiguration configuration = NotificationConfiguration.getCurrentNotificationConfiguration(null, message.room != null, false);
                    if (mpNotificationSound != null) {
                        mpNotificationSound.release();
                    }
                    mpNotificationSound = new MediaPlayer();
                    if (AppUtils.isSdkAbove(21)) {
                        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                                .setUsage(AudioAttributes.USAGE_NOTIFICATION_COMMUNICATION_INSTANT)
                                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                                .build();
                        mpNotificationSound.setAudioAttributes(audioAttributes);
                    } else {
                        mpNotificationSound.setAudioStreamType(AudioManager.STREAM_RING);
                    }
                    if (message.type == 14) {
                        mpNotificationSound.setDataSource(this, Uri.parse("android.resource://" + FlomApplication.getAppContext().getPackageName() + "/2131951642"));
                    } else {
                        mpNotificationSound.setDataSource(this, Uri.parse(configuration.tone));
                    }
                    mpNotificationSound.setLooping(false);
                    mpNotificationSound.prepareAsync();
                    mpNotificationSound.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        public void onPrepared(MediaPlayer mediaPlayer) {
                            mpNotificationSound.start();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    mpNotificationSound = null;
                }
            }
        }
    }

    /**
     * Each resume cancels all status-bar notifications this app has posted, records the screen
     * name for chat and home, attaches the resumed-only receivers, runs a pending socket check,
     * updates the in-call view and refreshes the connection bar.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancelAll();
        // Only chat and home screens record themselves as current; other screens leave the
        // previously stored name in place.
        if (getActivity() instanceof ChatActivity) {
            UserSession.getInstance().currentActivityName = getActivity().getClass().getName();
        } else if (getActivity() instanceof HomeActivity) {
            UserSession.getInstance().currentActivityName = getActivity().getClass().getName();
        }

        // Receivers attached here are bound to the resumed state and mirrored by the unregister
        // calls in onPause.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(ngPaymentCompleteReceiver, new IntentFilter("NG_PAYMENT_COMPLETE"));
        isActiveActivity = true;

        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(newMessageBroadcastReceiver, new IntentFilter("NEW_MESSAGE_IN_APP_NOTIFICATION"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(incomingCallReceiver, new IntentFilter("INCOMING_CALL"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(noPermissionSocket, new IntentFilter("NO_PERMISSION_SOCKET_ERROR"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(getAllUndeliveredMessagesReceiver, new IntentFilter("GET_ALL_UNDELIVERED_MESSAGES"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(videoMuteChangedReceiver, new IntentFilter("VIDEO_MUTE_CHANGED"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(showTextNotificationReceiver, new IntentFilter("SHOW_TEXT_NOTIFICATION"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(checkForReviewManagerReceiver, new IntentFilter("CHECK_FOR_REVIEW_MANAGER"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(reactionReceiveReceiver, new IntentFilter("REACTION_PUSH_RECEIVED"));
        UserSession.getInstance().setNotificationEnabled(true);
        // One-shot: a pending forced check rebuilds the socket manager and checks the enterprise
        // reconnection once, then the flag stays cleared.
        if (UserSession.getInstance().forceSocketCheck) {
            DebugLog.logInfo("FORCE START SOCKET AND CHECK DIALOG");
            app.log.DebugLog.writeDebugLog("FORCE START SOCKET AND CHECK DIALOG");
            UserSession.getInstance().forceSocketCheck = false;
            SocketService.getInstance().createSocketManager();
            SocketService.getInstance().checkEnterpriseReconnect();
        }
        // && binds tighter than ||, so before Android O this block always runs, while on O and
        // later it runs only during a call that is not marked as in background. The branch that
        // removes the call view can therefore only be reached before O.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || UserSession.getInstance().inCall && !UserSession.getInstance().callInBackground) {
            if (UserSession.getInstance().inCall) {
                if (!(getActivity() instanceof CallActivity)) {
                    showInCallView();
                }
            } else {
                if (callInBackgroundViewManager != null && callInBackgroundViewManager.isViewsNotNull()) {
                    callInBackgroundViewManager.destroyView();
                }
            }
        }
        changeConnectionQuality();
    }

    /**
     * isActiveActivity is cleared first, and the resumed-only receivers are removed before
     * super.onPause so no banner or incoming call is handled by a paused screen.
     */
    @Override
    protected void onPause() {
        isActiveActivity = false;
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(newMessageBroadcastReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(reactionReceiveReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(incomingCallReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(noPermissionSocket);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(getAllUndeliveredMessagesReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(videoMuteChangedReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(ngPaymentCompleteReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(showTextNotificationReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(checkForReviewManagerReceiver);
        UserSession.getInstance().setNotificationEnabled(false);
        super.onPause();
    }

    protected void showNotification(Message message) {
        showNotification(message, false);
    }

    /**
     * Nothing is shown without a stored session TOKEN. The banner is attached to the first child
     * of the content view. Silent mode makes no sound, vibrate mode vibrates for 500 ms, and
     * normal mode plays the default tone through playNotification(null).
     */
    protected void showNotification(String text) {
        if (TextUtils.isEmpty(FlomApplication.getPreferences().getString("TOKEN"))) {
            return;
        }

        if (showInAppNotificationManager == null) {
            showInAppNotificationManager = new ShowInAppNotificationManager(getActivity());
        }

        ViewGroup containerView = findViewById(android.R.id.content);
        if (containerView != null) {
            ViewGroup viewGroup = (ViewGroup) containerView.getChildAt(0);
            showInAppNotificationManager.setData(null, text, viewGroup, false);
            showInAppNotificationManager.setOnNotificationClickedListener(new ShowInAppNotificationManager.OnNotificationClicked() {
                @Override
                public void onNotificationClicked(Message message) {
                    BaseActivity.this.onNotificationClicked(message);
                }
            });
        }

        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        if (audioManager.getRingerMode() != AudioManager.RINGER_MODE_SILENT) {
            if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {
                Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                if (v != null && v.hasVibrator()) {
                    v.vibrate(500);
                }
            } else {
                playNotification(null);
            }
        }
    }

    /**
     * Same flow as the text overload, but messages from the current user are skipped unless their
     * type is 9, type 7 messages are never shown, and the sound depends on the message.
     */
    protected void showNotification(Message message, boolean isReaction) {
        if (TextUtils.isEmpty(FlomApplication.getPreferences().getString("TOKEN"))) {
            return;
        }

        if (message.user != null && UserSession.isCurrentUser(message.getUser()) && message.type != 9) {
            return;
        }

        if (message.type == 7) {
            return;
        }


        if (showInAppNotificationManager == null) {
            showInAppNotificationManager = new ShowInAppNotificationManager(getActivity());
        }

        ViewGroup containerView = findViewById(android.R.id.content);
        if (containerView != null) {
            ViewGroup viewGroup = (ViewGroup) containerView.getChildAt(0);
            showInAppNotificationManager.setData(message, null, viewGroup, isReaction);
            showInAppNotificationManager.setOnNotificationClickedListener(new ShowInAppNotificationManager.OnNotificationClicked() {
                @Override
                public void onNotificationClicked(Message message) {
                    BaseActivity.this.onNotificationClicked(message);
                }
            });
        }

        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        if (audioManager.getRingerMode() != AudioManager.RINGER_MODE_SILENT) {
            if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {
                Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                if (v != null && v.hasVibrator()) {
                    v.vibrate(500);
                }
            } else {
                playNotification(message);
            }
        }
    }

    /**
     * A null message opens the notifications screen. A reaction opens the chat positioned at the
     * reacted message by passing its id. Any other message opens the chat without a target id.
     */
    protected void onNotificationClicked(final Message message) {
        if (message == null) {
            NotificationsActivity.start(getActivity());
        } else {
            if (message.isReactionNotification) {

                ChatActivity.launchChatWithMessage(getActivity(), message, null, message._id, false);
            } else {
                ChatActivity.launchChatWithMessage(getActivity(), message, null, null, false);
            }
        }
    }

    //IN APP NOTIFICATION


    public void handleApiError(int code) {
        // Shows a dismissable dialog whose text ErrorMessages looks up from the API error code.
        DialogHelper.showStringDialogCore(
                this,
                R.string.there_was_an_issue,

                ErrorMessages.getErrorMessage(getResources(), code),
                R.string.OK,
                (d, w) -> d.dismiss(),
                -1,
                null,
                -1,
                null,
                true
        );
    }


    protected void permissionResults(int requestCode, String[] permissions, int[] grantResults) {
    }

    /**
     * PERMISSION_GRANTED is 0, so all-zero results mean every permission was granted and
     * allPermissionGranted runs; any denial goes to permissionResults with the raw arrays.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (AppUtils.allZero(grantResults)) {
            allPermissionGranted(requestCode);
        } else {
            permissionResults(requestCode, permissions, grantResults);
        }
    }

    /**
     * Clears translucent status, lets the window draw the bar background, and replaces all system
     * UI flags with the light-status-bar flag alone before applying the colour.
     */
    protected void setStatusBarColor(Activity activity, int color) {
        Window w = activity.getWindow();
        w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        w.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        w.setStatusBarColor(color);
    }

    /**
     * Search toolbar state filled by setSearchToolbar and initSearchView; showSearch and
     * hideSearch read it.
     */
    protected Toolbar searchToolbar;
    protected Menu searchMenu;
    protected boolean isSearchVisible = false;
    protected MenuItem searchMenuItem;
    protected SearchView searchView;
    /**
     * Position from the right and the overflow flag are stored for circularReveal, which receives
     * them on every open and close.
     */
    protected int searchActionPositionFromFromRight = 0;
    protected AutoCompleteTextView txtSearch;
    protected boolean containsOverflow = false;
    /**
     * Assigned by setToolbar; the toolbar setters below do nothing while it is null.
     */
    protected Toolbar toolbar;

    public void getMedia(MediaPicker.MediaType mediaType, int limit) {
        getMedia(mediaType, 1, limit);
    }

    /**
     * When permission is present, only mode 1 starts a picker and other modes do nothing.
     * Otherwise permissions are requested with code 1: per-type media permissions on Android 13
     * and later, media location plus storage read on 10 to 12, and storage write before that. The
     * base never picks after a grant, so a subclass has to repeat the call from
     * allPermissionGranted.
     */
    public void getMedia(MediaPicker.MediaType type, int mode, int maxSelect) {
        if (mediaManager.hasPermission(type)) {
            if (mode == 1) {
                switch (type) {
                    case IMAGE:
                        mediaManager.pickSingle(maxSelect);
                        break;
                    case VIDEO:
                        mediaManager.pickVideo(maxSelect);
                        break;
                    case MIXED:
                        mediaManager.pickMixed(maxSelect);
                        break;
                }
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                switch (type) {
                    case IMAGE:
                        requestPermissionsInBase(new String[]{
                                Manifest.permission.READ_MEDIA_IMAGES
                        }, 1, true);
                        break;

                    case VIDEO:
                        requestPermissionsInBase(new String[]{
                                Manifest.permission.READ_MEDIA_VIDEO
                        }, 1, true);
                        break;

                    case MIXED:
                        requestPermissionsInBase(new String[]{
                                Manifest.permission.READ_MEDIA_IMAGES,
                                Manifest.permission.READ_MEDIA_VIDEO
                        }, 1, true);
                        break;
                }

            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                requestPermissionsInBase(new String[]{
                        Manifest.permission.ACCESS_MEDIA_LOCATION,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                }, 1, true);
            } else {
                requestPermissionsInBase(new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                }, 1, true);
            }
        }
    }

    /**
     * Empty MediaPicker callbacks for subclasses that use getMedia to override.
     */
    @Override
    public void onImageSelected(MediaFile mediaFile, int position) {
    }
    @Override
    public void onVideoSelected(MediaFile mediaFile, int position) {
    }
    @Override
    public void onMultipleMediaSelected(List<SelectedMedia> mediaList, int position) {
    }

    protected void requestPermissionsInBase(String[] permissions, int requestCode, boolean withDescription) {
        requestPermissionsInBase(permissions, requestCode, withDescription, false);
    }

    /**
     * Only permissions not yet granted are collected, and if none are missing allPermissionGranted
     * runs at once. The explanation dialog is chosen by the first requested permission even if
     * that one is already granted, and receives the full original array. A first permission with
     * no case, such as READ_MEDIA_IMAGES, skips the dialog and asks the system directly for just
     * the missing ones.
     */
    protected void requestPermissionsInBase(String[] permissions, int requestCode, boolean withDescription, boolean confirmationButtonNeeded) {
        List<String> permissionListNeeded = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(getActivity(), permission) != PackageManager.PERMISSION_GRANTED) {
                permissionListNeeded.add(permission);
            }
        }
        if (permissionListNeeded.size() > 0) {
            int resrourceId = -1;
            int[] images = new int[]{};
            switch (permissions[0]) {
                case Manifest.permission.WRITE_CONTACTS:
                case Manifest.permission.READ_CONTACTS:
                    images = new int[]{2131234079};
                    resrourceId = R.string.permission_contacts_description;
                    break;
                case Manifest.permission.CALL_PHONE:
                    images = new int[]{2131233197};
                    resrourceId = R.string.permission_telephone;
                    break;
                case Manifest.permission.CAMERA:
                    images = new int[]{2131233393};
                    resrourceId = R.string.permission_camera_description_connect;
                    break;
                case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                    images = new int[]{2131233785};
                    resrourceId = R.string.storage_permission_description;
                    break;
                case Manifest.permission.ACCESS_COARSE_LOCATION:
                case Manifest.permission.ACCESS_FINE_LOCATION:
                    resrourceId = R.string.permission_location_description_connect;
                    images = new int[]{2131234089};
                    break;
                case Manifest.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS:
                    images = new int[]{R.drawable.ic_notifications_white_24};
                    resrourceId = R.string.permission_ignore_battery_optimization;
                    break;
            }

            if (resrourceId != -1) {
                PermissionDialog.requestPermission(this, getString(resrourceId), images, permissions, requestCode, confirmationButtonNeeded, withDescription);
            } else {
                String[] permissionArray = new String[permissionListNeeded.size()];
                ActivityCompat.requestPermissions(getActivity(), permissionListNeeded.toArray(permissionArray), requestCode);
            }
        } else {
            allPermissionGranted(requestCode);
        }
    }

    protected void allPermissionGranted(int requestCode) {
    }

    /**
     * Both short overloads resolve the theme's backgroundSelected attribute to a resource id and
     * use it as the toolbar background.
     */
    protected void setSearchToolbar() {
        TypedValue typedValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.backgroundSelected, typedValue, true);
        setSearchToolbar(0, false, typedValue.resourceId);
    }

    protected void setSearchToolbar(final int actionPosition, final boolean containsOverflow) {
        TypedValue typedValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.backgroundSelected, typedValue, true);
        setSearchToolbar(actionPosition, containsOverflow, typedValue.resourceId);
    }

    /**
     * Does nothing unless the layout contains searchToolbar. The navigation button and collapsing
     * both run the reveal with false. initSearchView relies on searchMenu, which is assigned just
     * before it.
     */
    protected void setSearchToolbar(final int actionPosition, final boolean containsOverflow, int backgroundColorId) {
        searchActionPositionFromFromRight = actionPosition;
        this.containsOverflow = containsOverflow;
        searchToolbar = findViewById(R.id.searchToolbar);

        if (searchToolbar != null) {
            searchToolbar.inflateMenu(R.menu.menu_search);
            searchToolbar.setBackgroundColor(ContextCompat.getColor(getActivity(), backgroundColorId));
            searchToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnimationUtils.circularReveal(searchToolbar, actionPosition, containsOverflow, false);
                }
            });

            searchMenu = searchToolbar.getMenu();
            searchMenuItem = searchMenu.findItem(R.id.menuSearch);
            searchMenuItem.expandActionView();
            searchMenuItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
                @Override
                public boolean onMenuItemActionCollapse(MenuItem item) {
                    AnimationUtils.circularReveal(searchToolbar, actionPosition, containsOverflow, false);
                    onSearchViewCollapsed();
                    // Clearing the flag here keeps onBackPressed from routing the next back press
                    // to hideSearch.
                    isSearchVisible = false;
                    return true;
                }

                @Override
                public boolean onMenuItemActionExpand(MenuItem item) {
                    if (txtSearch != null) {
                        txtSearch.requestFocus();
                    }
                    return true;
                }
            });
            initSearchView();
        }
    }

    protected void onSearchViewCollapsed() {
    }

    /**
     * Customises the search view: submit button off, themed close icon, hint text, transparent
     * plate and a swapped cursor. Every text change and every submission goes to doSearch.
     */
    protected void initSearchView() {
        TypedValue typedValue = new TypedValue();

        searchView = (SearchView) searchMenu.findItem(R.id.menuSearch).getActionView();
        searchView.setSubmitButtonEnabled(false);
        ImageView xButton = searchView.findViewById(R.id.search_close_btn);
        getTheme().resolveAttribute(R.attr.closeDrawable, typedValue, true);
        xButton.setImageResource(typedValue.resourceId);
        txtSearch = searchView.findViewById(R.id.search_src_text);
        txtSearch.setHint(getString(R.string.finder_search));
        txtSearch.clearFocus();
        searchView.findViewById(R.id.search_plate).setBackgroundColor(getResources().getColor(R.color.transparent));

        // If the private field is missing on the running platform, the exception is printed and
        // the default cursor stays.
        try {
            // Swaps the cursor drawable through reflection
            Field cursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
            cursorDrawableRes.setAccessible(true);

            cursorDrawableRes.set(txtSearch, R.drawable.search_cursor);
        } catch (Exception e) {
            e.printStackTrace();
        }
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submission also clears focus, while typing keeps focus in the field.
                runSearch(query);
                searchView.clearFocus();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                runSearch(newText);
                return true;
            }

            private void runSearch(String query) {
                doSearch(query);
            }
        });
    }

    protected void doSearch(String query) {
    }

    /**
     * Requires setSearchToolbar to have run, since searchMenuItem and searchToolbar are used
     * without null checks; the reveal runs with true to open the bar.
     */
    protected void showSearch() {
        isSearchVisible = true;
        if (searchMenu != null) {
            searchMenu.findItem(R.id.menuSearch).getActionView().requestFocus();
            final AutoCompleteTextView txtSearch = (AutoCompleteTextView) searchView.findViewById(R.id.search_src_text);
            txtSearch.setFocusable(true);
            txtSearch.requestFocus();
            AppUtils.toggleKeyboard(txtSearch, getActivity());
        }
        searchMenuItem.expandActionView();
        AnimationUtils.circularReveal(searchToolbar, searchActionPositionFromFromRight, containsOverflow, true);
    }

    /**
     * Collapsing triggers onMenuItemActionCollapse, which plays the closing reveal and calls
     * onSearchViewCollapsed.
     */
    protected void hideSearch() {
        searchMenuItem.collapseActionView();
        isSearchVisible = false;
    }

    public void setToolbarTitle(String title) {
        if (toolbar != null) {
            TextView textViewTitle = toolbar.findViewById(R.id.tv_toolbar_title);
            if (textViewTitle != null) {
                textViewTitle.setText(title);
            }
        }
    }

    public void setToolbarContentVisibility(boolean visibility) {
        if (toolbar != null) {
            RelativeLayout rl_toolbar = (RelativeLayout) toolbar.findViewById(R.id.rl_toolbar_content);
            if (rl_toolbar != null) {
                rl_toolbar.setVisibility(visibility ? View.VISIBLE : View.GONE);
            }
        }
    }

    public void setToolbarContentClickListener(View.OnClickListener onClickListener) {
        if (toolbar != null) {
            View rl_toolbar = toolbar.findViewById(R.id.rl_toolbar_content);
            if (rl_toolbar != null) {
                rl_toolbar.setOnClickListener(onClickListener);
            }
        }
    }

    /**
     * Unlike the one-argument overload, this one does not check the title view for null before
     * using it.
     */
    public void setToolbarTitle(String title, View.OnClickListener onClickListener) {
        if (toolbar != null) {
            TextView textViewTitle = toolbar.findViewById(R.id.tv_toolbar_title);
            textViewTitle.setOnClickListener(onClickListener);
            textViewTitle.setText(title);
        }
    }

    /**
     * Users matched by ChatGptUserStore get bindUserName, others get bindUserTitle; the unbraced
     * if means neither runs when the title view is absent.
     */
    public void setToolbarTitle(UserModel me) {
        if (toolbar != null) {
            TextView tv_toolbar_title = toolbar.findViewById(R.id.tv_toolbar_title);
            if(tv_toolbar_title!=null)
            if(ChatGptUserStore.isChatGptUser(me)){
                ChatTitleBinder.bindUserName(me,tv_toolbar_title);
            }else{
                ChatTitleBinder.bindUserTitle(me, tv_toolbar_title);
            }
        }
    }

    /**
     * @param title - the subtitle to show in the toolbar
     */
    public void setToolbarSubTitle(String title) {
        if (toolbar != null) {
            TextView textViewSubTitle = toolbar.findViewById(R.id.tv_toolbar_subtitle);
            if (textViewSubTitle != null) {

                textViewSubTitle.setText(title);
            }
        }
    }


    public void flagContent(Product product) {
        ContactSupportActivity.startWithProduct(this, product);
    }

    /**
     * Calling oneself is blocked by comparing phone numbers with the current user.
     */
    public void makeCall(UserModel user, boolean videoCall) {
        if (user == null) {
            Toast.makeText(getActivity(), "NO USER FOUND", Toast.LENGTH_LONG).show();
            return;
        }

        UserModel me = UserSession.getInstance().getCurrentUser();
        if (user.phoneNumber.equals(me.phoneNumber)) {
            Toast.makeText(this, getString(R.string.you_can_not_call_yourself), Toast.LENGTH_SHORT).show();
            return;
        }
        UtilsCalls.startCall(getActivity(), user, videoCall, false, false);
    }


    /**
     * The progress dialog shown here is hidden on both failure and success.
     */
    public void onRejectRequest(String id) {
        showProgress();

        RetrofitServices.getRetrofitV2Service().rejectRequest(
                id,
                RequestHeaders.getHeaders(this)
        ).enqueue(new BaseResponseCallback<GetRequestResponse>(this, false, false) {
            @Override
            public void onCustomFailed(Call<GetRequestResponse> call, Response<GetRequestResponse> response) {
                super.onCustomFailed(call, response);
                hideProgress();

            }

            @Override
            public void onCustomSuccess(Call<GetRequestResponse> call, Response<GetRequestResponse> response) {
                super.onCustomSuccess(call, response);
                hideProgress();

            }
        });
    }

    public void onAcceptRequest(String id, ContactModel contact, UserModel user, Message message) {
        PaymentActivity.startTransferRequest(this, id, contact, user, message);
    }

    /**
     * Unverified users see the register dialog first: confirming proceeds to the payment, and
     * cancelling does nothing.
     */
    public void blessUser(UserModel user, String groupId) {
        if (AppUtils.isUserVerified()) {
            PaymentActivity.startOwnerPayment(this, user, groupId);
        } else {
            AppUtils.showRegisterDialog(this, new AppUtils.ConfirmCallback() {
                @Override
                public void onConfirm() {
                    PaymentActivity.startOwnerPayment(BaseActivity.this, user, groupId);
                }

                @Override
                public void onCancel() {
                }
            });
        }

    }


    /**
     * Call after the layout is set. It fills the toolbar field that the toolbar setters read,
     * wires the custom view's back button to the search-aware onBackPressed, and sets the offline
     * banner to the current network state.
     */
    protected void setToolbar(int resId, int titleResId) {
        toolbar = findViewById(resId);
        setSupportActionBar(toolbar);
        toolbar.setContentInsetsAbsolute(0, 0);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setCustomView(titleResId);
            getSupportActionBar().setDisplayShowTitleEnabled(false);

            if (getSupportActionBar().getCustomView() != null) {
                ImageButton imageButton = (ImageButton) getSupportActionBar().getCustomView().findViewById(R.id.btn_back);
                if (imageButton != null) {
                    imageButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onBackPressed();
                        }
                    });
                }
            }
        }

        TextView tvNoInternet = findViewById(R.id.tv_no_internet);
        if (tvNoInternet != null) {
            if (AppUtils.isNetworkConnected(this)) {
                tvNoInternet.setVisibility(View.GONE);
            } else {
                tvNoInternet.setVisibility(View.VISIBLE);
            }
        }
    }

    public void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public void showKeyboard(View view) {
        if (view != null) {
            view.requestFocus();
        }
        InputMethodManager inputMethodManager =
                (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInput(
                InputMethodManager.SHOW_FORCED, 0);
    }

    /**
     * Volume keys also clear a stored IS_VIDEO_MUTE and broadcast VIDEO_MUTE_CHANGED, which
     * resumed screens receive through onVideoMuteChanged; the key is still passed to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            if (FlomApplication.getPreferences().getBoolean("IS_VIDEO_MUTE")) {
                FlomApplication.getPreferences().putBoolean("IS_VIDEO_MUTE", false);
                LocalBroadcastManager.getInstance(FlomApplication.getAppContext()).sendBroadcast(new Intent("VIDEO_MUTE_CHANGED"));
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * While search is open, back only closes the search instead of leaving the screen.
     */
    @Override
    public void onBackPressed() {
        if (isSearchVisible) {
            hideSearch();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Hook called with UserSession.lastUpdate after the connection bar has been updated.
     */
    protected void onConnectionQuality(long quality) {
    }

    private TextView tvConnectionQuality;

    private int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen",
                "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * A lastUpdate of 0 counts as no reading: the bar gets the colour for 0, empty text and a 2 dp
     * height. Otherwise the colour follows the value, and a bad connection shows its text at 50 dp
     * while a good one collapses to 2 dp. Layouts without tv_poor_connection are skipped.
     */
    @SuppressLint("SetTextI18n")
    private void changeConnectionQuality() {
        tvConnectionQuality = findViewById(R.id.tv_poor_connection);
        if (tvConnectionQuality == null) return;
        if (UserSession.getInstance().lastUpdate == 0) {
            tvConnectionQuality.setBackgroundColor(SocketService.connectionQualityColor(0));
            tvConnectionQuality.setText("");

            animateToMinimum();

        } else {
            tvConnectionQuality.setBackgroundColor(SocketService.connectionQualityColor(UserSession.getInstance().lastUpdate));
            if (SocketService.isConnectionBad(UserSession.getInstance().lastUpdate)) {
                tvConnectionQuality.setText(SocketService.connectionQualityText(UserSession.getInstance().lastUpdate));

                animateToMaximum();

            } else {
                tvConnectionQuality.setText("");

                animateToMinimum();
            }
        }
    }

    /**
     * Animates toward 50 dp only when the current layout height differs, so repeated quality
     * broadcasts do not restart the animation.
     */
    private void animateToMaximum() {
        if (tvConnectionQuality.getLayoutParams().height != AppUtils.dpToPxApp(50))
            AnimationUtils.animateHeight(AppUtils.dpToPxApp(50), tvConnectionQuality.getLayoutParams().height, tvConnectionQuality, 300);
    }

    private void animateToMinimum() {
        if (tvConnectionQuality.getLayoutParams().height != AppUtils.dpToPxApp(2))
            AnimationUtils.animateHeight(AppUtils.dpToPxApp(2), tvConnectionQuality.getLayoutParams().height, tvConnectionQuality, 300);
    }

    /**
     * Registered from onCreate to onDestroy, so every created activity refreshes its bar and then
     * calls onConnectionQuality.
     */
    private final BroadcastReceiver connectionQualityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            changeConnectionQuality();
            onConnectionQuality(UserSession.getInstance().lastUpdate);
        }
    };

    /**
     * Registered only while resumed, and the isActiveActivity check adds the same guard once more.
     */
    private final BroadcastReceiver checkForReviewManagerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isActiveActivity) {
                ReviewManager.maybeShowReview(getActivity());
            }
        }
    };

    /***********************************************END OF LISTENERS**************************************************************************/

    @Override
    public void onPrimaryBottomButton() {

    }

    @Override
    public void onSecondaryBottomButton() {

    }

    /**
     * The bottom controls' back button follows the same search-aware back handling.
     */
    @Override
    public void onBackBottomButton() {
        onBackPressed();
    }

    /**
     * Adds the floating call view at most once per activity: the manager is reused and showView
     * runs only while its views are not yet present.
     */
    protected void showInCallView() {

        if (callInBackgroundViewManager == null) {
            callInBackgroundViewManager = new CallInBackgroundViewManager(getActivity());
        }
        ViewGroup containerView = findViewById(android.R.id.content);

        if (containerView != null && !callInBackgroundViewManager.isViewsNotNull()) {
            callInBackgroundViewManager.showView(containerView);
        }
    }

    /**
     * Maps the query type to a cache file: 1 video, 2 expo, 3 audio, 4 text, 5 market, and any
     * other value such as 0 or 6 the default file. Returns null when the file is missing or
     * reading fails.
     */
    public List<Product> readFromCache(int queryType) {


        // Maps the discover query type to its cache file name
        String fileName = "discover_default";

        if (queryType == 2)
            fileName = "discover_expo";
        else if (queryType == 3)
            fileName = "discover_audio";
        else if (queryType == 1)
            fileName = "discover_video";
        else if (queryType == 5)
            fileName = "discover_market";
        else if (queryType == 4)
            fileName = "discover_text";


        // The parent path is the cache directory path with "Discover" appended by string
        // concatenation.
        File caches = new File(FlomApplication.getAppContext().getCacheDir() + "Discover", fileName);

        if (!caches.exists()) {
            return null;
        }


        // Lines are rejoined with newlines before Gson parses them as a list of Product; only
        // IOException is caught, so a JSON parse error propagates to the caller.
        try (BufferedReader br = new BufferedReader(new FileReader(caches))) {
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = br.readLine()) != null) {
                sb.append(line);
                sb.append("\n");
            }

            Gson parser = new Gson();

            Type type = new TypeToken<List<Product>>() {
            }.getType();


            List<Product> data = parser.fromJson(sb.toString(), type);

            return data;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }


    }


}
