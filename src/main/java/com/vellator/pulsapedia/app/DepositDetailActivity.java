/*
 * Shows the details of one deposit fetched from a remote API, and lets the user copy payment
 * values, open a payment link, upload a proof image or cancel the deposit. onCreate binds the
 * views, reads deposit_id from the launching intent and calls generateDeposit, which sends a GET
 * request with credentials from the "login" SharedPreferences. Its callback fills the views and
 * sets qr_url, rek_amount, nominal_amount and top_catatan, which the click handlers read later.
 * Picking an image returns through onActivityResult, which stores the path and calls confirm to
 * upload it. The cancel button opens DialogForm, whose "Ya" button runs cancelDeposit, and
 * showProgress swaps the form for a spinner around every request.
 */
package com.vellator.pulsapedia.app;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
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
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.esafirm.imagepicker.features.ImagePicker;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.vellator.pulsapedia.app.model.Deposit;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity for one deposit; the views are looked up once in onCreate and the loaded values are
 * kept in fields so the click handlers can read them after the asynchronous load.
 */
public class DepositDetailActivity extends AppCompatActivity  {


    private ImageView back_button, logo_bank;

    private ImageView img_button;
    private TextView text_id, text_created_at, text_bank, text_amount, text_status, info_orange, label_bank, text_expired_date, text_atas_nama, label_konfirmasi;
    private Button qr_button, cancel_button, image_button, copy_nominal, copy_id, copy_rek;
    private CardView container_tujuan, container_atas_nama, container_image;
    private LinearLayout container_orange;
    private Uri selectedImageUri;

    private TextView bank_name, biaya_transaksi;

    private ImageButton info_icon;
    private TextView text_peringatan;
    /**
     * imageText is the file path of the image picked in onActivityResult; confirm will not upload
     * while it is null.
     */
    private String imageText, rek_amount, nominal_amount;
    /**
     * Taken from the "deposit_id" intent extra and sent with the load, confirm and cancel
     * requests.
     */
    private String deposit_id;
    /**
     * Set from the bank object's "top_catatan" during loading and shown by DialogFormNotes; it
     * stays null until a load succeeds.
     */
    private String top_catatan;
    private View loading_progress;
    private View form_layout;

    /**
     * Both dialog methods reassign these three fields each time they build a dialog, so they only
     * ever hold the most recently built one.
     */
    AlertDialog.Builder dialog;
    LayoutInflater inflater;
    View dialogView;

