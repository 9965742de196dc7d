/*
 * An abstract activity base that stacks a shared header, a one-pixel divider and a subclass body,
 * supplied through getLayoutId(), in a vertical root layout. Each resume registers cartReceiver
 * for the "refresh_cart" action, calls refreshCart and then f.b; onPause calls f.a. onDestroy
 * unregisters the receiver.
 */
package com.norterix.app.base;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.a.f;
import com.norterix.app.R;
import com.norterix.entity.Session;

/**
 * 头部的默认布局
 */
public abstract class BaseHeader extends BaseUI {
	private LinearLayout rootLayout;
	private LinearLayout headerLayout;
	private TextView titleView;
	private ImageView backView;
	private ImageView settingView;
	private View contentView;
	
	/**
	 * Subclasses return the layout resource that is inflated as the body below the header.
	 */
	public abstract int getLayoutId();
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootLayout = new LinearLayout(this);
		LinearLayout.LayoutParams linearParams1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		rootLayout.setLayoutParams(linearParams1);
		headerLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.im_header, null);
		titleView = (TextView) headerLayout.findViewById(R.id.txt_titmain);
		settingView = (ImageView) headerLayout.findViewById(R.id.imgview_set);
		backView = (ImageView) headerLayout.findViewById(R.id.imgview_back);
		contentView = LayoutInflater.from(this).inflate(getLayoutId(), null);
		// WRAP_CONTENT with weight 1 makes the body take the height left after the header and the
		// divider.
		LinearLayout.LayoutParams linearParams2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT,1);
		contentView.setLayoutParams(linearParams2);
		View line = ViewGroup.inflate(getApplicationContext(), R.layout.header_line, null);
		// The divider is set to exactly one pixel high and full width.
		line.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,1));
		rootLayout.addView(headerLayout);
		rootLayout.addView(line);
		rootLayout.addView(contentView);
		setContentView(rootLayout);
		// The settings icon starts hidden for every subclass.
		settingView.setVisibility(View.GONE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		registerReceiver(this.cartReceiver, new IntentFilter("refresh_cart"));
		refreshCart();
		f.b(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		f.a(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(cartReceiver!=null)
		unregisterReceiver(cartReceiver);
	}

	/**
	 * This only reads the basket from Session and drops the result.
	 */
	public static void refreshCart(){
		// 当前购物车
		Session.getInstance().getBasket();
	}
	/**
	 * 购物车刷新receiver
	 */
	private BroadcastReceiver cartReceiver = new CartRefreshReceiver(BaseHeader.this);

}
