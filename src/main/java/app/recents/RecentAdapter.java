/*
 * Feeds a RecyclerView with one combined list: recent chats take positions 0 to recents.size()-1
 * and contacts take the positions after them. getItemViewType uses a layout resource id as the
 * view type, chosen by chatType (2 group, 3 room, anything else private), and gives the contact
 * layout to every position past the recents; onCreateViewHolder inflates that id and picks the
 * matching holder. Each recent holder first runs BaseRecentHolder.bindItem, which stores the row's
 * RecentModel in the holder, and then adds its own name, avatar and preview logic, while
 * ContactHolder binds on its own. Most mutators edit the shared lists or the models in place and
 * then call notifyDataSetChanged. Taps go out through the optional RecentListener.
 */
package app.recents;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.beldetix.flom.FlomApplication;
import com.beldetix.flom.chat.models.LastMessageModel;
import com.beldetix.flom.chat.models.RecentModel;
import com.beldetix.flom.chat.models.SendTyping;
import com.beldetix.flom.contacts.ChatGptUserStore;
import com.beldetix.flom.contacts.ContactModel;
import com.beldetix.flom.contacts.ContactsManager;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.networking.models.AvatarModel;
import com.beldetix.flom.networking.models.UserModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.util.AppUtils;
import app.util.ChatTitleBinder;
import app.util.ImageLoader;
import app.blocking.ChatFileHelper;
import app.session.UserSession;
import app.chat.InviteDialog;

/**
 * getItemCount adds the sizes of both lists, so recents and contacts must both be non-null before
 * the RecyclerView asks for rows.
 */
public class RecentAdapter extends RecyclerView.Adapter<RecentAdapter.BaseRecentHolder> {

    private final Context context;
    /**
     * Held by reference from the constructor, so updateRecents and the remove methods change the
     * caller's own list object.
     */
    private List<RecentModel> recents;
    /**
     * Contacts shown after the recents; setContacts refills this same list object instead of
     * replacing it.
     */
    private List<ContactModel> contacts;
    /**
     * May be null until setListener is called; most row listeners check it before calling.
     */
    private RecentListener listener;

    /**
     * Dark-theme flag read once in the constructor, so it does not follow a later theme change.
     */
    private boolean featureEnabled;
    /**
     * When true, tapping a row that is not the bot flips its isSelected flag before the listener
     * hears of the tap.
     */
    private boolean selectionMode;

    /**
     * Read when the long press happens, not at bind time, so setLongClickEnabled takes effect
     * without a rebind.
     */
    private boolean longClickEnabled = true;

    /**
     * Stores both lists by reference; neither is copied or checked for null here.
     */
    public RecentAdapter(List<RecentModel> recents, List<ContactModel> contacts, Context context) {
        this.selectionMode = false;
        this.recents = recents;
        this.context = context;
        this.contacts = contacts;
        featureEnabled = FlomApplication.isDarkTheme();

    }

