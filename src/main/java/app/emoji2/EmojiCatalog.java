/*
 * Builds one fixed table of custom emoji entries and serves it through the NodeProvider interface.
 * When the class is initialized, loadAllEmojis runs once and fills the static emojis field by
 * joining five hard-coded groups: the Christmas/New Year array built inline, then the arrays from
 * getWorkerEmojis, getEasterEmojis, getMothersDayEmojis and getMiscEmojis. The result holds 187
 * entries, and getNodes returns that same array on every call. Each entry pairs a hexadecimal id
 * with an Android drawable resource, a text label and a Unicode emoji string. The static field is
 * the only state kept.
 */
package app.emoji2;

import com.beldetix.flom.messenger.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nodes.NodeProvider;
import text.script.ScriptRule;

/**
 * Instances hold no state of their own, so every instance serves the one class-wide emojis array
 * and all callers see the same entries. To add an emoji, add a ScriptRule to one of the group
 * arrays below. Nothing else in this class needs registering, because loadAllEmojis copies every
 * element of each group into the catalog.
 */
public class EmojiCatalog implements NodeProvider {

    /**
     * Filled once during class initialization by calling loadAllEmojis, so it is already set when
     * getNodes first runs and is never null to callers. final fixes only the reference. The
     * array's elements can still be reassigned through this public field or through the array
     * getNodes returns, and every user of the catalog would see such a write. Its length is 187,
     * the sum of the group sizes 63 + 11 + 21 + 51 + 41.
     */
    public static final ScriptRule[] emojis = loadAllEmojis();


    /**
     * Returns the cached array instead of calling loadAllEmojis again. Repeated calls therefore
     * cost nothing to build and give back the identical array object each time, holding the
     * identical ScriptRule elements, so reference comparisons between results of different calls
     * hold.
     */
    @Override
    public ScriptRule[] getNodes() {
        // No copy is made. A caller that wants to sort or filter the entries should copy the array
        // first, since changing it in place changes what every other caller of getNodes receives
        // afterwards.
        return emojis;
    }

