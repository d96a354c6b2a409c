/*
 * Checks the TextCipher singleton from both directions. encrypt gives uppercase hex that does not
 * contain the plain words and differs between two calls on the same input, and decrypt turns it
 * back into the original. decrypt returns its input unchanged when that input is plain text or
 * cipher text that has been altered.
 */
package app.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TextCipherTest {

    @Test
    public void sentTextIsHexCipherTextThatReadsBack() {
        TextCipher cipher = TextCipher.getInstance();
        String sent = cipher.encrypt("See you at 8, Ada");

        assertTrue(sent.matches("[0-9A-F]+"));
        assertFalse(sent.contains("Ada"));
        // Two encryptions of the same text differ, so every call must mix in something that
        // changes from call to call.
        assertNotEquals(sent, cipher.encrypt("See you at 8, Ada"));
        assertEquals("See you at 8, Ada", cipher.decrypt(sent));
    }

    @Test
    public void textThatIsNotCipherTextIsShownAsItCame() {
        TextCipher cipher = TextCipher.getInstance();
        assertEquals("plain words", cipher.decrypt("plain words"));
        String tampered = cipher.encrypt("hello");
        // The last two hex digits are replaced with "00", or with "01" when they already were
        // "00", so the string is sure to change.
        tampered = tampered.substring(0, tampered.length() - 2) + (tampered.endsWith("00") ? "01" : "00");
        assertEquals(tampered, cipher.decrypt(tampered));
    }
}
