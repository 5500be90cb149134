/*
 * Runs a two-player Ludo match on one BoardState that the board view draws and that the dice and
 * token callbacks move. board.current picks whose dice is active: 0 is the user's red players[0]
 * and 1 is the opponent's yellow players[1]. Each roll ends in afterMove or endTurn, which flips
 * current and calls nextTurn again. The user's roll waits in pendingRoll until a highlighted token
 * is tapped, while the opponent's roll is posted on the main-thread handler. Once a side has four
 * finished pieces, matchOver halts the turns and ReportResultTask reports the result and opens the
 * result screen.
 */
package com.welvaza.onevibe;

import android.content.Intent;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.welvaza.onevibe.databinding.ActivityLudoPlayBinding;
import com.welvaza.onevibe.game.BoardState;
import com.welvaza.onevibe.game.Dice;
import com.welvaza.onevibe.game.PieceModel;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import org.json.JSONObject;

/**
 * The two-player match: the user (red) against the opponent matchmaking seated (yellow). Turns
 * alternate; the user rolls the dice and taps a red token, and BoardState.move decides what is
 * allowed. The opponent's turns are played on the device. When one side has all four pieces home,
 * the winner is reported to the server and the result screen opens.
 */
public class LudoPlayActivity extends AppCompatActivity {

    private static final String TAG = "LudoPlayActivity";
    private static final String PREFS = "onevibe_prefs";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_NAME = "name";
    private static final String RESULT_URL = "https://app-server.example/api/ludo_result.php";

    /** How long the opponent waits before rolling, and a roll with no move stays on screen. */
    private static final long PAUSE_MS = 600;

    private ActivityLudoPlayBinding binding;
    private final BoardState board = new BoardState();
    private final Handler handler = new Handler(Looper.getMainLooper());

    private Dice userDice;
    private Dice opponentDice;
    /**
     * Index i is the touch target for board.players[0].pieces[i]; onTokenTapped, onUserRolled and
     * placeTokens all rely on that pairing.
     */
    private ImageView[] userTokens;

    private int roomId;
    private double entryAmount;
    private double winAmount;
    private String userName;
    private String opponentName;

    /** The user's roll while it waits for a token to be tapped; 0 when there is none. */
    private int pendingRoll = 0;
    private boolean matchOver = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityLudoPlayBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        Intent in = getIntent();
        // room_id wins over match_id; with neither extra the header reads Match #0.
        roomId = in.getIntExtra("room_id", in.getIntExtra("match_id", 0));
        entryAmount = in.getDoubleExtra("entry_amount", 0);
        winAmount = in.getDoubleExtra("win_amount", 0);
        opponentName = in.getStringExtra("opponent_name");
        if (TextUtils.isEmpty(opponentName)) opponentName = "Opponent";
        userName = getSharedPreferences(PREFS, MODE_PRIVATE).getString(KEY_NAME, "");
        if (TextUtils.isEmpty(userName)) userName = "You";

        binding.tvMatchId.setText("Match #" + roomId);
        // money drops the decimals of whole amounts, so a 36.0 prize shows as 36 and 12.5 as
        // 12.50.
        binding.tvEntryAmount.setText("Entry ৳" + money(entryAmount));
        binding.tvWinAmount.setText("Prize ৳" + money(winAmount));
        binding.player1.setText(userName);
        binding.player3.setText(opponentName);

        // Green and blue have no seat in a two-player match.
        binding.boxPlayer2.setVisibility(View.INVISIBLE);
        binding.boxPlayer4.setVisibility(View.INVISIBLE);

        binding.ludoView.setBoardState(board);

        userDice = addDice(binding.redDice);
        opponentDice = addDice(binding.yellowDice);
        // Only the user's dice takes clicks; the opponent's dice is rolled from nextTurn.
        userDice.setOnClickListener(v -> userDice.startRolling(this::onUserRolled));

        userTokens = new ImageView[]{binding.red1, binding.red2, binding.red3, binding.red4};
        for (int i = 0; i < userTokens.length; i++) {
            final int index = i;
            userTokens[i].setVisibility(View.VISIBLE);
            userTokens[i].setOnClickListener(v -> onTokenTapped(index));
        }
        // placeTokens needs the board's measured size and returns early while it is zero, so the
        // tokens are placed again on every layout of the game area.
        binding.gameArea.addOnLayoutChangeListener(
                (v, l, t, r, b, ol, ot, or, ob) -> placeTokens());

