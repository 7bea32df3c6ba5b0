/*
 * Shows headlines from one of a fixed set of news feeds. onCreate fills a spinner with feed
 * labels, restores the last chosen position from shared preferences, and wires the refresh and
 * exit buttons and a banner ad. Choosing a label saves its position, replaces url with that feed's
 * address and calls readXML. When a network is connected, readXML starts a HandleXML download and,
 * in its main-thread callback, puts the headlines into the list view. Tapping a headline opens
 * second with the feed's three lists and the tapped index.
 */
package org.quarevik.warmup;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity {
    /**
     * Name of the private preferences file; its key MyInt holds the last selected spinner
     * position.
     */
    public static final String MyPREFERENCES = "MyPrefs";

    /**
     * The most recent HandleXML; readXML replaces it on each call and download callbacks compare
     * against it.
     */
    private HandleXML obj;
    /**
     * Feed fetched before any spinner selection; the selection listener overwrites it with the
     * chosen label's address.
     */
    private String url = "http://www.news-portal.example/backend.php?op=RSS";
    private AdView mAdView;
    /**
     * Fallback position passed to getInt when reading the saved spinner index.
     */
    public static final Integer Index=0;

    WebView morphos;
    ListView lv;
    Spinner spinner;
    ImageButton refreshButton, exitButton;
    SharedPreferences sharedpreferences;



    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    protected void onStart(Bundle savedInstanceState) {

        readXML();
        return;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        int savedPosition;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);


        // MODE_PRIVATE limits the preferences file to this app.
        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);


        refreshButton = findViewById(R.id.button);
        exitButton = findViewById(R.id.button2);



        spinner = findViewById(R.id.spinner);

        morphos = findViewById(R.id.webView2);
        morphos.setBackgroundColor(Color.parseColor("#e6e6e6"));

        morphos.loadData("<font size=2>WArMUp v1.1.2 By DevAuthor - <a href='http://www.news-portal.example/' target=_blank>Asso-Site.example</a> - <a href='http://www.morphos.de' target=_blank>Morphos.de : MorphOS Development Team</a></font>", "text/html", null);

        // The order of these labels is the spinner position saved under MyInt, so inserting or
        // reordering entries changes which feed a stored position restores.
        List<String> list = new ArrayList<String>();
        list.add("WArMUp EN");
        list.add("WArMUp FR");
        list.add("MorphOS-Files.net");
        list.add("Kenji's MorphOS Blog");
        list.add("Aminet MOS");
        list.add("GenerationAmiga Blog");
        list.add("MorphOS.pl");
        list.add("Polski Portal Amigowy - ppa.pl");
        list.add("Amiga-news.de EN");
        list.add("Amiga-news.de DE");
        list.add("AmigaImpact.fr");
        list.add("AmigaUltimate FR");
        list.add("Amiga.org forum");
        list.add("Amigatronics ES");
        list.add("Amigans.net");



        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, list);
        dataAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(dataAdapter);

        // A position is restored only if one was saved; otherwise the spinner stays at its first
        // entry.
        if (sharedpreferences.contains("MyInt")) {
            savedPosition=sharedpreferences.getInt("MyInt", Index);
            spinner.setSelection(savedPosition);
        }


        addListenerOnSpinnerItemSelection();

        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                readXML();
            }
        });

        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ends the whole process, not just this activity.
                System.exit(0);
            }
        });


        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

    }


    public void addListenerOnSpinnerItemSelection(){


        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                Object item = parent.getItemAtPosition(pos);
                // url briefly holds the label text; each == test below compares it with a literal,
                // and a match swaps in that feed's address. A label matching none leaves the label
                // itself in url.
                url=item.toString();
                SharedPreferences.Editor editor = sharedpreferences.edit();
                // commit writes synchronously, so the position is stored before the fetch starts.
                editor.putInt("MyInt", pos);
                editor.commit();

                if (url == "WArMUp FR")
                    url = "http://www.news-portal-fr.example/backend.php?op=RSS";
                if (url == "WArMUp EN")
                    url = "http://www.news-portal.example/backend.php?op=RSS";
                if (url == "MorphOS-Files.net")
                    url = "http://www.morphos-files.net/rssfeed.php";
                if (url == "Kenji's MorphOS Blog")
                    url = "https://blog-one.example/feed/";
                if (url == "Aminet MOS")
                    url = "http://mos.aminet.net/feed.php?arch=ppc-morphos&get=Getfeed";
                if (url == "GenerationAmiga Blog")
                    url = "https://generationamiga.wordpress.com/feed/";
                if (url == "MorphOS.pl")
                    url = "http://morphos.pl/feed/";
                if (url == "Amiga-news.de EN")
                    url = "http://www.amiga-news.de/en/backends/news/rss20.xml";
                if (url == "Amiga-news.de DE")
                    url = "http://www.amiga-news.de/de/backends/news/rss20.xml";
                if (url == "Polski Portal Amigowy - ppa.pl")
                    url = "http://www.ppa.pl/aktualnosci/rss/";
                if (url == "AmigaImpact.fr")
                    url = "http://feeds.feedburner.com/AmigaImpact?format=xml";
                if (url == "Amiga.org forum")
                    url = "http://www.amiga.org/forums/external.php?type=rss2";
                if (url == "Amigatronics ES")
                    url = "https://amigatronics.wordpress.com/feed/";
                if (url == "AmigaUltimate FR")
                    url = "http://feeds.feedburner.com/forumactif/ROlC";
                if (url == "Amigans.net")
                    url = "http://www.amigans.net/backend.php";

                // Reloads right away, so picking a feed needs no refresh tap.
                readXML();

            }


            @Override
               public void onNothingSelected(AdapterView<?> parent) {
               }
        });
    }



    public void readXML()
    {

        ConnectivityManager connMgr = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no network at all, which the test below
        // checks before calling isConnected.
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

        if (networkInfo != null && networkInfo.isConnected()) {


            // A new HandleXML per call, so lists from an earlier load are never appended to.
            obj = new HandleXML(url);
            // feed pins this load's object for the callback; if refresh is tapped twice, the first
            // download's callback finds obj pointing at the second object and returns without
            // touching the list.
            final HandleXML feed = obj;
            // The list is filled once the download has ended, so the screen never waits on it.
            obj.fetchXML(new Runnable() {
                @Override
                public void run() {
                    // Only the latest load fills the list.
                    if (feed != obj) return;

                    // read rss
                    List<String> values = feed.getHeadlines();
                    // The adapter wraps feed's own headline list, so a row's index is the item's
                    // index in all three lists, which the click handler passes on as position.
                    ArrayAdapter<String> itemsAdapter =
                            new ArrayAdapter<String>(MainActivity.this, R.layout.content_main,
                                    R.id.textview, values);

                    ListView listView1 = findViewById(R.id.listview);
                    listView1.clearChoices();
                    listView1.setAdapter(itemsAdapter);
                    itemsAdapter.notifyDataSetChanged();

                    listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
                            Intent myIntent = new Intent(MainActivity.this, second.class);
                            Bundle b = new Bundle();
                            // All three lists and the index go in the bundle under the exact keys
                            // second reads back; renaming a key on one side breaks the other.
                            b.putStringArrayList("getHeadlines", feed.getHeadlines());
                            b.putStringArrayList("getHtml",feed.getHtml());
                            b.putStringArrayList("getLink",feed.getLinks());
                            b.putInt("position", position);
                            myIntent.putExtras(b);
                            MainActivity.this.startActivity(myIntent);

                        }
                    });
                }
            });


        } else {

            // Without a network the list shows one message row instead of headlines.
            ArrayList<String> erreurs=new ArrayList<String>();
            erreurs.add("Network unavailible.");

            ArrayAdapter<String> itemsAdapter2 =
                    new ArrayAdapter<String>(this, R.layout.content_main, R.id.textview, erreurs);

            ListView listView1 = findViewById(R.id.listview);
            listView1.clearChoices();
            listView1.setAdapter(itemsAdapter2);
        }
        return;
    }




}
