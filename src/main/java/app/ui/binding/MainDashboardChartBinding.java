/*
 * Gives typed access to the views of the main dashboard chart layout: the line chart, the two
 * graph value labels and the right-hand values container. inflate builds the layout and hands its
 * root to bind. bind looks up each required child by id in a fixed order and builds the holder
 * only when every one is found; otherwise it throws an exception naming the first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.github.mikephil.charting.charts.LineChart;
import com.beldetix.flom.messenger.R;

public final class MainDashboardChartBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LineChart lineChart;

  @NonNull
  public final TextView maxGraphValue;

  @NonNull
  public final TextView minGraphValue;

  @NonNull
  public final ConstraintLayout contentView;

  @NonNull
  public final ConstraintLayout rightValuesView;

  private MainDashboardChartBinding(@NonNull ConstraintLayout rootView,
      @NonNull LineChart lineChart, @NonNull TextView maxGraphValue,
      @NonNull TextView minGraphValue, @NonNull ConstraintLayout contentView,
      @NonNull ConstraintLayout rightValuesView) {
    this.rootView = rootView;
    this.lineChart = lineChart;
    this.maxGraphValue = maxGraphValue;
    this.minGraphValue = minGraphValue;
    this.contentView = contentView;
    this.rightValuesView = rightValuesView;
  }

  @NonNull
  public static MainDashboardChartBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater give the root the parent's layout
    // params while leaving attachment to the next step. The root is therefore added at most once
    // here.
    View root = inflater.inflate(R.layout.layout_main_dashboard_chart, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainDashboardChartBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.line_chart;
      LineChart lineChart = ViewBindings.findChildViewById(rootView, id);
      if (lineChart == null) {
        break missingId;
      }

      id = R.id.max_graph_value;
      TextView maxGraphValue = ViewBindings.findChildViewById(rootView, id);
      if (maxGraphValue == null) {
        break missingId;
      }

      id = R.id.min_graph_value;
      TextView minGraphValue = ViewBindings.findChildViewById(rootView, id);
      if (minGraphValue == null) {
        break missingId;
      }

      // The root itself becomes contentView, so the same object is stored as both rootView and
      // contentView. The cast runs before right_values_view is checked, so a root that is not a
      // ConstraintLayout fails with ClassCastException even if that child is also missing.
      ConstraintLayout contentView = (ConstraintLayout) rootView;

      id = R.id.right_values_view;
      ConstraintLayout rightValuesView = ViewBindings.findChildViewById(rootView, id);
      if (rightValuesView == null) {
        break missingId;
      }

      return new MainDashboardChartBinding(contentView, lineChart, maxGraphValue,
          minGraphValue, contentView, rightValuesView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
