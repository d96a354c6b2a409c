/*
 * Holds typed references to the views of R.layout.fragment_user_profile_podcasts: a RelativeLayout
 * root with a progress bar, a RecyclerView, an EditText and two text views. inflate produces the
 * tree and passes its root to bind. bind checks the five ids in order and throws a
 * NullPointerException naming the first one not found, so a constructed binding has no null field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.beldetix.flom.messenger.R;

public final class UserProfilePodcastsBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ProgressBar pbLoadingPodcasts;

  /**
   * Only the list view is bound; no adapter or layout manager is set on it here.
   */
  @NonNull
  public final RecyclerView rvPodcasts;

  @NonNull
  public final EditText search;

  @NonNull
  public final TextView tvNoPodcasts;

  @NonNull
  public final TextView tvPodcastStatusFilter;

  private UserProfilePodcastsBinding(@NonNull RelativeLayout rootView,
      @NonNull ProgressBar pbLoadingPodcasts, @NonNull RecyclerView rvPodcasts,
      @NonNull EditText search, @NonNull TextView tvNoPodcasts,
      @NonNull TextView tvPodcastStatusFilter) {
    this.rootView = rootView;
    this.pbLoadingPodcasts = pbLoadingPodcasts;
    this.rvPodcasts = rvPodcasts;
    this.search = search;
    this.tvNoPodcasts = tvNoPodcasts;
    this.tvPodcastStatusFilter = tvPodcastStatusFilter;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserProfilePodcastsBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false): the root is neither attached nor given parent
    // layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserProfilePodcastsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns the RelativeLayout root rather than the
    // parent; attaching, if requested, is done below with addView.
    View root = inflater.inflate(R.layout.fragment_user_profile_podcasts, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserProfilePodcastsBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block: a null lookup breaks out with id still set to the missing view's id, skipping
    // the later lookups.
    missingId: {
      id = R.id.pb_loading_podcasts;
      ProgressBar pbLoadingPodcasts = ViewBindings.findChildViewById(rootView, id);
      if (pbLoadingPodcasts == null) {
        break missingId;
      }

      id = R.id.rv_podcasts;
      RecyclerView rvPodcasts = ViewBindings.findChildViewById(rootView, id);
      if (rvPodcasts == null) {
        break missingId;
      }

      // A view with id R.id.search is required. If a view of another class is found under that id,
      // the EditText cast throws ClassCastException instead of breaking out.
      id = R.id.search;
      EditText search = ViewBindings.findChildViewById(rootView, id);
      if (search == null) {
        break missingId;
      }

      id = R.id.tv_no_podcasts;
      TextView tvNoPodcasts = ViewBindings.findChildViewById(rootView, id);
      if (tvNoPodcasts == null) {
        break missingId;
      }

      id = R.id.tv_podcast_status_filter;
      TextView tvPodcastStatusFilter = ViewBindings.findChildViewById(rootView, id);
      if (tvPodcastStatusFilter == null) {
        break missingId;
      }

      return new UserProfilePodcastsBinding((RelativeLayout) rootView, pbLoadingPodcasts,
          rvPodcasts, search, tvNoPodcasts, tvPodcastStatusFilter);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
