/*
 * Mutable record of one section in a sectioned list: the flat position of its sub-header row, how
 * many items it holds and whether those items are shown. SectionManager creates these and fills in
 * the counts during rebuild.
 */
package app.ui.sectioned;

class Section {

    private int subheaderPosition;
    private int itemCount;
    private boolean expanded;

    /**
     * New sections start empty and expanded; rebuild sets the item count afterwards.
     */
    Section(int subheaderPosition) {
        this(subheaderPosition, 0, true);
    }

    Section(int subheaderPosition, int itemCount, boolean expanded) {
        this.subheaderPosition = subheaderPosition;
        this.itemCount = itemCount;
        this.expanded = expanded;
    }

    int getItemCount() {
        return itemCount;
    }

    int getSubheaderPosition() {
        return subheaderPosition;
    }

    boolean isExpanded() {
        return expanded;
    }

    /**
     * Only the item count can change after construction; position and expansion are fixed by the
     * constructor.
     */
    void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    /**
     * Compares all three fields, matching hashCode.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other == null || getClass() != other.getClass()) {
            return false;
        }

        Section section = (Section) other;

        if (subheaderPosition != section.subheaderPosition) {
            return false;
        }
        if (itemCount != section.itemCount) {
            return false;
        }
        return expanded == section.expanded;
    }

    @Override
    public int hashCode() {
        int result = subheaderPosition;
        result = 31 * result + itemCount;
        result = 31 * result + (expanded ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Section{" +
                "subheaderPosition=" + subheaderPosition +
                ", itemCount=" + itemCount +
                ", isExpanded=" + expanded +
                '}';
    }
}
