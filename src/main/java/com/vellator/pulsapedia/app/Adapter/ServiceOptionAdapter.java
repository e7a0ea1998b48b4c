/*
 * Binds ServiceOption entries to item_service_option rows, showing each option's name and an image
 * loaded by Picasso from a fixed file host. An option whose is_gangguan value is 1 gets a red bold
 * "[GANGGUAN]" tag after its name, rendered through HTML. For rows without an image path, any
 * pending load is cancelled and the image is cleared.
 */
package com.vellator.pulsapedia.app.Adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellator.pulsapedia.app.R;
import com.vellator.pulsapedia.app.model.ServiceOption;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ServiceOptionAdapter extends ArrayAdapter<ServiceOption> {
    public ServiceOptionAdapter(Context context, ArrayList<ServiceOption> serviceOptions) {
        super(context, 0, serviceOptions);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        final ServiceOption serviceOption = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_service_option, parent, false);
        }


        // Lookup view for data population
        TextView description = convertView.findViewById(R.id.name);
        ImageView image= convertView.findViewById(R.id.imageView);

        // Only the value 1 adds the tag. In that case the name is placed into HTML unescaped, so
        // markup in it renders too; otherwise the plain name is set as is.
        if (serviceOption.getIs_gangguan() == 1) {

            String text = serviceOption.getName()+" <font color='red'><b>[GANGGUAN]</b></font>";
            description.setText(Html.fromHtml(text));

        }else {
            description.setText(serviceOption.getName());
        }

        // Turns on Picasso's request logging each time a row is bound.
        Picasso.with(getContext()).setLoggingEnabled(true);

        if(serviceOption.getImage() != null && !serviceOption.getImage().equals(""))
        {
            System.out.println("budiganteng");
            System.out.println("https://files.store.example/"+serviceOption.getImage());
            // An exception thrown while building or starting the request is printed and swallowed,
            // so getView still returns the row, just without a new image.
            try {
                Picasso.with(getContext()).load("https://files.store.example/" + serviceOption.getImage()).into(image);
            } catch (Exception e){
                System.out.println(e.getMessage());
            }

        } else {
            // A recycled row must not keep the previous option's image.
            Picasso.with(getContext()).cancelRequest(image);
            image.setImageDrawable(null);
        }
        // Return the completed view to render on screen
        return convertView;
    }
}
