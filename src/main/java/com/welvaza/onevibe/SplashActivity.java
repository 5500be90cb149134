/*
 * Shows the splash layout with a gradient-coloured tagline, then after 1.2 s opens the main screen
 * if the shared preferences mark the user as logged in, or the login screen otherwise, and
 * finishes itself. The pending navigation waits on a main-thread Handler, which onDestroy clears.
 */
package com.welvaza.onevibe;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

public class SplashActivity extends AppCompatActivity {

    private static final String PREFS = "onevibe_prefs";
    private static final String KEY_LOGGED_IN = "logged_in";
    private static final long SPLASH_MS = 1200;

    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        TextView tv = findViewById(R.id.tvTagline);

        // ✅ rainbow gradient across the tagline text
        tv.post(() -> {
            float textWidth = tv.getPaint().measureText(tv.getText().toString());
            Shader shader = new LinearGradient(
                    0f, 0f,
                    textWidth, tv.getTextSize(),
                    new int[]{
                            ContextCompat.getColor(this, R.color.grad_yellow),
                            ContextCompat.getColor(this, R.color.grad_pink),
                            ContextCompat.getColor(this, R.color.grad_purple)
                    },
                    new float[]{0f, 0.55f, 1f},
                    Shader.TileMode.CLAMP
            );
            tv.getPaint().setShader(shader);
            tv.invalidate();
        });

        SharedPreferences sp = getSharedPreferences(PREFS, MODE_PRIVATE);
        // The flag is read once, before the delay, so a change during the 1200 ms wait is not
        // seen.
        boolean loggedIn = sp.getBoolean(KEY_LOGGED_IN, false);

        handler.postDelayed(() -> {
            startActivity(new Intent(this, loggedIn ? MainActivity.class : LoginActivity.class));
            finish();
        }, SPLASH_MS);
    }

    /** Leaving the splash before the delay ends opens no screen. */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending callback and message on this handler, including the
        // navigation runnable.
        handler.removeCallbacksAndMessages(null);
    }
}
