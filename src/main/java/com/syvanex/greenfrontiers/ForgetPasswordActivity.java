/*
 * Asks the web service to email a PIN for the typed address. When the reply parses as a user with
 * an email, it stores that user and some flags in the default shared preferences and opens
 * VerifyPINNumberActivity. The click handler checks, in order, that the field is filled, that it
 * looks like an email, and that the device is online, and only then starts SendEmailTask. The task
 * fetches on a background thread, and its onPostExecute judges the reply on the main thread. The
 * service base comes from the "wsURL" preference, read once in onCreate.
 */
package com.syvanex.greenfrontiers;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.syvanex.greenfrontiers.model.User;
import com.syvanex.greenfrontiers.network.HttpManager;
import com.syvanex.greenfrontiers.network.NetworkUtil;
import com.google.gson.Gson;

public class ForgetPasswordActivity extends AppCompatActivity {

    private EditText editTextEmail;
    private Button buttonSendPIN;
    String email;
    String wsUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);

        // When the preference is missing, the literal "Not Found" becomes the URL prefix.
        wsUrl = PreferenceManager.getDefaultSharedPreferences(this).getString("wsURL", "Not Found");

        editTextEmail = (EditText) findViewById(R.id.editTextEmail);
        buttonSendPIN = (Button) findViewById(R.id.buttonSendPIN);

        Typeface custom_font = Typeface.createFromAsset(getAssets(), "fonts/bauhaus.ttf");
        buttonSendPIN.setTypeface(custom_font);

        buttonSendPIN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                email = editTextEmail.getText().toString();
                // matches("") is true only for the empty string. Text of only spaces goes on to
                // isValidEmail, which rejects it.
                if (email.matches("")) {
                    Toast.makeText(ForgetPasswordActivity.this, "Please fill the field", Toast.LENGTH_SHORT).show();
                }
                else if(isValidEmail(email)){
                    if(NetworkUtil.isOnline(ForgetPasswordActivity.this)){
                        // The email is appended as typed, with no encoding, after
                        // "/users/sendPinToEmail/".
                        sendEmail(wsUrl+"/users/sendPinToEmail/"+email);
                    }
                    else{
                        Toast.makeText(ForgetPasswordActivity.this, "Network Error", Toast.LENGTH_LONG).show();
                    }
                }
                else{
                    Toast.makeText(ForgetPasswordActivity.this, "Please Enter valid Email", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Each value is committed on its own, and all of them are written before
     * VerifyPINNumberActivity starts. The saved "email" is the `email` field, which holds the text
     * from the most recent click.
     */
    protected void saveUser(String jsonUser) {
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString("jsonUser", jsonUser).commit();

        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("isRegistered", true).commit();
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("isSetPassword", true).commit();

        PreferenceManager.getDefaultSharedPreferences(this).edit().putString("email", email).commit();
        Toast.makeText(ForgetPasswordActivity.this, "Successfully PIN send to your Email", Toast.LENGTH_SHORT).show();

        Intent intent = new Intent(this,VerifyPINNumberActivity.class);
        startActivity(intent);
    }

    /**
     * Returns false for null or empty input. Otherwise the whole input must match Android's
     * EMAIL_ADDRESS pattern.
     */
    public static final boolean isValidEmail(CharSequence target) {
        if (TextUtils.isEmpty(target)) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    private void sendEmail(String url){
        SendEmailTask task = new SendEmailTask();
        task.execute(new String[]{url});
    }

    private class SendEmailTask extends AsyncTask<String, String, String>{
        @Override
        protected String doInBackground(String... params) {
            String content = HttpManager.getData(params[0]);
            return content;
        }

        @Override
        protected void onPostExecute(String result) {
            // A null result from HttpManager is reported as an invalid email.
            if(result!=null){
                System.out.print(result);
                try{
                    Gson gson=new Gson();
                    User user=gson.fromJson(result,User.class);
                    // Gson leaves email null when the reply lacks it, which leads to the
                    // "different email" message. A reply that is not a JSON object, or an empty
                    // one that gives a null user, throws and is caught below.
                    if(user.getEmail()!=null){
                        saveUser(result);
                    }
                    else{
                        Toast.makeText(ForgetPasswordActivity.this, "Invalid Email!You registered with different email", Toast.LENGTH_SHORT).show();
                    }

                }
                catch (Exception e){
                    Toast.makeText(ForgetPasswordActivity.this, "Invalid Email", Toast.LENGTH_SHORT).show();
                }
            }
            else{
                Toast.makeText(ForgetPasswordActivity.this, "Please Enter Valid Email", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
