/*
 * Robolectric tests of the account screens against the test server that ServerTest provides:
 * sign-up and its checks, referral codes, log-in, a saved session at launch, Home's details,
 * refresh and links, and Profile. Each test opens real activities and types and taps through the
 * Screens helpers. It waits on background requests with waitUntil, then checks the next started
 * screen, toasts, field errors or the saved preferences.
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.ImageView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * server, newUser, signUp and fillSignUp are inherited from ServerTest.
 */
public class AccountTest extends ServerTest {

    /**
     * The same preferences file that the app's screens read and write.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("onevibe_prefs", Context.MODE_PRIVATE);
    }

    @Test
    public void signUpChecksFieldsThenReturnsToLogin() {
        // A nine-digit phone is refused first, then an eleven-digit phone with a confirmation that
        // differs; only once the confirmation matches does sign-up finish and open Login.
        RegisterActivity register = open(RegisterActivity.class);
        fillSignUp(register, "Alice", "017123456");
        tap(register, R.id.btnRegister);
        assertNotNull(error(register, R.id.etPhone));

        type(register, R.id.etPhone, "01712345678");
        type(register, R.id.etConfirm, "secret2");
        tap(register, R.id.btnRegister);
        assertNotNull(error(register, R.id.etConfirm));

        type(register, R.id.etConfirm, "secret1");
        tap(register, R.id.btnRegister);
        waitUntil("sign-up", register::isFinishing);
        next(LoginActivity.class);
    }

    @Test
    public void signUpRefusesAPhoneThatHasAnAccount() {
        signUp("Alice", "01712345678", null);
        RegisterActivity again = open(RegisterActivity.class);
        fillSignUp(again, "Alicia", "01712345678");
        tap(again, R.id.btnRegister);
        // The button is awaited enabled again before the refusal toast is checked.
        waitUntil("the refusal", () -> again.findViewById(R.id.btnRegister).isEnabled());
        assertFalse(again.isFinishing());
        assertTrue(toast().contains("already"));
    }

    @Test
    public void referralCodeComesFromTheLinkBeforeTheExtra() {
        // The link carries ref OV1001 and the extra carries OV2002, and the field takes the link's
        // value; without a link the extra is used, with its spaces trimmed.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://share.example/?ref=OV1001"));
        link.setClass(RuntimeEnvironment.getApplication(), RegisterActivity.class);
        link.putExtra("ref", "OV2002");
        RegisterActivity fromLink = Robolectric.buildActivity(RegisterActivity.class, link).setup().get();
        assertEquals("OV1001", text(fromLink, R.id.etRefCode));

        Intent extra = new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class);
        extra.putExtra("ref", " OV2002 ");
        RegisterActivity fromExtra = Robolectric.buildActivity(RegisterActivity.class, extra).setup().get();
        assertEquals("OV2002", text(fromExtra, R.id.etRefCode));
    }

    @Test
    public void logInRefusesAWrongPasswordThenSavesTheSession() {
        signUp("Alice", "01712345678", null);
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.etPhone, "01712345678");
        type(login, R.id.etPassword, "wrong-password");
        tap(login, R.id.btnLogin);
        // Waits for both the re-enabled button and the toast before reading the toast.
        waitUntil("the refusal", () -> login.findViewById(R.id.btnLogin).isEnabled() && toast() != null);
        assertEquals("Wrong phone number or password", toast());
        // A refused log-in saves no session.
        assertFalse(prefs().getBoolean("logged_in", false));

        type(login, R.id.etPassword, "secret1");
        tap(login, R.id.btnLogin);
        waitUntil("log-in", login::isFinishing);
        next(MainActivity.class);
        // A successful log-in saves logged_in, the name and a non-empty token.
        assertTrue(prefs().getBoolean("logged_in", false));
        assertEquals("Alice", prefs().getString("name", ""));
        assertFalse(prefs().getString("token", "").isEmpty());
    }

    @Test
    public void launchWithASavedSessionOpensHome() {
        // newUser leaves a saved session, so the splash goes to Home after its 1200 ms pass.
        newUser("Alice", "01712345678");
        SplashActivity splash = open(SplashActivity.class);
        pass(1200);
        assertTrue(splash.isFinishing());
        next(MainActivity.class);
    }

    @Test
    public void homeShowsTheAccountAndRefreshes() throws Exception {
        MainActivity home = newUser("Alice", "01712345678");
        // Log-in saved the name already; only the end of Home's first fetch saves the link.
        waitUntil("home info", () -> prefs().contains("telegram_url"));
        assertEquals("Alice", text(home, R.id.tvName));
        assertEquals("0.00", text(home, R.id.tvBalance));

        // The server credits 25 to the winning balance outside the app. The refresh listener is
        // then read from SwipeRefreshLayout's private mListener field by reflection and called
        // directly, in place of a swipe gesture.
        server.creditWinning("01712345678", 25);
        SwipeRefreshLayout swipe = home.findViewById(R.id.swipeRefresh);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // Refreshing is on at once and goes off when the fetch ends, after which the balance shows
        // the credit.
        assertTrue(swipe.isRefreshing());
        waitUntil("the refresh", () -> !swipe.isRefreshing());
        assertEquals("Refreshed", toast());
        assertEquals("25.00", text(home, R.id.tvBalance));

        tap(home, R.id.btnJoinTelegram);
        // The Telegram button starts a VIEW intent on an https link.
        Intent telegram = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, telegram.getAction());
        assertTrue(telegram.getDataString().startsWith("https://"));
    }

    @Test
    public void homeOpensEachScreen() {
        // Each button opens its screen from the same Home, and Home is checked to be finishing
        // only after the last tap, on the referrals tab.
        MainActivity home = newUser("Alice", "01712345678");
        tap(home, R.id.btnPlay);
        next(LudoIntroActivity.class);
        tap(home, R.id.cardLudo);
        next(LudoIntroActivity.class);
        tap(home, R.id.btnBalance);
        next(AddCashActivity.class);
        tap(home, R.id.btnProfile);
        next(ProfileActivity.class);
        tap(home, R.id.tabRef);
        next(ReferralsActivity.class);
        assertTrue(home.isFinishing());
    }

    @Test
    public void profileShowsWhatTheAppHolds() {
        // No picture is saved for a new user, so the image view holds the placeholder resource.
        MainActivity home = newUser("Alice", "01712345678");
        tap(home, R.id.tvName);
        ProfileActivity profile = next(ProfileActivity.class);
        assertEquals("Alice", text(profile, R.id.tvProfileName));
        assertEquals("01712345678", text(profile, R.id.tvProfilePhone));
        assertEquals(R.drawable.ic_profile_placeholder,
                shadowOf(((ImageView) profile.findViewById(R.id.imgProfile)).getDrawable()).getCreatedFromResId());
        tap(profile, R.id.btnBack);
        assertTrue(profile.isFinishing());
    }
}
