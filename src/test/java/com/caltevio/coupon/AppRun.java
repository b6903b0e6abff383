package com.caltevio.coupon;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The app's start: `mvn -q test -Dtest=AppRun`. Launches the app from the launcher intent against the stub server,
 * follows it to the screen it reaches and saves a PNG of that screen (and of a dialog over it).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xxhdpi")
public class AppRun {

    @Test
    public void start() throws Exception {
        Activity activity = AppDriver.launch();
        Intent next;
        while ((next = AppDriver.nextStarted()) != null) {
            activity = AppDriver.start(next);
        }
        File screen = AppDriver.screenshot(activity, "start");
        System.out.println("Screen reached: " + activity.getClass().getSimpleName() + ", saved to " + screen.getAbsolutePath());
    }
}
