/*
 * Holds a fixed table of custom emoji entries and hands it out through the NodeProvider interface.
 * Each entry is a ScriptRule built from four values in a fixed order: a hex integer code, an
 * Android drawable resource id, a free-text label and a Unicode string. Three entries also pass a
 * trailing true. The table is built once, when the class is initialized, and getNodes returns that
 * same array. There is no per-instance state, so every instance of the class returns identical
 * data, and all of it comes from the static initializer below.
 */
package emoji;

import com.beldetix.flom.messenger.R;
import nodes.NodeProvider;
import text.script.ScriptRule;

/**
 * Catalog of custom emoji drawables, each with a descriptive label and a matching standard emoji sequence.
 */
public class EmojiCatalog implements NodeProvider {

    /**
     * Holds 103 entries. Their integer codes rise from 0x31600 to 0x316A2 in listed order, but the
     * codes are not contiguous. Every code ending in 9 is followed by a jump of seven: after
     * 0x31609 comes 0x31610, which skips 0x3160A to 0x3160F, and after 0x31699 comes 0x316A0. So a
     * position cannot be computed from a code. For example, index 10 holds 0x31610 (202256), not
     * 0x31600 + 10 (202250), and the last entry, 0x316A2, sits at index 102. The codes are unique,
     * but several entries share one Unicode string. Labels are kept verbatim, including leading,
     * doubled and trailing spaces. Only 0x31655, 0x31656 and 0x31682 pass the extra true argument.
     */
    public static final ScriptRule[] RULES = {

            new ScriptRule(0x31600, R.drawable.zzz_emoji_amebo_too_dey_talk_chu_chu_chu_gossiping, "amebo too dey talk chu chu chu Gossiping", "\uD83E\uDD2D"),
            new ScriptRule(0x31601, R.drawable.zzz_emoji_cant_hear_new_garden_static_hear_no_evil, "cant hear New garden static Hear no evil", "\uD83D\uDE49"),
            new ScriptRule(0x31602, R.drawable.zzz_emoji_ehnn_haa_is_a_lie__mouth, "ehnn haa is a lie  mouth", "\uD83E\uDEE2"),
            new ScriptRule(0x31603, R.drawable.zzz_emoji_emoji_ejoor_plzz_na_haba_amen_god_abeg_o, "Emoji ejoor plzz na haba amen God Abeg O", "\uD83E\uDD14"),
            new ScriptRule(0x31604, R.drawable.zzz_emoji_emoji_loud_sorosoke_wetin_you_talk_you_say_listening, "Emoji loud sorosoke wetin you talk you say Listening", "\uD83D\uDC42"),
            new ScriptRule(0x31605, R.drawable.zzz_emoji_hugging_come_here, "Hugging come here", "\uD83E\uDD17"),
            new ScriptRule(0x31606, R.drawable.zzz_emoji_new_garden_static_speak_no_evil, "New garden static Speak no evil", "\uD83E\uDD2D"),
            new ScriptRule(0x31607, R.drawable.zzz_emoji_peeking_08, "peeking 08", "\uD83E\uDEE3"),
            new ScriptRule(0x31608, R.drawable.zzz_emoji_shushing_shuu_nor_talk_keep_shuy_quiet, "Shushing shuu nor talk keep shuy quiet", "\uD83E\uDD2B"),
            new ScriptRule(0x31609, R.drawable.zzz_emoji_shy_awwn_see_no_evil, "shy awwn See no evil", "\uD83E\uDEE3"),
            new ScriptRule(0x31610, R.drawable.zzz_emoji_wine_flex_enjoy_new_garden_static_cheers, "wine flex enjoy New garden static Cheers", "\uD83D\uDE0A"),
            new ScriptRule(0x31611, R.drawable.zzz_emoji_yawning_borring_tayad_sleepy, "Yawning borring tayad sleepy", "\uD83E\uDD71"),
            new ScriptRule(0x31612, R.drawable.zzz_emoji_hands_call_me, "Hands call me", "\uD83E\uDD19"),
            new ScriptRule(0x31613, R.drawable.zzz_emoji_hands_fingers_crossed__hopefully, "Hands fingers crossed  hopefully", "\uD83E\uDD1E"),
            new ScriptRule(0x31614, R.drawable.zzz_emoji_hands_fuck_you, "Hands fuck you", "\uD83D\uDD95"),
            new ScriptRule(0x31615, R.drawable.zzz_emoji_hands_hafa_hi_handshake, "Hands hafa hi handshake", "\uD83E\uDD1D"),
            new ScriptRule(0x31616, R.drawable.zzz_emoji_hands_handshake, "Hands handshake", "\uD83E\uDD1D"),
            new ScriptRule(0x31617, R.drawable.zzz_emoji_hands_horn_gang, "hands horn gang", "\uD83E\uDD18"),
            new ScriptRule(0x31618, R.drawable.zzz_emoji_hands_look_down, "Hands look down", "\uD83D\uDC47"),
            new ScriptRule(0x31619, R.drawable.zzz_emoji_hands_look_left, "Hands look left", "\uD83D\uDC48"),
            new ScriptRule(0x31620, R.drawable.zzz_emoji_hands_look_right, "Hands look right", "\uD83D\uDC49"),
            new ScriptRule(0x31621, R.drawable.zzz_emoji_hands_look_up, "Hands look up", "\uD83D\uDC46"),
            new ScriptRule(0x31622, R.drawable.zzz_emoji_hands_pawa_power_strong_stregnth, "Hands pawa power strong stregnth", "\uD83D\uDCAA"),
            new ScriptRule(0x31623, R.drawable.zzz_emoji_hands_peace_bye, "Hands peace bye", "\u270C\uFE0F"),
            new ScriptRule(0x31624, R.drawable.zzz_emoji_hands_pray_amen_please, "Hands pray amen please", "\uD83D\uDE4F"),
            new ScriptRule(0x31625, R.drawable.zzz_emoji_hands_small_tiny_little, "Hands small tiny little", "\uD83E\uDD0F"),
            new ScriptRule(0x31626, R.drawable.zzz_emoji_hands_06_ego_money_bribe_hands, "Hands 06 ego money bribe hands", "\uD83E\uDEF0"),
            new ScriptRule(0x31627, R.drawable.zzz_emoji_hands_15_look_up, "Hands 15 look up", "\u261D\uFE0F"),
            new ScriptRule(0x31628, R.drawable.zzz_emoji_hands_17_thumbs_up_kudos, "Hands 17 thumbs up kudos", "\uD83D\uDC4D"),
            new ScriptRule(0x31629, R.drawable.zzz_emoji_hands_19_chop_knucle, "Hands 19 chop Knucle", "\uD83D\uDC4A"),
            new ScriptRule(0x31630, R.drawable.zzz_emoji_hands_20_chop_knuckle, "Hands 20 chop knuckle", "\uD83E\uDD1C"),
            new ScriptRule(0x31631, R.drawable.zzz_emoji_hands_21_clap, "Hands 21 clap", "\uD83D\uDC4F"),
            new ScriptRule(0x31632, R.drawable.zzz_emoji_hands_22, "Hands 22", "\uD83D\uDE4C"),
            new ScriptRule(0x31633, R.drawable.zzz_emoji_hands_24, "Hands-24", "\uD83D\uDC50"),
            new ScriptRule(0x31634, R.drawable.zzz_emoji_hands_28_nails_engaged_ring, "Hands-28 nails engaged ring", "\uD83D\uDC85"),
            new ScriptRule(0x31635, R.drawable.zzz_emoji_hands_30_okay_ok, "Hands 30 okay ok", "\uD83D\uDC4C"),
            new ScriptRule(0x31636, R.drawable.zzz_emoji_hands_32_love_romance, "Hands 32 love romance", "\uD83E\uDEF6"),
            new ScriptRule(0x31637, R.drawable.zzz_emoji_hands_horn_gang_2, "Hands horn gang", "\uD83E\uDD18"),
            new ScriptRule(0x31638, R.drawable.zzz_emoji_hands_you_point, "Hands you point", "\uD83E\uDEF5"),
            new ScriptRule(0x31639, R.drawable.zzz_emoji_money_bribe_hands, "money bribe hands", "\uD83E\uDD0C"),
            new ScriptRule(0x31640, R.drawable.zzz_emoji_pray_amen_abeg_hands_33, "pray amen abeg Hands 33", "\uD83E\uDD32"),
            new ScriptRule(0x31641, R.drawable.zzz_emoji_afro_babe_chick_wifey_female, "Afro babe chick wifey Female une go fille", "\uD83D\uDC67"),
            new ScriptRule(0x31642, R.drawable.zzz_emoji_bele_pregnant_mom_mother, "bele pregnant mom mother", "\uD83E\uDD30"),
            new ScriptRule(0x31643, R.drawable.zzz_emoji_cripple_paraolympic_wheel_chair_02, "cripple paraolympic Wheel Chair 02", "\uD83E\uDDD1\u200D\uD83E\uDDBD"),
            new ScriptRule(0x31644, R.drawable.zzz_emoji_cutie_adorable_awwn_baby_kid_hairstyle, "cutie adorable awwn baby Kid Hairstyle", "\uD83D\uDE3B"),
            new ScriptRule(0x31645, R.drawable.zzz_emoji_cutie_adorable_awwn_baby_kid_thumb, "cutie adorable awwn baby Kid thumb", "\uD83E\uDD2B"),
            new ScriptRule(0x31646, R.drawable.zzz_emoji_cutie_adorable_awwn_baby_kid, "cutie adorable awwn baby Kid", "\uD83D\uDC76"),
            new ScriptRule(0x31647, R.drawable.zzz_emoji_family_1, "Family 1", "\uD83D\uDC68\u200D\uD83D\uDC69\u200D\uD83D\uDC67"),
            new ScriptRule(0x31648, R.drawable.zzz_emoji_family_2, "Family 2", "\uD83D\uDC68\u200D\uD83D\uDC69\u200D\uD83D\uDC66\u200D\uD83D\uDC66"),
            new ScriptRule(0x31649, R.drawable.zzz_emoji_fullpackage2_prostitute_ashawo_runz_hookup_bea, "Fullpackage2 Prostitute ashawo runz hookup bea", "\uD83D\uDC6F\u200D\u2640\uFE0F"),
            new ScriptRule(0x31650, R.drawable.zzz_emoji_guy_man__fresh_afro_male, "guy man  fresh Afro Male", "\uD83D\uDC68"),
            new ScriptRule(0x31651, R.drawable.zzz_emoji_mom_feeding_bress_feeding, "Mom feeding bress feeding", "\uD83E\uDD31"),
            new ScriptRule(0x31652, R.drawable.zzz_emoji_new_garden_static_old_granny__granma_mama_papa_baba, "New garden static Old granny  granma mama papa baba", "\uD83D\uDC75"),
            new ScriptRule(0x31653, R.drawable.zzz_emoji_prostitute_ashawo_runz_hookup, "Prostitute ashawo runz hookup", "\uD83D\uDC6F\u200D\u2640\uFE0F"),
            new ScriptRule(0x31654, R.drawable.zzz_emoji_sisi_chick_babe_spray_pafume_perfume, "sisi chick babe Spray pafume Perfume", "\uD83D\uDC84"),
            new ScriptRule(0x31655, R.drawable.zzz_emoji_wedding_ivory_coast_man_owamde_asoebi_drip_trad, "Wedding Ivory Coast Man owamde asoebi drip trad", "\uD83E\uDD35\u200D\u2642\uFE0F", true),
            new ScriptRule(0x31656, R.drawable.zzz_emoji_wedding_ivory_coast_woman_owamde_asoebi_drip_trad, "Wedding Ivory Coast Woman owamde asoebi drip trad", "\uD83D\uDC70\u200D\u2640\uFE0F", true),
            new ScriptRule(0x31657, R.drawable.zzz_emoji__guyman_agbero_senior_man_badman, " guyman agbero senior man Badman", "\uD83D\uDC6E\u200D\u2640\uFE0F"),
            new ScriptRule(0x31658, R.drawable.zzz_emoji_afrobeat_rapper_singer_musician, "afrobeat rapper singer Musician", "\uD83C\uDFA4"),
            new ScriptRule(0x31659, R.drawable.zzz_emoji_arm_robber_gun_emoji_fire_shotunknown_gunmen_shoot, "arm robber gun Emoji fire shotunknown gunmen Shoot", "\uD83D\uDD2B"),
            new ScriptRule(0x31660, R.drawable.zzz_emoji_boss_police, "boss senior man Oga", "\uD83D\uDC6E\u200D\u2640\uFE0F"),
            new ScriptRule(0x31661, R.drawable.zzz_emoji_cashback_atm_pos_machine, "cashback atm Pos Machine", "\uD83C\uDFE7"),
            new ScriptRule(0x31662, R.drawable.zzz_emoji_chop_di_line_11, "Chop di line 11", "\uD83D\uDE0A"),
            new ScriptRule(0x31663, R.drawable.zzz_emoji_dj_groove_party_jaye_club, "Dj groove party jaye club", "\uD83D\uDC69\u200D\uD83D\uDCBB"),
            new ScriptRule(0x31664, R.drawable.zzz_emoji_election_vote_get_your_pvc_, "election vote GET YOUR PVC ", "\uD83D\uDDF3\uFE0F"),
            new ScriptRule(0x31665, R.drawable.zzz_emoji_election_vote_politics_i_voted, "election vote politics I VOTED", "\uD83D\uDDF3\uFE0F"),
            new ScriptRule(0x31666, R.drawable.zzz_emoji_emoji_aunty_i_me_na_me_hands_up, "Emoji aunty I me na me Hands Up", "\uD83D\uDE4B\u200D\u2640\uFE0F"),
            new ScriptRule(0x31667, R.drawable.zzz_emoji_fitfam_gym_workout_fitness_lifting_weight, "fitfam gym workout fitness Lifting Weight", "\uD83C\uDFCB\uFE0F"),
            new ScriptRule(0x31668, R.drawable.zzz_emoji_godwin_flom_alert, "godwin flom Alert", "\uD83D\uDD14"),
            new ScriptRule(0x31669, R.drawable.zzz_emoji_hairdresser_saloon_braids_hairdressa_wash_dry_hand_work_artisans_fix, "hairdresser saloon braids hairdressa wash dry hand work artisans fix", "\uD83D\uDC87\u200D\u2640\uFE0F"),
            new ScriptRule(0x31670, R.drawable.zzz_emoji_hand_work_artisans_babar_barber, "hand work artisans babar Barber", "\uD83D\uDC87"),
            new ScriptRule(0x31671, R.drawable.zzz_emoji_hand_work_beldetix_farmer, "hand work Brightfield Farmer", "\uD83D\uDC69\u200D\uD83C\uDF3E"),
            new ScriptRule(0x31672, R.drawable.zzz_emoji_influencer_snachat_video_call_taking_selfie_smile, "Influencer snachat video call Taking Selfie smile", "\uD83E\uDD33"),
            new ScriptRule(0x31673, R.drawable.zzz_emoji_influencer_snachat_video_call_taking_selfie, "Influencer snachat video call Taking Selfie", "\uD83E\uDD33"),
            new ScriptRule(0x31674, R.drawable.zzz_emoji_law_court_swear_oath, "law court swear Oath", "\uD83D\uDC69\u200D\uD83D\uDCBC"),
            new ScriptRule(0x31675, R.drawable.zzz_emoji_lawyerr_charge_and_bail, "lawyerr charge and bail", "\uD83E\uDDD1\u200D\uD83D\uDCBC"),
            new ScriptRule(0x31676, R.drawable.zzz_emoji_mallam_fulani_hausa_emir, "mallam fulani Hausa Emir", "\uD83D\uDC69\u200D\uD83D\uDCBC"),
            new ScriptRule(0x31677, R.drawable.zzz_emoji_mechanic__mekanic_artisans_fix, "mechanic  mekanic artisans fix", "\uD83D\uDC68\u200D\uD83D\uDD27"),
            new ScriptRule(0x31678, R.drawable.zzz_emoji_new_garden_static_doctor, "New garden static Doctor", "\uD83E\uDDD1\u200D\u2695\uFE0F"),
            new ScriptRule(0x31679, R.drawable.zzz_emoji_new_garden_static_king_oba, "New garden static King oba", "\uD83E\uDD34"),
            new ScriptRule(0x31680, R.drawable.zzz_emoji_new_garden_static_nurse, "New garden static Nurse", "\uD83D\uDC69\u200D\u2695\uFE0F"),
            new ScriptRule(0x31681, R.drawable.zzz_emoji_new_garden_static_queen, "New garden static Queen", "\uD83D\uDC78"),
            new ScriptRule(0x31682, R.drawable.zzz_emoji_pay_flom_alert, "pay flom Alert", "\uD83D\uDD14", true),
            new ScriptRule(0x31683, R.drawable.zzz_emoji_plumba_hand_work_artisans_fix_tailor_1, "plumba hand work artisans fix Tailor (1)", "\uD83D\uDC68\u200D\uD83D\uDD27"),


            new ScriptRule(0x31684, R.drawable.zzz_emoji_prayer_warriors_holy_holy_saint__su, "prayer warriors holy holy saint  Su", "\uD83D\uDE1E"),
            new ScriptRule(0x31685, R.drawable.zzz_emoji_prison_bail_loched_up_efcc_arested_419_jail, "prison bail loched up efcc arested 419 Jail", "\uD83D\uDE1E"),
            new ScriptRule(0x31686, R.drawable.zzz_emoji_beldetix_window_wiper_hand_work, "Brightfield Window Wiper hand work", "\uD83E\uDE9F"),
            new ScriptRule(0x31687, R.drawable.zzz_emoji_randsome_kidnapped, "randsome Kidnapped", "\uD83D\uDC76"),
            new ScriptRule(0x31688, R.drawable.zzz_emoji_religion_church_woman_praise_god_halleluyah_amen_worship, "Religion Church Woman praise God halleluyah amen worship", "\uD83D\uDE4F"),
            new ScriptRule(0x31689, R.drawable.zzz_emoji_religion_fada_priest__amen_halleluyah_praise_god_bishop_priest, "Religion fada Priest  amen halleluyah praise God bishop priest", "\uD83D\uDE4F"),
            new ScriptRule(0x31690, R.drawable.zzz_emoji_religion_pastor_amen_halleluyah_praise_god_bishop_priest_rev, "Religion Pastor amen halleluyah praise God bishop priest rev", "\uD83D\uDE4F"),
            new ScriptRule(0x31691, R.drawable.zzz_emoji_religion_pastor_amen_halleluyah_praise_god_bishop_priest, "Religion Pastor amen halleluyah praise God bishop priest", "\uD83D\uDE4F"),
            new ScriptRule(0x31692, R.drawable.zzz_emoji_salute_police_olopka_efcc_sars_sure_sa, "Salute police olopka efcc sars sure sa", "\uD83E\uDEE1"),
            new ScriptRule(0x31693, R.drawable.zzz_emoji_sista_moda_holy_sait_priest_pastor_bishop_reverend_nun, "sista moda holy sait priest pastor bishop Reverend Nun", "\uD83D\uDE4F"),
            new ScriptRule(0x31694, R.drawable.zzz_emoji_smile_joy_matric_first_class_graduating, "smile joy matric first class Graduating", "\uD83D\uDC69\u200D\uD83C\uDF93"),
            new ScriptRule(0x31695, R.drawable.zzz_emoji_solji_army_solja_soldier, "Solji army solja soldier", "\uD83D\uDC68\u200D\uD83C\uDFED"),
            new ScriptRule(0x31696, R.drawable.zzz_emoji_squaddy_2_police, "Squaddy 2 police efcc roja", "\uD83D\uDC6E\u200D\u2640\uFE0F"),
            new ScriptRule(0x31697, R.drawable.zzz_emoji_streethawker, "Streethawker", "\uD83D\uDE0A"),
            new ScriptRule(0x31698, R.drawable.zzz_emoji_taylor_obioma_sew_sow_hand_work_artisans_fix_tailor, "taylor obioma sew sow hand work artisans fix Tailor", "\uD83E\uDEA1"),
            new ScriptRule(0x31699, R.drawable.zzz_emoji_teacher_lecturer_doctorate_professor, "teacher lecturer doctorate Professor", "\uD83E\uDDD1\u200D\uD83C\uDFEB"),
            new ScriptRule(0x316A0, R.drawable.zzz_emoji_tiff_thief_ole__unknown_gun_men_kidnapa_other_robbery_1, "tiff thief ole  unknown gun men kidnapa Other Robbery (1)", "\uD83D\uDC68\u200D\u2696\uFE0F"),
            new ScriptRule(0x316A1, R.drawable.zzz_emoji_tiff_thief_ole__unknown_gun_men_kidnapa_other_robbery, "tiff thief ole  unknown gun men kidnapa Other Robbery", "\uD83D\uDC68\u200D\u2696\uFE0F"),
            new ScriptRule(0x316A2, R.drawable.zzz_emoji_yahoo_yahoo_419_lappy, "yahoo yahoo 419 lappy", "\uD83E\uDDD1\u200D\uD83D\uDCBB")

    };
    /**
     * Satisfies NodeProvider by exposing the whole table at once. The returned order is exactly
     * the order of the initializer above. Inserting a new entry anywhere other than the end shifts
     * the index of every entry after it. Appending keeps the existing indexes where they are.
     */
    @Override
    public ScriptRule[] getNodes() {
        // Returns the shared static array itself rather than a copy, so repeated calls give the
        // same reference. The final modifier on RULES fixes only that reference. Writing into the
        // returned array would therefore change the table for every other holder of it.
        return RULES;
    }
}
