package com.lanririo.guimi.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.lanririo.guimi.GuimiApplication;
import com.lanririo.guimi.R;
import com.lanririo.guimi.TestAccounts;
import com.lanririo.guimi.huanxin.HXHelper;
import com.lanririo.guimi.service.AudioService;
import com.lanririo.guimi.util.PrefUtils;

import org.junit.Before;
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
import static com.lanririo.guimi.ui.UserInfoActivityTest.text;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = GuimiApplication.class)
public class ProfileTryScratchTest {
    StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = TestBackends.server();
        TestAccounts.signIn(server, "880001");
        HXHelper.checkLogin(RuntimeEnvironment.getApplication());
    }

    UserInfoActivity open(String number) throws Exception {
        Intent intent = UserInfoActivity.buildSimpleIntent(RuntimeEnvironment.getApplication(), number);
        UserInfoActivity a = Robolectric.buildActivity(UserInfoActivity.class, intent).setup().get();
        await(() -> a.findViewById(R.id.au_layout_gift).getVisibility() == View.VISIBLE
                && a.findViewById(R.id.au_layout_feeds_parent).getVisibility() == View.VISIBLE);
        return a;
    }

    void p(String s) { System.out.println("TRY " + s); }

    @Test
    public void tries() throws Exception {
        UserInfoActivity a = open("880002");
        p("zan before " + text(a, R.id.iuo_tv_zan_count) + " follow " + text(a, R.id.iuo_tv_favourite));
        a.findViewById(R.id.iuo_layout_dianzan).performClick();
        await(() -> text(a, R.id.iuo_tv_zan_count).equals("1"));
        p("zan after " + text(a, R.id.iuo_tv_zan_count));
        // follow: first time guide
        a.findViewById(R.id.iuo_layout_favourite).performClick();
        Dialog guide = ShadowDialog.getLatestDialog();
        p("guide " + guide.getClass().getSimpleName() + " shown " + guide.isShowing());
        guide.findViewById(R.id.dc_confirm).performClick();
        await(() -> text(a, R.id.iuo_tv_favourite).equals("1"));
        p("follow after " + text(a, R.id.iuo_tv_favourite) + " server " + server.social.follows);
        // block
        a.findViewById(R.id.iuo_layout_ban_person).performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        p("prompt " + prompt.getClass().getSimpleName());
        // click "拉黑" first row
        android.view.ViewGroup rows = (android.view.ViewGroup) prompt.getWindow().getDecorView().findViewById(android.R.id.content);
        android.view.ViewGroup list = (android.view.ViewGroup) rows.getChildAt(0);
        list.getChildAt(0).performClick();
        await(() -> text(a, R.id.iuo_tv_black).equals(a.getString(R.string.unblock)));
        p("blocked: " + text(a, R.id.iuo_tv_black) + " blocks " + server.social.blocks + " follows " + server.social.follows + " favtext " + text(a, R.id.iuo_tv_favourite));
        // unblock
        a.findViewById(R.id.iuo_layout_ban_person).performClick();
        p("alert visible " + (a.findViewById(R.id.dialog_action_alert).getVisibility() == View.VISIBLE));
        a.findViewById(R.id.dialog_btn_ok).performClick();
        await(() -> text(a, R.id.iuo_tv_black).equals(a.getString(R.string.block_and_report)));
        p("unblocked: " + text(a, R.id.iuo_tv_black) + " blocks " + server.social.blocks);
        // report
        a.findViewById(R.id.iuo_layout_ban_person).performClick();
        list = (android.view.ViewGroup) ((android.view.ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(android.R.id.content)).getChildAt(0);
        list.getChildAt(2).performClick();
        Intent rep = shadowOf(a).getNextStartedActivity();
        p("report -> " + rep.getComponent().getShortClassName() + " " + rep.getExtras());
        // chat
        a.findViewById(R.id.au_layout_chat).performClick();
        Intent chat = shadowOf(a).getNextStartedActivity();
        p("chat -> " + chat.getComponent().getShortClassName() + " " + chat.getExtras());
        // blocked out
        server.social.blocks.computeIfAbsent("880002", k -> new java.util.HashSet<>()).add("880001");
        UserInfoActivity b = open("880002");
        b.findViewById(R.id.au_layout_chat).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        p("blocked out chat: next=" + shadowOf(b).getNextStartedActivity() + " toast=" + ShadowToast.getTextOfLatestToast());
        server.social.blocks.clear();
        // play together
        UserInfoActivity c = open("880002");
        c.findViewById(R.id.au_layout_play_together).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        p("play: dialog " + ((TextView) d.findViewById(R.id.dc_message)).getText());
        d.findViewById(R.id.dc_confirm).performClick();
        Intent auth = shadowOf(c).getNextStartedActivity();
        p("play -> " + auth.getComponent().getShortClassName() + " " + auth.getExtras());
        // gifts more
        c.findViewById(R.id.au_layout_gift_more).performClick();
        p("gift pager " + c.findViewById(R.id.au_gift_viewpager).getVisibility() + " single " + c.findViewById(R.id.au_giftview_area_single).getVisibility());
        c.findViewById(R.id.au_gift_layout).performClick();
        p("gift list -> " + shadowOf(c).getNextStartedActivity());
        // feeds page
        c.findViewById(R.id.au_layout_news_more_above1).performClick();
        Intent feeds = shadowOf(c).getNextStartedActivity();
        p("feeds -> " + feeds.getComponent().getShortClassName() + " " + feeds.getExtras());
        // voice
        c.findViewById(R.id.au_img_signature_voice).performClick();
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        Intent svc = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        p("voice service " + svc + " " + (svc == null ? "" : svc.getExtras()));
        if (svc != null) {
            org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(svc.getStringExtra("audio_file_path")), new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1000, 0));
            Robolectric.buildService(AudioService.class, svc).create().startCommand(0, 1);
            shadowOf(Looper.getMainLooper()).idle();
            p("after play: playing " + c.isAudioPlaying + " size " + new java.io.File(svc.getStringExtra("audio_file_path")).length());
        }
    }
}
