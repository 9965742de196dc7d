/*
 * Drives the checkout payment bottom sheet. The choice fragment is pushed once the dialog shows,
 * and its group clicks either push the delivery or online fragment or submit the order. Submitting
 * posts the session settlement to the order-add API. On success the order is recorded, the success
 * screen opens and the activity finishes; codes 507 and 506 open the password-error and
 * password-reset dialogs. A pay error pushes a password fragment, and entering the password
 * submits again. A cancel or dismissal shows an abandon dialog unless the choice fragment has set
 * closeWithoutConfirm.
 */
package com.norterix.bottomsheet.checkout;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import androidx.fragment.app.Fragment;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.norterix.EWidget.PwdInputViewForOrder;
import com.norterix.analytics.AnalyticsTracker;
import com.norterix.app.UIOrderSuccee;
import com.norterix.app.UIPhoneVerification;
import com.norterix.app.widget.dialog.AlertDialogBuilder;
import com.norterix.bottomsheet.BottomSheet;
import com.norterix.bottomsheet.BottomSheetBuilder;
import com.norterix.bottomsheet.BottomSheetCallback;
import com.norterix.bottomsheet.SheetConfig;
import com.norterix.bottomsheet.fragment.BottomChoicePaymentFragment;
import com.norterix.bottomsheet.fragment.BottomDeliveryPaymentFragment;
import com.norterix.bottomsheet.fragment.BottomOnlinePaymentFragment;
import com.norterix.bottomsheet.fragment.BottomPaymentPasswordFragment;
import com.norterix.entity.Session;
import com.norterix.entity.model.ECart;
import com.norterix.entity.model.EOrderInfo;
import com.norterix.entity.model.EPayment;
import com.norterix.net.ApiCallback;
import com.norterix.net.ApiClient;
import com.norterix.utils.ApiRequest;
import com.norterix.utils.CacheUtil;
import com.norterix.utils.DialogUtils;
import com.norterix.utils.RequestParamsBuilder;
import com.norterix.utils.SafeToast;

