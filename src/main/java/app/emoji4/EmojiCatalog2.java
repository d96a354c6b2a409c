/*
 * Assembles one flat array of emoji entries for a NodeProvider: sixty-three entries defined here
 * come first, then the arrays from EmojiCatalog's getEasterEmojis, getWorkerEmojis,
 * getMothersDayEmojis and getMiscEmojis, in that order. buildEmojis builds the array once, during
 * class initialisation, and stores it in the static emojis field. getNodes then hands that same
 * array to every caller. Because construction runs during class initialisation, any exception
 * thrown while building, including one from the EmojiCatalog getters, surfaces as an
 * initialisation error the first time the class is used.
 */
package app.emoji4;

import app.emoji2.EmojiCatalog;

import com.beldetix.flom.messenger.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nodes.NodeProvider;
import text.script.ScriptRule;

/**
 * Serves the combined list through the NodeProvider interface; it keeps no instance state, so
 * every instance returns the same static array.
 */
public class EmojiCatalog2 implements NodeProvider
{
	/**
	 * Filled once during class initialisation; the reference is final but the array elements are
	 * not, so a caller that writes into the array returned by getNodes changes it for all later
	 * callers.
	 */
	public static final ScriptRule[] emojis = buildEmojis();

	/**
	 * Returns a newly allocated array on every call, so calling it directly does not give the
	 * instance held in emojis. The result length is 63 plus the lengths of the four EmojiCatalog
	 * arrays; for example, if those held 10, 5, 8 and 20 entries the result would hold 106, with
	 * the local entries at indexes 0 to 62 and the Easter entries starting at index 63.
	 */
	public static ScriptRule[] buildEmojis()
	{
		// Each entry pairs a numeric id, a drawable resource, a label and a text string. The ids
		// are hexadecimal literals, so 0x18E09 is followed by 0x18E10 and the six values 0x18E0A
		// to 0x18E0F are not used; ids run up to 0x18E62, giving 63 entries. Nothing here checks
		// that ids are distinct, either within this array or against the appended ones, so a new
		// id has to be compared with those by hand.
		ScriptRule[] templates =
		{
			new ScriptRule( 0x18E00, R.drawable.zzz_emoji_christmas_cake_1, "Christmas Cake", "\uD83C\uDF82" ), new ScriptRule( 0x18E01, R.drawable.zzz_emoji_christmas_chicken__chicken_upside_down, "christmas chicken Chicken Upside Down", "\uD83D\uDC14" ), new ScriptRule( 0x18E02, R.drawable.zzz_emoji_christmas_chicken_lool_lollaughing, "christmas Chicken lool lolLaughing", "\uD83D\uDC14" ), new ScriptRule( 0x18E03, R.drawable.zzz_emoji_christmas_chicken_sighing, "christmas Chicken Sighing", "\uD83D\uDC14" ), new ScriptRule( 0x18E04, R.drawable.zzz_emoji_christmas_chicken_smile_beaming, "christmas Chicken smile Beaming", "\uD83D\uDC14" ), new ScriptRule( 0x18E05, R.drawable.zzz_emoji_christmas_chicken_crismas, "Christmas chicken crismas", "\uD83D\uDC14" ), new ScriptRule( 0x18E06, R.drawable.zzz_emoji_christmas__angry_the_grinch_fume, "christmas angry The Grinch Fume", "\uD83D\uDE20" ), new ScriptRule( 0x18E07, R.drawable.zzz_emoji_christmas__chrsitmas_lights, "christmas Chrsitmas Lights", "\uD83E\uDD36" ), new ScriptRule( 0x18E08, R.drawable.zzz_emoji_christmas__gift_present_christmas_shopping, "christmas gift present Christmas Shopping", "\uD83C\uDF81" ), new ScriptRule( 0x18E09, R.drawable.zzz_emoji_christmas__sick_the_grinch_pouting, "christmas sick The Grinch Pouting", "\uD83E\uDD22" ), new ScriptRule( 0x18E10, R.drawable.zzz_emoji_christmas_cool_grinch, "christmas Cool Grinch", "\uD83D\uDE0E" ), new ScriptRule( 0x18E11, R.drawable.zzz_emoji_christmas_deer_xmas_merry_christmas_christmas_bells_copy, "christmas deer xmas merry christmas Christmas Bells copy", "\uD83E\uDD8C" ), new ScriptRule( 0x18E12, R.drawable.zzz_emoji_christmas_evil_smailthe_grinch, "christmas evil smail The Grinch", "\uD83D\uDE08" ), new ScriptRule( 0x18E13, R.drawable.zzz_emoji_christmas_fada_christmas_father_xmas_merry_christmas_santa_merry_christmas, "christmas fada christmas father xmas merry christmas Santa Merry Christmas", "\uD83C\uDF85" ), new ScriptRule( 0x18E14, R.drawable.zzz_emoji_christmas_fada_christmas_father_xmas_merry_christmas_santa_sigh, "christmas fada christmas father xmas merry christmas Santa Sigh", "\uD83C\uDF85" ), new ScriptRule( 0x18E15, R.drawable.zzz_emoji_christmas_merry_christmas_naughty_list_xmas_lol_loool_beaming_elf, "christmas merry christmas naughty list xmas lol loool Beaming Elf", "\uD83E\uDDDD\u200D\u2640\uFE0F" ), new ScriptRule( 0x18E16, R.drawable.zzz_emoji_christmas_naughty_list_waka_xmas_elf, "christmas_naughty list_Waka_xmas_Elf", "\uD83E\uDDDD\u200D\u2640\uFE0F" ), new ScriptRule( 0x18E17, R.drawable.zzz_emoji_christmas_naughty_list_xmas_fans_stan_merry_cristmas_star_stuck_elf, "christmas naughty list xmas fans stan_merry cristmas_Star Stuck Elf", "\uD83E\uDDDD\u200D\u2640\uFE0F" ), new ScriptRule( 0x18E18, R.drawable.zzz_emoji_christmas_naughty_list_xmas_hmm_nawa_smh_sad_elf, "christmas naughty list xmas hmm_nawa smh Sad Elf", "\uD83E\uDDDD\u200D\u2640\uFE0F" ), new ScriptRule( 0x18E19, R.drawable.zzz_emoji_christmas_naughty_list_xmas_mad_vex_angry_elf, "christmas naughty list xmas mad vex Angry Elf", "\uD83E\uDDDD\u200D\u2640\uFE0F" ), new ScriptRule( 0x18E20, R.drawable.zzz_emoji_christmas_naughty_list_xmas_merry_christmas_elf, "christmas naughty list xmas Merry christmas elf", "\uD83E\uDDDD\u200D\u2640\uFE0F" ), new ScriptRule( 0x18E21, R.drawable.zzz_emoji_christmas_naughty_list_xmas_merry_christmas__elf_tongue_out, "christmas naughty list xmas merry christmas Elf Tongue Out", "\uD83E\uDDDD\u200D\u2640\uFE0F" ), new ScriptRule( 0x18E22, R.drawable.zzz_emoji_christmas_naughty_list_xmas_merry_christmas__santa_cute, "christmas naughty list xmas merry christmas  Santa Cute", "\uD83C\uDF85" ), new ScriptRule( 0x18E23, R.drawable.zzz_emoji_christmas_naughty_list_xmas_merry_christmas_cool_elf, "christmas naughty list xmas merry christmas Cool Elf", "\uD83D\uDE0E" ), new ScriptRule( 0x18E24, R.drawable.zzz_emoji_christmas_naughty_list_xmas_merry_christmas_elf_wink, "christmas naughty list xmas merry christmas Elf Wink", "\uD83D\uDE09" ), new ScriptRule( 0x18E25, R.drawable.zzz_emoji_christmas_naughty_list_xmas_merry_christmas_sighing_elf, "christmas naughty list xmas merry christmas Sighing Elf", "\uD83D\uDE2E\u200D\uD83D\uDCA8" ), new ScriptRule( 0x18E26, R.drawable.zzz_emoji_christmas_smiling_elf, "christmas Smiling Elf", "\uD83D\uDE00" ), new ScriptRule( 0x18E27, R.drawable.zzz_emoji_christmas_snowflake, "christmas Snowflake", "\u2744\uFE0F" ), new ScriptRule( 0x18E28, R.drawable.zzz_emoji_christmas_snowman_artboard, "christmas snowman Artboard", "\u2603\uFE0F" ), new ScriptRule( 0x18E29, R.drawable.zzz_emoji_christmas_xmas_merry_christmas_christmas_wreith, "christmas xmas merry christmas Christmas Wreith", "\uD83C\uDF84" ), new ScriptRule( 0x18E30, R.drawable.zzz_emoji_cool_christmas, "Cool Christmas", "\uD83D\uDE0E" ), new ScriptRule( 0x18E31, R.drawable.zzz_emoji_cute_christmas, "Cute CHristmas", "\u263A\uFE0F" ), new ScriptRule( 0x18E32, R.drawable.zzz_emoji_fan_stan_star_struck_christmas, "fan stan Star Struck Christmas", "\uD83E\uDD29" ), new ScriptRule( 0x18E33, R.drawable.zzz_emoji_giveaway_sales_black_friday, "giveaway sales Black Friday", "\uD83C\uDF81" ), new ScriptRule( 0x18E34, R.drawable.zzz_emoji_grining_christmas, "Grining CHristmas", "\uD83D\uDE04" ), new ScriptRule( 0x18E35, R.drawable.zzz_emoji_grinning_with_sweat, "Grinning with Sweat", "\uD83D\uDE05" ), new ScriptRule( 0x18E36, R.drawable.zzz_emoji_jingle_bell_christmas_xmas_merry_christmas_christmas_bells, "jingle bell christmas xmas merry christmas Christmas Bells", "\uD83D\uDD14" ), new ScriptRule( 0x18E37, R.drawable.zzz_emoji_lol_smilebeaming_chritmas, "lol smilebeaming Chritmas", "\uD83D\uDE01" ), new ScriptRule( 0x18E38, R.drawable.zzz_emoji_love_luv_heart_eyes_christmas, "love luv Heart Eyes Christmas",	"\uD83D\uDE0D" ), new ScriptRule( 0x18E39, R.drawable.zzz_emoji_lwkmd_lmao_lol_laughing_christmas_hat, "lwkmd lmao lol Laughing Christmas Hat",	"\uD83D\uDE02" ), new ScriptRule( 0x18E40, R.drawable.zzz_emoji_merry_christmas_eggs, "Merry Christmas Eggs",	"\uD83C\uDF84" ), new ScriptRule( 0x18E41, R.drawable.zzz_emoji_santa_christmas_xmas_fada_crismas_father_cool_santa, "santa christmas xmas fada crismas father Cool Santa", "\uD83D\uDE0E" ), new ScriptRule( 0x18E42, R.drawable.zzz_emoji_santa_christmas_xmas_fada_crismas_father_lol_smile_santa, "santa christmas xmas fada crismas father lol smile Santa", "\uD83E\uDD78" ), new ScriptRule( 0x18E43, R.drawable.zzz_emoji_santa_christmas_xmas_fada_crismas_father_santa_hug, "santa christmas xmas fada crismas father Santa Hug", "\uD83E\uDD17" ), new ScriptRule( 0x18E44, R.drawable.zzz_emoji_santa_christmas_xmas_fada_crismas_father_santa_laughing, "santa christmas xmas fada crismas father Santa Laughing", "\uD83D\uDE06" ), new ScriptRule( 0x18E45, R.drawable.zzz_emoji_santa_christmas_xmas_fada_crismas_father_santa_love, "santa christmas xmas fada crismas father Santa love", "\uD83E\uDD70" ), new ScriptRule( 0x18E46, R.drawable.zzz_emoji_santa_christmas_xmas_fada_crismas_father_santa_present, "santa christmas xmas fada crismas father Santa Present", "\uD83C\uDF81" ), new ScriptRule( 0x18E47, R.drawable.zzz_emoji_santa_christmas_xmas_fada_crismas_father_sleeping_santa, "santa christmas xmas fada crismas father Sleeping Santa", "\uD83D\uDE34" ), new ScriptRule( 0x18E48, R.drawable.zzz_emoji_santa_christmas_xmas_fada_crismas_father_star_santa, "santa christmas xmas fada crismas father Star Santa", "\uD83E\uDD29" ), new ScriptRule( 0x18E49, R.drawable.zzz_emoji_santa_christmas_xmas_fada_crismas_father_sush_santa, "santa christmas xmas fada crismas father Sush Santa", "\uD83E\uDD2B" ), new ScriptRule( 0x18E50, R.drawable.zzz_emoji_sigh_chicken_christmas, "sigh Chicken Christmas", "\uD83D\uDC14" ), new ScriptRule( 0x18E51, R.drawable.zzz_emoji_sleeping_christmas_hat, "Sleeping Christmas Hat", "\uD83D\uDE34" ), new ScriptRule( 0x18E52, R.drawable.zzz_emoji_smiling_christmas_hat, "SMiling Christmas Hat",	"\uD83D\uDE0A" ), new ScriptRule( 0x18E53, R.drawable.zzz_emoji_sush_christmas, "Sush Christmas", "\uD83E\uDD2B" ), new ScriptRule( 0x18E54, R.drawable.zzz_emoji_the_grinch__christmas_sigh, "The Grinch  christmas Sigh", "\uD83D\uDE2E\u200D\uD83D\uDCA8" ), new ScriptRule( 0x18E55, R.drawable.zzz_emoji_wink_christmas, "Wink Christmas", "\uD83D\uDE09" ), new ScriptRule( 0x18E56, R.drawable.zzz_emoji_xmas_presents_gift__fada_christmas_father_crismas_3, "XMas presents gift  fada christmas father crismas.3", "\uD83C\uDF81" ), new ScriptRule( 0x18E57, R.drawable.zzz_emoji_xmas_santa_01_fada_christmas_father_crismas, "XMas santa fada christmas father crismas", "\uD83C\uDF85" ), new ScriptRule( 0x18E58, R.drawable.zzz_emoji_xmas_tree_fada_christmas_father_crismas, "XMas Tree fada christmas father crismas", "\uD83C\uDF84" ), new ScriptRule( 0x18E59, R.drawable.zzz_emoji_calabash_happy_new_year, "Calabash Happy New Year", "\uD83C\uDF89" ), new ScriptRule( 0x18E60, R.drawable.zzz_emoji_friends_happy_new_year, "Friends Happy NEw Year", "\uD83C\uDF89" ), new ScriptRule( 0x18E61, R.drawable.zzz_emoji_kiss_lovers_happy_new_year, "kiss Lovers Happy New Year", "\uD83D\uDE18" ), new ScriptRule( 0x18E62, R.drawable.zzz_emoji_party_happy_new_year, "Party Happy New Year", "\uD83E\uDD73" )
		};

		// Copying into an ArrayList is required because the list from Arrays.asList is fixed-size,
		// and the addAll calls below would throw UnsupportedOperationException on it.
		List<ScriptRule> emojisList = new ArrayList<>( Arrays.asList( templates ) );
		// Appended entries keep their own order and follow the local ones, and duplicates are kept
		// as they are. If a getter returned null, Arrays.asList would throw a
		// NullPointerException, which during class initialisation becomes an
		// ExceptionInInitializerError.
		emojisList.addAll( Arrays.asList( EmojiCatalog.getEasterEmojis() ) );
		emojisList.addAll( Arrays.asList( EmojiCatalog.getWorkerEmojis() ) );
		emojisList.addAll( Arrays.asList( EmojiCatalog.getMothersDayEmojis() ) );
		// The order of these four calls fixes the order of the final array, so reordering them
		// changes the index of every appended entry.
		emojisList.addAll( Arrays.asList( EmojiCatalog.getMiscEmojis() ) );

		// Sizing the target exactly means toArray fills this array in place rather than allocating
		// another, which is why its return value can be ignored.
		ScriptRule[] finalList = new ScriptRule[ emojisList.size() ];
		emojisList.toArray( finalList );

		return finalList;
	}

	/**
	 * Returns the shared static array without copying, so callers see the same instance on every
	 * call.
	 */
	@Override
	public ScriptRule[] getNodes()
	{
		// No copy is made, so there is no per-call allocation; the array length is fixed once
		// class initialisation finishes.
		return emojis;
	}
}
