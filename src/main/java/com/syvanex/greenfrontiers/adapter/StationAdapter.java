/*
 * Builds one list row per Station, inflating a fresh item_station layout on every getView call and
 * reading the station by position from the list given to the constructor. Rows for network id 1
 * and rows with no network get a custom font, a status icon and label picked from the station's
 * current status, and a title of name plus charger kW. Rows for any other network get only a grey,
 * plain name, and their other views keep the layout's defaults.
 */
package com.syvanex.greenfrontiers.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvanex.greenfrontiers.R;
import com.syvanex.greenfrontiers.model.Station;
import com.syvanex.greenfrontiers.model.StationStatus;

import java.util.List;

public class StationAdapter extends ArrayAdapter<Station> {

    private Context context;
    /**
     * Same list reference that is handed to super, so positions used by the adapter index straight
     * into it.
     */
    private List<Station> stationList;

    public StationAdapter(Context context, int resource,
                          List<Station> objects) {
        super(context, resource, objects);
        this.context = context;
        stationList = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // convertView is not reused, so each call inflates a new row; attachToRoot false lets the
        // parent's layout params apply without adding the view twice.
        View view = inflater.inflate(R.layout.item_station, parent, false);

        Station station = stationList.get(position);


        // Loaded from assets on every getView call; the font file must exist at this asset path or
        // creating the typeface fails at runtime.
        Typeface custom_font = Typeface.createFromAsset(context.getAssets(), "fonts/bauhaus.ttf");
        TextView titleView = (TextView) view.findViewById(R.id.station_title);
        TextView statusView = (TextView) view.findViewById(R.id.station_status);
        TextView automateView = (TextView) view.findViewById(R.id.automate_status);
        // station belongs to a network
        if (station.getNetwork() != null) {

            // Only network id 1 gets the full row with the automate label; every other id falls to
            // the grey-name branch below.
            if (station.getNetwork().getId() == 1) {
                // set custom font
                titleView.setTypeface(custom_font);
                statusView.setTypeface(custom_font);
                automateView.setTypeface(custom_font);

                // different status resource
                ImageView imageViewStatus = (ImageView) view.findViewById(R.id.imageViewStatus);
                Resources resource = context.getResources();
                // station.getStatus() must be non-null here; any status value other than the five
                // tested falls through to the offline icon and text.
                if (station.getStatus().getStatus().equals(StationStatus.CurrentStatus.VACANT)) {
                    imageViewStatus.setImageDrawable(resource.getDrawable(R.drawable.vacant));
                    // In this branch VACANT is labelled "Working", while the no-network branch
                    // labels it "Available".
                    statusView.setText("Working");
                } else if (station.getStatus().getStatus().equals(StationStatus.CurrentStatus.CHARGING)) {
                    imageViewStatus.setImageDrawable(resource.getDrawable(R.drawable.charging_ss));
                    statusView.setText("Charging");
                } else if (station.getStatus().getStatus().equals(StationStatus.CurrentStatus.QUEUE_1)) {
                    imageViewStatus.setImageDrawable(resource.getDrawable(R.drawable.queue_1));
                    statusView.setText("1 in queue");

                } else if (station.getStatus().getStatus().equals(StationStatus.CurrentStatus.QUEUE_2)) {
                    imageViewStatus.setImageDrawable(resource.getDrawable(R.drawable.queue_2));
                    statusView.setText("1+ in queue");

                } else if (station.getStatus().getStatus().equals(StationStatus.CurrentStatus.OUT_OF_WORK)) {
                    imageViewStatus.setImageDrawable(resource.getDrawable(R.drawable.out_of_work));
                    statusView.setText("out of work");
                } else {
                    imageViewStatus.setImageDrawable(resource.getDrawable(R.drawable.offline));
                    statusView.setText("offline");
                }

                // set name and automate status
                titleView.setText(station.getName() + " (" + station.getChargerKW() + ")");
                // The automate label is set only for network id 1; the no-network branch leaves
                // automateView with its layout text and default font.
                automateView.setText(station.getAutomatedTesting());
            } else {
                // other networks
                titleView.setTextColor(Color.rgb(158, 158, 148));
                // Grey is rgb(158, 158, 148), and the title is the bare name without the kW
                // suffix, e.g. "A" rather than "A (50)".
                titleView.setText(station.getName());
            }
        }
        // others
        else {
            // set custom font
            titleView.setTypeface(custom_font);
            // Only the title and status views get the custom font here; automateView is left
            // untouched.
            statusView.setTypeface(custom_font);

            // different status resource
            ImageView imageViewStatus = (ImageView) view.findViewById(R.id.imageViewStatus);
            Resources resource = context.getResources();
            // Same status-to-icon mapping as the network-1 branch, so a change to one mapping
            // usually needs the matching change in the other.
            if (station.getStatus().getStatus().equals(StationStatus.CurrentStatus.VACANT)) {
                imageViewStatus.setImageDrawable(resource.getDrawable(R.drawable.vacant));
                statusView.setText("Available");
            } else if (station.getStatus().getStatus().equals(StationStatus.CurrentStatus.CHARGING)) {
                imageViewStatus.setImageDrawable(resource.getDrawable(R.drawable.charging_ss));
                statusView.setText("Charging");
            } else if (station.getStatus().getStatus().equals(StationStatus.CurrentStatus.QUEUE_1)) {
                imageViewStatus.setImageDrawable(resource.getDrawable(R.drawable.queue_1));
                statusView.setText("1 in queue");

            } else if (station.getStatus().getStatus().equals(StationStatus.CurrentStatus.QUEUE_2)) {
                imageViewStatus.setImageDrawable(resource.getDrawable(R.drawable.queue_2));
                statusView.setText("1+ in queue");

            } else if (station.getStatus().getStatus().equals(StationStatus.CurrentStatus.OUT_OF_WORK)) {
                imageViewStatus.setImageDrawable(resource.getDrawable(R.drawable.out_of_work));
                statusView.setText("out of work");
            } else {
                imageViewStatus.setImageDrawable(resource.getDrawable(R.drawable.offline));
                statusView.setText("offline");
            }

            // set name
            titleView.setText(station.getName() + " (" + station.getChargerKW() + ")");
        }

        // The title for a station named "A" with chargerKW 50 reads "A (50)" in both detailed
        // branches.
        return view;
    }
}
