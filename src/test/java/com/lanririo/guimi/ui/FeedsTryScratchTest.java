package com.lanririo.guimi.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.GuimiApplication;
import com.lanririo.guimi.R;
import com.lanririo.guimi.TestAccounts;
import com.lanririo.guimi.vo.Feed;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;
import standin.TestBackends;

import static com.lanririo.guimi.ui.UserInfoActivityTest.await;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = GuimiApplication.class)
public class FeedsTryScratchTest {
    void p(String s) { System.out.println("TRY " + s); }

    UserFeedsActivity open(String n) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserFeedsActivity.class).putExtra("aiainum", n).putExtra("is_host", n.equals("880001")).putExtra("user_name", "x");
        UserFeedsActivity a = Robolectric.buildActivity(UserFeedsActivity.class, intent).setup().get();
        await(() -> !a.isLoading && a.listView.getAdapter().getCount() > 0);
        return a;
    }

    View row(UserFeedsActivity a, int i) { return a.listView.getAdapter().getView(i, null, a.listView); }
    Feed feed(UserFeedsActivity a, int i) { return (Feed) a.listView.getAdapter().getItem(i); }

    @Test
    public void topic() throws Exception {
        StandInServer server = TestBackends.server();
        TestAccounts.signIn(server, "880001");
        UserFeedsActivity a = open("880002");
        Feed f = feed(a, 0);
        f.feedType = 1;
        f.theme_name = "爬山";
        try {
            row(a, 0);
            p("topic row bound");
        } catch (Throwable t) {
            p("topic row: " + t);
        }
    }

    @Test
    public void tries() throws Exception {
        StandInServer server = TestBackends.server();
        TestAccounts.signIn(server, "880001");
        Intent pi = UserInfoActivity.buildSimpleIntent(RuntimeEnvironment.getApplication(), "880001");
        UserInfoActivity profile = Robolectric.buildActivity(UserInfoActivity.class, pi).setup().get();
        await(() -> false);
        p("profile feeds ids " + AccountHandler.getInstance().getLoginUser().getFeedsIdList() + " news1 " + profile.findViewById(R.id.au_view_news_1).getVisibility()+ " news2 " + profile.findViewById(R.id.au_view_news_2).getVisibility());
        UserFeedsActivity a = open("880001");
        p("rows " + a.listView.getAdapter().getCount() + " first " + feed(a, 0).id + " likers " + feed(a, 0).likeUsers.size());
        row(a, 0).findViewById(R.id.af_layout_zan).performClick();
        await(() -> feed(a, 0).likeUsers.size() == 1);
        View r0 = row(a, 0);
        p("liked " + feed(a, 0).isLiked() + " likers " + feed(a, 0).likeUsers.size() + " zan1 vis " + r0.findViewById(R.id.zan_container1).getVisibility() + " num " + ((android.widget.TextView) r0.findViewById(R.id.af_tv_feeds_zan_num)).getText());
        row(a, 1).findViewById(R.id.af_tv_delete).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ViewGroup list = (ViewGroup) ((ViewGroup) d.getWindow().getDecorView().findViewById(android.R.id.content)).getChildAt(0);
        list.getChildAt(0).performClick();
        await(() -> a.listView.getAdapter().getCount() == 1);
        shadowOf(Looper.getMainLooper()).idle();
        p("after delete rows " + a.listView.getAdapter().getCount() + " profile ids " + AccountHandler.getInstance().getLoginUser().getFeedsIdList() + " news2 " + profile.findViewById(R.id.au_view_news_2).getVisibility());
        UserFeedsActivity b = open("880002");
        row(b, 1).findViewById(R.id.af_tv_report).performClick();
        list = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(android.R.id.content)).getChildAt(0);
        list.getChildAt(1).performClick();
        await(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
        p("report toast " + ShadowToast.getTextOfLatestToast() + " reports " + server.profile.reports.size());
        b.listView.performItemClick(null, 0, 0);
        p("tap row0 -> " + shadowOf(b).getNextStartedActivity());
        b.listView.performItemClick(null, 2, 2);
        p("tap video row2 -> " + shadowOf(b).getNextStartedActivity());
        View v = row(b, 2);
        v.findViewById(R.id.af_view_video_photo).performClick();
        p("video photo tap -> " + shadowOf(b).getNextStartedActivity() + " toast " + ShadowToast.getTextOfLatestToast());
    }
}
