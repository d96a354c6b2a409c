/*
 * Exposes the views of the marketplace story screen as typed fields: the media pager, progress
 * bars, owner avatar, product texts, cart badge, action buttons and bottom controls. The inflate
 * methods create the layout and pass its root to bind. bind looks up each required child in a
 * fixed order and abandons the whole binding at the first absent id. It throws with that id's
 * resource name, so no partly bound instance can exist. The root must be a ConstraintLayout,
 * because it is cast for both the private root and contentLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.beldetix.flom.discover.views.AddToCheckView;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.views.DiscoverOptionsButton;
import com.beldetix.flom.views.MarketButtonWithAnimation;
import com.beldetix.flom.views.roundimage.RoundImageView;

import androidx.viewbinding.ViewBindings;

public final class FragmentMarketplaceStoryBinding {
  private final ConstraintLayout rootView;

  public final AddToCheckView addToSubscribe;

  public final DiscoverOptionsButton askSellerButton;

  public final ImageButton backButton;

  public final Button buyNowButton;

  public final ImageView cartImage;

  public final TextView cartItemCount;

  public final DiscoverOptionsButton commentButton;

  /**
   * Same object as the root view, obtained by a cast in bind rather than by its own id.
   */
  public final ConstraintLayout contentLayout;

  public final ConstraintLayout bottomControlsLayout;

  public final MarketButtonWithAnimation makeOfferButton;

  /**
   * Typed as plain View, so any widget class under gradient_bottom satisfies the binding. Only a
   * missing id makes bind fail here.
   */
  public final View gradientBottom;

  public final View gradientTop;

  public final DiscoverOptionsButton likeButton;

  public final DiscoverOptionsButton moreOptionsButton;

  public final ViewPager2 mediaPager;

  public final RoundImageView ownerAvatar;

  public final LinearLayout buttonsLayout;

  public final ProgressBar avatarProgressBar;

  public final RelativeLayout avatarLayout;

  public final LinearLayout progressBarsLayout;

  public final TextView productDescription;

  public final TextView productName;

  public final TextView productPrice;

  public final DiscoverOptionsButton shareButton;

  /**
   * Bound from the id btn_shopping_bag but typed as a ConstraintLayout, so that id must sit on a
   * ConstraintLayout in the layout file, not on a button.
   */
  public final ConstraintLayout shoppingBagLayout;

  /**
   * The parameter order differs from the order of the field declarations and must match the single
   * call in bind exactly. Several parameters share the types DiscoverOptionsButton,
   * ConstraintLayout, View and TextView, so swapping two of them would compile and silently bind
   * the wrong views.
   */
  private FragmentMarketplaceStoryBinding(ConstraintLayout rootView,
      AddToCheckView addToSubscribe, DiscoverOptionsButton askSellerButton,
      ImageButton backButton, Button buyNowButton,
      DiscoverOptionsButton commentButton, DiscoverOptionsButton likeButton,
      DiscoverOptionsButton moreOptionsButton, DiscoverOptionsButton shareButton,
      ConstraintLayout shoppingBagLayout,
      MarketButtonWithAnimation makeOfferButton,
      ConstraintLayout bottomControlsLayout, View gradientBottom,
      View gradientTop, ImageView cartImage, RoundImageView ownerAvatar,
      LinearLayout buttonsLayout, LinearLayout progressBarsLayout,
      ConstraintLayout contentLayout, ProgressBar avatarProgressBar,
      RelativeLayout avatarLayout, TextView cartItemCount,
      TextView productDescription, TextView productName,
      TextView productPrice, ViewPager2 mediaPager) {
    this.rootView = rootView;
    this.addToSubscribe = addToSubscribe;
    this.askSellerButton = askSellerButton;
    this.backButton = backButton;
    this.buyNowButton = buyNowButton;
    this.commentButton = commentButton;
    this.likeButton = likeButton;
    this.moreOptionsButton = moreOptionsButton;
    this.shareButton = shareButton;
    this.shoppingBagLayout = shoppingBagLayout;
    this.makeOfferButton = makeOfferButton;
    this.bottomControlsLayout = bottomControlsLayout;
    this.gradientBottom = gradientBottom;
    this.gradientTop = gradientTop;
    this.cartImage = cartImage;
    this.ownerAvatar = ownerAvatar;
    this.buttonsLayout = buttonsLayout;
    this.progressBarsLayout = progressBarsLayout;
    this.contentLayout = contentLayout;
    this.avatarProgressBar = avatarProgressBar;
    this.avatarLayout = avatarLayout;
    this.cartItemCount = cartItemCount;
    this.productDescription = productDescription;
    this.productName = productName;
    this.productPrice = productPrice;
    this.mediaPager = mediaPager;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no container layout parameters and stays detached.
   */
  public static FragmentMarketplaceStoryBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentMarketplaceStoryBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here. If attachToParent is true it must be
    // non-null, or the addView call that follows throws a NullPointerException.
    View root = inflater.inflate(R.layout.fragment_marketplace_story, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentMarketplaceStoryBinding bind(View rootView) {
    int id;
    // The checks run top to bottom. The first null result breaks out of the block with id still
    // naming that view, and none of the later lookups run.
    missingId: {
      id = R.id.add_to_subscribe;
      // The lookup returns a generic view type that is cast to the declared type on assignment. A
      // view with the right id but the wrong class raises ClassCastException here instead of
      // reaching the missing-view message.
      AddToCheckView addToSubscribe = ViewBindings.findChildViewById(rootView, id);
      if (addToSubscribe == null) {
        break missingId;
      }

      id = R.id.btn_ask_seller;
      DiscoverOptionsButton askSellerButton = ViewBindings.findChildViewById(rootView, id);
      if (askSellerButton == null) {
        break missingId;
      }

      id = R.id.btn_back;
      ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.btn_buy_now;
      Button buyNowButton = ViewBindings.findChildViewById(rootView, id);
      if (buyNowButton == null) {
        break missingId;
      }

      id = R.id.btn_comment;
      DiscoverOptionsButton commentButton = ViewBindings.findChildViewById(rootView, id);
      if (commentButton == null) {
        break missingId;
      }

      id = R.id.btn_like;
      DiscoverOptionsButton likeButton = ViewBindings.findChildViewById(rootView, id);
      if (likeButton == null) {
        break missingId;
      }

      id = R.id.btn_more_options;
      DiscoverOptionsButton moreOptionsButton = ViewBindings.findChildViewById(rootView, id);
      if (moreOptionsButton == null) {
        break missingId;
      }

      id = R.id.btn_share;
      DiscoverOptionsButton shareButton = ViewBindings.findChildViewById(rootView, id);
      if (shareButton == null) {
        break missingId;
      }

      id = R.id.btn_shopping_bag;
      ConstraintLayout shoppingBagLayout = ViewBindings.findChildViewById(rootView, id);
      if (shoppingBagLayout == null) {
        break missingId;
      }

      id = R.id.button_pay_make_offer;
      MarketButtonWithAnimation makeOfferButton = ViewBindings.findChildViewById(rootView, id);
      if (makeOfferButton == null) {
        break missingId;
      }

      id = R.id.cl_bottom_controls;
      // This is a child of the root found by id, separate from contentLayout, which is the root
      // itself.
      ConstraintLayout bottomControlsLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomControlsLayout == null) {
        break missingId;
      }

      id = R.id.gradient_bottom;
      View gradientBottom = ViewBindings.findChildViewById(rootView, id);
      if (gradientBottom == null) {
        break missingId;
      }

      id = R.id.gradient_top;
      View gradientTop = ViewBindings.findChildViewById(rootView, id);
      if (gradientTop == null) {
        break missingId;
      }

      id = R.id.img_cart;
      ImageView cartImage = ViewBindings.findChildViewById(rootView, id);
      if (cartImage == null) {
        break missingId;
      }

      id = R.id.img_owner_avatar;
      RoundImageView ownerAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ownerAvatar == null) {
        break missingId;
      }

      id = R.id.ll_buttons;
      LinearLayout buttonsLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonsLayout == null) {
        break missingId;
      }

      id = R.id.ll_progress_bars;
      LinearLayout progressBarsLayout = ViewBindings.findChildViewById(rootView, id);
      if (progressBarsLayout == null) {
        break missingId;
      }

      // This cast needs no id and cannot produce a null, so it sits between lookups without its
      // own check.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = R.id.pb_avatar;
      ProgressBar avatarProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (avatarProgressBar == null) {
        break missingId;
      }

      id = R.id.rl_avatar;
      RelativeLayout avatarLayout = ViewBindings.findChildViewById(rootView, id);
      if (avatarLayout == null) {
        break missingId;
      }

      id = R.id.tv_cart_item_count;
      TextView cartItemCount = ViewBindings.findChildViewById(rootView, id);
      if (cartItemCount == null) {
        break missingId;
      }

      id = R.id.tv_product_description;
      TextView productDescription = ViewBindings.findChildViewById(rootView, id);
      if (productDescription == null) {
        break missingId;
      }

      id = R.id.tv_product_name;
      TextView productName = ViewBindings.findChildViewById(rootView, id);
      if (productName == null) {
        break missingId;
      }

      id = R.id.tv_product_price;
      TextView productPrice = ViewBindings.findChildViewById(rootView, id);
      if (productPrice == null) {
        break missingId;
      }

      id = R.id.vp_media;
      // Last required child. Reaching the return below means all of the ids above resolved to
      // non-null views.
      ViewPager2 mediaPager = ViewBindings.findChildViewById(rootView, id);
      if (mediaPager == null) {
        break missingId;
      }

      // The root is cast again for the private field. The argument list follows the constructor's
      // parameter order, not the order of the lookups above.
      return new FragmentMarketplaceStoryBinding((ConstraintLayout) rootView, addToSubscribe, askSellerButton, backButton, buyNowButton, commentButton, likeButton, moreOptionsButton, shareButton, shoppingBagLayout, makeOfferButton, bottomControlsLayout, gradientBottom, gradientTop, cartImage, ownerAvatar, buttonsLayout, progressBarsLayout, contentLayout, avatarProgressBar, avatarLayout, cartItemCount, productDescription, productName, productPrice, mediaPager);
    }
    // getResourceName gives the package-qualified form package:id/name. A layout lacking btn_share
    // therefore reports that entry and nothing after it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
