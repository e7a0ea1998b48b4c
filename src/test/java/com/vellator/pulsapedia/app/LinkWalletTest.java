/*
 * Tests LinkWalletActivity, opened with a bank_id extra. Bank 4 starts unlinked and shows the DANA
 * benefits and terms, while bank 3 starts linked and shows its OVO balance. Linking needs the
 * terms box ticked and then opens the linking page. Unlinking goes through a confirmation dialog
 * and ends either in the unlinked view or in the server's refusal shown as a toast.
 */
package com.vellator.pulsapedia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class LinkWalletTest extends AppTest {

    @Test
    public void unlinkedWalletShowsBenefitsAndTerms() {
        LinkWalletActivity screen = start(LinkWalletActivity.class, "bank_id", "4");
        assertEquals("Hubungkan DANA", text(screen, R.id.toolbar_title));
        assertEquals("Saldo Terlihat di Tokoku", text(screen, R.id.wallet_inactive_point_header_1));
        assertEquals("Bayar Transaksi Tanpa Deposit", text(screen, R.id.wallet_inactive_point_header_2));
        assertEquals("Saldo DANA Tetap Aman", text(screen, R.id.wallet_inactive_point_header_3));
        assertTrue(text(screen, R.id.snk_word).startsWith("Saya menyetujui semua Syarat dan Ketentuan"));
        assertTrue(shown(screen, R.id.wallet_inactive_container));
        assertFalse(shown(screen, R.id.wallet_active_container));
    }

    @Test
    public void linkedWalletShowsItsBalance() {
        LinkWalletActivity screen = start(LinkWalletActivity.class, "bank_id", "3");
        assertEquals("OVO", text(screen, R.id.toolbar_title));
        assertEquals("Saldo OVO", text(screen, R.id.bank_text));
        // The balance is written Rp250.000, with no space after Rp.
        assertEquals("Rp250.000", text(screen, R.id.nominal_text));
        assertTrue(shown(screen, R.id.wallet_active_container));
    }

    @Test
    public void linkNeedsTheTermsTickedThenOpensTheLinkingPageAndShowsLinkedOnResume() {
        // Built by hand instead of through start, so the test keeps the controller and can later
        // pause and resume the same activity.
        ActivityController<LinkWalletActivity> controller = Robolectric.buildActivity(LinkWalletActivity.class,
                new Intent(app, LinkWalletActivity.class).putExtra("bank_id", "4")).setup();
        LinkWalletActivity screen = controller.get();
        Device.settle(screen);

        // With the box unticked, the click starts nothing and the wallet record's
        // wallet_channel_id stays JSON null.
        click(screen, R.id.link_button);
        assertNull(nextStarted(screen));
        assertTrue(server.record("wallets", "bank_id", "4").get("wallet_channel_id").isJsonNull());

        ((CheckBox) screen.findViewById(R.id.snk_check)).setChecked(true);
        click(screen, R.id.link_button);
        Intent page = nextStarted(screen);
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // The expected linking URL ends in WCH-12-4, which carries the signed-in user 12 and bank
        // 4.
        assertEquals("https://api.walletapp.example/linking/WCH-12-4", page.getStringExtra("url"));

        // After the pause and resume, the same screen must show the wallet as linked, with a DANA
        // balance label.
        controller.pause().resume();
        Device.settle(screen);
        assertEquals("Saldo DANA", text(screen, R.id.bank_text));
        assertTrue(shown(screen, R.id.wallet_active_container));
    }

    @Test
    public void unlinkAfterYesShowsTheUnlinkedView() {
        LinkWalletActivity screen = start(LinkWalletActivity.class, "bank_id", "3");
        confirmUnlink(screen);
        assertEquals("Berhasil Unlink E-wallet", toast());
        // After bank 3 is unlinked, the title changes from OVO to its unlinked form, Hubungkan
        // OVO.
        assertEquals("Hubungkan OVO", text(screen, R.id.toolbar_title));
        assertTrue(shown(screen, R.id.wallet_inactive_container));
    }

    @Test
    public void unlinkingAWalletThatIsNotLinkedShowsTheServerMessage() {
        // Bank 4 is not linked, so the server refuses the unlink.
        LinkWalletActivity screen = start(LinkWalletActivity.class, "bank_id", "4");
        confirmUnlink(screen);
        assertEquals("E-wallet belum terhubung", toast());
    }

    @Test
    public void termsLinkOpensTheWebPage() {
        LinkWalletActivity screen = start(LinkWalletActivity.class, "bank_id", "4");
        TextView terms = screen.findViewById(R.id.snk_word);
        Spanned text = (Spanned) terms.getText();
        // Fires the first clickable span in the terms sentence directly. The title arrives as Url
        // To: plus the terms link.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(terms);
        Intent page = nextStarted(screen);
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("Url To:https://api.walletapp.example/snk/dana", page.getStringExtra("title"));
    }

    /**
     * Clicks unlink, accepts the latest dialog's positive button, then settles before the caller
     * asserts.
     */
    private void confirmUnlink(LinkWalletActivity screen) {
        click(screen, R.id.unlink_button);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.settle(screen);
    }
}
