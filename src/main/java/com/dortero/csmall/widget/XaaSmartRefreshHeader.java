/*
 * Draws a pull-to-refresh header: a title line whose text follows the refresh state, an arrow or
 * progress image, and a line under the title that shows when the last update happened. The
 * constructor reads the ClassicsHeader styled attributes into sizes, margins, drawables, text
 * sizes and colors, then adds the time line to the inherited center layout. After that,
 * onStateChanged switches the title text and arrow, and onFinish shows success or failure and sets
 * a new update time. When the context is not a FragmentActivity that already holds fragments,
 * setLastUpdateTime also saves the time to SharedPreferences, keyed by the context's class, so it
 * survives restarts.
 */
package com.dortero.csmall.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.R;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.internal.ArrowDrawable;
import com.scwang.smartrefresh.layout.internal.InternalClassics;
import com.scwang.smartrefresh.layout.internal.ProgressDrawable;
import com.scwang.smartrefresh.layout.util.DensityUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class XaaSmartRefreshHeader extends InternalClassics implements RefreshHeader {

    protected TextView timeText;
    protected String lastUpdateKey = "LAST_UPDATE_TIME";
    protected boolean enableLastTime = true;
    protected Date lastUpdateTime;
    protected DateFormat dateFormat;
    protected SharedPreferences prefs;

    /**
     * These texts are static, so every header instance shares them; the constructor fills each one
     * from string resources only while it is still null, so a value assigned before the first
     * header is built is kept.
     */
    public static String pullingText = null;
    public static String refreshingText = null;
    public static String loadingText = null;
    public static String releaseText = null;
    public static String finishText = null;
    public static String failedText = null;
    public static String updateFormat = null;
    public static String secondaryText = null;

    public XaaSmartRefreshHeader(Context context) {
        this(context, null);
    }

    public XaaSmartRefreshHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XaaSmartRefreshHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if (pullingText == null)
            pullingText = context.getString(R.string.srl_header_pulling);
        if (refreshingText == null)
            refreshingText = context.getString(R.string.srl_header_refreshing);
        if (loadingText == null)
            loadingText = context.getString(R.string.srl_header_loading);
        if (releaseText == null)
            releaseText = context.getString(R.string.srl_header_release);
        if (finishText == null)
            finishText = context.getString(R.string.srl_header_finish);
        if (failedText == null)
            failedText = context.getString(R.string.srl_header_failed);
        if (updateFormat == null)
            updateFormat = context.getString(R.string.srl_header_update);
        if (secondaryText == null)
            secondaryText = context.getString(R.string.srl_header_secondary);

        timeText = new TextView(context);
        timeText.setTextColor(0xff7c7c7c);
        // The pattern is the srl_header_update string resource, read in the default locale; it is
        // built once per instance and used by every setLastUpdateTime call.
        dateFormat = new SimpleDateFormat(updateFormat, Locale.getDefault());

        View arrowView = mArrowView;
        View progressView = mProgressView;
        ViewGroup centerLayout = mCenterLayout;
        View lastUpdateView = timeText;
        DensityUtil density = new DensityUtil();
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ClassicsHeader);

        RelativeLayout.LayoutParams lpArrow = (RelativeLayout.LayoutParams) arrowView.getLayoutParams();
        RelativeLayout.LayoutParams lpProgress = (RelativeLayout.LayoutParams) progressView.getLayoutParams();
        LinearLayout.LayoutParams lpUpdate = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The default margin is density.dip2px(0), so the time line sits right under the title unless
        // the attribute sets a margin.
        lpUpdate.topMargin = ta.getDimensionPixelSize(R.styleable.ClassicsHeader_srlTextTimeMarginTop, density.dip2px(0));
        // The right margin defaults to 20dp; the arrow copies the progress view's margin, so both
        // images sit at the same distance from the text.
        lpProgress.rightMargin = ta.getDimensionPixelSize(R.styleable.ClassicsHeader_srlDrawableMarginRight, density.dip2px(20));
        lpArrow.rightMargin = lpProgress.rightMargin;

        // getLayoutDimension falls back to the current layout value, so an absent attribute leaves
        // the size from the inherited layout unchanged.
        lpArrow.width = ta.getLayoutDimension(R.styleable.ClassicsHeader_srlDrawableArrowSize, lpArrow.width);
        lpArrow.height = ta.getLayoutDimension(R.styleable.ClassicsHeader_srlDrawableArrowSize, lpArrow.height);
        lpProgress.width = ta.getLayoutDimension(R.styleable.ClassicsHeader_srlDrawableProgressSize, lpProgress.width);
        lpProgress.height = ta.getLayoutDimension(R.styleable.ClassicsHeader_srlDrawableProgressSize, lpProgress.height);

        // srlDrawableSize is read after the per-image sizes, so when it is present it overrides
        // both srlDrawableArrowSize and srlDrawableProgressSize.
        lpArrow.width = ta.getLayoutDimension(R.styleable.ClassicsHeader_srlDrawableSize, lpArrow.width);
        lpArrow.height = ta.getLayoutDimension(R.styleable.ClassicsHeader_srlDrawableSize, lpArrow.height);
        lpProgress.width = ta.getLayoutDimension(R.styleable.ClassicsHeader_srlDrawableSize, lpProgress.width);
        lpProgress.height = ta.getLayoutDimension(R.styleable.ClassicsHeader_srlDrawableSize, lpProgress.height);

        // When the attribute is absent, the value already in mFinishDuration is kept.
        mFinishDuration = ta.getInt(R.styleable.ClassicsHeader_srlFinishDuration, mFinishDuration);
        enableLastTime = ta.getBoolean(R.styleable.ClassicsHeader_srlEnableLastTime, enableLastTime);
        // The integer attribute is used as an index into SpinnerStyle.values(), so it must be a
        // valid ordinal; when the attribute is absent, the current style's ordinal maps back to
        // the same style.
        mSpinnerStyle = SpinnerStyle.values()[ta.getInt(R.styleable.ClassicsHeader_srlClassicsSpinnerStyle, mSpinnerStyle.ordinal())];

        // Without a drawable attribute, a new ArrowDrawable in gray 0xff666666 is used; with one,
        // the supplied drawable is shown and mArrowDrawable is not set here.
        if (!ta.hasValue(R.styleable.ClassicsHeader_srlDrawableArrow)) {
            mArrowDrawable = new ArrowDrawable();
            mArrowDrawable.setColor(0xff666666);
            mArrowView.setImageDrawable(mArrowDrawable);
        } else {
            mArrowView.setImageDrawable(ta.getDrawable(R.styleable.ClassicsHeader_srlDrawableArrow));
        }
        if (!ta.hasValue(R.styleable.ClassicsHeader_srlDrawableProgress)) {
            mProgressDrawable = new ProgressDrawable();
            mProgressDrawable.setColor(0xff666666);
            mProgressView.setImageDrawable(mProgressDrawable);
        } else {
            mProgressView.setImageDrawable(ta.getDrawable(R.styleable.ClassicsHeader_srlDrawableProgress));
        }

        // An attribute value is applied in raw pixels; otherwise setTextSize(16) uses sp units, so
        // the title is 16sp and the time line below is 12sp.
        if (ta.hasValue(R.styleable.ClassicsHeader_srlTextSizeTitle)) {
            mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ta.getDimensionPixelSize(R.styleable.ClassicsHeader_srlTextSizeTitle, DensityUtil.dp2px(16)));
        } else {
            mTitleText.setTextSize(16);
        }
        if (ta.hasValue(R.styleable.ClassicsHeader_srlTextSizeTime)) {
            timeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ta.getDimensionPixelSize(R.styleable.ClassicsHeader_srlTextSizeTime, DensityUtil.dp2px(12)));
        } else {
            timeText.setTextSize(12);
        }
        if (ta.hasValue(R.styleable.ClassicsHeader_srlPrimaryColor)) {
            // Color attributes are applied only when present, so the 0 fallback of getColor is
            // never used.
            setPrimaryColor(ta.getColor(R.styleable.ClassicsHeader_srlPrimaryColor, 0));
        }
        if (ta.hasValue(R.styleable.ClassicsHeader_srlAccentColor)) {
            setTimeTextColor(ta.getColor(R.styleable.ClassicsHeader_srlAccentColor, 0));
        }
        // The TypedArray is recycled only after every attribute has been read; reading from it
        // later would fail.
        ta.recycle();

        lastUpdateView.setId(4);
        // The time line's visibility follows srlEnableLastTime, and onStateChanged applies the
        // same rule again when the state returns to None.
        lastUpdateView.setVisibility(enableLastTime ? View.VISIBLE : GONE);
        centerLayout.addView(lastUpdateView, lpUpdate);

        // In the layout editor the title shows the refreshing text; at runtime it starts with the
        // pulling text.
        mTitleText.setText(isInEditMode() ? refreshingText : pullingText);

        // When the host is a FragmentActivity that already has fragments, the time is set to now
        // and the constructor returns early, so prefs stays null and later times are never saved;
        // any exception here is printed and the code falls through to the preferences path.
        try {
            if (context instanceof FragmentActivity) {
                FragmentManager fm = ((FragmentActivity) context).getSupportFragmentManager();
                if (fm != null) {
                    List<Fragment> fragments = fm.getFragments();
                    if (fragments != null) {
                        if (fragments.size() > 0) {
                            setLastUpdateTime(new Date());
                            return;
                        }
                    }
                }
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }

        // The context's class name is appended with no separator: a context of class a.b.Main
        // gives the key LAST_UPDATE_TIMEa.b.Main, so each activity class keeps its own time.
        lastUpdateKey += context.getClass().getName();
        prefs = context.getSharedPreferences("ClassicsHeader", Context.MODE_PRIVATE);
        // With no stored value the current time is used, and setLastUpdateTime then writes it
        // straight back under the same key.
        setLastUpdateTime(new Date(prefs.getLong(lastUpdateKey, System.currentTimeMillis())));

    }

    /**
     * The accent color is routed to setTimeTextColor, which tints the time line and then calls the
     * superclass's accent setter.
     */
    @NonNull
    @Override
    public InternalClassics setAccentColor(@ColorInt int color) {
        return setTimeTextColor(color);
    }

    /**
     * On success the update time is set to now only if a time has already been set, which also
     * saves it when prefs exists; the return value is whatever the superclass returns.
     */
    @Override
    public int onFinish(@NonNull RefreshLayout layout, boolean success) {
        if (success) {
            mTitleText.setText(finishText);
            if (lastUpdateTime != null) {
                setLastUpdateTime(new Date());
            }
        } else {
            mTitleText.setText(failedText);
        }
        return super.onFinish(layout, success);
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int headerHeight, int extendHeight) {
        super.onMoving(isDragging, percent, offset, headerHeight, extendHeight);
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout layout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        View arrowView = mArrowView;
        View timeLayout = timeText;
        // States not listed here leave the title and arrow unchanged.
        switch (newState) {
            // None has no break, so it also runs the PullDownToRefresh steps: pulling text,
            // visible arrow and rotation back to 0.
            case None:
                timeLayout.setVisibility(enableLastTime ? View.VISIBLE : View.GONE);
            case PullDownToRefresh:
                mTitleText.setText(pullingText);
                arrowView.setVisibility(VISIBLE);
                arrowView.animate().rotation(0.0f);
                break;
            case Refreshing:
            case RefreshReleased:
                mTitleText.setText(refreshingText);
                arrowView.setVisibility(GONE);
                break;
            case ReleaseToRefresh:
                mTitleText.setText(releaseText);
                // Rotating 180 degrees flips the arrow while the user can release to refresh; the
                // other cases animate it back to 0.
                arrowView.animate().rotation(180f);
                break;
            case ReleaseToTwoLevel:
                mTitleText.setText(secondaryText);
                arrowView.animate().rotation(0.0f);
                break;
            // The time line becomes INVISIBLE rather than GONE while loading, so it keeps its
            // space and the layout does not shift; when last-time display is disabled it stays
            // GONE.
            case Loading:
                arrowView.setVisibility(GONE);
                timeLayout.setVisibility(enableLastTime ? View.INVISIBLE : View.GONE);
                mTitleText.setText(loadingText);
                break;
        }
    }

    /**
     * time must not be null, because it is formatted for the label and its getTime() is read when
     * saving; returns this so calls can be chained.
     */
    public XaaSmartRefreshHeader setLastUpdateTime(Date time) {
        lastUpdateTime = time;
        timeText.setText(dateFormat.format(time));
        // The value is saved only when the constructor opened prefs and the view is not in the
        // layout editor; apply() writes asynchronously.
        if (prefs != null && !this.isInEditMode()) {
            prefs.edit().putLong(lastUpdateKey, time.getTime()).apply();
        }
        return this;
    }

    public XaaSmartRefreshHeader setTimeTextColor(@ColorInt int color) {
        // The RGB part is kept and the alpha is forced to 0xcc, so 0xff112233 becomes 0xcc112233
        // on the time text; the superclass receives the original color.
        timeText.setTextColor((color & 0xffffff) | 0xcc000000);
        return (XaaSmartRefreshHeader) super.setAccentColor(color);
    }

}
