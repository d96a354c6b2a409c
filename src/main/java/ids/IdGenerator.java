package ids;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Generate short unique ID
 */
public final class IdGenerator {

    private static char[] ALPHABET =
            "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz-_".toCharArray();
    private static int base = ALPHABET.length;
    private static Map<Character, Integer> digitIndex;

    private static int counter;
    private static String lastTimestamp;

    static {
        counter = 0;
        digitIndex = new HashMap<>(base);
        for (int i = 0; i < base; i++) {
            digitIndex.put(ALPHABET[i], i);
        }
    }

    /**
     * Encode the number with alphanumeric characters to reduce the size
     *
     * @param value Number or timestamp
     * @return Encoded number
     */
    public static String encode(long value) {
        StringBuilder builder = new StringBuilder();

        do {
            // Digits are put in front, so the most significant comes first: 100 = 1*64+36 gives
            // "1a", and 0 gives "0". The value must not be negative, since % would then give a
            // negative index.
            builder.insert(0, ALPHABET[(int) (value % base)]);
            value /= base;
        } while (value > 0);

        return builder.toString();
    }

    /**
     * @return Generate unique short id
     */
    public static String nextId() {
        String id = encode(new Date().getTime());
        if (!id.equals(lastTimestamp)) {
            counter = 0;
            lastTimestamp = id;
            return id;
        }

        // Later calls within the same millisecond append a counter: "<ts>", then "<ts>.0", then
        // "<ts>.1".
        return id + "." + encode(counter++);
    }
}
