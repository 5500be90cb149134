/*
 * Shows a fixed fair-play notice, with the name from the app_name string resource inserted into
 * each heading and into the ban description. onCreate looks up the views, fills their text, then
 * wires the back button, which closes the screen. The views must be found first, because the later
 * steps use them.
 */
package com.welvaza.onevibe;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class FairPlayActivity extends AppCompatActivity {

    private TextView btnBack;
    private TextView txtHeaderTitle;
    private TextView txtBrandName;
    private TextView txtProtected;
    private TextView txtPunishTitle;
    private TextView txtBanTitle;
    private TextView txtBanDesc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fair_play);

        initViews();
        setupAppTexts();
        setupClicks();
    }

    private void initViews() {
        btnBack = findViewById(R.id.btnBack);
        txtHeaderTitle = findViewById(R.id.txtHeaderTitle);
        txtBrandName = findViewById(R.id.txtBrandName);
        txtProtected = findViewById(R.id.txtProtected);
        txtPunishTitle = findViewById(R.id.txtPunishTitle);
        txtBanTitle = findViewById(R.id.txtBanTitle);
        txtBanDesc = findViewById(R.id.txtBanDesc);
    }

    private void setupAppTexts() {
        String appName = getString(R.string.app_name);
        // The brand line uses the uppercased name, so a name "Vibe" gives "VIBE FAIRPLAY".
        String upperApp = appName.toUpperCase();

        // Header
        txtHeaderTitle.setText(appName + " Fairplay");
        txtBrandName.setText(upperApp + " FAIRPLAY");

        // Paragraph 1
        txtProtected.setText("Your game plays are always protected!");

        // Paragraph 2 title
        txtPunishTitle.setText("How does " + appName + " punish Cheating?");

        // Paragraph 3
        txtBanTitle.setText("Banned from " + appName + " permanently");

        // The description is built by concatenation at run time, so changing app_name changes
        // every mention here without editing the layout.
        txtBanDesc.setText(
                "You will not be able to play games or withdraw money in the banned period. " +
                        "You will lose your winning from the games where cheating has been done. " +
                        "You will be permanently blocked if you are caught cheating in any game, " +
                        "promoting hacks or violating other terms of use at " +
                        appName + "'s discretion. In case of permanent block, " +
                        "any balances on your " + appName + " wallets will be forfeited by " +
                        appName + "."
        );
    }

    private void setupClicks() {
        btnBack.setOnClickListener(v -> finish());
    }
}
