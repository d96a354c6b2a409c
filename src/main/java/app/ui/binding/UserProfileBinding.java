/*
 * Binds a profile layout with a cover photo and a banner area holding audio and video buttons,
 * plus a profile image and back, more, add, bless and subscribe controls. It also binds an
 * add-to-subscribe check view, four count blocks (each a LinearLayout with a TextView), a section
 * title with arrow, and a TabLayout with a ViewPager2. Both inflate overloads reach bind, which
 * looks up twenty-four children by id in a fixed order and builds the binding only if all exist.
 * The first absent child stops the process with a NullPointerException naming its resource. The
 * root is also stored as container, so rootView and container refer to one object.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.beldetix.flom.discover.views.AddToCheckView;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.views.SectionTitleWithArrow;
import com.beldetix.flom.views.roundimage.RoundImageView;

/** View bindings for {@code R.layout.fragment_user_profile}. */
public final class UserProfileBinding {
  /**
   * Root returned by getRoot; bind casts the incoming view to CoordinatorLayout, so the layout's
   * top element must be one.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AddToCheckView addToSubscribe;

  @NonNull
  public final Button addButton;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final ImageView bannerAudioButton;

  @NonNull
  public final ImageView bannerVideoButton;

  @NonNull
  public final Button blessButton;

  /**
   * An ImageView, not an ImageButton like backButton, so the two are found under different classes
   * even though both are named as buttons.
   */
  @NonNull
  public final ImageView moreButton;

  /**
   * Typed as TextView, not Button, so the view with id btn_subscribe may be any TextView subclass.
   */
  @NonNull
  public final TextView subscribeButton;

  @NonNull
  public final ConstraintLayout avatarInfoLayout;

  @NonNull
  public final ConstraintLayout bannerLayout;

  @NonNull
  public final ConstraintLayout bottomLayout;

  @NonNull
  public final RoundImageView profileImage;

  @NonNull
  public final ImageView coverPhoto;

  @NonNull
  public final LinearLayout itemsLayout;

  @NonNull
  public final LinearLayout membersLayout;

  @NonNull
  public final LinearLayout soldLayout;

  @NonNull
  public final LinearLayout subscribersLayout;

  /**
   * Not looked up by id: bind assigns the root itself here, so it is the same object as rootView
   * and needs no null check.
   */
  @NonNull
  public final CoordinatorLayout container;

  @NonNull
  public final SectionTitleWithArrow earnMoneyTitle;

  /**
   * The tabs and profilePager are stored separately; nothing in this class links one to the other.
   */
  @NonNull
  public final TabLayout profileTabs;

  @NonNull
  public final TextView itemsText;

  @NonNull
  public final TextView membersText;

  @NonNull
  public final TextView soldText;

  @NonNull
  public final TextView subscribersText;

  @NonNull
  public final ViewPager2 profilePager;

