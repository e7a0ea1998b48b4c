/*
 * Loads the signed-in user's support conversation into a list and lets option buttons post a
 * choice back to the server. onCreate hands the shared messages list to SupportChatAdapter and
 * then calls generateChat. generateChat reads user_id and mobile_token from the "login"
 * preferences and refills the list when a reply succeeds. A posted option does not change the list
 * locally; it reloads the whole conversation through generateChat. Both request callbacks pass
 * through succeeded, which shows a toast for any failure.
 */
package com.vellator.pulsapedia.app;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.vellator.pulsapedia.app.Adapter.SupportChatAdapter;

import java.util.ArrayList;

/**
 * Support chat: the conversation with its answer options, where a chosen option is sent and the
 * conversation reloaded.
 */
public class ChatActivity extends AppCompatActivity {

    /**
     * The adapter is given this list once, so generateChat clears and refills the same instance
     * rather than replacing it. That way notifyDataSetChanged redraws the right data.
     */
    private final ArrayList<JsonObject> messages = new ArrayList<>();
    private SupportChatAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        // The adapter is created before generateChat is called, because the reply's callback uses
        // the adapter.
        adapter = new SupportChatAdapter(this, messages);
        ((ListView) findViewById(R.id.chat_list)).setAdapter(adapter);
        generateChat();
    }

    /**
     * Loads the conversation; "data" is a string holding the JSON array of messages.
     */
    public void generateChat() {
        SharedPreferences sharedPreferences = getSharedPreferences("login", MODE_PRIVATE);
        // A missing preference reads as null, and string concatenation then puts the text "null"
        // into the query.
        String mobile_token = sharedPreferences.getString("mobile_token", null);
        String user_id = sharedPreferences.getString("user_id", null);

        // Ion is given the application context, so the request is grouped under the app rather
        // than under this screen.
        Ion.with(getApplicationContext())
                .load("https://api.host.example/api/v1/support-chat?user_id=" + user_id + "&mobile_token=" + mobile_token)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        // On a failed reply the list keeps its previous rows; nothing is cleared.
                        if (succeeded(result)) {
                            messages.clear();
                            // "data" holds a string, so it is parsed a second time. For example,
                            // "[{...},{...}]" yields two JsonObject rows. An element that is not
                            // an object makes getAsJsonObject throw.
                            for (JsonElement message : JsonParser.parseString(result.get("data").getAsString()).getAsJsonArray()) {
                                messages.add(message.getAsJsonObject());
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    /**
     * Shows why a call failed, as the other screens do; true when status_code is 200.
     */
    private boolean succeeded(JsonObject result) {
        // The exception e is never read, so any null result, whatever its cause, is shown as
        // Internet Error.
        if (result == null) {
            Toast.makeText(this, "Internet Error", Toast.LENGTH_LONG).show();
            return false;
        }
        // Gson's get returns null for a missing key, so a reply without status_code or message
        // throws here rather than showing a toast.
        if (result.get("status_code").getAsInt() != 200) {
            Toast.makeText(this, result.get("message").getAsString().trim(), Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /**
     * Makes the option button send its support_chat_database_id, then reload the conversation.
     */
    public void setListenerToButton(Button button, final int support_chat_database_id) {
        // Each call replaces the button's previous listener. The id sent is the one passed on the
        // latest call.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences sharedPreferences = getSharedPreferences("login", MODE_PRIVATE);
                // The choice is sent as multipart form fields. On success the conversation is
                // fetched again, and the reply body itself is not shown.
                Ion.with(getApplicationContext())
                        .load("POST", "https://api.host.example/api/v1/support-chat")
                        .setMultipartParameter("mobile_token", sharedPreferences.getString("mobile_token", null))
                        .setMultipartParameter("user_id", sharedPreferences.getString("user_id", null))
                        .setMultipartParameter("support_chat_database_id", String.valueOf(support_chat_database_id))
                        .asJsonObject()
                        .setCallback(new FutureCallback<JsonObject>() {
                            @Override
                            public void onCompleted(Exception e, JsonObject result) {
                                if (succeeded(result)) {
                                    generateChat();
                                }
                            }
                        });
            }
        });
    }

    /**
     * Makes the text open the image's URL in WebViewActivity.
     */
    public void setListenerToButtonImage(TextView text, final String url) {
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(ChatActivity.this, WebViewActivity.class);
                i.putExtra("url", url);
                i.putExtra("title", "Url To:" + url);
                startActivity(i);
            }
        });
    }
}
