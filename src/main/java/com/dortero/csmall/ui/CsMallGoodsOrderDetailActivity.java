/*
 * Drives a shop order screen in one of two modes, picked by an Intent extra: confirming a new
 * order from goods passed in, or showing an existing order fetched by its number. onCreate reads
 * the extras, finds the views, loads data and only then binds click listeners. In confirm mode the
 * address comes from the passed order, from the default-address request or from EventBus address
 * events, and the pay button creates the order before opening the pay screen. In detail mode the
 * fetched order decides which controls show, refills the goods list and prepares the data handed
 * to the pay screen.
 */
package com.dortero.csmall.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dortero.csmall.CsMallTools;
import com.dortero.csmall.R;
import com.dortero.csmall.event.CsMallAddressDeleteEvent;
import com.dortero.csmall.event.CsMallAddressManageEvent;
import com.dortero.csmall.widget.adapter.CsMallShoppingCartAdapter;
import com.dortero.library_csloan_api.CsLoanOpenApi;
import com.dortero.library_csloan_api.model.CsUserInfo;
import com.dortero.library_csmall_api.CsMallOpenApi;
import com.dortero.library_csmall_api.model.CsMallAddressListInfo;
import com.dortero.library_csmall_api.model.CsMallConfirmOrderInfo;
import com.dortero.library_csmall_api.model.CsMallCreateOrderInfo;
import com.dortero.library_csmall_api.model.CsMallDefaultAddressInfo;
import com.dortero.library_csmall_api.model.CsMallOrderDetailInfo;
import com.dortero.library_csmall_api.model.CsMallShoppingCartListInfo;
import com.dortero.library_csmall_api.model.CsMallUpdateOrderInfo;
import com.dortero.netrequest.BaseMallModel;
import com.dortero.netrequest.BaseModel;
import com.dortero.netrequest.NrNetMallSubscriber;
import com.dortero.netrequest.NrNetSubscriber;
import com.dortero.xaa_ui.Utils.NoteDialogUtils;
import com.dortero.xaa_ui.Utils.UnitUtils;
import com.dortero.xaa_ui.widget.ComDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CsMallGoodsOrderDetailActivity extends BaseCustomActivity implements View.OnClickListener {

    /**
     * Values stored under TYPE; readIntentExtras reads -1 when the extra is absent.
     */
    private static final int ORDER_DETAIL = 2;
    private static final int CONFIRM_ORDER = 1;
    /**
     * Key of the boolean extra that makes onCreate request the loan user info.
     */
    private static final String REFRESH_CS_USERINFO = "refresh_cs_userinfo";
    TextView tipView, nameView, phoneNumView, addressView;
    ImageView arrowView;
    RelativeLayout personInfoLayout;
    RecyclerView goodsRecyclerView;
    TextView totalPriceView;
    TextView expressStateView;
    TextView expressCompanyView;
    TextView expressNoView;
    LinearLayout expressLayout;
    TextView tv_postal_tip;
    Button payButton;
    TextView tv_confirm_receive_goods;
    private CsMallShoppingCartAdapter cartAdapter;
    /**
     * Set only in confirm mode from the Parcelable extra; initViews builds the goods list from it
     * and the pay click takes the amount and goods from it.
     */
    CsMallConfirmOrderInfo confirmOrderInfo;
    /**
     * Built by buildCreateOrderInfo once the order detail has loaded and handed to the pay screen
     * when paying an existing order; null before that.
     */
    CsMallCreateOrderInfo createOrderInfo;
    /**
     * Address shown on screen and sent to createOrder, always read at index 0 of its result list;
     * null means no address yet, so the pay click asks the user to add one.
     */
    private CsMallDefaultAddressInfo defaultAddressInfo;
    public static final String DATA_KEY = "data";
    private static final String ORDER_INFO_KEY = "order_info";
    private static final String TYPE = "type";
    public static final String SOURCE_TYPE = "source_type";
    /**
     * Read only in confirm mode; the pay click creates an order only for 1 or 2.
     */
    private int sourceType;
    private int pageType;
    private String orderNo;
    private CsMallOrderDetailInfo orderDetailInfo;
    private boolean refreshUserInfo = false;
    boolean isDestroyed = false;

    /**
     * Confirm-mode intent; info must be non-null because readIntentExtras and initViews
     * dereference it without a check.
     */
    public static Intent createConfirmOrderIntent(Context context, CsMallConfirmOrderInfo info, int sourceType) {
        Intent intent = new Intent(context, CsMallGoodsOrderDetailActivity.class);

        Bundle bundle = new Bundle();
        bundle.putInt(SOURCE_TYPE, sourceType);
        bundle.putParcelable(DATA_KEY, info);
        bundle.putInt(TYPE, CONFIRM_ORDER);
        intent.putExtras(bundle);
        return intent;
    }

    public static Intent createOrderIntent(Context context, String orderNo) {
        return createOrderIntentWithRefresh(context, orderNo, false);
    }

    /**
     * Detail-mode intent; refresh sets the flag that makes onCreate also request the user info.
     */
    public static Intent createOrderIntentWithRefresh(Context context, String orderNo, boolean refresh) {
        Intent intent = new Intent(context, CsMallGoodsOrderDetailActivity.class);

        Bundle bundle = new Bundle();
        bundle.putString(ORDER_INFO_KEY, orderNo);
        bundle.putInt(TYPE, ORDER_DETAIL);
        bundle.putBoolean(REFRESH_CS_USERINFO, refresh);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before loading so address events sent while this screen is alive reach the
        // two subscriber methods; onDestroy unregisters.
        EventBus.getDefault().register(this);
        isDestroyed = false;

        // The order matters: readIntentExtras sets pageType, confirmOrderInfo and possibly
        // defaultAddressInfo, which initViews and loadData use, and initViews must find the views
        // before loadData or its callbacks write to them.
        readIntentExtras();
        initViews();
        loadData();
        bindListeners();
        if (refreshUserInfo) {
            CsLoanOpenApi.getInstance().getUserInfo(this, new NrNetSubscriber() {
                @Override
                public void onSuccess(BaseModel model) {
                    handleUserInfo(((CsUserInfo) model));
                }

                public void handleUserInfo(CsUserInfo info) {

                }

                @Override
                public void onFail(String resultCode, String message, boolean isNeedVpcChecking) {

                }

            });
        }
    }

    /**
     * Expects the extras bundle built by one of the factory methods; an intent with no extras
     * makes getExtras return null and the next line fail.
     */
    void readIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        refreshUserInfo = bundle.getBoolean(REFRESH_CS_USERINFO);
        // finish() only asks for the activity to close, so the method goes on and a missing type
        // falls into the detail branch below.
        pageType = bundle.getInt(TYPE, -1);
        if (pageType == -1) {//错误
            Toast.makeText(this, "", Toast.LENGTH_LONG).show();
            finish();
        }
        if (pageType == CONFIRM_ORDER) { //确认订单
            sourceType = bundle.getInt(SOURCE_TYPE);
            confirmOrderInfo = bundle.getParcelable(DATA_KEY);

            // Prefilling the address here lets loadData show it without asking the server for the
            // default address.
            fillAddressFromConfirmOrder(confirmOrderInfo);
        } else {//订单详情
            orderNo = bundle.getString(ORDER_INFO_KEY);
        }
    }


    void loadData() {

        // In confirm mode the default address is requested only when the confirm info carried
        // none; onResume requests it again either way.
        if (pageType == CONFIRM_ORDER) {
            if (defaultAddressInfo == null) {
                loadDefaultAddress();
            } else {
                showAddressInfo();
            }

        } else if (pageType == ORDER_DETAIL) {
            loadOrderDetail();

        }
    }

    /**
     * Requests the order by orderNo; on success the result is stored in orderDetailInfo before
     * updateOrderViews reads it.
     */
    void loadOrderDetail() {
        NrNetMallSubscriber subscriber = new NrNetMallSubscriber() {
            @Override
            public void onSuccess(BaseMallModel model) {
                handleOrderDetail(((CsMallOrderDetailInfo) model));
            }

            @Override
            public void onFailed(int code, String message) {
                if (pageType != CONFIRM_ORDER)
                    Toast.makeText(CsMallGoodsOrderDetailActivity.this, message, Toast.LENGTH_LONG).show();
            }


            public void handleOrderDetail(CsMallOrderDetailInfo info) {
                orderDetailInfo = info;
                updateOrderViews();
            }
        };
        CsMallOpenApi.getInstance().getOrderDetail(orderNo, subscriber);
    }

    /**
     * Shared by loadData, onResume and an address event with no address; a failure is only logged
     * and the current address stays.
     */
    void loadDefaultAddress() {
        CsMallOpenApi.getInstance().getDefaultAddress(new NrNetMallSubscriber() {
            @Override
            public void onSuccess(BaseMallModel model) {
                handleDefaultAddress(((CsMallDefaultAddressInfo) model));
            }

            @Override
            public void onFailed(int code, String message) {
                Log.d("sss", "获取默认地址失败");
            }


            public void handleDefaultAddress(CsMallDefaultAddressInfo info) {
                // An empty result keeps whatever address was already held, so showAddressInfo
                // never reads index 0 of an empty list from this path.
                if (info.getResult().size() > 0) {
                    defaultAddressInfo = info;
                    showAddressInfo();
                }
            }

        });
    }

    /**
     * Picks one of three states from the status codes: pay "0" and order "0" is unpaid, pay "1"
     * with shipping other than "2" is paid but not fully received, anything else takes the last
     * branch. Example: pay "1", shipping "1" shows the express block and the confirm-receipt
     * button and uses the shipping status text.
     */
    void updateOrderViews() {
        // An existing order's address cannot be changed, so tapping the address block does nothing
        // here.
        personInfoLayout.setClickable(false);
        List<String> strs = new ArrayList<>();
        String str;
        if (orderDetailInfo.getResult().getPay_status().equals("0") && orderDetailInfo.getResult().getOrder_status().equals("0")) {//未支付
            payButton.setVisibility(View.VISIBLE);
            expressLayout.setVisibility(View.GONE);
            tv_postal_tip.setVisibility(View.GONE);
            arrowView.setVisibility(View.GONE);

            // str and the keyword list hold the same text, so highlightKeywords colours the whole
            // status string.
            str = "" + orderDetailInfo.getResult().getPay_status();
            strs.add(orderDetailInfo.getResult().getPay_status());
        } else if (orderDetailInfo.getResult().getPay_status().equals("1") && !orderDetailInfo.getResult().getShipping_status().equals("2")) {//已支付，未全部收货
            payButton.setVisibility(View.GONE);
            expressLayout.setVisibility(View.VISIBLE);
            tv_postal_tip.setVisibility(View.VISIBLE);
            arrowView.setVisibility(View.GONE);
            // The confirm-receipt button is shown only for shipping status "1"; other values leave
            // it as the layout set it.
            if (orderDetailInfo.getResult().getShipping_status().equals("1"))
                tv_confirm_receive_goods.setVisibility(View.VISIBLE);

            str = "" + orderDetailInfo.getResult().getShipping_status_text();
            strs.add(orderDetailInfo.getResult().getShipping_status_text());
        } else {  //全部收货
            payButton.setVisibility(View.GONE);
            expressLayout.setVisibility(View.VISIBLE);
            tv_postal_tip.setVisibility(View.VISIBLE);
            arrowView.setVisibility(View.GONE);
            tv_confirm_receive_goods.setVisibility(View.GONE);

            str = "" + orderDetailInfo.getResult().getOrder_status_text();
            strs.add(orderDetailInfo.getResult().getOrder_status_text());
        }
        if (orderDetailInfo != null) {
            totalPriceView.setText("" + orderDetailInfo.getResult().getOrder_amount());
            expressStateView.setText(CsMallTools.highlightKeywords(this, new SpannableString(str), strs, getResources().getColor(R.color.action_bar_color)));
            expressCompanyView.setText("" + orderDetailInfo.getResult().getShipping_name());
            expressNoView.setText("" + orderDetailInfo.getResult().getInvoice_no());
            nameView.setText(orderDetailInfo.getResult().getConsignee());
            phoneNumView.setText(orderDetailInfo.getResult().getMobile());
            addressView.setText(orderDetailInfo.getResult().getAddress());
        }

        // Resizes the list and, in detail mode, rebuilds the goods rows and the pay data from
        // orderDetailInfo.
        updateGoodsListHeight(orderDetailInfo.getResult().getOrder_goods_info().size());
    }

    /**
     * Passed to the cart adapter when initViews creates it.
     */
    boolean isEditable = true;

    void initViews() {
        toolbar.setBackVisibility(View.VISIBLE);
        tipView = (TextView) findViewById(R.id.lgod_tip);
        nameView = (TextView) findViewById(R.id.lgod_name);
        phoneNumView = (TextView) findViewById(R.id.lgod_phone_num);
        addressView = (TextView) findViewById(R.id.lgod_address);
        arrowView = (ImageView) findViewById(R.id.lgod_arrow);
        personInfoLayout = (RelativeLayout) findViewById(R.id.lgod_person_info_layout);
        totalPriceView = (TextView) findViewById(R.id.lgod_total_price);
        expressStateView = (TextView) findViewById(R.id.lgod_tv_express_state);
        expressCompanyView = (TextView) findViewById(R.id.lgod_tv_express_company);
        expressNoView = (TextView) findViewById(R.id.lgod_tv_express_no);
        expressLayout = (LinearLayout) findViewById(R.id.lgod_layout_express);
        tv_postal_tip = (TextView) findViewById(R.id.lgod_postal_tip);
        tv_confirm_receive_goods = (TextView) findViewById(R.id.lgod_confirm_receive_gooods);     //确认收货
        payButton = (Button) findViewById(R.id.lgod_btn_pay);

        // Confirm mode converts each ordered goods item into a cart row bean so the cart adapter
        // can show it, with goods_num mapped to the row's count.
        if (confirmOrderInfo != null) {
            List<CsMallShoppingCartListInfo.ResultBean.ListBean> beans = new ArrayList<>();
            // The condition re-checks for a null goods list on each pass, so a null list leaves
            // the rows empty instead of throwing.
            for (int i = 0; confirmOrderInfo.getResult().getGoods_infos() != null && i < confirmOrderInfo.getResult().getGoods_infos().size(); i++) {
                CsMallConfirmOrderInfo.ResultBean.GoodsInfosBean goodsInfosBean = confirmOrderInfo.getResult().getGoods_infos().get(i);
                CsMallShoppingCartListInfo.ResultBean.ListBean bean = new CsMallShoppingCartListInfo.ResultBean.ListBean();
                bean.setGoods_sku_id(goodsInfosBean.getGoods_sku_id());
                bean.setGoods_id(goodsInfosBean.getGoods_id());
                bean.setGoods_name(goodsInfosBean.getGoods_name());
                bean.setKey_name(goodsInfosBean.getKey_name());
                bean.setKey(goodsInfosBean.getKey());
                bean.setPrice(goodsInfosBean.getPrice());
                bean.setGoods_img(goodsInfosBean.getGoods_img());
                bean.setNum(goodsInfosBean.getGoods_num());
                beans.add(bean);
            }
            // goodsList stays the same object; the adapter is built on it and later refills clear
            // and add to it so the adapter sees them.
            goodsList.clear();
            goodsList.addAll(beans);
        }
        cartAdapter = new CsMallShoppingCartAdapter(isEditable, goodsList, this);

        goodsRecyclerView = (RecyclerView) findViewById(R.id.lgod_framelayout);
        goodsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        goodsRecyclerView.setAdapter(cartAdapter);
        cartAdapter.notifyDataSetChanged();
        if (pageType == CONFIRM_ORDER)
            toolbar.setTitle("");
        else
            toolbar.setTitle("");


        // Here goods_infos is read without the null check used in the loop above.
        if (pageType == CONFIRM_ORDER) {
            updateGoodsListHeight(confirmOrderInfo.getResult().getGoods_infos().size());
            totalPriceView.setText("" + confirmOrderInfo.getResult().getTotal_price());
            cartAdapter.notifyDataSetChanged();
        } else if (pageType == ORDER_DETAIL) {

        }


    }

    void bindListeners() {
        personInfoLayout.setOnClickListener(this);
        payButton.setOnClickListener(this);
        tv_confirm_receive_goods.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Opens address management; a chosen or deleted address comes back through the EventBus
        // subscribers below.
        if (v.getId() == R.id.lgod_person_info_layout) {
            Intent it = new Intent(CsMallGoodsOrderDetailActivity.this, CsMallAddressManageActivity.class);
            startActivity(it);
        }
        if (v.getId() == R.id.lgod_confirm_receive_gooods) {//确认收货
            // Sends status 1 for this order; on success the button is hidden and the state text is
            // replaced without reloading the order.
            CsMallOpenApi.getInstance().updateOrderStatus(orderDetailInfo.getResult().getOrder_no(), 1, new NrNetMallSubscriber() {
                @Override
                public void onSuccess(BaseMallModel model) {
                    handleUpdateOrder(((CsMallUpdateOrderInfo) model));
                }

                @Override
                public void onFailed(int code, String message) {
                    Toast.makeText(CsMallGoodsOrderDetailActivity.this, message, Toast.LENGTH_LONG).show();
                }

                public void handleUpdateOrder(CsMallUpdateOrderInfo info) {
                    tv_confirm_receive_goods.setVisibility(View.GONE);
                    List<String> strs = new ArrayList<>();
                    strs.add("");
                    expressStateView.setText(CsMallTools.highlightKeywords(CsMallGoodsOrderDetailActivity.this, new SpannableString("发货状态：已收货"),
                            strs, getResources().getColor(R.color.action_bar_color)));
                }

            });
        }
        if (v.getId() == R.id.lgod_btn_pay) {//付款
            // Pays with createOrderInfo built from the fetched order, which is still null if the
            // detail has not loaded.
            if (pageType == ORDER_DETAIL) {//如果是订单详情进来的，就由订单信息生成创建订单参数数据
                startActivity(CsMallGoodsPayActivity.createIntent(this, createOrderInfo, true));
            } else if (defaultAddressInfo == null) {//如果是确认订单进来的
                NoteDialogUtils.showNoteDialog(CsMallGoodsOrderDetailActivity.this, "", new ComDialog.OnCommonDialogClickListener() {
                    @Override
                    public void onCancel() {
                        //取消
                    }

                    @Override
                    public void onConfirm() {
                        //添加地址
                        Intent it = new Intent(CsMallGoodsOrderDetailActivity.this, CsMallAddressManageActivity.class);
                        startActivity(it);
                    }
                });
            } else {
                NrNetMallSubscriber subscriber = new NrNetMallSubscriber() {
                    @Override
                    public void onSuccess(BaseMallModel model) {
                        handleCreateOrder(((CsMallCreateOrderInfo) model));
                    }

                    @Override
                    public void onFailed(int code, String message) {
                        Toast.makeText(CsMallGoodsOrderDetailActivity.this, message, Toast.LENGTH_SHORT).show();
                    }


                    public void handleCreateOrder(CsMallCreateOrderInfo info) {
                        startActivity(CsMallGoodsPayActivity.createIntent(CsMallGoodsOrderDetailActivity.this, info, false));
                        // Closing here means going back from the pay screen does not return to
                        // this confirm screen.
                        finish();
                    }

                };

                // The total is multiplied by 100 and rounded half-up to a whole number, e.g. 12.5
                // gives 1250; new BigDecimal(double) keeps the exact binary value, so a product of
                // 1998.9999999999998 still rounds to 1999.
                BigDecimal price = new BigDecimal(confirmOrderInfo.getResult().getTotal_price() * 100.0);
                int orderAmount = price.setScale(0, BigDecimal.ROUND_HALF_UP).intValue();  //保留整数位

                // Source 1 sends the first goods item's sku and its count; Integer.parseInt throws
                // if goods_num is not a plain integer.
                if (sourceType == 1) {//单品购买创建订单
                    CsMallConfirmOrderInfo.ResultBean.GoodsInfosBean goodsInfosBean = confirmOrderInfo.getResult().getGoods_infos().get(0);

                    int num = Integer.parseInt(goodsInfosBean.getGoods_num());
                    CsMallOpenApi.getInstance().createOrder(sourceType, orderAmount, goodsInfosBean.getGoods_sku_id(), num, defaultAddressInfo.getResult().get(0).getAddress_id(), subscriber);
                } else if (sourceType == 2) {
                    // Source 2 sends an empty sku and a count of 0, leaving the server to work
                    // from the order source; any other source value sends no request.
                    CsMallOpenApi.getInstance().createOrder(sourceType, orderAmount, "", 0, defaultAddressInfo.getResult().get(0).getAddress_id(), subscriber);
                }
            }

        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.layout_csmall_goos_order_detail;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume in confirm mode asks for the default address again, and a non-empty reply
        // replaces the address set from the confirm info or an event.
        if (pageType == CONFIRM_ORDER)
            loadDefaultAddress();
    }


    /**
     * Height is 120 dp per row converted to pixels, e.g. 3 rows give 360 dp, because the list is
     * sized to show every row at once.
     */
    void updateGoodsListHeight(int count) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) goodsRecyclerView.getLayoutParams();
        params.height = UnitUtils.dpToPx(CsMallGoodsOrderDetailActivity.this, count * 120);
        goodsRecyclerView.setLayoutParams(params);

        //填充订单信息中货物信息
        if (pageType == ORDER_DETAIL) {
            // Guards calls made before the order detail has arrived.
            if (orderDetailInfo == null)
                return;
            buildCreateOrderInfo();
            fillGoodsFromOrderDetail();
        }
        cartAdapter.notifyDataSetChanged();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        isDestroyed = true;
        EventBus.getDefault().unregister(this);
    }


    /**
     * Needs defaultAddressInfo non-null with at least one entry; only entry 0 is shown.
     */
    void showAddressInfo() {
        nameView.setText(defaultAddressInfo.getResult().get(0).getConsignee());
        phoneNumView.setText(defaultAddressInfo.getResult().get(0).getMobile());
        addressView.setText(defaultAddressInfo.getResult().get(0).getAddress());

    }


    /**
     * A chosen address is copied into entry 0, creating a holder with one empty entry when none
     * exists; an event with no address reloads the default instead.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdderssChangeEvent(CsMallAddressManageEvent event) {
        if (event.address != null) {
            if (defaultAddressInfo == null) {
                defaultAddressInfo = new CsMallDefaultAddressInfo();
                List<CsMallDefaultAddressInfo.ResultBean> resultBeans = new ArrayList<>();
                resultBeans.add(new CsMallDefaultAddressInfo.ResultBean());
                defaultAddressInfo.setResult(resultBeans);
            }
            CsMallAddressListInfo.ResultBean.ListBean listBean = event.address;
            defaultAddressInfo.getResult().get(0).setAddress_id(listBean.getAddress_id());
            defaultAddressInfo.getResult().get(0).setAddress(listBean.getAddress());
            defaultAddressInfo.getResult().get(0).setDistrict(listBean.getDistrict());
            defaultAddressInfo.getResult().get(0).setCountry(listBean.getCountry());
            defaultAddressInfo.getResult().get(0).setCity(listBean.getCity());
            defaultAddressInfo.getResult().get(0).setProvince(listBean.getProvince());
            defaultAddressInfo.getResult().get(0).setMobile(listBean.getMobile());
            defaultAddressInfo.getResult().get(0).setConsignee(listBean.getConsignee());
            showAddressInfo();
        } else
            loadDefaultAddress();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdderssDeleteEvent(CsMallAddressDeleteEvent event) {
        // Only acts when the deleted address is the one held; its fields are blanked and shown so
        // the screen clears before the holder is dropped.
        if (defaultAddressInfo != null && defaultAddressInfo.getResult().get(0).getAddress_id().equals(event.address.getAddress_id())) {
            defaultAddressInfo.getResult().get(0).setConsignee("");
            defaultAddressInfo.getResult().get(0).setProvince("");
            defaultAddressInfo.getResult().get(0).setMobile("");
            defaultAddressInfo.getResult().get(0).setCity("");
            defaultAddressInfo.getResult().get(0).setCity("");
            defaultAddressInfo.getResult().get(0).setCountry("");
            defaultAddressInfo.getResult().get(0).setDistrict("");
            defaultAddressInfo.getResult().get(0).setAddress("");
            defaultAddressInfo.getResult().get(0).setAddress_id("");
            showAddressInfo();
            defaultAddressInfo = null; // no address until one is chosen or loaded: paying asks for one
        }
    }


    /**
     * Carries only the order number and amount, enough for the pay screen to pay an existing
     * order.
     */
    void buildCreateOrderInfo() {
        if (orderDetailInfo != null) {
            createOrderInfo = new CsMallCreateOrderInfo();
            createOrderInfo.setResult(new CsMallCreateOrderInfo.ResultBean());
            createOrderInfo.getResult().setOrder_no(orderDetailInfo.getResult().getOrder_no());
            createOrderInfo.getResult().setOrder_amount(orderDetailInfo.getResult().getOrder_amount());
        }
    }


    /**
     * Maps the order's spec key fields and goods price onto the cart row fields, so both modes
     * share one adapter and row layout.
     */
    void fillGoodsFromOrderDetail() {
        List<CsMallShoppingCartListInfo.ResultBean.ListBean> beans = new ArrayList<>();
        for (int i = 0; i < orderDetailInfo.getResult().getOrder_goods_info().size(); i++) {
            CsMallOrderDetailInfo.ResultBean.OrderGoodsInfoBean goodsInfosBean = orderDetailInfo.getResult().getOrder_goods_info().get(i);
            CsMallShoppingCartListInfo.ResultBean.ListBean bean = new CsMallShoppingCartListInfo.ResultBean.ListBean();
            bean.setGoods_sku_id(goodsInfosBean.getGoods_sku_id());
            bean.setGoods_id(goodsInfosBean.getGoods_id());
            bean.setGoods_name(goodsInfosBean.getGoods_name());
            bean.setKey_name(goodsInfosBean.getSpec_key_name());
            bean.setKey(goodsInfosBean.getSpec_key());
            bean.setPrice(goodsInfosBean.getGoods_price());
            bean.setGoods_img(goodsInfosBean.getGoods_img());
            bean.setNum(goodsInfosBean.getGoods_num());
            beans.add(bean);
        }
        goodsList.clear();
        goodsList.addAll(beans);
    }


    /**
     * Backing list of the cart adapter, refilled in place in both modes.
     */
    private List<CsMallShoppingCartListInfo.ResultBean.ListBean> goodsList = new ArrayList<>();

    /**
     * Copies id, province, consignee, mobile and address only; when the confirm info has no
     * address, defaultAddressInfo stays null and loadData requests the default.
     */
    void fillAddressFromConfirmOrder(CsMallConfirmOrderInfo info) {
        CsMallConfirmOrderInfo.ResultBean.AddressInfoBean addressInfoBean = info.getResult().getAddress_info();
        if (addressInfoBean != null) {
            defaultAddressInfo = new CsMallDefaultAddressInfo();
            List<CsMallDefaultAddressInfo.ResultBean> resultBeans = new ArrayList<>();
            CsMallDefaultAddressInfo.ResultBean resultBean = new CsMallDefaultAddressInfo.ResultBean();
            resultBean.setAddress_id(addressInfoBean.getAddress_id());
            resultBean.setProvince(addressInfoBean.getProvince());
            resultBean.setConsignee(addressInfoBean.getConsignee());
            resultBean.setMobile(addressInfoBean.getMobile());
            resultBean.setAddress(addressInfoBean.getAddress());
            resultBeans.add(resultBean);
            defaultAddressInfo.setResult(resultBeans);
        }
    }


}
