/*
 * Shows the signed-in user's referral code and a numbered list of referral reward steps loaded
 * from a server, and lets the user copy or share that code. onCreate binds the views, wires the
 * header, copy and bottom-nav clicks, then calls loadMeta. loadMeta shows the spinner and starts
 * LoadMetaTask, which POSTs the stored token as JSON on a background thread. On the UI thread, the
 * task then fills code, the share templates and the steps list, and pushes the steps to the
 * adapter. Copying and sharing depend on code being set by that load; until then they do nothing
 * or show a toast.
 */
package com.welvaza.onevibe;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReferralsActivity extends AppCompatActivity {
    private static final String TAG = "ReferralsActivity";

    /**
     * Preferences file and key that hold the session token; an absent key is read as the empty
     * string.
     */
    private static final String PREFS = "onevibe_prefs";
    private static final String KEY_TOKEN = "token";

    private static final String URL_META = "https://backend.example/api/referral_meta.php";

    /**
     * Backing model for the list, rebuilt on each successful parse; showEmptyIfNeeded reads it, so
     * it must be filled before that call.
     */
    private final List<ReferralStep> steps = new ArrayList<>();

    // bottom nav views
    private LinearLayout tabHome, tabCash, tabRef, tabWallet;

    // Header controls
    private View btnBack, btnShare, btnWhatsApp;

    // Content
    private TextView tvCode;
    private View progress, emptyMsg;
    private RecyclerView rv;

    private ReferralStepsAdapter adapter;

    /**
     * These three start empty and are set only in onPostExecute; an empty code makes copy and
     * share refuse to act.
     */
    private String code = "";
    private String shareText = "";
    private String shareUrl  = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_referrals);
        Log.d(TAG, "onCreate");

        btnBack = findViewById(R.id.btnBack);
        btnShare = findViewById(R.id.btnShare);
        btnWhatsApp = findViewById(R.id.btnWhatsApp);
        tvCode = findViewById(R.id.tvCode);
        progress = findViewById(R.id.progress);
        emptyMsg = findViewById(R.id.emptyMsg);
        rv = findViewById(R.id.rvSteps);

        // bind bottom nav
        tabHome   = findViewById(R.id.tabHome);
        tabCash   = findViewById(R.id.tabCash);
        tabRef    = findViewById(R.id.tabRef);
        tabWallet = findViewById(R.id.tabWallet);

        LinearLayoutManager lm = new LinearLayoutManager(this);
        rv.setLayoutManager(lm);
        // The adapter starts with no items; the loaded steps arrive later through setItems.
        adapter = new ReferralStepsAdapter(new ArrayList<>());
        rv.setAdapter(adapter);

        // The divider follows the layout manager's orientation, which is vertical by default.
        rv.addItemDecoration(new DividerItemDecoration(this, lm.getOrientation()));

        btnBack.setOnClickListener(v -> finish());
        btnShare.setOnClickListener(v -> doShare(false));
        btnWhatsApp.setOnClickListener(v -> doShare(true));
        // Copies only once a code has loaded; before that, a tap does nothing.
        tvCode.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(code)) {
                ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                cm.setPrimaryClip(ClipData.newPlainText("ref", code));
                Toast.makeText(this, "Code copied", Toast.LENGTH_SHORT).show();
            }
        });

        // ===== bottom nav wiring =====
        selectTab(tabRef); // this screen = Ref
        tabHome.setOnClickListener(v -> {
            startActivity(new Intent(this, MainActivity.class));
            overridePendingTransition(0, 0);
            finish();
        });
        tabCash.setOnClickListener(v -> {
            startActivity(new Intent(this, AddCashActivity.class));
            overridePendingTransition(0, 0);
            finish();
        });
        // Tapping the current tab only re-highlights it; it does not reload the data.
        tabRef.setOnClickListener(v -> selectTab(tabRef));
        tabWallet.setOnClickListener(v -> {
            startActivity(new Intent(this, WalletActivity.class));
            overridePendingTransition(0, 0);
            finish();
        });

        // This is the only place the load starts, so the data is fetched once per onCreate.
        loadMeta();
    }

    private void loadMeta() {
        SharedPreferences sp = getSharedPreferences(PREFS, MODE_PRIVATE);
        String token = sp.getString(KEY_TOKEN, "");
        // Only whether a token exists is logged, never its value.
        Log.d(TAG, "loadMeta() → token in SharedPreferences = " + (token.isEmpty() ? "(empty)" : "(set)"));

        // findViewById returns null when the id is absent from the layout, hence the guard.
        if (progress != null) progress.setVisibility(View.VISIBLE);

        new LoadMetaTask().execute();
    }

    /**
     * doInBackground runs off the UI thread and returns the raw response text; onPostExecute runs
     * on the UI thread and may touch the activity's views and fields.
     */
    private class LoadMetaTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... voids) {
            HttpURLConnection conn = null;
            try {
                URL url = new URL(URL_META);
                conn = (HttpURLConnection) url.openConnection();
                // Each phase, connecting and reading, gets up to 20 seconds before it throws.
                conn.setConnectTimeout(20000);
                conn.setReadTimeout(20000);
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");

                // The token is read again here rather than passed in from loadMeta.
                SharedPreferences sp = getSharedPreferences(PREFS, MODE_PRIVATE);
                String token = sp.getString(KEY_TOKEN, "");

                JSONObject body = new JSONObject();
                body.put("token", token);
                Log.d(TAG, "POST " + URL_META);

                try (BufferedOutputStream os = new BufferedOutputStream(conn.getOutputStream())) {
                    byte[] input = body.toString().getBytes(StandardCharsets.UTF_8);
                    os.write(input);
                    os.flush();
                }

                // getResponseCode completes the request; 2xx bodies are read from the input stream
                // and all other codes from the error stream.
                int code = conn.getResponseCode();
                Log.d(TAG, "ResponseCode=" + code);

                BufferedReader br = new BufferedReader(new InputStreamReader(
                        code >= 200 && code < 300 ? conn.getInputStream() : conn.getErrorStream(),
                        StandardCharsets.UTF_8));
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = br.readLine()) != null) sb.append(line);
                br.close();

                Log.v(TAG, "ResponseBody=" + sb);
                return sb.toString();
            } catch (Exception e) {
                Log.e(TAG, "meta load failed", e);
                return "{\"ok\":false,\"message\":\"Network error\"}";
            } finally {
                if (conn != null) conn.disconnect();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // The spinner is hidden first, whatever the outcome.
            if (progress != null) progress.setVisibility(View.GONE);

            try {
                JSONObject root = new JSONObject(result);
                // A missing ok counts as failure; a body that is not a JSON object throws in the
                // constructor and lands in the parse-error branch.
                boolean ok = root.optBoolean("ok", false);
                if (!ok) {
                    Toast.makeText(ReferralsActivity.this, root.optString("message", "Failed to load"), Toast.LENGTH_SHORT).show();
                    showEmptyIfNeeded();
                    return;
                }

                // referral code: user object first, then top level
                JSONObject userObj = root.optJSONObject("user");
                if (userObj != null) code = userObj.optString("code", "");
                if (TextUtils.isEmpty(code)) code = root.optString("code", "");
                tvCode.setText(TextUtils.isEmpty(code) ? "------" : code);

                // The snake_case key is tried first and the camelCase key second; if neither is
                // present, the value is empty and doShare uses its built-in template.
                shareText = root.optString("share_text", root.optString("shareText", ""));
                shareUrl  = root.optString("share_url",  root.optString("shareUrl",  ""));

                // server config
                JSONObject config = root.optJSONObject("config");
                int requireDeposit = 0;
                String directBonus = "0";
                JSONArray serverSteps = null;
                JSONArray serverLevels = null;

                if (config != null) {
                    // Normalised to 0 or 1, so any value other than 1, including a missing one,
                    // means no deposit wording.
                    requireDeposit = (config.optInt("require_deposit", 0) == 1) ? 1 : 0;
                    directBonus    = config.optString("direct_bonus", "0");
                    serverSteps    = config.optJSONArray("steps");
                    serverLevels   = config.optJSONArray("levels");
                }

                // UI lists: headlines and matching descriptions
                List<String> finalHeadlines = new ArrayList<>();
                List<String> finalDescriptions = new ArrayList<>();

                // 1) server steps first
                if (serverSteps != null) {
                    for (int i = 0; i < serverSteps.length(); i++) {
                        String step = serverSteps.optString(i, "").trim();
                        if (!step.isEmpty()) {
                            finalHeadlines.add(step);
                            finalDescriptions.add("");
                        }
                    }
                }

                // 2) server levels
                if (serverLevels != null) {
                    for (int i = 0; i < serverLevels.length(); i++) {
                        JSONObject level = serverLevels.optJSONObject(i);
                        if (level == null) continue;
                        int plays = level.optInt("plays", 0);
                        String bonus = level.optString("bonus", "0");

                        String headline = "🎮 " + plays + " Game Plays to Get " + bonus + " Taka";
                        String body;
                        if (requireDeposit == 1) {
                            body = "যদি আপনার রেফার করা ব্যক্তি " + plays + " টি গেম খেলে, আপনি " + bonus + " টাকা ডিপোজিট বোনাস পাবেন।";
                        } else {
                            body = "আপনার রেফার করা ব্যক্তি " + plays + " টি গেম খেললেই, আপনি " + bonus + " টাকা বোনাস পাবেন।";
                        }
                        finalHeadlines.add(headline);
                        finalDescriptions.add(body);
                    }
                }

                // 3) direct bonus (position #2)
                if (!"0".equals(directBonus) && !"0.00".equals(directBonus)) {
                    String headline = "💰 Share Your Link & Get " + directBonus + " Taka";
                    String body = (requireDeposit == 1)
                            ? "রেফার করা ব্যবহারকারী ডিপোজিট করলে, আপনি " + directBonus + " টাকা ডিপোজিট বোনাস পাবেন।"
                            : "রেফার করা ব্যবহারকারী যোগ হলেই, আপনি " + directBonus + " টাকা ডিপোজিট বোনাস পাবেন।";

                    int insertIndex = Math.min(1, finalHeadlines.size());
                    finalHeadlines.add(insertIndex, headline);
                    finalDescriptions.add(insertIndex, body);
                }

                // Build model and push once
                steps.clear();
                for (int i = 0; i < finalHeadlines.size(); i++) {
                    steps.add(new ReferralStep(i + 1, finalHeadlines.get(i), finalDescriptions.get(i)));
                }
                adapter.setItems(steps);

                showEmptyIfNeeded();
            } catch (Exception e) {
                Log.e(TAG, "parse error", e);
                Toast.makeText(ReferralsActivity.this, "Parse error", Toast.LENGTH_SHORT).show();
                showEmptyIfNeeded();
            }
        }
    }

    /**
     * Fills {CODE} in the share text and the URL, using built-in templates when the server sent
     * none, and sends "text\nurl". For example, the text "Use {CODE}" with code AB12 becomes "Use
     * AB12".
     */
    private void doShare(boolean whatsappOnly) {
        if (TextUtils.isEmpty(code)) {
            Toast.makeText(this, "Code not ready", Toast.LENGTH_SHORT).show();
            return;
        }
        String text = shareText.isEmpty() ? ("Join ONE VIBE! My ref code: {CODE}") : shareText;
        text = text.replace("{CODE}", code);

        String urlWithCode = (shareUrl.isEmpty() ? "https://share.example/?ref={CODE}" : shareUrl)
                .replace("{CODE}", code);

        String msg = text + "\n" + urlWithCode;

        Intent it = new Intent(Intent.ACTION_SEND);
        it.setType("text/plain");
        it.putExtra(Intent.EXTRA_TEXT, msg);

        // With a package set, startActivity throws if no matching app handles the send, which
        // shows the toast; otherwise the system chooser opens.
        if (whatsappOnly) {
            it.setPackage("com.whatsapp");
            try { startActivity(it); } catch (Exception e) {
                Toast.makeText(this, "WhatsApp not installed", Toast.LENGTH_SHORT).show();
            }
        } else {
            startActivity(Intent.createChooser(it, "Share via"));
        }
    }

    private void showEmptyIfNeeded() {
        // No-op when the layout lacks the empty-message view.
        if (emptyMsg == null) return;
        emptyMsg.setVisibility(steps.isEmpty() ? View.VISIBLE : View.GONE);
    }

    // ===== Bottom tab helpers =====
    private void selectTab(@Nullable LinearLayout active) {
        clearSelected(tabHome);
        clearSelected(tabCash);
        clearSelected(tabRef);
        clearSelected(tabWallet);
        if (active != null) {
            active.setBackgroundResource(R.drawable.bg_nav_item_selected);
            setLabelBold(active, true);
        }
    }

    private void clearSelected(@Nullable LinearLayout item) {
        if (item == null) return;
        // Resource id 0 removes the background.
        item.setBackgroundResource(0);
        setLabelBold(item, false);
    }

    /**
     * The label is taken to be the item's second child; with fewer than two children, or a
     * non-TextView there, nothing changes.
     */
    private void setLabelBold(LinearLayout item, boolean bold) {
        if (item.getChildCount() >= 2) {
            View v = item.getChildAt(1);
            if (v instanceof TextView) {
                ((TextView) v).setTypeface(null, bold ? Typeface.BOLD : Typeface.NORMAL);
            }
        }
    }
}
