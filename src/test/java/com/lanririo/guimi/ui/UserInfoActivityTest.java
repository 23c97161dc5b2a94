package com.lanririo.guimi.ui;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lanririo.guimi.GuimiApplication;
import com.lanririo.guimi.R;
import com.lanririo.guimi.TestAccounts;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.function.BooleanSupplier;

import standin.StandInServer;
import standin.TestBackends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = GuimiApplication.class)
public class UserInfoActivityTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = TestBackends.server();
        TestAccounts.signIn(server, "880001");
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void otherUsersProfileShowsTheStandInsData() throws Exception {
        Intent intent = UserInfoActivity.buildSimpleIntent(RuntimeEnvironment.getApplication(), "880002");
        UserInfoActivity activity = Robolectric.buildActivity(UserInfoActivity.class, intent).setup().get();
        TextView name = activity.findViewById(R.id.au_tv_name);
        await(() -> name.getText().toString().contains("Rio") && activity.findViewById(R.id.au_layout_gift).getVisibility() == View.VISIBLE);
        assertTrue(name.getText().toString().contains("Rio"));
        assertEquals("上海", ((TextView) activity.findViewById(R.id.au_tv_aiai_addr)).getText().toString());
    }
}
