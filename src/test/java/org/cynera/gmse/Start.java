/*
 * Boots the main screen the way a launch does, with a billing service registered and bound in the
 * shadow package manager. It then prints the title and each list row, and saves a PNG of the
 * rendered window. Native graphics mode and the 360x640 dp xhdpi qualifiers make the drawing real
 * at 720x1280 pixels.
 */
package org.cynera.gmse;

import android.content.ComponentName;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.vending.billing.StoreBillingService;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric as Android starts it, with the Play Store stand-in as the
 * device's billing service; prints what the screen shows and writes target/start-screen.png.
 * Run by the README's start command, not by the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    /**
     * Registers the billing component and its bind action so that the app's bind request resolves,
     * and gives Robolectric the StoreBillingService object to return as the bound service.
     */
    public static void registerStore() {
        App app = (App) RuntimeEnvironment.getApplication();
        ComponentName store = new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService");
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(store);
        shadowOf(app.getPackageManager()).addIntentFilterForService(store,
                new IntentFilter("com.android.vending.billing.InAppBillingService.BIND"));
        shadowOf(app).setComponentNameAndServiceForBindService(store, new StoreBillingService(app));
    }

    @Test
    public void start() throws Exception {
        // Done before the activity is built, so the service is in place when the app looks for it.
        registerStore();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs work posted during startup before the screen is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        System.out.println("Title: " + activity.getTitle());
        ListView list = activity.findViewById(R.id.lvItems);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row view is built fresh from the adapter with no recycled view, so rows that
            // are not laid out on screen still print.
            System.out.println("  " + rowText(list.getAdapter().getView(i, null, list)));
        }
        View root = activity.getWindow().getDecorView();
        // 360 dp by 640 dp at xhdpi's factor of 2 gives the 720 by 1280 pixels that are measured,
        // laid out and drawn here.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // A relative path, so the file goes under the working directory's target folder;
        // FileOutputStream throws if that folder does not exist.
        File file = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }

    /** The texts of a row, title first: "Title: value". */
    public static String rowText(View view) {
        StringBuilder text = new StringBuilder();
        collect(view, text);
        return text.toString();
    }

    /**
     * Depth-first: a TextView adds its text, with ": " before it unless it comes first, and other
     * views that are not groups add nothing; a row holding a title and a value gives "Title:
     * value".
     */
    public static void collect(View view, StringBuilder text) {
        if (view instanceof TextView) {
            text.append(text.length() == 0 ? "" : ": ").append(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
