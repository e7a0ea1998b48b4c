/*
 * Drives DepositDetailActivity against deposit records 101 to 107 and 999 on the stub server, each
 * opened through the deposit_id extra. The tests cover how the total, fee, status colour and
 * destination card are shown, the three copy buttons and the bank-notes dialog. Cancel and proof
 * upload change the record's status on the server. The pay button opens a QR page in
 * WebViewActivity or a wallet link by ACTION_VIEW, and refused requests show the server's reply as
 * a toast.
 */
package com.vellator.pulsapedia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;


public class DepositDetailTest extends AppTest {

    private DepositDetailActivity open(String id) {
        return start(DepositDetailActivity.class, "deposit_id", id);
    }

    @Test
    public void detailShowsTotalWithHighlightedDigitsFeeStatusAndHolder() {
        DepositDetailActivity screen = open("101");
        assertEquals("101", text(screen, R.id.text_id));
        assertEquals("Bank BCA", text(screen, R.id.bank_name));
        assertEquals("8830123456", text(screen, R.id.text_bank));
        assertEquals("PT Tokoku Nusantara", text(screen, R.id.text_atas_nama));
        assertEquals("WAITING", text(screen, R.id.text_status));
        assertEquals(screen.getResources().getColor(android.R.color.holo_orange_dark),
                ((TextView) screen.findViewById(R.id.text_status)).getCurrentTextColor());

        // The total uses dots as thousands separators, and one foreground colour span covers its
        // last three digits: in Rp. 151.234 it spans 234.
        assertEquals("Rp. 151.234", text(screen, R.id.text_amount));
        Spanned amount = (Spanned) ((TextView) screen.findViewById(R.id.text_amount)).getText();
        ForegroundColorSpan highlight = amount.getSpans(0, amount.length(), ForegroundColorSpan.class)[0];
        assertEquals("234", amount.subSequence(amount.getSpanStart(highlight), amount.getSpanEnd(highlight)).toString());
        assertEquals("Mohon transfer hingga 3 digit terakhir", text(screen, R.id.info_orange));
        // The fee line writes Rp with no space or period after it, unlike the total.
        assertEquals("Biaya transaksi: Rp1.234", text(screen, R.id.biaya_transaksi));
    }

    @Test
    public void feeBelowOneHundredIsAPercentageAndNoDestinationHidesItsCard() {
        DepositDetailActivity screen = open("102");
        assertEquals("Biaya transaksi: Rp700", text(screen, R.id.biaya_transaksi));
        assertEquals("Rp. 100.700", text(screen, R.id.text_amount));
        assertFalse(shown(screen, R.id.container_tujuan));
    }

    @Test
    public void wholeThousandTotalWithFeeShowsTheFeeNoticeAndNoFeeHidesBoth() {
        // Deposit 103 has a whole-thousand total with a fee, so the orange notice shows the
        // extra-fee text instead of the three-digit text that 101 shows. Deposit 104 has no fee,
        // so the notice box, fee line and upload button are hidden and its status is blue.
        DepositDetailActivity withFee = open("103");
        assertEquals("Rp. 50.000", text(withFee, R.id.text_amount));
        assertEquals("Terdapat biaya tambahan untuk metode pembayaran ini", text(withFee, R.id.info_orange));

        DepositDetailActivity noFee = open("104");
        assertFalse(shown(noFee, R.id.container_orange));
        assertFalse(shown(noFee, R.id.biaya_transaksi));
        assertFalse(shown(noFee, R.id.image_button));
        assertEquals(noFee.getResources().getColor(android.R.color.holo_blue_dark),
                ((TextView) noFee.findViewById(R.id.text_status)).getCurrentTextColor());
    }

    @Test
    public void copyButtonsPutNominalIdAndAccountNumberOnTheClipboard() {
        DepositDetailActivity screen = open("101");
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        int[] buttons = {R.id.copy_nominal, R.id.copy_id, R.id.copy_rek};
        // Each button copies the raw value, with the nominal written without separators, so Rp.
        // 151.234 copies as 151234. The toast shows the same value after Text Copied:.
        String[] copied = {"151234", "101", "8830123456"};
        for (int i = 0; i < buttons.length; i++) {
            click(screen, buttons[i]);
            assertEquals(copied[i], clipboard.getPrimaryClip().getItemAt(0).getText().toString());
            assertEquals("Text Copied: " + copied[i], toast());
        }
    }

