// Stand-in for com.poovam:pin-edittext-field's LinePinField (not served here): an EditText for a
// numeric code of numberOfFields digits, drawn as one underlined slot a digit.
package com.poovam.pinedittextfield;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class LinePinField extends AppCompatEditText {
    private int numberOfFields = 4;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LinePinField(Context context) {
        this(context, null);
    }

    /**
     * The XML attributes reach only AppCompatEditText in this stub, unlike the library's
     * LinePinField, which also reads its own, such as the field count and line thickness.
     */
    public LinePinField(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setCursorVisible(false);
        setBackground(null);
        linePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        setNumberOfFields(numberOfFields);
    }

    public int getNumberOfFields() {
        return numberOfFields;
    }

    public void setNumberOfFields(int fields) {
        numberOfFields = fields;
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(fields)});
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float slot = (float) (getWidth() - getPaddingLeft() - getPaddingRight()) / numberOfFields;
        float gap = slot / 8;
        float bottom = getHeight() - getPaddingBottom();
        Paint textPaint = getPaint();
        textPaint.setColor(getCurrentTextColor());
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(getCurrentTextColor());
        CharSequence text = getText() == null ? "" : getText();
        for (int i = 0; i < numberOfFields; i++) {
            float left = getPaddingLeft() + i * slot;
            canvas.drawLine(left + gap, bottom, left + slot - gap, bottom, linePaint);
            if (i < text.length()) {
                canvas.drawText(text, i, i + 1, left + slot / 2, getBaseline(), textPaint);
            }
        }
    }
}
