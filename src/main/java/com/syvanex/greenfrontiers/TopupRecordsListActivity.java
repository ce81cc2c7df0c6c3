/*
 * Fetches the card top-up records for the stored user and shows them in the activity's list.
 * onCreate reads the user id and base URL from shared preferences and, when online, starts
 * GetReceivedCardTopupRecordHistory. Its onPostExecute parses the JSON list, numbers each record
 * from 0 and writes the list back to shared preferences under jsonReceivedGift. It then calls
 * loadCardTopupHistory, which reads that stored JSON to build the adapter. The write must come
 * before the load, because the list is rebuilt from preferences rather than from the parsed
 * objects.
 */
package com.syvanex.greenfrontiers;

import android.app.ListActivity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.syvanex.greenfrontiers.adapter.CardTopupRecordsAdapter;
import com.syvanex.greenfrontiers.model.CardTopUpRecord;
import com.syvanex.greenfrontiers.model.User;
import com.syvanex.greenfrontiers.network.HttpManager;
import com.syvanex.greenfrontiers.network.NetworkUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class TopupRecordsListActivity extends ListActivity {

    ProgressBar progressBarList;
    /**
     * Parsed records from the latest response. loadCardTopupHistory builds its own list from
     * preferences and does not use this one.
     */
    private List<CardTopUpRecord> cardTopUpRecordList;
    private ListView listView;
    private String wsUrl;
    private int userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topup_records_list);

        progressBarList = (ProgressBar) findViewById(R.id.progressBarList);
        progressBarList.setVisibility(View.INVISIBLE);

        String jsnUsr = PreferenceManager.getDefaultSharedPreferences(this).getString("jsonUser", "NF");

        wsUrl = PreferenceManager.getDefaultSharedPreferences(this).getString("wsURL", "Not Found");

        if(!jsnUsr.equals("NF")){
            Gson gson = new Gson();
            // A TypeToken for a non-generic class resolves to the same type as User.class.
            User newUser = gson.fromJson(jsnUsr, new TypeToken<User>(){}.getType());
            userId = newUser.getId();
        }

        // With no connection the request is never started, and the list stays empty.
        if(NetworkUtil.isOnline(this)) {
            try {
                // userId is 0 when no stored user exists, so the URL then ends in /0.
                sendUserId(wsUrl+"/card/cardTopupNotifications/"+userId);
            } catch (Exception e) {
                Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }else{
            Toast.makeText(this, "Network is not available", Toast.LENGTH_LONG).show();
        }

    }

    /***
     * Connect to the URL and call GetReceivedCardTopupRecordHistory to get card top-up history
     */
    private void sendUserId(String url) {
        GetReceivedCardTopupRecordHistory task = new GetReceivedCardTopupRecordHistory();
        task.execute(new String[]{url});
    }

    /***
     * read the stored JSON from shared preferences and load the card top-up history into the list
     */
    private void loadCardTopupHistory() {
        // Reads back the JSON written in onPostExecute, including the index values assigned there.
        String newResult = PreferenceManager.getDefaultSharedPreferences(this).getString("jsonReceivedGift", "NF");
        Gson gson = new Gson();
        Type listType = new TypeToken<List<CardTopUpRecord>>() {
        }.getType();
        List<CardTopUpRecord> cardTopUpRecordList = gson.fromJson(newResult, listType);
        // Each row uses the topup_record layout. android.R.id.list is the ListView id that
        // ListActivity expects to find in its layout.
        CardTopupRecordsAdapter adapter = new CardTopupRecordsAdapter(this, R.layout.topup_record, cardTopUpRecordList);
        listView = (ListView) findViewById(android.R.id.list);
        listView.setAdapter(adapter);
    }

    /***
     * Task for getting card top-up records from backend
     */
    private class GetReceivedCardTopupRecordHistory extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the request and shows the indicator until onPostExecute
            // hides it.
            progressBarList.setVisibility(View.VISIBLE);
        }

        // fetch the top-up records JSON
        @Override
        protected String doInBackground(String... params) {
            String content = HttpManager.getData(params[0]);
            return content;
        }

        @Override
        protected void onPostExecute(String result) {
            if(result!=null) {
                try {
                    Gson gson = new Gson();
                    Type listType = new TypeToken<List<CardTopUpRecord>>() {
                    }.getType();
                    cardTopUpRecordList = gson.fromJson(result, listType);
                    // Numbers the records by their position in the response, so three records get
                    // indexes 0, 1 and 2. If Gson returns a null list, this loop throws, the catch
                    // handles it and shows Error.
                    int i=0;
                    for(CardTopUpRecord ctr : cardTopUpRecordList){
                        ctr.setIndex(i++);
                    }
                    String newResult = gson.toJson(cardTopUpRecordList);
                    // commit() writes synchronously, so the load that follows reads this JSON
                    // rather than an older value.
                    PreferenceManager.getDefaultSharedPreferences(TopupRecordsListActivity.this).edit().putString("jsonReceivedGift", newResult).commit();
                    loadCardTopupHistory();
                } catch(Exception e){
                    Toast.makeText(TopupRecordsListActivity.this, "Error",Toast.LENGTH_SHORT).show();
                }
                // Hidden after both success and a parse error. The else branch below also hides it
                // when the response is null.
                progressBarList.setVisibility(View.INVISIBLE);
            }else{
                Toast.makeText(TopupRecordsListActivity.this, "Connection Failed",Toast.LENGTH_SHORT).show();
                progressBarList.setVisibility(View.INVISIBLE);
            }
        }
    }
}
