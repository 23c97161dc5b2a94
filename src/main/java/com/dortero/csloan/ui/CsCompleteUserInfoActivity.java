/*
 * Runs a four-page completion wizard whose progress lives in the shared user record's
 * identityStep. next() reads the shown fragment's form, sends it through CsLoanOpenApi, and on
 * success advance() raises identityStep and swaps in the page that step selects. The bank page
 * instead walks a three-call sequence whose progress and intermediate results sit in bankStep,
 * cardNo, bankPhone and bankInfo; showPage resets only bankStep. Contact picking goes out to the
 * system picker and comes back through onActivityResult into ContactFragment.
 */
package com.dortero.csloan.ui;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.view.View;

import com.dortero.csloan.R;
import com.dortero.csloan.ui.fragment.BaseInfoFragment;
import com.dortero.csloan.ui.fragment.ContactFragment;
import com.dortero.csloan.ui.fragment.CsBankFragment;
import com.dortero.csloan.ui.fragment.CsOperatorFragment;
import com.dortero.library_csloan_api.CsLoanOpenApi;
import com.dortero.library_csloan_api.CsUserInfoHandler;
import com.dortero.library_csloan_api.model.BindBankInfo;
import com.dortero.library_csloan_api.model.CsUserInfo;
import com.dortero.netrequest.BaseModel;
import com.dortero.netrequest.NrNetSubscriber;
import com.dortero.xaa_ui.Utils.NoteDialogUtils;

/**
 * Completes the user's data page by page: 0 base info, 1 contacts, 2 carrier, 3 bank card. Each
 * page is saved through the API from its fragment's getFormData (or its prompt is shown); the next
 * page is the one the advanced identityStep calls for (step minus 2, at most 3).
 */
public class CsCompleteUserInfoActivity extends BaseCustomActivity {
    /**
     * Request code that onActivityResult checks, so results of other requests are ignored.
     */
    static final int PICK_CONTACT = 3001;
    /**
     * next() casts this by page, so page and current must always change together, as showPage
     * does.
     */
    Fragment current;
    int page;
    /** Bank page: 0 card number, 1 reserved phone, 2 SMS code. */
    int bankStep;
    /**
     * Kept between taps because each bank step is a separate click on the next button.
     */
    String cardNo, bankPhone;
    /**
     * Result of bindBankCardSimple; the final bindBankCard reads its unique code, so the last bank
     * step relies on this having succeeded first.
     */
    BindBankInfo bankInfo;

