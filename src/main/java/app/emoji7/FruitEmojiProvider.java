/*
 * Supplies a fixed list of fruit and food emoji rules through the NodeProvider interface. The
 * whole list is one static array built when the class initializes, and getNodes hands that same
 * array to every caller, so no instance carries state of its own.
 */
package app.emoji7;

import com.beldetix.flom.messenger.R;

import nodes.NodeProvider;
import text.script.ScriptRule;

/**
 * Because the rules live in a static field, every instance of this provider is interchangeable.
 */
public class FruitEmojiProvider implements NodeProvider {

    /**
     * Each entry pairs a number, a drawable resource, a readable label and a plain emoji
     * character. The numbers rise but are not contiguous: they run 137728 to 137737, then jump to
     * 137744, so an entry's number can't be worked out from its position. The emoji character is
     * not unique either. Agbalumo, African Peach, Plum and Sweet Detar all map to 🍑, so only the
     * number tells such entries apart.
     */
    public static final ScriptRule[] fruitEmojis = new ScriptRule[]{
            new ScriptRule(137728, R.drawable.zzz_emoji_agbalumo, "Agbalumo", "🍑"),
            new ScriptRule(137729, R.drawable.zzz_emoji_banana, "Banana", "🍌"),
            new ScriptRule(137730, R.drawable.zzz_emoji_coconut, "Coconut", "🥥"),
            new ScriptRule(137731, R.drawable.zzz_emoji_fruits_african_peach, "Fruits African Peach", "🍑"),
            new ScriptRule(137732, R.drawable.zzz_emoji_fruits_african_walnut, "Fruits African Walnut", "🌰"),
            new ScriptRule(137733, R.drawable.zzz_emoji_fruits_apple, "Fruits Apple", "🍎"),
            new ScriptRule(137734, R.drawable.zzz_emoji_fruits_balsam_apple, "Fruits Balsam Apple", "🍎"),
            new ScriptRule(137735, R.drawable.zzz_emoji_fruits_baobab, "Fruits Baobab", "🥑"),
            new ScriptRule(137736, R.drawable.zzz_emoji_fruits_cashew, "Fruits Cashew", "🌱"),
            new ScriptRule(137737, R.drawable.zzz_emoji_fruits_cucumber_cucumba, "Fruits Cucumber cucumba", "🥒"),
            new ScriptRule(137744, R.drawable.zzz_emoji_fruits_honeydew_melon, "Fruits Honeydew Melon", "🍈"),
            new ScriptRule(137745, R.drawable.zzz_emoji_fruits_jackfruit, "Fruits Jackfruit", "🍍"),
            new ScriptRule(137746, R.drawable.zzz_emoji_fruits_kei_apple, "Fruits Kei Apple", "🍏"),
            new ScriptRule(137747, R.drawable.zzz_emoji_fruits_kolanut, "Fruits Kolanut", "🥜"),
            new ScriptRule(137748, R.drawable.zzz_emoji_fruits_lemon, "Fruits Lemon", "🍋"),
            new ScriptRule(137749, R.drawable.zzz_emoji_fruits_lime, "Fruits Lime", "🍋"),
            new ScriptRule(137750, R.drawable.zzz_emoji_fruits_mango, "Fruits Mango", "🥭"),
            new ScriptRule(137751, R.drawable.zzz_emoji_fruits_marula, "Fruits Marula", "🍋"),
            new ScriptRule(137752, R.drawable.zzz_emoji_fruits_palmfruit, "Fruits Palmfruit", "🌴"),
            new ScriptRule(137753, R.drawable.zzz_emoji_fruits_peanuts_groundnut, "Fruits Peanuts groundnut", "🥜"),
            new ScriptRule(137760, R.drawable.zzz_emoji_fruits_plum, "Fruits Plum", "🍑"),
            new ScriptRule(137761, R.drawable.zzz_emoji_fruits_sweet_detar, "Fruits Sweet Detar", "🍑"),
            new ScriptRule(137762, R.drawable.zzz_emoji_fruits_tigernut, "Fruits Tigernut", "🥜"),
            new ScriptRule(137763, R.drawable.zzz_emoji_fruits_ube_pear, "Fruits Ube pear", "🍐"),
            new ScriptRule(137764, R.drawable.zzz_emoji_guava, "Guava", "🥑"),
            new ScriptRule(137765, R.drawable.zzz_emoji_java_apple, "Java Apple", "🍎"),
            new ScriptRule(137766, R.drawable.zzz_emoji_maize, "Maize", "🌽"),
            new ScriptRule(137767, R.drawable.zzz_emoji_orange, "Orange", "🍊"),
            new ScriptRule(137768, R.drawable.zzz_emoji_papaya, "Papaya", "🥑"),
            new ScriptRule(137769, R.drawable.zzz_emoji_pineapple, "Pineapple", "🍍"),
            new ScriptRule(137776, R.drawable.zzz_emoji_soursop, "Soursop", "🍋"),
            new ScriptRule(137777, R.drawable.zzz_emoji_tangerine, "Tangerine", "🍊"),
            new ScriptRule(137778, R.drawable.zzz_emoji_watermelon, "Watermelon", "🍉"),
            new ScriptRule(137779, R.drawable.zzz_emoji_chips_chicken_and_fries, "chips Chicken and fries", "🍗"),
            new ScriptRule(137780, R.drawable.zzz_emoji_africanfood_mozambican_prawns, "Africanfood Mozambican Prawns", "🥗"),
            new ScriptRule(137781, R.drawable.zzz_emoji_africanfood_potato_bhajia, "African food Potato Bhajia", "🥗")

    };

    /**
     * Nothing is set up here, since all data sits in the static array.
     */
    public FruitEmojiProvider() {
    }

    @Override
    public ScriptRule[] getNodes() {
        // This returns the shared array itself rather than a copy. The field is final, but its
        // elements are not protected, so a caller that writes into the array changes what every
        // later caller sees.
        return fruitEmojis;
    }
}
