/*
 * Shows a labelled input row with an optional get-code button and right icon, both hidden until
 * set. The get-code button reports taps to OnRightButtonClickListener and can run a per-second
 * countdown. A Timer thread decrements countdown and posts ticks to a main-looper Handler, which
 * updates the button text or, at zero, calls stopCountdown to restore it. startCountdown replaces
 * any countdown already running.
 */
package com.dortero.csloan.widget;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortero.csloan.R;

import java.util.Timer;
import java.util.TimerTask;

public class SimpleItemEdittext extends RelativeLayout {

    private TextView titleView;
    private EditText editText;
    private TextView getCodeView;
    private ImageView rightImage;


    public SimpleItemEdittext(Context context) {
        super(context);
        init(context);
    }

    public SimpleItemEdittext(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_simple_item_edittext, this);
        titleView = (TextView) findViewById(R.id.lsie_tv_title);
        editText = (EditText) findViewById(R.id.lsie_et_content);
        getCodeView = (TextView) findViewById(R.id.lsie_tv_getcode);
        rightImage = (ImageView) findViewById(R.id.lsie_img_right);

        getCodeView.setVisibility(GONE);
        rightImage.setVisibility(GONE);
        getCodeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRightButtonClick();
                }
            }
        });
    }

    public void setData(String title, String content, String hit) {
        titleView.setText(title);

        // An empty string is set as "", and anything else, null included, is passed to setText
        // unchanged.
        if (content != null && content.length() <= 0) {
            editText.setText("");
        } else {
            editText.setText(content);
        }
        editText.setHint(hit);

    }

    public void setGetCodeText(String text) {
        // The button is shown only for non-empty text; null or "" hides it.
        if (text == null || text.length() == 0) {
            getCodeView.setVisibility(GONE);
        } else {
            getCodeView.setVisibility(VISIBLE);
        }
        getCodeView.setText(text);
    }

    public EditText getEditText() {
        return editText;
    }

    boolean isVisibleOnScreen() {
        Rect rect = new Rect();
        // True when any part of the view is currently visible in the window, which lets the timer
        // skip updates for an off-screen row.
        return getGlobalVisibleRect(rect);
    }

    public void setRightIcon(int resID, OnClickListener listener) {
        // Only positive resource IDs show the icon; 0 or less hides it without changing its click
        // listener.
        if (resID > 0) {
            rightImage.setImageResource(resID);
            rightImage.setVisibility(VISIBLE);
            rightImage.setOnClickListener(listener);
        } else {
            rightImage.setVisibility(GONE);
        }
    }

    public void setInputType(int type) {
        editText.setInputType(type);
    }

    public void setEditable(boolean editable) {
        editText.setFocusable(editable);
        editText.setFocusableInTouchMode(editable);
    }

    public String getText() {
        return editText.getText().toString().trim();
    }

    public void setText(String s) {
        if (s != null) {
            editText.setText(s);
            // Moves the caret to the end of the new text; null is ignored and leaves the field
            // unchanged.
            editText.setSelection(s.length());
        }
    }

    public OnRightButtonClickListener listener;

    public void setOnRightButtonClickListener(OnRightButtonClickListener listener) {
        this.listener = listener;
    }

    public interface OnRightButtonClickListener {
        void onRightButtonClick();
    }

    //------------以下处理倒计时---------------

    Timer timer;
    /**
     * Seconds left, written by the timer thread and overwritten with the start value by initTimer.
     */
    int countdown = 60;
    TimerTask timerTask;

    public void startCountdown(int count) {
        initTimer(count);
        // First tick after one second, then every second; e.g. startCountdown(60) shows 59s after
        // one second and stops after sixty.
        timer.schedule(timerTask, 1000, 1000);
        getCodeView.setBackgroundResource(R.drawable.shape_unclick_able);
    }


    private void initTimer(int count) {
        countdown = count;
        // Cancelling the old Timer first leaves only one task counting after a repeated start; a
        // cancelled Timer cannot be reused, so a new one is made.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // Counts down even while off screen, but only visible ticks and the last one post
                // to the main looper, where views may be touched. The first tick at or below zero
                // stops the countdown.
                countdown--;
                if (isVisibleOnScreen() || countdown <= 0) {
                    Message message = handler.obtainMessage(1024);
                    message.arg1 = countdown;
                    handler.sendMessage(message);
                }
            }
        };
    }

    /**
     * Bound to the main looper, so the view updates here run on the UI thread whatever thread
     * built this view.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1024: {
                    // Zero or below ends the countdown; e.g. startCountdown(0) stops on its first
                    // tick, at -1.
                    if (msg.arg1 <= 0) {
                        stopCountdown();
                    } else {
                        getCodeView.setText("获取验证码" + "\n" + msg.arg1 + "s");
                        getCodeView.setClickable(false);
                    }
                }
                break;

                default:
                    break;
            }
        }
    };

    /**
     * Cancels both timer and task and nulls them, so a repeated call is harmless, then restores
     * the default text, clickability and background.
     */
    public void stopCountdown() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        getCodeView.setText("获取验证码");
        getCodeView.setClickable(true);
        getCodeView.setBackgroundResource(R.drawable.selecor_base_btn);
    }
}
