/*
 * Lets the user edit one existing car service record that arrives as the "carServiceDetails"
 * intent extra. onCreate fills the form and part spinner from that record and wires three
 * listeners: the spinner shows or hides the battery fields, the Ah field recomputes SOH, and the
 * update button builds a new record. The button posts that record as JSON to the web service
 * through EditCarServiceDetailsTask. Any non-null reply writes the same record to the local
 * database and returns to the service list. The new record lives in the newCarServiceDetails
 * field, so the click handler must run before onPostExecute reads it.
 */
package com.syvanex.greenfrontiers;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.syvanex.greenfrontiers.db.DatabaseFunction;
import com.syvanex.greenfrontiers.model.CarServiceDetails;
import com.syvanex.greenfrontiers.model.User;
import com.syvanex.greenfrontiers.network.HttpManager;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.gson.Gson;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * A form screen for one service record, with Google App Indexing tracking its visibility between
 * onStart and onStop.
 */
public class EditCarServiceActivity extends AppCompatActivity {

    private GoogleApiClient client;

    private EditText editTextServiceStationName, editTextMileage, editTextNextService, editTextDescription,
            editTextServicePrice, editTextAHr, editTextSOH, editTextVoltage, editTextNumberOfModule;
    private DatePicker datePicker;
    private Button buttonUpdateSeviceDetails;
    private ProgressBar progressBarForEditCarServiceDetails;
    String wsUrl;

    private Spinner spinner;
    private TextView textViewAHr,textViewSOH,textViewVoltage, textViewNumberOfModule;
    DatabaseFunction databaseFunction;
    CarServiceDetails carServiceDetails;
    /**
     * Built by the update button from the form contents and read again in onPostExecute for the
     * local database write, so it is the same object that was sent as JSON.
     */
    CarServiceDetails newCarServiceDetails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        databaseFunction=new DatabaseFunction(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_car_service);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Edit Car Service Details");
        setSupportActionBar(toolbar);

        // Read once per screen. If the key is absent, the fallback text "Not Found" becomes the
        // start of the request URL built in the click handler.
        wsUrl = PreferenceManager.getDefaultSharedPreferences(this).getString("wsURL", "Not Found");

        editTextServiceStationName=(EditText) findViewById(R.id.editTextServiceStationName);
        editTextMileage=(EditText) findViewById(R.id.editTextMileage);
        editTextNextService=(EditText) findViewById(R.id.editTextNextService);
        editTextDescription=(EditText) findViewById(R.id.editTextDescription);
        datePicker =(DatePicker) findViewById(R.id.datePicker);
        buttonUpdateSeviceDetails = (Button) findViewById(R.id.buttonUpdateSeviceDetails);
        editTextServicePrice = (EditText) findViewById(R.id.editTextServicePrice);
        editTextAHr = (EditText) findViewById(R.id.editTextAHr);
        editTextSOH = (EditText) findViewById(R.id.editTextSOH);
        editTextVoltage = (EditText) findViewById(R.id.editTextVoltage);
        textViewAHr = (TextView) findViewById(R.id.textViewAHr);
        textViewSOH = (TextView) findViewById(R.id.textViewSOh);
        textViewVoltage = (TextView) findViewById(R.id.textViewVoltage);
        textViewNumberOfModule = (TextView)findViewById(R.id.textViewNumberOfModule);
        editTextNumberOfModule = (EditText) findViewById(R.id.editTextNumberOfModule);

        progressBarForEditCarServiceDetails = (ProgressBar)findViewById(R.id.progressBarForEditCarServiceDetails);
        progressBarForEditCarServiceDetails.setVisibility(View.INVISIBLE);

        spinner=(Spinner) findViewById(R.id.spinnerInAddService);

