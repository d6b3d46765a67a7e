/*
 * Runs the app's start path under Robolectric with native graphics and prints what happens,
 * without asserting anything. It builds Splash from the package's launch intent. A loop then idles
 * each activity, prints its class, title and texts, and builds the activity it started next. A
 * GroupSelectActivity is answered by switching on every group and pressing Save. The loop returns
 * only from the Main branch, after that screen has been drawn to a PNG.
 */
package com.lorlabex.connect;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start command (README), not a test: starts the API stand-in, launches the app as the
 * launcher does and follows the activities it starts, printing what each shows, until Main's
 * first tab has loaded; a first run chooses every group. The screen is saved as
 * target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void launch() throws Exception {
        AppHost.start();
        // This is the same intent a device launcher uses, so Splash receives the action and
        // category it gets on a phone.
        Intent intent = AppHost.globals().getPackageManager().getLaunchIntentForPackage(AppHost.globals().getPackageName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(Splash.class, intent).setup();
        while (true) {
            Activity activity = controller.get();
            // Idling before reading the texts lets work the activity posted during setup run, so
            // the printed texts reflect what the screen shows after loading.
            AppHost.idle();
            System.out.println(activity.getClass().getSimpleName() + " \"" + activity.getTitle() + "\": "
                    + AppHost.texts(activity.getWindow().getDecorView()));
            if (activity instanceof GroupSelectActivity) {
                LinearLayout groups = activity.findViewById(R.id.layoutGroupMainItemContainer);
                // Each child row holds one swcGroupItem switch, and checking every one of them
                // selects every group.
                for (int i = 0; i < groups.getChildCount(); i++) {
                    ((CompoundButton) groups.getChildAt(i).findViewById(R.id.swcGroupItem)).setChecked(true);
                }
                System.out.println("(every group switched on, Save)");
                activity.findViewById(R.id.btnGroupsMain).performClick();
            } else if (activity instanceof Main) {
                save(activity, "target/start-screen.png");
                return;
            }
            // The current activity is paused and stopped before the next one is built, in the
            // order a device moves between two screens.
            Intent next = AppHost.waitForStartedActivity();
            controller.pause().stop();
            // The started component's class is loaded by name and narrowed with asSubclass, which
            // throws ClassCastException if the component is not an Activity.
            controller = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
        }
    }

    /**
     * Measures the decor view with EXACTLY specs of 720 by 1280 and lays it out at that size
     * before drawing it into an ARGB bitmap. This makes the image that size whatever the window
     * was last laid out at. The path is relative to the working directory, and FileOutputStream
     * does not create a missing target directory.
     */
    private static void save(Activity activity, String path) throws Exception {
        View screen = activity.getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved as " + path);
    }
}
