/*
 * Takes the account number for a withdrawal, posts the withdrawal to the server and, once the
 * server accepts it, moves on to the success screen. onCreate reads the method, amount and winning
 * balance from the launching intent, then binds the views, fills them and wires the buttons, in
 * that order. A Continue tap checks the number, amount and balance, then starts
 * SubmitWithdrawTask. The task posts a JSON body built from the stored token and these fields,
 * then either shows the server's message or forwards the result to WithdrawSuccessActivity. The
 * submitting flag is shared by the click handler and the task, and keeps a second tap from posting
 * again while one request is running.
 */
package com.welvaza.onevibe;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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

public class WithdrawNumberActivity extends AppCompatActivity {

    private static final String TAG = "WithdrawNumberActivity";

    /**
     * doInBackground reads the session token from this preferences file and key; if the key is
     * absent, an empty token is sent as it is.
     */
    private static final String PREFS = "onevibe_prefs";
    private static final String KEY_TOKEN = "token";

    private static final String URL_SUBMIT_WITHDRAW =
            "https://withdraw-service.example/api/submit_withdraw.php";

    private View btnBack;
    private TextView tvTitle;
    private TextView tvMethodTitle;
    private TextView tvInfo;
    private TextView tvAmount;
    private TextView tvMethod;
    private EditText etNumber;
    private ImageView imgMethod;
    private Button btnContinue;

    /**
     * Replaced in onCreate and stored upper-cased, so the exact-case comparison in setupUi matches
     * whatever case the caller used.
     */
    private String method = "NAGAD";
    private double amount = 0.0;
    private double winningBalance = 0.0;

