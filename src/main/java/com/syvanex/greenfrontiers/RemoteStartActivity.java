/*
 * Remotely starts and stops charging at the station passed in the intent, then polls that
 * station's kWh reading while a session is recorded. The start button checks the entered email and
 * password and hashes the password with SHA-1 into lowercase hex. It stores the email and hash in
 * default shared preferences and posts a JSON request through an AsyncTask; the stop button reuses
 * those stored values. An accepted start records the station id and starts a Timer whose task
 * posts to a main-thread Handler every 30 seconds, so each poll runs an UpdateKwhTask that toggles
 * the buttons and caches the last reading. All three tasks share one progress bar, and the
 * logged-in user is re-read from the 'jsonUser' preference each time it is needed.
 */
package com.syvanex.greenfrontiers;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.syvanex.greenfrontiers.model.MeterValue;
import com.syvanex.greenfrontiers.model.RemoteStartStopRequest;
import com.syvanex.greenfrontiers.model.ResponseMessage;
import com.syvanex.greenfrontiers.model.Station;
import com.syvanex.greenfrontiers.model.User;
import com.syvanex.greenfrontiers.network.HttpManager;
import com.syvanex.greenfrontiers.network.NetworkUtil;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Timer;
import java.util.TimerTask;

public class RemoteStartActivity extends AppCompatActivity {

