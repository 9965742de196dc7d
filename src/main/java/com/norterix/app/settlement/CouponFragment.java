/*
 * Shows a settlement page's coupon list in a RecyclerView and reports the user's choices to a
 * CouponSelectListener. newInstance packs the coupon list, display type and selected code into
 * arguments. init reads the type and prepares the list, setListener wires the two header buttons,
 * and setData reads the list and binds each row through bindCouponLabels, bindBottomArea and
 * bindClickListeners. Display type 1 renders rows as disabled, with a bottom strip that either
 * opens a product page or fetches the coupon's commodities into an UnavailableCouponDialog. Any
 * other type renders selectable rows with checkboxes.
 */
package com.norterix.app.settlement;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.norterix.EPlus.BaseEplusUtils;
import com.norterix.EPlus.EPlusTracker;
import com.norterix.app.R;
import com.norterix.app.activity.PromotionListActivity;
import com.norterix.app.base.BaseFragment;
import com.norterix.app.exceptions.ServerDataErrorException;
import com.norterix.app.exceptions.ServerInternalErrorException;
import com.norterix.app.util.ColorUtils;
import com.norterix.app.gooddetailsfour.UIGoodDetailsFour;
import com.norterix.app.unionphone.UnavailableCouponDialog;
import com.norterix.entity.Errors;
import com.norterix.entity.model.ECoupon;
import com.norterix.entity.model.EPromotionProductsWithDim;
import com.norterix.entity.model.GetUserCouponSettleResponse;
import com.norterix.net.ApiCallback;
import com.norterix.net.ApiClient;
import com.norterix.utils.ApiRequest;
import com.norterix.utils.DensityHelper;
import com.norterix.utils.DialogUtils;
import com.zhy.base.adapter.ViewHolder;
import com.zhy.base.adapter.recyclerview.CommonAdapter;

import java.util.ArrayList;

/**
 * Acts as its own click listener for the header buttons and for row taps, so onClick dispatches on
 * the clicked view's id.
 */
public class CouponFragment extends BaseFragment implements View.OnClickListener, UnavailableCouponDialog.CouponActionListener {
    /**
     * Filled in setData from the arguments; it stays null when the argument is missing or cannot
     * be cast, and then the empty layout is shown.
     */
    ArrayList<GetUserCouponSettleResponse.Coupon> coupons;
    private RecyclerView recyclerView;
    /**
     * Screen width read in init and handed to UnavailableCouponDialog; it is zero until init runs.
     */
    private int itemWidth;

    /**
     * Stores the three values under the keys that init and setData read back, so renaming a key
     * here needs the same change there.
     */
    public static CouponFragment newInstance(ArrayList<GetUserCouponSettleResponse.Coupon> coupons, String selectedCouponCode, int couponDisplayType) {
        Bundle args = new Bundle();
        args.putSerializable("COUPONS", coupons);
        args.putInt("TYPE", couponDisplayType);
        args.putString("couponCode", selectedCouponCode);
        CouponFragment f = new CouponFragment();
        f.setArguments(args);
        return f;
    }


    /**
     * The value 1 selects the disabled-list rendering everywhere in this class; any other value
     * gives the selectable list. Set from the arguments in init.
     */
    private int displayType = 0;


    /**
     * A row's checkbox is checked when its coupon code equals this value; under TextUtils.equals,
     * two null codes also count as equal.
     */
    private String selectedCouponCode;

