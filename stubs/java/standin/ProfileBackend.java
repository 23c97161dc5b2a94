/*
 * Builds an in-memory profile and feed service from the seed and answers HTTP paths registered on
 * the server in the constructor. Each handler first checks the request signature, then finds the
 * caller by token; a Refused thrown at any step becomes a fail answer, and anything returned is
 * wrapped as ok. Praises, visitors and likes are kept in insertion-ordered sets keyed by user
 * number or feed id, and they grow only while the process runs. Block, unblock and call invites
 * read and change the blocks and follows maps owned by SocialBackend, so a change there shows up
 * in both classes. addTo and feedJson combine the SocialBackend user record with the seeded
 * profile, creating an empty profile for any number that has none.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The social API's profile and feed part (paths "/social/..." as Define names them): user info by
 * number, gifts, praise, block/unblock, call invites, and the feeds (list, like, delete, report,
 * pin). Users, follows and blocks are SocialBackend's; each user's profile (photos, voice
 * signature, coins, call price, gifts) comes from seed "profile.users" and the feeds from seed
 * "profile.feeds". The feed paths put their status under the blank key "" as well as "ret", since
 * that is where the app reads it. Voice signatures are served at "/social/voice/<file>".
 */
public class ProfileBackend {
    private static final int PAGE = 6;
    private final StandInServer server;
    private final SocialBackend social;
    /** Per user number: pics, voice, voice_time, coins, wealth, charm, call_price, gifts. */
    private final Map<String, JsonObject> profiles = new HashMap<>();
    private final List<JsonObject> feeds = new ArrayList<>();
    private final Map<String, Set<String>> praises = new HashMap<>();
    private final Map<String, Set<String>> visitors = new HashMap<>();
    private final Map<String, Set<String>> likes = new HashMap<>();
    /** Reports as [reporter, reported user, feed id, reason]. */
    public final List<String[]> reports = new ArrayList<>();
    /** Call orders by number: [caller, callee, call type, order type, price]. */
    public final Map<String, String[]> orders = new LinkedHashMap<>();

