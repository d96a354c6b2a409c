/*
 * Binds the ticket creation screen: one ConstraintLayout root and forty required views found by
 * resource id, three of which are included layouts wrapped in their own binding classes. inflate
 * creates the view and calls bind. bind looks up each id in a fixed order, setting id before each
 * search so a failure reports the right view, and builds the instance through a single positional
 * constructor call. Any missing view ends binding with a NullPointerException, and the instance
 * does not change once built.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.beldetix.flom.messenger.R;
import com.beldetix.flom.payment.components.ButtonWithArrowAndIcon;
import com.beldetix.flom.views.SectionTitle;

public final class SupportCreateTicketBinding {
  /**
   * Private. getRoot returns it typed as the ConstraintLayout that bind cast it to.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton backButton;

  /**
   * Found by id and typed as ButtonWithArrowAndIcon. A view of another class under that id makes
   * bind fail with ClassCastException.
   */
  @NonNull
  public final ButtonWithArrowAndIcon categoryButton;

  /**
   * A binding, not a view. bind locates the included root with id btnContacts and passes it to
   * ItemSelectContactBinding.bind, so that layout's children are reached through this object's own
   * fields.
   */
  @NonNull
  public final ItemSelectContactBinding contactsButton;

  /**
   * Built the same way from the view with id btnPayout, via ArrowTitleSubtitleBinding.bind.
   */
  @NonNull
  public final ArrowTitleSubtitleBinding payoutButton;

  @NonNull
  public final Button requestHelpButton;

  /**
   * Built from the view with id btnTransactions, via ItemTransactionHistoryViewBinding.bind.
   */
  @NonNull
  public final ItemTransactionHistoryViewBinding transactionsButton;

  @NonNull
  public final ConstraintLayout bottomLayout;

  /**
   * The two EditText fields only hold references. The binding never reads or checks their text.
   */
  @NonNull
  public final EditText descriptionInput;

  @NonNull
  public final EditText emailInput;

  @NonNull
  public final ImageView arrowImage;

  @NonNull
  public final ImageView arrowPayoutImage;

  @NonNull
  public final ImageView arrowTransactionImage;

  /**
   * The names form parallel sets for contacts, payouts and transactions (picker, list, select
   * layout, select text, "no" text, title). bind still looks up each one separately like any other
   * view.
   */
  @NonNull
  public final LinearLayout contactPickerLayout;

  @NonNull
  public final LinearLayout contactsLayout;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final LinearLayout contentPickerLayout;

  @NonNull
  public final LinearLayout payoutPickerLayout;

  @NonNull
  public final LinearLayout payoutsLayout;

  @NonNull
  public final LinearLayout selectContactLayout;

  @NonNull
  public final LinearLayout selectPayoutLayout;

  @NonNull
  public final LinearLayout selectTransactionLayout;

  @NonNull
  public final LinearLayout transactionLayout;

  @NonNull
  public final LinearLayout transactionPickerLayout;

  @NonNull
  public final SectionTitle categoryTitle;

  @NonNull
  public final SectionTitle contactTitle;

  @NonNull
  public final SectionTitle contentTitle;

  @NonNull
  public final SectionTitle descriptionTitle;

  @NonNull
  public final SectionTitle emailTitle;

  @NonNull
  public final SectionTitle payoutsTitle;

  @NonNull
  public final SectionTitle transactionTitle;

  @NonNull
  public final ScrollView contactSupportScroll;

  /**
   * Typed as SectionTitle like the seven section headings, so bind casts the view with id
   * topBarBack to that type.
   */
  @NonNull
  public final SectionTitle topBarBack;

  @NonNull
  public final TextView contentNameText;

  @NonNull
  public final TextView infoText;

  @NonNull
  public final TextView noContactsText;

  @NonNull
  public final TextView noPayoutsText;

  @NonNull
  public final TextView noTransactionsText;

  @NonNull
  public final TextView selectContactText;

  @NonNull
  public final TextView selectPayoutText;

  @NonNull
  public final TextView selectTransactionText;

  /**
   * All arguments are positional and many share a type, so the call in bind must list them in
   * exactly this order. Swapping two LinearLayout or TextView arguments would still compile but
   * store views in the wrong fields.
   */
  private SupportCreateTicketBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton backButton, @NonNull ButtonWithArrowAndIcon categoryButton,
      @NonNull ItemSelectContactBinding contactsButton,
      @NonNull ArrowTitleSubtitleBinding payoutButton, @NonNull Button requestHelpButton,
      @NonNull ItemTransactionHistoryViewBinding transactionsButton,
      @NonNull ConstraintLayout bottomLayout, @NonNull EditText descriptionInput,
      @NonNull EditText emailInput, @NonNull ImageView arrowImage,
      @NonNull ImageView arrowPayoutImage, @NonNull ImageView arrowTransactionImage,
      @NonNull LinearLayout contactPickerLayout, @NonNull LinearLayout contactsLayout,
      @NonNull LinearLayout contentLayout, @NonNull LinearLayout contentPickerLayout,
      @NonNull LinearLayout payoutPickerLayout, @NonNull LinearLayout payoutsLayout,
      @NonNull LinearLayout selectContactLayout, @NonNull LinearLayout selectPayoutLayout,
      @NonNull LinearLayout selectTransactionLayout, @NonNull LinearLayout transactionLayout,
      @NonNull LinearLayout transactionPickerLayout, @NonNull SectionTitle categoryTitle,
      @NonNull SectionTitle contactTitle, @NonNull SectionTitle contentTitle,
      @NonNull SectionTitle descriptionTitle, @NonNull SectionTitle emailTitle,
      @NonNull SectionTitle payoutsTitle, @NonNull SectionTitle transactionTitle,
      @NonNull ScrollView contactSupportScroll, @NonNull SectionTitle topBarBack,
      @NonNull TextView contentNameText, @NonNull TextView infoText,
      @NonNull TextView noContactsText, @NonNull TextView noPayoutsText,
      @NonNull TextView noTransactionsText, @NonNull TextView selectContactText,
      @NonNull TextView selectPayoutText, @NonNull TextView selectTransactionText) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.categoryButton = categoryButton;
    this.contactsButton = contactsButton;
    this.payoutButton = payoutButton;
    this.requestHelpButton = requestHelpButton;
    this.transactionsButton = transactionsButton;
    this.bottomLayout = bottomLayout;
    this.descriptionInput = descriptionInput;
    this.emailInput = emailInput;
    this.arrowImage = arrowImage;
    this.arrowPayoutImage = arrowPayoutImage;
    this.arrowTransactionImage = arrowTransactionImage;
    this.contactPickerLayout = contactPickerLayout;
    this.contactsLayout = contactsLayout;
    this.contentLayout = contentLayout;
    this.contentPickerLayout = contentPickerLayout;
    this.payoutPickerLayout = payoutPickerLayout;
    this.payoutsLayout = payoutsLayout;
    this.selectContactLayout = selectContactLayout;
    this.selectPayoutLayout = selectPayoutLayout;
    this.selectTransactionLayout = selectTransactionLayout;
    this.transactionLayout = transactionLayout;
    this.transactionPickerLayout = transactionPickerLayout;
    this.categoryTitle = categoryTitle;
    this.contactTitle = contactTitle;
    this.contentTitle = contentTitle;
    this.descriptionTitle = descriptionTitle;
    this.emailTitle = emailTitle;
    this.payoutsTitle = payoutsTitle;
    this.transactionTitle = transactionTitle;
    this.contactSupportScroll = contactSupportScroll;
    this.topBarBack = topBarBack;
    this.contentNameText = contentNameText;
    this.infoText = infoText;
    this.noContactsText = noContactsText;
    this.noPayoutsText = noPayoutsText;
    this.noTransactionsText = noTransactionsText;
    this.selectContactText = selectContactText;
    this.selectPayoutText = selectPayoutText;
    this.selectTransactionText = selectTransactionText;
  }

  /**
   * Returns the same root for the whole life of the binding. bind never attaches it, so attaching
   * it is up to the caller or to inflate.
   */
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Form with no parent: nothing is attached and the root gets no layout params from a parent,
   * leaving the caller to attach it.
   */
  @NonNull
  public static SupportCreateTicketBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater never attaches here. When attachToParent is true the method adds the root itself,
   * which requires parent to be non-null, and in every case the view then goes through bind.
   */
  @NonNull
  public static SupportCreateTicketBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_support_create_ticket, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SupportCreateTicketBinding bind(@NonNull View rootView) {
    // The labeled block lets any failed lookup jump straight to the error path. For example, a
    // layout lacking etEmail but holding every earlier view reports id/etEmail, and the views
    // listed after it are never searched.
    int id;
    missingId: {
      id = R.id.btn_back;
      ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.btnCategory;
      ButtonWithArrowAndIcon categoryButton = ViewBindings.findChildViewById(rootView, id);
      if (categoryButton == null) {
        break missingId;
      }

      // For included layouts the outer view is checked first and reported under this screen's id.
      // Only then does the nested bind run, and a missing child inside it throws from that class's
      // bind, not through this method's error path.
      id = R.id.btnContacts;
      View btnContacts = ViewBindings.findChildViewById(rootView, id);
      if (btnContacts == null) {
        break missingId;
      }
      // Runs only after btnContacts was found, so the argument here is never null.
      ItemSelectContactBinding contactsButton = ItemSelectContactBinding.bind(btnContacts);

      id = R.id.btnPayout;
      View btnPayout = ViewBindings.findChildViewById(rootView, id);
      if (btnPayout == null) {
        break missingId;
      }
      // Same two-step pattern: the null check on btnPayout comes before the nested bind.
      ArrowTitleSubtitleBinding payoutButton = ArrowTitleSubtitleBinding.bind(btnPayout);

      id = R.id.btn_request_help;
      Button requestHelpButton = ViewBindings.findChildViewById(rootView, id);
      if (requestHelpButton == null) {
        break missingId;
      }

      id = R.id.btnTransactions;
      View btnTransactions = ViewBindings.findChildViewById(rootView, id);
      if (btnTransactions == null) {
        break missingId;
      }
      // Third and last nested binding. Its failures, like the other two, come from inside
      // ItemTransactionHistoryViewBinding.bind.
      ItemTransactionHistoryViewBinding transactionsButton = ItemTransactionHistoryViewBinding.bind(btnTransactions);

      id = R.id.cl_bottom;
      ConstraintLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.etDescription;
      EditText descriptionInput = ViewBindings.findChildViewById(rootView, id);
      if (descriptionInput == null) {
        break missingId;
      }

      id = R.id.etEmail;
      EditText emailInput = ViewBindings.findChildViewById(rootView, id);
      if (emailInput == null) {
        break missingId;
      }

      // The lookup result is assigned to the declared type, so a view with this id of another
      // class fails with ClassCastException rather than with the missing-view message.
      id = R.id.ivArrow;
      ImageView arrowImage = ViewBindings.findChildViewById(rootView, id);
      if (arrowImage == null) {
        break missingId;
      }

      id = R.id.ivArrowP;
      ImageView arrowPayoutImage = ViewBindings.findChildViewById(rootView, id);
      if (arrowPayoutImage == null) {
        break missingId;
      }

      id = R.id.ivArrowT;
      ImageView arrowTransactionImage = ViewBindings.findChildViewById(rootView, id);
      if (arrowTransactionImage == null) {
        break missingId;
      }

      // The eleven LinearLayout lookups run in this listed order. A missing one is reported only
      // if every view checked before it was found.
      id = R.id.llContactPicker;
      LinearLayout contactPickerLayout = ViewBindings.findChildViewById(rootView, id);
      if (contactPickerLayout == null) {
        break missingId;
      }

      id = R.id.llContacts;
      LinearLayout contactsLayout = ViewBindings.findChildViewById(rootView, id);
      if (contactsLayout == null) {
        break missingId;
      }

      id = R.id.llContent;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.llContentPicker;
      LinearLayout contentPickerLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentPickerLayout == null) {
        break missingId;
      }

      id = R.id.llPayoutPicker;
      LinearLayout payoutPickerLayout = ViewBindings.findChildViewById(rootView, id);
      if (payoutPickerLayout == null) {
        break missingId;
      }

      id = R.id.llPayouts;
      LinearLayout payoutsLayout = ViewBindings.findChildViewById(rootView, id);
      if (payoutsLayout == null) {
        break missingId;
      }

      id = R.id.llSelectContact;
      LinearLayout selectContactLayout = ViewBindings.findChildViewById(rootView, id);
      if (selectContactLayout == null) {
        break missingId;
      }

      id = R.id.llSelectPayout;
      LinearLayout selectPayoutLayout = ViewBindings.findChildViewById(rootView, id);
      if (selectPayoutLayout == null) {
        break missingId;
      }

      id = R.id.llSelectTransaction;
      LinearLayout selectTransactionLayout = ViewBindings.findChildViewById(rootView, id);
      if (selectTransactionLayout == null) {
        break missingId;
      }

      id = R.id.llTransaction;
      LinearLayout transactionLayout = ViewBindings.findChildViewById(rootView, id);
      if (transactionLayout == null) {
        break missingId;
      }

      id = R.id.llTransactionPicker;
      LinearLayout transactionPickerLayout = ViewBindings.findChildViewById(rootView, id);
      if (transactionPickerLayout == null) {
        break missingId;
      }

      // Seven SectionTitle headings come next. Because they share a type, two headings whose ids
      // were swapped in the layout would still bind without error but land in each other's fields.
      id = R.id.stCategory;
      SectionTitle categoryTitle = ViewBindings.findChildViewById(rootView, id);
      if (categoryTitle == null) {
        break missingId;
      }

      id = R.id.stContact;
      SectionTitle contactTitle = ViewBindings.findChildViewById(rootView, id);
      if (contactTitle == null) {
        break missingId;
      }

      id = R.id.stContent;
      SectionTitle contentTitle = ViewBindings.findChildViewById(rootView, id);
      if (contentTitle == null) {
        break missingId;
      }

      id = R.id.stDescription;
      SectionTitle descriptionTitle = ViewBindings.findChildViewById(rootView, id);
      if (descriptionTitle == null) {
        break missingId;
      }

      id = R.id.stEmail;
      SectionTitle emailTitle = ViewBindings.findChildViewById(rootView, id);
      if (emailTitle == null) {
        break missingId;
      }

      id = R.id.stPayouts;
      SectionTitle payoutsTitle = ViewBindings.findChildViewById(rootView, id);
      if (payoutsTitle == null) {
        break missingId;
      }

      id = R.id.stTransaction;
      SectionTitle transactionTitle = ViewBindings.findChildViewById(rootView, id);
      if (transactionTitle == null) {
        break missingId;
      }

      // The single ScrollView of the screen, bound by id like the rest.
      id = R.id.svContactSupport;
      ScrollView contactSupportScroll = ViewBindings.findChildViewById(rootView, id);
      if (contactSupportScroll == null) {
        break missingId;
      }

      id = R.id.topBarBack;
      SectionTitle topBarBack = ViewBindings.findChildViewById(rootView, id);
      if (topBarBack == null) {
        break missingId;
      }

      // The eight TextView lookups close the sequence. tvSelectTransaction is the last id checked,
      // so reaching the return means all forty views are present.
      id = R.id.tvContentName;
      TextView contentNameText = ViewBindings.findChildViewById(rootView, id);
      if (contentNameText == null) {
        break missingId;
      }

      id = R.id.tvInfo;
      TextView infoText = ViewBindings.findChildViewById(rootView, id);
      if (infoText == null) {
        break missingId;
      }

      id = R.id.tvNoContacts;
      TextView noContactsText = ViewBindings.findChildViewById(rootView, id);
      if (noContactsText == null) {
        break missingId;
      }

      id = R.id.tvNoPayouts;
      TextView noPayoutsText = ViewBindings.findChildViewById(rootView, id);
      if (noPayoutsText == null) {
        break missingId;
      }

      id = R.id.tvNoTransactions;
      TextView noTransactionsText = ViewBindings.findChildViewById(rootView, id);
      if (noTransactionsText == null) {
        break missingId;
      }

      id = R.id.tvSelectContact;
      TextView selectContactText = ViewBindings.findChildViewById(rootView, id);
      if (selectContactText == null) {
        break missingId;
      }

      id = R.id.tvSelectPayout;
      TextView selectPayoutText = ViewBindings.findChildViewById(rootView, id);
      if (selectPayoutText == null) {
        break missingId;
      }

      id = R.id.tvSelectTransaction;
      TextView selectTransactionText = ViewBindings.findChildViewById(rootView, id);
      if (selectTransactionText == null) {
        break missingId;
      }

      // Arguments must match the constructor's parameters one for one. The root cast happens here,
      // so a root of another type fails only after every lookup has succeeded.
      return new SupportCreateTicketBinding((ConstraintLayout) rootView, backButton,
          categoryButton, contactsButton, payoutButton, requestHelpButton, transactionsButton,
          bottomLayout, descriptionInput, emailInput, arrowImage, arrowPayoutImage,
          arrowTransactionImage, contactPickerLayout, contactsLayout, contentLayout,
          contentPickerLayout, payoutPickerLayout, payoutsLayout, selectContactLayout,
          selectPayoutLayout, selectTransactionLayout, transactionLayout, transactionPickerLayout,
          categoryTitle, contactTitle, contentTitle, descriptionTitle, emailTitle, payoutsTitle,
          transactionTitle, contactSupportScroll, topBarBack, contentNameText, infoText,
          noContactsText, noPayoutsText, noTransactionsText, selectContactText, selectPayoutText,
          selectTransactionText);
    }
    // getResourceName turns the id into package:type/name text. If the id has no resource name, it
    // throws Resources.NotFoundException instead of the NullPointerException below.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
