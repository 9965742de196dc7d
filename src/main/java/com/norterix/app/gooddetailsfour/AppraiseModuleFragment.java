/*
 * Shows a commodity's comments as a paged list under a score summary and a row of filter tabs.
 * setData starts the "appraise" task. Its background step fetches one page using commodityId,
 * pageIndex, ratingFilter and filterType. onAsyncTaskEnd then handles the result. The first
 * response with a non-zero vote count builds the summary and the adapter. Later responses replace
 * the shared comments list when pageIndex is 1 and append to it when pageIndex is higher. Filter
 * clicks reset pageIndex to 1 and run the task again, and load-more raises pageIndex while
 * hasMoreData is true. The inner adapter reads the same comments field that responses fill.
 */
package com.norterix.app.gooddetailsfour;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.norterix.EPlus.EPlusTracker;
import com.norterix.app.R;
import com.norterix.app.base.BaseFragment;
import com.norterix.app.unionphone.ImagePreviewDialog;
import com.norterix.entity.model.EComment;
import com.norterix.entity.model.ECommentList;
import com.norterix.net.ApiClient2;
import com.norterix.utils.DialogFactory;
import com.norterix.utils.DialogUtils;
import com.norterix.utils.TimeLogger;

import java.util.ArrayList;

/**
 * 全部商品评论Fragment
 */
