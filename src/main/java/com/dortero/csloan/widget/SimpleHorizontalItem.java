/*
 * Shows a row with a title, a content text and a right arrow, inflated into itself. The setData
 * variants fill the texts and optionally a title color, and the stored listener decides the arrow:
 * setData hides it when no listener is stored, while setDataWithListener stores one, shows the
 * arrow and makes the whole row clickable.
 */
package com.dortero.csloan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortero.csloan.R;

/**
 * 水平的 title,content 带样式的Item
 */
public class SimpleHorizontalItem extends RelativeLayout {

    private TextView titleView;
    private TextView contentView;
    private ImageView arrowView;

    public SimpleHorizontalItem(Context context) {
        super(context);
        init(context);
    }

    public SimpleHorizontalItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_horizontal_simple_item, this);
        titleView = (TextView) findViewById(R.id.lhsi_tv_title);
        contentView = (TextView) findViewById(R.id.lhsi_tv_content);
        arrowView = (ImageView) findViewById(R.id.lhsi_right_icon);
    }

    public void setData(String title, String content) {
        titleView.setText(title);
        contentView.setText(content);

        // A listener stored earlier, through setOnItemClickListener or setDataWithListener, keeps
        // the arrow as it was instead of hiding it.
        if (listener == null) {
            arrowView.setVisibility(View.GONE);
        }
    }

    public void setDataWithColor(String title, int titleColor, String content) {
        titleView.setTextColor(titleColor);
        setData(title, content);
    }

    public void setDataWithColorAndListener(String title, int titleColor, String content, OnItemClickListener listener) {
        titleView.setTextColor(titleColor);
        setDataWithListener(title, content, listener);
    }

    public void setDataWithListener(String title, String content, OnItemClickListener listener) {
        this.listener = listener;
        titleView.setText(title);
        contentView.setText(content);

        arrowView.setVisibility(View.VISIBLE);
        // The handler reads the field at click time, so a later setOnItemClickListener call
        // changes what runs, and null makes the click do nothing.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SimpleHorizontalItem.this.listener != null) {
                    SimpleHorizontalItem.this.listener.onItemClick();
                }
            }
        });
    }

    public void setContent(String content) {
        contentView.setText(content);
    }

    public String getContent() {
        return contentView.getText().toString().trim();
    }


    OnItemClickListener listener;

    /**
     * Only stores the listener; it runs on a click only once setDataWithListener has attached the
     * row's click handler.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick();
    }


}
