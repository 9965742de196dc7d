/*
 * Tests the return-and-exchange feature, on screens and through ApiClient2 calls, against the
 * server built by OrderListTest.runner. setUp signs a user in before each test, and each test then
 * starts the app, either itself or through OrderListTest.tapOnAccountTab. The static helpers serve
 * all the tests. layOut forces a phone-sized layout so the lists load, page picks a ViewPager page
 * by the adapter it wraps, rows counts its data rows, and titleAbove checks the header position.
 * The tests cover agreeing to the clause and withdrawing a back order, skipping the clause once
 * agreed, and a full return application with a gallery picture. Others check the server's rules
 * for an application and how the address screen's area lists react to failures and to a change of
 * city.
 */
package com.norterix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norterix.AppRunner;
import com.norterix.app.activity.OrderListTest;
import com.norterix.utils.PrefsHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

/**
 * The exchange clause first, then the returnable orders and the back orders; a back order
 * is withdrawn; a return is applied for (goods, a picture from the gallery, the address).
 */
@RunWith(RobolectricTestRunner.class)
public class ExchangeTest {
    private AppRunner app;

    @Before
    public void setUp() throws Exception {
        // The runner is created and the user is signed in, but the app is not started; each test
        // starts it when it needs to.
        app = OrderListTest.runner();
        OrderListTest.logIn("u100", "13800000001", "lt-u100");
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /**
     * The ViewPager's child order is not used as the tab order; instead the page is chosen by the
     * class of the adapter that the list wraps. Index 0 means the order list, and any other index
     * means the history list. The method returns null until a page holding such a list exists, and
     * the cast assumes the list's adapter is a HeaderViewListAdapter.
     */
    static ListView page(UIExchangeListPager pager, int index) {
        androidx.viewpager.widget.ViewPager vp = pager.findViewById(R.id.exchange_list_viewpager);
        for (int i = 0; i < vp.getChildCount(); i++) {
            ListView list = vp.getChildAt(i).findViewById(R.id.list_exchange);
            if (list != null && list.getAdapter() != null
                    && ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getClass()
                    == (index == 0 ? com.norterix.controls.OrderListAdapter.class : com.norterix.controls.ExchangeHistoryAdapter.class)) {
                return list;
            }
        }
        return null;
    }

    /** A frame of the screen: laid out as on a phone, which is when its lists ask for their pages. */
    static void layOut(android.app.Activity activity) {
        android.view.View decor = activity.getWindow().getDecorView();
        // Exact 1080 by 1920 specs give every call the same full-window layout. Calling this
        // inside a polling loop lays out again after data arrives.
        decor.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
    }

    /** The title bar stands at the top, above the view that starts the screen's content. */
    static void titleAbove(android.app.Activity activity, int contentId) {
        View title = activity.findViewById(R.id.txt_titmain);
        // Requiring a height above zero stops an empty, collapsed title from passing the position
        // check.
        assertTrue(title.getHeight() > 0 && title.getBottom() <= activity.findViewById(contentId).getTop());
    }

    static int rows(ListView list) {
        // The adapter's count includes one extra row beyond the data, so a count of 2 gives 1 row.
        // A missing list gives -1, which keeps the waits polling.
        return list == null ? -1 : list.getAdapter().getCount() - 1;
    }

    @Test
    public void afterAgreeingTheClauseTheReturnableOrdersAndBackOrdersShowAndOneIsWithdrawn() throws Exception {
        // The clause has not been agreed in this test, so tapping the account tab's exchange entry
        // opens the clause screen, not the lists.
        Intent next = OrderListTest.tapOnAccountTab(app, R.id.activity_my_account_head_main_zaixiantuihuanhuo);
        assertEquals(UIExchangeClause.class.getName(), next.getComponent().getClassName());
        UIExchangeClause clause = Robolectric.buildActivity(UIExchangeClause.class, next).setup().get();
        titleAbove(clause, R.id.exchange_webview);
        // The next button stays disabled until the agree box is checked.
        assertFalse(clause.findViewById(R.id.btn_next).isEnabled());
        ((CheckBox) clause.findViewById(R.id.cb_argeeclause)).setChecked(true);
        assertTrue(clause.findViewById(R.id.btn_next).isEnabled());
        clause.findViewById(R.id.btn_next).performClick();
        // Tapping next stores the agreement, which the second test relies on to skip the clause.
        assertTrue(PrefsHelper.isExchangeClauseAgreed(RuntimeEnvironment.getApplication()));
        Intent list = shadowOf(clause).getNextStartedActivity();
        assertEquals(UIExchangeListPager.class.getName(), list.getComponent().getClassName());

        UIExchangeListPager pager = Robolectric.buildActivity(UIExchangeListPager.class, list).setup().get();
        assertNotNull(((android.widget.ImageView) pager.findViewById(R.id.imgview_back)).getDrawable());
        // Layout is forced on every poll, because the order page loads only once the screen is
        // laid out.
        assertTrue(AppRunner.waitFor(() -> {
            layOut(pager);
            return rows(page(pager, 0)) == 1;
        }));
        assertEquals("201612040004", ((com.norterix.entity.model.EOrderBase) page(pager, 0).getItemAtPosition(0)).getSerialNumber());

        pager.findViewById(R.id.exchange_history).performClick();
        assertTrue(AppRunner.waitFor(() -> {
            page(pager, 1).requestLayout(); // the history page is laid out again once shown
            layOut(pager);
            return rows(page(pager, 1)) == 1;
        }));
        ListView history = page(pager, 1);
        // A row view is built from the adapter and clicked at position 0, the only data row.
        history.performItemClick(history.getAdapter().getView(0, null, history), 0, 0);
        Intent detail = shadowOf(pager).getNextStartedActivity();
        assertEquals(UIExchangeDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals("b-3001", detail.getStringExtra("OrderId"));

        UIExchangeDetail details = Robolectric.buildActivity(UIExchangeDetail.class, detail).setup().get();
        TextView status = details.findViewById(R.id.exchange_detail_tv_status);
        // The detail screen fills in its status asynchronously; "审核中" marks the seeded back order
        // as under review.
        assertTrue(AppRunner.waitFor(() -> "审核中".equals(status.getText().toString())));
        titleAbove(details, R.id.exchange_detail_tv_SerialNum);
        // the address is the order's own (delivered to the user's Xuhui address)
        assertEquals("上海上海市徐汇区漕溪北路 1 号", ((TextView) details.findViewById(R.id.txtAddress_orderdetails)).getText().toString());
        assertEquals("撤销申请", ((TextView) details.findViewById(R.id.exchange_detail_tv_cancel)).getText().toString());
        details.findViewById(R.id.exchange_detail_tv_cancel).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.idle();
        assertTrue(AppRunner.waitFor(() -> "已取消".equals(status.getText().toString())));
        // After the withdrawal, both the edit area and the cancel button are hidden.
        assertFalse(details.findViewById(R.id.exchange_detail_layout_edit).isShown());
        assertFalse(details.findViewById(R.id.exchange_detail_tv_cancel).isShown());
    }

    @Test
    public void onceAgreedTheAccountTabOpensTheListsStraightAway() throws Exception {
        app.start();
        // Set after start but before the tap; the test expects the flag to be read when the entry
        // is tapped, so the lists open directly.
        PrefsHelper.saveExchangeClauseAgreed(RuntimeEnvironment.getApplication(), true);
        com.norterix.app.fragment.BottomTabFragment.getInstance().getView().findViewById(R.id.fragment_bottom_tab_item4).performClick();
        AppRunner.idle();
        app.main.findViewById(R.id.activity_my_account_head_main_zaixiantuihuanhuo).performClick();
        assertEquals(UIExchangeListPager.class.getName(), AppRunner.nextActivity(app.main).getComponent().getClassName());
    }

    /** A small real JPEG, as a phone's gallery holds one. */
    static File photo() throws Exception {
        // A 64 by 48 RGB image written as a real JPEG, because the server's upload check rejects
        // bytes that are not a picture (see the fourth test).
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB);
        File file = File.createTempFile("gallery", ".jpg");
        javax.imageio.ImageIO.write(image, "jpg", file);
        return file;
    }

    @Test
    public void aReturnIsAppliedForWithAPictureFromTheGalleryAndShowsInTheHistory() throws Exception {
        app.start();
        PrefsHelper.saveExchangeClauseAgreed(RuntimeEnvironment.getApplication(), true);
        com.norterix.app.fragment.BottomTabFragment.getInstance().getView().findViewById(R.id.fragment_bottom_tab_item4).performClick();
        AppRunner.idle();
        app.main.findViewById(R.id.activity_my_account_head_main_zaixiantuihuanhuo).performClick();
        UIExchangeListPager pager = Robolectric.buildActivity(UIExchangeListPager.class, AppRunner.nextActivity(app.main)).setup().get();
        assertTrue(AppRunner.waitFor(() -> {
            layOut(pager);
            return rows(page(pager, 0)) == 1;
        }));
        ListView orders = page(pager, 0);
        // The one returnable order is opened, which starts the goods screen for its commodities.
        orders.performItemClick(orders.getAdapter().getView(0, null, orders), 0, 0);

        // the goods: the order's one kind, returned
        UIExchangeApply_List goods = Robolectric.buildActivity(UIExchangeApply_List.class, shadowOf(pager).getNextStartedActivity()).setup().get();
        ListView list = goods.findViewById(R.id.list_modify_detail);
        assertTrue(AppRunner.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1));
        titleAbove(goods, R.id.list_modify_detail);
        goods.findViewById(R.id.exchange_rb_return).performClick();
        // Without this layout the list has no child views, so getChildAt(0) below would return
        // null.
        layOut(goods);
        list.getChildAt(0).performClick();
        goods.findViewById(R.id.exchange_submit).performClick();

        // the proof: a picture picked in the gallery, cropped and uploaded
        UIExchangeApply_Centificate proof = Robolectric.buildActivity(UIExchangeApply_Centificate.class,
                shadowOf(goods).getNextStartedActivity()).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        proof.findViewById(R.id.add_image_1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.textview_from_imgs).performClick();
        Intent pick = shadowOf(proof).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The pick intent is answered with a file Uri for the JPEG, as a gallery would return one,
        // and this opens the crop dialog.
        shadowOf(proof).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo())));
        android.app.Dialog crop = ShadowDialog.getLatestDialog();
        // The main looper is advanced by fixed times so the crop dialog's delayed work runs before
        // and after the confirm tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        crop.findViewById(R.id.cut_pic_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // The second slot appears once the first picture is in place, and the server has recorded
        // exactly one upload.
        assertTrue(AppRunner.waitFor(() -> proof.findViewById(R.id.add_image_2).getVisibility() == View.VISIBLE));
        assertEquals(1, app.server.uploads.size());
        ((EditText) proof.findViewById(R.id.exchange_et_description)).setText("有两颗坏果");
        proof.findViewById(R.id.exchange_submit).performClick();

        // the address: the order's own; the application is sent
        UIExchangeApply_Address address = Robolectric.buildActivity(UIExchangeApply_Address.class,
                shadowOf(proof).getNextStartedActivity()).setup().get();
        assertTrue(AppRunner.waitFor(() -> app.server.calls.contains("norterix.mapi.app.area.list.get")));
        // The district's arrow, which opens its list, shows its picture.
        assertNotNull(((android.widget.ImageView) address.findViewById(R.id.exchange_area_iv)).getDrawable());
        // the district list marks only a chosen district, and the mark shows its picture
        assertTrue(AppRunner.waitFor(() -> !address.regionLists.get(2).isEmpty()));
        address.findViewById(R.id.exchange_area).performClick();
        ListView districts = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Before any choice, the first district's row has its mark hidden; the item click at
        // position 0 then chooses it.
        assertEquals(View.GONE, districts.getAdapter().getView(0, null, districts).findViewById(R.id.settime_item_img).getVisibility());
        districts.performItemClick(null, 0, 0);
        address.findViewById(R.id.exchange_area).performClick();
        View chosen = districts.getAdapter().getView(0, null, districts);
        // An unspecified measure gives the mark a size, so a width above zero shows that its
        // picture is present.
        chosen.measure(0, 0);
        assertEquals(View.VISIBLE, chosen.findViewById(R.id.settime_item_img).getVisibility());
        assertTrue(chosen.findViewById(R.id.settime_item_img).getMeasuredWidth() > 0);
        assertEquals(View.GONE, districts.getAdapter().getView(1, null, districts).findViewById(R.id.settime_item_img).getVisibility());
        address.findViewById(R.id.exchange_submit).performClick();
        Intent success = AppRunner.nextActivity(address);
        assertEquals(UIExchangeSuccess.class.getName(), success.getComponent().getClassName());
        titleAbove(Robolectric.buildActivity(UIExchangeSuccess.class, success).setup().get(), R.id.exchange_success_go_home);
        assertTrue(address.isFinishing());

        // Read through the API, not the screen: page 1 of the history now has two entries, and the
        // first one is checked.
        java.util.List<com.norterix.entity.model.EExchangeApply> history = com.norterix.net.ApiClient2.getExchangeHistory(1);
        assertEquals(2, history.size());
        assertEquals("1", history.get(0).getType());
        assertEquals("201612040004", history.get(0).getSerialNumber());
        assertEquals("审核中", history.get(0).getStateText());
    }

    @Test
    public void anApplicationNeedsAnUploadedPictureAndGoodsNotYetUnderAnOpenBackOrder() throws Exception {
        // Uses the API directly, with no screens, to check the order in which the server applies
        // its rules to an application.
        app.start();
        // the seeded back order under review holds one of the order's two boxes
        com.norterix.entity.model.EUncommitExchangeOrderDetail order = com.norterix.net.ApiClient2.getUncommitExchangeDetail("o-1004");
        assertEquals(1, order.getCommoditys().get(0).getAmount());
        com.norterix.entity.model.EExchangeApply apply = new com.norterix.entity.model.EExchangeApply();
        apply.setOrderId("o-1004");
        apply.setType("2");
        apply.setReasonId("r1");
        apply.setQuestionId("r1-2");
        apply.setDescription("盒子压坏了");
        apply.setAreaId(order.getAreaId());
        apply.setDistrictId(order.getDistrictId());
        apply.setConsigneeAddress(order.getConsigneeAddress());
        com.norterix.entity.model.ExchangeItem box = order.getCommoditys().get(0);
        // Asks for both boxes while one is still held by the open back order b-3001.
        box.setAmount(2);
        apply.getCommoditys().add(box);
        // Both rules are broken here, and the picture rule is the one reported, so the server
        // checks for a picture first.
        assertEquals("请上传图片凭证", com.norterix.net.ApiClient2.applyExchange(apply).getHead().getMessage());

        // Non-image bytes get a Success of "0". The JPEG's reply gives the FileId and FileURL that
        // the application needs.
        assertEquals("0", new org.json.JSONObject(com.norterix.net.ApiClient2.uploadBytes("not a picture".getBytes(), order.getUploadUrl())).getString("Success"));
        org.json.JSONObject picture = new org.json.JSONObject(com.norterix.net.ApiClient2.uploadBytes(
                java.nio.file.Files.readAllBytes(photo().toPath()), order.getUploadUrl()));
        apply.setPictureIdOne(picture.getString("FileId"));
        apply.setPictureUrlOne(picture.getString("FileURL"));
        // With the picture attached, the application fails on the box that b-3001 still holds.
        assertEquals("所选商品不能退换", com.norterix.net.ApiClient2.applyExchange(apply).getHead().getMessage());

        // Withdrawing b-3001 frees that box, so the same application is then accepted with code
        // "1".
        assertEquals("1", com.norterix.net.ApiClient2.cancelExchange("b-3001").getHead().getCode());
        assertEquals("1", com.norterix.net.ApiClient2.applyExchange(apply).getHead().getCode());
        assertFalse(com.norterix.net.ApiClient2.getUncommitExchangeDetail("o-1004").getCommoditys().get(0).isIsBackCommodity());

        // An area without lower areas: the address screen gets an empty list and stays up.
        app.server.route("norterix.mapi.app.area.list.get", (head, body) -> com.norterix.standin.StandInServer.failure("没有下级区域"));
        UIExchangeApply_Address address = Robolectric.buildActivity(UIExchangeApply_Address.class,
                new Intent(RuntimeEnvironment.getApplication(), UIExchangeApply_Address.class)
                        .putExtra("UncommitExchangeDetail", order).putExtra("ExchangeApply", apply)).setup().get();
        assertTrue(AppRunner.waitFor(() -> app.server.calls.contains("norterix.mapi.app.area.list.get")));
        AppRunner.idle();
        assertFalse(address.isFinishing());
    }

    @Test
    public void aMunicipalitysNewCityOffersNoneOfTheOldCitysDistricts() throws Exception {
        app.start();
        // the order's province has a second city, without districts
        java.util.function.BiFunction<com.google.gson.JsonObject, com.google.gson.JsonObject, com.google.gson.JsonObject> areas =
                app.server.handler("norterix.mapi.app.area.list.get");
        app.server.route("norterix.mapi.app.area.list.get", (head, body) -> {
            com.google.gson.JsonObject reply = areas.apply(head, body);
            // Only the province request with PId 310000 gets a second city. That city is a deep
            // copy of the first city with a new id and name, so the original city entry stays
            // unchanged.
            if ("310000".equals(body.get("PId").getAsString())) {
                com.google.gson.JsonObject other = reply.getAsJsonArray("Citys").get(0).getAsJsonObject().deepCopy();
                other.addProperty("Id", "310200");
                other.addProperty("Name", "崇明");
                reply.getAsJsonArray("Citys").add(other);
            }
            return reply;
        });
        com.norterix.entity.model.EUncommitExchangeOrderDetail order = com.norterix.net.ApiClient2.getUncommitExchangeDetail("o-1004");
        // Marks the order's province as a municipality, so the screen loads cities under it.
        order.setIsMunipty(true);
        UIExchangeApply_Address address = Robolectric.buildActivity(UIExchangeApply_Address.class,
                new Intent(RuntimeEnvironment.getApplication(), UIExchangeApply_Address.class).putExtra("UncommitExchangeDetail", order)
                        .putExtra("ExchangeApply", new com.norterix.entity.model.EExchangeApply())).setup().get();
        // Two cities: the original one and the added copy.
        assertTrue(AppRunner.waitFor(() -> address.regionLists.get(1).size() == 2));
        address.findViewById(R.id.exchange_city).performClick();
        ListView popup = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.performItemClick(null, 0, 0);
        // Choosing the first city loads its two districts into index 2.
        assertTrue(AppRunner.waitFor(() -> address.regionLists.get(2).size() == 2));
        address.findViewById(R.id.exchange_city).performClick();
        // The second city has no districts. The test reads the same ListView after tapping the
        // district row, so the screen uses one list for both popups, and that list must now show
        // none of the first city's districts.
        popup.performItemClick(null, 1, 0);
        address.findViewById(R.id.exchange_area).performClick();
        assertEquals(0, popup.getAdapter().getCount());
    }
}
