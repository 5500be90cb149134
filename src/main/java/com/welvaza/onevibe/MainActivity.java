/*
 * Shows the home screen. It fills the name and balance from shared preferences at once, then a
 * background task posts the stored session token to the home-info endpoint. On an "ok" reply it
 * updates the screen and writes the new values back to the same preferences. The isLoading flag,
 * set before the task runs and cleared when it finishes, stops refreshHomeInfo from starting a
 * second request while one is in flight. firstLoadDone lets onResume refresh only after the first
 * load has finished. Buttons open the game, cash, profile and Telegram screens, and every bottom
 * tab except home replaces this activity.
 */
package com.welvaza.onevibe;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import org.json.JSONObject;

/**
 * MainActivity (Home)
 * - Calls api/home_info.php with POST JSON {token}
 * - On success: parses JSON and updates name/balance + saves prefs
 * - Balance button opens AddCashActivity
 */
public class MainActivity extends AppCompatActivity {

    private static final String TAG = "MainActivity";

    private static final String HOME_INFO_URL = "https://onevibe.example/api/home_info.php";
    /**
     * One name serves both as the preference key holding the session token and as the JSON field
     * the token is sent in.
     */
    private static final String KEY_TOKEN = "token";
    private static final String PREFS = "onevibe_prefs";
    private static final String KEY_TG = "telegram_url";
    private static final String KEY_NAME = "name";
    private static final String KEY_BAL = "balance";
    private static final String KEY_PROFILE_IMAGE = "profile_image";

    private SwipeRefreshLayout swipeRefresh;

    private TextView tvName, tvProfile, tvBalance, btnRefresh;
    private ImageView imgProfile;
    private LinearLayout btnProfile, btnBalance;
    private Button btnPlay, btnJoinTelegram;
    private View cardLudo;

    private LinearLayout tabHome, tabCash, tabRef, tabWallet;

    /**
     * Null whenever no usable link is known; an empty string from preferences or the reply is
     * turned into null, so the click handler has only one case to check.
     */
    private String telegramUrl = null;

    private boolean isLoading = false;
    /**
     * Set after the first reply is handled, whatever its result, so that onResume skips the
     * refresh that onCreate has already started.
     */
    private boolean firstLoadDone = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        swipeRefresh = findViewById(R.id.swipeRefresh);

        tvName = findViewById(R.id.tvName);
        tvProfile = findViewById(R.id.tvProfile);
        tvBalance = findViewById(R.id.tvBalance);
        btnRefresh = findViewById(R.id.btnRefresh);

        imgProfile = findViewById(R.id.imgProfile);
        btnProfile = findViewById(R.id.btnProfile);

        btnPlay = findViewById(R.id.btnPlay);
        btnJoinTelegram = findViewById(R.id.btnJoinTelegram);
        btnBalance = findViewById(R.id.btnBalance);
        cardLudo = findViewById(R.id.cardLudo);

        tabHome = findViewById(R.id.tabHome);
        tabCash = findViewById(R.id.tabCash);
        tabRef = findViewById(R.id.tabRef);
        tabWallet = findViewById(R.id.tabWallet);

        // Values cached from the last successful reply appear before the network call returns; the
        // defaults apply until a reply has been saved.
        SharedPreferences sp = getSharedPreferences(PREFS, MODE_PRIVATE);
        tvName.setText(sp.getString(KEY_NAME, "Player"));
        tvBalance.setText(sp.getString(KEY_BAL, "0.00"));

        telegramUrl = sp.getString(KEY_TG, null);
        if (telegramUrl != null && telegramUrl.isEmpty()) telegramUrl = null;

        String cachedProfileImage = sp.getString(KEY_PROFILE_IMAGE, "");
        loadProfileImage(cachedProfileImage);

        // The first load is silent: with showToast false no spinner or toast appears.
        refreshHomeInfo(false);

        swipeRefresh.setColorSchemeResources(
                android.R.color.holo_purple,
                android.R.color.holo_green_light,
                android.R.color.holo_blue_light
        );

        swipeRefresh.setOnRefreshListener(() -> refreshHomeInfo(true));

        btnPlay.setOnClickListener(v ->
                startActivity(new Intent(MainActivity.this, LudoIntroActivity.class)));

        cardLudo.setOnClickListener(v ->
                startActivity(new Intent(MainActivity.this, LudoIntroActivity.class)));

        btnBalance.setOnClickListener(v ->
                startActivity(new Intent(MainActivity.this, AddCashActivity.class)));

