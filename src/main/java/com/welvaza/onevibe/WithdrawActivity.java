/*
 * Lets the user pick an amount and a payout method (NAGAD or BKASH) and passes both to
 * WithdrawNumberActivity, after checking the amount against fixed limits and against the winning
 * balance loaded from the wallet endpoint. onCreate binds views, wires the clicks, then starts
 * LoadWalletTask. That task posts the saved token off the main thread and, on success, writes the
 * parsed winning balance into winningBalance and the balance label. goToNumberPage reads that
 * shared field, so until the task finishes it is still 0.00 and any amount that passes the 50
 * minimum is refused as above the balance. Bottom-nav tabs replace this screen with another
 * without animation.
 */
package com.welvaza.onevibe;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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

public class WithdrawActivity extends AppCompatActivity {

    private static final String TAG = "WithdrawActivity";

    private static final String PREFS = "onevibe_prefs";
    private static final String KEY_TOKEN = "token";

    private static final String URL_WALLET =
            "https://api.backend.example/api/wallet_info.php";

    private View btnBack;
    private Button btnHistory;
    private TextView tvWinningBal;
    private TextView tvMinMax;
    private EditText etAmount;

    private LinearLayout rowNagad;
    private LinearLayout rowBkash;

    private LinearLayout tabHome;
    private LinearLayout tabCash;
    private LinearLayout tabRef;
    private LinearLayout tabWallet;

