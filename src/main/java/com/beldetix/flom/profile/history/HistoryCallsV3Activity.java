/*
 * Lists call history, either for one user passed in by the caller or for all calls, and starts a
 * call when a row is tapped. onCreate reads the optional user, tints the back button for the theme
 * and installs a CallLogAdapter with an empty list. onResume then calls loadCallLogs, whose
 * listener callbacks push the loaded entries into that adapter. Because loading runs on every
 * resume, the list refreshes each time the screen returns to the foreground.
 */
package com.beldetix.flom.profile.history;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beldetix.flom.FlomApplication;
import com.beldetix.flom.call.UtilsCalls;
import com.beldetix.flom.call.models.CallLogModel;
import com.beldetix.flom.extendables.BaseActivity;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.networking.models.UserModel;

import java.io.Serializable;
import java.util.ArrayList;

import app.calllog.CallLogEntry;
import app.history.CallLogAdapter;

public class HistoryCallsV3Activity extends BaseActivity {

    /**
     * Null when the screen is started without a user, which makes loadCallLogs load every call log
     * instead of one user's.
     */
    private UserModel user;
    //----------------------------------------------------------------------------------------------
    private RecyclerView recyclerView;
    private boolean isDarkTheme = false;
    //----------------------------------------------------------------------------------------------
    private void loadCallLogs(){

        if (user != null){
            // Both branches cast the RecyclerView's adapter to CallLogAdapter, which relies on
            // onCreate having set it before onResume first runs.
            CallLogEntry.loadCallLogsForUser(user._id, new CallLogEntry.CallLogListener() {
                @Override
                public void onLoaded(ArrayList<CallLogModel> callLogModels) {
                    ((CallLogAdapter)  recyclerView.getAdapter()).setData(callLogModels);
                }
            });
        }
        else{
            CallLogEntry.loadAllCallLogs(new CallLogEntry.CallLogListener() {
                @Override
                public void onLoaded(ArrayList<CallLogModel> callLogModels) {
                    ((CallLogAdapter)  recyclerView.getAdapter()).setData(callLogModels);
                }
            });
        }

    }
    //----------------------------------------------------------------------------------------------
    public static void start(Activity activity){
        Intent i = new Intent(activity, HistoryCallsV3Activity.class);
        activity.startActivity(i);
    }
    //----------------------------------------------------------------------------------------------

    public static void startForUser(Activity activity, UserModel user){

        Intent i = new Intent(activity, HistoryCallsV3Activity.class);
        // Stored as Serializable under "user", the same key that onCreate checks and reads back.
        i.putExtra("user", (Serializable) user);
        activity.startActivity(i);
    }
    //----------------------------------------------------------------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_calls_v3);

        if (getIntent().hasExtra("user"))
            user = (UserModel) getIntent().getSerializableExtra("user");

        //----------------------------------------------------------------------------------------------
        int appTheme = FlomApplication.getPreferences().getInt("APP_THEME");

        // Only the exact night-mode value counts as dark, and any other stored value gives the
        // light styling.
        if (appTheme == AppCompatDelegate.MODE_NIGHT_YES)
            isDarkTheme = true;
        else
            isDarkTheme = false;
        //----------------------------------------------------------------------------------------------
        ImageButton btnBack = findViewById(R.id.btn_back);

        // In the dark theme the back icon is tinted white; otherwise its drawable keeps its own
        // colors.
        if (isDarkTheme){
            btnBack.setColorFilter(Color.WHITE);
        }

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //----------------------------------------------------------------------------------------------
        recyclerView = findViewById(R.id.rv);
        // The adapter starts empty, and rows arrive only through loadCallLogs.
        final CallLogAdapter adapter = new CallLogAdapter(new ArrayList<>(), getActivity());

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        adapter.setListener(new CallLogAdapter.CallLogClickListener() {
            @Override
            public void onItemClick(CallLogModel item) {
                // Calls the row's target user, passing as the third argument whether callType
                // equals 2, and false for the last two arguments.
                UtilsCalls.startCall(getActivity(), item.targetUser, item.callType == 2, false, false);
                //CALL
            }

            // Long presses are accepted but do nothing.
            @Override
            public void onItemLongClick(CallLogModel item, int view) {

            }

       });

        recyclerView.setAdapter(adapter);
        //----------------------------------------------------------------------------------------------
    }
    //----------------------------------------------------------------------------------------------
    @Override
    protected void onResume(){
        // Reloading here rather than in onCreate fetches the log again whenever the screen becomes
        // visible, for example after returning from a call.
        super.onResume();

        //refresh
        loadCallLogs();
    }
    //----------------------------------------------------------------------------------------------

}
