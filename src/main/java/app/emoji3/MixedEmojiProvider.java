/*
 * Serves fruit and food emoji rules from eight sources. getEmojis merges them into one cached
 * static list. getRules returns the source matching the stored main-category type; type 1 gets a
 * filtered copy.
 */
package app.emoji3;

import app.emoji.AfricanEmojiSet;
import app.emoji2.FoodEmojiProvider;
import app.emoji2.FruitEmojiSet;
import app.emoji4.FruitEmojis;
import app.emoji6.FoodEmojiSet;
import app.emoji7.FruitEmojiProvider;
import app.emoji8.FruitAndFoodEmojis;
import emoji.AfricanFruitEmojiProvider;

import com.beldetix.flom.FlomApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import text.script.ScriptRule;

public class MixedEmojiProvider
{
    private static List<ScriptRule> emojis = null;

    public static List<ScriptRule> getEmojis()
    {
        // A null or empty cache is rebuilt.
        if(emojis != null && emojis.size() > 0) return emojis;

        emojis = new ArrayList<ScriptRule>();

        emojis.addAll(Arrays.asList(FruitEmojiSet.emojis));
        emojis.addAll(Arrays.asList(FruitAndFoodEmojis.foodEmojis));
        emojis.addAll(Arrays.asList(FoodEmojiSet.emojis));
        emojis.addAll(Arrays.asList(FoodEmojiProvider.foods));
        emojis.addAll(Arrays.asList(FruitEmojis.emojis));
        emojis.addAll(Arrays.asList(AfricanFruitEmojiProvider.EMOJIS));
        emojis.addAll(Arrays.asList(FruitEmojiProvider.fruitEmojis));
        emojis.addAll(Arrays.asList(AfricanEmojiSet.emojis));

        return emojis;
    }

    /**
     * True for enabled rules, so the removeIf in getRules keeps only rules whose enabled flag is
     * false.
     */
    private static boolean isHidden(ScriptRule emoji)
    {
        return emoji.enabled;
    }

    public ScriptRule[] getRules() {
        int emojiCatType = FlomApplication.getPreferences().getInt("EmojiMainCatTypeSTORED", 0);

        // Types 3 and 4 share one array, and any type outside 0 to 7 gets the food list.
        switch(emojiCatType)
        {
            case 0:
                return FruitEmojiSet.emojis;

            case 1:
            {
                // Filtering runs on a copy, so every call allocates a new array and the source
                // array keeps its entries.
                ArrayList<ScriptRule> filtered = new ArrayList<>(Arrays.asList(FruitAndFoodEmojis.foodEmojis));
                filtered.removeIf(MixedEmojiProvider::isHidden);
                ScriptRule[] filteredEmo = new ScriptRule[filtered.size()];
                return filtered.toArray(filteredEmo);
            }

            case 2:
                return FoodEmojiSet.emojis;

            case 3:
            case 4:
                return FruitEmojis.emojis;

            case 5:
                return AfricanFruitEmojiProvider.EMOJIS;

            case 6:
                return FruitEmojiProvider.fruitEmojis;

            case 7:
                return AfricanEmojiSet.emojis;

            default:
                return FoodEmojiProvider.foods;
        }
    }
}
