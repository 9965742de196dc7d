/*
 * Runs the app with no stored login: a tap on the home screen's message icon must start the log-in
 * screen, and a message list opened directly must end on its load-failed view. Each test gets a
 * fresh AppRunner, stopped afterwards.
 */
package com.norterix.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.norterix.AppRunner;
import com.norterix.app.R;
import com.norterix.app.ShownWords;
import com.norterix.app.login.UILogin;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The message list's guard: without a log-in the message icon opens the log-in, and the server refuses the list. */
@RunWith(RobolectricTestRunner.class)
public class MsgListLoggedOutTest {
    private AppRunner app;

    @Before
    public void setUp() throws Exception {
        app = new AppRunner();
        // Only the city setting is written, unlike OrderListTest.logIn, which also fills the
        // "user" preferences, so the app starts logged out.
        RuntimeEnvironment.getApplication().getSharedPreferences("Setting", Context.MODE_PRIVATE).edit()
                .putString("city", "上海").commit();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void aLoggedOutUserIsSentToLogInAndTheServerRefusesTheList() throws Exception {
        app.start();
        app.main.findViewById(R.id.home_msg_iv).performClick();
        assertEquals(UILogin.class.getName(), AppRunner.nextActivity(app.main).getComponent().getClassName());

        // Built straight from its own intent, skipping the icon's guard, so the list's request
        // reaches the server without a login.
        MsgListActivity list = Robolectric.buildActivity(MsgListActivity.class,
                new Intent(app.main, MsgListActivity.class)).setup().get();
        // The refusal comes back asynchronously, so the test polls until the failure view becomes
        // visible.
        assertTrue(AppRunner.waitFor(() -> list.findViewById(R.id.load_failed).getVisibility() == View.VISIBLE));
        // The refused response adds no messages.
        assertEquals(0, list.messages.size());
        assertEquals("刷新失败 刷新", ShownWords.of(list.findViewById(R.id.load_failed)));
    }
}
