/*
 * Supplies a fixed table of 61 ScriptRule entries through the NodeProvider interface. Each entry
 * is built once, when the class is first initialized. Each takes four values: a numeric key, a
 * drawable resource id from the app's generated R class, a text label, and a string written as
 * escaped UTF-16 code units. getNodes hands the same static array back on every call. Nothing in
 * the class reads or changes the table after construction, so the order and contents a caller sees
 * come entirely from the initializer below.
 */
package app.emoji6;

import com.beldetix.flom.messenger.R;

import nodes.NodeProvider;
import text.script.ScriptRule;

/**
 * Keeps no per-instance state, so any number of instances all report the one class-level table,
 * and creating a FoodEmojiSet never rebuilds or copies the entries.
 */
public class FoodEmojiSet implements NodeProvider {

    /**
     * Keys are hexadecimal but written to read like decimal counters. After 0x20A09 the next key
     * is 0x20A10, so 0x20A0A through 0x20A0F are never used here. Array position, not key value,
     * sets the order: 0x20A60 sits between 0x20A34 and 0x20A35, so it is the 36th entry, at index
     * 35, for anything walking the array. Checked entry by entry, no key repeats, and 0x20A60 is
     * the highest. Labels are passed verbatim, including the trailing space in "Snacks Peanut Cake
     * ". The final modifier fixes only the reference, so elements can still be reassigned.
     */
    public static final ScriptRule[] emojis = {
            new ScriptRule(0x20A00, R.drawable.zzz_emoji_agbalumo,"Agbalumo","\uD83C\uDF51"),
            new ScriptRule(0x20A01, R.drawable.zzz_emoji_banana,"Banana","\uD83C\uDF4C"),
            new ScriptRule(0x20A02, R.drawable.zzz_emoji_coconut,"Coconut","\uD83E\uDD65"),
            new ScriptRule(0x20A03, R.drawable.zzz_emoji_fruits_ackee,"Fruits Ackee","\uD83E\uDED0"),
            new ScriptRule(0x20A04, R.drawable.zzz_emoji_fruits_african_peach,"Fruits African Peach","\uD83C\uDF51"),
            new ScriptRule(0x20A05, R.drawable.zzz_emoji_fruits_african_walnut,"Fruits African Walnut","\uD83C\uDF30"),
            new ScriptRule(0x20A06, R.drawable.zzz_emoji_fruits_apple,"Fruits Apple","\uD83C\uDF4E"),
            new ScriptRule(0x20A07, R.drawable.zzz_emoji_fruits_balsam_apple,"Fruits Balsam Apple","\uD83C\uDF4E"),
            new ScriptRule(0x20A08, R.drawable.zzz_emoji_fruits_cashew,"Fruits Cashew","\uD83C\uDF31"),
            new ScriptRule(0x20A09, R.drawable.zzz_emoji_fruits_cucumber_cucumba,"Fruits Cucumber cucumba","\uD83E\uDD52"),
            new ScriptRule(0x20A10, R.drawable.zzz_emoji_fruits_guinep,"Fruits Guinep","\uD83E\uDD6D"),
            new ScriptRule(0x20A11, R.drawable.zzz_emoji_fruits_honeydew_melon,"Fruits Honeydew Melon","\uD83C\uDF48"),
            new ScriptRule(0x20A12, R.drawable.zzz_emoji_fruits_jackfruit,"Fruits Jackfruit","\uD83C\uDF4D"),
            new ScriptRule(0x20A13, R.drawable.zzz_emoji_fruits_kei_apple,"Fruits Kei Apple","\uD83C\uDF4F"),
            new ScriptRule(0x20A14, R.drawable.zzz_emoji_fruits_kolanut,"Fruits Kolanut","\uD83E\uDD5C"),
            new ScriptRule(0x20A15, R.drawable.zzz_emoji_fruits_lemon,"Fruits Lemon","\uD83C\uDF4B"),
            new ScriptRule(0x20A16, R.drawable.zzz_emoji_fruits_lime,"Fruits Lime","\uD83C\uDF4B"),
            new ScriptRule(0x20A17, R.drawable.zzz_emoji_fruits_mango,"Fruits Mango","\uD83E\uDD6D"),
            new ScriptRule(0x20A18, R.drawable.zzz_emoji_fruits_marula,"Fruits Marula","\uD83C\uDF4B"),
            new ScriptRule(0x20A19, R.drawable.zzz_emoji_fruits_palmfruit,"Fruits Palmfruit","\uD83C\uDF34"),
            new ScriptRule(0x20A20, R.drawable.zzz_emoji_fruits_peanuts_groundnut,"Fruits Peanuts groundnut","\uD83E\uDD5C"),
            new ScriptRule(0x20A21, R.drawable.zzz_emoji_fruits_plum,"Fruits Plum","\uD83C\uDF51"),
            new ScriptRule(0x20A22, R.drawable.zzz_emoji_fruits_scotch_bonnet,"Fruits Scotch Bonnet","\uD83E\uDED1"),
            new ScriptRule(0x20A23, R.drawable.zzz_emoji_fruits_sweet_detar,"Fruits Sweet Detar","\uD83C\uDF51"),
            new ScriptRule(0x20A24, R.drawable.zzz_emoji_fruits_tigernut,"Fruits Tigernut","\uD83E\uDD5C"),
            new ScriptRule(0x20A25, R.drawable.zzz_emoji_fruits_ube_pear,"Fruits Ube pear","\uD83C\uDF50"),
            new ScriptRule(0x20A26, R.drawable.zzz_emoji_guava,"Guava","\uD83E\uDD51"),
            new ScriptRule(0x20A27, R.drawable.zzz_emoji_java_apple,"Java Apple","\uD83C\uDF4E"),
            new ScriptRule(0x20A28, R.drawable.zzz_emoji_maize,"Maize","\uD83C\uDF3D"),
            new ScriptRule(0x20A29, R.drawable.zzz_emoji_orange,"Orange","\uD83C\uDF4A"),
            new ScriptRule(0x20A30, R.drawable.zzz_emoji_papaya,"Papaya","\uD83E\uDD51"),
            new ScriptRule(0x20A31, R.drawable.zzz_emoji_pineapple,"Pineapple","\uD83C\uDF4D"),
            new ScriptRule(0x20A32, R.drawable.zzz_emoji_soursop,"Soursop","\uD83C\uDF4B"),
            new ScriptRule(0x20A33, R.drawable.zzz_emoji_tangerine,"Tangerine","\uD83C\uDF4A"),
            new ScriptRule(0x20A34, R.drawable.zzz_emoji_watermelon,"Watermelon","\uD83C\uDF49"),
            new ScriptRule(0x20A60, R.drawable.zzz_emoji_chips_chicken_and_fries,"chips date Chicken and fries","\uD83C\uDF57"),
            new ScriptRule(0x20A35, R.drawable.zzz_emoji_dodo_tradtional_food_fried_plantain,"dodo Tradtional Food Fried Plantain","\uD83C\uDF5B"),
            new ScriptRule(0x20A36, R.drawable.zzz_emoji_snacks_banana_chips_plantain_chips,"Snacks Banana Chips plantain chips","\uD83C\uDF4C"),
            new ScriptRule(0x20A37, R.drawable.zzz_emoji_snacks_blue_draws,"Snacks Blue Draws","\uD83C\uDF5F"),
            new ScriptRule(0x20A38, R.drawable.zzz_emoji_snacks_gizzarda,"Snacks Gizzarda","\uD83C\uDF5F"),
            new ScriptRule(0x20A39, R.drawable.zzz_emoji_snacks_grater_cake,"Snacks Grater Cake","\uD83C\uDF5F"),
            new ScriptRule(0x20A40, R.drawable.zzz_emoji_snacks_peanut_cake_,"Snacks Peanut Cake ","\uD83E\uDD5C"),
            new ScriptRule(0x20A41, R.drawable.zzz_emoji_snacks_tamarind_ball,"Snacks Tamarind Ball","\uD83C\uDF5F"),
            new ScriptRule(0x20A42, R.drawable.zzz_emoji_street_food_jerk_stand,"Street Food Jerk Stand","\uD83C\uDF5F"),
            new ScriptRule(0x20A43, R.drawable.zzz_emoji_street_food_peanut_cart_ekpa_groundnut,"Street Food Peanut Cart ekpa groundnut","\uD83C\uDF5F"),
            new ScriptRule(0x20A44, R.drawable.zzz_emoji_street_food_porridge_cart_oats,"Street Food Porridge Cart oats","\uD83C\uDF5F"),
            new ScriptRule(0x20A45, R.drawable.zzz_emoji_street_food_pudding,"Street Food Pudding","\uD83C\uDF6B"),
            new ScriptRule(0x20A46, R.drawable.zzz_emoji_street_food_soup_cart,"Street Food Soup Cart","\uD83C\uDF72"),
            new ScriptRule(0x20A47, R.drawable.zzz_emoji_sucksuck_06,"Sucksuck-06","\uD83C\uDF72"),
            new ScriptRule(0x20A48, R.drawable.zzz_emoji_traditional_food_ackee_saltfish,"Traditional Food Ackee&Saltfish","\uD83C\uDF72"),
            new ScriptRule(0x20A49, R.drawable.zzz_emoji_traditional_food_boiled_dumpling,"Traditional Food Boiled Dumpling","\uD83C\uDF72"),
            new ScriptRule(0x20A50, R.drawable.zzz_emoji_traditional_food_corned_beef,"Traditional Food Corned Beef","\uD83C\uDF54"),
            new ScriptRule(0x20A51, R.drawable.zzz_emoji_traditional_food_fried_dumpling,"Traditional Food Fried Dumpling","\uD83C\uDF72"),
            new ScriptRule(0x20A52, R.drawable.zzz_emoji_traditional_food_oxtail,"Traditional Food Oxtail","\uD83C\uDF72"),
            new ScriptRule(0x20A53, R.drawable.zzz_emoji_traditional_food_rice_peas,"Traditional Food Rice&Peas","\uD83C\uDF72"),
            new ScriptRule(0x20A54, R.drawable.zzz_emoji_traditional_food_tin_mackerel_sardine,"Traditional Food Tin Mackerel sardine","\uD83D\uDC1F"),
            new ScriptRule(0x20A55, R.drawable.zzz_emoji_traditional_run_dung,"Traditional Run Dung","\uD83C\uDF72"),
            new ScriptRule(0x20A56, R.drawable.zzz_emoji_tradtional_food_fried_breadfruit,"Tradtional Food Fried Breadfruit","\uD83E\uDD56"),
            new ScriptRule(0x20A57, R.drawable.zzz_emoji_beer_alcohol_drink,"beer alcohol drink","\uD83C\uDF7A"),
            new ScriptRule(0x20A58, R.drawable.zzz_emoji_drink_mineral_softdrink_juice,"drink mineral softdrink juice","\uD83E\uDDC3"),
            new ScriptRule(0x20A59, R.drawable.zzz_emoji_drink_mineral_softdrink,"drink mineral softdrink","\uD83E\uDD64")
    };

    /**
     * Fulfils NodeProvider with no arguments and no side effects. No work is done per call, since
     * the table already exists once the class is initialized.
     */
    @Override
    public ScriptRule[] getNodes() {
        // Returns the shared static array itself rather than a copy. A caller that writes into it
        // therefore changes what every later getNodes caller, and any direct reader of emojis,
        // receives.
        return emojis;
    }
}
