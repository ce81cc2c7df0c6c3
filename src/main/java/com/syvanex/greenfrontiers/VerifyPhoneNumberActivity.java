/*
 * Collects a phone number, vehicle number, name, email and password, checks them, and registers
 * the user with a web service through two chained background requests. The register button builds
 * a User, registerUser serializes it with Gson and starts UserRegisterTask. The id in that task's
 * response is passed to setUsernamePassword, which posts it with the email to a signup endpoint
 * through SetUsernamePasswordTask. The email and password fields carry values from the click
 * handler across both tasks to saveUsernamePassword, which stores them in default shared
 * preferences and opens HomeActivity. A navigation drawer, the skip button and the back key route
 * to other screens.
 */
package com.syvanex.greenfrontiers;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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

public class VerifyPhoneNumberActivity extends AppCompatActivity {
    private EditText editTextPhoneNo;
    private EditText editTextVehicleNo;
    private EditText editTextName;
    private EditText editTextEmail;
    private EditText editTextPassword;
    private Button buttonRegister;
    private Button buttonSkip;
    private CheckBox checkBox;

    /**
     * Set on every register click and read only after both background tasks finish, by
     * setUsernamePassword and saveUsernamePassword; password holds the hex SHA-1 digest, not the
     * typed text.
     */
    private String email;
    private String password;

    /**
     * Shown when UserRegisterTask starts. It is hidden again if that first request fails, or else
     * when SetUsernamePasswordTask completes, so it stays visible across both requests.
     */
    ProgressBar progressBarRegister;
    /**
     * Base URL for both requests; "/users" and "/users/signup" are appended to it.
     */
    String wsUrl;

    private DrawerLayout drawerLayout;
    private NavigationView navigationView;

    /**
     * Space is not in this set; spaces in the vehicle number are removed by the TextWatcher
     * instead.
     */
    private String blockCharacterSet = "_-=/@#$%&*)(!:;?,.";
    private InputFilter filter = new InputFilter() {

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Typed, pasted or suggested text alike is dropped when any of its chars is blocked.
            for (int i = start; source != null && i < end; i++) {
                // One blocked character rejects the whole inserted chunk, so pasting "AB-123"
                // inserts nothing rather than "AB123".
                if (blockCharacterSet.indexOf(source.charAt(i)) >= 0) {
                    return "";
                }
            }
            // Returning null tells the framework to keep the source text unchanged.
            return null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_phone_number);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Green Frontiers");
        setSupportActionBar(toolbar);
        // Falls back to the literal "Not Found" when no wsURL preference has been saved, and that
        // text then becomes the URL prefix.
        wsUrl = PreferenceManager.getDefaultSharedPreferences(this).getString("wsURL", "Not Found");

        Typeface custom_font = Typeface.createFromAsset(getAssets(), "fonts/bauhaus.ttf");

        editTextPhoneNo = (EditText) findViewById(R.id.editTextPhoneNo);
        editTextVehicleNo = (EditText) findViewById(R.id.editTextVehicleNo);
        editTextEmail = (EditText) findViewById(R.id.editTextEmail);
        editTextName = (EditText) findViewById(R.id.editTextName);
        editTextPassword = (EditText) findViewById(R.id.editTextPassword);

        buttonRegister = (Button) findViewById(R.id.buttonRegister);
        buttonSkip = (Button) findViewById(R.id.buttonSkip);
        checkBox = (CheckBox) findViewById(R.id.checkBoxRegister);
        progressBarRegister = (ProgressBar) findViewById(R.id.progressBarRegister);

        progressBarRegister.setVisibility(View.INVISIBLE);
        editTextPhoneNo.setTypeface(custom_font);
        editTextVehicleNo.setTypeface(custom_font);
        editTextEmail.setTypeface(custom_font);
        editTextName.setTypeface(custom_font);
        buttonRegister.setTypeface(custom_font);
        buttonSkip.setTypeface(custom_font);
        checkBox.setTypeface(custom_font);

        // to maximum length for phone no
        InputFilter[] phoneNoFilters = new InputFilter[1];
        // Caps the phone number at 10 characters as it is entered; the register check only
        // requires it to be non-empty.
        phoneNoFilters[0] =new InputFilter.LengthFilter(10);
        editTextPhoneNo.setFilters(phoneNoFilters);

        // to maximum length for vehicle no
        editTextVehicleNo.setFilters(new InputFilter[]{new InputFilter.LengthFilter(7), filter });

