package com.norterix;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;

import com.norterix.app.activity.MainActivity;
import com.norterix.app.fragment.BottomTabFragment;
import com.norterix.app.login.UISplash;
import com.norterix.standin.StandInServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.function.BooleanSupplier;

/**
 * Starts the program as a user does, under Robolectric: the stand-in server on the port that the
 * app's setting names, then the launcher UISplash, followed to MainActivity.
 */
public final class AppRunner {
    public final StandInServer server;
    public UISplash splash;
    public MainActivity main;
    private ActivityController<MainActivity> mainController;

    public AppRunner() throws IOException, InterruptedException {
        server = startServer();
        // A start of the program is a new process: no bottom tab bar left from an earlier test's shell.
        ReflectionHelpers.setStaticField(BottomTabFragment.class, "instance", null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** The server on the app's port; another run of the tests on this machine may hold it a while. */
    private static StandInServer startServer() throws IOException, InterruptedException {
        for (int attempt = 0; ; attempt++) {
            try {
                return new StandInServer(StandInServer.DEFAULT_PORT, StandInServer.defaultSeed()).start();
            } catch (java.net.BindException e) {
                if (attempt == 600) {
                    throw e;
                }
                Thread.sleep(500);
            }
        }
    }

    /** UISplash, the launch call and the start ad, then MainActivity as the splash starts it. */
    public MainActivity start() throws InterruptedException {
        splash = Robolectric.buildActivity(UISplash.class).setup().get();
        Intent next = nextActivity(splash);
        if (next == null) {
            throw new AssertionError("the splash started nothing");
        }
        return toMain(next);
    }

    /**
     * MainActivity started with this intent as Android starts it: where the manifest declares it
     * singleTask, the running one comes back with the new intent (paused, then resumed); else a new
     * one is made.
     */
    public MainActivity toMain(Intent intent) {
        ActivityInfo info = intent.resolveActivityInfo(RuntimeEnvironment.getApplication().getPackageManager(), 0);
        if (mainController != null && info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
            mainController.pause().newIntent(intent).resume();
        } else {
            mainController = Robolectric.buildActivity(MainActivity.class, intent).setup();
        }
        idle();
        return main = mainController.get();
    }

    /** The activity that this one started, waiting for background work up to 15 s. */
    public static Intent nextActivity(Activity activity) throws InterruptedException {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Runs the main thread's pending work, waiting up to 15 s for the condition. A view that the
     * condition looks up and that is not there yet (a NullPointerException) counts as "not yet".
     */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < deadline) {
            idle();
            try {
                if (condition.getAsBoolean()) {
                    return true;
                }
            } catch (NullPointerException notYet) {
                // the view appears with the server's reply
            }
            Thread.sleep(50);
        }
        return false;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public void stop() {
        server.stop();
    }
}
