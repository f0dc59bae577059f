/*
 * Starts the app as the launcher would: it asks the package manager for the activity that handles
 * MAIN with the LAUNCHER category in this package, launches it, and, while the current activity is
 * finishing, launches the activity it started next. It then waits for all recorded requests,
 * prints the landing screen's class name and visible texts, and draws its decor view into a bitmap
 * saved as PNG. Native graphics mode and a 360x640 dp xhdpi screen make the drawing produce real
 * pixels.
 */
package syrevan.karo.ceramcenter;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command, not a test: opens the manifest's launcher activity the way the
 * launcher does, follows the screens it starts, waits for their requests and shows the screen the
 * user lands on as its visible texts and target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends ShopTestCase {

    @Test
    public void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Takes the first match; this throws IndexOutOfBoundsException if no launcher activity is
        // declared.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
        Intent intent = launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        Activity activity = launch(Class.forName(info.activityInfo.name).asSubclass(Activity.class), intent);
        // Skips screens that finish themselves after starting another. If one finishes without
        // starting anything, next is null and the loop throws.
        while (activity.isFinishing()) {
            Intent next = shadowOf(activity).getNextStartedActivity();
            activity = launch(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        }
        waitForReplies();
        System.out.println("== " + activity.getClass().getSimpleName());
        System.out.println(texts(activity));
        View root = activity.getWindow().getDecorView();
        // Width and height come from the laid-out decor view; a zero size would make createBitmap
        // throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/start.png");
    }
}
