/*
 * Binds one chat message from the adapter's list into a reusable row view. The constructor looks
 * up child views once, and any id missing from a given layout leaves its field null. bindItem
 * takes the message at a position and stores it in the shared message field, which listeners and
 * helpers read later. It wires click handlers that route to the adapter's action listener, then
 * sets the name, avatar, date separator, upload progress, favorite marker, search pulse, reply
 * preview, reactions and forwarded info, using the neighbouring messages at position minus one and
 * plus one for grouping. bindItem must run before updateTimeView, updateReactions, showReply,
 * isSelectable or updateViews, since all of them read message.
 */
package chat.viewholders;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import at.grabner.circleprogress.CircleProgressView;

import com.beldetix.flom.FlomApplication;
import com.beldetix.flom.chat.models.Message;
import com.beldetix.flom.chat.models.User;
import com.beldetix.flom.chat.quickReaction.QuickReactionCellView;
import com.beldetix.flom.contacts.ContactModel;
import com.beldetix.flom.contacts.ContactsManager;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.networking.models.UserModel;

import app.blocking.ChatFileHelper;
import app.chat.adapter.MessageAdapter;
import app.session.UserSession;
import app.util.AnimationUtils;
import app.util.AppUtils;
import app.util.ChatTitleBinder;
import app.util.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Most view fields may be null depending on the inflated layout. bindItem uses avatarView,
 * parentView, reactionsView, selectedOverlay and dateSeparatorLayout without null checks, so every
 * layout bound through bindItem needs those ids.
 */
public class MessageViewHolder extends RecyclerView.ViewHolder {
    ImageView avatarView;
    TextView nameView;
    TextView timeView;
    TextView dateSeparatorView;
    RelativeLayout dateSeparatorLayout;
    View favoriteView;
    View parentView;
    View selectedView;
    CircleProgressView uploadProgressView;
    ProgressBar uploadProgressBar;
    ImageButton cancelUploadButton;
    ImageView statusIcon;
    View replyLayout;
    View selectedOverlay;
    QuickReactionCellView reactionsView;
    TextView forwardedValueView;
    TextView forwardedLabel;
    /**
     * Listeners created in bindItem read this field when they fire, not when they are created, so
     * after a rebind they act on the newly bound message.
     */
    Message message;
    MessageAdapter adapter;
    /**
     * Kept as fields and rebuilt on each bind; showReply reaches them indirectly through
     * parentView.performClick and performLongClick.
     */
    View.OnLongClickListener longClickListener;
    View.OnClickListener clickListener;


    /**
     * The adapter parameter must already have a non-null context, because the color lookups below
     * use it before the field is assigned.
     */
    public MessageViewHolder(View itemView, MessageAdapter adapter) {
        super(itemView);
        avatarView = itemView.findViewById(R.id.avatar);
        nameView = itemView.findViewById(R.id.name);
        parentView = itemView.findViewById(R.id.parentView);
        timeView = itemView.findViewById(R.id.time);
        dateSeparatorView = itemView.findViewById(R.id.dateSeparatorTV);
        dateSeparatorLayout = itemView.findViewById(R.id.rlDateSeparator);
        favoriteView = itemView.findViewById(R.id.favoriteView);
        selectedView = itemView.findViewById(R.id.selectedView);
        uploadProgressView = itemView.findViewById(R.id.upload_progress);
        uploadProgressBar = itemView.findViewById(R.id.upload_progress_file);
        cancelUploadButton = itemView.findViewById(R.id.cancel_upload);
        statusIcon = itemView.findViewById(R.id.iv_message_status);
        replyLayout = itemView.findViewById(R.id.layout_for_reply);
        selectedOverlay = itemView.findViewById(R.id.vSelectedOverlay);

        // The progress drawable is tinted white only when running below Lollipop; newer versions
        // keep the layout's tint.
        if (uploadProgressBar != null && AppUtils.isSdkBelow(Build.VERSION_CODES.LOLLIPOP)) {
            uploadProgressBar.getProgressDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        }

        reactionsView = itemView.findViewById(R.id.reactions_view);
        forwardedLabel = itemView.findViewById(R.id.forwarded_label);
        if (forwardedLabel != null) {
            // Orange is the starting color; in dark theme bindItem later recolors both forwarded
            // views depending on the sender.
            forwardedLabel.setTextColor(ContextCompat.getColor(adapter.context, R.color.orange));
        }
        forwardedValueView = itemView.findViewById(R.id.forwarded_value_info);
        if (forwardedValueView != null) {
            forwardedValueView.setTextColor(ContextCompat.getColor(adapter.context, R.color.orange));
        }
        this.adapter = adapter;
    }

