/*
 * Computes SHA-1 and SHA-256 digests of strings and renders them as lowercase hex. signTimestamp
 * hashes a timestamp in whole seconds together with a fixed suffix.
 */
package app.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtil {

    public static String sha1Hex(String val) throws NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance("SHA-1");
        // Encoding as ISO-8859-1 gives one byte per character, so val.length() matches the byte
        // count passed to update.
        md.update(val.getBytes(StandardCharsets.ISO_8859_1), 0, val.length());
        byte[] sha1hash = md.digest();
        return toHex(sha1hash);
    }

    public static String sha256Hex(String val) throws NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        digest.update(val.getBytes(StandardCharsets.ISO_8859_1), 0, val.length());
        byte[] hash = digest.digest();
        return toHex(hash);
    }

    /**
     * Each byte gives two hex digits, high nibble first. The unsigned shift and the mask keep
     * negative bytes in the range 0 to 15, so byte 0xAF becomes "af" and -1 becomes "ff".
     */
    private static String toHex(byte[] hash) {
        StringBuilder hex = new StringBuilder();
        for (byte b : hash) {
            int i = (b >>> 4) & 0x0F;
            for (int j = 0; j < 2; j++) {
                hex.append((char) (i >= 0 && i <= 9 ? '0' + i : 'a' + i - 10));
                i = b & 0x0F;
            }
        }
        return hex.toString();
    }

    // SHA-256 of the timestamp in seconds followed by the signing secret
    public static String signTimestamp(long mills) {
        // Milliseconds are truncated to whole seconds, so 12345678 ms becomes 12345.
        int seconds = (int) (mills / 1000);
        String val = seconds + "YOUR_SIGNING_SECRET";
        try {
            return HashUtil.sha256Hex(val);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Returns null only when SHA-256 is unavailable.
        return null;
    }

}
