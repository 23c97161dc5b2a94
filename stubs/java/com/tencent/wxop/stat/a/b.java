/*
 * Stand-in for Tencent MTA's wxop SDK (obfuscated names kept): a custom event's content: its id
 * (a), its arguments (b) and its properties (c).
 */
package com.tencent.wxop.stat.a;

import org.json.JSONArray;
import org.json.JSONObject;

public class b {
    public String a;
    public JSONArray b;
    public JSONObject c;
}
