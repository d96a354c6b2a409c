/*
 * Binds the website-link editing layout to typed view fields. Either inflate overload creates the
 * view tree from the layout resource and passes its root to bind. bind resolves ten required
 * children by id, in a fixed order, and stores them with the root in final fields. The first child
 * not found ends binding with a NullPointerException carrying that child's resource name, so a
 * returned binding always has all fields non-null. Callers reach the top view through getRoot.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.beldetix.flom.messenger.R;
import com.beldetix.flom.views.BottomControls;
import com.beldetix.flom.views.SectionTitle;

public final class ManageWebsiteLinkBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView addThumbnail;

  @NonNull
  public final BottomControls bottomControls;

  @NonNull
  public final ImageView removeThumbnailButton;

  @NonNull
  public final CardView thumbCard;

  @NonNull
  public final EditText linkUrlEdit;

  @NonNull
  public final EditText titleEdit;

  @NonNull
  public final TextView linkUrlLabel;

  @NonNull
  public final TextView thumbnailLabel;

  @NonNull
  public final TextView titleLabel;

  /**
   * This is not a child lookup: bind stores the root view here as well, so container and getRoot
   * return the same object.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final SectionTitle draftTitle;

  private ManageWebsiteLinkBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView addThumbnail, @NonNull BottomControls bottomControls,
      @NonNull ImageView removeThumbnailButton, @NonNull CardView thumbCard,
      @NonNull EditText linkUrlEdit, @NonNull EditText titleEdit, @NonNull TextView linkUrlLabel,
      @NonNull TextView thumbnailLabel, @NonNull TextView titleLabel,
      @NonNull ConstraintLayout container, @NonNull SectionTitle draftTitle) {
    this.rootView = rootView;
    this.addThumbnail = addThumbnail;
    this.bottomControls = bottomControls;
    this.removeThumbnailButton = removeThumbnailButton;
    this.thumbCard = thumbCard;
    this.linkUrlEdit = linkUrlEdit;
    this.titleEdit = titleEdit;
    this.linkUrlLabel = linkUrlLabel;
    this.thumbnailLabel = thumbnailLabel;
    this.titleLabel = titleLabel;
    this.container = container;
    this.draftTitle = draftTitle;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ManageWebsiteLinkBinding inflate(@NonNull LayoutInflater inflater) {
    // This is the convenience form with no parent, so the inflated root gets no parent-derived
    // layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ManageWebsiteLinkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and calling addView separately keeps attaching under this class's
    // control, while a given parent still shapes the root's layout params. Passing attachToParent
    // true with a null parent fails with a NullPointerException at addView.
    View root = inflater.inflate(R.layout.activity_manage_website_link, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ManageWebsiteLinkBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; a missing one leaves the block with its id.
    int id;
    missingId: {
      // id is set before each lookup, so it always names the view being searched for. For example,
      // if add_thumbnail and bottom_controls are found but btn_remove_thumbnail is not, the break
      // leaves id equal to R.id.btn_remove_thumbnail and the message names that resource.
      id = R.id.add_thumbnail;
      ImageView addThumbnail = ViewBindings.findChildViewById(rootView, R.id.add_thumbnail);
      if (addThumbnail == null) {
        break missingId;
      }

      id = R.id.bottom_controls;
      BottomControls bottomControls = ViewBindings.findChildViewById(rootView, R.id.bottom_controls);
      if (bottomControls == null) {
        break missingId;
      }

      id = R.id.btn_remove_thumbnail;
      ImageView removeThumbnailButton = ViewBindings.findChildViewById(rootView, R.id.btn_remove_thumbnail);
      if (removeThumbnailButton == null) {
        break missingId;
      }

      id = R.id.cv_thumb;
      CardView thumbCard = ViewBindings.findChildViewById(rootView, R.id.cv_thumb);
      if (thumbCard == null) {
        break missingId;
      }

      id = R.id.et_link_url;
      EditText linkUrlEdit = ViewBindings.findChildViewById(rootView, R.id.et_link_url);
      if (linkUrlEdit == null) {
        break missingId;
      }

      id = R.id.et_title;
      EditText titleEdit = ViewBindings.findChildViewById(rootView, R.id.et_title);
      if (titleEdit == null) {
        break missingId;
      }

      id = R.id.label_link_url;
      TextView linkUrlLabel = ViewBindings.findChildViewById(rootView, R.id.label_link_url);
      if (linkUrlLabel == null) {
        break missingId;
      }

      id = R.id.label_thumbnail;
      TextView thumbnailLabel = ViewBindings.findChildViewById(rootView, R.id.label_thumbnail);
      if (thumbnailLabel == null) {
        break missingId;
      }

      id = R.id.label_title;
      TextView titleLabel = ViewBindings.findChildViewById(rootView, R.id.label_title);
      if (titleLabel == null) {
        break missingId;
      }

      // The cast happens before the last lookup. It throws ClassCastException when the root is not
      // a ConstraintLayout, before st_draft is ever checked.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.st_draft;
      SectionTitle draftTitle = ViewBindings.findChildViewById(rootView, R.id.st_draft);
      if (draftTitle == null) {
        break missingId;
      }

      return new ManageWebsiteLinkBinding((ConstraintLayout) rootView, addThumbnail, bottomControls,
          removeThumbnailButton, thumbCard, linkUrlEdit, titleEdit, linkUrlLabel, thumbnailLabel,
          titleLabel, container, draftTitle);
    }
    // getResourceName turns the numeric id back into its full resource name, so the message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
