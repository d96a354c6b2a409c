/*
 * Exposes a flat set of public static string functions. Each one passes its arguments, in the same
 * order, to a static method of the same name on StringsJvmHelper, StringsSearchHelper,
 * StringsBaseHelper, AppendableHelper, StringPrefixHelper or StringNumberHelper, and returns
 * whatever that method returns. No state is held here, and no argument is checked or altered, so
 * null handling, index ranges and exceptions are decided by the target helper. Because the class
 * extends StringsBaseHelper, that class's accessible static members can also be reached through
 * StringsKt.
 */
package app.text;

import companion.StringCompanion;

import functions.Function1;

import java.io.IOException;
import java.util.Comparator;
import java.util.List;

/**
 * Static string functions delegating to the string helper classes of this package.
 */
public final class StringsKt extends StringsBaseHelper {
    /**
     * The trailing int and Object are forwarded positionally with no check. The same two-parameter
     * tail recurs on many methods below and must stay in the order the helper declares.
     */
    public static String replaceString(String receiver, String str, String replacement, boolean ignoreCase, int i, Object obj) {
        return StringsJvmHelper.replaceString(receiver, str, replacement, ignoreCase, i, obj);
    }

    public static boolean regionMatchesAt(String receiver, String other, int startIndex, boolean ignoreCase) {
        return StringsJvmHelper.regionMatchesAt(receiver, other, startIndex, ignoreCase);
    }

    public static boolean startsWithIgnoreCase(String startsWith, String prefix, boolean ignoreCase) {
        return StringsJvmHelper.startsWithIgnoreCase(startsWith, prefix, ignoreCase);
    }

    public static String substringBeforeChar(String substringBefore, char delimiter, String missingDelimiterValue, int i, Object obj) {
        return StringsSearchHelper.substringBeforeChar(substringBefore, delimiter, missingDelimiterValue, i, obj);
    }

    /**
     * Parameter order here is other, otherOffset, ignoreCase, length, while regionMatchesRange
     * below orders its ints differently. The compiler cannot tell the ints apart, so a call with
     * swapped arguments still builds.
     */
    public static boolean regionMatchesIgnore(String regionMatches, String other, int otherOffset, boolean ignoreCase, int length, Object obj) {
        return StringsJvmHelper.regionMatchesIgnore(regionMatches, other, otherOffset, ignoreCase, length, obj);
    }

    public static String substringBeforeString(String str, String delimiter, String missingDelimiterValue, int i, Object obj) {
        return StringsSearchHelper.substringBeforeString(str, delimiter, missingDelimiterValue, i, obj);
    }

    public static boolean endsWithIgnoreCase(String endsWith, String suffix, boolean ignoreCase, int i, Object obj) {
        return StringsJvmHelper.endsWithIgnoreCase(endsWith, suffix, ignoreCase, i, obj);
    }

    /**
     * Unlike most search forwards, this one has no int and Object tail, so callers must always
     * pass the missing-delimiter value explicitly.
     */
    public static String substringAfterChar(String substringAfter, char delimiter, String missingDelimiterValue) {
        return StringsSearchHelper.substringAfterChar(substringAfter, delimiter, missingDelimiterValue);
    }

    public static String substringAfterLastChar(String substringAfterLast, char delimiter, String missingDelimiterValue, int i, Object obj) {
        return StringsSearchHelper.substringAfterLastChar(substringAfterLast, delimiter, missingDelimiterValue, i, obj);
    }

    public static boolean contentEqualsIgnore(CharSequence contentEqualsIgnoreCase, CharSequence other, boolean ignoreCase) {
        return StringsSearchHelper.contentEqualsIgnore(contentEqualsIgnoreCase, other, ignoreCase);
    }

    public static boolean containsCharIgnore(CharSequence containsIgnoreCase, char other, boolean ignoreCase, int i, Object obj) {
        return StringsSearchHelper.containsCharIgnore(containsIgnoreCase, other, ignoreCase, i, obj);
    }

    public static String substringBeforeLastChar(String substringBeforeLast, char delimiter, String missingDelimiterValue, int i, Object obj) {
        return StringsSearchHelper.substringBeforeLastChar(substringBeforeLast, delimiter, missingDelimiterValue, i, obj);
    }

    public static boolean containsSequence(CharSequence containsSequence, CharSequence other, boolean ignoreCase, int i, Object obj) {
        return StringsSearchHelper.containsSequence(containsSequence, other, ignoreCase, i, obj);
    }

