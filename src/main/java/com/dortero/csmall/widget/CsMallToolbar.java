/*
 * Support Toolbar whose content is an inflated layout with a left area, a centre title and a right
 * area that can show text or an image. Construction inflates the layout, hides the right area, and
 * wires clicks on both side areas to one ToolbarClickListener. That listener may be set later or
 * not at all.
 */
package com.dortero.csmall.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortero.csmall.R;

public class CsMallToolbar extends Toolbar {

    ToolbarClickListener clickListener;

    private LayoutInflater inflater;
    private View contentView;

    private TextView middleTitle;

    private LinearLayout leftLayout;
    private ImageView leftImage;
    private TextView leftText;

    private LinearLayout rightLayout;
    private ImageView rightImage;
    private TextView rightText;


    public CsMallToolbar(Context context) {
        // All constructors chain to the three-argument one, so the layout is inflated and wired
        // exactly once.
        this(context, null);
    }

    public CsMallToolbar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CsMallToolbar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
        initListeners();
    }

    void initViews() {
        // Once the layout exists, a repeat call does nothing.
        if (contentView == null) {
            inflater = LayoutInflater.from(getContext());
            // Inflated without a parent, so the layout's root params are ignored and the ones
            // built below are used.
            contentView = inflater.inflate(R.layout.layout_cs_mall_toolbar, null);
            middleTitle = contentView.findViewById(R.id.toolbar_middle);
            leftLayout = contentView.findViewById(R.id.toolbar_left);
            leftImage = contentView.findViewById(R.id.toolbar_left_img);
            leftText = contentView.findViewById(R.id.toolbar_left_text);
            rightLayout = contentView.findViewById(R.id.toolbar_right);
            rightImage = contentView.findViewById(R.id.toolbar_right_img);
            rightText = contentView.findViewById(R.id.toolbar_right_text);
            // Must come after the right views are looked up; the right area starts hidden until
            // setRightMode(1) or (2).
            setRightMode(0);
            // 设置撑开模式
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);
            addView(contentView, layoutParams);
        }
    }

    void initListeners() {
        // Listeners go on the side layouts, so a tap anywhere in an area counts, whether on its
        // image or its text.
        leftLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks that arrive before a listener is set are dropped.
                if (clickListener != null) {
                    clickListener.onLeftClick();
                }
            }
        });

        rightLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onRightClick();
                }
            }
        });
    }

    /**
     * Mode 0 hides the right area, 1 shows only its text, and 2 shows only its image. Any other
     * value changes nothing.
     */
    public void setRightMode(int mode){
        switch (mode){
            case 0:
                rightLayout.setVisibility(GONE);
                break;
            case 1:
                rightLayout.setVisibility(VISIBLE);
                rightImage.setVisibility(GONE);
                rightText.setVisibility(VISIBLE);
                break;
            case 2:
                rightLayout.setVisibility(VISIBLE);
                rightImage.setVisibility(VISIBLE);
                rightText.setVisibility(GONE);
                break;
        }
    }

    public void setMiddleTitle(String title){
        middleTitle.setText(title);
    }

    public void setRightImageResource(int id){
        rightImage.setImageResource(id);
    }

    public void setLeftImage(int id){
        leftImage.setImageResource(id);
    }

    /**
     * Takes a View visibility constant such as VISIBLE, INVISIBLE or GONE, applied to the whole
     * left area.
     */
    public void setBackVisibility(int visibility){
        leftLayout.setVisibility(visibility);
    }

    public void setClickListener(ToolbarClickListener listener) {
        this.clickListener = listener;
    }

    public interface ToolbarClickListener {
        void onLeftClick();

        void onRightClick();
    }
}
