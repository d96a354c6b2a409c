/*
 * Collects holiday emoji entries, followed by the Easter, worker, Mother's Day and miscellaneous
 * sets from EmojiCatalog, into one array and exposes it through the NodeProvider interface. The
 * combined array is built once, during class initialisation, by buildEmojis(), and getNodes()
 * returns that cached array. The EmojiCatalog getters therefore run the first time this class is
 * initialised. If one of them throws at that point, class initialisation fails and later uses of
 * the class fail with it. Entry order is fixed: the local holiday entries come first, then each
 * catalog set in the order the calls are made.
 */
package emoji;

import app.emoji2.EmojiCatalog;

import com.beldetix.flom.messenger.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nodes.NodeProvider;
import text.script.ScriptRule;

public class HolidayEmojiProvider implements NodeProvider {

  /**
   * Static initialiser: runs buildEmojis() exactly once per class load, so the list copying below
   * happens only at that point and not on each getNodes() call.
   */
  public static final ScriptRule[] EMOJIS = buildEmojis();

  /**
   * Holiday emojis followed by the sets supplied by {@link EmojiCatalog}.
   */
  public static ScriptRule[] buildEmojis() {
    // Ids run from 0x19600 to 0x19662 as hex literals with decimal-looking digits, so values such
    // as 0x1960A to 0x1960F are skipped between each group of ten. Several emoji strings are
    // multi-code-point sequences joined with zero-width joiners and variation selectors, such as
    // the elf and sighing faces, so their Java String length is greater than two. Because this
    // array is local to the method, each direct call to the public buildEmojis() creates new
    // ScriptRule objects rather than reusing those held in EMOJIS.
    ScriptRule[] holidayEmojis = new ScriptRule[]{
            new ScriptRule(0x19600, R.drawable.zzz_emoji_christmas_cake_1, "Christmas Cake", "🎂"),
            new ScriptRule(0x19601, R.drawable.zzz_emoji_christmas_chicken__chicken_upside_down, "christmas chicken Chicken Upside Down", "🐔"),
            new ScriptRule(0x19602, R.drawable.zzz_emoji_christmas_chicken_lool_lollaughing, "christmas Chicken lool lolLaughing", "🐔"),
            new ScriptRule(0x19603, R.drawable.zzz_emoji_christmas_chicken_sighing, "christmas Chicken Sighing", "🐔"),
            new ScriptRule(0x19604, R.drawable.zzz_emoji_christmas_chicken_smile_beaming, "christmas Chicken smile Beaming", "🐔"),
            new ScriptRule(0x19605, R.drawable.zzz_emoji_christmas_chicken_crismas, "Christmas chicken crismas", "🐔"),
            new ScriptRule(0x19606, R.drawable.zzz_emoji_christmas__angry_the_grinch_fume, "christmas angry The Grinch Fume", "😠"),
            new ScriptRule(0x19607, R.drawable.zzz_emoji_christmas__chrsitmas_lights, "christmas Chrsitmas Lights", "🤶"),
            new ScriptRule(0x19608, R.drawable.zzz_emoji_christmas__gift_present_christmas_shopping, "christmas gift present Christmas Shopping", "🎁"),
            new ScriptRule(0x19609, R.drawable.zzz_emoji_christmas__sick_the_grinch_pouting, "christmas sick The Grinch Pouting", "🤢"),
            new ScriptRule(0x19610, R.drawable.zzz_emoji_christmas_cool_grinch, "christmas Cool Grinch", "😎"),
            new ScriptRule(0x19611, R.drawable.zzz_emoji_christmas_deer_xmas_merry_christmas_christmas_bells_copy, "christmas deer xmas merry christmas Christmas Bells copy", "🦌"),
            new ScriptRule(0x19612, R.drawable.zzz_emoji_christmas_evil_smailthe_grinch, "christmas evil smail The Grinch", "😈"),
            new ScriptRule(0x19613, R.drawable.zzz_emoji_christmas_fada_christmas_father_xmas_merry_christmas_santa_merry_christmas, "christmas fada christmas father xmas merry christmas Santa Merry Christmas", "🎅"),
            new ScriptRule(0x19614, R.drawable.zzz_emoji_christmas_fada_christmas_father_xmas_merry_christmas_santa_sigh, "christmas fada christmas father xmas merry christmas Santa Sigh", "🎅"),
            new ScriptRule(0x19615, R.drawable.zzz_emoji_christmas_merry_christmas_naughty_list_xmas_lol_loool_beaming_elf, "christmas merry christmas naughty list xmas lol loool Beaming Elf", "🧝‍♀️"),
            new ScriptRule(0x19616, R.drawable.zzz_emoji_christmas_naughty_list_waka_xmas_elf, "christmas_naughty list_Waka_xmas_Elf", "🧝‍♀️"),
            new ScriptRule(0x19617, R.drawable.zzz_emoji_christmas_naughty_list_xmas_fans_stan_merry_cristmas_star_stuck_elf, "christmas naughty list xmas fans stan_merry cristmas_Star Stuck Elf", "🧝‍♀️"),
            new ScriptRule(0x19618, R.drawable.zzz_emoji_christmas_naughty_list_xmas_hmm_nawa_smh_sad_elf, "christmas naughty list xmas hmm_nawa smh Sad Elf", "🧝‍♀️"),
            new ScriptRule(0x19619, R.drawable.zzz_emoji_christmas_naughty_list_xmas_mad_vex_angry_elf, "christmas naughty list xmas mad vex Angry Elf", "🧝‍♀️"),
            new ScriptRule(0x19620, R.drawable.zzz_emoji_christmas_naughty_list_xmas_merry_christmas_elf, "christmas naughty list xmas Merry christmas elf", "🧝‍♀️"),
            new ScriptRule(0x19621, R.drawable.zzz_emoji_christmas_naughty_list_xmas_merry_christmas__elf_tongue_out, "christmas naughty list xmas merry christmas Elf Tongue Out", "🧝‍♀️"),
            new ScriptRule(0x19622, R.drawable.zzz_emoji_christmas_naughty_list_xmas_merry_christmas__santa_cute, "christmas naughty list xmas merry christmas  Santa Cute", "🎅"),
            new ScriptRule(0x19623, R.drawable.zzz_emoji_christmas_naughty_list_xmas_merry_christmas_cool_elf, "christmas naughty list xmas merry christmas Cool Elf", "😎"),
            new ScriptRule(0x19624, R.drawable.zzz_emoji_christmas_naughty_list_xmas_merry_christmas_elf_wink, "christmas naughty list xmas merry christmas Elf Wink", "😉"),
            new ScriptRule(0x19625, R.drawable.zzz_emoji_christmas_naughty_list_xmas_merry_christmas_sighing_elf, "christmas naughty list xmas merry christmas Sighing Elf", "😮‍💨"),
            new ScriptRule(0x19626, R.drawable.zzz_emoji_christmas_smiling_elf, "christmas Smiling Elf", "😀"),
            new ScriptRule(0x19627, R.drawable.zzz_emoji_christmas_snowflake, "christmas Snowflake", "❄️"),
            new ScriptRule(0x19628, R.drawable.zzz_emoji_christmas_snowman_artboard, "christmas snowman Artboard", "☃️"),
            new ScriptRule(0x19629, R.drawable.zzz_emoji_christmas_xmas_merry_christmas_christmas_wreith, "christmas xmas merry christmas Christmas Wreith", "🎄"),
            new ScriptRule(0x19630, R.drawable.zzz_emoji_cool_christmas, "Cool Christmas", "😎"),
            new ScriptRule(0x19631, R.drawable.zzz_emoji_cute_christmas, "Cute CHristmas", "☺️"),
            new ScriptRule(0x19632, R.drawable.zzz_emoji_fan_stan_star_struck_christmas, "fan stan Star Struck Christmas", "🤩"),
            new ScriptRule(0x19633, R.drawable.zzz_emoji_giveaway_sales_black_friday, "giveaway sales Black Friday", "🎁"),
            new ScriptRule(0x19634, R.drawable.zzz_emoji_grining_christmas, "Grining CHristmas", "😄"),
            new ScriptRule(0x19635, R.drawable.zzz_emoji_grinning_with_sweat, "Grinning with Sweat", "😅"),
            new ScriptRule(0x19636, R.drawable.zzz_emoji_jingle_bell_christmas_xmas_merry_christmas_christmas_bells, "jingle bell christmas xmas merry christmas Christmas Bells", "🔔"),
            new ScriptRule(0x19637, R.drawable.zzz_emoji_lol_smilebeaming_chritmas, "lol smilebeaming Chritmas", "😁"),
            new ScriptRule(0x19638, R.drawable.zzz_emoji_love_luv_heart_eyes_christmas, "love luv Heart Eyes Christmas", "😍"),
            new ScriptRule(0x19639, R.drawable.zzz_emoji_lwkmd_lmao_lol_laughing_christmas_hat, "lwkmd lmao lol Laughing Christmas Hat", "😂"),
            new ScriptRule(0x19640, R.drawable.zzz_emoji_merry_christmas_eggs, "Merry Christmas Eggs", "🎄"),
            new ScriptRule(0x19641, R.drawable.zzz_emoji_santa_christmas_xmas_fada_crismas_father_cool_santa, "santa christmas xmas fada crismas father Cool Santa", "😎"),
            new ScriptRule(0x19642, R.drawable.zzz_emoji_santa_christmas_xmas_fada_crismas_father_lol_smile_santa, "santa christmas xmas fada crismas father lol smile Santa", "🥸"),
            new ScriptRule(0x19643, R.drawable.zzz_emoji_santa_christmas_xmas_fada_crismas_father_santa_hug, "santa christmas xmas fada crismas father Santa Hug", "🤗"),
            new ScriptRule(0x19644, R.drawable.zzz_emoji_santa_christmas_xmas_fada_crismas_father_santa_laughing, "santa christmas xmas fada crismas father Santa Laughing", "😆"),
            new ScriptRule(0x19645, R.drawable.zzz_emoji_santa_christmas_xmas_fada_crismas_father_santa_love, "santa christmas xmas fada crismas father Santa love", "🥰"),
            new ScriptRule(0x19646, R.drawable.zzz_emoji_santa_christmas_xmas_fada_crismas_father_santa_present, "santa christmas xmas fada crismas father Santa Present", "🎁"),
            new ScriptRule(0x19647, R.drawable.zzz_emoji_santa_christmas_xmas_fada_crismas_father_sleeping_santa, "santa christmas xmas fada crismas father Sleeping Santa", "😴"),
            new ScriptRule(0x19648, R.drawable.zzz_emoji_santa_christmas_xmas_fada_crismas_father_star_santa, "santa christmas xmas fada crismas father Star Santa", "🤩"),
            new ScriptRule(0x19649, R.drawable.zzz_emoji_santa_christmas_xmas_fada_crismas_father_sush_santa, "santa christmas xmas fada crismas father Sush Santa", "🤫"),
            new ScriptRule(0x19650, R.drawable.zzz_emoji_sigh_chicken_christmas, "sigh Chicken Christmas", "🐔"),
            new ScriptRule(0x19651, R.drawable.zzz_emoji_sleeping_christmas_hat, "Sleeping Christmas Hat", "😴"),
            new ScriptRule(0x19652, R.drawable.zzz_emoji_smiling_christmas_hat, "SMiling Christmas Hat", "😊"),
            new ScriptRule(0x19653, R.drawable.zzz_emoji_sush_christmas, "Sush Christmas", "🤫"),
            new ScriptRule(0x19654, R.drawable.zzz_emoji_the_grinch__christmas_sigh, "The Grinch  christmas Sigh", "😮‍💨"),
            new ScriptRule(0x19655, R.drawable.zzz_emoji_wink_christmas, "Wink Christmas", "😉"),
            new ScriptRule(0x19656, R.drawable.zzz_emoji_xmas_presents_gift__fada_christmas_father_crismas_3, "XMas presents gift  fada christmas father crismas.3", "🎁"),
            new ScriptRule(0x19657, R.drawable.zzz_emoji_xmas_santa_01_fada_christmas_father_crismas, "XMas santa fada christmas father crismas", "🎅"),
            new ScriptRule(0x19658, R.drawable.zzz_emoji_xmas_tree_fada_christmas_father_crismas, "XMas Tree fada christmas father crismas", "🎄"),
            new ScriptRule(0x19659, R.drawable.zzz_emoji_calabash_happy_new_year, "Calabash Happy New Year", "🎉"),
            new ScriptRule(0x19660, R.drawable.zzz_emoji_friends_happy_new_year, "Friends Happy NEw Year", "🎉"),
            new ScriptRule(0x19661, R.drawable.zzz_emoji_kiss_lovers_happy_new_year, "kiss Lovers Happy New Year", "😘"),
            new ScriptRule(0x19662, R.drawable.zzz_emoji_party_happy_new_year, "Party Happy New Year", "🥳"),
    };

    // The fixed-size list from Arrays.asList is copied into an ArrayList because addAll on the
    // fixed-size view would throw UnsupportedOperationException. If any EmojiCatalog getter
    // returned null, the Arrays.asList call on that result would throw NullPointerException while
    // the list is being built.
    List<ScriptRule> list = new ArrayList<>(Arrays.asList(holidayEmojis));
    // Appending keeps the catalog sets after the holiday entries, in call order. Duplicate ids or
    // entries across the sets are kept as they are, because nothing here checks for them.
    list.addAll(Arrays.asList(EmojiCatalog.getEasterEmojis()));
    list.addAll(Arrays.asList(EmojiCatalog.getWorkerEmojis()));
    list.addAll(Arrays.asList(EmojiCatalog.getMothersDayEmojis()));
    list.addAll(Arrays.asList(EmojiCatalog.getMiscEmojis()));

    // The array is sized exactly to the list, so toArray fills this array in place rather than
    // allocating a new one. With 63 holiday entries plus the catalog sets, for example, the result
    // length is 63 plus the sum of the four catalog array lengths.
    ScriptRule[] result = new ScriptRule[list.size()];
    list.toArray(result);
    return result;
  }

  @Override
  public ScriptRule[] getNodes() {
    // Returns the array cached in EMOJIS, not a fresh buildEmojis() result, so each call returns
    // the same instance. Changes a caller makes to that array are therefore visible to every other
    // caller.
    return EMOJIS;
  }

}
