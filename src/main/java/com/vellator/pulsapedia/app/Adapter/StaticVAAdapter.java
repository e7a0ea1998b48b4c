package com.vellator.pulsapedia.app.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellator.pulsapedia.app.R;
import com.vellator.pulsapedia.app.model.StaticVA;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;

/**
 * Shows StaticVA rows: VA number, a transaction fee formatted as rupiah, cashback wording and a
 * bank image.
 */
public class StaticVAAdapter extends ArrayAdapter<StaticVA> {
    public StaticVAAdapter(Context context, ArrayList<StaticVA> staticVAs) {
        super(context, 0, staticVAs);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        StaticVA staticVA = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.adapter_static_va, parent, false);
        }
        // Lookup view for data population
        TextView vanumber = convertView.findViewById(R.id.va_number);
        TextView biaya_transaksi = convertView.findViewById(R.id.biaya_transaksi);
        ImageView imageView = convertView.findViewById(R.id.imageBank);
        TextView cashback_wording = convertView.findViewById(R.id.cashback_wording);


        // Populate the data into the template view using the data object
        vanumber.setText(staticVA.getVa_number());

        DecimalFormat formatter = (DecimalFormat) NumberFormat.getCurrencyInstance();
        DecimalFormatSymbols symbol = new DecimalFormatSymbols();
        symbol.setCurrencySymbol("Rp. ");
        symbol.setMonetaryDecimalSeparator(',');
        symbol.setGroupingSeparator('.');
        formatter.setDecimalFormatSymbols(symbol);


        // The fee text is trimmed and parsed, so it must be numeric text.
        String uang = formatter.format(Double.parseDouble(staticVA.getBiaya_transaksi().toString().trim()));
        biaya_transaksi.setText("Biaya: "+uang);

        cashback_wording.setText(staticVA.getCashback_wording());

        // Both branches set visibility because a recycled view may still carry the previous row's
        // state. A null wording throws here.
        if(!staticVA.getCashback_wording().equals("")){
            cashback_wording.setVisibility(View.VISIBLE);

        }else{
            cashback_wording.setVisibility(View.GONE);
        }


        // The image is loaded only for a non-empty path. Otherwise it is cleared, so a recycled row
        // does not keep the old image.
        if(staticVA.getImage() != null && !staticVA.getImage().equals(""))
        {


           Picasso.with(getContext()).load("https://files.store.example/"+staticVA.getImage()).into(imageView);

        } else {
            Picasso.with(getContext()).cancelRequest(imageView);
            imageView.setImageDrawable(null);
        }

        // Return the completed view to render on screen
        return convertView;
    }
}
