/*
 * Shows the signed-in user's referral history. On opening and on each refresh tap it POSTs the
 * saved token as JSON on a background task, then on the UI thread reads the ok flag, fills the
 * summary totals and rebuilds one inflated row per referral. A missing token, a network exception,
 * a false ok flag and an unparseable reply each end in a toast. The empty label appears only when
 * no rows are on screen. The isLoading flag is set before the request and cleared when it
 * finishes, which keeps a second request from starting while one is running.
 */
package com.welvaza.onevibe;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReferralHistoryActivity extends AppCompatActivity {

    private static final String TAG = "ReferralHistoryActivity";
    private static final String PREFS = "onevibe_prefs";
    private static final String KEY_TOKEN = "token";

    private static final String REFERRAL_HISTORY_URL =
            "https://referrals.example/api/referral_history.php";

    private TextView btnBack;
    private TextView btnRefresh;
    private TextView txtEmpty;
    private TextView txtTotalReferred;
    private TextView txtTotalBonus;
    private ProgressBar progressBar;
    private ScrollView scrollReferral;
    private LinearLayout referralContainer;

    /**
     * Read and written only from UI-thread code (click handlers, onCreate, onPreExecute,
     * onPostExecute), so plain field access is enough to block overlapping fetches.
     */
    private boolean isLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_referral_history);

        initViews();
        setupClicks();

        loadReferralHistory();
    }

    private void initViews() {
        btnBack = findViewById(R.id.btnBack);
        btnRefresh = findViewById(R.id.btnRefresh);
        txtEmpty = findViewById(R.id.txtEmpty);
        txtTotalReferred = findViewById(R.id.txtTotalReferred);
        txtTotalBonus = findViewById(R.id.txtTotalBonus);
        progressBar = findViewById(R.id.progressBar);
        scrollReferral = findViewById(R.id.scrollReferral);
        referralContainer = findViewById(R.id.referralContainer);
    }

    private void setupClicks() {
        btnBack.setOnClickListener(v -> finish());
        btnRefresh.setOnClickListener(v -> loadReferralHistory());
    }

    private void loadReferralHistory() {
        // execute() runs onPreExecute synchronously, so isLoading is already true when this
        // returns and a quick second tap is ignored until onPostExecute clears it.
        if (isLoading) return;

        new FetchReferralHistoryTask().execute();
    }

    /**
     * Inner class so it can reach the activity's views and preferences. It returns either the
     * server body or a small ok:false JSON string, so onPostExecute has a single parsing path.
     */
    private class FetchReferralHistoryTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            isLoading = true;
            progressBar.setVisibility(View.VISIBLE);
            txtEmpty.setVisibility(View.GONE);
        }

        @Override
        protected String doInBackground(Void... voids) {
            HttpURLConnection conn = null;

            try {
                SharedPreferences sp = getSharedPreferences(PREFS, MODE_PRIVATE);
                String token = sp.getString(KEY_TOKEN, "");

                // A blank token skips the network entirely, and the synthesised reply makes
                // onPostExecute toast its message.
                if (token == null || token.trim().isEmpty()) {
                    return "{\"ok\":false,\"message\":\"Token missing\"}";
                }

                URL url = new URL(REFERRAL_HISTORY_URL);
                conn = (HttpURLConnection) url.openConnection();
                // Both limits are 15000 ms. A timeout throws and ends in the Network error reply
                // below.
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");

                JSONObject body = new JSONObject();
                body.put("token", token);

                byte[] out = body.toString().getBytes(StandardCharsets.UTF_8);
                Log.d(TAG, "POST " + REFERRAL_HISTORY_URL);

                // The stream is closed after the whole body is written, before the status code is
                // read.
                try (BufferedOutputStream os = new BufferedOutputStream(conn.getOutputStream())) {
                    os.write(out);
                    os.flush();
                }

                int code = conn.getResponseCode();

                // Non-2xx replies are read from the error stream, so a server error body that has
                // ok false and a message still reaches the toast with that message.
                BufferedReader br = new BufferedReader(new InputStreamReader(
                        code >= 200 && code < 300 ? conn.getInputStream() : conn.getErrorStream(),
                        StandardCharsets.UTF_8
                ));

                StringBuilder sb = new StringBuilder();
                String line;

                // Lines are joined without newline characters, which JSON parsing does not need.
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }

                br.close();

                String response = sb.toString();

                Log.d(TAG, "ResponseCode=" + code + " len=" + response.length());
                Log.v(TAG, "ResponseBody=" + response);

                return response;

            } catch (Exception e) {
                Log.e(TAG, "Referral history network error", e);
                return "{\"ok\":false,\"message\":\"Network error\"}";
            } finally {
                // Runs after both success and failure, releasing the connection once the body is
                // read or the exception caught.
                if (conn != null) conn.disconnect();
            }
        }

        @Override
        protected void onPostExecute(String resp) {
            // Cleared before parsing, so a parse failure still lets the refresh button start a new
            // request.
            isLoading = false;
            progressBar.setVisibility(View.GONE);

            try {
                JSONObject j = new JSONObject(resp);
                boolean ok = j.optBoolean("ok", false);

                // ok defaults to false, so a reply without that key counts as a failure.
                if (!ok) {
                    String message = j.optString("message", "Failed");
                    Toast.makeText(ReferralHistoryActivity.this, message, Toast.LENGTH_SHORT).show();
                    // Rows from an earlier load are left in place, and the empty label shows only
                    // if the container has none.
                    showEmptyIfNeeded();
                    return;
                }

                JSONObject summary = j.optJSONObject("summary");

                if (summary != null) {
                    int totalReferred = summary.optInt("total_referred", 0);
                    // total_bonus is read as text and normalised by formatAmount, e.g. "120.00"
                    // shows as ৳120 and "12.5" as ৳12.50.
                    String totalBonus = summary.optString("total_bonus", "0.00");

                    txtTotalReferred.setText(String.valueOf(totalReferred));
                    txtTotalBonus.setText("৳" + formatAmount(totalBonus));
                } else {
                    // A missing summary resets both totals, so numbers from a previous load are
                    // not kept.
                    txtTotalReferred.setText("0");
                    txtTotalBonus.setText("৳0");
                }

                JSONArray list = j.optJSONArray("referrals");
                // optJSONArray gives null when the key is absent or not an array, and
                // renderReferrals treats that as an empty list.
                renderReferrals(list);

            } catch (Exception e) {
                Log.e(TAG, "Referral history parse error", e);
                Toast.makeText(ReferralHistoryActivity.this, "Parse error", Toast.LENGTH_SHORT).show();
                showEmptyIfNeeded();
            }
        }
    }

    private void renderReferrals(JSONArray referrals) {
        // Cleared first so each successful load replaces the rows rather than appending to them.
        referralContainer.removeAllViews();

        // After the clear the container has no children, so showEmptyIfNeeded shows the empty
        // label.
        if (referrals == null || referrals.length() == 0) {
            showEmptyIfNeeded();
            return;
        }

        txtEmpty.setVisibility(View.GONE);
        scrollReferral.setVisibility(View.VISIBLE);

        LayoutInflater inflater = LayoutInflater.from(this);

        for (int i = 0; i < referrals.length(); i++) {
            // Each item has its own try, so a malformed entry is logged and skipped while the rest
            // still render.
            try {
                JSONObject r = referrals.getJSONObject(i);

                // attachToRoot is false so the parent supplies layout params while the row is
                // added explicitly by addView below.
                View itemView = inflater.inflate(
                        R.layout.item_referral_history,
                        referralContainer,
                        false
                );

                TextView txtAvatar = itemView.findViewById(R.id.txtAvatar);
                TextView txtName = itemView.findViewById(R.id.txtName);
                TextView txtPhone = itemView.findViewById(R.id.txtPhone);
                TextView txtDate = itemView.findViewById(R.id.txtDate);
                // Looked up on itemView, so this finds the row's own bonus view even though the id
                // matches the summary total's.
                TextView txtBonus = itemView.findViewById(R.id.txtTotalBonus);
                TextView txtStatus = itemView.findViewById(R.id.txtStatus);
                TextView txtBonusDetails = itemView.findViewById(R.id.txtBonusDetails);

                String name = r.optString("name", "Player");
                String phone = r.optString("phone", "");
                String referredTimeText = r.optString("referred_time_text", "");
                String totalBonus = r.optString("total_bonus", "0.00");
                String statusText = r.optString("status_text", "Bonus pending");
                JSONArray bonuses = r.optJSONArray("bonuses");

                txtAvatar.setText("👤");
                txtName.setText(name);

                if (TextUtils.isEmpty(phone)) {
                    txtPhone.setText("Phone hidden");
                } else {
                    txtPhone.setText(phone);
                }

                txtDate.setText("Joined: " + referredTimeText);

                // A positive total replaces the server status_text with Bonus received. Zero or
                // non-numeric totals parse to 0 and take the else branch, e.g. "abc" shows ৳0 with
                // the server status.
                if (parseDouble(totalBonus) > 0) {
                    txtBonus.setText("+ ৳" + formatAmount(totalBonus));
                    txtBonus.setTextColor(Color.parseColor("#00C853"));
                    txtStatus.setText("Bonus received");
                } else {
                    txtBonus.setText("৳0");
                    txtBonus.setTextColor(Color.WHITE);
                    txtStatus.setText(statusText);
                }

                txtBonusDetails.setText(buildBonusDetails(bonuses));

                referralContainer.addView(itemView);

            } catch (Exception e) {
                Log.e(TAG, "Render referral item error", e);
            }
        }
    }

    /**
     * Builds one line per bonus, e.g. {title "Join", amount "50.00"} and {amount "12.5", time_text
     * "today"} give "Join: ৳50" and "Referral Bonus: ৳12.50  •  today" joined by a newline.
     * Entries that are not objects are skipped.
     */
    private String buildBonusDetails(JSONArray bonuses) {
        if (bonuses == null || bonuses.length() == 0) {
            return "No bonus received yet\nReferral added successfully";
        }

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < bonuses.length(); i++) {
            try {
                JSONObject b = bonuses.getJSONObject(i);

                String title = b.optString("title", "Referral Bonus");
                String amount = b.optString("amount", "0.00");
                String timeText = b.optString("time_text", "");

                // The newline goes before every entry after the first, so the text has no trailing
                // break.
                if (i > 0) sb.append("\n");

                sb.append(title)
                        .append(": ৳")
                        .append(formatAmount(amount));

                if (!TextUtils.isEmpty(timeText)) {
                    sb.append("  •  ").append(timeText);
                }

            } catch (Exception ignored) {
            }
        }

        return sb.toString();
    }

    private void showEmptyIfNeeded() {
        // Decides from the rows actually on screen rather than from the reply, so a failed refresh
        // keeps earlier results visible.
        if (referralContainer.getChildCount() == 0) {
            txtEmpty.setVisibility(View.VISIBLE);
        } else {
            txtEmpty.setVisibility(View.GONE);
        }
    }

    /**
     * Any unparseable input, including null, yields 0.0, so the bonus check treats it as no bonus.
     */
    private double parseDouble(String s) {
        try {
            return Double.parseDouble(s);
        } catch (Exception e) {
            return 0.0;
        }
    }

    private String formatAmount(String amountString) {
        try {
            double value = Double.parseDouble(amountString);

            // Whole values drop their decimals, e.g. 150.0 becomes "150", while 12.5 is formatted
            // with Locale.US as "12.50" so the separator is a dot.
            if (value == Math.floor(value)) {
                return String.valueOf((int) value);
            }

            return String.format(Locale.US, "%.2f", value);

        } catch (Exception e) {
            // Non-numeric text is shown as received, e.g. "N/A" stays "N/A". Null or blank input
            // becomes "0".
            return amountString == null || amountString.trim().isEmpty()
                    ? "0"
                    : amountString;
        }
    }
}
