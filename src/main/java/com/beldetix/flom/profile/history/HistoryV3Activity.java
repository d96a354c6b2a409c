/*
 * Shows a history menu with three rows, for calls, chats and transactions, and each row opens its
 * own history screen. An optional user can be passed in the launching Intent under the "user" key.
 * When that user is present, the chats row is hidden and the calls row opens the per-user call
 * history. The transactions screen always receives the field, which is null when no user was
 * passed. startWithUser writes the extra that onCreate reads, so the key must match in both
 * places.
 */
package com.beldetix.flom.profile.history;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.beldetix.flom.FlomApplication;
import com.beldetix.flom.extendables.BaseActivity;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.networking.models.UserModel;
import com.beldetix.flom.views.SectionTitleWithArrow;

import java.io.Serializable;

public class HistoryV3Activity extends BaseActivity {

	public static void start(Activity activity) {
		activity.startActivity(new Intent(activity, HistoryV3Activity.class));
	}

	public static void startWithUser(Activity activity, UserModel user) {
		Intent i = new Intent(activity, HistoryV3Activity.class);
		// The cast selects the Serializable overload of putExtra, which pairs with the
		// getSerializableExtra read in onCreate.
		i.putExtra("user", (Serializable) user);
		activity.startActivity(i);
	}

	private UserModel user;
	private boolean darkTheme = false;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history_v3);
		if (getIntent().hasExtra("user")) {
			user = (UserModel) getIntent().getSerializableExtra("user");
		}
		// Only a stored theme value of 2 tints the back icon white; any other value keeps its
		// default colour.
		darkTheme = FlomApplication.getPreferences().getInt("APP_THEME") == 2;

		SectionTitleWithArrow callTitle = findViewById(R.id.st_calls);
		SectionTitleWithArrow chatTitle = findViewById(R.id.st_chats);
		SectionTitleWithArrow taskTitle = findViewById(R.id.st_transactions);
		ImageButton backButton = findViewById(R.id.btn_back);

		// With a user set, the chats row is gone, so its click listener only fires on the screen
		// opened through start.
		if (user != null) {
			chatTitle.setVisibility(View.GONE);
		}

		if (darkTheme) {
			backButton.setColorFilter(Color.WHITE);
		}

		callTitle.tintArrowFromAttr(R.attr.textColorGreen);
		chatTitle.tintArrowFromAttr(R.attr.textColorGreen);
		taskTitle.tintArrowFromAttr(R.attr.textColorGreen);

		//onClick
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				finish();
			}
		});

		callTitle.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				if (user != null) {
					HistoryCallsV3Activity.startForUser(getActivity(), user);
				}
				else {
					HistoryCallsV3Activity.start(getActivity());
				}
			}
		});
		chatTitle.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				HistoryChatsV3Activity.start(getActivity());
			}
		});
		taskTitle.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				// The user is passed as it stands, so it is null when the screen was opened
				// through start.
				HistoryTransactionsV3Activity.launch(getActivity(), user);
			}
		});
	}
}
