/*
 * Hosts a card-bag web fragment together with buy-card and bind-card buttons, and sends a tracking
 * event for the page view and for each button tap. The fragment is added only when the launching
 * intent carries a non-empty MyCardBagUrl extra. Both buttons start their screens for a result
 * with request code 0, and a result code of 9528 from either one makes the fragment reload.
 */
package com.norterix.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.norterix.EPlus.EPlusTracker;
import com.norterix.app.R;
import com.norterix.app.UIRecharge;
import com.norterix.app.base.BaseFragmentActivity;
import com.norterix.app.fragment.CardBagFragment;

public class MyCardBagActivity extends BaseFragmentActivity implements View.OnClickListener {

    private CardBagFragment cardBagFragment;

    @Override
    protected int getLayoutResId() {
        setContentView(R.layout.activity_my_card_bag);
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EPlusTracker.trackAndSend(EPlusTracker.createGiftCardEvent("ygm.giftcard.cardbalance.view", "0"));

        initViews();
    }

    private void initViews() {
        String url = getIntent().getStringExtra("MyCardBagUrl");
        findViewById(R.id.activity_my_card_bag_buy).setOnClickListener(this);
        findViewById(R.id.activity_my_card_bag_binding).setOnClickListener(this);

        if (!TextUtils.isEmpty(url)) {
            cardBagFragment = CardBagFragment.newInstance(url, "我的卡包");
            // commitNow adds the fragment synchronously, so it is attached by the time initViews
            // returns.
            getSupportFragmentManager().beginTransaction().add(R.id.activity_my_card_bag_container, cardBagFragment, "").commitNow();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_my_card_bag_buy:
                EPlusTracker.trackAndSend(EPlusTracker.createGiftCardEvent("ygm.giftcard.cardbalance.buycard.click", "1"));
                Intent i = new Intent(this, BuyGiftCardActivity.class);
                // Request code 0 is the value onActivityResult checks before reloading the
                // fragment.
                startActivityForResult(i, 0);
                break;

            case R.id.activity_my_card_bag_binding:
                EPlusTracker.trackAndSend(EPlusTracker.createGiftCardEvent("ygm.giftcard.cardbalance.bindcard.click", "1"));
                Intent intent = new Intent(this, UIRecharge.class);
                startActivityForResult(intent, 0);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // the fragment exists only when a card bag url was passed in
        if (requestCode == 0 && resultCode == 9528 && cardBagFragment != null) {
            cardBagFragment.reloadPage();
        }
    }
}
