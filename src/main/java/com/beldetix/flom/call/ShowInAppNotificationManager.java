/*
 * Shows a full-width popup banner at the top of the window for a new message, a reaction or a
 * warning. It slides the banner in, then removes it after a 3-second timeout, a tap on the content
 * or a tap on the close button. setData is the entry point: it restarts the dismiss timer, then
 * either refreshes the texts of a banner already on screen through updateData, or looks up the
 * views, fills them, sets the click handlers and shows the popup. isShown and isClosing are shared
 * between setData and the end callback of the close animation, so they decide whether a call
 * refreshes, rebuilds or reshows the banner. A registered OnNotificationClicked listener receives
 * the message when the content is tapped.
 */
package com.beldetix.flom.call;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.session.UserSession;

import com.beldetix.flom.chat.models.Attributes;
import com.beldetix.flom.chat.models.Message;
import com.beldetix.flom.chat.models.QuickReactionAttModel;
import com.beldetix.flom.chat.models.QuickReactionItemAttModel;
import com.beldetix.flom.messenger.R;

import app.util.AnimationUtils;
import app.util.AppUtils;
import app.util.ImageLoader;

public class ShowInAppNotificationManager {
    /**
     * Milliseconds before the runnable posted by setData starts the close animation; every setData
     * call cancels the old runnable and posts a new one, so the countdown starts over.
     */
    private static final int AUTO_DISMISS_TIMEOUT = 3000;

    private final Context context;
    private final PopupWindow popupWindow;
    private final View parentView;
    /**
     * Set by setData when it shows the popup and cleared only at the end of the close slide.
     */
    private boolean isShown = false;
    /**
     * True while the close animation runs; a setData in that time clears it so the popup stays.
     */
    private boolean isClosing = false;

    /**
     * Views inside the inflated layout; they stay null until the full set-up in setData assigns
     * them.
     */
    RelativeLayout rlContentData;
    TextView tvUserName;
    TextView tvFirstParagraph;
    TextView tvSecondParagraph;
    ImageView avatar;
    ImageButton closeButton;

    /**
     * Holds the pending auto-dismiss runnable. The no-argument Handler binds to the Looper of the
     * constructing thread, so the manager must be built on the thread that drives the views.
     */
    private final Handler autoDismissHandler = new Handler();

    public ShowInAppNotificationManager(Context context) {
        this.context = context;
        this.popupWindow = new PopupWindow(context);
        this.popupWindow.setBackgroundDrawable(new BitmapDrawable(context.getResources(), (Bitmap) null));
        // The layout is inflated once with no parent and reused for every notification; only the
        // contents of its views change.
        this.parentView = LayoutInflater.from(context).inflate(R.layout.layout_new_message, null, false);
        this.popupWindow.setContentView(this.parentView);
        // Width is the full screen width in pixels, so the banner spans the display.
        this.popupWindow.setWidth(context.getResources().getDisplayMetrics().widthPixels);
    }

    private OnNotificationClicked onNotificationClickedListener;

    public interface OnNotificationClicked {
        void onNotificationClicked(Message message);
    }

