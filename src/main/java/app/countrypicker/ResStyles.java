/*
 * Holds a single style resource ID constant for the picker package.
 */
package app.countrypicker;

public final class ResStyles {

	public static final int defaultStyle = 2132017819;
}
