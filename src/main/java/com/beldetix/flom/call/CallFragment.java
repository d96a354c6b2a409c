/*
 * Shows a one-to-one call screen for an incoming or outgoing voice or video call and forwards each
 * button press to the hosting activity through OnCallEvents. The user, the video flag and the call
 * direction are stored in the arguments Bundle by setDataToArguments, and onCreateView reads them
 * back, binds the views and chooses between the incoming button set and the in-call button set.
 * After that, the host drives the screen through public methods such as callCalleeReceivedCall,
 * callConnected, changeToActiveCall, callHold, callResume, callReconnecting, callReconnected,
 * setMuted and changeRotation. These methods rely on the views bound in onCreateView.
 * callConnected and changeToActiveCall set the callConnected flag that callResume checks before
 * doing anything.
 */
package com.beldetix.flom.call;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.networking.models.AvatarModel;
import com.beldetix.flom.networking.models.ImageAvatarModel;
import com.beldetix.flom.networking.models.UserModel;
import com.beldetix.flom.views.CustomImageButton;

import java.util.ArrayList;
import java.util.List;

import app.chat.DialogHelper;
import app.util.AnimationUtils;
import app.util.AppUtils;
import app.util.ChatTitleBinder;
import app.util.ImageLoader;

/**
 * The fragment holds only view references and a few flags; all call handling is delegated to the
 * activity through callEvents.
 */
public class CallFragment extends Fragment {

    /**
     * Identifies the screen corner for which getSnapCoordinates computes a position.
     */
    public enum SnapCorner {
        TOP_LEFT, BOTTOM_LEFT, TOP_RIGHT, BOTTOM_RIGHT
    }

    /**
     * Callbacks the host activity receives; onAttach casts the activity to this type, so the
     * activity has to implement it or attaching throws a ClassCastException.
     */
    public interface OnCallEvents {
        void onCallEnd();

        void onMinimize();

        void onGoToChat();

        void onCameraSwitch();

        void onVideoClicked(boolean paused);

        void onRejectCall();

        void onRejectWithMessage(String message);

        void onRejectWithRemindMe(boolean isTimeRemind);

        void onToggleMic(boolean micOn);

        void onSpeaker(boolean isOn);

        void onTakeVoiceCall();

        void onTakeVideoCall();
    }

    /**
     * Set in onAttach and cleared in onDetach; the click listeners check it for null before
     * forwarding, so presses while detached are dropped.
     */
    @Nullable
    private OnCallEvents callEvents;
    private TextView tvTitleLayout;
    private TextView tvUserName;
    private TextView tvCallDescription;
    private Chronometer chronoCallTime;
    private ImageView avatarImageView;
    private ImageButton btnMinimize;
    private ImageButton btnDeclineCall;
    private ImageButton btnAcceptCall;
    private ImageButton btnEndCall;
    private CustomImageButton btnMuteCall;
    private CustomImageButton btnSpeaker;
    private CustomImageButton btnVideoPause;
    private ImageButton btnSwitchCamera;
    /**
     * Both flags come from the arguments in onCreateView and choose which buttons, icons and
     * backgrounds are shown.
     */
    private boolean isVideo = false;
    private boolean isIncoming = false;
    private RelativeLayout rlInCallButtons;
    private CustomImageButton btnGoToChat;
    private RelativeLayout rlIncomingButtons;
    private UserModel userModel;
    private TextView tvMuteLabel;
    private TextView tvSpeakerLabel;
    private TextView tvVideoLabel;
    /**
     * Becomes true in callConnected and changeToActiveCall and nothing here sets it back;
     * callResume returns early while it is false.
     */
    private boolean callConnected = false;
    private RelativeLayout rlAudioCallBackground;

    private LinearLayout llSwitchCamera;
    private LinearLayout llPauseVideo;
    private LinearLayout llGoToChat;
    private LinearLayout llStartVideo;
    private LinearLayout llSpeaker;
    private LinearLayout llMute;
    private ImageButton btnMessage;
    private ImageButton btnReminder;

