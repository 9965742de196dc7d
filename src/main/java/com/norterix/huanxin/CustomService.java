/*
 * Opens a customer-service chat. onCreate starts an async task whose background step ensures a
 * stored client key and fetches IM account info with it; the end step hands that info to
 * bindingData, which saves names to the "im_info" preferences and logs in to the chat server.
 * Success adds an EChatFragment for the customer name, and failure shows a message and closes the
 * screen. The static inForeground flag decides whether a login result opens the chat at once or
 * waits in pausedLogin for onResume.
 */
package com.norterix.huanxin;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.easeui.widget.EaseTitleBar;
import com.norterix.app.R;
import com.norterix.app.base.BaseFragmentUI;
import com.norterix.net.ApiClient2;
import com.norterix.utils.DialogFactory;
import com.norterix.utils.TimeLogger;

import java.security.SecureRandom;
import java.util.List;

public class CustomService extends BaseFragmentUI {

	private String TAG = "Blin CustomService";
	/**
	 * True means a login result may still open the chat. It is set before login and in onResume,
	 * and cleared in onPause. Being static, it is shared by every instance.
	 */
	private static boolean inForeground;
	/** A login that finished while the screen was paused; onResume opens its chat. */
	private EIMInfo pausedLogin;
	private static final SecureRandom RANDOM = new SecureRandom();

	@Override
	protected int getLayoutResId() {
		setContentView(R.layout.activity_custom_service);
		return 0;
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		executeAsyncTask();
	}

