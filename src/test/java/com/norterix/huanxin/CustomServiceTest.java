/*
 * Checks that a type-11 link opens CustomService and that the chat fragment attaches only after
 * the chat account is stored in the "im_info" preferences. Each test gets a fresh AppRunner from
 * setUp, and tearDown stops it. The first test builds CustomService three times from the same link
 * intent and compares the stored client key between the first two launches. The second test holds
 * back the server's account reply and runs main-looper tasks by hand. It can then pause the screen
 * right after the account is stored and check that the chat waits for the resume.
 */
package com.norterix.huanxin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.norterix.AppRunner;
import com.norterix.app.R;
import com.norterix.entity.model.EHomeBannerItem;
import com.norterix.utils.LinkNavigator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BiFunction;

/**
 * A type-11 link opens the customer-service chat: the chat account comes from the server
 * for the app's client key, the chat client logs in and the chat page shows the service's name. A
 * key that was used before is replaced; with no account left the chat closes.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomServiceTest {
    private AppRunner app;

    @Before
    public void setUp() throws Exception {
        app = new AppRunner();
        // Written with commit, which is synchronous, so the city is already stored when a test
        // calls app.start().
        RuntimeEnvironment.getApplication().getSharedPreferences("Setting", Context.MODE_PRIVATE).edit()
                .putString("city", "上海").commit();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /**
     * Returns null while no fragment is attached to the content container, so the wait conditions
     * can poll it.
     */
    private static EChatFragment chat(CustomService service) {
        return (EChatFragment) service.getSupportFragmentManager().findFragmentById(R.id.activity_custom_service_content);
    }

    @Test
    public void linkOpensTheChatAndAUsedKeyIsReplacedUntilNoAccountIsLeft() throws Exception {
        app.start();
        EHomeBannerItem link = new EHomeBannerItem();
        link.setLinkType("11");
        // LinkNavigator turns the link type into an intent; nextActivity takes that intent without
        // starting anything.
        LinkNavigator.startActivityByBanner(app.main, link);
        Intent intent = AppRunner.nextActivity(app.main);
        assertEquals(CustomService.class.getName(), intent.getComponent().getClassName());

        // setup() runs create, start and resume, but the chat fragment is added later, so the test
        // polls until it is attached and resumed.
        CustomService first = Robolectric.buildActivity(CustomService.class, intent).setup().get();
        assertTrue(AppRunner.waitFor(() -> chat(first) != null && chat(first).isResumed()));
        SharedPreferences im = first.getSharedPreferences("im_info", Context.MODE_PRIVATE);
        assertEquals("im-guest-1", im.getString("imAccount", ""));
        assertEquals("kefu-1", im.getString("customer", ""));
        // Kept so the second launch can be checked for having replaced it.
        String key = im.getString("clientKey", "");

        // The same intent again; the stored client key must differ afterwards.
        CustomService second = Robolectric.buildActivity(CustomService.class, intent).setup().get();
        assertTrue(AppRunner.waitFor(() -> chat(second) != null));
        assertNotEquals(key, im.getString("clientKey", ""));

        // A third launch must finish the screen without ever attaching the chat fragment.
        CustomService third = Robolectric.buildActivity(CustomService.class, intent).setup().get();
        assertTrue(AppRunner.waitFor(() -> third.isFinishing()));
        assertEquals(null, chat(third));
    }

    @Test
    public void theChatOpensWhenTheUserComesBackAfterLeavingDuringTheLogin() throws Exception {
        app.start();
        // The chat account is answered once the screen is up, and the user leaves as the chat
        // client's login starts.
        String api = "norterix.mapi.onlineaccount.get";
        // The original handler is kept so the wrapper can answer exactly as before once the latch
        // opens.
        BiFunction<JsonObject, JsonObject, JsonObject> account = app.server.handler(api);
        CountDownLatch shown = new CountDownLatch(1);
        app.server.route(api, (head, body) -> {
            try {
                // Blocks the server's reply until the screen is set up, for at most 15 seconds; an
                // interrupt restores the thread's flag and answers at once.
                shown.await(15, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return account.apply(head, body);
        });
        ActivityController<CustomService> screen = Robolectric.buildActivity(CustomService.class,
                new Intent(app.main, CustomService.class)).setup();
        CustomService service = screen.get();
        SharedPreferences im = service.getSharedPreferences("im_info", Context.MODE_PRIVATE);
        // Releases the held reply only after setup() returned.
        shown.countDown();
        // Main-looper tasks run one at a time until the account is stored or 15 seconds pass; when
        // the looper is idle, a 10 ms sleep lets the reply arrive from its thread.
        long deadline = System.currentTimeMillis() + 15000;
        while (im.getString("imAccount", "").isEmpty() && System.currentTimeMillis() < deadline) {
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(10);
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
        // Pausing right after the account is stored leaves the login in flight; the sleep and
        // idle() let it complete, and the fragment must still not be attached.
        screen.pause();
        Thread.sleep(500);
        AppRunner.idle();
        assertNull(chat(service));

        // Resuming must attach the chat and bring it to the resumed state.
        screen.resume();
        assertTrue(AppRunner.waitFor(() -> chat(service) != null && chat(service).isResumed()));
    }
}
