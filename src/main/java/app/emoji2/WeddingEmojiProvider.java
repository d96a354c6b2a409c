/*
 * Supplies ten wedding-themed ScriptRule entries through NodeProvider from a static array that is
 * created when the class loads. getNodes hands that array out directly, so all callers share one
 * instance.
 */
package app.emoji2;

import com.beldetix.flom.messenger.R;

import nodes.NodeProvider;
import text.script.ScriptRule;

/**
 * Emoji provider for Wedding Emojis
 */

public class WeddingEmojiProvider implements NodeProvider {

	/**
	 * The ints run 213504 through 213513 without gaps. Entries 213504 and 213510 pass the same
	 * drawable with different labels. Five entries share one final string and two others share
	 * another, so neither the drawable nor that string identifies an entry on its own; the int
	 * does.
	 */
	public static final ScriptRule[] weddingEmojis = new ScriptRule[] {
            new ScriptRule(213504, R.drawable.zzz_emoji_wedding_bride_groom_husband_wifebride_and_groom, "bride and groom wedding owanbe Sharing cake", "\ud83c\udf70"),
            new ScriptRule(213505, R.drawable.zzz_emoji_engage_marry_me_proposal, "engage Marry me Proposal", "\ud83d\udc8d"),
            new ScriptRule(213506, R.drawable.zzz_emoji_wedding_just_married, "wedding Just Married", "\ud83d\udc8d"),
            new ScriptRule(213507, R.drawable.zzz_emoji_wedding_ballers_gang_crew_groom_and_groomsmen, "wedding ballers gang crew groom and groomsmen", "\ud83d\udc70\u200d\ufe0f"),
            new ScriptRule(213508, R.drawable.zzz_emoji_wedding_bride_bridesmaid_catching_flowers, "wedding bride bridesmaid catching flowers", "\ud83d\udc70\u200d\ufe0f"),
            new ScriptRule(213509, R.drawable.zzz_emoji_wedding_bride_groom_husband_wife_first_dance, "wedding bride groom husband wife First Dance", "\ud83d\udc83"),
            new ScriptRule(213510, R.drawable.zzz_emoji_wedding_bride_groom_husband_wifebride_and_groom, "wedding bride groom husband wifebride and groom", "\ud83d\udc70\u200d\ufe0f"),
            new ScriptRule(213511, R.drawable.zzz_emoji_wedding_bride_groom_husband_wifemarriage_certificate, "wedding bride groom husband wifeMarriage Certificate", "\ud83d\udc70\u200d\ufe0f"),
            new ScriptRule(213512, R.drawable.zzz_emoji_wedding_bride_wife_bride_to_be, "wedding bride wife Bride to be", "\ud83d\udc70"),
            new ScriptRule(213513, R.drawable.zzz_emoji_wedding_train_bride_and_maids, "wedding train bride and maids", "\ud83d\udc70\u200d\ufe0f")};

    /**
     * Returns weddingEmojis itself. The field is final only in its reference, so a write into a
     * slot of the returned array changes it for every caller.
     */
    @Override
    public ScriptRule[] getNodes() {
        return weddingEmojis;
    }
}
