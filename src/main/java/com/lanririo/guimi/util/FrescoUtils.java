/*
 * Builds Fresco drawee hierarchies for the app's images: centre-cropped pictures with
 * placeholders, a scale type chosen by code, and round heads and icons with white or coloured
 * borders. The round variants share one unbuilt builder, to which each adds its placeholder before
 * build.
 */
package com.lanririo.guimi.util;

import android.content.Context;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;

/**
 * Every method creates a new hierarchy, because a drawee hierarchy can be attached to only one
 * view.
 */
public class FrescoUtils {
    /** Fresco's scale types in the order of their codes 0..7. */
    private static final ScalingUtils.ScaleType[] SCALE_TYPES = {ScalingUtils.ScaleType.FIT_XY,
            ScalingUtils.ScaleType.FIT_START, ScalingUtils.ScaleType.FIT_CENTER, ScalingUtils.ScaleType.FIT_END,
            ScalingUtils.ScaleType.CENTER, ScalingUtils.ScaleType.CENTER_INSIDE, ScalingUtils.ScaleType.CENTER_CROP,
            ScalingUtils.ScaleType.FOCUS_CROP};

    /** Centre-cropped image with the placeholder drawable shown until it loads. */
    public static GenericDraweeHierarchy createPlaceholderHierarchy(Context context, int placeholderRes) {
        return new GenericDraweeHierarchyBuilder(context.getResources())
                .setPlaceholderImage(placeholderRes)
                .setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                .build();
    }

    /** Image scaled by the scale type with that code (0 FIT_XY .. 7 FOCUS_CROP). */
    public static GenericDraweeHierarchy createScaledHierarchy(Context context, int scaleType) {
        // A code outside 0..7 throws ArrayIndexOutOfBoundsException.
        return new GenericDraweeHierarchyBuilder(context.getResources())
                .setActualImageScaleType(SCALE_TYPES[scaleType])
                .build();
    }

    /** A round head with a white border borderDp wide, the default head shown until it loads. */
    public static GenericDraweeHierarchy buildHeadHierarchy(Context context, int borderDp) {
        // Shares the round, bordered, centre-cropped base with the other round heads, with the
        // default head image as placeholder.
        return roundHierarchy(context, borderDp).setPlaceholderImage(com.lanririo.guimi.R.drawable.fs_header_default_img).build();
    }

    /** The round head of a liker in a feed row, on the likers' background until it loads. */
    public static GenericDraweeHierarchy getZanHeaderHierarchy(Context context, int borderDp) {
        // Same round base, with the likers' background shape as placeholder.
        return roundHierarchy(context, borderDp).setPlaceholderImage(com.lanririo.guimi.R.drawable.shape_feeds_list_zan_bg).build();
    }

    /** A round device-state icon with a white border borderDp wide. */
    public static GenericDraweeHierarchy buildStateIconHierarchy(Context context, int borderDp) {
        // No placeholder, so nothing is drawn until the icon loads.
        return roundHierarchy(context, borderDp).build();
    }

    /** A round avatar with a border (colour resource, width in px), the placeholder shown until it loads. */
    public static GenericDraweeHierarchy createAvatarHierarchy(android.content.res.Resources res, int placeholderRes, int borderColorRes, int borderPx) {
        // Unlike the round helpers, the border colour comes from a resource and the width is
        // already in pixels.
        return new GenericDraweeHierarchyBuilder(res)
                .setRoundingParams(com.facebook.drawee.generic.RoundingParams.asCircle().setBorder(res.getColor(borderColorRes), borderPx))
                .setPlaceholderImage(placeholderRes)
                .setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                .build();
    }

    /**
     * The dp width is turned into pixels with the screen density, for example 2 dp at density 3.0
     * gives a 6 px border; the builder is returned unbuilt.
     */
    private static GenericDraweeHierarchyBuilder roundHierarchy(Context context, int borderDp) {
        return new GenericDraweeHierarchyBuilder(context.getResources())
                .setRoundingParams(com.facebook.drawee.generic.RoundingParams.asCircle()
                        .setBorder(0xFFFFFFFF, borderDp * context.getResources().getDisplayMetrics().density))
                .setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
    }
}
