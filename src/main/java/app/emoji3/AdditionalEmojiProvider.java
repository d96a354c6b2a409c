package app.emoji3;

import com.beldetix.flom.FlomApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import text.script.ScriptRule;

/**
 * The people page (code points 0x30200-0x31EB0): one set for each of the eight main categories.
 */
public class AdditionalEmojiProvider
{
    private static List<ScriptRule> emojis = null;

    /**
     * Concatenates the sets in order and caches the result, like the other providers here.
     */
    public static List<ScriptRule> getEmojis()
    {
        if(emojis != null && emojis.size() > 0) return emojis;

        emojis = new ArrayList<ScriptRule>();
        emojis.addAll(Arrays.asList(app.emoji2.EmojiCategoryList.emojis));
        emojis.addAll(Arrays.asList(app.emoji8.EmojiData.emojis));
        emojis.addAll(Arrays.asList(app.emoji6.PeopleEmojis.emojis));
        emojis.addAll(Arrays.asList(app.emoji4.EmojiCatalog3.emojis));
        emojis.addAll(Arrays.asList(app.emoji5.EmojiList.emojis));
        emojis.addAll(Arrays.asList(emoji.EmojiCatalog.RULES));
        emojis.addAll(Arrays.asList(app.emoji7.EmojiTable.emojis));
        emojis.addAll(Arrays.asList(app.emoji.EmojiCatalog3.emojis));

        return emojis;
    }

    public ScriptRule[] getRules() {
        // The stored main category picks the set; other values fall back to the first set.
        int emojiCatType = FlomApplication.getPreferences().getInt("EmojiMainCatTypeSTORED", 0);

        switch(emojiCatType)
        {
            default:
                return app.emoji2.EmojiCategoryList.emojis;

            case 1:
                return app.emoji8.EmojiData.emojis;

            case 2:
                return app.emoji6.PeopleEmojis.emojis;

            case 3:
                return app.emoji4.EmojiCatalog3.emojis;

            case 4:
                return app.emoji5.EmojiList.emojis;

            case 5:
                return emoji.EmojiCatalog.RULES;

            case 6:
                return app.emoji7.EmojiTable.emojis;

            case 7:
                return app.emoji.EmojiCatalog3.emojis;
        }
    }
}
