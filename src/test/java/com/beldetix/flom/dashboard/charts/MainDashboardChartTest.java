/*
 * Builds the chart in a plain Activity and checks two behaviours. The max label shows the largest
 * value among the enabled series in the current display mode. Touching the line chart reports,
 * through the callback's first argument, the first point at the left edge and the last point at
 * the right edge.
 */
package com.beldetix.flom.dashboard.charts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.beldetix.flom.dashboard.models.DashboardGraphInfoResponse;
import com.beldetix.flom.messenger.R;

@RunWith(RobolectricTestRunner.class)
public class MainDashboardChartTest {

    private static ArrayList<DashboardGraphInfoResponse> points(DashboardGraphInfoResponse... points) {
        return new ArrayList<>(Arrays.asList(points));
    }

    @Test
    public void maxLabelCountsOnlyEnabledSeriesInTheChosenUnit() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MainDashboardChart chart = new MainDashboardChart(activity, Robolectric.buildAttributeSet().build());
        TextView max = chart.findViewById(R.id.max_graph_value);

        // The second list, which disabling marketplace removes, peaks at 2400. The third peaks at
        // 900 and holds a null value that must not break the maximum.
        chart.setGraphData(points(),
                points(new DashboardGraphInfoResponse(1L, 2L, 1.0, 2400.0, 7),
                        new DashboardGraphInfoResponse(2L, 3L, 1.0, 100.0, 3)),
                points(new DashboardGraphInfoResponse(1L, 2L, 1.0, 900.0, 40),
                        new DashboardGraphInfoResponse(2L, 3L, 1.0, null, 0)),
                points());
        assertEquals(2, chart.getCommunityGraphData().size());
        // 2400 is shown shortened to 2K.
        assertEquals("2K", max.getText().toString());

        chart.setMarketplaceEnabled(false);
        chart.refresh();
        // With the 2400 series off, the maximum falls to the 900 point.
        assertEquals("900", max.getText().toString());

        chart.setDisplayMode(MainDashboardChart.DisplayMode.CREDITS);
        chart.refresh();
        // In credits mode the last constructor argument counts instead, and the largest among the
        // enabled points is 40.
        assertEquals("40", max.getText().toString());
    }

    @Test
    public void aTouchedPointReportsItsOwnItem() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MainDashboardChart chart = new MainDashboardChart(activity, Robolectric.buildAttributeSet().build());
        // A laid-out size of 400 by 200 gives the line chart a real width to map x positions onto
        // points.
        chart.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 400, 200);
        DashboardGraphInfoResponse first = new DashboardGraphInfoResponse(1L, 2L, 1.0, 10.0, 1);
        DashboardGraphInfoResponse last = new DashboardGraphInfoResponse(2L, 3L, 1.0, 20.0, 2);
        chart.setGraphData(points(first, last), points(), points(), points());
        DashboardGraphInfoResponse[] touched = new DashboardGraphInfoResponse[1];
        chart.setCallback(new MainDashboardChart.GraphCallback() {
            @Override
            public void onSelectionCleared() {
            }

            @Override
            public void onPointSelected(DashboardGraphInfoResponse community, DashboardGraphInfoResponse marketplace,
                    DashboardGraphInfoResponse content, DashboardGraphInfoResponse other) {
                // Only the community point is kept; the first list given to setGraphData feeds it.
                touched[0] = community;
            }
        });

        View line = chart.findViewById(R.id.line_chart);
        // A press at x 0, at mid height, selects the first point. obtain takes the down time,
        // event time, action, x, y and meta state.
        line.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 100, 0));
        assertSame(first, touched[0]);
        // Dragging to the line's right edge moves the selection to the last point.
        line.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, line.getWidth(), 100, 0));
        assertSame(last, touched[0]);
    }
}
