/*
 * Supplies a fixed list of five ScriptRule entries through NodeProvider from a static array that
 * is built once, when the class loads.
 */
package app.emoji2;

import com.beldetix.flom.messenger.R;

import nodes.NodeProvider;
import text.script.ScriptRule;

public class AnimalEmojiProvider implements NodeProvider {

	public static final ScriptRule[] animals = new ScriptRule[] {
            new ScriptRule(82432,R.drawable.zzz_emoji_cat, "Cat", "\ud83d\udc08"),
            new ScriptRule(82433,R.drawable.zzz_emoji_doctor_bird, "Doctor Bird", "\ud83d\udd4a\ufe0f"),
            new ScriptRule(82434,R.drawable.zzz_emoji_dog, "Dog", "\ud83d\udc15"),
            new ScriptRule(82435,R.drawable.zzz_emoji_goat, "Goat", "\ud83d\udc10"),
            new ScriptRule(82436,R.drawable.zzz_emoji_lizard, "Lizard", "\ud83e\udd8e")};


    /**
     * Returns the same static array instance on every call rather than a copy, so a caller writing
     * into it changes what later callers see.
     */
    @Override
    public ScriptRule[] getNodes() {
        return animals;
    }
}
