/*
 * Reports app activity (launch URLs, page starts and ends, product and good views, cart contents,
 * payments, custom events and resumes) by calling static methods of class c. Before that, init
 * hands c the tracking key and channel read from the manifest meta-data. One static disabled flag,
 * set when init fails, makes the tracking calls return early. The order and cart builders read
 * their items from the Session singleton and turn each float price into an integer count of
 * hundredths.
 */
package com.norterix.app.analytics;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.tendcloud.appcpa.a_2;
import com.tendcloud.appcpa.b;
import com.tendcloud.appcpa.c;
import com.norterix.entity.Session;
import com.norterix.entity.model.ECart;
import com.norterix.entity.model.EGood;
import com.norterix.entity.model.EProduct;

import java.util.List;

public class AnalyticsTracker {
	/**
	 * Static, so one failed init silences every instance; nothing in this class sets it back to
	 * false.
	 */
	public static boolean disabled = false;

	public void init(Context context) {
		if (disabled) {
			return;
		}
		// Any failure here is caught below and disables tracking, including a NullPointerException
		// when the application declares no meta-data bundle.
		try {
			ApplicationInfo appInfo = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			c.a(context, appInfo.metaData.getString("TALKINGDATA_AD_TRACKING_KEY"),
					appInfo.metaData.getString("TALKINGDATA_AD_TRACKING_CHANNEL"));
		} catch (Exception e) {
			e.printStackTrace();
			disabled = true;
		}

	}

	public void trackLaunchIntent(Activity activity) {
		Intent intent = activity.getIntent();
		Uri data = intent.getData();

		// Launches whose intent carries no data URI, such as a plain launcher start, report
		// nothing.
		if (data != null) {
			String launchURL = data.toString();
			trackLaunchUrl(launchURL);
		}

	}

	private void trackLaunchUrl(String launchURL) {
		if (disabled) {
			return;
		}
		c.c(normalizeValue(launchURL));

	}

	public void trackPage(String viewName) {
		if (disabled) {
			return;
		}

		c.a(normalizeValue(viewName));
		c.b(normalizeValue(viewName));
	}
	public void trackPageEnd(String viewName) {
		if (disabled) {
			return;
		}

		c.b(normalizeValue(viewName));
	}

	public void trackPayment(String order, String paymentKey) {
		if (disabled) {
			return;
		}

		// Failures while building the order, for example a pay amount that is not a number or no
		// current order in Session, are printed and not rethrown.
		try {
			c.a(paymentKey, buildOrder(order));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void trackEvent(String key, int num, String flag) {
		if (disabled) {
			return;
		}

		c.a(Session.getInstance().getUserId(),key,num,"",null);

	}

	public void onResume(Context context) {
		if (disabled) {
			return;
		}
		c.a(context);


	}

	public void trackProductView(EProduct product) {
		if (disabled) {
			return;
		}

		// Concatenating "" turns a null category into the text "null". The cast truncates the
		// price in hundredths, so a price of 12.5 is passed as 1250.
		c.a(normalizeValue(product.getCommodityCode()),
				normalizeValue(product.getCategoryName() + ""),
				product.getCommodityName(),
				(int) (product.getPrice().floatValue() * 100.0F), product.getCount());


	}
	public void trackCartOrder(){
		if (disabled) {
			return;
		}

		c.a(buildCartOrder());
	}

	/**
	 * Does not check disabled. The total comes from parsing the Session order's pay amount, so
	 * "12.5" becomes 1250. Paid commodities are added first, then gifts, each price converted the
	 * same way.
	 */
	public a_2 buildOrder(String order) {

		a_2 cpaOrder = a_2.a(order,
				(int) (Float.parseFloat(Session.getInstance().getOrder().getPayAmount()) * 100), "");

		for (EProduct product : Session.getInstance().getOrder().getCommoditys()) {

			cpaOrder.a(product.getCommodityCode(),
					product.getCategoryName(),
					product.getCommodityName(), (int) (product.getPrice().floatValue() * 100.0F),
					product.getCount());
		}
		for (EProduct product : Session.getInstance().getOrder().getGifts()) {

			cpaOrder.a(product.getCommodityCode(),
					product.getCategoryName(),
					product.getCommodityName(), (int) (product.getPrice().floatValue() * 100.0F),
					product.getCount());
		}

		return cpaOrder;

	}

	/**
	 * Cart items are added before promotion items; an empty cart returns the object from b.a()
	 * with nothing added.
	 */
	private b buildCartOrder(){
		b cpaOrder = b.a();

		ECart cart = Session.getInstance().getCart();
		List<EProduct> commoditys = cart.getCommoditys();
		List<EProduct> gifts = cart.getPromotionCommoditys();

		for (EProduct product : commoditys) {

			cpaOrder.a(normalizeValue(product.getCommodityCode()),
					normalizeValue(product.getCategoryName()+""),
					product.getCommodityName(), (int) (product.getPrice().floatValue() * 100.0F),
					product.getCount());
		}

		for (EProduct product : gifts) {

			cpaOrder.a(normalizeValue(product.getCommodityCode()),
					normalizeValue(product.getCategoryName()+""),
					product.getCommodityName(), (int) (product.getPrice().floatValue() * 100.0F),
					product.getCount());
		}

  		return cpaOrder;
	}

	public void trackGoodView(EGood good) {
		if (disabled) {
			return;
		}
		c.a(
				normalizeValue(good.getCommodityCode()),
				normalizeValue(good.getCategoryName()),
				good.getCommodityName(),
				(int) (good.getPrice().floatValue() * 100.0F));
	}



	/**
	 * Returns its input unchanged, so null stays null.
	 */
	private String normalizeValue(String value) {
		return value;
	}

}
