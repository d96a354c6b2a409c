/*
 * Builds one flat array of ScriptRule entries and hands it out through the NodeProvider interface.
 * Each entry ties together an int, a drawable resource, a string of search words and a Unicode
 * emoji string. The static method buildEmojis puts the array together from two inline groups, with
 * three groups from EmojiCatalog spliced between them. The static field EMOJIS runs it once when
 * the class is initialised, and getNodes returns that one stored array on every call, so all
 * callers share it. Because building happens during static initialisation, any failure in it
 * surfaces on first use of the class rather than at a call to getNodes.
 */
package app.emoji;

import app.emoji2.EmojiCatalog;
import nodes.NodeProvider;
import text.script.ScriptRule;

import com.beldetix.flom.messenger.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Implements NodeProvider only through getNodes and holds no instance state, so every instance
 * returns the same static array and creating more instances builds nothing new.
 */
public class EmojiCatalog2 implements NodeProvider {

	
	/**
	 * Allocates a new array and new ScriptRule objects on each call, so a direct call yields
	 * entries equal in content to EMOJIS but not the same objects; within this class only the
	 * initialiser of EMOJIS calls it. Result order is fixed by the steps below: the first inline
	 * group, then the arrays from getEasterEmojis, getWorkerEmojis and getMothersDayEmojis in that
	 * order, then the second inline group. Nothing is sorted or deduplicated, so an entry present
	 * in two groups would appear twice.
	 */
	public static ScriptRule[] buildEmojis() {
		ScriptRule[] emojisOne =  new ScriptRule[] {
			new ScriptRule(105984, R.drawable.zzz_emoji_christmas_cake_1, "Christmas Cake", "\ud83c\udf82"),
			new ScriptRule(105985, R.drawable.zzz_emoji_christmas_chicken__chicken_upside_down, "christmas chicken Chicken Upside Down", "\ud83d\udc14"),
			new ScriptRule(105986, R.drawable.zzz_emoji_christmas_chicken_lool_lollaughing, "christmas Chicken lool lolLaughing", "\ud83d\udc14"),
			new ScriptRule(105987, R.drawable.zzz_emoji_christmas_chicken_sighing, "christmas Chicken Sighing", "\ud83d\udc14"),
			new ScriptRule(105988, R.drawable.zzz_emoji_christmas_chicken_smile_beaming, "christmas Chicken smile Beaming", "\ud83d\udc14"),
			new ScriptRule(105989, R.drawable.zzz_emoji_christmas_chicken_crismas, "Christmas chicken crismas", "\ud83d\udc14"),
			new ScriptRule(105990, R.drawable.zzz_emoji_christmas__angry_the_grinch_fume, "christmas angry The Grinch Fume gatvol", "\ud83d\ude20"),
			new ScriptRule(105991, R.drawable.zzz_emoji_christmas__chrsitmas_lights, "christmas Chrsitmas Lights", "\ud83e\udd36"),
			new ScriptRule(105992, R.drawable.zzz_emoji_christmas__gift_present_christmas_shopping, "christmas gift present Christmas Shopping", "\ud83c\udf81"),
			new ScriptRule(105993, R.drawable.zzz_emoji_christmas__sick_the_grinch_pouting, "christmas sick The Grinch Pouting", "\ud83e\udd22"),
			new ScriptRule(106000, R.drawable.zzz_emoji_christmas_cool_grinch, "christmas Cool Grinch kwaai", "\ud83d\ude0e"),
			new ScriptRule(106001, R.drawable.zzz_emoji_christmas_deer_xmas_merry_christmas_christmas_bells_copy, "christmas deer xmas merry christmas Christmas Bells copy", "\ud83e\udd8c"),
			new ScriptRule(106002, R.drawable.zzz_emoji_christmas_evil_smailthe_grinch, "christmas evil smail The Grinch", "\ud83d\ude08"),
			new ScriptRule(106003, R.drawable.zzz_emoji_christmas_fada_christmas_father_xmas_merry_christmas_santa_merry_christmas, "christmas fada christmas father xmas merry christmas Santa Merry Christmas", "\ud83c\udf85"),
			new ScriptRule(106004, R.drawable.zzz_emoji_christmas_fada_christmas_father_xmas_merry_christmas_santa_sigh, "christmas fada christmas father xmas merry christmas Santa Sigh", "\ud83c\udf85"),
			new ScriptRule(106005, R.drawable.zzz_emoji_christmas_merry_christmas_naughty_list_xmas_lol_loool_beaming_elf, "christmas merry christmas naughty list xmas lol loool Beaming Elf holskeurend", "\ud83e\udddd\u200d\u2640\ufe0f"),
			new ScriptRule(106006, R.drawable.zzz_emoji_christmas_naughty_list_waka_xmas_elf, "christmas_naughty list_Waka_xmas_Elf", "\ud83e\udddd\u200d\u2640\ufe0f"),
			new ScriptRule(106007, R.drawable.zzz_emoji_christmas_naughty_list_xmas_fans_stan_merry_cristmas_star_stuck_elf, "christmas naughty list xmas fans stan_merry cristmas_Star Stuck Elf", "\ud83e\udddd\u200d\u2640\ufe0f"),
			new ScriptRule(106008, R.drawable.zzz_emoji_christmas_naughty_list_xmas_hmm_nawa_smh_sad_elf, "christmas naughty list xmas hmm_nawa smh Sad Elf", "\ud83e\udddd\u200d\u2640\ufe0f"),
			new ScriptRule(106009, R.drawable.zzz_emoji_christmas_naughty_list_xmas_mad_vex_angry_elf, "christmas naughty list xmas mad vex Angry Elf", "\ud83e\udddd\u200d\u2640\ufe0f"),
			new ScriptRule(106016, R.drawable.zzz_emoji_christmas_naughty_list_xmas_merry_christmas_elf, "christmas naughty list xmas Merry christmas elf", "\ud83e\udddd\u200d\u2640\ufe0f"),
			new ScriptRule(106017, R.drawable.zzz_emoji_christmas_naughty_list_xmas_merry_christmas__elf_tongue_out, "christmas naughty list xmas_merry christmas Elf Tongue Out chop jop", "\ud83e\udddd\u200d\u2640\ufe0f"),
			new ScriptRule(106018, R.drawable.zzz_emoji_christmas_naughty_list_xmas_merry_christmas__santa_cute, "christmas naughty list xmas merry christmas  Santa Cute", "\ud83c\udf85"),
			new ScriptRule(106019, R.drawable.zzz_emoji_christmas_naughty_list_xmas_merry_christmas_cool_elf, "christmas naughty list xmas merry christmas Cool Elf kwaai", "\ud83d\ude0e"),
			new ScriptRule(106020, R.drawable.zzz_emoji_christmas_naughty_list_xmas_merry_christmas_elf_wink, "christmas naughty list xmas merry christmas Elf Wink", "\ud83d\ude09"),
			new ScriptRule(106021, R.drawable.zzz_emoji_christmas_naughty_list_xmas_merry_christmas_sighing_elf, "christmas naughty list xmas merry christmas Sighing Elf", "\ud83d\ude2e\u200d\ud83d\udca8"),
			new ScriptRule(106022, R.drawable.zzz_emoji_christmas_smiling_elf, "christmas Smiling Elf", "\ud83d\ude00"),
			new ScriptRule(106023, R.drawable.zzz_emoji_christmas_snowflake, "christmas Snowflake", "\u2744\ufe0f"),
			new ScriptRule(106024, R.drawable.zzz_emoji_christmas_snowman_artboard, "christmas snowman Artboard", "\u2603\ufe0f"),
			new ScriptRule(106025, R.drawable.zzz_emoji_christmas_xmas_merry_christmas_christmas_wreith, "christmas xmas merry christmas Christmas Wreith", "\ud83c\udf84"),
			new ScriptRule(106032, R.drawable.zzz_emoji_cool_christmas, "Cool Christmas kwaai", "\ud83d\ude0e"),
			new ScriptRule(106033, R.drawable.zzz_emoji_cute_christmas, "Cute CHristmas", "\u263a\ufe0f"),
			new ScriptRule(106034, R.drawable.zzz_emoji_fan_stan_star_struck_christmas, "fan stan Star Struck Christmas", "\ud83e\udd29"),
			new ScriptRule(106035, R.drawable.zzz_emoji_giveaway_sales_black_friday, "giveaway sales Black Friday", "\ud83c\udf81"),
			new ScriptRule(106036, R.drawable.zzz_emoji_grining_christmas, "Grining CHristmas", "\ud83d\ude04"),
			new ScriptRule(106037, R.drawable.zzz_emoji_grinning_with_sweat, "Grinning with Sweat", "\ud83d\ude05"),
			new ScriptRule(106038, R.drawable.zzz_emoji_jingle_bell_christmas_xmas_merry_christmas_christmas_bells, "jingle bell christmas xmas merry christmas Christmas Bells", "\ud83d\udd14"),
			new ScriptRule(106083, R.drawable.zzz_emoji_jippo_guts_christmas__sick_the_grinch_pouting, "jippo guts christmas sick The Grinch Pouting", "\ud83e\udd22"),
			new ScriptRule(106039, R.drawable.zzz_emoji_lol_smilebeaming_chritmas, "lol smilebeaming Chritmas", "\ud83d\ude01"),
			new ScriptRule(106040, R.drawable.zzz_emoji_love_luv_heart_eyes_christmas, "love luv Heart Eyes Christmas", "\ud83d\ude0d"),
			new ScriptRule(106041, R.drawable.zzz_emoji_lwkmd_lmao_lol_laughing_christmas_hat, "lwkmd lmao lol Laughing Christmas Hat holskeurend", "\ud83d\ude02"),
			new ScriptRule(106048, R.drawable.zzz_emoji_merry_christmas_eggs, "Merry Christmas Eggs", "\ud83c\udf84"),
			new ScriptRule(106049, R.drawable.zzz_emoji_santa_christmas_xmas_fada_crismas_father_cool_santa, "santa christmas xmas fada crismas father Cool Santa kwaai", "\ud83d\ude0e"),
			new ScriptRule(106050, R.drawable.zzz_emoji_santa_christmas_xmas_fada_crismas_father_lol_smile_santa, "santa christmas xmas fada crismas father lol smile Santa", "\ud83e\udd78"),
			new ScriptRule(106051, R.drawable.zzz_emoji_santa_christmas_xmas_fada_crismas_father_santa_hug, 
					"santa christmas xmas fada crismas father Santa HugHugging" + 
							" aweh awe come here lekker howzit druk drukkie", "\ud83e\udd17"),
			new ScriptRule(106052, R.drawable.zzz_emoji_santa_christmas_xmas_fada_crismas_father_santa_laughing, "santa christmas xmas fada crismas father Santa Laughing laf lag", "\ud83d\ude06"),
			new ScriptRule(106053, R.drawable.zzz_emoji_santa_christmas_xmas_fada_crismas_father_santa_love, "santa christmas xmas fada crismas father Santa love", "\ud83e\udd70"),
			new ScriptRule(106054, R.drawable.zzz_emoji_santa_christmas_xmas_fada_crismas_father_santa_present, "santa christmas xmas fada crismas father Santa Present", "\ud83c\udf81"),
			new ScriptRule(106055, R.drawable.zzz_emoji_santa_christmas_xmas_fada_crismas_father_sleeping_santa, "santa christmas xmas fada crismas father Sleeping Santadoss, dorse, dossing", "\ud83d\ude34"),
			new ScriptRule(106056, R.drawable.zzz_emoji_santa_christmas_xmas_fada_crismas_father_star_santa, "santa christmas xmas fada crismas father Star Santa", "\ud83e\udd29"),
			new ScriptRule(106057, R.drawable.zzz_emoji_santa_christmas_xmas_fada_crismas_father_sush_santa, "santa christmas xmas fada crismas father Sush Santa", "\ud83e\udd2b"),
			new ScriptRule(106064, R.drawable.zzz_emoji_sigh_chicken_christmas, "sigh Chicken Christmas", "\ud83d\udc14"),
			new ScriptRule(106065, R.drawable.zzz_emoji_sleeping_christmas_hat, "Sleeping Christmas Hat", "\ud83d\ude34"),
			new ScriptRule(106066, R.drawable.zzz_emoji_smiling_christmas_hat, "SMiling Christmas Hat", "\ud83d\ude0a"),
			new ScriptRule(106067, R.drawable.zzz_emoji_sush_christmas, "Sush Christmas", "\ud83e\udd2b"),
			new ScriptRule(106068, R.drawable.zzz_emoji_the_grinch__christmas_sigh, "The Grinch  christmas Sigh", "\ud83d\ude2e\u200d\ud83d\udca8"),
			new ScriptRule(106069, R.drawable.zzz_emoji_wink_christmas, "Wink Christmas", "\ud83d\ude09"),
			new ScriptRule(106070, R.drawable.zzz_emoji_xmas_presents_gift__fada_christmas_father_crismas_3, "XMas presents gift  fada christmas father crismas.3", "\ud83c\udf81"),
			new ScriptRule(106071, R.drawable.zzz_emoji_xmas_santa_01_fada_christmas_father_crismas, "XMas santa fada christmas father crismas", "\ud83c\udf85"),
			new ScriptRule(106072, R.drawable.zzz_emoji_xmas_tree_fada_christmas_father_crismas, "XMas Tree fada christmas father crismas", "\ud83c\udf84"),
			new ScriptRule(106073, R.drawable.zzz_emoji_calabash_happy_new_year, "Calabash Happy New Year", "\ud83c\udf89"),
			new ScriptRule(106080, R.drawable.zzz_emoji_friends_happy_new_year, "Friends Happy NEw Year", "\ud83c\udf89"),
			new ScriptRule(106081, R.drawable.zzz_emoji_kiss_lovers_happy_new_year, "kiss Lovers Happy New Year", "\ud83d\ude18"),
			new ScriptRule(106082, R.drawable.zzz_emoji_party_happy_new_year, "Party Happy New Year", "\ud83e\udd73"),
		};

		// Copies into an ArrayList because Arrays.asList returns a fixed-size view backed by the
		// array; calling addAll on that view directly would throw UnsupportedOperationException.
		List<ScriptRule> emojis = new ArrayList<ScriptRule>(Arrays.asList(emojisOne));
		// Each getter's array is wrapped and appended in full. If a getter returned null,
		// Arrays.asList would throw NullPointerException, and because this runs inside the
		// initialiser of EMOJIS, that would surface as ExceptionInInitializerError on first use of
		// the class.
		emojis.addAll(Arrays.asList(EmojiCatalog.getEasterEmojis()));
		// Appended after the previous group, so reordering these three lines shifts the position
		// of every later entry in the result.
		emojis.addAll(Arrays.asList(EmojiCatalog.getWorkerEmojis()));
		// Last of the three external groups; entries of the second inline group follow directly
		// after its final element.
		emojis.addAll(Arrays.asList(EmojiCatalog.getMothersDayEmojis()));
		
		// Second inline group, with the same four-argument shape as the first. Its ints rise from
		// 106084 but skip ranges (106105 jumps to 106112, 106137 to 106144), so an entry's int
		// never equals its array index. Two entries also carry the identical word string "Bad
		// Smell eww" and differ only by drawable and int.
		ScriptRule[] emojisTwo = new ScriptRule[] {
			new ScriptRule(106084, R.drawable.zzz_emoji_angry_female_upset_mad, "Angry Female upset mad gatvol mal", "\ud83d\ude20"),
			new ScriptRule(106085, R.drawable.zzz_emoji_angry_male_upset_mad, "Angry Male upset mad gatvol mal", "\ud83d\ude20"),
			new ScriptRule(106086, R.drawable.zzz_emoji_awoof_female_shopping, "awoof Female Shopping", "\ud83d\udecd\ufe0f"),
			new ScriptRule(106087, R.drawable.zzz_emoji_awoof_male_shopping, "awoof Male Shopping", "\ud83d\udecd\ufe0f"),
			new ScriptRule(106088, R.drawable.zzz_emoji_aww_female_cute, "aww Female Cute", "\ud83d\ude0a"),
			new ScriptRule(106089, R.drawable.zzz_emoji_aww_male_cute, "aww Male Cute", "\ud83d\ude0a"),
			new ScriptRule(106096, R.drawable.zzz_emoji_awwof_shopping_male_sale, "awwof shopping Male Sale", "\ud83d\udecd\ufe0f"),
			new ScriptRule(106097, R.drawable.zzz_emoji_bad_smell_eww_2, "Bad Smell eww", "\ud83e\udd22"),
			new ScriptRule(106098, R.drawable.zzz_emoji_bad_smell_eww, "Bad Smell eww", "\ud83e\udd22"),
			new ScriptRule(106099, R.drawable.zzz_emoji_beaming_male_lol_funny, "Beaming Male lol funny", "\ud83d\ude01"),
			new ScriptRule(106100, R.drawable.zzz_emoji_cool_female, "Cool Female kwaai", "\ud83d\ude0e"),
			new ScriptRule(106101, R.drawable.zzz_emoji_fan_stan_star_eye_female, "fan stan Star Eye Female trippin excited.", "\ud83e\udd29"),
			new ScriptRule(106102, R.drawable.zzz_emoji_fan_stan_male_star, "fan stan Male Star trippin excited.", "\ud83e\udd29"),
			new ScriptRule(106103, R.drawable.zzz_emoji_female_hug, "female Hugging aweh awe come here lekker howzit druk drukkie", "\ud83e\udd17"),
			new ScriptRule(106104, R.drawable.zzz_emoji_female_praying, "Female Praying", "\ud83e\uddce\u200d\u2640\ufe0f"),
			new ScriptRule(106105, R.drawable.zzz_emoji_happy_male_smiling, "happy Male Smiling", "\ud83d\ude00"),
			new ScriptRule(106112, R.drawable.zzz_emoji_hungry__food_female_food_tray, "hungry  food feMale Food Tray", "\ud83c\udf5b"),
			new ScriptRule(106113, R.drawable.zzz_emoji_hungry__food_male_food_tray, "hungry  food Male Food Tray", "\ud83c\udf5b"),
			new ScriptRule(106114, R.drawable.zzz_emoji_lol_happy_female_beaming, "lol happy Female Beaming holskeurend laf lag", "\ud83d\ude01"),
			new ScriptRule(106115, R.drawable.zzz_emoji_lol_happy_female_laughing, "lol happy female Laughing holskeurend laf lag", "\ud83d\ude06"),
			new ScriptRule(106116, R.drawable.zzz_emoji_love_female_heart_eye, "love Female Heart Eye", "\ud83d\ude0d"),
			new ScriptRule(106117, R.drawable.zzz_emoji_male_hug, "male Hugging aweh awe come here lekker howzit druk drukkie", "\ud83e\udd17"),
			new ScriptRule(106118, R.drawable.zzz_emoji_male_love, "Male Love", "\ud83e\udd17"),
			new ScriptRule(106119, R.drawable.zzz_emoji_male_praying, "male Praying", "\ud83e\uddce\u200d\u2642\ufe0f"),
			new ScriptRule(106120, R.drawable.zzz_emoji_male_ramadan_cool, "Male ramadan Cool kwaai", "\ud83d\ude0e"),
			new ScriptRule(106121, R.drawable.zzz_emoji_meat_ram, "meat Ram", "\ud83d\udc11"),
			new ScriptRule(106128, R.drawable.zzz_emoji_no_not_funny_expressionless, "no not funny Expressionless flou", "\ud83d\ude10"),
			new ScriptRule(106129, R.drawable.zzz_emoji_no_really_not_funny_emotionless, "no really not funny Emotionless flou", "\ud83d\ude10"),
			new ScriptRule(106130, R.drawable.zzz_emoji_present_holding_gift, "present Holding Gift", "\ud83c\udf81"),
			new ScriptRule(106131, R.drawable.zzz_emoji_ramadan_moon_and_star, "ramadan Moon and Star", "\ud83c\udf19"),
			new ScriptRule(106132, R.drawable.zzz_emoji_shh_quiet_female_sush, "shh quiet Female Sush", "\ud83e\udd2b"),
			new ScriptRule(106133, R.drawable.zzz_emoji_shh_quiet_male_sush, "shh quiet Male Sush", "\ud83e\udd2b"),
			new ScriptRule(106134, R.drawable.zzz_emoji_shopping_big_sale_awwof, "shopping Big Sale awwof", "\ud83d\udecd\ufe0f"),
			new ScriptRule(106135, R.drawable.zzz_emoji_sick_covid_male, "sick Covid Male", "\ud83e\udd22"),
			new ScriptRule(106136, R.drawable.zzz_emoji_sick_female_covid, "sick Female Covid", "\ud83e\udd22"),
			new ScriptRule(106137, R.drawable.zzz_emoji_smile_happy_female_ramadan_emoji, "smile happy female ramadan emoji", "\ud83d\ude00"),
			new ScriptRule(106144, R.drawable.zzz_emoji_smile_happy_male_ramadan_emoji, "smile happy Male ramadan emoji", "\ud83d\ude00"),
			new ScriptRule(106145, R.drawable.zzz_emoji_tired_wierd_sad_female_chelou, "tired wierd Sad Female gin en gaap", "\ud83d\ude1e"),
			new ScriptRule(106146, R.drawable.zzz_emoji_tired_male_sleeping, "tired Male Sleepingdoss, dorse, dossing gin en gaap", "\ud83d\ude34"),
			new ScriptRule(106147, R.drawable.zzz_emoji_tired_sleeping, "tired Sleepingdoss, dorse, dossi gin en gaap", "\ud83d\ude34"),
			new ScriptRule(106148, R.drawable.zzz_emoji_wierd_tired_sad_male_chelou, "wierd tired Sad Male gin en gaap", "\ud83d\ude1e"),
		};
		// Appended last, so these entries take the final positions of the result, after everything
		// taken from EmojiCatalog.
		emojis.addAll(Arrays.asList(emojisTwo));
		
		// Sizing the array to exactly emojis.size() makes toArray fill this array in place rather
		// than allocate a new one. With even one slot too few, toArray would return a different
		// array and this method would return one holding only nulls.
		ScriptRule[] array = new ScriptRule[emojis.size()];
		// The return value is ignored, which works only because the array above has exactly the
		// list's size.
		emojis.toArray(array);
		return array;
	}

	/**
	 * Required by NodeProvider; reads the static field, so it does no building of its own.
	 */
	@Override
	public ScriptRule[] getNodes() {
		// Returns the shared static array itself, not a copy, so an element a caller overwrites is
		// seen by every later caller of getNodes on any instance.
		return EMOJIS;
	}
	
	/**
	 * Set once, during class initialisation, by running buildEmojis. It is the only static field,
	 * so no other static initialiser in this class depends on its order. The final modifier blocks
	 * reassignment of the field, but the array's elements remain writable.
	 */
	public static final ScriptRule[] EMOJIS = buildEmojis();

	
}
