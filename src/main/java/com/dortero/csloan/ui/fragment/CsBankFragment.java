/*
 * Drives a bank card binding screen whose two input rows change role as its public show methods
 * are called: card holder and card number, then card type and reserved phone, then an SMS code,
 * and finally a read-only card summary. On creation the argument flag and the user's identity step
 * choose where it starts. From the bank list page it goes straight to the card inputs. At step 6
 * it fetches the user's cards and shows the first one. Otherwise it shows the card inputs and
 * loads the supported-bank line. The get and save methods read the typed values back from the same
 * rows.
 */
package com.dortero.csloan.ui.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortero.csloan.R;
import com.dortero.csloan.widget.SimpleItemEdittext;
import com.dortero.library_csloan_api.CsLoanOpenApi;
import com.dortero.library_csloan_api.CsUserInfoHandler;
import com.dortero.library_csloan_api.model.BindBankInfo;
import com.dortero.library_csloan_api.model.CsMyBankListInfo;
import com.dortero.netrequest.BaseModel;
import com.dortero.netrequest.NrNetSubscriber;
import com.dortero.xaa_ui.Utils.NoteDialogUtils;

public class CsBankFragment extends Fragment {

    private View rootView;
    private SimpleItemEdittext firstItem;
    private SimpleItemEdittext secondItem;
    private TextView noteText;
    private LinearLayout bankInfoLayout;
    private TextView bankNameText;
    private TextView bankNumberText;
    private TextView supportBankText;
    /**
     * Set from the arguments in initViews; when true, both the identity-step check and the
     * supported-bank request are skipped.
     */
    boolean fromBankList=false;
    /**
     * Created once and kept so that showPhoneInput can remove the very instance added here;
     * without that removal the phone field would also get a space after every fourth digit.
     */
    BankTextWatcherListener cardNumberWatcher = null;
    /**
     * Filled only by saveCardNumber and saveVerifyCode; getCardNumber reads the view directly
     * instead.
     */
    String cardNumber = "";
    String verifyCode = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so layout parameters declared on the layout's root are not
        // applied; the framework attaches the returned view.
        rootView = inflater.inflate(R.layout.cs_fragment_bank, null);

