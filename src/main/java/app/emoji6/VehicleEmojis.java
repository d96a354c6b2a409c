package app.emoji6;

import nodes.NodeProvider;
import text.script.ScriptRule;

/**
 * The main category 2 transport catalog, code points 0x2CA00-0x2CA09 (the ranges ScriptRules lists). No file of the first
 * commit holds its entries, so it serves none until they are added here.
 */
public class VehicleEmojis implements NodeProvider {

    public static final ScriptRule[] emojis = {};

    @Override
    public ScriptRule[] getNodes() {
        return emojis;
    }
}
