package com.norterix.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norterix.app.base.BaseUI;
import com.norterix.controls.MsgListAdapter;
import com.norterix.net.ProductClient;
import com.norterix.utils.DialogManager;

import java.util.ArrayList;

public class UIMsgList extends BaseUI implements OnClickListener {
	private TextView titleText;
	private ImageView backButton;
	private ImageView settingButton;

	private ListView listView;
	private MsgListAdapter adapter;

	private View noMsgHint;
	private View msgListPart;

	@Override
	protected int getLayoutResId() {
		this.setContentView(R.layout.activity_msglist);
		return 0;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		loadMsgList();
	}

	private void initViews() {
		// 标题
		titleText = (TextView) findViewById(R.id.txt_titmain);
		// 返回按钮
		backButton = (ImageView) findViewById(R.id.imgview_back);
		// 消息设置
		settingButton = (ImageView) findViewById(R.id.imgview_set);

		titleText.setText(R.string.message);

		backButton.setOnClickListener(this);
		settingButton.setOnClickListener(this);

		// listView
		listView = (ListView) findViewById(R.id.msglist_listview);
		// 无消息提示
		noMsgHint = findViewById(R.id.nomsghint_part);
		// 消息列表
		msgListPart = findViewById(R.id.msglist_part);
	}

	private void loadMsgList() {
		executeAsyncTask("get_newmsglist");
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onAsyncTaskStart(String apiFuncName, Object[] data) {
		DialogManager.getInstance().showLoading(UIMsgList.this,
				getString(R.string.dialog_loading));
	}

	@SuppressWarnings("unchecked")
	@Override
	public Object onAsyncTaskInBackground(String tag, Object[] data) {
		Object result = null;
		if (tag.equals("get_newmsglist")) {
			result = ProductClient.getMessages();
		}
		return result;
	}

	@Override
	public void onAsyncTaskError(String taskKey, String apiFuncName, Exception ex) {
		super.onAsyncTaskError(taskKey, apiFuncName, ex);
		DialogManager.getInstance().dismissLoading();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onAsyncTaskEnd(final String taskKey, String apiFuncName, Object[] data,
			Object object) {
		DialogManager.getInstance().dismissLoading();
		if (apiFuncName.equals("get_newmsglist")) {
			if (object != null) {
				ArrayList msglist = (ArrayList) object;
				if(adapter == null){
					adapter = new MsgListAdapter(UIMsgList.this, msglist);
					listView.setAdapter(adapter);
				}else{
					adapter.setData(msglist);
					adapter.notifyDataSetChanged();
				}
			}
			// 更新无消息提示
			updateEmptyState();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	/**
	 * 更新无消息提示
	 */
	private void updateEmptyState() {
		if(listView == null || listView.getAdapter() == null || listView.getAdapter().getCount() == 0){
			// 无消息时隐藏列表，显示无消息提示
			msgListPart.setVisibility(View.GONE);
			settingButton.setVisibility(View.GONE);
			noMsgHint.setVisibility(View.VISIBLE);
		}else{
			msgListPart.setVisibility(View.VISIBLE);
			settingButton.setVisibility(View.VISIBLE);
			noMsgHint.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.imgview_back:
			finish();
			break;
		}
	}

}
