/*
 * Builds the form for creating or editing a tribe, using the activity-scoped TribeViewModel as
 * shared state for the tribe details, pending members and picked image. Picking an image first
 * asks for the media read permission if it is denied, then opens the camera activity, and the
 * chosen MediaFile is stored in the view model. Each onResume redraws the image and the member
 * summary from that state, so changes made on the members screen show up on return. submit checks
 * the form, then calls updateTribe when a tribe was loaded or createTribe otherwise, and finishes
 * the activity on success.
 */
package com.beldetix.flom.tribe.fragments

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.activity.result.contract.ActivityResultContracts.RequestPermission
import app.ui.binding.FragmentCreateTribeBinding
import app.util.AppUtils
import com.beldetix.flom.discover.AddContentCameraActivity
import com.beldetix.flom.extendables.BaseFragment
import com.beldetix.flom.gallery.models.MediaFile
import com.beldetix.flom.messenger.R
import com.beldetix.flom.networking.models.TribeDetailsFull
import com.beldetix.flom.views.BottomControls
import androidx.navigation.fragment.NavHostFragment
import tribe.TribeViewModel
import java.util.Locale

class CreateTribeFragment : BaseFragment() {

    /**
     * The result carries the MediaFile under "MEDIA_FILE". Keeping it in the view model lets
     * bindTribe show it again after navigation.
     */
    private val cameraLauncher = registerForActivityResult(StartActivityForResult()) {
        if (it.resultCode == Activity.RESULT_OK && it.data != null) {
            val mediaFile = it.data!!.getParcelableExtra<MediaFile?>("MEDIA_FILE")
            if (mediaFile != null) {
                tribeViewModel.setMediaFile(mediaFile)
                showImage(mediaFile.uri.path)
            }
        }
    }

    /**
     * Only a granted permission opens the camera; a refusal leaves the form unchanged.
     */
    private val permissionLauncher = registerForActivityResult(RequestPermission()) {
        if (it) cameraLauncher.launch(AddContentCameraActivity.buildIntentAllowingCaptions(requireActivity(), 6, false, 2))
    }

