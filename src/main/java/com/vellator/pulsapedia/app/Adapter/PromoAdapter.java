/*
 * Binds Promo items to item_promo rows, each showing the promo note as HTML, the expiry text and
 * an image loaded by Picasso. getView passes the note to setTextViewHTML, which parses the HTML
 * and hands every URL span to makeLinkClickable. That method swaps each span for a ClickableSpan
 * that starts WebViewActivity with the link's URL and a title built from it. Rows are reused
 * through convertView, so every field is set again on each call.
 */
package com.vellator.pulsapedia.app.Adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellator.pulsapedia.app.R;
import com.vellator.pulsapedia.app.WebViewActivity;
import com.vellator.pulsapedia.app.model.Promo;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class PromoAdapter extends ArrayAdapter<Promo> {

    public PromoAdapter(Context context, ArrayList<Promo> promos) {
        super(context, 0, promos);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Promo promo = getItem(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_promo, parent, false);
        }

        TextView note = convertView.findViewById(R.id.note);
        TextView expired = convertView.findViewById(R.id.expired_at);
        ImageView image = convertView.findViewById(R.id.imageView);


        // The note is parsed as HTML, so markup shows as formatting and anchors become in-app
        // links rather than raw tags.
        setTextViewHTML(note, promo.getNote());

        expired.setText(promo.getExpired_at());

        // Picasso is only called for a non-empty image path. Otherwise the image is cleared, so a
        // recycled row does not keep the image it showed before.
        if (promo.getImage() != null && !promo.getImage().equals("")) {
            Picasso.with(getContext()).load(promo.getImage()).into(image);
        } else {
            Picasso.with(getContext()).cancelRequest(image);
            image.setImageDrawable(null);
        }


        // Return the completed view to render on screen
        return convertView;
    }

    protected void makeLinkClickable(SpannableStringBuilder strBuilder, final URLSpan span)
    {
        // Position and flags are read before the span is removed below, because after removal the
        // builder reports -1 for start and end; the new span reuses them so it covers exactly the
        // same text.
        int start = strBuilder.getSpanStart(span);
        int end = strBuilder.getSpanEnd(span);
        int flags = strBuilder.getSpanFlags(span);
        // Opens the link inside the in-app web view
        ClickableSpan clickable = new ClickableSpan() {
            @Override
            public void onClick(View view) {

                // The extras are built from the tapped link: a link to "/promo" gives url "/promo"
                // and title "Url To:/promo".
                String url = span.getURL();
                Intent myIntent = new Intent(getContext(), WebViewActivity.class);
                myIntent.putExtra("url", url);
                myIntent.putExtra("title", "Url To:"+url);

                getContext().startActivity(myIntent);
            }
        };
        strBuilder.setSpan(clickable, start, end, flags);
        strBuilder.removeSpan(span);
    }

    protected void setTextViewHTML(TextView text, String html)
    {
        CharSequence sequence = Html.fromHtml(html);
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
        // Collects every URLSpan from 0 to the text's length; a note with no anchors gives an
        // empty array, and the parsed text is set without changes.
        URLSpan[] urls = strBuilder.getSpans(0, sequence.length(), URLSpan.class);
        for(URLSpan span : urls) {
            makeLinkClickable(strBuilder, span);
        }
        text.setText(strBuilder);
        // LinkMovementMethod routes taps on the text to the ClickableSpans; without it the links
        // would render but not respond.
        text.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