    @Test
    public void infoIconShowsTheBankNotes() {
        DepositDetailActivity screen = open("101");
        click(screen, R.id.info_icon);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView notes = (TextView) ((android.view.ViewGroup) dialog.findViewById(R.id.linear_layout)).getChildAt(0);
        assertEquals("Transfer dari rekening BCA diproses otomatis 24 jam.", notes.getText().toString());
    }

    @Test
    public void cancelCancelsOnTheServerAndReturnsToMain() {
        DepositDetailActivity screen = open("101");
        confirmCancel(screen);
        // The dialog's positive button sends the cancel, and the server record must then read
        // CANCELLED.
        assertEquals("CANCELLED", server.record("deposits", "id", "101").get("status").getAsString());
        assertEquals("Berhasil Batal Deposit", toast());
        Intent main = nextStarted(screen);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The whole flag set is compared, so MainActivity must start with exactly NEW_TASK and
        // CLEAR_TASK, and any extra flag fails the test.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, main.getFlags());
    }

    @Test
    public void cancellingADepositThatIsNotWaitingShowsTheServerMessage() {
        // Deposit 106 is already SUCCESS, so the server refuses the cancel and the record keeps
        // its status.
        DepositDetailActivity screen = open("106");
        confirmCancel(screen);
        assertEquals("Deposit tidak dapat dibatalkan", toast());
        assertEquals("SUCCESS", server.record("deposits", "id", "106").get("status").getAsString());
    }

    @Test
    public void pickedProofIsUploadedAndConfirmsTheDeposit() throws Exception {
        DepositDetailActivity screen = open("101");
        // The upload button launches the picker, which pickImage answers with a JPEG. The server
        // must then hold the proof at uploads/proof/101.jpg and mark the deposit CONFIRMED, and
        // the screen moves on to DepositActivity.
        click(screen, R.id.image_button);
        pickImage(screen);

        assertEquals("CONFIRMED", server.record("deposits", "id", "101").get("status").getAsString());
        assertTrue(server.file("uploads/proof/101.jpg").length > 0);
        assertEquals("Berhasil Upload Bukti", toast());
        assertEquals(DepositActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
    }

    @Test
    public void payOpensTheQrPageInAppAndOtherCodesInTheirApp() {
        // The label and action follow each deposit's method. Deposit 102 shows LIHAT QR and opens
        // its page inside WebViewActivity, 103 opens its Shopee link with ACTION_VIEW, and for 104
        // only the OVO label is checked.
        DepositDetailActivity qr = open("102");
        assertEquals("LIHAT QR", text(qr, R.id.qr_button));
        click(qr, R.id.qr_button);
        Intent page = nextStarted(qr);
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://pay.topup-service.example/qr/102", page.getStringExtra("url"));

        DepositDetailActivity shopee = open("103");
        assertEquals("BUKA APLIKASI SHOPEE", text(shopee, R.id.qr_button));
        click(shopee, R.id.qr_button);
        Intent view = nextStarted(shopee);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://pay.topup-service.example/shopeepay/103"), view.getData());

        assertEquals("BUKA APLIKASI OVO", text(open("104"), R.id.qr_button));
    }

    @Test
    public void linkInTheWarningOpensTheWebPage() {
        DepositDetailActivity screen = open("101");
        TextView warning = screen.findViewById(R.id.peringatan_text);
        Spanned text = (Spanned) warning.getText();
        // Fires the first clickable span directly, with the text view as the widget. The page
        // title arrives as Url To: followed by the link.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(warning);
        Intent page = nextStarted(screen);
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("Url To:https://www.store.example/panduan-deposit", page.getStringExtra("title"));
    }

    @Test
    public void bankTransferWithoutPaymentUrlHidesThePayButton() {
        // Deposit 107 is a bank transfer with no payment URL, so the pay button stays hidden.
        assertFalse(shown(open("107"), R.id.qr_button));
    }

    @Test
    public void unknownDepositShowsTheServerMessageAndCopiesNothing() {
        DepositDetailActivity screen = open("999");
        assertEquals("Deposit tidak ditemukan", toast());
        // With the load refused, both copy buttons leave the clipboard without any clip.
        click(screen, R.id.copy_nominal);
        click(screen, R.id.copy_rek);
        assertFalse(((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).hasPrimaryClip());
    }

    /**
     * Clicks cancel, presses the latest dialog's positive button, then settles so the server's
     * reply is applied before the caller asserts.
     */
    private void confirmCancel(DepositDetailActivity screen) {
        click(screen, R.id.cancel_button);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.settle(screen);
    }
}
