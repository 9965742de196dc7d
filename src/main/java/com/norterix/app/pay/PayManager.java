/*
 * Fetches payment details for an order from the server, keeps them in fields, and starts the
 * matching payment SDK, app or web page. requestPay sends the request, and its response flows
 * through parsePayInfo, which fills the fields and then calls dispatchPay, so dispatchPay and the
 * payWith methods depend on a parsed response. SDK results return either as Handler messages or
 * through onActivityResult; each of those paths stores a BaseResp under "PayResp" in the Session
 * and calls notifyPayResult, which passes a JSON result to the BridgeCallback stored under
 * "PayFunction". onPaySuccess reports the payment and hands returnUrl to the registered
 * PayCallback.
 */
package com.norterix.app.pay;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.bestpay.app.PaymentTask;
import com.google.gson.Gson;
import com.icbc.paysdk.ICBCAPI;
import com.snpay.sdk.app.PayResultStatus;
import com.snpay.sdk.app.PayTask;
import com.snpay.sdk.model.PayResult;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;
import com.unionpay.UPQuerySEPayInfoCallback;
import com.renteno.crypto.CryptoUtil;
import com.norterix.app.R;
import com.norterix.app.UIWebCMB;
import com.norterix.app.UIWebCMBC;
import com.norterix.app.UIWebPay;
import com.norterix.app.informing.InformingBuilder;
import com.norterix.app.jsbridge.BridgeCallback;
import com.norterix.entity.Session;
import com.norterix.entity.model.ICBCInfo;
import com.norterix.utils.AliPayResult;
import com.norterix.utils.ApiRequest;
import com.norterix.utils.DialogFactory;
import com.norterix.utils.SafeToast;
import com.norterix.utils.TimeLogger;
import com.norterix.utils.ToastHelper2;
import com.zhy.http.okhttp.OkHttpUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <h2>PayManager</h2> <br>
 * 包含微信,支付宝,移动支付,银联,网上银行的对接 <br>
 * 
 */
public class PayManager {

	/**
	 * Stays null when the constructor receives null.
	 */
	private Activity activity;
	
	private String logTag = "";
	
	/**
	 * 订单ID
	 */
	private String orderId = "";
	
	/**
	 * 支付金额:单位(分)
	 */
	private String payAmount = "0";
	
	/**
	 * 支付方式描述
	 */
	private String paymentName;
	
	/**
	 * 支付类型
	 */
	private String payType;
	
	/**
	 * 支付方式
	 */
	private String payWay;
	
	/**
	 * 支付渠道
	 */
	private String payMethod;
	
	/**
	 * 支付ID
	 */
	private String paymentId;
	
	/**
	 * 支付数据
	 */
	private String payData;
	
	/**
	 * 支付页面地址
	 */
	private String payUrl;
	
	/**
	 * Holds the WeChat prepay fields and the raw PayData; a new map is built for each parsed
	 * response, so values from an earlier order are not carried over.
	 */
	private HashMap<String,String> payParams;
	
	/**
	 * XXPay需要的特殊标记
	 */
	private String emulatorTag;

	/**
	 * 支付成功后回调的链接地址
	 */
	private String returnUrl;
	
	/**
	 * Passed as the mode argument to both UnionPay start calls.
	 */
	private String payMode = "";

	/**
	 * On null input it logs an error and leaves activity unset instead of throwing.
	 */
	public PayManager(Activity activity) {
		if (activity == null) {
			TimeLogger.logError("", "context not be null !");
			return;
		}
		this.activity = activity;
	}

