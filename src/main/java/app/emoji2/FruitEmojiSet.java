/*
 * Offers a fixed table of fruit and food emoji entries through NodeProvider, built once as a
 * static array when the class loads and returned unchanged by getNodes.
 */
package app.emoji2;

import com.beldetix.flom.messenger.R;
import nodes.NodeProvider;
import text.script.ScriptRule;

/**
 * Holds no fields of its own, so all instances share the one static table.
 */
public class FruitEmojiSet implements NodeProvider {

    /**
     * Ids start at 0x20200 and advance as if decimal, so 0x20209 is followed by 0x20210. After
     * 0x20231 the list jumps straight to 0x20234, leaving 0x20232 and 0x20233 unassigned here. The
     * fourth strings are not unique. Fruits Apple, Fruits Balsam Apple and Java Apple carry the
     * same one, and so do Fruits Lemon, Fruits Lime, Fruits Marula and Soursop, so the string
     * alone does not identify a row without the id or drawable.
     */
    public static final ScriptRule[] emojis = {
            new ScriptRule(0x20200, R.drawable.zzz_emoji_banana, "Banana", "\uD83C\uDF4C"),
            new ScriptRule(0x20201, R.drawable.zzz_emoji_coconut, "Coconut", "\uD83E\uDD65"),
            new ScriptRule(0x20202, R.drawable.zzz_emoji_fruits_african_peach, "Fruits African Peach", "\uD83C\uDF51"),
            new ScriptRule(0x20203, R.drawable.zzz_emoji_fruits_african_walnut, "Fruits African Walnut", "\uD83C\uDF30"),
            new ScriptRule(0x20204, R.drawable.zzz_emoji_fruits_apple, "Fruits Apple", "\uD83C\uDF4E"),
            new ScriptRule(0x20205, R.drawable.zzz_emoji_fruits_balsam_apple, "Fruits Balsam Apple", "\uD83C\uDF4E"),
            new ScriptRule(0x20206, R.drawable.zzz_emoji_fruits_baobab, "Fruits Baobab", "\uD83E\uDD51"),
            new ScriptRule(0x20207, R.drawable.zzz_emoji_fruits_cashew, "Fruits Cashew", "\uD83C\uDF31"),
            new ScriptRule(0x20208, R.drawable.zzz_emoji_fruits_cucumber_cucumba, "Fruits Cucumber cucumba", "\uD83E\uDD52"),
            new ScriptRule(0x20209, R.drawable.zzz_emoji_fruits_honeydew_melon, "Fruits Honeydew Melon", "\uD83C\uDF48"),
            new ScriptRule(0x20210, R.drawable.zzz_emoji_fruits_jackfruit, "Fruits Jackfruit", "\uD83C\uDF4D"),
            new ScriptRule(0x20211, R.drawable.zzz_emoji_fruits_kei_apple, "Fruits Kei Apple", "\uD83C\uDF4F"),
            new ScriptRule(0x20212, R.drawable.zzz_emoji_fruits_kolanut, "Fruits Kolanut", "\uD83E\uDD5C"),
            new ScriptRule(0x20213, R.drawable.zzz_emoji_fruits_lemon, "Fruits Lemon", "\uD83C\uDF4B"),
            new ScriptRule(0x20214, R.drawable.zzz_emoji_fruits_lime, "Fruits Lime", "\uD83C\uDF4B"),
            new ScriptRule(0x20215, R.drawable.zzz_emoji_fruits_mango, "Fruits Mango", "\uD83E\uDD6D"),
            new ScriptRule(0x20216, R.drawable.zzz_emoji_fruits_marula, "Fruits Marula", "\uD83C\uDF4B"),
            new ScriptRule(0x20217, R.drawable.zzz_emoji_fruits_palmfruit, "Fruits Palmfruit", "\uD83C\uDF34"),
            new ScriptRule(0x20218, R.drawable.zzz_emoji_fruits_peanuts_groundnut, "Fruits Peanuts groundnut", "\uD83E\uDD5C"),
            new ScriptRule(0x20219, R.drawable.zzz_emoji_fruits_plum, "Fruits Plum", "\uD83C\uDF51"),
            new ScriptRule(0x20220, R.drawable.zzz_emoji_fruits_sweet_detar, "Fruits Sweet Detar", "\uD83C\uDF51"),
            new ScriptRule(0x20221, R.drawable.zzz_emoji_fruits_tigernut, "Fruits Tigernut", "\uD83E\uDD5C"),
            new ScriptRule(0x20222, R.drawable.zzz_emoji_fruits_ube_pear, "Fruits Ube pear", "\uD83C\uDF50"),
            new ScriptRule(0x20223, R.drawable.zzz_emoji_guava, "Guava", "\uD83E\uDD51"),
            new ScriptRule(0x20224, R.drawable.zzz_emoji_java_apple, "Java Apple", "\uD83C\uDF4E"),
            new ScriptRule(0x20225, R.drawable.zzz_emoji_maize, "Maize", "\uD83C\uDF3D"),
            new ScriptRule(0x20226, R.drawable.zzz_emoji_orange, "Orange", "\uD83C\uDF4A"),
            new ScriptRule(0x20227, R.drawable.zzz_emoji_papaya, "Papaya", "\uD83E\uDD51"),
            new ScriptRule(0x20228, R.drawable.zzz_emoji_pineapple, "Pineapple", "\uD83C\uDF4D"),
            new ScriptRule(0x20229, R.drawable.zzz_emoji_soursop, "Soursop", "\uD83C\uDF4B"),
            new ScriptRule(0x20230, R.drawable.zzz_emoji_tangerine, "Tangerine", "\uD83C\uDF4A"),
            new ScriptRule(0x20231, R.drawable.zzz_emoji_watermelon, "Watermelon", "\uD83C\uDF49"),
            new ScriptRule(0x20234, R.drawable.zzz_emoji_chips_chicken_and_fries, "chips Chicken and fries", "\uD83C\uDF57"),

    };

    /**
     * Returns the shared array directly, so a caller writing into it alters the table for every
     * other caller.
     */
    @Override
    public ScriptRule[] getNodes() { return emojis; }
}
