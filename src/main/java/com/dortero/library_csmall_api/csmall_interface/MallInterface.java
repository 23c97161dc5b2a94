/*
 * Declares the full set of mall operations as one contract. Every result comes back only through
 * the NrNetMallSubscriber argument, because each method returns void. Most parameter lists match
 * CsMallApi's methods in order and type, though several names differ. init is the only member with
 * no subscriber, and it takes a TreeMap of common parameters alongside the openid.
 */
package com.dortero.library_csmall_api.csmall_interface;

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
import com.dortero.netrequest.NrNetMallSubscriber;

import java.util.TreeMap;

/**
 * CS_mall 业务统一接口
 */
public interface MallInterface {

    /**
     * init receives the openid here, and fetchToken takes an openid again as its own argument.
     */
    void init(int appMode, String openid, TreeMap<String, String> commonParams);

    /**
     * Takes the same arguments as CsMallApi.requestMallToken, but nothing is returned for
     * cancelling.
     */
    void fetchToken(String openid, NrNetMallSubscriber<CsMallTokenInfo> subscriber);

    void getGoodsClasses(NrNetMallSubscriber<CsGoodsClassInfo> subscriber);

    void getGoodsList(int page, int limit, String categoryId, NrNetMallSubscriber<CsGoodsListInfo> subscriber);

    void getGoodsDetail(String goodsId, NrNetMallSubscriber<CsMallGoodsDetailInfo> subscriber);

    void getShoppingCart(int page, int limit, NrNetMallSubscriber<CsMallShoppingCartListInfo> subscriber);

    void getOrderList(int page, int limit, int orderType, NrNetMallSubscriber<CsOrderListInfo> subscriber);

    void confirmOrder(String goodsSkuId, int goodsNum, int source, NrNetMallSubscriber<CsMallConfirmOrderInfo> subscriber);

    void getOrderDetail(String orderId, NrNetMallSubscriber<CsMallOrderDetailInfo> subscriber);

    void addToCart(String specId, int num, NrNetMallSubscriber<CsMallAddCartInfo> subscriber);

    void getAddressList(int page, int limit, NrNetMallSubscriber<CsMallAddressListInfo> subscriber);

    void getDefaultAddress(NrNetMallSubscriber<CsMallDefaultAddressInfo> subscriber);

    void manageAddress(int addrType, String buyerName, String buyerPhone, String province, String city, String area,
                       String address, int isDefault, String addressId, NrNetMallSubscriber<CsMallAddressManageInfo> subscriber);

    /**
     * Parameter order matches CsMallApi.modifyCart. There, action values 1, 2 and 3 decide which
     * of goodsSkuId, num and isSelected are sent.
     */
    void modifyShoppingCart(int action, String goodsSkuId, int num, int isSelected, NrNetMallSubscriber<CsMallModifyShoppingCartInfo> subscriber);

    /**
     * Arguments line up with CsMallApi.createOrder, where goodsSkuId and goodsNum are sent only
     * when source is 1.
     */
    void createOrder(int source, int orderAmount, String goodsSkuId, int goodsNum, String addressId, NrNetMallSubscriber<CsMallCreateOrderInfo> subscriber);

    /**
     * Has the parameters of CsMallApi.selectCartGoods, which calls modifyCart with action 1.
     */
    void updateCartItem(int isSelected, String goodsSkuId, NrNetMallSubscriber<CsMallModifyShoppingCartInfo> subscriber);

    /**
     * Has the parameters of CsMallApi.removeCartGoods, which calls modifyCart with action 2.
     */
    void deleteCartItem(String goodsSkuId, NrNetMallSubscriber<CsMallModifyShoppingCartInfo> subscriber);

    void getMallInfo(NrNetMallSubscriber<CsMallInfo> subscriber);

    /**
     * Takes the two strings that CsMallApi.payOrder sends as order_no and pay_code.
     */
    void prePay(String orderId, String payType, NrNetMallSubscriber<CsMallPrePayInfo> subscriber);

    void updateOrder(String orderId, int action, NrNetMallSubscriber<CsMallUpdateOrderInfo> subscriber);
}
