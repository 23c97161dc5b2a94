/*
 * Collects a borrower's personal and employer details on one form, prefills it from the server
 * once the user's identity step is past 2, and turns it into one delimited string. initViews wires
 * each row. Text rows take typed input. The education and marital rows open list pickers that keep
 * a 1-based code in educationValue or maritalValue beside the shown label. The two address rows
 * open a province/city picker fed by CitysUtils lists loaded after layout. getFormData validates
 * rows in a fixed order and returns either the first prompt for a missing value or the joined
 * data.
 */
package com.dortero.csloan.ui.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dortero.csloan.R;
import com.dortero.csloan.util.CitysUtils;
import com.dortero.csloan.widget.CsPickerView;
import com.dortero.csloan.widget.SimpleHorizontalItem;
import com.dortero.csloan.widget.SimpleItemEdittext;
import com.dortero.library_csloan_api.Constant;
import com.dortero.library_csloan_api.CsLoanOpenApi;
import com.dortero.library_csloan_api.CsUserInfoHandler;
import com.dortero.library_csloan_api.model.CsUserBaseInfo;
import com.dortero.netrequest.BaseModel;
import com.dortero.netrequest.NrNetSubscriber;
import com.dortero.xaa_ui.Utils.NoteDialogUtils;

import java.util.ArrayList;
import java.util.List;

public class BaseInfoFragment extends Fragment {

    public static String TAG = "BaseInfoFragment";

    private SimpleItemEdittext mobileItem;
    private SimpleItemEdittext emsCodeItem;
    private SimpleHorizontalItem educationItem;
    private SimpleHorizontalItem maritalStatusItem;
    private SimpleHorizontalItem homeAddressItem;
    private EditText homeAddressEdit;
    private SimpleItemEdittext emailItem;

    private SimpleItemEdittext companyNameItem;
    private SimpleHorizontalItem companyAddressItem;
    private EditText companyAddressEdit;
    private SimpleItemEdittext companyPhoneItem;
    private SimpleItemEdittext industryItem;
    private SimpleItemEdittext jobItem;

    View rootView;

    /**
     * Hold the 1-based option codes that are submitted in place of the shown labels; they stay
     * empty until a picker or fillData sets them.
     */
    String educationValue = "";
    String maritalValue = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        // With a null parent the inflater does not apply the layout root's parameters from a
        // container; the fragment manager attaches the returned view itself.
        rootView = inflater.inflate(R.layout.fragment_baseinfo, null);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Prefill happens here rather than in onCreateView because the request and its error
        // dialog both use getActivity(), and fillData needs the row fields that initViews has
        // already assigned.
        super.onActivityCreated(savedInstanceState);

