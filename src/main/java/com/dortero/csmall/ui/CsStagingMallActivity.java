/*
 * Shows a two-column grid of mall goods under a header row, with pull-down refresh, paged
 * load-more, a cart count badge and a title-bar button that opens another screen. On startup two
 * chains run side by side: the mall chain fetches a token if none is held, then the goods classes,
 * then the first goods page and the cart count, while the loan chain logs in or fetches user info.
 * The flags userInfoReady and goodsClassLoaded are set by both chains on success or failure, and
 * together they decide when header row 0 is redrawn. Tab click events from EventBus switch the
 * class and reload page 0. onResume re-fetches the cart count and the user info when needed.
 */
package com.dortero.csmall.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.dortero.csloan.util.CsContant;
import com.dortero.csloan.util.CsPrefUtils;
import com.dortero.csmall.CsMallTools;
import com.dortero.csmall.R;
import com.dortero.csmall.event.CsStagingMallTableClickEvent;
import com.dortero.csmall.util.CsMallPrefUtils;
import com.dortero.csmall.util.CsMallUserInfoHandler;
import com.dortero.csmall.widget.CsMallHeadView;
import com.dortero.csmall.widget.XaaSmartRefreshHeader;
import com.dortero.csmall.widget.adapter.CsMallListAdapter;
import com.dortero.csmall.widget.adapter.XaaSmartRefreshFooter;
import com.dortero.library_csloan_api.Constant;
import com.dortero.library_csloan_api.CsLoanOpenApi;
import com.dortero.library_csloan_api.CsUserInfoHandler;
import com.dortero.library_csloan_api.model.CsLoginInfo;
import com.dortero.library_csloan_api.model.CsUserInfo;
import com.dortero.library_csmall_api.CsMallOpenApi;
import com.dortero.library_csmall_api.model.CsGoodsClassInfo;
import com.dortero.library_csmall_api.model.CsGoodsListInfo;
import com.dortero.library_csmall_api.model.CsMallCodeInfo;
import com.dortero.library_csmall_api.model.CsMallInfo;
import com.dortero.library_csmall_api.model.CsMallTokenInfo;
import com.dortero.library_csmall_api.util.CsMallConstant;
import com.dortero.netrequest.BaseMallModel;
import com.dortero.netrequest.BaseModel;
import com.dortero.netrequest.NrNetMallSubscriber;
import com.dortero.netrequest.NrNetSubscriber;
import com.dortero.xaa_ui.Utils.NoteDialogUtils;
import com.dortero.xaa_ui.Utils.UnitUtils;
import com.dortero.xaa_ui.widget.ComDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Relies on BaseCustomActivity for the toolbar field, for the layout named by getLayoutId and for
 * the onRightClick callback.
 */
public class CsStagingMallActivity extends BaseCustomActivity {
    ImageView cartIcon;
    TextView cartCountText;

    /**
     * This flag is static and public, so it is shared by every instance and can be set from
     * outside. While it is true, the next successful user-info load redraws the header and clears
     * it. A failed load leaves it set, so the following onResume tries again.
     */
    public static boolean refreshOnResume = false;

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private CsMallListAdapter goodsAdapter;
    private GridLayoutManager gridLayoutManager;

    /**
     * Backing list for the adapter. Goods sit at adapter positions 1 and up, behind the header at
     * 0, and the notify calls in handleGoodsList count on that layout.
     */
    private List<CsGoodsListInfo.ResultBean.ListBean> goodsList = new ArrayList<>();
    /**
     * Null until the classes request succeeds. loadGoodsList does nothing while it is null, and a
     * refresh then asks for the classes again.
     */
    private CsGoodsClassInfo goodsClassInfo;
    boolean noMoreData = true;

    // the header at position 0 is refreshed once both user info and goods classes have been handled
    boolean userInfoReady = false;
    /**
     * Set on failure as well as on success, so a failed classes request never blocks the header
     * update.
     */
    boolean goodsClassLoaded = false;

    /**
     * Zero-based page number sent to getGoodsList. A refresh or a class change resets it to 0,
     * load-more raises it, and a failed next page lowers it again.
     */
    private int pageIndex = 0;
    /**
     * Index into goodsClassInfo.getResult(), taken from the tab click event. It must lie inside
     * that list whenever loadGoodsList runs.
     */
    private int selectedClassIndex = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_csmall_staging_mall;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any request starts so that tab click events are delivered; it is
        // unregistered in onDestroy.
        EventBus.getDefault().register(this);

