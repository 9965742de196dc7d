/*
 * Shows a list of product comments in a RecyclerView, with each row giving the user name, avatar,
 * rating, time, text and up to five thumbnail images. The list and an optional layout manager come
 * from the constructor. init builds the RecyclerView with that manager or with a vertical
 * LinearLayoutManager, and setData then attaches the adapter, so init must run first. The adapter
 * reads the fragment's comments field directly, which is the very list passed in. Tapping a
 * thumbnail stores that row's small and large image URL lists and the tapped index in the host
 * activity's intent, then opens an ImagePreviewDialog with the tapped view as its source.
 */
package com.norterix.app.gooddetailsfour;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norterix.app.R;
import com.norterix.app.base.BaseFragment;
import com.norterix.app.unionphone.ImagePreviewDialog;
import com.norterix.entity.model.EComment;

import java.util.ArrayList;

/**
 * 评论列表
 */

public class CommentListFragment extends BaseFragment implements View.OnClickListener {
    private RecyclerView recyclerView;
    private CommentAdapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Starts empty, so the no-argument constructor yields zero rows rather than a null list.
     */
    private ArrayList<EComment> comments = new ArrayList<>();
    /**
     * Set through setCallback; CommentCallback declares no methods, so nothing is ever called on
     * it here.
     */
    private CommentCallback callback;

    @SuppressLint("ValidFragment")
    public CommentListFragment() {
    }


    @SuppressLint("ValidFragment")
    public CommentListFragment(RecyclerView.LayoutManager layoutManager, ArrayList<EComment> comments) {
        this.layoutManager = layoutManager;
        this.comments = comments;
    }

