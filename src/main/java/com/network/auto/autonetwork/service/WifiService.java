/*
 * Stores, lists and removes Wifi records in the wifi table of the SQLite database that
 * SqliteHelper defines. Records are grouped by their type text: create adds a row, findByType
 * reads back every row with that type, and delete removes them all. Nothing stops two rows from
 * sharing a type, so a type can map to several times.
 */
package com.network.auto.autonetwork.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.network.auto.autonetwork.bean.Wifi;
import com.network.auto.autonetwork.util.SqliteHelper;

import java.util.ArrayList;
import java.util.List;

public class WifiService
{

	SqliteHelper helper;
	
	public WifiService(Context context)
	{
		helper=new SqliteHelper(context);
	}

	public void create(Wifi wifi)
	{
		// Each call opens the database through the helper; id is left out so SQLite assigns the
		// next autoincrement value.
		SQLiteDatabase db=helper.getWritableDatabase();
		ContentValues values=new ContentValues();
		values.put("type", wifi.getType());
		values.put("hour", wifi.getHour());
		values.put("min", wifi.getMin());
		values.put("sec", wifi.getSec());
		db.insert("wifi", null, values);
		Log.d("insert",wifi.getType());
	}

	public List<Wifi> findByType(String type)
	{
		SQLiteDatabase db=helper.getReadableDatabase();
		// The select * columns arrive in the table's declared order: id, type, hour, min, sec,
		// which the indexes below rely on.
		String req="select *from wifi where type=?";
		// String.valueOf on a null type yields the text "null", so only rows whose type is
		// literally "null" match.
		Cursor cursor=db.rawQuery(req, new String[]{String.valueOf(type)});
		List<Wifi> WifiList=new ArrayList<Wifi>();
		// If there are no matching rows, moveToFirst is false and the list comes back empty.
		if(cursor.moveToFirst())
		{
			do
			{
				Wifi wifi=new Wifi();
				wifi.setId(cursor.getInt(0));
				wifi.setType(cursor.getString(1));
				wifi.setHour(cursor.getString(2));
				wifi.setMin(cursor.getString(3));
				wifi.setSec(cursor.getString(4));
				WifiList.add(wifi);
			}while(cursor.moveToNext());
		}
		cursor.close();
		return WifiList;
	}

	public void delete(String types)
	{
		SQLiteDatabase db=helper.getWritableDatabase();
		String req="type=?";
		// Removes every row whose type matches, not just one.
		db.delete("wifi", req, new String[]{String.valueOf(types)});
	}

}
