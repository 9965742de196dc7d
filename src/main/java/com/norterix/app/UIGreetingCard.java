/*
 * Lets the user fill in a greeting card for an order and post it to the server. onCreate wires the
 * views, seeds cardInfo with the intent's order id and a stored giver, then starts an async task
 * that loads the card settings. When that task ends, renderTypes builds one tag per setting and
 * selects index 0. Tapping a tag goes through onClick, which maps the tag back to its setting and
 * renders again with it selected. saveCard copies the form into cardInfo and posts it; the confirm
 * button and the "save" choice of the back-arrow and back-key dialogs both reach it. cardInfo,
 * cardSettings and selectedType are shared by all these steps.
 */
package com.norterix.app;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.collection.ArrayMap;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.flexbox.FlexboxLayout;
import com.norterix.app.base.BaseUI;
import com.norterix.app.exceptions.ServerConnectionErrorException;
import com.norterix.entity.model.EOrderCardInfo;
import com.norterix.entity.model.EOrderCardSettings;
import com.norterix.net.ApiCallback;
import com.norterix.net.ApiClient;
import com.norterix.net.ApiClient2;
import com.norterix.utils.ApiRequest.ApiHead;
import com.norterix.utils.DialogFactory;
import com.norterix.utils.TimeLogger;

public class UIGreetingCard extends BaseUI implements View.OnClickListener {
    private View contentLayout;
    private View rmbLayout;
    private CheckBox showRmbCheck;
    private View freeCardLayout;
    private CheckBox freeCardCheck;
    private EditText wishNameInput;
    private EditText wishTextInput;
    private FlexboxLayout wishTitleFlexbox;
    private TextView wishTextCount;
    private EditText giverInput;
    private SimpleDraweeView simpleImage1;
    private SimpleDraweeView simpleImage2;
    private View freeCardContent;
    //数据------
    private EOrderCardInfo cardInfo;
    /**
     * Stays null until onAsyncTaskEnd gets a result; renderTypes and onClick read it without a
     * check, so they rely on the settings having loaded first.
     */
    private EOrderCardSettings cardSettings;
    private TextView confirmButton;
    private View bigImage1Layout;
    private View bigImage2Layout;
    private SimpleDraweeView bigImage1;
    private SimpleDraweeView bigImage2;
    private ScrollView contentScroll;
    /**
     * 订单id
     */
    private String orderId;

    /**
     * 祝福语个选择卡片等相关信息
     */
    private int selectedType = 0;
    /**
     * 默认的祝福语索引
     */
    private int defaultTypeIndex = 0;

    /**
     * Sets the content view itself and hands 0 back to BaseUI.
     */
    @Override
    protected int getLayoutResId() {
        setContentView(R.layout.activity_greeting_card);
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must exist before initData, because initData writes into the checkbox and the
        // inputs.
        initTitleBar();
        initViews();
        initData();
        executeAsyncTask();
    }

