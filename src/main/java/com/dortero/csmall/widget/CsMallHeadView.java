/*
 * Header of the instalment mall: it shows the user's credit quota, the certification state and a
 * horizontal strip of goods categories. Each bindUserInfo call sets the auth label's text, color,
 * background and listener for the current status, so a rebind replaces earlier state.
 * bindGoodsClasses builds the strip once, after the first call with a non-empty list. Item clicks
 * nudge the strip using the visible range tracked by the scroll listener, then post
 * CsStagingMallTableClickEvent with the position.
 */
package com.dortero.csmall.widget;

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
import com.dortero.csmall.R;
import com.dortero.csmall.event.CsStagingMallTableClickEvent;
import com.dortero.csmall.widget.adapter.CsMallGoodsTableAdapter;
import com.dortero.library_csloan_api.CsUserInfoHandler;
import com.dortero.library_csloan_api.model.CsUserInfo;
import com.dortero.library_csmall_api.model.CsGoodsClassInfo;
import com.dortero.xaa_ui.Utils.NoteDialogUtils;
import com.dortero.xaa_ui.Utils.UnitUtils;

import org.greenrobot.eventbus.EventBus;

public class CsMallHeadView extends LinearLayout {

    private TextView remainQuotaText; // 剩余额度
    private TextView remainQuotaTitle; // 预估额度 or 剩余额度
    private TextView allQuotaText; // 总授信额度
    private TextView authStatusText; // 授信状态

    private RecyclerView tableRecycler; // 分期商城表

    private Context context;

    public CsMallHeadView(Context context) {
        super(context);
        initView(context);
    }

    public CsMallHeadView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.layout_csmall_headview, this);
        remainQuotaText = findViewById(R.id.lch_tv_remain_quota);
        remainQuotaTitle = findViewById(R.id.lch_tv_remain_quota_title);
        allQuotaText = findViewById(R.id.lch_tv_all_quota);
        authStatusText = findViewById(R.id.lch_tv_auth_status);
        tableRecycler = findViewById(R.id.lch_staging_mall_table);
    }

    public void bindUserInfo(CsUserInfo csUserInfo) {
        // Both quota texts are set first; the failed-review branch below overwrites them with ---.
        remainQuotaText.setText("¥" + csUserInfo.getData().getRemainLimit());
        allQuotaText.setText("授信额度" + "¥" + csUserInfo.getData().getCommodityLoanLmt());
        // 商城认证为授信成功或等待审核状态
        if (csUserInfo.getData().getCommodityStatus() == 3 || csUserInfo.getData().getCommodityStatus() == 2) {
            authStatusText.setBackground(null);
            authStatusText.setText(csUserInfo.getData().getCommodityStatus() == 3 ? "已认证" : "审核中");
            authStatusText.setTextColor(getResources().getColor(R.color.colorPrimary));
            authStatusText.setOnClickListener(null);
            // Status 3 shows the total quota and titles the figure as remaining quota. Status 2
            // hides the total and titles the figure as an estimate.
            if (csUserInfo.getData().getCommodityStatus() == 3) {
                allQuotaText.setVisibility(VISIBLE);
                remainQuotaTitle.setText("剩余额度");
            } else {
                remainQuotaTitle.setText("预估额度");
                allQuotaText.setVisibility(GONE);
            }
        } else { // 授信失败或未认证
            remainQuotaTitle.setText("预估额度");
            allQuotaText.setVisibility(GONE);
            if (csUserInfo.getData().getCommodityStatus() == 4) { // 审核失败
                authStatusText.setBackground(null);
                authStatusText.setOnClickListener(null); // it may have been bound unverified before
                authStatusText.setText("审核失败");
                remainQuotaText.setText("---");
                allQuotaText.setText("---");
                authStatusText.setTextColor(getResources().getColor(R.color.colorPrimary));
            } else {
                authStatusText.setText("立即认证");
                authStatusText.setTextColor(getResources().getColor(R.color.white));
                authStatusText.setBackground(getResources().getDrawable(R.mipmap.ic_un_verify));
                authStatusText.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Eligibility is read at tap time from CsUserInfoHandler, not from the
                        // csUserInfo passed in. Only the value "1" navigates; anything else shows
                        // a dialog.
                        if ("1".equals(CsUserInfoHandler.getInstance().getUserInfo().getData().getInstalmentAble())) {
                            CsTools.navigateByIdentityStatus(context);
                        } else {
                            NoteDialogUtils.showNoteWithTitle(context, "无法认证", "尚未满足认证审核资格，无法完成认证");
                        }
                    }
                });
            }
        }
    }

    /**
     * Guards against rebuilding the strip. It stays false after an empty list, so a later call can
     * still build it.
     */
    boolean tableLoaded = false;
    CsMallGoodsTableAdapter goodsAdapter;

    public void bindGoodsClasses(CsGoodsClassInfo goodsClassInfo){
        if (!tableLoaded) {
            // Example: 3 classes on a 1080-pixel-wide screen give 360 px per item, filling the
            // width. Five or more classes use a fixed 70 dp, and 0 leaves the width at 0.
            int classCount = goodsClassInfo.getResult().size();
            int itemWidth = 0;
            if (classCount > 4){
                itemWidth = UnitUtils.dp2px(context, 70.0F);
            } else if (classCount > 0) {
                itemWidth = UnitUtils.getScreenSize(context).x / classCount;
            }
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            goodsAdapter = new CsMallGoodsTableAdapter(goodsClassInfo, itemWidth, context);
            goodsAdapter.setOnItemClickListener(new CsMallGoodsTableAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // A tap within one item of the first or last visible index scrolls 80 dp that
                    // way, bringing neighbours into view. Example: with first visible 2, tapping 3
                    // gives |2-3| = 1 and scrolls left. The first-index test wins when both match.
                    if (Math.abs(firstVisibleIndex - position) < 2) {
                        tableRecycler.scrollBy(-UnitUtils.dp2px(context, 80.0F), 0);
                    } else if (Math.abs(lastVisibleIndex - position) < 2) {
                        tableRecycler.scrollBy(UnitUtils.dp2px(context, 80.0F), 0);
                    }
                    EventBus.getDefault().post(new CsStagingMallTableClickEvent(position));
                }
            });
            tableRecycler.setLayoutManager(layoutManager);
            // Keeps firstVisibleIndex and lastVisibleIndex current for the click handler; both
            // stay 0 until the first scroll callback.
            tableRecycler.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    firstVisibleIndex = layoutManager.findFirstVisibleItemPosition();
                    lastVisibleIndex = layoutManager.findLastVisibleItemPosition();
                }
            });
            tableRecycler.setAdapter(goodsAdapter);
            // An empty list still sets an adapter but leaves tableLoaded false, so the next call
            // builds a new one.
            if (classCount > 0){
                tableLoaded = true;
            }
        }
    }

    int firstVisibleIndex = 0;
    int lastVisibleIndex = 0;

    public interface OnHeadViewClickListener {

    }
}
