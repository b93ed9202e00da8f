/*
 * Runs the start screen once under Robolectric with native graphics, prints every visible text in
 * its window, then draws the whole window into a bitmap and saves it as a PNG.
 */
package lk.nirmalcode.sudoku;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import lk.nirmalcode.sudoku.views.MainActivity;

/**
 * Starts the app in its host, Robolectric: launches MainActivity, prints the texts the screen
 * shows and writes target/screenshots/main.png. Run with: mvn test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        // setup() takes the activity through create, start and resume and makes it visible, so the
        // decor view is attached and laid out before it is read.
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View decor = activity.getWindow().getDecorView();
        printTexts(decor);

        // createBitmap throws on a zero width or height, so this needs the decor view to be
        // measured already.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File out = new File("target/screenshots/main.png");
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("wrote " + out.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // isShown needs this view and every ancestor to be visible; Buttons are TextViews, so the
        // level labels are printed too.
        if (view instanceof TextView && view.isShown()) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
