/*
 * Installs emoji categories into EmojiManager and checks that replaceWithImages puts a single
 * DynamicDrawableSpan over exactly the emoji's characters, drawn from the expected drawable
 * resource. It also checks that ScriptRules.hasComplexScript finds emoji code points in mixed text
 * and in long text. EmojiManager.destroy runs after each test so that one install does not leak
 * into the next.
 */
package app.emoji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.DynamicDrawableSpan;
import com.beldetix.flom.messenger.R;
import com.vanniktech.emoji.EmojiManager;
import com.vanniktech.emoji.emoji.EmojiCategory;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import text.script.ScriptRule;
import text.script.ScriptRules;

@RunWith(RobolectricTestRunner.class)
public class EmojiCatalogTest {

    @After
    public void uninstall() {
        EmojiManager.destroy();
    }

    @Test
    public void installedCatalogShowsItsPictureInText() {
        // Two providers are installed together, and the catalog entry must still be found among
        // them.
        EmojiManager.install(() -> new EmojiCategory[]{new EmojiCatalog(), new app.emoji8.HolidayEmojiProvider()});
        Context context = RuntimeEnvironment.getApplication();
        // The code point is above 0xFFFF, so Character.toChars gives two chars and face.length()
        // is 2.
        String face = new String(Character.toChars(0x11E00));
        SpannableString text = new SpannableString("hi " + face + " there");

        EmojiManager.getInstance().replaceWithImages(context, text, 20f);

        DynamicDrawableSpan[] spans = text.getSpans(0, text.length(), DynamicDrawableSpan.class);
        assertEquals(1, spans.length);
        // The span starts at 3, after "hi ", and ends at 3 + 2 = 5, covering only the two chars of
        // the emoji.
        assertEquals(3, text.getSpanStart(spans[0]));
        assertEquals(3 + face.length(), text.getSpanEnd(spans[0]));
        assertEquals(R.drawable.zzz_emoji_beaming_smiling_happy_joy_jolly_sweetme__celebrate_eyes,
                shadowOf(spans[0].getDrawable()).getCreatedFromResId());
    }

    @Test
    public void anEmojiOfAMiddleRangeAfterOrdinaryCharactersIsFoundInText() {
        // The emoji after plain letters makes the result true, while the same words without it
        // give false.
        assertTrue(ScriptRules.hasComplexScript("hi " + new String(Character.toChars(0x11E00)) + " there"));
        assertFalse(ScriptRules.hasComplexScript("hi there"));
    }

    @Test
    public void aLongMessageOfEmojiOverTwoLinesIsFoundAtOnce() {
        StringBuilder text = new StringBuilder();
        // Each of the 1000 code points takes two chars. The line break and the words that follow
        // must not stop the emoji from being found.
        for (int i = 0; i < 1000; i++) text.appendCodePoint(0x10200);
        assertTrue(ScriptRules.hasComplexScript(text + "\nsee you"));
    }

    @Test
    public void eachEntryOfAnInstalledSetShowsItsOwnPicture() {
        EmojiManager.install(() -> new EmojiCategory[]{new app.emoji6.EmojiProvider()});
        Context context = RuntimeEnvironment.getApplication();
        // Each ScriptRule supplies the text to render through getName, the expected resource id
        // through code, and a label used as the failure message.
        for (ScriptRule emoji : app.emoji6.EmojiProvider.emojis) {
            SpannableString text = new SpannableString(emoji.getName());

            EmojiManager.getInstance().replaceWithImages(context, text, 20f);

            DynamicDrawableSpan[] spans = text.getSpans(0, text.length(), DynamicDrawableSpan.class);
            // Only the first span is checked, and its drawable must come from the entry's own
            // code. The label shows which entry failed.
            assertEquals(emoji.label, emoji.code, shadowOf(spans[0].getDrawable()).getCreatedFromResId());
        }
    }
}
