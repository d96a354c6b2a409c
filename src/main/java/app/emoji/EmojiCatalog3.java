package app.emoji;

import com.beldetix.flom.messenger.R;
import nodes.NodeProvider;
import text.script.ScriptRule;

/**
 * Exposes one static array through NodeProvider and has no instance fields or constructor logic.
 * Every instance, and any code reading emojis directly, therefore sees identical data.
 */
public class EmojiCatalog3 implements NodeProvider {

    /**
     * Filled by one array initializer with 111 entries, and the order written here is the order
     * callers get. The integers are not sorted: 204454 sits second, 204455 to 204457 come before
     * 204353, and 204464 falls between 204432 and 204433. Each value still appears once. Apart
     * from 204464, the values run in blocks of ten separated by gaps; for example, 204288 to
     * 204297 is followed by 204304, which is 204288 plus 16. Three entries (204354, 204369,
     * 204421) pass a trailing true, so ScriptRule must offer a five-argument overload; the rest
     * use the four-argument form.
     */
    public static final ScriptRule[] emojis
        = new ScriptRule[]{
new ScriptRule(204288,R.drawable.zzz_emoji_amebo_too_dey_talk_chu_chu_chu_gossiping,"amebo badbelbekkie too dey talk chu chu chu Gossiping Skinner","\uD83E\uDD2D"),
new ScriptRule(204454,R.drawable.zzz_emoji_odogwu_boss_senior_man_chest_full_emoji_oga,"bielie butch","\uD83E\uDD2D"),
new ScriptRule(204289,R.drawable.zzz_emoji_cant_hear_new_garden_static_hear_no_evil,"cant hear New garden static Hear no evil bietjie baie","\uD83D\uDE49"),
new ScriptRule(204290,R.drawable.zzz_emoji_ehnn_haa_is_a_lie__mouth,"ehnn haa is a lie  mouth","\uD83E\uDEE2"),
new ScriptRule(204291,R.drawable.zzz_emoji_emoji_ejoor_plzz_na_haba_amen_god_abeg_o,"Emoji ejoor plzz na haba amen God Abeg O","\uD83E\uDD14"),
new ScriptRule(204292,R.drawable.zzz_emoji_emoji_loud_sorosoke_wetin_you_talk_you_say_listening,"Emoji loud sorosoke wetin you talk you say Listening Skinner","\uD83D\uDC42"),
new ScriptRule(204293,R.drawable.zzz_emoji_hugging_come_here,"Hugging aweh awe come here lekker howzit druk drukkie","\uD83E\uDD17"),
new ScriptRule(204294,R.drawable.zzz_emoji_new_garden_static_speak_no_evil,"New garden static Speak no evil","\uD83E\uDD2D"),
new ScriptRule(204295,R.drawable.zzz_emoji_peeking_08,"peeking bietjie baie","\uD83E\uDEE3"),
new ScriptRule(204296,R.drawable.zzz_emoji_shushing_shuu_nor_talk_keep_shuy_quiet,"Shushing shuu nor talk keep shuy quiet","\uD83E\uDD2B"),
new ScriptRule(204297,R.drawable.zzz_emoji_shy_awwn_see_no_evil,"shy awwn See no evil bietjie baie","\uD83E\uDEE3"),
new ScriptRule(204304,R.drawable.zzz_emoji_wine_flex_enjoy_new_garden_static_cheers,"wine flex enjoy New garden static Cheers","\uD83D\uDE0A"),
new ScriptRule(204305,R.drawable.zzz_emoji_yawning_borring_tayad_sleepy,"Yawning borring tayad sleepy diss doss, dorse, dossing gin en gaap","\uD83E\uDD71"),
new ScriptRule(204306,R.drawable.zzz_emoji_hands_call_me,"Hands call me","\uD83E\uDD19"),
new ScriptRule(204307,R.drawable.zzz_emoji_hands_fingers_crossed__hopefully,"Hands fingers crossed  hopefully","\uD83E\uDD1E"),
new ScriptRule(204308,R.drawable.zzz_emoji_hands_fuck_you,"flip fuck you fokk","\uD83D\uDD95"),
new ScriptRule(204309,R.drawable.zzz_emoji_hands_hafa_hi_handshake,"Hands bakgat hi handshake","\uD83E\uDD1D"),
new ScriptRule(204310,R.drawable.zzz_emoji_hands_handshake,"Hands handshake","\uD83E\uDD1D"),
new ScriptRule(204311,R.drawable.zzz_emoji_hands_horn_gang,"hands horn gang","\uD83E\uDD18"),
new ScriptRule(204312,R.drawable.zzz_emoji_hands_look_down,"Hands look down","\uD83D\uDC47"),
new ScriptRule(204313,R.drawable.zzz_emoji_hands_look_left,"Hands look left","\uD83D\uDC48"),
new ScriptRule(204320,R.drawable.zzz_emoji_hands_look_right,"Hands look right","\uD83D\uDC49"),
new ScriptRule(204321,R.drawable.zzz_emoji_hands_look_up,"Hands look up","\uD83D\uDC46"),
new ScriptRule(204322,R.drawable.zzz_emoji_hands_pawa_power_strong_stregnth,"Hands pawa power strong stregnth","\uD83D\uDCAA"),
new ScriptRule(204323,R.drawable.zzz_emoji_hands_peace_bye,"ta ta peace bye connection a friend, mate, chommie","\u270C\uFE0F"),
new ScriptRule(204324,R.drawable.zzz_emoji_hands_pray_amen_please,"Hands pray amen please","\uD83D\uDE4F"),
new ScriptRule(204325,R.drawable.zzz_emoji_hands_small_tiny_little,"Hands small tiny little","\uD83E\uDD0F"),
new ScriptRule(204326,R.drawable.zzz_emoji_hands_06_ego_money_bribe_hands,"Hands 06 ego money bribe hands","\uD83E\uDEF0"),
new ScriptRule(204327,R.drawable.zzz_emoji_hands_15_look_up,"Hands 15 look up","\u261D\uFE0F"),
new ScriptRule(204328,R.drawable.zzz_emoji_hands_17_thumbs_up_kudos,"yebo Shap lekker sharp sharp thumbs up kudos Kief connection a friend, mate, chommie hundreds","\uD83D\uDC4D"),
new ScriptRule(204329,R.drawable.zzz_emoji_hands_19_chop_knucle,"bakgat chop Knucle connection a friend, mate, chommie","\uD83D\uDC4A"),
new ScriptRule(204336,R.drawable.zzz_emoji_hands_20_chop_knuckle,"Hands 20 chop knuckle","\uD83E\uDD1C"),
new ScriptRule(204337,R.drawable.zzz_emoji_hands_21_clap,"Hands 21 clap","\uD83D\uDC4F"),
new ScriptRule(204338,R.drawable.zzz_emoji_hands_22,"howzit yooit hoesit yo aweh awe","\uD83D\uDE4C"),
new ScriptRule(204339,R.drawable.zzz_emoji_hands_24,"howzit yooit befok hoesit yo aweh awe 24","\uD83D\uDC50"),
new ScriptRule(204340,R.drawable.zzz_emoji_hands_28_nails_engaged_ring,"Hands-28 nails engaged ring","\uD83D\uDC85"),
new ScriptRule(204341,R.drawable.zzz_emoji_hands_30_okay_ok,"yebo bakgat Shap lekker sharp sharp okay ok Kief hundreds","\uD83D\uDC4C"),
new ScriptRule(204342,R.drawable.zzz_emoji_hands_32_love_romance,"Hands 32 love romance","\uD83E\uDEF6"),
new ScriptRule(204343,R.drawable.zzz_emoji_hands_horn_gang_2,"Hands horn gang","\uD83E\uDD18"),
new ScriptRule(204344,R.drawable.zzz_emoji_hands_you_point,"Hands you point","\uD83E\uDEF5"),
new ScriptRule(204345,R.drawable.zzz_emoji_money_bribe_hands,"money bribe hands","\uD83E\uDD0C"),
new ScriptRule(204352,R.drawable.zzz_emoji_pray_amen_abeg_hands_33,"pray amen abeg Hands 33","\uD83E\uDD32"),
new ScriptRule(204455,R.drawable.zzz_emoji_save_money_piggybank_komkom,"SAVE MONEY piggybank cash bucks","\uD83C\uDFE6"),
new ScriptRule(204456,R.drawable.zzz_emoji_afrikaners,"Afrikaners","\uD83D\uDC67"),
new ScriptRule(204457,R.drawable.zzz_emoji_afro_babe_chick_wifey_female_choty_goty_goose_bae,"Afro babe chick wifey Female choty goty goose bae","\uD83D\uDC67"),
new ScriptRule(204353,R.drawable.zzz_emoji_afro_babe_chick_wifey_female,"Afro babe chick wifey Female choty goty goose","\uD83D\uDC67"),
new ScriptRule(204354,R.drawable.zzz_emoji_akata_oyinbo,"Akata oyinbo","\uD83D\uDD74\uFE0F",true),
new ScriptRule(204355,R.drawable.zzz_emoji_bele_pregnant_mom_mother,"bele pregnant mom mother mallie","\uD83E\uDD30"),
new ScriptRule(204356,R.drawable.zzz_emoji_cripple_paraolympic_wheel_chair_02,"cripple paraolympic Wheel Chair 02","\uD83E\uDDD1\u200D\uD83E\uDDBD"),
new ScriptRule(204357,R.drawable.zzz_emoji_cutie_adorable_awwn_baby_kid_hairstyle,"cutie adorable awwn baby Kid Hairstyle","\uD83D\uDE3B"),
new ScriptRule(204358,R.drawable.zzz_emoji_cutie_adorable_awwn_baby_kid_thumb,"cutie adorable awwn baby Kid thumb","\uD83E\uDD2B"),
new ScriptRule(204359,R.drawable.zzz_emoji_cutie_adorable_awwn_baby_kid,"cutie adorable awwn baby Kid","\uD83D\uDC76"),
new ScriptRule(204360,R.drawable.zzz_emoji_family_1,"Family 1","\uD83D\uDC68\u200D\uD83D\uDC69\u200D\uD83D\uDC67"),
new ScriptRule(204361,R.drawable.zzz_emoji_family_2,"Family 2","\uD83D\uDC68\u200D\uD83D\uDC69\u200D\uD83D\uDC66\u200D\uD83D\uDC66"),
new ScriptRule(204368,R.drawable.zzz_emoji_female_zulu_warrior,"Female Zulu Warrior","\uD83D\uDC69\u200D\uD83C\uDFED"),
new ScriptRule(204370,R.drawable.zzz_emoji_guy_man__fresh_afro_male,"guy man fresh Afro Male bra bro bruh boykie boytjie","\uD83D\uDC68"),
new ScriptRule(204371,R.drawable.zzz_emoji_male_zulu_warrior,"Male Zulu Warrior","\uD83D\uDC68\u200D\uD83C\uDFED"),
new ScriptRule(204372,R.drawable.zzz_emoji_mom_feeding_bress_feeding,"Mom feeding antie bress feeding","\uD83E\uDD31"),
new ScriptRule(204373,R.drawable.zzz_emoji_new_garden_static_old_granny__granma_mama_papa_baba,"New garden static Old granny  granma mama papa baba","\uD83D\uDC75"),
new ScriptRule(204374,R.drawable.zzz_emoji_prostitute_ashawo_runz_hookup,"Prostitute ashawo runz hookup chot","\uD83D\uDC6F\u200D\u2640\uFE0F"),
new ScriptRule(204375,R.drawable.zzz_emoji_saltan,"saltan","\uD83D\uDC66"),
new ScriptRule(204376,R.drawable.zzz_emoji_sisi_chick_babe_spray_pafume_perfume,"sisi chick babe Spray pafume Perfume","\uD83D\uDC84"),
new ScriptRule(204377,R.drawable.zzz_emoji_zulu_shield_warrior,"Zulu Shield warrior","\uD83D\uDEE1\uFE0F"),
new ScriptRule(204369,R.drawable.zzz_emoji_fullpackage2_prostitute_ashawo_runz_hookup_bea,"Fullpackage2 Prostitute ashawo runz hookup bea","\uD83D\uDC6F\u200D\u2640\uFE0F",true),
new ScriptRule(204384,R.drawable.zzz_emoji__guyman_agbero_senior_man_badman," guyman agbero senior man Badman","\uD83D\uDC6E\u200D\u2640\uFE0F"),
new ScriptRule(204385,R.drawable.zzz_emoji_afrobeat_rapper_singer_musician,"afrobeat rapper singer Musician","\uD83C\uDFA4"),
new ScriptRule(204386,R.drawable.zzz_emoji_arm_robber_gun_emoji_fire_shotunknown_gunmen_shoot,"arm robber gun Emoji fire shotunknown gunmen Shoot","\uD83D\uDD2B"),
new ScriptRule(204387,R.drawable.zzz_emoji_boss_police,"boss senior man Oga","\uD83D\uDC6E\u200D\u2640\uFE0F"),
new ScriptRule(204388,R.drawable.zzz_emoji_cashback_atm_pos_machine,"cashback atm Pos Machine","\uD83C\uDFE7"),
new ScriptRule(204389,R.drawable.zzz_emoji_chop_di_line_11,"Chop di line rop","\uD83D\uDE0A"),
new ScriptRule(204390,R.drawable.zzz_emoji_dj_groove_party_jaye_club,"Dj groove party jaye club","\uD83D\uDC69\u200D\uD83D\uDCBB"),
new ScriptRule(204391,R.drawable.zzz_emoji_election_vote_get_your_pvc_,"election vote GET YOUR PVC ","\uD83D\uDDF3\uFE0F"),
new ScriptRule(204392,R.drawable.zzz_emoji_election_vote_politics_i_voted,"election vote politics I VOTED","\uD83D\uDDF3\uFE0F"),
new ScriptRule(204393,R.drawable.zzz_emoji_emoji_aunty_i_me_na_me_hands_up,"Emoji aunty I me na me Hands Up","\uD83D\uDE4B\u200D\u2640\uFE0F"),
new ScriptRule(204400,R.drawable.zzz_emoji_fitfam_gym_workout_fitness_lifting_weight,"fitfam gym workout fitness Lifting Weight","\uD83C\uDFCB\uFE0F"),
new ScriptRule(204401,R.drawable.zzz_emoji_godwin_flom_alert,"godwin zelo Alert","\uD83D\uDD14"),
new ScriptRule(204402,R.drawable.zzz_emoji_hairdresser_saloon_braids_hairdressa_wash_dry_hand_work_artisans_fix,"hairdresser saloon braids hairdressa wash dry hand work artisans fix","\uD83D\uDC87\u200D\u2640\uFE0F"),
new ScriptRule(204403,R.drawable.zzz_emoji_hand_work_artisans_babar_barber,"hand work artisans babar Barber","\uD83D\uDC87"),
new ScriptRule(204404,R.drawable.zzz_emoji_hand_work_beldetix_farmer,"boer Farmer","\uD83D\uDC69\u200D\uD83C\uDF3E"),
new ScriptRule(204405,R.drawable.zzz_emoji_influencer_snachat_video_call_taking_selfie_smile,"Influencer snachat video call Taking Selfie smile","\uD83E\uDD33"),
new ScriptRule(204406,R.drawable.zzz_emoji_influencer_snachat_video_call_taking_selfie,"Influencer snachat video call Taking Selfie","\uD83E\uDD33"),
new ScriptRule(204407,R.drawable.zzz_emoji_law_court_swear_oath,"law court swear Oath","\uD83D\uDC69\u200D\uD83D\uDCBC"),
new ScriptRule(204408,R.drawable.zzz_emoji_lawyerr_charge_and_bail,"lawyerr charge and bail","\uD83E\uDDD1\u200D\uD83D\uDCBC"),
new ScriptRule(204409,R.drawable.zzz_emoji_mallam_fulani_hausa_emir,"mallam fulani Hausa Emir","\uD83D\uDC69\u200D\uD83D\uDCBC"),
new ScriptRule(204416,R.drawable.zzz_emoji_mechanic__mekanic_artisans_fix,"mechanic  mekanic artisans fix","\uD83D\uDC68\u200D\uD83D\uDD27"),
new ScriptRule(204417,R.drawable.zzz_emoji_new_garden_static_doctor,"New garden static Doctor","\uD83E\uDDD1\u200D\u2695\uFE0F"),
new ScriptRule(204418,R.drawable.zzz_emoji_new_garden_static_king_oba,"New garden static King oba","\uD83E\uDD34"),
new ScriptRule(204419,R.drawable.zzz_emoji_new_garden_static_nurse,"New garden static Nurse","\uD83D\uDC69\u200D\u2695\uFE0F"),
new ScriptRule(204420,R.drawable.zzz_emoji_new_garden_static_queen,"New garden static Queen","\uD83D\uDC78"),
new ScriptRule(204421,R.drawable.zzz_emoji_pay_flom_alert,"pay zelo Alert","\uD83D\uDD14",true),
new ScriptRule(204422,R.drawable.zzz_emoji_plumba_hand_work_artisans_fix_tailor_1,"plumba hand work artisans fix Tailor (1)","\uD83D\uDC68\u200D\uD83D\uDD27"),
new ScriptRule(204423,R.drawable.zzz_emoji_prayer_warriors_holy_holy_saint__su,"prayer warriors holy holy saint  Su","\uD83D\uDE1E"),
new ScriptRule(204424,R.drawable.zzz_emoji_prison_bail_loched_up_efcc_arested_419_jail,"prison bail loched up efcc arested 419 Jail","\uD83D\uDE1E"),
new ScriptRule(204425,R.drawable.zzz_emoji_beldetix_window_wiper_hand_work,"Brightway Window Wiper hand work","\uD83E\uDE9F"),
new ScriptRule(204432,R.drawable.zzz_emoji_randsome_kidnapped,"randsome Kidnapped","\uD83D\uDC76"),
new ScriptRule(204464,R.drawable.zzz_emoji_rasta_dread,"Rasta dread aya","\uD83D\uDE0A"),
new ScriptRule(204433,R.drawable.zzz_emoji_religion_church_woman_praise_god_halleluyah_amen_worship,"Religion Church Woman praise God halleluyah amen worship","\uD83D\uDE4F"),
new ScriptRule(204434,R.drawable.zzz_emoji_religion_fada_priest__amen_halleluyah_praise_god_bishop_priest,"Religion fada Priest  amen halleluyah praise God bishop priest","\uD83D\uDE4F"),
new ScriptRule(204435,R.drawable.zzz_emoji_religion_pastor_amen_halleluyah_praise_god_bishop_priest_rev,"Religion Pastor amen halleluyah praise God bishop priest rev","\uD83D\uDE4F"),
new ScriptRule(204436,R.drawable.zzz_emoji_religion_pastor_amen_halleluyah_praise_god_bishop_priest,"Religion Pastor amen halleluyah praise God bishop priest","\uD83D\uDE4F"),
new ScriptRule(204437,R.drawable.zzz_emoji_salute_police_olopka_efcc_sars_sure_sa,"Salute police olopka efcc sars sure sa","\uD83E\uDEE1"),
new ScriptRule(204438,R.drawable.zzz_emoji_sista_moda_holy_sait_priest_pastor_bishop_reverend_nun,"sista moda holy sait priest pastor bishop Reverend Nun","\uD83D\uDE4F"),
new ScriptRule(204439,R.drawable.zzz_emoji_smile_joy_matric_first_class_graduating,"smile joy matric first class Graduating","\uD83D\uDC69\u200D\uD83C\uDF93"),
new ScriptRule(204440,R.drawable.zzz_emoji_solji_army_solja_soldier,"Solji army solja soldier","\uD83D\uDC68\u200D\uD83C\uDFED"),
new ScriptRule(204441,R.drawable.zzz_emoji_squaddy_2_police,"Squaddy 2 police","\uD83D\uDC6E\u200D\u2640\uFE0F"),
new ScriptRule(204448,R.drawable.zzz_emoji_streethawker,"Streethawker","\uD83D\uDE0A"),
new ScriptRule(204449,R.drawable.zzz_emoji_taylor_obioma_sew_sow_hand_work_artisans_fix_tailor,"taylor obioma sew sow hand work artisans fix Tailor","\uD83E\uDEA1"),
new ScriptRule(204450,R.drawable.zzz_emoji_teacher_lecturer_doctorate_professor,"teacher lecturer doctorate Professor","\uD83E\uDDD1\u200D\uD83C\uDFEB"),
new ScriptRule(204451,R.drawable.zzz_emoji_tiff_thief_ole__unknown_gun_men_kidnapa_other_robbery_1,"tiff thief ole  unknown gun men kidnapa Other Robbery (1)","\uD83D\uDC68\u200D\u2696\uFE0F"),
new ScriptRule(204452,R.drawable.zzz_emoji_tiff_thief_ole__unknown_gun_men_kidnapa_other_robbery,"tiff thief ole  unknown gun men kidnapa Other Robbery","\uD83D\uDC68\u200D\u2696\uFE0F"),
new ScriptRule(204453,R.drawable.zzz_emoji_yahoo_yahoo_419_lappy,"boykie - boytjie 419 lappy","\uD83E\uDDD1\u200D\uD83D\uDCBB"),
    };

    /**
     * Overrides the NodeProvider method, so compilation fails if that interface's signature
     * changes. The method takes no arguments and does no work beyond the return, so repeated calls
     * are cheap and always give the same reference. Several entries share one emoji string
     * (204288, 204454 and 204294 all use the same one), so a consumer cannot rely on that string
     * alone to pick out a single entry. The words are kept exactly as written, including the
     * leading space before guyman and the trailing one after PVC.
     */
    @Override
    public ScriptRule[] getNodes() {
        // Returns the static array itself, not a copy. A caller that writes into a slot changes
        // what every later caller and the emojis field see. The final modifier only stops the
        // field from being pointed at another array; it does not freeze the slots.
        return emojis;
    }
}
