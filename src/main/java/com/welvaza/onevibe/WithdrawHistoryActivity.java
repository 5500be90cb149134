/*
 * Fetches up to 100 withdrawal records for the saved token and shows each one as an inflated row
 * with status colour, method icon, amounts and an optional admin note. loadWithdrawHistory starts
 * FetchWithdrawHistoryTask unless isLoading is set. The task sets that flag and shows the spinner
 * in onPreExecute, posts in the background and clears both in onPostExecute. A successful response
 * rebuilds the list from scratch in renderWithdraws, while errors only toast and toggle the empty
 * text, leaving rows from an earlier load in place. The refresh button goes through the same path.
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
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class WithdrawHistoryActivity extends AppCompatActivity {

    private static final String TAG = "WithdrawHistoryActivity";
    private static final String WITHDRAW_HISTORY_URL =
            "https://api.backend.example/api/withdraw_history.php";
    private static final String PREFS = "onevibe_prefs";
    private static final String KEY_TOKEN = "token";

    private TextView btnBack, btnRefresh;
    private TextView txtEmpty;
    private ProgressBar progressBar;
    private ScrollView scrollWithdraw;
    private LinearLayout withdrawContainer;

    /**
     * Stops overlapping fetches; it is set and cleared on the main thread in onPreExecute and
     * onPostExecute, so a refresh tap while a request is in flight is ignored.
     */
    private boolean isLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_history);

        initViews();
        setupClicks();
        loadWithdrawHistory();
    }

    private void initViews() {
        btnBack = findViewById(R.id.btnBack);
        btnRefresh = findViewById(R.id.btnRefresh);
        txtEmpty = findViewById(R.id.txtEmpty);
        progressBar = findViewById(R.id.progressBar);
        scrollWithdraw = findViewById(R.id.scrollWithdraw);
        withdrawContainer = findViewById(R.id.withdrawContainer);
    }

    private void setupClicks() {
        btnBack.setOnClickListener(v -> finish());
        btnRefresh.setOnClickListener(v -> loadWithdrawHistory());
    }

    private void loadWithdrawHistory() {
        if (isLoading) return;
        new FetchWithdrawHistoryTask().execute();
    }

    private class FetchWithdrawHistoryTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            isLoading = true;
            progressBar.setVisibility(View.VISIBLE);
            txtEmpty.setVisibility(View.GONE);
        }

        /**
         * A blank or empty token returns before any network call, using the same ok=false shape as
         * the server so onPostExecute shows "Token missing".
         */
        @Override
        protected String doInBackground(Void... voids) {
            HttpURLConnection conn = null;
            try {
                SharedPreferences sp = getSharedPreferences(PREFS, MODE_PRIVATE);
                String token = sp.getString(KEY_TOKEN, "");
                if (token == null || token.trim().isEmpty()) {
                    return "{\"ok\":false,\"message\":\"Token missing\"}";
                }

                URL url = new URL(WITHDRAW_HISTORY_URL);
                conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");

                JSONObject body = new JSONObject();
                body.put("token", token);
                // Asks the server for at most 100 records; nothing here requests further pages.
                body.put("limit", 100);

                byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
                Log.d(TAG, "POST " + WITHDRAW_HISTORY_URL);

                try (BufferedOutputStream os = new BufferedOutputStream(conn.getOutputStream())) {
                    os.write(bytes);
                    os.flush();
                }

                int code = conn.getResponseCode();

                // Non-2xx bodies are read as well, so a server error message can reach the toast.
                InputStream is = (code >= 200 && code < 300)
                        ? conn.getInputStream()
                        : conn.getErrorStream();

                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(is, StandardCharsets.UTF_8));

                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) sb.append(line);
                reader.close();

                String resp = sb.toString();
                Log.d(TAG, "ResponseCode=" + code + " len=" + resp.length());
                // The full body goes only to the verbose log; the debug line carries just the code
                // and length.
                Log.v(TAG, "ResponseBody=" + resp);

                return resp;

            } catch (Exception e) {
                Log.e(TAG, "Withdraw history network error", e);
                return "{\"ok\":false,\"message\":\"Network error\"}";
            } finally {
                if (conn != null) conn.disconnect();
            }
        }

        @Override
        protected void onPostExecute(String response) {
            // The flag and spinner are reset before parsing, so even a parse failure allows
            // another refresh.
            isLoading = false;
            progressBar.setVisibility(View.GONE);

            try {
                JSONObject obj = new JSONObject(response);
                boolean ok = obj.optBoolean("ok", false);
                if (!ok) {
                    String msg = obj.optString("message", "Failed");
                    Toast.makeText(WithdrawHistoryActivity.this, msg, Toast.LENGTH_SHORT).show();
                    // Existing rows are not removed here, so after a failed refresh the previous
                    // list stays and the empty text stays hidden if rows exist.
                    showEmptyIfNeeded();
                    return;
                }

                // A missing "withdraws" key gives null, which renderWithdraws treats like an empty
                // array.
                JSONArray array = obj.optJSONArray("withdraws");
                renderWithdraws(array);

            } catch (Exception e) {
                Log.e(TAG, "Withdraw history parse error", e);
                Toast.makeText(WithdrawHistoryActivity.this, "Parse error", Toast.LENGTH_SHORT).show();
                showEmptyIfNeeded();
            }
        }
    }

    /**
     * Clears the container, then inflates one row per array item with attachToRoot false and adds
     * it explicitly. An item that is not an object, or a row layout lacking one of the ids, throws
     * inside the loop; that item is logged and skipped while the rest still render.
     */
    private void renderWithdraws(JSONArray array) {
        withdrawContainer.removeAllViews();

        if (array == null || array.length() == 0) {
            // The container was just cleared, so this always shows the empty text.
            showEmptyIfNeeded();
            return;
        }

        txtEmpty.setVisibility(View.GONE);
        scrollWithdraw.setVisibility(View.VISIBLE);

        LayoutInflater inflater = LayoutInflater.from(this);

        for (int i = 0; i < array.length(); i++) {
            try {
                JSONObject item = array.getJSONObject(i);
                View row = inflater.inflate(R.layout.item_withdraw_history, withdrawContainer, false);

                TextView txtIcon = row.findViewById(R.id.txtIcon);
                TextView txtStatus = row.findViewById(R.id.txtStatus);
                TextView txtWithdrawId = row.findViewById(R.id.txtWithdrawId);
                TextView txtDate = row.findViewById(R.id.txtDate);
                TextView txtTrxId = row.findViewById(R.id.txtTrxId);
                TextView txtAmount = row.findViewById(R.id.txtAmount);
                TextView txtCharge = row.findViewById(R.id.txtCharge);
                TextView txtNumber = row.findViewById(R.id.txtNumber);
                TextView txtAdminNote = row.findViewById(R.id.txtAdminNote);

                // Missing fields fall back to defaults: status PENDING, amount and charge 0.00,
                // everything else empty.
                String status = item.optString("status_text", "PENDING");
                String withdrawId = item.optString("withdraw_id", "");
                String trxId = item.optString("trx_id", "");
                String timeText = item.optString("time_text", "");
                String method = item.optString("method", "");
                String accountNumber = item.optString("account_number", "");
                String amount = item.optString("amount", "0.00");
                String charge = item.optString("charge", "0.00");
                String adminNote = item.optString("admin_note", "");

                txtIcon.setText(getMethodIcon(method));
                txtStatus.setText(status);
                txtWithdrawId.setText(withdrawId);
                txtDate.setText(timeText);
                txtTrxId.setText(trxId);
                txtAmount.setText("৳" + formatAmount(amount));
                txtCharge.setText("Charge: ৳" + formatAmount(charge));
                // An empty method shows the placeholder METHOD before the bullet and account
                // number.
                txtNumber.setText((TextUtils.isEmpty(method) ? "METHOD" : method) + " • " + accountNumber);

                // The text "null" in any case is also hidden, because optString turns a JSON null
                // into the string "null".
                if (TextUtils.isEmpty(adminNote) || "null".equalsIgnoreCase(adminNote)) {
                    txtAdminNote.setVisibility(View.GONE);
                } else {
                    txtAdminNote.setVisibility(View.VISIBLE);
                    txtAdminNote.setText("Note: " + adminNote);
                }

                applyStatusColor(txtStatus, status);

                withdrawContainer.addView(row);

            } catch (Exception e) {
                Log.e(TAG, "Render withdraw item error", e);
            }
        }
    }

    /**
     * Case-insensitive substring match where the first hit wins: "bKash" gets the purple circle,
     * "NAGAD" the triangle, "rocket" the rocket; anything else, or null, gets the money icon.
     */
    private String getMethodIcon(String method) {
        if (method == null) return "💸";

        String m = method.toLowerCase();
        if (m.contains("bkash")) return "🟣";
        if (m.contains("nagad")) return "🔺";
        if (m.contains("rocket")) return "🚀";

        return "💸";
    }

    /**
     * Substrings are tested in the order complete, pending, reject, so a status containing both
     * "pending" and "reject" is coloured as pending; unknown or null statuses are white.
     */
    private void applyStatusColor(TextView txtStatus, String status) {
        if (status == null) {
            txtStatus.setTextColor(Color.WHITE);
            return;
        }

        String s = status.toLowerCase();
        if (s.contains("complete")) {
            txtStatus.setTextColor(Color.WHITE);
        } else if (s.contains("pending")) {
            txtStatus.setTextColor(Color.parseColor("#FFC928"));
        } else if (s.contains("reject")) {
            txtStatus.setTextColor(Color.parseColor("#FF5252"));
        } else {
            txtStatus.setTextColor(Color.WHITE);
        }
    }

    /**
     * Decides from the container's current children, not from the last response.
     */
    private void showEmptyIfNeeded() {
        if (withdrawContainer.getChildCount() == 0) {
            txtEmpty.setVisibility(View.VISIBLE);
        } else {
            txtEmpty.setVisibility(View.GONE);
        }
    }

    /**
     * Whole values drop their decimals and others keep two: "1500.00" gives "1500", "12.5" gives
     * "12.50". Non-numeric text is returned unchanged, and null or blank input becomes "0".
     */
    private String formatAmount(String amount) {
        try {
            double value = Double.parseDouble(amount);
            if (value == Math.floor(value)) {
                return String.valueOf((int) value);
            }
            return String.format(Locale.US, "%.2f", value);
        } catch (Exception e) {
            return amount == null || amount.trim().isEmpty() ? "0" : amount;
        }
    }
}
