/*
 * Wraps MsgListAdapter in an LRecyclerViewAdapter and turns a tap on a message into tracking and
 * navigation. The click reads the MsgEntity from the row's tag, sends a click event, builds an
 * EHomeBannerItem from the message's link fields and hands it to LinkNavigator. clearMessages
 * reaches the inner adapter through getInnerAdapter.
 */
package com.norterix.app.adapter;

import android.text.TextUtils;
import android.view.View;

import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.norterix.EPlus.EPlusTracker;
import com.norterix.app.base.BaseUI;
import com.norterix.entity.model.EHomeBannerItem;
import com.norterix.entity.model.MsgEntity;
import com.norterix.utils.LinkNavigator;

import java.util.ArrayList;

public class MsgWrapperAdapter extends LRecyclerViewAdapter {

    BaseUI ui;

    public MsgWrapperAdapter(BaseUI ui, ArrayList<MsgEntity> msgs) {
        super(new MsgListAdapter(msgs));
        this.ui = ui;
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                MsgEntity msg = (MsgEntity) view.getTag();
                try {
                    if (msg != null) {
                        EPlusTracker.trackAndSend(EPlusTracker.createMessageEvent("ygm.message.click")
                                .setYgm_action_type("1")
                                .setYgm_action_tag(msg.getMessageId()));
                    }

                    EHomeBannerItem item = new EHomeBannerItem();
                    String href = msg.getHrefType();

                    // The href type is parsed as a float and truncated, so "27.0" becomes "27". A
                    // null or non-numeric value throws and ends in the catch.
                    item.setLinkType("" + (int) Float.parseFloat(href));
                    item.setLinkCode(msg.getHrefValue());
                    item.setLinkChannel(msg.getHrefValue());
                    item.setLinkUrl(msg.getHrefValue());

                    // Link type 27 uses the order id instead of the href value for the code,
                    // channel and URL.
                    if (TextUtils.equals("27", item.getLinkType())) {
                        item.setLinkCode(msg.getOrderId());
                        item.setLinkChannel(msg.getOrderId());
                        item.setLinkUrl(msg.getOrderId());
                    }
                    LinkNavigator.startActivityByBanner(MsgWrapperAdapter.this.ui, item);
                } catch (Exception e) {
                    // Any exception in the block, including one from a missing tag or a bad href
                    // type, shows this toast instead of navigating.
                    MsgWrapperAdapter.this.ui.showLongText("跳转信息损坏");
                }
            }
        });
    }

    public void clearMessages() {
        MsgListAdapter msgListAdapter = (MsgListAdapter) getInnerAdapter();
        msgListAdapter.clearMessages();
    }

}
