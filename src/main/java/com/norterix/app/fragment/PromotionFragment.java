/*
 * Shows a product's promotions by handing the promotion list, product id and a tracking event to
 * PromotionViewBuilder, which fills the fragment's content layout. newInstance puts the list and
 * id in the arguments bundle. init reads them back and builds the views each time the view is
 * created.
 */
package com.norterix.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.norterix.EPlus.BaseEplusUtils;
import com.norterix.EPlus.EPlusTracker;
import com.norterix.app.R;
import com.norterix.app.base.BaseFragment;
import com.norterix.entity.model.CommodityPromotionEntity;
import com.norterix.entity.model.EPlus;
import com.norterix.utils.PromotionViewBuilder;

import java.util.ArrayList;

public class PromotionFragment extends BaseFragment {
	/**
	 * 商品活动
	 */
	ArrayList<CommodityPromotionEntity> promotions;
	private String commodityId;

	/**
	 * This is set on each instance by newInstance, and it is not kept in the arguments bundle:
	 * a restored fragment builds the details page's event again in init.
	 */
	private EPlus ePlus;


	public static PromotionFragment newInstance(ArrayList<CommodityPromotionEntity> promotions,String commodityId,EPlus eplus) {
		PromotionFragment f = new PromotionFragment();
		// Set straight on the instance; init builds its own event when this is null.
		f.ePlus = eplus;
		Bundle args = new Bundle();
		// The list is stored as Serializable, so CommodityPromotionEntity must be serializable for
		// the bundle to be saved.
		args.putSerializable("Good", promotions);
		args.putSerializable("commodityId", commodityId);
		f.setArguments(args);
		return f;
	}

	@Override
	public View init(LayoutInflater inflater, ViewGroup container,
						Bundle savedInstanceState) {
		// Read with an unchecked cast. getArguments must be non-null, so instances need to come
		// from newInstance.
		promotions = (ArrayList<CommodityPromotionEntity>) getArguments().get("Good");
		commodityId = getArguments().getString("commodityId");
		if (ePlus == null)
			ePlus = EPlusTracker.createCommodityDetailEventWithReferrer(BaseEplusUtils.getInstance().getPrimary(), "ygm.commodity.detail.load")
					.setYgm_action_type("0").setYgm_action_commdity_id(commodityId);
		// Inflated against container without attaching. The builder then adds the promotion views
		// into the content layout.
		view = inflater.inflate(R.layout.fragment_good_detail_promotion, container, false);

		LinearLayout content = (LinearLayout) view.findViewById(R.id.fragment_good_detail_content);

		PromotionViewBuilder.addPromotionViews(promotions, mActivity, content,commodityId,ePlus);

		return view;
	}

	@Override
	public void setData() {

	}

	@Override
	public void setListener() {

	}
}
