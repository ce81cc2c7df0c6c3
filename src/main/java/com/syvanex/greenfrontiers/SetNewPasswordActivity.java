/*
 * Lets a user choose a new password and sends it to the change-password endpoint for the stored
 * user id. The click handler reads both entries and hashes each with SHA-1 into lowercase hex. It
 * then checks for empty fields, connectivity and matching hashes before passwordReset runs
 * ResetPasswordTask. When the response parses to a User with an email, saveUser stores that
 * response as the current user, along with the flags, the hashed password and the email, and opens
 * HomeActivity. The password and email fields carry values from the click handler and from the
 * response into saveUser.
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

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SetNewPasswordActivity extends AppCompatActivity {

    /**
     * Set only from the server response in onPostExecute, just before saveUser stores it.
     */
    String email;
    private EditText newPassword;
    private EditText reTypeNewPassword;
    private Button buttonSubmit;
    /**
     * Holds the typed text at first and is replaced by its hash before the request, so saveUser
     * stores the hashed form.
     */
    String password;
    String reTypePassword;
    String wsUrl;
    /**
     * Stays 0 when no user JSON is stored, and the request URL then ends in /0.
     */
    private int userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_new_password);

        //set custom font to submit button
        Typeface custom_font = Typeface.createFromAsset(getAssets(), "fonts/bauhaus.ttf");

        newPassword = (EditText) findViewById(R.id.newPassword);
        reTypeNewPassword = (EditText) findViewById(R.id.reTypeNewPassword);
        buttonSubmit = (Button) findViewById(R.id.buttonSubmit);
        buttonSubmit.setTypeface(custom_font);

        String jsnUsr = PreferenceManager.getDefaultSharedPreferences(this).getString("jsonUser", "NF");

        wsUrl = PreferenceManager.getDefaultSharedPreferences(this).getString("wsURL", "Not Found");

        // The stored user is parsed once, when the screen is created. A later change to the stored
        // user is not seen by this screen.
        if(!jsnUsr.equals("NF")){
            Gson gson = new Gson();
            User newUser = gson.fromJson(jsnUsr, User.class);
            userId = newUser.getId();
        }

        buttonSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //get text from edittext
                password = newPassword.getText().toString();
                reTypePassword = reTypeNewPassword.getText().toString();

                // Both entries are hashed before the empty check. Hashing an empty string still
                // succeeds, so this order does not change which message appears.
                String hashedPassword = hashPassword(password);
                String hashedReTypePassword = hashPassword(reTypePassword);

                if(password.matches("")||reTypePassword.matches(""))  {
                    Toast.makeText(SetNewPasswordActivity.this, "Please Fill All Fields",0).show();
                }else {
                    if(NetworkUtil.isOnline(SetNewPasswordActivity.this)) {
                        // Compares the two hex digests rather than the typed text. Equal entries
                        // always give equal digests.
                        if (hashedPassword.equals(hashedReTypePassword)) {
                            try {
                                // Overwriting the field here is what makes saveUser store the hash
                                // rather than the typed text.
                                password = hashedPassword;
                                passwordReset(wsUrl+"/users/changePassword/"+userId,password);
                            }catch (Exception e){
                                Toast.makeText(SetNewPasswordActivity.this, "Network Error",Toast.LENGTH_LONG).show();
                            }

                        }else{
                            Toast.makeText(SetNewPasswordActivity.this, "Your passwords dose not match",Toast.LENGTH_LONG).show();
                        }
                    } else{
                        Toast.makeText(SetNewPasswordActivity.this, "Network is not available",0).show();
                    }
                }
            }
        });
    }

    /**
     * The single space fills the middle slot of postDataWithHeader, where the signup screen sends
     * user JSON. Here the user id travels in the URL instead.
     */
    private void passwordReset(String url, String password) {
        ResetPasswordTask task = new ResetPasswordTask();
        task.execute(new String[]{url, " ", password});
    }

    /***
     *Save User details
     */
    protected void saveUser(String jsonUser) {
        // The full response JSON replaces the stored user, so later screens that read jsonUser see
        // the server's copy.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString("jsonUser", jsonUser).commit();
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("isRegistered",true).commit();
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("isSetPassword",true).commit();
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString("password",password).commit();
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString("email",email).commit();
        Toast.makeText(SetNewPasswordActivity.this, "Successfully Reset your password",
                Toast.LENGTH_SHORT).show();
        Intent intent = new Intent(SetNewPasswordActivity.this,HomeActivity.class);
        startActivity(intent);
    }

    /***
     *Hash password
     */
    public static String hashPassword(String text){
        // Same SHA-1-to-hex routine as on the signup screen, so a given password hashes to the
        // same value on both screens.
        MessageDigest md;
        byte[] sha1hash = null;
        try {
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
        // Returns 40 lowercase hex characters for the 20-byte SHA-1 digest.
        String result = convertToHex(sha1hash);
        return result;
    }

    /**
     * convert bytes to a lowercase hex string
     */
    private static String convertToHex(byte[] data) {
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < data.length; i++) {
            // Masking after the sign-extended shift keeps the high nibble within 0-15. For
            // example, byte 0xB7 gives 11, written as 'b', and then low nibble 7, written as '7',
            // so the output is "b7".
            int halfbyte = (data[i] >>> 4) & 0x0F;
            int two_halfs = 0;
            // Executes twice per byte, because the post-increment test passes only when two_halfs
            // is 0.
            do {
                if ((0 <= halfbyte) && (halfbyte <= 9))
                    buf.append((char) ('0' + halfbyte));
                else
                    buf.append((char) ('a' + (halfbyte - 10)));
                halfbyte = data[i] & 0x0F;
            } while(two_halfs++ < 1);
        }
        String result = buf.toString();
        return result;
    }

    /**
     * Task for reset password
     */
    private class ResetPasswordTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            // Runs on a background thread. The params are the URL, a single space and the hashed
            // password, as built in passwordReset.
            String content = HttpManager.postDataWithHeader( params[0],params[1],params[2]);
            return content;
        }

        @Override
        protected void onPostExecute(String result) {
            // All three failure paths show the same message and leave the user on this screen to
            // try again.
            if(result!=null) {
                try {
                    Gson gson = new Gson();
                    User newUser = gson.fromJson(result, User.class);
                    // A response without an email counts as a failure. If Gson yields null for an
                    // empty body, this call throws and the catch reports the same failure.
                    if(newUser.getEmail()!=null) {
                        email= newUser.getEmail();
                        // saveUser persists the raw response string, not a re-serialized User.
                        saveUser(result);
                    } else {
                        Toast.makeText(SetNewPasswordActivity.this, "Password doesn't changed",Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception e){
                    Toast.makeText(SetNewPasswordActivity.this, "Password doesn't changed",Toast.LENGTH_SHORT).show();
                }

            }else{
                Toast.makeText(SetNewPasswordActivity.this, "Password doesn't changed",Toast.LENGTH_SHORT).show();
            }
        }
    }
}
