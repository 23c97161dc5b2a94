/*
 * Shows the user's shopping cart, either fetched page by page from the server or, when the intent
 * carries is_static_data, built once from the goods of a confirm-order response passed in the
 * intent. Server pages land in cartItems, the list the adapter also holds. Each response also
 * posts a CsMallUpdateShoppingCartEvent, which this activity receives itself to update the total
 * price, the select-all box and the buy button. The select-all box and the buy button call the API
 * directly, and a successful buy opens the order confirmation screen. A global layout listener
 * watches for the soft keyboard closing and then calls the adapter's commitQuantity.
 */
package com.dortero.csmall.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.dortero.csmall.R;
import com.dortero.csmall.event.CsMallUpdateShoppingCartEvent;
import com.dortero.csmall.util.CsMallUserInfoHandler;
import com.dortero.csmall.widget.adapter.CsMallShoppingCartAdapter;
import com.dortero.library_csmall_api.CsMallOpenApi;
import com.dortero.library_csmall_api.model.CsMallConfirmOrderInfo;
import com.dortero.library_csmall_api.model.CsMallModifyShoppingCartInfo;
import com.dortero.library_csmall_api.model.CsMallShoppingCartListInfo;
import com.dortero.netrequest.BaseMallModel;
import com.dortero.netrequest.NrNetMallSubscriber;
import com.dortero.xaa_ui.Utils.NoteDialogUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CsMallShoppingCartActivity extends BaseCustomActivity implements View.OnClickListener {
    /**
     * Static, so it is shared by every instance; checkKeyboardState rewrites it on each global
     * layout pass.
     */
    public static boolean keyboardVisible = false;
    CheckBox selectAllBox;
    TextView totalPriceView;
    TextView buyView;
    LinearLayout bottomLayout;
    /**
     * Holds the box's state from before the click, so a failed select-all request can put it back.
     */
    boolean selectAllPending;
    /**
     * Last total received as a string; the buy click parses it again and stops when it is missing,
     * unparsable or not above zero.
     */
    private String totalPrice;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private CsMallShoppingCartAdapter adapter;
    private List<CsMallShoppingCartListInfo.ResultBean.ListBean> cartItems = new ArrayList<>();
    private ConstraintLayout emptyLayout;
    private ProgressBar progressBar;
    private Button button;
    private TextView emptyText;
    /**
     * Parsed total that updateSummary uses to enable or disable the buy button; when parsing fails
     * it keeps its previous value.
     */
    double price = 0.0;
    boolean staticData = false;
    protected int page = 0;
    protected int pageSize = 20;

    public static Intent createIntent(Context context) {
        return new Intent(context, CsMallShoppingCartActivity.class);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        readStaticDataFlag();
        initViews();
        loadStaticGoods();
        bindClickListeners();
        // In static mode loadStaticGoods has already filled the list, so no server request is
        // made.
        if (!staticData) loadCart(); // static goods come with the intent
        listenKeyboard();
    }

    void readStaticDataFlag() {
        staticData = getIntent().getBooleanExtra("is_static_data", false);
    }

    void initViews() {
        toolbar.setRightMode(0);
        toolbar.setTitle("");
        selectAllBox = (CheckBox) findViewById(R.id.asc_cb_all_select);
        buyView = (TextView) findViewById(R.id.asc_tv_buy);
        bottomLayout = (LinearLayout) findViewById(R.id.asc_layout_bottom);
        totalPriceView = findViewById(R.id.asc_tv_all_price);
        recyclerView = findViewById(R.id.aam_content);
        refreshLayout = findViewById(R.id.acsm_refresh_layout);
        emptyLayout = findViewById(R.id.ioo_nocontent);
        button = findViewById(R.id.button);
        progressBar = findViewById(R.id.progress);
        emptyText = findViewById(R.id.sub_text);
        // The adapter is handed the same cartItems list, so the clear and addAll calls on it,
        // followed by notifyDataSetChanged, are what change the screen.
        adapter = new CsMallShoppingCartAdapter(staticData, cartItems, this);


        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        refreshLayout.finishLoadMore();
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 0;
                //加入请求数据
                loadCart();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                //加入请求数据
                page++;
                loadCart();

            }
        });

    }

    void bindClickListeners() {
        selectAllBox.setOnClickListener(this);
        buyView.setOnClickListener(this);
        bottomLayout.setOnClickListener(this);
    }

    void loadStaticGoods() {
        if (staticData) {


            List<CsMallShoppingCartListInfo.ResultBean.ListBean> listBeans = new ArrayList<>();

            // Each goods entry of the passed order is copied field by field into a new cart item,
            // with goods_num becoming num, and the result replaces cartItems.
            CsMallConfirmOrderInfo csMallConfirmOrderInfo = getIntent().getParcelableExtra("data");
            for (int i = 0; i < csMallConfirmOrderInfo.getResult().getGoods_infos().size(); ++i) {
                CsMallConfirmOrderInfo.ResultBean.GoodsInfosBean goodsInfosBean = csMallConfirmOrderInfo.getResult().getGoods_infos().get(i);

                CsMallShoppingCartListInfo.ResultBean.ListBean listBean = new CsMallShoppingCartListInfo.ResultBean.ListBean();
                listBean.setGoods_sku_id(goodsInfosBean.getGoods_sku_id());
                listBean.setGoods_id(goodsInfosBean.getGoods_id());
                listBean.setGoods_name(goodsInfosBean.getGoods_name());
                listBean.setKey_name(goodsInfosBean.getKey_name());
                listBean.setKey(goodsInfosBean.getKey());
                listBean.setPrice(goodsInfosBean.getPrice());
                listBean.setGoods_img(goodsInfosBean.getGoods_img());
                listBean.setNum(goodsInfosBean.getGoods_num());
                listBeans.add(listBean);
            }

            cartItems.clear();
            cartItems.addAll(listBeans);
        }

    }

    void loadCart() {
        // A page-0 request stops the pull-down spinner at once rather than waiting for the answer.
        if (page == 0) refreshLayout.finishRefresh();
        CsMallOpenApi.getInstance().getShoppingCartList(page, pageSize, new NrNetMallSubscriber() {
            @Override
            public void onSuccess(BaseMallModel result) {
                handleCartList((CsMallShoppingCartListInfo) result);
            }

            @Override
            public void onFailed(int error, String errorMsg) {

                decrementPage(); // the failed page is asked for again on the next load
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();

            }

            public void handleCartList(CsMallShoppingCartListInfo result) {

                // A first page replaces the list; later pages are appended to it.
                if (page == 0) cartItems.clear();
                CsMallUserInfoHandler.getInstance().setCartCount(result.getResult().getTotal_count());

                // The summary is not updated directly here: the event goes through EventBus and
                // comes back to onUpdateShoppingCartEvent, which this activity registered for in
                // onCreate.
                EventBus.getDefault().post(new CsMallUpdateShoppingCartEvent(
                        result.getResult().getTotal_price(),
                        result.getResult().getPeriodic_payment(),
                        result.getResult().getIs_select_all()));

                cartItems.addAll(result.getResult().getList());
                int totalCount = result.getResult().getTotal_count();
                if (cartItems.size() == 0)
                    showEmptyState("购物车空空如也", false);
                else {
                    // Load-more stays enabled while fewer items are held than total_count: 20 held
                    // of 35 enables it, 35 of 35 disables it.
                    if (cartItems.size() < totalCount)
                        refreshLayout.setEnableLoadMore(true);
                    else
                        refreshLayout.setEnableLoadMore(false);

                    emptyLayout.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();

                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();


                }
            }
        });
    }

    public void listenKeyboard() {
        ViewGroup contentView = findViewById(android.R.id.content);
        final View contentChild = contentView.getChildAt(0);
        final View rootView = contentChild.getRootView();

        ViewTreeObserver viewTreeObserver = contentChild.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                checkKeyboardState(rootView);
            }
        });
    }

    private void checkKeyboardState(View root) {
        Rect r = new Rect();
        root.getWindowVisibleDisplayFrame(r);
        DisplayMetrics metrics = root.getResources().getDisplayMetrics();
        // Height of the root view hidden below the visible window frame; it counts as an open
        // keyboard when it exceeds 100 dp, for example more than 300 pixels at density 3.0.
        int heightDiff = root.getBottom() - r.bottom;
        // The previous state is kept so that only a change from open to closed calls the adapter,
        // and only while the adapter's selectedPosition is 0 or more.
        boolean wasVisible = keyboardVisible;
        keyboardVisible = heightDiff > (metrics.density * 100);
        // 软键盘关闭时触发刷新列表
        if (wasVisible && !keyboardVisible && CsMallShoppingCartAdapter.selectedPosition >= 0) {
            refreshAdapterLayout();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.asc_cb_all_select) {
            // By the time onClick runs the box has already toggled, so its current state is what
            // gets sent (1 checked, 0 not), and the negation is the state to restore on failure.
            selectAllPending = !selectAllBox.isChecked();
            CsMallOpenApi.getInstance().selectShoppingCart(selectAllBox.isChecked() ? 1 : 0, "", new NrNetMallSubscriber() {
                @Override
                public void onSuccess(BaseMallModel result) {
                    handleModifyResult((CsMallModifyShoppingCartInfo) result);
                }

                @Override
                public void onFailed(int error, String errorMsg) {
                    selectAllBox.setChecked(selectAllPending);
                    Toast.makeText(CsMallShoppingCartActivity.this, errorMsg, Toast.LENGTH_LONG).show();
                }

                public void handleModifyResult(CsMallModifyShoppingCartInfo result) {
                    // On success every loaded item is first marked to match the box, then the
                    // returned totals are shown.
                    syncSelectAll();
                    applyModifiedCart(result);
                }
            });
        }
        if (v.getId() == R.id.asc_tv_buy) {
            // A local price, separate from the field, parsed from the last totalPrice string; a
            // null or unparsable string throws, is caught, and leaves it at 0.
            double price = 0.0;
            try {
                price = Double.parseDouble(totalPrice);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A zero or negative total shows a note dialog instead of requesting the order.
            if (price <= 0) {
                NoteDialogUtils.showNoteDialog(this, "没有要结算的商品");
                return;
            }

            CsMallOpenApi.getInstance().confirmOrder("", 0, 2, new NrNetMallSubscriber() {
                @Override
                public void onSuccess(BaseMallModel result) {
                    handleConfirmOrder((CsMallConfirmOrderInfo) result);
                }

                @Override
                public void onFailed(int error, String errorMsg) {
                    Toast.makeText(CsMallShoppingCartActivity.this, errorMsg, Toast.LENGTH_LONG).show();
                }

                public void handleConfirmOrder(CsMallConfirmOrderInfo result) {
                    startActivity(CsMallGoodsOrderDetailActivity
                            .createConfirmOrderIntent(CsMallShoppingCartActivity.this, result, 2));
                }
            });
        }

    }

    @Override
    protected int getLayoutId() {

        return R.layout.activity_csmall_shopping_cart;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so the event subscription ends with the
        // activity.
        EventBus.getDefault().unregister(this);

    }

    /**
     * Receives the event posted by handleCartList and passes its fields on to updateSummary.
     */
    @Subscribe
    public void onUpdateShoppingCartEvent(CsMallUpdateShoppingCartEvent e) {

        updateSummary(e.totalPrice, e.periodicPayment, e.selectAll);
    }

    void applyModifiedCart(CsMallModifyShoppingCartInfo result) {
        // Numbers from the modify response are turned into strings by concatenation, so they reach
        // the same updateSummary as the event values.
        updateSummary(result.getResult().getTotal_price() + "", result.getResult().getPeriodic_payment() + "", result.getResult().getIs_select_all());
    }

    void updateSummary(String totalPrice, String keFenQiPrice, int selectAll) {
        this.totalPrice = totalPrice;
        // A selectAll value of 1 checks the box; any other value clears it.
        selectAllBox.setChecked(selectAll == 1);
        totalPriceView.setText(totalPrice + "");
        try {
            price = Double.parseDouble(totalPrice);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The buy button is clickable with the primary colour only for a positive total; otherwise
        // it is disabled and gets the color_cacaca background.
        if (price > 0) {
            buyView.setClickable(true);
            buyView.setBackgroundResource(R.color.colorPrimary);
        } else {
            buyView.setClickable(false);
            buyView.setBackgroundResource(R.color.color_cacaca);
        }
    }

    /**
     * Steps the page back first. With items already shown the message is only toasted; otherwise,
     * unless suppressEmptyView is set, the empty view is shown and both refresh and load-more are
     * turned off.
     */
    private void showEmptyState(String error, boolean suppressEmptyView) {

        decrementPage();

        if (cartItems.size() > 0) {
            Toast.makeText(this, error, Toast.LENGTH_SHORT).show();

        } else {
            if (!suppressEmptyView) {

                emptyLayout.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);
                emptyText.setText("购物车空空如也");
                button.setVisibility(View.GONE);
                refreshLayout.setEnableLoadMore(false);
                refreshLayout.setEnableRefresh(false);
            }
        }
    }

    /**
     * Never goes below 0: page 3 becomes 2, and page 0 stays 0.
     */
    private void decrementPage() {
        if (page > 0) {
            page--;
        } else {
            page = 0;
        }
    }

    void syncSelectAll() {
        setAllSelected(selectAllBox.isChecked());
    }

    public void setAllSelected(boolean selected) {
        // 1被选中，0为没被选中
        for (int i = 0; i < cartItems.size(); i++) {
            cartItems.get(i).setIs_selected(selected ? "1" : "0");
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Called from checkKeyboardState when the keyboard closes while the adapter's selectedPosition
     * is 0 or more.
     */
    public void refreshAdapterLayout() {
        adapter.commitQuantity();
    }


}
