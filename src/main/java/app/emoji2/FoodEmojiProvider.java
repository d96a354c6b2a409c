/*
 * Supplies two ScriptRule entries through NodeProvider from a static array that is built when the
 * class loads.
 */
package app.emoji2;

import com.beldetix.flom.messenger.R;

import nodes.NodeProvider;
import text.script.ScriptRule;

public class FoodEmojiProvider implements NodeProvider {

	/**
	 * Both entries pass the same final string, so only the int, the drawable and the label tell
	 * them apart.
	 */
	public static final ScriptRule[] foods = new ScriptRule[] {
            new ScriptRule(131634,R.drawable.zzz_emoji_africanfood_mozambican_prawns, "Africanfood Mozambican Prawns", "\ud83e\udd57"),
            new ScriptRule(131635,R.drawable.zzz_emoji_africanfood_potato_bhajia, "African food Potato Bhajia", "\ud83e\udd57")};

    @Override
    public ScriptRule[] getNodes() {
        return foods;
    }
}
