/*
 * Shows the signed-in user's full charging history as a list. onCreate reads the service base URL
 * and the stored user JSON from default shared preferences. With a user present it starts a
 * background GET of that user's history; otherwise it closes and sends the user to phone
 * verification. On the main thread the task parses the response into a list, reverses it and binds
 * it to the ListView through the list-item adapter. A null response shows "Connection Failed", and
 * any parse or binding exception shows "Error".
 */
package com.syvanex.greenfrontiers;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;
import android.widget.Toast;

import com.syvanex.greenfrontiers.adapter.CarCharginInfoAdapter;
import com.syvanex.greenfrontiers.model.AutomateChargeRecord;
import com.syvanex.greenfrontiers.model.User;
import com.syvanex.greenfrontiers.network.HttpManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;

public class CarChargingHistoryActivity extends AppCompatActivity {
    /**
     * Holds the parsed history once onPostExecute has run; it stays null until a response has been
     * parsed.
     */
    List<AutomateChargeRecord> automateChargeRecordList;
    ListView listView;
    String wsUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_charging_history);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Car Charging History");
        setSupportActionBar(toolbar);
        // A missing key yields "Not Found", and the request URL below is then built from that
        // text.
        wsUrl= PreferenceManager.getDefaultSharedPreferences(this).getString("wsURL","Not Found");
        String jsnUsr=PreferenceManager.getDefaultSharedPreferences(this).getString("jsonUser","NF");
        // "NF" is the default for a missing key, so it marks a device with no stored user.
        if(!jsnUsr.equals("NF")){
            Gson gson = new Gson();
            int userId= gson.fromJson(jsnUsr, User.class).getId();
            getAutomateChargeRecordHistory(wsUrl + "/chargingHistory/" + userId);
        }
        else{
            // finish() only marks the screen to close; the redirect and toast below still run.
            finish();
            Intent verifyPhoneNumberIntent = new Intent(CarChargingHistoryActivity.this, VerifyPhoneNumberActivity.class);
            startActivity(verifyPhoneNumberIntent);
            Toast.makeText(getApplicationContext(),"You Must Register Fist", Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Builds a fresh adapter on each call, so the list shows exactly the records passed in, in the
     * order passed.
     */
    private void loadChargingHistory(List<AutomateChargeRecord> automateChargeRecordList){
        CarCharginInfoAdapter adapter = new CarCharginInfoAdapter(this,
                R.layout.item_car_charging_info_list, automateChargeRecordList);
        listView = (ListView) findViewById(android.R.id.list);
        listView.setAdapter(adapter);
    }
    private class GetLastAutomateChargeRecordHistory extends AsyncTask<String, String, String> {

        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            String content = HttpManager.getData(params[0]);
            return content;
        }

        @Override
        protected void onPostExecute(String result) {
            if (result != null) {
                try {
                    Gson gson = new Gson();
                    Type listType = new TypeToken<List<AutomateChargeRecord>>() {
                    }.getType();
                    // If the body parses to null, the reverse below throws, and the catch shows
                    // "Error".
                    automateChargeRecordList = gson.fromJson(result, listType);
                    // Reverses the server's order in place before display, so a response [A, B, C]
                    // is listed as C, B, A.
                    Collections.reverse(automateChargeRecordList);
                    loadChargingHistory(automateChargeRecordList);
                } catch (Exception e) {
                    Toast.makeText(CarChargingHistoryActivity.this, "Error", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(CarChargingHistoryActivity.this, "Connection Failed", Toast.LENGTH_SHORT).show();

            }
        }
    }

    public void getAutomateChargeRecordHistory(String url) {
        GetLastAutomateChargeRecordHistory task = new GetLastAutomateChargeRecordHistory();
        // A new task is made for each call, because an AsyncTask instance can be executed only
        // once.
        task.execute(new String[]{url});
    }
}
