/*
 * Shows one order's details and lets the user act on it: pay, modify, cancel or refund, track
 * delivery, review, return goods, and view or request invoices. loadOrder reads the order id from
 * the intent and starts the "get" async task. onAsyncTaskInBackground fetches the order through
 * ApiClient2, and onAsyncTaskEnd stores it in orderDetail before handing it to bindOrderDetail,
 * which fills the header, goods list, footer, invoice, tracking, buttons and payment rows. onClick
 * then uses the shared orderDetail, orderId and cancelType fields to route each tap to another
 * screen, a dialog, a download or the "cancel" task. The order is reloaded on every resume and on
 * every new intent.
 */
package com.norterix.app;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.norterix.EPlus.EPlusTracker;
import com.norterix.app.activity.MainActivity;
import com.norterix.app.activity.RefundActivity;
import com.norterix.app.activity.RefundResultActivity;
import com.norterix.app.base.BaseActivity;
import com.norterix.app.util.ColorUtils;
import com.norterix.controls.OrderProductAdapter;
import com.norterix.entity.Errors;
import com.norterix.entity.Session;
import com.norterix.entity.model.BaseResponseBean;
import com.norterix.entity.model.EOrderBackInfo;
import com.norterix.entity.model.EOrderCardInfo;
import com.norterix.entity.model.EOrderDetail;
import com.norterix.entity.model.EPayment;
import com.norterix.entity.model.EPlus;
import com.norterix.huanxin.CustomService;
import com.norterix.net.ApiClient2;
import com.norterix.net.ehttp.RequestBuilder;
import com.norterix.net.ehttp.ResponseCallback;
import com.norterix.utils.ApiRequest;
import com.norterix.utils.DensityHelper;
import com.norterix.utils.DialogFactory;
import com.norterix.utils.LinkNavigator;
import com.norterix.utils.PriceTextFormatter;
import com.norterix.weexapp.model.UrlConfig;

import java.io.UnsupportedEncodingException;

public class UIOrderDetails extends BaseActivity implements View.OnClickListener
{
    private LinearLayout coinLayout, trackLayout, wholePromotionLayout;
    private RelativeLayout priceDisplayLayer;
    private LinearLayout promotionLayout;
    private LinearLayout couponLayout;
    private LinearLayout backDetailLayout, invoiceMsgLayout;
    private LinearLayout backDetailBtnLayout;
    private LinearLayout contentLayout;
    private TextView settingText, consigneeTypeText;
    private TextView titleText, invoiceNumberText, invoiceTypeText;
    private TextView goodsText, goodsNumText, orderCodeText, consigneeText, mobileText, addressText, orderDateText, orderStateText;
    private TextView placeTimeText, payTimeText, finalPayText, douliText, payDiscountText, paymentText, coinAmountText, invoiceTitleText;
    private TextView discount1Text, discount2Text, discount3Text, priceDisplayLabel;
    private TextView freightText, backStateText, cycleText, refreshText, trackInfoText, trackTimeText;
    private Button commentButton, modifyButton, cancelButton, returnButton, payButton, trackBottomButton, invoiceButton;
    /**
     * Copied from the order on each bind; in onClick, "1" means a direct cancel, "2" the refund
     * flow, and any other value only opens an existing refund's result.
     */
    private String cancelType = "";
    /**
     * Last successfully loaded order, null until the first "get" result arrives; the update
     * helpers read this field rather than a parameter.
     */
    private EOrderDetail orderDetail;
    /**
     * Re-read from the intent on each load and sent with every API call and every screen opened
     * from here.
     */
    private String orderId;
    private View freeCardTable, freeCardPart, loadFailedView, headerView, footerView;
    private ImageView backImage, invoiceArrow;
    private ListView goodsListView;
    /**
     * Reason dialog while it is open; any click inside it dismisses it and sets this back to null.
     */
    private Dialog cancelDialog;
    /**
     * fromSettlement is forwarded to the pay and modify screens; dataLoaded becomes true after the
     * first successful load and decides whether a later failed reload may replace the content with
     * the failure view.
     */
    private boolean fromSettlement = false, dataLoaded;
    private View cycleItem;
    /**
     * Both are taken from the order on each bind: canRebuy picks the reason dialog or the plain
     * confirm dialog for a cancel, and coinAmount decides whether the coin discount row is shown.
     */
    private String canRebuy = "", coinAmount = "";

    @Override
    protected int getLayoutResId()
    {
        // The order-details layout is set as content here, and 0 is returned instead of a layout
        // resource id.
        setContentView(R.layout.orderdetails);
        return 0;
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // Replacing the stored intent is needed because loadOrder reads its extras through
        // getIntent(); without it a new order id would be ignored.
        setIntent(intent);

        loadOrder();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initViews();
        initTitleBar();
    }

    @Override
    protected void onResume()
    {
        // Records the order-view event each time the screen comes to the foreground, before the
        // reload below.
        EPlusTracker.trackAndSend(EPlusTracker.createUserCenterEvent("ygm.order.view").setYgm_action_type("0"));
        super.onResume();

        // Reloading on every resume means that state changed on screens opened from here (edit,
        // refund, review) shows up when the user comes back.
        loadOrder();
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();
    }

