/*
 * Fetches the gift notifications for the stored user and shows them in a list through GiftAdapter.
 * onCreate reads the service URL and the user JSON from default preferences, takes the user id
 * from that JSON and, if online, starts GiftsGetTask. The task runs its GET off the main thread.
 * Back on the main thread, the reply is parsed into CardTopUpRecord items and given to the adapter
 * with the received_gift row layout. The progress bar shows while the task runs.
 */
package com.syvanex.greenfrontiers;

import android.app.ListActivity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.syvanex.greenfrontiers.adapter.GiftAdapter;
import com.syvanex.greenfrontiers.model.CardTopUpRecord;
import com.syvanex.greenfrontiers.model.User;
import com.syvanex.greenfrontiers.network.HttpManager;
import com.syvanex.greenfrontiers.network.NetworkUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Lists the gifts the stored user received (status 1, opened by a tap on the icon) and sent
 * (status 2).
 */
public class ReceivedGiftActivity extends ListActivity {

    ProgressBar progressBarList;
    /**
     * Stays 0 when no "jsonUser" is stored, and the request is then still sent with id 0.
     */
    private int userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topup_records_list);

        progressBarList = (ProgressBar) findViewById(R.id.progressBarList);
        progressBarList.setVisibility(View.INVISIBLE);

        String wsUrl = PreferenceManager.getDefaultSharedPreferences(this).getString("wsURL", "Not Found");
        String jsnUsr = PreferenceManager.getDefaultSharedPreferences(this).getString("jsonUser", "NF");
        if (!jsnUsr.equals("NF")) {
            userId = new Gson().fromJson(jsnUsr, User.class).getId();
        }

        if (NetworkUtil.isOnline(this)) {
            GiftsGetTask task = new GiftsGetTask();
            // For user id 12 the request path ends in /card/giftNotifications/12.
            task.execute(wsUrl + "/card/giftNotifications/" + userId);
        } else {
            Toast.makeText(this, "Network is not available", Toast.LENGTH_LONG).show();
        }
    }

    private class GiftsGetTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            progressBarList.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            return HttpManager.getData(params[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            if (result != null) {
                try {
                    // The TypeToken keeps the element type CardTopUpRecord, which Gson needs for a
                    // generic list.
                    Type listType = new TypeToken<List<CardTopUpRecord>>() {
                    }.getType();
                    List<CardTopUpRecord> gifts = new Gson().fromJson(result, listType);
                    setListAdapter(new GiftAdapter(ReceivedGiftActivity.this, R.layout.received_gift, gifts));
                } catch (Exception e) {
                    Toast.makeText(ReceivedGiftActivity.this, "Error", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(ReceivedGiftActivity.this, "Connection Failed", Toast.LENGTH_SHORT).show();
            }
            // Hidden on every path, whether the task succeeded or not.
            progressBarList.setVisibility(View.INVISIBLE);
        }
    }
}
