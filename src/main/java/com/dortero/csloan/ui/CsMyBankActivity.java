/*
 * Shows the user's bank cards in a pull-to-refresh list, with a footer that opens the add-card
 * screen and shows supported-bank text. The list is fetched from the loan API each time the screen
 * resumes and on every pull-down, and each response replaces the contents of bankList before the
 * adapter redraws. onCreate must run initData and initViews before any load, because the response
 * callback uses refreshLayout, adapter and supportBankText.
 */
package com.dortero.csloan.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.dortero.csloan.R;
import com.dortero.csloan.ui.adapter.MyBankListAdapter;
import com.dortero.csloan.util.CsTools;
import com.dortero.library_csloan_api.CsLoanOpenApi;
import com.dortero.library_csloan_api.model.CsMyBankListInfo;
import com.dortero.netrequest.BaseModel;
import com.dortero.netrequest.NrNetSubscriber;
import com.dortero.xaa_ui.Utils.NoteDialogUtils;

import java.util.ArrayList;
import java.util.List;

public class CsMyBankActivity extends BaseCustomActivity {

    /**
     * Shared by reference with the adapter, so it is changed in place with clear and addAll;
     * assigning a new list would leave the adapter drawing the old one.
     */
    private List<CsMyBankListInfo.DataBean.UserBankListBean> bankList = new ArrayList<>();
    private MyBankListAdapter adapter;
    private ListView listView;
    private SmartRefreshLayout refreshLayout;
    private TextView supportBankText;


    public static Intent createIntent(Context context) {
        return new Intent(context, CsMyBankActivity.class);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initData();

        initViews();
    }

    void initData() {
        toolbar.setRightMode(0);
        toolbar.setMiddleTitle("");
    }


    void initViews() {


        refreshLayout = findViewById(R.id.cs_amb_refreshlayout);
        listView = findViewById(R.id.cs_amb_listview);

        adapter = new MyBankListAdapter(bankList, this);
        listView.setAdapter(adapter);

       // Inflated with no parent, so the layout params on the XML root are not applied to the
       // footer.
       View bottomview = LayoutInflater.from(this).inflate(R.layout.cs_bottom_veiw_my_bank_list,null);
        supportBankText = bottomview.findViewById(R.id.cs_bvmbl_tv_support_bank);


        listView.addFooterView(bottomview);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                loadBankList();
            }
        });

        // Only pull-down refresh is used; the whole bank list comes back in one request with no
        // paging.
        refreshLayout.setEnableLoadMore(false);

        // The whole footer is the tap target for adding a card; when the user comes back, onResume
        // reloads the list so a newly added card appears.
        bottomview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(CsAddBankActivity.createIntent(CsMyBankActivity.this));
            }
        });

        int satatusHeight = CsTools.getStatusBarHeight();

        int toolbarHeight = CsTools.getToolbarHeight();

        int activityHeight = CsTools.getActivityHeight(this);

        // Sizes the list to the space below the status bar and toolbar, e.g. 1920 − 168 − 72 =
        // 1680 px; when toolbarHeight is 0 or less, the height from the layout is kept.
        if (toolbarHeight > 0) {
            ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();

            layoutParams.height = activityHeight - toolbarHeight - satatusHeight;
            listView.setLayoutParams(layoutParams);
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Loading here instead of in onCreate covers both the first display and every return from
        // another screen, such as the add-card page.
        loadBankList();
    }

    void loadBankList() {
        CsLoanOpenApi.getInstance().getMyBankList(this, new NrNetSubscriber() {
            @Override
            public void onSuccess(BaseModel data) {
                onBankListLoaded((CsMyBankListInfo) data);
            }

            public void onBankListLoaded(CsMyBankListInfo data) {
                // The spinner is stopped in both the success and the failure callback, so it stops
                // whether or not the request works.
                refreshLayout.finishRefresh();
                // Cleared even when no cards come back, so an empty response shows an empty list;
                // the supported-bank text is only updated when at least one card is returned.
                bankList.clear();
                if (data.getData().getUserBankList() != null && data.getData().getUserBankList().size() > 0){
                    bankList.addAll(data.getData().getUserBankList());
                    supportBankText.setText(""+data.getData().getSupportBank()+"");
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(String code, String msg, boolean isNet) {
                refreshLayout.finishRefresh();
                NoteDialogUtils.showNote(CsMyBankActivity.this, msg);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cs_activity_my_bank;
    }
}
