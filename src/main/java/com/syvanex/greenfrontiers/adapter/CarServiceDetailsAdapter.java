/*
 * Shows a user's car service records as list rows. getView fills a newly inflated row, picks which
 * battery or module fields appear from the part name, and wires two buttons. Edit opens
 * EditCarServiceActivity with the row's record. Delete asks for confirmation, stamps the saved
 * user's id on the record and posts it as JSON through a background task. When the server answers,
 * the task deletes the record from the local database and from the list, then finishes the hosting
 * activity and starts MyCarServiceDetailsActivity. The record and position being deleted pass from
 * the listener through adapter fields into the task when it is created.
 */
package com.syvanex.greenfrontiers.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.syvanex.greenfrontiers.EditCarServiceActivity;
import com.syvanex.greenfrontiers.MyCarServiceDetailsActivity;
import com.syvanex.greenfrontiers.R;
import com.syvanex.greenfrontiers.VerifyPhoneNumberActivity;
import com.syvanex.greenfrontiers.db.DatabaseFunction;
import com.syvanex.greenfrontiers.model.CarServiceDetails;
import com.syvanex.greenfrontiers.model.User;
import com.syvanex.greenfrontiers.network.HttpManager;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

public class CarServiceDetailsAdapter extends ArrayAdapter<CarServiceDetails> implements Serializable {

    private Context context;
    private List<CarServiceDetails> carServiceDetailsList;
    TextView dateView;
    TextView vehiclePartNameView;
    TextView serviceStationNameView;
    TextView mileageView;
    TextView nextServiceView;
    TextView servicePriceView;
    TextView descriptionView;
    TextView numberOfModuleView;
    TextView textNumberOfMouleView;
    TextView aHrView;
    TextView sOHView;
    TextView voltageView;
    TextView textAHrView;
    TextView textSOHView;
    TextView textVoltageView;

    private CarServiceDetails carServiceDetails;

    /**
     * Created once per adapter from the constructor's context; used only to delete the local copy
     * after the server answers a delete.
     */
    private DatabaseFunction databaseFunction;
    private int objectPosition;

    Button buttonEdit;
    Button buttonDelete;

    /**
     * Base address read from default preferences on each bind, falling back to "Not Found"; the
     * delete request appends /carservicedetails/deletecarservicedetails to it.
     */
    String wsUrl;

