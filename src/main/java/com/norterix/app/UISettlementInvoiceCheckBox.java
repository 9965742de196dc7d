/*
 * Edits the invoice attached to the session's settlement, with type and content chosen by radio
 * buttons and the title typed in. Each radio button and each radio group gets its own listener
 * object bound to this activity. onCreate then checks the buttons that match an existing invoice,
 * or prefills the title with the receiver's name. Confirming with a non-blank title stores a new
 * Invoice, cancelling removes it, and back only closes.
 */
package com.norterix.app;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.norterix.app.base.BaseUI;
import com.norterix.entity.Session;
import com.norterix.entity.model.Invoice;
import com.norterix.util.DialogHelper;
import com.norterix.util.ViewHelper;

/** 发票信息 */
public class UISettlementInvoiceCheckBox extends BaseUI implements View.OnClickListener {
	/**
	 * 返回
	 */
	private ImageView backButton;

	/**
	 * 标题
	 */
	private TextView titleView;
	/**
	 * 设置
	 */
	private ImageView setButton;

	private Button okButton;
	private Button cancelButton;
	/**
	 * Type code: "1" selects the company button and any other value the personal one; defaults to
	 * "0".
	 */
	String invoiceType = "0";
	String invoiceContent = "水果";

	EditText headEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 加载布局文件
		setContentView(R.layout.extra28_settlement_invoice);
		ViewHelper.hideSoftInputOnTouch(findViewById(R.id.screen), this);
		headEdit = (EditText) findViewById(R.id.invoice_edt_head);
		okButton = (Button) findViewById(R.id.btnOK_invoice);
		cancelButton = (Button) findViewById(R.id.btnCancel_invoice);

		((RadioButton) findViewById(R.id.invoice_rb_company)).setOnCheckedChangeListener(new CompanyCheckListener(this));
		((RadioButton) findViewById(R.id.invoice_rb_personal)).setOnCheckedChangeListener(new PersonalCheckListener(this));
		((RadioButton) findViewById(R.id.invoice_rb_food)).setOnCheckedChangeListener(new FoodCheckListener(this));
		((RadioButton) findViewById(R.id.invoice_rb_fruit)).setOnCheckedChangeListener(new FruitCheckListener(this));

		RadioGroup rgType = (RadioGroup) findViewById(R.id.invoice_invoice_type);
		RadioGroup rgConent = (RadioGroup) findViewById(R.id.invoice_invoice_content);

		// Listeners are attached before the initial check calls below, so they also run for the
		// preselected buttons.
		rgType.setOnCheckedChangeListener(new InvoiceTypeListener(this));
		rgConent.setOnCheckedChangeListener(new InvoiceContentListener(this));

		// 初始化标题栏布局
		titleView = (TextView) findViewById(R.id.txt_titmain);
		backButton = (ImageView) findViewById(R.id.imgview_back);
		setButton = (ImageView) findViewById(R.id.imgview_set);

		// With an existing invoice, the matching buttons and title are restored; any type other
		// than "1" selects personal, and any content other than 食品 selects fruit.
		if (Session.getInstance().getSettlement() != null && Session.getInstance().getSettlement().getInvoice() != null) {
			//初始赋值:发票类型
			invoiceType = Session.getInstance().getSettlement().getInvoice().getType();
			if ("1".equals(invoiceType)) {
				rgType.check(R.id.invoice_rb_company);
			} else {
				rgType.check(R.id.invoice_rb_personal);
			}
			//初始赋值:发票内容
			invoiceContent = Session.getInstance().getSettlement().getInvoice().getContent();
			if ("食品".equals(invoiceContent)) {
				rgConent.check(R.id.invoice_rb_food);
			} else {
				rgConent.check(R.id.invoice_rb_fruit);
			}
			headEdit.setText(Session.getInstance().getSettlement().getInvoice().getTitle());
		} else {
			// Without an invoice, the title is prefilled with the receiver's name and no button is
			// checked in code.
			if (Session.getInstance().getSettlement() != null) {
				headEdit.setText(Session.getInstance().getSettlement().getReceiver().getName());
			}
		}

		titleView.setText(R.string.title_invoice_setting);
		setButton.setVisibility(View.GONE);
		backButton.setOnClickListener(this);

		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgview_back:
			finish();
			break;
		case R.id.btnOK_invoice:
			// Validate
			if (TextUtils.isEmpty(headEdit.getText().toString().trim())) {
				DialogHelper.getInstance().show(getApplicationContext(), "发票抬头不能为空");
			} else {
				Invoice info = new Invoice();
				info.setTitle(headEdit.getText().toString().trim());
				info.setContent(invoiceContent);
				info.setType(invoiceType);

				// Without a settlement nothing is stored, though the screen still closes.
				if (Session.getInstance().getSettlement() != null) {
					Session.getInstance().getSettlement().setInvoice(info);
				}
				finish();
			}

			break;
		case R.id.btnCancel_invoice:
			// Cancel removes any saved invoice, while the back button leaves it unchanged.
			if (Session.getInstance().getSettlement() != null) {
				Session.getInstance().getSettlement().setInvoice(null);
			}
			finish();
			break;
		}
	}

}
