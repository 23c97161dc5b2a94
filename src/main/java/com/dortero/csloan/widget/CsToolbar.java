package com.dortero.csloan.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dortero.csloan.R;

/**
 * Toolbar with a back area on the left, a centred title and a right area (text or image);
 * clicks go to the ToolbarClickListener.
 */
public class CsToolbar extends Toolbar {
    ToolbarClickListener clickListener;
    private TextView middleTitle;
    private View rightLayout, rightImage, rightText;

    public CsToolbar(Context context) {
        this(context, null);
    }

    public CsToolbar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CsToolbar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_cs_toolbar, null);
        middleTitle = contentView.findViewById(R.id.cs_toolbar_middle);
        rightLayout = contentView.findViewById(R.id.cs_toolbar_right);
        rightImage = contentView.findViewById(R.id.cs_toolbar_right_img);
        rightText = contentView.findViewById(R.id.cs_toolbar_right_text);
        setRightMode(0);
        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL));
        contentView.findViewById(R.id.cs_toolbar_left).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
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

    /** 0 hides the right area, 1 shows its text, 2 its image; other values change nothing. */
    public void setRightMode(int mode) {
        if (mode == 0) {
            rightLayout.setVisibility(GONE);
        } else if (mode == 1 || mode == 2) {
            rightLayout.setVisibility(VISIBLE);
            rightText.setVisibility(mode == 1 ? VISIBLE : GONE);
            rightImage.setVisibility(mode == 2 ? VISIBLE : GONE);
        }
    }

    public void setMiddleTitle(String title) {
        middleTitle.setText(title);
    }

    public void setClickListener(ToolbarClickListener listener) {
        this.clickListener = listener;
    }

    public interface ToolbarClickListener {
        void onLeftClick();

        void onRightClick();
    }
}
