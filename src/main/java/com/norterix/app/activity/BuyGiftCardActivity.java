/*
 * Lets the user pick a gift card from a two-column grid and buy it. refresh loads the cards from
 * GetGiftCardInfo, keeps the current selection by matching gift card codes, and otherwise selects
 * the first card. Both the load and a tap on a card update the settlement button's label and
 * colour. requestSettlement posts the selected card to RefreshSettleGiftCard and, on success,
 * opens SettlementGiftCardActivity. A matching result from that screen shows a success dialog that
 * reports back to the caller. Cards that need real-name authentication open a certification prompt
 * instead, and returning from certification reloads the list.
 */
package com.norterix.app.activity;

import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norterix.EPlus.EPlusTracker;
import com.norterix.app.R;
import com.norterix.app.adapter.GiftCardAdapter;
import com.norterix.app.base.BaseRecyclerViewActivity;
import com.norterix.app.base.BaseRecyclerViewAdapter;
import com.norterix.app.decoration.SpacingDecoration;
import com.norterix.app.informing.InformingBuilder;
import com.norterix.app.settlement.SettlementGiftCardActivity;
import com.norterix.entity.model.BaseResponseBean;
import com.norterix.entity.model.GiftCardBean;
import com.norterix.entity.model.GiftCardEntity;
import com.norterix.entity.model.RefreshGiftCardSettleBodyBean;
import com.norterix.entity.model.RefreshGiftCardSettleResponseBean;
import com.norterix.net.ehttp.RequestBuilder;
import com.norterix.net.ehttp.ResponseCallback;
import com.norterix.utils.DensityHelper;
import com.norterix.utils.LinkNavigator;
import com.norterix.utils.SafeToast;
import com.norterix.weexapp.model.UrlConfig;

/**
 * 购买礼品卡
 */

public class BuyGiftCardActivity extends BaseRecyclerViewActivity implements View.OnClickListener {

  private TextView titleView;
  private TextView settlementButton;
  /**
   * Stays null until a load returns at least one card or the user taps a card, and every
   * settlement step reads it.
   */
  private GiftCardEntity selectedCard;
  /**
   * Filled from each successful load; when it is non-empty, the "what is a gift card" dialog shows
   * this page instead of the built-in text.
   */
  private String remarkUrl;
  /**
   * Set only when the user confirms the certification prompt, and read once in onResume.
   */
  private boolean needRefresh = false;

  @Override
  public void onItemClick(View view, Object o, int itemPosition) {
    onCardSelected(view, (GiftCardEntity) o, itemPosition);
  }

  @Override
  public int getContentView() {
    return R.layout.activity_buy_gift_card1;
  }

  @Override
  public boolean enabledRefresh() {
    return false;
  }

  @Override
  public boolean enabledLoadMore() {
    return false;
  }

  @Override
  public void refresh() {
    RequestBuilder.with(this).setShowLoading(true)
        .setApiCode("api/user/ElectricCard/GetGiftCardInfo")
        .addParam("PageIndex", pageIndex).addParam("PageSize", pageSize)
        .execute(new ResponseCallback<BaseResponseBean<GiftCardBean>>() {
          @Override
          public void onError(Exception e, int reqId) {
            e.printStackTrace();
          }

          @Override
          public void onSuccess(BaseResponseBean<GiftCardBean> response) {
            if (response.isSuccessful()) {
              remarkUrl = response.getData().GiftCardRemarkUrl;
              // Example: if the selected card's code matches one in the new list, that new object
              // becomes selectedCard and the rest are deselected. If no code matches, every card
              // is deselected and selectedCard keeps the old object.
              if (selectedCard != null && response.getData().DataList != null) {
                for (GiftCardEntity card : response.getData().DataList) {
                  if (selectedCard.getGiftCardCode().equals(card.getGiftCardCode())) {
                    card.setSelect(true);
                    // Replacing it with the freshly loaded instance makes the settlement request
                    // and the intent extras carry current data.
                    selectedCard = card;
                  } else {
                    card.setSelect(false);
                  }
                }
              } else {
                if (response.getData() != null && response.getData().DataList != null
                  && response.getData().DataList.size() > 0) {
                  response.getData().DataList.get(0).setSelect(true);
                  selectedCard = response.getData().DataList.get(0);
                }
              }
              setData(response.getData().DataList);
              if (selectedCard != null) {
                settlementButton.setText(String
                    .format(getResources().getString(R.string.gift_card_to_settlement),
                        selectedCard.getGiftCardFace()));
              }
            }
            // Runs even when the response is unsuccessful, so the colour always follows whatever
            // selectedCard now holds.
            updateSettlementButton();
          }
        });
  }

