package app.search;

import app.util.AppUtils;
import com.beldetix.flom.chat.models.Message;
import com.beldetix.flom.chat.models.RecentModel;
import com.beldetix.flom.messenger.R;

/**
 * A message found by text search, with the recent conversation (user, group or room) it belongs to.
 */
public class RecentItem {
    public Message message;
    public RecentModel recent;

    /** The address-book name before the user's own, as the recents list shows them. */
    public String getName() {
        if (recent == null) return "";
        if (recent.user != null) {
            return recent.contact != null ? recent.contact.displayName : recent.user.name;
        }
        if (recent.group != null) return recent.group.name;
        if (recent.room != null) return recent.room.name;
        return "";
    }

    public String getAvatarUrl() {
        if (recent == null) return "";
        if (recent.user != null) return AppUtils.getUserRecentAvatarUrl(recent.user);
        if (recent.group != null) return AppUtils.getGroupAvatarUrl(recent.group);
        if (recent.room != null) return AppUtils.getRoomAvatarUrl(recent.room);
        return "";
    }

    public int getPlaceholderResId() {
        return recent != null && recent.user != null ? R.drawable.profile_default : R.drawable.flom_green_group_avatar;
    }
}
