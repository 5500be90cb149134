/*
 * Offers install and apply hooks with empty bodies; the private constructor prevents instances.
 */
package com.welvaza.onevibe;

import android.app.Activity;
import android.app.Application;

// Intentional no-op.
public final class SafeAreaFix {
    private SafeAreaFix() { }

    public static void install(Application app) { }

    public static void apply(Activity activity) { }
}
