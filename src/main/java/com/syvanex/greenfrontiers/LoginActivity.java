/*
 * Validates the typed email and password, hashes the password and posts a login request, then
 * persists the returned user. login checks for empty fields, then email format, then connectivity,
 * and only then starts LoginTask. The task posts the JSON of a User holding just the username,
 * with the hashed password passed as the third argument to postDataWithHeader. A reply that parses
 * to a User with a nonzero id goes to saveUser, which writes the same preference keys as
 * registration and picks the next screen from selectedStation. The email and password fields carry
 * values from login over to saveUser.
 */
package com.syvanex.greenfrontiers;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.syvanex.greenfrontiers.model.Station;
import com.syvanex.greenfrontiers.model.User;
import com.syvanex.greenfrontiers.network.HttpManager;
import com.syvanex.greenfrontiers.network.NetworkUtil;
import com.google.gson.Gson;

/**
 * Logs in with email and password and stores the user as registration does. A caller that passes
 * a "selectedStation" is taken on to remote start for it; otherwise the user goes home.
 */
public class LoginActivity extends AppCompatActivity {

    private EditText editTextEmail;
    private EditText editTextPassword;
    private ProgressBar progressBarLogin;
    /**
     * Null unless the caller put a "selectedStation" extra on the intent; it decides where
     * saveUser sends the user.
     */
    private Station selectedStation;
    /**
     * Both fields are set in login and read in saveUser after the task returns; password holds the
     * hash, not the typed text.
     */
    private String email;
    private String password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Green Frontiers");
        setSupportActionBar(toolbar);

        editTextEmail = (EditText) findViewById(R.id.editTextEmail);
        editTextPassword = (EditText) findViewById(R.id.editTextPassword);
        progressBarLogin = (ProgressBar) findViewById(R.id.progressBarLogin);
        progressBarLogin.setVisibility(View.INVISIBLE);
        selectedStation = (Station) getIntent().getSerializableExtra("selectedStation");
    }

    public void login(View view) {
        email = editTextEmail.getText().toString();
        String typed = editTextPassword.getText().toString();
        // matches("") is true only for an empty string, so a field of spaces passes this check.
        if (email.matches("") || typed.matches("")) {
            Toast.makeText(this, "Please Fill All Fields", Toast.LENGTH_SHORT).show();
        } else if (!SetEmailPasswordActivity.isValidEmail(email)) {
            Toast.makeText(this, "Please Enter valid Email", Toast.LENGTH_SHORT).show();
        } else if (!NetworkUtil.isOnline(this)) {
            Toast.makeText(this, "Network is not available", Toast.LENGTH_LONG).show();
        } else {
            // Only the hash is kept, so saveUser stores the hashed form under "password".
            password = SetEmailPasswordActivity.hashPassword(typed);
            User user = new User();
            user.setUsername(email);
            String wsUrl = PreferenceManager.getDefaultSharedPreferences(this).getString("wsURL", "Not Found");
            new LoginTask().execute(wsUrl + "/users/login", new Gson().toJson(user), password);
        }
    }

    public void forgetPassword(View view) {
        startActivity(new Intent(this, ForgetPasswordActivity.class));
    }

    public void setEmailPassword(View view) {
        startActivity(new Intent(this, SetEmailPasswordActivity.class));
    }

    protected void saveUser(String jsonUser) {
        // Each put opens its own editor and commits synchronously, so these are five separate
        // writes. jsonUser is the raw server reply, which other screens parse back with Gson to
        // get the user id.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString("jsonUser", jsonUser).commit();
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("isRegistered", true).commit();
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("isSetPassword", true).commit();
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString("password", password).commit();
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString("email", email).commit();
        Toast.makeText(this, "Logged in", Toast.LENGTH_SHORT).show();
        Intent intent;
        // A station picked before login takes the user on to remote start for it. finish removes
        // the login screen from the back stack.
        if (selectedStation != null) {
            intent = new Intent(this, RemoteStartActivity.class);
            intent.putExtra("selectedStation", selectedStation);
        } else {
            intent = new Intent(this, HomeActivity.class);
        }
        startActivity(intent);
        finish();
    }

    private class LoginTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            progressBarLogin.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            return HttpManager.postDataWithHeader(params[0], params[1], params[2]);
        }

        @Override
        protected void onPostExecute(String result) {
            progressBarLogin.setVisibility(View.INVISIBLE);
            if (result == null) {
                Toast.makeText(LoginActivity.this, "Login failed", Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                User user = new Gson().fromJson(result, User.class);
                // 0 is the int default, so a reply with no id, or with id 0, counts as bad
                // credentials.
                if (user.getId() != 0) {
                    saveUser(result);
                } else {
                    Toast.makeText(LoginActivity.this, "Invalid email or password", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                Toast.makeText(LoginActivity.this, "Login failed", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
