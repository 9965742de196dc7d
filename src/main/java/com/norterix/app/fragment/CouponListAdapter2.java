/*
 * Binds a list of ECoupon objects into RecyclerView rows whose height, colours, overlays, checkbox
 * and click handling depend on the couponMode given at construction and on each coupon's status
 * and type strings. onBindViewHolder tags the row and its differs view with the coupon, then runs
 * the bind helpers in a fixed order, most of which set a view in both branches so a recycled row
 * carries no state from its last coupon. Clicks come back to onClick, which reads the coupon from
 * the view tag and hands it to the CouponlistFragment set through setCouponListFragment. In modes
 * 3 and 5 the checked coupon is read from Session on each bind.
 */
package com.norterix.app.fragment;

import android.content.Context;
import android.graphics.Color;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norterix.analytics.AnalyticsTracker;
import com.norterix.app.R;
import com.norterix.app.util.ColorUtils;
import com.norterix.entity.Session;
import com.norterix.entity.model.ECoupon;
import com.norterix.utils.DensityHelper;
import com.norterix.utils.recycler.Marker;

import java.util.ArrayList;

class CouponListAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener,Marker {
	
	/**
	 * Coupon currently marked as chosen; it is overwritten from Session on every bind in modes 3
	 * and 5 and compared by coupon code.
	 */
	ECoupon checkedCoupon;
	Context context;
	int screenWidth;
	/**
	 * Selects the screen variant: values 0 to 5 are tested in the bind helpers, and any other
	 * value hides the checkbox and registers no click listener.
	 */
	int couponMode;
	Marker selectionListener;
	/**
	 * Receiver of row and commodity clicks; while it is null, onClick forwards nothing, though the
	 * analytics event for the differs view still fires.
	 */
	CouponlistFragment couponListFragment = null;
	
	/**
	 * Backing list read by position; it must be non-null because getItemCount calls size on it.
	 */
	private ArrayList<ECoupon> coupons = null;

	public CouponListAdapter2(Context context, ArrayList<ECoupon> coupons, int screenWidth, int couponMode) {
		this.coupons = coupons;
		this.context = context;
		this.screenWidth = screenWidth;
		this.couponMode = couponMode;
	}

	public void setCouponListFragment(CouponlistFragment fragment) {
		this.couponListFragment = fragment;
	}

	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflated without a parent, so the layout params set below are the only ones the row
		// gets; the root of view_couponitem must be a ViewGroup for this cast.
		ViewGroup item = (ViewGroup)(LayoutInflater.from(context).inflate(R.layout.view_couponitem, null, true));
		
		// 条目高度按屏幕宽度等比换算
		int height = (int) (309.0f * (screenWidth / 1181f));

		// Mode 4 rows start taller, but applyLayoutParams recomputes the height on every bind, so
		// this is only the initial size. At screenWidth 1080, 309 × 1080/1181 gives 282 px and 468
		// × 1080/1181 gives 427 px.
		if (couponMode == 4) {
			height = (int) (468.0f * (screenWidth / 1181f));
		}
		RecyclerView.LayoutParams lp_item = new RecyclerView.LayoutParams (RecyclerView.LayoutParams.MATCH_PARENT, height);
    	item.setLayoutParams(lp_item);        
		
    	CouponViewHolder holder = new CouponViewHolder(item);
		
