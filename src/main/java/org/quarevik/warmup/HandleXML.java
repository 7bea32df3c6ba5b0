/*
 * Downloads one RSS feed and turns its items into lists: display headlines of the form "date -
 * title", each item's description HTML, and each item's link text. fetchXML opens the URL on a new
 * thread, picks a character set from the address, and hands a pull parser to parseXMLAndStoreIt,
 * which appends to the lists and calls parseDate to reformat each item's pubDate. When the worker
 * ends, whether it succeeded or failed, it clears parsePending and posts the caller's Runnable to
 * the main thread. That callback is the point where the getters' lists are complete.
 */
package org.quarevik.warmup;

import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class HandleXML  {

    /**
     * headlines and html gain one entry together at each closing item tag, so they share indexes;
     * links gains an entry at each link tag met inside an item.
     */
    private ArrayList<String> headlines = new ArrayList<String>();
    private ArrayList<String> links = new ArrayList<String>();
    private ArrayList<String> html = new ArrayList<String>();
    private String urlString = null;
    /**
     * Per-item scratch values, reset at each opening item tag and read when it closes; an item
     * without a title, pubDate or description keeps the empty string.
     */
    private String titre = "";
    private String Datpub = "";
    private String Description = "";




    /**
     * True while a parse is pending. parseXMLAndStoreIt sets it false when parsing ends or throws,
     * and fetchXML when the download fails; the worker thread writes it, so it is volatile.
     */
    public volatile boolean parsePending = true;
    private XmlPullParserFactory xmlFactoryObject;

    public HandleXML(String url){
        this.urlString = url;
    }

    public ArrayList<String> getHeadlines(){
        return headlines;
    }


    public ArrayList<String> getLinks(){
        return links;
    }


    public ArrayList<String> getHtml(){
        return html;
    }



    // POUR PARSER LES DATES DE TYPE "Sun, 25 Oct 2015 14:29:21 +0000"

    private String parseDate(String dateraw) {

        SimpleDateFormat originalFormat = null;
        SimpleDateFormat targetFormat = null;
        String newdate;

        try {

            // First tries a date with a zone; "Sun, 25 Oct 2015 14:29:21 +0000" parses to that
            // instant and, on a device whose default zone is UTC, formats as "25/10/2015 14:29",
            // since the output uses the device's default time zone.
            originalFormat = new SimpleDateFormat("EEE, dd MMM yyyy kk:mm:ss z", Locale.ENGLISH);
            targetFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm");
            Date date = originalFormat.parse(dateraw);
            newdate = targetFormat.format(date);
            return newdate;
        } catch (ParseException e) {
            try {
                // Falls back to the same layout without a zone, read in the device's default zone;
                // an empty or other string fails here too and yields the fixed text below.
                originalFormat = new SimpleDateFormat("EEE, dd MMM yyyy kk:mm:ss", Locale.ENGLISH);
                targetFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm");
                Date date = originalFormat.parse(dateraw);
                newdate = targetFormat.format(date);
                return newdate;

            } catch (ParseException f) {
                f.printStackTrace();
                return "NO DATE AVAILABLE";
            }
        }
    }



    public void parseXMLAndStoreIt(XmlPullParser myParser) {
        int event;
        // Marks being inside an item, so title, link, pubDate and description tags outside any
        // item are skipped.
        boolean priseitem = false;
        try {
            event = myParser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_TAG:

                        if (myParser.getName().equalsIgnoreCase("item")) {
                            priseitem = true;
                            titre = "";
                            Datpub = "";
                            Description = "";
                        } else if (myParser.getName().equalsIgnoreCase("title")) {
                            if ( priseitem) {
                                // nextText reads the element's text and leaves the parser on its
                                // end tag, so the next() at the loop bottom moves past it.
                                titre = myParser.nextText();}
                        }
                        else if (myParser.getName().equalsIgnoreCase("pubDate"))
                        {
                            if (priseitem) {
                                Datpub = myParser.nextText();}

                        }
                        else if (myParser.getName().equalsIgnoreCase("link")) {
                            if ( priseitem) {
                                // Unlike the other fields, the link is stored at once, not at the
                                // item's end.
                                links.add(myParser.nextText());
                            }
                        }
                        else if (myParser.getName().equalsIgnoreCase("description")) {
                            if ( priseitem) {
                                Description = myParser.nextText();
                            }
                        }

                        break;
                    case XmlPullParser.END_TAG:
                        if (myParser.getName().equalsIgnoreCase("item")) {
                            priseitem = false;
                            // Each closing item adds exactly one headline and one description, so
                            // headlines.get(i) and html.get(i) describe the same item.
                            String DateformatFR = parseDate(Datpub);
                            headlines.add(DateformatFR+" - "+titre);
                            html.add(Description);
                        }
                }
                event = myParser.next();
            }
            parsePending = false;
        } catch (Exception e) {
            e.printStackTrace();
            parsePending = false;
        }
    }

    /**
     * Downloads and parses on a worker thread, then runs done on the main thread, whether the
     * download succeeded or failed.
     */
    public void fetchXML(final Runnable done){
        Thread thread = new Thread(new Runnable(){
            @Override
            public void run() {
                try {
                    URL url = new URL(urlString);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    // 60000 ms is 60 seconds, for the connect and for each read.
                    conn.setReadTimeout(60000); // milliseconds
                    conn.setConnectTimeout(60000); // milliseconds
                    conn.setRequestMethod("GET");
                    conn.setDoInput(true);

                    conn.connect();
                    InputStream stream = conn.getInputStream();


                    xmlFactoryObject = XmlPullParserFactory.newInstance();
                    XmlPullParser myparser = xmlFactoryObject.newPullParser();

                    myparser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);

                    // UTF-8 unless the URL contains one of two site prefixes, whose feeds are
                    // decoded as ISO-8859-15 (Latin-9) or ISO-8859-2 (Latin-2); the parser is
                    // handed this encoding explicitly.
                    String encodage="UTF-8";
                    if (urlString.indexOf("http://www.amiga-news.de/") != -1) { encodage = "ISO-8859-15"; }
                    if (urlString.indexOf("http://www.ppa.pl/") != -1) { encodage = "ISO-8859-2";}

                    myparser.setInput(stream,encodage);
                    parseXMLAndStoreIt(myparser);
                    stream.close();
                } catch (SocketTimeoutException f) {
                f.printStackTrace();
                }  catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs on every outcome, so the caller's callback fires even after a timeout
                    // or parse error and then sees whatever the lists hold.
                    parsePending = false;
                    new Handler(Looper.getMainLooper()).post(done);
                }

            }
        });
        thread.start();
    }

}
