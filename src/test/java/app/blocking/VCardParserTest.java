/*
 * Checks VCardParser.parseVCard, which returns a three-element array of name, phone and email
 * taken from a vCard string. The first TEL line wins, a missing FN falls back to the second
 * argument, a missing EMAIL stays null, and text that is no card at all yields three empty
 * strings.
 */
package app.blocking;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class VCardParserTest {

    @Test
    public void readsNamePhoneAndEmailOfTheFirstCard() {
        // The card has two TEL lines, and the expected array keeps only the first, +15550100.
        String card = "BEGIN:VCARD\r\nVERSION:3.0\r\nFN:Grace Hopper\r\nTEL:+15550100\r\n"
                + "TEL:+15550199\r\nEMAIL:grace@example.org\r\nEND:VCARD\r\n";
        assertArrayEquals(new String[]{"Grace Hopper", "+15550100", "grace@example.org"},
                VCardParser.parseVCard(card, "contact.vcf"));
    }

    @Test
    public void missingFieldsFallBackAndNoCardGivesEmptyStrings() {
        String card = "BEGIN:VCARD\r\nVERSION:3.0\r\nTEL:+15550100\r\nEND:VCARD\r\n";
        // With no FN line the name becomes the file name passed in, while the absent email is null
        // rather than an empty string.
        assertArrayEquals(new String[]{"contact.vcf", "+15550100", null},
                VCardParser.parseVCard(card, "contact.vcf"));
        // When no card is found, the file name "x" is not used as a fallback, so every slot is an
        // empty string.
        assertArrayEquals(new String[]{"", "", ""}, VCardParser.parseVCard("not a card", "x"));
    }
}
