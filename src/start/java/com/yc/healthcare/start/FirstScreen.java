/*
 * Robolectric run that renders the launcher off screen. It builds MainActivity and pumps the main
 * looper until the home list's adapter has rows. It then lays the window out at a fixed pixel size
 * and prints the tab labels and the titles of the visible rows. Finally it draws the window into a
 * bitmap and saves it as PNG.
 */
package com.yc.healthcare.start;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.yc.healthcare.R;
import com.yc.healthcare.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts MyApp and the launcher activity, waits for the home list, prints what the screen shows
 * and writes it to target/first-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class FirstScreen {
    @Test
    public void show() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rlv_refresh);
        // Up to 500 rounds of 20 ms, about 10 s. Replies are posted to the main looper, so idling
        // it is what delivers the rows. If none arrive, the run goes on with an empty list.
        for (int i = 0; i < 500 && (list.getAdapter().getItemCount() == 0); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View screen = activity.getWindow().getDecorView();
        // 720×1440 px matches w360dp-h720dp at the density of 2 that xhdpi uses, so the layout
        // fills the configured screen.
        screen.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1440, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 720, 1440);
        System.out.println("Tabs: " + text(activity, R.id.tv_main_one) + " | " + text(activity, R.id.tv_main_two)
                + " | " + text(activity, R.id.tv_main_me));
        System.out.println("Home list (" + list.getAdapter().getItemCount() + " rows loaded):");
        // The children are only the rows laid out on screen, which can be fewer than the loaded
        // count printed above.
        for (int i = 0; i < list.getChildCount(); i++) {
            System.out.println("  " + ((TextView) list.getChildAt(i).findViewById(R.id.tv_item_title)).getText());
        }
        Bitmap bitmap = Bitmap.createBitmap(720, 1440, Bitmap.Config.ARGB_8888);
        // NATIVE graphics mode is what makes this draw real pixels into the bitmap.
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory. The target folder must already exist, or
        // opening the stream fails.
        File png = new File("target/first-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    private static CharSequence text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText();
    }
}