	/**
	 * 请求服务端支付信息
	 * 
	 * @param orderId
	 * @param returnUrl
	 */
	public void requestPay(String orderId, String returnUrl) {
		// Kept for later steps: payWithWeixin and payWithIcbc store orderId in the Session, and
		// onPaySuccess reports orderId and passes returnUrl to the callback.
		this.orderId = orderId;
		this.returnUrl = returnUrl;
		SafeToast.makeText(activity, "正在为您跳转", Toast.LENGTH_SHORT).show();
		ApiRequest request = new ApiRequest();
		try {
			// A JSONException here is only printed; the request is still sent with whatever was
			// set.
			request.getHead().setMethod("norterix.mapi.order.pay.get");
			request.getBody().putOpt("OrderId", orderId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The URL carries an encrypted copy of the request JSON appended to the API base, while
		// the POST body carries the same JSON unencrypted.
		String url = Session.getInstance().getApiUrl() + CryptoUtil.encrypt(request.toJsonString());
		OkHttpUtils.postString().url(url).content(request.toJsonString()).build()
				.execute(new com.zhy.http.okhttp.callback.StringCallback() {

					@Override
					public void onResponse(String response, int id) {
						handleResponse(response,id);
					}

					@Override
					public void onError(Call request, Exception e, int id) {
						// Network errors are only logged; no toast is shown and no payment starts.
						TimeLogger.logTagged(logTag, "onResponse:" + e.getMessage());
					}

					public void handleResponse(String response, int id) {
						if (response != null) {
							parsePayInfo(new ApiRequest(response));
						} else {
							SafeToast.makeText(activity, "", Toast.LENGTH_SHORT).show();
						}
					}
				});
	}
	
	private void parsePayInfo(ApiRequest request) {
		// Any head code other than "1" shows the server message and returns before any field
		// changes.
		if (!request.getHead().getCode().equals("1")) {
			SafeToast.makeText(activity, request.getHead().getMessage(), Toast.LENGTH_SHORT).show();
			return;
		}
		JSONObject body = request.getBody();
		paymentName = body.optString("PaymentName");
		try {
			// Converts the decimal amount to an integer count of hundredths: "12.34" becomes 1234.
			// The int cast truncates toward zero, and on a parse failure payAmount keeps its
			// previous value.
			payAmount = "" + (int) (Float.parseFloat(body.optString("PayAmount")) * 100);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		payUrl = body.optString("PayUrl");
		payWay = body.optString("PayWay");
		payMethod = body.optString("PayMethod");
		paymentId = body.optString("PaymentId");
		payParams = new HashMap<String, String>();
		payParams.put("PayPrepayId", body.optString("PayPrepayId"));
		payParams.put("PayNonceStr", body.optString("PayNonceStr"));
		payParams.put("PayTimestamp", body.optString("PayTimestamp"));
		payParams.put("PaySign", body.optString("PaySign"));
		// payWithXxPay compares this tag with the secure-element id reported by UnionPay.
		emulatorTag = body.optString("EmluatorTag");
		payParams.put("PayData", body.optString("PayData"));
		// For most methods payData becomes PayData followed by a URL-encoded signature, e.g.
		// PayData a=1 and PaySign x+y give a=1&sign="x%2By"&sign_type="RSA"; for the methods named
		// here PayData is used unchanged.
		if (!"YiPay".equals(payMethod) 
				&& !"".equals(payMethod) 
				&& !"ABCE".equals(payMethod)
				&& !"".equals(payMethod) 
				&& !"ICBCE".equals(payMethod)) {
			payData = body.optString("PayData") + "&sign=\"" + URLEncoder.encode(body.optString("PaySign")) + "\"&sign_type=\"RSA\"";
		} else {
			payData = body.optString("PayData");
		}
		dispatchPay();
	}

	/**
	 * 根据PayWay,PayMethod参数进行分支处理
	 */
	@SuppressWarnings("deprecation")
	public void dispatchPay() {
		// PayWay "0" runs one of the SDK or app branches on a new thread; any other value opens a
		// web payment page with payUrl. payWay is null until parsePayInfo runs, so calling this
		// earlier throws.
		if (payWay.equals("0")) {
			// The SDK pay calls here return their result synchronously, so they run off the main
			// thread and post results back through the Handlers.
			new Thread() {
				public void run() {
					super.run();
					try {
						if ("AliPayApp".equals(payMethod)) {
							if (paymentId.toUpperCase(Locale.getDefault()).equals("")) {
								return;
							}
							payType = "ALIPAY";
							// The returned string is sent as what=1, the only value for which
							// aliPayHandler evaluates it.
							String result = new com.alipay.sdk.app.PayTask(activity).pay(payData, true);
							Message msg = new Message();
							msg.what = 1;
							msg.obj = result;
							aliPayHandler.sendMessage(msg);
						} else if (payMethod.equals("")) {
							payType = "WEIXIN";
							// Set before the install check, so it is 2 even when WeChat is
							// missing.
							wxPayState = 2;
							if (isWeixinAvailable()) {
								payWithWeixin();
							}
						} else if (payMethod.equals("UPOMP")) {
							payType = "UPOMP";
							payWithUnionPay();
						} else if ("XXPAY".equals(payMethod)) {
							payType = "XXPAY";
							payWithXxPay();
						}
						else if (payMethod.equals("YiPay")) {
							payType = "YiPay";
							// This SDK's outcome arrives later through onActivityResult with
							// payType "YiPay".
							new PaymentTask(activity).pay(payData);
						}
						else if ("".equalsIgnoreCase(payMethod)) {
							payType = "";
							PayTask snPayTask = new PayTask(activity);
							// The result object goes to sdkPayHandler as what=0.
							PayResult result = snPayTask.pay(payData, true);
							TimeLogger.logTagged("", "" + result);
							Message msg = new Message();
							msg.what = 0;
							msg.obj = result;
							sdkPayHandler.sendMessage(msg);
						}
						else if ("ABCE".equalsIgnoreCase(payMethod)) {
							payType = "ABCE";
							if (com.bankabc.sdk.BankAbcPay.isAppSupported(activity)) {
								com.bankabc.sdk.BankAbcPay.startPay(activity, "", "", "", payData);
							} else {
								// A main-thread Handler shows the toast because this code runs on
								// the worker thread.
								bankAppMissingHandler.sendEmptyMessage(1);
							}
						}
						else if (paymentId.toUpperCase(Locale.getDefault()).equals("")) {
							Bundle bundle = new Bundle();
							bundle.putString("PayUrl", payUrl);
							openPage(UIWebCMBC.class, bundle);
						} 
						else if (!"".equals(payMethod)) {
							if ("ICBCE".equals(payMethod)) {
								payWithIcbc();
							} else {
								// The dialog is posted to the UI thread because this branch runs
								// on the worker thread.
								activity.runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										showUnsupportedDialog();
									}
								});
							}
						}
						else {
							// Without the app, the web page opens with payUrl; otherwise payData
							// is opened as a URI with ACTION_VIEW, and a failure to start it is
							// ignored.
							if (!isAppInstalled()) {
								Bundle bundle = new Bundle();
								bundle.putString("PayUrl", payUrl);
								openPage(UIWebCMB.class, bundle);
								return;
							}
							
							/**
							 * 使用App支付
							 */
							try {
								Intent in = new Intent();
								in.setData(Uri.parse(payData));
								in.setAction(Intent.ACTION_VIEW);
								activity.startActivity(in);
							} catch (Exception e) {
							}
						}
						
					} catch (Exception ex) {
						// Exceptions from any branch are printed and dropped; no result is stored
						// or notified.
						ex.printStackTrace();
					}
				};
			}.start();
		} else {
			Bundle bundle = new Bundle();
			bundle.putString("PayUrl", payUrl);
			if (paymentId.toUpperCase(Locale.getDefault()).equals("")) {
				openPage(UIWebCMB.class, bundle);
			} else {
				openPage(UIWebPay.class, bundle);
			}
		}
	}
	