    public static String substringAfterLastString(String substringAfterLast, String str, String missingDelimiterValue, int i, Object obj) {
        return StringsSearchHelper.substringAfterLastString(substringAfterLast, str, missingDelimiterValue, i, obj);
    }

    /**
     * The result is typed CharSequence, not String, so callers needing a String must convert it
     * themselves.
     */
    public static CharSequence trimText(CharSequence receiver) {
        return StringsSearchHelper.trimText(receiver);
    }

    public static boolean containsSequenceIgnoreCase(CharSequence containsSequenceIgnoreCase, CharSequence other, boolean ignoreCase, int i, Object obj) {
        return StringsSearchHelper.containsSequenceIgnoreCase(containsSequenceIgnoreCase, other, ignoreCase, i, obj);
    }

    /**
     * The call is qualified as StringsBaseHelper.chunkedText because StringsKt extends that class.
     * An unqualified call with these argument types would bind to this exact-match method and
     * recurse without end. The raw List return leaves the element type unchecked for callers.
     */
    public static List chunkedText(CharSequence receiver, int i) {
        return StringsBaseHelper.chunkedText(receiver, i);
    }

    /**
     * The same explicit qualification is needed here and in the next two forwards to the base
     * class, for the same reason as in chunkedText.
     */
    public static String takeFirst(String str, int i) {
        return StringsBaseHelper.takeFirst(str, i);
    }

    /**
     * The boxed Character return type admits null, so unboxing it at the call site needs a check.
     */
    public static Character getCharAt(CharSequence receiver, int i) {
        return StringsBaseHelper.getCharAt(receiver, i);
    }

    public static String takeLast(String receiver, int i) {
        return StringsBaseHelper.takeLast(receiver, i);
    }

    public static String dropLast(String receiver, int i) {
        return StringsBaseHelper.dropLast(receiver, i);
    }

    /**
     * Two int positions are forwarded, the third argument and the one before the Object. Keep them
     * in this order, since swapping them would still compile.
     */
    public static int indexOfChar(CharSequence indexOfFirst, char predicate, int i, boolean ignoreCase, int i2, Object obj) {
        return StringsSearchHelper.indexOfChar(indexOfFirst, predicate, i, ignoreCase, i2, obj);
    }

    public static int indexOfString(CharSequence indexOfFirst, String str, int startIndex, boolean ignoreCase, int i, Object obj) {
        return StringsSearchHelper.indexOfString(indexOfFirst, str, startIndex, ignoreCase, i, obj);
    }

    public static int lastIndexOfChar(CharSequence lastIndexOfFirst, char predicate, int i, boolean ignoreCase, int i2, Object obj) {
        return StringsSearchHelper.lastIndexOfChar(lastIndexOfFirst, predicate, i, ignoreCase, i2, obj);
    }

    public static int lastIndexOfString(CharSequence lastIndexOfFirst, String str, int startIndex, boolean ignoreCase, int i, Object obj) {
        return StringsSearchHelper.lastIndexOfString(lastIndexOfFirst, str, startIndex, ignoreCase, i, obj);
    }

    /**
     * The method declares IOException so that one raised by AppendableHelper.appendTo reaches the
     * caller unchanged; Appendable's append methods are themselves declared to throw it.
     */
    public static void appendTo(Appendable appendTo, Object str, Function1 function1) throws IOException {
        AppendableHelper.appendTo(appendTo, str, function1);
    }

    public static String trimIndentText(String receiver) {
        return StringPrefixHelper.trimIndentText(receiver);
    }

    public static String removePrefix(String str, String prefix, int i, Object obj) {
        return StringPrefixHelper.removePrefix(str, prefix, i, obj);
    }

    /**
     * The boxed Integer return type admits null, so callers should not unbox it without checking.
     */
    public static Integer parseInt(String str) {
        return StringNumberHelper.parseInt(str);
    }

    public static String removeSuffixSequence(String removeSuffix, CharSequence suffix) {
        return StringsSearchHelper.removeSuffixSequence(removeSuffix, suffix);
    }

    public static CharSequence subSequenceRange(CharSequence subSequence, int startIndex, int endIndex) {
        return StringsSearchHelper.subSequenceRange(subSequence, startIndex, endIndex);
    }

    /**
     * As with parseInt, the boxed Long type admits null, so unboxing it at the call site needs a
     * check.
     */
    public static Long parseLong(String receiver) {
        return StringNumberHelper.parseLong(receiver);
    }

