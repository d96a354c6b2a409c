/*
 * The main chat-wallpaper screen shows three tiles: light, dark and photos. The light and dark
 * tiles show the first wallpaper from the shared view model, or a default server image, loaded by
 * Glide with an access-token header. The photos tile shows the first gallery image once image-read
 * permission is granted. Tapping light or dark opens the picker with that type. Tapping photos
 * goes through the permission launcher, and the navigateAfterPermission flag makes the gallery
 * open right after a grant; the first selected file's URI is then sent to the preview screen. The
 * remove button is shown or hidden from selectedWallpaper.
 */
package com.beldetix.flom.chat.wallpaper.fragments

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import com.bumptech.glide.Glide
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.beldetix.flom.chat.wallpaper.ChatWallpaperViewModel
import com.beldetix.flom.chat.wallpaper.WallpaperTypeEnum
import com.beldetix.flom.extendables.BaseFragment
import com.beldetix.flom.gallery.GalleryActivity
import com.beldetix.flom.gallery.models.MediaFile
import com.beldetix.flom.messenger.R
import com.beldetix.flom.views.BottomControls
import app.api.RequestHeaders
import app.ui.binding.ChatWallpaperMainBinding
import app.loader.AsyncLoader
import app.gallery.GalleryImageLoader

class ChatWallpaperMainFragment : BaseFragment() {

    /**
     * activityViewModels scopes the view model to the host activity, so the other fragments in
     * that activity share this instance and its wallpaper lists.
     */
    val viewModel: ChatWallpaperViewModel by activityViewModels<ChatWallpaperViewModel>()
    private lateinit var binding: ChatWallpaperMainBinding
    var navigateAfterPermission = false; // Used for redirect to gallery directly after receiving permission

    /**
     * These fallback images are used only when the matching view-model list is empty; each is
     * built by appending a fixed path to ServerConfig.API_V1.
     */
    val LIGHT_DEFAULT_LINK = app.api.ServerConfig.API_V1 + "api/v2/wallpapers/small_light01.jpg"
    val DARK_DEFAULT_LINK = app.api.ServerConfig.API_V1 + "api/v2/wallpapers/small_dark01.jpg"