	/**
	 * getPackageInfo throws NameNotFoundException for an unknown package, leaving info null and
	 * giving false.
	 */
	private boolean isAppInstalled() {
		PackageInfo info = null;
		try {
			info = activity.getPackageManager().getPackageInfo("", 0);
		} catch (PackageManager.NameNotFoundException e) {

		}
		if (info == null) {
			return false;
		}
		return true;
	}

	/**
	 * A null bundle starts the page with no extras.
	 */
	protected void openPage(Class<?> clazz, Bundle bundle) {
		Intent intent = new Intent();
		intent.setClass(activity, clazz);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		activity.startActivity(intent);
	}
	
	/**
	 * Created in isWeixinAvailable and used by payWithWeixin, so that check must run first.
	 */
	private IWXAPI wxApi;

	/**
	 * 检测微信是否可用
	 */
	public boolean isWeixinAvailable() {
		wxApi = WXAPIFactory.createWXAPI(activity, "");
		if (!wxApi.isWXAppInstalled()) {
			SafeToast.makeText(activity, "调用微信支付失败，请确定您是否已安装微信", Toast.LENGTH_LONG).show();
			return false;
		}
		return true;
	}

	/**
	 * 微信支付的实现
	 */
	public void payWithWeixin() {
		Session.getInstance().setPayOrderId(orderId);
		try {
			// An amount that does not parse as an int is skipped silently, leaving the Session
			// amount as it was.
			Session.getInstance().setPayAmount(Integer.parseInt(payAmount));
		} catch (Exception e) {}
		Session.getInstance().setPayPaymentName(paymentName);
		wxApi.registerApp("");
		PayReq wxRequest = new PayReq();
		wxRequest.appId = "";
		wxRequest.partnerId = "";
		wxRequest.prepayId = payParams.get("PayPrepayId");
		wxRequest.nonceStr = payParams.get("PayNonceStr");
		wxRequest.timeStamp = payParams.get("PayTimestamp");
		wxRequest.packageValue = "Sign=WXPay";
		wxRequest.sign = payParams.get("PaySign");
		wxApi.sendReq(wxRequest);
	}

