/*
 * Lists search suggestions as plain TextViews built in code, one keyword per row. Tapping a row
 * sends a tracking event, asks the SearchFragment to search for the keyword, and then records the
 * keyword in the secondary tracking data. The keyword travels from bindSuggestion to the click
 * handler through the view's tag, so the listener made with each holder serves whatever row the
 * holder is bound to.
 */
package com.norterix.app.fragment;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norterix.EPlus.BaseEplusUtils;
import com.norterix.EPlus.EPlusTracker;
import com.norterix.utils.DensityHelper;

import java.util.ArrayList;

/**
 *
 * 描       述：	联想词列表适配器
 */
class SearchSuggestionAdapter extends RecyclerView.Adapter {
    /**
     * The constructor replaces this list with its argument, which the adapter then uses directly,
     * so a null argument makes getItemCount throw.
     */
    ArrayList<String> suggestions = new ArrayList<String>();
    SearchFragment callback;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindSuggestion((SearchSuggestionViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSuggestionHolder(parent, viewType);
    }

    public SearchSuggestionAdapter(SearchFragment ctx, ArrayList<String> suggestions) {
        this.suggestions = suggestions;
        this.callback = ctx;
    }

    /**
     * The old list is cleared in place before the swap. A caller must not pass the list the
     * adapter already holds, or that list ends up empty.
     */
    public void setSuggestions(ArrayList<String> suggestions) {
        if (this.suggestions != null)
            this.suggestions.clear();
        this.suggestions = suggestions;
        notifyDataSetChanged();
    }


    public SearchSuggestionViewHolder createSuggestionHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(params);
        // The horizontal padding is 8.7 dp converted to pixels, while the vertical 40 is raw
        // pixels, so row height in dp differs between screen densities.
        view.setPadding(DensityHelper.getInstance(parent.getContext()).dpToPx(8.7f),
                40,
                DensityHelper.getInstance(parent.getContext()).dpToPx(8.7f),
                40);

        // Opaque dark grey, with red, green and blue each at 0x33.
        view.setTextColor(Color.argb(0xff, 0x33, 0x33, 0x33));
        view.setGravity(Gravity.CENTER_VERTICAL);

        view.setBackgroundColor(Color.WHITE);
        view.setSingleLine();
        view.setLines(1);
        view.setTextSize(12.6f);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the tag set by bindSuggestion, so a recycled row searches its current
                // text.
                String keyword = (String) v.getTag();

                EPlusTracker.trackAndSend(EPlusTracker.createSearchHomeEvent("ygm.search.home.association.click")
                        .setYgm_action_type("1")
                        .setYgm_action_tag(keyword));

                callback.performSearch(keyword);

                //埋点：点击关联词
                BaseEplusUtils.getInstance().resetSecondary().setSecondaryExt(0, "lenword").setSecondaryExt(9, keyword);
            }
        });


        return new SearchSuggestionViewHolder(view);
    }

    public void bindSuggestion(SearchSuggestionViewHolder holder, int position) {
        String keyword = suggestions.get(position);
        TextView view = (TextView) holder.itemView;
        view.setText(keyword);
        view.setTag(keyword);
    }

    @Override
    public int getItemCount() {
        return suggestions.size();
    }

    /**
     * Empties the held list in place and redraws with no rows.
     */
    public void clearSuggestions() {
        if (suggestions != null)
            suggestions.clear();
        notifyDataSetChanged();
    }
}