public class AppraiseModuleFragment
		extends BaseFragment
		implements
		OnClickListener {

	private LRecyclerView commentRecyclerView;//评论
	private CommentAdapter commentAdapter;//评论适配器
	private LRecyclerViewAdapter wrapperAdapter;//加载更多适配器
	/**
	 * The adapter reads this field directly on every count and bind, so assigning a new list here
	 * is shown after the next notifyDataSetChanged.
	 */
	private ArrayList<EComment> comments = new ArrayList<EComment>();//评论列表
	/**
	 * 1-based. Load-more raises it before a request, onAsyncTaskEnd lowers it again on a null
	 * result, and every filter click sets it back to 1.
	 */
	private int pageIndex = 1; //当前页码
	private String commodityId; //商品ID

	/**
	 * The value matches the index into filterBoxes that is passed to selectRatingTab, so 2 means
	 * mediumBox.
	 */
	private int ratingFilter = 0; //用户评论筛选，0：全部，1：好评，2：中评，3：差评
	/**
	 * Sent to the API as it is: 1 when the image box reads unchecked at click time, 0 when it
	 * reads checked.
	 */
	private int filterType = 0; //筛选类型，由第一个筛选按钮切换

	/**
	 * While false, the next response with a non-zero vote count takes the first-load branch, which
	 * binds the summary and creates a new adapter. onClick recomputes it from wrapperAdapter.
	 */
	private boolean dataLoaded = false;//数据是否加载
	/**
	 * Set to false once a page brings fewer than 20 comments, after which load-more does nothing.
	 */
	private boolean hasMoreData = true;

	private LinearLayout contentLayout;
	private RelativeLayout emptyLayout;

	private CheckBox imageFilterBox;
	private CheckBox allBox;
	private CheckBox goodBox;
	private CheckBox mediumBox;
	private CheckBox badBox;

	/**
	 * Starts as null, so the first selectRatingTab(0), called from bindSummary, goes through.
	 * Later calls compare against it to skip reselecting the same tab.
	 */
	private CheckBox selectedBox;

	/**
	 * Holds the all, good, medium and bad tabs in that order. The image box is not included, so
	 * tab highlighting never changes it.
	 */
	private CheckBox[] filterBoxes;

	private RatingBar scoreBar;

	private TextView totalScoreText;

	@SuppressLint("ValidFragment")
	public AppraiseModuleFragment() {

	}

	/**
	 * 具体详细的商品id
	 */
	@SuppressLint("ValidFragment")
	public AppraiseModuleFragment(String commodityId) {
		// The id is kept as an argument too: the system re-creates the fragment with the
		// no-argument constructor, and init reads it back.
		this.commodityId = commodityId;
		Bundle args = new Bundle();
		args.putString("commodityId", commodityId);
		setArguments(args);
	}

	@Override public View init(LayoutInflater inflater, ViewGroup container,
							   Bundle savedInstanceState) {
		if (getArguments() != null) {
			commodityId = getArguments().getString("commodityId");
		}
		view = inflater.inflate(R.layout.fragment_appraire2_module, null);
		contentLayout = (LinearLayout) view.findViewById(R.id.frag_appraise2_content);
		emptyLayout = (RelativeLayout) view.findViewById(R.id.frag_appraise2_content2);
		scoreBar = (RatingBar) view.findViewById(R.id.item_appraire2_ratingbar);
		imageFilterBox = (CheckBox) view.findViewById(R.id.frag_appraise2_box1);
		allBox = (CheckBox) view.findViewById(R.id.frag_appraise2_box2);
		goodBox = (CheckBox) view.findViewById(R.id.frag_appraise2_box3);
		mediumBox = (CheckBox) view.findViewById(R.id.frag_appraise2_box4);
		badBox = (CheckBox) view.findViewById(R.id.frag_appraise2_box5);
		totalScoreText = (TextView) view.findViewById(R.id.item_appraire2_all_score);
		commentRecyclerView = (LRecyclerView) view
				.findViewById(R.id.fragment_appraise2_recyclerView);
		commentRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity,
				LinearLayoutManager.VERTICAL, false));
		// Only bottom load-more is enabled, so refreshComplete is called only from onAsyncTaskEnd.
		commentRecyclerView.setPullRefreshEnabled(false);
		commentRecyclerView.setLoadMoreEnabled(true);
		filterBoxes = new CheckBox[]{allBox, goodBox, mediumBox, badBox};
		imageFilterBox.setOnClickListener(this);
		allBox.setOnClickListener(this);
		goodBox.setOnClickListener(this);
		mediumBox.setOnClickListener(this);
		badBox.setOnClickListener(this);
		return view;
	}

	@Override public void setListener() {
		commentRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override public void onLoadMore() {
				// After a short page no request is made, and pageIndex stays where it is.
				if (!hasMoreData) {
					return;
				}
				// For example, pageIndex goes from 1 to 2 before the request. If the result is
				// null, onAsyncTaskEnd puts it back to 1, and the next load-more asks for page 2
				// again.
				pageIndex++;
				executeAsyncTask("appraise");
			}
		});
	}

	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EPlusTracker.trackAndSend(EPlusTracker.createCommodityEvent("ygm.commdity.vote.view")
				.setYgm_action_tag(commodityId).setYgm_action_commdity_id(commodityId)
				.setYgm_action_type("0"));
	}

	@Override public void onResume() {
		super.onResume();
		TimeLogger.logTagged("Rowan FragmentAppraiseModule2", "全部评论页onResume");
	}

	@Override public void onPause() {
		super.onPause();
		TimeLogger.logTagged("Rowan FragmentAppraiseModule2", "全部评论页onPause");
	}

	/**
	 * The first request uses the defaults: page 1, ratingFilter 0 and filterType 0.
	 */
	@Override public void setData() {
		executeAsyncTask("appraise");
	}

	@Override public void onAsyncTaskStart(String apiFuncName, Object[] asyncTaskParams) {
		super.onAsyncTaskStart(apiFuncName, asyncTaskParams);
		// onAsyncTaskEnd dismisses this loading dialog before it handles the result.
		DialogUtils.showLoading(mActivity);
	}

	@Override
	public Object onAsyncTaskInBackground(String asyncTaskName, Object[] asyncTaskParams) {
		// The four fields are read when this runs, so callers set them before calling
		// executeAsyncTask.
		return ApiClient2.getVoteList(commodityId, pageIndex, ratingFilter, filterType);
	}

	@Override
	public void onAsyncTaskEnd(String taskKey, String apiFuncName, Object[] asyncTaskParams,
							   Object result) {
		super.onAsyncTaskEnd(taskKey, apiFuncName, asyncTaskParams, result);
		DialogUtils.dismissLoading();
		// A failed page is asked for again by the next load-more.
		if (result == null && pageIndex > 1) {
			pageIndex--;
		}
		// Any exception inside this block, such as a vote count that is not a number, is printed.
		// The rest of the update is then skipped and the views stay as they were.
		try {
			DialogFactory.getInstance().dismissLoading();
			if (result != null && apiFuncName.equals("appraise")) {
				ECommentList commentList = (ECommentList) result;
				// The vote count is the product's total, not the size of this page. A filtered
				// page can therefore hold no comments while the list layout stays visible.
				if (Integer.parseInt(commentList.getVoteCount()) > 0) {
					contentLayout.setVisibility(View.VISIBLE);
					emptyLayout.setVisibility(View.GONE);
					//如果数据没有被加载
					if (!dataLoaded) {
						// bindSummary also highlights the all tab through selectRatingTab(0).
						bindSummary(commentList);
						comments = commentList.getComments();
						if (comments == null) {
							comments = new ArrayList<EComment>();
						}
						// An empty first page leaves hasMoreData unchanged. Otherwise 20 or more
						// comments keep load-more on and, for example, 7 comments turn it off.
						if (comments.size() != 0) {
							if (comments.size() < 20) {
								hasMoreData = false;
							} else {
								hasMoreData = true;
							}
						}

						dataLoaded = true;
						// The adapter is created only once. Later responses reuse it and call
						// notifyDataSetChanged.
						commentAdapter = new CommentAdapter();
						wrapperAdapter = new LRecyclerViewAdapter(commentAdapter);
						commentRecyclerView.setAdapter(wrapperAdapter);
					} else {
						// Page 1 means a new filter or a first reload, so the list is replaced.
						// Any other page number appends to the existing list.
						if (pageIndex == 1) {
							comments = commentList.getComments();
							if (comments == null) {
								comments = new ArrayList<EComment>();
							}
							if (comments.size() == 0) {//如果评论数据为0
								hasMoreData = false;
							} else if (comments.size() < 20) {
								hasMoreData = false;
							} else {
								hasMoreData = true;
							}
						} else {
							// For example, pages of 20 and then 5 comments leave 25 in the list
							// and stop load-more.
							if (commentList.getComments().size() < 20) {
								hasMoreData = false;
							} else {
								hasMoreData = true;
							}
							comments.addAll(commentList.getComments());
						}
						// Ends the list's loading-more state so that the next scroll to the bottom
						// can trigger onLoadMore.
						commentRecyclerView.refreshComplete();
						wrapperAdapter.notifyDataSetChanged();
					}
				} else {
					// A zero total count swaps in the empty layout and leaves dataLoaded and the
					// adapter as they are.
					contentLayout.setVisibility(View.GONE);
					emptyLayout.setVisibility(View.VISIBLE);

				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override public void onClick(View v) {
		// Once the list has its adapter, the response to a filter click takes the
		// replace-or-append branch instead of rebuilding the summary and adapter.
		dataLoaded = wrapperAdapter != null;
		pageIndex = 1;
		// The cast holds because the only views given this listener in init are the five check
		// boxes.
		CheckBox box = (CheckBox) v;
		switch (v.getId()) {
			case R.id.frag_appraise2_box1:
				// A CheckBox toggles before its click listener runs, so isChecked already shows
				// the new state here.
				if (!box.isChecked()) {
					filterType = 1;
				} else {
					filterType = 0;
				}
				pageIndex = 1;
				executeAsyncTask("appraise");
				// The image box sends action tag "1". The all, good, medium and bad tabs send tags
				// "2" to "5".
				EPlusTracker.trackAndSend(EPlusTracker.createCommodityEvent("ygm.commdity.comment.item.click")
						.setYgm_action_type("1").setYgm_action_tag("1").setYgm_action_commdity_id(commodityId));
				break;
			case R.id.frag_appraise2_box2: //全部
				// A tab acts only when the click leaves it checked and selectRatingTab reports a
				// change, so clicking the active tab sends no request.
				if (box.isChecked()) {
					boolean flag = selectRatingTab(0);
					if (flag) {
						ratingFilter = 0;
						pageIndex = 1;
						executeAsyncTask("appraise");
						EPlusTracker.trackAndSend(EPlusTracker.createCommodityEvent("ygm.commdity.comment.item.click")
								.setYgm_action_type("1").setYgm_action_tag("2").setYgm_action_commdity_id(commodityId));
					}
				}

				break;
			case R.id.frag_appraise2_box3: //好评
				if (box.isChecked()) {
					boolean flag = selectRatingTab(1);
					if (flag) {
						ratingFilter = 1;
						pageIndex = 1;
						executeAsyncTask("appraise");
						EPlusTracker.trackAndSend(EPlusTracker.createCommodityEvent("ygm.commdity.comment.item.click")
								.setYgm_action_type("1").setYgm_action_tag("3").setYgm_action_commdity_id(commodityId));
					}
				}
				break;
			case R.id.frag_appraise2_box4: //中评
				if (box.isChecked()) {
					boolean flag = selectRatingTab(2);
					if (flag) {
						ratingFilter = 2;
						pageIndex = 1;
						executeAsyncTask("appraise");
						EPlusTracker.trackAndSend(EPlusTracker.createCommodityEvent("ygm.commdity.comment.item.click")
								.setYgm_action_type("1").setYgm_action_tag("4").setYgm_action_commdity_id(commodityId));
					}
				}
				break;
			case R.id.frag_appraise2_box5: //差评
				if (box.isChecked()) {
					boolean flag = selectRatingTab(3);
					if (flag) {
						ratingFilter = 3;
						pageIndex = 1;
						executeAsyncTask("appraise");
						EPlusTracker.trackAndSend(EPlusTracker.createCommodityEvent("ygm.commdity.comment.item.click")
								.setYgm_action_type("1").setYgm_action_tag("5").setYgm_action_commdity_id(commodityId));
					}
				}
				break;
		}
	}

	/**
	 * 打开评论图片对话框
	 */
	public void openImagePreview(Activity context, ArrayList<String> images,
								 ArrayList<String> bigImages, View view, int position) {
		try {
			// The image lists and the starting index go onto the host activity's intent as extras
			// under these keys. The dialog is then created with the tapped thumbnail as its source
			// view. Any exception is printed, and in that case no dialog is shown.
			context.getIntent().putStringArrayListExtra("COMMENT_IMAGES", images);
			context.getIntent().putStringArrayListExtra("COMMENT_BIG_IMAGES", bigImages);
			context.getIntent().putExtra("COMMENT_INDEX", position);
			ImagePreviewDialog dialog = new ImagePreviewDialog(context);
			dialog.setSourceView((SimpleDraweeView) view);
			dialog.show();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Works directly on the fragment's comments field. Each row uses the item_appraise2 layout.
	 */
	class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.CommentViewHolder> {

		@Override public int getItemCount() {
			return comments.size();
		}

		@Override public void onBindViewHolder(CommentViewHolder holder, int position) {
			bindItem(holder, position);
		}

		public void bindItem(CommentViewHolder holder, int position) {
			// Fresh lists are made on each bind because addAll is used below, so a recycled holder
			// does not keep the previous item's URLs.
			holder.images = new ArrayList<String>();
			holder.bigImages = new ArrayList<String>();
			holder.userNameText.setText(comments.get(position).getUserName());
			holder.contentText.setText(comments.get(position).getCommentContent());
			holder.timeText.setText(comments.get(position).getCommentTime());
			// The rate is a numeric string that is parsed into a float for the rating bar.
			holder.ratingBar.setRating(Float.valueOf(comments.get(position).getCommentRate()));
			//设置用户等级
			if (!TextUtils.isEmpty(comments.get(position).getUserLevelPic())) {
				// Parsing and loading are wrapped so that one bad URI does not stop the rest of
				// the row from binding.
				try {
					holder.userLevelIcon.setImageURI(Uri.parse(comments.get(position)
							.getUserLevelPic()));
				} catch (Exception ignored) {
				}
			}
			//设置用户头像
			if (!TextUtils.isEmpty(comments.get(position).getUserPic())) {
				try {
					holder.userIcon.setImageURI(Uri.parse(comments.get(position).getUserPic()));
				} catch (Exception ignored) {
				}
			}

			//如果包含客服回复
			if (!comments.get(position).getCommentReply().equals("")) {
				// The reply text gets a fixed prefix so that it can be colored separately from the
				// reply itself.
				String replyStr = "客服回复：" + comments.get(position).getCommentReply();
				SpannableStringBuilder style = new SpannableStringBuilder(replyStr);
				// The span runs from index 0 to 5, which covers exactly the five prefix characters
				// 客服回复：, so only the label is green.
				style.setSpan(new ForegroundColorSpan(getResources().getColor(
						R.color.v4_base_green2)), 0, 5,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.replyText.setText(style);
				holder.replyText.setVisibility(View.VISIBLE);
			} else {
				holder.replyText.setVisibility(View.GONE);
			}

			if (comments.get(position).getCommentImages() != null
					&& comments.get(position).getCommentImages().size() > 0) {
				holder.images.addAll(comments.get(position).getCommentImages());
				holder.bigImages.addAll(comments.get(position).getCommentBigImages());
				holder.imagesLayout.setVisibility(View.VISIBLE);
				// Each thumbnail's tag is its index, 0 to 4. CommentImageClickListener parses it
				// back as the preview's starting position.
				holder.image1.setTag(0);
				holder.image2.setTag(1);
				holder.image3.setTag(2);
				holder.image4.setTag(3);
				holder.image5.setTag(4);
				holder.image1.setOnClickListener(new CommentImageClickListener(holder.images,
						holder.bigImages));
				holder.image2.setOnClickListener(new CommentImageClickListener(holder.images,
						holder.bigImages));
				holder.image3.setOnClickListener(new CommentImageClickListener(holder.images,
						holder.bigImages));
				holder.image4.setOnClickListener(new CommentImageClickListener(holder.images,
						holder.bigImages));
				holder.image5.setOnClickListener(new CommentImageClickListener(holder.images,
						holder.bigImages));
				// All thumbnails are shown first because a recycled holder may have hidden some
				// earlier. The switch then hides the unused ones. For example, 2 images fill
				// image1 and image2 and hide image3 to image5.
				holder.image2.setVisibility(View.VISIBLE);
				holder.image3.setVisibility(View.VISIBLE);
				holder.image4.setVisibility(View.VISIBLE);
				holder.image5.setVisibility(View.VISIBLE);
				switch (comments.get(position).getCommentImages().size()) {
					case 1:
						holder.image1.setImageURI(Uri.parse(comments.get(position)
								.getCommentImages().get(0)));
						holder.image2.setVisibility(View.GONE);
						holder.image3.setVisibility(View.GONE);
						holder.image4.setVisibility(View.GONE);
						holder.image5.setVisibility(View.GONE);
						break;
					case 2:
						holder.image1.setImageURI(Uri.parse(comments.get(position)
								.getCommentImages().get(0)));
						holder.image2.setImageURI(Uri.parse(comments.get(position)
								.getCommentImages().get(1)));
						holder.image3.setVisibility(View.GONE);
						holder.image4.setVisibility(View.GONE);
						holder.image5.setVisibility(View.GONE);
						break;
					case 3:
						holder.image1.setImageURI(Uri.parse(comments.get(position)
								.getCommentImages().get(0)));
						holder.image2.setImageURI(Uri.parse(comments.get(position)
								.getCommentImages().get(1)));
						holder.image3.setImageURI(Uri.parse(comments.get(position)
								.getCommentImages().get(2)));
						holder.image4.setVisibility(View.GONE);
						holder.image5.setVisibility(View.GONE);
						break;
					case 4:
						holder.image1.setImageURI(Uri.parse(comments.get(position)
								.getCommentImages().get(0)));
						holder.image2.setImageURI(Uri.parse(comments.get(position)
								.getCommentImages().get(1)));
						holder.image3.setImageURI(Uri.parse(comments.get(position)
								.getCommentImages().get(2)));
						holder.image4.setImageURI(Uri.parse(comments.get(position)
								.getCommentImages().get(3)));
						holder.image5.setVisibility(View.GONE);
						break;
					case 5:
						holder.image1.setImageURI(Uri.parse(comments.get(position)
								.getCommentImages().get(0)));
						holder.image2.setImageURI(Uri.parse(comments.get(position)
								.getCommentImages().get(1)));
						holder.image3.setImageURI(Uri.parse(comments.get(position)
								.getCommentImages().get(2)));
						holder.image4.setImageURI(Uri.parse(comments.get(position)
								.getCommentImages().get(3)));
						holder.image5.setImageURI(Uri.parse(comments.get(position)
								.getCommentImages().get(4)));
						break;
				}
			} else {
				holder.imagesLayout.setVisibility(View.GONE);
			}
		}

		/**
		 * Keeps the lists built for the bind in which it was attached, so a tap opens that row's
		 * images.
		 */
		class CommentImageClickListener implements OnClickListener {

			public ArrayList<String> images;
			public ArrayList<String> bigImages;

			public CommentImageClickListener(ArrayList<String> images, ArrayList<String> bigImages) {
				this.images = images;
				this.bigImages = bigImages;
			}

			@Override public void onClick(View v) {
				// The tag was set as an Integer, so toString and parseInt return 0 to 4.
				openImagePreview(mActivity, images, bigImages, v,
						Integer.parseInt(v.getTag().toString()));
			}
		}

		@Override public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return createItemHolder(parent, viewType);
		}

		public CommentViewHolder createItemHolder(ViewGroup parent, int viewType) {
			return new CommentViewHolder(LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_appraise2, parent, false));
		}

		class CommentViewHolder extends RecyclerView.ViewHolder {
			public TextView userNameText;
			public TextView timeText;
			public TextView rankText;
			public TextView contentText;
			public TextView replyText;
			public RatingBar ratingBar;
			public SimpleDraweeView image1;
			public SimpleDraweeView image2;
			public SimpleDraweeView image3;
			public SimpleDraweeView image4;
			public SimpleDraweeView image5;
			public SimpleDraweeView userLevelIcon;
			public SimpleDraweeView userIcon;
			public LinearLayout imagesLayout;
			public ArrayList<String> images;
			public ArrayList<String> bigImages;

			public CommentViewHolder(View itemView) {
				super(itemView);
				imagesLayout = (LinearLayout) itemView.findViewById(R.id.item_appraire_imgs);
				ratingBar = (RatingBar) itemView.findViewById(R.id.item_appraire_ratingbar);
				image1 = (SimpleDraweeView) itemView.findViewById(R.id.item_appraire_img1);
				image2 = (SimpleDraweeView) itemView.findViewById(R.id.item_appraire_img2);
				image3 = (SimpleDraweeView) itemView.findViewById(R.id.item_appraire_img3);
				image4 = (SimpleDraweeView) itemView.findViewById(R.id.item_appraire_img4);
				image5 = (SimpleDraweeView) itemView.findViewById(R.id.item_appraire_img5);
				userNameText = (TextView) itemView.findViewById(R.id.item_appraire_user);
				contentText = (TextView) itemView.findViewById(R.id.item_appraire2_content);
				replyText = (TextView) itemView.findViewById(R.id.item_appraire_reply);
				timeText = (TextView) itemView.findViewById(R.id.item_appraire_time);
				rankText = (TextView) itemView.findViewById(R.id.item_appraire_user_rank);
				userIcon = (SimpleDraweeView) itemView.findViewById(R.id.item_appraire_usericon);
				userLevelIcon = (SimpleDraweeView) itemView
						.findViewById(R.id.item_appraire_userlevel);
			}
		}
	}

	/**
	 * 绑定总评信息
	 */
	private void bindSummary(ECommentList commentList) {
		// One total score string feeds both the rating bar, parsed as a float, and the score text.
		scoreBar.setRating(Float.valueOf(commentList.getTotalScore()));
		totalScoreText.setText(commentList.getTotalScore());
		allBox.setText("全部\n" + commentList.getVoteCount());
		selectRatingTab(0);
		goodBox.setText("好评\n" + commentList.getGoodVoteCount());
		mediumBox.setText("中评\n" + commentList.getNormalVoteCount());
		badBox.setText("差评\n" + commentList.getBadVoteCount());
	}

	/**
	 * 选中评论筛选按钮，已选中时返回false
	 */
	private boolean selectRatingTab(int index) {
		// For example, calling this with 1 while goodBox is already selected returns false and
		// changes nothing.
		if (selectedBox == filterBoxes[index]) {
			return false;
		}
		selectedBox = filterBoxes[index];
		// Every tab is first reset to black and unchecked, and then only the chosen tab is made
		// green and checked.
		for (int i = 0; i < filterBoxes.length; i++) {
			filterBoxes[i].setTextColor(getResources().getColor(R.color.Black));
			filterBoxes[i].setChecked(false);
		}
		if (index < filterBoxes.length) {
			filterBoxes[index].setTextColor(getResources().getColor(R.color.v4_base_green2));
			filterBoxes[index].setChecked(true);
		}

		return true;
	}
}
