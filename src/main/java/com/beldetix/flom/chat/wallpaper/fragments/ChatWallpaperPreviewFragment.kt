package com.beldetix.flom.chat.wallpaper.fragments

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import app.api.RequestHeaders
import app.ui.binding.ChatWallpaperPreviewBinding
import com.beldetix.flom.chat.wallpaper.ChatWallpaperViewModel
import com.beldetix.flom.extendables.BaseFragment
import com.beldetix.flom.messenger.R
import com.beldetix.flom.views.BottomControls
import com.bumptech.glide.Glide
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders

/**
 * Shows the wallpaper at the "url" argument (a served wallpaper or a gallery picture) behind two
 * sample messages; the primary button stores it as the chat wallpaper and closes the screen.
 */
class ChatWallpaperPreviewFragment : BaseFragment() {
    private lateinit var binding: ChatWallpaperPreviewBinding
    val viewModel: ChatWallpaperViewModel by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = ChatWallpaperPreviewBinding.inflate(inflater, container, false)
        return binding.getRootView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val url = requireArguments().getString("url")!!

        binding.sectionTitle.setText(getString(R.string.preview))
        // Loaded as ChatActivity draws it, so the preview shows what the chat will show: a served
        // wallpaper with the access token, a gallery picture from its Uri.
        val token = RequestHeaders.getHeaders(requireContext())["access-token"].orEmpty()
        val model = if (url.startsWith("http")) GlideUrl(url, LazyHeaders.Builder().addHeader("access-token", token).build()) else Uri.parse(url)
        Glide.with(this).load(model).centerCrop().into(binding.wallpaperPreview)

        binding.bottomControls.listener = object : BottomControls.BottomControlsListenerAdapter() {
            override fun onBackBottomButton() {
                findNavController().navigateUp()
            }

            override fun onPrimaryBottomButton() {
                viewModel.setSelectedWallpaper(url)
                requireActivity().finish()
            }
        }
    }
}
