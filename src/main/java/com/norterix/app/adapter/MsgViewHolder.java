/*
 * Holds the views of one message row and fills them from a MsgEntity. The entity is also stored as
 * the row's tag, and MsgWrapperAdapter's click listener reads it back from there. The main content
 * takes one line when a second content text is present and two lines otherwise.
 */
package com.norterix.app.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norterix.app.R;
import com.norterix.entity.model.MsgEntity;

class MsgViewHolder extends RecyclerView.ViewHolder {

    TextView dateView;
    //消息头
    TextView titleView;
    //消息内容
    TextView contentView;
    //额外信息
    TextView extraInfoView;
    //消息图片
    SimpleDraweeView iconView;

    public MsgViewHolder(View itemView) {
        super(itemView);
        dateView = findView(R.id.msgitem_date);
        titleView = findView(R.id.msgitem_title);
        contentView = findView(R.id.msgitem_content);
        extraInfoView = findView(R.id.msgitem_extrainfo);
        iconView = findView(R.id.msgitem_icon);
    }

    /**
     * The unchecked generic cast lets callers assign the result to any View type. A wrong type
     * fails with ClassCastException at the assignment.
     */
    private <T extends View> T findView(int resId) {
        return (T) this.itemView.findViewById(resId);
    }

    public void bindMessage(MsgEntity msg) {
        // The tag is how a click on the row recovers its message.
        this.itemView.setTag(msg);

        dateView.setText(msg.getMessageTime());
        titleView.setText(msg.getMessageTitle());
        contentView.setText(msg.getMessageContent1());
        //附加信息处理
        if (!TextUtils.isEmpty(msg.getMessageContent2())) {
            // Both branches set the line count and visibility because holders are reused; a row
            // without extra text must hide the view that a previous message showed.
            contentView.setSingleLine();
            contentView.setLines(1);
            contentView.setMaxLines(1);
            extraInfoView.setVisibility(View.VISIBLE);
            extraInfoView.setText(msg.getMessageContent2());
        } else {
            contentView.setSingleLine(false);
            contentView.setLines(2);
            contentView.setMaxLines(2);
            extraInfoView.setVisibility(View.GONE);
        }

        iconView.setImageURI(msg.getImgUrl());

    }
}
