/*
 * Supplies a fixed table of flag-style emoji entries through NodeProvider, holding them in static
 * arrays that are built once when the class initialises. Each ScriptRule is constructed from four
 * values: a hex id, a drawable resource from R, a text label and an escaped UTF-16 string.
 * getNodes hands out the main table. The smaller static arrays below repeat chosen rows from it as
 * separate objects. There is no instance state and no call order to respect, because class
 * initialisation fills every array before any instance method can run.
 */
package app.emoji2;

import com.beldetix.flom.messenger.R;
import nodes.NodeProvider;
import text.script.ScriptRule;

/**
 * Stateless: every instance returns the same shared static table, so several instances cost
 * nothing extra and give identical results.
 */
public class AfricaEmojiSet implements NodeProvider {
    /**
     * Ids rise from 0x1c200 in list order, but the literals advance like decimal numbers. So
     * 0x1c209 is followed by 0x1c210, a jump of seven in actual value, and 0x1c20a to 0x1c20f
     * never appear; the last id is 0x1c277. Labels include Caribbean entries as well as African
     * ones. The rows labeled Caribbean FLAGS Jamaica and Flag Celebration jamo jamaica share the
     * same fourth string while differing in id and drawable. The order here is the order getNodes
     * exposes. The field reference is final, but as with any Java array its slots can still be
     * reassigned through this public field.
     */
    public static final ScriptRule[] flags = {
            new ScriptRule(0x1c200, R.drawable.zzz_emoji_algeria, "Algeria", "\uD83C\uDDE9\uD83C\uDDFF"),
            new ScriptRule(0x1c201, R.drawable.zzz_emoji_angola, "Angola", "\uD83C\uDDE6\uD83C\uDDF4"),
            new ScriptRule(0x1c202, R.drawable.zzz_emoji_benin, "Benin", "\uD83C\uDDE7\uD83C\uDDEF"),
            new ScriptRule(0x1c203, R.drawable.zzz_emoji_botswana, "Botswana", "\uD83C\uDDE7\uD83C\uDDFC"),
            new ScriptRule(0x1c204, R.drawable.zzz_emoji_burkina_faso, "Burkina faso", "\uD83C\uDDE7\uD83C\uDDEB"),
            new ScriptRule(0x1c205, R.drawable.zzz_emoji_burundi, "Burundi", "\uD83C\uDDE7\uD83C\uDDEE"),
            new ScriptRule(0x1c206, R.drawable.zzz_emoji_cameron, "Cameron", "\uD83C\uDDE8\uD83C\uDDF2"),
            new ScriptRule(0x1c207, R.drawable.zzz_emoji_cape_verde, "Cape verde", "\uD83C\uDDE8\uD83C\uDDFB"),
            new ScriptRule(0x1c208, R.drawable.zzz_emoji_caribbean_flags_antigua, "Caribbean FLAGS Antigua", "\uD83C\uDDE6\uD83C\uDDEC"),
            new ScriptRule(0x1c209, R.drawable.zzz_emoji_caribbean_flags_aruba, "Caribbean FLAGS Aruba", "\uD83C\uDDE6\uD83C\uDDFC"),
            new ScriptRule(0x1c210, R.drawable.zzz_emoji_caribbean_flags_bahamas, "Caribbean FLAGS Bahamas", "\uD83C\uDDE7\uD83C\uDDF8"),
            new ScriptRule(0x1c211, R.drawable.zzz_emoji_caribbean_flags_barbados, "Caribbean FLAGS Barbados", "\uD83C\uDDE7\uD83C\uDDE7"),
            new ScriptRule(0x1c212, R.drawable.zzz_emoji_caribbean_flags_cayman_islands, "Caribbean FLAGS Cayman Islands", "\uD83C\uDDF0\uD83C\uDDFE"),
            new ScriptRule(0x1c213, R.drawable.zzz_emoji_caribbean_flags_cuba, "Caribbean FLAGS Cuba", "\uD83C\uDDE8\uD83C\uDDFA"),
            new ScriptRule(0x1c214, R.drawable.zzz_emoji_caribbean_flags_curracoa, "Caribbean FLAGS Curracoa", "\uD83C\uDDE8\uD83C\uDDFC"),
            new ScriptRule(0x1c215, R.drawable.zzz_emoji_caribbean_flags_domanica_republic, "Caribbean FLAGS Domanica Republic", "\uD83C\uDDE9\uD83C\uDDF4"),
            new ScriptRule(0x1c216, R.drawable.zzz_emoji_caribbean_flags_domanica, "Caribbean FLAGS Domanica", "\uD83C\uDDE9\uD83C\uDDF2"),
            new ScriptRule(0x1c217, R.drawable.zzz_emoji_caribbean_flags_greneda, "Caribbean FLAGS Greneda", "\uD83C\uDDEC\uD83C\uDDE9"),
            new ScriptRule(0x1c218, R.drawable.zzz_emoji_caribbean_flags_guadeloup, "Caribbean FLAGS Guadeloup", "\uD83C\uDDEC\uD83C\uDDF5"),
            new ScriptRule(0x1c219, R.drawable.zzz_emoji_caribbean_flags_haiti, "Caribbean FLAGS Haiti", "\uD83C\uDDED\uD83C\uDDF9"),
            new ScriptRule(0x1c220, R.drawable.zzz_emoji_caribbean_flags_jamaica, "Caribbean FLAGS Jamaica", "\uD83C\uDDEF\uD83C\uDDF2"),
            new ScriptRule(0x1c221, R.drawable.zzz_emoji_caribbean_flags_martinique, "Caribbean FLAGS Martinique", "\uD83C\uDDF2\uD83C\uDDF6"),
            new ScriptRule(0x1c222, R.drawable.zzz_emoji_caribbean_flags_montserrat, "Caribbean FLAGS Montserrat", "\uD83C\uDDF2\uD83C\uDDF8"),
            new ScriptRule(0x1c223, R.drawable.zzz_emoji_caribbean_flags_puerto_rico, "Caribbean FLAGS Puerto Rico", "\uD83C\uDDF5\uD83C\uDDF7"),
            new ScriptRule(0x1c224, R.drawable.zzz_emoji_caribbean_flags_saint_vincent_, "Caribbean FLAGS Saint Vincent ", "\uD83C\uDDFB\uD83C\uDDE8"),
            new ScriptRule(0x1c225, R.drawable.zzz_emoji_caribbean_flags_sint_maarten, "Caribbean FLAGS Sint Maarten", "\uD83C\uDDF8\uD83C\uDDFD"),
            new ScriptRule(0x1c226, R.drawable.zzz_emoji_caribbean_flags_st_lucia, "Caribbean FLAGS St Lucia", "\uD83C\uDDF1\uD83C\uDDE8"),
            new ScriptRule(0x1c227, R.drawable.zzz_emoji_caribbean_flags_st_kitts___nevis_, "Caribbean FLAGS St. Kitts & Nevis ", "\uD83C\uDDF0\uD83C\uDDF3"),
            new ScriptRule(0x1c228, R.drawable.zzz_emoji_caribbean_flags_trinidad_and_tobago, "Caribbean FLAGS Trinidad and Tobago", "\uD83C\uDDF9\uD83C\uDDF9"),
            new ScriptRule(0x1c229, R.drawable.zzz_emoji_caribbean_flags_turks___caicos, "Caribbean FLAGS Turks & Caicos", "\uD83C\uDDF9\uD83C\uDDE8"),
            new ScriptRule(0x1c230, R.drawable.zzz_emoji_caribbean_flags_virgin_islands, "Caribbean FLAGS Virgin Islands", "\uD83C\uDDFB\uD83C\uDDEE"),
            new ScriptRule(0x1c231, R.drawable.zzz_emoji_central_african_republic, "Central african republic", "\uD83C\uDDE8\uD83C\uDDEB"),
            new ScriptRule(0x1c232, R.drawable.zzz_emoji_chad, "Chad", "\uD83C\uDDF9\uD83C\uDDE9"),
            new ScriptRule(0x1c233, R.drawable.zzz_emoji_comoros, "Comoros", "\uD83C\uDDF0\uD83C\uDDF2"),
            new ScriptRule(0x1c234, R.drawable.zzz_emoji_congo, "Congo", "\uD83C\uDDE8\uD83C\uDDE9"),
            new ScriptRule(0x1c235, R.drawable.zzz_emoji_congo_2, "Congo(2)", "\uD83C\uDDE8\uD83C\uDDEC"),
            new ScriptRule(0x1c236, R.drawable.zzz_emoji_djibouti, "Djibouti", "\uD83C\uDDE9\uD83C\uDDEF"),
            new ScriptRule(0x1c237, R.drawable.zzz_emoji_egypt, "Egypt", "\uD83C\uDDEA\uD83C\uDDEC"),
            new ScriptRule(0x1c238, R.drawable.zzz_emoji_equitorial_guinea, "Equitorial guinea", "\uD83C\uDDEC\uD83C\uDDF6"),
            new ScriptRule(0x1c239, R.drawable.zzz_emoji_eritrea, "Eritrea", "\uD83C\uDDEA\uD83C\uDDF7"),
            new ScriptRule(0x1c240, R.drawable.zzz_emoji_eswatini, "Eswatini", "\uD83C\uDDF8\uD83C\uDDFF"),
            new ScriptRule(0x1c241, R.drawable.zzz_emoji_ethiopia, "Ethiopia", "\uD83C\uDDEA\uD83C\uDDF9"),
            new ScriptRule(0x1c242, R.drawable.zzz_emoji_flag_celebration_jamo_jamaica, "Flag Celebration jamo jamaica", "\uD83C\uDDEF\uD83C\uDDF2"),
            new ScriptRule(0x1c243, R.drawable.zzz_emoji_gabon, "Gabon", "\uD83C\uDDEC\uD83C\uDDE6"),
            new ScriptRule(0x1c244, R.drawable.zzz_emoji_gambia, "Gambia", "\uD83C\uDDEC\uD83C\uDDF2"),
            new ScriptRule(0x1c245, R.drawable.zzz_emoji_ghana, "Ghana", "\uD83C\uDDEC\uD83C\uDDED"),
            new ScriptRule(0x1c246, R.drawable.zzz_emoji_guinea_bissau, "Guinea bissau", "\uD83C\uDDEC\uD83C\uDDFC"),
            new ScriptRule(0x1c247, R.drawable.zzz_emoji_guinea, "Guinea", "\uD83C\uDDEC\uD83C\uDDF3"),
            new ScriptRule(0x1c248, R.drawable.zzz_emoji_ivory_coast, "Ivory coast", "\uD83C\uDDE8\uD83C\uDDEE"),
            new ScriptRule(0x1c249, R.drawable.zzz_emoji_kenya, "Kenya", "\uD83C\uDDF0\uD83C\uDDEA"),
            new ScriptRule(0x1c250, R.drawable.zzz_emoji_lesotho, "Lesotho", "\uD83C\uDDF1\uD83C\uDDF8"),
            new ScriptRule(0x1c251, R.drawable.zzz_emoji_liberia, "Liberia", "\uD83C\uDDF1\uD83C\uDDF7"),
            new ScriptRule(0x1c252, R.drawable.zzz_emoji_libya, "Libya", "\uD83C\uDDF1\uD83C\uDDFE"),
            new ScriptRule(0x1c253, R.drawable.zzz_emoji_madagascar, "Madagascar", "\uD83C\uDDF2\uD83C\uDDEC"),
            new ScriptRule(0x1c254, R.drawable.zzz_emoji_malawi, "Malawi", "\uD83C\uDDF2\uD83C\uDDFC"),
            new ScriptRule(0x1c255, R.drawable.zzz_emoji_mali, "Mali", "\uD83C\uDDF2\uD83C\uDDF1"),
            new ScriptRule(0x1c256, R.drawable.zzz_emoji_mauritania, "Mauritania", "\uD83C\uDDF2\uD83C\uDDF7"),
            new ScriptRule(0x1c257, R.drawable.zzz_emoji_mauritius, "Mauritius", "\uD83C\uDDF2\uD83C\uDDFA"),
            new ScriptRule(0x1c258, R.drawable.zzz_emoji_morroco, "Morroco", "\uD83C\uDDF2\uD83C\uDDE6"),
            new ScriptRule(0x1c259, R.drawable.zzz_emoji_mozambique, "Mozambique", "\uD83C\uDDF2\uD83C\uDDFF"),
            new ScriptRule(0x1c260, R.drawable.zzz_emoji_namibia, "Namibia", "\uD83C\uDDF3\uD83C\uDDE6"),
            new ScriptRule(0x1c261, R.drawable.zzz_emoji_niger, "Niger", "\uD83C\uDDF3\uD83C\uDDEA"),
            new ScriptRule(0x1c262, R.drawable.zzz_emoji_nigeria, "Nigeria", "\uD83C\uDDF3\uD83C\uDDEC"),
            new ScriptRule(0x1c263, R.drawable.zzz_emoji_rwanda, "Rwanda", "\uD83C\uDDF7\uD83C\uDDFC"),
            new ScriptRule(0x1c264, R.drawable.zzz_emoji_senegal, "Senegal", "\uD83C\uDDF8\uD83C\uDDF3"),
            new ScriptRule(0x1c265, R.drawable.zzz_emoji_serria_leon, "Serria leon", "\uD83C\uDDF8\uD83C\uDDF1"),
            new ScriptRule(0x1c266, R.drawable.zzz_emoji_seychelles, "Seychelles", "\uD83C\uDDF8\uD83C\uDDE8"),
            new ScriptRule(0x1c267, R.drawable.zzz_emoji_soa_tome_and_principe, "Soa tome and principe", "\uD83C\uDDF8\uD83C\uDDF9"),
            new ScriptRule(0x1c268, R.drawable.zzz_emoji_somalia, "Somalia", "\uD83C\uDDF8\uD83C\uDDF4"),
            new ScriptRule(0x1c269, R.drawable.zzz_emoji_south_africa, "South Africa", "\uD83C\uDDFF\uD83C\uDDE6"),
            new ScriptRule(0x1c270, R.drawable.zzz_emoji_south_sudan, "South Sudan", "\uD83C\uDDF8\uD83C\uDDF8"),
            new ScriptRule(0x1c271, R.drawable.zzz_emoji_sudan, "Sudan", "\uD83C\uDDF8\uD83C\uDDE9"),
            new ScriptRule(0x1c272, R.drawable.zzz_emoji_tanzania, "Tanzania", "\uD83C\uDDF9\uD83C\uDDFF"),
            new ScriptRule(0x1c273, R.drawable.zzz_emoji_togo, "Togo", "\uD83C\uDDF9\uD83C\uDDEC"),
            new ScriptRule(0x1c274, R.drawable.zzz_emoji_tunisia, "Tunisia", "\uD83C\uDDF9\uD83C\uDDF3"),
            new ScriptRule(0x1c275, R.drawable.zzz_emoji_uganda, "Uganda", "\uD83C\uDDFA\uD83C\uDDEC"),
            new ScriptRule(0x1c276, R.drawable.zzz_emoji_zambia, "Zambia", "\uD83C\uDDFF\uD83C\uDDF2"),
            new ScriptRule(0x1c277, R.drawable.zzz_emoji_zimbabwe, "Zimbabwe", "\uD83C\uDDFF\uD83C\uDDFC"),

    };

