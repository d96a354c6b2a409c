package app.payment2

import android.app.Activity

/** The state sheet where only a state is asked for (outside the US): reports its code and name. */
class StatePickerDialog(activity: Activity, listener: StatePickerListener) :
    StateDialog(activity, object : StateDialog.StatePickerListener {
        override fun onStateSelected(code: String?, state: String?) {
            listener.onStateResult(code, state)
        }
    }) {

    interface StatePickerListener {
        fun onStateResult(stateCode: String?, stateName: String?)
    }
}