    @SuppressLint("InflateParams")
    private void initViews()
    {
        /* find resource */
        contentLayout = (LinearLayout) findViewById(R.id.content_layout);
        loadFailedView = findViewById(R.id.layout_load_failed);
        refreshText = (TextView) loadFailedView.findViewById(R.id.failed_refresh);
        refreshText.setOnClickListener(this);

        goodsListView = (ListView) findViewById(R.id.listGood_orderdetails);
        backDetailLayout = (LinearLayout) findViewById(R.id.orderbackdetail_part);
        backDetailBtnLayout = (LinearLayout) backDetailLayout.findViewById(R.id.btn_orderbackdetail);
        backStateText = (TextView) backDetailLayout.findViewById(R.id.txt_orderbackstate);

        // Header and footer are inflated without a parent so they can be attached to the goods
        // ListView, making the whole page scroll as one list around the product rows.
        headerView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.order_details_uppart, null);
        footerView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.order_detail_downpart, null);

        /* header */

        goodsListView.addHeaderView(headerView, null, false);
        // Both are added before bindOrderDetail sets any adapter, which older platform versions
        // require for list headers and footers; passing false keeps them from being selectable
        // list items.
        goodsListView.addFooterView(footerView, null, false);

        placeTimeText = (TextView) findViewById(R.id.txtOrderPlaceTime_orderdetails);
        payTimeText = (TextView) findViewById(R.id.txtPayTime_orderdetails);
        finalPayText = (TextView) findViewById(R.id.txtFinalPay_orderdetails);
        paymentText = (TextView) findViewById(R.id.txtpayment_orderdetails);
        douliText = (TextView) findViewById(R.id.txtdouli_orderdetails);
        payDiscountText = (TextView) findViewById(R.id.txtpaydiscount_orderdetails);
        goodsNumText = (TextView) findViewById(R.id.txt_goodsnum);
        orderCodeText = (TextView) headerView.findViewById(R.id.txtOrderCode_orderdetails);
        orderDateText = (TextView) headerView.findViewById(R.id.txtOrderDate_orderdetails);
        cycleText = (TextView) headerView.findViewById(R.id.txtOrderDate_orderdetails_cycletext);
        cycleItem = headerView.findViewById(R.id.txtOrderDate_orderdetails_cycle_item);
        orderStateText = (TextView) headerView.findViewById(R.id.txtOrderstate_orderdetails);
        consigneeText = (TextView) headerView.findViewById(R.id.txtConsignee_orderdetails);
        mobileText = (TextView) headerView.findViewById(R.id.txtMobile_orderdetails);
        addressText = (TextView) headerView.findViewById(R.id.txtConsignee_addr);
        consigneeTypeText = (TextView) headerView.findViewById(R.id.txtConsignee_type);

        /* footer */
        goodsText = (TextView) footerView.findViewById(R.id.txtGood_orderdetails);
        promotionLayout = (LinearLayout) footerView.findViewById(R.id.anchor3_2);
        discount1Text = (TextView) footerView.findViewById(R.id.txtDicount1_orderdetails);
        couponLayout = (LinearLayout) footerView.findViewById(R.id.anchor3_5);
        discount2Text = (TextView) footerView.findViewById(R.id.txtDicount2_orderdetails);
        wholePromotionLayout = (LinearLayout) footerView.findViewById(R.id.anchor3_6);
        discount3Text = (TextView) footerView.findViewById(R.id.txtDicount3_orderdetails);
        priceDisplayLayer = (RelativeLayout) footerView.findViewById(R.id.isdisplayprice_layer);
        priceDisplayLabel = (TextView) footerView.findViewById(R.id.isdisplayprice_label);
        freightText = (TextView) footerView.findViewById(R.id.txtFreight_orderdetails);
        coinAmountText = (TextView) footerView.findViewById(R.id.txtub_orderdetails);
        freeCardTable = headerView.findViewById(R.id.freecard_table);
        freeCardPart = headerView.findViewById(R.id.freecard_part);
        freeCardPart.setOnClickListener(this);
        coinLayout = (LinearLayout) findViewById(R.id.anchor3_4);
        invoiceMsgLayout = (LinearLayout) findViewById(R.id.order_detail_invoice_msg);
        invoiceTitleText = (TextView) findViewById(R.id.invoice_text);
        invoiceNumberText = (TextView) findViewById(R.id.invoice_number);
        invoiceTypeText = (TextView) findViewById(R.id.invoice_type);
        invoiceArrow = (ImageView) findViewById(R.id.invoice_arrow);
        trackInfoText = (TextView) findViewById(R.id.track_info);
        trackTimeText = (TextView) findViewById(R.id.track_time);
        // Button references and listeners are set up once here; updateButtons only changes
        // visibility, width and text on each bind.
        initButtons();
    }

    /**
     * Needs orderDetail to be set. The tracking bar is shown only when a track object exists and
     * at least one of its info or time strings is non-empty; each text line is hidden on its own
     * when empty, so info "shipped" with an empty time shows the bar with just one line.
     */
    private void updateTrackInfo()
    {
        if (orderDetail.getOrderTrack() != null)
        {
            this.findViewById(R.id.track_infobar).setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(orderDetail.getOrderTrack().getInfo()))
            {
                trackInfoText.setVisibility(View.GONE);
            }
            else
            {
                trackInfoText.setVisibility(View.VISIBLE);
            }
            trackInfoText.setText(orderDetail.getOrderTrack().getInfo());

            if (TextUtils.isEmpty(orderDetail.getOrderTrack().getTime()))
            {
                trackTimeText.setVisibility(View.GONE);
            }
            else
            {
                trackTimeText.setVisibility(View.VISIBLE);
            }
            trackTimeText.setText(orderDetail.getOrderTrack().getTime());
            if (TextUtils.isEmpty(orderDetail.getOrderTrack().getInfo()) && TextUtils.isEmpty(orderDetail.getOrderTrack().getTime()))
            {
                this.findViewById(R.id.track_infobar).setVisibility(View.GONE);
            }
        }
        else
        {
            this.findViewById(R.id.track_infobar).setVisibility(View.GONE);
        }
    }

    /**
     * Needs orderDetail to be set. Invoice kind "1" fills the title and taxpayer number, type "0"
     * marks a paper invoice with no arrow, and type "1" marks an electronic invoice whose row
     * becomes tappable; no invoice at all shows the "no invoice needed" text.
     */
    private void updateInvoice()
    {
        if (orderDetail.getInvoice() != null)
        {
            if ("1".equals(orderDetail.getInvoice().getInvoiceKind()))
            {
                invoiceMsgLayout.setVisibility(View.VISIBLE);
                invoiceTitleText.setText(orderDetail.getInvoice().getInvoiceTitle());
                invoiceNumberText.setText(orderDetail.getInvoice().getTaxerNum());
            }
            else
            {
                invoiceMsgLayout.setVisibility(View.GONE);
            }

            if ("0".equals(orderDetail.getInvoice().getInvoiceType()))
            {
                // The arrow is set visible and then hidden again through findViewById below, so
                // for a paper invoice it ends up gone.
                invoiceArrow.setVisibility(View.VISIBLE);
                invoiceTypeText.setText("需要发票-纸质发票");
                invoiceTypeText.setTextColor(Color.argb(255, 128, 128, 128));
                findViewById(R.id.invoice_arrow).setVisibility(View.GONE);
            }
            if ("1".equals(orderDetail.getInvoice().getInvoiceType()))
            {
                // Only electronic invoices register the row for clicks; onClick's invoice_layer
                // case then opens or downloads the invoice URL.
                $(R.id.invoice_layer).setOnClickListener(this);
                invoiceArrow.setVisibility(View.VISIBLE);
                invoiceTypeText.setText("点击查看");
                invoiceTypeText.setTextColor(Color.argb(255, 128, 128, 128));
                findViewById(R.id.invoice_arrow).setVisibility(View.VISIBLE);
            }
        }
        else
        {
            invoiceMsgLayout.setVisibility(View.GONE);
            invoiceTypeText.setTextColor(Color.argb(255, 128, 128, 128));
            invoiceArrow.setVisibility(View.GONE);
            invoiceTypeText.setText(getString(R.string.noneedinvoice));
            findViewById(R.id.invoice_arrow).setVisibility(View.GONE);
        }

        // Runs last so an electronic invoice hides the title and number block even when the kind
        // check above showed it; the block stays visible only for kind "1" with a type other than
        // "1".
        if (orderDetail == null || orderDetail.getInvoice() == null || "1".equals(orderDetail.getInvoice().getInvoiceType()))
        {
            // 电子发票则隐藏
            invoiceMsgLayout.setVisibility(View.GONE);
        }
    }

    private void initTitleBar()
    {
        /* title */
        titleText = (TextView) findViewById(R.id.txt_titmain);
        backImage = (ImageView) findViewById(R.id.imgview_back);
        // The settings icon stays invisible; the text beside it is used instead and opens customer
        // service through onClick.
        settingImage = (ImageView) findViewById(R.id.imgview_set);
        settingText = (TextView) findViewById(R.id.txtview_set);
        settingText.setTextColor(Color.argb(255, 51, 51, 51));
        titleText.setText("订单详情");
        settingImage.setVisibility(View.INVISIBLE);
        settingText.setVisibility(View.VISIBLE);
        settingText.setOnClickListener(this);
        backImage.setOnClickListener(this);
    }

    private ImageView settingImage;

    private void loadOrder()
    {
        // The extras are read on every load rather than once, so an intent passed to onNewIntent
        // switches the screen to the new order.
        orderId = getIntent().getStringExtra("OrderId");
        fromSettlement = getIntent().getBooleanExtra("IS_FROM_SETTLEMENT", false);

        // The "get" task shows the loading dialog in onAsyncTaskStart, runs ApiClient2.getOrder in
        // onAsyncTaskInBackground, and binds the result in onAsyncTaskEnd.
        executeAsyncTask("get");
    }

    /**
     * Called from onAsyncTaskEnd only after the orderDetail field has been assigned, because the
     * invoice, tracking, payment and freight helpers at the end read that field instead of the
     * order parameter.
     */
    public void bindOrderDetail(EOrderDetail order)
    {
        if (order.getIsDisplyPriceText() != null && !"".equals(order.getIsDisplyPriceText()))
        {
            priceDisplayLayer.setVisibility(View.VISIBLE);
            priceDisplayLabel.setText(order.getIsDisplyPriceText());
        }
        else
        {
            priceDisplayLayer.setVisibility(View.GONE);
        }
        cancelType = order.getCancelType();
        orderCodeText.setText(order.getSerialNumber());

        /* 收货人 */
        consigneeText.setText(order.getAdd().getConsignee());
        mobileText.setText(order.getAdd().getConsigneeMobile());
        addressText.setText(order.getAdd().getFullAddress());
        // Consignee type "1" is labelled company and "2" home; any other value, including null,
        // hides the label.
        if ("1".equals(order.getAdd().getConsigneeType()))
        {
            consigneeTypeText.setText(R.string.company);
            consigneeTypeText.setVisibility(View.VISIBLE);
        }
        else
            if ("2".equals(order.getAdd().getConsigneeType()))
            {
                consigneeTypeText.setText(R.string.home);
                consigneeTypeText.setVisibility(View.VISIBLE);
            }
            else
            {
                consigneeTypeText.setVisibility(View.GONE);
            }
        orderStateText.setText(order.getOrderStateText());
        orderDateText.setText(order.getDeliveryDate());
        if (!order.getCycleText().equals(""))
        {
            cycleItem.setVisibility(View.VISIBLE);
            cycleText.setText(order.getCycleText());
        }
        else
        {
            cycleItem.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(order.getCreateTime()))
        {
            placeTimeText.setVisibility(View.GONE);
        }
        placeTimeText.setText(order.getCreateTime());
        // The whole pay-time row (anchor_3) is hidden for orders without a pay time, not just the
        // text.
        if (TextUtils.isEmpty(order.getPayTime()))
        {
            findViewById(R.id.anchor_3).setVisibility(View.GONE);
        }
        else
        {
            findViewById(R.id.anchor_3).setVisibility(View.VISIBLE);
        }
        payTimeText.setText(order.getPayTime());
        finalPayText.setText(PriceTextFormatter.getInstance().toSpannable("¥ " + PriceTextFormatter.getInstance().formatPrice(order.getActuallyPayAmount())));

        // 贺卡
        EOrderCardInfo cardInfo = order.getOrderCardInfo();
        // The greeting-card section appears only when card info exists and says a card is needed;
        // its click is handled by the freecard_part case in onClick.
        if (cardInfo != null && cardInfo.isIsNeedCard())
        {
            freeCardTable.setVisibility(View.VISIBLE);
        }
        else
        {
            freeCardTable.setVisibility(View.GONE);
        }
        goodsListView.setVisibility(View.VISIBLE);
        // A new adapter is built on every bind, so each reload replaces the product rows instead
        // of adding to them.
        goodsListView.setAdapter(new OrderProductAdapter(this, order.getGoodList()));

        goodsText.setText(PriceTextFormatter.getInstance().toSpannable("¥ " + PriceTextFormatter.getInstance().formatPrice(order.getTotalPrice())));
        freightText.setText(PriceTextFormatter.getInstance().toSpannable("¥ " + PriceTextFormatter.getInstance().formatPrice(order.getFreight())));

        // Amounts are compared as strings, so only an empty value or exactly "0.00" hides the row;
        // "0" or "0.0" would still show it. The text below is set either way.
        if (!TextUtils.isEmpty(order.getDouLiDiscount()) && !"0.00".equals(order.getDouLiDiscount()))
        {
            findViewById(R.id.anchor3_7).setVisibility(View.VISIBLE);
        }
        else
        {
            findViewById(R.id.anchor3_7).setVisibility(View.GONE);
        }
        douliText.setText(PriceTextFormatter.getInstance().toSpannable("-¥ " + PriceTextFormatter.getInstance().formatPrice(order.getDouLiDiscount())));
        if (!TextUtils.isEmpty(order.getOnlinePayDiscountAmount()) && !"0.00".equals(order.getOnlinePayDiscountAmount()))
        {
            findViewById(R.id.anchor3_8).setVisibility(View.VISIBLE);
        }
        else
        {
            findViewById(R.id.anchor3_8).setVisibility(View.GONE);
        }
        payDiscountText.setText(PriceTextFormatter.getInstance().toSpannable("-¥ " + PriceTextFormatter.getInstance().formatPrice(order.getOnlinePayDiscountAmount())));

        // 促销，没有促销的情况下，隐藏
        if (TextUtils.isEmpty(order.getPromotionAmount()) || "0.00".equals(order.getPromotionAmount()))
        {
            promotionLayout.setVisibility(View.GONE);
        }
        else
        {
            promotionLayout.setVisibility(View.VISIBLE);
            discount1Text.setText(PriceTextFormatter.getInstance().toSpannable("-¥ " + PriceTextFormatter.getInstance().formatPrice(order.getPromotionAmount())));
        }

        // 优惠券
        if (TextUtils.isEmpty(order.getCouponAmount()) || "0.00".equals(order.getCouponAmount()))
        {
            couponLayout.setVisibility(View.GONE);
        }
        else
        {
            couponLayout.setVisibility(View.VISIBLE);
            discount2Text.setText(PriceTextFormatter.getInstance().toSpannable("-¥ " + PriceTextFormatter.getInstance().formatPrice(order.getCouponAmount())));
        }

        // 满额促销
        if (TextUtils.isEmpty(order.getWholePromotionAmount()) || "0.00".equals(order.getWholePromotionAmount()))
        {
            wholePromotionLayout.setVisibility(View.GONE);
        }
        else
        {
            wholePromotionLayout.setVisibility(View.VISIBLE);
            discount3Text.setText(PriceTextFormatter.getInstance().toSpannable("-¥ " + PriceTextFormatter.getInstance().formatPrice(order.getWholePromotionAmount())));
        }

        if (order.getGoodList() != null)
        {
            // 商品总数以高亮颜色显示
            String pattern = this.getString(R.string.ord_gnpattern);
            // Each "@" in the resource pattern is replaced by the total count in highlight colour;
            // with a pattern like "Total @ items" and count 3, the result is "Total <font
            // color=\"#ff6353\">3</font> items", rendered through ColorUtils.fromHtml.
            pattern = pattern.replace("@", "<font color=\"#ff6353\">" + order.getOrderCommodityTotalCount() + "</font>");
            goodsNumText.setText(ColorUtils.fromHtml(pattern));
        }
        else
        {
            goodsNumText.setVisibility(View.GONE);
        }
        paymentText.setText(PriceTextFormatter.getInstance().toSpannable("¥ " + PriceTextFormatter.getInstance().formatPrice(order.getActuallyPayAmount())));

        EOrderBackInfo backInfo = order.getOrderBackInfo();
        if (backInfo != null)
        {
            // The return/exchange block is shown only when the flag is exactly 1; its status text
            // is replaced only when non-empty, and its button leads to the exchange history in
            // onClick.
            if (backInfo.getIsHasBackOrder() != 1)
            {
                backDetailLayout.setVisibility(View.GONE);
            }
            else
            {
                backDetailLayout.setVisibility(View.VISIBLE);
                if (backInfo.getShowText() != null && backInfo.getShowText().length() > 0)
                {
                    backStateText.setText(backInfo.getShowText());
                }
                backDetailBtnLayout.setOnClickListener(this);
            }
        }
        canRebuy = order.getCanRebuy();
        coinAmount = order.getCoinAmount();
        // The coin discount row is hidden when the amount is empty or "0.00"; otherwise only its
        // text is set.
        if (!"".equals(coinAmount) && !"0.00".equals(coinAmount))
        {
            coinAmountText.setText(PriceTextFormatter.getInstance().toSpannable("-¥ " + PriceTextFormatter.getInstance().formatPrice(coinAmount)));
        }
        else
        {
            coinLayout.setVisibility(View.GONE);
        }
        // 更新发票信息
        updateInvoice();
        // 更新配送信息
        updateTrackInfo();
        // 更新按钮
        updateButtons(order);

        // 更新支付列表
        updatePaymentList();

        /* 更新运费的提示 */
        updateFreightTip();

    }

    /**
     * Shows the freight tip line only when the order has a non-empty tip.
     */
    private void updateFreightTip()
    {
        if (!TextUtils.isEmpty(orderDetail.getFreightTip()))
        {
            TextView freightTipText = (TextView) findViewById(R.id.txtFreight_tag_txt);
            freightTipText.setVisibility(View.VISIBLE);
            freightTipText.setText(orderDetail.getFreightTip());
        }
        else
        {
            findViewById(R.id.txtFreight_tag_txt).setVisibility(View.GONE);
        }
    }

    private void updatePaymentList()
    {
        // Before any row is built, the list is passed through removeUnwantedPayment, so one
        // payment method with a fixed id is never displayed.
        removeUnwantedPayment(orderDetail);
        LinearLayout payTypeContainer = (LinearLayout) findViewById(R.id.layout_pay_type_container);
        // The container is cleared first so that reloading the order does not append duplicate
        // payment rows.
        payTypeContainer.removeAllViews();
        if (orderDetail.getPaymentList() == null)
        {
            return;
        }
        int count = orderDetail.getPaymentList().size();
        // An empty list, or one whose first entry is null, leaves the container empty.
        if (count < 1 || orderDetail.getPaymentList().get(0) == null)
        {
            return;
        }
        for (int i = 0; i < count; i++)
        {
            EPayment payment = orderDetail.getPaymentList().get(i);
            View payTypeView = LayoutInflater.from(this.getApplicationContext()).inflate(R.layout.view_pay_type, null);
            TextView paymentName = (TextView) payTypeView.findViewById(R.id.view_pay_type_name);
            TextView paymentPrice = (TextView) payTypeView.findViewById(R.id.view_pay_type_price);

            paymentName.setText(payment.getPaymentName());
            // This price is shown as returned with a full-width yuan sign, not passed through
            // PriceTextFormatter like the other amounts.
            paymentPrice.setText("￥" + payment.getPaymentPrice());
            payTypeContainer.addView(payTypeView);
        }
    }

    private void initButtons()
    {
        payButton = (Button) findViewById(R.id.btngopay);
        trackLayout = (LinearLayout) findViewById(R.id.btntrack);
        commentButton = (Button) findViewById(R.id.btncomment);
        modifyButton = (Button) findViewById(R.id.btnmodify);
        cancelButton = (Button) findViewById(R.id.btncancel);
        returnButton = (Button) findViewById(R.id.btnreturn);
        trackBottomButton = (Button) findViewById(R.id.btntrack_bottom);
        invoiceButton = (Button) findViewById(R.id.btninvoice);
        // Every action button starts hidden; updateButtons decides which to show once an order is
        // bound.
        payButton.setVisibility(View.GONE);
        commentButton.setVisibility(View.GONE);
        modifyButton.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
        returnButton.setVisibility(View.GONE);
        trackBottomButton.setVisibility(View.GONE);
        invoiceButton.setVisibility(View.GONE);
        payButton.setOnClickListener(this);
        trackLayout.setOnClickListener(this);
        commentButton.setOnClickListener(this);
        modifyButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        returnButton.setOnClickListener(this);
        trackBottomButton.setOnClickListener(this);
        invoiceButton.setOnClickListener(this);
        // The tracking bar and its arrow are given listeners here too; the bar only records an
        // event, while the arrow opens the tracking screen.
        this.findViewById(R.id.track_infobar).setOnClickListener(this);
        this.findViewById(R.id.btntrack_arrow).setOnClickListener(this);
    }

    @SuppressWarnings("deprecation")
    private void updateButtons(EOrderDetail order)
    {
        if (order != null)
        {
            RelativeLayout.LayoutParams payLayoutParams;

            // Buttons share a width of a quarter of the screen minus 50 dp: if dip2px(50) gives
            // 150 px on a 1080 px screen, each button is (1080 - 150) / 4 = 232 px after integer
            // division.
            int totalwidth = DensityHelper.getInstance(this).getScreenWidth() - DensityHelper.getInstance(this).dip2px(50.0F);
            int width = totalwidth / 4;
            payLayoutParams = new RelativeLayout.LayoutParams(width, DensityHelper.getInstance(this).dip2px(36.0F));
            payButton.getLayoutParams().width = width;
            commentButton.getLayoutParams().width = width;
            modifyButton.getLayoutParams().width = width;
            cancelButton.getLayoutParams().width = width;
            returnButton.getLayoutParams().width = width;
            trackBottomButton.getLayoutParams().width = width;
            invoiceButton.getLayoutParams().width = width;
            // All buttons are hidden again on each bind so ones shown for an earlier state of the
            // order do not stay visible after a reload.
            payButton.setVisibility(View.GONE);
            commentButton.setVisibility(View.GONE);
            modifyButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
            returnButton.setVisibility(View.GONE);
            trackBottomButton.setVisibility(View.GONE);
            invoiceButton.setVisibility(View.GONE);

            // Without tracking data the tracking row is disabled and shows its no-tracking hint
            // instead of the arrow.
            if (order.getOrderTrack() != null)
            {
                trackLayout.setEnabled(true);
                trackLayout.findViewById(R.id.btntrack_arrow).setVisibility(View.VISIBLE);
                trackLayout.findViewById(R.id.orderwith_notrack).setVisibility(View.GONE);
            }
            else
            {
                trackLayout.setEnabled(false);
                trackLayout.findViewById(R.id.btntrack_arrow).setVisibility(View.GONE);
                trackLayout.findViewById(R.id.orderwith_notrack).setVisibility(View.VISIBLE);
            }
            // Exactly one of the pay button and the bottom tracking button is shown: pay while
            // online payment is pending, tracking otherwise.
            if (isEqualNonNull(order.getWaitForOnlinePay(), "1"))
            {
                payButton.setVisibility(View.VISIBLE);
            }
            else
            {
                trackBottomButton.setVisibility(View.VISIBLE);
            }
            if (isEqualNonNull(order.getCanModify(), "1"))
            {
                modifyButton.setVisibility(View.VISIBLE);
            }

            // The default cancel label is restored first, because a refund in progress replaces it
            // with the refund state text and a later bind may not have a refund.
            cancelButton.setText(getString(R.string.orderdetail_cancelbtn_otext));
            if (order.getRefundInfo() != null && "1".equals(order.getRefundInfo().getIsHasRefund()))
            {
                cancelButton.setText(order.getRefundInfo().getRefundStateText());
                cancelButton.setVisibility(View.VISIBLE);
            }

            // A cancellable order shows the button too; what tapping it does depends on cancelType
            // in onClick.
            if (isEqualNonNull(order.getCanCancel(), "1"))
            {
                cancelButton.setVisibility(View.VISIBLE);
            }

            // Vote state "1" reads "go review" and "2" "reviewed"; other states keep the current
            // text. onClick sends this text as the review page title.
            if (isEqualNonNull("1", order.getIsShowOrderVote()))
            {
                commentButton.setVisibility(View.VISIBLE);
                if (isEqualNonNull(order.getOrderVoteState(), "1"))
                {
                    commentButton.setText("去评价");
                }
                else
                    if (isEqualNonNull(order.getOrderVoteState(), "2"))
                    {
                        commentButton.setText("已评价");
                    }
            }
            // Invoice state "1" means apply, "2" issued and "3" in progress; any other value, or
            // null, keeps the invoice button hidden. onClick opens a different page for state "1".
            String strInvoiceState = order.getButtonInvoiceState();
            if (strInvoiceState != null)
            {
                if (isEqualNonNull(strInvoiceState, "1"))
                {
                    invoiceButton.setVisibility(View.VISIBLE);
                    invoiceButton.setText("申请发票");
                }
                else
                    if (isEqualNonNull(strInvoiceState, "2"))
                    {
                        invoiceButton.setVisibility(View.VISIBLE);
                        invoiceButton.setText("已开票");
                    }
                    else
                        if (isEqualNonNull(strInvoiceState, "3"))
                        {
                            invoiceButton.setVisibility(View.VISIBLE);
                            invoiceButton.setText("开票中");
                        }
            }
            if (isEqualNonNull(order.getIsCanReturn(), "1"))
            {
                returnButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Null never matches, even against null: ("1", "1") is true, while (null, "1") and (null,
     * null) are both false.
     */
    private static boolean isEqualNonNull(String s1, String s2)
    {
        if (s1 == null)
        {
            return false;
        }
        if (s2 == null)
        {
            return false;
        }
        return s1.equals(s2);
    }

    @Override
    public void onAsyncTaskStart(String apiFuncName, Object[] taskParams)
    {
        // The same loading dialog is used for both "get" and "cancel"; the end, cancelled and
        // error callbacks each dismiss it.
        DialogFactory.getInstance().showLoading(this, getString(R.string.dialog_loading));
    }

    @Override
    public Object onAsyncTaskInBackground(String actionName, Object[] taskParams) throws UnsupportedEncodingException
    {
        if (actionName.equals("get"))
        {
            // Returns either an EOrderDetail or an error message String; onAsyncTaskEnd tells them
            // apart by type.
            return ApiClient2.getOrder(orderId);
        }
        if (actionName.equals("cancel"))
        {
            // taskParams[0] is the cancel reason type, "0" or "1", from the reason dialog or
            // confirm dialog.
            return ApiClient2.cancelOrder(orderId, (String) taskParams[0]);
        }
        // Unknown action names yield null, which onAsyncTaskEnd treats like a failed load.
        return null;
    }

    @Override
    public void onAsyncTaskEnd(String taskKey, String apiFuncName, Object[] taskParams, Object result)
    {
        DialogFactory.getInstance().dismissLoading();

        if (apiFuncName.equals("get"))
        {
            // A null result shows the failure view only if nothing has been loaded yet; after one
            // successful load, the old content stays on screen instead.
            if (result == null)
            {
                if (!dataLoaded)
                {
                    loadFailedView.setVisibility(View.VISIBLE);
                    contentLayout.setVisibility(View.GONE);
                }
                else
                {
                    loadFailedView.setVisibility(View.GONE);
                    contentLayout.setVisibility(View.VISIBLE);
                }
            }
            else
                if (result instanceof String)
                {
                    /* 这里显示的是错误提示 */
                    showShortText((String) result);
                    return;
                }
                else
                {
                    // The field must be set before binding because bindOrderDetail's helpers read
                    // it.
                    orderDetail = (EOrderDetail) result;
                    bindOrderDetail(orderDetail);
                    loadFailedView.setVisibility(View.GONE);
                    contentLayout.setVisibility(View.VISIBLE);
                    dataLoaded = true;
                }
        }
        if (apiFuncName.equals("cancel"))
        {
            if (result == null)
            {
                showShortText(getString(R.string.dialog_refresh_failed));
                return;
            }
            ApiRequest request = (ApiRequest) result;
            // Head code "1" means the cancel succeeded; any other code shows the server's message
            // and keeps the order as displayed.
            if (request.getHead().getCode().equals("1"))
            {
                MobclickAgent.onEvent(this, "CancelOrder");
                showShortText("取消订单成功");
                // Reason "1" is the "buy again" choice from the reason dialog, which copies the
                // order back into the cart and leaves this screen; any other reason reloads the
                // order to show its cancelled state.
                if (((String) taskParams[0]).equals("1"))
                {
                    reorderAnother();
                }
                else
                {
                    executeAsyncTask("get");
                }
            }
            else
            {
                showShortText(request.getHead().getMessage());
            }
        }
    }

    @Override
    public void onAsyncTaskCancelled(String taskKey)
    {
        // Both handlers dismiss the loading dialog so a cancelled or failed task does not leave it
        // blocking the screen.
        super.onAsyncTaskCancelled(taskKey);

        DialogFactory.getInstance().dismissLoading();
    }

    @Override
    public void onAsyncTaskError(String taskKey, String apiFuncName, Exception exception)
    {
        super.onAsyncTaskError(taskKey, apiFuncName, exception);

        DialogFactory.getInstance().dismissLoading();
    }

    public void showCancelReasonDialog()
    {
        View cancelLayout = LayoutInflater.from(this).inflate(R.layout.order_cancelreason, null);
        TextView buyText = null;
        TextView nobuyText = null;
        ImageView cancelImage = null;
        nobuyText = (TextView) cancelLayout.findViewById(R.id.ordcal_txtnobuy);
        buyText = (TextView) cancelLayout.findViewById(R.id.ordcal_txtbuy);
        cancelImage = (ImageView) cancelLayout.findViewById(R.id.ordcal_close);
        // The tags carry the cancel reason type into the click handler, and onAsyncTaskEnd later
        // checks that type to decide whether to reorder.
        nobuyText.setTag("0");
        buyText.setTag("1");

        bindCancelReasonClick(nobuyText);
        bindCancelReasonClick(buyText);
        // The close icon is bound too; it is not a TextView, so it only dismisses the dialog.
        bindCancelReasonClick(cancelImage);

        cancelDialog = new AlertDialog.Builder(this).create();
        // The content view is set after show() because AlertDialog installs its own content the
        // first time it is shown and would replace one set earlier.
        cancelDialog.show();
        cancelDialog.setContentView(cancelLayout);
        cancelDialog.setCancelable(true);
        DisplayMetrics dm = new DisplayMetrics();// 取得窗口属性
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams params = cancelDialog.getWindow().getAttributes(); // 获取对话框当前的参数值 
        // Width is 66% of the screen, multiplied before dividing to keep integer precision: 1080
        // px gives 1080 * 66 / 100 = 712 px.
        params.width = dm.widthPixels * 66 / 100;
        cancelDialog.getWindow().setAttributes(params);
    }

    public void bindCancelReasonClick(final View view)
    {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0)
            {
                // Only the two reason texts start a cancel, passing their tag as the reason; every
                // click, including the close icon, then dismisses and clears the dialog.
                if (view instanceof TextView)
                {
                    String type = (String) arg0.getTag();
                    EPlusTracker.trackAndSend(EPlusTracker.createUserCenterEvent("ygm.order.cancel").setYgm_action_type("1").setYgm_action_tag(orderDetail.getSerialNumber()));
                    executeAsyncTask("cancel", type);
                }
                if (cancelDialog != null && cancelDialog.isShowing())
                    cancelDialog.dismiss();
                cancelDialog = null;
            }
        });
    }

    /**
     * Used when the order cannot be bought again; confirming always sends reason "0", so a success
     * only reloads the order and never reorders.
     */
    public void showCancelConfirmDialog()
    {
        DialogFactory.getInstance().showAlertWithListener(mActivity, "提示", "你确定取消订单吗？", new View.OnClickListener() {
            @Override
            public void onClick(View arg0)
            {
                EPlusTracker.trackAndSend(EPlusTracker.createUserCenterEvent("ygm.order.cancel").setYgm_action_type("1").setYgm_action_tag(orderDetail.getSerialNumber()));
                executeAsyncTask("cancel", "0");
            }
        });
    }

    @Override
    public void onClick(View v)
    {
        // One bundle is created per click and filled only by the branches that open another screen
        // through Redirect.
        Bundle bundle = new Bundle();
        switch (v.getId())
        {
            case R.id.imgview_back:
                this.finish();
                break;
            case R.id.txtview_set:
                Intent intent = new Intent(mActivity, CustomService.class);
                startActivity(intent);
                EPlusTracker.trackAndSend(EPlusTracker.createUserOrderEvent().setYgm_action_code("page.userorder.onlinecs.click").setYgm_action_type("1").setYgm_action_tag(orderId));
                break;
            case R.id.freecard_part:
                if (orderDetail != null)
                {
                    // The card info is passed through the shared Session under "OrderCardInfo",
                    // while the price-display flag goes in the bundle.
                    Session.getInstance().setAttribute("OrderCardInfo", orderDetail.getOrderCardInfo());
                }
                /* DisplayingPrice */
                bundle.putString("IsDisplyPrice", orderDetail.getIsDisplyPrice());
                Redirect(UIGreetingCardRead.class, bundle);
                break;
            // Tapping the tracking bar only records an event; navigation to tracking happens
            // through the arrow, the tracking row or the bottom button.
            case R.id.track_infobar:
                EPlusTracker.trackAndSend(EPlusTracker
                        .createOrderEvent("ygm.order.logistics.click")
                        .setYgm_action_type("1"));
                break;
            case R.id.btntrack_arrow:
                EPlusTracker.trackAndSend(EPlusTracker
                        .createUserCenterEvent("ygm.order.detail.track")
                        .setYgm_action_type("1")
                        .setYgm_action_tag(orderDetail.getSerialNumber()));
                bundle.putString("OrderId", orderId);
                Redirect(UITrack.class, bundle);
                break;
            case R.id.btntrack:
                EPlusTracker.trackAndSend(EPlusTracker
                        .createOrderEvent("ygm.order.logistics.click.rightarrow")
                        .setYgm_action_type("1"));
                bundle.putString("OrderId", orderId);
                Redirect(UITrack.class, bundle);
                break;
            case R.id.btngopay:
                bundle.putString("OrderId", orderId);
                bundle.putBoolean("IS_FROM_SETTLEMENT", fromSettlement);
                Redirect(UIOrderSuccee.class, bundle);
                break;
            case R.id.btncomment:
                bundle.putString("OrderId", orderId);
                bundle.putString("PageTitle", commentButton.getText().toString());
                Redirect(UIPublishComment.class, bundle);
                break;
            case R.id.btnmodify:
                EPlusTracker.trackAndSend(EPlusTracker
                        .createUserCenterEvent("ygm.order.detail.modify")
                        .setYgm_action_type("1")
                        .setYgm_action_tag(orderDetail.getSerialNumber()));
                bundle.putString("OrderId", orderId);
                bundle.putBoolean("IS_FROM_SETTLEMENT", fromSettlement);
                Redirect(UIOrderEdit.class, bundle);
                break;
            case R.id.btncancel:
                // Type "1" cancels directly: orders that can be rebought get the reason dialog
                // with a buy-again option, others a yes/no confirm.
                if ("1".equals(cancelType))
                {
                    if (canRebuy.equals("1"))
                    {
                        showCancelReasonDialog();
                    }
                    else
                    {
                        showCancelConfirmDialog();
                    }
                }
                else
                    if ("2".equals(cancelType))
                    {
                        // Type "2" goes through refunds: an existing refund opens its result
                        // screen, otherwise the refund application screen opens.
                        if (orderDetail.getRefundInfo() != null && "1".equals(orderDetail.getRefundInfo().getIsHasRefund()))
                        {
                            RefundResultActivity.start(this, true, orderId);
                            return;
                        }
                        else
                        {
                            EPlusTracker.trackAndSend(EPlusTracker
                                    .createUserCenterEvent("ygm.order.cancel")
                                    .setYgm_action_type("1")
                                    .setYgm_action_tag(orderDetail.getSerialNumber()));
                            RefundActivity.start(this, orderId, true);
                        }
                    }
                    else
                    {
                        // For any other type, the button only does something when a refund exists,
                        // opening its result screen.
                        if (orderDetail.getRefundInfo() != null && "1".equals(orderDetail.getRefundInfo().getIsHasRefund()))
                        {
                            RefundResultActivity.start(this, true, orderId);
                            return;
                        }
                    }
                break;
            case R.id.failed_refresh:
                // Records the network interruption and retries the load; a success then hides the
                // failure view in onAsyncTaskEnd.
                EPlusTracker.trackAndSend(EPlusTracker.createNetworkInterruptionEvent());
                executeAsyncTask("get");
                break;
            case R.id.btnreturn:
                bundle.putString("OrderId", orderId);
                Redirect(UIExchangeApply_List.class, bundle);
                break;
            case R.id.btntrack_bottom:
                EPlusTracker.trackAndSend(EPlusTracker
                        .createUserCenterEvent("ygm.order.detail.track")
                        .setYgm_action_type("1")
                        .setYgm_action_tag(orderDetail.getSerialNumber()));
                bundle.putString("OrderId", orderId);
                Redirect(UITrack.class, bundle);
                break;
            case R.id.invoice_layer:
                if (orderDetail == null)
                    return;
                if (orderDetail.getInvoice() != null && orderDetail.getInvoice().getEleInvoiceUrl() != null)
                {
                    String eleInvoiceUrl = orderDetail.getInvoice().getEleInvoiceUrl();
                    // URLs containing "weex" are opened inside the app through LinkNavigator; any
                    // other URL is treated as a PDF and downloaded.
                    if (eleInvoiceUrl.indexOf("weex") > -1)
                    {
                        LinkNavigator.startPageByUrlType(mActivity, eleInvoiceUrl);
                    }
                    else
                    {
                        // 启动通知栏服务，下载文档
                        downloadInvoice();
                    }
                }
                else
                {
                    // With no invoice URL yet, the row shows a hint in place of its text and loses
                    // its arrow, and the title is cleared.
                    invoiceArrow.setVisibility(View.GONE);
                    invoiceTypeText.setTextColor(Color.argb(255, 128, 128, 128));
                    invoiceTypeText.setText(getString(R.string.ord_invoicedownloadhint));
                    invoiceTitleText.setText("");
                }
                break;

            case R.id.btninvoice:
                EPlusTracker.trackAndSend(EPlusTracker.createOrderEvent("ygm.order.invoice.click").setYgm_action_type("1"));
                String invoicelisturl = UrlConfig.reapplyInvoiceUrl + "page_reapplystateinfo.js?filetype=weex&orderId=";
                // Invoice state "1" opens the apply-for-invoice page; every other state opens the
                // invoice status page, each with the order id appended.
                String invoiceurl = isEqualNonNull(orderDetail.getButtonInvoiceState(), "1") ? UrlConfig.reapplyInvoiceUrl + "page_reapplyinvoice.js?filetype=weex&orderId=" : invoicelisturl;
                LinkNavigator.startPageByUrlType(mActivity, invoiceurl + orderId);
                break;
            case R.id.btn_orderbackdetail:
                bundle.putBoolean("showHistory", true);
                // The return/exchange history screen is opened for the order's back order, with
                // showHistory set.
                bundle.putString("BackOrderId", orderDetail.getOrderBackInfo().getBackOrderId());
                Redirect(UIExchangeListPager.class, bundle);
                EPlusTracker.trackAndSend(new EPlus()
                        .setYgm_action_page("page.order")
                        .setYgm_action_code("ygm.order.relevanhistory.click")
                        .setYgm_action_type("1")
                        .setYgm_action_tag(orderId));
                break;
        }
    }

    /**
     * 启动通知栏服务，下载文档
     */
    private void downloadInvoice()
    {
        DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        Uri uri;
        try
        {
            // A URL that cannot be parsed shows a server error with code E_10009 and nothing is
            // queued.
            uri = Uri.parse(orderDetail.getInvoice().getEleInvoiceUrl());
        }
        catch (Exception e)
        {
            showServerErrorText(R.string.server_error_1, Errors.E_10009);
            return;
        }
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setVisibleInDownloadsUi(true);
        request.setMimeType("application/pdf");
        // One timestamp is used for both the notification title and the file name so they match,
        // for example invoice_1700000000000.pdf.
        long l = System.currentTimeMillis();
        request.setTitle("invoice_" + l + ".pdf");
        // The file goes into the app's own external Downloads directory, and the notification
        // stays visible after the download completes.
        request.setDestinationInExternalFilesDir(this, Environment.DIRECTORY_DOWNLOADS, "invoice_" + l + ".pdf");
        manager.enqueue(request);
        showShortText("已启动后台下载，请到通知栏查看");
    }

    /**
     * Called only after a cancel with reason "1". It asks the server to put this order's goods
     * back into the cart, and both error and success go to MainActivity and close this screen, so
     * the result never changes where the user lands.
     */
    private void reorderAnother()
    {
        RequestBuilder.with(mActivity).setApiCode("api/shopcart/CartOperation/AnotherOrder").addParam("OrderId", orderId)
                .execute(new ResponseCallback<BaseResponseBean>() {
                    @Override
                    public void onError(Exception e, int statusCode)
                    {
                        MainActivity.launch(mActivity);
                        finish();
                    }

                    @Override
                    public void onSuccess(BaseResponseBean responseBody)
                    {
                        MainActivity.launch(mActivity);
                        finish();
                    }
                });
    }

    /**
     * 去除付款信息中指定ID的支付方式
     */
    public void removeUnwantedPayment(EOrderDetail order)
    {
        if (order.getPaymentList() == null)
        {
            return;
        }

        int count = order.getPaymentList().size();
        int removeIndex = -1;
        for (int i = 0; i < count; i++)
        {
            if (order.getPaymentList().get(i).getPaymentId().equalsIgnoreCase("E67AA897-2678-4E48-8782-2D3B0E6932E6"))
            {
                removeIndex = i;
                // Stopping at the first match keeps the index valid for the single remove below.
                break;
            }
        }
        if (removeIndex != -1)
        {
            order.getPaymentList().remove(removeIndex);
        }
    }
}