    /**
     * Set by generateDeposit only in the branches that keep qr_button visible; the button's click
     * handler opens this value.
     */
    private String qr_url;
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deposit_detail);
        Drawable drawable = getResources().getDrawable(R.drawable.ic_back);
        final int color = getResources().getColor(R.color.ef_white);
        // SRC_ATOP keeps the icon's shape and alpha but paints its visible pixels in the given
        // white.
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);

        copy_rek = findViewById(R.id.copy_rek);

        copy_id = findViewById(R.id.copy_id);
        biaya_transaksi = findViewById(R.id.biaya_transaksi);

        copy_nominal = findViewById(R.id.copy_nominal);
        container_atas_nama = findViewById(R.id.container_atas_nama);
        text_atas_nama = findViewById(R.id.text_atas_nama);
        logo_bank = findViewById(R.id.logo_bank);
        info_icon = findViewById(R.id.info_icon);
        bank_name = findViewById(R.id.bank_name);
        label_bank = findViewById(R.id.label_bank);
        container_orange = findViewById(R.id.container_orange);
        info_orange = findViewById(R.id.info_orange);
        container_image = findViewById(R.id.container_image);
        loading_progress =  findViewById(R.id.progress_bar);
        form_layout =  findViewById(R.id.form_layout);
        container_tujuan = findViewById(R.id.container_tujuan);
        back_button = findViewById( R.id.back_button);
        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Must be read before generateDeposit runs below, because the request URL is built from
        // it.
        deposit_id = getIntent().getStringExtra("deposit_id");
        text_expired_date = findViewById(R.id.text_expired_date);

        text_id = findViewById(R.id.text_id);
        text_created_at = findViewById(R.id.text_created_at);
        text_bank = findViewById(R.id.text_bank);
        text_amount = findViewById(R.id.text_amount);
        label_konfirmasi = findViewById(R.id.label_konfirmasi);
        text_status = findViewById(R.id.text_status);
        text_peringatan = findViewById(R.id.peringatan_text);
        // Ion delivers the callback on the main thread after onCreate has returned, so qr_button,
        // cancel_button and image_button, found on the next lines, are set before the callback
        // touches them.
        generateDeposit();
        qr_button = findViewById(R.id.qr_button);
        cancel_button = findViewById(R.id.cancel_button);

        image_button = findViewById(R.id.image_button);
        img_button = findViewById(R.id.img_button);
        copy_nominal.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                // nominal_amount is assigned only after the deposit detail has loaded
                // successfully; before that there is nothing to copy.
                if (nominal_amount == null) {
                    return;
                }
                ClipData clip = ClipData.newPlainText("Copied Text", nominal_amount.toString());
                clipboard.setPrimaryClip(clip);
                Toast.makeText(DepositDetailActivity.this, "Text Copied: " + nominal_amount.toString(), Toast.LENGTH_SHORT).show();

            };
        });

        info_icon.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                DialogFormNotes();

            };
        });
        copy_rek.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                // rek_amount is assigned only after a successful load, and only for banks other
                // than the QR code label; before that there is nothing to copy.
                if (rek_amount == null) {
                    return;
                }
                ClipData clip = ClipData.newPlainText("Copied Text", rek_amount.toString());
                clipboard.setPrimaryClip(clip);
                Toast.makeText(DepositDetailActivity.this, "Text Copied: " + rek_amount.toString(), Toast.LENGTH_SHORT).show();

            };
        });

        copy_id.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                // Copies whatever text_id currently shows, which is the deposit id once the load
                // has filled it in.
                ClipData clip = ClipData.newPlainText("Copied Text", text_id.getText().toString());
                clipboard.setPrimaryClip(clip);
                Toast.makeText(DepositDetailActivity.this, "Text Copied: " + text_id.getText().toString(), Toast.LENGTH_SHORT).show();

            };
        });
        cancel_button.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                DialogForm();
            }
        });
        image_button.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // Asks for exactly one image; the picker's result comes back through
                // onActivityResult.
                ImagePicker.create(DepositDetailActivity.this)
                        .limit(1)
                        .single()
                        .start();
            }
        });
        qr_button.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // The button label selects the mode. "LIHAT QR", set only for the QRCODE bank
                // code, opens qr_url inside WebViewActivity, and any other label passes the URL to
                // an outside app.
                if (qr_button.getText().equals("LIHAT QR")){
                    Intent i = new Intent(DepositDetailActivity.this, WebViewActivity.class);
                    i.putExtra("url", qr_url);
                    i.putExtra("title", "PROSES PEMBAYARAN");
                    startActivity(i);
                }else{
                    try {
                        String url = qr_url;
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        // With CATEGORY_BROWSABLE, only activities that accept browsable links can
                        // handle the intent; if none matches, startActivity throws
                        // ActivityNotFoundException, which the catch turns into a toast.
                        i.addCategory(Intent.CATEGORY_BROWSABLE);
                        startActivity(i);
                    } catch (ActivityNotFoundException e) {
                        System.out.println("xxxxx");
                        Toast.makeText(DepositDetailActivity.this, "Tidak ada aplikasi untuk membuka pembayaran", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

    }

    /**
     * Shows top_catatan in a dialog that can only be closed with "Ya", because
     * setCancelable(false) ignores back presses and taps outside.
     */
    private void DialogFormNotes(){
        dialog = new AlertDialog.Builder(this);
        inflater = getLayoutInflater();
        // A fresh custom_dialog is inflated on every call, so the TextView added below never piles
        // up across repeated opens.
        dialogView = inflater.inflate(R.layout.custom_dialog, null);
        dialog.setView(dialogView);
        dialog.setCancelable(false);
        dialog.setIcon(R.mipmap.ic_launcher);
        dialog.setTitle("Informasi Tambahan");
        LinearLayout linear_layout = dialogView.findViewById(R.id.linear_layout);
        TextView tv = new TextView(DepositDetailActivity.this);
        tv.setText(top_catatan);
        // Full width, height wrapped to the text, and weight 1 so it takes the free space in
        // linear_layout.
        tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
        tv.setTextSize(13.0f);
        linear_layout.addView(tv);

        dialog.setPositiveButton("Ya", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    /**
     * Asks before cancelling. "Ya" starts cancelDeposit and then closes; "Batal", back or a tap
     * outside closes the dialog without any request.
     */
    private void DialogForm(){
        dialog = new AlertDialog.Builder(this);
        inflater = getLayoutInflater();
        dialogView = inflater.inflate(R.layout.custom_dialog, null);
        dialog.setView(dialogView);
        dialog.setCancelable(true);
        dialog.setIcon(R.mipmap.ic_launcher);
        dialog.setTitle("Konfirmasi Batal Deposit");

        DecimalFormat formatRupiah = (DecimalFormat) DecimalFormat.getCurrencyInstance();

        // Set alat bantu format
        DecimalFormatSymbols formatSymbols = new DecimalFormatSymbols();
        formatSymbols.setCurrencySymbol("Rp. ");
        formatSymbols.setMonetaryDecimalSeparator(',');
        formatSymbols.setGroupingSeparator('.');
        // Set format nya
        formatRupiah.setDecimalFormatSymbols(formatSymbols);
        LinearLayout linear_layout = dialogView.findViewById(R.id.linear_layout);
        TextView tv = new TextView(DepositDetailActivity.this);
        tv.setText("Apakah Anda Yakin akan membatalkan deposit Ini? ");
        tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
        tv.setTextSize(13.0f);
        linear_layout.addView(tv);
        // cancelDeposit only starts the asynchronous request, so dismissing right after it does
        // not wait for the server.
        dialog.setPositiveButton("Ya", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                cancelDeposit();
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
     * Uploads the picked image as payment proof. The multipart POST carries the token, the Base64
     * image and deposit_id, and on status 200 the app restarts at DepositActivity.
     */
    private void confirm(){
        SharedPreferences loginSP = getSharedPreferences("login", MODE_PRIVATE);
        final String mobileToken = loginSP.getString("mobile_token", null);

        System.out.println("imageText: "+imageText);
        // A missing image only shows a toast, so no request is made and the spinner is never
        // shown.
        if(imageText == null){
            Toast.makeText(DepositDetailActivity.this, "Gambar Harus Diisi!",Toast.LENGTH_LONG).show();

        }else{

            showProgress(true);
            Ion.with(getApplicationContext())
                    .load("POST","https://balancer.topup-service.example/api/v1/deposit/confirm")
                    .setMultipartParameter("mobile_token", mobileToken)
                    .setMultipartParameter("image", convertToBase64(imageText))
                    .setMultipartParameter("deposit_id", deposit_id)
                    .asJsonObject()
                    .setCallback(new FutureCallback<JsonObject>() {
                        @Override
                        public void onCompleted(Exception e, JsonObject result) {
                            if (result != null) { // success
                                // status_code is a field in the JSON body, not the HTTP status;
                                // any value other than 200 shows the server's own "message".
                                if(result.get("status_code").getAsInt() != 200){
                                    Toast.makeText(DepositDetailActivity.this, result.get("message").getAsString().trim(),Toast.LENGTH_LONG).show();
                                }else if(result.get("status_code").getAsInt() == 200){
                                    Toast.makeText(DepositDetailActivity.this, "Berhasil Upload Bukti",Toast.LENGTH_LONG).show();
                                    Intent intent = new Intent(DepositDetailActivity.this, DepositActivity.class);
                                    // NEW_TASK together with CLEAR_TASK finishes every activity in
                                    // the task, so DepositActivity becomes its only root and back
                                    // does not return here.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                }else{
                                    Toast.makeText(DepositDetailActivity.this, "Unknown Error",Toast.LENGTH_LONG).show();
                                }
                            }else{
                                Toast.makeText(DepositDetailActivity.this, "Internet Error",Toast.LENGTH_LONG).show();
                            } // error
                            // Runs after every outcome, including a null result, so the form
                            // always returns once the request ends.
                            showProgress(false);
                        }
                    });
        }
    }
    /**
     * Decodes the file at imagePath into a Bitmap, re-encodes it as JPEG at quality 100 and
     * returns it as Base64; a null path gives an empty string.
     */
    public static String convertToBase64(String imagePath)
    {
        if(imagePath != null){

            Bitmap bm = BitmapFactory.decodeFile(imagePath);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Any picked format, such as PNG, is re-encoded as JPEG here, at the highest quality
            // setting.
            bm.compress(Bitmap.CompressFormat.JPEG, 100, baos); // bm is the bitmap object
            byte[] byteArrayImage = baos.toByteArray();

            // Base64.DEFAULT wraps the output with a line break every 76 characters.
            return Base64.encodeToString(byteArrayImage, Base64.DEFAULT);
        }else{
            return "";
        }
    }
    /**
     * Sends the token, user_id and deposit_id to the cancel endpoint. On status 200 it shows a
     * toast and restarts the app at MainActivity with the task cleared, the same way confirm does.
     */
    private void cancelDeposit(){
        SharedPreferences loginSP = getSharedPreferences("login", MODE_PRIVATE);
        final String mobileToken = loginSP.getString("mobile_token", null);
        final String user_id = loginSP.getString("user_id", null);
        showProgress(true);
        Ion.with(getApplicationContext())
                .load("POST","https://balancer.topup-service.example/api/v1/cancel-deposit")
                .setMultipartParameter("mobile_token", mobileToken)
                .setMultipartParameter("user_id", user_id)
                .setMultipartParameter("deposit_id", deposit_id)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        System.out.println("dbg"+result);
                        if (result != null) { // success
                            if(result.get("status_code").getAsInt() != 200){
                                Toast.makeText(DepositDetailActivity.this, result.get("message").getAsString().trim(),Toast.LENGTH_LONG).show();
                            }else if(result.get("status_code").getAsInt() == 200){
                                Toast.makeText(DepositDetailActivity.this, "Berhasil Batal Deposit",Toast.LENGTH_LONG).show();
                                Intent intent = new Intent(DepositDetailActivity.this, MainActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                            }else{
                                Toast.makeText(DepositDetailActivity.this, "Unknown Error",Toast.LENGTH_LONG).show();
                            }
                        }else{
                            Toast.makeText(DepositDetailActivity.this, "Internet Error",Toast.LENGTH_LONG).show();
                        } // error
                        showProgress(false);
                    }
                });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
                // shouldHandle is true only for results meant for the picker. Other request codes
                // fall through to the super call below.
                if (ImagePicker.shouldHandle(requestCode, resultCode, data)) {
                    // Picking is the submit step. The path is stored, previewed with Picasso and
                    // uploaded right away through confirm, with no separate send button.
                    imageText = ImagePicker.getFirstImageOrNull(data).getPath();
                    File file = new File(imageText);
                    Picasso.with(DepositDetailActivity.this ).load(file).into(img_button);
                    img_button.setVisibility(View.VISIBLE);
                    container_image.setVisibility(View.VISIBLE);
                    confirm();
                }

        // Passes the result on so that other handlers still get results that are not for the
        // picker.
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Swaps form_layout and the progress view. From API 13 it fades both over the system short
     * animation time, and each end listener sets the final visibility again once its fade is done.
     */
    private void showProgress(final boolean show) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

            form_layout.setVisibility(show ? View.GONE : View.VISIBLE);
            form_layout.animate().setDuration(shortAnimTime).alpha(
                    show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    form_layout.setVisibility(show ? View.GONE : View.VISIBLE);
                }
            });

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
     * Loads the deposit with a GET request whose query string carries the id, user_id and token.
     * The callback fills every view from two JSON strings, "data" for the deposit and "data_bank"
     * for the payment method.
     */
    public void generateDeposit(){
        SharedPreferences loginSP = getSharedPreferences("login", MODE_PRIVATE);
        final String mobileToken = loginSP.getString("mobile_token", null);
        final String user_id = loginSP.getString("user_id", null);
        showProgress(true);
        System.out.println("https://balancer.topup-service.example/api/v1/deposit?id="+deposit_id+"&user_id="+user_id);
        Ion.with(getApplicationContext())
                .load("https://balancer.topup-service.example/api/v1/deposit?id="+deposit_id+"&user_id="+user_id+"&mobile_token="+mobileToken)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        // Indonesian locale formatter; it is used only for the transaction fee
                        // line further down.
                        Locale localeID = new Locale("in", "ID");
                        NumberFormat formatRupiah = NumberFormat.getCurrencyInstance(localeID);
                        if (result != null) { // success
                            if(result.get("status_code").getAsInt() != 200){
                                Toast.makeText(DepositDetailActivity.this, result.get("message").getAsString().trim(),Toast.LENGTH_LONG).show();
                            }else if(result.get("status_code").getAsInt() == 200){
                                // The "data" field is a string holding JSON. It is parsed as it
                                // is, so escapes inside values, such as quotes in a link, stay valid.
                                String data_json = result.get("data").getAsString();

                                String data_bank = result.get("data_bank").getAsString();
                                try {
                                    JSONObject obj = new JSONObject(data_json);
                                    // obj holds the deposit fields and obj_bank holds the payment
                                    // method fields; a missing key in either throws JSONException,
                                    // handled at the end.
                                    JSONObject obj_bank = new JSONObject(data_bank);

                                    bank_name.setText(obj_bank.get("bank").toString());
                                    label_bank.setText(obj_bank.get("wording_kode_pembayaran").toString());
                                    top_catatan = obj_bank.get("top_catatan").toString();

                                    // A blank catatan leaves text_peringatan as it was; otherwise
                                    // the text is shown as HTML with links opening in
                                    // WebViewActivity.
                                    if (!obj_bank.get("catatan").toString().trim().equals("")){
                                        setTextViewHTML(text_peringatan, obj_bank.get("catatan").toString().trim() );
                                    }
                                    // For a JSON null, get returns JSONObject.NULL, whose toString
                                    // is "null", so this check skips the logo when the image is
                                    // null.
                                    if (!obj_bank.get("image").toString().equals("null")){
                                        Picasso.with(DepositDetailActivity.this.getApplicationContext()).load("https://application.topup-service.example/" + obj_bank.get("image").toString()).into(logo_bank);
                                    }
                                    Deposit deposit = new Deposit();

                                    deposit.setId(obj.get("id").toString().trim());
                                    text_id .setText(deposit.getId());

                                    deposit.setCreated_at(obj.get("created_at").toString().trim());
                                    text_created_at.setText(deposit.getCreated_at());

                                    deposit.setBank(obj.get("bank").toString().trim());

                                    // Same "null" string check: without a destination number the
                                    // destination card is hidden.
                                    if (obj.get("no_tujuan").toString().equals("null")){

                                        text_bank.setText(obj.get("no_tujuan").toString());
                                        container_tujuan.setVisibility(View.GONE);
                                    }else{
                                        text_bank.setText(obj.get("no_tujuan").toString() );

                                        // The account holder's name is the text after "a/n ", so a
                                        // bank string "X 123 a/n Name" shows "Name".
                                        if (deposit.getBank().contains("a/n")){
                                            String atas_nama = deposit.getBank().split("a/n ")[1];

                                            container_atas_nama.setVisibility(View.VISIBLE);
                                            text_atas_nama.setText(atas_nama);
                                        }
                                    }

                                    deposit.setStatus(obj.get("status").toString().trim());
                                    text_status.setText(deposit.getStatus());
                                    // Colour for each known status; any other status keeps the
                                    // view's current colour.
                                    if(deposit.getStatus().equals("WAITING")){
                                        text_status.setTextColor(getResources().getColor(android.R.color.holo_orange_dark));
                                    }else if(deposit.getStatus().equals("CANCELLED")){
                                        text_status.setTextColor(getResources().getColor(android.R.color.holo_red_dark));
                                    }else if(deposit.getStatus().equals("SUCCESS")){
                                        text_status.setTextColor(getResources().getColor(android.R.color.holo_green_dark));
                                    }else if(deposit.getStatus().equals("CONFIRMED")){
                                        text_status.setTextColor(getResources().getColor(android.R.color.holo_blue_dark));
                                    }

                                    setTextViewHTML(text_expired_date ,"Silahkan lakukan pembayaran sebelum <b>" + obj.get("expired_date").toString().trim()+ "</b> atau transaksi akan dibatalkan otomatis jika lewat waktu tersebut");

                                    deposit.setUser_id(obj.get("user_id").toString().trim());
                                    deposit.setImage(obj.get("image").toString().trim());
                                    deposit.setConfirmation_date(obj.get("confirmation_date").toString().trim());

                                    // Parsing from toString accepts the amount whether the JSON
                                    // holds a number or a numeric string.
                                    deposit.setAmount(Double.parseDouble(obj.get("amount").toString().trim()));

                                    // values below 100 are a percentage of the amount
                                    if(Double.parseDouble(obj.get("biaya_transaksi").toString().trim()) < 100){
                                        deposit.setBiaya_transaksi((Double.parseDouble(obj.get("biaya_transaksi").toString().trim())*Double.parseDouble(obj.get("amount").toString().trim()))/100);
                                    }else{
                                        deposit.setBiaya_transaksi(Double.parseDouble(obj.get("biaya_transaksi").toString().trim()));
                                    }

                                    // Rupiah formatting with "Rp. ", dots for grouping and a comma
                                    // for decimals; replaceAll(",00", "") then drops a zero
                                    // fraction.
                                    DecimalFormat formatRupiah2 = (DecimalFormat) DecimalFormat.getCurrencyInstance();
                                    DecimalFormatSymbols formatSymbols2 = new DecimalFormatSymbols();
                                    formatSymbols2.setCurrencySymbol("Rp. ");
                                    formatSymbols2.setMonetaryDecimalSeparator(',');
                                    formatSymbols2.setGroupingSeparator('.');
                                    formatRupiah2.setDecimalFormatSymbols(formatSymbols2);

                                    // Each part is cut to an int before they are added, so the
                                    // displayed total is whole rupiah.
                                    text_amount.setText(formatRupiah2.format(deposit.getAmount().intValue() + deposit.getBiaya_transaksi().intValue()).replaceAll(",00", ""));
                                    // A total that is not a multiple of 1000 has meaningful last
                                    // three digits, so they are highlighted and the user is told
                                    // to transfer them exactly.
                                    if((deposit.getAmount() + deposit.getBiaya_transaksi())%1000 > 0  ) {
                                        container_orange.setVisibility(View.VISIBLE);
                                        info_orange.setText("Mohon transfer hingga 3 digit terakhir");

                                        String nominal_string = String.valueOf(formatRupiah2.format(deposit.getAmount().intValue() + deposit.getBiaya_transaksi().intValue()).replaceAll(",00", ""));
                                        // Example: amount 100000 plus fee 5 gives 100005 % 1000 =
                                        // 5, which is padded below to "005".
                                        int sisa_nomer = ((int) ((deposit.getAmount() + deposit.getBiaya_transaksi()) % 1000));

                                        // pad the last three digits with leading zeros
                                        String sisa_string;
                                        if(sisa_nomer > 99){
                                            sisa_string = String.valueOf(sisa_nomer);
                                        }else if(sisa_nomer > 9){
                                            sisa_string = "0" + String.valueOf(sisa_nomer);
                                        }else{
                                            sisa_string = "00" + String.valueOf(sisa_nomer);
                                        }

                                        // Once ",00" is removed, the last three characters of the
                                        // formatted text are those three digits. "Rp. 100.005"
                                        // becomes "Rp. 100." followed by "005" in orange.
                                        String currency = nominal_string.substring(0, nominal_string.length() - 3)+"<font color='#FFB74D'>"+sisa_string+"</font>";
                                        text_amount.setText(Html.fromHtml(currency));

                                    }else if(deposit.getBiaya_transaksi() > 0){
                                        container_orange.setVisibility(View.VISIBLE);
                                        info_orange.setText("Terdapat biaya tambahan untuk metode pembayaran ini");
                                    }else{
                                        container_orange.setVisibility(View.GONE);
                                    }

                                    // Proof can be uploaded only while the deposit is WAITING.
                                    // INVISIBLE hides the label and button but keeps their space
                                    // in the layout.
                                    if(!deposit.getStatus().equals("WAITING")){

                                        label_konfirmasi.setVisibility(View.INVISIBLE);
                                        image_button.setVisibility(View.INVISIBLE);
                                    }
                                    container_image.setVisibility(View.GONE);
                                    // isNull catches a JSON null, because toString of a null gives
                                    // "null" and not an empty string.
                                    if(!deposit.getImage().equals("") && !obj.isNull("image")){
                                        Picasso.with(DepositDetailActivity.this ).load(deposit.getImage()).into(img_button);
                                        img_button.setVisibility(View.VISIBLE);
                                        container_image.setVisibility(View.VISIBLE);
                                    }
                                    // The fee line uses the Indonesian locale formatter from the
                                    // top of the callback, not formatRupiah2.
                                    if(deposit.getBiaya_transaksi() > 0){
                                        biaya_transaksi.setText("Biaya transaksi: " + formatRupiah.format(deposit.getBiaya_transaksi()).replaceAll(",00", ""));
                                    }else{
                                        biaya_transaksi.setVisibility(View.GONE);
                                    }

                                    // QRCODE and SHOPEEPAY_EWALLET always show the button. Any
                                    // other code shows it only when oy_url is set, non-blank and the
                                    // deposit is not CANCELLED. The label then uses the code's
                                    // part before the first underscore, so "XYZ_EWALLET" becomes
                                    // "BUKA APLIKASI XYZ".
                                    if (obj_bank.get("code").toString().trim().equals("QRCODE")){
                                        qr_button.setText("LIHAT QR");
                                        qr_url = obj.getString("oy_url");
                                    }else if(obj_bank.get("code").toString().trim().equals("SHOPEEPAY_EWALLET")){
                                        qr_button.setText("BUKA APLIKASI SHOPEE");
                                        qr_url = obj.getString("oy_url");
                                    }else if(!obj.isNull("oy_url") && !obj.get("oy_url").toString().trim().equals("") && !deposit.getStatus().equals("CANCELLED")){
                                        qr_button.setText("BUKA APLIKASI " + obj_bank.get("code").toString().toUpperCase().split("_")[0]);
                                        qr_url = obj.getString("oy_url");
                                    }else {
                                        qr_button.setVisibility(View.GONE);
                                    }
                                    // For this exact bank label there is no account number, so the
                                    // copy button is hidden and rek_amount stays null.
                                    if (deposit.getBank().equals("QR Code (Lihat Detail)")){
                                        copy_rek.setVisibility(View.INVISIBLE);
                                    }else{
                                        // Every space-separated token that passes checkNumeric
                                        // replaces the previous one, so the last numeric token
                                        // wins: "X 1234567890 a/n Name" gives "1234567890". With
                                        // no numeric token, rekening stays "".
                                        String [] rek = deposit.getBank().split(" ");
                                        String rekening = "";
                                        for (int i = 0; i < rek.length; i++) {
                                            if (checkNumeric(rek[i])){
                                                rekening = rek[i];
                                            }
                                        }
                                        rek_amount = rekening;
                                    }
                                    // The same integer total as the displayed amount but without
                                    // formatting, for example "100005", so it can be pasted
                                    // straight into a transfer.
                                    nominal_amount = String.valueOf(deposit.getAmount().intValue() + deposit.getBiaya_transaksi().intValue());

                                } catch (JSONException err){
                                    err.printStackTrace();
                                    Toast.makeText(DepositDetailActivity.this, "Unknown Error",Toast.LENGTH_LONG).show();
                                }
                            }else{
                                Toast.makeText(DepositDetailActivity.this, "Unknown Error",Toast.LENGTH_LONG).show();
                            }
                        }else{
                            Toast.makeText(DepositDetailActivity.this, "Internet Error",Toast.LENGTH_LONG).show();
                        } // error
                        // Hides the spinner after success, error and a failed connection alike.
                        showProgress(false);
                    }
                });
    }
    /**
     * Replaces a URLSpan with a ClickableSpan over the same range and with the same flags, so a
     * tapped link opens in WebViewActivity and not in an outside browser.
     */
    protected void makeLinkClickable(SpannableStringBuilder strBuilder, final URLSpan span) {
        // The range and flags are read before the span is removed, because getSpanStart and
        // getSpanEnd give -1 for a span that is no longer attached.
        int start = strBuilder.getSpanStart(span);
        int end = strBuilder.getSpanEnd(span);
        int flags = strBuilder.getSpanFlags(span);
        ClickableSpan clickable = new ClickableSpan() {
            public void onClick(View view) {
                String url = span.getURL();
                 Intent i = new Intent(DepositDetailActivity.this, WebViewActivity.class);
                i.putExtra("url", url);
                i.putExtra("title", "Url To:" + url);
                startActivity(i);
            }
        };
        strBuilder.setSpan(clickable, start, end, flags);
        strBuilder.removeSpan(span);
    }
    /**
     * Turns html into styled text, rewires every link through makeLinkClickable and shows the
     * result in text.
     */
    protected void setTextViewHTML(TextView text, String html)
    {
        CharSequence sequence = Html.fromHtml(html);
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
        URLSpan[] urls = strBuilder.getSpans(0, sequence.length(), URLSpan.class);
        for(URLSpan span : urls) {
            makeLinkClickable(strBuilder, span);
        }
        text.setText(strBuilder);
        // LinkMovementMethod is needed for a TextView to send taps to its ClickableSpans; without
        // it the links are not clickable.
        text.setMovementMethod(LinkMovementMethod.getInstance());
    }
    /**
     * Accepts an optional leading minus, digits and an optional decimal part: "123" and "12.5"
     * pass, while "a/n", "1,000" and "" do not.
     */
    private boolean checkNumeric(String str) {
        return str.matches("-?\\d+(\\.\\d+)?");
    }
}
