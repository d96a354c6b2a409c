/*
 * Wraps StateAdapter in a bottom sheet. After each change, the text of the search field is passed
 * to the adapter's filter. A tap inside the adapter is first reported to the listener and then
 * dismisses the sheet, so the caller has the result before the sheet closes.
 */
package app.payment2

import android.app.Activity
import android.text.Editable
import android.view.LayoutInflater
import androidx.recyclerview.widget.LinearLayoutManager
import app.adapters2.StateAdapter
import app.ui.binding.StateCodeBinding
import app.util.SimpleTextWatcher
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.beldetix.flom.messenger.R
import com.beldetix.flom.views.BottomControls

/**
 * Sheet listing the states of the selected country (StateAdapter), filtered by the search field.
 * A tap reports the state's code and name and closes the sheet; back closes it without a result.
 */
open class StateDialog(val activity: Activity, private val listener: StatePickerListener) :
    BottomSheetDialog(activity, R.style.BottomSheetDialog) {

    interface StatePickerListener {
        fun onStateSelected(code: String?, state: String?)
    }

    private val binding = StateCodeBinding.inflate(LayoutInflater.from(activity))

    init {
        setContentView(binding.root)
        setCancelable(true)
        // Setting the peek height to the full screen height opens the sheet at full height instead
        // of part way.
        behavior.peekHeight = activity.resources.displayMetrics.heightPixels
        binding.stTitle.setText(activity.getString(R.string.select_state))

        val adapter = StateAdapter(object : StateAdapter.StateListener {
            override fun onStateSelected(stateCode: String, state: String) {
                // The adapter hands over non-null strings; the listener's parameters are nullable,
                // so callers must still allow for null.
                listener.onStateSelected(stateCode, state)
                dismiss()
            }
        })
        binding.rvStates.layoutManager = LinearLayoutManager(activity)
        binding.rvStates.adapter = adapter
        binding.etSearch.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                // An empty field filters with "", and a null Editable filters with null.
                adapter.filter(s?.toString())
            }
        })
        binding.bottomControls.setListener(object : BottomControls.BottomControlsListenerAdapter() {
            override fun onBackBottomButton() {
                dismiss()
            }
        })
    }
}
