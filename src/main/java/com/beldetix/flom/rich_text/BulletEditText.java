/*
 * Keeps every line of an editable text list-formatted: typing a newline adds a bullet or a
 * numbered prefix to the new line, and a backspace into a prefix removes the rest of that line and
 * joins it to the line above. onTextChanged only inspects each change and sets newlinePending or
 * backspacePending. afterTextChanged then edits the text, with the watcher detached so that its
 * own edits are not seen. Numbered prefixes are found by regex and renumbered consecutively after
 * each insertion or joined line. Other changes, empty-field hits and the prefix colour go through
 * EditCallback.
 */
package com.beldetix.flom.rich_text;

import android.content.Context;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;

import app.editor.KeyAwareEditText;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BulletEditText extends KeyAwareEditText implements TextWatcher {

    /**
     * Both templates are seven characters long, and "#." in numberPrefix is replaced by the line
     * number. The cursor step after a newline uses bulletPrefix.length() for both kinds of prefix.
     */
    private final String bulletPrefix = "   •   ";
    private final String numberPrefix = "   #.  ";
    private EditCallback callback;
    /**
     * True selects numbered prefixes and renumbering. False selects the bullet prefix.
     */
    public boolean bulletMode = false;

    /**
     * Set in onTextChanged and consumed in afterTextChanged, where the prefix edits are made on
     * the Editable.
     */
    private boolean newlinePending = false;
    private boolean backspacePending = false;

    public BulletEditText(Context context) {
        super(context);
    }

    private void insertPrefix(Editable editable, int start, int end) {
        // The watcher is detached while prefixes are inserted and renumbered, so these edits do
        // not re-enter onTextChanged and afterTextChanged. It is attached again at the end, and
        // this is also how it first gets registered, since the constructor does not add it.
        removeTextChangedListener(this);
        if (!bulletMode) {
            editable.insert(start, bulletPrefix);
            if (callback != null)
                editable.setSpan(new ForegroundColorSpan(callback.getBulletColor()), start, start + bulletPrefix.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            // The new number is one more than the last prefix found before end, or 1 when none is
            // found. For example, a newline typed after "   2.  b" yields "   3.  ".
            int number = findLastNumber(start, end);
            if (number != 0) {
                number++;
            } else {
                number = 1;
            }
            String prefix = buildNumberPrefix(number);
            editable.insert(start, prefix);
            if (callback != null)
                editable.setSpan(new ForegroundColorSpan(callback.getBulletColor()), start, start + prefix.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Renumber the prefixes that follow the inserted one
            if (end + prefix.length() < editable.length()) {
                // Every prefix after the inserted one is rewritten with consecutive numbers, so an
                // old "   3.  " after a new 3 becomes 4. The ranges are computed once and stay
                // valid, because each replacement prefix is also seven characters.
                int startFrom = end + prefix.length();
                String nextLines = editable.toString();
                number++;
                List<Integer[]> ranges = findPrefixRanges(nextLines, startFrom);
                for (Integer[] range : ranges) {
                    prefix = buildNumberPrefix(number);
                    editable.replace(range[0], range[1], prefix);
                    number++;
                }
            }
        }
        addTextChangedListener(this);
    }

    /**
     * Returns the number in the last prefix match within the first end characters. It returns 0
     * when the text is empty, when nothing matches, or when parsing or the substring fails.
     */
    private int findLastNumber(int start, int end) {
        int number = 0;
        try {
            Pattern pattern = Pattern.compile(getRegex());
            String fullText = this.getText().toString();
            if (fullText.length() == 0)
                return 0;
            Matcher m = pattern.matcher(fullText.substring(0, end));
            String lastGroup = null;
            while (m.find()) {
                lastGroup = m.group();
            }
            if (lastGroup != null)
                number = Integer.parseInt(lastGroup.replaceAll("[^\\d]", ""));
        } catch (Exception ignored) {
        }
        return number;
    }

    // Matches one- and two-digit number prefixes
    private String getRegex() {
        // The first alternative is three spaces, one character, a dot and two spaces, matching "
        // 7.  ". The second is three spaces, two characters, a dot and one space, matching "   12.
        // ". A bullet line matches neither.
        return "(" + numberPrefix.replace("#.", "." + "\\.") + ")|(" + (numberPrefix.substring(0, 6).replace("#.", "..\\.") + ")");
    }

    /**
     * Collects the [start, end) offsets, in full-text coordinates, of every prefix match at or
     * after from. An out-of-range from yields an empty list.
     */
    private List<Integer[]> findPrefixRanges(String mainText, int from) {
        List<Integer[]> ranges = new ArrayList<>();
        try {

            Pattern pattern = Pattern.compile(getRegex());
            String nextLines = mainText.substring(from);
            Matcher m = pattern.matcher(nextLines);
            while (m.find()) {
                ranges.add(new Integer[]{m.start() + from, m.end() + from});
            }
        } catch (Exception ignored) {
        }
        return ranges;
    }

    /**
     * One-digit numbers use the full template, so 7 gives "   7.  ". Larger numbers drop one
     * trailing space, so 12 gives "   12. ", which keeps the prefix seven characters up to 99.
     */
    private String buildNumberPrefix(int number) {
        String prefix;
        String suffix = number + ".";
        if (number < 10)
            prefix = numberPrefix.replace("#.", suffix);
        else
            prefix = numberPrefix.substring(0, 6).replace("#.", suffix);
        return prefix;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Handles a deletion. If the whole text is now shorter than a prefix, the callback is told
        // the field is empty. If the line up to the cursor is shorter than a prefix, a backspace
        // has cut into it, and afterTextChanged removes the rest of that line.
        if (before > count) {
            if (bulletMode) {
                if (s.length() < bulletPrefix.length()) {
                    if (callback != null)
                        callback.onEmptyTextHit(this);
                    return;
                }
            } else {
                if (s.length() < bulletPrefix.length()) {
                    if (callback != null)
                        callback.onEmptyTextHit(this);
                    return;
                }
            }
            int selectionStart = this.getSelectionStart();
            String[] lines = s.toString().substring(0, selectionStart).split("\n");
            if (lines.length > 0) {
                if (bulletMode) {
                    if (lines[lines.length - 1].length() < bulletPrefix.length()) {
                        backspacePending = true;
                        return;
                    }
                } else {
                    if (lines[lines.length - 1].length() < bulletPrefix.length()) {
                        backspacePending = true;
                        return;
                    }
                }
            }
        }
        if (s.length() > 0) {
            // Index of the last inserted character. A typed newline defers prefix insertion to
            // afterTextChanged and is not reported as a raw change. A deletion at offset 0 gives
            // -1, and the resulting exception is swallowed.
            int lastCharPosition = start + count - 1;
            try {
                String lastChar = String.valueOf(s.charAt(lastCharPosition));
                if (lastChar.equals("\n")) {
                    newlinePending = true;
                    return;
                }
            } catch (Exception ignored) {
            }
        }
        newlinePending = false;
        if (callback != null)
            callback.onTextChangedRaw(s, start, before, count);
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (bulletMode) {
            // Text no longer than one prefix is left alone, and any pending backspace is dropped.
            if (s.length() <= bulletPrefix.length()) {
                backspacePending = false;
                return;
            }
        } else {
            if (s.length() <= bulletPrefix.length()) {
                backspacePending = false;
                return;
            }
        }
        if (backspacePending) {
            // Deletes from the newline before the cursor up to the cursor, joining the leftover
            // prefix fragment onto the previous line.
            int end = getSelectionStart();
            String splitBuildingString = s.toString().substring(0, end);
            int removeUpTo = splitBuildingString.lastIndexOf("\n");
            int removeFrom = end;
            if (bulletMode) {
                if (removeUpTo != -1) {
                    removeTextChangedListener(this);
                    s.delete(removeUpTo, removeFrom);
                    int len = s.length();
                    if (end < len) {
                        // Prefixes from removeUpTo onward are renumbered, counting up from one
                        // more than the last number found in the first end characters.
                        int number = findLastNumber(0, end);
                        String nextLines = s.toString();
                        number++;
                        List<Integer[]> ranges = findPrefixRanges(nextLines, end - (end - removeUpTo));
                        for (Integer[] range : ranges) {
                            String prefix = buildNumberPrefix(number);
                            s.replace(range[0], range[1], prefix);
                            number++;
                        }
                    }
                    addTextChangedListener(this);
                }
            } else {
                if (removeUpTo != -1) {
                    removeTextChangedListener(this);
                    s.delete(removeUpTo, removeFrom);
                    addTextChangedListener(this);
                }
            }
            backspacePending = false;
        } else if (newlinePending) {
            // The cursor now sits just after the typed newline, so the prefix goes at the start of
            // the new line and the cursor moves past its seven characters. In numbered mode, an
            // out-of-range position falls back by one.
            int lineBreakPosition = this.getSelectionStart();
            insertPrefix(this.getText(), lineBreakPosition, this.getSelectionEnd());
            newlinePending = false;
            if (bulletMode) {
                int pos = lineBreakPosition + bulletPrefix.length();
                try {
                    this.setSelection(pos);
                } catch (IndexOutOfBoundsException ignored) {
                    this.setSelection(pos - 1);
                }
            } else {
                this.setSelection(lineBreakPosition + bulletPrefix.length());
            }
        } else {
            if (callback != null)
                callback.onTextChangedAfter(s);
        }
    }

    /**
     * Puts a prefix at offset 0. In numbered mode no earlier prefix exists, so it is "   1.  ".
     * This call also attaches the watcher.
     */
    public void insertInitialPrefix() {
        insertPrefix(this.getText(), 0, 0);
    }

    public void setCallback(EditCallback callback) {
        this.callback = callback;
    }

    /**
     * onTextChangedRaw gets every change except typed newlines, prefix-cutting deletions and
     * deletions that leave the text shorter than a prefix. onTextChangedAfter runs only when no
     * prefix work was pending. getBulletColor colours each inserted prefix.
     */
    public interface EditCallback {
        void onTextChangedRaw(CharSequence s, int start, int before, int count);

        void onTextChangedAfter(Editable s);

        void onEmptyTextHit(BulletEditText editText);

        int getBulletColor();
    }
}
