/*
 * Robolectric tests of the Ludo flow against the ServerTest server: the table list, matchmaking's
 * balance check, its retried bot request and a real second player, Dice timing, result-screen
 * requests, and whole matches played on screen. Matches are made repeatable by replacing each
 * Dice's private random with a seeded one, so a given pair of seeds plays out the same way. play
 * then taps through until the match screen finishes, and the win or loss screen is checked
 * together with the wallet and the transactions.
 */
package com.welvaza.onevibe;

import static com.welvaza.onevibe.Screens.next;
import static com.welvaza.onevibe.Screens.open;
import static com.welvaza.onevibe.Screens.pass;
import static com.welvaza.onevibe.Screens.tap;
import static com.welvaza.onevibe.Screens.text;
import static com.welvaza.onevibe.Screens.toast;
import static com.welvaza.onevibe.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.welvaza.onevibe.game.Dice;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class LudoTest extends ServerTest {

    private static final String PHONE = "01712345678";

    /** A user with a deposit of 500, on Home. */
    private MainActivity player() {
        MainActivity home = newUser("Alice", PHONE);
        // A received payment is recorded and a deposit is submitted with the same transaction id
        // and amount, so the account holds 500 before any table is picked.
        server.recordReceivedPayment("bkash", "TRX12345", 500);
        try {
            String token = RuntimeEnvironment.getApplication()
                    .getSharedPreferences("onevibe_prefs", 0).getString("token", "");
            post("submit_deposit.php", new JSONObject().put("token", token).put("method", "bkash")
                    .put("amount", 500).put("trx_id", "TRX12345"));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return home;
    }

    /** Picks the table in the given row of the tables list; returns matchmaking. */
    private static LudoMatchmakingActivity pickTable(LudoIntroActivity intro, int row) {
        RecyclerView tables = intro.findViewById(R.id.rvTables);
        Screens.row(tables, row).performClick();
        return next(LudoMatchmakingActivity.class);
    }

    /** Waits out matchmaking until it opens the match. */
    private static LudoPlayActivity matched(LudoMatchmakingActivity mm) {
        // The room id replaces Room: - once the start request answers. After 7000 ms more the
        // timer must read 00:00 with an Opponent status, and 800 ms later the match screen must
        // have been started.
        waitUntil("the room", () -> !text(mm, R.id.tvRoomId).equals("Room: -"));
        pass(7000);
        waitUntil("an opponent", () -> text(mm, R.id.tvTimer).equals("00:00") && text(mm, R.id.tvStatus).startsWith("Opponent"));
        pass(800);
        return next(LudoPlayActivity.class);
    }

    private static Dice dice(Activity match, int frame) {
        // The dice is the frame's first child, as LudoPlayActivity.addDice adds it.
        return (Dice) ((FrameLayout) match.findViewById(frame)).getChildAt(0);
    }

    private static void seed(Dice dice, long seed) throws Exception {
        // Swaps Dice's private random for a seeded one, so the rolls that follow are repeatable.
        Field f = Dice.class.getDeclaredField("random");
        f.setAccessible(true);
        f.set(dice, new Random(seed));
    }

    /** Plays on screen: rolls the user's dice and taps the first token that may move. */
    private static void play(LudoPlayActivity match) {
        int[] tokens = {R.id.red1, R.id.red2, R.id.red3, R.id.red4};
        Dice dice = dice(match, R.id.redDice);
        // Runs up to 20000 steps of 100 ms each: it rolls whenever the dice takes clicks, then
        // taps the first token whose background onUserRolled coloured, one token per step.
        for (int i = 0; i < 20000 && !match.isFinishing(); i++) {
            if (dice.isClickable()) dice.performClick();
            for (int id : tokens) {
                View token = match.findViewById(id);
                if (token.getBackground() instanceof ColorDrawable
                        && ((ColorDrawable) token.getBackground()).getColor() != 0) {
                    token.performClick();
                    break;
                }
            }
            pass(100);
        }
        // If the loop ran out, this still waits for the match screen to finish.
        waitUntil("the result", match::isFinishing);
    }

    @Test
    public void afterASixEachYardHighlightIsOnItsPinAndTappingThePinMovesThatPiece() throws Exception {
        player();
        LudoPlayActivity match = matched(pickTable(open(LudoIntroActivity.class), 0));
        Dice dice = dice(match, R.id.redDice);
        // With seed 5 the first roll highlights all four tokens, as asserted below.
        seed(dice, 5);
        dice.performClick();
        pass(1500);

        View board = match.findViewById(R.id.ludoView);
        float size = Math.min(board.getWidth(), board.getHeight());
        float cell = size / 15f;
        float left = board.getLeft() + (board.getWidth() - size) / 2f;
        float top = board.getTop() + (board.getHeight() - size) / 2f;
        int[] tokens = {R.id.red1, R.id.red2, R.id.red3, R.id.red4};
        // Token i sits on column 2 + (i % 2) * 2 and row 11 + (i / 2) * 2, so red4 (i = 3) is at
        // column 4, row 13 of the board's square.
        for (int i = 0; i < tokens.length; i++) {
            View token = match.findViewById(tokens[i]);
            assertTrue(((ColorDrawable) token.getBackground()).getColor() != 0);
            // The red yard's pins stand on the corners 2 and 4 cells into the yard.
            assertEquals(left + (2 + i % 2 * 2) * cell, token.getX() + token.getWidth() / 2f, 0.5f);
            assertEquals(top + (11 + i / 2 * 2) * cell, token.getY() + token.getHeight() / 2f, 0.5f);
        }

        ViewGroup area = match.findViewById(R.id.gameArea);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // A down and an up at red4's pin, in game-area coordinates, which have to reach red4
            // as a click.
            area.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, left + 4 * cell, top + 13 * cell, 0));
        }
        // pass(0) runs the main-thread work that the click queued.
        pass(0);
        View moved = match.findViewById(R.id.red4);
        // The fourth piece left the yard for red's start cell, column 6 of row 13.
        assertEquals(left + 6.5f * cell, moved.getX() + moved.getWidth() / 2f, 0.5f);
        assertEquals(top + 13.5f * cell, moved.getY() + moved.getHeight() / 2f, 0.5f);
    }

    @Test
    public void tablesOpenMatchmakingWithTheirValues() {
        // Row 1 is the second table: entry 20, prize 36, two players. Clicking it starts
        // matchmaking with table_id 2 and those values.
        MainActivity home = newUser("Alice", PHONE);
        tap(home, R.id.btnPlay);
        LudoIntroActivity intro = next(LudoIntroActivity.class);
        RecyclerView tables = intro.findViewById(R.id.rvTables);
        assertEquals(4, tables.getAdapter().getItemCount());
        assertEquals("৳ 20", text(Screens.row(tables, 1), R.id.tvEntry));
        assertEquals("৳ 36", text(tables.getChildAt(1), R.id.tvWin));
        assertEquals("2 Players", text(tables.getChildAt(1), R.id.tvPlayers));

        tables.getChildAt(1).performClick();
        Intent mm = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LudoMatchmakingActivity.class.getName(), mm.getComponent().getClassName());
        assertEquals(2, mm.getIntExtra("table_id", 0));
        assertEquals(20.0, mm.getDoubleExtra("entry_amount", 0), 0);
        assertEquals(36.0, mm.getDoubleExtra("win_amount", 0), 0);
        assertEquals(2, mm.getIntExtra("players", 0));
        tap(intro, R.id.btnBack);
        assertTrue(intro.isFinishing());
    }

    @Test
    public void matchmakingRefusesAShortBalance() {
        // A new user without player()'s deposit cannot pay table 1's entry of 10, so matchmaking
        // finishes with this toast.
        newUser("Alice", PHONE);
        LudoMatchmakingActivity mm = pickTable(open(LudoIntroActivity.class), 0);
        waitUntil("the refusal", mm::isFinishing);
        assertEquals("Insufficient balance for this table", toast());
    }

    @Test
    public void aFailedBotRequestIsMadeAgainWhenTheCountdownRunsOutAgain() {
        player();
        LudoMatchmakingActivity mm = pickTable(open(LudoIntroActivity.class), 0);
        // The first bot request fails, so after the first countdown the status falls back. matched
        // then waits out a second countdown, whose request succeeds and seats an AI opponent.
        server.failNext("matchmaking_bot.php");
        waitUntil("the room", () -> !text(mm, R.id.tvRoomId).equals("Room: -"));
        pass(7000);
        // The bot request set "Adding AI opponent..."; its failure sets this again.
        waitUntil("the failure", () -> text(mm, R.id.tvStatus).equals("Searching for opponent..."));
        LudoPlayActivity match = matched(mm);
        assertTrue(text(match, R.id.player3).startsWith("AI "));
    }

    @Test
    public void aStoppedDiceReportsNoRollAndLeavesTheNextOneRolling() {
        // The first roll is reset after its face shows, so it never reports. The second roll is
        // still rolling at 450 ms and has reported by 1450 ms, one roll in all. release after the
        // third face likewise stops that roll's report.
        Dice dice = new Dice(RuntimeEnvironment.getApplication());
        List<Integer> rolls = new ArrayList<>();
        dice.active();
        dice.startRolling(rolls::add);
        pass(950);
        // The face shows; the roll is reported 450 ms later unless the dice is stopped.
        dice.reset();
        dice.active();
        dice.startRolling(rolls::add);
        pass(450);
        assertTrue(dice.isDiceRolling());
        assertEquals(0, rolls.size());
        pass(1000);
        assertEquals(1, rolls.size());

        dice.active();
        dice.startRolling(rolls::add);
        pass(950);
        dice.release();
        pass(450);
        assertEquals(1, rolls.size());
    }

    @Test
    public void aResultScreenLeftBeforeTheServerAnswersAsksNoMore() {
        // Each request runs when it is started, so every one is counted and answered in order.
        int[] started = {0};
        ShadowPausedAsyncTask.overrideExecutor(request -> {
            started[0]++;
            request.run();
        });
        for (Class<? extends Activity> screen : List.of(WinnerActivity.class, LossActivity.class)) {
            // For each result screen the next result request fails, and the screen is created and
            // destroyed at once. The later passes would let any retry run, which would raise the
            // count above one.
            server.failNext("ludo_result.php");
            started[0] = 0;
            Intent i = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("room_id", 1);
            Robolectric.buildActivity(screen, i).create().destroy();
            // The answer, a page that is not JSON, reaches the screen after it is gone.
            pass(0);
            pass(1500);
            assertEquals(1, started[0]);
        }
    }

    @Test
    public void aSecondPlayerJoinsTheWaitingRoom() throws Exception {
        player();
        LudoMatchmakingActivity mm = pickTable(open(LudoIntroActivity.class), 0);
        waitUntil("the room", () -> !text(mm, R.id.tvRoomId).equals("Room: -"));
        assertEquals("Searching...", text(mm, R.id.tvOpponentName));

        // Bob signs up, logs in and gets 10, table 1's entry. His start request joins Alice's
        // waiting room at once, with status ready and Alice as his opponent.
        post("register.php", new JSONObject().put("name", "Bob").put("phone", "01898765432").put("password", "secret1"));
        String bob = post("login.php", new JSONObject().put("phone", "01898765432").put("password", "secret1"))
                .getString("token");
        server.creditWinning("01898765432", 10);
        JSONObject joined = post("matchmaking_start.php", new JSONObject().put("token", bob).put("table_id", 1));
        assertEquals("ready", joined.getString("status"));
        assertEquals("Alice", joined.getJSONObject("room").getString("opponent_name"));

        // Within 1500 ms Alice's matchmaking shows Opponent found, and 800 ms later the match
        // opens with Bob as the opponent.
        pass(1500);
        waitUntil("the match", () -> text(mm, R.id.tvStatus).equals("Opponent found"));
        pass(800);
        LudoPlayActivity match = next(LudoPlayActivity.class);
        assertEquals("Bob", text(match, R.id.player3));
    }

    @Test
    public void aWonMatchCreditsThePrizeOnce() throws Exception {
        MainActivity home = player();
        tap(home, R.id.btnPlay);
        // Row 1 is the table with entry 20 and prize 36.
        LudoPlayActivity match = matched(pickTable(next(LudoIntroActivity.class), 1));
        assertTrue(text(match, R.id.tvMatchId).startsWith("Match #"));
        assertEquals("Prize ৳36", text(match, R.id.tvWinAmount));
        assertEquals("Alice", text(match, R.id.player1));
        assertTrue(text(match, R.id.player3).startsWith("AI "));
        assertEquals(View.INVISIBLE, match.findViewById(R.id.boxPlayer2).getVisibility());
        assertEquals(View.INVISIBLE, match.findViewById(R.id.boxPlayer4).getVisibility());

        // Seeds 1 and 31 make the user win this match.
        seed(dice(match, R.id.redDice), 1);
        seed(dice(match, R.id.yellowDice), 31);
        play(match);
        assertEquals("4/4", text(match, R.id.count1));
        WinnerActivity winner = next(WinnerActivity.class);
        // Waiting for the winning balance to show 36.00 means waiting until the reported win has
        // been credited.
        waitUntil("the result", () -> text(winner, R.id.tvBalance).equals("Winning Balance: ৳36.00"));
        assertEquals("CONGRATULATIONS!", text(winner, R.id.tvTitle));
        assertEquals("Prize added to winning balance", text(winner, R.id.tvSubtitle));
        assertEquals("Alice", text(winner, R.id.tvWinnerName));

        WalletActivity wallet = open(WalletActivity.class);
        waitUntil("the wallet", () -> text(wallet, R.id.tvWinning).equals("36.00"));
        // The 500 deposited, less the entry of 20, leaves 480, while the prize of 36 went to the
        // winning balance.
        assertEquals("480.00", text(wallet, R.id.tvDeposit));
        TransactionsActivity txns = open(TransactionsActivity.class);
        LinearLayout list = txns.findViewById(R.id.transactionContainer);
        // Three entries, newest first: the win of 36, then the entry of 20.
        waitUntil("the transactions", () -> list.getChildCount() == 3);
        assertEquals("Ludo Battle Win", text(list.getChildAt(0), R.id.txtTitle));
        assertEquals("+ ৳36", text(list.getChildAt(0), R.id.txtAmount));
        assertEquals("- ৳20", text(list.getChildAt(1), R.id.txtAmount));

        // Play Again reopens matchmaking for the same table, as its prize of 36 shows.
        tap(winner, R.id.btnPlayAgain);
        LudoMatchmakingActivity again = next(LudoMatchmakingActivity.class);
        waitUntil("the room", () -> !text(again, R.id.tvRoomId).equals("Room: -"));
        assertEquals("1st Prize: ৳36", text(again, R.id.tvPrize));
    }

    @Test
    public void aLostMatchShowsTheOpponentAsWinner() throws Exception {
        player();
        LudoPlayActivity match = matched(pickTable(open(LudoIntroActivity.class), 0));
        String opponent = text(match, R.id.player3);
        // Seeds 4 and 124 make the opponent win.
        seed(dice(match, R.id.redDice), 4);
        seed(dice(match, R.id.yellowDice), 124);
        play(match);
        List<ShadowMediaPlayer> sounds = new ArrayList<>();
        // Set before next(LossActivity.class), so the players the loss screen creates are
        // recorded; each medium claims 60000 ms, so the sound is still playing when it is checked.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> sounds.add(shadow));
        LossActivity loss = next(LossActivity.class);
        waitUntil("the result", () -> text(loss, R.id.tvResultStatus).equals("YOU LOST"));
        assertEquals("Winner: " + opponent, text(loss, R.id.tvWinnerName));
        assertEquals("Winning Balance: ৳0.00", text(loss, R.id.tvBalance));
        // The raw resource named lose is looked up by name, and at least one recorded player must
        // be playing it.
        int lose = loss.getResources().getIdentifier("lose", "raw", loss.getPackageName());
        assertTrue("the lose sound plays",
                sounds.stream().anyMatch(s -> s.getSourceResId() == lose && s.isReallyPlaying()));
        // Home on the loss screen returns to MainActivity.
        tap(loss, R.id.btnHome);
        next(MainActivity.class);
    }
}
