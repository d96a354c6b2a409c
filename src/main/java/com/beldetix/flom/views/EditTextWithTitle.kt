/*
 * Wraps a titled text field in one compound view: the constructor inflates
 * view_edit_text_with_title, builds a bottom-sheet info dialog, then applies XML attributes to the
 * inner views. Callers then restyle the field, set or read text and change the character limit
 * through the public setters. The info dialog is created once per view and is opened only by
 * tapping the info icon. The inner views are exposed as lateinit properties, and the init block
 * assigns them, so they are ready once construction finishes.
 */
package com.beldetix.flom.views

import android.content.Context
import android.graphics.PorterDuff
import android.text.InputFilter
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.beldetix.flom.FlomApplication
import com.beldetix.flom.messenger.R
import java.util.concurrent.atomic.AtomicInteger

class EditTextWithTitle(context: Context, attrs: AttributeSet?) :
    FrameLayout(context, attrs) {

    private val idGenerator: AtomicInteger = AtomicInteger(1)
    /**
     * Holds the limit from the XML attribute, or -1 when none is set; only the init block assigns
     * it, so getCharacterLimit returns that value even after setCharacterLimit is called.
     */
    private var characterLimit = -1
    /**
     * Layout previews (edit mode) always get the dark sheet style; at runtime the style follows
     * FlomApplication.isDarkTheme().
     */
    private val bottomSheetDialog: BottomSheetDialog = if (isInEditMode) {
        BottomSheetDialog(context, R.style.BottomSheetDark)
    } else if (FlomApplication.isDarkTheme()) {
        BottomSheetDialog(context, R.style.BottomSheetDark)
    } else {
        BottomSheetDialog(context, R.style.BottomSheetLight)
    }
    lateinit var tvTitle: TextView
    lateinit var tvTitleDesc: TextView
    lateinit var tvCharLimit: TextView
    lateinit var tvTextEnd: TextView
    lateinit var imgInfo: ImageView
    lateinit var tvInfo: TextView
    lateinit var etText: EditText
    lateinit var llText: LinearLayout

    init {
        val layout = View.inflate(context, R.layout.view_edit_text_with_title, this)
        etText = layout.findViewById(R.id.et_text)
        tvTitle = layout.findViewById(R.id.tv_title)
        tvTitleDesc = layout.findViewById(R.id.tv_title_desc)
        tvCharLimit = layout.findViewById(R.id.tv_character_limit)
        tvTextEnd = layout.findViewById(R.id.tv_text_end)
        imgInfo = layout.findViewById(R.id.img_info)
        llText = layout.findViewById(R.id.ll_text)
        // Gives each instance's EditText its own id so that several of these views in one screen
        // do not share the layout's id when the framework saves and restores state.
        etText.id = View.generateViewId()

        // The info icon is tinted white on dark backgrounds, and in previews to match the dark
        // sheet chosen above.
        if (isInEditMode || FlomApplication.isDarkTheme()) {
            imgInfo.setColorFilter(
                ContextCompat.getColor(
                    context,
                    R.color.white
                ), PorterDuff.Mode.SRC_IN
            )
        }
        // Must run before the attribute block, because it assigns tvInfo, which the info attribute
        // writes to.
        setupInfoDialog()

        imgInfo.setOnClickListener {
            bottomSheetDialog.show()
        }

        // A view built in code with null attrs keeps the layout's defaults.
        if (attrs != null) {

            val styledAttributes = context.theme.obtainStyledAttributes(
                attrs,
                R.styleable.EditTextWithTitle,
                0, 0
            )
            // If any step throws, the stack trace is printed and the attributes after that step
            // are not applied; finally still recycles the TypedArray.
            try {
                // indices into the styleable attribute array
                val title = styledAttributes.getString(8)
                val titleDesc =
                    styledAttributes.getString(9)
                val hint = styledAttributes.getString(4)
                characterLimit = styledAttributes.getInt(3, -1)
                val singleLine =
                    styledAttributes.getBoolean(7, false)
                val inputType =
                    styledAttributes.getInt(1, -1)
                val nextFocusDown = styledAttributes.getInt(
                    0,
                    -1
                )
                val imeOptions =
                    styledAttributes.getInt(2, -1)
                val info =
                    styledAttributes.getString(6)
                val hintColor =
                    styledAttributes.getColor(5, -1)

                if (title != null) tvTitle.text = title

                if (titleDesc != null) tvTitleDesc.text = titleDesc

                if (hint != null) etText.hint = hint

                // hasValue is checked because the -1 default is itself a valid colour (opaque
                // white) and cannot mark a missing attribute.
                if (styledAttributes.hasValue(5)) etText.setHintTextColor(hintColor)

                // With no info text, or an empty one, the icon is hidden, so the dialog cannot be
                // opened.
                if (info != null && info.isNotEmpty()) tvInfo.text =
                    info else imgInfo.visibility = View.GONE
                // Zero or negative values are ignored; a limit of 140 shows "140" and makes the
                // LengthFilter truncate input beyond 140 characters.
                if (characterLimit > 0) {
                    tvCharLimit.visibility = View.VISIBLE
                    tvCharLimit.text = characterLimit.toString()
                    etText.filters = arrayOf(InputFilter.LengthFilter(characterLimit))
                }
                if (imeOptions != -1) etText.imeOptions = imeOptions
                // Restricts only the displayed line count.
                if (singleLine) etText.maxLines = 1
                if (inputType != -1) etText.inputType = inputType
                if (nextFocusDown != -1) etText.nextFocusDownId = nextFocusDown
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                styledAttributes.recycle()
            }
        }
    }

    private fun setupInfoDialog() {
        bottomSheetDialog.setContentView(R.layout.dialog_info)
        bottomSheetDialog.setCancelable(true)
        bottomSheetDialog.setCanceledOnTouchOutside(true)
        // Using the full screen height as the peek height lets the sheet open at up to its whole
        // content height instead of a partial peek.
        bottomSheetDialog.behavior
            .setPeekHeight(context.resources.displayMetrics.heightPixels)
        // The non-null assertions throw if dialog_info lacks either view.
        tvInfo = bottomSheetDialog.findViewById(R.id.tv_info)!!
        val btnBack: View = bottomSheetDialog.findViewById(R.id.btn_back)!!
        btnBack.setOnClickListener {
            bottomSheetDialog.dismiss()
        }
    }

    fun addTextWatcher(textWatcher: TextWatcher) {
        etText.addTextChangedListener(textWatcher)
    }

    /**
     * Restores the normal background and resolves the theme's textColor attribute to a colour
     * resource for the title, undoing setRequiredStyle.
     */
    fun resetStyle() {
        llText.setBackgroundResource(R.drawable.edit_text_background)

        val typedValue = TypedValue()

        val theme = context.theme
        theme.resolveAttribute(R.attr.textColor, typedValue, true)
        tvTitle.setTextColor(
            context.resources.getColor(
                typedValue.resourceId
            )
        )
    }

    fun setRequiredStyle() {
        llText.setBackgroundResource(R.drawable.edit_text_required_background)
        tvTitle.setTextColor(context.resources.getColor(R.color.red_secondary))
    }

    /**
     * Replaces the whole filters array, so any other input filters set earlier are dropped;
     * characterLimit itself is left unchanged.
     */
    fun setCharacterLimit(limit: Int) {
        tvCharLimit.visibility = View.VISIBLE
        tvCharLimit.text = limit.toString()
        etText.filters = arrayOf(InputFilter.LengthFilter(limit))
    }

    /**
     * Changes only the label; the filter keeps its current length.
     */
    fun setCharacterLimitText(charLimitText: String) {
        tvCharLimit.text = charLimitText
    }

    fun getCharacterLimit() = characterLimit

    fun getText() = etText.text.toString()

    fun setHintColor(color: Int) {
        etText.setHintTextColor(color)
    }

    /**
     * An empty string is ignored, so this cannot clear the field; existing text stays.
     */
    fun setText(text: String) {
        if (text.isNotEmpty()) etText.setText(text, TextView.BufferType.EDITABLE)
    }

    fun setTitle(title: String) {
        tvTitle.text = title
    }

    fun setTitleDesc(titleDesc: String) {
        tvTitleDesc.text = titleDesc
    }

    /**
     * The trailing label is shown only after this call.
     */
    fun setTextEnd(text: String) {
        tvTextEnd.text = text
        tvTextEnd.visibility = View.VISIBLE
    }

    fun getBottomSheetDialog() = bottomSheetDialog
}
