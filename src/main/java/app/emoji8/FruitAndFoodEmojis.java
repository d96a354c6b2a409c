/*
 * Holds a fixed table of fruit, dish, snack and drink picture emojis and hands it out through the
 * NodeProvider interface. Each ScriptRule pairs a hexadecimal id with an Android drawable resource
 * from the app's R class, a display name and a Unicode string written as UTF-16 surrogate-pair
 * escapes. The table is built once when the class loads and is never rebuilt or changed here.
 * getNodes returns that same array to every caller, so the order written below is the order anyone
 * iterating the result will see.
 */
package app.emoji8;

import com.beldetix.flom.messenger.R;
import nodes.NodeProvider;
import text.script.ScriptRule;

/**
 * Stateless provider: it declares no instance fields, so any number of instances return the one
 * shared static table and behave the same.
 */
public class FruitAndFoodEmojis implements NodeProvider {
    /**
     * Ids are hexadecimal literals whose last two digits are written as if counting in decimal, so
     * 0x20609 is followed by 0x20610 and the values 0x2060A to 0x2060F never appear; each later
     * run of ten skips six values the same way. Array order is not id order either: 0x20633 sits
     * after 0x20655, and 0x20664 comes before 0x20656. Code that needs an entry by id must
     * therefore search rather than index by id minus 0x20600. Exactly five entries, 0x20643,
     * 0x20646, 0x20651, 0x20653 and 0x20654, pass a trailing true, whose effect is decided inside
     * ScriptRule.
     */
    public static final ScriptRule[] foodEmojis = {
            new ScriptRule(0x20600, R.drawable.zzz_emoji_agbalumo, "Agbalumo", "\uD83C\uDF51"),
            new ScriptRule(0x20601, R.drawable.zzz_emoji_banana, "Banana", "\uD83C\uDF4C"),
            new ScriptRule(0x20602, R.drawable.zzz_emoji_coconut, "Coconut", "\uD83E\uDD65"),
            new ScriptRule(0x20603, R.drawable.zzz_emoji_fruits_african_peach, "Fruits African Peach", "\uD83C\uDF51"),
            new ScriptRule(0x20604, R.drawable.zzz_emoji_fruits_african_walnut, "Fruits African Walnut", "\uD83C\uDF30"),
            new ScriptRule(0x20605, R.drawable.zzz_emoji_fruits_apple, "Fruits Apple", "\uD83C\uDF4E"),
            new ScriptRule(0x20606, R.drawable.zzz_emoji_fruits_balsam_apple, "Fruits Balsam Apple", "\uD83C\uDF4E"),
            new ScriptRule(0x20607, R.drawable.zzz_emoji_fruits_baobab, "Fruits Baobab", "\uD83E\uDD51"),
            new ScriptRule(0x20608, R.drawable.zzz_emoji_fruits_cashew, "Fruits Cashew", "\uD83C\uDF31"),
            new ScriptRule(0x20609, R.drawable.zzz_emoji_fruits_cucumber_cucumba, "Fruits Cucumber cucumba", "\uD83E\uDD52"),
            new ScriptRule(0x20610, R.drawable.zzz_emoji_fruits_honeydew_melon, "Fruits Honeydew Melon", "\uD83C\uDF48"),
            new ScriptRule(0x20611, R.drawable.zzz_emoji_fruits_jackfruit, "Fruits Jackfruit", "\uD83C\uDF4D"),
            new ScriptRule(0x20612, R.drawable.zzz_emoji_fruits_kei_apple, "Fruits Kei Apple", "\uD83C\uDF4F"),
            new ScriptRule(0x20613, R.drawable.zzz_emoji_fruits_kolanut, "Fruits Kolanut", "\uD83E\uDD5C"),
            new ScriptRule(0x20614, R.drawable.zzz_emoji_fruits_lemon, "Fruits Lemon", "\uD83C\uDF4B"),
            new ScriptRule(0x20615, R.drawable.zzz_emoji_fruits_lime, "Fruits Lime", "\uD83C\uDF4B"),
            new ScriptRule(0x20616, R.drawable.zzz_emoji_fruits_mango, "Fruits Mango", "\uD83E\uDD6D"),
            new ScriptRule(0x20617, R.drawable.zzz_emoji_fruits_marula, "Fruits Marula", "\uD83C\uDF4B"),
            new ScriptRule(0x20618, R.drawable.zzz_emoji_fruits_palmfruit, "Fruits Palmfruit", "\uD83C\uDF34"),
            new ScriptRule(0x20619, R.drawable.zzz_emoji_fruits_peanuts_groundnut, "Fruits Peanuts groundnut", "\uD83E\uDD5C"),
            new ScriptRule(0x20620, R.drawable.zzz_emoji_fruits_plum, "Fruits Plum", "\uD83C\uDF51"),
            new ScriptRule(0x20621, R.drawable.zzz_emoji_fruits_sweet_detar, "Fruits Sweet Detar", "\uD83C\uDF51"),
            new ScriptRule(0x20622, R.drawable.zzz_emoji_fruits_tigernut, "Fruits Tigernut", "\uD83E\uDD5C"),
            new ScriptRule(0x20623, R.drawable.zzz_emoji_fruits_ube_pear, "Fruits Ube pear", "\uD83C\uDF50"),
            new ScriptRule(0x20624, R.drawable.zzz_emoji_guava, "Guava", "\uD83E\uDD51"),
            new ScriptRule(0x20625, R.drawable.zzz_emoji_java_apple, "Java Apple", "\uD83C\uDF4E"),
            new ScriptRule(0x20626, R.drawable.zzz_emoji_maize, "Maize", "\uD83C\uDF3D"),
            new ScriptRule(0x20627, R.drawable.zzz_emoji_orange, "Orange", "\uD83C\uDF4A"),
            new ScriptRule(0x20628, R.drawable.zzz_emoji_papaya, "Papaya", "\uD83E\uDD51"),
            new ScriptRule(0x20629, R.drawable.zzz_emoji_pineapple, "Pineapple", "\uD83C\uDF4D"),
            new ScriptRule(0x20630, R.drawable.zzz_emoji_soursop, "Soursop", "\uD83C\uDF4B"),
            new ScriptRule(0x20631, R.drawable.zzz_emoji_tangerine, "Tangerine", "\uD83C\uDF4A"),
            new ScriptRule(0x20632, R.drawable.zzz_emoji_watermelon, "Watermelon", "\uD83C\uDF49"),

            new ScriptRule(0x20634, R.drawable.zzz_emoji_africanfood_amala__ewedu_swallow, "Africanfood Amala & Ewedu swallow", "\uD83C\uDF72"),
            new ScriptRule(0x20635, R.drawable.zzz_emoji_africanfood_boligroundnut, "Africanfood Boli&Groundnut", "\uD83E\uDD5C"),
            new ScriptRule(0x20636, R.drawable.zzz_emoji_africanfood_fufu__soup_swallow, "Africanfood Fufu & Soup swallow", "\uD83C\uDF72"),
            new ScriptRule(0x20637, R.drawable.zzz_emoji_africanfood_gala, "Africanfood Gala", "\uD83E\uDD6B"),
            new ScriptRule(0x20638, R.drawable.zzz_emoji_africanfood_jellof__ghana_jollof_nigerian_jollof_jollof_rice, "Africanfood jellof  ghana jollof nigerian jollof Jollof Rice", "\uD83C\uDF5A"),
            new ScriptRule(0x20639, R.drawable.zzz_emoji_africanfood_shawarma_shawama, "Africanfood Shawarma shawama", "\uD83E\uDD56"),
            new ScriptRule(0x20640, R.drawable.zzz_emoji_africanfood_suya, "Africanfood Suya", "\uD83E\uDD53"),
            new ScriptRule(0x20641, R.drawable.zzz_emoji_brands_biskit_biscuits, "Brands biskit Biscuits", "\uD83C\uDF5E"),
            new ScriptRule(0x20642, R.drawable.zzz_emoji_brands_cabin__biskit_biscuits, "Brands Cabin  biskit Biscuits", "\uD83C\uDF5E"),
            new ScriptRule(0x20643, R.drawable.zzz_emoji_brands_detergent_laundry_washing_omo, "Brands detergent laundry washing OMO", "\uD83D\uDCE6", true),
            new ScriptRule(0x20644, R.drawable.zzz_emoji_brands_fish_sardines, "Brands fish Sardines", "\uD83D\uDC1F"),
            new ScriptRule(0x20645, R.drawable.zzz_emoji_butta_butter_bread_spread, "butta butter bread spread", "\uD83E\uDDC8"),
            new ScriptRule(0x20646, R.drawable.zzz_emoji_chop_breakfast, "Chop Breakfast", "\uD83E\uDDC7", true),
            new ScriptRule(0x20647, R.drawable.zzz_emoji_food_roastfish_catfish, "food roastfish catfish", "\uD83D\uDC1F"),
            new ScriptRule(0x20648, R.drawable.zzz_emoji_objects_tea_bread_ghana_bread, "Objects Tea Bread ghana bread", "\uD83E\uDD56"),
            new ScriptRule(0x20649, R.drawable.zzz_emoji_snacks_blue_draws_moi_moi, "Snacks Blue Draws moi moi", "\uD83C\uDF5F"),

            new ScriptRule(0x20650, R.drawable.zzz_emoji_street_food_peanut_cart_ekpa_groundnut_1, "Street Food Peanut Cart ekpa groundnut (1)", "\uD83E\uDD5C"),
            new ScriptRule(0x20651, R.drawable.zzz_emoji_street_food_peanut_cart_ekpa_groundnut, "Street Food Peanut Cart ekpa groundnut", "\uD83E\uDD5C", true),
            new ScriptRule(0x20652, R.drawable.zzz_emoji_street_food_roast_corn_1, "Street Food Roast Corn (1)", "\uD83C\uDF3D"),
            new ScriptRule(0x20653, R.drawable.zzz_emoji_street_food_roast_corn, "Street Food Roast Corn", "\uD83C\uDF3D", true),
            new ScriptRule(0x20654, R.drawable.zzz_emoji_street_food_roast_yam_1, "Street Food Roast Yam (1)", "\uD83C\uDF60", true),
            new ScriptRule(0x20655, R.drawable.zzz_emoji_street_food_roast_yam, "Street Food Roast Yam", "\uD83C\uDF60"),
            new ScriptRule(0x20633, R.drawable.zzz_emoji_yam, "Yam", "\uD83C\uDF60"),
            new ScriptRule(0x20664, R.drawable.zzz_emoji_chips_chicken_and_fries, "chips date Chicken and fries", "\uD83C\uDF57"),
            new ScriptRule(0x20656, R.drawable.zzz_emoji_brands__chilled_soft_drink_sera, "Brands  chilled soft drink sera", "\uD83E\uDDC3"),
            new ScriptRule(0x20657, R.drawable.zzz_emoji_brands_beer_booze_drink_shayo_sayo, "Brands beer booze drink shayo sayo", "\uD83C\uDF7A"),
            new ScriptRule(0x20658, R.drawable.zzz_emoji_brands_beer_drink_booze_alcohol_shayo_sayo, "Brands beer drink booze alcohol shayo sayo", "\uD83C\uDF7A"),
            new ScriptRule(0x20659, R.drawable.zzz_emoji_brands_mineral_soft_drink, "Brands mineral soft drink", "\uD83E\uDDC3"),
            new ScriptRule(0x20660, R.drawable.zzz_emoji_brands_soft_drink__cold_chilled__minera, "Brands soft drink  cold chilled  minera", "\uD83E\uDDC3"),
            new ScriptRule(0x20661, R.drawable.zzz_emoji_brands_soft_drink_chilled_mineral_malt, "Brands soft drink chilled mineral malt", "\uD83E\uDDC3"),
            new ScriptRule(0x20662, R.drawable.zzz_emoji_cruise_pure_water_cold_thirsty_watersatchet, "cruise pure water cold thirsty Watersatchet", "\uD83E\uDDC9"),
            new ScriptRule(0x20663, R.drawable.zzz_emoji_drink_ogogoro_shayo_sayo_other_rumchaser_booze_alcohol, "drink ogogoro shayo sayo Other Rum&Chaser booze alcohol", "\uD83C\uDF79")
    };
    /**
     * Implements NodeProvider by handing back the static table itself. Because the field is set
     * when the class loads, the result is never null or empty, and repeated calls return the
     * identical array object.
     */
    @Override
    public ScriptRule[] getNodes() {
        // No copy is made. The field is final, but its elements are not, so a caller that writes
        // into the returned array changes foodEmojis for every other caller. The same array is
        // also reachable directly through the public static field. Several entries share one
        // Unicode string, such as the peach escapes used by four rules, so that string alone
        // cannot identify a rule; only the id is distinct.
        return foodEmojis;
    }
    
}