    /**
     * Last winning balance reported by the wallet endpoint, written only in
     * LoadWalletTask.onPostExecute on the main thread and read by goToNumberPage; it stays 0.00 if
     * the load fails or the response has no wallet object.
     */
    private double winningBalance = 0.00;
    /**
     * Both limits are inclusive: 50 and 50000 pass, 49.99 and 50000.01 are refused. The tvMinMax
     * text and the error messages repeat these numbers as literals, so changing a limit means
     * updating those strings as well.
     */
    private static final double MIN_WITHDRAW = 50.00;
    private static final double MAX_WITHDRAW = 50000.00;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw);

        // Views must be bound before setupActions, which uses rowNagad, rowBkash and the tabs
        // without null checks.
        bindViews();
        setupActions();

        tvMinMax.setText("Min- 50   Max- 50,000");
        // The balance arrives asynchronously; the label keeps its layout text until onPostExecute
        // sets it.
        new LoadWalletTask().execute();
    }

    private void bindViews() {
        btnBack = findViewById(R.id.btnBack);
        btnHistory = findViewById(R.id.btnHistory);
        tvWinningBal = findViewById(R.id.tvWinningBal);
        tvMinMax = findViewById(R.id.tvMinMax);
        etAmount = findViewById(R.id.etAmount);

        rowNagad = findViewById(R.id.rowNagad);
        rowBkash = findViewById(R.id.rowBkash);

        tabHome = findViewById(R.id.tabHome);
        tabCash = findViewById(R.id.tabCash);
        tabRef = findViewById(R.id.tabRef);
        tabWallet = findViewById(R.id.tabWallet);
    }

    private void setupActions() {
        if (btnBack != null) btnBack.setOnClickListener(v -> finish());

        if (btnHistory != null) {
            btnHistory.setOnClickListener(v -> {
                Intent i = new Intent(WithdrawActivity.this, WithdrawHistoryActivity.class);
                startActivity(i);
            });
        }

        // -------- METHOD CLICK (দিলেই পরের পেজে যাবে) --------
        rowNagad.setOnClickListener(v -> goToNumberPage("NAGAD"));
        rowBkash.setOnClickListener(v -> goToNumberPage("BKASH"));

        // bottom nav selected sync
        selectTab(tabWallet);
        // Home, Cash and Referrals each start their screen, suppress the transition animation and
        // finish this one, so pressing back there does not return here; the Wallet tab only
        // re-highlights itself.
        tabHome.setOnClickListener(v -> {
            startActivity(new Intent(WithdrawActivity.this, MainActivity.class));
            overridePendingTransition(0, 0);
            finish();
        });
        tabCash.setOnClickListener(v -> {
            startActivity(new Intent(WithdrawActivity.this, AddCashActivity.class));
            overridePendingTransition(0, 0);
            finish();
        });
        tabRef.setOnClickListener(v -> {
            startActivity(new Intent(WithdrawActivity.this, ReferralsActivity.class));
            overridePendingTransition(0, 0);
            finish();
        });
        tabWallet.setOnClickListener(v -> selectTab(tabWallet));
    }

    /**
     * Checks in a fixed order: empty, not a number, below minimum, above maximum, above
     * winningBalance; the first failure sets an error on the field, focuses it and stops. Example
     * with a balance of 120.00: entering 80 passes every check and is sent on, while 150 passes
     * the limits but fails the balance check and also shows a toast.
     */
    private void goToNumberPage(String method) {
        String entered = (etAmount.getText() == null) ? "" : etAmount.getText().toString().trim();

        if (TextUtils.isEmpty(entered)) {
            etAmount.setError("Amount দিন");
            etAmount.requestFocus();
            return;
        }

        double amount;
        try {
            // Double.parseDouble also accepts forms such as "1e2" (100) besides plain decimals;
            // anything it rejects is caught below.
            amount = Double.parseDouble(entered);
        } catch (Exception e) {
            etAmount.setError("সঠিক amount দিন");
            etAmount.requestFocus();
            return;
        }

        if (amount < MIN_WITHDRAW) {
            etAmount.setError("Minimum withdraw 50 টাকা");
            etAmount.requestFocus();
            return;
        }

        if (amount > MAX_WITHDRAW) {
            etAmount.setError("Maximum withdraw 50,000 টাকা");
            etAmount.requestFocus();
            return;
        }

        // ✅ শুধু winning balance withdraw করা যাবে, winning balance এর বেশি করা যাবে না
        if (amount > winningBalance) {
            etAmount.setError("Winning balance পর্যাপ্ত নয়");
            etAmount.requestFocus();
            Toast.makeText(this, "শুধু winning balance withdraw করা যাবে", Toast.LENGTH_SHORT).show();
            return;
        }

        // The next screen receives the method tag, the parsed amount as a double and the balance
        // it was checked against; this activity is not finished, so it stays on the back stack.
        Intent i = new Intent(WithdrawActivity.this, WithdrawNumberActivity.class);
        i.putExtra("method", method);
        i.putExtra("amount", amount);
        i.putExtra("winning_balance", winningBalance);
        startActivity(i);
        overridePendingTransition(0, 0);
    }

    /**
     * Always two decimals with a dot regardless of device locale, e.g. 1234.5 becomes "1234.50".
     */
    private String formatMoney(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    // ================== LOAD WALLET ==================
    private class LoadWalletTask extends AsyncTask<Void, Void, String> {
        /**
         * Posts {"token": ...} as JSON, with an empty string when nothing is saved, and returns
         * the raw body of both 2xx and error responses. Any exception is turned into a synthetic
         * ok=false JSON, so onPostExecute handles every outcome through one parsing path.
         */
        @Override
        protected String doInBackground(Void... voids) {
            HttpURLConnection conn = null;
            try {
                URL url = new URL(URL_WALLET);
                conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(20000);
                conn.setReadTimeout(20000);
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");

                SharedPreferences sp = getSharedPreferences(PREFS, MODE_PRIVATE);
                String token = sp.getString(KEY_TOKEN, "");

                JSONObject body = new JSONObject();
                body.put("token", token);

                byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
                try (BufferedOutputStream os = new BufferedOutputStream(conn.getOutputStream())) {
                    os.write(bytes);
                    os.flush();
                }

                int code = conn.getResponseCode();
                InputStream is = (code >= 200 && code < 300)
                        ? conn.getInputStream()
                        : conn.getErrorStream();

                BufferedReader br = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8));
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = br.readLine()) != null) sb.append(line);
                br.close();
                return sb.toString();

            } catch (Exception e) {
                Log.e(TAG, "wallet load failed", e);
                return "{\"ok\":false,\"message\":\"Network error\"}";
            } finally {
                // Runs on success and on failure, so the connection is released either way.
                if (conn != null) conn.disconnect();
            }
        }

        /**
         * Runs on the main thread. A missing or false "ok" shows the server message and leaves the
         * balance unchanged; if "wallet" is absent nothing is updated either.
         */
        @Override
        protected void onPostExecute(String response) {
            try {
                JSONObject obj = new JSONObject(response);
                if (!obj.optBoolean("ok", false)) {
                    Toast.makeText(WithdrawActivity.this,
                            obj.optString("message", "Failed to load wallet"),
                            Toast.LENGTH_SHORT).show();
                    return;
                }

                JSONObject wallet = obj.optJSONObject("wallet");
                if (wallet != null) {
                    // এখানে winning ই ধরছি
                    String wStr = wallet.optString("winning", wallet.optString("winning_balance", "0.00"));
                    try { winningBalance = Double.parseDouble(wStr); } catch (Exception ignore) { winningBalance = 0.00; }

                    tvWinningBal.setText(formatMoney(winningBalance));
                }

            } catch (Exception e) {
                Log.e(TAG, "wallet parse error", e);
                Toast.makeText(WithdrawActivity.this, "Invalid wallet response", Toast.LENGTH_SHORT).show();
            }
        }
    }

    // ================== BOTTOM NAV ==================
    private void selectTab(LinearLayout selected) {
        // All four tabs are cleared first so at most one ends up highlighted; passing null leaves
        // none highlighted.
        clearSelected(tabHome);
        clearSelected(tabCash);
        clearSelected(tabRef);
        clearSelected(tabWallet);

        if (selected != null) {
            selected.setBackgroundResource(R.drawable.bg_nav_item_selected);
            setLabelBold(selected, true);
        }
    }

    private void clearSelected(LinearLayout tab) {
        if (tab == null) return;
        // Resource id 0 removes any background resource.
        tab.setBackgroundResource(0);
        setLabelBold(tab, false);
    }

    /**
     * Expects the tab's label as its second child (index 1); tabs with fewer children, or with a
     * non-TextView at that index, are left unchanged.
     */
    private void setLabelBold(LinearLayout tab, boolean bold) {
        if (tab == null) return;
        if (tab.getChildCount() < 2) return;
        View v = tab.getChildAt(1);
        if (v instanceof TextView) {
            TextView tv = (TextView) v;
            tv.setTypeface(null, bold ? Typeface.BOLD : Typeface.NORMAL);
        }
    }
}
