/*
 * Builds a FrameLayout with the list and the loading layout on top, and turns list callbacks into
 * page requests. onRefresh and onLastItemVisible move currentPage and call getData, getData sets
 * loading, and the shared responseHandler clears it and passes the answer on, so only one
 * next-page request runs at a time.
 */
package com.lanririo.guimi.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lanririo.guimi.ui.widget.LoadingLayout;
import com.lanririo.guimi.ui.widget.PullToRefreshListView;
import com.lanririo.guimi.util.ToastUtil;
import com.lanririo.guimi.util.net.NativeJsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

/**
 * A list of pages under a loading layout. onRefresh asks page 0; the last row coming into view asks
 * the next page until noMoreData. A subclass asks for currentPage (pageSize rows) with
 * responseHandler in getData and reads the answer in doOnSuccess / doOnFailure; on an error it
 * steps currentPage back so that the page is asked again.
 */
public class BaseSimpleListFragment extends BaseFragment implements PullToRefreshListView.Listener {
    protected PullToRefreshListView listView;
    protected LoadingLayout loadingLayout;
    protected int currentPage = 0;
    protected int pageSize = 20;
    protected boolean noMoreData;
    /**
     * While true, onLastItemVisible asks for nothing.
     */
    private boolean loading;

    protected final NativeJsonHttpResponseHandler responseHandler = new NativeJsonHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            // Cleared before the isAdded check, so the flag resets even when the fragment has been
            // detached.
            loading = false;
            // doOnSuccess runs only while the fragment is attached to its activity.
            if (isAdded()) {
                doOnSuccess(statusCode, headers, response);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            loading = false;
            if (isAdded()) {
                doOnFailure(statusCode, headers, throwable, errorResponse);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(getActivity());
        listView = new PullToRefreshListView(getActivity());
        listView.setListener(this);
        root.addView(listView);
        loadingLayout = new LoadingLayout(getActivity(), null);
        // Added after the list, so it is drawn over it until hidden.
        root.addView(loadingLayout);
        return root;
    }

    @Override
    public void onRefresh() {
        // Starts again from page 0 and lets paging resume after the last page was reached.
        currentPage = 0;
        noMoreData = false;
        getData();
    }

    @Override
    public void onLastItemVisible() {
        if (!noMoreData && !loading) {
            // E.g. after page 2 this asks for page 3.
            currentPage++;
            getData();
        }
    }

    /** Asks for currentPage; a subclass sends the request after this. */
    protected void getData() {
        // Subclasses must call super, or loading stays false and every appearance of the last row
        // sends another request.
        loading = true;
    }

    /** The answer came: the loading layout gives way to the list (a subclass may show a message on it again). */
    protected void doOnSuccess(int statusCode, Header[] headers, JSONObject response) {
        loadingLayout.onHide();
    }

    protected void doOnFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        loadingLayout.onHide();
    }

    /** With rows listed the message is a toast; otherwise the loading layout shows it, and a tap refreshes when retry is set. */
    protected void onShowErrorMsg(String msg, boolean hasItems, int imgId, boolean retry) {
        if (hasItems) {
            ToastUtil.show(getActivity(), msg);
            return;
        }
        loadingLayout.onShow(msg, imgId, retry);
        // Set on every call, replacing the previous listener; the tap runs onRefresh, which goes
        // back to page 0.
        loadingLayout.setOnLoadingClickListener(new LoadingLayout.OnLoadingClickListener() {
            @Override
            public void onLoadingClick() {
                onRefresh();
            }
        });
    }
}
