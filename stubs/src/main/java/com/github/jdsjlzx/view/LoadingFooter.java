// Stands in for jdsjlzx LRecyclerView's LoadingFooter: the "load more" row at the end of a list, showing
// nothing (Normal), a loading line, the end-of-list text or a network error that can be tapped to retry.
package com.github.jdsjlzx.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class LoadingFooter extends LinearLayout {

    public enum State {
        Normal, TheEnd, Loading, NetWorkError
    }

    private State mState = State.Normal;
    private final ProgressBar progressBar;
    private final TextView textView;
    private String loadingText = "正在加载...";
    private String endText = "已经到底了";
    private String errorText = "网络不给力，点击重试";
    private final int pad;

    public LoadingFooter(Context context) {
        this(context, null);
    }

    public LoadingFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(0, pad, 0, pad);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        addView(progressBar);
        textView = new TextView(context);
        textView.setPadding(pad / 2, 0, 0, 0);
        addView(textView);
        setState(State.Normal, false);
    }

    public State getState() {
        return mState;
    }

    public void setState(State state) {
        setState(state, true);
    }

    public void setState(State state, boolean showView) {
        mState = state;
        // The Normal state keeps the row but shows nothing: a row of no height.
        boolean shown = showView && state != State.Normal;
        setPadding(0, shown ? pad : 0, 0, shown ? pad : 0);
        textView.setVisibility(shown ? VISIBLE : GONE);
        switch (state) {
            case Loading:
                setOnClickListener(null);
                progressBar.setVisibility(shown ? VISIBLE : GONE);
                textView.setText(loadingText);
                break;
            case TheEnd:
                setOnClickListener(null);
                progressBar.setVisibility(GONE);
                textView.setText(endText);
                break;
            case NetWorkError:
                progressBar.setVisibility(GONE);
                textView.setText(errorText);
                break;
            default:
                setOnClickListener(null);
                progressBar.setVisibility(GONE);
                textView.setText("");
                break;
        }
    }

    /** Text shown in the TheEnd state. */
    public void setfooterEndText(String text) {
        endText = text;
        if (mState == State.TheEnd) textView.setText(text);
    }
}
