/*
 * Binds the activity_website_links layout, a ConstraintLayout root with three required views: a
 * BottomControls, a LinearLayout and a SectionTitle. inflate builds the tree and passes its root
 * to bind, which checks the three children in order and throws with the name of the first one
 * missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.beldetix.flom.messenger.R;
import com.beldetix.flom.views.BottomControls;
import com.beldetix.flom.views.SectionTitle;

public final class WebsiteLinksBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BottomControls bottomControls;

  @NonNull
  public final LinearLayout linksLayout;

  @NonNull
  public final SectionTitle title;

  private WebsiteLinksBinding(@NonNull ConstraintLayout rootView,
      @NonNull BottomControls bottomControls, @NonNull LinearLayout linksLayout,
      @NonNull SectionTitle title) {
    this.rootView = rootView;
    this.bottomControls = bottomControls;
    this.linksLayout = linksLayout;
    this.title = title;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WebsiteLinksBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching; the caller must place getRoot itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WebsiteLinksBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_website_links, parent, false);
    // With attachToParent true the parent must be non-null. The inflate call above never attaches,
    // so root stays the layout's own top view for bind.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WebsiteLinksBinding bind(@NonNull View rootView) {
    // The first lookup that fails leaves the block with its id set.
    int id;
    missingId: {
      // A tree that has bottom_controls but lacks ll_links leaves the block with id equal to
      // R.id.ll_links, and st_title is never searched.
      id = R.id.bottom_controls;
      BottomControls bottomControls = ViewBindings.findChildViewById(rootView, R.id.bottom_controls);
      if (bottomControls == null) {
        break missingId;
      }

      id = R.id.ll_links;
      LinearLayout linksLayout = ViewBindings.findChildViewById(rootView, R.id.ll_links);
      if (linksLayout == null) {
        break missingId;
      }

      id = R.id.st_title;
      SectionTitle title = ViewBindings.findChildViewById(rootView, R.id.st_title);
      if (title == null) {
        break missingId;
      }

      // The cast runs only once all three lookups succeed; a root of another type throws
      // ClassCastException.
      return new WebsiteLinksBinding((ConstraintLayout) rootView, bottomControls, linksLayout,
          title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
