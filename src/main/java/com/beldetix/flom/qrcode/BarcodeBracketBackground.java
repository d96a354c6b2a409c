/*
 * Draws a scanner overlay: a translucent shade over everything outside a centred square, a white
 * rounded border around that square, and optional text below it. The square comes from
 * getInterestArea, which is recomputed from the current view size on every dispatchDraw, so it
 * follows layout changes. It is public, and the scanning screen also queries it. The text comes
 * from an XML attribute at construction or from setTextBelowBox later, and nothing is drawn when
 * it is null or empty.
 */
package com.beldetix.flom.qrcode;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.beldetix.flom.messenger.R;

import app.util.AppUtils;

public class BarcodeBracketBackground extends View {
	private String text;
	private Paint textPaint;
	private Paint shadePaint;
	private Paint borderPaint;

	public BarcodeBracketBackground(Context context, AttributeSet attrs) {
		super(context, attrs);
		initStyle(attrs);
	}

	private void initStyle(AttributeSet attrs) {
		if(attrs != null) {
			TypedArray ta = null;
			try {
				ta = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.BarcodeBracketBackground,
					0, 0);
				// Index 0 is the first attribute in R.styleable.BarcodeBracketBackground.
				// A null result keeps any text already set.
				String text = ta.getString(0);
				if(text != null) this.text = text;
			} catch (Exception e) {
				// the attribute is optional; a bad value leaves the text unset
			} finally {
				// Recycling in finally returns the TypedArray even when reading the attribute
				// threw.
				if(ta != null) ta.recycle();
			}
		}

		shadePaint = new Paint();
		shadePaint.setColor(ContextCompat.getColor(getContext(), R.color.transparent_black_60));
		shadePaint.setStyle(Paint.Style.FILL);

		borderPaint = new Paint();
		borderPaint.setColor(Color.WHITE);
		borderPaint.setStyle(Paint.Style.STROKE);
		// The stroke is centred on the rounded outline, so about 1dp of the 2dp border falls
		// outside the square.
		borderPaint.setStrokeWidth(AppUtils.dpToPx(2));

		textPaint = new Paint();
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getContext().getResources().getDisplayMetrics()));
		textPaint.setTypeface(ResourcesCompat.getFont(getContext(), R.font.roboto_medium));
	}

	@Override protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		Rect roi = getInterestArea();

		// Below P, four rectangles shade the outside of the square. Top and bottom are full-width
		// bands, and left and right fill only the gap between them, so no area is shaded twice. On
		// this path the corners inside the rounding stay unshaded.
		if(AppUtils.isSdkBelow(Build.VERSION_CODES.P)) {
			Rect topShade = new Rect(0, 0, getWidth(), roi.top);
			canvas.drawRect(topShade, shadePaint);

			Rect bottomShade = new Rect(0, roi.bottom, getWidth(), getHeight());
			canvas.drawRect(bottomShade, shadePaint);

			Rect leftShade = new Rect(0, topShade.bottom, roi.left, bottomShade.top);
			canvas.drawRect(leftShade, shadePaint);

			Rect rightShade = new Rect(roi.right, topShade.bottom, getWidth(), bottomShade.top);
			canvas.drawRect(rightShade, shadePaint);
		}
		RectF roiF = new RectF(roi);
		Path mask = new Path();
		// INVERSE_EVEN_ODD fills everything outside the rounded rectangle. On P and above this also
		// shades the square's corners outside the 36dp rounding.
		mask.setFillType(Path.FillType.INVERSE_EVEN_ODD);
		mask.addRoundRect(roiF, AppUtils.dpToPx(36), AppUtils.dpToPx(36), Path.Direction.CCW);
		// The inverse path shades only on P and above, because on older versions the rectangles
		// above have already done it.
		if(!AppUtils.isSdkBelow(Build.VERSION_CODES.P)) canvas.drawPath(mask, shadePaint);
		canvas.drawRoundRect(roiF, AppUtils.dpToPx(36), AppUtils.dpToPx(36), borderPaint);

		if(!TextUtils.isEmpty(text)) {
			// The text is centred horizontally, with its baseline 24dp below the bottom edge of
			// the square.
			canvas.drawText(text, getWidth() / 2f, roi.bottom + AppUtils.dpToPx(24), textPaint);
		}
	}

	public Rect getInterestArea() {
		int parentWidth = getWidth();
		int parentHeight = getHeight();

		// The side is 60% of the width and the square is centred both ways. For a 1000x1600 view
		// the side is 600, the horizontal padding 200 and the vertical padding 500, giving (200,
		// 500, 800, 1100). The side depends only on width, so a view shorter than the side gets
		// negative vertical padding and the square extends past the top and bottom edges.
		int interestSquareWidth = (int) (parentWidth * 0.6d);
		int horizontalPadding = (parentWidth - interestSquareWidth) / 2;
		int verticalPadding = (parentHeight - interestSquareWidth) / 2;
		return new Rect(horizontalPadding, verticalPadding, horizontalPadding + interestSquareWidth,
						verticalPadding + interestSquareWidth);
	}

	public void setTextBelowBox(String text) {
		// Nothing here calls invalidate, so new text appears on the next redraw.
		this.text = text;
	}
}
