/*
 * Uses the adapter's header ids to split items into groups. getItemOffsets leaves a gap the height
 * of the header above each group's first item, and onDrawOver paints the headers into those gaps.
 * It also paints the header of the topmost visible child, held at the list's top edge and pushed
 * up by the next group's start. Header views are created, bound, measured and laid out once per id
 * and kept in headers, so both methods share the same views. A header whose content changes while
 * its id stays the same is not bound again.
 */
package com.norterix.Ebox.header;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.norterix.Ebox.stickyheader.StickyHeaderAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * Draws a header above the first item of each group of a StickyHeaderAdapter, and keeps the
 * header of the group at the top of the list drawn there until the next group's header pushes it up.
 */
public class StickyHeaderDecoration extends RecyclerView.ItemDecoration {

    private final StickyHeaderAdapter adapter;
    /**
     * Keyed by header id and never cleared, so it holds one laid-out holder for every distinct id
     * seen so far.
     */
    private final Map<Long, RecyclerView.ViewHolder> headers = new HashMap<Long, RecyclerView.ViewHolder>();

    public StickyHeaderDecoration(StickyHeaderAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position != RecyclerView.NO_POSITION && startsGroup(position)) {
            // The gap is the cached header's height, which getHeader measures on creation, so the
            // first request for an id already has a real height.
            outRect.set(0, getHeader(parent, position).itemView.getHeight(), 0, 0);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // The first visible child always gets a header, because it carries the sticky one;
            // other children get one only when they begin a group.
            if (position == RecyclerView.NO_POSITION || (i != 0 && !startsGroup(position))) {
                continue;
            }
            View header = getHeader(parent, position).itemView;
            // The header sits right above its item, clamped at 0 so the topmost one stays at the
            // top edge once its item scrolls under it.
            int top = Math.max(0, child.getTop() - header.getHeight());
            if (i == 0) {
                // The sticky one: pushed up by the next group's first item.
                for (int j = 1; j < parent.getChildCount(); j++) {
                    View next = parent.getChildAt(j);
                    int nextPosition = parent.getChildAdapterPosition(next);
                    if (nextPosition != RecyclerView.NO_POSITION && startsGroup(nextPosition)) {
                        // The next group's own header fills next.getTop() - h to next.getTop(), so
                        // subtracting 2h puts the sticky header directly above it; with h = 40 and
                        // next top 100, top becomes at most 20 and the sticky header ends at 60.
                        top = Math.min(top, next.getTop() - header.getHeight() * 2);
                        break;
                    }
                }
            }
            canvas.save();
            canvas.translate(0, top);
            header.draw(canvas);
            canvas.restore();
        }
    }

    private boolean startsGroup(int position) {
        // Position 0 always starts a group; any other position starts one when its id differs from
        // the previous item's, so equal ids that are not adjacent form separate groups but share
        // one cached header view.
        return position == 0 || adapter.getHeaderId(position) != adapter.getHeaderId(position - 1);
    }

    @SuppressWarnings("unchecked")
    private RecyclerView.ViewHolder getHeader(RecyclerView parent, int position) {
        long id = adapter.getHeaderId(position);
        RecyclerView.ViewHolder holder = headers.get(id);
        if (holder == null) {
            holder = adapter.createHeaderViewHolder(parent);
            adapter.bindHeaderViewHolder(holder, position);
            View header = holder.itemView;
            // Exact parent width and unspecified height let the header take its natural height,
            // with the list's padding taken out by getChildMeasureSpec; without layout params it
            // is treated as match width and wrap height.
            int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);
            ViewGroup.LayoutParams lp = header.getLayoutParams();
            int childWidth = ViewGroup.getChildMeasureSpec(widthSpec, parent.getPaddingLeft() + parent.getPaddingRight(),
                    lp != null ? lp.width : ViewGroup.LayoutParams.MATCH_PARENT);
            int childHeight = ViewGroup.getChildMeasureSpec(heightSpec, parent.getPaddingTop() + parent.getPaddingBottom(),
                    lp != null ? lp.height : ViewGroup.LayoutParams.WRAP_CONTENT);
            header.measure(childWidth, childHeight);
            // Laid out at the origin because onDrawOver places it by translating the canvas, not
            // by moving the view.
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
            headers.put(id, holder);
        }
        return holder;
    }
}
