/*
 * Checks each list adapter by building one row at a time from model objects parsed out of JSON
 * text, then reading that row's views. A bare AboutActivity hosts the rows, so they inflate with
 * the app's theme and resources. A FrameLayout serves as the parent that getView inflates against.
 * Rows are built with no convertView, except where a used row is passed back in to check what
 * rebinding resets. Amounts are expected in Indonesian format, with a dot for thousands and a
 * comma for decimals, so 10500 shows as 10.500,00.
 */
package com.vellator.pulsapedia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.google.gson.Gson;
import com.vellator.pulsapedia.app.Adapter.PromoAdapter;
import com.vellator.pulsapedia.app.Adapter.RiwayatAdapter;
import com.vellator.pulsapedia.app.Adapter.SearchProductAdapter;
import com.vellator.pulsapedia.app.Adapter.ServiceOptionAdapter;
import com.vellator.pulsapedia.app.Adapter.SpinnerAdapter;
import com.vellator.pulsapedia.app.Adapter.StandingAdapter;
import com.vellator.pulsapedia.app.Adapter.StaticVAAdapter;
import com.vellator.pulsapedia.app.model.Produk;
import com.vellator.pulsapedia.app.model.Promo;
import com.vellator.pulsapedia.app.model.Riwayat;
import com.vellator.pulsapedia.app.model.SearchProduct;
import com.vellator.pulsapedia.app.model.ServiceOption;
import com.vellator.pulsapedia.app.model.Standing;
import com.vellator.pulsapedia.app.model.StaticVA;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;

/** Each list adapter binds its model, read from server-style JSON, into its row layout. */
public class AdaptersTest extends AppTest {
    private Activity host;
    private FrameLayout parent;

    /**
     * Runs before each test, so every test gets a fresh activity and parent. Intents started in an
     * earlier test are not seen by the next.
     */
    @Before
    public void host() {
        host = Robolectric.buildActivity(AboutActivity.class).setup().get();
        parent = new FrameLayout(host);
    }

    /**
     * Gson parses each string on its own, so a row needs no enclosing array. Its lenient reading
     * lets unquoted words such as DEBIT stand as strings. Keys left out keep their field defaults,
     * such as is_gangguan 0.
     */
    @SafeVarargs
    private static <T> ArrayList<T> rows(Class<T> type, String... json) {
        ArrayList<T> rows = new ArrayList<>();
        for (String row : json) {
            rows.add(new Gson().fromJson(row, type));
        }
        return rows;
    }

