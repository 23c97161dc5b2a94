package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The social API's remaining part (paths "/social/..." as Define names them): requests to join a
 * group and their handling by the group's owner, the wish codes a user holds in a goods fight, the
 * ads of a feed (and topic), and the pay info Alipay or WeChat needs for a mall order. Groups,
 * wish codes and ads come from seed "rest"; users and tokens are SocialBackend's, orders
 * MallBackend's, the pay accounts seed "mall.pay".
 */
public class RestBackend {
    static class Group {
        String id, owner;
        final Set<String> members = new LinkedHashSet<>();
        final List<Map<String, Object>> applies = new ArrayList<>();
    }

    private final StandInServer server;
    private final Map<String, Group> groups = new LinkedHashMap<>();
    /** Wish codes by fight id, then user number: [code, time]. */
    private final Map<String, Map<String, List<String[]>>> wishCodes = new LinkedHashMap<>();
    private final List<JsonObject> ads = new ArrayList<>();
    private int nextId = 1;

    public RestBackend(StandInServer server) {
        this.server = server;
        JsonObject seed = server.seed.has("rest") ? server.seed.getAsJsonObject("rest") : new JsonObject();
        for (JsonElement e : seed.getAsJsonArray("groups")) {
            JsonObject g = e.getAsJsonObject();
            Group group = new Group();
            group.id = g.get("group_id").getAsString();
            group.owner = g.get("owner").getAsString();
            group.members.add(group.owner);
            groups.put(group.id, group);
            for (JsonElement a : g.getAsJsonArray("applies")) {
                apply(group.id, a.getAsJsonObject().get("number").getAsString(), a.getAsJsonObject().get("msg").getAsString());
            }
        }
        for (Map.Entry<String, JsonElement> fight : seed.getAsJsonObject("wish_codes").entrySet()) {
            wishCodes.put(fight.getKey(), new LinkedHashMap<>());
            for (Map.Entry<String, JsonElement> user : fight.getValue().getAsJsonObject().entrySet()) {
                addWishCodes(fight.getKey(), user.getKey(), user.getValue().getAsInt());
            }
        }
        for (JsonElement e : seed.getAsJsonArray("ads")) {
            ads.add(e.getAsJsonObject());
        }
        route("/social/group_join_apply_list", this::applyList);
        route("/social/group_deal_join_apply", this::dealApply);
        route("/social/wish_code_list", this::wishCodeList);
        route("/social/feed_ad_list", this::adList);
        route("/social/recharge_pay_info", this::payInfo);
    }

    /** Data made for a run: a user's pending request to join the group (the joining screens are not part of this code). */
    public synchronized void apply(String groupId, String number, String msg) {
        Map<String, Object> apply = new LinkedHashMap<>();
        apply.put("apply_id", "" + nextId++);
        apply.put("group_id", groupId);
        apply.put("number", number);
        apply.put("apply_msg", msg);
        apply.put("apply_result", 0);
        apply.put("dealer_name", "");
        groups.get(groupId).applies.add(apply);
    }

    /** Data made for a run: count new wish codes of the user in the fight (the fight screens are not part of this code). */
    public synchronized void addWishCodes(String fightId, String number, int count) {
        List<String[]> codes = wishCodes.computeIfAbsent(fightId, k -> new LinkedHashMap<>()).computeIfAbsent(number, k -> new ArrayList<>());
        for (int i = 0; i < count; i++) {
            codes.add(new String[]{String.valueOf(10000000 + nextId++), now()});
        }
    }

