/*
 * Gives the app one shared entry point to the mall's HTTP API. init stores the app mode, openid
 * and common parameters and picks the base address, fetchToken obtains and stores the access
 * token, and every other method hands its arguments and subscriber to a fresh CsMallApi. Results
 * and errors reach the caller only through the NrNetMallSubscriber it passes. The values set by
 * init and fetchToken live in static fields of CsMallConstant, NrTools and CsMallParamsUtils
 * rather than in this object, so each call sees whatever was stored last. The last five public
 * methods are aliases that route to the interface methods.
 */
package com.dortero.library_csmall_api;

import com.dortero.library_csmall_api.api.CsMallApi;
import com.dortero.library_csmall_api.csmall_interface.MallInterface;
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
import com.dortero.library_csmall_api.util.CsMallConstant;
import com.dortero.library_csmall_api.util.CsMallParamsUtils;
import com.dortero.netrequest.BaseMallModel;
import com.dortero.netrequest.NrNetMallSubscriber;
import com.dortero.netrequest.NrTools;

import java.util.TreeMap;

public class CsMallOpenApi implements MallInterface {

    /**
     * INSTANCE is built when getInstance first touches this class, and the JVM initializes a class
     * once, so every caller shares one object without locking.
     */
    private static class CsMallOpenApiHolder{
        static final CsMallOpenApi INSTANCE = new CsMallOpenApi();
    }

    /**
     * Both callbacks are empty, so the anonymous subclass in fetchToken decides all of the
     * behaviour, and its super calls add nothing.
     */
    class MiddleNetSubscriber<T> extends NrNetMallSubscriber{
        @Override
        public void onFailed(int errorCode, String errorMsg) {

        }

        @Override
        public void onSuccess(BaseMallModel response) {

        }
    }

    public static CsMallOpenApi getInstance() {
        return CsMallOpenApiHolder.INSTANCE;
    }

    /**
     * Private, so the holder's INSTANCE is the only object of this class.
     */
    private CsMallOpenApi(){}

    @Override
    public void init(int appMode, String openid, TreeMap<String, String> commonParams) {

        CsMallConstant.appMode =appMode;
        // the caller's mall openid: fetchToken exchanges it for the token (CsStagingMallActivity)
        CsMallConstant.openid = openid;
        // 按运行环境选择商城服务地址
        switch (appMode){
            case 1:
                NrTools.setBaseMallUrl("http://203.0.113.10");
                break;
            case 2:
                NrTools.setBaseMallUrl("http://192.168.1.51:8082");
                break;
            case 3:
                NrTools.setBaseMallUrl("http://shop-staging.example");
                break;
            case 4:
                NrTools.setBaseMallUrl("http://shop-api.example/");
                break;
            // Any other appMode, such as 0 or 5, leaves whatever base address NrTools already
            // held, although appMode and openid have still been stored above.
            default:
                break;
        }
        // Handed over whatever the mode, so a second init call overwrites every value that init
        // sets.
        CsMallParamsUtils.setCommonParams(commonParams);
    }

    @Override
    public void fetchToken(String openid, final NrNetMallSubscriber<CsMallTokenInfo> subscriber) {
        // Uses the openid argument, not the CsMallConstant.openid stored by init, so the two may
        // differ. The request goes through MiddleNetSubscriber so that the token can be stored
        // before the caller hears of success.
        new CsMallApi().requestMallToken(openid, new MiddleNetSubscriber<CsMallTokenInfo>(){
            @Override
            public void onSuccess(BaseMallModel response) {
                super.onSuccess(response);
                // The cast relies on the response to this request being a CsMallTokenInfo, because
                // the callback receives it typed only as BaseMallModel.
                CsMallTokenInfo csMallTokenInfo = (CsMallTokenInfo)response;
                // CsMallApi sends accessToken as the "token" header of every later request
                CsMallConstant.accessToken = csMallTokenInfo.getResult().getAccess_token();
                // Forwarded only after accessToken is set, so any request the caller starts from
                // its onSuccess already finds the new token in CsMallConstant.
                subscriber.onSuccess(csMallTokenInfo);
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                super.onFailed(errorCode, errorMsg);
                // On failure accessToken is left as it was, so a token from an earlier success
                // stays in place, and the caller gets the same code and message.
                subscriber.onFailed(errorCode, errorMsg);
            }
        });
    }

    @Override
    public void getGoodsClasses(NrNetMallSubscriber<CsGoodsClassInfo> subscriber) {
        // Each request builds its own CsMallApi and keeps no reference to it, so no state passes
        // between calls except through the static fields set in init and fetchToken.
        new CsMallApi().getGoodsClasses(subscriber);


    }

    @Override
    public void getGoodsList(int page, int limit, String categoryId, NrNetMallSubscriber<CsGoodsListInfo> subscriber) {
        new CsMallApi().getGoodsList(page,limit,categoryId,subscriber);
    }

    @Override
    public void getGoodsDetail(String goodsId, NrNetMallSubscriber<CsMallGoodsDetailInfo> subscriber) {
        new CsMallApi().getGoodsDetail(goodsId,subscriber);
    }

    @Override
    public void getShoppingCart(int page, int limit, NrNetMallSubscriber<CsMallShoppingCartListInfo> subscriber) {
        // Several interface names differ from the CsMallApi method they reach: getShoppingCart
        // calls getCartList, getMallInfo calls getUserProfile, prePay calls payOrder and
        // deleteCartItem calls removeCartGoods.
        new CsMallApi().getCartList(page,limit,subscriber);
    }

