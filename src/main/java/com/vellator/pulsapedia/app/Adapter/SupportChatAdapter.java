/*
 * Builds support chat rows from JSON message objects, picking one of three layouts per message: a
 * choice button, a received bubble or a sent bubble. Choice rows pass their button and database id
 * to ChatActivity, which the adapter's context is cast to, to attach click handling. A text row
 * becomes a tap-to-view image link when its text names one of the app's image hosts; otherwise it
 * shows the text with links detected automatically. Each row also shows or hides a date header
 * according to the date_available flag.
 */
package com.vellator.pulsapedia.app.Adapter;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.vellator.pulsapedia.app.ChatActivity;
import com.vellator.pulsapedia.app.R;

import java.util.ArrayList;

public class SupportChatAdapter extends ArrayAdapter<JsonObject> {
    public SupportChatAdapter(Context context, ArrayList<JsonObject> jsonObjectArrayList) {
        super(context, 0, jsonObjectArrayList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        JsonObject obj = getItem(position);
        // Always inflate a fresh view, since the layout depends on the message kind

        if(obj.get("message_type").getAsString().equals("choose")) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.adapter_chat_choose, parent, false);
        } else {

            if (obj.get("type").getAsString().equals("receive")) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.adapter_chat_left, parent, false);
            } else if(obj.get("type").getAsString().equals("send")) {
                System.out.println("Terpilih kesini");
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.adapter_chat_right, parent, false);
            }

        }
        // Lookup view for data population

        int support_chat_id = obj.get("support_chat_id").getAsInt();

        // The read throws if the field is missing or not convertible.
        int support_chat_database_id = obj.get("support_chat_database_id").getAsInt();

        // All three layouts are expected to contain date and date_container, since these are
        // looked up for every row whatever its kind.
        TextView date = convertView.findViewById(R.id.date);

        LinearLayout dateContainer = convertView.findViewById(R.id.date_container);


        // The date text is read only when date_available is true, so the field may be absent
        // otherwise.
        if (obj.get("date_available").getAsBoolean()) {

            dateContainer.setVisibility(View.VISIBLE);

            date.setText(obj.get("date").getAsString());
        } else {

            dateContainer.setVisibility(View.GONE);

        }

        // Populate the data into the template view using the data object

        if(obj.get("message_type").getAsString().equals("choose")) {

            // The cast to ChatActivity throws ClassCastException if the adapter was built with any
            // other context; the button stays hidden while its listener and text are set.
            Button option1 = convertView.findViewById(R.id.option_1);

            option1.setVisibility(View.GONE);
            ((ChatActivity) getContext()).setListenerToButton(option1, support_chat_database_id);
            option1.setText(obj.get("message_text").getAsString());
            option1.setVisibility(View.VISIBLE);
        } else {

            TextView message_text = convertView.findViewById(R.id.message_text);
            // LinkMovementMethod makes the auto-detected links in the text respond to taps.
            message_text.setMovementMethod(LinkMovementMethod.getInstance());




            TextView timestamp = convertView.findViewById(R.id.timestamp);

            // Messages pointing at the own image servers are shown as a clickable image link
            boolean isPulsapediaImage = obj.get("message_text").getAsString().indexOf("http://app.store.example") != -1;

            if(isPulsapediaImage == false) {
                isPulsapediaImage = obj.get("message_text").getAsString().indexOf("https://app.store.example") != -1;
            }


            if(isPulsapediaImage == false) {
                isPulsapediaImage = obj.get("message_text").getAsString().indexOf("https://files.store.example") != -1;
            }
            if(isPulsapediaImage == false) {
                isPulsapediaImage = obj.get("message_text").getAsString().indexOf("http://files.store.example") != -1;
            }

            if(isPulsapediaImage) {
                // Every "application" in the whole text becomes "balancer" before the text is
                // handed on as the image address, and the visible text is replaced by an italic
                // prompt.
                String imageChangedProd = obj.get("message_text").getAsString().replace("application", "balancer");
                message_text.setText(Html.fromHtml("<i>Klik untuk lihat gambar</i>"));
                ((ChatActivity) getContext()).setListenerToButtonImage(message_text, imageChangedProd);
            } else {

                // The mask is set before setText because TextView applies auto-linking when text
                // is set; a mask set afterwards would not affect this text.
                message_text.setAutoLinkMask(Linkify.ALL);

                message_text.setText(obj.get("message_text").getAsString());
            }


            // The timestamp is read only for text rows, so choice messages need no timestamp
            // field.
            timestamp.setText(obj.get("timestamp").getAsString());
        }




        // Return the completed view to render on screen
        return convertView;
    }

    /**
     * Returns width-10 text with no decimals when the number is within 0.004 of a whole number,
     * else with two decimals; 99.998 is 0.002 from 100 and prints as "       100".
     */
    public String formatDecimal(float number) {
        float epsilon = 0.004f; // 4 tenths of a cent
        if (Math.abs(Math.round(number) - number) < epsilon) {
            return String.format("%10.0f", number);
        } else {
            return String.format("%10.2f", number);
        }
    }
}
