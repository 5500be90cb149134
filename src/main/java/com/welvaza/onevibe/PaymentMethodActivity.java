/*
 * Lets the user pay a deposit through one of two mobile-wallet methods and send the transaction ID
 * for checking. onCreate reads the method and amount from the launching Intent and themes the
 * screen to match. It then starts LoadConfigTask, which posts the stored token to the config
 * endpoint; on an ok reply it fills the cached receiver and WhatsApp fields, which bindNumbers
 * then shows. VERIFY runs trySubmit, which checks the input, disables the button and starts
 * SubmitTask. That task's reply re-enables the button and opens either a success dialog leading to
 * WalletActivity or an error dialog. Both tasks turn network failures into an ok:false JSON
 * string, so their post-execute parsing handles a single shape.
 */
package com.welvaza.onevibe;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public class PaymentMethodActivity extends AppCompatActivity {

    private static final String TAG = "PaymentMethodActivity";

    /**
     * Both endpoints take a POST with a JSON body that carries the session token from the
     * preferences below.
     */
    private static final String CONFIG_URL = "https://api.example/api/payment_config.php";

    private static final String SUBMIT_URL = "https://api.example/api/submit_deposit.php";

    /**
     * Both tasks read the token from this private preferences file; if no token is stored, an
     * empty string is sent.
     */
    private static final String PREFS = "onevibe_prefs";
    private static final String KEY_TOKEN = "token";

    /**
     * Read case-insensitively; any value other than the two shown falls back to "bkash".
     */
    public static final String EXTRA_METHOD = "method"; // "bkash" | "nagad"
    /**
     * Read with getIntExtra and a default of 0, so a missing amount later makes trySubmit refuse
     * to submit.
     */
    public static final String EXTRA_AMOUNT = "amount"; // int

    private LinearLayout header;
    private TextView tvTitle;
    private TextView tvHeaderTitle;
    private TextView tvReceiver;
    private TextView tvAmountRow;
    private TextView tvSteps;

    private ImageView btnCopy;
    private EditText etTrxId;
    private Button btnVerify;

    private TextView tvHelp; // optional if exists in XML

    private String method = "bkash";
    private int amount = 0;

    // cached config (from server)
    private String bkashNumber = "";
    /**
     * Set only by LoadConfigTask after an ok reply; otherwise they stay empty and bindNumbers
     * shows fallback text.
     */
    private String nagadNumber = "";
    private String whatsappPhone = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_method);

        header = findViewById(R.id.header);
        tvTitle = findViewById(R.id.tvTitle);
        tvHeaderTitle = findViewById(R.id.tvHeaderTitle);
        tvReceiver = findViewById(R.id.tvReceiver);
        tvAmountRow = findViewById(R.id.tvAmountRow);
        tvSteps = findViewById(R.id.tvSteps);
        etTrxId = findViewById(R.id.etTrxId);
        btnCopy = findViewById(R.id.btnCopy);
        btnVerify = findViewById(R.id.btnVerify);

        // optional field (safe)
        try { tvHelp = findViewById(R.id.tvHelp); } catch (Exception ignore) { tvHelp = null; }

        findViewById(R.id.btnBack).setOnClickListener(v -> {
            finish();
            overridePendingTransition(0, 0);
        });

        // read extras
        Intent it = getIntent();
        if (it != null) {
            String m = it.getStringExtra(EXTRA_METHOD);
            // Lowercasing lets "NAGAD" from the caller match the "nagad" checks elsewhere.
            if (!TextUtils.isEmpty(m)) method = m.toLowerCase();
            amount = it.getIntExtra(EXTRA_AMOUNT, 0);
        }
        // Example: an extra of "rocket" ends up as "bkash", so applyHeaderTheme and bindNumbers
        // only ever see the two known values.
        if (!"bkash".equals(method) && !"nagad".equals(method)) method = "bkash";

        // Shown even when the amount is 0; trySubmit is what rejects it.
        tvAmountRow.setText("টাকার পরিমাণঃ " + amount);

        // Must run after method is final, because the titles, gradient and steps text are all
        // chosen from it.
        applyHeaderTheme();

        btnCopy.setOnClickListener(v -> {
            ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            if (cm != null) {
                // Copies whatever the receiver view shows at tap time, which is the fallback text
                // if the config has not arrived or failed.
                cm.setPrimaryClip(ClipData.newPlainText("number", tvReceiver.getText()));
                Toast.makeText(this, "কপি হয়েছে", Toast.LENGTH_SHORT).show();
            }
        });

        btnVerify.setOnClickListener(v -> trySubmit());

        // fetch payment config from server (bkash/nagad/whatsapp)
        new LoadConfigTask().execute();
    }

    /**
     * Picks the titles, header colours and instruction steps from method, which must already be
     * "bkash" or "nagad".
     */
    private void applyHeaderTheme() {
        boolean isBkash = "bkash".equals(method);

        tvTitle.setText(isBkash ? "bKash Payment" : "Nagad Payment");
        tvHeaderTitle.setText(isBkash ? "Enter bKash Transaction ID" : "Enter Nagad Transaction ID");

        if (isBkash) {
            setHeaderGradient(0xFFE91E63, 0xFFF06292);
        } else {
            setHeaderGradient(0xFFE53935, 0xFFFF7043);
        }

        tvSteps.setText(isBkash
                ? "• প্রথমে bKash অ্যাপে যান\n" +
                "• “Send Money” এ ক্লিক করুন\n" +
                "• প্রাপক নম্বর হিসেবে উপরের নম্বরটি লিখুন\n" +
                "• পিন দিয়ে নিশ্চিত করুন\n" +
                "• SMS/Receipt-এ পাওয়া Transaction ID লিখে VERIFY চাপুন\n" +
                "• Transaction পাওয়া গেলে সাথে সাথে Wallet Balance যোগ হবে"
                : "• *167# / Nagad অ্যাপে যান\n" +
                "• “Send Money” এ ক্লিক করুন\n" +
                "• প্রাপক নম্বর হিসেবে উপরের নম্বরটি লিখুন\n" +
                "• পিন দিয়ে নিশ্চিত করুন\n" +
                "• SMS/Receipt-এ পাওয়া Transaction ID লিখে VERIFY চাপুন\n" +
                "• Transaction পাওয়া গেলে সাথে সাথে Wallet Balance যোগ হবে");
    }

    /**
     * Draws a two-colour diagonal gradient from top-left to bottom-right with square corners and
     * makes it the header background.
     */
    private void setHeaderGradient(int c1, int c2) {
        GradientDrawable gd = new GradientDrawable(
                GradientDrawable.Orientation.TL_BR,
                new int[]{c1, c2}
        );
        gd.setCornerRadius(0);
        header.setBackground(gd);
    }

    /**
     * Called only from LoadConfigTask.onPostExecute, on success and on failure alike, so the
     * receiver view keeps its layout text until the config request ends.
     */
    private void bindNumbers() {
        String num = "bkash".equals(method) ? bkashNumber : nagadNumber;
        if (TextUtils.isEmpty(num)) num = "01XXXXXXXXX";
        tvReceiver.setText(num);

        // help/whatsapp
        if (tvHelp != null) {
            if (TextUtils.isEmpty(whatsappPhone)) {
                tvHelp.setText("Help: WhatsApp unavailable");
            } else {
                tvHelp.setText("WhatsApp: " + whatsappPhone + " (tap)");
                // The click listener is attached only when a phone is known, so on the unavailable
                // branch a tap does nothing.
                tvHelp.setOnClickListener(v -> openWhatsAppChat());
            }
        }
    }

    private void openWhatsAppChat() {
        if (TextUtils.isEmpty(whatsappPhone)) return;
        try {
            // keep digits only
            String clean = whatsappPhone.replaceAll("\\D", "");
            Uri uri = Uri.parse("https://wa.me/" + clean);
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (Exception ignored) { }
    }

    /**
     * Checks run in order: amount first, reported in a dialog, then an empty ID, then a short ID,
     * both reported on the field. Example: "  AB12 " trims to 4 characters and is rejected.
     */
    private void trySubmit() {
        String trx = (etTrxId.getText() == null) ? "" : etTrxId.getText().toString().trim();

        if (amount <= 0) {
            showErrorDialog("Amount সঠিক নয়");
            return;
        }
        if (trx.isEmpty()) {
            etTrxId.setError("Transaction ID দিন");
            return;
        }
        if (trx.length() < 5) {
            etTrxId.setError("Transaction ID সঠিক নয়");
            return;
        }

        // The button stays disabled until SubmitTask.onPostExecute re-enables it, which stops a
        // second request from starting while one is in flight.
        btnVerify.setEnabled(false);
        btnVerify.setText("Checking...");

        new SubmitTask(trx).execute();
    }

    /**
     * The dialog cannot be cancelled, so the user must press the button, which opens
     * WalletActivity and closes this screen.
     */
    private void showSuccessPopup(String newBalance) {
        String msg = "আপনার Wallet Balance-এ টাকা সফলভাবে যোগ হয়েছে।";
        if (!TextUtils.isEmpty(newBalance)) {
            msg += "\n\nনতুন Wallet Balance: " + newBalance;
        }

        new AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle("✔ Balance Added")
                .setMessage(msg)
                .setPositiveButton("ঠিক আছে", (d, w) -> {
                    d.dismiss();

                    Intent i = new Intent(this, WalletActivity.class);
                    startActivity(i);
                    finish();
                    overridePendingTransition(0, 0);
                })
                .show();
    }

    private void showErrorDialog(String msg) {
        new AlertDialog.Builder(this)
                .setTitle("দুঃখিত")
                .setMessage(msg)
                .setPositiveButton("আবার চেষ্টা করুন", null)
                .show();
    }

    /**
     * Because of this override, every startActivity call on this activity, the success dialog's
     * included, skips the transition animation.
     */
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(0, 0);
    }

    /**
     * Likewise, every finish call, from the back button or the success dialog, closes without an
     * animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    // ===== Networking: load config =====
    private class LoadConfigTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... voids) {
            HttpURLConnection con = null;
            try {
                URL url = new URL(CONFIG_URL);
                con = (HttpURLConnection) url.openConnection();
                // 15-second connect and read limits; the submit request allows 20 seconds.
                con.setConnectTimeout(15000);
                con.setReadTimeout(15000);
                con.setRequestMethod("POST");
                con.setDoOutput(true);
                con.setRequestProperty("Content-Type", "application/json; charset=UTF-8");

                String token = getSharedPreferences(PREFS, MODE_PRIVATE).getString(KEY_TOKEN, "");

                JSONObject body = new JSONObject();
                body.put("token", token);

                byte[] out = body.toString().getBytes(StandardCharsets.UTF_8);
                try (BufferedOutputStream os = new BufferedOutputStream(con.getOutputStream())) {
                    os.write(out);
                    os.flush();
                }

                // A 2xx reply is read from the input stream and any other code from the error
                // stream, so a JSON error body from the server still reaches onPostExecute.
                BufferedReader br = new BufferedReader(new InputStreamReader(
                        (con.getResponseCode() >= 200 && con.getResponseCode() < 300) ? con.getInputStream() : con.getErrorStream(),
                        StandardCharsets.UTF_8
                ));
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = br.readLine()) != null) sb.append(line);
                br.close();
                return sb.toString();
            } catch (Exception e) {
                Log.e(TAG, "config load failed", e);
                // This fallback has ok false, so onPostExecute leaves the cached numbers empty and
                // bindNumbers shows fallback text.
                return "{\"ok\":false,\"message\":\"Network error\"}";
            } finally {
                if (con != null) con.disconnect();
            }
        }

        @Override
        protected void onPostExecute(String resp) {
            try {
                JSONObject j = new JSONObject(resp);
                // A missing or false ok leaves the cached fields as they were.
                boolean ok = j.optBoolean("ok", false);
                if (ok) {
                    bkashNumber = j.optString("bkash_number", "");
                    nagadNumber = j.optString("nagad_number", "");
                    whatsappPhone = j.optString("whatsapp", "");
                }
            } catch (Exception e) {
                Log.e(TAG, "config parse", e);
            }
            // Runs even after a parse failure, so the receiver and help views are always updated
            // once the request ends.
            bindNumbers();
        }
    }

    // ===== Networking: submit =====
    private class SubmitTask extends AsyncTask<Void, Void, String> {
        /**
         * The trimmed ID is captured when VERIFY is clicked, so later edits to the field do not
         * change the request.
         */
        private final String trxId;

        SubmitTask(String trxId) {
            this.trxId = trxId;
        }

        @Override
        protected String doInBackground(Void... voids) {
            HttpURLConnection con = null;
            try {
                URL url = new URL(SUBMIT_URL);
                con = (HttpURLConnection) url.openConnection();
                con.setConnectTimeout(20000);
                con.setReadTimeout(20000);
                con.setRequestMethod("POST");
                con.setDoOutput(true);
                con.setRequestProperty("Content-Type", "application/json; charset=UTF-8");

                String token = getSharedPreferences(PREFS, MODE_PRIVATE).getString(KEY_TOKEN, "");

                JSONObject body = new JSONObject();
                body.put("token", token);
                // method and amount are read from the activity fields on the background thread;
                // onCreate fixes both before any submit can start.
                body.put("method", method);      // bkash/nagad
                body.put("amount", amount);      // int
                body.put("trx_id", trxId);       // user input

                byte[] out = body.toString().getBytes(StandardCharsets.UTF_8);
                try (BufferedOutputStream os = new BufferedOutputStream(con.getOutputStream())) {
                    os.write(out);
                    os.flush();
                }

                // Kept only for the debug log in onPostExecute; it stays -1 if an exception is
                // thrown before the server answers.
                httpCode = con.getResponseCode();
                BufferedReader br = new BufferedReader(new InputStreamReader(
                        (httpCode >= 200 && httpCode < 300) ? con.getInputStream() : con.getErrorStream(),
                        StandardCharsets.UTF_8
                ));
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = br.readLine()) != null) sb.append(line);
                br.close();

                return sb.toString();

            } catch (Exception e) {
                Log.e(TAG, "submit failed", e);
                return "{\"ok\":false,\"message\":\"Network error\"}";
            } finally {
                if (con != null) con.disconnect();
            }
        }

        int httpCode = -1;

        @Override
        protected void onPostExecute(String resp) {
            // A screen destroyed meanwhile, as by a rotation or Back, has no window for a dialog.
            if (isDestroyed()) return;
            // Re-enabled before parsing, so every outcome, an unparseable reply included, lets the
            // user try again.
            btnVerify.setEnabled(true);
            btnVerify.setText("VERIFY");

            Log.d(TAG, "HTTP=" + httpCode + " resp=" + resp);

            try {
                JSONObject j = new JSONObject(resp);
                boolean ok = j.optBoolean("ok", false);
                // If the server omits a message, a default is chosen from ok; only the error
                // branch uses it.
                String msg = j.optString("message", ok ? "Balance added successfully" : "Transaction ID পাওয়া যায়নি");

                if (ok) {
                    // expected from backend: {ok:true, wallet_balance:"..."}
                    String bal = j.optString("wallet_balance", "");
                    // An empty or missing wallet_balance just leaves the balance line out of the
                    // success message.
                    showSuccessPopup(bal);
                } else {
                    showErrorDialog(msg);
                }

            } catch (Exception e) {
                // Reached when the body is not valid JSON, for example an HTML error page.
                showErrorDialog("Unexpected response");
            }
        }
    }
}
