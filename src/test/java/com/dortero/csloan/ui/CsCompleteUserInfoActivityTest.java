/*
 * Robolectric tests that drive the user-data activity through its pages and check what each page
 * refuses, saves and shows again. Each test seeds an account through LoanRuns, opens the activity
 * on a page index with open(), fills fields with type() and pick(), and moves on with next().
 * next() waits until the activity's current fragment has changed. PhoneBook answers the contact
 * lookup, so the contacts page gets a number from a picked address. The second test runs contacts,
 * carrier and card binding in page order.
 */
package com.dortero.csloan.ui;

import static com.dortero.csloan.LoanRuns.app;
import static com.dortero.csloan.LoanRuns.assertText;
import static com.dortero.csloan.LoanRuns.await;
import static com.dortero.csloan.LoanRuns.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.dortero.csloan.LoanRuns;
import com.dortero.csloan.R;
import com.dortero.csloan.ui.fragment.BaseInfoFragment;
import com.dortero.csloan.ui.fragment.ContactFragment;
import com.dortero.csloan.ui.fragment.CsBankFragment;
import com.dortero.csloan.ui.fragment.CsOperatorFragment;
import com.dortero.csloan.widget.SimpleHorizontalItem;
import com.dortero.csloan.widget.SimpleItemEdittext;
import com.dortero.library_csloan_api.CsUserInfoHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Completing the user's data page by page: base info, contacts, carrier, bank card. */
@RunWith(RobolectricTestRunner.class)
public class CsCompleteUserInfoActivityTest {

    /** The phone book: a picked entry's number is the last segment of its address. */
    public static class PhoneBook extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // MatrixCursor rejects a row whose length differs from its column count, so this
            // one-value row fits only a projection of a single column, whatever that column is
            // called.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Every query answers with the address's last segment: Phone.CONTENT_URI with
            // 13700000312 appended yields one row holding 13700000312, which the contacts page
            // then shows.
            cursor.addRow(new Object[]{uri.getLastPathSegment()});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Builds the activity on the given page index and runs setup, so create, start and resume have
     * all happened before the wait.
     */
    static CsCompleteUserInfoActivity open(int page) {
        CsCompleteUserInfoActivity activity = Robolectric.buildActivity(CsCompleteUserInfoActivity.class,
                CsCompleteUserInfoActivity.createIntent(app(), page)).setup().get();
        // The page fragment may get its view after setup returns, so callers that look views up by
        // id wait for it here.
        await(() -> activity.current.getView() != null);
        return activity;
    }

    static void type(Activity activity, int item, String text) {
        ((SimpleItemEdittext) activity.findViewById(item)).getEditText().setText(text);
    }

    /** Opens the item's picker(s) and picks the positions in turn. */
    static void pick(Activity activity, int item, int... positions) {
        activity.findViewById(item).performClick();
        for (int position : positions) {
            // The latest alert dialog is looked up again for each position, so a second position
            // goes to the list the first pick opened, as with the two-step address lists.
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(position);
        }
    }

    static void next(CsCompleteUserInfoActivity activity, Class<?> page) {
        activity.findViewById(R.id.cs_acui_btn_next).performClick();
        // Returns only once the current fragment is of the given class and has a view; a form
        // check that refuses next shows up as a timeout here.
        await(() -> page.isInstance(activity.current) && activity.current.getView() != null);
    }

