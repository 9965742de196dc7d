package com.norterix.app;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import androidx.annotation.DrawableRes;
import androidx.annotation.IntDef;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.norterix.analytics.AnalyticsTracker;
import com.norterix.app.activity.MyAccountActivity;
import com.norterix.app.cartfour.CartFour;
import com.norterix.app.fragment.CardBagFragment;
import com.norterix.app.gooddetailsfour.UIGoodDetailsFour;
import com.norterix.app.login.UIStartAD;
import com.norterix.app.recievers.BottomNewsUpdateReceiver;
import com.norterix.app.threetab.ThreeTabWebViewActivity;
import com.norterix.startup.AppStartupHelper;
import com.norterix.controls.CstBottomBar;
import com.norterix.controls.CstTopBar;
import com.norterix.entity.ConfigStore;
import com.norterix.entity.Enums;
import com.norterix.entity.Session;
import com.norterix.net.ApiCallback;
import com.norterix.net.ApiClient;
import com.norterix.utils.ApiRequest;
import com.norterix.utils.CartManager;
import com.norterix.utils.DialogManager;
import com.norterix.utils.ScreenClickHelper;
import com.norterix.utils.DensityHelper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

public class UIMain extends ActivityGroup {

	private View lineView;
	private CstTopBar topBar;
	private CstBottomBar bottomBar;
	private View topMarginView;

	protected FrameLayout topFrame;
	protected FrameLayout contentFrame;
	protected FrameLayout bottomFrame;

	private LocalActivityManager localActivityManager;
	int pendingTab = 0;
	int pendingCount = 0;

	private long lastBackPressTime;

	private int currentActivityCode = -1;
	private int defaultCode = 89;

	BottomNewsUpdateReceiver newsReceiver;

	public static void launch(Context context) {
		Intent i = new Intent("change_activity");
		Bundle bundle = new Bundle();
		bundle.putInt("ActivityCode", 3);
		bundle.putBoolean("IsFromMain", false);
		i.putExtras(bundle);
		context.sendBroadcast(i);
		context.startActivity(new Intent(context, UIMain.class));
	}

	@Retention(RetentionPolicy.SOURCE)
	@IntDef({View.VISIBLE, View.INVISIBLE, View.GONE})
	public @interface Visibility {}

