/*
 * Lists the applications to join one group, page by page through the BaseSimpleListFragment
 * members currentPage, pageSize, noMoreData, listView and responseHandler. It lets the user send a
 * decision on each one. onActivityCreated reads the group id, builds the adapter and starts the
 * first fetch. doOnSuccess and doOnFailure fill applyList or show an error. The adapter's deal
 * callback reaches dealJoinApply, which sends one decision; its DealApplyHandler then rewrites
 * that row.
 */
package com.lanririo.guimi.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.R;
import com.lanririo.guimi.processor.impl.ErrorProcessor;
import com.lanririo.guimi.processor.impl.GroupsProcessor;
import com.lanririo.guimi.ui.GroupInfoActivity;
import com.lanririo.guimi.ui.widget.LoadingDialog;
import com.lanririo.guimi.ui.widget.LoadingLayout;
import com.lanririo.guimi.ui.widget.adapter.JoinGroupApplyListAdapter;
import com.lanririo.guimi.util.ToastUtil;
import com.lanririo.guimi.util.net.NativeJsonHttpResponseHandler;
import com.lanririo.guimi.vo.JoinGroupApplyInfo;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 入群申请消息页面
 *
 */
public class JoinGroupApplyFragment extends BaseSimpleListFragment {
    private String groupId;
    private List<JoinGroupApplyInfo> applyList = new ArrayList<JoinGroupApplyInfo>();
    private JoinGroupApplyListAdapter adapter;
    private GroupsProcessor groupsProcessor;
    private LoadingDialog loadingDialog;

