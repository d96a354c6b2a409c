// Stand-in for ExoMedia's OnPreparedListener (ExoMedia is not served in a matching version).
package com.devbrackets.android.exomedia.listener;

public interface OnPreparedListener {
    void onPrepared();
}
