/*
 * Binds coupon rows in a RecyclerView, drawing each row from either a CouponInfo list (types 0, 1
 * and 2) or an ECoupon list (other types), with the int type given at construction deciding
 * layout, height, colors, cover, checkbox and which clicks are live. onBindViewHolder picks the
 * row's model, then runs a series of helpers that each set visibility, text, backgrounds or
 * listeners on views found by id in the row, with later helpers overriding what earlier ones set.
 * Row heights are scaled from the width passed in against a 1181-wide reference. Clicks arrive at
 * onClick, which forwards them to the CouponListFragment given through setCallback; a click on the
 * differs strip also sends a tracking event first.
 */
package com.norterix.app.fragment;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norterix.EPlus.EPlusTracker;
import com.norterix.app.R;
import com.norterix.app.util.ColorUtils;
import com.norterix.entity.model.CouponInfo;
import com.norterix.entity.model.ECoupon;
import com.norterix.utils.DensityHelper;
import com.norterix.utils.recycler.Marker;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠券列表adapter
 */
class CouponAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener, Marker {

    /**
     * Rows for every type except 0, 1 and 2; getItemCount and the else branch of onBindViewHolder
     * read it.
     */
    private ArrayList<ECoupon> coupons;
    /**
     * Rows for types 0, 1 and 2, which also drive the receive buttons and the receive_success
     * partial update.
     */
    private ArrayList<CouponInfo> couponInfos;
    Context context;
    /**
     * width is the row width that every height is scaled from; type selects the per-screen
     * behaviour checked throughout the class.
     */
    int width, type;
    /**
     * Receiver of every forwarded click; while it is null onClick forwards nothing. Binding of
     * types 0, 1 and 2 also reads its receiveMode.
     */
    CouponListFragment callback = null;
    /**
     * Code shown as selected; type 3 compares it with the coupon code and type 5 with the coupon
     * id.
     */
    String selectedCode = null;

    public CouponAdapter(Context context, ArrayList<ECoupon> coupons, ArrayList<CouponInfo> couponInfos, int width, int type, String code) {
        this.coupons = coupons;
        this.couponInfos = couponInfos;
        this.context = context;
        this.width = width;
        this.type = type;
        this.selectedCode = code;
    }

