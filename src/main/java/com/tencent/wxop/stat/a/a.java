/*
 * Event object whose constructor stores the content string in a.a. Its JSON writer adds that
 * content, adds m when it is positive, and then adds a.b, or a.c when a.b is null. In that case
 * the properties returned by the lookup for the content are first merged into a.c, which is
 * created from them when empty. b() reports the kind e.CUSTOM.
 */
package com.tencent.wxop.stat.a;

import android.content.Context;


import java.util.Map;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public final class a extends d {
    protected b a = new b();

    private long m = -1L;

    public final b a() {
        return a;
    }

    @Override
    public final boolean a(JSONObject customContent) throws JSONException {
        customContent.put("", a.a);

        if (m > 0L) {
            customContent.put("", m);
        }
        if (a.b == null) {
            if (a.a != null) {
                Properties properties = com.tencent.wxop.stat.e.a(a.a);

				if((properties != null) && (properties.size() > 0)) {
					// A non-empty a.c keeps its entries, and each property is put over it key by
					// key. A put that fails is printed and skipped.
					if(a.c == null || (a.c != null && a.c.length() == 0)) {
						a.c = new JSONObject(properties);
					} else {
						for (Map.Entry<Object, Object> entry: properties.entrySet()) {
							try {
								a.c.put(entry.getKey().toString(), entry.getValue());
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}
            }
            customContent.put("", a.c);
        } else {
            customContent.put("", a.b);
        }

        return true;
    }

    @Override
    public final e b() {
        return e.CUSTOM;
    }

    public a(Context context, int eventId, String content, com.tencent.wxop.stat.f config) {
        super(context, eventId, config);
        a.a = content;
    }
}
