// The start, as Android's host would do it: launches MainActivity under Robolectric with the feed
// sites' stand-in as the JVM's HTTP proxy, runs the main looper until the first load has filled
// the list, then prints what the screen shows. The README's start command runs it; the test
// command does not.
package org.quarevik.warmup.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.Spinner;

import com.sun.net.httpserver.HttpServer;

import java.util.concurrent.locks.LockSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.quarevik.warmup.MainActivity;
import org.quarevik.warmup.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        HttpServer sites = FeedServer.start(FeedServer.SITES);
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            Spinner feeds = activity.findViewById(R.id.spinner);
            ListView headlines = activity.findViewById(R.id.listview);
            loaded(headlines, null);
            System.out.println("Feed: " + feeds.getSelectedItem());
            for (int i = 0; i < headlines.getCount(); i++) {
                System.out.println(headlines.getItemAtPosition(i));
            }
        } finally {
            sites.stop(0);
        }
    }

    /**
     * Runs the main looper until a load has put a new adapter on the list, for at most 20 seconds.
     */
    public static void loaded(ListView list, Object before) {
        for (int i = 0; i < 2000 && list.getAdapter() == before; i++) {
            LockSupport.parkNanos(10_000_000L);
            // Main-thread work, such as a finished load's result, runs only when idle() is called
            // here. On Android the main looper dispatches it on its own as soon as it is posted.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
