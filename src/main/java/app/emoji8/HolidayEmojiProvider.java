/*
 * Builds one ScriptRule array that joins an inline holiday table with four groups fetched from
 * EmojiCatalog, and serves it through the NodeProvider interface. The static field is filled by
 * buildEmojis while the class is being initialized, so the catalog getters run at that point and
 * the merged result is kept for the life of the class. The order of the result is fixed: the
 * inline entries first, then the Easter, worker, Mother's Day and misc groups, each in the order
 * its getter returns them. getNodes only reads that stored array and never rebuilds it.
 */
package app.emoji8;

import com.beldetix.flom.messenger.R;

import app.emoji2.EmojiCatalog;
import nodes.NodeProvider;
import text.script.ScriptRule;

import java.util.ArrayList;
import java.util.Arrays;

public class HolidayEmojiProvider implements NodeProvider {

    /**
     * Runs buildEmojis once, during class initialization. If that method or any catalog getter it
     * calls throws, the class fails to initialize and this provider cannot be used. After that,
     * every read of this field sees the same array object.
     */
    public static final ScriptRule[] emojis = buildEmojis();

    /**
     * Each call builds a new list and a new array and calls all four catalog getters again, so a
     * direct call returns a different object from the cached field. The result length is 63 plus
     * the lengths of the four catalog arrays. For example, if those arrays held 5, 4, 3 and 2
     * entries, the result would have 77 entries.
     */
    public static ScriptRule[] buildEmojis() {
        // Holds 63 entries, ordered by their first argument from 0x18600 to 0x18662. Many entries
        // share the same final string argument, for example the repeated elf and chicken rows.
        // Nothing here or in the merge below removes repeats or checks for clashing first
        // arguments against the catalog groups.
        ScriptRule[] holidayEmojis = {
                new ScriptRule(0x18600, R.drawable.zzz_emoji_christmas_cake_1, "Christmas Cake", "\ud83c\udf82"),
                new ScriptRule(0x18601, R.drawable.zzz_emoji_christmas_chicken__chicken_upside_down, "christmas chicken Chicken Upside Down", "\ud83d\udc14"),
                new ScriptRule(0x18602, R.drawable.zzz_emoji_christmas_chicken_lool_lollaughing, "christmas Chicken lool lolLaughing", "\ud83d\udc14"),
                new ScriptRule(0x18603, R.drawable.zzz_emoji_christmas_chicken_sighing, "christmas Chicken Sighing", "\ud83d\udc14"),
                new ScriptRule(0x18604, R.drawable.zzz_emoji_christmas_chicken_smile_beaming, "christmas Chicken smile Beaming", "\ud83d\udc14"),
                new ScriptRule(0x18605, R.drawable.zzz_emoji_christmas_chicken_crismas, "Christmas chicken crismas", "\ud83d\udc14"),
                new ScriptRule(0x18606, R.drawable.zzz_emoji_christmas__angry_the_grinch_fume, "christmas angry The Grinch Fume", "\ud83d\ude20"),
                new ScriptRule(0x18607, R.drawable.zzz_emoji_christmas__chrsitmas_lights, "christmas Chrsitmas Lights", "\ud83e\udd36"),
                new ScriptRule(0x18608, R.drawable.zzz_emoji_christmas__gift_present_christmas_shopping, "christmas gift present Christmas Shopping", "\ud83c\udf81"),
                new ScriptRule(0x18609, R.drawable.zzz_emoji_christmas__sick_the_grinch_pouting, "christmas sick The Grinch Pouting", "\ud83e\udd22"),
                new ScriptRule(0x18610, R.drawable.zzz_emoji_christmas_cool_grinch, "christmas Cool Grinch", "\ud83d\ude0e"),
                new ScriptRule(0x18611, R.drawable.zzz_emoji_christmas_deer_xmas_merry_christmas_christmas_bells_copy, "christmas deer xmas merry christmas Christmas Bells copy", "\ud83e\udd8c"),
                new ScriptRule(0x18612, R.drawable.zzz_emoji_christmas_evil_smailthe_grinch, "christmas evil smail The Grinch", "\ud83d\ude08"),
                new ScriptRule(0x18613, R.drawable.zzz_emoji_christmas_fada_christmas_father_xmas_merry_christmas_santa_merry_christmas, "christmas fada christmas father xmas merry christmas Santa Merry Christmas", "\ud83c\udf85"),
                new ScriptRule(0x18614, R.drawable.zzz_emoji_christmas_fada_christmas_father_xmas_merry_christmas_santa_sigh, "christmas fada christmas father xmas merry christmas Santa Sigh", "\ud83c\udf85"),
                new ScriptRule(0x18615, R.drawable.zzz_emoji_christmas_merry_christmas_naughty_list_xmas_lol_loool_beaming_elf, "christmas merry christmas naughty list xmas lol loool Beaming Elf", "\ud83e\udddd\u200d\u2640\ufe0f"),
                new ScriptRule(0x18616, R.drawable.zzz_emoji_christmas_naughty_list_waka_xmas_elf, "christmas_naughty list_Waka_xmas_Elf", "\ud83e\udddd\u200d\u2640\ufe0f"),
                new ScriptRule(0x18617, R.drawable.zzz_emoji_christmas_naughty_list_xmas_fans_stan_merry_cristmas_star_stuck_elf, "christmas naughty list xmas fans stan_merry cristmas_Star Stuck Elf", "\ud83e\udddd\u200d\u2640\ufe0f"),
                new ScriptRule(0x18618, R.drawable.zzz_emoji_christmas_naughty_list_xmas_hmm_nawa_smh_sad_elf, "christmas naughty list xmas hmm_nawa smh Sad Elf", "\ud83e\udddd\u200d\u2640\ufe0f"),
                new ScriptRule(0x18619, R.drawable.zzz_emoji_christmas_naughty_list_xmas_mad_vex_angry_elf, "christmas naughty list xmas mad vex Angry Elf", "\ud83e\udddd\u200d\u2640\ufe0f"),
                new ScriptRule(0x18620, R.drawable.zzz_emoji_christmas_naughty_list_xmas_merry_christmas_elf, "christmas naughty list xmas Merry christmas elf", "\ud83e\udddd\u200d\u2640\ufe0f"),
                new ScriptRule(0x18621, R.drawable.zzz_emoji_christmas_naughty_list_xmas_merry_christmas__elf_tongue_out, "christmas naughty list xmas merry christmas Elf Tongue Out", "\ud83e\udddd\u200d\u2640\ufe0f"),
                new ScriptRule(0x18622, R.drawable.zzz_emoji_christmas_naughty_list_xmas_merry_christmas__santa_cute, "christmas naughty list xmas merry christmas  Santa Cute", "\ud83c\udf85"),
                new ScriptRule(0x18623, R.drawable.zzz_emoji_christmas_naughty_list_xmas_merry_christmas_cool_elf, "christmas naughty list xmas merry christmas Cool Elf", "\ud83d\ude0e"),
                new ScriptRule(0x18624, R.drawable.zzz_emoji_christmas_naughty_list_xmas_merry_christmas_elf_wink, "christmas naughty list xmas merry christmas Elf Wink", "\ud83d\ude09"),
                new ScriptRule(0x18625, R.drawable.zzz_emoji_christmas_naughty_list_xmas_merry_christmas_sighing_elf, "christmas naughty list xmas merry christmas Sighing Elf", "\ud83d\ude2e\u200d\ud83d\udca8"),
                new ScriptRule(0x18626, R.drawable.zzz_emoji_christmas_smiling_elf, "christmas Smiling Elf", "\ud83d\ude00"),
                new ScriptRule(0x18627, R.drawable.zzz_emoji_christmas_snowflake, "christmas Snowflake", "\u2744\ufe0f"),
                new ScriptRule(0x18628, R.drawable.zzz_emoji_christmas_snowman_artboard, "christmas snowman Artboard", "\u2603\ufe0f"),
                new ScriptRule(0x18629, R.drawable.zzz_emoji_christmas_xmas_merry_christmas_christmas_wreith, "christmas xmas merry christmas Christmas Wreith", "\ud83c\udf84"),
                new ScriptRule(0x18630, R.drawable.zzz_emoji_cool_christmas, "Cool Christmas", "\ud83d\ude0e"),
                new ScriptRule(0x18631, R.drawable.zzz_emoji_cute_christmas, "Cute CHristmas", "\u263a\ufe0f"),
                new ScriptRule(0x18632, R.drawable.zzz_emoji_fan_stan_star_struck_christmas, "fan stan Star Struck Christmas", "\ud83e\udd29"),
                new ScriptRule(0x18633, R.drawable.zzz_emoji_giveaway_sales_black_friday, "giveaway sales Black Friday", "\ud83c\udf81"),
                new ScriptRule(0x18634, R.drawable.zzz_emoji_grining_christmas, "Grining CHristmas", "\ud83d\ude04"),
                new ScriptRule(0x18635, R.drawable.zzz_emoji_grinning_with_sweat, "Grinning with Sweat", "\ud83d\ude05"),
                new ScriptRule(0x18636, R.drawable.zzz_emoji_jingle_bell_christmas_xmas_merry_christmas_christmas_bells, "jingle bell christmas xmas merry christmas Christmas Bells", "\ud83d\udd14"),
                new ScriptRule(0x18637, R.drawable.zzz_emoji_lol_smilebeaming_chritmas, "lol smilebeaming Chritmas", "\ud83d\ude01"),
                new ScriptRule(0x18638, R.drawable.zzz_emoji_love_luv_heart_eyes_christmas, "love luv Heart Eyes Christmas", "\ud83d\ude0d"),
                new ScriptRule(0x18639, R.drawable.zzz_emoji_lwkmd_lmao_lol_laughing_christmas_hat, "lwkmd lmao lol Laughing Christmas Hat", "\ud83d\ude02"),
                new ScriptRule(0x18640, R.drawable.zzz_emoji_merry_christmas_eggs, "Merry Christmas Eggs", "\ud83c\udf84"),
                new ScriptRule(0x18641, R.drawable.zzz_emoji_santa_christmas_xmas_fada_crismas_father_cool_santa, "santa christmas xmas fada crismas father Cool Santa", "\ud83d\ude0e"),
                new ScriptRule(0x18642, R.drawable.zzz_emoji_santa_christmas_xmas_fada_crismas_father_lol_smile_santa, "santa christmas xmas fada crismas father lol smile Santa", "\ud83e\udd78"),
                new ScriptRule(0x18643, R.drawable.zzz_emoji_santa_christmas_xmas_fada_crismas_father_santa_hug, "santa christmas xmas fada crismas father Santa Hug", "\ud83e\udd17"),
                new ScriptRule(0x18644, R.drawable.zzz_emoji_santa_christmas_xmas_fada_crismas_father_santa_laughing, "santa christmas xmas fada crismas father Santa Laughing", "\ud83d\ude06"),
                new ScriptRule(0x18645, R.drawable.zzz_emoji_santa_christmas_xmas_fada_crismas_father_santa_love, "santa christmas xmas fada crismas father Santa love", "\ud83e\udd70"),
                new ScriptRule(0x18646, R.drawable.zzz_emoji_santa_christmas_xmas_fada_crismas_father_santa_present, "santa christmas xmas fada crismas father Santa Present", "\ud83c\udf81"),
                new ScriptRule(0x18647, R.drawable.zzz_emoji_santa_christmas_xmas_fada_crismas_father_sleeping_santa, "santa christmas xmas fada crismas father Sleeping Santa", "\ud83d\ude34"),
                new ScriptRule(0x18648, R.drawable.zzz_emoji_santa_christmas_xmas_fada_crismas_father_star_santa, "santa christmas xmas fada crismas father Star Santa", "\ud83e\udd29"),
                new ScriptRule(0x18649, R.drawable.zzz_emoji_santa_christmas_xmas_fada_crismas_father_sush_santa, "santa christmas xmas fada crismas father Sush Santa", "\ud83e\udd2b"),
                new ScriptRule(0x18650, R.drawable.zzz_emoji_sigh_chicken_christmas, "sigh Chicken Christmas", "\ud83d\udc14"),
                new ScriptRule(0x18651, R.drawable.zzz_emoji_sleeping_christmas_hat, "Sleeping Christmas Hat", "\ud83d\ude34"),
                new ScriptRule(0x18652, R.drawable.zzz_emoji_smiling_christmas_hat, "SMiling Christmas Hat", "\ud83d\ude0a"),
                new ScriptRule(0x18653, R.drawable.zzz_emoji_sush_christmas, "Sush Christmas", "\ud83e\udd2b"),
                new ScriptRule(0x18654, R.drawable.zzz_emoji_the_grinch__christmas_sigh, "The Grinch  christmas Sigh", "\ud83d\ude2e\u200d\ud83d\udca8"),
                new ScriptRule(0x18655, R.drawable.zzz_emoji_wink_christmas, "Wink Christmas", "\ud83d\ude09"),
                new ScriptRule(0x18656, R.drawable.zzz_emoji_xmas_presents_gift__fada_christmas_father_crismas_3, "XMas presents gift  fada christmas father crismas.3", "\ud83c\udf81"),
                new ScriptRule(0x18657, R.drawable.zzz_emoji_xmas_santa_01_fada_christmas_father_crismas, "XMas santa fada christmas father crismas", "\ud83c\udf85"),
                new ScriptRule(0x18658, R.drawable.zzz_emoji_xmas_tree_fada_christmas_father_crismas, "XMas Tree fada christmas father crismas", "\ud83c\udf84"),
                new ScriptRule(0x18659, R.drawable.zzz_emoji_calabash_happy_new_year, "Calabash Happy New Year", "\ud83c\udf89"),
                new ScriptRule(0x18660, R.drawable.zzz_emoji_friends_happy_new_year, "Friends Happy NEw Year", "\ud83c\udf89"),
                new ScriptRule(0x18661, R.drawable.zzz_emoji_kiss_lovers_happy_new_year, "kiss Lovers Happy New Year", "\ud83d\ude18"),
                new ScriptRule(0x18662, R.drawable.zzz_emoji_party_happy_new_year, "Party Happy New Year", "\ud83e\udd73"),
        };

        // Arrays.asList gives a fixed-size view that would throw UnsupportedOperationException on
        // addAll. Copying it into an ArrayList first makes the list growable so the appends below
        // work. The copy starts with the 63 inline entries at indices 0 to 62.
        ArrayList<ScriptRule> holidays = new ArrayList<>(Arrays.asList(holidayEmojis));
        // Appends after the inline entries, so the first Easter entry lands at index 63.
        // Arrays.asList on a null array throws NullPointerException, so a getter that returned
        // null would stop the build here. An empty array adds nothing and leaves later groups
        // starting one slot earlier.
        holidays.addAll(Arrays.asList(EmojiCatalog.getEasterEmojis()));
        // Appended after the Easter group, so its start index is 63 plus the Easter array's
        // length. With a five-entry Easter array, it would start at index 68.
        holidays.addAll(Arrays.asList(EmojiCatalog.getWorkerEmojis()));
        // Follows the worker group; its position likewise shifts by the total size of every group
        // appended before it.
        holidays.addAll(Arrays.asList(EmojiCatalog.getMothersDayEmojis()));
        // The misc group is appended last, so its entries always occupy the tail of the result.
        holidays.addAll(Arrays.asList(EmojiCatalog.getMiscEmojis()));

        // Sized exactly to the merged list, so toArray fills this array in place instead of
        // allocating another one. That is why the return value of the next call can be ignored.
        ScriptRule[] rules = new ScriptRule[holidays.size()];
        // Copies the list into the array in list order, keeping the inline-then-catalog ordering
        // built above.
        holidays.toArray(rules);
        // The intermediate ArrayList is not kept; only this array survives the call.
        return rules;
    }

    @Override
    public ScriptRule[] getNodes() {
        // Returns the array cached in the static field rather than calling buildEmojis. The
        // catalog getters are therefore not consulted again, and every caller receives the same
        // mutable array object.
        return emojis;
    }
}
