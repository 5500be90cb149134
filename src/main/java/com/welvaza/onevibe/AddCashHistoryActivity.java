/*
 * Shows a user's add-cash deposit history: a POST carrying the stored token fetches JSON, which
 * fills two summary totals, per-status chip counts and a list. reload() shows the swipe spinner
 * and starts LoadHistoryTask. Its background step returns raw text, and onPostExecute parses that
 * text on the main thread into allItems. The chips set currentFilter, and applyFilter copies
 * matching items from allItems into filtered, the very list the adapter holds, so both lists must
 * only be changed in place. Each row's copy button goes through copyText to the clipboard.
 */
package com.welvaza.onevibe;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.chip.Chip;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddCashHistoryActivity extends AppCompatActivity {
    private static final String TAG = "AddCashHistoryActivity";

    // Prefs
    private static final String PREFS = "onevibe_prefs";
    /**
     * Preference key under which the session token is stored; it is read again on every load
     * rather than cached in a field.
     */
    private static final String KEY_TOKEN = "token";

    // Endpoint
    private static final String HISTORY_URL = "https://wallet-service.example/api/addcash_history.php";

    // Views
    private TextView tvTotalDeposited, tvTotalApproved;
    private Chip chipAll, chipPending, chipApproved, chipRejected;
    private SwipeRefreshLayout swipe;
    private RecyclerView rv;
    private View emptyView;

    // Data
    private final List<HistoryItem> allItems = new ArrayList<>();
    /**
     * Items currently shown; the adapter keeps this exact instance, so it is cleared and refilled,
     * never replaced.
     */
    private final List<HistoryItem> filtered = new ArrayList<>();
    private AddCashHistoryAdapter adapter;
    /**
     * One of "all", "pending", "approved" or "rejected"; it survives reloads, so a refresh keeps
     * the chosen chip.
     */
    private String currentFilter = "all";

    // Formatters
    private final DecimalFormat moneyFmt = new DecimalFormat("#,##0.00");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_cash_history);

        // Top bar
        findViewById(R.id.btnBack).setOnClickListener(v -> finish());
        findViewById(R.id.btnRefresh).setOnClickListener(v -> reload());

        // Summary
        tvTotalDeposited = findViewById(R.id.tvTotalDeposited);
        tvTotalApproved  = findViewById(R.id.tvTotalApproved);

        // Filters
        chipAll      = findViewById(R.id.chipAll);
        chipPending  = findViewById(R.id.chipPending);
        chipApproved = findViewById(R.id.chipApproved);
        chipRejected = findViewById(R.id.chipRejected);

        // List
        swipe = findViewById(R.id.swipe);
        rv    = findViewById(R.id.rv);
        emptyView = findViewById(R.id.empty);

        rv.setLayoutManager(new LinearLayoutManager(this));
        // The adapter receives filtered by reference and copyText as its copy callback.
        adapter = new AddCashHistoryAdapter(filtered, this::copyText);
        rv.setAdapter(adapter);

        // Pulling down and the refresh button both go through reload, so the spinner and request
        // start the same way.
        swipe.setOnRefreshListener(this::reload);

        // Filter chips
        chipAll.setOnClickListener(v -> setFilter("all"));
        chipPending.setOnClickListener(v -> setFilter("pending"));
        chipApproved.setOnClickListener(v -> setFilter("approved"));
        chipRejected.setOnClickListener(v -> setFilter("rejected"));

        // Load
        reload();
    }

    /**
     * Checks exactly the chip matching f and unchecks the other three, then rebuilds the visible
     * list; only the four chip values are passed here.
     */
    private void setFilter(String f) {
        currentFilter = f;
        chipAll.setChecked("all".equals(f));
        chipPending.setChecked("pending".equals(f));
        chipApproved.setChecked("approved".equals(f));
        chipRejected.setChecked("rejected".equals(f));
        applyFilter();
    }

    private void applyFilter() {
        filtered.clear();
        if ("all".equals(currentFilter)) {
            filtered.addAll(allItems);
        } else {
            // Statuses are already lowercased at parse time, and the case-insensitive compare
            // matches them against the chip value.
            for (HistoryItem it : allItems) {
                if (currentFilter.equalsIgnoreCase(it.status)) filtered.add(it);
            }
        }
        // A full refresh is used because the list may change size and content in any way.
        adapter.notifyDataSetChanged();
        // The empty view appears whenever the current filter matches nothing.
        emptyView.setVisibility(filtered.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Each call starts a new task, even if one is still running; whichever finishes last decides
     * the shown list.
     */
    private void reload() {
        swipe.setRefreshing(true);
        new LoadHistoryTask().execute();
    }

    /**
     * Puts the text on the clipboard under the label "trx" and confirms with a short toast.
     */
    private void copyText(String t) {
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("trx", t));
        Toast.makeText(this, "Copied", Toast.LENGTH_SHORT).show();
    }

    /**
     * Keeps only digits and dots before parsing, so "৳1,250.50" becomes 1250.5; if parsing fails,
     * for example on text with no digits or with two dots, the result is 0.
     */
    private double safeNum(String s) {
        try { return Double.parseDouble(s.replaceAll("[^0-9.]", "")); } catch (Exception e) { return 0; }
    }

    /** Background network call with token read inside doInBackground */
    @SuppressLint("StaticFieldLeak")
    private class LoadHistoryTask extends AsyncTask<Void, Void, String> {
        /**
         * Runs off the main thread: posts the token as a UTF-8 JSON body with 20-second connect
         * and read timeouts, and returns the whole response body as one string.
         */
        @Override protected String doInBackground(Void... voids) {
            HttpURLConnection conn = null;
            try {
                URL url = new URL(HISTORY_URL);
                conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(20000);
                conn.setReadTimeout(20000);
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");

                // Read fresh token on worker thread
                SharedPreferences sp = getSharedPreferences(PREFS, MODE_PRIVATE);
                String tok = sp.getString(KEY_TOKEN, "");

                JSONObject body = new JSONObject();
                body.put("token", tok);

                try (BufferedOutputStream os = new BufferedOutputStream(conn.getOutputStream())) {
                    byte[] input = body.toString().getBytes(StandardCharsets.UTF_8);
                    os.write(input);
                    os.flush();
                }

                // Bodies of non-2xx replies are read from the error stream, so the server's own
                // JSON message can still reach onPostExecute.
                InputStream in = (conn.getResponseCode() >= 200 && conn.getResponseCode() < 300)
                        ? conn.getInputStream() : conn.getErrorStream();

                BufferedReader br = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = br.readLine()) != null) sb.append(line);
                br.close();
                return sb.toString();

            } catch (Exception e) {
                Log.e(TAG, "history load failed", e);
                // Any failure is turned into the same shape as a server refusal, so onPostExecute
                // shows "Network error" through its normal !ok path.
                return "{\"ok\":false,\"message\":\"Network error\"}";
            } finally {
                if (conn != null) conn.disconnect();
            }
        }

        /**
         * Runs on the main thread. It stops the spinner first so it ends whatever the outcome,
         * rejects replies whose ok is not true, then fills the totals and chip labels, rebuilds
         * allItems and reapplies the current filter.
         */
        @Override protected void onPostExecute(String s) {
            swipe.setRefreshing(false);
            try {
                JSONObject root = new JSONObject(s);
                // A missing ok counts as failure and shows message or "Failed"; the old list and
                // totals then stay as they were.
                boolean ok = root.optBoolean("ok", false);
                if (!ok) {
                    Toast.makeText(AddCashHistoryActivity.this,
                            root.optString("message", "Failed"), Toast.LENGTH_SHORT).show();
                    return;
                }

                // summary
                JSONObject summary = root.optJSONObject("summary");
                double totalDeposited = 0, totalApproved = 0;
                if (summary != null) {
                    JSONObject amounts = summary.optJSONObject("amounts");
                    if (amounts != null) {
                        // optString returns a present number as text; when the key is missing the
                        // default becomes "0.0", which safeNum turns into 0.
                        totalDeposited = safeNum(amounts.optString("total", String.valueOf(amounts.optDouble("total", 0))));
                        totalApproved  = safeNum(amounts.optString("approved", String.valueOf(amounts.optDouble("approved", 0))));
                    }
                    JSONObject counts = summary.optJSONObject("counts");
                    if (counts != null) {
                        // The chip labels show counts reported by the server, not counts of the
                        // parsed items.
                        chipAll.setText(String.format(Locale.US, "All (%d)", counts.optInt("all", 0)));
                        chipPending.setText(String.format(Locale.US, "Pending (%d)", counts.optInt("pending", 0)));
                        chipApproved.setText(String.format(Locale.US, "Approved (%d)", counts.optInt("approved", 0)));
                        chipRejected.setText(String.format(Locale.US, "Rejected (%d)", counts.optInt("rejected", 0)));
                    }
                }

                // Fallbacks from top-level keys
                if (totalDeposited == 0) {
                    // A zero total, whether missing or really zero, is retried from top-level
                    // keys. The nested defaults make the first present key win: with only sum_all
                    // set to "500", the total becomes 500.
                    String alt = root.optString("total_deposited",
                            root.optString("total_deposit",
                                    root.optString("sum_all", "0")));
                    totalDeposited = safeNum(alt);
                }
                if (totalApproved == 0) {
                    String alt = root.optString("total_approved",
                            root.optString("approved_total",
                                    root.optString("sum_approved", "0")));
                    totalApproved = safeNum(alt);
                }

                // Totals are shown with grouping and two decimals, so 12345.5 becomes "12,345.50".
                tvTotalDeposited.setText("৳ " + moneyFmt.format(totalDeposited));
                tvTotalApproved.setText("৳ " + moneyFmt.format(totalApproved));

                // items
                allItems.clear();
                // allItems was cleared just before, so a reply without an items array leaves an
                // empty list.
                JSONArray items = root.optJSONArray("items");

                if (items != null) {
                    for (int i = 0; i < items.length(); i++) {
                        JSONObject o = items.optJSONObject(i);
                        // Entries that are not JSON objects are skipped.
                        if (o == null) continue;
                        HistoryItem it = new HistoryItem();
                        it.id      = o.optInt("id", 0);
                        it.amount  = safeNum(o.optString("amount", String.valueOf(o.optDouble("amount", 0))));
                        // Method and status are lowercased so the adapter's exact "bkash",
                        // "approved" and "rejected" checks, and the filter, match whatever case
                        // the server sends.
                        it.method   = o.optString("method", "bkash").toLowerCase(Locale.US);
                        it.channel = o.optString("channel", "personal");
                        it.trxId   = o.optString("trx_id", "—");
                        it.status  = o.optString("status", "pending").toLowerCase(Locale.US);
                        it.created = o.optString("created_at", "—");
                        it.approved= o.optString("approved_at", "—");
                        allItems.add(it);
                    }
                }

                // Reapplying the saved filter refreshes the chip checks and the shown list for the
                // new data.
                setFilter(currentFilter);

            } catch (Exception e) {
                // A reply that is not valid JSON, such as an HTML error page, ends here with the
                // spinner already stopped.
                Log.e(TAG, "parse", e);
                Toast.makeText(AddCashHistoryActivity.this, "Parse error", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
