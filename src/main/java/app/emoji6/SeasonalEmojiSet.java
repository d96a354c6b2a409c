/*
 * Assembles one combined ScriptRule array from a locally built seasonal table plus four arrays
 * fetched from EmojiCatalog, and exposes it through NodeProvider. The static field emojis is
 * filled by buildEmojis during class initialization. The EmojiCatalog getters therefore first run
 * when SeasonalEmojiSet is initialized, and any exception they throw surfaces as a failed class
 * initialization. getNodes then returns that single array on every call. Calling buildEmojis
 * directly yields a separate, newly assembled array that getNodes never sees.
 */
package app.emoji6;

import com.beldetix.flom.messenger.R;

import app.emoji2.EmojiCatalog;
import nodes.NodeProvider;
import text.script.ScriptRule;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Holds no per-instance state. Every instance serves the same static array built once at class
 * initialization.
 */
public class SeasonalEmojiSet implements NodeProvider {

    /**
     * Captures the combined list as it stands at first class initialization. The final reference
     * cannot later point at a rebuilt array, though its elements can still be overwritten by
     * anyone holding it, since getNodes exposes it directly.
     */
    public static final ScriptRule[] emojis = buildEmojis();

    /**
     * Public and static, so every call allocates fresh ScriptRule objects for the local table and
     * a fresh result array. Only the result from class initialization is stored in emojis and
     * served by getNodes. The result length is 63, the local entries, plus the lengths of the four
     * arrays returned by the EmojiCatalog getters.
     */
    public static ScriptRule[] buildEmojis() {
        // Holds 63 entries whose keys follow the same decimal-looking hex pattern: 0x18A00 jumps
        // straight to 0x18A06, leaving 0x18A01 to 0x18A05 unused. Order is by position, so the
        // costume keys 0x18A70 to 0x18A75 come before 0x18A60 to 0x18A62. Only those six costume
        // entries pass a fifth argument, true; the rest use four arguments. Several entries share
        // an identical last string, for example every key from 0x18A15 through 0x18A21. That
        // string alone therefore cannot tell entries apart, while their keys and drawables differ.
        ScriptRule[] seasonalEmojis = {
                new ScriptRule(0x18A00, R.drawable.zzz_emoji_christmas_cake_1,"Christmas Cake","\uD83C\uDF82"),
                new ScriptRule(0x18A06, R.drawable.zzz_emoji_christmas__angry_the_grinch_fume,"christmas angry The Grinch Fume","\uD83D\uDE20"),
                new ScriptRule(0x18A07, R.drawable.zzz_emoji_christmas__chrsitmas_lights,"christmas Chrsitmas Lights","\uD83E\uDD36"),
                new ScriptRule(0x18A08, R.drawable.zzz_emoji_christmas__gift_present_christmas_shopping,"christmas gift present Christmas Shopping","\uD83C\uDF81"),
                new ScriptRule(0x18A09, R.drawable.zzz_emoji_christmas__sick_the_grinch_pouting,"christmas sick The Grinch Pouting","\uD83E\uDD22"),
                new ScriptRule(0x18A10, R.drawable.zzz_emoji_christmas_cool_grinch,"christmas Cool Grinch","\uD83D\uDE0E"),
                new ScriptRule(0x18A11, R.drawable.zzz_emoji_christmas_deer_xmas_merry_christmas_christmas_bells_copy	,"christmas deer xmas merry christmas Christmas Bells copy","\uD83E\uDD8C"),
                new ScriptRule(0x18A12, R.drawable.zzz_emoji_christmas_evil_smailthe_grinch,"christmas evil smail The Grinch","\uD83D\uDE08"),
                new ScriptRule(0x18A13, R.drawable.zzz_emoji_christmas_fada_christmas_father_xmas_merry_christmas_santa_merry_christmas, "christmas fada christmas father xmas merry christmas Santa Merry Christmas","\uD83C\uDF85"),
                new ScriptRule(0x18A14, R.drawable.zzz_emoji_christmas_fada_christmas_father_xmas_merry_christmas_santa_sigh,"christmas fada christmas father xmas merry christmas Santa Sigh","\uD83C\uDF85"),
                new ScriptRule(0x18A15, R.drawable.zzz_emoji_christmas_merry_christmas_naughty_list_xmas_lol_loool_beaming_elf,"christmas merry christmas naughty list xmas lol loool Beaming Elf","\uD83E\uDDDD\u200D\u2640\uFE0F"),
                new ScriptRule(0x18A16, R.drawable.zzz_emoji_christmas_naughty_list_waka_xmas_elf,"christmas_naughty list_Waka_xmas_Elf","\uD83E\uDDDD\u200D\u2640\uFE0F"),
                new ScriptRule(0x18A17, R.drawable.zzz_emoji_christmas_naughty_list_xmas_fans_stan_merry_cristmas_star_stuck_elf,"christmas naughty list xmas fans stan_merry cristmas_Star Stuck Elf","\uD83E\uDDDD\u200D\u2640\uFE0F"),
                new ScriptRule(0x18A18, R.drawable.zzz_emoji_christmas_naughty_list_xmas_hmm_nawa_smh_sad_elf,"christmas naughty list xmas hmm_nawa smh Sad Elf","\uD83E\uDDDD\u200D\u2640\uFE0F"),
                new ScriptRule(0x18A19, R.drawable.zzz_emoji_christmas_naughty_list_xmas_mad_vex_angry_elf,"christmas naughty list xmas mad vex Angry Elf","\uD83E\uDDDD\u200D\u2640\uFE0F"),
                new ScriptRule(0x18A20, R.drawable.zzz_emoji_christmas_naughty_list_xmas_merry_christmas_elf,"christmas naughty list xmas Merry christmas elf","\uD83E\uDDDD\u200D\u2640\uFE0F"),
                new ScriptRule(0x18A21, R.drawable.zzz_emoji_christmas_naughty_list_xmas_merry_christmas__elf_tongue_out,"christmas naughty list xmas merry christmas Elf Tongue Out","\uD83E\uDDDD\u200D\u2640\uFE0F"),
                new ScriptRule(0x18A22, R.drawable.zzz_emoji_christmas_naughty_list_xmas_merry_christmas__santa_cute,"christmas naughty list xmas merry christmas  Santa Cute","\uD83C\uDF85"),
                new ScriptRule(0x18A23, R.drawable.zzz_emoji_christmas_naughty_list_xmas_merry_christmas_cool_elf,"christmas naughty list xmas merry christmas Cool Elf","\uD83D\uDE0E"),
                new ScriptRule(0x18A24, R.drawable.zzz_emoji_christmas_naughty_list_xmas_merry_christmas_elf_wink,"christmas naughty list xmas merry christmas Elf Wink","\uD83D\uDE09"),
                new ScriptRule(0x18A25, R.drawable.zzz_emoji_christmas_naughty_list_xmas_merry_christmas_sighing_elf,"christmas naughty list xmas merry christmas Sighing Elf","\uD83D\uDE2E\u200D\uD83D\uDCA8"),
                new ScriptRule(0x18A26, R.drawable.zzz_emoji_christmas_smiling_elf,"christmas Smiling Elf","\uD83D\uDE00"),
                new ScriptRule(0x18A27, R.drawable.zzz_emoji_christmas_snowflake,"christmas Snowflake","\u2744\uFE0F"),
                new ScriptRule(0x18A28, R.drawable.zzz_emoji_christmas_snowman_artboard,"christmas snowman Artboard","\u2603\uFE0F"),
                new ScriptRule(0x18A29, R.drawable.zzz_emoji_christmas_xmas_merry_christmas_christmas_wreith,"christmas xmas merry christmas Christmas Wreith","\uD83C\uDF84"),
                new ScriptRule(0x18A30, R.drawable.zzz_emoji_cool_christmas,"Cool Christmas","\uD83D\uDE0E"),
                new ScriptRule(0x18A31, R.drawable.zzz_emoji_cute_christmas,"Cute CHristmas","\u263A\uFE0F"),
                new ScriptRule(0x18A32, R.drawable.zzz_emoji_fan_stan_star_struck_christmas,"fan stan Star Struck Christmas","\uD83E\uDD29"),
                new ScriptRule(0x18A33, R.drawable.zzz_emoji_giveaway_sales_black_friday,"giveaway sales Black Friday","\uD83C\uDF81"),
                new ScriptRule(0x18A34, R.drawable.zzz_emoji_grining_christmas,"Grining CHristmas","\uD83D\uDE04"),
                new ScriptRule(0x18A35, R.drawable.zzz_emoji_grinning_with_sweat,"Grinning with Sweat","\uD83D\uDE05"),
                new ScriptRule(0x18A36, R.drawable.zzz_emoji_jingle_bell_christmas_xmas_merry_christmas_christmas_bells,"jingle bell christmas xmas merry christmas Christmas Bells","\uD83D\uDD14"),
                new ScriptRule(0x18A37, R.drawable.zzz_emoji_lol_smilebeaming_chritmas,"lol smilebeaming Chritmas","\uD83D\uDE01"),
                new ScriptRule(0x18A38, R.drawable.zzz_emoji_love_luv_heart_eyes_christmas,"love luv Heart Eyes Christmas","\uD83D\uDE0D"),
                new ScriptRule(0x18A39, R.drawable.zzz_emoji_lwkmd_lmao_lol_laughing_christmas_hat,"lwkmd lmao lol Laughing Christmas Hat","\uD83D\uDE02"),
                new ScriptRule(0x18A40, R.drawable.zzz_emoji_merry_christmas_eggs,"Merry Christmas Eggs","\uD83C\uDF84"),
                new ScriptRule(0x18A41, R.drawable.zzz_emoji_santa_christmas_xmas_fada_crismas_father_cool_santa,"santa christmas xmas fada crismas father Cool Santa","\uD83D\uDE0E"),
                new ScriptRule(0x18A42, R.drawable.zzz_emoji_santa_christmas_xmas_fada_crismas_father_lol_smile_santa,"santa christmas xmas fada crismas father lol smile Santa","\uD83E\uDD78"),
                new ScriptRule(0x18A43, R.drawable.zzz_emoji_santa_christmas_xmas_fada_crismas_father_santa_hug,"santa christmas xmas fada crismas father Santa Hug","\uD83E\uDD17"),
                new ScriptRule(0x18A44, R.drawable.zzz_emoji_santa_christmas_xmas_fada_crismas_father_santa_laughing,"santa christmas xmas fada crismas father Santa Laughing","\uD83D\uDE06"),
                new ScriptRule(0x18A45, R.drawable.zzz_emoji_santa_christmas_xmas_fada_crismas_father_santa_love,"santa christmas xmas fada crismas father Santa love","\uD83E\uDD70"),
                new ScriptRule(0x18A46, R.drawable.zzz_emoji_santa_christmas_xmas_fada_crismas_father_santa_present,"santa christmas xmas fada crismas father Santa Present","\uD83C\uDF81"),
                new ScriptRule(0x18A47, R.drawable.zzz_emoji_santa_christmas_xmas_fada_crismas_father_sleeping_santa,"santa christmas xmas fada crismas father Sleeping Santa","\uD83D\uDE34"),
                new ScriptRule(0x18A48, R.drawable.zzz_emoji_santa_christmas_xmas_fada_crismas_father_star_santa,"santa christmas xmas fada crismas father Star Santa","\uD83E\uDD29"),
                new ScriptRule(0x18A49, R.drawable.zzz_emoji_santa_christmas_xmas_fada_crismas_father_sush_santa,"santa christmas xmas fada crismas father Sush Santa","\uD83E\uDD2B"),
                new ScriptRule(0x18A50, R.drawable.zzz_emoji_sigh_chicken_christmas,"sigh Chicken Christmas","\uD83D\uDC14"),
                new ScriptRule(0x18A51, R.drawable.zzz_emoji_sleeping_christmas_hat,"Sleeping Christmas Hat","\uD83D\uDE34"),
                new ScriptRule(0x18A52, R.drawable.zzz_emoji_smiling_christmas_hat,"SMiling Christmas Hat","\uD83D\uDE0A"),
                new ScriptRule(0x18A53, R.drawable.zzz_emoji_sush_christmas,"Sush Christmas","\uD83E\uDD2B"),
                new ScriptRule(0x18A54, R.drawable.zzz_emoji_the_grinch__christmas_sigh,"The Grinch  christmas Sigh","\uD83D\uDE2E\u200D\uD83D\uDCA8"),
                new ScriptRule(0x18A55, R.drawable.zzz_emoji_wink_christmas,"Wink Christmas","\uD83D\uDE09"),
                new ScriptRule(0x18A56, R.drawable.zzz_emoji_xmas_presents_gift__fada_christmas_father_crismas_3,"XMas presents gift  fada christmas father crismas.3", "\uD83C\uDF81"),
                new ScriptRule(0x18A57, R.drawable.zzz_emoji_xmas_santa_01_fada_christmas_father_crismas,"XMas santa fada christmas father crismas", "\uD83C\uDF85"),
                new ScriptRule(0x18A58, R.drawable.zzz_emoji_xmas_tree_fada_christmas_father_crismas,"XMas Tree fada christmas father crismas", "\uD83C\uDF84"),
                new ScriptRule(0x18A70, R.drawable.zzz_emoji_costumes_carnivalfemale, "Costumes_CarnivalFemale", "\uD83D\uDC6F\u200D\u2640\uFE0F", true),
                new ScriptRule(0x18A71, R.drawable.zzz_emoji_costumes_carnivalmale, "Costumes_CarnivalMale", "\uD83C\uDFA1", true),

                new ScriptRule(0x18A72, R.drawable.zzz_emoji_costumes_devil_nativedoctor_jazz_babalawo_ifa_chief_priest_winch__witchcraft_wizard_blackmagic_juju_priestess_chiefpriestess_devil_monster_masquerade, "Costumes_Devil_NativeDoctor_jazz_babalawo_ifa_chief priest_winch__witchcraft_wizard_blackmagic_juju_priestess_chiefpriestess_devil_monster_masquerade", "\uD83D\uDE08", true),
                new ScriptRule(0x18A73, R.drawable.zzz_emoji_costumes_horsehead_nativedoctor_jazz_babalawo_ifa_chief_priest_winch__witchcraft_wizard_blackmagic_juju_priestess_chiefpriestess_devil_monster_masqurade, "Costumes_HorseHead_NativeDoctor_jazz_babalawo_ifa_chief priest_winch__witchcraft_wizard_blackmagic_juju_priestess_chiefpriestess_devil_monster_masqurade", "\uD83D\uDC34", true),
                new ScriptRule(0x18A74, R.drawable.zzz_emoji_costumes_househead_masquaradenativedoctor_jazz_babalawo_ifa_chief_priest_winch__witchcraft_wizard_blackmagic_juju_priestess_chiefpriestess_devil_monster, "Costumes_HouseHead_masquaradeNativeDoctor_jazz_babalawo_ifa_chief priest_winch__witchcraft_wizard_blackmagic_juju_priestess_chiefpriestess_devil_monster", "\uD83C\uDFE0", true),
                new ScriptRule(0x18A75, R.drawable.zzz_emoji_costumes_pitchypatchy_nativedoctor_jazz_babalawo_ifa_chief_priest_winch__witchcraft_wizard_blackmagic_juju_masqurade_chiefpriestess_devil_monster, "Costumes-PitchyPatchy_NativeDoctor_jazz_babalawo_ifa_chief priest_winch__witchcraft_wizard_blackmagic_juju_masqurade_chiefpriestess_devil_monster", "\uD83D\uDC79", true),
                new ScriptRule(0x18A60, R.drawable.zzz_emoji_friends_happy_new_year, "Friends Happy NEw Year", "\uD83C\uDF89"),
                new ScriptRule(0x18A61, R.drawable.zzz_emoji_kiss_lovers_happy_new_year, "kiss Lovers Happy New Year", "\uD83D\uDE18"),
                new ScriptRule(0x18A62, R.drawable.zzz_emoji_party_happy_new_year, "Party Happy New Year", "\uD83E\uDD73")

        };


        // Seasonal set first, then the further holiday sets appended in order
        List<ScriptRule> emojiList = new ArrayList<>();
        // Arrays.asList wraps the local array without copying it, and addAll copies its references
        // into emojiList. Because the local table goes in first, its 63 entries take indexes 0 to
        // 62 of the result.
        emojiList.addAll(Arrays.asList(seasonalEmojis));
        // Appends the whole returned array, so the first Easter entry lands at index 63. If a
        // getter returned null, Arrays.asList would throw NullPointerException, which during
        // static initialization fails the class. Keys that repeat across these arrays and the
        // local table are not checked here, and both copies are kept.
        emojiList.addAll(Arrays.asList(EmojiCatalog.getEasterEmojis()));
        // Appended after every Easter entry. Swapping these calls reorders the combined array and
        // shifts the index of every later entry.
        emojiList.addAll(Arrays.asList(EmojiCatalog.getWorkerEmojis()));
        // Its entries start at index 63 plus the Easter and worker array lengths.
        emojiList.addAll(Arrays.asList(EmojiCatalog.getMothersDayEmojis()));
        // Appended last, so these entries always occupy the tail of the combined array.
        emojiList.addAll(Arrays.asList(EmojiCatalog.getMiscEmojis()));

        // Sized exactly to the list, so toArray fills this array in place. For example, if each
        // catalog getter returned 10 entries, emojiList would hold 63 + 40 = 103 references and
        // allEmojis would have length 103.
        ScriptRule[] allEmojis = new ScriptRule[emojiList.size()];
        // The return value can be ignored because, when the given array is large enough,
        // List.toArray writes into and returns that same array.
        emojiList.toArray(allEmojis);
        // The intermediate list goes out of scope here, leaving the returned array as the only
        // holder of the combined order.
        return allEmojis;
    }

    /**
     * Fulfils NodeProvider with no arguments. No assembly happens per call, because buildEmojis
     * already ran during class initialization.
     */
    @Override
    public ScriptRule[] getNodes() {
        // Returns the shared static array rather than a copy. Writes by one caller are visible to
        // all later callers, and calling buildEmojis again does not change what this returns.
        return emojis;
    }
}
