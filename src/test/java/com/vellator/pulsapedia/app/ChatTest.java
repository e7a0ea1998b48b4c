/*
 * Checks the help chat screen against the stub server. The opening list holds a greeting and
 * option rows, and choosing an option inserts the question and its answer. An image answer opens
 * WebViewActivity, and a refused load leaves the list empty with the server's message shown as a
 * toast.
 */
package com.vellator.pulsapedia.app;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

public class ChatTest extends AppTest {

    @Test
    public void conversationShowsOptionsAndAChosenOptionGetsItsAnswer() {
        ChatActivity chat = start(ChatActivity.class);
        ListView list = chat.findViewById(R.id.chat_list);
        // There are three rows before any choice: the greeting at 0 and option rows at 1 and 2.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals(Gravity.START | Gravity.TOP, message(list, 0).getGravity());
        assertEquals("Halo, selamat datang di layanan bantuan. Silahkan pilih pertanyaan anda.", message(list, 0).getText().toString());

        Button option = row(list, 1).findViewById(R.id.option_1);
        assertEquals("Bagaimana cara deposit saldo?", option.getText().toString());
        option.performClick();
        Device.settle(chat);

        // The choice adds two rows, so 3 becomes 5. The question now sits at 1, aligned to the
        // end, and the answer sits at 2.
        assertEquals(5, list.getAdapter().getCount());
        assertEquals("Bagaimana cara deposit saldo?", message(list, 1).getText().toString());
        // Masked with END because the row may carry other gravity bits as well.
        assertEquals(Gravity.END, message(list, 1).getGravity() & Gravity.END);
        assertEquals("Pilih menu Deposit, masukkan nominal, lalu transfer sesuai total yang tertera.",
                message(list, 2).getText().toString());
    }

    @Test
    public void imageAnswerOpensItsRewrittenUrl() {
        ChatActivity chat = start(ChatActivity.class);
        ListView list = chat.findViewById(R.id.chat_list);
        row(list, 2).findViewById(R.id.option_1).performClick();
        Device.settle(chat);

        TextView image = message(list, 2);
        assertEquals("Klik untuk lihat gambar", image.getText().toString());
        image.performClick();
        Intent page = nextStarted(chat);
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://files.store.example/balancer/chat/contoh-bukti.jpg", page.getStringExtra("url"));
    }

    @Test
    public void refusedLoadShowsTheServerMessage() {
        // An expired mobile_token is written before the screen starts, so its first load is
        // refused.
        app.getSharedPreferences("login", Context.MODE_PRIVATE).edit().putString("mobile_token", "expired").commit();
        ChatActivity chat = start(ChatActivity.class);
        assertEquals("Sesi anda telah berakhir, silahkan login kembali", toast());
        assertEquals(0, ((ListView) chat.findViewById(R.id.chat_list)).getAdapter().getCount());
    }

    /**
     * A null convertView makes the adapter build a fresh row on each call, so clicks reach the
     * listeners the adapter set on that row.
     */
    private static View row(ListView list, int position) {
        ListAdapter adapter = list.getAdapter();
        return adapter.getView(position, null, list);
    }

    private static TextView message(ListView list, int position) {
        return row(list, position).findViewById(R.id.message_text);
    }
}
