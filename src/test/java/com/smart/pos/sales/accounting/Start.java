/*
 * Starts the app as a phone would, from the launcher activity that the manifest names, and reports
 * on the first real screen. launch() is also the entry point of Screens.start: it holds frames
 * back, lets the splash run for three seconds of clock, takes the intent the splash started, tears
 * the splash down together with its animation and only then builds the next screen. The test
 * method prints the texts and field hints of the visible view tree through print() and draws the
 * window into a PNG, which needs the native graphics mode chosen on the class.
 */
package com.smart.pos.sales.accounting;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The host's part of a start, run by `mvn test -Dtest=Start` (see README): Robolectric plays the phone.
 * It starts the launcher activity that the manifest names, lets the splash hand over to the next
 * screen, prints what that screen shows and saves a screenshot to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    /**
     * Passes as long as launching does not throw; its output is the printed screen and the image.
     */
    @Test
    public void start() throws Exception {
        Activity screen = launch();
        System.out.println("Screen: " + screen.getClass().getName());
        print(screen.getWindow().getDecorView());
        View decor = screen.getWindow().getDecorView();
        // The size comes from the layout that setup() made; a window of zero width or height would
        // make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory, which under Maven is the module's folder.
        File png = new File("target/start.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    /** Starts the launcher activity and returns the screen that its splash hands over to. */
    static Activity launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The launch intent resolves the activity that the manifest marks as MAIN and LAUNCHER;
        // without one it is null and the next steps throw.
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // frames come as the clock moves, as on a phone, so that the splash's endless zoom leaves idle() an end
        ShadowChoreographer.setPaused(true);
        // The class is loaded by name from the intent's component; asSubclass throws
        // ClassCastException if it is not an Activity.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup();
        Activity splash = controller.get();
        // Three seconds of clock for the splash to start its successor; if it has not, next is
        // null and building the screen below throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Read before the splash is destroyed, while the shadow still holds its started intents.
        Intent next = shadowOf(splash).getNextStartedActivity();
        // the splash has finished itself: the system takes it down, and its endless zoom with it, which
        // Robolectric would otherwise keep stepping
        controller.pause().stop().destroy();
        splash.findViewById(R.id.imageViewb).clearAnimation();
        // Frames resume as usual for the screen that follows.
        ShadowChoreographer.setPaused(false);
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
        // Lets work that the new screen posted during setup() run before it is returned.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return screen;
    }

    /**
     * Walks the tree depth first: a view that is not VISIBLE is skipped with all its children, a
     * field prints its hint rather than its text, and a TextView, buttons included, prints only
     * when it has text.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof EditText) {
            System.out.println("[field] " + ((EditText) view).getHint());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
