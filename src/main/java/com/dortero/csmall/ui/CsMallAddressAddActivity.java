/*
 * Form screen that creates a new address or edits an existing one. Intent extras decide the mode,
 * and in edit mode they pre-fill the fields. City data is loaded after onCreate returns, and the
 * region picker writes "province city" into the region text. On submit the screen checks the
 * input, splits the region text, checks the phone number and sends manageAddress. A successful
 * save sets result 11 with need_refresh and finishes, which is the result
 * CsMallAddressManageActivity waits for.
 */
package com.dortero.csmall.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dortero.csloan.util.CitysUtils;
import com.dortero.csloan.widget.CsPickerView;
import com.dortero.csmall.CsMallTools;
import com.dortero.csmall.R;
import com.dortero.library_csmall_api.CsMallOpenApi;
import com.dortero.library_csmall_api.model.CsMallAddressListInfo;
import com.dortero.library_csmall_api.model.CsMallAddressManageInfo;
import com.dortero.netrequest.BaseMallModel;
import com.dortero.netrequest.NrNetMallSubscriber;
import com.dortero.xaa_ui.widget.XaaLoadingDialog;

public class CsMallAddressAddActivity extends BaseCustomActivity implements View.OnClickListener {

    private EditText nameInput;
    private EditText mobileInput;
    private TextView regionText;
    private TextView regionChooseTip;
    private ImageView arrowView;
    private EditText addressInput;
    private Button submitButton;

