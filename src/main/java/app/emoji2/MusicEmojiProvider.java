/*
 * Holds four static arrays of ScriptRule entries, all built from one instrument set when the class
 * loads. Only instruments is returned through NodeProvider. The other three are public fields that
 * differ from it in which entries they include and in their order. Each array constructs its own
 * ScriptRule objects, so entries with equal arguments in different arrays are separate instances.
 * Within each array every first argument is distinct, while several entries repeat the same final
 * string.
 */
package app.emoji2;

import com.beldetix.flom.messenger.R;

import nodes.NodeProvider;
import text.script.ScriptRule;

public class MusicEmojiProvider implements NodeProvider {

    /**
     * Twelve entries: the ints run 148048 through 148057 in order, then jump to 148064 and 148065,
     * and those last two are the ones missing from basicInstruments. Entries 148051 to 148054 and
     * 148056 pass the same final string, so that string alone does not identify an entry, while
     * the int does.
     */
    public static final ScriptRule[] instruments = new ScriptRule[]{
            new ScriptRule(148048, R.drawable.zzz_emoji_african_drum, "African Drum", "\ud83e\ude98"),
            new ScriptRule(148049, R.drawable.zzz_emoji_african_harp, "African Harp", "\ud83e\ude95"),
            new ScriptRule(148050, R.drawable.zzz_emoji_balafon, "Balafon", "\ud83e\udd41"),
            new ScriptRule(148051, R.drawable.zzz_emoji_guiro, "Guiro", "\ud83c\udfba"),
            new ScriptRule(148052, R.drawable.zzz_emoji_musical_instruments_africantrumpet, "Musical Instruments Africantrumpet", "\ud83c\udfba"),
            new ScriptRule(148053, R.drawable.zzz_emoji_musical_instruments_mbira, "Musical Instruments Mbira", "\ud83c\udfba"),
            new ScriptRule(148054, R.drawable.zzz_emoji_musical_instruments_recorder_flute, "Musical Instruments Recorder Flute", "\ud83c\udfba"),
            new ScriptRule(148055, R.drawable.zzz_emoji_musical_instruments_saxophone, "Musical Instruments Saxophone", "\ud83c\udfb7"),
            new ScriptRule(148056, R.drawable.zzz_emoji_musical_instruments_vuvuzela, "Musical Instruments Vuvuzela", "\ud83c\udfba"),
            new ScriptRule(148057, R.drawable.zzz_emoji_musical_instruments_xylophone, "Musical Instruments Xylophone", "\ud83c\udfb9"),
            new ScriptRule(148064, R.drawable.zzz_emoji_ashanti_drum_set, "Ashanti Drum Set", "\ud83e\udd41"),
            new ScriptRule(148065, R.drawable.zzz_emoji_mandela_statue, "Mandela Statue", "\ud83d\uddff")};

    /**
     * Holds the first ten entries of instruments in the same order, 148048 to 148057, leaving out
     * 148064 and 148065. Each array repeats its arguments literally rather than referring to
     * instruments, so a change to a shared entry has to be made in every array that lists it.
     */
    public static final ScriptRule[] basicInstruments = new ScriptRule[]{
            new ScriptRule(148048, R.drawable.zzz_emoji_african_drum, "African Drum", "\ud83e\ude98"),
            new ScriptRule(148049, R.drawable.zzz_emoji_african_harp, "African Harp", "\ud83e\ude95"),
            new ScriptRule(148050, R.drawable.zzz_emoji_balafon, "Balafon", "\ud83e\udd41"),
            new ScriptRule(148051, R.drawable.zzz_emoji_guiro, "Guiro", "\ud83c\udfba"),
            new ScriptRule(148052, R.drawable.zzz_emoji_musical_instruments_africantrumpet, "Musical Instruments Africantrumpet", "\ud83c\udfba"),
            new ScriptRule(148053, R.drawable.zzz_emoji_musical_instruments_mbira, "Musical Instruments Mbira", "\ud83c\udfba"),
            new ScriptRule(148054, R.drawable.zzz_emoji_musical_instruments_recorder_flute, "Musical Instruments Recorder Flute", "\ud83c\udfba"),
            new ScriptRule(148055, R.drawable.zzz_emoji_musical_instruments_saxophone, "Musical Instruments Saxophone", "\ud83c\udfb7"),
            new ScriptRule(148056, R.drawable.zzz_emoji_musical_instruments_vuvuzela, "Musical Instruments Vuvuzela", "\ud83c\udfba"),
            new ScriptRule(148057, R.drawable.zzz_emoji_musical_instruments_xylophone, "Musical Instruments Xylophone", "\ud83c\udfb9")};

