package com.welvaza.onevibe;

import static com.welvaza.onevibe.Screens.next;
import static com.welvaza.onevibe.Screens.tap;
import static com.welvaza.onevibe.Screens.type;
import static com.welvaza.onevibe.Screens.waitUntil;

import android.os.AsyncTask;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import standin.StandInServer;

/** Tests that talk to a fresh stand-in server, with the app's own screens to sign up and log in. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

    /** The app's requests that have started and not yet ended. */
    private static final AtomicInteger running = new AtomicInteger();

    protected StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start();
        // The app's requests run one after another, as AsyncTask.execute runs them, and are counted.
        ShadowPausedAsyncTask.overrideExecutor(request -> {
            running.incrementAndGet();
            AsyncTask.SERIAL_EXECUTOR.execute(() -> {
                try {
                    request.run();
                } finally {
                    running.decrementAndGet();
                }
            });
        });
    }

    @After
    public void stopServer() {
        // The screens a test opened last may still be fetching: their requests end here, so that
        // no answer reaches the next test.
        waitUntil("the app's requests", () -> running.get() == 0);
        server.stop();
    }

    /** Signs up through RegisterActivity; returns the Login screen it goes back to. */
    protected static LoginActivity signUp(String name, String phone, String refCode) {
        RegisterActivity register = Screens.open(RegisterActivity.class);
        if (refCode != null) type(register, R.id.etRefCode, refCode);
        fillSignUp(register, name, phone);
        tap(register, R.id.btnRegister);
        waitUntil("sign-up", register::isFinishing);
        return next(LoginActivity.class);
    }

    /** Fills the sign-up form with the password every test uses. */
    protected static void fillSignUp(RegisterActivity register, String name, String phone) {
        type(register, R.id.etName, name);
        type(register, R.id.etPhone, phone);
        type(register, R.id.etPassword, "secret1");
        type(register, R.id.etConfirm, "secret1");
    }

    /** Logs in through LoginActivity; returns Home. */
    protected static MainActivity logIn(String phone) {
        LoginActivity login = Screens.open(LoginActivity.class);
        type(login, R.id.etPhone, phone);
        type(login, R.id.etPassword, "secret1");
        tap(login, R.id.btnLogin);
        waitUntil("log-in", login::isFinishing);
        return next(MainActivity.class);
    }

    protected static MainActivity newUser(String name, String phone) {
        signUp(name, phone, null);
        return logIn(phone);
    }

    /** Sends a request to the server as another device or client would, outside the app. */
    protected static JSONObject post(String endpoint, JSONObject body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("https://api.example/api/" + endpoint).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    protected static JSONObject device(String brand, String model) throws Exception {
        return new JSONObject().put("device_id", brand + "-" + model).put("device_brand", brand)
                .put("device_model", model).put("android_version", "14").put("sdk_int", 34);
    }
}
