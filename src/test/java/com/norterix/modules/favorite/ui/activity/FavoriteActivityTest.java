package com.norterix.modules.favorite.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norterix.AppRunner;
import com.norterix.app.settlement.CheckoutTest;
import com.norterix.app.R;
import com.norterix.app.ShownWords;
import com.norterix.app.fragment.AccountTabTest;
import com.norterix.modules.favorite.presenter.LookingForRelativePresenter;
import com.norterix.modules.favorite.ui.adapter2.FavoriteListFragment;
import com.norterix.netframework.bsentity.FavoriteCommodityPair;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Followed goods and similar goods, from the account tab: the followed goods in two tabs (all, cheaper now), paging, unfollow, add to cart,
 * and "find similar" for goods that are sold out, through the VIEW link to LookingForRelativeActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoriteActivityTest {
    private static final String ADD_CART = "api/shopcart/CartOperation/AddCart";
    private static final String SIMILAR = "api/commodityapi/Commodity/GetSimilarCommodity";
    private AppRunner app;

    @Before
    public void setUp() throws Exception {
        app = new AppRunner();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    private static int rows(FavoriteListFragment page) {
        return page.recyclerView.getAdapter() == null ? -1 : page.adapter.getInnerAdapter().getItemCount();
    }

    /** The row whose title (or name) view shows the text, after laying the list out. */
    private static View row(RecyclerView list, int titleId, String title) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 8000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(titleId);
            if (text != null && title.contentEquals(text.getText())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + title);
    }

    @Test
    public void followedGoodsListPageByPageUnfollowAddToCartAndFindSimilar() throws Exception {
        AccountTabTest.logIn(app);
        app.main.findViewById(R.id.fragment_bottom_tab_item4).performClick();
        assertTrue(AppRunner.waitFor(() -> {
            RecyclerView list = app.main.findViewById(R.id.activity_my_account_head_main_recyclerView);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
        }));
        RecyclerView icons = app.main.findViewById(R.id.activity_my_account_head_main_recyclerView);
        row(icons, R.id.v4_item_account_text, "我的收藏").findViewById(R.id.v4_item_account_item).performClick();
        Intent open = AppRunner.nextActivity(app.main);
        FavoriteActivity favorites = Robolectric.buildActivity(FavoriteActivity.class, open).setup().get();
        FavoriteListFragment all = favorites.getNormalFragment();
        FavoriteListFragment cheaper = favorites.getSuccessFragment();
        assertTrue(AppRunner.waitFor(() -> rows(all) == 2 && rows(cheaper) == 1));
        assertNotNull(((ImageView) favorites.findViewById(R.id.imgview_back)).getDrawable());

        all.recyclerView.measure(0, 0);
        all.recyclerView.layout(0, 0, 480, 8000);
        all.recyclerView.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        assertTrue(AppRunner.waitFor(() -> rows(all) == 3));

        int inCart = CheckoutTest.cartCount(app, "u-1001");
        // the goods picture has a size of its own, not only the loaded picture's
        View icon = row(all.recyclerView, R.id.favorite_itemtitle, "红富士苹果").findViewById(R.id.favorite_itemicon);
        assertTrue(icon.getHeight() > 0 && icon.getLayoutParams().height > 0);
        // the row's add-to-cart and unfollow buttons show their pictures, with a size to tap
        View apple = row(all.recyclerView, R.id.favorite_itemtitle, "红富士苹果");
        // the row spans the list, its title beside the picture
        assertEquals(480, apple.getWidth());
        assertTrue(apple.findViewById(R.id.favorite_itemtitle).getWidth() > 0);
        assertTrue(apple.findViewById(R.id.favorite_add).getWidth() > 0 && apple.findViewById(R.id.favorite_delete).getWidth() > 0);
        row(all.recyclerView, R.id.favorite_itemtitle, "红富士苹果").findViewById(R.id.favorite_add).performClick();
        assertTrue(AppRunner.waitFor(() -> app.server.calls.contains(ADD_CART)));
        // the goods go to the user's one cart
        assertTrue(AppRunner.waitFor(() -> CheckoutTest.cartCount(app, "u-1001") > inCart));
        String added = favorites.getString(R.string.favorite_add_cartok);
        assertTrue(AppRunner.waitFor(() -> added.equals(ShadowToast.getTextOfLatestToast())));

        row(all.recyclerView, R.id.favorite_itemtitle, "纯牛奶 250ml*12").findViewById(R.id.favorite_delete).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertFalse(ask.findViewById(R.id.confirm_big).isShown() || ask.findViewById(R.id.confirm_super).isShown());
        ask.findViewById(R.id.cancel).performClick();
        assertTrue(AppRunner.waitFor(() -> rows(all) == 2));

        View soldOut = row(all.recyclerView, R.id.favorite_itemtitle, "进口车厘子 1斤");
        assertEquals(View.GONE, soldOut.findViewById(R.id.favorite_add).getVisibility());
        assertEquals("查找同类", ShownWords.of(soldOut.findViewById(R.id.favorite_find)));
        soldOut.findViewById(R.id.favorite_find).performClick();
        Intent similar = AppRunner.nextActivity(favorites);
        assertEquals("com.norterix.app", similar.getData().getScheme());
        ResolveInfo target = favorites.getPackageManager().resolveActivity(similar, 0);
        assertNotNull(target);
        assertEquals(LookingForRelativeActivity.class.getName(), target.activityInfo.name);

        ActivityController<LookingForRelativeActivity> similarPage = Robolectric.buildActivity(LookingForRelativeActivity.class, similar).setup();
        LookingForRelativeActivity page = similarPage.get();
        // the goods itself on top, then all three similar goods, two to a row
        assertTrue(AppRunner.waitFor(() -> page.adapter.getInnerAdapter().getItemCount() == 3));
        assertEquals("1003", page.getEntity().getCommodityId());
        // a similar goods, in a row of two, is found in the list
        LookingForRelativePresenter presenter = ReflectionHelpers.getField(page, "mPresenter");
        assertTrue(presenter.contains(((FavoriteCommodityPair) presenter.getInnerList().get(1)).getEntity2()));
        assertNotNull(((ImageView) page.findViewById(R.id.imgview_back)).getDrawable());
        assertEquals(480, row(page.recyclerView, R.id.product_name, "进口车厘子 1斤").getWidth()); // its card spans the list
        row(page.recyclerView, R.id.product_name, "车厘子");
        View strawberry = row(page.recyclerView, R.id.product_name, "草莓");
        // the goods pictures (the goods itself and a similar one) show a placeholder until they load
        assertTrue(((SimpleDraweeView) row(page.recyclerView, R.id.product_name, "进口车厘子 1斤").findViewById(R.id.product_icon)).getHierarchy().hasPlaceholderImage());
        assertTrue(((SimpleDraweeView) strawberry.findViewById(R.id.product_icon)).getHierarchy().hasPlaceholderImage());
        int toasts = ShadowToast.shownToastCount();
        strawberry.findViewById(R.id.product_cartbtn).performClick();
        assertTrue(AppRunner.waitFor(() -> app.server.calls.stream().filter(ADD_CART::equals).count() == 2));
        assertTrue(AppRunner.waitFor(() -> ShadowToast.shownToastCount() > toasts && added.equals(ShadowToast.getTextOfLatestToast())));

        // Coming back to the screen reloads the first page again, not the next one.
        similarPage.pause().resume();
        assertTrue(AppRunner.waitFor(() -> app.server.calls.stream().filter(SIMILAR::equals).count() == 2));
        assertTrue(AppRunner.waitFor(() -> page.adapter.getInnerAdapter().getItemCount() == 3));
        row(page.recyclerView, R.id.product_name, "草莓");
    }
}
