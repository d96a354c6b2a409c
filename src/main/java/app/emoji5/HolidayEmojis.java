/*
 * Supplies one fixed array of emoji entries: a literal list of holiday-themed ScriptRule objects,
 * followed by the entries returned from four EmojiCatalog getters, merged into a single array. The
 * merge runs once, when the class is initialized, and the result is kept in a static field.
 * getNodes hands that field back on every call to satisfy NodeProvider. buildEmojiList can also be
 * called directly, and each such call rebuilds the array and calls the catalog getters again.
 */
package app.emoji5;

import app.emoji2.EmojiCatalog;

import com.beldetix.flom.messenger.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nodes.NodeProvider;
import text.script.ScriptRule;

/**
 * Instances hold no fields of their own, so every instance returns the same shared array from
 * getNodes.
 */
public class HolidayEmojis implements NodeProvider {

    /**
     * Filled by buildEmojiList during class initialization, so the EmojiCatalog getters run the
     * first time this class is used. If building throws, the JVM reports an
     * ExceptionInInitializerError, and later uses of the class fail with NoClassDefFoundError. The
     * final modifier fixes only the reference, so anyone holding the array can still replace its
     * elements.
     */
    public final static ScriptRule[] EMOJIS = buildEmojiList();

    /**
     * Returns a newly allocated array on every call. The 63 literal entries come first in source
     * order, then each catalog group in the order of the addAll calls below. Nothing removes
     * repeated entries, so the result is a plain concatenation.
     */
    static public ScriptRule[] buildEmojiList() {
        // Each entry pairs a numeric id, a value from R.drawable, a text label and an escaped
        // string. The ids rise through the list but skip values after every tenth entry; for
        // example, 102921 is followed by 102928, so an entry's id cannot be computed from its
        // index. Several entries share the same escaped string while keeping distinct ids and
        // drawables.
        ScriptRule[] emojis = new ScriptRule[]{
                new ScriptRule(102912, R.drawable.zzz_emoji_christmas_cake_1, "Christmas Cake", "\uD83C\uDF82"),
                new ScriptRule(102913, R.drawable.zzz_emoji_christmas_chicken__chicken_upside_down, "christmas chicken Chicken Upside Down", "\uD83D\uDC14"),
                new ScriptRule(102914, R.drawable.zzz_emoji_christmas_chicken_lool_lollaughing, "christmas Chicken lool lolLaughing", "\uD83D\uDC14"),
                new ScriptRule(102915, R.drawable.zzz_emoji_christmas_chicken_sighing, "christmas Chicken Sighing", "\uD83D\uDC14"),
                new ScriptRule(102916, R.drawable.zzz_emoji_christmas_chicken_smile_beaming, "christmas Chicken smile Beaming", "\uD83D\uDC14"),
                new ScriptRule(102917, R.drawable.zzz_emoji_christmas_chicken_crismas, "Christmas chicken crismas", "\uD83D\uDC14"),
                new ScriptRule(102918, R.drawable.zzz_emoji_christmas__angry_the_grinch_fume, "christmas angry The Grinch Fume", "\uD83D\uDE20"),
                new ScriptRule(102919, R.drawable.zzz_emoji_christmas__chrsitmas_lights, "christmas Chrsitmas Lights", "\uD83E\uDD36"),
                new ScriptRule(102920, R.drawable.zzz_emoji_christmas__gift_present_christmas_shopping, "christmas gift present Christmas Shopping", "\uD83C\uDF81"),
                new ScriptRule(102921, R.drawable.zzz_emoji_christmas__sick_the_grinch_pouting, "christmas sick The Grinch Pouting", "\uD83E\uDD22"),
                new ScriptRule(102928, R.drawable.zzz_emoji_christmas_cool_grinch, "christmas Cool Grinch", "\uD83D\uDE0E"),
                new ScriptRule(102929, R.drawable.zzz_emoji_christmas_deer_xmas_merry_christmas_christmas_bells_copy, "christmas deer xmas merry christmas Christmas Bells copy", "\uD83E\uDD8C"),
                new ScriptRule(102930, R.drawable.zzz_emoji_christmas_evil_smailthe_grinch, "christmas evil smail The Grinch", "\uD83D\uDE08"),
                new ScriptRule(102931, R.drawable.zzz_emoji_christmas_fada_christmas_father_xmas_merry_christmas_santa_merry_christmas, "christmas fada christmas father xmas merry christmas Santa Merry Christmas", "\uD83C\uDF85"),
                new ScriptRule(102932, R.drawable.zzz_emoji_christmas_fada_christmas_father_xmas_merry_christmas_santa_sigh, "christmas fada christmas father xmas merry christmas Santa Sigh", "\uD83C\uDF85"),
                new ScriptRule(102933, R.drawable.zzz_emoji_christmas_merry_christmas_naughty_list_xmas_lol_loool_beaming_elf, "christmas merry christmas naughty list xmas lol loool Beaming Elf", "\uD83E\uDDDD\u200D\u2640\uFE0F"),
                new ScriptRule(102934, R.drawable.zzz_emoji_christmas_naughty_list_waka_xmas_elf, "christmas_naughty list_Waka_xmas_Elf", "\uD83E\uDDDD\u200D\u2640\uFE0F"),
                new ScriptRule(102935, R.drawable.zzz_emoji_christmas_naughty_list_xmas_fans_stan_merry_cristmas_star_stuck_elf, "christmas naughty list xmas fans stan_merry cristmas_Star Stuck Elf", "\uD83E\uDDDD\u200D\u2640\uFE0F"),
                new ScriptRule(102936, R.drawable.zzz_emoji_christmas_naughty_list_xmas_hmm_nawa_smh_sad_elf, "christmas naughty list xmas hmm_nawa smh Sad Elf", "\uD83E\uDDDD\u200D\u2640\uFE0F"),
                new ScriptRule(102937, R.drawable.zzz_emoji_christmas_naughty_list_xmas_mad_vex_angry_elf, "christmas naughty list xmas mad vex Angry Elf", "\uD83E\uDDDD\u200D\u2640\uFE0F"),
                new ScriptRule(102944, R.drawable.zzz_emoji_christmas_naughty_list_xmas_merry_christmas_elf, "christmas naughty list xmas Merry christmas elf", "\uD83E\uDDDD\u200D\u2640\uFE0F"),
                new ScriptRule(102945, R.drawable.zzz_emoji_christmas_naughty_list_xmas_merry_christmas__elf_tongue_out, "christmas naughty list xmas merry christmas Elf Tongue Out", "\uD83E\uDDDD\u200D\u2640\uFE0F"),
                new ScriptRule(102946, R.drawable.zzz_emoji_christmas_naughty_list_xmas_merry_christmas__santa_cute, "christmas naughty list xmas merry christmas  Santa Cute", "\uD83C\uDF85"),
                new ScriptRule(102947, R.drawable.zzz_emoji_christmas_naughty_list_xmas_merry_christmas_cool_elf, "christmas naughty list xmas merry christmas Cool Elf", "\uD83D\uDE0E"),
                new ScriptRule(102948, R.drawable.zzz_emoji_christmas_naughty_list_xmas_merry_christmas_elf_wink, "christmas naughty list xmas merry christmas Elf Wink", "\uD83D\uDE09"),
                new ScriptRule(102949, R.drawable.zzz_emoji_christmas_naughty_list_xmas_merry_christmas_sighing_elf, "christmas naughty list xmas merry christmas Sighing Elf", "\uD83D\uDE2E\u200D\uD83D\uDCA8"),
                new ScriptRule(102950, R.drawable.zzz_emoji_christmas_smiling_elf, "christmas Smiling Elf", "\uD83D\uDE00"),
                new ScriptRule(102951, R.drawable.zzz_emoji_christmas_snowflake, "christmas Snowflake", "\u2744\uFE0F"),
                new ScriptRule(102952, R.drawable.zzz_emoji_christmas_snowman_artboard, "christmas snowman Artboard", "\u2603\uFE0F"),
                new ScriptRule(102953, R.drawable.zzz_emoji_christmas_xmas_merry_christmas_christmas_wreith, "christmas xmas merry christmas Christmas Wreith", "\uD83C\uDF84"),
                new ScriptRule(102960, R.drawable.zzz_emoji_cool_christmas, "Cool Christmas", "\uD83D\uDE0E"),
                new ScriptRule(102961, R.drawable.zzz_emoji_cute_christmas, "Cute CHristmas", "\u263A\uFE0F"),
                new ScriptRule(102962, R.drawable.zzz_emoji_fan_stan_star_struck_christmas, "fan stan Star Struck Christmas", "\uD83E\uDD29"),
                new ScriptRule(102963, R.drawable.zzz_emoji_giveaway_sales_black_friday, "giveaway sales Black Friday", "\uD83C\uDF81"),
                new ScriptRule(102964, R.drawable.zzz_emoji_grining_christmas, "Grining CHristmas", "\uD83D\uDE04"),
                new ScriptRule(102965, R.drawable.zzz_emoji_grinning_with_sweat, "Grinning with Sweat", "\uD83D\uDE05"),
                new ScriptRule(102966, R.drawable.zzz_emoji_jingle_bell_christmas_xmas_merry_christmas_christmas_bells, "jingle bell christmas xmas merry christmas Christmas Bells", "\uD83D\uDD14"),
                new ScriptRule(102967, R.drawable.zzz_emoji_lol_smilebeaming_chritmas, "lol smilebeaming Chritmas", "\uD83D\uDE01"),
                new ScriptRule(102968, R.drawable.zzz_emoji_love_luv_heart_eyes_christmas, "love luv Heart Eyes Christmas", "\uD83D\uDE0D"),
                new ScriptRule(102969, R.drawable.zzz_emoji_lwkmd_lmao_lol_laughing_christmas_hat, "lwkmd lmao lol Laughing Christmas Hat", "\uD83D\uDE02"),
                new ScriptRule(102976, R.drawable.zzz_emoji_merry_christmas_eggs, "Merry Christmas Eggs", "\uD83C\uDF84"),
                new ScriptRule(102977, R.drawable.zzz_emoji_santa_christmas_xmas_fada_crismas_father_cool_santa, "santa christmas xmas fada crismas father Cool Santa", "\uD83D\uDE0E"),
                new ScriptRule(102978, R.drawable.zzz_emoji_santa_christmas_xmas_fada_crismas_father_lol_smile_santa, "santa christmas xmas fada crismas father lol smile Santa", "\uD83E\uDD78"),
                new ScriptRule(102979, R.drawable.zzz_emoji_santa_christmas_xmas_fada_crismas_father_santa_hug, "santa christmas xmas fada crismas father Santa Hug", "\uD83E\uDD17"),
                new ScriptRule(102980, R.drawable.zzz_emoji_santa_christmas_xmas_fada_crismas_father_santa_laughing, "santa christmas xmas fada crismas father Santa Laughing", "\uD83D\uDE06"),
                new ScriptRule(102981, R.drawable.zzz_emoji_santa_christmas_xmas_fada_crismas_father_santa_love, "santa christmas xmas fada crismas father Santa love", "\uD83E\uDD70"),
                new ScriptRule(102982, R.drawable.zzz_emoji_santa_christmas_xmas_fada_crismas_father_santa_present, "santa christmas xmas fada crismas father Santa Present", "\uD83C\uDF81"),
                new ScriptRule(102983, R.drawable.zzz_emoji_santa_christmas_xmas_fada_crismas_father_sleeping_santa, "santa christmas xmas fada crismas father Sleeping Santa", "\uD83D\uDE34"),
                new ScriptRule(102984, R.drawable.zzz_emoji_santa_christmas_xmas_fada_crismas_father_star_santa, "santa christmas xmas fada crismas father Star Santa", "\uD83E\uDD29"),
                new ScriptRule(102985, R.drawable.zzz_emoji_santa_christmas_xmas_fada_crismas_father_sush_santa, "santa christmas xmas fada crismas father Sush Santa", "\uD83E\uDD2B"),
                new ScriptRule(102992, R.drawable.zzz_emoji_sigh_chicken_christmas, "sigh Chicken Christmas", "\uD83D\uDC14"),
                new ScriptRule(102993, R.drawable.zzz_emoji_sleeping_christmas_hat, "Sleeping Christmas Hat", "\uD83D\uDE34"),
                new ScriptRule(102994, R.drawable.zzz_emoji_smiling_christmas_hat, "SMiling Christmas Hat", "\uD83D\uDE0A"),
                new ScriptRule(102995, R.drawable.zzz_emoji_sush_christmas, "Sush Christmas", "\uD83E\uDD2B"),
                new ScriptRule(102996, R.drawable.zzz_emoji_the_grinch__christmas_sigh, "The Grinch  christmas Sigh", "\uD83D\uDE2E\u200D\uD83D\uDCA8"),
                new ScriptRule(102997, R.drawable.zzz_emoji_wink_christmas, "Wink Christmas", "\uD83D\uDE09"),
                new ScriptRule(102998, R.drawable.zzz_emoji_xmas_presents_gift__fada_christmas_father_crismas_3, "XMas presents gift  fada christmas father crismas.3", "\uD83C\uDF81"),
                new ScriptRule(102999, R.drawable.zzz_emoji_xmas_santa_01_fada_christmas_father_crismas, "XMas santa fada christmas father crismas", "\uD83C\uDF85"),
                new ScriptRule(103000, R.drawable.zzz_emoji_xmas_tree_fada_christmas_father_crismas, "XMas Tree fada christmas father crismas", "\uD83C\uDF84"),
                new ScriptRule(103001, R.drawable.zzz_emoji_calabash_happy_new_year, "Calabash Happy New Year", "\uD83C\uDF89"),
                new ScriptRule(103008, R.drawable.zzz_emoji_friends_happy_new_year, "Friends Happy NEw Year", "\uD83C\uDF89"),
                new ScriptRule(103009, R.drawable.zzz_emoji_kiss_lovers_happy_new_year, "kiss Lovers Happy New Year", "\uD83D\uDE18"),
                new ScriptRule(103010, R.drawable.zzz_emoji_party_happy_new_year, "Party Happy New Year", "\uD83E\uDD73")
        };

        // Append the further emoji sets from the catalog after the holiday ones.
        List<ScriptRule> list = new ArrayList<>(Arrays.asList(emojis));
        // Arrays.asList wraps the returned array without copying, but addAll copies its element
        // references into the list. Later changes to the catalog's arrays therefore do not reach
        // this result. A null return from a getter would make this line throw NullPointerException
        // and abort class initialization.
        list.addAll(Arrays.asList(EmojiCatalog.getEasterEmojis()));
        // Worker entries follow the Easter ones. Each group's starting position in the final array
        // depends only on the sizes of the groups added before it.
        list.addAll(Arrays.asList(EmojiCatalog.getWorkerEmojis()));
        // For example, with the 63 holiday entries, an Easter group of 5 and a worker group of 4,
        // the Mother's Day entries would start at index 63 + 5 + 4 = 72.
        list.addAll(Arrays.asList(EmojiCatalog.getMothersDayEmojis()));
        // Miscellaneous entries are appended last, so they occupy the highest indices, ending at
        // list.size() minus one.
        list.addAll(Arrays.asList(EmojiCatalog.getMiscEmojis()));

        // Reusing the variable for an array of exactly list.size() elements lets toArray fill it
        // in place instead of allocating another one. After this assignment, the literal array
        // built above is no longer referenced here.
        emojis = new ScriptRule[list.size()];
        // Because the target array has exactly the list's length, toArray fills and returns that
        // same array with no trailing null slot. A larger array would get a null written just past
        // the last entry.
        return list.toArray(emojis);
    }

    /**
     * Satisfies NodeProvider by exposing the precomputed array instead of rebuilding it on each
     * request.
     */
    @Override
    public ScriptRule[] getNodes() {
        // The same array instance is returned to every caller, so an element that one caller
        // writes into it is seen by all others. A caller that needs a private copy must clone the
        // array or call buildEmojiList.
        return EMOJIS;
    }
}
