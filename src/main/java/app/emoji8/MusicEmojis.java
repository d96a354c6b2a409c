/*
 * Holds a fixed table of picture emojis and hands it out through NodeProvider. It starts with
 * musical instruments, and after the blank line it lists everyday objects, games, money and
 * power-cut items. Each ScriptRule couples a hexadecimal id, a drawable resource, a display name
 * and a Unicode string. The array is created at class load, and getNodes returns it unchanged and
 * uncopied, so entry order and identity are the same for every caller.
 */
package app.emoji8;

import com.beldetix.flom.messenger.R;
import nodes.NodeProvider;
import text.script.ScriptRule;

/**
 * No instance state: every instance serves the same static musicEmojis array, so creating more
 * than one costs nothing and changes nothing.
 */
public class MusicEmojis implements NodeProvider {
    /**
     * Ids run from 0x24600 to 0x24642 in array order, but they are hexadecimal with
     * decimal-looking low digits, so values such as 0x2460A to 0x2460F are never used. Several
     * strings end in U+FE0F, the Unicode variation selector that asks for emoji presentation. The
     * last entry reuses the drawable and display name of FruitAndFoodEmojis id 0x20643, with a
     * different Unicode string and without the trailing true. Neither the drawable nor the name
     * therefore identifies one rule across providers; only the id does.
     */
    public static final ScriptRule[] musicEmojis = {
            new ScriptRule(0x24600, R.drawable.zzz_emoji_african_drum, "African Drum", "\uD83E\uDE98"),
            new ScriptRule(0x24601, R.drawable.zzz_emoji_african_harp, "African Harp", "\uD83E\uDE95"),
            new ScriptRule(0x24602, R.drawable.zzz_emoji_balafon, "Balafon", "\uD83E\uDD41"),
            new ScriptRule(0x24603, R.drawable.zzz_emoji_guiro, "Guiro", "\uD83C\uDFBA"),
            new ScriptRule(0x24604, R.drawable.zzz_emoji_musical_instruments_africantrumpet, "Musical Instruments Africantrumpet", "\uD83C\uDFBA"),
            new ScriptRule(0x24605, R.drawable.zzz_emoji_musical_instruments_mbira, "Musical Instruments Mbira", "\uD83C\uDFBA"),
            new ScriptRule(0x24606, R.drawable.zzz_emoji_musical_instruments_recorder_flute, "Musical Instruments Recorder Flute", "\uD83C\uDFBA"),
            new ScriptRule(0x24607, R.drawable.zzz_emoji_musical_instruments_saxophone, "Musical Instruments Saxophone", "\uD83C\uDFB7"),
            new ScriptRule(0x24608, R.drawable.zzz_emoji_musical_instruments_vuvuzela, "Musical Instruments Vuvuzela", "\uD83C\uDFBA"),
            new ScriptRule(0x24609, R.drawable.zzz_emoji_musical_instruments_xylophone, "Musical Instruments Xylophone", "\uD83C\uDFB9"),
            new ScriptRule(0x24610, R.drawable.zzz_emoji_oja_flute, "Oja Flute", "\uD83C\uDFBA"),
            new ScriptRule(0x24611, R.drawable.zzz_emoji_shekere, "Shekere", "\uD83E\uDE98"),
            new ScriptRule(0x24612, R.drawable.zzz_emoji_talking_drum, "Talking Drum", "\uD83E\uDE98"),

            new ScriptRule(0x24613, R.drawable.zzz_emoji_airtime_recharge_card_lotto_scratch_other_phone_card, "airtime recharge card lotto scratch Other Phone Card", "\uD83D\uDCB5"),
            new ScriptRule(0x24614, R.drawable.zzz_emoji_atm_insuffient_fund, "Atm Insuffient Fund", "\uD83C\uDFE7"),
            new ScriptRule(0x24615, R.drawable.zzz_emoji_ayo_boardgame_02, "Ayo boardgame 02", "\uD83E\uDDE9"),
            new ScriptRule(0x24616, R.drawable.zzz_emoji_betting_lotto_gambling, "betting lotto gambling", "\uD83C\uDFB0"),
            new ScriptRule(0x24617, R.drawable.zzz_emoji_brands_bathing_soap, "Brands bathing Soap", "\uD83E\uDDFC"),
            new ScriptRule(0x24618, R.drawable.zzz_emoji_brush_teeth_smile_chewingstick, "brush teeth smile Chewingstick", "\uD83E\uDEA5"),
            new ScriptRule(0x24619, R.drawable.zzz_emoji_jesus_de_greatest, "Jesus De Greatest", "\uD83D\uDDFD"),
            new ScriptRule(0x24620, R.drawable.zzz_emoji_ludo_05, "Ludo 05", "\uD83C\uDFE2"),
            new ScriptRule(0x24621, R.drawable.zzz_emoji_newspapersale_03, "Newspapersale 03", "\uD83D\uDDDE\uFE0F"),
            new ScriptRule(0x24622, R.drawable.zzz_emoji_nogas_04, "NoGas 04", "\u26FD\uFE0F"),
            new ScriptRule(0x24623, R.drawable.zzz_emoji_objects_african_pot_jollof_party_rice, "Objects African Pot jollof party rice", "\uD83C\uDF59"),
            new ScriptRule(0x24624, R.drawable.zzz_emoji_objects_broom_sweep, "Objects Broom sweep", "\uD83E\uDDF9"),
            new ScriptRule(0x24625, R.drawable.zzz_emoji_objects_candle_candu_nepa, "Objects Candle candu nepa", "\uD83D\uDD6F\uFE0F"),
            new ScriptRule(0x24626, R.drawable.zzz_emoji_objects_generator_small_gen_i_betta_pass_my_neighbour_nepa, "Objects Generator small gen i betta pass my neighbour nepa", "\uD83D\uDD0C"),
            new ScriptRule(0x24627, R.drawable.zzz_emoji_objects_hand_fan, "Objects Hand Fan", "\uD83D\uDD0C"),
            new ScriptRule(0x24628, R.drawable.zzz_emoji_objects_koboko, "Objects Koboko", "\uD83D\uDD0C"),
            new ScriptRule(0x24629, R.drawable.zzz_emoji_objects_lantern_lantan_tourch_light_nepa, "Objects Lantern lantan tourch light nepa", "\uD83D\uDD6F\uFE0F"),
            new ScriptRule(0x24630, R.drawable.zzz_emoji_objects_mat, "Objects Mat", "\uD83E\uDDEE"),
            new ScriptRule(0x24631, R.drawable.zzz_emoji_other_chalice_shisha, "Other Chalice shisha", "\uD83C\uDF78"),
            new ScriptRule(0x24632, R.drawable.zzz_emoji_other_guard_ring_charm_juju, "Other Guard Ring charm juju", "\uD83D\uDC8D"),
            new ScriptRule(0x24633, R.drawable.zzz_emoji_pestle__motar_pounding, "pestle  motar pounding", "\uD83C\uDF78"),
            new ScriptRule(0x24634, R.drawable.zzz_emoji_power_bank_nepa_charge_low_battery, "Power Bank nepa charge low battery", "\uD83E\uDEAB"),
            new ScriptRule(0x24635, R.drawable.zzz_emoji_power_station_nepa_charge_low_battery, "Power Station nepa charge low battery", "\uD83D\uDD0C"),
            new ScriptRule(0x24636, R.drawable.zzz_emoji_rip_dead_died_wakekeeping, "RIP dead died wakekeeping", "\uD83E\uDEA6"),
            new ScriptRule(0x24637, R.drawable.zzz_emoji_save_money_piggybank_komkom, "SAVE MONEY piggybank komkom", "\uD83C\uDFE6"),
            new ScriptRule(0x24638, R.drawable.zzz_emoji_touchlight_03, "Touchlight 03", "\uD83D\uDD26"),
            new ScriptRule(0x24639, R.drawable.zzz_emoji_vote_pvc, "Vote PVC", "\uD83D\uDDF3\uFE0F"),
            new ScriptRule(0x24640, R.drawable.zzz_emoji_well_02, "Well 02", "\uD83D\uDCA7"),
            new ScriptRule(0x24641, R.drawable.zzz_emoji_whot_betting_lotto_gambling, "whot betting lotto gambling", "\uD83C\uDFB0"),
            new ScriptRule(0x24642, R.drawable.zzz_emoji_brands_detergent_laundry_washing_omo, "Brands detergent laundry washing OMO", "\uD83C\uDFB0")

    };
    /**
     * Satisfies NodeProvider by returning the shared table. The field is assigned when the class
     * loads, so the result is never null.
     */
    @Override
    public ScriptRule[] getNodes() {
        // Returns the live array rather than a clone. Any element a caller replaces is replaced
        // for every later caller and for direct readers of musicEmojis.
        return musicEmojis;
    }
}
