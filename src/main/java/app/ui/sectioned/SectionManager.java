/*
 * Lays out a SectionSource's items as flat rows in which each section has one sub-header row
 * followed by its items, and converts between row positions and item indexes. rebuild fills the
 * sections list in ascending sub-header order, which every lookup relies on.
 */
package app.ui.sectioned;

import java.util.ArrayList;
import java.util.List;

class SectionManager {

    private final List<Section> sections;
    private final SectionSource source;

    SectionManager(SectionSource source) {
        this.sections = new ArrayList<>();
        this.source = source;
    }

    private Section lastSection() {
        return sections.get(sections.size() - 1);
    }

    void clear() {
        getSections().clear();
    }

    /**
     * Counts one row per sub-header plus the items of expanded sections only: for sections of 2
     * expanded and 3 collapsed items, 1 + 2 + 1 = 4.
     */
    int countItems() {
        int total = 0;
        for (Section section : sections) {
            ++total; // For sub-header position
            if (section.isExpanded()) {
                total += section.getItemCount();
            }
        }
        return total;
    }

    int itemCountBefore(int position) {
        int index = sectionIndexFor(position);
        int count = 0;
        for (int i = 0; i < index; ++i) {
            count += sections.get(i).getItemCount();
        }
        return count;
    }

    /////////////////////
    // Section Updates //
    /////////////////////

    /**
     * @return the sections list
     */
    List<Section> getSections() {
        return sections;
    }

    /**
     * Rebuild the sections.
     */
    void rebuild() {
        sections.clear();

        if (source.getCount() == 0) {
            return;
        }

        sections.add(new Section(0));

        int runningCount = source.getCount();
        for (int i = 1; i < source.getCount(); i++) {
            if (source.isBreakAfter(i - 1)) {
                // Earlier sub-headers and items all precede this one, so with five items and a
                // break after index 1 the new position is 1 + 2 = 3, the previous section gets 3 -
                // 0 - 1 = 2 items, and 3 remain for the last.
                Section newSection = new Section(getSections().size() + i);

                Section lastSection = lastSection();
                int lastSectionCount = newSection.getSubheaderPosition() - lastSection.getSubheaderPosition() - 1;
                lastSection.setItemCount(lastSectionCount);

                sections.add(newSection);
                runningCount -= lastSectionCount;
            }
        }

        lastSection().setItemCount(runningCount);
    }

    /**
     * An exact sub-header match wins; otherwise the last section starting before position, or 0.
     * Sub-headers at 0 and 3 give section 1 for position 5.
     */
    int sectionIndexFor(int position) {
        int index = 0;
        for (int i = 0; i < sections.size(); ++i) {
            Section section = sections.get(i);
            if (position == section.getSubheaderPosition()) {
                return i;
            } else if (position > section.getSubheaderPosition()) {
                index = i;
            }
        }
        return index;
    }

    int toItemIndex(int position) {
        int section = sectionIndexFor(position);
        // Removes the sub-header rows up to this section and restores the items of collapsed
        // earlier sections; with sub-headers 0 and 3, position 5 gives 5 - 2 = 3.
        int itemCount = position - (section + 1);
        for (int i = 0; i < section; ++i) {
            Section sectionEntry = sections.get(i);
            if (!sectionEntry.isExpanded()) {
                itemCount += sectionEntry.getItemCount();
            }
        }
        return itemCount;
    }

    boolean isHeaderPosition(int position) {
        for (Section section : sections) {
            if (section.getSubheaderPosition() == position) {
                return true;
            }
        }
        return false;
    }

    NotifyResult rebuildAndNotify() {
        rebuild();
        return NotifyResult.single(Notifier.allDataChanged());
    }

}
