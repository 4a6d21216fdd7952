package com.lantazo.hxShop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.lantazo.hxShop.ui.login.activity.SpActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (README): the host's part only. Robolectric has created the manifest's Application; this
 * starts the launcher, follows each activity the app starts until the screen settles, prints the texts
 * on that screen and saves a PNG of it to target/start.png. Run with `mvn test -Dtest=AppStart`
 * (add -Dlogin=true to start with a saved login).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTest {

    @Test
    public void start() throws Exception {
        if (Boolean.getBoolean("login")) {
            loginSaved();
        }
        Activity screen = Robolectric.buildActivity(SpActivity.class).setup().get();
        advance(1600);
        for (Intent next = nextStarted(); next != null; next = nextStarted()) {
            if (next.getComponent() == null) {
                System.out.println("Asked the system for: " + next);
                continue;
            }
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            screen = launch(cls, next);
            advance(1000);
        }
        View decor = screen.getWindow().getDecorView();
        System.out.println("Screen: " + screen.getClass().getName());
        for (String text : texts(decor)) {
            System.out.println("  " + text);
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + png.getAbsolutePath());
    }
}