    private View bind(ArrayAdapter<?> adapter, int position) {
        // A null convertView makes the adapter inflate a fresh row on every call.
        return adapter.getView(position, null, parent);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void promoNoteLinkOpensTheWebPageAndExpiryIsShown() {
        // The note is HTML, so its link becomes a ClickableSpan. Clicking it must start
        // WebViewActivity with the link's address in the title.
        View row = bind(new PromoAdapter(host, rows(Promo.class,
                "{note: \"Cashback 5% <a href='https://www.store.example/promo'>detail</a>\", expired_at: \"31 Des 2026\", image: \"\"}")), 0);
        assertEquals("31 Des 2026", text(row, R.id.expired_at));
        TextView note = row.findViewById(R.id.note);
        Spanned spanned = (Spanned) note.getText();
        // The span is invoked directly because no touch is simulated. Index 0 is the only link in
        // this note.
        spanned.getSpans(0, spanned.length(), ClickableSpan.class)[0].onClick(note);
        Intent page = shadowOf(host).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("Url To:https://www.store.example/promo", page.getStringExtra("title"));
    }

    @Test
    public void riwayatDebitIsRedWithMinusAndOtherTypesGreenWithPlus() {
        // The second amount, " 50000 ", has spaces around it and must still format as 50.000,00.
        // DEBIT gets a minus sign and red text; any other type gets a plus sign and green text.
        RiwayatAdapter adapter = new RiwayatAdapter(host, rows(Riwayat.class,
                "{type: DEBIT, description: Pulsa, datetime_trans: \"17-12-2026\", amount: \"10500\", current_saldo: \"89500\"}",
                "{type: KREDIT, description: Deposit, datetime_trans: \"17-12-2026\", amount: \" 50000 \", current_saldo: \"139500\"}"));
        TextView debit = bind(adapter, 0).findViewById(R.id.amount);
        assertEquals("-Rp. 10.500,00", debit.getText().toString());
        assertEquals(Color.RED, debit.getCurrentTextColor());
        View credit = bind(adapter, 1);
        assertEquals("+Rp. 50.000,00", text(credit, R.id.amount));
        assertEquals(Color.GREEN, ((TextView) credit.findViewById(R.id.amount)).getCurrentTextColor());
        assertEquals("Saldo: Rp. 139.500,00", text(credit, R.id.current_saldo));
    }

    @Test
    public void searchProductShowsPriceAndIdsAsText() {
        // The ids are given as JSON numbers and must still show as plain text, e.g. 44 as "44".
        // The price 10500 shows as Rp. 10.500,00.
        View row = bind(new SearchProductAdapter(host, rows(SearchProduct.class,
                "{product_name: \"Telkomsel 10.000\", category_name: Pulsa, main_category: Prabayar, product_price: 10500,"
                        + " service_id: 1, service_option_id: 2, service_option_column_id: 3, service_option_column_product_id: 44,"
                        + " product_logo: \"tsel.png\"}")), 0);
        assertEquals("Rp. 10.500,00", text(row, R.id.product_price));
        assertEquals(Arrays.asList("1", "2", "3", "44"), Arrays.asList(text(row, R.id.service_id), text(row, R.id.service_option_id),
                text(row, R.id.service_option_column_id), text(row, R.id.service_option_column_product_id)));
    }

    @Test
    public void serviceOptionMarksOnlyGangguanOne() {
        // Only is_gangguan 1 adds the [GANGGUAN] suffix; the value 2 leaves the name unchanged.
        ServiceOptionAdapter adapter = new ServiceOptionAdapter(host, rows(ServiceOption.class,
                "{name: Telkomsel, image: \"\", is_gangguan: 1}", "{name: Indosat, image: \"\", is_gangguan: 2}"));
        assertEquals("Telkomsel [GANGGUAN]", text(bind(adapter, 0), R.id.name));
        assertEquals("Indosat", text(bind(adapter, 1), R.id.name));
    }

    @Test
    public void recycledRowWithoutAnImageDropsThePreviousImage() {
        // Row 0 of each adapter has an image and row 1 has an empty one. A drawable is placed on
        // row 0's ImageView as if loading had finished, and the view is then rebound to row 1. Row
        // 1 must clear the drawable, so an old picture does not stay on the new row.
        ArrayAdapter<?>[] adapters = {
                new PromoAdapter(host, rows(Promo.class, "{note: A, expired_at: B, image: \"promo.png\"}", "{note: C, expired_at: D, image: \"\"}")),
                new ServiceOptionAdapter(host, rows(ServiceOption.class, "{name: Telkomsel, image: \"tsel.png\"}", "{name: Indosat, image: \"\"}"))};
        for (ArrayAdapter<?> adapter : adapters) {
            View row = bind(adapter, 0);
            ImageView image = row.findViewById(R.id.imageView);
            image.setImageDrawable(new ColorDrawable(Color.RED));
            // The same view is passed as convertView, so the adapter reuses it instead of
            // inflating a new one.
            adapter.getView(1, row, parent);
            assertNull(image.getDrawable());
        }
    }

    @Test
    public void spinnerShowsRupiahOrGangguanAndTheRadioFollowsIsSelected() {
        // A price of "-" with is_gangguan 1 must show GANGGUAN on a red card instead of a price.
        // Here the rupiah format has no space after Rp, unlike the other adapters.
        SpinnerAdapter adapter = new SpinnerAdapter(host, R.layout.spinner_new, rows(Produk.class,
                "{name: \"Pulsa 10rb\", text: S10, price: \"10500\", description: \"<b>Masa aktif</b> 30 hari\", is_gangguan: 0}",
                "{name: \"Pulsa 20rb\", text: S20, price: \"-\", description: \"\", is_gangguan: 1}"));
        View row = bind(adapter, 0);
        assertEquals("Rp10.500,00", text(row, R.id.price));
        // The description is HTML, so the bold tags are removed from the text shown.
        assertEquals("Masa aktif 30 hari", text(row, R.id.description));
        assertFalse(((RadioButton) row.findViewById(R.id.checkedRadio)).isChecked());
        ((TextView) row.findViewById(R.id.is_selected)).setText("dipilih");
        assertTrue(((RadioButton) adapter.getView(0, row, parent).findViewById(R.id.checkedRadio)).isChecked());

        View broken = bind(adapter, 1);
        assertEquals("GANGGUAN", text(broken, R.id.price));
        // The expected colour is holo_red_dark, read from the host's resources and compared with
        // the card's default background colour.
        assertEquals(host.getResources().getColor(android.R.color.holo_red_dark),
                ((CardView) broken.findViewById(R.id.price_container)).getCardBackgroundColor().getDefaultColor());
    }

    @Test
    public void standingShowsBonusInRupiah() {
        View row = bind(new StandingAdapter(host, rows(Standing.class,
                "{standing: \"1\", kode_agen: AG0012, total_transaction: \"321\", bonus: \"250000\"}")), 0);
        assertEquals("AG0012", text(row, R.id.kode_agen));
        assertEquals("Rp. 250.000,00", text(row, R.id.bonus));
    }

    @Test
    public void staticVaShowsFeeAndHidesEmptyCashback() {
        // Row 0's fee of 4000 shows as Biaya: Rp. 4.000,00. Row 1 has an empty cashback_wording,
        // so that view must be GONE, not just empty.
        StaticVAAdapter adapter = new StaticVAAdapter(host, rows(StaticVA.class,
                "{va_number: \"8830012\", biaya_transaksi: \"4000\", cashback_wording: \"Cashback 1%\", image: \"\"}",
                "{va_number: \"8830013\", biaya_transaksi: \"0\", cashback_wording: \"\", image: \"\"}"));
        View row = bind(adapter, 0);
        assertEquals("Biaya: Rp. 4.000,00", text(row, R.id.biaya_transaksi));
        assertTrue(row.findViewById(R.id.cashback_wording).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, bind(adapter, 1).findViewById(R.id.cashback_wording).getVisibility());
    }
}