    /**
     * Compares calendar year and day of year, using the cached values only when both messages have
     * them (neither year is -1). Otherwise it computes both from created millis and writes them
     * back into both messages. For example, 23:30 and 00:10 on the next day give different
     * DAY_OF_YEAR values and return false.
     */
    private boolean isSameDay(Message msg1, Message msg2) {
        boolean sameDay = false;
        if (msg1.yearOfCreated != -1 && msg2.yearOfCreated != -1) {
            sameDay = msg1.yearOfCreated == msg2.yearOfCreated && msg1.dayOfYearCreated == msg2.dayOfYearCreated;
        } else {
            // Calendar.getInstance uses the default time zone, so the cached day reflects the zone
            // in effect when it was first computed.
            Calendar first = Calendar.getInstance();
            Calendar second = Calendar.getInstance();
            first.setTimeInMillis(msg1.created);
            second.setTimeInMillis(msg2.created);
            sameDay = first.get(Calendar.YEAR) == second.get(Calendar.YEAR) &&
                    first.get(Calendar.DAY_OF_YEAR) == second.get(Calendar.DAY_OF_YEAR);
            // Side effect: both messages are mutated so later comparisons take the fast path
            // above.
            msg1.dayOfYearCreated = first.get(Calendar.DAY_OF_YEAR);
            msg1.yearOfCreated = first.get(Calendar.YEAR);
            msg2.dayOfYearCreated = second.get(Calendar.DAY_OF_YEAR);
            msg2.yearOfCreated = second.get(Calendar.YEAR);
        }
        return sameDay;
    }

