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

    private static class CsMallOpenApiHolder{
        static final CsMallOpenApi INSTANCE = new CsMallOpenApi();
    }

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

    private CsMallOpenApi(){}

    @Override
    public void init(int appModel, String appSecret, TreeMap<String, String> commonPS) {

        CsMallConstant.appMode =appModel;
        // the caller's mall openid: fetchToken exchanges it for the token (CsStagingMallActivity)
        CsMallConstant.openid = appSecret;
        // 按运行环境选择商城服务地址
        switch (appModel){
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
            default:
                break;
        }
        CsMallParamsUtils.setCommonParams(commonPS);
    }

    @Override
    public void fetchToken(String timestamp, final NrNetMallSubscriber<CsMallTokenInfo> subscriber) {
        new CsMallApi().requestMallToken(timestamp, new MiddleNetSubscriber<CsMallTokenInfo>(){
            @Override
            public void onSuccess(BaseMallModel response) {
                super.onSuccess(response);
                CsMallTokenInfo csMallTokenInfo = (CsMallTokenInfo)response;
                // CsMallApi sends accessToken as the "token" header of every later request
                CsMallConstant.accessToken = csMallTokenInfo.getResult().getAccess_token();
                subscriber.onSuccess(csMallTokenInfo);
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                super.onFailed(errorCode, errorMsg);
                subscriber.onFailed(errorCode, errorMsg);
            }
        });
    }

    @Override
    public void getGoodsClasses(NrNetMallSubscriber<CsGoodsClassInfo> subscriber) {
        new CsMallApi().getGoodsClasses(subscriber);


    }

    @Override
    public void getGoodsList(int pn, int ps, String categoryId, NrNetMallSubscriber<CsGoodsListInfo> subscriber) {
        new CsMallApi().getGoodsList(pn,ps,categoryId,subscriber);
    }

    @Override
    public void getGoodsDetail(String goodsId, NrNetMallSubscriber<CsMallGoodsDetailInfo> subscriber) {
        new CsMallApi().getGoodsDetail(goodsId,subscriber);
    }

    @Override
    public void getShoppingCart(int userId, int optType, NrNetMallSubscriber<CsMallShoppingCartListInfo> subscriber) {
        new CsMallApi().getCartList(userId,optType,subscriber);
    }

    @Override
    public void getOrderList(int userId, int status, int type, NrNetMallSubscriber<CsOrderListInfo> subscriber) {
        new CsMallApi().getOrderList(userId,status,type,subscriber);
    }

    @Override
    public void confirmOrder(String keyword, int memberId, int salerId, NrNetMallSubscriber<CsMallConfirmOrderInfo> subscriber) {
        new CsMallApi().confirmOrder(keyword, memberId, salerId,subscriber);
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
    public void getAddressList(int optType, int memberId, NrNetMallSubscriber<CsMallAddressListInfo> subscriber) {
        new CsMallApi().getAddressList(optType,memberId,subscriber);
    }

    @Override
    public void getDefaultAddress(NrNetMallSubscriber<CsMallDefaultAddressInfo> subscriber) {
        new CsMallApi().getDefaultAddress(subscriber);
    }

    @Override
    public void manageAddress(int id, String buyerName, String buyerPhone,
                              String province,
                              String city, String area, String address,
                              int optType, String memberId,
                              NrNetMallSubscriber<CsMallAddressManageInfo> subscriber) {
        new CsMallApi().manageAddress(id,buyerName,buyerPhone,province,city,area,address,optType,memberId,subscriber);
    }

    @Override
    public void modifyShoppingCart(int id, String num,
                                   int specId, int optType, NrNetMallSubscriber<CsMallModifyShoppingCartInfo> subscriber) {

        new CsMallApi().modifyCart(id,num,specId,optType,subscriber);
    }

    @Override
    public void createOrder(int sellerId, int couponIds, String cardId, int fromCart, String mustCompleted, NrNetMallSubscriber<CsMallCreateOrderInfo> subscriber) {

        new CsMallApi().createOrder(sellerId,couponIds,cardId,fromCart,mustCompleted,subscriber);
    }

    @Override
    public void updateCartItem(int cartId,String spec_id,final NrNetMallSubscriber<CsMallModifyShoppingCartInfo> subscriber) {
        new CsMallApi().selectCartGoods(cartId,spec_id,subscriber);
    }

    @Override
    public void deleteCartItem(String t,NrNetMallSubscriber<CsMallModifyShoppingCartInfo> subscriber) {
        new CsMallApi().removeCartGoods(t,subscriber);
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
    public void updateOrder(String orderId, int status, NrNetMallSubscriber<CsMallUpdateOrderInfo> subscriber) {
        new CsMallApi().updateOrder(orderId,status,subscriber);
    }

    // The names the screens call: each forwards to the member above that reaches its endpoint.

    public void updateOrderStatus(String orderNo, int action, NrNetMallSubscriber<CsMallUpdateOrderInfo> subscriber) {
        updateOrder(orderNo, action, subscriber);
    }

    public void getShoppingCartList(int page, int limit, NrNetMallSubscriber<CsMallShoppingCartListInfo> subscriber) {
        getShoppingCart(page, limit, subscriber);
    }

    /** Selects (1) or unselects (0) one cart item, or all of them when goodsSkuId is empty. */
    public void selectShoppingCart(int isSelected, String goodsSkuId, NrNetMallSubscriber<CsMallModifyShoppingCartInfo> subscriber) {
        updateCartItem(isSelected, goodsSkuId, subscriber);
    }

    public void selectCartItem(int isSelected, String goodsSkuId, NrNetMallSubscriber<CsMallModifyShoppingCartInfo> subscriber) {
        updateCartItem(isSelected, goodsSkuId, subscriber);
    }

    /** /api/v2/mall/cart/modify with the action (1 select, 2 remove, 3 set quantity) given. */
    public void updateCartItem(int action, String goodsSkuId, int num, int isSelected, NrNetMallSubscriber<CsMallModifyShoppingCartInfo> subscriber) {
        modifyShoppingCart(action, goodsSkuId, num, isSelected, subscriber);
    }
}
