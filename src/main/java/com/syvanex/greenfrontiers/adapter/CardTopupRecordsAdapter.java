/*
 * Renders card top-up history rows, where one record type covers top-ups, received and sent gifts,
 * and card issues. getView applies the bundled font to four text views and shows the amount and
 * date. The top-up status chooses the station label prefix and the status icon, and records
 * without a top-up status are drawn from their issue status.
 */
package com.syvanex.greenfrontiers.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvanex.greenfrontiers.R;
import com.syvanex.greenfrontiers.model.CardTopUpRecord;

import java.util.List;

public class CardTopupRecordsAdapter extends ArrayAdapter<CardTopUpRecord>{


    private Context context;
    private List<CardTopUpRecord> cardTopUpRecordList;

    public CardTopupRecordsAdapter(Context context, int textViewResourceId, List<CardTopUpRecord> objects) {
        super(context, textViewResourceId, objects);
        this.context = context;
        this.cardTopUpRecordList = objects;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A new row is inflated each time and convertView is ignored, so any text or icon not set
        // below keeps its layout default.
        View rowView = inflater.inflate(R.layout.topup_record, parent, false);
        CardTopUpRecord cardTopUpRecord = cardTopUpRecordList.get(position);
        // The font is loaded from assets on every getView call, once for each row bound.
        Typeface custom_font = Typeface.createFromAsset(context.getAssets(), "fonts/bauhaus.ttf");

        TextView amount = (TextView) rowView.findViewById(R.id.amount);
        TextView date = (TextView) rowView.findViewById(R.id.date);
        TextView station = (TextView) rowView.findViewById(R.id.station);
        TextView topupStatus = (TextView) rowView.findViewById(R.id.topupStatus);

        amount.setTypeface(custom_font);
        date.setTypeface(custom_font);
        station.setTypeface(custom_font);
        topupStatus.setTypeface(custom_font);

        ImageView imageViewStatus=(ImageView)rowView.findViewById(R.id.imageViewStatusReceived);
        Resources resources = context.getResources();

        amount.setText("Amount : " + String.valueOf(cardTopUpRecord.getAmount()));
        date.setText("Date : " +cardTopUpRecord.getDate());

        // A non-null top-up status marks a top-up or a gift, and the station name is labelled by
        // kind: "gift received" shows it after From, and "gift sent" shows it after To.
        if(cardTopUpRecord.getTopupStatus() != null){
            topupStatus.setText(cardTopUpRecord.getTopupStatus());
            // Matching is exact and case-sensitive; any other status shows its text but leaves the
            // station text and the icon at their layout defaults.
            if(cardTopUpRecord.getTopupStatus().equals("card topup")){
                station.setText("Station : " +cardTopUpRecord.getStationName());
                imageViewStatus.setImageDrawable(resources.getDrawable(R.drawable.topup));
            }else if (cardTopUpRecord.getTopupStatus().equals("gift received")){
                station.setText("From : " +cardTopUpRecord.getStationName());
                imageViewStatus.setImageDrawable(resources.getDrawable(R.drawable.received_gift_for_topup));
            }else if (cardTopUpRecord.getTopupStatus().equals("gift sent")){
                station.setText("To : " +cardTopUpRecord.getStationName());
                imageViewStatus.setImageDrawable(resources.getDrawable(R.drawable.sent_gift_for_topup));
            }

        }else{
            // A null top-up status is drawn as a card issue: the issue status fills the status
            // line, alongside the issue icon and the station name.
            topupStatus.setText(cardTopUpRecord.getIssueStatus());
            imageViewStatus.setImageDrawable(resources.getDrawable(R.drawable.issue));
            station.setText("Station : " +cardTopUpRecord.getStationName());
        }



        return rowView;
    }

}
