/*
 * Routes the user from this menu to the charging or service screens. Both button handlers look at
 * the stored "jsonUser" preference and send a user without one to phone verification. For
 * charging, the user id is parsed out of that JSON and sent to the checkUser endpoint on the
 * stored service URL. CheckCardTask then reads the answer on the main thread and picks the
 * charging screen or home.
 */
package com.syvanex.greenfrontiers;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Toast;

import com.syvanex.greenfrontiers.model.User;
import com.syvanex.greenfrontiers.network.HttpManager;
import com.google.gson.Gson;

/**
 * Menu between the home screen and the vehicle screens. Layout buttons open the charging info,
 * behind the same registration and green card checks as the drawer, or the service records.
 */
public class IntermediateMyVehicleActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intermediate_my_vehicle);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("My Vehicle");
        setSupportActionBar(toolbar);
    }

    /**
     * Layout click handler. "NF" is the default that marks a missing user. The request runs off
     * the main thread and this method returns at once; navigation happens later, in
     * CheckCardTask.onPostExecute.
     */
    public void showChargingInfo(View view) {
        String jsnUsr = PreferenceManager.getDefaultSharedPreferences(this).getString("jsonUser", "NF");
        if (!jsnUsr.equals("NF")) {
            int userId = new Gson().fromJson(jsnUsr, User.class).getId();
            String wsUrl = PreferenceManager.getDefaultSharedPreferences(this).getString("wsURL", "Not Found");
            // For user id 7 the request path ends in /chargingHistory/checkUser/7.
            new CheckCardTask().execute(wsUrl + "/chargingHistory/checkUser/" + userId);
        } else {
            registerFirst();
        }
    }

    public void showServiceRecords(View view) {
        // Only the key's presence is tested here, not its content, unlike showChargingInfo, which
        // parses the stored JSON.
        if (PreferenceManager.getDefaultSharedPreferences(this).contains("jsonUser")) {
            startActivity(new Intent(this, MyCarServiceDetailsActivity.class));
        } else {
            registerFirst();
        }
    }

    /**
     * The verification screen is started on top of this one, so this activity stays on the back
     * stack.
     */
    private void registerFirst() {
        startActivity(new Intent(this, VerifyPhoneNumberActivity.class));
        Toast.makeText(getApplicationContext(), "Need to register fist ", Toast.LENGTH_SHORT).show();
    }

    /**
     * Only the answer 1 (the user holds a green card) opens the charging info.
     */
    private class CheckCardTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            return HttpManager.getData(params[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            // A null result counts as a connection failure. trim lets "1" with surrounding spaces
            // or a trailing newline pass. Any other answer, including an empty body, sends the
            // user home.
            if (result == null) {
                Toast.makeText(IntermediateMyVehicleActivity.this, "Connection Failed", Toast.LENGTH_SHORT).show();
            } else if (result.trim().equals("1")) {
                startActivity(new Intent(IntermediateMyVehicleActivity.this, CarChargingInfoActivity.class));
            } else {
                startActivity(new Intent(IntermediateMyVehicleActivity.this, HomeActivity.class));
                Toast.makeText(getApplicationContext(), "Need to purchase green card ", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
