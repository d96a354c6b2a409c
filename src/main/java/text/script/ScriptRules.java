/*
 * Gathers text rewrite rules from ten provider classes and uses them to look up a rule by name and
 * to rewrite text containing code points from a fixed set of supplementary-plane ranges. Each
 * method walks the providers in the same fixed order, so earlier providers win lookups and apply
 * their replacements first. The two range tests compile their patterns on every call.
 */
package text.script;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Pattern;

import app.emoji3.AdditionalEmojiProvider;
import app.emoji3.AfricaEmojiProvider;
import app.emoji3.AllEmojiProvider;
import app.emoji3.CategoryEmojiProvider;
import app.emoji3.ExtendedEmojiProvider;
import app.emoji3.FilteredEmojiProvider;
import app.emoji3.MixedEmojiProvider;
import app.emoji3.RegionEmojiProvider;
import app.emoji3.SortedEmojiProvider;
import app.emoji3.SupplementalEmojiProvider;

public class ScriptRules {

    /**
     * Concatenates each provider's getRules array in the fixed order, keeping any rule that
     * appears in more than one provider.
     */
    public static ArrayList<ScriptRule> loadAll() {
        ArrayList<ScriptRule> output = new ArrayList<>();
        // Each provider is freshly constructed here, unlike the static getEmojis lists read by the
        // other methods.
        output.addAll(Arrays.asList(new FilteredEmojiProvider().getRules()));
        output.addAll(Arrays.asList(new AllEmojiProvider().getRules()));
        output.addAll(Arrays.asList(new SortedEmojiProvider().getRules()));
        output.addAll(Arrays.asList(new AfricaEmojiProvider().getRules()));
        output.addAll(Arrays.asList(new MixedEmojiProvider().getRules()));
        output.addAll(Arrays.asList(new RegionEmojiProvider().getRules()));
        output.addAll(Arrays.asList(new ExtendedEmojiProvider().getRules()));
        output.addAll(Arrays.asList(new SupplementalEmojiProvider().getRules()));
        output.addAll(Arrays.asList(new AdditionalEmojiProvider().getRules()));
        output.addAll(Arrays.asList(new CategoryEmojiProvider().getRules()));
        return output;
    }

    /**
     * Returns the first rule whose getName equals name exactly, searching each provider's
     * getEmojis list in turn; if nothing matches it returns the first rule of the
     * FilteredEmojiProvider list instead of null.
     */
    public static ScriptRule findRule(final String name) {
        for (ScriptRule rule : FilteredEmojiProvider.getEmojis())
            if (rule.getName().equals(name))
                return rule;
        for (ScriptRule rule : AllEmojiProvider.getEmojis())
            if (rule.getName().equals(name))
                return rule;
        for (ScriptRule rule : SortedEmojiProvider.getEmojis())
            if (rule.getName().equals(name))
                return rule;
        for (ScriptRule rule : AfricaEmojiProvider.getEmojis())
            if (rule.getName().equals(name))
                return rule;
        for (ScriptRule rule : MixedEmojiProvider.getEmojis())
            if (rule.getName().equals(name))
                return rule;
        for (ScriptRule rule : RegionEmojiProvider.getEmojis())
            if (rule.getName().equals(name))
                return rule;
        for (ScriptRule rule : ExtendedEmojiProvider.getEmojis())
            if (rule.getName().equals(name))
                return rule;
        for (ScriptRule rule : SupplementalEmojiProvider.getEmojis())
            if (rule.getName().equals(name))
                return rule;
        for (ScriptRule rule : AdditionalEmojiProvider.getEmojis())
            if (rule.getName().equals(name))
                return rule;
        for (ScriptRule rule : CategoryEmojiProvider.getEmojis())
            if (rule.getName().equals(name))
                return rule;
        return FilteredEmojiProvider.getEmojis().get(0);
    }

    /**
     * True when at least one code point anywhere in text falls in a listed range; null or empty
     * text gives false without touching the pattern. The \x{...} escapes match whole supplementary
     * code points, so a surrogate pair counts as one character.
     */
    public static boolean hasComplexScript(final String text) {
        return text != null && !text.isEmpty() && Pattern.compile("([\\x{10200}-\\x{10290}]|[\\x{10600}-\\x{10696}]|[\\x{10A00}-\\x{10A93}]|[\\x{10E00}-\\x{10E91}]|[\\x{11200}-\\x{11290}]|[\\x{11600}-\\x{11690}]|[\\x{11A00}-\\x{11A90}]|[\\x{11E00}-\\x{11E90}]|[\\x{14200}-\\x{14204}]|[\\x{18200}-\\x{18326}]|[\\x{18600}-\\x{18662}]|[\\x{18A00}-\\x{18A62}]|[\\x{18E00}-\\x{18E62}]|[\\x{19200}-\\x{19262}]|[\\x{19600}-\\x{19662}]|[\\x{19A00}-\\x{19A62}]|[\\x{19E00}-\\x{19Ea4}]|[\\x{1C200}-\\x{1C277}]|[\\x{1C600}-\\x{1C606}]|[\\x{20200}-\\x{20234}]|[\\x{20600}-\\x{20664}]|[\\x{20A00}-\\x{20A60}]|[\\x{20e00}-\\x{20e34}]|[\\x{21600}-\\x{21635}]|[\\x{21a00}-\\x{21a35}]|[\\x{21e00}-\\x{21e39}]|[\\x{24200}-\\x{24206}]|[\\x{24250}-\\x{24261}]|[\\x{24600}-\\x{24642}]|[\\x{24A00}-\\x{24A20}]|[\\x{30200}-\\x{30296}]|[\\x{30600}-\\x{306d9}]|[\\x{30A00}-\\x{30A96}]|[\\x{30E00}-\\x{30Ea2}]|[\\x{31200}-\\x{312a4}]|[\\x{31600}-\\x{316a2}]|[\\x{31a00}-\\x{31aa2}]|[\\x{31E00}-\\x{31Eb0}]|[\\x{2C200}-\\x{2C203}]|[\\x{2C600}-\\x{2C614}]|[\\x{2CA00}-\\x{2CA09}]|[\\x{34200}-\\x{34209}]|[\\x{34e00}-\\x{34e11}]|[\\x{35200}-\\x{35211}]|[\\x{35600}-\\x{35611}]|[\\x{28200}-\\x{28244}])").matcher(text).find();
    }