        initViews();
        return rootView;
    }

    void initViews() {
        Bundle args = getArguments();
        if(args != null){
            // getBoolean yields false when the key is absent, which leads to the identity-step
            // check.
            fromBankList = args.getBoolean("from_bank_list_page");
        }

        this.firstItem = this.rootView.findViewById(R.id.cs_fb_bank_item_1);
        this.secondItem = this.rootView.findViewById(R.id.cs_fb_bank_item_2);

        this.noteText = this.rootView.findViewById(R.id.cs_fb_tv_note);
        this.bankInfoLayout = this.rootView.findViewById(R.id.cs_fb_layout_bank_info);
        this.bankNameText = this.rootView.findViewById(R.id.cs_fb_tv_bank_name);
        this.bankNumberText = this.rootView.findViewById(R.id.cs_fb_tv_bank_number);
        this.supportBankText = this.rootView.findViewById(R.id.cs_fb_tv_support_bank);

        if(this.fromBankList) {
            this.showBindCardInputs();
        } else if (CsUserInfoHandler.getInstance().getUserInfo().getData().getIdentityStep() == 6) {
            // 绑定银行卡成功之后只显示银行卡信息，不需要填写表单信息了
            this.noteText.setVisibility(View.GONE);
            this.firstItem.setVisibility(View.GONE);
            this.secondItem.setVisibility(View.GONE);
            this.bankInfoLayout.setVisibility(View.VISIBLE);
            // Step 6 shows the already bound card. It makes the same list request as
            // loadSupportBanks and displays the first entry.
            CsLoanOpenApi.getInstance().getMyBankList(getActivity(), new NrNetSubscriber() {
                @Override
                public void onSuccess(BaseModel baseModel) {
                    CsMyBankListInfo userBankList = (CsMyBankListInfo) baseModel;
                    this.bindFirstBank(userBankList);
                }

                // Copies the bind id, bank name and card number of the first listed card into a
                // new BindBankInfo, so the display goes through showBoundBank like any other
                // caller's.
                public void bindFirstBank(CsMyBankListInfo userBankList) {
                    BindBankInfo bindBankInfo = new BindBankInfo();
                    bindBankInfo.setData(new BindBankInfo.DataBean());
                    bindBankInfo.getData().setBindId(userBankList.getData().getUserBankList().get(0).getBindId());
                    bindBankInfo.getData().setOwnBank(userBankList.getData().getUserBankList().get(0).getOwnBank());
                    bindBankInfo.getData().setCardNo(userBankList.getData().getUserBankList().get(0).getCardNo());
                    CsBankFragment.this.showBoundBank(bindBankInfo);
                }

                @Override
                public void onFail(String errorCode, String errorMsg, boolean result) {
                    // On failure only a message dialog appears; the form rows stay hidden and the
                    // bank info block keeps whatever the layout shows.
                    NoteDialogUtils.showMessage(CsBankFragment.this.getActivity(), errorMsg);
                }
            });
        } else {
            this.showBindCardInputs();
            this.loadSupportBanks();
        }
    }

    public void showBindCardInputs() {
        this.noteText.setVisibility(View.VISIBLE);
        // The holder name comes from the cached user info and cannot be edited; the icon's dialog
        // states that only the verified user's own card may be bound.
        this.firstItem.setData("持卡人", CsUserInfoHandler.getInstance().getUserInfo().getData().getUserName(), "");
        this.firstItem.setEditable(false);
        this.firstItem.setRightIcon(R.mipmap.ic_gantan_hao, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NoteDialogUtils.showTitledMessage(CsBankFragment.this.getActivity(),
                        "持卡人声明", "为了保证账户自己安全，只能绑定认证用户本人的银行卡");
            }
        });
        this.secondItem.setData("卡号", "", "请输入持卡人的卡号");
        this.secondItem.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Reused rather than recreated, so the listener that showPhoneInput removes is the same
        // one added here.
        if (this.cardNumberWatcher == null) {
            this.cardNumberWatcher = new BankTextWatcherListener();
        }
        this.secondItem.getEditText().addTextChangedListener(this.cardNumberWatcher);
        this.bankInfoLayout.setVisibility(View.GONE);
    }

    /**
     * Strips the spaces inserted by the watcher, e.g. "1234 5678 9" becomes "123456789".
     */
    public String getCardNumber() {
        return this.secondItem.getText().replace(" ", "");
    }

    /**
     * 每输入四位卡号自动追加一个空格
     */
    class BankTextWatcherListener implements TextWatcher {

        /**
         * Length of the text before the current edit; afterTextChanged compares against it, so
         * deletions never re-add a space and backspacing over a space works.
         */
        int previousLength = 0;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            this.previousLength = s.length();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String result = s.toString();
            // Only growing text is handled. Trace: typing the fourth digit turns "123" into
            // "1234". The length grows from 3 to 4, the digit count 4 is a multiple of 4, and the
            // text does not end in a space, so it becomes "1234 ".
            if (result.length() > this.previousLength) {
                String number = result.replace(" ", "");
                if (number.length() > 1 && (number.length() % 4) == 0 && !result.endsWith(" ")) {
                    result += " ";
                    // setText runs this watcher again. On that pass the text already ends with a
                    // space, so nothing is appended and the re-entry stops after one level. The
                    // cursor is then put back at the end.
                    secondItem.getEditText().setText(result);
                    secondItem.getEditText().setSelection(result.length());
                }
            }
        }
    }

    /**
     * Second step: the first row becomes a fixed read-only card type, and the row that held the
     * card number is reused for the bank-reserved phone number.
     */
    public void showPhoneInput() {
        this.supportBankText.setVisibility(View.GONE);
        this.noteText.setVisibility(View.GONE);
        this.bankInfoLayout.setVisibility(View.GONE);
        this.firstItem.setData("卡类型", "一类卡", "");
        this.firstItem.setEditable(false);
        this.secondItem.setData("手机号", "", "请输入银行预留手机号");
        // The space-inserting watcher must come off before phone digits are typed into the same
        // field.
        if (this.cardNumberWatcher != null) {
            this.secondItem.getEditText().removeTextChangedListener(this.cardNumberWatcher);
        }
        this.secondItem.setInputType(InputType.TYPE_CLASS_PHONE);
    }

    /**
     * Returns the same value as getCardNumber and also keeps a copy in cardNumber.
     */
    public String saveCardNumber() {
        this.cardNumber = this.secondItem.getText().replace(" ", "");
        return this.secondItem.getText().replace(" ", "");
    }

    /**
     * Third step: the note shows the masked phone number, the first row becomes an editable
     * numeric code field with its icon and click listener cleared, and the second row is hidden.
     */
    public void showSmsVerification(String phone) {
        this.noteText.setVisibility(View.VISIBLE);
        this.bankInfoLayout.setVisibility(View.GONE);
        this.noteText.setText("绑定银行卡需要短信确认，验证码发送手机："+maskPhone(phone)+",请输入收到的验证码");
        this.firstItem.setData("验证码", "", "请填写验证码");
        this.firstItem.setInputType(InputType.TYPE_CLASS_NUMBER);
        this.firstItem.setEditable(true);
        this.firstItem.setRightIcon(0, null);
        this.secondItem.setVisibility(View.GONE);
    }

    /**
     * Caches the code exactly as typed; unlike the card number, spaces are not removed.
     */
    public String saveVerifyCode() {
        this.verifyCode = this.firstItem.getText();
        return this.firstItem.getText();
    }

    /**
     * Final view: every input and note is hidden and only the bank name and card number from the
     * given model are shown.
     */
    public void showBoundBank(BindBankInfo bindBankInfo) {
        this.supportBankText.setVisibility(View.GONE);
        this.noteText.setVisibility(View.GONE);
        this.firstItem.setVisibility(View.GONE);
        this.secondItem.setVisibility(View.GONE);
        this.bankInfoLayout.setVisibility(View.VISIBLE);
        this.bankNameText.setText(bindBankInfo.getData().getOwnBank());
        this.bankNumberText.setText(bindBankInfo.getData().getCardNo());
    }

    /**
     * Only 11-character input is masked: "12345678901" becomes "123****8901", keeping the first 3
     * and last 4 characters. Any other length is returned unchanged.
     */
    String maskPhone(String phone) {
        if (phone.length() != 11) {
            return phone;
        } else {
            return phone.substring(0, 3) + "****" + phone.substring(7, 11);
        }
    }

    /**
     * Requests the card list only for its supported-bank text; on failure nothing is changed.
     */
    private void loadSupportBanks() {
        CsLoanOpenApi.getInstance().getMyBankList(getActivity(), new NrNetSubscriber() {
            @Override
            public void onSuccess(BaseModel baseModel) {
                this.showSupportBank((CsMyBankListInfo) baseModel);
            }

            @Override
            public void onFail(String errorCode, String errorMsg, boolean result) {
            }

            public void showSupportBank(CsMyBankListInfo baseModel) {
                CsBankFragment.this.supportBankText.setVisibility(View.VISIBLE);
                CsBankFragment.this.supportBankText.setText("目前支持："+baseModel.getData().getSupportBank()+"。");
            }
        });
    }
}
