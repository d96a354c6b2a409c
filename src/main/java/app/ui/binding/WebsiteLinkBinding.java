/*
 * Binds the website link view: two ImageButtons, a preview CardView and ImageView, and a title
 * TextView, all under a ConstraintLayout root. inflate needs a parent, builds the layout against
 * it and hands the root to bind. bind checks the five ids in order and either returns a complete
 * instance or throws, naming the first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.beldetix.flom.messenger.R;
import androidx.viewbinding.ViewBindings;

public final class WebsiteLinkBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton btnPrimary;

  @NonNull
  public final ImageButton btnSecondary;

  @NonNull
  public final CardView cvPreview;

  @NonNull
  public final ImageView ivPreview;

  @NonNull
  public final TextView tvTitle;

  private WebsiteLinkBinding(@NonNull ConstraintLayout rootView, @NonNull ImageButton btnPrimary,
      @NonNull ImageButton btnSecondary, @NonNull CardView cvPreview, @NonNull ImageView ivPreview,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnPrimary = btnPrimary;
    this.btnSecondary = btnSecondary;
    this.cvPreview = cvPreview;
    this.ivPreview = ivPreview;
    this.tvTitle = tvTitle;
  }

  /**
   * Only this three-argument form with a non-null parent exists. The layout is inflated against
   * parent for its layout params and added to it only when attachToParent is true.
   */
  @NonNull
  public static WebsiteLinkBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_website_link, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WebsiteLinkBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    missingId: {
      id = R.id.btn_primary;
      // The casts narrow the found view to the field's type; a view of another class under
      // btn_primary raises ClassCastException here rather than the missing-view error.
      ImageButton btnPrimary = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (btnPrimary == null) {
        break missingId;
      }

      id = R.id.btn_secondary;
      ImageButton btnSecondary = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (btnSecondary == null) {
        break missingId;
      }

      id = R.id.cv_preview;
      CardView cvPreview = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (cvPreview == null) {
        break missingId;
      }

      id = R.id.iv_preview;
      ImageView ivPreview = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivPreview == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The instance is built only after all five lookups returned non-null views and this cast
      // confirms the root is a ConstraintLayout.
      return new WebsiteLinkBinding((ConstraintLayout) rootView, btnPrimary, btnSecondary, cvPreview,
          ivPreview, tvTitle);
    }
    // A layout missing both btn_secondary and tv_title reports btn_secondary, because it is
    // checked first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
