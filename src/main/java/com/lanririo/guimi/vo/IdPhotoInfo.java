/*
 * Reads wall photos from a JSON array, each with its owner parsed by UserDao.
 */
package com.lanririo.guimi.vo;

import com.lanririo.guimi.dao.UserDao;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An id photo on the wall: the picture, when it was published, its score and its owner.
 */
public class IdPhotoInfo {
    public String photoSrc;
    public String photoPublishTime;
    public String photoPublicScore;
    public Userinfo userinfo;

    /** Items {"photo_src", "publish_time", "public_score", "user": {...}}. */
    public static List<IdPhotoInfo> parseList(JSONArray array) throws JSONException {
        List<IdPhotoInfo> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            // getJSONObject throws JSONException for an item that is not an object, ending the
            // whole parse.
            JSONObject item = array.getJSONObject(i);
            IdPhotoInfo info = new IdPhotoInfo();
            info.photoSrc = item.optString("photo_src");
            info.photoPublishTime = item.optString("publish_time");
            info.photoPublicScore = item.optString("public_score");
            info.userinfo = new Userinfo();
            // The owner goes into a new Userinfo; an item without a "user" object throws and also
            // ends the list.
            UserDao.parseUser(item.getJSONObject("user"), info.userinfo);
            list.add(info);
        }
        return list;
    }
}
