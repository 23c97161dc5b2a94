/*
 * Builds its content in onCreate: a FrameLayout with the list and, added after so it lies on top,
 * the loading layout, which setContentView then puts under the title bar. A tap on the loading
 * layout calls onRefresh, and both list callbacks are empty here.
 */
package com.lanririo.guimi.ui;

import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.lanririo.guimi.ui.widget.LoadingLayout;
import com.lanririo.guimi.ui.widget.PullToRefreshListView;

/**
 * A titled screen holding a pull-to-refresh list and a loading cover. Subclasses load pages in
 * onRefresh (first page) and onLastItemVisible (next page), keeping isLoading and isLastPage.
 */
public class BaseListActivity extends BaseActionBarActivity implements PullToRefreshListView.Listener {
    protected PullToRefreshListView listView;
    protected LoadingLayout loadingView;
    /**
     * Not read or written here; the subclass keeps these flags.
     */
    protected boolean isLoading;
    protected boolean isLastPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout content = new FrameLayout(this);
        listView = new PullToRefreshListView(this);
        listView.setListener(this);
        content.addView(listView);
        loadingView = new LoadingLayout(this, null);
        loadingView.setOnLoadingClickListener(this::onRefresh);
        content.addView(loadingView);
        setContentView(content);
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLastItemVisible() {
    }

    /** With rows shown the message is a toast; otherwise it covers the list, and a tap reloads. */
    protected void onShowErrorMsg(String msg, boolean hasData, int resId) {
        // hasData is the caller's word that rows are shown; this method does not look at the list.
        if (hasData) {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        } else {
            loadingView.onShow(msg, resId, true);
        }
    }
}
