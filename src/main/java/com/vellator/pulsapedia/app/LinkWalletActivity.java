/*
 * Shows whether one e-wallet, chosen by the bank_id extra of the launching intent, is linked to
 * the user's account, and lets the user link or unlink it over HTTP. onCreate binds the views and
 * click listeners and requests the wallet detail; onResume requests it again, so coming back from
 * the linking web view refreshes the screen. generateBank reads the token and user id from the
 * "login" preferences and shows either the unlinked layout, with feature points and a terms link,
 * or the linked layout, with the balance. doLink and unLink post the same three parameters, and
 * showProgress hides the form while each post is in flight. The shared state is bank_id, used by
 * every request, and checked, which gates linking.
 */
package com.vellator.pulsapedia.app;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.text.NumberFormat;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class LinkWalletActivity extends AppCompatActivity {

    private ImageView back_button;
    private LinearLayout wallet_active;
    private LinearLayout wallet_inactive;
    private String image_text;
    private TextView wallet_active_wording;
    /**
     * Dialog builder, inflater and dialogView are replaced on each DialogFormNotes call, so each
     * holds only the most recent confirmation dialog.
     */
    AlertDialog.Builder dialog;
    LayoutInflater inflater;
    private TextView wallet_inactive_point_header_1;
    private TextView wallet_inactive_point_content_1;
    private TextView wallet_inactive_point_header_2;
    private TextView wallet_inactive_point_content_2;
    private TextView wallet_inactive_point_header_3;
    private TextView wallet_inactive_point_content_3;
    private TextView bank_text;
    private TextView nominal_text;
    private LinearLayout wallet_active_container;
    private LinearLayout wallet_inactive_container;
    TextView toolbar_title;

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    View dialogView;
    private ImageView logo_bank;
    private ImageView logo_bank_2;

    private View loading_progress;
    private View form_layout;

    private Button link_button;
    private Button unlink_button;
    private CheckBox snk_check;
    private TextView snk_word;

    /**
     * Filled from the intent extra in onCreate and sent with every request; if the extra is
     * missing it becomes null, and the string concatenation in generateBank then puts the text
     * null into the query.
     */
    String bank_id = "";
    /**
     * 1 while the terms checkbox is ticked and 0 otherwise; the link button acts only at 1.
     */
    int checked = 0;

    /**
     * Runs after onCreate on first launch as well, so a fresh start sends two detail requests;
     * later it refreshes the link state each time the screen returns to the front.
     */
    @Override
    public void onResume(){
        super.onResume();
        generateBank();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_link);

        // SRC_ATOP tints the back icon's visible pixels with ef_white and keeps its transparency.
        Drawable drawable= getResources().getDrawable(R.drawable.ic_back);

        int color = getResources().getColor(R.color.ef_white);
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);

        wallet_active = findViewById(R.id.wallet_active);
        wallet_inactive = findViewById(R.id.wallet_inactive);
        unlink_button = findViewById(R.id.unlink_button);
        link_button = findViewById(R.id.link_button);
        snk_check = findViewById(R.id.snk_check);
        snk_word = findViewById(R.id.snk_word);
        wallet_inactive_point_header_1 = findViewById(R.id.wallet_inactive_point_header_1);
        wallet_inactive_point_content_1 = findViewById(R.id.wallet_inactive_point_content_1);
        wallet_inactive_point_header_2 = findViewById(R.id.wallet_inactive_point_header_2);
        wallet_inactive_point_content_2 = findViewById(R.id.wallet_inactive_point_content_2);
        wallet_inactive_point_header_3 = findViewById(R.id.wallet_inactive_point_header_3);
        wallet_inactive_point_content_3 = findViewById(R.id.wallet_inactive_point_content_3);
        wallet_active_container = findViewById(R.id.wallet_active_container);
        wallet_inactive_container = findViewById(R.id.wallet_inactive_container);
        wallet_active_wording = findViewById(R.id.wallet_active_wording);

        loading_progress = findViewById(R.id.progress_bar);
        form_layout = findViewById(R.id.form_layout);

        Intent intent = getIntent();
        logo_bank = findViewById(R.id.logo_bank);
        logo_bank_2 = findViewById(R.id.logo_bank_2);
        bank_text = findViewById(R.id.bank_text);
        nominal_text = findViewById(R.id.nominal_text);
        toolbar_title = findViewById(R.id.toolbar_title);

        // Must be read before generateBank below, because the detail URL is built from it.
        bank_id = intent.getStringExtra("bank_id");
        generateBank();

        back_button = findViewById(R.id.back_button);
        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Only records the state in checked; no button is enabled or disabled here.
        snk_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView.isChecked()) {
                    checked = 1;
                    System.out.println("checked");
                }
                else{
                    checked = 0;
                    System.out.println("unchecked");
                }
            }
        });

        // With the terms unticked the click does nothing and shows no message.
        link_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(checked == 1) {
                    doLink();
                }
            }
        });

        // Unlinking always goes through the confirmation dialog, whose positive button calls
        // unLink.
        unlink_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFormNotes();
            }
        });

    }

    /**
     * Posts the link request and, on status 200, opens WebViewActivity on the linking URL from the
     * response. The screen change from the finished link shows up only when onResume calls
     * generateBank on return.
     */
    public void doLink(){
        showProgress(true);
        // Missing preference keys give null, which is then sent as the multipart value.
        SharedPreferences settings = getSharedPreferences("login",
                MODE_PRIVATE);

        System.out.println(bank_id);
        String mobile_token = settings.getString("mobile_token", null);
        String user_id = settings.getString("user_id", null);

        // Ion runs the post in the background and calls onCompleted on completion, so
        // showProgress(true) above stays in effect until then.
        Ion.with(getApplicationContext())
                .load("POST","https://api.walletapp.example/api/v2/linking/ewallet-link")
                .setMultipartParameter("mobile_token", mobile_token)
                .setMultipartParameter("bank_id", bank_id)
                .setMultipartParameter("user_id", user_id)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        // A null result covers both a failed connection and a body that is not
                        // JSON; the exception e is not inspected.
                        if(result != null){
                            if(result.get("status_code").getAsInt() == 200){
                                // The data field is a string of escaped JSON. Removing backslashes
                                // and all square brackets turns, for example,
                                // [{\"linking_url\":\"abc\"}] into {"linking_url":"abc"}. Brackets
                                // are removed anywhere, including inside values.
                                String message=result.get("data").getAsString();
                                message = message.replaceAll("\\\\","");
                                message = message.replaceAll("\\[","");
                                message = message.replaceAll("\\]","");

                                JSONObject object = null;
                                try {
                                    // The parsed object is only printed; its job is to send
                                    // malformed text to the catch below before any URL is taken.
                                    object = new JSONObject(message);
                                    System.out.println(object);
                                    // Takes the URL by splitting the raw text. For
                                    // {"linking_url":"abc","x":1}, the first split leaves
                                    // abc","x":1} and the second split cuts it at the next quote,
                                    // giving abc.
                                    String payUrl = message.split("linking_url\":\"")[1].split("\"")[0];
                                    System.out.println(payUrl);
                                    Intent i = new Intent(LinkWalletActivity.this, WebViewActivity.class);
                                    i.putExtra("url", payUrl);
                                    i.putExtra("title", "Proses Penghubungan");
                                    startActivity(i);
                                } catch (JSONException ex) {
                                    ex.printStackTrace();
                                    Toast.makeText(LinkWalletActivity.this, "Unknown Error", Toast.LENGTH_LONG).show();
                                }
                            }else if (result.get("status_code").getAsInt() != 200){
                                Toast.makeText(LinkWalletActivity.this, result.get("message").getAsString().trim(), Toast.LENGTH_LONG).show();
                            }
                            else{
                                Toast.makeText(LinkWalletActivity.this, "Unknown Error", Toast.LENGTH_LONG).show();
                            }
                        }
                        else{
                            Toast.makeText(LinkWalletActivity.this, "Internet Error", Toast.LENGTH_LONG).show();
                        }
                        // Restores the form after each outcome handled above.
                        showProgress(false);
                    }
                });
    }

    /**
     * Same request shape as doLink against the unlink endpoint; it is reached only from the
     * dialog's positive button.
     */
    public void unLink(){
        showProgress(true);
        SharedPreferences settings = getSharedPreferences("login",
                MODE_PRIVATE);

        System.out.println(bank_id);
        String mobile_token = settings.getString("mobile_token", null);
        String user_id = settings.getString("user_id", null);

        Ion.with(getApplicationContext())
                .load("POST","https://api.walletapp.example/api/v2/linking/ewallet-unlink")
                .setMultipartParameter("mobile_token", mobile_token)
                .setMultipartParameter("bank_id", bank_id)
                .setMultipartParameter("user_id", user_id)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        if(result != null){
                            // On success, generateBank runs again, so the screen switches to the
                            // unlinked layout without leaving the activity.
                            if(result.get("status_code").getAsInt() == 200){
                                Toast.makeText(LinkWalletActivity.this, "Berhasil Unlink E-wallet", Toast.LENGTH_LONG).show();
                                generateBank();
                            }else if (result.get("status_code").getAsInt() != 200){
                                Toast.makeText(LinkWalletActivity.this, result.get("message").getAsString().trim(), Toast.LENGTH_LONG).show();
                            }
                            else{
                                Toast.makeText(LinkWalletActivity.this, "Unknown Error", Toast.LENGTH_LONG).show();
                            }
                        }
                        else{
                            Toast.makeText(LinkWalletActivity.this, "Internet Error", Toast.LENGTH_LONG).show();
                        }
                        showProgress(false);
                    }
                });
    }

    /**
     * Builds the confirmation dialog by adding a TextView with the question to the linear_layout
     * of custom_dialog. Yes calls unLink and then dismisses; Batal only dismisses.
     */
    private void DialogFormNotes() {
        dialog = new AlertDialog.Builder(LinkWalletActivity.this);
        inflater = getLayoutInflater();
        dialogView = inflater.inflate(R.layout.custom_dialog, null);
        dialog.setView(dialogView);
        // Not cancelable, so back or an outside tap cannot close it; only the two buttons do.
        dialog.setCancelable(false);
        dialog.setIcon(R.mipmap.ic_launcher);
        dialog.setTitle("Unlink Ewallet");

        LinearLayout linearLayout = dialogView.findViewById(R.id.linear_layout);
        TextView textView = new TextView(this);
        textView.setText("Apakah anda yakin untuk lakukan unlink e-wallet");
        // Full width, wrapped height and weight 1 let the text fill the row of the dialog's
        // layout.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        textView.setLayoutParams(layoutParams);
        textView.setTextSize(13);
        linearLayout.addView(textView);

        dialog.setPositiveButton("Ya", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                unLink();
                dialog.dismiss();
            }
        });

        dialog.setNegativeButton("Batal", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * GETs the wallet detail with bank_id, user_id and mobile_token in the query string and
     * updates the screen. It does not call showProgress, so the form stays visible during this
     * request.
     */
    public void generateBank(){
        SharedPreferences settings = getSharedPreferences("login",
                MODE_PRIVATE);
        String mobile_token = settings.getString("mobile_token", null);
        String user_id = settings.getString("user_id", null);

        // The logged URL omits the token that the real request adds.
        System.out.println("https://api.walletapp.example/api/v2/linking/ewallet-detail?bank_id="+bank_id+"&user_id="+user_id);

        Ion.with(this)
                .load("https://api.walletapp.example/api/v2/linking/ewallet-detail?bank_id="+bank_id+"&user_id="+user_id+"&mobile_token="+mobile_token)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        if(result != null) {
                            if (result.get("status_code").getAsInt() == 200) {
                                // Unlike doLink, only square brackets are removed, because this
                                // data string is read as JSON as it is.
                                String message=result.get("data").getAsString();
                                message = message.replaceAll("\\[","");
                                message = message.replaceAll("\\]","");

                                JSONObject object = null;
                                try {
                                    System.out.println(message);
                                    object = new JSONObject(message);

                                    // Rupiah currency format for the in-ID locale, used only for
                                    // the balance in the linked branch.
                                    NumberFormat format = NumberFormat.getCurrencyInstance(new Locale("in", "ID"));
                                    // A value that reads back as the text null marks the wallet as
                                    // unlinked. Each branch sets all four layout visibilities, so
                                    // a refresh after unlinking fully swaps the screen.
                                    if (object.getString("wallet_channel_id").equals("null")) {
                                        wallet_active.setVisibility(View.GONE);
                                        wallet_inactive.setVisibility(View.VISIBLE);
                                        wallet_active_container.setVisibility(View.GONE);
                                        wallet_inactive_container.setVisibility(View.VISIBLE);
                                        toolbar_title.setText("Hubungkan " + object.getString("bank"));
                                        // The image field is a path appended to the API host; the
                                        // unlinked layout uses logo_bank_2 and the linked one uses
                                        // logo_bank.
                                        Picasso.with(getApplicationContext()).load("https://api.walletapp.example/"+object.getString("image")).into(logo_bank_2);
                                        wallet_inactive_point_header_1.setText("Saldo Terlihat di Tokoku");
                                        wallet_inactive_point_header_2.setText("Bayar Transaksi Tanpa Deposit");
                                        wallet_inactive_point_header_3.setText("Saldo "+object.getString("bank")+" Tetap Aman");
                                        wallet_inactive_point_content_1.setText("Anda dapat melihat saldo "+object.getString("bank")+" Anda dengan lebih mudah tanpa harus membuka aplikasi "+object.getString("bank")+".");
                                        wallet_inactive_point_content_2.setText("Anda dapat membayar transaksi langsung menggunakan saldo "+object.getString("bank")+" Anda tanpa deposit ke Tokoku terlebih dahulu.");
                                        wallet_inactive_point_content_3.setText("Saldo "+object.getString("bank")+" Anda tetap aman, karena saldo "+object.getString("bank")+" Anda tetap berada pada aplikasi "+object.getString("bank")+" Anda.");
                                        // The terms link points at snk_url; setTextViewHTML makes
                                        // it open in the in-app web view.
                                        setTextViewHTML(snk_word, "Saya menyetujui semua <a href='"+object.getString("snk_url")+"'>Syarat dan Ketentuan</a> yang berlaku untuk menghubungkan Tokoku dan "+object.getString("bank"));
                                    }else{
                                        wallet_inactive.setVisibility(View.GONE);
                                        wallet_active.setVisibility(View.VISIBLE);
                                        wallet_active_wording.setText("Cek Aplikasi "+object.getString("bank")+" Anda untuk melihat detail riwayat transaksi");
                                        wallet_inactive_container.setVisibility(View.GONE);
                                        wallet_active_container.setVisibility(View.VISIBLE);
                                        toolbar_title.setText(object.getString("bank"));
                                        bank_text.setText("Saldo "+object.getString("bank"));

                                        JSONObject data_wallet = object.getJSONObject("data_wallet");
                                        // The amount arrives as a string and is parsed as a
                                        // double, so a non-numeric value throws
                                        // NumberFormatException, which the JSONException catch
                                        // does not handle. With the in-ID format, 150000 prints
                                        // with a ,00 decimal part, and the replace drops it;
                                        // 1500.5 ends in ,50 and keeps its decimals.
                                        nominal_text.setText(format.format(Double.parseDouble(data_wallet.getString("amount"))).replaceAll(",00",""));

                                        Picasso.with(getApplicationContext()).load("https://api.walletapp.example/"+object.getString("image")).into(logo_bank);
                                    }

                                } catch (JSONException ex) {
                                    ex.printStackTrace();
                                    Toast.makeText(getApplicationContext(), "Unknown Error", Toast.LENGTH_LONG).show();
                                }



                            } else {
                                // 202 is shown without a message
                                if (result.get("status_code").getAsInt() == 202)
                                {
                                }
                                else
                                {
                                    // Any code other than 200 and 202 shows the server message.
                                    Toast.makeText(getApplicationContext(), result.get("message").getAsString().trim(), Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                        else{
                            // A null result here also covers a body that failed to parse as JSON.
                            Toast.makeText(getApplicationContext(), "Internet Error", Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    /**
     * Decodes the file at imagePath into a bitmap, recompresses it as JPEG at quality 100 and
     * returns Base64 text. Base64.DEFAULT inserts line breaks into long output. A null path
     * returns an empty string without touching the file.
     */
    private String convertToBase64(String imagePath)
    {
        Bitmap bm = null;
        if (imagePath != null)
        {
            bm = BitmapFactory.decodeFile(imagePath);
        }
        else {
            return "";
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos); // bm is the bitmap object
        byte[] byteArrayImage = baos.toByteArray();

        String encodedImage = Base64.encodeToString(byteArrayImage, Base64.DEFAULT);

        return encodedImage;
    }

    /**
     * Defers to the superclass only; no request code is handled here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent edata) {
        super.onActivityResult(requestCode, resultCode, edata);
    }

    /**
     * Swaps the form and the progress view. On API 13 and up, it sets each visibility at once and
     * again when the fade ends, so the end state is right even if the alpha animation is cut
     * short; older versions only toggle visibility.
     */
    private void showProgress(final boolean show) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            // The platform's short animation duration, in milliseconds, is used for both fades.
            int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

            form_layout.setVisibility(show ? View.GONE : View.VISIBLE);
            form_layout.animate().setDuration(shortAnimTime).alpha(
                    show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    form_layout.setVisibility(show ? View.GONE : View.VISIBLE);
                }
            });

            // The spinner always gets the opposite state to the form, so exactly one of the two is
            // shown.
            loading_progress.setVisibility(show ? View.VISIBLE : View.GONE);
            loading_progress.animate().setDuration(shortAnimTime).alpha(
                    show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    loading_progress.setVisibility(show ? View.VISIBLE : View.GONE);
                }
            });
        } else {
            loading_progress.setVisibility(show ? View.VISIBLE : View.GONE);
            form_layout.setVisibility(show ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Parses the HTML, replaces each URLSpan with a span that opens WebViewActivity, and puts the
     * result in the TextView. LinkMovementMethod is needed for taps to reach the spans at all.
     */
    protected void setTextViewHTML(TextView text, String html) {

        CharSequence sequence = Html.fromHtml(html);
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
        // Collects every anchor in the parsed text; text with no anchors leaves the array empty
        // and the text is shown unchanged.
        URLSpan[] urls = strBuilder.getSpans(0, sequence.length(), URLSpan.class);
        for (URLSpan span : urls) {
            makeLinkClickable(strBuilder, span);
        }
        text.setText(strBuilder);
        text.setMovementMethod(LinkMovementMethod.getInstance());

    }

    /**
     * Puts a ClickableSpan over the same range with the same flags as the URLSpan, then removes
     * the URLSpan. That leaves the new span as the only clickable one there, so a tap opens the
     * in-app view instead of the URLSpan's own action.
     */
    protected void makeLinkClickable(SpannableStringBuilder strBuilder, final URLSpan span) {
        int start = strBuilder.getSpanStart(span);
        int end = strBuilder.getSpanEnd(span);
        int flags = strBuilder.getSpanFlags(span);
        ClickableSpan clickable = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                // Open the link inside the in-app web view
                final String url = span.getURL();
                // The page title shown is the prefix Url To: followed by the full link.
                Intent i= new Intent(LinkWalletActivity.this, WebViewActivity.class);
                i.putExtra("url", url);
                i.putExtra("title", "Url To:"+url);
                startActivity(i);
            }
        };
        strBuilder.setSpan(clickable, start, end, flags);
        strBuilder.removeSpan(span);
    }

}
