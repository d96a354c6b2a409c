/*
 * Binds the discover video story screen, whose ConstraintLayout root holds a ViewPager2. inflate
 * builds the layout and passes its root to bind. bind checks for vp_expos and either returns an
 * instance or throws, naming that id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.beldetix.flom.messenger.R;
import androidx.viewbinding.ViewBindings;

public final class DiscoverVideoStoryBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout layout;

  @NonNull
  public final ViewPager2 vpExpos;

  private DiscoverVideoStoryBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout layout, @NonNull ViewPager2 vpExpos) {
    this.rootView = rootView;
    this.layout = layout;
    this.vpExpos = vpExpos;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DiscoverVideoStoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DiscoverVideoStoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_discover_video_story, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DiscoverVideoStoryBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    missingId: {
      // The root itself becomes the layout field and is cast before any lookup, so a root that is
      // not a ConstraintLayout fails with ClassCastException before the vp_expos check runs.
      ConstraintLayout layout = (ConstraintLayout) rootView;

      id = R.id.vp_expos;
      ViewPager2 vpExpos = ViewBindings.findChildViewById(rootView, id);
      if (vpExpos == null) {
        break missingId;
      }

      // layout is passed twice, so the layout field and getRoot return the same object.
      return new DiscoverVideoStoryBinding(layout, layout, vpExpos);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
