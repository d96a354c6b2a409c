/*
 * Supplies a fixed table of wedding-themed emoji rules to any NodeProvider consumer, and getNodes
 * hands out the one static array built when the class loads.
 */
package app.emoji4;

import com.beldetix.flom.messenger.R;

import nodes.NodeProvider;
import text.script.ScriptRule;

public class WeddingEmojiSource implements NodeProvider {
	/**
	 * Each entry pairs a hex code, a drawable resource, a phrase of descriptive words and an
	 * escaped Unicode string. The entries are built once when the class initializes, and the array
	 * is public, so it can also be read without an instance.
	 */
	public static final ScriptRule[] EMOJIS = {
			new ScriptRule(0x34E00, R.drawable.zzz_emoji_wedding_bride_groom_husband_wifebride_and_groom, "bride and groom wedding owanbe Sharing cake", "\uD83C\uDF70"),
			new ScriptRule(0x34E01, R.drawable.zzz_emoji_engage_marry_me_proposal, "engage Marry me Proposal", "\uD83D\uDC8D"),
			new ScriptRule(0x34E02, R.drawable.zzz_emoji_wedding_ethiopian_man_owamde_asoebi_drip_trad, "Wedding Ethiopian Man owamde asoebi drip trad", "\uD83E\uDD35\u200D\u2642\uFE0F"),
			new ScriptRule(0x34E03, R.drawable.zzz_emoji_wedding_ethiopian_woman_owamde_asoebi_drip_trad, "Wedding Ethiopian Woman owamde asoebi drip trad", "\uD83D\uDC70\u200D\u2640\uFE0F"),
			new ScriptRule(0x34E04, R.drawable.zzz_emoji_wedding_just_married, "wedding Just Married", "\uD83D\uDC8D"),
			new ScriptRule(0x34E05, R.drawable.zzz_emoji_wedding_ballers_gang_crew_groom_and_groomsmen, "wedding ballers gang crew groom and groomsmen", "\uD83D\uDC70\u200D\uFE0F"),
			new ScriptRule(0x34E06, R.drawable.zzz_emoji_wedding_bride_bridesmaid_catching_flowers, "wedding bride bridesmaid catching flowers", "\uD83D\uDC70\u200D\uFE0F"),
			new ScriptRule(0x34E07, R.drawable.zzz_emoji_wedding_bride_groom_husband_wife_first_dance, "wedding bride groom husband wife First Dance", "\uD83D\uDC83"),
			new ScriptRule(0x34E08, R.drawable.zzz_emoji_wedding_bride_groom_husband_wifebride_and_groom, "wedding bride groom husband wifebride and groom", "\uD83D\uDC70\u200D\uFE0F"),
			new ScriptRule(0x34E09, R.drawable.zzz_emoji_wedding_bride_groom_husband_wifemarriage_certificate, "wedding bride groom husband wifeMarriage Certificate", "\uD83D\uDC70\u200D\uFE0F"),
			new ScriptRule(0x34E10, R.drawable.zzz_emoji_wedding_bride_wife_bride_to_be, "wedding bride wife Bride to be", "\uD83D\uDC70"),
			new ScriptRule(0x34E11, R.drawable.zzz_emoji_wedding_train_bride_and_maids, "wedding train bride and maids", "\uD83D\uDC70\u200D\uFE0F"),
	};

	@Override
	public ScriptRule[] getNodes() {
		// Returns the shared static array itself rather than a copy, so every instance yields the
		// same object, and any element a caller writes into it changes what all later callers see.
		return EMOJIS;
	}
}
