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

    void init(int appModel, String appSecret, TreeMap<String, String> commonPS);

    void fetchToken(String timestamp, NrNetMallSubscriber<CsMallTokenInfo> subscriber);

    void getGoodsClasses(NrNetMallSubscriber<CsGoodsClassInfo> subscriber);

    void getGoodsList(int pn, int ps, String categoryId, NrNetMallSubscriber<CsGoodsListInfo> subscriber);

    void getGoodsDetail(String goodsId, NrNetMallSubscriber<CsMallGoodsDetailInfo> subscriber);

    void getShoppingCart(int userId, int optType, NrNetMallSubscriber<CsMallShoppingCartListInfo> subscriber);

    void getOrderList(int userId, int status, int type, NrNetMallSubscriber<CsOrderListInfo> subscriber);

    void confirmOrder(String keyword, int memberId, int salerId, NrNetMallSubscriber<CsMallConfirmOrderInfo> subscriber);

    void getOrderDetail(String orderId, NrNetMallSubscriber<CsMallOrderDetailInfo> subscriber);

    void addToCart(String specId, int num, NrNetMallSubscriber<CsMallAddCartInfo> subscriber);

    void getAddressList(int optType, int memberId, NrNetMallSubscriber<CsMallAddressListInfo> subscriber);

    void getDefaultAddress(NrNetMallSubscriber<CsMallDefaultAddressInfo> subscriber);

    void manageAddress(int id, String buyerName, String buyerPhone, String province, String city, String area,
                       String address, int optType, String memberId, NrNetMallSubscriber<CsMallAddressManageInfo> subscriber);

    void modifyShoppingCart(int id, String num, int specId, int optType, NrNetMallSubscriber<CsMallModifyShoppingCartInfo> subscriber);

    void createOrder(int sellerId, int couponIds, String cardId, int fromCart, String mustCompleted, NrNetMallSubscriber<CsMallCreateOrderInfo> subscriber);

    void updateCartItem(int cartId, String spec_id, NrNetMallSubscriber<CsMallModifyShoppingCartInfo> subscriber);

    void deleteCartItem(String t, NrNetMallSubscriber<CsMallModifyShoppingCartInfo> subscriber);

    void getMallInfo(NrNetMallSubscriber<CsMallInfo> subscriber);

    void prePay(String orderId, String payType, NrNetMallSubscriber<CsMallPrePayInfo> subscriber);

    void updateOrder(String orderId, int status, NrNetMallSubscriber<CsMallUpdateOrderInfo> subscriber);
}