        updateCounts();
        nextTurn();
    }

    private Dice addDice(FrameLayout frame) {
        Dice dice = new Dice(this);
        frame.addView(dice, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return dice;
    }

    private void nextTurn() {
        if (matchOver) return;
        if (board.current == 0) {
            userDice.active();
        } else {
            opponentDice.active();
            // The opponent's dice is activated at once but rolled PAUSE_MS later, so the user can
            // see whose turn it is.
            handler.postDelayed(() -> opponentDice.startRolling(this::onOpponentRolled), PAUSE_MS);
        }
    }

    private void onUserRolled(int value) {
        // Highlights each token that could move by value, checked on a copy so nothing moves yet;
        // any records whether at least one token can move.
        boolean any = false;
        for (int i = 0; i < userTokens.length; i++) {
            boolean movable = canMove(board.players[0].pieces[i], value);
            // A translucent white background marks a movable token and 0 clears it; LudoTest's
            // play finds tokens by this non-zero colour.
            userTokens[i].setBackgroundColor(movable ? 0x66FFFFFF : 0);
            any |= movable;
        }
        // With no possible move the turn passes after PAUSE_MS and pendingRoll stays 0, so token
        // taps in the meantime do nothing.
        if (!any) {
            Toast.makeText(this, "No move for " + value, Toast.LENGTH_SHORT).show();
            handler.postDelayed(this::endTurn, PAUSE_MS);
            return;
        }
        pendingRoll = value;
    }

    private void onTokenTapped(int index) {
        // Taps count only while a roll is pending, and onUserRolled sets one only when some token
        // can move.
        if (pendingRoll == 0 || matchOver) return;
        // move both checks and applies the roll; on a refusal pendingRoll is kept, so another
        // token can be tapped with the same roll.
        if (!board.move(board.players[0].pieces[index], pendingRoll)) {
            Toast.makeText(this, "This token cannot move " + pendingRoll, Toast.LENGTH_SHORT).show();
            return;
        }
        pendingRoll = 0;
        for (ImageView token : userTokens) token.setBackgroundColor(0);
        afterMove();
    }

    /** The opponent moves its first piece that may move. */
    private void onOpponentRolled(int value) {
        // move applies the roll to the piece it accepts, and the turn then goes on through
        // afterMove; if the loop ends, no piece could use the roll and the turn passes.
        for (PieceModel p : board.players[1].pieces) {
            if (board.move(p, value)) {
                afterMove();
                return;
            }
        }
        endTurn();
    }

    /** Asks BoardState.move about a copy, so the piece itself stays where it is. */
    private boolean canMove(PieceModel p, int value) {
        // The copy carries all of PieceModel's state (colour, cell, taken-out and finished), so
        // move sees the same piece state it would see for the real piece.
        PieceModel copy = new PieceModel(p.getColor(), p.getX(), p.getY());
        copy.setTakenOut(p.isTakenOut());
        copy.setFinished(p.isFinished());
        return board.move(copy, value);
    }

    private void afterMove() {
        // The board drawing, the red touch targets and the finished counts are brought up to date
        // before any change of turn.
        binding.ludoView.invalidate();
        placeTokens();
        updateCounts();
        // board.current still names the side that just moved, because endTurn has not flipped it
        // yet; if current is 0 here, the user won.
        if (finishedCount(board.current) == 4) {
            finishMatch(board.current == 0);
        } else {
            endTurn();
        }
    }

    private void endTurn() {
        if (matchOver) return;
        (board.current == 0 ? userDice : opponentDice).reset();
        // 1 - current toggles between 0 and 1; the dice of the outgoing side was reset on the line
        // above.
        board.current = 1 - board.current;
        nextTurn();
    }

    private int finishedCount(int player) {
        int n = 0;
        for (PieceModel p : board.players[player].pieces) if (p.isFinished()) n++;
        return n;
    }

    private void updateCounts() {
        binding.count1.setText(finishedCount(0) + "/4");
        binding.count3.setText(finishedCount(1) + "/4");
    }

    /** Lays each red token's touch area over its piece, where the board draws that piece. */
    private void placeTokens() {
        View boardView = binding.ludoView;
        // The board is taken as the largest square that fits the view, centred. For a 900 by 1200
        // view, size is 900, cell is 60 and the square starts 150 px below the view's top.
        float size = Math.min(boardView.getWidth(), boardView.getHeight());
        if (size <= 0) return;
        float cell = size / 15f;
        // getLeft and getTop put the square in the coordinates of the board's parent, which are
        // the coordinates LudoTest compares the tokens' X and Y against.
        float left = boardView.getLeft() + (boardView.getWidth() - size) / 2f;
        float top = boardView.getTop() + (boardView.getHeight() - size) / 2f;
        RectF square = new RectF(left, top, left + size, top + size);
        for (int i = 0; i < userTokens.length; i++) {
            PieceModel p = board.players[0].pieces[i];
            ImageView token = userTokens[i];
            token.setVisibility(p.isFinished() ? View.GONE : View.VISIBLE);
            float[] center = binding.ludoView.pieceCenter(p, square, cell);
            token.setX(center[0] - token.getWidth() / 2f);
            token.setY(center[1] - token.getHeight() / 2f);
        }
    }

    private void finishMatch(boolean userWon) {
        // Set first, so that any endTurn or nextTurn call still queued on the handler does
        // nothing.
        matchOver = true;
        userDice.reset();
        opponentDice.reset();
        (userWon ? binding.rankRed : binding.rankYellow).setVisibility(View.VISIBLE);
        new ReportResultTask(userWon).execute();
    }

    /** Reports the winner of the room, then opens the result screen whatever the reply. */
    private class ReportResultTask extends AsyncTask<Void, Void, String> {
        private final boolean userWon;

        ReportResultTask(boolean userWon) {
            this.userWon = userWon;
        }

        @Override
        protected String doInBackground(Void... voids) {
            HttpURLConnection conn = null;
            try {
                JSONObject body = new JSONObject();
                body.put("token", getSharedPreferences(PREFS, MODE_PRIVATE).getString(KEY_TOKEN, ""));
                body.put("room_id", roomId);
                body.put("i_won", userWon);
                body.put("finish_reason", "complete");

                conn = (HttpURLConnection) new URL(RESULT_URL).openConnection();
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                try (BufferedOutputStream os = new BufferedOutputStream(conn.getOutputStream())) {
                    os.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
                // Replies outside 2xx are read from the error stream, so their body is returned as
                // well instead of being thrown.
                int code = conn.getResponseCode();
                StringBuilder sb = new StringBuilder();
                try (BufferedReader br = new BufferedReader(new InputStreamReader(
                        code >= 200 && code < 300 ? conn.getInputStream() : conn.getErrorStream(),
                        StandardCharsets.UTF_8))) {
                    String line;
                    while ((line = br.readLine()) != null) sb.append(line);
                }
                return sb.toString();
            } catch (Exception e) {
                // Any failure, whether connecting, timing out or building the JSON, is logged and
                // turned into a fixed JSON failure body, so onPostExecute still runs with a
                // string.
                Log.e(TAG, "result report failed", e);
                return "{\"ok\":false,\"message\":\"Network error\"}";
            } finally {
                if (conn != null) conn.disconnect();
            }
        }

        @Override
        protected void onPostExecute(String response) {
            Intent i = new Intent(LudoPlayActivity.this,
                    userWon ? WinnerActivity.class : LossActivity.class);
            i.putExtra("room_id", roomId);
            i.putExtra("winner_name", userWon ? userName : opponentName);
            i.putExtra("finish_reason", "complete");
            i.putExtra("entry_amount", entryAmount);
            i.putExtra("win_amount", winAmount);
            startActivity(i);
            finish();
        }
    }

    private static String money(double v) {
        // A whole value prints without decimals and any other value with two, in US format so the
        // decimal mark is a dot: 20.0 gives 20 and 12.5 gives 12.50.
        return v == (long) v ? String.valueOf((long) v) : String.format(Locale.US, "%.2f", v);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the opponent's pending roll and any pending endTurn before the dice are released.
        handler.removeCallbacksAndMessages(null);
        userDice.release();
        opponentDice.release();
    }
}
