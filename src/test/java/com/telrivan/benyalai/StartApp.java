package com.telrivan.benyalai;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.telrivan.benyalai.activity.SplashScreenActivity;

import org.junit.Test;

import java.time.Duration;

/**
 * The README's start command (mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false):
 * starts the server replacement, runs SplashScreenActivity, follows the activities the app itself
 * starts and prints each screen's visible text.
 */
public class StartApp extends AppTest {

    @Test
    public void start() {
        SplashScreenActivity splash = start(SplashScreenActivity.class);
        show(splash);
        // Moves the paused main looper's clock on three seconds so work the splash posted with a
        // delay runs; without it the next screen is never started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor("the splash screen to open the next screen", () -> shadowOf(splash).peekNextStartedActivity() != null);
        Activity main = follow(splash);
        // Real time, not looper time: three wall-clock seconds pass so the first tab's requests
        // can answer before its text is printed.
        long settle = System.currentTimeMillis() + 3000;
        waitFor("the first tab's requests", () -> System.currentTimeMillis() > settle);
        show(main);
    }

    private static void show(Activity screen) {
        System.out.println("===== " + screen.getClass().getSimpleName() + " =====");
        System.out.println(visibleText(screen.getWindow().getDecorView()));
    }
}
