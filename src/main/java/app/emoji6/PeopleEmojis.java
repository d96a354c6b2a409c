package app.emoji6;

import nodes.NodeProvider;
import text.script.ScriptRule;

/**
 * The main category 2 people catalog, code points 0x30A00-0x30A96 (the ranges ScriptRules lists). No file of the first
 * commit holds its entries, so it serves none until they are added here.
 */
public class PeopleEmojis implements NodeProvider {

    public static final ScriptRule[] emojis = {};

    @Override
    public ScriptRule[] getNodes() {
        return emojis;
    }
}