        btnJoinTelegram.setOnClickListener(v -> {
            // Only links starting with "http" (covering https) open in a viewer; anything else
            // only shows a toast.
            if (telegramUrl != null && telegramUrl.startsWith("http")) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(telegramUrl)));
            } else {
                Toast.makeText(this, "Telegram link unavailable", Toast.LENGTH_SHORT).show();
            }
        });

        btnRefresh.setOnClickListener(v -> refreshHomeInfo(true));

        btnProfile.setOnClickListener(v ->
                startActivity(new Intent(MainActivity.this, ProfileActivity.class)));

        imgProfile.setOnClickListener(v ->
                startActivity(new Intent(MainActivity.this, ProfileActivity.class)));

        tvProfile.setOnClickListener(v ->
                startActivity(new Intent(MainActivity.this, ProfileActivity.class)));

        tvName.setOnClickListener(v ->
                startActivity(new Intent(MainActivity.this, ProfileActivity.class)));

        selectTab(tabHome);
        tabHome.setOnClickListener(v -> {
            selectTab(tabHome);
            refreshHomeInfo(true);
        });

        // Non-home tabs start their screen with no transition and finish this one, so switching
        // tabs does not pile activities on the back stack.
        tabCash.setOnClickListener(v -> {
            startActivity(new Intent(MainActivity.this, AddCashActivity.class));
            overridePendingTransition(0, 0);
            finish();
        });

        tabRef.setOnClickListener(v -> {
            startActivity(new Intent(MainActivity.this, ReferralsActivity.class));
            overridePendingTransition(0, 0);
            finish();
        });

        tabWallet.setOnClickListener(v -> {
            startActivity(new Intent(MainActivity.this, WalletActivity.class));
            overridePendingTransition(0, 0);
            finish();
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate; firstLoadDone is still false then, which avoids
        // a second request beside the one onCreate started.
        if (firstLoadDone) refreshHomeInfo(false);
    }

    private void refreshHomeInfo(boolean showToast) {
        // A request made while another runs is dropped. The spinner a swipe has just turned on is
        // turned off here, because the running task may have been started silently and would never
        // show it.
        if (isLoading) {
            swipeRefresh.setRefreshing(false);
            return;
        }
        new FetchHomeTask(showToast).execute();
    }

    private void loadProfileImage(String imageUrl) {
        if (imgProfile == null) return;

        // The literal text "null" counts as no image, as optString gives that text for a JSON
        // null.
        if (imageUrl == null || imageUrl.trim().isEmpty() || imageUrl.equals("null")) {
            imgProfile.setImageResource(R.drawable.ic_profile_placeholder);
            return;
        }

        try {
            // Both caches are bypassed, so every load fetches the image again and a new picture at
            // an unchanged address still shows; any exception while starting the load falls back
            // to the placeholder.
            Glide.with(MainActivity.this)
                    .load(imageUrl)
                    .placeholder(R.drawable.ic_profile_placeholder)
                    .error(R.drawable.ic_profile_placeholder)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .circleCrop()
                    .into(imgProfile);
        } catch (Exception e) {
            Log.e(TAG, "Profile image load error", e);
            imgProfile.setImageResource(R.drawable.ic_profile_placeholder);
        }
    }

    /**
     * Runs one home-info request: the flag and spinner are set on the main thread, the HTTP call
     * runs in the background, and the reply is parsed back on the main thread.
     */
    private class FetchHomeTask extends AsyncTask<Void, Void, String> {
        private final boolean showToast;

        FetchHomeTask(boolean showToast) {
            this.showToast = showToast;
        }

        @Override
        protected void onPreExecute() {
            isLoading = true;
            // The spinner shows only for refreshes the user started.
            if (showToast) swipeRefresh.setRefreshing(true);
        }

        @Override
        protected String doInBackground(Void... voids) {
            HttpURLConnection c = null;
            try {
                URL url = new URL(HOME_INFO_URL);

                c = (HttpURLConnection) url.openConnection();
                c.setConnectTimeout(15000);
                c.setReadTimeout(15000);
                c.setRequestMethod("POST");
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json; charset=UTF-8");

                SharedPreferences sp = getSharedPreferences(PREFS, MODE_PRIVATE);
                // A missing token is sent as an empty string rather than skipping the request.
                String token = sp.getString(KEY_TOKEN, "");

                JSONObject body = new JSONObject();
                body.put(KEY_TOKEN, token);
                byte[] out = body.toString().getBytes(StandardCharsets.UTF_8);

                // The body holds the session token, so it is not logged
                Log.d(TAG, "POST " + HOME_INFO_URL);

                try (BufferedOutputStream os = new BufferedOutputStream(c.getOutputStream())) {
                    os.write(out);
                    os.flush();
                }

                // Statuses 200 to 299 read the normal stream and any other status reads the error
                // stream, so a JSON error body from the server still reaches onPostExecute. If
                // there is no error body the reader fails, and the catch below reports it as a
                // network error.
                int code = c.getResponseCode();
                BufferedReader br = new BufferedReader(
                        new InputStreamReader(
                                (code >= 200 && code < 300) ? c.getInputStream() : c.getErrorStream(),
                                StandardCharsets.UTF_8
                        )
                );

                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = br.readLine()) != null) sb.append(line);
                br.close();

                String resp = sb.toString();
                Log.d(TAG, "ResponseCode=" + code + " len=" + resp.length());
                Log.v(TAG, "ResponseBody=" + resp);
                return resp;

            } catch (Exception e) {
                Log.e(TAG, "Network error", e);
                // Any failure becomes an ok:false reply, so onPostExecute shows "Network error"
                // the same way as a server-side failure.
                return "{\"ok\":false,\"message\":\"Network error\"}";
            } finally {
                if (c != null) c.disconnect();
            }
        }

        @Override
        protected void onPostExecute(String response) {
            // Flags are cleared before parsing, so a parse error cannot leave isLoading stuck and
            // block later refreshes.
            isLoading = false;
            firstLoadDone = true;
            swipeRefresh.setRefreshing(false);

            try {
                JSONObject json = new JSONObject(response);

                boolean ok = json.optBoolean("ok", false);
                // A missing or false "ok" counts as failure; the screen and the saved preferences
                // stay unchanged.
                if (!ok) {
                    String msg = json.optString("message", "Failed");
                    Log.w(TAG, "Server not ok: " + msg);
                    if (showToast) Toast.makeText(MainActivity.this, msg, Toast.LENGTH_SHORT).show();
                    return;
                }

                // name comes from the "user" object when present, else from the top level
                JSONObject user = json.optJSONObject("user");
                String name = (user != null) ? user.optString("name", "Player") : json.optString("name", "Player");

                // Examples: "12.5" becomes "12.50", a numeric 7 read as "7" becomes "7.00", and
                // unparsable text such as "abc" falls back to "0.00".
                String balRaw = json.optString("balance", "0.00");
                if (balRaw.equals("null") || balRaw.isEmpty()) balRaw = "0.00";

                double balanceValue = 0.0;
                try {
                    balanceValue = Double.parseDouble(balRaw);
                } catch (Exception ignored) {
                    balanceValue = 0.0;
                }

                // Locale.US keeps a dot as the decimal separator whatever the device locale, so
                // the cached text stays consistent.
                String formattedBalance = String.format(Locale.US, "%.2f", balanceValue);
                // With a null fallback, an absent field yields null and clears any previous link.
                telegramUrl = json.optString("telegram_url", null);
                if (telegramUrl != null && telegramUrl.isEmpty()) telegramUrl = null;

                // The picture is read only from the "user" object; without that object the
                // placeholder is shown.
                String profileImage = (user != null) ? user.optString("profile_image", "") : "";
                if (profileImage == null || profileImage.equals("null")) profileImage = "";

                tvName.setText(name);
                tvBalance.setText(formattedBalance);

                loadProfileImage(profileImage);

                // apply writes in the background. A null Telegram link is stored as "", which
                // onCreate turns back into null.
                getSharedPreferences(PREFS, MODE_PRIVATE)
                        .edit()
                        .putString(KEY_NAME, name)
                        .putString(KEY_BAL, formattedBalance)
                        .putString(KEY_TG, telegramUrl != null ? telegramUrl : "")
                        .putString(KEY_PROFILE_IMAGE, profileImage)
                        .apply();

                if (showToast) Toast.makeText(MainActivity.this, "Refreshed", Toast.LENGTH_SHORT).show();

            } catch (Exception e) {
                Log.e(TAG, "Parse error", e);
                if (showToast) Toast.makeText(MainActivity.this, "Parse error", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * All four tabs are reset first, so exactly one tab stays highlighted; a null argument leaves
     * none selected.
     */
    private void selectTab(LinearLayout selected) {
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
        // Resource id 0 removes the background entirely.
        tab.setBackgroundResource(0);
        setLabelBold(tab, false);
    }

    private void setLabelBold(LinearLayout tab, boolean bold) {
        if (tab == null) return;

        // The label is expected as the second child; tabs with fewer children, or a non-TextView
        // there, are left untouched.
        if (tab.getChildCount() >= 2) {
            View v = tab.getChildAt(1);
            if (v instanceof TextView) {
                ((TextView) v).setTypeface(null, bold ? Typeface.BOLD : Typeface.NORMAL);
            }
        }
    }
}
