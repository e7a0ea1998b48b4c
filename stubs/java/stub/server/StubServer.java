/*
 * Stand-in for the app's four servers (the user, deposit, e-wallet and order APIs), which cannot be
 * reached here: a small HTTP server on 127.0.0.1 that answers each call of the server contract in
 * ../shared/design.md. Its state is loaded from stubs/server-data.json and changed by the calls;
 * every reply is a JSON object with status_code (200 = success, else a message), and "data" and
 * "data_bank" are JSON texts inside a string, as the screens read them.
 */
package stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class StubServer {
    public static final Path DATA = Path.of("stubs", "server-data.json");

    /** The link screen strips backslashes from its "data", so it must carry no escapes such as \u003d. */
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    private final JsonObject state;
    private final Map<String, byte[]> files = new HashMap<>();
    private HttpServer http;

    public StubServer(Path data) throws IOException {
        try (Reader reader = new InputStreamReader(Files.newInputStream(data), StandardCharsets.UTF_8)) {
            state = JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    /** Starts serving on a free port of 127.0.0.1 and returns that port. */
    public int start() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
        http.start();
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The record of a table (users, deposits, wallets, orders) whose key field has this value. */
    public synchronized JsonObject record(String table, String key, String value) {
        for (JsonElement element : state.getAsJsonArray(table)) {
            JsonElement field = element.getAsJsonObject().get(key);
            if (field != null && !field.isJsonNull() && field.getAsString().equals(value)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** A file that a call uploaded, by the path it was stored under. */
    public synchronized byte[] file(String path) {
        return files.get(path);
    }

    private void handle(HttpExchange exchange) throws IOException {
        JsonObject reply;
        try {
            Map<String, String> in = query(exchange.getRequestURI().getRawQuery());
            if ("POST".equals(exchange.getRequestMethod())) {
                in.putAll(multipart(exchange));
            }
            synchronized (this) {
                reply = answer(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath(), in);
            }
        } catch (RuntimeException e) {
            reply = error(500, "Server error: " + e);
        }
        byte[] body = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.getResponseHeaders().set("Cache-Control", "no-store");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JsonObject answer(String call, Map<String, String> in) {
        if (call.equals("POST /api/v1/deposit/confirm")) {
            return confirmDeposit(in);
        }
        JsonObject user = record("users", "user_id", String.valueOf(in.get("user_id")));
        if (user == null || !user.get("mobile_token").getAsString().equals(in.get("mobile_token"))) {
            return error(401, "Sesi anda telah berakhir, silahkan login kembali");
        }
        String userId = in.get("user_id");
        switch (call) {
            case "GET /api/v1/user":
                JsonObject reply = user.deepCopy();
                reply.remove("mobile_token");
                reply.addProperty("status_code", 200);
                return reply;
            case "POST /api/v1/tarik-komisi":
                double komisi = user.get("komisi").getAsDouble();
                if (komisi <= 0) {
                    return error(400, "Tidak ada komisi yang dapat ditarik");
                }
                user.addProperty("saldo", user.get("saldo").getAsDouble() + komisi);
                user.addProperty("komisi", 0);
                return ok("Komisi dipindahkan ke saldo");
            case "POST /api/v1/upload-photo":
                String photo = "uploads/photo/" + userId + "_" + System.currentTimeMillis() + ".jpg";
                files.put(photo, decodeImage(in.get("image")));
                user.addProperty("photo", photo);
                JsonObject uploaded = ok("Foto profil diperbarui");
                uploaded.addProperty("photo", photo);
                return uploaded;
            case "GET /api/v1/support-chat":
                return data(chat(userId));
            case "POST /api/v1/support-chat":
                return chooseOption(userId, in.get("support_chat_database_id"));
            case "GET /api/v1/deposit":
                return deposit(userId, in.get("id"));
            case "POST /api/v1/cancel-deposit":
                JsonObject deposit = waitingDeposit(userId, in.get("deposit_id"));
                if (deposit == null) {
                    return error(400, "Deposit tidak dapat dibatalkan");
                }
                deposit.addProperty("status", "CANCELLED");
                return ok("Deposit dibatalkan");
            case "GET /api/v2/linking/ewallet-detail":
                return walletDetail(userId, in.get("bank_id"));
            case "POST /api/v2/linking/ewallet-link":
                return link(userId, in.get("bank_id"));
            case "POST /api/v2/linking/ewallet-unlink":
                JsonObject wallet = wallet(userId, in.get("bank_id"));
                if (wallet == null || wallet.get("wallet_channel_id").isJsonNull()) {
                    return error(400, "E-wallet belum terhubung");
                }
                wallet.add("wallet_channel_id", JsonNull.INSTANCE);
                return ok("E-wallet diputus");
            case "GET /api/v1/master/order/history":
                JsonObject order = owned("orders", "id", in.get("id"), userId);
                if (order == null) {
                    return error(404, "Transaksi tidak ditemukan");
                }
                JsonObject shown = order.deepCopy();
                shown.remove("user_id");
                return data(shown);
            default:
                return error(404, "Tidak ditemukan: " + call);
        }
    }

    private JsonObject confirmDeposit(Map<String, String> in) {
        JsonObject user = record("users", "mobile_token", String.valueOf(in.get("mobile_token")));
        if (user == null) {
            return error(401, "Sesi anda telah berakhir, silahkan login kembali");
        }
        JsonObject deposit = waitingDeposit(user.get("user_id").getAsString(), in.get("deposit_id"));
        if (deposit == null) {
            return error(400, "Bukti hanya untuk deposit yang menunggu pembayaran");
        }
        String path = "uploads/proof/" + deposit.get("id").getAsString() + ".jpg";
        files.put(path, decodeImage(in.get("image")));
        deposit.addProperty("image", "https://balancer.topup-service.example/" + path);
        deposit.addProperty("confirmation_date", now("yyyy-MM-dd HH:mm:ss"));
        deposit.addProperty("status", "CONFIRMED");
        return ok("Bukti diterima");
    }

    private JsonObject deposit(String userId, String id) {
        JsonObject deposit = owned("deposits", "id", id, userId);
        if (deposit == null) {
            return error(404, "Deposit tidak ditemukan");
        }
        JsonObject data = deposit.deepCopy();
        String code = data.remove("bank_code").getAsString();
        JsonObject reply = data(data);
        reply.addProperty("data_bank", GSON.toJson(record("banks", "code", code)));
        return reply;
    }

    private JsonObject waitingDeposit(String userId, String id) {
        JsonObject deposit = owned("deposits", "id", id, userId);
        return deposit != null && deposit.get("status").getAsString().equals("WAITING") ? deposit : null;
    }

    private JsonObject walletDetail(String userId, String bankId) {
        JsonObject wallet = wallet(userId, bankId);
        if (wallet == null) {
            return error(404, "E-wallet tidak ditemukan");
        }
        JsonObject shown = new JsonObject();
        for (String key : new String[] {"wallet_channel_id", "bank", "image", "snk_url"}) {
            shown.add(key, wallet.get(key));
        }
        JsonObject dataWallet = new JsonObject();
        dataWallet.add("amount", wallet.get("amount"));
        shown.add("data_wallet", dataWallet);
        JsonArray data = new JsonArray();
        data.add(shown);
        return data(data);
    }

    /** The stand-in's wallet app approves at once; the returned page is where a user would confirm. */
    private JsonObject link(String userId, String bankId) {
        JsonObject wallet = wallet(userId, bankId);
        if (wallet == null) {
            return error(404, "E-wallet tidak ditemukan");
        }
        if (!wallet.get("wallet_channel_id").isJsonNull()) {
            return error(400, "E-wallet sudah terhubung");
        }
        String channel = "WCH-" + userId + "-" + bankId;
        wallet.addProperty("wallet_channel_id", channel);
        JsonObject url = new JsonObject();
        url.addProperty("linking_url", "https://api.walletapp.example/linking/" + channel);
        JsonArray data = new JsonArray();
        data.add(url);
        return data(data);
    }

    private JsonObject wallet(String userId, String bankId) {
        return owned("wallets", "bank_id", bankId, userId);
    }

    private JsonArray chat(String userId) {
        JsonArray shown = new JsonArray();
        String lastDate = null;
        for (JsonElement element : conversation(userId)) {
            JsonObject message = element.getAsJsonObject().deepCopy();
            String date = message.get("date").getAsString();
            message.addProperty("date_available", !date.equals(lastDate));
            lastDate = date;
            shown.add(message);
        }
        for (JsonElement element : state.getAsJsonObject("chat").getAsJsonArray("options")) {
            JsonObject option = element.getAsJsonObject();
            JsonObject message = new JsonObject();
            message.addProperty("support_chat_id", shown.size() + 1);
            message.add("support_chat_database_id", option.get("id"));
            message.addProperty("message_type", "choose");
            message.addProperty("type", "receive");
            message.add("message_text", option.get("text"));
            message.addProperty("date_available", false);
            shown.add(message);
        }
        return shown;
    }

    private JsonObject chooseOption(String userId, String optionId) {
        for (JsonElement element : state.getAsJsonObject("chat").getAsJsonArray("options")) {
            JsonObject option = element.getAsJsonObject();
            if (option.get("id").getAsString().equals(optionId)) {
                JsonArray conversation = conversation(userId);
                conversation.add(message(conversation.size() + 1, "send", option.get("text").getAsString()));
                conversation.add(message(conversation.size() + 1, "receive", option.get("answer").getAsString()));
                return ok("Terkirim");
            }
        }
        return error(400, "Pilihan tidak dikenal");
    }

    /** The user's messages so far; a new conversation starts with the greeting of the data file. */
    private JsonArray conversation(String userId) {
        JsonObject chats = state.getAsJsonObject("chat").getAsJsonObject("conversations");
        if (!chats.has(userId)) {
            JsonArray conversation = new JsonArray();
            for (JsonElement greeting : state.getAsJsonObject("chat").getAsJsonArray("greeting")) {
                conversation.add(message(conversation.size() + 1, "receive", greeting.getAsString()));
            }
            chats.add(userId, conversation);
        }
        return chats.getAsJsonArray(userId);
    }

    private static JsonObject message(int id, String type, String text) {
        JsonObject message = new JsonObject();
        message.addProperty("support_chat_id", id);
        message.addProperty("support_chat_database_id", id);
        message.addProperty("message_type", "text");
        message.addProperty("type", type);
        message.addProperty("message_text", text);
        message.addProperty("date", now("dd MMMM yyyy"));
        message.addProperty("timestamp", now("HH:mm"));
        return message;
    }

    /** The record of a table with this key that belongs to the user, or null. */
    private JsonObject owned(String table, String key, String value, String userId) {
        for (JsonElement element : state.getAsJsonArray(table)) {
            JsonObject record = element.getAsJsonObject();
            if (record.get(key).getAsString().equals(value) && record.get("user_id").getAsString().equals(userId)) {
                return record;
            }
        }
        return null;
    }

    private static byte[] decodeImage(String base64) {
        if (base64 == null || base64.isEmpty()) {
            throw new IllegalArgumentException("no image");
        }
        return Base64.getMimeDecoder().decode(base64);
    }

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern, new Locale("in", "ID")).format(new Date());
    }

    private static JsonObject ok(String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status_code", 200);
        reply.addProperty("message", message);
        return reply;
    }

    private static JsonObject data(JsonElement data) {
        JsonObject reply = ok("OK");
        reply.addProperty("data", GSON.toJson(data));
        return reply;
    }

    private static JsonObject error(int code, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status_code", code);
        reply.addProperty("message", message);
        return reply;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> values = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    values.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return values;
    }

    /** The fields of a multipart/form-data body. */
    private static Map<String, String> multipart(HttpExchange exchange) throws IOException {
        Map<String, String> values = new HashMap<>();
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        int at = type.indexOf("boundary=");
        if (at < 0) {
            return values;
        }
        String boundary = "--" + type.substring(at + 9).replace("\"", "");
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (split < 0 || name < 0 || name > split) {
                continue;
            }
            String value = part.substring(split + 4);
            if (value.endsWith("\r\n")) {
                value = value.substring(0, value.length() - 2);
            }
            values.put(part.substring(name + 6, part.indexOf('"', name + 6)), value);
        }
        return values;
    }
}
