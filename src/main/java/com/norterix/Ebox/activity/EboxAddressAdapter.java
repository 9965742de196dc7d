/*
 * Shows map points of interest as rows with a title and a snippet, and shows a check view on the
 * row whose item is the activity's selected point. Tapping a row hands that row's item back to the
 * activity through onPoiChosen. The list is held by reference; setAddresses swaps it and triggers
 * a full rebind.
 */
package com.norterix.Ebox.activity;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.norterix.app.R;

import java.util.List;

class EboxAddressAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    EboxAddressActivity activity;
    /**
     * Starts null unless the constructor supplies a list, and getItemCount needs it non-null
     * before the list is laid out.
     */
    List<PoiItem> addresses = null;

    public List<PoiItem> getAddresses() {
        return addresses;
    }

    public void setAddresses(List<PoiItem> addresses) {
        // The previous list object is emptied in place before the reference is swapped, so any
        // other code still holding that list sees it empty.
        if (this.addresses!=null){
            this.addresses.clear();
        }
        this.addresses = addresses;
        notifyDataSetChanged();
    }

    public EboxAddressAdapter(EboxAddressActivity activity, List<PoiItem> addresses){
        this.activity = activity;
        this.addresses = addresses;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null root the attach flag has no effect, and the item layout's own root layout
        // parameters are not applied.
        View rootView = LayoutInflater.from(activity).inflate(R.layout.layout_eboxaddressitem, null, true);
        return new BoxViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
       bindCheckState(holder,position);
       bindTexts(holder, position);
       bindClickListener(holder, position);
    }

    private void bindCheckState(RecyclerView.ViewHolder holder, int position) {
        //设置选择标志
        if (addresses.get(position) == activity.getSelectedPoi())
            holder.itemView.findViewById(R.id.eboxaddr_check).setVisibility(View.VISIBLE);
        else holder.itemView.findViewById(R.id.eboxaddr_check).setVisibility(View.GONE);
    }

    private void bindClickListener(RecyclerView.ViewHolder holder, int position) {
        //设置点击事件
        holder.itemView.setTag(addresses.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onPoiChosen((PoiItem)v.getTag());
            }
        });
    }

    private void bindTexts(RecyclerView.ViewHolder holder, int position) {
        //获取布局以设置文字
        TextView titleView = (TextView)holder.itemView.findViewById(R.id.eboxaddress_title);
        TextView subtitleView = (TextView)holder.itemView.findViewById(R.id.eboxaddress_itemsubtitle);
        titleView.setText(addresses.get(position).getTitle());
        subtitleView.setText(addresses.get(position).getSnippet());
    }

    @Override
    public int getItemCount() {
        return addresses.size();
    }
}
