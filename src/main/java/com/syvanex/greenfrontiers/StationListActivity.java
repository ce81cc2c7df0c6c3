/*
 * Loads the stations from the web service into a ListView and opens the details of the one tapped.
 * onCreate starts StationsGetTask if online. The task GETs /stations off the main thread and, on
 * the main thread, parses the JSON into stationList. That list backs both the StationAdapter and
 * onListItemClick, so a row's position is also its index in stationList.
 */
package com.syvanex.greenfrontiers;

import android.app.ListActivity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.syvanex.greenfrontiers.adapter.StationAdapter;
import com.syvanex.greenfrontiers.model.Station;
import com.syvanex.greenfrontiers.network.HttpManager;
import com.syvanex.greenfrontiers.network.NetworkUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Lists the stations from the web service. A tap opens the station's detail screen.
 */
public class StationListActivity extends ListActivity {

    ProgressBar progressBarList;
    /**
     * Null until a fetch succeeds. Taps only come once the adapter is set, and the adapter is set
     * right after this is assigned.
     */
    private List<Station> stationList;
    String wsUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the top-up records layout for its list and progress bar.
        setContentView(R.layout.activity_topup_records_list);

        progressBarList = (ProgressBar) findViewById(R.id.progressBarList);
        progressBarList.setVisibility(View.INVISIBLE);

        wsUrl = PreferenceManager.getDefaultSharedPreferences(this).getString("wsURL", "Not Found");

        if (NetworkUtil.isOnline(this)) {
            StationsGetTask task = new StationsGetTask();
            task.execute(wsUrl + "/stations");
        } else {
            Toast.makeText(this, "Network is not available", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        Intent intent = new Intent(this, SingleStationActivity.class);
        // The station goes under "selectedStation", the same key SingleMapsActivity and
        // LoginActivity read.
        intent.putExtra("selectedStation", stationList.get(position));
        startActivity(intent);
    }

    private class StationsGetTask extends AsyncTask<String, String, String> {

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
                    // The TypeToken keeps the element type List<Station>; with a raw List, Gson
                    // would build maps instead of Station objects.
                    Type listType = new TypeToken<List<Station>>() {
                    }.getType();
                    stationList = new Gson().fromJson(result, listType);
                    setListAdapter(new StationAdapter(StationListActivity.this, R.layout.item_station, stationList));
                } catch (Exception e) {
                    Toast.makeText(StationListActivity.this, "Error", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(StationListActivity.this, "Connection Failed", Toast.LENGTH_SHORT).show();
            }
            progressBarList.setVisibility(View.INVISIBLE);
        }
    }
}