    public CarServiceDetailsAdapter(Context context, int textViewResourceId, List<CarServiceDetails> objects) {
        super(context, textViewResourceId, objects);
        this.context = context;
        this.carServiceDetailsList = objects;

        databaseFunction = new DatabaseFunction(context);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Each call inflates a new row and ignores convertView, so the visibility changes below
        // always start from the layout's defaults rather than from a recycled row.
        View rowView = inflater.inflate(R.layout.item_car_service_details, parent, false);

        CarServiceDetails carServiceDetails = carServiceDetailsList.get(position);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        wsUrl = prefs.getString("wsURL", "Not Found");


        dateView = (TextView) rowView.findViewById(R.id.txtDate);
        vehiclePartNameView = (TextView) rowView.findViewById(R.id.txtVehiclePartName);
        serviceStationNameView = (TextView) rowView.findViewById(R.id.txtServiceStationName);
        numberOfModuleView = (TextView) rowView.findViewById(R.id.txtNumberOfModule);
        textNumberOfMouleView = (TextView) rowView.findViewById(R.id.textViewNumberOfModule);
        mileageView = (TextView) rowView.findViewById(R.id.txtMileage);
        nextServiceView = (TextView) rowView.findViewById(R.id.txtNextService);
        descriptionView = (TextView) rowView.findViewById(R.id.txtDescription);
        servicePriceView = (TextView) rowView.findViewById(R.id.txtServicePrice);
        textAHrView = (TextView) rowView.findViewById(R.id.textViewAHr);
        aHrView = (TextView) rowView.findViewById(R.id.txtAHr);
        textSOHView = (TextView) rowView.findViewById(R.id.textViewSOH);
        sOHView = (TextView) rowView.findViewById(R.id.txtSOH);
        textVoltageView = (TextView) rowView.findViewById(R.id.textViewVoltage);
        voltageView = (TextView) rowView.findViewById(R.id.txtVoltage);
        buttonDelete = (Button) rowView.findViewById(R.id.buttonDeleteCarServiceDetails);
        buttonEdit = (Button) rowView.findViewById(R.id.buttonEditCarServiceDetails);

        vehiclePartNameView.setText(carServiceDetails.getVehiclePartName());
        serviceStationNameView.setText(carServiceDetails.getServiceStationName());
        dateView.setText(carServiceDetails.getDate());
        // Mileage, next service and price are formatted only when non-empty, so "12000" shows as
        // 12000 Km, while an empty string leaves the view's layout text in place.
        if(!carServiceDetails.getMileage().equals("")){
            mileageView.setText(carServiceDetails.getMileage() + " Km");
        }
        if(!carServiceDetails.getNextService().equals("")){
            nextServiceView.setText(carServiceDetails.getNextService() + " Km");
        }
        if(!carServiceDetails.getServicePrice().equals("")){
            servicePriceView.setText("Rs: " + carServiceDetails.getServicePrice());
        }
        descriptionView.setText(carServiceDetails.getDescription());
        // The part name selects the extra fields by an exact, case-sensitive match: a scan report
        // shows the AHr, SOH and voltage labels and hides the module count.
        if (carServiceDetails.getVehiclePartName().equals("HV Battery Scan Report")) {
            textNumberOfMouleView.setVisibility(View.GONE);
            numberOfModuleView.setVisibility(View.GONE);
            // Only the three labels are made visible here; the value views keep whatever
            // visibility the layout gives them.
            textAHrView.setVisibility(View.VISIBLE);
            textSOHView.setVisibility(View.VISIBLE);
            textVoltageView.setVisibility(View.VISIBLE);
            if(!carServiceDetails.getAhr().equals("")){
                aHrView.setText(carServiceDetails.getAhr() + " AHr");
            }
            if(!carServiceDetails.getSoh().equals("")){
                sOHView.setText(carServiceDetails.getSoh() + " SOH");
            }
            if(!carServiceDetails.getVoltage().equals("")){
                voltageView.setText(carServiceDetails.getVoltage() + " V");
            }
        }else if (carServiceDetails.getVehiclePartName().equals("Battery/Module Replacement")) {
            textAHrView.setVisibility(View.GONE);
            aHrView.setVisibility(View.GONE);
            textSOHView.setVisibility(View.GONE);
            sOHView.setVisibility(View.GONE);
            textVoltageView.setVisibility(View.GONE);
            voltageView.setVisibility(View.GONE);

            textNumberOfMouleView.setVisibility(View.VISIBLE);
            numberOfModuleView.setVisibility(View.VISIBLE);
            // The module count is shown as returned, with no unit appended.
            numberOfModuleView.setText(carServiceDetails.getNumberOfModules());
        }else {
            textNumberOfMouleView.setVisibility(View.GONE);
            numberOfModuleView.setVisibility(View.GONE);
            textAHrView.setVisibility(View.GONE);
            aHrView.setVisibility(View.GONE);
            textSOHView.setVisibility(View.GONE);
            sOHView.setVisibility(View.GONE);
            textVoltageView.setVisibility(View.GONE);
            voltageView.setVisibility(View.GONE);
        }


        // These fields hold the row bound most recently, not necessarily the one that gets
        // clicked. The delete handler reassigns them from its own captured values before it sends,
        // and its task keeps them until the server answers.
        this.carServiceDetails = carServiceDetails;
        this.objectPosition = position;

        // Inside these listeners, carServiceDetails and position refer to this row's getView
        // locals, which shadow the adapter fields of the same names; that is what ties a click to
        // its own row.
        buttonDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(context)
                        .setTitle("Delete Car Service Details")
                        .setMessage("Are you sure you want to delete car service details?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            // Yes goes ahead only when a user JSON was saved under jsonUser;
                            // without one, the phone verification screen opens instead and nothing
                            // is sent.
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
                                    String jsnUsr = pref.getString("jsonUser", "NF");
                                    if(!jsnUsr.equals("NF")){
                                        Gson gson = new Gson();
                                        // The saved user is parsed with Gson and only its id is
                                        // used; it is stamped onto the record so the server
                                        // receives it inside the JSON body.
                                        User user = gson.fromJson(jsnUsr, User.class);
                                        int userId = user.getId();
                                        carServiceDetails.setUserId(userId);
                                        // remember the row being deleted for the local cleanup after the request
                                        CarServiceDetailsAdapter.this.carServiceDetails = carServiceDetails;
                                        objectPosition = position;
                                        // The fields are set just before this call because the
                                        // task constructed inside it copies them in its field
                                        // initializers.
                                        deleteCarServiceDetails(wsUrl+"/carservicedetails/deletecarservicedetails", carServiceDetails);
                                    }else{
                                        Intent verifyPhoneNumberIntent = new Intent(context, VerifyPhoneNumberActivity.class);
                                        context.startActivity(verifyPhoneNumberIntent);
                                        Toast.makeText(context, "You Must Register Fist", Toast.LENGTH_LONG).show();
                                    }

                                } catch (Exception e) {
                                    // Any exception in the Yes handler, such as a saved user that
                                    // Gson cannot parse, lands here and only shows this toast.
                                    Toast.makeText(context, "error", Toast.LENGTH_SHORT).show();
                                }
                            }})
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).setIcon(android.R.drawable.ic_input_delete).show();

            }
        });

        buttonEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent editCarServiceIntent = new Intent(context, EditCarServiceActivity.class);
                // The record travels as an intent extra, so the model must be Serializable or
                // Parcelable for this putExtra overload to compile.
                editCarServiceIntent.putExtra("carServiceDetails", carServiceDetails);
                context.startActivity(editCarServiceIntent);


            }
        });

        return rowView;
    }

    /**
     * Serializes the whole record, including the user id just stamped on it, and runs the post on
     * a new task; an AsyncTask instance can execute only once, so each delete needs its own.
     */
    private void deleteCarServiceDetails(String url, CarServiceDetails carServiceDetails) {
        DeleteCarServiceDetailsTask carServiceTask = new DeleteCarServiceDetailsTask();
        Gson gson = new Gson();
        String jsonCarServiceDetailsStr = gson.toJson(carServiceDetails);
        carServiceTask.execute(url, jsonCarServiceDetailsStr);
    }

    /**
     * Runs only after the server has answered: it deletes the local row by id, removes the list
     * entry at objectPosition, then finishes the hosting activity and starts the list screen
     * again; context must be an Activity, or the cast throws into onPostExecute's catch.
     */
    private void deleteCarServiceDetailsToLocalDatabase(int carServiceDetailsId){

        // The local database deletion comes first, so if it throws, the list is left unchanged and
        // onPostExecute reports the failure.
        databaseFunction.deleteCarServiceDetails(carServiceDetailsId);
        carServiceDetailsList.remove(objectPosition);
        this.notifyDataSetChanged();

        ((Activity) context).finish();
        Intent addCarServiceIntent = new Intent(context, MyCarServiceDetailsActivity.class);
        context.startActivity(addCarServiceIntent);
        Toast.makeText(context, "Deleted", Toast.LENGTH_SHORT).show();

    }


    /**
     * Posts the JSON on a background thread and applies the local delete back on the main thread,
     * where touching the list and the adapter is allowed.
     */
    private class DeleteCarServiceDetailsTask extends AsyncTask<String, String, String> {
        // the row this delete was sent for; rows bound meanwhile change the adapter's fields
        private final CarServiceDetails carServiceDetails = CarServiceDetailsAdapter.this.carServiceDetails;
        private final int objectPosition = CarServiceDetailsAdapter.this.objectPosition;
        @Override
        protected void onPreExecute() {}
        @Override
        protected String doInBackground(String... params) {
            // params[0] is the endpoint and params[1] the JSON body; onPostExecute treats a null
            // return as a failed post.
            String content = HttpManager.postData(params[0], params[1]);
            return content;
        }
        @Override
        protected void onPostExecute(String result){
            // Any non-null response counts as success; its content is not inspected.
            if(result != null){
                try {
                    // Restores the position sent with this request before the local delete reads
                    // the field, so deleting row 3 still removes index 3 even if row 7 was bound
                    // afterwards.
                    CarServiceDetailsAdapter.this.objectPosition = objectPosition;
                    deleteCarServiceDetailsToLocalDatabase(carServiceDetails.getId());

                } catch (Exception e) {
                    // A failure in the local cleanup, after the server has already answered, shows
                    // the same text as a failed post.
                    Toast.makeText(context, "Connection Failed", Toast.LENGTH_SHORT).show();
                }
            }else{
                Toast.makeText(context, "Connection Failed", Toast.LENGTH_SHORT).show();
            }

        }}

}
