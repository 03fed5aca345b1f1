/*
 * Builds MainNavActivity with Robolectric directly, prints the names found in the laid-out menu
 * rows and draws the decor view into an ARGB bitmap saved as PNG.
 */
package com.galbedex.callhistoryeditor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start example (not part of the plain test run): starts MainNavActivity on the stand-ins,
 * prints the menu entries on screen and writes target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {
    @Test
    public void start() throws Exception {
        MainNavActivity activity = Robolectric.buildActivity(MainNavActivity.class).setup().get();
        idle();
        View root = activity.getWindow().getDecorView();
        RecyclerView menu = activity.findViewById(R.id.nav_host_fragment).findViewById(R.id.rcvItemList);
        System.out.println("Title: " + activity.getSupportActionBar().getTitle());
        for (int i = 0; i < menu.getChildCount(); i++) {
            TextView name = menu.getChildAt(i).findViewById(R.id.tvItemMenuName);
            // Rows without a menu name view are skipped.
            if (name != null) {
                System.out.println("Menu: " + name.getText());
            }
        }
        // The size comes from the laid-out decor view; Bitmap.createBitmap throws if either side
        // is zero.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must already exist
        // or the stream cannot open.
        File out = new File("target/start.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screenshot: " + out.getAbsolutePath());
    }
}
