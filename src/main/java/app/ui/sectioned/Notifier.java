/*
 * Immutable value describing a change to report for a list of rows: a change kind, a start
 * position and an item count. Instances come only from the static factory, and value equality lets
 * NotifyResult's set collapse identical notifications into one.
 */
package app.ui.sectioned;

class Notifier {
    /**
     * Start and count are both zero; an all-data change carries no range of rows.
     */
    public static Notifier allDataChanged() {
        return create(ChangeType.ALL_DATA_CHANGED, 0, 0);
    }

    private final ChangeType type;
    private final int positionStart;
    private final int itemCount;

    private Notifier(ChangeType type, int positionStart, int itemCount) {
        this.type = type;
        this.positionStart = positionStart;
        this.itemCount = itemCount;
    }

    /**
     * Single creation point used by allDataChanged, keeping the constructor private.
     */
    private static Notifier create(ChangeType type, int positionStart, int itemCount) {
        return new Notifier(type, positionStart, itemCount);
    }

    public int getItemCount() {
        return itemCount;
    }

    public int getPositionStart() {
        return positionStart;
    }

    public ChangeType getType() {
        return type;
    }

    /**
     * Two notifiers are equal only when kind, start and count all match, which keeps equality
     * consistent with hashCode below.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other == null || getClass() != other.getClass()) {
            return false;
        }

        Notifier changeInfo = (Notifier) other;

        if (positionStart != changeInfo.positionStart) {
            return false;
        }
        if (itemCount != changeInfo.itemCount) {
            return false;
        }
        return type == changeInfo.type;
    }

    @Override
    public int hashCode() {
        int result = type.hashCode();
        result = 31 * result + positionStart;
        result = 31 * result + itemCount;
        return result;
    }

    @Override
    public String toString() {
        return "Notifier{" +
                "type=" + type +
                ", positionStart=" + positionStart +
                ", itemCount=" + itemCount +
                '}';
    }

    enum ChangeType {
        ALL_DATA_CHANGED,
        CHANGED,
        INSERTED,
        REMOVED
    }
}
