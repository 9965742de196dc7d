/*
 * Shows orders in a RecyclerView and routes taps on each row to order screens. createOrderHolder
 * inflates a row with a whole-row listener. bindOrderHolder then fills text, pictures and buttons
 * from the order at that index and stores the index as each button's tag, which onClick reads
 * back. Most actions start an activity, call the optional refresh listener and send a tracking
 * event whose code selectActionCode picks from orderType. recyclerView is set only once the
 * adapter is attached.
 */
package com.norterix.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norterix.EPlus.BaseEplusUtils;
import com.norterix.EPlus.EPlusTracker;
import com.norterix.app.R;
import com.norterix.app.UIOrderDetails;
import com.norterix.app.UIOrderEdit;
import com.norterix.app.UIOrderSuccee;
import com.norterix.app.UIPublishComment;
import com.norterix.app.UITrack;
import com.norterix.app.activity.BackCartActivity;
import com.norterix.app.activity.RefundResultActivity;
import com.norterix.entity.model.BaseResponseBean;
import com.norterix.entity.model.BuyAnotherOrderEntity;
import com.norterix.entity.model.OrderListDetailEntity;
import com.norterix.net.ehttp.RequestBuilder;
import com.norterix.net.ehttp.ResponseCallback;
import com.norterix.utils.DialogUtils;
import com.norterix.utils.ImageLoader2;
import com.norterix.utils.PriceTextFormatter;
import com.norterix.utils.SafeToast;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class OrderListAdapter extends RecyclerView.Adapter implements
        View.OnClickListener {

    /**
     * Looks up every row view once, when the row is created; bindOrderHolder and updateButtons
     * then only set text, visibility and listeners on these references.
     */
    public static class OrderViewHolder extends RecyclerView.ViewHolder {

        LinearLayout collapseLayout;

        TextView serialNumberView;
        TextView qkNickNameView;
        TextView createTimeView;
        TextView amountView;
        TextView statusView;
        Button paymentButton;
        Button voteButton;
        Button trackButton;
        Button modifyButton;
        Button refundButton;
        Button buyAgainButton;

        public OrderViewHolder(View itemView) {
            super(itemView);
            collapseLayout = (LinearLayout) itemView.findViewById(R.id.orderlist_item_layscoll);
            serialNumberView = (TextView) itemView.findViewById(R.id.txtSerialNum_orderlist_item);
            qkNickNameView = (TextView) itemView.findViewById(R.id.txtSerialtext_orderlist_qk_text);
            createTimeView = (TextView) itemView.findViewById(R.id.txtOrderTime_orderlist_item);
            statusView = (TextView) itemView.findViewById(R.id.txtSerialtext_orderlist_item);
            paymentButton = (Button) itemView.findViewById(R.id.order_payment_btn);
            voteButton = (Button) itemView.findViewById(R.id.order_vote_btn);
            trackButton = (Button) itemView.findViewById(R.id.order_track_btn);
            modifyButton = (Button) itemView.findViewById(R.id.order_modify_btn);
            refundButton = (Button)itemView.findViewById(R.id.order_refund_btn);
            buyAgainButton = (Button)itemView.findViewById(R.id.order_buyagain_btn);
            amountView = (TextView) itemView
                    .findViewById(R.id.order_actually_payment_text);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        this.bindOrderHolder((OrderViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.createOrderHolder(parent, viewType);
    }

    /**
     * Called through notifyRefresh after the user opens a screen that may change orders; the
     * argument passed is always true.
     */
    public interface OrderRefreshListener {
        void onOrdersChanged(boolean hasChanged);
    }

    private Context context;

    private ArrayList<OrderListDetailEntity> orders;

    /**
     * Row-level listener attached in createOrderHolder. It carries no tag, so it finds the index
     * through the RecyclerView.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The adapter position is reduced by one before indexing orders, so adapter position 1
            // opens orders.get(0). Needs recyclerView, which onAttachedToRecyclerView sets.
            int pos = recyclerView.getChildAdapterPosition(v) - 1;
            Intent intent = new Intent();
            intent.putExtra("OrderId", orders.get(pos)
                    .getOrderId());
            intent.setClass(context,
                    UIOrderDetails.class);
            context.startActivity(intent);
            notifyRefresh();
            // The tracking code depends on orderType and is tagged with the order's serial number.
            trackAction(selectActionCode("ygm.order.orderall.order.view", "ygm.order.nopay.order.view", "ygm.order.orderreceiving.order.view", "ygm.order.willvote.order.view"), orders.get(pos).getSerialNumber());
        }
    };

    private LayoutInflater inflater;
    /**
     * Only the values 0, 4, 5 and 6 give a non-empty tracking code in selectActionCode.
     */
    private int orderType = 0;

    /**
     * Stored when the adapter is attached; itemClickListener uses it to map a row view to its
     * position.
     */
    private RecyclerView recyclerView;
    private OrderRefreshListener refreshListener;

    public void setRefreshListener(OrderRefreshListener refreshListener){
        this.refreshListener = refreshListener;
    }

    /**
     * Stores the given list itself, so addOrders and clearOrders change the caller's list too.
     */
    public OrderListAdapter(Context context, ArrayList<OrderListDetailEntity> orders, int orderType) {
        this.context = context;
        this.orders = orders;
        this.inflater = LayoutInflater.from(context);
        this.orderType = orderType;
    }

    public OrderViewHolder createOrderHolder(ViewGroup parent, int viewType) {
        // Inflating against parent without attaching gives the row layout params suited to the
        // RecyclerView, which attaches the row itself.
        View itemView = inflater.inflate(R.layout.item_order_list, parent, false);
        itemView.setOnClickListener(itemClickListener);
        return new OrderViewHolder(itemView);
    }

    public void bindOrderHolder(OrderViewHolder holder, int position) {
        //订单详情
        OrderListDetailEntity orderModel = orders.get(position);
        // Here position indexes orders directly with no offset, unlike the row click listener.
        holder.serialNumberView.setText(orderModel.getSerialNumber());
        holder.createTimeView.setText(orderModel.getCreateTime());
        // The amount is prefixed with ¥ before PriceTextFormatter sizes it using the factor 0.8.
        PriceTextFormatter.getInstance().setRelativeSizeText(holder.amountView, "¥" + orderModel.getActuallyPayAmount(), 0.8f, 1);
        holder.statusView.setText(orderModel.getOrderStateText());

        //设置亲客昵称
        String nickName = orderModel.getQkBoxNickName();
        // A null or empty nickname hides the view. Because holders are reused, the else branch
        // must hide it again.
        if (!TextUtils.isEmpty(nickName)) {
            holder.qkNickNameView.setVisibility(View.VISIBLE);
            // A name longer than 16 characters is cut to its first 11 plus "...)", so a
            // 20-character name becomes 15 characters.
            if (nickName.length() > 16) {
                nickName = nickName.substring(0, 11) + "...)";
            }
            holder.qkNickNameView.setText(nickName);
        } else {
            holder.qkNickNameView.setVisibility(View.GONE);
        }

        //设置点击事件
        holder.modifyButton.setOnClickListener(this);
        // Each clickable view shares this adapter as its listener and carries the row index in its
        // tag. Tags are rewritten on every bind, so a reused holder points at its new order.
        holder.modifyButton.setTag(Integer.valueOf(position));

        holder.paymentButton.setOnClickListener(this);
        holder.paymentButton.setTag(Integer.valueOf(position));

        holder.refundButton.setOnClickListener(this);
        holder.refundButton.setTag(Integer.valueOf(position));

        holder.trackButton.setOnClickListener(this);
        holder.trackButton.setTag(Integer.valueOf(position));

        holder.voteButton.setOnClickListener(this);
        holder.voteButton.setTag(Integer.valueOf(position));

        holder.collapseLayout.setOnClickListener(this);
        holder.collapseLayout.setTag(Integer.valueOf(position));

        holder.buyAgainButton.setOnClickListener(this);
        holder.buyAgainButton.setTag(Integer.valueOf(position));

        //显示订单商品图片
        showPictures(holder.collapseLayout, orderModel.getPictures());

        //根据订单属性更新按钮
        updateButtons(orderModel, holder);
    }

    /**
     * Each button is shown only when its flag equals the string "1"; any other value, including
     * null, hides it. Both branches run on every bind because a reused holder keeps the previous
     * order's visibility.
     */
    private void updateButtons(OrderListDetailEntity orderModel, OrderViewHolder holder) {
        //再来一单显示的区域
        if ("1".equals(orderModel.getIsCanAnotherOrder())) {
            holder.buyAgainButton.setVisibility(View.VISIBLE);
        } else {
            holder.buyAgainButton.setVisibility(View.GONE);
        }
        //在线支付的区域
        if ("1".equals(orderModel.getWaitForOnlinePay())) {
            holder.paymentButton.setVisibility(View.VISIBLE);
        } else {
            holder.paymentButton.setVisibility(View.GONE);
        }
        //评价按钮显示的区域
        if ("1".equals(orderModel.getIsShowOrderVote())) {
            holder.voteButton.setVisibility(View.VISIBLE);
            holder.voteButton.setText(orderModel.getOrderVoteStateText());
        } else {
            holder.voteButton.setVisibility(View.GONE);
        }
        //跟踪按钮显示的区域
        if ("1".equals(orderModel.getShowOrderTrack())) {
            holder.trackButton.setVisibility(View.VISIBLE);
        } else {
            holder.trackButton.setVisibility(View.GONE);
        }
        //更改订单按钮显示的区域
        if ("1".equals(orderModel.getCanModify())) {
            holder.modifyButton.setVisibility(View.VISIBLE);
        } else {
            holder.modifyButton.setVisibility(View.GONE);
        }
        //申请退款按钮显示的区域
        if (orderModel.getRefundInfo()!=null) {
            if ("1".equals(orderModel.getRefundInfo().getIsHasRefund()) && "1".equals(orderModel.getRefundInfo().getRefundState())) {
                holder.refundButton.setVisibility(View.VISIBLE);
            } else
                holder.refundButton.setVisibility(View.GONE);
        } else {
            holder.refundButton.setVisibility(View.GONE);
        }
    }
    /**
     * Removes the old images first because the layout is reused across orders, then adds one image
     * view per URL in list order. An empty list leaves the strip empty.
     */
    private void showPictures( LinearLayout collapseLayout, List<String> picList) {
        collapseLayout.removeAllViews();
        for (int i = 0; i < picList.size(); i++) {
            View pictureItem = inflater.inflate(R.layout.item_horzview_img, null, false);
            SimpleDraweeView img = (SimpleDraweeView) pictureItem.findViewById(R.id.horzview_img);
            ImageLoader2.loadImage(Uri.parse(picList.get(i)), img);
            collapseLayout.addView(pictureItem);
        }
    }
    private void notifyRefresh() {
        if (refreshListener != null) {
            refreshListener.onOrdersChanged(true);
        }
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Until this runs, recyclerView is null and itemClickListener cannot map a view to its
        // position.
        this.recyclerView = recyclerView;
    }

    public void addOrders(Collection<? extends OrderListDetailEntity> orders) {
        // Appends to the list and redraws every row.
        this.orders.addAll(orders);
        notifyDataSetChanged();
    }

    public void clearOrders() {
        this.orders.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Reads the index that bindOrderHolder stored in the tag; taps on the whole row go to
        // itemClickListener, not here.
        int pos = (Integer) v.getTag();
        Intent intent;
        switch (v.getId()) {
        case R.id.order_buyagain_btn:
            /* 再来一单接口 */
            final BuyAnotherOrderEntity buyAnotherOrderEntity = new BuyAnotherOrderEntity();
            buyAnotherOrderEntity.setOrderId(orders.get(pos)
                    .getOrderId());
            EPlusTracker.trackAndSend(EPlusTracker.createMyOrderEvent("ygm.myorder.onemore.click")
                    .setYgm_action_type("1")
                    .setYgm_action_referrer(buyAnotherOrderEntity.getOrderId()));
            DialogUtils.showLoading(context);
            RequestBuilder.with(context).setApiCode("api/shopcart/CartOperation/AnotherOrder")
                    .setRequestBody(buyAnotherOrderEntity)
                    .execute(new ResponseCallback<BaseResponseBean>() {
                        @Override
                        public void onError(Exception e, int httpErrorCode) {
                            SafeToast.makeText(
                                    OrderListAdapter.this.context, "网络错误", Toast.LENGTH_SHORT)
                                    .show2();
                        }

                        @Override
                        public void onSuccess(BaseResponseBean response) {
                            if (response.isSuccessful()) {
                                // The primary is reset and given page.userorder before the cart
                                // starts, then built the same way again for the referrer of the
                                // tracking event.
                                BaseEplusUtils.getInstance().resetPrimary()
                                        .setPrimaryExt(0, "page.userorder");
                                BackCartActivity.start(OrderListAdapter.this.context);
                                EPlusTracker.trackAndSend(EPlusTracker.createCartEventWithReferrer(BaseEplusUtils.getInstance().resetPrimary()
                                        .setPrimaryExt(0, "page.userorder").getPrimary(), "ygm.cart.load").setYgm_action_type("0"));

                            } else {
                                SafeToast.makeText(OrderListAdapter.this.context,
                                        response.getMessage(), Toast.LENGTH_SHORT).show2();
                            }
                        }
                    });

            break;
        case R.id.order_modify_btn:
            intent = new Intent();
            intent.putExtra("OrderId", orders.get(pos)
                    .getOrderId());
            intent.setClass(context, UIOrderEdit.class);
            context.startActivity(intent);
            notifyRefresh();
            // For types 5 and 6 the code is empty, yet trackAction still sends the event.
            trackAction(selectActionCode("ygm.order.orderall.order.modify", "ygm.order.nopay.order.modify", "", ""), orders.get(pos).getSerialNumber());
            break;
        case R.id.order_track_btn:
            intent = new Intent();
            intent.putExtra("OrderId", orders.get(pos)
                    .getOrderId());
            intent.setClass(context, UITrack.class);
            // Unlike modify, vote and payment, this branch does not call notifyRefresh.
            context.startActivity(intent);
            trackAction(selectActionCode("ygm.order.orderall.order.track", "ygm.order.nopay.order.track", "ygm.order.orderreceiving.order.track", "ygm.order.willvote.order.track"), orders.get(pos).getSerialNumber());
            break;
        case R.id.order_vote_btn:
            intent = new Intent();
            // The comment screen's title is the same vote-state text shown on the button.
            intent.putExtra("PageTitle", orders.get(pos)
                    .getOrderVoteStateText());
            intent.putExtra("OrderId", orders.get(pos).getOrderId());
            intent.setClass(context, UIPublishComment.class);
            context.startActivity(intent);
            notifyRefresh();
            trackAction(selectActionCode("ygm.order.orderall.order.vote", "", "", "ygm.order.willvote.order.vote"), orders.get(pos).getSerialNumber());
            break;
        case R.id.order_payment_btn:
            intent = new Intent();
            intent.putExtra("OrderId", orders.get(pos)
                    .getOrderId());
            intent.setClass(context, UIOrderSuccee.class);
            context.startActivity(intent);
            notifyRefresh();
            trackAction(selectActionCode("ygm.order.orderall.order.gotopay", "ygm.order.nopay.order.gotopay", "", ""), orders.get(pos).getSerialNumber());
            break;
        case R.id.order_refund_btn:
            // Opens the refund result screen with false and the order id; this branch sends no
            // tracking event.
            RefundResultActivity.start(context,false,orders.get(pos).getOrderId());
            notifyRefresh();
            break;
        // A tap on the picture strip acts like a tap on the row: it opens the details screen,
        // triggers a refresh and sends the same view event.
        case R.id.orderlist_item_layscoll:
            intent = new Intent();
            intent.putExtra("OrderId", orders.get(pos)
                    .getOrderId());
            intent.setClass(context, UIOrderDetails.class);
            context.startActivity(intent);
            notifyRefresh();
            trackAction(selectActionCode("ygm.order.orderall.order.view", "ygm.order.nopay.order.view", "ygm.order.orderreceiving.order.view", "ygm.order.willvote.order.view"), orders.get(pos).getSerialNumber());

            break;
        default:
            break;
        }

    }

    /**
     * Maps orderType 0, 4, 5 and 6 to the first, second, third and fourth argument; any other type
     * gives "". So for orderType 4 the payment branch tracks "ygm.order.nopay.order.gotopay".
     */
    private String selectActionCode(String all, String nopay, String orderreceiving, String willvote) {
        if (0 == orderType) return all;
        if (4 == orderType) return nopay;
        if (5 == orderType) return orderreceiving;
        if (6 == orderType) return willvote;
        return "";
    }

    /**
     * Builds a user-order event with action type "1" and sends it at once, even when actionCode is
     * empty.
     */
    private void trackAction(String actionCode, String tag) {
        EPlusTracker.trackAndSend(EPlusTracker.createUserOrderEvent()
                .setYgm_action_code(actionCode)
                .setYgm_action_type("1")
                .setYgm_action_tag(tag));
    }

}