    private fun pickMedia() {
        // Apps on API 33 (TIRAMISU) and above ask for READ_MEDIA_IMAGES instead of
        // READ_EXTERNAL_STORAGE.
        val perm = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) Manifest.permission.READ_MEDIA_IMAGES else Manifest.permission.READ_EXTERNAL_STORAGE
        if (ContextCompat.checkSelfPermission(requireContext(), perm) == PackageManager.PERMISSION_DENIED) {
            permissionLauncher.launch(perm)
        } else {
            cameraLauncher.launch(AddContentCameraActivity.buildIntentAllowingCaptions(requireActivity(), 6, false, 2))
        }
    }

    private lateinit var tribeViewModel: TribeViewModel

    private var tribe: TribeDetailsFull? = null
    /**
     * Once the remove button sets this, bindTribe stops falling back to the tribe's stored
     * thumbnail; nothing here resets it.
     */
    private var imageCleared = false

    private lateinit var binding: FragmentCreateTribeBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentCreateTribeBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        bindTribe()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        tribeViewModel = ViewModelProvider(requireActivity()).get(TribeViewModel::class.java)

        // Read once when the view is created; later changes to the view model's tribe details are
        // not picked up here.
        tribe = tribeViewModel.getTribeDetails()

        tribe?.let {
            binding.tribeName.setText(it.name)
            binding.tribeDescription.setText(it.description)
        }

        setupListeners()

    }

    /**
     * Image precedence: the picked media file, then the tribe's existing thumbnail unless it was
     * cleared, then null, which shows the placeholder.
     */
    private fun bindTribe() {
        tribe?.let {
            val imageUrl = if (tribeViewModel.getMediaFile() != null) {
                tribeViewModel.getMediaFile()!!.uri.path
            } else if (!imageCleared) {
                it.image?.thumbnailName?.let { name -> AppUtils.buildUserAvatarUrl(name) }
            } else {
                null
            }
            showImage(imageUrl)
        }
        if (tribe == null) {
            tribeViewModel.getMediaFile()?.let { showImage(it.uri.path) }
        }

        if (tribe != null) {
            val text = StringBuilder()
            // Ids already accepted, invited or requested are removed from this list, so what is
            // left are newly selected ids. Declined members seeded by the activity stay in it and
            // so count as pending.
            val pendingMembers = tribeViewModel.getPendingMembers().map { it.getUserId() }.toMutableList()

            val accepted = tribe?.members?.accepted
            if (accepted?.isNotEmpty() == true) {
                text.append(accepted.size).append(" ")
                if (accepted.size == 1) text.append(getString(R.string.member).lowercase(Locale.ROOT))
                else text.append(getString(R.string.members).lowercase(Locale.ROOT))
                accepted.forEach { pendingMembers.remove(it._id) }
            }

            var pendingCount = 0
            tribe?.members?.invited?.let { invited ->
                pendingCount += invited.size
                invited.forEach { pendingMembers.remove(it._id) }
            }
            tribe?.members?.requested?.let { requested ->
                pendingCount += requested.size
                requested.forEach { pendingMembers.remove(it._id) }
            }
            // Example: 2 accepted, 1 invited, 0 requested, and 5 pending ids that include those 3
            // give pendingCount 1 + 0 + 2 = 3, so the text reads "2 members and 3 pending".
            pendingCount += pendingMembers.size
            if (pendingCount > 0) {
                // The "and" separator is added only when the accepted part was written.
                if (text.isNotEmpty()) text.append(String.format(" %s ", getString(R.string.and)))
                text.append(pendingCount).append(" ").append(getString(R.string.pending).lowercase(Locale.ROOT))
            }

            binding.contentSelection.text = text.toString()
        } else {
            // A new tribe just shows how many members are selected.
            binding.contentSelection.text = getString(R.string.x_selected, tribeViewModel.getPendingMembers().size)
        }
    }

    private fun setupListeners() {
        binding.addPhoto.setOnClickListener { pickMedia() }
        binding.membersButton.setOnClickListener {
            NavHostFragment.findNavController(this).navigate(TribeMembersFragmentDirections.actionCreateTribeFragmentToTribeMembersFragment())
        }
        binding.removeImageButton.setOnClickListener {
            imageCleared = true
            tribeViewModel.setMediaFile(null)
            showImage(null)
        }

        binding.bottomControls.setListener(object : BottomControls.BottomControlsListenerAdapter() {
            override fun onBackBottomButton() {
                requireActivity().onBackPressed()
            }

            override fun onPrimaryBottomButton() {
                submit()
            }
        })
    }

    private fun submit() {
        // The form is valid only with a non-empty name, a non-empty description and at least one
        // pending member; whitespace-only text counts as non-empty.
        if (!isFormValid()) return

        showProgress()

        if (tribe != null) {
            val name = binding.tribeName.text.toString()
            val description = binding.tribeDescription.text.toString()
            tribeViewModel.updateTribe(
                tribe!!._id, name, description, { hideProgress(); requireActivity().finish() }, {
                    hideProgress(); handleApiError(it)
                }
            )
        } else {
            val name = binding.tribeName.text.toString()
            val description = binding.tribeDescription.text.toString()
            tribeViewModel.createTribe(
                name, description, { hideProgress(); requireActivity().finish() }, {
                    hideProgress(); handleApiError(it)
                }
            )
        }


    }

    private fun isFormValid(): Boolean {
        val isNameValid = binding.tribeName.text.isNotEmpty()
        val isDescriptionValid = binding.tribeDescription.text.isNotEmpty()
        val areMembersValid = tribeViewModel.getPendingMembers().isNotEmpty()
        return isNameValid && isDescriptionValid && areMembersValid
    }

    private fun showImage(uri: String?) {
        if (uri != null) {
            // The view model's image-required flag tracks whether an image is displayed: false
            // when a uri is shown, true when the placeholder is.
            tribeViewModel.setImageRequired(false)
            binding.removeImageButton.visibility = View.VISIBLE
            Glide.with(this)
                    .load(uri)
                    .into(binding.addPhoto)
        } else {
            tribeViewModel.setImageRequired(true)
            binding.removeImageButton.visibility = View.GONE
            binding.addPhoto.setImageResource(R.drawable.ic_add_media_plus)
        }
    }

}
