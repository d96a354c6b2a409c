/*
 * Supplies a fixed table of seven ScriptRule entries through the NodeProvider interface. The
 * static array is built once when the class is initialized, and getNodes hands that same array
 * back on every call.
 */
package app.emoji8;

import com.beldetix.flom.messenger.R;

import nodes.NodeProvider;
import text.script.ScriptRule;

public class ElectionEmojiProvider implements NodeProvider {

    /**
     * Public and static, so other code can read it without an instance. The first arguments run
     * from 0x1C600 to 0x1C606 in array order, and all seven entries share the same final string
     * argument.
     */
    public static final ScriptRule[] electionEmojis = {
            new ScriptRule(0x1C600, R.drawable.zzz_emoji_apc_tinubu_jagaban, "APC tinubu jagaban", "\ud83c\uddf3\ud83c\uddec"),
            new ScriptRule(0x1C601, R.drawable.zzz_emoji_bat_apc_tinubu_batified, "BAT apc tinubu BatiFied", "\ud83c\uddf3\ud83c\uddec"),
            new ScriptRule(0x1C602, R.drawable.zzz_emoji_labour_party__lp_peter_obi_obidents_election, "labour party lp peter obi Obi Dents election", "\ud83c\uddf3\ud83c\uddec"),
            new ScriptRule(0x1C603, R.drawable.zzz_emoji_labourparty_lp_obidienet_peterobi, "Labourparty LP obidienet peterobi", "\ud83c\uddf3\ud83c\uddec"),
            new ScriptRule(0x1C604, R.drawable.zzz_emoji_nigeria, "Nigeria", "\ud83c\uddf3\ud83c\uddec"),
            new ScriptRule(0x1C605, R.drawable.zzz_emoji_pdp_atikulate_atiku, "PDP atikulate atiku", "\ud83c\uddf3\ud83c\uddec"),
            new ScriptRule(0x1C606, R.drawable.zzz_emoji_pdp_vote_atiku_articulate, "pdp vote atiku ArtIculate", "\ud83c\uddf3\ud83c\uddec"),
    };

    @Override
    public ScriptRule[] getNodes() {
        // Returns the shared array itself, not a copy, so an element replaced by one caller is
        // seen by every later caller.
        return electionEmojis;
    }
}