    /**
     * Two rows repeated from flags with identical arguments, grouping the pair whose fourth
     * strings match. Each is a new ScriptRule, so an identity check against the matching element
     * of flags (ids 0x1c220 and 0x1c242) is false even though every argument is equal.
     */
    public static final ScriptRule[] jamaicaFlags = {
            new ScriptRule(0x1c220, R.drawable.zzz_emoji_caribbean_flags_jamaica, "Caribbean FLAGS Jamaica", "\uD83C\uDDEF\uD83C\uDDF2"),
            new ScriptRule(0x1c242, R.drawable.zzz_emoji_flag_celebration_jamo_jamaica, "Flag Celebration jamo jamaica", "\uD83C\uDDEF\uD83C\uDDF2"),
    };

    /**
     * One-element array repeating the flags row with id 0x1c241 as its own object. Changing that
     * row in flags does not change this copy.
     */
    public static final ScriptRule[] ethiopiaFlag = {
            new ScriptRule(0x1c241, R.drawable.zzz_emoji_ethiopia, "Ethiopia", "\uD83C\uDDEA\uD83C\uDDF9")
    };

    /**
     * Repeats the flags row with id 0x1c245 as a separate object that is not tied to that row, so
     * the two differ if only one is edited.
     */
    public static final ScriptRule[] ghanaFlag = {
            new ScriptRule(0x1c245, R.drawable.zzz_emoji_ghana, "Ghana", "\uD83C\uDDEC\uD83C\uDDED")
    };