    /**
     * Applies a batch of typing events. Each event's roomID is compared with AppUtils.getChatId of
     * each recent and only the first match is changed; events for chats not in the list are
     * dropped. One notifyDataSetChanged covers the whole batch.
     */
    public void applyTypingList(List<SendTyping> tyingList) {
        for (SendTyping sendTyping : tyingList) {
            String id = sendTyping.roomID;
            for (RecentModel recent : recents) {
                if (id.equals(AppUtils.getChatId(recent))) {
                    // Type 1 adds the event to the recent's typingList, and the contains check,
                    // which relies on SendTyping equality, keeps a repeated start event from
                    // adding a second entry; any other type removes it.
                    if (sendTyping.type == 1) {
                        if(!recent.typingList.contains(sendTyping)){
                            recent.typingList.add(sendTyping);
                        }
                    } else {
                        recent.typingList.remove(sendTyping);
                    }
                    // Stop at the first match, so each event updates at most one recent.
                    break;
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Private chats (chatType 1) show the text for the first typing entry only; all other chat
     * types pass the whole list. The list must be non-empty, which bindItem ensures before
     * calling.
     */
    public void setTypingText(RecentModel model, TextView textView)
    {
        if(model.chatType == 1) {
            textView.setText(AppUtils.getTypingText(model.typingList.get(0), context));
        }else
        {
            textView.setText(AppUtils.getTypingUsersText(model.typingList, context));
        }
    }

    /**
     * Writes the text into the first contact's server user only, then refreshes the row at index
     * recents.size(), which is where the first contact sits because contacts follow recents.
     * Example: with 5 recents, contact 0 is at adapter position 5. Nothing happens when the
     * contact list is empty or its first entry has no server user.
     */
    public void updateAboutBusiness(String aboutBusiness) {
        if (contacts != null && !contacts.isEmpty() && contacts.get(0) != null && contacts.get(0).userFromServer != null) {
            contacts.get(0).userFromServer.aboutBusiness = aboutBusiness;
            notifyItemChanged(recents.size());
        }
    }

    /**
     * Merges a fresh batch into the held list, relying on RecentModel equality for contains,
     * indexOf and set. A recent already in the list is replaced in place. A new one is added only
     * when recentType is 1 or it has unread messages. The list is then sorted newest first, the
     * bot entry is moved to the top, two helper filters prune it, and the whole list is redrawn.
     */
    public void updateRecents(final List<RecentModel> recents) {
        if (this.recents == null) {
            this.recents = new ArrayList<>();
        }
        for (RecentModel recent : recents) {
            if (!this.recents.contains(recent)) {
                // Example: a new recent with recentType 2 and unreadCount 0 is skipped, but an
                // equal recent already held is still replaced in the else branch.
                if(recent.recentType == 1 || recent.unreadCount > 0) {
                    this.recents.add(recent);
                }
            } else {
                this.recents.set(this.recents.indexOf(recent), recent);
            }
        }
        // Sorts by lastUpdate in descending order: a larger value compares as smaller and comes
        // first. Equal values keep their relative order because Collections.sort is stable.
        Collections.sort(this.recents, new Comparator<RecentModel>() {
            @Override
            public int compare(RecentModel o1, RecentModel o2) {
                if (o1.lastUpdate - o2.lastUpdate > 0) {
                    return -1;
                } else if (o1.lastUpdate - o2.lastUpdate < 0) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });

        // indexToRemove will point at a placeholder bot entry left by an earlier call, and
        // chatGPTRecentToAdd will hold either a real server recent for the bot user or a newly
        // built placeholder.
        int indexToRemove = -1;
        RecentModel chatGPTRecentToAdd = null;

        // "-999" is the id of the locally built ChatGPT entry
        for (RecentModel recent : this.recents) {
            // A server-provided recent for the bot user takes priority over the placeholder; if
            // several match, the one found last in sorted order, the oldest, is kept.
            if(recent.user != null && ChatGptUserStore.isChatGptUser(recent.user) && recent._id != null && !recent._id.equals("-999")) {
                chatGPTRecentToAdd = recent;
            }

            if(recent._id != null && recent._id.equals("-999")) {
                indexToRemove = this.recents.indexOf(recent);
            }
        }

        // The placeholder is removed by index after the loop, because removing it inside the
        // for-each loop would break that loop's iterator.
        if (indexToRemove >= 0) {
            this.recents.remove(indexToRemove);
        }

        // A real bot recent is taken out of its sorted slot so that it can be put back at the top.
        // Without one, a placeholder is built from the stored bot user as a private chat (chatType
        // 1, recentType 1) with the placeholder id, so the next call can find it and drop it
        // again.
        if (chatGPTRecentToAdd != null) {
            this.recents.remove(chatGPTRecentToAdd);
        } else {
            UserModel chatGPTUser = ChatGptUserStore.getInstance().getChatGptUser();
            if (chatGPTUser != null) {
                chatGPTRecentToAdd = new RecentModel();
                chatGPTRecentToAdd.user = chatGPTUser;
                chatGPTRecentToAdd.chatType = 1;
                chatGPTRecentToAdd.recentType = 1;
                chatGPTRecentToAdd._id = "-999";
            }
        }

        // The bot row goes to position 0, ahead of even the newest chat, whatever its lastUpdate.
        if (chatGPTRecentToAdd != null) {
            if (this.recents.size() > 0) {
                this.recents.add(0, chatGPTRecentToAdd);
            } else {
                this.recents.add(chatGPTRecentToAdd);
            }
        }

        // These two filters run last, on the sorted list that already holds the bot row, so
        // whatever they drop is gone before the redraw.
        ChatGptUserStore.removeChatGptRecents(this.recents);

        ChatFileHelper.removeDeletedConversations(this.recents);

        // A full redraw is used because one pass can add, replace, reorder and remove items.
        this.notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        // Example: 3 recents and 4 contacts give 7 rows, and positions 3 to 6 are contacts.
        return recents.size() + contacts.size();
    }

    @Override
    public long getItemId(int position) {
        // Delegates to the base class, which returns RecyclerView.NO_ID.
        return super.getItemId(position);
    }

    @Override
    public int getItemViewType(int position) {
        // The layout resource id doubles as the view type, so onCreateViewHolder can inflate it
        // directly. Positions past the recents, and every position when recents is null, get the
        // contact layout. Example: with 2 recents, a chatType 3 recent at position 1 becomes a
        // room row and position 2 becomes a contact row.
        int viewType = R.layout.item_contact;
        if (recents != null) {
            if (recents.size() > 0 && position < recents.size()) {
                RecentModel recent = recents.get(position);
                switch (recent.chatType) {
                    case 2:
                        viewType = R.layout.item_recent_group;
                        break;
                    case 3:
                        viewType = R.layout.item_recent_room;
                        break;
                    default:
                        viewType = R.layout.item_recent_private;
                        break;
                }
            }
        }
        return viewType;
    }

    @Override
    public void onBindViewHolder(BaseRecentHolder holder, int position) {
        // Dispatches to the holder's own bindItem override, which reads the adapter's lists itself
        // for this position.
        holder.bindItem(position);
    }

    @Override
    public BaseRecentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates the layout named by viewType, then picks the holder for it; any unknown id
        // falls back to the private holder.
        View view = LayoutInflater.from(context).inflate(viewType, parent, false);
        if (viewType == R.layout.item_contact) {
            return new ContactHolder(view);
        } else if (viewType == R.layout.item_recent_private) {
            return new PrivateRecentHolder(view);
        } else if (viewType == R.layout.item_recent_group) {
            return new GroupRecentHolder(view);
        } else if (viewType == R.layout.item_recent_room) {
            return new RoomRecentHolder(view);
        } else {
            return new PrivateRecentHolder(view);
        }
    }

    /**
     * Matches by _id, so selection carries over to recents that updateRecents replaced with new
     * objects. An empty selection clears every flag. In the inner loop each miss sets false and
     * the first hit sets true and stops, so a flag ends true whenever any selected item has the
     * same id. Null entries in recents are skipped.
     */
    public void updateSelection(List<RecentModel> selectedRecents) {
        if (recents == null) {
            return;
        }
        for (RecentModel recent : recents) {
            if (recent == null) {
                continue;
            }
            if (selectedRecents.size() == 0) {
                recent.isSelected = false;
            } else {
                for (RecentModel r : selectedRecents) {
                    if (r._id.equals(recent._id)) {
                        recent.isSelected = true;
                        break;
                    } else {
                        recent.isSelected = false;
                    }
                }
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Takes the first character of the display name of the contact whose index equals the
     * favourite count. Example: with 3 favourites among 10 contacts it reads contacts.get(3). It
     * returns an empty string when the list is null or has no entry at that index.
     */
    public String getFavoriteInitial() {
        String initial = "";
        if (contacts != null && contacts.size() > getFavoriteCount()) {
            initial = contacts.get(getFavoriteCount()).displayName.substring(0, 1);
        }
        return initial;
    }

    /**
     * Counts contacts flagged isFavorite anywhere in the list; a null or empty list gives 0.
     */
    public int getFavoriteCount() {
        int count = 0;
        if (contacts == null || contacts.size() == 0) {
            return count;
        }
        for (int a = 0; a < contacts.size(); a++) {
            if (contacts.get(a).isFavorite) {
                count++;
            }
        }

        return count;
    }

    /**
     * Size of the recents list that returns 0 for null, unlike getItemCount, which reads the list
     * directly.
     */
    public int getRecentCount() {
        int count = 0;
        if (recents != null) {
            count = recents.size();
        }
        return count;
    }

    /**
     * Returns the live list, not a copy, so a caller that edits it must refresh the adapter
     * itself.
     */
    public List<RecentModel> getRecents() {
        return recents;
    }

    /**
     * Sets onlineStatus to 1 or 0 on every recent and every contact whose user id matches, since
     * the same user can appear in both parts of the list. Only the stored flag changes here;
     * private recent rows show or hide their online dot from it on the next bind.
     */
    public void setUserOnline(String userID, boolean online) {
        for (RecentModel recent : recents) {
            if (recent.user != null && recent.user._id.equals(userID)) {
                if (online) {
                    recent.user.onlineStatus = 1;
                } else {
                    recent.user.onlineStatus = 0;
                }
            }
        }
        if (contacts != null) {
            for (ContactModel contact : contacts) {
                if (contact.userFromServer != null && contact.userFromServer._id.equals(userID)) {
                    if (online) {
                        contact.userFromServer.onlineStatus = 1;
                    } else {
                        contact.userFromServer.onlineStatus = 0;
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Removal uses RecentModel equality; the full redraw happens even if nothing matched.
     */
    public void removeRecent(RecentModel recent) {
        recents.remove(recent);
        notifyDataSetChanged();
    }

    /**
     * The parameter shadows the field: this.recents is the adapter's list and recents is the batch
     * to take out of it.
     */
    public void removeRecents(List<RecentModel> recents) {
        this.recents.removeAll(recents);
        notifyDataSetChanged();
    }

    public void setLongClickEnabled(boolean longClickEnabled) {
        this.longClickEnabled = longClickEnabled;
    }

    /**
     * Copies the given elements into the held list instead of keeping the caller's reference,
     * creating the held list first if it was null.
     */
    public void setContacts(List<ContactModel> contacts) {
        if (this.contacts == null) {
            this.contacts = new ArrayList<>();
        }
        this.contacts.clear();
        this.contacts.addAll(contacts);
        notifyDataSetChanged();
    }

    public void setListener(RecentListener listener) {
        this.listener = listener;
    }

    /**
     * Only stores the flag; rows read it at tap time, so no redraw is needed.
     */
    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
    }

    /**
     * Single-event form of applyTypingList, with the same roomID matching, duplicate check and
     * first-match rule.
     */
    public void applyTyping(SendTyping sendTyping) {
        String id = sendTyping.roomID;
        for (RecentModel recent : recents) {
            if (id.equals(AppUtils.getChatId(recent))) {
                if (sendTyping.type == 1) {
                    if(!recent.typingList.contains(sendTyping)){
                        recent.typingList.add(sendTyping);
                    }
                } else {
                    recent.typingList.remove(sendTyping);
                }
                break;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Shared part of every row. The constructor looks up the common views by id once, and bindItem
     * stores the RecentModel for its position in recent, which the subclasses and the click
     * listeners read later. findViewById gives null for any id the inflated layout lacks.
     */
    public class BaseRecentHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView lastMessageView;
        TextView lastMessageDateView;
        ImageView mutedIcon;
        ImageView pinnedIcon;
        ImageView blockedIcon;
        ImageView messageStatusIcon;
        TextView unreadLabelView;
        View selectedBadgeView;
        RelativeLayout messageStatusLayout;
        View itemParent;
        View recentSeparator;
        /**
         * Set by bindItem; click and image-load callbacks read this field when they fire, so they
         * act on whatever recent the holder was last bound to.
         */
        RecentModel recent;
        /**
         * True when the bound recent's user is the bot; a tap in selection mode then does not
         * toggle selection.
         */
        boolean isBot = false;


        public BaseRecentHolder(View itemView) {
            super(itemView);
            itemParent = itemView.findViewById(R.id.parentView);
            recentSeparator = itemView.findViewById(R.id.viewRecentSeparator);
            nameView = itemView.findViewById(R.id.name);
            lastMessageView = itemView.findViewById(R.id.lastMessage);
            lastMessageDateView = itemView.findViewById(R.id.lastMessageDate);
            unreadLabelView = itemView.findViewById(R.id.unreadLabel);
            messageStatusIcon = itemView.findViewById(R.id.ivMessageStatus);
            messageStatusLayout = itemView.findViewById(R.id.rlMessageStatus);
            selectedBadgeView = itemView.findViewById(R.id.selectedBadge);
            pinnedIcon = itemView.findViewById(R.id.ivPinned);
            mutedIcon = itemView.findViewById(R.id.ivMuted);
            blockedIcon = itemView.findViewById(R.id.ivBlocked);
        }

        /**
         * Shows the delivery and seen icon only when the last message came from the current user
         * or its sender is unknown (null user or null id); a message from someone else hides the
         * status layout. With no last message the layout is left as it was.
         */
        public void updateSeenStatus() {
            if (recent.lastMessage != null && (recent.lastUpdateUser == null || recent.lastUpdateUser._id == null || recent.lastUpdateUser._id
                    .equals(UserSession.getInstance().getCurrentUser()._id))) {
                LastMessageModel message = recent.lastMessage;
                ChatFileHelper.setStatusIcon(message.seen, message.delivered, message.status, messageStatusIcon, messageStatusLayout);
            } else if (recent.lastMessage != null) {
                messageStatusLayout.setVisibility(View.GONE);
            }
        }

        /**
         * Resets the unread badge and status layout first because holders are recycled, then binds
         * only when position falls inside recents. Subclasses call this before their own work and
         * rely on recent having been set.
         */
        public void bindItem(int position) {
            unreadLabelView.setVisibility(View.GONE);
            messageStatusLayout.setVisibility(View.GONE);
            if (recents != null) {
                if (recents.size() > 0 && position < recents.size()) {
                    recent = recents.get(position);
                    if (recent.user != null){
                        isBot = ChatGptUserStore.isChatGptUser(recent.user);
                    }
                    // Unread chats get bold text and a count badge, except that while someone is
                    // typing the preview stays at normal weight and the date is hidden.
                    if (recent.unreadCount > 0) {
                        if (recent.typingList.size() > 0) {
                            lastMessageView.setTypeface(null, Typeface.NORMAL);
                            lastMessageDateView.setVisibility(View.GONE);
                        }else {
                            lastMessageView.setTypeface(null, Typeface.BOLD);
                            lastMessageDateView.setTypeface(null, Typeface.BOLD);
                            lastMessageDateView.setVisibility(View.VISIBLE);
                        }
                        unreadLabelView.setVisibility(View.VISIBLE);
                        // Counts above 99 are capped: 150 shows as 99+, while 42 shows as 42.
                        if (recent.unreadCount > 99) {
                            unreadLabelView.setText("99+");
                        } else {
                            unreadLabelView.setText(String.valueOf(recent.unreadCount));
                        }
                    } else {
                        // Read chats reset both text weights and selected states, since a recycled
                        // view may still carry them from an unread row.
                        lastMessageView.setTypeface(null, Typeface.NORMAL);
                        lastMessageDateView.setTypeface(null, Typeface.NORMAL);
                        lastMessageDateView.setSelected(false);
                        lastMessageView.setSelected(false);

                        if (recent.typingList.size() > 0) {
                            lastMessageDateView.setVisibility(View.GONE);
                        }else {

                            TypedValue typedValue = new TypedValue();
                            Resources.Theme theme = context.getTheme();
                            theme.resolveAttribute(R.attr.textColor50, typedValue, true);
                            lastMessageDateView.setVisibility(View.VISIBLE);
                        }
                        messageStatusLayout.setVisibility(View.GONE);

                        // Delivery ticks are considered only for chats with nothing unread; unread
                        // rows keep the status layout hidden by the reset at the top.
                        updateSeenStatus();

                    }
                    // Listeners are set again on every bind and read recent and getAdapterPosition
                    // when they fire. Returning false when long clicks are off or no listener is
                    // set leaves the event unconsumed.
                    itemParent.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            if (longClickEnabled) {
                                if (listener != null) {
                                    listener.onRecentLongClick(recent, getAdapterPosition());
                                    return true;
                                }
                            }
                            return false;
                        }
                    });
                    itemParent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // In selection mode a tap flips the flag and redraws just this row;
                            // the bot row cannot be selected. The listener hears of the tap in
                            // both modes.
                            if (selectionMode && !isBot) {
                                recent.isSelected = !recent.isSelected;
                                getAdapter().notifyItemChanged(getAdapterPosition());
                            }
                            if (listener != null) {
                                listener.onRecentClick(recent);
                            }
                        }
                    });


                    // Preview order: typing text first, then the last message preview, else empty;
                    // subclasses may replace it afterwards, for example with a description when
                    // there is no message.
                    if (recent.typingList.size() > 0) {
                        setTypingText(recent, lastMessageView);
                    } else if (recent.lastMessage != null) {
                        String text = AppUtils.getLastMessagePreview(recent.lastMessage, lastMessageView.getResources(), recent);
                        lastMessageView.setText(text);
                    }else {
                        lastMessageView.setText("");
                    }

                    // Without a last message both the date text and the status layout are cleared.
                    if (recent.lastMessage != null) {
                        lastMessageDateView.setText(AppUtils.formatLastSeen(recent.lastMessage.created, lastMessageDateView.getResources()));
                    } else {
                        messageStatusLayout.setVisibility(View.GONE);
                        lastMessageDateView.setText("");
                    }

                    // The selected background comes from the theme attribute backgroundSelected,
                    // so it follows the current theme; unselected rows are reset to transparent
                    // because the view may be recycled from a selected row.
                    if (recent.isSelected) {
                        TypedValue typedValue = new TypedValue();
                        Resources.Theme theme = context.getTheme();
                        theme.resolveAttribute(R.attr.backgroundSelected, typedValue, true);
                        itemParent.setBackgroundColor(context.getResources().getColor(typedValue.resourceId));
                    } else {
                        itemParent.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                    }

                    // Replaces whatever preview text was chosen above, including typing text.
                    if (recent.ownerRemoved) {
                        lastMessageView.setText(R.string.owner_removed_this_group);
                    }

                    pinnedIcon.setVisibility(recent.pinned ? View.VISIBLE : View.GONE);

                    // The muted check is keyed by the other user's id for private chats and by the
                    // room id otherwise.
                    String id = recent.user != null ? recent.user._id : recent.room._id;
                    mutedIcon.setVisibility(UserSession.getInstance().mutedRoomIds.contains(id) ? View.VISIBLE : View.GONE);
                    // The blocked icon is hidden on every recent row.
                    blockedIcon.setVisibility(View.GONE);
                }
            }
            // Missed-call previews are drawn red; every other preview and the date use the orange
            // colour.
            if (recent.lastMessage != null && recent.lastMessage.callLogData != null &&
                    recent.lastMessage.callLogData.isMissedCallForLastMessage()) {
                lastMessageView.setTextColor(ContextCompat.getColor(context, R.color.new_red_color));
            } else {
                lastMessageView.setTextColor(ContextCompat.getColor(context, R.color.orange));
            }
            lastMessageDateView.setTextColor(ContextCompat.getColor(context, R.color.orange));
        }

        /**
         * Gives the anonymous listeners inside the holder a way to reach the outer adapter and
         * redraw a single row.
         */
        RecentAdapter getAdapter() {
            return RecentAdapter.this;
        }
    }

    /**
     * Row for one-to-one chats and any chatType other than 2 or 3. It adds the avatar with its
     * online dot, borders marking business and bot users, and a preview icon and text that depend
     * on recentType.
     */
    public class PrivateRecentHolder extends BaseRecentHolder {
        ImageView avatarView;
        SimpleDraweeView gptAvatarView;
        ProgressBar avatarProgress;
        View onlineStatusView;
        View customerBorder;
        View businessBorder;
        View gptBorder;
        ImageView lastMessageIcon;

        public PrivateRecentHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.avatar);
            gptAvatarView = itemView.findViewById(R.id.gpt_avatar);
            avatarProgress = itemView.findViewById(R.id.avatarProgressBar);
            onlineStatusView = itemView.findViewById(R.id.viewOnlineStatus);
            customerBorder = itemView.findViewById(R.id.view_customer_border_chat);
            businessBorder = itemView.findViewById(R.id.view_business_border_chat);
            gptBorder = itemView.findViewById(R.id.view_chat_gpt_border_chat);
            lastMessageIcon = itemView.findViewById(R.id.last_message_img);
        }

        @Override
        public void bindItem(int position) {
            super.bindItem(position);

            // Clears what a previous binding may have left: the Glide image, the bot avatar card
            // and its Fresco controller, the online dot and all three borders. The progress bar is
            // shown until one of the avatar paths below hides it.
            avatarView.setImageDrawable(null);

            ((CardView) gptAvatarView.getParent()).setVisibility(View.GONE);

            gptAvatarView.setController(null);

            avatarProgress.setVisibility(View.VISIBLE);
            onlineStatusView.setVisibility(View.GONE);
            customerBorder.setVisibility(View.GONE);
            businessBorder.setVisibility(View.GONE);
            gptBorder.setVisibility(View.GONE);
            // Name: the bot gets its user name, the current user sees the me string with compound
            // drawables cleared, and everyone else goes through the recent-title binder.
            if (recent.user != null) {
                if (isBot) {
                    ChatTitleBinder.bindUserName(recent.user, nameView);
                } else if (UserSession.isCurrentUser(recent.user)) {
                    nameView.setText(context.getString(R.string.me));
                    nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                } else {
                    ChatTitleBinder.bindRecentTitle(recent, nameView);
                }

                // A non-empty merchant code marks a business user with its border.
                if (!TextUtils.isEmpty(recent.user.findMerchantCode())) {
                    businessBorder.setVisibility(View.VISIBLE);
                }
                // With no last message the user's description stands in as the preview and the
                // date is cleared; the recentType 1 branch below keeps that text for ordinary
                // chats.
                if (recent.lastMessage == null) {
                    lastMessageView.setText(recent.user.description);
                    lastMessageDateView.setText("");
                }

                // Avatar source, first match wins: the bot's Fresco view, the support user's
                // launcher icon, a Glide load of this URL, or the default profile picture when the
                // URL is empty.
                String avatarUrl = AppUtils.getUserRecentAvatarUrl(recent.user);

                if (isBot) {
                    avatarProgress.setVisibility(View.GONE);
                    gptBorder.setVisibility(View.VISIBLE);

                    ((CardView) gptAvatarView.getParent()).setVisibility(View.VISIBLE);
                    AvatarModel avatarModel = recent.user.avatar;
                    com.facebook.drawee.interfaces.DraweeController controller;
                    // A server avatar name becomes a URL by joining the API base directly with
                    // uploads/images/ and the name, so the base must end with a slash; otherwise a
                    // res: URI points Fresco at the bundled bot drawable. Auto-play lets animated
                    // images run.
                    if(avatarModel != null && !TextUtils.isEmpty(avatarModel.nameOnServer)) {
                        String url = app.api.ServerConfig.API_V1;
                        String avatarUrl2 = String.format("%suploads/images/%s", url, recent.user.avatar.nameOnServer);
                        controller = com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
                                .setUri(avatarUrl2)
                                .setAutoPlayAnimations(true)
                                .build();
                        gptAvatarView.setController(controller);

                    }else {
                        Uri uri = new Uri.Builder().scheme("res")
                                .path(String.valueOf(R.drawable.chat_gpt_chat))
                                .build();

                        controller = com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
                                .setUri(uri)
                                .setAutoPlayAnimations(true)
                                .build();
                        gptAvatarView.setController(controller);

                    }
                } else if (recent.user != null && recent.user._id.equals(FlomApplication.getPreferences().getString("SUPPORT_USER_ID"))) {
                    nameView.setText(context.getResources().getString(R.string.flom_team));
                    avatarView.setImageDrawable(context.getResources().getDrawable(R.mipmap.ic_launcher_round));
                    avatarProgress.setVisibility(View.GONE);
                } else  if (avatarUrl.length() > 0) {
                    // Both callbacks hide the progress bar and show the online dot when
                    // onlineStatus is 1, whether the load succeeded or failed; returning false
                    // lets Glide still put the image or error drawable on the view.
                    ImageLoader.loadUrlWithCallback(
                        avatarUrl,
                        avatarView,
                        true,
                        avatarProgress,
                        new RequestListener<Drawable>() {
                            @Override
                            public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                                avatarProgress.setVisibility(View.GONE);
                                if (recent.user != null && recent.user.onlineStatus == 1) {
                                    onlineStatusView.setVisibility(View.VISIBLE);
                                }
                                return false;
                            }

                            @Override
                            public boolean onLoadFailed(GlideException e, Object o, Target<Drawable> target, boolean b) {
                                avatarProgress.setVisibility(View.GONE);
                                if (recent.user.onlineStatus == 1) {
                                    onlineStatusView.setVisibility(View.VISIBLE);
                                }
                                return false;
                            }
                        });
                }
                else {
                    // No URL: the default picture is set at once, with the online dot taken from
                    // onlineStatus.
                    avatarProgress.setVisibility(View.GONE);
                    avatarView.setImageResource(R.drawable.profile_default);
                    if (recent.user.onlineStatus == 1) {
                        onlineStatusView.setVisibility(View.VISIBLE);
                    }
                }

                // The preview icon is visible by default and its image is chosen per recentType; a
                // type 1 bot row with no message hides it and shows the ask-me-anything prompt
                // instead.
                lastMessageIcon.setVisibility(View.VISIBLE);
                if (recent.recentType == 1) {
                    if (isBot && recent.lastMessage == null) {
                        lastMessageView.setText(context.getString(R.string.ask_me_anything));
                        lastMessageIcon.setVisibility(View.GONE);
                    } else {
                        // A chat with no message yet keeps the description set above.
                        if (recent.lastMessage != null) {
                            String lastMessageRecentPreview = AppUtils.getLastMessagePreview(recent.lastMessage, lastMessageView.getResources(), recent);
                            lastMessageView.setText(lastMessageRecentPreview);
                        }
                        lastMessageIcon.setImageResource(R.drawable.gray_chat_icon);
                    }
                } else if (recent.recentType == 2) {
                    // Transaction rows use the pattern (unread)type direction - currencyamount.
                    // Example: 2 unread, payment type P, direction D, currency C and amount A give
                    // (2)P D - CA. The literal text set here stays only when attributes is null.
                    lastMessageView.setText("New Transaction");
                    String status = "(%d)%s %s - %s%s";
                    String sentReceived = "";
                    String paymentType = "";
                    String currency = "";
                    String amount = "";
                    if (recent.attributes != null) {
                        // A request's currency model takes priority over the transaction amount; a
                        // plain transaction uses the R.string.N symbol. For data payments the
                        // amount becomes a product description and the currency is cleared.
                        if (recent.attributes.request != null && recent.attributes.request.currencyModel != null) {
                            currency = recent.attributes.request.currencyModel.currencySymbol;
                            String doubleAmount = String.valueOf(recent.attributes.request.currencyModel.localAmount);
                            amount = doubleAmount;
                        } else if (recent.attributes.transaction != null) {
                            currency = context.getResources().getString(R.string.N);
                            amount = recent.attributes.transaction.amount;
                        }

                        // Requests use the lowercased request string as direction and pick type
                        // and icon from request.type; transactions say sent when the current user
                        // is the sender, otherwise received.
                        if (recent.attributes.request != null) {
                            sentReceived = context.getResources().getString(R.string.request).toLowerCase();
                            if (recent.attributes.request.type == 1) {
                                paymentType = context.getResources().getString(R.string.top_up);
                                lastMessageIcon.setImageResource(R.drawable.gray_top_up_icon);
                            } else if (recent.attributes.request.type == 2) {
                                paymentType = context.getResources().getString(R.string.cash);
                                lastMessageIcon.setImageResource(R.drawable.gray_wallet_icon);
                            } else if (recent.attributes.request.type == 4) {
                                paymentType = context.getResources().getString(R.string.data);
                                amount = recent.attributes.request.networkDataModel.description;
                                lastMessageIcon.setImageResource(R.drawable.gray_globe_icon);
                                currency = "";
                            }
                        } else if (recent.attributes.transaction != null) {
                            sentReceived = context.getResources().getString(R.string.received);
                            if (UserSession.isCurrentUserId(recent.attributes.transaction.senderId)) {
                                sentReceived = context.getResources().getString(R.string.sent);
                            }
                            // Transaction payment types other than 1 and 4 are all shown as cash.
                            if (recent.attributes.transaction.paymentType == 1) {
                                paymentType = context.getResources().getString(R.string.top_up);
                                lastMessageIcon.setImageResource(R.drawable.gray_top_up_icon);
                            } else if (recent.attributes.transaction.paymentType == 4) {
                                paymentType = context.getResources().getString(R.string.data);
                                amount = recent.attributes.transaction.dataProductName;
                                lastMessageIcon.setImageResource(R.drawable.gray_globe_icon);
                                currency = "";
                            } else {
                                paymentType = context.getResources().getString(R.string.cash);
                                lastMessageIcon.setImageResource(R.drawable.gray_wallet_icon);
                            }

                        }
                        lastMessageView.setText(String.format(status, recent.unreadCount, paymentType, sentReceived, currency, amount));
                    }
                } else if (recent.recentType == 3) {
                    // Call rows show the missed voice call string for callType 1 and the missed
                    // video call string for any other value, prefixed by the unread count; without
                    // call data the literal text set here stays.
                    lastMessageView.setText("New Call");
                    if (recent.attributes != null && recent.attributes.callLogData != null) {
                        String paymentType = "";
                        if (recent.attributes.callLogData.callType == 1) {

                            paymentType = context.getResources().getString(R.string.missed_voice_call);
                            lastMessageIcon.setImageResource(R.drawable.gray_phone_icon);
                        } else {
                            paymentType = context.getResources().getString(R.string.missed_video_call);
                            lastMessageIcon.setImageResource(R.drawable.gray_video_icon);
                        }
                        String status = "(%d)%s ";
                        lastMessageView.setText(String.format(status, recent.unreadCount, paymentType));
                    }
                }
            } else {
                // A private row without a user is blanked, with the default picture and no
                // progress or online dot.
                nameView.setText("");
                lastMessageView.setText("");
                avatarView.setImageResource(R.drawable.profile_default);
                avatarProgress.setVisibility(View.GONE);
                onlineStatusView.setVisibility(View.GONE);
                lastMessageDateView.setText("");
            }
        }
    }

    /**
     * Row for group chats (chatType 2). It shows who made the last update unless that was the
     * current user, and loads the group avatar from its URL or falls back to the default group
     * picture.
     */
    public class GroupRecentHolder extends BaseRecentHolder {
        ImageView avatarView;
        TextView nameInRoomView;
        ProgressBar avatarProgress;

        public GroupRecentHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.avatar);
            nameInRoomView = itemView.findViewById(R.id.nameInRoom);
            avatarProgress = itemView.findViewById(R.id.avatarProgressBar);
        }

        @Override
        public void bindItem(int position) {
            super.bindItem(position);
            avatarView.setImageDrawable(null);
            avatarProgress.setVisibility(View.VISIBLE);
            // The sender line is hidden for the current user's own updates and shows the other
            // user's server name otherwise.
            if(recent.lastUpdateUser._id.equals(UserSession.getInstance().getCurrentUser()._id)){
                nameInRoomView.setVisibility(View.GONE);
                nameInRoomView.setText("");
            }else {
                nameInRoomView.setText(recent.lastUpdateUser.name);
                nameInRoomView.setVisibility(View.VISIBLE);
            }

            if (recent.group != null) {
                nameView.setText(recent.group.name);

                // With no last message the group description stands in as the preview and the date
                // is cleared.
                if (recent.lastMessage == null) {
                    lastMessageView.setText(recent.group.description);
                    lastMessageDateView.setText("");
                }

                String avatarUrl = AppUtils.getGroupAvatarUrl(recent.group);

                // Both Glide callbacks only hide the progress bar; returning false leaves setting
                // the image to Glide.
                if (avatarUrl.length() > 0) {
                    ImageLoader.loadUrlWithCallback(avatarUrl, avatarView, true, avatarProgress, new RequestListener<Drawable>() {
                        @Override
                        public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                            avatarProgress.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(GlideException e, Object o, Target<Drawable> target, boolean b) {
                            avatarProgress.setVisibility(View.GONE);
                            return false;
                        }
                    });
                }
                else {
                    avatarProgress.setVisibility(View.GONE);
                    avatarView.setImageResource(R.drawable.flom_green_group_avatar);
                }
            } else {
                nameView.setText("");
                lastMessageView.setText("");
                avatarView.setImageResource(R.drawable.flom_green_group_avatar);
                avatarProgress.setVisibility(View.GONE);
                lastMessageDateView.setText("");
            }
            // Avatar taps go to onGroupAvatarClick with the holder's current recent, bypassing the
            // row's own click listener.
            avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onGroupAvatarClick(recent);
                }
            });

        }
    }

    /**
     * Row for rooms (chatType 3). It has the same pieces as a group row, plus a tribe marker on
     * the name and a contact lookup for the last sender's name.
     */
    public class RoomRecentHolder extends BaseRecentHolder {
        ImageView avatarView;
        TextView nameInRoomView;
        ProgressBar avatarProgress;

        public RoomRecentHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.avatar);
            nameInRoomView = itemView.findViewById(R.id.nameInRoom);
            avatarProgress = itemView.findViewById(R.id.avatarProgressBar);
        }

        @Override
        public void bindItem(int position) {
            super.bindItem(position);
            avatarView.setImageDrawable(null);
            avatarProgress.setVisibility(View.VISIBLE);
            if (recent.lastUpdateUser != null && !recent.lastUpdateUser._id.equals(UserSession.getInstance().getCurrentUser()._id)) {

                // The sender line is made visible at once and its text is filled when the lookup
                // calls back. A local contact's display name is preferred over the server name; if
                // neither exists the line is set empty and a Crashlytics log entry is written.
                ContactsManager.getInstance().fetchContactByNumber(recent.lastUpdateUser.phoneNumber, new ContactsManager.ContactCallback() {
                    @Override
                    public void onContact(ContactModel contact) {
                        String name = "";
                        if (contact != null) {
                            name = contact.displayName;
                        } else {
                            if(recent.lastUpdateUser != null) {
                                name = recent.lastUpdateUser.name;
                            }else {
                                FirebaseCrashlytics.getInstance().log("No name for user in recent recycler adapter");
                            }
                        }
                        nameInRoomView.setText(name);
                    }
                });

                nameInRoomView.setVisibility(View.VISIBLE);
            } else {
                nameInRoomView.setVisibility(View.GONE);
                nameInRoomView.setText("");
            }

            // The sender line turns bold for unread rooms, matching the preview weight set in the
            // base binding.
            if(recent.unreadCount > 0){
                nameInRoomView.setTypeface(null, Typeface.BOLD);
            }else {
                nameInRoomView.setTypeface(null, Typeface.NORMAL);
            }

            if (recent.room != null) {
                nameView.setText(recent.room.name);

                // tribeRoom 1 adds an end-side indicator with 6 dp padding; other rooms clear
                // compound drawables so a recycled row loses the marker.
                if(recent.room.tribeRoom == 1){
                    nameView.setCompoundDrawablesWithIntrinsicBounds(0 , 0, R.drawable.tribe_indicator, 0);
                    nameView.setCompoundDrawablePadding(AppUtils.dpToPx(6));
                }else {
                    nameView.setCompoundDrawablesWithIntrinsicBounds(0 , 0, 0, 0);
                }

                // With no last message the room description stands in as the preview and the date
                // is cleared.
                if (recent.lastMessage == null) {
                    lastMessageView.setText(recent.room.description);
                    lastMessageDateView.setText("");
                }

                String avatarUrl = AppUtils.getRoomAvatarUrl(recent.room);

                if (avatarUrl.length() > 0) {
                    ImageLoader.loadUrlWithCallback(avatarUrl, avatarView, true, avatarProgress, new RequestListener<Drawable>() {
                        @Override
                        public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                            avatarProgress.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(GlideException e, Object o, Target<Drawable> target, boolean b) {
                            avatarProgress.setVisibility(View.GONE);
                            return false;
                        }
                    });
                }
                else {
                    avatarProgress.setVisibility(View.GONE);
                    avatarView.setImageResource(R.drawable.flom_green_group_avatar);
                }
            } else {
                nameView.setText("");
                lastMessageView.setText("");
                avatarView.setImageResource(R.drawable.flom_green_group_avatar);
                avatarProgress.setVisibility(View.GONE);
                lastMessageDateView.setText("");
            }
            avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onGroupAvatarClick(recent);
                }
            });

        }
    }

    /**
     * Row for the contacts part of the list. It does not call the base bindItem, so the recent
     * field is not set; it maps the adapter position back into contacts and binds the name,
     * avatar, status line and action listeners.
     */
    public class ContactHolder extends BaseRecentHolder {
        ImageView avatarView, audioCallIcon, videoCallIcon, payIcon;
        ImageView blockedIcon2;
        ProgressBar avatarProgress;
        View onlineStatusView;
        RelativeLayout itemParent2;
        View separatorView;
        TextView nameView2, statusText, inviteText;
        ImageButton newGroupButton;
        View businessBorder, customerBorder;

        ContactHolder(View view) {
            super(view);
            nameView2 = view.findViewById(R.id.tv_contact_name);
            avatarView = view.findViewById(R.id.img_avatar);
            itemParent2 = view.findViewById(R.id.parentView);
            blockedIcon2 = view.findViewById(R.id.img_is_blocked);
            avatarProgress = view.findViewById(R.id.pb_avatar);
            statusText = view.findViewById(R.id.tv_status);
            separatorView = view.findViewById(R.id.view_separator);
            newGroupButton = view.findViewById(R.id.btn_new_group);
            businessBorder = view.findViewById(R.id.view_business_border);
            customerBorder = view.findViewById(R.id.view_customer_border);
            inviteText = view.findViewById(R.id.invite_tv);
            onlineStatusView = view.findViewById(R.id.viewOnlineStatus);
            payIcon = view.findViewById(R.id.img_pay);
            videoCallIcon = view.findViewById(R.id.img_video_call);
            audioCallIcon = view.findViewById(R.id.img_audio_call);
        }

        @Override
        public void bindItem(int position) {
            // Resets recycled state: extra buttons, invite text, separator, online dot and call
            // icons are hidden and the avatar cleared before the contact decides what to show.
            newGroupButton.setVisibility(View.GONE);
            inviteText.setVisibility(View.GONE);
            separatorView.setVisibility(View.GONE);
            onlineStatusView.setVisibility(View.GONE);
            avatarView.setImageDrawable(null);
            payIcon.setVisibility(View.VISIBLE);
            videoCallIcon.setVisibility(View.GONE);
            audioCallIcon.setVisibility(View.GONE);

            // contacts are listed after the recents
            int pos = position;
            // Example: with 4 recents, adapter position 6 becomes contact index 2; with no recents
            // the position is used unchanged.
            if(recents != null) {
                if (recents.size() > 0 && position >= recents.size()) {
                    pos = position - recents.size();
                }
            }

            final ContactModel contact = contacts.get(pos);
            businessBorder.setVisibility(View.GONE);
            customerBorder.setVisibility(View.GONE);
            statusText.setVisibility(View.VISIBLE);
            nameView2.setText(contact.displayName);
            statusText.setText(context.getString(R.string.topup_pay));

            // Registered contacts always hide the blocked icon.
            if (contact.userFromServer != null) {
                blockedIcon2.setVisibility(View.GONE);
            }

            if (contact.userFromServer != null) {
                inviteText.setVisibility(View.GONE);
                String avatarUrl = AppUtils.getUserRecentAvatarUrl(contact.userFromServer);
                // Glide loads the avatar with the default profile picture as placeholder.
                ImageLoader.loadUrlWithPlaceholder(avatarUrl, avatarView, true, avatarProgress, null,
                    R.drawable.profile_default);

                // Bot contacts never get the business border, even with a merchant code.
                if(!contact.isChatGPT && !TextUtils.isEmpty(contact.userFromServer.findMerchantCode())) {
                    businessBorder.setVisibility(View.VISIBLE);
                }

                // Status line order: the bot prompt, then a count when there are several numbers
                // (3 numbers gives 3 followed by the numbers string), then the about text when
                // both it and a merchant code are present, else hidden.
                if(contact.isChatGPT){
                    statusText.setVisibility(View.VISIBLE);
                    statusText.setText(context.getString(R.string.ask_me_anything));
                }else if (contact.numbers.size() > 1) {
                    statusText.setVisibility(View.VISIBLE);
                    statusText.setText(String.format("%d %s", contact.numbers.size(), context.getString(R.string.numbers)));
                } else if (!TextUtils.isEmpty(contact.userFromServer.aboutBusiness) && !TextUtils.isEmpty(contact.userFromServer.findMerchantCode())) {
                    statusText.setVisibility(View.VISIBLE);
                    statusText.setText(contact.userFromServer.aboutBusiness);
                }
                else {
                    statusText.setVisibility(View.GONE);
                    statusText.setText("");
                }

                // Online state here comes from ContactsManager.seenNumbers, looked up by user id,
                // not from the onlineStatus that setUserOnline writes.
                if (ContactsManager.seenNumbers.contains(contact.userFromServer._id)) {
                    onlineStatusView.setVisibility(View.VISIBLE);
                } else {
                    onlineStatusView.setVisibility(View.GONE);
                }
                // The support user's avatar is set to the launcher icon after the load started
                // above.
                if (contact.userFromServer._id.equals(FlomApplication.getPreferences().getString("SUPPORT_USER_ID"))) {
                    avatarView.setImageDrawable(context.getResources().getDrawable(R.mipmap.ic_launcher_round));
                }
            } else {
                // Unregistered contacts get the invite text and the default picture, with no image
                // load.
                avatarProgress.setVisibility(View.GONE);
                onlineStatusView.setVisibility(View.GONE);
                inviteText.setVisibility(View.VISIBLE);
                avatarView.setImageDrawable(context.getResources().getDrawable(R.drawable.profile_default));
            }

            // The transition name is the display name, so the avatar can animate into the next
            // screen; two contacts with the same name share it.
            ViewCompat.setTransitionName(avatarView, contact.displayName);

            // Row, long-press, invite, avatar and call listeners are set again on every bind and
            // capture this contact.
            itemParent2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onContactClick(contact, avatarView, getAdapterPosition(), contact.isFavorite);
                    }
                }
            });

            itemParent2.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    listener.onContactLongClick(contact, avatarView, getAdapterPosition());
                    return true;
                }
            });

            inviteText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InviteDialog.create(context, contact);
                }
            });

            // Passes a null avatar URL for contacts without a server user.
            avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String avatarUrl = null;

                    if (contact.userFromServer != null) {
                        avatarUrl = AppUtils.getUserRecentAvatarUrl(contact.userFromServer);
                    }

                    listener.onContactAvatarClick(contact, avatarUrl, avatarView, getAdapterPosition());
                }
            });


            // The pay icon is made visible by the reset and hidden again here, so it ends hidden
            // on every contact row; the call icons stay hidden from the reset but still get
            // listeners.
            payIcon.setVisibility(View.GONE);

            videoCallIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onVideoCall(contact, avatarView, getAdapterPosition());
                    }
                }
            });

            audioCallIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAudioCall(contact, avatarView, getAdapterPosition());
                    }
                }
            });
        }
    }

    /**
     * Callbacks from rows to the owner of the adapter; positions are adapter positions, so contact
     * callbacks receive values offset past the recents.
     */
    public interface RecentListener {
        public void onRecentClick(RecentModel recent);

        public void onRecentLongClick(RecentModel recent, int position);

        /**
         * favorite carries the contact's isFavorite flag as it was when the row was bound.
         */
        public void onContactClick(final ContactModel contact, ImageView avatarView, int position, boolean favorite);

        public void onContactLongClick(final ContactModel contact, ImageView avatarView, int position);

        public void onContactAvatarClick(final ContactModel contact, final String avatarUrl, ImageView avatarView, int position);

        public void onGroupAvatarClick(RecentModel recent);
        public void onVideoCall(final ContactModel contact, ImageView avatarView, int position);

        public void onAudioCall(ContactModel contactModel, ImageView avatarView, int position);
    }

}
