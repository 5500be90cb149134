/*
 * Shows the settings screen: it fills in the app name and installed version, wires each row to
 * another screen, a toast, an external link or a logout confirmation, and starts one background
 * POST that fetches the support links. The fetch sends the stored token as JSON and returns the
 * raw response text. onPostExecute then parses that text on the main thread and fills the three
 * link fields, which the link rows read through openUrl when tapped. Until a fetch succeeds those
 * fields stay empty, so a link row only shows its "not available" message. Logout clears the
 * session keys from the shared preferences file and restarts at the login screen in a fresh task.
 */
package com.welvaza.onevibe;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public class SettingsActivity extends AppCompatActivity {

    private static final String TAG = "SettingsActivity";

    /**
     * The splash screen uses the same file name and reads KEY_LOGGED_IN from it to choose its
     * first screen.
     */
    private static final String PREFS = "onevibe_prefs";
    private static final String KEY_LOGGED_IN = "logged_in";
    private static final String KEY_REMEMBER = "remember_me";

    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_NAME = "name";
    private static final String KEY_PHONE = "phone";
    private static final String KEY_TOKEN = "token";

    /**
     * These keys, like the user id, name and phone keys, are only removed during logout and never
     * read on this screen.
     */
    private static final String KEY_BALANCE = "balance";
    private static final String KEY_TELEGRAM = "telegram_url";
    private static final String KEY_PROFILE_IMAGE = "profile_image";

    // ✅ API
    private static final String HOME_INFO_URL =
            "https://service.example/api/home_info.php";

    private TextView btnBack;
    private TextView txtVersion;
    private TextView txtFairPlay;

    private LinearLayout rowTransactionHistory;
    private LinearLayout rowReferralHistory;
    private LinearLayout rowReferralLeaderboard;
    private LinearLayout rowFacebookGroup;
    private LinearLayout rowTelegramGroup;
    private LinearLayout rowMessenger;
    private LinearLayout rowFairPlay;
    private LinearLayout rowRegisterDevice;
    private LinearLayout rowLogout;

    /**
     * Only a successful fetch fills these, always passed through cleanUrl first. An empty string
     * means there is no link, and openUrl then shows the row's message instead of launching
     * anything.
     */
    private String facebookGroupUrl = "";
    private String telegramGroupUrl = "";
    private String messengerUrl = "";

    /**
     * onPreExecute sets this and onPostExecute clears it, so loadSupportLinksFromApi does not
     * start a second fetch while one is running.
     */
    private boolean isLoadingSupportLinks = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        // The order matters because setupAppInfo and setupClicks use the view fields that
        // initViews fills, and they would throw a NullPointerException if run before it.
        initViews();
        setupAppInfo();
        setupClicks();
        loadSupportLinksFromApi();
    }

    private void initViews() {
        btnBack = findViewById(R.id.btnBack);

        txtVersion = findViewById(R.id.txtVersion);
        txtFairPlay = findViewById(R.id.txtFairPlay);

        rowTransactionHistory = findViewById(R.id.rowTransactionHistory);
        rowReferralHistory = findViewById(R.id.rowReferralHistory);
        rowReferralLeaderboard = findViewById(R.id.rowReferralLeaderboard);

        rowFacebookGroup = findViewById(R.id.rowFacebookGroup);
        rowTelegramGroup = findViewById(R.id.rowTelegramGroup);
        rowMessenger = findViewById(R.id.rowMessenger);

        rowFairPlay = findViewById(R.id.rowFairPlay);
        rowRegisterDevice = findViewById(R.id.rowRegisterDevice);
        rowLogout = findViewById(R.id.rowLogout);
    }

    private void setupAppInfo() {
        String appName = getString(R.string.app_name);
        txtFairPlay.setText(appName + " Fair Play");

        // versionName comes from the installed package, and if the lookup throws, the label falls
        // back to a fixed "Version: 1.0".
        try {
            String version = getPackageManager()
                    .getPackageInfo(getPackageName(), 0)
                    .versionName;

            txtVersion.setText("Version: " + version);

        } catch (Exception e) {
            txtVersion.setText("Version: 1.0");
        }
    }

    private void setupClicks() {
        btnBack.setOnClickListener(v -> finish());

        rowTransactionHistory.setOnClickListener(v ->
                startActivity(new Intent(
                        SettingsActivity.this,
                        TransactionsActivity.class
                ))
        );

        rowReferralHistory.setOnClickListener(v ->
                startActivity(new Intent(
                        SettingsActivity.this,
                        ReferralHistoryActivity.class
                ))
        );

        rowReferralLeaderboard.setOnClickListener(v ->
                Toast.makeText(
                        SettingsActivity.this,
                        "Coming soon",
                        Toast.LENGTH_SHORT
                ).show()
        );

        // The lambdas read the link fields at tap time, not when the listener is set, so links
        // that arrive later from the fetch are used without registering the listeners again.
        rowFacebookGroup.setOnClickListener(v ->
                openUrl(facebookGroupUrl, "Facebook group link not available")
        );

        rowTelegramGroup.setOnClickListener(v ->
                openUrl(telegramGroupUrl, "Telegram group link not available")
        );

        rowMessenger.setOnClickListener(v ->
                openUrl(messengerUrl, "Messenger link not available")
        );

        rowFairPlay.setOnClickListener(v ->
                startActivity(new Intent(
                        SettingsActivity.this,
                        FairPlayActivity.class
                ))
        );

        rowRegisterDevice.setOnClickListener(v ->
                startActivity(new Intent(
                        SettingsActivity.this,
                        RegisterDeviceActivity.class
                ))
        );

        rowLogout.setOnClickListener(v ->
                showLogoutDialog()
        );
    }

    private void loadSupportLinksFromApi() {
        // onPreExecute runs synchronously inside execute() and sets the flag, so a second call
        // made before the first fetch finishes returns here.
        if (isLoadingSupportLinks) {
            return;
        }

        new FetchSupportLinksTask().execute();
    }

    /**
     * doInBackground runs the request off the main thread and onPostExecute handles the result on
     * it. Every failure path returns a JSON string with ok set to false, so errors and real
     * replies go through the same parsing.
     */
    private class FetchSupportLinksTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            isLoadingSupportLinks = true;
        }

        @Override
        protected String doInBackground(Void... voids) {
            HttpURLConnection con = null;

            try {
                // performLogout removes this token. With no token, no request is made, and the
                // built-in reply ends up as a "Token missing" toast.
                String token = getSharedPreferences(PREFS, MODE_PRIVATE)
                        .getString(KEY_TOKEN, "");

                if (token == null || token.trim().isEmpty()) {
                    return "{\"ok\":false,\"message\":\"Token missing\"}";
                }

                URL url = new URL(HOME_INFO_URL);
                con = (HttpURLConnection) url.openConnection();

                // Each timeout is 15000 ms (15 s). When one expires it throws, and the catch below
                // reports it as a network error.
                con.setConnectTimeout(15000);
                con.setReadTimeout(15000);
                con.setRequestMethod("POST");
                con.setDoOutput(true);
                con.setRequestProperty(
                        "Content-Type",
                        "application/json; charset=UTF-8"
                );

                JSONObject body = new JSONObject();
                body.put("token", token);

                // The body is encoded as UTF-8 to match the charset named in the Content-Type
                // header.
                byte[] payload = body.toString().getBytes(StandardCharsets.UTF_8);
                Log.d(TAG, "POST " + HOME_INFO_URL);

                // The body is written and the stream is closed before getResponseCode, which
                // completes the request and waits for the status.
                try (BufferedOutputStream out =
                             new BufferedOutputStream(con.getOutputStream())) {
                    out.write(payload);
                    out.flush();
                }

                int code = con.getResponseCode();

                // Status 200 to 299 reads the normal stream, and anything else reads the error
                // stream, so a 500 reply's body still reaches onPostExecute. If getErrorStream
                // gives null, the reader constructor throws and the catch reports a network error.
                try (BufferedReader br = new BufferedReader(
                        new InputStreamReader(
                                (code >= 200 && code < 300)
                                        ? con.getInputStream()
                                        : con.getErrorStream(),
                                StandardCharsets.UTF_8
                        )
                )) {
                    StringBuilder sb = new StringBuilder();
                    String line;

                    // readLine drops line breaks, so the body is joined into one line, which JSON
                    // parsing does not need.
                    while ((line = br.readLine()) != null) {
                        sb.append(line);
                    }

                    String response = sb.toString();
                    Log.d(TAG, "ResponseCode=" + code + " len=" + response.length());
                    Log.v(TAG, "ResponseBody=" + response);

                    return response;
                }

            } catch (Exception e) {
                Log.e(TAG, "Support links network error", e);
                return "{\"ok\":false,\"message\":\"Network error\"}";

            } finally {
                // The connection is released on every path, including the early token return,
                // where con is still null.
                if (con != null) {
                    con.disconnect();
                }
            }
        }

        @Override
        protected void onPostExecute(String response) {
            // The flag is cleared before parsing so that, whatever the outcome, the guard no
            // longer blocks a new fetch.
            isLoadingSupportLinks = false;

            try {
                JSONObject root = new JSONObject(response);

                // A missing ok field counts as false. The server's message, or a default one, is
                // shown and the link fields keep their current values.
                if (!root.optBoolean("ok", false)) {
                    String msg = root.optString(
                            "message",
                            "Support links load failed"
                    );

                    Log.w(TAG, "Server not ok: " + msg);
                    Toast.makeText(
                            SettingsActivity.this,
                            msg,
                            Toast.LENGTH_SHORT
                    ).show();

                    return;
                }

                // An absent key gives an empty string, and a JSON null comes back from optString
                // as the text "null", which cleanUrl also turns into empty.
                telegramGroupUrl = cleanUrl(
                        root.optString("telegram_url", "")
                );

                facebookGroupUrl = cleanUrl(
                        root.optString("facebook_group_url", "")
                );

                messengerUrl = cleanUrl(
                        root.optString("messenger_url", "")
                );

                Log.d(TAG, "telegramGroupUrl=" + telegramGroupUrl);
                Log.d(TAG, "facebookGroupUrl=" + facebookGroupUrl);
                Log.d(TAG, "messengerUrl=" + messengerUrl);

            } catch (Exception e) {
                Log.e(TAG, "Support links parse error", e);
                Toast.makeText(
                        SettingsActivity.this,
                        "Support links parse error",
                        Toast.LENGTH_SHORT
                ).show();
            }
        }
    }

    /**
     * Normalises a link: null or the literal text "null" becomes empty, and other values are
     * trimmed, so " abc " becomes "abc".
     */
    private String cleanUrl(String value) {
        if (value == null) {
            return "";
        }

        value = value.trim();

        if (value.equals("null")) {
            return "";
        }

        return value;
    }

    private void openUrl(String url, String emptyMessage) {
        String cleanUrl = cleanUrl(url);

        if (cleanUrl.isEmpty()) {
            Toast.makeText(
                    SettingsActivity.this,
                    emptyMessage,
                    Toast.LENGTH_SHORT
            ).show();
            return;
        }

        if (!cleanUrl.startsWith("http://")
                && !cleanUrl.startsWith("https://")) {
            Toast.makeText(
                    SettingsActivity.this,
                    "Invalid link",
                    Toast.LENGTH_SHORT
            ).show();
            return;
        }

        try {
            Intent intent = new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(cleanUrl)
            );

            startActivity(intent);

        } catch (Exception e) {
            Toast.makeText(
                    SettingsActivity.this,
                    "Unable to open link",
                    Toast.LENGTH_SHORT
            ).show();
        }
    }

    /**
     * Logout must be confirmed here first: the positive button runs performLogout and the negative
     * button only closes the dialog.
     */
    private void showLogoutDialog() {
        AlertDialog.Builder builder =
                new AlertDialog.Builder(SettingsActivity.this);

        builder.setTitle("Log Out");
        builder.setMessage("আপনি কি সত্যিই লগ আউট করতে চান?");

        builder.setPositiveButton("হ্যাঁ", (dialog, which) ->
                performLogout()
        );

        builder.setNegativeButton("না", (dialog, which) ->
                dialog.dismiss()
        );

        builder.create().show();
    }

    private void performLogout() {
        SharedPreferences sp =
                getSharedPreferences(PREFS, MODE_PRIVATE);

        // The remember-me choice is read (true if it was never stored) and written back, so it
        // survives logout while the login flag becomes false and the session keys are removed.
        boolean remember = sp.getBoolean(KEY_REMEMBER, true);

        // apply writes to disk asynchronously but updates the in-memory preferences at once, so
        // reads made after this call already see the cleared values.
        sp.edit()
                .putBoolean(KEY_LOGGED_IN, false)
                .putBoolean(KEY_REMEMBER, remember)

                .remove(KEY_USER_ID)
                .remove(KEY_NAME)
                .remove(KEY_PHONE)
                .remove(KEY_TOKEN)

                .remove(KEY_BALANCE)
                .remove(KEY_TELEGRAM)
                .remove(KEY_PROFILE_IMAGE)
                .apply();

        Toast.makeText(
                SettingsActivity.this,
                "Logged out",
                Toast.LENGTH_SHORT
        ).show();

        Intent intent = new Intent(
                SettingsActivity.this,
                LoginActivity.class
        );

        // NEW_TASK combined with CLEAR_TASK drops every activity in the current task, so Back from
        // the login screen cannot return here or to earlier screens.
        intent.setFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK
        );

        startActivity(intent);
        // Zero for both animations switches off the transition, and finish then removes this
        // screen.
        overridePendingTransition(0, 0);
        finish();
    }
}
