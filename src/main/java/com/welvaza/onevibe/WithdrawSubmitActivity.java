/*
 * Confirmation screen that shows the withdrawal amount, charge, net receive amount, method and
 * account number passed in by the intent, then submits the withdrawal. onCreate reads and
 * normalises the extras before the views are bound and filled. Submit checks the amount, number
 * and method again, then starts SubmitWithdrawTask. The task posts the token and these fields as
 * JSON. It then either shows a success dialog, whose OK returns to WalletActivity, or shows a
 * toast with the server's message. The submitting flag, shared by the click handler and the task,
 * blocks repeat submits.
 */
package com.welvaza.onevibe;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import org.json.JSONObject;

public class WithdrawSubmitActivity extends AppCompatActivity {

    private static final String TAG = "WithdrawSubmitActivity";

    private static final String PREFS = "onevibe_prefs";
    private static final String KEY_TOKEN = "token";

    /**
     * Same endpoint and same four-field body as the number-entry screen.
     */
    private static final String URL_SUBMIT_WITHDRAW =
            "https://withdraw-service.example/api/submit_withdraw.php";

    private View btnBack;
    private TextView tvAmount;
    private TextView tvCharge;
    private TextView tvReceive;
    private TextView tvMethod;
    private TextView tvNumber;
    private TextView tvNotice;
    private Button btnSubmit;

    private String method = "NAGAD";
    private String number = "";
    private double amount = 0.0;
    private double charge = 0.0;

