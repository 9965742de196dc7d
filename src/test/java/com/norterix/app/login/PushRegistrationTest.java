/*
 * Uses PushRoutes.of(app.server) to see, in order, each push-device request the server receives.
 * The first test launches logged in as u100 through the account tab and expects one request that
 * binds the registration id. It then logs out through UIAccount_More and its confirm alert and
 * expects a second request that unbinds it. The second test launches as u200 and expects no
 * request once launch and the cart count have been called.
 */
package com.norterix.app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.norterix.AppRunner;
import com.norterix.app.R;
import com.norterix.app.UIAccount_More;
import com.norterix.app.activity.OrderListTest;
import com.norterix.standin.PushRoutes;
import com.umeng.message.PushAgent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * The Application registers with the push service; a logged-in launch sends the
 * registration id (OptType 0) and the server binds it to the user, log out sends it with OptType 1
 * and the server unbinds the device.
 */
@RunWith(RobolectricTestRunner.class)
public class PushRegistrationTest {
    private AppRunner app;

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void launchAndLogOutSendTheRegistrationId() throws Exception {
        app = new AppRunner();
        OrderListTest.logIn("u100", "13800000001", "lt-u100");
        Intent settings = OrderListTest.tapOnAccountTab(app, R.id.activity_my_account_head_set_btn);
        // This list keeps filling as requests arrive, so the waits below poll its size.
        List<JsonObject> requests = PushRoutes.of(app.server).requests;
        assertTrue(AppRunner.waitFor(() -> requests.size() == 1));
        // The id the app registered is read back from PushAgent, and the first request must carry
        // exactly this id.
        String id = PushAgent.getInstance(RuntimeEnvironment.getApplication()).getRegistrationId();
        assertFalse(id.isEmpty());
        assertRequest(requests.get(0), "u100", id, "0");
        // deviceOf gives the server's binding for the user, which here is the id just sent.
        assertEquals(id, PushRoutes.of(app.server).deviceOf("u100"));

        UIAccount_More more = Robolectric.buildActivity(UIAccount_More.class, settings).setup().get();
        more.findViewById(R.id.btnLogout_account).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The second request comes from confirming log out, so the test waits for the count to
        // reach 2.
        assertTrue(AppRunner.waitFor(() -> requests.size() == 2));
        // the request leaves beside the log out, which may have cleared the login first: the device names it
        assertEquals(id, requests.get(1).get("PushDevice").getAsString());
        assertEquals("1", requests.get(1).get("OptType").getAsString());
        // An empty string for u100 means the server dropped the binding after the OptType 1
        // request.
        assertEquals("", PushRoutes.of(app.server).deviceOf("u100"));
    }

    @Test
    public void aUserWithNoDeviceOnRecordSendsNothing() throws Exception {
        app = new AppRunner();
        OrderListTest.logIn("u200", "13800000002", "lt-u200");
        app.start();
        // Waiting for GetCartNum gives the launch time to send any push request before the list is
        // checked to be empty.
        AppRunner.waitFor(() -> app.server.calls.contains("api/shopcart/CartInfo/GetCartNum"));
        assertTrue(app.server.calls.contains("norterix.mapi.v3.app.launch"));
        assertTrue(PushRoutes.of(app.server).requests.isEmpty());
    }

    /**
     * Compares a request's three fields as strings: the user, the device id and the operation
     * type.
     */
    private static void assertRequest(JsonObject request, String userId, String device, String optType) {
        assertEquals(userId, request.get("UserId").getAsString());
        assertEquals(device, request.get("PushDevice").getAsString());
        assertEquals(optType, request.get("OptType").getAsString());
    }
}
