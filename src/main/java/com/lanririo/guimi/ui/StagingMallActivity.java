/*
 * Shows a two-column, pull-to-refresh grid of mall goods, with category tabs, a shopping-cart
 * badge and credit details taken from the CsLoanOpenApi SDK. onCreate builds the list and then
 * calls initData. initData fetches the categories and, when the user has a CS uid, logs in to CS
 * or fetches the CS user info. The flags csInfoReady and goodsKindsReady let whichever of those
 * two answers arrives last redraw adapter position 1. A successful category fetch loads the first
 * page. After that, scrolling to the end, pulling down and EventBus tab clicks all go through
 * getGoodsDataByClass, which shares pageNo, selectedKindIndex and noMoreData. The static
 * forceCsReload and CsContant.paymentDone send getCsUserInfo down its reload path.
 */
package com.lanririo.guimi.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dortero.csloan.util.CsContant;
import com.dortero.csmall.ui.CsMallShoppingCartActivity;
import com.dortero.library_csloan_api.Constant;
import com.dortero.library_csloan_api.CsLoanOpenApi;
import com.dortero.library_csloan_api.CsUserInfoHandler;
import com.dortero.library_csloan_api.model.CsLoginInfo;
import com.dortero.library_csloan_api.model.CsUserInfo;
import com.dortero.netrequest.NrNetSubscriber;
import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.Define;
import com.lanririo.guimi.R;
import com.lanririo.guimi.event.StagingMallTableClickEvent;
import com.lanririo.guimi.net.NetSubscriber;
import com.lanririo.guimi.net.retrofit.api.MallServiceApi;
import com.lanririo.guimi.ui.widget.ComDialog;
import com.lanririo.guimi.ui.widget.PullToRefreshRecycleView;
import com.lanririo.guimi.ui.widget.adapter.StagingMallIntermediary;
import com.lanririo.guimi.ui.widget.adapter.recycleViewEndlessAdapter.RecycleViewAdapterEndlessLoading;
import com.lanririo.guimi.ui.widget.pullToRrefreshForAnyView.PtrDefaultHandler;
import com.lanririo.guimi.ui.widget.pullToRrefreshForAnyView.PtrFrameLayout;
import com.lanririo.guimi.util.NoteDialogUtils;
import com.lanririo.guimi.util.StringUtils;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.util.net.ParamsUtils;
import com.lanririo.guimi.vo.gson.MallGoodsKinds;
import com.lanririo.guimi.vo.gson.StagingMallGoodsList;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class StagingMallActivity extends BaseActionBarActivity{
    private PullToRefreshRecycleView pullToRefreshView;
    private StagingMallIntermediary intermediary;
    private RecyclerView tableView;
    private GridLayoutManager layoutManager;
    private RecycleViewAdapterEndlessLoading adapter;
    /**
     * The same list object is handed to the intermediary in initListView; pages are appended to
     * it, and it is cleared when page 0 arrives.
     */
    private List<StagingMallGoodsList.ResultBean.ListBean> goodsList = new ArrayList<>();
    TextView cartCountView;
    /**
     * Null until getGoodsKinds succeeds; while it is null, getGoodsDataByClass shows a dialog
     * instead of requesting goods.
     */
    MallGoodsKinds goodsKinds;
    /**
     * Starts true so scrolling cannot request a page before the first page has arrived and set it
     * from count_num.
     */
    boolean noMoreData = true;

    /**
     * Set once the CS info step has finished, whether it succeeded, failed or was not needed.
     */
    boolean csInfoReady = false;
    boolean goodsKindsReady = false;


    @BindView(R.id.asm_img_shopping_cart)
    ImageView asmImgShoppingCart;

    private int pageNo = 0;//页码，0开始
    /**
     * Index into goodsKinds.getResult(); it changes only through a tab click event and selects
     * which cat_id is requested.
     */
    private int selectedKindIndex = 0;

    /**
     * Static, so it outlives this activity; onResume sets it, and only a successful getCsUserInfo
     * clears it.
     */
    public static boolean forceCsReload = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staging_mall);
        ButterKnife.bind(this);
        // Paired with unregister in onDestroy so this activity stops receiving tab click events
        // after it is destroyed.
        EventBus.getDefault().register(this);
        initActionBar();
        cartCountView= (TextView) findViewById(R.id.asm_tv_staging_mall_shopping_cart_number);
        pullToRefreshView= (PullToRefreshRecycleView) findViewById(R.id.asm_recycle_view);
        cartCountView= (TextView) findViewById(R.id.asm_tv_staging_mall_shopping_cart_number);
        initListView();
        asmImgShoppingCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(CsMallShoppingCartActivity.createIntent(StagingMallActivity.this));
            }
        });
        // Runs last because its callbacks use adapter and intermediary, which initListView has
        // just created.
        initData();

    }

    void initListView(){
        // goodsKinds is still null here; the categories reach the intermediary later through
        // setGoodsKinds.
        intermediary=new StagingMallIntermediary(this,goodsList,goodsKinds, CsUserInfoHandler.getInstance().getUserInfo());
        tableView=intermediary.getTableView();
        // Two spans, so goods cells sit two to a row.
        layoutManager=new GridLayoutManager(this,2);
        adapter=new RecycleViewAdapterEndlessLoading(layoutManager,intermediary,this);
        adapter.setExtHeader(1);
        adapter.setmRecycleView(pullToRefreshView);
        pullToRefreshView.setLayoutManager(layoutManager);
        pullToRefreshView.setAdapter(adapter);
        pullToRefreshView.addItemDecoration(new StagingMallItemDecoration(this));
        // A pull-down resets to page 0 through onRefresh; pulling is allowed only when the content
        // can scroll no further up.
        pullToRefreshView.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                onRefresh();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View scrollView, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, scrollView, header);
            }
        });

        pullToRefreshView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Loads the next page once the last adapter item is visible; noMoreData holds off
                // further requests until the page has come in and set it from count_num, or failed.
                if (!noMoreData){
                    GridLayoutManager ll=(GridLayoutManager) pullToRefreshView.getLayoutManager();
                    if (ll.findLastVisibleItemPosition()>=ll.getItemCount()-1){
                        noMoreData=true;
                        pageNo++;
                        getGoodsDataByClass();
                    }
                }
            }
        });

        // All item animations are zeroed, so removed and inserted pages appear at once instead of
        // animating.
        pullToRefreshView.getItemAnimator().setAddDuration(0);
        pullToRefreshView.getItemAnimator().setChangeDuration(0);
        pullToRefreshView.getItemAnimator().setMoveDuration(0);
        pullToRefreshView.getItemAnimator().setRemoveDuration(0);
        ((SimpleItemAnimator) pullToRefreshView.getItemAnimator()).setSupportsChangeAnimations(false);
    }
    void initActionBar(){
        getTitleBar().display(10);

        getTitleBar().getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StagingMallActivity.this.finish();
            }
        });
        getTitleBar().getTitleText().setText("分期商城");
        getTitleBar().getRightIcon().setImageResource(R.drawable.ic_my_mall_info);
        getTitleBar().getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(StagingMallActivity.this, MyMallInfoActivity.class));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The badge is hidden at 0; for example, 5 uses the single-digit background and 12 the
        // wider one.
        if (AccountHandler.getInstance().getShoppingCartCount()>0){
            if(AccountHandler.getInstance().getShoppingCartCount()>9){
                cartCountView.setBackgroundResource(R.drawable.shape_mall_red_point_multiple_bg);
            }else {
                cartCountView.setBackgroundResource(R.drawable.shape_mall_red_point_single_bg);
            }
            cartCountView.setText(""+ AccountHandler.getInstance().getShoppingCartCount());
            cartCountView.setVisibility(View.VISIBLE);

        }else {
            cartCountView.setVisibility(View.GONE);
        }
        // A commodity status of 2 or an instalment flag of "0" marks the cached CS info as needing
        // a reload each time the screen resumes.
        if (CsUserInfoHandler.getInstance().getUserInfo()!=null&&
                (CsUserInfoHandler.getInstance().getUserInfo().getData().getCommodityStatus()==2||
                        "0".equals(CsUserInfoHandler.getInstance().getUserInfo().getData().getInstalmentAble()))){
            forceCsReload=true;
        }

        // On the reload path the intermediary is updated in the getCsUserInfo callback; otherwise
        // it is redrawn at once from the cached info.
        if (forceCsReload||CsContant.paymentDone){
            getCsUserInfo();
        }else if (intermediary!=null){
            intermediary.refreshStagingInfo(CsUserInfoHandler.getInstance().getUserInfo());
        }


    }

    /**
     * With no login user or an empty CS uid, the CS step is marked done at once. Without a token
     * it logs in first and then fetches the info. With a token but no cached info it only fetches.
     * Otherwise the cached info is used.
     */
    void initData(){
        getGoodsKinds();
        if (AccountHandler.getInstance().getLoginUser()==null||!StringUtils.isNotEmpty(AccountHandler.getInstance().getLoginUser().getCsUid()))
        csInfoReady=true;
        else {
            if (TextUtils.isEmpty(Constant.token))
                loginCs();
            else if (CsUserInfoHandler.getInstance().getUserInfo()==null)
                getCsUserInfo();
            else csInfoReady=true;
        }
    }


    /**
     * 登录CS。
     */
    void loginCs(){
        // The SDK is initialised with the retry count and common params before login is called.
        CsLoanOpenApi.getInstance().init(Define.retryCount, ParamsUtils.getCommonParams(this));
        CsLoanOpenApi.getInstance().login(this, AccountHandler.getInstance().getLoginUser().getCsUid(), new NrNetSubscriber<CsLoginInfo>() {
            @Override
            public void onSuccess(CsLoginInfo result) {
                getCsUserInfo();
            }

            @Override
            public void onFail(String code, String message, boolean isCloseLoading) {
                // A failed login still marks the CS step done, so the header redraw does not wait
                // for it forever.
                csInfoReady=true;
                if (goodsKindsReady)
                    adapter.notifyItemChanged(1);
            }
        });
    }

    /**
     * 查询CS用户信息。
     */
    void getCsUserInfo(){
        CsLoanOpenApi.getInstance().getUserInfo(this, new NrNetSubscriber<CsUserInfo>() {
            @Override
            public void onSuccess(CsUserInfo result) {
                // The reload path clears both reload flags and refreshes the staging info, but
                // leaves csInfoReady alone. The normal path stores the info, marks the CS step
                // done and redraws position 1 once the categories are in.
                if (forceCsReload || CsContant.paymentDone){
                    forceCsReload=false;
                    CsContant.paymentDone=false;
                    intermediary.refreshStagingInfo(result);
                }else {
                    intermediary.setCsUserInfo(result);
                    csInfoReady=true;
                    if (goodsKindsReady)
                        adapter.notifyItemChanged(1);
                }
            }

            @Override
            public void onFail(String code, String message, boolean isCloseLoading) {
                // When a reload fails, both reload flags stay set, so the next onResume calls
                // getCsUserInfo again.
                if (!forceCsReload && !CsContant.paymentDone){
                    csInfoReady=true;
                    if (goodsKindsReady)
                        adapter.notifyItemChanged(1);
                }
            }
        });
    }

    /**
     * 下拉刷新
    **/
    void onRefresh(){
        // Status 2 also forces a CS reload on pull-down; the goods list always restarts at page 0.
        if (CsUserInfoHandler.getInstance().getUserInfo()!=null&&
                CsUserInfoHandler.getInstance().getUserInfo().getData().getCommodityStatus()==2){
            forceCsReload=true;
            getCsUserInfo();
        }
        pageNo=0;
        getGoodsDataByClass();
    }

    void getGoodsDataByClass(){
        if (goodsKinds==null){
            // Confirming closes the screen; cancelling leaves it open with no request made.
            NoteDialogUtils.showConfirmDialog(this, "数据丢失，请退出当前页面重试", new ComDialog.OnCommonDialogClickListener() {
                @Override
                public void onCancelClick() {

                }

                @Override
                public void onConfirmClick() {
                    StagingMallActivity.this.finish();
                }
            });
        }else {
            // Asks for 20 rows of the selected category. For example, selectedKindIndex 1 and
            // pageNo 2 request the third page of the second category, since pages count from 0.
            new MallServiceApi().getGoodsListByClass(goodsKinds.getResult().get(selectedKindIndex).getCat_id() + "", pageNo, 20, new NetSubscriber<StagingMallGoodsList>(false) {
                @Override
                public void onFailed(String message) {
                    pullToRefreshView.refreshComplete();
                    // The failed page is asked for again on the next scroll to the end.
                    if (pageNo > 0) {
                        pageNo--;
                        noMoreData = false;
                    }
                    Toast.makeText(StagingMallActivity.this, message, Toast.LENGTH_LONG).show();
                }

                @Override
                public void onFailed(Throwable throwable) {
                    pullToRefreshView.refreshComplete();
                    if (pageNo > 0) {
                        pageNo--;
                        noMoreData = false;
                    }
                }

                @Override
                public void onSuccess(StagingMallGoodsList result) {
                    pullToRefreshView.refreshComplete();
                    // The server's total for this category; it decides below whether paging
                    // continues.
                    int totalCount = result.getResult().getCount_num();
                    if (pageNo == 0) {
                        // On page 0 the goods rows, from position 2 to the footer, are removed; the
                        // first two rows and the footer are kept. For example, 12 rows means 9 are
                        // removed, at positions 2 to 10.
                        int itemCount = adapter.getItemCount() - 3;
                        goodsList.clear();
                        adapter.notifyItemRangeRemoved(2, itemCount);
                    }
                    // An empty page ends paging, even if count_num claims more rows exist.
                    if (result.getResult().getList().size() == 0) {
                        adapter.setNoMoreData(true);
                        noMoreData = true;
                    } else {
                        goodsList.addAll(result.getResult().getList());
                        // The new page is inserted from its first row, and the footer row after it
                        // is redrawn.
                        int start = adapter.getItemCount() - 1 - result.getResult().getList().size();
                        int inserted = result.getResult().getList().size();
                        adapter.notifyItemRangeInserted(start, inserted);
                        adapter.notifyItemChanged(start + inserted);
                    }
                    // For example, with a total of 45, after two pages goodsList holds 40 and
                    // paging stays on; the third page brings 5, which reaches 45 and stops it.
                    if (goodsList.size() >= totalCount) {
                        adapter.setNoMoreData(true);
                        noMoreData = true;
                    } else {
                        adapter.setNoMoreData(false);
                        noMoreData = false;
                    }
                }
            });
        }
    }




    /**
     * 获取商品类型
     */
    void getGoodsKinds(){
        // Fetched once from initData; a successful answer starts the first goods page, so nothing
        // is listed before the categories are known.
        new MallServiceApi().getMallGoodsKinds(new NetSubscriber<MallGoodsKinds>(false) {
            @Override
            public void onFailed(String message) {
                // A failed category fetch still counts as done for the header redraw, but
                // goodsKinds stays null.
                goodsKindsReady=true;
                if (csInfoReady)
                    adapter.notifyItemChanged(1);
            }

            @Override
            public void onFailed(Throwable throwable) {

            }

            @Override
            public void onSuccess(MallGoodsKinds result) {
                goodsKindsReady=true;
                goodsKinds=result;
                // The intermediary gets the categories here, because it was built before they were
                // known.
                intermediary.setGoodsKinds(goodsKinds);
                if (csInfoReady)
                    adapter.notifyItemChanged(1);
                getGoodsDataByClass();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onStagingMallTableClick(StagingMallTableClickEvent event){
        // Resetting pageNo makes the answer clear the previous category's rows before adding the
        // new ones.
        pageNo=0;
        selectedKindIndex=event.position;
        getGoodsDataByClass();
    }

    class StagingMallItemDecoration extends RecyclerView.ItemDecoration{

        private Context context;

        public StagingMallItemDecoration(Context context) {
            this.context = context;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // The Rect may hold values from an earlier call, so all four sides are zeroed before
            // any are set.
            outRect.bottom=0;
            outRect.top=0;
            outRect.left=0;
            outRect.right=0;
            int p=parent.getChildAdapterPosition(view);
            switch (parent.getAdapter().getItemViewType(p)){
                // goods item view type
                case 7898:
                    // Even adapter positions get only a 1dp top gap, and odd ones get a 1dp gap on
                    // the left as well; other view types keep zero offsets.
                    if (p%2==0)
                        outRect.top= Tools.dip2px(context,1);
                    else {
                        outRect.left= Tools.dip2px(context,1);
                        outRect.top= Tools.dip2px(context,1);
                    }
                    break;
            }
            // A negative top offset of 53dp pulls the view at position 0 upward, so it overlaps
            // the space above it.
            if (parent.getChildAdapterPosition(view)==0)
                outRect.top=- Tools.dip2px(context,53f);
        }
    }
}
