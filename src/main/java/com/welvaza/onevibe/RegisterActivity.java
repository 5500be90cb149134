/*
 * Registers a new account from a form: the click handler trims and checks the fields in order,
 * then hands the values to a background task that posts them as JSON with device details to a
 * fixed endpoint. The reply is parsed on the UI thread. On success it goes to the login screen;
 * otherwise the user stays on the form. A referral code can arrive through the launching intent
 * and prefills its field before any input. The register button is the only guard against a second
 * submit while a request is in flight.
 */
package com.welvaza.onevibe;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Button;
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

public class RegisterActivity extends AppCompatActivity {

    private static final String TAG = "RegisterActivity";
    private static final String REGISTER_URL = "https://signup.example/api/register.php";

    private EditText etName, etPhone, etPassword, etConfirm, etRefCode;
    private Button btnRegister;
    private TextView tvLogin;

    /**
     * Accepts an optional leading plus followed by 10 to 15 digits and nothing else, so spaces or
     * dashes fail. For example "+123456789012" passes and "12345" fails.
     */
    private static final Pattern BD_PHONE = Pattern.compile("^\\+?\\d{10,15}$");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        etName = findViewById(R.id.etName);
        etPhone = findViewById(R.id.etPhone);
        etPassword = findViewById(R.id.etPassword);
        etConfirm = findViewById(R.id.etConfirm);
        etRefCode = findViewById(R.id.etRefCode);
        btnRegister = findViewById(R.id.btnRegister);
        tvLogin = findViewById(R.id.tvLogin);

        // Runs after the views are bound, because it writes into etRefCode.
        prefillRefCodeFromIntent(getIntent());

        tvLogin.setOnClickListener(v ->
                startActivity(new Intent(this, LoginActivity.class))
        );

