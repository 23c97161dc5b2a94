/*
 * Builds one signed form request per mall operation and hands the caller's own subscriber back as
 * the handle for cancelling it. Each request-sending method runs the same steps in the same order.
 * It fills a sorted map, signs it, and stores the result under tk. It then creates a CsMallService
 * proxy from the shared mall Retrofit instance, passes the Observable through
 * NrRxHelper.singleModeThread, and subscribes. The only shared state is the static
 * CsMallConstant.accessToken, which this class reads but never assigns. selectCartGoods and
 * removeCartGoods are fixed presets over modifyCart.
 */
package com.dortero.library_csmall_api.api;

import android.text.TextUtils;

import com.dortero.library_csmall_api.model.CsGoodsClassInfo;
import com.dortero.library_csmall_api.model.CsGoodsListInfo;
import com.dortero.library_csmall_api.model.CsMallAddCartInfo;
import com.dortero.library_csmall_api.model.CsMallAddressListInfo;
import com.dortero.library_csmall_api.model.CsMallAddressManageInfo;
import com.dortero.library_csmall_api.model.CsMallConfirmOrderInfo;
import com.dortero.library_csmall_api.model.CsMallCreateOrderInfo;
import com.dortero.library_csmall_api.model.CsMallDefaultAddressInfo;
import com.dortero.library_csmall_api.model.CsMallGoodsDetailInfo;
import com.dortero.library_csmall_api.model.CsMallInfo;
import com.dortero.library_csmall_api.model.CsMallModifyShoppingCartInfo;
import com.dortero.library_csmall_api.model.CsMallOrderDetailInfo;
import com.dortero.library_csmall_api.model.CsMallPrePayInfo;
import com.dortero.library_csmall_api.model.CsMallShoppingCartListInfo;
import com.dortero.library_csmall_api.model.CsMallTokenInfo;
import com.dortero.library_csmall_api.model.CsMallUpdateOrderInfo;
import com.dortero.library_csmall_api.model.CsOrderListInfo;
import com.dortero.library_csmall_api.retrofit_service.CsMallService;
import com.dortero.library_csmall_api.util.CsMallConstant;
import com.dortero.library_csmall_api.util.CsMallParamsUtils;
import com.dortero.netrequest.NrNetMallSubscriber;
import com.dortero.netrequest.NrRetrofitFactory;
import com.dortero.netrequest.NrRxHelper;

import java.util.TreeMap;

import rx.Subscription;

/**
 * Wraps each cs-mall endpoint. It puts the form fields into a TreeMap, adds "tk" from
 * CsMallParamsUtils.signParams, then sends the request through CsMallService. Every method except
 * requestMallToken also sends CsMallConstant.accessToken as the "token" header, using whatever that
 * field holds when the call is made.
 */
public class CsMallApi {

    /**
     * 与cs-mall核心业务系统的token
     */
    public Subscription requestMallToken(String openid, NrNetMallSubscriber<CsMallTokenInfo> subscriber) {
        // openid is stored exactly as passed. TreeMap accepts a null value, so a null openid
        // reaches signParams as null rather than as text.
        TreeMap<String, String> fieldMap = new TreeMap<>();
        fieldMap.put("openid", openid);
        // signParams runs before tk is put, so it sees only the openid entry. The map iterates by
        // key, not by insertion order, so tk's position among the entries comes from its name.
        fieldMap.put("tk", CsMallParamsUtils.signParams(CsMallConstant.accessToken, fieldMap));
        // No token header is sent here. CsMallConstant.accessToken is used only as the first argument
        // to signParams.
        NrRetrofitFactory.getInstance().getmMallRetrofit().create(CsMallService.class).requestMallToken(fieldMap)
                .compose(NrRxHelper.singleModeThread())
                .subscribe(subscriber);
        // The subscriber itself is returned, because an rx Subscriber is also a Subscription.
        // Unsubscribing it stops delivery of this request's result, and the same holds for every
        // method below that returns subscriber.
        return subscriber;
    }