    /**
     * Set in onPreExecute, which runs on the main thread inside execute(), and cleared in
     * onPostExecute; while it is true, Continue taps are ignored.
     */
    private boolean submitting = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_number);

        method = getIntent().getStringExtra("method");
        // TextUtils.isEmpty covers both a missing extra (null) and "", so toUpperCase below never
        // runs on null.
        if (TextUtils.isEmpty(method)) {
            method = "NAGAD";
        }
        method = method.toUpperCase();

        // A missing extra yields 0.0, which the Continue handler rejects as an invalid amount.
        amount = getIntent().getDoubleExtra("amount", 0.0);
        winningBalance = getIntent().getDoubleExtra("winning_balance", 0.0);

        // Views must be bound before setupUi and setupActions touch them, or those calls hit null
        // fields.
        bindViews();
        setupUi();
        setupActions();
    }

    private void bindViews() {
        btnBack = findViewById(R.id.btnBack);
        tvTitle = findViewById(R.id.tvTitle);
        tvMethodTitle = findViewById(R.id.tvMethodTitle);
        tvInfo = findViewById(R.id.tvInfo);
        tvAmount = findViewById(R.id.tvAmount);
        tvMethod = findViewById(R.id.tvMethod);
        etNumber = findViewById(R.id.etNumber);
        imgMethod = findViewById(R.id.imgMethod);
        btnContinue = findViewById(R.id.btnContinue);
    }

    private void setupUi() {
        // Any method other than this literal falls through to the else branch and is labelled as
        // the default method.
        boolean isBkash = "BKASH".equals(method);

        tvTitle.setText(isBkash ? "Bkash Transfer" : "Nagad Transfer");
        tvMethod.setText(method);
        tvAmount.setText("৳ " + formatAmount(amount));

        if (isBkash) {
            tvMethodTitle.setText("Enter Bkash number");
            etNumber.setHint("Account Number (Personal)");
            tvInfo.setText("Personal Bkash number দিন");
            imgMethod.setImageResource(R.drawable.ic_bkash);
        } else {
            tvMethodTitle.setText("Enter Nagad number");
            etNumber.setHint("Account Number (Personal)");
            tvInfo.setText("Personal Nagad number দিন");
            imgMethod.setImageResource(R.drawable.ic_nagad);
        }
    }

    private void setupActions() {
        btnBack.setOnClickListener(v -> finish());

        btnContinue.setOnClickListener(v -> {
            // Drops taps while a request is in flight, so the same withdrawal is not posted twice.
            if (submitting) return;

            // A null Editable becomes "", which the emptiness check below then reports on the
            // field.
            String number = etNumber.getText() == null
                    ? ""
                    : etNumber.getText().toString().trim();

            if (TextUtils.isEmpty(number)) {
                etNumber.setError("Number দিন");
                etNumber.requestFocus();
                return;
            }

            // Allows an optional leading "+" followed by 10 to 15 digits, e.g. "0123456789"
            // passes, while "12345" or "01-234" fail.
            if (!number.matches("^\\+?\\d{10,15}$")) {
                etNumber.setError("সঠিক number দিন");
                etNumber.requestFocus();
                return;
            }

            // The amount comes only from the intent and cannot be edited here, so these checks
            // guard the values passed in.
            if (amount <= 0) {
                Toast.makeText(this, "Invalid amount", Toast.LENGTH_SHORT).show();
                return;
            }

            // An equal balance is accepted: amount 100 with balance 100 passes, while 100.5
            // against 100 is rejected.
            if (amount > winningBalance) {
                Toast.makeText(this, "Winning balance পর্যাপ্ত নয়", Toast.LENGTH_SHORT).show();
                return;
            }

            // A new task is created per submit because an AsyncTask instance can only be executed
            // once.
            new SubmitWithdrawTask(number).execute();
        });
    }

    /**
     * Drops the fraction for whole values and otherwise shows two decimals, e.g. 500.0 -> "500"
     * and 12.5 -> "12.50".
     */
    private String formatAmount(double value) {
        if (value == Math.floor(value)) {
            return String.valueOf((int) value);
        }
        return String.format(Locale.US, "%.2f", value);
    }

    /**
     * Always two decimals, e.g. 250 -> "250.00"; used for the fallback amount handed to the
     * success screen.
     */
    private String formatMoney(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    private class SubmitWithdrawTask extends AsyncTask<Void, Void, String> {

        private final String number;

        SubmitWithdrawTask(String number) {
            this.number = number;
        }

        @Override
        protected void onPreExecute() {
            submitting = true;
            btnContinue.setEnabled(false);
            btnContinue.setText("Submitting...");
        }

        @Override
        protected String doInBackground(Void... voids) {
            // Declared outside the try so the finally block can disconnect on both the success and
            // the failure path.
            HttpURLConnection conn = null;
            try {
                SharedPreferences prefs =
                        getSharedPreferences(PREFS, MODE_PRIVATE);

                String token = prefs.getString(KEY_TOKEN, "");

                JSONObject body = new JSONObject();
                body.put("token", token);
                body.put("method", method);
                body.put("number", number);
                body.put("amount", amount);

                URL url = new URL(URL_SUBMIT_WITHDRAW);
                conn = (HttpURLConnection) url.openConnection();
                // Each timeout is 20 seconds; when one expires an exception is thrown and handled
                // by the catch below as a network error.
                conn.setConnectTimeout(20000);
                conn.setReadTimeout(20000);
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");

                // Encoded as UTF-8 to match the charset declared in the Content-Type header.
                byte[] data = body.toString().getBytes(StandardCharsets.UTF_8);

                try (BufferedOutputStream os =
                             new BufferedOutputStream(conn.getOutputStream())) {
                    os.write(data);
                    os.flush();
                }

                int code = conn.getResponseCode();

                // A non-2xx reply is read from the error stream, so the server's JSON message
                // still reaches onPostExecute; if that stream is null, the reader constructor
                // throws and the catch reports a network error.
                BufferedReader br = new BufferedReader(new InputStreamReader(
                        code >= 200 && code < 300
                                ? conn.getInputStream()
                                : conn.getErrorStream(),
                        StandardCharsets.UTF_8));

                StringBuilder sb = new StringBuilder();
                String line;

                // readLine strips line breaks, so a multi-line JSON reply is joined into one line,
                // which the JSON parser still accepts.
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }

                br.close();
                return sb.toString();

            } catch (Exception e) {
                Log.e(TAG, "submit withdraw failed", e);
                // A synthetic failure reply lets onPostExecute show "Network error" through the
                // same ok/message path it uses for server replies.
                return "{\"ok\":false,\"message\":\"Network error\"}";
            } finally {
                if (conn != null) conn.disconnect();
            }
        }

        @Override
        protected void onPostExecute(String response) {
            // The button is re-enabled before parsing, so every outcome, including a parse error,
            // allows a retry.
            submitting = false;
            btnContinue.setEnabled(true);
            btnContinue.setText("Continue");

            Log.e(TAG, "Withdraw API Response = [" + response + "]");

            // Covers a reply with an empty body, e.g. an error status sent with no content.
            if (response == null || response.trim().isEmpty()) {
                Toast.makeText(WithdrawNumberActivity.this, "Server empty response", Toast.LENGTH_LONG).show();
                return;
            }

            try {
                JSONObject obj = new JSONObject(response);

                // A missing "ok" counts as failure; the server's "message" is shown when present.
                if (!obj.optBoolean("ok", false)) {
                    Toast.makeText(WithdrawNumberActivity.this,
                            obj.optString("message", "Withdraw failed"),
                            Toast.LENGTH_LONG).show();
                    return;
                }

                // The "withdraw" object is optional; each field below falls back to the local
                // value when the object or the key is absent.
                JSONObject wd = obj.optJSONObject("withdraw");

                int withdrawId = wd == null ? 0 : wd.optInt("id", 0);

                // Prefers the server's amount string; the fallback formats the local amount, e.g.
                // 250 -> "250.00", which the success screen trims back to "250".
                String finalAmount = wd == null
                        ? formatMoney(amount)
                        : wd.optString("amount", formatMoney(amount));

                String finalCharge = wd == null
                        ? "0.00"
                        : wd.optString("charge", "0.00");

                String finalMethod = wd == null
                        ? method
                        : wd.optString("method", method);

                // Amount and charge travel as strings and the id as an int, matching the
                // getStringExtra and getIntExtra calls in WithdrawSuccessActivity.
                Intent intent = new Intent(WithdrawNumberActivity.this, WithdrawSuccessActivity.class);
                intent.putExtra("withdraw_id", withdrawId);
                intent.putExtra("amount", finalAmount);
                intent.putExtra("charge", finalCharge);
                intent.putExtra("method", finalMethod);
                startActivity(intent);
                // Finishing this screen means Back from the success screen does not return to this
                // form.
                finish();

            } catch (Exception e) {
                // Reached when the body is not JSON, e.g. an HTML error page.
                Log.e(TAG, "withdraw response parse error", e);
                Toast.makeText(WithdrawNumberActivity.this, "Invalid response", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
