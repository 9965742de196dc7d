/*
 * Activity screen where the user decides whether an order needs an invoice, picks paper or
 * electronic, a content option, a title and a phone number, then stores the result as an
 * EInvoiceInfo on the session's current order. onCreate finds views, wires click handlers and
 * restores earlier choices from the intent extras; a failure in any of these shows a toast and
 * closes the screen. Clicks arrive in onClick, which flips the checkboxes, records invoiceType and
 * calls updateViewsByType to switch between content options and the phone field. The no-taxation
 * section is set directly by loadExtras and later through invoiceSwitch, whose observer callback
 * calls updateNoTaxationPart. OK, back arrow and back key all end in saveInvoice or confirmExit.
 */
package com.norterix.app;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norterix.app.base.BaseUI;
import com.norterix.entity.Session;
import com.norterix.entity.model.EInvoiceInfo;
import com.norterix.utils.DialogManager;
import com.norterix.utils.DialogUtils;
import com.norterix.utils.ValidationUtils;

import java.util.Observable;
import java.util.Observer;

public class UISettlementInvoiceFour2 extends BaseUI implements View.OnClickListener,Observer{

	private RelativeLayout needInvoiceLayout, contentItem1Layout, contentItem2Layout,electronicInvoiceLayout,phoneNumberRelativeLayout;

	private LinearLayout contentLayout,invoiceContentLayout,phoneNumberLayout;
	private LinearLayout noTaxationLayout;		//不提供增值税专用发票布局
	
	private EditText titleEdit,phoneNumberEdit;
	private CheckBox needInvoiceCheckBox, contentItem1CheckBox,
			contentItem2CheckBox;
	
	private CheckBox electronicInvoiceCheckBox, paperInvoiceCheckBox;
	
	/**
	 * Starts as the same string as the first content option, so it matches contentItem1 when the
	 * extras carry no content; saveInvoice sends it only for service orders.
	 */
	private String invoiceContent = "水果";
	private TextView okButton;
	private TextView noTaxationItem2Text;
	private TextView promptText;
	/**
	 * Stays 0 (paper) unless the extras allow electronic invoices or the electronic row is
	 * clicked; saveInvoice asks for a phone only when this is 1.
	 */
	private int invoiceType = 0;	//0是纸质 1是电子
	private int canEleInvoice = 0;	//1可以开电子发票
	private boolean supportTax = false;		//默认不是增值税  
	private boolean isService = false;	//default false
	