    /**
     * 获取商品分类
     *
     * @param subscriber
     * @return
     */
    public Subscription getGoodsClasses(NrNetMallSubscriber<CsGoodsClassInfo> subscriber) {
        TreeMap<String, String> fieldMap = new TreeMap<>();
        // With no other fields, signParams is given an empty map, so tk is the only form field in
        // this request body.
        fieldMap.put("tk", CsMallParamsUtils.signParams(CsMallConstant.accessToken, fieldMap));
        // A new service proxy is created from the shared mall Retrofit instance on each call
        // rather than kept in a field.
        NrRetrofitFactory.getInstance().getmMallRetrofit().create(CsMallService.class).getGoodsCategory(CsMallConstant.accessToken, fieldMap)
                .compose(NrRxHelper.singleModeThread())
                .subscribe(subscriber);
        return subscriber;
    }

    /**
     * 获取商品列表
     *
     * @param page
     * @param limit
     * @param catId
     * @param subscriber
     * @return
     */
    public Subscription getGoodsList(int page, int limit, String catId, NrNetMallSubscriber<CsGoodsListInfo> subscriber) {
        // This is a raw TreeMap, here and in several methods below. Values are still built as
        // strings so they fit the Map<String, String> the service methods take.
        TreeMap fieldMap = new TreeMap();
        fieldMap.put("limit", "" + limit);
        fieldMap.put("page", "" + page);
        // catId is put as given, without the "" + conversion used for the numbers. A null catId
        // therefore stays null instead of becoming the text "null".
        fieldMap.put("cat_id", catId);
        // Any field meant to be covered by tk must be put before this line. An entry added after
        // signing would still be sent, but signParams would never have seen it.
        fieldMap.put("tk", CsMallParamsUtils.signParams(CsMallConstant.accessToken, fieldMap));
        NrRetrofitFactory.getInstance().getmMallRetrofit().create(CsMallService.class).getGoodsList(CsMallConstant.accessToken, fieldMap)
                .compose(NrRxHelper.singleModeThread())
                .subscribe(subscriber);
        return subscriber;
    }

    /**
     * 获取订单列表
     *
     * @param page
     * @param limit
     * @param orderType
     * @param subscriber
     * @return
     */
    public Subscription getOrderList(int page, int limit, int orderType, NrNetMallSubscriber<CsOrderListInfo> subscriber) {
        TreeMap fieldMap = new TreeMap();
        fieldMap.put("limit", "" + limit);
        fieldMap.put("page", "" + page);
        // The int is sent as its decimal text, for example orderType 2 becomes "2".
        fieldMap.put("order_type", "" + orderType);
        fieldMap.put("tk", CsMallParamsUtils.signParams(CsMallConstant.accessToken, fieldMap));
        NrRetrofitFactory.getInstance().getmMallRetrofit().create(CsMallService.class).getOrderList(CsMallConstant.accessToken, fieldMap)
                .compose(NrRxHelper.singleModeThread())
                .subscribe(subscriber);
        return subscriber;
    }

    /**
     * 获取商品信息详细信息
     *
     * @param goodsId
     * @param subscriber
     * @return
     */
    public Subscription getGoodsDetail(String goodsId, NrNetMallSubscriber<CsMallGoodsDetailInfo> subscriber) {
        TreeMap fieldMap = new TreeMap();
        // "" + goodsId turns a null goodsId into the four-character text "null", which is then
        // signed and sent like any other value.
        fieldMap.put("goods_id", "" + goodsId);
        fieldMap.put("tk", CsMallParamsUtils.signParams(CsMallConstant.accessToken, fieldMap));
        NrRetrofitFactory.getInstance().getmMallRetrofit().create(CsMallService.class).getGoodsDetail(CsMallConstant.accessToken, fieldMap)
                .compose(NrRxHelper.singleModeThread())
                .subscribe(subscriber);
        return subscriber;
    }

    /**
     * 确认订单
     *
     * @param goodsSkuId
     * @param goodsNum
     * @param source
     * @param subscriber
     * @return
     */
    public Subscription confirmOrder(String goodsSkuId, int goodsNum, int source, NrNetMallSubscriber<CsMallConfirmOrderInfo> subscriber) {
        TreeMap fieldMap = new TreeMap();
        fieldMap.put("goods_sku_id", "" + goodsSkuId);
        fieldMap.put("goods_num", "" + goodsNum);
        // source is sent on its own here. createOrder uses the same field name and adds goods
        // fields only when its source is 1.
        fieldMap.put("source", "" + source);
        fieldMap.put("tk", CsMallParamsUtils.signParams(CsMallConstant.accessToken, fieldMap));
        NrRetrofitFactory.getInstance().getmMallRetrofit().create(CsMallService.class).confirmOrder(CsMallConstant.accessToken, fieldMap)
                .compose(NrRxHelper.singleModeThread())
                .subscribe(subscriber);
        return subscriber;
    }

