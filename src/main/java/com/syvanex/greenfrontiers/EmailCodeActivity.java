/*
 * Checks the email code the user types by sending it, together with the stored user's id, in a GET
 * request to the web service. A reply of exactly "success" stores the code and an emailVerified
 * flag in default preferences, then opens GiftActivity. Any other reply shows a failure toast, and
 * no reply at all opens HomeActivity.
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
import android.widget.TextView;
import android.widget.Toast;

import com.syvanex.greenfrontiers.model.User;
import com.syvanex.greenfrontiers.network.HttpManager;
import com.syvanex.greenfrontiers.network.NetworkUtil;
import com.syvanex.greenfrontiers.util.GiftActivity;
import com.google.gson.Gson;

public class EmailCodeActivity extends AppCompatActivity {

    private Button buttonSubmitEmailCode;
    private TextView textView1EmailMessage;
    private EditText editTextEmailCode;
    ProgressBar progressBarList;
    String wsUrl;
    /**
     * Kept in a field because it is set in the click handler and saved to preferences later, in
     * onPostExecute.
     */
    private String verifyCode;
    /**
     * Stays at its last value when no user is stored, which is 0 before any user has been read.
     */
    private int userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_code);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        progressBarList = (ProgressBar)findViewById(R.id.progressBarList);
        progressBarList.setVisibility(View.INVISIBLE);

        buttonSubmitEmailCode = (Button)findViewById(R.id.buttonSubmitEmailCode);
        textView1EmailMessage = (TextView)findViewById(R.id.textView1EmailMessage);
        editTextEmailCode = (EditText)findViewById(R.id.editTextEmailCode);

        String jsnUsr = PreferenceManager.getDefaultSharedPreferences(EmailCodeActivity.this).getString("jsonUser", "NF");
        // Without a stored user the prompt keeps its layout text and omits the email address.
        if(!jsnUsr.equals("NF")){
            Gson gson = new Gson();
            User userSession = gson.fromJson(jsnUsr, User.class);
            textView1EmailMessage.setText("Pls. verify your email address with typing the security code sent to "+userSession.getEmail());
        }

        buttonSubmitEmailCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL prefix and the user are read again on each click, so changes to
                // preferences after the screen opened are picked up.
                wsUrl = PreferenceManager.getDefaultSharedPreferences(EmailCodeActivity.this).getString("wsURL", "Not Found");
                String jsnUsr = PreferenceManager.getDefaultSharedPreferences(EmailCodeActivity.this).getString("jsonUser", "NF");
                if(!jsnUsr.equals("NF")){
                    Gson gson = new Gson();
                    User userSession = gson.fromJson(jsnUsr, User.class);
                    userId = userSession.getId();
                }
                verifyCode = editTextEmailCode.getText().toString();

                if (NetworkUtil.isOnline(EmailCodeActivity.this)) {
                    try {
                        // The id and the code are path segments, /users/verification/{id}/{code},
                        // and the code is inserted exactly as typed.
                        sendEmailSecurityCode(wsUrl + "/users/verification/" + userId +"/" + verifyCode);
                    } catch (Exception e) {
                        Toast.makeText(EmailCodeActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(EmailCodeActivity.this, "Network is not available", Toast.LENGTH_LONG).show();
                }

            }
        });
    }

    private void sendEmailSecurityCode(String url) {
        EmailSecurityCodeTask task = new EmailSecurityCodeTask();
        task.execute(url);
    }

    private class EmailSecurityCodeTask extends AsyncTask<String, String, String> {
        @Override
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
            if (result!= null) {
                // Strips leading and trailing whitespace, then every newline followed by a space,
                // before comparing. For example, " success\n" becomes "success" and counts as
                // verified.
                if (result.trim().replaceAll("\n ","").equals("success")) {
                    Toast.makeText(EmailCodeActivity.this, "Successfully sent",Toast.LENGTH_SHORT).show();

                    // Both values are written with commit(), which is synchronous, so they are
                    // saved before GiftActivity starts.
                    PreferenceManager.getDefaultSharedPreferences(EmailCodeActivity.this).edit().putString("emailVerifyCode", verifyCode).commit();
                    PreferenceManager.getDefaultSharedPreferences(EmailCodeActivity.this).edit().putBoolean("emailVerified", true).commit();
                    Intent rcIntent = new Intent(EmailCodeActivity.this, GiftActivity.class);
                    startActivity(rcIntent);
                } else {
                    Toast.makeText(EmailCodeActivity.this, "Registration Failed", Toast.LENGTH_SHORT).show();
                }
            } else {
                // A null reply skips any toast and goes straight to HomeActivity.
                Intent rcIntent = new Intent(EmailCodeActivity.this, HomeActivity.class);
                startActivity(rcIntent);
            }
        }
    }
}
