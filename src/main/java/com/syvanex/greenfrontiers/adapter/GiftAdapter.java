/*
 * Shows gift records as rows. Status 1 is drawn as a closed received gift whose amount, wish and
 * message stay hidden until its icon is tapped. Status 2 is drawn as a sent gift with all its
 * details, and any other status leaves the texts at layout defaults. The tap handler changes only
 * that row's views, so the opened state lasts only as long as the row view.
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

public class GiftAdapter extends ArrayAdapter<CardTopUpRecord>{

    private Context context;
    private List<CardTopUpRecord> cardTopUpRecordList;

    public GiftAdapter(Context context, int textViewResourceId, List<CardTopUpRecord> objects) {
        super(context, textViewResourceId, objects);
        this.context = context;
        this.cardTopUpRecordList = objects;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent){
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // convertView is ignored, so each bind inflates a closed row again; a gift that was opened
        // and then scrolled away shows closed when it is bound again.
        View rowView = inflater.inflate(R.layout.received_gift, parent, false);
        final CardTopUpRecord cardTopUpRecord = cardTopUpRecordList.get(position);
        Typeface custom_font = Typeface.createFromAsset(context.getAssets(), "fonts/bauhaus.ttf");

        final TextView senderNameView = (TextView) rowView.findViewById(R.id.sender_name);
        final TextView sentAmount = (TextView) rowView.findViewById(R.id.sent_amount);
        final TextView sentDate = (TextView) rowView.findViewById(R.id.sent_date);
        final TextView wish = (TextView) rowView.findViewById(R.id.wish);
        final TextView wishComment = (TextView) rowView.findViewById(R.id.wish_comment);

        senderNameView.setTypeface(custom_font);
        sentAmount.setTypeface(custom_font);
        sentDate.setTypeface(custom_font);
        wish.setTypeface(custom_font);
        wishComment.setTypeface(custom_font);
        final ImageView imageViewStatus=(ImageView)rowView.findViewById(R.id.imageViewStatusReceived);
        final Resources resources = context.getResources();

        // A received gift fills all its texts up front but hides the details: the date goes
        // INVISIBLE and keeps its space, while the amount, wish and message go GONE and collapse.
        if(cardTopUpRecord.getStatus() == 1) {
            imageViewStatus.setImageDrawable(resources.getDrawable(R.drawable.received_gift));
            senderNameView.setText("You have received a gift from " + cardTopUpRecord.getSentUser() +"(click to open)");
            sentDate.setText(String.valueOf(cardTopUpRecord.getDate()));
            sentAmount.setText("Rs : " + String.valueOf(cardTopUpRecord.getAmount()));
            wishComment.setText(cardTopUpRecord.getMessage());
            sentDate.setVisibility(View.INVISIBLE);
            sentAmount.setVisibility(View.GONE);
            wish.setVisibility(View.GONE);
            wishComment.setVisibility(View.GONE);
        }else if (cardTopUpRecord.getStatus() == 2){
            senderNameView.setText("You have sent a gift to " + cardTopUpRecord.getReceiveUser());
            sentDate.setText(String.valueOf(cardTopUpRecord.getDate()));
            sentAmount.setText("Rs : " + String.valueOf(cardTopUpRecord.getAmount()));
            wishComment.setText(cardTopUpRecord.getMessage());
        }

        // The listener is attached to every row, but only status 1 reacts; it re-reads the record
        // from the list by the captured position rather than using the one bound above.
        imageViewStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CardTopUpRecord cardTopUpRecord = cardTopUpRecordList.get(position);

                if(cardTopUpRecord.getStatus() == 1) {
                    // Opening reveals the hidden views, swaps in the opened icon and rewrites the
                    // sender line without the click hint.
                    sentAmount.setVisibility(View.VISIBLE);
                    imageViewStatus.setImageDrawable(resources.getDrawable(R.drawable.opened_gift));
                    senderNameView.setText("You have received a gift from " + cardTopUpRecord.getSentUser());
                    sentDate.setVisibility(View.VISIBLE);
                    wish.setVisibility(View.VISIBLE);
                    wishComment.setVisibility(View.VISIBLE);
                }
            }
        });



        return rowView;

    }
}
