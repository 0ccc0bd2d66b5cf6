/*
 * Builds its whole screen in onCreate from a single preferences resource and holds no other logic.
 */
package com.evvofen.v.mathdictation;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Sets, in the default shared preferences, the values that ExampleActivity reads.
 */
public class SettingsActivity extends PreferenceActivity {

    /**
     * The warning is suppressed because addPreferencesFromResource on PreferenceActivity is
     * deprecated.
     */
    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
