/*
 * One eagerly made instance over a HashMap, and both methods lock that instance, so threads share
 * one map. putUser replaces an earlier entry for the same number, and getUser returns null for an
 * unknown one.
 */
package com.lanririo.guimi.task;

import com.lanririo.guimi.vo.Userinfo;

import java.util.HashMap;
import java.util.Map;

/**
 * The users known in memory, by number.
 */
public class UserLoader {
    private static final UserLoader instance = new UserLoader();
    private final Map<String, Userinfo> users = new HashMap<>();

    public static UserLoader getInstance() {
        return instance;
    }

    public synchronized void putUser(String aiaiNum, Userinfo userinfo) {
        users.put(aiaiNum, userinfo);
    }

    public synchronized Userinfo getUser(String aiaiNum) {
        return users.get(aiaiNum);
    }
}
