// Stand-in for ExoMedia's OnCompletionListener (ExoMedia is not served in a matching version).
package com.devbrackets.android.exomedia.listener;

public interface OnCompletionListener {
    void onCompletion();
}
