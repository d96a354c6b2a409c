/*
 * Provides a fixed table of thirty-five fruit and food emoji entries through the NodeProvider
 * interface. The table is a static array created at class initialisation, and getNodes returns it
 * directly, with no other shared state and no required call order.
 */
package app.emoji4;

import com.beldetix.flom.messenger.R;

import nodes.NodeProvider;
import text.script.ScriptRule;

/**
 * Holds no instance fields, so all instances return the same table.
 */
public class FruitEmojis implements NodeProvider
{
	/**
	 * Ids run from 0x20E00 to 0x20E34 as hexadecimal literals, so 0x20E09 is followed by 0x20E10
	 * and 0x20E0A to 0x20E0F are unused, giving 35 entries. Several entries share the same text
	 * string, so that string alone does not identify an entry. The id does, since no id is
	 * repeated in this array.
	 */
	public static final ScriptRule[] emojis =
	{
		new ScriptRule( 0x20E00, R.drawable.zzz_emoji_agbalumo, "Agbalumo", "\uD83C\uDF51" ), new ScriptRule( 0x20E01, R.drawable.zzz_emoji_banana, "Banana", "\uD83C\uDF4C" ), new ScriptRule( 0x20E02, R.drawable.zzz_emoji_coconut, "Coconut",	"\uD83E\uDD65" ), new ScriptRule( 0x20E03, R.drawable.zzz_emoji_fruits_african_peach, "Fruits African Peach",	"\uD83C\uDF51" ), new ScriptRule( 0x20E04, R.drawable.zzz_emoji_fruits_african_walnut, "Fruits African Walnut",	"\uD83C\uDF30" ), new ScriptRule( 0x20E05, R.drawable.zzz_emoji_fruits_apple, "Fruits Apple", "\uD83C\uDF4E" ), new ScriptRule( 0x20E06, R.drawable.zzz_emoji_fruits_balsam_apple, "Fruits Balsam Apple",	"\uD83C\uDF4E" ), new ScriptRule( 0x20E07, R.drawable.zzz_emoji_fruits_baobab, "Fruits Baobab",	"\uD83E\uDD51" ), new ScriptRule( 0x20E08, R.drawable.zzz_emoji_fruits_cashew, "Fruits Cashew",	"\uD83C\uDF31" ), new ScriptRule( 0x20E09, R.drawable.zzz_emoji_fruits_cucumber_cucumba, "Fruits Cucumber cucumba", "\uD83E\uDD52" ), new ScriptRule( 0x20E10, R.drawable.zzz_emoji_fruits_honeydew_melon, "Fruits Honeydew Melon", "\uD83C\uDF48" ), new ScriptRule( 0x20E11, R.drawable.zzz_emoji_fruits_jackfruit, "Fruits Jackfruit",	"\uD83C\uDF4D" ), new ScriptRule( 0x20E12, R.drawable.zzz_emoji_fruits_kei_apple, "Fruits Kei Apple", "\uD83C\uDF4F" ), new ScriptRule( 0x20E13, R.drawable.zzz_emoji_fruits_kolanut, "Fruits Kolanut", "\uD83E\uDD5C" ), new ScriptRule( 0x20E14, R.drawable.zzz_emoji_fruits_lemon, "Fruits Lemon", "\uD83C\uDF4B" ), new ScriptRule( 0x20E15, R.drawable.zzz_emoji_fruits_lime, "Fruits Lime",	"\uD83C\uDF4B" ), new ScriptRule( 0x20E16, R.drawable.zzz_emoji_fruits_mango, "Fruits Mango",	"\uD83E\uDD6D" ), new ScriptRule( 0x20E17, R.drawable.zzz_emoji_fruits_marula, "Fruits Marula",	"\uD83C\uDF4B" ), new ScriptRule( 0x20E18, R.drawable.zzz_emoji_fruits_palmfruit, "Fruits Palmfruit", "\uD83C\uDF34" ), new ScriptRule( 0x20E19, R.drawable.zzz_emoji_fruits_peanuts_groundnut,	"Fruits Peanuts groundnut", "\uD83E\uDD5C" ), new ScriptRule( 0x20E20, R.drawable.zzz_emoji_fruits_plum, "Fruits Plum", "\uD83C\uDF51" ), new ScriptRule( 0x20E21, R.drawable.zzz_emoji_fruits_sweet_detar, "Fruits Sweet Detar",	"\uD83C\uDF51" ), new ScriptRule( 0x20E22, R.drawable.zzz_emoji_fruits_tigernut, "Fruits Tigernut", "\uD83E\uDD5C" ), new ScriptRule( 0x20E23, R.drawable.zzz_emoji_fruits_ube_pear, "Fruits Ube pear", "\uD83C\uDF50" ), new ScriptRule( 0x20E24, R.drawable.zzz_emoji_guava, "Guava", "\uD83E\uDD51" ), new ScriptRule( 0x20E25, R.drawable.zzz_emoji_java_apple, "Java Apple", "\uD83C\uDF4E" ), new ScriptRule( 0x20E26, R.drawable.zzz_emoji_maize, "Maize", "\uD83C\uDF3D" ), new ScriptRule( 0x20E27, R.drawable.zzz_emoji_orange, "Orange", "\uD83C\uDF4A" ), new ScriptRule( 0x20E28, R.drawable.zzz_emoji_papaya, "Papaya", "\uD83E\uDD51" ), new ScriptRule( 0x20E29, R.drawable.zzz_emoji_pineapple, "Pineapple", "\uD83C\uDF4D" ), new ScriptRule( 0x20E30, R.drawable.zzz_emoji_soursop, "Soursop", "\uD83C\uDF4B" ), new ScriptRule( 0x20E31, R.drawable.zzz_emoji_tangerine, "Tangerine", "\uD83C\uDF4A" ), new ScriptRule( 0x20E32, R.drawable.zzz_emoji_watermelon, "Watermelon", "\uD83C\uDF49" ), new ScriptRule( 0x20E33, R.drawable.zzz_emoji_street_food_roast_yam, "Street Food Roast Yam", "\uD83C\uDF60" ), new ScriptRule( 0x20E34, R.drawable.zzz_emoji_chips_chicken_and_fries,	"chips Chicken and fries", "\uD83C\uDF57" )
	};

	/**
	 * Returns the shared array itself; because only the field reference is final, any element a
	 * caller overwrites stays changed for every later caller.
	 */
	@Override
	public ScriptRule[] getNodes()
	{
		return emojis;
	}
}