    @Override
    public View init(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_settlement_coupon, container, false);
        itemWidth = DensityHelper.getInstance(mActivity).getScreenWidth();
        // Requires the arguments bundle that newInstance sets, because getArguments is
        // dereferenced without a check.
        displayType = getArguments().getInt("TYPE");
        // Hiding the not-use button for type 1 means onNotUseCoupon can only fire from the
        // selectable list.
        if (displayType == 1) {
            view.findViewById(R.id.fragment_settlement_coupon_not_use_coupon_btn).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.fragment_settlement_coupon_not_use_coupon_btn).setVisibility(View.VISIBLE);
        }
        recyclerView = view.findViewById(R.id.fragment_settlement_coupon_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));

        return view;
    }

    @Override
    public void setListener() {
        view.findViewById(R.id.fragment_settlement_coupon_convert_coupon).setOnClickListener(this);
        view.findViewById(R.id.fragment_settlement_coupon_not_use_coupon_btn).setOnClickListener(this);
    }

    @Override
    public void setData() {
        try {
            // The unchecked cast is wrapped so that a bad argument falls back to null instead of
            // throwing. setData uses view and recyclerView, so init must have run first.
            coupons = (ArrayList<GetUserCouponSettleResponse.Coupon>) getArguments().getSerializable("COUPONS");
        } catch (Exception e) {
            e.printStackTrace();
            coupons = null;
        }
        selectedCouponCode = getArguments().getString("couponCode");
        // Null and empty lists both show the empty layout; the adapter is still installed below.
        if (coupons == null || coupons.size() == 0) {
            view.findViewById(R.id.fragment_settlement_empty_layout).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.fragment_settlement_empty_layout).setVisibility(View.GONE);
        }
        recyclerView.setAdapter(new CommonAdapter<GetUserCouponSettleResponse.Coupon>(mActivity, R.layout.item_fragment_coupon, coupons) {
            @Override
            public void convert(ViewHolder holder, GetUserCouponSettleResponse.Coupon coupon) {
                // The row's coupon is stored as the tag on both the row and its bottom strip, and
                // onClick recovers the tapped coupon from that tag.
                holder.setTag(R.id.item_fragment_coupon, coupon);
                // bindClickListeners replaces or clears this listener at the end of convert, so
                // that method decides what a tap finally does.
                holder.setOnClickListener(R.id.item_fragment_coupon, CouponFragment.this);
                holder.setTag(R.id.item_fragment_coupon_bottom, coupon);
                // Type 1 shows the top banners and hides the checkbox and the right icon on a
                // solid background. Other types show a checkbox that mirrors selectedCouponCode,
                // plus the icon only when isWillExpire is true.
                if (displayType == 1) {
                    holder.setVisible(R.id.item_fragment_coupon_top, true);
                    holder.setVisible(R.id.item_fragment_coupon_top_top, true);
                    holder.setVisible(R.id.item_fragment_coupon_checkBox, false);
                    holder.setVisible(R.id.item_fragment_coupon_right_icon, false);
                    holder.getView(R.id.item_fragment_coupon).setBackgroundColor(ColorUtils.getColor(mActivity, R.color.White));
                } else {
                    holder.getView(R.id.item_fragment_coupon).setBackgroundColor(ColorUtils.getColor(mActivity, android.R.color.transparent));
                    holder.setVisible(R.id.item_fragment_coupon_top_top, false);
                    holder.setVisible(R.id.item_fragment_coupon_top, false);
                    holder.setVisible(R.id.item_fragment_coupon_checkBox, true);
                    ((CheckBox) (holder.getView(R.id.item_fragment_coupon_checkBox))).setChecked(TextUtils.equals(coupon.getCouponCode(), selectedCouponCode));
                    if (coupon.isWillExpire()) {
                        holder.setVisible(R.id.item_fragment_coupon_right_icon, true);
                    } else {
                        holder.setVisible(R.id.item_fragment_coupon_right_icon, false);
                    }
                }
                // The left panel uses the disabled drawable for type 1 whatever the coupon type.
                // Otherwise coupon type 2 gets its own drawable and every other type gets the
                // default.
                if (displayType == 1) {
                    holder.getView(R.id.item_fragment_coupon_left).setBackgroundResource(R.drawable.ic_disable_coupon_left_bg);
                } else if (2 == coupon.getCouponType()) {
                    holder.getView(R.id.item_fragment_coupon_left).setBackgroundResource(R.drawable.bg_v4_gift_default_coupon_left_bg);
                } else {
                    holder.getView(R.id.item_fragment_coupon_left).setBackgroundResource(R.drawable.bg_v4_default_coupon_left_bg);
                }
                // Order matters: bindCouponLabels ends with its type-1 colour override, and
                // bindClickListeners runs last so its listeners are the ones that stay.
                bindCouponLabels(holder, coupon);
                bindBottomArea(holder, coupon);
                bindClickListeners(holder, coupon);
            }
        });
    }


    /**
     * In type 1 the row itself cannot be tapped, and only the bottom strip of status 122 or 124
     * coupons responds. In other types the whole row selects the coupon, and bindBottomArea hides
     * the bottom strip.
     */
    private void bindClickListeners(ViewHolder holder, GetUserCouponSettleResponse.Coupon coupon) {
        if (displayType == 1) {//不可用优惠券问题
            holder.setOnClickListener(R.id.item_fragment_coupon, (View.OnClickListener) null);
            if (122 == coupon.getCouponStatus() ||
                    124 == coupon.getCouponStatus()) {
                holder.setOnClickListener(R.id.item_fragment_coupon_bottom, (View.OnClickListener) this);
            } else {
                holder.setOnClickListener(R.id.item_fragment_coupon_bottom, (View.OnClickListener) null);
            }
        } else {
            holder.setOnClickListener(R.id.item_fragment_coupon, (View.OnClickListener) this);
        }
    }

    /**
     * 底部区域
     */
    private void bindBottomArea(ViewHolder holder, GetUserCouponSettleResponse.Coupon coupon) {
        if (displayType == 1) {//不可用优惠券问题
            holder.setVisible(R.id.item_fragment_coupon_bottom, true);
        } else {
            holder.setVisible(R.id.item_fragment_coupon_bottom, false);
        }
        // For status 122 and 123, each @ in tipText is replaced with tipValue wrapped in a
        // coloured font tag, or with a single space when tipValue is empty. For example, "Buy @
        // more" with tipValue "20" becomes "Buy <font ...>20</font> more" before it is parsed as
        // HTML.
        if (122 == coupon.getCouponStatus()) {
            holder.setVisible(R.id.item_fragment_coupon_bottom_icon, true);//显示提示图标
            holder.setVisible(R.id.item_fragment_coupon_bottom_btn, true);//显示查看可用商品按钮
            setTextById(holder, R.id.item_fragment_coupon_bottom_btn, "查看可用商品");
            // An empty categoryId would make requestCouponCommodities return without a request, so
            // a button here would have no effect.
            if (TextUtils.isEmpty(coupon.getCategoryId())) {//类型id为空，那么就不需要显示icon和按钮了
                holder.setVisible(R.id.item_fragment_coupon_bottom_icon, false);
                holder.setVisible(R.id.item_fragment_coupon_bottom_btn, false);
            }
            // Cleared first because rows are recycled; without this, an empty tipText would leave
            // the previous row's text in place.
            setTextById(holder, R.id.item_fragment_coupon_bottom_text, "");
            String tipText = coupon.getTipText();
            if (!TextUtils.isEmpty(tipText)) {
                String tipValue = coupon.getTipValue();
                String tips = "<font color=\"#ff6353\">" + ((TextUtils.isEmpty(tipValue) ? " " : tipValue)) + "</font>";
                setTextById(holder, R.id.item_fragment_coupon_bottom_text, ColorUtils.fromHtml(tipText.replace("@", tips)));
            }
        } else if (123 == coupon.getCouponStatus()) {
            holder.setVisible(R.id.item_fragment_coupon_bottom_icon, false);
            holder.setVisible(R.id.item_fragment_coupon_bottom_btn, false);
            setTextById(holder, R.id.item_fragment_coupon_bottom_text, "");
            String tipText = coupon.getTipText();
            if (!TextUtils.isEmpty(tipText)) {
                String tipValue = coupon.getTipValue();
                String tips = "<font color=\"#ff6353\">" + ((TextUtils.isEmpty(tipValue) ? " " : tipValue)) + "</font>";
                setTextById(holder, R.id.item_fragment_coupon_bottom_text, ColorUtils.fromHtml(tipText.replace("@", tips)));
            }
        } else if (124 == coupon.getCouponStatus()) {
            // There is no tip text for this status; tapping the strip goes to openGoodsDetail
            // instead of loading a commodity list.
            holder.setVisible(R.id.item_fragment_coupon_bottom_icon, true);
            holder.setVisible(R.id.item_fragment_coupon_bottom_btn, true);
            setTextById(holder, R.id.item_fragment_coupon_bottom_btn, "查看指定商品");
            setTextById(holder, R.id.item_fragment_coupon_bottom_text, "");
        } else {
            holder.setVisible(R.id.item_fragment_coupon_bottom_icon, false);
            holder.setVisible(R.id.item_fragment_coupon_bottom_btn, false);
            // Statuses outside 122 to 124 show tipText unformatted, with no HTML parsing and no @
            // replacement.
            setTextById(holder, R.id.item_fragment_coupon_bottom_text, coupon.getTipText());
        }
    }

    private void bindCouponLabels(ViewHolder holder, GetUserCouponSettleResponse.Coupon coupon) {
        // The big label depends on the coupon type: type 1 gets a shrunken ¥ prefix, type 3 gets a
        // shrunken 折 suffix, and type 2 and unknown types show the label unchanged. Type 2 also
        // gets its own text colour.
        if (1 == coupon.getCouponType()) {//现金优惠券
            String priceText = "<small><small>¥</small></small>" + coupon.getCouponLabel();
            ((TextView) (holder.getView(R.id.item_fragment_coupon_big_text))).setTextColor(Color.argb(255, 17, 181, 124));
            setTextById(holder, R.id.item_fragment_coupon_big_text, ColorUtils.fromHtml(priceText));
        } else if (2 == coupon.getCouponType()) {//赠品券
            TextView infoTxtView = (TextView) (holder.getView(R.id.item_fragment_coupon_big_text));
            setTextById(holder, R.id.item_fragment_coupon_big_text, coupon.getCouponLabel());
            infoTxtView.setTextColor(Color.argb(255, 255, 99, 83));
        } else if (3 == coupon.getCouponType()) {
            String disCountText = coupon.getCouponLabel() + "<small><small>折</small></small>";
            ((TextView) (holder.getView(R.id.item_fragment_coupon_big_text))).setTextColor(Color.argb(255, 17, 181, 124));
            setTextById(holder, R.id.item_fragment_coupon_big_text, ColorUtils.fromHtml(disCountText));
        } else {
            ((TextView) (holder.getView(R.id.item_fragment_coupon_big_text))).setTextColor(Color.argb(255, 17, 181, 124));
            setTextById(holder, R.id.item_fragment_coupon_big_text, coupon.getCouponLabel());
        }

        // The subtitle colour follows the same type-2 split as the big label.
        if (2 == coupon.getCouponType()) {//赠品券
            ((TextView) holder.getView(R.id.item_fragment_coupon_sub_title)).setTextColor(Color.argb(255, 255, 99, 83));
        } else {
            ((TextView) holder.getView(R.id.item_fragment_coupon_sub_title)).setTextColor(Color.argb(255, 17, 181, 124));
        }

        setTextById(holder, R.id.item_fragment_coupon_sub_title, coupon.getCouponText());
        setTextById(holder, R.id.item_fragment_coupon_platform_restricted, coupon.getCouponSpecTag());
        // Visibility is set on every bind, after the text, so a recycled row does not keep the
        // previous coupon's tag view state.
        if (TextUtils.isEmpty(coupon.getCouponSpecTag())) {
            holder.setVisible(R.id.item_fragment_coupon_platform_restricted, false);
        } else {
            holder.setVisible(R.id.item_fragment_coupon_platform_restricted, true);
        }
        setTextById(holder, R.id.item_fragment_coupon_long_text, coupon.getCouponName());
        // The spec tag is written to two views, but only the platform-restricted one toggles its
        // visibility.
        setTextById(holder, R.id.item_fragment_coupon_short_text, coupon.getCouponSpecTag());
        // The expiry text is the prefix from the string resource followed by usePeriod; a null
        // period is appended as the text "null" by string concatenation.
        setTextById(holder, R.id.item_fragment_coupon_expire_date, mActivity.getString(R.string.coupon_expiredateprefix) + coupon.getUsePeriod());

        // Runs last so that type 1 replaces every colour set above with one uniform colour.
        if (displayType == 1) {
            ((TextView) holder.getView(R.id.item_fragment_coupon_big_text)).setTextColor(Color.argb(255, 204, 204, 204));
            ((TextView) holder.getView(R.id.item_fragment_coupon_sub_title)).setTextColor(Color.argb(255, 204, 204, 204));
            ((TextView) holder.getView(R.id.item_fragment_coupon_platform_restricted)).setTextColor(Color.argb(255, 204, 204, 204));
        }
    }


    /**
     * Implemented by the host to receive the user's decisions. Every call site checks for a null
     * listener, so events are dropped until one is set.
     */
    public interface CouponSelectListener {
        void onNotUseCoupon();

        /**
         * Receives the fragment's displayType so the host can tell which list raised the event.
         */
        void onConvertCoupon(int couponDisplayType);

        /**
         * Receives the code and coupon type read from the tapped row's tag.
         */
        void onCouponSelected(String couponCode, int couponType);
    }

    private CouponSelectListener listener;

    public void setCouponSelectListener(CouponSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_settlement_coupon_not_use_coupon_btn:
                if (listener != null) {
                    listener.onNotUseCoupon();
                }
                break;
            case R.id.fragment_settlement_coupon_convert_coupon:
                if (listener != null) {
                    listener.onConvertCoupon(displayType);
                }
                // The bottom layout is hidden after a convert tap; showBottomLayout makes it
                // visible again.
                view.findViewById(R.id.fragment_settlement_coupon_bottom_layout).setVisibility(View.GONE);
                break;
            case R.id.item_fragment_coupon:
                // The tag was set in convert, so this cast holds for any row the adapter has
                // bound.
                GetUserCouponSettleResponse.Coupon coupon = (GetUserCouponSettleResponse.Coupon) (v.getTag());
                if (listener != null) {
                    listener.onCouponSelected(coupon.getCouponCode(), coupon.getCouponType());
                }

                break;
            case R.id.item_fragment_coupon_bottom:
                coupon = (GetUserCouponSettleResponse.Coupon) (v.getTag());
                // Bottom-strip listeners exist only for status 122 and 124, so the else branch
                // loads commodities for status 122 coupons.
                if (124 == coupon.getCouponStatus()) {
                    openGoodsDetail(coupon);
                } else {
                    requestCouponCommodities(coupon);
                }

                break;
            default:
                break;
        }
    }

    public void showBottomLayout() {
        view.findViewById(R.id.fragment_settlement_coupon_bottom_layout).setVisibility(View.VISIBLE);
    }

    /**
     * Accepts both plain Strings and parsed HTML, since both are CharSequence; the id must name a
     * TextView inside the row.
     */
    private void setTextById(RecyclerView.ViewHolder holder, int id, CharSequence text) {
        TextView tv = holder.itemView.findViewById(id);
        tv.setText(text);
    }


    public void openGoodsDetail(GetUserCouponSettleResponse.Coupon coupon) {
        // Nothing happens without a commodity id. Otherwise a tracking event is sent and primary
        // extras are set in slots 0 and 7 before the detail screen launches.
        if (!TextUtils.isEmpty(coupon.getCommodityId())) {
            EPlusTracker.trackAndSend(EPlusTracker.createUnavailableCouponsEvent(coupon.getCouponId(), coupon.getCouponCode()));
            BaseEplusUtils.getInstance().resetPrimary().setPrimaryExt(0, "page.settle.couponlist").setPrimaryExt(7, coupon.getCouponCode());
            UIGoodDetailsFour.launch(getActivity(), coupon.getCommodityId());
        }
    }

    /**
     * 请求优惠券的商品
     */

    public void requestCouponCommodities(GetUserCouponSettleResponse.Coupon coupon) {
        ArrayMap<String, String> params = new ArrayMap<>();
        // Returns before the loading dialog appears, so an empty categoryId leaves no spinner on
        // screen.
        if (TextUtils.isEmpty(coupon.getCategoryId())) {
            return;
        }
        params.put("CategoryId", coupon.getCategoryId());
        DialogUtils.showLoading(getActivity());
        // On success the result is cast to EPromotionProductsWithDim, so this endpoint must
        // deliver that type.
        ApiClient.postApiWithObject("norterix.mapi.coupon.settle.commodity.get", params, new ApiCallback() {
            @Override
            public void onSuccess(Object res, ApiRequest.ApiHead head) {
                handleCommodities((EPromotionProductsWithDim) res, head);
            }

            @Override
            public void onError(Exception e, int code) {
                // A failed request dismisses the loading dialog and shows a server error text
                // instead of the commodity dialog.
                DialogUtils.dismissLoading();
                showServerErrorText(R.string.server_error_2, Errors.E_10001);
            }

            private void handleCommodities(EPromotionProductsWithDim dim, ApiRequest.ApiHead head) {
                // Loading is dismissed before any check, so rejected responses also clear it.
                DialogUtils.dismissLoading();
                try {
                    // A response code other than "1", a null body, or a null or empty commodity
                    // list throws. The catches below only print the stack trace, so no dialog
                    // opens in those cases.
                    if (!"1".equals(head.getRspCode())) {
                        throw new ServerInternalErrorException(getContext());
                    } else if (dim == null) {
                        throw new ServerDataErrorException(getContext());
                    } else if (dim.getCommoditys() == null) {
                        throw new ServerDataErrorException(getContext());
                    } else if (dim.getCommoditys().size() <= 0) {
                        throw new ServerDataErrorException(getContext());
                    }

                    // The count passed is the list size, which is at least 1 once the checks above
                    // have passed.
                    showCommodityDialog(toECoupon(coupon), dim, dim.getCommoditys().size());
                } catch (ServerInternalErrorException e) {
                    e.printStackTrace();
                } catch (ServerDataErrorException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private ECoupon toECoupon(GetUserCouponSettleResponse.Coupon coupon) {
        // Converts by serialising to JSON and parsing it back, so only fields whose JSON names
        // match ECoupon carry over and the rest are dropped.
        return new Gson().fromJson(new Gson().toJson(coupon).toString(), ECoupon.class);
    }


    public void showCommodityDialog(ECoupon coupon, EPromotionProductsWithDim eCommodity, int count) {

        // Passes the screen width from init and the commodity count to the dialog.
        UnavailableCouponDialog dialog = new UnavailableCouponDialog(mActivity, itemWidth, count, eCommodity, coupon);
        dialog.setCouponActionListener(this);
        dialog.show();

        // The dialog width is five sixths of the display width, multiplied before dividing so
        // integer truncation happens once; a 1080-pixel display gives 900.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        //width
        layoutParams.width = dm.widthPixels * 5 / 6;

        // 监听对话框的取消的动作
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            // Cancelling the dialog sends a close event carrying the coupon's id and code.
            @Override
            public void onCancel(DialogInterface dialog) {
                EPlusTracker.trackAndSend(EPlusTracker.createSettleEvent("ygm.settle.coupons.unavailable.close")
                        .setYgm_action_type("1")
                        .setYgm_action_referrer(coupon.getCouponId())
                        .setYgm_action_coupon_code(coupon.getCouponCode()));
            }
        });
        // The width edited above reaches the dialog's window through this call, after show.
        dialog.getWindow().setAttributes(layoutParams);

        // Sets a second action listener whose collect handler sends a go-to-collect event and then
        // opens PromotionListActivity for the coupon's code.
        dialog.setCouponActionListener(new UnavailableCouponDialog.CouponActionListener() {
            @Override
            public void onGoCollect(Object sender, ECoupon coupon) {
                EPlusTracker.trackAndSend(EPlusTracker.createSettleEvent("ygm.settle.coupons.unavailable.gotocollect")
                        .setYgm_action_type("1")
                        .setYgm_action_referrer(coupon.getCouponId())
                        .setYgm_action_coupon_code(coupon.getCouponCode()));
                PromotionListActivity.startByCoupon(mActivity, coupon.getCouponCode());
            }

            @Override
            public void onItemClick(Object sender, ECoupon coupon) {

            }
        });
    }

    /**
     * The fragment's own CouponActionListener methods take no action.
     */
    @Override
    public void onGoCollect(Object sender, ECoupon eCoupon) {

    }

    @Override
    public void onItemClick(Object sender, ECoupon eCoupon) {

    }
}
