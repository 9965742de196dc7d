/*
 * Shows a paged list of messages in a pull-to-refresh, load-more recycler view. loadMessages
 * resets paging and fetches page 1 with a loading indicator, while loadMore silently fetches page
 * pageNo + 1. Both parse the MessageList field into MsgEntity objects and append them to the
 * shared messages list, skipping ids that are already present. pageNo, pageSize and the footer
 * state are shared by both paths: the footer is set to TheEnd when a page is short or empty, or
 * when the reported page count is reached. updateViewState switches between the list and an
 * empty-hint panel, and showError reveals a retry panel only while nothing is listed.
 */
package com.norterix.app.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.util.RecyclerViewStateUtils;
import com.github.jdsjlzx.view.LoadingFooter;
import com.google.gson.Gson;
import com.norterix.app.R;
import com.norterix.app.adapter.MsgWrapperAdapter;
import com.norterix.app.base.BaseUI;
import com.norterix.entity.model.BaseResponseBean;
import com.norterix.entity.model.MsgEntity;
import com.norterix.net.ehttp.RequestBuilder;
import com.norterix.net.ehttp.ResponseCallback;

import java.util.ArrayList;
import java.util.Map;

/**
 *
 * Function: 消息列表
 *
 */
public class MsgListActivity extends BaseUI implements View.OnClickListener{
	/**
	 * Backing list handed to the adapter; both load paths append to it and containsMessage scans
	 * it, so entries with a repeated message id are not added twice.
	 */
	ArrayList<MsgEntity> messages=new ArrayList<MsgEntity>();
	MsgWrapperAdapter adapter;
	private TextView titleText;
	private ImageView backButton;
	private View msgListPart, noMsgPart, loadFailedView;
	private ImageView setButton;
	private LRecyclerView recyclerView;
	@Override
	protected int getLayoutResId() {
		setContentView(R.layout.activity_msglist);
		return 0;
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views and the adapter must exist before loadMessages runs, because its callbacks use
		// recyclerView and adapter.
		initViews();
		loadMessages();
	}

