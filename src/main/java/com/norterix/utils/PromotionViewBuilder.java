/*
 * Fills a LinearLayout with one row per promotion, appended in list order after any children it
 * already has. Two click listeners are built once and shared by every row. One reads a promotion
 * id from the clicked view's tag and opens the promotion list. The other reads a gift id and opens
 * that gift's detail page. Both send an event through the given EPlus with the given referrer.
 * Type "5" promotions get a plain row, while others may carry levels, each showing up to four
 * gifts.
 */
package com.norterix.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norterix.EPlus.BaseEplusUtils;
import com.norterix.EPlus.EPlusTracker;
import com.norterix.app.R;
import com.norterix.app.activity.PromotionListActivity;
import com.norterix.app.gooddetailsfour.UIGoodDetailsFour;
import com.norterix.entity.model.CommodityPromotionEntity;
import com.norterix.entity.model.EPlus;
import com.norterix.entity.model.PromotionLevelEntity;

import java.util.ArrayList;

public class PromotionViewBuilder {
    public static void addPromotionViews(ArrayList<CommodityPromotionEntity> pro, Activity activity, LinearLayout layout, String referrer, EPlus plus) {
        LayoutInflater inflater = null;
        // Each clickable row carries its promotion id in its tag, which is why one listener can
        // serve every row.
        final View.OnClickListener promotionClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PromotionListActivity.startByPromotion(activity, (String) v.getTag());
                // Before sending, the EPlus passed in is given the action code, tag, referrer,
                // action type and promotion id for this click.
                EPlusTracker.trackAndSend(plus.setYgm_action_code("ygm.commodity.detail.promition.right.click")
                        .setYgm_action_tag((String) v.getTag())
                        .setYgm_action_referrer(referrer)
                        .setYgm_action_type("1")
                        .setYgm_action_promotioninfo_id((String) v.getTag())
                );
            }
        };
        // Gift names are tagged with their gift id, which this listener uses both to open the
        // detail page and as the tracked commodity id.
        final View.OnClickListener listener_gift = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到赠品的商品详情页
                BaseEplusUtils.getInstance().resetPrimary()
                        .setPrimaryExt(0, "ygm.commodity.detail")
                        .setPrimaryExt(4, referrer);
                // The primary tracking fields set just above are in place before the detail screen
                // launches.
                UIGoodDetailsFour.launch(activity, (String) v.getTag());
                EPlusTracker.trackAndSend(plus.setYgm_action_code("ygm.commodity.detail.promition.gift.click")
                        .setYgm_action_tag((String) v.getTag())
                        .setYgm_action_referrer(referrer)
                        .setYgm_action_type("1")
                        .setYgm_action_commdity_id((String) v.getTag())
                );
            }
        };
        for (int i = 0; i < pro.size(); i++) {
            LinearLayout itemLi;
            final CommodityPromotionEntity cpe = pro.get(i);
            // Type "5" rows show only the type text and title, and they get no click handling even
            // if isJump is set.
            if (TextUtils.equals(cpe.getPromotionType(), "5")) {
                inflater = LayoutInflater.from(activity);
                itemLi = (LinearLayout) inflater.inflate(
                        R.layout.item_good_detail_promotion_type5, null);
                TextView name = (TextView) itemLi.findViewById(R.id.item_good_detail_promotion_type5_name);
                name.setText(cpe.getPromotionTypeText());
                TextView tv = (TextView) itemLi.findViewById(R.id.item_good_detail_promotion_type5_tv);
                tv.setText(cpe.getPromotionTitle());
                itemLi.setOnClickListener(null);
            } else {
                inflater = LayoutInflater.from(activity);
                itemLi = (LinearLayout) inflater.inflate(
                        R.layout.item_good_detail_promotion, null);
                // Only isJump "1" attaches the listener; otherwise the arrow is removed, so the
                // row shows no navigation cue.
                if (TextUtils.equals(cpe.getIsJump(), "1")) {
                    itemLi.setTag(cpe.getPromotionId());//点击时跳转到促销列表使用
                    itemLi.setOnClickListener(promotionClickListener);
                } else {
                    itemLi.findViewById(R.id.item_good_detail_promotion_arrow).setVisibility(View.GONE);
                }

                TextView tv = (TextView) itemLi
                        .findViewById(R.id.item_good_detail_promotion_type_tv);
                tv.setText(cpe.getPromotionTitle());
                TextView name = (TextView) itemLi.findViewById(R.id.item_good_detail_promotion_type_name);
                name.setText(cpe.getPromotionTypeText());
                TextView name2 = (TextView) itemLi.findViewById(R.id.item_good_detail_promotion_type_name2);
                // The type text goes into both name views; which one stays visible depends on
                // whether the promotion has levels.
                name2.setText(cpe.getPromotionTypeText());
                LinearLayout li = (LinearLayout) itemLi
                        .findViewById(R.id.item_good_detail_promotion_layout);
                if (cpe.getPromotionLevels() != null && cpe.getPromotionLevels().size() > 0) {
                    // With levels, name2 is made INVISIBLE, so it keeps its space; the no-level
                    // branch uses GONE instead.
                    itemLi.findViewById(R.id.item_good_detail_promotion_type_name2)
                            .setVisibility(View.INVISIBLE);
                    // Each level is inflated into the nested layout in list order, with its title
                    // and gift slots.
                    for (int j = 0; j < cpe.getPromotionLevels().size(); j++) {
                        final PromotionLevelEntity ple = cpe.getPromotionLevels().get(j);
                        LayoutInflater layoutinflater = LayoutInflater
                                .from(activity);
                        View vie = layoutinflater.inflate(
                                R.layout.item_item_good_detail_promotion, null);
                        tv = (TextView) vie
                                .findViewById(R.id.item_good_detail_promotion_name);
                        tv.setText(ple.getLevelTitle());
                        // Gift slots are filled through nested size checks, so a level with 6
                        // gifts shows the first 4 and the remaining 2 are not displayed.
                        if (ple.getGifts() != null && ple.getGifts().size() > 0) {
                            int size = ple.getGifts().size();
                            // A gift slot is made visible only when it is filled; unfilled slots
                            // keep the visibility set in the layout.
                            vie.findViewById(R.id.item_good_detail_gift1).setVisibility(View.VISIBLE);
                            tv = (TextView) vie
                                    .findViewById(R.id.item_good_detail_gift_name1);
                            tv.setText(ple.getGifts().get(0).getGiftName());
                            tv = (TextView) vie
                                    .findViewById(R.id.item_good_detail_gift_num1);
                            tv.setText("×" + ple.getGifts().get(0).getAmount());
                            vie.findViewById(R.id.item_good_detail_gift_name1).setTag(ple.getGifts().get(0).getGiftId());
                            // Only the gift name is clickable; the amount is shown as "×" followed
                            // by the number, for example "×2".
                            vie.findViewById(R.id.item_good_detail_gift_name1).setOnClickListener(listener_gift);

                            if (size > 1) {
                                vie.findViewById(R.id.item_good_detail_gift2).setVisibility(View.VISIBLE);
                                tv = (TextView) vie
                                        .findViewById(R.id.item_good_detail_gift_name2);
                                tv.setText(ple.getGifts().get(1).getGiftName());
                                tv = (TextView) vie
                                        .findViewById(R.id.item_good_detail_gift_num2);
                                tv.setText("×" + ple.getGifts().get(1).getAmount());
                                vie.findViewById(R.id.item_good_detail_gift_name2).setTag(ple.getGifts().get(1).getGiftId());
                                vie.findViewById(R.id.item_good_detail_gift_name2).setOnClickListener(listener_gift);

                                if (size > 2) {
                                    vie.findViewById(R.id.item_good_detail_gift3).setVisibility(View.VISIBLE);
                                    tv = (TextView) vie
                                            .findViewById(R.id.item_good_detail_gift_name3);
                                    tv.setText(ple.getGifts().get(2).getGiftName());
                                    tv = (TextView) vie
                                            .findViewById(R.id.item_good_detail_gift_num3);
                                    tv.setText("×" + ple.getGifts().get(2).getAmount());
                                    vie.findViewById(R.id.item_good_detail_gift_name3).setTag(ple.getGifts().get(2).getGiftId());
                                    vie.findViewById(R.id.item_good_detail_gift_name3).setOnClickListener(listener_gift);

                                    if (size > 3) {
                                        vie.findViewById(R.id.item_good_detail_gift4).setVisibility(View.VISIBLE);
                                        tv = (TextView) vie
                                                .findViewById(R.id.item_good_detail_gift_name4);
                                        tv.setText(ple.getGifts().get(3).getGiftName());
                                        tv = (TextView) vie
                                                .findViewById(R.id.item_good_detail_gift_num4);
                                        tv.setText("×" + ple.getGifts().get(3).getAmount());
                                        vie.findViewById(R.id.item_good_detail_gift_name4).setTag(ple.getGifts().get(3).getGiftId());
                                        vie.findViewById(R.id.item_good_detail_gift_name4).setOnClickListener(listener_gift);
                                    }
                                }
                            }
                        }
                        li.addView(vie);

                    }
                } else {
                    itemLi.findViewById(R.id.item_good_detail_promotion_type_name2)
                            .setVisibility(View.GONE);
                }
            }
            // Only the last row hides its divider; in a list of 3, only i = 2 matches.
            if (i + 1 == pro.size()) {
                View view = itemLi.findViewById(R.id.item_good_detail_promotion_line);
                view.setVisibility(View.GONE);
            }
            // An empty list adds no rows.
            layout.addView(itemLi);

        }
    }
}
