/*
 * Collects one car service record through a form, posts it as JSON to the web service, and on
 * success stores it locally before returning to the service list. In onCreate, the spinner chooses
 * which battery fields are visible and the Ah field's watcher fills SOH. A save click needs a
 * stored user; it builds CarServiceDetails from every field, and addCarServiceDetails serializes
 * it and starts AddCarServiceDetailsTask. That task's onPostExecute takes the server id and calls
 * addCarServiceDetailsToLocalDatabase, which trims the per-component history, inserts the record
 * and navigates back. The carServiceDetails field is shared between the click handler and the
 * task.
 */
package com.syvanex.greenfrontiers;

import android.content.Intent;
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
import android.widget.Toast;

import com.syvanex.greenfrontiers.db.DatabaseFunction;
import com.syvanex.greenfrontiers.model.CarServiceDetails;
import com.syvanex.greenfrontiers.model.User;
import com.syvanex.greenfrontiers.network.HttpManager;
import com.google.gson.Gson;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AddCarServiceActivity extends AppCompatActivity {
    private EditText editTextServiceStationName,editTextMileage,editTextNextService,editTextDescription,editTextAHr,editTextSOH,editTextVoltage,editTextServicePrice,editTextNumberOfModule;
    private Button buttonSaveSeviceDetails;
    private DatePicker datePicker;
    private Spinner spinner;
    private ProgressBar progressBarForAddCarServiceDetails;
    /**
     * Latest record built by a save click; each click replaces it, and the task captures the value
     * current when the task is created.
     */
    CarServiceDetails carServiceDetails;
    /**
     * Web service base, read once in onCreate; the save URL is built from it.
     */
    String wsUrl;
    /**
     * Used only by addCarServiceDetailsToLocalDatabase, after the server has accepted a record.
     */
    DatabaseFunction databaseFunction;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        databaseFunction = new DatabaseFunction(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_car_service);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Add Car Service Details");
        setSupportActionBar(toolbar);

        wsUrl = PreferenceManager.getDefaultSharedPreferences(AddCarServiceActivity.this).getString("wsURL", "Not Found");
        editTextServiceStationName = (EditText) findViewById(R.id.editTextServiceStationName);
        editTextMileage = (EditText) findViewById(R.id.editTextMileage);
        editTextNextService = (EditText) findViewById(R.id.editTextNextService);
        editTextDescription = (EditText) findViewById(R.id.editTextDescription);
        datePicker = (DatePicker) findViewById(R.id.datePicker);
        editTextAHr = (EditText) findViewById(R.id.editTextAhr);
        editTextSOH = (EditText) findViewById(R.id.editTextSOH);
        editTextVoltage = (EditText) findViewById(R.id.editTextVoltage);
        editTextServicePrice = (EditText) findViewById(R.id.editTextServicePrice);
        // Caps the picker at the current moment so a future service date cannot be chosen.
        datePicker.setMaxDate(System.currentTimeMillis());
        progressBarForAddCarServiceDetails= (ProgressBar) findViewById(R.id.progressBarAddCarServiceDetails);
        editTextNumberOfModule = (EditText) findViewById(R.id.editTextNumberOfModule);
        // Hidden until a post starts; AddCarServiceDetailsTask shows it in onPreExecute and hides
        // it again after every result.
        progressBarForAddCarServiceDetails.setVisibility(View.INVISIBLE);
        spinner = (Spinner)findViewById(R.id.spinnerInAddService);
        // Item order fixes spinner positions 0 to 6, which the selectedItemPosition extras passed
        // in both directions depend on. The listener below compares these exact texts, so renaming
        // one must be done in both places.
        List<String> list = new ArrayList<String>();
        list.add("Cabin Air Filter");
        list.add("Coolant");
        list.add("Transmission Oil");
        list.add("Break Oil");
        list.add("Tyre Rotation");
        list.add("HV Battery Scan Report");
        list.add("Battery/Module Replacement");
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_item);
        spinner.setAdapter(dataAdapter);
        buttonSaveSeviceDetails = (Button)findViewById(R.id.buttonSaveSeviceDetails);
        // A caller can preselect a category by position; without the extra, the first item at
        // position 0 is shown.
        int selectedItemPosition = getIntent().getIntExtra("selectedItemPosition", 0);
        spinner.setSelection(selectedItemPosition);



        editTextAHr.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // SOH is derived from the Ah reading, rounded to four decimals
                try {
                    // For an Ah entry of 33, the product is about 49.999999995; times 10000 it is
                    // about 499999.99995, Math.round gives 500000, and dividing by 10000.0 puts
                    // 50.0 in the SOH field.
                    editTextSOH .setText(String.valueOf(Math.round((Float.valueOf(editTextAHr.getText().toString())* 1.515151515)* 10000)/10000.0));
                } catch (NumberFormatException e) {
                    // incomplete input such as an empty field leaves SOH as it is
                }
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
        });
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                              @Override
                                              public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                                                  // The battery scan shows voltage, Ah and SOH, module
                                                  // replacement shows only the module count, and every
                                                  // other category hides all four. Hidden fields keep
                                                  // their text and are still sent on save.
                                                  String selectedItem = parentView.getItemAtPosition(position).toString();
                                                  if (selectedItem.equals("HV Battery Scan Report")) {
                                                      editTextVoltage.setVisibility(View.VISIBLE);
                                                      editTextAHr.setVisibility(View.VISIBLE);
                                                      editTextSOH.setVisibility(View.VISIBLE);
                                                      editTextNumberOfModule.setVisibility(View.GONE);
                                                  }
                                                  else if(selectedItem.equals("Battery/Module Replacement"))
                                                  {
                                                      editTextVoltage.setVisibility(View.GONE);
                                                      editTextAHr.setVisibility(View.GONE);
                                                      editTextSOH.setVisibility(View.GONE);
                                                      editTextNumberOfModule.setVisibility(View.VISIBLE);
                                                  }
                                                  else {
                                                      editTextVoltage.setVisibility(View.GONE);
                                                      editTextAHr.setVisibility(View.GONE);
                                                      editTextSOH.setVisibility(View.GONE);
                                                      editTextNumberOfModule.setVisibility(View.GONE);
                                                  }
                                              }
                                              @Override
                                              public void onNothingSelected(AdapterView<?> parentView) {}
                                          }
        );
        buttonSaveSeviceDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // DatePicker months are zero based, as Calendar.set expects, so they pass through
                // unchanged. Only the date is set, so the hour, minute and second in the formatted
                // string come from the moment of the click.
                int day = datePicker.getDayOfMonth();
                int month = datePicker.getMonth();
                int year = datePicker.getYear();
                Calendar calendar = Calendar.getInstance();
                calendar.set(year,month,day);
                DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // Without a stored user the form closes and phone verification opens instead;
                // nothing is sent.
                String jsnUsr = PreferenceManager.getDefaultSharedPreferences(AddCarServiceActivity.this).getString("jsonUser","NF");
                if (!jsnUsr.equals("NF"))
                {
                    Gson gson = new Gson();

                    int userId = gson.fromJson(jsnUsr, User.class).getId();
                    carServiceDetails = new CarServiceDetails();


                    carServiceDetails .setUserId(userId);
                    carServiceDetails .setDate(dateFormat.format(calendar.getTime()));
                    carServiceDetails .setServiceStationName(editTextServiceStationName.getText().toString());
                    // The spinner text, not its position, is stored as the part name; the local
                    // history later looks up records by this text.
                    carServiceDetails .setVehiclePartName(spinner.getSelectedItem().toString());
                    carServiceDetails .setMileage(editTextMileage.getText().toString());
                    carServiceDetails .setNextService(editTextNextService.getText().toString());
                    carServiceDetails .setDescription(editTextDescription.getText().toString());
                    carServiceDetails .setServicePrice(editTextServicePrice.getText().toString());
                    carServiceDetails .setAhr(editTextAHr.getText().toString());
                    carServiceDetails .setSoh(editTextSOH.getText().toString());
                    carServiceDetails .setVoltage(editTextVoltage.getText().toString());
                    carServiceDetails .setNumberOfModules(editTextNumberOfModule.getText().toString());

                    // The id is left unset here; the server's reply supplies it in the task.
                    addCarServiceDetails(wsUrl+"/carservicedetails/addcarservicedetails",carServiceDetails);
                }
                else
                {
                    AddCarServiceActivity.this.finish();
                    Intent verifyPhoneNumberIntent = new Intent(AddCarServiceActivity.this, VerifyPhoneNumberActivity.class);
                    startActivity(verifyPhoneNumberIntent);
                    Toast.makeText(getApplicationContext(), "You Must Register Fist", Toast.LENGTH_LONG).show();

                }
            }
        });

    }
    /**
     * Runs only after the server returned an id, so the local row carries the server's id. After
     * inserting, it finishes this screen and reopens the service list on the same category.
     * FLAG_ACTIVITY_CLEAR_TOP reuses an existing list screen in the task and drops the screens
     * above it.
     */
    private void addCarServiceDetailsToLocalDatabase(CarServiceDetails carServiceDetails) {
        // keep at most five entries per component by dropping the first one
        List<CarServiceDetails> carServiceDetailsList = databaseFunction.getCarServiceDetailsUseingVehicleComponentName(carServiceDetails.getVehiclePartName());
        // With five records stored for the component, the first one returned is deleted and the
        // new one added, leaving five. Only one row is removed per insert, so once the count has
        // reached five it stays the same.
        if(carServiceDetailsList.size()>=5)
        {
            databaseFunction.deleteCarServiceDetails(carServiceDetailsList.get(0).getId());

        }
        databaseFunction.addServiceDetailsInfo(carServiceDetails);

        AddCarServiceActivity.this.finish();
        Intent myCarServiceDetailsIntent = new Intent(AddCarServiceActivity.this, MyCarServiceDetailsActivity.class);
        myCarServiceDetailsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        myCarServiceDetailsIntent.putExtra("selectedItemPosition",spinner.getSelectedItemPosition());
        startActivity(myCarServiceDetailsIntent);
        Toast.makeText(getApplicationContext(), "Successfully Added Service Details", Toast.LENGTH_LONG).show();
    }

    /**
     * Serializes the record on the main thread and hands the URL and JSON to a fresh task as
     * params[0] and params[1].
     */
    private void addCarServiceDetails(String url,CarServiceDetails carServiceDetails ) {
        AddCarServiceDetailsTask task = new AddCarServiceDetailsTask();
        Gson gson = new Gson();

        String jsonCarServiceDetailsStr = gson.toJson( carServiceDetails);
        task.execute( url, jsonCarServiceDetailsStr );

    }
    /**
     * Posts one record and, on a numeric reply, treats that reply as the record's server id.
     */
    private class AddCarServiceDetailsTask extends AsyncTask<String, String, String>
    {
        // the entry this request was sent for; a second save meanwhile replaces the activity's
        private final CarServiceDetails carServiceDetails = AddCarServiceActivity.this.carServiceDetails;
        @Override
        protected void onPreExecute()
        {
            progressBarForAddCarServiceDetails.setVisibility(View.VISIBLE);
        }
        @Override
        protected String doInBackground(String... params)
        {
            // Runs off the main thread; a null return is read in onPostExecute as a failed
            // connection.
            String content = HttpManager.postData( params[0], params[1] );
            return content;
        }

        @Override
        protected void onPostExecute(String result)
        {
            if (result != null)
            {
                // The body must be exactly a decimal integer: "17" sets id 17, but any other text,
                // including a trailing line break, throws and is reported as a connection failure
                // with nothing stored locally. A failure inside the local save is caught the same
                // way.
                try { carServiceDetails.setId(Integer.valueOf(result));
                    addCarServiceDetailsToLocalDatabase(carServiceDetails);

                }catch (Exception e)
                {
                    Toast.makeText(AddCarServiceActivity.this, "Connection Failed", Toast.LENGTH_SHORT).show();
                }
            }
            else
            {
                Toast.makeText(AddCarServiceActivity.this, "Connection Failed", Toast.LENGTH_SHORT).show();
            }
            // Runs on every outcome, including after the success path has already finished the
            // activity.
            progressBarForAddCarServiceDetails.setVisibility(View.INVISIBLE);
        }
    }
}
