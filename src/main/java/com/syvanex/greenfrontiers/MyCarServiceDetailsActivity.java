/*
 * Shows the service history stored in the local database for one vehicle component at a time, and
 * also hosts the navigation drawer. Choosing a component in the first spinner queries the
 * database. setSpinnerInMyCarServiceCount then rebuilds a second spinner of ordinal labels and
 * shows the newest record, and getServiceDataInMyCarServiceCount shows whichever record a label
 * picks. Both paths share carServiceDetailsList and tempCarServiceDetailsList, so the label
 * spinner's indexes only make sense against the list the component spinner loaded last. The drawer
 * also starts a JSON import of low charge points, finished in onActivityResult, and a server check
 * of the user's card, done by CheckCardTask.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.syvanex.greenfrontiers.adapter.CarServiceDetailsAdapter;
import com.syvanex.greenfrontiers.db.DatabaseFunction;
import com.syvanex.greenfrontiers.model.CarServiceDetails;
import com.syvanex.greenfrontiers.model.LowChargePoint;
import com.syvanex.greenfrontiers.model.User;
import com.syvanex.greenfrontiers.network.HttpManager;
import com.syvanex.greenfrontiers.util.FileUtil;
import com.syvanex.greenfrontiers.util.GiftActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The spinners and the warning label are looked up once in onCreate and reused by the listeners
 * and helper methods, so those methods depend on onCreate having assigned them first.
 */
public class MyCarServiceDetailsActivity extends AppCompatActivity {

    private Spinner spinnerMyCarServiceComponent ;
    private Spinner spinnerInMyCarServiceCount ;
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    /**
     * One instance serves every per-component query made here; onActivityResult builds its own
     * instance for the import instead.
     */
    DatabaseFunction databaseFunction ;
    /**
     * Index of the component last picked in the first spinner. Only that spinner's listener sets
     * it, and the add button forwards it. onCreate reads the launch extra into a local of the same
     * name, so that read leaves this field unchanged.
     */
    int selectedItemPosition;
    ListView listView;
    /**
     * Records of the current component in the order the database returns them. Index 0 backs the
     * First label, and the last element is treated as the newest record.
     */
    List<CarServiceDetails> carServiceDetailsList;
    /**
     * Holds what the list view shows after a component or label is picked. Each display method
     * replaces it with a new list of one record, or an empty list when the component has no
     * records.
     */
    List<CarServiceDetails> tempCarServiceDetailsList ;
    /**
     * Labels for the count spinner, rebuilt from scratch each time a component is chosen.
     */
    List<String> spinnerInMyCarServiceCountlist ;
    private Button buttonAddSeviceDetails;
    /**
     * Request code that onActivityResult matches to recognise the file browser's answer.
     */
    private static final int REQUEST_JSON_FILE = 0;
    String wsUrl ;
    /**
     * Request code sent with the storage permission request.
     */
    static final Integer WRITE_EXST = 0x3;

    /**
     * Last value returned by the card check. It starts at 0, and only 1 opens the charging info
     * screen.
     */
    private int checkCard = 0;

    /**
     * Warning label that is made visible when the newest record of the chosen component is more
     * than 365 whole days old.
     */
    TextView textViewAboutVehicleComponent ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        // The database helper is created before super.onCreate, but its first use is the query
        // further down, after the layout is set.
        databaseFunction = new DatabaseFunction(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_car_service_details);

        //initialize variables
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("My Car Service Details");
        setSupportActionBar(toolbar);

        spinnerMyCarServiceComponent = (Spinner)findViewById(R.id.spinnerInMyCarServiceComponent);
        spinnerInMyCarServiceCount = (Spinner)findViewById(R.id.spinnerInMyCarServiceCount);
        buttonAddSeviceDetails =(Button)findViewById(R.id.buttonAddSeviceDetails);
        textViewAboutVehicleComponent = (TextView)findViewById(R.id.textViewAboutVehicleComponent);

