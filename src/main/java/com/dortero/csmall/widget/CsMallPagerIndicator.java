/*
 * Row of page dots for a pager. setPageCount creates one ImageView per page, tagged with its
 * index, and selectPage swaps drawables to highlight one dot. Attributes choose between two
 * styles. In the plain style only the drawable changes. In the ads style the selected dot is also
 * resized into a wider, shorter bar. Sizes and margins are held in dp and converted to pixels when
 * the views are laid out.
 */
package com.dortero.csmall.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dortero.csmall.R;
import com.dortero.xaa_ui.Utils.UnitUtils;

public class CsMallPagerIndicator extends LinearLayout {

    /**
     * Both values are in dp; these defaults are replaced in initAttrs.
     */
    int indicatorMargin = 4;
    int indicatorSize = 8;
    Drawable selectedDrawable;
    Drawable unselectedDrawable;
    boolean isAds;
    int count;

    public CsMallPagerIndicator(Context context) {
        super(context);
        initAttrs(context, null, 0);
    }

    public CsMallPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs, 0);
    }

    public CsMallPagerIndicator(Context context,AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs, defStyleAttr);
    }

    void initAttrs(Context context, AttributeSet attrs, int defStyleAttr) {
        this.setOrientation(LinearLayout.HORIZONTAL);
        this.setGravity(Gravity.CENTER);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CsMallPagerIndicator, defStyleAttr, 0);
        // The margin and size attributes are dimensions (pixels); they are kept in dp, as setPageCount reads them.
        float density = context.getResources().getDisplayMetrics().density;
        isAds = typedArray.getBoolean(R.styleable.CsMallPagerIndicator_aiai_if_ads, false); // 是否为广告样式
        if (isAds) {
            selectedDrawable = context.getResources().getDrawable(typedArray.getResourceId(R.styleable.CsMallPagerIndicator_aiai_selectedResource, R.drawable.shape_csads_rectangle_white));
            unselectedDrawable = context.getResources().getDrawable(typedArray.getResourceId(R.styleable.CsMallPagerIndicator_aiai_unselectedResource, R.drawable.shape_csads_white_circle));
            // Example at density 2: with the attribute absent, the default 12 px becomes 12 / 2 =
            // 6 dp.
            indicatorMargin = Math.round(typedArray.getDimension(R.styleable.CsMallPagerIndicator_aiai_indicator_margin, 6 * density) / density);
        } else {
            selectedDrawable = context.getResources().getDrawable(typedArray.getResourceId(R.styleable.CsMallPagerIndicator_aiai_selectedResource, R.drawable.shape_cscircle_purple));
            unselectedDrawable = context.getResources().getDrawable(typedArray.getResourceId(R.styleable.CsMallPagerIndicator_aiai_unselectedResource, R.drawable.shape_cscircle_gray));
            indicatorMargin = Math.round(typedArray.getDimension(R.styleable.CsMallPagerIndicator_aiai_indicator_margin, 4 * density) / density);
        }
        // Both styles share a 6 dp default dot size.
        indicatorSize = Math.round(typedArray.getDimension(R.styleable.CsMallPagerIndicator_aiai_indicator_size, 6 * density) / density);
        // Returns the TypedArray to the system pool after all reads.
        typedArray.recycle();
    }

    public void setPageCount(int count) {

        // A single page hides the row but keeps its space and any earlier dots. Zero pages give an
        // empty visible row; more than one rebuilds the dots.
        if (count == 1) {
            setVisibility(View.INVISIBLE);
        } else {
            setVisibility(View.VISIBLE);
            removeAllViews();
            this.count = count;
            for (int i = 0; i < count; i++) {
                ImageView imageView = new ImageView(getContext());
                // The tag is how selectPage finds each dot.
                imageView.setTag(i);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(UnitUtils.dp2px(getContext(), indicatorSize),
                        UnitUtils.dp2px(getContext(), indicatorSize));
                // Only the gaps between dots get a left margin, so the first dot sits flush.
                layoutParams.setMargins((i == 0 ? 0 : UnitUtils.dp2px(getContext(), indicatorMargin)), 0, 0, 0);
                addView(imageView, layoutParams);
            }
            selectPage(0);// 默认选择第一项
        }
    }

    public void selectPage(int index) {
        int size = getChildCount();// 指示器总数
        for (int i = 0; i < size; i++) {
            // Checked inside the loop, so an index at or past the count throws only when at least
            // one dot exists. A negative index throws nothing and leaves every dot unselected.
            if (index >= size) {
                throw new IllegalArgumentException("超过上限");
            }
            ImageView imageView = (ImageView) findViewWithTag(i);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
            if (isAds) {
                if (i == index) {
                    // Example with indicatorSize 6: the selected bar is dp2px(7) * 2 wide and
                    // dp2px(5) high.
                    layoutParams.width = UnitUtils.dp2px(getContext(), indicatorSize + 1) * 2;
                    layoutParams.height = UnitUtils.dp2px(getContext(), indicatorSize - 1);
                    imageView.setLayoutParams(layoutParams);
                    imageView.setImageDrawable(selectedDrawable);
                } else {
                    // Unselected dots are reset to square because the previously selected one was
                    // stretched.
                    layoutParams.width = UnitUtils.dp2px(getContext(), indicatorSize);
                    layoutParams.height = UnitUtils.dp2px(getContext(), indicatorSize);
                    imageView.setLayoutParams(layoutParams);
                    imageView.setImageDrawable(unselectedDrawable);
                }
            } else {
                // Every dot is set to unselected first, then the chosen one is overwritten.
                imageView.setImageDrawable(unselectedDrawable);
                if (i == index) {
                    imageView.setImageDrawable(selectedDrawable);
                }
            }
        }
    }
}
