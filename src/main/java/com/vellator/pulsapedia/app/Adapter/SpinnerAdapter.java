/*
 * Renders a list of Produk entries as spinner_new rows with a name, product code, price tag, HTML
 * description and a radio button. Although the class is declared for Transaction items, getView
 * reads from the items list captured in the constructor rather than through getItem. A product
 * with is_gangguan set to 1 shows a red price card with "GANGGUAN" in place of its price. Other
 * products show their price formatted in the Indonesian locale.
 */
package com.vellator.pulsapedia.app.Adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import com.vellator.pulsapedia.app.R;
import com.vellator.pulsapedia.app.model.Produk;
import com.vellator.pulsapedia.app.model.Transaction;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

public class SpinnerAdapter extends ArrayAdapter<Transaction> {

    private final LayoutInflater mInflater;
    private final Context mContext;
    private final List<Produk> items;
    private final int mResource;
    int selectedPosition = 0;
    boolean isSelected = false;

    /**
     * The raw List lets a list of Produk pass through the Transaction-typed constructor; the same
     * list goes both to the base adapter and into items.
     */
    public SpinnerAdapter(@NonNull Context context, @LayoutRes int resource, @NonNull List objects) {
        super(context, resource, 0, objects);

        mContext = context;
        mInflater = LayoutInflater.from(context);
        mResource = resource;
        items = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.spinner_new, parent, false);
        }

        // Lookup view for data population
        TextView name = view.findViewById(R.id.name);
        TextView code = view.findViewById(R.id.kode_produk);
        TextView is_selected = view.findViewById(R.id.is_selected);
        TextView price = view.findViewById(R.id.price);
        TextView description = view.findViewById(R.id.description);



        RadioButton radioButton = view.findViewById(R.id.checkedRadio);

        CardView cardView = view.findViewById(R.id.price_container);


        Produk produk = items.get(position);
        name.setText(produk.getName());


        // The "in"/"ID" locale is Indonesian, so prices use its rupiah format; the price text must
        // parse as a double or parseDouble throws.
        NumberFormat formatter = NumberFormat.getCurrencyInstance(new Locale("in", "ID"));

        if (produk.getIs_gangguan() == 1) {

            // A product flagged 1 shows the red card and the word in place of a price, so its
            // price text is never parsed.
            cardView.setCardBackgroundColor(view.getResources().getColor(android.R.color.holo_red_dark));
            price.setText("GANGGUAN");

        } else {
            cardView.setCardBackgroundColor(view.getResources().getColor(R.color.buttonPulsapedia));
            price.setText(formatter.format(Double.parseDouble(produk.getPrice())));
        }
        // The description is parsed as HTML, so tags in it show as formatting.
        description.setText(Html.fromHtml(produk.getDescription()));
        code.setText(produk.getText());

        // The radio state comes from the text the is_selected view already holds, not from the
        // Produk; the button is checked only on an exact match with "dipilih".
        if(is_selected.getText().toString().equals("dipilih")) {
            radioButton.setChecked(true);
        }else{
            radioButton.setChecked(false);
        }

        // Each of these views is tagged with the row position, so a handler given one of them can
        // read the position back with getTag.
        radioButton.setTag(position);
        name.setTag(position);
        cardView.setTag(position);
        description.setTag(position);

        return view;
    }

    /**
     * Prints the number to width 10 with no decimals when it is within 0.004 of a whole number,
     * else with two decimals; 3.001 is 0.001 from 3 and prints as "         3".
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