        // The order of these labels must match the indices in the switch below, and the exact
        // strings must match the listener's equals checks and the stored part names. Reordering or
        // renaming one entry breaks all three.
        List<String> list = new ArrayList<String>();
        list.add("Cabin Air Filter");
        list.add("Coolant");
        list.add("Transmission Oil");
        list.add("Break Oil");
        list.add("Tyre Rotation");
        list.add("HV Battery Scan Report");
        list.add("Battery/Module Replacement");

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, list);

        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_item);

        spinner.setAdapter(dataAdapter);

        Intent launch = getIntent();
        if (launch != null) {
            carServiceDetails = (CarServiceDetails) launch.getSerializableExtra("carServiceDetails");

            // Maps the stored part name to its spinner index. Any name not listed, for example a
            // misspelled one, falls to index 0, "Cabin Air Filter", and is saved under that name
            // if the user updates.
            switch (carServiceDetails.getVehiclePartName()){
                case "Cabin Air Filter":
                    spinner.setSelection(0);
                    break;
                case "Coolant":
                    spinner.setSelection(1);
                    break;
                case "Transmission Oil":
                    spinner.setSelection(2);
                    break;
                case "Break Oil":
                    spinner.setSelection(3);
                    break;
                case "Tyre Rotation":
                    spinner.setSelection(4);
                    break;
                case "HV Battery Scan Report":
                    spinner.setSelection(5);
                    break;
                case "Battery/Module Replacement":
                    spinner.setSelection(6);
                    break;
                default:
                    spinner.setSelection(0);
                    break;
            }

            editTextServiceStationName.setText(carServiceDetails.getServiceStationName());
            editTextMileage.setText(carServiceDetails.getMileage());
            editTextNextService.setText(carServiceDetails.getNextService());
            editTextDescription.setText(carServiceDetails.getDescription());
            editTextServicePrice.setText(carServiceDetails.getServicePrice());
            //set battery test result
            editTextAHr.setText(carServiceDetails.getAhr());
            editTextSOH.setText(carServiceDetails.getSoh());
            editTextVoltage.setText(carServiceDetails.getVoltage());
            //set battery replacement
            editTextNumberOfModule.setText(carServiceDetails.getNumberOfModules());

            //show selected value in DatePicker
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // The stored date must match "yyyy-MM-dd HH:mm:ss", and only year, month and day are
            // used. Calendar.MONTH is zero-based like DatePicker's month, so a March date gives
            // month 2 with no adjustment.
            try {
                Date date = formatter.parse(carServiceDetails.getDate());
                Calendar cal = Calendar.getInstance();
                cal.setTime(date);

                int year=cal.get(Calendar.YEAR);
                int month=cal.get(Calendar.MONTH);
                int day=cal.get(Calendar.DAY_OF_MONTH);
                datePicker.updateDate(year,month,day);
                // Runs only when parsing succeeds. On a ParseException the picker keeps its
                // default date and has no maximum, so a future date can then be chosen.
                datePicker.setMaxDate(System.currentTimeMillis());

            } catch (ParseException e) {
                e.printStackTrace();
            }

        }

        // Visibility follows the selected label. The scan report shows Ah, SOH and voltage, a
        // replacement shows the module count, and every other part hides all of them. Hidden
        // fields keep their text and are still read and sent by the update button.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                String item = parentView.getItemAtPosition(position).toString();
                if(item.equals("HV Battery Scan Report")) {
                    editTextAHr.setVisibility(View.VISIBLE);
                    editTextSOH.setVisibility(View.VISIBLE);
                    editTextVoltage.setVisibility(View.VISIBLE);
                    textViewSOH.setVisibility(View.VISIBLE);
                    textViewAHr.setVisibility(View.VISIBLE);
                    textViewVoltage.setVisibility(View.VISIBLE);
                    textViewNumberOfModule.setVisibility(View.GONE);
                    editTextNumberOfModule.setVisibility(View.GONE);
                }else if (item.equals("Battery/Module Replacement")){
                    editTextAHr.setVisibility(View.GONE);
                    editTextSOH.setVisibility(View.GONE);
                    editTextVoltage.setVisibility(View.GONE);
                    textViewSOH.setVisibility(View.GONE);
                    textViewAHr.setVisibility(View.GONE);
                    textViewVoltage.setVisibility(View.GONE);
                    textViewNumberOfModule.setVisibility(View.VISIBLE);
                    editTextNumberOfModule.setVisibility(View.VISIBLE);
                } else{
                    editTextAHr.setVisibility(View.GONE);
                    editTextSOH.setVisibility(View.GONE);
                    editTextVoltage.setVisibility(View.GONE);
                    textViewSOH.setVisibility(View.GONE);
                    textViewAHr.setVisibility(View.GONE);
                    textViewVoltage.setVisibility(View.GONE);
                    textViewNumberOfModule.setVisibility(View.GONE);
                    editTextNumberOfModule.setVisibility(View.GONE);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });

        editTextAHr.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // SOH is the Ah value times 1.515151515, rounded to four decimals through the
                    // *10000 / 10000.0 step. For example, Ah 6.5 gives 9.8484848475, then 98485
                    // after rounding, then 9.8485. Each valid Ah edit replaces whatever SOH the
                    // user typed, while editing SOH never changes Ah.
                    Float tmp = Float.valueOf(editTextAHr.getText().toString());
                    editTextSOH.setText(String.valueOf((Math.round(tmp*1.515151515 * 10000 )) / 10000.0));
                } catch (NumberFormatException e) {
                    // empty or incomplete Ah value, leave SOH as it is
                }
            }
        });

        buttonUpdateSeviceDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int userId;
                // The logged-in user is a Gson-serialized User stored under "jsonUser". "NF" means
                // no user is stored, and that case leads to the phone verification screen instead
                // of an update.
                String jsnUsr = PreferenceManager.getDefaultSharedPreferences(EditCarServiceActivity.this).getString("jsonUser", "NF");
                if(!jsnUsr.equals("NF")) {
                    Gson gson = new Gson();
                    User userSession = gson.fromJson(jsnUsr, User.class);
                    userId = userSession.getId();
                    //get entered information
                    int day = datePicker.getDayOfMonth();
                    int month = datePicker.getMonth();
                    int year = datePicker.getYear();
                    Calendar calendar = Calendar.getInstance();
                    // set(year, month, day) changes only the date fields of a Calendar created
                    // now. The formatted string therefore carries the current time of day, not the
                    // time stored in the original record.
                    calendar.set(year, month, day);
                    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    newCarServiceDetails = new CarServiceDetails();
                    newCarServiceDetails.setUserId(userId);
                    // The new record reuses the original id, so the server and the local database
                    // update that record instead of creating another one.
                    newCarServiceDetails.setId(carServiceDetails.getId());
                    newCarServiceDetails.setDate(dateFormat.format(calendar.getTime()));
                    newCarServiceDetails.setServiceStationName(editTextServiceStationName.getText().toString());
                    newCarServiceDetails.setVehiclePartName(spinner.getSelectedItem().toString());
                    newCarServiceDetails.setMileage(editTextMileage.getText().toString());
                    newCarServiceDetails.setAhr(editTextAHr.getText().toString());
                    newCarServiceDetails.setSoh(editTextSOH.getText().toString());
                    newCarServiceDetails.setVoltage(editTextVoltage.getText().toString());
                    newCarServiceDetails.setNextService(editTextNextService.getText().toString());
                    newCarServiceDetails.setServicePrice(editTextServicePrice.getText().toString());
                    newCarServiceDetails.setDescription(editTextDescription.getText().toString());
                    newCarServiceDetails.setNumberOfModules(editTextNumberOfModule.getText().toString());

                    // Runs asynchronously. The screen stays open until the task's onPostExecute
                    // decides the outcome.
                    editCarServiceDetails(wsUrl+"/carservicedetails/updatecarservicedetails", newCarServiceDetails);

                } else {
                    // finish() only schedules this screen to close, so the verification screen
                    // still starts and the toast still shows.
                    finish();
                    Intent verifyPhoneNumberIntent = new Intent(EditCarServiceActivity.this, VerifyPhoneNumberActivity.class);
                    startActivity(verifyPhoneNumberIntent);
                    Toast.makeText(getApplicationContext(), "You Must Register Fist", Toast.LENGTH_LONG).show();
                }
            }
        });

        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }

    /**
     * Called only after the server replied. It updates the local copy, closes this screen and
     * brings the list screen to the front with CLEAR_TOP, passing the current spinner index as
     * "selectedItemPosition".
     */
    private void editCarServiceDetailsToLocalDatabase( CarServiceDetails newCarServiceDetails) {
        databaseFunction.updateCarServiceDetailsInfo(newCarServiceDetails);
        finish();
        Intent myCarServiceDetailsIntent=new Intent(this,MyCarServiceDetailsActivity.class);
        myCarServiceDetailsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        myCarServiceDetailsIntent.putExtra("selectedItemPosition", spinner.getSelectedItemPosition());
        startActivity(myCarServiceDetailsIntent);
        Toast.makeText(getApplicationContext(), "Successfully Updated Service Details", Toast.LENGTH_LONG).show();
    }

    /**
     * The URL and the JSON body are passed as two varargs, and doInBackground reads them as
     * params[0] and params[1], so their order matters.
     */
    private void editCarServiceDetails(String url, CarServiceDetails carServiceDetails) {
        EditCarServiceDetailsTask task = new EditCarServiceDetailsTask();
        Gson gson = new Gson();
        String jsonCarServiceDetailsStr = gson.toJson(carServiceDetails);
        task.execute(url, jsonCarServiceDetailsStr);
    }

    @Override
    public void onStart() {
        super.onStart();

        client.connect();
        // Starts the App Indexing view for this page after the client connects. onStop ends an
        // identical action before disconnecting, so the two must stay in step.
        Action viewAction = Action.newAction(
                Action.TYPE_VIEW,
                "EditCarService Page",
                Uri.parse("http://host/path"),
                Uri.parse("android-app://com.syvanex.greenfrontiers/http/host/path")
        );
        AppIndex.AppIndexApi.start(client, viewAction);
    }

    @Override
    public void onStop() {
        super.onStop();

        Action viewAction = Action.newAction(
                Action.TYPE_VIEW,
                "EditCarService Page",
                Uri.parse("http://host/path"),
                Uri.parse("android-app://com.syvanex.greenfrontiers/http/host/path")
        );
        AppIndex.AppIndexApi.end(client, viewAction);
        client.disconnect();
    }

    /**
     * Shows the progress bar before the request and hides it afterwards. It posts off the UI
     * thread, then handles the result on the UI thread.
     */
    private class EditCarServiceDetailsTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            progressBarForEditCarServiceDetails.setVisibility(View.VISIBLE);
        }
        @Override
        protected String doInBackground(String... params) {
            String content = HttpManager.postData(params[0], params[1]);
            return content;
        }
        @Override
        protected void onPostExecute(String result) {
            // Any non-null reply counts as success, and its content is not inspected. A null reply
            // or an exception during the local update both show "Connection Failed".
            if (result!= null) {
                try {
                    // Uses the field, not the JSON that was sent. It is the object the click
                    // handler built just before starting this task.
                    editCarServiceDetailsToLocalDatabase(newCarServiceDetails);
                }catch (Exception e){
                    Toast.makeText(EditCarServiceActivity.this, "Connection Failed",Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(EditCarServiceActivity.this, "Connection Failed", Toast.LENGTH_SHORT).show();
            }
            progressBarForEditCarServiceDetails.setVisibility(View.INVISIBLE);
        }
    }
}
