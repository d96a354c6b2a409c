/*
 * Holds one public static array of emoji rules, which is null until assigned.
 */
package app.emoji;

import text.script.ScriptRule;

public class ExtraEmojiSet
{
    public static ScriptRule[] emojis;
}
