/*
 * Holds one suggestion TextView row for SearchSuggestionAdapter, which reads it back as itemView.
 */
package com.norterix.app.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

class SearchSuggestionViewHolder extends RecyclerView.ViewHolder {
    public SearchSuggestionViewHolder(View itemView) {
        super(itemView);
    }
}
