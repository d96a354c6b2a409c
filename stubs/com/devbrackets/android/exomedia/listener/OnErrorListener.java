// Stand-in for ExoMedia's OnErrorListener (ExoMedia is not served in a matching version).
package com.devbrackets.android.exomedia.listener;

public interface OnErrorListener {
    boolean onError(Exception e);
}
