/*
 * Edits the plan held as selected in an activity-scoped MembershipPlanViewModel, which the plans
 * list screen shares. onCreateView must run first: it inflates the binding and resolves the view
 * model and the three inputs. onActivityCreated then fills the inputs from the selected plan and
 * adds watchers that write each edit straight back into that plan object. Picked media is stored
 * in the view model and shown through setPlanImage. Creating, updating and deleting are left to
 * the view model, and a true value from its loading LiveData pops back to the list.
 */
package com.beldetix.flom.profile.fragments

import android.os.Bundle
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.activity.addCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.bumptech.glide.Glide
import com.beldetix.flom.discover.AddContentCameraActivity
import com.beldetix.flom.extendables.BaseFragment
import com.beldetix.flom.gallery.models.MediaFile
import com.beldetix.flom.messenger.R
import com.beldetix.flom.views.BottomControls
import com.beldetix.flom.views.EditTextWithTitle
import app.membership.MembershipPlanViewModel
import app.ui.binding.FragmentAddEditMembershipPlanDetailsBinding
import app.util.AppUtils
import app.util.SimpleTextWatcher
import app.chat.DialogHelper
import app.format.AmountTextWatcher

class AddEditMembershipPlanDetailsFragment : BaseFragment() {

    private lateinit var binding: FragmentAddEditMembershipPlanDetailsBinding

    lateinit var sharedVM: MembershipPlanViewModel

    lateinit var etTitle: EditTextWithTitle

    lateinit var etAmount: EditTextWithTitle

