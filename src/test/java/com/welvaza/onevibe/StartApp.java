/*
 * Starts the app from its launcher intent, builds whatever activity the splash starts, and prints
 * that screen's visible text. It then tries to save a PNG of the screen under target. Both
 * activity classes are loaded by name from their intents, so the run follows the manifest rather
 * than a fixed class. The server is stopped in a finally block, so it stops even when a step
 * throws.
 */
package com.welvaza.onevibe;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import standin.StandInServer;

/**
 * The README's start command (mvn test -Dtest=StartApp): launches the app as a launcher would,
 * against the stand-in server, lets the splash pass and prints the screen that opened.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        StandInServer server = StandInServer.start();
        try {
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            // The launch intent names its activity only as a class name, so the class is loaded
            // and narrowed to Activity before Robolectric can build it.
            Class<? extends Activity> splash = Class.forName(launch.getComponent().getClassName())
                    .asSubclass(Activity.class);
            Robolectric.buildActivity(splash, launch).setup();
            Screens.pass(1200);

            Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            Activity screen = Robolectric.buildActivity(
                    Class.forName(opened.getComponent().getClassName()).asSubclass(Activity.class),
                    opened).setup().get();
            // With a condition that already holds, waitUntil idles the main looper once and
            // returns, letting work posted during setup run before the tree is read.
            Screens.waitUntil("the screen to settle", () -> true);

            System.out.println("== " + screen.getClass().getSimpleName());
            print(screen.getWindow().getDecorView());
            save(screen.getWindow().getDecorView());
        } finally {
            server.stop();
        }
    }

    /**
     * Walks the tree depth first and skips an invisible view together with its whole subtree; an
     * empty EditText prints its hint in brackets, and other empty texts print nothing.
     */
    private static void print(View v) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            String text = t.getText().toString();
            if (text.isEmpty() && t instanceof EditText && t.getHint() != null) {
                text = "[" + t.getHint() + "]";
            }
            if (!text.isEmpty()) System.out.println(v.getClass().getSimpleName() + ": " + text);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) print(g.getChildAt(i));
        }
    }

    /**
     * Draws the root into a bitmap of its own size; NATIVE graphics mode is what lets Robolectric
     * render real pixels. Any failure, such as a zero-sized root that createBitmap rejects, is
     * only reported, so the printed text still stands.
     */
    private static void save(View root) {
        try {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File out = new File("target/start-screen.png");
            try (FileOutputStream os = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            }
            System.out.println("Saved " + out.getPath());
        } catch (Throwable t) {
            System.out.println("No picture saved: " + t);
        }
    }
}
