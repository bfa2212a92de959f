/*
 * Defines the schema of one local SQLite table of saved news and hands SQLiteOpenHelper the file
 * name, version and create statement it needs. The column-name constants are shared with
 * SQLController, which uses them as ContentValues keys on insert and in the delete condition.
 * onCreate runs the create statement only when the helper opens a database file that does not
 * exist yet.
 */
package com.velnenia.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MySQLiteHelper extends SQLiteOpenHelper {
	
	public static final String COMMA = ",";
	public static final String SPACE = " ";
	public static final String TEXT = "TEXT";
	
    public static final String TABLE_NAME = "news";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_SERVER_ID = "server_id";
    public static final String COLUMN_CATEGORY = "category";
    public static final String COLUMN_URL = "url";
    public static final String COLUMN_FEATURED_IMAGE = "featured_image";
    public static final String COLUMN_TITLE = "title";
    public static final String COLUMN_SUMMARY = "summary";
    public static final String COLUMN_DATE_TIME = "date_time";
    public static final String COLUMN_AUTHOR = "author";
    public static final String COLUMN_SOURCE = "source";
    
    /**
     * Lists the columns in the same order as the create statement, id at 0 through source at 9.
     */
    public static final String[] COLUMNS = new String[]{ 
    	COLUMN_ID, 
    	COLUMN_SERVER_ID, 
    	COLUMN_CATEGORY, 
    	COLUMN_URL, 
    	COLUMN_FEATURED_IMAGE, 
    	COLUMN_TITLE, 
    	COLUMN_SUMMARY, 
    	COLUMN_DATE_TIME, 
    	COLUMN_AUTHOR,
    	COLUMN_SOURCE
	};

    private static final String DATABASE_NAME = "saved news list.db";
    /**
     * SQLiteOpenHelper compares this with the version stored in the file and calls onUpgrade when
     * this one is higher, so a schema change reaches existing installs only through that method.
     */
    private static final int DATABASE_VERSION = 1;
    
    /**
     * id is INTEGER PRIMARY KEY, so SQLite assigns it when an insert leaves it out; the fields
     * from server_id to author are declared TEXT.
     */
    private static final String SQL_CREATE_ENTRIES = 
    		"CREATE TABLE " + TABLE_NAME + " (" +
    		COLUMN_ID + " INTEGER PRIMARY KEY, " +
    		COLUMN_SERVER_ID + " " + TEXT + COMMA +
    		COLUMN_CATEGORY + " " + TEXT + COMMA + 
    		COLUMN_URL + " " +  TEXT + COMMA +
    		COLUMN_FEATURED_IMAGE + " " + TEXT + COMMA +  
    		COLUMN_TITLE + " " +  TEXT + COMMA +
    		COLUMN_SUMMARY + " " +  TEXT + COMMA + 
    		COLUMN_DATE_TIME + " " +  TEXT + COMMA +
    		COLUMN_AUTHOR + " " +  TEXT + COMMA +
    		COLUMN_SOURCE +
    		")";

    public MySQLiteHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
    
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_ENTRIES);
    }
    
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Not yet implemented
    }

}