    @Override
    public View init(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_appraire_module, null);
        recyclerView = (RecyclerView) view.findViewById(R.id.fragment_appraise_recyclerView);
        // The local variable shadows the field: a supplied manager is used as is; otherwise a
        // vertical, non-reversed LinearLayoutManager is built on mActivity.
        RecyclerView.LayoutManager layoutManager = this.layoutManager != null ? this.layoutManager : new LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        return view;
    }

    @Override
    public void setData() {
        adapter = new CommentAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void setListener() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    public void setCallback(CommentCallback callback) {
        this.callback = callback;
    }

    interface CommentCallback {

    }

    class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            // Every row uses the same view type, so the cast matches what createHolder returns.
            bindComment((CommentViewHolder) viewHolder, i);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return createHolder(viewGroup, i);
        }

        @Override
        public int getItemCount() {
            return comments.size();
        }

        public void bindComment(final CommentViewHolder holder, final int position) {
            // The divider is hidden only on the last row; for example, with 4 comments, position 3
            // shows no divider.
            if (position == comments.size() - 1) {
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }
            // New lists are made on each bind, so listeners created in earlier binds keep the URLs
            // of the row they were made for.
            holder.imageUrls = new ArrayList<>();
            holder.bigImageUrls = new ArrayList<>();
            holder.userName.setText(comments.get(position).getUserName());
            holder.commentContent.setText(comments.get(position).getCommentContent());
            holder.ratingBar.setRating(Float.valueOf(comments.get(position).getCommentRate()));
            holder.commentTime.setText(comments.get(position).getCommentTime());
            holder.userPic.setImageURI(Uri.parse(comments.get(position).getUserPic()));
            // A null or empty image list hides the whole thumbnail container.
            if (comments.get(position).getCommentImages() != null && comments.get(position).getCommentImages().size() > 0) {
                holder.imageUrls.addAll(comments.get(position).getCommentImages());
                holder.bigImageUrls.addAll(comments.get(position).getCommentBigImages());
                holder.imageContainer.setVisibility(View.VISIBLE);
                // The tags are the slot indexes 0 to 4, which ImageClickListener parses to tell
                // the preview which image was tapped.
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
                // All five slots are reset to visible first, because a recycled holder may still
                // carry slots hidden for an earlier row; the switch then hides the unused ones.
                holder.image1.setVisibility(View.VISIBLE);
                holder.image2.setVisibility(View.VISIBLE);
                holder.image3.setVisibility(View.VISIBLE);
                holder.image4.setVisibility(View.VISIBLE);
                holder.image5.setVisibility(View.VISIBLE);
                // The image count decides how many slots get a URI; for example, 3 images fill
                // image1 to image3 from indexes 0 to 2 and hide image4 and image5.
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
                    default:
                        break;
                }
            } else {
                holder.imageContainer.setVisibility(View.GONE);
            }
        }

        public CommentViewHolder createHolder(ViewGroup viewGroup, int i) {

            // Inflated against the parent to get its layout params but not attached, since
            // RecyclerView attaches rows itself.
            return new CommentViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_appraise1, viewGroup, false));
        }

        /*
        *****************************************************************************************↓↓↓↓UI部分↓↓↓↓*****************************************************************************************
        */

        class CommentViewHolder extends RecyclerView.ViewHolder {
            public ArrayList<String> imageUrls;
            public ArrayList<String> bigImageUrls;
            public LinearLayout imageContainer;
            public RatingBar ratingBar;
            public SimpleDraweeView userPic;
            public SimpleDraweeView image1;
            public SimpleDraweeView image2;
            public SimpleDraweeView image3;
            public SimpleDraweeView image4;
            public SimpleDraweeView image5;
            public TextView userName;
            public TextView commentContent;
            public View divider;
            public TextView commentTime;

            public CommentViewHolder(View view) {
                super(view);
                imageContainer = (LinearLayout) view.findViewById(R.id.item_appraire_imgs);
                ratingBar = (RatingBar) view.findViewById(R.id.item_appraire_ratingbar1);
                userPic = (SimpleDraweeView) view.findViewById(R.id.user_pic);
                image1 = (SimpleDraweeView) view.findViewById(R.id.item_appraire1_img1);
                image2 = (SimpleDraweeView) view.findViewById(R.id.item_appraire2_img2);
                image3 = (SimpleDraweeView) view.findViewById(R.id.item_appraire3_img3);
                image4 = (SimpleDraweeView) view.findViewById(R.id.item_appraire4_img4);
                image5 = (SimpleDraweeView) view.findViewById(R.id.item_appraire5_img5);
                userName = (TextView) view.findViewById(R.id.item_appraire1_user);
                commentContent = (TextView) view.findViewById(R.id.item_appraire1_details);
                divider = view.findViewById(R.id.item_appraire1_line);
                commentTime = (TextView) view.findViewById(R.id.item_appraire1_usercommenttime);
            }
        }

        /*
        *****************************************************************************************↑↑↑↑UI部分↑↑↑↑*****************************************************************************************
        */

        /*
        *****************************************************************************************↓↓↓↓子监听部分↓↓↓↓*****************************************************************************************
        */

        class ImageClickListener implements View.OnClickListener {
            /**
             * These are the lists of the row this listener was created for, not those of whatever
             * the holder shows later.
             */
            public ArrayList<String> imageUrls;
            public ArrayList<String> bigImageUrls;

            public ImageClickListener(ArrayList<String> imageUrls, ArrayList<String> bigImageUrls) {
                this.imageUrls = imageUrls;
                this.bigImageUrls = bigImageUrls;
            }

            @Override
            public void onClick(View v) {
                // The view tag set in bindComment supplies the index; for example, tapping the
                // third thumbnail passes 2.
                showImageViewer(mActivity, imageUrls, bigImageUrls, v, Integer.parseInt(v.getTag().toString()));
            }
        }

        /*
        *****************************************************************************************↑↑↑↑子监听部分↑↑↑↑*****************************************************************************************
        */
    }

    /**
     * Passes the image data through the host activity's own intent extras under fixed keys, then
     * gives the dialog only the tapped view as its source. The clicked view must be a
     * SimpleDraweeView. Any exception, including a failed cast, is caught and printed, so a failed
     * tap does not crash the screen.
     */
    public void showImageViewer(Activity activity, ArrayList<String> imageUrls, ArrayList<String> bigImageurls, View clickView, int index) {
        try {
            activity.getIntent().putStringArrayListExtra("COMMENT_IMAGES", imageUrls);
            activity.getIntent().putStringArrayListExtra("COMMENT_BIG_IMAGES", bigImageurls);
            activity.getIntent().putExtra("COMMENT_INDEX", index);
            ImagePreviewDialog dialog = new ImagePreviewDialog(activity);
            dialog.setSourceView((SimpleDraweeView) clickView);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
