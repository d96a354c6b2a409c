/*
 * Serializable models for rich-text content: a document is a list of paragraphs, each holding a
 * type, alignment, indent, text, style ranges and optional image data. Alongside these sit an
 * editor row holder, a range type and an alignment mapper.
 */
package com.beldetix.flom.rich_text;

import android.view.Gravity;
import android.widget.EditText;

import com.beldetix.flom.chat.models.FileModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RichTextModels implements Serializable {
    public static class RichTextModel implements Serializable {
        public List<RichTextParagraphModel> paragraphs;

        /**
         * Wraps plain text in one left-aligned "p" paragraph with indent 0 and an empty style
         * list. The image fields keep their defaults.
         */
        public static RichTextModel generateModelFromText(String fullText) {
            RichTextModel richTextModel = new RichTextModel();
            RichTextParagraphModel p = new RichTextParagraphModel();
            p.paragraphType = "p";
            p.textAlignment = "left";
            p.leftIndentLevel = 0;
            p.text = fullText;
            p.styles = new ArrayList<>();
            richTextModel.paragraphs = new ArrayList<>();
            richTextModel.paragraphs.add(p);
            return richTextModel;
        }
    }

    public static class RichTextParagraphModel implements Serializable {
        public String paragraphType;
        public String textAlignment;
        public int leftIndentLevel;
        public String text;
        public List<RichTextStyleModel> styles;
        public FileModel imageFileModel;
        public float imageAspectRatio;
        public float imageScaleSize;
        public String localImagePath;
    }

    public static class RichTextDataHolder {
        BulletEditText bulletsView;
        DotsSpaceView dotsSpaceView;
        EditText editText;
        RichTextImageView imageView;
        String alignment = "left";
        String type;
    }

    public static class RichTextStyleModel implements Serializable {
        int start, length;
        boolean isBold, isItalic, isUnderline;
        float fontSize;
        String fontColor;
        boolean isMentionActive = false, isLinkActive = false;
        String textToShow;
        String linkTo;
        String userId, userName;

        /**
         * Exclusive end offset, so start 4 and length 3 give 7.
         */
        public int getEnd() {
            return start + length;
        }
    }

    /**
     * "center" maps to CENTER and "right" to END, while anything else, including "left", maps to
     * START. A null string throws NullPointerException.
     */
    public static int getAlignmentFromString(String alignment) {
        if (alignment.equals("center")) {
            return Gravity.CENTER;
        } else if (alignment.equals("right")) {
            return Gravity.END;
        } else {
            return Gravity.START;
        }
    }

    public static class RangeModel implements Comparable<RangeModel> {
        int start;
        int length;
        int color;
        float fontSize;

        @Override
        public int compareTo(RangeModel o) {
            if (start == o.start && length == o.length)
                return 0;
            return 1;
        }
    }
}
