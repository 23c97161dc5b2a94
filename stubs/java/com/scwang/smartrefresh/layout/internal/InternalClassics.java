package com.scwang.smartrefresh.layout.internal;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smart.refresh.classics.ClassicsAbstract;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.util.DensityUtil;

/**
 * SmartRefreshLayout 1.x's classic header/footer base over 2.1.0's ClassicsAbstract. It builds
 * the 1.x view tree (a centred column holding the title, the arrow and progress images to its
 * left) and hands 2.1.0's callbacks on to the 1.x-typed ones that subclasses override.
 */
public abstract class InternalClassics<T extends InternalClassics<?>> extends ClassicsAbstract<T> {

    protected LinearLayout mCenterLayout;
    /** The 1.x style; getSpinnerStyle gives 2.1.0 the style it stands for. */
    protected SpinnerStyle mSpinnerStyle = SpinnerStyle.Translate;

    public InternalClassics(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int wrap = ViewGroup.LayoutParams.WRAP_CONTENT;
        mTitleText = new TextView(context);
        mTitleText.setId(ID_TEXT_TITLE);
        mTitleText.setTextColor(0xff666666);
        mCenterLayout = new LinearLayout(context);
        mCenterLayout.setId(android.R.id.widget_frame);
        mCenterLayout.setOrientation(LinearLayout.VERTICAL);
        mCenterLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        mCenterLayout.addView(mTitleText, new LinearLayout.LayoutParams(wrap, wrap));
        LayoutParams lpCenter = new LayoutParams(wrap, wrap);
        lpCenter.addRule(CENTER_IN_PARENT);
        addView(mCenterLayout, lpCenter);
        mArrowView = addSideImage(context, ID_IMAGE_ARROW);
        mProgressView = addSideImage(context, ID_IMAGE_PROGRESS);
        mProgressView.setVisibility(GONE);
    }

    private ImageView addSideImage(Context context, int id) {
        int size = new DensityUtil().dip2px(20);
        ImageView image = new ImageView(context);
        image.setId(id);
        LayoutParams lp = new LayoutParams(size, size);
        lp.addRule(CENTER_VERTICAL);
        lp.addRule(LEFT_OF, android.R.id.widget_frame);
        addView(image, lp);
        return image;
    }

    @NonNull
    @Override
    public com.scwang.smart.refresh.layout.constant.SpinnerStyle getSpinnerStyle() {
        return mSpinnerStyle.style;
    }

    @Override
    public int onFinish(@NonNull com.scwang.smart.refresh.layout.api.RefreshLayout layout, boolean success) {
        return onFinish((RefreshLayout) layout, success);
    }

    public int onFinish(@NonNull RefreshLayout layout, boolean success) {
        return super.onFinish(layout, success);
    }

    @Override
    public void onStateChanged(@NonNull com.scwang.smart.refresh.layout.api.RefreshLayout layout,
                               @NonNull com.scwang.smart.refresh.layout.constant.RefreshState oldState,
                               @NonNull com.scwang.smart.refresh.layout.constant.RefreshState newState) {
        onStateChanged((RefreshLayout) layout, RefreshState.valueOf(oldState.name()), RefreshState.valueOf(newState.name()));
    }

    public void onStateChanged(@NonNull RefreshLayout layout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
    }
}
