/*
 * Keeps one shared map from user number to the remark the user set for that person. The map is
 * loaded from a single preference string holding a JSON object and is written back whole when
 * something changes. getMyRemarksInfo must run before lookups can return remarks; until then
 * getRemarkName always falls back to the nickname. Every access goes through synchronized methods
 * on the one instance.
 */
package com.lanririo.guimi.vo;

import com.lanririo.guimi.util.PrefUtils;
import com.lanririo.guimi.util.StringUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The remark names the user gave other users (by number), kept in the preferences as JSON.
 */
public class NicknameRemarkManager {
    private static final String KEY = "nickname_remarks";
    private static final NicknameRemarkManager instance = new NicknameRemarkManager();
    /**
     * Keyed by user number; only getMyRemarksInfo fills it, and only removeRemarkName takes
     * entries out.
     */
    private final Map<String, String> remarks = new HashMap<>();

    public static NicknameRemarkManager getInstance() {
        return instance;
    }

    /** Loads the remarks kept on the device. */
    public synchronized void getMyRemarksInfo() {
        // Cleared first, so a reload replaces the map rather than merging into it; if the stored
        // text fails to parse, the map stays empty.
        remarks.clear();
        try {
            JSONObject json = new JSONObject(PrefUtils.getString(KEY, "{}"));
            for (Iterator<String> it = json.keys(); it.hasNext(); ) {
                String aiaiNum = it.next();
                remarks.put(aiaiNum, json.getString(aiaiNum));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** The remark for the user, else the nickname. */
    public synchronized String getRemarkName(String aiaiNum, String nickName) {
        String remark = remarks.get(aiaiNum);
        // An empty remark counts as none: a remark of "" for user 1001 gives back the nickname.
        return StringUtils.isNotEmpty(remark) ? remark : nickName;
    }

    public synchronized void removeRemarkName(String aiaiNum) {
        // Writes only when a remark was actually there, so removing an unknown number leaves the
        // preference untouched.
        if (remarks.remove(aiaiNum) != null) {
            PrefUtils.putString(KEY, new JSONObject(remarks).toString());
        }
    }
}
