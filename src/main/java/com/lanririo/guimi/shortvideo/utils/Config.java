package com.lanririo.guimi.shortvideo.utils;

import android.os.Environment;

/**
 * Short-video settings.
 */
public class Config {
    /** Where recording keeps its temporary videos. */
    public static final String tempVideoDir = Environment.getExternalStorageDirectory() + "/guimi/video/temp/";
}
