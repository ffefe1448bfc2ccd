/*
 * Runs the main screen off-device under Robolectric with native graphics, so drawing the window
 * produces real pixels. The activity is built from an intent shaped by system properties, and
 * every pending main-looper task is run before the capture. The file is written to the working
 * directory's target folder, which Maven creates.
 */
package org.garvivo.android.manekinekkostamp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;

import org.garvivo.android.manekinekkostamp.ui.activity.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app: mvn -q test -Dtest=Launch [-Daction=ACTION] [-Dsingle=false]. Saves the top window
 * as target/launch.png and prints the activities that it started.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void launch() throws Exception {
        // The action defaults to ACTION_MAIN. The single extra is true unless the property is
        // exactly "false", so leaving the property out gives true.
        Intent intent = new Intent(System.getProperty("action", Intent.ACTION_MAIN))
                .putExtra("extra_key_is_single", !"false".equals(System.getProperty("single")));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Runs delayed tasks too, such as those posted through DelayedRunner, so their effects
        // appear before the capture.
        shadowOf(Looper.getMainLooper()).runToEndOfTasks();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Captures the latest dialog if it is still showing, otherwise the activity's own window.
        View view = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
        // The view has its size after layout. A width or height of 0 would make createBitmap throw
        // IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/launch.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/launch.png");
        // Drains the queue of started intents in order. An explicit intent is printed as its class
        // name, any other as its action.
        for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
            System.out.println("Started: " + (started.getComponent() != null ? started.getComponent().getClassName() : started.getAction()));
        }
    }
}
