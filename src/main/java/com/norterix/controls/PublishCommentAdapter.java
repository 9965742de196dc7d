/*
 * Drives a RecyclerView of order items the user rates and reviews, plus rows for the order's
 * delivery rating. loadDeliveryVotes fills the shared comments list and the delivery flags.
 * getItemViewType and getLayoutForType map each position to one of six layouts, and
 * createCommentHolder attaches listeners that read the adapter position from view tags. Listeners
 * write ratings and text back into the EPubComment items and report submits and image taps through
 * CommentActionListener. updateComment then marks an item done or turns the delivery item into a
 * summary row. It moves the single expanded editor to the next open item and fires onAllCommented
 * once nothing is left open.
 */
package com.norterix.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norterix.EPlus.EPlusTracker;
import com.norterix.app.R;
import com.norterix.app.base.BaseUI;
import com.norterix.entity.model.DeliveryVotes;
import com.norterix.entity.model.EPubComment;
import com.norterix.utils.KeyboardUtils;
import com.norterix.utils.PriceTextFormatter;
import com.norterix.utils.SafeToast;

import java.util.ArrayList;

public class PublishCommentAdapter extends RecyclerView.Adapter {

    /**
     * Set by startEditing and cleared by commitEditing; commitEditing does nothing unless
     * startEditing ran first.
     */
    private boolean isEditing = false;
    /**
     * When true, one extra row is appended after all comments at index comments.size(), showing
     * deliveryRating as a finished delivery summary. When false, any delivery item inside the list
     * is shown as its own rateable row instead.
     */
    private boolean deliveryRowShown = false;
    /**
     * 配送评分，未打分时默认为 5 分
     */
    private float deliveryRating = 5;
    /**
     * Index into comments of the one item shown with the full editor (view type 0).
     * findFirstPublishableIndex sets it to -1 when no open item remains, and commitEditing checks
     * for that value.
     */
    private int expandedPosition = 0;//展开的项

    /**
     * List order is adapter order; only the optional trailing delivery row has no entry here.
     * Listeners index this list with positions read back from view tags.
     */
    private ArrayList<EPubComment> comments = new ArrayList<>();

    private DisplayImageOptions imageOptions;
    private CommentActionListener listener;
    //绑定界面的上下文
    public Context context;

    /**
     * Callbacks to the host screen; each receives the adapter position together with the item at
     * that position.
     */
    public interface CommentActionListener {
        /**
         * Called after the adapter has copied the current rating, and for products the trimmed
         * text, into the item passed in.
         */
        void onCommentSubmit(View view, int position, EPubComment comment);

        /**
         * Raised from loadDeliveryVotes and updateComment once isAllCommented reports true.
         */
        void onAllCommented();

        /**
         * 点击已发布评价中的图片
         */
        void onCommentImageClick(View view, int position, EPubComment comment, int imgIndex);

        /**
         * imgIndex is the slot 0 to 2 that was tapped in the expanded editor, which is either a
         * shown image or the add-image placeholder.
         */
        void onAddImageClick(View view, int position, EPubComment comment, int imgIndex);
    }

    /**
     * The image options are built once and shared by every image load in this adapter. RGB_565
     * decodes without alpha at two bytes per pixel, half the memory of ARGB_8888.
     */
    public PublishCommentAdapter(Context context, CommentActionListener listener) {
        super();
        this.listener = listener;
        this.context = context;
        //初始化DisplayImageOptions
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageForEmptyUri(R.drawable.im_list_loading) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnLoading(R.drawable.im_list_loading) // 设置图片加载/解码过程中显示图片
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();//设置图片的解码类型//
    }

    /**
     * Appends one order's data. An existing delivery vote goes in first as a read-only delivery
     * row and hides the summary row. Otherwise a positive delivery score only sets the summary
     * row's rating. Product votes always follow. Calling it again appends rather than replaces.
     */
    public void loadDeliveryVotes(DeliveryVotes deliveryVotes) {
        //若此单专门评价了配送
        if (deliveryVotes.getDeliveryVote() != null) {
            EPubComment deliveryComment = deliveryVotes.getDeliveryVote();
            // Marked not publishable so isAllCommented and findFirstPublishableIndex do not treat
            // the delivery row as an open product review.
            deliveryComment.setPublishable(false);
            comments.add(deliveryComment);
            deliveryRowShown = false;
        } else if (deliveryVotes.getDeliveryEvaluate() > 0) {
            // Only a score above zero replaces the default of 5, so a zero or negative score still
            // leaves no summary row.
            deliveryRating = deliveryVotes.getDeliveryEvaluate();
            deliveryRowShown = true;
        }
        // Appended after the optional delivery item, so a delivery vote always occupies index 0
        // when present.
        comments.addAll(deliveryVotes.getVotes());
        // Checked before expandedPosition is recomputed; the callback sees the list fully loaded.
        if (isAllCommented()) {
            listener.onAllCommented();
        }
        // The first open product review starts expanded; -1 if every product is already reviewed.
        expandedPosition = findFirstPublishableIndex();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // For example, three comments with the summary row shown give 4 rows, and the summary sits
        // at position 3.
        return comments.size() + (deliveryRowShown ? 1 : 0);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Binding chooses by data in a fixed order: a delivery item without the summary row, then
        // the summary row, then finished reviews, then open reviews (expanded or collapsed). Each
        // earlier branch returns so later ones never run for that row.
        bindCommentHolder((CommentViewHolder) viewHolder, position);
    }

