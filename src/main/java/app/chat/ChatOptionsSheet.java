/*
 * Builds two parallel lists, one of labels and one of Runnables, and appends to both only through
 * add, so a label's index is always its action's index. showListSelectionSheet then reports the
 * picked position, which indexes the action list directly. Which rows appear, and in what order,
 * depends on the Source, on whether a contact is given, and on the blocked, muted and pinned
 * flags.
 */
package app.chat;

import android.app.Activity;

import com.beldetix.flom.chat.models.RecentModel;
import com.beldetix.flom.contacts.ContactModel;
import com.beldetix.flom.messenger.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The options for one chat or contact, as a selection sheet. A chat from the recents (RECENT)
 * offers pin, mute, select and delete; a contact (CONTACT) offers its chat, a call, a transfer,
 * its profile and contact card, sharing and an invite or adding it to the contacts. Blocking is
 * offered wherever a contact is known. Each row calls the matching Listener method.
 */
public class ChatOptionsSheet {

    public enum Source {
        RECENT,
        CONTACT
    }

    public interface Listener {
        void onDeleteClicked(RecentModel data);

        void onSelectClicked(RecentModel data);

        void onCallClicked();

        void onShareClicked();

        void onOpenChatClicked();

        void onAddContactClicked();

        void onSendMoneyClicked();

        void onToggleChatClicked(RecentModel chat);

        void onMarkAsReadClicked();

        void onToggleChatByIdClicked();

        void onBlockClicked();

        void onContactClicked();

        void onProfileClicked();

        void onInviteClicked();
    }

    public static void show(Activity activity, RecentModel data, ContactModel contact, boolean isBlocked,
                            boolean isMuted, Source type, Listener listener) {
        ArrayList<String> items = new ArrayList<>();
        // Must stay the same length and order as items; only add appends to either list.
        List<Runnable> actions = new ArrayList<>();
        if (type == Source.RECENT) {
            // data must be non-null for RECENT, because its pinned flag is read here and it is
            // passed to the toggle, select and delete actions.
            add(activity, items, actions, data.pinned ? R.string.unpin_chat : R.string.pin_chat, () -> listener.onToggleChatClicked(data));
            add(activity, items, actions, isMuted ? R.string.unmute : R.string.mute, listener::onToggleChatByIdClicked);
            add(activity, items, actions, R.string.select, () -> listener.onSelectClicked(data));
        } else {
            add(activity, items, actions, R.string.chats, listener::onOpenChatClicked);
            add(activity, items, actions, R.string.call, listener::onCallClicked);
            add(activity, items, actions, R.string.transfer, listener::onSendMoneyClicked);
            add(activity, items, actions, R.string.profile, listener::onProfileClicked);
            add(activity, items, actions, R.string.share, listener::onShareClicked);
            if (contact != null) {
                add(activity, items, actions, R.string.contact, listener::onContactClicked);
                // Only a contact whose allUsersFromServer is null gets an invite row; a contact
                // with an empty but non-null list gets none.
                if (contact.allUsersFromServer == null) {
                    add(activity, items, actions, R.string.invite, listener::onInviteClicked);
                }
            } else {
                add(activity, items, actions, R.string.add_to_contact, listener::onAddContactClicked);
            }
        }
        // Shown for both sources, after the source's own rows and before delete, so delete stays
        // last in a RECENT sheet.
        if (contact != null) {
            add(activity, items, actions, isBlocked ? R.string.unblock : R.string.block, listener::onBlockClicked);
        }
        if (type == Source.RECENT) {
            add(activity, items, actions, R.string.delete_chat, () -> listener.onDeleteClicked(data));
        }
        // pos is the tapped row's index into items, which is also its index into actions; no title
        // is passed.
        DialogHelper.showListSelectionSheet(activity, null, (selected, pos) -> actions.get(pos).run(), null, items);
    }

    /**
     * The string resource is resolved here, so labels are fixed when the sheet is built.
     */
    private static void add(Activity activity, List<String> items, List<Runnable> actions, int label, Runnable action) {
        items.add(activity.getString(label));
        actions.add(action);
    }
}