    /**
     * The group id is kept in the arguments under "group_id" so it can be read back in
     * onActivityCreated.
     */
    public static JoinGroupApplyFragment newInstance(String gpId) {
        JoinGroupApplyFragment fragment = new JoinGroupApplyFragment();
        Bundle args = new Bundle();
        args.putString("group_id", gpId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        groupId = getArguments().getString("group_id");
        groupsProcessor = new GroupsProcessor(getActivity());
        adapter = new JoinGroupApplyListAdapter(applyList, getActivity());
        adapter.setOnDealBackListener(new JoinGroupApplyListAdapter.OnDealBackListener() {
            @Override
            public void dealApply(int action, int pos) {
                dealJoinApply(action, pos);
            }
        });
        listView.setAdapter(adapter);

        loadingLayout.onLoading();
        getData();

        // The dialog is used only while a decision request is running.
        loadingDialog = new LoadingDialog(getActivity(), getString(R.string.group_member_tip));
    }

    @Override
    protected void getData() {
        super.getData();
        // Each call asks for currentPage with pageSize rows, and the answer goes to the inherited
        // responseHandler.
        groupsProcessor.getJoinApplyList(responseHandler, AccountHandler.getInstance().getAccessToken(), groupId, currentPage,
                pageSize);
    }

    @Override
    protected void doOnSuccess(int statusCode, Header[] headers, JSONObject response) {
        super.doOnSuccess(statusCode, headers, response);
        try {
            if (response.getInt("ret") == 0) {
                JSONObject result = response.optJSONObject("result");
                // Total count is read from the "allacount" key.
                int totalNum = result.optInt("allacount");
                // Page 0 replaces the list; later pages append.
                if (currentPage == 0) {
                    applyList.clear();
                }

                JSONArray array = result.optJSONArray("apply_list");
                applyList.addAll(JoinGroupApplyInfo.parseList(array));

                if (applyList.size() == 0) {
                    doError(getString(R.string.group_join_no_data), false);
                }

                // Strict comparison: with pageSize 10 and totalNum 25, page 2 needs 30 > 25, so
                // the footer shows no more data. With totalNum 20 on page 1, 20 is not < 20, so
                // the footer keeps its loading state.
                if (totalNum < (currentPage + 1) * pageSize) {
                    adapter.onNomoreData();
                    noMoreData = true;
                } else {
                    adapter.onLoading();
                }
                adapter.notifyDataSetChanged();
            } else {
                String errorMessage = ErrorProcessor.getErrorMessage(getActivity(), response);
                doError(errorMessage, false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            doError(getString(R.string.group_member_error_tip_1), true);

        }
        listView.onRefreshComplete();
    }

    @Override
    protected void doOnFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        super.doOnFailure(statusCode, headers, throwable, errorResponse);
        String errorMessage = ErrorProcessor.getErrorMessage(getActivity(), statusCode, throwable, errorResponse);
        doError(errorMessage, true);
    }

    /**
     * currentPage is stepped back before the error is shown. If rows exist, only a toast appears;
     * otherwise the full-screen LoadingLayout is used, and with loadingError set, tapping it
     * fetches the stepped-back page again.
     */
    private void doError(String errorMsg, boolean loadingError) {
        decreaseCurrentPage();
        if (applyList.size() > 0) {
            ToastUtil.show(getActivity(), errorMsg, Toast.LENGTH_SHORT);
        } else {
            loadingLayout.onShow(errorMsg, -1, loadingError);
            if (loadingError) {
                loadingLayout.setOnLoadingClickListener(new LoadingLayout.OnLoadingClickListener() {
                    @Override
                    public void onLoadingClick() {
                        getData();
                    }
                });
            }
        }
    }

    /**
     * Never lets currentPage go below zero.
     */
    private void decreaseCurrentPage() {
        if (currentPage > 0) {
            currentPage--;
        } else {
            currentPage = 0;
        }
    }

    /**
     * pos indexes applyList, and the handler keeps it so the answer updates the same row. The
     * action code comes straight from the adapter's callback. The dialog opens after the request
     * is sent and is dismissed in both handler callbacks.
     */
    private void dealJoinApply(int action, int pos) {
        JoinGroupApplyInfo info = applyList.get(pos);
        groupsProcessor.dealJoinApply(new DealApplyHandler(getActivity(), pos),
                AccountHandler.getInstance().getAccessToken(), info.applyGroupId, info.applyId, action);
        loadingDialog.show();
    }

    class DealApplyHandler extends NativeJsonHttpResponseHandler {
        private int position;

        public DealApplyHandler(Context context, int pos) {
            super(context);
            this.position = pos;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            loadingDialog.dismiss();
            try {
                if (response.getInt("ret") == 0) {
                    JSONObject result = response.optJSONObject("result");
                    int applyResult = result.optInt("apply_result");
                    // The row takes the server's apply_result and the current user's nickname as
                    // dealer. The needRefresh flag is set on GroupInfoActivity after a successful
                    // decision.
                    applyList.get(position).applyResult = applyResult;
                    applyList.get(position).dealerName = AccountHandler.getInstance().getLoginUser().getNickName();
                    adapter.notifyDataSetChanged();
                    // As in onFailure, the toast is shown only while the fragment is still added.
                    if (isAdded())
                        ToastUtil.show(getActivity(), getString(R.string.group_member_success_handle_tip), Toast.LENGTH_SHORT);
                    GroupInfoActivity.needRefresh = true;
                } else if (isAdded()) {
                    String errorMesage = ErrorProcessor.getErrorMessage(getActivity(), response);
                    ToastUtil.show(getActivity(), errorMesage, Toast.LENGTH_SHORT);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                if (isAdded())
                    ToastUtil.show(getActivity(), getString(R.string.group_member_fail_handle_tip), Toast.LENGTH_SHORT);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            // The dismissal and toast run inside a catch that ignores any exception.
            try {
                loadingDialog.dismiss();
                if(isAdded()&&getActivity()!=null){
                    ToastUtil.show(getActivity(), getString(R.string.group_member_fail_handle_tip), Toast.LENGTH_SHORT);

                }
            }catch (Exception e){

            }
        }


    }

}
