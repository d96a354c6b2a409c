package com.beldetix.flom.dashboard.charts;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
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

        chart.setGraphData(points(),
                points(new DashboardGraphInfoResponse(1L, 2L, 1.0, 2400.0, 7),
                        new DashboardGraphInfoResponse(2L, 3L, 1.0, 100.0, 3)),
                points(new DashboardGraphInfoResponse(1L, 2L, 1.0, 900.0, 40),
                        new DashboardGraphInfoResponse(2L, 3L, 1.0, null, 0)),
                points());
        assertEquals(2, chart.getCommunityGraphData().size());
        assertEquals("2K", max.getText().toString());

        chart.setMarketplaceEnabled(false);
        chart.refresh();
        assertEquals("900", max.getText().toString());

        chart.setDisplayMode(MainDashboardChart.DisplayMode.CREDITS);
        chart.refresh();
        assertEquals("40", max.getText().toString());
    }
}
