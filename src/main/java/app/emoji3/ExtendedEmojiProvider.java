package app.emoji3;

import com.beldetix.flom.FlomApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import text.script.ScriptRule;

/**
 * The page of code points 0x28200-0x28244: only main category 0 has a set.
 */
public class ExtendedEmojiProvider
{
    private static List<ScriptRule> emojis = null;

    /**
     * Concatenates the sets in order and caches the result, like the other providers here.
     */
    public static List<ScriptRule> getEmojis()
    {
        if(emojis != null && emojis.size() > 0) return emojis;

        emojis = new ArrayList<ScriptRule>();
        emojis.addAll(Arrays.asList(app.emoji2.EmojiCatalog2.emojis));

        return emojis;
    }

    public ScriptRule[] getRules() {
        // The stored main category picks the set; other values fall back to the first set.
        int emojiCatType = FlomApplication.getPreferences().getInt("EmojiMainCatTypeSTORED", 0);

        switch(emojiCatType)
        {
            default:
                return app.emoji2.EmojiCatalog2.emojis;
        }
    }
}