		return holder;
	}

	
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// The same coupon is tagged on the row and on the differs view, because onClick reads it
		// back from whichever of the two was clicked.
		final ECoupon coupon = (ECoupon) this.coupons.get(position);
		holder.itemView.setTag(coupon);
		findItemView(holder,R.id.differs).setTag(coupon);
		if (coupon == null || holder.itemView == null) {
			return;
		}
		
		// Layout params are replaced on each bind, so the height follows the current coupon's
		// status and not the height the recycled row last had.
		applyLayoutParams(holder, coupon);
		
		applyPadding(holder, coupon);
		
		bindTexts(holder, coupon);
		
		bindBackground(holder, coupon);
		bindRightTopIcon(holder, coupon);		
		bindRightIcon(holder, coupon);		
		
		bindCheckBox(holder, coupon);		
		
		bindUsedCover(holder, coupon);		
		bindUsedMark(holder, coupon);		
		
		bindBottomText(holder, coupon);		
		
		
		// 绑定事件
		bindClickListeners(holder, coupon);

	}



	/**
	 * Only mode 4 adds padding: 12 dp on left, top and right, plus the bottom when the status is
	 * "124"; for other statuses the view's current bottom padding is left as it is.
	 */
	private void applyPadding(RecyclerView.ViewHolder holder, ECoupon coupon) {
		if(couponMode == 4) {
			int topPadding = DensityHelper.getInstance(context).dpToPx(12.0F);
	
			int leftPadding = DensityHelper.getInstance(context).dpToPx(12.0F);
			if("124".equals(coupon.getCouponStatus())) {
				holder.itemView.setPadding(leftPadding, topPadding, leftPadding, topPadding);
			} else {
				holder.itemView.setPadding(leftPadding, topPadding, leftPadding, holder.itemView.getPaddingBottom());
			}
		}
	}

		
	// 条目高度按屏幕宽度等比换算
	private void applyLayoutParams(RecyclerView.ViewHolder holder, ECoupon coupon) {
		int height = (int) (309.0f * (screenWidth / 1181f));
		
		
		// In mode 4, statuses 121, 122 and 123 get the taller row and any other status a shorter
		// one; other modes keep the base height. At screenWidth 1080 that is 429 px, 338 px and
		// 282 px.
		boolean isCan = "122".equals(coupon.getCouponStatus())  || "121".equals(coupon.getCouponStatus())  || "123".equals(coupon.getCouponStatus());
		if (couponMode == 4 && isCan) {
			height = (int) (470.0f * (screenWidth / 1181f));
		}
		if (couponMode == 4 && !isCan) {
			height = (int) (370.0f * (screenWidth / 1181f));
		}

		RecyclerView.LayoutParams lp_item = new RecyclerView.LayoutParams (RecyclerView.LayoutParams.MATCH_PARENT, height);
		holder.itemView.setLayoutParams(lp_item);		
	}
	
	private void bindClickListeners(RecyclerView.ViewHolder holder, ECoupon coupon) {
		// Listeners are cleared first because a recycled row may still hold one from an earlier
		// coupon.
		holder.itemView.setOnClickListener(null);
		findItemView(holder,R.id.differs).setOnClickListener(null);
		
		// Modes 0, 3 and 5 make the whole row clickable. Mode 4 makes only the differs view
		// clickable, and only for status 122 with a non-empty category id. Modes 1 and 2 get no
		// listener.
		if (couponMode != 1 && couponMode != 2) {
			if (couponMode == 0) { //所有
				holder.itemView.setOnClickListener(this);
			} else if (couponMode == 4 && "122".equals(coupon.getCouponStatus())) {
				if (!TextUtils.isEmpty(coupon.getCategoryId())) {
				
					findItemView(holder,R.id.differs).setOnClickListener(this);
				}
			} else if(couponMode == 3) {//选择优惠券界面
				holder.itemView.setOnClickListener(this);
			}else if(couponMode == 5){
				holder.itemView.setOnClickListener(this);
			}
		}
	}

	/*可用优惠券的商品，底部会多出来一个<查看优惠商品>*/
	private void bindBottomText(RecyclerView.ViewHolder holder, ECoupon coupon) {
		// The differs strip shows only in mode 4, and even there not for status 124.
		if (couponMode != 4) {
			findItemView(holder,R.id.differs).setVisibility(View.GONE);
		} else {
			findItemView(holder,R.id.differs).setVisibility(View.VISIBLE);
			if("124".equals(coupon.getCouponStatus())) {
				findItemView(holder,R.id.differs).setVisibility(View.GONE);
			}
		}
		
		// Statuses 122 and 123 render the tip text as HTML with each "@" replaced by the tip value
		// in colour ff6353. For example, tip text "Save @ now" with value "5" shows "Save 5 now"
		// with the 5 coloured. The arrow and its description show only for 122 with a category id.
		if("122".equals(coupon.getCouponStatus())) {
			findItemView(holder,R.id.right_arrow).setVisibility(View.VISIBLE);
			findItemView(holder,R.id.arrow_dscrpt).setVisibility(View.VISIBLE);
			if(TextUtils.isEmpty(coupon.getCategoryId())) {
				findItemView(holder,R.id.right_arrow).setVisibility(View.GONE);
				findItemView(holder,R.id.arrow_dscrpt).setVisibility(View.GONE);
			}
			String couponBottomText = coupon.getTipText();
			if (!TextUtils.isEmpty(couponBottomText)) {
				String tipValue = coupon.getTipValue();
				if(TextUtils.isEmpty(tipValue)) {
					tipValue = " ";//这里默认填入空格，用以显示textView，但不会显示有内容
				}
				couponBottomText = couponBottomText.replace("@", "<font color=\"#ff6353\">"+tipValue+"</font>");
				setTextById(holder,R.id.bottom_text,ColorUtils.fromHtml(couponBottomText));
			} else {
				setTextById(holder,R.id.bottom_text,couponBottomText);
			}
		}else if("123".equals(coupon.getCouponStatus())) {
			findItemView(holder,R.id.right_arrow).setVisibility(View.GONE);
			findItemView(holder,R.id.arrow_dscrpt).setVisibility(View.GONE);
			
			String couponBottomText = coupon.getTipText();
			if (!TextUtils.isEmpty(couponBottomText)) {
				String tipValue = coupon.getTipValue();
				if(TextUtils.isEmpty(tipValue)) {
					tipValue = " ";//这里默认填入空格，用以显示textView，但不会显示有内容
				}
				couponBottomText = couponBottomText.replace("@", "<font color=\"#ff6353\">"+tipValue+"</font>");
				setTextById(holder,R.id.bottom_text,ColorUtils.fromHtml(couponBottomText));
			} else {
				setTextById(holder,R.id.bottom_text,couponBottomText);
			}
		} else {
			// Any other status shows the raw tip text without HTML parsing and hides the arrow.
			findItemView(holder,R.id.right_arrow).setVisibility(View.GONE);
			findItemView(holder,R.id.arrow_dscrpt).setVisibility(View.GONE);
			setTextById(holder,R.id.bottom_text,coupon.getTipText());
		}
	}

	private void bindTexts(RecyclerView.ViewHolder holder, ECoupon coupon) {

		// 1：现金券，前面的符号显示小一点：如¥10
		if ("1".equals(coupon.getCouponType())) {
			
			String label = "<small><small>\u00a5</small></small>" + coupon.getCouponLabel();
			((TextView) findItemView(holder,R.id.big_text)).setTextColor(Color.argb(255, 0x11, 0xb5, 0x7c));
			setTextById(holder,R.id.big_text, ColorUtils.fromHtml(label));
		} // 2：礼品券，颜色偏红：如6.5
		else if ("2".equals(coupon.getCouponType())) {
			TextView bt = ((TextView) findItemView(holder,R.id.big_text));
			setTextById(holder,R.id.big_text,coupon.getCouponLabel());
			bt.setTextColor(Color.argb(255, 0xff, 0x63, 0x53));

		} // 3：折扣券，折字符显示小一些：如8<small>折</small>
		else if ("3".equals(coupon.getCouponType())) {
			String label = coupon.getCouponLabel() + "<small><small>折</small></small>";
			((TextView) findItemView(holder,R.id.big_text)).setTextColor(Color.argb(255, 0x11, 0xb5, 0x7c));
			setTextById(holder,R.id.big_text, ColorUtils.fromHtml(label));
		} else {
			((TextView) findItemView(holder,R.id.big_text)).setTextColor(Color.argb(255, 0x11, 0xb5, 0x7c));
			setTextById(holder,R.id.big_text, coupon.getCouponLabel());
		}

		// 副标题改字颜色
		if ("2".equals(coupon.getCouponType())) {
			((TextView) findItemView(holder,R.id.sub_title)).setTextColor(Color.argb(255, 0xff, 0x63, 0x53));
		} else {
			((TextView) findItemView(holder,R.id.sub_title)).setTextColor(Color.argb(255, 0x11, 0xb5, 0x7c));
		}
		setTextById(holder,R.id.sub_title,coupon.getCouponText());

		setTextById(holder,R.id.platform_restricted,coupon.getCouponChannel());
		
		if (TextUtils.isEmpty(coupon.getCouponChannel())) {
			findItemView(holder,R.id.platform_restricted).setVisibility(View.GONE);
		} else {
			findItemView(holder,R.id.platform_restricted).setVisibility(View.VISIBLE);
		}

		setTextById(holder,R.id.long_text,coupon.getCouponName());
		setTextById(holder,R.id.short_text,coupon.getCouponSpecTag());
		setTextById(holder,R.id.expire_date,context.getString(R.string.coupon_expiredateprefix)  + coupon.getUsePeriod());
		
		// Runs after the per-type colours, so modes 1, 2 and 4 always end with grey text, whatever
		// the coupon type.
		if (couponMode == 4 || couponMode == 2
				|| couponMode == 1) {

			((TextView) findItemView(holder,R.id.big_text)).setTextColor(Color.argb(255, 0xcc, 0xcc, 0xcc));
			((TextView) findItemView(holder,R.id.sub_title)).setTextColor(Color.argb(255, 0xcc, 0xcc, 0xcc));
			((TextView) findItemView(holder,R.id.platform_restricted)).setTextColor(Color.argb(255, 0xcc, 0xcc, 0xcc));
		}

	}
	
	private void bindBackground(RecyclerView.ViewHolder holder, ECoupon coupon) {
		if (couponMode == 4) {
			holder.itemView.setBackgroundColor(Color.WHITE);
		} else {
			holder.itemView.setBackgroundColor(Color.TRANSPARENT);
		}

		if ("2".equals(coupon.getCouponType())) {
			findItemView(holder,R.id.coupon_left).setBackgroundResource(R.drawable.bg_v4_gift_default_coupon_left_bg);
		} else {
			findItemView(holder,R.id.coupon_left).setBackgroundResource(R.drawable.bg_v4_default_coupon_left_bg);
		}

		// Same override order as in bindTexts: in modes 1, 2 and 4 the disabled drawable replaces
		// the type-based one set above.
		if (couponMode == 4 || couponMode == 2
				|| couponMode == 1) {
			findItemView(holder,R.id.coupon_left).setBackgroundResource(R.drawable.ic_disable_coupon_left_bg);
		}	
	}
	
	private void bindRightTopIcon(RecyclerView.ViewHolder holder, ECoupon coupon) {
		// 右上角标识 isWillExpire ,是否即将过期",0:否,1:是",
		if ("1".equals(coupon.getIsWillExpire())) {
			findItemView(holder,R.id.righttop_icon).setVisibility(View.VISIBLE);
		} else {
			findItemView(holder,R.id.righttop_icon).setVisibility(View.GONE);
		}	
	}

	
	private void bindRightIcon(RecyclerView.ViewHolder holder, ECoupon coupon) {
		// 优惠券标识
		if (couponMode == 0) {
			findItemView(holder,R.id.right_icon).setVisibility(View.VISIBLE);
		} else {
			findItemView(holder,R.id.right_icon).setVisibility(View.GONE);
		}
	}

	private void bindCheckBox(RecyclerView.ViewHolder holder, ECoupon coupon) {

		if(couponMode == 0  || couponMode == 1 || couponMode == 2  ){
			
			findItemView(holder,R.id.is_checked).setVisibility(View.GONE);
		}
		else if(couponMode == 4) {
			
			findItemView(holder,R.id.is_checked).setVisibility(View.GONE);
		}
		else if(couponMode == 3){//选择优惠券界面
			// Read from Session on each bind rather than cached, so a rebind after the settlement
			// coupon changes moves the tick; the icon is reset to normal first because rows are
			// recycled.
			this.checkedCoupon =  Session.getInstance().getSettlement().getCoupon();
			 
			findItemView(holder,R.id.is_checked).setVisibility(View.VISIBLE);
			ImageView ivChecked =	((ImageView) findItemView(holder,R.id.is_checked));
			ivChecked.setImageResource(R.mipmap.cart_checkbox_normal);
			
			// TextUtils.equals treats two null codes as equal, so a coupon without a code matches
			// a checked coupon that also has none.
			if(this.checkedCoupon != null && TextUtils.equals(coupon.getCouponCode(), this.checkedCoupon.getCouponCode()) ){
				 
				ivChecked.setImageResource(R.mipmap.cart_checkbox_checked);
			}
			
			 
		}else if(couponMode == 5){//推荐优惠券界面
			
			
			// Same check as mode 3, but made against the recommended coupon.
			this.checkedCoupon =  Session.getInstance().getRecommendation().getRecommendCoupon();
			 
			findItemView(holder,R.id.is_checked).setVisibility(View.VISIBLE);
			
			ImageView ivChecked =	((ImageView) findItemView(holder,R.id.is_checked));
			ivChecked.setImageResource(R.mipmap.cart_checkbox_normal);
			
			if(this.checkedCoupon != null && TextUtils.equals(coupon.getCouponCode(), this.checkedCoupon.getCouponCode()) ){
				
				ivChecked.setImageResource(R.mipmap.cart_checkbox_checked);
			}
			
		} else {
			findItemView(holder,R.id.is_checked).setVisibility(View.GONE);
		}
	}
	
	private void bindUsedCover(RecyclerView.ViewHolder holder, ECoupon coupon) {
		// 已使用和已过期优惠券条目上面的那层遮罩
		if (couponMode == 1 || couponMode == 2||couponMode == 4) {
			findItemView(holder,R.id.used_cover).setVisibility(View.VISIBLE);
		} else {
			findItemView(holder,R.id.used_cover).setVisibility(View.GONE);
		}
	}
	
	private void bindUsedMark(RecyclerView.ViewHolder holder, ECoupon coupon) {
		if (couponMode == 1) {
			findItemView(holder,R.id.used_mark).setVisibility(View.VISIBLE);
		} else {
			findItemView(holder,R.id.used_mark).setVisibility(View.GONE);
		}
	}
	
	
	
	@Override
	public int getItemCount() {
		return this.coupons.size();
	}
	
	private void setTextById(RecyclerView.ViewHolder holder, int resourceId, CharSequence text) {
		((TextView) holder.itemView.findViewById(resourceId)).setText(text);
	}
	
	/**
	 * Unchecked cast: the expected type is not verified here, so a mismatch throws
	 * ClassCastException where the result is used, and an id absent from the row yields null.
	 */
	private <T extends View> T findItemView(RecyclerView.ViewHolder holder, int resourceId) {
		return (T) holder.itemView.findViewById(resourceId);
	}

	
	public void setSelectionListener(Marker selectionListener) {
		this.selectionListener = selectionListener;
	}

	@Override
	public void onClick(View view) {
		// Both clickable views carry the coupon as their tag from onBindViewHolder, so the cast
		// holds for the clicks this adapter registers.
		ECoupon coupon = (ECoupon)view.getTag();
		// A row click reaches the fragment only when the row's id is base_container.
		if(view.getId() == R.id.base_container && couponListFragment != null) {
			couponListFragment.onCouponClick(coupon);
		}
		if(view.getId() == R.id.differs) {
			// Tracks the commodity check with the coupon id as referrer before asking the fragment
			// to load that coupon's commodities.
			AnalyticsTracker.track(
					AnalyticsTracker.createEvent("ygm.settle.coupons.unavailable.checkcommoditys")
					.setYgm_action_type("1")
					.setYgm_action_referrer(coupon.getCouponId())
			);
			if(couponListFragment != null) {
				couponListFragment.loadCommodities(coupon);
			}
		}
	}	
	
	
}
