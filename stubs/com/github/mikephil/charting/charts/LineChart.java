// Stand-in for MPAndroidChart's LineChart (com.github.PhilJay:MPAndroidChart 3.1, not served here):
// a View that draws the LineData it is given on a Canvas (lines, circles, values, axes, grid,
// legend, description) and finds the entry under a touch. It neither zooms nor drags.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

public class LineChart extends View {
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private Description description = new Description();
    private LineData data;
    private boolean pinchZoom, dragEnabled = true, scaleXEnabled = true, scaleYEnabled = true;
    private float offLeft, offTop, offRight, offBottom;
    private float xMin, xMax, yMin, yMax;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        paint.setTextSize(10 * density);
    }

    public Legend getLegend() { return legend; }
    public XAxis getXAxis() { return xAxis; }
    public YAxis getAxisLeft() { return axisLeft; }
    public YAxis getAxisRight() { return axisRight; }
    public void setDescription(Description description) { this.description = description; }
    /**
     * These four touch flags are only stored and nothing reads them, so this chart never
     * pinch-zooms, drags or scales; in MPAndroidChart they switch those gestures on the chart.
     */
    public void setPinchZoom(boolean enabled) { pinchZoom = enabled; }
    public void setDragEnabled(boolean enabled) { dragEnabled = enabled; }
    public void setScaleXEnabled(boolean enabled) { scaleXEnabled = enabled; }
    public void setScaleYEnabled(boolean enabled) { scaleYEnabled = enabled; }
    public LineData getData() { return data; }

    /** Extra space (in dp) around the drawing area. */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        offLeft = left;
        offTop = top;
        offRight = right;
        offBottom = bottom;
    }

    public void setData(LineData data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /** Reads the bounds of the data again. */
    public void notifyDataSetChanged() {
        xMin = yMin = Float.MAX_VALUE;
        xMax = yMax = -Float.MAX_VALUE;
        if (data == null) return;
        for (LineDataSet set : data.getDataSets()) {
            for (Entry e : set.getEntries()) {
                xMin = Math.min(xMin, e.getX());
                xMax = Math.max(xMax, e.getX());
                yMin = Math.min(yMin, e.getY());
                yMax = Math.max(yMax, e.getY());
            }
        }
    }

    private boolean hasPoints() {
        return data != null && xMin <= xMax;
    }

    private float left() { return getPaddingLeft() + offLeft * density + (axisLeft.isEnabled() && axisLeft.isDrawLabelsEnabled() ? paint.measureText("0000") : 0); }
    private float right() { return getWidth() - getPaddingRight() - offRight * density - (axisRight.isEnabled() && axisRight.isDrawLabelsEnabled() ? paint.measureText("0000") : 0); }
    private float top() { return getPaddingTop() + offTop * density + paint.getTextSize(); }
    private float bottom() {
        float b = getHeight() - getPaddingBottom() - offBottom * density;
        if (xAxis.isEnabled() && xAxis.isDrawLabelsEnabled()) b -= paint.getTextSize() * 1.5f;
        if (legend.isEnabled()) b -= paint.getTextSize() * 1.5f;
        return b;
    }

    private float px(float x) {
        return xMax == xMin ? (left() + right()) / 2 : left() + (x - xMin) / (xMax - xMin) * (right() - left());
    }

    private float py(float y) {
        return yMax == yMin ? (top() + bottom()) / 2 : bottom() - (y - yMin) / (yMax - yMin) * (bottom() - top());
    }

    /** The entry nearest to the touch: nearest in x first, then in y among the lines. */
    public Entry getEntryByTouchPoint(float x, float y) {
        if (!hasPoints()) return null;
        Entry best = null;
        float bestDx = Float.MAX_VALUE, bestDy = Float.MAX_VALUE;
        for (LineDataSet set : data.getDataSets()) {
            for (Entry e : set.getEntries()) {
                float dx = Math.abs(px(e.getX()) - x), dy = Math.abs(py(e.getY()) - y);
                if (dx < bestDx || (dx == bestDx && dy < bestDy)) {
                    best = e;
                    bestDx = dx;
                    bestDy = dy;
                }
            }
        }
        return best;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!hasPoints()) return;
        float l = left(), r = right(), t = top(), b = bottom();
        paint.setStrokeWidth(density);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.LTGRAY);
        if (xAxis.isEnabled()) {
            if (xAxis.isDrawGridLinesEnabled()) {
                for (float x = (float) Math.ceil(xMin); x <= xMax; x++) canvas.drawLine(px(x), t, px(x), b, paint);
            }
            if (xAxis.isDrawAxisLineEnabled()) canvas.drawLine(l, b, r, b, paint);
        }
        boolean yGrid = (axisLeft.isEnabled() && axisLeft.isDrawGridLinesEnabled())
                || (axisRight.isEnabled() && axisRight.isDrawGridLinesEnabled());
        if (yGrid) {
            // The y grid here is always five evenly spaced lines from top to bottom of the plot,
            // whereas MPAndroidChart places its horizontal grid lines at the y axis label values.
            for (int i = 0; i <= 4; i++) canvas.drawLine(l, t + (b - t) * i / 4, r, t + (b - t) * i / 4, paint);
        }
        if (axisLeft.isEnabled() && axisLeft.isDrawAxisLineEnabled()) canvas.drawLine(l, t, l, b, paint);
        if (axisRight.isEnabled() && axisRight.isDrawAxisLineEnabled()) canvas.drawLine(r, t, r, b, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.DKGRAY);
        // Each y axis here labels only the data's lowest and highest values, at the plot's bottom
        // and top; MPAndroidChart spreads several computed labels along the axis and by default
        // pads the range above and below the data.
        if (axisLeft.isEnabled() && axisLeft.isDrawLabelsEnabled()) {
            canvas.drawText(label(yMax), getPaddingLeft(), t, paint);
            canvas.drawText(label(yMin), getPaddingLeft(), b, paint);
        }
        if (axisRight.isEnabled() && axisRight.isDrawLabelsEnabled()) {
            canvas.drawText(label(yMax), r, t, paint);
            canvas.drawText(label(yMin), r, b, paint);
        }
        if (xAxis.isEnabled() && xAxis.isDrawLabelsEnabled()) {
            // An x label and grid line falls on every whole number in the data's range, however
            // many that gives; MPAndroidChart limits the x axis to a computed label count.
            for (float x = (float) Math.ceil(xMin); x <= xMax; x++) canvas.drawText(label(x), px(x), b + paint.getTextSize() * 1.2f, paint);
        }

        for (LineDataSet set : data.getDataSets()) {
            if (set.getEntries().isEmpty()) continue;
            Path path = new Path();
            boolean first = true;
            for (Entry e : set.getEntries()) {
                if (first) path.moveTo(px(e.getX()), py(e.getY()));
                else path.lineTo(px(e.getX()), py(e.getY()));
                first = false;
            }
            paint.setColor(set.getColor());
            if (set.getLineWidth() > 0) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(set.getLineWidth() * density);
                canvas.drawPath(path, paint);
            }
            paint.setStyle(Paint.Style.FILL);
            for (Entry e : set.getEntries()) {
                float cx = px(e.getX()), cy = py(e.getY());
                if (set.isDrawCirclesEnabled()) {
                    paint.setColor(set.getColor());
                    canvas.drawCircle(cx, cy, 4 * density, paint);
                    if (set.isDrawCircleHoleEnabled()) {
                        paint.setColor(Color.WHITE);
                        canvas.drawCircle(cx, cy, 2 * density, paint);
                    }
                }
                if (set.isDrawValuesEnabled()) {
                    paint.setColor(Color.DKGRAY);
                    canvas.drawText(label(e.getY()), cx, cy - 5 * density, paint);
                }
            }
        }

        float textY = getHeight() - getPaddingBottom() - offBottom * density - paint.getTextSize() * 0.3f;
        if (legend.isEnabled()) {
            float x = l;
            for (LineDataSet set : data.getDataSets()) {
                if (set.getLabel() == null) continue;
                paint.setColor(set.getColor());
                canvas.drawRect(x, textY - paint.getTextSize() * 0.8f, x + paint.getTextSize() * 0.8f, textY, paint);
                x += paint.getTextSize();
                paint.setColor(Color.DKGRAY);
                canvas.drawText(set.getLabel(), x, textY, paint);
                x += paint.measureText(set.getLabel()) + paint.getTextSize();
            }
        }
        if (description != null && description.isEnabled() && description.getText() != null) {
            paint.setColor(Color.DKGRAY);
            canvas.drawText(description.getText(), r - paint.measureText(description.getText()), textY, paint);
        }
    }

    private static String label(float value) {
        return value == Math.round(value) ? String.valueOf(Math.round(value)) : String.format("%.1f", value);
    }
}
