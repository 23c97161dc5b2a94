/*
 * Shows the instalment credit header and a horizontal table of goods kinds. setStagingInfo sets
 * the quota texts and the auth badge from the commodity status. setTable builds the kinds table
 * only once, sizes its items from how many kinds there are, and posts a click event on EventBus
 * for each tap. Scroll callbacks store the first and last visible positions, which the click
 * handler uses to scroll the tapped edge into view.
 */
package com.lanririo.guimi.ui.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortero.csloan.util.CsTools;
import com.dortero.library_csloan_api.CsUserInfoHandler;
import com.dortero.library_csloan_api.model.CsUserInfo;
import com.lanririo.guimi.R;
import com.lanririo.guimi.event.StagingMallTableClickEvent;
import com.lanririo.guimi.ui.widget.adapter.MallGoodsTableAdapter;
import com.lanririo.guimi.util.NoteDialogUtils;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.vo.gson.MallGoodsKinds;

import org.greenrobot.eventbus.EventBus;

public class CsHeadView extends LinearLayout {
    private Context context;

    private TextView remainQuotaView;
    private TextView remainQuotaTitleView;
    private TextView allQuotaView;
    private TextView authStatusView;

    private RecyclerView tableView;
    MallGoodsTableAdapter adapter;

    public CsHeadView(Context context) {
        super(context);
        init(context);
    }

    public CsHeadView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    void init(Context context) {

        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.layout_cs_headview, this);

        remainQuotaView = (TextView) findViewById(R.id.lch_tv_remain_quota);
        remainQuotaTitleView = (TextView) findViewById(R.id.lch_tv_remain_quota_title);
        allQuotaView = (TextView) findViewById(R.id.lch_tv_all_quota);
        authStatusView = (TextView) findViewById(R.id.lch_tv_auth_status);

        tableView = (RecyclerView) findViewById(R.id.lch_staging_mall_table);

    }

    boolean tableInitialized = false;

    /**
     * Status 3 shows the remaining quota and the total quota. Status 2 shows an estimate and hides
     * the total. Status 4 shows "---" for both amounts. Any other status turns the badge into a
     * clickable "立即认证" button.
     */
    public void setStagingInfo(CsUserInfo info) {

        remainQuotaView.setText("¥" + info.getData().getRemainLimit());
        allQuotaView.setText("授信额度¥" + info.getData().getCommodityLoanLmt());

        if (info.getData().getCommodityStatus() == 3 || info.getData().getCommodityStatus() == 2) {
            // Status 2 and 3 clear the background and the click listener, so a button set by an
            // earlier call does not stay.
            authStatusView.setBackground(null);
            authStatusView.setText(info.getData().getCommodityStatus() == 3 ? "已认证" : "审核中");
            authStatusView.setTextColor(getResources().getColor(R.color.new_primary));
            authStatusView.setOnClickListener(null);
            if (info.getData().getCommodityStatus() == 3) {
                allQuotaView.setVisibility(View.VISIBLE);
                remainQuotaTitleView.setText("剩余额度");
            } else {
                remainQuotaTitleView.setText("预估额度");
                allQuotaView.setVisibility(View.GONE);
            }

        } else {
            remainQuotaTitleView.setText("预估额度");
            allQuotaView.setVisibility(View.GONE);
            if (info.getData().getCommodityStatus() == 4) {
                authStatusView.setBackground(null);
                authStatusView.setText("审核失败");
                remainQuotaView.setText("---");
                allQuotaView.setText("---");
                authStatusView.setTextColor(getResources().getColor(R.color.new_primary));
                authStatusView.setOnClickListener(null);
            } else {
                authStatusView.setText("立即认证");
                authStatusView.setTextColor(getResources().getColor(R.color.white));
                authStatusView.setBackground(getResources().getDrawable(R.drawable.ic_un_verify));
                authStatusView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Reads the stored user info from CsUserInfoHandler at tap time, not the
                        // info given to setStagingInfo. Only "1" leads to the identity flow;
                        // anything else shows a dialog.
                        if ("1".equals(CsUserInfoHandler.getInstance().getUserInfo().getData().getInstalmentAble())) {
                            CsTools.navigateByIdentityStatus(context);
                        } else {
                            NoteDialogUtils.showNoteDialog(context, "无法认证", "尚未满足认证审核资格，无法完成认证");
                        }
                    }
                });
            }
        }
    }

    public void setTable(MallGoodsKinds kinds) {

        // Once a non-empty table is built, later calls are ignored. An empty result leaves the
        // flag false, so a later call can still build the table.
        if (tableInitialized) {
            return;
        }
        int itemWidth;
        int count = kinds.getResult().size();
        // More than 4 kinds use a fixed 70 dp width and scroll. 1 to 4 kinds share the screen
        // width, so 3 kinds on a 1080 px screen get 360 px each. 0 kinds gives 0.
        if (count > 4) {
            itemWidth = Tools.dip2px(context, 70.0F);
        } else if (count > 0) {
            itemWidth = Tools.getScreenSize(context).x / count;
        } else {
            itemWidth = 0;
        }

        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        adapter = new MallGoodsTableAdapter(kinds, itemWidth, context);

        adapter.setOnItemClickListener(new MallGoodsTableAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

                // 点击靠近可见区域边缘的项时，向该方向滚动一段
                if (Math.abs(firstVisiblePosition - position) < 2) {
                    tableView.scrollBy(-Tools.dip2px(context, 80.0F), 0);
                } else if (Math.abs(lastVisiblePosition - position) < 2) {
                    tableView.scrollBy(Tools.dip2px(context, 80.0F), 0);
                }

                // The event is posted on every tap, whether or not the table scrolled.
                EventBus.getDefault().post(new StagingMallTableClickEvent(position));
            }
        });
        tableView.setLayoutManager(manager);
        tableView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                // These positions are refreshed only on scroll callbacks and are read by the item
                // click handler.
                firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();

            }
        });
        tableView.setAdapter(adapter);

        if (count > 0) {
            tableInitialized = true;
        }
    }

    int firstVisiblePosition = 0;
    int lastVisiblePosition = 0;

    public interface OnHeadViewClickListener {
    }
}
