/*
 * Holds the two theme resource IDs that the picker dialog chooses between.
 */
package app.countrypicker;

public final class ResThemes {

	public static final int defaultTheme = 2132082991;
	public static final int alternateTheme = 2132083053;
}
