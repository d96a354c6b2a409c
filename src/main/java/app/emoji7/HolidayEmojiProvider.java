/*
 * Builds one combined list of holiday emoji rules and exposes it through the NodeProvider
 * interface. The class initializer runs buildHolidayEmojis once. That method puts locally defined
 * Christmas, Black Friday and New Year entries first, then appends four groups taken from
 * EmojiCatalog: Easter, worker, Mother's Day and miscellaneous, in that order. The merged result
 * is cached in a static array, and getNodes returns it unchanged, so all instances and all calls
 * share the same array.
 */
package app.emoji7;

import app.emoji2.EmojiCatalog;

import com.beldetix.flom.messenger.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nodes.NodeProvider;
import text.script.ScriptRule;

/**
 * This class holds no instance state. Its only data is the static array built during class
 * initialization.
 */
public class HolidayEmojiProvider implements NodeProvider {

    /**
     * The array is computed once, when the class is first initialized, so EmojiCatalog is reached
     * at that moment too. If building the array throws, for example because a catalog getter
     * returns null, the error surfaces as an ExceptionInInitializerError on first use of this
     * class rather than at the call to getNodes.
     */
    public static final ScriptRule[] holidayEmojis = buildHolidayEmojis();

    /**
     * This constructor is empty because every instance serves the same static array.
     */
    public HolidayEmojiProvider() {
    }

