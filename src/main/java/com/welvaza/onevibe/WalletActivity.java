/*
 * Shows the user's wallet balances (total, deposit, winning, bonus) and serves as the wallet tab
 * of a four-tab bottom bar. Each time the screen is created or resumed, loadWallet starts a
 * LoadWalletTask. The task posts the stored token as JSON to the wallet endpoint off the main
 * thread and passes the raw reply to onPostExecute, which parses it and fills the four text views.
 * The loadingWallet flag is shared between the activity and the task and keeps a second request
 * from starting while one is in flight. The other tabs and buttons only open other screens.
 */
package com.welvaza.onevibe;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import org.json.JSONObject;

public class WalletActivity extends AppCompatActivity {

    private static final String TAG = "WalletActivity";

    /**
     * Preferences file and key the session token is read from; WinnerActivity reads the token with
     * the same names.
     */
    private static final String PREFS = "onevibe_prefs";
    private static final String KEY_TOKEN = "token";

    private static final String URL_WALLET =
            "https://app-server.example/api/wallet_info.php";

    private TextView tvTotal;
    private TextView tvDeposit;
    private TextView tvWinning;
    private TextView tvBonus;

    private View btnSettings;

    private Button btnTransactions;
    private Button btnAddCash;
    private Button btnWithdraw;

    private LinearLayout tabHome;
    private LinearLayout tabCash;
    private LinearLayout tabWallet;
    private LinearLayout tabRef;

    /**
     * True from onPreExecute until onPostExecute of the current task. It is read and written only
     * on the main thread, so it needs no synchronization.
     */
    private boolean loadingWallet = false;

