/*
 * Holds a fixed, class-level table of 92 emoji ScriptRule entries and hands it out through
 * NodeProvider. Each entry ties a numeric code to a drawable resource, a space-separated
 * description and the emoji text. The table is built once when the class loads. getNodes returns
 * that same array to every caller, so the whole class is one shared, static list with no
 * per-instance state.
 */
package app.emoji4;

import com.beldetix.flom.messenger.R;
import nodes.NodeProvider;
import text.script.ScriptRule;

/**
 * Keeps no instance fields, so every instance returns the same static array. Adding, removing or
 * reordering emoji means editing the array initializer below. Each entry needs a code that no
 * other entry uses and a drawable that exists in the app's resources. Without that resource the
 * class will not compile. The emoji strings and descriptions do not have to be unique. For
 * example, four entries map to the same disappointed-face emoji, and 0x10E57 and 0x10E58 share one
 * description. 0x10E31 and 0x10E65 even share a drawable.
 */
public class EmojiCatalog implements NodeProvider {

    /**
     * The Array with all emoji script rules.
     */
    public static final ScriptRule[] emojis = {
            new ScriptRule(0x10E00, R.drawable.zzz_emoji_beaming_smiling_happy_joy_jolly_sweetme__celebrate_eyes, "Beaming smiling happy joy jolly sweetme celebrate eyes","😁"),
            new ScriptRule(0x10E01, R.drawable.zzz_emoji_drooling_hunger__i_dey_h_sweet, "drooling hunger I dey H  sweet","🤤"),
            new ScriptRule(0x10E02, R.drawable.zzz_emoji_face_savouring_drooling_hunger__i_dey_h_yummy_sweet, "Face savouring drooling hunger I dey H yummy sweet","😋"),
            new ScriptRule(0x10E03, R.drawable.zzz_emoji_face_with_smiling_eyes, "Face with smiling eyes","😊"),
            new ScriptRule(0x10E04, R.drawable.zzz_emoji_fans_ship_star, "fans ship star","🤩"),
            new ScriptRule(0x10E05, R.drawable.zzz_emoji_grin_lol_lemao_lool_smile_hehe_haha_eyes, "Grin lol lemao lool smile hehe haha eyes","😊"),
            new ScriptRule(0x10E06, R.drawable.zzz_emoji_grinning_face_with_smiling_eyes, "Grinning face with smiling eyes","😄"),
            new ScriptRule(0x10E07, R.drawable.zzz_emoji_grinning_lol_lemao_lool_smile_hehe_haha_eyes_choi_omoehn, "Grinning lol lemao lool smile hehe haha eyes choi omoehn","🥲"),
            new ScriptRule(0x10E08, R.drawable.zzz_emoji_grinning_lol_lemao_lool_smile_hehe_haha_eyes_playing, "Grinning lol lemao lool smile hehe haha eyes playing","🙃"),
            new ScriptRule(0x10E09, R.drawable.zzz_emoji_grinning_lol_lemao_lool_smile_hehe_haha_eyes_wink, "Grinning lol lemao lool smile hehe haha eyes wink","😉"),
            new ScriptRule(0x10E10, R.drawable.zzz_emoji_grinning_lol_lemao_lool_smile_hehe_haha_eyes_yaay, "Grinning lol lemao lool smile hehe haha eyes yaay","☺️"),
            new ScriptRule(0x10E11, R.drawable.zzz_emoji_grinning_lol_lemao_lool_smile_hehe_haha_eyes, "Grinning lol lemao lool smile hehe haha eyes","😄"),
            new ScriptRule(0x10E12, R.drawable.zzz_emoji_grinning_lol_lemao_lool_smile_hehe_haha, "Grinning lol lemao lool smile hehe haha","😀"),
            new ScriptRule(0x10E13, R.drawable.zzz_emoji_grinning_omo__esweetdie_hehe_smile, "Grinning omo esweetdie hehe smile","😅"),
            new ScriptRule(0x10E14, R.drawable.zzz_emoji_i_dont_know_dunno, "I dont know dunno","🤷‍♀️"),
            new ScriptRule(0x10E15, R.drawable.zzz_emoji_jaye_club_partying_flex, "jaye club Partying flex","🥳"),
            new ScriptRule(0x10E16, R.drawable.zzz_emoji_meltingemoji_09, "Meltingemoji","🫠"),
            new ScriptRule(0x10E17, R.drawable.zzz_emoji_smart_me__think_aha_emoji_idea, "smart me think aha Emoji Idea","💡"),
            new ScriptRule(0x10E18, R.drawable.zzz_emoji_smiling_m_angel_innocent_holy_halo, "Smiling m angel innocent holy halo","😇"),
            new ScriptRule(0x10E21, R.drawable.zzz_emoji_angry_vex_crase_mad_para, "Angry mad","😖"),
            new ScriptRule(0x10E20, R.drawable.zzz_emoji_angry_vex_crase_mad_para_wtf_fuck_hala, "Angry vex crase mad wtf fuck","🤬"),
            new ScriptRule(0x10E19, R.drawable.zzz_emoji_angry_vex_crase_mad_para_waat, "Angry waat","😤"),
            new ScriptRule(0x10E22, R.drawable.zzz_emoji_blow_box_ready_to_fight, "blow box Ready to fight","🥊"),
            new ScriptRule(0x10E23, R.drawable.zzz_emoji_nawa_pouting_yinmu_naso_mchew_ole_nowhineme, "smh unimpressed","😠"),
            new ScriptRule(0x10E24, R.drawable.zzz_emoji_no_time__impatient_late_african_time, "No time impatient late african time","⏰"),
            new ScriptRule(0x10E25, R.drawable.zzz_emoji_talk_to_the_hand_lemme_wateva, "Talk to the hand lemme wateva","✋"),
            new ScriptRule(0x10E26, R.drawable.zzz_emoji_expressionless_no_joy_fake_sarcasm_funny, "Expressionless no joy fake sarcasm funny","😑"),
            new ScriptRule(0x10E27, R.drawable.zzz_emoji_face_without_mouth_no_talk_keep_shut, "Face without mouth no talk keep shut","😶"),
            new ScriptRule(0x10E28, R.drawable.zzz_emoji_hmm_thinking, "hmm Thinking","🤔"),
            new ScriptRule(0x10E29, R.drawable.zzz_emoji_neutral_hmm_listeningface, "Neutral hmm listeningface","😐"),
            new ScriptRule(0x10E30, R.drawable.zzz_emoji_nor_talk_zipper_mouth_shutup, "nor talk Zipper mouth shutup","🤐"),
            new ScriptRule(0x10E31, R.drawable.zzz_emoji_worried_nawao_jooroh_omo_ha_ehn_it_is_well_god_help_us_rolling_eyes, "Worried nawao jooroh omo ha ehn it is well god help us rolling eyes","\ud83d\ude15"),
            new ScriptRule(0x10E32, R.drawable.zzz_emoji_chai_waat_shuu_yousay_saywhat_wahala_kasala, "Chai waat shuu yousay saywhat wahala kasala (2)","\ud83d\ude11"),
            new ScriptRule(0x10E33, R.drawable.zzz_emoji_confounded_waat_shuu_yousay_saywhat_burstbrain_wahala_kasala_1, "Confounded waat shuu yousay saywhat burstbrain wahala kasala (1)","😯"),
            new ScriptRule(0x10E34, R.drawable.zzz_emoji_confounded_waat_shuu_yousay_saywhat_burstbrain_wahala_kasala_mado, "Confounded waat shuu yousay saywhat burstbrain wahala kasala MadO","🤔"),
            new ScriptRule(0x10E35, R.drawable.zzz_emoji_frowning_face_with_open_mouth, "Frowning face with open mouth","😦"),
            new ScriptRule(0x10E36, R.drawable.zzz_emoji_grimacing_ehn_ewo_yikes, "Grimacing ehn ewo yikes","😬"),
            new ScriptRule(0x10E37, R.drawable.zzz_emoji_waat_shuu_yousay_saywhat_burstbrain_wahala_kasala__o_no_doublehand_shock, "waat shuu yousay saywhat burstbrain wahala kasala  o no Doublehand Shock","🫢"),
            new ScriptRule(0x10E38, R.drawable.zzz_emoji_waat_shuu_yousay_saywhat_burstbrain_wahala_kasala_1, "waat shuu yousay saywhat burstbrain wahala kasala (1)","😮"),
            new ScriptRule(0x10E39, R.drawable.zzz_emoji_waat_shuu_yousay_saywhat_burstbrain_wahala_kasala_2, "waat shuu yousay saywhat burstbrain wahala kasala (2)","😲"),
            new ScriptRule(0x10E40, R.drawable.zzz_emoji_waat_shuu_yousay_saywhat_burstbrain_wahala_kasala_3, "waat shuu yousay saywhat burstbrain wahala kasala (3)","😱"),
            new ScriptRule(0x10E41, R.drawable.zzz_emoji_waat_shuu_yousay_saywhat_burstbrain_wahala_kasala, "waat shuu yousay saywhat burstbrain wahala kasala","🤯"),
            new ScriptRule(0x10E42, R.drawable.zzz_emoji_anguished_sad_nawao_jooroh_omo_haa_ehn_it_is_well_smh_ewo_wah_waat_what, "Anguished sad nawao jooroh omo haa ehn it is well smh ewo wah waat what","😧"),
            new ScriptRule(0x10E43, R.drawable.zzz_emoji_anxious_sweat_sad_anxious_anguished_sad_nawao_jooroh_omo_haa_ehn_it_is_well_smh_ewo_wah_waat_what, "Anxious sweat sad anxious Anguished sad nawao jooroh omo haa ehn it is well smh ewo wah waat what","😥"),
            new ScriptRule(0x10E44, R.drawable.zzz_emoji_confounded_waat_shuu_yousay_saywhat_burstbrain_wahala_kasala, "Confounded waat shuu yousay saywhat burstbrain wahala kasala","😡"),
            new ScriptRule(0x10E45, R.drawable.zzz_emoji_confused_anxious_sweat_sad_anxious_anguished_sad_nawao_jooroh_omo_haa_ehn_it_is_well_smh_ewo_wah_waat_what_kini_gini_hmm, "Confused Anxious sweat sad anxious Anguished sad nawao jooroh omo haa ehn it is well smh ewo wah waat what kini gini hmm","😕"),
            new ScriptRule(0x10E46, R.drawable.zzz_emoji_dissappointed_face, "Dissappointed face","😞"),
            new ScriptRule(0x10E47, R.drawable.zzz_emoji_downcast_face_with_sweat, "Downcast face with sweat","😓"),
            new ScriptRule(0x10E48, R.drawable.zzz_emoji_emoji_broke_notin_dry_shishi_i_nor_get_empty_pocket_abeg_wallet, "Emoji broke notin dry shishi i nor get Empty Pocket abeg Wallet","😞"),
            new ScriptRule(0x10E49, R.drawable.zzz_emoji_emoji_broke_notin_dry_shishi_i_nor_get_empty_pocket_alert, "Emoji broke notin dry shishi i nor get Empty Pocket Alert","😞"),
            new ScriptRule(0x10E50, R.drawable.zzz_emoji_emoji_broke_notin_dry_shishi_i_nor_get_empty_pocket, "Emoji broke notin dry shishi i nor get Empty Pocket","😞"),
            new ScriptRule(0x10E51, R.drawable.zzz_emoji_frowning_sad__worried_nawao_jooroh_omo_ha_ehn_it_is_well_god_help_us__exhaling, "Frowning Sad  Worried nawao jooroh omo ha ehn it is well god help us  exhaling","😮‍💨"),
            new ScriptRule(0x10E52, R.drawable.zzz_emoji_frowning_sad__worried_nawao_jooroh_omo_ha_ehn_it_is_well_god_help_us, "Frowning Sad  Worried nawao jooroh omo ha ehn it is well god help us","☹️"),
            new ScriptRule(0x10E53, R.drawable.zzz_emoji_hungry_i_dey_h, "Hungry i dey H","🤤"),
            new ScriptRule(0x10E54, R.drawable.zzz_emoji_loudly_crying_sad__worried_nawao_jooroh_omo_ha_ehn_it_is_well_god_help_us, "Loudly crying Sad  Worried nawao jooroh omo ha ehn it is well god help us","😭"),
            new ScriptRule(0x10E55, R.drawable.zzz_emoji_pensive_sad_worried_nawao_jooroh_omo_ha_ehn_it_is_well_god_help_us, "Pensive Sad  Worried nawao jooroh omo ha ehn it is well god help us.png.png ","🙁"),
            new ScriptRule(0x10E56, R.drawable.zzz_emoji_perserveringsad__worried_nawao_jooroh_omo_ha_ehn_it_is_well_god_help_us, "PerserveringSad  Worried nawao jooroh omo ha ehn it is well god help us","😔"),
            new ScriptRule(0x10E57, R.drawable.zzz_emoji_pleading_ejoor_sad__worried_nawao_jooroh_omo_ha_ehn_it_is_well_god_help_us, "Pleading ejoor Sad  Worried nawao jooroh omo ha ehn it is well god help us","🥺"),
            new ScriptRule(0x10E58, R.drawable.zzz_emoji_pleading_ejoor_sad__worried_nawao_jooroh_omo_ha_ehn_it_is_well_god_help_us_2, "Pleading ejoor Sad  Worried nawao jooroh omo ha ehn it is well god help us","🥺"),
            new ScriptRule(0x10E59, R.drawable.zzz_emoji_sad__worried_nawao_jooroh_omo_ha_ehn_it_is_well_god_help_us, "Sad  Worried nawao jooroh omo ha ehn it is well god help us","😓"),
            new ScriptRule(0x10E60, R.drawable.zzz_emoji_tears_single_tears_sad_nawao_jooroh_omo_ha_ehn_it_is_well_smh_ewo_wah_waat_what_kini_gini_hmm, "Tears single tears sad nawao jooroh omo ha ehn it is well smh ewo wah waat what kini gini hmm","😢"),
            new ScriptRule(0x10E61, R.drawable.zzz_emoji_tired_nawao_jooroh_omo_ha_ehn_it_is_well_god_help_us, "Tired nawao jooroh omo ha ehn it is well god help us","😫"),
            new ScriptRule(0x10E62, R.drawable.zzz_emoji_unamused_mchew_worried_nawao_jooroh_omo_ha_ehnna, "Unamused mchew Worried nawao jooroh omo ha ehnna","😒"),
            new ScriptRule(0x10E63, R.drawable.zzz_emoji_weary_worried_nawao_jooroh_omo_ha_ehn_it_is_well_god_help_us, "Weary Worried nawao jooroh omo ha ehn it is well god help us","😩"),
            new ScriptRule(0x10E64, R.drawable.zzz_emoji_wetin_happen_worried_nawao_jooroh_omo_ha_ehn_it_is_well_god_help_us, "wetin happen Worried nawao jooroh omo ha ehn it is well god help us","😟"),
            new ScriptRule(0x10E65, R.drawable.zzz_emoji_worried_nawao_jooroh_omo_ha_ehn_it_is_well_god_help_us_rolling_eyes, "Worried nawao jooroh omo ha ehn it is well god help us rolling eyes","😕", true),
            new ScriptRule(0x10E66, R.drawable.zzz_emoji_worried_nawao_jooroh_omo_ha_ehn_it_is_well_god_help_us, "Worried nawao jooroh omo ha ehn it is well god help us","😟"),
            new ScriptRule(0x10E67, R.drawable.zzz_emoji_cool_smirk_confirm_bad_guy__sunglasses, "cool smirk confirm bad guy  sunglasses","😎"),
            new ScriptRule(0x10E68, R.drawable.zzz_emoji_disguisted_disguise_face, "Disguisted disguise face","🥸"),
            new ScriptRule(0x10E69, R.drawable.zzz_emoji_focus_loog_glaases__see_monocle, "Focus loog glaases  see monocle","🧐"),
            new ScriptRule(0x10E70, R.drawable.zzz_emoji_nerd_jjc_bookworm_aproko_su_itk, "Nerd jjc bookworm aproko SU itk","🤓"),
            new ScriptRule(0x10E71, R.drawable.zzz_emoji_accident_crash_jamme, "accident crash jamMe","🤕"),
            new ScriptRule(0x10E72, R.drawable.zzz_emoji_cold_chilly_freezing, "Cold chilly freezing","🥶"),
            new ScriptRule(0x10E73, R.drawable.zzz_emoji_collect_beaten_up, "collect Beaten Up","🤕"),
            new ScriptRule(0x10E74, R.drawable.zzz_emoji_emoji_smell_odor_yuck_stinks, "Emoji Smell odor yuck Stinks","🤢"),
            new ScriptRule(0x10E75, R.drawable.zzz_emoji_face_with_medical_mask, "Face with medical mask","😷"),
            new ScriptRule(0x10E76, R.drawable.zzz_emoji_feelingdown_sick_notwell_maleria_typhoid_highfever_runningtemprature, "feelingDown sick notwell maleria typhoid highfever runningtemprature","🤒"),
            new ScriptRule(0x10E77, R.drawable.zzz_emoji_feelingdown_sick_notwell_maleria_typhoid_hotaf_runningtperature, "feelingDown sick notwell maleria typhoid hotAF runningtperature","🤒"),
            new ScriptRule(0x10E78, R.drawable.zzz_emoji_feelingdown_sick_notwell_maleria_typhoid, "feelingDown sick notwell maleria typhoid","🤧"),
            new ScriptRule(0x10E79, R.drawable.zzz_emoji_jonz_jazz_taya, "jonz jazz taya","😵‍💫"),
            new ScriptRule(0x10E80, R.drawable.zzz_emoji_knocked_out_jonze_feelingdown_sick_notwell_maleria_typhoid_hotaf_runningtperature, "Knocked out jonze feelingDown sick notwell maleria typhoid hotAF runningtperature","😵"),
            new ScriptRule(0x10E81, R.drawable.zzz_emoji_sleeping_sniring_doozingoff__face, "sleeping sniring doozingoff  face","😴"),
            new ScriptRule(0x10E82, R.drawable.zzz_emoji_throw_up_vomiting_iyama_yuck_gross_disgusting_barf_maleria_thyphoid_face, "throw Up vomiting iyama yuck gross disgusting barf maleria thyphoid face","🤢"),
            new ScriptRule(0x10E83, R.drawable.zzz_emoji_throwup_vomiting_iyama_yuck_gross_disgusting_barf_maleria_thyphoid, "throwup vomiting iyama yuck gross disgusting barf maleria thyphoid","🤮"),
            new ScriptRule(0x10E84, R.drawable.zzz_emoji_weed_head_highness_high_igbo_weed_loud, "Weed Head highness high igbo weed loud","🚬"),
            new ScriptRule(0x10E85, R.drawable.zzz_emoji_woozy_jonz_lightheaded, "Woozy jonz lightheaded","🥴"),
            new ScriptRule(0x10E86, R.drawable.zzz_emoji_chick_bae_babe_omalicha_sweet_darlin_romance_luv_valentine_kiss_naughty_mylove_bby_babe, "chick bae babe omalicha sweet darlin romance luv valentine kiss naughty mylove bby babe","😍"),
            new ScriptRule(0x10E87, R.drawable.zzz_emoji_chick_bae_babe_omalicha_sweet_darlin_romance_luv_valentine_kiss_naughty_mylove_bby_baby, "chick bae babe omalicha sweet darlin romance luv valentine kiss naughty mylove bby baby","😚"),
            new ScriptRule(0x10E88, R.drawable.zzz_emoji_chick_bae_babe_omalicha_sweet_darlin_romance_luv_valentine_kiss_naughty_mylove_bby, "chick bae babe omalicha sweet darlin romance luv valentine kiss naughty mylove bby","🥰"),
            new ScriptRule(0x10E89, R.drawable.zzz_emoji_romance_emoji_love_toast_flower_rose__chick_bae_babe_omalicha_sweet_darlin_flawa_valentine, "romance Emoji love toast flower rose ,chick bae babe omalicha sweet darlin flawa Valentine","😘"),
            new ScriptRule(0x10E90, R.drawable.zzz_emoji_romance_chick_bae_babe_omalicha_sweet_darlin_luv_valentine_kissing, "romance chick bae babe omalicha sweet darlin luv valentine kissing","😗"),
            new ScriptRule(0x10E91, R.drawable.zzz_emoji_romance_luv_naughty_valentine_kiss_chick_bae_babe_omalicha_sweet_darlin, "romance luv naughty valentine kiss chick bae babe omalicha sweet darlin","😘"),
    };

    /**
     * Satisfies NodeProvider by returning the static emojis table, in array order rather than code
     * order. Entry 19 carries 0x10E21, entry 20 carries 0x10E20 and entry 21 carries 0x10E19, so
     * callers that need code order must sort it themselves. The codes also have gaps. After
     * 0x10E09 comes 0x10E10 (decimal 69392), so 0x10E0A to 0x10E0F are never used. As a result, an
     * index cannot be found as code minus 0x10E00: for 0x10E10 that gives 16, while the entry sits
     * at index 10.
     */
    @Override
    public ScriptRule[] getNodes() {
        // Returns the field itself, not a copy, as Java arrays are passed by reference. Replacing
        // an element through the returned array changes it for every later caller and for any code
        // reading EmojiCatalog.emojis directly. The final modifier only stops the field from being
        // pointed at another array, not writes into its slots. The result is never null and always
        // holds 92 entries. Only the 0x10E65 entry uses the five-argument constructor with true.
        // 0x10E31 writes its emoji as UTF-16 surrogate escapes, which Java reads the same as the
        // literal character.
        return emojis;
    }
}
