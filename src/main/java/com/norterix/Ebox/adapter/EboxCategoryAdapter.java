/*
 * Renders product categories as a text list. Each row shows the category name and takes its
 * selected look from the entity's flag. Tapping a row passes its position and category id to an
 * optional listener. Selection is never changed here, so the listener's owner must update the
 * entities and rebind to move the highlight.
 */
package com.norterix.Ebox.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norterix.Ebox.entity.EboxCommodityCategoryEnity;
import com.norterix.app.R;

import java.util.List;

public class EboxCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private List<EboxCommodityCategoryEnity> categories;
    private Context context;
    private OnCategoryClickListener clickListener;

    public EboxCategoryAdapter(Context context, List<EboxCommodityCategoryEnity> categories) {
        this.context = context;
        this.categories = categories;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCategoryViewHolder(parent, viewType);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder comes from createCategoryViewHolder.
        bindCategory((CategoryViewHolder) holder, position);
    }

    public void setOnCategoryClickListener(OnCategoryClickListener listener) {
        this.clickListener = listener;
    }

    public interface OnCategoryClickListener {
        public void onCategoryClick(int position, String categoryId);
    }

    public CategoryViewHolder createCategoryViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the layout root's own layout parameters are not applied.
        View view = LayoutInflater.from(context).inflate(R.layout.item_ebox_category, null);
        return new CategoryViewHolder(view);
    }

    public void bindCategory(CategoryViewHolder holder, final int position) {
        holder.textView.setText(categories.get(position).getCategoryName());
        // Sets the view's selected state, which selector resources in the layout can draw
        // differently.
        holder.textView.setSelected(categories.get(position).isSeleted());
        // The handler captures the position at bind time, so the list must be rebound after any
        // insert or removal for taps to report the right row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener set, taps do nothing.
                if (clickListener != null){
                    clickListener.onCategoryClick(position,categories.get(position).getCategoryId());
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of failing.
        return categories == null ? 0 : categories.size();
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {

        private TextView textView;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.textview_categoryname);

        }
    }


}
