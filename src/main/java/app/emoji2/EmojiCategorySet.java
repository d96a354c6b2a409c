package app.emoji2;

import nodes.NodeProvider;
import text.script.ScriptRule;

/**
 * The main category 0 transport catalog, code points 0x2C200-0x2C203 (the ranges ScriptRules lists). No file of the first
 * commit holds its entries, so it serves none until they are added here.
 */
public class EmojiCategorySet implements NodeProvider {

    public static final ScriptRule[] emojis = {};

    @Override
    public ScriptRule[] getNodes() {
        return emojis;
    }
}