    /** Whether the user is a member of the group. */
    public synchronized boolean isMember(String groupId, String number) {
        return groups.get(groupId).members.contains(number);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    interface Call {
        Object answer(JsonObject me, StandInServer.Request request) throws SocialBackend.Refused;
    }

    private void route(String path, Call call) {
        server.route(path, r -> {
            synchronized (this) {
                try {
                    SocialBackend.checkSign(r);
                    return SocialBackend.ok(call.answer(server.social.userByToken(r.param("token")), r));
                } catch (SocialBackend.Refused e) {
                    return SocialBackend.fail(e.getMessage());
                }
            }
        });
    }

    private static void refuse(boolean when, String message) throws SocialBackend.Refused {
        if (when) {
            throw new SocialBackend.Refused(message);
        }
    }

    private Group ownGroup(JsonObject me, String groupId) throws SocialBackend.Refused {
        Group group = groups.get(groupId);
        refuse(group == null, "群不存在");
        refuse(!group.owner.equals(SocialBackend.number(me)), "只有群主可以处理入群申请");
        return group;
    }

    private static <T> List<T> page(List<T> all, StandInServer.Request r) {
        int limit = Math.max(1, r.intParam("limit", 20));
        int from = Math.min(all.size(), Math.max(0, r.intParam("page", 0)) * limit);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + limit)));
    }

    /** A page of the group's requests, in the order they came, each with the asking user's name. */
    private Object applyList(JsonObject me, StandInServer.Request r) throws SocialBackend.Refused {
        Group group = ownGroup(me, r.param("group_id"));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> apply : page(group.applies, r)) {
            Map<String, Object> item = new LinkedHashMap<>(apply);
            Map<String, Object> user = server.social.userJson(server.social.user((String) apply.get("number")), SocialBackend.number(me));
            item.put("nick_name", user.get("nick_name"));
            list.add(item);
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("allacount", group.applies.size());
        result.put("apply_list", list);
        return result;
    }

    /** action 1 takes the user into the group, 2 refuses; a request is handled once. */
    private Object dealApply(JsonObject me, StandInServer.Request r) throws SocialBackend.Refused {
        Group group = ownGroup(me, r.param("group_id"));
        int action = r.intParam("action", 0);
        refuse(action != 1 && action != 2, "未知的处理方式");
        Map<String, Object> apply = null;
        for (Map<String, Object> a : group.applies) {
            apply = a.get("apply_id").equals(r.param("apply_id")) ? a : apply;
        }
        refuse(apply == null, "申请不存在");
        refuse(!apply.get("apply_result").equals(0), "该申请已处理");
        apply.put("apply_result", action);
        apply.put("dealer_name", SocialBackend.text(me, "nickname"));
        if (action == 1) {
            group.members.add((String) apply.get("number"));
        }
        return java.util.Collections.singletonMap("apply_result", action);
    }

    private Object wishCodeList(JsonObject me, StandInServer.Request r) throws SocialBackend.Refused {
        Map<String, List<String[]>> fight = wishCodes.get(r.param("goods_fight_id"));
        refuse(fight == null, "夺宝不存在");
        List<String[]> mine = fight.getOrDefault(SocialBackend.number(me), new ArrayList<>());
        List<Map<String, Object>> list = new ArrayList<>();
        for (String[] code : page(mine, r)) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("wish_code", code[0]);
            item.put("create_time", code[1]);
            list.add(item);
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("count_num", mine.size());
        result.put("list", list);
        return result;
    }

    /** The ads placed on the feed ("type"), and with "topic_id" on that topic only. */
    private Object adList(JsonObject me, StandInServer.Request r) {
        String topic = r.param("topic_id") == null ? "" : r.param("topic_id");
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonObject ad : ads) {
            if (ad.get("type").getAsString().equals(r.param("type")) && SocialBackend.text(ad, "topic_id").equals(topic)) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("pic_url", server.social.picture(ad.get("pic").getAsString()));
                for (String key : new String[]{"to_url", "to_url_type", "desc", "treasure_jump_type", "treasure_jump_value"}) {
                    item.put(key, ad.get(key));
                }
                list.add(item);
            }
        }
        return java.util.Collections.singletonMap("ad_list", list);
    }

    /** What Alipay ("alipay") or WeChat ("weixin") needs to pay an unpaid mall order (order_type 0), signed as they sign it. */
    private Object payInfo(JsonObject me, StandInServer.Request r) throws SocialBackend.Refused {
        refuse(!"0".equals(r.param("order_type")), "未知的订单类型");
        Map<String, Object> order = server.mall.orderForLoan(r.param("order_no"));
        refuse(order == null, "订单不存在");
        refuse(!"0".equals(order.get("pay_status")), "订单已支付");
        Object info = server.mall.payRequest(r.param("platform"), String.valueOf(order.get("order_no")),
                String.valueOf(order.get("order_amount")));
        refuse(info == null, "不支持的支付方式");
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("order_no", order.get("order_no"));
        result.put("pay_info", info);
        return result;
    }
}
