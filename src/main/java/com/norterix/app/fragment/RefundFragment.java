/*
 * Shows refund choices for a refund request: a tip banner, the total amount with the payment text,
 * an explanation text, and one checkable row per refund option. The next button calls
 * RefundActivity.submitRefund. setParams must run before the view is created, because init reads
 * refundMethods. The option rows are rebuilt on every resume and whenever the fragment is shown
 * again. The chosen type is kept in refundRequest, written by selectRefundType or filled from the
 * default type.
 */
package com.norterix.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norterix.app.R;
import com.norterix.app.activity.RefundActivity;
import com.norterix.app.base.BaseFragment;
import com.norterix.app.informing.InformingBuilder;
import com.norterix.entity.rapidrefund.RefundMethodsF;
import com.norterix.entity.rapidrefund.RefundOptionF;
import com.norterix.entity.rapidrefund.RefundRequestF;

public class RefundFragment extends BaseFragment implements View.OnClickListener {

	View rootView;
	RefundActivity activity;
	RefundRequestF refundRequest;
	RefundMethodsF refundMethods;
	LinearLayout optionsContainer;
	Context context;
	RefundOptionClickHandler optionClickListener;
	TextView nextButton;
	TextView longTextView; //退款说明的长文本
	
	/**
	 * Must be called before init; the fragment holds these references and writes the selected type
	 * into refundRequest.
	 */
	public void setParams(RefundActivity activity,
			RefundRequestF refundRequest,RefundMethodsF refundMethods) {
		this.activity=activity;
		this.refundRequest = refundRequest;
		this.refundMethods = refundMethods;
	}

	@Override
	public View init(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with no parent, so the layout's root layout params are not applied.
		rootView = inflater.inflate(R.layout.fragment_refundparams, null, true);
		optionsContainer = findChildView(R.id.total_content);
		nextButton = findChildView(R.id.params_next);

		longTextView = findChildView(R.id.refund_longtext);
		String s = refundMethods.getRefundExplain();
		// Each # in the explanation becomes a line break.
		longTextView.setText(s.replaceAll("#","\n"));

		// The click handler gets this fragment and the next button, and it keeps the option rows
		// added during each refresh.
		optionClickListener = new RefundOptionClickHandler(this, nextButton);
		return rootView;
	}
	

	@Override
	public void setListener() {	
        findChildView(R.id.params_next).setOnClickListener(this);
	}



	@Override
	public void setData() {	
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		refreshAll();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The application context is used to inflate option rows; refreshOptions first runs from
		// onResume, which comes after this.
		context = getActivity().getApplicationContext();
	}

	/**
	 * Unchecked cast: the caller's target type decides the cast, and a mismatch throws
	 * ClassCastException at the assignment.
	 */
	private <T extends View> T findChildView(int id) {
		return (T) rootView.findViewById(id);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			refreshAll();
		}
	}
 
	private void refreshOptions() {
		// Both the views and the handler's option list are cleared first, so repeated refreshes do
		// not duplicate rows.
		optionsContainer.removeAllViews();
		optionClickListener.clearOptions();
		if (refundMethods.getRefundOption()!=null&&refundMethods.getRefundOption().size()>0) {
			for (RefundOptionF info : refundMethods.getRefundOption()) {
				LinearLayout optionView = createOptionView(); 
				TextView title = (TextView) optionView
						.findViewById(R.id.refundparams_content);
				 
                TextView value=(TextView) optionView.findViewById(R.id.refundparams_subtitle);
				title.setText(info.getRefundTypeText());			

				ImageView itemImage = (ImageView) optionView
						.findViewById(R.id.refundparams_item_check);
				optionView.setOnClickListener(optionClickListener);
                // A matching default type is written into refundRequest only while no type has
                // been selected yet.
                if (TextUtils.isEmpty(refundRequest.getRefundType())&&!TextUtils.isEmpty(refundMethods.getDefaultRefundType())&&TextUtils.equals(refundMethods.getDefaultRefundType(), info.getRefundType())) {
                    refundRequest.setRefundType(refundMethods.getDefaultRefundType());
				}

 				// Only the row whose type equals the selected one gets the checked image; with no
 				// type selected, every row shows as unchecked.
 				if (refundRequest.getRefundType()!=null&&refundRequest.getRefundType().equals(info.getRefundType())) {
					itemImage.setImageResource(R.mipmap.cart_checkbox_checked);
				} else {
					itemImage
							.setImageResource(R.mipmap.cart_checkbox_normal);
				}
				// The option is kept as the row's tag, and the row is registered with the click
				// handler.
				optionView.setTag(info);
				optionClickListener.addOption(optionView);
                //是否是推荐
                if ("1".equals(info.getIsRecommend())){
                    optionView.findViewById(R.id.refundparams_recommand).setVisibility(View.VISIBLE);
                }else{
                    optionView.findViewById(R.id.refundparams_recommand).setVisibility(View.GONE);
                }
                optionsContainer.addView(optionView);
                value.setText(info.getRefundTime());
			}
		}else{
			// With no options the whole container is hidden.
			findChildView(R.id.total_content).setVisibility(View.GONE);
		}
	}

	private LinearLayout createOptionView() {
		LinearLayout line = (LinearLayout) LayoutInflater.from(context)
				.inflate(R.layout.view_refundparamsitemplus, null, true);
		return line;
	}

	private void refreshAll() {
		refreshTopHint();
		refreshAmount();
		refreshOptions();
	}

	private void refreshTopHint() {
        // The tip banner shows only when the tip text is non-empty.
        if (TextUtils.isEmpty(refundMethods.getRefundTip())) {
            findChildView(R.id.refund_tophint).setVisibility(View.GONE);
        }else{
            findChildView(R.id.refund_tophint).setVisibility(View.VISIBLE);
            ((TextView)findChildView(R.id.refund_tophint_txt)).setText(refundMethods.getRefundTip());
        }
	}

	/**
	 * The amount is shown as a yen sign followed by the value exactly as returned.
	 */
	private void refreshAmount() {
		((TextView) findChildView(R.id.params_value1)).setText("\u00a5"
				+ refundMethods.getRefundTotalAmount());
		((TextView) findChildView(R.id.params_value2)).setText(refundMethods
				.getPayMentText());
	}

	public void selectRefundType(String refundId) {
		refundRequest.setRefundType(refundId);
	}

	@Override
	public void onDestroy() {
		// Clears the handler's option list, which still refers to the row views.
		optionClickListener.clearOptions();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.params_next:
				activity.submitRefund();
				break;
			default:
				break;
		}
	}

    public void showOptionTip(RefundOptionF option){
        // takeFirstLoad is called first, and the tip dialog shows only when it returns true and
        // the option has non-empty tip text.
        if ( activity.takeFirstLoad() && !TextUtils.isEmpty(option.getTipText())){
            new InformingBuilder(getActivity()).setType(3).setContent(option.getTipText()).setConfirmText(getString(R.string.all_button_iknow)).create().show();
        }
    }
    
}
