/*
 * Keeps an editable rich-text document as a vertical list of paragraph views in a scroll view:
 * plain text fields, bullet or numbered fields, images and dot spacers. The `paragraphs` list
 * mirrors these views in the same order, and on submit it is handed to RichTextModelBuilder to
 * produce a RichTextModel. The toolbar views call back into this class through the implemented
 * listener interfaces. Each action finds its target paragraph from the activity's focused view, a
 * saved selection or the last text paragraph, then edits the view list and the holder list
 * together. Character styling runs through the shared `currentStyle` field: callers fill it and
 * call applyStyleSpans, and text watchers reapply it after each edit unless `suppressTextWatcher`
 * is set. In compact mode the same model is shown read-only as TextViews with clickable link and
 * mention spans.
 */
package com.beldetix.flom.rich_text;

import com.bumptech.glide.request.target.Target;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import app.chat.DialogHelper;

import app.editor.KeyAwareEditText;
import app.editor.LinkEditorSheet;

import com.bumptech.glide.load.engine.GlideException;
import com.beldetix.flom.commons.WebViewActivity;
import com.beldetix.flom.extendables.BaseActivity;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.networking.models.SearchTribeUser;
import com.beldetix.flom.profile.UserProfileActivity;
import com.beldetix.flom.rich_text.RichTextEditor.RichTextLinkHolder.RichTextLinkHolderInside;
import com.beldetix.flom.rich_text.RichTextModels.RichTextDataHolder;
import com.beldetix.flom.rich_text.RichTextModels.RichTextModel;
import com.beldetix.flom.rich_text.RichTextModels.RichTextParagraphModel;
import com.beldetix.flom.rich_text.RichTextModels.RichTextStyleModel;
import com.beldetix.flom.views.BottomControls;

import com.bumptech.glide.load.DataSource;

import keyboard.KeyboardVisibility;

import links.LinkHelper;

import app.util.AnimationUtils;
import app.util.AppUtils;
import app.util.DebugLog;
import app.util.ImageLoader;

