/*
 * Stores, lists and deletes saved news items in the table that MySQLiteHelper defines. Each public
 * data method calls open() itself and closes the database before returning, so callers do not wrap
 * insertData, readData or deleteData in open and close. insertData maps a NewsItem's fields into
 * ContentValues, readData turns every row back into a NewsItem through cursorToNewsItem, and
 * deleteData removes one row by its local id.
 */
package com.velnenia.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.velnenia.app.NewsItem;

import java.util.ArrayList;

public class SQLController {
     
    private SQLiteDatabase database;
    private MySQLiteHelper dbhelper;
    private Context ourcontext;
 
    public SQLController(Context c) {
        ourcontext = c;
    }
 
    /**
     * Creates a new helper on each call and keeps the writable handle in the database field, which
     * insertData and deleteData use and close() closes; returning this allows chained calls.
     */
    public SQLController open() throws SQLException {
        dbhelper = new MySQLiteHelper(ourcontext);
        database = dbhelper.getWritableDatabase();
        return this;
    }
 
    public void close() {
    	if(database != null)
    		database.close();
    }
 
    /**
     * The id column is not put, so SQLite assigns a new one on every insert; inserting the same
     * item twice gives two rows.
     */
    public void insertData(NewsItem newsItem){
    	
    	ContentValues cv = new ContentValues();
        cv.put(MySQLiteHelper.COLUMN_SERVER_ID, newsItem.getItem_id());
        cv.put(MySQLiteHelper.COLUMN_CATEGORY, newsItem.getCategory());
        cv.put(MySQLiteHelper.COLUMN_URL, newsItem.getMain_url());
        cv.put(MySQLiteHelper.COLUMN_FEATURED_IMAGE, newsItem.getFeatured_image());
        cv.put(MySQLiteHelper.COLUMN_TITLE, newsItem.getTitle());
        cv.put(MySQLiteHelper.COLUMN_SUMMARY, newsItem.getSummery());
        cv.put(MySQLiteHelper.COLUMN_DATE_TIME, newsItem.getDatetime());
        cv.put(MySQLiteHelper.COLUMN_AUTHOR, newsItem.getAuthor());
        cv.put(MySQLiteHelper.COLUMN_SOURCE, newsItem.getSource());
        
        open();
        database.insert(MySQLiteHelper.TABLE_NAME, null, cv);
        close();
    }
 
    public ArrayList<NewsItem> readData(){
    	open();
        
    	ArrayList<NewsItem> newsListItems;
        String sql = "select * from "+MySQLiteHelper.TABLE_NAME;

        SQLiteDatabase database = dbhelper.getReadableDatabase();
         
        // select * returns the columns in create-statement order, which the positional reads in
        // cursorToNewsItem depend on.
        Cursor cursor = database.rawQuery(sql, null);
         
        newsListItems = new ArrayList<NewsItem>();
         
        // moveToFirst returns false on an empty table, so the loop is skipped and an empty list is
        // returned.
        if (cursor.moveToFirst()) {
            do {
            	NewsItem newsItem = cursorToNewsItem(cursor);
            	newsListItems.add(newsItem);
            } while (cursor.moveToNext());
        }
        cursor.close();
        close();
        return newsListItems;
    }
    
    public boolean isSavedNewsItem(int newsDbId) {
    	
    	return false;
    }
    
    /**
     * Reads columns by position: 0 is the local id, 1 the server id, stored as text and parsed
     * back to an int, so it must hold a decimal integer string, and 2 to 9 the remaining text
     * fields in schema order.
     */
    private NewsItem cursorToNewsItem(Cursor cursor) {
    	
    	NewsItem newsItem = new NewsItem();
    	newsItem.setDb_id(cursor.getLong(0));
    	newsItem.setItem_id(Integer.parseInt(cursor.getString(1)));
    	newsItem.setCategory(cursor.getString(2));
    	newsItem.setMain_url(cursor.getString(3));
    	newsItem.setFeatured_image(cursor.getString(4));
    	newsItem.setTitle(cursor.getString(5));
    	newsItem.setSummery(cursor.getString(6));
    	newsItem.setDatetime(cursor.getString(7));
    	newsItem.setAuthor(cursor.getString(8));
    	newsItem.setSource(cursor.getString(9));
    	
		return newsItem;
	}

	/**
	 * Removes the row whose local id, as set on the NewsItem by cursorToNewsItem, equals newsDbId;
	 * when no row matches, nothing is deleted.
	 */
	public void deleteData(long newsDbId){
    	open();
        database.delete(MySQLiteHelper.TABLE_NAME, MySQLiteHelper.COLUMN_ID + " = " + newsDbId, null);
        close();
    }
 
}