    /**
     * Base URL of the web service, read from preferences; endpoint paths are appended to it, and
     * it holds the text 'Not Found' when the preference is missing.
     */
    String wsUrl;
    private ProgressBar progressBarRemoteStart;
    private Button buttonRemoteStart;
    private Button buttonRemoteStop;
    /**
     * Station received through the 'selectedStation' intent extra; its id is the charge box
     * identity, part of the kWh URL, and the key compared with the remembered remote-started
     * station.
     */
    private Station selectedStation;
    /**
     * Polling timer and its task; startTimer replaces them and stopTimer cancels the timer. The
     * timer is null until the first start.
     */
    private Timer mTimer1;
    private TimerTask mTt1;
    /**
     * Created on the main thread in onCreate, so runnables posted from the timer thread run on the
     * main thread, where views may be touched and AsyncTasks started.
     */
    private Handler mTimerHandler;
    private EditText editTextEmail;
    private EditText editTextPassword;
    private TextView textViewKwh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remote_start);

        // Set title of the Action bar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Sunny Plains");
        // Set Support Action bar
        setSupportActionBar(toolbar);


        // Get the base URL of the webservice from the shared preferences
        wsUrl = PreferenceManager.getDefaultSharedPreferences(this).getString("wsURL", "Not Found");

        // getting the progressbar
        progressBarRemoteStart = (ProgressBar) findViewById(R.id.progressBarRemoteStart);
        progressBarRemoteStart.setVisibility(ProgressBar.INVISIBLE);

        // get the station object from the intent for further use
        selectedStation = (Station) getIntent().getSerializableExtra("selectedStation");

        // the timer handler
        mTimerHandler = new Handler();

        // setting font type to the buttons
        Typeface custom_font = Typeface.createFromAsset(getAssets(), "fonts/bauhaus.ttf");

        // Finding views
        editTextEmail = (EditText) findViewById(R.id.editTextEmail);
        editTextPassword = (EditText) findViewById(R.id.editTextPassword);
        buttonRemoteStart = (Button) findViewById(R.id.buttonRemoteStart);
        buttonRemoteStop = (Button) findViewById(R.id.buttonRemoteStop);
        textViewKwh = (TextView) findViewById(R.id.textViewKwh);

        buttonRemoteStart.setTypeface(custom_font);
        buttonRemoteStop.setTypeface(custom_font);

        // getting the logged in user from the shared preferences
        String jsnUsr = PreferenceManager.getDefaultSharedPreferences(this).getString("jsonUser", "NF");

        // 'NF' is the default that means no user is saved. When a user is saved, the email field
        // is filled with its username and locked, so the start request carries that name.
        if (!jsnUsr.equals("NF")) {

            // Getting the user
            Gson gson = new Gson();
            User usr = gson.fromJson(jsnUsr, User.class);
            String userName = usr.getUsername();

            // setting the user name to the edit text
            editTextEmail.setText(userName);
            // Setting the user name not editable if the user exists
            EditText mEdit   = (EditText) findViewById(R.id.editTextEmail);
            mEdit.setEnabled(false);
        }


        // getting the remote started station id from the shared preferences
        final int remoteStartedStationId = PreferenceManager.getDefaultSharedPreferences(this).getInt("remoteStartedStationId", 0);
        // The preference holds the id of the last station whose start was accepted, or 0 after a
        // stop or if never set. Only when it matches this station is the cached reading shown and
        // polling resumed; otherwise the stop button is removed until a poll reports a reading.
        if(remoteStartedStationId == selectedStation.getId()){
            // get the last remote started kwh
            String lastRemoteStartedKwh = PreferenceManager.getDefaultSharedPreferences(this).getString("lastRemoteStartedKwh", "NF");
            // set the last remote started kwh
            textViewKwh.setText(lastRemoteStartedKwh);
            // start the timer
            startTimer();
        }else{
            // invisible the remote stop by default
            buttonRemoteStop.setVisibility(View.GONE);
        }


        buttonRemoteStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = editTextEmail.getText().toString();
                String password = editTextPassword.getText().toString();

                // Checking the entered data
                if (email.matches("") || password.matches("")) {
                    Toast.makeText(RemoteStartActivity.this, "Please Fill All Fields", Toast.LENGTH_SHORT).show();
                } else if (!isValidEmail(email)) {
                    Toast.makeText(RemoteStartActivity.this, "Please Enter valid Email", Toast.LENGTH_SHORT).show();
                } else if (!NetworkUtil.isOnline(RemoteStartActivity.this)) {
                    Toast.makeText(RemoteStartActivity.this, "Network is not available", Toast.LENGTH_LONG).show();
                } else {
                    try {
                        // The password is sent and stored only as its hex SHA-1 digest; any
                        // exception from hashing or from starting the request is shown as a
                        // network error.
                        password =hashPassword(password);
                        remoteStart(wsUrl + "/ocpp/RemoteStart", email, password);

                    } catch (Exception e) {
                        Toast.makeText(RemoteStartActivity.this, "Network Error", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        buttonRemoteStop.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                remoteStop();
            }
        });
    }


    @Override
    public void onBackPressed() {
        stopTimer();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // however the screen ends (finish, up, or the system), the kWh polls end with it
        stopTimer();
        super.onDestroy();
    }

    /**
     * Returns the SHA-1 digest of the UTF-8 bytes of str as 40 lowercase hex characters, because
     * SHA-1 yields 20 bytes and each byte becomes two characters.
     */
    public static String hashPassword(String str) {
        byte[] b =null;
        try {
            MessageDigest sha = MessageDigest.getInstance("SHA-1");
            sha.reset();
            b = sha.digest(str.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return convertToHex(b);
    }
    /**
     * Writes each byte as two lowercase hex digits, high nibble first.
     */
    private static String convertToHex(byte[] data) {
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < data.length; i++) {
            // The & 0x0F removes the sign bits that int promotion adds for negative bytes: for
            // byte 0xA5 (-91), -91 >>> 4 is 0x0FFFFFFA, and masking leaves 10, which gives 'a'.
            int halfbyte = (data[i] >>> 4) & 0x0F;
            int two_halfs = 0;
            do {
                // Values 0 to 9 map to '0'..'9' and values 10 to 15 map to 'a'..'f'; for example,
                // 15 gives 'a' + 5 = 'f'.
                if ((0 <= halfbyte) && (halfbyte <= 9))
                {
                    buf.append((char) ('0' + halfbyte));
                }
                else
                {
                    buf.append((char) ('a' + (halfbyte - 10)));
                }
                // The second pass takes the low nibble; for 0xA5 this is 5, so the byte becomes
                // "a5".
                halfbyte = data[i] & 0x0F;
            } while (two_halfs++ < 1);
        }
        return buf.toString();
    }





    /**
     * Null or empty input is rejected before matching, since TextUtils.isEmpty treats both as
     * empty; otherwise the whole text must match the platform email pattern.
     */
    public final static boolean isValidEmail(CharSequence target) {
        if (TextUtils.isEmpty(target)) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    /**
     * Builds the start request only when a user is saved in preferences; without one it sends the
     * user to LoginActivity instead. The username is the entered email, the user id comes from the
     * saved user, and the connector id is fixed at 2.
     */
    private void remoteStart(String url, String email, String password) {

        RemoteStartTask task = new RemoteStartTask();
        // getting the logged in user from the shared preferences
        String jsnUsr = PreferenceManager.getDefaultSharedPreferences(this).getString("jsonUser", "NF");

        if (!jsnUsr.equals("NF")) {

            // Getting the user
            Gson gson = new Gson();
            User usr = gson.fromJson(jsnUsr, User.class);

            int userId = usr.getId();

            RemoteStartStopRequest remoteStartStopRequest = new RemoteStartStopRequest();
            remoteStartStopRequest.setUsername(email);
            remoteStartStopRequest.setUserId(userId);
            remoteStartStopRequest.setChargeBoxIdentity(Integer.toString(selectedStation.getId()));
            remoteStartStopRequest.setConnectorId(2);

            // put the remote started email on the shared preferences
            PreferenceManager.getDefaultSharedPreferences(this).edit().putString("remoteStartedEmail", email).commit();

            // put the remote started password on the shared preferences
            PreferenceManager.getDefaultSharedPreferences(this).edit().putString("remoteStartedPassword", password).commit();

            // Parameters are, in order, the endpoint URL, the JSON body and the hashed password,
            // matching params[0], params[1] and params[2] in RemoteStartTask.doInBackground.
            task.execute(url, gson.toJson(remoteStartStopRequest) , password);
        }else{
            Toast.makeText(this, "please login", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        }
    }

    /**
     * To end the timer
     */
    private void stopTimer() {
        // Cancelling discards pending runs. A cancelled java.util.Timer cannot be scheduled again,
        // which is why startTimer always creates a new one.
        if (mTimer1 != null) {
            mTimer1.cancel();
            mTimer1.purge();
        }
    }

    /**
     * To start the timer, in place of one that may already run
     */
    private void startTimer() {
        // Stopping first keeps at most one timer alive, so a poll resumed in onCreate followed by
        // an accepted start does not double the requests.
        stopTimer();
        mTimer1 = new Timer();
        // The first poll runs after 1 ms and then every 30000 ms, so the buttons and reading are
        // refreshed almost at once.
        mTt1 = new TimerTask() {
            public void run() {
                // The timer runs on its own thread; posting hands updateKwh to the main-thread
                // handler, because AsyncTask.execute and view updates belong on that thread.
                mTimerHandler.post(new Runnable() {
                    public void run() {
                        // update the kwh
                        updateKwh();
                    }
                });
            }
        };
        // for every 0.5 minutes the timer task will be executed
        mTimer1.schedule(mTt1, 1, 30 * 1000);
    }

    /**
     * Starts one GET of the reading for the saved user and this station; for example, user 7 at
     * station 12 gives wsUrl + "/ocpp/kwh/7/12". When no user is saved, the poll does nothing.
     */
    private void updateKwh(){
        UpdateKwhTask task = new UpdateKwhTask();
        // getting the logged in user from the shared preferences
        String jsnUsr = PreferenceManager.getDefaultSharedPreferences(this).getString("jsonUser", "NF");
        if (!jsnUsr.equals("NF")) {
            // Getting the user
            Gson gson = new Gson();
            User usr = gson.fromJson(jsnUsr, User.class);
            int userId = usr.getId();
            String url = wsUrl + "/ocpp/kwh/" + userId+"/"+selectedStation.getId();
            task.execute(url);
        }
    }

    /**
     * Sends the stop request with the email and hashed password saved by the last remoteStart; if
     * those were never saved, the text 'NF' is sent in their place. Without a saved user it only
     * shows a toast.
     */
    private void remoteStop(){
        RemoteStoptTask task = new RemoteStoptTask();
        // getting the logged in user from the shared preferences
        String jsnUsr = PreferenceManager.getDefaultSharedPreferences(this).getString("jsonUser", "NF");
        if (!jsnUsr.equals("NF")) {
            // Getting the user
            Gson gson = new Gson();
            User usr = gson.fromJson(jsnUsr, User.class);
            int userId = usr.getId();

            // Getting the remote started email
            String email = PreferenceManager.getDefaultSharedPreferences(this).getString("remoteStartedEmail", "NF");

            // Getting the remote started Password
            String password = PreferenceManager.getDefaultSharedPreferences(this).getString("remoteStartedPassword", "NF");

            RemoteStartStopRequest remoteStartStopRequest = new RemoteStartStopRequest();
            remoteStartStopRequest.setUsername(email);
            remoteStartStopRequest.setUserId(userId);
            remoteStartStopRequest.setChargeBoxIdentity(Integer.toString(selectedStation.getId()));
            // Uses the same station and fixed connector as the start request, so the stop targets
            // the same charging point.
            remoteStartStopRequest.setConnectorId(2);

            String url = wsUrl + "/ocpp/RemoteStop";
            task.execute(url, gson.toJson(remoteStartStopRequest), password);
        }else{
            Toast.makeText(this, "invalid user", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Private AsyncTask to remote start
     */
    private class RemoteStartTask extends AsyncTask<String, String, String> {

        /**
         * The progress bar is shared by all three tasks; each one shows it before its request and
         * hides it when its result arrives.
         */
        @Override
        protected void onPreExecute() {
            progressBarRemoteStart.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            // Runs off the main thread; a null result from HttpManager is treated as failure in
            // onPostExecute.
            String content = HttpManager.postDataWithHeader(params[0], params[1], params[2]);
            return content;
        }

        @Override
        protected void onPostExecute(String result) {
            // Handles the reply by the status field of the parsed ResponseMessage. Null replies,
            // unparsable JSON and unknown statuses all end in a 'Request failed' toast, and the
            // progress bar is hidden on every path.
            if (result != null) {
                try {
                    Gson gson = new Gson();
                    ResponseMessage responseMessage = gson.fromJson(result, ResponseMessage.class);
                    if (responseMessage != null) {
                        if (responseMessage.getStatus() == 200) {
                            Toast.makeText(RemoteStartActivity.this, responseMessage.getMessage() , Toast.LENGTH_SHORT).show();
                            // Only status 200 with the message 'Accepted' records a session; other
                            // 200 messages are shown but change nothing. The station id and a
                            // '0kWh' starting reading are stored, so a reopened screen resumes
                            // polling for this station.
                            if(responseMessage.getMessage().equals("Accepted")){
                                // put the remote started station to the shared preferences
                                PreferenceManager.getDefaultSharedPreferences(RemoteStartActivity.this).edit().putInt("remoteStartedStationId", selectedStation.getId()).commit();
                                // reset the last remote started kwh in the shared preferences
                                PreferenceManager.getDefaultSharedPreferences(RemoteStartActivity.this).edit().putString("lastRemoteStartedKwh", "0kWh").commit();
                                buttonRemoteStart.setEnabled(true);
                                startTimer();
                            }
                        } else if(responseMessage.getStatus() == 404){
                            Toast.makeText(RemoteStartActivity.this, "Please contact SunnyPlains to activate remote start", Toast.LENGTH_LONG).show();
                        }else if(responseMessage.getStatus() == 501){
                            Toast.makeText(RemoteStartActivity.this, "Couldn't Connect to Charge Point", Toast.LENGTH_LONG).show();
                        }else if(responseMessage.getStatus() == 500){
                            Toast.makeText(RemoteStartActivity.this, "Server Error", Toast.LENGTH_LONG).show();
                        }else if(responseMessage.getStatus() == 401){
                            // Status 401 leaves this screen for the station list and finishes it.
                            Toast.makeText(RemoteStartActivity.this, "Remote start not working", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(RemoteStartActivity.this,StationListActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            Toast.makeText(RemoteStartActivity.this, "Request Failed", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(RemoteStartActivity.this, "Request failed", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ex) {

                    Toast.makeText(RemoteStartActivity.this, "Request failed", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(RemoteStartActivity.this, "Request failed", Toast.LENGTH_SHORT).show();
            }
            progressBarRemoteStart.setVisibility(ProgressBar.INVISIBLE);
        }
    }

    /**
     * private class the get kwh
     */
    private class UpdateKwhTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            progressBarRemoteStart.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            // Download json from the web service
            String content = HttpManager.getData(params[0]);

            return content;
        }

        @Override
        protected void onPostExecute(String result) {
            // Check whether the meter value returned
            if (result != null) {
                // Parse errors are swallowed, so a bad reply leaves the screen as it was until the
                // next poll 30 seconds later.
                try {
                    // parsing the json object and get the meter value object
                    Gson gson = new Gson();
                    MeterValue meterValue = gson.fromJson(result, MeterValue.class);

                    if(meterValue != null){
                        // The value '-1kWh' returns the screen to its idle state: start enabled,
                        // stop hidden, reading cleared. Any other value is treated as an ongoing
                        // session: start is disabled, stop is shown, and the reading is displayed
                        // and cached for the next onCreate.
                        if(meterValue.getKwh().equals("-1kWh")){
                            buttonRemoteStart.setEnabled(true);
                            buttonRemoteStop.setVisibility(View.GONE);
                            textViewKwh.setText("");

                        }else{
                            buttonRemoteStart.setEnabled(false);
                            buttonRemoteStop.setVisibility(View.VISIBLE);
                            // set the text to kwh text view
                            textViewKwh.setText(meterValue.getKwh());
                            // put the last remote started kwh to the shared preferences
                            PreferenceManager.getDefaultSharedPreferences(RemoteStartActivity.this).edit().putString("lastRemoteStartedKwh", meterValue.getKwh()).commit();
                        }
                    }

                } catch (Exception ex) {

                }
            }
            progressBarRemoteStart.setVisibility(ProgressBar.INVISIBLE);
        }
    }


    /**
     * Private AsyncTask to remote stop class
     */
    private class RemoteStoptTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            progressBarRemoteStart.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            // Same call as the start task; the parameters are the stop URL, the JSON body and the
            // stored hashed password.
            String content = HttpManager.postDataWithHeader(params[0], params[1], params[2]);
            return content;
        }

        @Override
        protected void onPostExecute(String result) {
            if (result != null) {
                try {
                    Gson gson = new Gson();
                    ResponseMessage responseMessage = gson.fromJson(result, ResponseMessage.class);

                    if (responseMessage != null) {
                        // A 200 status counts as stopped whatever the message: polling ends, the
                        // idle state is restored and the remembered station id goes back to 0, so
                        // reopening this screen does not resume polling.
                        if (responseMessage.getStatus() == 200) {
                            Toast.makeText(RemoteStartActivity.this, responseMessage.getMessage() , Toast.LENGTH_SHORT).show();
                            stopTimer();
                            buttonRemoteStart.setEnabled(true);
                            buttonRemoteStop.setVisibility(View.GONE);
                            textViewKwh.setText("");
                            // reset the remote started station in the shared preferences
                            PreferenceManager.getDefaultSharedPreferences(RemoteStartActivity.this).edit().putInt("remoteStartedStationId", 0).commit();

                        } else if(responseMessage.getStatus() == 404){
                            // 404 is reported as already stopped but, unlike 200, it keeps the
                            // timer and the stored station id, so the next poll decides the button
                            // states.
                            Toast.makeText(RemoteStartActivity.this, "Charger already stopped" , Toast.LENGTH_LONG).show();
                        }else if(responseMessage.getStatus() == 501){
                            Toast.makeText(RemoteStartActivity.this, "Couldn't Connect to Charge Point" , Toast.LENGTH_LONG).show();
                        }else if(responseMessage.getStatus() == 500){
                            Toast.makeText(RemoteStartActivity.this, "Server Error" , Toast.LENGTH_LONG).show();
                        }else if(responseMessage.getStatus() == 401){
                            Toast.makeText(RemoteStartActivity.this, "Remote stop not working" , Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(RemoteStartActivity.this,StationListActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            Toast.makeText(RemoteStartActivity.this, "Request Failed", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(RemoteStartActivity.this, "Request failed", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ex) {

                    Toast.makeText(RemoteStartActivity.this, "Request failed", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(RemoteStartActivity.this, "Request failed", Toast.LENGTH_SHORT).show();
            }
            progressBarRemoteStart.setVisibility(ProgressBar.INVISIBLE);
        }
    }

}
