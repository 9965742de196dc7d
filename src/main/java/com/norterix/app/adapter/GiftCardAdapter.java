/*
 * Recycler adapter for gift cards in which one card can be selected. Each row inflates
 * item_buy_gift_card and hands its GiftCardEntity to the ItemBuyGiftCartView. Full binds go
 * through convert and bindCard, while binds with payloads go through singleConvert and reach the
 * base class unchanged. selectPosition marks one card, unmarks the rest and then redraws every
 * row.
 */
package com.norterix.app.adapter;

import android.content.Context;

import com.norterix.EWidget.ItemBuyGiftCartView;
import com.norterix.app.R;
import com.norterix.app.base.BaseRecyclerViewAdapter;
import com.norterix.entity.model.GiftCardEntity;
import com.zhy.base.adapter.ViewHolder;

import java.util.List;

public class GiftCardAdapter extends BaseRecyclerViewAdapter {
    @Override
    public void convert(ViewHolder holder, Object item) {
        GiftCardEntity giftCartEntity = (GiftCardEntity) item;
        bindCard(holder, giftCartEntity);
    }

    @Override
    public void singleConvert(ViewHolder holder, Object item, int pos, List payloads) {
        GiftCardEntity giftCartEntity = (GiftCardEntity) item;
        bindCardPayload(holder, giftCartEntity, pos, payloads);
    }

    public GiftCardAdapter(Context context, List<GiftCardEntity> mDatas) {
        super(context, R.layout.item_buy_gift_card, mDatas);
    }

    /**
     * Sets the chosen card first and then clears every other selected card, so at most one stays
     * selected; selecting 2 while 0 was selected leaves only 2 set. An out-of-range position
     * throws from get before anything changes. synchronized serialises calls on this adapter
     * instance.
     */
    public synchronized void selectPosition(int position) {
        ((GiftCardEntity) mDatas.get(position)).setSelect(true);

        for (int i = 0; i < mDatas.size(); i++) {
            GiftCardEntity giftCartEntity = (GiftCardEntity) mDatas.get(i);
            if (giftCartEntity.isSelect() && i != position) {
                giftCartEntity.setSelect(false);
            }
        }
        notifyDataSetChanged();
    }

    public void bindCard(ViewHolder holder, GiftCardEntity giftCartEntity) {
        ItemBuyGiftCartView itemBuyGiftCartView = (ItemBuyGiftCartView) holder.getView(R
                .id.mItemBuyGiftCartView);
        itemBuyGiftCartView.setData(giftCartEntity);
    }

    public void bindCardPayload(ViewHolder holder, GiftCardEntity giftCartEntity, int pos, List<Object> payloads) {
        super.singleConvert(holder, giftCartEntity, pos, payloads);
    }

}
