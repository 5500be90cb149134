/*
 * Robolectric tests that need no server: launch without a session, and the Login checks that run
 * before any request is sent.
 */
package com.welvaza.onevibe;

import static com.welvaza.onevibe.Screens.error;
import static com.welvaza.onevibe.Screens.next;
import static com.welvaza.onevibe.Screens.open;
import static com.welvaza.onevibe.Screens.pass;
import static com.welvaza.onevibe.Screens.tap;
import static com.welvaza.onevibe.Screens.toast;
import static com.welvaza.onevibe.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void splashWithoutSessionOpensLogin() {
        // With no saved session the splash finishes after 1200 ms and opens Login.
        SplashActivity splash = open(SplashActivity.class);
        pass(1200);
        assertTrue(splash.isFinishing());
        LoginActivity login = next(LoginActivity.class);
        assertNotNull(login.findViewById(R.id.btnLogin));
    }

    @Test
    public void loginChecksFieldsBeforeAnyRequest() {
        // A three-digit phone gets a phone error; a valid phone with a five-character password
        // gets a password error, and the button stays enabled.
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.etPhone, "123");
        type(login, R.id.etPassword, "secret1");
        tap(login, R.id.btnLogin);
        assertNotNull(error(login, R.id.etPhone));

        type(login, R.id.etPhone, "01712345678");
        type(login, R.id.etPassword, "12345");
        tap(login, R.id.btnLogin);
        assertNotNull(error(login, R.id.etPassword));
        assertTrue(login.findViewById(R.id.btnLogin).isEnabled());
    }

    @Test
    public void loginRefusedWhileRememberMeUnticked() {
        // With Remember me unticked, tapping log-in shows only the toast: the invalid phone gets
        // no error and the screen stays open, so this check comes before the field checks.
        LoginActivity login = open(LoginActivity.class);
        ((CheckBox) login.findViewById(R.id.cbRemember)).setChecked(false);
        type(login, R.id.etPhone, "123");
        tap(login, R.id.btnLogin);
        assertEquals("দয়া করে 'Remember me' টিক দিন", toast());
        assertNull(error(login, R.id.etPhone));
        assertFalse(login.isFinishing());
    }
}