    // Christmas/New Year set first, then workers, Easter, Mother's Day and the rest
    public static ScriptRule[] loadAllEmojis() {
        // This group uses ids 0x18200 through 0x18262, 63 entries in all, and fills indexes 0 to
        // 62 of the final array. The New Year entries 0x18259 to 0x18262 are included here. Each
        // constructor call passes, in order, the id, a drawable from the app's generated R class,
        // a text label and an emoji string. Emoji strings repeat: 0x18201 to 0x18205 all carry the
        // same chicken character. The string alone therefore does not identify an entry; the id
        // does.
        ScriptRule[] christmasEmojis = {
                new ScriptRule(0x18200, R.drawable.zzz_emoji_christmas_cake_1, "Christmas Cake", "🎂")
                , new ScriptRule(0x18201, R.drawable.zzz_emoji_christmas_chicken__chicken_upside_down, "christmas chicken Chicken Upside Down", "🐔")
                , new ScriptRule(0x18202, R.drawable.zzz_emoji_christmas_chicken_lool_lollaughing, "christmas Chicken lool lolLaughing", "🐔")
                , new ScriptRule(0x18203, R.drawable.zzz_emoji_christmas_chicken_sighing, "christmas Chicken Sighing", "🐔")
                , new ScriptRule(0x18204, R.drawable.zzz_emoji_christmas_chicken_smile_beaming, "christmas Chicken smile Beaming", "🐔")
                , new ScriptRule(0x18205, R.drawable.zzz_emoji_christmas_chicken_crismas, "Christmas chicken crismas", "🐔")
                , new ScriptRule(0x18206, R.drawable.zzz_emoji_christmas__angry_the_grinch_fume, "christmas angry The Grinch Fume", "😠")
                , new ScriptRule(0x18207, R.drawable.zzz_emoji_christmas__chrsitmas_lights, "christmas Chrsitmas Lights", "\ud83e\udd36")
                , new ScriptRule(0x18208, R.drawable.zzz_emoji_christmas__gift_present_christmas_shopping, "christmas gift present Christmas Shopping", "🎁")
                , new ScriptRule(0x18209, R.drawable.zzz_emoji_christmas__sick_the_grinch_pouting, "christmas sick The Grinch Pouting", "🤢")
                , new ScriptRule(0x18210, R.drawable.zzz_emoji_christmas_cool_grinch, "christmas Cool Grinch", "😎")
                , new ScriptRule(0x18211, R.drawable.zzz_emoji_christmas_deer_xmas_merry_christmas_christmas_bells_copy, "christmas deer xmas merry christmas Christmas Bells copy", "🦌")
                , new ScriptRule(0x18212, R.drawable.zzz_emoji_christmas_evil_smailthe_grinch, "christmas evil smail The Grinch", "😈")
                , new ScriptRule(0x18213, R.drawable.zzz_emoji_christmas_fada_christmas_father_xmas_merry_christmas_santa_merry_christmas, "christmas fada christmas father xmas merry christmas Santa Merry Christmas", "🎅")
                , new ScriptRule(0x18214, R.drawable.zzz_emoji_christmas_fada_christmas_father_xmas_merry_christmas_santa_sigh, "christmas fada christmas father xmas merry christmas Santa Sigh", "🎅")
                , new ScriptRule(0x18215, R.drawable.zzz_emoji_christmas_merry_christmas_naughty_list_xmas_lol_loool_beaming_elf, "christmas merry christmas naughty list xmas lol loool Beaming Elf", "\ud83e\udddd\u200d\ufe0f")
                , new ScriptRule(0x18216, R.drawable.zzz_emoji_christmas_naughty_list_waka_xmas_elf, "christmas naughty list Waka xmas Elf", "\ud83e\udddd\u200d\ufe0f")
                , new ScriptRule(0x18217, R.drawable.zzz_emoji_christmas_naughty_list_xmas_fans_stan_merry_cristmas_star_stuck_elf, "christmas naughty list xmas fans stan merry cristmas Star Stuck Elf", "\ud83e\udddd\u200d\ufe0f")
                , new ScriptRule(0x18218, R.drawable.zzz_emoji_christmas_naughty_list_xmas_hmm_nawa_smh_sad_elf, "christmas naughty list xmas hmm nawa smh Sad Elf", "\ud83e\udddd\u200d\ufe0f")
                , new ScriptRule(0x18219, R.drawable.zzz_emoji_christmas_naughty_list_xmas_mad_vex_angry_elf, "christmas naughty list xmas mad vex Angry Elf", "\ud83e\udddd\u200d\ufe0f")
                , new ScriptRule(0x18220, R.drawable.zzz_emoji_christmas_naughty_list_xmas_merry_christmas_elf, "christmas naughty list xmas Merry christmas elf", "\ud83e\udddd\u200d\ufe0f")
                , new ScriptRule(0x18221, R.drawable.zzz_emoji_christmas_naughty_list_xmas_merry_christmas__elf_tongue_out, "christmas naughty list xmas merry christmas Elf Tongue Out", "\ud83e\udddd\u200d\u2640\ufe0f")
                , new ScriptRule(0x18222, R.drawable.zzz_emoji_christmas_naughty_list_xmas_merry_christmas__santa_cute, "christmas naughty list xmas merry christmas  Santa Cute", "🎅")
                , new ScriptRule(0x18223, R.drawable.zzz_emoji_christmas_naughty_list_xmas_merry_christmas_cool_elf, "christmas naughty list xmas merry christmas Cool Elf", "😎")
                , new ScriptRule(0x18224, R.drawable.zzz_emoji_christmas_naughty_list_xmas_merry_christmas_elf_wink, "christmas naughty list xmas merry christmas Elf Wink", "😉")
                , new ScriptRule(0x18225, R.drawable.zzz_emoji_christmas_naughty_list_xmas_merry_christmas_sighing_elf, "christmas naughty list xmas merry christmas Sighing Elf", "\ud83d\ude2e\u200d\ud83d\udca8")
                , new ScriptRule(0x18226, R.drawable.zzz_emoji_christmas_smiling_elf, "christmas Smiling Elf", "😀")
                , new ScriptRule(0x18227, R.drawable.zzz_emoji_christmas_snowflake, "christmas Snowflake", "\u2744\ufe0f")
                , new ScriptRule(0x18228, R.drawable.zzz_emoji_christmas_snowman_artboard, "christmas snowman Artboard", "\u2603\ufe0f")
                , new ScriptRule(0x18229, R.drawable.zzz_emoji_christmas_xmas_merry_christmas_christmas_wreith, "christmas xmas merry christmas Christmas Wreith", "🎄")
                , new ScriptRule(0x18230, R.drawable.zzz_emoji_cool_christmas, "Cool Christmas", "😎")
                , new ScriptRule(0x18231, R.drawable.zzz_emoji_cute_christmas, "Cute CHristmas", "\u263a\ufe0f")
                , new ScriptRule(0x18232, R.drawable.zzz_emoji_fan_stan_star_struck_christmas, "fan stan Star Struck Christmas", "🤩")
                , new ScriptRule(0x18233, R.drawable.zzz_emoji_giveaway_sales_black_friday, "giveaway sales Black Friday", "🎁")
                , new ScriptRule(0x18234, R.drawable.zzz_emoji_grining_christmas, "Grining CHristmas", "😄")
                , new ScriptRule(0x18235, R.drawable.zzz_emoji_grinning_with_sweat, "Grinning with Sweat", "😅")
                , new ScriptRule(0x18236, R.drawable.zzz_emoji_jingle_bell_christmas_xmas_merry_christmas_christmas_bells, "jingle bell christmas xmas merry christmas Christmas Bells", "🔔")
                , new ScriptRule(0x18237, R.drawable.zzz_emoji_lol_smilebeaming_chritmas, "lol smilebeaming Chritmas", "😁")
                , new ScriptRule(0x18238, R.drawable.zzz_emoji_love_luv_heart_eyes_christmas, "love luv Heart Eyes Christmas", "😍")
                , new ScriptRule(0x18239, R.drawable.zzz_emoji_lwkmd_lmao_lol_laughing_christmas_hat, "lwkmd lmao lol Laughing Christmas Hat", "😂")
                , new ScriptRule(0x18240, R.drawable.zzz_emoji_merry_christmas_eggs, "Merry Christmas Eggs", "🎄")
                , new ScriptRule(0x18241, R.drawable.zzz_emoji_santa_christmas_xmas_fada_crismas_father_cool_santa, "santa christmas xmas fada crismas father Cool Santa", "😎")
                , new ScriptRule(0x18242, R.drawable.zzz_emoji_santa_christmas_xmas_fada_crismas_father_lol_smile_santa, "santa christmas xmas fada crismas father lol smile Santa", "🥸")
                , new ScriptRule(0x18243, R.drawable.zzz_emoji_santa_christmas_xmas_fada_crismas_father_santa_hug, "santa christmas xmas fada crismas father Santa Hug", "🤗")
                , new ScriptRule(0x18244, R.drawable.zzz_emoji_santa_christmas_xmas_fada_crismas_father_santa_laughing, "santa christmas xmas fada crismas father Santa Laughing", "😆")
                , new ScriptRule(0x18245, R.drawable.zzz_emoji_santa_christmas_xmas_fada_crismas_father_santa_love, "santa christmas xmas fada crismas father Santa love", "🥰")
                , new ScriptRule(0x18246, R.drawable.zzz_emoji_santa_christmas_xmas_fada_crismas_father_santa_present, "santa christmas xmas fada crismas father Santa Present", "🎁")
                , new ScriptRule(0x18247, R.drawable.zzz_emoji_santa_christmas_xmas_fada_crismas_father_sleeping_santa, "santa christmas xmas fada crismas father Sleeping Santa", "😴")
                , new ScriptRule(0x18248, R.drawable.zzz_emoji_santa_christmas_xmas_fada_crismas_father_star_santa, "santa christmas xmas fada crismas father Star Santa", "🤩")
                , new ScriptRule(0x18249, R.drawable.zzz_emoji_santa_christmas_xmas_fada_crismas_father_sush_santa, "santa christmas xmas fada crismas father Sush Santa", "🤫")
                , new ScriptRule(0x18250, R.drawable.zzz_emoji_sigh_chicken_christmas, "sigh Chicken Christmas", "🐔")
                , new ScriptRule(0x18251, R.drawable.zzz_emoji_sleeping_christmas_hat, "Sleeping Christmas Hat", "😴")
                , new ScriptRule(0x18252, R.drawable.zzz_emoji_smiling_christmas_hat, "SMiling Christmas Hat", "😊")
                , new ScriptRule(0x18253, R.drawable.zzz_emoji_sush_christmas, "Sush Christmas", "🤫")
                , new ScriptRule(0x18254, R.drawable.zzz_emoji_the_grinch__christmas_sigh, "The Grinch  christmas Sigh", "\ud83d\ude2e\u200d\ud83d\udca8")
                , new ScriptRule(0x18255, R.drawable.zzz_emoji_wink_christmas, "Wink Christmas", "😉")
                , new ScriptRule(0x18256, R.drawable.zzz_emoji_xmas_presents_gift__fada_christmas_father_crismas_3, "XMas presents gift  fada christmas father crismas.3", "🎁")
                , new ScriptRule(0x18257, R.drawable.zzz_emoji_xmas_santa_01_fada_christmas_father_crismas, "XMas santa fada christmas father crismas", "🎅")
                , new ScriptRule(0x18258, R.drawable.zzz_emoji_xmas_tree_fada_christmas_father_crismas, "XMas Tree fada christmas father crismas", "🎄")
                , new ScriptRule(0x18259, R.drawable.zzz_emoji_calabash_happy_new_year, "Calabash Happy New Year", "🎉")
                , new ScriptRule(0x18260, R.drawable.zzz_emoji_friends_happy_new_year, "Friends Happy NEw Year", "🎉")
                , new ScriptRule(0x18261, R.drawable.zzz_emoji_kiss_lovers_happy_new_year, "kiss Lovers Happy New Year", "😘")
                , new ScriptRule(0x18262, R.drawable.zzz_emoji_party_happy_new_year, "Party Happy New Year", "🥳")
        };
        // Arrays.asList returns a fixed-size view backed by the array, so it is copied into an
        // ArrayList first. Calling addAll on the view itself would throw
        // UnsupportedOperationException. The copy starts with the 63 Christmas entries and grows
        // as each later group is appended.
        List<ScriptRule> nodes = new ArrayList<>(Arrays.asList(christmasEmojis));
        // The worker group is appended before the Easter group even though its ids (0x18284 to
        // 0x18294) are higher than Easter's (0x18263 to 0x18283). The final array is therefore not
        // sorted by id: worker entries land at indexes 63 to 73 and Easter entries at 74 to 94.
        // Code that finds entries by id must search or map them and must not assume ascending
        // order.
        nodes.addAll(Arrays.asList(getWorkerEmojis()));
        // Adds the 21 Easter entries, which raises the running total from 74 to 95. Each getter
        // builds its array anew here, so these elements exist only in the result of this call.
        nodes.addAll(Arrays.asList(getEasterEmojis()));
        // Adds 51 Mother's Day entries at indexes 95 to 145, which brings the total to 146. Their
        // ids, 0x18295 to 0x182E5, continue directly after the worker block's last id, 0x18294.
        nodes.addAll(Arrays.asList(getMothersDayEmojis()));
        // Appends the last 41 entries at indexes 146 to 186, for 187 in total. Their ids start at
        // 0x182E6, right after the Mother's Day block. Taken in id order, the five blocks run
        // Christmas, Easter, worker, Mother's Day and then this one, and their id ranges do not
        // overlap.
        nodes.addAll(Arrays.asList(getMiscEmojis()));
        // Sizing the array to nodes.size(), 187 here, lets List.toArray fill this exact array
        // instead of allocating a new one. toArray uses the supplied array whenever it is at least
        // as long as the list.
        ScriptRule[] toReturn = new ScriptRule[nodes.size()];
        // The value toArray returns is the same toReturn array, because the sizes match, so
        // ignoring it loses nothing. Passing a shorter array would make toArray return a new array
        // and leave toReturn unfilled.
        nodes.toArray(toReturn);
        // Each call builds a fresh array of new ScriptRule objects. Only the result of the static
        // initializer's call is cached in emojis. Any other caller of this public method gets a
        // separate set of objects, not equal by reference to the cached ones, which it can change
        // without affecting getNodes.
        return toReturn;
    }

