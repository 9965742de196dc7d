package com.norterix.huanxin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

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

/**
 * Job 44: a type-11 link opens the customer-service chat: the chat account comes from the server
 * for the app's client key, the chat client logs in and the chat page shows the service's name. A
 * key that was used before is replaced; with no account left the chat closes.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomServiceTest {
    private AppRunner app;

    @Before
    public void setUp() throws Exception {
        app = new AppRunner();
        RuntimeEnvironment.getApplication().getSharedPreferences("Setting", Context.MODE_PRIVATE).edit()
                .putString("city", "上海").commit();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    private static EChatFragment chat(CustomService service) {
        return (EChatFragment) service.getSupportFragmentManager().findFragmentById(R.id.activity_custom_service_content);
    }

    @Test
    public void linkOpensTheChatAndAUsedKeyIsReplacedUntilNoAccountIsLeft() throws Exception {
        app.start();
        EHomeBannerItem link = new EHomeBannerItem();
        link.setLinkType("11");
        LinkNavigator.startActivityByBanner(app.main, link);
        Intent intent = AppRunner.nextActivity(app.main);
        assertEquals(CustomService.class.getName(), intent.getComponent().getClassName());

        CustomService first = Robolectric.buildActivity(CustomService.class, intent).setup().get();
        assertTrue(AppRunner.waitFor(() -> chat(first) != null && chat(first).isResumed()));
        SharedPreferences im = first.getSharedPreferences("im_info", Context.MODE_PRIVATE);
        assertEquals("im-guest-1", im.getString("imAccount", ""));
        assertEquals("kefu-1", im.getString("customer", ""));
        String key = im.getString("clientKey", "");

        CustomService second = Robolectric.buildActivity(CustomService.class, intent).setup().get();
        assertTrue(AppRunner.waitFor(() -> chat(second) != null));
        assertNotEquals(key, im.getString("clientKey", ""));

        CustomService third = Robolectric.buildActivity(CustomService.class, intent).setup().get();
        assertTrue(AppRunner.waitFor(() -> third.isFinishing()));
        assertEquals(null, chat(third));
    }

    @Test
    public void theChatOpensWhenTheUserComesBackAfterLeavingDuringTheLogin() throws Exception {
        app.start();
        ActivityController<CustomService> screen = Robolectric.buildActivity(CustomService.class,
                new Intent(app.main, CustomService.class)).setup();
        CustomService service = screen.get();
        screen.pause();
        SharedPreferences im = service.getSharedPreferences("im_info", Context.MODE_PRIVATE);
        assertTrue(AppRunner.waitFor(() -> !im.getString("imAccount", "").isEmpty()));
        Thread.sleep(500);
        AppRunner.idle();
        assertNull(chat(service));

        screen.resume();
        assertTrue(AppRunner.waitFor(() -> chat(service) != null && chat(service).isResumed()));
    }
}
