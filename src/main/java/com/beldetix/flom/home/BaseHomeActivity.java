package com.beldetix.flom.home;

import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import app.player.DiscoverViewModel;

/**
 * Base of HomeActivity: the fullscreen video screen plus the activity-scoped DiscoverViewModel,
 * which the discover pages share and which carries the unread counts and the user refresh.
 */
public class BaseHomeActivity extends FullscreenVideoActivity {
    protected DiscoverViewModel playerViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        playerViewModel = new ViewModelProvider(this).get(DiscoverViewModel.class);
    }
}
