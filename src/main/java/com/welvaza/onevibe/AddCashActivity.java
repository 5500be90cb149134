/*
 * Lets the user enter an amount and pick one of two payment rows, checks it against min and max
 * limits, then opens the payment screen with the amount and method as extras. On start a
 * background task posts the stored token as JSON to a metadata endpoint. A reply with ok true sets
 * the winning balance text and replaces the limits that proceed() checks. Until then, or if the
 * call fails or the reply has ok false, the defaults of 50 and 50000 apply. The bottom tabs other
 * than cash open their screen with no transition animation and finish this one.
 */
package com.welvaza.onevibe;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public class AddCashActivity extends AppCompatActivity {

    private static final String TAG = "AddCashActivity";
    private static final String META_URL = "https://wallet-service.example/api/addcash_meta.php";

    private static final String PREFS = "onevibe_prefs";
    private static final String KEY_TOKEN = "token";

    private TextView tvWinning, tvMinMax;
    private EditText etAmount;
    private LinearLayout rowNagad, rowBkash;

    /**
     * Default limits kept until the metadata reply replaces them; both proceed() and onPostExecute
     * run on the main thread, so reads and writes do not overlap.
     */
    private int minAmt = 50;
    private int maxAmt = 50000;

    private LinearLayout tabHome, tabCash, tabRef, tabWallet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_cash);

        // Header buttons
        findViewById(R.id.btnBack).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.btnHistory).setOnClickListener(v ->
                startActivity(new Intent(this, AddCashHistoryActivity.class))
        );

        // Views
        tvWinning = findViewById(R.id.tvWinningBal);
        tvMinMax  = findViewById(R.id.tvMinMax);
        etAmount  = findViewById(R.id.etAmount);
        rowNagad  = findViewById(R.id.rowNagad);
        rowBkash  = findViewById(R.id.rowBkash);

        // Bottom nav
        tabHome   = findViewById(R.id.tabHome);
        tabCash   = findViewById(R.id.tabCash);
        tabRef    = findViewById(R.id.tabRef);
        tabWallet = findViewById(R.id.tabWallet);

        // Highlights the cash tab at start, since this screen is the cash section of the bottom
        // navigation.
        selectTab(tabCash);
        tabHome.setOnClickListener(v -> {
            startActivity(new Intent(this, MainActivity.class));
            overridePendingTransition(0, 0);
            finish();
        });
        tabCash.setOnClickListener(v -> selectTab(tabCash));
        tabRef.setOnClickListener(v -> {
            startActivity(new Intent(this, ReferralsActivity.class));
            overridePendingTransition(0, 0);
            finish();
        });
        tabWallet.setOnClickListener(v -> {
            startActivity(new Intent(this, WalletActivity.class));
            overridePendingTransition(0, 0);
            finish();
        });

        // Started only after the views are bound, because onPostExecute writes to tvWinning and
        // tvMinMax.
        new LoadMetaTask().execute();

        rowNagad.setOnClickListener(v -> proceed("nagad"));
        rowBkash.setOnClickListener(v -> proceed("bkash"));
    }

    private void proceed(String method) {
        // Trims spaces so an entry of only spaces counts as empty.
        String s = etAmount.getText() == null ? "" : etAmount.getText().toString().trim();
        if (s.isEmpty()) { etAmount.setError("Amount required"); return; }

        int amt;
        // Only whole numbers parse: "100.5", "1,000" and values beyond the int range all show
        // "Invalid amount"; a signed value like "-5" parses and then fails the minimum check.
        try { amt = Integer.parseInt(s); }
        catch (Exception e) { etAmount.setError("Invalid amount"); return; }

        // Both bounds are inclusive: with the defaults, 50 and 50000 pass, while 49 shows "Minimum
        // 50".
        if (amt < minAmt) { etAmount.setError("Minimum " + minAmt); return; }
        if (amt > maxAmt) { etAmount.setError("Maximum " + maxAmt); return; }

        // The amount goes as an int extra, and the method as "nagad" or "bkash" depending on the
        // row tapped.
        Intent i = new Intent(this, PaymentMethodActivity.class);
        i.putExtra("amount", amt);
        i.putExtra("method", method);
        startActivity(i);
        overridePendingTransition(0, 0);
    }

    // ================= META API =================
    private class LoadMetaTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... voids) {
            // Declared outside the try so the finally block can disconnect it on every path.
            HttpURLConnection conn = null;
            try {
                URL url = new URL(META_URL);
                conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");

                // Falls back to an empty string when no token is stored, and the request is still
                // sent.
                String token = getSharedPreferences(PREFS, MODE_PRIVATE).getString(KEY_TOKEN, "");
                JSONObject body = new JSONObject();
                body.put("token", token);

                Log.d(TAG, "POST " + META_URL);

                byte[] out = body.toString().getBytes(StandardCharsets.UTF_8);
                try (BufferedOutputStream os = new BufferedOutputStream(conn.getOutputStream())) {
                    os.write(out);
                    os.flush();
                }

                // A 2xx status reads the normal body; any other status reads the error stream, so
                // the server's error text is still returned.
                BufferedReader br = new BufferedReader(new InputStreamReader(
                        (conn.getResponseCode() >= 200 && conn.getResponseCode() < 300)
                                ? conn.getInputStream() : conn.getErrorStream(),
                        StandardCharsets.UTF_8));

                StringBuilder res = new StringBuilder();
                String line;
                while ((line = br.readLine()) != null) res.append(line);
                br.close();

                return res.toString();
            } catch (Exception e) {
                Log.e(TAG, "Meta load failed", e);
                // Any exception yields a JSON reply with ok false, so onPostExecute takes the same
                // early return as a refusal from the server.
                return "{\"ok\":false,\"message\":\"Network error\"}";
            } finally {
                if (conn != null) conn.disconnect();
            }
        }

        @Override
        protected void onPostExecute(String response) {
            try {
                JSONObject j = new JSONObject(response);
                boolean ok = j.optBoolean("ok", false);
                // On a refusal nothing is updated: the balance text, the limits and the min/max
                // label all stay as they were.
                if (!ok) return;

                // A missing key shows "0.00".
                String winning = j.optString("winning_balance", "0.00");
                tvWinning.setText(winning);

                String minRaw = String.valueOf(j.opt("min_amount"));
                String maxRaw = String.valueOf(j.opt("max_amount"));

                // A fraction from the decimal point on is dropped, then the other non-digits, so
                // "1,000.00" parses as 1000. A missing key becomes the text "null", which leaves no
                // digits; parseInt then throws and the current limit is kept.
                try { minAmt = Integer.parseInt(minRaw.replaceAll("\\..*", "").replaceAll("\\D", "")); } catch (Exception ignored) {}
                try { maxAmt = Integer.parseInt(maxRaw.replaceAll("\\..*", "").replaceAll("\\D", "")); } catch (Exception ignored) {}

                // UI format: Min- 100   Max- 50,000
                tvMinMax.setText("Min- " + minAmt + "   Max- " + String.format("%,d", maxAmt));
            } catch (Exception e) {
                // Malformed JSON lands here, leaving the views and any limits not yet parsed
                // unchanged.
                Log.e(TAG, "Parse error", e);
            }
        }
    }

    // ================= BOTTOM NAV SELECT =================
    private void selectTab(LinearLayout selectedTab) {
        // All four tabs are reset first so that only the chosen one ends up highlighted.
        clearSelected(tabHome);
        clearSelected(tabCash);
        clearSelected(tabRef);
        clearSelected(tabWallet);

        if (selectedTab != null) {
            selectedTab.setBackgroundResource(R.drawable.bg_nav_item_selected);
            setLabelBold(selectedTab, true);
        }
    }

    private void clearSelected(LinearLayout tab) {
        if (tab == null) return;
        // Resource id 0 removes the background.
        tab.setBackgroundResource(0);
        setLabelBold(tab, false);
    }

    private void setLabelBold(LinearLayout tabLayout, boolean bold) {
        // The label is taken to be the second child (index 1); a tab with fewer than two children
        // keeps its typeface.
        if (tabLayout.getChildCount() < 2) return;
        View v = tabLayout.getChildAt(1);
        if (v instanceof TextView) {
            ((TextView) v).setTypeface(null, bold ? Typeface.BOLD : Typeface.NORMAL);
        }
    }
}
