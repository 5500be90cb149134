/*
 * Checks the settings screen, logging out and the device list against a fresh server. Settings is
 * reached from Home through WalletActivity, and each row is tapped while the intent or toast it
 * produces is read from Robolectric's records. Logging out is checked both in shared preferences
 * and through a new splash screen. The device tests register other devices by posting straight to
 * the server, then let RegisterDeviceActivity load and delete them. Deleting this device, or
 * holding a token the server never issued, finishes the screen and goes to LoginActivity.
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class SettingsTest extends ServerTest {

    /**
     * Expects WalletActivity to be the next started screen, so the caller must tap the wallet tab
     * first; its settings button then starts SettingsActivity.
     */
    private static SettingsActivity openSettings() {
        tap(next(WalletActivity.class), R.id.btnSettings);
        return next(SettingsActivity.class);
    }

    /**
     * Presses the positive button of the newest AlertDialog, then idles the main looper once so
     * the work the click posts runs before the caller checks what started.
     */
    private static void confirm() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        pass(0);
    }

    @Test
    public void settingsShowsTheAppAndOpensEachRow() {
        MainActivity home = newUser("Alice", "01712345678");
        tap(home, R.id.tabWallet);
        SettingsActivity settings = openSettings();
        View root = settings.getWindow().getDecorView();
        assertEquals("ONE VIBE Fair Play", text(root, R.id.txtFairPlay));
        assertEquals("Version: 1.0", text(root, R.id.txtVersion));

        // The group row starts its view intent only once the links have loaded, so the tap repeats
        // inside the wait until an intent is recorded; peek leaves it for getNextStartedActivity
        // to take.
        waitUntil("the links", () -> {
            tap(settings, R.id.rowFacebookGroup);
            return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
        });
        Intent facebook = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, facebook.getAction());
        // This row and the leaderboard row each answer with a toast instead of an intent.
        tap(settings, R.id.rowMessenger);
        assertEquals("Messenger link not available", toast());
        tap(settings, R.id.rowReferralLeaderboard);
        assertEquals("Coming soon", toast());

        // Each row starts its own screen; next() checks and consumes the recorded intent, so the
        // rows must be checked one at a time.
        tap(settings, R.id.rowTransactionHistory);
        next(TransactionsActivity.class);
        tap(settings, R.id.rowReferralHistory);
        next(ReferralHistoryActivity.class);
        tap(settings, R.id.rowRegisterDevice);
        next(RegisterDeviceActivity.class);
        tap(settings, R.id.rowFairPlay);
        FairPlayActivity fair = next(FairPlayActivity.class);
        assertEquals("ONE VIBE Fairplay", text(fair.getWindow().getDecorView(), R.id.txtHeaderTitle));
        assertEquals("Banned from ONE VIBE permanently", text(fair.getWindow().getDecorView(), R.id.txtBanTitle));
        tap(fair, R.id.btnBack);
        assertTrue(fair.isFinishing());
    }

    @Test
    public void logOutAsksThenEndsTheSession() {
        MainActivity home = newUser("Alice", "01712345678");
        tap(home, R.id.tabWallet);
        SettingsActivity settings = openSettings();
        tap(settings, R.id.rowLogout);
        confirm();
        next(LoginActivity.class);
        // The default of true means this passes only if logging out stored false, not if it
        // removed the key.
        assertFalse(RuntimeEnvironment.getApplication()
                .getSharedPreferences("onevibe_prefs", Context.MODE_PRIVATE).getBoolean("logged_in", true));

        // A new splash is given 1200 ms of app time; with the flag false, the screen it starts
        // must be LoginActivity.
        open(SplashActivity.class);
        pass(1200);
        next(LoginActivity.class);
    }

    @Test
    public void devicesAreListedAndDeletingThisOneLogsOut() throws Exception {
        // Alice registers from one device and logs in from a second by direct posts, so with the
        // app's own log-in below she has three devices.
        post("register.php", new JSONObject().put("name", "Alice").put("phone", "01712345678")
                .put("password", "secret1").put("device", device("Samsung", "A10")));
        post("login.php", new JSONObject().put("phone", "01712345678").put("password", "secret1")
                .put("device", device("Xiaomi", "Redmi 9")));
        logIn("01712345678");
        RegisterDeviceActivity devices = open(RegisterDeviceActivity.class);
        LinearLayout list = devices.findViewById(R.id.deviceContainer);
        waitUntil("the devices", () -> list.getChildCount() == 3);
        // The registering device comes first, badged MAIN, with no delete button; the app's own
        // device is last, badged CURRENT.
        assertEquals("Samsung A10", text(list.getChildAt(0), R.id.txtDeviceName));
        assertEquals("MAIN", text(list.getChildAt(0), R.id.txtBadge));
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.btnDeleteDevice).getVisibility());
        assertEquals("Xiaomi Redmi 9", text(list.getChildAt(1), R.id.txtDeviceName));
        assertEquals("CURRENT", text(list.getChildAt(2), R.id.txtBadge));

        list.getChildAt(1).findViewById(R.id.btnDeleteDevice).performClick();
        confirm();
        waitUntil("the reload", () -> list.getChildCount() == 2);

        // After the reload, row 1 is this device, and deleting it ends the session.
        list.getChildAt(1).findViewById(R.id.btnDeleteDevice).performClick();
        confirm();
        waitUntil("the log-out", devices::isFinishing);
        next(LoginActivity.class);
    }

    @Test
    public void anUnknownTokenLogsOut() {
        // A stored session whose token the server never issued; loading the devices with it must
        // log out.
        RuntimeEnvironment.getApplication().getSharedPreferences("onevibe_prefs", Context.MODE_PRIVATE)
                .edit().putBoolean("logged_in", true).putString("token", "not-a-session").apply();
        RegisterDeviceActivity devices = open(RegisterDeviceActivity.class);
        waitUntil("the log-out", devices::isFinishing);
        next(LoginActivity.class);
    }
}
