/*
 * Runs MainActivity end to end under Robolectric against FeedServer, which answers the app's
 * unchanged feed addresses through the JVM proxy setting. Each test starts that server in UTC and
 * stops it afterwards, restoring the time zone. Loading is asynchronous, so every action that
 * loads a feed is followed by StartApp.loaded. That waits until the list's adapter differs from
 * the one it had before the action, and only then are the rows read.
 */
package org.quarevik.warmup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.quarevik.warmup.stubs.FeedServer;
import org.quarevik.warmup.stubs.StartApp;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Holds the refresh test's own feed files, laid out as host/path. JUnit deletes the folder
     * after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private HttpServer sites;
    private TimeZone zone;

    @Before
    public void startSites() throws Exception {
        zone = TimeZone.getDefault();
        // The expected headline times are written in UTC, so they must not depend on the machine's
        // zone.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        sites = FeedServer.start(FeedServer.SITES);
    }

    @After
    public void stopSites() {
        sites.stop(0);
        TimeZone.setDefault(zone);
    }

    private static MainActivity start() {
        // setup() runs the lifecycle far enough to start loading the saved feed, or the first one,
        // but returns before that load ends.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The list has no adapter until the first load ends, so this waits for any adapter at all.
        StartApp.loaded(activity.findViewById(R.id.listview), null);
        return activity;
    }

    private static void pick(MainActivity activity, int position) {
        // Taken before the selection, so the wait ends only when the newly picked feed's load
        // replaces this adapter.
        Object before = ((ListView) activity.findViewById(R.id.listview)).getAdapter();
        ((Spinner) activity.findViewById(R.id.spinner)).setSelection(position);
        StartApp.loaded(activity.findViewById(R.id.listview), before);
    }

    private static List<Object> rows(MainActivity activity) {
        ListView list = activity.findViewById(R.id.listview);
        List<Object> rows = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            rows.add(list.getItemAtPosition(i));
        }
        return rows;
    }

    @Test
    public void startLoadsTheFirstOfTheFifteenFeeds() {
        MainActivity activity = start();

        Spinner feeds = activity.findViewById(R.id.spinner);
        assertEquals(15, feeds.getCount());
        assertEquals("WArMUp EN", feeds.getSelectedItem());
        WebView about = activity.findViewById(R.id.webView2);
        assertTrue(shadowOf(about).getLastLoadData().data.contains("WArMUp v1.1.2"));
        // A dated headline reads dd/MM/yyyy HH:mm, then " - " and the title. Items appear in feed
        // order, not sorted.
        assertEquals(Arrays.asList("15/12/2026 18:30 - New release of the desktop",
                "14/12/2026 09:05 - Meeting on Saturday", "NO DATE AVAILABLE - Undated note"), rows(activity));
    }

    @Test
    public void theTwoHostsFeedsAreDecodedWithTheirOwnCharsets() {
        MainActivity activity = start();

        // Positions 7 and 9 are the two hosts' feeds. Their non-ASCII titles come out intact only
        // if each is decoded with its own charset.
        pick(activity, 7);
        assertEquals(Arrays.asList("16/12/2026 07:45 - Zażółć gęślą jaźń"), rows(activity));
        pick(activity, 9);
        assertEquals(Arrays.asList("16/12/2026 07:45 - Spende über 50 € für den Treiber"), rows(activity));
    }

    @Test
    public void thePickedFeedIsSelectedAndLoadedAtTheNextStart() {
        pick(start(), 7);
        // Picking a feed saves its position under "MyInt" in "MyPrefs".
        assertEquals(7, RuntimeEnvironment.getApplication()
                .getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getInt("MyInt", -1));

        // The second activity shares the application and its preferences, so it starts on feed 7
        // without any pick.
        MainActivity next = start();

        assertEquals(7, ((Spinner) next.findViewById(R.id.spinner)).getSelectedItemPosition());
        assertEquals(Arrays.asList("16/12/2026 07:45 - Zażółć gęślą jaźń"), rows(next));
    }

    @Test
    public void refreshLoadsTheCurrentFeedAgain() throws Exception {
        // The shared server is replaced by one serving the temporary folder, so the feed can be
        // rewritten between loads. stopSites stops the replacement.
        sites.stop(0);
        // This is the host and path that the feed at position 0 requests.
        Path feed = folder.getRoot().toPath().resolve("www.news-portal.example/backend.php");
        Files.createDirectories(feed.getParent());
        Files.write(feed, item("First").getBytes("UTF-8"));
        sites = FeedServer.start(folder.getRoot().toPath());
        MainActivity activity = start();
        assertEquals(Arrays.asList("NO DATE AVAILABLE - First"), rows(activity));

        Files.write(feed, item("Second").getBytes("UTF-8"));
        Object before = ((ListView) activity.findViewById(R.id.listview)).getAdapter();
        // The refresh button reloads the selected feed. The wait needs a new adapter, so a refresh
        // that only changed the rows would not end it.
        activity.findViewById(R.id.button).performClick();
        StartApp.loaded(activity.findViewById(R.id.listview), before);

        assertEquals(Arrays.asList("NO DATE AVAILABLE - Second"), rows(activity));
    }

    private static String item(String title) {
        return "<rss><channel><item><title>" + title + "</title><link>http://l/</link></item></channel></rss>";
    }

    @Test
    public void theScreenDoesNotWaitWhileAFeedDownloads() throws Exception {
        // A loopback socket that is never accepted or answered, so a request sent to it hangs.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // Only the port is overridden; the proxy host set by startSites is already loopback.
            System.setProperty("http.proxyPort", String.valueOf(silent.getLocalPort()));
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

            // A null adapter here shows that setup() returned while the download was still
            // hanging, so the download does not block the main thread.
            assertNull(((ListView) activity.findViewById(R.id.listview)).getAdapter());
            // Closing the socket makes the hung request fail. The wait then shows that a failed
            // load still sets an adapter.
            silent.close();
            StartApp.loaded(activity.findViewById(R.id.listview), null);
        }
    }

    @Test
    public void withoutNetworkTheListHoldsOneMessageRow() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment
                .getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the app shows one message row instead of downloading.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        assertEquals(Arrays.asList("Network unavailible."), rows(start()));
    }

    @Test
    public void theAdBannerIsAskedToLoad() {
        AdView banner = start().findViewById(R.id.adView);

        assertEquals("Ad", banner.getText().toString());
    }

    @Test
    public void aFailedDownloadEndsWithAnEmptyList() {
        MainActivity activity = start();

        // This feed's download fails. The wait still ends because an adapter with no rows is set.
        pick(activity, 2);

        assertTrue(rows(activity).isEmpty());
    }

    private static second tapTheSecondHeadline() {
        MainActivity activity = start();
        ((ListView) activity.findViewById(R.id.listview)).performItemClick(null, 1, 1);
        // Robolectric records the intent instead of starting the screen, so second is built here
        // from that intent, extras included.
        Intent tapped = shadowOf(activity).getNextStartedActivity();
        assertEquals(second.class.getName(), tapped.getComponent().getClassName());
        return Robolectric.buildActivity(second.class, tapped).setup().get();
    }

    @Test
    public void tappingAHeadlineShowsItsHeadlineAndHtml() {
        second details = tapTheSecondHeadline();

        assertEquals("14/12/2026 09:05 - Meeting on Saturday",
                ((TextView) details.findViewById(R.id.titledetail)).getText().toString());
        WebView html = details.findViewById(R.id.webView);
        assertEquals("<p>Users meet in room #2, 100% free.</p>", shadowOf(html).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void theDetailsButtonClosesThemAndOpensTheItemsLink() {
        second details = tapTheSecondHeadline();

        details.findViewById(R.id.retourb).performClick();

        assertTrue(details.isFinishing());
        // The item's link comes from the sample feed's second item.
        Intent view = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://www.news-portal.example/news/2", view.getDataString());
    }

    @Test
    public void exitEndsTheProcess() {
        MainActivity activity = start();
        // The replacement security manager turns System.exit into an exception, so the test JVM
        // survives. The previous manager is put back in finally.
        SecurityManager manager = System.getSecurityManager();
        int[] status = {-1};
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission permission) {
            }

            @Override
            public void checkExit(int code) {
                // The code is recorded before throwing; the initial -1 would mean exit was never
                // called.
                status[0] = code;
                throw new SecurityException("exit");
            }
        });
        try {
            activity.findViewById(R.id.button2).performClick();
        } catch (SecurityException expected) {
        } finally {
            System.setSecurityManager(manager);
        }
        assertEquals(0, status[0]);
    }
}
