/*
 * Builds the app's JSON API calls, sends them, and turns the replies into objects. Each public
 * method puts a method name into the head of an ApiRequest, or of a RequestParamsBuilder for calls
 * that send a whole entity, and adds session values such as user id, user name and city id plus
 * its own body fields. The request text then goes through getHttpString, which posts it and
 * returns the raw reply text. Replies come back wrapped in ApiRequest, converted by CouponUtils,
 * or read from the Body member with Gson. Most methods catch their own errors, print the stack
 * trace and return null or an empty or partly filled object, so callers treat null as failure.
 * Session must already hold the API url, and for user calls the logged-in user's id, name and
 * city; two helpers at the end load images from a url.
 */
package com.norterix.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.imagepipeline.request.Postprocessor;
import com.google.gson.Gson;
import com.umeng.socialize.utils.Log;
import com.renteno.crypto.CryptoUtil;
import com.renteno.util.HttpUtil;
import com.norterix.entity.EAddressMod;
import com.norterix.entity.EGoodListMod;
import com.norterix.entity.EMsgMod;
import com.norterix.entity.Session;
import com.norterix.entity.model.BottomIcons;
import com.norterix.entity.model.DeliveryVotes;
import com.norterix.entity.model.ECart;
import com.norterix.entity.model.ECategoryParent;
import com.norterix.entity.model.EComdtyPromotion;
import com.norterix.entity.model.ECommentList;
import com.norterix.entity.model.ECoupon;
import com.norterix.entity.model.EDeveloperSetting;
import com.norterix.entity.model.EExchangeApply;
import com.norterix.entity.model.EGood;
import com.norterix.entity.model.EHomeItem;
import com.norterix.entity.model.EMoreCoupn;
import com.norterix.entity.model.EOrderBase;
import com.norterix.entity.model.EOrderCardSettings;
import com.norterix.entity.model.EOrderDetail;
import com.norterix.entity.model.EOrderInfo;
import com.norterix.entity.model.EPayGroup;
import com.norterix.entity.model.EProduct;
import com.norterix.entity.model.EProvinceCity;
import com.norterix.entity.model.EPubComment;
import com.norterix.entity.model.EQuestion;
import com.norterix.entity.model.EUncommitExchangeOrderDetail;
import com.norterix.huanxin.EIMInfo;
import com.norterix.utils.ApiRequest;
import com.norterix.utils.CouponUtils;
import com.norterix.utils.PreferenceStore;
import com.norterix.utils.RequestParamsBuilder;
import com.norterix.utils.DensityHelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductClient {
	/**
	 * Page size put in the head of each paged request in this class: comment lists,
	 * recommendations, commodity lists, exchange lists and JIAS products. The field is public,
	 * static and not final, so a change made anywhere affects every later call that reads it.
	 */
	public static int pageSize = 20;

	/**
	 * The body bytes are the UTF-8 encoding of params, and the signature is computed over that
	 * same string. The two must therefore come from one identical text: any change to params after
	 * signing would post content that no longer matches the signature.
	 * UnsupportedEncodingException from getBytes is not caught here, which is why many callers
	 * declare it or catch IOException.
	 */
	private static String getHttpString(String params) throws UnsupportedEncodingException {
		// the request is posted to the API url followed by the signature of the request content
		String key = Session.getInstance().getApiUrl() + CryptoUtil.sign(params);
		byte[] postData = params.getBytes("utf-8");
		String result = HttpUtil.post(key, postData);
		// Each reply is written in full to the debug log under the ProductClient tag before it is
		// returned, whether or not it is null.
		Log.d("ProductClient", "getHttpString result: " + result);

		return result;
	}

	/**
	 * 用户登录
	 * 
	 * @param userName
	 *            登录名
	 * @param password
	 *            登录密码
	 * @param adChannelName
	 *            推广渠道
	 * @return ApiRequest
	 */
	public static ApiRequest login(String userName, String password, String adChannelName) {
		// result is assigned only after a reply has been received and wrapped. A null reply, a
		// JSONException or any other exception therefore all end with null returned to the caller.
		ApiRequest result = null;
		ApiRequest message = new ApiRequest();
		try {
			message.getHead().setMethod("norterix.mapi.user.login");
			// User name and password are encrypted with CryptoUtil before they go into the body,
			// while the ad channel name is sent as given. autoLogin, by contrast, sends its two
			// values without encryption.
			message.getBody().putOpt("UserName", CryptoUtil.encrypt(userName));
			message.getBody().putOpt("Password", CryptoUtil.encrypt(password));
			message.getBody().putOpt("AdChannelName", adChannelName);
			String jsonstr = getHttpString(message.toJson());

			if (jsonstr != null) {
				result = new ApiRequest(jsonstr);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			result = null;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}

	/**
	 * 自动登录
	 * 
	 * @param userName
	 *            登录名
	 * @param passwordOrSID
	 *            登录密码
	 * @return ApiRequest
	 */
	public static ApiRequest autoLogin(String userName, String passwordOrSID) {
		// Both values go into the body exactly as passed, with no CryptoUtil step, so the caller
		// supplies them in whatever form the autologin method takes. putOpt ignores a null value,
		// which leaves that key out of the body entirely.
		ApiRequest message = new ApiRequest();
		try {
			message.getHead().setMethod("norterix.mapi.v3.user.autologin");
			message.getBody().putOpt("UserName", userName);
			message.getBody().putOpt("Password", passwordOrSID);

			String jsonstr = getHttpString(message.toJson());

			if (jsonstr != null)
				return new ApiRequest(jsonstr);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * 第三方登录
	 * 
	 * @param nickName
	 *            昵称
	 * @param openId
	 *            第三方授权openId
	 * @param registerChannel
	 *            注册渠道
	 * @param adChannelName
	 *            推广渠道
	 * @param avatar
	 *            头像Url
	 * @return ApiRequest
	 */
	public static ApiRequest unionLogin(String nickName, String openId, String registerChannel, String adChannelName, String avatar) {
		// The third-party identity fields are sent unencrypted. Any argument that is null is left
		// out of the body, because putOpt skips null values. The method returns the wrapped reply,
		// or null on a null reply or any exception.
		ApiRequest message = new ApiRequest();
		try {
			message.getHead().setMethod("norterix.mapi.user.login.union");
			message.getBody().putOpt("NickName", nickName);
			message.getBody().putOpt("OpenId", openId);
			message.getBody().putOpt("RegisterChannel", registerChannel);
			message.getBody().putOpt("AdChannelName", adChannelName);
			message.getBody().putOpt("Avatar", avatar);
			String jsonstr = getHttpString(message.toJson());

			if (jsonstr != null)
				return new ApiRequest(jsonstr);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * App启动
	 * 
	 * @param userName
	 *            登录名
	 * @param password
	 *            登录密码
	 * @param openId
	 *            第三方授权openId
	 * @param registerChannel
	 *            注册渠道
	 * @param deviceToken
	 *            Token
	 * @param adChannelName
	 *            推广渠道
	 * @return ApiRequest
	 */
	public static ApiRequest launchApp(String userName, String password, String openId, String registerChannel, String deviceToken,
			String adChannelName) {
		// The device token is placed in the head through setToken, not in the body. The
		// credentials, open id and channel names go into the body unencrypted.
		ApiRequest req_message = new ApiRequest();
		try {
			req_message.getHead().setMethod("norterix.mapi.v3.app.launch");
			req_message.getHead().setToken(deviceToken);
			req_message.getBody().putOpt("UserName", userName);
			req_message.getBody().putOpt("Password", password);
			req_message.getBody().putOpt("OpenId", openId);
			req_message.getBody().putOpt("RegisterChannel", registerChannel);
			req_message.getBody().putOpt("AdChannelName", adChannelName);

			// norterix.mapi.v3.app.launch
			String jsonstr = getHttpString(req_message.toJson());

			if (jsonstr != null) {
				ApiRequest res_message = new ApiRequest(jsonstr);
				// The time from the reply head is passed to Session together with the local clock
				// reading taken right after the reply arrived, so both readings refer to the same
				// moment. This launch call is the only method here that records server time.
				Session.getInstance().setServerTime(res_message.getHead().getTime(), System.currentTimeMillis());
				return res_message;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * 启动页广告
	 * 
	 * @return EHomeItem
	 */
	public static EHomeItem getStartScreenAd() {
		// The request carries only the method name, with no user id or city id. CouponUtils turns
		// the reply into an EHomeItem, and any exception, including a failure while parsing,
		// yields null.
		ApiRequest message = new ApiRequest();
		try {
			message.getHead().setMethod("norterix.mapi.v3.app.home.getstartscreenad");

			String jsonstr = getHttpString(message.toJson());

			if (jsonstr != null) {
				return CouponUtils.parseStartScreenAd(new ApiRequest(jsonstr));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * 用户注册
	 * 
	 * @param mobile
	 *            手机号
	 * @param password
	 *            登录密码
	 * @param smsCode
	 *            短信验证码
	 * @param adChannelName
	 *            推广渠道
	 * @return ApiRequest
	 */
	public static ApiRequest register(String mobile, String password, String smsCode, String activityCode, String adChannelName) {
		ApiRequest message = new ApiRequest();
		try {
			// The mobile number is encrypted once, and the same cipher text is sent as both
			// UserName and Mobile. Likewise the single encrypted password fills both Password and
			// Password2, so the two password fields always carry equal values.
			String userName = CryptoUtil.encrypt(mobile);
			String pwd1 = CryptoUtil.encrypt(password);

			message.getHead().setMethod("norterix.mapi.user.register");
			message.getBody().putOpt("UserName", userName);
			message.getBody().putOpt("Mobile", userName);
			message.getBody().putOpt("Password", pwd1);
			message.getBody().putOpt("Password2", pwd1);
			message.getBody().putOpt("Code", CryptoUtil.encrypt(smsCode));
			message.getBody().putOpt("AdChannelName", adChannelName);

			// ActivityCode is added only when the code is neither null nor empty, as
			// TextUtils.isEmpty treats both cases alike. In either of those cases nothing is
			// encrypted and the key is absent from the body.
			if (!TextUtils.isEmpty(activityCode))
				message.getBody().putOpt("ActivityCode", CryptoUtil.encrypt(activityCode));

			String jsonstr = getHttpString(message.toJson());

			if (jsonstr != null)
				return new ApiRequest(jsonstr);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * 检查用户名是否已存在
	 * 
	 * @param mobile
	 *            用户名或手机号
	 * @return ApiRequest
	 */
	public static ApiRequest checkRegister(String mobile) {
		// Like register, the method encrypts the input once and sends it under both UserName and
		// Mobile. This lets a user name and a phone number be checked through the same pair of
		// fields.
		ApiRequest message = new ApiRequest();
		try {
			String userName = CryptoUtil.encrypt(mobile);

			message.getHead().setMethod("norterix.mapi.user.register.check");
			message.getBody().putOpt("UserName", userName);
			message.getBody().putOpt("Mobile", userName);

			String jsonstr = getHttpString(message.toJson());

			if (jsonstr != null)
				return new ApiRequest(jsonstr);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * 校验短信验证码是否有效
	 * 
	 * @param mobile
	 *            手机号
	 * @param smsCode
	 *            短信验证码
	 * @return ApiRequest
	 */
	public static ApiRequest verifySmsCode(String mobile, String smsCode) {
		// The mobile number and the code are each encrypted. Unlike register and checkRegister,
		// the body has no UserName key, only Mobile and SmsCode.
		ApiRequest message = new ApiRequest();
		try {
			String UserName = CryptoUtil.encrypt(mobile);

			message.getHead().setMethod("norterix.mapi.user.mobile.verifysmscode");
			message.getBody().putOpt("Mobile", UserName);
			message.getBody().putOpt("SmsCode", CryptoUtil.encrypt(smsCode));

			String jsonstr = getHttpString(message.toJson());

			if (jsonstr != null)
				return new ApiRequest(jsonstr);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * 验证码
	 * 
	 * @param mobile
	 *            手机号
	 * @param codeType
	 *            验证码类型
	 * @return ApiRequest
	 */
	public static ApiRequest sendSmsCode(String mobile, int codeType) {
		// codeType goes into SmsType as a number, and the mobile number is encrypted.
		// sendSmsCodeType2, 3 and 4 build the same request with SmsType fixed at 2, 3 and 4. For
		// example, sendSmsCode(mobile, 2) produces the same body as sendSmsCodeType2(mobile).
		ApiRequest message = new ApiRequest();
		try {
			message.getHead().setMethod("norterix.mapi.user.smscode");
			message.getBody().putOpt("SmsType", codeType);
			message.getBody().putOpt("Mobile", CryptoUtil.encrypt(mobile));

			String jsonstr = getHttpString(message.toJson());

			if (jsonstr != null)
				return new ApiRequest(jsonstr);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * 我的优惠券
	 * 
	 * @return List
	 */
	public static List<ECoupon> getCoupons() throws UnsupportedEncodingException {
		// The user id from Session tells the server whose coupons to list. Only JSONException is
		// caught here: an UnsupportedEncodingException from getHttpString reaches the caller, as
		// declared, and runtime exceptions are not caught either.
		ApiRequest message = new ApiRequest();
		try {
			message.getHead().setMethod("norterix.mapi.coupon.list.get");
			message.getHead().setUserId(Session.getInstance().getUserId());

			String jsonstr = getHttpString(message.toJson());

			if (jsonstr != null) {
				return CouponUtils.parseCoupons(new ApiRequest(jsonstr));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 修改密码
	 * 
	 * @param oldPwd
	 *            原密码
	 * @param newPwd
	 *            新密码
	 * @param newPwd2
	 *            验证密码
	 * @return ApiRequest
	 */
	public static ApiRequest modifyPassword(String oldPwd, String newPwd, String newPwd2) {
		// The user name is read from Session when the call runs, so a user must already be stored
		// there. All four values are encrypted. This method does not compare newPwd with newPwd2;
		// both are sent as given.
		ApiRequest message = new ApiRequest();
		try {
			message.getHead().setMethod("norterix.mapi.user.password.modify");

			message.getBody().putOpt("UserName", CryptoUtil.encrypt(Session.getInstance().getUserName()));
			message.getBody().putOpt("OldPwd", CryptoUtil.encrypt(oldPwd));
			message.getBody().putOpt("NewPwd", CryptoUtil.encrypt(newPwd));
			message.getBody().putOpt("NewPwd2", CryptoUtil.encrypt(newPwd2));

			String jsonstr = getHttpString(message.toJson());
			if (jsonstr != null) {
				return new ApiRequest(jsonstr);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * The return type is Object because CouponUtils.parseCommodity decides the type of the result
	 * at runtime, so callers check that type before casting. The city id in the head comes from
	 * Session, and networkType is passed through unchanged.
	 */
	public static Object getCommodity(String commodityId, String networkType) throws UnsupportedEncodingException {
		ApiRequest message = new ApiRequest();
		try {
			message.getHead().setMethod("norterix.mapi.v3.commodity.get");
			message.getHead().setCityId(Session.getInstance().getCityId());
			message.getBody().putOpt("CommodityId", commodityId);
			message.getBody().putOpt("NetworkType", networkType);

			String jsonstr = getHttpString(message.toJson());
			if (jsonstr != null) {
				return CouponUtils.parseCommodity(new ApiRequest(jsonstr));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 商品评论列表
	 * 
	 * @param commodityID
	 *            商品编号
	 * @return ECommentList
	 */
	public static ECommentList getVoteList(String commodityID, int pageNo) {
		// Requests a single page of comments. pageNo is used as given and the page size comes from
		// the shared static field, so with the default of 20 a pageNo of 2 asks for the second
		// block of 20. JSONException and IOException, which covers encoding errors, are caught and
		// give null.
		ApiRequest message = new ApiRequest();
		try {
			message.getHead().setMethod("norterix.mapi.v3.commodity.vote.list.get");
			message.getHead().setUserId(Session.getInstance().getUserId());
			message.getHead().setPageSize(pageSize);
			message.getHead().setPageNo(pageNo);
			message.getHead().setCityId(Session.getInstance().getCityId());
			message.getBody().putOpt("CommodityId", commodityID);

			String jsonstr = getHttpString(message.toJson());
			if (jsonstr != null) {
				return CouponUtils.parseCommentList(new ApiRequest(jsonstr));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 商品评论{筛选}列表
	 * 
	 * @param commodityID
	 *            商品编号
	 * @param pageNo
	 *            页码,示例：1
	 * @param voteType
	 *            评价类型
	 * @return ECommentList
	 */
	public static ECommentList getVoteListFiltered(String commodityID, int pageNo, int voteType, int hasPicture) {
		// Sends the same request as getVoteList plus two filters, each turned into a string by
		// concatenation with an empty string. For example, a voteType of 3 is sent as "3".
		// hasPicture is sent under the IsContainSystem key.
		ApiRequest message = new ApiRequest();
		try {
			message.getHead().setMethod("norterix.mapi.v3.commodity.vote.list.get");
			message.getHead().setUserId(Session.getInstance().getUserId());
			message.getHead().setPageSize(pageSize);
			message.getHead().setPageNo(pageNo);
			message.getHead().setCityId(Session.getInstance().getCityId());
			message.getBody().putOpt("CommodityId", commodityID);
			message.getBody().putOpt("VoteType", "" + voteType);
			message.getBody().putOpt("IsContainSystem", "" + hasPicture);

			String jsonstr = getHttpString(message.toJson());
			if (jsonstr != null) {
				return CouponUtils.parseCommentList(new ApiRequest(jsonstr));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 推荐列表
	 * 
	 * @param commodityID
	 *            分类编号
	 * @param goodId
	 *            商品编号
	 * @return ArrayList
	 */
	public static ArrayList<EGood> getRecommendList(String commodityID, String goodId) {
		// The first argument is sent as CategoryId and the second as CommodityId, and the page
		// number is fixed at 1 with the shared page size. A null reply, a JSONException or an
		// IOException falls through to an empty list rather than null; only a null returned by
		// parseGoods itself reaches the caller.
		ApiRequest message = new ApiRequest();
		try {
			message.getHead().setMethod("norterix.mapi.v3.commodity.recommendlist.get");
			message.getHead().setUserId(Session.getInstance().getUserId());
			message.getHead().setPageSize(pageSize);
			message.getHead().setPageNo(1);
			message.getHead().setCityId(Session.getInstance().getCityId());
			message.getBody().putOpt("CategoryId", commodityID);
			message.getBody().putOpt("CommodityId", goodId);

			String jsonstr = getHttpString(message.toJson());

			if (jsonstr != null) {
				return CouponUtils.parseGoods(new ApiRequest(jsonstr));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return new ArrayList<EGood>();
	}

	/**
	 * 商品列表
	 * 
	 * @param goodsID
	 *            分类编号
	 * @param keyWord
	 *            搜索关键字
	 * @param orderBy
	 *            排序类型
	 * @param pageNo
	 *            页码
	 * @return EGoodListMod
	 * @throws UnsupportedEncodingException
	 */
	public static EGoodListMod getCommodityList(String goodsID, String categoryCode, String keyWord, int orderBy, int pageNo)
			throws UnsupportedEncodingException {
		// The result object is created before the request is sent. On a null reply or a
		// JSONException, the caller therefore receives an EGoodListMod whose list and paging
		// fields were never set by this method, instead of null.
		EGoodListMod goodListMod = new EGoodListMod();
		ApiRequest message = new ApiRequest();
		try {
			message.getHead().setMethod("norterix.mapi.v3.commodity.list.get");
			message.getHead().setCityId(Session.getInstance().getCityId());
			message.getHead().setPageNo(pageNo);
			message.getHead().setPageSize(pageSize);
			message.getBody().putOpt("CategoryId", goodsID);
			message.getBody().putOpt("CategoryCode", categoryCode);
			message.getBody().putOpt("Keyword", keyWord);
			// orderBy is sent as a number under Sort. getJiasProducts, in contrast, sends its Sort
			// value as the string "1".
			message.getBody().putOpt("Sort", orderBy);

			String jsonstr = getHttpString(message.toJson());

			if (jsonstr != null) {
				ApiRequest apiMessage = new ApiRequest(jsonstr);

				// The paging numbers are copied from the reply head rather than from the request.
				// The caller thus sees the page number, page size and page count that the server
				// reports.
				goodListMod.setCommoditys(CouponUtils.parseGoods(apiMessage));
				goodListMod.setPageNo(apiMessage.getHead().getPageNo());
				goodListMod.setPageSize(apiMessage.getHead().getPageSize());
				goodListMod.setPageCount(apiMessage.getHead().getPageCount());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return goodListMod;
	}

	/**
	 * 全部商品分类
	 * 
	 * @return ArrayList
	 * @throws UnsupportedEncodingException
	 */
	public static ArrayList<ECategoryParent> getCategories() throws UnsupportedEncodingException {
		// The head carries the city id from Session and an include-all flag set to true, and no
		// body fields are added. CouponUtils.parseCategories builds the returned list from the
		// reply.
		ApiRequest message = new ApiRequest();
		try {
			message.getHead().setMethod("norterix.mapi.v3.category.all.get");
			message.getHead().setCityId(Session.getInstance().getCityId());
			message.getHead().setIncludeAll(true);
			String jsonstr = getHttpString(message.toJson());

			if (jsonstr != null) {
				return CouponUtils.parseCategories(new ApiRequest(jsonstr));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * 热词
	 * 
	 * @return String[]
	 */
	public static String[] getHotWords() {
		// The request carries only the method name, with no user id or city id. The method returns
		// the array that CouponUtils.parseHotWords builds, or null on a null reply or an error.
		ApiRequest message = new ApiRequest();
		try {
			message.getHead().setMethod("norterix.mapi.commodity.hotwords.get");
			String jsonstr = getHttpString(message.toJson());
			if (jsonstr != null) {
				return CouponUtils.parseHotWords(new ApiRequest(jsonstr));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 支付密码的验证信息
	 * 
	 * @return ApiRequest
	 */
	public static ApiRequest getPayPwdInfo() {
		// No JSONException handler is needed here: setting the method and wrapping the reply raise
		// no checked exception, as getCityList also shows. Only the IOException from posting is
		// caught, and it yields null.
		ApiRequest message = new ApiRequest();
		try {
			message.getHead().setMethod("norterix.mapi.user.paypwd.getinfo");
			String jsonstr = getHttpString(message.toJson());
			if (jsonstr != null) {
				return new ApiRequest(jsonstr);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 配送员标签列表
	 * 
	 * @param orderId
	 *            订单编号
	 * @return DeliveryVotes
	 */
	public static DeliveryVotes getDeliveryVotes(String orderId) {
		// The order id and the Session user id are sent, and the reply becomes a DeliveryVotes
		// through CouponUtils. A null reply, a JSON error or an I/O error each give null.
		ApiRequest message = new ApiRequest();
		try {
			message.getHead().setMethod("norterix.mapi.order.votelist.get");
			message.getHead().setUserId(Session.getInstance().getUserId());
			message.getBody().putOpt("OrderId", orderId);
			String jsonstr = getHttpString(message.toJson());
			if (jsonstr != null) {
				return CouponUtils.parseDeliveryVotes(new ApiRequest(jsonstr));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Sends a new comment for one commodity of an order, with its text, two rating levels and
	 * pictures, under the Session user id. The method returns the wrapped reply, or null on a null
	 * reply or a caught error.
	 */
	public static ApiRequest addComment(String orderId, EPubComment pubComment) {
		ApiRequest message = new ApiRequest();
		try {
			message.getHead().setMethod("norterix.mapi.v3.commodity.vote.add");
			message.getHead().setUserId(Session.getInstance().getUserId());
			message.getBody().putOpt("OrderId", orderId);
			message.getBody().putOpt("CommentContent", pubComment.getCommentText());
			message.getBody().putOpt("CommodityId", pubComment.getCommodityId());

			// The product rating and the delivery rating go in as separate fields, taken from the
			// comment's two levels.
			message.getBody().putOpt("ProductEvaluate", pubComment.getCommentLevel());
			message.getBody().putOpt("DeliveryEvaluate", pubComment.getDeliveryCommentLevel());

			JSONArray jsonArray = new JSONArray();
			JSONObject jsonObject = null;
			// The i-th image id is paired with the i-th image url, and the loop runs over the size
			// of the url list. getCommentImagesIDs() must therefore hold at least as many entries
			// as getCommentImages(). With two urls, the array gets two objects built from index 0
			// and index 1 of each list.
			for (int i = 0; i < pubComment.getCommentImages().size(); i++) {
				jsonObject = new JSONObject();
				jsonObject.putOpt("PictureId", pubComment.getCommentImagesIDs().get(i));
				jsonObject.putOpt("PictureUrl", pubComment.getCommentImages().get(i));
				jsonArray.put(jsonObject);
			}
			// An empty image list still sends Pictures, as an empty array, because putOpt skips
			// only null values.
			message.getBody().putOpt("Pictures", jsonArray);

			String strings = getHttpString(message.toJson());
			if (strings != null) {
				return new ApiRequest(strings);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 订单
	 * 
	 * @param orderId
	 *            订单编号
	 * @return EOrderDetail
	 */
	public static Object getOrder(String orderId) {
		// The return type is Object because parseOrderDetail decides the type of the result at
		// runtime. getBeforeModifyOrder tests that result against EOrderDetail before treating it
		// as one.
		ApiRequest message = new ApiRequest();
		try {
			message.getHead().setMethod("norterix.mapi.v4.order.get");
			message.getHead().setUserId(Session.getInstance().getUserId());
			message.getBody().putOpt("OrderId", orderId);

			String jsonstr = getHttpString(message.toJson());
			if (jsonstr != null) {
				return CouponUtils.parseOrderDetail(new ApiRequest(jsonstr));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Before修改
	 * 
	 * @return EOrderDetail
	 */
	public static Object getBeforeModifyOrder(int way, EOrderDetail orderInfo) throws UnsupportedEncodingException {
		// Unlike the calls built on ApiRequest, this one fills the head of a RequestParamsBuilder,
		// and build turns orderInfo into the request text. getHttpString runs outside the try
		// block, so its encoding exception reaches the caller.
		RequestParamsBuilder builder = new RequestParamsBuilder();
		builder.getHead().setMethod("norterix.mapi.v3.order.beforemodify");
		builder.getHead().setCityId(Session.getInstance().getCityId());
		builder.getHead().setUserId(Session.getInstance().getUserId());
		builder.getHead().setUserName(Session.getInstance().getUserName());

		String content = getHttpString(builder.build(orderInfo));

		try {
			if (content != null) {
				// When way is 0, the parsed reply is returned as it is. For any other value, if
				// the reply parses to an EOrderDetail, the consignee address on that detail's
				// address is set to an empty string before the detail is returned. If the reply
				// parses to some other type, that result is returned unchanged.
				if (way == 0) {
					return CouponUtils.parseOrderDetail(new ApiRequest(content));
				} else {
					if (CouponUtils.parseOrderDetail(new ApiRequest(content)) instanceof EOrderDetail) {
						// The reply text is parsed again for the cast, so the detail returned here
						// is a fresh object, separate from the one tested with instanceof.
						EOrderDetail detail = (EOrderDetail) CouponUtils.parseOrderDetail(new ApiRequest(content));
						EAddressMod eAddressMod = detail.getAdd();
						eAddressMod.setConsigneeAddress("");
						return detail;
					} else {
						return CouponUtils.parseOrderDetail(new ApiRequest(content));
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;

	}

	/**
	 * 提交修改
	 * 
	 * @return ApiRequest
	 */
	public static ApiRequest modifyOrder(EOrderDetail orderInfo) throws UnsupportedEncodingException {
		// Uses the same head fields as getBeforeModifyOrder but returns the wrapped reply without
		// converting it. Nothing is caught, so an encoding error goes straight to the caller.
		RequestParamsBuilder builder = new RequestParamsBuilder();
		builder.getHead().setMethod("norterix.mapi.v3.order.modify");
		builder.getHead().setCityId(Session.getInstance().getCityId());
		builder.getHead().setUserId(Session.getInstance().getUserId());
		builder.getHead().setUserName(Session.getInstance().getUserName());

		String content = getHttpString(builder.build(orderInfo));
		if (content != null) {
			return new ApiRequest(content);
		}
		return null;
	}

	/**
	 * Returns the raw reply text, which may be null, without parsing it. The caller is responsible
	 * for interpreting the cart result.
	 */
	public static String refreshCart(ECart cart) throws UnsupportedEncodingException {
		RequestParamsBuilder builder = new RequestParamsBuilder();
		builder.getHead().setMethod("norterix.mapi.v4.cart.refresh");
		builder.getHead().setCityId(Session.getInstance().getCityId());
		builder.getHead().setUserId(Session.getInstance().getUserId());
		builder.getHead().setUserName(Session.getInstance().getUserName());

		return getHttpString(builder.build(cart));
	}

	/**
	 * beforeSubmit
	 * 
	 * @param orderInfo
	 *            提交订单数据
	 * @return EOrderInfo
	 */
	public static EOrderInfo getBeforeSubmit(EOrderInfo orderInfo) throws UnsupportedEncodingException {
		// orderInfo is serialized through build into the request. The returned EOrderInfo is
		// whatever CouponUtils.parseOrderInfo makes of the reply, or null on a null reply or a
		// JSONException.
		RequestParamsBuilder builder = new RequestParamsBuilder();
		try {

			builder.getHead().setMethod("norterix.mapi.v3.order.beforeSubmit");
			builder.getHead().setCityId(Session.getInstance().getCityId());
			builder.getHead().setUserId(Session.getInstance().getUserId());
			builder.getHead().setUserName(Session.getInstance().getUserName());

			String concent = getHttpString(builder.build(orderInfo));

			if (concent != null) {
				return CouponUtils.parseOrderInfo(new ApiRequest(concent));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 提交订单
	 * 
	 * @return ApiRequest
	 */
	public static ApiRequest addOrder(EOrderInfo orderInfo) throws UnsupportedEncodingException {
		// Builds the same head as getBeforeSubmit but returns the reply wrapped and unparsed. This
		// method does not check whether getBeforeSubmit was called first, and encoding errors
		// propagate to the caller.
		RequestParamsBuilder builder = new RequestParamsBuilder();
		builder.getHead().setMethod("norterix.mapi.v3.order.add");
		builder.getHead().setCityId(Session.getInstance().getCityId());
		builder.getHead().setUserId(Session.getInstance().getUserId());
		builder.getHead().setUserName(Session.getInstance().getUserName());

		String content = getHttpString(builder.build(orderInfo));
		if (content != null) {
			return new ApiRequest(content);
		}
		return null;
	}

	/**
	 * 账户券组
	 * 
	 * @return EMoreCoupn
	 */
	public static EMoreCoupn getCouponGroup(EOrderInfo orderInfo) throws UnsupportedEncodingException {
		// Uses the same method name as getCouponGroupByCart. The two methods differ only in
		// whether an order or a cart is serialized into the body, and both turn the reply into
		// EMoreCoupn with parseMoreCoupon.
		try {
			RequestParamsBuilder builder = new RequestParamsBuilder();

			builder.getHead().setMethod("norterix.mapi.coupon.group.get");
			builder.getHead().setCityId(Session.getInstance().getCityId());
			builder.getHead().setUserId(Session.getInstance().getUserId());
			builder.getHead().setUserName(Session.getInstance().getUserName());
			String contect = getHttpString(builder.build(orderInfo));
			if (contect != null)
				return CouponUtils.parseMoreCoupon(new ApiRequest(contect));

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 购物车-账户券组
	 * 
	 * @return EMoreCoupn
	 */
	public static EMoreCoupn getCouponGroupByCart(ECart cart) throws UnsupportedEncodingException {
		// Sends the cart in place of an order, with the same session head fields as
		// getCouponGroup, and returns null on a null reply or a JSONException.
		try {
			RequestParamsBuilder builder = new RequestParamsBuilder();

			builder.getHead().setMethod("norterix.mapi.coupon.group.get");
			builder.getHead().setCityId(Session.getInstance().getCityId());
			builder.getHead().setUserId(Session.getInstance().getUserId());
			builder.getHead().setUserName(Session.getInstance().getUserName());
			String contect = getHttpString(builder.build(cart));
			if (contect != null)
				return CouponUtils.parseMoreCoupon(new ApiRequest(contect));

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 常用地址列表
	 * 
	 * @return ArrayList
	 */
	public static ArrayList<EAddressMod> getAddressList() {
		// Only the Session user id identifies the owner of the address list. The method returns
		// the parsed list, or null on a null reply or a caught error.
		ApiRequest message = new ApiRequest();
		try {
			message.getHead().setMethod("norterix.mapi.user.address.list.get");
			message.getHead().setUserId(Session.getInstance().getUserId());

			String jsonstr = getHttpString(message.toJson());
			if (jsonstr != null) {
				return CouponUtils.parseAddressList(new ApiRequest(jsonstr));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 我的消息列表
	 * 
	 * @return ArrayList
	 */
	public static ArrayList<EMsgMod> getMessages() {
		// The request carries only the method name and the Session user id. The message list comes
		// from CouponUtils.parseMessages, and null is returned on a null reply or an error.
		ApiRequest message = new ApiRequest();
		try {
			message.getHead().setMethod("norterix.mapi.msg.getmsglist");
			message.getHead().setUserId(Session.getInstance().getUserId());
			String jsonstr = getHttpString(message.toJson());
			if (jsonstr != null) {
				return CouponUtils.parseMessages(new ApiRequest(jsonstr));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * 添加常用地址
	 * 
	 * @return ApiRequest
	 */
	public static ApiRequest addAddress(EAddressMod eAddressMod) {
		// The address fields are copied into the body one by one. IsDefault is converted from a
		// boolean into 1 or 0, and the address's city id and region id are sent as AreaId and
		// DistrictId. Fields that are null are left out, because putOpt skips them.
		ApiRequest message = new ApiRequest();
		try {
			message.getHead().setMethod("norterix.mapi.user.address.add");
			message.getHead().setUserId(Session.getInstance().getUserId());
			message.getHead().setUserName(Session.getInstance().getUserName());

			message.getBody().putOpt("Action", eAddressMod.getAction());
			message.getBody().putOpt("ConsigneeId", eAddressMod.getConsigneeId());
			message.getBody().putOpt("ConsigneeName", eAddressMod.getConsignee());
			message.getBody().putOpt("ConsigneeTel", eAddressMod.getTelephone());
			message.getBody().putOpt("ConsigneeMobile", eAddressMod.getConsigneeMobile());
			message.getBody().putOpt("ConsigneeType", eAddressMod.getConsigneeType());
			message.getBody().putOpt("AddressDetails", eAddressMod.getConsigneeAddress());
			message.getBody().putOpt("IsDefault", eAddressMod.IsDefault() ? 1 : 0);
			message.getBody().putOpt("ProvinceId", eAddressMod.getProvinceId());
			message.getBody().putOpt("AreaId", eAddressMod.getCityId());
			message.getBody().putOpt("DistrictId", eAddressMod.getRegionId());
			message.getBody().put("IsOuterLoop", eAddressMod.getIsOuterLoop());
			String jsonstr = getHttpString(message.toJson());
			if (jsonstr != null) {
				return new ApiRequest(jsonstr);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Sends the order through RequestParamsBuilder with the usual session head fields. Nothing is
	 * caught here, and the method returns the wrapped reply or null when the reply is null.
	 */
	public static ApiRequest checkPayment(EOrderInfo mod) throws UnsupportedEncodingException {
		ApiRequest result = null;

		RequestParamsBuilder builder = new RequestParamsBuilder();
		builder.getHead().setMethod("norterix.mapi.v3.order.checkpayment");
		builder.getHead().setCityId(Session.getInstance().getCityId());
		builder.getHead().setUserId(Session.getInstance().getUserId());
		builder.getHead().setUserName(Session.getInstance().getUserName());

		String contect = getHttpString(builder.build(mod));
		if (contect != null) {
			result = new ApiRequest(contect);
		}

		return result;

	}

	/**
	 * 地区列表
	 * 
	 * @return ArrayList
	 */
	public static ArrayList<EProvinceCity> getAreaList(String PId, String Grade) throws JSONException {
		// PId and Grade are sent as the strings given. putOpt can throw JSONException, which this
		// method declares to its caller rather than catching; I/O errors, by contrast, are caught
		// and give null.
		ApiRequest message = new ApiRequest();
		try {
			message.getHead().setMethod("norterix.mapi.app.area.list.get");
			message.getBody().putOpt("PId", PId);
			message.getBody().putOpt("Grade", Grade);
			String jsonstr = getHttpString(message.toJson());
			if (jsonstr != null) {
				return CouponUtils.parseAreaList(new ApiRequest(jsonstr));
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static ArrayList<EProvinceCity> getAreaListWithBuilder(String PId, String Grade, StringBuilder allAreaNumberBuilder) throws JSONException {
		// Sends the same request as getAreaList. The caller's StringBuilder is handed to
		// parseAreaListWithNumbers along with the reply, so anything that parser writes into it is
		// visible to the caller after the call returns.
		ApiRequest message = new ApiRequest();
		try {
			message.getHead().setMethod("norterix.mapi.app.area.list.get");
			message.getBody().putOpt("PId", PId);
			message.getBody().putOpt("Grade", Grade);
			String jsonstr = getHttpString(message.toJson());
			if (jsonstr != null) {
				return CouponUtils.parseAreaListWithNumbers(new ApiRequest(jsonstr), allAreaNumberBuilder);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 城市列表
	 * 
	 * @return ApiRequest
	 * @throws UnsupportedEncodingException
	 */
	public static ApiRequest getCityList() throws UnsupportedEncodingException {
		// There is no try block, so the only checked exception that can escape is the encoding
		// error from getHttpString. The result is the wrapped reply, or null when the reply is
		// null.
		ApiRequest message = new ApiRequest();
		message.getHead().setMethod("norterix.mapi.v3.app.city.list.get");
		String jsonStr = getHttpString(message.toJson());
		if (jsonStr != null) {
			return new ApiRequest(jsonStr);
		}
		return null;
	}

	/**
	 * 获取支付方式
	 * 
	 * @param orderId
	 *            订单编号
	 * @return ApiRequest
	 */
	public static ApiRequest getPayInfo(String orderId) throws UnsupportedEncodingException {
		// result is assigned only after a non-null reply is wrapped, so a JSONException or an
		// empty reply both return null. An encoding error propagates to the caller.
		ApiRequest result = null;
		try {
			ApiRequest message = new ApiRequest();
			message.getHead().setMethod("norterix.mapi.order.pay.get");
			message.getBody().putOpt("OrderId", orderId);

			String jsonstr = getHttpString(message.toJson());
			if (jsonstr != null) {
				result = new ApiRequest(jsonstr);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 通知支付成功
	 * 
	 * @param orderId
	 *            订单编号
	 * @param paymentId
	 *            支付方式
	 * @param payAmount
	 *            支付金额
	 * @return ApiRequest
	 */
	public static ApiRequest notifyPaySuccess(String orderId, String paymentId, String payAmount) throws UnsupportedEncodingException {
		// Status is always sent as the string "4", alongside the order id, payment id and amount,
		// each passed as a string.
		try {
			ApiRequest message = new ApiRequest();
			message.getHead().setMethod("norterix.mapi.order.pay.notifysuccess");
			message.getBody().putOpt("OrderId", orderId);
			message.getBody().putOpt("PaymentId", paymentId);
			message.getBody().putOpt("PayAmount", payAmount);
			message.getBody().putOpt("Status", "4");

			String jsonstr = getHttpString(message.toJson());
			if (jsonstr != null) {
				return new ApiRequest(jsonstr);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 取消订单
	 * 
	 * @param orderId
	 *            订单编号
	 * @param rebuy
	 *            是否重新购买
	 * @return ApiRequest
	 */
	public static ApiRequest cancelOrder(String orderId, String rebuy) throws UnsupportedEncodingException {
		try {
			ApiRequest message = new ApiRequest();
			message.getHead().setMethod("norterix.mapi.order.cancel");
			// When Session holds no token or an empty one, the token stored in PreferenceStore is
			// loaded into Session through the application context before it is put in the head.
			// Later calls then find it in Session as well.
			if (Session.getInstance().getToken() == null || Session.getInstance().getToken().isEmpty()) {
				Session.getInstance().setToken(PreferenceStore.getToken(Session.getInstance().getApplicationContext()));
			}
			message.getHead().setToken(Session.getInstance().getToken());
			message.getHead().setUserId(Session.getInstance().getUserId());
			message.getBody().putOpt("OrderId", orderId);
			// rebuy is sent as the string given, under the Rebuy key.
			message.getBody().putOpt("Rebuy", rebuy);

			String jsonstr = getHttpString(message.toJson());
			if (jsonstr != null) {
				return new ApiRequest(jsonstr);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 配送跟踪
	 * 
	 * @param orderID
	 *            订单编号
	 * @return ApiRequest
	 */
	public static ApiRequest getTrack(String orderID) throws UnsupportedEncodingException {
		// Sends the order id and the Session user id. A JSONException while building or wrapping
		// sets result to null; otherwise result holds whatever the ApiRequest constructor makes of
		// the reply.
		ApiRequest result = null;
		try {
			ApiRequest message = new ApiRequest();
			message.getHead().setMethod("norterix.mapi.order.track.get");
			message.getHead().setUserId(Session.getInstance().getUserId());
			message.getBody().putOpt("OrderId", orderID);

			String jsonstr = getHttpString(message.toJson());
			result = new ApiRequest(jsonstr);
		} catch (JSONException e) {
			e.printStackTrace();
			result = null;
		}

		return result;
	}

	/**
	 * Posts the given bytes to the url in POSID and returns the reply text, or null on any
	 * exception. Unlike getHttpString, it adds no signature or method head and does not encode any
	 * text.
	 */
	public static String encodeBytes(byte[] bytes, String POSID) {
		String b = null;
		try {
			b = HttpUtil.post(POSID, bytes);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return b;
	}

	/**
	 * Sends the same request as sendSmsCode with SmsType fixed at 2; the mobile number is
	 * encrypted.
	 */
	public static ApiRequest sendSmsCodeType2(String mobile) {
		ApiRequest message = new ApiRequest();
		try {
			message.getHead().setMethod("norterix.mapi.user.smscode");
			message.getBody().putOpt("SmsType", 2);
			message.getBody().putOpt("Mobile", CryptoUtil.encrypt(mobile));

			String jsonstr = getHttpString(message.toJson());
			if (jsonstr != null)
				return new ApiRequest(jsonstr);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * 重置密码
	 * 
	 * @param userName
	 *            用户名
	 * @param checkCode
	 *            手机验证码
	 * @param mobile
	 *            手机号码
	 * @param newPwd
	 *            新密码
	 * @param newPwd2
	 *            重复新密码
	 * @return ApiRequest
	 */
	public static ApiRequest resetPassword(String userName, String checkCode, String mobile, String newPwd, String newPwd2) {
		// Each of the five values is encrypted separately. The user name and the mobile number are
		// sent as two distinct fields, unlike register, which reuses one cipher text for both.
		ApiRequest message = new ApiRequest();
		try {
			message.getHead().setMethod("norterix.mapi.user.password.reset");

			message.getBody().putOpt("UserName", CryptoUtil.encrypt(userName));
			message.getBody().putOpt("CheckCode", CryptoUtil.encrypt(checkCode));
			message.getBody().putOpt("Mobile", CryptoUtil.encrypt(mobile));
			message.getBody().putOpt("NewPwd", CryptoUtil.encrypt(newPwd));
			message.getBody().putOpt("NewPwd2", CryptoUtil.encrypt(newPwd2));

			String jsonstr = getHttpString(message.toJson());
			if (jsonstr != null) {
				return new ApiRequest(jsonstr);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}
	
	public static ArrayList<EOrderBase> getUncommitExchangeList(int pageNo){
		// list stays null on a null reply or on any exception. The head carries the Session user
		// id and the requested page with the shared page size.
		ArrayList<EOrderBase> list = null;
		
		ApiRequest message = new ApiRequest();
		try {
			message.getHead().setMethod("norterix.mapi.backorder.uncommitlist.get");
			message.getHead().setUserId(Session.getInstance().getUserId());
			message.getHead().setPageSize(pageSize);
			message.getHead().setPageNo(pageNo);
			
			String jsonstr = getHttpString(message.toJson());
			
			if (jsonstr != null) {
				list = CouponUtils.parseUncommitOrders(new ApiRequest(jsonstr));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return list;
	}
	
	public static ArrayList<EExchangeApply> getExchangeHistory(int pageNo){
		// Built like getUncommitExchangeList, but it uses the history-list method and parses the
		// reply into EExchangeApply items. null is returned on failure.
		ArrayList<EExchangeApply> list = null;
		
		ApiRequest message = new ApiRequest();
		try {
			message.getHead().setMethod("norterix.mapi.backorder.historylist.get");
			message.getHead().setUserId(Session.getInstance().getUserId());
			message.getHead().setPageSize(pageSize);
			message.getHead().setPageNo(pageNo);
			
			String jsonstr = getHttpString(message.toJson());
			
			if (jsonstr != null) {
				list = CouponUtils.parseExchangeHistory(new ApiRequest(jsonstr));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return list;
	}
	
	public static EUncommitExchangeOrderDetail getUncommitExchange(String orderId){
		// Unlike the two list calls above, the head carries no user id; only the order id is put
		// in the body. detail stays null on a null reply or any exception.
		EUncommitExchangeOrderDetail detail = null;
		
		ApiRequest message = new ApiRequest();
		try {
			message.getHead().setMethod("norterix.mapi.backorder.uncommit.get");
			message.getBody().put("OrderId", orderId);
			
			String jsonstr = getHttpString(message.toJson());
			
			if (jsonstr != null) {
				detail = CouponUtils.parseUncommitExchangeDetail(new ApiRequest(jsonstr));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return detail;
	}
	
	public static ApiRequest setDefaultAddress(String consigneeId){
		// Here the variable named builder holds the outgoing request and message holds the reply.
		// The reply stays null on a null response or any exception.
		ApiRequest message = null;
		
		ApiRequest builder = new ApiRequest();
		try {
			builder.getHead().setMethod("norterix.mapi.user.address.default.set");
			builder.getBody().put("ConsigneeId", consigneeId);
			
			String jsonstr = getHttpString(builder.toJson());
			
			if (jsonstr != null) {
				message = new ApiRequest(jsonstr);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return message;
	}

	/**
	 * Sends the same request as sendSmsCode with SmsType fixed at 3; result remains null on
	 * failure.
	 */
	public static ApiRequest sendSmsCodeType3(String mobile) {
		
		ApiRequest result = null;
		
		ApiRequest message = new ApiRequest();
		try {
			message.getHead().setMethod("norterix.mapi.user.smscode");
			message.getBody().putOpt("SmsType", 3);
			message.getBody().putOpt("Mobile", CryptoUtil.encrypt(mobile));

			String jsonstr = getHttpString(message.toJson());
			
			if (jsonstr != null)
				result = new ApiRequest(jsonstr);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return result;
	}

	/**
	 * Sends the same request as sendSmsCode with SmsType fixed at 4; result remains null on
	 * failure.
	 */
	public static ApiRequest sendSmsCodeType4(String mobile) {
		ApiRequest result = null;
		
		ApiRequest message = new ApiRequest();
		try {
			message.getHead().setMethod("norterix.mapi.user.smscode");
			message.getBody().putOpt("SmsType", 4);
			message.getBody().putOpt("Mobile", CryptoUtil.encrypt(mobile));

			String jsonstr = getHttpString(message.toJson());
			
			if (jsonstr != null)
				result = new ApiRequest(jsonstr);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return result;
	}

	/**
	 * Both the new mobile number and the check code are encrypted. This method puts no user id
	 * into the head, and any exception yields null.
	 */
	public static ApiRequest modifyMobile(String mobile, String checkCode) {
		ApiRequest result = null;
		
		ApiRequest message = new ApiRequest();
		try {
			message.getHead().setMethod("norterix.mapi.user.mobile.modify");

			message.getBody().put("Mobile", CryptoUtil.encrypt(mobile));
			message.getBody().put("CheckCode", CryptoUtil.encrypt(checkCode));

			String jsonstr = getHttpString(message.toJson());
			
			if (jsonstr != null)
				result = new ApiRequest(jsonstr);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return result;
	}

	/**
	 * Sends the mobile number, the code and both password copies, each encrypted. The two password
	 * values are not compared here.
	 */
	public static ApiRequest updateUnionPassword(String mobile, String checkCode, String newPwd, String newPwd2) {
		ApiRequest result = null;
		
		ApiRequest message = new ApiRequest();
		try {
			message.getHead().setMethod("norterix.mapi.user.unionlogin.update");

			message.getBody().put("Mobile", CryptoUtil.encrypt(mobile));
			message.getBody().put("CheckCode", CryptoUtil.encrypt(checkCode));
			message.getBody().put("NewPwd", CryptoUtil.encrypt(newPwd));
			message.getBody().put("NewPwd2", CryptoUtil.encrypt(newPwd2));

			String jsonstr = getHttpString(message.toJson());
			if (jsonstr != null)
				result = new ApiRequest(jsonstr);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * Serializes the EExchangeApply through RequestParamsBuilder with the usual session head
	 * fields. getHttpString runs outside any try block, so encoding errors reach the caller.
	 */
	public static ApiRequest applyExchange(EExchangeApply exchangeApply) throws UnsupportedEncodingException{
		ApiRequest message = null;
		
		RequestParamsBuilder builder = new RequestParamsBuilder();
		
		builder.getHead().setMethod("norterix.mapi.backorder.apply");
		builder.getHead().setCityId(Session.getInstance().getCityId());
		builder.getHead().setUserId(Session.getInstance().getUserId());
		builder.getHead().setUserName(Session.getInstance().getUserName());
		
		String content = getHttpString(builder.build(exchangeApply));
		if (content != null) {
			message = new ApiRequest(content);
		}
		
		return message;
	}
	
	/**
	 * Sends only the back-order id and turns the reply into an EExchangeApply through CouponUtils,
	 * or returns null on any failure.
	 */
	public static EExchangeApply getExchange(String backOrderId){
		EExchangeApply exchangeApply = null;
		
		ApiRequest message = new ApiRequest();
		try {
			message.getHead().setMethod("norterix.mapi.backorder.get");
			message.getBody().put("BackOrderId", backOrderId);
			
			String jsonstr = getHttpString(message.toJson());
			
			if (jsonstr != null) {
				exchangeApply = CouponUtils.parseExchangeApply(new ApiRequest(jsonstr));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return exchangeApply;
	}
	
	/**
	 * As in setDefaultAddress, builder holds the request and message holds the reply. The method
	 * sends the back-order id and returns null on failure.
	 */
	public static ApiRequest cancelExchange(String backOrderId){
		ApiRequest message = null;
		
		ApiRequest builder = new ApiRequest();
		try {
			builder.getHead().setMethod("norterix.mapi.backorder.cancel");
			builder.getBody().put("BackOrderId", backOrderId);
			
			String jsonstr = getHttpString(builder.toJson());
			
			if (jsonstr != null) {
				message = new ApiRequest(jsonstr);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return message;
	}

	/**
	 * Always requests page 1, with the shared page size and Sort set to the string "1". jiasMoney
	 * is passed through unchanged under the JIASMoney key.
	 */
	public static List<EProduct> getJiasProducts(String jiasMoney) {
		
		List<EProduct> list = null;
		
		ApiRequest message = new ApiRequest();
		try {
			message.getHead().setMethod("norterix.mapi.v3.jiascommodity.list.get");
			message.getBody().put("JIASMoney", jiasMoney);
			message.getBody().put("Sort", "1");
			message.getHead().setPageSize(pageSize);
			message.getHead().setPageNo(1);
			
			String jsonstr = getHttpString(message.toJson());
			
			if (jsonstr != null) {
				list = CouponUtils.parseProducts(new ApiRequest(jsonstr));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return list;
	}

	/**
	 * The card number and password go into the body without CryptoUtil encryption, unlike the
	 * login and password calls in this class.
	 */
	public static ApiRequest rechargeCard(String cardNo, String cardPwd) {
		
		ApiRequest apiMessage = null;
		
		ApiRequest message = new ApiRequest();
		try {
			message.getHead().setMethod("norterix.mapi.v3.recharge.card");
			message.getBody().put("CardNo", cardNo);
			message.getBody().put("CardPwd", cardPwd);
			
			String jsonstr = getHttpString(message.toJson());
			
			if (jsonstr != null) {
				apiMessage = new ApiRequest(jsonstr);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return apiMessage;
	}
	
	/**
	 * The provinceId argument is sent under the Province key, together with the city name. The
	 * method returns the wrapped reply, or null.
	 */
	public static ApiRequest getCityInfo(String provinceId, String cityName){
		ApiRequest result = null;
		ApiRequest message = new ApiRequest();
		try {
			message.getHead().setMethod("norterix.mapi.app.city.info.get");
			message.getBody().putOpt("Province", provinceId);
			message.getBody().putOpt("CityName", cityName);

			String jsonstr = getHttpString(message.toJson());
			if (jsonstr != null)
				result = new ApiRequest(jsonstr);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}

	public static String addToCart(List<EProduct> products) {
		String strings = null;
		// without a login the server cart is not used
		if (Session.getInstance().isLoggedIn()) {
			ApiRequest message = new ApiRequest();
			try {
				message.getHead().setMethod("norterix.mapi.v3.cart.add");

				JSONArray jsonArray = new JSONArray();
				JSONObject jsonObject = null;
				// Each product becomes one entry in Commoditys, in list order. For example, two
				// products give an array of two objects, each holding a CommodityId and a
				// CommodityAmount.
				for (int i = 0; i < products.size(); i++) {
					jsonObject = new JSONObject();
					jsonObject.putOpt("CommodityId", products.get(i).getCommodityId());
					jsonObject.putOpt("CommodityAmount", products.get(i).getCount());
					// PromotionType and PromotionId are added only when they are non-null and
					// non-empty, so a product with no promotion carries just its id and amount.
					if(products.get(i).getPromotionType() != null && !"".equals(products.get(i).getPromotionType())){
						jsonObject.putOpt("PromotionType", products.get(i).getPromotionType());
					}
					if(products.get(i).getPromotionId() != null && !"".equals(products.get(i).getPromotionId())){
						jsonObject.putOpt("PromotionId", products.get(i).getPromotionId());
					}
					jsonArray.put(jsonObject);
				}
				message.getBody().putOpt("Commoditys", jsonArray);
				strings = getHttpString(message.toJson());
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// When no user is logged in, no request is made and the literal "1" is returned. A
			// null result therefore means a request was attempted but failed or received no reply.
			strings = "1";
		}
		return strings;
	}

	/**
	 * Sends the cart with the session head fields and parses the reply into an EComdtyPromotion.
	 * It returns null on a null reply or a JSONException, while encoding errors propagate.
	 */
	public static EComdtyPromotion getFullPromotions(ECart cart) throws UnsupportedEncodingException {

		try {
			RequestParamsBuilder builder = new RequestParamsBuilder();
			builder.getHead().setMethod("norterix.mapi.v3.commodity.fullget.list.get");
			builder.getHead().setCityId(Session.getInstance().getCityId());
			builder.getHead().setUserId(Session.getInstance().getUserId());
			builder.getHead().setUserName(Session.getInstance().getUserName());

			String concent = getHttpString(builder.build(cart));

			if (concent != null) {
				return CouponUtils.parseComdtyPromotion(new ApiRequest(concent));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static ArrayList<EQuestion> getFaqs(){
		// list stays null on a null reply or any exception. The request carries only the method
		// name.
		ArrayList<EQuestion> list = null;
		
		ApiRequest message = new ApiRequest();
		try {
			message.getHead().setMethod("norterix.mapi.v3.faqs.get");
			
			String concent = getHttpString(message.toJson());
			if (concent != null) {
				list = CouponUtils.parseQuestions(new ApiRequest(concent));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return list;
	}
	
	/**
	 * Downloads and decodes an image on the calling thread. It blocks that thread, so on Android
	 * it belongs off the main thread, where network access raises NetworkOnMainThreadException.
	 */
	public static Drawable loadDrawableFromUrl(String url) {
		Drawable drawable = null;
		try {
			URLConnection con = new URL(url).openConnection();
			// Both timeouts are 15000 ms, so a server that does not connect, or stops sending,
			// fails after 15 seconds in that phase.
			con.setReadTimeout(15000);
			con.setConnectTimeout(15000);
			con.connect();
			InputStream is = con.getInputStream();
			try {
				// The second argument only names the source of the stream. The stream is closed in
				// finally even if decoding throws. createFromStream returns null when the data
				// cannot be decoded, and that null is passed on to the caller.
				drawable = Drawable.createFromStream(is, "bground.jpg");
			} finally {
				is.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return drawable;
	}
	
	/**
	 * Fetches an image through the Fresco image pipeline and blocks the calling thread while it
	 * waits, for about 1000 ms at most. The method returns a BitmapDrawable on success, or null if
	 * the image is not ready in time or any step fails.
	 */
	public static Drawable loadImageDrawable(String url, Context context){
		DataSource<CloseableReference<CloseableImage>> dataSource = null;
		try {
			
			// The request is sized to the screen width and height taken from DensityHelper.
			dataSource = Fresco.getImagePipeline().
					a(buildImageRequest(url, DensityHelper.getInstance(context).getScreenWidth(), DensityHelper.getInstance(context).getScreenHeight()), context);
			
			// index counts completed sleeps. An interrupted sleep throws before index++, so that
			// attempt does not count toward the five.
			int index = 0;
			
			// wait at most five times 200 ms for the image to finish loading
			while(index < 5 && dataSource.getProgress() != 1.0F){
				try {
					Thread.sleep(200);
					index++;
				} catch (Exception ex) {
					
				}
			}
			
			// If loading has not finished after the wait, getResult can still be null. In that
			// case the method falls through and returns null.
			if(dataSource != null){
				CloseableReference<CloseableImage> reference = dataSource.getResult();
				
				if(reference != null){
					
					CloseableImage closeableStaticBitmap = reference.get();
					
					if(closeableStaticBitmap != null){
						// The image is cast to CloseableBitmap. An image of any other kind throws
						// ClassCastException, which the outer catch turns into a null result.
						Bitmap bitmap = ((CloseableBitmap)closeableStaticBitmap).getUnderlyingBitmap();
						
						return new BitmapDrawable(context.getResources(), bitmap);
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			// finally closes the data source on every path, including after the BitmapDrawable has
			// been built and returned.
			if (dataSource != null) {
				dataSource.close();
			}
		}
		
		return null;
	}
	
	/**
	 * Parses the url into a Uri and uses default decode options. It requires a full fetch as the
	 * lowest request level, sets no postprocessor, and resizes to the given width and height after
	 * truncating them to int, so 1080.7 becomes 1080.
	 */
	private static ImageRequest buildImageRequest(String uri, float width, float height){
		
		Uri imageUri = Uri.parse(uri);
		
		ImageDecodeOptions decodeOptions = ImageDecodeOptions.newBuilder().build();
		
		return ImageRequestBuilder.newBuilderWithSource(imageUri).setImageDecodeOptions(decodeOptions).a(true).c(true).setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH).b(false).setPostprocessor((Postprocessor) null).setResizeOptions(new ResizeOptions((int)width, (int)height)).build(); 
	}
	
	/**
	 * 获取账务支付方式
	 * @return ArrayList
	 */
	public static ArrayList<EPayGroup> getPayWays(){
		
		// The list starts empty, so a null reply or an exception returns an empty list rather than
		// null. Only a null returned by parsePayGroups itself would reach the caller.
		ArrayList<EPayGroup> payGroups = new ArrayList<EPayGroup>();
		
		ApiRequest message = new ApiRequest();
		
		try {
			message.getHead().setMethod("norterix.mapi.order.payways.get");

			String content = getHttpString(message.toJson());
			if(content != null){
				payGroups = CouponUtils.parsePayGroups(new ApiRequest(content));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return payGroups;
	}
	
	/**
	 * 注册App推送消息渠道
	 * @return ApiRequest
	 */
	public static ApiRequest setPushDevice(String token, int optType){
		// token is sent as PushDevice and optType as a number under OptType. result stays null on
		// a null reply or any exception.
		ApiRequest result = null;
		ApiRequest builder = new ApiRequest();
		try {

			builder.getHead().setMethod("norterix.mapi.app.setpushmsgdevice");
			
			builder.getBody().put("PushDevice", token);
			builder.getBody().put("OptType", optType);
			
			String content = getHttpString(builder.toJson());
		
			if (content != null) {
				result = new ApiRequest(content);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * developerSetting stays null when the reply is null or when the JSON or Gson step fails.
	 */
	public static EDeveloperSetting getDeveloperSetting(){
		EDeveloperSetting developerSetting = null;
		
		ApiRequest message = new ApiRequest();
		try {
			message.getHead().setMethod("norterix.mapi.user.developersetting");

			String content = getHttpString(message.toJson());
		
			if (content != null) {
				
				Gson gson = new Gson();
				
				// The Body member of the raw reply goes straight to Gson, without ApiRequest. A
				// reply without Body throws JSONException, which is caught and yields null.
				developerSetting = gson.fromJson(new JSONObject(content).getString("Body"), EDeveloperSetting.class);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return developerSetting;
	}
	
	/**
	 * 底部Icon
	 * @return BottomIcons
	 */
	public static BottomIcons getBottomIcons(){
		// Reads the Body member with Gson in the same way as getDeveloperSetting. getString hands
		// Body over as text, so a Body that is a JSON object reaches Gson in its serialized form.
		// The result is null on failure.
		BottomIcons iconModel = null;
		
		ApiRequest message = new ApiRequest();
		try {
			message.getHead().setMethod("norterix.mapi.app.bottomicons.get");

			String content = getHttpString(message.toJson());
		
			if (content != null) {
				
				Gson gson = new Gson();
				
				iconModel = gson.fromJson(new JSONObject(content).getString("Body"), BottomIcons.class);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return iconModel;
	}
	
	/**
	 * 读取订单卡设置
	 * @return EOrderCardSettings
	 */
	public static EOrderCardSettings getOrderCardSettings(){
		
		// Follows the same Body-to-Gson path, mapping onto EOrderCardSettings, with null on a null
		// reply or any exception.
		EOrderCardSettings orderCardSettings = null;
		
		ApiRequest message = new ApiRequest();
		try {
			message.getHead().setMethod("norterix.mapi.v3.order.getordercardsetting");

			String content = getHttpString(message.toJson());
		
			if (content != null) {
				
				Gson gson = new Gson();
				
				orderCardSettings = gson.fromJson(new JSONObject(content).getString("Body"), EOrderCardSettings.class);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return orderCardSettings;
	}
	
	/**
	 * userCode is sent under ClientKey, and the reply's Body is mapped onto EIMInfo with Gson.
	 * imInfo stays null on any failure.
	 */
	public static EIMInfo getImInfo(String userCode){
		EIMInfo imInfo = null;
		
		ApiRequest message = new ApiRequest();
		try {
			message.getHead().setMethod("norterix.mapi.onlineaccount.get");
			message.getBody().putOpt("ClientKey", userCode);
			
			String content = getHttpString(message.toJson());
			
			if(content != null){
				Gson gson = new Gson();
				
				imInfo = gson.fromJson(new JSONObject(content).getString("Body"), EIMInfo.class);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return imInfo;

	}

} // class
