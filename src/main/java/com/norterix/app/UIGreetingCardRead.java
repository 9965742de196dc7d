/*
 * Shows a saved greeting card read-only. The card comes from the Session attribute
 * "OrderCardInfo", the price wording from the intent extra "IsDisplyPrice", and the card block
 * appears only when the card is marked as needed.
 */
package com.norterix.app;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.norterix.app.base.BaseUI;
import com.norterix.entity.Session;
import com.norterix.entity.model.EOrderCardInfo;

public class UIGreetingCardRead extends BaseUI {
    private TextView priceTipText;
    private View cardLayout;
    private TextView recipientNameText;
    private TextView wishesText;
    private TextView giverText;
    private EOrderCardInfo cardInfo;

    @Override
    protected int getLayoutResId() {
        setContentView(R.layout.activity_greeting_card_read);
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initTitleBar();
        initData();
    }

    private void initTitleBar() {
        ImageView imageView = (ImageView) findViewById(R.id.imgview_back);
        TextView textView = (TextView) findViewById(R.id.txt_titmain);
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        textView.setText("贺卡");
    }

    private void initData() {
        cardInfo = (EOrderCardInfo) Session.getInstance().getAttribute("OrderCardInfo");
        // Without a session card, a toast appears and the layout keeps its default contents.
        if (cardInfo == null) {
            showShortText("贺卡信息读取异常");
            return;
        }
        priceTipText = (TextView) findViewById(R.id.activity_greeting_card_read_is_need_card);
        // Assumes the intent has extras with this key; "2" reads as a receipt without the amount,
        // and any other value as one showing it.
        if (getIntent().getExtras().getString("IsDisplyPrice").equals("2")) {
            priceTipText.setText("签收单不显示金额");
        } else {
            priceTipText.setText("签收单显示金额");
        }
        // The card block becomes visible and filled only for a needed card.
        if (cardInfo.isIsNeedCard()) {
            cardLayout = findViewById(R.id.activity_greeting_card_read_card);
            cardLayout.setVisibility(View.VISIBLE);
            recipientNameText = (TextView) findViewById(R.id.activity_greeting_card_rec_name);
            wishesText = (TextView) findViewById(R.id.activity_greeting_card_wishe);
            giverText = (TextView) findViewById(R.id.activity_greeting_card_giver);
            recipientNameText.setText(cardInfo.getRecipientName());
            wishesText.setText(cardInfo.getWishes());
            giverText.setText(cardInfo.getGiver());
        }
    }
}
