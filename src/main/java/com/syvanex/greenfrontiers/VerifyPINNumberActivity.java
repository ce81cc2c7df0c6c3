/*
 * Checks a PIN entered by the user against the server and, on success, opens
 * SetNewPasswordActivity. onCreate reads the stored user id and base URL. The click handler
 * rejects an empty PIN, checks connectivity and calls verifyPin with a URL that holds the user id
 * and the PIN. The VerifyPin task fetches that URL in the background and treats the response as a
 * success only when it equals "success" once newlines are removed.
 */
package com.syvanex.greenfrontiers;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.syvanex.greenfrontiers.model.User;
import com.syvanex.greenfrontiers.network.HttpManager;
import com.syvanex.greenfrontiers.network.NetworkUtil;
import com.google.gson.Gson;

public class VerifyPINNumberActivity extends AppCompatActivity {


    private EditText verifyPINNUmber;
    private Button buttonVerify;
    /**
     * Raw text from the PIN field, appended as the last path segment of the verification URL.
     */
    String PIN;
    String wsUrl;
    /**
     * 0 if no stored user JSON exists. It becomes the second-to-last path segment of the URL.
     */
    private int userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_pin_number);

        //set custom font to verify button
        Typeface custom_font = Typeface.createFromAsset(getAssets(), "fonts/bauhaus.ttf");

        verifyPINNUmber =(EditText)findViewById(R.id.verifyPINNUmber);
        buttonVerify = (Button)findViewById(R.id.buttonVerify);
        buttonVerify.setTypeface(custom_font);

        String jsnUsr = PreferenceManager.getDefaultSharedPreferences(this).getString("jsonUser", "NF");

        wsUrl = PreferenceManager.getDefaultSharedPreferences(this).getString("wsURL", "Not Found");

        if(!jsnUsr.equals("NF")){
            Gson gson = new Gson();
            User newUser = gson.fromJson(jsnUsr, User.class);
            userId = newUser.getId();
        }

        buttonVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PIN = verifyPINNUmber.getText().toString();

                // Only a completely empty entry is rejected here. Any other text, digits or not,
                // is sent to the server.
                if(PIN.matches("")) {
                    Toast.makeText(VerifyPINNumberActivity.this, "Please Fill All Fields",0).show();
                } else {
                    if (NetworkUtil.isOnline(VerifyPINNumberActivity.this)) {
                        try {
                            verifyPin(wsUrl+"/users/verification/"+userId+"/"+PIN);
                        }catch (Exception e){
                            Toast.makeText(VerifyPINNumberActivity.this, "Network Error",Toast.LENGTH_LONG).show();
                        }
                    }else{
                        Toast.makeText(VerifyPINNumberActivity.this, "Network is not available",Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    /***
     * move to SetNewPasswordActivity after verification completed
     */
    protected void saveUser(String jsonUser) {
        // Ignores its argument. Verification leaves the stored preferences unchanged and only
        // moves on to the next screen.
        Intent intent = new Intent(this, SetNewPasswordActivity.class);
        startActivity(intent);
    }

    /***
     * connect to the url for verify PIN
     *
     */
    private void verifyPin(String url) {
        VerifyPin task = new VerifyPin();
        task.execute(new String[]{url});
    }

    /***
     * Task for verify PIN number
     */
    private class VerifyPin extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            // Performs a GET on the verification URL off the UI thread. A null result is reported
            // as an invalid PIN.
            String content = HttpManager.getData(params[0]);
            return content;
        }

        @Override
        protected void onPostExecute(String result) {
            if(result!=null) {
                System.out.print(result);
                // Removes every newline, so a body such as "success\n" still matches. Other
                // whitespace, such as a trailing space or a carriage return, makes the comparison
                // fail.
                String s = result.replace("\n", "");
                try {
                    if (s.equals("success")) {
                        saveUser(s);
                    } else {
                        // Any body that does not match, including a server error message, is shown
                        // as an invalid PIN.
                        Toast.makeText(VerifyPINNumberActivity.this, "Please Enter Valid PIN",Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception e){
                    Toast.makeText(VerifyPINNumberActivity.this, "Invalid PIN",Toast.LENGTH_SHORT).show();
                }

            }else{
                Toast.makeText(VerifyPINNumberActivity.this, "Please Enter Valid PIN",Toast.LENGTH_SHORT).show();
            }
        }
    }
}
