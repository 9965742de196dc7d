/*
 * Shows a paged, sortable list of goods for one category, drawn by a list or grid adapter, inside
 * an activity that can also run with a sliding category pane. loadGoods starts the "get_list"
 * task, onAsyncTaskInBackground fetches one page using the current categoryId, sortMode and
 * pageNumber, and onAsyncTaskEnd hands the page to showGoods, which rebuilds the adapter on a
 * refresh and appends otherwise. loadedPages records page numbers already requested so scrolling
 * never asks for the same page twice. Entries are added when a task starts and removed when it
 * fails or is cancelled. In channel mode categories are loaded first, from the Session cache or a
 * "get_category" task, and only then goods.
 */
package com.norterix.app;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import androidx.slidingpanelayout.widget.SlidingPaneLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.norterix.app.base.BaseCart;
import com.norterix.app.cartfour.CartFour;
import com.norterix.controls.CstBottomBar;
import com.norterix.controls.CustomFrameLayout;
import com.norterix.controls.GoodsListAdapter;
import com.norterix.controls.GoodsAdapterBase;
import com.norterix.entity.EGoodListMod;
import com.norterix.entity.Session;
import com.norterix.entity.model.ECategoryParent;
import com.norterix.entity.model.EGood;
import com.norterix.entity.model.EProduct;
import com.norterix.net.ProductClient;
import com.norterix.utils.DialogManager;
import com.norterix.utils.DensityHelper;
import com.norterix.utils.AccountUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.ExpandableStickyListHeadersListView;

/**
 * Serves as its adapters' CartCountProvider by returning cartCountText, so either adapter can
 * update the bottom bar's cart count.
 */
public class UIGoodsList extends BaseCart implements View.OnClickListener, GoodsAdapterBase.CartCountProvider {
	ExpandableStickyListHeadersListView categoryMenuList;

	int categoryIndex;
	private View nameButton;
	private View priceButton;
	private View sellerButton;
	CstBottomBar bottomBar;
	private ImageView priceArrow;
	private ImageView nameArrow;
	private ImageView sellerArrow;

