/*
 * Drives a full app start under Robolectric. A seed user is signed in against the StandInServer,
 * the launcher intent opens SplashScreen, and the main looper is advanced until the splash starts
 * MainActivity. That activity is then run until its list shows rows. Each screen is laid out at
 * 720x1280, its visible texts and list rows are printed, and a PNG of it is written under
 * target/screens. collect serves both the wait loop and show, so "rows" means the same thing in
 * both places.
 */
package com.lanririo.guimi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanririo.guimi.ui.MainActivity;
import com.lanririo.guimi.ui.SplashScreen;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import standin.StandInServer;
import standin.TestBackends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: the host's part. Starts the stand-in, signs the seed user in (the
 * sign-in screens are not part of this code), launches the app from its launcher, follows the
 * splash to the main screen, and prints what each screen shows; a PNG of each goes to
 * target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void startFromLauncher() throws Exception {
        // The server must exist and hold the seed user before signIn looks it up in
        // server.social.users.
        StandInServer server = TestBackends.server();
        TestAccounts.signIn(server, "880001");
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity splash = Robolectric.buildActivity(SplashScreen.class, launch).setup().get();
        show("splash", splash);
        Intent next = null;
        // Polls up to 200 times, advancing the looper clock 100 ms per round so delayed splash
        // work can run, with a real 50 ms pause for work off the main thread; that allows at most
        // about 20 s of looper time.
        for (int i = 0; i < 200 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        List<String> rows = new ArrayList<>();
        // Stops as soon as any list row is visible; after 200 empty rounds the assertTrue below
        // reports the failure.
        for (int i = 0; i < 200 && rows.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            // collect only appends, so rows is cleared before each rescan.
            rows.clear();
            // Texts outside lists go into a throwaway list here; only rows decide whether the wait
            // is over.
            collect(main.getWindow().getDecorView(), new ArrayList<>(), rows);
        }
        show("main", main);
        assertTrue("the id-photo wall shows rows from the stand-in", !rows.isEmpty());
    }

    private static void show(String name, Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The decor view is measured and laid out by hand at a fixed 720x1280 so its views have
        // sizes before they are read and drawn.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        List<String> texts = new ArrayList<>();
        List<String> rows = new ArrayList<>();
        collect(root, texts, rows);
        System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + ")");
        System.out.println("texts: " + texts);
        for (String row : rows) {
            System.out.println("row: " + row);
        }
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        // mkdirs creates target/screens on first use and changes nothing when the folder exists;
        // its result is not checked.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Visible texts outside lists go to texts; each shown list row's texts go to rows. */
    private static void collect(View view, List<String> texts, List<String> rows) {
        // A hidden or gone view ends the walk for its whole subtree, so nothing under it is
        // reported.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // The check is made on the parent: each child of a RecyclerView is one row, its
                // texts are gathered into their own list, and that list is added to rows as one
                // string such as "[a, b]".
                if (view instanceof RecyclerView) {
                    List<String> row = new ArrayList<>();
                    collect(group.getChildAt(i), row, rows);
                    rows.add(String.valueOf(row));
                } else {
                    collect(group.getChildAt(i), texts, rows);
                }
            }
        }
    }
}