	private void bindingData(final EIMInfo im) {
		// getIsUsed must not be null. With "1" a fresh 20-character clientKey replaces the stored
		// one; any other value keeps the stored key.
		if(!im.getIsUsed().isEmpty()  && im.getIsUsed().equals("1")) {
			SharedPreferences useInfo =  getSharedPreferences("im_info", MODE_PRIVATE);
			SharedPreferences.Editor e = useInfo.edit();
			e.putString("clientKey", createRandom(false, 20));
			e.putString("imAccount", im.getIMUserName());
			e.putString("customer", im.getCustomerName());
			// commit writes synchronously, so the values are stored before login starts.
			e.commit();
		} else {
			SharedPreferences useInfo =  getSharedPreferences("im_info", MODE_PRIVATE);
			SharedPreferences.Editor e = useInfo.edit();
			e.putString("imAccount", im.getIMUserName());
			e.putString("customer", im.getCustomerName());
			e.commit();
		}

		inForeground = true;
		EMChatManager.getInstance().login(im.getIMUserName(), im.getIMPassword(), new EMCallBack() {

			@Override
			public void onSuccess() {
				// 登录成功后加载群组和会话，并打开客服聊天界面
				if (!inForeground) {
					// Parked for onResume, which calls bindingData again and so repeats the
					// preference writes and the whole login.
					pausedLogin = im;
					return;
				}
				runOnUiThread(new Runnable() {
					public void run() {

						// Checked again because onPause can run between the callback-thread check
						// and this Runnable.
						if (!inForeground) {
							pausedLogin = im;
							return;
						}
						EMGroupManager.getInstance().loadAllGroups();
						EMChatManager.getInstance().loadAllConversations();
						final EChatFragment chatFragment = new EChatFragment();
						Bundle args = new Bundle();
						args.putInt("chatType", 1);
						//客服环信名字（唯一标识）
						args.putString("userId", im.getCustomerName());
						//客服显示的名字
						args.putString("TO_CHAT_CUSTOM", im.getIMNickName());
						chatFragment.setArguments(args);
						FragmentManager fragmentManager = getSupportFragmentManager();
						FragmentTransaction transaction = fragmentManager.beginTransaction();
						// commit only schedules the add, and this runs on the UI thread, so the
						// resume listener below is set before the fragment can resume.
						transaction.add(R.id.activity_custom_service_content, chatFragment).commit();

						chatFragment.setOnFragmentResumeListener(new EChatFragment.OnFragmentResume() {
							@Override
							public void onResume() {
								EaseTitleBar title_bar = (EaseTitleBar) chatFragment.getView().findViewById(R.id.title_bar);
								title_bar.setTitle(im.getIMNickName());
								// The loading dialog shown in onAsyncTaskStart stays up through
								// the login and closes here, once the chat fragment resumes, or on
								// an error path.
								DialogFactory.getInstance().dismissLoading();
							}
						});
					}
				});

			}

			@Override
			public void onProgress(int progress, String status) {
			}

			@Override
			public void onError(final int code, final String message) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Failure closes the screen instead of retrying; the log call still runs
						// because finish only requests the close.
						DialogFactory.getInstance().dismissLoading();
						showShortText("在线客服连接异常");
						finish();
						TimeLogger.logTagged("main", "登录聊天服务器失败！");
					}
				});
			}
		});
	}

	@Override
	public void onPause() {
		// Cleared before super.onPause so a login callback arriving during the pause parks its
		// result.
		inForeground = false;
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		inForeground = true;
		if (pausedLogin != null) {
			EIMInfo im = pausedLogin;
			// Cleared before bindingData so a later resume cannot replay the same login.
			pausedLogin = null;
			bindingData(im);
		}
	}

	@Override
	public void onAsyncTaskStart(String apiFuncName, Object[] params) {
		DialogFactory.getInstance().showLoading(this, getString(R.string.dialog_loading));
		super.onAsyncTaskStart(apiFuncName, params);

	}

	@Override
	public Object onAsyncTaskInBackground(String taskKey, Object[] params) {
		SharedPreferences useInfo =  getSharedPreferences("im_info", MODE_PRIVATE);
		String clientKey = useInfo.getString("clientKey", "");
		// A key is made once and persisted, so later launches reuse it until bindingData replaces
		// it when IsUsed is "1".
		if ("".equals(clientKey)) {
			clientKey = createRandom(false, 20);
			SharedPreferences.Editor e = useInfo.edit();
			e.putString("clientKey", clientKey);
			e.commit();
		}
		return ApiClient2.getImInfo(clientKey);
	}

	@Override
	public void onAsyncTaskEnd(String taskKey, String apiFuncName, Object[] params, Object result) {
		// Null, or an exception from the cast or from bindingData, closes the loading dialog and
		// shows a retry message.
		if (result != null) {
			try {
				EIMInfo im = (EIMInfo) result;
				bindingData(im);
			} catch (Exception ex) {
				DialogFactory.getInstance().dismissLoading();
				showShortText("请重试");
			}
		}else {
			DialogFactory.getInstance().dismissLoading();
			showShortText("请重试");
		}
	}

	// 生成指定长度的随机串，至少包含两个数字
	private String createRandom(boolean numberFlag, int length) {
		// Draws length characters and redraws the whole string until it holds at least two digits,
		// so length must be at least 2 for the loop to end; callers here pass 20.
		String retStr = "";
		// 10 of the 34 characters in the second table are digits; with numberFlag every character
		// is a digit, so for length 2 or more the first draw passes.
		String strTable = numberFlag ? "1234567890" : "1234567890abcdefghijkmnpqrstuvwxyz";
		int len = strTable.length();
		boolean retry = true;
		do {
			retStr = "";
			int count = 0;
			for (int i = 0; i < length; i++) {
				int intR = RANDOM.nextInt(len);
				char c = strTable.charAt(intR);
				if (('0' <= c) && (c <= '9')) {
					count++;
				}
				retStr += strTable.charAt(intR);
			}
			// For example, a 20-character draw holding a single digit such as "7" is thrown away
			// and a new one is drawn.
			if (count >= 2) {
				retry = false;
			}
		} while (retry);
		return retStr;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// Passes the result to every non-null fragment, so fragments such as the chat fragment
		// receive it.
		List<Fragment> fragments = getSupportFragmentManager().getFragments();
		for (Fragment fragment : fragments) {
			if (fragment != null) {
				fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
			}
		}
	}
}
