/*
 * Turns phone-state broadcasts into two listener callbacks: ringing or off-hook counts as an
 * active call, anything else as no call. onReceive maps the "state" extra string to a
 * TelephonyManager state constant and hands it to onCallStateChanged, which picks the callback;
 * setListener can swap the target later.
 */
package com.beldetix.flom.call;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

public class PhoneCallReceiver extends BroadcastReceiver {
    private OnCallReceiveListener listener;

    public PhoneCallReceiver(OnCallReceiveListener l){
        listener = l;
    }

    public void onCallStateChanged(Context context, int state) {
        if(state == TelephonyManager.CALL_STATE_RINGING || state == TelephonyManager.CALL_STATE_OFFHOOK) {
            // With no listener set, the event is dropped.
            if (listener != null) listener.onChangeStateActiveCall();
        } else {
            if (listener != null) listener.onChangeStateNoCall();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Starts at 0, which equals CALL_STATE_IDLE, so an unrecognised state string is reported
        // as no call.
        int phoneState = 0;
        String callState = intent.getExtras().getString("state");
        if(callState.equals(TelephonyManager.EXTRA_STATE_IDLE)){
            phoneState = TelephonyManager.CALL_STATE_IDLE;
        } else if(callState.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)){
            phoneState = TelephonyManager.CALL_STATE_OFFHOOK;
        } else if(callState.equals(TelephonyManager.EXTRA_STATE_RINGING)){
            phoneState = TelephonyManager.CALL_STATE_RINGING;
        }

        onCallStateChanged(context, phoneState);
    }
    public void setListener(OnCallReceiveListener onCallReceiveListener){
        listener = onCallReceiveListener;
    }
    public interface OnCallReceiveListener {
        void onChangeStateActiveCall();
        void onChangeStateNoCall();
    }
}
