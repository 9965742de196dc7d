package com.norterix.app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.norterix.app.activity.MainActivity;
import com.norterix.entity.Session;
import com.norterix.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Job 1: the start screen calls launch, keeps its reply in the Session and goes on. */
@RunWith(RobolectricTestRunner.class)
public class ProgramStartTest {
    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = new StandInServer(StandInServer.DEFAULT_PORT, StandInServer.defaultSeed()).start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void launchStoresTheServersConfiguration() throws Exception {
        ActivityController<UISplash> splash = Robolectric.buildActivity(UISplash.class).setup();
        Intent next = waitForNextActivity(splash.get());
        assertNotNull("the splash went nowhere", next);
        assertEquals(server.userActionUrl(), Session.getInstance().getReferrer());
        System.out.println("next: " + next.getComponent() + " calls " + server.calls);
    }

    static Intent waitForNextActivity(android.app.Activity activity) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        return null;
    }
}