        //add spinnerInMyCarServiceComponent adapter in the List
        List<String> spinnerMyCarServiceComponentlist = new ArrayList<String>();
        // These names are also the exact strings compared in the component listener and passed to
        // the database query, so a change to one must be made in all three places.
        spinnerMyCarServiceComponentlist.add("Cabin Air Filter");
        spinnerMyCarServiceComponentlist.add("Coolant");
        spinnerMyCarServiceComponentlist.add("Transmission Oil");
        spinnerMyCarServiceComponentlist.add("Break Oil");
        spinnerMyCarServiceComponentlist.add("Tyre Rotation");
        spinnerMyCarServiceComponentlist.add("HV Battery Scan Report");
        spinnerMyCarServiceComponentlist.add("Battery/Module Replacement");

        ArrayAdapter<String> spinnerMyCarServiceComponentDataAdapter = new ArrayAdapter<String>(MyCarServiceDetailsActivity.this,
                android.R.layout.simple_spinner_item, spinnerMyCarServiceComponentlist);
        spinnerMyCarServiceComponentDataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_item);

        spinnerMyCarServiceComponent.setAdapter(spinnerMyCarServiceComponentDataAdapter);

        //setup view
        textViewAboutVehicleComponent.setVisibility(View.INVISIBLE);

        //Set already taped Spinner Item of First Activity after view update
        Intent launch = getIntent();
        // A missing extra falls back to 0, which selects the first entry, Cabin Air Filter. The
        // add button sends the same key to AddCarServiceActivity.
        if (launch != null) {
            //get intent value
            int selectedItemPosition = launch.getIntExtra("selectedItemPosition", 0);
            //set intent value
            spinnerMyCarServiceComponent.setSelection(selectedItemPosition);
        }

        //set default List view
        carServiceDetailsList = databaseFunction.getCarServiceDetailsUseingVehicleComponentName("Cabin Air Filter");
        // This first view always queries Cabin Air Filter, whatever position the intent selected,
        // and it lists every record rather than only the newest. When the spinner reports its
        // selection after layout, the component listener replaces this view with that component's
        // newest record.
        if(carServiceDetailsList.size() != 0) {
            //get last updated record for taken last updated date
            tempCarServiceDetailsList = new ArrayList<CarServiceDetails>();
            // The last element is taken as the latest record. For records A, B and C, C is copied
            // into a one-element list that the date check reads.
            tempCarServiceDetailsList.add(carServiceDetailsList.get(carServiceDetailsList.size()-1));

            CarServiceDetailsAdapter adapter = new CarServiceDetailsAdapter(MyCarServiceDetailsActivity.this, R.layout.item_car_service_details, carServiceDetailsList);
            listView = (ListView) findViewById(android.R.id.list);
            listView.setAdapter(adapter);


            //check VehiclePart last replacing date difference
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                // getDate must return text in the pattern above. Otherwise parse throws, the stack
                // trace is printed, and the label keeps the hidden state set earlier.
                Date vehiclePartLastUpdateDate = formatter.parse(tempCarServiceDetailsList.get(0).getDate());
                // getDiffDays returns whole days, so this shows the warning only after 366 or
                // more days. A record from two years back gives about 730 and shows it. A future
                // date gives a negative count and hides it.
                if (getDiffDays(vehiclePartLastUpdateDate)>365){
                    textViewAboutVehicleComponent.setVisibility(View.VISIBLE);
                }else{
                    textViewAboutVehicleComponent.setVisibility(View.INVISIBLE);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }

        // Reloads the chosen component's records and then rebuilds the count spinner and the list.
        // Each label that reaches here is one of the seven names added above, so exactly one
        // branch matches; the branches differ only in the name they query.
        spinnerMyCarServiceComponent.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // On selecting a spinner item
                String item = parent.getItemAtPosition(position).toString();
                selectedItemPosition = position ;
                // Empties the previous list object before the field points to a new query result,
                // so any adapter still bound to that old object now sees an empty list.
                carServiceDetailsList.clear();
                // Reset before reloading, so a warning from the previous component is not carried
                // over; setSpinnerInMyCarServiceCount shows it again if the new newest record is
                // old enough.
                textViewAboutVehicleComponent.setVisibility(View.INVISIBLE);
                if (item.equals("Cabin Air Filter")){
                    carServiceDetailsList = databaseFunction.getCarServiceDetailsUseingVehicleComponentName("Cabin Air Filter");
                    setSpinnerInMyCarServiceCount(carServiceDetailsList);
                }else if(item.equals("Coolant")){
                    carServiceDetailsList = databaseFunction.getCarServiceDetailsUseingVehicleComponentName("Coolant");
                    setSpinnerInMyCarServiceCount(carServiceDetailsList);
                }else if(item.equals("Transmission Oil")){
                    carServiceDetailsList = databaseFunction.getCarServiceDetailsUseingVehicleComponentName("Transmission Oil");
                    setSpinnerInMyCarServiceCount(carServiceDetailsList);
                }else if(item.equals("Break Oil")){
                    carServiceDetailsList = databaseFunction.getCarServiceDetailsUseingVehicleComponentName("Break Oil");
                    setSpinnerInMyCarServiceCount(carServiceDetailsList);
                }else if(item.equals("Tyre Rotation")){
                    carServiceDetailsList = databaseFunction.getCarServiceDetailsUseingVehicleComponentName("Tyre Rotation");
                    setSpinnerInMyCarServiceCount(carServiceDetailsList);
                }else if(item.equals("HV Battery Scan Report")){
                    carServiceDetailsList = databaseFunction.getCarServiceDetailsUseingVehicleComponentName("HV Battery Scan Report");
                    setSpinnerInMyCarServiceCount(carServiceDetailsList);
                }else if(item.equals("Battery/Module Replacement")){
                    carServiceDetailsList = databaseFunction.getCarServiceDetailsUseingVehicleComponentName("Battery/Module Replacement");
                    setSpinnerInMyCarServiceCount(carServiceDetailsList);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });

        // Maps an ordinal label to a list index: First is 0, Second is 1, and so on up to Fifth,
        // which is 4. Replacement and Scan Report wording map the same way. With three records the
        // labels read Third, Second, First, so the top label, Third, shows index 2, the newest
        // record.
        spinnerInMyCarServiceCount.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // On selecting a spinner item
                String item = parent.getItemAtPosition(position).toString();

                if (item.equals("First Replacement") || item.equals("First Scan Report")){
                    getServiceDataInMyCarServiceCount(carServiceDetailsList.get(0));
                }else if(item.equals("Second Replacement") || item.equals("Second Scan Report")){
                    getServiceDataInMyCarServiceCount(carServiceDetailsList.get(1));
                }else if(item.equals("Third Replacement") || item.equals("Third Scan Report")){
                    getServiceDataInMyCarServiceCount(carServiceDetailsList.get(2));
                }else if(item.equals("Forth Replacement") || item.equals("Forth Scan Report")){
                    getServiceDataInMyCarServiceCount(carServiceDetailsList.get(3));
                }else if(item.equals("Fifth Replacement") || item.equals("Fifth Scan Report")){
                    getServiceDataInMyCarServiceCount(carServiceDetailsList.get(4));
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });

        // Passes the current component index so the add screen can open on the same component.
        buttonAddSeviceDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent addCarServiceIntent = new Intent(MyCarServiceDetailsActivity.this, AddCarServiceActivity.class);
                addCarServiceIntent.putExtra("selectedItemPosition",selectedItemPosition);
                startActivity(addCarServiceIntent);
            }
        });

        // Handles every drawer entry: it flips the item's checked mark, closes the drawer, and
        // then routes by item id. drawerLayout is only assigned further down in onCreate; this
        // works because the callback runs on taps after onCreate has returned.
        navigationView =(NavigationView) findViewById(R.id.navigation_view);
        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {

                    @Override
                    public boolean onNavigationItemSelected(MenuItem menuItem) {
                        if (menuItem.isChecked()) menuItem.setChecked(false);
                        else menuItem.setChecked(true);
                        drawerLayout.closeDrawers();

                        switch (menuItem.getItemId()){
                            case R.id.curmap:
                                Intent usrIntent = new Intent(MyCarServiceDetailsActivity.this,MapsActivity.class);
                                startActivity(usrIntent);
                                break;
                            case R.id.ucmap:
                                Intent msIntent = new Intent(MyCarServiceDetailsActivity.this,LowMapsActivity.class);
                                startActivity(msIntent);
                                break;
                            case R.id.list:
                                Intent rcIntent = new Intent(MyCarServiceDetailsActivity.this,StationListActivity.class);
                                startActivity(rcIntent);
                                break;
                            case R.id.addlow:
                                try {
                                    // requestPermissions returns at once and shows its dialog
                                    // asynchronously. On a first tap the check below therefore
                                    // still sees no permission and the toast appears; a later tap,
                                    // after the user grants it, opens the file browser.
                                    askForPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, WRITE_EXST);
                                    if (checkWriteExternalPermission()) {
                                        Intent intent = new Intent(MyCarServiceDetailsActivity.this, FileBrowser.class);
                                        // The chosen file comes back to onActivityResult under
                                        // REQUEST_JSON_FILE.
                                        startActivityForResult(intent, REQUEST_JSON_FILE);
                                    } else {
                                        Toast.makeText(getApplicationContext(), "Please Give Storage Permissions", Toast.LENGTH_SHORT).show();
                                    }
                                } catch (Exception e) {
                                    // Any exception thrown while requesting the permission or
                                    // starting the browser ends here as a toast.
                                    Toast.makeText(getApplicationContext(), "File Browse Error", Toast.LENGTH_SHORT).show();
                                }
                                break;
                            case R.id.exportlow:
                                FileUtil.showDialog(MyCarServiceDetailsActivity.this);
                                break;
                            case R.id.low:
                                Intent lowIntent = new Intent(MyCarServiceDetailsActivity.this,LowChargersListActivity.class);
                                startActivity(lowIntent);
                                break;
                            case R.id.news:
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW,Uri.parse("http://www.charging-news.example/announcement/"));
                                startActivity(browserIntent);
                                break;
                            case R.id.about:
                                Intent aboutIntent = new Intent(MyCarServiceDetailsActivity.this,AboutUsActivity.class);
                                startActivity(aboutIntent);
                                break;
                            case R.id.carcharginginfo:
                                // NF is the fallback when no user JSON has been saved. Any stored
                                // value is treated as a registered user and parsed with Gson to
                                // get the id.
                                String jsnUsr1 = PreferenceManager.getDefaultSharedPreferences(MyCarServiceDetailsActivity.this).getString("jsonUser","NF");
                                if(!jsnUsr1.equals("NF")) {
                                    Gson gson = new Gson();
                                    User user = gson.fromJson(jsnUsr1, User.class);
                                    int userId = user.getId();
                                    wsUrl = PreferenceManager.getDefaultSharedPreferences(MyCarServiceDetailsActivity.this).getString("wsURL","Not Found");
                                    // The check runs in CheckCardTask. For a base URL U and user
                                    // id 42 the request goes to U/chargingHistory/checkUser/42,
                                    // and navigation only happens once the answer reaches
                                    // onPostExecute.
                                    checkCard(wsUrl+"/chargingHistory/checkUser/"+userId);
                                }else{
                                    Intent verifyPhoneNumberIntent = new Intent(MyCarServiceDetailsActivity.this, VerifyPhoneNumberActivity.class);
                                    startActivity(verifyPhoneNumberIntent);
                                    Toast.makeText(getApplicationContext(), "Need to register fist ", Toast.LENGTH_SHORT).show();
                                }
                                break;
                            case R.id.gift:
                                // A false or unset emailVerified flag leads to card entry; only a
                                // true flag opens the gift screen.
                                if(!PreferenceManager.getDefaultSharedPreferences(MyCarServiceDetailsActivity.this).getBoolean("emailVerified", false)){
                                    Intent giftIntent = new Intent(MyCarServiceDetailsActivity.this,CardNoEntActivity.class);
                                    startActivity(giftIntent);
                                }else{
                                    Intent giftIntent = new Intent(MyCarServiceDetailsActivity.this,GiftActivity.class);
                                    startActivity(giftIntent);
                                }
                                break;
                            case R.id.mycarservicedetails:
                                String jsnUsr = PreferenceManager.getDefaultSharedPreferences(MyCarServiceDetailsActivity.this).getString("jsonUser","NF");
                                // A registered user gets a new instance of this same screen;
                                // anyone else is sent to phone verification with a toast.
                                if(!jsnUsr.equals("NF")){
                                    Intent addCarServiceIntent = new Intent(MyCarServiceDetailsActivity.this, MyCarServiceDetailsActivity.class);
                                    startActivity(addCarServiceIntent);
                                }else{
                                    Intent verifyPhoneNumberIntent = new Intent(MyCarServiceDetailsActivity.this, VerifyPhoneNumberActivity.class);
                                    startActivity(verifyPhoneNumberIntent);
                                    Toast.makeText(getApplicationContext(), "Need to register fist ", Toast.LENGTH_SHORT).show();
                                }
                                break;
                            default:
                                Toast.makeText(getApplicationContext(),"Somethings Wrong",Toast.LENGTH_SHORT).show();
                                break;
                        }
                        // Returning true marks the item as handled, so the drawer shows it as
                        // selected.
                        return true;
                    }
                });

        drawerLayout = (DrawerLayout)findViewById(R.id.drawer);
        // The toggle links the drawer to the toolbar's navigation button; both overrides only call
        // the base behaviour.
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this,drawerLayout,toolbar,
                R.string.openDrawer,R.string.closeDrawer){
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
        // syncState matches the toggle icon to the drawer's current open or closed state.
        actionBarDrawerToggle.syncState();

    }

    //define method for set SpinnerInMyCarServiceCount
    public void setSpinnerInMyCarServiceCount(List<CarServiceDetails> carServiceDetailsList){

        // A new list is made on each call, so the adapter built at the end never shares a list
        // with an earlier one. When there are no records it stays empty, and the list view is
        // cleared.
        tempCarServiceDetailsList = new ArrayList<CarServiceDetails>();

        //setup spinner's visibility
        if (carServiceDetailsList.size() > 0) {
            spinnerInMyCarServiceCount.setVisibility(View.VISIBLE);

            //add spinnerInMyCarServiceCount adapter in the List
            spinnerInMyCarServiceCountlist = new ArrayList<String>();

            //get last replacing record for taken last updated date
            tempCarServiceDetailsList.add(carServiceDetailsList.get(carServiceDetailsList.size()-1));

            //check VehiclePart last replacing date difference
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                Date vehiclePartLastUpdateDate = formatter.parse(tempCarServiceDetailsList.get(0).getDate());
                // Same rule as in onCreate: more than 365 whole days since the newest record shows
                // the warning.
                if (getDiffDays(vehiclePartLastUpdateDate)>365){
                    textViewAboutVehicleComponent.setVisibility(View.VISIBLE);
                }else{
                    textViewAboutVehicleComponent.setVisibility(View.INVISIBLE);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // The wording comes from the first record's part name. Only HV Battery Scan Report
            // gets Scan Report labels, and every other component gets Replacement labels.
            if (!carServiceDetailsList.get(0).getVehiclePartName().equals("HV Battery Scan Report")) {
                // Labels are added newest first, so the top entry is the highest ordinal and maps
                // to the last record. Sizes above five fall to the default branch and still get
                // only five labels. Records from index 5 on cannot be picked here: with seven
                // records the top label, Fifth, shows index 4, not the newest record.
                switch (carServiceDetailsList.size()) {
                    case 1:
                        spinnerInMyCarServiceCountlist.add("First Replacement");
                        break;
                    case 2:
                        spinnerInMyCarServiceCountlist.add("Second Replacement");
                        spinnerInMyCarServiceCountlist.add("First Replacement");
                        break;
                    case 3:
                        spinnerInMyCarServiceCountlist.add("Third Replacement");
                        spinnerInMyCarServiceCountlist.add("Second Replacement");
                        spinnerInMyCarServiceCountlist.add("First Replacement");
                        break;
                    case 4:
                        spinnerInMyCarServiceCountlist.add("Forth Replacement");
                        spinnerInMyCarServiceCountlist.add("Third Replacement");
                        spinnerInMyCarServiceCountlist.add("Second Replacement");
                        spinnerInMyCarServiceCountlist.add("First Replacement");
                        break;
                    case 5:
                        spinnerInMyCarServiceCountlist.add("Fifth Replacement");
                        spinnerInMyCarServiceCountlist.add("Forth Replacement");
                        spinnerInMyCarServiceCountlist.add("Third Replacement");
                        spinnerInMyCarServiceCountlist.add("Second Replacement");
                        spinnerInMyCarServiceCountlist.add("First Replacement");
                        break;
                    default:
                        spinnerInMyCarServiceCountlist.add("Fifth Replacement");
                        spinnerInMyCarServiceCountlist.add("Forth Replacement");
                        spinnerInMyCarServiceCountlist.add("Third Replacement");
                        spinnerInMyCarServiceCountlist.add("Second Replacement");
                        spinnerInMyCarServiceCountlist.add("First Replacement");
                        break;
                }
            }else{

                // Same order and five-label limit as above, with Scan Report wording that the
                // count listener accepts alongside Replacement.
                switch (carServiceDetailsList.size()) {
                    case 1:
                        spinnerInMyCarServiceCountlist.add("First Scan Report");
                        break;
                    case 2:
                        spinnerInMyCarServiceCountlist.add("Second Scan Report");
                        spinnerInMyCarServiceCountlist.add("First Scan Report");
                        break;
                    case 3:
                        spinnerInMyCarServiceCountlist.add("Third Scan Report");
                        spinnerInMyCarServiceCountlist.add("Second Scan Report");
                        spinnerInMyCarServiceCountlist.add("First Scan Report");
                        break;
                    case 4:
                        spinnerInMyCarServiceCountlist.add("Forth Scan Report");
                        spinnerInMyCarServiceCountlist.add("Third Scan Report");
                        spinnerInMyCarServiceCountlist.add("Second Scan Report");
                        spinnerInMyCarServiceCountlist.add("First Scan Report");
                        break;
                    case 5:
                        spinnerInMyCarServiceCountlist.add("Fifth Scan Report");
                        spinnerInMyCarServiceCountlist.add("Forth Scan Report");
                        spinnerInMyCarServiceCountlist.add("Third Scan Report");
                        spinnerInMyCarServiceCountlist.add("Second Scan Report");
                        spinnerInMyCarServiceCountlist.add("First Scan Report");
                        break;
                    default:
                        spinnerInMyCarServiceCountlist.add("Fifth Scan Report");
                        spinnerInMyCarServiceCountlist.add("Forth Scan Report");
                        spinnerInMyCarServiceCountlist.add("Third Scan Report");
                        spinnerInMyCarServiceCountlist.add("Second Scan Report");
                        spinnerInMyCarServiceCountlist.add("First Scan Report");
                        break;
                }
            }

            ArrayAdapter<String> spinnerInMyCarServiceCountDataAdapter = new ArrayAdapter<String>(MyCarServiceDetailsActivity.this,
                    android.R.layout.simple_spinner_item, spinnerInMyCarServiceCountlist);
            spinnerInMyCarServiceCountDataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_item);

            // A new adapter resets the count spinner to its first label. When the spinner reports
            // that selection, the count listener shows the matching record.
            spinnerInMyCarServiceCount.setAdapter(spinnerInMyCarServiceCountDataAdapter);
        }else{
            // With no records the count spinner is removed from the layout, so no labels from an
            // earlier component can still be chosen.
            spinnerInMyCarServiceCount.setVisibility(View.GONE);
        }

        //update data
        CarServiceDetailsAdapter adapter = new CarServiceDetailsAdapter(MyCarServiceDetailsActivity.this, R.layout.item_car_service_details, tempCarServiceDetailsList);
        // Here the list view shows only the newest record, unlike the full list shown in onCreate.
        listView = (ListView) findViewById(android.R.id.list);
        listView.setAdapter(adapter);

    }

    //define method for get ServiceData InMyCar ServiceCount
    public void getServiceDataInMyCarServiceCount(CarServiceDetails carServiceDetails){

        // Shows exactly the record the count listener picked, wrapped in a new one-element list
        // for a new adapter.
        tempCarServiceDetailsList = new ArrayList<CarServiceDetails>();
        tempCarServiceDetailsList.add(carServiceDetails);

        CarServiceDetailsAdapter adapter = new CarServiceDetailsAdapter(MyCarServiceDetailsActivity.this,
                R.layout.item_car_service_details,
                tempCarServiceDetailsList);
        listView = (ListView) findViewById(android.R.id.list);
        listView.setAdapter(adapter);
    }

    //=============================== Add File Import/ Export====================================//
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Acts only on a successful result from the file browser that carries a JSON_File extra;
        // any other result is ignored without a message.
        if (resultCode == RESULT_OK && requestCode == REQUEST_JSON_FILE && data.hasExtra("JSON_File")) {

            // The extra holds a serialized File. A null value, or a path that is not a regular
            // file such as a directory, is skipped without a message.
            File json_file = (File) data.getExtras().getSerializable("JSON_File");
            if (json_file != null && json_file.isFile()) {
                try {
                    String jsnStr = FileUtil.readFile(json_file);
                    Gson gson = new Gson();
                    Type listType = new TypeToken<List<LowChargePoint>>(){}.getType();
                    // The file must hold a JSON array of LowChargePoint objects.
                    List<LowChargePoint> list = gson.fromJson(jsnStr, listType);

                    DatabaseFunction df = new DatabaseFunction(this);
                    // Points are added one at a time. If a read, parse or insert step throws, the
                    // user sees only File Error, and this method does not undo points already
                    // added.
                    for(LowChargePoint lcp: list) {
                        df.addLowChargingPoint(lcp);
                    }
                    Toast.makeText(this,"File Imported Successfully", Toast.LENGTH_LONG).show();
                } catch (Exception ex) {
                    Toast.makeText(this, "File Error", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    // returns the number of whole days since the given date
    public static long getDiffDays(Date vehiclePartLastUpdateDate) {

        // Compares against the current device clock, so the result changes as time passes and when
        // the clock is changed.
        Date systemDate = new Date();

        //milliseconds
        long different = systemDate.getTime() - vehiclePartLastUpdateDate.getTime();

        // Integer division truncates toward zero. For example, 1.5 days is 129,600,000 ms, which
        // becomes 129,600 s, then 2,160 min, then 36 h, and finally 1 day. Both values are
        // instants, so only elapsed milliseconds count, not calendar days.
        different = different / 1000 / 60 / 60 / 24;

        return different;
    }

    private void askForPermission(String permission, Integer requestCode) {
        // Asks only when the permission is not already granted. Both branches send the same
        // request, so no separate rationale is shown before the system dialog.
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
            }
        }
    }

    private boolean checkWriteExternalPermission()
    {
        String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        // Reads the current grant state only and never prompts the user.
        int res = checkCallingOrSelfPermission(permission);
        return (res == PackageManager.PERMISSION_GRANTED);
    }

    private void checkCard(String url) {

        // Each call starts a new task, because an AsyncTask instance can only be executed once.
        CheckCardTask taskCheckCard = new CheckCardTask();
        taskCheckCard.execute( url );
    }

    private class CheckCardTask extends AsyncTask<String,String,String> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {

            // Runs off the main thread; the raw response body, or null, is passed to
            // onPostExecute.
            String content= HttpManager.getData(params[0]);
            return content;
        }

        @Override
        protected void onPostExecute(String result){

            if(result!=null){

                try {
                    // Line breaks are stripped before parsing, so a body of 1 followed by CRLF
                    // reads as 1. Spaces or any other text make Integer.valueOf throw, and the
                    // catch shows Error.
                    setCheckCard(Integer.valueOf(result.replace("\n","").replace("\r","")));

                    // Only the value 1 counts as holding a card; 0 or any other number leads home
                    // with the purchase message.
                    if(getCheckCard()==1){
                        Intent carChargingInfoIntent = new Intent(MyCarServiceDetailsActivity.this,CarChargingInfoActivity.class);
                        startActivity(carChargingInfoIntent);
                    }else{
                        Intent homeIntent = new Intent(MyCarServiceDetailsActivity.this,HomeActivity.class);
                        startActivity(homeIntent);
                        Toast.makeText(getApplicationContext(), "Need to purchase green card ", Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception e){
                    Toast.makeText(MyCarServiceDetailsActivity.this, "Error", Toast.LENGTH_SHORT).show();
                }

            }else{
                // A null body is reported as a connection failure, and no screen is opened.
                Toast.makeText(MyCarServiceDetailsActivity.this, "Connection Failed", Toast.LENGTH_SHORT).show();
            }
        }

    }

    public int getCheckCard() {
        return checkCard;
    }

    public void setCheckCard(int checkCard) {
        this.checkCard = checkCard;
    }
}
