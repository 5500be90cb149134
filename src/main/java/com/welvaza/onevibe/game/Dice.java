/*
 * Dice image view that moves between idle, active and rolling states. active() shows a starting
 * face and makes the view clickable. startRolling() then cycles animation frames on a
 * CountDownTimer, shows a random result face, and after a further main-thread delay clears the
 * rolling flag and reports the value to the listener. A roll leaves the dice inactive, so active()
 * must be called again before the next roll. reset() and release() cancel a roll in progress.
 */
package com.welvaza.onevibe.game;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.welvaza.onevibe.R;

import java.util.Random;

public class Dice extends AppCompatImageView {

    private boolean isActive = false;
    private boolean isRolling = false;
    private CountDownTimer rollingTimer;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Random random = new Random();

    private MediaPlayer rollingSound;

    // 🔹 Rolling Animation Images (9 + first repeat = 10)
    private final int[] rollingImages = {
            R.drawable.d1, R.drawable.d2, R.drawable.d3,
            R.drawable.d4, R.drawable.d5, R.drawable.d6,
            R.drawable.d7, R.drawable.d8, R.drawable.d9,
            R.drawable.d1
    };

    // 🔹 Result Dice Images (IMPORTANT: proper order)
    private final int[] resultImages = {
            R.drawable.one,   // 1
            R.drawable.two,   // 2
            R.drawable.three, // 3
            R.drawable.four,  // 4
            R.drawable.five,  // 5
            R.drawable.six    // 6
    };

    public Dice(Context context) {
        super(context);
        init(context);
    }

    public Dice(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public Dice(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {

        // Resource 0 leaves the view without an image until active() is called.
        setImageResource(0);

        // Initially not clickable
        setClickable(false);

        // Center the dice image
        setScaleType(ImageView.ScaleType.FIT_CENTER);

        // If the sound cannot be created the dice still works silently, because playRollingSound
        // checks for null.
        try {
            rollingSound = MediaPlayer.create(context, R.raw.rolling);
        } catch (Exception e) {
            rollingSound = null;
        }
    }

    // 🔹 Activate dice
    public void active() {

        // Ignored during a roll so the rolling flag and disabled state are not overturned
        // mid-animation.
        if (isRolling) return;

        isActive = true;
        setClickable(true);
        setEnabled(true);
        setImageResource(R.drawable.one);
    }

    // 🔹 Reset dice
    public void reset() {

        // Cancelling the timer as well as the pending callback keeps a running roll from later
        // changing the image.
        stopTimerOnly();
        isActive = false;
        isRolling = false;
        setClickable(false);
        setEnabled(false);
        setImageResource(0);
    }

    public void startRolling(OnRollingCompleteListener listener) {

        if (!isActive || isRolling) return; // ✅ only when active and not rolling

        // isActive is cleared at once, so further calls during or after this roll are ignored
        // until active() is called again.
        isActive = false;
        isRolling = true;
        setClickable(false);
        setEnabled(false);

        playRollingSound();

        // Frames change every 90 ms over 900 ms, about ten ticks for the ten-entry frame array.
        rollingTimer = new CountDownTimer(900, 90) {

            int index = 0;

            @Override
            public void onTick(long millisUntilFinished) {
                // Wraps the frame index in case the timer ticks more times than there are frames.
                if (index >= rollingImages.length) index = 0;
                setImageResource(rollingImages[index]);
                index++;
            }

            @Override
            public void onFinish() {

                // nextInt(6) yields 0 to 5, used directly as the resultImages index; for example,
                // face 3 shows four and reports 4.
                int face = random.nextInt(resultImages.length); // 0 to 5
                int value = face + 1;  // Actual dice value (1–6)

                setImageResource(resultImages[face]);

                // ✅ IMPORTANT: Mark rolling as completed BEFORE callback
                handler.postDelayed(() -> {

                    isRolling = false;

                    if (listener != null) {
                        listener.onComplete(value);
                    }

                }, 450);
            }

        }.start();
    }
    private void playRollingSound() {
        try {
            if (rollingSound != null) {

                // Rewinds a sound still playing from an earlier roll so each roll starts it from
                // the beginning.
                if (rollingSound.isPlaying()) {
                    rollingSound.seekTo(0);
                }

                rollingSound.start();
            }
        } catch (Exception ignored) {}
    }

    private void stopTimerOnly() {
        if (rollingTimer != null) {
            rollingTimer.cancel();
            rollingTimer = null;
        }
        // A roll whose face is already shown reports nothing once stopped.
        handler.removeCallbacksAndMessages(null);
    }

    public boolean isDiceRolling() {
        return isRolling;
    }

    /**
     * Stops any roll and frees the player; afterwards no sound plays, though the view can still
     * roll.
     */
    public void release() {
        stopTimerOnly();
        try {
            if (rollingSound != null) {
                rollingSound.release();
                rollingSound = null;
            }
        } catch (Exception ignored) {}
    }

    public interface OnRollingCompleteListener {
        void onComplete(int value);
    }
}