    /**
     * Holds basicInstruments with 148064 inserted third, right after the harp, instead of near the
     * end as in instruments; it has eleven entries and no 148065. For example, index 2 here is
     * 148064, while index 2 in basicInstruments is 148050, and each later entry sits one slot
     * further on.
     */
    public static final ScriptRule[] instrumentsWithDrumSet = new ScriptRule[]{
            new ScriptRule(148048, R.drawable.zzz_emoji_african_drum, "African Drum", "\ud83e\ude98"),
            new ScriptRule(148049, R.drawable.zzz_emoji_african_harp, "African Harp", "\ud83e\ude95"),
            new ScriptRule(148064, R.drawable.zzz_emoji_ashanti_drum_set, "Ashanti Drum Set", "\ud83e\udd41"),
            new ScriptRule(148050, R.drawable.zzz_emoji_balafon, "Balafon", "\ud83e\udd41"),
            new ScriptRule(148051, R.drawable.zzz_emoji_guiro, "Guiro", "\ud83c\udfba"),
            new ScriptRule(148052, R.drawable.zzz_emoji_musical_instruments_africantrumpet, "Musical Instruments Africantrumpet", "\ud83c\udfba"),
            new ScriptRule(148053, R.drawable.zzz_emoji_musical_instruments_mbira, "Musical Instruments Mbira", "\ud83c\udfba"),
            new ScriptRule(148054, R.drawable.zzz_emoji_musical_instruments_recorder_flute, "Musical Instruments Recorder Flute", "\ud83c\udfba"),
            new ScriptRule(148055, R.drawable.zzz_emoji_musical_instruments_saxophone, "Musical Instruments Saxophone", "\ud83c\udfb7"),
            new ScriptRule(148056, R.drawable.zzz_emoji_musical_instruments_vuvuzela, "Musical Instruments Vuvuzela", "\ud83c\udfba"),
            new ScriptRule(148057, R.drawable.zzz_emoji_musical_instruments_xylophone, "Musical Instruments Xylophone", "\ud83c\udfb9")};

    /**
     * Holds basicInstruments with 148065 placed at index 0, so every other entry sits one position
     * later than in basicInstruments. It has eleven entries and no 148064.
     */
    public static final ScriptRule[] instrumentsMandelaFirst = new ScriptRule[]{
            new ScriptRule(148065, R.drawable.zzz_emoji_mandela_statue, "Mandela Statue", "\ud83d\uddff"),
            new ScriptRule(148048, R.drawable.zzz_emoji_african_drum, "African Drum", "\ud83e\ude98"),
            new ScriptRule(148049, R.drawable.zzz_emoji_african_harp, "African Harp", "\ud83e\ude95"),
            new ScriptRule(148050, R.drawable.zzz_emoji_balafon, "Balafon", "\ud83e\udd41"),
            new ScriptRule(148051, R.drawable.zzz_emoji_guiro, "Guiro", "\ud83c\udfba"),
            new ScriptRule(148052, R.drawable.zzz_emoji_musical_instruments_africantrumpet, "Musical Instruments Africantrumpet", "\ud83c\udfba"),
            new ScriptRule(148053, R.drawable.zzz_emoji_musical_instruments_mbira, "Musical Instruments Mbira", "\ud83c\udfba"),
            new ScriptRule(148054, R.drawable.zzz_emoji_musical_instruments_recorder_flute, "Musical Instruments Recorder Flute", "\ud83c\udfba"),
            new ScriptRule(148055, R.drawable.zzz_emoji_musical_instruments_saxophone, "Musical Instruments Saxophone", "\ud83c\udfb7"),
            new ScriptRule(148056, R.drawable.zzz_emoji_musical_instruments_vuvuzela, "Musical Instruments Vuvuzela", "\ud83c\udfba"),
            new ScriptRule(148057, R.drawable.zzz_emoji_musical_instruments_xylophone, "Musical Instruments Xylophone", "\ud83c\udfb9")};

    /**
     * Returns the twelve-entry instruments array itself on each call, not a copy; none of the
     * three other arrays is returned here.
     */
    @Override
    public ScriptRule[] getNodes() {
        return instruments;
    }
}
