/*
 * Shows the parent categories as a vertical index list where only one can be selected. A tap
 * clears every checked flag, checks the tapped ECategoryParent, and passes its position to
 * GoodsCategoryFragment.selectParentCategory. It then rebinds all rows so the checked styling
 * moves, and may scroll so the tapped row drifts toward the middle of the visible rows. The
 * checked flag lives on the model objects, so it survives rebinding and view recycling.
 */
package com.norterix.app.fragment;

import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norterix.app.R;
import com.norterix.entity.model.ECategoryParent;

import java.util.ArrayList;

class CategoryIndexAdapter extends RecyclerView.Adapter {

    /**
     * Number of rows on screen minus one. It is measured from the layout manager on the first
     * click and cached after that; 0 means it has not been measured yet.
     */
    int visibleCount = 0;
    ArrayList<ECategoryParent> parents = new ArrayList<>();
    GoodsCategoryFragment selectListener;
    DisplayMetrics metrics;
    private RecyclerView recyclerView;

    /**
     * A null list leaves the empty list in place, so getItemCount returns 0. The RecyclerView must
     * use a LinearLayoutManager, because the click handler casts its layout manager to that type.
     */
    public CategoryIndexAdapter(ArrayList<ECategoryParent> parents, GoodsCategoryFragment listener, @NonNull DisplayMetrics metrics, RecyclerView recyclerView) {
        selectListener = listener;
        if (parents != null)
            this.parents = parents;
        this.metrics = metrics;
        this.recyclerView = recyclerView;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_categoryfirstclassindex, null, true);
        return new IndexViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ECategoryParent eCategoryParent = parents.get(position);
        // The model and position are stored as view tags because the click listener reads them
        // back from the clicked view. The notifyDataSetChanged after each click rebinds every row
        // and refreshes these tags.
        holder.itemView.setTag(R.id.item_tag_data, eCategoryParent);
        holder.itemView.setTag(R.id.item_tag_data_position, position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearCheckedState();
                ((ECategoryParent) v.getTag(R.id.item_tag_data)).setChecked(true);
                selectListener.selectParentCategory((Integer) v.getTag(R.id.item_tag_data_position));
                notifyDataSetChanged();

                if (visibleCount == 0) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    visibleCount = layoutManager.findLastVisibleItemPosition() - layoutManager.findFirstVisibleItemPosition();
                }
                // Worked example: with visibleCount 10 and a tap at position 7, 8 > 5, so position
                // 3 is brought to the top and the tapped row ends up four rows below it. Taps at
                // positions 0 to 4 do not scroll.
                if ((int) v.getTag(R.id.item_tag_data_position) + 1 > visibleCount / 2)//可视范畴内中心以下
                    scrollIndexIntoView((int) v.getTag(R.id.item_tag_data_position) - visibleCount / 2 + 1);
            }
        });
        TextView textCategoryName = (TextView) holder.itemView.findViewById(R.id.category_firsttitle);
        textCategoryName.setText(eCategoryParent.getCategoryName());
        // Checked rows show the marker view, a white background and 13sp text. Other rows hide the
        // marker and use 12sp text.
        holder.itemView.findViewById(R.id.category_firstselectindex).setVisibility(eCategoryParent.isChecked() ? View.VISIBLE : View.GONE);
        holder.itemView.setBackgroundColor(eCategoryParent.isChecked() ? Color.WHITE : Color.argb(255, 244, 244, 244));
        if (eCategoryParent.isChecked()) {
            textCategoryName.setTextColor(Color.argb(255, 17, 181, 124));
            textCategoryName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        } else {
            textCategoryName.setTextColor(Color.argb(255, 51, 51, 51));
            textCategoryName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        }
    }

    /**
     * Scrolls so the given position becomes the first visible row. Targets before or after the
     * attached children are reached with smoothScrollToPosition. An attached target is scrolled by
     * its top offset; for example, with first item 2 and target 3 it scrolls by the top of child
     * index 1.
     */
    private void scrollIndexIntoView(int position) {
        int firstItem = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(0));
        int lastItem = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(recyclerView.getChildCount() - 1));
        if (position < firstItem) {
            recyclerView.smoothScrollToPosition(position);
        } else if (position <= lastItem) {
            int movesteps = position - firstItem;
            if (movesteps >= 0 && movesteps < recyclerView.getChildCount()) {
                int top = recyclerView.getChildAt(movesteps).getTop();
                recyclerView.smoothScrollBy(0, top);
            }
        } else {
            recyclerView.smoothScrollToPosition(position);
        }
    }

    @Override
    public int getItemCount() {
        return parents.size();
    }

    /**
     * Resetting every flag keeps at most one parent checked after a click.
     */
    private void clearCheckedState() {
        if (parents != null)
            for (ECategoryParent eCategoryParent : parents) {
                eCategoryParent.setChecked(false);
            }
    }
}