	/**
	 * Sort tags are stored as view tags on the three header buttons; they differ from the sortMode
	 * values sent to the server (1 name, 2 or 3 price, 5 seller).
	 */
	private static final int SORT_NAME = 1;
	private static final int SORT_PRICE = 2;
	private static final int SORT_SELL = 4;
	/**
	 * 返回按键退出是的动画
	 * */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(0, R.anim.base_slide_right_out);
	}

	private GoodsAdapterBase currentAdapter;
	private GoodsAdapterBase listAdapter;
	private GoodsAdapterBase gridAdapter;
	SlidingPaneLayout slidingPane;
	TextView cartCountText;
	private View footerView;
	private View footerProgress;
	private TextView footerText;
	private View headerView;
	int bottomBarHeight = -1;
	private View headerSpacer;
	private ListView goodsListView;
	private TextView titleText;
	private TextView sellerText;
	private TextView noDataText;
	/**
	 * Starts at DEFAULT_SORT_TAB (1, the same value as SORT_NAME), so a first click on the name
	 * tab is ignored by the guard in sortClickListener.
	 */
	int selectedTab = DEFAULT_SORT_TAB;
	private static final int DEFAULT_SORT_TAB = 1;
	/**
	 * Holds boxed Integer page numbers; contains(pageNumber) autoboxes, so equality matches by
	 * value.
	 */
	private ArrayList<Object> loadedPages;
	/**
	 * Volatile because onAsyncTaskInBackground reads it off the UI thread while clicks and
	 * onCreate write it on the UI thread.
	 */
	private volatile String categoryId;
	String keyword = "";
	boolean isChannelMode = false;
	/**
	 * 列表和网格切换字段标识
	 * */
	boolean isListMode = true;
	int grayColor;
	int greenColor;
	private TextView nameSortText;
	private TextView priceSortText;
	private int selectedColor = Color.parseColor("#008842");
	/**
	 * Shared by the scroll listener, onAsyncTaskStart and the background fetch; the fetch reads it
	 * when it runs, not when the task was launched.
	 */
	private int pageNumber = 1;
	private final String listTaskKey = "get_list";
	private final String categoryTaskKey = "get_category";
	/**
	 * Server sort code: 1 name, 3 price with down arrow, 2 price with up arrow, 5 seller; onCreate
	 * may replace it from the "GoodListSort" extra.
	 */
	private int sortMode = 1;
	private ArrayList<EGood> goodsList = new ArrayList<EGood>();
	private View headerIndicator;

	/**
	 * Goods排序点击事件监听器
	 * */
	private View.OnClickListener sortClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Sorting is ignored while there is no category or while the no-data text is showing.
			if (!TextUtils.isEmpty(categoryId)) {
				if (noDataText == null || noDataText.getVisibility() != View.VISIBLE) {
					int sortTag = Integer.valueOf(v.getTag().toString());
					// A click on a different tab always reloads. A repeat click reloads only for
					// price, because 2 is neither 1 nor 4; for example, with selectedTab 2,
					// clicking price again flips the direction, while clicking name again with
					// selectedTab 1 does nothing.
					if (selectedTab != sortTag
							|| (selectedTab != DEFAULT_SORT_TAB && selectedTab != SORT_SELL)) {
						// Restart from page 1 and forget requested pages so the refresh and later
						// scrolling fetch pages in the new order.
						pageNumber = 1;
						loadedPages.clear();
						switch (sortTag) {
							case SORT_NAME:
								priceSortText.setTextColor(grayColor);
								nameArrow.setVisibility(View.INVISIBLE);
								priceArrow.setVisibility(View.INVISIBLE);
								sellerArrow.setVisibility(View.INVISIBLE);
								sellerText.setTextColor(grayColor);
								nameSortText.setTextColor(greenColor);
								com.nineoldandroids.b.a_2.a(headerIndicator, 0.0F);
								sortMode = 1;
								loadGoods(true);
								break;
							case SORT_PRICE:
								nameSortText.setTextColor(grayColor);
								sellerText.setTextColor(grayColor);
								nameArrow.setVisibility(View.INVISIBLE);
								sellerArrow.setVisibility(View.INVISIBLE);

								priceArrow.setVisibility(View.VISIBLE);
								priceSortText.setTextColor(greenColor);
								// The first price click coming from another mode picks 3 with the
								// down arrow; later clicks alternate 3 to 2 (up arrow) and back.
								if (sortMode == 2) {
									priceArrow.setImageResource(R.drawable.icon_arrow_green_down);
									sortMode = 3;
								} else if (sortMode == 3) {
									priceArrow.setImageResource(R.drawable.icon_arrow_green_up);
									sortMode = 2;
								} else {
									priceArrow.setImageResource(R.drawable.icon_arrow_green_down);
									sortMode = 3;
								}

								loadGoods(true);
								// The offset passed for the price tab is one third of screen
								// width, for example 360 on a 1080 px screen.
								com.nineoldandroids.b.a_2.a(headerIndicator, DensityHelper.getInstance(getApplicationContext())
										.getScreenWidth() / 3);
								break;
							case SORT_SELL:
								nameSortText.setTextColor(grayColor);
								priceSortText.setTextColor(grayColor);
								nameArrow.setVisibility(View.INVISIBLE);
								priceArrow.setVisibility(View.INVISIBLE);

								sellerArrow.setVisibility(View.VISIBLE);
								sellerText.setTextColor(greenColor);
								// Integer division runs before the multiply: 1000 px gives 333
								// then 666, not 666.67.
								com.nineoldandroids.b.a_2.a(headerIndicator, DensityHelper.getInstance(getApplicationContext())
										.getScreenWidth()
										/ 3 * 2);
								sortMode = 5;
								loadGoods(true);
								break;
						}
						// Recorded only after a reload is dispatched, so the guard above compares
						// against the tab that is actually showing.
						selectedTab = sortTag;
					}
				}
			}
		}
	};
	Runnable pendingAnimation;
	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			try
			{
				// Fires when the last visible row is the last row; visibleItemCount 0 excludes
				// layout passes with nothing drawn. totalItemCount includes the spacer header and
				// the footer.
				if(visibleItemCount != 0 && firstVisibleItem + visibleItemCount == totalItemCount)
				{

					if(isListMode)
					{
						// Pages hold 20 goods: 20 goods plus header and footer make 22 rows, so
						// 22/20+1 = 2 is the next page.
						pageNumber = totalItemCount / 20 + 1;
					}
					else
					{
						// Grid mode counts each row twice before dividing; 12 rows gives 24/20+1 =
						// 2.
						pageNumber = (totalItemCount * 2) / 20 + 1;
					}
					// Skips pages already requested or loaded, since onScroll fires repeatedly
					// while the bottom stays in view.
					if(!loadedPages.contains(pageNumber))
					{
						loadGoods(false);
					}
				}
			} catch (Exception e) {
				// Errors are only logged so that a failed check never breaks scrolling.
				Log.e("ERROR", "UIGoodsListLoader_onScroll()", e);
			}
		}
	};
	com.etiennelawlor.quickreturn.library.a.a_2 quickReturn;
	View contentFrame;
	/**
	 * 加载Goods
	 * */
	private void loadGoods(boolean NeedRefresh) {
		try {
			noDataText.setVisibility(View.GONE);
			if (NeedRefresh) {
				showLoadingState();
			}
			executeAsyncTask(listTaskKey, NeedRefresh, categoryId);
		} catch (Exception e) {
			// If preparing the loading state throws, the dialog is dismissed and the request is
			// still issued.
			DialogManager.getInstance().dismissLoading();
			executeAsyncTask(listTaskKey, NeedRefresh, categoryId);
			if (Session.getInstance().isDebug())
				Log.e("ERROR", "UIGoodsList_LoadData(paramList, NeedRefresh) ", e);
		}
	}

	@Override
	protected int getLayoutResId() {
		// Sets the layout directly and returns 0 instead of returning a layout id.
		setContentView(R.layout.menu);
		return 0;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Entry transition is set before super.onCreate, before any content is shown.
		overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_remain);
		super.onCreate(savedInstanceState);
		contentFrame = findViewById(R.id.goodlistview);
		isChannelMode = getIntent().getBooleanExtra("Channel", false);
		// Channel mode is on when the "Channel" extra is false or absent.
		isChannelMode = !isChannelMode;
		initViews();
		// 是否是全站商品切换
		if (isChannelMode) {
			slidingPane = (SlidingPaneLayout) findViewById(R.id.slidingpanellayout);
			categoryMenuList = (ExpandableStickyListHeadersListView) findViewById(R.id.menulist);
			categoryIndex = getIntent().getIntExtra("CagegoryAll", 0);
			// Menu sizes are computed once and stored. Width is 35% of the screen, 378 on 1080 px.
			// Item height is (screen height - 75dp) / 10, so 1920 px at density 3 gives
			// (1920-225)/10 = 169.
			if (AccountUtil.getMenuWidth(getApplicationContext()) == -1) {
				AccountUtil.setMenuWidth(getApplicationContext(), (int) (DensityHelper.getInstance(getApplicationContext()).getScreenWidth() * 0.35));
				AccountUtil.setMenuItemHeight(getApplicationContext(),
						(DensityHelper.getInstance(getApplicationContext()).getScreenHeight() - DensityHelper.getInstance(getApplicationContext()).dpToPx(
								75.0F)) / 10);
			}
			categoryMenuList.getLayoutParams().width = AccountUtil.getMenuWidth(getApplicationContext());
			loadCategories();
			((CustomFrameLayout) contentFrame).setInterceptListener(new CustomFrameLayout.TouchInterceptListener() {
				@Override
				public boolean isPaneOpen() {
					return slidingPane.isOpen();
				}

				@Override
				public void closePaneOnTouch() {
					slidingPane.post(new Runnable() {
						@Override
						public void run() {
							slidingPane.closePane();
						}
					});
				}
			});

			slidingPane.setPanelSlideListener(new SlidingPaneLayout.PanelSlideListener() {
				@Override
				public void onPanelSlide(View panel, float slideOffset) {
				}

				@Override
				public void onPanelOpened(View panel) {
					if (quickReturn != null) {
						quickReturn.a = true;
					}
					// Cancel any pending open or close reaction so only the latest one runs.
					if (pendingAnimation != null) {
						goodsListView.removeCallbacks(pendingAnimation);
					}
					goodsListView.postDelayed(pendingAnimation = new Runnable() {
						@Override
						public void run() {
							// Rechecked after 400 ms because the pane may have closed again in the
							// meantime.
							if (slidingPane.isOpen()) {
								if (goodsListView.getFirstVisiblePosition() == 0) {
									if (goodsListView.getChildCount() >= 2 && headerView.getVisibility() == View.VISIBLE) {
										// Position 0 is the spacer header, so selecting 1 scrolls
										// the first good to the top.
										goodsListView.setSelection(1);
									}
									if (quickReturn != null && headerView.getVisibility() == View.VISIBLE) {							
										headerView.startAnimation(quickReturn.b);
									}
								} else {
									if (headerView.getVisibility() == View.VISIBLE) {
										if (quickReturn != null) {
											headerView.startAnimation(quickReturn.b);
										}
									}
								}
								if (bottomBar.getVisibility() == View.VISIBLE) {
									if (quickReturn != null) {
										bottomBar.startAnimation(quickReturn.e);
									}
								}
								// The spacer stays hidden while the pane is open, together with
								// the header.
								if (headerSpacer != null && headerSpacer.getVisibility() == View.VISIBLE) {
									headerSpacer.setVisibility(View.GONE);
								}
							}
						}
					}, 400);
				}

				@Override
				public void onPanelClosed(View panel) {
					if (quickReturn != null) {
						quickReturn.a = false;
					}
					if (pendingAnimation != null) {
						goodsListView.removeCallbacks(pendingAnimation);
					}
					goodsListView.postDelayed(pendingAnimation = new Runnable() {
						@Override
						public void run() {
							if (!slidingPane.isOpen()) {
								if (headerView.getVisibility() == View.INVISIBLE) {
									if (quickReturn != null) {
										headerView.startAnimation(quickReturn.c);
									}
									// Near the top, jump back to position 0 so the spacer row
									// shows under the returning header.
									if (goodsListView.getFirstVisiblePosition() == 1
											|| goodsListView.getFirstVisiblePosition() == 0) {
										goodsListView.setSelection(0);
									}
								}
								if (bottomBar.getVisibility() == View.INVISIBLE) {
									if (quickReturn != null) {
										bottomBar.startAnimation(quickReturn.d);
									}
								}
							}
						}
					}, 400);
				}
			});
			slidingPane.setParallaxDistance(80);
			// The pane starts open, so the header, spacer and bottom bar are hidden to match, and
			// quickReturn's a flag is set to the same value the open listener uses.
			slidingPane.openPane();
			hideHeaderViews();
			if (quickReturn != null) {
				quickReturn.a = true;
			}
		} else {
			try {
				// The category id is read under a key taken from a string resource. The title
				// defaults to the literal and is replaced by a non-empty "GoodListTitle" extra.
				categoryId = getIntent().getStringExtra(getResources().getString(R.string.Mak_CategoryId));
				titleText.setText("商品列表");
				String title = getIntent().getExtras().getString("GoodListTitle", "");
				if (!title.equals("")) {
					titleText.setText(title);
				}
				// A non-numeric "GoodListSort" value, or missing extras, throws here; the catch
				// prints the trace and loadGoods is skipped.
				if (!getIntent().getExtras().getString("GoodListSort", "").equals(""))
					sortMode = Integer.valueOf(getIntent().getExtras().getString("GoodListSort", ""));
				loadGoods(true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void initViews() {
		// bindViews must run first: bindSortButtons and initScrollListener use the views it finds,
		// and initScrollListener creates loadedPages, which loadGoods needs.
		bindViews();		
		bindSortButtons();
		initScrollListener();
		grayColor = getResources().getColor(R.color.base_gray);
		greenColor = getResources().getColor(R.color.base_green);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void hideHeaderViews() {
		// Only views that are currently visible are changed; the spacer is removed from layout,
		// while the header and bottom bar keep their space.
		if (headerSpacer != null && headerSpacer.getVisibility() == View.VISIBLE) {
			headerSpacer.setVisibility(View.GONE);
		}
		if (headerView != null && headerView.getVisibility() == View.VISIBLE) {
			headerView.setVisibility(View.INVISIBLE);
		}
		if (bottomBar != null && bottomBar.getVisibility() == View.VISIBLE) {
			bottomBar.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 视图控件view的绑定
	 */
	private void bindViews() {
		this.bottomBar = (CstBottomBar) findViewById(R.id.layout_goodlist_cart);
		cartCountText = (TextView) this.bottomBar.findViewById(R.id.txt5CartNum_bottom_bar);
		headerView = findViewById(R.id.header);
		
		nameSortText = (TextView) findViewById(R.id.goodslist_head_tv_name);
		priceSortText = (TextView) findViewById(R.id.goodslist_head_tv_price);
		priceArrow = (ImageView) findViewById(R.id.btn2Price_goodlist_arrow);
		priceButton = findViewById(R.id.btn2Price_goodlist);
		nameArrow = (ImageView) findViewById(R.id.btn1Name_goodlist_arrow);
		nameButton = findViewById(R.id.btn1Name_goodlist);
		headerIndicator = findViewById(R.id.list_header_indicator);
		sellerArrow = (ImageView) findViewById(R.id.btn4Seller_goodlist_arrow);
		sellerButton = findViewById(R.id.btn4Seller_goodlist);
		sellerText = (TextView) findViewById(R.id.goodslist_head_tv_seller);
		noDataText = (TextView) findViewById(R.id.txtNoData_goodslist);
		
		goodsListView = (ListView) findViewById(R.id.list_goodslist);
		// The spacer, wrapped in a LinearLayout, is the list's non-selectable header row; its size
		// is copied from headerView after the first layout.
		headerSpacer = new View(getApplicationContext());
		LinearLayout tempLayout = new LinearLayout(getApplicationContext());
		// Tag false means not yet sized. The layout listener sets it to true and removes itself,
		// so the sizing runs once.
		headerSpacer.setTag(false);
		contentFrame.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				if (!(Boolean) headerSpacer.getTag()) {
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(headerView.getWidth(), headerView.getHeight());
					headerSpacer.setLayoutParams(params);
					headerSpacer.setTag(true);
					// The bottom bar and header heights are saved through AccountUtil for later
					// reads, such as the one below.
					bottomBarHeight = bottomBar.getHeight();
					AccountUtil.setBottomBarHeight(getApplicationContext(), bottomBarHeight);
					if (footerView == null) {
						footerView = View.inflate(getApplicationContext(), R.layout.goodlist_listview_moredata, null);
						footerProgress = footerView.findViewById(R.id.progressBar1);
						footerText = (TextView) footerView.findViewById(R.id.textView1);
					}
					AccountUtil.setHeaderHeight(getApplicationContext(), headerView.getHeight());
					contentFrame.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				}
			}
		});
		tempLayout.addView(headerSpacer);
		// The header and footer are added here, before any adapter is set on the list.
		goodsListView.addHeaderView(tempLayout, null, false);
		if (footerView == null) {
			// Uses the stored bottom bar height until the layout listener measures the real one.
			bottomBarHeight = AccountUtil.getBottomBarHeight(getApplicationContext());
			footerView = View.inflate(getApplicationContext(), R.layout.goodlist_listview_moredata, null);
			footerProgress = footerView.findViewById(R.id.progressBar1);
			footerText = (TextView) footerView.findViewById(R.id.textView1);
		}
		goodsListView.addFooterView(footerView, null, false);
		goodsListView.setHeaderDividersEnabled(false);
		goodsListView.setFooterDividersEnabled(false);

		titleText = (TextView) findViewById(R.id.txt_titmain);
		// 标题栏返回键绑定功能
		findViewById(R.id.imgview_back).setOnClickListener(this);
		ImageView homeImg = (ImageView) findViewById(R.id.imgview_home);
		/**
		 * 列表里的切换事件绑定
		 * */
		homeImg.setOnClickListener(this);	

		// 底部标签栏选中时的事件绑定
		this.bottomBar.setOnButtonClickListener(new CstBottomBar.OnButtonClickListener() {
			@Override
			public void onButtonClick(int position) {

				switch (position) {
				// 底部标签栏的跳转事件绑定
				case 0:
					Intent intent = new Intent("change_activity");
					Bundle bundle = new Bundle();
					bundle.putInt("ActivityCode", 0);
					bundle.putBoolean("IsFromMain", false);
					intent.putExtras(bundle);
					sendBroadcast(intent);
					Redirect(UIMain.class);
					finish();
					break;
				case 1:
					intent = new Intent("change_activity");
					bundle = new Bundle();
					bundle.putInt("ActivityCode", 1);
					bundle.putBoolean("IsFromMain", false);
					intent.putExtras(bundle);
					sendBroadcast(intent);
					Redirect(UIMain.class);
					finish();
					break;
				case 2:
					intent = new Intent("change_activity");
					bundle = new Bundle();
					bundle.putInt("ActivityCode", 2);
					bundle.putBoolean("IsFromMain", false);
					intent.putExtras(bundle);
					sendBroadcast(intent);
					Redirect(UIMain.class);
					finish();
					break;
				case 3:
					Redirect(CartFour.class);
					finish();
					break;
				case 4:
					intent = new Intent("change_activity");
					bundle = new Bundle();
					bundle.putInt("ActivityCode", 4);
					bundle.putBoolean("IsFromMain", false);
					intent.putExtras(bundle);
					sendBroadcast(intent);
					Redirect(UIMain.class);
					finish();
					break;
				}
			}
		});	
	}

	private void bindSortButtons() {
		// Tags are Integers; sortClickListener reads them back with toString and Integer.valueOf.
		nameButton.setTag(SORT_NAME);
		priceButton.setTag(SORT_PRICE);
		sellerButton.setTag(SORT_SELL);
		nameButton.setOnClickListener(sortClickListener);
		priceButton.setOnClickListener(sortClickListener);
		sellerButton.setOnClickListener(sortClickListener);
		
	}

	private void initScrollListener() {
		loadedPages = new ArrayList<Object>();
		// PauseOnScrollListener keeps loading images while scrolling but pauses on fling (false,
		// true), and wraps scrollListener. The list's own listener is quickReturn, which is handed
		// that wrapper.
		PauseOnScrollListener listener = new PauseOnScrollListener(ImageLoader.getInstance(), false, true, scrollListener);
		quickReturn = new com.etiennelawlor.quickreturn.library.a.a_2(getApplicationContext(), headerView, headerSpacer, bottomBar);
		quickReturn.a(listener);
		goodsListView.setOnScrollListener(quickReturn);
	}

	public void resetList() {

		// Stores the current category id in the intent under "categoryID".
		getIntent().putExtra("categoryID", categoryId);
		currentAdapter = null;
		goodsListView.setAdapter(null);
		pageNumber = 1;
		// Clears requested pages as well, so showGoods must re-add the page it is showing.
		loadedPages.clear();

		goodsList.clear();
	}

	private void showLoadingState() {
		// Detaching the adapter empties the list at once; loadedPages is left as it is.
		goodsListView.setAdapter(null);
		pageNumber = 1;
		footerProgress.setVisibility(View.INVISIBLE);
		footerText.setText("");
		footerView.setPadding(0, 0, 0, 0);
		DialogManager.getInstance().showLoading(this, getString(R.string.dialog_loading));
	}

	/**
	 * Rebuilds the adapter for the current view mode and re-adds every loaded good, because
	 * selectAdapter clears the chosen adapter.
	 */
	private void refreshAdapter() {
		currentAdapter = null;
		selectAdapter();
		currentAdapter.addGoods(this.goodsList);
		goodsListView.setAdapter(currentAdapter);
	}

	/**
	 * Each adapter is created once and cached; both are GoodsListAdapter instances and differ only
	 * in the divider height set here. The chosen adapter is always emptied, so callers must add
	 * goods again.
	 */
	private void selectAdapter() {
		if (isListMode) {
			goodsListView.setDividerHeight(DensityHelper.getInstance(getApplicationContext()).dpToPx(1.0F));
			if (listAdapter == null) {
				listAdapter = new GoodsListAdapter(this, cartCountText);
				// When the cart changes while the bottom bar is hidden, replay its show animation
				// unless quickReturn's f flag is set.
				listAdapter.setCartChangedCallback(new Runnable() {
					@Override
					public void run() {
						if (bottomBar.getVisibility() == View.INVISIBLE) {
							if (quickReturn != null && !quickReturn.f) {								
								bottomBar.startAnimation(quickReturn.d);
							}
						}
					}
				});				
				listAdapter.setCartCountProvider(this);
			}
			listAdapter.clearGoods();
			currentAdapter = listAdapter;
		} else {
			goodsListView.setDividerHeight(0);
			if (gridAdapter == null) {
				gridAdapter = new GoodsListAdapter(this, cartCountText);				
				gridAdapter.setCartChangedCallback(new Runnable() {	
					@Override
					public void run() {
						if (bottomBar.getVisibility() == View.INVISIBLE) {
							if (!quickReturn.f && quickReturn != null) {							
								bottomBar.startAnimation(quickReturn.d);
							}
						}
					}
				});			
				gridAdapter.setCartCountProvider(this);
			}			
			gridAdapter.clearGoods();
			currentAdapter = gridAdapter;
		}
	}	

	@Override
	public void onAsyncTaskStart(String apiFuncName, Object[] param) {
		super.onAsyncTaskStart(apiFuncName, param);
		if (listTaskKey.equals(apiFuncName)) {
			// Marks the page as requested before the fetch runs. Cancellation or error removes it
			// again so the page can be retried.
			loadedPages.add(pageNumber);
		}
	}

	@Override
	public Object onAsyncTaskInBackground(String taskKey, Object[] param) throws UnsupportedEncodingException {
		// Any key other than add-to-cart and the list key fetches the categories.
		if ("REQUEST_ADD_TO_CART".equals(taskKey)) {
			List<EProduct> list = new ArrayList<EProduct>();
			list.add((EProduct) param[0]);
			ProductClient.addToCart(list);
			return null;
		} else if (listTaskKey.equals(taskKey)) {
			return ProductClient.getGoodsList(categoryId, "", "", sortMode, pageNumber);
		}else{
			return ProductClient.getCategories();
		}
	}

	@Override
	public void onAsyncTaskEnd(String taskKey, String apiFuncName, Object[] param, Object result) {
		if (result != null) {
			// Responses whose categoryId param no longer matches are dropped. Null results reach
			// neither handler, so no dialog is dismissed here.
			if ("get_list".equals(apiFuncName) && TextUtils.equals(this.categoryId, (String) param[1])) {// 获取列表的异步任务执行完毕
				showGoods(((EGoodListMod) result).getCommoditys(), (Boolean) param[0]);
			} else if (categoryTaskKey.equals(apiFuncName)) {
				// Routed by apiFuncName; the matching task is the one started as categoryTaskKey
				// in loadCategories.
				onCategoriesLoaded((ArrayList<ECategoryParent>) result);
			}
		}
	}

	@Override
	public void onAsyncTaskCancelled(String taskKey) {
		super.onAsyncTaskCancelled(taskKey);
		if (listTaskKey.equals(taskKey)) {
			// Integer.valueOf makes remove match the value; a plain int would remove by index.
			loadedPages.remove(Integer.valueOf(pageNumber));
		}
	}

	private void onCategoriesLoaded(ArrayList<ECategoryParent> result) {
		DialogManager.getInstance().dismissLoading();
		if (result == null) {
			// A null category list only shows the empty state if no goods are loaded.
			showGoods(null, false);
		} else {
			// Cached in Session, so the next loadCategories call skips the network.
			Session.getInstance().setCategoryList(result);
			bindCategories(result);
			loadGoods(true);
		}
	}

	@Override
	public void onAsyncTaskError(String taskKey, String apiFuncName, Exception error) {
		super.onAsyncTaskError(taskKey, apiFuncName, error);
		if ("get_list".equals(apiFuncName)) {
			loadedPages.remove(Integer.valueOf(pageNumber));
		}
	}

	public void showGoods(ArrayList<EGood> datas, boolean needRefresh) {
		if (datas != null) {
			if (needRefresh) {
				// resetList clears loadedPages, so the page just shown, always 1 after a refresh,
				// is recorded again.
				resetList();
				loadedPages.add(pageNumber);
				selectAdapter();
				goodsListView.setAdapter(currentAdapter);
				DialogManager.getInstance().dismissLoading();
				footerProgress.setVisibility(View.VISIBLE);
				footerText.setText("加载中...");
			}
			goodsList.addAll(datas);
			currentAdapter.addGoods(datas);
			currentAdapter.notifyDataSetChanged();
			// A page with fewer than 20 goods, for example 7, is the last one; the footer switches
			// to its end text.
			if (datas.size() < 20) {
				footerProgress.setVisibility(View.GONE);
				footerText.setText("没有更多了");
				footerView.setPadding(0, 0, 0, 0);
			}
			// The no-data text is shown only when nothing has been loaded at all, which also
			// blocks sorting and view switching.
			if (goodsList.size() == 0) {
				noDataText.setVisibility(View.VISIBLE);
			}
		} else {
			if (goodsList.size() == 0) {
				noDataText.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void loadCategories() {
		// Uses the cached categories when present; otherwise it shows the dialog, and
		// onCategoriesLoaded continues after the fetch.
		if (Session.getInstance().getCategoryList() != null) {
			bindCategories(Session.getInstance().getCategoryList());
			loadGoods(true);
		} else {
			DialogManager.getInstance().showLoading(this, getString(R.string.dialog_loading));
			executeAsyncTask(categoryTaskKey);
		}
	}

	private void bindCategories(ArrayList<ECategoryParent> categories) {
	}

	@Override
	public void onBackPressed() {
		// In channel mode, back first reopens a closed pane; only with the pane open does it leave
		// the activity.
		if (isChannelMode && (slidingPane != null && !slidingPane.isOpen())) {
			slidingPane.openPane();
		} else {
			super.onBackPressed();
			overridePendingTransition(0, R.anim.base_slide_right_out);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgview_back:
			onBackPressed();
			break;
		case R.id.imgview_home:
			// The view-mode switch has the same guard as sorting, then rebuilds the adapter from
			// the goods already loaded without fetching.
			if (!TextUtils.isEmpty(categoryId)) {
				if (noDataText == null || noDataText.getVisibility() != View.VISIBLE) {
					
					if (isListMode) {
						// 改变listview为gridview
						isListMode = false;
						((ImageView) v).setImageResource(R.drawable.goodlist_v3_show_type_list);
					} else {						
						// 改变gridview为listview
						((ImageView) v).setImageResource(R.drawable.goodlist_v3_show_type);
						isListMode = true;
					}
					refreshAdapter();
				}
			}
		}
	}

	@Override
	public TextView getCartCountText() {
		return cartCountText;
	}

}
