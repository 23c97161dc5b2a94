package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * The instalment mall API (CsMallService, /api/v2/...). Answers are the envelope
 * {"ret":0|1,"errorcode":N,"errormsg":"...","result":...}. Every request is a form POST signed with
 * "tk" (the MD5 of the other fields' trimmed values in key order); every path but mytoken needs the
 * header "token" issued by mytoken. Catalog, addresses and pay accounts come from seed.json "mall";
 * carts, addresses and orders are kept per mall openid. Pages count from 0, as the screens ask.
 * An order is paid by the loan backend (markOrderPaid) and shipped through the stand-in-only path
 * /standin/mall/ship_order (order_no, shipping_name, invoice_no): the warehouse is outside the app.
 */
public class MallBackend {
    static final int E_TOKEN = 1001, E_SIGN = 1002, E_PARAM = 1003, E_NOT_FOUND = 1004, E_STATE = 1005;
    static final String[] PAY_TEXT = {"待付款", "已付款"};
    static final String[] ORDER_TEXT = {"未确认", "已确认", "已完成"};
    static final String[] SHIPPING_TEXT = {"待发货", "已发货", "已收货"};

    /** A request the mall refuses: answered with ret 1, the code and the message. */
    static class Refused extends Exception {
        final int code;

        Refused(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    interface Call {
        Object answer(Account user, StandInServer.Request request) throws Refused;
    }

    static class Sku {
        String id, key, keyName;
        BigDecimal price;
        JsonObject goods;
    }

    static class CartItem {
        Sku sku;
        int num;
        boolean selected = true;
    }

    static class Order {
        String no, time, shippingName = "", invoiceNo = "";
        int pay, status, shipping;
        BigDecimal amount;
        Map<String, String> address;
        List<Map<String, Object>> goods = new ArrayList<>();
    }

    static class Account {
        String openid, nickname = "";
        Map<String, CartItem> cart = new LinkedHashMap<>();
        List<Map<String, String>> addresses = new ArrayList<>();
        List<Order> orders = new ArrayList<>();
    }

    private final StandInServer server;
    private final JsonObject seed;
    private final Map<String, JsonObject> goods = new LinkedHashMap<>();
    private final Map<String, Sku> skus = new LinkedHashMap<>();
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Account> tokens = new HashMap<>();
    private final Map<String, Order> orders = new HashMap<>();
    private int nextId = 1;

    public MallBackend(StandInServer server) {
        this.server = server;
        this.seed = server.seed.getAsJsonObject("mall");
        for (JsonElement g : seed.getAsJsonArray("goods")) {
            JsonObject item = g.getAsJsonObject();
            goods.put(str(item, "goods_id"), item);
            Map<String, String> names = new HashMap<>();
            for (JsonElement spec : item.getAsJsonArray("specs")) {
                for (JsonElement i : spec.getAsJsonObject().getAsJsonArray("items")) {
                    names.put(str(i.getAsJsonObject(), "item_id"), str(i.getAsJsonObject(), "item_name"));
                }
            }
            for (JsonElement s : item.getAsJsonArray("skus")) {
                Sku sku = new Sku();
                sku.id = str(s.getAsJsonObject(), "goods_sku_id");
                sku.key = str(s.getAsJsonObject(), "key");
                sku.price = new BigDecimal(str(s.getAsJsonObject(), "price"));
                sku.goods = item;
                StringBuilder keyName = new StringBuilder();
                for (String id : sku.key.split("_")) {
                    keyName.append(keyName.length() == 0 ? "" : " ").append(names.get(id));
                }
                sku.keyName = keyName.toString();
                skus.put(sku.id, sku);
            }
        }
        for (JsonElement u : server.seed.getAsJsonArray("users")) {
            Account account = new Account();
            account.openid = str(u.getAsJsonObject(), "mall_openid");
            account.nickname = str(u.getAsJsonObject(), "nickname");
            JsonArray addresses = seed.getAsJsonObject("addresses").getAsJsonArray(account.openid);
            for (int i = 0; addresses != null && i < addresses.size(); i++) {
                Map<String, String> address = new LinkedHashMap<>();
                for (Map.Entry<String, JsonElement> e : addresses.get(i).getAsJsonObject().entrySet()) {
                    address.put(e.getKey(), e.getValue().getAsString());
                }
                address.put("address_id", "" + nextId++);
                address.put("is_default", i == 0 ? "1" : "0");
                account.addresses.add(address);
            }
            accounts.put(account.openid, account);
        }
        server.route("/api/v2/auth/mytoken", r -> handle(r, false, (u, q) -> token(q)));
        route("/api/v2/goods/category", (u, r) -> categories());
        route("/api/v2/mall/goods/list", this::goodsList);
        route("/api/v2/mall/goods/detail", (u, r) -> goodsDetail(r.param("goods_id")));
        route("/api/v2/mall/cart/add", this::cartAdd);
        route("/api/v2/mall/cart/list", this::cartList);
        route("/api/v2/mall/cart/modify", this::cartModify);
        route("/api/v2/mall/order/confirm_mall_order", this::confirmOrder);
        route("/api/v2/mall/order/create_order", this::createOrder);
        route("/api/v2/mall/order/order_list", this::orderList);
        route("/api/v2/mall/order/order_info", (u, r) -> orderMap(order(u, r.param("order_no"))));
        route("/api/v2/mall/order/update_order_info", this::updateOrder);
        route("/api/v2/mall/order/pay_order", this::payOrder);
        route("/api/v2/mall/addr/list", (u, r) -> page(u.addresses, r, "total_num"));
        route("/api/v2/mall/addr/default", (u, r) -> defaultAddresses(u));
        route("/api/v2/mall/addr/opt", this::addressOpt);
        route("/api/v2/mall/user_profile", (u, r) -> profile(u));
        server.route("/standin/mall/ship_order", r -> shipOrder(r.param("order_no"), r.param("shipping_name"), r.param("invoice_no"))
                ? envelope(0, 0, "", null) : envelope(1, E_STATE, "no paid, unshipped order " + r.param("order_no"), null));
    }

    /** Data made for a run: a fresh mall account (empty cart, no address) besides the seed users. */
    public synchronized void addAccount(String openid, String nickname) {
        Account account = new Account();
        account.openid = openid;
        account.nickname = nickname;
        accounts.putIfAbsent(openid, account);
    }

    /**
     * Data made for a run that pages: a new category, last in the list, holding count goods (copies
     * of the first seed goods under new ids and names, without specs). Returns its cat_id.
     */
    public synchronized String addCategory(String name, int count) {
        String catId = "9" + nextId++;
        JsonObject category = new JsonObject();
        category.addProperty("cat_id", catId);
        category.addProperty("cat_name", name);
        seed.getAsJsonArray("categories").add(category);
        JsonObject model = goods.values().iterator().next();
        for (int i = 1; i <= count; i++) {
            JsonObject copy = model.deepCopy();
            copy.addProperty("goods_id", catId + "-" + i);
            copy.addProperty("cat_id", catId);
            copy.addProperty("goods_name", name + " " + i);
            copy.add("specs", new JsonArray());
            copy.add("skus", new JsonArray());
            goods.put(catId + "-" + i, copy);
        }
        return catId;
    }

    /** Marks a mall order paid (the loan's instalment payment); false if the order is unknown. */
    public synchronized boolean markOrderPaid(String orderNo) {
        Order order = orders.get(orderNo);
        if (order == null) {
            return false;
        }
        order.pay = 1;
        order.status = Math.max(order.status, 1);
        return true;
    }

    /** The order's detail (as order_info answers it), or null if the order is unknown. */
    public synchronized Map<String, Object> orderForLoan(String orderNo) {
        Order order = orders.get(orderNo);
        return order == null ? null : orderMap(order);
    }

    /** Ships a paid, unshipped order with the carrier and waybill given; false otherwise. */
    public synchronized boolean shipOrder(String orderNo, String shippingName, String invoiceNo) {
        Order order = orders.get(orderNo);
        if (order == null || order.pay != 1 || order.shipping != 0) {
            return false;
        }
        order.shipping = 1;
        order.shippingName = shippingName == null ? "" : shippingName;
        order.invoiceNo = invoiceNo == null ? "" : invoiceNo;
        return true;
    }

    private void route(String path, Call call) {
        server.route(path, r -> handle(r, true, call));
    }

    private synchronized Object handle(StandInServer.Request r, boolean needToken, Call call) {
        try {
            if (!LoanBackend.signed(r.form)) {
                throw new Refused(E_SIGN, "签名错误");
            }
            Account user = needToken ? tokens.get(r.header("token")) : null;
            if (needToken && user == null) {
                throw new Refused(E_TOKEN, "登录已失效，请重新进入商城");
            }
            return envelope(0, 0, "", call.answer(user, r));
        } catch (Refused e) {
            return envelope(1, e.code, e.getMessage(), null);
        }
    }

    private static Map<String, Object> envelope(int ret, int code, String message, Object result) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("ret", ret);
        answer.put("errorcode", code);
        answer.put("errormsg", message);
        answer.put("result", result);
        return answer;
    }

    private Object token(StandInServer.Request r) throws Refused {
        Account account = accounts.get(r.param("openid"));
        if (account == null) {
            throw new Refused(E_PARAM, "未知的用户 openid");
        }
        String token = "mall-" + UUID.randomUUID();
        tokens.put(token, account);
        return map("access_token", token);
    }

    private Object categories() {
        List<Object> list = new ArrayList<>();
        for (JsonElement c : seed.getAsJsonArray("categories")) {
            list.add(map("cat_id", str(c.getAsJsonObject(), "cat_id"), "cat_name", str(c.getAsJsonObject(), "cat_name")));
        }
        return list;
    }

    private Object goodsList(Account u, StandInServer.Request r) throws Refused {
        String catId = r.param("cat_id");
        boolean known = catId == null || catId.isEmpty();
        for (JsonElement c : seed.getAsJsonArray("categories")) {
            known |= str(c.getAsJsonObject(), "cat_id").equals(catId);
        }
        if (!known) {
            throw new Refused(E_NOT_FOUND, "商品分类不存在");
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonObject g : goods.values()) {
            if (catId == null || catId.isEmpty() || str(g, "cat_id").equals(catId)) {
                list.add(map("goods_id", str(g, "goods_id"), "goods_name", str(g, "goods_name"), "goods_price", str(g, "goods_price"),
                        "goods_img", url(str(g, "goods_img")), "active_goods_label", str(g, "active_goods_label")));
            }
        }
        return page(list, r, "count_num");
    }

    private Object goodsDetail(String goodsId) throws Refused {
        JsonObject g = goods.get(goodsId);
        if (g == null) {
            throw new Refused(E_NOT_FOUND, "商品不存在");
        }
        List<Object> specs = new ArrayList<>();
        for (JsonElement s : g.getAsJsonArray("specs")) {
            List<Object> items = new ArrayList<>();
            for (JsonElement i : s.getAsJsonObject().getAsJsonArray("items")) {
                // the first item of each spec starts selected
                items.add(map("item_id", str(i.getAsJsonObject(), "item_id"), "item_name", str(i.getAsJsonObject(), "item_name"),
                        "is_selected", items.isEmpty() ? 1 : 0));
            }
            specs.add(map("spec_name", str(s.getAsJsonObject(), "spec_name"), "spec_item_list", items));
        }
        List<Object> skuList = new ArrayList<>();
        for (Sku sku : skus.values()) {
            if (sku.goods == g) {
                skuList.add(map("goods_sku_id", sku.id, "key", sku.key, "price", money(sku.price)));
            }
        }
        return map("goods_id", goodsId, "goods_name", str(g, "goods_name"), "goods_img", url(str(g, "goods_img")),
                "goods_price", str(g, "goods_price"), "active_goods_price", str(g, "active_goods_price"),
                "active_goods_label", str(g, "active_goods_label"), "goods_detail_imgs", urls(g.getAsJsonArray("detail_imgs")),
                "goods_desc_imgs", urls(g.getAsJsonArray("desc_imgs")), "goods_spec_list", specs, "goods_sku_list", skuList);
    }

    private Object cartAdd(Account u, StandInServer.Request r) throws Refused {
        Sku sku = sku(r.param("goods_sku_id"));
        CartItem item = u.cart.get(sku.id);
        int num = quantity(sku, (item == null ? 0 : item.num) + positive(r, "num"));
        if (item == null) {
            item = new CartItem();
            item.sku = sku;
            u.cart.put(sku.id, item);
        }
        item.num = num;
        return map("total_num", "" + u.cart.size());
    }

    private Object cartList(Account u, StandInServer.Request r) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (CartItem item : u.cart.values()) {
            Map<String, Object> line = goodsInfo(item.sku, item.num, "key", "key_name", "price", "num");
            line.put("limit_num", "" + item.sku.goods.get("limit_num").getAsInt());
            line.put("is_on_sale", onSale(item.sku) ? "1" : "0");
            line.put("is_selected", item.selected ? "1" : "0");
            list.add(line);
        }
        Map<String, Object> answer = page(list, r, "total_count");
        answer.putAll(cartTotals(u));
        return answer;
    }

    private Object cartModify(Account u, StandInServer.Request r) throws Refused {
        int action = r.intParam("action", 0);
        String skuId = r.param("goods_sku_id");
        CartItem item = u.cart.get(skuId);
        if (action == 1 && (skuId == null || skuId.isEmpty())) {
            for (CartItem each : u.cart.values()) {
                each.selected = flag(r, "is_selected");
            }
        } else if (action < 1 || action > 3) {
            throw new Refused(E_PARAM, "未知的购物车操作");
        } else if (item == null) {
            throw new Refused(E_NOT_FOUND, "购物车中没有该商品");
        } else if (action == 1) {
            item.selected = flag(r, "is_selected");
        } else if (action == 2) {
            u.cart.remove(skuId);
        } else {
            item.num = quantity(item.sku, positive(r, "num"));
        }
        return cartTotals(u);
    }

    private Object confirmOrder(Account u, StandInServer.Request r) throws Refused {
        List<CartItem> lines = orderLines(u, r);
        List<Object> infos = new ArrayList<>();
        for (CartItem line : lines) {
            infos.add(goodsInfo(line.sku, line.num, "key", "key_name", "price", "goods_num"));
        }
        List<Map<String, String>> address = defaultAddresses(u);
        return map("goods_infos", infos, "total_price", total(lines), "address_info", address.isEmpty() ? null : address.get(0));
    }

    private Object createOrder(Account u, StandInServer.Request r) throws Refused {
        List<CartItem> lines = orderLines(u, r);
        Map<String, String> address = null;
        for (Map<String, String> a : u.addresses) {
            address = a.get("address_id").equals(r.param("address_id")) ? a : address;
        }
        if (address == null) {
            throw new Refused(E_PARAM, "请选择收货地址");
        }
        BigDecimal amount = total(lines);
        if (amount.movePointRight(2).intValue() != r.intParam("order_amount", -1)) {
            throw new Refused(E_STATE, "商品价格已变化，请重新确认订单");
        }
        Order order = new Order();
        order.no = "M" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%05d", nextId++);
        order.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        order.amount = amount;
        order.address = new LinkedHashMap<>(address);
        for (CartItem line : lines) {
            order.goods.add(goodsInfo(line.sku, line.num, "spec_key", "spec_key_name", "goods_price", "goods_num"));
            if (r.intParam("source", 0) == 2) {
                u.cart.remove(line.sku.id);
            }
        }
        u.orders.add(0, order);
        orders.put(order.no, order);
        return map("order_no", order.no, "order_amount", money(amount));
    }

    private Object orderList(Account u, StandInServer.Request r) throws Refused {
        int type = r.intParam("order_type", -1);
        if (type < 0 || type > 3) {
            throw new Refused(E_PARAM, "未知的订单类型");
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Order o : u.orders) {
            if (type == 0 || type == 1 && o.pay == 0 || type == 2 && o.pay == 1 && o.shipping == 0 || type == 3 && o.pay == 1 && o.shipping == 1) {
                list.add(orderMap(o));
            }
        }
        return page(list, r, "total_num");
    }

    private Object updateOrder(Account u, StandInServer.Request r) throws Refused {
        Order order = order(u, r.param("order_no"));
        if (r.intParam("action", 0) != 1) {
            throw new Refused(E_PARAM, "未知的订单操作");
        }
        if (order.pay != 1 || order.shipping != 1) {
            throw new Refused(E_STATE, "订单尚未发货，不能确认收货");
        }
        order.shipping = 2;
        order.status = 2;
        return orderMap(order);
    }

    private Object payOrder(Account u, StandInServer.Request r) throws Refused {
        Order order = order(u, r.param("order_no"));
        if (order.pay != 0) {
            throw new Refused(E_STATE, "订单已支付");
        }
        Object info = payRequest(r.param("pay_code"), order.no, money(order.amount));
        if (info == null) {
            throw new Refused(E_PARAM, "不支持的支付方式");
        }
        return map(info instanceof String ? "ali_pay_info" : "wx_pay_info", info);
    }

    /**
     * What WeChat ("weixin": its app-pay request) or Alipay ("alipay": the order string) needs to pay
     * the order, signed as they sign it; null for another pay code.
     */
    public synchronized Object payRequest(String payCode, String orderNo, String amount) {
        JsonObject pay = seed.getAsJsonObject("pay");
        if ("weixin".equals(payCode)) {
            // the fields of the WeChat app-pay request, signed as WeChat signs them (MD5 with the key)
            Map<String, String> wx = new TreeMap<>();
            wx.put("appid", str(pay, "wx_appid"));
            wx.put("partnerid", str(pay, "wx_partnerid"));
            // The prepayid is built here from the order number and a counter, with no request to
            // WeChat, whereas a real WeChat prepay id is issued by WeChat's unified-order API
            // before the app can pay.
            wx.put("prepayid", "wx" + orderNo + nextId++);
            wx.put("package", "Sign=WXPay");
            wx.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
            wx.put("timestamp", "" + System.currentTimeMillis() / 1000);
            StringBuilder signed = new StringBuilder();
            for (Map.Entry<String, String> e : wx.entrySet()) {
                signed.append(e.getKey()).append('=').append(e.getValue()).append('&');
            }
            wx.put("sign", SocialBackend.md5(signed + "key=" + str(pay, "wx_key")).toUpperCase());
            return wx;
        } else if ("alipay".equals(payCode)) {
            // The order string leaves out sign_type and timestamp and does not URL-encode its
            // values, whereas Alipay requires both of those parameters in an app-pay order string.
            String info = "app_id=" + str(pay, "ali_app_id") + "&method=alipay.trade.app.pay&charset=utf-8&version=1.0"
                    + "&biz_content={\"out_trade_no\":\"" + orderNo + "\",\"total_amount\":\"" + amount + "\"}";
            // The string is signed with an MD5 of itself followed by a key, whereas Alipay signs
            // app-pay order strings with an RSA2 or RSA private key and checks them against the
            // app's public key.
            return info + "&sign=" + SocialBackend.md5(info + str(pay, "ali_key"));
        }
        return null;
    }

    private Object addressOpt(Account u, StandInServer.Request r) throws Refused {
        int type = r.intParam("addr_type", 0);
        Map<String, String> address = null;
        for (Map<String, String> a : u.addresses) {
            address = a.get("address_id").equals(r.param("address_id")) ? a : address;
        }
        if (type == 1) {
            address = new LinkedHashMap<>();
            address.put("address_id", "" + nextId++);
            address.put("is_default", "0");
        } else if (type < 1 || type > 3) {
            throw new Refused(E_PARAM, "未知的地址操作");
        } else if (address == null) {
            throw new Refused(E_NOT_FOUND, "地址不存在");
        }
        if (type == 3) {
            u.addresses.remove(address);
            if ("1".equals(address.get("is_default")) && !u.addresses.isEmpty()) {
                u.addresses.get(0).put("is_default", "1");
            }
            return map("address_id", address.get("address_id"));
        }
        for (String field : new String[]{"consignee", "mobile", "address"}) {
            String value = r.param(field);
            if (value == null || value.trim().isEmpty() || value.equals("null")) {
                throw new Refused(E_PARAM, "请填写完整的收货信息");
            }
        }
        for (String field : new String[]{"consignee", "mobile", "province", "city", "district", "address"}) {
            String value = r.param(field);
            address.put(field, value == null || value.equals("null") ? "" : value.trim());
        }
        if (type == 1) {
            u.addresses.add(address);
        }
        if (flag(r, "is_default") || u.addresses.size() == 1) {
            for (Map<String, String> a : u.addresses) {
                a.put("is_default", a == address ? "1" : "0");
            }
        }
        return map("address_id", address.get("address_id"));
    }

    private Object profile(Account u) {
        int noPaid = 0, noShipping = 0, noReceive = 0;
        for (Order o : u.orders) {
            noPaid += o.pay == 0 ? 1 : 0;
            noShipping += o.pay == 1 && o.shipping == 0 ? 1 : 0;
            noReceive += o.pay == 1 && o.shipping == 1 ? 1 : 0;
        }
        JsonElement avatar = seed.getAsJsonObject("avatars").get(u.openid);
        return map("nickname", u.nickname, "avatar", avatar == null ? "" : url(avatar.getAsString()),
                "no_paid_count", "" + noPaid, "no_shipping_count", "" + noShipping, "no_receive_count", "" + noReceive,
                "cart_goods_total", "" + u.cart.size());
    }

    // ---- helpers ----

    /** source 1: the one SKU and quantity sent; source 2: the selected cart items. */
    private List<CartItem> orderLines(Account u, StandInServer.Request r) throws Refused {
        List<CartItem> lines = new ArrayList<>();
        int source = r.intParam("source", 0);
        if (source == 1) {
            CartItem line = new CartItem();
            line.sku = sku(r.param("goods_sku_id"));
            line.num = quantity(line.sku, positive(r, "goods_num"));
            lines.add(line);
        } else if (source == 2) {
            for (CartItem item : u.cart.values()) {
                if (item.selected && onSale(item.sku)) {
                    lines.add(item);
                }
            }
            if (lines.isEmpty()) {
                throw new Refused(E_PARAM, "请选择要结算的商品");
            }
        } else {
            throw new Refused(E_PARAM, "未知的下单来源");
        }
        return lines;
    }

    private Map<String, Object> cartTotals(Account u) {
        List<CartItem> selected = new ArrayList<>();
        for (CartItem item : u.cart.values()) {
            if (item.selected && onSale(item.sku)) {
                selected.add(item);
            }
        }
        String total = money(total(selected));
        // every goods of this mall may be paid by instalment, so the instalment part is the total
        return map("total_count", u.cart.size(), "total_price", total, "periodic_payment", total,
                "is_select_all", !u.cart.isEmpty() && selected.size() == u.cart.size() ? 1 : 0);
    }

    private Map<String, Object> goodsInfo(Sku sku, int num, String keyField, String keyNameField, String priceField, String numField) {
        return map("goods_sku_id", sku.id, "goods_id", str(sku.goods, "goods_id"), "goods_name", str(sku.goods, "goods_name"),
                "goods_img", url(str(sku.goods, "goods_img")), keyField, sku.key, keyNameField, sku.keyName,
                priceField, money(sku.price), numField, "" + num);
    }

    private Map<String, Object> orderMap(Order o) {
        Map<String, String> a = o.address;
        return map("order_no", o.no, "order_time", o.time, "order_amount", money(o.amount), "pay_status", "" + o.pay, "order_status", "" + o.status,
                "shipping_status", "" + o.shipping, "pay_status_text", PAY_TEXT[o.pay], "order_status_text", ORDER_TEXT[o.status],
                "shipping_status_text", SHIPPING_TEXT[o.shipping], "shipping_name", o.shippingName, "invoice_no", o.invoiceNo,
                "consignee", a.get("consignee"), "mobile", a.get("mobile"),
                "address", a.get("province") + a.get("city") + a.get("district") + a.get("address"), "order_goods_info", o.goods);
    }

    private List<Map<String, String>> defaultAddresses(Account u) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> a : u.addresses) {
            if ("1".equals(a.get("is_default"))) {
                list.add(a);
            }
        }
        return list;
    }

    /** One page (page counts from 0) of the list, with the count of all under countField. */
    private static Map<String, Object> page(List<? extends Object> all, StandInServer.Request r, String countField) {
        int limit = Math.max(1, r.intParam("limit", 20));
        int from = Math.min(all.size(), Math.max(0, r.intParam("page", 0)) * limit);
        return map(countField, all.size(), "list", new ArrayList<>(all.subList(from, Math.min(all.size(), from + limit))));
    }

    private Order order(Account u, String orderNo) throws Refused {
        Order order = orders.get(orderNo);
        if (order == null || !u.orders.contains(order)) {
            throw new Refused(E_NOT_FOUND, "订单不存在");
        }
        return order;
    }

    private Sku sku(String id) throws Refused {
        Sku sku = skus.get(id);
        if (sku == null) {
            throw new Refused(E_NOT_FOUND, "商品规格不存在");
        }
        if (!onSale(sku)) {
            throw new Refused(E_STATE, "商品已下架");
        }
        return sku;
    }

    private static int quantity(Sku sku, int num) throws Refused {
        int limit = sku.goods.get("limit_num").getAsInt();
        if (num > limit) {
            throw new Refused(E_PARAM, "每人限购 " + limit + " 件");
        }
        return num;
    }

    private static int positive(StandInServer.Request r, String field) throws Refused {
        int num = r.intParam(field, 0);
        if (num < 1) {
            throw new Refused(E_PARAM, "请选择合适的购买数量");
        }
        return num;
    }

    private static boolean flag(StandInServer.Request r, String field) throws Refused {
        int value = r.intParam(field, -1);
        if (value != 0 && value != 1) {
            throw new Refused(E_PARAM, field + " 应为 0 或 1");
        }
        return value == 1;
    }

    private static boolean onSale(Sku sku) {
        return sku.goods.get("on_sale").getAsBoolean();
    }

    private static BigDecimal total(List<CartItem> lines) {
        BigDecimal total = BigDecimal.ZERO;
        for (CartItem line : lines) {
            total = total.add(line.sku.price.multiply(BigDecimal.valueOf(line.num)));
        }
        return total.setScale(2);
    }

    private static String money(BigDecimal amount) {
        return amount.setScale(2).toPlainString();
    }

    /** Seed pictures are paths on the stand-in itself, so a screen's picture load stays on this machine. */
    private String url(String path) {
        return server.url() + path;
    }

    private List<String> urls(JsonArray paths) {
        List<String> list = new ArrayList<>();
        for (JsonElement p : paths) {
            list.add(url(p.getAsString()));
        }
        return list;
    }

    private static String str(JsonObject o, String field) {
        return o.get(field).getAsString();
    }

    private static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }
}
