/*
 * Turns the editor's list of paragraph holders into a RichTextModel with one paragraph per holder,
 * in the same order. A holder with an edit text yields alignment, indent level, plain text and a
 * list of style runs. A holder with an image view yields aspect ratio, scale, local path and file
 * model, and one with neither keeps only its type and an empty style list. Style runs are built in
 * stages: every span goes into per-kind range sets, those sets are flattened to per-character
 * lookups, and one walk over the text merges neighbouring characters whose bold, italic,
 * underline, font size and link data match.
 */
package com.beldetix.flom.rich_text;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import app.util.AppUtils;

public class RichTextModelBuilder {

    public static RichTextModels.RichTextModel build(List<RichTextModels.RichTextDataHolder> dataHolders, Context context) {
        RichTextModels.RichTextModel model = new RichTextModels.RichTextModel();
        model.paragraphs = new ArrayList<>();

        for (RichTextModels.RichTextDataHolder dataHolder : dataHolders) {
            RichTextModels.RichTextParagraphModel p = new RichTextModels.RichTextParagraphModel();

            p.paragraphType = dataHolder.type;
            p.styles = new ArrayList<>();

            if (dataHolder.editText != null) {
                p.textAlignment = dataHolder.alignment;
                // Padding is read in pixels, converted to dp, divided into 24dp steps and lowered
                // by one. So 48dp gives 2 - 1 = 1, 36dp truncates to 1 - 1 = 0, and zero padding
                // gives -1.
                p.leftIndentLevel = (int) (AppUtils.pxToDp(dataHolder.editText.getPaddingLeft(), context) / 24.0) - 1;
                p.text = dataHolder.editText.getText().toString();

                Editable editable = dataHolder.editText.getText();

                // Without a comparator these TreeSets order ranges by RangeModel's own ordering
                // and drop any range that compares equal to one already present.
                TreeSet<RichTextModels.RangeModel> boldSet = new TreeSet<>();
                TreeSet<RichTextModels.RangeModel> italicSet = new TreeSet<>();
                TreeSet<RichTextModels.RangeModel> underlineSet = new TreeSet<>();
                TreeSet<RichTextModels.RangeModel> fontSizeSet = new TreeSet<>();

                List<RichTextModels.RichTextStyleModel> richTextStyles = new ArrayList<>();

                // Every span type is fetched, but only StyleSpan, UnderlineSpan and
                // AbsoluteSizeSpan are used; the rest are skipped.
                for (Object o : editable.getSpans(0, editable.length(), Object.class)) {
                    RichTextModels.RangeModel range = new RichTextModels.RangeModel();
                    range.start = editable.getSpanStart(o);
                    range.length = editable.getSpanEnd(o) - range.start;

                    if (o instanceof StyleSpan) {
                        StyleSpan styleSpan = (StyleSpan) o;
                        if (styleSpan.getStyle() == Typeface.BOLD) {
                            boldSet.add(range);
                        } else if (styleSpan.getStyle() == Typeface.ITALIC) {
                            italicSet.add(range);
                        } else if (styleSpan.getStyle() == Typeface.BOLD_ITALIC) {
                            boldSet.add(range);
                            italicSet.add(range);
                        }
                    } else if (o instanceof UnderlineSpan) {
                        underlineSet.add(range);
                    } else if (o instanceof AbsoluteSizeSpan) {
                        AbsoluteSizeSpan fontSize = (AbsoluteSizeSpan) o;
                        // The span size is in pixels; it is stored on the range in sp, the unit
                        // the runs later compare and keep.
                        range.fontSize = AppUtils.pxToSp(fontSize.getSize(), context);
                        fontSizeSet.add(range);
                    }
                }

                // Flattens each set into the character indices it covers. A range starting at 3
                // with length 2 adds 3 and 4, and overlapping ranges simply repeat indices.
                List<Integer> boldList = new ArrayList<>();
                for (RichTextModels.RangeModel r : boldSet) {
                    for (int i = r.start; i < r.start + r.length; i++) {
                        boldList.add(i);
                    }
                }

                List<Integer> italicList = new ArrayList<>();
                for (RichTextModels.RangeModel r : italicSet) {
                    for (int i = r.start; i < r.start + r.length; i++) {
                        italicList.add(i);
                    }
                }

                List<Integer> underlineList = new ArrayList<>();
                for (RichTextModels.RangeModel r : underlineSet) {
                    for (int i = r.start; i < r.start + r.length; i++) {
                        underlineList.add(i);
                    }
                }

                // Where size ranges overlap, the range visited later in set order wins for the
                // shared indices.
                Map<Integer, Float> fontSizeMap = new HashMap<>();
                for (RichTextModels.RangeModel r : fontSizeSet) {
                    for (int i = r.start; i < r.start + r.length; i++) {
                        fontSizeMap.put(i, r.fontSize);
                    }
                }

                Map<Integer, RichTextEditor.RichTextLinkHolder.RichTextLinkHolderInside> mentionsMap = new HashMap<>();

                // Link and mention data come from the edit text's tag, and only when that tag is a
                // RichTextLinkHolder. Each item is spread over its indices from start to
                // start+length.
                if (dataHolder.editText.getTag() != null && dataHolder.editText.getTag() instanceof RichTextEditor.RichTextLinkHolder) {
                    RichTextEditor.RichTextLinkHolder richTextLinkHolder = (RichTextEditor.RichTextLinkHolder) dataHolder.editText.getTag();
                    for (RichTextEditor.RichTextLinkHolder.RichTextLinkHolderInside mention : richTextLinkHolder.items) {
                        for (int i = mention.start; i < mention.start + mention.length; i++) {
                            mentionsMap.put(i, mention);
                        }
                    }
                }

                // Holds the link item of the previous character, so plain text cannot join a run
                // that ended on a link.
                RichTextEditor.RichTextLinkHolder.RichTextLinkHolderInside lastMention = null;

                //Collect Styles
                for (int i = 0; i < editable.toString().length(); i++) {
                    RichTextModels.RichTextStyleModel richTextStyleModel = null;
                    boolean isBold = boldList.contains(i);
                    boolean isItalic = italicList.contains(i);
                    boolean isUnderline = underlineList.contains(i);
                    float fontSize = 16f;
                    // When no size range covers i, get returns null and unboxing it throws, so the
                    // caught exception leaves the default of 16.
                    try {
                        fontSize = fontSizeMap.get(i);
                    } catch (Exception e) {
                    }

                    // Sizes of zero or below also fall back to 16.
                    if (fontSize <= 0) {
                        fontSize = 16f;
                    }

                    RichTextEditor.RichTextLinkHolder.RichTextLinkHolderInside linkItem = mentionsMap.get(i);

                    //Adding same styles in group, such as multiple characters can be combined in 1 block
                    if (richTextStyles.size() > 0) {
                        // Joining needs equal flags and size, plus one more condition. A link item
                        // with a link must have the same link as the run; one without a link needs
                        // a null user id or the same user id; a plain character needs a plain
                        // previous character. Example: in "ab@x", where "@x" mentions one user, a
                        // and b form a run of length 2, @ starts a new run because that run's user
                        // id is null, and x joins it. A plain letter after x then starts another
                        // run.
                        RichTextModels.RichTextStyleModel r = richTextStyles.get(richTextStyles.size() - 1);
                        if (r.isBold == isBold && r.isUnderline == isUnderline && r.isItalic == isItalic && r.fontSize == fontSize) {

                            if (linkItem != null) {
                                if (linkItem.link != null) {
                                    if (linkItem.link.equals(r.linkTo)) {
                                        richTextStyleModel = r;
                                    }
                                } else if (linkItem.userId == null || linkItem.userId.equals(r.userId)) {
                                    richTextStyleModel = r;
                                }
                            } else {
                                if (lastMention == null) {
                                    richTextStyleModel = r;
                                }
                            }
                        }
                    }

                    // A new run starts at i with length 1 and copies the link target, text and
                    // user details from the character's link item, if it has one.
                    if (richTextStyleModel == null) {
                        richTextStyleModel = new RichTextModels.RichTextStyleModel();
                        richTextStyleModel.isBold = isBold;
                        richTextStyleModel.isItalic = isItalic;
                        richTextStyleModel.isUnderline = isUnderline;
                        richTextStyleModel.fontSize = fontSize;
                        richTextStyleModel.start = i;
                        richTextStyleModel.length = 1;

                        if (linkItem != null) {
                            richTextStyleModel.linkTo = linkItem.link;
                            richTextStyleModel.textToShow = linkItem.text;

                            richTextStyleModel.userId = linkItem.userId;
                            richTextStyleModel.userName = linkItem.userName;
                        }
                        richTextStyles.add(richTextStyleModel);
                    } else {
                        // Extending a run only grows its length; its start and link data come from
                        // its first character.
                        richTextStyleModel.length++;
                    }
                    lastMention = linkItem;
                }

                p.styles.addAll(richTextStyles);
            } else if (dataHolder.imageView != null) {
                // Float division of intrinsic width by height, so 800 by 600 gives about 1.33. The
                // image view must already hold a drawable, or getDrawable returns null and the
                // call throws.
                p.imageAspectRatio = (float) dataHolder.imageView.imageView.getDrawable().getIntrinsicWidth() / dataHolder.imageView.imageView.getDrawable().getIntrinsicHeight();
                p.imageScaleSize = dataHolder.imageView.imageScale;
                p.localImagePath = dataHolder.imageView.localImagePath;
                p.imageFileModel = dataHolder.imageView.imageFileModel;
            }


            // A paragraph is appended for every holder, so the output list matches the input in
            // size and order.
            model.paragraphs.add(p);

        }
        return model;
    }


}
