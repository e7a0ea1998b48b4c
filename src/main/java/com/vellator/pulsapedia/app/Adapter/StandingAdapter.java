package com.vellator.pulsapedia.app.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.vellator.pulsapedia.app.R;
import com.vellator.pulsapedia.app.model.Standing;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;

/**
 * Shows Standing rows: standing, agent code, transaction total and a bonus formatted as rupiah.
 */
public class StandingAdapter extends ArrayAdapter<Standing> {


    public StandingAdapter(Context context, ArrayList<Standing> standings) {
        super(context, 0, standings);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        Standing standing = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_standing, parent, false);
        }
        // Lookup view for data population
        TextView standingnya = convertView.findViewById(R.id.standing);
        TextView kode_agen = convertView.findViewById(R.id.kode_agen);
        TextView total_transaction = convertView.findViewById(R.id.total_transaction);
        TextView bonus = convertView.findViewById(R.id.bonus);




        // Populate the data into the template view using the data object
        standingnya.setText(standing.getStanding());
        kode_agen.setText(standing.getKode_agen());
        total_transaction.setText(standing.getTotal_transaction());
        // The bonus uses the same "Rp. " symbol with '.' grouping and ',' decimals.
        DecimalFormat formatter = (DecimalFormat) NumberFormat.getCurrencyInstance();
        DecimalFormatSymbols symbol = new DecimalFormatSymbols();
        symbol.setCurrencySymbol("Rp. ");
        symbol.setMonetaryDecimalSeparator(',');
        symbol.setGroupingSeparator('.');
        formatter.setDecimalFormatSymbols(symbol);

        // The bonus must be numeric text after trimming, or parseDouble throws and binding fails.
        String total = formatter.format(Double.parseDouble(standing.getBonus().toString().trim()));
        bonus.setText(total);


        // Return the completed view to render on screen
        return convertView;
    }

    /**
     * Returns a whole number when the value is within 0.004 of an integer, otherwise two decimals,
     * padded to width 10.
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