    /**
     * Copy of the flags row at id 0x1c248, wrapped in a one-element array so it can be passed
     * wherever a ScriptRule[] is expected.
     */
    public static final ScriptRule[] ivoryCoastFlag = {
            new ScriptRule(0x1c248, R.drawable.zzz_emoji_ivory_coast, "Ivory coast", "\uD83C\uDDE8\uD83C\uDDEE")
    };

    /**
     * Copy of the flags row at id 0x1c249, the entry that directly follows the one above in flags.
     */
    public static final ScriptRule[] kenyaFlag = {
            new ScriptRule(0x1c249, R.drawable.zzz_emoji_kenya, "Kenya", "\uD83C\uDDF0\uD83C\uDDEA")
    };

    /**
     * Copy of the flags row at id 0x1c269. Its values match that row only by hand, since nothing
     * in this class derives one from the other.
     */
    public static final ScriptRule[] southAfricaFlag = {
            new ScriptRule(0x1c269, R.drawable.zzz_emoji_south_africa, "South Africa", "\uD83C\uDDFF\uD83C\uDDE6")
    };

    /**
     * Implements the provider contract by returning flags and none of the smaller arrays. Only the
     * 78 rows of the main table reach the caller: ten from 0x1c200 to 0x1c209, then 68 from
     * 0x1c210 to 0x1c277.
     */
    @Override
    public ScriptRule[] getNodes() {
        // Returns the static array itself rather than a copy, so a caller that writes into a slot
        // changes what every later call, on any instance, receives.
        return flags;
    }
}
