/*
 * A NavNode that also carries a label, a replacement string and a code for one code point, used by
 * ScriptRules to rewrite text. The counters and the enabled flag are plain mutable fields left out
 * of equality.
 */
package text.script;

import java.util.Arrays;
import java.util.Objects;

import nodes.NavNode;

public class ScriptRule extends NavNode {
    public int matchCount = 0;
    public int skipCount = 0;
    public String label, replacement;
    public int code;
    public int[] codes;
    public boolean enabled = false;

    public ScriptRule(int codePoint, int code, String name, String replacement) {
        super(codePoint, new String[] {name}, code, false);
        this.label = name;
        this.code = code;
        this.replacement = replacement;
        this.codes = new int[] {codePoint};
    }

    public ScriptRule(int codePoint, int code, String name, String replacement, boolean enabled) {
        super(codePoint, new String[] {name}, code, false);
        this.label = name;
        this.code = code;
        this.replacement = replacement;
        this.codes = new int[] {codePoint};
        this.enabled = enabled;
    }

    /**
     * Equal when the class, the NavNode part, code, label, replacement and the contents of codes
     * all match; matchCount, skipCount and enabled are ignored.
     */
    @Override
    public boolean equals(Object other) {
        return this == other ||
                (other != null && getClass() == other.getClass() && super.equals(other) &&
                        (code == ((ScriptRule) other).code && Objects.equals(label, ((ScriptRule) other).label) &&
                                Arrays.equals(this.codes, ((ScriptRule) other).codes) && Objects.equals(replacement, ((ScriptRule) other).replacement)));
    }

    /**
     * Hashes the same fields that equals compares, adding the array hash so the contents of codes
     * count.
     */
    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), label, code, replacement) * 31 + Arrays.hashCode(codes);
    }
}
