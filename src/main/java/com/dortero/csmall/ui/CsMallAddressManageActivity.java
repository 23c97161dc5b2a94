/*
 * Paged address list with pull-to-refresh and load-more. page is the page being requested, and
 * lastPage is the last page that loaded successfully. A refresh asks for page 0 and, on success,
 * replaces the list. Load-more asks for lastPage + 1 and appends the results. The add button opens
 * CsMallAddressAddActivity, and a returned need_refresh reloads page 0. While the activity is
 * alive it is registered on EventBus, and a CsMallAddressManageEvent closes it unless
 * ignoreNextChange is set.
 */
package com.dortero.csmall.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.dortero.csmall.R;
import com.dortero.csmall.event.CsMallAddressManageEvent;
import com.dortero.csmall.widget.adapter.CsMallAddressManageAdapter;
import com.dortero.library_csmall_api.CsMallOpenApi;
import com.dortero.library_csmall_api.model.CsMallAddressListInfo;
import com.dortero.netrequest.BaseMallModel;
import com.dortero.netrequest.NrNetMallSubscriber;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CsMallAddressManageActivity extends BaseCustomActivity implements View.OnClickListener {

    private Button addButton;
    private RecyclerView recyclerView;
    private CsMallAddressManageAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    /**
     * The adapter shares this list, so it is only changed in place and then followed by
     * notifyDataSetChanged; assigning a new list would leave the adapter holding the old one.
     */
    private List<CsMallAddressListInfo.ResultBean.ListBean> addressList = new ArrayList<>();
    /**
     * When true, the next manage event only resets this flag instead of finishing the screen.
     */
    private boolean ignoreNextChange = false;
    /**
     * Pages count from 0; the first load and every refresh request page 0.
     */
    protected int lastPage = 0;
    protected int page = 0;
    protected int pageSize = 20;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so events reach this screen only while it
        // exists.
        EventBus.getDefault().register(this);
        initViews();
        loadAddressList();
    }

    private void initViews() {
        toolbar.setRightMode(0);
        toolbar.setMiddleTitle("");
        addButton = findViewById(R.id.aam_button);
        recyclerView = findViewById(R.id.aam_content);
        refreshLayout = findViewById(R.id.acsm_refresh_layout);
        adapter = new CsMallAddressManageAdapter(this, addressList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        addButton.setOnClickListener(this);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Resetting to 0 makes a successful load clear the list and a failed one stop the
                // refresh indicator.
                page = 0;
                loadAddressList();
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Asks for the page after the last successful one, for example lastPage 2 gives
                // page 3; after a failure lastPage is unchanged, so a retry asks for the same page
                // again.
                page = lastPage + 1;
                loadAddressList();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.aam_button) {
            Intent goNewAddress = new Intent(this, CsMallAddressAddActivity.class);
            // Request code 1 is the one onActivityResult checks.
            startActivityForResult(goNewAddress, 1);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_csmall_address_manage;
    }

    /**
     * Tracks whether load-more is disabled; it is set on every successful load.
     */
    boolean allLoaded = true;

    void loadAddressList() {
        CsMallOpenApi.getInstance().getAddressList(page, pageSize, new NrNetMallSubscriber() {
            @Override
            public void onSuccess(BaseMallModel baseMallModel) {
                onAddressListLoaded((CsMallAddressListInfo) baseMallModel);
            }

            @Override
            public void onFailed(int code, String failedMessage) {
                Log.d("css", "");
                // A page of 0, including the first load, stops the refresh indicator; any other
                // page stops the load-more indicator.
                if (page == 0) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }
            }

            public void onAddressListLoaded(CsMallAddressListInfo info) {

                // Updated only on success, which is what makes the next load-more ask for lastPage
                // + 1.
                lastPage = page;
                if (page == 0) {
                    refreshLayout.finishRefresh();
                    // Cleared only once page 0 has arrived, so the old entries stay visible until
                    // the new data is in.
                    addressList.clear();
                } else {
                    refreshLayout.finishLoadMore();
                }
                addressList.addAll(info.getResult().getList());
                adapter.notifyDataSetChanged();

                // Compares the running total with the server count. For example, with total 45 and
                // a page size of 20, pages 0 and 1 give 40 entries and keep load-more enabled;
                // page 2 brings the count to 45 and disables it.
                int total = info.getResult().getTotal_num();
                if (addressList.size() < total) {
                    allLoaded = false;
                    refreshLayout.setEnableLoadMore(true);
                } else {
                    allLoaded = true;
                    refreshLayout.setEnableLoadMore(false);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == 1 && resultCode == 11) {
            // CsMallAddressAddActivity always sends result 11 together with an Intent that carries
            // need_refresh.
            boolean needRefresh = intent.getBooleanExtra("need_refresh", false);
            if (needRefresh) {
                page = 0;
                loadAddressList();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdderssChangeEvent(CsMallAddressManageEvent event) {
        // An address event closes this screen unless ignoreNextChange asks to skip one event;
        // skipping consumes the flag.
        if (!ignoreNextChange) {
            finish();
        } else {
            ignoreNextChange = false;
        }
    }
}
