package com.norterix.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.norterix.AppRunner;
import com.norterix.app.R;
import com.norterix.app.ShownWords;
import com.norterix.app.UISettlementAddress;
import com.norterix.app.login.UILogin;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Logged in, the account tab shows the server's user and icon rows; the address row opens the address list. */
@RunWith(RobolectricTestRunner.class)
public class AccountTabTest {
    private AppRunner app;

    @After
    public void tearDown() {
        app.stop();
    }

    /** Starts the program and logs in as the seeded 13800138000 through the login screen. */
    public static void logIn(AppRunner app) throws Exception {
        logIn(app, "13800138000");
    }

    /** Starts the program and logs in as this seeded user through the login screen. */
    static void logIn(AppRunner app, String mobile) throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("Setting", Context.MODE_PRIVATE)
                .edit().putString("city", "上海").commit();
        app.start();
        UILogin login = Robolectric.buildActivity(UILogin.class, new Intent(app.main, UILogin.class)).setup().get();
        ((EditText) login.findViewById(R.id.edtUer_login)).setText(mobile);
        ((EditText) login.findViewById(R.id.edtPwd_login)).setText("secret123");
        login.findViewById(R.id.login_btnsure).performClick();
        assertTrue(AppRunner.waitFor(login::isFinishing));
    }

    @Test
    public void refusedIconsLeaveTheUserShown() throws Exception {
        app = new AppRunner();
        logIn(app, "13800000001");
        app.server.route("api/user/User/GetUserInfoIcons", (head, body) -> com.norterix.standin.StandInServer.failureB("服务繁忙"));
        app.main.findViewById(R.id.fragment_bottom_tab_item4).performClick();
        // the user's figures are bound: the balance
        assertTrue(AppRunner.waitFor(() -> text(R.id.activity_my_account_balance).startsWith("30.00")));
    }

    @Test
    public void theAccountTabShowsTheUserAndOpensItsRows() throws Exception {
        app = new AppRunner();
        logIn(app, "13800000001");

        app.main.findViewById(R.id.fragment_bottom_tab_item4).performClick();
        assertTrue(AppRunner.waitFor(() -> "张三".equals(app.main.getSharedPreferences("user", Context.MODE_PRIVATE)
                .getString("DisplayNameForAccountActivity", ""))));
        // The first visit shows the balance guide over the tab.
        android.view.View guide = app.main.findViewById(R.id.my_guide_balance);
        assertTrue(AppRunner.waitFor(() -> guide.getVisibility() == android.view.View.VISIBLE && guide.getHeight() > 0));
        // The badges count the user's orders: 1 to pay, 2 to receive (paid, shipping), 1 to review.
        assertTrue(AppRunner.waitFor(() -> "1".equals(text(R.id.activity_my_account_head_main_daizhifu_num))));
        assertEquals("2", text(R.id.activity_my_account_head_main_daishouhuo_num));
        assertEquals("1", text(R.id.activity_my_account_head_main_pingjia_num));
        // Each order row shows its word with its count beside it; the settings button its word.
        assertEquals("待付款 1", words(R.id.activity_my_account_head_main_daizhifu));
        assertEquals("待收货 2", words(R.id.activity_my_account_head_main_daishouhuo));
        assertEquals("待评价 1", words(R.id.activity_my_account_head_main_pingjia));
        assertEquals("退换货", words(R.id.activity_my_account_head_main_zaixiantuihuanhuo));
        assertEquals("全部订单", words(R.id.activity_my_account_head_main_quanbudingdan));
        assertEquals("设置", words(R.id.activity_my_account_head_set_btn));
        // The user info carries the user's own balance (30 on the wallet that checkout pays from).
        JsonObject head = new JsonObject();
        head.addProperty("UserId", "u100");
        head.addProperty("LoginToken", app.main.getSharedPreferences("user", Context.MODE_PRIVATE).getString("LoginToken", ""));
        assertEquals("30.00", app.server.handler("api/user/User/GetBaseUserInfo").apply(head, new JsonObject())
                .getAsJsonObject("UserInfo").get("Balance").getAsString());
        RecyclerView icons = app.main.findViewById(R.id.activity_my_account_head_main_recyclerView);
        assertTrue(AppRunner.waitFor(() -> icons.getAdapter() != null && icons.getAdapter().getItemCount() == 6));
        // The page scrolls, so the icons below the orders take their height.
        assertTrue(AppRunner.waitFor(() -> icons.getChildCount() > 0 && icons.getHeight() > 0));
        // an icon row is the tapped item, with its picture and name
        android.view.View cell = icons.getChildAt(0);
        assertEquals(R.id.v4_item_account_item, cell.getId());
        assertTrue(cell.findViewById(R.id.v4_item_account_icon).getHeight() > 0);
        // its badge dot is hidden until there is something to show
        assertEquals(android.view.View.GONE, cell.findViewById(R.id.v4_item_account_point).getVisibility());
        assertTrue(app.main.findViewById(R.id.activity_my_account_head_main_user_hd_icon).getHeight() > 0);
        // the header picture shows its placeholder at a resting height that pull-to-zoom grows from
        android.widget.ImageView header = app.main.findViewById(R.id.activity_my_account_back_linear);
        assertTrue(header.getDrawable() != null && header.getHeight() > 0 && header.getLayoutParams().height == header.getHeight());
        icons.getChildAt(0).findViewById(R.id.v4_item_account_item).performClick();
        Intent next = AppRunner.nextActivity(app.main);
        assertEquals(UISettlementAddress.class.getName(), next.getComponent().getClassName());
    }

    private String text(int id) {
        return ((TextView) app.main.findViewById(id)).getText().toString();
    }

    private String words(int id) {
        return ShownWords.of(app.main.findViewById(id));
    }
}
