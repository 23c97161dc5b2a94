/*
 * Describes each mall endpoint for Retrofit as a form-encoded POST whose body is the given field
 * map, with the reply converted into the named model type. Each method returns an rx Observable,
 * so no request is made until it is subscribed. Every path begins with "/". Retrofit therefore
 * resolves it against the host of the mall base URL and drops any path that base URL carries.
 */
package com.dortero.library_csmall_api.retrofit_service;

import android.support.annotation.NonNull;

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

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

import rx.Observable;

public interface CsMallService {

    /**
     * 商城登录
     *
     * @return
     */
    @FormUrlEncoded
    @POST("/api/v2/auth/mytoken")
    Observable<CsMallTokenInfo> requestMallToken(@FieldMap @NonNull Map<String, String> field);

    /**
     * The "token" header here and in the endpoints below is filled from CsMallConstant.accessToken in
     * CsMallApi. requestMallToken is the only endpoint without it.
     */
    @FormUrlEncoded
    @POST("/api/v2/goods/category")
    Observable<CsGoodsClassInfo> getGoodsCategory(@Header("token") String token, @FieldMap @NonNull Map<String, String> field);

    /**
     * CsMallApi.getGoodsList fills this body with limit, page, cat_id and tk.
     */
    @FormUrlEncoded
    @POST("/api/v2/mall/goods/list")
    Observable<CsGoodsListInfo> getGoodsList(@Header("token") String token, @FieldMap @NonNull Map<String, String> field);

    /**
     * The body carries limit, page, order_type and tk.
     */
    @FormUrlEncoded
    @POST("/api/v2/mall/order/order_list")
    Observable<CsOrderListInfo> getOrderList(@Header("token") String token, @FieldMap @NonNull Map<String, String> field);

    @FormUrlEncoded
    @POST("/api/v2/mall/goods/detail")
    Observable<CsMallGoodsDetailInfo> getGoodsDetail(@Header("token") String token, @FieldMap @NonNull Map<String, String> field);

    /**
     * The body carries goods_sku_id, goods_num, source and tk.
     */
    @FormUrlEncoded
    @POST("/api/v2/mall/order/confirm_mall_order")
    Observable<CsMallConfirmOrderInfo> confirmOrder(@Header("token") String token, @FieldMap @NonNull Map<String, String> field);

    @FormUrlEncoded
    @POST("/api/v2/mall/order/order_info")
    Observable<CsMallOrderDetailInfo> getOrderDetail(@Header("token") String token, @FieldMap @NonNull Map<String, String> field);

    @FormUrlEncoded
    @POST("/api/v2/mall/cart/add")
    Observable<CsMallAddCartInfo> addToCart(@Header("token") String token, @FieldMap @NonNull Map<String, String> field);

    @FormUrlEncoded
    @POST("/api/v2/mall/addr/list")
    Observable<CsMallAddressListInfo> getAddressList(@Header("token") String token, @FieldMap @NonNull Map<String, String> field);

    @FormUrlEncoded
    @POST("/api/v2/mall/addr/default")
    Observable<CsMallDefaultAddressInfo> getDefaultAddress(@Header("token") String token, @FieldMap @NonNull Map<String, String> field);

    /**
     * CsMallApi.manageAddress always sends all nine address fields plus tk here, with a null value
     * sent as the text "null".
     */
    @FormUrlEncoded
    @POST("/api/v2/mall/addr/opt")
    Observable<CsMallAddressManageInfo> manageAddress(@Header("token") String token, @FieldMap @NonNull Map<String, String> field);

    /**
     * The set of fields in this body changes with action: goods_sku_id, is_selected or num may be
     * absent, but action and tk are always present.
     */
    @FormUrlEncoded
    @POST("/api/v2/mall/cart/modify")
    Observable<CsMallModifyShoppingCartInfo> modifyCart(@Header("token") String token,
                                                        @FieldMap @NonNull Map<String, String> field);

    @FormUrlEncoded
    @POST("/api/v2/mall/cart/list")
    Observable<CsMallShoppingCartListInfo> getCartList(@Header("token") String token, @FieldMap @NonNull Map<String, String> field);

    /**
     * goods_sku_id and goods_num reach this endpoint only when source is 1. source, order_amount,
     * address_id and tk are always sent.
     */
    @FormUrlEncoded
    @POST("/api/v2/mall/order/create_order")
    Observable<CsMallCreateOrderInfo> createOrder(@Header("token") String token, @FieldMap @NonNull Map<String, String> field);

    @FormUrlEncoded
    @POST("/api/v2/mall/user_profile")
    Observable<CsMallInfo> getUserProfile(@Header("token") String token, @FieldMap @NonNull Map<String, String> field);

    /**
     * The body carries order_no, pay_code and tk.
     */
    @FormUrlEncoded
    @POST("/api/v2/mall/order/pay_order")
    Observable<CsMallPrePayInfo> payOrder(@Header("token") String token, @FieldMap @NonNull Map<String, String> field);

    /**
     * The body carries order_no, action and tk, with action as decimal text.
     */
    @FormUrlEncoded
    @POST("/api/v2/mall/order/update_order_info")
    Observable<CsMallUpdateOrderInfo> updateOrder(@Header("token") String token, @FieldMap @NonNull Map<String, String> field);
}