import com.bumptech.glide.request.RequestListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RichTextEditor extends ConstraintLayout implements RichTextQuickFontControlsView.QuickFontCallback, RichTextFontControlsView.FontControlsListener, RichTextMentionPickView.MentionListener {
    /**
     * Views found in the inflated layout by initViews; every method here expects them to be
     * non-null, so initViews must run before any callback.
     */
    private ScrollView scrollView;
    private LinearLayout contentLayout;
    private BottomControls bottomControls;
    /**
     * Supplies the activity for focus, keyboard, clipboard and dialogs, and receives submit and
     * back. It stays null when the compact constructor is used.
     */
    private EditorHost host;
    private RichTextQuickFontControlsView quickFontView;
    private RichTextFontControlsView fontView;
    private RichTextMentionPickView mentionPickView;
    /**
     * Paragraph whose selection was saved by onFontClick while the font panel is open. onClose and
     * onListTypeChanged set it back to null.
     */
    private EditText focusedEditText;
    /**
     * Saved selection offsets that go with focusedEditText; -1 means no selection is saved.
     */
    private int selectionStart;
    private int selectionEnd;
    /**
     * Holder for each paragraph view. Insertions add to this list and to contentLayout at matching
     * positions, so index i here normally describes the i-th child view.
     */
    private final List<RichTextDataHolder> paragraphs = new ArrayList<>();
    /**
     * Set by onCameraClick to the paragraph focused at that moment (or null). onImageSelected
     * reads it to decide where the image goes and whether to split text around the cursor.
     */
    private RichTextDataHolder savedParagraph;
    /**
     * Assigned only in onCloseClick when it hides the keyboard. It is the fallback target when
     * nothing has focus, for links, mentions, indent and alignment.
     */
    private RichTextDataHolder lastFocusedParagraph;
    /**
     * Style that the next applyStyleSpans call applies; start and length are offsets into one
     * paragraph's text. When it is null, applyCurrentStyles does nothing.
     */
    private RichTextStyleModel currentStyle = null;
    private RichTextModel richTextModel = null;
    /**
     * Set around edits made in code, so the watchers neither restyle the text nor treat the edit
     * as typing or pasting.
     */
    private boolean suppressTextWatcher = false;
    /**
     * True from onMentionClick until the mention ends: a user is chosen, a space or newline is
     * typed, the cursor leaves the mention, another paragraph takes focus, or another toolbar
     * action runs.
     */
    private boolean mentionActive = false;
    /**
     * Read-only rendering: initViews hides all controls and uses loadParagraphs instead of
     * building editable paragraphs.
     */
    private boolean compactMode = false;
    /**
     * Touching any paragraph while the font panel holds a saved selection closes the panel through
     * onClose. Returning false lets the EditText still handle the touch, for example to place the
     * cursor.
     */
    private final View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        @SuppressLint("ClickableViewAccessibility")
        public boolean onTouch(View view, MotionEvent event) {
            if (focusedEditText != null) {
                onClose();
            }
            return false;
        }
    };
    /**
     * Attached to every text and list paragraph. Moving focus to another paragraph cancels an
     * unfinished mention and syncs the alignment buttons with that paragraph's stored alignment.
     */
    private final View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if (hasFocus) {
                if (mentionActive) {
                    mentionActive = false;
                    mentionPickView.reset();
                }
                if (view instanceof EditText) {
                    RichTextDataHolder holder = findParagraphForEditText((EditText) view);
                    if (holder != null) {
                        fontView.updateAlignment(holder.alignment);
                    }
                }
            }
        }
    };

    /**
     * Editing constructor. compactMode stays false, and a null model leaves richTextModel null, so
     * initViews starts with one empty paragraph.
     */
    public RichTextEditor(Context context, EditorHost host, RichTextModel richTextModel) {
        super(context);
        this.selectionStart = -1;
        this.selectionEnd = -1;
        this.host = host;
        if (richTextModel != null) {
            this.richTextModel = richTextModel;
        }
        initViews();
    }

    /**
     * Constructor for a given mode with no host. Every code path that calls host.getActivity()
     * therefore needs a host from elsewhere to work.
     */
    public RichTextEditor(Context context, boolean compactMode, RichTextModel richTextModel) {
        super(context);
        this.selectionStart = -1;
        this.selectionEnd = -1;
        this.richTextModel = richTextModel;
        this.compactMode = compactMode;
        initViews();
    }

    /**
     * Linear search by reference over the text paragraphs. A null argument matches nothing and
     * returns null.
     */
    private RichTextDataHolder findParagraphForEditText(EditText editText) {
        for (RichTextDataHolder p : paragraphs) {
            if (p.editText != null && p.editText.equals(editText)) return p;
        }
        return null;
    }

    /**
     * Matches a view against any of a holder's four views. This lets insertParagraphAfter find the
     * paragraph for an image or spacer view as well as for a text field.
     */
    private RichTextDataHolder findParagraphForView(View view) {
        for (RichTextDataHolder p : paragraphs) {
            if (p.imageView != null && p.imageView.equals(view)) return p;
            if (p.dotsSpaceView != null && p.dotsSpaceView.equals(view)) return p;
            if (p.bulletsView != null && p.bulletsView.equals(view)) return p;
            if (p.editText != null && p.editText.equals(view)) return p;
        }
        return null;
    }

    /**
     * Inserts a link into a text paragraph. The target is, in order: the paragraph whose selection
     * was saved when the font panel opened, then the last paragraph focused through onCloseClick, then
     * the last text paragraph. With a saved selection, the selected range is replaced by lText.
     * Otherwise lText is appended.
     */
    private void insertLinkText(String link, String lText) {
        // Offsets captured from the font-panel state. They stay -1 and 0 when no selection was
        // saved, which selects the append branch below.
        int selectionLength = 0;
        int selectionStart = -1;
        EditText ed = null;
        // Example: saved selection 4..9 and lText "docs" replace the 5 selected characters with
        // "docs". The link then covers 4..8, a space goes in at 8 and the cursor lands at 9.
        if (this.focusedEditText != null) {
            ed = this.focusedEditText;
            selectionStart = this.selectionStart;
            selectionLength = this.selectionEnd - this.selectionStart;
        }

        if (ed == null && (this.lastFocusedParagraph != null)) {
            ed = this.lastFocusedParagraph.editText;
        }
        if (ed == null) {
            for (int i = this.paragraphs.size() - 1; i >= 0; i--) {
                if (this.paragraphs.get(i).editText != null) {
                    ed = this.paragraphs.get(i).editText;
                    break;
                }
            }
        }

        if (ed != null) {
            // Suppression makes the replace, append and insert below bypass onTextInserted and
            // applyCurrentStyles, which would otherwise restyle the range from the font buttons.
            this.suppressTextWatcher = true;
            Editable text = ed.getText();
            int linkTextStart = -1;
            int linkTextLength = -1;
            if (selectionStart != -1) {
                text.replace(selectionStart, selectionStart + selectionLength, lText);
                linkTextLength = lText.length();
                linkTextStart = selectionStart;
            } else {
                // Append the text at the end
                text.append(lText);
                // After the append, the link text occupies the last lText.length() characters, so
                // its start is measured back from the new end.
                linkTextStart = text.length() - lText.length();
                linkTextLength = lText.length();
            }

            // Link style: underlined, current size, not bold or italic. isLinkActive gives it the
            // green color in applyStyleSpans.
            this.currentStyle = new RichTextStyleModel();
            this.currentStyle.start = linkTextStart;
            this.currentStyle.length = linkTextLength;
            this.currentStyle.isBold = false;
            this.currentStyle.isItalic = false;
            this.currentStyle.isUnderline = true;
            this.currentStyle.fontSize = getCurrentTextSize();
            this.currentStyle.textToShow = lText;
            this.currentStyle.linkTo = link;
            this.currentStyle.isLinkActive = true;

            // Passing no EditText selects the branch that adds spans to the Editable in place
            // instead of replacing the whole text.
            applyStyleSpans(text, null);
            // Add a space after the link
            text.insert(linkTextStart + linkTextLength, " ");

            // The extra 1 puts the cursor after the space that follows the link. Because the spans
            // are exclusive at both ends, that space and later typing are not styled as link.
            ed.setSelection(linkTextStart + linkTextLength + 1);

            //save data in the tag
            RichTextLinkHolder holder = null;
            // The tag may already hold entries for earlier links or mentions in this paragraph.
            // Those are reused, so one holder collects every entry for the field.
            if (ed.getTag() != null && ed.getTag() instanceof RichTextLinkHolder) {
                try {
                    holder = (RichTextLinkHolder) ed.getTag();
                } catch (Exception ignored) {
                }
            }
            if (holder == null) {
                holder = new RichTextLinkHolder();
                ed.setTag(holder);
            }
            // The stored start and length reflect the text at insertion time; nothing in this
            // class shifts them after later edits.
            holder.items.add(new RichTextLinkHolderInside(lText, link, null, null, linkTextStart, linkTextLength));
            this.suppressTextWatcher = false;
        }
    }

    /**
     * Runs on taps in the empty scroll area. While the font panel is visible it does nothing. If a
     * paragraph already has focus it only brings up the keyboard.
     */
    private void focusLastEditor() {
        if (this.fontView.getVisibility() == View.VISIBLE) return;
        RichTextDataHolder currentDataHolder = getCurrentParagraph();
        if (currentDataHolder != null && currentDataHolder.editText != null) {
            showKeyboard(currentDataHolder.editText);
            return;
        }
        // Needs at least one paragraph, since get(size - 1) throws on an empty list. If the
        // document ends with an image, a new text paragraph is appended so there is somewhere to
        // type.
        if (this.paragraphs.get(this.paragraphs.size() - 1).type.equals("img")) {
            insertParagraphAfter(null);
        } else {
            for (int i = this.paragraphs.size() - 1; i >= 0; i--) {
                if (this.paragraphs.get(i).editText != null) {
                    this.paragraphs.get(i).editText.requestFocus();
                    showKeyboard(this.paragraphs.get(i).editText);
                    break;
                }
            }
        }
    }

    /**
     * Starts a new text paragraph after the cursor paragraph or after a given view. Text after the
     * cursor moves into it. The style buttons are reset first so that getCurrentType and the
     * alignment read for the new holder reflect body text without a list.
     */
    private void insertParagraphAfter(View view) {
        if (mentionActive) {
            mentionActive = false;
            mentionPickView.reset();
        }

        this.fontView.selectBodyStyle();
        this.fontView.bulletButton.setActivated(false);
        this.fontView.numberButton.setActivated(false);

        EditText newEditText = createEditText();
        final RichTextDataHolder newHolder = new RichTextDataHolder();
        newHolder.editText = newEditText;
        newHolder.type = getCurrentType();
        newHolder.alignment = this.fontView.getActiveStringAlignment();

        int selectionStart = -1;
        int selectionEnd = -1;
        // Cursor source: the focused paragraph's live selection. If nothing has focus, the
        // paragraph and selection saved when the font panel opened are used instead.
        RichTextDataHolder cursorHolder = getCurrentParagraph();
        if (cursorHolder == null) {
            cursorHolder = findParagraphForEditText(this.focusedEditText);
            selectionStart = this.selectionStart;
            selectionEnd = this.selectionEnd;
        } else {
            selectionStart = cursorHolder.editText.getSelectionStart();
            selectionEnd = cursorHolder.editText.getSelectionEnd();
        }

        final Editable textToPutInNew;
        this.suppressTextWatcher = true;
        // No split happens when the cursor is at the end of the text or no paragraph was found,
        // and the new paragraph starts empty.
        if (cursorHolder != null && selectionStart != cursorHolder.editText.getText().length()) {
            Editable currentParaText = cursorHolder.editText.getText();
            // Copy of the paragraph with its spans. Example: "Hello world" with the cursor at 6
            // gives "world" in the new paragraph and leaves "Hello " in the old one. With a
            // selection 2..5, the new paragraph gets the text from 5 on, the old keeps 0..2, and
            // the selected characters are dropped.
            Editable textToDelete = Editable.Factory.getInstance().newEditable(currentParaText);

            textToDelete.delete(0, selectionEnd);

            Editable textToPutInOld = currentParaText;
            // currentParaText is the field's live Editable, so this delete changes the old
            // paragraph directly; setText then sets the trimmed text again.
            textToPutInOld.delete(selectionStart, currentParaText.length());   // move text after cursor to new paragraph
            cursorHolder.editText.setText(textToPutInOld);

            textToPutInNew = textToDelete;
        } else {
            textToPutInNew = null;
        }
        if (textToPutInNew != null) {
            // The moved text carries its own spans, so the field's base typeface is reset to
            // normal rather than taken from the current buttons.
            newEditText.setTypeface(null, Typeface.NORMAL);
            newEditText.setText(textToPutInNew);
            newEditText.setSelection(textToPutInNew.length());
        }
        this.suppressTextWatcher = false;

        int masterIndexForUs = -1;
        int masterIndexInHolder = -1;
        // With a view (an image or spacer), the new paragraph goes right after it. Otherwise it
        // goes after the cursor paragraph, and with neither it is appended at the end.
        if (view != null) {
            final int indexInList = this.contentLayout.indexOfChild(view);
            final RichTextDataHolder viewHolder = findParagraphForView(view);
            if (viewHolder != null) {
                masterIndexInHolder = this.paragraphs.indexOf(viewHolder);
            }
            masterIndexForUs = indexInList;
        } else {
            if (cursorHolder != null) {
                int indexInList = this.contentLayout.indexOfChild(cursorHolder.editText);
                int indexInHolder = this.paragraphs.indexOf(cursorHolder);
                masterIndexForUs = indexInList;
                masterIndexInHolder = indexInHolder;
            }
        }
        // An index of -1, meaning the view or cursor paragraph is not in the layout, falls through
        // to appending at the end.
        if (masterIndexForUs >= 0 && masterIndexForUs < this.contentLayout.getChildCount()) {
            this.contentLayout.addView(newEditText, masterIndexForUs + 1);
            //add to my list
            if (masterIndexInHolder != -1) {
                // The holder list index is tracked apart from the layout index and falls back to
                // append when the view had no holder.
                this.paragraphs.add(masterIndexInHolder + 1, newHolder);
            } else {
                this.paragraphs.add(newHolder);
            }

        } else {
            this.contentLayout.addView(newEditText);
            this.paragraphs.add(newHolder);
        }

        newEditText.requestFocus();
        // showKeyboard toggles the soft input, so it is called only when the keyboard is hidden,
        // to avoid closing it.
        if (this.host != null && !KeyboardVisibility.isVisible(this.host.getActivity())) {
            showKeyboard(newEditText);
        }
    }

    /**
     * Shared by the plain and list field watchers, with the onTextChanged arguments: start offset,
     * replaced length `before` and inserted length `count`. It builds currentStyle for the new
     * characters, which afterTextChanged then applies, and runs mention tracking and paste
     * detection.
     */
    private void onTextInserted(CharSequence s, int start, int before, int count) {
        if (this.suppressTextWatcher) return;
        // A change at offset 0 that inserts nothing, such as deleting from the start, clears the
        // style so afterTextChanged adds no spans.
        if (start == 0 && count == 0) {
            currentStyle = null;
            return;
        }
        // A deletion while a mention is open shortens the query. If the cursor is now at or before
        // mentionStart, the marker inserted by onMentionClick was removed and the mention ends.
        if (before > count) {
            if (this.mentionActive) {
                mentionPickView.deleteLastQueryChar();
                RichTextDataHolder currentParagraph = getCurrentParagraph();
                if (currentParagraph != null && currentParagraph.editText != null) {
                    int selStart = currentParagraph.editText.getSelectionStart();
                    if (selStart <= mentionPickView.mentionStart) {
                        mentionActive = false;
                        mentionPickView.reset();
                    }
                }
            }
        }
        // The inserted text is taken from s by offset. A typed space or newline ends the mention,
        // so the style below is built as normal text.
        if ((this.mentionActive)) {
            String textInserted = s.toString().substring(start, start + count);
            if (textInserted.equals(" ") || textInserted.equals("\n")) {
                mentionActive = false;
                mentionPickView.reset();
            }
        }
        // Example: typing "a" at offset 10 gives a style covering 10..11 with the font panel's
        // size and, outside a mention, its bold, italic and underline buttons.
        currentStyle = new RichTextStyleModel();
        currentStyle.start = start;
        currentStyle.length = count;
        currentStyle.fontSize = this.fontView.fontSize;
        if (this.mentionActive) {
            currentStyle.isMentionActive = true;
        } else {
            currentStyle.isBold = this.fontView.boldButton.isActivated();
            currentStyle.isItalic = this.fontView.italicButton.isActivated();
            currentStyle.isUnderline = this.fontView.underlineButton.isActivated();
        }
        // This tests the whole paragraph length, not the inserted length. The inserted range is
        // then compared with the clipboard's first item, also allowing non-breaking spaces to
        // equal plain spaces.
        if (s.length() > 5) {
            // if the inserted text was pasted from the clipboard, turn the links in it into link spans
            try {
                ClipData clipData = ((ClipboardManager) this.host.getActivity().getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip();
                if (clipData != null && clipData.getItemCount() > 0) {
                    String plainText = clipData.getItemAt(0).coerceToText(this.host.getActivity()).toString();
                    String htmlText = clipData.getItemAt(0).coerceToHtmlText(this.host.getActivity());

                    if (!TextUtils.isEmpty(plainText)) {
                        String clipped = s.toString().substring(start, start + count);
                        if (clipped.equals(plainText)
                                || clipped.replaceAll("\u00A0", " ").equals(plainText)) {

                            // Delayed by 100 ms so the spans are added after the current watcher
                            // pass finishes. The parser offsets are relative to the pasted text,
                            // so start is added to place them in the paragraph.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        List<HashMap<String, Object>> parsedData = LinkHelper.LinkParser.parseText(clipped);
                                        if (!TextUtils.isEmpty(htmlText)) {
                                            parsedData.addAll(LinkHelper.LinkParser.parseHtml(htmlText, plainText));
                                        }
                                        for (HashMap<String, Object> data : parsedData) {
                                            int sta = ((Integer) data.get("start")) + start;
                                            int end = ((Integer) data.get("end")) + start;
                                            RichTextDataHolder currentDataHolder = getCurrentParagraph();
                                            if (currentDataHolder == null) {
                                                currentDataHolder = getLastParagraph();
                                            }
                                            String text = (String) data.get("text");
                                            // Entries without a url are treated as bare links
                                            // whose text is the address itself.
                                            String url = data.get("url") != null ? (String) data.get("url") : text;
                                            addLinkSpan(url, text, sta, end, currentDataHolder.editText);
                                        }
                                    } catch (Exception e) {
                                        DebugLog.logError("stop");
                                    }
                                }
                            }, 100L);
                        }
                    }
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Removes an empty text paragraph, together with a spacer directly above it, and moves focus
     * to the text paragraph before it. The first paragraph is kept so the document always has an
     * entry point.
     */
    private void removeEditText(final EditText editText) {
        // the first paragraph is never removed
        try {
            if (this.paragraphs.size() > 0) {
                if (this.paragraphs.get(0).editText != null && this.paragraphs.get(0).editText.equals(editText)) return;
            }

            int indexInList = this.contentLayout.indexOfChild(editText);

            // get the view above it
            if (indexInList >= 0 && indexInList < this.contentLayout.getChildCount()) {
                // For the first child, index - 1 is -1 and getChildAt returns null, so the
                // instanceof test fails and nothing is removed.
                View viewAbove = this.contentLayout.getChildAt(indexInList - 1);
                if (viewAbove instanceof DotsSpaceView) {
                    if (viewAbove.getParent() != null) {
                        for (RichTextDataHolder holder : this.paragraphs) {
                            if (holder.dotsSpaceView != null && holder.dotsSpaceView.equals(viewAbove)) {
                                // remove view from holder
                                this.paragraphs.remove(holder);
                                break;
                            }
                        }
                        this.contentLayout.removeView(viewAbove);
                    }
                }
            }
            //remove view from list
            View viewAbove = null;
            // One pass both removes the holder and remembers the last text field seen before it,
            // which then receives focus. Removing during a for-each is only valid because the loop
            // breaks right after.
            for (RichTextDataHolder holder : this.paragraphs) {
                if (holder.editText == null) continue;
                if (holder.editText.equals(editText)) {
                    this.paragraphs.remove(holder);
                    break;
                }
                viewAbove = holder.editText;
            }
            this.contentLayout.removeView(editText);
            if (viewAbove != null) {
                viewAbove.requestFocus();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Posts the runnable on a new Handler after i milliseconds.
     */
    private void postDelayedRun(int i, Runnable s) {
        new Handler().postDelayed(s, i);
    }

    /**
     * The model is built from the holder list order, so the holders must stay aligned with the
     * views for the output to match what is shown.
     */
    private void submitContent() {
        RichTextModel result = RichTextModelBuilder.build(this.paragraphs, getContext());
        if (host != null) host.onSubmit(result);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        // The compact layout variant is inflated for read-only display; both variants must contain
        // every id looked up below.
        if (this.compactMode) {
            inflate(getContext(), R.layout.rt_main_view_2, this);
        } else {
            inflate(getContext(), R.layout.rt_main_view, this);
        }
        this.scrollView = findViewById(R.id.scroll_view);
        this.contentLayout = findViewById(R.id.linear_in_sv);
        this.quickFontView = findViewById(R.id.quick_font_view);
        this.fontView = findViewById(R.id.font_view);
        this.bottomControls = findViewById(R.id.bottom_controls_view);
        this.mentionPickView = findViewById(R.id.pick_mention_view);
        mentionPickView.setListener(this);

        bottomControls.setDarkMode(false);
        // Compact mode hides all editing controls and renders the model as plain TextViews. No
        // holders are created, and no scroll, gesture or bottom-bar listeners are set.
        if (this.compactMode) {
            this.quickFontView.setVisibility(View.GONE);
            this.fontView.setVisibility(View.GONE);
            this.mentionPickView.setVisibility(View.GONE);
            this.bottomControls.setVisibility(View.GONE);
            findViewById(R.id.parent_view).setBackgroundColor(Color.TRANSPARENT);
            loadParagraphs();
        } else {
            this.quickFontView.setCallback(this);
            this.fontView.setCallback(this);
            if (this.richTextModel != null) {
                // Watchers stay suppressed while stored text and spans are set, so loading does
                // not create styles from the current buttons. The loop calls applyStyleSpans
                // directly for each stored style.
                this.suppressTextWatcher = true;
                // Each paragraph gets its own link holder, which holds only the entries collected
                // from that paragraph. Each entry's offsets refer to the paragraph it came from.
                for (RichTextParagraphModel data : this.richTextModel.paragraphs) {
                    // Each paragraph gets its own holder, so link and mention offsets stay local
                    // to that paragraph's text.
                    final RichTextLinkHolder linkHolder = new RichTextLinkHolder();
                    if (data.paragraphType.equals("img")) {
                        RichTextImageView newView = createImageView();
                        if (data.localImagePath != null) {
                            // load from the local file
                            newView.imageView.setImageBitmap(BitmapFactory.decodeFile(data.localImagePath));
                            // The local path and file model are copied onto the view because the
                            // model builder reads images back from these view fields.
                            newView.localImagePath = data.localImagePath;
                            newView.imageFileModel = data.imageFileModel;
                        } else if (data.imageFileModel != null) {
                            //load from url
                            String fileUrl = AppUtils.getFileApiUrl(data.imageFileModel.file.id);
                            ImageLoader.loadUrl(fileUrl, newView.imageView, true);
                            newView.imageFileModel = data.imageFileModel;
                        }
                        // Example: if dpToPx(48) gives 144 on a 1080-pixel-wide screen, maxWidth
                        // is 936. Scale 0.5 gives width 468 and, with aspect ratio 1.5, height
                        // 312.
                        float maxWidth = this.getResources().getDisplayMetrics().widthPixels - AppUtils.dpToPx(48);    //24dp each side
                        //set relative size
                        float newWidth = data.imageScaleSize * maxWidth;
                        // A scale of -1 means full width: the full screen width, without the 48dp
                        // margins.
                        newView.imageScale = data.imageScaleSize;
                        if (data.imageScaleSize == -1.0F) {
                            newWidth = this.getResources().getDisplayMetrics().widthPixels;
                        }
                        newView.setImageSize(newWidth, newWidth / data.imageAspectRatio);
                        final RichTextDataHolder newHolder = new RichTextDataHolder();
                        newHolder.imageView = newView;
                        newHolder.type = "img";
                        this.paragraphs.add(newHolder);
                        this.contentLayout.addView(newView);
                        continue;
                    }
                    if (data.paragraphType.equals("space")) {
                        DotsSpaceView dotsView = new DotsSpaceView(getContext());
                        final RichTextDataHolder newHolder = new RichTextDataHolder();
                        newHolder.dotsSpaceView = dotsView;
                        newHolder.type = data.paragraphType;
                        this.paragraphs.add(newHolder);
                        this.contentLayout.addView(dotsView);
                        continue;
                    }
                    // Stored "ol" becomes numbered mode and "ul" becomes bullet mode. The view is
                    // added to the layout before its text is set.
                    if (data.paragraphType.equals("ul") || data.paragraphType.equals("ol")) {
                        BulletEditText bEditText = createBulletsView();
                        bEditText.bulletMode = data.paragraphType.equals("ol");
                        bEditText.insertInitialPrefix();
                        this.contentLayout.addView(bEditText);
                        bEditText.setText(data.text);
                        bEditText.setGravity(RichTextFontControlsView.gravityFor(data.textAlignment));
                        // The indent padding is 24dp of base plus 24dp per level, so level 2 gives
                        // 72dp on the left.
                        if (data.leftIndentLevel > 0) {
                            int newLeftPadding = AppUtils.dpToPx(24) + (AppUtils.dpToPx(24) * data.leftIndentLevel);
                            bEditText.setPadding(newLeftPadding, bEditText.getPaddingTop(), bEditText.getPaddingRight(), bEditText.getPaddingBottom());
                        }
                        //fill The List
                        for (RichTextStyleModel model : data.styles) {
                            // Each stored style becomes currentStyle in turn and is applied in
                            // place. Stored links and mentions also become entries in this
                            // paragraph's tag holder, using the stored offsets.
                            currentStyle = model;
                            if (!TextUtils.isEmpty(currentStyle.linkTo)) {
                                RichTextLinkHolderInside linkUnit = new RichTextLinkHolderInside(currentStyle.textToShow, currentStyle.linkTo, null, null, currentStyle.start, currentStyle.length);
                                linkHolder.items.add(linkUnit);
                                currentStyle.isLinkActive = true;
                            } else if (!TextUtils.isEmpty(currentStyle.userId)) {
                                RichTextLinkHolderInside linkUnit = new RichTextLinkHolderInside(null, null, currentStyle.userId, currentStyle.userName, currentStyle.start, currentStyle.length);
                                linkHolder.items.add(linkUnit);
                                // In list paragraphs a mention is flagged isLinkActive and in
                                // plain paragraphs isMentionActive. applyStyleSpans gives both
                                // flags the same green color.
                                currentStyle.isLinkActive = true;
                            }
                            applyStyleSpans(bEditText.getText(), null);
                        }
                        final RichTextDataHolder newHolder = new RichTextDataHolder();
                        newHolder.bulletsView = bEditText;
                        newHolder.editText = bEditText;
                        newHolder.alignment = data.textAlignment;
                        newHolder.type = data.paragraphType;

                        if (linkHolder.items.size() > 0) {
                            // The tag is set only when entries exist, so paragraphs without links
                            // keep a null tag until insertLinkText, addLinkSpan or onUserSelected
                            // creates one.
                            bEditText.setTag(linkHolder);
                        }
                        this.paragraphs.add(newHolder);
                        continue;
                    }
                    // Any other paragraph type (p, h1, h2, h3) is loaded as a plain text field.
                    // The stored type is kept on the holder for the model builder.
                    EditText newEditText = createEditText();
                    this.contentLayout.addView(newEditText);
                    newEditText.setText(data.text);
                    newEditText.setGravity(RichTextFontControlsView.gravityFor(data.textAlignment));
                    if (data.leftIndentLevel > 0) {
                        int newLeftPadding = AppUtils.dpToPx(24) + (AppUtils.dpToPx(24) * data.leftIndentLevel);
                        newEditText.setPadding(newLeftPadding, newEditText.getPaddingTop(), newEditText.getPaddingRight(), newEditText.getPaddingBottom());
                    }

                    //fill The List
                    for (RichTextStyleModel model : data.styles) {
                        currentStyle = model;
                        if (!TextUtils.isEmpty(currentStyle.linkTo)) {
                            RichTextLinkHolderInside linkUnit = new RichTextLinkHolderInside(currentStyle.textToShow, currentStyle.linkTo, null, null, currentStyle.start, currentStyle.length);
                            linkHolder.items.add(linkUnit);
                            currentStyle.isLinkActive = true;
                        } else if (!TextUtils.isEmpty(currentStyle.userId)) {
                            RichTextLinkHolderInside linkUnit = new RichTextLinkHolderInside(null, null, currentStyle.userId, currentStyle.userName, currentStyle.start, currentStyle.length);
                            linkHolder.items.add(linkUnit);
                            currentStyle.isMentionActive = true;
                        }
                        applyStyleSpans(newEditText.getText(), null);
                    }
                    final RichTextDataHolder newHolder = new RichTextDataHolder();
                    newHolder.editText = newEditText;
                    newHolder.alignment = data.textAlignment;
                    newHolder.type = data.paragraphType;
                    if (linkHolder.items.size() > 0) {
                        newEditText.setTag(linkHolder);
                    }
                    this.paragraphs.add(newHolder);
                }
                this.suppressTextWatcher = false;
                // After loading, focus goes to the last text paragraph with the cursor at its end.
                // A failed setSelection is ignored.
                for (int i = this.paragraphs.size() - 1; i >= 0; i--) {
                    RichTextDataHolder dataHolder = this.paragraphs.get(i);
                    if (dataHolder.editText != null) {
                        dataHolder.editText.requestFocus();
                        try {
                            dataHolder.editText.setSelection(dataHolder.editText.length());
                        } catch (Exception ignored) {
                        }
                        break;
                    }
                }
            } else {
                // With no model the document starts as one empty "p" paragraph using the current
                // alignment.
                EditText newEditText = createEditText();
                final RichTextDataHolder newHolder = new RichTextDataHolder();
                newHolder.editText = newEditText;
                newHolder.type = "p";
                newHolder.alignment = this.fontView.getActiveStringAlignment();
                this.paragraphs.add(newHolder);
                this.contentLayout.addView(newEditText);
            }

            // Taps on blank scroll area go to focusLastEditor, so touching below the text reaches
            // the last paragraph.
            this.scrollView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    focusLastEditor();
                }
            });
            // The detector is built with the host's activity. A long press offers the clipboard
            // text and a single tap focuses the last editor.
            final GestureDetector gestureDetector = new GestureDetector(this.host.getActivity(), new GestureDetector.SimpleOnGestureListener() {
                public void onLongPress(MotionEvent e) {
                    //show the paste dialog
                    super.onLongPress(e);
                    // The paste target is the focused text paragraph or, if none, the last text
                    // paragraph.
                    RichTextDataHolder holder = getCurrentParagraph();
                    if (holder == null || holder.editText == null) {
                        for (int i = paragraphs.size() - 1; i >= 0; i--) {
                            if (paragraphs.get(i).editText != null) {
                                holder = paragraphs.get(i);
                                break;
                            }
                        }
                    }
                    if (holder == null || holder.editText == null) return;
                    ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    if (clipboard.getPrimaryClip() != null && clipboard.getPrimaryClip().getItemCount() > 0) {
                        try {
                            final String clipboardText = clipboard.getPrimaryClip().getItemAt(0).coerceToText(RichTextEditor.this.getContext()).toString();
                            if (clipboardText.length() > 0) {
                                // The dialog preview is cut to 100 characters plus "..."; a
                                // 250-character clip shows its first 100.
                                String textToShow = clipboardText.length() > 100 ? clipboardText.substring(0, 100) + "..." : clipboardText;
                                final RichTextDataHolder newHolder = holder;
                                DialogHelper.showStringDialogWithButton(RichTextEditor.this.getContext(), R.string.paste_, textToShow, R.string.paste, new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(MaterialDialog dialog, DialogAction action) {
                                        // The clip is appended to the end of the paragraph, not at
                                        // the cursor. Watchers are not suppressed, so paste link
                                        // detection in onTextInserted also runs.
                                        newHolder.editText.getText().append(clipboardText);
                                    }
                                }, true);
                            }
                        } catch (Exception ignored) {
                            DebugLog.logError("");
                        }
                    }
                }

                // Returning true makes onTouchEvent report a completed tap, which the touch
                // listener below turns into focusLastEditor.
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }
            });
            // Returning false leaves the touch to the scroll view, so scrolling still works
            // alongside the gesture detector.
            this.scrollView.setOnTouchListener(new OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    if (gestureDetector.onTouchEvent(event)) {
                        focusLastEditor();
                    }
                    return false;
                }
            });

            // Back goes to the host. The primary button builds the model and hands it to the host.
            this.bottomControls.setListener(new BottomControls.BottomControlsListenerAdapter() {
                @Override
                public void onBackBottomButton() {
                    if (host != null) {
                        host.onBack();
                    }
                }

                @Override
                public void onPrimaryBottomButton() {
                    submitContent();
                }
            });


        }

    }

    /**
     * Adds spans for currentStyle to the Editable. When an EditText is passed and a heading or
     * body style decides the paragraph, its whole text is replaced instead. Branches: an open
     * mention, a heading style button active, or ordinary inline styles.
     */
    private void applyStyleSpans(Editable editable, EditText editText) {
        // An empty paragraph has no range to style, so it returns without touching currentStyle.
        if (editable.length() == 0) return;
        final RichTextStyleModel textStyle = currentStyle;
        // Both the style flag and the live mentionActive are required here. Stored mentions loaded
        // with mentionActive false use the inline branch instead.
        if ((textStyle != null) && (textStyle.isMentionActive && this.mentionActive)) {
            editable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.main_green)), textStyle.start, textStyle.getEnd(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            int fontSize = AppUtils.dpToSp(this.fontView.getFontSizeRelatedToCurrentStyle(), getContext());
            editable.setSpan(new AbsoluteSizeSpan(fontSize), textStyle.start, textStyle.getEnd(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            editable.setSpan(new StyleSpan(Typeface.NORMAL), textStyle.start, textStyle.getEnd(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Passes the full text and the styled range so the picker can read the query typed
            // after the marker.
            mentionPickView.updateQuery(editable.toString(), textStyle.start, textStyle.getEnd());
        } else if (this.fontView.titleStyle.isActivated() || this.fontView.headingStyle.isActivated() || this.fontView.subheadingStyle.isActivated()) {
            // With a field given, as onStyleChanged passes, the text is rebuilt without its old
            // spans. Bold covers the whole text, while size and color cover the style range.
            if (editText != null) {
                Spannable spannable = new SpannableString(editable.toString());
                spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, editable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                int fontSize = AppUtils.dpToSp(this.fontView.getFontSizeRelatedToCurrentStyle(), getContext());
                spannable.setSpan(new AbsoluteSizeSpan(fontSize), textStyle.start, textStyle.getEnd(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannable.setSpan(new ForegroundColorSpan(getFontColor()), textStyle.start, textStyle.getEnd(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                editText.setText(spannable);
            } else {
                // Without a field, for example after typing in a heading, the whole Editable is
                // bolded.
                editable.setSpan(new StyleSpan(Typeface.BOLD), 0, editable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } else {
            // Body style with a field given removes all spans by setting plain text;
            // onStyleChanged uses this to turn a heading back into body text.
            if (editText != null) {
                editText.setText(new SpannableString(editable.toString()));
            } else {
                // Inline spans cover start..getEnd() of currentStyle. Bold and italic together map
                // to one BOLD_ITALIC span.
                if (this.currentStyle.isUnderline) {
                    UnderlineSpan span = new UnderlineSpan();
                    editable.setSpan(span, textStyle.start, textStyle.getEnd(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (textStyle.isBold && textStyle.isItalic) {
                    StyleSpan span = new StyleSpan(Typeface.BOLD_ITALIC);
                    editable.setSpan(span, textStyle.start, textStyle.getEnd(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else if (textStyle.isBold) {
                    StyleSpan span = new StyleSpan(Typeface.BOLD);
                    editable.setSpan(span, textStyle.start, textStyle.getEnd(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else if (textStyle.isItalic) {
                    StyleSpan span = new StyleSpan(Typeface.ITALIC);
                    editable.setSpan(span, textStyle.start, textStyle.getEnd(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // The stored size is cast to int before conversion, so a fractional size such as
                // 16.5 is styled as 16.
                int fontSize = AppUtils.dpToSp((int) this.currentStyle.fontSize, getContext());
                editable.setSpan(new AbsoluteSizeSpan(fontSize), textStyle.start, textStyle.getEnd(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Links and mentions get the green color; other text gets the fixed font color.
                if (textStyle.isLinkActive) {
                    editable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.main_green)), textStyle.start, textStyle.getEnd(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else if (textStyle.isMentionActive) {
                    editable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.main_green)), textStyle.start, textStyle.getEnd(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    editable.setSpan(new ForegroundColorSpan(getFontColor()), textStyle.start, textStyle.getEnd(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
    }


    /**
     * Returns 0, an ARGB value with zero alpha, so fields show the layout behind them.
     */
    private int getBackgroundColor() {
        return 0;
    }

    /**
     * Matches the activity's focused view id against each text field. Ids come from
     * View.generateViewId and are unique. Returns null without a host, or when focus is outside
     * the paragraphs, such as on the toolbar.
     */
    private RichTextDataHolder getCurrentParagraph() {
        if (this.host != null && this.host.getActivity().getCurrentFocus() != null) {
            for (RichTextDataHolder holder : this.paragraphs) {
                if (holder.editText != null && this.host.getActivity().getCurrentFocus().getId() == holder.editText.getId()) {
                    return holder;
                }
            }
        }
        return null;
    }

    /**
     * Scans all text paragraphs, not only the focused one, and returns the first in list order
     * whose selection is non-empty.
     */
    private RichTextDataHolder getCurrentSelectedRange() {
        for (RichTextDataHolder holder : this.paragraphs) {
            if (holder.editText != null && holder.editText.getSelectionEnd() - holder.editText.getSelectionStart() > 0) {
                return holder;
            }
        }
        return null;
    }

    /**
     * Turns the font panel's bold and italic buttons into a Typeface style constant for new
     * fields.
     */
    private int getCurrentStyle() {
        if (this.fontView.boldButton.isActivated() && this.fontView.italicButton.isActivated()) {
            return Typeface.BOLD_ITALIC;
        }
        if (this.fontView.boldButton.isActivated()) {
            return Typeface.BOLD;
        }
        if (this.fontView.italicButton.isActivated()) {
            return Typeface.ITALIC;
        }
        return Typeface.NORMAL;
    }

    private float getCurrentTextSize() {
        return this.fontView.fontSize;
    }


    /**
     * Paragraph type from the heading buttons. Title wins over heading, heading over subheading,
     * and "p" is the default.
     */
    private String getCurrentType() {
        if (this.fontView.titleStyle.isActivated()) {
            return "h1";
        }
        if (this.fontView.headingStyle.isActivated()) {
            return "h2";
        }
        if (this.fontView.subheadingStyle.isActivated()) {
            return "h3";
        }
        return "p";
    }

    /**
     * Fixed white text color, used for text, bullets and non-link spans.
     */
    private int getFontColor() {
        return Color.WHITE;
    }

    /**
     * Last paragraph with a text field. If there is none, the first entry is returned even though
     * it may have no field. An empty list throws.
     */
    private RichTextDataHolder getLastParagraph() {
        for (int i = this.paragraphs.size() - 1; i >= 0; i--) {
            if (i < this.paragraphs.size() && this.paragraphs.get(i).editText != null) {
                return this.paragraphs.get(i);
            }
        }
        return this.paragraphs.get(0);
    }

    /**
     * Gravity for new fields comes from the font panel's active alignment.
     */
    private int getMyTextAlignment() {
        return this.fontView.getActiveGravity();
    }

    @SuppressLint("ClickableViewAccessibility")
    private BulletEditText createBulletsView() {
        // List paragraph field. Its callbacks send text changes to the same style and mention
        // pipeline as plain fields.
        BulletEditText newEditText = new BulletEditText(getContext());
        newEditText.setCallback(new BulletEditText.EditCallback() {
            @Override
            public void onTextChangedAfter(Editable s) {
                applyCurrentStyles(s);
            }

            @Override
            public void onTextChangedRaw(CharSequence s, int start, int before, int count) {
                onTextInserted(s, start, before, count);
            }

            @Override
            public int getBulletColor() {
                return getFontColor();
            }

            // Handles backspace in an empty list item. The first paragraph is kept. Otherwise the
            // item's holder and view are removed, the list buttons go off and focus moves to the
            // text paragraph before it.
            @Override
            public void onEmptyTextHit(BulletEditText whichView) {
                if (paragraphs.size() > 0) {
                    if (paragraphs.get(0).bulletsView != null && paragraphs.get(0).bulletsView.equals(whichView)) {
                        return;
                    }
                }

                // The holder to remove is taken from current focus, not from whichView, so this
                // expects the emptied item to be the focused one.
                RichTextDataHolder viewHolder = getCurrentParagraph();
                View contained = null;
                // The loop stops at the focused holder, leaving `contained` as the text field just
                // before it, or null when it is first among text paragraphs.
                for (RichTextDataHolder holder : paragraphs) {
                    if (holder.editText == null) continue;
                    if (holder.equals(viewHolder)) {
                        break;
                    }
                    contained = holder.editText;
                }
                if (viewHolder != null) {
                    paragraphs.remove(viewHolder);
                }
                contentLayout.removeView(whichView);
                fontView.bulletButton.setActivated(false);
                fontView.numberButton.setActivated(false);
                if (contained != null) {
                    contained.requestFocus();
                }
            }
        });
        // Same base setup as plain fields: transparent, unique id, white text, current size and
        // style, 24dp horizontal and 8dp vertical padding.
        newEditText.setBackgroundColor(getBackgroundColor());
        newEditText.setId(View.generateViewId());
        newEditText.setTextColor(getFontColor());
        newEditText.setTextSize(getCurrentTextSize());
        newEditText.setPadding(AppUtils.dpToPx(24), AppUtils.dpToPx(8), AppUtils.dpToPx(24), AppUtils.dpToPx(8));
        newEditText.setTypeface(newEditText.getTypeface(), getCurrentStyle());
        newEditText.setOnFocusChangeListener(this.focusListener);
        newEditText.setOnTouchListener(this.touchListener);
        newEditText.setGravity(getMyTextAlignment());
        return newEditText;

    }

    @SuppressLint("ClickableViewAccessibility")
    private EditText createEditText() {
        // Backspace on an already empty field removes the paragraph; removeEditText keeps the
        // first one.
        KeyAwareEditText newEditText = new KeyAwareEditText(getContext(), new KeyAwareEditText.OnBackspaceListener() {
            public void onBackspace(KeyAwareEditText editText) {
                if (editText.getText().toString().length() == 0) {
                    removeEditText(editText);
                }
            }
        });
        newEditText.setId(View.generateViewId());
        newEditText.setTextColor(getFontColor());
        newEditText.setTextSize(getCurrentTextSize());
        newEditText.setPadding(AppUtils.dpToPx(24), AppUtils.dpToPx(8), AppUtils.dpToPx(24), AppUtils.dpToPx(8));
        newEditText.setTypeface(newEditText.getTypeface(), getCurrentStyle());
        newEditText.setBackgroundColor(getBackgroundColor());
        // The watcher feeds onTextInserted on each change and applies currentStyle afterwards. It
        // is added after setup, so setting the initial typeface and padding fires no events.
        newEditText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                applyCurrentStyles(s);
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Logs each change with its offsets under a fixed tag.
                DebugLog.logWarningTagged("CSCS", "before: text:|" + s.toString() + "| start: " + start + " count: " + count + " after:" + after);
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // the last character was deleted
                if (!suppressTextWatcher && before > count && s.length() == 0) {
                    // A deletion that leaves the field empty removes the paragraph and skips style
                    // handling. Edits made in code with suppression on never remove it.
                    removeEditText(newEditText);
                    return;
                }
                onTextInserted(s, start, before, count);
            }
        });

        // Selection changes either bound an open mention or, when text is selected, open the font
        // panel.
        newEditText.setCallback(new KeyAwareEditText.OnSelectionChangedListener() {
            @Override
            public void onSelectionChanged(int selStart, int selEnd, EditText editText) {
                if (mentionActive) {
                    // The cursor must stay within mentionStart..mentionStart + query length + 2.
                    // Example: mentionStart 10 and query "an" allow 10..14. Anything outside ends
                    // the mention.
                    boolean outsideMention = !((selStart >= mentionPickView.mentionStart) && (selEnd <= (mentionPickView.mentionStart + mentionPickView.query.length() + 2)));
                    if (outsideMention) {
                        mentionActive = false;
                        mentionPickView.reset();
                    }
                } else if (selEnd - selStart > 0) {
                    // open the font controls for the selection
                    new Handler().postDelayed(new Runnable() {
                        // After a 300 ms delay the font panel opens for the selection, unless it
                        // is already showing.
                        @Override
                        public void run() {
                            if (fontView.getVisibility() != View.VISIBLE)
                                onFontClick();
                        }
                    }, 300);
                }
            }
        });
        newEditText.setOnFocusChangeListener(this.focusListener);
        newEditText.setOnTouchListener(this.touchListener);
        newEditText.setGravity(getMyTextAlignment());
        return newEditText;
    }

    /**
     * Image paragraph view. Its callbacks move focus past the image, delete it with its holder, or
     * resize it.
     */
    private RichTextImageView createImageView() {
        RichTextImageView newView = new RichTextImageView(getContext());
        newView.setCallback(new RichTextImageView.RichTextImageCallback() {
            @Override
            public void onImageClicked(RichTextImageView whichView) {
                // If the next child is a text field it gets focus and the keyboard. Otherwise a
                // new text paragraph is inserted right after the image.
                final int indexInList = contentLayout.indexOfChild(whichView);
                // focus the text right after the image, if there is one
                if (indexInList >= 0 && indexInList < contentLayout.getChildCount()) {
                    if ((contentLayout.getChildCount() > indexInList + 1)) {
                        View nextView = contentLayout.getChildAt(indexInList + 1);
                        if (nextView instanceof EditText) {
                            nextView.requestFocus();
                            showKeyboard(nextView);
                            return;
                        }
                    }
                }
                // otherwise add a paragraph after the image
                insertParagraphAfter(whichView);
            }

            @Override
            public void onDeleteClicked(RichTextImageView whichView) {
                for (RichTextDataHolder holder : paragraphs) {
                    if (holder.imageView != null && holder.imageView.equals(whichView)) {
                        // remove view from holder
                        paragraphs.remove(holder);
                        break;
                    }
                }
                contentLayout.removeView(whichView);
            }

            @Override
            public void onScaleChanged(RichTextImageView whichView, float newSize) {
                // Width is the layout width minus 48dp times the scale, or the whole layout width
                // for -1. Height keeps the drawable's ratio: 900 pixels of room at scale 0.5 gives
                // 450 wide, and a 1200x800 image makes it 300 high.
                float newWidth = (contentLayout.getWidth() - AppUtils.dpToPx(48)) * newSize;
                if (newSize == -1.0F) {
                    newWidth = contentLayout.getWidth();
                }
                float aspectRatio = ((float) whichView.imageView.getDrawable().getIntrinsicWidth() / whichView.imageView.getDrawable().getIntrinsicHeight());
                whichView.setImageSize(newWidth, newWidth / aspectRatio);
            }
        });
        return newView;
    }

    /**
     * Read-only paragraph for compact mode: same look as the fields, with selectable text.
     */
    private TextView createTextView() {
        TextView tv = new TextView(getContext());
        tv.setId(View.generateViewId());
        tv.setTextColor(getFontColor());
        tv.setTextSize(getCurrentTextSize());
        tv.setPadding(AppUtils.dpToPx(24), AppUtils.dpToPx(8), AppUtils.dpToPx(24), AppUtils.dpToPx(8));
        tv.setTypeface(tv.getTypeface(), getCurrentStyle());
        tv.setBackgroundColor(getBackgroundColor());
        tv.setGravity(getMyTextAlignment());
        tv.setTextIsSelectable(true);
        return tv;
    }

    /**
     * afterTextChanged hook: applies the style that onTextInserted just built, unless the edit
     * came from code or there is no style.
     */
    private void applyCurrentStyles(Editable editable) {
        if (suppressTextWatcher) return;
        if (this.currentStyle == null) return;
        applyStyleSpans(editable, null);
    }

    private void addLinkSpan(String url, String text, int start, int end, EditText edittext) {
        // Builds the same link style as insertLinkText for a range found in pasted text, applies
        // it in place and records an entry in the field's tag holder.
        currentStyle = new RichTextStyleModel();
        currentStyle.start = start;
        currentStyle.length = end - start;
        currentStyle.isBold = false;
        currentStyle.isItalic = false;
        currentStyle.isUnderline = true;
        currentStyle.fontSize = getCurrentTextSize();
        currentStyle.textToShow = text;
        currentStyle.linkTo = url;
        currentStyle.isLinkActive = true;
        applyStyleSpans(edittext.getText(), null);
        //save data in the tag
        RichTextLinkHolder holder = null;
        if (edittext.getTag() != null && edittext.getTag() instanceof RichTextLinkHolder) {
            try {
                holder = (RichTextLinkHolder) edittext.getTag();
            } catch (Exception ignored) {
            }
        }
        if (holder == null) {
            holder = new RichTextLinkHolder();
            edittext.setTag(holder);
        }
        // The entry stores length end - start. Example: a link at 12..30 is stored as start 12,
        // length 18.
        holder.items.add(new RichTextLinkHolderInside(text, url, null, null, start, end - start));
    }

    /**
     * Compact-mode styling from the stored model. All spans are built on a copy of the text, which
     * is then set back on the view.
     */
    private void applyModelStyles(TextView edittext, RichTextParagraphModel model) {
        Spannable spannable = new SpannableString(edittext.getText());
        for (RichTextStyleModel style : model.styles) {
            if (style.isUnderline) {
                spannable.setSpan(new UnderlineSpan(), style.start, style.getEnd(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (style.isBold && style.isItalic) {
                StyleSpan span = new StyleSpan(Typeface.BOLD_ITALIC);
                spannable.setSpan(span, style.start, style.getEnd(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (style.isBold) {
                StyleSpan span = new StyleSpan(Typeface.BOLD);
                spannable.setSpan(span, style.start, style.getEnd(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (style.isItalic) {
                StyleSpan span = new StyleSpan(Typeface.ITALIC);
                spannable.setSpan(span, style.start, style.getEnd(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // Size is cast to int and converted from dp to sp the same way as in the editor.
            int fontSize = AppUtils.dpToSp((int) style.fontSize, getContext());
            spannable.setSpan(new AbsoluteSizeSpan(fontSize), style.start, style.getEnd(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            if (!TextUtils.isEmpty(style.linkTo)) {
                // Links open in the in-app web view. LinkMovementMethod must be set on the view
                // for ClickableSpan taps to be delivered.
                ClickableSpan myClickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        WebViewActivity.openUrl(getContext(), style.linkTo);
                    }
                };
                spannable.setSpan(myClickableSpan, style.start, style.getEnd(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                edittext.setMovementMethod(LinkMovementMethod.getInstance());
            } else if (!TextUtils.isEmpty(style.userId)) {
                // Mentions open the user's profile.
                ClickableSpan myClickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        UserProfileActivity.startProfile(getContext(), style.userId, 0, false);
                    }

                    //to remove the underline
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        // Keeps the default link drawing, such as the link color, but removes the
                        // underline so mentions look different from links.
                        super.updateDrawState(ds);
                        ds.setUnderlineText(false);
                    }
                };
                spannable.setSpan(myClickableSpan, style.start, style.getEnd(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                edittext.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
        edittext.setText(spannable);
    }

    /**
     * Compact rendering: views are added straight to the layout without holders. Images show a
     * loading state until the remote load ends, and their edit controls are hidden.
     */
    private void loadParagraphs() {
        for (RichTextParagraphModel data : this.richTextModel.paragraphs) {
            if (data.paragraphType.equals("img")) {
                RichTextImageView newView = createImageView();
                if (data.localImagePath != null) {
                    // load from the local file
                    newView.imageView.setImageBitmap(BitmapFactory.decodeFile(data.localImagePath));
                } else if (data.imageFileModel != null) {
                    //load from url
                    String fileUrl = AppUtils.getFileApiUrl(data.imageFileModel.file.id);
                    newView.showLoading();
                    // Both listener methods return false, so the image loader still sets the
                    // result or error drawable on the view itself.
                    ImageLoader.loadUrlWithCallback(fileUrl, newView.imageView, true, null, new RequestListener<Drawable>() {
                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            newView.hideLoading();
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            newView.hideLoading();
                            return false;
                        }
                    });
                }
                float maxWidth = this.getResources().getDisplayMetrics().widthPixels - AppUtils.dpToPx(48);    //24dp each side
                //set relative size
                float newWidth = data.imageScaleSize * maxWidth;
                newView.imageScale = data.imageScaleSize;
                if (data.imageScaleSize == -1.0F) {
                    newWidth = this.getResources().getDisplayMetrics().widthPixels;
                }
                newView.setImageSize(newWidth, newWidth / data.imageAspectRatio);
                this.contentLayout.addView(newView);
                newView.hideControls();
                continue;
            }
            if (data.paragraphType.equals("space")) {
                DotsSpaceView dotsView = new DotsSpaceView(getContext());
                this.contentLayout.addView(dotsView);
                continue;
            }

            TextView newCLR = createTextView();
            this.contentLayout.addView(newCLR);
            // Carriage returns in stored text are shown as newlines.
            newCLR.setText(data.text.replace("\r", "\n"));
            newCLR.setGravity(RichTextFontControlsView.gravityFor(data.textAlignment));
            if (data.leftIndentLevel > 0) {
                int newLeftPadding = AppUtils.dpToPx(24) + (AppUtils.dpToPx(24) * data.leftIndentLevel);
                newCLR.setPadding(newLeftPadding, newCLR.getPaddingTop(), newCLR.getPaddingRight(), newCLR.getPaddingBottom());
            }
            applyModelStyles(newCLR, data);
        }
    }

    /**
     * Called after a list button toggles. If either list button is on, a list paragraph is added
     * after the focused paragraph or at the end. Otherwise a plain paragraph is inserted. Any
     * saved font-panel selection is dropped and the panel closes first.
     */
    @Override
    public void onListTypeChanged(boolean isOrdered) {
        if (this.mentionActive) {
            mentionActive = false;
            mentionPickView.reset();
        }
        if (this.fontView.bulletButton.isActivated() || this.fontView.numberButton.isActivated()) {
            this.focusedEditText = null;
            this.selectionStart = -1;
            this.selectionEnd = -1;
            onClose();
            // Only one list button stays active: choosing numbered turns bullets off, and the
            // other way round.
            if (isOrdered) {
                this.fontView.bulletButton.setActivated(false);
            } else {
                this.fontView.numberButton.setActivated(false);
            }

            final BulletEditText newEditText = createBulletsView();
            newEditText.bulletMode = isOrdered;
            newEditText.insertInitialPrefix();
            final RichTextDataHolder newHolder = new RichTextDataHolder();
            newHolder.bulletsView = newEditText;
            newHolder.editText = newEditText;
            newHolder.type = isOrdered ? "ol" : "ul";

            // add to paragraphs
            int masterIndexForUs = -1;
            int masterIndexInHolder = -1;
            RichTextDataHolder viewHolder = getCurrentParagraph();
            if (viewHolder != null) {
                final int indexInList = this.contentLayout.indexOfChild(viewHolder.editText);
                final int indexInHolder = this.paragraphs.indexOf(viewHolder);
                masterIndexForUs = indexInList;
                masterIndexInHolder = indexInHolder;

                // If the focused field is not found in the layout, no list item is added.
                if (masterIndexForUs >= 0 && masterIndexForUs < this.contentLayout.getChildCount()) {
                    //add to view
                    this.contentLayout.addView(newEditText, masterIndexForUs + 1);
                    //add to list
                    if (masterIndexInHolder >= 0 && masterIndexInHolder < this.paragraphs.size()) {
                        this.paragraphs.add(masterIndexInHolder + 1, newHolder);
                    } else {
                        this.paragraphs.add(newHolder);
                    }

                    // Scrolling, focus and keyboard wait 300 ms so the new view has been laid out
                    // and getTop() is valid.
                    postDelayedRun(300, new Runnable() {
                        public void run() {
                            RichTextEditor.this.scrollView.scrollTo(0, newEditText.getTop());
                            newEditText.requestFocus();
                            RichTextEditor.this.showKeyboard(newEditText);
                        }
                    });
                }
            } else {
                //add to the end
                this.paragraphs.add(newHolder);
                this.contentLayout.addView(newEditText);
                postDelayedRun(300, new Runnable() {
                    public void run() {
                        RichTextEditor.this.scrollView.fullScroll(View.FOCUS_DOWN);
                        newEditText.requestFocus();
                        RichTextEditor.this.showKeyboard(newEditText);
                    }
                });
            }
            return;
        }
        insertParagraphAfter(null);
    }

    /**
     * Slides the bottom bar out; showBottomControls slides it back in.
     */
    public void hideBottomControls() {
        if (this.bottomControls != null) {
            AnimationUtils.slideToggle(false, this.bottomControls, getContext());
        }
    }

    public void showBottomControls() {
        if (this.bottomControls != null) {
            AnimationUtils.slideToggle(true, this.bottomControls, getContext());
        }
    }

    /**
     * The soft input is toggled, so it returns early when the keyboard is already visible instead
     * of hiding it.
     */
    public void showKeyboard(View editText) {
        if (this.host != null && KeyboardVisibility.isVisible(this.host.getActivity())) return;
        ((InputMethodManager) this.host.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                .toggleSoftInputFromWindow(editText.getApplicationWindowToken(), InputMethodManager.SHOW_IMPLICIT, 0);
    }

    /**
     * Gives the toolbar views the host's activity.
     */
    @Override
    public BaseActivity getActivity() {
        return this.host.getActivity();
    }

    /**
     * Completes a mention. The query after the marker is replaced by the user name and a space,
     * and the marker, name and space are styled as one mention. Example: mentionStart 10 and query
     * "an" for user "anna" replace 11..13 with "anna ", style 10..16, append a space and put the
     * cursor at 16.
     */
    @Override
    public void onUserSelected(SearchTribeUser userModel) {
        RichTextDataHolder holder = getCurrentParagraph();
        if (holder != null && holder.editText != null) {
            // The mention is closed before the edits so applyStyleSpans uses the inline branch and
            // gives the mention its green color.
            this.mentionActive = false;
            suppressTextWatcher = true;
            int mentionStart = mentionPickView.mentionStart;
            String query = mentionPickView.query;
            String mentionTag = String.format("%s ", userModel.getUserName());
            Editable ed = holder.editText.getText();
            // The marker at mentionStart is kept. Only the query characters after it are replaced.
            ed.replace(mentionStart + 1, mentionStart + 1 + query.length(), mentionTag);
            currentStyle = new RichTextStyleModel();
            currentStyle.start = mentionStart;
            currentStyle.length = mentionTag.length() + 1;
            currentStyle.isBold = false;
            currentStyle.isItalic = false;
            currentStyle.isUnderline = false;
            currentStyle.fontSize = getCurrentTextSize();
            currentStyle.userId = userModel.get_id();
            currentStyle.userName = userModel.getUserName();
            currentStyle.isMentionActive = true;
            applyStyleSpans(ed, null);
            // The extra space is appended at the end of the paragraph, not at the cursor.
            ed.append(" ");
            holder.editText.setSelection(mentionStart + mentionTag.length() + 1);

            //save data in the tag
            RichTextLinkHolder linkHolder = null;
            if (holder.editText.getTag() != null && (holder.editText.getTag() instanceof RichTextLinkHolder)) {
                try {
                    linkHolder = (RichTextLinkHolder) holder.editText.getTag();
                } catch (Exception ignored) {
                }
            }
            if (linkHolder == null) {
                linkHolder = new RichTextLinkHolder();
                holder.editText.setTag(linkHolder);
            }
            // The entry stores the same start and length as the mention span, with no link or
            // text.
            linkHolder.items.add(new RichTextLinkHolderInside(null, null, userModel.get_id(), userModel.getUserName(), mentionStart, mentionTag.length() + 1));
            mentionPickView.reset();
            suppressTextWatcher = false;
        }
    }

    /**
     * Opens the link editor, pre-filled with text saved by the font panel. Stale offsets that no
     * longer fit the text make substring throw, and the dialog then opens with no text.
     */
    @Override
    public void onLinkClick() {
        if (this.mentionActive) {
            mentionActive = false;
            mentionPickView.reset();
        }
        String seltext = null;
        if (this.focusedEditText != null && this.selectionEnd != -1) {
            try {
                seltext = this.focusedEditText.getText().toString().substring(this.selectionStart, this.selectionEnd);
            } catch (Exception ignored) {
            }
        }
        LinkEditorSheet dialog = new LinkEditorSheet();
        dialog.existingText = seltext;
        dialog.setSaveListener(new LinkEditorSheet.LinkSaveListener() {
            @Override
            public void onSave(String link, String text) {
                // The text is required, and the link must contain something that
                // AppUtils.extractUrl can pull out. Either failure shows a warning and keeps the
                // sheet open.
                if (TextUtils.isEmpty(text)) {
                    DialogHelper.showCloseDialog(getContext(), R.string.warning, R.string.text_to_show_empty);
                } else {
                    link = AppUtils.extractUrl(link);
                    if (TextUtils.isEmpty(link)) {
                        DialogHelper.showCloseDialog(getContext(), R.string.warning, R.string.link_is_not_in_correct_format);
                    } else {
                        dialog.dismiss();
                        insertLinkText(link, text);
                    }
                }
            }
        });
        dialog.show(this.host.getActivity().getSupportFragmentManager(), "tag");
    }

    /**
     * Toggles the keyboard from the toolbar. An open mention is cancelled first. With the keyboard
     * hidden, the last paragraph hidden from here, or else the last text paragraph, gets focus and
     * the keyboard. With it visible, the focused paragraph is remembered and the keyboard hidden.
     */
    @Override
    public void onCloseClick() {
        if (this.mentionActive) {
            mentionActive = false;
            mentionPickView.reset();
        } else if (!KeyboardVisibility.isVisible(this.host.getActivity())) {
            if (this.lastFocusedParagraph != null) {
                if (this.lastFocusedParagraph.editText != null) {
                    this.lastFocusedParagraph.editText.requestFocus();
                    AppUtils.toggleKeyboard(this.lastFocusedParagraph.editText, this.host.getActivity());
                    return;
                }
            }
            // The fallback puts the cursor at the end of the last text paragraph.
            for (int i = this.paragraphs.size() - 1; i >= 0; i--) {
                RichTextDataHolder dataHolder = this.paragraphs.get(i);
                if (dataHolder.editText != null) {
                    dataHolder.editText.requestFocus();
                    AppUtils.toggleKeyboard(dataHolder.editText, this.host.getActivity());
                    try {
                        dataHolder.editText.setSelection(dataHolder.editText.length());
                    } catch (Exception ignored) {
                    }
                    return;
                }
            }
        } else {
            //hide
            RichTextDataHolder dataHolder = getCurrentParagraph();
            // The remembered paragraph later serves insertLinkText, onMentionClick,
            // onIndentChanged and onAlignmentChanged when nothing has focus.
            if (dataHolder != null) {
                lastFocusedParagraph = dataHolder;
                AppUtils.hideKeyboard(dataHolder.editText, this.host.getActivity());
            }
        }
    }

    /**
     * Closes the font panel. It brings back the keyboard for the paragraph whose selection was
     * saved, clears that saved selection, and fades the quick controls in over 300 ms.
     */
    @Override
    public void onClose() {
        if (this.focusedEditText != null) {
            showKeyboard(this.focusedEditText);
            this.focusedEditText = null;
            this.selectionStart = -1;
            this.selectionEnd = -1;
        }
        this.fontView.setVisibility(GONE);
        this.quickFontView.setVisibility(VISIBLE);
        AnimationUtils.animateAlpha(this.quickFontView, 0, 1, 300, null);
    }

    /**
     * Hides the keyboard and remembers the focused paragraph (or null) so that a later
     * onImageSelected knows where to place the image.
     */
    @Override
    public void onCameraClick() {
        RichTextDataHolder dataHolder = getCurrentParagraph();
        if (dataHolder != null && dataHolder.editText != null) {
            AppUtils.hideKeyboard(dataHolder.editText, this.host.getActivity());
        }
        this.savedParagraph = getCurrentParagraph();
    }

    /**
     * Applies a heading or body style to the whole focused paragraph. The inline buttons and font
     * size 16 are reset, then the paragraph is restyled in full by passing its field to
     * applyStyleSpans.
     */
    @Override
    public void onStyleChanged() {
        RichTextDataHolder dataHolder = getCurrentParagraph();
        if (dataHolder == null || dataHolder.editText == null) return;
        dataHolder.type = getCurrentType();
        this.fontView.boldButton.setActivated(false);
        this.fontView.italicButton.setActivated(false);
        this.fontView.underlineButton.setActivated(false);
        this.fontView.fontSize = 16;
        this.fontView.updateFontSizeButtons();
        // The style covers the whole paragraph. Restyling replaces the text and with it all
        // existing spans, links included, while the tag holder entries are left as they are.
        final String tempText = dataHolder.editText.getText().toString();
        currentStyle = new RichTextStyleModel();
        currentStyle.start = 0;
        currentStyle.length = tempText.length();
        currentStyle.fontSize = 16;
        applyStyleSpans(dataHolder.editText.getText(), dataHolder.editText);
        dataHolder.editText.setSelection(tempText.length());
    }

    @Override
    public void onMentionClick() {

        // A short scroll view limits the picker: a 250dp view gives it a maximum of 180dp.
        int wh = (int) AppUtils.pxToDp(this.scrollView.getHeight(), getContext());
        if (wh < 300) mentionPickView.maxHeightDp = wh - 70;
        if (this.mentionActive) return;

        // Target fallback order: focused paragraph, then the one last hidden through onCloseClick,
        // then the last text paragraph.
        RichTextDataHolder dataHolder = getCurrentParagraph();
        if (dataHolder == null) {
            dataHolder = this.lastFocusedParagraph;
        }
        if (dataHolder == null) {
            dataHolder = getLastParagraph();
        }
        if (this.host != null && !KeyboardVisibility.isVisible(this.host.getActivity())) {
            dataHolder.editText.requestFocus();
            showKeyboard(dataHolder.editText);
        }
        // mentionStart starts at the cursor.
        int selStart = dataHolder.editText.getSelectionStart();
        int selLength = dataHolder.editText.getSelectionEnd() - selStart;
        mentionPickView.mentionStart = selStart;
        Editable ed = dataHolder.editText.getText();
        this.suppressTextWatcher = true;
        String asString = ed.toString();
        // The end of the whole text is checked, but the space goes in at the cursor. Example: "hi"
        // with the cursor at 2 becomes "hi ", and selStart and mentionStart move to 3.
        if (!asString.endsWith(" ") && !asString.endsWith("\n") && asString.length() > 0) {
            ed.insert(selStart, " ");
            selStart++;
            mentionPickView.mentionStart += 1;
        }

        this.mentionActive = true;
        // The marker goes after any selection. Continuing the example, it goes in at 3, giving "hi
        // *", styled 3..4 with the cursor at 4.
        int where = selStart + selLength;
        ed.insert(where, "*");

        currentStyle = new RichTextStyleModel();
        currentStyle.isMentionActive = true;
        currentStyle.start = where;
        currentStyle.length = 1;
        currentStyle.fontSize = getCurrentTextSize();
        // Suppression is lifted before applyStyleSpans. With mentionActive now true, the mention
        // branch runs and starts the picker's query.
        this.suppressTextWatcher = false;
        applyStyleSpans(ed, null);
        dataHolder.editText.setSelection(where + 1);
    }

    /**
     * Adds or removes bold, italic or underline on the first paragraph with a non-empty selection.
     * Only one format flag is handled per call, with bold checked first.
     */
    @Override
    public void onFormatChanged(boolean bold, boolean italic, boolean underline, boolean isActivated) {
        RichTextDataHolder dataHolder = getCurrentSelectedRange();
        if (dataHolder == null) return;
        EditText editText = dataHolder.editText;
        if (bold) {
            if (isActivated) {
                editText.getText().setSpan(new StyleSpan(Typeface.BOLD), editText.getSelectionStart(), editText.getSelectionEnd(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                // remove from the intersections
                StyleSpan[] spans = editText.getText().getSpans(editText.getSelectionStart(), editText.getSelectionEnd(), StyleSpan.class);
                // Only spans whose style is exactly BOLD are split; BOLD_ITALIC spans inside the
                // selection are left alone. Each split span is removed and its parts outside the
                // selection are added back.
                for (StyleSpan span : spans) {
                    if (span.getStyle() == Typeface.BOLD) {
                        // Example: a bold span 2..12 with selection 5..8 gives firstStart -3, so
                        // 2..5 is restored, and firstEnd 4, so 8..12 is restored. The selected
                        // 5..8 is no longer bold.
                        int firstStart = editText.getText().getSpanStart(span) - editText.getSelectionStart();
                        int firstEnd = editText.getText().getSpanEnd(span) - editText.getSelectionEnd();
                        editText.getText().removeSpan(span);
                        if (firstStart < 0) {
                            editText.getText().setSpan(new StyleSpan(Typeface.BOLD), editText.getSelectionStart() + firstStart, editText.getSelectionStart(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        if (firstEnd > 0) {
                            editText.getText().setSpan(new StyleSpan(Typeface.BOLD), editText.getSelectionEnd(), editText.getSelectionEnd() + firstEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
            }
        } else if (italic) {
            if (isActivated) {
                editText.getText().setSpan(new StyleSpan(Typeface.ITALIC), editText.getSelectionStart(), editText.getSelectionEnd(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                // remove from the intersections
                StyleSpan[] spans = editText.getText().getSpans(editText.getSelectionStart(), editText.getSelectionEnd(), StyleSpan.class);
                // Same split as for bold, for spans whose style is exactly ITALIC.
                for (StyleSpan span : spans) {
                    if (span.getStyle() == Typeface.ITALIC) {
                        int firstStart = editText.getText().getSpanStart(span) - editText.getSelectionStart();
                        int firstEnd = editText.getText().getSpanEnd(span) - editText.getSelectionEnd();
                        editText.getText().removeSpan(span);
                        if (firstStart < 0) {
                            editText.getText().setSpan(new StyleSpan(Typeface.ITALIC), editText.getSelectionStart() + firstStart, editText.getSelectionStart(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        if (firstEnd > 0) {
                            editText.getText().setSpan(new StyleSpan(Typeface.ITALIC), editText.getSelectionEnd(), editText.getSelectionEnd() + firstEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
            }
        } else if (underline) {
            if (isActivated) {
                editText.getText().setSpan(new UnderlineSpan(), editText.getSelectionStart(), editText.getSelectionEnd(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                // remove from the intersections
                UnderlineSpan[] spans = editText.getText().getSpans(editText.getSelectionStart(), editText.getSelectionEnd(), UnderlineSpan.class);
                // Every underline span touching the selection is split the same way.
                for (UnderlineSpan span : spans) {
                    int firstStart = editText.getText().getSpanStart(span) - editText.getSelectionStart();
                    int firstEnd = editText.getText().getSpanEnd(span) - editText.getSelectionEnd();
                    editText.getText().removeSpan(span);
                    if (firstStart < 0) {
                        editText.getText().setSpan(new UnderlineSpan(), editText.getSelectionStart() + firstStart, editText.getSelectionStart(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    if (firstEnd > 0) {
                        editText.getText().setSpan(new UnderlineSpan(), editText.getSelectionEnd(), editText.getSelectionEnd() + firstEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        }
    }

    /**
     * Inserts a spacer after the focused paragraph, or at the end, then a text paragraph right
     * after the spacer so typing can continue.
     */
    @Override
    public void onDotsClick() {
        if (this.mentionActive) {
            mentionActive = false;
            mentionPickView.reset();
        }
        this.fontView.bulletButton.setActivated(false);
        this.fontView.numberButton.setActivated(false);

        getCurrentParagraph();
        final DotsSpaceView newEditText = new DotsSpaceView(getContext());
        //add paragraph
        final RichTextDataHolder newHolder = new RichTextDataHolder();
        newHolder.dotsSpaceView = newEditText;
        newHolder.type = "space";


        // add to paragraphs
        int masterIndexForUs = -1;
        int masterIndexInHolder = -1;
        final RichTextDataHolder viewHolder = getCurrentParagraph();
        if (viewHolder != null) {
            final int indexInList = this.contentLayout.indexOfChild(viewHolder.editText);
            final int indexInHolder = this.paragraphs.indexOf(viewHolder);
            masterIndexForUs = indexInList;
            masterIndexInHolder = indexInHolder;

            // If the focused field is not found in the layout, the spacer is not added here.
            if (masterIndexForUs >= 0 && masterIndexForUs < this.contentLayout.getChildCount()) {
                //add to view
                this.contentLayout.addView(newEditText, masterIndexForUs + 1);
                //add to list
                if (masterIndexInHolder >= 0 && masterIndexInHolder < this.paragraphs.size()) {
                    this.paragraphs.add(masterIndexInHolder + 1, newHolder);
                } else {
                    this.paragraphs.add(newHolder);
                }
            }
        } else {
            //add to the end
            this.paragraphs.add(newHolder);
            this.contentLayout.addView(newEditText);
        }


        this.insertParagraphAfter(newEditText);
    }

    @Override
    public void onParagraphClick() {
        insertParagraphAfter(null);
    }

    /**
     * Saves the focused paragraph's selection, updates the indent and size buttons and hides the
     * keyboard. The quick controls fade out over 300 ms and then the font panel fades in over 300
     * ms.
     */
    @Override
    public void onFontClick() {
        RichTextDataHolder dataHolder = getCurrentParagraph();
        if (dataHolder != null && dataHolder.editText != null) {
            fontView.updateIndentButtons(dataHolder.editText);
            this.fontView.updateFontSizeButtons();
            this.focusedEditText = dataHolder.editText;
            if (this.focusedEditText != null) {
                this.selectionStart = this.focusedEditText.getSelectionStart();
                this.selectionEnd = this.focusedEditText.getSelectionEnd();
            }
            AppUtils.hideKeyboard(dataHolder.editText, this.host.getActivity());
        } else {
            fontView.updateIndentButtons(null);
            this.fontView.updateFontSizeButtons();
        }

        AnimationUtils.animateAlpha(this.quickFontView, 1, 0, 300, new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                RichTextEditor.this.quickFontView.setVisibility(GONE);
                // Alpha is set back to 1 once hidden, so onClose only needs to make the quick
                // controls visible and animate them in.
                RichTextEditor.this.quickFontView.setAlpha(1);
                RichTextEditor.this.fontView.setVisibility(VISIBLE);
                AnimationUtils.animateAlpha(RichTextEditor.this.fontView, 0, 1, 300, null);
            }
        });
    }

    /**
     * Adds a size span from the font panel's size, converted from dp to sp, over the first
     * selected range found. Older size spans there are not removed.
     */
    @Override
    public void onFontSizeChanged() {
        RichTextDataHolder dataHolder = getCurrentSelectedRange();
        if (dataHolder == null) return;
        EditText editText = dataHolder.editText;
        float textSize = this.getCurrentTextSize();
        int fontSize = AppUtils.dpToSp((int) textSize, getContext());
        AbsoluteSizeSpan span = new AbsoluteSizeSpan(fontSize);
        editText.getText().setSpan(span, editText.getSelectionStart(), editText.getSelectionEnd(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Moves the target paragraph's left padding by 24dp in or out, using the same fallback target
     * as alignment, and then updates the indent buttons.
     */
    @Override
    public void onIndentChanged(boolean isDecrease) {
        RichTextDataHolder dataHolder = getCurrentParagraph();
        if (dataHolder == null) {
            dataHolder = lastFocusedParagraph;
        }
        if (dataHolder == null) return;
        float paddingLeft = dataHolder.editText.getPaddingLeft();
        if (isDecrease) {
            paddingLeft -= AppUtils.dpToPx(24);
        } else {
            paddingLeft += AppUtils.dpToPx(24);
        }
        dataHolder.editText.setPadding((int) paddingLeft, dataHolder.editText.getPaddingTop(), dataHolder.editText.getPaddingRight(), dataHolder.editText.getPaddingBottom());
        fontView.updateIndentButtons(dataHolder.editText);
    }

    /**
     * Sets the field's gravity and stores the alignment string on the holder, which is the value
     * the model builder reads.
     */
    @Override
    public void onAlignmentChanged(String align) {
        RichTextDataHolder dataHolder = getCurrentParagraph();
        if (dataHolder == null) {
            dataHolder = lastFocusedParagraph;
        }
        if (dataHolder == null) return;
        dataHolder.editText.setGravity(RichTextModels.getAlignmentFromString(align));
        dataHolder.alignment = align;
    }

    /**
     * Switches the quick controls' close icon on or off.
     */
    public void setQuickControlsEnabled(boolean enabled) {
        this.quickFontView.setCloseIcon(enabled);
    }

    /**
     * Adds an image from a local file after the paragraph remembered by onCameraClick, or at the
     * end. If the file cannot be decoded, it returns before changing the document.
     */
    @Override
    public void onImageSelected(String picturePath) {
        if (this.mentionActive) {
            mentionActive = false;
            mentionPickView.reset();
        }
        this.fontView.bulletButton.setActivated(false);
        this.fontView.numberButton.setActivated(false);
        final RichTextImageView newView = createImageView();
        newView.localImagePath = picturePath;
        final Bitmap myBitmap = BitmapFactory.decodeFile(picturePath);
        if (myBitmap == null) return;
        newView.imageView.setImageBitmap(myBitmap);
        // Width is the layout width minus 48dp, with height from the bitmap's ratio: 900 pixels of
        // room and a 4000x3000 bitmap give 900x675.
        float newWidth = this.contentLayout.getWidth() - AppUtils.dpToPx(48);
        float aspectRatio = (float) myBitmap.getWidth() / (float) myBitmap.getHeight();
        newView.setImageSize(newWidth, newWidth / aspectRatio);
        final RichTextDataHolder newHolder = new RichTextDataHolder();
        newHolder.type = "img";

        newHolder.imageView = newView;
        // manage editText insertion
        Editable textToPutInNew = null;
        // A split happens only when onCameraClick ran first. The text after the cursor in the
        // currently focused paragraph, or else the saved font-panel paragraph, moves to a new
        // field below the image, as in insertParagraphAfter.
        RichTextDataHolder cursorHolder = null;
        int masterIndexForUs = -1;
        int masterIndexInHolder = -1;
        if (this.savedParagraph != null) {
            cursorHolder = getCurrentParagraph();
            int selectionStart = -1;
            int selectionEnd = -1;
            if (cursorHolder == null) {
                cursorHolder = findParagraphForEditText(this.focusedEditText);
                selectionStart = this.selectionStart;
                selectionEnd = this.selectionEnd;
            } else {
                selectionStart = cursorHolder.editText.getSelectionStart();
                selectionEnd = cursorHolder.editText.getSelectionEnd();
            }

            this.suppressTextWatcher = true;
            if (cursorHolder != null && selectionStart != cursorHolder.editText.getText().length()) {
                Editable currentParaText = cursorHolder.editText.getText();
                Editable textToDelete = Editable.Factory.getInstance().newEditable(currentParaText);

                textToDelete.delete(0, selectionEnd);

                Editable textToPutInOld = currentParaText;
                textToPutInOld.delete(selectionStart, currentParaText.length());   // move text after cursor to new paragraph
                cursorHolder.editText.setText(textToPutInOld);

                textToPutInNew = textToDelete;
            }
            this.suppressTextWatcher = false;
            // Placement follows savedParagraph, which can differ from the paragraph that was split
            // if focus moved in between.
            if (this.savedParagraph.editText != null) {
                final int indexInList = this.contentLayout.indexOfChild(this.savedParagraph.editText);
                final int indexInHolder = this.paragraphs.indexOf(this.savedParagraph);
                masterIndexForUs = indexInList;
                masterIndexInHolder = indexInHolder;
            }
        }

        // Index -1, when there was no saved paragraph or it is no longer in the layout, appends
        // the image at the end.
        if (masterIndexForUs >= 0 && masterIndexForUs < this.contentLayout.getChildCount()) {
            this.contentLayout.addView(newView, masterIndexForUs + 1);
            //add to holder list
            if (masterIndexInHolder != -1) {
                this.paragraphs.add(masterIndexInHolder + 1, newHolder);
            } else {
                this.paragraphs.add(newHolder);
            }
        } else {
            this.contentLayout.addView(newView);
            this.paragraphs.add(newHolder);
        }

        // add the edittext after
        if (textToPutInNew != null) {
            // The moved text goes in a new paragraph right after the image, found again by index
            // because the image was just inserted. It takes focus, and the delayed scroll below is
            // skipped.
            final EditText newEditText2 = createEditText();
            final RichTextDataHolder newHolder2 = new RichTextDataHolder();
            newHolder2.editText = newEditText2;
            newHolder2.type = getCurrentType();
            newHolder2.alignment = this.fontView.getActiveStringAlignment();

            newEditText2.setTypeface(null, Typeface.NORMAL);
            newEditText2.setText(textToPutInNew);
            newEditText2.setSelection(textToPutInNew.length());
            masterIndexForUs = this.contentLayout.indexOfChild(newView);
            masterIndexInHolder = this.paragraphs.indexOf(newHolder);
            this.contentLayout.addView(newEditText2, masterIndexForUs + 1);
            this.paragraphs.add(masterIndexInHolder + 1, newHolder2);
            newEditText2.requestFocus();
            return;
        }

        // Without a split, the view scrolls to the image after 300 ms so it has been laid out.
        postDelayedRun(300, new Runnable() {
            @Override
            public void run() {
                RichTextEditor.this.scrollView.scrollTo(0, newView.getTop());
            }
        });
    }

    /**
     * Owner of an editing instance: supplies the activity and receives the finished model and back
     * presses.
     */
    public interface EditorHost {
        BaseActivity getActivity();

        void onSubmit(RichTextModel model);

        void onBack();
    }

    /**
     * Stored in a field's tag. Each entry is either a link (text and link set) or a mention
     * (userId and userName set), with start and length in that paragraph's text.
     */
    protected static class RichTextLinkHolder implements Serializable {
        List<RichTextLinkHolderInside> items = new ArrayList<>();

        static protected class RichTextLinkHolderInside implements Serializable {
            String link;
            String text;
            String userName;
            String userId;
            int start;
            int length;

            /**
             * The argument order is text, link, userId, userName, which differs from the field
             * order; callers here pass null for the pair that does not apply.
             */
            RichTextLinkHolderInside(String text, String link, String userId, String userName, int start, int length) {
                this.link = link;
                this.text = text;
                this.userId = userId;
                this.userName = userName;
                this.start = start;
                this.length = length;
            }

            /**
             * Renders all six fields, with nulls printed as "null".
             */
            @Override
            public String toString() {
                return "RTLinkHolderInside{" +
                        "text='" + text + '\'' +
                        ", link='" + link + '\'' +
                        ", userId='" + userId + '\'' +
                        ", userName='" + userName + '\'' +
                        ", start=" + start +
                        ", length=" + length +
                        '}';
            }
        }
    }

}
