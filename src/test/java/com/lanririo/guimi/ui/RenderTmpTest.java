package com.lanririo.guimi.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.lanririo.guimi.GuimiApplication;
import com.lanririo.guimi.TestAccounts;
import com.lanririo.guimi.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import standin.TestBackends;

@RunWith(RobolectricTestRunner.class)
@Config(application = GuimiApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RenderTmpTest {
    @Test
    public void render() throws Exception {
        standin.StandInServer server = TestBackends.server();
        com.lanririo.guimi.ui.MainActivityTest.addUsers(server, "8897", 3, 0, false, true);
        TestAccounts.signIn(server, "880001");
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        com.lanririo.guimi.ui.MainActivityTest.class.getName();
        for (int i = 0; i < 60; i++) { org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle(); Thread.sleep(50); }
        ((android.support.v4.view.ViewPager) a.findViewById(com.lanririo.guimi.R.id.accost_viewpager)).setCurrentItem(1);
        for (int i = 0; i < 20; i++) { org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle(); Thread.sleep(50); }
        android.support.v7.widget.RecyclerView rv = a.findViewById(com.lanririo.guimi.R.id.scroll);
        for (int i = 0; i < rv.getChildCount(); i++) { View c = rv.getChildAt(i); android.graphics.Rect r = new android.graphics.Rect(); rv.getDecoratedBoundsWithMargins(c, r); System.out.println("child " + rv.getChildAdapterPosition(c) + " top=" + c.getTop() + " h=" + c.getHeight() + " dec=" + r + " rvTop=" + rv.getTop() + " pad=" + rv.getPaddingTop()); }
        View v = a.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        try (FileOutputStream out = new FileOutputStream("/tmp/ui/mood.png")) { b.compress(Bitmap.CompressFormat.PNG, 100, out); }
    }
}