    /**
     * Returns a newly built 21-entry array with ids 0x18263 to 0x18283 on each call. Within this
     * class it is reached through loadAllEmojis, which places these entries third, after the
     * worker group, at indexes 74 to 94.
     */
    public static ScriptRule[] getEasterEmojis(){
        // The first 19 entries, 0x18263 to 0x18281, share one emoji string, and the last two share
        // another. So for these entries only the id, drawable and label tell them apart.
        return new ScriptRule[]{
                new ScriptRule(0x18263, R.drawable.zzz_emoji_comunion_easter_emoji_pope_emoji_with_fish_and_bread, "comunion Easter Emoji Pope emoji with fish and bread", "🐣")
                , new ScriptRule(0x18264, R.drawable.zzz_emoji_easter_emoji_baby_angel_emoji_with_prayer_hands, "Easter Emoji Baby angel emoji with prayer hands", "🐣")
                , new ScriptRule(0x18265, R.drawable.zzz_emoji_easter_emoji_baby_angel_emoji, "Easter Emoji Baby angel emoji", "🐣")
                , new ScriptRule(0x18266, R.drawable.zzz_emoji_easter_emoji_bishop_emoji_holding_up_cross, "Easter Emoji bishop emoji holding up cross", "🐣")
                , new ScriptRule(0x18267, R.drawable.zzz_emoji_easter_emoji_cute_face_in_egg_, "Easter Emoji Cute Face in Egg ", "🐣")
                , new ScriptRule(0x18268, R.drawable.zzz_emoji_easter_emoji_easter_monday_with_emojis, "Easter Emoji Easter Monday with emojis", "🐣")
                , new ScriptRule(0x18269, R.drawable.zzz_emoji_easter_emoji_emoji_ash_wednesday_easter__cross, "Easter Emoji Emoji Ash wednesday easter  Cross", "🐣")
                , new ScriptRule(0x18270, R.drawable.zzz_emoji_easter_emoji_emoji_easter_egg_celebration, "Easter Emoji Emoji Easter egg celebration", "🐣")
                , new ScriptRule(0x18271, R.drawable.zzz_emoji_easter_emoji_emoji_easter_egg_hi, "Easter Emoji Emoji Easter egg hi", "🐣")
                , new ScriptRule(0x18272, R.drawable.zzz_emoji_easter_emoji_emoji_easter_egg_laughing, "Easter Emoji Emoji Easter egg laughing", "🐣")
                , new ScriptRule(0x18273, R.drawable.zzz_emoji_easter_emoji_emoji_holding_basket_of_easter_eggs, "Easter Emoji Emoji holding basket of Easter eggs", "🐣")
                , new ScriptRule(0x18274, R.drawable.zzz_emoji_easter_emoji_emoji_with_cross, "Easter Emoji Emoji with cross", "🐣")
                , new ScriptRule(0x18275, R.drawable.zzz_emoji_easter_emoji_emoji_with_palm_leaf, "Easter Emoji Emoji with palm leaf", "🐣")
                , new ScriptRule(0x18276, R.drawable.zzz_emoji_easter_emoji_face_with_tears_of_joy_in_egg, "Easter Emoji Face with Tears of Joy in Egg", "🐣")
                , new ScriptRule(0x18277, R.drawable.zzz_emoji_easter_emoji_good_friday_banner_with_emojis, "Easter Emoji Good Friday banner with emojis", "🐣")
                , new ScriptRule(0x18278, R.drawable.zzz_emoji_easter_emoji_happy_easter_banner_with_emojis, "Easter Emoji Happy Easter banner with emojis", "🐣")
                , new ScriptRule(0x18279, R.drawable.zzz_emoji_easter_emoji_he_is_risen_2_with_emojis, "Easter Emoji He is risen 2 with emojis", "🐣")
                , new ScriptRule(0x18280, R.drawable.zzz_emoji_easter_emoji_nun_emoji_with_palm_leaf_palm_sunday, "Easter Emoji Nun emoji with palm leaf palm sunday", "🐣")
                , new ScriptRule(0x18281, R.drawable.zzz_emoji_easter_emoji_pope_emoji_with_communion_wine_and_bread_holy_communion, "Easter Emoji Pope emoji with communion wine and bread holy communion", "🐣")
                , new ScriptRule(0x18282, R.drawable.zzz_emoji_happy_easter_emoji_cross_hill, "happy Easter Emoji cross hill", "\u271d\ufe0f")
                , new ScriptRule(0x18283, R.drawable.zzz_emoji_risen_easter_emoji_he_is_risen_banner_with_emoji, "risen Easter Emoji He is risen banner with emoji", "\u271d\ufe0f")
        };
    }

