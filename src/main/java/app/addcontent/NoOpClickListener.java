/*
 * A click listener that does nothing, passed as a prompt's cancel action so that button starts no
 * further work.
 */
package app.addcontent;

import android.view.View;

class NoOpClickListener implements View.OnClickListener {
    @Override
    public void onClick(View view) {
        // intentionally left blank
    }
}
