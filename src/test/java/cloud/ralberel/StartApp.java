/*
 * Runs MainActivityTest.start against a new CatalogStub and prints each row's text, every intent
 * the start launched and the latest toast. It then lays out the window at 480 by 800 pixels and
 * saves it as a PNG. AsyncTask work is made inline before the start, so rows, icons and version
 * checks are finished when the output is printed.
 */
package cloud.ralberel;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import stubs.CatalogStub;

/**
 * The host's part of the app's start: runs MainActivity in Robolectric against the stub, prints
 * what it shows and starts, and saves the window as target/start.png.
 * Run: mvn test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        CatalogStub stub = new CatalogStub(0);
        // This is set before start so that the tasks queued in onCreate also run inline.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        MainActivity activity = MainActivityTest.start(stub);

        LinearLayout list = activity.findViewById(R.id.list);
        for (int i = 0; i < list.getChildCount(); i++) {
            System.out.println("Row: " + ((TextView) list.getChildAt(i).findViewById(R.id.name)).getText());
        }
        Intent started;
        // getNextStartedActivity removes each intent it returns, so the loop drains the queue and
        // stops on null.
        while ((started = shadowOf(activity.getApplication()).getNextStartedActivity()) != null) {
            System.out.println("Started: " + started.toUri(0));
        }
        // Prints null when no toast was shown.
        System.out.println("Message: " + ShadowToast.getTextOfLatestToast());

        View decor = activity.getWindow().getDecorView();
        // Nothing measures or lays out the window here, so it is done by hand before drawing;
        // EXACTLY fixes the size at 480 by 800.
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
        Bitmap shot = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(shot));
        // The path is relative to the working directory, and FileOutputStream fails if target does
        // not exist yet.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            // PNG is lossless, so the quality value 100 has no effect.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start.png");
        stub.stop();
    }
}
