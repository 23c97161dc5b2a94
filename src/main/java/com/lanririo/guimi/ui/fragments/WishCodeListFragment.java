/*
 * Pages through the wish codes of one goods fight and shows them in the base fragment's list.
 * newInstance stores the fight id in the arguments, and initData reads it once the view exists,
 * attaches the adapter and starts the first refresh. Each getData call asks TreasureProcessor for
 * the page named by currentPage and pageSize. doOnSuccess and doOnFailure then fill the shared
 * list, set the end-of-list state, or show an error and step currentPage back.
 */
package com.lanririo.guimi.ui.fragments;

import android.os.Bundle;
import android.view.View;

import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.R;
import com.lanririo.guimi.processor.impl.ErrorProcessor;
import com.lanririo.guimi.processor.impl.TreasureProcessor;
import com.lanririo.guimi.ui.widget.adapter.WishCodeAdapter;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.vo.WishCodeInfo;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * List of wish codes for one goods fight. Pages follow currentPage and pageSize from the base list
 * fragment.
 */
public class WishCodeListFragment extends BaseSimpleListFragment {

    /**
     * Read from the arguments in initData and sent with every page request.
     */
    private String goodsFightId;

    private TreasureProcessor treasureProcessor;

    private WishCodeAdapter wishCodeAdapter;
    private List<WishCodeInfo> wishCodeList;


    /**
     * Stores the id under "goods_fight_id", the same key initData reads back.
     */
    public static WishCodeListFragment newInstance(String fightId) {

        Bundle args = new Bundle();

        WishCodeListFragment fragment = new WishCodeListFragment();
        args.putString("goods_fight_id", fightId);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs after super.onViewCreated, so the base setup is done before initData puts the
        // adapter on listView.
        initData();

        // Converts 5 dp to pixels so the gap between rows keeps the same size on any screen
        // density.
        listView.setDividerHeight(Tools.dip2px(getActivity(), 5.0F));
    }


    private void initData() {

        goodsFightId = getArguments().getString("goods_fight_id");

        treasureProcessor = new TreasureProcessor(getActivity());

        // doOnSuccess clears and appends to this list in place, then notifies the adapter it was
        // handed to.
        wishCodeList = new ArrayList<>();

        wishCodeAdapter = new WishCodeAdapter(wishCodeList, getActivity());

        // The adapter is attached before the first refresh, so the first response has a list to
        // show in.
        listView.setAdapter(wishCodeAdapter);

        onRefresh(); // 加载第一批
    }

    @Override
    protected void getData() {
        super.getData();

        // Page size and page number go out as strings. The response comes back through
        // responseHandler, which the base class owns.
        treasureProcessor.getWishCodeList(responseHandler,
                AccountHandler.getInstance().getAccessToken(),
                goodsFightId,
                "" + pageSize,
                "" + currentPage);
    }

    @Override
    protected void doOnSuccess(int statusCode, Header[] headers, JSONObject response) {
        super.doOnSuccess(statusCode, headers, response);
        try {
            // The loading layout is hidden before the result is checked, so it goes away on every
            // success path.
            loadingLayout.onHide();

            // A ret of 0 means success. Any other value is turned into a message by
            // ErrorProcessor.
            if (response.getInt("ret") == 0) {

                int countNum = response.optJSONObject("result").optInt("count_num");

                if (currentPage == 0) { // 刷新操作将数据源清空
                    wishCodeList.clear();
                }

                // Paging stops once the rows requested so far cover count_num. With pageSize 10
                // and currentPage 2, 30 >= 25 stops it but 30 >= 31 does not. A missing count_num
                // reads as 0 and also stops it.
                if ((pageSize * (currentPage + 1)) >= countNum) {
                    noMoreData = true;
                    wishCodeAdapter.onNomoreData();
                } else {
                    wishCodeAdapter.onLoading();
                }

                // Rows are appended after the end-of-list check. An empty page shows "无许愿码信息"
                // through onShowErrorMsg, which also steps currentPage back.
                List<WishCodeInfo> tempList = WishCodeInfo.parselistInfo(response.optJSONObject("result").optJSONArray("list"));
                wishCodeList.addAll(tempList);

                if (tempList.size() > 0) {
                    wishCodeAdapter.notifyDataSetChanged();
                } else {
                    onShowErrorMsg("无许愿码信息", R.drawable.ic_warning_gray);
                }
            } else {
                onShowErrorMsg(ErrorProcessor.getErrorMessage(getActivity(), response), R.drawable.ic_warning_gray);
            }
        } catch (Exception e) {
            // A missing result object, which makes optInt throw, and any parse failure both end
            // here with the generic data error.
            onShowErrorMsg(getString(R.string.error_data_error), R.drawable.ic_warning_gray);
        }

        // Runs on every success path, including errors, so the pull-to-refresh indicator always
        // stops.
        listView.onRefreshComplete();
    }

    @Override
    protected void doOnFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        super.doOnFailure(statusCode, headers, throwable, errorResponse);
        listView.onRefreshComplete();
        loadingLayout.onHide();
        onShowErrorMsg(ErrorProcessor.getErrorMessage(getActivity(), errorResponse), R.drawable.ic_warning_gray);
    }

    private void onShowErrorMsg(String msg, int imgId) {
        // Steps back to the page that failed, never below zero.
        if (currentPage > 0) {
            currentPage = currentPage - 1;
        }
        // Passes false when the adapter is missing or holds no rows, and true when rows are
        // already shown.
        if (wishCodeAdapter == null || wishCodeAdapter.isEmpty()) {
            onShowErrorMsg(msg, false, imgId, true);
        } else {
            onShowErrorMsg(msg, true, imgId, true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a fragment destroyed before initData ran. Otherwise pending
        // requests are cancelled so no callback reaches a dead fragment.
        if (treasureProcessor != null) {
            treasureProcessor.cancelRequests(true);
        }
    }
}