	/**
	 * onClick writes paper/electronic choices here instead of to the view; this activity, as its
	 * observer, gets update() and applies the value in updateNoTaxationPart.
	 */
	private InvoiceSwitchState invoiceSwitch = new InvoiceSwitchState();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Any exception from the four setup steps, such as a missing view or a bad extra, shows a
		// toast and finishes; the steps must run in this order because loadExtras uses views found
		// by bindViews.
		try {
			initViews();
			bindViews();
			setListeners();
			loadExtras();
		} catch (Exception e) {
			showShortText("数据错误！");
			finish();
		}
		// Placed after the try, so the observer is registered even when setup failed and finish()
		// was called.
		invoiceSwitch.addObserver(this);
	}

	private void initViews() {

		ImageView backView = (ImageView) findViewById(R.id.imgview_back);
		TextView headerTitle = (TextView) findViewById(R.id.txt_titmain);
		headerTitle.setText("发票信息");
		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmExit();
			}
		});

		//右边菜单,温馨提示
		TextView helpTips = (TextView) findViewById(R.id.txtview_set);
		helpTips.setText("温馨提示");
		helpTips.setVisibility(View.VISIBLE);
		helpTips.setClickable(true);
		helpTips.setFocusable(true);
		helpTips.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DialogUtils.showDialog(mActivity, "尊敬的顾客：", 
						"        按照国家有关税收法律法规，在您购买应税货物或接受应税服务的同时，有权索取增值税发票。\n"
						 +"        如您为自然人以外的单位或个体工商户，符合规定条件的,索取增值税专用发票时，应向我们提供购买方名称、纳税人识别号、地址电话、开户行及账号信息等四项信息，不需相关证件或其他证明材料。\n"
						 +"        您在索取增值税普通发票时，不需提供相关证件或其他证明材料。\n"
						 +"        欢迎您对我们的工作进行监督。\n"
						 +"        主管税务机关投诉举报电话：12366\n",
						"知道了", null, new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
							}
						}, null, true);
			}
		});
	}

	private void bindViews() {

		contentLayout = (LinearLayout) findViewById(R.id.four_settlement_invoice_linear_content);
		needInvoiceLayout = (RelativeLayout) findViewById(R.id.four_settlement_invoice_relative_isneedinvoice);
		needInvoiceCheckBox = (CheckBox) findViewById(R.id.four_settlement_invoice_checkbox_isneedinvoice);

		contentItem1Layout = (RelativeLayout) findViewById(R.id.four_settlement_invoice_relative_content_item1);
		contentItem2Layout = (RelativeLayout) findViewById(R.id.four_settlement_invoice_relative_content_item2);
		contentItem1CheckBox = (CheckBox) findViewById(R.id.four_settlement_invoice_checkbox_content_item1);
		contentItem2CheckBox = (CheckBox) findViewById(R.id.four_settlement_invoice_checkbox_content_item2);

		titleEdit = (EditText) findViewById(R.id.four_settlement_invoice_edit_title);
		okButton = (TextView) findViewById(R.id.four_settlement_invoice_tv_btn_ok);
		
		//电子发票布局
		electronicInvoiceLayout = (RelativeLayout) findViewById(R.id.foursettlement_eletronic_invoice_relative);
		electronicInvoiceCheckBox = (CheckBox) findViewById(R.id.foursettlement_eletronic_invoice_checkbox);
		paperInvoiceCheckBox = (CheckBox) findViewById(R.id.foursettlement_paper_invoice_checkbox);
		invoiceContentLayout = (LinearLayout) findViewById(R.id.invoice_content_linear);
		noTaxationLayout = (LinearLayout) findViewById(R.id.invoice_notaxation_part);		//不提供增值税专用发票布局
		phoneNumberLayout = (LinearLayout) findViewById(R.id.invoice_phonenumber_linear);
		phoneNumberRelativeLayout = (RelativeLayout) findViewById(R.id.invoice_phonenumber_relative);
		phoneNumberEdit = (EditText) findViewById(R.id.invoice_phonenumber_edit);
		
		noTaxationItem2Text = (TextView) findViewById(R.id.four_settlement_notaxation_item2);
		promptText = (TextView) findViewById(R.id.invoice_prompt_txt);
		findViewById(R.id.foursettlement_paper_invoice_relative).setOnClickListener(this);
		
		// Hidden by default; loadExtras may show it again when the extras report tax support.
		noTaxationLayout.setVisibility(View.GONE);
		promptText.setText(R.string.invoice_prompt);
	}

	private void setListeners() {

		needInvoiceLayout.setOnClickListener(this);
		contentItem2Layout.setOnClickListener(this);
		contentItem1Layout.setOnClickListener(this);
		okButton.setOnClickListener(this);
		electronicInvoiceLayout.setOnClickListener(this);
		
	}

	private void loadExtras() {

		Bundle bundle = getIntent().getExtras();
		
		if (bundle != null) {
			// Restores earlier input; any content value other than the first option's string,
			// including null, selects the second option.
			if (bundle.getBoolean("isNeedInvoice")) {
				needInvoiceCheckBox.setChecked(true);
				contentLayout.setVisibility(View.VISIBLE);

				titleEdit.setText(bundle.getString("InvoiceTitle"));
				phoneNumberEdit.setText(bundle.getString("MobilePhone"));
				String content = bundle.getString("InvoiceContent");
				if ("水果".equals(content)) {
					contentItem1CheckBox.setChecked(true);
					contentItem2CheckBox.setChecked(false);
					invoiceContent = "水果";
				} else {
					contentItem1CheckBox.setChecked(false);
					contentItem2CheckBox.setChecked(true);
					invoiceContent = "食品";
				}
				
				
			} else {
				// Without an earlier invoice, title and phone are prefilled from the consignee; if
				// the chain throws, for example with no order in the session, the fields just stay
				// empty.
				try {
					titleEdit.setText(Session.getInstance().getOrder().getConsigneeInfo().getConsignee());
					phoneNumberEdit.setText(Session.getInstance().getOrder().getConsigneeInfo().getConsigneeMobile());
				} catch (Exception e) {
				}
				needInvoiceCheckBox.setChecked(false);
				contentLayout.setVisibility(View.GONE);
			}
			// Must be read before updateViewsByType runs below, since that method uses isService
			// to decide whether the content options show.
			isService = bundle.getInt("BUNDLE_ISSVC") == 1;

			canEleInvoice = bundle.getInt("isCanEleInvoice");
			
			if (1==canEleInvoice) {
				electronicInvoiceLayout.setVisibility(View.VISIBLE);
				
				// Defaults to 1, so electronic is selected when the extra is missing; any value
				// other than 1 takes the paper branch but keeps its raw value in invoiceType.
				invoiceType = bundle.getInt("InvoiceType", 1);
				if (invoiceType==1) {
					electronicInvoiceCheckBox.setChecked(true);
					paperInvoiceCheckBox.setChecked(false);
					updateViewsByType(false);
				}else{
					electronicInvoiceCheckBox.setChecked(false);
					paperInvoiceCheckBox.setChecked(true);
					updateViewsByType(true);
				}
			}
			
			supportTax = bundle.getInt("IsSupportTax") == 1;
			if (supportTax) {
				noTaxationLayout.setVisibility(View.VISIBLE);
				promptText.setText(R.string.invoice_prompt2);
				String taxRemark = bundle.getString("TaxRemark");
				if (taxRemark!=null&&taxRemark.length()>0) {
					noTaxationItem2Text.setText(taxRemark);
				}
			}
			//选中电子发票或不支持增值税时不显示
			if ( (1==invoiceType&&1==canEleInvoice)||!supportTax) {
				noTaxationLayout.setVisibility(View.GONE);
			}else{
				noTaxationLayout.setVisibility(View.VISIBLE);
			}
		}


	}
	/**根据发票类型更新视图控件，用来控制内容选项和手机号
	 * @param isPaper
	 */
	private void updateViewsByType(boolean isPaper){
		// Paper shows the content rows only for service orders and hides the phone rows;
		// electronic hides the content rows and shows the phone rows, matching which fields
		// saveInvoice reads.
		if(isPaper){
			invoiceContentLayout.setVisibility(isService?View.VISIBLE:View.GONE);
			contentItem1Layout.setVisibility(isService?View.VISIBLE:View.GONE);
			contentItem2Layout.setVisibility(isService?View.VISIBLE:View.GONE);
			
			phoneNumberRelativeLayout.setVisibility(View.GONE);
			phoneNumberLayout.setVisibility(View.GONE);
		}else{
			invoiceContentLayout.setVisibility(View.GONE);
			contentItem1Layout.setVisibility(View.GONE);
			contentItem2Layout.setVisibility(View.GONE);
			
			phoneNumberRelativeLayout.setVisibility(View.VISIBLE);
			phoneNumberLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.four_settlement_invoice_relative_isneedinvoice:
			// The checkbox and contentLayout are flipped together from the box's current state, so
			// the content area is visible exactly when an invoice is requested.
			if (needInvoiceCheckBox.isChecked()) {
				needInvoiceCheckBox.setChecked(false);
				contentLayout.setVisibility(View.GONE);
			} else {
				needInvoiceCheckBox.setChecked(true);
				contentLayout.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.foursettlement_eletronic_invoice_relative:
			paperInvoiceCheckBox.setChecked(false);
			electronicInvoiceCheckBox.setChecked(true);
			// Electronic always hides the no-taxation part; paper shows it only when supportTax is
			// true.
			invoiceSwitch.setShowNoTaxation(false);
			invoiceType = 1;
			updateViewsByType(false);
			break;
		case R.id.foursettlement_paper_invoice_relative:
			paperInvoiceCheckBox.setChecked(true);
			electronicInvoiceCheckBox.setChecked(false);
			invoiceSwitch.setShowNoTaxation(supportTax);
			invoiceType = 0;
			updateViewsByType(true);
			break;
		case R.id.four_settlement_invoice_relative_content_item1:
			// A click on an option that is already checked does nothing, so one of the two options
			// stays checked.
			if (!contentItem1CheckBox.isChecked()) {
				contentItem1CheckBox.setChecked(true);
				contentItem2CheckBox.setChecked(false);
				invoiceContent = "水果";
			}
			break;
		case R.id.four_settlement_invoice_relative_content_item2:
			if (!contentItem2CheckBox.isChecked()) {
				contentItem2CheckBox.setChecked(true);
				contentItem1CheckBox.setChecked(false);
				invoiceContent = "食品";
			}
			break;
		case R.id.four_settlement_invoice_tv_btn_ok:
			saveInvoice();
			break;
		default:
			break;
		}
	}

	//退出确认
	private void confirmExit() {
		// Choosing save may not close the screen, because saveInvoice returns early with a toast
		// when validation fails; choosing not to save finishes without touching the order.
		DialogUtils.showDialog(mActivity, "提示", "信息还未保存，是否保存",
				"保存", "不保存", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						saveInvoice();
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				}, false);
	}

	//保存发票
	private void saveInvoice() {
		if (needInvoiceCheckBox.isChecked()) {
			// Title is required whenever an invoice is requested; phone checks apply only to
			// electronic invoices, so a paper invoice is stored with an empty phone string.
			if (TextUtils.isEmpty(titleEdit.getText().toString().trim())) {
				DialogManager.getInstance().showToast(getApplicationContext(), "发票抬头不能为空");
				return;
			}
			String phoneStr = "";
			if (1==invoiceType) {
				phoneStr =  phoneNumberEdit.getText().toString().trim();
				if(TextUtils.isEmpty(phoneStr)){
					DialogManager.getInstance().showToast(getApplicationContext(), "手机号不能为空");
					return;
				}
				if(!ValidationUtils.isPhoneNumber(phoneStr)){
					DialogManager.getInstance().showToast(getApplicationContext(), "手机号输入有误！");
					return;
				}
			}
			
			EInvoiceInfo invoiceInfo = new EInvoiceInfo();
			invoiceInfo.setInvoiceTitle(titleEdit.getText().toString().trim());
			invoiceInfo.setMobilePhone(phoneStr);

			//服务单开发票才设置发票内容
			if (isService) {
				invoiceInfo.setInvoiceContent(invoiceContent);
			}
			
			// With no order in the session the built invoice is dropped, yet the screen still
			// finishes.
			if(Session.getInstance().getOrder()!=null){
				Session.getInstance().getOrder().setInvoice(invoiceInfo);
			}
			
			finish();
		} else {
			if (Session.getInstance().getOrder()!=null) {
				// Turning off the invoice clears any invoice the order already had.
				Session.getInstance().getOrder().setInvoice(null);
			}
			finish();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down (repeat count 0) opens the dialog, so a held key shows it once;
		// returning true stops the default back handling from closing the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			confirmExit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	//根据开关状态显示或隐藏增值税部分
	protected void updateNoTaxationPart(InvoiceSwitchState invoiceSwitch){
		// Looks up the same view that noTaxationLayout holds; the two checks are exclusive, so
		// exactly one visibility is applied.
		if (!invoiceSwitch.isShowNoTaxation()) {
			findViewById(R.id.invoice_notaxation_part).setVisibility(View.GONE);
		}
		if (invoiceSwitch.isShowNoTaxation()) {
			findViewById(R.id.invoice_notaxation_part).setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected int getLayoutResId() {
		// Sets the content view directly and returns 0 instead of a layout id.
		setContentView(R.layout.activity_settlement_invoice_four2);
		return 0;
	}

	@Override
	public void update(Observable observable, Object data) {
		// The cast works because this activity registers only with invoiceSwitch, an
		// InvoiceSwitchState.
		updateNoTaxationPart((InvoiceSwitchState)observable);
	}

}
