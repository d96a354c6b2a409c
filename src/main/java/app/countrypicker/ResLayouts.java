/*
 * Holds the layout resource IDs for the picker dialog and its list rows.
 */
package app.countrypicker;

public final class ResLayouts {

	public static final int dialogLayout = 2131558613;
	public static final int itemLayout = 2131558850;

}
