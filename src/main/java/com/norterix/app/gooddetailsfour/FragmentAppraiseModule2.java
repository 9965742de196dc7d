/*
 * Shows a product's reviews: a score summary, four score tabs plus an image toggle, and a paged
 * RecyclerView of comments. Tab and toggle taps and the load-more text change page, scoreIndex or
 * imageFilter and then call loadData("appraise"). onAsyncTaskInBackground fetches from
 * ProductClient with those values, and onAsyncTaskEnd either replaces the list or appends to it.
 * The first handled result also fills the summary and creates the adapter; after that loaded is
 * true, and later results only refresh or extend comments. CommentAdapter reads the outer comments
 * field directly, so every change to that field must be followed by notifyDataSetChanged or a new
 * adapter.
 */
package com.norterix.app.gooddetailsfour;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norterix.analytics.AnalyticsTracker;
import com.norterix.app.R;
import com.norterix.app.base.BaseFragment;
import com.norterix.app.dialog.ImagePreviewDialog;
import com.norterix.entity.model.EComment;
import com.norterix.entity.model.ECommentList;
import com.norterix.net.ProductClient;
import com.norterix.utils.DialogManager;
import com.norterix.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品详情-评价页面
 */
public class FragmentAppraiseModule2 extends BaseFragment implements View.OnClickListener {

    private RecyclerView recyclerView;
    private CommentAdapter adapter;
    private RelativeLayout emptyLayout;
    private LinearLayout contentLayout;
    private RatingBar scoreBar;
    /**
     * Backs the adapter. Each page-1 result replaces it and later pages extend it. The list given
     * to the constructor is replaced by the first result before any adapter exists.
     */
    private ArrayList<EComment> comments = new ArrayList<>();
    private CheckBox filterBox, allBox, goodBox, normalBox, badBox, selectedBox;
    private CheckBox[] tagBoxes;
    /**
     * 1-based page sent to ProductClient. A load-more tap raises it before the request, and a
     * failed load-more lowers it again.
     */
    private int page = 1;
    private String commodityId;
    private TextView totalScoreText, moreText;
    private List<Object> items = new ArrayList<>();
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Notified after each result with a positive vote count has been applied. setListener must be
     * called before the first such result, because the call is made without a null check.
     */
    interface DataLoadedListener{
        void onDataLoaded();
    }
    /**
     * Score tab sent to the server: 0 for allBox, 1 goodBox, 2 normalBox, 3 badBox, in the same
     * order as tagBoxes.
     */
    private int scoreIndex = 0;
    /**
     * Image filter value sent to the server, either 0 or 1, set from filterBox in onClick.
     */
    private int imageFilter = 0;
    /**
     * False until a result has been fully handled. While it is false, a non-empty result also
     * binds the summary and creates the adapter. onClick sets it as well.
     */
    private boolean loaded = false;
    /**
     * Set again in onPause, so one view event goes out per resume.
     */
    private boolean shouldReportView = true;
    private DataLoadedListener listener;
    /**
     * Cleared when a page returns fewer than 20 comments, which is taken as the last page.
     * Load-more taps are ignored while it is false.
     */
    private boolean hasMore = true;
    /**
     * True while a "load more" request is running; further taps on the more text are ignored.
     */
    private boolean moreLoading = false;
    /**
     * The layout manager is optional; onCreateContentView falls back to a vertical
     * LinearLayoutManager when it is null.
     */
    @SuppressLint("ValidFragment")
    public FragmentAppraiseModule2(RecyclerView.LayoutManager layoutManager, ArrayList<EComment> comments, String commodityId){
        this.commodityId = commodityId;
        this.layoutManager = layoutManager;
        this.comments = comments;
    }