    /**
     * The back arrow never closes at once: "保存" runs saveCard, which only finishes when the server
     * answers code "1", and "不保存" finishes without saving.
     */
    private void initTitleBar() {
        ImageView imageView = (ImageView) findViewById(R.id.imgview_back);
        TextView textView = (TextView) findViewById(R.id.txt_titmain);
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFactory.getInstance().showDialog(mActivity, "提示", "信息还未保存，是否保存", "保存", "不保存", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        saveCard();
                    }
                }, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });

            }
        });
        textView.setText("贺卡");
    }

    private void initViews() {
        contentLayout = findViewById(R.id.four_settlement_invoice_linear_content);
        rmbLayout = findViewById(R.id.activity_greeting_card_show_rmb);
        showRmbCheck = (CheckBox) findViewById(R.id.activity_greeting_card_show_rmb_check);
        freeCardLayout = findViewById(R.id.activity_greeting_card_free_card);
        freeCardCheck = (CheckBox) findViewById(R.id.activity_greeting_free_card_check);
        wishNameInput = (EditText) findViewById(R.id.activity_greeting_wish_name);
        wishTextInput = (EditText) findViewById(R.id.activity_greeting_wish_text);
        wishTitleFlexbox = (FlexboxLayout) findViewById(R.id.activity_greeting_wishtitle_flexbox);
        wishTextCount = (TextView) findViewById(R.id.activity_greeting_wish_text_num);
        giverInput = (EditText) findViewById(R.id.activity_greeting_wish_name_giver);
        simpleImage1 = (SimpleDraweeView) findViewById(R.id.activity_greeting_simple1);
        simpleImage2 = (SimpleDraweeView) findViewById(R.id.activity_greeting_simple2);
        freeCardContent = findViewById(R.id.activity_greeting_free_card_content);
        confirmButton = (TextView) findViewById(R.id.activity_greeting_card_tv_btn_ok);
        contentScroll = (ScrollView) findViewById(R.id.four_settlement_invoice_linear_scroll);
        bigImage1Layout = findViewById(R.id.activity_greeting_simple1_big_l);
        bigImage2Layout = findViewById(R.id.activity_greeting_simple1_big_l2);
        bigImage1 = (SimpleDraweeView) findViewById(R.id.activity_greeting_simple1_big);
        bigImage2 = (SimpleDraweeView) findViewById(R.id.activity_greeting_simple1_big2);
        // The enlarged image overlays start hidden, are opened by taps on the thumbnails in
        // renderTypes, and close on any tap.
        bigImage1Layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setVisibility(View.GONE);
            }
        });
        bigImage2Layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setVisibility(View.GONE);
            }
        });

        wishTextInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the current length over 50, so 12 characters show "12/50"; the toast fires
                // only when the length is exactly 50.
                wishTextCount.setText(s.length() + "/50");
                if (s.length() == 50) {
                    showShortText("最多输入50字，不能继续输入了");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        giverInput.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Scrolls the form to its bottom 500 ms after the giver field is tapped.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        contentScroll.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                }, 500);

            }
        });

        freeCardCheck.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Visibility and the isNeedCard flag change together, so the flag saveCard sends
                // matches what the user sees.
                if (((CheckBox) v).isChecked()) {
                    freeCardContent.setVisibility(View.VISIBLE);
                    cardInfo.setIsNeedCard(true);
                } else {
                    freeCardContent.setVisibility(View.GONE);
                    cardInfo.setIsNeedCard(false);
                }
            }
        });
        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                saveCard();
            }
        });
    }


    /**
     * orderId may be null if the intent lacks "OrderId"; it is passed on to the request unchanged.
     */
    private void initData() {
        orderId = getIntent().getStringExtra("OrderId");
        cardInfo = new EOrderCardInfo();
        freeCardCheck.setChecked(false);
        freeCardContent.setVisibility(View.GONE);
        // A giver already on cardInfo is kept; otherwise the "Mobile" value from the "user"
        // preferences fills both the field and cardInfo, and becomes an empty string when that key
        // is absent. A failure here is only printed and leaves the field as it was.
        if (cardInfo.getGiver() == null) {
            try {
                giverInput.setText(getSharedPreferences("user", Context.MODE_PRIVATE).getString("Mobile", ""));
                cardInfo.setGiver(getSharedPreferences("user", Context.MODE_PRIVATE).getString("Mobile", ""));
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        } else {
            giverInput.setText(cardInfo.getGiver());
        }

        if (cardInfo.getWishes() != null) {
            wishTextInput.setText(cardInfo.getWishes());
        }
    }

    /**
     * Selects the first setting, the same index as defaultTypeIndex.
     */
    private void selectDefaultType() {
        renderTypes(0);
    }

    @Override
    public void onAsyncTaskStart(String apiFuncName, Object[] params) {
        super.onAsyncTaskStart(apiFuncName, params);
        // Paired with dismissLoading at the start of onAsyncTaskEnd.
        DialogFactory.getInstance().showLoading(this, getString(R.string.dialog_loading));
    }

    @Override
    public Object onAsyncTaskInBackground(String tag, Object[] params) {
        // Ignores tag and params; this screen runs a single task, the card-settings fetch.
        return ApiClient2.getOrderCardSettings();
    }

    @Override
    public void onAsyncTaskEnd(String taskKey, String apiFuncName, Object[] params, Object result) {
        DialogFactory.getInstance().dismissLoading();
        // A null result closes the screen, while a result whose settings list is null leaves it
        // open with no tags. A setting whose Type is not an integer makes renderTypes throw, which
        // is logged before the screen closes.
        if (result != null) {
            cardSettings = (EOrderCardSettings) result;
            if (cardSettings.getEOrderCardSettings() != null) {
                try {
                    selectDefaultType();
                } catch (Exception e) {
                    TimeLogger.logWarning(e.getMessage());
                    showShortText("服务端错误！");
                    finish();
                }
            }
        } else {
            showShortText("服务端错误！");
            finish();
        }
    }

    /**
     * 渲染类型标签
     *
     * @param selectIndex 类型索引
     */
    private void renderTypes(int selectIndex) {
        // Rebuilds every tag on each call instead of restyling the existing ones, so the flexbox
        // always holds one tag per setting in list order. Each tag's view tag holds its Type as an
        // Integer, which onClick reads back.
        wishTitleFlexbox.removeAllViews();
        for (int i = 0; i < cardSettings.getEOrderCardSettings().size(); i++) {
            View item = LayoutInflater.from(mActivity).inflate(R.layout.item_greeting_type, null);
            TextView typeTextView = (TextView) item.findViewById(R.id.item_textView);
            typeTextView.setTag(Integer.parseInt(cardSettings.getEOrderCardSettings().get(i).getType()));
            typeTextView.setText(cardSettings.getEOrderCardSettings().get(i).getWishTitle());
            // For the selected index, the preset wishes replace whatever is in the input, and its
            // card and envelope images fill both the thumbnails and the enlarged views. With types
            // "3" and "5", selecting index 1 makes selectedType 5.
            if (i == selectIndex) {
                // When the default index is selected and the card has wishes, the card's current
                // wishes overwrite that setting's preset text before it is copied into the input.
                if (i == defaultTypeIndex && cardInfo.getWishes() != null) {
                    cardSettings.getEOrderCardSettings().get(i).setWishes(cardInfo.getWishes());
                }
                selectedType = Integer.parseInt(cardSettings.getEOrderCardSettings().get(i).getType());
                cardInfo.setType(selectedType);
                wishTextInput.setText(cardSettings.getEOrderCardSettings().get(i).getWishes());
                typeTextView.setBackgroundResource(R.drawable.greeting_card_type_bg);
                typeTextView.setTextColor(getResources().getColor(R.color.base_green));
                simpleImage1.setImageURI(Uri.parse(cardSettings.getEOrderCardSettings().get(i).getCardImg()));
                simpleImage2.setImageURI(Uri.parse(cardSettings.getEOrderCardSettings().get(i).getEnvelopekImg()));
                bigImage1.setImageURI(Uri.parse(cardSettings.getEOrderCardSettings().get(i).getCardImg()));
                bigImage2.setImageURI(Uri.parse(cardSettings.getEOrderCardSettings().get(i).getEnvelopekImg()));
                simpleImage1.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bigImage1Layout.setVisibility(View.VISIBLE);
                    }
                });
                simpleImage2.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bigImage2Layout.setVisibility(View.VISIBLE);
                    }
                });
            } else {
                typeTextView.setTextColor(getResources().getColor(R.color.base_gray));
                typeTextView.setBackgroundResource(R.drawable.greeting_card_type_bg_un);
            }
            typeTextView.setOnClickListener(this);
            wishTitleFlexbox.addView(item);
        }
    }

    @Override
    public void onClick(View v) {
        // Maps a tag back to its index: tag 5 with types "3","5" finds index 1 and renders it. If
        // no setting has that type, selectedType still changes but the tags are not redrawn.
        selectedType = (int) v.getTag();
        for (int i = 0; i < cardSettings.getEOrderCardSettings().size(); i++) {
            if (Integer.parseInt(cardSettings.getEOrderCardSettings().get(i).getType()) == selectedType) {
                renderTypes(i);
                break;
            }
        }
    }

    /**
     * Copies the form into cardInfo and posts it under the "norterix.mapi.v4.order.addordercardinfo"
     * method. Booleans are sent as code strings.
     */
    private void saveCard() {
        // The form is read at save time, so text typed after the last tag change is what gets
        // sent.
        cardInfo.setWishes(wishTextInput.getText().toString());
        cardInfo.setGiver(giverInput.getText().toString());
        cardInfo.setRecipientName(wishNameInput.getText().toString());
        cardInfo.setType(selectedType);
        cardInfo.setOrderId(orderId);
        // A checked price box gives "2", and the read-only screen shows "2" as a receipt without
        // the amount.
        cardInfo.setIsDisplyPrice(showRmbCheck.isChecked() ? "2" : "1");
        ArrayMap request = new ArrayMap<>();
        request.put("Giver", cardInfo.getGiver());
        request.put("IsDisplyPrice", cardInfo.getIsDisplyPrice());
        // With the free card unchecked and type 5, the request carries IsNeedCard "0" and Type
        // "5".
        request.put("IsNeedCard", cardInfo.isIsNeedCard() ? "1" : "0");
        request.put("OrderId", cardInfo.getOrderId());
        request.put("RecipientName", cardInfo.getRecipientName());
        request.put("Type", cardInfo.getType() + "");
        request.put("Wishes", cardInfo.getWishes());
        ApiClient.postApiWithObject("norterix.mapi.v4.order.addordercardinfo", request, new ApiCallback() {
            @Override
            public void onError(final Exception e, int statusCode) {
                try {
                    // Builds an exception for this activity only to toast its message; the
                    // incoming exception and status code are not shown.
                    throw new ServerConnectionErrorException(mActivity);
                } catch (ServerConnectionErrorException e1) {
                    showShortText(e1.getMessage());
                }
            }

            @Override
            public void onSuccess(Object data, ApiHead head) {
                // Only response code "1" closes the screen; any other code shows the server
                // message and keeps the form open so the user can save again.
                if ("1".equals(head.getRspCode())) {
                    showLongText(head.getRspMsg());
                    finish();
                } else {
                    showLongText(head.getRspMsg());
                }
            }
        });

    }


    /**
     * 需要拦截按钮事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press is intercepted and consumed by returning true; held-key
        // repeats and all other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            DialogFactory.getInstance().showDialog(mActivity, "提示", "信息还未保存，是否保存", "保存", "不保存", new OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveCard();
                }
            }, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

}
