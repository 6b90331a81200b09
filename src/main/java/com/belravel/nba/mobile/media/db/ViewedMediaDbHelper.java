/*
 * Opens the SQLite database that records viewed media, creating the entry table on first use and
 * rebuilding it whenever the version changes.
 */
package com.belravel.nba.mobile.media.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The database of media items the user has opened: table "entry" with one row per media id
 * ("mediaid") and its read flag ("isread").
 */
public class ViewedMediaDbHelper extends SQLiteOpenHelper
{
	public static final String DATABASE_NAME = "ViewedMedia.db";
	public static final int DATABASE_VERSION = 1;

	public static final String TABLE_NAME = "entry";
	public static final String COLUMN_MEDIA_ID = "mediaid";
	public static final String COLUMN_IS_READ = "isread";

	/**
	 * _id is an autoincrement key, while mediaid has no UNIQUE constraint, so keeping one row per
	 * id is up to the code that writes the table.
	 */
	private static final String SQL_CREATE_ENTRIES =
			"CREATE TABLE " + TABLE_NAME + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ COLUMN_MEDIA_ID + " TEXT, " + COLUMN_IS_READ + " INTEGER)";

	private static final String SQL_DELETE_ENTRIES = "DROP TABLE IF EXISTS " + TABLE_NAME;

	public ViewedMediaDbHelper(Context context)
	{
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		db.execSQL(SQL_CREATE_ENTRIES);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// Any version change drops the table with every viewed record and recreates it empty, so
		// raising DATABASE_VERSION clears the history.
		db.execSQL(SQL_DELETE_ENTRIES);
		onCreate(db);
	}

}
