/*
 * Shows the about screen and hosts the app-wide navigation drawer, whose item handler opens other
 * screens, checks registration and verification flags saved in default shared preferences, and
 * starts two asynchronous flows. For the charging-info item it reads the saved user JSON and
 * builds a URL from the stored web service base. CheckCardTask then fetches a flag that decides
 * between the charging-info screen and the home screen. For the import item it requests storage
 * permission and opens FileBrowser for a result. onActivityResult then parses the returned JSON
 * file into low charge points and stores them through DatabaseFunction.
 */
package com.syvanex.greenfrontiers;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.syvanex.greenfrontiers.db.DatabaseFunction;
import com.syvanex.greenfrontiers.model.LowChargePoint;
import com.syvanex.greenfrontiers.model.User;
import com.syvanex.greenfrontiers.network.HttpManager;
import com.syvanex.greenfrontiers.util.FileUtil;
import com.syvanex.greenfrontiers.util.GiftActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.List;

public class AboutUsActivity extends AppCompatActivity {
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    /**
     * Last flag parsed from the server by CheckCardTask, where 1 opens charging info and any other
     * value sends the user home; it starts at 0 and is only written through setCheckCard.
     */
    private int checkCard=0;
    /**
     * Request code shared by startActivityForResult for FileBrowser and the check in
     * onActivityResult; both places must use this same value.
     */
    private static final int REQUEST_JSON_FILE = 0 ;
    /**
     * Web service base, read from preferences each time the charging-info item is chosen, so a
     * changed setting is picked up on the next tap.
     */
    String wsUrl;
    /**
     * Request code that tags the external storage permission request made by askForPermission.
     */
    static final Integer WRITE_EXST = 0x3;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Green Frontiers");
        setSupportActionBar(toolbar);

