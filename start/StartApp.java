/*
 * Launches the app's launcher activity under Robolectric against a local AppListServer, then
 * reports what ends up on screen. The server's address is set as the apps.server system property
 * before the activity starts. The test then waits for up to two requests, drains the main looper
 * and stops the server. Visible texts of the window and of any showing dialog are printed, and
 * both are drawn into a 480 by 800 bitmap saved as target/screen.png.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import applist.AppListServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

/**
 * Starts the app on Robolectric, the phone's stand-in: with the app-list stand-in serving its
 * catalogue, it launches the activity that the manifest marks as launcher, prints the texts on the
 * screen and writes a PNG of it to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        AppListServer server = new AppListServer(AppListServer.CATALOGUE);
        // This must be set before the activity is built, because setup runs the activity's create
        // and start.
        System.setProperty("apps.server", server.address());

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // get(0) takes the first match, and throws if no launcher activity is declared for the
        // package.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launch, 0).get(0);
        // asSubclass throws ClassCastException at once if the named class is not an Activity.
        Class<? extends Activity> type = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, launch).setup().get();
        // The phone's part: run the main looper while the app's requests are answered.
        for (int i = 0; i < 100 && server.requestCount() < 2; i++) {
            // Polls every 20 ms for at most 100 rounds, about two seconds, until two requests have
            // arrived. The loop ends either way, so a silent app does not hang the test.
            Thread.sleep(20);
        }
        // A further 200 ms passes before the main looper is drained, so work posted from late
        // answers is included.
        Thread.sleep(200);
        // Runs every task queued on the paused main looper, including callbacks posted back by the
        // app's background requests.
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();

        View screen = activity.getWindow().getDecorView();
        // The latest dialog may already be dismissed, hence the isShowing checks before it is
        // printed or drawn.
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println("Screen of " + type.getSimpleName() + ":");
        printTexts(screen);
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog over it:");
            printTexts(dialog.getWindow().getDecorView());
        }

        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        draw(screen, canvas, 480, 800);
        if (dialog != null && dialog.isShowing()) {
            // Dims the screen with half-opaque black (alpha 128 of 255) before the dialog is drawn
            // over it.
            canvas.drawARGB(128, 0, 0, 0);
            View prompt = dialog.getWindow().getDecorView();
            // The width is fixed at 400, so the dialog sits 40 pixels in from each side of 480.
            // Its height is measured up to 800.
            prompt.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
            // Centres the dialog vertically: a 300-pixel-tall dialog is shifted down by (800 -
            // 300) / 2 = 250.
            canvas.translate(40, (800 - prompt.getMeasuredHeight()) / 2f);
            draw(prompt, canvas, 400, prompt.getMeasuredHeight());
        }
        // This fails if the target directory does not exist. The stream is closed even if compress
        // throws.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to target/screen.png");
    }

    /**
     * Measures exactly on both axes and lays out at the origin, so the view fills width by height
     * whatever its layout params. Callers translate the canvas first to place it.
     */
    static void draw(View view, Canvas canvas, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        view.draw(canvas);
    }

    static void printTexts(View view) {
        // Skips invisible and gone views together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        // GridView is kept out of this branch because its children are only the cells laid out on
        // screen; its items are read through the adapter instead.
        if (view instanceof ViewGroup && !(view instanceof GridView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
        if (view instanceof GridView) {
            GridView grid = (GridView) view;
            for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
                // Builds a fresh view for each adapter item with no convertView, so every entry is
                // printed even if it was never laid out.
                printTexts(grid.getAdapter().getView(i, null, grid));
            }
        }
    }
}