        btnRegister.setOnClickListener(v -> {
            String name = trimmedText(etName);
            String phone = trimmedText(etPhone);
            String pass = trimmedText(etPassword);
            String conf = trimmedText(etConfirm);
            String ref = trimmedText(etRefCode);

            // Values are already trimmed, so a name of only spaces is empty and fails here. The
            // checks stop at the first failing field and focus it.
            if (TextUtils.isEmpty(name) || name.length() < 2) {
                etName.setError("নাম দিন (কমপক্ষে ২ অক্ষর)");
                etName.requestFocus();
                return;
            }
            if (TextUtils.isEmpty(phone) || !BD_PHONE.matcher(phone).matches()) {
                etPhone.setError("সঠিক নম্বর দিন");
                etPhone.requestFocus();
                return;
            }
            if (TextUtils.isEmpty(pass) || pass.length() < 6) {
                etPassword.setError("পাসওয়ার্ড কমপক্ষে ৬ অক্ষর");
                etPassword.requestFocus();
                return;
            }
            // Compares trimmed values, so passwords differing only in outer spaces count as equal.
            if (!pass.equals(conf)) {
                etConfirm.setError("পাসওয়ার্ড মিলছে না");
                etConfirm.requestFocus();
                return;
            }

            // Disabled until onPostExecute re-enables it, so a second tap cannot start a parallel
            // request.
            btnRegister.setEnabled(false);
            new RegisterTask(name, phone, pass, ref).execute();
        });
    }

    /**
     * A non-empty "ref" query parameter on the intent's URI wins; the "ref" string extra is used
     * only when the URI gives none. Either value is trimmed before it is shown.
     */
    private void prefillRefCodeFromIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        Uri data = intent.getData();

        if (data != null) {
            String refFromUri = data.getQueryParameter("ref");

            if (!TextUtils.isEmpty(refFromUri)) {
                etRefCode.setText(refFromUri.trim());
                return;
            }
        }

        String extraRef = intent.getStringExtra("ref");

        if (!TextUtils.isEmpty(extraRef)) {
            etRefCode.setText(extraRef.trim());
        }
    }

    /**
     * Returns "" instead of null so the validation checks can call length and equals without a
     * null test.
     */
    private String trimmedText(EditText editText) {
        if (editText.getText() == null) {
            return "";
        }

        return editText.getText().toString().trim();
    }

    private class RegisterTask extends AsyncTask<Void, Void, String> {

        private final String name;
        private final String phone;
        private final String pass;
        private final String ref;

        /**
         * Values are copied on the UI thread so the background work never reads the views.
         */
        RegisterTask(String name, String phone, String pass, String ref) {
            this.name = name;
            this.phone = phone;
            this.pass = pass;
            this.ref = ref;
        }

        @Override
        protected String doInBackground(Void... ignored) {
            HttpURLConnection con = null;

            try {
                URL url = new URL(REGISTER_URL);

                con = (HttpURLConnection) url.openConnection();
                // Both connect and read give up after 15 seconds; a timeout throws and ends in the
                // fallback reply below.
                con.setConnectTimeout(15000);
                con.setReadTimeout(15000);
                con.setRequestMethod("POST");
                con.setDoOutput(true);
                con.setRequestProperty("Content-Type", "application/json; charset=UTF-8");

                JSONObject payload = new JSONObject();

                payload.put("name", name);
                payload.put("phone", phone);
                payload.put("password", pass);

                // ref_code is sent only when the user or intent supplied one; otherwise the key is
                // absent.
                if (!TextUtils.isEmpty(ref)) {
                    payload.put("ref_code", ref);
                }

                // Called from the background thread; it reads only system settings and build
                // constants, not views.
                payload.put("device", getDeviceJson());

                byte[] body = payload.toString().getBytes(StandardCharsets.UTF_8);

                // The stream is closed before the status is read, and getResponseCode is what
                // completes the request.
                try (BufferedOutputStream bos = new BufferedOutputStream(con.getOutputStream())) {
                    bos.write(body);
                    bos.flush();
                }

                int status = con.getResponseCode();

                // Non-2xx replies are still read, from the error stream, so a server-side JSON
                // error message reaches the user. If that stream is null, the reader constructor
                // throws and the catch below answers instead.
                BufferedReader br = new BufferedReader(
                        new InputStreamReader(
                                status >= 200 && status < 300
                                        ? con.getInputStream()
                                        : con.getErrorStream(),
                                StandardCharsets.UTF_8
                        )
                );

                StringBuilder sb = new StringBuilder();
                String line;

                // readLine strips line breaks, so a multi-line JSON body is joined without
                // separators, which JSON parsing tolerates.
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }

                br.close();
                return sb.toString();
            } catch (Exception e) {
                Log.e(TAG, "Register error", e);
                // Uses the same shape as a server reply, so onPostExecute shows "Network error"
                // through its normal path.
                return "{\"ok\":false,\"message\":\"Network error\"}";
            } finally {
                if (con != null) {
                    con.disconnect();
                }
            }
        }

        @Override
        protected void onPostExecute(String json) {
            // Re-enabled before parsing so the button works again after failure or bad JSON. On
            // success the activity finishes anyway.
            btnRegister.setEnabled(true);

            try {
                JSONObject res = new JSONObject(json);
                // A missing "ok" counts as failure. The fallback texts are used only when the
                // reply has no "message" key.
                boolean ok = res.optBoolean("ok", false);
                String msg = res.optString(
                        "message",
                        ok ? "রেজিস্ট্রেশন সফল!" : "রেজিস্ট্রেশন ব্যর্থ!"
                );

                Toast.makeText(RegisterActivity.this, msg, Toast.LENGTH_LONG).show();

                if (ok) {
                    JSONObject user = res.optJSONObject("user");

                    if (user != null) {
                        String referralCode = user.optString("referral_code", "");

                        if (!TextUtils.isEmpty(referralCode)) {
                            Log.d(TAG, "My Referral Code: " + referralCode);
                        }
                    }

                    JSONObject bonusSecurity = res.optJSONObject("bonus_security");

                    if (bonusSecurity != null) {
                        // Defaults to eligible, so a bonus_security object without the flag logs
                        // nothing.
                        boolean bonusEligible = bonusSecurity.optBoolean("bonus_eligible", true);
                        String reason = bonusSecurity.optString("reason", "");

                        if (!bonusEligible && !TextUtils.isEmpty(reason)) {
                            Log.w(TAG, "Bonus blocked: " + reason);
                        }
                    }

                    Intent i = new Intent(RegisterActivity.this, LoginActivity.class);
                    // CLEAR_TOP with finish() leaves no registration screen behind the login
                    // screen, so Back does not return to the submitted form.
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                    finish();
                }
            } catch (Exception e) {
                Log.e(TAG, "Parse error", e);
                Toast.makeText(RegisterActivity.this, "Invalid response", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Each null value becomes "" so every key is present. If a put throws, the keys added so far
     * are still returned instead of failing the request.
     */
    private JSONObject getDeviceJson() {
        JSONObject device = new JSONObject();

        try {
            String androidId = Settings.Secure.getString(
                    getContentResolver(),
                    Settings.Secure.ANDROID_ID
            );

            device.put("device_id", androidId == null ? "" : androidId);
            device.put("device_brand", Build.BRAND == null ? "" : Build.BRAND);
            device.put("device_model", Build.MODEL == null ? "" : Build.MODEL);
            device.put("device_manufacturer", Build.MANUFACTURER == null ? "" : Build.MANUFACTURER);
            device.put("device_name", Build.DEVICE == null ? "" : Build.DEVICE);
            device.put("device_product", Build.PRODUCT == null ? "" : Build.PRODUCT);
            device.put("android_version", Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE);
            device.put("sdk_int", Build.VERSION.SDK_INT);
        } catch (Exception e) {
            Log.e(TAG, "Device info error", e);
        }

        return device;
    }
}
