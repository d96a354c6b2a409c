/*
 * Holds a small fixed table of vehicle and travel picture emojis and hands it to callers through
 * NodeProvider. Its ids run from 0x2C600 to 0x2C614 in array order. getNodes returns the same
 * static array each time, so callers share one instance.
 */
package app.emoji8;

import com.beldetix.flom.messenger.R;
import nodes.NodeProvider;
import text.script.ScriptRule;

public class TransportEmojis implements NodeProvider {
    /**
     * The ids are hexadecimal with decimal-style low digits, so 0x2C60A to 0x2C60F are skipped.
     * Final guards only the reference; the array's slots remain assignable by any code.
     */
    public static final ScriptRule[] transportEmojis = {
            new ScriptRule(0x2C600, R.drawable.zzz_emoji_airplane_aeroplane_japa_fly, "Airplane aeroplane japa fly", "\u2708\uFE0F"),
            new ScriptRule(0x2C601, R.drawable.zzz_emoji_blackmarie_kiri_kir_prison_arrested, "blackmarie kiri kir prison arrested", "\uD83D\uDE90"),
            new ScriptRule(0x2C602, R.drawable.zzz_emoji_conductor_bus_enroute_waka_rad_bus, "conductor bus enroute waka rad bus", "\uD83D\uDE8C"),
            new ScriptRule(0x2C603, R.drawable.zzz_emoji_driving_on_the_road_enroute_traffic_traffik, "driving on the road enroute traffic traffik", "\uD83D\uDE97"),
            new ScriptRule(0x2C604, R.drawable.zzz_emoji_fanice_icecream, "fanice icecream", "\uD83D\uDEB4"),
            new ScriptRule(0x2C605, R.drawable.zzz_emoji_ijg_i_just_got_back_japa_take_off_jand_us_uk_travel, "IJG i just got back japa take off jand US UK Travel", "\uD83D\uDDFA\uFE0F"),
            new ScriptRule(0x2C606, R.drawable.zzz_emoji_kabu_kabu_taxi_uber_uba, "kabu kabu taxi uber uba", "\uD83D\uDE95"),

            new ScriptRule(0x2C607, R.drawable.zzz_emoji_molue_bus_traffic, "molue bus traffic", "\uD83D\uDE8C"),
            new ScriptRule(0x2C608, R.drawable.zzz_emoji_objects_trycicle_keke, "Objects Trycicle Keke", "\uD83D\uDEB2"),
            new ScriptRule(0x2C609, R.drawable.zzz_emoji_other_barrel_goods_container, "Other Barrel goods container", "\uD83D\uDEE2\uFE0F"),
            new ScriptRule(0x2C610, R.drawable.zzz_emoji_trotrobus_kurukpe_bus_enroute_waka_rad_buspng, "Trotrobus kurukpe bus enroute waka rad buspng", "\uD83D\uDE90"),
            new ScriptRule(0x2C611, R.drawable.zzz_emoji_vehicles_coaster, "Vehicles Coaster", "\uD83D\uDE8C"),
            new ScriptRule(0x2C612, R.drawable.zzz_emoji_vehicles_jutc_bus, "Vehicles JUTC Bus", "\uD83D\uDE8C"),
            new ScriptRule(0x2C613, R.drawable.zzz_emoji_vehicles_taxi_uber, "Vehicles Taxi uber kabu kabu", "\uD83D\uDE95"),
            new ScriptRule(0x2C614, R.drawable.zzz_emoji_vehicles_yeng_yeng_bike, "Vehicles Yeng Yeng bike okada", "\uD83C\uDFCD\uFE0F")
    };

    /**
     * Returns the static table itself, never a copy and never null, so repeated calls yield the
     * identical object.
     */
    @Override
    public ScriptRule[] getNodes() {
        return transportEmojis;
    }
}
