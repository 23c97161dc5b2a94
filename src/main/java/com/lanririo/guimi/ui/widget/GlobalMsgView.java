/*
 * Shows each broadcast message in this text view and hides it again five seconds later; the view
 * starts hidden. The receiver is registered with a given context, and this view keeps that context
 * so it can unregister through it later.
 */
package com.lanririo.guimi.ui.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.widget.TextView;

/** A strip that shows each global message broadcast (ACTION with the text under EXTRA_MSG) for a few seconds. */
public class GlobalMsgView extends TextView {
    public static final String ACTION = "com.lanririo.guimi.action.GLOBAL_MSG";
    public static final String EXTRA_MSG = "msg";
    private Context registeredContext;
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            setText(intent.getStringExtra(EXTRA_MSG));
            setVisibility(VISIBLE);
            // Dropping the pending hide before posting a new one gives each new message its full
            // 5000 ms, instead of letting an older timer hide it early.
            removeCallbacks(hide);
            postDelayed(hide, 5000);
        }
    };
    private final Runnable hide = new Runnable() {
        @Override
        public void run() {
            setVisibility(GONE);
        }
    };

    public GlobalMsgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    public void registerGlobalMsgReceiver(Context context) {
        // A second register call is ignored, so the receiver is never added to a context twice.
        if (registeredContext == null) {
            registeredContext = context;
            context.registerReceiver(receiver, new IntentFilter(ACTION));
        }
    }

    public void unregisterGlobalMsgReceiver() {
        if (registeredContext != null) {
            registeredContext.unregisterReceiver(receiver);
            registeredContext = null;
        }
    }
}
