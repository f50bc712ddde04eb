/*
 * Stores, lists and removes Son records in the son table of the SQLite database that SqliteHelper
 * defines. Records are grouped by their type text: create adds a row, findByType reads back every
 * row with that type, and delete removes them all. Nothing stops two rows from sharing a type, so
 * a type can map to several times.
 */
package com.network.auto.autonetwork.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.network.auto.autonetwork.bean.Son;
import com.network.auto.autonetwork.util.SqliteHelper;

import java.util.ArrayList;
import java.util.List;

public class SonService
{
	SqliteHelper helper;
	
	public SonService(Context context)
	{
		helper=new SqliteHelper(context);
	}

	public void create(Son son)
	{
		// Each call opens the database through the helper; id is left out so SQLite assigns the
		// next autoincrement value.
		SQLiteDatabase db=helper.getWritableDatabase();
		ContentValues values=new ContentValues();
		values.put("type", son.getType());
		values.put("hour", son.getHour());
		values.put("min", son.getMin());
		values.put("sec", son.getSec());
		db.insert("son", null, values);
		Log.d("insert",son.getType());
	}
	
	public List<Son> findByType(String type)
	{
		SQLiteDatabase db=helper.getReadableDatabase();
		// The select * columns arrive in the table's declared order: id, type, hour, min, sec,
		// which the indexes below rely on.
		String req="select *from son where type=?";
		// String.valueOf on a null type yields the text "null", so only rows whose type is
		// literally "null" match.
		Cursor cursor=db.rawQuery(req, new String[]{String.valueOf(type)});
		List<Son> sonList=new ArrayList<Son>();
		// If there are no matching rows, moveToFirst is false and the list comes back empty.
		if(cursor.moveToFirst())
		{
			do
			{
				Son son=new Son();
				son.setId(cursor.getInt(0));
				son.setType(cursor.getString(1));
				son.setHour(cursor.getString(2));
				son.setMin(cursor.getString(3));
				son.setSec(cursor.getString(4));
				sonList.add(son);
			}while(cursor.moveToNext());
		}
		cursor.close();
		return sonList;
	}
	
	public void delete(String types)
	{
		SQLiteDatabase db=helper.getWritableDatabase();
		String req="type=?";
		// Removes every row whose type matches, not just one.
		db.delete("son", req, new String[]{String.valueOf(types)});
	}
	
}
