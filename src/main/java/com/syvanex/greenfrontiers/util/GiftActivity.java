/*
 * Collects a gift transfer (receiver phone and vehicle number, amount, message and the user's
 * password), checks it on the UI thread and posts it as JSON to the web service. onCreate reads
 * the service base URL, the saved user JSON and the saved password from default shared
 * preferences, then wires the send button. The click handler builds a Gift, checks the fields, the
 * password hash and the network, and hands off to sendGift, which serialises the Gift with Gson
 * and runs UserSendGiftTask. That task posts in the background and turns the reply text into a
 * toast and sometimes a screen change. CheckCardTask follows the same pattern with a GET, storing
 * the parsed reply in checkCard before choosing the next screen; both tasks share progressBarList.
 */
package com.syvanex.greenfrontiers.util;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.syvanex.greenfrontiers.CarChargingInfoActivity;
import com.syvanex.greenfrontiers.HomeActivity;
import com.syvanex.greenfrontiers.R;
import com.syvanex.greenfrontiers.SetNewPasswordActivity;
import com.syvanex.greenfrontiers.model.Gift;
import com.syvanex.greenfrontiers.model.User;
import com.syvanex.greenfrontiers.network.HttpManager;
import com.syvanex.greenfrontiers.network.NetworkUtil;
import com.google.gson.Gson;

/**
 * this is the send gift screen in Application
 */
public class GiftActivity extends AppCompatActivity {

    private static final int REQUEST_JSON_FILE = 0;
    static final Integer WRITE_EXST = 0x3;
    String wsUrl;
    ProgressBar progressBarRegister;
    ProgressBar progressBarList;
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    private EditText editTextReceiverPhoneNo;
    private EditText editTextReceiverVehicleNo;
    private EditText editTextAmount;
    private EditText editTextMessage;
    private EditText editTextPassword;
    private Button buttonSendGift;
    /**
     * Holds the number parsed from the CheckCardTask reply; starts at 0, and only the value 1
     * leads to the charging info screen.
     */
    private int checkCard=0;
    /**
     * Stays 0 when no user JSON was saved, and that 0 is then sent as the gift's user id.
     */
    private int userId;
    /**
     * Compared with hashPassword of the typed text, so the preference must hold the value in that
     * hashed form; it is "Not set" when the key is absent.
     */
    String password;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Hidden at start; each task's onPreExecute makes it visible again.
        progressBarList = (ProgressBar) this.findViewById(R.id.progressBarList);
        progressBarList.setVisibility(View.INVISIBLE);

        // reading urls from preferences
        wsUrl = PreferenceManager.getDefaultSharedPreferences(this).getString("wsURL", "Not Found");

        // Loaded once here and applied to all five text fields and the button below.
        Typeface custom_font = Typeface.createFromAsset(getAssets(), "fonts/bauhaus.ttf");


        editTextReceiverPhoneNo = (EditText)findViewById(R.id.editTextReceiverPhoneNo);
        editTextReceiverVehicleNo = (EditText)findViewById(R.id.editTextReceiverVehicleNo);
        editTextAmount = (EditText)findViewById(R.id.editTextAmount);
        editTextMessage = (EditText)findViewById(R.id.editTextMessage);
        editTextPassword = (EditText)findViewById(R.id.editTextPassword);
        buttonSendGift = (Button)findViewById(R.id.buttonSendGift);


        editTextReceiverPhoneNo.setTypeface(custom_font);
        editTextReceiverVehicleNo.setTypeface(custom_font);
        editTextAmount.setTypeface(custom_font);
        editTextMessage.setTypeface(custom_font);
        editTextPassword.setTypeface(custom_font);
        buttonSendGift.setTypeface(custom_font);


        // reading user details from preferences
        String jsnUsr = PreferenceManager.getDefaultSharedPreferences(this).getString("jsonUser","NF");
        password = PreferenceManager.getDefaultSharedPreferences(this).getString("password","Not set");

        // if there is a json user object, convert that to java object
        if(!jsnUsr.equals("NF")){
            Gson gson = new Gson();
            // Parsed only when the "NF" default was not returned, so a missing preference leaves
            // userId at 0.
            User user = gson.fromJson(jsnUsr,User.class);
            userId = user.getId();
        }

