/*
 * Signs a user in with a phone number and a password. onCreate wires up the form and checks the
 * input on the main thread, then passes the values to LoginTask. LoginTask POSTs them, together
 * with device details, to the login endpoint off the main thread and returns the raw reply text.
 * onPostExecute parses that reply. On success it saves the session fields in the shared
 * preferences file, then opens MainActivity and closes this task's activity stack; on failure it
 * shows the server's message. The login button stays disabled from the click until onPostExecute
 * runs.
 */
package com.welvaza.onevibe;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {

    private static final String TAG = "LoginActivity";

    private static final String LOGIN_URL = "https://app.example/api/login.php";

    /**
     * LossActivity opens the same preferences file and reads the token stored under KEY_TOKEN, so
     * these names must stay in step across both classes.
     */
    private static final String PREFS = "onevibe_prefs";
    private static final String KEY_LOGGED_IN = "logged_in";
    private static final String KEY_REMEMBER = "remember_me";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_NAME = "name";
    private static final String KEY_PHONE = "phone";
    private static final String KEY_TOKEN = "token";

    /**
     * Accepts an optional leading plus and then 10 to 15 digits, with nothing else. For example
     * "+12345678901" passes, but "123-4567890" fails because of the hyphen.
     */
    private static final Pattern BD_PHONE = Pattern.compile("^\\+?\\d{10,15}$");

    private EditText etPhone, etPassword;
    private Button btnLogin;
    private CheckBox cbRemember;
    private TextView tvSignUp, tvForgot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        etPhone = findViewById(R.id.etPhone);
        etPassword = findViewById(R.id.etPassword);
        btnLogin = findViewById(R.id.btnLogin);
        cbRemember = findViewById(R.id.cbRemember);
        tvSignUp = findViewById(R.id.tvSignUp);
        tvForgot = findViewById(R.id.tvForgot);

        SharedPreferences p = getSharedPreferences(PREFS, MODE_PRIVATE);

        // The default is true when nothing has been saved yet, so on first launch the box starts
        // checked.
        cbRemember.setChecked(p.getBoolean(KEY_REMEMBER, true));

        tvSignUp.setOnClickListener(v ->
                startActivity(new Intent(this, RegisterActivity.class))
        );

        tvForgot.setOnClickListener(v ->
                Toast.makeText(this, "Forgot password flow coming soon", Toast.LENGTH_SHORT).show()
        );

        btnLogin.setOnClickListener(v -> {
            String phone = text(etPhone);
            String pass = text(etPassword);

            // Login is refused unless the box is checked. Because of this, the remember value
            // handed to LoginTask below is always true.
            if (!cbRemember.isChecked()) {
                Toast.makeText(
                        this,
                        "দয়া করে 'Remember me' টিক দিন",
                        Toast.LENGTH_LONG
                ).show();
                return;
            }

            // The checks run in this order: remember, then phone, then password. The first one
            // that fails sets its message and stops the click.
            if (TextUtils.isEmpty(phone) || !BD_PHONE.matcher(phone).matches()) {
                etPhone.setError("সঠিক নম্বর দিন / Username");
                etPhone.requestFocus();
                return;
            }

            // The length is counted after trimming, so spaces at either end of the password do not
            // count and are not sent.
            if (TextUtils.isEmpty(pass) || pass.length() < 6) {
                etPassword.setError("পাসওয়ার্ড কমপক্ষে ৬ অক্ষর");
                etPassword.requestFocus();
                return;
            }

            // onPostExecute turns the button back on, whatever the outcome, which stops a second
            // request from being started while one is in flight.
            btnLogin.setEnabled(false);

            new LoginTask(
                    phone,
                    pass,
                    cbRemember.isChecked()
            ).execute();
        });
    }

    /**
     * Returns "" for a null Editable, and otherwise the text with surrounding whitespace removed.
     */
    private String text(EditText e) {
        return e.getText() == null ? "" : e.getText().toString().trim();
    }

    /**
     * finishAffinity closes this activity and the ones below it that share its affinity, so
     * pressing Back from MainActivity does not return to the login screen. Passing 0, 0 to
     * overridePendingTransition turns off the switch animation.
     */
    private void goMain() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);

        overridePendingTransition(0, 0);
        finishAffinity();
    }

    /**
     * Each string field falls back to "" when its value is null, so the keys are present even when
     * a value is unknown. If put throws, the error is logged and the object built so far is
     * returned, so the login request still goes out.
     */
    private JSONObject getDeviceJson() {
        JSONObject o = new JSONObject();

        try {
            String androidId = Settings.Secure.getString(
                    getContentResolver(),
                    Settings.Secure.ANDROID_ID
            );

            o.put(
                    "device_id",
                    androidId == null ? "" : androidId
            );

            o.put(
                    "device_brand",
                    Build.BRAND == null ? "" : Build.BRAND
            );

            o.put(
                    "device_model",
                    Build.MODEL == null ? "" : Build.MODEL
            );

            o.put(
                    "device_manufacturer",
                    Build.MANUFACTURER == null ? "" : Build.MANUFACTURER
            );

            o.put(
                    "device_name",
                    Build.DEVICE == null ? "" : Build.DEVICE
            );

            o.put(
                    "device_product",
                    Build.PRODUCT == null ? "" : Build.PRODUCT
            );

            o.put(
                    "android_version",
                    Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE
            );

            o.put(
                    "sdk_int",
                    Build.VERSION.SDK_INT
            );

        } catch (Exception e) {
            Log.e(TAG, "Device info error", e);
        }

        return o;
    }

    /**
     * doInBackground returns either the server's body or a fixed failure JSON. onPostExecute
     * therefore always receives text to parse on the main thread.
     */
    private class LoginTask extends AsyncTask<Void, Void, String> {

        private final String phone;
        private final String pass;
        private final boolean remember;

        LoginTask(
                String phone,
                String pass,
                boolean remember
        ) {
            this.phone = phone;
            this.pass = pass;
            this.remember = remember;
        }

        @Override
        protected String doInBackground(Void... voids) {
            HttpURLConnection con = null;

            try {
                URL url = new URL(LOGIN_URL);
                con = (HttpURLConnection) url.openConnection();

                // Each timeout is 15 seconds. If either runs out, an exception is thrown and
                // handled by the catch below.
                con.setConnectTimeout(15000);
                con.setReadTimeout(15000);
                con.setRequestMethod("POST");
                con.setDoOutput(true);
                con.setRequestProperty(
                        "Content-Type",
                        "application/json; charset=UTF-8"
                );

                JSONObject body = new JSONObject();
                body.put("phone", phone);
                body.put("password", pass);
                body.put("device", getDeviceJson());

                byte[] raw = body.toString().getBytes(StandardCharsets.UTF_8);

                // The output stream is closed before getResponseCode. The request body has to be
                // fully written before the status can be read.
                try (BufferedOutputStream os =
                             new BufferedOutputStream(con.getOutputStream())) {
                    os.write(raw);
                    os.flush();
                }

                int code = con.getResponseCode();

                // Non-2xx replies are read from the error stream, so the server's own failure
                // JSON, with its message, still reaches onPostExecute. If there is no error body,
                // building the reader throws and the catch below takes over.
                BufferedReader br = new BufferedReader(
                        new InputStreamReader(
                                code >= 200 && code < 300
                                        ? con.getInputStream()
                                        : con.getErrorStream(),
                                StandardCharsets.UTF_8
                        )
                );

                StringBuilder sb = new StringBuilder();
                String line;

                // readLine removes line breaks. Joining the lines is still fine for JSON.
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }

                br.close();

                // The body carries the session token, so only the status is logged
                Log.d(TAG, "ResponseCode=" + code);

                return sb.toString();

            } catch (Exception e) {
                Log.e(TAG, "login failed", e);
                // This matches the server's reply shape, so onPostExecute shows "Network error" as
                // an ordinary failure.
                return "{\"ok\":false,\"message\":\"Network error\"}";

            } finally {
                if (con != null) {
                    con.disconnect();
                }
            }
        }

        @Override
        protected void onPostExecute(String res) {
            // The button is re-enabled first, so it works again even when parsing fails below.
            btnLogin.setEnabled(true);

            try {
                JSONObject json = new JSONObject(res);

                // A missing "ok" counts as failure. A missing "message" falls back to a fixed
                // Bengali text, picked according to ok.
                boolean ok = json.optBoolean("ok", false);
                String msg = json.optString(
                        "message",
                        ok ? "লগইন সফল" : "লগইন ব্যর্থ"
                );

                if (!ok) {
                    Toast.makeText(
                            LoginActivity.this,
                            msg,
                            Toast.LENGTH_LONG
                    ).show();
                    return;
                }

                String token = json.optString("token", "");

                // Each field is resolved in this order: the nested "user" object, then a top-level
                // key, and for the phone the number that was typed. For example,
                // {"ok":true,"user_id":7,"name":"A"} gives id 7 and name "A", and the phone is the
                // typed one.
                long userId = 0;
                String userName = "";
                String userPhone = phone;

                JSONObject user = json.optJSONObject("user");

                if (user != null) {
                    userId = user.optLong("id", 0);
                    userName = user.optString("name", "");
                    userPhone = user.optString("phone", userPhone);
                }

                if (userId == 0) {
                    userId = json.optLong("user_id", userId);
                }

                if (TextUtils.isEmpty(userName)) {
                    userName = json.optString("name", userName);
                }

                // This can only apply when user.phone was sent as an empty string, because
                // userPhone otherwise starts as the typed number.
                if (TextUtils.isEmpty(userPhone)) {
                    userPhone = json.optString("phone", userPhone);
                }

                SharedPreferences.Editor e =
                        getSharedPreferences(PREFS, MODE_PRIVATE).edit();

                e.putBoolean(KEY_LOGGED_IN, true);
                e.putBoolean(KEY_REMEMBER, remember);
                e.putLong(KEY_USER_ID, userId);
                e.putString(KEY_NAME, userName);
                e.putString(KEY_PHONE, userPhone);

                // An empty token deletes any token kept from an earlier login, so later requests
                // send "" instead of an old value.
                if (!TextUtils.isEmpty(token)) {
                    e.putString(KEY_TOKEN, token);
                } else {
                    e.remove(KEY_TOKEN);
                }

                // apply saves in the background; the values can be read in memory straight away by
                // the next screen.
                e.apply();

                Toast.makeText(
                        LoginActivity.this,
                        msg,
                        Toast.LENGTH_LONG
                ).show();

                // The toast is shown before navigation and stays visible after this activity
                // finishes.
                goMain();

            } catch (Exception e) {
                // This catches any body that is not a JSON object, such as an HTML error page.
                Log.e(TAG, "parse error", e);
                Toast.makeText(
                        LoginActivity.this,
                        "Invalid response",
                        Toast.LENGTH_SHORT
                ).show();
            }
        }
    }
}
