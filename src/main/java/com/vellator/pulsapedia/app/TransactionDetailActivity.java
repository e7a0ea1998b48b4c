/*
 * Shows the details of one order fetched from a remote history endpoint, and turns it into a
 * receipt that can be printed over Bluetooth or saved as a PDF. onCreate reads order_id and an
 * optional deposit_id from the launching intent, binds the views and calls generateData. The
 * asynchronous callback of generateData fills the shared transaction model and the detail views,
 * and sets order_no last. printPDF opens the Printooth printer picker, and onActivityResult then
 * runs doPrintPDF, which lays the receipt out as a list of printables; savePDF writes the same
 * fields with iText and registers the file with DownloadManager. Both receipt paths return early
 * while order_no is null, and both add the user's optional margin to the fetched total price.
 * showProgress swaps the form and the spinner while the request runs.
 */
package com.vellator.pulsapedia.app;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.gson.JsonObject;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Image;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.mazenrashed.printooth.Printooth;
import com.mazenrashed.printooth.data.printable.ImagePrintable;
import com.mazenrashed.printooth.data.printable.Printable;
import com.mazenrashed.printooth.data.printable.TextPrintable;
import com.mazenrashed.printooth.data.printer.DefaultPrinter;
import com.mazenrashed.printooth.ui.ScanningActivity;
import com.vellator.pulsapedia.app.model.Transaction;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class TransactionDetailActivity extends AppCompatActivity {
    /**
     * Shared between the network callback and the two receipt builders: generateData writes every
     * field, and doPrintPDF and savePDF read created_at, order_no, service_name, no_tujuan,
     * total_price and serial_number from it.
     */
    Transaction transaction;
    private View loading_progress;
    private View form_layout;
    private Button printPdf;
    private Button savePdf;
    /**
     * Free-text amount added to total_price on the printed and saved receipts only. Blank or
     * whitespace means 0; any other text must parse as a double, or Double.parseDouble throws
     * NumberFormatException inside the receipt builder.
     */
    private EditText margin;
    /**
     * Ready flag for both receipt paths: it stays null until the callback in generateData has read
     * every field of the response without a JSONException.
     */
    private String order_no;
    /**
     * Taken from the intent extras; becomes the id query parameter of the request and the first
     * part of the saved PDF's file name.
     */
    private String order_id;
    /**
     * Falls back to an empty string, so the request still carries deposit_id= with no value
     * instead of the text null.
     */
    private String deposit_id;
    private Button button_check_status;
    private TextView text_id;
    private LinearLayout container_customer_name;
    private LinearLayout container_customer_no;
    private TextView text_customer_name;
    private TextView text_customer_no;
    private TextView order_no_text;
    private TextView label_info;
    private ImageView info_icon;
    private TextView serial_number;
    private TextView kode_produk;
    private TextView created_at;
    private TextView service_name;
    private TextView price;
    private TextView type;
    private TextView status;
    private TextView inquiry_data;
    private ImageView back_button;


    /**
     * Makes the toolbar up arrow behave like the back key; returning true tells the support
     * library the navigation was handled.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Prompts for BLUETOOTH_CONNECT with the given request code, but only while it is not granted
     * and shouldShowRequestPermissionRationale returns false. When the rationale flag is true, or
     * the permission is already granted, the method returns without showing any dialog.
     */
    public static void requestBluetoothPermission(Activity activity, int REQ_CODE) {
        int permissionCheck = ContextCompat.checkSelfPermission(activity,
                Manifest.permission.BLUETOOTH_CONNECT);

        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity,
                    Manifest.permission.BLUETOOTH_CONNECT)) {
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.BLUETOOTH_CONNECT},
                        REQ_CODE);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The transaction starts empty and is filled only in the generateData callback. Until that
        // response has been read, printing and saving do nothing.
        transaction = new Transaction();

        setContentView(R.layout.activity_transaction_detail);
        Drawable drawable = getResources().getDrawable(R.drawable.ic_back);
        drawable.setColorFilter(getResources().getColor(R.color.ef_white), PorterDuff.Mode.SRC_ATOP);

        back_button = findViewById(R.id.back_button);
        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The request code 2 is handed to the system permission dialog along with the request.
        requestBluetoothPermission(TransactionDetailActivity.this, 2);

        loading_progress = findViewById(R.id.progress_bar);
        form_layout = findViewById(R.id.form_layout);
        printPdf = findViewById(R.id.button_print_pdf);
        savePdf = findViewById(R.id.button_save_pdf);
        margin = findViewById(R.id.margin);

        text_id = findViewById(R.id.text_id);
        container_customer_name = findViewById(R.id.container_customer_name);
        container_customer_no = findViewById(R.id.container_customer_no);
        text_customer_name = findViewById(R.id.text_customer_name);
        text_customer_no = findViewById(R.id.text_customer_no);
        order_no_text = findViewById(R.id.text_order_no);
        label_info = findViewById(R.id.label_info);
        info_icon = findViewById(R.id.info_icon);
        serial_number = findViewById(R.id.text_serial_number);
        created_at = findViewById(R.id.text_created_at);
        kode_produk = findViewById(R.id.text_kode_produk);
        service_name = findViewById(R.id.text_service_name);
        price = findViewById(R.id.text_price);
        type = findViewById(R.id.text_type);
        status = findViewById(R.id.text_status);
        inquiry_data = findViewById(R.id.text_inquiry_data);

        // order_id has no fallback, so a missing extra leaves it null and string concatenation
        // then puts the text null into the request URL and the file name.
        Intent myIntent = getIntent();

        order_id = myIntent.getStringExtra("order_id");
        if (myIntent.hasExtra("deposit_id")) {
            deposit_id = myIntent.getStringExtra("deposit_id");
        } else {
            deposit_id = "";
        }

        // Returns at once; the views and the transaction are filled later, when the Ion callback
        // runs. Clicks on the print or save buttons before that point reach the order_no guard and
        // do nothing.
        generateData();

        printPdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Printing goes through the printer picker first; the receipt itself is built only
                // when onActivityResult sees RESULT_OK.
                printPDF();

            }
        });

        savePdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both checked exceptions from savePDF are only logged, so a failed save shows no
                // message to the user.
                try {
                    savePDF();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (DocumentException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds the receipt as an ordered list of Printooth printables and sends the whole list in
     * one print call. The order of the add calls is the print order: logo, title, store name,
     * creation time, four label rows, serial number, then the closing lines.
     */
    private void doPrintPDF() throws FileNotFoundException, DocumentException {
        // order_no is set only once every field of the order has been read.
        if (order_no == null) {
            return;
        }

        // On a device without classic Bluetooth or without Bluetooth LE, a toast is shown and the
        // whole detail activity is closed, not just the print attempt.
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH)) {
            Toast.makeText(this, "Bluetooth tidak didukung", Toast.LENGTH_SHORT).show();
            this.finish();
            return;
        }
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast.makeText(this, "Bluetooth tidak didukung", Toast.LENGTH_SHORT).show();
            this.finish();
            return;
        }

        ArrayList<Printable> printables = new ArrayList<>();

        // The logo is decoded from a drawable resource each time a receipt is printed, centred,
        // and followed by one blank line.
        Bitmap bitmap = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.blackwhite);

        printables.add(new ImagePrintable.Builder(bitmap)
                .setAlignment(DefaultPrinter.Companion.getALIGNMENT_CENTER())
                .setNewLinesAfter(1)
                .build());

        printables.add(new TextPrintable.Builder()
                .setText("STRUK PEMBELIAN")
                .setAlignment(DefaultPrinter.Companion.getALIGNMENT_CENTER())
                .setEmphasizedMode(DefaultPrinter.Companion.getEMPHASIZED_MODE_BOLD())
                .setFontSize(DefaultPrinter.Companion.getFONT_SIZE_LARGE())
                .setUnderlined(DefaultPrinter.Companion.getUNDERLINED_MODE_OFF())
                .setLineSpacing((byte) 30)
                .setNewLinesAfter(1)
                .build());

        // The store name comes from the login preferences; if the name key is missing, a dash is
        // printed instead.
        SharedPreferences sp = getSharedPreferences("login", Activity.MODE_PRIVATE);
        printables.add(new TextPrintable.Builder()
                .setText("" + sp.getString("name", "-").toString())
                .setAlignment(DefaultPrinter.Companion.getALIGNMENT_CENTER())
                .setEmphasizedMode(DefaultPrinter.Companion.getEMPHASIZED_MODE_NORMAL())
                .setFontSize(DefaultPrinter.Companion.getFONT_SIZE_NORMAL())
                .setUnderlined(DefaultPrinter.Companion.getUNDERLINED_MODE_OFF())
                .setLineSpacing((byte) 10)
                .setNewLinesAfter(1)
                .build());

        // Calling toString on a null created_at would throw here; the order_no guard above makes
        // sure generateData has already set it.
        printables.add(new TextPrintable.Builder()
                .setText("" + transaction.getCreated_at().toString())
                .setAlignment(DefaultPrinter.Companion.getALIGNMENT_CENTER())
                .setEmphasizedMode(DefaultPrinter.Companion.getEMPHASIZED_MODE_NORMAL())
                .setFontSize(DefaultPrinter.Companion.getFONT_SIZE_NORMAL())
                .setUnderlined(DefaultPrinter.Companion.getUNDERLINED_MODE_OFF())
                .setLineSpacing((byte) 40)
                .setNewLinesAfter(1)
                .build());

        // Each label is padded to 17 characters before the colon, so the values of all four rows
        // start at the same column.
        printables.add(new TextPrintable.Builder()
                .setText("   ORDER NO      : " + transaction.getOrder_no())
                .setAlignment(DefaultPrinter.Companion.getALIGNMENT_LEFT())
                .setEmphasizedMode(DefaultPrinter.Companion.getEMPHASIZED_MODE_NORMAL())
                .setFontSize(DefaultPrinter.Companion.getFONT_SIZE_NORMAL())
                .setUnderlined(DefaultPrinter.Companion.getUNDERLINED_MODE_OFF())
                .setLineSpacing((byte) 3)
                .setNewLinesAfter(1)
                .build());

        printables.add(new TextPrintable.Builder()
                .setText("   PRODUK        : " + transaction.getService_name())
                .setAlignment(DefaultPrinter.Companion.getALIGNMENT_LEFT())
                .setEmphasizedMode(DefaultPrinter.Companion.getEMPHASIZED_MODE_NORMAL())
                .setFontSize(DefaultPrinter.Companion.getFONT_SIZE_NORMAL())
                .setUnderlined(DefaultPrinter.Companion.getUNDERLINED_MODE_OFF())
                .setLineSpacing((byte) 3)
                .setNewLinesAfter(1)
                .build());

        printables.add(new TextPrintable.Builder()
                .setText("   NO TUJUAN     : " + transaction.getNo_tujuan())
                .setAlignment(DefaultPrinter.Companion.getALIGNMENT_LEFT())
                .setEmphasizedMode(DefaultPrinter.Companion.getEMPHASIZED_MODE_NORMAL())
                .setFontSize(DefaultPrinter.Companion.getFONT_SIZE_NORMAL())
                .setUnderlined(DefaultPrinter.Companion.getUNDERLINED_MODE_OFF())
                .setLineSpacing((byte) 3)
                .setNewLinesAfter(1)
                .build());

        // The pattern (where the symbol goes, how many fraction digits) comes from the default
        // locale's currency format, and only the symbols are replaced. With a pattern such as
        // ¤#,##0.00, the value 12500.0 prints as Rp. 12.500,00.
        DecimalFormat formatRupiah = (DecimalFormat) DecimalFormat.getCurrencyInstance();
        DecimalFormatSymbols formatRp = new DecimalFormatSymbols();

        formatRp.setCurrencySymbol("Rp. ");
        formatRp.setMonetaryDecimalSeparator(',');
        formatRp.setGroupingSeparator('.');

        formatRupiah.setDecimalFormatSymbols(formatRp);

        // A blank margin field keeps the price unchanged. For example, total_price "10000" and
        // margin " 2500 " give 10000 + 2500 = 12500.0 after trimming.
        Double margin_price = 0.0;
        if (!margin.getText().toString().trim().equals("")) {
            margin_price = Double.parseDouble(margin.getText().toString().trim());
        }

        // The printed price is total_price plus margin, while the price view on screen shows
        // total_price alone. total_price must hold a plain number for parseDouble.
        printables.add(new TextPrintable.Builder()
                .setText("   HARGA         : " + formatRupiah.format(Double.parseDouble(transaction.getTotal_price()) + margin_price))
                .setAlignment(DefaultPrinter.Companion.getALIGNMENT_LEFT())
                .setEmphasizedMode(DefaultPrinter.Companion.getEMPHASIZED_MODE_NORMAL())
                .setFontSize(DefaultPrinter.Companion.getFONT_SIZE_NORMAL())
                .setUnderlined(DefaultPrinter.Companion.getUNDERLINED_MODE_OFF())
                .setLineSpacing((byte) 35)
                .setNewLinesAfter(1)
                .build());

        printables.add(new TextPrintable.Builder()
                .setText("* * Serial Number * *")
                .setAlignment(DefaultPrinter.Companion.getALIGNMENT_CENTER())
                .setEmphasizedMode(DefaultPrinter.Companion.getEMPHASIZED_MODE_NORMAL())
                .setFontSize(DefaultPrinter.Companion.getFONT_SIZE_NORMAL())
                .setUnderlined(DefaultPrinter.Companion.getUNDERLINED_MODE_OFF())
                .setLineSpacing((byte) 30)
                .setNewLinesAfter(1)
                .build());

        printables.add(new TextPrintable.Builder()
                .setText(transaction.getSerial_number())
                .setAlignment(DefaultPrinter.Companion.getALIGNMENT_CENTER())
                .setEmphasizedMode(DefaultPrinter.Companion.getEMPHASIZED_MODE_NORMAL())
                .setFontSize(DefaultPrinter.Companion.getFONT_SIZE_NORMAL())
                .setUnderlined(DefaultPrinter.Companion.getUNDERLINED_MODE_OFF())
                .setLineSpacing((byte) 30)
                .setNewLinesAfter(1)
                .build());



        printables.add(new TextPrintable.Builder()
                .setText("Terima kasih")
                .setAlignment(DefaultPrinter.Companion.getALIGNMENT_CENTER())
                .setEmphasizedMode(DefaultPrinter.Companion.getEMPHASIZED_MODE_NORMAL())
                .setFontSize(DefaultPrinter.Companion.getFONT_SIZE_NORMAL())
                .setUnderlined(DefaultPrinter.Companion.getUNDERLINED_MODE_OFF())
                .setLineSpacing((byte) 10)
                .setNewLinesAfter(1)
                .build());

        printables.add(new TextPrintable.Builder()
                .setText("atas kepercayaan anda")
                .setAlignment(DefaultPrinter.Companion.getALIGNMENT_CENTER())
                .setEmphasizedMode(DefaultPrinter.Companion.getEMPHASIZED_MODE_NORMAL())
                .setFontSize(DefaultPrinter.Companion.getFONT_SIZE_NORMAL())
                .setUnderlined(DefaultPrinter.Companion.getUNDERLINED_MODE_OFF())
                .setLineSpacing((byte) 30)
                .setNewLinesAfter(1)
                .build());

        printables.add(new TextPrintable.Builder()
                .setText("www.store.example")
                .setAlignment(DefaultPrinter.Companion.getALIGNMENT_CENTER())
                .setEmphasizedMode(DefaultPrinter.Companion.getEMPHASIZED_MODE_NORMAL())
                .setFontSize(DefaultPrinter.Companion.getFONT_SIZE_NORMAL())
                .setUnderlined(DefaultPrinter.Companion.getUNDERLINED_MODE_OFF())
                .setLineSpacing((byte) 60)
                .setNewLinesAfter(1)
                .build());

        // Sends the list to the printer chosen in ScanningActivity; nothing is printed before this
        // call.
        Printooth.INSTANCE.printer().print(printables);
    }


    /**
     * Opens Printooth's scanning screen so the user can pick or pair a printer. Request code 115
     * is what onActivityResult matches to start printing.
     */
    private void printPDF() {
        startActivityForResult(new Intent(this, ScanningActivity.class), 115);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a return from the scanning screen with code 115 and RESULT_OK leads to printing;
        // cancelling the picker prints nothing.
        if (requestCode == 115 && resultCode == Activity.RESULT_OK) {
            Log.d("DEV", "PRINTER BISA DIGUNAKAN BOS");

            // The paired-printer check only writes a log line; doPrintPDF runs whether or not it
            // is true.
            if (Printooth.INSTANCE.hasPairedPrinter()) {
                Log.d("DEV2", "ADA PRINTER PAIRED");
            }

            try {
                doPrintPDF();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (DocumentException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Opens a PDF in an external viewer through a content URI instead of a file path.
     */
    private void viewPdf(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // getUriForFile needs a FileProvider registered under the authority "<package
        // name>.provider" whose paths cover the file; otherwise it throws
        // IllegalArgumentException.
        intent.setDataAndType(FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", file), "application/pdf");
        // NO_HISTORY keeps the viewer off the back stack, and the read grant lets the viewer app
        // open the content URI.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
    }


    /**
     * Writes the receipt as a PDF into a store_invoice folder under the app-specific Downloads
     * directory from getExternalFilesDir. When the document is complete, the file is registered
     * with DownloadManager as a finished download.
     */
    private void savePDF() throws FileNotFoundException, DocumentException {
        // Nothing is saved before the whole order has been read.
        if (order_no == null) {
            return;
        }
        File dir = new File(this.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "store_invoice");


        // mkdir creates only this last folder, so it relies on getExternalFilesDir having created
        // its own directory.
        if (!dir.exists()) {
            dir.mkdir();
        }

        Date date = new Date();

        // The 14-digit timestamp runs from year down to second. Two saves within the same second
        // produce the same name, and FileOutputStream then overwrites the earlier file.
        SimpleDateFormat datetimeFormatter = new SimpleDateFormat("yyyyMMddHHmmss");
        String datetime = datetimeFormatter.format(date);

        File file = new File(dir + "/" + order_id + "_" + datetime + ".pdf");
        FileOutputStream fOut = new FileOutputStream(file);

        // Page size is in PDF points; the four Document numbers are the left, right, top and
        // bottom margins, in that order.
        Rectangle pageSize = new Rectangle(316, 720);
        Document document = new Document(pageSize, 32, 32, 20, 50);

        // Binds the writer to fOut before open(), so everything added afterwards goes into the
        // file.
        PdfWriter pdfWriter = PdfWriter.getInstance(document, fOut);
        document.open();

        try {

            // The logo is re-encoded to PNG bytes because Image.getInstance is given a byte array.
            // Any IOException is logged, and the PDF continues without the logo.
            Bitmap bitmap = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.logo);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            Image logoImage = Image.getInstance(stream.toByteArray());

            // scalePercent takes a percentage, so the logo is drawn at 1 percent of its pixel
            // size.
            logoImage.scalePercent(1f);
            logoImage.setAlignment(Image.ALIGN_CENTER);
            document.add(logoImage);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }


        // The title is the only bold, enlarged text (18 pt); the other paragraphs use a default
        // Font with only the style set.
        com.itextpdf.text.Paragraph title = new com.itextpdf.text.Paragraph("STRUK PEMBELIAN");
        title.setAlignment(com.itextpdf.text.Paragraph.ALIGN_CENTER);
        title.setSpacingAfter(13);
        com.itextpdf.text.Font font_1 = new com.itextpdf.text.Font();
        font_1.setStyle(com.itextpdf.text.Font.BOLD);
        font_1.setSize(18);
        title.setFont(font_1);
        document.add(title);

        SharedPreferences sp = getSharedPreferences("login", Activity.MODE_PRIVATE);
        com.itextpdf.text.Paragraph store_name = new com.itextpdf.text.Paragraph("" + sp.getString("name", "-").toString());
        store_name.setAlignment(com.itextpdf.text.Paragraph.ALIGN_CENTER);
        store_name.setSpacingAfter(2);
        com.itextpdf.text.Font font_2 = new com.itextpdf.text.Font();
        font_2.setStyle(com.itextpdf.text.Font.NORMAL);
        store_name.setFont(font_2);
        document.add(store_name);

        // This local Paragraph shadows the created_at TextView field for the rest of the method.
        com.itextpdf.text.Paragraph created_at = new com.itextpdf.text.Paragraph("" + transaction.getCreated_at().toString());
        created_at.setAlignment(com.itextpdf.text.Paragraph.ALIGN_CENTER);
        created_at.setSpacingAfter(7);
        com.itextpdf.text.Font font_3 = new com.itextpdf.text.Font();
        font_3.setStyle(com.itextpdf.text.Font.NORMAL);
        created_at.setFont(font_3);
        document.add(created_at);


        // A two-column table holds the label and value cells, at 90 percent of the text width.
        // Each cell has its border removed, so the result reads as aligned text, not a grid.
        PdfPTable table = new PdfPTable(2);
        table.setWidthPercentage(90f);


        PdfPCell cell_order_no_label = new PdfPCell(new Phrase("ORDER NO"));
        cell_order_no_label.setBorder(Rectangle.NO_BORDER);

        PdfPCell cell_order_no_value = new PdfPCell(new Phrase(": " + transaction.getOrder_no()));
        cell_order_no_value.setBorder(Rectangle.NO_BORDER);


        PdfPCell cell_product_label = new PdfPCell(new Phrase("PRODUK"));
        cell_product_label.setBorder(Rectangle.NO_BORDER);

        PdfPCell cell_product_value = new PdfPCell(new Phrase(": " + transaction.getService_name()));
        cell_product_value.setBorder(Rectangle.NO_BORDER);

        PdfPCell cell_no_tujuan_label = new PdfPCell(new Phrase("NO TUJUAN"));
        cell_no_tujuan_label.setBorder(Rectangle.NO_BORDER);

        PdfPCell cell_no_tujuan_value = new PdfPCell(new Phrase(": " + transaction.getNo_tujuan()));
        cell_no_tujuan_value.setBorder(Rectangle.NO_BORDER);

        PdfPCell cell_price_label = new PdfPCell(new Phrase("HARGA"));
        cell_price_label.setBorder(Rectangle.NO_BORDER);


// Formatting Number
        DecimalFormat formatRupiah = (DecimalFormat) DecimalFormat.getCurrencyInstance();
        DecimalFormatSymbols formatRp = new DecimalFormatSymbols();

        formatRp.setCurrencySymbol("Rp. ");
        formatRp.setMonetaryDecimalSeparator(',');
        formatRp.setGroupingSeparator('.');

        formatRupiah.setDecimalFormatSymbols(formatRp);

        // The margin is handled the same way as in doPrintPDF: blank gives 0, and any other text
        // must parse as a double.
        Double margin_price = 0.0;
        if (!margin.getText().toString().trim().equals("")) {
            margin_price = Double.parseDouble(margin.getText().toString().trim());
        }

        // Same price formula as the printed receipt: total_price plus margin, formatted with the
        // rupiah symbols.
        PdfPCell cell_price_value = new PdfPCell(new Phrase(": " + formatRupiah.format(Double.parseDouble(transaction.getTotal_price()) + margin_price)));
        cell_price_value.setBorder(Rectangle.NO_BORDER);



        // PdfPTable fills cells left to right and starts a new row after two, so each label must
        // be added directly before its value to stay on the same line.
        table.addCell(cell_order_no_label);
        table.addCell(cell_order_no_value);
        table.addCell(cell_product_label);
        table.addCell(cell_product_value);
        table.addCell(cell_no_tujuan_label);
        table.addCell(cell_no_tujuan_value);
        table.addCell(cell_price_label);
        table.addCell(cell_price_value);
        document.add(table);


        com.itextpdf.text.Paragraph sn_label = new com.itextpdf.text.Paragraph("* * Serial Number * *");
        sn_label.setAlignment(com.itextpdf.text.Paragraph.ALIGN_CENTER);
        sn_label.setSpacingAfter(3);
        com.itextpdf.text.Font font_4 = new com.itextpdf.text.Font();
        font_4.setStyle(com.itextpdf.text.Font.NORMAL);
        sn_label.setFont(font_4);
        document.add(sn_label);

        com.itextpdf.text.Paragraph sn = new com.itextpdf.text.Paragraph(transaction.getSerial_number());
        sn.setAlignment(com.itextpdf.text.Paragraph.ALIGN_CENTER);
        sn.setSpacingAfter(5);
        com.itextpdf.text.Font font_5 = new com.itextpdf.text.Font();
        font_5.setStyle(com.itextpdf.text.Font.NORMAL);
        sn.setFont(font_5);
        document.add(sn);


        // Here the two closing lines of the printed receipt are joined into one centred paragraph.
        com.itextpdf.text.Paragraph thankyou = new com.itextpdf.text.Paragraph("Terima kasih atas kepercayaan anda");
        thankyou.setAlignment(com.itextpdf.text.Paragraph.ALIGN_CENTER);
        thankyou.setSpacingAfter(5);
        com.itextpdf.text.Font font_7 = new com.itextpdf.text.Font();
        font_7.setStyle(com.itextpdf.text.Font.NORMAL);
        thankyou.setFont(font_7);
        document.add(thankyou);


        com.itextpdf.text.Paragraph website = new com.itextpdf.text.Paragraph("www.store.example");
        website.setAlignment(com.itextpdf.text.Paragraph.ALIGN_CENTER);
        website.setSpacingAfter(5);
        com.itextpdf.text.Font font_8 = new com.itextpdf.text.Font();
        font_8.setStyle(com.itextpdf.text.Font.NORMAL);
        website.setFont(font_8);
        document.add(website);

        // Closing the document finishes the PDF before file.length() is read below, so
        // DownloadManager is given the complete size.
        document.close();

        DownloadManager dm = (DownloadManager) getApplicationContext().getSystemService(Context.DOWNLOAD_SERVICE);
        Toast.makeText(this, "Proses Download Dimulai", Toast.LENGTH_LONG).show();


        // Registers the existing file with DownloadManager: title, description, media-scanner
        // scanning enabled, MIME type, path, size in bytes, and a completion notification shown.
        dm.addCompletedDownload(
                "Download PDF Transaksi",
                "PDF Transaksi",
                true,
                "application/pdf",
                file.getPath(),
                file.length(),
                true);

    }


    /**
     * Fetches one order by deposit_id, order_id and the user's stored credentials, then copies
     * every response field into transaction and the detail views. The spinner is shown before the
     * request and hidden at the end of the callback.
     */
    private void generateData() {
        SharedPreferences sp = getSharedPreferences("login", Activity.MODE_PRIVATE);
        // If a key is missing from the login preferences, the default null is concatenated into
        // the URL as the text null.
        String mobile_token = sp.getString("mobile_token", null);
        String user_id = sp.getString("user_id", null);

        // The form is hidden while the request runs; the callback calls showProgress(false) at its
        // end on each path handled there.
        showProgress(true);

        Ion.with(getApplicationContext())
                .load("https://api.example/api/v1/master/order/history?deposit_id=" + deposit_id + "&id=" + order_id + "&user_id=" + user_id + "&mobile_token=" + mobile_token)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        // A null result means the request or its JSON parsing failed; the cause in
                        // e is not shown, only a generic network message.
                        if (result != null) {
                            // Any status_code other than 200 shows the server's message.
                            if (result.get("status_code").getAsInt() != 200) {
                                Toast.makeText(TransactionDetailActivity.this, result.get("message").getAsString().trim(), Toast.LENGTH_LONG).show();

                            } else if (result.get("status_code").getAsInt() == 200) {
                                // The "data" field holds a JSON object encoded as a string. It is
                                // parsed as it is, so escapes inside values stay valid.
                                String resultData = result.get("data").getAsString();


                                try {
                                    // A malformed data string, or any missing key, throws
                                    // JSONException. The catch below then shows a generic error,
                                    // and order_no stays null.
                                    JSONObject jsonObject = new JSONObject(resultData);

                                    // JSONObject.get returns the JSON null object for a null
                                    // value, so such a field is stored as the four-letter text
                                    // null. Setters that ran before a failing key have already
                                    // changed transaction.
                                    transaction.setId(jsonObject.get("id").toString().trim());
                                    transaction.setCreated_at(jsonObject.get("created_at").toString().trim());
                                    transaction.setKode_produk(jsonObject.get("kode_produk").toString().trim());
                                    transaction.setNo_tujuan(jsonObject.get("no_tujuan").toString().trim());
                                    transaction.setOrder_no(jsonObject.get("order_no").toString().trim());
                                    transaction.setProduct(jsonObject.get("product").toString().trim());
                                    transaction.setInquiry_data(jsonObject.get("inquiry_data").toString().trim());
                                    transaction.setResult_data(jsonObject.get("result_data").toString().trim());
                                    transaction.setService_id(jsonObject.get("service_id").toString().trim());
                                    transaction.setService_image(jsonObject.get("service_image").toString().trim());
                                    transaction.setService_name(jsonObject.get("service_name").toString().trim());
                                    transaction.setService_option_id(jsonObject.get("service_option_id").toString().trim());
                                    transaction.setService_option_name(jsonObject.get("service_option_name").toString().trim());
                                    transaction.setService_product_name(jsonObject.get("service_product_name").toString().trim());
                                    transaction.setStatus(jsonObject.get("status").toString().trim());
                                    transaction.setTotal_price(jsonObject.get("total_price").toString().trim());
                                    transaction.setType(jsonObject.get("type").toString().trim());
                                    transaction.setSerial_number(jsonObject.get("serial_number").toString().trim());

                                    // Set after every setter has succeeded, which is what makes
                                    // order_no a reliable ready flag for printing and saving.
                                    order_no = jsonObject.get("order_no").toString().trim();

                                    text_id.setText(" " + transaction.getId().toString().trim());
                                    created_at.setText(" " + transaction.getCreated_at().toString().trim());
                                    // Joins product code and destination number, e.g. kode_produk
                                    // "abc" and no_tujuan "0812" show as " ABC Ke 0812".
                                    kode_produk.setText(" " + transaction.getKode_produk().toUpperCase().toString().trim() + " Ke " + transaction.getNo_tujuan().toUpperCase().toString().trim());
                                    service_name.setText(" " + transaction.getService_option_name().toUpperCase().toString().trim() + " " + transaction.getService_name().toUpperCase().toString().trim());
                                    order_no_text.setText(" " + transaction.getOrder_no().toString().trim());


                                    // Customer name and number rows are shown only for type PPOB;
                                    // every other type hides both containers.
                                    if (!transaction.getType().equals("PPOB")) {
                                        container_customer_name.setVisibility(View.GONE);
                                        container_customer_no.setVisibility(View.GONE);
                                    } else {
                                        String result_data = transaction.getResult_data();
                                        try {
                                            // result_data is cut at the customer_name: and
                                            // customer_no: markers and then at the next comma. For
                                            // example, "customer_name:ABC,customer_no:123" gives
                                            // "ABC" and "123". A missing marker makes index 1
                                            // throw, and both rows are hidden.
                                            text_customer_name.setText(" " + result_data.split("customer_name:")[1].split(",")[0].toString());
                                            text_customer_no.setText(" " + result_data.split("customer_no:")[1].split(",")[0].toString());
                                        } catch (Exception e1) {
                                            container_customer_name.setVisibility(View.GONE);
                                            container_customer_no.setVisibility(View.GONE);
                                        }
                                    }

                                    // Only FAILED and SUCCESS, in any letter case, change the icon
                                    // and label; any other status keeps the layout's defaults.
                                    if (transaction.getStatus().toUpperCase().toString().trim().equals("FAILED")) {
                                        info_icon.setImageResource(R.drawable.ic_failed);
                                        label_info.setText("FAILED");
                                    } else if (transaction.getStatus().toUpperCase().toString().trim().equals("SUCCESS")) {
                                        label_info.setText("SUCCESS");
                                        info_icon.setImageResource(R.drawable.ic_success);
                                    }


// Formatting Number
                                    DecimalFormat formatRupiah = (DecimalFormat) DecimalFormat.getCurrencyInstance();
                                    DecimalFormatSymbols formatRp = new DecimalFormatSymbols();

                                    formatRp.setCurrencySymbol("Rp. ");
                                    formatRp.setMonetaryDecimalSeparator(',');
                                    formatRp.setGroupingSeparator('.');

                                    formatRupiah.setDecimalFormatSymbols(formatRp);

                                    serial_number.setText(" " + transaction.getSerial_number().toString().trim());
                                    // The screen shows total_price without the margin. A value
                                    // that is not a plain number makes parseDouble throw
                                    // NumberFormatException, which the JSONException catch does
                                    // not handle.
                                    price.setText(" " + formatRupiah.format(Double.parseDouble(transaction.getTotal_price().toString().trim())));
                                    String type_1 = transaction.getType().toUpperCase().toString().trim();
                                    // The type PULSA is shown as ELEKTRIK; every other type is
                                    // shown upper-cased as received.
                                    if (type_1.equals("PULSA")) {
                                        type_1 = "ELEKTRIK";
                                    }

                                    type.setText(" " + type_1);
                                    status.setText(" " + transaction.getStatus().toUpperCase().toString().trim());
                                    inquiry_data.setText(" " + transaction.getInquiry_data().toString().trim());

                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                    Toast.makeText(TransactionDetailActivity.this, "Unknown Error", Toast.LENGTH_LONG).show();
                                }

                            } else {
                                Toast.makeText(TransactionDetailActivity.this, "Unknown Error", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(TransactionDetailActivity.this, "Internet Error", Toast.LENGTH_LONG).show();
                        }

                        // Runs on each branch above, after success, a server message, a parse
                        // error or a network failure, so the form comes back in every one of those
                        // cases.
                        showProgress(false);

                    }
                });
    }


    /**
     * Swaps the form and the loading spinner: true hides the form and shows the spinner, false
     * does the reverse. On newer versions the change fades over the platform's short animation
     * time.
     */
    private void showProgress(final boolean show) {
        // On Honeycomb MR2 we have the ViewPropertyAnimator APIs, which allow
        // for very easy animations. If available, use these APIs to fade-in
        // the progress spinner.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

            // Visibility is applied at once, before the fade, so the final state holds even if the
            // animation is later replaced or cancelled.
            form_layout.setVisibility(show ? View.GONE : View.VISIBLE);
            form_layout.animate().setDuration(shortAnimTime).alpha(
                    show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
                // The end listener sets the same visibility again once the fade has finished.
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
            // Without the animation path, simply show
            // and hide the relevant UI components.
            loading_progress.setVisibility(show ? View.VISIBLE : View.GONE);

            form_layout.setVisibility(show ? View.GONE : View.VISIBLE);

        }
    }
}