    /**
     * 获取订单详细信息
     *
     * @param orderNo
     * @param subscriber
     * @return
     */
    public Subscription getOrderDetail(String orderNo, NrNetMallSubscriber<CsMallOrderDetailInfo> subscriber) {
        TreeMap fieldMap = new TreeMap();
        // The same order_no key is used by payOrder and updateOrder, but those put the value
        // directly without the "" + conversion.
        fieldMap.put("order_no", "" + orderNo);
        fieldMap.put("tk", CsMallParamsUtils.signParams(CsMallConstant.accessToken, fieldMap));
        NrRetrofitFactory.getInstance().getmMallRetrofit().create(CsMallService.class).getOrderDetail(CsMallConstant.accessToken, fieldMap)
                .compose(NrRxHelper.singleModeThread())
                .subscribe(subscriber);
        return subscriber;
    }

    /**
     * 添加购物车
     *
     * @param goodsSkuId
     * @param num
     * @param subscriber
     * @return
     */
    public Subscription addToCart(String goodsSkuId, int num, NrNetMallSubscriber<CsMallAddCartInfo> subscriber) {
        TreeMap fieldMap = new TreeMap();
        fieldMap.put("goods_sku_id", "" + goodsSkuId);
        // num is not range-checked here, so a zero or negative count is sent as its text, for
        // example -1 becomes "-1".
        fieldMap.put("num", "" + num);
        fieldMap.put("tk", CsMallParamsUtils.signParams(CsMallConstant.accessToken, fieldMap));
        NrRetrofitFactory.getInstance().getmMallRetrofit().create(CsMallService.class).addToCart(CsMallConstant.accessToken, fieldMap)
                .compose(NrRxHelper.singleModeThread())
                .subscribe(subscriber);
        return subscriber;
    }

    /**
     * 获取地址列表
     *
     * @param page
     * @param limit
     * @param subscriber
     * @return
     */
    public Subscription getAddressList(int page, int limit, NrNetMallSubscriber<CsMallAddressListInfo> subscriber) {
        TreeMap fieldMap = new TreeMap();
        // limit is put before page, but the map iterates by key, so insertion order here does not
        // change the order of entries that signParams receives.
        fieldMap.put("limit", "" + limit);
        fieldMap.put("page", "" + page);
        fieldMap.put("tk", CsMallParamsUtils.signParams(CsMallConstant.accessToken, fieldMap));
        NrRetrofitFactory.getInstance().getmMallRetrofit().create(CsMallService.class).getAddressList(CsMallConstant.accessToken, fieldMap)
                .compose(NrRxHelper.singleModeThread())
                .subscribe(subscriber);
        return subscriber;
    }

    /**
     * 获取默认地址
     *
     * @param subscriber
     * @return
     */
    public Subscription getDefaultAddress(NrNetMallSubscriber<CsMallDefaultAddressInfo> subscriber) {
        TreeMap<String, String> fieldMap = new TreeMap<>();
        // As in getGoodsClasses, tk is signed over an empty map and is the only field sent.
        fieldMap.put("tk", CsMallParamsUtils.signParams(CsMallConstant.accessToken, fieldMap));
        NrRetrofitFactory.getInstance().getmMallRetrofit().create(CsMallService.class).getDefaultAddress(CsMallConstant.accessToken, fieldMap)
                .compose(NrRxHelper.singleModeThread())
                .subscribe(subscriber);
        return subscriber;
    }