    public static CharSequence commonPrefixOf(CharSequence commonPrefixWith, CharSequence other) {
        return StringsSearchHelper.commonPrefixOf(commonPrefixWith, other);
    }

    public static String removePrefixSequence(String removePrefix, CharSequence prefix) {
        return StringsSearchHelper.removePrefixSequence(removePrefix, prefix);
    }

    public static String removeSurroundingSequence(String removeSurrounding, CharSequence delimiter) {
        return StringsSearchHelper.removeSurroundingSequence(removeSurrounding, delimiter);
    }

    public static boolean startsWithAny(String startsWith, String prefix, boolean ignoreCase, int i, Object obj) {
        return StringsJvmHelper.startsWithAny(startsWith, prefix, ignoreCase, i, obj);
    }

    public static boolean endsWith(String endsWith, String suffix, boolean ignoreCase) {
        return StringsJvmHelper.endsWith(endsWith, suffix, ignoreCase);
    }

    /**
     * startIndex and endIndex go through in that order, with no range check at this level.
     */
    public static CharSequence replaceRange(CharSequence receiver, int startIndex, int endIndex, CharSequence replacement) {
        return StringsSearchHelper.replaceRange(receiver, startIndex, endIndex, replacement);
    }

    public static boolean endsWithAny(String endsWith, String suffix, boolean ignoreCase, int i, Object obj) {
        return StringsJvmHelper.endsWithAny(endsWith, suffix, ignoreCase, i, obj);
    }

    /**
     * The StringCompanion argument is only passed on. The raw Comparator that comes back carries
     * no element type, so using it with typed collections raises unchecked warnings.
     */
    public static Comparator caseInsensitiveOrder(StringCompanion receiver) {
        return StringsJvmHelper.caseInsensitiveOrder(receiver);
    }

    public static boolean isBlankText(CharSequence receiver) {
        return StringsJvmHelper.isBlankText(receiver);
    }

    /**
     * splitByStrings takes a limit but no trailing pair, while splitByStringsLimit further down
     * adds the int and Object tail. Each reaches StringsSearchHelper under its own name.
     */
    public static List splitByStrings(CharSequence split, String[] delimiters, boolean ignoreCase, int limit) {
        return StringsSearchHelper.splitByStrings(split, delimiters, ignoreCase, limit);
    }

    /**
     * Three ints follow the two strings (thisOffset, otherOffset and length), plus the trailing
     * int. Any swap among them compiles, so keep the order exactly as written here.
     */
    public static boolean regionMatchesRange(String regionMatches, int thisOffset, String other, int otherOffset, int length, boolean ignoreCase, int i, Object obj) {
        return StringsJvmHelper.regionMatchesRange(regionMatches, thisOffset, other, otherOffset, length, ignoreCase, i, obj);
    }

    public static List splitByChars(CharSequence split, char[] delimiters, boolean ignoreCase, int limit, int i, Object obj) {
        return StringsSearchHelper.splitByChars(split, delimiters, ignoreCase, limit, i, obj);
    }

    /**
     * n is not checked here, so a negative count reaches StringsJvmHelper unchanged.
     */
    public static String repeatText(CharSequence receiver, int n) {
        return StringsJvmHelper.repeatText(receiver, n);
    }

    public static List splitByStringsLimit(CharSequence split, String[] delimiters, boolean ignoreCase, int limit, int i, Object obj) {
        return StringsSearchHelper.splitByStringsLimit(split, delimiters, ignoreCase, limit, i, obj);
    }

    public static String replaceChar(String str, char oldChar, char newChar, boolean ignoreCase, int i, Object obj) {
        return StringsJvmHelper.replaceChar(str, oldChar, newChar, ignoreCase, i, obj);
    }

    public static String replaceText(String str, String oldValue, String newValue, boolean ignoreCase, int i, Object obj) {
        return StringsJvmHelper.replaceText(str, oldValue, newValue, ignoreCase, i, obj);
    }

    /**
     * This is the CharSequence counterpart of endsWithIgnoreCase and endsWithAny, which take
     * Strings, and it routes to StringsSearchHelper rather than StringsJvmHelper.
     */
    public static boolean endsWithSequence(CharSequence endsWith, CharSequence suffix, boolean ignoreCase, int i, Object obj) {
        return StringsSearchHelper.endsWithSequence(endsWith, suffix, ignoreCase, i, obj);
    }
}
