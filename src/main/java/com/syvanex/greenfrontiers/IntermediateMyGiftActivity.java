/*
 * Menu screen between the home screen's gift button and the gift screens: one handler opens
 * GiftActivity to send a gift and the other opens ReceivedGiftActivity for received gifts. Both
 * take the clicked View, the form a layout click handler needs.
 */
package com.syvanex.greenfrontiers;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.syvanex.greenfrontiers.util.GiftActivity;

public class IntermediateMyGiftActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intermediate_my_gift);

        //Toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
    }

    public void sendGift(View view){
        Intent giftIntent = new Intent(this, GiftActivity.class);
        startActivity(giftIntent);
    }
    public void showGiftEventsDetails(View view){
        Intent intent = new Intent(this, ReceivedGiftActivity.class);
        startActivity(intent);
    }
}