    /**
     * The page extra is read back in onCreate with default 0; any value other than 0, 1 or 2 ends
     * up on the bank page.
     */
    public static Intent createIntent(Context context, int page) {
        return new Intent(context, CsCompleteUserInfoActivity.class).putExtra("page", page);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar.setMiddleTitle(getString(R.string.cs_complete_user_info));
        findViewById(R.id.cs_acui_btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next();
            }
        });
        // A missing extra starts at page 0, the base info form.
        showPage(getIntent().getIntExtra("page", 0));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cs_activity_complete_user_info;
    }

    /**
     * replace keeps a single page fragment in the container; resetting bankStep makes a revisited
     * bank page start again at the card number.
     */
    void showPage(int page) {
        this.page = page;
        bankStep = 0;
        // Anything other than 0, 1 or 2, negative values included, falls through to
        // CsBankFragment.
        current = page == 0 ? new BaseInfoFragment() : page == 1 ? new ContactFragment() : page == 2 ? new CsOperatorFragment() : new CsBankFragment();
        getFragmentManager().beginTransaction().replace(R.id.cs_acui_container, current).commit();
    }

    CsUserInfo.DataBean user() {
        return CsUserInfoHandler.getInstance().getUserInfo().getData();
    }

    void next() {
        String[] v;
        switch (page) {
            case 0:
                // The base info form must split into exactly 13 values; success calls advance(3),
                // which shows page 1.
                if ((v = values(((BaseInfoFragment) current).getFormData(), 13)) != null) {
                    CsLoanOpenApi.getInstance().saveUserDetails(this, v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7], v[8], v[9], v[10], v[11], v[12], saved(3));
                }
                break;
            case 1:
                // The contact form must give exactly 6 values; success calls advance(4), which
                // shows page 2.
                if ((v = values(((ContactFragment) current).getFormData(), 6)) != null) {
                    CsLoanOpenApi.getInstance().saveContactInfo(this, v[0], v[1], v[2], v[3], v[4], v[5], null, saved(4));
                }
                break;
            // The carrier page sends no request and moves straight to step 5, which is page 3.
            case 2:
                // the carrier page is not sent anywhere
                advance(5);
                break;
            default:
                // Page 3, and any other page not matched above, is handled as the bank page.
                nextBankStep((CsBankFragment) current);
        }
    }

    /** The form's values, or null after showing its prompt. */
    String[] values(String formData, int count) {
        // Limit -1 keeps trailing empty strings, so blank last fields still count:
        // "a#xaaaax#b#xaaaax#" gives 3 values, not 2.
        String[] v = formData.split("#xaaaax#", -1);
        // A fragment with an invalid form returns a prompt instead of joined values; it splits
        // into the wrong count, and the whole text is shown as the note.
        if (v.length != count) {
            NoteDialogUtils.showNote(this, formData);
            return null;
        }
        return v;
    }

    /**
     * Builds a callback that moves on to step after a successful save; a failure shows the server
     * message and leaves the page as it is.
     */
    NrNetSubscriber<BaseModel> saved(final int step) {
        return new NrNetSubscriber<BaseModel>() {
            @Override
            public void onSuccess(BaseModel model) {
                advance(step);
            }

            @Override
            public void onFail(String code, String msg, boolean isNetError) {
                NoteDialogUtils.showNoteDialog(CsCompleteUserInfoActivity.this, msg);
            }
        };
    }

    void advance(int step) {
        // max keeps identityStep from going back when an earlier page is saved again: at step 6,
        // resaving page 0 passes 3 and the step stays 6.
        user().setIdentityStep(Math.max(step, user().getIdentityStep()));
        // Step 3 gives page 1, 4 gives page 2, and 5 or 6 are clamped to page 3.
        showPage(Math.min(user().getIdentityStep() - 2, 3));
    }

    /** Card number, then the reserved phone (sends the SMS), then the code binds the card; a bound card submits the data. */
    void nextBankStep(final CsBankFragment bank) {
        // Once the card is bound (step 6), next sends preCredit whatever bankStep is, and closes
        // the screen on success.
        if (user().getIdentityStep() == 6) {
            CsLoanOpenApi.getInstance().preCredit(this, new NrNetSubscriber<BaseModel>() {
                @Override
                public void onSuccess(BaseModel model) {
                    finish();
                }

                @Override
                public void onFail(String code, String msg, boolean isNetError) {
                    NoteDialogUtils.showNoteDialog(CsCompleteUserInfoActivity.this, msg);
                }
            });
        } else if (bankStep == 0) {
            // The card number is held before the fragment switches to the phone input.
            cardNo = bank.saveCardNumber();
            bank.showPhoneInput();
            bankStep = 1;
        } else if (bankStep == 1) {
            bankPhone = bank.getCardNumber();
            CsLoanOpenApi.getInstance().bindBankCardSimple(this, cardNo, user().getUserName(), bankPhone, new NrNetSubscriber<BindBankInfo>() {
                @Override
                public void onSuccess(BindBankInfo info) {
                    // bankStep advances only in the callback, so a failed request leaves step 1 in
                    // place for another try.
                    bankInfo = info;
                    bank.showSmsVerification(bankPhone);
                    bankStep = 2;
                }

                @Override
                public void onFail(String code, String msg, boolean isNetError) {
                    NoteDialogUtils.showNoteDialog(CsCompleteUserInfoActivity.this, msg);
                }
            });
        } else {
            // Needs cardNo and bankPhone from the earlier steps and the unique code returned by
            // bindBankCardSimple.
            CsLoanOpenApi.getInstance().bindBankCard(this, cardNo, bank.saveVerifyCode(), user().getUserName(), bankPhone,
                    bankInfo.getData().getUnique_code(), new NrNetSubscriber<BindBankInfo>() {
                        @Override
                        public void onSuccess(BindBankInfo info) {
                            // Sets step 6 directly instead of calling advance, so the bank page
                            // stays shown and the next tap takes the preCredit branch.
                            user().setIdentityStep(6);
                            bank.showBoundBank(info);
                        }

                        @Override
                        public void onFail(String code, String msg, boolean isNetError) {
                            NoteDialogUtils.showNoteDialog(CsCompleteUserInfoActivity.this, msg);
                        }
                    });
        }
    }

    /** Lets the user pick a phone number from the contacts; ContactFragment gets it through setPickedPhone. */
    public void pickContact() {
        // Picks from the phone-number rows of the contacts provider, so the returned URI points at
        // a single number.
        startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI), PICK_CONTACT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other requests, a cancelled pick and a result without a URI.
        if (requestCode != PICK_CONTACT || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        // try-with-resources closes the cursor; only the first row's number is used, and only if
        // the contact page is still the one shown.
        try (Cursor cursor = getContentResolver().query(data.getData(), new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && current instanceof ContactFragment) {
                ((ContactFragment) current).setPickedPhone(cursor.getString(0));
            }
        }
    }
}