    /**
     * Set in onPreExecute and cleared in onPostExecute; the Submit handler returns early while it
     * is true.
     */
    private boolean submitting = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_submit);

        method = getIntent().getStringExtra("method");
        number = getIntent().getStringExtra("number");
        amount = getIntent().getDoubleExtra("amount", 0.0);

        if (TextUtils.isEmpty(method)) {
            method = "NAGAD";
        }
        // Upper-cased so the displayed method and the value sent to the server are consistent.
        method = method.toUpperCase();

        // number.matches in the Submit handler would throw on null, so a missing extra is turned
        // into "" and reported as "Number missing".
        if (number == null) {
            number = "";
        }

        bindViews();
        setupUi();
        setupActions();
    }

    private void bindViews() {
        btnBack = findViewById(R.id.btnBack);
        tvAmount = findViewById(R.id.tvAmount);
        tvCharge = findViewById(R.id.tvCharge);
        tvReceive = findViewById(R.id.tvReceive);
        tvMethod = findViewById(R.id.tvMethod);
        tvNumber = findViewById(R.id.tvNumber);
        tvNotice = findViewById(R.id.tvNotice);
        btnSubmit = findViewById(R.id.btnSubmit);
    }

    private void setupUi() {
        // The net amount is clamped at zero, e.g. amount 10 with charge 15 gives -5, which is
        // shown as 0.00.
        double receive = amount - charge;
        if (receive < 0) {
            receive = 0.0;
        }

        // formatMoney always shows two decimals here, e.g. 500 -> "500.00".
        tvAmount.setText("৳ " + formatMoney(amount));
        tvCharge.setText("৳ " + formatMoney(charge));
        tvReceive.setText("৳ " + formatMoney(receive));
        tvMethod.setText(method);
        tvNumber.setText(number);

        tvNotice.setText("Withdraw request submit করার পর admin approval পর্যন্ত pending থাকবে।");
    }

    private void setupActions() {
        btnBack.setOnClickListener(v -> finish());

        btnSubmit.setOnClickListener(v -> {
            // Ignores taps while a request is running, so the withdrawal is posted once.
            if (submitting) return;

            // Checks run in order and the first failure shows its toast and stops the submit.
            if (amount <= 0) {
                Toast.makeText(this, "Invalid amount", Toast.LENGTH_SHORT).show();
                return;
            }

            if (TextUtils.isEmpty(number)) {
                Toast.makeText(this, "Number missing", Toast.LENGTH_SHORT).show();
                return;
            }

            // Same rule as on the number screen: an optional "+" and then 10 to 15 digits. It is
            // repeated because the number arrives here only through the intent.
            if (!number.matches("^\\+?\\d{10,15}$")) {
                Toast.makeText(this, "সঠিক নাম্বার দিন", Toast.LENGTH_SHORT).show();
                return;
            }

            // Only the two supported method strings are accepted, compared without regard to case.
            if (!"NAGAD".equalsIgnoreCase(method) && !"BKASH".equalsIgnoreCase(method)) {
                Toast.makeText(this, "Invalid method", Toast.LENGTH_SHORT).show();
                return;
            }

            // A fresh task per submit, since an AsyncTask instance cannot be executed twice.
            new SubmitWithdrawTask().execute();
        });
    }

    private class SubmitWithdrawTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            // Runs on the main thread inside execute(), so the flag is already set before any
            // second tap can be handled.
            submitting = true;
            btnSubmit.setEnabled(false);
            btnSubmit.setText("Submitting...");
        }

        @Override
        protected String doInBackground(Void... voids) {
            HttpURLConnection conn = null;
            try {
                SharedPreferences prefs = getSharedPreferences(PREFS, MODE_PRIVATE);
                String token = prefs.getString(KEY_TOKEN, "");

                JSONObject body = new JSONObject();
                body.put("token", token);
                body.put("method", method);
                body.put("number", number);
                body.put("amount", amount);

                URL url = new URL(URL_SUBMIT_WITHDRAW);
                conn = (HttpURLConnection) url.openConnection();
                // A connect or read timeout of 20 seconds each; when one expires, the catch
                // returns a "Network error" reply.
                conn.setConnectTimeout(20000);
                conn.setReadTimeout(20000);
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");

                byte[] data = body.toString().getBytes(StandardCharsets.UTF_8);

                try (BufferedOutputStream os = new BufferedOutputStream(conn.getOutputStream())) {
                    os.write(data);
                    os.flush();
                }

                int code = conn.getResponseCode();
                // A non-2xx reply is read from the error stream so the server's message is still
                // parsed; if that stream is null, the constructor throws into the catch.
                BufferedReader br = new BufferedReader(
                        new InputStreamReader(
                                code >= 200 && code < 300 ? conn.getInputStream() : conn.getErrorStream(),
                                StandardCharsets.UTF_8
                        )
                );

                StringBuilder sb = new StringBuilder();
                String line;

                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }

                br.close();
                return sb.toString();

            } catch (Exception e) {
                Log.e(TAG, "submit withdraw failed", e);
                // A synthetic reply with ok false, so onPostExecute handles network failure the
                // same way it handles a server refusal.
                return "{\"ok\":false,\"message\":\"Network error\"}";
            } finally {
                if (conn != null) conn.disconnect();
            }
        }

        @Override
        protected void onPostExecute(String response) {
            // A screen destroyed meanwhile, as by a rotation or Back, has no window for a dialog.
            if (isDestroyed()) return;
            // These resets are skipped when the screen was destroyed, because the instance is no
            // longer shown.
            submitting = false;
            btnSubmit.setEnabled(true);
            btnSubmit.setText("Submit Withdraw");

            try {
                // An empty or non-JSON body makes this constructor throw, which leads to the
                // "Invalid response" toast.
                JSONObject obj = new JSONObject(response);

                if (obj.optBoolean("ok", false)) {
                    // The "withdraw" object is optional; when it or a key is missing, the local
                    // values are used instead.
                    JSONObject wd = obj.optJSONObject("withdraw");

                    int withdrawId = wd == null ? 0 : wd.optInt("id", 0);
                    String finalAmount = wd == null ? formatMoney(amount) : wd.optString("amount", formatMoney(amount));
                    String finalCharge = wd == null ? formatMoney(charge) : wd.optString("charge", formatMoney(charge));
                    // Prefers the server's receive_amount; the fallback is amount minus charge,
                    // e.g. amount 500 and charge 0 give "500.00".
                    String finalReceive = wd == null ? formatMoney(amount - charge) : wd.optString("receive_amount", formatMoney(amount - charge));
                    // A missing status is shown as "pending".
                    String status = wd == null ? "pending" : wd.optString("status", "pending");

                    showSuccessDialog(withdrawId, finalAmount, finalCharge, finalReceive, status);
                } else {
                    Toast.makeText(
                            WithdrawSubmitActivity.this,
                            obj.optString("message", "Withdraw failed"),
                            Toast.LENGTH_LONG
                    ).show();
                }

            } catch (Exception e) {
                Log.e(TAG, "withdraw response parse error", e);
                Toast.makeText(WithdrawSubmitActivity.this, "Invalid response", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Builds a receipt text from the values already resolved in onPostExecute and shows it in a
     * modal dialog.
     */
    private void showSuccessDialog(
            int withdrawId,
            String finalAmount,
            String finalCharge,
            String finalReceive,
            String status
    ) {
        String message =
                "Withdraw request submitted successfully\n\n"
                        + "Withdraw ID: #" + withdrawId + "\n"
                        + "Amount: ৳ " + finalAmount + "\n"
                        + "Charge: ৳ " + finalCharge + "\n"
                        + "Receive: ৳ " + finalReceive + "\n"
                        + "Status: " + status;

        // Not cancelable, so Back or an outside tap cannot dismiss it, and OK is the only way out.
        new AlertDialog.Builder(this)
                .setTitle("Success")
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK", (dialog, which) -> {
                    Intent intent = new Intent(WithdrawSubmitActivity.this, WalletActivity.class);
                    // CLEAR_TOP finishes any activities above an existing WalletActivity instance
                    // in the back stack, so the withdraw screens are removed.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                })
                .show();
    }

    /**
     * Always two decimals in US format, e.g. 12.5 -> "12.50", whatever the device locale.
     */
    private String formatMoney(double value) {
        return String.format(Locale.US, "%.2f", value);
    }
}
