package tmpui;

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
        TestAccounts.signIn(TestBackends.server(), "880001");
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        com.lanririo.guimi.ui.MainActivityTest.class.getName();
        for (int i = 0; i < 60; i++) { org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle(); Thread.sleep(50); }
        View v = a.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        try (FileOutputStream out = new FileOutputStream("/tmp/ui/main.png")) { b.compress(Bitmap.CompressFormat.PNG, 100, out); }
    }
}