    @Override
    public void getOrderList(int page, int limit, int orderType, NrNetMallSubscriber<CsOrderListInfo> subscriber) {
        new CsMallApi().getOrderList(page,limit,orderType,subscriber);
    }

    @Override
    public void confirmOrder(String goodsSkuId, int goodsNum, int source, NrNetMallSubscriber<CsMallConfirmOrderInfo> subscriber) {
        new CsMallApi().confirmOrder(goodsSkuId, goodsNum, source,subscriber);
    }

    @Override
    public void getOrderDetail(String orderId, NrNetMallSubscriber<CsMallOrderDetailInfo> subscriber) {
        new CsMallApi().getOrderDetail(orderId, subscriber);
    }

    @Override
    public void addToCart(String specId, int num, NrNetMallSubscriber<CsMallAddCartInfo> subscriber) {
        new CsMallApi().addToCart(specId, num, subscriber);
    }

    @Override
    public void getAddressList(int page, int limit, NrNetMallSubscriber<CsMallAddressListInfo> subscriber) {
        new CsMallApi().getAddressList(page,limit,subscriber);
    }

    @Override
    public void getDefaultAddress(NrNetMallSubscriber<CsMallDefaultAddressInfo> subscriber) {
        new CsMallApi().getDefaultAddress(subscriber);
    }

    @Override
    public void manageAddress(int addrType, String buyerName, String buyerPhone,
                              String province,
                              String city, String area, String address,
                              int isDefault, String addressId,
                              NrNetMallSubscriber<CsMallAddressManageInfo> subscriber) {
        new CsMallApi().manageAddress(addrType,buyerName,buyerPhone,province,city,area,address,isDefault,addressId,subscriber);
    }

    @Override
    public void modifyShoppingCart(int action, String goodsSkuId,
                                   int num, int isSelected, NrNetMallSubscriber<CsMallModifyShoppingCartInfo> subscriber) {

        new CsMallApi().modifyCart(action,goodsSkuId,num,isSelected,subscriber);
    }

    @Override
    public void createOrder(int source, int orderAmount, String goodsSkuId, int goodsNum, String addressId, NrNetMallSubscriber<CsMallCreateOrderInfo> subscriber) {

        new CsMallApi().createOrder(source,orderAmount,goodsSkuId,goodsNum,addressId,subscriber);
    }

    @Override
    public void updateCartItem(int isSelected,String goodsSkuId,final NrNetMallSubscriber<CsMallModifyShoppingCartInfo> subscriber) {
        // This three-argument overload reaches selectCartGoods, while the five-argument
        // updateCartItem below goes through modifyShoppingCart to modifyCart. Java picks between
        // the two by argument count.
        new CsMallApi().selectCartGoods(isSelected,goodsSkuId,subscriber);
    }

    @Override
    public void deleteCartItem(String goodsSkuId,NrNetMallSubscriber<CsMallModifyShoppingCartInfo> subscriber) {
        new CsMallApi().removeCartGoods(goodsSkuId,subscriber);
    }

    @Override
    public void getMallInfo(NrNetMallSubscriber<CsMallInfo> subscriber) {
        new CsMallApi().getUserProfile(subscriber);
    }

    @Override
    public void prePay(String orderId, String payType, NrNetMallSubscriber<CsMallPrePayInfo> subscriber) {
        new CsMallApi().payOrder(orderId,payType,subscriber);
    }

    @Override
    public void updateOrder(String orderId, int action, NrNetMallSubscriber<CsMallUpdateOrderInfo> subscriber) {
        new CsMallApi().updateOrder(orderId,action,subscriber);
    }

    // The names the screens call: each forwards to the member above that reaches its endpoint.

    public void updateOrderStatus(String orderNo, int action, NrNetMallSubscriber<CsMallUpdateOrderInfo> subscriber) {
        // orderNo is passed unchanged as the orderId of updateOrder.
        updateOrder(orderNo, action, subscriber);
    }

    public void getShoppingCartList(int page, int limit, NrNetMallSubscriber<CsMallShoppingCartListInfo> subscriber) {
        getShoppingCart(page, limit, subscriber);
    }

    /** Selects (1) or unselects (0) one cart item, or all of them when goodsSkuId is empty. */
    public void selectShoppingCart(int isSelected, String goodsSkuId, NrNetMallSubscriber<CsMallModifyShoppingCartInfo> subscriber) {
        // selectShoppingCart and selectCartItem are identical: both take the three-argument
        // updateCartItem and so end in selectCartGoods.
        updateCartItem(isSelected, goodsSkuId, subscriber);
    }

    public void selectCartItem(int isSelected, String goodsSkuId, NrNetMallSubscriber<CsMallModifyShoppingCartInfo> subscriber) {
        updateCartItem(isSelected, goodsSkuId, subscriber);
    }

    /** /api/v2/mall/cart/modify with the action (1 select, 2 remove, 3 set quantity) given. */
    public void updateCartItem(int action, String goodsSkuId, int num, int isSelected, NrNetMallSubscriber<CsMallModifyShoppingCartInfo> subscriber) {
        // With five arguments this resolves to modifyShoppingCart rather than to the selection
        // overload, and every value passes through unchanged. For example, calling it with (3,
        // sku, 2, 1, s) sends action 3, num 2 and isSelected 1 to modifyCart.
        modifyShoppingCart(action, goodsSkuId, num, isSelected, subscriber);
    }
}