        // 已完成基本信息认证步骤时回填数据
        if (CsUserInfoHandler.getInstance().getUserInfo().getData().getIdentityStep() > 2) {

            //Api调用
            CsLoanOpenApi.getInstance().getUserBaseInfo(
                    getActivity(),
                    new NrNetSubscriber() {
                        @Override
                        public void onSuccess(BaseModel data) {
                            // fillData expects the response to be a CsUserBaseInfo; its values
                            // overwrite the empty rows set up in initViews.
                            fillData((CsUserBaseInfo) data);
                        }

                        @Override
                        public void onFail(String errorCode, String msg, boolean isNetError) {
                            NoteDialogUtils.showNoteDialog(getActivity(), msg);
                        }
                    }
            );
        }
    }

    /**
     * Must run after inflation and before fillData or getFormData, since every other method reads
     * the row fields assigned here.
     */
    void initViews(View rootView) {

        mobileItem = (SimpleItemEdittext) rootView.findViewById(R.id.fb_item_mobile);
        emsCodeItem = (SimpleItemEdittext) rootView.findViewById(R.id.fb_item_ems_code);
        emailItem = (SimpleItemEdittext) rootView.findViewById(R.id.fb_item_email);
        educationItem = (SimpleHorizontalItem) rootView.findViewById(R.id.fb_item_education);
        maritalStatusItem = (SimpleHorizontalItem) rootView.findViewById(R.id.fb_item_marital_status);
        homeAddressItem = (SimpleHorizontalItem) rootView.findViewById(R.id.fb_item_home_address);
        homeAddressEdit = (EditText) rootView.findViewById(R.id.fb_item_et_home_address);
        homeAddressEdit.setText("");
        companyNameItem = (SimpleItemEdittext) rootView.findViewById(R.id.fb_item_company_name);
        companyAddressItem = (SimpleHorizontalItem) rootView.findViewById(R.id.fb_item_company_address);
        companyAddressEdit = (EditText) rootView.findViewById(R.id.fb_item_et_company_address);
        companyAddressEdit.setText("");
        companyPhoneItem = (SimpleItemEdittext) rootView.findViewById(R.id.fb_item_company_phone);
        industryItem = (SimpleItemEdittext) rootView.findViewById(R.id.fb_item_industry);
        jobItem = (SimpleItemEdittext) rootView.findViewById(R.id.fb_item_job);

        // 配置各个输入item
        mobileItem.setData(getString(R.string.mobile_number), "", getString(R.string.please_enter_mobile));
        mobileItem.setInputType(InputType.TYPE_CLASS_PHONE);
        emsCodeItem.setData("验证码", "", getString(R.string.please_enter_verify_code));
        emsCodeItem.setInputType(InputType.TYPE_CLASS_NUMBER);
        emsCodeItem.setGetCodeText("获取验证码");
        emailItem.setData(getString(R.string.email), "", getString(R.string.please_enter_email));
        educationItem.setDataWithListener("文化程度", "", new SimpleHorizontalItem.OnItemClickListener() {
            @Override
            public void onItemClick() {
                showEducationPicker();
            }
        });
        maritalStatusItem.setDataWithListener("婚姻状况", "", new SimpleHorizontalItem.OnItemClickListener() {
            @Override
            public void onItemClick() {
                showMaritalPicker();
            }
        });
        // Loading is posted to the current thread's looper, so it runs after onCreateView returns
        // instead of delaying the first layout. Until it finishes, provinceNames is empty and the
        // address pickers below do not open.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                CitysUtils.ensureCitiesLoaded(getActivity());
            }
        });
        homeAddressItem.setDataWithListener("家庭住址", "请选择", new SimpleHorizontalItem.OnItemClickListener() {
            @Override
            public void onItemClick() {
                // The size check makes taps before the city lists are loaded do nothing instead of
                // opening an empty picker; only the picked text is kept and the indices are
                // dropped.
                if (CitysUtils.provinceNames.size() > 0) {
                    CsPickerView.showCityPicker(getActivity(), "", 0, CitysUtils.provinceNames, CitysUtils.cityNamesByProvince, new CsPickerView.OnCityPickListener() {
                        @Override
                        public void onCityPicked(int provinceIndex, int cityIndex, String pickedText) {
                            homeAddressItem.setContent(pickedText);
                        }
                    });
                }
            }
        });
        companyNameItem.setData("单位名称", "", "请输入单位名称");
        companyAddressItem.setDataWithListener("单位住址", "请选择", new SimpleHorizontalItem.OnItemClickListener() {
            @Override
            public void onItemClick() {
                if (CitysUtils.provinceNames.size() > 0) {
                    CsPickerView.showCityPicker(getActivity(), "", 0, CitysUtils.provinceNames, CitysUtils.cityNamesByProvince, new CsPickerView.OnCityPickListener() {
                        @Override
                        public void onCityPicked(int provinceIndex, int cityIndex, String pickedText) {
                            companyAddressItem.setContent(pickedText);
                        }
                    });
                }
            }
        });
        companyPhoneItem.setData("单位电话", "", "请输入单位电话");
        companyPhoneItem.setInputType(InputType.TYPE_CLASS_PHONE);
        industryItem.setData("行业", "", "请输入自己的行业");
        jobItem.setData("职业", "", "请输入自己的职业");

        // 为获取验证码按钮设置监听器
        emsCodeItem.setOnRightButtonClickListener(new SimpleItemEdittext.OnRightButtonClickListener() {
            @Override
            public void onRightButtonClick() {
                //Api调用
                CsLoanOpenApi.getInstance().verifyUserInfo(
                        getActivity(),
                        mobileItem.getText(),
                        Constant.EMS_VERIFY_CODE.SAVE_BASE_INFO.getCode(),
                        new NrNetSubscriber<BaseModel>() {
                            @Override
                            public void onSuccess(BaseModel data) {
                                // The countdown starts only after the server accepts the request,
                                // so a failed send shows the message and starts no countdown.
                                emsCodeItem.startCountdown(60);
                                NoteDialogUtils.showNoteDialog(getActivity(), "验证码已发送");
                            }

                            @Override
                            public void onFail(String errorCode, String msg, boolean isNetError) {
                                NoteDialogUtils.showNoteDialog(getActivity(), msg);
                            }
                        });
            }
        });
    }

    /**
     * Copies server values into the rows. The code row is left untouched, so a prefilled form
     * still needs a fresh code before getFormData passes. Education and marriage arrive as 1-based
     * numbers: education 3 is stored as "3" and shown from options index 2, and a value outside
     * 1..9 (or 1..4 for marriage) makes get throw IndexOutOfBoundsException.
     */
    void fillData(CsUserBaseInfo baseInfo) {
        mobileItem.setText(baseInfo.getData().getMobile());
        emailItem.setText(baseInfo.getData().getEmail());

        educationValue = baseInfo.getData().getEducation() + "";
        educationItem.setContent(getEducationOptions().get(baseInfo.getData().getEducation() - 1));

        maritalValue = baseInfo.getData().getMarriage() + "";
        maritalStatusItem.setContent(getMaritalOptions().get(baseInfo.getData().getMarriage() - 1));

        homeAddressItem.setContent(baseInfo.getData().getLocationCity());
        homeAddressEdit.setText(baseInfo.getData().getDetailAddress());

        companyNameItem.setText(baseInfo.getData().getCompanyName());
        companyAddressItem.setContent(baseInfo.getData().getCompanyLocation());
        companyAddressEdit.setText(baseInfo.getData().getDetailLocation());
        companyPhoneItem.setText(baseInfo.getData().getCompanyTel());
        industryItem.setText(baseInfo.getData().getWorkType());
        jobItem.setText(baseInfo.getData().getWorkPosition());
    }

    /**
     * 学历选项
     */
    List<String> getEducationOptions() {
        // A new list is built on each call. Its order defines the codes, so position 0 is code 1,
        // and inserting or reordering entries changes what stored codes mean.
        List<String> options = new ArrayList<>();

        options.add("小学");
        options.add("初中");
        options.add("高中");
        options.add("中专");
        options.add("大专");
        options.add("本科");
        options.add("研究生");
        options.add("硕士");
        options.add("博士");

        return options;
    }

    /**
     * 显示学历选择菜单
     */
    void showEducationPicker() {
        // options is final so onPick can map the picked position back to the same list that was
        // shown.
        final List<String> options = getEducationOptions();

        CsPickerView.showPicker(getActivity(), "", 0, options, new CsPickerView.OnPickListener() {
            @Override
            public void onPick(int position) {
                // Position is turned into the 1-based code, so picking position 5 stores "6".
                educationValue = (position + 1) + "";
                educationItem.setContent(options.get(position));
            }
        });

    }

    /**
     * 婚姻状况选项
     */
    List<String> getMaritalOptions() {
        // As with education, entry order fixes the codes 1 to 4 that fillData and
        // showMaritalPicker rely on.
        List<String> options = new ArrayList<>();

        options.add("未婚");
        options.add("已婚已育");
        options.add("已婚未育");
        options.add("离异");

        return options;
    }

    /**
     * 显示婚姻状况选择菜单
     */
    void showMaritalPicker() {
        final List<String> options = getMaritalOptions();

        CsPickerView.showPicker(getActivity(), "", 0, options, new CsPickerView.OnPickListener() {
            @Override
            public void onPick(int position) {
                maritalValue = (position + 1) + "";
                maritalStatusItem.setContent(options.get(position));
            }
        });
    }

    /**
     * Returns either a prompt for the first missing or too-short value, or thirteen values joined
     * with "#xaaaax#": mobile, code, education code, marital code, home city, home detail, company
     * name, company city, company detail, company phone, industry, job, email. Both results are
     * plain strings, so the caller must tell them apart by content. Email is last and has no
     * trailing separator.
     */
    public String getFormData() {

        StringBuilder result = new StringBuilder();

        if (TextUtils.isEmpty(mobileItem.getText())) {
            return getString(R.string.please_enter_mobile);
        } else {
            result.append(mobileItem.getText()).append("#xaaaax#");
        }

        if (TextUtils.isEmpty(emsCodeItem.getText())) {
            return getString(R.string.please_enter_verify_code);
        } else {
            result.append(emsCodeItem.getText()).append("#xaaaax#");
        }

        if (TextUtils.isEmpty(educationItem.getContent())) {
            return "请选择文化程度";
        } else {
            // The check uses the shown label but the code is appended; the picker and fillData
            // always set both together.
            result.append(educationValue).append("#xaaaax#");
        }

        if (TextUtils.isEmpty(maritalStatusItem.getContent())) {
            return "请选择婚姻状况";
        } else {
            result.append(maritalValue).append("#xaaaax#");
        }

        if (TextUtils.isEmpty(homeAddressItem.getContent())) {
            return "请选择常住地址";
        } else {
            result.append(homeAddressItem.getContent()).append("#xaaaax#");
        }

        // Detail text is trimmed before the length rule, so "  ab cd  " becomes "ab cd", has 5
        // characters and is rejected. The trimmed form is what gets appended.
        if (TextUtils.isEmpty(homeAddressEdit.getText().toString().trim()) || homeAddressEdit.getText().toString().trim().length() < 6) {
            return "请输入详细地址，最少六个字";
        } else {
            result.append(homeAddressEdit.getText().toString().trim()).append("#xaaaax#");
        }

        if (TextUtils.isEmpty(companyNameItem.getText())) {
            return "请输入单位名称";
        } else {
            result.append(companyNameItem.getText()).append("#xaaaax#");
        }

        if (TextUtils.isEmpty(companyAddressItem.getContent())) {
            return "请选择单位地址";
        } else {
            result.append(companyAddressItem.getContent()).append("#xaaaax#");
        }

        // Same six-character rule as the home detail address, applied to the trimmed company
        // detail text.
        if (TextUtils.isEmpty(companyAddressEdit.getText().toString().trim()) || companyAddressEdit.getText().toString().trim().length() < 6) {
            return "请输入详细单位地址，最少六个字";
        } else {
            result.append(companyAddressEdit.getText().toString().trim()).append("#xaaaax#");
        }

        if (TextUtils.isEmpty(companyPhoneItem.getText())) {
            return "请输入单位电话";
        } else {
            result.append(companyPhoneItem.getText()).append("#xaaaax#");
        }

        if (TextUtils.isEmpty(industryItem.getText())) {
            return "请输入自己的行业";
        } else {
            result.append(industryItem.getText()).append("#xaaaax#");
        }

        if (TextUtils.isEmpty(jobItem.getText())) {
            return "请输入自己的职业";
        } else {
            result.append(jobItem.getText()).append("#xaaaax#");
        }

        if (TextUtils.isEmpty(emailItem.getText())) {
            return "请输入自己的电子邮箱";
        } else {
            result.append(emailItem.getText());
        }

        return result.toString();
    }

}
