/*
 * Drives the launcher screen under Robolectric, starting it from the manifest's launch intent as a
 * phone would. The tests check that an identifier fetched from the server is stored and that the
 * background cross-fades through a fixed image sequence. They also check that get-started opens
 * the six-row main menu and finishes the splash, and that a failed fetch or a kept copy of the
 * identifier decides whether that button leaves the screen. Tests that need the server start it
 * first and stop it in a finally block. The tests without it rely on nothing listening at the
 * app's base address.
 */
package com.veltebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.veltebex.stub.StubServer;
import com.veltebex.utils.UserManager;
import com.veltebex.view.MainActivity;
import com.veltebex.view.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** The manifest's launcher, as the phone starts it. */
    static SplashActivity launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Fails fast if the manifest's launcher is some other activity; setup() then runs create,
        // start, resume and the visible step, so the views are laid out before the caller looks at
        // them.
        assertEquals(SplashActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
    }

    /**
     * Reads which drawable resource filled the given layer of the background TransitionDrawable,
     * using the resource id Robolectric records when a drawable is loaded.
     */
    private static int layer(SplashActivity splash, int index) {
        TransitionDrawable background = (TransitionDrawable) ((ImageView) splash.findViewById(R.id.ac_splash_iv_background)).getDrawable();
        return shadowOf(background.getDrawable(index)).getCreatedFromResId();
    }

    @Test
    public void splashStoresTheServersIdentifierAndCyclesItsBackground() throws Exception {
        // The server must be listening before launch, because the identifier request goes out
        // while the splash is being created.
        StubServer server = Screens.startServer();
        try {
            SplashActivity splash = launch();
            // The answer arrives through the main looper, so waitFor keeps idling it until
            // UserManager reports a stored identifier, or fails after 10 s.
            Screens.waitFor(() -> UserManager.hasIdentifier(context));
            assertNotNull(((TextView) splash.findViewById(R.id.ac_splash_tv_dates)).getTypeface());

            // Each pass advances the main looper clock by 3 s and expects layer 0 to hold the
            // previous picture and layer 1 the next. The pairs run splash5 to splash8, then
            // splash8 to splash6, then splash6 back to splash5, so the cycle wraps around to its
            // first image.
            int[] expected = {R.drawable.splash5, R.drawable.splash8, R.drawable.splash6, R.drawable.splash5};
            for (int i = 1; i < expected.length; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
                assertEquals(expected[i - 1], layer(splash, 0));
                assertEquals(expected[i], layer(splash, 1));
            }
        } finally {
            // Stopping in finally frees the port even when an assertion fails, so the next test's
            // server can bind the same base address.
            server.stop();
        }
    }

    @Test
    public void getStartedOpensTheMainMenu() throws Exception {
        // A stored identifier lets the button go on without any server.
        UserManager.setIdentifier(context, "phone-1");
        SplashActivity splash = launch();
        splash.findViewById(R.id.ac_splash_btn_get_started).performClick();

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The splash finishes itself rather than staying under the menu.
        assertTrue(splash.isFinishing());

        // Builds the menu from the captured intent, as the phone would deliver it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ListView menu = main.findViewById(R.id.ac_list_lv);
        // Six menu rows, with Explore's title in the first laid-out child.
        assertEquals(6, menu.getAdapter().getCount());
        TextView title = menu.getChildAt(0).findViewById(R.id.item_main_menu_tv_title);
        assertEquals(context.getString(R.string.explore), title.getText().toString());
    }

    @Test
    public void withTheServerDownGetStartedShowsTheFailureAndStays() throws Exception {
        // No server is started, so the request made at launch fails and shows a toast. Resetting
        // after it appears means the next toast read can only come from the button.
        SplashActivity splash = launch();
        Screens.waitFor(() -> ShadowToast.getLatestToast() != null);
        ShadowToast.reset();

        splash.findViewById(R.id.ac_splash_btn_get_started).performClick();
        assertEquals(context.getString(R.string.identifier_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(splash.isFinishing());
        // A failed fetch leaves no identifier behind and keeps the user on the splash.
        assertFalse(UserManager.hasIdentifier(context));
    }

    @Test
    public void aKeptCopyOfTheIdentifierIsRestoredWithoutTheServer() throws Exception {
        // Nothing is kept yet, so restoring reports false.
        assertFalse(UserManager.restoreUserPrefs(context));
        UserManager.setIdentifier(context, "phone-2");
        // Clearing the "user_prefs" file after setIdentifier removes the identifier there, leaving
        // only the copy restoreUserPrefs reads.
        context.getSharedPreferences("user_prefs", Context.MODE_PRIVATE).edit().clear().commit();

        SplashActivity splash = launch();
        // Launch brings the identifier back with no server running, so the button finishes the
        // splash just as in the menu test.
        assertEquals("phone-2", UserManager.getIdentifier(context));
        splash.findViewById(R.id.ac_splash_btn_get_started).performClick();
        assertTrue(splash.isFinishing());
    }
}
