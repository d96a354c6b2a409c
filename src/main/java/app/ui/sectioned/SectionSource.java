/*
 * Supplies the item count and, by item index, where section breaks fall, for SectionManager.
 */
package app.ui.sectioned;

interface SectionSource {
    boolean isBreakAfter(int index);

    int getCount();
}
