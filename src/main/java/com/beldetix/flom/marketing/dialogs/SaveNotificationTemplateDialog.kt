/*
 * Bottom sheet that asks for a template name and saves the current marketing notification
 * selection as a template. The view model is taken from the host activity, so the selection, tags
 * and subscriber flag come from state shared with other screens, while the categories come from
 * navigation arguments. Pressing the primary button builds a post model and passes it to the view
 * model with success and failure callbacks.
 */
package com.beldetix.flom.marketing.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavArgsLazy
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.beldetix.flom.FlomApplication
import com.beldetix.flom.messenger.R
import com.beldetix.flom.networking.post_models.AddMarketingNotificationTemplatePostModel
import com.beldetix.flom.views.BottomControls
import app.ui.binding.TemplateNameDialogBinding
import navargs.SaveNotificationTemplateDialogArgs
import app.marketing.notification.MarketingNotificationViewModel
import app.util.ErrorMessages

class SaveNotificationTemplateDialog : BottomSheetDialogFragment() {

  /**
   * Arguments are only read when args is first used, so a missing bundle fails at that point with
   * the provider's exception, not when the dialog is built.
   */
  private val argsLazy = NavArgsLazy(SaveNotificationTemplateDialogArgs::class, FragmentArgumentsProvider(this))
  private lateinit var marketingViewModel: MarketingNotificationViewModel
  private lateinit var binding: TemplateNameDialogBinding
  /**
   * Chooses the sheet style from the app-wide dark theme flag.
   */
  override fun getTheme(): Int {
    return if (FlomApplication.isDarkTheme())
      R.style.BottomSheetDark
    else
      R.style.BottomSheetLight
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    binding = TemplateNameDialogBinding.inflate(layoutInflater)
    return binding.root

  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // Scoped to the activity, so this dialog gets the same view model instance, and its selection,
    // as the activity's other screens.
    marketingViewModel = ViewModelProvider(requireActivity())[MarketingNotificationViewModel::class.java]
    setupBottomControls()
  }

  private val args: SaveNotificationTemplateDialogArgs
    get() = argsLazy.value

  fun setupBottomControls() {
    binding.bottomControls.setListener(object : BottomControls.BottomControlsListenerAdapter() {
      override fun onBackBottomButton() {
        super.onBackBottomButton()
        dismiss()
      }

      override fun onPrimaryBottomButton() {
        super.onPrimaryBottomButton()
        // With an empty name nothing is sent and the sheet stays open.
        if (binding.templateNameEdit.text.isNotEmpty()) {
          val templateName = binding.templateNameEdit.text.toString()
          val selectedCategory = args.selectedCategory
          val selectedParentCategory = args.selectedParentCategory
          // The all-subscribers flag is sent as 1 or 0.
          val allSubscribers = if (marketingViewModel.allSubscribers) 1 else 0
          // Throws if no selection was set before saving.
          val selectionId = marketingViewModel.selection!!.id
          val type = marketingViewModel.selection!!.type
          val selectedTags = marketingViewModel.joinSelectedTags()
          val selectionName = marketingViewModel.selection!!.name
          val template = AddMarketingNotificationTemplatePostModel(
            templateName,
            selectedCategory,
            selectedParentCategory,
            selectedTags,
            allSubscribers,
            type,
            selectionId,
            selectionName
          )
          // On success the view model is reset before the dialog is dismissed; failures show a short message.
          marketingViewModel.addTemplate(template,
            { response ->
              marketingViewModel.reset()
              dismiss()
            },
            { code ->
              context?.let {
                // A null error code is looked up as 0, and no toast is shown once the dialog no
                // longer has a context.
                Toast.makeText(it, ErrorMessages.getErrorMessage(it.resources, code ?: 0), Toast.LENGTH_SHORT).show()
              }
            }
          )
        }
      }
    })
  }

}