    /**
     * Binds views, removes button tints, marks the wallet tab as selected, wires navigation, then
     * starts the first load. The onResume that follows finds the flag already set and does not
     * start a second request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);

        tvTotal = findViewById(R.id.tvTotal);
        tvDeposit = findViewById(R.id.tvDeposit);
        tvWinning = findViewById(R.id.tvWinning);
        tvBonus = findViewById(R.id.tvBonus);

        btnSettings = findViewById(R.id.btnSettings);

        btnTransactions = findViewById(R.id.btnTransactions);
        btnAddCash = findViewById(R.id.btnAddCash);
        btnWithdraw = findViewById(R.id.btnWithdraw);

        // Removes any background tint the theme applies, so the buttons' backgrounds are drawn
        // without it.
        clearButtonTint(btnTransactions);
        clearButtonTint(btnAddCash);
        clearButtonTint(btnWithdraw);

        tabHome = findViewById(R.id.tabHome);
        tabCash = findViewById(R.id.tabCash);
        tabRef = findViewById(R.id.tabRef);
        tabWallet = findViewById(R.id.tabWallet);

        selectTab(tabWallet);

        // Each tab switch starts the target screen with no transition animation and finishes this
        // one, so tabs replace each other instead of piling up on the back stack.
        tabHome.setOnClickListener(v -> {
            Intent intent = new Intent(WalletActivity.this, MainActivity.class);
            startActivity(intent);
            overridePendingTransition(0, 0);
            finish();
        });

        tabCash.setOnClickListener(v -> {
            Intent intent = new Intent(WalletActivity.this, AddCashActivity.class);
            startActivity(intent);
            overridePendingTransition(0, 0);
            finish();
        });

        tabRef.setOnClickListener(v -> {
            Intent intent = new Intent(WalletActivity.this, ReferralsActivity.class);
            startActivity(intent);
            overridePendingTransition(0, 0);
            finish();
        });

        // Tapping the current tab only re-applies the highlight; it does not reload the balances.
        tabWallet.setOnClickListener(v -> {
            selectTab(tabWallet);
        });

        btnSettings.setOnClickListener(v -> {
            Intent intent = new Intent(WalletActivity.this, SettingsActivity.class);
            startActivity(intent);
        });

        btnTransactions.setOnClickListener(v -> {
            Intent intent = new Intent(WalletActivity.this, TransactionsActivity.class);
            startActivity(intent);
        });

        // Unlike the cash tab, this keeps the wallet screen on the back stack, and onResume
        // refreshes the balances when the user comes back.
        btnAddCash.setOnClickListener(v -> {
            Intent intent = new Intent(WalletActivity.this, AddCashActivity.class);
            startActivity(intent);
            overridePendingTransition(0, 0);
        });

        btnWithdraw.setOnClickListener(v -> {
            Intent intent = new Intent(WalletActivity.this, WithdrawActivity.class);
            startActivity(intent);
            overridePendingTransition(0, 0);
        });

        loadWallet();
    }

    /**
     * Reloads on every return to the screen, for example after adding cash or withdrawing, so
     * balances reflect changes made elsewhere.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadWallet();
    }

    private void loadWallet() {
        // AsyncTask.execute runs onPreExecute synchronously on the calling thread, so the flag is
        // already true by the time execute returns and a back-to-back call is skipped.
        if (loadingWallet) return;
        new LoadWalletTask().execute();
    }

    /**
     * doInBackground returns either the server's body or a fixed failure JSON, so every path
     * reaches onPostExecute, which clears loadingWallet.
     */
    private class LoadWalletTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            loadingWallet = true;
        }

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

                // A missing token is sent as an empty string; the server's reply decides what is
                // shown.
                SharedPreferences prefs = getSharedPreferences(PREFS, MODE_PRIVATE);
                String token = prefs.getString(KEY_TOKEN, "");

                JSONObject body = new JSONObject();
                body.put("token", token);

                byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);

                try (BufferedOutputStream os = new BufferedOutputStream(conn.getOutputStream())) {
                    os.write(bytes);
                    os.flush();
                }

                int code = conn.getResponseCode();

                // Non-2xx replies are read from the error stream, so a JSON error body from the
                // server still reaches onPostExecute and its message can be shown.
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

                // Lines are joined without separators, which does not affect JSON parsing.
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }

                br.close();

                String response = sb.toString();
                Log.d(TAG, "Wallet response: " + response);
                return response;

            } catch (Exception e) {
                Log.e(TAG, "wallet load failed", e);
                // Any failure, such as a timeout or no network, becomes a reply shaped like a
                // server failure, so onPostExecute shows "Network error" through the normal
                // ok=false branch.
                return "{\"ok\":false,\"message\":\"Network error\"}";
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // Cleared first so a later onResume can load again even when this reply is unusable.
            loadingWallet = false;

            if (result == null || result.trim().isEmpty()) {
                Toast.makeText(
                        WalletActivity.this,
                        "Empty wallet response",
                        Toast.LENGTH_SHORT
                ).show();
                return;
            }

            try {
                JSONObject root = new JSONObject(result);

                // A missing or false ok shows the server's message, or a generic one, and leaves
                // the previous numbers on screen.
                if (!root.optBoolean("ok", false)) {
                    Toast.makeText(
                            WalletActivity.this,
                            root.optString("message", "Failed to load wallet"),
                            Toast.LENGTH_SHORT
                    ).show();
                    return;
                }

                // Without a wallet object, all four views show 0.00.
                JSONObject wallet = root.optJSONObject("wallet");

                double deposit = 0.00;
                double winning = 0.00;
                double bonus = 0.00;
                double total = 0.00;

                if (wallet != null) {
                    // Each balance uses the short key first, then the *_balance key, then "0.00".
                    // For example, {"wallet_balance":"1,200"} with no "deposit" gives 1200.0.
                    deposit = parseMoney(wallet.optString("deposit", wallet.optString("wallet_balance", "0.00")));
                    winning = parseMoney(wallet.optString("winning", wallet.optString("winning_balance", "0.00")));
                    bonus = parseMoney(wallet.optString("bonus", wallet.optString("bonus_balance", "0.00")));

                    // A non-blank server total is used as given. Otherwise the total is the sum,
                    // for example 100 + 50.5 + 10 shows 160.50.
                    String totalText = wallet.optString("total", "");
                    if (totalText.trim().isEmpty()) {
                        total = deposit + winning + bonus;
                    } else {
                        total = parseMoney(totalText);
                    }
                }

                tvTotal.setText(formatMoney(total));
                tvDeposit.setText(formatMoney(deposit));
                tvWinning.setText(formatMoney(winning));
                tvBonus.setText(formatMoney(bonus));

            } catch (Exception e) {
                Log.e(TAG, "wallet parse error", e);
                Toast.makeText(WalletActivity.this, "Wallet parse error", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Tries both the platform and the AppCompat tint setters. Exceptions are swallowed so a
     * styling failure cannot stop onCreate.
     */
    private void clearButtonTint(Button button) {
        if (button == null) return;

        try {
            button.setBackgroundTintList(null);
        } catch (Exception ignored) {
        }

        if (button instanceof AppCompatButton) {
            try {
                ((AppCompatButton) button).setSupportBackgroundTintList(null);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Strips the ৳ sign and thousands commas, so "৳1,250.50" becomes 1250.5. Null, blank or
     * unparsable text yields 0.00.
     */
    private double parseMoney(String value) {
        if (value == null) return 0.00;
        try {
            value = value.replace("৳", "").replace(",", "").trim();
            if (value.isEmpty()) return 0.00;
            return Double.parseDouble(value);
        } catch (Exception e) {
            return 0.00;
        }
    }

    /**
     * Locale.US keeps a dot as the decimal separator whatever the device locale; 3.456 becomes
     * "3.46".
     */
    private String formatMoney(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    /**
     * Resets all four tabs before highlighting the given one, so exactly one tab looks selected;
     * null leaves none selected.
     */
    private void selectTab(LinearLayout tab) {
        clearSelected(tabHome);
        clearSelected(tabCash);
        clearSelected(tabRef);
        clearSelected(tabWallet);

        if (tab != null) {
            tab.setBackgroundResource(R.drawable.bg_nav_item_selected);
            setLabelBold(tab, true);
        }
    }

    private void clearSelected(LinearLayout tab) {
        if (tab == null) return;
        tab.setBackgroundResource(0);
        setLabelBold(tab, false);
    }

    /**
     * The label is taken to be the tab's second child; a tab without a TextView there is left
     * unchanged.
     */
    private void setLabelBold(LinearLayout tab, boolean bold) {
        if (tab == null) return;

        if (tab.getChildCount() >= 2 && tab.getChildAt(1) instanceof TextView) {
            TextView tv = (TextView) tab.getChildAt(1);
            tv.setTypeface(null, bold ? Typeface.BOLD : Typeface.NORMAL);
        }
    }
}