    /**
     * Slides the content up by its own height over 200 ms. The popup is dismissed and isShown
     * cleared only when the slide ends, so a setData in those 200 ms opens the content again instead.
     */
    private void closeAnimation(ViewGroup view) {
        isClosing = true;
        // Moves from 0 to minus the content height; a 120 px banner, for example, ends at -120,
        // fully above its resting place.
        AnimationUtils.animateTranslationY(rlContentData, 0, -rlContentData.getHeight(), 200, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (isClosing) {
                    isClosing = false;
                    isShown = false;
                    popupWindow.dismiss();
                }
            }
        });
        // Cancels the pending timeout, so a close started by a tap does not start a second slide
        // when the 3 seconds run out.
        autoDismissHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Two-stage entrance. Over 300 ms the content drops from one full height above its rest
     * position to 50 px below it while scaling from 0.7 to 1.2. Over the next 100 ms it settles
     * back to 0 and scale 1.0, which gives an overshoot and bounce.
     */
    private void openAnimation() {
        // Made visible only now because setData hides the content before showing the popup, so the
        // banner does not appear at rest before the slide starts.
        rlContentData.setVisibility(View.VISIBLE);
        AnimationUtils.animateTranslationY(rlContentData, -rlContentData.getHeight(), 50, 300, null);
        AnimationUtils.animateScale(rlContentData, .7f, 1.2f, 300, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Chained in the scale listener so the settle starts only after the 300 ms
                // overshoot ends.
                AnimationUtils.animateTranslationY(rlContentData, 50, 0, 100, null);
                AnimationUtils.animateScale(rlContentData, 1.2f, 1.0f, 100, null);
            }
        });


    }

    @SuppressLint("SetTextI18n")
    public void setData(final Message message, String warning, final ViewGroup parent, final boolean isReaction) {

        // The timer is restarted before any branch, so every call (refresh, rebuild or reshow)
        // gives the banner a fresh 3000 ms.
        autoDismissHandler.removeCallbacksAndMessages(null);
        autoDismissHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                closeAnimation(parent);
            }
        }, AUTO_DISMISS_TIMEOUT);


        // Refreshes in place only when the banner is up and not sliding out. Reactions always take
        // the full path because updateData has no reaction wording.
        if (isShown && !isClosing && !isReaction) {
            updateData(message, warning, parent);
            return;
        }

        // These lookups run on every full set-up. updateData uses the fields, so it must not be
        // called before setData has shown once.
        tvUserName = parentView.findViewById(R.id.tvUserName);
        tvFirstParagraph = parentView.findViewById(R.id.tvFirstParagraph);
        tvSecondParagraph = parentView.findViewById(R.id.tvSecondParagraph);
        avatar = parentView.findViewById(R.id.avatar);
        closeButton = parentView.findViewById(R.id.closeButton);
        rlContentData = parentView.findViewById(R.id.contentData);

        // A non-null warning overrides the message: a fixed title, an empty first line, the
        // warning text and a fixed drawable. The message is not read to fill the views in this
        // branch.
        if (warning != null) {
            tvUserName.setText("Flom");
            tvFirstParagraph.setText("");
            tvSecondParagraph.setText(warning);
            avatar.setImageResource(2131233024);
        }else {
            tvUserName.setText(message.getUser().name);

            // The first line depends on where the message was posted: room first, then group, then
            // direct. A plain room message, for example, reads the user name, then the
            // posted_in_room string, then the room name.
            if (message.room != null) {
                String firstParagraph;
                if (isReaction) {
                    if (message.attributes != null && message.attributes.reactions != null) {
                        QuickReactionItemAttModel reactionItem = null;
                        // The first reaction whose userId matches the message user's _id is taken
                        // as the one being announced.
                        for (QuickReactionItemAttModel item: message.attributes.reactions.list) {
                            if (item.userId.equals(message.getUser()._id)) {
                                reactionItem = item;
                                break;
                            }
                        }
                        if (reactionItem != null) {
                            firstParagraph = context.getString(R.string.reacted_reaction_in_room);
                            // The {reaction} placeholder in the string resource is replaced by the
                            // emoji string. The result is then prefixed with the user name and
                            // suffixed with the room name.
                            firstParagraph = firstParagraph.replace("{reaction}", reactionItem.emojiString);
                            firstParagraph = message.getUser().name + " " + firstParagraph + " " + message.room.name;
                        } else {
                            // When no entry matches that user, the generic reacted_in_room wording
                            // without an emoji is used.
                            firstParagraph = message.getUser().name + " " + context.getString(R.string.reacted_in_room) + " " + message.room.name;
                        }
                    } else {
                        firstParagraph = message.getUser().name + " " + context.getString(R.string.reacted_in_room) + " " + message.room.name;
                    }
                } else {
                    firstParagraph = message.getUser().name + " " + context.getString(R.string.posted_in_room) + " " + message.room.name;
                }
                tvFirstParagraph.setText(firstParagraph);
            } else if (message.group != null) {
                String firstParagraph;
                if (isReaction) {
                    firstParagraph = message.getUser().name + " " + context.getString(R.string.reacted_in_group) + " " + message.group.name;
                } else {
                    firstParagraph = message.getUser().name + " " + context.getString(R.string.posted_in_group) + " " + message.group.name;
                }
                tvFirstParagraph.setText(firstParagraph);
            } else {
                String firstParagraph;

                // A type 9 message whose user is the signed-in user gets the new_receipt_received
                // text in place of a sender line.
                if (message.type == 9 && message.getUser()._id.equals(UserSession.getInstance().getCurrentUser()._id)) {
                    firstParagraph = context.getString(R.string.new_receipt_received);
                } else if (isReaction) {
                    if (message.attributes != null && message.attributes.reactions != null) {
                        QuickReactionItemAttModel reactionItem = null;
                        for (QuickReactionItemAttModel item: message.attributes.reactions.list) {
                            if (item.userId.equals(message.getUser()._id)) {
                                reactionItem = item;
                                break;
                            }
                        }
                        if (reactionItem != null) {
                            firstParagraph = context.getString(R.string.reacted_reaction_to);
                            firstParagraph = firstParagraph.replace("{reaction}", reactionItem.emojiString);
                            firstParagraph = message.getUser().name + " " + firstParagraph;
                        } else {
                            firstParagraph = message.getUser().name + " " + context.getString(R.string.reacted_to);
                        }
                    } else {
                        firstParagraph = message.getUser().name + " " + context.getString(R.string.reacted_to);
                    }
                } else {
                    firstParagraph = message.getUser().name + " " + context.getString(R.string.sent_message);
                }

                tvFirstParagraph.setText(firstParagraph);
            }

            tvSecondParagraph.setText(AppUtils.getMessagePreview(message, context.getResources()));
            // The avatar loads from the user's recent avatar URL, with a placeholder icon chosen
            // from the message.
            ImageLoader.loadUrlWithPlaceholder(AppUtils.getUserRecentAvatarUrl(message.getUser()), avatar, true, null, null, AppUtils.getPlaceholderIcon(message));
        }

        // Listeners are set again on every full set-up so they capture this call's message,
        // isReaction and parent. A tap stores isReaction on the message before handing it to the
        // listener.
        rlContentData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onNotificationClickedListener != null) {
                    message.isReactionNotification = isReaction;
                    onNotificationClickedListener.onNotificationClicked(message);
                }
                closeAnimation(parent);
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeAnimation(parent);
            }
        });

        // The banner is already up and not closing: this happens for a reaction, whose content has
        // just been rebuilt in place, so reshowing and the entrance animation are skipped.
        if (isShown && !isClosing) {
            return;
        }
        // Reached on the first show or during a slide-out. Clearing isClosing makes the pending
        // close callback skip its dismiss.
        isClosing = false;
        isShown = true;
        // Kept invisible but laid out, so getHeight returns the real size when openAnimation runs
        // 100 ms later.
        rlContentData.setVisibility(View.INVISIBLE);
        // Placed at the top-left of the parent's window; the parent only supplies the window to
        // attach to.
        popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                openAnimation();
            }
        }, 100);

    }

    public void setOnNotificationClickedListener(OnNotificationClicked listener) {
        onNotificationClickedListener = listener;
    }

    @SuppressLint("SetTextI18n")
    public void updateData(final Message message, String warning, final ViewGroup parent) {
        if (warning != null) {
            tvUserName.setText("Flom");
            tvFirstParagraph.setText("");
            tvSecondParagraph.setText(warning);
            avatar.setImageResource(2131233024);
        }else {
            tvUserName.setText(message.getUser().name);

            if (message.room != null) {
                String first = message.getUser().name + " " + context.getString(R.string.posted_in_room) + " " + message.room.name;
                tvFirstParagraph.setText(first);
            } else if (message.group != null) {
                String first = message.getUser().name + " " + context.getString(R.string.posted_in_group) + " " + message.group.name;
                tvFirstParagraph.setText(first);
            } else {
                String first;

                if (message.type == 9 && message.getUser()._id.equals(UserSession.getInstance().getCurrentUser()._id)) {
                    first = context.getString(R.string.new_receipt_received);
                } else {
                    first = message.getUser().name + " " + context.getString(R.string.sent_message);
                }

                tvFirstParagraph.setText(first);
            }

            tvSecondParagraph.setText(AppUtils.getMessagePreview(message, context.getResources()));
            ImageLoader.loadUrlWithPlaceholder(AppUtils.getUserRecentAvatarUrl(message.getUser()), avatar, true, null, null, AppUtils.getPlaceholderIcon(message));
        }

        rlContentData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onNotificationClickedListener != null) {
                    onNotificationClickedListener.onNotificationClicked(message);
                }
                closeAnimation(parent);
            }
        });
    }
}
