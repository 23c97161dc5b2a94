/*
 * Switches one overlay between a spinner and a message with an optional top icon, and hides the
 * overlay on request. A tap on the whole layout retries only after onShow was called with
 * clickable true. The layout then goes back to the spinner and tells the listener.
 */
package com.lanririo.guimi.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lanririo.guimi.R;

/** Covers a list while it loads, or shows a message with an icon; a retryable message calls the listener when tapped. */
public class LoadingLayout extends FrameLayout {
    private final View progress;
    private final TextView message;
    private OnLoadingClickListener listener;
    private boolean clickable;

    public interface OnLoadingClickListener {
        void onLoadingClick();
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The inflated layout must hold vl_progress and vl_message, as both are looked up here.
        LayoutInflater.from(context).inflate(R.layout.view_loading, this);
        progress = findViewById(R.id.vl_progress);
        message = (TextView) findViewById(R.id.vl_message);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickable && listener != null) {
                    // Switching to loading first clears clickable, so further taps are ignored
                    // until the next onShow.
                    onLoading();
                    listener.onLoadingClick();
                }
            }
        });
    }

    public void setOnLoadingClickListener(OnLoadingClickListener listener) {
        this.listener = listener;
    }

    public void onLoading() {
        setVisibility(VISIBLE);
        clickable = false;
        progress.setVisibility(VISIBLE);
        message.setVisibility(GONE);
    }

    public void onHide() {
        setVisibility(GONE);
    }

    /** icon 0 or less shows none; clickable makes a tap retry. */
    public void onShow(String msg, int icon, boolean clickable) {
        setVisibility(VISIBLE);
        this.clickable = clickable;
        progress.setVisibility(GONE);
        message.setVisibility(VISIBLE);
        message.setText(msg);
        // The icon, when given, is drawn above the text; 0 clears any earlier icon.
        message.setCompoundDrawablesWithIntrinsicBounds(0, icon > 0 ? icon : 0, 0, 0);
    }
}
