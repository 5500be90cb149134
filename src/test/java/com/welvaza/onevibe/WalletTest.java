/*
 * Covers adding cash, deposit verification, wallet balances, history lists and withdrawals, each
 * against a fresh server. The test sets the server's received payments and winnings directly
 * through recordReceivedPayment and creditWinning. Screens that need extras are built from
 * explicit intents, and the test then idles the main looper until the server's answer shows in a
 * view or a dialog. answerDialog reads that dialog's message and dismisses it. One test swaps in
 * an executor that runs requests at once, so it can destroy screens before their answers are
 * delivered.
 */
package com.welvaza.onevibe;

import static com.welvaza.onevibe.Screens.error;
import static com.welvaza.onevibe.Screens.next;
import static com.welvaza.onevibe.Screens.open;
import static com.welvaza.onevibe.Screens.pass;
import static com.welvaza.onevibe.Screens.tap;
import static com.welvaza.onevibe.Screens.text;
import static com.welvaza.onevibe.Screens.toast;
import static com.welvaza.onevibe.Screens.type;
import static com.welvaza.onevibe.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Collections;

public class WalletTest extends ServerTest {

    private static final String PHONE = "01712345678";

    /** The message of the dialog on screen, after pressing its button. */
    private static String answerDialog() {
        // Takes the newest dialog Robolectric recorded; button1 is the platform id of the positive
        // button, and the idle after the click lets the work it posts run.
        Dialog d = ShadowDialog.getLatestDialog();
        String message = ((TextView) d.findViewById(android.R.id.message)).getText().toString();
        d.findViewById(android.R.id.button1).performClick();
        pass(0);
        return message;
    }

