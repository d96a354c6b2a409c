/*
 * Toolbar view for rich text formatting: text style, bold, italic and underline, font size steps,
 * alignment, indent, list type and link. Selection state lives in each button's activated flag and
 * in the public fontSize. Each click is reported through the FontControlsListener set by
 * setCallback; before that, clicks only change the visual state. The editor reads state back
 * through the getters and pushes saved state in with updateAlignment, updateFontSizeButtons,
 * updateIndentButtons and selectBodyStyle.
 */
package com.beldetix.flom.rich_text;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.beldetix.flom.messenger.R;
import com.beldetix.flom.views.CustomTextView;

import app.util.AppUtils;

public class RichTextFontControlsView extends ConstraintLayout {
    /**
     * Sizes in ascending order. The bigger and smaller buttons step between neighbouring entries,
     * and the style lookup picks fixed positions counted from the end.
     */
    private static final int[] FONT_SIZES = new int[]{10, 12, 14, 15, 16, 17, 18, 20, 24};

    CustomTextView titleStyle;
    CustomTextView headingStyle;
    CustomTextView subheadingStyle;
    CustomTextView bodyStyle;

    RtFormatButton boldButton;
    RtFormatButton italicButton;
    RtFormatButton underlineButton;
    RtFormatButton smallerButton;
    RtFormatButton biggerButton;

    RtFormatButton leftAlignButton;
    RtFormatButton centerAlignButton;
    RtFormatButton rightAlignButton;

    RtFormatButton indentDecreaseButton;
    RtFormatButton indentIncreaseButton;
    RtFormatButton bulletButton;
    RtFormatButton numberButton;
    RtFormatButton linkButton;


    /**
     * Must be one of FONT_SIZES for stepping to start from it; 16 sits at index 4.
     */
    public int fontSize = 16; // Default font size
    private FontControlsListener callback;

    public interface FontControlsListener {
        void onClose();

        void onAlignmentChanged(String alignment);

        void onListTypeChanged(boolean ordered);

        /**
         * Exactly one of the first three flags is true, naming the toggled button, and activated
         * is that button's new state.
         */
        void onFormatChanged(boolean bold, boolean italic, boolean underline, boolean activated);

        void onStyleChanged();

        void onIndentChanged(boolean decrease);

        void onFontSizeChanged();

        void onLinkClick();
    }

    /**
     * Bold, italic and underline toggle independently, so any combination can be active at once.
     */
    private final View.OnClickListener formatClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            boolean selected = v.isActivated();
            v.setActivated(!selected);