        // With the 7-character cap set just above and the minimum of 6 checked on register, a
        // typed vehicle number must be 6 or 7 characters after spaces are removed.
        editTextVehicleNo.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                String newstr = str.replaceAll(" ", "");
                if(!s.toString().equals(newstr)) {
                    // setText fires afterTextChanged again, but the new text has no spaces, so
                    // this branch is not taken a second time and there is no loop.
                    editTextVehicleNo.setText(newstr);
                    // Puts the cursor at the end, so "AB 1234" becomes "AB1234" with the cursor
                    // after the final "4".
                    editTextVehicleNo.setSelection(newstr.length());
                    Toast.makeText(VerifyPhoneNumberActivity.this, "Enter without spaces", Toast.LENGTH_SHORT).show();
                }
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
        });

        buttonSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens HomeActivity without finishing this screen, unlike the back key.
                Intent intent = new Intent(VerifyPhoneNumberActivity.this, HomeActivity.class);
                startActivity(intent);
            }
        });

        buttonRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phoneNo = editTextPhoneNo.getText().toString();
                String vehicleNo;
                if (checkBox.isChecked()){
                    // This 12-character placeholder passes the minimum-length check, and the
                    // 7-character filter does not apply because it is never typed. It is sent as
                    // "UNREGISTERED".
                    vehicleNo = "Unregistered";
                }
                else {
                    vehicleNo = editTextVehicleNo.getText().toString();
                }
                email = editTextEmail.getText().toString();
                String name = editTextName.getText().toString();
                // Hashing runs before validation, so the empty-password check below reads the raw
                // field again rather than the digest.
                password = hashPassword(editTextPassword.getText().toString());

                // matches("") is true only for an empty string, so whitespace-only input counts as
                // filled.
                if (!phoneNo.matches("") && !vehicleNo.matches("") && !email.matches("") && !name.matches("") &&  vehicleNo.length() >= 6 && !editTextPassword.getText().toString().matches("")){

                    if(isValidEmail(email)) {
                        User user = new User();
                        user.setName(name);
                        user.setEmail(email);
                        user.setPhoneNo(phoneNo);
                        user.setVehicleNo(vehicleNo.toUpperCase());
                        // Connectivity is checked before any request starts; offline users get a
                        // message and no task is created.
                        if (NetworkUtil.isOnline(VerifyPhoneNumberActivity.this)) {
                            try {
                                // This catch covers only exceptions raised while starting the
                                // task. HTTP failures surface later as a null result in
                                // onPostExecute.
                                registerUser(wsUrl + "/users", user);
                            } catch (Exception e) {
                                Toast.makeText(VerifyPhoneNumberActivity.this, "Network Error", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(VerifyPhoneNumberActivity.this, "Network is not available", Toast.LENGTH_LONG).show();
                        }
                    }
                    else {
                        Toast.makeText(VerifyPhoneNumberActivity.this, "Please Enter valid email address", Toast.LENGTH_SHORT).show();
                    }
                }
                else {
                    Toast.makeText(VerifyPhoneNumberActivity.this, "Please Fill All Fields", Toast.LENGTH_SHORT).show();
                }
            }
        });

        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked == true){
                    // setFocusable(false) also clears focusable-in-touch-mode, which is why the
                    // unchecked branch restores both. Text already entered stays in the field but
                    // is ignored while the box is checked.
                    editTextVehicleNo.setFocusable(false);
                }
                else {
                    editTextVehicleNo.setFocusableInTouchMode(true);
                    editTextVehicleNo.setFocusable(true);
                }
            }
        });

        navigationView = (NavigationView)findViewById(R.id.navigation_view);
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                // Flips the item's checked state on each tap.
                if(menuItem.isChecked()){
                    menuItem.setChecked(false);
                }
                else {
                    menuItem.setChecked(true);
                }
                // drawerLayout is assigned further down in onCreate, before any menu item can be
                // selected, so it is set by the time this runs.
                drawerLayout.closeDrawers();
                switch(menuItem.getItemId()){
                    case R.id.about :
                        Intent aboutIntent = new Intent(VerifyPhoneNumberActivity.this, AboutUsActivity.class);
                        startActivity(aboutIntent);
                        break;

                    case R.id.news :
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.news-portal.example/announcement/"));
                        startActivity(browserIntent);
                        break;

                    case R.id.curmap :
                        Intent usrIntent = new Intent(VerifyPhoneNumberActivity.this, MapsActivity.class);
                        startActivity(usrIntent);
                        break;

                    case R.id.ucmap :
                        Intent msIntent = new Intent(VerifyPhoneNumberActivity.this, LowMapsActivity.class);
                        startActivity(msIntent);
                        break;

                    case R.id.list :
                        Intent rcIntent = new Intent(VerifyPhoneNumberActivity.this, StationListActivity.class);
                        startActivity(rcIntent);
                        break;

                    case R.id.low :
                        Intent lowIntent = new Intent(VerifyPhoneNumberActivity.this, LowChargersListActivity.class);
                        startActivity(lowIntent);
                        break;

                    case  R.id.carcharginginfo :
                        // These entries need a registered user, so they show a message instead of
                        // opening a screen.
                        Toast.makeText(getApplicationContext(),"Need to register fist ",Toast.LENGTH_SHORT).show();
                        break;

                    case  R.id.mycarservicedetails :
                        Toast.makeText(getApplicationContext(),"Need to register fist ",Toast.LENGTH_SHORT).show();
                        break;

                    default:
                        Toast.makeText(getApplicationContext(),"Somethings Wrong",Toast.LENGTH_SHORT).show();

                }
                // Returning true marks the tapped item as handled and selected.
                return true;
            }
        });
        drawerLayout = (DrawerLayout)findViewById(R.id.drawer);
        // Links the toolbar's drawer icon to the drawer; both overrides only delegate to the
        // superclass.
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.openDrawer, R.string.closeDrawer){
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };
        drawerLayout.setDrawerListener(actionBarDrawerToggle);
        // Makes the icon match the drawer's current open or closed state after creation.
        actionBarDrawerToggle.syncState();
    }
    /**
     * Back always opens HomeActivity and finishes this screen instead of returning to the previous
     * one.
     */
    @Override
    public void onBackPressed() {

        Intent intent = new Intent(VerifyPhoneNumberActivity.this, HomeActivity.class);
        startActivity(intent);

        finish();
    }

    // Validating Email
    public final static boolean isValidEmail(CharSequence target) {
        // TextUtils.isEmpty is true for null as well as zero length, so the matcher is never given
        // null.
        return !TextUtils.isEmpty(target) && android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * Serializes the whole User to JSON and starts the first request; the result is handled on the
     * UI thread in onPostExecute.
     */
    private void registerUser(String url, User user) {
        UserRegisterTask task = new UserRegisterTask();
        Gson gson = new Gson();
        String jsonUsrStr = gson.toJson(user);
        task.execute(url, jsonUsrStr);
    }

    /**
     * Expects params[0] as the URL and params[1] as the JSON body.
     */
    private class UserRegisterTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            progressBarRegister.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            // A null return from postData is treated as a failed registration in onPostExecute.
            String content = HttpManager.postData(params[0], params[1]);
            return content;
        }

        @Override
        protected void onPostExecute(String result) {
            if (result != null) {
                try {
                    Gson gson = new Gson();
                    // Unparseable JSON, or a null user that fails at getId, lands in the catch
                    // block and shows "Registration Failed".
                    User user = gson.fromJson( result, User.class );

                    // The raw response JSON and the isRegistered flag are written before the
                    // signup request starts.
                    PreferenceManager.getDefaultSharedPreferences(VerifyPhoneNumberActivity.this).edit().putString("jsonUser", result).commit();
                    PreferenceManager.getDefaultSharedPreferences(VerifyPhoneNumberActivity.this).edit().putBoolean("isRegistered", true).commit();

                    //set usernameId Password
                    setUsernamePassword(wsUrl + "/users/signup", user.getId());

                } catch (Exception e) {
                    Toast.makeText(VerifyPhoneNumberActivity.this, "Registration Failed", Toast.LENGTH_SHORT).show();
                    progressBarRegister.setVisibility(View.INVISIBLE);
                }
            }
            else {
                Toast.makeText(VerifyPhoneNumberActivity.this, "Registration Failed", Toast.LENGTH_SHORT).show();
                progressBarRegister.setVisibility(View.INVISIBLE);
            }

        }
    }

    /**
     * The body carries only the id and the email as username; the hashed password goes to
     * postDataWithHeader as a separate third argument.
     */
    private void setUsernamePassword(String url, int userId) {
        SetUsernamePasswordTask task = new SetUsernamePasswordTask();
        User user = new User();
        user.setId(userId);
        user.setUsername(email);
        Gson gson = new Gson();
        String jsonUser = gson.toJson(user);
        task.execute(url, jsonUser, password);
    }

    /**
     * Expects params[0] as the URL, params[1] as the JSON body and params[2] as the hashed
     * password.
     */
    private class SetUsernamePasswordTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            String content = HttpManager.postDataWithHeader(params[0], params[1], params[2]);
            return content;
        }

        @Override
        protected void onPostExecute(String result) {
            if (result != null) {
                try {
                    Gson gson = new Gson();
                    // Only 200 completes registration. 402 opens LoginActivity, and 409 and 401
                    // show messages; any other status shows nothing.
                    ResponseMessage responseMessage = gson.fromJson( result , ResponseMessage.class );
                    if (responseMessage != null) {

                        if (responseMessage.getStatus() == 200) {
                            saveUsernamePassword();

                        } else if (responseMessage.getStatus() == 409) {
                            Toast.makeText(VerifyPhoneNumberActivity.this, "Email Already Exist", Toast.LENGTH_SHORT).show();

                        } else if (responseMessage.getStatus() == 402) {
                            Toast.makeText(VerifyPhoneNumberActivity.this, "Already registered. please login", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(VerifyPhoneNumberActivity.this, LoginActivity.class);
                            startActivity(intent);

                        } else if (responseMessage.getStatus() == 401) {
                            Toast.makeText(VerifyPhoneNumberActivity.this, "Register failed. Please try again", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(VerifyPhoneNumberActivity.this, "submit failed", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(VerifyPhoneNumberActivity.this, "submit failed", Toast.LENGTH_SHORT).show();
                }
            }
            else {
                Toast.makeText(VerifyPhoneNumberActivity.this, "submit failed", Toast.LENGTH_SHORT).show();
            }
            // Runs on every path, ending the progress indicator that UserRegisterTask started.
            progressBarRegister.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Stores the flag, hashed password and email with separate commits, then opens HomeActivity
     * without finishing this screen.
     */
    protected void saveUsernamePassword() {

        PreferenceManager.getDefaultSharedPreferences(VerifyPhoneNumberActivity.this).edit().putBoolean("isSetPassword", true).commit();


        PreferenceManager.getDefaultSharedPreferences(VerifyPhoneNumberActivity.this).edit().putString("password", password).commit();
        PreferenceManager.getDefaultSharedPreferences(VerifyPhoneNumberActivity.this).edit().putString("email", email).commit();

        Toast.makeText(VerifyPhoneNumberActivity.this, "Registered Successfully", Toast.LENGTH_SHORT).show();

        Intent intent = new Intent(VerifyPhoneNumberActivity.this, HomeActivity.class);
        startActivity(intent);
    }

    /**
     * SHA-1 yields 20 bytes, which convertToHex turns into 40 lowercase hex characters.
     */
    public static String hashPassword(String password) {
        MessageDigest md;
        byte[] hashInBytes = null;
        try {
            // Java platforms must provide SHA-1 and UTF-8, so neither catch is expected to run;
            // hashInBytes stays null only if one does.
            md = MessageDigest.getInstance("SHA-1");
            md.reset();
            hashInBytes = md.digest(password.getBytes("UTF-8"));

        } catch (NoSuchAlgorithmException noSuchAlgorithm) {
            noSuchAlgorithm.printStackTrace();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return convertToHex(hashInBytes);

    }

    /**
     * Writes two hex digits per byte, high nibble first.
     */
    private static String convertToHex(byte[] data) {
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < data.length; i++) {
            // The mask drops sign extension. For byte 0xA7 (-89), >>> 4 gives 0x0FFFFFFA, and &
            // 0xF leaves 10, which is written as 'a'.
            int halfbyte = (data[i] >>> 4) & 0xF;
            int two_halfs = 0;
            // The loop runs twice as two_halfs goes 0 then 1, the second pass using the low
            // nibble, so 0xA7 becomes "a7".
            do {
                if ((0 <= halfbyte) && (halfbyte <= 9))
                    buf.append((char) ('0' + halfbyte));
                else
                    buf.append((char) ('a' + (halfbyte - 10)));
                halfbyte = data[i] & 0xF;
            } while (two_halfs++ < 1);
        }
        return buf.toString();
    }

}
