/*
 * Binds a layout whose root ConstraintLayout holds a ViewPager2. inflate builds the tree and
 * passes its root to bind. bind casts the root and looks up the pager, and throws with the id's
 * resource name when the pager is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.beldetix.flom.messenger.R;

public final class MarketplaceStoryBinding {
  private final ConstraintLayout rootView;

  public final ConstraintLayout container;

  public final ViewPager2 viewPager;

  private MarketplaceStoryBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout container, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.container = container;
    this.viewPager = viewPager;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MarketplaceStoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MarketplaceStoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the layout's root rather than parent, which is what
    // bind expects. A non-null parent is needed when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_marketplace_story, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MarketplaceStoryBinding bind(@NonNull View rootView) {
    // container is the root itself, so container and getRoot return the same object. A root that
    // is not a ConstraintLayout throws ClassCastException here, before the pager is looked up.
    ConstraintLayout container = (ConstraintLayout) rootView;

    int id = R.id.view_pager;
    ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
    if (viewPager == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new MarketplaceStoryBinding((ConstraintLayout) rootView, container, viewPager);
  }
}
