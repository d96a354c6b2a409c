package app.countrypicker;

import com.beldetix.flom.messenger.R;

/**
 * View ids looked up in the picker's list rows.
 */
public final class ResIds {

	public static final int flagImage = R.id.flagImage;
	public static final int nameText = R.id.nameText;
	public static final int rootLayout = R.id.rootLayout;

}
