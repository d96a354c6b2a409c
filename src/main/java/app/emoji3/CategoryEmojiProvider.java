/*
 * Serves wedding emoji rules from five sources. getEmojis joins all of them into one cached static
 * list. getRules returns a single source chosen by the stored main-category type.
 */
package app.emoji3;

import app.emoji4.WeddingEmojiSource;

import com.beldetix.flom.FlomApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import text.script.ScriptRule;

public class CategoryEmojiProvider
{
    private static List<ScriptRule> emojis = null;

    public static List<ScriptRule> getEmojis()
    {
        // The cache is rebuilt whenever it is null or empty.
        if(emojis != null && emojis.size() > 0) return emojis;

        emojis = new ArrayList<ScriptRule>();

        emojis.addAll(Arrays.asList(app.emoji2.WeddingEmojiProvider.weddingEmojis));
        emojis.addAll(Arrays.asList(WeddingEmojiSource.EMOJIS));
        emojis.addAll(Arrays.asList(app.emoji5.WeddingEmojis.weddingEmojis));
        emojis.addAll(Arrays.asList(emoji.WeddingEmojis.emojis));
        emojis.addAll(Arrays.asList(app.emoji7.WeddingEmojis.emojis));

        return emojis;
    }

    public ScriptRule[] getRules() {
        int emojiCatType = FlomApplication.getPreferences().getInt("EmojiMainCatTypeSTORED", 0);

        // Types 3 to 6 each pick their own source. Every other value, including 0, 1 and 2, gets
        // the first source.
        switch(emojiCatType)
        {
            default:
                return app.emoji2.WeddingEmojiProvider.weddingEmojis;

            case 3:
                return WeddingEmojiSource.EMOJIS;

            case 4:
                return app.emoji5.WeddingEmojis.weddingEmojis;

            case 5:
                return emoji.WeddingEmojis.emojis;

            case 6:
                return app.emoji7.WeddingEmojis.emojis;
        }
    }
}
