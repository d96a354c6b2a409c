/*
 * Holds a fixed, in-memory table of emoji entries and hands it out through the NodeProvider
 * interface. Each entry is built once, when the class is initialized, from an int value, an
 * Android drawable resource, a text label and the Unicode character sequence for that emoji.
 * getNodes does no filtering, sorting or copying. Callers therefore see entries in the order of
 * the array literal, and every caller gets the same array object. No method here depends on
 * another being called first.
 */
package app.emoji6;

import com.beldetix.flom.messenger.R;
import nodes.NodeProvider;
import text.script.ScriptRule;

/**
 * Data source for various emojis.
 */
public class EmojiProvider implements NodeProvider {

    public static final ScriptRule[] emojis = {
            new ScriptRule(68096, R.drawable.zzz_emoji_beaming_smiling_happy_joy_jolly_sweetme__celebrate_eyes, "Beaming smiling happy joy jolly sweetme celebrate eyes", "\uD83D\uDE01"),
            new ScriptRule(68097, R.drawable.zzz_emoji_drooling_hunger__i_dey_h_sweet, "drooling hunger I dey H  sweet", "\uD83E\uDD24"),
            new ScriptRule(68098, R.drawable.zzz_emoji_face_savouring_drooling_hunger__i_dey_h_yummy_sweet, "Face savouring drooling hunger I dey H yummy sweet", "\uD83D\uDE0B"),
            new ScriptRule(68099, R.drawable.zzz_emoji_face_with_smiling_eyes, "Face with smiling eyes", "\uD83D\uDE0A"),
            new ScriptRule(68100, R.drawable.zzz_emoji_fans_ship_star, "fans ship star", "\uD83E\uDD29"),
            new ScriptRule(68119, R.drawable.zzz_emoji_godwin_flom_alert, "kunle flom Alert", "\uD83D\uDCF2"),
            new ScriptRule(68101, R.drawable.zzz_emoji_grin_lol_lemao_lool_smile_hehe_haha_eyes, "Grin lol lemao lool smile hehe haha eyes", "\uD83D\uDE0A"),
            new ScriptRule(68102, R.drawable.zzz_emoji_grinning_face_with_smiling_eyes, "Grinning face with smiling eyes", "\uD83D\uDE04"),
            new ScriptRule(68103, R.drawable.zzz_emoji_grinning_lol_lemao_lool_smile_hehe_haha_eyes_choi_omoehn, "Grinning lol lemao lool smile hehe haha eyes choi omoehn", "\uD83E\uDD72"),
            new ScriptRule(68104, R.drawable.zzz_emoji_grinning_lol_lemao_lool_smile_hehe_haha_eyes_playing, "Grinning lol lemao lool smile hehe haha eyes playing", "\uD83D\uDE43"),
            new ScriptRule(68105, R.drawable.zzz_emoji_grinning_lol_lemao_lool_smile_hehe_haha_eyes_wink, "Grinning lol lemao lool smile hehe haha eyes wink", "\uD83D\uDE09"),
            new ScriptRule(68112, R.drawable.zzz_emoji_grinning_lol_lemao_lool_smile_hehe_haha_eyes_yaay, "Grinning lol lemao lool smile hehe haha eyes yaay", "☺️"),
            new ScriptRule(68113, R.drawable.zzz_emoji_grinning_lol_lemao_lool_smile_hehe_haha_eyes, "Grinning lol lemao lool smile hehe haha eyes", "\uD83D\uDE04"),
            new ScriptRule(68114, R.drawable.zzz_emoji_grinning_lol_lemao_lool_smile_hehe_haha, "Grinning lol lemao lool smile hehe haha", "\uD83D\uDE00"),
            new ScriptRule(68115, R.drawable.zzz_emoji_grinning_omo__esweetdie_hehe_smile, "Grinning omo esweetdie hehe smile", "\uD83D\uDE05"),
            new ScriptRule(68116, R.drawable.zzz_emoji_i_dont_know_dunno, "I dont know dunno", "\uD83E\uDD37\u200D\u2640\uFE0F"),
            new ScriptRule(68117, R.drawable.zzz_emoji_jaye_club_partying_flex, "jaye club Partying flex", "\uD83E\uDD73"),
            new ScriptRule(68118, R.drawable.zzz_emoji_meltingemoji_09, "Meltingemoji", "\uD83E\uDEE0"),
            new ScriptRule(68120, R.drawable.zzz_emoji_smiling_m_angel_innocent_holy_halo, "Smiling m angel innocent holy halo", "\uD83D\uDE07"),
            new ScriptRule(68121, R.drawable.zzz_emoji_angry_vex_crase_mad_para_waat, "Angry vex crase mad para waat", "\uD83D\uDE24"),
            new ScriptRule(68128, R.drawable.zzz_emoji_angry_vex_crase_mad_para_wtf_fuck_hala, "Angry vex crase mad para wtf fuck hala", "\uD83E\uDD2C"),
            new ScriptRule(68129, R.drawable.zzz_emoji_angry_vex_crase_mad_para, "Angry vex crase mad para", "\uD83D\uDE16"),
            new ScriptRule(68130, R.drawable.zzz_emoji_blow_box_ready_to_fight, "blow box Ready to fight", "\uD83E\uDD4A"),
            new ScriptRule(68131, R.drawable.zzz_emoji_nawa_pouting_yinmu_naso_mchew_ole_nowhineme, "nawa pouting yinmu naso mchew ole nowhineme", "\uD83D\uDE20"),
            new ScriptRule(68132, R.drawable.zzz_emoji_no_time__impatient_late_african_time, "No time impatient late african time", "\u23F0"),
            new ScriptRule(68133, R.drawable.zzz_emoji_talk_to_the_hand_lemme_wateva, "Talk to the hand lemme wateva", "\u270B"),
            new ScriptRule(68134, R.drawable.zzz_emoji_prayer_warrior_ijn_in_jesus_name_war_pray, "prayer warrior ijn in jesus name war pray", "\uD83E\uDD2C", true),
            new ScriptRule(68135, R.drawable.zzz_emoji_expressionless_no_joy_fake_sarcasm_funny, "Expressionless no joy fake sarcasm funny", "\uD83D\uDE11"),
            new ScriptRule(68136, R.drawable.zzz_emoji_face_without_mouth_no_talk_keep_shut, "Face without mouth no talk keep shut", "\uD83D\uDE36"),
            new ScriptRule(68137, R.drawable.zzz_emoji_hmm_thinking, "hmm Thinking", "\uD83E\uDD14"),
            new ScriptRule(68144, R.drawable.zzz_emoji_neutral_hmm_listeningface, "Neutral hmm listeningface", "\uD83D\uDE10"),
            new ScriptRule(68145, R.drawable.zzz_emoji_nor_talk_zipper_mouth_shutup, "nor talk Zipper mouth shutup", "\uD83E\uDD10"),
            new ScriptRule(68146, R.drawable.zzz_emoji_waiting_since_lataro_impatient, "waiting since_lataro Impatient", "\uD83D\uDE1F"),
            new ScriptRule(68147, R.drawable.zzz_emoji_chai_waat_shuu_yousay_saywhat_wahala_kasala, "Chai waat shuu yousay saywhat wahala kasala (2)", "\uD83D\uDE11"),
            new ScriptRule(68148, R.drawable.zzz_emoji_confounded_waat_shuu_yousay_saywhat_burstbrain_wahala_kasala_1, "Confounded waat shuu yousay saywhat burstbrain wahala kasala (1)", "\uD83D\uDE2F"),
            new ScriptRule(68149, R.drawable.zzz_emoji_confounded_waat_shuu_yousay_saywhat_burstbrain_wahala_kasala_mado, "Confounded waat shuu yousay saywhat burstbrain wahala kasala MadO", "\uD83E\uDD14"),
            new ScriptRule(68150, R.drawable.zzz_emoji_frowning_face_with_open_mouth, "Frowning face with open mouth", "\uD83D\uDE26"),
            new ScriptRule(68151, R.drawable.zzz_emoji_grimacing_ehn_ewo_yikes, "Grimacing ehn ewo yikes", "\uD83D\uDE2C"),
            new ScriptRule(68152, R.drawable.zzz_emoji_waat_shuu_yousay_saywhat_burstbrain_wahala_kasala__o_no_doublehand_shock, "waat shuu yousay saywhat burstbrain wahala kasala  o no Doublehand Shock", "\uD83E\uDEE2"),
            new ScriptRule(68153, R.drawable.zzz_emoji_waat_shuu_yousay_saywhat_burstbrain_wahala_kasala_1, "waat shuu yousay saywhat burstbrain wahala kasala (1)", "\uD83D\uDE2E"),
            new ScriptRule(68160, R.drawable.zzz_emoji_waat_shuu_yousay_saywhat_burstbrain_wahala_kasala_2, "waat shuu yousay saywhat burstbrain wahala kasala (2)", "\uD83D\uDE32"),
            new ScriptRule(68161, R.drawable.zzz_emoji_waat_shuu_yousay_saywhat_burstbrain_wahala_kasala_3, "waat shuu yousay saywhat burstbrain wahala kasala (3)", "\uD83D\uDE31"),
            new ScriptRule(68162, R.drawable.zzz_emoji_waat_shuu_yousay_saywhat_burstbrain_wahala_kasala, "waat shuu yousay saywhat burstbrain wahala kasala", "\uD83E\uDD2F"),
            new ScriptRule(68163, R.drawable.zzz_emoji_anguished_sad_nawao_jooroh_omo_haa_ehn_it_is_well_smh_ewo_wah_waat_what, "Anguished sad nawao jooroh omo haa ehn it is well smh ewo wah waat what", "\uD83D\uDE27"),
            new ScriptRule(68164, R.drawable.zzz_emoji_anxious_sweat_sad_anxious_anguished_sad_nawao_jooroh_omo_haa_ehn_it_is_well_smh_ewo_wah_waat_what, "Anxious sweat sad anxious Anguished sad nawao jooroh omo haa ehn it is well smh ewo wah waat what", "\uD83D\uDE25"),
            new ScriptRule(68165, R.drawable.zzz_emoji_chai_waat_shuu_yousay_saywhat_wahala_kasala, "Chai waat shuu yousay saywhat wahala kasala (2)", "\uD83D\uDE11"),
            new ScriptRule(68166, R.drawable.zzz_emoji_confounded_waat_shuu_yousay_saywhat_burstbrain_wahala_kasala, "Confounded waat shuu yousay saywhat burstbrain wahala kasala", "\uD83D\uDE21"),
            new ScriptRule(68167, R.drawable.zzz_emoji_confused_anxious_sweat_sad_anxious_anguished_sad_nawao_jooroh_omo_haa_ehn_it_is_well_smh_ewo_wah_waat_what_kini_gini_hmm, "Confused Anxious sweat sad anxious Anguished sad nawao jooroh omo haa ehn it is well smh ewo wah waat what kini gini hmm", "\uD83D\uDE15"),
            new ScriptRule(68168, R.drawable.zzz_emoji_dissappointed_face, "Dissappointed face", "\uD83D\uDE1E"),
            new ScriptRule(68169, R.drawable.zzz_emoji_downcast_face_with_sweat, "Downcast face with sweat", "\uD83D\uDE13"),
            new ScriptRule(68176, R.drawable.zzz_emoji_emoji_broke_notin_dry_shishi_i_nor_get_empty_pocket_abeg_wallet, "Emoji broke notin dry shishi i nor get Empty Pocket abeg Wallet", "\uD83D\uDE1E"),
            new ScriptRule(68177, R.drawable.zzz_emoji_emoji_broke_notin_dry_shishi_i_nor_get_empty_pocket_alert, "Emoji broke notin dry shishi i nor get Empty Pocket Alert", "\uD83D\uDE1E"),
            new ScriptRule(68178, R.drawable.zzz_emoji_emoji_broke_notin_dry_shishi_i_nor_get_empty_pocket, "Emoji broke notin dry shishi i nor get Empty Pocket", "\uD83D\uDE1E"),
            new ScriptRule(68179, R.drawable.zzz_emoji_frowning_sad__worried_nawao_jooroh_omo_ha_ehn_it_is_well_god_help_us__exhaling, "Frowning Sad  Worried nawao jooroh omo ha ehn it is well god help us  exhaling", "\uD83D\uDE2E\u200D\uD83D\uDCA8"),
            new ScriptRule(68180, R.drawable.zzz_emoji_frowning_sad__worried_nawao_jooroh_omo_ha_ehn_it_is_well_god_help_us, "Frowning Sad  Worried nawao jooroh omo ha ehn it is well god help us", "\u2639\uFE0F"),
            new ScriptRule(68181, R.drawable.zzz_emoji_hungry_i_dey_h, "Hungry i dey H", "\uD83E\uDD24"),
            new ScriptRule(68182, R.drawable.zzz_emoji_loudly_crying_sad__worried_nawao_jooroh_omo_ha_ehn_it_is_well_god_help_us, "Loudly crying Sad  Worried nawao jooroh omo ha ehn it is well god help us", "\uD83D\uDE2D"),
            new ScriptRule(68183, R.drawable.zzz_emoji_pensive_sad_worried_nawao_jooroh_omo_ha_ehn_it_is_well_god_help_us, "Pensive Sad  Worried nawao jooroh omo ha ehn it is well god help us.png.png ", "\uD83D\uDE41"),
            new ScriptRule(68184, R.drawable.zzz_emoji_perserveringsad__worried_nawao_jooroh_omo_ha_ehn_it_is_well_god_help_us, "PerserveringSad  Worried nawao jooroh omo ha ehn it is well god help us", "\uD83D\uDE14"),
            new ScriptRule(68185, R.drawable.zzz_emoji_pleading_ejoor_sad__worried_nawao_jooroh_omo_ha_ehn_it_is_well_god_help_us, "Pleading ejoor Sad  Worried nawao jooroh omo ha ehn it is well god help us", "\uD83E\uDD7A"),
            new ScriptRule(68192, R.drawable.zzz_emoji_pleading_ejoor_sad__worried_nawao_jooroh_omo_ha_ehn_it_is_well_god_help_us_2, "Pleading ejoor Sad  Worried nawao jooroh omo ha ehn it is well god help us", "\uD83E\uDD7A"),
            new ScriptRule(68193, R.drawable.zzz_emoji_sad__worried_nawao_jooroh_omo_ha_ehn_it_is_well_god_help_us, "Sad  Worried nawao jooroh omo ha ehn it is well god help us", "\uD83D\uDE13"),
            new ScriptRule(68194, R.drawable.zzz_emoji_tears_single_tears_sad_nawao_jooroh_omo_ha_ehn_it_is_well_smh_ewo_wah_waat_what_kini_gini_hmm, "Tears single tears sad nawao jooroh omo ha ehn it is well smh ewo wah waat what kini gini hmm", "\uD83D\uDE22"),
            new ScriptRule(68195, R.drawable.zzz_emoji_tired_nawao_jooroh_omo_ha_ehn_it_is_well_god_help_us, "Tired nawao jooroh omo ha ehn it is well god help us", "\uD83D\uDE2B"),
            new ScriptRule(68196, R.drawable.zzz_emoji_unamused_mchew_worried_nawao_jooroh_omo_ha_ehnna, "Unamused mchew Worried nawao jooroh omo ha ehnna", "\uD83D\uDE12"),
            new ScriptRule(68197, R.drawable.zzz_emoji_weary_worried_nawao_jooroh_omo_ha_ehn_it_is_well_god_help_us, "Weary Worried nawao jooroh omo ha ehn it is well god help us", "\uD83D\uDE29"),
            new ScriptRule(68198, R.drawable.zzz_emoji_wetin_happen_worried_nawao_jooroh_omo_ha_ehn_it_is_well_god_help_us, "wetin happen Worried nawao jooroh omo ha ehn it is well god help us", "\uD83D\uDE1F"),
            new ScriptRule(68199, R.drawable.zzz_emoji_worried_nawao_jooroh_omo_ha_ehn_it_is_well_god_help_us_rolling_eyes, "Worried nawao jooroh omo ha ehn it is well god help us rolling eyes", "\uD83D\uDE15"),
            new ScriptRule(68200, R.drawable.zzz_emoji_worried_nawao_jooroh_omo_ha_ehn_it_is_well_god_help_us, "Worried nawao jooroh omo ha ehn it is well god help us", "\uD83D\uDE1F"),
            new ScriptRule(68201, R.drawable.zzz_emoji_cool_smirk_confirm_bad_guy__sunglasses, "cool smirk confirm bad guy  sunglasses", "\uD83D\uDE0E"),
            new ScriptRule(68208, R.drawable.zzz_emoji_disguisted_disguise_face, "Disguisted disguise face", "\uD83E\uDD78"),
            new ScriptRule(68209, R.drawable.zzz_emoji_focus_loog_glaases__see_monocle, "Focus loog glaases  see monocle", "\uD83E\uDDD0"),
            new ScriptRule(68210, R.drawable.zzz_emoji_nerd_jjc_bookworm_aproko_su_itk, "Nerd jjc bookworm aproko SU itk", "\uD83E\uDD13"),
            new ScriptRule(68211, R.drawable.zzz_emoji_accident_crash_jamme, "accident crash jamMe", "\uD83E\uDD15"),
            new ScriptRule(68212, R.drawable.zzz_emoji_cold_chilly_freezing, "Cold chilly freezing", "\uD83E\uDD76"),
            new ScriptRule(68213, R.drawable.zzz_emoji_collect_beaten_up, "collect Beaten Up", "\uD83E\uDD15"),
            new ScriptRule(68214, R.drawable.zzz_emoji_emoji_smell_odor_yuck_stinks, "Emoji Smell odor yuck Stinks", "\uD83E\uDD22"),
            new ScriptRule(68215, R.drawable.zzz_emoji_face_with_medical_mask, "Face with medical mask", "\uD83D\uDE37"),
            new ScriptRule(68216, R.drawable.zzz_emoji_feelingdown_sick_notwell_maleria_typhoid_highfever_runningtemprature, "feelingDown sick notwell maleria typhoid highfever runningtemprature", "\uD83E\uDD12"),
            new ScriptRule(68217, R.drawable.zzz_emoji_feelingdown_sick_notwell_maleria_typhoid_hotaf_runningtperature, "feelingDown sick notwell maleria typhoid hotAF runningtperature", "\uD83E\uDD12"),
            new ScriptRule(68224, R.drawable.zzz_emoji_feelingdown_sick_notwell_maleria_typhoid, "feelingDown sick notwell maleria typhoid", "\uD83E\uDD27"),
            new ScriptRule(68225, R.drawable.zzz_emoji_jonz_jazz_taya, "jonz jazz taya", "\uD83D\uDE35\u200D\uD83D\uDCAB"),
            new ScriptRule(68226, R.drawable.zzz_emoji_knocked_out_jonze_feelingdown_sick_notwell_maleria_typhoid_hotaf_runningtperature, "Knocked out jonze feelingDown sick notwell maleria typhoid hotAF runningtperature", "\uD83D\uDE35"),
            new ScriptRule(68227, R.drawable.zzz_emoji_sleeping_sniring_doozingoff__face, "sleeping sniring doozingoff  face", "\uD83D\uDE34"),
            new ScriptRule(68228, R.drawable.zzz_emoji_throw_up_vomiting_iyama_yuck_gross_disgusting_barf_maleria_thyphoid_face, "throw Up vomiting iyama yuck gross disgusting barf maleria thyphoid face", "\uD83E\uDD22"),
            new ScriptRule(68229, R.drawable.zzz_emoji_throwup_vomiting_iyama_yuck_gross_disgusting_barf_maleria_thyphoid, "throwup vomiting iyama yuck gross disgusting barf maleria thyphoid", "\uD83E\uDD2E"),
            new ScriptRule(68230, R.drawable.zzz_emoji_weed_head_highness_high_igbo_weed_loud, "Weed Head highness high igbo weed loud", "\uD83D\uDEAC"),
            new ScriptRule(68231, R.drawable.zzz_emoji_woozy_jonz_lightheaded, "Woozy jonz lightheaded", "\uD83E\uDD74"),
            new ScriptRule(68232, R.drawable.zzz_emoji_chick_bae_babe_omalicha_sweet_darlin_romance_luv_valentine_kiss_naughty_mylove_bby_babe, "chick bae babe omalicha sweet darlin romance luv valentine kiss naughty mylove bby babe", "\uD83D\uDE0D"),
            new ScriptRule(68233, R.drawable.zzz_emoji_chick_bae_babe_omalicha_sweet_darlin_romance_luv_valentine_kiss_naughty_mylove_bby_baby, "chick bae babe omalicha sweet darlin romance luv valentine kiss naughty mylove bby baby", "\uD83D\uDE1A"),
            new ScriptRule(68240, R.drawable.zzz_emoji_chick_bae_babe_omalicha_sweet_darlin_romance_luv_valentine_kiss_naughty_mylove_bby, "chick bae babe omalicha sweet darlin romance luv valentine kiss naughty mylove bby", "\uD83E\uDD70"),
            new ScriptRule(68241, R.drawable.zzz_emoji_romance_emoji_love_toast_flower_rose__chick_bae_babe_omalicha_sweet_darlin_flawa_valentine, "romance Emoji love toast flower rose ,chick bae babe omalicha sweet darlin flawa Valentine", "\uD83D\uDE18"),
            new ScriptRule(68242, R.drawable.zzz_emoji_romance_chick_bae_babe_omalicha_sweet_darlin_luv_valentine_kissing, "romance chick bae babe omalicha sweet darlin luv valentine kissing", "\uD83D\uDE17"),
            new ScriptRule(68243, R.drawable.zzz_emoji_romance_luv_naughty_valentine_kiss_chick_bae_babe_omalicha_sweet_darlin, "romance luv naughty valentine kiss chick bae babe omalicha sweet darlin", "\uD83D\uDE18"),
    };

    /**
     * Satisfies NodeProvider by exposing the whole table. It never returns null or an empty array,
     * because emojis is final and is set from a non-empty literal when the class loads. Each slot
     * starts out filled by a constructor call, so callers can iterate without null checks unless
     * something later writes null into the array.
     */
    @Override
    public ScriptRule[] getNodes() {
        // Returns the field itself, not a copy. A caller that assigns into the result (for example
        // nodes[0] = x) changes what every later getNodes call and every direct reader of
        // EmojiProvider.emojis sees, since final only blocks reassigning the field, not writing
        // its elements. Repeated calls return the identical object, so callers can compare by
        // reference or cache it.
        return emojis;
    }

}