    @Test
    public void baseInfoIsValidatedSavedAndPrefilled() throws Exception {
        LoanRuns.signIn("e3-base", "13910000301");
        LoanRuns.identity();
        LoanRuns.user();
        CsCompleteUserInfoActivity activity = open(0);
        assertTrue(activity.current instanceof BaseInfoFragment);
        type(activity, R.id.fb_item_mobile, "13910000301");
        ((SimpleItemEdittext) activity.findViewById(R.id.fb_item_ems_code)).findViewById(R.id.lsie_tv_getcode).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertText("验证码已发送", ShadowDialog.getLatestDialog().findViewById(android.R.id.message));
        type(activity, R.id.fb_item_ems_code, LoanRuns.lastSms("13910000301"));
        pick(activity, R.id.fb_item_education, 5);
        pick(activity, R.id.fb_item_marital_status, 0);
        // Position 19 in the first list, then 1 in the list it opens; on reopening, the item reads
        // as a province and a city.
        pick(activity, R.id.fb_item_home_address, 19, 1);
        pick(activity, R.id.fb_item_company_address, 19, 0);
        ((android.widget.EditText) activity.findViewById(R.id.fb_item_et_home_address)).setText("12号");
        ((android.widget.EditText) activity.findViewById(R.id.fb_item_et_company_address)).setText("软件园 3 栋 101 室");
        type(activity, R.id.fb_item_company_name, "Dortero");
        type(activity, R.id.fb_item_company_phone, "0755-1234567");
        type(activity, R.id.fb_item_industry, "互联网");
        type(activity, R.id.fb_item_job, "工程师");
        type(activity, R.id.fb_item_email, "e3@example.com");

        activity.findViewById(R.id.cs_acui_btn_next).performClick();
        // The home address detail typed above is too short, so next is refused with a toast and
        // the page stays put until a longer one is entered.
        assertEquals("请输入详细地址，最少六个字", ShadowToast.getTextOfLatestToast());
        ((android.widget.EditText) activity.findViewById(R.id.fb_item_et_home_address)).setText("科技园路 1 号 2 栋");
        next(activity, ContactFragment.class);
        // Passing the base page leaves the identity step in the user handler at 3.
        assertEquals(3, CsUserInfoHandler.getInstance().getUserInfo().getData().getIdentityStep());

        CsCompleteUserInfoActivity again = open(0);
        // A second activity on page 0 loads the saved data back; the wait covers that load, after
        // which education shows the label of position 5.
        await(() -> "本科".equals(((SimpleHorizontalItem) again.findViewById(R.id.fb_item_education)).getContent()));
        assertEquals("广东省 深圳市", ((SimpleHorizontalItem) again.findViewById(R.id.fb_item_home_address)).getContent());
        assertEquals("13910000301", ((SimpleItemEdittext) again.findViewById(R.id.fb_item_mobile)).getText());
    }

    @Test
    public void contactsAreCheckedAndSavedThenACardIsBound() throws Exception {
        LoanRuns.signIn("e3-contacts", "13910000302");
        LoanRuns.identity();
        LoanRuns.baseInfo("13910000302");
        LoanRuns.user();
        // Registers PhoneBook under the contacts authority, so the picked URIs below are resolved
        // through it.
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        CsCompleteUserInfoActivity activity = open(1);
        // Both relations get the same position, which next refuses with the toast checked below;
        // the second is then moved to position 4.
        pick(activity, R.id.fc_relation_1, 2);
        pick(activity, R.id.fc_relation_2, 2);
        type(activity, R.id.fc_name_1, "王一");
        type(activity, R.id.fc_name_2, "李二");
        for (String[] pick : new String[][]{{"1", "13700000311"}, {"2", "13700000312"}}) {
            activity.findViewById(pick[0].equals("1") ? R.id.fc_mobile_1 : R.id.fc_mobile_2).performClick();
            // Each tap on a mobile item starts a pick for a result; returning a phone URI that
            // ends in the number is what a picked contact would send back.
            Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_PICK, picker.getAction());
            shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                    new Intent().setData(Uri.withAppendedPath(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, pick[1])));
        }
        assertEquals("13700000312", ((SimpleHorizontalItem) activity.findViewById(R.id.fc_mobile_2)).getContent());
        activity.findViewById(R.id.cs_acui_btn_next).performClick();
        assertEquals("第一和第二联系人的关系不能一样", ShadowToast.getTextOfLatestToast());
        pick(activity, R.id.fc_relation_2, 4);
        next(activity, CsOperatorFragment.class);
        next(activity, CsBankFragment.class);

        // The same input first takes the card number and, after next, the bank-reserved mobile;
        // after the second next it hides and item 1 takes the SMS code.
        type(activity, R.id.cs_fb_bank_item_2, "6214830000000302");
        activity.findViewById(R.id.cs_acui_btn_next).performClick();
        type(activity, R.id.cs_fb_bank_item_2, "13910000302");
        activity.findViewById(R.id.cs_acui_btn_next).performClick();
        await(() -> !shown(activity.findViewById(R.id.cs_fb_bank_item_2)));
        type(activity, R.id.cs_fb_bank_item_1, LoanRuns.lastSms("13910000302"));
        activity.findViewById(R.id.cs_acui_btn_next).performClick();
        // Once the code is accepted the bound card shows, its number masked to the last four
        // digits.
        await(() -> shown(activity.findViewById(R.id.cs_fb_layout_bank_info)));
        assertText("招商银行", activity.findViewById(R.id.cs_fb_tv_bank_name));
        assertText("****0302", activity.findViewById(R.id.cs_fb_tv_bank_number));
        assertEquals(6, LoanRuns.user().getIdentityStep());
        activity.findViewById(R.id.cs_acui_btn_next).performClick(); // submitted for review
        await(activity::isFinishing);
        // The final next submits, finishes the activity and leaves the commodity status at 2.
        assertEquals(2, LoanRuns.user().getCommodityStatus());
    }
}
