/*
 * Supplies a fixed table of wedding and engagement emoji rules through NodeProvider, built the
 * same way as the face table: one static array filled at class load and returned unchanged by
 * getNodes.
 */
package app.emoji7;

import com.beldetix.flom.messenger.R;
import nodes.NodeProvider;
import text.script.ScriptRule;

public class WeddingEmojis implements NodeProvider {
    /**
     * Codes run from 0x35A00 to 0x35A11 with decimal-style stepping, so 0x35A09 is followed by
     * 0x35A10. The drawable used for 0x35A00 is reused at 0x35A08 with different text and emoji,
     * and five rows share one emoji string. Neither the drawable nor the emoji therefore
     * identifies a row here; only the int code does.
     */
    public static final ScriptRule[] emojis = {
            new ScriptRule(0x35A00, R.drawable.zzz_emoji_wedding_bride_groom_husband_wifebride_and_groom, "bride and groom wedding owanbe Sharing cake", "\ud83c\udf70"),
            new ScriptRule(0x35A01, R.drawable.zzz_emoji_engage_marry_me_proposal, "engage Marry me Proposal", "\ud83d\udc8d"),
            new ScriptRule(0x35A02, R.drawable.zzz_emoji_wedding_kenyan_man_owamde_asoebi_drip_trad, "Wedding Kenyan Man owamde asoebi drip trad", "\ud83e\udd35\u200d\u2642\ufe0f"),
            new ScriptRule(0x35A03, R.drawable.zzz_emoji_wedding_kenyan_woman_owamde_asoebi_drip_trad, "Wedding Kenyan Woman owamde asoebi drip trad", "\ud83d\udc70\u200d\u2640\ufe0f"),
            new ScriptRule(0x35A04, R.drawable.zzz_emoji_wedding_just_married, "wedding Just Married", "\ud83d\udc8d"),
            new ScriptRule(0x35A05, R.drawable.zzz_emoji_wedding_ballers_gang_crew_groom_and_groomsmen, "wedding ballers gang crew groom and groomsmen", "\ud83d\udc70\u200d\ufe0f"),
            new ScriptRule(0x35A06, R.drawable.zzz_emoji_wedding_bride_bridesmaid_catching_flowers, "wedding bride bridesmaid catching flowers", "\ud83d\udc70\u200d\ufe0f"),
            new ScriptRule(0x35A07, R.drawable.zzz_emoji_wedding_bride_groom_husband_wife_first_dance, "wedding bride groom husband wife First Dance", "\ud83d\udc83"),
            new ScriptRule(0x35A08, R.drawable.zzz_emoji_wedding_bride_groom_husband_wifebride_and_groom, "wedding bride groom husband wifebride and groom", "\ud83d\udc70\u200d\ufe0f"),
            new ScriptRule(0x35A09, R.drawable.zzz_emoji_wedding_bride_groom_husband_wifemarriage_certificate, "wedding bride groom husband wifeMarriage Certificate", "\ud83d\udc70\u200d\ufe0f"),
            new ScriptRule(0x35A10, R.drawable.zzz_emoji_wedding_bride_wife_bride_to_be, "wedding bride wife Bride to be", "\ud83d\udc70"),
            new ScriptRule(0x35A11, R.drawable.zzz_emoji_wedding_train_bride_and_maids, "wedding train bride and maids", "\ud83d\udc70\u200d\ufe0f"),
    };

    @Override
    public ScriptRule[] getNodes() {
        // Returns the shared array itself, as the face table does, so the caller must not replace
        // its elements.
        return emojis;
    }
}
