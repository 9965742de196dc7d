/*
 * Flattens the commodities of all categories into one row list and groups the rows under sticky
 * headers. A row's header id is the index of the category it falls in, found by walking category
 * sizes, so teamItems must keep the category order. Each row shows name, spec, price and a
 * struck-through original price, plus an add button. The button posts an add request, or an update
 * request when updateMode is non-empty; on success it notifies the cart listener, then the refresh
 * listener. A tap on the row itself goes to an optional item listener, which gets the entity from
 * the view tag.
 */
package com.norterix.Ebox.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.net.Uri;
import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norterix.Ebox.stickyheader.StickyHeaderAdapter;
import com.norterix.Ebox.dialog.CatalogueDialog;
import com.norterix.Ebox.entity.EboxCommodityCategoryEnity;
import com.norterix.Ebox.entity.EboxCommodityTeamEntity;
import com.norterix.analytics.AnalyticsTracker;
import com.norterix.app.R;
import com.norterix.app.util.ColorUtils;
import com.norterix.net.ApiCallback;
import com.norterix.net.ApiClient;
import com.norterix.utils.ApiRequest;
import com.norterix.utils.FrescoImageLoader;
import com.norterix.utils.DialogUtils;
import com.norterix.utils.SpanPriceFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * 简单列表
 */
public class EboxTeamAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements StickyHeaderAdapter<RecyclerView.ViewHolder> {

    private OnCartRefreshListener refreshListener;
    private OnTeamItemClickListener itemClickListener;
    /**
     * The flat row list, in category order, that getCategoryIndex maps back to categories.
     */
    private List<EboxCommodityTeamEntity> teamItems = new ArrayList<EboxCommodityTeamEntity>();
    private List<EboxCommodityCategoryEnity> categories;
    private Context context;
    /**
     * A zero-based slot index, sent to the server plus one, so 0 is sent as "1".
     */
    private int location = 0;
    private String deviceId;
    /**
     * Any non-empty value makes the add button send the update request instead of the add request.
     */
    private String updateMode;
    private CatalogueDialog.CatalogueListener cartListener;

    public EboxTeamAdapter(Context context, List<EboxCommodityCategoryEnity> categories, CatalogueDialog.CatalogueListener cartListener, int location, String deviceId, String updateMode) {
        this.context = context;
        this.location = location;
        this.deviceId = deviceId;
        this.updateMode = updateMode;
        this.cartListener = cartListener;
        // Also fills the row list, so rows exist as soon as the adapter is built.
        setCategories(categories);
    }

