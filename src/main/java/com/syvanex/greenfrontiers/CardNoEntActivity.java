/*
 * Lets a user submit a card number. A button click reads the stored user id and base URL from
 * default shared preferences and checks connectivity. It then either sends the card number to the
 * verify-code endpoint in a background task or, for an empty entry, goes straight to the home
 * screen. The task shows a progress bar while running and, on the main thread, opens the
 * email-code screen when the reply is "success"; any other reply, or a null result, leads to the
 * home screen.
 */
package com.syvanex.greenfrontiers;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.syvanex.greenfrontiers.model.User;
import com.syvanex.greenfrontiers.network.HttpManager;
import com.syvanex.greenfrontiers.network.NetworkUtil;
import com.google.gson.Gson;

public class CardNoEntActivity extends AppCompatActivity {
    ProgressBar progressBarList;
    private Button buttonSubmitCardNo;
    private EditText editTextSenderCardNo;
    /**
     * Keeps its last value, 0 at first, when no stored user is found on a click, and that value
     * still goes into the URL.
     */
    private int userId;
    String wsUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_no_ent);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        progressBarList = (ProgressBar) findViewById(R.id.progressBarList);
        // Hidden until a request starts; INVISIBLE keeps the bar's layout space so nothing shifts
        // when it appears.
        progressBarList.setVisibility(View.INVISIBLE);

        buttonSubmitCardNo = (Button) findViewById(R.id.buttonSubmitCardNo);
        editTextSenderCardNo = (EditText) findViewById(R.id.editTextSenderCardNo);


        buttonSubmitCardNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read on every click rather than in onCreate, so a user stored after this screen
                // opened is still picked up.
                String jsnUsr=PreferenceManager.getDefaultSharedPreferences(CardNoEntActivity.this).getString("jsonUser","NF");
                String senderCardNo = editTextSenderCardNo.getText().toString();

                if(!jsnUsr.equals("NF")){
                    Gson gson = new Gson();
                    userId= gson.fromJson(jsnUsr,User.class).getId();
                }
                // A missing key yields "Not Found", and the request URL is then built from that
                // text.
                wsUrl= PreferenceManager.getDefaultSharedPreferences(CardNoEntActivity.this).getString("wsURL","Not Found");
                if (NetworkUtil.isOnline(CardNoEntActivity.this)) {
                    try {
                        // An empty entry skips the request and opens the home screen.
                        if(!senderCardNo.equals("")){
                            sendUserIdAndCardNo(wsUrl + "/card/verifyCode/" + userId +"/" + senderCardNo);
                        }
                        else{
                            Intent rcIntent = new Intent(CardNoEntActivity.this, HomeActivity.class);
                            startActivity(rcIntent);
                        }
                    } catch (Exception e) {
                        // Shows the message of any exception thrown while building the URL or
                        // starting the task.
                        Toast.makeText(CardNoEntActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                    }

                } else {
                    Toast.makeText(CardNoEntActivity.this, "Network is not available", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private class UserIdAndCardNoTask extends AsyncTask<String, String, String> {
        protected void onPreExecute() {
            progressBarList.setVisibility(View.VISIBLE);
        }
        @Override
        protected String doInBackground(String... params) {
            String content = HttpManager.getData(params[0]);
            return content;
        }
        @Override
        protected void onPostExecute(String result) {
            // Hidden first so the bar is cleared whatever the outcome.
            progressBarList.setVisibility(View.INVISIBLE);
            if (result != null) {
                // Trims surrounding whitespace and removes each newline-plus-space pair, so "
                // success\n" and "succ\n ess" both equal "success".
                if (result.trim().replaceAll("\n ", "").equals("success")) {
                    Toast.makeText(CardNoEntActivity.this, "Successfully sent", Toast.LENGTH_SHORT).show();
                    Intent rcIntent = new Intent(CardNoEntActivity.this, EmailCodeActivity.class);
                    startActivity(rcIntent);
                }
                else {
                    Toast.makeText(CardNoEntActivity.this, "Registration Failed", Toast.LENGTH_SHORT).show();
                    Intent rcIntent = new Intent(CardNoEntActivity.this, HomeActivity.class);
                    startActivity(rcIntent);
                }
            }
            else{
                // A null result goes to the home screen with no message.
                Intent rcIntent = new Intent(CardNoEntActivity.this, HomeActivity.class);
                startActivity(rcIntent);
            }
        }
    }

    private void sendUserIdAndCardNo(String url) {
        // A fresh task per click, because an AsyncTask instance can be executed only once.
        UserIdAndCardNoTask task = new UserIdAndCardNoTask();
        task.execute(new String[]{url});
    }
}
