/*
 * Shows the devices registered to the signed-in account and lets the user remove one. onCreate
 * wires the views and starts DeviceListTask, which posts the stored token through postJson off the
 * main thread and hands the JSON reply to renderDevices, which inflates one row per device. A
 * delete button opens a confirmation dialog whose positive answer runs DeviceDeleteTask, which
 * either reloads the list or clears the session through forceLogout when the reply says the
 * current device was removed. A failure message mentioning "token" ends the session in both tasks.
 * The isLoading and isDeleting flags keep a second task of the same kind from starting while one
 * runs.
 */
package com.welvaza.onevibe;

import android.app.AlertDialog;
import android.content.Intent;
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

import org.json.JSONArray;
import org.json.JSONObject;

public class RegisterDeviceActivity extends AppCompatActivity {

    private static final String TAG = "RegisterDeviceActivity";

    /**
     * SharedPreferences file also written by forceLogout; the token under KEY_TOKEN is sent with
     * both requests and removed on logout.
     */
    private static final String PREFS = "onevibe_prefs";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_LOGGED_IN = "logged_in";

    private static final String DEVICE_LIST_URL =
            "https://service.example/api/device_list.php";

    private static final String DEVICE_DELETE_URL =
            "https://service.example/api/device_delete.php";

    private TextView btnBack;
    private TextView btnRefresh;
    private TextView txtEmpty;
    private ProgressBar progressBar;
    private ScrollView scrollDevices;
    private LinearLayout deviceContainer;

