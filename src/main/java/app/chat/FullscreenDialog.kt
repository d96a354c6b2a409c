package app.chat

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.ui.binding.FullscreenDialogBinding
import com.beldetix.flom.FlomApplication
import com.beldetix.flom.messenger.R

/**
 * Because every parameter has a default, Kotlin generates the no-argument constructor a
 * DialogFragment needs. The icon and text are kept in the arguments, which a dialog recreated
 * after a rotation or a restored process gets back; the callback lives only in a field, so a
 * recreated dialog has none, and its recreated host shows a new dialog with its own.
 */
class FullscreenDialog(
    iconRes: Int = -1,
    text: String? = null,
    private val callback: DismissCallback? = null
) : DialogFragment() {

    private lateinit var binding: FullscreenDialogBinding

    init {
        // A recreated fragment gets its saved arguments in place of these defaults.
        arguments = Bundle().apply {
            putInt("iconRes", iconRes)
            putString("text", text)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style must be set in onCreate, before the dialog is created, for it to take effect.
        if (FlomApplication.getPreferences().getInt("APP_THEME") == 1) {
            setStyle(STYLE_NORMAL, R.style.AppTheme_FullScreenDialogLight)
        } else {
            setStyle(STYLE_NORMAL, R.style.AppTheme_FullScreenDialogDark)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = FullscreenDialogBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // The callback runs after the base dismiss handling, on every dismissal.
        callback?.onDismissed()
    }

    override fun onStart() {
        super.onStart()
        // Setting MATCH_PARENT on both axes after super.onStart makes the window fill the screen.
        getDialog()?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.text.text = requireArguments().getString("text")
        binding.image.setImageResource(requireArguments().getInt("iconRes"))
        binding.btnBack.setOnClickListener { dismiss() }
    }

    companion object {
        val factory = FullscreenDialogFactory()

        /** Convenience method for showing a fullscreen dialog */
        @JvmStatic
        fun showFullscreen(
            fragmentManager: FragmentManager,
            iconRes: Int,
            text: String,
            callback: DismissCallback?
        ): FullscreenDialog {
            // Builds and shows in one call. The returned instance lets the caller dismiss it
            // later.
            return factory.create(fragmentManager, iconRes, text, callback)
        }
    }

    /** Factory class to manage fullscreen dialogs */
    class FullscreenDialogFactory internal constructor() {
        fun create(
            fragmentManager: FragmentManager,
            iconRes: Int,
            text: String,
            callback: DismissCallback?
        ): FullscreenDialog {
            val dialog = FullscreenDialog(iconRes, text, callback)
            // Every instance uses the same tag, so the tag cannot tell several open dialogs apart.
            dialog.show(fragmentManager, "FullscreenDialog")
            return dialog
        }
    }

    interface DismissCallback {
        fun onDismissed()
    }
}
