/*
 * Answers channel-specific feature questions from resource values, so each build's own resources
 * decide them.
 */
package com.lanririo.guimi.util;

import android.content.Context;

import com.lanririo.guimi.R;

/** What differs between the app's sub-packages (builds per channel), read from resources. */
public class SubpackageChangeSpectialManager {
    /**
     * Created when the class loads, so getInstance never returns null and every caller shares it.
     */
    private static final SubpackageChangeSpectialManager INSTANCE = new SubpackageChangeSpectialManager();

    public static SubpackageChangeSpectialManager getInstance() {
        return INSTANCE;
    }

    public boolean isVoiceCallSupported(Context context) {
        return context.getResources().getBoolean(R.bool.voice_call_supported);
    }
}
