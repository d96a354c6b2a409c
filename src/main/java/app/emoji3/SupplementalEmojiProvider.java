package app.emoji3;

import com.beldetix.flom.FlomApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import text.script.ScriptRule;

/**
 * The transport page (code points 0x2C200-0x2CA09): main categories 0, 1 and 2 have a set.
 */
public class SupplementalEmojiProvider
{
    private static List<ScriptRule> emojis = null;

    /**
     * Concatenates the sets in order and caches the result, like the other providers here.
     */
    public static List<ScriptRule> getEmojis()
    {
        if(emojis != null && emojis.size() > 0) return emojis;

        emojis = new ArrayList<ScriptRule>();
        emojis.addAll(Arrays.asList(app.emoji2.EmojiCategorySet.emojis));
        emojis.addAll(Arrays.asList(app.emoji8.TransportEmojis.transportEmojis));
        emojis.addAll(Arrays.asList(app.emoji6.VehicleEmojis.emojis));

        return emojis;
    }

    public ScriptRule[] getRules() {
        // The stored main category picks the set; other values fall back to the first set.
        int emojiCatType = FlomApplication.getPreferences().getInt("EmojiMainCatTypeSTORED", 0);

        switch(emojiCatType)
        {
            default:
                return app.emoji2.EmojiCategorySet.emojis;

            case 1:
                return app.emoji8.TransportEmojis.transportEmojis;

            case 2:
                return app.emoji6.VehicleEmojis.emojis;
        }
    }
}
