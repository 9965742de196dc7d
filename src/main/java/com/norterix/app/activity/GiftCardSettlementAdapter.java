/*
 * Binds gift-card settlement rows for the shared RecyclerView adapter base. convert casts each
 * item and hands it to bindItem, which fills in the title and image and sends image clicks to the
 * base's child-click listener.
 */
package com.norterix.app.activity;

import android.content.Context;

import com.norterix.app.R;
import com.norterix.app.base.BaseRecyclerViewAdapter;
import com.norterix.entity.model.GiftCardSettlementEntity;
import com.zhy.base.adapter.ViewHolder;

import java.util.List;

public class GiftCardSettlementAdapter extends BaseRecyclerViewAdapter {
    @Override
    public void convert(ViewHolder holder, Object obj) {
        bindItem(holder, (GiftCardSettlementEntity) obj);
    }

    public GiftCardSettlementAdapter(Context mContext, List<GiftCardSettlementEntity> mData) {
        super(mContext, R.layout.item_settlement_gift_card, mData);
    }

    public void bindItem(ViewHolder holder, GiftCardSettlementEntity item) {
        holder.setText(R.id.item_settlement_gift_card_tv, item.getTitle());
        holder.setImageResource(R.id.item_settlement_gift_card_iv, item.getImg());
        // The row position is read from the holder at bind time, so the listener carries the index
        // the row was bound for.
        holder.getView(R.id.item_settlement_gift_card_iv).setOnClickListener(getChildClickListener(getPosition(holder)));
    }
}
