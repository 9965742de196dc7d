/*
 * Exercises the shared RecyclerView list screen with generated gift-card rows. refresh builds a
 * page of entities, initAdapter binds them with GiftCardSettlementAdapter, and the base's item and
 * child clicks are cast and shown as toasts. Refresh, load more, auto loading, a spacing
 * decoration and image header and footer views are all switched on through the base's hooks.
 */
package com.norterix.app.activity;

import android.view.View;
import android.widget.ImageView;

import com.norterix.app.R;
import com.norterix.app.base.BaseRecyclerViewActivity;
import com.norterix.app.base.BaseRecyclerViewAdapter;
import com.norterix.app.decoration.SpacingDecoration;
import com.norterix.entity.model.GiftCardSettlementEntity;
import com.norterix.utils.DensityHelper;
import com.norterix.utils.SafeToast;

import java.util.ArrayList;
import java.util.List;

public class TestRecyclerViewActivity extends BaseRecyclerViewActivity {
    @Override
    public void onItemChildClick(View view, Object obj, int position) {
        onItemChildClicked(view, (GiftCardSettlementEntity) obj, position);
    }

    @Override
    public void onItemClick(View view, Object obj, int position) {
        onItemClicked(view, (GiftCardSettlementEntity) obj, position);
    }

    @Override
    public void initData() {
        super.initData();
        setTxtTitle("测试RecyclerView");
    }

    /**
     * The last id handed out; page 1 resets it to 14 and later pages continue from it.
     */
    int lastId = 0;

    @Override
    public void refresh() {
        List<GiftCardSettlementEntity> newData = new ArrayList<>();
        // Page 1 yields ids 0 to 14 and leaves lastId at 14; a later page yields 15 to 29.
        if (pageIndex == 1) {
            for (int i = 0; i < 15; i++) {
                newData.add(new GiftCardSettlementEntity(i, R.drawable.ic_pay_zhifubao, "" + i, true));
                lastId = i;
            }
        } else {
            for (int i = 0; i < 15; i++) {
                lastId++;
                newData.add(new GiftCardSettlementEntity(lastId, R.drawable.ic_pay_zhifubao, "" + lastId, true));
            }
        }

        //模拟一下没数据的情况
        if (newData.get(newData.size() - 1).getId() > 15) {
            // A page whose last id exceeds 15 is replaced by null to act as an empty result. With
            // these counts only page 1 ever delivers rows, since page 2 ends at 29.
            newData = null;
        }
        setData(newData);
    }

    @Override
    public BaseRecyclerViewAdapter<GiftCardSettlementEntity> initAdapter() {
        return new GiftCardSettlementAdapter(this, listData);
    }

    @Override
    public boolean enabledLoadMore() {
        return true;
    }

    @Override
    public boolean enabledRefresh() {
        return true;
    }

    @Override
    public boolean isAutoLoading() {
        return true;
    }

    @Override
    public SpacingDecoration getItemDecoration() {
        return new SpacingDecoration(DensityHelper.dpToPx(this, 10.0F), 0, 0, 0);
    }

    @Override
    public View initHeaderView() {
        ImageView imageView = new ImageView(this);
        imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_pay_alipay));
        return imageView;
    }

    @Override
    public View initFootView() {
        ImageView imageView = new ImageView(this);
        imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_pay_alipay));
        return imageView;
    }

    public void onItemClicked(View view, GiftCardSettlementEntity entity, int position) {
        SafeToast.show(this, "点击了" + entity.getId() + "个Item");
    }

    public void onItemChildClicked(View view, GiftCardSettlementEntity entity, int position) {
        // The adapter wires child clicks only on the image view, so clicks from other child views
        // are ignored here.
        if (view.getId() == R.id.item_settlement_gift_card_iv) {
            SafeToast.show(this, "点击了" + entity.getId() + "个Item的Child");
        }
    }
}
