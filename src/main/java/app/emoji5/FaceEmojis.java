/*
 * Holds a fixed table of face and mood emoji entries and hands it out through the NodeProvider
 * interface. Each entry is a ScriptRule built from four arguments: a number, a drawable resource
 * from the app's generated R class, a text label of descriptive words, and a Unicode emoji string.
 * Because the table is a static field, it is built once when the class is initialized. getNodes
 * returns that same array, so every instance of the class exposes identical rows. No method here
 * changes the table, and nothing has to be called before getNodes.
 */
package app.emoji5;

import com.beldetix.flom.messenger.R;
import nodes.NodeProvider;
import text.script.ScriptRule;

/**
 * Has no instance fields or state of its own, so many instances can be created and all of them
 * return the same shared rows. The emoji strings in the table are not unique. For example, 😞
 * appears on four rows (70214, 70216, 70217, 70224), and 🤔, 😊 and 😄 each appear twice (70184 and
 * 70196, 70147 and 70149, 70150 and 70161). Within this table the numeric first argument differs
 * on every row, while the emoji character alone does not tell rows apart.
 */
public class FaceEmojis implements NodeProvider {

    /**
     * Array order is the order callers receive, and it is not numeric order: 70177, 70176 and
     * 70169 appear in that sequence, followed by 70178, 70180 and 70179. Read in hexadecimal,
     * every first argument here has a low digit between 0 and 9, which is why the decimal values
     * jump. For example, 70153 is 0x11209 and the next value, 70160, is 0x11210. The last row,
     * 70288, is 0x11280, so a new row following the same pattern would take 70289 (0x11281). The
     * field is final, so the reference cannot be reassigned, but the array's slots stay writable.
     */
    public static final ScriptRule[] faceEmojis = {
            new ScriptRule(70144, R.drawable.zzz_emoji_beaming_smiling_happy_joy_jolly_sweetme__celebrate_eyes, "Beaming smiling happy joy jolly sweetme celebrate eyes","😁"),
            new ScriptRule(70145, R.drawable.zzz_emoji_drooling_hunger__i_dey_h_sweet, "drooling hunger I dey H  sweet","🤤"),
            new ScriptRule(70146, R.drawable.zzz_emoji_face_savouring_drooling_hunger__i_dey_h_yummy_sweet, "Face savouring drooling hunger I dey H yummy sweet","😋"),
            new ScriptRule(70147, R.drawable.zzz_emoji_face_with_smiling_eyes, "Face with smiling eyes","😊"),
            new ScriptRule(70148, R.drawable.zzz_emoji_fans_ship_star, "fans ship star","🤩"),
            new ScriptRule(70149, R.drawable.zzz_emoji_grin_lol_lemao_lool_smile_hehe_haha_eyes, "Grin lol lemao lool smile hehe haha eyes","😊"),
            new ScriptRule(70150, R.drawable.zzz_emoji_grinning_face_with_smiling_eyes, "Grinning face with smiling eyes","😄"),
            new ScriptRule(70151, R.drawable.zzz_emoji_grinning_lol_lemao_lool_smile_hehe_haha_eyes_choi_omoehn, "Grinning lol lemao lool smile hehe haha eyes choi omoehn","🥲"),
            new ScriptRule(70152, R.drawable.zzz_emoji_grinning_lol_lemao_lool_smile_hehe_haha_eyes_playing, "Grinning lol lemao lool smile hehe haha eyes playing","🙃"),
            new ScriptRule(70153, R.drawable.zzz_emoji_grinning_lol_lemao_lool_smile_hehe_haha_eyes_wink, "Grinning lol lemao lool smile hehe haha eyes wink","😉"),
            new ScriptRule(70160, R.drawable.zzz_emoji_grinning_lol_lemao_lool_smile_hehe_haha_eyes_yaay, "Grinning lol lemao lool smile hehe haha eyes yaay","☺️"),
            new ScriptRule(70161, R.drawable.zzz_emoji_grinning_lol_lemao_lool_smile_hehe_haha_eyes, "Grinning lol lemao lool smile hehe haha eyes","😄"),
            new ScriptRule(70162, R.drawable.zzz_emoji_grinning_lol_lemao_lool_smile_hehe_haha, "Grinning lol lemao lool smile hehe haha","😀"),
            new ScriptRule(70163, R.drawable.zzz_emoji_grinning_omo__esweetdie_hehe_smile, "Grinning omo esweetdie hehe smile","😅"),
            new ScriptRule(70164, R.drawable.zzz_emoji_i_dont_know_dunno, "I dont know dunno","🤷‍♀️"),
            new ScriptRule(70165, R.drawable.zzz_emoji_jaye_club_partying_flex, "jaye club Partying flex","🥳"),
            new ScriptRule(70166, R.drawable.zzz_emoji_meltingemoji_09, "Meltingemoji","🫠"),
            new ScriptRule(70167, R.drawable.zzz_emoji_smart_me__think_aha_emoji_idea, "smart me think aha Emoji Idea","💡"),
            new ScriptRule(70168, R.drawable.zzz_emoji_smiling_m_angel_innocent_holy_halo, "Smiling m angel innocent holy halo","😇"),
            new ScriptRule(70177, R. drawable.zzz_emoji_angry_vex_crase_mad_para, "Angry mad","😖"),
            new ScriptRule(70176, R. drawable.zzz_emoji_angry_vex_crase_mad_para_wtf_fuck_hala, "Angry vex crase mad wtf fuck","🤬"),
            new ScriptRule(70169, R. drawable.zzz_emoji_angry_vex_crase_mad_para_waat, "Angry waat","😤"),
            new ScriptRule(70178, R. drawable.zzz_emoji_blow_box_ready_to_fight, "blow box Ready to fight","🥊"),
            new ScriptRule(70180, R. drawable.zzz_emoji_no_time__impatient_late_african_time, "No time impatient late african time","⏰"),
            new ScriptRule(70179, R. drawable.zzz_emoji_nawa_pouting_yinmu_naso_mchew_ole_nowhineme, "smh unimpressed","😠"),
            new ScriptRule(70181, R. drawable.zzz_emoji_talk_to_the_hand_lemme_wateva, "Talk to the hand lemme wateva","✋"),
            new ScriptRule(70182, R. drawable.zzz_emoji_expressionless_no_joy_fake_sarcasm_funny, "Expressionless no joy fake sarcasm funny","😑"),
            new ScriptRule(70183, R. drawable.zzz_emoji_face_without_mouth_no_talk_keep_shut, "Face without mouth no talk keep shut","😶"),
            new ScriptRule(70184, R. drawable.zzz_emoji_hmm_thinking, "hmm Thinking","🤔"),
            new ScriptRule(70185, R. drawable.zzz_emoji_neutral_hmm_listeningface, "Neutral hmm listeningface","😐"),
            new ScriptRule(70192, R. drawable.zzz_emoji_nor_talk_zipper_mouth_shutup, "nor talk Zipper mouth shutup","🤐"),
            new ScriptRule(70193, R. drawable.zzz_emoji_worried_nawao_jooroh_omo_ha_ehn_it_is_well_god_help_us_rolling_eyes, "Worried nawao jooroh omo ha ehn it is well god help us rolling eyes","😕"),
            new ScriptRule(70194, R. drawable.zzz_emoji_chai_waat_shuu_yousay_saywhat_wahala_kasala, "Chai waat shuu yousay saywhat wahala kasala (2)","😑"),
            new ScriptRule(70195, R. drawable.zzz_emoji_confounded_waat_shuu_yousay_saywhat_burstbrain_wahala_kasala_1, "Confounded waat shuu yousay saywhat burstbrain wahala kasala (1)","😯"),
            new ScriptRule(70196, R. drawable.zzz_emoji_confounded_waat_shuu_yousay_saywhat_burstbrain_wahala_kasala_mado, "Confounded waat shuu yousay saywhat burstbrain wahala kasala MadO","🤔"),
            new ScriptRule(70197, R. drawable.zzz_emoji_frowning_face_with_open_mouth, "Frowning face with open mouth","😦"),
            new ScriptRule(70198, R. drawable.zzz_emoji_grimacing_ehn_ewo_yikes, "Grimacing ehn ewo yikes","😬"),
            new ScriptRule(70199, R. drawable.zzz_emoji_waat_shuu_yousay_saywhat_burstbrain_wahala_kasala__o_no_doublehand_shock, "waat shuu yousay saywhat burstbrain wahala kasala  o no Doublehand Shock","🫢"),
            new ScriptRule(70200, R. drawable.zzz_emoji_waat_shuu_yousay_saywhat_burstbrain_wahala_kasala_1, "waat shuu yousay saywhat burstbrain wahala kasala (1)","😮"),
            new ScriptRule(70201, R. drawable.zzz_emoji_waat_shuu_yousay_saywhat_burstbrain_wahala_kasala_2, "waat shuu yousay saywhat burstbrain wahala kasala (2)","😲"),
            new ScriptRule(70208, R. drawable.zzz_emoji_waat_shuu_yousay_saywhat_burstbrain_wahala_kasala_3, "waat shuu yousay saywhat burstbrain wahala kasala (3)","😱"),
            new ScriptRule(70209, R. drawable.zzz_emoji_waat_shuu_yousay_saywhat_burstbrain_wahala_kasala, "waat shuu yousay saywhat burstbrain wahala kasala","🤯"),
            new ScriptRule(70210, R. drawable.zzz_emoji_anguished_sad_nawao_jooroh_omo_haa_ehn_it_is_well_smh_ewo_wah_waat_what, "Anguished sad nawao jooroh omo haa ehn it is well smh ewo wah waat what","😧"),
            new ScriptRule(70211, R. drawable.zzz_emoji_anxious_sweat_sad_anxious_anguished_sad_nawao_jooroh_omo_haa_ehn_it_is_well_smh_ewo_wah_waat_what, "Anxious sweat sad anxious Anguished sad nawao jooroh omo haa ehn it is well smh ewo wah waat what","😥"),
            new ScriptRule(70212, R. drawable.zzz_emoji_confounded_waat_shuu_yousay_saywhat_burstbrain_wahala_kasala, "Confounded waat shuu yousay saywhat burstbrain wahala kasala","😡"),
            new ScriptRule(70213, R. drawable.zzz_emoji_confused_anxious_sweat_sad_anxious_anguished_sad_nawao_jooroh_omo_haa_ehn_it_is_well_smh_ewo_wah_waat_what_kini_gini_hmm, "Confused Anxious sweat sad anxious Anguished sad nawao jooroh omo haa ehn it is well smh ewo wah waat what kini gini hmm","😕"),
            new ScriptRule(70214, R. drawable.zzz_emoji_dissappointed_face, "Dissappointed face","😞"),
            new ScriptRule(70215, R. drawable.zzz_emoji_downcast_face_with_sweat, "Downcast face with sweat","😓"),
            new ScriptRule(70216, R. drawable.zzz_emoji_emoji_broke_notin_dry_shishi_i_nor_get_empty_pocket_abeg_wallet, "Emoji broke notin dry shishi i nor get Empty Pocket abeg Wallet","😞"),
            new ScriptRule(70217, R. drawable.zzz_emoji_emoji_broke_notin_dry_shishi_i_nor_get_empty_pocket_alert, "Emoji broke notin dry shishi i nor get Empty Pocket Alert","😞"),
            new ScriptRule(70224, R. drawable.zzz_emoji_emoji_broke_notin_dry_shishi_i_nor_get_empty_pocket, "Emoji broke notin dry shishi i nor get Empty Pocket","😞"),
            new ScriptRule(70225, R. drawable.zzz_emoji_frowning_sad__worried_nawao_jooroh_omo_ha_ehn_it_is_well_god_help_us__exhaling, "Frowning Sad  Worried nawao jooroh omo ha ehn it is well god help us  exhaling","😮‍💨"),
            new ScriptRule(70226, R. drawable.zzz_emoji_frowning_sad__worried_nawao_jooroh_omo_ha_ehn_it_is_well_god_help_us, "Frowning Sad  Worried nawao jooroh omo ha ehn it is well god help us","☹️"),
            new ScriptRule(70227, R. drawable.zzz_emoji_hungry_i_dey_h, "Hungry i dey H","🤤"),
            new ScriptRule(70228, R. drawable.zzz_emoji_loudly_crying_sad__worried_nawao_jooroh_omo_ha_ehn_it_is_well_god_help_us, "Loudly crying Sad  Worried nawao jooroh omo ha ehn it is well god help us","😭"),
            new ScriptRule(70229, R. drawable.zzz_emoji_pensive_sad_worried_nawao_jooroh_omo_ha_ehn_it_is_well_god_help_us, "Pensive Sad  Worried nawao jooroh omo ha ehn it is well god help us.png.png ","🙁"),
            new ScriptRule(70230, R. drawable.zzz_emoji_perserveringsad__worried_nawao_jooroh_omo_ha_ehn_it_is_well_god_help_us, "PerserveringSad  Worried nawao jooroh omo ha ehn it is well god help us","😔"),
            new ScriptRule(70231, R. drawable.zzz_emoji_pleading_ejoor_sad__worried_nawao_jooroh_omo_ha_ehn_it_is_well_god_help_us, "Pleading ejoor Sad  Worried nawao jooroh omo ha ehn it is well god help us","🥺"),
            new ScriptRule(70232, R. drawable.zzz_emoji_pleading_ejoor_sad__worried_nawao_jooroh_omo_ha_ehn_it_is_well_god_help_us_2, "Pleading ejoor Sad  Worried nawao jooroh omo ha ehn it is well god help us","🥺"),
            new ScriptRule(70233, R. drawable.zzz_emoji_sad__worried_nawao_jooroh_omo_ha_ehn_it_is_well_god_help_us, "Sad  Worried nawao jooroh omo ha ehn it is well god help us","😓"),
            new ScriptRule(70240, R. drawable.zzz_emoji_tears_single_tears_sad_nawao_jooroh_omo_ha_ehn_it_is_well_smh_ewo_wah_waat_what_kini_gini_hmm, "Tears single tears sad nawao jooroh omo ha ehn it is well smh ewo wah waat what kini gini hmm","😢"),
            new ScriptRule(70241, R. drawable.zzz_emoji_tired_nawao_jooroh_omo_ha_ehn_it_is_well_god_help_us, "Tired nawao jooroh omo ha ehn it is well god help us","😫"),
            new ScriptRule(70242, R. drawable.zzz_emoji_unamused_mchew_worried_nawao_jooroh_omo_ha_ehnna, "Unamused mchew Worried nawao jooroh omo ha ehnna","😒"),
            new ScriptRule(70243, R. drawable.zzz_emoji_weary_worried_nawao_jooroh_omo_ha_ehn_it_is_well_god_help_us, "Weary Worried nawao jooroh omo ha ehn it is well god help us","😩"),
            new ScriptRule(70244, R. drawable.zzz_emoji_wetin_happen_worried_nawao_jooroh_omo_ha_ehn_it_is_well_god_help_us, "wetin happen Worried nawao jooroh omo ha ehn it is well god help us","😟"),
            new ScriptRule(70245, R. drawable.zzz_emoji_worried_nawao_jooroh_omo_ha_ehn_it_is_well_god_help_us, "Worried nawao jooroh omo ha ehn it is well god help us","😟"),
            new ScriptRule(70246, R. drawable.zzz_emoji_cool_smirk_confirm_bad_guy__sunglasses, "cool smirk confirm bad guy  sunglasses","😎"),
            new ScriptRule(70247, R. drawable.zzz_emoji_disguisted_disguise_face, "Disguisted disguise face","🥸"),
            new ScriptRule(70248, R. drawable.zzz_emoji_focus_loog_glaases__see_monocle, "Focus loog glaases  see monocle","🧐"),
            new ScriptRule(70249, R. drawable.zzz_emoji_nerd_jjc_bookworm_aproko_su_itk, "Nerd jjc bookworm aproko SU itk","🤓"),
            new ScriptRule(70256, R. drawable.zzz_emoji_accident_crash_jamme, "accident crash jamMe","🤕"),
            new ScriptRule(70257, R. drawable.zzz_emoji_cold_chilly_freezing, "Cold chilly freezing","🥶"),
            new ScriptRule(70258, R. drawable.zzz_emoji_collect_beaten_up, "collect Beaten Up","🤕"),
            new ScriptRule(70259, R. drawable.zzz_emoji_emoji_smell_odor_yuck_stinks, "Emoji Smell odor yuck Stinks","🤢"),
            new ScriptRule(70260, R. drawable.zzz_emoji_face_with_medical_mask, "Face with medical mask","😷"),
            new ScriptRule(70261, R. drawable.zzz_emoji_feelingdown_sick_notwell_maleria_typhoid_highfever_runningtemprature, "feelingDown sick notwell maleria typhoid highfever runningtemprature","🤒"),
            new ScriptRule(70262, R. drawable.zzz_emoji_feelingdown_sick_notwell_maleria_typhoid_hotaf_runningtperature, "feelingDown sick notwell maleria typhoid hotAF runningtperature","🤒"),
            new ScriptRule(70263, R. drawable.zzz_emoji_feelingdown_sick_notwell_maleria_typhoid, "feelingDown sick notwell maleria typhoid","🤧"),
            new ScriptRule(70264, R. drawable.zzz_emoji_jonz_jazz_taya, "jonz jazz taya","😵‍💫"),
            new ScriptRule(70265, R. drawable.zzz_emoji_knocked_out_jonze_feelingdown_sick_notwell_maleria_typhoid_hotaf_runningtperature, "Knocked out jonze feelingDown sick notwell maleria typhoid hotAF runningtperature","😵"),
            new ScriptRule(70272, R. drawable.zzz_emoji_sleeping_sniring_doozingoff__face, "sleeping sniring doozingoff  face","😴"),
            new ScriptRule(70273, R. drawable.zzz_emoji_throw_up_vomiting_iyama_yuck_gross_disgusting_barf_maleria_thyphoid_face, "throw Up vomiting iyama yuck gross disgusting barf maleria thyphoid face","🤢"),
            new ScriptRule(70274, R. drawable.zzz_emoji_throwup_vomiting_iyama_yuck_gross_disgusting_barf_maleria_thyphoid, "throwup vomiting iyama yuck gross disgusting barf maleria thyphoid","🤮"),
            new ScriptRule(70275, R. drawable.zzz_emoji_weed_head_highness_high_igbo_weed_loud, "Weed Head highness high igbo weed loud","🚬"),
            new ScriptRule(70276, R. drawable.zzz_emoji_woozy_jonz_lightheaded, "Woozy jonz lightheaded","🥴"),
            new ScriptRule(70277, R. drawable.zzz_emoji_chick_bae_babe_omalicha_sweet_darlin_romance_luv_valentine_kiss_naughty_mylove_bby_babe, "chick bae babe omalicha sweet darlin romance luv valentine kiss naughty mylove bby babe","😍"),
            new ScriptRule(70278, R. drawable.zzz_emoji_chick_bae_babe_omalicha_sweet_darlin_romance_luv_valentine_kiss_naughty_mylove_bby_baby, "chick bae babe omalicha sweet darlin romance luv valentine kiss naughty mylove bby baby","😚"),
            new ScriptRule(70279, R. drawable.zzz_emoji_chick_bae_babe_omalicha_sweet_darlin_romance_luv_valentine_kiss_naughty_mylove_bby, "chick bae babe omalicha sweet darlin romance luv valentine kiss naughty mylove bby","🥰"),
            new ScriptRule(70280, R. drawable.zzz_emoji_romance_emoji_love_toast_flower_rose__chick_bae_babe_omalicha_sweet_darlin_flawa_valentine, "romance Emoji love toast flower rose ,chick bae babe omalicha sweet darlin flawa Valentine","😘"),
            new ScriptRule(70281, R. drawable.zzz_emoji_romance_chick_bae_babe_omalicha_sweet_darlin_luv_valentine_kissing, "romance chick bae babe omalicha sweet darlin luv valentine kissing","😗"),
            new ScriptRule(70288, R. drawable.zzz_emoji_romance_luv_naughty_valentine_kiss_chick_bae_babe_omalicha_sweet_darlin, "romance luv naughty valentine kiss chick bae babe omalicha sweet darlin","😘"),
    };

    /**
     * Satisfies NodeProvider by returning the table above. No work is done per call, so repeated
     * calls are cheap and yield the identical array reference each time.
     */
    @Override
    public ScriptRule[] getNodes() {
        // Returns the static array itself rather than a copy. A caller that writes an element, for
        // example by setting index 0 to a different ScriptRule, alters what every later call and
        // every other instance sees. Read-only use needs no copy.
        return faceEmojis;
    }
}
