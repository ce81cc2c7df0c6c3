/*
 * Shows the user's card balance and last charging record, and switches to a live battery view
 * while the car is charging. onCreate fetches the last record. A record with a non-zero id is
 * listed and starts a one-second poll of the charging-state summary; with no record the balance is
 * fetched instead, and that starts a similar one-second poll. Each AsyncTask downloads in
 * doInBackground and updates views in onPostExecute on the main thread. The chargingStateBoolean
 * flag, set from those answers, decides which poll sends requests: the one-second polls only while
 * it is false, the six-second battery poll started by loadChargingState only while it is true.
 */
package com.syvanex.greenfrontiers;

import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.syvanex.greenfrontiers.adapter.CarCharginInfoAdapter;
import com.syvanex.greenfrontiers.model.AutomateChargeRecord;
import com.syvanex.greenfrontiers.model.ChargingState;
import com.syvanex.greenfrontiers.model.User;
import com.syvanex.greenfrontiers.network.HttpManager;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class CarChargingInfoActivity extends AppCompatActivity {
    private Button btnCarChargingHistory;
    private TextView txtCardBalance;
    /**
     * Last balance shown; it starts at 0, so the label first reads "Rs:0.0".
     */
    private float cardValue;
    private TextView txtCardBalanceHeader;
    private TextView txtBatteryPercentage;
    private TextView txtBatteryPercentageHeader;
    private ImageView imageViewChargingPercentage;
    /**
     * Stays 0 when no user is stored, but in that case the screen finishes and no request is
     * started.
     */
    private int userId = 0;
    String wsUrl;
    /**
     * Created only for a stored user; each carries one self-repeating poll: handlerCheckIsCharging
     * the one from setValue, handlerSetCardValue the one from setCardValue, handlerLoadCharging
     * the six-second battery poll.
     */
    Handler handlerCheckIsCharging;
    Handler handlerLoadCharging;
    Handler handlerSetCardValue;
    Runnable runnableSetCardValue;
    Runnable runnableCheckIsCharging;
    Runnable runnableLoadCharging;
    ListView listView;
    /**
     * True after a summary reported isCharged 1, false after one reported 0 or after
     * updateChargingState saw charging end; every poll reads it at each run to decide whether to
     * send.
     */
    private boolean chargingStateBoolean;
    LinearLayout linearLayoutChargingState;
    LinearLayout linearLayoutLastChargingRecord;
    WebView webviewActionView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_charging_info);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Car Charging Details");
        setSupportActionBar(toolbar);
        // A missing key yields "Not Found", and every request URL is then built from that text.
        wsUrl = PreferenceManager.getDefaultSharedPreferences(this).getString("wsURL", "Not Found");
        String jsnUsr = PreferenceManager.getDefaultSharedPreferences(this).getString("jsonUser", "NF");
        if (!jsnUsr.equals("NF")) {
            Gson gson = new Gson();
            userId = gson.fromJson(jsnUsr, User.class).getId();
            // The request starts before the views below are looked up, but its result reaches
            // onPostExecute on the main thread only after onCreate returns, so the view fields are
            // set by then.
            getAutomateChargeRecord(wsUrl + "/chargingHistory/lastRecord/" + userId);
            // Handlers made here are bound to the main thread's looper, so their runnables may
            // touch views.
            handlerLoadCharging = new Handler();
            handlerCheckIsCharging = new Handler();
            handlerSetCardValue = new Handler();
        } else {
            // finish() does not end this method; the view lookups and listener setup below still
            // run.
            finish();
            Intent verifyPhoneNumberIntent = new Intent(CarChargingInfoActivity.this, VerifyPhoneNumberActivity.class);
            startActivity(verifyPhoneNumberIntent);
            Toast.makeText(getApplicationContext(), "You Must Register Fist", Toast.LENGTH_LONG).show();
        }
        txtCardBalance = (TextView) findViewById(R.id.txtCardBalance);
        btnCarChargingHistory = (Button) findViewById(R.id.buttonCarChargingHistory);
        linearLayoutChargingState = (LinearLayout) findViewById(R.id.linearLayoutChargingState);
        linearLayoutLastChargingRecord = (LinearLayout) findViewById(R.id.linearLayoutLastChargingRecord);
        txtBatteryPercentageHeader = (TextView) findViewById(R.id.txtBatteryPercentageHeader);
        txtCardBalanceHeader = (TextView) findViewById(R.id.txtCardBalanceHeader);
        txtBatteryPercentage = (TextView) findViewById(R.id.txtBatteryPercentage);
        btnCarChargingHistory = (Button) findViewById(R.id.buttonCarChargingHistory);
        imageViewChargingPercentage = (ImageView) findViewById(R.id.imageViewStationStatus);
        // cardValue is still 0 here, so this shows "Rs:0.0" until a response sets the real
        // balance.
        txtCardBalance.setText("Rs:" + cardValue);

        // The live-charging layout and battery readout start hidden; GetChargingState and
        // updateChargingState reveal them when a charge is reported.
        linearLayoutChargingState.setVisibility(View.GONE);
        txtBatteryPercentageHeader.setVisibility(View.GONE);
        txtBatteryPercentage.setVisibility(View.GONE);


        btnCarChargingHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent carChargingHistoryIntent = new Intent(CarChargingInfoActivity.this, CarChargingHistoryActivity.class);
                startActivity(carChargingHistoryIntent);
            }
        });
    }

    /**
     * Fetches the new last record after updateChargingState sees a charge end; unlike
     * GetLastAutomateChargeRecord, its result starts no further poll.
     */
    private class GetLastAutomateChargeRecordAfterCarCharge extends AsyncTask<String, String, String> {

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
                    AutomateChargeRecord automateChargeRecord = gson.fromJson(result, AutomateChargeRecord.class);
                    // An id of 0 stands for no record, and the current view is then left
                    // unchanged.
                    if (automateChargeRecord.getId() != 0) {
                        setValueAfterCharging(automateChargeRecord);
                    }
                } catch (Exception e) {
                    Toast.makeText(CarChargingInfoActivity.this, "Error", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(CarChargingInfoActivity.this, "Connection Failed", Toast.LENGTH_SHORT).show();

            }
        }
    }

    /**
     * Switches to the live-charging view and starts a poll that re-posts itself every 6000 ms,
     * in place of any earlier one. It only sends a request while chargingStateBoolean is true,
     * and stops once the screen is destroyed.
     */
    private void loadChargingState() {
        linearLayoutLastChargingRecord.setVisibility(View.GONE);
        Resources resources = getResources();
        // Resets the battery image to the lowest step until the first summary sets the real level.
        imageViewChargingPercentage.setImageDrawable(resources.getDrawable(R.drawable.battery_image_one));
        linearLayoutChargingState.setVisibility(View.VISIBLE);
        handlerLoadCharging.removeCallbacks(runnableLoadCharging);
        runnableLoadCharging = new Runnable() {
            @Override
            public void run() {
                if (isDestroyed()) {
                    return;
                }
                // Checked at every run, so clearing the flag pauses requests while the loop itself
                // keeps re-posting.
                if (isChargingStateBoolean()) {
                    getCardValueAndBatteryPrecentage(wsUrl + "/chargingHistory/chagingStateSummary/" + userId);
                }
                handlerLoadCharging.postDelayed(this, 6000);
            }
        };
        handlerLoadCharging.postDelayed(runnableLoadCharging, 6000);
    }

    /**
     * Returns to the last-record view; the battery readout and balance text keep whatever
     * visibility they had.
     */
    private void closeChargingState() {
        linearLayoutChargingState.setVisibility(View.GONE);
        linearLayoutLastChargingRecord.setVisibility(View.VISIBLE);
    }

    /**
     * Run by the one-second polls and once by setValue; its answer sets chargingStateBoolean,
     * which hands requests between the one-second and six-second polls.
     */
    private class GetChargingState extends AsyncTask<String, String, String> {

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
                    ChargingState chargingState = gson.fromJson(result, ChargingState.class);
                    // Values of isCharged other than 0 and 1 change nothing, and a null result is
                    // dropped without a message.
                    if (chargingState.getIsCharged() == 0) {
                        closeChargingState();
                        chargingStateBoolean = false;

                    } else if (chargingState.getIsCharged() == 1) {
                        // loadChargingState runs before the flag is set, which is harmless because
                        // its first poll fires 6000 ms later.
                        loadChargingState();
                        chargingStateBoolean = true;
                    }
                } catch (Exception e) {
                    Toast.makeText(CarChargingInfoActivity.this, "Error", Toast.LENGTH_SHORT).show();

                }

            }

        }
    }

    /**
     * Run only by the six-second poll; the parsed summary goes to updateChargingState, and a null
     * result is dropped silently.
     */
    private class GetCardValueAndBatteryPrecentage extends AsyncTask<String, String, String> {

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
                    ChargingState chargingState = gson.fromJson(result, ChargingState.class);
                    updateChargingState(chargingState);
                } catch (Exception e) {
                    Toast.makeText(CarChargingInfoActivity.this, "Error", Toast.LENGTH_SHORT).show();
                }
            }

        }
    }

    /**
     * Shows the live battery percentage. When the summary no longer reports charging, it switches
     * back to the balance view and lets the one-second polls look for the next charge.
     */
    private void updateChargingState(ChargingState chargingState) {
        txtCardBalanceHeader.setVisibility(View.GONE);
        txtCardBalance.setVisibility(View.GONE);
        txtBatteryPercentageHeader.setVisibility(View.VISIBLE);
        txtBatteryPercentage.setVisibility(View.VISIBLE);

        // Zero percent shows "Waiting.." instead of "0%".
        if (chargingState.getChargedPercentage() == 0) {
            txtBatteryPercentage.setText("Waiting..");
        }
        if (chargingState.getChargedPercentage() != 0) {
            txtBatteryPercentage.setText(chargingState.getChargedPercentage() + "%");
        }
        Resources resources = getResources();
        // Picks the image by percentage band: up to 20 one, up to 40 two, up to 60 three, up to 80
        // four, below 100 five; 55, for example, fails the first two tests and selects
        // battery_image_three. At 100 or more no branch matches and the previous image stays.
        if (chargingState.getIsCharged() == 1) {
            if (chargingState.getChargedPercentage() <= 20) {
                imageViewChargingPercentage.setImageDrawable(resources.getDrawable(R.drawable.battery_image_one));
            } else if (chargingState.getChargedPercentage() <= 40) {
                imageViewChargingPercentage.setImageDrawable(resources.getDrawable(R.drawable.battery_image_two));

            } else if (chargingState.getChargedPercentage() <= 60) {
                imageViewChargingPercentage.setImageDrawable(resources.getDrawable(R.drawable.battery_image_three));
            } else if (chargingState.getChargedPercentage() <= 80) {
                imageViewChargingPercentage.setImageDrawable(resources.getDrawable(R.drawable.battery_image_four));

            } else if (chargingState.getChargedPercentage() < 100) {
                imageViewChargingPercentage.setImageDrawable(resources.getDrawable(R.drawable.battery_image_five));

            }
        } else {
            // The summary no longer reports charging, so the new last record is requested and the
            // balance view is restored using the summary's card amount.
            getAutomateChargeRecordAfterCarCharge(wsUrl + "/chargingHistory/lastRecord/" + userId);
            linearLayoutChargingState.setVisibility(View.GONE);
            linearLayoutLastChargingRecord.setVisibility(View.VISIBLE);
            btnCarChargingHistory.setVisibility(View.VISIBLE);
            txtCardBalanceHeader.setVisibility(View.VISIBLE);
            txtCardBalance.setVisibility(View.VISIBLE);
            txtBatteryPercentageHeader.setVisibility(View.GONE);
            txtBatteryPercentage.setVisibility(View.GONE);
            txtCardBalance.setText("Rs:" + chargingState.getCardAmount());
            // Clearing the flag idles the six-second poll and lets the one-second poll send
            // requests again.
            chargingStateBoolean = false;

        }


    }

    /**
     * Used only when no last record exists; its answer sets the balance and starts the one-second
     * poll on handlerSetCardValue.
     */
    private class GetCardValue extends AsyncTask<String, String, String> {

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
                    ChargingState chargingState = gson.fromJson(result, ChargingState.class);
                    setCardValue(chargingState);
                } catch (Exception e) {
                    Toast.makeText(CarChargingInfoActivity.this, "Error", Toast.LENGTH_SHORT).show();
                }

            } else {
                Toast.makeText(CarChargingInfoActivity.this, "Connection Failed", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Shows the summary's card amount, then posts a runnable every 1000 ms that requests the
     * charging state only while chargingStateBoolean is false and re-posts itself until the screen
     * is destroyed.
     */
    private void setCardValue(ChargingState chargingState) {
        cardValue = chargingState.getCardAmount();
        txtCardBalance.setText("Rs:" + cardValue);
        runnableSetCardValue = new Runnable() {
            @Override
            public void run() {
                if (isDestroyed()) {
                    return;
                }
                if (!chargingStateBoolean)
                    getChargingState(wsUrl + "/chargingHistory/chagingStateSummary/" + userId);
                handlerSetCardValue.postDelayed(this, 1000);
            }
        };
        handlerSetCardValue.postDelayed(runnableSetCardValue, 1000);
    }

    /**
     * Shows the record fetched after a charge with the item_car_charging_info row layout; unlike
     * setValue it starts no poll, as the one-second poll begun earlier keeps re-posting itself.
     */
    private void setValueAfterCharging(AutomateChargeRecord automateChargeRecord) {
        cardValue = automateChargeRecord.getCardValue();
        txtCardBalance.setText("Rs:" + cardValue);

        // The adapter takes a list, so the single record is wrapped in a one-element list.
        List<AutomateChargeRecord> automateChargeRecordList = new ArrayList<AutomateChargeRecord>();
        automateChargeRecordList.add(automateChargeRecord);
        CarCharginInfoAdapter adapter = new CarCharginInfoAdapter(this,
                R.layout.item_car_charging_info, automateChargeRecordList);
        listView = (ListView) findViewById(android.R.id.list);
        listView.setAdapter(adapter);

    }

    /**
     * Shows the last record's balance and the record itself with item_car_service_details, then
     * starts watching for a charge.
     */
    private void setValue(AutomateChargeRecord automateChargeRecord) {

        cardValue = automateChargeRecord.getCardValue();
        txtCardBalance.setText("Rs:" + cardValue);

        List<AutomateChargeRecord> automateChargeRecordList = new ArrayList<AutomateChargeRecord>();
        automateChargeRecordList.add(automateChargeRecord);
        CarCharginInfoAdapter adapter = new CarCharginInfoAdapter(this,
                R.layout.item_car_service_details, automateChargeRecordList);
        listView = (ListView) findViewById(android.R.id.list);
        listView.setAdapter(adapter);

        // Asks once at once, so the charging state is known without waiting for the first
        // one-second tick.
        getChargingState(wsUrl + "/chargingHistory/chagingStateSummary/" + userId);
        runnableCheckIsCharging = new Runnable() {
            @Override
            public void run() {
                if (isDestroyed()) {
                    return;
                }
                if (!chargingStateBoolean)
                    getChargingState(wsUrl + "/chargingHistory/chagingStateSummary/" + userId);
                handlerCheckIsCharging.postDelayed(this, 1000);
            }
        };
        // This poll lives on handlerCheckIsCharging, the handler onDestroy clears without checking
        // for pending messages.
        handlerCheckIsCharging.postDelayed(runnableCheckIsCharging, 1000);

    }

    private class GetLastAutomateChargeRecord extends AsyncTask<String, String, String> {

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
                    AutomateChargeRecord automateChargeRecord = gson.fromJson(result, AutomateChargeRecord.class);
                    // A non-zero id means a previous charge record exists.
                    if (automateChargeRecord.getId() != 0) {
                        setValue(automateChargeRecord);
                    } else {
                        // With no earlier record the history button is hidden and the balance
                        // comes from the charging-state summary instead.
                        btnCarChargingHistory.setVisibility(View.GONE);
                        getCardValue(wsUrl + "/chargingHistory/chagingStateSummary/" + userId);
                    }
                } catch (Exception e) {
                    Toast.makeText(CarChargingInfoActivity.this, "Error", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(CarChargingInfoActivity.this, "Connection Failed", Toast.LENGTH_SHORT).show();

            }
        }
    }

    public void getAutomateChargeRecord(String url) {
        GetLastAutomateChargeRecord task = new GetLastAutomateChargeRecord();
        // A new task per call, since an AsyncTask instance can be executed only once.
        task.execute(new String[]{url});
    }


    /**
     * Read by the six-second poll at each run to decide whether to request the battery summary.
     */
    public boolean isChargingStateBoolean() {
        return chargingStateBoolean;
    }

    public void setChargingStateBoolean(boolean chargingStateBoolean) {
        this.chargingStateBoolean = chargingStateBoolean;
    }

    public void getChargingState(String url) {
        // Each poll tick creates its own task, so every request is independent of earlier ones.
        GetChargingState taskGetChargingState = new GetChargingState();
        taskGetChargingState.execute(new String[]{url});
    }

    public void getCardValueAndBatteryPrecentage(String url) {
        GetCardValueAndBatteryPrecentage taskGetCardValueAndBatteryPrecentage = new GetCardValueAndBatteryPrecentage();
        taskGetCardValueAndBatteryPrecentage.execute(new String[]{url});
    }

    public void getCardValue(String url) {
        GetCardValue taskGetCardValue = new GetCardValue();
        taskGetCardValue.execute(new String[]{url});
    }

    public void getAutomateChargeRecordAfterCarCharge(String url) {
        // Called from updateChargingState each time it finds a charge has ended.
        GetLastAutomateChargeRecordAfterCarCharge taskGetLastAutomateChargeRecordAfterCarCharge = new GetLastAutomateChargeRecordAfterCarCharge();
        taskGetLastAutomateChargeRecordAfterCarCharge.execute(new String[]{url});
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        // Handlers are only created for a registered user
        if (handlerCheckIsCharging == null) {
            return;
        }
        // Each runnable re-posts itself, so without this the polls would keep sending requests
        // after the screen is gone. One that a late answer posts afterwards ends at its first run.
        handlerCheckIsCharging.removeCallbacksAndMessages(null);
        if (handlerLoadCharging.hasMessages(0)) {
            handlerLoadCharging.removeCallbacksAndMessages(null);
        }
        if (handlerSetCardValue.hasMessages(0)) {
            handlerSetCardValue.removeCallbacksAndMessages(null);
        }

    }
}