    private XaaLoadingDialog loadingDialog;
    private Handler handler;
    /**
     * In edit mode addressInfo holds the entry to change; requesting stops repeated submits while
     * a request is in flight.
     */
    private boolean modifyMode = false;
    private CsMallAddressListInfo.ResultBean.ListBean addressInfo = null;
    private boolean requesting = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initViews, because initViews fills the fields from addressInfo.
        readIntentExtras();
        initViews();
        loadingDialog = new XaaLoadingDialog(this, "");
        handler = new Handler();
    }

    //read intent extras
    void readIntentExtras() {
        // If the flag is true but address_info is missing, addressInfo stays null and submit takes
        // the create path.
        modifyMode = getIntent().getBooleanExtra("is_address_modify", false);
        if (modifyMode) {
            addressInfo = getIntent().getParcelableExtra("address_info");
        }
    }

    //init views
    void initViews() {
        // Uses toolbar without a null check, so this layout must contain cs_toolbar.
        toolbar.setRightMode(0);
        toolbar.setMiddleTitle("");

        nameInput = findViewById(R.id.aaa_name_input);
        mobileInput = findViewById(R.id.aaa_tel_input);
        regionText = findViewById(R.id.aaa_addres_name);
        regionChooseTip = findViewById(R.id.aaa_addres_choose_tip);
        regionChooseTip.setOnClickListener(this);
        arrowView = findViewById(R.id.aaa_addres_arrow);
        arrowView.setOnClickListener(this);
        addressInput = findViewById(R.id.aaa_detail_addres_input);

        submitButton = findViewById(R.id.aaa_button);
        submitButton.setOnClickListener(this);

        if (addressInfo != null) {
            nameInput.setText(addressInfo.getConsignee());
            mobileInput.setText(addressInfo.getMobile());
            // Province and city are joined by one space, which is the format that submit splits
            // on.
            regionText.setText(addressInfo.getProvince() + " " + addressInfo.getCity());
            addressInput.setText(addressInfo.getAddress());
        }

        // A Handler created on the main thread posts this to run after the current message, so
        // city loading still happens on the main thread but after onCreate finishes.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                CitysUtils.ensureCitiesLoaded(CsMallAddressAddActivity.this);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.aaa_addres_choose_tip || v.getId() == R.id.aaa_addres_arrow) {

            // The picker opens only once provinces are loaded; a tap before then does nothing.
            if (CitysUtils.provinceNames.size() > 0) {
                CsPickerView.showCityPicker(this, "", 0,
                        CitysUtils.provinceNames,
                        CitysUtils.cityNamesByProvince, new CsPickerView.OnCityPickListener() {
                            @Override
                            public void onCityPicked(int province_index, int city_index, String regionValue) {
                                // Submit later splits this text on spaces to get the province and
                                // the city.
                                CsMallAddressAddActivity.this.regionText.setText(regionValue);
                            }
                        });
            }
        }

        if (v.getId() == R.id.aaa_button) {
            String name = nameInput.getText().toString();
            String mobile = mobileInput.getText().toString();
            String reg = regionText.getText().toString();
            String detailedAddress = addressInput.getText().toString();

            // All four fields are required; if any is empty, a toast is shown and nothing is sent.
            if (TextUtils.isEmpty(name) ||
                    TextUtils.isEmpty(mobile) ||
                    TextUtils.isEmpty(reg) ||
                    TextUtils.isEmpty(detailedAddress)
                    ) {
                Toast.makeText(this,
                        "", Toast.LENGTH_SHORT).show();
                return;
            }

            // Region text "X Y" gives province X and city Y, and any words after the second are
            // dropped; text with no space has no index 1, and split then throws
            // ArrayIndexOutOfBoundsException.
            String province = reg.split(" ")[0];
            String city = reg.split(" ")[1];

            // The phone check runs only after the empty check, so mobile is not empty here.
            if (!CsMallTools.isPhoneNumber(mobile)){
                Toast.makeText(this,"请输入正确的手机号码  ", Toast.LENGTH_SHORT).show();
                return;
            }
            if (locked) {
                return;
            }
            // A null addressInfo means create: the call passes 1, 0 and no id. Otherwise it edits:
            // the call passes 2, 1 and the existing address id.
            if (addressInfo == null) {
                if(requesting) {
                    return;
                }
                // Set before the request starts, so a second tap while the request is in flight
                // returns at the guard above.
                requesting = true;
                CsMallOpenApi.getInstance().manageAddress(1, name, mobile, province, city, "", detailedAddress, 0, null, new NrNetMallSubscriber() {
                    @Override
                    public void onSuccess(BaseMallModel baseMallModel) {
                        onAddressSaved((CsMallAddressManageInfo) baseMallModel);
                    }

                    @Override
                    public void onFailed(int code, String failedMessage) {
                        // Cleared only on failure so the user can retry; after a success the
                        // activity finishes instead.
                        requesting = false;
                        Toast.makeText(CsMallAddressAddActivity.this, failedMessage, Toast.LENGTH_LONG).show();
                    }

                    public void onAddressSaved(CsMallAddressManageInfo info) {
                        Toast.makeText(CsMallAddressAddActivity.this, "", Toast.LENGTH_LONG).show();
                        Intent resultIntent = new Intent();
                        resultIntent.putExtra("need_refresh", true);
                        // CsMallAddressManageActivity reloads from page 0 only when it sees result
                        // code 11 together with need_refresh true.
                        setResult(11, resultIntent);
                        finish();
                    }
                });
            } else {
                if(requesting) {
                    return;
                }
                requesting = true;
                CsMallOpenApi.getInstance().
                        manageAddress(2, name, mobile, province, city, "", detailedAddress, 1, addressInfo.getAddress_id(), new NrNetMallSubscriber() {
                    @Override
                    public void onSuccess(BaseMallModel baseMallModel) {
                        onAddressSaved((CsMallAddressManageInfo) baseMallModel);
                    }

                    @Override
                    public void onFailed(int code, String failedMessage) {
                        requesting = false;
                        Toast.makeText(CsMallAddressAddActivity.this, failedMessage, Toast.LENGTH_LONG).show();
                    }

                    public void onAddressSaved(CsMallAddressManageInfo info) {
                        Toast.makeText(CsMallAddressAddActivity.this, "", Toast.LENGTH_LONG).show();
                        Intent resultIntent = new Intent();
                        resultIntent.putExtra("need_refresh", true);
                        setResult(11, resultIntent);
                        finish();
                    }
                });
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_csmall_address_add;
    }

    boolean locked = false;

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
