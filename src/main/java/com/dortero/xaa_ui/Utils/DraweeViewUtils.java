/*
 * Gives the round, bordered Fresco hierarchy by passing its four arguments unchanged to
 * FrescoUtils.createHierarchy.
 */
package com.dortero.xaa_ui.Utils;

import android.content.res.Resources;

import com.facebook.drawee.generic.GenericDraweeHierarchy;

public class DraweeViewUtils {

    /** The round bordered hierarchy of FrescoUtils.createHierarchy. */
    public static GenericDraweeHierarchy buildHierarchy(Resources res, int placeholderRes, int borderColorRes, int borderWidth) {
        return FrescoUtils.createHierarchy(res, placeholderRes, borderColorRes, borderWidth);
    }
}