    /**
     * Returns a newly built 11-entry array with ids 0x18284 to 0x18294. It is declared after
     * getEasterEmojis, but loadAllEmojis appends it before that group, so these entries come
     * second in the catalog.
     */
    public static ScriptRule[] getWorkerEmojis(){
        return new ScriptRule[]{
                new ScriptRule(0x18284, R.drawable.zzz_emoji_hairdresser_saloon_braids_hairdressa_wash_dry_hand_work_artisans_fix, "hairdresser saloon braids hairdressa wash dry hand work artisans fix", "\ud83d\udc87\u200d\u2640\ufe0f")
                , new ScriptRule(0x18285, R.drawable.zzz_emoji_hand_work_artisans_babar_barber, "hand work artisans babar Barber", "💇")
                , new ScriptRule(0x18286, R.drawable.zzz_emoji_mechanic__mekanic_artisans_fix, "mechanic  mekanic artisans fix", "\ud83d\udc68\u200d\ud83d\udd27")
                , new ScriptRule(0x18287, R.drawable.zzz_emoji_new_garden_static_doctor, "New garden static Doctor", "\ud83d\udc68\u200d\u2695\ufe0f")
                , new ScriptRule(0x18288, R.drawable.zzz_emoji_new_garden_static_nurse, "New garden static Nurse", "\ud83d\udc69\u200d\u2695\ufe0f")
                , new ScriptRule(0x18289, R.drawable.zzz_emoji_plumba_hand_work_artisans_fix_tailor_1, "plumba hand work artisans fix Tailor (1)", "\ud83d\udc68\u200d\ud83d\udd27")
                , new ScriptRule(0x18290, R.drawable.zzz_emoji_salute_police_olopka_efcc_sars_sure_sa, "Salute police olopka efcc sars sure sa", "\ud83d\udc6e\u200d\u2640\ufe0f")
                , new ScriptRule(0x18291, R.drawable.zzz_emoji_solji_army_solja_soldier, "Solji army solja soldier", "\ud83d\udc68\u200d\ud83c\udfed")
                , new ScriptRule(0x18292, R.drawable.zzz_emoji_squaddy_2_police_efcc_roja, "Squaddy 2 police efcc roja", "\ud83d\udc6e\u200d\u2640\ufe0f")
                , new ScriptRule(0x18293, R.drawable.zzz_emoji_taylor_obioma_sew_sow_hand_work_artisans_fix_tailor, "taylor obioma sew sow hand work artisans fix Tailor", "🪡")
                , new ScriptRule(0x18294, R.drawable.zzz_emoji_teacher_lecturer_doctorate_professor, "teacher lecturer doctorate Professor", "\ud83e\uddd1\u200d\ud83c\udfeb")
        };
    }

