/*
 * Quantity stepper for a shopping-cart row: minus and plus buttons around an editable number.
 * Every text change is clamped to 1..maxNumber in the watcher. When a button press caused the
 * change, the watcher reports the old and new quantity to the cart adapter at this row's position.
 * While the cart screen's keyboard is shown, it also records the position and value in static
 * adapter fields. The adapter report needs setCartAdapter; position stays -1 until setPosition is
 * called.
 */
package com.dortero.csmall.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortero.csmall.R;
import com.dortero.csmall.ui.CsMallShoppingCartActivity;
import com.dortero.csmall.widget.adapter.CsMallShoppingCartAdapter;

public class CsMallAddReduceView extends LinearLayout {

    private Context context;
    TextView reduceButton;
    TextView addButton;
    EditText numberInput;
    /**
     * Upper bound applied in afterTextChanged; setMaxNumber can only raise it.
     */
    int maxNumber = 1000;

    CsMallShoppingCartAdapter cartAdapter;

    /**
     * Set by the buttons so that their changes, not plain typing, reach updateQuantity. It is
     * cleared once reported.
     */
    private boolean userChanged = false;
    int position = -1;

    public CsMallAddReduceView(Context context) {
        super(context);
        initView(context);
    }

    public CsMallAddReduceView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_csmall_add_subtraction, this);
        reduceButton = findViewById(R.id.vas_reduce_btn);
        numberInput = findViewById(R.id.vas_num_btn);
        addButton = findViewById(R.id.vas_add_btn);
        reduceButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int num = getNumber();
                userChanged = true;
                // At 1 or below the minus button writes 1, so the value never goes under 1. An
                // unparsable field reads as 0 and also becomes 1.
                if (num > 1) {
                    num--;
                    numberInput.setText(num + "");
                } else {
                    numberInput.setText("1");
                }
            }
        });
        addButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int num = getNumber();
                userChanged = true;
                // A zero or unparsable value becomes 1 instead of incrementing. Example: 5 becomes
                // 6.
                if (num > 0) {
                    num++;
                    numberInput.setText(num + "");
                } else {
                    numberInput.setText("1");
                }
            }
        });

        numberInput.addTextChangedListener(new TextWatcher() {
            // Quantity before the edit. It is only updated when the old text parses, so an empty
            // field leaves the previous value.
            int lastValue;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                try {
                    lastValue = Integer.parseInt(s.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    int num = Integer.parseInt(s.toString());
                    // Example with maxNumber 1000: typing 1500 rewrites the text to 1000, which
                    // fires this watcher again with the clamped value.
                    if (num > maxNumber) {
                        numberInput.setText(maxNumber + "");
                    } else if (num < 1) {
                        numberInput.setText("1");
                    }
                    // Keeps the cursor at the end after a rewrite or a normal edit.
                    numberInput.setSelection(numberInput.getText().toString().length());
                    int value = 0;
                    try {
                        // Reads the field again because the clamping above may have changed it.
                        value = Integer.parseInt(numberInput.getText().toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    if (cartAdapter != null && userChanged) {
                        userChanged = false;
                        cartAdapter.updateQuantity(position, lastValue, value);
                    }
                    // Stored in the adapter's static fields, keyed by this row's position.
                    if (CsMallShoppingCartActivity.keyboardVisible) {
                        CsMallShoppingCartAdapter.selectedPosition = position;
                        CsMallShoppingCartAdapter.pendingQuantity = value;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (CsMallShoppingCartActivity.keyboardVisible) {
                        CsMallShoppingCartAdapter.selectedPosition = position;
                        CsMallShoppingCartAdapter.pendingQuantity = 0;
                    }
                }

            }
        });
    }

    /**
     * Values not above the current bound are ignored, so the default 1000 acts as a floor.
     */
    public void setMaxNumber(int max) {
        if (max > maxNumber) {
            maxNumber = max;
        }
    }

    /**
     * Fires the watcher but does not set userChanged, so on its own it does not call
     * updateQuantity.
     */
    public void setNumber(int num) {
        numberInput.setText(num + "");
        numberInput.setSelection(numberInput.getText().toString().length());
    }

    /**
     * Returns 0 when the text is empty or not a number.
     */
    public int getNumber() {
        int number = 0;
        String str = numberInput.getText().toString();
        try {
            number = Integer.parseInt(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return number;
    }

    public void setCartAdapter(CsMallShoppingCartAdapter adapter) {
        this.cartAdapter = adapter;
    }

    public void setPosition(int position) {
        this.position = position;
    }

}
