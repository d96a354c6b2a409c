/*
 * Supplies a fixed table of face and mood emoji rules through the NodeProvider interface. The
 * static array is built once when the class loads. Each ScriptRule pairs an int code, a drawable
 * resource, a free-text keyword description and the emoji string it stands for. getNodes hands
 * back that same array, so every instance and every caller sees one shared table in declaration
 * order.
 */
package app.emoji7;

import com.beldetix.flom.messenger.R;
import nodes.NodeProvider;
import text.script.ScriptRule;

public class FaceEmojis implements NodeProvider {
    /**
     * Codes run from 0x11A00 to 0x11A90 in order, but they are hex literals whose last two digits
     * advance like decimal. After 0x11A09 the next code is 0x11A10, a step of 7, and 0x11A0A
     * through 0x11A0F never appear, so an index taken as code minus 0x11A00 gives 16 for the
     * eleventh entry, not 10. Emoji strings repeat: the one at 0x11A46 recurs at 0x11A48, 0x11A49
     * and 0x11A50. The rows 0x11A57 and 0x11A58 carry identical descriptions, so only the int code
     * and the drawable tell those two apart.
     */
    public static final ScriptRule[] emojis = {
            new ScriptRule(0x11A00, R.drawable.zzz_emoji_beaming_smiling_happy_joy_jolly_sweetme__celebrate_eyes, "Beaming smiling happy joy jolly sweetme celebrate eyes", "😁"),
            new ScriptRule(0x11A01, R.drawable.zzz_emoji_drooling_hunger__i_dey_h_sweet, "drooling hunger I dey H  sweet", "🤤"),
            new ScriptRule(0x11A02, R.drawable.zzz_emoji_face_savouring_drooling_hunger__i_dey_h_yummy_sweet, "Face savouring drooling hunger I dey H yummy sweet", "😋"),
            new ScriptRule(0x11A03, R.drawable.zzz_emoji_face_with_smiling_eyes, "Face with smiling eyes", "😊"),
            new ScriptRule(0x11A04, R.drawable.zzz_emoji_fans_ship_star, "fans ship star", "🤩"),
            new ScriptRule(0x11A05, R.drawable.zzz_emoji_grin_lol_lemao_lool_smile_hehe_haha_eyes, "Grin lol lemao lool smile hehe haha eyes", "😊"),
            new ScriptRule(0x11A06, R.drawable.zzz_emoji_grinning_face_with_smiling_eyes, "Grinning face with smiling eyes", "😄"),
            new ScriptRule(0x11A07, R.drawable.zzz_emoji_grinning_lol_lemao_lool_smile_hehe_haha_eyes_choi_omoehn, "Grinning lol lemao lool smile hehe haha eyes choi omoehn", "🥲"),
            new ScriptRule(0x11A08, R.drawable.zzz_emoji_grinning_lol_lemao_lool_smile_hehe_haha_eyes_playing, "Grinning lol lemao lool smile hehe haha eyes playing", "🙃"),
            new ScriptRule(0x11A09, R.drawable.zzz_emoji_grinning_lol_lemao_lool_smile_hehe_haha_eyes_wink, "Grinning lol lemao lool smile hehe haha eyes wink", "😉"),
            new ScriptRule(0x11A10, R.drawable.zzz_emoji_grinning_lol_lemao_lool_smile_hehe_haha_eyes_yaay, "Grinning lol lemao lool smile hehe haha eyes yaay", "\u263a\ufe0f"),
            new ScriptRule(0x11A11, R.drawable.zzz_emoji_grinning_lol_lemao_lool_smile_hehe_haha_eyes, "Grinning lol lemao lool smile hehe haha eyes", "😄"),
            new ScriptRule(0x11A12, R.drawable.zzz_emoji_grinning_lol_lemao_lool_smile_hehe_haha, "Grinning lol lemao lool smile hehe haha", "😀"),
            new ScriptRule(0x11A13, R.drawable.zzz_emoji_grinning_omo__esweetdie_hehe_smile, "Grinning omo esweetdie hehe smile", "😅"),
            new ScriptRule(0x11A14, R.drawable.zzz_emoji_i_dont_know_dunno, "I dont know dunno", "\ud83e\udd37\u200d\u2640\ufe0f"),
            new ScriptRule(0x11A15, R.drawable.zzz_emoji_jaye_club_partying_flex, "jaye club Partying flex", "🥳"),
            new ScriptRule(0x11A16, R.drawable.zzz_emoji_meltingemoji_09, "Meltingemoji", "🫠"),
            new ScriptRule(0x11A17, R.drawable.zzz_emoji_smart_me__think_aha_emoji_idea, "smart me think aha Emoji Idea", "💡"),
            new ScriptRule(0x11A18, R.drawable.zzz_emoji_smiling_m_angel_innocent_holy_halo, "Smiling m angel innocent holy halo", "😇"),
            new ScriptRule(0x11A19, R.drawable.zzz_emoji_angry_vex_crase_mad_para_waat, "Angry vex crase mad para waat", "😤"),
            new ScriptRule(0x11A20, R.drawable.zzz_emoji_angry_vex_crase_mad_para_wtf_fuck_hala, "Angry vex crase mad para wtf fuck hala", "🤬"),
            new ScriptRule(0x11A21, R.drawable.zzz_emoji_angry_vex_crase_mad_para, "Angry vex crase mad para", "😖"),
            new ScriptRule(0x11A22, R.drawable.zzz_emoji_blow_box_ready_to_fight, "blow box Ready to fight", "🥊"),
            new ScriptRule(0x11A23, R.drawable.zzz_emoji_nawa_pouting_yinmu_naso_mchew_ole_nowhineme, "nawa pouting yinmu naso mchew ole nowhineme", "😠"),
            new ScriptRule(0x11A24, R.drawable.zzz_emoji_no_time__impatient_late_african_time, "No time impatient late african time", "⏰"),
            new ScriptRule(0x11A25, R.drawable.zzz_emoji_talk_to_the_hand_lemme_wateva, "Talk to the hand lemme wateva", "✋"),
            new ScriptRule(0x11A26, R.drawable.zzz_emoji_expressionless_no_joy_fake_sarcasm_funny, "Expressionless no joy fake sarcasm funny", "😑"),
            new ScriptRule(0x11A27, R.drawable.zzz_emoji_face_without_mouth_no_talk_keep_shut, "Face without mouth no talk keep shut", "😶"),
            new ScriptRule(0x11A28, R.drawable.zzz_emoji_hmm_thinking, "hmm Thinking", "🤔"),
            new ScriptRule(0x11A29, R.drawable.zzz_emoji_neutral_hmm_listeningface, "Neutral hmm listeningface", "😐"),
            new ScriptRule(0x11A30, R.drawable.zzz_emoji_nor_talk_zipper_mouth_shutup, "nor talk Zipper mouth shutup", "🤐"),
            new ScriptRule(0x11A31, R.drawable.zzz_emoji_worried_nawao_jooroh_omo_ha_ehn_it_is_well_god_help_us_rolling_eyes, "Worried nawao jooroh omo ha ehn it is well god help us rolling eyes", "😕"),
            new ScriptRule(0x11A32, R.drawable.zzz_emoji_chai_waat_shuu_yousay_saywhat_wahala_kasala, "Chai waat shuu yousay saywhat wahala kasala (2)", "😑"),
            new ScriptRule(0x11A33, R.drawable.zzz_emoji_confounded_waat_shuu_yousay_saywhat_burstbrain_wahala_kasala_1, "Confounded waat shuu yousay saywhat burstbrain wahala kasala (1)", "😯"),
            new ScriptRule(0x11A34, R.drawable.zzz_emoji_confounded_waat_shuu_yousay_saywhat_burstbrain_wahala_kasala_mado, "Confounded waat shuu yousay saywhat burstbrain wahala kasala MadO", "🤔"),
            new ScriptRule(0x11A35, R.drawable.zzz_emoji_frowning_face_with_open_mouth, "Frowning face with open mouth", "😦"),
            new ScriptRule(0x11A36, R.drawable.zzz_emoji_grimacing_ehn_ewo_yikes, "Grimacing ehn ewo yikes", "😬"),
            new ScriptRule(0x11A37, R.drawable.zzz_emoji_waat_shuu_yousay_saywhat_burstbrain_wahala_kasala__o_no_doublehand_shock, "waat shuu yousay saywhat burstbrain wahala kasala  o no Doublehand Shock", "🫢"),
            new ScriptRule(0x11A38, R.drawable.zzz_emoji_waat_shuu_yousay_saywhat_burstbrain_wahala_kasala_1, "waat shuu yousay saywhat burstbrain wahala kasala (1)", "😮"),
            new ScriptRule(0x11A39, R.drawable.zzz_emoji_waat_shuu_yousay_saywhat_burstbrain_wahala_kasala_2, "waat shuu yousay saywhat burstbrain wahala kasala (2)", "😲"),
            new ScriptRule(0x11A40, R.drawable.zzz_emoji_waat_shuu_yousay_saywhat_burstbrain_wahala_kasala_3, "waat shuu yousay saywhat burstbrain wahala kasala (3)", "😱"),
            new ScriptRule(0x11A41, R.drawable.zzz_emoji_waat_shuu_yousay_saywhat_burstbrain_wahala_kasala, "waat shuu yousay saywhat burstbrain wahala kasala", "🤯"),
            new ScriptRule(0x11A42, R.drawable.zzz_emoji_anguished_sad_nawao_jooroh_omo_haa_ehn_it_is_well_smh_ewo_wah_waat_what, "Anguished sad nawao jooroh omo haa ehn it is well smh ewo wah waat what", "😧"),
            new ScriptRule(0x11A43, R.drawable.zzz_emoji_anxious_sweat_sad_anxious_anguished_sad_nawao_jooroh_omo_haa_ehn_it_is_well_smh_ewo_wah_waat_what, "Anxious sweat sad anxious Anguished sad nawao jooroh omo haa ehn it is well smh ewo wah waat what", "😥"),
            new ScriptRule(0x11A44, R.drawable.zzz_emoji_confounded_waat_shuu_yousay_saywhat_burstbrain_wahala_kasala, "Confounded waat shuu yousay saywhat burstbrain wahala kasala", "😡"),
            new ScriptRule(0x11A45, R.drawable.zzz_emoji_confused_anxious_sweat_sad_anxious_anguished_sad_nawao_jooroh_omo_haa_ehn_it_is_well_smh_ewo_wah_waat_what_kini_gini_hmm, "Confused Anxious sweat sad anxious Anguished sad nawao jooroh omo haa ehn it is well smh ewo wah waat what kini gini hmm", "😕"),
            new ScriptRule(0x11A46, R.drawable.zzz_emoji_dissappointed_face, "Dissappointed face", "😞"),
            new ScriptRule(0x11A47, R.drawable.zzz_emoji_downcast_face_with_sweat, "Downcast face with sweat", "😓"),
            new ScriptRule(0x11A48, R.drawable.zzz_emoji_emoji_broke_notin_dry_shishi_i_nor_get_empty_pocket_abeg_wallet, "Emoji broke notin dry shishi i nor get Empty Pocket abeg Wallet", "😞"),
            new ScriptRule(0x11A49, R.drawable.zzz_emoji_emoji_broke_notin_dry_shishi_i_nor_get_empty_pocket_alert, "Emoji broke notin dry shishi i nor get Empty Pocket Alert", "😞"),
            new ScriptRule(0x11A50, R.drawable.zzz_emoji_emoji_broke_notin_dry_shishi_i_nor_get_empty_pocket, "Emoji broke notin dry shishi i nor get Empty Pocket", "😞"),
            new ScriptRule(0x11A51, R.drawable.zzz_emoji_frowning_sad__worried_nawao_jooroh_omo_ha_ehn_it_is_well_god_help_us__exhaling, "Frowning Sad  Worried nawao jooroh omo ha ehn it is well god help us  exhaling", "\ud83d\ude2e\u200d\ud83d\udca8"),
            new ScriptRule(0x11A52, R.drawable.zzz_emoji_frowning_sad__worried_nawao_jooroh_omo_ha_ehn_it_is_well_god_help_us, "Frowning Sad  Worried nawao jooroh omo ha ehn it is well god help us", "\u2639\ufe0f"),
            new ScriptRule(0x11A53, R.drawable.zzz_emoji_hungry_i_dey_h, "Hungry i dey H", "🤤"),
            new ScriptRule(0x11A54, R.drawable.zzz_emoji_loudly_crying_sad__worried_nawao_jooroh_omo_ha_ehn_it_is_well_god_help_us, "Loudly crying Sad  Worried nawao jooroh omo ha ehn it is well god help us", "😭"),
            new ScriptRule(0x11A55, R.drawable.zzz_emoji_pensive_sad_worried_nawao_jooroh_omo_ha_ehn_it_is_well_god_help_us, "Pensive Sad  Worried nawao jooroh omo ha ehn it is well god help us.png.png ", "🙁"),
            new ScriptRule(0x11A56, R.drawable.zzz_emoji_perserveringsad__worried_nawao_jooroh_omo_ha_ehn_it_is_well_god_help_us, "PerserveringSad  Worried nawao jooroh omo ha ehn it is well god help us", "😔"),
            new ScriptRule(0x11A57, R.drawable.zzz_emoji_pleading_ejoor_sad__worried_nawao_jooroh_omo_ha_ehn_it_is_well_god_help_us, "Pleading ejoor Sad  Worried nawao jooroh omo ha ehn it is well god help us", "🥺"),
            new ScriptRule(0x11A58, R.drawable.zzz_emoji_pleading_ejoor_sad__worried_nawao_jooroh_omo_ha_ehn_it_is_well_god_help_us_2, "Pleading ejoor Sad  Worried nawao jooroh omo ha ehn it is well god help us", "🥺"),
            new ScriptRule(0x11A59, R.drawable.zzz_emoji_sad__worried_nawao_jooroh_omo_ha_ehn_it_is_well_god_help_us, "Sad  Worried nawao jooroh omo ha ehn it is well god help us", "😓"),
            new ScriptRule(0x11A60, R.drawable.zzz_emoji_tears_single_tears_sad_nawao_jooroh_omo_ha_ehn_it_is_well_smh_ewo_wah_waat_what_kini_gini_hmm, "Tears single tears sad nawao jooroh omo ha ehn it is well smh ewo wah waat what kini gini hmm", "😢"),
            new ScriptRule(0x11A61, R.drawable.zzz_emoji_tired_nawao_jooroh_omo_ha_ehn_it_is_well_god_help_us, "Tired nawao jooroh omo ha ehn it is well god help us", "😫"),
            new ScriptRule(0x11A62, R.drawable.zzz_emoji_unamused_mchew_worried_nawao_jooroh_omo_ha_ehnna, "Unamused mchew Worried nawao jooroh omo ha ehnna", "😒"),
            new ScriptRule(0x11A63, R.drawable.zzz_emoji_weary_worried_nawao_jooroh_omo_ha_ehn_it_is_well_god_help_us, "Weary Worried nawao jooroh omo ha ehn it is well god help us", "😩"),
            new ScriptRule(0x11A64, R.drawable.zzz_emoji_wetin_happen_worried_nawao_jooroh_omo_ha_ehn_it_is_well_god_help_us, "wetin happen Worried nawao jooroh omo ha ehn it is well god help us", "😟"),
            new ScriptRule(0x11A65, R.drawable.zzz_emoji_worried_nawao_jooroh_omo_ha_ehn_it_is_well_god_help_us, "Worried nawao jooroh omo ha ehn it is well god help us", "😟"),
            new ScriptRule(0x11A66, R.drawable.zzz_emoji_cool_smirk_confirm_bad_guy__sunglasses, "cool smirk confirm bad guy  sunglasses", "😎"),
            new ScriptRule(0x11A67, R.drawable.zzz_emoji_disguisted_disguise_face, "Disguisted disguise face", "🥸"),
            new ScriptRule(0x11A68, R.drawable.zzz_emoji_focus_loog_glaases__see_monocle, "Focus loog glaases  see monocle", "🧐"),
            new ScriptRule(0x11A69, R.drawable.zzz_emoji_nerd_jjc_bookworm_aproko_su_itk, "Nerd jjc bookworm aproko SU itk", "🤓"),
            new ScriptRule(0x11A70, R.drawable.zzz_emoji_accident_crash_jamme, "accident crash jamMe", "🤕"),
            new ScriptRule(0x11A71, R.drawable.zzz_emoji_cold_chilly_freezing, "Cold chilly freezing", "🥶"),
            new ScriptRule(0x11A72, R.drawable.zzz_emoji_collect_beaten_up, "collect Beaten Up", "🤕"),
            new ScriptRule(0x11A73, R.drawable.zzz_emoji_emoji_smell_odor_yuck_stinks, "Emoji Smell odor yuck Stinks", "🤢"),
            new ScriptRule(0x11A74, R.drawable.zzz_emoji_face_with_medical_mask, "Face with medical mask", "😷"),
            new ScriptRule(0x11A75, R.drawable.zzz_emoji_feelingdown_sick_notwell_maleria_typhoid_highfever_runningtemprature, "feelingDown sick notwell maleria typhoid highfever runningtemprature", "🤒"),
            new ScriptRule(0x11A76, R.drawable.zzz_emoji_feelingdown_sick_notwell_maleria_typhoid_hotaf_runningtperature, "feelingDown sick notwell maleria typhoid hotAF runningtperature", "🤒"),
            new ScriptRule(0x11A77, R.drawable.zzz_emoji_feelingdown_sick_notwell_maleria_typhoid, "feelingDown sick notwell maleria typhoid", "🤧"),
            new ScriptRule(0x11A78, R.drawable.zzz_emoji_jonz_jazz_taya, "jonz jazz taya", "\ud83d\ude35\u200d\ud83d\udcab"),
            new ScriptRule(0x11A79, R.drawable.zzz_emoji_knocked_out_jonze_feelingdown_sick_notwell_maleria_typhoid_hotaf_runningtperature, "Knocked out jonze feelingDown sick notwell maleria typhoid hotAF runningtperature", "😵"),
            new ScriptRule(0x11A80, R.drawable.zzz_emoji_sleeping_sniring_doozingoff__face, "sleeping sniring doozingoff  face", "😴"),
            new ScriptRule(0x11A81, R.drawable.zzz_emoji_throw_up_vomiting_iyama_yuck_gross_disgusting_barf_maleria_thyphoid_face, "throw Up vomiting iyama yuck gross disgusting barf maleria thyphoid face", "🤢"),
            new ScriptRule(0x11A82, R.drawable.zzz_emoji_throwup_vomiting_iyama_yuck_gross_disgusting_barf_maleria_thyphoid, "throwup vomiting iyama yuck gross disgusting barf maleria thyphoid", "🤮"),
            new ScriptRule(0x11A83, R.drawable.zzz_emoji_weed_head_highness_high_igbo_weed_loud, "Weed Head highness high igbo weed loud", "🚬"),
            new ScriptRule(0x11A84, R.drawable.zzz_emoji_woozy_jonz_lightheaded, "Woozy jonz lightheaded", "🥴"),
            new ScriptRule(0x11A85, R.drawable.zzz_emoji_chick_bae_babe_omalicha_sweet_darlin_romance_luv_valentine_kiss_naughty_mylove_bby_babe, "chick bae babe omalicha sweet darlin romance luv valentine kiss naughty mylove bby babe", "😍"),
            new ScriptRule(0x11A86, R.drawable.zzz_emoji_chick_bae_babe_omalicha_sweet_darlin_romance_luv_valentine_kiss_naughty_mylove_bby_baby, "chick bae babe omalicha sweet darlin romance luv valentine kiss naughty mylove bby baby", "😚"),
            new ScriptRule(0x11A87, R.drawable.zzz_emoji_chick_bae_babe_omalicha_sweet_darlin_romance_luv_valentine_kiss_naughty_mylove_bby, "chick bae babe omalicha sweet darlin romance luv valentine kiss naughty mylove bby", "🥰"),
            new ScriptRule(0x11A88, R.drawable.zzz_emoji_romance_emoji_love_toast_flower_rose__chick_bae_babe_omalicha_sweet_darlin_flawa_valentine, "romance Emoji love toast flower rose ,chick bae babe omalicha sweet darlin flawa Valentine", "😘"),
            new ScriptRule(0x11A89, R.drawable.zzz_emoji_romance_chick_bae_babe_omalicha_sweet_darlin_luv_valentine_kissing, "romance chick bae babe omalicha sweet darlin luv valentine kissing", "😗"),
            new ScriptRule(0x11A90, R.drawable.zzz_emoji_romance_luv_naughty_valentine_kiss_chick_bae_babe_omalicha_sweet_darlin, "romance luv naughty valentine kiss chick bae babe omalicha sweet darlin", "😘"),
    };

    /**
     * Fulfils the NodeProvider contract without doing any work, because the table is already
     * complete once the class has loaded. It can therefore be called at any time, any number of
     * times, and always yields the same contents.
     */
    @Override
    public ScriptRule[] getNodes() {
        // Hands out the shared static array itself, not a copy, so every caller and any direct
        // reader of emojis get the same instance. A write into an element slot through the
        // returned array would be seen by all of them, so callers must treat it as read-only.
        return emojis;
    }
}
