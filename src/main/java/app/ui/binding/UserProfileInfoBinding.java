/*
 * Binds a profile info screen whose root is a NestedScrollView to twenty typed children: buttons,
 * layout groups, a scroll row, an image, a divider and text fields. The two inflate overloads
 * funnel into bind. bind looks up each child in a fixed order and stops at the first absent one,
 * throwing with its resource name. When all are found, the private constructor stores them in
 * final public fields, and getRoot returns the scroll view for the caller to place or set as
 * content.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBindings;

import com.beldetix.flom.messenger.R;

public final class UserProfileInfoBinding {
  /**
   * Typed as NestedScrollView because bind casts the root to that class. A layout with a different
   * root class fails with ClassCastException rather than the missing-view message.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final Button btnBecomeMember;

  @NonNull
  public final TextView btnContactEdit;

  @NonNull
  public final ConstraintLayout clBusinessInfo;

  @NonNull
  public final ConstraintLayout clMembership;

  @NonNull
  public final View divider;

  @NonNull
  public final HorizontalScrollView hsvSocialMedia;

  @NonNull
  public final ImageView ivWorkingHours;

  @NonNull
  public final LinearLayout llCategoryAndWorkingHours;

  @NonNull
  public final LinearLayout llMerchantCodes;

  @NonNull
  public final LinearLayout llSocialMedia;

  @NonNull
  public final LinearLayout llTerminalCodesOuter;

  @NonNull
  public final TextView tvBusinessCategory;

  @NonNull
  public final TextView tvBusinessDescription;

  @NonNull
  public final TextView tvEditMembership;

  @NonNull
  public final TextView tvLocation;

  @NonNull
  public final TextView tvShortIntro;

  @NonNull
  public final TextView tvShowMoreCodes;

  @NonNull
  public final TextView tvShowMoreDescription;

  @NonNull
  public final TextView tvUserName;

  @NonNull
  public final TextView tvWorkingHours;

  /**
   * Called only from bind once every argument has been found, so it stores references without
   * checking them.
   */
  private UserProfileInfoBinding(@NonNull NestedScrollView rootView,
      @NonNull Button btnBecomeMember, @NonNull TextView btnContactEdit,
      @NonNull ConstraintLayout clBusinessInfo, @NonNull ConstraintLayout clMembership,
      @NonNull View divider, @NonNull HorizontalScrollView hsvSocialMedia,
      @NonNull ImageView ivWorkingHours, @NonNull LinearLayout llCategoryAndWorkingHours,
      @NonNull LinearLayout llMerchantCodes, @NonNull LinearLayout llSocialMedia,
      @NonNull LinearLayout llTerminalCodesOuter, @NonNull TextView tvBusinessCategory,
      @NonNull TextView tvBusinessDescription, @NonNull TextView tvEditMembership,
      @NonNull TextView tvLocation, @NonNull TextView tvShortIntro, @NonNull TextView tvShowMoreCodes,
      @NonNull TextView tvShowMoreDescription, @NonNull TextView tvUserName,
      @NonNull TextView tvWorkingHours) {
    this.rootView = rootView;
    this.btnBecomeMember = btnBecomeMember;
    this.btnContactEdit = btnContactEdit;
    this.clBusinessInfo = clBusinessInfo;
    this.clMembership = clMembership;
    this.divider = divider;
    this.hsvSocialMedia = hsvSocialMedia;
    this.ivWorkingHours = ivWorkingHours;
    this.llCategoryAndWorkingHours = llCategoryAndWorkingHours;
    this.llMerchantCodes = llMerchantCodes;
    this.llSocialMedia = llSocialMedia;
    this.llTerminalCodesOuter = llTerminalCodesOuter;
    this.tvBusinessCategory = tvBusinessCategory;
    this.tvBusinessDescription = tvBusinessDescription;
    this.tvEditMembership = tvEditMembership;
    this.tvLocation = tvLocation;
    this.tvShortIntro = tvShortIntro;
    this.tvShowMoreCodes = tvShowMoreCodes;
    this.tvShowMoreDescription = tvShowMoreDescription;
    this.tvUserName = tvUserName;
    this.tvWorkingHours = tvWorkingHours;
  }

  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static UserProfileInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root gets no layout parameters from a container. The layout is never
    // attached in this path.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserProfileInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater returning this layout's root, which bind needs. Any attachment is
    // done by addView below and requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_user_profile_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserProfileInfoBinding bind(@NonNull View rootView) {
    // Looks up every required child view; the first one missing is reported by its resource name.
    int id;
    // Each failed lookup breaks out here with id still set to the id just tried, so the order
    // below decides which id is named when several views are absent.
    missingId: {
      // The field btnBecomeMember is filled from btn_become_a_member. Field names are not always
      // the id spelled in camel case.
      id = R.id.btn_become_a_member;
      // The generic lookup is cast to Button by this assignment. A view with this id but of
      // another class throws ClassCastException.
      Button btnBecomeMember = ViewBindings.findChildViewById(rootView, id);
      if (btnBecomeMember == null) {
        break missingId;
      }

      id = R.id.btn_contact_edit;
      TextView btnContactEdit = ViewBindings.findChildViewById(rootView, id);
      if (btnContactEdit == null) {
        break missingId;
      }

      id = R.id.cl_business_info;
      ConstraintLayout clBusinessInfo = ViewBindings.findChildViewById(rootView, id);
      if (clBusinessInfo == null) {
        break missingId;
      }

      id = R.id.cl_membership;
      ConstraintLayout clMembership = ViewBindings.findChildViewById(rootView, id);
      if (clMembership == null) {
        break missingId;
      }

      // A plain View, so any view class with this id satisfies the lookup.
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.hsv_social_media;
      HorizontalScrollView hsvSocialMedia = ViewBindings.findChildViewById(rootView, id);
      if (hsvSocialMedia == null) {
        break missingId;
      }

      id = R.id.iv_working_hours;
      ImageView ivWorkingHours = ViewBindings.findChildViewById(rootView, id);
      if (ivWorkingHours == null) {
        break missingId;
      }

      id = R.id.ll_category_and_working_hours;
      LinearLayout llCategoryAndWorkingHours = ViewBindings.findChildViewById(rootView, id);
      if (llCategoryAndWorkingHours == null) {
        break missingId;
      }

      id = R.id.ll_merchant_codes;
      LinearLayout llMerchantCodes = ViewBindings.findChildViewById(rootView, id);
      if (llMerchantCodes == null) {
        break missingId;
      }

      id = R.id.ll_social_media;
      LinearLayout llSocialMedia = ViewBindings.findChildViewById(rootView, id);
      if (llSocialMedia == null) {
        break missingId;
      }

      id = R.id.ll_terminal_codes_outer;
      LinearLayout llTerminalCodesOuter = ViewBindings.findChildViewById(rootView, id);
      if (llTerminalCodesOuter == null) {
        break missingId;
      }

      id = R.id.tv_business_category;
      TextView tvBusinessCategory = ViewBindings.findChildViewById(rootView, id);
      if (tvBusinessCategory == null) {
        break missingId;
      }

      id = R.id.tv_business_description;
      TextView tvBusinessDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvBusinessDescription == null) {
        break missingId;
      }

      id = R.id.tv_edit_membership;
      TextView tvEditMembership = ViewBindings.findChildViewById(rootView, id);
      if (tvEditMembership == null) {
        break missingId;
      }

      id = R.id.tv_location;
      TextView tvLocation = ViewBindings.findChildViewById(rootView, id);
      if (tvLocation == null) {
        break missingId;
      }

      id = R.id.tv_short_intro;
      TextView tvShortIntro = ViewBindings.findChildViewById(rootView, id);
      if (tvShortIntro == null) {
        break missingId;
      }

      id = R.id.tv_show_more_codes;
      TextView tvShowMoreCodes = ViewBindings.findChildViewById(rootView, id);
      if (tvShowMoreCodes == null) {
        break missingId;
      }

      id = R.id.tv_show_more_description;
      TextView tvShowMoreDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvShowMoreDescription == null) {
        break missingId;
      }

      id = R.id.tv_user_name;
      TextView tvUserName = ViewBindings.findChildViewById(rootView, id);
      if (tvUserName == null) {
        break missingId;
      }

      id = R.id.tv_working_hours;
      TextView tvWorkingHours = ViewBindings.findChildViewById(rootView, id);
      if (tvWorkingHours == null) {
        break missingId;
      }

      // The argument order must match the constructor. btnContactEdit and the nine TextViews from
      // tvBusinessCategory to tvWorkingHours share a type, so a swap would compile and bind the
      // wrong text field.
      return new UserProfileInfoBinding((NestedScrollView) rootView, btnBecomeMember, btnContactEdit,
          clBusinessInfo, clMembership, divider, hsvSocialMedia, ivWorkingHours,
          llCategoryAndWorkingHours, llMerchantCodes, llSocialMedia, llTerminalCodesOuter,
          tvBusinessCategory, tvBusinessDescription, tvEditMembership, tvLocation, tvShortIntro,
          tvShowMoreCodes, tvShowMoreDescription, tvUserName, tvWorkingHours);
    }
    // Example: if tv_location is absent, id still equals R.id.tv_location, and getResourceName
    // gives its package:type/entry form for the message. An id the resources cannot resolve would
    // throw Resources.NotFoundException here instead.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing means no caller ever holds a binding with a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
