/*
 * Hosts a PasswordView in a dialog, stretches it to the display width, and turns its events into
 * OnInputFinishListener calls: a completed entry passes the six-digit string, forget-password is
 * forwarded, and cancel dismisses the dialog.
 */
package com.dortero.csloan.widget;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.dortero.csloan.R;
import com.dortero.xaa_ui.widget.XaaBaseDialog;

public class PayPwdDialog extends XaaBaseDialog {
    PasswordView pwdView;

    public interface OnInputFinishListener {
        void onInputFinish(String password);

        void onForgetPwd();
    }

    OnInputFinishListener listener;

    public PayPwdDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cs_dialog_pay_pwd);

        initView();
    }

    void initView() {
        // pwdView is set only here, so clear and the callbacks depend on onCreate having run,
        // which happens when the dialog is first created or shown.
        pwdView = (PasswordView) findViewById(R.id.cs_dpp_view_password);

        Point point = new Point();
        ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(point);

        // The cast requires the view's parent in cs_dialog_pay_pwd to be a LinearLayout; the width
        // becomes the display's full pixel width from getSize.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) pwdView.getLayoutParams();
        layoutParams.width = point.x;
        pwdView.setLayoutParams(layoutParams);

        pwdView.setOnInputFinish(new OnPasswordInputFinish() {
            @Override
            public void onFinish() {
                if (listener != null) {
                    // The password is read inside the callback because PasswordView assigns it
                    // just before calling onFinish.
                    listener.onInputFinish(pwdView.getPassword());
                }
            }
        });

        pwdView.setOnOutListener(new PasswordView.OnOutListener() {
            @Override
            public void onCancel() {
                dismiss();
            }

            @Override
            public void onForgetPwd() {
                if (listener != null) {
                    listener.onForgetPwd();
                }
            }
        });
    }

    public void clear(){
        pwdView.clear();
    }

    public void setOnInputFinishListener(OnInputFinishListener listener) {
        this.listener = listener;
    }
}
