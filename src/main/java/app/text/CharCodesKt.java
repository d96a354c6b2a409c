package app.text;

/**
 * Static entry point delegating to the character code helpers.
 */
public final class CharCodesKt extends CharCodesBaseHelper {
    /**
     * Forwards unchanged to CharCodeMapper.mapInt, which defines the mapping.
     */
    public static int mapInt(int from) {
        return CharCodeMapper.mapInt(from);
    }
}
