/*
 * Each loop step builds the activity named by the pending intent, runs the main looper for half a
 * second, and takes the next intent the activity started. printTexts then walks the final window's
 * view tree depth first.
 */
package com.cyrodor.qyyh;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyrodor.qyyh.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app in its host, Robolectric: {@code mvn -B test -Dtest=AppStart}. A plain
 * {@code mvn -B test} leaves it out. It grants storage access as the user would, starts the
 * launcher activity of the manifest, follows the activities started after it until MainActivity
 * shows, prints each activity and the last screen's texts, and writes target/app-start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before any activity is built, so start-up permission checks see them as granted.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // The launcher is found as the system would find it, by ACTION_MAIN with CATEGORY_LAUNCHER
        // in this package.
        ResolveInfo launcher = app.getPackageManager().resolveActivity(intent, 0);
        intent.setClassName(app, launcher.activityInfo.name);

        Activity activity = null;
        // There are at most 20 steps, so a chain that never reaches MainActivity still ends; the
        // last activity built is then used.
        for (int step = 0; step < 20 && !(activity instanceof MainActivity); step++) {
            // A null intent means nothing new was started, so the current activity stays, and its
            // delayed work can run on later steps.
            if (intent != null) {
                activity = Robolectric.buildActivity((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent)
                        .setup().get();
                System.out.println("activity: " + activity.getClass().getName());
            }
            // Delayed messages due within the half second run here.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            // Each started intent is taken off the queue only once.
            intent = shadowOf(activity).getNextStartedActivity();
        }
        // An extra second lets MainActivity finish loading.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        View screen = activity.getWindow().getDecorView();
        System.out.println("texts on " + activity.getClass().getSimpleName() + ":");
        printTexts(screen);
        // Drawing into a bitmap gives real pixels only in the native graphics mode set on the
        // class.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        File png = new File("target/app-start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // Hidden or gone views are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
