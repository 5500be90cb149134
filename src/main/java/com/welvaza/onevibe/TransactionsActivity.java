/*
 * Shows the user's transaction list. On create and on each refresh tap, a background task reads
 * the stored token and POSTs it with a limit of 100 to the transactions endpoint, then hands the
 * response text back to the main thread. Locally built `{"ok":false,...}` JSON takes the
 * response's place when the token is missing or an exception is thrown. When `ok` is false, the
 * message is shown as a toast; otherwise each entry of the `transactions` array becomes a row in a
 * scrolling container. The `isLoading` flag spans the time from task start to result delivery, so
 * only one fetch runs at a time.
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

public class TransactionsActivity extends AppCompatActivity {

    private static final String TAG = "TransactionsActivity";

    private static final String PREFS = "onevibe_prefs";
    private static final String KEY_TOKEN = "token";

    private static final String TRANSACTIONS_URL =
            "https://app-backend.example/api/transactions.php";

    private TextView btnBack;
    private TextView btnRefresh;
    private TextView txtEmpty;

    private ProgressBar progressBar;
    private ScrollView scrollTransactions;
    private LinearLayout transactionContainer;

    /**
     * Read and written only on the main thread: `loadTransactions` checks it, `onPreExecute` sets
     * it and `onPostExecute` clears it.
     */
    private boolean isLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transactions);

        initViews();
        setupClicks();
        loadTransactions();
    }

    private void initViews() {
        btnBack = findViewById(R.id.btnBack);
        btnRefresh = findViewById(R.id.btnRefresh);
        txtEmpty = findViewById(R.id.txtEmpty);
        progressBar = findViewById(R.id.progressBar);
        scrollTransactions = findViewById(R.id.scrollTransactions);
        transactionContainer = findViewById(R.id.transactionContainer);
    }

    private void setupClicks() {
        btnBack.setOnClickListener(v -> finish());

        btnRefresh.setOnClickListener(v -> loadTransactions());
    }

    /**
     * Calls made while a fetch is in flight are dropped, so repeated refresh taps don't start
     * parallel requests that would each rebuild the list.
     */
    private void loadTransactions() {
        if (isLoading) return;
        new FetchTransactionsTask().execute();
    }

    private class FetchTransactionsTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            // `onPreExecute` runs synchronously inside `execute()` on the main thread, so the flag
            // is already true before any later tap can reach `loadTransactions`.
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

                // With no token, the network is skipped entirely. The returned JSON goes through
                // the same `onPostExecute` path as a server failure, so the user sees "Token
                // missing" as a toast.
                if (token == null || token.trim().isEmpty()) {
                    return "{\"ok\":false,\"message\":\"Token missing\"}";
                }

                URL url = new URL(TRANSACTIONS_URL);
                conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");

                JSONObject body = new JSONObject();
                body.put("token", token);
                body.put("limit", 100);

                byte[] postData = body.toString().getBytes(StandardCharsets.UTF_8);

                Log.d(TAG, "POST " + TRANSACTIONS_URL);

                // Try-with-resources closes the output stream, so the whole body is written before
                // `getResponseCode` waits for the reply.
                try (BufferedOutputStream os = new BufferedOutputStream(conn.getOutputStream())) {
                    os.write(postData);
                    os.flush();
                }

                int code = conn.getResponseCode();

                // 2xx responses are read from the input stream and all others from the error
                // stream, so a server's error body still reaches `onPostExecute`. If the error
                // stream is null, the `InputStreamReader` constructor throws and the catch returns
                // the network-error JSON.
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

                // `readLine` strips line breaks, so a multi-line body is joined into one line;
                // JSON parsing is unaffected because whitespace between tokens is optional.
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }

                br.close();

                String resp = sb.toString();

                Log.d(TAG, "ResponseCode=" + code + " len=" + resp.length());
                Log.v(TAG, "ResponseBody=" + resp);

                return resp;

            } catch (Exception e) {
                Log.e(TAG, "Transactions network error", e);
                // Timeouts (15 s each for connect and read), bad URLs and I/O errors all end here,
                // so `onPostExecute` always receives a non-null JSON string.
                return "{\"ok\":false,\"message\":\"Network error\"}";
            } finally {
                // Runs on every exit path; `conn` is still null when the token check returned
                // early.
                if (conn != null) conn.disconnect();
            }
        }

        @Override
        protected void onPostExecute(String response) {
            // Cleared before parsing, so a parse failure can't leave refresh blocked.
            isLoading = false;
            progressBar.setVisibility(View.GONE);

            try {
                JSONObject json = new JSONObject(response);

                // A missing `ok` field counts as failure.
                boolean ok = json.optBoolean("ok", false);

                if (!ok) {
                    String msg = json.optString("message", "Failed");
                    Toast.makeText(TransactionsActivity.this, msg, Toast.LENGTH_SHORT).show();
                    // On failure the rows from the previous load stay in place, so the empty label
                    // appears only if there were none.
                    showEmptyIfNeeded();
                    return;
                }

                // A missing or non-array `transactions` field yields null, which
                // `renderTransactions` treats like an empty list.
                JSONArray txns = json.optJSONArray("transactions");
                renderTransactions(txns);

            } catch (Exception e) {
                Log.e(TAG, "Transactions parse error", e);
                Toast.makeText(TransactionsActivity.this, "Parse error", Toast.LENGTH_SHORT).show();
                showEmptyIfNeeded();
            }
        }
    }

    private void renderTransactions(JSONArray txns) {
        // Rows are rebuilt from scratch on every successful load, so an empty result also clears
        // earlier rows.
        transactionContainer.removeAllViews();

        if (txns == null || txns.length() == 0) {
            showEmptyIfNeeded();
            return;
        }

        txtEmpty.setVisibility(View.GONE);
        scrollTransactions.setVisibility(View.VISIBLE);

        LayoutInflater inflater = LayoutInflater.from(this);

        // Each entry is built in its own try: a malformed entry is logged and skipped while the
        // rest still render. The empty label was already hidden above, whether or not any row is
        // added.
        for (int i = 0; i < txns.length(); i++) {
            try {
                JSONObject item = txns.getJSONObject(i);

                View row = inflater.inflate(R.layout.item_transaction, transactionContainer, false);

                TextView txtIcon = row.findViewById(R.id.txtIcon);
                TextView txtTitle = row.findViewById(R.id.txtTitle);
                TextView txtTransId = row.findViewById(R.id.txtTransId);
                TextView txtTime = row.findViewById(R.id.txtTime);
                TextView txtAmount = row.findViewById(R.id.txtAmount);
                TextView txtCharge = row.findViewById(R.id.txtCharge);

                String title = item.optString("title", "Transaction");
                String transId = item.optString("trans_id", "");
                String timeText = item.optString("time_text", "");
                String direction = item.optString("direction", "");
                String amount = item.optString("amount", "0.00");
                String charge = item.optString("charge", "0.00");
                String iconType = item.optString("icon_type", "default");

                // A blank title is replaced from `icon_type`, then from `direction`. For example,
                // title "  " with `icon_type` "deposit" becomes "Deposit".
                title = fixEmptyTitle(title, iconType, direction);

                txtIcon.setText(getIconText(iconType));
                txtTitle.setText(title);

                if (TextUtils.isEmpty(transId)) {
                    txtTransId.setText("Trans ID: -");
                } else {
                    txtTransId.setText("Trans ID: " + transId);
                }

                txtTime.setText(timeText);

                // Only a direction of "credit" (any case) shows as "+" in green. Every other
                // value, including empty, shows as "-" in white.
                if ("credit".equalsIgnoreCase(direction)) {
                    txtAmount.setText("+ ৳" + formatAmount(amount));
                    txtAmount.setTextColor(Color.parseColor("#00C853"));
                } else {
                    txtAmount.setText("- ৳" + formatAmount(amount));
                    txtAmount.setTextColor(Color.WHITE);
                }

                // The charge always shows two decimals, unlike the amount; for example, "5" gives
                // "5.00".
                txtCharge.setText("Charge: " + formatMoney2(charge));

                transactionContainer.addView(row);

            } catch (Exception e) {
                Log.e(TAG, "Render item error", e);
            }
        }
    }

    /**
     * A non-blank title is returned trimmed. Otherwise `iconType` is matched exactly
     * (case-sensitive) before `direction`, which is matched ignoring case, and "Transaction" is
     * the last fallback. For example, an empty title with `iconType` "other" and `direction`
     * "DEBIT" gives "Debit".
     */
    private String fixEmptyTitle(String title, String iconType, String direction) {
        if (title != null && !title.trim().isEmpty()) {
            return title.trim();
        }

        if ("signup".equals(iconType)) {
            return "Sign Up Bonus";
        }

        if ("referral".equals(iconType)) {
            return "Friend Sign up";
        }

        if ("game_win".equals(iconType)) {
            return "Ludo Battle Win";
        }

        if ("speed_ludo".equals(iconType)) {
            return "Speed Ludo Battle";
        }

        if ("ludo".equals(iconType)) {
            return "Ludo Battle";
        }

        if ("deposit".equals(iconType)) {
            return "Deposit";
        }

        if ("withdraw".equals(iconType)) {
            return "Withdraw";
        }

        if ("credit".equalsIgnoreCase(direction)) {
            return "Credit";
        }

        if ("debit".equalsIgnoreCase(direction)) {
            return "Debit";
        }

        return "Transaction";
    }

    /**
     * Decides from the rows currently in the container, not from the last response, and leaves the
     * scroll view's visibility unchanged.
     */
    private void showEmptyIfNeeded() {
        if (transactionContainer.getChildCount() == 0) {
            txtEmpty.setVisibility(View.VISIBLE);
        } else {
            txtEmpty.setVisibility(View.GONE);
        }
    }

    /**
     * Matching is case-sensitive. Null, unrecognised types and the "default" value used when
     * `icon_type` is absent all get the two-way arrow.
     */
    private String getIconText(String iconType) {
        if (iconType == null) return "↔";

        switch (iconType) {
            case "signup":
                return "🎁";

            case "referral":
                return "👥";

            case "speed_ludo":
                return "⚡";

            case "ludo":
                return "🎲";

            case "game_win":
                return "🏆";

            case "deposit":
                return "＋";

            case "withdraw":
                return "−";

            case "credit":
                return "↑";

            case "debit":
                return "↓";

            default:
                return "↔";
        }
    }

    /**
     * Whole values lose their decimals and others get exactly two: "150.00" gives "150" and "12.5"
     * gives "12.50".
     */
    private String formatAmount(String amount) {
        try {
            double val = Double.parseDouble(amount);

            if (val == Math.floor(val)) {
                return String.valueOf((int) val);
            }

            return String.format(Locale.US, "%.2f", val);
        } catch (Exception e) {
            // `parseDouble` throws on null as well as on bad text. Blank or null shows as "0", and
            // other unparseable text is shown unchanged.
            return amount == null || amount.trim().isEmpty() ? "0" : amount;
        }
    }

    /**
     * Unlike `formatAmount`, every unparseable, null or blank value shows as "0.00" rather than
     * the raw text.
     */
    private String formatMoney2(String amount) {
        try {
            double val = Double.parseDouble(amount);
            return String.format(Locale.US, "%.2f", val);
        } catch (Exception e) {
            return "0.00";
        }
    }
}