    /**
     * Leaves commodityId and layoutManager null, so requests and analytics from this instance
     * carry a null product id.
     */
    @SuppressLint("ValidFragment")
    public FragmentAppraiseModule2() {
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_appraire2_module, null);
        contentLayout = (LinearLayout) rootView.findViewById(R.id.frag_appraise2_content);
        emptyLayout = (RelativeLayout) rootView.findViewById(R.id.frag_appraise2_content2);
        scoreBar = (RatingBar) rootView.findViewById(R.id.item_appraire2_ratingbar);
        filterBox = (CheckBox) rootView.findViewById(R.id.frag_appraise2_box1);
        allBox = (CheckBox) rootView.findViewById(R.id.frag_appraise2_box2);
        goodBox = (CheckBox) rootView.findViewById(R.id.frag_appraise2_box3);
        normalBox = (CheckBox) rootView.findViewById(R.id.frag_appraise2_box4);
        badBox = (CheckBox) rootView.findViewById(R.id.frag_appraise2_box5);
        moreText = (TextView) rootView.findViewById(R.id.fragment_appraise_more);
        totalScoreText = (TextView) rootView.findViewById(R.id.item_appraire2_all_score);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.fragment_appraise2_recyclerView);
        recyclerView.setLayoutManager(layoutManager!=null?layoutManager:new LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false));
        // This order fixes the index used by selectTag and scoreIndex: 0 all, 1 good, 2 normal, 3
        // bad.
        tagBoxes = new CheckBox[]{allBox, goodBox, normalBox, badBox};
        filterBox.setOnClickListener(this);
        allBox.setOnClickListener(this);
        goodBox.setOnClickListener(this);
        normalBox.setOnClickListener(this);
        badBox.setOnClickListener(this);
        moreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // page is raised before the request, so the background fetch asks for the next
                // page. moreLoading blocks repeated taps until onAsyncTaskEnd clears it.
                if (hasMore && !moreLoading) {
                    moreLoading = true;
                    moreText.setText("正在加载中...");
                    page++;
                    FragmentAppraiseModule2.this.loadData("appraise");
                }
            }
        });
        return rootView;
    }

    @Override
    public void onInit() {

    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.print("Mira FragmentAppraiseModule2", "全部评论页onResume");
        if (shouldReportView) {
            shouldReportView = false;
            AnalyticsTracker.send(AnalyticsTracker.createEvent("ygm.commdity.vote.view")
                    .setYgm_action_tag(commodityId)
                    .setYgm_action_commdity_id(commodityId)
                    .setYgm_action_type("0"));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.print("Mira FragmentAppraiseModule2", "全部评论页onPause");
        shouldReportView = true;
    }

    @Override
    public void onRefresh() {
        // Reloads with the current page and filters; page is not reset here.
        loadData("appraise");
    }

    @Override
    public void onAsyncTaskStart(String apiFuncName, Object[] params) {
        super.onAsyncTaskStart(apiFuncName, params);
    }
        
    @Override
    public Object onAsyncTaskInBackground(String asyncTaskId, Object[] params) {
        // The filter fields are read when the task runs, not when loadData was called.
        return ProductClient.getVoteListFiltered(commodityId, page, scoreIndex, imageFilter);
    }

    @Override
    public void onAsyncTaskEnd(String taskKey, String apiFuncName, Object[] params, Object result) {
        super.onAsyncTaskEnd(taskKey, apiFuncName, params, result);
        // moreLoading is cleared on any result, so taps work again. A null result undoes the
        // increment: a failed request for page 3 puts page back to 2, so the next tap asks for
        // page 3 again.
        if (moreLoading) {
            moreLoading = false;
            if (result == null && page > 1) {
                page--;
                moreText.setText("点击加载更多");
            }
        }
        try {
            // Dismissed even when the result is null or comes from another task.
            DialogManager.getInstance().dismiss();
            if (result != null) {
                // Results from any other task are dropped, but only after the dialog has been
                // dismissed.
                if (!apiFuncName.equals("appraise")) return;
                final ECommentList list = (ECommentList) result;
                // voteCount is parsed as an integer, and a non-numeric value throws into the catch
                // below, leaving the UI as it was. A count of zero shows the empty layout and
                // leaves comments and the adapter untouched.
                if (Integer.parseInt(list.getVoteCount()) > 0) {
                    contentLayout.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                    if (!loaded) {
                        bindSummary(list);
                        comments = list.getComments();
                        if (comments == null) {
                            comments = new ArrayList<>();
                        }
                        if (comments.size() == 0) {
                            moreText.setVisibility(View.INVISIBLE);
                        } else {
                            moreText.setVisibility(View.VISIBLE);
                            // A page shorter than 20 counts as the last one. For example, 12
                            // comments give hasMore false and the no-more label, while 20 keep
                            // load-more enabled.
                            if (comments.size() < 20) {
                                hasMore = false;
                                moreText.setText("没有更多了");
                            } else {
                                hasMore = true;
                                moreText.setText("点击加载更多");
                            }
                        }
                        recyclerView.setAdapter(adapter = new CommentAdapter());
                        // If listener is null this throws before loaded is set, so the next result
                        // runs this first-load branch again.
                        listener.onDataLoaded();
                        loaded = true;
                    } else {
                        // Page 1, from a filter change or a refresh, replaces the list; any later
                        // page is appended to it.
                        if(page == 1) {
                            comments = list.getComments();
                            if (comments == null) {
                                comments = new ArrayList<>();
                            }
                            if (comments.size() == 0) {
                                moreText.setVisibility(View.INVISIBLE);
                            } else {
                                moreText.setVisibility(View.VISIBLE);
                                if (comments.size() < 20) {
                                    hasMore = false;
                                    moreText.setText("没有更多了");
                                } else {
                                    hasMore = true;
                                    moreText.setText("点击加载更多");
                                }
                            }
                        }else{
                            // Same 20-item rule as above, applied to the new page before it is
                            // appended.
                            if (list.getComments().size() < 20) {
                                hasMore = false;
                                moreText.setText("没有更多了");
                            } else {
                                hasMore = true;
                                moreText.setText("点击加载更多");
                            }
                            comments.addAll(list.getComments());
                        }
                        // The adapter can still be null here when a tap in onClick set loaded
                        // before the first result arrived.
                        if (adapter == null) {
                            recyclerView.setAdapter(adapter = new CommentAdapter());
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                        listener.onDataLoaded();
                    }
                } else {
                    contentLayout.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Setting loaded here sends every later result down the refresh branch. If the tap comes
        // before the first result, bindSummary never runs.
        loaded = true;
        page = 1;
        CheckBox cb = (CheckBox) v;
        switch (v.getId()) {
            case R.id.frag_appraise2_box1:
                // The box's state after the tap maps inversely: unchecked gives imageFilter 1,
                // checked gives 0.
                if(!cb.isChecked()){
                    imageFilter = 1;
                }else{
                    imageFilter = 0;
                }
                page = 1;
                loadData("appraise");
                // Analytics tag "1" marks the image toggle; the four score tabs send tags "2" to
                // "5" in tagBoxes order.
                AnalyticsTracker.send(AnalyticsTracker.createEvent("ygm.commdity.comment.item.click").setYgm_action_type("1").setYgm_action_tag("1").setYgm_action_commdity_id(commodityId));
                break;
            case R.id.frag_appraise2_box2:
                // A tag box acts only when the tap leaves it checked. selectTag returns false when
                // that box is already selected, so tapping the current tab sends no request.
                if (cb.isChecked()) {
                    if (selectTag(0)) {
                        scoreIndex = 0;
                        page = 1;
                        loadData("appraise");
                        AnalyticsTracker.send(AnalyticsTracker.createEvent("ygm.commdity.comment.item.click").setYgm_action_type("1").setYgm_action_tag("2").setYgm_action_commdity_id(commodityId));
                    }
                }
                break;
            case R.id.frag_appraise2_box3:
                if (cb.isChecked()) {
                    if (selectTag(1)) {
                        scoreIndex = 1;
                        page = 1;
                        loadData("appraise");
                        AnalyticsTracker.send(AnalyticsTracker.createEvent("ygm.commdity.comment.item.click").setYgm_action_type("1").setYgm_action_tag("3").setYgm_action_commdity_id(commodityId));

                    }
                }
                break;
            case R.id.frag_appraise2_box4:
                if (cb.isChecked()) {
                    if (selectTag(2)) {
                        scoreIndex = 2;
                        page = 1;
                        loadData("appraise");
                        AnalyticsTracker.send(AnalyticsTracker.createEvent("ygm.commdity.comment.item.click").setYgm_action_type("1").setYgm_action_tag("4").setYgm_action_commdity_id(commodityId));
                    }
                }
                break;
            case R.id.frag_appraise2_box5:
                if (cb.isChecked()) {
                    if (selectTag(3)) {
                        scoreIndex = 3;
                        page = 1;
                        loadData("appraise");
                        AnalyticsTracker.send(AnalyticsTracker.createEvent("ygm.commdity.comment.item.click").setYgm_action_type("1").setYgm_action_tag("5").setYgm_action_commdity_id(commodityId));

                    }
                }
                break;
        }
    }

    private void bindSummary(ECommentList list) {
        // totalScore must parse as a float. If it doesn't, the exception reaches onAsyncTaskEnd's
        // catch before any label is set.
        scoreBar.setRating(Float.valueOf(list.getTotalScore()));
        totalScoreText.setText(list.getTotalScore());
        allBox.setText("全部\n" + list.getVoteCount());
        // Marks the all tab as selected, which matches the default scoreIndex of 0 used by the
        // first request.
        this.selectTag(0);
        goodBox.setText("好评\n" + list.getGoodVoteCount());
        normalBox.setText("中评\n" + list.getNormalVoteCount());
        badBox.setText("差评\n" + list.getBadVoteCount());
    }

    /**
     * Returns true only when the selection changes. It resets all four boxes to black and
     * unchecked, then marks the chosen one green and checked. index must be 0 to 3;
     * tagBoxes[index] is read before the bound check, so a larger value throws.
     */
    private boolean selectTag(int index) {
        if (this.selectedBox != this.tagBoxes[index]) {
            this.selectedBox = this.tagBoxes[index];
            for (int i = 0; i < this.tagBoxes.length; i++) {
                this.tagBoxes[i].setTextColor(getResources().getColor(R.color.Black));
                this.tagBoxes[i].setChecked(false);
            }
            if (index < this.tagBoxes.length) {
                this.tagBoxes[index].setTextColor(getResources().getColor(R.color.base_green));
                this.tagBoxes[index].setChecked(true);
            }
            return true;
        }
        return false;
    }

    public void setListener(DataLoadedListener listener){
        this.listener = listener;
    }
    class CommentAdapter extends RecyclerView.Adapter {

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindComment((CommentViewHolder) holder,position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public int getItemCount() {
            // Reads the fragment's field on every call, so reassigning comments takes effect at
            // the next notify.
            return comments.size();
        }

        public void bindComment(CommentViewHolder holder, final int position) {

            // Fresh lists on every bind, so listeners made for a recycled holder's earlier comment
            // keep their own lists until they are replaced below.
            holder.imageUrls = new ArrayList<String>();
            holder.bigImageUrls = new ArrayList<String>();
            holder.userNameText.setText(comments.get(position).getUserName());
            holder.contentText.setText(comments.get(position).getCommentContent());
            holder.timeText.setText(comments.get(position).getCommentTime());
            holder.ratingBar.setRating(Float.valueOf(comments.get(position).getCommentRate()));
            // Empty picture URLs skip the load. Parse failures are swallowed, so one bad URL does
            // not stop the row from binding.
            if(!TextUtils.isEmpty(comments.get(position).getUserLevelPic()))
            {
                try {
                    holder.userLevelView.setImageURI(Uri.parse(comments.get(position).getUserLevelPic()));
                } catch (Exception e){

                }

            }
            if(!TextUtils.isEmpty(comments.get(position).getUserPic()))
            {
                try {
                    holder.userIconView.setImageURI(Uri.parse(comments.get(position).getUserPic()));
                } catch (Exception e){

                }

            }
            // The first four characters of the text, the bracketed label, are coloured with
            // header_text_color; the space and the reply stay in the default colour.
            if (!comments.get(position).getCommentReply().equals("")) {
                String text = "[回复] " + comments.get(position).getCommentReply();
                SpannableStringBuilder ssb = new SpannableStringBuilder(text);
                ssb.setSpan(new ForegroundColorSpan(FragmentAppraiseModule2.this.getResources().getColor(R.color.header_text_color)), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.replyText.setText(ssb);
                holder.replyText.setVisibility(View.VISIBLE);
            } else {
                holder.replyText.setVisibility(View.GONE);
            }
            // Images are shown only for a non-empty list. getCommentBigImages is copied alongside
            // and handed to the viewer with the small images.
            if (comments.get(position).getCommentImages() != null && comments.get(position).getCommentImages().size() > 0) {
                holder.imageUrls.addAll(comments.get(position).getCommentImages());
                holder.bigImageUrls.addAll(comments.get(position).getCommentBigImages());
                holder.imagesLayout.setVisibility(View.VISIBLE);
                // Each tag holds the view's position, which ImageClickListener parses as the
                // viewer's start index.
                holder.image1.setTag(0);
                holder.image2.setTag(1);
                holder.image3.setTag(2);
                holder.image4.setTag(3);
                holder.image5.setTag(4);
                holder.image1.setOnClickListener(new ImageClickListener(holder.imageUrls, holder.bigImageUrls));
                holder.image2.setOnClickListener(new ImageClickListener(holder.imageUrls, holder.bigImageUrls));
                holder.image3.setOnClickListener(new ImageClickListener(holder.imageUrls, holder.bigImageUrls));
                holder.image4.setOnClickListener(new ImageClickListener(holder.imageUrls, holder.bigImageUrls));
                holder.image5.setOnClickListener(new ImageClickListener(holder.imageUrls, holder.bigImageUrls));
                // a recycled holder may still have images hidden by a previous comment
                holder.image2.setVisibility(View.VISIBLE);
                holder.image3.setVisibility(View.VISIBLE);
                holder.image4.setVisibility(View.VISIBLE);
                holder.image5.setVisibility(View.VISIBLE);
                // Fills one view per image and hides the rest. For example, 3 images set image1 to
                // image3 and hide image4 and image5. image1 is never hidden in this branch.
                switch (comments.get(position).getCommentImages().size()) {
                    case 1:
                        holder.image1.setImageURI(Uri.parse(comments.get(position).getCommentImages().get(0)));
                        holder.image2.setVisibility(View.GONE);
                        holder.image3.setVisibility(View.GONE);
                        holder.image4.setVisibility(View.GONE);
                        holder.image5.setVisibility(View.GONE);
                        break;
                    case 2:
                        holder.image1.setImageURI(Uri.parse(comments.get(position).getCommentImages().get(0)));
                        holder.image2.setImageURI(Uri.parse(comments.get(position).getCommentImages().get(1)));
                        holder.image3.setVisibility(View.GONE);
                        holder.image4.setVisibility(View.GONE);
                        holder.image5.setVisibility(View.GONE);
                        break;
                    case 3:
                        holder.image1.setImageURI(Uri.parse(comments.get(position).getCommentImages().get(0)));
                        holder.image2.setImageURI(Uri.parse(comments.get(position).getCommentImages().get(1)));
                        holder.image3.setImageURI(Uri.parse(comments.get(position).getCommentImages().get(2)));
                        holder.image4.setVisibility(View.GONE);
                        holder.image5.setVisibility(View.GONE);
                        break;
                    case 4:
                        holder.image1.setImageURI(Uri.parse(comments.get(position).getCommentImages().get(0)));
                        holder.image2.setImageURI(Uri.parse(comments.get(position).getCommentImages().get(1)));
                        holder.image3.setImageURI(Uri.parse(comments.get(position).getCommentImages().get(2)));
                        holder.image4.setImageURI(Uri.parse(comments.get(position).getCommentImages().get(3)));
                        holder.image5.setVisibility(View.GONE);
                        break;
                    case 5:
                        holder.image1.setImageURI(Uri.parse(comments.get(position).getCommentImages().get(0)));
                        holder.image2.setImageURI(Uri.parse(comments.get(position).getCommentImages().get(1)));
                        holder.image3.setImageURI(Uri.parse(comments.get(position).getCommentImages().get(2)));
                        holder.image4.setImageURI(Uri.parse(comments.get(position).getCommentImages().get(3)));
                        holder.image5.setImageURI(Uri.parse(comments.get(position).getCommentImages().get(4)));
                        break;
                }
            } else {
                holder.imagesLayout.setVisibility(View.GONE);
            }
        }
        /**
         * Opens the preview for one row's images, starting at the tag index of the clicked view.
         */
        class ImageClickListener implements View.OnClickListener{
            public ArrayList<String> images,bigImages;
            public ImageClickListener(ArrayList<String> images,ArrayList<String> bigImages){
                this.images = images;
                this.bigImages = bigImages;
            }
            @Override
            public void onClick(View v) {
                showImageViewer(context, images, bigImages, v, Integer.parseInt(v.getTag().toString()));
            }
        }
        public CommentViewHolder createHolder(ViewGroup parent, int viewType) {
            return new CommentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_appraise2, null));
        }

        /**
         * Caches a row's views; imageUrls and bigImageUrls are replaced on every bind.
         */
        class CommentViewHolder extends RecyclerView.ViewHolder {
            public LinearLayout imagesLayout;
            public RatingBar ratingBar;
            public SimpleDraweeView image1, image2, image3, image4, image5,userIconView, userLevelView;
            public TextView userNameText, contentText, replyText, timeText, rankText;
            public ArrayList<String> imageUrls, bigImageUrls;

            public CommentViewHolder(View v) {
                super(v);
                imagesLayout = (LinearLayout) v.findViewById(R.id.item_appraire_imgs);
                ratingBar = (RatingBar) v.findViewById(R.id.item_appraire_ratingbar);
                image1 = (SimpleDraweeView) v.findViewById(R.id.item_appraire_img1);
                image2 = (SimpleDraweeView) v.findViewById(R.id.item_appraire_img2);
                image3 = (SimpleDraweeView) v.findViewById(R.id.item_appraire_img3);
                image4 = (SimpleDraweeView) v.findViewById(R.id.item_appraire_img4);
                image5 = (SimpleDraweeView) v.findViewById(R.id.item_appraire_img5);
                userNameText = (TextView) v.findViewById(R.id.item_appraire_user);
                contentText = (TextView) v.findViewById(R.id.item_appraire2_content);
                replyText = (TextView) v.findViewById(R.id.item_appraire_reply);
                timeText = (TextView) v.findViewById(R.id.item_appraire_time);
                rankText = (TextView) v.findViewById(R.id.item_appraire_user_rank);
                userIconView = (SimpleDraweeView) v.findViewById(R.id.item_appraire_usericon);
                userLevelView = (SimpleDraweeView)v.findViewById(R.id.item_appraire_userlevel);
            }
        }
    }

    /**
     * Writes the image lists and start index as extras on the activity's own intent, then opens
     * ImagePreviewDialog with the clicked view. These extras are the only way the lists and index
     * leave this method. Any exception, including a v that is not a SimpleDraweeView, is printed
     * and no dialog appears.
     */
    public void showImageViewer(Activity mActivity, ArrayList<String> images, ArrayList<String> bigImages, View v, int index){

        try {
            mActivity.getIntent().putStringArrayListExtra("COMMENT_IMAGES", images);
            mActivity.getIntent().putStringArrayListExtra("COMMENT_BIG_IMAGES", bigImages);
            mActivity.getIntent().putExtra("COMMENT_INDEX", index);

            ImagePreviewDialog dialogView = new ImagePreviewDialog(mActivity);
            dialogView.setImage((SimpleDraweeView)v);
            dialogView.show();

        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
