/*
 * Mutable holder for a saved news entry: title, publish time text, URL, and resource ids for its
 * image and delete icon. It declares Parcelable, and its writeToParcel body writes nothing.
 */
package com.velnenia.savednews;

import android.os.Parcel;
import android.os.Parcelable;

public class NewsListItem implements Parcelable {

    private String title;
    /**
     * A drawable resource id, as is deleteIcon.
     */
    private int newsImage;
    private String publishTime;
    private int deleteIcon;
    private String url;

    /**
     * Leaves the strings null and both resource ids at 0 until the setters run.
     */
    public NewsListItem() {
    }
    public NewsListItem(String title, int newsImage, String publishTime, int deleteIcon, String url) {
        this.title = title;
        this.newsImage = newsImage;
        this.publishTime = publishTime;
        this.deleteIcon = deleteIcon;
        this.url = url;
    }

    public String getTitle(){
        return this.title;
    }

    public int getnewsImage(){
        return this.newsImage;
    }

    public String getpublishTime(){
        return this.publishTime;
    }

    public int getDeleteIcon(){
        return this.deleteIcon;
    }

    public void setTitle(String title){
        this.title = title;
    }

    public void setDeleteIcon(int deleteIcon){
        this.deleteIcon = deleteIcon;
    }

    public void setnewsImage(int newsImage){
        this.newsImage = newsImage;
    }

    public void setpublishTime(String publishTime){
        this.publishTime = publishTime;
    }

    /**
     * Returning 0 declares that the parcelled contents hold no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
