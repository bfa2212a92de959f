/*
 * Mutable holder for a news row's title, icon resource id, partial text and URL; the no-argument
 * constructor fills it with fixed sample values.
 */
package com.velnenia.newslistadapter;

import com.velnenia.app.R;

public class NewsListItem {

    private String title;
    /**
     * A drawable resource id, not image data.
     */
    private int icon;
    private String partialNews;
    private String url;

    /**
     * Delegates to the full constructor with placeholder text, the launcher icon and an example
     * URL.
     */
    public NewsListItem() {
        this(
                "added news",
                R.drawable.ic_launcher,
                "test partial news",
                "http://news-site.example/");
    }
    public NewsListItem(String title, int icon, String partialNews, String url) {
        this.title = title;
        this.icon = icon;
        this.partialNews = partialNews;
        this.url = url;
    }

    public String getTitle(){
        return this.title;
    }

    public int getIcon(){
        return this.icon;
    }

    public String getPartialNews(){
        return this.partialNews;
    }

    public void setTitle(String title){
        this.title = title;
    }

    public void setIcon(int icon){
        this.icon = icon;
    }

    public void setPartialNews(String partialNews){
        this.partialNews = partialNews;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return this.url;
    }
}
