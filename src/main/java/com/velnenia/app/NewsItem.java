/*
 * One news item that Gson fills by field name from the server's JSON, and that is passed between
 * fragments as a Parcelable under "newsItem". writeToParcel and the Parcel constructor write and
 * read the twelve fields in one fixed order, so the two must always change together. If they
 * differ, every later field shifts into the wrong slot. The read flag only goes one way: setRead
 * sets it and nothing clears it.
 */
package com.velnenia.app;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One news item as the server sends it; Gson fills the fields by name. db_id is the saved-news
 * row, and read is kept with the stored lists so a read item stays grey after a reload.
 */
public class NewsItem implements Parcelable {

	private long db_id;
	private int item_id;
	private String category;
	private String main_url;
	private String main_news_url;
	private String featured_image;
	private String title;
	private String summery;
	private String datetime;
	private String author;
	private String source;
	private boolean read;

	public NewsItem() {
	}

	/**
	 * Reads the fields in exactly the order writeToParcel writes them. If the order differs, a
	 * title would land in summery, and so on down the list.
	 */
	private NewsItem(Parcel in) {
		db_id = in.readLong();
		item_id = in.readInt();
		category = in.readString();
		main_url = in.readString();
		main_news_url = in.readString();
		featured_image = in.readString();
		title = in.readString();
		summery = in.readString();
		datetime = in.readString();
		author = in.readString();
		source = in.readString();
		// The boolean travels as an int, and only the value 1 reads back as true.
		read = in.readInt() == 1;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(db_id);
		dest.writeInt(item_id);
		dest.writeString(category);
		dest.writeString(main_url);
		dest.writeString(main_news_url);
		dest.writeString(featured_image);
		dest.writeString(title);
		dest.writeString(summery);
		dest.writeString(datetime);
		dest.writeString(author);
		dest.writeString(source);
		dest.writeInt(read ? 1 : 0);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Parcel and Bundle.getParcelable need a static field named CREATOR to rebuild a NewsItem from
	 * its parcel.
	 */
	public static final Parcelable.Creator<NewsItem> CREATOR = new Parcelable.Creator<NewsItem>() {
		public NewsItem createFromParcel(Parcel in) {
			return new NewsItem(in);
		}

		public NewsItem[] newArray(int size) {
			return new NewsItem[size];
		}
	};

	public long getDb_id() {
		return db_id;
	}

	public void setDb_id(long db_id) {
		this.db_id = db_id;
	}

	public int getItem_id() {
		return item_id;
	}

	public void setItem_id(int item_id) {
		this.item_id = item_id;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getMain_url() {
		return main_url;
	}

	public void setMain_url(String main_url) {
		this.main_url = main_url;
	}

	/**
	 * main_news_url has no setter; only Gson and the Parcel constructor fill it.
	 */
	public String getMain_news_url() {
		return main_news_url;
	}

	public String getFeatured_image() {
		return featured_image;
	}

	public void setFeatured_image(String featured_image) {
		this.featured_image = featured_image;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSummery() {
		return summery;
	}

	public void setSummery(String summery) {
		this.summery = summery;
	}

	public String getDatetime() {
		return datetime;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public boolean isRead() {
		return read;
	}

	/**
	 * Has no argument and no opposite, so a read item stays read for the life of the object.
	 */
	public void setRead() {
		read = true;
	}
}