    /**
     * 绑定界面
     *
     * @param holder   界面视图holder
     * @param position 数据集中的位置
     */
    public void bindCommentHolder(final CommentViewHolder holder, final int position) {

        //特殊处理专门评价配送的项
        if (!deliveryRowShown && isDeliveryComment(position)) {
            //配送评价
            holder.deliveryCommentedRating.setRating(deliveryRating);
            // The position travels with the button so the click handler created below reads the
            // row it belongs to at click time.
            holder.deliveryCommentedButton.setTag(position);
            //如果不是已评价的，则添加按钮监听
            holder.deliveryCommentedButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A button with no position tag returns here before the cast.
                    if (v.getTag() == null && !(v.getTag() instanceof Integer)) {
                        return;
                    }
                    int pos = (Integer) v.getTag();
                    if (listener != null) {
                        // The delivery score is stored in the item's delivery level, not its
                        // comment level, before the item is handed to the host.
                        comments.get(pos).setDeliveryCommentLevel(holder.deliveryCommentedRating.getRating());
                        listener.onCommentSubmit(v, pos, comments.get(pos));
                        // Sends the chosen delivery rating as a string, such as "4.0" for four
                        // stars, with action type "1".
                        EPlusTracker.trackAndSend(EPlusTracker.createVoteEvent("ygm.deliveryvote.click").setYgm_action_tag(
                                String.valueOf(holder.deliveryCommentedRating.getRating())).setYgm_action_type("1"));
                    } else {
                        ((BaseUI) context).showShortText("程序出错啦，请退出重试");
                    }
                }
            });
            return;
        }


        //特殊处理最后一项配送评价
        if (deliveryRowShown && position == comments.size()) {
            //显示最后的配送评价
            holder.commentText.setText("谢谢您的评价,我们会更加努力");
            // Only the summary row at index comments.size() gets here. The first check above is
            // skipped because deliveryRowShown is true, and && stops before isDeliveryComment
            // would read past the end of the list. This check must stay before
            // comments.get(position) for the same reason.
            holder.commentRatingLevel.setText(getRatingLevelText(deliveryRating));
            holder.commentRating.setRating(deliveryRating);
            return;
        }

        // Finished reviews: the item is not publishable, so the review is read-only and shows its
        // saved text, score, reply and images.
        Object object = comments.get(position);
        if ((object == null || !comments.get(position).isPublishable())) {
            EPubComment item = comments.get(position);
            if (item == null) {
                return;
            }
            // productImage is looked up in the holder's private constructor for every layout, so
            // it stays null in layouts without that view.
            if (holder.productImage != null) {
                ImageLoader.getInstance().displayImage(item.getCommodifyImageUrl(), holder.productImage, imageOptions);
            }
            holder.productName.setText(item.getCommodityName());
            holder.productPrice.setText(item.getCommodityPrice());
            // From API 23 getColor takes a theme argument; older versions only have the
            // one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                PriceTextFormatter.getInstance().setTwoColorText(holder.productCount, "× ", context.getResources().getColor(R.color.darkgray2, null), item.getCommodityCount(),
                        context.getResources().getColor(R.color.ui_color_heise, null));
            } else {
                PriceTextFormatter.getInstance().setTwoColorText(holder.productCount, "× ", context.getResources().getColor(R.color.darkgray2), item.getCommodityCount(),
                        context.getResources().getColor(R.color.ui_color_heise));
            }

            holder.commentText.setText(item.getCommentText());
            holder.commentRatingLevel.setText(getRatingLevelText(item.getCommentLevel()));
            holder.commentRating.setRating(item.getCommentLevel());
            //加载评价回复
            if (!(item.getCommentReply() == null || item.getCommentReply().equals(""))) {
                // A reply is shown only when it is non-null and non-empty; otherwise the reply
                // view is hidden so a recycled view keeps no old reply.
                String comment = "[回复] " + item.getCommentReply();

                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(comment);
                // Characters 0 to 4 cover exactly the bracketed four-character prefix, so only
                // that label is coloured and the reply text keeps the default colour.
                spannableStringBuilder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.header_text_color)), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.replyText.setText(spannableStringBuilder);
                holder.replyText.setVisibility(View.VISIBLE);
            } else {
                holder.replyText.setVisibility(View.GONE);
            }

            //重用时有可能重新加载了之前的图片，所以先重置图片
            if (item.getCommentImages().size() > 0) {
                // Clears old images and position tags first, so a recycled holder shows none of
                // another item's pictures.
                holder.firstImageView.setImageDrawable(null);
                holder.secondImageView.setImageDrawable(null);
                holder.thirdImageView.setImageDrawable(null);
                holder.firstImageView.setTag(null);
                holder.secondImageView.setTag(null);
                holder.thirdImageView.setTag(null);
            }
            //加载评价的图片
            if (item.getCommentImages().size() > 0) {
                // At most three images are shown; a fourth or later URL has no slot and is
                // skipped.
                for (int i = 0; i < item.getCommentImages().size(); ++i) {
                    if (i == 0) {
                        if (holder.firstImageView != null) {
                            ImageLoader.getInstance().displayImage(item.getCommentImages().get(i), holder.firstImageView, imageOptions);
                        }
                        holder.firstImageView.setTag(position);
                    } else if (i == 1) {
                        if (holder.secondImageView != null) {
                            ImageLoader.getInstance().displayImage(item.getCommentImages().get(i), holder.secondImageView, imageOptions);
                        }
                        holder.secondImageView.setTag(position);
                    } else if (i == 2) {
                        if (holder.thirdImageView != null) {
                            ImageLoader.getInstance().displayImage(item.getCommentImages().get(i), holder.thirdImageView, imageOptions);
                        }
                        holder.thirdImageView.setTag(position);
                    }
                }
            }
            return;
        }

        // Open review: collapsed rows (type 1) only get product details and the position tag; the
        // editor below is filled only for the expanded position.
        EPubComment item = comments.get(position);
        if (holder.productImage != null) {
            ImageLoader.getInstance().displayImage(item.getCommodifyImageUrl(), holder.productImage, imageOptions);
        }
        holder.productName.setText(item.getCommodityName());
        holder.productPrice.setText(item.getCommodityPrice());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PriceTextFormatter.getInstance().setTwoColorText(holder.productCount, "× ", context.getResources().getColor(R.color.darkgray2, null), item.getCommodityCount(),
                    context.getResources().getColor(R.color.ui_color_heise, null));
        } else {
            PriceTextFormatter.getInstance().setTwoColorText(holder.productCount, "× ", context.getResources().getColor(R.color.darkgray2), item.getCommodityCount(),
                    context.getResources().getColor(R.color.ui_color_heise));
        }

        // The tag is set before the edit text is filled. The text watcher and touch listener read
        // this tag to find which item to update, and setText below already fires the watcher.
        holder.itemView.setTag(position);

        if (expandedPosition == position) {
            //重用时有可能重新加载了之前的图片，所以先重置图片
            holder.firstImageView.setImageDrawable(null);
            holder.secondImageView.setImageDrawable(null);
            holder.thirdImageView.setImageDrawable(null);
            holder.firstImageView.setTag(null);
            holder.secondImageView.setTag(null);
            holder.thirdImageView.setTag(null);

            holder.publishButton.setTag(position);
            // Until the user has typed, the field holds the hint for the current score, for
            // example the score-4 hint. Through the watcher this hint text is also copied into the
            // item's comment text.
            holder.commentEditText.setText(item.isHasEnterComment() ? item.getCommentText() : getRatingHint(item.getCommentLevel()));
            // The cursor stays hidden until the user touches the field. The keyboard is hidden
            // after the pending layout pass, via post, so a rebound row does not leave it open.
            holder.commentEditText.setCursorVisible(false);
            holder.commentEditText.post(new Runnable() {
                @Override
                public void run() {
                    KeyboardUtils.hideKeyboardForView(holder.itemView);
                }
            });
            holder.commentRatingLevel.setText(getRatingLevelText(item.getCommentLevel()));
            holder.commentRating.setRating(item.getCommentLevel());

            if (deliveryRowShown) {
                holder.deliverySection.setVisibility(View.GONE);
            } else {
                holder.deliverySection.setVisibility(View.GONE);
            }

            // Same three-slot image filling as for finished reviews; each filled slot gets the
            // position tag so taps on it are handled.
            if (item.getCommentImages().size() > 0) {
                for (int i = 0; i < item.getCommentImages().size(); ++i) {
                    if (i == 0) {
                        if (holder.firstImageView != null) {
                            ImageLoader.getInstance().displayImage(item.getCommentImages().get(i), holder.firstImageView, imageOptions);
                        }
                        holder.firstImageView.setTag(position);
                    } else if (i == 1) {
                        if (holder.secondImageView != null) {
                            ImageLoader.getInstance().displayImage(item.getCommentImages().get(i), holder.secondImageView, imageOptions);
                        }
                        holder.secondImageView.setTag(position);
                    } else if (i == 2) {
                        if (holder.thirdImageView != null) {
                            ImageLoader.getInstance().displayImage(item.getCommentImages().get(i), holder.thirdImageView, imageOptions);
                        }
                        holder.thirdImageView.setTag(position);
                    }
                }
            }

            // The add-image placeholder goes in the first empty slot. For example, with one image,
            // slot 1 shows the placeholder and slot 2 keeps a null tag, so its tap returns early.
            // With three images no placeholder is shown.
            if (item.getCommentImages().size() == 0) {
                //第一张
                holder.firstImageView.setTag(position);
                holder.firstImageView.setImageResource(R.drawable.v31_pubcomment_add_image);
            } else if (item.getCommentImages().size() == 1) {
                //第二张
                holder.secondImageView.setTag(position);
                holder.secondImageView.setImageResource(R.drawable.v31_pubcomment_add_image);
            } else if (item.getCommentImages().size() == 2) {
                //第三张
                holder.thirdImageView.setTag(position);
                holder.thirdImageView.setImageResource(R.drawable.v31_pubcomment_add_image);
            }
        }
    }

    /**
     * Fields are found per layout, and views absent from a layout stay null, so bind code must
     * only touch fields its view type fills.
     */
    static class CommentViewHolder extends RecyclerView.ViewHolder {

        public ImageView productImage;
        public TextView productName;
        public TextView productPrice;
        public TextView productCount;

        public TextView commentText;

        public View addImageLayout;

        public RatingBar commentRating;
        public TextView commentRatingLevel;

        public RatingBar deliveryRating;
        public TextView deliveryRatingLevel;
        public View deliverySection;

        public ImageView firstImageView;
        public ImageView secondImageView;
        public ImageView thirdImageView;

        public TextView replyText;

        public EditText commentEditText;
        public TextView commentLengthText;

        public TextView publishButton;

        public LinearLayout deliveryCommentedLayout;
        public RatingBar deliveryCommentedRating;
        public TextView deliveryCommentedButton;

        /**
         * viewType uses the same numbers as getItemViewType. Product views come first from the
         * private constructor, and the switch adds the rest.
         */
        public CommentViewHolder(View itemView, int viewType) {
            this(itemView);
            switch (viewType) {
                case 0:
                    commentRating = (RatingBar) itemView.findViewById(R.id.publish_comment_item_rating);
                    commentRatingLevel = (TextView) itemView.findViewById(R.id.publish_comment_item_rating_level);
                    deliveryRating = (RatingBar) itemView.findViewById(R.id.publish_comment_item_delivery_rating);
                    deliveryRatingLevel = (TextView) itemView.findViewById(R.id.publish_comment_item_delivery_rating_level);
                    deliverySection = itemView.findViewById(R.id.publish_comment_item_delivery);
                    firstImageView = (ImageView) itemView.findViewById(R.id.add_image_1);
                    secondImageView = (ImageView) itemView.findViewById(R.id.add_image_2);
                    thirdImageView = (ImageView) itemView.findViewById(R.id.add_image_3);
                    commentEditText = (EditText) itemView.findViewById(R.id.publish_comment_item_text);
                    commentLengthText = (TextView) itemView.findViewById(R.id.publish_comment_item_text_len);
                    publishButton = (TextView) itemView.findViewById(R.id.publish_comment_item_publish);
                    break;
                // Collapsed rows need only the product views the private constructor already
                // found.
                case 1:
                    break;
                case 2:
                    commentText = (TextView) itemView.findViewById(R.id.publish_comment_item_text);
                    addImageLayout = itemView.findViewById(R.id.add_image_layout);
                    commentRating = (RatingBar) itemView.findViewById(R.id.publish_comment_item_rating);
                    commentRatingLevel = (TextView) itemView.findViewById(R.id.publish_comment_item_rating_level);
                    replyText = (TextView) itemView.findViewById(R.id.publish_comment_item_textreply);
                    firstImageView = (ImageView) itemView.findViewById(R.id.add_image_1);
                    secondImageView = (ImageView) itemView.findViewById(R.id.add_image_2);
                    thirdImageView = (ImageView) itemView.findViewById(R.id.add_image_3);
                    break;
                case 3:
                    commentText = (TextView) itemView.findViewById(R.id.publish_comment_item_text);
                    addImageLayout = itemView.findViewById(R.id.add_image_layout);
                    commentRating = (RatingBar) itemView.findViewById(R.id.publish_comment_item_rating);
                    commentRatingLevel = (TextView) itemView.findViewById(R.id.publish_comment_item_rating_level);
                    replyText = (TextView) itemView.findViewById(R.id.publish_comment_item_textreply);
                    break;
                case 4:
                    // In the delivery summary layout, productName holds that layout's title view.
                    productName = (TextView) itemView.findViewById(R.id.publish_comment_item_delivery_title);
                    commentRating = (RatingBar) itemView.findViewById(R.id.publish_comment_item_rating);
                    commentRatingLevel = (TextView) itemView.findViewById(R.id.publish_comment_item_rating_level);
                    commentText = (TextView) itemView.findViewById(R.id.publish_comment_item_text);
                    break;
                case 5:
                    deliveryCommentedLayout = (LinearLayout) itemView.findViewById(R.id.publish_comment_item_delivery_commented_item);
                    deliveryCommentedRating = (RatingBar) itemView.findViewById(R.id.publish_comment_item_delivery_commented_rating_bar);
                    deliveryCommentedButton = (TextView) itemView.findViewById(R.id.publish_comment_item_delivery_commented_btn);
                    break;
                default:
            }
        }

        /**
         * Looks up the product image, name, price and count views shared by most layouts; layouts
         * without them leave null fields.
         */
        private CommentViewHolder(View itemView) {
            super(itemView);
            try{
                productImage = (ImageView) itemView.findViewById(R.id.imageview_pro_img);
                productName = (TextView) itemView.findViewById(R.id.textview_order_detail_item_name);
                productPrice = (TextView) itemView.findViewById(R.id.textview_order_detail_item_sum);
                productCount = (TextView) itemView.findViewById(R.id.textview_order_detail_item_count);
            }catch(Exception ex){
                ex.printStackTrace();
            }

        }
    }

    /**
     * A row is the delivery review when its commodity id matches one fixed id, ignoring case;
     * position must be a valid index into comments.
     */
    private boolean isDeliveryComment(int position) {
        return comments.get(position).getCommodityId().equalsIgnoreCase("AAAF9401-E404-4144-BCAD-26AE748D508B");
    }

    /**
     * Six types: 0 expanded open review, 1 collapsed open review, 2 finished with images, 3
     * finished without images, 4 delivery summary row, 5 rateable delivery item.
     */
    @Override
    public int getItemViewType(int position) {
        //特殊处理最后一项配送评价
        if (deliveryRowShown && comments.size() == position) {
            // Checked first because position comments.size() has no list entry to read.
            return 4;
        }

        // Delivery items take type 5 before the publishable check, so they never become an
        // expanded or collapsed review.
        if (isDeliveryComment(position)) {
            return 5;
        }

        EPubComment comment = comments.get(position);
        // Example: with expandedPosition 1, open reviews at 1 and 2 get types 0 and 1. When
        // another row is tapped, notifyDataSetChanged swaps their types and layouts.
        if (comment.isPublishable()) {
            if (position == expandedPosition) {
                return 0;
            } else {
                return 1;
            }

        } else {
            if (comment.getCommentImages().size() > 0) {
                return 2;
            } else {
                return 3;
            }
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCommentHolder(parent, viewType);
    }

    public CommentViewHolder createCommentHolder(final ViewGroup parent, int viewType) {

        // Inflated into parent without attaching, so the root's match_parent width takes the list's width.
        final CommentViewHolder holder = new CommentViewHolder(LayoutInflater.from(parent.getContext()).inflate(getLayoutForType(viewType), parent, false), viewType);
        switch (viewType) {
            case 0:
                // A second tag, under the add_image_1 key, stores each slot's fixed index 0 to 2.
                // The plain tag is left free for the adapter position set during binding.
                holder.firstImageView.setTag(R.id.add_image_1, 0);
                holder.secondImageView.setTag(R.id.add_image_1, 1);
                holder.thirdImageView.setTag(R.id.add_image_1, 2);
                // Copies the bar's score, its label and the trimmed field text into the item, then
                // hands the item to the host.
                holder.publishButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getTag() == null && !(v.getTag() instanceof Integer)) {
                            return;
                        }
                        int position = (Integer) v.getTag();
                        if (listener != null) {
                            comments.get(position).setCommentLevel(holder.commentRating.getRating());
                            comments.get(position).setCommentLevelText(holder.commentRatingLevel.getText().toString());
                            comments.get(position).setCommentText(holder.commentEditText.getText().toString().trim());

                            // Only empty or whitespace-only text is rejected here. A field never
                            // touched still holds the rating hint, so it passes this check.
                            if (TextUtils.isEmpty(comments.get(position).getCommentText())) {
                                SafeToast.makeText(v.getContext(), "请填写您对该商品的评价", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            listener.onCommentSubmit(v, position, comments.get(position));

                        }
                    }
                });
                // On the first lift of a touch, the hint placed by binding or by the rating bar is
                // cleared and the item is marked as typed into. Later touches keep the user's
                // text.
                holder.commentEditText.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            holder.commentEditText.setCursorVisible(true);
                            if (holder.itemView.getTag() != null && holder.itemView.getTag() instanceof Integer) {
                                int position = (Integer) holder.itemView.getTag();
                                if (!comments.get(position).isHasEnterComment()) {
                                    comments.get(position).setHasEnterComment(true);
                                    holder.commentEditText.setText("");
                                    comments.get(position).setCommentText("");
                                }
                            }
                        }
                        // Returning false lets the EditText still handle the touch itself, so
                        // focus and text input behave as usual.
                        return false;
                    }
                });
                // Each change updates the length counter and copies the text into the item at the
                // row's current position tag, so the text survives rebinding.
                holder.commentEditText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        holder.commentLengthText.setText(s.length() + "/100");
                        // The counter turns red only at exactly 100 characters; any other length
                        // shows grey.
                        if (s.length() == 100) {
                            holder.commentLengthText.setTextColor(Color.RED);
                        } else {
                            holder.commentLengthText.setTextColor(Color.LTGRAY);
                        }
                        if (holder.itemView.getTag() != null && holder.itemView.getTag() instanceof Integer) {
                            int position = (Integer) holder.itemView.getTag();
                            comments.get(position).setCommentText(s.toString());
                        }
                    }
                });

                // Only user changes are handled, so binding's setRating call does not rewrite the
                // label or the text.
                holder.commentRating.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                    @Override
                    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                        if (fromUser) {
                            // A user can drag to zero stars; the score is forced back to 1 so it
                            // always matches a label and hint.
                            if (rating == 0) {
                                rating = 1;
                                ratingBar.setRating(1);
                            }
                            holder.commentRatingLevel.setText(getRatingLevelText(rating));
                            if (holder.itemView.getTag() != null && holder.itemView.getTag() instanceof Integer) {
                                int position = (Integer) holder.itemView.getTag();
                                comments.get(position).setCommentLevel(ratingBar.getRating());
                                // While the user has not typed, the hint follows the score, for
                                // example from the score-5 hint to the score-3 hint after moving
                                // to three stars.
                                if (!comments.get(position).isHasEnterComment()) {
                                    holder.commentEditText.setText(getRatingHint(rating));
                                }
                            }

                        }
                    }
                });

                holder.deliveryRating.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                    @Override
                    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                        if (fromUser) {
                            if (rating == 0) {
                                rating = 1;
                                ratingBar.setRating(1);
                            }
                            holder.deliveryRatingLevel.setText(getRatingLevelText(rating));
                            if (holder.itemView.getTag() != null && holder.itemView.getTag() instanceof Integer) {
                                int position = (Integer) holder.itemView.getTag();
                                comments.get(position).setDeliveryCommentLevel(0.0f);
                            }
                        }
                    }
                });

                // Tapping the expanded row only hides the keyboard. Tapping elsewhere moves the
                // editor, rebinds everything and scrolls the new row into view.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getTag() == null && !(v.getTag() instanceof Integer)) {
                            return;
                        }
                        int position = (Integer) v.getTag();

                        if (position == expandedPosition) {
                            KeyboardUtils.hideKeyboardForView(v);
                            return;
                        }
                        expandedPosition = position;
                        notifyDataSetChanged();
                        // The holder's parent is the RecyclerView, kept from creation time so the
                        // click can scroll it.
                        final RecyclerView group = (RecyclerView) parent;
                        // The callback runs once change animations have finished, or right away
                        // when none are running, so scrolling uses final row positions.
                        group.getItemAnimator().isRunning(new RecyclerView.ItemAnimator.ItemAnimatorFinishedListener() {
                            @Override
                            public void onAnimationsFinished() {
                                // A further 600 ms delay before scrolling, after the rebind and
                                // layout changes have taken place.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        scrollToExpanded(group);
                                    }
                                }, 600);
                            }
                        });

                    }
                });
                // All three slots pass the adapter position and their fixed slot index; the host
                // decides whether the tap adds or replaces an image.
                holder.firstImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getTag() == null && !(v.getTag() instanceof Integer)) {
                            return;
                        }
                        int position = (Integer) v.getTag();
                        if (listener != null) {
                            listener.onAddImageClick(v, position, comments.get(position), (Integer) v.getTag(R.id.add_image_1));
                        }
                    }
                });

                holder.secondImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getTag() == null && !(v.getTag() instanceof Integer)) {
                            return;
                        }
                        int position = (Integer) v.getTag();
                        if (listener != null) {
                            listener.onAddImageClick(v, position, comments.get(position), (Integer) v.getTag(R.id.add_image_1));
                        }
                    }
                });

                holder.thirdImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getTag() == null && !(v.getTag() instanceof Integer)) {
                            return;
                        }
                        int position = (Integer) v.getTag();
                        if (listener != null) {
                            listener.onAddImageClick(v, position, comments.get(position), (Integer) v.getTag(R.id.add_image_1));
                        }
                    }
                });
                break;
            case 1:
                // Collapsed rows only expand on tap. Binding always sets their item view tag, so
                // position is taken from it.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getTag() == null && !(v.getTag() instanceof Integer)) {
                            return;
                        }
                        int position = (Integer) v.getTag();

                        if (position == expandedPosition) {
                            return;
                        }

                        // If the item leaving the editor was marked as typed into but ended up
                        // empty, the mark is cleared so the rating hint returns next time it
                        // expands.
                        if (comments.get(expandedPosition).isHasEnterComment() && TextUtils.isEmpty(comments.get(expandedPosition).getCommentText())) {
                            comments.get(expandedPosition).setHasEnterComment(false);
                        }

                        expandedPosition = position;
                        notifyDataSetChanged();
                        final RecyclerView group = (RecyclerView) parent;
                        group.getItemAnimator().isRunning(new RecyclerView.ItemAnimator.ItemAnimatorFinishedListener() {
                            @Override
                            public void onAnimationsFinished() {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        scrollToExpanded(group);
                                    }
                                }, 600);
                            }
                        });

                    }
                });
                break;
            case 2:
                // Finished reviews use the same slot index tag as the editor, but taps go to
                // onCommentImageClick to view images rather than add them.
                holder.firstImageView.setTag(R.id.add_image_1, 0);
                holder.secondImageView.setTag(R.id.add_image_1, 1);
                holder.thirdImageView.setTag(R.id.add_image_1, 2);

                holder.firstImageView.setOnClickListener(imageClickListener);
                holder.secondImageView.setOnClickListener(imageClickListener);
                holder.thirdImageView.setOnClickListener(imageClickListener);
                break;
            case 3:
                break;
            default:
                break;
        }
        return holder;
    }

    /**
     * Shared by all image slots of finished rows; slots whose position tag was cleared for lack of
     * an image ignore taps.
     */
    View.OnClickListener imageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getTag() == null && !(v.getTag() instanceof Integer)) {
                return;
            }
            int position = (Integer) v.getTag();
            if (listener != null) {
                listener.onCommentImageClick(v, position, comments.get(position), (Integer) v.getTag(R.id.add_image_1));
            }
        }
    };

    /**
     * Only passes the holder on to the base class's onViewRecycled.
     */
    public void recycleCommentHolder(CommentViewHolder holder){
        super.onViewRecycled(holder);
    }

    /**
     * 回收视图
     */
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        recycleCommentHolder((CommentViewHolder) holder);
    }

    /**
     * The score is truncated to a whole number, so 3.5 gives the score-3 label; 0 or anything over
     * 5 gives an empty string.
     */
    private String getRatingLevelText(float rating) {
        switch ((int) rating) {
            case 1:
                return "1分-不是很满意";
            case 2:
                return "2分-一般";
            case 3:
                return "3分-还可以";
            case 4:
                return "4分-满意";
            case 5:
                return "5分-非常满意";
        }
        return "";
    }

    /**
     * Uses the same truncation as getRatingLevelText; this text is shown in the field, not as the
     * label.
     */
    private String getRatingHint(float rating) {
        switch ((int) rating) {
            case 1:
                return "不是很满意";
            case 2:
                return "一般";
            case 3:
                return "还可以";
            case 4:
                return "满意，很好";
            case 5:
                return "对商品非常满意哦";
        }
        return "";
    }

    /**
     * Unknown types fall back to the collapsed layout.
     */
    private int getLayoutForType(int type) {
        switch (type) {
            case 0:
                return R.layout.publish_comment_item;
            case 1:
                return R.layout.publish_comment_item_collapsed;
            case 2:
                return R.layout.publish_comment_item_finished;
            case 3:
                return R.layout.publish_comment_item_finished_without_img;
            case 4:
                return R.layout.publish_comment_item_delivery_finished;
            case 5:
                return R.layout.publish_comment_item_delivery_commented;
            default:
                return R.layout.publish_comment_item_collapsed;
        }
    }

    /**
     * Skips the delivery item by its fixed commodity id, so only product reviews can be expanded.
     * Index 0 holding a delivery vote gives 1 when the next item is open.
     */
    private int findFirstPublishableIndex() {
        for (int i = 0; i < comments.size(); ++i) {
            if (!comments.get(i).getCommodityId().equalsIgnoreCase("AAAF9401-E404-4144-BCAD-26AE748D508B")) {
                if (comments.get(i).isPublishable()) {
                    return i;
                }
            }
        }
        // -1 means no open product review; callers treat it as "nothing expanded".
        return -1;
    }

    /**
     * Ends an edit session: an item marked as typed into but left empty gets its hint back, and
     * only the expanded row is rebound.
     */
    public void commitEditing() {
        if (!isEditing || expandedPosition < 0) {
            return;
        }
        if (comments.get(expandedPosition).isHasEnterComment() && TextUtils.isEmpty(comments.get(expandedPosition).getCommentText())) {
            comments.get(expandedPosition).setHasEnterComment(false);
        }
        notifyItemChanged(expandedPosition);
        isEditing = false;
    }

    /**
     * Must come before commitEditing, which otherwise returns at once.
     */
    public void startEditing() {
        isEditing = true;
    }

    /**
     * Called with a submitted item. A delivery review is removed from the list and turned into the
     * summary row with its delivery score. A product review is stored back as finished. Removal
     * shifts later positions down by one, so everything is rebound afterwards.
     */
    public void updateComment(EPubComment comment, int position, RecyclerView view) {
        if (isDeliveryComment(position)) {
            // Example: [delivery, A, B] with no summary row becomes [A, B] plus the summary row. A
            // moves from index 1 to 0, and the summary takes position 2.
            comments.remove(position);
            deliveryRowShown = true;
            deliveryRating = comment.getDeliveryCommentLevel();
        } else {
            // The incoming item is marked finished before it replaces the old entry, so it binds
            // as type 2 or 3.
            comment.setPublishable(false);
            comments.set(position, comment);
        }
        if (isAllCommented()) {
            listener.onAllCommented();
        }
        // The editor moves to the next open product, or to -1 when none remain.
        expandedPosition = findFirstPublishableIndex();
        notifyDataSetChanged();
    }

    // 所有商品都已评价且配送评价已显示时才算全部完成
    private boolean isAllCommented() {
        // Example: two finished products and no summary row give false. The same list after the
        // delivery review is submitted gives true.
        boolean allCommented = true;
        for (EPubComment comment : comments) {

            if (!comment.isPublishable()) {
                continue;
            }
            allCommented = false;
            break;
        }
        if (!deliveryRowShown) {
            allCommented = false;
        }

        return allCommented;
    }

    /**
     * Brings the expanded row fully into view with the smallest scroll, or scrolls to it when it
     * is not laid out yet.
     */
    private void scrollToExpanded(RecyclerView v) {
        View view = v.getLayoutManager().findViewByPosition(expandedPosition);
        if (view != null) {
            // A row cut off at the top, for example top at -120, scrolls by -120. A row hanging
            // below the bottom scrolls by exactly the overflow.
            if (view.getTop() < 0)
                v.smoothScrollBy(0, view.getTop());
            else if (view.getBottom() > v.getHeight())
                v.smoothScrollBy(0, view.getBottom() - v.getHeight());
        } else {
            // No view exists for the position yet, so the layout manager scrolls to the position
            // itself.
            v.smoothScrollToPosition(expandedPosition);
        }
    }
}
