package app.emoji2;

import nodes.NodeProvider;
import text.script.ScriptRule;

/**
 * The main category 0 people catalog, code points 0x30200-0x30296 (the ranges ScriptRules lists). No file of the first
 * commit holds its entries, so it serves none until they are added here.
 */
public class EmojiCategoryList implements NodeProvider {

    public static final ScriptRule[] emojis = {};

    @Override
    public ScriptRule[] getNodes() {
        return emojis;
    }
}
