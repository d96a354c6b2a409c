/*
 * Wraps the profile-creation screen, giving typed access to its ConstraintLayout root and to the
 * media buttons, text inputs, pickers, switch, labels and containers inside it. inflate builds the
 * layout and passes the root to bind, and bind can also take a view inflated elsewhere. bind
 * resolves the children one by one in a fixed order and constructs the object only when all of
 * them exist, so no public field of a returned instance is null. A missing child ends the process
 * with a NullPointerException naming the first absent id.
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
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.beldetix.flom.discover.views.ProductAddMediaButton;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.views.BottomControls;
import com.beldetix.flom.views.EditTextWithTitle;
import com.beldetix.flom.views.PickerWithSelection;

public final class CreateUserProfileBinding {
  /**
   * Same object as clLayout, since bind passes the cast root for both. getRoot returns it so
   * callers can add or show the whole screen.
   */
  private final ConstraintLayout rootView;

  /**
   * The three ProductAddMediaButton fields are bound from add_banner_photo, add_banner_sound and
   * add_banner_video, in that order.
   */
  public final ProductAddMediaButton addBannerPhoto;

  public final ProductAddMediaButton addBannerSound;

  public final ProductAddMediaButton addBannerVideo;

  public final BottomControls bottomControls;

  /**
   * Declared as ImageView although its id reads as a button, so the layout must hold an ImageView
   * or a subclass at btn_remove_banner_photo.
   */
  public final ImageView btnRemoveBannerPhoto;

  public final ConstraintLayout clBannerPhoto;

  public final ConstraintLayout clBusinessInfo;

  public final CardView cvProfilePicture;

  public final CardView cvRemoveBannerPhoto;

  /**
   * Declared only as View, so the lookup accepts any view class at this id, and callers reach only
   * View methods without a cast.
   */
  public final View dateOfBirthClickIntercept;

  public final View divider;

  public final EditTextWithTitle etAboutText;

  public final EditTextWithTitle etDateOfBirth;

  public final EditTextWithTitle etEmail;

  /**
   * Unlike the other et fields, etEndHours and etStartHours are plain EditText, not
   * EditTextWithTitle.
   */
  public final EditText etEndHours;

  public final EditTextWithTitle etShortIntro;

  public final EditText etStartHours;

  public final EditTextWithTitle etUsername;

  public final ImageView ivAddProfilePicture;

  public final ImageView ivBannerPhoto;

  public final PickerWithSelection pickerCategory;

  public final PickerWithSelection pickerChangeLnAddress;

  public final PickerWithSelection pickerLocation;

  public final PickerWithSelection pickerSocialMedia;

  public final PickerWithSelection pickerStateAndZip;

  public final PickerWithSelection pickerTerminalCode;

  /**
   * Not a child lookup: bind assigns the root view itself here, so clLayout and getRoot() are one
   * object.
   */
  public final ConstraintLayout clLayout;

  public final SwitchCompat switchLocationVisibility;

  public final TextView tvAddProfilePicture;

  public final TextView tvBannerPhoto;

  public final TextView tvBannerSound;

  public final TextView tvBannerVideo;

  public final TextView tvPresentYourBusiness;

  public final TextView tvWorkingHours;

  /**
   * Arguments are positional, and several share a type, such as the six PickerWithSelection and
   * six TextView parameters. Swapping two of the same type still compiles but binds the wrong
   * views, so the call in bind must keep this order.
   */
  private CreateUserProfileBinding(ConstraintLayout rootView,
      ProductAddMediaButton addBannerPhoto, ProductAddMediaButton addBannerSound,
      ProductAddMediaButton addBannerVideo, BottomControls bottomControls,
      ImageView btnRemoveBannerPhoto, ConstraintLayout clBannerPhoto,
      ConstraintLayout clBusinessInfo, CardView cvProfilePicture, CardView cvRemoveBannerPhoto,
      View dateOfBirthClickIntercept, View divider, EditTextWithTitle etAboutText,
      EditTextWithTitle etDateOfBirth, EditTextWithTitle etEmail, EditText etEndHours,
      EditTextWithTitle etShortIntro, EditText etStartHours, EditTextWithTitle etUsername,
      ImageView ivAddProfilePicture, ImageView ivBannerPhoto, PickerWithSelection pickerCategory,
      PickerWithSelection pickerChangeLnAddress, PickerWithSelection pickerLocation,
      PickerWithSelection pickerSocialMedia, PickerWithSelection pickerStateAndZip,
      PickerWithSelection pickerTerminalCode, ConstraintLayout clLayout,
      SwitchCompat switchLocationVisibility, TextView tvAddProfilePicture, TextView tvBannerPhoto,
      TextView tvBannerSound, TextView tvBannerVideo, TextView tvPresentYourBusiness,
      TextView tvWorkingHours) {
    this.rootView = rootView;
    this.addBannerPhoto = addBannerPhoto;
    this.addBannerSound = addBannerSound;
    this.addBannerVideo = addBannerVideo;
    this.bottomControls = bottomControls;
    this.btnRemoveBannerPhoto = btnRemoveBannerPhoto;
    this.clBannerPhoto = clBannerPhoto;
    this.clBusinessInfo = clBusinessInfo;
    this.cvProfilePicture = cvProfilePicture;
    this.cvRemoveBannerPhoto = cvRemoveBannerPhoto;
    this.dateOfBirthClickIntercept = dateOfBirthClickIntercept;
    this.divider = divider;
    this.etAboutText = etAboutText;
    this.etDateOfBirth = etDateOfBirth;
    this.etEmail = etEmail;
    this.etEndHours = etEndHours;
    this.etShortIntro = etShortIntro;
    this.etStartHours = etStartHours;
    this.etUsername = etUsername;
    this.ivAddProfilePicture = ivAddProfilePicture;
    this.ivBannerPhoto = ivBannerPhoto;
    this.pickerCategory = pickerCategory;
    this.pickerChangeLnAddress = pickerChangeLnAddress;
    this.pickerLocation = pickerLocation;
    this.pickerSocialMedia = pickerSocialMedia;
    this.pickerStateAndZip = pickerStateAndZip;
    this.pickerTerminalCode = pickerTerminalCode;
    this.clLayout = clLayout;
    this.switchLocationVisibility = switchLocationVisibility;
    this.tvAddProfilePicture = tvAddProfilePicture;
    this.tvBannerPhoto = tvBannerPhoto;
    this.tvBannerSound = tvBannerSound;
    this.tvBannerVideo = tvBannerVideo;
    this.tvPresentYourBusiness = tvPresentYourBusiness;
    this.tvWorkingHours = tvWorkingHours;
  }

  /**
   * Never null for a built instance, since the constructor is reached only after bind has cast the
   * root.
   */
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CreateUserProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means the root gets no container layout parameters and stays detached; the caller
    // adds getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CreateUserProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the parent only supplies layout parameters. Attaching is done below
    // by addView, which keeps the inflated root, not the parent, as the view given to bind.
    View root = inflater.inflate(R.layout.activity_create_user_profile, parent, false);
    // parent must be non-null whenever attachToParent is true, otherwise addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs on every inflated layout, so a layout file missing any required id fails at
    // inflate time rather than later when a field is used.
    return bind(root);
  }

  @NonNull
  public static CreateUserProfileBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one leaves the block with its id.
    int id;
    // The lookup order decides which id is reported. With both et_email and tv_working_hours
    // absent, the block breaks at et_email and the later lookups never run.
    missingId: {
      id = R.id.add_banner_photo;
      // findChildViewById is generic, so the cast to each local's type happens at the assignment.
      // A view of another class at this id throws ClassCastException here instead of reaching the
      // missing-id path.
      ProductAddMediaButton addBannerPhoto = ViewBindings.findChildViewById(rootView, R.id.add_banner_photo);
      if (addBannerPhoto == null) {
        break missingId;
      }

      id = R.id.add_banner_sound;
      ProductAddMediaButton addBannerSound = ViewBindings.findChildViewById(rootView, R.id.add_banner_sound);
      if (addBannerSound == null) {
        break missingId;
      }

      id = R.id.add_banner_video;
      ProductAddMediaButton addBannerVideo = ViewBindings.findChildViewById(rootView, R.id.add_banner_video);
      if (addBannerVideo == null) {
        break missingId;
      }

      id = R.id.bottom_controls;
      BottomControls bottomControls = ViewBindings.findChildViewById(rootView, R.id.bottom_controls);
      if (bottomControls == null) {
        break missingId;
      }

      id = R.id.btn_remove_banner_photo;
      ImageView btnRemoveBannerPhoto = ViewBindings.findChildViewById(rootView, R.id.btn_remove_banner_photo);
      if (btnRemoveBannerPhoto == null) {
        break missingId;
      }

      id = R.id.cl_banner_photo;
      ConstraintLayout clBannerPhoto = ViewBindings.findChildViewById(rootView, R.id.cl_banner_photo);
      if (clBannerPhoto == null) {
        break missingId;
      }

      id = R.id.cl_business_info;
      ConstraintLayout clBusinessInfo = ViewBindings.findChildViewById(rootView, R.id.cl_business_info);
      if (clBusinessInfo == null) {
        break missingId;
      }

      id = R.id.cv_profile_picture;
      CardView cvProfilePicture = ViewBindings.findChildViewById(rootView, R.id.cv_profile_picture);
      if (cvProfilePicture == null) {
        break missingId;
      }

      id = R.id.cv_remove_banner_photo;
      CardView cvRemoveBannerPhoto = ViewBindings.findChildViewById(rootView, R.id.cv_remove_banner_photo);
      if (cvRemoveBannerPhoto == null) {
        break missingId;
      }

      // Because this is typed as View, the lookup fails only when the id is absent, never on the
      // view's class.
      id = R.id.date_of_birth_click_intercept;
      View dateOfBirthClickIntercept = ViewBindings.findChildViewById(rootView, R.id.date_of_birth_click_intercept);
      if (dateOfBirthClickIntercept == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, R.id.divider);
      if (divider == null) {
        break missingId;
      }

      id = R.id.et_about_text;
      EditTextWithTitle etAboutText = ViewBindings.findChildViewById(rootView, R.id.et_about_text);
      if (etAboutText == null) {
        break missingId;
      }

      id = R.id.et_date_of_birth;
      EditTextWithTitle etDateOfBirth = ViewBindings.findChildViewById(rootView, R.id.et_date_of_birth);
      if (etDateOfBirth == null) {
        break missingId;
      }

      id = R.id.et_email;
      EditTextWithTitle etEmail = ViewBindings.findChildViewById(rootView, R.id.et_email);
      if (etEmail == null) {
        break missingId;
      }

      id = R.id.et_end_hours;
      EditText etEndHours = ViewBindings.findChildViewById(rootView, R.id.et_end_hours);
      if (etEndHours == null) {
        break missingId;
      }

      id = R.id.et_short_intro;
      EditTextWithTitle etShortIntro = ViewBindings.findChildViewById(rootView, R.id.et_short_intro);
      if (etShortIntro == null) {
        break missingId;
      }

      id = R.id.et_start_hours;
      EditText etStartHours = ViewBindings.findChildViewById(rootView, R.id.et_start_hours);
      if (etStartHours == null) {
        break missingId;
      }

      id = R.id.et_username;
      EditTextWithTitle etUsername = ViewBindings.findChildViewById(rootView, R.id.et_username);
      if (etUsername == null) {
        break missingId;
      }

      id = R.id.iv_add_profile_picture;
      ImageView ivAddProfilePicture = ViewBindings.findChildViewById(rootView, R.id.iv_add_profile_picture);
      if (ivAddProfilePicture == null) {
        break missingId;
      }

      id = R.id.iv_banner_photo;
      ImageView ivBannerPhoto = ViewBindings.findChildViewById(rootView, R.id.iv_banner_photo);
      if (ivBannerPhoto == null) {
        break missingId;
      }

      id = R.id.picker_category;
      // Pickers are checked in declaration order, from picker_category to picker_terminal_code, so
      // the first missing picker in that sequence is the one reported.
      PickerWithSelection pickerCategory = ViewBindings.findChildViewById(rootView, R.id.picker_category);
      if (pickerCategory == null) {
        break missingId;
      }

      id = R.id.picker_change_ln_address;
      PickerWithSelection pickerChangeLnAddress = ViewBindings.findChildViewById(rootView, R.id.picker_change_ln_address);
      if (pickerChangeLnAddress == null) {
        break missingId;
      }

      id = R.id.picker_location;
      PickerWithSelection pickerLocation = ViewBindings.findChildViewById(rootView, R.id.picker_location);
      if (pickerLocation == null) {
        break missingId;
      }

      id = R.id.picker_social_media;
      PickerWithSelection pickerSocialMedia = ViewBindings.findChildViewById(rootView, R.id.picker_social_media);
      if (pickerSocialMedia == null) {
        break missingId;
      }

      id = R.id.picker_state_and_zip;
      PickerWithSelection pickerStateAndZip = ViewBindings.findChildViewById(rootView, R.id.picker_state_and_zip);
      if (pickerStateAndZip == null) {
        break missingId;
      }

      id = R.id.picker_terminal_code;
      PickerWithSelection pickerTerminalCode = ViewBindings.findChildViewById(rootView, R.id.picker_terminal_code);
      if (pickerTerminalCode == null) {
        break missingId;
      }

      // clLayout needs no lookup or null check because it is the root. If the root is not a
      // ConstraintLayout, this cast throws ClassCastException before the remaining lookups run,
      // and id, still R.id.picker_terminal_code, is never reported.
      ConstraintLayout clLayout = (ConstraintLayout) rootView;

      // The lookups resume after the cast, and id is set again so a missing switch is reported
      // under its own name.
      id = R.id.switch_location_visibility;
      SwitchCompat switchLocationVisibility = ViewBindings.findChildViewById(rootView, R.id.switch_location_visibility);
      if (switchLocationVisibility == null) {
        break missingId;
      }

      id = R.id.tv_add_profile_picture;
      // The label lookups run last, so reaching the constructor call means every id from
      // add_banner_photo through tv_working_hours was found.
      TextView tvAddProfilePicture = ViewBindings.findChildViewById(rootView, R.id.tv_add_profile_picture);
      if (tvAddProfilePicture == null) {
        break missingId;
      }

      id = R.id.tv_banner_photo;
      TextView tvBannerPhoto = ViewBindings.findChildViewById(rootView, R.id.tv_banner_photo);
      if (tvBannerPhoto == null) {
        break missingId;
      }

      id = R.id.tv_banner_sound;
      TextView tvBannerSound = ViewBindings.findChildViewById(rootView, R.id.tv_banner_sound);
      if (tvBannerSound == null) {
        break missingId;
      }

      id = R.id.tv_banner_video;
      TextView tvBannerVideo = ViewBindings.findChildViewById(rootView, R.id.tv_banner_video);
      if (tvBannerVideo == null) {
        break missingId;
      }

      id = R.id.tv_present_your_business;
      TextView tvPresentYourBusiness = ViewBindings.findChildViewById(rootView, R.id.tv_present_your_business);
      if (tvPresentYourBusiness == null) {
        break missingId;
      }

      id = R.id.tv_working_hours;
      TextView tvWorkingHours = ViewBindings.findChildViewById(rootView, R.id.tv_working_hours);
      if (tvWorkingHours == null) {
        break missingId;
      }

      // rootView is cast once more for the rootView field. It is the same object as clLayout, so
      // both fields name the root.
      return new CreateUserProfileBinding((ConstraintLayout) rootView, addBannerPhoto, addBannerSound,
          addBannerVideo, bottomControls, btnRemoveBannerPhoto, clBannerPhoto, clBusinessInfo,
          cvProfilePicture, cvRemoveBannerPhoto, dateOfBirthClickIntercept, divider, etAboutText,
          etDateOfBirth, etEmail, etEndHours, etShortIntro, etStartHours, etUsername,
          ivAddProfilePicture, ivBannerPhoto, pickerCategory, pickerChangeLnAddress, pickerLocation,
          pickerSocialMedia, pickerStateAndZip, pickerTerminalCode, clLayout, switchLocationVisibility,
          tvAddProfilePicture, tvBannerPhoto, tvBannerSound, tvBannerVideo, tvPresentYourBusiness,
          tvWorkingHours);
    }
    // Reached only through a break, with id holding the failed lookup's value. getResourceName
    // turns it into a full resource name, for example the name of R.id.tv_working_hours when that
    // is the first view missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
