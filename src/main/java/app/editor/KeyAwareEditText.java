/*
 * An EditText that reports backspace presses and selection changes to listeners. When a backspace
 * listener is given, the input connection is wrapped. The wrapper turns a one-character delete
 * from a soft keyboard into a DEL key press, and each DEL key-down calls the listener before the
 * key is applied. Selection changes are forwarded after the base class handles them.
 */
package app.editor;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatEditText;

public class KeyAwareEditText extends AppCompatEditText {

    private OnBackspaceListener backspaceListener;
    private OnSelectionChangedListener selectionListener;

    /**
     * Built this way, no backspace listener is set and the input connection is never wrapped.
     */
    public KeyAwareEditText(Context context) {
        super(context);
    }

    public KeyAwareEditText(Context context, OnBackspaceListener backspaceListener) {
        super(context);
        this.backspaceListener = backspaceListener;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // Wrapping is decided each time a connection is created, using the listener given at
        // construction.
        return backspaceListener != null ? new BackspaceInputConnection(super.onCreateInputConnection(outAttrs), true, backspaceListener, this) : super.onCreateInputConnection(outAttrs);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        if(selectionListener != null) {
            selectionListener.onSelectionChanged(selStart, selEnd, this);
        }
    }

    public void setCallback(OnSelectionChangedListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    private static class BackspaceInputConnection extends InputConnectionWrapper {
        private final OnBackspaceListener listener;

        private final KeyAwareEditText view;

        public BackspaceInputConnection(InputConnection target, boolean mutable, OnBackspaceListener listener, KeyAwareEditText view) {
            super(target, mutable);
            this.listener = listener;
            this.view = view;
        }

        @Override
        public boolean deleteSurroundingText(int beforeLength, int afterLength) {
            // Soft keyboards may delete by this call rather than by a key event; turning exactly
            // (1, 0) into DEL down and up routes it through sendKeyEvent so the listener fires,
            // while other lengths such as (2, 0) pass through without a callback.
            if (listener != null && beforeLength == 1 && afterLength == 0) {
                // backspace
                return sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL)) && sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
            }
            return super.deleteSurroundingText(beforeLength, afterLength);
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            if (listener != null) {
                // Only key-down is reported, so one press from the conversion above yields one
                // callback; the event is then passed on and performs the delete.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                        listener.onBackspace(view);
                    }
                }
            }
            return super.sendKeyEvent(event);
        }
    }

    public interface OnBackspaceListener {
        void onBackspace(KeyAwareEditText editText);
    }

    public interface OnSelectionChangedListener {
        void onSelectionChanged(int selStart, int selEnd, EditText edittext_content);
    }
}