	private void initViews(){
		titleText=(TextView)findViewById(R.id.txt_titmain);
        backButton=(ImageView)findViewById(R.id.imgview_back);
        setButton = (ImageView)findViewById(R.id.imgview_set);
        titleText.setText(R.string.message);
        backButton.setOnClickListener(this);
        setButton.setOnClickListener(this);
        
        loadFailedView = findViewById(R.id.load_failed);
        findViewById(R.id.failed_refresh).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hides the failure panel before retrying; showError shows it again if the retry
				// fails while the list is still empty.
				loadFailedView.setVisibility(View.GONE);
				loadMessages();
			}
		});
        adapter = new MsgWrapperAdapter(this,messages);
        recyclerView = findViewById(R.id.msglist_listview);
        recyclerView.setAdapter(adapter);
        noMsgPart=findViewById(R.id.nomsghint_part);
        msgListPart=findViewById(R.id.msglist_part);
        
        
        recyclerView.setLoadMoreEnabled(true);
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
            	// A pull is ignored while the footer shows a page being loaded or a network error,
            	// so a reset to page 1 does not start during a pending page fetch; refreshComplete
            	// still ends the pull gesture.
            	LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(recyclerView);
                if(state == LoadingFooter.State.Loading ||state == LoadingFooter.State.NetWorkError) {
                    recyclerView.refreshComplete();
                    return;
                }
                // Load-more is switched back on before reloading from page 1.
                recyclerView.setLoadMoreEnabled(true);
                loadMessages();
            }
        });

        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMore(false);
            }
        });
        
        
	}
	
	/**
	 * Linear scan comparing ids with TextUtils.equals, so two null ids also count as a match.
	 */
	private boolean containsMessage(MsgEntity msg){
		for(MsgEntity m:messages){
			if(TextUtils.equals(msg.getMessageId(), m.getMessageId()))
				return true;
		}
		return false;
	}


	/**
	 * Number of pages loaded so far; each request asks for pageNo + 1, so 0 means page 1 comes
	 * next.
	 */
	private int pageNo = 0;
	/**
	 * Id of the last entity parsed from the latest non-empty page.
	 */
	private String lastMessageId = "";
	/**
	 * Page size reported by the server and passed to every footer update; it stays 0 until the
	 * first successful page.
	 */
	private int pageSize = 0;
	/**
	 * Used both as the API code for each request and as the key that onDestroy cancels.
	 */
	private String messageListUrl = "api/message/Message/GetMessageList";
	private void loadMessages(){
		// Clears the adapter and resets paging so the request below is always for page 1.
		adapter.clearMessages();
		pageNo = 0;
		lastMessageId = "";
		RequestBuilder.with(this)
	    .addParam("PageNo", (pageNo+1))
	    .setShowLoading(true)
	    .setApiCode(messageListUrl)
	    .execute(new ResponseCallback<BaseResponseBean<Map<String, Object>>>() {
			@Override
			public void onError(Exception e,int errorCode) {
				recyclerView.refreshComplete();
				RecyclerViewStateUtils.setFooterViewState(mActivity,recyclerView,pageSize, LoadingFooter.State.Normal,null);
				showError(e.getMessage());
			}

			@Override
			public void onSuccess(BaseResponseBean<Map<String, Object>> response) {
				recyclerView.refreshComplete();
				// Keeps the counter value so the catch block can restore it if parsing fails after
				// pageNo was advanced.
				int page = pageNo;
				try {
					if (!response.isSuccessful()) {
						showError("服务器返回:" + response.getMessage());
						return;
					}
					if (response.getData() == null) {
						showError("服务器数据异常");
						return;
					}
				 
					Map<String, Object> data = response.getData();
					// The cast means a MessageList value that is not a list throws here and is
					// reported through the catch as a parse failure.
					ArrayList<Map<String, Object>> items = (ArrayList<Map<String, Object>>) data.get("MessageList");
					if (items == null ) {
						showError("服务器数据异常");
						return;
					}
					if (items.size() > 0) {
						MsgEntity msg = null;
						for (int i = 0; i < items.size(); i++) {
							Map<String, Object> map = items.get(i);
							// Round-trips each map through Gson so its keys bind onto MsgEntity
							// fields.
							String json = new Gson().toJson(map);
							msg = new Gson().fromJson(json,MsgEntity.class);
							if (!containsMessage(msg))
								messages.add(msg);
						}
						if (msg != null) {
							lastMessageId = msg.getMessageId();
						}

						adapter.notifyDataSetChanged();
						// Advanced only after the page has been merged; after the first page
						// pageNo is 1, so load-more asks for page 2.
						pageNo++;
						// Counts are parsed through Float because they may arrive as decimal text
						// such as "3.0"; the int cast then truncates it to 3.
						int pagecount = (int)Float.parseFloat(data.get("PageCount").toString());
						pageSize = (int) Float.parseFloat(data.get("PageSize").toString());
						RecyclerViewStateUtils.setFooterViewState(mActivity, recyclerView, pageSize, LoadingFooter.State.Normal, null);
						// Example with PageSize 20 and PageCount 3: full pages of 20 leave the
						// footer Normal until pageNo reaches 3, while a page of 12 items sets
						// TheEnd at once.
						if(items.size() < Float.parseFloat(data.get("PageSize").toString())){
			                RecyclerViewStateUtils.setFooterViewState(mActivity, recyclerView, pageSize, LoadingFooter.State.TheEnd, null);
						}
						if(pageNo >= pagecount){ 
			                RecyclerViewStateUtils.setFooterViewState(mActivity, recyclerView, pageSize, LoadingFooter.State.TheEnd, null);
						}
					} else {
						// An empty page also marks the end, and pageNo is not advanced.
						RecyclerViewStateUtils.setFooterViewState(mActivity, recyclerView, pageSize, LoadingFooter.State.TheEnd, null);

					}

					updateViewState();

				} catch (Exception e) {
					showError("数据解析失败");
					// Restores the page counter when an exception happens after pageNo++ already
					// ran.
					pageNo = page;
					e.printStackTrace();
				}
			}
		});
	}


	private void showError(String error){
		// The failure panel appears only when nothing is listed; with items on screen only the
		// text passed to showLongText is shown.
		if(recyclerView.getAdapter() == null||messages.size() == 0){
			loadFailedView.setVisibility(View.VISIBLE);

		}
		showLongText(error);
	}
	
	private void updateViewState(){
		// An empty list hides the list panel and the set button and shows the no-message hint
		// instead.
		if(recyclerView != null && recyclerView.getAdapter() != null
				&& messages.size()!=0){
			msgListPart.setVisibility(View.VISIBLE);
			setButton.setVisibility(View.VISIBLE);
			noMsgPart.setVisibility(View.GONE);

		}else{
			msgListPart.setVisibility(View.GONE);
			setButton.setVisibility(View.GONE);
			noMsgPart.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				finish();
				break;
		}
		return false;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()){
			case R.id.imgview_back:
				finish();
				break;
		}
	}

	@Override
	protected void onDestroy() {
		// Cancels pending list requests keyed by messageListUrl before the activity is torn down.
		RequestBuilder.cancel(messageListUrl);
		super.onDestroy();
	}

	/**
	 * isClicked is true only for the retry tap on the network-error footer, which skips the guard
	 * that otherwise drops a call while a page is loading or the error footer is shown.
	 */
	private void loadMore(boolean isClicked){
		LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(recyclerView);
		if((state == LoadingFooter.State.Loading ||state == LoadingFooter.State.NetWorkError)&&!isClicked) {
			return;
		}
		// The footer is set to Loading before the request, which makes the refresh listener and
		// later load-more calls back off until a response resets it.
		RecyclerViewStateUtils.setFooterViewState(mActivity,recyclerView,pageSize, LoadingFooter.State.Loading,null);


		RequestBuilder.with(this)
				.addParam("PageNo", (pageNo+1))
				.setShowLoading(false)
				.setApiCode(messageListUrl)

				.execute(new ResponseCallback<BaseResponseBean<Map<String, Object>>>() {
					@Override
					public void onError(Exception e, int errorCode) {
						recyclerView.refreshComplete();
						RecyclerViewStateUtils.setFooterViewState(mActivity,recyclerView,pageSize, LoadingFooter.State.Normal,null);
						showError(e.getMessage());
						// Only error code 10001 swaps the Normal footer for a NetWorkError footer
						// whose tap calls loadMore(true); any other error leaves it Normal.
						if(errorCode  == 10001){
							RecyclerViewStateUtils.setFooterViewState(mActivity,recyclerView,pageSize, LoadingFooter.State.NetWorkError,new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									loadMore(true);

								}
							});
						}

					}

					@Override
					public void onSuccess(BaseResponseBean<Map<String, Object>> response) {
					 int page = pageNo;
					 recyclerView.refreshComplete();
					 // The footer is reset to Normal before parsing so a rejected or malformed
					 // response does not leave it stuck in Loading.
					 RecyclerViewStateUtils.setFooterViewState(mActivity, recyclerView, pageSize, LoadingFooter.State.Normal, null);
					 try {
						if (!response.isSuccessful()) {
							showError("服务器返回:" + response.getMessage());
							return;
						}
						Map<String, Object> data = response.getData();
						ArrayList<Map<String, Object>> items = (ArrayList<Map<String, Object>>) data.get("MessageList");
						if (items == null) {
							showError("服务器数据异常");
							return;
						}
						if (items.size() > 0) {
							MsgEntity msg = null;
							for (int i = 0; i < items.size(); i++) {
								Map<String, Object> map = items.get(i);
								String json = new Gson().toJson(map);
								msg = new Gson().fromJson(json,MsgEntity.class);
								if (!containsMessage(msg))
									messages.add(msg);
							}
							if (msg != null) {
								lastMessageId = msg.getMessageId();
							}
							adapter.notifyDataSetChanged();
							pageNo++;
							int pagecount = (int) Float.parseFloat(data.get("PageCount").toString());
							pageSize = (int) Float.parseFloat(data.get("PageSize").toString());
							if (items.size() < Float.parseFloat(data.get("PageSize").toString())) {
								RecyclerViewStateUtils.setFooterViewState(mActivity, recyclerView, pageSize, LoadingFooter.State.TheEnd, null);
							}
							if (pageNo >= pagecount) {
								RecyclerViewStateUtils.setFooterViewState(mActivity, recyclerView, pageSize, LoadingFooter.State.TheEnd, null);
							}
						} else {
							RecyclerViewStateUtils.setFooterViewState(mActivity, recyclerView, pageSize, LoadingFooter.State.TheEnd, null);

						}

						updateViewState();

					} catch (Exception e) {
						RecyclerViewStateUtils.setFooterViewState(mActivity,recyclerView,pageSize, LoadingFooter.State.Normal,null);
						showError("数据解析失败");
						pageNo = page;
						e.printStackTrace();
					}
				}
		});
	}
}
