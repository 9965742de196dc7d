/*
 * Lets the user choose between an electronic and a paper invoice in a bottom sheet page.
 * newInstance stores the availability flags and the current type as arguments. onCreateView looks
 * up the views and attaches the row handlers, then updateSelection checks the box for the current
 * type and shows only the rows that are allowed. Tapping a row checks its box, unchecks the other,
 * and reports "1" for electronic or "0" for paper to the InvoiceTypeListener.
 */
package com.norterix.bottomsheet.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.norterix.app.R;

/**
 * 描述: 发票类型
 */
public class BottomInvoiceTypeFragment extends BottomBaseFragment {

    private LinearLayout eletronLayout, paperLayout;
    private CheckBox eletronCheck, paperCheck;

    /**
     * The parameter order differs from the order of the puts, but only the keys matter, because
     * updateSelection reads the values back by key.
     */
    public static BottomInvoiceTypeFragment newInstance(String IsCanPaperInvoice, String IsCanEleInvoice, String InvoiceType) {
        BottomInvoiceTypeFragment fragment = new BottomInvoiceTypeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("IsCanEleInvoice", IsCanEleInvoice);
        bundle.putString("InvoiceType", InvoiceType);
        bundle.putString("IsCanPaperInvoice", IsCanPaperInvoice);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bottom_invoice_type, container, false);
        initViews(view);
        updateSelection();
        return view;
    }

    private void updateSelection() {
        String isCanEleInvoice = getArguments().getString("IsCanEleInvoice");
        final String invoiceType = getArguments().getString("InvoiceType");
        String isCanPaperInvoice = getArguments().getString("IsCanPaperInvoice");

        // Only "1" checks the electronic box. Anything else, including null, checks the paper box.
        // Only one box is set here, so the other keeps whatever state the layout gives it.
        if ("1".equals(invoiceType)) {
            eletronCheck.setChecked(true);
        } else {
            paperCheck.setChecked(true);
        }

        // Visibility is decided apart from the checked state. For example, InvoiceType "1"
        // together with IsCanEleInvoice "0" leaves the checked electronic row hidden.
        if ("1".equals(isCanEleInvoice)) {
            eletronLayout.setVisibility(View.VISIBLE);
        } else {
            eletronLayout.setVisibility(View.GONE);
        }

        if ("1".equals(isCanPaperInvoice)) {
            paperLayout.setVisibility(View.VISIBLE);
        } else {
            paperLayout.setVisibility(View.GONE);
        }
    }

    private void initViews(View view) {
        eletronCheck = (CheckBox) view.findViewById(R.id.bottom_invoice_eletron_check);
        paperCheck = (CheckBox) view.findViewById(R.id.bottom_invoice_paper_check);

        eletronLayout = (LinearLayout) view.findViewById(R.id.bottom_invoice_eletron_layout);
        paperLayout = (LinearLayout) view.findViewById(R.id.bottom_invoice_paper_layout);

        // With the boxes unclickable, only the row handlers below change the checked state, and
        // each one keeps exactly one box checked.
        eletronCheck.setClickable(false);
        paperCheck.setClickable(false);

        eletronLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eletronCheck.setChecked(true);
                paperCheck.setChecked(false);

                // "1" here matches the value that updateSelection treats as electronic.
                if (listener != null) {
                    listener.onTypeSelected("1");
                }
            }
        });

        paperLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paperCheck.setChecked(true);
                eletronCheck.setChecked(false);

                // "0" is reported for paper. updateSelection treats any value other than "1" as
                // paper.
                if (listener != null) {
                    listener.onTypeSelected("0");
                }
            }
        });
    }

    public interface InvoiceTypeListener {
        void onTypeSelected(String type); // 1, electronic; 0, paper
    }

    private InvoiceTypeListener listener;

    public void setListener(InvoiceTypeListener listener) {
        this.listener = listener;
    }
}
