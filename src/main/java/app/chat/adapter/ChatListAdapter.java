/*
 * Shows one scrolling list built from three sources: matching contacts, recent chats and message
 * search hits. Each non-empty source gets a header label row before its items, in the order
 * contacts, chats, messages. getItem maps a flat adapter position back to a label constant or a
 * model object, and getItemViewType picks a layout from that object's type. onCreateViewHolder
 * then inflates that same layout id and chooses the matching holder. Data enters only through
 * setData, and clicks go out through the optional ClickListener.
 */
package app.chat.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.beldetix.flom.chat.models.RecentModel;
import com.beldetix.flom.contacts.ContactModel;
import com.beldetix.flom.contacts.ContactsManager;
import com.beldetix.flom.messenger.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.blocking.ChatFileHelper;
import app.chat.InviteDialog;
import app.search.RecentItem;
import app.util.AppUtils;
import app.util.ImageLoader;

/**
 * The view type RecyclerView receives is a layout resource id, not a small index, so
 * onCreateViewHolder can inflate viewType directly. The holder classes are inner, not static, so
 * they can reach getItem, context and listener.
 */
public class ChatListAdapter extends RecyclerView.Adapter<ChatListAdapter.BaseViewHolder> {

    /**
     * getItem returns these boxed Integers for header rows; getItemViewType detects a header by
     * instanceof Integer, and LabelViewHolder compares with equals to pick the text.
     */
    private final static Integer CHATS_LABEL = 1;
    private final static Integer MESSAGES_LABEL = 2;
    private final static Integer CONTACTS_LABEL = 3;

    /**
     * May stay null; every click handler checks it before calling, so clicks are dropped until
     * setListener is called.
     */
    private ClickListener listener;

    /**
     * These lists belong to the adapter and are only cleared and refilled by setData, so later
     * edits to the caller's lists do not show until setData is called again.
     */
    private List<RecentItem> messages;
    private List<RecentModel> recents;
    private final List<ContactModel> contacts;

    /**
     * Used to inflate rows, read label and "numbers" strings, and open the invite dialog.
     */
    private final Context context;

    public ChatListAdapter(Context context) {
        messages = new ArrayList<>();
        recents = new ArrayList<>();
        contacts = new ArrayList<>();
        this.context = context;
    }

    /**
     * The layout is header, items, header, items, with each header present only if its list is
     * non-empty. With 2 contacts, 3 recents and 4 messages: 0 is the contacts label, 1–2 contacts,
     * 3 the chats label, 4–6 recents, 7 the messages label and 8–11 messages. Header positions are
     * found first. The branches below then subtract the headers and earlier items to get the list
     * index, so position 9 gives messages.get(9 − 2 − 3 − 3) = messages[1].
     */
    public Object getItem(int position) {
        boolean hasRecents = (recents.size() > 0);
        boolean hasMessages = (messages.size() > 0);
        boolean hasContacts = (contacts.size() > 0);
        if (position == 0 && hasContacts) {
            return CONTACTS_LABEL;
        } else if (position == (hasContacts ? 1 : 0) + contacts.size() && hasRecents) {
            return CHATS_LABEL;
        } else if (position == (hasContacts ? 1 : 0) + contacts.size() + recents.size() + (hasRecents ? 1 : 0) && hasMessages) {
            return MESSAGES_LABEL;
        }

        // Each branch subtracts one per header that precedes the section. With contacts but no
        // recents, messages start after one contacts label and one messages label, hence minus
        // contacts.size() − 2.
        if (hasContacts) {
            if (position > 0 && position <= contacts.size()) {
                return contacts.get(position - 1);
            } else if (hasRecents) {
                if (position > contacts.size() + 1 && position < contacts.size() + recents.size() + 2) {
                    return recents.get(position - contacts.size() - 2);
                } else if (hasMessages) {
                    return messages.get(position - contacts.size() - recents.size() - 3);
                }
            } else return messages.get(position - contacts.size() - 2);
        } else if (hasRecents) {
            if (position > 0 && position <= recents.size()) {
                return recents.get(position - 1);
            } else if (hasMessages) {
                return messages.get(position - recents.size() - 2);
            }
        }

        // Reached when neither contacts nor recents exist, so only the messages label at 0
        // precedes them. It is also reached when a position falls past every shown section.
        return messages.get(position - 1);
    }