            if (callback != null) {
                callback.onFormatChanged(v.equals(boldButton), v.equals(italicButton), v.equals(underlineButton), v.isActivated());
            }
        }
    };

    /**
     * Unknown sizes return index 0, so a fontSize of 13 steps up to 12 and cannot step down.
     */
    private int indexOfFontSize(int fontSize) {
        for (int i = 0; i < FONT_SIZES.length; i++) if (FONT_SIZES[i] == fontSize) return i;
        return 0;
    }

    /**
     * From 16 (index 4), bigger gives 17 and smaller gives 15. At 24 the next index is 9, out of
     * range, so the size stays the same but the listener is still notified.
     */
    private final View.OnClickListener fontSizeClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int currentIndex = indexOfFontSize(fontSize);
            int nextIndex;

            if (v.equals(biggerButton)) nextIndex = currentIndex + 1;
            else nextIndex = currentIndex - 1;

            if (nextIndex >= 0 && nextIndex < FONT_SIZES.length) fontSize = FONT_SIZES[nextIndex];
            updateFontSizeButtons();

            if (callback != null) callback.onFontSizeChanged();
        }
    };

    /**
     * Styles act as a radio group: the clicked style becomes the only active one.
     */
    private final View.OnClickListener styleClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            selectStyle(v);

            if (callback != null)
                callback.onStyleChanged();
        }
    };

    /**
     * A click on the already active alignment returns early, so the listener hears only real
     * changes. Otherwise exactly one button ends up active, and the alignment string is derived
     * from it.
     */
    private final View.OnClickListener alignClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.isActivated()) return;

            leftAlignButton.setActivated(leftAlignButton.equals(v));
            centerAlignButton.setActivated(centerAlignButton.equals(v));
            rightAlignButton.setActivated(rightAlignButton.equals(v));

            if (callback != null) {
                String alignment = centerAlignButton.isActivated() ?
                        "center" : rightAlignButton.isActivated() ? "right" : "left";
                callback.onAlignmentChanged(alignment);
            }
        }
    };

    /**
     * Passes true for the decrease button; the indent buttons are enabled and disabled only by
     * updateIndentButtons.
     */
    private final View.OnClickListener indentClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (callback != null)
                callback.onIndentChanged(v.equals(indentDecreaseButton));
        }
    };

    /**
     * Uses the same mapping as updateAlignment and getActiveGravity: null and any unknown string
     * both mean start.
     */
    public static int gravityFor(String savedAlignment) {
        if (savedAlignment == null) return Gravity.START; // Left
        if (savedAlignment.equals("center")) return Gravity.CENTER; // Center
        if (savedAlignment.equals("right")) return Gravity.END; // Right
        return Gravity.START; // Left
    }

    private void selectStyle(View v) {
        titleStyle.setActivated(false);
        headingStyle.setActivated(false);
        subheadingStyle.setActivated(false);
        bodyStyle.setActivated(false);

        v.setActivated(true);
    }

    public RichTextFontControlsView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }

    private void initViews() {
        // Inflates into this view, so the ids below are found among its children.
        inflate(getContext(), R.layout.rt_font_control_view, this);

        findViewById(R.id.rt_font_close_icon_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) callback.onClose();
            }
        });

        // This is the same view later bound to linkButton, which keeps this listener.
        findViewById(R.id.font_link_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) callback.onLinkClick();
            }
        });

        // Styles
        titleStyle = findViewById(R.id.title_style);
        headingStyle = findViewById(R.id.heading_style);
        subheadingStyle = findViewById(R.id.subheading_style);
        bodyStyle = findViewById(R.id.body_stlye);

        // Body is the initially selected style.
        bodyStyle.setActivated(true);

        titleStyle.setOnClickListener(styleClickListener);
        headingStyle.setOnClickListener(styleClickListener);
        subheadingStyle.setOnClickListener(styleClickListener);
        bodyStyle.setOnClickListener(styleClickListener);

        // Bold... Underline
        boldButton = findViewById(R.id.font_bold_button);
        italicButton = findViewById(R.id.font_italic_button);
        underlineButton = findViewById(R.id.font_underline_button);

        smallerButton = findViewById(R.id.font_text_smaller_button);
        biggerButton = findViewById(R.id.font_text_bigger_button);

        boldButton.setOnClickListener(formatClickListener);
        italicButton.setOnClickListener(formatClickListener);
        underlineButton.setOnClickListener(formatClickListener);

        smallerButton.setOnClickListener(fontSizeClickListener);
        biggerButton.setOnClickListener(fontSizeClickListener);

        // Alignment
        leftAlignButton = findViewById(R.id.font_left_alignment_button);
        centerAlignButton = findViewById(R.id.font_center_alignment_button);
        rightAlignButton = findViewById(R.id.font_right_alignment_button);

        indentDecreaseButton = findViewById(R.id.font_indent_decrease_button);
        indentIncreaseButton = findViewById(R.id.font_indent_increase_button);

        // Left alignment is the default, and with no indent yet the decrease button starts
        // disabled.
        leftAlignButton.setActivated(true);
        indentDecreaseButton.markDisabled();

        leftAlignButton.setOnClickListener(alignClickListener);
        centerAlignButton.setOnClickListener(alignClickListener);
        rightAlignButton.setOnClickListener(alignClickListener);

        indentDecreaseButton.setOnClickListener(indentClickListener);
        indentIncreaseButton.setOnClickListener(indentClickListener);

        // List Types
        bulletButton = findViewById(R.id.font_bullet_button);
        numberButton = findViewById(R.id.font_number_button);
        linkButton = findViewById(R.id.font_link_button);

        // Bullet and number buttons each toggle on their own without clearing the other. The flag
        // passed to the listener says which list type was clicked.
        bulletButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                bulletButton.setActivated(!bulletButton.isActivated());

                if (callback != null) callback.onListTypeChanged(false);
            }
        });

        numberButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                numberButton.setActivated(!numberButton.isActivated());
                if (callback != null) callback.onListTypeChanged(true);
            }
        });
    }

    /**
     * Clears all three buttons, then activates the one matching the saved string; null or any
     * other string activates left.
     */
    public void updateAlignment(String savedAlignment) {
        leftAlignButton.setActivated(false);
        centerAlignButton.setActivated(false);
        rightAlignButton.setActivated(false);

        if (savedAlignment == null) {
            leftAlignButton.setActivated(true);
            return;
        }
        if (savedAlignment.equals("center")) {
            centerAlignButton.setActivated(true);
            return;
        }
        if (savedAlignment.equals("right")) {
            rightAlignButton.setActivated(true);
            return;
        }
        leftAlignButton.setActivated(true);
    }

    /**
     * Disables bigger at 24 or above and smaller at 10 or below; between those, e.g. at 16, both
     * stay enabled.
     */
    public void updateFontSizeButtons() {
        if (fontSize >= FONT_SIZES[FONT_SIZES.length - 1]) {
            biggerButton.markDisabled();
            smallerButton.markEnabled();
        } else if (fontSize <= FONT_SIZES[0]) {
            biggerButton.markEnabled();
            smallerButton.markDisabled();
        } else {
            biggerButton.markEnabled();
            smallerButton.markEnabled();
        }
    }


    /**
     * Indent is read from the left padding, with dpToPx(24) as the unindented base, and a null
     * field counts as unindented. If that base were 48 px, padding of exactly 48 disables
     * decrease, padding above 192 disables increase, and anything else enables both.
     */
    public void updateIndentButtons(EditText editText) {
        if (editText == null) {
            indentDecreaseButton.markDisabled();
            indentIncreaseButton.markEnabled();
        } else {
            float defaultPadding = AppUtils.dpToPx(24);
            if (editText.getPaddingLeft() == defaultPadding) {
                indentDecreaseButton.markDisabled();
                indentIncreaseButton.markEnabled();
            } else if (editText.getPaddingLeft() > defaultPadding * 4) {
                indentDecreaseButton.markEnabled();
                indentIncreaseButton.markDisabled();
            } else {
                indentDecreaseButton.markEnabled();
                indentIncreaseButton.markEnabled();
            }
        }
    }

    public void selectBodyStyle() {
        selectStyle(bodyStyle);
    }

    /**
     * Checks center before right; with neither active it returns start, matching
     * getActiveStringAlignment.
     */
    public int getActiveGravity() {
        if (centerAlignButton.isActivated()) return Gravity.CENTER; // Center
        if (rightAlignButton.isActivated()) return Gravity.END; // Right
        return Gravity.START; // left
    }

    public String getActiveStringAlignment() {
        if (centerAlignButton.isActivated()) return "center"; // Center
        if (rightAlignButton.isActivated()) return "right"; // Right
        return "left"; // left
    }


    /**
     * Picks sizes by position from the end of FONT_SIZES: title gives 24, heading 20 and
     * subheading 17. Body, or no active style, gives 16.
     */
    public int getFontSizeRelatedToCurrentStyle() {
        if (titleStyle.isActivated()) return FONT_SIZES[FONT_SIZES.length - 1];
        if (headingStyle.isActivated()) return FONT_SIZES[FONT_SIZES.length - 2];
        if (subheadingStyle.isActivated()) return FONT_SIZES[FONT_SIZES.length - 4];
        return 16;
    }

    /**
     * Until this is set, the click listeners only update button state.
     */
    public void setCallback(FontControlsListener callback) {
        this.callback = callback;
    }


}
