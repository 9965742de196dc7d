/*
 * Shows the user's delivery areas in a list, checks the one whose district matches the session's
 * current district, and reports choices through OnDeliveryLocationListener. init inflates the
 * layout and wires the other-location button. Each onResume fetches the area list from the server,
 * and on a response code of "1" showDeliveryAreas puts a fresh adapter on the RecyclerView that
 * init set up. Row taps and the other-location button go only to the listener, so the fragment
 * itself changes no session state.
 */
package com.norterix.app.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norterix.app.R;
import com.norterix.app.base.BaseFragment;
import com.norterix.entity.Session;
import com.norterix.entity.model.DeliveryAreaEntity;
import com.norterix.entity.model.DeliveryAreasEntity;
import com.norterix.net.ApiCallback;
import com.norterix.net.ApiClient;
import com.norterix.utils.ApiRequest;
import com.zhy.base.adapter.ViewHolder;
import com.zhy.base.adapter.recyclerview.CommonAdapter;

/**
 * 信息：选择配送区域，并能够切换其它配送区域用
 */
public class DeliveryLocationFragment extends BaseFragment {

	/**
	 * The listener is kept in a field, not in the arguments bundle, so an instance the system
	 * recreates has no listener and its taps do nothing until setOnDeliveryLocationListener is
	 * called again.
	 */
	public static DeliveryLocationFragment newInstance(OnDeliveryLocationListener listener) {
		DeliveryLocationFragment instance = new DeliveryLocationFragment();
		instance.setOnDeliveryLocationListener(listener);
		return instance;
	}

	@Override
	public View init(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_good_detail_delivery_location, null);
		//不是常用配送地址,改变地址
		view.findViewById(R.id.selected_other_location).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onOtherLocationSelected();
				}
			}
		});
		// The layout manager is set here, before any response arrives, because showDeliveryAreas
		// only sets an adapter.
		recyclerView = (RecyclerView) view.findViewById(R.id.item_detail_often_use_recycler_view);
		recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
		return view;
	}

	@Override
	public void setListener() {

	}

	@Override
	public void setData() {

	}


	@Override
	public void onResume() {
		super.onResume();

		// Reloading on every resume makes the check marks follow the session district as it stands
		// at that moment.
		loadDeliveryAreas();
	}

	private void loadDeliveryAreas() {
		ApiClient.postApi("norterix.mapi.user.deliveryArea.list.get", new ApiCallback<DeliveryAreasEntity>() {
			@Override
			public void onSuccess(DeliveryAreasEntity response,final ApiRequest.ApiHead head) {
				handleDeliveryAreas(response, head);
			}

			@Override
			public void onError(Exception e, int errorOptions) {
				// The error path and handleDeliveryAreas both hide the loading view, so it is gone
				// however the request ends.
				view.findViewById(R.id.loading).setVisibility(View.GONE);
				showLongText(e.getMessage());
			}

			public void handleDeliveryAreas(DeliveryAreasEntity response, ApiRequest.ApiHead head) {
				view.findViewById(R.id.loading).setVisibility(View.GONE);

				// Only a response code equal to "1" counts as success. Any other code, or a null
				// one, shows the server's message instead of the list.
				if (TextUtils.equals("1", head.getRspCode())) {
					showDeliveryAreas(response);
				} else {
					showLongText(head.getRspMsg());
				}

			}
		});
	}

	private RecyclerView recyclerView;
	private void showDeliveryAreas(DeliveryAreasEntity response) {
	    // A new adapter is built on each load, so the list always matches the latest response.
	    recyclerView.setAdapter(new CommonAdapter<DeliveryAreaEntity>(mActivity, R.layout.item_delivery_location, response.getDeliveryAreas()) {
			@Override
			public void convert(ViewHolder viewHolder, DeliveryAreaEntity deliveryArea) {
                // The area's district id is the receiver of equals, so it must be non-null. The
                // row matching the Session district gets the checked icon and every other row gets
                // the normal one.
                if (deliveryArea.getDistrictId().equals(Session.getInstance().getDistrictId())) {
                    viewHolder.setImageResource(R.id.item_detail_checkicon, R.drawable.checked_bg);
                } else {
                    viewHolder.setImageResource(R.id.item_detail_checkicon, R.drawable.checkbox_normal);
                }
                viewHolder.setText(R.id.item_detail_location_tv, deliveryArea.getFullName());
                // The click handler reads the area back from the tapped view's tag.
                viewHolder.setTag(R.id.item_detail_clicklayout, deliveryArea);
                viewHolder.setOnClickListener(R.id.item_detail_clicklayout, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
						if (listener != null) {
							listener.onDeliveryAreaSelected((DeliveryAreaEntity) v.getTag());
						}
                    }
                });
			}
		});
	}

	private OnDeliveryLocationListener listener;
	public void setOnDeliveryLocationListener(OnDeliveryLocationListener listener) {
		this.listener = listener;
	}

	/**
	 * Callback contract for the host: one method for leaving the list to pick another location,
	 * one for choosing a listed area.
	 */
	public interface OnDeliveryLocationListener {
		/**
		 * 选择其它的配送地址
		 */
		void onOtherLocationSelected();

		/**
		 * 选择了配送地址
		 * @param deliveryArea  配送地址
		 */
		void onDeliveryAreaSelected(DeliveryAreaEntity deliveryArea);
	}
}