    /**
     * One row per item plus one header per non-empty list. For example, 0 contacts, 3 recents and
     * 4 messages give 7 + 2 = 9; all lists empty give 0.
     */
    @Override
    public int getItemCount() {
        int labels = 0;
        if (recents.size() > 0)
            labels++;
        if (messages.size() > 0)
            labels++;
        if (contacts.size() > 0)
            labels++;

        return recents.size() + messages.size() + contacts.size() + labels;
    }

    /**
     * Returns a layout id, so rows of the same kind share recycled holders. Headers use the label
     * layout, recents pick a layout by chatType, search hits use the message layout, and anything
     * else is treated as a contact.
     */
    @Override
    public int getItemViewType(int position) {
        Object item = getItem(position);
        int resId;
        if (item instanceof Integer) {
            resId = R.layout.item_label;
        } else if (item instanceof RecentModel) {
            RecentModel recentModel = (RecentModel) item;
            // chat types: 1 private, 2 group, 3 room
            switch (recentModel.chatType) {
                case 1:
                    resId = R.layout.item_recent_private;
                    break;
                case 2:
                    resId = R.layout.item_recent_group;
                    break;
                case 3:
                    resId = R.layout.item_recent_room;
                    break;
                // Unknown chat types fall back to the private layout and are bound by
                // PrivateViewHolder.
                default:
                    resId = R.layout.item_recent_private;
                    break;
            }
        } else if (item instanceof RecentItem) {
            resId = R.layout.item_search_message_new;
        } else resId = R.layout.item_contact;
        return resId;
    }

    @Override
    public void onBindViewHolder(@NonNull ChatListAdapter.BaseViewHolder holder, int position) {
        holder.bindItem(position);
    }

    /**
     * viewType is the layout id from getItemViewType, inflated without attaching because
     * RecyclerView adds the view itself.
     */
    @NonNull
    @Override
    public ChatListAdapter.BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(viewType, parent, false);

        // Each layout id maps to its holder. Any id not matched here, which in practice is the
        // search message layout, gets SearchMessageViewHolder.
        if (viewType == R.layout.item_recent_group) {
            return new ChatListAdapter.GroupViewHolder(view);
        } else if (viewType == R.layout.item_recent_room) {
            return new ChatListAdapter.RoomViewHolder(view);
        } else if (viewType == R.layout.item_recent_private) {
            return new ChatListAdapter.PrivateViewHolder(view);
        } else if (viewType == R.layout.item_label) {
            return new ChatListAdapter.LabelViewHolder(view);
        } else if (viewType == R.layout.item_contact) {
            return new ChatListAdapter.ContactViewHolder(view);
        }

