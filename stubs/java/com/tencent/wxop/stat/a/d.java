/*
 * Stand-in for Tencent MTA's wxop SDK (obfuscated names kept): the base of an event, made for a
 * context, an event id and the report settings; a subclass writes its content (a) and names its
 * kind (b).
 */
package com.tencent.wxop.stat.a;

import android.content.Context;

import com.tencent.wxop.stat.f;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class d {
    protected Context context;
    protected int eventId;
    protected f config;

    public d(Context context, int eventId, f config) {
        this.context = context;
        this.eventId = eventId;
        this.config = config;
    }

    public abstract boolean a(JSONObject content) throws JSONException;

    public abstract e b();
}
