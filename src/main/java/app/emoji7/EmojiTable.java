/*
 * Supplies a fixed table of emoji rules through the NodeProvider interface. Each ScriptRule entry
 * combines a hex number, a drawable from the app's generated resource class R, a free-text label
 * of several words, and a Java string written as escape sequences; two entries also pass a true
 * flag. The table is built once, when the class is initialised, because it lives in a static
 * field. getNodes hands back that one array, so every EmojiTable instance serves the same entries
 * in the same order.
 */
package app.emoji7;

import com.beldetix.flom.messenger.R;
import nodes.NodeProvider;
import text.script.ScriptRule;

/**
 * Has no instance fields and only the default constructor, so creating several instances costs
 * nothing extra and none of them differ: all state sits in the static emojis array, and getNodes
 * is the only member the NodeProvider contract needs here.
 */
public class EmojiTable implements NodeProvider {

    /**
     * The hex numbers follow a decimal-looking count, so they are not contiguous. 0x31A09 is
     * followed by 0x31A10, which skips the six values 0x31A0A to 0x31A0F, and after 0x31A99 the
     * list jumps to 0x31AA0. The 103 entries run from 0x31A00 (203264) to 0x31AA2 (203426). A new
     * entry needs a number not already in the list. The escape strings are not unique, so only the
     * number or the drawable tells those entries apart: six entries (0x31A24, 0x31A88 to 0x31A91,
     * 0x31A93) share one value. final fixes only the array reference, and its slots can still be
     * reassigned.
     */
    public static final ScriptRule[] emojis = {
            new ScriptRule(0x31A00, R.drawable.zzz_emoji_amebo_too_dey_talk_chu_chu_chu_gossiping, "amebo too dey talk chu chu chu Gossiping", "\uD83E\uDD2D"),
            new ScriptRule(0x31A01, R.drawable.zzz_emoji_cant_hear_new_garden_static_hear_no_evil, "cant hear New garden static Hear no evil", "\uD83D\uDE49"),
            new ScriptRule(0x31A02, R.drawable.zzz_emoji_ehnn_haa_is_a_lie__mouth, "ehnn haa is a lie  mouth", "\uD83E\uDEE2"),
            new ScriptRule(0x31A03, R.drawable.zzz_emoji_emoji_ejoor_plzz_na_haba_amen_god_abeg_o, "Emoji ejoor plzz na haba amen God Abeg O", "\uD83E\uDD14"),
            new ScriptRule(0x31A04, R.drawable.zzz_emoji_emoji_loud_sorosoke_wetin_you_talk_you_say_listening, "Emoji loud sorosoke wetin you talk you say Listening", "\uD83D\uDC42"),
            new ScriptRule(0x31A05, R.drawable.zzz_emoji_hugging_come_here, "Hugging come here", "\uD83E\uDD17"),
            new ScriptRule(0x31A06, R.drawable.zzz_emoji_new_garden_static_speak_no_evil, "New garden static Speak no evil", "\uD83E\uDD2D"),
            new ScriptRule(0x31A07, R.drawable.zzz_emoji_peeking_08, "peeking 08", "\uD83E\uDEE3"),
            new ScriptRule(0x31A08, R.drawable.zzz_emoji_shushing_shuu_nor_talk_keep_shuy_quiet, "Shushing shuu nor talk keep shuy quiet", "\uD83E\uDD2B"),
            new ScriptRule(0x31A09, R.drawable.zzz_emoji_shy_awwn_see_no_evil, "shy awwn See no evil", "\uD83E\uDEE3"),
            new ScriptRule(0x31A10, R.drawable.zzz_emoji_wine_flex_enjoy_new_garden_static_cheers, "wine flex enjoy New garden static Cheers", "\uD83D\uDE0A"),
            new ScriptRule(0x31A11, R.drawable.zzz_emoji_yawning_borring_tayad_sleepy, "Yawning borring tayad sleepy", "\uD83E\uDD71"),
            new ScriptRule(0x31A12, R.drawable.zzz_emoji_hands_call_me, "Hands call me", "\uD83E\uDD19"),
            new ScriptRule(0x31A13, R.drawable.zzz_emoji_hands_fingers_crossed__hopefully, "Hands fingers crossed  hopefully", "\uD83E\uDD1E"),
            new ScriptRule(0x31A14, R.drawable.zzz_emoji_hands_fuck_you, "Hands fuck you", "\uD83D\uDD95"),
            new ScriptRule(0x31A15, R.drawable.zzz_emoji_hands_hafa_hi_handshake, "Hands hafa hi handshake", "\uD83E\uDD1D"),
            new ScriptRule(0x31A16, R.drawable.zzz_emoji_hands_handshake, "Hands handshake", "\uD83E\uDD1D"),
            new ScriptRule(0x31A17, R.drawable.zzz_emoji_hands_horn_gang, "hands horn gang", "\uD83E\uDD18"),
            new ScriptRule(0x31A18, R.drawable.zzz_emoji_hands_look_down, "Hands look down", "\uD83D\uDC47"),
            new ScriptRule(0x31A19, R.drawable.zzz_emoji_hands_look_left, "Hands look left", "\uD83D\uDC48"),
            new ScriptRule(0x31A20, R.drawable.zzz_emoji_hands_look_right, "Hands look right", "\uD83D\uDC49"),
            new ScriptRule(0x31A21, R.drawable.zzz_emoji_hands_look_up, "Hands look up", "\uD83D\uDC46"),
            new ScriptRule(0x31A22, R.drawable.zzz_emoji_hands_pawa_power_strong_stregnth, "Hands pawa power strong stregnth", "\uD83D\uDCAA"),
            new ScriptRule(0x31A23, R.drawable.zzz_emoji_hands_peace_bye, "Hands peace bye", "\u270C\uFE0F"),
            new ScriptRule(0x31A24, R.drawable.zzz_emoji_hands_pray_amen_please, "Hands pray amen please", "\uD83D\uDE4F"),
            new ScriptRule(0x31A25, R.drawable.zzz_emoji_hands_small_tiny_little, "Hands small tiny little", "\uD83E\uDD0F"),
            new ScriptRule(0x31A26, R.drawable.zzz_emoji_hands_06_ego_money_bribe_hands, "Hands 06 ego money bribe hands", "\uD83E\uDEF0"),
            new ScriptRule(0x31A27, R.drawable.zzz_emoji_hands_15_look_up, "Hands 15 look up", "\u261D\uFE0F"),
            new ScriptRule(0x31A28, R.drawable.zzz_emoji_hands_17_thumbs_up_kudos, "Hands 17 thumbs up kudos", "\uD83D\uDC4D"),
            new ScriptRule(0x31A29, R.drawable.zzz_emoji_hands_19_chop_knucle, "Hands 19 chop Knucle", "\uD83D\uDC4A"),
            new ScriptRule(0x31A30, R.drawable.zzz_emoji_hands_20_chop_knuckle, "Hands 20 chop knuckle", "\uD83E\uDD1C"),
            new ScriptRule(0x31A31, R.drawable.zzz_emoji_hands_21_clap, "Hands 21 clap", "\uD83D\uDC4F"),
            new ScriptRule(0x31A32, R.drawable.zzz_emoji_hands_22, "Hands 22", "\uD83D\uDE4C"),
            new ScriptRule(0x31A33, R.drawable.zzz_emoji_hands_24, "Hands-24", "\uD83D\uDC50"),
            new ScriptRule(0x31A34, R.drawable.zzz_emoji_hands_28_nails_engaged_ring, "Hands-28 nails engaged ring", "\uD83D\uDC85"),
            new ScriptRule(0x31A35, R.drawable.zzz_emoji_hands_30_okay_ok, "Hands 30 okay ok", "\uD83D\uDC4C"),
            new ScriptRule(0x31A36, R.drawable.zzz_emoji_hands_32_love_romance, "Hands 32 love romance", "\uD83E\uDEF6"),
            new ScriptRule(0x31A37, R.drawable.zzz_emoji_hands_horn_gang_2, "Hands horn gang", "\uD83E\uDD18"),
            new ScriptRule(0x31A38, R.drawable.zzz_emoji_hands_you_point, "Hands you point", "\uD83E\uDEF5"),
            new ScriptRule(0x31A39, R.drawable.zzz_emoji_money_bribe_hands, "money bribe hands", "\uD83E\uDD0C"),
            new ScriptRule(0x31A40, R.drawable.zzz_emoji_pray_amen_abeg_hands_33, "pray amen abeg Hands 33", "\uD83E\uDD32"),
            new ScriptRule(0x31A41, R.drawable.zzz_emoji_afro_babe_chick_wifey_female, "Afro babe chick wifey Female", "\uD83D\uDC67"),
            new ScriptRule(0x31A42, R.drawable.zzz_emoji_bele_pregnant_mom_mother, "bele pregnant mom mother", "\uD83E\uDD30"),
            new ScriptRule(0x31A43, R.drawable.zzz_emoji_cripple_paraolympic_wheel_chair_02, "cripple paraolympic Wheel Chair 02", "\uD83E\uDDD1\u200D\uD83E\uDDBD"),
            new ScriptRule(0x31A44, R.drawable.zzz_emoji_cutie_adorable_awwn_baby_kid_hairstyle, "cutie adorable awwn baby Kid Hairstyle", "\uD83D\uDE3B"),
            new ScriptRule(0x31A45, R.drawable.zzz_emoji_cutie_adorable_awwn_baby_kid_thumb, "cutie adorable awwn baby Kid thumb", "\uD83E\uDD2B"),
            new ScriptRule(0x31A46, R.drawable.zzz_emoji_cutie_adorable_awwn_baby_kid, "cutie adorable awwn baby Kid", "\uD83D\uDC76"),
            new ScriptRule(0x31A47, R.drawable.zzz_emoji_family_1, "Family 1", "\uD83D\uDC68\u200D\uD83D\uDC69\u200D\uD83D\uDC67"),
            new ScriptRule(0x31A48, R.drawable.zzz_emoji_family_2, "Family 2", "\uD83D\uDC68\u200D\uD83D\uDC69\u200D\uD83D\uDC66\u200D\uD83D\uDC66"),
            new ScriptRule(0x31A49, R.drawable.zzz_emoji_fullpackage2_prostitute_ashawo_runz_hookup_bea, "Fullpackage2 Prostitute ashawo runz hookup bea", "\uD83D\uDC6F\u200D\u2640\uFE0F"),
            new ScriptRule(0x31A50, R.drawable.zzz_emoji_guy_man__fresh_afro_male, "guy man  fresh Afro Male", "\uD83D\uDC68"),
            new ScriptRule(0x31A51, R.drawable.zzz_emoji_mom_feeding_bress_feeding, "Mom feeding bress feeding", "\uD83E\uDD31"),
            new ScriptRule(0x31A52, R.drawable.zzz_emoji_new_garden_static_old_granny__granma_mama_papa_baba, "New garden static Old granny  granma mama papa baba", "\uD83D\uDC75"),
            new ScriptRule(0x31A53, R.drawable.zzz_emoji_prostitute_ashawo_runz_hookup, "Prostitute ashawo runz hookup", "\uD83D\uDC6F\u200D\u2640\uFE0F"),
            new ScriptRule(0x31A54, R.drawable.zzz_emoji_sisi_chick_babe_spray_pafume_perfume, "sisi chick babe Spray pafume Perfume", "\uD83D\uDC84"),
            new ScriptRule(0x31A55, R.drawable.zzz_emoji_wedding_kenyan_man_owamde_asoebi_drip_trad, "Wedding Kenyan Man owamde asoebi drip trad", "\uD83E\uDD35\u200D\u2642\uFE0F", true),
            new ScriptRule(0x31A56, R.drawable.zzz_emoji_wedding_kenyan_woman_owamde_asoebi_drip_trad, "Wedding Kenyan Woman owamde asoebi drip trad", "\uD83D\uDC70\u200D\u2640\uFE0F", true),
            new ScriptRule(0x31A57, R.drawable.zzz_emoji__guyman_agbero_senior_man_badman, " guyman agbero senior man Badman", "\uD83D\uDC6E\u200D\u2640\uFE0F"),
            new ScriptRule(0x31A58, R.drawable.zzz_emoji_afrobeat_rapper_singer_musician, "afrobeat rapper singer Musician", "\uD83C\uDFA4"),
            new ScriptRule(0x31A59, R.drawable.zzz_emoji_arm_robber_gun_emoji_fire_shotunknown_gunmen_shoot, "arm robber gun Emoji fire shotunknown gunmen Shoot", "\uD83D\uDD2B"),
            new ScriptRule(0x31A60, R.drawable.zzz_emoji_boss_police, "boss senior man Oga", "\uD83D\uDC6E\u200D\u2640\uFE0F"),
            new ScriptRule(0x31A61, R.drawable.zzz_emoji_cashback_atm_pos_machine, "cashback atm Pos Machine", "\uD83C\uDFE7"),
            new ScriptRule(0x31A62, R.drawable.zzz_emoji_chop_di_line_11, "Chop di line 11", "\uD83D\uDE0A"),
            new ScriptRule(0x31A63, R.drawable.zzz_emoji_dj_groove_party_jaye_club, "Dj groove party jaye club", "\uD83D\uDC69\u200D\uD83D\uDCBB"),
            new ScriptRule(0x31A64, R.drawable.zzz_emoji_election_vote_get_your_pvc_, "election vote GET YOUR PVC ", "\uD83D\uDDF3\uFE0F"),
            new ScriptRule(0x31A65, R.drawable.zzz_emoji_election_vote_politics_i_voted, "election vote politics I VOTED", "\uD83D\uDDF3\uFE0F"),
            new ScriptRule(0x31A66, R.drawable.zzz_emoji_emoji_aunty_i_me_na_me_hands_up, "Emoji aunty I me na me Hands Up", "\uD83D\uDE4B\u200D\u2640\uFE0F"),
            new ScriptRule(0x31A67, R.drawable.zzz_emoji_fitfam_gym_workout_fitness_lifting_weight, "fitfam gym workout fitness Lifting Weight", "\uD83C\uDFCB\uFE0F"),
            new ScriptRule(0x31A68, R.drawable.zzz_emoji_godwin_flom_alert, "godwin flom Alert", "\uD83D\uDD14"),
            new ScriptRule(0x31A69, R.drawable.zzz_emoji_hairdresser_saloon_braids_hairdressa_wash_dry_hand_work_artisans_fix, "hairdresser saloon braids hairdressa wash dry hand work artisans fix", "\uD83D\uDC87\u200D\u2640\uFE0F"),
            new ScriptRule(0x31A70, R.drawable.zzz_emoji_hand_work_artisans_babar_barber, "hand work artisans babar Barber", "\uD83D\uDC87"),
            new ScriptRule(0x31A71, R.drawable.zzz_emoji_hand_work_beldetix_farmer, "hand work Nuvex Farmer", "\uD83D\uDC69\u200D\uD83C\uDF3E"),
            new ScriptRule(0x31A72, R.drawable.zzz_emoji_influencer_snachat_video_call_taking_selfie_smile, "Influencer snachat video call Taking Selfie smile", "\uD83E\uDD33"),
            new ScriptRule(0x31A73, R.drawable.zzz_emoji_influencer_snachat_video_call_taking_selfie, "Influencer snachat video call Taking Selfie", "\uD83E\uDD33"),
            new ScriptRule(0x31A74, R.drawable.zzz_emoji_law_court_swear_oath, "law court swear Oath", "\uD83D\uDC69\u200D\uD83D\uDCBC"),
            new ScriptRule(0x31A75, R.drawable.zzz_emoji_lawyerr_charge_and_bail, "lawyerr charge and bail", "\uD83E\uDDD1\u200D\uD83D\uDCBC"),
            new ScriptRule(0x31A76, R.drawable.zzz_emoji_mallam_fulani_hausa_emir, "mallam fulani Hausa Emir", "\uD83D\uDC69\u200D\uD83D\uDCBC"),
            new ScriptRule(0x31A77, R.drawable.zzz_emoji_mechanic__mekanic_artisans_fix, "mechanic  mekanic artisans fix", "\uD83D\uDC68\u200D\uD83D\uDD27"),
            new ScriptRule(0x31A78, R.drawable.zzz_emoji_new_garden_static_doctor, "New garden static Doctor", "\uD83E\uDDD1\u200D\u2695\uFE0F"),
            new ScriptRule(0x31A79, R.drawable.zzz_emoji_new_garden_static_king_oba, "New garden static King oba", "\uD83E\uDD34"),
            new ScriptRule(0x31A80, R.drawable.zzz_emoji_new_garden_static_nurse, "New garden static Nurse", "\uD83D\uDC69\u200D\u2695\uFE0F"),
            new ScriptRule(0x31A81, R.drawable.zzz_emoji_new_garden_static_queen, "New garden static Queen", "\uD83D\uDC78"),
            new ScriptRule(0x31A82, R.drawable.zzz_emoji_pay_flom_alert, "pay flom Alert", "\uD83D\uDD14"),
            new ScriptRule(0x31A83, R.drawable.zzz_emoji_plumba_hand_work_artisans_fix_tailor_1, "plumba hand work artisans fix Tailor (1)", "\uD83D\uDC68\u200D\uD83D\uDD27"),
            new ScriptRule(0x31A84, R.drawable.zzz_emoji_prayer_warriors_holy_holy_saint__su, "prayer warriors holy holy saint  Su", "\uD83D\uDE1E"),
            new ScriptRule(0x31A85, R.drawable.zzz_emoji_prison_bail_loched_up_efcc_arested_419_jail, "prison bail loched up efcc arested 419 Jail", "\uD83D\uDE1E"),
            new ScriptRule(0x31A86, R.drawable.zzz_emoji_beldetix_window_wiper_hand_work, "Nuvex Window Wiper hand work", "\uD83E\uDE9F"),
            new ScriptRule(0x31A87, R.drawable.zzz_emoji_randsome_kidnapped, "randsome Kidnapped", "\uD83D\uDC76"),
            new ScriptRule(0x31A88, R.drawable.zzz_emoji_religion_church_woman_praise_god_halleluyah_amen_worship, "Religion Church Woman praise God halleluyah amen worship", "\uD83D\uDE4F"),
            new ScriptRule(0x31A89, R.drawable.zzz_emoji_religion_fada_priest__amen_halleluyah_praise_god_bishop_priest, "Religion fada Priest  amen halleluyah praise God bishop priest", "\uD83D\uDE4F"),
            new ScriptRule(0x31A90, R.drawable.zzz_emoji_religion_pastor_amen_halleluyah_praise_god_bishop_priest_rev, "Religion Pastor amen halleluyah praise God bishop priest rev", "\uD83D\uDE4F"),
            new ScriptRule(0x31A91, R.drawable.zzz_emoji_religion_pastor_amen_halleluyah_praise_god_bishop_priest, "Religion Pastor amen halleluyah praise God bishop priest", "\uD83D\uDE4F"),
            new ScriptRule(0x31A92, R.drawable.zzz_emoji_salute_police_olopka_efcc_sars_sure_sa, "Salute police olopka efcc sars sure sa", "\uD83E\uDEE1"),
            new ScriptRule(0x31A93, R.drawable.zzz_emoji_sista_moda_holy_sait_priest_pastor_bishop_reverend_nun, "sista moda holy sait priest pastor bishop Reverend Nun", "\uD83D\uDE4F"),
            new ScriptRule(0x31A94, R.drawable.zzz_emoji_smile_joy_matric_first_class_graduating, "smile joy matric first class Graduating", "\uD83D\uDC69\u200D\uD83C\uDF93"),
            new ScriptRule(0x31A95, R.drawable.zzz_emoji_solji_army_solja_soldier, "Solji army solja soldier", "\uD83D\uDC68\u200D\uD83C\uDFED"),
            new ScriptRule(0x31A96, R.drawable.zzz_emoji_squaddy_2_police, "Squaddy 2 police", "\uD83D\uDC6E\u200D\u2640\uFE0F"),
            new ScriptRule(0x31A97, R.drawable.zzz_emoji_streethawker, "Streethawker", "\uD83D\uDE0A"),
            new ScriptRule(0x31A98, R.drawable.zzz_emoji_taylor_obioma_sew_sow_hand_work_artisans_fix_tailor, "taylor obioma sew sow hand work artisans fix Tailor", "\uD83E\uDEA1"),
            new ScriptRule(0x31A99, R.drawable.zzz_emoji_teacher_lecturer_doctorate_professor, "teacher lecturer doctorate Professor", "\uD83E\uDDD1\u200D\uD83C\uDFEB"),
            new ScriptRule(0x31AA0, R.drawable.zzz_emoji_tiff_thief_ole__unknown_gun_men_kidnapa_other_robbery_1, "tiff thief ole  unknown gun men kidnapa Other Robbery (1)", "\uD83D\uDC68\u200D\u2696\uFE0F"),
            new ScriptRule(0x31AA1, R.drawable.zzz_emoji_tiff_thief_ole__unknown_gun_men_kidnapa_other_robbery, "tiff thief ole  unknown gun men kidnapa Other Robbery", "\uD83D\uDC68\u200D\u2696\uFE0F"),
            new ScriptRule(0x31AA2, R.drawable.zzz_emoji_yahoo_yahoo_419_lappy, "yahoo yahoo 419 lappy", "\uD83E\uDDD1\u200D\uD83D\uDCBB")
    };

    /**
     * This is the one NodeProvider method implemented here. It does no filtering or sorting, so
     * the entries come back exactly in the order they are written in the initialiser above.
     */
    @Override
    public ScriptRule[] getNodes() {
        // Returns the shared static array itself, not a copy. Any element a caller replaces
        // through the returned reference is seen by every later getNodes call and by code reading
        // EmojiTable.emojis directly. The array length stays at the number of entries written
        // above, because Java arrays cannot grow or shrink.
        return emojis;
    }
}
