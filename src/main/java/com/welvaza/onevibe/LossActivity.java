/*
 * Shows a match-loss screen. onCreate fills the views from intent extras with default values and
 * starts the intro animations. When a positive room_id was passed, ResultTask POSTs the saved
 * token and the room id to the result endpoint. bindResult then replaces the screen's values with
 * the server's. A reply that is not a JSON object, or a status other than finished, schedules
 * another ResultTask on the main-thread handler 1.5 s later, so polling repeats until a finished
 * result arrives, ok is false, or parsing fails. The lose sound plays only once a finished result
 * has been bound. onDestroy clears pending retries, stops the looping animators and releases the
 * player.
 */
package com.welvaza.onevibe;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.SharedPreferences;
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

public class LossActivity extends AppCompatActivity {

    /**
     * This is the same file and key that LoginActivity writes the session token to.
     */
    private static final String PREFS = "onevibe_prefs";
    private static final String KEY_TOKEN = "token";
    private static final String URL_RESULT = "https://app.example/api/ludo_result.php";

    private TextView tvIcon;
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
     * 0 means the extra was missing. A result is only fetched for a positive room id.
     */
    private int roomId = 0;
    /**
     * At most one player is held at a time. It is released before a new one is created and again
     * in onDestroy.
     */
    private MediaPlayer resultSound;