  /**
   * Grey means nothing is selected and red means a card is ready to settle; onClick still relies
   * on the null check in requestSettlement.
   */
  private void updateSettlementButton() {
    if (selectedCard == null) {
      settlementButton.setBackgroundColor(getResources().getColor(R.color.v3_list_divider_color));
    } else {
      settlementButton
          .setBackgroundColor(getResources().getColor(R.color.v4_good_detail_red_FF6353));
    }
  }

  @Override
  public BaseRecyclerViewAdapter<GiftCardEntity> initAdapter() {
    return new GiftCardAdapter(this, listData);
  }

  @Override
  public void initData() {
    EPlusTracker.trackAndSend(EPlusTracker.createGiftCardEvent("ygm.giftcard.cardbalance.buycard.view", "0"));
    super.initData();
    titleView = (TextView) findViewById(R.id.txt_titmain);
    settlementButton = (TextView) findViewById(R.id.toSettlement);
    settlementButton.setOnClickListener(this);
    titleView.setText("禾田礼品卡");
    findViewById(R.id.imgview_back).setOnClickListener(this);
    findViewById(R.id.imgview_set).setVisibility(View.GONE);
    findViewById(R.id.what_is_gift_card).setOnClickListener(this);
  }

  @Override
  public RecyclerView.LayoutManager getLayoutManager() {
    return new GridLayoutManager(this, 2);
  }

  @Override
  public SpacingDecoration getItemDecoration() {
    // The first spacing argument is 0 and the other three are each 10dp converted to pixels.
    return new SpacingDecoration(0, DensityHelper.dpToPx(this, 10.0F), DensityHelper.dpToPx(this, 10.0F),
      DensityHelper.dpToPx(this, 10.0F));
  }

  @Override
  protected void onResume() {
    super.onResume();
    if (needRefresh) {
      // Cleared before reloading so one return from certification triggers exactly one refresh.
      needRefresh = false;
      refresh();
    }
  }

  public void onCardSelected(View view, GiftCardEntity card, int itemPosition) {
    EPlusTracker.trackAndSend(EPlusTracker.createGiftCardEvent("ygm.giftcard.cardbalance.selectcard.click", "1"));
    // A card that needs authentication is never made the selection on tap, so the previous choice
    // stays highlighted.
    if (card.isNeedAuth()) {
      showRealNameDialog();
    } else {
      selectedCard = card;
      highlightCard(itemPosition);
    }
  }