    /**
     * Returns a newly built 51-entry array with ids 0x18295 to 0x182E5. Across the whole catalog
     * the last hex digit of an id is always 0 to 9. So 0x18299 (98969) is followed by 0x182A0
     * (98976), a step of 7, and 0x182A9 by 0x182B0. The ids are unique and increasing within this
     * block but not consecutive integers, and arithmetic on ids cannot find a neighbouring entry.
     */
    public static ScriptRule[] getMothersDayEmojis(){
        return new ScriptRule[]{
                new ScriptRule(0x18295, R.drawable.zzz_emoji_mothers_day___cheers_wine_mother_mummyyoung_woman__wine, "Mothers Day   cheers wine mother mummyYoung woman  wine", "🥂")
                , new ScriptRule(0x18296, R.drawable.zzz_emoji_mothers_day_grandma_granny_old_woman_heart_eyes_love_awwn, "Mothers Day grandma granny Old woman heart eyes love awwn", "😍")
                , new ScriptRule(0x18297, R.drawable.zzz_emoji_mothers_day_grandma_lol_funny_old_woman_beaming_smile, "Mothers Day grandma lol funny Old woman beaming smile", "😁")
                , new ScriptRule(0x18298, R.drawable.zzz_emoji_mothers_day_old_granny_grandma_hmm_woman_bad_smell, "Mothers Day Old granny grandma hmm woman bad smell", "🤢")
                , new ScriptRule(0x18299, R.drawable.zzz_emoji_mothers_day_old_old_woman_cool_female_cool_glasses_granny_grandma, "Mothers Day Old Old woman cool female cool glasses granny grandma", "😎")
                , new ScriptRule(0x182A0, R.drawable.zzz_emoji_mothers_day_old_old_woman_cute_granny__grandma_aww, "Mothers Day Old Old woman cute granny  grandma aww", "😊")
                , new ScriptRule(0x182A1, R.drawable.zzz_emoji_mothers_day_old_old_woman_expressionless_not_funny_no_granny_grandma, "Mothers Day Old Old woman expressionless not funny no granny grandma", "😐")
                , new ScriptRule(0x182A2, R.drawable.zzz_emoji_mothers_day_old_old_woman_gossiping_granny_grandma_granny, "Mothers Day Old Old woman gossiping granny grandma granny", "🫢")
                , new ScriptRule(0x182A3, R.drawable.zzz_emoji_mothers_day_old_old_woman_holding_gifts_shopping_grandma_granny_black_friday_sales, "Mothers Day Old Old woman holding gifts shopping grandma granny black friday sales", "\ud83d\udecd\ufe0f")
                , new ScriptRule(0x182A4, R.drawable.zzz_emoji_mothers_day_old_old_woman_hug_grandma_granny, "Mothers Day Old Old woman hug grandma granny", "🤗")
                , new ScriptRule(0x182A5, R.drawable.zzz_emoji_mothers_day_old_old_woman_hush_shush_shut_up_keep_quiet_grandma_granny, "Mothers Day Old Old woman hush shush shut up keep quiet grandma granny", "🤫")
                , new ScriptRule(0x182A6, R.drawable.zzz_emoji_mothers_day_old_old_woman_laptop_granny_grandma, "Mothers Day Old Old woman laptop granny grandma", "\ud83d\udc69\u200d\ud83d\udcbb")
                , new ScriptRule(0x182A7, R.drawable.zzz_emoji_mothers_day_old_old_woman_laughing_lmao_lmfao_grandma_granny, "Mothers Day Old Old woman laughing lmao lmfao grandma granny", "😆")
                , new ScriptRule(0x182A8, R.drawable.zzz_emoji_mothers_day_old_old_woman_listening_hear_grandma_granny, "Mothers Day Old Old woman listening hear grandma granny", "👂")
                , new ScriptRule(0x182A9, R.drawable.zzz_emoji_mothers_day_old_old_woman_masked_covid_corona_sick_granny_grandma, "Mothers Day Old Old woman masked covid corona sick granny grandma", "😷")
                , new ScriptRule(0x182B0, R.drawable.zzz_emoji_mothers_day_old_old_woman_peeping_grandma_granny_hide, "Mothers Day Old Old woman peeping grandma granny hide", "🫣")
                , new ScriptRule(0x182B1, R.drawable.zzz_emoji_mothers_day_old_old_woman_sad_grandma_granny_down, "Mothers Day Old Old woman sad grandma granny down", "😞")
                , new ScriptRule(0x182B2, R.drawable.zzz_emoji_mothers_day_old_old_woman_sale_shopping_gift_sales_balckmarket_grandma_granny, "Mothers Day Old Old woman sale shopping gift sales balckmarket grandma granny", "\ud83d\udecd\ufe0f")
                , new ScriptRule(0x182B3, R.drawable.zzz_emoji_mothers_day_old_old_woman_shockedgrandma_granny_whaat_haa, "Mothers Day Old Old woman shockedgrandma granny whaat haa", "😮")
                , new ScriptRule(0x182B4, R.drawable.zzz_emoji_mothers_day_old_old_woman_smile_grandma_granny_smile_happy_love, "Mothers Day Old Old woman Smile grandma granny smile happy love", "😊")
                , new ScriptRule(0x182B5, R.drawable.zzz_emoji_mothers_day_old_old_woman_star_eye_fans_stand_grandma_granny, "Mothers Day Old Old woman star eye fans stand grandma granny", "🤩")
                , new ScriptRule(0x182B6, R.drawable.zzz_emoji_mothers_day_old_old_woman_thinking_grandma_granny_hmm_idea, "Mothers Day Old Old woman thinking grandma granny hmm idea", "💡")
                , new ScriptRule(0x182B7, R.drawable.zzz_emoji_mothers_day_old_old_woman_tray_of_food_granny_grandma, "Mothers Day Old Old woman tray of FOOD granny grandma", "🧆")
                , new ScriptRule(0x182B8, R.drawable.zzz_emoji_mothers_day_old_old_woman_tray_of_fruits_grandma_granny_eat, "Mothers Day Old Old woman tray of Fruits grandma granny eat", "\ud83c\udf7d\ufe0f")
                , new ScriptRule(0x182B9, R.drawable.zzz_emoji_mothers_day_old_old_woman_with_wine_granny_grandma_cheers, "Mothers Day Old Old woman with wine granny grandma cheers", "🥂")
                , new ScriptRule(0x182C0, R.drawable.zzz_emoji_mothers_day_old_young_woman_sleeping_tired_grandma_granny, "Mothers Day Old Young woman sleeping tired grandma granny", "😴")
                , new ScriptRule(0x182C1, R.drawable.zzz_emoji_mothers_day_young_young_woman_angry_mummy_mum_upset_vex, "Mothers Day Young young woman angry mummy mum upset vex", "😠")
                , new ScriptRule(0x182C2, R.drawable.zzz_emoji_mothers_day_young_young_woman_bad_smell_hmm_mum_mummy_mom, "Mothers Day Young young woman bad smell hmm mum mummy mom", "🤢")
                , new ScriptRule(0x182C3, R.drawable.zzz_emoji_mothers_day_young_young_woman_beaming_lol_mom_mummy_funny, "Mothers Day Young young woman beaming lol mom mummy funny", "😆")
                , new ScriptRule(0x182C4, R.drawable.zzz_emoji_mothers_day_young_young_woman_cool_female_mom_mummy_cool_mum, "Mothers Day Young young woman cool female mom mummy cool mum", "😎")
                , new ScriptRule(0x182C5, R.drawable.zzz_emoji_mothers_day_young_young_woman_cute_mom_mum_mummy, "Mothers Day Young young woman cute mom mum mummy", "😊")
                , new ScriptRule(0x182C6, R.drawable.zzz_emoji_mothers_day_young_young_woman_expressionless_not_funny_mum_mom_mummy, "Mothers Day Young young woman expressionless not funny mum mom mummy", "😒")
                , new ScriptRule(0x182C7, R.drawable.zzz_emoji_mothers_day_young_young_woman_gossiping_mom_mum_mummy_, "Mothers Day Young Young woman gossiping mom mum mummy ", "🫢")
                , new ScriptRule(0x182C8, R.drawable.zzz_emoji_mothers_day_young_young_woman_heart_eyes_love_awwn_valentine_mum_mummy_mom, "Mothers Day Young young woman heart eyes love awwn valentine mum mummy mom", "😍")
                , new ScriptRule(0x182C9, R.drawable.zzz_emoji_mothers_day_young_young_woman_hugs_mom_mummy_mum, "Mothers Day Young young woman hugs mom mummy mum", "🤗")
                , new ScriptRule(0x182D0, R.drawable.zzz_emoji_mothers_day_young_young_woman_hush_mom_mum_mummy, "Mothers Day Young young woman hush mom mum mummy", "🤫")
                , new ScriptRule(0x182D1, R.drawable.zzz_emoji_mothers_day_young_young_woman_laptop_mom_mummy_yahoo_ceo, "Mothers Day Young Young woman laptop mom mummy yahoo ceo", "\ud83d\udc69\u200d\ud83d\udcbb")
                , new ScriptRule(0x182D2, R.drawable.zzz_emoji_mothers_day_young_young_woman_laughing_lol_lmao_mom_mum_mummy, "Mothers Day Young Young woman laughing lol lmao mom mum mummy", "😆")
                , new ScriptRule(0x182D3, R.drawable.zzz_emoji_mothers_day_young_young_woman_listening_amebo_gossip_mum_mom_mummy, "Mothers Day Young Young woman listening amebo gossip mum mom mummy", "👂")
                , new ScriptRule(0x182D4, R.drawable.zzz_emoji_mothers_day_young_young_woman_masked_covid_corona_mum_mom_mummy, "Mothers Day Young young woman masked covid corona mum mom mummy", "😷")
                , new ScriptRule(0x182D5, R.drawable.zzz_emoji_mothers_day_young_young_woman_peeping_amebo_mom_mummy_mum, "Mothers Day Young Young woman peeping amebo mom mummy mum", "🫣")
                , new ScriptRule(0x182D6, R.drawable.zzz_emoji_mothers_day_young_young_woman_sad_mom_mummy_mum, "Mothers Day Young young woman sad mom mummy mum", "😞")
                , new ScriptRule(0x182D7, R.drawable.zzz_emoji_mothers_day_young_young_woman_sale_mum_mom_mummy, "Mothers Day Young young woman sale mum mom mummy", "\ud83d\udecd\ufe0f")
                , new ScriptRule(0x182D8, R.drawable.zzz_emoji_mothers_day_young_young_woman_shockedwhaat__om_mummy_mum, "Mothers Day Young Young woman shockedwhaat  om mummy mum", "😮")
                , new ScriptRule(0x182D9, R.drawable.zzz_emoji_mothers_day_young_young_woman_sleeping_tired_mom_mum_mummy, "Mothers Day Young Young woman sleeping tired mom mum mummy", "😴")
                , new ScriptRule(0x182E0, R.drawable.zzz_emoji_mothers_day_young_young_woman_star_eye_stand_fan_mom_mum_mummy, "Mothers Day Young young woman star eye stand fan mom mum mummy", "🤩")
                , new ScriptRule(0x182E1, R.drawable.zzz_emoji_mothers_day_young_young_woman_thinking_mom_mum_mummy, "Mothers Day Young Young woman thinking mom mum mummy", "🤔")
                , new ScriptRule(0x182E2, R.drawable.zzz_emoji_mothers_day_young_young_woman_tray_of_food_mom_mum_mummy_eat_serve, "Mothers Day Young young woman tray of FOOD mom mum mummy eat serve", "🍛")
                , new ScriptRule(0x182E3, R.drawable.zzz_emoji_mothers_day_young_young_woman_tray_of_fruits_food_serve_mum_mom_mummy, "Mothers Day Young young woman tray of Fruits food serve mum mom mummy", "🧆")
                , new ScriptRule(0x182E4, R.drawable.zzz_emoji_mothers_day_young_young_woman_shopping__mom_mum_mummy_gifts_black_friday_, "Mothers Day Young young woman-shopping  mom mum mummy gifts black friday ", "\ud83d\udecd\ufe0f")
                , new ScriptRule(0x182E5, R.drawable.zzz_emoji_mothers_day_grandma_old_ganny_mama_grandmaangry, "Mothers Day grandma Old ganny mama grandmaangry", "😡")
        };
    }

