/*
 * Binds R.layout.bottom_sheet_website_links, a ConstraintLayout root holding bottom controls, a
 * section title and a LinearLayout container. inflate builds the tree and hands the root to bind.
 * bind resolves the three children in order and either returns a binding with all of them or
 * throws a NullPointerException naming the first missing id.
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

public final class WebsiteLinksSheetBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BottomControls bottomControls;

  /**
   * Only the container is bound; the binding adds no child views to it.
   */
  @NonNull
  public final LinearLayout llLinks;

  @NonNull
  public final SectionTitle stLinks;

  private WebsiteLinksSheetBinding(@NonNull ConstraintLayout rootView,
      @NonNull BottomControls bottomControls, @NonNull LinearLayout llLinks,
      @NonNull SectionTitle stLinks) {
    this.rootView = rootView;
    this.bottomControls = bottomControls;
    this.llLinks = llLinks;
    this.stLinks = stLinks;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WebsiteLinksSheetBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false); the root stays detached and gets no parent layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WebsiteLinksSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the result is the layout root; attaching happens through addView,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.bottom_sheet_website_links, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WebsiteLinksSheetBinding bind(@NonNull View rootView) {
    int id;
    // Any null lookup breaks here with id naming that view. For example, if R.id.ll_links is
    // absent, bottom_controls has already been found, st_links is never looked up, and the message
    // names ll_links.
    missingId: {
      id = R.id.bottom_controls;
      BottomControls bottomControls = ViewBindings.findChildViewById(rootView, id);
      if (bottomControls == null) {
        break missingId;
      }

      id = R.id.ll_links;
      LinearLayout llLinks = ViewBindings.findChildViewById(rootView, id);
      if (llLinks == null) {
        break missingId;
      }

      id = R.id.st_links;
      SectionTitle stLinks = ViewBindings.findChildViewById(rootView, id);
      if (stLinks == null) {
        break missingId;
      }

      return new WebsiteLinksSheetBinding((ConstraintLayout) rootView, bottomControls, llLinks,
          stLinks);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
