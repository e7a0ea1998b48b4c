/*
 * Checks TransactionDetailActivity, opened with an order_id extra, against orders 501 to 503 and
 * 999 on the stub server. The tests cover the shown fields, the status icon and customer rows,
 * printing after the printer chooser returns, and saving the invoice as a PDF. Printed output is
 * read from System.out, which printWithScanResult captures only while the chooser's result is
 * delivered.
 */
package com.vellator.pulsapedia.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ImageView;

import com.mazenrashed.printooth.ui.ScanningActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;

public class TransactionDetailTest extends AppTest {

    private TransactionDetailActivity open(String orderId) {
        return start(TransactionDetailActivity.class, "order_id", orderId);
    }

    @Test
    public void ppobOrderShowsCustomerStatusAndPrice() {
        TransactionDetailActivity screen = open("501");
        // Each value starts with a space. The price uses dots for thousands and a comma before two
        // decimals, as in Rp. 152.500,00.
        assertEquals(" ORD-2026121700501", text(screen, R.id.text_order_no));
        assertEquals(" PLN Ke 532100123456", text(screen, R.id.text_kode_produk));
        assertEquals(" PASCABAYAR LISTRIK PLN", text(screen, R.id.text_service_name));
        assertEquals(" BUDI SANTOSO", text(screen, R.id.text_customer_name));
        assertEquals(" 532100123456", text(screen, R.id.text_customer_no));
        assertEquals("SUCCESS", text(screen, R.id.label_info));
        assertEquals(R.drawable.ic_success, shadowOf(((ImageView) screen.findViewById(R.id.info_icon)).getDrawable()).getCreatedFromResId());
        assertEquals(" Rp. 152.500,00", text(screen, R.id.text_price));
        assertEquals(" PPOB", text(screen, R.id.text_type));
    }

    @Test
    public void pulsaShowsAsElektrikWithoutCustomerRows() {
        // Order 502 is pulsa: its type reads ELEKTRIK and both customer rows are hidden.
        TransactionDetailActivity screen = open("502");
        assertEquals(" ELEKTRIK", text(screen, R.id.text_type));
        assertFalse(shown(screen, R.id.container_customer_name));
        assertFalse(shown(screen, R.id.container_customer_no));
    }

    @Test
    public void failedPpobOrderWithoutLabelsHidesCustomerRows() {
        TransactionDetailActivity screen = open("503");
        assertEquals("FAILED", text(screen, R.id.label_info));
        assertEquals(R.drawable.ic_failed, shadowOf(((ImageView) screen.findViewById(R.id.info_icon)).getDrawable()).getCreatedFromResId());
        assertFalse(shown(screen, R.id.container_customer_name));
        assertFalse(shown(screen, R.id.container_customer_no));
    }

    @Test
    public void unknownOrderShowsTheServerMessageAndNeitherPrintsNorSaves() {
        // A Bluetooth device is added before the screen opens. Even so, with order 999 refused, a
        // RESULT_OK from the chooser prints nothing and saving creates no store_invoice folder.
        Device.addBluetooth(app);
        TransactionDetailActivity screen = open("999");
        assertEquals("Transaksi tidak ditemukan", toast());
        assertEquals("", printWithScanResult(screen, Activity.RESULT_OK));
        click(screen, R.id.button_save_pdf);
        assertFalse(new File(screen.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "store_invoice").exists());
    }

    @Test
    public void printingAfterAChosenPrinterSendsTheReceiptWithMargin() {
        Device.addBluetooth(app);
        TransactionDetailActivity screen = open("501");
        ((EditText) screen.findViewById(R.id.margin)).setText("2000");

        String printed = printWithScanResult(screen, Activity.RESULT_OK);
        assertTrue(printed, printed.contains("   ORDER NO      : ORD-2026121700501\n"));
        assertTrue(printed, printed.contains("   PRODUK        : Listrik PLN\n"));
        assertTrue(printed, printed.contains("   NO TUJUAN     : 532100123456\n"));
        assertTrue(printed, printed.contains("   HARGA         : Rp. 154.500,00\n"));
        assertTrue(printed, printed.contains("      0912-4471-2210-8865\n"));
        assertTrue(printed, printed.contains("[image "));

        // A cancelled chooser prints nothing.
        assertEquals("", printWithScanResult(screen, Activity.RESULT_CANCELED));
    }

    @Test
    public void savingWritesThePdfAndRegistersIt() throws Exception {
        TransactionDetailActivity screen = open("501");
        ((EditText) screen.findViewById(R.id.margin)).setText("2000");
        click(screen, R.id.button_save_pdf);

        // Exactly one file must be saved, named with the order id, an underscore, fourteen digits
        // and .pdf, and its first four bytes must be %PDF. The DownloadManager must also count one
        // completed download.
        File[] saved = new File(screen.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "store_invoice").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().matches("501_\\d{14}\\.pdf"));
        assertArrayEquals("%PDF".getBytes(), Arrays.copyOf(Files.readAllBytes(saved[0].toPath()), 4));
        ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, downloads.getCompletedDownloadsCount());
        assertEquals("Proses Download Dimulai", toast());
    }

    /** Opens the printer chooser and answers it as the device would; returns what was printed. */
    private String printWithScanResult(TransactionDetailActivity screen, int result) {
        click(screen, R.id.button_print_pdf);
        Intent scan = shadowOf(screen).peekNextStartedActivityForResult().intent;
        assertEquals(ScanningActivity.class.getName(), scan.getComponent().getClassName());
        // System.out is swapped only while the result is delivered and is restored in finally, so
        // a failure in the handler does not leave later output captured.
        PrintStream console = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            shadowOf(screen).receiveResult(scan, result, null);
        } finally {
            System.setOut(console);
        }
        // Decoded with the platform default charset, the same one the swapped PrintStream encodes
        // with.
        return printed.toString();
    }
}
