/*
 * Wires the start screen's five buttons to their screens: onCreate inflates the layout, then gives
 * each button its own listener from clickOpen, which starts the matching activity with an explicit
 * intent.
 */
package com.evvofen.v.mathdictation;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;

import com.evvofen.v.mathdictation.dictations.AdditionActivity;
import com.evvofen.v.mathdictation.dictations.DivisionActivity;
import com.evvofen.v.mathdictation.dictations.MultiplicationActivity;
import com.evvofen.v.mathdictation.dictations.SubtractionActivity;

/**
 * The start screen: one button per dictation and one for the settings.
 */
public class MainActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        findViewById(R.id.button_addition).setOnClickListener(clickOpen(AdditionActivity.class));
        findViewById(R.id.button_subtraction).setOnClickListener(clickOpen(SubtractionActivity.class));
        findViewById(R.id.button_multiplication).setOnClickListener(clickOpen(MultiplicationActivity.class));
        findViewById(R.id.button_division).setOnClickListener(clickOpen(DivisionActivity.class));
        findViewById(R.id.button_settings).setOnClickListener(clickOpen(SettingsActivity.class));
    }

    /**
     * Each call builds a new listener that captures its class, so every button keeps its own
     * target; the parameter is final so the anonymous class may read it.
     */
    private View.OnClickListener clickOpen(final Class<?> activity) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // MainActivity.this is needed as the context because plain this here is the
                // listener, not an activity.
                startActivity(new Intent(MainActivity.this, activity));
            }
        };
    }
}
