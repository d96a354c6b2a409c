/*
 * Binds the user profile videos layout. The inflate overloads build the tree from the layout
 * resource, and bind resolves four required children: a RecyclerView, an EditText and two
 * TextViews. bind then wraps them together with the ConstraintLayout root, which getRoot returns.
 * If any child is absent, bind throws a NullPointerException naming the first missing ID, so a
 * returned binding never has a null field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.beldetix.flom.messenger.R;

import androidx.viewbinding.ViewBindings;

public final class UserProfileVideosBinding {
  private final ConstraintLayout rootView;

  public final RecyclerView rvVideos;

  public final EditText search;

  public final TextView tvNoVideos;

  public final TextView tvVideoStatusFilter;

  private UserProfileVideosBinding(ConstraintLayout rootView,
      RecyclerView rvVideos, EditText search, TextView tvNoVideos,
      TextView tvVideoStatusFilter) {
    this.rootView = rootView;
    this.rvVideos = rvVideos;
    this.search = search;
    this.tvNoVideos = tvNoVideos;
    this.tvVideoStatusFilter = tvVideoStatusFilter;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Supplies a null parent and no attaching, so the root gets no params from a container and must
   * be placed by the caller.
   */
  public static UserProfileVideosBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static UserProfileVideosBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attaching, so the view is added only through addView below;
    // attachToParent true then requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_user_profile_videos, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static UserProfileVideosBinding bind(View rootView) {
    // Leaves the block with the ID of the first missing view.
    int id;
    missingId: {
      id = R.id.rv_videos;
      // The explicit casts narrow the result to each declared type. A view with the right ID but
      // another class throws ClassCastException here instead of reaching the null check.
      RecyclerView rvVideos = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (rvVideos == null) {
        break missingId;
      }

      id = R.id.search;
      EditText search = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (search == null) {
        break missingId;
      }

      id = R.id.tv_no_videos;
      TextView tvNoVideos = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvNoVideos == null) {
        break missingId;
      }

      id = R.id.tv_video_status_filter;
      TextView tvVideoStatusFilter = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvVideoStatusFilter == null) {
        break missingId;
      }

      return new UserProfileVideosBinding((ConstraintLayout) rootView, rvVideos, search,
          tvNoVideos, tvVideoStatusFilter);
    }
    // Reached only by a break, with id still holding the ID whose lookup failed; getResourceName
    // turns it into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