    /**
     * Set in onPreExecute and cleared in onPostExecute, both on the UI thread, so loadDevices
     * ignores calls while a list request is running.
     */
    private boolean isLoading = false;
    /**
     * Same guard for deleteDevice, so repeated confirmations during a running delete start no
     * second request.
     */
    private boolean isDeleting = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_device);

        initViews();
        setupClicks();
        loadDevices();
    }

    private void initViews() {
        btnBack = findViewById(R.id.btnBack);
        btnRefresh = findViewById(R.id.btnRefresh);
        txtEmpty = findViewById(R.id.txtEmpty);
        progressBar = findViewById(R.id.progressBar);
        scrollDevices = findViewById(R.id.scrollDevices);
        deviceContainer = findViewById(R.id.deviceContainer);
    }

    private void setupClicks() {
        btnBack.setOnClickListener(v -> finish());

        btnRefresh.setOnClickListener(v -> loadDevices());
    }

    /**
     * Returns an empty string when no token is stored, and that empty value is still put in the
     * request body.
     */
    private String getToken() {
        return getSharedPreferences(PREFS, MODE_PRIVATE)
                .getString(KEY_TOKEN, "");
    }

    private void loadDevices() {
        // Drops refresh taps while a list request is in flight; execute runs onPreExecute at once,
        // so the flag is set before a second tap can arrive.
        if (isLoading) return;
        new DeviceListTask().execute();
    }

    private class DeviceListTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            isLoading = true;
            progressBar.setVisibility(View.VISIBLE);
            txtEmpty.setVisibility(View.GONE);
        }

        @Override
        protected String doInBackground(Void... voids) {
            // postJson already turns network failures into a failure JSON string, so this catch
            // mainly covers building the body; either way onPostExecute receives parseable JSON.
            try {
                JSONObject body = new JSONObject();
                body.put("token", getToken());
                return postJson(DEVICE_LIST_URL, body);
            } catch (Exception e) {
                Log.e(TAG, "Device list error", e);
                return "{\"ok\":false,\"message\":\"Network error\"}";
            }
        }

        @Override
        protected void onPostExecute(String response) {
            // The flag is cleared before parsing so a parse error cannot leave the screen unable
            // to refresh.
            isLoading = false;
            progressBar.setVisibility(View.GONE);

            try {
                JSONObject json = new JSONObject(response);

                if (!json.optBoolean("ok", false)) {
                    String msg = json.optString("message", "Failed");

                    // Any failure message containing "token", in any letter case, is treated as an
                    // ended session: for example "Invalid TOKEN" lowercases to "invalid token" and
                    // goes to forceLogout instead of a toast.
                    if (msg.toLowerCase().contains("token")) {
                        forceLogout(msg);
                        return;
                    }

                    Toast.makeText(RegisterDeviceActivity.this, msg, Toast.LENGTH_SHORT).show();
                    // Old rows stay in place on failure, so the empty text only appears when
                    // nothing was rendered before.
                    showEmptyIfNeeded();
                    return;
                }

                // A missing or non-array "devices" field yields null, which renderDevices handles
                // like an empty list.
                JSONArray devices = json.optJSONArray("devices");
                renderDevices(devices);

            } catch (Exception e) {
                Log.e(TAG, "Device list parse error", e);
                Toast.makeText(RegisterDeviceActivity.this, "Parse error", Toast.LENGTH_SHORT).show();
                showEmptyIfNeeded();
            }
        }
    }

    private void renderDevices(JSONArray devices) {
        // Old rows are cleared first so a reload replaces the list instead of appending; an empty
        // result therefore leaves the container empty and shows txtEmpty.
        deviceContainer.removeAllViews();

        if (devices == null || devices.length() == 0) {
            showEmptyIfNeeded();
            return;
        }

        txtEmpty.setVisibility(View.GONE);
        scrollDevices.setVisibility(View.VISIBLE);

        LayoutInflater inflater = LayoutInflater.from(this);

        for (int i = 0; i < devices.length(); i++) {
            // A malformed entry is logged and skipped, so the remaining rows still render.
            try {
                JSONObject item = devices.getJSONObject(i);

                // A missing id falls back to 0, which is still what the delete request would send.
                final int deviceId = item.optInt("id", 0);
                final String label = item.optString("device_label", "Android Device");
                final String androidVersion = item.optString("android_version", "");
                final int sdkInt = item.optInt("sdk_int", 0);
                final boolean isMain = item.optBoolean("is_main", false);
                final boolean isCurrent = item.optBoolean("is_current", false);
                final boolean isActive = item.optBoolean("is_active", false);
                final boolean canDelete = item.optBoolean("can_delete", false);
                final String statusText = item.optString("status_text", "");
                final String lastLoginText = item.optString("last_login_text", "");

                View row = inflater.inflate(R.layout.item_registered_device, deviceContainer, false);

                TextView txtDeviceIcon = row.findViewById(R.id.txtDeviceIcon);
                TextView txtDeviceName = row.findViewById(R.id.txtDeviceName);
                TextView txtDeviceInfo = row.findViewById(R.id.txtDeviceInfo);
                TextView txtLastSeen = row.findViewById(R.id.txtLastSeen);
                TextView txtBadge = row.findViewById(R.id.txtBadge);
                TextView btnDeleteDevice = row.findViewById(R.id.btnDeleteDevice);

                txtDeviceIcon.setText("📱");
                txtDeviceName.setText(label);

                // Builds text such as "Android 13 • SDK 33 • Login yesterday"; an empty version
                // prints "-", while SDK 0 or empty login text drop their parts.
                String versionText = "Android " + (TextUtils.isEmpty(androidVersion) ? "-" : androidVersion);
                if (sdkInt > 0) versionText += " • SDK " + sdkInt;
                if (!TextUtils.isEmpty(lastLoginText)) versionText += " • Login " + lastLoginText;

                txtDeviceInfo.setText(versionText);

                // The server's status_text wins; only when it is empty does is_active choose
                // Active or Inactive.
                if (TextUtils.isEmpty(statusText)) {
                    txtLastSeen.setText(isActive ? "Active" : "Inactive");
                } else {
                    txtLastSeen.setText(statusText);
                }

                // Colour depends only on is_current, not on is_active or status_text.
                if (isCurrent) {
                    txtLastSeen.setTextColor(Color.parseColor("#00C853"));
                } else {
                    txtLastSeen.setTextColor(Color.parseColor("#BFA7CA"));
                }

                // MAIN takes precedence over CURRENT: the main device never shows a delete button
                // even if it is current or can_delete is true, while the current non-main device
                // always shows one regardless of can_delete.
                if (isMain) {
                    txtBadge.setVisibility(View.VISIBLE);
                    txtBadge.setText("MAIN");
                    btnDeleteDevice.setVisibility(View.GONE);
                } else if (isCurrent) {
                    txtBadge.setVisibility(View.VISIBLE);
                    txtBadge.setText("CURRENT");
                    btnDeleteDevice.setVisibility(View.VISIBLE);
                } else {
                    txtBadge.setVisibility(View.GONE);
                    btnDeleteDevice.setVisibility(canDelete ? View.VISIBLE : View.GONE);
                }

                // The listener is attached even when the button is hidden; the captured isCurrent
                // picks the dialog wording.
                btnDeleteDevice.setOnClickListener(v -> showDeleteDialog(deviceId, label, isCurrent));

                deviceContainer.addView(row);

            } catch (Exception e) {
                Log.e(TAG, "Render device error", e);
            }
        }
    }

    private void showDeleteDialog(int deviceId, String label, boolean isCurrent) {
        String msg;

        // isCurrent selects between two fixed messages, and only the message for another device
        // includes its label.
        if (isCurrent) {
            msg = "\u098f\u0987 \u09a1\u09bf\u09ad\u09be\u0987\u09b8 delete \u0995\u09b0\u09b2\u09c7 \u098f\u0987 \u09a1\u09bf\u09ad\u09be\u0987\u09b8 \u09a5\u09c7\u0995\u09c7\u0993 logout \u09b9\u09df\u09c7 \u09af\u09be\u09ac\u09c7\u0964 \u0986\u09aa\u09a8\u09bf \u0995\u09bf \u09a8\u09bf\u09b6\u09cd\u099a\u09bf\u09a4?";
        } else {
            msg = label + " device delete \u0995\u09b0\u09a4\u09c7 \u099a\u09be\u09a8? \u0993\u0987 \u09a1\u09bf\u09ad\u09be\u0987\u09b8 \u09a5\u09c7\u0995\u09c7 account logout \u09b9\u09df\u09c7 \u09af\u09be\u09ac\u09c7\u0964";
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Delete Device");
        builder.setMessage(msg);

        // Only the positive button starts the deletion; the negative one just closes the dialog.
        builder.setPositiveButton("\u09b9\u09cd\u09af\u09be\u0981", (dialog, which) -> deleteDevice(deviceId));
        builder.setNegativeButton("\u09a8\u09be", (dialog, which) -> dialog.dismiss());

        builder.show();
    }

    private void deleteDevice(int deviceId) {
        if (isDeleting) return;
        new DeviceDeleteTask(deviceId).execute();
    }

    private class DeviceDeleteTask extends AsyncTask<Void, Void, String> {

        /**
         * Kept on the task so doInBackground can send it without touching the row's views.
         */
        private final int deviceId;

        DeviceDeleteTask(int deviceId) {
            this.deviceId = deviceId;
        }

        @Override
        protected void onPreExecute() {
            isDeleting = true;
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Void... voids) {
            try {
                JSONObject body = new JSONObject();
                body.put("token", getToken());
                body.put("device_id", deviceId);
                return postJson(DEVICE_DELETE_URL, body);
            } catch (Exception e) {
                Log.e(TAG, "Device delete error", e);
                return "{\"ok\":false,\"message\":\"Network error\"}";
            }
        }

        @Override
        protected void onPostExecute(String response) {
            isDeleting = false;
            progressBar.setVisibility(View.GONE);

            try {
                JSONObject json = new JSONObject(response);
                boolean ok = json.optBoolean("ok", false);
                // The default message depends on ok, so a reply without "message" still produces a
                // toast.
                String msg = json.optString("message", ok ? "Success" : "Failed");

                Toast.makeText(RegisterDeviceActivity.this, msg, Toast.LENGTH_SHORT).show();

                // On failure the list is left as it is; a token-related message also forces
                // logout, which shows the same message a second time.
                if (!ok) {
                    if (msg.toLowerCase().contains("token")) {
                        forceLogout(msg);
                    }
                    return;
                }

                // When the reply says the caller's own device was removed, the session is cleared
                // instead of reloading the list.
                boolean currentDeleted = json.optBoolean("current_device_deleted", false);

                if (currentDeleted) {
                    forceLogout("Device deleted");
                } else {
                    // This reload is skipped by the isLoading guard if a list request is still
                    // running.
                    loadDevices();
                }

            } catch (Exception e) {
                Log.e(TAG, "Device delete parse error", e);
                Toast.makeText(RegisterDeviceActivity.this, "Parse error", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Sends body as a UTF-8 JSON POST with 15-second connect and read timeouts and returns the
     * reply text; it never throws, returning a fixed failure JSON on any exception.
     */
    private String postJson(String endpoint, JSONObject body) {
        HttpURLConnection connection = null;

        try {
            URL url = new URL(endpoint);
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");

            byte[] postData = body.toString().getBytes(StandardCharsets.UTF_8);
            Log.d(TAG, "POST " + endpoint);

            // try-with-resources closes the request stream before the response code is read.
            try (BufferedOutputStream outputStream = new BufferedOutputStream(connection.getOutputStream())) {
                outputStream.write(postData);
                outputStream.flush();
            }

            int responseCode = connection.getResponseCode();

            // Non-2xx responses carry their body on the error stream
            InputStream is;
            if (responseCode >= 200 && responseCode < 300) {
                is = connection.getInputStream();
            } else {
                is = connection.getErrorStream();
            }

            // getErrorStream can return null when there is no body; InputStreamReader then throws,
            // and the catch below returns the failure JSON.
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(is, StandardCharsets.UTF_8));

            StringBuilder response = new StringBuilder();
            String line;
            // readLine strips line breaks, so a multi-line reply is joined into one line; JSON
            // parsing is unaffected because breaks between tokens are only whitespace.
            while ((line = reader.readLine()) != null) {
                response.append(line);
            }
            reader.close();

            String text = response.toString();
            Log.d(TAG, "ResponseCode=" + responseCode + " len=" + text.length());
            Log.v(TAG, "ResponseBody=" + text);

            return text;

        } catch (Exception e) {
            Log.e(TAG, "postJson error", e);
            return "{\"ok\":false,\"message\":\"Network error\"}";
        } finally {
            // Runs after the return value is computed, on both success and failure.
            if (connection != null) connection.disconnect();
        }
    }

    /**
     * Decides from the rendered rows rather than from the last reply, so a failed reload keeps
     * showing old devices without the empty text.
     */
    private void showEmptyIfNeeded() {
        if (deviceContainer.getChildCount() == 0) {
            txtEmpty.setVisibility(View.VISIBLE);
        } else {
            txtEmpty.setVisibility(View.GONE);
        }
    }

    /**
     * Clears the login flag and token, then opens LoginActivity in a fresh task so Back cannot
     * return here; overridePendingTransition(0, 0) suppresses the switch animation.
     */
    private void forceLogout(String msg) {
        SharedPreferences prefs = getSharedPreferences(PREFS, MODE_PRIVATE);
        prefs.edit()
                .putBoolean(KEY_LOGGED_IN, false)
                .remove(KEY_TOKEN)
                .apply();

        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();

        Intent intent = new Intent(RegisterDeviceActivity.this, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        overridePendingTransition(0, 0);
        finish();
    }
}
