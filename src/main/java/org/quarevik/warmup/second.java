/*
 * Shows one feed item on its own screen. It reads the headline, HTML and link lists plus an index
 * from the launching intent, renders that item's HTML in a web view with JavaScript off, and sets
 * its headline as the title. The retour button closes this screen and opens the item's link in
 * whatever app handles ACTION_VIEW.
 */
package org.quarevik.warmup;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;

public class second extends Activity {
    private ArrayList<String> headlines=new ArrayList<String>();
    private ArrayList<String> links=new ArrayList<String>();
    private ArrayList<String> html=new ArrayList<String>();
    private int position;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.second_content);
        Bundle b = this.getIntent().getExtras();
        // position indexes all three lists, so they must come from one HandleXML load; an index
        // past any list's end throws when that list is read.
        position = b.getInt("position");
        html=b.getStringArrayList("getHtml");
        headlines=b.getStringArrayList("getHeadlines");
        links=b.getStringArrayList("getLink");

        WebView w1 = findViewById(R.id.webView);
          w1.getSettings().setLoadsImagesAutomatically(true);
          w1.getSettings().setJavaScriptEnabled(false);
          w1.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
          // Unlike loadData, this does not read '#' and '%' in the HTML as URL syntax.
          w1.loadDataWithBaseURL(null, html.get(position), "text/html", "ISO-8859-1", null);

        TextView Title= findViewById(R.id.titledetail);
        Title.setText(headlines.get(position));



        ImageButton retour = findViewById(R.id.retourb);
        retour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish only schedules closing, so the link intent below is still started from
                // this activity.
                second.this.finish();
                final String urllink =  links.get(position);
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(urllink)));
              }
        });


    }
}
