/*
 * Chat composer bar that swaps between a row of action buttons, a text entry view, an audio
 * recorder, an options panel, an emoji panel with search and a reply preview strip, all inflated
 * from one layout. The host passes a ChatInputCallback through setListener. Button handlers,
 * sender lookups and sends all go through that callback, so setListener has to run before the user
 * can tap anything. Each show step hides the panel it replaces, and enterMessageShown records
 * whether the text entry was open so the options panel knows where to return. Audio recording
 * starts only after the runtime permission check passes, and the pending start callback is kept in
 * a field until then.
 */
package com.beldetix.flom.v3_features.chatinput;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;

import app.session.UserSession;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.beldetix.flom.FlomApplication;
import com.beldetix.flom.chat.models.Message;
import com.beldetix.flom.chat.models.User;
import com.beldetix.flom.contacts.ContactModel;
import com.beldetix.flom.contacts.ContactsManager;
import com.beldetix.flom.extendables.BaseActivity;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.networking.models.RoomModel;
import com.beldetix.flom.v3_features.chatinput.extras.ChatExtrasInputView;

import app.util.AnimationUtils;
import app.util.AppUtils;
import app.util.ImageLoader;

import app.chat.DialogHelper;

import app.crypto.TextCipher;

import text.script.ScriptRule;


/**
 * Its child views come from include_chat_input_view, so every id looked up in initViews has to
 * exist in that layout or the matching field stays null.
 */
public class ChatInputView extends FrameLayout {

    /**
     * The default bar of buttons; it is hidden whenever another input mode takes the space and
     * shown again when that mode is cancelled or finished.
     */
    private ViewGroup mainView;
    private ChatInputAudioView audioView;
    private ChatInputOtherOptionsView otherOptionsView;
    public EnterMessageInputView enterMessageView;
    /**
     * Start callback handed over by the audio view when it asks to record.
     * requestRecordAudioPermission calls its onReady once every needed permission is granted, and
     * each new request replaces it.
     */
    private ChatInputAudioView.StartCallback pendingAudioListener;
    /**
     * Host callback supplied by setListener; null until then.
     */
    private ChatInputCallback callback;

    private View parentView;
    public ChatExtrasInputView extrasView;
    public SearchEmojiView searchEmojiView;
    /**
     * Message the next send replies to. showReplyPreview sets it, the emoji search and the entry
     * view (through getReplyMessage) read it, and clearReply resets it to null.
     */
    public Message replyMessage = null;
    private RelativeLayout replyLayout;
    /**
     * True while the text entry view is the active mode. showEnterMessageWithFocus sets it and
     * only showMainHideEnterMessage clears it, so opening the options panel from the entry view
     * keeps it true and the options listener returns to the entry view afterwards.
     */
    private Boolean enterMessageShown = false;