    /**
     * Anchored with ^ and $ around a + repetition, so find succeeds only when every code point of
     * text lies in a listed range; "a" followed by one such code point gives false. This pattern
     * is a separate literal from hasComplexScript's and lists one more range, so edits to either
     * list do not carry over.
     */
    public static boolean isComplexScriptOnly(final String text) {
        return text != null && !text.isEmpty() && Pattern.compile("^([\\x{10200}-\\x{10290}]|[\\x{10600}-\\x{10696}]|[\\x{10A00}-\\x{10A93}]|[\\x{10E00}-\\x{10E91}]|[\\x{11200}-\\x{11290}]|[\\x{11600}-\\x{11690}]|[\\x{11A00}-\\x{11A90}]|[\\x{11E00}-\\x{11E90}]|[\\x{14200}-\\x{14204}]|[\\x{18200}-\\x{18326}]|[\\x{18600}-\\x{18662}]|[\\x{18A00}-\\x{18A62}]|[\\x{18E00}-\\x{18E62}]|[\\x{19200}-\\x{19262}]|[\\x{19600}-\\x{19662}]|[\\x{19A00}-\\x{19A62}]|[\\x{19E00}-\\x{19Ea4}]|[\\x{1C200}-\\x{1C277}]|[\\x{1C600}-\\x{1C606}]|[\\x{20200}-\\x{20234}]|[\\x{20600}-\\x{20664}]|[\\x{20A00}-\\x{20A60}]|[\\x{20e00}-\\x{20e34}]|[\\x{21600}-\\x{21635}]|[\\x{21a00}-\\x{21a35}]|[\\x{21e00}-\\x{21e39}]|[\\x{24200}-\\x{24206}]|[\\x{24250}-\\x{24261}]|[\\x{24600}-\\x{24642}]|[\\x{24A00}-\\x{24A20}]|[\\x{30200}-\\x{30296}]|[\\x{30600}-\\x{306d9}]|[\\x{30A00}-\\x{30A96}]|[\\x{30E00}-\\x{30Ea2}]|[\\x{31200}-\\x{312a4}]|[\\x{31600}-\\x{316a2}]|[\\x{31a00}-\\x{31aa2}]|[\\x{31E00}-\\x{31Eb0}]|[\\x{2C200}-\\x{2C203}]|[\\x{2C600}-\\x{2C614}]|[\\x{2CA00}-\\x{2CA09}]|[\\x{34200}-\\x{34209}]|[\\x{34e00}-\\x{34e11}]|[\\x{35200}-\\x{35211}]|[\\x{35600}-\\x{35611}]|[\\x{35a00}-\\x{35a11}]|[\\x{28200}-\\x{28244}])+$").matcher(text).find();
    }

    /**
     * Null or empty input returns the empty string, and text without any listed code point is
     * returned unchanged before any rule runs.
     */
    public static String normalize(String text) {
        if (text == null || text.isEmpty())
            return "";
        if (!hasComplexScript(text))
            return text;

        // Each rule's getName is passed to String.replaceAll as a regular expression and its
        // replacement as a replacement string, where $ and \ are special. Rules apply one after
        // another to the running text, so if an earlier rule turns A into B and a later one turns
        // B into C, an input A ends as C.
        for (ScriptRule rule : FilteredEmojiProvider.getEmojis())
            text = text.replaceAll(rule.getName(), rule.replacement);
        for (ScriptRule rule : AllEmojiProvider.getEmojis())
            text = text.replaceAll(rule.getName(), rule.replacement);
        for (ScriptRule rule : SortedEmojiProvider.getEmojis())
            text = text.replaceAll(rule.getName(), rule.replacement);
        for (ScriptRule rule : AfricaEmojiProvider.getEmojis())
            text = text.replaceAll(rule.getName(), rule.replacement);
        for (ScriptRule rule : MixedEmojiProvider.getEmojis())
            text = text.replaceAll(rule.getName(), rule.replacement);
        for (ScriptRule rule : RegionEmojiProvider.getEmojis())
            text = text.replaceAll(rule.getName(), rule.replacement);
        for (ScriptRule rule : ExtendedEmojiProvider.getEmojis())
            text = text.replaceAll(rule.getName(), rule.replacement);
        for (ScriptRule rule : SupplementalEmojiProvider.getEmojis())
            text = text.replaceAll(rule.getName(), rule.replacement);
        for (ScriptRule rule : AdditionalEmojiProvider.getEmojis())
            text = text.replaceAll(rule.getName(), rule.replacement);
        for (ScriptRule rule : CategoryEmojiProvider.getEmojis())
            text = text.replaceAll(rule.getName(), rule.replacement);
        return text;
    }
}