  /**
   * The adapter moves the highlight to the tapped position, and the button label is rebuilt from
   * the card's face value.
   */
  private void highlightCard(int position) {
    ((GiftCardAdapter) adapter).selectPosition(position);
    settlementButton.setText(String
        .format(getResources().getString(R.string.gift_card_to_settlement),
            selectedCard.getGiftCardFace()));
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.imgview_back:
        finish();
        break;
      case R.id.toSettlement:
        requestSettlement();
        break;
      case R.id.what_is_gift_card:
        if (!TextUtils.isEmpty(remarkUrl)) {
          new InformingBuilder(this)
            .setType(4)
            .setConfirmText(getResources().getString(R.string.all_button_iknow))
            .setTitle(getResources().getString(R.string.gift_card_what_is))
            .setUrl(remarkUrl).create().show();
        } else {
          new InformingBuilder(this).setType(1).setTitle(getResources().getString(R.string.gift_card_what_is))
            .setSpannedContent(Html.fromHtml("1.<font color='#ff6353'>禾田礼品卡</font>是由禾田鲜市发行，可在禾田鲜市客户端进行消费的购物卡。<br>" +
              "2.<font color='#ff6353'>禾田礼品卡•电子卡</font>（以下简称“电子卡”）卡号为A+16位数字。<br>" +
              "3.<font color='#ff6353'>禾田礼品卡•实体卡</font>（以下简称“实体卡”）卡号为E+16位数字，实体卡一经绑定账户，自动生成电子卡，生成电子卡卡号与原实体卡不同。"))
            .setConfirmText(getResources().getString(R.string.all_button_iknow)).create().show();
        }
        break;
    }
  }

  private void requestSettlement() {
    if (selectedCard == null) {
      return;
    }
    // Checked again because refresh selects the first card without looking at its authentication
    // flag.
    if (selectedCard.isNeedAuth()) {
      showRealNameDialog();
      return;
    }
    // Disabled for the duration of the request and re-enabled in both callbacks, so repeated taps
    // cannot send parallel settlement requests.
    settlementButton.setEnabled(false);
    RefreshGiftCardSettleBodyBean body = new RefreshGiftCardSettleBodyBean(selectedCard);
    body.setSettleType(1);
    RequestBuilder.with(this).setShowLoading(true)
        .setApiCode("api/settle/Settle/RefreshSettleGiftCard")
        .setRequestBody(body).execute(
        new ResponseCallback<BaseResponseBean<RefreshGiftCardSettleResponseBean>>() {
          @Override
          public void onError(Exception e, int reqId) {
            settlementButton.setEnabled(true);
          }

          @Override
          public void onSuccess(BaseResponseBean<RefreshGiftCardSettleResponseBean> response) {
            settlementButton.setEnabled(true);
            if (response.isSuccessful()) {
              // The card, the response data and the very body that was sent all travel to the
              // settlement screen as extras.
              Intent intent =
                  new Intent(BuyGiftCardActivity.this, SettlementGiftCardActivity.class);
              intent.putExtra("GiftGard", selectedCard);
              intent.putExtra("GiftGardResponse", response.getData());
              intent.putExtra("GiftGardBody", body);
              // Request code 0 is the one onActivityResult checks.
              startActivityForResult(intent, 0);
            } else {
              SafeToast.show(BuyGiftCardActivity.this, response.getMessage());
            }
          }
        });
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only the pair request code 0 and result 9527 shows the purchase-success dialog; any other
    // result is ignored here.
    if (requestCode == 0 && resultCode == 9527) {
      new InformingBuilder(mActivity)
              .setType(3)
              .setConfirmText("我的卡包")
              .setContent("购买成功 已放入卡包")
              .setCallback(new InformingBuilder.Callback() {
                  @Override
                  public void onButtonClick(View v, Object o) {

                  }

                  @Override
                  public void onConfirm(Object o) {
                      // Confirming the dialog returns result 9528 to whoever started this screen,
                      // then closes it.
                      setResult(9528, null);
                      finish();
                  }

                  @Override
                  public void onCancelClick(Object o) {

                  }

                  @Override
                  public void onShow(Object o) {

                  }

                  @Override
                  public void onDismiss(Object o) {

                  }
              }).create().show();
    }
  }

  /**
   * Blocks the purchase of a card that needs authentication and offers a way to get it.
   */
  private void showRealNameDialog() {
    new InformingBuilder(this)
        .setType(7)
        .setTitle("实名认证")
        .setConfirmText("实名认证")
        .setBottomText("可从\"头像-账户管理-认证\"设置")
        .setContent("根据《单用途商业预付卡管理办法》第十五条、第十八条规定，您的账户需要进行实名认证。")
        .setCallback(new InformingBuilder.Callback() {
          @Override
          public void onButtonClick(View v, Object o) {

          }

          @Override
          public void onCancelClick(Object o) {

          }

          @Override
          public void onShow(Object o) {

          }

          @Override
          public void onDismiss(Object o) {

          }

          @Override
          public void onConfirm(Object tag) {
            // Set before navigating so that onResume reloads the cards, and their authentication
            // flags, when the user comes back.
            needRefresh = true;
            LinkNavigator.startPageByUrlType(BuyGiftCardActivity.this, UrlConfig.certificationUrl + "page_certificate.js?filetype=weex");
          }
        }).create().show();
  }
}