    /**
     * Must be set before rows of types 0, 1 or 2 are bound, since their binding reads
     * callback.receiveMode.
     */
    public void setCallback(CouponListFragment callback) {
        this.callback = callback;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewGroup baseView;
        // Default layout for types other than 0, 1 and 2, which use the my-coupon layout instead.
        int layout = R.layout.view_couponitem;
        if (this.type == 0 || this.type == 1
                || this.type == 2) {
            layout = R.layout.view_my_couponitem;
        }
        // With a null root the inflater returns the inflated view itself, carrying no parent
        // layout params, so they are set explicitly below.
        baseView = (ViewGroup) LayoutInflater.from(context).inflate(layout, null, true);

        // Keeps the 1181:309 ratio of the reference width; for a width of 1080 this is (int)
        // 282.57 = 282 pixels.
        int itemheight = (int) (width / 1181.0f * 309);
        // Type 4 starts taller (427 pixels for width 1080), though applyItemHeight sets the height
        // again on every bind.
        if (this.type == 4) {
            itemheight = (int) (width / 1181.0f * 468);
        }
        baseView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemheight));
        return new IndexViewHolder(baseView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {

        // No payload means a full rebind through the two-argument overload.
        if (payloads.isEmpty()) {
            this.onBindViewHolder(holder, position);
        } else {
            // Only the first payload is checked; "receive_success" updates just the
            // receive-related views, so a claimed coupon does not need a full rebind.
            if ("receive_success".equals(payloads.get(0).toString())) {
                //领取成功操作
                CouponInfo info = couponInfos.get(position);
                findView(holder, R.id.receive_coupons_text).setVisibility(View.GONE);
                findView(holder, R.id.receive_status_text).setVisibility(View.VISIBLE);
                // Category 600 coupons also show the available-goods button once received.
                if (info.getCouponCategory() == 600) {
                    findView(holder, R.id.available_goods_text).setVisibility(View.VISIBLE);
                } else {
                    findView(holder, R.id.available_goods_text).setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ECoupon coupon = null;
        CouponInfo info = null;
        // Both lists are checked because one binder serves both kinds of row; when both hold
        // items, the info tag set below replaces the coupon tag on the row and on differs.
        if (coupons != null && coupons.size() > 0) {
            coupon = coupons.get(position);
            // onClick reads the differs tag back as the tapped coupon.
            holder.itemView.setTag(coupon);
            findView(holder, R.id.differs).setTag(coupon);
        }
        if (couponInfos != null && couponInfos.size() > 0) {
            info = couponInfos.get(position);
            holder.itemView.setTag(info);
            findView(holder, R.id.differs).setTag(info);
        }
        // Skips all drawing when neither list supplied a model for this position.
        if ((null != coupon || null != info) && null != holder.itemView) {
            applyPadding(holder);

            // Hidden here, and no later step in this method shows it again.
            findView(holder, R.id.right_icon).setVisibility(View.GONE);

            //不可用阴影
            bindUsedCover(holder);

            bindUsedMark(holder);
            // Types 0, 1 and 2 bind from the CouponInfo; the rest bind from the ECoupon with the
            // same helpers plus bindUsageHint.
            if (this.type == 0 || this.type == 1
                    || this.type == 2) {
                applyItemHeight(holder, info.getCouponStatus());
                bindAmountTexts(holder, info.getCouponType(), info.getCouponLabel(), info.getCouponChannel(), info.getCouponText(), info.getCouponName(), info.getCouponSpecTag(), info.getUsePeriod());
                applyBackground(holder, info.getCouponType());
                //右上角标记
                applyExpiringMark(holder, info.isIsWillExpire());
                //选中标记
                bindCheckBox(holder, info.getCouponCode(), info.getCouponId());
                //整个view点击
                bindClickListeners(holder, info.getCouponStatus());

                // 领券 显示
                findView(holder, R.id.receive_coupons_text).setTag(position);
                // Both buttons route to onClick, which forwards them to callback.onCouponClick;
                // the receive button carries its position and the goods button its CouponInfo as
                // tags.
                findView(holder, R.id.receive_coupons_text).setOnClickListener(this);
                findView(holder, R.id.available_goods_text).setOnClickListener(this);
                findView(holder, R.id.available_goods_text).setTag(info);
                //叠加
                if (!TextUtils.isEmpty(info.getCouponSuperpositionTag())) {
                    findView(holder, R.id.superposition_status_text).setVisibility(View.VISIBLE);
                    setTextById(holder, R.id.superposition_status_text, info.getCouponSuperpositionTag());
                } else {
                    findView(holder, R.id.superposition_status_text).setVisibility(View.GONE);
                }
                //领券状态
                if (callback.receiveMode) {
                    switch (info.getReceivingState()) {
                        case 0:
                            //未领状态
                            findView(holder, R.id.receive_coupons_text).setVisibility(View.VISIBLE);
                            findView(holder, R.id.receive_status_text).setVisibility(View.GONE);
                            findView(holder, R.id.available_goods_text).setVisibility(View.GONE);

                            break;
                        case 1:
                            //已领状态
                            findView(holder, R.id.receive_coupons_text).setVisibility(View.GONE);
                            findView(holder, R.id.receive_status_text).setVisibility(View.VISIBLE);
                            if (info.getCouponCategory() == 600) {
                                findView(holder, R.id.available_goods_text).setVisibility(View.VISIBLE);
                            } else {
                                findView(holder, R.id.available_goods_text).setVisibility(View.GONE);
                            }
                            break;
                    }
                } else {
                    // Outside receive mode both receive views are hidden and only the
                    // available-goods button can appear.
                    findView(holder, R.id.receive_coupons_text).setVisibility(View.GONE);
                    findView(holder, R.id.receive_status_text).setVisibility(View.GONE);
                    // Because && binds tighter than ||, status "111" counts only when a category
                    // id is present, while "113", "112" and "60" count on their own.
                    if("113".equals(info.getCouponStatus()) 
                            || "111".equals(info.getCouponStatus()) && !TextUtils.isEmpty(info.getCategoryId())
                            || "112".equals(info.getCouponStatus())
                            || "60".equals(info.getCouponStatus())
                            ){
                        // receive_coupons_text was set GONE just above, so isShown returns false
                        // and the available-goods button is shown.
                        if (findView(holder, R.id.receive_coupons_text).isShown()) {
                            findView(holder, R.id.available_goods_text).setVisibility(View.GONE);
                        }else{
                            findView(holder, R.id.available_goods_text).setVisibility(View.VISIBLE);
                        }
                    }else { 
                        findView(holder, R.id.available_goods_text).setVisibility(View.GONE);
                    }
                }

            } else {
                // Mirrors the branch above but reads the ECoupon, whose expiry flag is the string
                // "1" rather than a boolean.
                applyItemHeight(holder, coupon.getCouponStatus());
                bindAmountTexts(holder, coupon.getCouponType(), coupon.getCouponLabel(), coupon.getCouponChannel(), coupon.getCouponText(), coupon.getCouponName(), coupon.getCouponSpecTag(), coupon.getUsePeriod());
                applyBackground(holder, coupon.getCouponType());
                //右上角标记
                applyExpiringMark(holder, "1".equals(coupon.getIsWillExpire()));
                //选中标记
                bindCheckBox(holder, coupon.getCouponCode(), coupon.getCouponId());
                //底部文字
                bindUsageHint(holder, coupon.getCouponStatus(), coupon.getCategoryId(), coupon.getTipText(), coupon.getTipValue());
                //整个view点击
                bindClickListeners(holder, coupon.getCouponStatus());
            }

        }
    }

    @Override
    public int getItemCount() {
        // The count comes from the list that the type binds from.
        if (this.type == 1 || this.type == 2
                || this.type == 0) {
            return couponInfos.size();
        }
        return coupons.size();
    }

    private void applyPadding(RecyclerView.ViewHolder holder) {
        // Only type 4 rows get 12dp top and side padding; bottom padding keeps the value from the
        // layout.
        if (type == 4) {
            //上、左、右padding
            int paddingTop = DensityHelper.getInstance(context).dip2px(12.0F);
            int paddingLeft = DensityHelper.getInstance(context).dip2px(12.0F);
            holder.itemView.setPadding(paddingLeft, paddingTop, paddingLeft, holder.itemView.getPaddingBottom());
        }
    }

    /**
     * type 为 4 时按券状态调整条目高度
     */
    private void applyItemHeight(RecyclerView.ViewHolder holder, String couponStatus) {
        // Same base height as in onCreateViewHolder; types other than 4 always use it.
        int itemheight = (int) (width / 1181.0f * 309);
        // Statuses 121 to 124 get the taller type 4 row; for width 1080 that is 429 pixels,
        // against 338 for other statuses.
        boolean differs = ("122".equals(couponStatus)
                || "121".equals(couponStatus)
                || "123".equals(couponStatus)
                || "124".equals(couponStatus));
        if (this.type == 4 && differs) {
            itemheight = (int) (width / 1181.0f * 470);
        }
        if (this.type == 4 && !differs) {
            itemheight = (int) (width / 1181.0f * 370);
        }

        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemheight);
        holder.itemView.setLayoutParams(params);
    }

    private void bindClickListeners(RecyclerView.ViewHolder holder, String couponStatus) {
        // Cleared first because a recycled row may still hold listeners bound for a row with
        // another status.
        holder.itemView.setOnClickListener(null);
        findView(holder, R.id.differs).setOnClickListener(null);
        //不需要点击
        if (this.type == 1 || this.type == 2) {
        } else if (this.type == 0) {
            //领券
            holder.itemView.setOnClickListener(this);
        } else if (this.type == 4) {
            // In type 4 only statuses 122 and 124 make the differs strip tappable; onClick then
            // branches on 124 versus the rest.
            if ("122".equals(couponStatus)
                    || "124".equals(couponStatus)) {
                findView(holder, R.id.differs).setOnClickListener(this);
            }

        } else if (this.type == 3) {
            holder.itemView.setOnClickListener(this);
        } else if (type == 5) {
            //选择响应点击
            holder.itemView.setOnClickListener(this);
        }

    }

    /**
     * The strip, arrow, label and bottom text are set on every branch, so a recycled row does not
     * keep another status's hint.
     */
    private void bindUsageHint(RecyclerView.ViewHolder holder, String couponStatus, String categoryId, String tipText, String tipValue) {
        if (type != 4) {
            findView(holder, R.id.differs).setVisibility(View.GONE);
        } else {
            findView(holder, R.id.differs).setVisibility(View.VISIBLE);
        }
        // Status 122 offers to view usable goods, but hides the arrow and its label when there is
        // no category id.
        if ("122".equals(couponStatus)) {
            findView(holder, R.id.right_arrow).setVisibility(View.VISIBLE);
            findView(holder, R.id.arrow_dscrpt).setVisibility(View.VISIBLE);
            setTextById(holder, R.id.arrow_dscrpt, "查看可用商品");
            if (TextUtils.isEmpty(categoryId)) {
                findView(holder, R.id.right_arrow).setVisibility(View.GONE);
                findView(holder, R.id.arrow_dscrpt).setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(tipText)) {
                // Each @ in tipText becomes tipValue inside a #ff6353 font span, or a single space
                // when tipValue is empty; "Save @ now" with "20" renders as Save 20 now with 20
                // colored.
                setTextById(holder, R.id.bottom_text, ColorUtils.fromHtml(tipText.replace("@", "<font color=\"#ff6353\">" + (TextUtils.isEmpty(tipValue) ? " " : tipValue) + "</font>")));
            } else {
                setTextById(holder, R.id.bottom_text, "");
            }

        } else if ("123".equals(couponStatus)) {
            findView(holder, R.id.right_arrow).setVisibility(View.GONE);
            findView(holder, R.id.arrow_dscrpt).setVisibility(View.GONE);
            if (!TextUtils.isEmpty(tipText)) {
                setTextById(holder, R.id.bottom_text, ColorUtils.fromHtml(tipText.replace("@", "<font color=\"#ff6353\">" + (TextUtils.isEmpty(tipValue) ? " " : tipValue) + "</font>")));
            } else {
                setTextById(holder, R.id.bottom_text, "");
            }
        } else if ("124".equals(couponStatus)) {
            findView(holder, R.id.right_arrow).setVisibility(View.VISIBLE);
            findView(holder, R.id.arrow_dscrpt).setVisibility(View.VISIBLE);
            setTextById(holder, R.id.arrow_dscrpt, "查看指定商品");
            setTextById(holder, R.id.bottom_text, "");
        } else {
            // Other statuses show tipText as given, without HTML parsing.
            findView(holder, R.id.right_arrow).setVisibility(View.GONE);
            findView(holder, R.id.arrow_dscrpt).setVisibility(View.GONE);
            setTextById(holder, R.id.bottom_text, tipText);
        }
    }

    /**
     * 右上角标记
     */
    private void applyExpiringMark(RecyclerView.ViewHolder holder, boolean is_will_expire) {
        if (is_will_expire) {
            findView(holder, R.id.righttop_icon).setVisibility(View.VISIBLE);
        } else {
            findView(holder, R.id.righttop_icon).setVisibility(View.GONE);
        }
    }

    private void bindAmountTexts(RecyclerView.ViewHolder holder, String couponType, String label, String channel, String couponText, String couponName, String couponSpecText, String
            couponTermOfValidity) {
        // Type "1" puts a currency sign, shrunk by two nested small tags, before the label and
        // parses it with fromHtml.
        if ("1".equals(couponType)) {
            String externText = "<small><small>\u00a5</small></small>" + label;
            ((TextView) findView(holder, R.id.big_text)).setTextColor(Color.argb(255, 17, 181, 124));
            setTextById(holder, R.id.big_text, ColorUtils.fromHtml(externText));
        } else if ("2".equals(couponType)) {
            TextView big_text = (TextView) findView(holder, R.id.big_text);
            setTextById(holder, R.id.big_text, label);
            big_text.setTextColor(Color.argb(255, 255, 99, 83));
        } else if ("3".equals(couponType)) {
            // Type "3" appends a suffix character shrunk the same way after the label.
            String externText = label + "<small><small>\u6298</small></small>";
            ((TextView) findView(holder, R.id.big_text)).setTextColor(Color.argb(255, 17, 181, 124));
            setTextById(holder, R.id.big_text, ColorUtils.fromHtml(externText));
        } else {
            ((TextView) findView(holder, R.id.big_text)).setTextColor(Color.argb(255, 17, 181, 124));
            setTextById(holder, R.id.big_text, label);
        }
        // The subtitle follows the amount's color: red for type "2", green otherwise.
        if ("2".equals(couponType)) {
            ((TextView) findView(holder, R.id.sub_title)).setTextColor(Color.argb(255, 255, 99, 83));
        } else {
            ((TextView) findView(holder, R.id.sub_title)).setTextColor(Color.argb(255, 17, 181, 124));
        }
        setTextById(holder, R.id.sub_title, couponText);
        setTextById(holder, R.id.platform_restricted, channel);
        // The platform line is hidden when channel is empty.
        if (TextUtils.isEmpty(channel)) {
            findView(holder, R.id.platform_restricted).setVisibility(View.GONE);
        } else {
            findView(holder, R.id.platform_restricted).setVisibility(View.VISIBLE);
        }
        setTextById(holder, R.id.long_text, couponName);
        setTextById(holder, R.id.short_text, couponSpecText);
        setTextById(holder, R.id.expire_date, couponTermOfValidity);
        // Types 1, 2 and 4 grey out the amount, subtitle and platform texts; this must stay after
        // the color choices above, which it overrides.
        if (this.type == 4 || this.type == 2 || this.type == 1) {
            ((TextView) findView(holder, R.id.big_text)).setTextColor(Color.argb(255, 204, 204, 204));
            ((TextView) findView(holder, R.id.sub_title)).setTextColor(Color.argb(255, 204, 204, 204));
            ((TextView) findView(holder, R.id.platform_restricted)).setTextColor(Color.argb(255, 204, 204, 204));
        }
    }

    /**
     * 面额区域背景色，按钮背景色
     */
    private void applyBackground(RecyclerView.ViewHolder holder, String couponType) {

        // Type 4 rows get an opaque white background, all others a transparent one.
        if (type == 4) {
            holder.itemView.setBackgroundColor(Color.WHITE);
        } else {
            holder.itemView.setBackgroundColor(Color.TRANSPARENT);
        }
        // Coupon type "2" takes the red drawables and text color; every other type takes the blue
        // and green ones.
        if ("2".equals(couponType)) {
            findView(holder, R.id.coupon_left).setBackgroundResource(R.drawable.bg_v4_gift_default_coupon_left_bg);
            findView(holder, R.id.receive_coupons_text).setBackgroundResource(R.drawable.bg_red_radius_3);
            findView(holder, R.id.available_goods_text).setBackgroundResource(R.drawable.bg_red_radius_solid);
            ((TextView) findView(holder, R.id.available_goods_text)).setTextColor(Color.argb(255, 255, 99, 83));
        } else {
            findView(holder, R.id.coupon_left).setBackgroundResource(R.drawable.bg_v4_default_coupon_left_bg);
            findView(holder, R.id.receive_coupons_text).setBackgroundResource(R.drawable.bg_blue_radius_3);
            findView(holder, R.id.available_goods_text).setBackgroundResource(R.drawable.bg_button_4_1_0_normalhollow);
            ((TextView) findView(holder, R.id.available_goods_text)).setTextColor(Color.argb(255, 17, 181, 124));
        }
        // Runs last so that for types 1, 2 and 4 the disabled left background replaces the one
        // chosen above.
        if (this.type == 4 || this.type == 2 || this.type == 1) {
            findView(holder, R.id.coupon_left).setBackgroundResource(R.drawable.ic_disable_coupon_left_bg);

        }
    }


    private void bindCheckBox(RecyclerView.ViewHolder holder, String couponCode, String couponId) {
        // Only types 3 and 5 show the checkbox; every other type hides it.
        if (this.type == 0 || this.type == 1 || this.type == 2) {
            findView(holder, R.id.is_checked).setVisibility(View.GONE);
        }  else if(this.type==4){
            findView(holder, R.id.is_checked).setVisibility(View.GONE);
        }else if (this.type == 3) {
            findView(holder, R.id.is_checked).setVisibility(View.VISIBLE);
            ImageView is_checked = (ImageView) findView(holder, R.id.is_checked);
            // Reset to unchecked first because the ImageView is recycled; it is checked only when
            // selectedCode is set and equal to the code.
            is_checked.setImageResource(R.mipmap.cart_checkbox_normal);
            if (selectedCode != null && TextUtils.equals(couponCode, selectedCode)) {
                is_checked.setImageResource(R.mipmap.cart_checkbox_checked);
            }
        } else if(type == 5){
            findView(holder, R.id.is_checked).setVisibility(View.VISIBLE);
            ImageView is_checked = (ImageView) findView(holder, R.id.is_checked);
            is_checked.setImageResource(R.mipmap.cart_checkbox_normal);
            // Type 5 matches selectedCode against the coupon id instead of the code.
            if (selectedCode != null && TextUtils.equals(couponId, selectedCode)) {
                is_checked.setImageResource(R.mipmap.cart_checkbox_checked);
            }
        }else{
            findView(holder, R.id.is_checked).setVisibility(View.GONE);
        }
    }

    private void bindUsedCover(RecyclerView.ViewHolder holder) {
        // Types 1, 2 and 4 cover the row with the unavailable shade; only type 1 also shows the
        // used mark.
        if (this.type == 1 || this.type == 2 || this.type == 4) {
            findView(holder, R.id.used_cover).setVisibility(View.VISIBLE);
        } else {
            findView(holder, R.id.used_cover).setVisibility(View.GONE);
        }
    }

    private void bindUsedMark(RecyclerView.ViewHolder holder) {
        if (this.type == 1) {
            findView(holder, R.id.used_mark).setVisibility(View.VISIBLE);
        } else {
            findView(holder, R.id.used_mark).setVisibility(View.GONE);
        }
    }


    /**
     * Casts to TextView, so resId must name a TextView in the row layout.
     */
    private void setTextById(RecyclerView.ViewHolder holder, int resId, CharSequence text) {
        ((TextView) holder.itemView.findViewById(resId)).setText(text);
    }

    /**
     * The cast is unchecked, so a view of another class fails with ClassCastException where the
     * caller assigns it.
     */
    private <T extends View> T findView(RecyclerView.ViewHolder holder, int resId) {
        return (T) holder.itemView.findViewById(resId);
    }

    Marker listener;

    public void setListener(Marker listener) {
        this.listener = listener;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The row and the two buttons are passed to the callback unchanged; with no callback
            // they do nothing.
            case R.id.base_container:
            case R.id.receive_coupons_text:
            case R.id.available_goods_text:
                if (callback != null) {
                    callback.onCouponClick(v);
                }
                break;
            case R.id.differs:
                // Reads the model stored as the differs tag during binding and casts it to
                // ECoupon.
                ECoupon coupon = (ECoupon) v.getTag();
                // A tracking event with action type "1", the coupon id as referrer and the coupon
                // code is sent before the callback, whether or not one is set.
                EPlusTracker.trackAndSend(EPlusTracker.createSettleEvent("ygm.settle.coupons.unavailable.checkcommoditys")
                        .setYgm_action_type("1")
                        .setYgm_action_referrer(coupon.getCouponId())
                        .setYgm_action_coupon_code(coupon.getCouponCode()));

                if (callback != null) {
                    // Status 124 opens the commodity detail; the other tappable status, 122, loads
                    // the commodities for settlement.
                    if ("124".equals(coupon.getCouponStatus())) {
                        callback.openCommodityDetail(coupon);
                    } else {
                        callback.loadSettleCommodities(coupon);
                    }
                }
                break;
        }

    }
}
