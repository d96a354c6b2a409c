/*
 * Exposes the animal emoji rules. getEmojis caches a copy in a static list, and getRules returns
 * the array itself.
 */
package app.emoji3;

import app.emoji2.AnimalEmojiProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import text.script.ScriptRule;

public class AllEmojiProvider
{
    private static List<ScriptRule> emojis = null;

    public static List<ScriptRule> getEmojis()
    {
        // A null or empty cache is rebuilt.
        if(emojis != null && emojis.size() > 0) return emojis;

        emojis = new ArrayList<ScriptRule>();
        emojis.addAll(Arrays.asList(AnimalEmojiProvider.animals));

        return emojis;
    }

    public ScriptRule[] getRules()
    {
        return AnimalEmojiProvider.animals;
    }
}
