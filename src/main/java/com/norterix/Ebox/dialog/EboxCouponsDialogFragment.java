/*
 * Shows a list of box coupons in a transparent dialog, with a prompt line that opens the full
 * coupon list. newInstance packs the coupons and prompt into the fragment arguments as a
 * serializable BoxCouponList. onCreateView unpacks them, sizes the list to the coupon count and
 * binds each row through bindCoupon.
 */
package com.norterix.Ebox.dialog;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norterix.Ebox.activity.BoxCouponListActivity;
import com.norterix.Ebox.entity.BoxCoupon;
import com.norterix.Ebox.entity.BoxCouponList;
import com.norterix.app.R;
import com.norterix.utils.DensityHelper;
import com.zhy.base.adapter.recyclerview.CommonAdapter;

import java.util.ArrayList;

public class EboxCouponsDialogFragment extends DialogFragment {

    private ArrayList<BoxCoupon> coupons;
    private String promptText;

    /**
     * Fragments need a public no-argument constructor so the system can recreate them; data
     * arrives through the arguments set by newInstance instead.
     */
    public EboxCouponsDialogFragment() {
    }

    public void showDialog(FragmentManager fragmentManager){
        this.show(fragmentManager,"EboxCouponsDialogFragment");
    }

    public static EboxCouponsDialogFragment newInstance(ArrayList<BoxCoupon> coupons,String  promptText) {
        EboxCouponsDialogFragment couponDialogF = new EboxCouponsDialogFragment();
        Bundle args = new Bundle();
        BoxCouponList boxCouponsList  = new BoxCouponList();
        boxCouponsList.setPromptText(promptText);
        boxCouponsList.setCoupons(coupons);
        // Kept in the arguments rather than in fields, so the coupons survive the fragment being
        // destroyed and recreated.
        args.putSerializable("coupons",boxCouponsList);
        couponDialogF.setArguments(args);
        return couponDialogF;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A fully transparent ColorDrawable, so the window adds no background of its own.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Any failure reading the arguments, such as missing arguments, falls back to an empty
        // list, and promptText is left as it was.
        try {
            coupons = ((BoxCouponList) (getArguments().getSerializable("coupons"))).getCoupons();
            promptText = ((BoxCouponList) (getArguments().getSerializable("coupons"))).getPromptText();
        } catch (Exception e) {
            e.printStackTrace();
            coupons = new ArrayList<>();
        }
        // A BoxCouponList stored with null coupons also ends up as an empty list here.
        if (coupons == null) coupons = new ArrayList<>();
        View view = inflater.inflate(R.layout.dialog_fragment_box_coupon, container);

        // The list shows half a row more than there are coupons, capped at 3.7 rows: 0 coupons
        // give 0.5 rows, 2 give 2.5 and 10 give 3.7. Height is rows times 76.7dp plus 13dp, so 2
        // coupons take about 191.75dp + 13dp.
        float visibleRows = coupons.size() > 3 ? 3.7f :(coupons.size()+0.5f);
        int actualHeight = (int) (new DensityHelper(getActivity()).dpToPx(76.7f)*visibleRows+ new DensityHelper(getActivity()).dpToPx(13f));

        view.findViewById(R.id.dialog_fragment_box_cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        TextView tvHint = (TextView) view.findViewById(R.id.dialog_fragment_box_hint);
        tvHint.setText(promptText);
        tvHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before launching the full coupon list.
                dismiss();
                getActivity().startActivity(new Intent(getActivity(), BoxCouponListActivity.class));
            }
        });
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.dialog_fragment_box_recycler_view);
        // The new RelativeLayout params replace whatever layout params the XML gave this view, and
        // they expect its parent to be a RelativeLayout.
        recyclerView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, actualHeight));
        // True for three or more coupons, since three give exactly 3.5 rows; such lists get a 13dp
        // bottom padding and lose their side padding.
        if(visibleRows>=3.5f){
            recyclerView.setPadding(0,recyclerView.getPaddingTop(),0,new DensityHelper(getActivity()).dpToPx(13f));
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(new CommonAdapter<BoxCoupon>(getActivity(), R.layout.item_box_home_coupon, coupons) {
            @Override
            public void convert(com.zhy.base.adapter.ViewHolder holder, BoxCoupon componentBean) {
                bindCoupon(holder, componentBean);
            }

        });


        return view;
    }

    /**
     * 填充数据
     *
     * @param holder
     * @param boxCoupon
     */
    private void bindCoupon(com.zhy.base.adapter.ViewHolder holder, BoxCoupon boxCoupon) {
        // Copies five text fields of the coupon into the row views; no other per-row state is
        // kept.
        holder.setText(R.id.item_ebox_coupon_price, boxCoupon.getCouponLabel());
        holder.setText(R.id.item_ebox_coupon_condition, boxCoupon.getCouponText());
        holder.setText(R.id.item_ebox_coupon_id, boxCoupon.getCouponCode());
        holder.setText(R.id.item_ebox_coupon_name, boxCoupon.getCouponName());
        holder.setText(R.id.item_ebox_coupon_time, boxCoupon.getUsePeriod());
    }


}
