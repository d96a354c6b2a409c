/*
 * Supplies a fixed table of custom emoji rules through the NodeProvider interface. The table is
 * built once, as a static array, when the class is initialised. getNodes then hands that same
 * array to any code that asks this provider for its nodes. Each ScriptRule takes its arguments in
 * this order: a numeric ID, a drawable resource, a name string and a fallback string.
 */
package app.emoji;

import com.beldetix.flom.messenger.R;
import nodes.NodeProvider;
import text.script.ScriptRule;

/**
 * Custom African food and drink emojis, each with a drawable, a name and a standard emoji fallback.
 */
public class AfricanEmojiSet implements NodeProvider {

    /**
     * Holds forty entries whose IDs rise in four runs of ten, with jumps after 138761, 138777 and
     * 138793. Because of those jumps, an entry's array index cannot be found by subtracting 138752
     * from its ID, so entries should be matched by ID value. Fallback strings repeat across
     * entries, so a fallback does not point back to a single entry, while every entry has its own
     * drawable. Nothing here checks IDs for uniqueness, so a new entry's ID should be compared
     * against the existing ones.
     */
    public static final ScriptRule[] emojis = {
            new ScriptRule(138752, R.drawable.zzz_emoji_agbalumo, "Agbalumo", "\ud83c\udf51"),
            new ScriptRule(138753, R.drawable.zzz_emoji_banana, "Banana", "\ud83c\udf4c"),
            new ScriptRule(138754, R.drawable.zzz_emoji_coconut, "Coconut", "\ud83e\udd65"),
            new ScriptRule(138755, R.drawable.zzz_emoji_fruits_african_peach, "Fruits African Peach", "\ud83c\udf51"),
            new ScriptRule(138756, R.drawable.zzz_emoji_fruits_african_walnut, "Fruits African Walnut", "\ud83c\udf30"),
            new ScriptRule(138757, R.drawable.zzz_emoji_fruits_apple, "Fruits Apple", "\ud83c\udf4e"),
            new ScriptRule(138758, R.drawable.zzz_emoji_fruits_balsam_apple, "Fruits Balsam Apple", "\ud83c\udf4e"),
            new ScriptRule(138759, R.drawable.zzz_emoji_fruits_baobab, "Fruits Baobab", "\ud83e\udd51"),
            new ScriptRule(138760, R.drawable.zzz_emoji_fruits_cashew, "Fruits Cashew", "\ud83c\udf31"),
            new ScriptRule(138761, R.drawable.zzz_emoji_fruits_cucumber_cucumba, "Fruits Cucumber cucumba", "\ud83e\udd52"),
            new ScriptRule(138768, R.drawable.zzz_emoji_fruits_honeydew_melon, "Fruits Honeydew Melon", "\ud83c\udf48"),
            new ScriptRule(138769, R.drawable.zzz_emoji_fruits_jackfruit, "Fruits Jackfruit", "\ud83c\udf4d"),
            new ScriptRule(138770, R.drawable.zzz_emoji_fruits_kei_apple, "Fruits Kei Apple", "\ud83c\udf4f"),
            new ScriptRule(138771, R.drawable.zzz_emoji_fruits_kolanut, "Fruits Kolanut", "\ud83e\udd5c"),
            new ScriptRule(138772, R.drawable.zzz_emoji_fruits_lemon, "Fruits Lemon", "\ud83c\udf4b"),
            new ScriptRule(138773, R.drawable.zzz_emoji_fruits_lime, "Fruits Lime", "\ud83c\udf4b"),
            new ScriptRule(138774, R.drawable.zzz_emoji_fruits_mango, "Fruits Mango", "\ud83e\udd6d"),
            new ScriptRule(138775, R.drawable.zzz_emoji_fruits_marula, "Fruits Marula", "\ud83c\udf4b"),
            new ScriptRule(138776, R.drawable.zzz_emoji_fruits_palmfruit, "Fruits Palmfruit", "\ud83c\udf34"),
            new ScriptRule(138777, R.drawable.zzz_emoji_fruits_peanuts_groundnut, "Fruits Peanuts groundnut", "\ud83e\udd5c"),
            new ScriptRule(138784, R.drawable.zzz_emoji_fruits_plum, "Fruits Plum", "\ud83c\udf51"),
            new ScriptRule(138785, R.drawable.zzz_emoji_fruits_sweet_detar, "Fruits Sweet Detar", "\ud83c\udf51"),
            new ScriptRule(138786, R.drawable.zzz_emoji_fruits_tigernut, "Fruits Tigernut", "\ud83e\udd5c"),
            new ScriptRule(138787, R.drawable.zzz_emoji_fruits_ube_pear, "Fruits Ube pear", "\ud83c\udf50"),
            new ScriptRule(138788, R.drawable.zzz_emoji_guava, "Guava", "\ud83e\udd51"),
            new ScriptRule(138789, R.drawable.zzz_emoji_java_apple, "Java Apple", "\ud83c\udf4e"),
            new ScriptRule(138790, R.drawable.zzz_emoji_maize, "Maize", "\ud83c\udf3d"),
            new ScriptRule(138791, R.drawable.zzz_emoji_orange, "Orange", "\ud83c\udf4a"),
            new ScriptRule(138792, R.drawable.zzz_emoji_papaya, "Papaya", "\ud83e\udd51"),
            new ScriptRule(138793, R.drawable.zzz_emoji_pineapple, "Pineapple", "\ud83c\udf4d"),
            new ScriptRule(138800, R.drawable.zzz_emoji_soursop, "Soursop", "\ud83c\udf4b"),
            new ScriptRule(138801, R.drawable.zzz_emoji_tangerine, "Tangerine", "\ud83c\udf4a"),
            new ScriptRule(138802, R.drawable.zzz_emoji_watermelon, "Watermelon", "\ud83c\udf49"),
            new ScriptRule(138803, R.drawable.zzz_emoji_beldetix_rum_drink_ogogoro_shayo_sayo_other_rum_chaser_booze_alcohol, "Dop Other Rum&Chaser booze alcohol branna", "\ud83c\udf79"),
            new ScriptRule(138804, R.drawable.zzz_emoji_koeldrank_cooldrink, "koeldrank cooldrink", "\ud83c\udf79"),
            new ScriptRule(138805, R.drawable.zzz_emoji_africanfood_mozambican_prawns, "Africanfood Mozambican Prawns", "\ud83e\udd57"),
            new ScriptRule(138806, R.drawable.zzz_emoji_africanfood_potato_bhajia, "African food Potato Bhajia", "\ud83e\udd57"),
            new ScriptRule(138807, R.drawable.zzz_emoji_boerwors, "Boerwors", "\ud83c\udf79"),
            new ScriptRule(138808, R.drawable.zzz_emoji_braai_meat_kebaab, "Braai meat kebaab", "\ud83c\udf79"),
            new ScriptRule(138809, R.drawable.zzz_emoji_chips_chicken_and_fries, "chips Chicken and fries", "\ud83c\udf57"),
    };

    /**
     * Meets the NodeProvider contract with no copying or filtering. The result is the same array
     * object as the public emojis field, so any change to its elements is seen by every caller and
     * by code that reads emojis directly.
     */
    @Override
    public ScriptRule[] getNodes() {
        // The result is never null because the final field is assigned at class initialisation.
        // Its length stays forty because a final array reference cannot be replaced, although its
        // elements still can be.
        return emojis;
    }

}