    /**
     * Every call builds a new merged array. Only the cached field avoids repeating that work, and
     * calling this method directly does not update the field.
     */
    public static ScriptRule[] buildHolidayEmojis() {
        ScriptRule[] rules = new ScriptRule[]{
                new ScriptRule(104960, R.drawable.zzz_emoji_christmas_cake_1, "Christmas Cake", "🎂"),
                new ScriptRule(104961, R.drawable.zzz_emoji_christmas_chicken__chicken_upside_down, "christmas chicken Chicken Upside Down", "🐔"),
                new ScriptRule(104962, R.drawable.zzz_emoji_christmas_chicken_lool_lollaughing, "christmas Chicken lool lolLaughing", "🐔"),
                new ScriptRule(104963, R.drawable.zzz_emoji_christmas_chicken_sighing, "christmas Chicken Sighing", "🐔"),
                new ScriptRule(104964, R.drawable.zzz_emoji_christmas_chicken_smile_beaming, "christmas Chicken smile Beaming", "🐔"),
                new ScriptRule(104965, R.drawable.zzz_emoji_christmas_chicken_crismas, "Christmas chicken crismas", "🐔"),
                new ScriptRule(104966, R.drawable.zzz_emoji_christmas__angry_the_grinch_fume, "christmas angry The Grinch Fume", "😠"),
                new ScriptRule(104967, R.drawable.zzz_emoji_christmas__chrsitmas_lights, "christmas Chrsitmas Lights", "🤶"),
                new ScriptRule(104968, R.drawable.zzz_emoji_christmas__gift_present_christmas_shopping, "christmas gift present Christmas Shopping", "🎁"),
                new ScriptRule(104969, R.drawable.zzz_emoji_christmas__sick_the_grinch_pouting, "christmas sick The Grinch Pouting", "🤢"),
                new ScriptRule(104976, R.drawable.zzz_emoji_christmas_cool_grinch, "christmas Cool Grinch", "😎"),
                new ScriptRule(104977, R.drawable.zzz_emoji_christmas_deer_xmas_merry_christmas_christmas_bells_copy, "christmas deer xmas merry christmas Christmas Bells copy", "🦌"),
                new ScriptRule(104978, R.drawable.zzz_emoji_christmas_evil_smailthe_grinch, "christmas evil smail The Grinch", "😈"),
                new ScriptRule(104979, R.drawable.zzz_emoji_christmas_fada_christmas_father_xmas_merry_christmas_santa_merry_christmas, "christmas fada christmas father xmas merry christmas Santa Merry Christmas", "🎅"),
                new ScriptRule(104980, R.drawable.zzz_emoji_christmas_fada_christmas_father_xmas_merry_christmas_santa_sigh, "christmas fada christmas father xmas merry christmas Santa Sigh", "🎅"),
                new ScriptRule(104981, R.drawable.zzz_emoji_christmas_merry_christmas_naughty_list_xmas_lol_loool_beaming_elf, "christmas merry christmas naughty list xmas lol loool Beaming Elf", "🧝‍♀️"),
                new ScriptRule(104982, R.drawable.zzz_emoji_christmas_naughty_list_waka_xmas_elf, "christmas_naughty list_Waka_xmas_Elf", "🧝‍♀️"),
                new ScriptRule(104983, R.drawable.zzz_emoji_christmas_naughty_list_xmas_fans_stan_merry_cristmas_star_stuck_elf, "christmas naughty list xmas fans stan_merry cristmas_Star Stuck Elf", "🧝‍♀️"),
                new ScriptRule(104984, R.drawable.zzz_emoji_christmas_naughty_list_xmas_hmm_nawa_smh_sad_elf, "christmas naughty list xmas hmm_nawa smh Sad Elf", "🧝‍♀️"),
                new ScriptRule(104985, R.drawable.zzz_emoji_christmas_naughty_list_xmas_mad_vex_angry_elf, "christmas naughty list xmas mad vex Angry Elf", "🧝‍♀️"),
                new ScriptRule(104992, R.drawable.zzz_emoji_christmas_naughty_list_xmas_merry_christmas_elf, "christmas naughty list xmas Merry christmas elf", "🧝‍♀️"),
                new ScriptRule(104993, R.drawable.zzz_emoji_christmas_naughty_list_xmas_merry_christmas__elf_tongue_out, "christmas naughty list xmas merry christmas Elf Tongue Out", "🧝‍♀️"),
                new ScriptRule(104994, R.drawable.zzz_emoji_christmas_naughty_list_xmas_merry_christmas__santa_cute, "christmas naughty list xmas merry christmas  Santa Cute", "🎅"),
                new ScriptRule(104995, R.drawable.zzz_emoji_christmas_naughty_list_xmas_merry_christmas_cool_elf, "christmas naughty list xmas merry christmas Cool Elf", "😎"),
                new ScriptRule(104996, R.drawable.zzz_emoji_christmas_naughty_list_xmas_merry_christmas_elf_wink, "christmas naughty list xmas merry christmas Elf Wink", "😉"),
                new ScriptRule(104997, R.drawable.zzz_emoji_christmas_naughty_list_xmas_merry_christmas_sighing_elf, "christmas naughty list xmas merry christmas Sighing Elf", "😮‍💨"),
                new ScriptRule(104998, R.drawable.zzz_emoji_christmas_smiling_elf, "christmas Smiling Elf", "😀"),
                new ScriptRule(104999, R.drawable.zzz_emoji_christmas_snowflake, "christmas Snowflake", "❄️"),
                new ScriptRule(105000, R.drawable.zzz_emoji_christmas_snowman_artboard, "christmas snowman Artboard", "☃️"),
                new ScriptRule(105001, R.drawable.zzz_emoji_christmas_xmas_merry_christmas_christmas_wreith, "christmas xmas merry christmas Christmas Wreith", "🎄"),
                new ScriptRule(105008, R.drawable.zzz_emoji_cool_christmas, "Cool Christmas", "😎"),
                new ScriptRule(105009, R.drawable.zzz_emoji_cute_christmas, "Cute CHristmas", "☺️"),
                new ScriptRule(105010, R.drawable.zzz_emoji_fan_stan_star_struck_christmas, "fan stan Star Struck Christmas", "🤩"),
                new ScriptRule(105011, R.drawable.zzz_emoji_giveaway_sales_black_friday, "giveaway sales Black Friday", "🎁"),
                new ScriptRule(105012, R.drawable.zzz_emoji_grining_christmas, "Grining CHristmas", "😄"),
                new ScriptRule(105013, R.drawable.zzz_emoji_grinning_with_sweat, "Grinning with Sweat", "😅"),
                new ScriptRule(105014, R.drawable.zzz_emoji_jingle_bell_christmas_xmas_merry_christmas_christmas_bells, "jingle bell christmas xmas merry christmas Christmas Bells", "🔔"),
                new ScriptRule(105015, R.drawable.zzz_emoji_lol_smilebeaming_chritmas, "lol smilebeaming Chritmas", "😁"),
                new ScriptRule(105016, R.drawable.zzz_emoji_love_luv_heart_eyes_christmas, "love luv Heart Eyes Christmas", "😍"),
                new ScriptRule(105017, R.drawable.zzz_emoji_lwkmd_lmao_lol_laughing_christmas_hat, "lwkmd lmao lol Laughing Christmas Hat", "😂"),
                new ScriptRule(105024, R.drawable.zzz_emoji_merry_christmas_eggs, "Merry Christmas Eggs", "🎄"),
                new ScriptRule(105025, R.drawable.zzz_emoji_santa_christmas_xmas_fada_crismas_father_cool_santa, "santa christmas xmas fada crismas father Cool Santa", "😎"),
                new ScriptRule(105026, R.drawable.zzz_emoji_santa_christmas_xmas_fada_crismas_father_lol_smile_santa, "santa christmas xmas fada crismas father lol smile Santa", "🥸"),
                new ScriptRule(105027, R.drawable.zzz_emoji_santa_christmas_xmas_fada_crismas_father_santa_hug, "santa christmas xmas fada crismas father Santa Hug", "🤗"),
                new ScriptRule(105028, R.drawable.zzz_emoji_santa_christmas_xmas_fada_crismas_father_santa_laughing, "santa christmas xmas fada crismas father Santa Laughing", "😆"),
                new ScriptRule(105029, R.drawable.zzz_emoji_santa_christmas_xmas_fada_crismas_father_santa_love, "santa christmas xmas fada crismas father Santa love", "🥰"),
                new ScriptRule(105030, R.drawable.zzz_emoji_santa_christmas_xmas_fada_crismas_father_santa_present, "santa christmas xmas fada crismas father Santa Present", "🎁"),
                new ScriptRule(105031, R.drawable.zzz_emoji_santa_christmas_xmas_fada_crismas_father_sleeping_santa, "santa christmas xmas fada crismas father Sleeping Santa", "😴"),
                new ScriptRule(105032, R.drawable.zzz_emoji_santa_christmas_xmas_fada_crismas_father_star_santa, "santa christmas xmas fada crismas father Star Santa", "🤩"),
                new ScriptRule(105033, R.drawable.zzz_emoji_santa_christmas_xmas_fada_crismas_father_sush_santa, "santa christmas xmas fada crismas father Sush Santa", "🤫"),
                new ScriptRule(105040, R.drawable.zzz_emoji_sigh_chicken_christmas, "sigh Chicken Christmas", "🐔"),
                new ScriptRule(105041, R.drawable.zzz_emoji_sleeping_christmas_hat, "Sleeping Christmas Hat", "😴"),
                new ScriptRule(105042, R.drawable.zzz_emoji_smiling_christmas_hat, "SMiling Christmas Hat", "😊"),
                new ScriptRule(105043, R.drawable.zzz_emoji_sush_christmas, "Sush Christmas", "🤫"),
                new ScriptRule(105044, R.drawable.zzz_emoji_the_grinch__christmas_sigh, "The Grinch  christmas Sigh", "😮‍💨"),
                new ScriptRule(105045, R.drawable.zzz_emoji_wink_christmas, "Wink Christmas", "😉"),
                new ScriptRule(105046, R.drawable.zzz_emoji_xmas_presents_gift__fada_christmas_father_crismas_3, "XMas presents gift  fada christmas father crismas.3", "🎁"),
                new ScriptRule(105047, R.drawable.zzz_emoji_xmas_santa_01_fada_christmas_father_crismas, "XMas santa fada christmas father crismas", "🎅"),
                new ScriptRule(105048, R.drawable.zzz_emoji_xmas_tree_fada_christmas_father_crismas, "XMas Tree fada christmas father crismas", "🎄"),
                new ScriptRule(105049, R.drawable.zzz_emoji_calabash_happy_new_year, "Calabash Happy New Year", "🎉"),
                new ScriptRule(105056, R.drawable.zzz_emoji_friends_happy_new_year, "Friends Happy NEw Year", "🎉"),
                new ScriptRule(105057, R.drawable.zzz_emoji_kiss_lovers_happy_new_year, "kiss Lovers Happy New Year", "😘"),
                new ScriptRule(105058, R.drawable.zzz_emoji_party_happy_new_year, "Party Happy New Year", "🥳")
        };

        // Arrays.asList returns a fixed-size list backed by the array, so calling addAll on it
        // directly would throw UnsupportedOperationException. Copying it into an ArrayList first
        // makes the list growable. The local entries go in first, so they lead the returned array.
        List<ScriptRule> rulesList = new ArrayList<ScriptRule>(Arrays.asList(rules));
        // The appended groups are not checked against each other. A rule or number present in two
        // sources ends up in the result twice, and a null array from any getter makes
        // Arrays.asList throw.
        rulesList.addAll(Arrays.asList(EmojiCatalog.getEasterEmojis()));
        rulesList.addAll(Arrays.asList(EmojiCatalog.getWorkerEmojis()));
        rulesList.addAll(Arrays.asList(EmojiCatalog.getMothersDayEmojis()));
        rulesList.addAll(Arrays.asList(EmojiCatalog.getMiscEmojis()));
        // The target array is sized exactly to the list. That lets toArray fill this array in
        // place instead of allocating a new one.
        ScriptRule[] rulesWithCategory = new ScriptRule[rulesList.size()];
        rulesList.toArray(rulesWithCategory);

        // The order matches insertion: the local entries, then Easter, worker, Mother's Day and
        // miscellaneous.
        return rulesWithCategory;
    }

    @Override
    public ScriptRule[] getNodes() {
        // This returns the cached static array, not a fresh build or a copy. Callers therefore
        // share one mutable array, and writing into it affects every provider instance.
        return holidayEmojis;
    }
}