    /**
     * Returns a newly built 41-entry array with ids 0x182E6 to 0x18326. loadAllEmojis appends it
     * last, so these entries fill indexes 146 to 186. Its final element holds 0x18326, the highest
     * id anywhere in the catalog, so any id above that value cannot clash with an existing entry.
     */
    public static ScriptRule[] getMiscEmojis(){
        // Labels are not unique: 0x182F3 and 0x182F4 both use "Bad Smell eww" and differ only in
        // their drawable. Code keyed on the label would merge these two entries into one, while
        // their ids stay distinct.
        return new ScriptRule[]{
                new ScriptRule(0x182E6, R.drawable.zzz_emoji_angry_female_upset_mad, "Angry Female upset mad", "😠")
                , new ScriptRule(0x182E7, R.drawable.zzz_emoji_angry_male_upset_mad, "Angry Male upset mad", "😠")
                , new ScriptRule(0x182E8, R.drawable.zzz_emoji_awoof_female_shopping, "awoof Female Shopping", "\ud83d\udecd\ufe0f")
                , new ScriptRule(0x182E9, R.drawable.zzz_emoji_awoof_male_shopping, "awoof Male Shopping", "\ud83d\udecd\ufe0f")
                , new ScriptRule(0x182F0, R.drawable.zzz_emoji_aww_female_cute, "aww Female Cute", "😊")
                , new ScriptRule(0x182F1, R.drawable.zzz_emoji_aww_male_cute, "aww Male Cute", "😊")
                , new ScriptRule(0x182F2, R.drawable.zzz_emoji_awwof_shopping_male_sale, "awwof shopping Male Sale", "\ud83d\udecd\ufe0f")
                , new ScriptRule(0x182F3, R.drawable.zzz_emoji_bad_smell_eww_2, "Bad Smell eww", "🤢")
                , new ScriptRule(0x182F4, R.drawable.zzz_emoji_bad_smell_eww, "Bad Smell eww", "🤢")
                , new ScriptRule(0x182F5, R.drawable.zzz_emoji_beaming_male_lol_funny, "Beaming Male lol funny", "😁")
                , new ScriptRule(0x182F6, R.drawable.zzz_emoji_cool_female, "Cool Female", "😎")
                , new ScriptRule(0x182F7, R.drawable.zzz_emoji_fan_stan_star_eye_female, "fan stan Star Eye Female", "🤩")
                , new ScriptRule(0x182F8, R.drawable.zzz_emoji_fan_stan_male_star, "fan stan Male Star", "🤩")
                , new ScriptRule(0x182F9, R.drawable.zzz_emoji_female_hug, "Female Hug", "🤗")
                , new ScriptRule(0x18300, R.drawable.zzz_emoji_female_praying, "Female Praying", "\ud83e\uddce\u200d\u2640\ufe0f")
                , new ScriptRule(0x18301, R.drawable.zzz_emoji_happy_male_smiling, "happy Male Smiling", "😀")
                , new ScriptRule(0x18302, R.drawable.zzz_emoji_hungry__food_female_food_tray, "hungry  food feMale Food Tray", "🍛")
                , new ScriptRule(0x18303, R.drawable.zzz_emoji_hungry__food_male_food_tray, "hungry  food Male Food Tray", "🍛")
                , new ScriptRule(0x18304, R.drawable.zzz_emoji_lol_happy_female_beaming, "lol happy Female Beaming", "😁")
                , new ScriptRule(0x18305, R.drawable.zzz_emoji_lol_happy_female_laughing, "lol happy female Laughing", "😆")
                , new ScriptRule(0x18306, R.drawable.zzz_emoji_love_female_heart_eye, "love Female Heart Eye", "😍")
                , new ScriptRule(0x18307, R.drawable.zzz_emoji_male_hug, "Male Hug", "🤗")
                , new ScriptRule(0x18308, R.drawable.zzz_emoji_male_love, "Male Love", "🤗")
                , new ScriptRule(0x18309, R.drawable.zzz_emoji_male_praying, "male Praying", "\ud83e\uddce\u200d\u2642\ufe0f")
                , new ScriptRule(0x18310, R.drawable.zzz_emoji_male_ramadan_cool, "Male ramadan Cool", "😎")
                , new ScriptRule(0x18311, R.drawable.zzz_emoji_meat_ram, "meat Ram", "🐑")
                , new ScriptRule(0x18312, R.drawable.zzz_emoji_no_not_funny_expressionless, "no not funny Expressionless", "😐")
                , new ScriptRule(0x18313, R.drawable.zzz_emoji_no_really_not_funny_emotionless, "no really not funny Emotionless", "😐")
                , new ScriptRule(0x18314, R.drawable.zzz_emoji_present_holding_gift, "present Holding Gift", "🎁")
                , new ScriptRule(0x18315, R.drawable.zzz_emoji_ramadan_moon_and_star, "ramadan Moon and Star", "🌙")
                , new ScriptRule(0x18316, R.drawable.zzz_emoji_shh_quiet_female_sush, "shh quiet Female Sush", "🤫")
                , new ScriptRule(0x18317, R.drawable.zzz_emoji_shh_quiet_male_sush, "shh quiet Male Sush", "🤫")
                , new ScriptRule(0x18318, R.drawable.zzz_emoji_shopping_big_sale_awwof, "shopping Big Sale awwof", "\ud83d\udecd\ufe0f")
                , new ScriptRule(0x18319, R.drawable.zzz_emoji_sick_covid_male, "sick Covid Male", "🤢")
                , new ScriptRule(0x18320, R.drawable.zzz_emoji_sick_female_covid, "sick Female Covid", "🤢")
                , new ScriptRule(0x18321, R.drawable.zzz_emoji_smile_happy_female_ramadan_emoji, "smile happy female ramadan emoji", "😀")
                , new ScriptRule(0x18322, R.drawable.zzz_emoji_smile_happy_male_ramadan_emoji, "smile happy Male ramadan emoji", "😀")
                , new ScriptRule(0x18323, R.drawable.zzz_emoji_tired_wierd_sad_female_chelou, "tired wierd Sad Female Chelou", "😞")
                , new ScriptRule(0x18324, R.drawable.zzz_emoji_tired_male_sleeping, "tired Male Sleeping", "😴")
                , new ScriptRule(0x18325, R.drawable.zzz_emoji_tired_sleeping, "tired Sleeping", "😴")
                , new ScriptRule(0x18326, R.drawable.zzz_emoji_wierd_tired_sad_male_chelou, "wierd tired Sad Male Chelou", "😞")
        };
    }
}