    /**
     * Registered as a property initializer because registerForActivityResult must be called before
     * the fragment is created. A cancelled pick, or a result with no data or extras, gives an
     * empty list, so nothing happens.
     */
    private val getImageFromGallery = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        // manage result
        val mediaFiles: ArrayList<MediaFile> =
            it.data?.extras?.getParcelableArrayList("selectedMedia") ?: ArrayList()
        if (mediaFiles.isNotEmpty()) {
            // Only the first selected file is used, and its URI string becomes the preview
            // screen's url argument.
            val selectedUri = mediaFiles[0].uri.toString()
            findNavController().navigate(
                ChatWallpaperMainFragmentDirections.actionChatWallpaperMainFragmentToChatWallpaperPreviewFragment(
                    url = selectedUri
                )
            )
        }
    }

    /**
     * A denial only clears the pending gallery request. A grant reloads the photo preview and, if the request came from the
     * photos tile, also opens the gallery.
     */
    private val getStoragePermissions = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted ->
        if (isGranted) {
            getGalleryPreview()
            if (navigateAfterPermission) {

                // The flag is cleared before launching, so a later grant from getGalleryPreview
                // alone only refreshes the preview and does not reopen the gallery.
                navigateAfterPermission = false
                val intent: Intent = GalleryActivity.createImageIntent(requireActivity(), false)
                getImageFromGallery?.launch(intent)
            }
        } else {
            navigateAfterPermission = false
        }
    }

    // Gets the top picture from gallery and displays it on main screen
    fun getGalleryPreview() {

        // Asks permission if it wasn't granted earlier
        var perm = Manifest.permission.READ_EXTERNAL_STORAGE
        // From API 33 (TIRAMISU), gallery images need READ_MEDIA_IMAGES instead of
        // READ_EXTERNAL_STORAGE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            perm = Manifest.permission.READ_MEDIA_IMAGES
        }
        if (ContextCompat.checkSelfPermission(
                requireContext(),
                perm
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            // Returns at once; on a grant, the permission callback calls this method again, which
            // then passes the check and loads the image. The flag is not set on this path, so no
            // gallery is opened.
            getStoragePermissions.launch(perm!!)
            return;
        }

        val imageLoader = GalleryImageLoader()
        // The localized "all images" label is passed to the loader as the album to read from.
        val allImages: String = getString(R.string.all_images)

        // Take the first loaded image
        imageLoader.loadImagesAsync(
            requireActivity(),
            true,
            allImages,
            object : AsyncLoader.DebounceTask<GalleryImageLoader.ImageResult?>() {
                public override fun setDataAfterLoading(dataResult: GalleryImageLoader.ImageResult?) {
                    super.setDataAfterLoading(dataResult)
                    // A null result or an empty file list leaves the photos tile unchanged.
                    if (dataResult != null) {
                        if (dataResult.files.isNotEmpty()) {
                            Glide.with(requireContext())
                                .load(dataResult.files.first().uri)
                                .centerCrop()
                                .into(binding.ivPhotosPreview)
                        }
                    }
                }
            })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // The binding must be assigned before getGalleryPreview, because its loader callback
        // writes into binding.ivPhotosPreview.
        binding = ChatWallpaperMainBinding.inflate(inflater, container, false)

        getGalleryPreview()

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The light tile uses the first light wallpaper in the view model, or LIGHT_DEFAULT_LINK
        // when the list is empty.
        val link1: String = if (viewModel.lightWallpapers.isNotEmpty()) {
            viewModel.lightWallpapers.first()
        } else {
            LIGHT_DEFAULT_LINK
        }
        // orEmpty gives a non-null value when the headers map has no access-token entry, so the
        // header is always added.
        var token = RequestHeaders.getHeaders(requireContext())["access-token"].orEmpty()
        var headers =
            LazyHeaders.Builder().addHeader("access-token", token).build()
        // Wrapping the link in GlideUrl makes Glide send the access-token header with the image
        // request.
        val url1 = GlideUrl(link1, headers)
        Glide.with(requireContext())
            .load(url1)
            .centerCrop()
            .into(binding.ivLightPreview)

        // Same steps as the light tile, using the dark list and DARK_DEFAULT_LINK.
        val link2: String = if (viewModel.darkWallpapers.isNotEmpty()) {
            viewModel.darkWallpapers.first()
        } else {
            DARK_DEFAULT_LINK
        }
        var token2 = RequestHeaders.getHeaders(requireContext())["access-token"].orEmpty()
        var headers2 =
            LazyHeaders.Builder().addHeader("access-token", token2).build()
        val url2 = GlideUrl(link2, headers2)
        Glide.with(requireContext())
            .load(url2)
            .centerCrop()
            .into(binding.ivDarkPreview)

        // Observed with viewLifecycleOwner so updates stop when the view is destroyed; a null or
        // empty selection hides the remove button.
        viewModel.selectedWallpaper.observe(viewLifecycleOwner) {
            if (it.isNullOrEmpty()) {
                binding.btnRemoveWallpaper.visibility = View.GONE
            } else {
                binding.btnRemoveWallpaper.visibility = View.VISIBLE
            }
        }

        binding.bottomControls.setListener(object : BottomControls.BottomControlsListenerAdapter() {
            override fun onBackBottomButton() {
                super.onBackBottomButton()
                // Back finishes the whole host activity instead of popping this fragment.
                requireActivity().finish()
            }
        })

        binding.btnRemoveWallpaper.setOnClickListener {
            // The button does not hide itself here; it hides through the selectedWallpaper
            // observer above.
            viewModel.removeSelectedWallpaper()
        }

        binding.llLight.setOnClickListener {
            findNavController().navigate(
                ChatWallpaperMainFragmentDirections.actionChatWallpaperMainFragmentToChatWallpaperPickerFragment(
                    type = WallpaperTypeEnum.LIGHT
                )
            )
        }

        binding.llDark.setOnClickListener {
            findNavController().navigate(
                ChatWallpaperMainFragmentDirections.actionChatWallpaperMainFragmentToChatWallpaperPickerFragment(
                    type = WallpaperTypeEnum.DARK
                )
            )
        }

        // Uses the same permission choice as getGalleryPreview. If permission is missing, the flag
        // is set before the request so the callback opens the gallery after a grant; otherwise the
        // gallery opens at once.
        binding.llPhotos.setOnClickListener {

            // Asks permission if it wasn't granted earlier
            var perm = Manifest.permission.READ_EXTERNAL_STORAGE
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                perm = Manifest.permission.READ_MEDIA_IMAGES
            }
            if (ContextCompat.checkSelfPermission(
                    requireContext(),
                    perm
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                navigateAfterPermission = true
                getStoragePermissions.launch(perm!!)
            } else {
                val intent: Intent = GalleryActivity.createImageIntent(requireActivity(), false)
                getImageFromGallery?.launch(intent)
            }

        }

    }
}
