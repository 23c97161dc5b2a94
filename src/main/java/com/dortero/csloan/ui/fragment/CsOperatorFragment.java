/*
 * Shows a two-row form for a phone number and its service password, giving each row only a label
 * and a hint; the fragment has no code that reads or sends the values.
 */
package com.dortero.csloan.ui.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dortero.csloan.R;
import com.dortero.csloan.widget.SimpleItemEdittext;

public class CsOperatorFragment extends Fragment {
    public static String TAG = "CsOperatorFragment";

    private View rootView;

    private SimpleItemEdittext mobileItem;
    private SimpleItemEdittext servicePwdItem;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.cs_fragment_operator, null);
        initViews(rootView);
        return rootView;
    }

    void initViews(View rootView) {
        this.mobileItem = rootView.findViewById(R.id.cs_fo_mobile);
        this.servicePwdItem = rootView.findViewById(R.id.cs_fo_service_pwd);
        this.mobileItem.setData("手机号码", "", "请输入手机号码");
        this.servicePwdItem.setData("服务密码", "", "请输入服务密码");
        // Passes no icon resource and no click listener for the password row's right icon.
        this.servicePwdItem.setRightIcon(0, null);
    }
}