        buttonSendGift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // get details from text fields
                String receiverPhoneNo = editTextReceiverPhoneNo.getText().toString();
                String receiverVehicleNo = editTextReceiverVehicleNo.getText().toString();
                String amountText = editTextAmount.getText().toString();
                // an empty amount is treated as zero so the validation below reports it
                float amount;
                try {
                    // For example "12.5" parses to 12.5f, while an empty field gives 0 without
                    // calling parseFloat.
                    amount = amountText.matches("") ? 0 : Float.parseFloat(amountText);
                } catch (NumberFormatException e) {
                    // so is text that is no number, such as a lone "."
                    amount = 0;
                }
                String message = editTextMessage.getText().toString();
                String checkPassword = editTextPassword.getText().toString();

                // The Gift is filled before validation; when a check below fails it is simply
                // dropped.
                Gift gift = new Gift();
                gift.setUserId(userId);
                gift.setPhoneNo(receiverPhoneNo);
                gift.setVehicleNo(receiverVehicleNo);
                gift.setMessage(message);
                gift.setAmount(amount);

                // validation
                if (receiverPhoneNo.matches("") || receiverVehicleNo.matches("") || amount == 0.00 || checkPassword.matches("")) {
                    // An amount of exactly zero counts as an empty field, so "0", "0.0" or an
                    // unparsable amount all show this message. Empty fields are checked before the
                    // password, so no hash is computed for incomplete input.
                    Toast.makeText(GiftActivity.this,"Please Fill All Fields", Toast.LENGTH_SHORT).show();
                } else if(!SetNewPasswordActivity.hashPassword(checkPassword).equals(password)){
                    // The typed password is hashed and compared with the stored value; a mismatch
                    // stops here, before any network call.
                    Toast.makeText(GiftActivity.this,"password doesn't match", Toast.LENGTH_SHORT).show();
                } else {
                    // check network connection before sending gift
                    if (NetworkUtil.isOnline(GiftActivity.this)) {
                            try {
                                // The path is appended to the base URL from preferences, which is
                                // the literal "Not Found" when that key was never saved.
                                sendGift(wsUrl + "/card/fundTransfer",gift);
                            } catch (Exception e) {
                                // sendGift only serialises the Gift and starts the task, so
                                // failures during the request itself surface in onPostExecute
                                // rather than here.
                                Toast.makeText(GiftActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                            }
                    } else {
                        Toast.makeText(GiftActivity.this, "Network is not available", Toast.LENGTH_LONG).show();
                    }
                }

            }
        });

    }

    /**
     * sends the gift to the web service
     * @param url webservice url
     * @param gift Gift object
     */
    private void sendGift(String url,Gift gift) {
        UserSendGiftTask task = new UserSendGiftTask();

        // Convert to Json
        Gson gson = new Gson();
        String jsonGiftStr = gson.toJson(gift);

        // Order matters: doInBackground reads the URL as params[0] and the JSON body as params[1].
        task.execute(new String[]{url, jsonGiftStr});
    }



    /**
     * check whether application has the given permission
     * if not asks the permission from user
     * @param permission String
     * @param requestCode int
     */
    private void askForPermission(String permission, Integer requestCode) {

        // Does nothing when the permission is already held; otherwise both branches request the
        // single permission with the given request code.
        if (ContextCompat.checkSelfPermission(GiftActivity.this, permission) != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(GiftActivity.this, permission)) {
                ActivityCompat.requestPermissions(GiftActivity.this, new String[]{permission}, requestCode);
            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(GiftActivity.this, new String[]{permission}, requestCode);
            }
        }
    }

    /**
     * check whether application has permission to write external storage
     * @return true if the permission is granted
     */
    private boolean checkWriteExternalPermission(){
        String permission = android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
        // checkCallingOrSelfPermission passes when either this app or the process calling it over
        // IPC holds the permission.
        int res = this.checkCallingOrSelfPermission(permission);
        return (res == PackageManager.PERMISSION_GRANTED);
    }


    /**
     * check whether user has purchased green card or not
     * @param url webService url
     */
    private void checkCard(String url) {
        CheckCardTask taskCheckCard = new CheckCardTask();
        // The URL is the only parameter; doInBackground reads it as params[0].
        taskCheckCard.execute(new String[]{url});
    }

    public int getCheckCard() {
        return checkCard;
    }

    public void setCheckCard(int checkCard) {
        this.checkCard = checkCard;
    }

    public String getWsUrl() {
        return wsUrl;
    }

    public void setWsUrl(String wsUrl) {
        this.wsUrl = wsUrl;
    }


    /**
     * this track onbackground and main thread handling in a asynchronous manner of checking card
     * 'check card' means whether user has purchase green card or not
     */
    private class CheckCardTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            progressBarList.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            // Runs off the UI thread; whatever HttpManager returns, including null, is handed to
            // onPostExecute on the UI thread.
            String content = HttpManager.getData(params[0]);
            return content;
        }

        @Override
        protected void onPostExecute(String result) {
            // opens charging info if user has green card, otherwise home
            if (result != null) {
                try {
                    // Line breaks are stripped before parsing, so a reply of "1\r\n" becomes 1 and
                    // opens charging info, "0" goes home with a toast, and text that is no integer
                    // throws NumberFormatException, which the catch shows as "Error".
                    setCheckCard(Integer.valueOf(result.replace("\n","").replace("\r","")));

                    if(getCheckCard() == 1) {
                        Intent carChargingInfoIntent = new Intent(GiftActivity.this, CarChargingInfoActivity.class);
                        startActivity(carChargingInfoIntent);
                    } else {
                        Intent homeIntent = new Intent(GiftActivity.this, HomeActivity.class);
                        startActivity(homeIntent);
                        Toast.makeText(
                                getApplicationContext(), "Need to purchase green card ",
                                Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e){
                    Toast.makeText(GiftActivity.this, "Error" , Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(GiftActivity.this, "Connection Failed", Toast.LENGTH_SHORT).show();
            }
        }
    }



    /**
     * this track onbackground and main thread handling of sending gift
     */
    private class UserSendGiftTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            progressBarList.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {

            // The Gift JSON built in sendGift is the request body; the reply text, or null, goes
            // to onPostExecute.
            String content = HttpManager.postData(params[0],params[1]);
            return content;
        }

        @Override
        protected void onPostExecute(String result) {
            // Hidden before any branch, so the bar disappears on every outcome, including the
            // exception path.
            progressBarList.setVisibility(View.INVISIBLE);
            // check whether sending gift succeeded or not
            try {
                // Null is tested first so the equals calls below always run on a real string. The
                // replies are matched exactly and case-sensitively, without the line-break
                // stripping CheckCardTask does, so "success\n" would fall through to the last
                // branch.
                if(result == null){
                    Toast.makeText(GiftActivity.this, "Connection Failed", Toast.LENGTH_SHORT).show();
                } else if(result.equals("success")){
                    Toast.makeText(GiftActivity.this, "Successfully sent", Toast.LENGTH_SHORT).show();
                    Intent giftIntent = new Intent(GiftActivity.this,HomeActivity.class);
                    // Only the "success" reply leaves this screen for HomeActivity; every other
                    // reply keeps the user here with the form as typed.
                    startActivity(giftIntent);

                } else if(result.equals("insufficient balance")){
                    Toast.makeText(GiftActivity.this, "Insufficient Balance", Toast.LENGTH_SHORT).show();
                } else {
                    // Every reply other than the two known strings ends here, whatever text the
                    // service sent.
                    Toast.makeText(GiftActivity.this, "Registration Failed", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e){
                // Any exception while handling the reply shows this toast and starts a fresh
                // GiftActivity on top of the current one, which resets the form fields.
                Toast.makeText(GiftActivity.this, "Please enter correct details" , Toast.LENGTH_SHORT).show();
                Intent giftIntent = new Intent(GiftActivity.this,GiftActivity.class);
                startActivity(giftIntent);
            }
        }
    }


}
