/*
 * Binds the fragment_user_profile_stories layout, rooted in a RelativeLayout, to a progress bar, a
 * RecyclerView, a search EditText and two text views. inflate builds the tree and always ends in
 * bind. bind looks the five ids up in order and throws a NullPointerException naming the first
 * missing one. Only when all five are found is the root cast and the object built.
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

public final class FragmentUserProfileStoriesBinding {
  /**
   * Typed as RelativeLayout, so getRoot returns that type and bind requires the layout's root
   * element to be one.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * Filled from the rv_text_stories id, while progressBar comes from pb_loading_text_stories.
   */
  @NonNull
  public final RecyclerView storiesList;

  @NonNull
  public final EditText searchInput;

  @NonNull
  public final TextView noContentText;

  @NonNull
  public final TextView statusFilterText;

  private FragmentUserProfileStoriesBinding(@NonNull RelativeLayout rootView,
      @NonNull ProgressBar progressBar, @NonNull RecyclerView storiesList,
      @NonNull EditText searchInput, @NonNull TextView noContentText,
      @NonNull TextView statusFilterText) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.storiesList = storiesList;
    this.searchInput = searchInput;
    this.noContentText = noContentText;
    this.statusFilterText = statusFilterText;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUserProfileStoriesBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUserProfileStoriesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_user_profile_stories, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUserProfileStoriesBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Example: a layout missing only the search field passes the first two lookups, then leaves
    // the block with id set to R.id.search, and the two tv_ ids are never checked.
    missingId: {
      id = R.id.pb_loading_text_stories;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.rv_text_stories;
      RecyclerView storiesList = ViewBindings.findChildViewById(rootView, id);
      if (storiesList == null) {
        break missingId;
      }

      id = R.id.search;
      EditText searchInput = ViewBindings.findChildViewById(rootView, id);
      if (searchInput == null) {
        break missingId;
      }

      id = R.id.tv_no_content;
      TextView noContentText = ViewBindings.findChildViewById(rootView, id);
      if (noContentText == null) {
        break missingId;
      }

      id = R.id.tv_stories_status_filter;
      TextView statusFilterText = ViewBindings.findChildViewById(rootView, id);
      if (statusFilterText == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout here, so a root of another type throws
      // ClassCastException even though every child was found.
      return new FragmentUserProfileStoriesBinding((RelativeLayout) rootView, progressBar,
          storiesList, searchInput, noContentText, statusFilterText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
