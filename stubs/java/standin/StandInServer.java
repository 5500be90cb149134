/*
 * Stand-in of the app's server. The real server (the PHP endpoints behind the app's *.example
 * hosts) is not part of this project; this small replacement keeps users, sessions, devices,
 * wallets, deposits, withdrawals, referrals and rooms in memory and answers each endpoint with the
 * JSON fields the app reads. It runs on 127.0.0.1 for the tests and the README's start command;
 * UrlRedirect sends the app's unchanged https URLs to it.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class StandInServer {

    // The server's settings.
    private static final String TELEGRAM_URL = "https://telegram.example/onevibe";
    private static final String FACEBOOK_GROUP_URL = "https://facebook.example/groups/onevibe";
    private static final String MESSENGER_URL = "";
    private static final int DEPOSIT_MIN = 50;
    private static final int DEPOSIT_MAX = 25000;
    private static final String BKASH_NUMBER = "01700000001";
    private static final String NAGAD_NUMBER = "01800000002";
    private static final String WHATSAPP = "+8801900000003";
    private static final double WITHDRAW_MIN = 50;
    private static final double WITHDRAW_CHARGE_RATE = 0.02;
    private static final double DIRECT_BONUS = 10;
    private static final int LEVEL_PLAYS = 5;
    private static final double LEVEL_BONUS = 20;
    /** Table id, entry and prize, as the app's Ludo tables list them. */
    private static final double[][] TABLES = {{1, 10, 18}, {2, 20, 36}, {3, 50, 90}, {4, 100, 180}};
    private static final String[] BOT_NAMES = {"Rahim", "Karim", "Nadia", "Sumi"};

    private static final class User {
        int id;
        String name, phone, password, code, createdAt;
        int referrerId;
        double deposit, winning, bonus;
        int lastTable, played;
    }

    private static final class Device {
        int id, userId, sdkInt;
        String key, label, androidVersion, lastLogin;
        boolean main;
    }

    private static final class Deposit {
        int id, userId;
        String method, trxId, createdAt;
        double amount;
    }

    private static final class Withdrawal {
        int id, userId;
        String method, number, createdAt;
        double amount, charge;
    }

    private static final class Txn {
        int userId;
        String title, iconType, direction, transId, time;
        double amount, charge;
    }

    private static final class Bonus {
        int referrerId, referredId;
        String title, time;
        double amount;
    }

    private static final class Room {
        int id, tableId, status; // 0 waiting, 1 ready, 2 finished
        double entry, prize;
        final List<Integer> users = new ArrayList<>();
        String botName, finishReason;
        int winner = -1; // a user id, or 0 for the bot
        boolean prizeCredited;
    }

    private final HttpServer http;
    private final Map<Integer, User> users = new HashMap<>();
    private final Map<String, int[]> sessions = new HashMap<>(); // token -> {user id, device id}
    private final List<Device> devices = new ArrayList<>();
    private final List<Deposit> deposits = new ArrayList<>();
    private final List<Withdrawal> withdrawals = new ArrayList<>();
    private final List<Txn> txns = new ArrayList<>();
    private final List<Bonus> bonuses = new ArrayList<>();
    private final Map<Integer, Room> rooms = new HashMap<>();
    private final Map<String, Double> receivedPayments = new HashMap<>();
    private final Set<String> usedPayments = new HashSet<>();
    private final Set<String> failingOnce = new HashSet<>();
    private int nextId = 1;

    private StandInServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/api/", this::handle);
        http.start();
    }

    /** Starts a fresh server on 127.0.0.1 and points the app's hosts at it. */
    public static StandInServer start() throws IOException {
        StandInServer server = new StandInServer();
        UrlRedirect.install(server.http.getAddress().getPort());
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    /**
     * The payment service's side of a deposit: records that money arrived under this method and
     * transaction id. Only a test calls this; the app and the start command never do.
     */
    public synchronized void recordReceivedPayment(String method, String trxId, double amount) {
        receivedPayments.put(method.toLowerCase(Locale.US) + "|" + trxId, amount);
    }

    /** Adds to a user's winning balance, as a prize would. Only a test calls this. */
    public synchronized void creditWinning(String phone, double amount) {
        for (User u : users.values()) {
            if (u.phone.equals(phone)) u.winning += amount;
        }
    }

    /**
     * Answers the next request to this endpoint with HTTP 503 and a page that is not JSON, as a
     * proxy does while the server is down. Only a test calls this.
     */
    public synchronized void failNext(String endpoint) {
        failingOnce.add(endpoint);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String endpoint = path.substring(path.lastIndexOf('/') + 1);
        JSONObject reply;
        try {
            JSONObject body = new JSONObject(readBody(ex.getRequestBody()));
            synchronized (this) {
                reply = failingOnce.remove(endpoint) ? null : answer(endpoint, body);
            }
        } catch (JSONException e) {
            reply = fail("Invalid request");
        }
        boolean down = reply == null;
        byte[] out = (down ? "<html><body>503 Service Unavailable</body></html>" : reply.toString())
                .getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", down ? "text/html" : "application/json; charset=UTF-8");
        ex.sendResponseHeaders(down ? 503 : 200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        in.transferTo(buf);
        String s = buf.toString(StandardCharsets.UTF_8).trim();
        return s.isEmpty() ? "{}" : s;
    }

    private JSONObject answer(String endpoint, JSONObject b) throws JSONException {
        switch (endpoint) {
            case "register.php": return register(b);
            case "login.php": return login(b);
        }
        int[] session = sessions.get(b.optString("token", ""));
        if (session == null) return fail("Invalid token, please log in again");
        User u = users.get(session[0]);
        switch (endpoint) {
            case "home_info.php": return homeInfo(u);
            case "device_list.php": return deviceList(u, session[1]);
            case "device_delete.php": return deviceDelete(u, session[1], b.optInt("device_id"));
            case "addcash_meta.php":
                return ok().put("winning_balance", money(u.winning))
                        .put("min_amount", money(DEPOSIT_MIN)).put("max_amount", money(DEPOSIT_MAX));
            case "payment_config.php":
                return ok().put("bkash_number", BKASH_NUMBER).put("nagad_number", NAGAD_NUMBER)
                        .put("whatsapp", WHATSAPP);
            case "submit_deposit.php": return submitDeposit(u, b);
            case "addcash_history.php": return depositHistory(u);
            case "wallet_info.php":
                return ok().put("wallet", new JSONObject().put("deposit", money(u.deposit))
                        .put("winning", money(u.winning)).put("bonus", money(u.bonus))
                        .put("total", money(total(u))));
            case "transactions.php": return transactions(u, b.optInt("limit", 100));
            case "submit_withdraw.php": return submitWithdraw(u, b);
            case "withdraw_history.php": return withdrawHistory(u, b.optInt("limit", 100));
            case "referral_meta.php": return referralMeta(u);
            case "referral_history.php": return referralHistory(u);
            case "matchmaking_start.php": return matchmakingStart(u, b.optInt("table_id"));
            case "matchmaking_status.php": return roomReply(u, b.optInt("room_id"), false);
            case "matchmaking_bot.php": return roomReply(u, b.optInt("room_id"), true);
            case "ludo_result.php": return ludoResult(u, b);
            default: return fail("Unknown endpoint " + endpoint);
        }
    }

    private JSONObject register(JSONObject b) throws JSONException {
        String name = b.optString("name", "").trim();
        String phone = b.optString("phone", "").trim();
        String password = b.optString("password", "");
        if (name.length() < 2) return fail("Name must have at least 2 letters");
        if (!phone.matches("^\\+?\\d{10,15}$")) return fail("Invalid phone number");
        if (password.length() < 6) return fail("Password must have at least 6 characters");
        if (findByPhone(phone) != null) return fail("An account with this phone number already exists");

        User u = new User();
        u.id = nextId++;
        u.name = name;
        u.phone = phone;
        u.password = password;
        u.code = "OV" + (1000 + u.id);
        u.createdAt = now();
        users.put(u.id, u);
        // The device the account is created on is its main one.
        recordDevice(u, b.optJSONObject("device")).main = true;

        User referrer = findByCode(b.optString("ref_code", "").trim());
        if (referrer != null) {
            u.referrerId = referrer.id;
            creditReferralBonus(referrer, u, "Direct referral bonus", DIRECT_BONUS);
        }
        return ok().put("message", "Registration successful").put("user", userJson(u));
    }

    private JSONObject login(JSONObject b) throws JSONException {
        User u = findByPhone(b.optString("phone", "").trim());
        if (u == null || !u.password.equals(b.optString("password", ""))) {
            return fail("Wrong phone number or password");
        }
        Device d = recordDevice(u, b.optJSONObject("device"));
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, new int[]{u.id, d.id});
        return ok().put("message", "Login successful").put("token", token).put("user", userJson(u));
    }

    /** Finds the user's device by its id (or its details when it has none), or adds it. */
    private Device recordDevice(User u, JSONObject info) {
        if (info == null) info = new JSONObject();
        String key = info.optString("device_id", "");
        if (key.isEmpty()) {
            key = info.optString("device_brand", "") + "|" + info.optString("device_model", "")
                    + "|" + info.optString("device_name", "");
        }
        Device d = null;
        for (Device x : devices) if (x.userId == u.id && x.key.equals(key)) d = x;
        if (d == null) {
            d = new Device();
            d.id = nextId++;
            d.userId = u.id;
            d.key = key;
            devices.add(d);
        }
        String label = (info.optString("device_brand", "") + " " + info.optString("device_model", "")).trim();
        d.label = label.isEmpty() ? "Android Device" : label;
        d.androidVersion = info.optString("android_version", "");
        d.sdkInt = info.optInt("sdk_int", 0);
        d.lastLogin = now();
        return d;
    }

    private JSONObject homeInfo(User u) throws JSONException {
        return ok().put("user", userJson(u).put("profile_image", ""))
                .put("balance", money(total(u)))
                .put("telegram_url", TELEGRAM_URL)
                .put("facebook_group_url", FACEBOOK_GROUP_URL)
                .put("messenger_url", MESSENGER_URL);
    }

    private JSONObject deviceList(User u, int currentDevice) throws JSONException {
        JSONArray list = new JSONArray();
        for (Device d : devices) {
            if (d.userId != u.id) continue;
            boolean current = d.id == currentDevice;
            boolean active = false;
            for (int[] s : sessions.values()) active |= s[1] == d.id;
            list.put(new JSONObject().put("id", d.id).put("device_label", d.label)
                    .put("android_version", d.androidVersion).put("sdk_int", d.sdkInt)
                    .put("is_main", d.main).put("is_current", current).put("is_active", active)
                    .put("can_delete", !d.main)
                    .put("status_text", current ? "This device" : active ? "Active" : "Logged out")
                    .put("last_login_text", d.lastLogin));
        }
        return ok().put("devices", list);
    }

    private JSONObject deviceDelete(User u, int currentDevice, int deviceId) throws JSONException {
        Device d = null;
        for (Device x : devices) if (x.id == deviceId && x.userId == u.id) d = x;
        if (d == null) return fail("Device not found");
        if (d.main) return fail("The main device cannot be deleted");
        devices.remove(d);
        sessions.values().removeIf(s -> s[1] == deviceId);
        return ok().put("message", "Device deleted")
                .put("current_device_deleted", deviceId == currentDevice);
    }

    private JSONObject submitDeposit(User u, JSONObject b) throws JSONException {
        String method = b.optString("method", "").toLowerCase(Locale.US);
        String trxId = b.optString("trx_id", "").trim();
        String key = method + "|" + trxId;
        Double received = receivedPayments.get(key);
        if (received == null) return fail("Transaction ID not found");
        if (!usedPayments.add(key)) return fail("This transaction ID was already used");

        u.deposit += received;
        Deposit d = new Deposit();
        d.id = nextId++;
        d.userId = u.id;
        d.method = method;
        d.trxId = trxId;
        d.amount = received;
        d.createdAt = now();
        deposits.add(d);
        addTxn(u, "Deposit (" + method + ")", "deposit", "credit", received, 0, trxId);
        return ok().put("message", "Balance added successfully")
                .put("wallet_balance", money(u.deposit)).put("amount", money(received));
    }

    private JSONObject depositHistory(User u) throws JSONException {
        JSONArray items = new JSONArray();
        double total = 0;
        for (int i = deposits.size() - 1; i >= 0; i--) {
            Deposit d = deposits.get(i);
            if (d.userId != u.id) continue;
            total += d.amount;
            items.put(new JSONObject().put("id", d.id).put("amount", money(d.amount))
                    .put("method", d.method).put("channel", "personal").put("trx_id", d.trxId)
                    .put("status", "approved").put("created_at", d.createdAt)
                    .put("approved_at", d.createdAt));
        }
        // Only found payments are recorded, and each is approved as it is credited.
        JSONObject summary = new JSONObject()
                .put("amounts", new JSONObject().put("total", money(total)).put("approved", money(total)))
                .put("counts", new JSONObject().put("all", items.length()).put("pending", 0)
                        .put("approved", items.length()).put("rejected", 0));
        return ok().put("summary", summary).put("items", items);
    }

    private JSONObject transactions(User u, int limit) throws JSONException {
        JSONArray list = new JSONArray();
        for (int i = txns.size() - 1; i >= 0 && list.length() < limit; i--) {
            Txn t = txns.get(i);
            if (t.userId != u.id) continue;
            list.put(new JSONObject().put("title", t.title).put("trans_id", t.transId)
                    .put("time_text", t.time).put("direction", t.direction)
                    .put("amount", money(t.amount)).put("charge", money(t.charge))
                    .put("icon_type", t.iconType));
        }
        return ok().put("transactions", list);
    }

    private JSONObject submitWithdraw(User u, JSONObject b) throws JSONException {
        String method = b.optString("method", "").toUpperCase(Locale.US);
        String number = b.optString("number", "").trim();
        double amount = b.optDouble("amount", 0);
        if (!method.equals("BKASH") && !method.equals("NAGAD")) return fail("Invalid method");
        if (!number.matches("^\\+?\\d{10,15}$")) return fail("Invalid account number");
        if (amount < WITHDRAW_MIN) return fail("Minimum withdraw is " + money(WITHDRAW_MIN));
        if (amount > u.winning) return fail("Insufficient winning balance");

        u.winning -= amount;
        Withdrawal w = new Withdrawal();
        w.id = nextId++;
        w.userId = u.id;
        w.method = method;
        w.number = number;
        w.amount = amount;
        w.charge = Math.round(amount * WITHDRAW_CHARGE_RATE * 100) / 100.0;
        w.createdAt = now();
        withdrawals.add(w);
        addTxn(u, "Withdraw (" + method + ")", "withdraw", "debit", amount, w.charge, "W" + w.id);
        return ok().put("message", "Withdraw request submitted").put("withdraw", new JSONObject()
                .put("id", w.id).put("amount", money(amount)).put("charge", money(w.charge))
                .put("receive_amount", money(amount - w.charge)).put("method", method)
                .put("status", "pending"));
    }

    private JSONObject withdrawHistory(User u, int limit) throws JSONException {
        JSONArray list = new JSONArray();
        for (int i = withdrawals.size() - 1; i >= 0 && list.length() < limit; i--) {
            Withdrawal w = withdrawals.get(i);
            if (w.userId != u.id) continue;
            list.put(new JSONObject().put("withdraw_id", "#" + w.id).put("status_text", "PENDING")
                    .put("trx_id", "").put("time_text", w.createdAt).put("method", w.method)
                    .put("account_number", w.number).put("amount", money(w.amount))
                    .put("charge", money(w.charge)).put("admin_note", ""));
        }
        return ok().put("withdraws", list);
    }

    private JSONObject referralMeta(User u) throws JSONException {
        JSONObject config = new JSONObject().put("require_deposit", 0)
                .put("direct_bonus", money(DIRECT_BONUS))
                .put("steps", new JSONArray().put("Share your code or link with a friend")
                        .put("Your friend signs up with it"))
                .put("levels", new JSONArray().put(new JSONObject().put("plays", LEVEL_PLAYS)
                        .put("bonus", money(LEVEL_BONUS))));
        return ok().put("user", new JSONObject().put("code", u.code))
                .put("share_text", "Play Ludo on ONE VIBE with me! My code: {CODE}")
                .put("share_url", "https://share.example/?ref={CODE}")
                .put("config", config);
    }

    private JSONObject referralHistory(User u) throws JSONException {
        JSONArray list = new JSONArray();
        double all = 0;
        for (User r : users.values()) {
            if (r.referrerId != u.id) continue;
            JSONArray got = new JSONArray();
            double sum = 0;
            for (Bonus b : bonuses) {
                if (b.referrerId != u.id || b.referredId != r.id) continue;
                sum += b.amount;
                got.put(new JSONObject().put("title", b.title).put("amount", money(b.amount))
                        .put("time_text", b.time));
            }
            all += sum;
            list.put(new JSONObject().put("name", r.name).put("phone", r.phone)
                    .put("referred_time_text", r.createdAt).put("total_bonus", money(sum))
                    .put("status_text", sum > 0 ? "Bonus received" : "Bonus pending")
                    .put("bonuses", got));
        }
        return ok().put("summary", new JSONObject().put("total_referred", list.length())
                .put("total_bonus", money(all))).put("referrals", list);
    }

    private void creditReferralBonus(User referrer, User referred, String title, double amount) {
        referrer.bonus += amount;
        Bonus b = new Bonus();
        b.referrerId = referrer.id;
        b.referredId = referred.id;
        b.title = title;
        b.amount = amount;
        b.time = now();
        bonuses.add(b);
        addTxn(referrer, title + " (" + referred.name + ")", "referral", "credit", amount, 0, "");
    }

    private JSONObject matchmakingStart(User u, int tableId) throws JSONException {
        if (tableId == 0) tableId = u.lastTable;
        double[] table = null;
        for (double[] t : TABLES) if (t[0] == tableId) table = t;
        if (table == null) return fail("Pick a table first");
        double entry = table[1];
        if (u.deposit + u.winning < entry) return fail("Insufficient balance for this table");

        double fromDeposit = Math.min(u.deposit, entry);
        u.deposit -= fromDeposit;
        u.winning -= entry - fromDeposit;
        u.lastTable = tableId;

        Room room = null;
        for (Room r : rooms.values()) {
            if (r.tableId == tableId && r.status == 0 && !r.users.contains(u.id)) room = r;
        }
        if (room == null) {
            room = new Room();
            room.id = nextId++;
            room.tableId = tableId;
            room.entry = entry;
            room.prize = table[2];
            rooms.put(room.id, room);
        } else {
            room.status = 1;
        }
        room.users.add(u.id);
        addTxn(u, "Ludo Battle entry", "ludo", "debit", entry, 0, "R" + room.id);
        return roomJson(u, room);
    }

    private JSONObject roomReply(User u, int roomId, boolean seatBot) throws JSONException {
        Room room = rooms.get(roomId);
        if (room == null || !room.users.contains(u.id)) return fail("Room not found");
        if (seatBot && room.status == 0) {
            room.botName = "AI " + BOT_NAMES[room.id % BOT_NAMES.length];
            room.status = 1;
        }
        return roomJson(u, room);
    }

    private JSONObject roomJson(User u, Room room) throws JSONException {
        String opponent = "Searching...";
        String type = "waiting";
        if (room.botName != null) {
            opponent = room.botName;
            type = "bot";
        } else if (room.users.size() > 1) {
            opponent = users.get(opponentOf(room, u.id)).name;
            type = "user";
        }
        String status = room.status == 0 ? "waiting" : room.status == 1 ? "ready" : "finished";
        return ok().put("status", status).put("room", new JSONObject().put("id", room.id)
                .put("you_name", u.name).put("opponent_name", opponent).put("opponent_type", type)
                .put("entry_amount", money(room.entry)).put("win_amount", money(room.prize)));
    }

    private static int opponentOf(Room room, int userId) {
        for (int id : room.users) if (id != userId) return id;
        return 0;
    }

    /** Records the first report of a room's winner, then answers with the room's result. */
    private JSONObject ludoResult(User u, JSONObject b) throws JSONException {
        Room room = rooms.get(b.optInt("room_id"));
        if (room == null || !room.users.contains(u.id)) return fail("Room not found");
        if (room.status == 1 && b.has("i_won")) {
            room.status = 2;
            room.winner = b.optBoolean("i_won") ? u.id : opponentOf(room, u.id);
            room.finishReason = b.optString("finish_reason", "complete");
            User winner = users.get(room.winner);
            if (winner != null) {
                winner.winning += room.prize;
                room.prizeCredited = true;
                addTxn(winner, "Ludo Battle Win", "game_win", "credit", room.prize, 0, "R" + room.id);
            }
            for (int id : room.users) countPlay(users.get(id));
        }
        JSONObject reply = ok().put("status", room.status == 2 ? "finished" : "playing")
                .put("i_won", room.winner == u.id)
                .put("entry_amount", money(room.entry)).put("win_amount", money(room.prize))
                .put("winning_balance", money(u.winning)).put("prize_credited", room.prizeCredited);
        if (room.status == 2) {
            User winner = users.get(room.winner);
            reply.put("winner_name", winner != null ? winner.name : room.botName)
                    .put("finish_reason", room.finishReason);
        }
        return reply;
    }

    /** A referred account's finished matches earn its referrer the level bonus once. */
    private void countPlay(User u) {
        u.played++;
        User referrer = users.get(u.referrerId);
        if (referrer != null && u.played == LEVEL_PLAYS) {
            creditReferralBonus(referrer, u, LEVEL_PLAYS + " games bonus", LEVEL_BONUS);
        }
    }

    private void addTxn(User u, String title, String icon, String direction, double amount,
                        double charge, String transId) {
        Txn t = new Txn();
        t.userId = u.id;
        t.title = title;
        t.iconType = icon;
        t.direction = direction;
        t.amount = amount;
        t.charge = charge;
        t.transId = transId;
        t.time = now();
        txns.add(t);
    }

    private User findByPhone(String phone) {
        for (User u : users.values()) if (u.phone.equals(phone)) return u;
        return null;
    }

    private User findByCode(String code) {
        for (User u : users.values()) if (u.code.equalsIgnoreCase(code)) return u;
        return null;
    }

    private static JSONObject userJson(User u) throws JSONException {
        return new JSONObject().put("id", u.id).put("name", u.name).put("phone", u.phone)
                .put("referral_code", u.code);
    }

    private static double total(User u) {
        return u.deposit + u.winning + u.bonus;
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("ok", true);
    }

    private static JSONObject fail(String message) {
        try {
            return new JSONObject().put("ok", false).put("message", message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date());
    }
}
