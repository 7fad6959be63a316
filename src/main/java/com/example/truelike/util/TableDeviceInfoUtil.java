/*
 * An SQLite helper for device.db. onCreate makes the table on first open, query reads every row
 * into DeviceListViewEntity objects, insert adds one row and delete removes matching rows. Each
 * method opens the database and closes it before returning, so nothing is held between calls.
 */
package com.example.truelike.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.example.truelike.vo.DeviceListViewEntity;

import java.util.ArrayList;

/** The saved cameras, one row each in the table deviceinfo. */
public class TableDeviceInfoUtil extends SQLiteOpenHelper {

	private static final String TABLE = "deviceinfo";

	public TableDeviceInfoUtil(Context context) {
		super(context, "device.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// _id grows with each insert, and online stores the boolean as 1 or 0.
		db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " devicename TEXT, ssid TEXT, password TEXT, online INTEGER, filenums INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public ArrayList<DeviceListViewEntity> query() {
		ArrayList<DeviceListViewEntity> list = new ArrayList<DeviceListViewEntity>();
		SQLiteDatabase db = getReadableDatabase();
		// With AUTOINCREMENT, ordering by _id returns rows in the order they were inserted.
		Cursor c = db.query(TABLE, null, null, null, null, null, "_id");
		while (c.moveToNext()) {
			DeviceListViewEntity device = new DeviceListViewEntity();
			device.setId(c.getInt(c.getColumnIndex("_id")));
			device.setDeviceName(c.getString(c.getColumnIndex("devicename")));
			device.setSSID(c.getString(c.getColumnIndex("ssid")));
			device.setPassWord(c.getString(c.getColumnIndex("password")));
			// Any stored value other than 1 reads as offline.
			device.setOnline(c.getInt(c.getColumnIndex("online")) == 1);
			device.setFileNums(c.getInt(c.getColumnIndex("filenums")));
			list.add(device);
		}
		c.close();
		db.close();
		return list;
	}

	public void insert(DeviceListViewEntity device) {
		ContentValues values = new ContentValues();
		values.put("devicename", device.getDeviceName());
		values.put("ssid", device.getSSID());
		values.put("password", device.getPassWord());
		values.put("online", device.isOnline() ? 1 : 0);
		values.put("filenums", device.getFileNums());
		SQLiteDatabase db = getWritableDatabase();
		// _id is not put in values, so SQLite assigns it.
		db.insert(TABLE, null, values);
		db.close();
	}

	/** Deletes the rows whose column holds the value. */
	public void delete(String column, String value) {
		SQLiteDatabase db = getWritableDatabase();
		// value is bound as an argument, while column is placed in the SQL as given, so it must be
		// one of the table's column names. A value that no row holds deletes nothing.
		db.delete(TABLE, column + "=?", new String[] { value });
		db.close();
	}
}
