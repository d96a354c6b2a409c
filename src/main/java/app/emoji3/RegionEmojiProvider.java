/*
 * Serves landmark, music and object emoji rules. getEmojis caches four arrays joined into one
 * static list. getRules picks one array by the stored main-category type.
 */
package app.emoji3;

import app.emoji2.LandmarkEmojiSet;
import app.emoji2.MusicEmojiProvider;
import app.emoji6.ObjectEmojis;

import com.beldetix.flom.FlomApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import text.script.ScriptRule;

public class RegionEmojiProvider
{
    private static List<ScriptRule> emojis = null;

    public static List<ScriptRule> getEmojis()
    {
        // A null or empty cache is rebuilt.
        if(emojis != null && emojis.size() > 0)
            return emojis;

        emojis = new ArrayList<ScriptRule>();
        emojis.addAll(Arrays.asList(LandmarkEmojiSet.landmarks));
        emojis.addAll(Arrays.asList(app.emoji8.MusicEmojis.musicEmojis));
        emojis.addAll(Arrays.asList(ObjectEmojis.entries));
        emojis.addAll(Arrays.asList(MusicEmojiProvider.instruments));

        return emojis;
    }

    public ScriptRule[] getRules()
    {
        int emojiCatType = FlomApplication.getPreferences().getInt("EmojiMainCatTypeSTORED", 0);

        // The default branch sits in the middle of the switch but still catches only unmatched
        // types, so 3, 5, 6 and any value outside 0 to 7 get the basic instruments. Types 4 and 7
        // get instrument arrays other than the one getEmojis adds.
        switch(emojiCatType)
        {
            case 0:
                return LandmarkEmojiSet.landmarks;

            case 1:
                return app.emoji8.MusicEmojis.musicEmojis;

            default:
                return MusicEmojiProvider.basicInstruments;

            case 2:
                return ObjectEmojis.entries;

            case 4:
                return MusicEmojiProvider.instrumentsWithDrumSet;

            case 7:
                return MusicEmojiProvider.instrumentsMandelaFirst;
        }
    }

}