    /**
     * Shows the reactions view only when the reaction list exists and is non-empty. The time
     * view's bottom margin is 22dp while reactions show and 0 while they are hidden, except when
     * the time view is tagged "20" or its parent is not a LinearLayout.
     */
    private void updateReactions(boolean isBottomSpaceExists) {
        if (reactionsView != null) {
            if (message.attributes != null && message.attributes.reactions != null && message.attributes.reactions.list != null
                    && message.attributes.reactions.list.size() > 0) {
                reactionsView.setVisibility(View.VISIBLE);
                // Messages of type 5 render through renderReactions with a second argument of 3;
                // every other type goes through setMessage.
                if (message.type == 5) {
                    reactionsView.renderReactions(message, 3);
                } else {
                    reactionsView.setMessage(message);
                }
                try {
                    if ((timeView.getTag() == null || !timeView.getTag().equals("20")) && (timeView.getParent() instanceof LinearLayout)) {//NON-NLS
                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) timeView.getLayoutParams();
                        lp.bottomMargin = AppUtils.dpToPx(22);
                    }
                } catch (Exception ignored) {
                }
            } else {
                reactionsView.setVisibility(View.GONE);
                try {
                    if (timeView.getTag() == null || !timeView.getTag().equals("20")) {//NON-NLS
                        if (timeView.getParent() instanceof LinearLayout) {
                            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) timeView.getLayoutParams();
                            lp.bottomMargin = AppUtils.dpToPx(0);
                        }
                    }
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Type 7 returns before touching anything. avatarView must be non-null on every other path.
     */
    private void updateTimeView() {
        if (message.type == 7) {
            return;
        }
        // With no time view, only the avatar's click behaviour is set: others' messages open
        // onMessageReplied, own messages make the avatar unclickable.
        if (timeView == null) {
            // The ownership check here uses the adapter's User and its userID, unlike bindItem,
            // which checks the session's UserModel.
            if (this.isMessageFromUser(message, adapter.currentUser) == false) {
                avatarView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        if (adapter.actionListener != null) {
                            adapter.actionListener.onMessageReplied(message);
                        }
                    }
                });
            } else {
                avatarView.setClickable(false);
            }
            return;
        }
        if (this.isMessageFromUser(message, adapter.currentUser) == false) {
            timeView.setText(message.getTimeCreated(timeView.getResources()));
            avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (adapter.actionListener != null) {
                        adapter.actionListener.onMessageReplied(message);
                    }
                }
            });
        } else {
            // The status icon is derived from the seen-by-all and delivered-to-all flags plus the
            // numeric status, and the same ImageView is passed for both icon arguments.
            boolean isViewed = message.isSeenByAll();
            boolean isReceived = message.isDeliveredToAll();
            ChatFileHelper.setStatusIcon(isViewed, isReceived, message.status, statusIcon, statusIcon);
            if (message.status == 1 || message.status == 3) {
                timeView.setText(message.getTimeCreated(timeView.getResources()));
            } else {
                timeView.setText(message.getTimeCreated(timeView.getResources()));
            }
            avatarView.setClickable(false);
        }
    }

    /**
     * Types 7, 1000 and 1001 and any message with deleted above 0 cannot be selected; deleted
     * values of 0 or below stay selectable.
     */
    public boolean isSelectable() {
        return message.type != 7 &&
                message.type != 1000 &&
                message.type != 1001 &&
                message.deleted <= 0;
    }

    /**
     * The circular view takes precedence: when it exists, the linear bar is left untouched even if
     * it is also present.
     */
    public void resetUploadProgress() {
        // reset progress
        if (uploadProgressView != null) {
            uploadProgressView.setVisibility(View.GONE);
            uploadProgressView.setValue(0);
            if (cancelUploadButton != null) {
                cancelUploadButton.setVisibility(View.GONE);
            }
        } else if (uploadProgressBar != null) {
            uploadProgressBar.setVisibility(View.GONE);
            uploadProgressBar.setProgress(0);
            if (cancelUploadButton != null) {
                cancelUploadButton.setVisibility(View.GONE);
            }
        }
    }

    public void bindItem(final int position) {
        // position must be a valid index into adapter.messages, otherwise get throws.
        message = adapter.messages.get(position);

        // A deleted message returns false so the long press is not consumed. Otherwise, in
        // selectable mode the flag is toggled and the row is refreshed at its current indexOf, not
        // the captured position, since the list may have shifted since the bind.
        longClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (message.deleted > 0) {
                    return false;
                }
                if (adapter.selectable) {
                    message.isSelected = !message.isSelected;
                    adapter.notifyItemChanged(adapter.messages.indexOf(message));
                }
                if (adapter.actionListener != null) {
                    adapter.actionListener.onMessageSelected(message, adapter.messages.indexOf(message), MessageViewHolder.this);
                }
                // Returning true consumes the long press, so no regular click follows it.
                return true;
            }
        };

        // A tap on the reactions strip is reported as onMessageRetried for the bound message.
        reactionsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter.actionListener != null) {
                    adapter.actionListener.onMessageRetried(message);
                }
            }
        });

        parentView.setOnLongClickListener(longClickListener);

        // Mirrors the long-click rules: deleted messages are ignored, selection toggles in
        // selectable mode, and the tap is reported through onMessageEdited.
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (message.deleted > 0) {
                    return;
                }
                if (adapter.selectable) {
                    message.isSelected = !message.isSelected;
                    adapter.notifyItemChanged(adapter.messages.indexOf(message));
                }
                if (adapter.actionListener != null) {
                    adapter.actionListener.onMessageEdited(message);
                }
            }
        };
        parentView.setOnClickListener(clickListener);

        // The overlay reflects the isSelected flag, which the listeners above toggle before asking
        // the adapter to rebind this row.
        if (message.isSelected) {
            selectedOverlay.setVisibility(View.VISIBLE);
        } else {
            selectedOverlay.setVisibility(View.GONE);
        }

        // Type 7 stops after the overlay and reactions, so views handled further down keep
        // whatever a previous bind of this recycled holder left in them.
        if (message.type == 7) {
            updateReactions(false);
            return;
        }

        if (uploadProgressView != null) {
            // Progress counts as active while uploading and below 100. At 0 the view spins
            // indeterminately; 40, for example, sets the value 40. At 100 or when not uploading it
            // is hidden.
            if (message.isUploading && message.currentProgress < 100) {
                if (message.currentProgress == 0) {
                    uploadProgressView.spin();
                } else {
                    uploadProgressView.setValue(message.currentProgress);
                }
                uploadProgressView.setVisibility(View.VISIBLE);
                if (cancelUploadButton != null) {
                    cancelUploadButton.setVisibility(View.VISIBLE);
                }
            } else {
                uploadProgressView.setVisibility(View.GONE);
                if (cancelUploadButton != null) {
                    cancelUploadButton.setVisibility(View.GONE);
                }
            }
        }
        if (uploadProgressBar != null) {
            if (message.isUploading && message.currentProgress < 100) {
                // updateUploadProgress writes to the bar only when uploadProgressView is null, so
                // in a layout that has both views the bar is shown but its value is not changed
                // here.
                updateUploadProgress(message.currentProgress);
                uploadProgressBar.setVisibility(View.VISIBLE);
                if (cancelUploadButton != null) {
                    cancelUploadButton.setVisibility(View.VISIBLE);
                }
            } else {
                uploadProgressBar.setVisibility(View.GONE);
                if (cancelUploadButton != null) {
                    cancelUploadButton.setVisibility(View.GONE);
                }
            }
        }
        if (cancelUploadButton != null) {
            // The cancel button's tap is reported through onMessageForwarded.
            cancelUploadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (adapter.actionListener != null) {
                        adapter.actionListener.onMessageForwarded(message);
                    }
                }
            });
        }

        if (nameView != null) {
            // Names are hidden in rooms whose id starts with "1". Elsewhere the name is hidden
            // when the previous list entry has the same sender. At position 0, Math.max makes the
            // check compare the message with itself, and position != 0 then forces the name to
            // show.
            if (message.roomID.startsWith("1")) {//NON-NLS
                nameView.setVisibility(View.GONE);
            } else if (isMessageFromAccount(adapter.messages.get(Math.max(0, position - 1)), message.getUser()) && position != 0) {
                nameView.setVisibility(View.GONE);
            } else {
                ChatTitleBinder.bindMessageSender(message, nameView);
                nameView.setVisibility(View.VISIBLE);
            }
            nameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike the other listeners here, this one calls actionListener without
                    // checking it for null.
                    adapter.actionListener.onMessageReplied(message);
                }
            });
        }
        // The avatar is gone for rooms starting with "1" and for the session user's own messages.
        // It is INVISIBLE, keeping its space, when the next entry has the same sender. For
        // example, with 10 messages at position 9, Math.min clamps the lookup to 9 and the
        // last-position check forces the avatar to be visible.
        if (message.roomID.startsWith("1") || isMessageFromAccount(message, UserSession.getInstance().getCurrentUser())) {//NON-NLS
            avatarView.setVisibility(View.GONE);
        } else if (isMessageFromAccount(adapter.messages.get(Math.min(adapter.messages.size() - 1, position + 1)), message.getUser()) && position != adapter.messages.size() - 1) {
            avatarView.setVisibility(View.INVISIBLE);
        } else {
            avatarView.setVisibility(View.VISIBLE);
            String url = AppUtils.getUserRecentAvatarUrl(message.getUser());
            if (TextUtils.isEmpty(url)) {
                // A fixed drawable resource id is used when the sender has no recent avatar URL.
                avatarView.setImageResource(2131233024);
            } else {
                ImageLoader.loadUrl(url, avatarView, true);
            }
        }
        // This replaces any avatar listener set earlier. setOnClickListener also makes the view
        // clickable, so updateTimeView must run afterwards to switch it off for own messages.
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                adapter.actionListener.onMessageReplied(message);
            }
        });

        if (favoriteView != null) {
            // Favorite values 2 and -2 are one-shot: they animate in or out over 500ms and are
            // rewritten to 1 or 0, so a later rebind shows the final state without replaying the
            // animation. Other values fall back to isFavorite.
            if (message.favorite == 1) {
                // stays favorite
                favoriteView.setVisibility(View.VISIBLE);
            } else if (message.favorite == 2) {
                // added to favorite
                favoriteView.setVisibility(View.VISIBLE);
                AnimationUtils.animateAlpha(favoriteView, 0, 1, 500, null);
                AnimationUtils.animateTranslationY(favoriteView, 50, 0, 500, null);
                message.favorite = 1;
                message.isFavorite = 1;
            } else if (message.favorite == -2) {
                // removed from favorite
                AnimationUtils.animateAlpha(favoriteView, 1, 0, 500, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        favoriteView.setVisibility(View.GONE);
                    }
                });
                message.favorite = 0;
                message.isFavorite = 0;
            } else if (message.isFavorite == 1) {
                favoriteView.setVisibility(View.VISIBLE);
            } else {
                favoriteView.setVisibility(View.GONE);
            }
        }
        // The separator shows at position 0 and whenever the previous entry falls on a different
        // calendar day. isSameDay also caches day values into both messages.
        if (position != 0 && isSameDay(message, adapter.messages.get(Math.max(0, position - 1)))) {
            dateSeparatorLayout.setVisibility(View.GONE);
        } else {
            dateSeparatorLayout.setVisibility(View.VISIBLE);
            dateSeparatorView.setText(message.getTimeDateSeparator(adapter.context));
        }
        // It must come after the general avatar listener above so own messages end with an
        // unclickable avatar.
        updateTimeView();

        // Every bind of position 0 fires onScrollToBottom, including rebinds of that row.
        if (position == 0) {
            if (adapter.actionListener != null) {
                adapter.actionListener.onScrollToBottom();
            }
        }

        // searchQuery holds a message _id. On a match, selectedView pulses from 1.3 to 1.0 scale
        // in 300ms, then hides and clears searchQuery, so the pulse plays once.
        if (!TextUtils.isEmpty(adapter.searchQuery) && adapter.searchQuery.equals(message._id) && selectedView != null) {
            selectedView.setVisibility(View.VISIBLE);
            AnimationUtils.animateScalePulse(selectedView, 1.3f, 1.0f, 300, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    selectedView.setVisibility(View.GONE);
                    adapter.searchQuery = null;
                }
            });
        } else if (selectedView != null) {
            selectedView.setVisibility(View.GONE);
        }
        // The reply preview shows only when deleted is exactly -1; any other value, including 0,
        // hides it.
        if (message.attributes != null && message.attributes.replyMessage != null && message.deleted == -1) {
            showReply();
        } else {
            hideReply();
        }
        updateReactions(false);

        try {
            // Runs after the earlier visibility decisions so that, while the adapter has a
            // selection, these views are hidden regardless of what was set above.
            if (adapter.hasSelection) {
                dateSeparatorLayout.setVisibility(View.GONE);
                if (statusIcon != null) {
                    statusIcon.setVisibility(View.GONE);
                }
                if (avatarView != null) {
                    avatarView.setVisibility(View.GONE);
                }
                if (nameView != null) {
                    nameView.setVisibility(View.GONE);
                }
                if (reactionsView != null) {
                    reactionsView.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
        }

        // Forwarded info shows when forwardInfo has a non-empty userId. Dark theme recolors the
        // label, its drawables and the value: gray for own messages, using relative compound
        // drawables, and orange for others, using absolute ones. Outside dark theme the colors are
        // left as they were.
        try {
            if (forwardedValueView != null && forwardedLabel != null) {
                if (message.attributes != null && message.attributes.forwardInfo != null && !TextUtils.isEmpty(message.attributes.forwardInfo.userId)) {
                    if (FlomApplication.isDarkTheme()) {
                        if (isMessageFromAccount(message, UserSession.getInstance().getCurrentUser())) {
                            int color = ContextCompat.getColor(adapter.context, R.color.gray);
                            forwardedLabel.setTextColor(color);
                            for (Drawable s : forwardedLabel.getCompoundDrawablesRelative()) {
                                if (s != null) {
                                    s.setColorFilter(color, PorterDuff.Mode.SRC_IN);
                                }
                            }
                            forwardedValueView.setTextColor(color);
                        } else {
                            int color = ContextCompat.getColor(adapter.context, R.color.orange);
                            forwardedLabel.setTextColor(color);
                            for (Drawable s : forwardedLabel.getCompoundDrawables()) {
                                if (s != null) {
                                    s.setColorFilter(color, PorterDuff.Mode.SRC_IN);
                                }
                            }
                            forwardedValueView.setTextColor(color);
                        }
                    }
                    forwardedLabel.setVisibility(View.VISIBLE);
                    // The displayed name starts as the stored userName, is replaced by a contact's
                    // display name found by phone number, and finally by the "you" string when the
                    // forwarding user is the current user.
                    String personName = message.attributes.forwardInfo.userName;
                    ContactModel contactModel = ContactsManager.getInstance().getContactByNumber(message.attributes.forwardInfo.userPhone);
                    if (contactModel != null) {
                        personName = contactModel.displayName;
                    }

                    if (UserSession.isCurrentUserId(message.attributes.forwardInfo.userId)) {
                        personName = adapter.context.getString(R.string.you);
                    }

                    // The value text reads as "name, dd.MM.yyyy", built from the original send
                    // time.
                    String dateMessageSent = AppUtils.formatDate("dd.MM.yyyy", message.attributes.forwardInfo.messageSent);
                    forwardedValueView.setText(String.format("%s, %s", personName, dateMessageSent));
                    forwardedValueView.setVisibility(View.VISIBLE);
                } else {
                    forwardedLabel.setVisibility(View.GONE);
                    forwardedValueView.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns the separator's container layout, not its TextView.
     */
    public View getDateSeparatorView() {
        return dateSeparatorLayout;
    }

    /**
     * Tries four content ids in a fixed order and returns the first one found. Two of them add 3dp
     * to their height and two do not. It falls back to the whole row. Before layout, heights are
     * 0.
     */
    public int getContentHeight() {
        View contentView = itemView.findViewById(R.id.rl_content_message);
        if (contentView != null) {
            return contentView.getHeight() + AppUtils.dpToPx(3);
        }
        contentView = itemView.findViewById(R.id.myContentRL);
        if (contentView != null) {
            return contentView.getHeight();
        }
        contentView = itemView.findViewById(R.id.cd_messsage_content);
        if (contentView != null) {
            return contentView.getHeight() + AppUtils.dpToPx(3);
        }
        contentView = itemView.findViewById(R.id.youContentRL);
        if (contentView != null) {
            return contentView.getHeight();
        }
        return itemView.getHeight();
    }

    /**
     * The lookup order here differs from getContentHeight: youContentRL is tried before
     * cd_messsage_content. It returns screen coordinates as [x, y].
     */
    public int[] getContentLocation() {
        int[] currentLocation = new int[2];
        View contentView = itemView.findViewById(R.id.rl_content_message);
        if (contentView != null) {
            contentView.getLocationOnScreen(currentLocation);
            return currentLocation;
        }
        contentView = itemView.findViewById(R.id.myContentRL);
        if (contentView != null) {
            contentView.getLocationOnScreen(currentLocation);
            return currentLocation;
        }
        contentView = itemView.findViewById(R.id.youContentRL);
        if (contentView != null) {
            contentView.getLocationOnScreen(currentLocation);
            return currentLocation;
        }
        contentView = itemView.findViewById(R.id.cd_messsage_content);
        if (contentView != null) {
            contentView.getLocationOnScreen(currentLocation);
            return currentLocation;
        }
        itemView.getLocationOnScreen(currentLocation);
        return currentLocation;
    }

    protected void hideReply() {
        if (replyLayout != null) {
            if (replyLayout.getVisibility() != View.GONE) {
                replyLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The sender id is taken from message.user._id unless that user or id is null or equals "-1",
     * otherwise from message.userID. For example, a user with _id "-1" and userID "abc" compares
     * "abc" with user.userID. A null user, a null sender id, or type 1000 or 1001 always yield
     * false.
     */
    protected boolean isMessageFromUser(Message message, User user) {
        if (user == null) {
            return false;
        }
        String userId = message.user != null && message.getUser()._id != null && !message.getUser()._id.equals("-1") ? message.getUser()._id : message.userID;//NON-NLS
        boolean isMine = userId != null && userId.equals(user.userID);
        // messages of types 1000 and 1001 never count as own
        if (message.type == 1000 || message.type == 1001) {
            isMine = false;
        }
        return isMine;
    }

    /**
     * Same rules as isMessageFromUser, but compares against a UserModel's _id.
     */
    protected boolean isMessageFromAccount(Message message, UserModel user) {
        if (user == null) {
            return false;
        }
        String userId = message.user != null && message.getUser()._id != null && !message.getUser()._id.equals("-1") ? message.getUser()._id : message.userID;//NON-NLS
        boolean isMine = userId != null && userId.equals(user._id);
        // messages of types 1000 and 1001 never count as own
        if (message.type == 1000 || message.type == 1001) {
            isMine = false;
        }
        return isMine;
    }

    /**
     * Empty text returns at once. The TextView's editable text is modified in place when it has
     * one; otherwise a new SpannableString copy is spanned and set back.
     */
    protected void highlightWords(String textToHighlight, TextView primary) {
        if (primary.getText().length() == 0) {
            return;
        }
        Spannable wordToSpan;
        if (primary.getEditableText() != null) {
            wordToSpan = primary.getEditableText();
        } else {
            wordToSpan = new SpannableString(primary.getText());
        }
        // Both strings are split on single spaces only. Runs of spaces give empty tokens that are
        // skipped, and a newline does not separate words.
        String[] splitted = textToHighlight.split(" ");
        String[] splittedText = wordToSpan.toString().split(" ");

        ArrayList<WordRange> ranges = new ArrayList<>();
        int lastIndex = 0;
        for (String text : splittedText) {
            if (text.length() == 0) {
                continue;
            }
            // Searching from the end of the previous match maps repeated words to successive
            // occurrences instead of the first one each time.
            int startIndex = wordToSpan.toString().indexOf(text, lastIndex);
            if (startIndex != -1) {
                WordRange range = new WordRange();
                range.start = startIndex;
                range.end = startIndex + text.length();
                range.text = text;
                ranges.add(range);
                lastIndex = range.end;
            }
        }

        // A word is highlighted when it starts with any query token, ignoring case in the default
        // locale. For example, text "Hello help" with query "hel" highlights both words.
        for (WordRange range : ranges) {
            for (String text : splitted) {
                if (text.length() == 0) {
                    continue;
                }
                if (range.text.toLowerCase().startsWith(text.toLowerCase())) {
                    BackgroundColorSpan strikethroughSpan = new BackgroundColorSpan(ContextCompat.getColor(primary.getContext(), R.color.yellow_indicator));
                    // A word matching several query tokens receives one span per match, all over
                    // the same range.
                    wordToSpan.setSpan(strikethroughSpan, range.start, range.end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                }
            }
        }

        primary.setText(wordToSpan);
    }

    /**
     * The caller must ensure attributes.replyMessage is non-null; bindItem checks this. In
     * selectable mode a tap is redirected to the row's click, so it toggles selection instead of
     * opening the replied message.
     */
    protected void showReply() {
        if (replyLayout != null) {
            replyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (adapter.actionListener != null) {
                        if (adapter.selectable) {
                            parentView.performClick();
                        } else {
                            adapter.actionListener.onReplyRequested(message.attributes.replyMessage);
                        }

                    }
                }
            });
            replyLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The long press runs the row's long-click logic, and this listener then
                    // returns false, reporting it as not consumed.
                    parentView.performLongClick();
                    return false;
                }
            });
            TextView replyUserTv = replyLayout.findViewById(R.id.reply_user_tv);
            TextView replyMessageTv = replyLayout.findViewById(R.id.reply_message_tv);
            ImageView replyImageIv = replyLayout.findViewById(R.id.reply_image_iv);
            ImageView videoIcon = replyLayout.findViewById(R.id.video_icon_in_reply);
            View layout = replyLayout.findViewById(R.id.image_reply_layout);

            // Compares against the session user's _id, so that user must be non-null when a reply
            // is shown.
            if (message.attributes.replyMessage.userId.equals(UserSession.getInstance().getCurrentUser()._id)) {
                replyUserTv.setText(adapter.context.getString(R.string.you));
            } else {
                replyUserTv.setText(message.attributes.replyMessage.userName);
            }
            replyMessageTv.setText(message.attributes.replyMessage.getDecryptedMessage());
            // The video icon and thumbnail area are reset first because the holder is reused
            // across messages of different reply types.
            videoIcon.setVisibility(View.GONE);
            layout.setVisibility(View.GONE);

            // Type 101 is labelled with the image string. Its thumbnail is taken from the local
            // file if it exists, then from the cache directory as thumbId plus thumbName, then
            // fetched from the file URL for thumbId.
            if (message.attributes.replyMessage.type == 101) {
                layout.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(message.attributes.replyMessage.fileLocalPath) && new File(message.attributes.replyMessage.fileLocalPath).exists()) {
                    ImageLoader.loadFile(new File(message.attributes.replyMessage.fileLocalPath), replyImageIv, null);
                } else {
                    File file = new File(AppUtils.getImageCacheDir() + "/" + message.attributes.replyMessage.thumbId + message.attributes.replyMessage.thumbName);
                    if (file.exists()) {
                        ImageLoader.loadFile(file, replyImageIv, null);
                    } else {
                        ImageLoader.loadUrl(AppUtils.getFileApiUrl(message.attributes.replyMessage.thumbId), replyImageIv, false);
                    }
                }
                // Empty reply text falls back to the image label.
                if (replyMessageTv.getText().toString().length() < 1) {
                    replyMessageTv.setText(adapter.context.getString(R.string.image));
                }
            } else if (message.attributes.replyMessage.type == 102) {
                layout.setVisibility(View.VISIBLE);
                videoIcon.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(message.attributes.replyMessage.videoThumbLocalPath) && new File(message.attributes.replyMessage.videoThumbLocalPath).exists()) {
                    ImageLoader.loadFile(new File(message.attributes.replyMessage.videoThumbLocalPath), replyImageIv, null);
                } else {
                    File file = new File(AppUtils.getImageCacheDir() + "/" + message.attributes.replyMessage.thumbId + message.attributes.replyMessage.thumbName);
                    if (file.exists()) {
                        ImageLoader.loadFile(file, replyImageIv, null);
                    } else {
                        ImageLoader.loadUrl(AppUtils.getFileApiUrl(message.attributes.replyMessage.thumbId), replyImageIv, false);
                    }
                }
                if (replyMessageTv.getText().toString().length() < 1) {
                    replyMessageTv.setText(adapter.context.getString(R.string.video));
                }
            } else if (message.attributes.replyMessage.type == 103) {
                replyMessageTv.setText(adapter.context.getString(R.string.audio));
            } else if (message.attributes.replyMessage.type == 2) {
                replyMessageTv.setText(adapter.context.getString(R.string.file));
            } else if (message.attributes.replyMessage.type == 5) {
                layout.setVisibility(View.VISIBLE);
                replyMessageTv.setText(adapter.context.getString(R.string.sticker));
                if (message.attributes.replyMessage.getDecryptedMessage().startsWith("http")) {//NON-NLS
                    ImageLoader.loadUrl(message.attributes.replyMessage.getDecryptedMessage(), replyImageIv, true);
                } else {
                    if (message.attributes.replyMessage.stickerItemModel != null) {
                        ImageLoader.loadUrl(AppUtils.getEmojiUrl(message.attributes.replyMessage.stickerItemModel.getSmallImage()), replyImageIv, true);
                    } else {
                        ImageLoader.loadUrl(AppUtils.toAbsoluteUrl(message.attributes.replyMessage.getDecryptedMessage()), replyImageIv, true);
                    }
                }
            } else if (message.attributes.replyMessage.type == 6 || message.attributes.replyMessage.type == 114) {
                layout.setVisibility(View.VISIBLE);
                replyMessageTv.setText(adapter.context.getString(R.string.GIF));
                ImageLoader.loadUrl(message.attributes.replyMessage.getDecryptedMessage(), replyImageIv, true);
            }
            replyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Refreshes the time and status views and/or runs the subclass hook without a full bindItem;
     * it still depends on message from the last bind.
     */
    public void updateViews(boolean updateTimeView, boolean afterBind) {
        if (updateTimeView) {
            updateTimeView();
        }
        if (afterBind) {
            onAfterBind();
        }
    }

    /**
     * Empty hook for subclasses; in this class it is called only from updateViews.
     */
    protected void onAfterBind() {
    }

    /**
     * The circular view is preferred. A hidden indicator is reset to 0 and shown, together with
     * the cancel button, before the new value is applied. A lower value jumps immediately and a
     * higher one animates: at 60, a call with 30 sets 30 at once while 80 animates.
     */
    public void updateUploadProgress(int progress) {
        if (uploadProgressView != null) {
            if (uploadProgressView.getVisibility() != View.VISIBLE) {
                uploadProgressView.setValue(0);
                uploadProgressView.setVisibility(View.VISIBLE);
                if (cancelUploadButton != null) {
                    cancelUploadButton.setVisibility(View.VISIBLE);
                }
            }
            if (uploadProgressView.getCurrentValue() > progress) {
                uploadProgressView.setValue(progress);
            } else {
                uploadProgressView.setValueAnimated(progress);
            }
        } else if (uploadProgressBar != null) {
            if (uploadProgressBar.getVisibility() != View.VISIBLE) {
                uploadProgressBar.setProgress(0);
                uploadProgressBar.setVisibility(View.VISIBLE);
                if (cancelUploadButton != null) {
                    cancelUploadButton.setVisibility(View.VISIBLE);
                }
            }
            if (uploadProgressBar.getProgress() > progress) {
                uploadProgressBar.setProgress(progress);
            } else {
                // Animated bar progress needs API 24 or newer; older versions set the value
                // directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uploadProgressBar.setProgress(progress, true);
                } else {
                    uploadProgressBar.setProgress(progress);
                }
            }
        }
    }

    /**
     * Holds one word of the spanned text: start is inclusive, end is exclusive, and text is the
     * word itself as matched.
     */
    private static class WordRange {
        int start;
        int end;
        String text;
    }
}
