/*
 * Shows the user's name, phone and profile picture as saved in the app's shared preferences, with
 * a back button that finishes the screen. A missing name shows Player and a missing phone shows
 * nothing. The picture is loaded by Glide and cropped to a circle, with the placeholder shown
 * while loading and on failure.
 */
package com.welvaza.onevibe;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

/**
 * Shows what the app holds of the user: the name and phone saved at log-in and the picture saved by
 * Home, or the placeholder when there is none.
 */
public class ProfileActivity extends AppCompatActivity {

    private static final String PREFS = "onevibe_prefs";
    private static final String KEY_NAME = "name";
    private static final String KEY_PHONE = "phone";
    private static final String KEY_PROFILE_IMAGE = "profile_image";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        TextView btnBack = findViewById(R.id.btnBack);
        TextView tvProfileName = findViewById(R.id.tvProfileName);
        TextView tvProfilePhone = findViewById(R.id.tvProfilePhone);
        ImageView imgProfile = findViewById(R.id.imgProfile);

        btnBack.setOnClickListener(v -> finish());

        SharedPreferences sp = getSharedPreferences(PREFS, MODE_PRIVATE);
        tvProfileName.setText(sp.getString(KEY_NAME, "Player"));
        tvProfilePhone.setText(sp.getString(KEY_PHONE, ""));

        String image = sp.getString(KEY_PROFILE_IMAGE, "");
        // An empty value and the text null both count as no picture, so the placeholder is set
        // directly without a load.
        if (TextUtils.isEmpty(image) || image.equals("null")) {
            imgProfile.setImageResource(R.drawable.ic_profile_placeholder);
        } else {
            Glide.with(this)
                    .load(image)
                    .placeholder(R.drawable.ic_profile_placeholder)
                    .error(R.drawable.ic_profile_placeholder)
                    .circleCrop()
                    .into(imgProfile);
        }
    }
}
