/*
 * Checks the referral screens against a fresh server, with each user signed up and logged in
 * through the app's own screens by ServerTest. The screens load their data on background requests,
 * so each check first runs the main looper through waitUntil until the expected text or row count
 * appears. The second test follows the shared link the way a browser would. It resolves a
 * browsable view intent against the app's manifest and starts sign-up with it, so the referrer's
 * bonus can only come from the link.
 */
package com.welvaza.onevibe;

import static com.welvaza.onevibe.Screens.next;
import static com.welvaza.onevibe.Screens.open;
import static com.welvaza.onevibe.Screens.tap;
import static com.welvaza.onevibe.Screens.text;
import static com.welvaza.onevibe.Screens.toast;
import static com.welvaza.onevibe.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ReferralTest extends ServerTest {

    /**
     * Opens a fresh ReferralsActivity and holds until its code text is no longer "------", the
     * sign that the referral answer has been bound; without the wait the code and steps would
     * still be unfilled.
     */
    private static ReferralsActivity referrals() {
        ReferralsActivity ref = open(ReferralsActivity.class);
        waitUntil("the referral info", () -> !text(ref.getWindow().getDecorView(), R.id.tvCode).equals("------"));
        return ref;
    }

    @Test
    public void referralsShowTheCodeStepsAndShare() {
        MainActivity home = newUser("Alice", "01712345678");
        tap(home, R.id.tabRef);
        next(ReferralsActivity.class);
        // The instance next() built is ignored; every assertion below reads this second, waited-on
        // instance.
        ReferralsActivity ref = referrals();
        View root = ref.getWindow().getDecorView();
        // OV1001 is the code this first user gets on a new server, which each test starts in
        // ServerTest.
        assertEquals("OV1001", text(root, R.id.tvCode));

        RecyclerView steps = ref.findViewById(R.id.rvSteps);
        assertEquals(4, steps.getAdapter().getItemCount());
        // Screens.row measures and lays the list out so its rows exist as child views; the
        // getChildAt calls after it rely on that layout.
        assertEquals("Share your code or link with a friend", text(Screens.row(steps, 0), R.id.tvTitle));
        assertEquals("💰 Share Your Link & Get 10.00 Taka", text(steps.getChildAt(1), R.id.tvTitle));
        assertEquals("4", text(steps.getChildAt(3), R.id.tvIndex));

        tap(ref, R.id.tvCode);
        ClipboardManager cm = (ClipboardManager) ref.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("OV1001", cm.getPrimaryClip().getItemAt(0).getText().toString());

        tap(ref, R.id.btnShare);
        // The share button starts a chooser; the send intent travels inside it as EXTRA_INTENT,
        // and its text puts the code in the message and in the link on the second line.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Play Ludo on ONE VIBE with me! My code: OV1001\nhttps://share.example/?ref=OV1001",
                share.getStringExtra(Intent.EXTRA_TEXT));

        // With checkActivities on, Robolectric refuses to start intents no installed app handles,
        // so the messaging button falls back to its not-installed toast instead of recording an
        // intent.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        tap(ref, R.id.btnWhatsApp);
        assertEquals("WhatsApp not installed", toast());
        tap(ref, R.id.tabWallet);
        next(WalletActivity.class);
    }

    @Test
    public void aSignUpFromTheLinkEarnsTheReferrerItsBonus() {
        newUser("Alice", "01712345678");
        // The link is built like the shared one, with the code read from a fresh
        // ReferralsActivity.
        String link = "https://share.example/?ref=" + text(referrals().getWindow().getDecorView(), R.id.tvCode);

        // resolveActivity finds the app activity that declares this browsable view intent;
        // setClassName makes an explicit copy that keeps the link as its data URI.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        Intent resolved = new Intent(view).setClassName(RuntimeEnvironment.getApplication(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0).activityInfo.name);
        // No referral code is typed into the form, so RegisterActivity can only learn the code
        // from the link in this intent.
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, resolved).setup().get();
        fillSignUp(register, "Bob", "01898765432");
        tap(register, R.id.btnRegister);
        waitUntil("sign-up", register::isFinishing);

        logIn("01712345678");
        ReferralHistoryActivity history = open(ReferralHistoryActivity.class);
        LinearLayout list = history.findViewById(R.id.referralContainer);
        waitUntil("the history", () -> list.getChildCount() == 1);
        assertEquals("Bob", text(list.getChildAt(0), R.id.txtName));
        // The bonus of 10 matches the amount promised on the second step row.
        assertEquals("+ ৳10", text(list.getChildAt(0), R.id.txtTotalBonus));
        assertEquals("1", text(history.getWindow().getDecorView(), R.id.txtTotalReferred));

        WalletActivity wallet = open(WalletActivity.class);
        // The same bonus reaches the wallet, shown with two decimals.
        waitUntil("the wallet", () -> text(wallet.getWindow().getDecorView(), R.id.tvBonus).equals("10.00"));
    }

    @Test
    public void referralHistoryIsEmptyWithoutReferrals() {
        newUser("Alice", "01712345678");
        ReferralHistoryActivity history = open(ReferralHistoryActivity.class);
        // With no referrals, the screen shows its empty view, a total of 0 and no rows.
        waitUntil("the history", () -> history.findViewById(R.id.txtEmpty).getVisibility() == View.VISIBLE);
        assertEquals("0", text(history.getWindow().getDecorView(), R.id.txtTotalReferred));
        assertTrue(((LinearLayout) history.findViewById(R.id.referralContainer)).getChildCount() == 0);
    }
}
