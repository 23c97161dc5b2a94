/*
 * Bottom sheet for buying one goods item. It builds one row of selectable spec items per spec
 * group, and maps the chosen items to a SKU. It also keeps a quantity between 1 and 1000 and
 * submits the choice. Every selection change runs refreshSelection, which joins the sorted chosen
 * item ids into a key and looks it up in the goods SKU list. A match sets price, skuId and
 * skuValid. Confirm checks the count first and skuValid second, then buy() either adds to the cart
 * (type 1) or confirms an order and opens the order detail screen (type 2).
 */
package com.dortero.csmall.ui.dialog;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dortero.csmall.R;
import com.dortero.csmall.ui.CsMallGoodsOrderDetailActivity;
import com.dortero.csmall.util.CsMallUserInfoHandler;
import com.dortero.csmall.widget.CsLabelView;
import com.dortero.csmall.widget.adapter.CsMallGoodsParamsSelectAdapter;
import com.dortero.library_csmall_api.CsMallOpenApi;
import com.dortero.library_csmall_api.model.CsMallAddCartInfo;
import com.dortero.library_csmall_api.model.CsMallConfirmOrderInfo;
import com.dortero.library_csmall_api.model.CsMallGoodsDetailInfo;
import com.dortero.netrequest.BaseMallModel;
import com.dortero.netrequest.NrNetMallSubscriber;
import com.dortero.xaa_ui.widget.BaseDraweeView;
import com.dortero.xaa_ui.widget.XaaBaseDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 分期商城商品加购dialog
 */

public class CsStagingGoodsBuyDialog extends XaaBaseDialog{

    /**
     * Context from the constructor, used for inflating rows and some toasts; other calls use
     * mContext from the base dialog.
     */
    private Context context;
    private BaseDraweeView goodsPicture;
    private TextView priceView;
    private TextView goodsName;
    private TextView goodsModel;
    private LinearLayout paramsLayout;

    private TextView addButton, reduceButton, confirmButton;
    private EditText countEdit;

    private LinearLayout positionLayout;

    /**
     * selectedKey and selectedSpecs change only when a matching SKU is found.
     */
    private String selectedKey = "";
    private String selectedSpecs = "";
    private String price = "";
    private String skuId = "";
    /**
     * Confirm is blocked while this is false; only refreshSelection sets it.
     */
    private boolean skuValid = false;
    /**
     * Any other value makes buy() send no request.
     */
    private int buyType; // 1 为添加到购物车, 2 为直接购买

    private CsMallGoodsDetailInfo goodsDetail;
    /**
     * @param context
     * @param type 1 为添加到购物车, 2 为直接购买
     * @param detail 商品详情数据
     */
    public CsStagingGoodsBuyDialog(Context context, int type, CsMallGoodsDetailInfo detail) {
        super(context);
        this.context = context;
        this.buyType = type;
        this.goodsDetail = detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_csmall_goods_buy);

        goodsPicture = (BaseDraweeView)findViewById(R.id.dgb_goods_picture);
        goodsName = (TextView)findViewById(R.id.dgb_goods_name);
        goodsModel = (TextView)findViewById(R.id.dgb_goods_model);
        priceView = (TextView)findViewById(R.id.dgb_goods_price);

        addButton = (TextView) findViewById(R.id.atd_treasure_add_btn);
        reduceButton = (TextView) findViewById(R.id.atd_treasure_reduce_btn);
        countEdit = (EditText) findViewById(R.id.atd_treasure_num_btn);

        positionLayout = (LinearLayout) findViewById(R.id.dgb_layout_position);
        paramsLayout = (LinearLayout)findViewById(R.id.dgb_layout_params);

        confirmButton = (TextView) findViewById(R.id.dgb_btn_confirm);

