/*
 * Serves emoji rules from eight source arrays. getEmojis joins them into one cached static list.
 * getRules returns one array picked by the stored main-category type; for types 2 and 3 it returns
 * a filtered copy instead.
 */
package app.emoji3;

import app.emoji2.EmojiTable;
import app.emoji4.EmojiCatalog;
import app.emoji5.FaceEmojis;
import app.emoji6.EmojiProvider;

import com.beldetix.flom.FlomApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import text.script.ScriptRule;

public class FilteredEmojiProvider
{
    private static List<ScriptRule> emojis = null;

    public static List<ScriptRule> getEmojis()
    {
        // A null or empty cache is rebuilt from all eight arrays.
        if(emojis != null && emojis.size() > 0) return emojis;

        emojis = new ArrayList<ScriptRule>();

        emojis.addAll(Arrays.asList(EmojiTable.emojis));
        emojis.addAll(Arrays.asList(app.emoji8.EmojiTable.emojis));
        emojis.addAll(Arrays.asList(EmojiProvider.emojis));
        emojis.addAll(Arrays.asList(EmojiCatalog.emojis));
        emojis.addAll(Arrays.asList(FaceEmojis.faceEmojis));
        emojis.addAll(Arrays.asList(emoji.FaceEmojis.emojis));
        emojis.addAll(Arrays.asList(app.emoji7.FaceEmojis.emojis));
        emojis.addAll(Arrays.asList(app.emoji.EmojiCatalog.emojis));

        return emojis;
    }

    /**
     * Returns the rule's enabled flag, so removeIf with this test drops every enabled rule and
     * keeps the rest.
     */
    private static boolean isHidden(ScriptRule emoji)
    {
        return emoji.enabled;
    }

    /**
     * Same test as isHidden, applied to the catalog array.
     */
    private static boolean isHiddenCategory(ScriptRule emojiCategory)
    {
        return emojiCategory.enabled;
    }

    public ScriptRule[] getRules() {
        int emojiCatType = FlomApplication.getPreferences().getInt("EmojiMainCatTypeSTORED", 0);

        // 0 and any value outside 1 to 7 use the default first table.
        switch(emojiCatType)
        {
            default:
                return EmojiTable.emojis;

            case 1:
                return app.emoji8.EmojiTable.emojis;

            case 2:
            {
                // Filters a copy, so the shared source array is unchanged. For example, rules with
                // enabled true, false, true leave one rule.
                ArrayList<ScriptRule> filtered = new ArrayList<>(Arrays.asList(EmojiProvider.emojis));
                filtered.removeIf(FilteredEmojiProvider::isHidden);
                ScriptRule[] filteredEmo = new ScriptRule[filtered.size()];
                return filtered.toArray(filteredEmo);
            }

            case 3:
            {
                ArrayList<ScriptRule> filtered = new ArrayList<>(Arrays.asList(EmojiCatalog.emojis));
                filtered.removeIf(FilteredEmojiProvider::isHiddenCategory);
                ScriptRule[] filteredEmo = new ScriptRule[filtered.size()];
                return filtered.toArray(filteredEmo);
            }

            case 4:
                return FaceEmojis.faceEmojis;

            case 5:
                return emoji.FaceEmojis.emojis;

            case 6:
                return app.emoji7.FaceEmojis.emojis;

            case 7:
                return app.emoji.EmojiCatalog.emojis;
        }
    }
}