public class PaymentSheetController implements BottomSheetCallback,
				BottomChoicePaymentFragment.PaymentListener, BottomDeliveryPaymentFragment.DeliveryPaymentListener,
				BottomOnlinePaymentFragment.OnlinePaymentListener, BottomPaymentPasswordFragment.PaymentPasswordListener
{
	BottomSheet sheet;
	private Activity activity;
	BottomChoicePaymentFragment choiceFragment;
	BottomDeliveryPaymentFragment deliveryFragment;
	BottomOnlinePaymentFragment onlineFragment;
	BottomPaymentPasswordFragment passwordFragment;
	/**
	 * Kept from onPasswordEntered so the reset dialog can disable the input.
	 */
	PwdInputViewForOrder pwdInputView;
	/**
	 * Set by onPaymentUnavailable; when true, a cancel or dismissal closes the sheet without
	 * asking.
	 */
	private boolean closeWithoutConfirm = false;
	private OnCloseListener closeListener;
	/**
	 * Decides whether giving up in the abandon dialog notifies the close listener.
	 */
	private boolean notifyOnCancel = false;

	public PaymentSheetController(Activity activity, int tag, boolean notifyOnCancel)
	{
		this.activity = activity;
		this.notifyOnCancel = notifyOnCancel;
		choiceFragment = BottomChoicePaymentFragment.newInstance();
		choiceFragment.setListener(PaymentSheetController.this);
		sheet = new BottomSheetBuilder(activity, 0).setTag(tag).setCallback(PaymentSheetController.this)
						.setOnShowListener(new DialogInterface.OnShowListener()
						{
							@Override
							public void onShow(DialogInterface dialog)
							{
								if (sheet != null)
								{
									sheet.pushFragment(choiceFragment, new SheetConfig().setButtons(true, false).setTitle("选择支付方式"));
								}
							}
						}).build();

		sheet.show();
	}

	@Override
	public void onViewCreated(View view)
	{

	}

	@Override
	public void onFragmentAttached(Fragment fragment)
	{

	}

	@Override
	public void onFragmentDetached(Fragment fragment)
	{

	}


	@Override
	public void onSheetShown(BottomSheet bottomSheet, int tag)
	{
		// Pops the top fragment each time the sheet reports it is shown.
		bottomSheet.popFragment();
	}

	@Override
	public void onSheetCanceled(BottomSheet bottomSheet, int tag)
	{
		if (closeWithoutConfirm)
		{
			bottomSheet.dismiss();
		}
		else
		{
			showAbandonDialog();
		}
	}

	@Override
	public void onSheetDismissed(BottomSheet bottomSheet, int tag)
	{
		if (closeWithoutConfirm)
		{
			bottomSheet.dismiss();
		}
		else
		{
			showAbandonDialog();
		}
	}

	@Override
	public void onPayGroupClick(int type)
	{
		// Type 1 pushes delivery payment, 0 pushes online payment and 3 submits the order; any
		// other value does nothing. Fragments are created on first use and reused, and the
		// listener is set again on each push.
		if (1 == type)
		{
			if (deliveryFragment == null)
			{
				deliveryFragment = BottomDeliveryPaymentFragment.newInstance();
			}
			deliveryFragment.setListener(this);

			if (sheet != null)
				sheet.pushFragment(deliveryFragment, new SheetConfig().setButtons(false, true).setTitle("货到付款"));
		}
		else if (type == 0)
		{
			if (onlineFragment == null)
			{
				onlineFragment = BottomOnlinePaymentFragment.newInstance();
			}
			onlineFragment.setListener(this);

			if (sheet != null)
				sheet.pushFragment(onlineFragment, new SheetConfig().setButtons(false, true).setTitle("在线支付"));
		}
		else if (3 == type)
		{
			submitOrder();
		}
	}


	@Override
	public void onPayError(String code, String message)
	{

		// Created once with the first message and code; later errors update hint and mode through
		// the setters, so the reused fragment shows the latest error.
		if (passwordFragment == null)
		{
			passwordFragment = BottomPaymentPasswordFragment.newInstance(message, code);
		}

		passwordFragment.setHint(message);
		passwordFragment.setMode(code);
		passwordFragment.setListener(this);

		if (sheet != null)
			sheet.pushFragment(passwordFragment, new SheetConfig().setButtons(false, true).setTitle("输入支付密码"));
	}

	@Override
	public void onPaymentUnavailable(boolean immediatelyDismiss)
	{
		closeWithoutConfirm = immediatelyDismiss;
	}

	@Override
	public void onPaymentSelected()
	{
		// Popping returns to the choice fragment, which is reset and refreshed to show the new
		// selection.
		sheet.popFragment();
		choiceFragment.resetAndRefresh();
	}

	@Override
	public void onPayWaysChanged()
	{
		sheet.popFragment();
		choiceFragment.resetAndRefresh();
	}


	private void showPasswordErrorDialog(String msg)
	{
		// The primary button opens phone verification to recover the password, and the secondary
		// button only records the re-enter click; both log an analytics event.
		new AlertDialogBuilder(activity).setType(2).setSecondaryText("重新输入")
						.setPrimaryText("忘记密码").setMessage(msg)
						.setListener(new AlertDialogBuilder.ButtonListener()
						{
							@Override
							public void onPrimaryClick(Object data)
							{
								Intent intent = new Intent();
								intent.setClass(activity, UIPhoneVerification.class);
								activity.startActivity(intent);
								AnalyticsTracker.track(AnalyticsTracker.clickEvent("ygm.settle.popup.set.predeposit.password.forget.click"));
							}

							@Override
							public void onSecondaryClick(Object data)
							{
								AnalyticsTracker.track(AnalyticsTracker.clickEvent("ygm.settle.popup.set.predeposit.password.reenter.click"));
							}

							@Override
							public void onClose(Object data)
							{

							}

							@Override
							public void onDismiss(Object data)
							{

							}

							@Override
							public void onBindView(View v, Object data)
							{

							}
						}).create().show();
	}


	private void showPasswordResetDialog()
	{
		// Stops further input before the reset prompt: clears the input and key callbacks and
		// greys the background.
		if (pwdInputView != null)
		{
			pwdInputView.setInputCallBack(null);
			pwdInputView.setOnKeyListener(null);
			pwdInputView.setBackgroundColor(Color.parseColor("#E8E8E8"));
		}

		new AlertDialogBuilder(activity).setType(3).setPrimaryText(
						"重置密码").setMessage("忘记密码？快去重新设置吧").setListener(new AlertDialogBuilder.ButtonListener()
		{
			@Override
			public void onPrimaryClick(Object data)
			{
				Intent intent = new Intent();
				intent.setClass(activity, UIPhoneVerification.class);
				activity.startActivity(intent);
			}

			@Override
			public void onSecondaryClick(Object data)
			{
			}

			@Override
			public void onClose(Object data)
			{

			}

			@Override
			public void onDismiss(Object data)
			{

			}

			@Override
			public void onBindView(View v, Object data)
			{

			}
		}).create().show();
	}

	private void showAbandonDialog()
	{
		// The primary button does nothing, so the sheet stays open; only the secondary button
		// closes it.
		new AlertDialogBuilder(activity).setType(2).setPrimaryText("要要要").setSecondaryText(
						"忍痛放弃").setMessage("真的不要了么？").setListener(new AlertDialogBuilder.ButtonListener()
		{
			@Override
			public void onPrimaryClick(Object data)
			{

			}

			@Override
			public void onSecondaryClick(Object data)
			{
				// Gives up: closes the sheet and notifies with true only when notifyOnCancel is
				// set.
				sheet.dismiss();
				if (notifyOnCancel && closeListener != null)
					closeListener.onClosed(true);
			}

			@Override
			public void onClose(Object data)
			{

			}

			@Override
			public void onDismiss(Object data)
			{

			}

			@Override
			public void onBindView(View v, Object data)
			{

			}
		}).create().show();
	}


	@Override
	public void onForgetPassword()
	{
		// Pops the password fragment to go back one step.
		sheet.popFragment();
	}

	private void submitOrder()
	{

		// The loading dialog is dismissed in both onSuccess and onError.
		DialogUtils.showLoading(activity);

		RequestParamsBuilder builder = new RequestParamsBuilder();
		builder.getHead().setMethod("norterix.mapi.v3.order.add");
		builder.getHead().setCityId(Session.getInstance().getCityId());
		builder.getHead().setUserId(Session.getInstance().getUserId());
		builder.getHead().setToken(Session.getInstance().getToken());
		// The head carries method, city, user and token, and the body is built from the session
		// settlement; the response comes back unparsed.
		ApiClient.postRawWithoutParsing("norterix.mapi.v3.order.add", builder.build(Session.getInstance().getSettlement()),
						new ApiCallback()
						{
							@Override
							public void onSuccess(Object raw, ApiRequest.ApiHead response)
							{
								DialogUtils.dismissLoading();
								// The raw response is a string because the post skips parsing.
								ApiRequest msg = new ApiRequest(((String) raw));

								if (msg.getHead() != null)
								{
									String code = msg.getHead().getCode();
									if ("1".equals(code))
									{
										Session.getInstance().getOrderRecorder()
														.recordOrder(msg.getBody().optString("OrderId"), Session.getInstance().getUserId());
										// 成功
										// 增加应付金额
										if (!"1".equals(Session.getInstance().getSettlement().getIsMultiPayment()) && "1"
														.equals(Session.getInstance().getSettlement().getPrepaidDeposit().getIsUsePrepaidDeposit()))
										{//单次支付+使用预存款
											try
											{
												// Amount in cents, truncated by the cast: a pay
												// amount of "25.5" records 2550. The payment name is
												// taken from the first payment. A parse failure or
												// an empty payment list is caught and printed, so
												// onOrderCreated still runs.
												Session.getInstance().getOrderRecorder()
																.recordPayment(msg.getBody().optString("OrderId"),
																				(int) (Float.parseFloat(
																								Session.getInstance()
																												.getSettlement()
																												.getPayAmount()) * 100), ((EPayment) Session.getInstance().getSettlement().getPayments().get(0)).getPaymentName());
											} catch (Exception ex)
											{
												ex.printStackTrace();
											}
										}
										onOrderCreated(msg.getBody()
														.optString("OrderId"));
									}
									else if ("507".equals(code))
									{
										// 密码错误
										showPasswordErrorDialog(msg.getHead().getMessage());
									}
									else if ("506".equals(code))
									{
										// 重置密码
										showPasswordResetDialog();
									}
									else
									{
										// Any other code is tracked with the server message as tag
										// and shown as a toast; the sheet stays open.
										AnalyticsTracker.track(AnalyticsTracker.actionEvent("ygm.order.submit").setYgm_action_type("1").setYgm_action_tag(msg.getHead().getMessage()));
										SafeToast.show(msg.getHead().getMessage(), activity);
									}
								}
								else
								{
									// A response with no head is treated as a failed request.
									SafeToast.show("请求异常", activity);
								}
							}

							@Override
							public void onError(Exception e, int i)
							{
								DialogUtils.dismissLoading();
								SafeToast.show("请求异常", activity);
							}
						});
	}

	/**
	 * 下单成功后回调
	 */

	public void onOrderCreated(String orderId)
	{

		// Tracks the order, clears the cache, cart and order info, and opens the success screen
		// with the order id and a settlement flag. It then dismisses the sheet and finishes the
		// activity, in that order.
		AnalyticsTracker.track(AnalyticsTracker.actionEvent("ygm.order.submit").setYgm_action_type("1").setYgm_action_tag("OK"));
		MobclickAgent.onEvent(activity, "CreateOrder");
		CacheUtil.clear();
		Session.getInstance().setCart((ECart) null);
		Session.getInstance().setOrderInfo((EOrderInfo) null);
		Intent intent = new Intent();
		intent.putExtra("OrderId", orderId);
		intent.putExtra("IS_FROM_SETTLEMENT", true);
		intent.setClass(activity, UIOrderSuccee.class);
		activity.startActivity(intent);
		sheet.dismiss();
		activity.finish();
	}

	@Override
	public void onPasswordEntered(PwdInputViewForOrder inputView)
	{

		// Stored before submitting so a 506 response can disable this input in the reset dialog.
		pwdInputView = inputView;
		submitOrder();
	}

	public void setCloseListener(OnCloseListener l)
	{
		closeListener = l;
	}
}
