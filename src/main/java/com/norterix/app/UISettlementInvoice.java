/*
 * Edits the invoice attached to the session's settlement: title, type and content. Type and
 * content are picked from a drop-down list that showPopup fills with either the two content
 * options or the two type options. Confirming with a non-blank title stores a new Invoice on the
 * settlement. Cancelling removes the invoice, and back only closes the screen.
 */
package com.norterix.app;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norterix.app.base.BaseUI;
import com.norterix.entity.Session;
import com.norterix.entity.model.Invoice;
import com.norterix.util.DialogHelper;
import com.norterix.util.ViewHelper;

/** 发票信息 */
public class UISettlementInvoice extends BaseUI implements View.OnClickListener {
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
	private View contentArrow;
	private View typeArrow;
	/**
	 * Type code: "1" is displayed as company and any other value as personal; defaults to "0".
	 */
	String invoiceType = "0";
	String invoiceContent = "水果";

	EditText headEdit;
	TextView contentView;
	TextView typeView;

	PopupWindow popup;

	/**
	 * One popup and one list, created lazily and reused for both the type and the content choices.
	 */
	ListView popupList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 加载布局文件
		setContentView(R.layout.settlement_invoice);
		ViewHelper.hideSoftInputOnTouch(findViewById(R.id.screen), this);
		headEdit = (EditText) findViewById(R.id.invoice_edt_head);
		okButton = (Button) findViewById(R.id.btnOK_invoice);
		cancelButton = (Button) findViewById(R.id.btnCancel_invoice);

		contentView = (TextView) findViewById(R.id.invoice_txtcont);
		contentArrow = findViewById(R.id.invoice_imgcont);
		typeView = (TextView) findViewById(R.id.invoice_txttype);
		typeArrow = findViewById(R.id.invoice_imgtype);

		contentView.setOnClickListener(this);
		contentArrow.setOnClickListener(this);
		typeView.setOnClickListener(this);
		typeArrow.setOnClickListener(this);

		// 初始化标题栏布局
		titleView = (TextView) findViewById(R.id.txt_titmain);
		backButton = (ImageView) findViewById(R.id.imgview_back);
		setButton = (ImageView) findViewById(R.id.imgview_set);

		// When an invoice exists, its type, content and title are shown; otherwise the default
		// labels are displayed.
		if (Session.getInstance().getSettlement() != null && Session.getInstance().getSettlement().getInvoice() != null) {
			//初始赋值:发票类型
			invoiceType = Session.getInstance().getSettlement().getInvoice().getType();
			if ("1".equals(invoiceType)) {
				typeView.setText("公司");
			} else {
				typeView.setText("个人");
			}
			//初始赋值:发票内容
			invoiceContent = Session.getInstance().getSettlement().getInvoice().getContent();
			// Any content other than 食品 is displayed as 水果, though invoiceContent keeps the loaded
			// value.
			if ("食品".equals(invoiceContent)) {
				contentView.setText("食品");
			} else {
				contentView.setText("水果");
			}
			headEdit.setText(Session.getInstance().getSettlement().getInvoice().getTitle());
		} else {
			//初始赋值
			contentView.setText("水果");
			typeView.setText("个人");
		}

		titleView.setText(R.string.title_invoice_setting);
		setButton.setVisibility(View.GONE);
		backButton.setOnClickListener(this);

		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	private void showPopup(boolean isContentList, View anchor) {
		// The list is built once; later calls only swap its adapter and tag.
		if (popupList == null) {
			popupList = new ListView(getApplicationContext());
			popupList.setBackgroundResource(R.drawable.bg_with_border);
			popupList.setCacheColorHint(0);
			popupList.setDivider(getResources().getDrawable(R.color.DarkGray));
			popupList.setDividerHeight(1);
			popupList.setOnItemClickListener(new PopupItemClickListener(this));
		}

		popupList.setAdapter(new ArrayAdapter(getApplicationContext(), R.layout.invoice_item,
				isContentList ? new String[] { "食品", "水果" } : new String[] { "个人", "公司" }));
		// The tag records whether the content options or the type options are showing.
		popupList.setTag(isContentList);

		// An open popup is dismissed and then shown again below the anchor. Otherwise a new window
		// is created, as wide as the anchor and twice its height plus 10 px, e.g. 90 px for a 40
		// px anchor.
		if (popup != null && popup.isShowing()) {
			popup.dismiss();
		} else {
			popup = new PopupWindow(popupList, anchor.getWidth(), anchor.getHeight() * 2 + 10);
			popup.setBackgroundDrawable(new BitmapDrawable());
			popup.setOutsideTouchable(true);
			popup.setFocusable(true);
		}

		popup.showAsDropDown(anchor);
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

				// Without a settlement, the invoice is built but not stored, and the screen still
				// closes.
				if (Session.getInstance().getSettlement() != null) {
					Session.getInstance().getSettlement().setInvoice(info);
				}
				finish();
			}

			break;
		case R.id.btnCancel_invoice:
			// Cancel clears any saved invoice, while the back button leaves it unchanged.
			if (Session.getInstance().getSettlement() != null) {
				Session.getInstance().getSettlement().setInvoice(null);
			}
			finish();
			break;

		case R.id.invoice_txttype:
		case R.id.invoice_imgtype:
			showPopup(false, typeView);
			break;
		case R.id.invoice_txtcont:
		case R.id.invoice_imgcont:
			showPopup(true, contentView);
			break;

		}
	}

}