        initTitleBar();
        initViews();
        initRefresh();

        // Runs after the views and refresh listeners exist, because the callbacks of these
        // requests touch refreshLayout and goodsAdapter.
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    void initViews() {
        cartIcon = findViewById(R.id.acsm_img_shopping_cart);
        cartCountText = findViewById(R.id.acsm_tv_staging_mall_shopping_cart_number);

        refreshLayout = findViewById(R.id.acsm_refresh_layout);
        recyclerView = findViewById(R.id.acsm_recyclerview);

        // Two columns; StagingMallItemDecoration sets the spacing for the header at position 0 and
        // for the goods.
        gridLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(new StagingMallItemDecoration());

        new CsMallHeadView(this);

        // goodsClassInfo is still null at this point; the classes reach the adapter later through
        // setGoodsClassInfo.
        goodsAdapter = new CsMallListAdapter(this, goodsList, goodsClassInfo);
        goodsAdapter.setLayoutManager(gridLayoutManager);

        recyclerView.setAdapter(goodsAdapter);

        cartIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(CsMallShoppingCartActivity.createIntent(CsStagingMallActivity.this));
            }
        });
    }

    void initRefresh() {
        // These creators are static defaults on SmartRefreshLayout, not settings of this one
        // layout. Each sets the primary colour before it returns the custom header or footer.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @Override
            @NonNull
            public RefreshHeader createRefreshHeader(@NonNull Context context, @NonNull RefreshLayout layout) {
                layout.setPrimaryColorsId(R.color.colorPrimary);
                return new XaaSmartRefreshHeader(context);
            }
        });
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @Override
            @NonNull
            public RefreshFooter createRefreshFooter(@NonNull Context context, @NonNull RefreshLayout layout) {
                layout.setPrimaryColorsId(R.color.colorPrimary);
                return new XaaSmartRefreshFooter(context);
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A refresh always restarts at the first page, so handleGoodsList replaces the
                // list instead of appending to it.
                pageIndex = 0;
                if (goodsClassInfo == null) loadGoodsClass(); // the classes failed before: the goods follow them
                else loadGoodsList();

                // With commodity status 2 the user info is reloaded as well. Setting
                // refreshOnResume first makes handleUserInfo take its redraw branch and then clear
                // the flag.
                if (CsUserInfoHandler.getInstance().getUserInfo() != null
                        && CsUserInfoHandler.getInstance().getUserInfo().getData().getCommodityStatus() == 2) {
                    refreshOnResume = true;
                    loadUserInfo();
                }
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Raised before the request; onFailed lowers it again so that a failed page is not
                // skipped.
                pageIndex++;
                loadGoodsList();
            }
        });

        // Zero durations and no change animation let the range notifications in handleGoodsList
        // redraw rows in place without animating. The cast holds for the default item animator.
        recyclerView.getItemAnimator().setAddDuration(0);
        recyclerView.getItemAnimator().setChangeDuration(0);
        recyclerView.getItemAnimator().setMoveDuration(0);
        recyclerView.getItemAnimator().setRemoveDuration(0);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    void initTitleBar() {
        // The title is left empty; the right image opens CsMyMallInfoActivity through
        // onRightClick.
        toolbar.setRightMode(2);
        toolbar.setTitle("");
        toolbar.setRightImageResource(R.mipmap.ic_my_mall_info);
    }

    @Override
    public void onRightClick() {
        super.onRightClick();
        startActivity(new Intent(this, CsMyMallInfoActivity.class));
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A negative cart count triggers a fetch, but only when a mall access token exists;
        // otherwise the stored count is drawn straight away. Example: -1 with no token does
        // nothing, while 3 shows "3" on the single background.
        if (CsMallUserInfoHandler.getInstance().getCartCount() < 0) {
            if (!TextUtils.isEmpty(CsMallConstant.accessToken)) loadCartCount();
        } else {
            updateCartBadge();
        }

        // Status 2, or an empty instalment flag, marks the cached user info as needing a reload on
        // every resume.
        if (CsUserInfoHandler.getInstance().getUserInfo() != null
                && (CsUserInfoHandler.getInstance().getUserInfo().getData().getCommodityStatus() == 2
                    || "".equals(CsUserInfoHandler.getInstance().getUserInfo().getData().getInstalmentAble()))) {
            refreshOnResume = true;
        }

        // paymentDone is a shared static flag; handleUserInfo clears it together with
        // refreshOnResume after a successful reload.
        if (refreshOnResume || CsContant.paymentDone) loadUserInfo();
    }

    void loadData() {
        // Without a mall access token, the classes and the cart count wait for loadToken; with a
        // token they start at once. checkUserState runs in both cases, in parallel with the mall
        // requests.
        if (TextUtils.isEmpty(CsMallConstant.accessToken)) {
            loadToken();
        } else {
            loadGoodsClass();
            loadCartCount();
        }

        checkUserState();
    }

    void updateCartBadge() {
        // Example: 12 uses the multiple background and shows "12", 5 uses the single background,
        // and a count of 0 or below hides the badge.
        if (CsMallUserInfoHandler.getInstance().getCartCount() > 0) {
            if (CsMallUserInfoHandler.getInstance().getCartCount() > 9) {
                cartCountText.setBackgroundResource(R.drawable.shape_csmall_red_point_multiple_bg);
            } else {
                cartCountText.setBackgroundResource(R.drawable.shape_csmall_red_point_single_bg);
            }
            cartCountText.setText("" + CsMallUserInfoHandler.getInstance().getCartCount());
            cartCountText.setVisibility(View.VISIBLE);
        } else {
            cartCountText.setVisibility(View.GONE);
        }
    }

    void showErrorDialog(String msg) {
        // Confirming closes the whole activity, while cancelling only dismisses the dialog. It
        // reports failures of the token and classes requests and of CodeSubscriber.
        NoteDialogUtils.showDialog(
                this,
                msg,
                new ComDialog.OnCommonDialogClickListener() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onConfirm() {
                        CsStagingMallActivity.this.finish();
                    }
                });
    }

    void checkUserState() {
        // With no loan token the code logs in first, and the login then loads the user info. With
        // a token but no cached user info, only the user info is fetched. With both, the user side
        // counts as ready at once.
        if (TextUtils.isEmpty(Constant.token)) {
            loadLoginInfo();
        } else if (CsUserInfoHandler.getInstance().getUserInfo() == null) {
            loadUserInfo();
        } else {
            userInfoReady = true;
        }
    }

    /**
     * EventBus delivers the tapped class position here. The list is not cleared, because page 0
     * replaces it in handleGoodsList once the new goods arrive.
     */
    @Subscribe
    public void onStagingMallTableClick(CsStagingMallTableClickEvent event) {
        pageIndex = 0;
        selectedClassIndex = event.position;

        loadGoodsList();
    }

    void loadToken() {
        CsMallPrefUtils.init(this);

        CsMallOpenApi.getInstance().fetchToken(CsMallConstant.openid, new NrNetMallSubscriber() {
            @Override
            public void onSuccess(BaseMallModel mallModel) {
                handleTokenInfo((CsMallTokenInfo) mallModel);
            }

            @Override
            public void onFailed(int i, String s) {
                showErrorDialog(s);
            }

            // The returned token info is not read here; the callback only starts the classes and
            // cart-count requests.
            public void handleTokenInfo(CsMallTokenInfo csMallTokenInfo) {
                loadGoodsClass();
                loadCartCount();
            }
        });
    }

    /**
     * Network callback that moves on to loadToken on success and shows the closing error dialog on
     * failure.
     */
    class CodeSubscriber extends NrNetMallSubscriber {
        @Override
        public void onSuccess(BaseMallModel mallModel) {
            onCodeLoaded((CsMallCodeInfo) mallModel);
        }

        @Override
        public void onFailed(int i, String s) {
            showErrorDialog(s);
        }

        public void onCodeLoaded(CsMallCodeInfo mallCodeInfo) {
            loadToken();
        }
    }

    void loadGoodsClass() {
        CsMallOpenApi.getInstance().getGoodsClasses(new NrNetMallSubscriber() {
            @Override
            public void onSuccess(BaseMallModel mallModel) {
                handleGoodsClass((CsGoodsClassInfo) mallModel);
            }

            @Override
            public void onFailed(int i, String s) {
                // A failure still marks the classes as handled, so the header can redraw once the
                // user side is ready. goodsClassInfo stays null, so the next pull-down refresh
                // asks for the classes again.
                showErrorDialog(s);
                refreshLayout.finishRefresh();

                goodsClassLoaded = true;
                if (userInfoReady) goodsAdapter.notifyItemChanged(0);
            }

            // Stores the classes in the activity and the adapter, and redraws the header if the
            // user side is done. It then requests the current goods page, which is page 0 at
            // startup and after a refresh.
            public void handleGoodsClass(CsGoodsClassInfo goodsClassInfo) {
                goodsClassLoaded = true;
                CsStagingMallActivity.this.goodsClassInfo = goodsClassInfo;

                goodsAdapter.setGoodsClassInfo(goodsClassInfo);
                if (userInfoReady) goodsAdapter.notifyItemChanged(0);

                loadGoodsList();
            }
        });
    }

    void loadGoodsList() {
        // There is nothing to request before the classes exist; handleGoodsClass calls this method
        // again once they arrive.
        if (goodsClassInfo == null) return;

        // Asks for 20 goods per page for the cat_id of the selected class. selectedClassIndex must
        // lie inside the class list, or get() throws.
        CsMallOpenApi.getInstance()
                .getGoodsList(
                        pageIndex,
                        20,
                        goodsClassInfo.getResult().get(selectedClassIndex).getCat_id(),
                        new NrNetMallSubscriber() {
                            @Override
                            public void onSuccess(BaseMallModel mallModel) {
                                handleGoodsList((CsGoodsListInfo) mallModel);
                            }

                            @Override
                            public void onFailed(int i, String s) {
                                // On page 0 the refresh spinner stops. On later pages the index
                                // goes back by one and the load-more footer stops. The message
                                // appears as a toast, not in the closing dialog.
                                if (pageIndex == 0) {
                                    refreshLayout.finishRefresh();
                                } else {
                                    pageIndex--; // the failed page is asked for again on the next load
                                    refreshLayout.finishLoadMore();
                                }

                                Toast.makeText(CsStagingMallActivity.this, s, Toast.LENGTH_LONG).show();
                            }

                            public void handleGoodsList(CsGoodsListInfo goodsListInfo) {
                                // Stops whichever indicator started this request, chosen by
                                // pageIndex.
                                if (pageIndex == 0) {
                                    refreshLayout.finishRefresh();
                                } else {
                                    refreshLayout.finishLoadMore();
                                }

                                int itemCount = goodsListInfo.getResult().getList().size();
                                int totalCount = goodsListInfo.getResult().getCount_num();

                                // The row count before any change. The code treats it as the
                                // header plus the goods, for example 31 for 30 goods.
                                int changeStartPos = goodsAdapter.getItemCount();

                                // A first page reuses the old rows: rows beyond the new count are
                                // removed and the overlap is marked changed. Example: 30 old and
                                // 20 new removes positions 21 to 30 and changes 1 to 20, while 5
                                // old and 20 new changes 1 to 5.
                                if (pageIndex == 0) {
                                    if (goodsList.size() > itemCount) {
                                        goodsAdapter.notifyItemRangeRemoved(itemCount + 1, goodsList.size() - itemCount);
                                    }
                                    goodsAdapter.notifyItemRangeChanged(1, Math.min(goodsList.size(), itemCount));
                                    goodsList.clear();
                                }

                                // An empty page adds nothing; the total check below then settles
                                // the end-of-data state.
                                if (goodsListInfo.getResult().getList().size() == 0) {
                                    noMoreData = true;
                                } else {
                                    goodsList.addAll(goodsListInfo.getResult().getList());
                                }

                                // the rows past the old end are new, on a first page as on a next one
                                int changeCount = goodsList.size() + 1 - changeStartPos;

                                // Example: 5 old goods and 20 new on page 0 give a start of 6 and
                                // a count of 21 - 6 = 15, inserting rows 6 to 20. 30 old and 20
                                // new give -10, so nothing is inserted. A next page of 20 after 20
                                // starts at 21 with a count of 20.
                                if (changeCount > 0) goodsAdapter.notifyItemRangeInserted(changeStartPos, changeCount);

                                // Load-more stays on only while fewer goods are held than the
                                // server total. Example: with a total of 45 and 20 per page, it
                                // stays on after pages 0 and 1 (20, then 40) and turns off after
                                // page 2 (45).
                                if (goodsList.size() >= totalCount) {
                                    noMoreData = true;
                                    refreshLayout.setEnableLoadMore(false);
                                } else {
                                    noMoreData = false;
                                    refreshLayout.setEnableLoadMore(true);
                                }
                            }
                        }
                );
    }

    void loadCartCount() {
        CsMallOpenApi.getInstance().getMallInfo(new NrNetMallSubscriber() {
            @Override
            public void onSuccess(BaseMallModel mallModel) {
                handleMallInfo((CsMallInfo) mallModel);
            }

            // Failures are ignored, leaving the stored count and the badge as they were.
            @Override
            public void onFailed(int i, String s) {}

            public void handleMallInfo(CsMallInfo mallInfo) {
                // The cart total is parsed with CsMallTools.parseIntSafe. The count and the whole
                // mall info go to the shared CsMallUserInfoHandler, whose count onResume reads
                // later.
                int cartCount = CsMallTools.parseIntSafe(mallInfo.getResult().getCart_goods_total());
                CsMallUserInfoHandler.getInstance().setCartCount(cartCount);
                CsMallUserInfoHandler.getInstance().setUserInfo(mallInfo);

                updateCartBadge();
            }
        });
    }

    void loadLoginInfo() {
        CsPrefUtils.init(this);
        CsLoanOpenApi.getInstance()
                .login(
                        this,
                        CsMallConstant.openid,
                        new NrNetSubscriber() {
                            @Override
                            public void onSuccess(BaseModel baseModel) {
                                handleLoginInfo((CsLoginInfo) baseModel);
                            }

                            @Override
                            public void onFail(String s, String s1, boolean b) {
                                // A failed login still marks the user side as handled, so the
                                // header is not held back; a successful login goes on to
                                // loadUserInfo.
                                userInfoReady = true;
                                if (goodsClassLoaded) goodsAdapter.notifyItemChanged(0);
                            }

                            public void handleLoginInfo(CsLoginInfo loginInfo) {
                                loadUserInfo();
                            }
                        }
                );
    }

    void loadUserInfo() {
        CsLoanOpenApi.getInstance()
                .getUserInfo(
                        this,
                        new NrNetSubscriber() {
                            @Override
                            public void onSuccess(BaseModel baseModel) {
                                handleUserInfo((CsUserInfo) baseModel);
                            }

                            @Override
                            public void onFail(String s, String s1, boolean b) {
                                // Only a first-time load marks the user side ready on failure.
                                // When refreshOnResume or paymentDone is set, the flags are kept,
                                // so the next onResume tries again.
                                if (!refreshOnResume && !CsContant.paymentDone) {
                                    userInfoReady = true;

                                    if (goodsClassLoaded) goodsAdapter.notifyItemChanged(0);
                                }
                            }

                            public void handleUserInfo(CsUserInfo userInfo) {
                                // A reload for a refresh, resume or payment clears both flags and
                                // redraws the header at once, without waiting for
                                // goodsClassLoaded. A first-time load instead marks the user side
                                // ready and redraws only when the classes are done too.
                                if (refreshOnResume || CsContant.paymentDone) {
                                    refreshOnResume = false;
                                    CsContant.paymentDone = false;

                                    goodsAdapter.notifyItemChanged(0);
                                } else {
                                    userInfoReady = true;

                                    if (goodsClassLoaded) goodsAdapter.notifyItemChanged(0);
                                }
                            }
                        }
                );
    }

    /**
     * Spaces the grid cells in dp, converted to pixels through UnitUtils.dpToPx.
     */
    class StagingMallItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);

            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
            // Uses the layout position, which matches the adapter positions that put the header at
            // 0.
            int position = lp.getViewLayoutPosition();

            // position 0 is the header; the goods below alternate between the two grid columns
            if (position == 0) {
                outRect.set(0, 0, 0, UnitUtils.dpToPx(CsStagingMallActivity.this, 1));
            } else if (position % 2 == 1) {
                outRect.set(0, 0, UnitUtils.dpToPx(CsStagingMallActivity.this, 0.5f), UnitUtils
                        .dpToPx(CsStagingMallActivity.this, 1));
            } else {
                outRect.set(UnitUtils.dpToPx(CsStagingMallActivity.this, 0.5f), 0, 0, UnitUtils
                        .dpToPx(CsStagingMallActivity.this, 1));
            }
        }
    }
}
