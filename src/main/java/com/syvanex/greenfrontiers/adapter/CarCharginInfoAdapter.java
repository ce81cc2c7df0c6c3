/*
 * Binds automated charge records to list rows. For each position, getView inflates a new row and
 * fills seven text views from that record's getters, adding a unit or percent sign where needed;
 * it uses a single-record layout when the list holds exactly one record and a list layout
 * otherwise.
 */
package com.syvanex.greenfrontiers.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.syvanex.greenfrontiers.R;
import com.syvanex.greenfrontiers.model.AutomateChargeRecord;

import java.io.Serializable;
import java.util.List;

public class CarCharginInfoAdapter extends ArrayAdapter<AutomateChargeRecord> implements Serializable {

    private Context context;
    private List<AutomateChargeRecord> automateChargeRecordDetailsList;

    /**
     * These view fields are overwritten on every getView call, so between calls they point at the
     * row bound last, not at any particular row.
     */
    TextView textViewStartPrecentage;
    TextView textViewEndPrecentage;
    TextView textViewStartTime;
    TextView textViewEndTime;
    TextView textViewChargingStation;
    TextView textViewUnits;
    TextView textViewAmount;

    public CarCharginInfoAdapter(Context context, int textViewResourceId, List<AutomateChargeRecord> objects) {
        super(context, textViewResourceId, objects);
        this.context = context;
        this.automateChargeRecordDetailsList = objects;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View rowView;
        // The layout depends on the size of the whole list, not on the position: with one record
        // the row uses item_car_charging_info, and with two or more every row uses
        // item_car_charging_info_list.
        if (automateChargeRecordDetailsList.size() == 1){
            // convertView is never reused; a fresh row is inflated on each call.
            rowView = inflater.inflate(R.layout.item_car_charging_info, parent, false);
        }else {
            rowView = inflater.inflate(R.layout.item_car_charging_info_list, parent, false);
        }
        AutomateChargeRecord automateChargeRecord = automateChargeRecordDetailsList.get(position);


        // Both layouts must contain all seven ids, because the same lookups run whichever layout
        // was inflated; a missing id returns null and the setText below would throw.
        textViewChargingStation = (TextView) rowView.findViewById(R.id.textViewChargingStation);
        textViewUnits = (TextView) rowView.findViewById(R.id.textViewUnits);
        textViewAmount = (TextView) rowView.findViewById(R.id.textViewAmount);
        textViewStartTime = (TextView) rowView.findViewById(R.id.textViewStartTime);
        textViewEndTime = (TextView) rowView.findViewById(R.id.textViewEndTime);
        textViewStartPrecentage = (TextView) rowView.findViewById(R.id.textViewStartPrecentage);
        textViewEndPrecentage = (TextView) rowView.findViewById(R.id.textViewEndPrecentage);

        textViewChargingStation.setText(automateChargeRecord.getStationName());
        // Values go through String.valueOf because TextView.setText given a bare int would read it
        // as a string resource id.
        textViewUnits.setText(String.valueOf(automateChargeRecord.getUnits()));
        textViewAmount.setText("Rs:" + String.valueOf(automateChargeRecord.getAmount()));
        textViewStartTime.setText(automateChargeRecord.getStartTime());
        textViewEndTime.setText(automateChargeRecord.getEndTime());
        // Percentages get a trailing sign, so a start value of 20 shows as 20%.
        textViewStartPrecentage.setText(String.valueOf(automateChargeRecord.getStartPercentage()) + "%");
        textViewEndPrecentage.setText(String.valueOf(automateChargeRecord.getEndPercentage()) + "%");



        return rowView;
    }

}
