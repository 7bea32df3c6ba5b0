<?xml version="1.0" encoding="UTF-8"?>
<rss version="2.0">
<channel>
<title>News portal</title>
<link>http://www.news-portal.example/</link>
<description>Sample feed of the feed sites' stand-in</description>
<item>
<title>New release of the desktop</title>
<link>http://www.news-portal.example/news/3</link>
<description>&lt;p&gt;The desktop gets a &lt;b&gt;new release&lt;/b&gt;.&lt;/p&gt;</description>
<pubDate>Tue, 15 Dec 2026 18:30:00 +0000</pubDate>
</item>
<item>
<title>Meeting on Saturday</title>
<link>http://www.news-portal.example/news/2</link>
<description>&lt;p&gt;Users meet in room #2, 100% free.&lt;/p&gt;</description>
<pubDate>Mon, 14 Dec 2026 09:05:00</pubDate>
</item>
<item>
<title>Undated note</title>
<link>http://www.news-portal.example/news/1</link>
<description>&lt;p&gt;A note without a date.&lt;/p&gt;</description>
</item>
</channel>
</rss>