        return new ChatListAdapter.SearchMessageViewHolder(view);
    }

    /**
     * Replaces all three lists at once and redraws the whole list. Section headers, positions and
     * view types are all recomputed from the new sizes. Null arguments would fail in addAll, so
     * callers pass empty lists for missing sections.
     */
    public void setData(List<RecentItem> messagesList, List<RecentModel> recentsList, List<ContactModel> contactsList) {
        messages.clear();
        messages.addAll(messagesList);

        recents.clear();
        recents.addAll(recentsList);

        contacts.clear();
        contacts.addAll(contactsList);

        notifyDataSetChanged();
    }

    public void setListener(ClickListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks receive the bound model. The contact callbacks also get the row's avatar ImageView
     * so the receiver can use it, for example as a shared element.
     */
    public interface ClickListener {
        void onRecentClick(RecentModel recent);

        void onMessageClick(RecentItem recentItem);

        void onContactClick(ContactModel contact, ImageView imageView);

        void onContactAvatarClick(ContactModel contact, ImageView imageView);
    }

    /**
     * bindItem is the single binding hook that onBindViewHolder calls. Each subclass fetches its
     * own model through getItem and casts it to the type its layout was chosen for.
     */
    public class BaseViewHolder extends RecyclerView.ViewHolder {

        public BaseViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        /**
         * Default does nothing; every holder created by onCreateViewHolder overrides it.
         */
        public void bindItem(int position) {
        }
    }

    /**
     * Shared base for the private, group and room rows. It looks up the common views and stores
     * the bound RecentModel so subclasses and the click handler can read it after super.bindItem.
     */
    public class RecentBaseViewHolder extends BaseViewHolder {

        View parentView;
        View separatorView;
        TextView nameView;
        TextView lastMessageView;
        TextView dateView;
        TextView unreadView;
        RelativeLayout statusLayout;

        /**
         * Overwritten on every bind; the click handler reads this field, so a click reports
         * whichever recent was bound last.
         */
        RecentModel recent;

        public RecentBaseViewHolder(@NonNull View itemView) {
            super(itemView);

            parentView = itemView.findViewById(R.id.parentView);
            separatorView = itemView.findViewById(R.id.viewRecentSeparator);
            nameView = itemView.findViewById(R.id.name);
            lastMessageView = itemView.findViewById(R.id.lastMessage);
            dateView = itemView.findViewById(R.id.lastMessageDate);
            unreadView = itemView.findViewById(R.id.unreadLabel);
            statusLayout = itemView.findViewById(R.id.rlMessageStatus);
        }

        /**
         * Subclasses must call this first, because it sets the recent field they read. Rows are
         * recycled, so badges and the subtitle are hidden here and subclasses show the subtitle
         * again only when there is text.
         */
        @Override
        public void bindItem(int position) {
            RecentModel recent = (RecentModel) getItem(position);
            this.recent = recent;

            // The unread badge and message status layout are never made visible in this adapter,
            // so they stay hidden for every recent row.
            unreadView.setVisibility(View.GONE);
            statusLayout.setVisibility(View.GONE);

            lastMessageView.setVisibility(View.GONE);

            parentView.setOnClickListener(view -> onItemClick(view));
        }

        private void onItemClick(View view) {
            if (listener != null) {
                listener.onRecentClick(recent);
            }
        }
    }

    /**
     * Binds a one-to-one chat: title from the phone contact if one matches, else the user's name;
     * subtitle from the user's description; and the avatar with an online dot.
     */
    public class PrivateViewHolder extends RecentBaseViewHolder {

        ImageView avatarView;
        ProgressBar avatarProgress;
        View onlineStatusView;

        public PrivateViewHolder(@NonNull View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.avatar);
            avatarProgress = itemView.findViewById(R.id.avatarProgressBar);
            onlineStatusView = itemView.findViewById(R.id.viewOnlineStatus);
        }

        /**
         * The online dot is shown only once the avatar load finishes, whether it succeeds or
         * fails, or at once when there is no avatar URL, and only when onlineStatus is 1.
         */
        @Override
        public void bindItem(int position) {
            super.bindItem(position);

            // Clearing the image and showing the spinner stops a recycled row from briefly showing
            // the previous user's avatar.
            avatarView.setImageDrawable(null);
            avatarProgress.setVisibility(View.VISIBLE);
            onlineStatusView.setVisibility(View.GONE);

            if (recent.user != null) {
                if (this.recent.contact == null) {
                    // The lookup result is cached on the model. Later binds of the same
                    // RecentModel skip it, but a null result is retried on each bind.
                    this.recent.contact = ContactsManager.getInstance().getContactByNumber(recent.user.phoneNumber);
                }

                if (this.recent.contact != null) {
                    nameView.setText(recent.contact.displayName);
                } else {
                    nameView.setText(recent.user.name);
                }
                // Only a non-empty description makes the subtitle visible; otherwise it stays
                // hidden as set by the base class.
                if (!TextUtils.isEmpty(recent.user.description)) {
                    lastMessageView.setText(recent.user.description);
                    lastMessageView.setVisibility(View.VISIBLE);
                }

                // An empty URL means there is no avatar to fetch, which leads to the fixed
                // resource branch below.
                String avatarUrl = AppUtils.getUserRecentAvatarUrl(recent.user);
                if (avatarUrl.length() > 0) {
                    ImageLoader.loadUrlWithCallback(
                            avatarUrl,
                            avatarView,
                            true,
                            avatarProgress,
                            new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(
                                        @Nullable GlideException e,
                                        Object model,
                                        Target<Drawable> target,
                                        boolean isFirstResource) {
                                    // Returning false from either callback leaves Glide's normal
                                    // handling in place. These callbacks only hide the spinner and
                                    // reveal the online dot.
                                    avatarProgress.setVisibility(View.GONE);
                                    // set online status
                                    if (recent.user.onlineStatus == 1) {
                                        onlineStatusView.setVisibility(View.VISIBLE);
                                    }
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(
                                        Drawable resource,
                                        Object model,
                                        Target<Drawable> target,
                                        DataSource dataSource,
                                        boolean isFirstResource) {
                                    avatarProgress.setVisibility(View.GONE);
                                    // set online status
                                    if (recent.user.onlineStatus == 1) {
                                        onlineStatusView.setVisibility(View.VISIBLE);
                                    }
                                    return false;
                                }
                            });
                } else {
                    // The same fixed resource id is used here, in the null-user branch, in
                    // RoomViewHolder and as the contact placeholder.
                    avatarProgress.setVisibility(View.GONE);
                    avatarView.setImageResource(2131233024);
                    // set online status
                    if (recent.user.onlineStatus == 1) {
                        onlineStatusView.setVisibility(View.VISIBLE);
                    }
                }

            } else {
                // With no user every visible field is blanked, so nothing from a recycled row
                // remains.
                nameView.setText("");
                lastMessageView.setText("");
                avatarView.setImageResource(2131233024);
                avatarProgress.setVisibility(View.GONE);
                dateView.setText("");
                onlineStatusView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Binds a device contact row. Contacts with a server account get that user's avatar and online
     * dot. Contacts without one show the invite label and icons.
     */
    public class ContactViewHolder extends BaseViewHolder {

        TextView nameView, statusView, inviteView;
        RelativeLayout iconsLayout;
        View separatorView, separatorWithMarginView;
        ImageView avatarView;
        ProgressBar avatarProgress;
        RelativeLayout parentLayout, avatarContainer;
        View onlineStatusView;

        public ContactViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_contact_name);
            statusView = itemView.findViewById(R.id.tv_status);
            iconsLayout = itemView.findViewById(R.id.ll_icons);
            separatorView = itemView.findViewById(R.id.view_separator);
            separatorWithMarginView = itemView.findViewById(R.id.view_separator_with_margin);
            avatarView = itemView.findViewById(R.id.img_avatar);
            avatarProgress = itemView.findViewById(R.id.pb_avatar);
            avatarContainer = itemView.findViewById(R.id.rl_avatar);
            parentLayout = itemView.findViewById(R.id.parentView);
            onlineStatusView = itemView.findViewById(R.id.viewOnlineStatus);
            inviteView = itemView.findViewById(R.id.invite_tv);
        }

        /**
         * Opens the invite dialog for this contact; the clicked view is not used.
         */
        private void onInviteClick(ContactModel contact, View view) {
            InviteDialog.create(context, contact);
        }

        private void onAvatarClick(ContactModel contact, View view) {
            if (listener != null) {
                listener.onContactAvatarClick(contact, avatarView);
            }
        }

        /**
         * Everything is reset at the start because holders are recycled, then switched on
         * according to whether the contact has a server user and a thumbnail.
         */
        @Override
        public void bindItem(int position) {
            final ContactModel contact = (ContactModel) getItem(position);

            statusView.setVisibility(View.GONE);
            iconsLayout.setVisibility(View.GONE);
            separatorView.setVisibility(View.INVISIBLE);
            separatorWithMarginView.setVisibility(View.VISIBLE);
            nameView.setGravity(Gravity.CENTER_VERTICAL);

            // userFromServer decides between a registered contact, with no invite and no icons,
            // and an unregistered one, with invite and icons.
            if (contact.userFromServer != null) {

                iconsLayout.setVisibility(View.GONE);
                inviteView.setVisibility(View.GONE);
            } else {
                inviteView.setVisibility(View.VISIBLE);
                iconsLayout.setVisibility(View.VISIBLE);
            }
            // The listener is attached even when the invite label is hidden.
            inviteView.setOnClickListener(view -> onInviteClick(contact, view));

            // A non-empty local thumbnail is loaded first with the fixed resource as placeholder.
            // For a registered contact the server avatar is then loaded into the same view.
            final String thumbnailBasePath = contact.thumbnailUri;
            if (!TextUtils.isEmpty(thumbnailBasePath)) {
                ImageLoader.loadUrlWithPlaceholder(
                        thumbnailBasePath,
                        avatarView,
                        true,
                        avatarProgress,
                        null,
                        2131233024);
                avatarContainer.setVisibility(View.VISIBLE);
            } else {
                avatarView.setImageResource(2131233024);
                avatarContainer.setVisibility(View.VISIBLE);
            }

            // Here onlineStatus 0 hides the dot and any other value shows it, unlike the private
            // row, which needs exactly 1.
            if (contact.userFromServer != null) {
                String avatarUrl = AppUtils.getUserRecentAvatarUrl(contact.userFromServer);
                ImageLoader.loadUrlWithPlaceholder(
                        avatarUrl,
                        avatarView,
                        true,
                        avatarProgress,
                        null,
                        2131233024);
                if (contact.userFromServer.onlineStatus == 0)
                    onlineStatusView.setVisibility(View.GONE);
                else
                    onlineStatusView.setVisibility(View.VISIBLE);
            } else {
                onlineStatusView.setVisibility(View.GONE);

            }
            nameView.setText(contact.displayName);
            nameView.setTypeface(nameView.getTypeface(), Typeface.BOLD);
            // The spinner is hidden right after the loads are started, not in a load callback.
            avatarProgress.setVisibility(View.GONE);

            // Shown only for contacts with more than one number, as the count plus the localized
            // "numbers" string, for example "3 numbers". The default locale is used for formatting
            // the digits.
            if (contact.numbers.size() > 1) {
                statusView.setText(String.format(Locale.getDefault(), "%d %s", contact.numbers.size(), context.getString(R.string.numbers)));
                statusView.setVisibility(View.VISIBLE);
            }

            // Tapping the avatar and tapping the row go to different callbacks, and both pass
            // avatarView rather than the clicked view.
            avatarView.setOnClickListener(view -> onAvatarClick(contact, view));
            parentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onContactClick(contact, avatarView);
                    }
                }
            });

        }
    }

    /**
     * Header row: turns the label constant from getItem into a localized section title.
     */
    public class LabelViewHolder extends BaseViewHolder {

        TextView labelView;

        public LabelViewHolder(@NonNull View itemView) {
            super(itemView);
            labelView = itemView.findViewById(R.id.label);
        }

        @Override
        public void bindItem(int position) {
            // equals is used because the value is a boxed Integer. The literal "Label" is only
            // reached for a value other than the three constants.
            Integer n = (Integer) getItem(position);
            if (n.equals(CHATS_LABEL)) {
                labelView.setText(context.getString(R.string.chats));
            } else if (n.equals(MESSAGES_LABEL)) {
                labelView.setText(context.getString(R.string.messages));
            } else if (n.equals(CONTACTS_LABEL)) {
                labelView.setText(context.getString(R.string.contacts));
            } else labelView.setText("Label");
        }
    }

    /**
     * Binds a group chat with its name, description subtitle and avatar. The spinner is hidden
     * when the load ends, and a built-in group drawable is used when there is no URL or no group.
     */
    public class GroupViewHolder extends RecentBaseViewHolder {

        ImageView avatarView;
        TextView nameInRoomView;
        ProgressBar avatarProgress;

        public GroupViewHolder(@NonNull View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.avatar);
            nameInRoomView = itemView.findViewById(R.id.nameInRoom);
            avatarProgress = itemView.findViewById(R.id.avatarProgressBar);
        }

        /**
         * Same reset-then-fill order as the private row; there is no online dot for groups.
         */
        @Override
        public void bindItem(int position) {
            super.bindItem(position);

            avatarView.setImageDrawable(null);
            avatarProgress.setVisibility(View.VISIBLE);

            // A recent whose group is null gets blank text and the built-in group drawable.
            if (recent.group != null) {
                nameView.setText(recent.group.name);

                if (!TextUtils.isEmpty(recent.group.description)) {
                    lastMessageView.setText(recent.group.description);
                    lastMessageView.setVisibility(View.VISIBLE);
                }

                String avatarUrl = AppUtils.getGroupAvatarUrl(recent.group);
                if (avatarUrl.length() > 0) {
                    ImageLoader.loadUrlWithCallback(
                            avatarUrl,
                            avatarView,
                            true,
                            avatarProgress,
                            new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(
                                        @Nullable GlideException e,
                                        Object model,
                                        Target<Drawable> target,
                                        boolean isFirstResource) {
                                    avatarProgress.setVisibility(View.GONE);
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(
                                        Drawable resource,
                                        Object model,
                                        Target<Drawable> target,
                                        DataSource dataSource,
                                        boolean isFirstResource) {
                                    avatarProgress.setVisibility(View.GONE);
                                    return false;
                                }
                            });

                } else {
                    avatarProgress.setVisibility(View.GONE);
                    avatarView.setImageResource(R.drawable.flom_green_group_avatar);
                }
            } else {
                nameView.setText("");
                lastMessageView.setText("");
                avatarView.setImageResource(R.drawable.flom_green_group_avatar);
                avatarProgress.setVisibility(View.GONE);
                dateView.setText("");
            }
        }
    }

    /**
     * Binds a room chat like GroupViewHolder, but uses the room's fields and avatar URL and the
     * same fixed resource id as the private row for the fallback image.
     */
    public class RoomViewHolder extends RecentBaseViewHolder {

        ImageView avatarView;
        ProgressBar avatarProgress;

        public RoomViewHolder(@NonNull View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.avatar);
            avatarProgress = itemView.findViewById(R.id.avatarProgressBar);
        }

        @Override
        public void bindItem(int position) {
            super.bindItem(position);

            avatarView.setImageDrawable(null);
            avatarProgress.setVisibility(View.VISIBLE);

            // A recent whose room is null gets blank text and the fixed fallback image.
            if (recent.room != null) {
                nameView.setText(recent.room.name);

                if (!TextUtils.isEmpty(recent.room.description)) {
                    lastMessageView.setText(recent.room.description);
                    lastMessageView.setVisibility(View.VISIBLE);
                }

                String avatarUrl = AppUtils.getRoomAvatarUrl(recent.room);
                if (avatarUrl.length() > 0) {
                    ImageLoader.loadUrlWithCallback(
                            avatarUrl,
                            avatarView,
                            true,
                            avatarProgress,
                            new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(
                                        @Nullable GlideException e,
                                        Object model, Target<Drawable> target,
                                        boolean isFirstResource) {
                                    avatarProgress.setVisibility(View.GONE);
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(
                                        Drawable resource,
                                        Object model,
                                        Target<Drawable> target,
                                        DataSource dataSource,
                                        boolean isFirstResource) {
                                    avatarProgress.setVisibility(View.GONE);
                                    return false;
                                }
                            });
                } else {
                    avatarProgress.setVisibility(View.GONE);
                    avatarView.setImageResource(2131233024);
                }
            } else {
                nameView.setText("");
                lastMessageView.setText("");
                avatarView.setImageResource(2131233024);
                avatarProgress.setVisibility(View.GONE);
                dateView.setText("");
            }
        }
    }

    /**
     * Binds a message search hit: sender or chat name, decrypted text, date, avatar and delivery
     * status icon. A tap reports the RecentItem.
     */
    public class SearchMessageViewHolder extends BaseViewHolder {

        TextView nameView, lastMessageView, dateView;
        ImageView avatarView;
        ImageView statusIconView;
        ProgressBar avatarProgress;
        RelativeLayout avatarLayout;

        public SearchMessageViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.name);
            lastMessageView = itemView.findViewById(R.id.lastMessage);
            dateView = itemView.findViewById(R.id.dateOfMessage);
            avatarView = itemView.findViewById(R.id.avatar);
            statusIconView = itemView.findViewById(R.id.ivMessageStatus);
            avatarProgress = itemView.findViewById(R.id.avatarProgressBar);
            avatarLayout = itemView.findViewById(R.id.relativeForAvatar);
        }

        /**
         * Every view is overwritten on each bind, so no reset step is needed here.
         */
        @Override
        public void bindItem(int position) {
            final RecentItem item = (RecentItem) getItem(position);

            nameView.setText(item.getName());
            lastMessageView.setText(item.message.getDecryptedMessage());
            // The date is shown as day number, full month name and four-digit year.
            dateView.setText(AppUtils.formatDate("d MMMM yyyy", item.message.created));

            // The placeholder comes from the item, so each kind of result can supply its own. It
            // is used both while loading and when there is no avatar URL.
            String avatarBasePath = item.getAvatarUrl();
            if (!TextUtils.isEmpty(avatarBasePath)) {
                ImageLoader.loadUrlWithPlaceholder(
                        avatarBasePath,
                        avatarView,
                        true,
                        avatarProgress,
                        null,
                        item.getPlaceholderResId());
                avatarLayout.setVisibility(View.VISIBLE);
            } else {
                avatarView.setImageResource(item.getPlaceholderResId());
                avatarLayout.setVisibility(View.VISIBLE);
            }

            // A null or empty seenBy or deliveredTo list counts as not seen or not delivered.
            // These two flags and the raw status decide the icon.
            boolean seen = item.message.seenBy != null && item.message.seenBy.size() > 0;
            boolean delivered = item.message.deliveredTo != null && item.message.deliveredTo.size() > 0;
            int status = item.message.status;
            ChatFileHelper.setStatusIcon(seen, delivered, status, statusIconView, statusIconView);

            // The listener is set on the whole row and captures this bind's item, so the reported
            // item is always the one shown.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onMessageClick(item);
                    }
                }
            });
        }
    }

}
