/*
 * Resolves the launcher activity from the package's launch intent, starts it with that intent,
 * draws its window's decor view into a bitmap of the same size and writes the bitmap as a PNG.
 */
package com.evvofen.v.mathdictation;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app in its host, Robolectric, as the launcher does, saves a picture of the start
 * screen under target/ and prints its path. Run with: mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void start() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.evvofen.v.mathdictation");
        // Loading the class by name makes the picture follow whichever activity the manifest marks
        // for launch rather than a fixed class.
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class);
        View screen = Robolectric.buildActivity(launcher, intent).setup().get().getWindow().getDecorView();

        // The decor view's size after setup sets the bitmap size; native graphics mode is what
        // makes draw produce real pixels here.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // getAbsoluteFile makes the printed path usable from any working directory.
        File file = new File("target/start-screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(file);
    }
}
