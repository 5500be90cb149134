/*
 * Shows the end-of-game result for a room: winner name, entry and prize amounts, finish reason and
 * the user's winning balance. onCreate first fills the card from Intent extras and starts the
 * intro animations. Then, if a room_id was passed, it runs ResultTask, which posts the token and
 * room id through fetchPostRaw. bindResult takes the reply, overwrites the card with the server's
 * values, applies win or loss styling and plays a sound. Unusable replies are retried through the
 * main-thread handler. onDestroy drops pending retries, cancels the looping animations and
 * releases the sound player.
 */
package com.welvaza.onevibe;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class WinnerActivity extends AppCompatActivity {

    private static final String PREFS = "onevibe_prefs";
    private static final String KEY_TOKEN = "token";

    private static final String URL_RESULT =
            "https://app-server.example/api/ludo_result.php";

    /**
     * Room whose result is fetched; it stays 0 when no room_id extra was given, and then no
     * request is made.
     */
    private int roomId = 0;

    private TextView tvCrown;
    private TextView tvTitle;
    private TextView tvSubtitle;
    private TextView tvWinnerName;
    private TextView tvResultStatus;
    private TextView tvEntryAmount;
    private TextView tvWinAmount;
    private TextView tvBalance;
    private TextView tvReason;
    private TextView btnHome;
    private TextView btnPlayAgain;
    private ProgressBar progress;

    private View cardResult;
    private SparkleView sparkleView;

    /**
     * At most one player is held: playResultSound releases the old one before creating another,
     * and onDestroy releases the last.
     */
    private MediaPlayer resultSound;
    /**
     * Bound to the main looper so delayed retries run on the UI thread, where AsyncTask.execute
     * has to be called.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** The endless intro animations, cancelled in onDestroy. */
    private final List<ObjectAnimator> loops = new ArrayList<>();

    /**
     * The extras are shown before the network call, so the card is never blank while waiting for
     * the server.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_winner);

        roomId = getIntent().getIntExtra("room_id", 0);

        initViews();
        bindFallbackData();
        startIntroAnimation();

        btnHome.setOnClickListener(v -> openHome());

        btnPlayAgain.setOnClickListener(v -> openPlayAgain());

        if (roomId > 0) {
            new ResultTask().execute();
        } else {
            Toast.makeText(this, "Result room missing", Toast.LENGTH_SHORT).show();
        }
    }

    private void initViews() {
        tvCrown = findViewById(R.id.tvCrown);
        tvTitle = findViewById(R.id.tvTitle);
        tvSubtitle = findViewById(R.id.tvSubtitle);
        tvWinnerName = findViewById(R.id.tvWinnerName);
        tvResultStatus = findViewById(R.id.tvResultStatus);
        tvEntryAmount = findViewById(R.id.tvEntryAmount);
        tvWinAmount = findViewById(R.id.tvWinAmount);
        tvBalance = findViewById(R.id.tvBalance);
        tvReason = findViewById(R.id.tvReason);
        btnHome = findViewById(R.id.btnHome);
        btnPlayAgain = findViewById(R.id.btnPlayAgain);
        progress = findViewById(R.id.progress);
        cardResult = findViewById(R.id.cardResult);
        sparkleView = findViewById(R.id.sparkleView);
    }

    /**
     * Placeholder values from the Intent. A blank name or reason becomes "Winner" or "complete",
     * missing amounts show ৳0.00, and the balance reads Loading... until bindResult replaces it.
     */
    private void bindFallbackData() {
        Intent in = getIntent();

        String winnerName = in.getStringExtra("winner_name");
        String reason = in.getStringExtra("finish_reason");
        double entryAmount = in.getDoubleExtra("entry_amount", 0);
        double winAmount = in.getDoubleExtra("win_amount", 0);

        if (winnerName == null || winnerName.trim().isEmpty()) {
            winnerName = "Winner";
        }

        if (reason == null || reason.trim().isEmpty()) {
            reason = "complete";
        }

        tvWinnerName.setText(winnerName);
        tvEntryAmount.setText("৳" + formatMoney(entryAmount));
        tvWinAmount.setText("৳" + formatMoney(winAmount));
        tvReason.setText("Reason: " + reason);
        tvBalance.setText("Winning Balance: Loading...");
    }

    /**
     * The card fades in and grows from 92% to full size once, over 520 ms. The crown swings
     * between -8° and 8° and the title pulses in opacity without end. Each endless animator is
     * kept in loops so it can be cancelled.
     */
    private void startIntroAnimation() {
        if (cardResult != null) {
            cardResult.setScaleX(0.92f);
            cardResult.setScaleY(0.92f);
            cardResult.setAlpha(0f);

            cardResult.animate()
                    .alpha(1f)
                    .scaleX(1f)
                    .scaleY(1f)
                    .setDuration(520)
                    .setInterpolator(new DecelerateInterpolator())
                    .start();
        }

        if (tvCrown != null) {
            ObjectAnimator crownRotate = ObjectAnimator.ofFloat(tvCrown, View.ROTATION, -8f, 8f);
            crownRotate.setDuration(850);
            crownRotate.setRepeatCount(ValueAnimator.INFINITE);
            crownRotate.setRepeatMode(ValueAnimator.REVERSE);
            crownRotate.start();
            loops.add(crownRotate);
        }

        if (tvTitle != null) {
            ObjectAnimator titleGlow = ObjectAnimator.ofFloat(tvTitle, View.ALPHA, 0.58f, 1f);
            titleGlow.setDuration(780);
            titleGlow.setRepeatCount(ValueAnimator.INFINITE);
            titleGlow.setRepeatMode(ValueAnimator.REVERSE);
            titleGlow.start();
            loops.add(titleGlow);
        }
    }

    /**
     * One request per instance. A failed or non-JSON reply schedules a fresh instance after 1.5 s,
     * and this repeats until a JSON object arrives or the activity is destroyed.
     */
    private class ResultTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            if (progress != null) progress.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Void... voids) {
            // Any exception, including network errors thrown by fetchPostRaw, becomes null, which
            // onPostExecute treats as a reason to retry.
            try {
                JSONObject body = new JSONObject();
                body.put("token", getToken());
                body.put("room_id", roomId);

                return fetchPostRaw(URL_RESULT, body.toString());
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String raw) {
            // After onDestroy nothing is shown, played or retried.
            if (isDestroyed()) return;
            if (progress != null) progress.setVisibility(View.GONE);

            try {
                // Only the first non-blank character is checked. An HTML error page or an empty
                // body also triggers a retry, while a JSON error reply goes on to bindResult.
                if (raw == null || !raw.trim().startsWith("{")) {
                    Toast.makeText(WinnerActivity.this, "Connecting...", Toast.LENGTH_SHORT).show();

                    // No usable response yet; retry shortly
                    handler.postDelayed(() -> new ResultTask().execute(), 1500);
                    return;
                }

                JSONObject root = new JSONObject(raw);
                bindResult(root);

            } catch (Exception e) {
                // Text that starts with { but is not valid JSON ends up here and is not retried.
                Toast.makeText(WinnerActivity.this, "Result error", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * If ok is false, the server message is shown and the fallback values stay. Otherwise every
     * field is overwritten, and missing keys take defaults.
     */
    private void bindResult(JSONObject root) {
        try {
            if (!root.optBoolean("ok", false)) {
                Toast.makeText(
                        this,
                        root.optString("message", "Result error"),
                        Toast.LENGTH_SHORT
                ).show();
                return;
            }

            boolean iWon = root.optBoolean("i_won", false);
            String winnerName = root.optString("winner_name", "Winner");
            String reason = root.optString("finish_reason", "complete");
            String status = root.optString("status", "finished");

            // optString turns both string and numeric amounts into text, which parseAmount then
            // cleans.
            double entryAmount = parseAmount(root.optString("entry_amount", "0"));
            double winAmount = parseAmount(root.optString("win_amount", "0"));
            double winningBalance = parseAmount(root.optString("winning_balance", "0"));
            boolean prizeCredited = root.optBoolean("prize_credited", false);

            // A literal "null" string is also treated as a missing name.
            if (winnerName == null || winnerName.trim().isEmpty() || "null".equalsIgnoreCase(winnerName)) {
                winnerName = "Winner";
            }

            tvWinnerName.setText(winnerName);
            tvEntryAmount.setText("৳" + formatMoney(entryAmount));
            tvWinAmount.setText("৳" + formatMoney(winAmount));
            tvReason.setText("Reason: " + reason);
            tvBalance.setText("Winning Balance: ৳" + formatMoney(winningBalance));

            if (iWon) {
                tvTitle.setText("CONGRATULATIONS!");
                tvSubtitle.setText(prizeCredited
                        ? "Prize added to winning balance"
                        : "You are the winner");

                tvResultStatus.setText("YOU WON");
                tvResultStatus.setTextColor(Color.rgb(4, 17, 26));
                playResultSound(true);

                if (sparkleView != null) {
                    sparkleView.setCelebrate(true);
                }

            } else {
                tvTitle.setText("GAME OVER");
                tvSubtitle.setText("Better luck next time");

                tvResultStatus.setText("YOU LOST");
                tvResultStatus.setTextColor(Color.WHITE);
                // Only the loss state clears the status background; the win state keeps the
                // background from the layout.
                tvResultStatus.setBackgroundColor(Color.TRANSPARENT);
                playResultSound(false);

                if (sparkleView != null) {
                    sparkleView.setCelebrate(false);
                }
            }

            // Checked last so that, for any status other than finished, this subtitle replaces the
            // one set by either branch.
            if (!"finished".equalsIgnoreCase(status)) {
                tvSubtitle.setText("Waiting for final result...");
            }

        } catch (Exception e) {
            Toast.makeText(this, "Result parse error", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The sound is looked up by name in res/raw. If there is no win or lose resource,
     * getIdentifier returns 0 and nothing plays. Failures are ignored so sound never blocks
     * showing the result.
     */
    private void playResultSound(boolean win) {
        try {
            if (resultSound != null) {
                resultSound.release();
                resultSound = null;
            }

            String soundName = win ? "win" : "lose";
            int soundId = getResources().getIdentifier(
                    soundName,
                    "raw",
                    getPackageName()
            );

            if (soundId != 0) {
                resultSound = MediaPlayer.create(this, soundId);
                if (resultSound != null) {
                    resultSound.start();
                }
            }

        } catch (Exception ignored) {
        }
    }

    /**
     * CLEAR_TOP removes any screens above an existing main screen in the task. The back key also
     * takes this path, so Back never returns into the finished game.
     */
    private void openHome() {
        Intent i = new Intent(WinnerActivity.this, MainActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
        finish();
    }

    /**
     * Returns to matchmaking, clearing screens above it if it is already on the stack.
     */
    private void openPlayAgain() {
        Intent i = new Intent(WinnerActivity.this, LudoMatchmakingActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }

    /**
     * Returns an empty string when no token is stored.
     */
    private String getToken() {
        return getSharedPreferences(PREFS, MODE_PRIVATE).getString(KEY_TOKEN, "");
    }

    /**
     * Runs on the background thread. Unlike WalletActivity's task, it throws on failure instead of
     * returning a fallback. It reads the error stream for non-2xx codes so the server's error body
     * still comes back.
     */
    private String fetchPostRaw(String targetUrl, String body) throws Exception {
        HttpURLConnection conn = null;

        try {
            URL url = new URL(targetUrl);
            conn = (HttpURLConnection) url.openConnection();
            // With 30 s connect and read limits, a hanging server can delay each attempt by up to
            // about a minute before the 1.5 s retry wait.
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            conn.setRequestProperty("Accept", "application/json");

            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);

            try (BufferedOutputStream os = new BufferedOutputStream(conn.getOutputStream())) {
                os.write(bytes);
                os.flush();
            }

            int code = conn.getResponseCode();

            BufferedReader br = new BufferedReader(
                    new InputStreamReader(
                            code >= 200 && code < 300
                                    ? conn.getInputStream()
                                    : conn.getErrorStream(),
                            StandardCharsets.UTF_8
                    )
            );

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
     * Keeps only digits and dots, so "৳1,000.00" becomes 1000.0 and "-5" becomes 5.0. Null, text
     * without digits, or several dots give 0.
     */
    private static double parseAmount(String value) {
        if (value == null) return 0;

        try {
            value = value.replaceAll("[^0-9.]", "");
            return Double.parseDouble(value);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Same two-decimal US format as the wallet screen, with the ৳ sign added by callers.
     */
    private String formatMoney(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    @Override
    public void onBackPressed() {
        openHome();
    }

    /**
     * Removing handler callbacks stops any queued retry. A task already running is kept from
     * touching the UI by the isDestroyed check in onPostExecute.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        for (ObjectAnimator loop : loops) loop.cancel();

        if (resultSound != null) {
            resultSound.release();
            resultSound = null;
        }
    }
}
