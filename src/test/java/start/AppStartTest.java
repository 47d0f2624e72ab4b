/*
 * Finds the start screen the way a home screen would, through the manifest's MAIN/LAUNCHER intent,
 * and loads that class by reflection instead of naming it. Output is printed and the screenshot
 * written before the assertions, so both exist even when the start screen is wrong. GraphicsMode
 * NATIVE makes drawing produce real pixels, and the qualifiers set the screen to 360×640 dp at
 * xhdpi.
 */
package start;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's start under Robolectric: resolves the manifest's launcher intent, launches that activity
 * in the application the manifest names, prints the texts on screen and saves a screenshot.
 * Run: mvn -B -q test -Dtest=AppStartTest
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStartTest {
    @Test
    public void launcherOpensPinScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageManager pm = app.getPackageManager();
        String appClass = pm.getApplicationInfo(app.getPackageName(), 0).className;
        // The application class named in the manifest must be the one Robolectric created.
        assertEquals(appClass, app.getClass().getName());

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = pm.resolveActivity(launch, 0);
        launch.setClassName(info.activityInfo.packageName, info.activityInfo.name).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // asSubclass throws ClassCastException if the resolved class is not an Activity.
        Class<? extends Activity> launcher = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Two seconds of looper time let delayed work on the start screen run before the screen is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        System.out.println("Application " + appClass + ", launcher " + launcher.getName());

        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("Texts on screen: " + texts);

        // The bitmap is sized as the decor view. At xhdpi, 2 px per dp, a full 360×640 dp screen
        // gives 720×1280 pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // A relative path, so the file lands under target in the working directory of the test
        // run.
        File out = new File("target/screenshots/start.png");
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality argument 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screenshot: " + out.getAbsolutePath());

        assertEquals("kk.ui.LoginActivity", launcher.getName());
        assertTrue(texts.contains("Create a PIN (4 Digits)"));
        // "0" is a keypad key's text, so finding it shows that the keypad is on screen.
        assertTrue(texts.contains("0"));
    }

    private static void collectTexts(View view, List<String> texts) {
        // isShown is false when the view or any ancestor is not visible or not attached, so hidden
        // subtrees are skipped whole.
        if (!view.isShown()) return;
        // Buttons are TextViews, so key labels are collected too. Empty texts such as the blank
        // key are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectTexts(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