        navigationView = (NavigationView) findViewById(R.id.navigation_view);
        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem menuItem) {

                        // Flips the tapped item's checked state before navigating; returning true
                        // at the end lets the view show the item as selected.
                        if (menuItem.isChecked()) menuItem.setChecked(false);
                        else menuItem.setChecked(true);

                        // drawerLayout is assigned later in onCreate, which works because this
                        // callback only runs after the user taps an item.
                        drawerLayout.closeDrawers();
                        switch (menuItem.getItemId()) {
                            case R.id.list:
                                Intent rcIntent = new Intent(AboutUsActivity.this, StationListActivity.class);
                                startActivity(rcIntent);
                                break;
                            case R.id.news:
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.news-site.example/announcement/"));
                                startActivity(browserIntent);
                                break;
                            case R.id.low:
                                Intent lowIntent = new Intent(AboutUsActivity.this, LowChargersListActivity.class);
                                startActivity(lowIntent);
                                break;
                            case R.id.curmap:
                                Intent usrIntent = new Intent(AboutUsActivity.this, MapsActivity.class);
                                startActivity(usrIntent);
                                break;
                            case R.id.ucmap:
                                Intent msIntent = new Intent(AboutUsActivity.this, LowMapsActivity.class);
                                startActivity(msIntent);
                                break;
                            case R.id.carcharginginfo:

                                // A missing user is signalled by the "NF" default. A stored user
                                // is parsed only to take its id, so id 42 gives the base plus
                                // "/chargingHistory/checkUser/42".
                                String jsnUsr1 = PreferenceManager.getDefaultSharedPreferences(AboutUsActivity.this).getString("jsonUser", "NF");
                                if (!jsnUsr1.equals("NF")) {
                                    Gson gson = new Gson();

                                    int userId = gson.fromJson(jsnUsr1, User.class).getId();
                                    wsUrl = PreferenceManager.getDefaultSharedPreferences(AboutUsActivity.this).getString("wsURL","Not Found");
                                    // The answer arrives later in CheckCardTask.onPostExecute,
                                    // which picks the next screen, so nothing after this call
                                    // waits for it.
                                    checkCard(wsUrl+"/chargingHistory/checkUser/"+userId);

                                }
                                else
                                {
                                    Intent verifyPhoneNumberIntent = new Intent(AboutUsActivity.this, VerifyPhoneNumberActivity.class);
                                    startActivity(verifyPhoneNumberIntent);
                                    Toast.makeText(getApplicationContext(), "Need to register fist ", Toast.LENGTH_SHORT).show();

                                }
                                break;
                            case R.id.mycarservicedetails:
                                String jsnUsr = PreferenceManager.getDefaultSharedPreferences(AboutUsActivity.this).getString("jsonUser", "NF");
                                if (!jsnUsr.equals("NF")) {
                                    Intent addCarServiceIntent = new Intent(AboutUsActivity.this, MyCarServiceDetailsActivity.class);
                                    startActivity(addCarServiceIntent);
                                }
                                else
                                {
                                    Intent verifyPhoneNumberIntent = new Intent(AboutUsActivity.this, VerifyPhoneNumberActivity.class);
                                    startActivity(verifyPhoneNumberIntent);
                                    Toast.makeText(getApplicationContext(), "Need to register fist ", Toast.LENGTH_SHORT).show();
                                }
                                break;
                            case R.id.gift:

                                // Unverified users, including those with no stored flag, go to
                                // card number entry; only a stored true opens the gift screen.
                                boolean flg = PreferenceManager.getDefaultSharedPreferences(AboutUsActivity.this).getBoolean("emailVerified", false);
                                if(flg != true)
                                {
                                    Intent giftIntent = new Intent(AboutUsActivity.this, CardNoEntActivity.class);
                                    startActivity(giftIntent);
                                }
                                else
                                {
                                    Intent giftIntent = new Intent(AboutUsActivity.this, GiftActivity.class);
                                    startActivity(giftIntent);
                                }
                                break;
                            case R.id.exportlow:

                                FileUtil.showDialog(AboutUsActivity.this);

                                break;
                            case R.id.addlow:
                                try {
                                    // The permission request is asynchronous, so the check below
                                    // sees the state from before the user answers. On a first tap
                                    // without permission the toast shows; a later tap after
                                    // granting opens the browser.
                                    askForPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, WRITE_EXST);
                                    if (checkWriteExternalPermission()) {
                                        Intent intent = new  Intent(AboutUsActivity.this, FileBrowser .class);
                                        // The chosen file comes back in onActivityResult under
                                        // this request code.
                                        startActivityForResult(intent , REQUEST_JSON_FILE );
                                    } else
                                        Toast.makeText(getApplicationContext(), "Please Give Storage Permissions",Toast.LENGTH_SHORT).show();

                                } catch(Exception e) {
                                    Toast.makeText(getApplicationContext(), "File Browse Error",Toast.LENGTH_SHORT).show();
                                }
                                break;
                            case R.id.about:
                                // Starts a new instance of this same screen on top of the current
                                // one.
                                Intent aboutIntent = new Intent(AboutUsActivity.this, AboutUsActivity.class);
                                startActivity(aboutIntent);
                                break;
                            default:
                                Toast.makeText(getApplicationContext(), "Somethings Wrong", Toast.LENGTH_SHORT).show();
                        }
                        return true;
                    }
                });

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer);
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,R.string.openDrawer, R.string.closeDrawer) {

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };

        // The toggle links the toolbar's navigation button to the drawer; syncState aligns its
        // icon with the drawer's current open or closed state.
        drawerLayout.setDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.syncState();

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful pick from FileBrowser that carries the JSON_File extra is handled; any
        // other result is ignored.
        if (resultCode == RESULT_OK && requestCode == REQUEST_JSON_FILE && data. hasExtra("JSON_File")) {
            File json_file = (File) data.getExtras().getSerializable("JSON_File");
            if(null!= json_file && json_file.isFile()){
                try {
                    String jsnStr = FileUtil.readFile(json_file);
                    Gson gson = new Gson();
                    // TypeToken keeps the generic element type, so Gson builds LowChargePoint
                    // objects rather than generic maps.
                    Type listType = new TypeToken<List<LowChargePoint>>() {}.getType();
                    List<LowChargePoint> list = gson.fromJson(jsnStr, listType);
                    DatabaseFunction databaseFunction = new DatabaseFunction(this);

                    // Points are inserted one at a time, so if an insert throws partway, those
                    // already added stay and the toast reports a file error. An empty JSON array
                    // inserts nothing but still reports success. Empty file text makes Gson return
                    // null, and the loop's exception is caught the same way.
                    for(LowChargePoint lowChargePoint: list)
                    {
                        databaseFunction.addLowChargingPoint(lowChargePoint);
                    }
                    Toast.makeText(this, "File Imported Successfully", Toast.LENGTH_LONG).show();
                }catch (Exception e)
                {
                    Toast.makeText(this, "File Error", Toast.LENGTH_LONG).show();
                }
            }
        }
    }
    /**
     * Requests the permission only when it is not yet granted; the answer arrives asynchronously,
     * so callers cannot rely on it right after this returns.
     */
    private void askForPermission(String permission, Integer requestCode) {
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);

            } else {
                ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
            }
        }
    }

    /**
     * Reads the current grant synchronously, which is why the import item calls this right after
     * asking.
     */
    private boolean checkWriteExternalPermission() {
        String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        int res = this.checkCallingOrSelfPermission(permission);
        return (res == PackageManager.PERMISSION_GRANTED);
    }
    /**
     * Creates a new task for every call, since an AsyncTask instance can be executed only once.
     */
    private void checkCard(String url) {
        CheckCardTask taskCheckCard = new CheckCardTask();
        taskCheckCard.execute(url);
    }
    public int getCheckCard() {
        return checkCard;
    }

    public void setCheckCard(int checkCard) {
        this.checkCard = checkCard;
    }

    private class CheckCardTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            // Runs off the main thread; a null return is treated by onPostExecute as a connection
            // failure.
            String content = HttpManager.getData(params[0]);
            return content;
        }

        @Override
        protected void onPostExecute(String result) {
            Intent carChargingInfoIntent;
            if (result != null) {
                try {
                    // Line breaks are stripped before parsing, so a body of "1\r\n" becomes 1 and
                    // opens charging info, while "0" sends the user home. Spaces are not stripped:
                    // text such as " 1" or any non-integer throws and shows the generic error
                    // toast.
                    setCheckCard(Integer.valueOf(result.replace("\n", "").replace("\r", "")));
                    if (getCheckCard() == 1) {

                         carChargingInfoIntent = new Intent(AboutUsActivity.this, CarChargingInfoActivity.class);
                        startActivity(carChargingInfoIntent);
                    } else {

                        Intent homeIntent = new Intent(AboutUsActivity.this, HomeActivity.class);
                        startActivity(homeIntent);
                        Toast.makeText(getApplicationContext(), "Need to purchase green card ", Toast.LENGTH_SHORT).show();

                    }

                } catch (Exception e) {
                    Toast.makeText(AboutUsActivity.this, "Error", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(AboutUsActivity.this, "Connection Failed", Toast.LENGTH_SHORT).show();

            }
        }
    }

}