    /**
     * 地址管理
     * [addr_type]
     * [consignee]
     * [mobile] 手机号
     * [province]
     * [city]
     * [district]
     * [address] 详细地址
     * [is_default] 是否默认
     *
     * @param addr_type
     * @param consignee
     * @param mobile
     * @param province
     * @param city
     * @param district
     * @param address
     * @param is_default
     * @param address_id
     * @return
     */
    public Subscription manageAddress(int addr_type, String consignee, String mobile, String province,
                                      String city, String district, String address, int is_default, String address_id, NrNetMallSubscriber<CsMallAddressManageInfo> subscriber) {
        // All nine fields are put on every call, including address_id. Each goes through "" +, so
        // a null string argument is sent as the text "null" rather than being left out.
        TreeMap fieldMap = new TreeMap();
        fieldMap.put("addr_type", "" + addr_type);
        fieldMap.put("consignee", "" + consignee);
        fieldMap.put("mobile", "" + mobile);
        fieldMap.put("province", "" + province);
        fieldMap.put("city", "" + city);
        fieldMap.put("district", "" + district);
        fieldMap.put("address", "" + address);
        // is_default and addr_type are sent as the decimal text of the int, for example 1 becomes
        // "1".
        fieldMap.put("is_default", "" + is_default);
        fieldMap.put("address_id", "" + address_id);
        fieldMap.put("tk", CsMallParamsUtils.signParams(CsMallConstant.accessToken, fieldMap));
        NrRetrofitFactory.getInstance().getmMallRetrofit().create(CsMallService.class).manageAddress(CsMallConstant.accessToken, fieldMap)
                .compose(NrRxHelper.singleModeThread())
                .subscribe(subscriber);
        return subscriber;
    }

    /**
     * 修改购物车
     *
     * @param action
     * @param goodsSkuId
     * @param num
     * @param isSelected
     * @return
     */
    public Subscription modifyCart(int action, String goodsSkuId, int num, int isSelected, NrNetMallSubscriber<CsMallModifyShoppingCartInfo> subscriber) {
        TreeMap fieldMap = new TreeMap();
        // action is the one field sent for every action value. It decides which of goodsSkuId, num
        // and isSelected are also sent.
        fieldMap.put("action", "" + action);
        // Action 1 always sends is_selected and adds goods_sku_id only when it is non-empty.
        // TextUtils.isEmpty is true for both null and "", so either one leaves the key out.
        if (action == 1) {
            fieldMap.put("is_selected", "" + isSelected);
            if (!TextUtils.isEmpty(goodsSkuId)) {
                fieldMap.put("goods_sku_id", goodsSkuId);
            }
        } else {
            // Actions 2 and 3 send goods_sku_id exactly as given, even when it is null or empty.
            // Any other action value sends only action and tk, and num is read only for action 3.
            if (action == 2 || action == 3) {
                fieldMap.put("goods_sku_id", goodsSkuId);
                if (action == 3) {
                    // Example: modifyCart(3, "A1", 5, 0, s) sends action=3, goods_sku_id=A1 and
                    // num=5. The 0 given for isSelected is dropped because only action 1 reads it.
                    fieldMap.put("num", "" + num);
                }
            }
        }
        fieldMap.put("tk", CsMallParamsUtils.signParams(CsMallConstant.accessToken, fieldMap));
        NrRetrofitFactory.getInstance().getmMallRetrofit().create(CsMallService.class).modifyCart(CsMallConstant.accessToken, fieldMap)
                .compose(NrRxHelper.singleModeThread())
                .subscribe(subscriber);
        return subscriber;
    }

    /**
     * 获取购物车列表
     *
     * @param page
     * @param limit
     * @param subscriber
     * @return
     */
    public Subscription getCartList(int page, int limit, NrNetMallSubscriber<CsMallShoppingCartListInfo> subscriber) {
        TreeMap fieldMap = new TreeMap();
        fieldMap.put("limit", "" + limit);
        fieldMap.put("page", "" + page);
        fieldMap.put("tk", CsMallParamsUtils.signParams(CsMallConstant.accessToken, fieldMap));
        NrRetrofitFactory.getInstance().getmMallRetrofit().create(CsMallService.class).getCartList(CsMallConstant.accessToken, fieldMap)
                .compose(NrRxHelper.singleModeThread())
                .subscribe(subscriber);
        return subscriber;
    }