    /**
     * The handler is bound to the main looper, so delayed retries start their AsyncTask on the UI
     * thread, as execute requires.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** The endless intro animations, cancelled in onDestroy. */
    private final List<ObjectAnimator> loops = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loss);

        roomId = getIntent().getIntExtra("room_id", 0);

        initViews();
        // The views must be found before anything is bound. The extras stay on screen until a
        // server reply replaces them.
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
        tvIcon = findViewById(R.id.tvIcon);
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
     * A blank winner name becomes "Opponent" and a blank reason becomes "complete". The winning
     * balance shows 0.00 until the server supplies one.
     */
    private void bindFallbackData() {
        String winnerName = getIntent().getStringExtra("winner_name");
        String finishReason = getIntent().getStringExtra("finish_reason");

        double entryAmount = getIntent().getDoubleExtra("entry_amount", 0);
        double winAmount = getIntent().getDoubleExtra("win_amount", 0);

        if (winnerName == null || winnerName.trim().isEmpty()) {
            winnerName = "Opponent";
        }

        if (finishReason == null || finishReason.trim().isEmpty()) {
            finishReason = "complete";
        }

        tvWinnerName.setText("Winner: " + winnerName);
        tvEntryAmount.setText("৳" + money(entryAmount));
        tvWinAmount.setText("৳" + money(winAmount));
        tvBalance.setText("Winning Balance: ৳0.00");
        tvReason.setText("Reason: " + finishReason);

        if (sparkleView != null) {
            sparkleView.setCelebrate(false);
        }
    }

    /**
     * The card fades in from 90% scale over 560 ms. The icon moves up and down between -8 and 8
     * pixels, and the title fades between 62% and 100% opacity. Both loops run forever and are
     * kept in loops so that onDestroy can cancel them.
     */
    private void startIntroAnimation() {
        if (cardResult != null) {
            cardResult.setScaleX(0.90f);
            cardResult.setScaleY(0.90f);
            cardResult.setAlpha(0f);

            cardResult.animate()
                    .alpha(1f)
                    .scaleX(1f)
                    .scaleY(1f)
                    .setDuration(560)
                    .setInterpolator(new DecelerateInterpolator())
                    .start();
        }

        if (tvIcon != null) {
            ObjectAnimator anim = ObjectAnimator.ofFloat(
                    tvIcon,
                    View.TRANSLATION_Y,
                    -8f,
                    8f
            );

            anim.setDuration(900);
            anim.setRepeatCount(ObjectAnimator.INFINITE);
            anim.setRepeatMode(ObjectAnimator.REVERSE);
            anim.start();
            loops.add(anim);
        }

        if (tvTitle != null) {
            ObjectAnimator anim = ObjectAnimator.ofFloat(
                    tvTitle,
                    View.ALPHA,
                    0.62f,
                    1f
            );

            anim.setDuration(820);
            anim.setRepeatCount(ObjectAnimator.INFINITE);
            anim.setRepeatMode(ObjectAnimator.REVERSE);
            anim.start();
            loops.add(anim);
        }
    }

    private void bindResult(JSONObject obj) {
        try {
            // When ok is false, the server message is shown and the screen keeps its earlier
            // values. No retry is scheduled in this case.
            if (!obj.optBoolean("ok", false)) {
                Toast.makeText(this, obj.optString("message", "Result error"), Toast.LENGTH_SHORT).show();
                return;
            }

            String winnerName = obj.optString("winner_name", "Opponent");
            String reason = obj.optString("finish_reason", "complete");

            // Amounts are read as strings and parsed by parseAmount, so both JSON numbers and
            // formatted strings are accepted.
            double entry = parseAmount(obj.optString("entry_amount", "0"));
            double win = parseAmount(obj.optString("win_amount", "0"));
            double winningBalance = parseAmount(obj.optString("winning_balance", "0"));

            String status = obj.optString("status", "finished");

            // A JSON null arrives from optString as the text "null", so this check maps it to
            // "Opponent" as well.
            if (winnerName == null || winnerName.trim().isEmpty() || "null".equalsIgnoreCase(winnerName)) {
                winnerName = "Opponent";
            }

            // These title and status texts are fixed for a loss. They overwrite whatever the
            // layout showed.
            tvTitle.setText("SO CLOSE!");
            tvSubtitle.setText("একটু কম ছিল… পরের ম্যাচটা তোমার হতে পারে 🔥");
            tvResultStatus.setText("YOU LOST");
            tvResultStatus.setTextColor(Color.WHITE);

            tvWinnerName.setText("Winner: " + winnerName);
            tvEntryAmount.setText("৳" + money(entry));
            tvWinAmount.setText("৳" + money(win));
            tvBalance.setText("Winning Balance: ৳" + money(winningBalance));
            tvReason.setText("Reason: " + reason);

            // Runs after the subtitle above is set, so an unfinished status replaces the
            // encouragement text. The result is asked for again after 1.5 s, and the lose sound
            // waits for the final one.
            if (!"finished".equalsIgnoreCase(status)) {
                tvSubtitle.setText("Waiting for final result...");
                handler.postDelayed(() -> new ResultTask().execute(), 1500);
                return;
            }

            // This is reached only for a finished status, so a run of unfinished replies plays
            // nothing.
            playLoseSound();

        } catch (Exception e) {
            Toast.makeText(this, "Result parse error", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The "lose" raw resource is looked up by name at runtime. An id of 0, a null player or any
     * exception leaves the screen silent.
     */
    private void playLoseSound() {
        try {
            if (resultSound != null) {
                resultSound.release();
                resultSound = null;
            }

            int id = getResources().getIdentifier(
                    "lose",
                    "raw",
                    getPackageName()
            );

            if (id != 0) {
                resultSound = MediaPlayer.create(this, id);

                if (resultSound != null) {
                    resultSound.start();
                }
            }

        } catch (Exception ignored) {
        }
    }

    /**
     * CLEAR_TOP closes any activities above an existing MainActivity and brings it to the front.
     * This screen then finishes itself.
     */
    private void openHome() {
        Intent i = new Intent(this, MainActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }

    private void openPlayAgain() {
        Intent i = new Intent(this, LudoMatchmakingActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }

    /**
     * onPreExecute shows the spinner. doInBackground reports any failure as null, which
     * onPostExecute handles the same as a reply that is not JSON.
     */
    private class ResultTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            if (progress != null) {
                progress.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected String doInBackground(Void... voids) {
            try {
                JSONObject body = new JSONObject();
                // If no token is stored, "" is sent.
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
            if (progress != null) {
                progress.setVisibility(View.GONE);
            }

            try {
                // A JSON array, an HTML page or an empty body also counts as not ready here, and
                // triggers another attempt after 1.5 s.
                if (raw == null || !raw.trim().startsWith("{")) {
                    Toast.makeText(LossActivity.this, "Connecting...", Toast.LENGTH_SHORT).show();

                    // Retry until the server returns a JSON result
                    handler.postDelayed(() -> new ResultTask().execute(), 1500);
                    return;
                }

                // A malformed object raises an exception here. The result is the "Result error"
                // toast, with no retry.
                bindResult(new JSONObject(raw));
            } catch (Exception e) {
                Toast.makeText(LossActivity.this, "Result error", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private String getToken() {
        SharedPreferences sp = getSharedPreferences(PREFS, MODE_PRIVATE);
        return sp.getString(KEY_TOKEN, "");
    }

    /**
     * Uses 30-second timeouts and asks for JSON. Any error propagates to the caller. As in the
     * login request, non-2xx bodies are read from the error stream.
     */
    private String fetchPostRaw(String url, String json) throws Exception {
        HttpURLConnection con = null;

        try {
            URL u = new URL(url);

            con = (HttpURLConnection) u.openConnection();
            con.setConnectTimeout(30000);
            con.setReadTimeout(30000);
            con.setRequestMethod("POST");
            con.setDoOutput(true);
            con.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            con.setRequestProperty("Accept", "application/json");

            byte[] data = json.getBytes(StandardCharsets.UTF_8);

            try (BufferedOutputStream os = new BufferedOutputStream(con.getOutputStream())) {
                os.write(data);
                os.flush();
            }

            int code = con.getResponseCode();

            BufferedReader br = new BufferedReader(
                    new InputStreamReader(
                            code >= 200 && code < 300 ? con.getInputStream() : con.getErrorStream(),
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
            if (con != null) {
                con.disconnect();
            }
        }
    }

    /**
     * Removes every character except digits and dots before parsing. For example "৳1,250.50"
     * becomes 1250.5 and "-20" becomes 20. "1.2.3", "" and null all give 0.
     */
    private static double parseAmount(String v) {
        if (v == null) {
            return 0;
        }

        try {
            return Double.parseDouble(v.replaceAll("[^0-9.]", ""));
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Locale.US keeps a dot as the decimal separator whatever the device locale, so 12.5 is shown
     * as "12.50".
     */
    private String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    /**
     * Back goes to the home screen instead of the previous activity.
     */
    @Override
    public void onBackPressed() {
        openHome();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Passing null removes every pending retry, so no new ResultTask starts after destruction.
        // A task that is already running is stopped by the isDestroyed check.
        handler.removeCallbacksAndMessages(null);
        for (ObjectAnimator loop : loops) loop.cancel();

        if (resultSound != null) {
            resultSound.release();
            resultSound = null;
        }
    }
}