  /**
   * Private, so bind is the only way to build an instance. With twenty-five views plus the root,
   * its positional parameter list must match the call in bind exactly.
   */
  private UserProfileBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AddToCheckView addToSubscribe, @NonNull Button addButton,
      @NonNull ImageButton backButton, @NonNull ImageView bannerAudioButton,
      @NonNull ImageView bannerVideoButton, @NonNull Button blessButton,
      @NonNull ImageView moreButton, @NonNull TextView subscribeButton,
      @NonNull ConstraintLayout avatarInfoLayout, @NonNull ConstraintLayout bannerLayout,
      @NonNull ConstraintLayout bottomLayout, @NonNull RoundImageView profileImage,
      @NonNull ImageView coverPhoto, @NonNull LinearLayout itemsLayout,
      @NonNull LinearLayout membersLayout, @NonNull LinearLayout soldLayout,
      @NonNull LinearLayout subscribersLayout, @NonNull CoordinatorLayout container,
      @NonNull SectionTitleWithArrow earnMoneyTitle, @NonNull TabLayout profileTabs,
      @NonNull TextView itemsText, @NonNull TextView membersText, @NonNull TextView soldText,
      @NonNull TextView subscribersText, @NonNull ViewPager2 profilePager) {
    this.rootView = rootView;
    this.addToSubscribe = addToSubscribe;
    this.addButton = addButton;
    this.backButton = backButton;
    this.bannerAudioButton = bannerAudioButton;
    this.bannerVideoButton = bannerVideoButton;
    this.blessButton = blessButton;
    this.moreButton = moreButton;
    this.subscribeButton = subscribeButton;
    this.avatarInfoLayout = avatarInfoLayout;
    this.bannerLayout = bannerLayout;
    this.bottomLayout = bottomLayout;
    this.profileImage = profileImage;
    this.coverPhoto = coverPhoto;
    this.itemsLayout = itemsLayout;
    this.membersLayout = membersLayout;
    this.soldLayout = soldLayout;
    this.subscribersLayout = subscribersLayout;
    this.container = container;
    this.earnMoneyTitle = earnMoneyTitle;
    this.profileTabs = profileTabs;
    this.itemsText = itemsText;
    this.membersText = membersText;
    this.soldText = soldText;
    this.subscribersText = subscribersText;
    this.profilePager = profilePager;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching; the new root gets no parent layout parameters
    // until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always false, because inflating with attachToRoot true returns parent rather than the new
    // CoordinatorLayout, which bind needs. Attaching afterwards calls addView, so attachToParent
    // true with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_user_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserProfileBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id before searching, so a break leaves id on the view that was not found. A
    // layout lacking only cl_bottom passes ten lookups and then reports cl_bottom.
    missingId: {
      id = R.id.add_to_subscribe;
      // findChildViewById returns whatever type the variable asks for, so a view with this id but
      // another class fails with ClassCastException, not with the missing-view message.
      AddToCheckView addToSubscribe = ViewBindings.findChildViewById(rootView, id);
      if (addToSubscribe == null) {
        break missingId;
      }

      id = R.id.btn_add;
      Button addButton = ViewBindings.findChildViewById(rootView, id);
      if (addButton == null) {
        break missingId;
      }

      id = R.id.btn_back;
      ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.btn_banner_audio;
      ImageView bannerAudioButton = ViewBindings.findChildViewById(rootView, id);
      if (bannerAudioButton == null) {
        break missingId;
      }

      id = R.id.btn_banner_video;
      ImageView bannerVideoButton = ViewBindings.findChildViewById(rootView, id);
      if (bannerVideoButton == null) {
        break missingId;
      }

      id = R.id.btn_bless;
      Button blessButton = ViewBindings.findChildViewById(rootView, id);
      if (blessButton == null) {
        break missingId;
      }

      id = R.id.btn_more;
      ImageView moreButton = ViewBindings.findChildViewById(rootView, id);
      if (moreButton == null) {
        break missingId;
      }

      id = R.id.btn_subscribe;
      TextView subscribeButton = ViewBindings.findChildViewById(rootView, id);
      if (subscribeButton == null) {
        break missingId;
      }

      id = R.id.cl_avatar_info;
      ConstraintLayout avatarInfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (avatarInfoLayout == null) {
        break missingId;
      }

      id = R.id.cl_banner;
      ConstraintLayout bannerLayout = ViewBindings.findChildViewById(rootView, id);
      if (bannerLayout == null) {
        break missingId;
      }

      id = R.id.cl_bottom;
      ConstraintLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.img_profile;
      RoundImageView profileImage = ViewBindings.findChildViewById(rootView, id);
      if (profileImage == null) {
        break missingId;
      }

      id = R.id.iv_cover_photo;
      ImageView coverPhoto = ViewBindings.findChildViewById(rootView, id);
      if (coverPhoto == null) {
        break missingId;
      }

      id = R.id.ll_items;
      LinearLayout itemsLayout = ViewBindings.findChildViewById(rootView, id);
      if (itemsLayout == null) {
        break missingId;
      }

      id = R.id.ll_members;
      LinearLayout membersLayout = ViewBindings.findChildViewById(rootView, id);
      if (membersLayout == null) {
        break missingId;
      }

      id = R.id.ll_sold;
      LinearLayout soldLayout = ViewBindings.findChildViewById(rootView, id);
      if (soldLayout == null) {
        break missingId;
      }

      id = R.id.ll_subscribers;
      LinearLayout subscribersLayout = ViewBindings.findChildViewById(rootView, id);
      if (subscribersLayout == null) {
        break missingId;
      }

      // This cast sits mid-chain with no id update, so id still holds ll_subscribers here. A root
      // that is not a CoordinatorLayout throws ClassCastException at this point, before the
      // remaining lookups run.
      CoordinatorLayout container = (CoordinatorLayout) rootView;

      // From here the order is section title, tabs, the four count texts, then the pager. If both
      // tv_sold and vp_profile_sections are absent, only tv_sold is reported.
      id = R.id.st_earn_money;
      SectionTitleWithArrow earnMoneyTitle = ViewBindings.findChildViewById(rootView, id);
      if (earnMoneyTitle == null) {
        break missingId;
      }

      id = R.id.tl_profile_sections;
      TabLayout profileTabs = ViewBindings.findChildViewById(rootView, id);
      if (profileTabs == null) {
        break missingId;
      }

      id = R.id.tv_items;
      TextView itemsText = ViewBindings.findChildViewById(rootView, id);
      if (itemsText == null) {
        break missingId;
      }

      id = R.id.tv_members;
      TextView membersText = ViewBindings.findChildViewById(rootView, id);
      if (membersText == null) {
        break missingId;
      }

      id = R.id.tv_sold;
      TextView soldText = ViewBindings.findChildViewById(rootView, id);
      if (soldText == null) {
        break missingId;
      }

      id = R.id.tv_subscribers;
      TextView subscribersText = ViewBindings.findChildViewById(rootView, id);
      if (subscribersText == null) {
        break missingId;
      }

      id = R.id.vp_profile_sections;
      ViewPager2 profilePager = ViewBindings.findChildViewById(rootView, id);
      if (profilePager == null) {
        break missingId;
      }

      // Several parameters share a type: three ConstraintLayouts, four LinearLayouts, four
      // ImageViews, and five TextViews counting subscribeButton. A swapped argument would still
      // compile, so the order here must follow the constructor.
      return new UserProfileBinding((CoordinatorLayout) rootView, addToSubscribe, addButton,
          backButton, bannerAudioButton, bannerVideoButton, blessButton, moreButton,
          subscribeButton, avatarInfoLayout, bannerLayout, bottomLayout, profileImage, coverPhoto,
          itemsLayout, membersLayout, soldLayout, subscribersLayout, container, earnMoneyTitle,
          profileTabs, itemsText, membersText, soldText, subscribersText, profilePager);
    }
    // Reached only through a break; getResourceName turns the recorded id into a package:id/entry
    // name that ends the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