	/**
	 * 银联支付的实现
	 */
	public void payWithUnionPay() {
		try {
			// startPay is posted to the UI thread because dispatchPay calls this from its worker
			// thread; the outcome returns through onActivityResult with payType "UPOMP".
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					UPPayAssistEx.startPay(activity, null, null, payParams.get("PayData"), payMode);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			TimeLogger.logTagged("UPPayAssistEx Blin", e.getMessage());
		}
	}

	/**
	 * XXPay
	 */
	public void payWithXxPay() {
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// Payment starts only when the reported seId equals emulatorTag, using that seId;
				// a mismatch or a query error shows the unsupported dialog instead.
				UPPayAssistEx.getSEPayInfo(activity, new UPQuerySEPayInfoCallback() {
					
					@Override
					public void onResult(String actualType, String seId, int retCode,
							Bundle extra) {
						if (TextUtils.equals(emulatorTag, seId)) {
							UPPayAssistEx.startSEPay(activity, null, null, payParams.get("PayData"), payMode, seId);
						} else {
							showUnsupportedDialog();
							TimeLogger.logError("XXPay:", "订单支付类型为：" + emulatorTag + ",但是实际支付类型为：" + actualType);
						}
					}
					
					@Override
					public void onError(String retCode, String retMsg, String actualType,
							String seID) {
						showUnsupportedDialog();
					}
				});
			}
		});
	}

	/**
	 * 当前支付方式不被支持时弹出的提示
	 */
	private void showUnsupportedDialog() {
		// Dismissing the dialog finishes the activity; the other callbacks do nothing.
		new InformingBuilder(activity).setType(3).setConfirmText("").setContent("当前手机或易果版本不支持此类型支付方式").setCancelable(false).setCallback(new InformingBuilder.Callback() {
			@Override
			public void onShow(Object sign) { }
			@Override
			public void onConfirm(Object sign) { }
			@Override
			public void onButtonClick(View id, Object sign) { }
			@Override
			public void onDismiss(Object sign) { activity.finish(); }
			@Override
			public void onCancelClick(Object sign) { }
		}).create().show();
	}
	
	/**
	 * 微信支付结果业务处理
	 */
	private int wxPayState = 0;
	
	/**
	 * 0 until a WeChat payment is dispatched, then 2; notifyPayResult calls onPaySuccess for a
	 * stored success only when this is 2.
	 */
	public int getWxPayState() {
		return wxPayState;
	}
	
	/**
	 * Returns early on null data or when no payType was recorded; otherwise a fresh PayResp is
	 * filled by payType, stored as "PayResp" and forwarded, and for WEIXIN and ALIPAY it is stored
	 * with its default values.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data == null) {
			return;
		}
		BaseResp resp = new PayResp();
		if (payType == null || payType.equals("")) {
			return;
		}
		if (payType.equals("WEIXIN")) {
			// 标记微信支付状态
			wxPayState = 2;
		} else if (payType.equals("UPOMP")) {
			String str = data.getExtras().getString("pay_result");
			// The UnionPay result string picks the success or toast path and is also copied into
			// errStr.
			handleUnionPayResult(str);
			resp.errStr = str;
		} else if (payType.equals("YiPay")) {
			// -1 is Activity.RESULT_OK; errCode 1 marks success throughout this class, while 2 and
			// 0 are forwarded as non-success codes.
			if (-1 == resultCode) {
				resp.errCode = 1;
				resp.errStr = "";
				onPaySuccess();
			} else if (requestCode == 0) {
				resp.errCode = 2;
				resp.errStr = activity.getString(R.string.dialog_pay_exit);
				DialogFactory.getInstance().showToast(activity, data.getExtras().getString("result"));
			} else {
				resp.errCode = 0;
				resp.errStr = data.getExtras().getString("result");
				DialogFactory.getInstance().showToast(activity, data.getExtras().getString("result"));
			}
		} else if (payType.equals("ALIPAY")) {
			
		}
		Session.getInstance().setAttribute("PayResp", resp);
		notifyPayResult();
	}

	/**
	 * 处理银联支付的返回结果
	 */
	public void handleUnionPayResult(String result) {
		// Compared case-insensitively; any other string does nothing, and a null result throws
		// NullPointerException.
		if ( result.equalsIgnoreCase("success")) {
			onPaySuccess();
		} else if ( result.equalsIgnoreCase("cancel")) {
			ToastHelper2.createFromResource(activity, R.string.dialog_pay_exit, 0).show();
		} else if ( result.equalsIgnoreCase("fail")) {
			ToastHelper2.createFromResource(activity, R.string.dialog_pay_failed, 0).show();
		}
	}
	
	/**
	 * 支付成功之后的业务处理
	 */
	private void onPaySuccess() {
		// Integer.parseInt throws if payAmount is not an integer string; it is "0" until
		// parsePayInfo converts a server amount.
		Session.getInstance().getAdTracker().reportPayment(orderId, Integer.parseInt(payAmount), paymentName);
		if (payCallback != null) {
			payCallback.onPayResult(returnUrl);
		}
	}
	
	private PayCallback payCallback;

	/**
	 * 设置支付结果回调
	 */
	public void setPayCallback(PayCallback payCallback) {
		this.payCallback = payCallback;
	}
	
	public static interface PayCallback {
		void onPayResult(String returnUrl);
	}

	/**
	 * Does nothing unless both "PayFunction" and "PayResp" are set. A success (errCode 1) with a
	 * non-empty returnUrl is not sent to the bridge and "PayResp" is left in place; any other
	 * result, e.g. errCode 0 with errStr "fail", becomes payresult "0" and msg "fail", is sent as
	 * JSON and then "PayResp" is cleared.
	 */
	public void notifyPayResult() {
		if (Session.getInstance().getAttribute("PayFunction") != null) {
			BridgeCallback bc = (BridgeCallback) Session.getInstance().getAttribute("PayFunction");
			if (Session.getInstance().getAttribute("PayResp") != null) {
				BaseResp resp = (BaseResp) Session.getInstance().getAttribute("PayResp");
				com.norterix.entity.model.PayResult result = new com.norterix.entity.model.PayResult();
				result.setPayresult("" + resp.errCode);
				result.setMsg(resp.errStr);
				if (result.getPayresult().equals("1") && returnUrl != null && !returnUrl.isEmpty()) {
					if (wxPayState == 2) {
						onPaySuccess();
					}
					return;
				}
				bc.onCallback(new Gson().toJson(result));
				Session.getInstance().setAttribute("PayResp", null);
			}
		}
	}
	
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs PayManager. A
	 * status equal to REQ_SUCCESS_CODE becomes errCode 1 and calls onPaySuccess; any other status
	 * shows the result text and stores it as errStr.
	 */
	private Handler sdkPayHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			BaseResp resp = new PayResp();
			PayResult payResult = (PayResult) msg.obj;
			String result = payResult.getResult();
			if (TextUtils.equals(payResult.getResultStatus(), PayResultStatus.REQ_SUCCESS_CODE.getText())) {
				resp.errCode = 1;
				resp.errStr = "";
				onPaySuccess();
			} else {
				resp.errCode = 0;
				resp.errStr = result;
				SafeToast.makeText(activity, result, Toast.LENGTH_SHORT).show();
			}
			Session.getInstance().setAttribute("PayResp", resp);
			notifyPayResult();
		};

	};
	private Handler aliPayHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			AliPayResult aliPay = new AliPayResult((String) msg.obj);
			BaseResp resp = new PayResp();
			if (msg.what == 1) {
				String resultStatus = aliPay.getResultStatus();
				// Status "9000" counts as success; any other status is a failure whose message,
				// when present, is shown and stored as errStr.
				if (resultStatus.equals("9000")) {
					resp.errCode = 1;
					resp.errStr = "";
					onPaySuccess();
				} else {
					if (aliPay.getMessage() == null) {
						SafeToast.makeText(activity, "", Toast.LENGTH_SHORT).show();
						resp.errCode = 0;
						resp.errStr = "";
					} else {
						SafeToast.makeText(activity, aliPay.getMessage(), Toast.LENGTH_SHORT).show();
						resp.errCode = 0;
						resp.errStr = aliPay.getMessage();
					}
				}
			}
			// For a what value other than 1, the PayResp stored here keeps its default values.
			Session.getInstance().setAttribute("PayResp", resp);
			notifyPayResult();

		}
	};
	private Handler bankAppMissingHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Runs on the Handler's looper, so the toast is shown from there rather than from the
			// worker thread.
			SafeToast.makeText(activity, "没安装农行掌银，或已安装农行掌银版本不支持", Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * 工行支付处理
	 */
	private void payWithIcbc() {
		ICBCInfo info = new Gson().fromJson(payData, ICBCInfo.class);
		// If Gson returns null, a toast is shown and no request is sent.
		if (info == null) {
			ToastHelper2.create(activity, "", Toast.LENGTH_SHORT).show();
			return;
		}
		com.icbc.paysdk.ICBCAPIFactory factory = new com.icbc.paysdk.ICBCAPIFactory();
		ICBCAPI icbcApi = factory.createICBCAPI(activity);
		com.icbc.paysdk.model.PayReq request = new com.icbc.paysdk.model.PayReq();
		request.setInterfaceName(info.getInterfaceName());
		request.setInterfaceVersion(info.getInterfaceVersion());
		request.setTranData(info.getTranData());
		request.setMerSignMsg(info.getMerSignMsg());
		request.setMerCert(info.getMerCert());
		Session.getInstance().setPayOrderId(orderId);
		// These are static SDK fields, so they are set again before every request.
		com.icbc.paysdk.constants.Constants.PAY_URL = "";
		com.icbc.paysdk.constants.Constants.PAY_URL_WAP = "";
		icbcApi.sendReq(activity, request);
		// The factory is released right after sendReq returns.
		factory.release(activity);
	}
}