    private LinearLayout llOtherSide;
    private ImageView ivVideoMuted;
    private ImageView ivAudioMuted;
    private TextView tvMutedName;
    private TextView tvMutedChannels;
    private LinearLayout llMuted;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast ties the fragment to its host: any activity that does not implement
        // OnCallEvents fails here.
        callEvents = (OnCallEvents) activity;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_call, container, false);

        // The arguments must already hold these keys from setDataToArguments; with no Bundle this
        // line throws, and with no "USER" entry the avatar check below throws on the null
        // userModel.
        userModel = getArguments().getParcelable("USER");
        isVideo = getArguments().getBoolean("IS_VIDEO", false);
        isIncoming = getArguments().getBoolean("IS_INCOMING", false);


        tvUserName = v.findViewById(R.id.tvUserName);
        tvCallDescription = v.findViewById(R.id.tvCallStatus);
        chronoCallTime = v.findViewById(R.id.chronoCallTime);
        avatarImageView = v.findViewById(R.id.ivAvatar);
        btnMinimize = v.findViewById(R.id.btnMinimize);
        btnDeclineCall = v.findViewById(R.id.btn_decline_call);
        btnAcceptCall = v.findViewById(R.id.btn_accept_call);
        llGoToChat = v.findViewById(R.id.ll_go_to_chat);

        llMute = v.findViewById(R.id.ll_mute);
        llSpeaker = v.findViewById(R.id.ll_speaker);
        llStartVideo = v.findViewById(R.id.ll_start_video);
        llPauseVideo = v.findViewById(R.id.ll_pause_video);
        llOtherSide = v.findViewById(R.id.ll_other_side);
        llSwitchCamera = v.findViewById(R.id.ll_switch_camera);

        btnEndCall = v.findViewById(R.id.btn_end_call);
        btnMuteCall = v.findViewById(R.id.btn_mute_call);
        btnSpeaker = v.findViewById(R.id.btn_speaker_call);
        btnVideoPause = v.findViewById(R.id.btn_video_pause_call);
        btnSwitchCamera = v.findViewById(R.id.btn_switch_camera_call);
        btnGoToChat = v.findViewById(R.id.btn_go_to_chat);

        tvMuteLabel = v.findViewById(R.id.mute_label);
        tvSpeakerLabel = v.findViewById(R.id.speaker_label);
        tvVideoLabel = v.findViewById(R.id.video_label);

        rlInCallButtons = v.findViewById(R.id.rl_in_call_buttons);
        rlIncomingButtons = v.findViewById(R.id.rl_incoming_buttons);
        rlAudioCallBackground = v.findViewById(R.id.rl_audio_call_background);

        llMuted = v.findViewById(R.id.llMuted);
        ivVideoMuted = v.findViewById(R.id.ivVideoMuted);
        ivAudioMuted = v.findViewById(R.id.ivAudioMuted);
        tvMutedName = v.findViewById(R.id.tvMutedName);
        tvMutedChannels = v.findViewById(R.id.tvMutedChannels);

        // The full picture is preferred over the thumbnail; the URL stays null when the user has
        // neither, and the fallback image is used instead.
        String avatarUrl = null;

        if (userModel.avatar != null) {
            if (userModel.avatar.picture != null) {
                avatarUrl = AppUtils.buildUserAvatarUrl(userModel.avatar.picture.nameOnServer);
            } else if (userModel.avatar.thumbnail != null) {
                avatarUrl = AppUtils.buildUserAvatarUrl(userModel.avatar.thumbnail.nameOnServer);
            }
        }

        // The same numeric drawable id serves as the loading placeholder and as the image when
        // there is no URL.
        if (avatarUrl != null) {
            ImageLoader.loadUrlWithPlaceholder(avatarUrl,
                    avatarImageView, true, null, null, 2131233024);
        } else {
            avatarImageView.setImageResource(2131233024);
        }

        btnMuteCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activated state is flipped first, so the icon, the label and the callback
                // all read the new value; activated shows the mic-off label, and that same
                // activated value is what onToggleMic receives.
                btnMuteCall.setActivated(!btnMuteCall.isActivated());
                btnMuteCall.setImageResource(btnMuteCall.isActivated() ? R.drawable.calls_mute_call_icon : R.drawable.calls_unmute_call_icon);
                tvMuteLabel.setText(getString(btnMuteCall.isActivated() ? R.string.mic_off : R.string.mic_on));
                if (callEvents != null) {
                    callEvents.onToggleMic(btnMuteCall.isActivated());
                }
            }
        });

        btnSpeaker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Activated means speaker on; video calls start with this button activated (set
                // further down), so the first tap turns the speaker off.
                btnSpeaker.setActivated(!btnSpeaker.isActivated());
                btnSpeaker.setImageResource(btnSpeaker.isActivated() ? R.drawable.calls_speaker_on_icon : R.drawable.calls_speaker_off_icon);
                tvSpeakerLabel.setText(getString(btnSpeaker.isActivated() ? R.string.speaker_on : R.string.speaker_off));
                if (callEvents != null) {
                    callEvents.onSpeaker(btnSpeaker.isActivated());
                }
            }
        });


        btnVideoPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Activated selects the video icon and label, and that state is passed to
                // onVideoClicked; callConnected resends it when it is activated.
                btnVideoPause.setActivated(!btnVideoPause.isActivated());
                btnVideoPause.setImageResource(btnVideoPause.isActivated() ? R.drawable.calls_video_call_icon : R.drawable.calls_audio_call_icon);
                tvVideoLabel.setText(getString(btnVideoPause.isActivated() ? R.string.video : R.string.audio));
                if (callEvents != null) {
                    callEvents.onVideoClicked(btnVideoPause.isActivated());
                }
            }
        });

        // These listeners are final instance fields that are initialised when the fragment is
        // constructed, so they already exist when onCreateView runs.
        btnEndCall.setOnClickListener(btnEndCallClicked);
        btnSwitchCamera.setOnClickListener(btnSwitchCameraClicked);
        btnMinimize.setOnClickListener(btnMinimizeClicked);
        btnGoToChat.setOnClickListener(btnGoToChatClicked);

        btnDeclineCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Declining only notifies the host; the fragment leaves its own views unchanged.
                if (CallFragment.this.callEvents != null) {
                    CallFragment.this.callEvents.onRejectCall();
                }
            }
        });

        btnAcceptCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The UI switches to in-call buttons before the host is told which call type to
                // take; if no host is attached, nothing happens and the incoming buttons stay.
                if (CallFragment.this.callEvents != null) {

                    CallFragment.this.switchToOngoingCallMode();
                    if (CallFragment.this.isVideo)
                        CallFragment.this.callEvents.onTakeVideoCall();
                    else
                        CallFragment.this.callEvents.onTakeVoiceCall();
                }
            }
        });

        // The chronometer is reset to zero but not started; it starts only in callConnected or
        // changeToActiveCall.
        chronoCallTime.stop();
        chronoCallTime.setBase(SystemClock.elapsedRealtime());
        // An incoming call shows only accept and decline, and an outgoing call shows the in-call
        // controls right away; minimize stays hidden in both cases until the call connects.
        if (isIncoming) {
            rlIncomingButtons.setVisibility(View.VISIBLE);
            rlInCallButtons.setVisibility(View.GONE);
            btnMinimize.setVisibility(View.GONE);
        } else {
            rlIncomingButtons.setVisibility(View.GONE);
            rlInCallButtons.setVisibility(View.VISIBLE);
            btnMinimize.setVisibility(View.GONE);
            // The button parents are the containers holding each button and its label, so making
            // the parent visible shows both.
            if (isVideo) {
                ((ViewGroup) btnMuteCall.getParent()).setVisibility(View.VISIBLE);
                ((ViewGroup) btnVideoPause.getParent()).setVisibility(View.VISIBLE);
                llSwitchCamera.setVisibility(View.VISIBLE);
                llPauseVideo.setVisibility(View.VISIBLE);
                llStartVideo.setVisibility(View.GONE);
            } else {
                ((ViewGroup) btnMuteCall.getParent()).setVisibility(View.VISIBLE);
                ((ViewGroup) btnSpeaker.getParent()).setVisibility(View.VISIBLE);
                llSwitchCamera.setVisibility(View.GONE);
                llPauseVideo.setVisibility(View.GONE);
                llStartVideo.setVisibility(View.GONE);
            }
        }

        // A video call starts with the speaker on and hides the avatar and the audio-call
        // background so the video can show through.
        if (isVideo) {
            btnDeclineCall.setImageResource(R.drawable.calls_video_call_icon);
            btnAcceptCall.setImageResource(R.drawable.calls_video_call_icon);
            btnEndCall.setImageResource(R.drawable.calls_video_call_icon);
            btnSpeaker.setImageResource(R.drawable.calls_speaker_on_icon);
            btnSpeaker.setActivated(true);
            tvSpeakerLabel.setText(getString(R.string.speaker_on));
            avatarImageView.setVisibility(View.GONE);
            rlAudioCallBackground.setVisibility(View.GONE);
        } else {
            rlAudioCallBackground.setVisibility(View.VISIBLE);
        }

        ChatTitleBinder.bindUserTitle(userModel, tvUserName);
        // The status text is replaced by "ringing" in callCalleeReceivedCall and is hidden in
        // favour of the chronometer once the call connects.
        if (isIncoming)
            tvCallDescription.setText(getString(R.string.incoming));
        else
            tvCallDescription.setText(getString(R.string.calling___));


        btnMessage = v.findViewById(R.id.btn_message);
        btnMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Offers the canned replies from the string array; the text chosen is passed on as
                // the reject message.
                DialogHelper.showStringArrayDialog(getActivity(),
                        getString(R.string.respond_with_),
                        R.array.callRejectWithMessage,
                        new DialogHelper.ActionListener() {
                            @Override
                            public void onAction(int index, String message) {
                                if (CallFragment.this.callEvents == null) {
                                    return;
                                }
                                // The choice is matched by its text against one specific string
                                // resource; that entry sends a null message, and every other entry
                                // sends its text unchanged.
                                if (message.equals(getString(R.string.call_reject_message_4))) {
                                    CallFragment.this.callEvents.onRejectWithMessage(null);
                                } else {
                                    CallFragment.this.callEvents.onRejectWithMessage(message);
                                }
                            }
                        });
            }
        });


        btnReminder = v.findViewById(R.id.btn_reminder);
        btnReminder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                DialogHelper.showStringArrayDialog(getActivity(),
                        getString(R.string.remind_me),
                        R.array.callRejectWithRemindMe,
                        new DialogHelper.ActionListener() {
                            @Override
                            public void onAction(int index, String message) {
                                if (CallFragment.this.callEvents != null) {
                                    // Only the first entry of the reminder list maps to true, and
                                    // every other index maps to false.
                                    CallFragment.this.callEvents.onRejectWithRemindMe(index == 0);
                                }
                            }
                        });
            }
        });

        return v;
    }

    /**
     * Exposes the chronometer to the host; it returns null after onDestroyView.
     */
    public Chronometer getChronoCallTime() {
        return chronoCallTime;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pauses the image loads tied to this fragment so they stop targeting views that are going
        // away.
        Glide.with(this).pauseRequests();
        // Dropping these references is why the delayed runnables in callResume and callReconnected
        // check chronoCallTime and tvCallDescription for null before touching them.
        tvTitleLayout = null;
        tvUserName = null;
        tvCallDescription = null;
        chronoCallTime = null;
        avatarImageView = null;
        btnMinimize = null;
        btnDeclineCall = null;
        btnAcceptCall = null;
        btnEndCall = null;
        btnMuteCall = null;
        btnSpeaker = null;
        btnVideoPause = null;
        btnSwitchCamera = null;
        rlInCallButtons = null;
        rlIncomingButtons = null;
    }

    @Override
    public void onDetach() {
        // Cleared before the superclass call, so no listener can reach the activity once detach
        // has started.
        callEvents = null;
        super.onDetach();
    }

    /**
     * Must be called before the view is created, because onCreateView reads these keys. It creates
     * the Bundle on first use and overwrites the three keys on later calls.
     */
    public void setDataToArguments(UserModel userModel, boolean isVideo, boolean isIncoming) {
        if (getArguments() == null) {
            setArguments(new Bundle());
        }
        getArguments().putParcelable("USER", userModel);
        getArguments().putBoolean("IS_VIDEO", isVideo);
        getArguments().putBoolean("IS_INCOMING", isIncoming);
    }

    /**
     * The named listeners below only forward to the host and are wired up in onCreateView.
     */
    private final View.OnClickListener btnMinimizeClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (CallFragment.this.callEvents != null) {
                CallFragment.this.callEvents.onMinimize();
            }
        }
    };

    private final View.OnClickListener btnSwitchCameraClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (CallFragment.this.callEvents != null) {
                CallFragment.this.callEvents.onCameraSwitch();
            }
        }
    };

    private final View.OnClickListener btnGoToChatClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (CallFragment.this.callEvents != null) {
                CallFragment.this.callEvents.onGoToChat();
            }

        }
    };

    /**
     * End call goes through onEndCallClicked so the null check on callEvents lives in one place.
     */
    private final View.OnClickListener btnEndCallClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onEndCallClicked();
        }
    };

    /**
     * Posts the text change to the UI thread, so the host may call this from any thread; it does
     * nothing when the fragment has no activity.
     */
    public void callCalleeReceivedCall() {
        if (getActivity() == null)
            return;

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvCallDescription.setText(getString(R.string.ringing___));
            }
        });

    }

    /**
     * Unlike callCalleeReceivedCall, this touches views directly, so it has to run on the UI
     * thread. It restarts the chronometer from zero, fades in only the controls that are still
     * hidden, and resends the toggle states the user chose before the call connected.
     */
    public void callConnected() {
        btnMinimize.setVisibility(View.VISIBLE);
        callConnected = true;

        if (isVideo) {
            chronoCallTime.stop();
            chronoCallTime.setBase(SystemClock.elapsedRealtime());
            chronoCallTime.start();
            tvCallDescription.setVisibility(View.INVISIBLE);
            chronoCallTime.setVisibility(View.VISIBLE);

            // The check avoids replaying the 150 ms fade on containers that onCreateView already
            // made visible for outgoing calls.
            if (btnMuteCall.getViewParent().getVisibility() != View.VISIBLE) {
                btnMuteCall.getViewParent().setVisibility(View.VISIBLE);
                AnimationUtils.animateAlpha(btnMuteCall.getViewParent(), 0, 1, 150, null);
            }
            if (btnSwitchCamera.getVisibility() != View.VISIBLE) {
                btnSwitchCamera.setVisibility(View.VISIBLE);
                AnimationUtils.animateAlpha(btnSwitchCamera, 0, 1, 150, null);
            }
            if (btnVideoPause.getViewParent().getVisibility() != View.VISIBLE) {
                btnVideoPause.getViewParent().setVisibility(View.VISIBLE);
                AnimationUtils.animateAlpha(btnVideoPause.getViewParent(), 0, 1, 150, null);
            }

            // A video-pause toggle pressed before connection is sent again now that the call is
            // live.
            if (btnVideoPause.isActivated()) callEvents.onVideoClicked(true);

            // show buttons for video call
            llPauseVideo.setVisibility(View.VISIBLE);
            llStartVideo.setVisibility(View.GONE);
            llSwitchCamera.setVisibility(View.VISIBLE);
        } else {
            chronoCallTime.stop();
            chronoCallTime.setBase(SystemClock.elapsedRealtime());
            chronoCallTime.start();
            tvCallDescription.setVisibility(View.INVISIBLE);
            chronoCallTime.setVisibility(View.VISIBLE);

            if (btnMuteCall.getViewParent().getVisibility() != View.VISIBLE) {
                btnMuteCall.getViewParent().setVisibility(View.VISIBLE);
                AnimationUtils.animateAlpha(btnMuteCall.getViewParent(), 0, 1, 150, null);
            }

            if (btnSpeaker.getViewParent().getVisibility() != View.VISIBLE) {
                btnSpeaker.getViewParent().setVisibility(View.VISIBLE);
                AnimationUtils.animateAlpha(btnSpeaker.getViewParent(), 0, 1, 150, null);
            }

            // A voice call's speaker choice made before connection is applied now; a speaker that
            // is off is not resent.
            if (btnSpeaker.isActivated()) callEvents.onSpeaker(true);

            llPauseVideo.setVisibility(View.GONE);
            llStartVideo.setVisibility(View.GONE);
            llSwitchCamera.setVisibility(View.GONE);
        }
    }

    /**
     * The chronometer is hidden but not stopped, so the time shown after resuming includes the
     * hold. The control buttons stay visible but ignore taps.
     */
    public void callHold() {
        chronoCallTime.setVisibility(View.INVISIBLE);
        tvCallDescription.setText(getString(R.string.hold_desc));
        tvCallDescription.setVisibility(View.VISIBLE);

        btnMuteCall.setClickable(false);
        btnSpeaker.setClickable(false);
        btnSwitchCamera.setClickable(false);
        btnVideoPause.setClickable(false);
    }

    public void callResume() {
        // Does nothing before the call has connected. It also does nothing when the chronometer is
        // already showing, which means the call was not held or reconnecting.
        if (!callConnected)
            return;

        if (chronoCallTime.getVisibility() == View.VISIBLE) {
            return;
        }

        tvCallDescription.setText(getString(R.string.resume_desc));

        // The resume text stays for 1000 ms before the chronometer returns, but the buttons below
        // become clickable again immediately. The Handler is bound to the calling thread's Looper,
        // so it has to be created on the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (chronoCallTime == null || tvCallDescription == null) {
                    return;
                }
                chronoCallTime.setVisibility(View.VISIBLE);
                tvCallDescription.setVisibility(View.INVISIBLE);
            }
        }, 1000);

        btnMuteCall.setClickable(true);
        btnSpeaker.setClickable(true);
        btnSwitchCamera.setClickable(true);
        btnVideoPause.setClickable(true);
    }

    /**
     * Same effect as callHold with a different status text; callReconnected undoes it.
     */
    public void callReconnecting() {
        chronoCallTime.setVisibility(View.INVISIBLE);
        tvCallDescription.setText(getString(R.string.reconnecting));
        tvCallDescription.setVisibility(View.VISIBLE);

        btnMuteCall.setClickable(false);
        btnSpeaker.setClickable(false);
        btnSwitchCamera.setClickable(false);
        btnVideoPause.setClickable(false);
    }

    /**
     * Unlike callResume, there is no check on the connection state, so this always shows the text
     * and swaps back to the chronometer after 1000 ms.
     */
    public void callReconnected() {
        tvCallDescription.setText(getString(R.string.reconnected));
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (chronoCallTime == null || tvCallDescription == null) {
                    return;
                }
                chronoCallTime.setVisibility(View.VISIBLE);
                tvCallDescription.setVisibility(View.INVISIBLE);
            }
        }, 1000);

        btnMuteCall.setClickable(true);
        btnSpeaker.setClickable(true);
        btnSwitchCamera.setClickable(true);
        btnVideoPause.setClickable(true);
    }

    /**
     * Returns the top-left x and y in pixels for a view of the given width and height. Left
     * corners use a 16 dp margin, top corners sit 80 dp down, and bottom corners leave room for
     * the end-call button. At density 2 on a 1080x1920 display, a 300x400 view with a 150 px
     * end-call button gives BOTTOM_RIGHT = (1080-300-32, 1920-150-400-32) = (748, 1338).
     */
    public int[] getSnapCoordinates(SnapCorner snapCorner, int width, int height) {
        DisplayMetrics displayMetrics = getActivity().getResources().getDisplayMetrics();
        int mDisplayWidth = displayMetrics.widthPixels;
        int mDisplayHeight = displayMetrics.heightPixels;

        int navBarHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, displayMetrics);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, displayMetrics);

        int[] coordinates = new int[2];
        switch (snapCorner) {
            case TOP_LEFT:
                coordinates[0] = padding;
                coordinates[1] = navBarHeight;
                break;
            case BOTTOM_LEFT:
                coordinates[0] = padding;
                // The end-call button height is 0 until it has been laid out, so calls made before
                // layout place bottom corners lower.
                coordinates[1] = mDisplayHeight - btnEndCall.getHeight() - height - padding;
                break;
            case TOP_RIGHT:
                coordinates[0] = mDisplayWidth - width - padding;
                coordinates[1] = navBarHeight;
                break;
            case BOTTOM_RIGHT:
                coordinates[0] = mDisplayWidth - width - padding;
                coordinates[1] = mDisplayHeight - btnEndCall.getHeight() - height - padding;
                break;
            default:
                // do nothing
                break;
        }
        return coordinates;
    }

    /**
     * Rotates the fragment's own controls together with the caller's views so their content stays
     * upright, animating each from its current angle over 150 ms.
     */
    public void changeRotation(int rotation, List<View> viewsToRotate) {
        List<View> views = new ArrayList<>();

        views.add(btnEndCall);
        views.add(btnAcceptCall);
        views.add(btnDeclineCall);
        views.add((View) btnSwitchCamera.getParent());
        views.add((View) btnMuteCall.getParent());
        views.add((View) btnVideoPause.getParent());
        views.add((View) btnReminder.getParent());
        views.add((View) btnMessage.getParent());
        views.add(llSpeaker);
        views.add(llGoToChat);
        views.add(llMuted);
        views.add(ivAudioMuted);
        views.add(ivVideoMuted);
        views.addAll(viewsToRotate);

        // One landscape constant maps to -90, the other to 90, and any other value rotates the
        // views back to 0.
        int rotationTo = 0;
        if (rotation == OrientationListener.SCREEN_LANDSCAPE_1) {
            rotationTo = -90;
        }
        if (rotation == OrientationListener.SCREEN_LANDSCAPE_2) {
            rotationTo = 90;
        }
        for (View view : views) {
            AnimationUtils.animateRotation(view, view.getRotation(), rotationTo, 150, null);
        }
    }

    /**
     * Shared target of the end-call listener; it skips the callback when no host is attached.
     */
    private void onEndCallClicked() {
        if (callEvents != null) {
            callEvents.onCallEnd();
        }
    }

    /**
     * Builds a plain item-list dialog, not radio buttons, that closes when the user taps outside
     * it.
     */
    private void showRadioAlertDialog(String[] reasons, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                getActivity());

        builder.setItems(reasons,
                listener);

        Dialog alert = builder.create();

        alert.setCanceledOnTouchOutside(true);

        alert.show();
    }

    /**
     * Restores an already-running call: ms is the call's start time in wall-clock milliseconds,
     * and the chronometer base is moved back by the elapsed time. For example, a start 65000 ms
     * ago gives a base of elapsedRealtime minus 65000, so the display shows 01:05. Only the
     * difference is used, so mixing the two clocks does not matter.
     */
    public void changeToActiveCall(long ms) {

        long difference = System.currentTimeMillis() - ms;

        // Views are switched without the fades that callConnected uses, because the call is
        // already active when this screen appears.
        rlInCallButtons.setVisibility(View.VISIBLE);
        rlIncomingButtons.setVisibility(View.GONE);
        if (isVideo) {
            rlAudioCallBackground.setVisibility(View.GONE);
        } else {
            rlAudioCallBackground.setVisibility(View.VISIBLE);
        }
        btnMinimize.setVisibility(View.VISIBLE);

        callConnected = true;

        chronoCallTime.stop();
        chronoCallTime.setBase(SystemClock.elapsedRealtime() - difference);
        chronoCallTime.start();

        if (isVideo) {
            tvCallDescription.setVisibility(View.INVISIBLE);
            chronoCallTime.setVisibility(View.VISIBLE);

            btnMuteCall.getViewParent().setVisibility(View.VISIBLE);

            // show buttons for video call
            llSwitchCamera.setVisibility(View.VISIBLE);
            llPauseVideo.setVisibility(View.VISIBLE);
            llStartVideo.setVisibility(View.GONE);
        } else {

            tvCallDescription.setVisibility(View.INVISIBLE);
            chronoCallTime.setVisibility(View.VISIBLE);

            btnMuteCall.getViewParent().setVisibility(View.VISIBLE);
            btnSpeaker.getViewParent().setVisibility(View.VISIBLE);

            llPauseVideo.setVisibility(View.GONE);
            llStartVideo.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the label for what the other side has muted: video calls cover all four combinations,
     * while voice calls ignore the video flag. An empty string means nothing relevant is muted.
     */
    private String getMutedString(boolean video, boolean audio) {
        if (isVideo) {
            if (video && audio) {
                return getString(R.string.muted_audio_video);
            } else if (video) {
                return getString(R.string.muted_video);
            } else if (audio) {
                return getString(R.string.muted_audio);
            } else {
                return "";
            }
        } else {
            if (audio) {
                return getString(R.string.muted_audio);
            } else {
                return "";
            }
        }
    }

    /**
     * Shows the other user's name, the muted-channel label and one icon per muted channel; the
     * overlay is hidden when nothing relevant is muted, and the video flag is ignored on voice
     * calls.
     */
    public void setMuted(boolean video, boolean audio) {
        tvMutedName.setText(userModel.name);
        tvMutedChannels.setText(getMutedString(video, audio));
        if (isVideo) {
            if (audio && video) {
                llMuted.setVisibility(View.VISIBLE);
                ivAudioMuted.setVisibility(View.VISIBLE);
                ivVideoMuted.setVisibility(View.VISIBLE);
            } else if (audio) {
                llMuted.setVisibility(View.VISIBLE);
                ivAudioMuted.setVisibility(View.VISIBLE);
                ivVideoMuted.setVisibility(View.GONE);
            } else if (video) {
                llMuted.setVisibility(View.VISIBLE);
                ivAudioMuted.setVisibility(View.GONE);
                ivVideoMuted.setVisibility(View.VISIBLE);
            } else {
                llMuted.setVisibility(View.GONE);
                ivAudioMuted.setVisibility(View.GONE);
                ivVideoMuted.setVisibility(View.GONE);
            }
        } else {
            if (audio) {
                llMuted.setVisibility(View.VISIBLE);
                ivAudioMuted.setVisibility(View.VISIBLE);
                ivVideoMuted.setVisibility(View.GONE);
            } else {
                llMuted.setVisibility(View.GONE);
                ivAudioMuted.setVisibility(View.GONE);
                ivVideoMuted.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fades the incoming buttons out over 150 ms, and only when that fade ends swaps in the
     * in-call buttons and fades them in over 150 ms, about 300 ms in total. The chronometer and
     * the minimize button are left unchanged.
     */
    public void switchToOngoingCallMode() {
        AnimationUtils.animateAlpha(rlIncomingButtons, 1, 0, 150, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                rlIncomingButtons.setVisibility(View.GONE);
                rlInCallButtons.setVisibility(View.VISIBLE);
                AnimationUtils.animateAlpha(rlInCallButtons, 0, 1, 150, null);
            }
        });
    }
}
