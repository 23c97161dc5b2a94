package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The social API (the URLs in the app's Define: "/social/" and the name in snake case). Answers
 * are the envelope {"ret":0|1,"errormsg":"...","result":...}. Every request is a form POST signed
 * with "tk" (the MD5 of the other fields' trimmed values in key order); all but the global config
 * and the TCP addresses need the "token" of a seed user. Users are the seed "users" with their
 * social data from seed "social.profiles" (by number); the config and the TCP servers come from
 * seed "social". User objects carry the app's Userinfo names in snake case (aiai_num, nick_name,
 * face_url, is_follow ...), relative to the asking user.
 *
 * Shared state for the other backends (ProfileBackend): {@link #users} by number, {@link #follows}
 * (follower number to followed numbers), {@link #blocks} (blocker number to blocked numbers),
 * {@link #userByToken}, {@link #userJson}, {@link #accountJson}, {@link #checkSign}, {@link #ok},
 * {@link #fail}.
 */
public class SocialBackend {
    /** A request the API refuses: answered with ret 1 and the message. */
    public static class Refused extends Exception {
        public Refused(String message) {
            super(message);
        }
    }

    interface Call {
        Object answer(JsonObject user, StandInServer.Request request) throws Refused;
    }

    /** Id-photo labels: 200 updated, 201 online, 202 registered, 203 hot, 204 most fans, 205 angels. */
    static final Set<String> LABELS = new HashSet<>(java.util.Arrays.asList("200", "201", "202", "203", "204", "205"));

    public final Map<String, JsonObject> users = new LinkedHashMap<>();
    public final Map<String, Set<String>> follows = new HashMap<>();
    public final Map<String, Set<String>> blocks = new HashMap<>();
    /** The MAC each user's app last reported (device check). */
    public final Map<String, String> deviceMacs = new HashMap<>();
    private final StandInServer server;
    private final JsonObject seed;

    public SocialBackend(StandInServer server) {
        this.server = server;
        this.seed = server.seed.has("social") ? server.seed.getAsJsonObject("social") : new JsonObject();
        JsonObject profiles = seed.has("profiles") ? seed.getAsJsonObject("profiles") : new JsonObject();
        for (JsonElement e : server.seed.getAsJsonArray("users")) {
            JsonObject user = e.getAsJsonObject().deepCopy();
            String number = user.get("number").getAsString();
            if (profiles.has(number)) {
                for (Map.Entry<String, JsonElement> field : profiles.getAsJsonObject(number).entrySet()) {
                    user.add(field.getKey(), field.getValue().deepCopy());
                }
            }
            users.put(number, user);
        }
        server.route("/social/global_config", request -> open(request, () -> seed.getAsJsonObject("config")));
        server.route("/social/tcp_address", request -> open(request, () -> seed.getAsJsonArray("tcp_servers")));
        route("/social/account_info", (user, request) -> accountJson(user));
        route("/social/device_check", this::deviceCheck);
        route("/social/id_photo_list", this::idPhotoList);
        route("/social/mood_list", this::moodList);
        route("/social/follow_user", this::follow);
    }

    interface Open {
        Object result() throws Refused;
    }

    private Object open(StandInServer.Request request, Open call) {
        try {
            checkSign(request);
            return ok(call.result());
        } catch (Refused e) {
            return fail(e.getMessage());
        }
    }

    private void route(String path, Call call) {
        server.route(path, request -> open(request, () -> call.answer(userByToken(request.param("token")), request)));
    }

    public static Map<String, Object> ok(Object result) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("ret", 0);
        answer.put("errormsg", "");
        answer.put("result", result);
        return answer;
    }

    public static Map<String, Object> fail(String message) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("ret", 1);
        answer.put("errormsg", message);
        return answer;
    }

    /** Refuses a request whose "tk" is not the MD5 of its other fields' trimmed values in key order. */
    public static void checkSign(StandInServer.Request request) throws Refused {
        if (!LoanBackend.signed(request.form)) {
            throw new Refused("签名错误");
        }
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public JsonObject userByToken(String token) throws Refused {
        for (JsonObject user : users.values()) {
            if (token != null && !token.isEmpty() && token.equals(user.get("token").getAsString())) {
                return user;
            }
        }
        throw new Refused("登录已失效，请重新登录");
    }

    JsonObject user(String number) throws Refused {
        JsonObject user = number == null ? null : users.get(number);
        if (user == null) {
            throw new Refused("用户不存在");
        }
        return user;
    }

    static String number(JsonObject user) {
        return user.get("number").getAsString();
    }

    static String text(JsonObject user, String key) {
        return user.has(key) ? user.get(key).getAsString() : "";
    }

    static int integer(JsonObject user, String key) {
        return user.has(key) ? user.get(key).getAsInt() : 0;
    }

    private static Set<String> of(Map<String, Set<String>> relation, String number) {
        return relation.computeIfAbsent(number, k -> new HashSet<>());
    }

    public int followerCount(String number) {
        int count = 0;
        for (Set<String> followed : follows.values()) {
            count += followed.contains(number) ? 1 : 0;
        }
        return count;
    }

    /** A user as another user (the viewer) sees it; picture names become URLs of this server. */
    public Map<String, Object> userJson(JsonObject user, String viewer) {
        String number = number(user);
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("aiai_num", number);
        json.put("user_id", String.valueOf(user.get("uid").getAsInt()));
        json.put("nick_name", text(user, "nickname"));
        json.put("gender", integer(user, "gender"));
        for (String key : new String[]{"city", "mood", "signature", "label", "birth_day", "active_time"}) {
            json.put(key, text(user, key));
        }
        for (String key : new String[]{"age", "level", "is_vip", "user_type", "user_status", "online_status"}) {
            json.put(key, integer(user, key));
        }
        json.put("face_url", picture(text(user, "face")));
        json.put("thumbnail", picture(text(user, "face")));
        json.put("id_photo_src", user.has("id_photo") ? picture(text(user.getAsJsonObject("id_photo"), "src")) : "");
        json.put("follow_num", String.valueOf(followerCount(number)));
        json.put("is_follow", of(follows, viewer).contains(number) ? 1 : 0);
        json.put("is_my_fans", of(follows, number).contains(viewer) ? 1 : 0);
        json.put("is_block", of(blocks, viewer).contains(number) ? 1 : 0);
        json.put("block_out", of(blocks, number).contains(viewer) ? 1 : 0);
        return json;
    }

    /** The signed-in user's own account: the user as it sees itself and what only it sees. */
    public Map<String, Object> accountJson(JsonObject user) {
        Map<String, Object> json = userJson(user, number(user));
        json.put("cs_uid", text(user, "mall_openid"));
        json.put("mobile", text(user, "mobile"));
        json.put("vip_permission", integer(user, "vip_permission"));
        json.put("real_bind", integer(user, "real_bind"));
        server.profile.addTo(json, user, number(user));
        return json;
    }

    String picture(String name) {
        return name.isEmpty() ? "" : server.url() + "/social/pic/" + name;
    }

    private Object deviceCheck(JsonObject user, StandInServer.Request request) {
        deviceMacs.put(number(user), request.param("mac"));
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("real_bind", integer(user, "real_bind"));
        return result;
    }

    /** One page of id photos for a label, ordered by what the label names, newest or highest first. */
    private Object idPhotoList(JsonObject viewer, StandInServer.Request request) throws Refused {
        String label = request.param("label");
        if (!LABELS.contains(label)) {
            throw new Refused("未知标签");
        }
        List<JsonObject> owners = new ArrayList<>();
        for (JsonObject user : users.values()) {
            if (user.has("id_photo") && (!label.equals("205") || integer(user, "is_vip") == 2)) {
                owners.add(user);
            }
        }
        Comparator<JsonObject> order;
        switch (label) {
            case "201":
                order = Comparator.comparing(u -> text(u, "last_online"));
                break;
            case "202":
                order = Comparator.comparing(u -> text(u, "registered"));
                break;
            case "203":
                order = Comparator.comparingInt(u -> integer(u.getAsJsonObject("id_photo"), "score"));
                break;
            case "204":
                order = Comparator.comparingInt(u -> followerCount(number(u)));
                break;
            default:
                order = Comparator.comparing(u -> text(u.getAsJsonObject("id_photo"), "publish_time"));
        }
        owners.sort(order.reversed());
        int limit = Math.max(1, request.intParam("limit", 15));
        int from = Math.max(0, request.intParam("page", 0)) * limit;
        List<Map<String, Object>> photos = new ArrayList<>();
        for (JsonObject owner : owners.subList(Math.min(from, owners.size()), Math.min(from + limit, owners.size()))) {
            JsonObject photo = owner.getAsJsonObject("id_photo");
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("photo_src", picture(text(photo, "src")));
            item.put("publish_time", text(photo, "publish_time"));
            item.put("public_score", String.valueOf(integer(photo, "score")));
            item.put("user", userJson(owner, number(viewer)));
            photos.add(item);
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("allcount", owners.size());
        result.put("photo_list", photos);
        return result;
    }

    /** One page of the other users' moods, of one gender ("0", "1") or both ("2"). */
    private Object moodList(JsonObject viewer, StandInServer.Request request) throws Refused {
        String gender = request.param("gender");
        if (!"0".equals(gender) && !"1".equals(gender) && !"2".equals(gender)) {
            throw new Refused("性别参数错误");
        }
        List<Map<String, Object>> moods = new ArrayList<>();
        for (JsonObject user : users.values()) {
            if (user != viewer && !text(user, "mood").isEmpty()
                    && ("2".equals(gender) || gender.equals(String.valueOf(integer(user, "gender"))))) {
                moods.add(userJson(user, number(viewer)));
            }
        }
        int limit = Math.max(1, request.intParam("limit", 20));
        int from = Math.max(0, request.intParam("page", 0)) * limit;
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("my_content", text(viewer, "mood"));
        result.put("is_end", from + limit >= moods.size() ? 1 : 0);
        result.put("list", moods.subList(Math.min(from, moods.size()), Math.min(from + limit, moods.size())));
        return result;
    }

    private Object follow(JsonObject viewer, StandInServer.Request request) throws Refused {
        JsonObject target = user(request.param("aiai_num"));
        String me = number(viewer), other = number(target);
        if (me.equals(other)) {
            throw new Refused("不能关注自己");
        }
        if (of(blocks, me).contains(other) || of(blocks, other).contains(me)) {
            throw new Refused("你们之间存在拉黑关系，无法关注");
        }
        if (!of(follows, me).add(other)) {
            throw new Refused("已经关注过了");
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("follow_num", String.valueOf(followerCount(other)));
        return result;
    }
}
