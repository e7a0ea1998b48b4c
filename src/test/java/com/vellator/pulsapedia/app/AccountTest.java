package com.vellator.pulsapedia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.vellator.pulsapedia.app.fragment.UserFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AccountTest extends AppTest {

    @Test
    public void startShowsTheAccountWithProfileAndCommission() {
        MainActivity main = start(MainActivity.class);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof UserFragment);
        assertEquals("AG0012", text(main, R.id.id_text));
        assertEquals("Toko Sinar Jaya", text(main, R.id.nama_text));
        assertEquals("081234567890", text(main, R.id.phone_text));
        assertEquals("Total Komisi: Rp. 15.250,00", text(main, R.id.komisi_text));
    }

    @Test
    public void missingProfileValuesShowDash() {
        // The keys are removed before start, so the screen is built from preferences that lack
        // them. A dash is what an absent value shows.
        app.getSharedPreferences("login", Context.MODE_PRIVATE).edit().remove("name").remove("phone").commit();
        MainActivity main = start(MainActivity.class);
        assertEquals("-", text(main, R.id.nama_text));
        assertEquals("-", text(main, R.id.phone_text));
    }

    @Test
    public void withdrawingMovesTheCommissionAndASecondWithdrawalIsRefused() {
        MainActivity main = start(MainActivity.class);
        click(main, R.id.komisi_button);
        assertEquals("Berhasil Tarik Komisi, Silahkan Cek Saldo Anda", toast());
        assertEquals("Total Komisi: Rp. 0,00", text(main, R.id.komisi_text));
        // The balance is read from the server's record rather than the screen, to confirm the
        // withdrawal really reached the server.
        assertEquals(115250, server.record("users", "user_id", "12").get("saldo").getAsInt());

        // The first tap already emptied the commission, so this second tap must be refused. The
        // toast text comes from the server's reply.
        click(main, R.id.komisi_button);
        assertEquals("Tidak ada komisi yang dapat ditarik", toast());
    }

    @Test
    public void withdrawalReplyAfterTheAccountScreenLeftIsIgnored() {
        MainActivity main = start(MainActivity.class);
        // The tap is made without waiting. The fragment is then removed with commitNow before
        // Device.settle lets the reply arrive.
        main.findViewById(R.id.komisi_button).performClick();
        main.getSupportFragmentManager().beginTransaction()
                .remove(main.getSupportFragmentManager().findFragmentById(R.id.container)).commitNow();
        Device.settle(main);
        // The server still applies the withdrawal. The test passes only if the late reply reaches
        // a screen without the fragment and nothing throws.
        assertEquals(115250, server.record("users", "user_id", "12").get("saldo").getAsInt());
    }

    @Test
    public void pickedPhotoIsUploadedAndStored() throws Exception {
        MainActivity main = start(MainActivity.class);
        click(main, R.id.upload_photo_button);
        pickImage(main);

        String photo = app.getSharedPreferences("login", Context.MODE_PRIVATE).getString("photo", null);
        // The server builds the name from user 12 plus a suffix, so only the prefix is fixed. The
        // same value must appear in the preferences and the user record, and the stored file must
        // not be empty.
        assertTrue(photo.startsWith("uploads/photo/12_"));
        assertEquals(photo, server.record("users", "user_id", "12").get("photo").getAsString());
        assertTrue(server.file(photo).length > 0);
    }

    @Test
    public void refusedPhotoUploadShowsTheServerMessage() throws Exception {
        MainActivity main = start(MainActivity.class);
        // The token is changed after start, so the screen loads normally and only the upload uses
        // the expired token.
        app.getSharedPreferences("login", Context.MODE_PRIVATE).edit().putString("mobile_token", "expired").commit();
        click(main, R.id.upload_photo_button);
        pickImage(main);
        assertEquals("Sesi anda telah berakhir, silahkan login kembali", toast());
        // The stored photo keeps its earlier value, so a refused upload leaves the login
        // unchanged.
        assertEquals("uploads/photo/12.jpg", app.getSharedPreferences("login", Context.MODE_PRIVATE).getString("photo", null));
    }

    @Test
    public void accountButtonsOpenTheirScreens() {
        MainActivity main = start(MainActivity.class);
        // The three arrays are matched by index. Adding a button means adding its screen and title
        // at the same position in the other two arrays.
        int[] buttons = {R.id.change_pin_button, R.id.verifikasi_button, R.id.ubah_profil_button, R.id.reset_pin_button,
                R.id.downline_button, R.id.faq_button, R.id.about_us_button};
        Class<?>[] screens = {ChangePinActivity.class, VerifikasiActivity.class, ProfileChooseOTPActivity.class,
                ResetPinChooseOTPActivity.class, DownlineActivity.class, FaqActivity.class, AboutActivity.class};
        String[] titles = {"Ganti PIN", "Verifikasi", "Ubah Profil", "Reset PIN", "Downline", "FAQ", "Tentang Kami"};
        for (int i = 0; i < buttons.length; i++) {
            click(main, buttons[i]);
            Intent started = nextStarted(main);
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            // Each started intent is built into its activity so the test can read the title the
            // new screen shows.
            Activity screen = Robolectric.buildActivity(screens[i].asSubclass(Activity.class), started).setup().get();
            assertEquals(titles[i], screen.getTitle().toString());
        }
    }

    @Test
    public void logoutClearsTheLoginAndClosesTheScreen() {
        MainActivity main = start(MainActivity.class);
        click(main, R.id.logout_button);
        assertTrue(app.getSharedPreferences("login", Context.MODE_PRIVATE).getAll().isEmpty());
        // finish only marks the activity as finishing, and nothing here drives its lifecycle
        // further, so isFinishing is what can be checked.
        assertTrue(main.isFinishing());
    }
}
