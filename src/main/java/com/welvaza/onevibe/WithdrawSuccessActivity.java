/*
 * Shows the receipt of an accepted withdrawal from intent extras, filling in defaults for missing
 * values, and sends both buttons to WalletActivity.
 */
package com.welvaza.onevibe;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Locale;

public class WithdrawSuccessActivity extends AppCompatActivity {

    private View btnBack;
    private Button btnBackWallet;

    private TextView tvWithdrawId;
    private TextView tvAmount;
    private TextView tvCharge;
    private TextView tvMethod;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_success);

        btnBack = findViewById(R.id.btnBack);
        btnBackWallet = findViewById(R.id.btnBackWallet);

        tvWithdrawId = findViewById(R.id.tvWithdrawId);
        tvAmount = findViewById(R.id.tvAmount);
        tvCharge = findViewById(R.id.tvCharge);
        tvMethod = findViewById(R.id.tvMethod);

        // A missing id shows as "#0".
        int withdrawId = getIntent().getIntExtra("withdraw_id", 0);
        String amount = getIntent().getStringExtra("amount");
        String charge = getIntent().getStringExtra("charge");
        String method = getIntent().getStringExtra("method");

        // Null or blank values fall back to "0.00", which cleanAmount then shows as "0".
        if (amount == null || amount.trim().isEmpty()) {
            amount = "0.00";
        }

        if (charge == null || charge.trim().isEmpty()) {
            charge = "0.00";
        }

        if (method == null || method.trim().isEmpty()) {
            method = "NAGAD";
        }

        tvWithdrawId.setText("Withdrawal ID: #" + withdrawId);
        tvAmount.setText("৳ " + cleanAmount(amount));
        tvCharge.setText("৳ " + cleanAmount(charge));
        // Upper-cased because the method extra may arrive from the server in any case.
        tvMethod.setText(method.toUpperCase());

        btnBack.setOnClickListener(v -> goWallet());
        btnBackWallet.setOnClickListener(v -> goWallet());
    }

    /**
     * CLEAR_TOP removes the screens above an existing WalletActivity instance; finish closes this
     * screen as well.
     */
    private void goWallet() {
        Intent intent = new Intent(WithdrawSuccessActivity.this, WalletActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Whole numbers lose their decimals and others keep two, e.g. "250.00" -> "250" and "12.5" ->
     * "12.50"; text that cannot be parsed as a number is returned unchanged through the catch.
     */
    private String cleanAmount(String value) {
        try {
            double d = Double.parseDouble(value);
            if (d == Math.floor(d)) {
                return String.valueOf((int) d);
            }
            return String.format(Locale.US, "%.2f", d);
        } catch (Exception e) {
            return value;
        }
    }
}