    /**
     * Builds the deposit screen with the extras the add-cash rows send, then waits until the
     * receiver text is no longer "01XXXXXXXXX", the sign that the payment config answered.
     */
    private static ActivityController<PaymentMethodActivity> depositScreen(String method, int amount) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), PaymentMethodActivity.class);
        i.putExtra("method", method);
        i.putExtra("amount", amount);
        ActivityController<PaymentMethodActivity> pay = Robolectric.buildActivity(PaymentMethodActivity.class, i).setup();
        waitUntil("the payment config", () -> !text(pay.get(), R.id.tvReceiver).equals("01XXXXXXXXX"));
        return pay;
    }

    /** The confirmation of a withdrawal of 150 to a Nagad number. */
    private static ActivityController<WithdrawSubmitActivity> withdrawSubmit() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), WithdrawSubmitActivity.class);
        i.putExtra("method", "nagad");
        i.putExtra("number", "01812345678");
        // The amount here is a double extra, unlike the int amount the deposit screen takes.
        i.putExtra("amount", 150.0);
        return Robolectric.buildActivity(WithdrawSubmitActivity.class, i).setup();
    }

    /**
     * A whole deposit of 500: callers record the payment first, so the dialog dismissed here is
     * the success one, and WalletActivity is left as the next started screen.
     */
    private static void deposit(String trxId) {
        PaymentMethodActivity pay = depositScreen("bkash", 500).get();
        type(pay, R.id.etTrxId, trxId);
        tap(pay, R.id.btnVerify);
        waitUntil("the verification", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing());
        answerDialog();
    }

    @Test
    public void addCashShowsTheLimitsAndChecksTheAmount() {
        newUser("Alice", PHONE);
        AddCashActivity add = open(AddCashActivity.class);
        // The limits text comes from the server; its 25,000 is the same bound the amount check
        // enforces.
        waitUntil("the limits", () -> text(add, R.id.tvMinMax).contains("25,000"));
        assertEquals("0.00", text(add, R.id.tvWinningBal));

        // Each pair is an input and the field error a method row must give for it: empty, a
        // fraction, below 50 and above 25000.
        String[][] refused = {{"", "Amount required"}, {"12.5", "Invalid amount"},
                {"10", "Minimum 50"}, {"30000", "Maximum 25000"}};
        for (String[] r : refused) {
            type(add, R.id.etAmount, r[0]);
            tap(add, R.id.rowBkash);
            assertEquals(r[1], error(add, R.id.etAmount).toString());
        }
        // A valid 500 starts the deposit screen with the tapped method and the amount as an int
        // extra.
        type(add, R.id.etAmount, "500");
        tap(add, R.id.rowNagad);
        Intent pay = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PaymentMethodActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("nagad", pay.getStringExtra("method"));
        assertEquals(500, pay.getIntExtra("amount", 0));

        tap(add, R.id.btnHistory);
        next(AddCashHistoryActivity.class);
        tap(add, R.id.tabWallet);
        next(WalletActivity.class);
    }

    @Test
    public void depositCreditsOnlyAReceivedUnusedTransaction() {
        newUser("Alice", PHONE);
        PaymentMethodActivity pay = depositScreen("bkash", 500).get();
        assertEquals("01700000001", text(pay, R.id.tvReceiver));
        assertEquals("bKash Payment", text(pay, R.id.tvTitle));
        assertTrue(text(pay, R.id.tvHelp).startsWith("WhatsApp: "));
        tap(pay, R.id.btnCopy);
        ClipboardManager cm = (ClipboardManager) pay.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("01700000001", cm.getPrimaryClip().getItemAt(0).getText().toString());

        // AB1 is refused on the field itself, before any dialog.
        type(pay, R.id.etTrxId, "AB1");
        tap(pay, R.id.btnVerify);
        assertNotNull(error(pay, R.id.etTrxId));

        // The ID is well formed, but the server has no such payment yet.
        type(pay, R.id.etTrxId, "TRX12345");
        tap(pay, R.id.btnVerify);
        waitUntil("the answer", () -> ShadowDialog.getLatestDialog() != null);
        assertEquals("Transaction ID not found", answerDialog());

        // Once the server holds the payment, the same ID verifies. The wait also needs the button
        // enabled again, because the earlier dismissed dialog would satisfy a plain null check.
        server.recordReceivedPayment("bkash", "TRX12345", 500);
        tap(pay, R.id.btnVerify);
        waitUntil("the answer", () -> pay.findViewById(R.id.btnVerify).isEnabled()
                && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(answerDialog().endsWith("নতুন Wallet Balance: 500.00"));
        assertTrue(pay.isFinishing());
        next(WalletActivity.class);

        // A second deposit with the same ID is refused, so a received transaction credits only
        // once.
        PaymentMethodActivity again = depositScreen("bkash", 500).get();
        type(again, R.id.etTrxId, "TRX12345");
        tap(again, R.id.btnVerify);
        waitUntil("the answer", () -> again.findViewById(R.id.btnVerify).isEnabled()
                && ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("This transaction ID was already used", answerDialog());
    }

    @Test
    public void anAnswerAfterItsScreenIsGoneOpensNoDialog() {
        newUser("Alice", PHONE);
        server.recordReceivedPayment("bkash", "TRX12345", 500);
        // Both the deposit and a withdrawal of 150 out of these 300 winnings are set up to
        // succeed.
        server.creditWinning(PHONE, 300);
        // Each request runs when it is started; its answer reaches the screen when the main
        // thread next runs.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ActivityController<PaymentMethodActivity> pay = depositScreen("bkash", 500);
        type(pay.get(), R.id.etTrxId, "TRX12345");
        tap(pay.get(), R.id.btnVerify);
        // Both screens are destroyed before the looper runs, so their answers arrive after their
        // activities are gone.
        pay.pause().stop().destroy();

        ActivityController<WithdrawSubmitActivity> submit = withdrawSubmit();
        tap(submit.get(), R.id.btnSubmit);
        submit.pause().stop().destroy();

        // Idling delivers both answers, but no dialog may appear; the wallet still shows both
        // applied, with 500 deposited and winnings down from 300 to 150.
        pass(0);
        assertNull(ShadowDialog.getLatestDialog());
        WalletActivity wallet = open(WalletActivity.class);
        waitUntil("both requests done", () -> text(wallet, R.id.tvDeposit).equals("500.00")
                && text(wallet, R.id.tvWinning).equals("150.00"));
    }

    @Test
    public void anAddCashEntryWithAnEmptyStatusReadsPending() {
        // Needs no server: one Txn with an empty status, bound through a TxnAdapter built with
        // null and laid out by Screens.row, must read Pending.
        TxnAdapter adapter = new TxnAdapter(null);
        Txn t = new Txn();
        t.status = "";
        adapter.submitList(Collections.singletonList(t));
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new LinearLayoutManager(RuntimeEnvironment.getApplication()));
        list.setAdapter(adapter);
        assertEquals("Pending", text(Screens.row(list, 0), R.id.badgeStatus));
    }

    @Test
    public void historyListsDepositsAndFiltersThem() {
        newUser("Alice", PHONE);
        server.recordReceivedPayment("bkash", "TRX12345", 500);
        deposit("TRX12345");
        AddCashHistoryActivity history = open(AddCashHistoryActivity.class);
        RecyclerView rv = history.findViewById(R.id.rv);
        waitUntil("the history", () -> rv.getAdapter().getItemCount() == 1);
        // One approved deposit of 500 fills both the list and the approved total.
        assertEquals("৳ 500.00", text(history, R.id.tvTotalApproved));
        View row = Screens.row(rv, 0);
        assertEquals("Approved", text(row, R.id.badgeStatus));
        assertEquals("TRX12345", text(row, R.id.tvTrx));

        // The chips filter the same adapter in place: Pending leaves no rows and shows the empty
        // view, and Approved brings the row back.
        tap(history, R.id.chipPending);
        assertEquals(0, rv.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, history.findViewById(R.id.empty).getVisibility());
        tap(history, R.id.chipApproved);
        assertEquals(1, rv.getAdapter().getItemCount());
    }

    @Test
    public void walletShowsBalancesAndOpensItsScreens() {
        newUser("Alice", PHONE);
        server.recordReceivedPayment("bkash", "TRX12345", 500);
        deposit("TRX12345");
        WalletActivity wallet = next(WalletActivity.class);
        waitUntil("the wallet", () -> text(wallet, R.id.tvTotal).equals("500.00"));
        assertEquals("500.00", text(wallet, R.id.tvDeposit));
        assertEquals("0.00", text(wallet, R.id.tvWinning));

        // A second wallet checks the reload on resume: after the server credits 100 winnings,
        // pausing and resuming must refresh the winning balance.
        ActivityController<WalletActivity> shown = Robolectric.buildActivity(WalletActivity.class).setup();
        waitUntil("the wallet", () -> text(shown.get(), R.id.tvTotal).equals("500.00"));
        server.creditWinning(PHONE, 100);
        shown.pause().resume();
        waitUntil("the reload", () -> text(shown.get(), R.id.tvWinning).equals("100.00"));

        tap(wallet, R.id.btnTransactions);
        next(TransactionsActivity.class);
        tap(wallet, R.id.btnAddCash);
        next(AddCashActivity.class);
        tap(wallet, R.id.btnWithdraw);
        next(WithdrawActivity.class);
    }

    @Test
    public void transactionsListWhatMovedMoney() {
        newUser("Alice", PHONE);
        // Before any deposit, the list shows only its empty view.
        TransactionsActivity empty = open(TransactionsActivity.class);
        waitUntil("the list", () -> empty.findViewById(R.id.txtEmpty).getVisibility() == View.VISIBLE);

        server.recordReceivedPayment("bkash", "TRX12345", 500);
        deposit("TRX12345");
        TransactionsActivity txns = open(TransactionsActivity.class);
        LinearLayout list = txns.findViewById(R.id.transactionContainer);
        waitUntil("the list", () -> list.getChildCount() == 1);
        // The deposit appears as one row, with the amount in whole taka and its transaction ID.
        assertEquals("+ ৳500", text(list.getChildAt(0), R.id.txtAmount));
        assertEquals("Trans ID: TRX12345", text(list.getChildAt(0), R.id.txtTransId));
    }

    @Test
    public void withdrawChecksTheAmountThenTakesItFromWinnings() {
        newUser("Alice", PHONE);
        WithdrawActivity withdraw = open(WithdrawActivity.class);
        // With no winnings, the withdrawal is refused by a toast.
        type(withdraw, R.id.etAmount, "100");
        tap(withdraw, R.id.rowBkash);
        assertEquals("শুধু winning balance withdraw করা যাবে", toast());

        server.creditWinning(PHONE, 300);
        WithdrawActivity again = open(WithdrawActivity.class);
        // After 300 is credited, a fresh screen shows it; 40 then gets a field error, while 100
        // moves on to the number screen.
        waitUntil("the wallet", () -> text(again, R.id.tvWinningBal).equals("300.00"));
        type(again, R.id.etAmount, "40");
        tap(again, R.id.rowBkash);
        assertNotNull(error(again, R.id.etAmount));
        type(again, R.id.etAmount, "100");
        tap(again, R.id.rowBkash);
        WithdrawNumberActivity number = next(WithdrawNumberActivity.class);
        // A short, dashed number is refused, and the full eleven-digit one submits the request.
        type(number, R.id.etNumber, "0171-234");
        tap(number, R.id.btnContinue);
        assertNotNull(error(number, R.id.etNumber));
        type(number, R.id.etNumber, "01812345678");
        tap(number, R.id.btnContinue);
        waitUntil("the request", number::isFinishing);
        WithdrawSuccessActivity done = next(WithdrawSuccessActivity.class);
        // The success screen shows the 100, a charge of 2, and the method in upper case; the
        // wallet then shows winnings down from 300 to 200.
        assertEquals("৳ 100", text(done, R.id.tvAmount));
        assertEquals("৳ 2", text(done, R.id.tvCharge));
        assertEquals("BKASH", text(done, R.id.tvMethod));
        tap(done, R.id.btnBackWallet);
        WalletActivity wallet = next(WalletActivity.class);
        waitUntil("the wallet", () -> text(wallet, R.id.tvWinning).equals("200.00"));

        // The earlier withdraw screen, still alive, opens the history, which lists the request as
        // pending with its method and number.
        tap(again, R.id.btnHistory);
        WithdrawHistoryActivity history = next(WithdrawHistoryActivity.class);
        LinearLayout list = history.findViewById(R.id.withdrawContainer);
        waitUntil("the history", () -> list.getChildCount() == 1);
        assertEquals("PENDING", text(list.getChildAt(0), R.id.txtStatus));
        assertEquals("BKASH • 01812345678", text(list.getChildAt(0), R.id.txtNumber));
    }

    @Test
    public void withdrawConfirmationPostsTheRequest() {
        newUser("Alice", PHONE);
        server.creditWinning(PHONE, 300);
        WithdrawSubmitActivity submit = withdrawSubmit().get();
        // The amount and the receive line both read 150.00 on this confirmation.
        assertEquals("৳ 150.00", text(submit, R.id.tvAmount));
        assertEquals("৳ 150.00", text(submit, R.id.tvReceive));
        assertEquals("NAGAD", text(submit, R.id.tvMethod));
        tap(submit, R.id.btnSubmit);
        waitUntil("the answer", () -> ShadowDialog.getLatestDialog() != null);
        // The dismissed answer reports a pending request and leads on to WalletActivity.
        assertTrue(answerDialog().contains("Status: pending"));
        next(WalletActivity.class);
    }
}
