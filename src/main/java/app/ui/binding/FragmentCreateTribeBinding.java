/*
 * Binds the create-tribe form layout to typed fields for its photo picker, name and description
 * inputs with their labels, members button and content selector. inflate creates the tree from
 * R.layout.fragment_create_tribe and passes its root to bind. bind resolves each child by id in a
 * fixed order and stops at the first missing one with a NullPointerException naming it. Only a
 * complete set of views reaches the private constructor, so every public field is non-null once an
 * instance exists.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.beldetix.flom.messenger.R;
import com.beldetix.flom.views.BottomControls;
import com.beldetix.flom.views.roundimage.RoundImageView;
import com.beldetix.flom.views.roundimage.RoundedImageView;
import androidx.viewbinding.ViewBindings;

public final class FragmentCreateTribeBinding {
  /**
   * This root is a RelativeLayout, and getRoot returns that type; bind's cast throws
   * ClassCastException if the layout's top view is anything else.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RoundedImageView addPhoto;

  @NonNull
  public final TextView addPhotoLabel;

  @NonNull
  public final BottomControls bottomControls;

  @NonNull
  public final ImageView contentCaret;

  @NonNull
  public final TextView contentSelection;

  /**
   * Resolved from R.id.btn_members.
   */
  @NonNull
  public final RelativeLayout membersButton;

  @NonNull
  public final TextView membersLabel;

  /**
   * Resolved from R.id.btn_remove_image.
   */
  @NonNull
  public final RoundImageView removeImageButton;

  @NonNull
  public final EditText tribeDescription;

  @NonNull
  public final TextView tribeDescriptionLabel;

  @NonNull
  public final EditText tribeName;

  @NonNull
  public final TextView tribeNameLabel;

  /**
   * The two button parameters come before contentCaret here, unlike the field order, and bind
   * passes arguments in this parameter order. Many parameters are TextView or EditText, so a
   * reordering would still compile but swap views.
   */
  private FragmentCreateTribeBinding(@NonNull RelativeLayout rootView,
      @NonNull RoundedImageView addPhoto, @NonNull TextView addPhotoLabel,
      @NonNull BottomControls bottomControls, @NonNull RelativeLayout membersButton,
      @NonNull RoundImageView removeImageButton, @NonNull ImageView contentCaret,
      @NonNull TextView contentSelection, @NonNull TextView membersLabel,
      @NonNull EditText tribeDescription, @NonNull TextView tribeDescriptionLabel,
      @NonNull EditText tribeName, @NonNull TextView tribeNameLabel) {
    this.rootView = rootView;
    this.addPhoto = addPhoto;
    this.addPhotoLabel = addPhotoLabel;
    this.bottomControls = bottomControls;
    this.contentCaret = contentCaret;
    this.contentSelection = contentSelection;
    this.membersButton = membersButton;
    this.membersLabel = membersLabel;
    this.removeImageButton = removeImageButton;
    this.tribeDescription = tribeDescription;
    this.tribeDescriptionLabel = tribeDescriptionLabel;
    this.tribeName = tribeName;
    this.tribeNameLabel = tribeNameLabel;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCreateTribeBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater drops the root's layout_ attributes, since no parent exists
    // to build layout params from, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCreateTribeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so inflate returns the layout root. When attachToParent
    // is true, parent must be non-null for the addView below.
    View root = inflater.inflate(R.layout.fragment_create_tribe, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCreateTribeBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so a missing view can be reported by name.
    int id;
    // A break on the first null leaves id at that lookup. For example, if add_photo resolves but
    // add_photo_label is absent, the message names add_photo_label and the later views are never
    // checked.
    missingId: {
      id = R.id.add_photo;
      RoundedImageView addPhoto = ViewBindings.findChildViewById(rootView, id);
      if (addPhoto == null) {
        break missingId;
      }

      id = R.id.add_photo_label;
      TextView addPhotoLabel = ViewBindings.findChildViewById(rootView, id);
      if (addPhotoLabel == null) {
        break missingId;
      }

      id = R.id.bottom_controls;
      BottomControls bottomControls = ViewBindings.findChildViewById(rootView, id);
      if (bottomControls == null) {
        break missingId;
      }

      id = R.id.btn_members;
      RelativeLayout membersButton = ViewBindings.findChildViewById(rootView, id);
      if (membersButton == null) {
        break missingId;
      }

      id = R.id.btn_remove_image;
      RoundImageView removeImageButton = ViewBindings.findChildViewById(rootView, id);
      if (removeImageButton == null) {
        break missingId;
      }

      id = R.id.content_caret;
      ImageView contentCaret = ViewBindings.findChildViewById(rootView, id);
      if (contentCaret == null) {
        break missingId;
      }

      id = R.id.content_selection;
      TextView contentSelection = ViewBindings.findChildViewById(rootView, id);
      if (contentSelection == null) {
        break missingId;
      }

      id = R.id.members_label;
      TextView membersLabel = ViewBindings.findChildViewById(rootView, id);
      if (membersLabel == null) {
        break missingId;
      }

      id = R.id.tribe_description;
      EditText tribeDescription = ViewBindings.findChildViewById(rootView, id);
      if (tribeDescription == null) {
        break missingId;
      }

      id = R.id.tribe_description_label;
      TextView tribeDescriptionLabel = ViewBindings.findChildViewById(rootView, id);
      if (tribeDescriptionLabel == null) {
        break missingId;
      }

      id = R.id.tribe_name;
      EditText tribeName = ViewBindings.findChildViewById(rootView, id);
      if (tribeName == null) {
        break missingId;
      }

      id = R.id.tribe_name_label;
      TextView tribeNameLabel = ViewBindings.findChildViewById(rootView, id);
      if (tribeNameLabel == null) {
        break missingId;
      }

      // The cast to RelativeLayout throws ClassCastException if the layout's root is another type.
      return new FragmentCreateTribeBinding((RelativeLayout) rootView, addPhoto, addPhotoLabel,
          bottomControls, membersButton, removeImageButton, contentCaret, contentSelection,
          membersLabel, tribeDescription, tribeDescriptionLabel, tribeName, tribeNameLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
