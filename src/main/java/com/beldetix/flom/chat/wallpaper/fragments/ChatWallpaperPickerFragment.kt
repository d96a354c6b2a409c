/*
 * Shows a three-column grid of chat wallpapers of one kind, light or dark, picked by the
 * navigation argument, and opens the preview screen with the url of the tapped wallpaper. The
 * wallpaper lists come from a ChatWallpaperViewModel scoped to the activity, so every fragment of
 * that activity sees the same instance. onCreateView sets binding, and onViewCreated then reads it
 * to set up the list, the back button and the title.
 */
package com.beldetix.flom.chat.wallpaper.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.GridLayoutManager
import app.ui.binding.WallpaperPickerBinding
import app.util.GridSpacingDecoration
import app.util.dpToPx
import com.beldetix.flom.chat.wallpaper.ChatWallpaperViewModel
import com.beldetix.flom.chat.wallpaper.WallpaperTypeEnum
import com.beldetix.flom.chat.wallpaper.adapters.ChatWallpaperAdapter
import com.beldetix.flom.extendables.BaseFragment
import com.beldetix.flom.messenger.R
import com.beldetix.flom.views.BottomControls

class ChatWallpaperPickerFragment : BaseFragment() {
    private lateinit var binding: WallpaperPickerBinding
    val viewModel: ChatWallpaperViewModel by activityViewModels()
    val args: ChatWallpaperPickerFragmentArgs by navArgs()

    /**
     * Both adapters share this listener, so a tap in either list reaches the preview screen the
     * same way, with the url passed as its only argument.
     */
    val onWallpaperClickListener = object : ChatWallpaperAdapter.OnWallpaperClickListener {
        override fun onWallpaper(url: String) {
            findNavController().navigate(
                ChatWallpaperPickerFragmentDirections
                    .actionChatWallpaperPickerFragmentToChatWallpaperPreviewFragment(url)
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = WallpaperPickerBinding.inflate(inflater, container, false)
        return binding.getRoot()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val context = requireContext()
        // The decoration below also receives 3, so changing the column count means changing both
        // numbers.
        binding.wallpapersList.layoutManager = GridLayoutManager(context, 3)
        binding.wallpapersList.addItemDecoration(GridSpacingDecoration(3, dpToPx(8), false))

        binding.bottomControls.listener = object : BottomControls.BottomControlsListenerAdapter() {
            override fun onBackBottomButton() {
                // The adapter's default handling runs first, and then the fragment pops itself off
                // the navigation stack.
                super.onBackBottomButton()
                findNavController().navigateUp()
            }
        }

        // Any other enum value falls through to the empty branch, which leaves the list without an
        // adapter and the title unchanged.
        when (args.type) {
            WallpaperTypeEnum.LIGHT -> {
                binding.title.setText(getString(R.string.light_))
                binding.wallpapersList.adapter =
                    ChatWallpaperAdapter(requireActivity(), viewModel.lightWallpapers, onWallpaperClickListener)
            }

            WallpaperTypeEnum.DARK -> {
                binding.title.setText(getString(R.string.dark))
                binding.wallpapersList.adapter =
                    ChatWallpaperAdapter(requireActivity(), viewModel.darkWallpapers, onWallpaperClickListener)
            }

            else -> {}
        }
    }
}
