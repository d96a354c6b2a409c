/*
 * A click listener that opens EarnMoneyIntroActivity from the activity it was built with, using a
 * plain explicit intent. AddContentDialog uses it as the create-business action of the video
 * prompt.
 */
package app.addcontent;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.beldetix.flom.onboarding.EarnMoneyIntroActivity;

class EarnMoneyClickListener implements View.OnClickListener {
    final Activity activity;

    EarnMoneyClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, EarnMoneyIntroActivity.class);
        activity.startActivity(intent);
    }
}
