/*
 * Serves holiday and seasonal emoji rules from eight sources. getEmojis joins them into one cached
 * static list. getRules returns a single source selected by the stored main-category type, and
 * type 2 gets a filtered copy.
 */
package app.emoji3;

import app.emoji2.EmojiCatalog;
import app.emoji4.EmojiCatalog2;
import app.emoji6.SeasonalEmojiSet;
import app.emoji8.HolidayEmojiProvider;

import com.beldetix.flom.FlomApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import text.script.ScriptRule;

public class SortedEmojiProvider
{
    private static List<ScriptRule> emojis = null;

    public static List<ScriptRule> getEmojis()
    {
        // A null or empty cache is rebuilt from all eight sources.
        if(emojis != null && emojis.size() > 0) return emojis;

        emojis = new ArrayList<ScriptRule>();

        emojis.addAll(Arrays.asList(EmojiCatalog.emojis));
        emojis.addAll(Arrays.asList(HolidayEmojiProvider.emojis));
        emojis.addAll(Arrays.asList(SeasonalEmojiSet.emojis));
        emojis.addAll(Arrays.asList(EmojiCatalog2.emojis));
        emojis.addAll(Arrays.asList(app.emoji5.HolidayEmojis.EMOJIS));
        emojis.addAll(Arrays.asList(emoji.HolidayEmojiProvider.EMOJIS));
        emojis.addAll(Arrays.asList(app.emoji.EmojiCatalog2.EMOJIS));
        emojis.addAll(Arrays.asList(app.emoji7.HolidayEmojiProvider.holidayEmojis));

        return emojis;
    }

    /**
     * Returns enabled, so removeIf drops enabled rules and only rules with enabled false remain.
     */
    private static boolean isHidden(ScriptRule emoji)
    {
        return emoji.enabled;
    }

    public ScriptRule[] getRules() {

        int emojiCatType = FlomApplication.getPreferences().getInt("EmojiMainCatTypeSTORED", 0);

        // 0 and any unmatched type fall to the default catalog. Cases 6 and 7 appear out of order
        // but map as written.
        switch(emojiCatType)
        {
            default:
                return EmojiCatalog.emojis;

            case 1:
                return HolidayEmojiProvider.emojis;

            case 2:
            {
                // A copy is filtered, so the shared seasonal array stays intact. For example,
                // three rules with one enabled give a two-element array.
                ArrayList<ScriptRule> filtered = new ArrayList<>(Arrays.asList(SeasonalEmojiSet.emojis));
                filtered.removeIf(SortedEmojiProvider::isHidden);
                ScriptRule[] filteredEmo = new ScriptRule[filtered.size()];
                return filtered.toArray(filteredEmo);
            }

            case 3:
                return EmojiCatalog2.emojis;

            case 4:
                return app.emoji5.HolidayEmojis.EMOJIS;

            case 5:
                return emoji.HolidayEmojiProvider.EMOJIS;

            case 7:
                return app.emoji.EmojiCatalog2.EMOJIS;

            case 6:
                return app.emoji7.HolidayEmojiProvider.holidayEmojis;
        }
    }
}
