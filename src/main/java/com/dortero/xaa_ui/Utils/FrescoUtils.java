/*
 * Builds Fresco drawee hierarchies from Resources: both overloads set the placeholder drawable,
 * and the four-argument one also clips the image to a circle with a border.
 */
package com.dortero.xaa_ui.Utils;

import android.content.res.Resources;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;

public class FrescoUtils {

    /** A plain hierarchy showing placeholderRes until the image arrives. */
    public static GenericDraweeHierarchy createHierarchy(Resources res, int placeholderRes) {
        return new GenericDraweeHierarchyBuilder(res).setPlaceholderImage(placeholderRes).build();
    }

    /** A round image (an avatar) with a border of borderColorRes, borderWidth pixels wide. */
    public static GenericDraweeHierarchy createHierarchy(Resources res, int placeholderRes, int borderColorRes, int borderWidth) {
        // The border colour resource is resolved to a colour value here, so borderColorRes must
        // exist in res or getColor throws.
        RoundingParams rounding = RoundingParams.asCircle().setBorder(res.getColor(borderColorRes), borderWidth);
        return new GenericDraweeHierarchyBuilder(res).setPlaceholderImage(placeholderRes).setRoundingParams(rounding).build();
    }
}
