/*
 * Runs a fresh install with neither setup nor the AppTest helpers. The launcher intent must name
 * SplashScreen, which after two seconds on the main looper opens StartLanguageActivity. That
 * screen's language spinner holds nine entries, and its currency spinner holds exactly the
 * R.array.currencies entries in their order, as position 5 shows.
 */
package com.norsabex.mymoneymanager;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Spinner;

import com.norsabex.mymoneymanager.Activity.SplashScreen;
import com.norsabex.mymoneymanager.Activity.StartLanguageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void freshInstallStartsAtTheSetupScreen() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.norsabex.mymoneymanager");
        assertEquals(SplashScreen.class.getName(), launch.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(SplashScreen.class, launch).setup().get();
        // Running the main looper two seconds forward lets the splash screen's delayed start
        // happen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(StartLanguageActivity.class.getName(), next.getComponent().getClassName());
        Activity setup = Robolectric.buildActivity(StartLanguageActivity.class, next).setup().get();
        assertEquals(9, ((Spinner) setup.findViewById(R.id.spi_languages)).getCount());
        Spinner currencies = setup.findViewById(R.id.spi_currencies);
        String[] entries = setup.getResources().getStringArray(R.array.currencies);
        assertEquals(entries.length, currencies.getCount());
        assertEquals(entries[5], currencies.getItemAtPosition(5));
    }
}
