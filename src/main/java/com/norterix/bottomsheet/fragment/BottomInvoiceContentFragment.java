/*
 * Lets the user pick the invoice content, either the fruit row ("水果") or the food row ("食品"), and
 * shows tax details when those are supported. newInstance stores four strings as arguments.
 * onCreateView first looks up the views and attaches the row handlers in initViews, then
 * updateView reads the arguments to decide which rows are shown and which box starts checked. The
 * checkboxes themselves are not clickable. Tapping a row checks its own box, unchecks the other
 * one and reports that row's content string to the InvoiceContentListener.
 */
package com.norterix.bottomsheet.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norterix.app.R;

/**
 * 描述: 发票内容
 */
public class BottomInvoiceContentFragment extends BottomBaseFragment {

    private LinearLayout fruitLayout, foodLayout;
    private CheckBox fruitCheck, foodCheck;
    private TextView levyText;

    /**
     * Each value is stored under a key named after its parameter, and updateView reads it back by
     * that same key. Renaming a key therefore means changing both places.
     */
    public static BottomInvoiceContentFragment newInstance(String IsCommonInvoice, String IsSupportTax, String InvoiceContent, String TaxtRemark) {
        BottomInvoiceContentFragment fragment = new BottomInvoiceContentFragment();
        Bundle bundle = new Bundle();
        bundle.putString("IsCommonInvoice", IsCommonInvoice);
        bundle.putString("IsSupportTax", IsSupportTax);
        bundle.putString("InvoiceContent", InvoiceContent);
        bundle.putString("TaxtRemark", TaxtRemark);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bottom_invoice_content, container, false);
        initViews(view);
        updateView(view);
        return view;
    }

    /**
     * Must run after initViews, because it uses the view fields that initViews assigns.
     */
    private void updateView(View view) {
        String IsCommonInvoice = getArguments().getString("IsCommonInvoice");
        String IsSupportTax = getArguments().getString("IsSupportTax");
        String InvoiceContent = getArguments().getString("InvoiceContent"); // To determine user's selection
        String TaxtRemark = getArguments().getString("TaxtRemark");

        // Only "0" hides both content rows. Any other value, including null, shows them. The tax
        // layer is updated in either case.
        if ("0".equals(IsCommonInvoice)) {
            fruitLayout.setVisibility(View.GONE);
            foodLayout.setVisibility(View.GONE);
            updateTaxLayer(IsSupportTax, TaxtRemark, view);
        } else {
            fruitLayout.setVisibility(View.VISIBLE);
            foodLayout.setVisibility(View.VISIBLE);
            // Only the exact string "水果" checks the fruit box. Null, empty or any other content
            // checks the food box, which makes food the default.
            if ("水果".equals(InvoiceContent)) {
                foodCheck.setChecked(false);
                fruitCheck.setChecked(true);
            } else {
                foodCheck.setChecked(true);
                fruitCheck.setChecked(false);
            }
            updateTaxLayer(IsSupportTax, TaxtRemark, view);
        }
    }

    /**
     * Only "1" shows the levy layout and the tax hint layer and puts TaxtRemark into levyText. Any
     * other value hides both layers and leaves levyText's text unchanged.
     */
    private void updateTaxLayer(String IsSupportTax, String TaxtRemark, View view) {
        if ("1".equals(IsSupportTax)) {
            view.findViewById(R.id.bottom_levy_layout).setVisibility(View.VISIBLE);
            levyText.setText(TaxtRemark);
            view.findViewById(R.id.invoice_tax_hint_layer).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.bottom_levy_layout).setVisibility(View.GONE);
            view.findViewById(R.id.invoice_tax_hint_layer).setVisibility(View.GONE);
        }
    }

    private void initViews(View view) {
        fruitLayout = (LinearLayout) view.findViewById(R.id.bottom_fruit_layout);
        foodLayout = (LinearLayout) view.findViewById(R.id.bottom_foot_layout);

        fruitCheck = (CheckBox) view.findViewById(R.id.bottom_fruit_check);
        foodCheck = (CheckBox) view.findViewById(R.id.bottom_foot_check);

        levyText = (TextView) view.findViewById(R.id.bottom_levy_text);

        // With the boxes unclickable, the checked state changes only through the row handlers
        // below, and each of them keeps exactly one of the two boxes checked.
        foodCheck.setClickable(false);
        fruitCheck.setClickable(false);

        fruitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fruitCheck.setChecked(true);
                foodCheck.setChecked(false);

                // With no listener set, a tap only changes the boxes.
                if (listener != null) {
                    listener.onContentSelected("水果");
                }
            }
        });

        foodLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                foodCheck.setChecked(true);
                fruitCheck.setChecked(false);

                if (listener != null) {
                    listener.onContentSelected("食品");
                }
            }
        });
    }

    public interface InvoiceContentListener {
        void onContentSelected(String content);
    }

    private InvoiceContentListener listener;

    public void setListener(InvoiceContentListener listener) {
        this.listener = listener;
    }
}
