/*
 * Tests MainActivity and BackActivity with Robolectric against a local AppListServer. Before each
 * test the server starts, and the "apps.server" property makes the Volley queue rewrite requests
 * for the named app-list address to it. MoreApps' static lists are cleared so no test sees an
 * earlier one's results. After each test the server stops and the property is cleared. Network
 * answers arrive on the main looper, so waitFor sleeps and idles it until a condition holds.
 */
package com.evnelia.callernameannouncer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.TextView;

import applist.AppListServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** The landing screen, its rating prompt, its button and back. */
@RunWith(RobolectricTestRunner.class)
public class LandingScreenTest {
    /**
     * The app names in catalogue order, which both grids must keep.
     */
    static final List<String> NAMES = Arrays.asList("Daily Planner", "Photo Frames", "Voice Notes");
    AppListServer server;

    @Before
    public void startServer() throws Exception {
        server = serve(AppListServer.CATALOGUE);
        // MoreApps keeps its lists in static fields that outlive any activity, so they are reset
        // to null. BackActivity reads null as "no answer yet".
        MoreApps.appnames = MoreApps.applogos = MoreApps.appsLink = null;
    }

    @After
    public void stopServer() {
        server.stop();
        // Clearing the property stops the rewrite, so requests go to the named address again until
        // serve is called.
        System.clearProperty("apps.server");
    }

    static AppListServer serve(File catalogue) throws Exception {
        AppListServer server = new AppListServer(catalogue);
        // MyApplication's rewriter reads this property on each request, so it must be set before
        // the activity sends its first one.
        System.setProperty("apps.server", server.address());
        return server;
    }

    /** Runs the main looper until the condition holds, as Volley's answers arrive on it. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of 20 ms, about ten seconds. The final assert makes a timeout fail
        // with a message instead of passing silently.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /**
     * Builds each row through the adapter and reads its name view, so the check covers the text a
     * row shows.
     */
    static List<String> names(ListAdapter adapter, android.view.ViewGroup parent) {
        String[] names = new String[adapter.getCount()];
        for (int i = 0; i < names.length; i++) {
            names[i] = ((TextView) adapter.getView(i, null, parent).findViewById(R.id.txtname)).getText().toString();
        }
        return Arrays.asList(names);
    }

    static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void launchFillsTheGridFromTheServerAndATapOpensTheLink() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> activity.appGrid.getAdapter() != null);

        assertEquals(NAMES, names(activity.appGrid.getAdapter(), activity.appGrid));
        // Row 1 is the second entry. Clicking its view must open that app's link with ACTION_VIEW.
        activity.appGrid.getAdapter().getView(1, null, activity.appGrid).performClick();
        Intent opened = nextStarted(activity);
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://apps.example/apps/frames", opened.getDataString());
    }

    @Test
    public void anAnswerOtherThanFoundLeavesTheGridEmpty() throws Exception {
        // An empty catalogue is served instead. The grid still receives an adapter, with zero
        // rows, which sets this case apart from no answer at all.
        server.stop();
        File empty = File.createTempFile("catalogue", ".tsv");
        server = serve(empty);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> activity.appGrid.getAdapter() != null);

        assertEquals(0, activity.appGrid.getAdapter().getCount());
        empty.delete();
    }

    @Test
    public void ratingPromptStoresTheAnswerAndStopsAfterRate() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The prompt shows at launch while no rating is stored. Cancel closes it and stores NO.
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertEquals("Love Caller Voice Reader?", ((TextView) prompt.findViewById(R.id.title1)).getText().toString());
        prompt.findViewById(R.id.btnCancel).performClick();
        assertFalse(prompt.isShowing());
        assertEquals("NO", rating());

        // A new launch after NO shows the prompt again. Rate stores YES and opens this package's
        // store page.
        Robolectric.buildActivity(MainActivity.class).setup();
        prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        prompt.findViewById(R.id.btnRate).performClick();
        assertEquals("YES", rating());
        assertEquals("https://play.google.com/store/apps/details?id=com.evnelia.callernameannouncer",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

        // The recorded dialogs are reset, so a null latest dialog proves that this launch, after
        // YES, showed none.
        ShadowDialog.reset();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog());
    }

    static String rating() {
        // Reads RATING from the separate "senddata" file, not from the announcer options file.
        return RuntimeEnvironment.getApplication().getSharedPreferences("senddata", 0).getString("RATING", null);
    }

    @Test
    public void theButtonOpensTheAnnouncerHome() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.btn_my_work.performClick();
        assertEquals(ActivityAnouncerHome.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void backOnlineOpensTheExitScreenListingMoreApps() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> MoreApps.appnames != null);
        // Once MoreApps holds its lists, back while online finishes this screen and starts
        // BackActivity, which lists the same static lists.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        Intent back = nextStarted(activity);
        assertEquals(BackActivity.class.getName(), back.getComponent().getClassName());

        BackActivity exit = Robolectric.buildActivity(BackActivity.class, back).setup().get();
        assertEquals(NAMES, names(exit.appGrid.getAdapter(), exit.appGrid));
        // Position 2 is the third entry, so its link must be the one opened.
        exit.appGrid.performItemClick(null, 2, 2);
        assertEquals("https://apps.example/apps/notes", nextStarted(exit).getDataString());
    }

    @Test
    public void offlineSendsNoRequestAndBackLeavesOnTheSecondPressWithinThreeSeconds() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the connection check reports offline, so no request goes out and
        // the grid gets no adapter.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Gives any stray request time to reach the server before its count is checked.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, server.requestCount());
        assertNull(activity.appGrid.getAdapter());

        activity.onBackPressed();
        // The first press only shows the toast and leaves the screen open.
        assertEquals("Please Click BACK Again to Exit", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // 3001 ms passes the three-second window, so the next press counts as a new first press
        // and does not finish.
        shadowOf(Looper.getMainLooper()).idleFor(3001, TimeUnit.MILLISECONDS);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        // A second press inside the window finishes the screen. No exit screen starts, since the
        // app is offline.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertNull(nextStarted(activity));
    }
}
