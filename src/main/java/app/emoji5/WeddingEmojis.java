/*
 * Provides a small fixed table of wedding-themed emoji entries through NodeProvider. Each
 * ScriptRule pairs a number, a drawable, a text label and an emoji string, and getNodes returns
 * the shared static array.
 */
package app.emoji5;

import com.beldetix.flom.messenger.R;
import nodes.NodeProvider;
import text.script.ScriptRule;

public class WeddingEmojis implements NodeProvider {

    /**
     * Numbers run from 217600 to 217609 and then jump to 217616, which is 0x35209 followed by
     * 0x35210 in hex. The same drawable backs rows 217600 and 217608, with different labels and
     * emoji.
     */
    public static final ScriptRule[] weddingEmojis = {
            new ScriptRule(217600, R.drawable.zzz_emoji_wedding_bride_groom_husband_wifebride_and_groom, "bride and groom wedding owanbe Sharing cake","🍰"),
            new ScriptRule(217601, R.drawable.zzz_emoji_engage_marry_me_proposal, "engage Marry me Proposal","💍"),
            new ScriptRule(217602, R.drawable.zzz_emoji_wedding_ghanian_man_owamde_asoebi_drip_trad, "Wedding Ghanian Man owamde asoebi drip trad","🤵‍♂️"),
            new ScriptRule(217603, R.drawable.zzz_emoji_wedding_ghanian_woman_owamde_asoebi_drip_trad, "Wedding Ghanian Woman owamde asoebi drip trad","👰‍♀️"),
            new ScriptRule(217604, R.drawable.zzz_emoji_wedding_just_married, "wedding Just Married","💍"),
            new ScriptRule(217605, R.drawable.zzz_emoji_wedding_ballers_gang_crew_groom_and_groomsmen, "wedding ballers gang crew groom and groomsmen","👰‍️"),
            new ScriptRule(217606, R.drawable.zzz_emoji_wedding_bride_bridesmaid_catching_flowers, "wedding bride bridesmaid catching flowers","👰‍️"),
            new ScriptRule(217607, R.drawable.zzz_emoji_wedding_bride_groom_husband_wife_first_dance, "wedding bride groom husband wife First Dance","💃"),
            new ScriptRule(217608, R.drawable.zzz_emoji_wedding_bride_groom_husband_wifebride_and_groom, "wedding bride groom husband wifebride and groom","👰‍️"),
            new ScriptRule(217609, R.drawable.zzz_emoji_wedding_bride_groom_husband_wifemarriage_certificate, "wedding bride groom husband wifeMarriage Certificate","👰‍️"),
            new ScriptRule(217616, R.drawable.zzz_emoji_wedding_bride_wife_bride_to_be, "wedding bride wife Bride to be","👰"),
            new ScriptRule(217617, R.drawable.zzz_emoji_wedding_train_bride_and_maids, "wedding train bride and maids","👰‍️"),

    };

    @Override
    public ScriptRule[] getNodes() {
        // Returns the shared array, not a copy, so any write by a caller is seen by every other
        // caller.
        return weddingEmojis;
    }
}
