/*
 * Turns social API JSON into user objects with Gson and hands the feed previews to Feed. fill is
 * the step shared by AccountDao and parseUser, and parseUserList applies it to each element of an
 * array.
 */
package com.lanririo.guimi.dao;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;
import com.google.gson.InstanceCreator;
import com.lanririo.guimi.vo.Feed;
import com.lanririo.guimi.vo.Userinfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Users from the social API's JSON: each field of the object comes from the key that is its name
 * in snake case; keys that are absent leave the field as it was.
 */
public class UserDao {
    static <T> void fill(JSONObject json, final T target) {
        // LOWER_CASE_WITH_UNDERSCORES maps a field such as faceUrl to the key face_url; a new Gson
        // is built on every call, from the JSONObject turned back into text.
        new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .registerTypeAdapter(target.getClass(), new InstanceCreator<T>() {
                    @Override
                    public T createInstance(Type type) {
                        // Returning the given object makes Gson write into it instead of building
                        // a new one.
                        return target;
                    }
                }).create().fromJson(json.toString(), target.getClass());
    }

    public static void parseUser(JSONObject json, Userinfo userinfo) {
        fill(json, userinfo);
    }

    /** The feed previews a user's data carries under "feeds_list". */
    public static List<Feed> parseFeeds(JSONObject json) {
        return new Feed().phraseJsonToNewestList(json.optJSONArray("feeds_list"));
    }

    public static List<Userinfo> parseUserList(JSONArray array) throws JSONException {
        List<Userinfo> users = new ArrayList<>();
        // An element that is not an object makes getJSONObject throw JSONException, which escapes,
        // and no partial list is returned.
        for (int i = 0; i < array.length(); i++) {
            Userinfo userinfo = new Userinfo();
            parseUser(array.getJSONObject(i), userinfo);
            users.add(userinfo);
        }
        return users;
    }
}