        // Runs after every findViewById, because setupViews uses all of these views.
        setupViews();
    }

    void setupViews() {

        // Sizes the content to the full screen width so the bottom-gravity window spans the
        // display.
        Point point = new Point();
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getSize(point);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) positionLayout.getLayoutParams();
        params.width = point.x;
        positionLayout.setLayoutParams(params);

        goodsName.setText(goodsDetail.getResult().getGoods_name());
        goodsPicture.setImageURI(goodsDetail.getResult().getGoods_img());

        // Puts the cursor after the initial count text.
        countEdit.setSelection(countEdit.getText().toString().length());

        // Adds one row per spec group in list order, so child i of the container belongs to spec
        // group i; refreshSelection relies on this index match.
        for (int i = 0; i < goodsDetail.getResult().getGoods_spec_list().size(); i++) {
            // This local shadows the field; the container is reached below as this.paramsLayout.
            LinearLayout paramsLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_csmall_goods_params, null);

            TextView title = (TextView) paramsLayout.findViewById(R.id.lgp_tv_title);
            CsLabelView labelView = (CsLabelView) paramsLayout.findViewById(R.id.lgp_labelview);

            title.setText(goodsDetail.getResult().getGoods_spec_list().get(i).getSpec_name());

            final CsMallGoodsParamsSelectAdapter adapter =
                    new CsMallGoodsParamsSelectAdapter(mContext
                            , ""
                            , goodsDetail.getResult().getGoods_spec_list().get(i).getSpec_item_list());

            adapter.setOnRefreshListener(new CsMallGoodsParamsSelectAdapter.OnRefreshListener() {
                @Override
                public void onSelectionChanged(final int position, final boolean isSelected) {
                    // new Handler() uses the calling thread's looper, so the child view is rebound
                    // after the current callback returns. The SKU lookup only runs when an item
                    // becomes selected.
                    Handler handler = new Handler();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            View view = labelView.getChildAt(position);
                            adapter.getView(position, view, null);
                            if (isSelected) {
                                refreshSelection();
                            }
                        }
                    });
                }
            });

            labelView.setAdapter(adapter);
            this.paramsLayout.addView(paramsLayout);
        }

        // Initial lookup so price and the chosen-spec text reflect each adapter's starting
        // selection.
        refreshSelection();

        reduceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Never drops below 1, so 5 becomes 4, while 1, empty or non-numeric text (count
                // 0) all become 1.
                int count = getBuyCount();
                if (count > 1) {
                    countEdit.setText("" + (count - 1));
                } else {
                    countEdit.setText("" + 1);
                }
            }
        });

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty or invalid text (count 0) becomes 1. Going from 1000 to 1001 is pulled
                // back to 1000 by the text watcher.
                int count = getBuyCount();
                if (count > 0) {
                    countEdit.setText(""+(count + 1));
                } else {
                    countEdit.setText("" + 1);
                }
            }
        });
        countEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Typing 1500 sets "1000", which re-enters this method with 1000 and stops. Empty
                // or non-numeric text throws inside parseInt and is only logged, so the text stays
                // as typed.
                int count = 0;
                try {
                    count = Integer.parseInt(editable.toString());
                    if (count > 1000) {
                        countEdit.setText("1000");
                        countEdit.setSelection(countEdit.getText().toString().length());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An unparsable count reads as 0 and gets the quantity toast before skuValid is
                // checked.
                int buyCount = getBuyCount();
                if (buyCount < 1) {
                    Toast.makeText(context, "请选择合适的购买数量", Toast.LENGTH_LONG).show();
                } else {
                    if (!skuValid) {
                        Toast.makeText(mContext, "您的选择无效！", Toast.LENGTH_LONG).show();
                    } else {
                        buy(buyCount);
                    }
                }
            }
        });
    }

    void buy(int buyCount) {

        if (buyType == 1) {
            // skuId is the one stored by the last successful lookup.
            CsMallOpenApi.getInstance().addToCart(skuId, buyCount, new NrNetMallSubscriber() {
                @Override
                public void onSuccess(BaseMallModel model) {
                    handleAddSuccess((CsMallAddCartInfo) model);
                }

                @Override
                public void onFailed(int errorCode, String message) {
                    Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                }

                public void handleAddSuccess(CsMallAddCartInfo info) {
                    Toast.makeText(context, "添加成功", Toast.LENGTH_LONG).show();
                    // total_num arrives as a string and is parsed into the cart count held by
                    // CsMallUserInfoHandler.
                    CsMallUserInfoHandler.getInstance().setCartCount(Integer.parseInt((info.getResult().getTotal_num())));
                    // The dialog closes only on success; on failure it stays open behind the error
                    // toast.
                    CsStagingGoodsBuyDialog.this.dismiss();
                }
            });
        }

        if (buyType == 2) {
            CsMallOpenApi.getInstance().confirmOrder(skuId, buyCount, 1, new NrNetMallSubscriber() {
                @Override
                public void onSuccess(BaseMallModel model) {
                    handleConfirmSuccess((CsMallConfirmOrderInfo) model);
                }

                @Override
                public void onFailed(int errorCode, String message) {
                    Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
                }

                public void handleConfirmSuccess(CsMallConfirmOrderInfo info) {

                    mContext.startActivity(
                            CsMallGoodsOrderDetailActivity.
                                    createConfirmOrderIntent(mContext, info, 1));

                    // Closed after the order screen is started.
                    CsStagingGoodsBuyDialog.this.dismiss();
                }
            });
        }
    }

    /**
     * Returns 0 for empty or non-numeric text, which callers treat as an invalid quantity.
     */
    private int getBuyCount() {
        int count = 0;
        String countStr = countEdit.getText().toString();
        try {
            count = Integer.parseInt(countStr);
        } catch (Exception e) {
            e.printStackTrace();
            count = 0;
        }
        return count;
    }

    /**
     * Reads each spec group's selected index from its adapter and collects that item's numeric id
     * and name. It sorts the ids numerically and searches the SKU list linearly for an exact key
     * match. For example, ids "12" and "5" sort to [5, 12] and give key "5_12", not the string
     * order "12_5".
     */
    private void refreshSelection() {

        List<Integer> list = new ArrayList<>();
        String key = "";
        String specs = "";
        for (int i = 0; i < goodsDetail.getResult().getGoods_spec_list().size(); i++) {
            // Assumes row i of the container belongs to spec group i, as built in setupViews.
            LinearLayout layout = (LinearLayout)paramsLayout.getChildAt(i);
            CsLabelView labelView = (CsLabelView) layout.findViewById(R.id.lgp_labelview);
            CsMallGoodsParamsSelectAdapter adapter = (CsMallGoodsParamsSelectAdapter) labelView.getAdapter();
            int pos = adapter.getSelectedIndex();
            String name = goodsDetail.getResult().getGoods_spec_list().get(i).getSpec_item_list().get(pos).getItem_name();
            String idStr = goodsDetail.getResult().getGoods_spec_list().get(i).getSpec_item_list().get(pos).getItem_id();
            // Item ids must be numeric strings; parseInt throws on anything else.
            int id = Integer.parseInt(idStr);
            list.add(id);
            // Each name is prefixed with a space, so "Red" then "L" gives " Red L".
            specs = specs + " " + name;
        }
        // the sku key is the sorted item ids joined with "_"
        Collections.sort(list);
        for (int i = 0; i < list.size(); i++) {
            if (i == 0) {
                key = key + list.get(i);
            } else {
                key = key + "_" + list.get(i);
            }
        }

        CsMallGoodsDetailInfo.ResultBean.GoodsSkuListBean info = null;
        for (int i = 0; i < goodsDetail.getResult().getGoods_sku_list().size(); i++) {
            CsMallGoodsDetailInfo.ResultBean.GoodsSkuListBean sku = goodsDetail.getResult().getGoods_sku_list().get(i);
            if (sku.getKey().equals(key)) {
                info = sku;
                break;
            }
        }

        // On no match the displays are cleared and skuValid goes false, but price and skuId keep
        // their previous values; confirm still refuses because of skuValid.
        if (info != null) {
            skuValid = true;
            this.selectedKey = key;
            this.selectedSpecs = specs;
            price = info.getPrice();
            skuId = info.getGoods_sku_id();

            priceView.setText("¥ " + price);
            goodsModel.setText("已选：" + specs);

        } else {
            skuValid = false;
            priceView.setText("¥ ");
            goodsModel.setText("已选：");
        }
    }

    /**
     * Sets bottom gravity and the enter/exit animation on the window before show(), so the first
     * appearance uses them.
     */
    public void showAtBottom() {
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.CsDialogAnimationStyle);
        show();
    }
}