    public ProfileBackend(StandInServer server) {
        this.server = server;
        this.social = server.social;
        JsonObject seed = server.seed.has("profile") ? server.seed.getAsJsonObject("profile") : new JsonObject();
        if (seed.has("users")) {
            for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("users").entrySet()) {
                JsonObject profile = e.getValue().getAsJsonObject().deepCopy();
                profiles.put(e.getKey(), profile);
                if (profile.has("voice")) {
                    server.route("/social/voice/" + profile.get("voice").getAsString(), r -> silentWav());
                }
            }
        }
        if (seed.has("feeds")) {
            for (JsonElement e : seed.getAsJsonArray("feeds")) {
                feeds.add(e.getAsJsonObject().deepCopy());
            }
        }
        route("/social/user_info", this::userInfo);
        route("/social/my_gift_list", (me, r) -> gifts(SocialBackend.number(me)));
        route("/social/user_gift_list", (me, r) -> gifts(SocialBackend.number(social.user(r.param("aiai_num")))));
        route("/social/praise_user", this::praise);
        route("/social/block_user", (me, r) -> block(me, r, true));
        route("/social/unblock_user", (me, r) -> block(me, r, false));
        route("/social/invite_call", this::inviteCall);
        feedRoute("/social/feed_list", this::feedList);
        feedRoute("/social/add_feed_like", this::like);
        feedRoute("/social/del_feeds", this::delete);
        feedRoute("/social/feed_report", this::report);
        feedRoute("/social/feed_top_by_aiai_num", this::pin);
    }

    interface Call {
        Object answer(JsonObject me, StandInServer.Request request) throws SocialBackend.Refused;
    }

    private void route(String path, Call call) {
        server.route(path, r -> {
            try {
                SocialBackend.checkSign(r);
                return SocialBackend.ok(call.answer(social.userByToken(r.param("token")), r));
            } catch (SocialBackend.Refused e) {
                return SocialBackend.fail(e.getMessage());
            }
        });
    }

    /** As route, with the status under "" too. */
    private void feedRoute(String path, Call call) {
        server.route(path, r -> {
            Map<String, Object> answer = new LinkedHashMap<>();
            try {
                SocialBackend.checkSign(r);
                Object result = call.answer(social.userByToken(r.param("token")), r);
                answer.put("", 0);
                answer.putAll(SocialBackend.ok(result));
            } catch (SocialBackend.Refused e) {
                answer.put("", 1);
                answer.putAll(SocialBackend.fail(e.getMessage()));
            }
            return answer;
        });
    }

    private JsonObject profile(String number) {
        return profiles.computeIfAbsent(number, k -> new JsonObject());
    }

    private static Set<String> of(Map<String, Set<String>> relation, String key) {
        return relation.computeIfAbsent(key, k -> new LinkedHashSet<>());
    }

    private static String join(JsonObject profile, String key) {
        List<String> names = new ArrayList<>();
        if (profile.has(key)) {
            for (JsonElement e : profile.getAsJsonArray(key)) {
                names.add(e.getAsString());
            }
        }
        return String.join(",", names);
    }

    /** The profile fields of a user (as the viewer sees them), added to SocialBackend's user or account JSON. */
    public void addTo(Map<String, Object> json, JsonObject user, String viewer) {
        String number = SocialBackend.number(user);
        JsonObject p = profile(number);
        json.put("pic_list", join(p, "pics"));
        json.put("like_num", String.valueOf(of(praises, number).size()));
        json.put("is_praise", of(praises, number).contains(viewer) ? 1 : 0);
        json.put("visitor_num", String.valueOf(of(visitors, number).size()));
        json.put("voice_signature", p.has("voice") ? server.url() + "/social/voice/" + p.get("voice").getAsString() : "");
        json.put("voice_signature_time", SocialBackend.integer(p, "voice_time"));
        json.put("aiai_coins", SocialBackend.integer(p, "coins"));
        json.put("wealth_total", SocialBackend.integer(p, "wealth"));
        json.put("charm_total", SocialBackend.integer(p, "charm"));
        List<JsonObject> own = feedsOf(number);
        List<String> ids = new ArrayList<>(), pics = new ArrayList<>(), texts = new ArrayList<>();
        List<Map<String, Object>> previews = new ArrayList<>();
        for (JsonObject feed : own) {
            ids.add(SocialBackend.text(feed, "feed_id"));
            pics.add(feed.has("pics") && feed.getAsJsonArray("pics").size() > 0 ? social.picture(feed.getAsJsonArray("pics").get(0).getAsString()) : "");
            texts.add(SocialBackend.text(feed, "content"));
            if (previews.size() < 4) {
                previews.add(feedJson(feed, viewer));
            }
        }
        json.put("feeds_total", own.size());
        json.put("feeds_id_list", ids);
        json.put("feeds_pic_url_list", pics);
        json.put("feeds_content_list", texts);
        json.put("feeds_list", previews);
    }

    private Object userInfo(JsonObject me, StandInServer.Request r) throws SocialBackend.Refused {
        JsonObject user = social.user(r.param("aiai_num"));
        String viewer = SocialBackend.number(me);
        if (!viewer.equals(SocialBackend.number(user))) {
            of(visitors, SocialBackend.number(user)).add(viewer);
        }
        Map<String, Object> json = social.userJson(user, viewer);
        addTo(json, user, viewer);
        return json;
    }

    private Object gifts(String number) {
        List<Map<String, Object>> list = new ArrayList<>();
        JsonObject p = profile(number);
        if (p.has("gifts")) {
            for (JsonElement e : p.getAsJsonArray("gifts")) {
                JsonObject gift = e.getAsJsonObject();
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("gift_name", SocialBackend.text(gift, "gift_name"));
                item.put("source_url", social.picture(SocialBackend.text(gift, "source")));
                item.put("count", SocialBackend.integer(gift, "count"));
                list.add(item);
            }
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("gift_list", list);
        return result;
    }

    private Object praise(JsonObject me, StandInServer.Request r) throws SocialBackend.Refused {
        String target = SocialBackend.number(social.user(r.param("aiai_num")));
        if (target.equals(SocialBackend.number(me))) {
            throw new SocialBackend.Refused("不能给自己点赞");
        }
        if (!of(praises, target).add(SocialBackend.number(me))) {
            throw new SocialBackend.Refused("已经赞过了");
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("like_num", String.valueOf(of(praises, target).size()));
        return result;
    }

    /** Blocking also ends the blocker's following of the user. */
    private Object block(JsonObject me, StandInServer.Request r, boolean block) throws SocialBackend.Refused {
        String target = SocialBackend.number(social.user(r.param("aiai_num")));
        String number = SocialBackend.number(me);
        if (target.equals(number)) {
            throw new SocialBackend.Refused("不能拉黑自己");
        }
        Set<String> blocked = social.blocks.computeIfAbsent(number, k -> new java.util.HashSet<>());
        if (block ? !blocked.add(target) : !blocked.remove(target)) {
            throw new SocialBackend.Refused(block ? "已经拉黑了" : "对方不在黑名单中");
        }
        if (block && social.follows.containsKey(number)) {
            social.follows.get(number).remove(target);
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("is_block", block ? 1 : 0);
        return result;
    }

    /**
     * Opens a call order: order_type 1 is paid (the caller's coins must cover a minute at the
     * callee's price), 2 is free (only when the callee follows the caller).
     */
    private Object inviteCall(JsonObject me, StandInServer.Request r) throws SocialBackend.Refused {
        JsonObject callee = social.user(r.param("to_aiai_num"));
        String caller = SocialBackend.number(me), to = SocialBackend.number(callee);
        int callType = r.intParam("call_type", 0), orderType = r.intParam("order_type", 0);
        if (caller.equals(to) || (callType != 1 && callType != 2) || (orderType != 1 && orderType != 2)) {
            throw new SocialBackend.Refused("参数错误");
        }
        if (social.blocks.getOrDefault(to, java.util.Collections.emptySet()).contains(caller)) {
            throw new SocialBackend.Refused("对方已把你拉黑");
        }
        int price = SocialBackend.integer(profile(to), "call_price");
        int balance = SocialBackend.integer(profile(caller), "coins");
        if (orderType == 2 && !social.follows.getOrDefault(to, java.util.Collections.emptySet()).contains(caller)) {
            throw new SocialBackend.Refused("对方不是您的粉丝，需要付费通话");
        }
        if (orderType == 1 && balance < price) {
            throw new SocialBackend.Refused("余额不足");
        }
        String orderNo = "C" + (10000 + orders.size());
        orders.put(orderNo, new String[]{caller, to, String.valueOf(callType), String.valueOf(orderType), String.valueOf(price)});
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("order_no", orderNo);
        result.put("to_call_price", price);
        result.put("balance", balance);
        return result;
    }

    /** A user's feeds: the one the owner pinned first, then the newest first. */
    private List<JsonObject> feedsOf(String number) {
        List<JsonObject> own = new ArrayList<>();
        for (JsonObject feed : feeds) {
            if (number.equals(SocialBackend.text(feed, "aiai_num"))) {
                own.add(feed);
            }
        }
        own.sort(Comparator.comparingInt((JsonObject f) -> -SocialBackend.integer(f, "is_top_self"))
                .thenComparing(f -> SocialBackend.text(f, "time"), Comparator.reverseOrder()));
        return own;
    }

    private JsonObject feed(String id) throws SocialBackend.Refused {
        for (JsonObject feed : feeds) {
            if (SocialBackend.text(feed, "feed_id").equals(id)) {
                return feed;
            }
        }
        throw new SocialBackend.Refused("动态不存在");
    }

    private Map<String, Object> feedJson(JsonObject feed, String viewer) {
        String id = SocialBackend.text(feed, "feed_id");
        JsonObject owner = social.users.get(SocialBackend.text(feed, "aiai_num"));
        JsonObject p = profile(SocialBackend.number(owner));
        Map<String, Object> json = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> e : feed.entrySet()) {
            if (!e.getKey().equals("pics") && !e.getKey().equals("video")) {
                json.put(e.getKey(), e.getValue());
            }
        }
        if (feed.has("video")) {
            json.put("video_url", server.url() + "/social/video/" + SocialBackend.text(feed, "video"));
        }
        json.put("nickname", SocialBackend.text(owner, "nickname"));
        json.put("pic_id", SocialBackend.text(owner, "face"));
        json.put("gender", SocialBackend.integer(owner, "gender"));
        json.put("level", SocialBackend.integer(owner, "level"));
        json.put("is_vip", SocialBackend.integer(owner, "is_vip"));
        json.put("user_type", String.valueOf(SocialBackend.integer(owner, "user_type")));
        json.put("user_status", SocialBackend.integer(owner, "user_status"));
        json.put("wealth_total", SocialBackend.integer(p, "wealth"));
        json.put("charm_total", SocialBackend.integer(p, "charm"));
        List<String> pics = new ArrayList<>();
        if (feed.has("pics")) {
            for (JsonElement e : feed.getAsJsonArray("pics")) {
                pics.add(social.picture(e.getAsString()));
            }
        }
        json.put("pic_list", pics);
        json.put("is_like", of(likes, id).contains(viewer) ? "1" : "0");
        json.put("like_total", String.valueOf(of(likes, id).size()));
        json.put("like_list", likers(id));
        return json;
    }

    /** The likers, newest first; their picture list sits under "" too, where the app reads it. */
    private List<Map<String, Object>> likers(String feedId) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String number : of(likes, feedId)) {
            JsonObject user = social.users.get(number);
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("aiai_num", number);
            item.put("", join(profile(number), "pics"));
            item.put("pic_list", join(profile(number), "pics"));
            item.put("gender", SocialBackend.integer(user, "gender"));
            item.put("is_vip", SocialBackend.integer(user, "is_vip"));
            list.add(0, item);
        }
        return list;
    }

    /** A page of one user's feeds: after last_feed_id when given, else page * limit; is_end "1" on the last. */
    private Object feedList(JsonObject me, StandInServer.Request r) throws SocialBackend.Refused {
        List<JsonObject> own = feedsOf(SocialBackend.number(social.user(r.param("aiai_num"))));
        int limit = r.intParam("limit", PAGE) > 0 ? r.intParam("limit", PAGE) : PAGE;
        int from = Math.max(0, r.intParam("page", 0)) * limit;
        String last = r.param("last_feed_id");
        if (last != null && !last.isEmpty()) {
            from = own.indexOf(feed(last)) + 1;
        }
        from = Math.min(from, own.size());
        int to = Math.min(from + limit, own.size());
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonObject feed : own.subList(from, to)) {
            list.add(feedJson(feed, SocialBackend.number(me)));
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("is_end", to >= own.size() ? "1" : "0");
        result.put("list", list);
        return result;
    }

    private Object like(JsonObject me, StandInServer.Request r) throws SocialBackend.Refused {
        String id = SocialBackend.text(feed(r.param("feed_id")), "feed_id");
        if (!of(likes, id).add(SocialBackend.number(me))) {
            throw new SocialBackend.Refused("已经赞过了");
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("like_total", String.valueOf(of(likes, id).size()));
        result.put("like_list", likers(id));
        return result;
    }

    private Object delete(JsonObject me, StandInServer.Request r) throws SocialBackend.Refused {
        JsonObject feed = feed(r.param("feed_id"));
        if (!SocialBackend.number(me).equals(SocialBackend.text(feed, "aiai_num"))) {
            throw new SocialBackend.Refused("只能删除自己的动态");
        }
        feeds.remove(feed);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("feed_id", SocialBackend.text(feed, "feed_id"));
        return result;
    }

    /** A report on a feed (complaint = its id) or a user (to_aiai_num), with a reason. */
    private Object report(JsonObject me, StandInServer.Request r) throws SocialBackend.Refused {
        String feedId = r.param("complaint"), reason = r.param("reason"), user = r.param("to_aiai_num");
        if (reason == null || reason.trim().isEmpty()) {
            throw new SocialBackend.Refused("请选择举报原因");
        }
        if (feedId != null && !feedId.isEmpty()) {
            user = SocialBackend.text(feed(feedId), "aiai_num");
        } else {
            social.user(user);
        }
        reports.add(new String[]{SocialBackend.number(me), user, feedId, reason});
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("report_count", reports.size());
        return result;
    }

    /** Pins (type 1) or unpins (type 0) an own reviewed feed; needs VIP permission bit 2; one pin per user. */
    private Object pin(JsonObject me, StandInServer.Request r) throws SocialBackend.Refused {
        JsonObject feed = feed(r.param("feed_id"));
        String number = SocialBackend.number(me);
        if ((SocialBackend.integer(me, "vip_permission") & 2) == 0) {
            throw new SocialBackend.Refused("置顶动态是会员特权");
        }
        if (!number.equals(SocialBackend.text(feed, "aiai_num")) || SocialBackend.integer(feed, "review_status") != 1) {
            throw new SocialBackend.Refused("只能置顶自己审核通过的动态");
        }
        boolean top = "1".equals(r.param("type"));
        for (JsonObject other : feedsOf(number)) {
            other.addProperty("is_top_self", 0);
        }
        feed.addProperty("is_top_self", top ? 1 : 0);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("is_top_self", top ? 1 : 0);
        return result;
    }

    /** One second of silence as an 8 kHz 8-bit mono WAV, all of it ASCII so it travels as text. */
    private static String silentWav() {
        int n = 8000;
        StringBuilder wav = new StringBuilder("RIFF").append(le(36 + n)).append("WAVEfmt ").append(le(16))
                .append((char) 1).append((char) 0).append((char) 1).append((char) 0).append(le(8000)).append(le(8000))
                .append((char) 1).append((char) 0).append((char) 8).append((char) 0).append("data").append(le(n));
        for (int i = 0; i < n; i++) {
            wav.append((char) 0x7f);
        }
        return wav.toString();
    }

    private static String le(int v) {
        return "" + (char) (v & 0xff) + (char) ((v >> 8) & 0xff) + (char) ((v >> 16) & 0xff) + (char) ((v >> 24) & 0xff);
    }
}
