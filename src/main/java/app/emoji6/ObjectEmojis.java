package app.emoji6;

import nodes.NodeProvider;
import text.script.ScriptRule;

/**
 * The main category 2 object catalog, code points 0x24A00-0x24A20 (the ranges ScriptRules lists). No file of the first
 * commit holds its entries, so it serves none until they are added here.
 */
public class ObjectEmojis implements NodeProvider {

    public static final ScriptRule[] entries = {};

    @Override
    public ScriptRule[] getNodes() {
        return entries;
    }
}
