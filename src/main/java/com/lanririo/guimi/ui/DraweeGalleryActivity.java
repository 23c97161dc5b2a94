/*
 * Holds only the two extra key names that callers use when they start the gallery.
 */
package com.lanririo.guimi.ui;

/** Only named as an Intent target by this code: the screen itself is not part of it. A picture gallery. */
public class DraweeGalleryActivity extends BaseActivity {
    public static final String EXTRA_POSITION = "position";
    public static final String EXTRA_PICS = "pics";
}
