/*
 * Runs the Ludo matchmaking screen. It reads the table, entry and prize from the launching intent
 * and posts a start request; a playable reply opens the game at once, and any other reply starts
 * waiting. While waiting, a status poll every 1.5 seconds and a seven-second countdown run side by
 * side, and when the countdown ends it asks the server for an AI opponent. Any reply with status
 * playing or ready goes through handlePlayable, which stops the poll and countdown and opens
 * LudoPlayActivity after a short delay. The flags isGameOpening, botRequested and activityClosed
 * are read and written only on the main thread, and they keep the game from opening twice and stop
 * further work once the screen closes.
 */
package com.welvaza.onevibe;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import org.json.JSONObject;

public class LudoMatchmakingActivity extends AppCompatActivity {

    private static final String TAG = "LudoMatchmaking";
    private static final String PREFS = "onevibe_prefs";
    private static final String KEY_TOKEN = "token";

    private static final String START_URL =
            "https://api.example/api/matchmaking_start.php";

    private static final String STATUS_URL =
            "https://api.example/api/matchmaking_status.php";

    private static final String BOT_URL =
            "https://api.example/api/matchmaking_bot.php";

    private TextView tvMatchTitle;
    private TextView tvEntry;
    private TextView tvPrize;
    private TextView tvStatus;
    private TextView tvTimer;
    private TextView tvYouName;
    private TextView tvOpponentName;
    private TextView tvRoomId;
    private ImageView btnBack;
    private ProgressBar progress;

    /**
     * Main-looper handler that schedules both the status poll and the delayed openGame.
     * stopAllWaitingTasks removes only the poll callback, so an openGame that is already posted
     * still runs and relies on its own checks.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private CountDownTimer botTimer;

    /**
     * roomId stays 0 until the start reply supplies one. While it is 0 or below, the poll and the
     * bot request both return without sending anything.
     */
    private int tableId = 0;
    private int roomId = 0;

    private double entryAmount = 0;
    private double winAmount = 0;
    private int players = 2;

    private String userName = "You";
    private String opponentName = "Searching...";
    private String opponentType = "waiting";

