/*
 * Thin static wrappers over RecentEntity's load and update calls. Every write goes through
 * updateRecents, and each callback is handed straight to RecentEntity.
 */
package app.calllog;

import com.beldetix.flom.chat.models.RecentModel;

import java.util.Collections;
import java.util.List;

/** Reads and writes the recents table for the history screens; the callback gets the reloaded list. */
public class RecentRepository {

    public static void loadAll(RecentEntity.RecentsCallback callback) {
        RecentEntity.loadRecents(callback);
    }

    public static void saveAll(List<RecentModel> list, boolean updateNumber, RecentEntity.RecentsCallback callback) {
        RecentEntity.updateRecents(list, updateNumber, callback);
    }

    public static void save(RecentModel recent, boolean updateNumber, RecentEntity.RecentsCallback callback) {
        // A single recent is saved as a one-element list through the same updateRecents path.
        RecentEntity.updateRecents(Collections.singletonList(recent), updateNumber, callback);
    }

    public static void setUnreadCount(RecentModel recent, int unreadCount, RecentEntity.RecentsCallback callback) {
        // This changes the caller's own model before saving, so the object passed in keeps the new
        // count; updateNumber is passed as false.
        recent.unreadCount = unreadCount;
        save(recent, false, callback);
    }
}
