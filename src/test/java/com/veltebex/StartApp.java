/*
 * Starts the server at the app's base address and launches whichever activity the manifest names
 * as launcher, without fixing its class in code. It waits for an identifier to be stored, gives
 * the looper one more second, then writes the visible texts of the screen and the identifier to
 * standard output. Its only checks are the ones Screens.waitFor fails on.
 */
package com.veltebex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltebex.stub.StubServer;
import com.veltebex.utils.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The start (README): the stub server at the app's base address, then the manifest's launcher as
 * a phone starts it; prints what the screen shows. Not part of the test run: -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer server = Screens.startServer();
        try {
            android.content.Context context = RuntimeEnvironment.getApplication();
            android.content.Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            @SuppressWarnings("unchecked")
            Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
            // If no identifier arrives within 10 s, waitFor fails and nothing is printed.
            Screens.waitFor(() -> UserManager.hasIdentifier(activity));
            // Runs whatever the main looper has scheduled within the next second, before the view
            // tree is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            System.out.println("Screen: " + activity.getClass().getSimpleName());
            print(activity.getWindow().getDecorView());
            System.out.println("Identifier from the server: " + UserManager.getIdentifier(activity));
        } finally {
            // Frees the server's port even when the wait fails.
            server.stop();
        }
    }

    /**
     * Walks the view tree depth first from the decor view. A view that is INVISIBLE or GONE is
     * skipped together with its whole subtree. Buttons extend TextView, so their labels print too,
     * and empty texts are left out.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i));
    }
}