    /**
     * isGameOpening blocks a second handlePlayable, and botRequested stops the countdown from
     * sending a second bot request while one is pending. activityClosed makes every queued
     * callback return after the user leaves.
     */
    private boolean isGameOpening = false;
    private boolean botRequested = false;
    private boolean activityClosed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ludo_matchmaking);

        // A missing extra falls back to 0, or to 2 for players. The start reply may later replace
        // the entry and win amounts.
        tableId = getIntent().getIntExtra("table_id", 0);

        entryAmount = getIntent().getDoubleExtra("entry_amount", 0);
        winAmount = getIntent().getDoubleExtra("win_amount", 0);
        players = getIntent().getIntExtra("players", 2);

        initViews();
        bindInitialInfo();

        // The flag is set before the waiting tasks stop, so a task reply that is already queued
        // sees it and returns.
        btnBack.setOnClickListener(v -> {
            activityClosed = true;
            stopAllWaitingTasks();
            finish();
        });

        new StartTask().execute();
    }

    private void initViews() {
        tvMatchTitle = findViewById(R.id.tvMatchTitle);
        tvEntry = findViewById(R.id.tvEntry);
        tvPrize = findViewById(R.id.tvPrize);
        tvStatus = findViewById(R.id.tvStatus);
        tvTimer = findViewById(R.id.tvTimer);
        tvYouName = findViewById(R.id.tvYouName);
        tvOpponentName = findViewById(R.id.tvOpponentName);
        tvRoomId = findViewById(R.id.tvRoomId);
        btnBack = findViewById(R.id.btnBack);
        progress = findViewById(R.id.progress);
    }

    private void bindInitialInfo() {
        tvMatchTitle.setText("ONLINE MULTIPLAYER");
        tvEntry.setText("Entry: ৳" + formatMoney(entryAmount));
        tvPrize.setText("1st Prize: ৳" + formatMoney(winAmount));

        tvStatus.setText("Searching for opponent...");
        // Matches the 7000 ms countdown that starts once the start reply says the match is
        // waiting.
        tvTimer.setText("00:07");

        tvYouName.setText("You");
        tvOpponentName.setText("Searching...");
        tvRoomId.setText("Room: -");
    }

    // After 7 seconds without an opponent, ask the server for an AI opponent
    private void startBotCountdown() {
        // Cancelling first means a restart never leaves two timers running at once.
        cancelBotTimer();

        // Counts down 7000 ms in 1000 ms ticks. For example, 4300 ms left gives sec = 4 and shows
        // 00:04. The fixed 00:0 prefix fits because sec never exceeds 7.
        botTimer = new CountDownTimer(7000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isGameOpening || activityClosed) {
                    cancelBotTimer();
                    return;
                }

                long sec = millisUntilFinished / 1000;
                tvTimer.setText("00:0" + sec);
            }

            @Override
            public void onFinish() {
                tvTimer.setText("00:00");

                if (isGameOpening || activityClosed) {
                    return;
                }

                // The bot request body carries roomId, so no request is sent before the start
                // reply has provided a room.
                if (roomId <= 0) {
                    return;
                }

                if (botRequested) {
                    return;
                }

                // The flag is set before execute so that a later countdown cannot send a
                // duplicate. BotTask clears it on every path that restarts the countdown.
                botRequested = true;
                new BotTask().execute();
            }
        };

        botTimer.start();
    }

    private void cancelBotTimer() {
        if (botTimer != null) {
            botTimer.cancel();
            botTimer = null;
        }
    }

    private void stopAllWaitingTasks() {
        cancelBotTimer();
        handler.removeCallbacks(statusRunnable);
    }

    /**
     * Sends the token, table id and entry amount to the start endpoint. Any failure, invalid reply
     * or ok=false reply shows a toast and closes the screen.
     */
    private class StartTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            progress.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Void... voids) {
            try {
                JSONObject body = new JSONObject();
                body.put("token", getToken());
                body.put("table_id", tableId);
                body.put("entry", entryAmount);

                return fetchPostRaw(START_URL, body.toString());
            } catch (Exception e) {
                Log.e(TAG, "StartTask error", e);
                // A thrown error becomes a reply of ok=false with the message "Network error".
                // onPostExecute then shows that message and finishes the screen.
                return "{\"ok\":false,\"message\":\"Network error\"}";
            }
        }

        @Override
        protected void onPostExecute(String raw) {
            progress.setVisibility(View.GONE);

            try {
                // Rejects anything that does not look like a JSON object, such as an HTML error
                // page, before parsing it.
                if (raw == null || !raw.trim().startsWith("{")) {
                    Toast.makeText(LudoMatchmakingActivity.this,
                            "Server returned invalid response",
                            Toast.LENGTH_LONG).show();
                    finish();
                    return;
                }

                JSONObject root = new JSONObject(raw);

                if (!root.optBoolean("ok", false)) {
                    Toast.makeText(LudoMatchmakingActivity.this,
                            root.optString("message", "Failed"),
                            Toast.LENGTH_LONG).show();
                    finish();
                    return;
                }

                JSONObject room = root.optJSONObject("room");

                // If the reply has no room, roomId stays 0. The countdown and poll started below
                // then never send a request.
                if (room != null) {
                    roomId = room.optInt("id", 0);
                    userName = room.optString("you_name", "You");
                    opponentName = room.optString("opponent_name", "Searching...");
                    opponentType = room.optString("opponent_type", "waiting");

                    // The server's amount strings go through parseAmount, and the current value
                    // serves as the default when a key is absent.
                    entryAmount = parseAmount(room.optString("entry_amount", String.valueOf(entryAmount)));
                    winAmount = parseAmount(room.optString("win_amount", String.valueOf(winAmount)));
                }

                tvRoomId.setText("Room: " + roomId);
                tvYouName.setText(userName);
                tvOpponentName.setText(opponentName);
                tvEntry.setText("Entry: ৳" + formatMoney(entryAmount));
                tvPrize.setText("1st Prize: ৳" + formatMoney(winAmount));

                String status = root.optString("status", "waiting");

                if (isPlayableStatus(status)) {
                    handlePlayable(root);
                } else {
                    tvStatus.setText("Searching for opponent...");
                    startBotCountdown();
                    // The first poll runs 1 s after this point, and statusRunnable then repeats
                    // every 1.5 s.
                    handler.postDelayed(statusRunnable, 1000);
                }

            } catch (Exception e) {
                Log.e(TAG, "StartTask parse error", e);
                Toast.makeText(LudoMatchmakingActivity.this,
                        "Matchmaking error",
                        Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    /**
     * The check ignores case, and a null status counts as not playable.
     */
    private boolean isPlayableStatus(String status) {
        return "playing".equalsIgnoreCase(status)
                || "ready".equalsIgnoreCase(status);
    }

    /**
     * Reschedules itself after each run without waiting for the previous StatusTask to reply.
     * Replies can overlap, and handlePlayable ignores every one after the first playable reply.
     */
    private final Runnable statusRunnable = new Runnable() {
        @Override
        public void run() {
            if (activityClosed || isGameOpening || isFinishing() || roomId <= 0) {
                return;
            }

            new StatusTask().execute();

            handler.postDelayed(this, 1500);
        }
    };

    /**
     * Polls the room status silently. Network errors, invalid replies and ok=false replies are all
     * ignored, and the next scheduled poll simply tries again.
     */
    private class StatusTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... voids) {
            try {
                JSONObject body = new JSONObject();
                body.put("token", getToken());
                body.put("room_id", roomId);

                return fetchPostRaw(STATUS_URL, body.toString());
            } catch (Exception e) {
                Log.e(TAG, "StatusTask error", e);
                return "{\"ok\":false,\"message\":\"Network error\"}";
            }
        }

        @Override
        protected void onPostExecute(String raw) {
            try {
                if (raw == null || !raw.trim().startsWith("{")) {
                    return;
                }

                JSONObject root = new JSONObject(raw);

                if (!root.optBoolean("ok", false)) {
                    return;
                }

                String status = root.optString("status", "waiting");

                if (isPlayableStatus(status)) {
                    handlePlayable(root);
                }

            } catch (Exception e) {
                Log.e(TAG, "StatusTask parse error", e);
            }
        }
    }

    /**
     * Asks the server to add an AI opponent to the room. Every result that is not playable clears
     * botRequested and restarts the seven-second countdown, so requests repeat until the match
     * starts or the screen closes.
     */
    private class BotTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            if (!isGameOpening) {
                tvStatus.setText("Adding AI opponent...");
            }
        }

        @Override
        protected String doInBackground(Void... voids) {
            try {
                JSONObject body = new JSONObject();
                body.put("token", getToken());
                body.put("room_id", roomId);

                return fetchPostRaw(BOT_URL, body.toString());
            } catch (Exception e) {
                Log.e(TAG, "BotTask error", e);
                return "{\"ok\":false,\"message\":\"Network error\"}";
            }
        }

        @Override
        protected void onPostExecute(String raw) {
            try {
                // The match may have started through a poll, or the screen closed, while this
                // request was in flight.
                if (isGameOpening || activityClosed || isFinishing()) {
                    return;
                }

                if (raw == null || !raw.trim().startsWith("{")) {
                    tvStatus.setText("Searching for opponent...");
                    // Clearing botRequested and restarting the countdown sends a new bot request
                    // once it runs out.
                    botRequested = false;
                    startBotCountdown();
                    return;
                }

                JSONObject root = new JSONObject(raw);

                // On ok=false, the task restarts the countdown and also sends a one-off status
                // check, in case the room already changed. Its message is shown unless it contains
                // "room not found", compared in lower case.
                if (!root.optBoolean("ok", false)) {
                    String msg = root.optString("message", "");

                    tvStatus.setText("Checking match...");
                    botRequested = false;
                    startBotCountdown();

                    new StatusTask().execute();

                    if (!msg.toLowerCase(Locale.US).contains("room not found")) {
                        Toast.makeText(LudoMatchmakingActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }

                    return;
                }

                String status = root.optString("status", "waiting");

                if (isPlayableStatus(status)) {
                    handlePlayable(root);
                    return;
                }

                // The server accepted the request, but the room is not playable yet, so waiting
                // continues with a fresh countdown.
                botRequested = false;
                tvStatus.setText("Searching for opponent...");
                startBotCountdown();

            } catch (Exception e) {
                // A parse failure also restarts the countdown, so one bad reply does not end the
                // bot retries.
                Log.e(TAG, "BotTask parse error", e);
                botRequested = false;
                startBotCountdown();
            }
        }
    }

    /**
     * Runs at most once per screen, because isGameOpening stays true after the first successful
     * call. Room fields that are missing keep their earlier values because those values serve as
     * the defaults.
     */
    private void handlePlayable(JSONObject root) {
        if (isGameOpening || activityClosed || isFinishing()) {
            return;
        }

        try {
            // The flag is set before stopping the tasks, so a countdown tick or a poll that is
            // already queued also sees it and stops.
            isGameOpening = true;

            stopAllWaitingTasks();

            JSONObject room = root.optJSONObject("room");

            if (room != null) {
                roomId = room.optInt("id", roomId);
                opponentName = room.optString("opponent_name", opponentName);
                opponentType = room.optString("opponent_type", opponentType);

                entryAmount = parseAmount(room.optString("entry_amount", String.valueOf(entryAmount)));
                winAmount = parseAmount(room.optString("win_amount", String.valueOf(winAmount)));
            }

            if ("bot".equalsIgnoreCase(opponentType)) {
                tvStatus.setText("Opponent joined");
            } else {
                tvStatus.setText("Opponent found");
            }

            tvOpponentName.setText(opponentName);
            tvTimer.setText("00:00");

            // The 800 ms delay leaves the opponent's name on screen before the switch to the game.
            handler.postDelayed(this::openGame, 800);

        } catch (Exception e) {
            Log.e(TAG, "handlePlayable error", e);
            Toast.makeText(this, "Match ready error", Toast.LENGTH_SHORT).show();
            // Clearing the flag lets a later playable reply from a task still in flight try again.
            // The poll and the countdown stay stopped.
            isGameOpening = false;
        }
    }

    private void openGame() {
        if (activityClosed || isFinishing()) {
            return;
        }

        Intent i = new Intent(this, LudoPlayActivity.class);

        // The room id goes out under both the match_id and room_id keys.
        i.putExtra("match_id", roomId);
        i.putExtra("room_id", roomId);
        i.putExtra("table_id", tableId);

        i.putExtra("entry_amount", entryAmount);
        i.putExtra("win_amount", winAmount);
        i.putExtra("players", 2);

        i.putExtra("opponent_name", opponentName);
        i.putExtra("opponent_type", opponentType);

        startActivity(i);

        // The screen switches with no animation. finish removes this screen, so going back from
        // the game skips matchmaking.
        overridePendingTransition(0, 0);
        finish();
    }

    private String getToken() {
        SharedPreferences prefs = getSharedPreferences(PREFS, MODE_PRIVATE);
        // Returns an empty string when no token has been stored.
        return prefs.getString(KEY_TOKEN, "");
    }

    /**
     * Posts the JSON body as UTF-8 with 30 s connect and read timeouts. It returns the response
     * body for a 2xx status and the error stream's body for any other status. Lines are joined
     * without newlines, which still works for JSON. If the error stream is null, building the
     * reader throws, and the calling task returns its network-error JSON instead.
     */
    private String fetchPostRaw(String urlStr, String json)
            throws Exception {

        HttpURLConnection conn = null;

        try {
            URL url = new URL(urlStr);
            conn = (HttpURLConnection) url.openConnection();

            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);

            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            conn.setRequestProperty("Accept", "application/json");

            byte[] bytes = json.getBytes(StandardCharsets.UTF_8);

            try (BufferedOutputStream os = new BufferedOutputStream(conn.getOutputStream())) {
                os.write(bytes);
                os.flush();
            }

            int code = conn.getResponseCode();

            InputStream is;
            if (code >= 200 && code < 300) {
                is = conn.getInputStream();
            } else {
                is = conn.getErrorStream();
            }

            BufferedReader br = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            String line;

            while ((line = br.readLine()) != null) {
                sb.append(line);
            }

            br.close();
            return sb.toString();

        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Strips every character except digits and dots before parsing. For example, "৳1,250.50"
     * becomes "1250.50", which gives 1250.5, and "-5" becomes 5. An empty or malformed result
     * returns 0.
     */
    private static double parseAmount(String v) {
        try {
            if (v == null) return 0;
            return Double.parseDouble(v.replaceAll("[^0-9.]", ""));
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Whole amounts drop the decimals and others keep two. For example, 50.0 gives "50" and 12.5
     * gives "12.50".
     */
    private String formatMoney(double amount) {
        if (amount == (long) amount) {
            return String.valueOf((long) amount);
        }
        return String.format(Locale.US, "%.2f", amount);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Setting the flag makes any task reply that arrives after destruction return without
        // touching the views.
        activityClosed = true;
        stopAllWaitingTasks();
    }
}
