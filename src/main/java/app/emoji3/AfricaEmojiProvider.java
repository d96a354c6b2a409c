/*
 * Supplies African flag emoji rules in two forms. getEmojis builds and caches one static list of
 * all flags followed by the election emojis. getRules reads the stored main-category type from
 * preferences and returns the flags reordered for it. Depending on the type, one country moves to
 * the front, the Jamaica subset moves ahead, or the election emojis come first. Every reordering
 * works on a fresh list, so the shared arrays keep their order.
 */
package app.emoji3;

import app.emoji2.AfricaEmojiSet;

import com.beldetix.flom.FlomApplication;
import com.beldetix.flom.messenger.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import text.script.ScriptRule;

public class AfricaEmojiProvider
{
    /**
     * Cache for getEmojis. It is built on the first call and reused while it is non-empty.
     */
    private static List<ScriptRule> emojis = null;

    public static List<ScriptRule> getEmojis()
    {
        // An empty list counts as unbuilt, so it is rebuilt on the next call.
        if(emojis != null && emojis.size() > 0) return emojis;

        emojis = new ArrayList<ScriptRule>();
        emojis.addAll(Arrays.asList(AfricaEmojiSet.flags));
        emojis.addAll(Arrays.asList(app.emoji8.ElectionEmojiProvider.electionEmojis));

        return emojis;
    }

    public ScriptRule[] getRules() {
        int emojiCatType = FlomApplication.getPreferences().getInt("EmojiMainCatTypeSTORED", 0);

        // Type 0 and any unmatched type reach default and get the flags in their stored order.
        switch(emojiCatType)
        {
            default:
                return AfricaEmojiSet.flags;

            case 2:
            {
                // Type 2 puts the Jamaica flags first, in their own order, followed by the
                // remaining flags with the Jamaica entries removed by equals, so none appears
                // twice. For example, flags [A, J, B] with jamaicaFlags [J] give [J, A, B].
                ArrayList<ScriptRule> filtered = new ArrayList<>(Arrays.asList(AfricaEmojiSet.jamaicaFlags));

                ArrayList<ScriptRule> emojis = new ArrayList<>(Arrays.asList(AfricaEmojiSet.flags));
                for (ScriptRule fi : filtered)
                {
                    emojis.remove(fi);
                }
                filtered.addAll(emojis);

                ScriptRule[] filteredEmo = new ScriptRule[filtered.size()];
                return filtered.toArray(filteredEmo);
            }

            case 3:
            {
                ArrayList<ScriptRule> emojis = new ArrayList<>(Arrays.asList(AfricaEmojiSet.flags));
                // Types 3 to 7 each build a rule for one country, remove the first entry equal to
                // it, and insert the new rule at index 0. If no entry matched, the result is one
                // longer than the flags array.
                ScriptRule ethi = new ScriptRule(115265, R.drawable.zzz_emoji_ethiopia, "Ethiopia", "\uD83C\uDDEA\uD83C\uDDF9");

                emojis.remove(ethi);
                emojis.add(0, ethi);

                ScriptRule[] filteredEmo = new ScriptRule[emojis.size()];
                return emojis.toArray(filteredEmo);
            }

            case 4:
            {
                ArrayList<ScriptRule> emojis = new ArrayList<>(Arrays.asList(AfricaEmojiSet.flags));
                ScriptRule ghana = new ScriptRule(115269, R.drawable.zzz_emoji_ghana, "Ghana", "\uD83C\uDDEC\uD83C\uDDED");

                emojis.remove(ghana);
                emojis.add(0, ghana);

                ScriptRule[] filteredEmo = new ScriptRule[emojis.size()];
                return emojis.toArray(filteredEmo);
            }

            case 5:
            {
                ArrayList<ScriptRule> emojis = new ArrayList<>(Arrays.asList(AfricaEmojiSet.flags));
                ScriptRule coast = new ScriptRule(115272, R.drawable.zzz_emoji_ivory_coast, "Ivory coast", "\uD83C\uDDE8\uD83C\uDDEE");

                emojis.remove(coast);
                emojis.add(0, coast);

                ScriptRule[] filteredEmo = new ScriptRule[emojis.size()];
                return emojis.toArray(filteredEmo);
            }

            case 6:
            {
                ArrayList<ScriptRule> emojis = new ArrayList<>(Arrays.asList(AfricaEmojiSet.flags));
                ScriptRule kenya = new ScriptRule(115273, R.drawable.zzz_emoji_kenya, "Kenya", "\uD83C\uDDF0\uD83C\uDDEA");

                emojis.remove(kenya);
                emojis.add(0, kenya);

                ScriptRule[] filteredEmo = new ScriptRule[emojis.size()];
                return emojis.toArray(filteredEmo);
            }

            case 7:
            {
                ArrayList<ScriptRule> emojis = new ArrayList<>(Arrays.asList(AfricaEmojiSet.flags));
                ScriptRule africa = new ScriptRule(115305, R.drawable.zzz_emoji_south_africa, "South Africa", "\uD83C\uDDFF\uD83C\uDDE6");

                emojis.remove(africa);
                emojis.add(0, africa);

                ScriptRule[] filteredEmo = new ScriptRule[emojis.size()];
                return emojis.toArray(filteredEmo);
            }

            case 1:
            {
                ArrayList<ScriptRule> emojis = new ArrayList<>(Arrays.asList(app.emoji8.ElectionEmojiProvider.electionEmojis));
                emojis.addAll(Arrays.asList(AfricaEmojiSet.flags));
                // Type 1 puts the election emojis first, then all flags, and removes only the
                // first entry equal to the Nigeria rule.
                emojis.remove(new ScriptRule(115298, R.drawable.zzz_emoji_nigeria, "Nigeria", "\uD83C\uDDF3\uD83C\uDDEC"));

                ScriptRule[] filteredEmo = new ScriptRule[emojis.size()];
                return emojis.toArray(filteredEmo);
            }
        }
    }
}
