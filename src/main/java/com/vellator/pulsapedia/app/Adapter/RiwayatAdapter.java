/*
 * Binds Riwayat transaction history entries to item_riwayat rows. The description and date are
 * shown as given, while the amount and current balance are parsed as doubles and formatted as
 * rupiah text. The entry's type picks the sign and colour of the amount. formatDecimal is a
 * separate helper that getView does not call.
 */
package com.vellator.pulsapedia.app.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.vellator.pulsapedia.app.R;
import com.vellator.pulsapedia.app.model.Riwayat;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;

public class RiwayatAdapter extends ArrayAdapter<Riwayat> {


    public RiwayatAdapter(Context context, ArrayList<Riwayat> riwayats) {
        super(context, 0, riwayats);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        Riwayat riwayat = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_riwayat, parent, false);
        }
        // Lookup view for data population
        TextView datetime_trans = convertView.findViewById(R.id.datetime_trans);
        TextView description = convertView.findViewById(R.id.description);
        TextView amount = convertView.findViewById(R.id.amount);
        TextView current_saldo = convertView.findViewById(R.id.current_saldo);

        String types = riwayat.getType();

        // Populate the data into the template view using the data object
        description.setText(riwayat.getDescription());
        datetime_trans.setText(riwayat.getDatetime_trans());
        // Starts from the device's default currency format and swaps in new symbols, so the prefix
        // becomes "Rp. ", decimals use ',' and thousands use '.'; digit counts still follow the
        // default pattern, so with two fraction digits 15000 shows as "Rp. 15.000,00".
        DecimalFormat formatter = (DecimalFormat) NumberFormat.getCurrencyInstance();
        DecimalFormatSymbols symbol = new DecimalFormatSymbols();
        symbol.setCurrencySymbol("Rp. ");
        symbol.setMonetaryDecimalSeparator(',');
        symbol.setGroupingSeparator('.');
        formatter.setDecimalFormatSymbols(symbol);


        // Only the exact string "DEBIT" gives a red amount with a minus sign; any other type,
        // including "debit" in lower case, is shown green with a plus. A null type throws here.
        if(types.equals("DEBIT")){

            amount.setTextColor(Color.RED);

            // toString and trim let the amount arrive as any object whose text is a number, padded
            // or not; text that is not a number throws NumberFormatException.
            String uang = formatter.format(Double.parseDouble(riwayat.getAmount().toString().trim()));
            amount.setText("-"+uang);


        }else{

            amount.setTextColor(Color.GREEN);

            String uang = formatter.format(Double.parseDouble(riwayat.getAmount().toString().trim()));
            amount.setText("+"+uang);
        }

        String saldo = formatter.format(Double.parseDouble(riwayat.getCurrent_saldo().toString().trim()));
        current_saldo.setText("Saldo: "+saldo);
        // Return the completed view to render on screen
        return convertView;
    }

    /**
     * Chooses a whole-number or two-decimal layout, right-aligned to width 10: 12.003 differs from
     * 12 by 0.003, under the 0.004 limit, so it prints as "        12", while 12.5 gets two
     * decimals.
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
