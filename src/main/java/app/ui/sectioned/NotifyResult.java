/*
 * Groups the notifications from one update into an insertion-ordered set, so equal Notifier values
 * are reported once, in the order first seen.
 */
package app.ui.sectioned;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

class NotifyResult {

    /**
     * Copies the list into a LinkedHashSet; for a list [a, b, a] the result holds [a, b].
     */
    public static NotifyResult fromList(List<Notifier> notifiers) {
        return new NotifyResult(new LinkedHashSet<>(notifiers));
    }

    public static NotifyResult single(Notifier change) {
        return fromList(Collections.singletonList(change));
    }

    private final LinkedHashSet<Notifier> notifiers;

    private NotifyResult(LinkedHashSet<Notifier> notifiers) {
        this.notifiers = notifiers;
    }

    /**
     * Returns the stored set itself rather than a copy.
     */
    public Set<Notifier> getNotifiers() {
        return notifiers;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other == null || getClass() != other.getClass()) {
            return false;
        }

        NotifyResult result = (NotifyResult) other;

        return notifiers.equals(result.notifiers);
    }

    @Override
    public int hashCode() {
        return notifiers.hashCode();
    }

    @Override
    public String toString() {
        return "NotifyResult{" +
                "notifiers=" + notifiers +
                '}';
    }
}