    public ChatInputView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        // Inflation runs in the constructor so every child field is bound before setListener or
        // any public method is called.
        this.inflateLayout(context);
    }

    private void inflateLayout(final Context context) {
        // attachToRoot true makes this FrameLayout the parent of the inflated tree, so the
        // findViewById calls in initViews search it.
        LayoutInflater.from(context).inflate(R.layout.include_chat_input_view, this, true);

        this.initViews();
    }

    private void initViews() {
        this.mainView = this.findViewById(R.id.main_view);
        this.audioView = this.findViewById(R.id.chat_input_audio_view);
        this.enterMessageView = this.findViewById(R.id.enter_message_view);
        this.otherOptionsView = this.findViewById(R.id.other_options_view);
        this.parentView = this.findViewById(R.id.parent_view);
        this.replyLayout = this.findViewById(R.id.layout_for_reply);

        this.extrasView = this.findViewById(R.id.emoji_view___);
        this.searchEmojiView = this.findViewById(R.id.search_emoji_view_input_chat);

        // The audio view asks for permission through this listener instead of checking it itself.
        // requestRecording stores its start callback and runs the check. Cancelling and finishing
        // both restore the button row, and a finished recording is first passed to the host by
        // file path.
        this.audioView.setListener(new ChatInputAudioView.RecordListener() {
            @Override
            public void requestRecording(final ChatInputAudioView.StartCallback onReady) {
                ChatInputView.this.pendingAudioListener = onReady;
                ChatInputView.this.requestRecordAudioPermission();
            }

            @Override
            public void onCancel() {
                ChatInputView.this.showMainViewHideAudio();
            }

            @Override
            public void onRecordFinished(final String path) {
                if (null != ChatInputView.this.callback) {
                    ChatInputView.this.callback.sendAudio(path);
                }
                ChatInputView.this.showMainViewHideAudio();
            }
        });

        // After an option is chosen or the panel is cancelled, the previous mode comes back: the
        // text entry view if it was open, else the button row. Choosing an option returns to the
        // entry view without toggling the keyboard, while cancelling toggles it back on.
        this.otherOptionsView.setListener(new ChatInputOtherOptionsView.OptionListener() {
            @Override
            public void onOptionSelected(final ChatInputOtherOptionsView.Option option) {
                ChatInputView.this.callback.onOptionSelected(option);
                if (enterMessageShown) {
                    showEnterMessageKeyboard(false);
                } else {
                    ChatInputView.this.showMainViewHideOptions();
                }
            }

            @Override
            public void onCancel() {
                if (enterMessageShown) {
                    showEnterMessageKeyboard(true);
                } else {
                    ChatInputView.this.showMainViewHideOptions();
                }
            }
        });

        // Audio button: a blocked chat gets a dialog and a call in progress gets a warning, and
        // each stops before anything changes. Otherwise the emoji panel closes and the recorder is
        // shown before prepareRecording runs.
        this.findViewById(R.id.audio_rl).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (callback.isBlocked()) {
                    DialogHelper.showCloseDialog(callback.getActivity(), R.string.blocked, R.string.you_have_blocked_this_user);
                    return;
                }

                if (UserSession.getInstance().inCall) {
                    DialogHelper.showCloseDialog(getContext(), R.string.warning, R.string.please_end_call_to_use_this_feature);
                    return;
                }
                hideEmojiPanel();
                ChatInputView.this.showAudioInput();
                ChatInputView.this.audioView.prepareRecording();
            }
        });

        // Message button: a blocked chat shows a dialog, while a closed room returns with no
        // feedback. Otherwise the emoji panel closes and the entry view opens with focus and
        // keyboard.
        this.findViewById(R.id.message_rl).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {

                if (callback.isBlocked()) {
                    DialogHelper.showCloseDialog(callback.getActivity(), R.string.blocked, R.string.you_have_blocked_this_user);
                    return;
                }

                if (callback.isRoomClosed()) {
                    return;
                }
                hideEmojiPanel();
                ChatInputView.this.showEnterMessage();
            }
        });

        // The emoji button only checks the blocked state. It neither hides another panel nor
        // leaves the button row.
        this.findViewById(R.id.emoji_rl).setOnClickListener(this::onEmojiClicked);

        // The transfer button hands off to the host after the blocked check; the layout does not
        // change here.
        this.findViewById(R.id.transfer_rl).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (callback.isBlocked()) {
                    DialogHelper.showCloseDialog(callback.getActivity(), R.string.blocked, R.string.you_have_blocked_this_user);
                    return;
                }
                hideEmojiPanel();
                callback.onTransferClicked();
            }
        });

        // The other button replaces the button row with the options panel.
        this.findViewById(R.id.other_rl).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (callback.isBlocked()) {
                    DialogHelper.showCloseDialog(callback.getActivity(), R.string.blocked, R.string.you_have_blocked_this_user);
                    return;
                }
                hideEmojiPanel();
                ChatInputView.this.showOtherOptionsOnly();
            }
        });

        this.findViewById(R.id.close_reply).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                ChatInputView.this.clearReply();
            }
        });
    }

    /**
     * Opens the emoji panel over the current mode; hideEmojiPanel is the matching close.
     */
    private void onEmojiClicked(final View v) {

        if (callback.isBlocked()) {
            DialogHelper.showCloseDialog(callback.getActivity(), R.string.blocked, R.string.you_have_blocked_this_user);
            return;
        }

        showEmojiPanel();
    }

    private void showAudioInput() {
        this.mainView.setVisibility(GONE);
        this.audioView.setVisibility(VISIBLE);
    }

    /**
     * Does nothing before setListener, because the activity is needed for both the check and the
     * request. The needed set depends on the OS level: from API level R only RECORD_AUDIO, at Q
     * RECORD_AUDIO plus READ_EXTERNAL_STORAGE, and below that RECORD_AUDIO plus
     * WRITE_EXTERNAL_STORAGE. If anything is missing, a system request is made with request code 2
     * and the stored start callback is not called here. The answer arrives in the activity's
     * onRequestPermissionsResult.
     */
    private void requestRecordAudioPermission() {
        if (null == this.callback) {
            return;
        }
        BaseActivity activity = this.callback.getActivity();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO}, 2);
            } else {
                // With the permission held, the audio view is told it may start. If no start
                // callback has been stored yet, nothing starts.
                if (null != this.pendingAudioListener) {
                    this.pendingAudioListener.onReady();
                }
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE},
                        2);
            } else {

                // Reached only when both permissions are granted, so the final else runs and
                // recording may start.
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO}, 2);
                } else if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 2);
                } else {
                    if (null != this.pendingAudioListener) {
                        this.pendingAudioListener.onReady();
                    }
                }
            }
        } else {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        2);
            } else {

                // As on the Q branch, both permissions are already granted here, so the final else
                // calls onReady.
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO}, 2);
                } else if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                } else {
                    if (null != this.pendingAudioListener) {
                        this.pendingAudioListener.onReady();
                    }
                }
            }
        }
    }

    private void showOtherOptionsOnly() {
        this.otherOptionsView.setVisibility(VISIBLE);
        this.mainView.setVisibility(GONE);
        // Bottom padding converts 0dp to pixels, which is 0 at any density, so the options panel
        // sits flush. The other modes use 12dp, which is 24px at density 2.0.
        this.parentView.setPadding(0, 0, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, getResources().getDisplayMetrics()));
    }

    /**
     * Public entry that re-runs the permission check. With everything granted it calls the start
     * callback last stored by the audio view.
     */
    public void startAudioRecording() {
        this.requestRecordAudioPermission();
    }

    /**
     * Fills the reply strip from the message, slides it in if hidden and opens the entry view
     * without the keyboard. The sender label is the "you" string for the current user, else the
     * contact's display name, else the user name on the message.
     */
    public void showReplyPreview(final Message message) {
        this.replyMessage = message;

        TextView replyUserTv = this.replyLayout.findViewById(R.id.reply_user_tv);
        TextView replyMessageTv = this.replyLayout.findViewById(R.id.reply_message_tv);
        ImageView replyImageTv = this.replyLayout.findViewById(R.id.reply_image_iv);
        ImageView videoIconTv = this.replyLayout.findViewById(R.id.video_icon_in_reply);
        final FrameLayout loadingLayout = this.replyLayout.findViewById(R.id.loading_fl);

        // clean image
        replyImageTv.setImageDrawable(null);
        // The loading overlay is shown again only for GIF replies, so an earlier GIF load does not
        // leave it over a new preview.
        loadingLayout.setVisibility(GONE);
        if (message.getUser()._id.equals(UserSession.getInstance().getCurrentUser()._id)) {
            replyUserTv.setText(this.getContext().getString(R.string.you));
        } else {
            ContactModel contact = ContactsManager.getInstance().getContactByUserId(message.getUser()._id);
            if (contact != null) {
                replyUserTv.setText(contact.displayName);
            } else {
                replyUserTv.setText(message.getUser().name);
            }
        }

        // The decrypted text is the default caption, and the type branches below add a thumbnail
        // and replace or fill it. For example, an image with empty text gets the image label,
        // while an image with a caption keeps the caption.
        replyMessageTv.setText(message.getDecryptedMessage());
        replyImageTv.setVisibility(GONE);
        videoIconTv.setVisibility(GONE);

        // Types not listed here keep the text-only preview.
        switch (message.type) {
            default:
                break;
            case 2: // file attachment
                if (AppUtils.isImageMessage(message)) {
                    replyImageTv.setVisibility(VISIBLE);
                    ImageLoader.loadMessage(message, replyImageTv);
                    if (replyMessageTv.getText().toString().length() < 1) {
                        replyMessageTv.setText(this.getContext().getString(R.string.image));
                    }
                } else if (AppUtils.isVideoMessage(message)) {
                    replyImageTv.setVisibility(VISIBLE);
                    videoIconTv.setVisibility(VISIBLE);
                    ImageLoader.loadThumbnail(message, replyImageTv);
                    if (replyMessageTv.getText().toString().length() < 1) {
                        replyMessageTv.setText(this.getContext().getString(R.string.video));
                    }
                } else if (AppUtils.isAudioMessage(message)) {
                    replyMessageTv.setText(this.getContext().getString(R.string.audio));
                } else {
                    replyMessageTv.setText(this.getContext().getString(R.string.file));
                }
                break;
            case 5: // sticker
                replyImageTv.setVisibility(VISIBLE);
                // Sticker source: a message starting with http is loaded as it is. Otherwise the
                // sticker attribute's small image is used if present, and if not the message is
                // resolved as a relative path.
                if (message.message.startsWith("http")) {
                    ImageLoader.loadUrl(message.message, replyImageTv, true);
                } else {
                    if (null != message.attributes) {
                        if (null != message.attributes.sticker) {
                            ImageLoader.loadUrl(AppUtils.getEmojiUrl(message.attributes.sticker.getSmallImage()), replyImageTv, true);
                        } else {
                            ImageLoader.loadUrl(AppUtils.toAbsoluteUrl(message.message), replyImageTv, true);
                        }
                    } else {
                        ImageLoader.loadUrl(AppUtils.toAbsoluteUrl(message.message), replyImageTv, true);
                    }
                }
                replyMessageTv.setText(this.getContext().getString(R.string.sticker));
                break;
            case 6: // GIF
            case 114:
                replyImageTv.setVisibility(VISIBLE);
                loadingLayout.setVisibility(VISIBLE);
                // Both callbacks hide the loading overlay and return false, which lets Glide still
                // deliver the drawable or the error to the image view.
                RequestListener listener = new RequestListener<Drawable>() {
                    @Override
                    public boolean onResourceReady(
                            final Drawable resource, final Object model, final Target<Drawable> target,
                            final DataSource dataSource, final boolean isFirstResource) {
                        loadingLayout.setVisibility(GONE);
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(
                            final GlideException e, final Object model, final Target target,
                            final boolean isFirstResource) {
                        loadingLayout.setVisibility(GONE);
                        return false;
                    }
                };

                // An attached file id is loaded through the file API; without one, the decrypted
                // message text is used as the URL.
                if (message.file != null && message.file.file != null) {
                    ImageLoader.loadUrlWithCallback(AppUtils.getFileApiUrl(message.file.file.id), replyImageTv, true, null, listener);
                } else {
                    ImageLoader.loadUrlWithCallback(message.getDecryptedMessage(), replyImageTv, true, null, listener);
                }
                replyMessageTv.setText(this.getContext().getString(R.string.GIF));
                break;
        }

        // Slides in only when hidden, so replying to a second message while the strip is open
        // swaps its content without replaying the animation.
        if (this.replyLayout.getVisibility() == GONE) {
            AnimationUtils.slideToggle(true, replyLayout, callback.getActivity());
        }

        // Passing false skips the keyboard and focus, though enterMessageShown still becomes true.
        showEnterMessageWithFocus(false);
    }

    public void setDraftMessage(Message message) {
        // Opens the entry view with the keyboard before loading the message, so the text lands in
        // a visible input.
        showEnterMessage();
        enterMessageView.setEditingMessage(message);
    }

    /** Shows the send control that matches the text just set. */
    public void refreshSendState() {
        enterMessageView.refresh();
    }

    public void showEnterMessage() {
        showEnterMessageWithFocus(true);
    }


    /**
     * Hides the button row and shows the entry view. When enabledEditText is true, the keyboard is
     * toggled (only if a host is set) and the input takes focus. The flag is set in both cases.
     */
    public void showEnterMessageWithFocus(boolean enabledEditText) {
        enterMessageView.setVisibility(View.VISIBLE);
        mainView.setVisibility(View.GONE);
        if (enabledEditText) {
            if (null != this.callback) {
                AppUtils.toggleKeyboard(this.enterMessageView.messageInput, this.callback.getActivity());
            }
            this.enterMessageView.messageInput.requestFocus();
        }
        enterMessageShown = true;
    }

    private void showEmojiPanel() {
        this.extrasView.setVisibility(VISIBLE);
    }


    /**
     * Works as a toggle on the emoji panel. If the panel is open, it is replaced by the search
     * view and the button row is hidden; otherwise the request goes to the entry view's
     * hideEmojiSearch.
     */
    public void toggleEmojiSearch() {
        if (this.extrasView.getVisibility() == VISIBLE) {
            this.extrasView.setVisibility(View.GONE);
            this.mainView.setVisibility(GONE);
            this.searchEmojiView.setVisibility(VISIBLE);

            // The listener is replaced on each open and reads callback and replyMessage from the
            // fields when an event fires, so it uses their current values.
            this.searchEmojiView.setListener(new SearchEmojiView.SearchEmojiCallback() {
                @Override
                public BaseActivity getEmojiHost() {
                    return callback.getActivity();
                }

                @Override
                public void onEmojiPicked(ScriptRule emoji) {
                    Message message = new Message();
                    // A picked emoji is sent as its encrypted replacement text with message type
                    // 1. A pending reply is attached first and then cleared, so the following
                    // message is not a reply.
                    message.fillMessageForSend(callback.getSender(), TextCipher.getInstance().encrypt(emoji.replacement), 1, null, null);
                    if (null != replyMessage) {
                        message.createReplyMessage(replyMessage);
                        clearReply();
                    }
                    callback.sendMessageObject(message);
                }

                @Override
                public void onEmojiPickedWithQuery(ScriptRule emoji, String query) {

                }

                @Override
                public FragmentManager getFragmentManager() {
                    return callback.getActivity().getSupportFragmentManager();
                }

                @Override
                public Lifecycle getLifecycle() {
                    return callback.getActivity().getLifecycle();
                }

                @Override
                public void onSearchClosed() {
                    // Only the button row is restored; the emoji panel stays hidden after the
                    // search closes.
                    mainView.setVisibility(VISIBLE);
                }
            });

            this.searchEmojiView.openSearch();

        } else {
            this.enterMessageView.hideEmojiSearch();
        }

    }

    public void hideEmojiPanel() {
        this.extrasView.setVisibility(GONE);
    }

    /**
     * Opened from the entry view: the entry view and keyboard go away, but enterMessageShown stays
     * true, which tells the options listener to return there. Bottom padding drops to 0, as in
     * showOtherOptionsOnly.
     */
    private void showOptionsHideEnterMessage() {
        this.otherOptionsView.setVisibility(VISIBLE);
        this.enterMessageView.setVisibility(GONE);
        if (null != this.callback) {
            AppUtils.hideKeyboard(this.enterMessageView.messageInput, this.callback.getActivity());
        }
        this.parentView.setPadding(0, 0, 0, 0);
    }

    /**
     * Return path from the options panel to the entry view. The input always regains focus, the
     * keyboard is toggled only when asked and a host is set, and bottom padding goes back to 12dp.
     */
    private void showEnterMessageKeyboard(final Boolean showKeyboard) {
        this.otherOptionsView.setVisibility(GONE);
        this.enterMessageView.setVisibility(VISIBLE);
        if (showKeyboard) {
            if (null != this.callback)
                AppUtils.toggleKeyboard(this.enterMessageView.messageInput, this.callback.getActivity());
        }
        this.enterMessageView.messageInput.requestFocus();
        this.parentView.setPadding(0, 0, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics()));
    }

    private void showMainViewHideOptions() {
        this.otherOptionsView.setVisibility(GONE);
        this.mainView.setVisibility(VISIBLE);
        this.parentView.setPadding(0, 0, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics()));
    }

    /**
     * The only place enterMessageShown is cleared; the keyboard is hidden when a host is set.
     */
    private void showMainHideEnterMessage() {
        this.enterMessageView.setVisibility(GONE);
        this.mainView.setVisibility(VISIBLE);
        if (null != this.callback) {
            AppUtils.hideKeyboard(this.enterMessageView.messageInput, this.callback.getActivity());
        }
        this.enterMessageShown = false;
    }

    private void showMainViewHideAudio() {
        this.mainView.setVisibility(VISIBLE);
        this.audioView.setVisibility(GONE);
    }

    /**
     * Must run once before the user interacts, because the click handlers set up in initViews call
     * the callback without a null check. It wires the entry view to the host, sets up the emoji
     * pager with the activity's fragment manager and lifecycle, and sets restricted mode.
     */
    public void setListener(final ChatInputCallback callback) {
        this.callback = callback;

        // Most methods forward straight to the host, some under other names: isEmojiShown returns
        // isRoomClosed, onMentionTriggered calls onSearchClosed, getMentionLayout returns
        // getReplyLayout, onTextLengthChanged calls onKeyboardHeightChanged, onEditConfirm calls
        // onOptionsToggled and sendEditedMessage calls sendFile.
        this.enterMessageView.setListener(new EnterMessageInputView.InputListener() {
            @Override
            public void onOtherClick() {
                if (callback.isBlocked()) {
                    DialogHelper.showCloseDialog(callback.getActivity(), R.string.blocked, R.string.you_have_blocked_this_user);
                    return;
                }
                ChatInputView.this.showOptionsHideEnterMessage();
            }

            @Override
            public void onCancel() {
                ChatInputView.this.showMainHideEnterMessage();
            }

            @Override
            public void onCameraClick() {
                if (null != callback) {
                    AppUtils.hideKeyboard(enterMessageView.messageInput, callback.getActivity());
                }
                // Bottom sheet for choosing photo or video capture. Each button cancels the sheet
                // before telling the host which option was chosen.
                BottomSheetDialog dialog;
                // An APP_THEME of 1 picks the light sheet style; any other value picks the dark
                // one.
                if (FlomApplication.getPreferences().getInt("APP_THEME") == 1) {
                    dialog = new BottomSheetDialog(getActivity(), R.style.BottomSheetLight);
                } else {
                    dialog = new BottomSheetDialog(getActivity(), R.style.BottomSheetDark);
                }
                dialog.setContentView(R.layout.bottom_sheet_photo_video_picker);
                dialog.setCancelable(true);
                dialog.setDismissWithAnimation(true);
                // Peek height is set to the full screen height, so the sheet opens at full size
                // rather than partly peeking.
                dialog.getBehavior().setPeekHeight(getContext().getResources().getDisplayMetrics().heightPixels);
                dialog.findViewById(R.id.layout_top_bar).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });
                dialog.findViewById(R.id.button_photo).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        dialog.cancel();
                        callback.onOptionSelected(ChatInputOtherOptionsView.Option.OPTION_CAMERA_PHOTO);
                    }
                });
                dialog.findViewById(R.id.button_video).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        dialog.cancel();
                        callback.onOptionSelected(ChatInputOtherOptionsView.Option.OPTION_CAMERA_VIDEO);
                    }
                });

                dialog.show();
            }

            @Override
            public boolean isEmojiShown() {
                return callback.isRoomClosed();
            }

            @Override
            public void setEmojiShown(final boolean show) {
                // The keyboard change waits 100 ms while the host is told at once, so
                // onFocusChanged runs before the keyboard moves.
                postDelayed(() -> updateKeyboard(show), 100);
                callback.onFocusChanged(show);
            }

            @Override
            public void onMentionTriggered() {
                callback.onSearchClosed();
            }

            @Override
            public void hideMentionList() {
                callback.hideMentionList();
            }

            @Override
            public RelativeLayout getMentionLayout() {
                return callback.getReplyLayout();
            }

            @Override
            public void onTextLengthChanged(int length) {
                callback.onKeyboardHeightChanged(length);
            }

            // Called only through the delayed post. Passing true clears focus and hides the
            // keyboard to make room for the panel; false refocuses the input and shows the
            // keyboard.
            private void updateKeyboard(boolean show) {
                if (show) {
                    enterMessageView.messageInput.clearFocus();
                    AppUtils.hideKeyboard(enterMessageView.messageInput, getActivity());
                } else {
                    enterMessageView.messageInput.requestFocus();
                    AppUtils.showKeyboard(enterMessageView.messageInput, getActivity());
                }
            }

            @Override
            public BaseActivity getActivity() {
                return callback.getActivity();
            }

            @Override
            public void onEditConfirm() {
                callback.onOptionsToggled();
            }

            @Override
            public void onTransferClick() {
                callback.onTransferClicked();
            }

            @Override
            public void clearReply() {
                ChatInputView.this.clearReply();
            }

            @Override
            public Message getReplyMessage() {
                return ChatInputView.this.replyMessage;
            }

            @Override
            public User getCurrentUser() {
                return callback.getSender();
            }

            @Override
            public RoomModel getRoom() {
                return callback.getRoom();
            }

            @Override
            public void sendMessage(Message message) {
                callback.sendMessageObject(message);
            }

            @Override
            public void sendEditedMessage(Message message, String text) {
                callback.sendFile(message, text);
            }
        });

        // Needs the activity, so the callback must already return a non-null activity when
        // setListener is called.
        this.extrasView.setUpPager(callback.getActivity().getSupportFragmentManager(), callback.getActivity().getLifecycle());
        // The pending-reply value is applied first and then overridden with true when the theme is
        // not 1, so under any other theme restricted mode is always on.
        this.extrasView.setRestrictedMode(callback.hasPendingReply());

        if (callback.getTheme() != 1) {
            this.extrasView.setRestrictedMode(true);
        }
    }

    /**
     * Clears the stored reply and slides the strip out only if it is visible. The animation uses
     * the host's activity, so setListener must have run.
     */
    public void clearReply() {
        this.replyMessage = null;
        if (this.replyLayout.getVisibility() != GONE) {
            AnimationUtils.slideToggle(false, replyLayout, callback.getActivity());
        }
    }

    /**
     * Dims the transfer button to 30% opacity and blocks taps; nothing in this class turns it back
     * on.
     */
    public void disableTransferButton() {
        RelativeLayout transferButton = this.findViewById(R.id.transfer_rl);
        transferButton.setAlpha(.3f);
        transferButton.setEnabled(false);
        transferButton.setClickable(false);
    }

    /**
     * Shows the entry view without keyboard or focus, then switches it to its send-only state.
     */
    public void hideEnterMessageRefresh() {
        showEnterMessageWithFocus(false);
        this.enterMessageView.showSendOnly();
    }

    public void stopAudioRecording() {
        // Delegates to the audio view's reset and skips the call when audioView is null.
        if (null != this.audioView) {
            this.audioView.reset();
        }
    }

    /**
     * Contract the host implements. This view reads the sender, room, theme, activity and blocked
     * or closed state from it, and passes it every send, option pick and panel event.
     */
    public interface ChatInputCallback {
        User getSender();

        boolean isRoomClosed();

        RelativeLayout getReplyLayout();

        void onKeyboardHeightChanged(int height);

        void hideMentionList();

        BaseActivity getActivity();

        void sendMessageObject(Message messageObject);

        void sendAudio(String path);

        void onOptionSelected(ChatInputOtherOptionsView.Option option);

        void onTransferClicked();

        void onSearchClosed();

        int getTheme();

        RoomModel getRoom();

        boolean hasPendingReply();

        boolean isBlocked();

        void sendFile(Message message, String text);

        void onFocusChanged(boolean show);

        void onOptionsToggled();
    }
}
