/*
 * Runs the bank-card screens end to end on a verified account that already has one card. It adds a
 * second card through the three-step add screen, checks that the list shows both cards plus the
 * add footer, and unbinds one by long press. It then checks that a long press on the sole
 * remaining card opens no dialog. Finally it unbinds that card through the API and checks that a
 * pause and resume reloads the list down to the footer alone. Each step waits with await, because
 * the answers arrive on the main looper.
 */
package com.dortero.csloan.ui;

import static com.dortero.csloan.LoanRuns.app;
import static com.dortero.csloan.LoanRuns.assertText;
import static com.dortero.csloan.LoanRuns.await;
import static com.dortero.csloan.LoanRuns.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.dortero.csloan.LoanRuns;
import com.dortero.csloan.R;
import com.dortero.csloan.widget.SimpleItemEdittext;
import com.dortero.library_csloan_api.model.CsMyBankListInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The bank cards: a card added in three steps, the list, unbinding only with more than one card. */
@RunWith(RobolectricTestRunner.class)
public class CsBankActivitiesTest {

    @Test
    public void addListAndUnbind() throws Exception {
        LoanRuns.signIn("e6-bank", "13910000601");
        // verified binds the first card, ending in 0601, so the add flow below binds the second.
        LoanRuns.verified("e6-bank", "13910000601", "6214830000000601");
        CsAddBankActivity add = Robolectric.buildActivity(CsAddBankActivity.class, CsAddBankActivity.createIntent(app())).setup().get();
        // The field is looked up only after the looper has run, since the screen may build it
        // after setup.
        await(() -> add.findViewById(R.id.cs_fb_bank_item_2) != null);
        ((SimpleItemEdittext) add.findViewById(R.id.cs_fb_bank_item_2)).getEditText().setText("6222020000000602");
        add.findViewById(R.id.cs_aab_btn_next).performClick(); // 1: card number
        ((SimpleItemEdittext) add.findViewById(R.id.cs_fb_bank_item_2)).setText("13910000601");
        add.findViewById(R.id.cs_aab_btn_next).performClick(); // 2: reserved phone, the bank sends a code
        // The phone field hides once the bank has sent the code, so lastSms can only be read after
        // this wait.
        await(() -> !shown(add.findViewById(R.id.cs_fb_bank_item_2)));
        ((SimpleItemEdittext) add.findViewById(R.id.cs_fb_bank_item_1)).setText(LoanRuns.lastSms("13910000601"));
        add.findViewById(R.id.cs_aab_btn_next).performClick(); // 3: the code binds the card
        // Success is announced in a dialog, and its positive button is what finishes the add
        // screen.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        assertTrue(add.isFinishing());

        org.robolectric.android.controller.ActivityController<CsMyBankActivity> page = Robolectric.buildActivity(CsMyBankActivity.class, CsMyBankActivity.createIntent(app())).setup();
        CsMyBankActivity list = page.get();
        ListView cards = list.findViewById(R.id.cs_amb_listview);
        // The count of 3 traces as: two cards plus the add-card footer.
        await(() -> cards.getAdapter().getCount() == 3); // two cards and the add-card footer
        assertTrue(((android.widget.TextView) list.findViewById(R.id.cs_bvmbl_tv_support_bank)).getText().toString().contains("中国工商银行"));
        android.view.View second = cards.getAdapter().getView(1, null, cards);
        assertText("中国工商银行", second.findViewById(R.id.cs_abi_tv_bank_name));
        // Only the last four digits are shown: card 6222020000000602 becomes ****0602.
        assertText("****0602", second.findViewById(R.id.cs_abi_tv_bank_number));
        second.performLongClick();
        // Confirming the dialog unbinds the card and shows the toast waited for below.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick(); // 解除
        await(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, cards.getAdapter().getCount());
        // The server also reports a single bound card, matching the list on screen.
        assertEquals(1, ((com.dortero.library_csloan_api.model.CsMyBankListInfo) LoanRuns.ok(s -> LoanRuns.API.getMyBankList(app(), s))).getData().getUserBankList().size());

        // The reset clears the last dialog, so the null check below sees only what this long press
        // opens.
        ShadowDialog.reset();
        // The adapter holds the sole card at position 0 now, so its long press must not offer
        // unbinding.
        cards.getAdapter().getView(0, null, cards).performLongClick(); // the last card stays bound
        assertNull(ShadowDialog.getLatestDialog());

        // the last card unbound elsewhere: back on the page, the list is empty
        CsMyBankListInfo.DataBean.UserBankListBean last = (CsMyBankListInfo.DataBean.UserBankListBean) cards.getAdapter().getItem(0);
        // The card is taken from the adapter, so the API call uses the number and bind id that the
        // screen holds.
        LoanRuns.ok(s -> LoanRuns.API.deleteBankCard(app(), last.getCardNum(), last.getBindId(), s));
        // The page shows the change only after it reloads on resume; without the pause and resume,
        // the old card would still be listed.
        page.pause().resume();
        await(() -> cards.getAdapter().getCount() == 1); // the footer alone
    }
}
