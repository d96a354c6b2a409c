/*
 * Supplies a second fixed emoji table through the same NodeProvider contract. It is built once at
 * class initialization and returned by getNodes as the same shared array on every call. Its ids
 * run from 0x35600 to 0x35611 and use the same decimal-style counting in hex.
 */
package emoji;

import com.beldetix.flom.messenger.R;
import nodes.NodeProvider;
import text.script.ScriptRule;

public class WeddingEmojis implements NodeProvider {

    public static final ScriptRule[] emojis = new ScriptRule[] {

            new ScriptRule(0x35600, R.drawable.zzz_emoji_wedding_bride_groom_husband_wifebride_and_groom, "bride and groom wedding owanbe Sharing cake", "\uD83C\uDF70" ),
            new ScriptRule(0x35601, R.drawable.zzz_emoji_engage_marry_me_proposal, "engage Marry me Proposal", "\uD83D\uDC8D"),
            new ScriptRule(0x35602, R.drawable.zzz_emoji_wedding_ivory_coast_man_owamde_asoebi_drip_trad, "Wedding Ivory Coast Man owamde asoebi drip trad", "\uD83E\uDD35\u200D\u2642\uFE0F"),
            new ScriptRule(0x35603, R.drawable.zzz_emoji_wedding_ivory_coast_woman_owamde_asoebi_drip_trad, "Wedding Ivory Coast Woman owamde asoebi drip trad", "\uD83D\uDC70\u200D\u2640\uFE0F" ),
            new ScriptRule(0x35604, R.drawable.zzz_emoji_wedding_just_married, "wedding Just Married", "\uD83D\uDC8D"),
            new ScriptRule(0x35605, R.drawable.zzz_emoji_wedding_ballers_gang_crew_groom_and_groomsmen, "wedding ballers gang crew groom and groomsmen", "\uD83D\uDC70\u200D\uFE0F"),
            new ScriptRule(0x35606, R.drawable.zzz_emoji_wedding_bride_bridesmaid_catching_flowers, "wedding bride bridesmaid catching flowers", "\uD83D\uDC70\u200D\uFE0F" ),
            new ScriptRule(0x35607, R.drawable.zzz_emoji_wedding_bride_groom_husband_wife_first_dance, "wedding bride groom husband wife First Dance", "\uD83D\uDC83"),
            new ScriptRule(0x35608, R.drawable.zzz_emoji_wedding_bride_groom_husband_wifebride_and_groom, "wedding bride groom husband wifebride and groom", "\uD83D\uDC70\u200D\uFE0F"),
            new ScriptRule(0x35609, R.drawable.zzz_emoji_wedding_bride_groom_husband_wifemarriage_certificate, "wedding bride groom husband wifeMarriage Certificate", "\uD83D\uDC70\u200D\uFE0F" ),
            new ScriptRule(0x35610, R.drawable.zzz_emoji_wedding_bride_wife_bride_to_be, "wedding bride wife Bride to be", "\uD83D\uDC70"),
            new ScriptRule(0x35611, R.drawable.zzz_emoji_wedding_train_bride_and_maids, "wedding train bride and maids", "\uD83D\uDC70\u200D\uFE0F")
    };

    /**
     * Returns the static array itself, so all callers share one instance in declaration order.
     */
    @Override
    public ScriptRule[] getNodes() {
        return emojis;
    }

}
