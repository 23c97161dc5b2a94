/*
 * Builds the row in onCreate from BACKGROUNDS, one ImageView each, and gives each item a listener
 * that captures its own uri and the shared preference key.
 */
package com.lanririo.guimi.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanririo.guimi.R;
import com.lanririo.guimi.event.ChatBgChangeEvent;
import com.lanririo.guimi.util.PrefUtils;
import com.lanririo.guimi.util.Tools;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's default chat backgrounds. The one matching the extra "current_bg" is marked; a tap
 * stores the chosen one under the extra "chat_background" (the chat's key) + "chat_background",
 * announces it and closes.
 */
public class ChooseDefaultBgActivity extends BaseActionBarActivity {
    static final int[] BACKGROUNDS = {R.drawable.chat_bg_default_1, R.drawable.chat_bg_default_2, R.drawable.chat_bg_default_3};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Made once before the loop and captured by every listener, so all items write under the
        // same key.
        final String key = getIntent().getStringExtra("chat_background") + "chat_background";
        String current = getIntent().getStringExtra("current_bg");
        LinearLayout root = new LinearLayout(this);
        int padding = Tools.dip2px(this, 8);
        for (int background : BACKGROUNDS) {
            // The uri ends in the resource id in decimal after the package name, so current_bg
            // must equal this exact string for the item to be marked.
            final String uri = "res://" + getPackageName() + "/" + background;
            ImageView item = new ImageView(this);
            item.setImageResource(background);
            // The 8dp padding lets the background colour show as a frame: colorPrimary for the
            // marked item and white for the rest.
            item.setPadding(padding, padding, padding, padding);
            item.setSelected(uri.equals(current));
            item.setBackgroundResource(item.isSelected() ? R.color.colorPrimary : R.color.white);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PrefUtils.putString(key, uri);
                    Tools.markChatBgChanged(key);
                    EventBus.getDefault().post(new ChatBgChangeEvent(uri));
                    finish();
                }
            });
            // Width 0 with weight 1 gives each of the three items a third of the row.
            root.addView(item, new LinearLayout.LayoutParams(0, Tools.dip2px(this, 160), 1));
        }
        setContentView(root);
        // The title bar exists only after setContentView, so these calls must follow it.
        getTitleBar().display(2);
        getTitleBar().getTitleText().setText(R.string.chat_bg_default);
    }
}
