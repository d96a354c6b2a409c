/*
 * Supplies a fixed table of fruit and food emoji entries through the NodeProvider interface, so
 * code holding any NodeProvider can fetch them with getNodes(). The table is built once, when the
 * class is initialised, and every getNodes() call returns that same array.
 */
package emoji;

import com.beldetix.flom.messenger.R;

import nodes.NodeProvider;
import text.script.ScriptRule;

public class AfricanFruitEmojiProvider implements NodeProvider {

  /**
   * Each entry passes a numeric id, a drawable resource, a text label and a standard emoji
   * character to ScriptRule, in that order. The ids are hex literals written like decimal counts,
   * so 0x21609 is followed by 0x21610, and 0x2160A through 0x2160F never appear; the same holds
   * between each later group of ten. Emoji characters repeat, for example the peach emoji for
   * Agbalumo, African Peach, Plum and Sweet Detar, so only the id and drawable tell those entries
   * apart.
   */
  public static final ScriptRule[] EMOJIS = new ScriptRule[]{
          new ScriptRule(0x21600, R.drawable.zzz_emoji_agbalumo, "Agbalumo", "🍑"),
          new ScriptRule(0x21601, R.drawable.zzz_emoji_banana, "Banana", "🍌"),
          new ScriptRule(0x21602, R.drawable.zzz_emoji_coconut, "Coconut", "🥥"),
          new ScriptRule(0x21603, R.drawable.zzz_emoji_fruits_african_peach, "Fruits African Peach", "🍑"),
          new ScriptRule(0x21604, R.drawable.zzz_emoji_fruits_african_walnut, "Fruits African Walnut", "🌰"),
          new ScriptRule(0x21605, R.drawable.zzz_emoji_fruits_apple, "Fruits Apple", "🍎"),
          new ScriptRule(0x21606, R.drawable.zzz_emoji_fruits_balsam_apple, "Fruits Balsam Apple", "🍎"),
          new ScriptRule(0x21607, R.drawable.zzz_emoji_fruits_baobab, "Fruits Baobab", "🥑"),
          new ScriptRule(0x21608, R.drawable.zzz_emoji_fruits_cashew, "Fruits Cashew", "🌱"),
          new ScriptRule(0x21609, R.drawable.zzz_emoji_fruits_cucumber_cucumba, "Fruits Cucumber cucumba", "🥒"),
          new ScriptRule(0x21610, R.drawable.zzz_emoji_fruits_honeydew_melon, "Fruits Honeydew Melon", "🍈"),
          new ScriptRule(0x21611, R.drawable.zzz_emoji_fruits_jackfruit, "Fruits Jackfruit", "🍍"),
          new ScriptRule(0x21612, R.drawable.zzz_emoji_fruits_kei_apple, "Fruits Kei Apple", "🍏"),
          new ScriptRule(0x21613, R.drawable.zzz_emoji_fruits_kolanut, "Fruits Kolanut", "🥜"),
          new ScriptRule(0x21614, R.drawable.zzz_emoji_fruits_lemon, "Fruits Lemon", "🍋"),
          new ScriptRule(0x21615, R.drawable.zzz_emoji_fruits_lime, "Fruits Lime", "🍋"),
          new ScriptRule(0x21616, R.drawable.zzz_emoji_fruits_mango, "Fruits Mango", "🥭"),
          new ScriptRule(0x21617, R.drawable.zzz_emoji_fruits_marula, "Fruits Marula", "🍋"),
          new ScriptRule(0x21618, R.drawable.zzz_emoji_fruits_palmfruit, "Fruits Palmfruit", "🌴"),
          new ScriptRule(0x21619, R.drawable.zzz_emoji_fruits_peanuts_groundnut, "Fruits Peanuts groundnut", "🥜"),
          new ScriptRule(0x21620, R.drawable.zzz_emoji_fruits_plum, "Fruits Plum", "🍑"),
          new ScriptRule(0x21621, R.drawable.zzz_emoji_fruits_sweet_detar, "Fruits Sweet Detar", "🍑"),
          new ScriptRule(0x21622, R.drawable.zzz_emoji_fruits_tigernut, "Fruits Tigernut", "🥜"),
          new ScriptRule(0x21623, R.drawable.zzz_emoji_fruits_ube_pear, "Fruits Ube pear", "🍐"),
          new ScriptRule(0x21624, R.drawable.zzz_emoji_guava, "Guava", "🥑"),
          new ScriptRule(0x21625, R.drawable.zzz_emoji_java_apple, "Java Apple", "🍎"),
          new ScriptRule(0x21626, R.drawable.zzz_emoji_maize, "Maize", "🌽"),
          new ScriptRule(0x21627, R.drawable.zzz_emoji_orange, "Orange", "🍊"),
          new ScriptRule(0x21628, R.drawable.zzz_emoji_papaya, "Papaya", "🥑"),
          new ScriptRule(0x21629, R.drawable.zzz_emoji_pineapple, "Pineapple", "🍍"),
          new ScriptRule(0x21630, R.drawable.zzz_emoji_soursop, "Soursop", "🍋"),
          new ScriptRule(0x21631, R.drawable.zzz_emoji_tangerine, "Tangerine", "🍊"),
          new ScriptRule(0x21632, R.drawable.zzz_emoji_watermelon, "Watermelon", "🍉"),
          new ScriptRule(0x21633, R.drawable.zzz_emoji_chips_chicken_and_fries, "chips Chicken and fries", "🍗"),
          new ScriptRule(0x21634, R.drawable.zzz_emoji_africanfood_mozambican_prawns, "Africanfood Mozambican Prawns", "🥗"),
          new ScriptRule(0x21635, R.drawable.zzz_emoji_africanfood_potato_bhajia, "African food Potato Bhajia", "🥗"),
  };

  @Override
  public ScriptRule[] getNodes() {
    // Returns the shared static array itself rather than a copy, so any caller that writes into it
    // changes the table seen by every other caller and by EMOJIS.
    return EMOJIS;
  }

}
