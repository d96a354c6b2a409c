/*
 * Holds typed references to the user-profile video-stories fragment layout, whose root is a
 * RelativeLayout: a progress bar, a RecyclerView, a search field and two text views. inflate
 * creates the tree and hands its root to bind, which finds the five children by ID in a fixed
 * order. Any missing ID ends bind with a NullPointerException naming it, so no partly filled
 * binding is ever returned.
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

import com.beldetix.flom.messenger.R;

import androidx.viewbinding.ViewBindings;

public final class FragmentUserProfileVideoStoriesBinding {
  /**
   * Because this field is typed RelativeLayout, bind casts rootView to RelativeLayout, and a root
   * of any other type fails that cast.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ProgressBar pbLoadingVideoStories;

  @NonNull
  public final RecyclerView rvVideoStories;

  @NonNull
  public final EditText search;

  @NonNull
  public final TextView tvNoVideoStories;

  @NonNull
  public final TextView tvVideoStoriesStatusFilter;

  private FragmentUserProfileVideoStoriesBinding(@NonNull RelativeLayout rootView,
      @NonNull ProgressBar pbLoadingVideoStories, @NonNull RecyclerView rvVideoStories,
      @NonNull EditText search, @NonNull TextView tvNoVideoStories,
      @NonNull TextView tvVideoStoriesStatusFilter) {
    this.rootView = rootView;
    this.pbLoadingVideoStories = pbLoadingVideoStories;
    this.rvVideoStories = rvVideoStories;
    this.search = search;
    this.tvNoVideoStories = tvNoVideoStories;
    this.tvVideoStoriesStatusFilter = tvVideoStoriesStatusFilter;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUserProfileVideoStoriesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUserProfileVideoStoriesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true, parent must not be null. The inflater only uses parent for layout
    // params, and addView attaches the view afterwards.
    View root = inflater.inflate(R.layout.fragment_user_profile_video_stories, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUserProfileVideoStoriesBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up so a missing one can be named.
    int id;
    // Lookup order decides which ID gets reported: pb_loading_video_stories comes first and
    // tv_video_stories_status_filter last. The first null result breaks out with id set to that
    // ID.
    missingId: {
      id = R.id.pb_loading_video_stories;
      ProgressBar pbLoadingVideoStories = ViewBindings.findChildViewById(rootView, id);
      if (pbLoadingVideoStories == null) {
        break missingId;
      }

      id = R.id.rv_video_stories;
      RecyclerView rvVideoStories = ViewBindings.findChildViewById(rootView, id);
      if (rvVideoStories == null) {
        break missingId;
      }

      id = R.id.search;
      EditText search = ViewBindings.findChildViewById(rootView, id);
      if (search == null) {
        break missingId;
      }

      id = R.id.tv_no_video_stories;
      TextView tvNoVideoStories = ViewBindings.findChildViewById(rootView, id);
      if (tvNoVideoStories == null) {
        break missingId;
      }

      id = R.id.tv_video_stories_status_filter;
      TextView tvVideoStoriesStatusFilter = ViewBindings.findChildViewById(rootView, id);
      if (tvVideoStoriesStatusFilter == null) {
        break missingId;
      }

      // The cast runs after all five lookups, so a wrong root type surfaces as ClassCastException
      // rather than the missing-view message.
      return new FragmentUserProfileVideoStoriesBinding((RelativeLayout) rootView,
          pbLoadingVideoStories, rvVideoStories, search, tvNoVideoStories, tvVideoStoriesStatusFilter);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
