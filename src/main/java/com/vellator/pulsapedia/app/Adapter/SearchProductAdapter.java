/*
 * Binds SearchProduct search results to item_search_product rows. Each row gets a logo fetched by
 * Picasso from a fixed file host, the product name and the price formatted as rupiah. The
 * product's category names and four service ids are written out as text. Each call to getView
 * builds a fresh formatter and reads the login preferences before filling the row; formatDecimal
 * is a separate helper that getView does not call.
 */
package com.vellator.pulsapedia.app.Adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellator.pulsapedia.app.R;
import com.vellator.pulsapedia.app.model.SearchProduct;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;

public class SearchProductAdapter extends ArrayAdapter<SearchProduct> {

    public SearchProductAdapter(Context context, ArrayList<SearchProduct> searchProducts) {
        super(context, 0, searchProducts);


    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        SearchProduct searchProduct = getItem(position);

        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_search_product, parent, false);
        }
        // Lookup view for data population


        SharedPreferences pref = getContext().getSharedPreferences("login", Context.MODE_PRIVATE);
        // null is returned when no user_id is stored.
        String userid = pref.getString("user_id", null);

        TextView product_name = convertView.findViewById(R.id.product_name);
        TextView product_price = convertView.findViewById(R.id.product_price);
        TextView service_id = convertView.findViewById(R.id.service_id);
        TextView service_option_id = convertView.findViewById(R.id.service_option_id);
        TextView service_option_column_id = convertView.findViewById(R.id.service_option_column_id);
        TextView service_option_column_product_id = convertView.findViewById(R.id.service_option_column_product_id);
        TextView category_name = convertView.findViewById(R.id.category_name);
        TextView main_category = convertView.findViewById(R.id.main_category);
        ImageView logo = convertView.findViewById(R.id.product_logo);


        // The logo path is joined to the fixed host with no empty check, so a null path becomes
        // the text "null" in the URL.
        Picasso.with(getContext()).load("https://files.store.example/"+searchProduct.getProduct_logo()).into(logo);
        product_name.setText(searchProduct.getProduct_name());


        // Uses the same rupiah format as the history list: the default currency pattern with a
        // "Rp. " prefix, ',' for decimals and '.' for thousands.
        DecimalFormat formatter = (DecimalFormat) NumberFormat.getCurrencyInstance();
        DecimalFormatSymbols symbol = new DecimalFormatSymbols();
        symbol.setCurrencySymbol("Rp. ");
        symbol.setMonetaryDecimalSeparator(',');
        symbol.setGroupingSeparator('.');
        formatter.setDecimalFormatSymbols(symbol);
        // String.valueOf followed by parseDouble accepts the price whether the getter yields a
        // number or numeric text; 2500 becomes 2500.0 before formatting, while non-numeric text
        // throws NumberFormatException.
        String uang = formatter.format(Double.parseDouble(String.valueOf(searchProduct.getProduct_price())));
        product_price.setText(uang);
        // The ids are written as decimal text into the row's own views, so they can be read back
        // from the row along with the category names.
        service_id.setText(String.valueOf(searchProduct.getService_id()));
        service_option_id.setText(String.valueOf(searchProduct.getService_option_id()));
        service_option_column_id.setText(String.valueOf(searchProduct.getService_option_column_id()));
        service_option_column_product_id.setText(String.valueOf(searchProduct.getService_option_column_product_id()));
        category_name.setText(searchProduct.getCategory_name());
        main_category.setText(searchProduct.getMain_category());


        // Return the completed view to render on screen
        return convertView;
    }

    /**
     * Returns the number padded to width 10, with no decimals when it is within 0.004 of a whole
     * number and two otherwise; 7.999 rounds to 8, differs by 0.001 and prints as "         8".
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