	private BroadcastReceiver changeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("change_activity")) {
				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					switchTab(bundle);
				}
			} else if ("change_city".equals(action)) {
				if (null != topBar) {
					topBar.setSite(intent.getStringExtra("SELECTED_LOCATION_NAMES"));
				}
			}
		}
	};

	private void initViews() {
		topMarginView = this.findViewById(R.id.main_top_margin);
		lineView = findViewById(R.id.main_line);
		topFrame = (FrameLayout) findViewById(R.id.flayTop_main);
		contentFrame = (FrameLayout) findViewById(R.id.flayContent_main);
		bottomFrame = (FrameLayout) findViewById(R.id.flayBottomMenu_main);

		topBar = (CstTopBar) ViewGroup.inflate(this.getApplicationContext(), R.layout.top_bar, null);
		Session.getInstance().putData("CstTopBar", topBar);
		topBar.setSiteOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(UIMain.this, UISelectSites.class);
				intent.putExtra("city", topBar.getSite());
				startActivityForResult(intent, 10);
			}
		});
		topBar.setAccountSettingOnClick(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(UIMain.this, UIAccount_More.class);
				startActivity(intent);
			}
		});
		topBar.setOnSearchEditTextClickListener(new CstTopBar.OnSearchClickListener() {
			@Override
			public void onSearchClick(View k) {
				Intent intent = new Intent(UIMain.this, UISearchWhenSearchTabIsWebView.class);
				startActivity(intent);
			}
		});
		topFrame.addView(topBar);

		bottomBar = (CstBottomBar) ViewGroup.inflate(this.getApplicationContext(), R.layout.bottom_bar_v4, null);
		Session.getInstance().putData("cstBottomBar", bottomBar);
		bottomBar.setOnButtonClickListener(new CstBottomBar.OnButtonClickListener() {
			@Override
			public void onButtonClick(int index) {
				Bundle bundle = new Bundle();
				bundle.putBoolean("IsFromMain", false);
				switch (index) {
				case 0:
					bundle.putInt("ActivityCode", 0);
					switchTab(bundle);
					break;
				case 1:
					bundle.putInt("ActivityCode", 1);
					switchTab(bundle);
					break;
				case 2:
					bundle.putInt("ActivityCode", 2);
					switchTab(bundle);
					break;
				case 3:
					bundle.putInt("ActivityCode", 3);
					switchTab(bundle);
					break;
				case 4:
					bundle.putInt("ActivityCode", 4);
					switchTab(bundle);
					break;
				}
			}
		});
		bottomFrame.addView(bottomBar);
	}

	public void refreshBottomBar() {
		bottomBar.setCartCount(CartManager.getInstance().getCartCount());
	}

	/**
	 * 设置状态栏的样式
	 * @param status Visible = View.VISIBLE, INVISIBLE = View.INVISIBLE, GONE = View.GONE
	 * @param drawableId 背景资源
	 */
	private void setMarginStyle(@Visibility int status, @DrawableRes int drawableId){
		if(Build.VERSION.SDK_INT<19){
			topMarginView.setVisibility(View.GONE);
		}else{
			topMarginView.setVisibility(status);
			topMarginView.setBackgroundResource(drawableId);
		}
	}

	/**
	 * 切换底部栏
	 */
	public void switchTab(Bundle bundles) {
		int activityCode = bundles.getInt("ActivityCode");
		if (activityCode != currentActivityCode) {
			refreshBottomBar();
			topBar.setVisibility(View.VISIBLE);
			lineView.setVisibility(View.VISIBLE);
			switch (activityCode) {
			case 0:
				// 主页
				topFrame.setVisibility(View.GONE);
				topBar.setVisibility(View.GONE);
				lineView.setVisibility(View.GONE);
				setMarginStyle(View.GONE , R.color.White);
				currentActivityCode = 0;
				contentFrame.removeAllViews();
				contentFrame.addView(localActivityManager.startActivity(getString(R.string.Act_Home),
						new Intent(UIMain.this, UIHomePage.class)).getDecorView());
				bottomBar.setSelectIndexStatePro(0);
				refreshMsgBadge();
				break;
			case 1:
				// 分类
				topFrame.setVisibility(View.VISIBLE);
				setMarginStyle(View.VISIBLE , R.color.White);
				currentActivityCode = 1;
				contentFrame.removeAllViews();
				Intent i = new Intent(UIMain.this, UIGoodsCategoryList.class);
				contentFrame.addView(localActivityManager.startActivity(getString(R.string.Act_Category),
						i).getDecorView());
				bottomBar.setSelectIndexStatePro(1);
				refreshMsgBadge();
				break;
			case 2:
				// 搜索
				setMarginStyle(View.VISIBLE , R.color.White);
				currentActivityCode = 2;
				contentFrame.removeAllViews();
				if (Session.getInstance().getSearchTabUrl().equals("")) {
					contentFrame.addView(localActivityManager.startActivity(getString(R.string.Act_Search),
							new Intent(UIMain.this, UISearch.class)).getDecorView());
					ScreenClickHelper.attach(contentFrame.getChildAt(0), UIMain.this);
					topFrame.setVisibility(View.VISIBLE);
				} else {
					topBar.setVisibility(View.GONE);
					lineView.setVisibility(View.GONE);
					topFrame.setVisibility(View.GONE);
					Intent intent = new Intent(UIMain.this, ThreeTabWebViewActivity.class);
					intent.putExtra("isvisibilitytitle", true);
					intent.putExtra("ISHOME", true);
					intent.putExtra("PageUrl", Session.getInstance().getSearchTabUrl());
					contentFrame.addView(localActivityManager.startActivity(getString(R.string.Act_Search),
							intent).getDecorView());

					// 发送订餐点击事件
					AnalyticsTracker.sendEvent(AnalyticsTracker.clickEvent("ygm.dinner.click").setYgm_action_type("1"));
				}
				bottomBar.setSelectIndexStatePro(2);
				refreshMsgBadge();
				break;
			case 3:
				// 购物车
				topFrame.setVisibility(View.VISIBLE);
				setMarginStyle(View.VISIBLE , R.color.White);
				currentActivityCode = 3;
				contentFrame.removeAllViews();
				Intent intent = new Intent(UIMain.this, CartFour.class);
				contentFrame.addView(localActivityManager.startActivity(getString(R.string.Act_Cart), intent)
						.getDecorView());
				bottomBar.setSelectIndexStatePro(3);
				Session.getInstance().putData(
						"isRefreshGuessList", true);
				refreshMsgBadge();
				break;
			case 4:
				// 我的账户
				currentActivityCode = 4;
				setMarginStyle(View.GONE , R.color.White);
				contentFrame.removeAllViews();
				contentFrame.addView(localActivityManager.startActivity(getString(R.string.Act_Account),
						new Intent(UIMain.this, MyAccountActivity.class)).getDecorView());
				bottomBar.setSelectIndexStatePro(4);
				topBar.setVisibility(View.GONE);
				lineView.setVisibility(View.GONE);
				topFrame.setVisibility(View.GONE);
				refreshMsgBadge();
				break;
			}
			topBar.updateForTab(currentActivityCode);
			bottomBar.setVisibility(currentActivityCode == 1 ? View.GONE : View.VISIBLE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ConfigStore.put(UIMain.this, "CONFIG_SKIP_VERSION_FLUSH", Session.getInstance().getSkipVersionFlag());
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		try {
			if (android.os.Build.VERSION.SDK_INT >= 11) {
				getWindow().setFlags(
						WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
						WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
			}
		} catch (java.lang.Exception ex) {
		}
		try {
			if (Build.VERSION.SDK_INT >= 19) {
				// 透明状态栏
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				// MIUI设置状态栏字体颜色
				setMiuiStatusBarDarkMode(this, true);

				// 魅族状态栏字体设为黑色
				setMeizuStatusBarDarkMode(this, true);
			}
		} catch (java.lang.Exception ex) {

		}
//		umeng推送
		PushAgent.getInstance(this).onAppStart();
//		启动相关服务
		new AppStartupHelper(UIMain.this).start();

		// 切换页面和城市的广播
		registerReceiver(changeReceiver, new IntentFilter("change_activity"));
		registerReceiver(changeReceiver, new IntentFilter("change_city"));

		setContentView(R.layout.main);

		if (DensityHelper.getInstance(getApplicationContext()) == null) {
			new ScreenUtils(UIMain.this);
		}

		initViews();

		// 获取本地Activity管理器
		localActivityManager = getLocalActivityManager();

		// 设置为首页
		Bundle bundle = new Bundle();
		bundle.putBoolean("IsFromMain", false);
		bundle.putInt("ActivityCode", Enums.ActivityCode.HOME.getValue());
		switchTab(bundle);
		if(Session.getInstance().getDeepLinkUri()!=null){
			try{
			handleDeepLink();
			}catch (Exception e){
			}
		}else {
			checkStartup();
		}

	}

	public void checkStartup() {
		SharedPreferences sp = getSharedPreferences("Setting",
				Context.MODE_PRIVATE);
		if (sp.getString("city", "").equals("")) {
			Intent intent = new Intent();
			intent.setClass(UIMain.this, UISelectSites.class);
			intent.putExtra("city", topBar.getSite());
			startActivityForResult(intent, 10);
		}else if (null != Session.getInstance().getStartAd()) {
			if (Session.getInstance().getStartAd().getDrawable() != null) {
				Intent intent = new Intent();
				intent.setClass(UIMain.this, UIStartAD.class);
				startActivityForResult(intent, 11);
				ConfigStore.put(UIMain.this, "CONFIG_SKIP_HOME_CANCEL", String.valueOf(true));
			} else {
				ConfigStore.remove(UIMain.this, "CONFIG_SKIP_HOME_CANCEL");
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 10:
				topBar.setSite(data.getStringExtra("city"));
				break;
			case R.id.Act_Account:
				if(resultCode == RESULT_OK){
					Bundle bundle = new Bundle();
					bundle.putBoolean("IsFromMain", false);
					bundle.putInt("ActivityCode", 4);
					switchTab(bundle);
				}
				break;
			}
		}

		if (requestCode == 11){
			Session.getInstance().putData("isFromStartAd",true);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (localActivityManager.getCurrentId().equals(getString(R.string.Act_Home))) {
				long curTime = System.currentTimeMillis();
				if (curTime - lastBackPressTime > 2000) {
					DialogManager.getInstance().showToast(UIMain.this, "再次点击将退出客户端");
					lastBackPressTime = curTime;
				} else {
					exitApp();
				}
			} else {
				bottomBar.selectTab(0);
			}
			return true;
		}
		return false;
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		return false;
	}

	public void exitApp() {
		try {
			if (changeReceiver != null) {
				unregisterReceiver(changeReceiver);
			}
		} catch (Exception e) {
		}
		Session.getInstance().release();
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (newsReceiver == null) {
			newsReceiver = new BottomNewsUpdateReceiver(UIMain.this);
		}
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("com.norterix.app.action.ACTION_REFRESH_NEWS");
		registerReceiver(newsReceiver, mFilter);

		refreshBottomBar();
		String a = Session.getInstance().getPendingTip();
		if (a != null && !a.equals("")) {
			Session.getInstance().setPendingTip("");
			DialogManager.getInstance().showTipDialog(UIMain.this, getResources().getString(R.string.dialog_tips), a);
		}

		refreshMsgBadge();

	}

	@Override
	public void onPause() {
		if (newsReceiver != null) {
			unregisterReceiver(newsReceiver);
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MobclickAgent.onKillProcess(this.getApplicationContext());
		Process.killProcess(Process.myPid());
		Runtime.getRuntime().exit(0);
	}



	/**
	 * 处理deeplink跳转
	 */
	private void handleDeepLink() {
		Uri data = Session.getInstance().getDeepLinkUri();
		Bundle bundle = new Bundle();
		if(data == null)return;
		if("usercenter".equals(data.getHost())){

			Bundle b = new Bundle();
			b.putBoolean("IsFromMain", true);
			b.putInt("ActivityCode" ,Enums.ActivityCode.ACCOUNT.getValue());
			switchTab(b);
		}else if("categorylist".equals(data.getHost())){
			if(data.getQueryParameter("categoryid")!=null && !"".equals(data.getQueryParameter("categoryid"))){
				UIPromotionCategoryList.start(UIMain.this,data.getQueryParameter("title")==null? "" : data.getQueryParameter("title"),data.getQueryParameter("categoryid"));
				// 发送商品列表浏览事件
				AnalyticsTracker.sendEvent(AnalyticsTracker.viewEvent("ygm.commditylist.view").setYgm_action_referrer("ygm.web.view").setYgm_action_type("0"));
			}

		}else if ("commoditydetail".equals(data.getHost())){
			if(data.getQueryParameter("commodityid")!=null && !"".equals(data.getQueryParameter("commodityid"))){
				bundle.putString("CommodityId" , data.getQueryParameter("commodityid"));
				bundle.putString("categoryID" , data.getQueryParameter("commentid"));
				bundle.putInt("referrerCode" , 0);
				startActivityWithExtras(UIGoodDetailsFour.class, bundle);
			}

		}else if ("search".equals(data.getHost())){
			if(data.getQueryParameter("strwhere")!=null && !"".equals(data.getQueryParameter("strwhere"))){
				bundle.putString("CommodityName", data.getQueryParameter("strwhere"));
				startActivityWithExtras(UISearchResult.class, bundle);
			}
		}else if ("shopcart".equals(data.getHost())){
			Bundle b = new Bundle();
			b.putBoolean("IsFromMain", true);
			b.putInt("ActivityCode" , 3);
			switchTab(b);
		}else if ("huabeipay".equals(data.getHost())
				&& CardBagFragment.isSameOrigin(data.getQueryParameter("redirecturl"), Session.getInstance().getApiUrl())) {
			Intent intent = new Intent();
			intent.setClass(UIMain.this, UIWebPage.class);
			intent.putExtra("PageUrl", data.getQueryParameter("redirecturl"));
			startActivity(intent);
		}

	}

	public void startActivityWithExtras(
			Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(UIMain.this, cls);
		if (null != bundle) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}

	/**
	 * 设置MIUI状态栏字体的颜色
	 * 
	 * @param activity 当前的Activity
	 * @param darkmode 是否将状态栏字体设置为深色
	 */
	public static boolean setMiuiStatusBarDarkMode(Activity activity, boolean darkmode) {
		Class<? extends Window> clazz = activity.getWindow().getClass();
		try {
			int darkModeFlag = 0;
			Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
			Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
			darkModeFlag = field.getInt(layoutParams);
			Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
			extraFlagField.invoke(activity.getWindow(), darkmode ? darkModeFlag : 0, darkModeFlag);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 设置魅族手机状态栏的颜色至深色
	 * 
	 * @param activity 当前的Activity
	 * @param darkmode 是否将状态栏字体设置为深色
	 **/
	public static boolean setMeizuStatusBarDarkMode(Activity activity, boolean darkmode) {
		boolean result = false;
		if (activity != null) {
			try {
				WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
				Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
				Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
				darkFlag.setAccessible(true);
				meizuFlags.setAccessible(true);
				int bit = darkFlag.getInt(null);
				int value = meizuFlags.getInt(lp);
				if (darkmode) {
					value |= bit;
				} else {
					value &= ~bit;
				}
				meizuFlags.setInt(lp, value);
				activity.getWindow().setAttributes(lp);
				result = true;
			} catch (Exception e) {
			}
		}

		return result;
	}

	/**
	 * 标记有环信(HuanXin类型)未读消息
	 * @param context
	 */
	public static void markHuanxinMsg(Context context){
		SharedPreferences.Editor editor = null;
		try {
			editor = context.getSharedPreferences("account_indicate", Context.MODE_PRIVATE).edit();
			editor.putInt("msgcount_huanxin", 1);
			editor.commit();
		} catch (Exception e) {
		}
	}

	/**
	 * 清除环信(HuanXin类型)消息未读条数
	 * @param context
	 */
	public static void clearHuanxinMsg(Context context){
		SharedPreferences.Editor editor = null;
		try {
			editor = context.getSharedPreferences("account_indicate", Context.MODE_PRIVATE).edit();
			editor.putInt("msgcount_huanxin", 0);
			editor.commit();
		} catch (Exception e) {
		}
	}

	public static void clearMsgIndicate(Context context){
		SharedPreferences sp =
				context.getSharedPreferences("account_indicate", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.clear();
		editor.commit();
	}

	/**
	 * 保存消息条数
	 * @param msgcount
	 */
	public static void saveMsgCount(Context context,String msgcount){
		if(TextUtils.isEmpty(msgcount))return;
		try {
			int msg = Integer.parseInt(msgcount);
			SharedPreferences sp = context.getSharedPreferences(
					"account_indicate", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putInt("msgcount", msg);
			editor.commit();
		} catch (Exception e) {
		}
	}

	/**
	 * 获取总的消息+环信消息条数
	 * @return
	 */
	public static int getTotalMsgCount(Context context){
		SharedPreferences sp = context.getSharedPreferences("account_indicate", Context.MODE_PRIVATE);
		int orderMsgCount = sp.getInt("msgcount", 0);
		int hxMsgCount = sp.getInt("msgcount_huanxin", 0);
		int totalCount = orderMsgCount + hxMsgCount;
		return totalCount;
	}

	/**
	 * 主动查询新消息
	 */
	public void refreshMsgBadge() {
		ApiClient.request("norterix.mapi.msg.getnewmsgcount" , new ApiCallback() {
			@Override
			public void onSuccess(Object data, ApiRequest.ApiHead response) {
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject((String) data);
					// 保存消息数
					saveMsgCount(UIMain.this, jsonObject.optString("MsgCount"));
					// 显示或隐藏未读消息背景
					if (getTotalMsgCount(UIMain.this) > 0) {
						bottomBar.setMsgBadgeVisible(true);
					} else {
						bottomBar.setMsgBadgeVisible(false);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Exception e, int code) {
				if (getTotalMsgCount(UIMain.this) > 0) {
					bottomBar.setMsgBadgeVisible(true);
				} else {
					bottomBar.setMsgBadgeVisible(false);
				}
			}
		});
	}

}