    /**
     * 创建订单
     * [source] 为 1 时直接提交商品及数量
     * [order_amount] 商品价格
     * [goods_sku_id] 商品id
     * [goods_num] 商品数量
     * [address_id] 地址id
     *
     * @param source
     * @param order_amount
     * @param goods_sku_id
     * @param goodsNum
     * @param addr_id
     * @param subscriber
     * @return
     */
    public Subscription createOrder(int source, int order_amount, String goods_sku_id, int goodsNum, String addr_id, NrNetMallSubscriber<CsMallCreateOrderInfo> subscriber) {
        TreeMap fieldMap = new TreeMap();
        fieldMap.put("source", "" + source);
        // order_amount is an int sent as its decimal text, for example 1999 becomes "1999". No
        // unit conversion happens here.
        fieldMap.put("order_amount", "" + order_amount);
        // Only source 1 adds the goods fields. For any other source, goods_sku_id and goodsNum are
        // ignored, and the body holds source, order_amount, address_id and tk.
        if (source == 1) {
            fieldMap.put("goods_sku_id", "" + goods_sku_id);
            fieldMap.put("goods_num", "" + goodsNum);
        }
        // address_id is sent for every source, and a null addr_id becomes the text "null".
        fieldMap.put("address_id", "" + addr_id);
        fieldMap.put("tk", CsMallParamsUtils.signParams(CsMallConstant.accessToken, fieldMap));
        NrRetrofitFactory.getInstance().getmMallRetrofit().create(CsMallService.class).createOrder(CsMallConstant.accessToken, fieldMap)
                .compose(NrRxHelper.singleModeThread())
                .subscribe(subscriber);
        return subscriber;
    }

    /**
     * 选中商品
     *
     * @param isSelected
     * @param goodsSkuId
     * @param subscriber
     */
    public void selectCartGoods(int isSelected, String goodsSkuId, NrNetMallSubscriber<CsMallModifyShoppingCartInfo> subscriber) {
        // Action 1 ignores num, so the 0 is never sent. The Subscription that modifyCart returns
        // is dropped, so the caller cancels through the subscriber it passed in.
        modifyCart(1, goodsSkuId, 0, isSelected, subscriber);
    }

    /**
     * 移出购物车商品
     *
     * @param goodsSkuId
     * @param subscriber
     */
    public void removeCartGoods(String goodsSkuId, NrNetMallSubscriber<CsMallModifyShoppingCartInfo> subscriber) {
        // Action 2 reads only goodsSkuId. The 0 and -1 placeholders for num and isSelected are
        // never put into the map.
        modifyCart(2, goodsSkuId, 0, -1, subscriber);
    }

    /**
     * 获取商城用户信息
     *
     * @param subscriber
     */
    public Subscription getUserProfile(NrNetMallSubscriber<CsMallInfo> subscriber) {
        TreeMap<String, String> fieldMap = new TreeMap<>();
        // Like getGoodsClasses and getDefaultAddress, the body holds nothing but tk.
        fieldMap.put("tk", CsMallParamsUtils.signParams(CsMallConstant.accessToken, fieldMap));
        NrRetrofitFactory.getInstance().getmMallRetrofit().create(CsMallService.class).getUserProfile(CsMallConstant.accessToken, fieldMap)
                .compose(NrRxHelper.singleModeThread())
                .subscribe(subscriber);
        return subscriber;
    }

    /**
     * 获取在线支付的支付单号
     *
     * @param order_no
     * @param pay_code
     * @param subscriber
     */
    public Subscription payOrder(String order_no, String pay_code, NrNetMallSubscriber<CsMallPrePayInfo> subscriber) {
        TreeMap<String, String> fieldMap = new TreeMap<>();
        // order_no and pay_code are put without "" +, unlike in getOrderDetail, so a null argument
        // stays null in the map.
        fieldMap.put("order_no", order_no);
        fieldMap.put("pay_code", pay_code);
        fieldMap.put("tk", CsMallParamsUtils.signParams(CsMallConstant.accessToken, fieldMap));
        NrRetrofitFactory.getInstance().getmMallRetrofit().create(CsMallService.class).payOrder(CsMallConstant.accessToken, fieldMap)
                .compose(NrRxHelper.singleModeThread())
                .subscribe(subscriber);
        return subscriber;
    }

    /**
     * 更新订单状态
     * 更新订单的状态码
     *
     * @param order_no
     * @param action
     * @param subscriber
     */
    public Subscription updateOrder(String order_no, int action, NrNetMallSubscriber<CsMallUpdateOrderInfo> subscriber) {
        TreeMap<String, String> fieldMap = new TreeMap<>();
        fieldMap.put("order_no", order_no);
        // action + "" gives the same text as the "" + form used elsewhere, for example 4 becomes
        // "4".
        fieldMap.put("action", action + "");
        fieldMap.put("tk", CsMallParamsUtils.signParams(CsMallConstant.accessToken, fieldMap));
        NrRetrofitFactory.getInstance().getmMallRetrofit().create(CsMallService.class).updateOrder(CsMallConstant.accessToken, fieldMap)
                .compose(NrRxHelper.singleModeThread())
                .subscribe(subscriber);
        return subscriber;
    }
}
