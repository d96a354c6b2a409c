/*
 * Collects typed references to a scrolling dashboard screen: a chart, a timeline, a total-earned
 * text, a popup container, a text container, and four pairs of item views with their enclosing
 * layouts for community, content, marketplace and other. inflate builds the view tree from the
 * layout and hands the root to bind. bind resolves thirteen ids one after another and either
 * returns a fully populated holder or throws, naming the first id it could not find. The holder
 * keeps no state beyond these final references, so it describes only the view tree it was bound
 * to.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBindings;

import com.beldetix.flom.dashboard.DashboardItemView;
import com.beldetix.flom.dashboard.DashboardTimelineView;
import com.beldetix.flom.dashboard.charts.MainDashboardChart;
import com.beldetix.flom.messenger.R;

public final class DashboardGraphCurrencyBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final MainDashboardChart chartParent;

  @NonNull
  public final DashboardItemView communityItem;

  @NonNull
  public final LinearLayoutCompat communityItemLayout;

  @NonNull
  public final DashboardItemView contentItem;

  @NonNull
  public final LinearLayoutCompat contentItemLayout;

  @NonNull
  public final FrameLayout popupContainer;

  @NonNull
  public final LinearLayoutCompat textLayout;

  @NonNull
  public final DashboardItemView marketplaceItem;

  @NonNull
  public final LinearLayoutCompat marketplaceItemLayout;

  @NonNull
  public final DashboardItemView otherItem;

  @NonNull
  public final LinearLayoutCompat otherItemLayout;

  @NonNull
  public final DashboardTimelineView timelineView;

  @NonNull
  public final TextView totalEarnedText;

  private DashboardGraphCurrencyBinding(@NonNull ScrollView rootView,
      @NonNull MainDashboardChart chartParent, @NonNull DashboardItemView communityItem,
      @NonNull LinearLayoutCompat communityItemLayout, @NonNull DashboardItemView contentItem,
      @NonNull LinearLayoutCompat contentItemLayout, @NonNull FrameLayout popupContainer,
      @NonNull LinearLayoutCompat textLayout, @NonNull DashboardItemView marketplaceItem,
      @NonNull LinearLayoutCompat marketplaceItemLayout, @NonNull DashboardItemView otherItem,
      @NonNull LinearLayoutCompat otherItemLayout, @NonNull DashboardTimelineView timelineView,
      @NonNull TextView totalEarnedText) {
    this.rootView = rootView;
    this.chartParent = chartParent;
    this.communityItem = communityItem;
    this.communityItemLayout = communityItemLayout;
    this.contentItem = contentItem;
    this.contentItemLayout = contentItemLayout;
    this.popupContainer = popupContainer;
    this.textLayout = textLayout;
    this.marketplaceItem = marketplaceItem;
    this.marketplaceItemLayout = marketplaceItemLayout;
    this.otherItem = otherItem;
    this.otherItemLayout = otherItemLayout;
    this.timelineView = timelineView;
    this.totalEarnedText = totalEarnedText;
  }

  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DashboardGraphCurrencyBinding inflate(@NonNull LayoutInflater inflater) {
    // This convenience form passes no parent, so the root gets no layout parameters from a
    // container and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DashboardGraphCurrencyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false lets the inflater build the root's layout
    // parameters from the parent. Attachment is left to the addView below.
    View root = inflater.inflate(R.layout.fragment_dashboard_graph_currency, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DashboardGraphCurrencyBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view leaves the block with that id set.
    int id;
    // Lookups run in a fixed order, so when several views are absent only the earliest is
    // reported. For example, if both fl_for_popup and ll_text are missing, the error names
    // fl_for_popup.
    missingId: {
      id = R.id.chart_parent;
      MainDashboardChart chartParent = ViewBindings.findChildViewById(rootView, id);
      if (chartParent == null) {
        break missingId;
      }

      // Each item view and its wrapping layout are looked up under separate ids, so both must be
      // present in the layout.
      id = R.id.community_d_item;
      DashboardItemView communityItem = ViewBindings.findChildViewById(rootView, id);
      if (communityItem == null) {
        break missingId;
      }

      id = R.id.community_item_ll;
      LinearLayoutCompat communityItemLayout = ViewBindings.findChildViewById(rootView, id);
      if (communityItemLayout == null) {
        break missingId;
      }

      id = R.id.content_d_item;
      DashboardItemView contentItem = ViewBindings.findChildViewById(rootView, id);
      if (contentItem == null) {
        break missingId;
      }

      id = R.id.content_item_ll;
      LinearLayoutCompat contentItemLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentItemLayout == null) {
        break missingId;
      }

      id = R.id.fl_for_popup;
      FrameLayout popupContainer = ViewBindings.findChildViewById(rootView, id);
      if (popupContainer == null) {
        break missingId;
      }

      id = R.id.ll_text;
      LinearLayoutCompat textLayout = ViewBindings.findChildViewById(rootView, id);
      if (textLayout == null) {
        break missingId;
      }

      id = R.id.marketplace_d_item;
      DashboardItemView marketplaceItem = ViewBindings.findChildViewById(rootView, id);
      if (marketplaceItem == null) {
        break missingId;
      }

      id = R.id.marketplace_item_ll;
      LinearLayoutCompat marketplaceItemLayout = ViewBindings.findChildViewById(rootView, id);
      if (marketplaceItemLayout == null) {
        break missingId;
      }

      id = R.id.other_d_item;
      DashboardItemView otherItem = ViewBindings.findChildViewById(rootView, id);
      if (otherItem == null) {
        break missingId;
      }

      id = R.id.other_item_ll;
      LinearLayoutCompat otherItemLayout = ViewBindings.findChildViewById(rootView, id);
      if (otherItemLayout == null) {
        break missingId;
      }

      id = R.id.time_line_view;
      DashboardTimelineView timelineView = ViewBindings.findChildViewById(rootView, id);
      if (timelineView == null) {
        break missingId;
      }

      id = R.id.total_earned_value;
      TextView totalEarnedText = ViewBindings.findChildViewById(rootView, id);
      if (totalEarnedText == null) {
        break missingId;
      }

      // Construction happens only after all thirteen lookups return non-null, so every public
      // field of the result is non-null. The ScrollView cast fails with ClassCastException for a
      // root of another type.
      return new DashboardGraphCurrencyBinding((ScrollView) rootView, chartParent, communityItem,
          communityItemLayout, contentItem, contentItemLayout, popupContainer, textLayout,
          marketplaceItem, marketplaceItemLayout, otherItem, otherItemLayout, timelineView,
          totalEarnedText);
    }
    // This point is reached only through a break, with id still holding the resource id of the
    // failed lookup. getResourceName expands it to a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