    @Override
    public RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent) {
        return inflateHeader(parent);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public void setCartListener(CatalogueDialog.CatalogueListener cartListener) {
        this.cartListener = cartListener;
    }

    public void setCategories(List<EboxCommodityCategoryEnity> categories) {
        this.categories = categories;

        // Requires a non-null list. Each category's commodities are appended in category order.
        for (int i = 0; i < categories.size(); i++) {
            if (teamItems != null) {
                teamItems.addAll(categories.get(i).getCommoditys());
            }
        }

        notifyDataSetChanged();
    }

    public List<EboxCommodityCategoryEnity> getCategories() {
        return categories;
    }


    @Override
    public int getItemCount() {
        return teamItems.size();
    }

    @Override
    public long getHeaderId(int position) {
        Log.d("---", "getHeaderid----postion" + getCategoryIndex(position));
        return getCategoryIndex(position);
    }

    /**
     * Adds up category sizes until they pass the row position, and counts how many categories were
     * entered. With sizes [3,2], position 0 gives 0 and position 4 gives 1. With sizes [3,0,2],
     * position 3 skips the empty category and gives 2. An empty category list gives -1, and a
     * position past the end gives the last index.
     */
    public int getCategoryIndex(int postion) {
        int position = -1;
        int teamCount = 0;

        for (int i = 0; i < categories.size(); i++) {

            if (postion >= teamCount) {
                teamCount += categories.get(i).getCommoditys().size();

                position++;
            } else {
                break;
            }
        }
        return position;
    }

    public TeamHeaderViewHolder inflateHeader(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_team_list, parent, false);
        return new TeamHeaderViewHolder(view);
    }

    @Override
    public void bindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The header layout's root must be a TextView, or this cast fails.
        TextView headerText = (TextView) viewHolder.itemView;
        int teamIndex = getCategoryIndex(position);
        headerText.setText(categories.get(teamIndex).getCategoryName());
    }

    public TeamItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.item_ebox_team, parent, false);
        // Set once per created view. It reads the tag that onBindViewHolder refreshes, so it
        // follows recycling without being rebound.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onTeamItemClick(v, (EboxCommodityTeamEntity) v.getTag());
                }
            }
        });
        return new TeamItemViewHolder(view);
    }

    /**
     * Resolves a color resource through the view's own context. A null view or context leaves the
     * text color unchanged.
     */
    private void setTextColorRes(TextView textView, int colorId) {
        if (textView != null) {
            Context context = textView.getContext();
            if (context != null) {
                int textColor = ColorUtils.getColor(context.getResources(), colorId);
                textView.setTextColor(textColor);
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        TeamItemViewHolder holder = (TeamItemViewHolder) viewHolder;

        holder.nameView.setText(teamItems.get(position).getCommodityName());

        // A null spec is shown as "(null)" because string concatenation turns null into "null".
        holder.specView.setText("(" + teamItems.get(position).getSpec() + ")");
        holder.priceView.setText(SpanPriceFormatter.getInstance().toSmallDecimalSpannable(teamItems.get(position).getCommodityPrice()));
        holder.originalPriceView.setText("¥" + teamItems.get(position).getOriginalPrice());
        // Strike-through is added to the existing flag set.
        if (holder.originalPriceView.getPaint() != null) {
            holder.originalPriceView.getPaint().setFlags(holder.originalPriceView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }

        // Only the string "1" picks the normal market-price color. Any other value, including
        // null, picks the other color resource, and the view stays in the layout either way.
        if (TextUtils.equals(teamItems.get(position).getShowOriginalPrice(), "1")) {
            setTextColorRes(holder.originalPriceView, R.color.ebox_commodity_marketprice_color);
        } else {
            setTextColorRes(holder.originalPriceView, R.color.ebox_commodity_marketprice_color_invisible);
        }

        // Replaced on every bind, so the handler works on the position this holder was last bound
        // to.
        holder.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null or empty updateMode leads to addCommodity.
                if (!TextUtils.isEmpty(updateMode)) { //根据updateMode以调用不同的接口
                    updateCommodity(position);
                } else {
                    addCommodity(position);
                }
                // Logged as soon as the button is tapped, whatever the request's outcome.
                AnalyticsTracker.track(AnalyticsTracker.event("ygm.bearpaw.choosecommodity.click")
                        .setYgm_action_tag(deviceId)
                        .setYgm_action_referrer("1")
                        .setYgm_action_referrer_tag(teamItems.get(position).getCommodityId()));
            }
        });

        // With a null picture URL the image view is cleared.
        if (teamItems.get(position).getSmallPic() != null) {
            FrescoImageLoader.loadThumbnail(Uri.parse(teamItems.get(position).getSmallPic()), holder.imageView);
        } else {
            holder.imageView.setImageURI((Uri) null);
        }
        holder.itemView.setTag(teamItems.get(position));

        // Resets the row to the enabled state first because holders are recycled. Without this, a
        // sold-out row's cover and disabled button would carry over to an available row.
        holder.coverView.setVisibility(View.GONE);
        holder.addButton.setEnabled(true);
        holder.addButton.setImageResource(R.drawable.ebox_add_commodity_blue_btn);

        // Only the state "1" counts as available. The state must be non-null, or equals throws.
        if (!teamItems.get(position).getState().equals("1")) {
            holder.coverView.setVisibility(View.VISIBLE);
            holder.addButton.setImageResource(R.drawable.ebox_add_commodity_gray_btn);
            holder.addButton.setBackgroundResource(R.drawable.ebox_add_commodity_gray_btn);
            holder.addButton.setEnabled(false);

            // "2" picks one cover image, and every other state that is not "1" picks the other.
            if ("2".equals(teamItems.get(position).getState())) {
                holder.coverView.setImageResource(R.drawable.ic_eboxsold);
            } else {
                holder.coverView.setImageResource(R.drawable.ic_ygddsaled);
            }
        }else {
            // Restores the blue background, because a recycled holder may still carry the gray
            // one.
            holder.addButton.setBackgroundResource(R.drawable.ebox_add_commodity_blue_btn);
        }
    }

    public interface OnTeamItemClickListener {
        public void onTeamItemClick(View v, EboxCommodityTeamEntity team);
    }

    public void setRefreshListener(OnCartRefreshListener listener) {
        this.refreshListener = listener;
    }

    public interface OnCartRefreshListener {
        public void onCartRefresh();
    }

    /**
     * Posts a modify request (type "4", count 1) for this slot and commodity. A loading dialog
     * covers the call and is dismissed in both callbacks. On error, nothing but the dismissal
     * happens.
     */
    private void updateCommodity(final int position) {
        DialogUtils.showLoading(context);
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("QkDeviceId", deviceId);
        params.put("QkDevicePassword", "");
        params.put("Location", "" + (location + 1));
        params.put("ModifyType", "4");
        params.put("CommodityCount", "1");
        params.put("CommodityId", teamItems.get(position).getCommodityId());


        ApiClient.postApiWithParams("norterix.mapi.v3.boxsetting.commoditysetting.update", params, new ApiCallback() {
            @Override
            public void onError(Exception e, int errorCode) {
                DialogUtils.dismissLoading();
            }

            @Override
            public void onSuccess(Object obj, ApiRequest.ApiHead response) {
                DialogUtils.dismissLoading();
                if (cartListener != null) {
                    // The row is looked up again when the response arrives, using the position
                    // captured when the button was tapped.
                    cartListener.onCommodityChosen(teamItems.get(position));
                }
                if (refreshListener != null) {
                    refreshListener.onCartRefresh();
                }
            }
        });
    }

    /**
     * Like updateCommodity, but calls the add endpoint with an empty Url and no ModifyType. On
     * success it notifies the same two listeners in the same order.
     */
    private void addCommodity(final int position) {

        DialogUtils.showLoading(context);

        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("QkDeviceId", deviceId);
        params.put("QkDevicePassword", "");
        params.put("Location", "" + (location + 1));
        params.put("CommodityId", teamItems.get(position).getCommodityId());
        params.put("CommodityCount", "1");
        params.put("Url", "");

        ApiClient.postApiWithParams("norterix.mapi.v3.boxsetting.commoditysetting.add", params, new ApiCallback() {
            @Override
            public void onError(Exception e, int errorCode) {
                DialogUtils.dismissLoading();
            }

            @Override
            public void onSuccess(Object obj, ApiRequest.ApiHead response) {
                DialogUtils.dismissLoading();

                // The cart listener is told first, then the refresh listener.
                if ( cartListener != null) {
                    cartListener.onCommodityChosen(teamItems.get(position));
                }
                if (refreshListener != null) {
                    refreshListener.onCartRefresh();
                }
            }
        });
    }


    public void setOnTeamItemClickListener(OnTeamItemClickListener listener) {
        this.itemClickListener = listener;
    }


    /**
     * 分组表头
     */

    private class TeamHeaderViewHolder extends RecyclerView.ViewHolder {

        public TeamHeaderViewHolder(View itemView) {
            super(itemView);
        }

    }

    /**
     * 品项
     */
    private class TeamItemViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView specView;    //规格
        TextView priceView;
        TextView originalPriceView;
        ImageView addButton;
        SimpleDraweeView imageView;
        ImageView coverView;

        public TeamItemViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.ebox_home_commodity_name);
            specView = (TextView) itemView.findViewById(R.id.ebox_commodity_standard_text);
            priceView = (TextView) itemView.findViewById(R.id.ebox_commodity_price_text);
            addButton = (ImageView) itemView.findViewById(R.id.ebox_add_commodity_btn);
            imageView = (SimpleDraweeView) itemView.findViewById(R.id.ebox_home_commodity_img);
            coverView = (ImageView) itemView.findViewById(R.id.ebox_home_commodity_cover);
            originalPriceView = (TextView) itemView.findViewById(R.id.ebox_commodity_marketprice_text);
            // The strike-through flag is set once when the holder is created, as well as on every
            // bind.
            originalPriceView.getPaint().setFlags(originalPriceView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }


}
