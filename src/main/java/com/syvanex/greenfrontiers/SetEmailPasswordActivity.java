/*
 * Collects an email and password, validates them, and posts them to the signup endpoint under the
 * stored user's id. The click handler checks for empty fields, email format and connectivity, then
 * hashes the password with SHA-1 into lowercase hex. setUsernamePassword then builds a User
 * holding only the stored id and the email, and runs SetUsernamePasswordTask. The task posts in
 * the background and, back on the UI thread, maps the response status either to saving the
 * credentials and opening HomeActivity, or to a message and a move to login or phone verification.
 * The email and password fields carry the click handler's input into the request and into
 * saveUser.
 */
package com.syvanex.greenfrontiers;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.syvanex.greenfrontiers.model.ResponseMessage;
import com.syvanex.greenfrontiers.model.User;
import com.syvanex.greenfrontiers.network.HttpManager;
import com.syvanex.greenfrontiers.network.NetworkUtil;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SetEmailPasswordActivity extends AppCompatActivity {
    /**
     * Raw email text from the last submit click. setUsernamePassword reads it for the request and
     * saveUser reads it for storage.
     */
    String email;
    /**
     * Plain password from the last click. saveUser hashes it again, so the stored value matches
     * the one that was sent.
     */
    String password;
    private EditText editTextEmail;
    private EditText editTextPassword;
    private Button buttonSubmit;
    ProgressBar progressBarSetEmailPassword;
    /**
     * Service base URL from shared preferences, falling back to "Not Found" when the key is
     * absent. Endpoint paths are appended to it.
     */
    String wsUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_email_password);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Green Frontiers");

        wsUrl = PreferenceManager.getDefaultSharedPreferences(this).getString("wsURL", "Not Found");

        //set custom font to submit button
        Typeface custom_font = Typeface.createFromAsset(getAssets(), "fonts/bauhaus.ttf");

        editTextEmail = (EditText) findViewById(R.id.editTextEmail);
        editTextPassword = (EditText) findViewById(R.id.editTextPassword);
        buttonSubmit = (Button) findViewById(R.id.buttonSubmit);
        buttonSubmit.setTypeface(custom_font);

        progressBarSetEmailPassword = (ProgressBar) findViewById(R.id.progressBarSetEmailPassword);
        // Stays hidden until a request starts. The task's onPreExecute shows it and onPostExecute
        // hides it again.
        progressBarSetEmailPassword.setVisibility(View.INVISIBLE);

        buttonSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //get text from edittext
                email = editTextEmail.getText().toString();
                password = editTextPassword.getText().toString();

                // matches("") is true only for an empty string, so input made only of spaces
                // passes this check and goes on to email validation.
                if(email.matches("")||password.matches("")){
                    Toast.makeText(SetEmailPasswordActivity.this, "Please Fill All Fields",0).show();
                }else if(isValidEmail(email)){
                    // Hashing and the request happen only with a connection. Once started, the
                    // task reports failures through its own toasts.
                    if (NetworkUtil.isOnline(SetEmailPasswordActivity.this)){
                        try{
                            String hashedPassword = hashPassword(password);
                            setUsernamePassword(wsUrl+"/users/signup",hashedPassword);
                        }catch (Exception e){
                            // Only exceptions thrown here while hashing or starting the task reach
                            // this catch. The request itself runs on another thread, so its errors
                            // cannot land here.
                            Toast.makeText(SetEmailPasswordActivity.this, "Network Error",Toast.LENGTH_LONG).show();
                        }
                    }else{
                        Toast.makeText(SetEmailPasswordActivity.this, "Network is not available",Toast.LENGTH_LONG).show();
                    }
                }else{
                    Toast.makeText(SetEmailPasswordActivity.this, "Please Enter valid Email",Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Returns the SHA-1 digest of the UTF-8 bytes of text as 40 lowercase hex characters. The same
     * text always gives the same string, which is how saveUser reproduces the value that was sent.
     */
    public static String hashPassword(String text){
        MessageDigest md;
        byte[] sha1hash = null;
        try{
            md = MessageDigest.getInstance("SHA-1");
            md.reset();
            byte[] buffer = text.getBytes("UTF-8");
            sha1hash = md.digest(buffer);
        }
        catch (NoSuchAlgorithmException ex) {
            ex.printStackTrace();
        }catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String result = convertToHex(sha1hash);
        return result;
    }

    /**
     * Turns each byte into two hex digits, high nibble first. Example: byte 0x3A has high nibble
     * 3, giving '3', and low nibble 10, giving 'a' + 0 = 'a', so the output is "3a".
     */
    private static String convertToHex(byte[] data) {
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < data.length; i++) {
            // The byte is sign-extended to int before the shift, so the mask is what limits the
            // value to 0-15. For byte 0xFF, (-1 >>> 4) & 0x0F is 15, which gives 'f'.
            int halfbyte = (data[i] >>> 4) & 0x0F;
            int two_halfs = 0;
            // Runs exactly twice per byte, because two_halfs++ < 1 is true when two_halfs is 0 and
            // false when it is 1. The first pass writes the high nibble and the second pass writes
            // the low one.
            do {
                if ((0 <= halfbyte) && (halfbyte <= 9))
                    buf.append((char) ('0' + halfbyte));
                else
                    buf.append((char) ('a' + (halfbyte - 10)));
                // Sets up the low nibble for the second pass. The value set after the second pass
                // is never read.
                halfbyte = data[i] & 0x0F;
            } while(two_halfs++ < 1);
        }
        String result = buf.toString();
        return result;
    }

    /**
     * Null or empty input returns false before the Android email pattern is used. Otherwise the
     * whole string must match the pattern, not just part of it.
     */
    public static final boolean isValidEmail(CharSequence target) {
        if (TextUtils.isEmpty(target)) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }
    /**
     * The password argument arrives already hashed. The email comes from the field set by the
     * click handler.
     */
    private void setUsernamePassword(String url, String password){
        SetUsernamePasswordTask task = new SetUsernamePasswordTask();
        // "NF" is the default returned when no user JSON has been saved. In that case no request
        // is sent and the user is sent to LoginActivity instead.
        String jsnUsr = PreferenceManager.getDefaultSharedPreferences(this).getString("jsonUser", "NF");
        if(!jsnUsr.equals("NF")){
            Gson gson = new Gson();
            User newUser = gson.fromJson(jsnUsr, User.class);
            int userId = newUser.getId();
            // A fresh User is filled with only the stored id and the new email as username. No
            // other fields of the stored user are copied into it.
            User user = new User();
            user.setId(userId);
            user.setUsername(email);
            String userJson = gson.toJson(user);
            // The parameters are positional (URL, user JSON, hashed password) and match params[0],
            // params[1] and params[2] in doInBackground.
            task.execute(new String[] { url,userJson,password });
        }else{
            Toast.makeText(SetEmailPasswordActivity.this, "Not Registered", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(this,LoginActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Runs only after a 200 response. It stores the flag, the hashed password and the email, then
     * opens HomeActivity. commit() writes synchronously, so the values are saved before the next
     * activity starts.
     */
    protected void saveUser() {
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("isSetPassword",true).commit();
        // Hashes the plain password field again. Because the hash is deterministic, this gives the
        // same hex string that was sent.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString("password",hashPassword(password)).commit();
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString("email",email).commit();
        Toast.makeText(SetEmailPasswordActivity.this, "Submitted Successfully",
                Toast.LENGTH_SHORT).show();
        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);
    }

    /**
     *Task for set email and password
     */
    private class SetUsernamePasswordTask extends AsyncTask<String, String, String> {

        //show progress while submitting
        @Override
        protected void onPreExecute() {
            // onPreExecute runs on the UI thread before the background call, so the indicator is
            // visible while the request is in flight.
            progressBarSetEmailPassword.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            // Runs off the UI thread. onPostExecute treats a null return as a failed submission.
            String content = HttpManager.postDataWithHeader( params[0],params[1],params[2]);
            return content;
        }

        @Override
        protected void onPostExecute(String result) {
            if(result!=null) {
                try {
                    Gson gson = new Gson();
                    ResponseMessage responseMessage = gson.fromJson(result, ResponseMessage.class);
                    if(responseMessage != null){
                        // Dispatches on the status: 200 saves and continues, while 409, 402 and
                        // 401 each show a message, and 402 and 401 also move to another screen.
                        // Any other status shows nothing except hiding the progress bar.
                        if (responseMessage.getStatus() == 200){
                            saveUser();
                        }else if(responseMessage.getStatus() == 409){
                            Toast.makeText(SetEmailPasswordActivity.this, "Email Already Exist",Toast.LENGTH_SHORT).show();
                        }else if(responseMessage.getStatus() == 402){
                            Toast.makeText(SetEmailPasswordActivity.this, "Already registered. please login", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(SetEmailPasswordActivity.this,LoginActivity.class);
                            startActivity(intent);
                        }else if(responseMessage.getStatus() == 401){
                            Toast.makeText(SetEmailPasswordActivity.this, "Invalid user. Please register", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(SetEmailPasswordActivity.this,VerifyPhoneNumberActivity.class);
                            startActivity(intent);
                        }
                    }else{
                        // Gson returns null for an empty body. That case ends up here and shows
                        // the same message as a parse exception.
                        Toast.makeText(SetEmailPasswordActivity.this, "submit failed", Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    Toast.makeText(SetEmailPasswordActivity.this, "submit failed",Toast.LENGTH_SHORT).show();
                }
            }else{
                Toast.makeText(SetEmailPasswordActivity.this, "submit failed",Toast.LENGTH_SHORT).show();
            }
            // Reached on every path through onPostExecute, so the indicator is hidden whether the
            // submit succeeded, failed or was rejected.
            progressBarSetEmailPassword.setVisibility(View.INVISIBLE);
        }
    }

}
