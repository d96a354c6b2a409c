package keyboard

/** Told when the soft keyboard opens or closes, with its height in pixels (0 when closed). */
interface KeyboardListener {
    fun onVisibilityChanged(visible: Boolean, keyboardHeight: Int)
}
