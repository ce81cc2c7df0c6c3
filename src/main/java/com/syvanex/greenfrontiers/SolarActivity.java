/*
 * Inflates the solar layout and sets its toolbar, titled Solar, as the action bar; the screen has
 * no other logic.
 */
package com.syvanex.greenfrontiers;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

/**
 * A plain information screen on charging with solar power.
 */
public class SolarActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_solar);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Solar");
        setSupportActionBar(toolbar);
    }
}
