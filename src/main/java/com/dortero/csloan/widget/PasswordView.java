/*
 * Shows a six-slot payment-password entry with a twelve-key numeric grid, a cancel icon and a
 * forget-password link. Grid taps move a shared cursor that fills or clears the slot TextViews in
 * order. When the sixth slot receives a digit, a watcher added by setOnInputFinish joins the six
 * slot texts into password and notifies the caller, who then reads getPassword. Cancel and forget
 * taps go to the OnOutListener. Completion is reported only if setOnInputFinish has been called,
 * and getPassword returns null until the first completion.
 */
package com.dortero.csloan.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortero.csloan.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PasswordView extends RelativeLayout implements View.OnClickListener {

    Context context;
    private String password;
    private TextView[] passViews;
    private ImageView cancelView;
    private TextView forgetView;
    private GridView keyboard;
    private ArrayList<Map<String, String>> keyList;
    /**
     * Index of the last filled slot, from -1 (none entered) to 5 (all six); entering a digit
     * pre-increments it, and deleting clears the slot at it and then decrements.
     */
    private int cursor = -1;
    OnOutListener outListener;

    public PasswordView(Context context) {
        this(context, null);
    }

    public PasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        // Inflated with no parent and attached by addView at the end of the constructor.
        View rootView = View.inflate(context, R.layout.cs_view_enter_pay_pwd, null);

        keyList = new ArrayList<>();

        passViews = new TextView[6];
        cancelView = (ImageView) rootView.findViewById(R.id.img_cancel);
        cancelView.setOnClickListener(this);
        forgetView = (TextView) rootView.findViewById(R.id.tv_forgetPwd);
        forgetView.setOnClickListener(this);
        passViews[0] = (TextView) rootView.findViewById(R.id.tv_pass1);
        passViews[1] = (TextView) rootView.findViewById(R.id.tv_pass2);
        passViews[2] = (TextView) rootView.findViewById(R.id.tv_pass3);
        passViews[3] = (TextView) rootView.findViewById(R.id.tv_pass4);
        passViews[4] = (TextView) rootView.findViewById(R.id.tv_pass5);
        passViews[5] = (TextView) rootView.findViewById(R.id.tv_pass6);

        keyboard = (GridView) rootView.findViewById(R.id.gv_keybord);

        // initKeys can set the adapter here because field initializers, including adapter, have
        // already run once super returned.
        initKeys();

        addView(rootView);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_cancel) {
            if (outListener != null)
                outListener.onCancel();
        }
        if (v.getId() == R.id.tv_forgetPwd) {
            if (outListener != null)
                outListener.onForgetPwd();
        }
    }

    private void initKeys() {
        // Builds positions 0-11 of a phone-style pad: i 1-9 become keys "1"-"9" at positions 0-8,
        // i 10 a blank key at position 9, i 11 the "0" key at position 10, and i 12 the delete key
        // at position 11.
        for (int i = 1; i < 13; i++) {
            Map<String, String> map = new HashMap<>();
            if (i < 10) {
                map.put("name", String.valueOf(i));
            } else if (i == 10) {
                map.put("name", "");
            } else if (i == 12) {
                map.put("name", "<<-");
            } else if (i == 11) {
                map.put("name", String.valueOf(0));
            }
            keyList.add(map);
        }

        keyboard.setAdapter(adapter);
        keyboard.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int i, long l) {
                // Positions 0-8 and 10 are digits; position 9, the blank key, falls to the else
                // branch and does nothing. With cursor at 5 all slots are full, so further digits
                // are ignored.
                if (i < 11 && i != 9) {
                    //设置密码
                    if (cursor >= -1 && cursor < 5) {
                        cursor++;
                        passViews[cursor].setText(keyList.get(i).get("name"));
                    }
                } else {
                    if (i == 11) {
                        //删除密码
                        if ((cursor - 1) >= -1) {
                            passViews[cursor--].setText("");
                        }
                    }
                }
            }
        });
    }

    public void setOnInputFinish(OnPasswordInputFinish finishListener) {
        // Watches only the last slot: entering the sixth digit gives it length 1 and triggers
        // completion, while deleting it sets "" and does not.
        passViews[5].addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() == 1) {
                    password = "";
                    // Slots 0-5 are all filled at this point, since slot 5 is only written after
                    // the cursor has passed through 0-4.
                    for (int i = 0; i < 6; i++) {
                        password += passViews[i].getText().toString().trim();
                    }
                    finishListener.onFinish();
                }
            }
        });
    }

    public String getPassword() {
        return this.password;
    }

    //清空数据
    public void clear() {
        // Clears from the last filled slot down to slot 0, leaving cursor at -1 so entry restarts
        // at the first slot; password keeps its last value.
        while ((cursor - 1) >= -1) {
            passViews[cursor--].setText("");
        }
    }

    public void setOnOutListener(OnOutListener listener) {
        outListener = listener;
    }

    BaseAdapter adapter = new BaseAdapter() {

        @Override
        public int getCount() {
            return keyList.size();
        }

        @Override
        public Object getItem(int i) {
            return keyList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View v, ViewGroup viewGroup) {
            ViewHolder holder;
            if (v == null) {
                v = View.inflate(context, R.layout.cs_view_pay_pwd_item_gride, null);
                holder = new ViewHolder();
                holder.keyView = (TextView) v.findViewById(R.id.btn_keys);
                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }

            holder.keyView.setText(keyList.get(i).get("name"));

            // The blank key gets the delete styling and is disabled, so it takes no input;
            // position 11 gets the same background but stays enabled.
            if (i == 9) {
                holder.keyView.setBackgroundResource(R.drawable.selector_key_del);
                holder.keyView.setEnabled(false);
            }
            if (i == 11) {
                holder.keyView.setBackgroundResource(R.drawable.selector_key_del);
            }

            return v;
        }
    };

    public final class ViewHolder {
        public TextView keyView;
    }

    public interface OnOutListener {
        void onCancel();

        void onForgetPwd();
    }
}