    lateinit var etDescription: EditTextWithTitle

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Calls clearSelection before popping, the same as the bottom back button, so both ways
        // out behave alike.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) {
            sharedVM.clearSelection()
            this@AddEditMembershipPlanDetailsFragment.findNavController().popBackStack()
        }

        binding.benefitsSectionTitle.setOnClickListener(this::onAddItemClicked)

        // Null, zero and negative amounts leave the field empty. A positive amount gets grouping
        // and two decimals in the default locale, so 1234.5 becomes "1,234.50" where comma
        // grouping is used.
        sharedVM.getSelectedPlan()?.let {
            it.amount?.takeIf {
                amount -> amount > 0
            }?.let { amount ->
                etAmount.setText(String.format("%,.2f", amount))
            }
        }

        etAmount.addTextWatcher(AmountTextWatcher(etAmount.etText, object : AmountTextWatcher.AmountChangeListener {
            override fun onAmountChanged(cleanString: String) {
                sharedVM.getSelectedPlan()?.apply {
                    amount = cleanString.toDouble()
                }
            }
        }))

        // Each field is filled before its watcher is attached, so the watchers only write back
        // later edits and not this initial text.
        sharedVM.getSelectedPlan()?.apply {
            name?.let {
                etTitle.setText(it)
            }
        }

        etTitle.addTextWatcher(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)

                sharedVM.getSelectedPlan()?.apply {
                    name = s.toString()
                }
            }
        })

        sharedVM.getSelectedPlan()?.apply {
            description?.let {
                etDescription.setText(it)
            }
        }

        etDescription.addTextWatcher(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)

                sharedVM.getSelectedPlan()?.apply {
                    description = s.toString()
                }
            }
        })

        // A saved image is loaded by thumbnail name; media picked in this session is applied just
        // after and replaces it on screen.
        sharedVM.getSelectedPlan()?.apply {
            image?.thumbnailName?.let {
                binding.addBackgroundImage.scaleType = ImageView.ScaleType.CENTER_CROP
                binding.removeBackgroundIcon.visibility = View.VISIBLE
                Glide.with(this@AddEditMembershipPlanDetailsFragment)
                    .load(AppUtils.buildUserAvatarUrl(it))
                    .into(binding.addBackgroundImage)
            }
        }

        // Picked media lives in the activity-scoped view model, so it is shown again whenever this
        // view is recreated, for example after returning from the benefits screen.
        sharedVM.getSelectedMedia()?.apply {
            setPlanImage(uri.path)
        }

        // Delete is offered only for a plan that already has an _id; a new plan has nothing to
        // delete.
        if (sharedVM.getSelectedPlan()?._id.isNullOrEmpty()) {
            binding.bottomControls.setSecondaryButtonVisibility(false)
        } else {
            binding.bottomControls.setSecondaryButtonVisibility(true)
        }

        sharedVM.getLoading().observe(viewLifecycleOwner, this::onSavedChanged)

        etAmount.setTextEnd("USD")

        binding.bottomControls.setListener(object : BottomControls.BottomControlsListenerAdapter() {
            override fun onBackBottomButton() {
                sharedVM.clearSelection()
                this@AddEditMembershipPlanDetailsFragment.findNavController().popBackStack()
            }

            override fun onPrimaryBottomButton() {
                submitPlan()
            }

            override fun onSecondaryBottomButton() {
                // Only the confirm action calls deletePlan; the cancel action is empty and just
                // closes the dialog.
                DialogHelper.showDestructiveDialog(requireActivity(),
                    requireActivity().getString(R.string.delete_community_prompt),
                    requireActivity().getString(R.string.delete), {
                        sharedVM.deletePlan()
                    }, requireActivity().getString(R.string.cancel), {

                    })
            }
        })

        binding.addBackgroundImage.clipToOutline = true

        binding.addBackgroundImage.setOnClickListener(this::onImageClicked)

        binding.removeBackgroundIcon.setOnClickListener(this::onRemoveImageClicked)
    }

    /**
     * Registered in a property initializer, so registration happens while the fragment is
     * constructed, which the Activity Result API requires to happen before the fragment is
     * created.
     */
    private val resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        onMediaPicked(it)
    }

    /**
     * Acts only on a non-null true value; false and null are ignored, so the screen stays open
     * while loading.
     */
    private fun onSavedChanged(saved: Boolean?) {
        saved?.takeIf {
            it
        }?.apply {
            sharedVM.hideLoading()
            this@AddEditMembershipPlanDetailsFragment.findNavController().popBackStack()
        }
    }

    private fun onAddItemClicked(view: View) {
        this.findNavController().navigate(MembershipPlanDetailsDirections.createBenefitsAction())
    }

    /**
     * A second pick is blocked while media is selected; the user must remove it first with the
     * remove icon.
     */
    private fun onImageClicked(view: View) {
        if (sharedVM.getSelectedMedia() == null) {
            pickMedia()
        }
    }

    /**
     * clearSelectedMedia reads the media from the view model, so it must run before
     * setSelectedMedia(null) or cleanup would be skipped.
     */
    private fun onRemoveImageClicked(view: View) {
        clearSelectedMedia()
        sharedVM.getSelectedPlan()?.apply {
            image = null
        }
        sharedVM.setSelectedMedia(null)
        setPlanImage(null)
    }

    private fun submitPlan() {
        sharedVM.getSelectedPlan()?.run {
            // Submitting with an empty name or description does nothing and gives no feedback; the
            // amount is not checked. An empty _id means the plan is new and gets created,
            // otherwise it is updated.
            if (!name.isNullOrEmpty() && !description.isNullOrEmpty()) {
                if (_id.isNullOrEmpty()) {
                    sharedVM.createPlan()
                } else {
                    sharedVM.updatePlan()
                }
            }
        }
    }

    private fun pickMedia() {
        val intent = AddContentCameraActivity.buildIntentAllowingCaptions(requireActivity(), 6, false, 2)
        resultLauncher.launch(intent)
    }

    /**
     * A result without data, a missing "MEDIA_FILE" extra or a URI without a path leaves the
     * current image unchanged. The media is stored before display, so onImageClicked blocks a
     * further pick.
     */
    private fun onMediaPicked(result: ActivityResult) {
        result.data?.run {
            val media = getParcelableExtra<MediaFile>("MEDIA_FILE")
            media?.uri?.apply {
                path?.let {
                    sharedVM.setSelectedMedia(media)
                    setPlanImage(it)
                }
            }
        }
    }

    private fun clearSelectedMedia() {
        sharedVM.getSelectedMedia()?.let {
            it.cleanup()
        }
    }

    /**
     * A non-null path shows the cropped image and the remove icon; null restores the centered plus
     * placeholder and hides the icon.
     */
    private fun setPlanImage(path: String?) {
        path?.let {
            binding.addBackgroundImage.scaleType = ImageView.ScaleType.CENTER_CROP
            binding.removeBackgroundIcon.visibility = View.VISIBLE
            Glide.with(this)
                .load(it)
                .into(binding.addBackgroundImage)
        } ?: run {
            binding.addBackgroundImage.scaleType = ImageView.ScaleType.CENTER
            binding.removeBackgroundIcon.visibility = View.GONE
            binding.addBackgroundImage.setImageResource(R.drawable.ic_add_media_plus)
        }
    }

    /**
     * The view model is taken from the activity, so it is the same instance the plans list uses.
     * The lateinit fields set here must exist before onActivityCreated reads them.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentAddEditMembershipPlanDetailsBinding.inflate(layoutInflater)
        sharedVM = ViewModelProvider(requireActivity()).get(MembershipPlanViewModel::class.java)
        etTitle = binding.planTitleInput
        etAmount = binding.planAmountInput
        etDescription = binding.planDescriptionInput
        return binding.root
    }
}
