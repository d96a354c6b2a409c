/*
 * Provides a seven-entry table of landmark emoji through NodeProvider, stored in one static array
 * that getNodes returns as is.
 */
package app.emoji2;

import com.beldetix.flom.messenger.R;
import nodes.NodeProvider;
import text.script.ScriptRule;

public class LandmarkEmojiSet implements NodeProvider {
    /**
     * Ids run from 0x24200 to 0x24206 with no gaps. Five of the seven rows share the same fourth
     * string, so only the id, drawable or label tells them apart.
     */
    public static final ScriptRule[] landmarks = {
            new ScriptRule(0x24200, R.drawable.zzz_emoji_colossi_of_memnon, "Colossi Of Memnon", "\uD83C\uDFDB\uFE0F"),
            new ScriptRule(0x24201, R.drawable.zzz_emoji_martyrs_memorial, "Martyrs Memorial", "\uD83C\uDFDB\uFE0F"),
            new ScriptRule(0x24202, R.drawable.zzz_emoji_mausoleum_of_neto, "Mausoleum Of Neto", "\uD83C\uDFDB\uFE0F"),
            new ScriptRule(0x24203, R.drawable.zzz_emoji_pyramids_of_giza_egypt, "Pyramids Of Giza egypt", "\uD83D\uDED6"),
            new ScriptRule(0x24204, R.drawable.zzz_emoji_queen_moremi_statue_of_liberty, "Queen Moremi Statue Of Liberty", "\uD83D\uDDFD"),
            new ScriptRule(0x24205, R.drawable.zzz_emoji_renaissance_monument, "Renaissance Monument", "\uD83C\uDFDB\uFE0F"),
            new ScriptRule(0x24206, R.drawable.zzz_emoji_the_great_sphinx_of_giza, "The Great Sphinx Of Giza", "\uD83C\uDFDB\uFE0F"),

    };

    /**
     * Hands back the array itself, not a copy.
     */
    @Override
    public ScriptRule[] getNodes() { return landmarks; }
}
