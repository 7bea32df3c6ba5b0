package org.quarevik.warmup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.quarevik.warmup.stubs.FeedServer;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SecondTest {

    private HttpServer sites;
    private TimeZone zone;
    private second details;

    @Before
    public void tapTheSecondHeadline() throws Exception {
        zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        sites = FeedServer.start(FeedServer.SITES);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listview);
        list.performItemClick(null, 1, 1);
        Intent tapped = shadowOf(activity).getNextStartedActivity();
        assertEquals(second.class.getName(), tapped.getComponent().getClassName());
        details = Robolectric.buildActivity(second.class, tapped).setup().get();
    }

    @After
    public void stopSites() {
        sites.stop(0);
        TimeZone.setDefault(zone);
    }

    @Test
    public void detailsShowTheTappedItemsHeadlineAndHtml() {
        assertEquals("14/12/2026 09:05 - Meeting on Saturday",
                ((TextView) details.findViewById(R.id.titledetail)).getText().toString());
        WebView html = details.findViewById(R.id.webView);
        assertEquals("<p>Users meet on Saturday.</p>", shadowOf(html).getLastLoadData().data);
    }

    @Test
    public void theButtonClosesDetailsAndOpensTheItemsLink() {
        details.findViewById(R.id.retourb).performClick();

        assertTrue(details.isFinishing());
        Intent view = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://www.news-portal.example/news/2", view.getDataString());
    }
}
