/*
 * Stores, lists and removes Day records in the day table of the SQLite database that SqliteHelper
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

import com.network.auto.autonetwork.bean.Day;
import com.network.auto.autonetwork.util.SqliteHelper;

import java.util.ArrayList;
import java.util.List;

public class DayService
{

	SqliteHelper helper;
	
	public DayService(Context context)
	{
		helper=new SqliteHelper(context);
	}

	public void create(Day day)
	{
		// Each call opens the database through the helper; id is left out so SQLite assigns the
		// next autoincrement value.
		SQLiteDatabase db=helper.getWritableDatabase();
		ContentValues values=new ContentValues();
		values.put("type", day.getType());
		values.put("hour", day.getHour());
		values.put("min", day.getMin());
		values.put("sec", day.getSec());
		db.insert("day", null, values);
		Log.d("insert",day.getType());
	}
	
	public List<Day> findByType(String type)
	{
		SQLiteDatabase db=helper.getReadableDatabase();
		// The select * columns arrive in the table's declared order: id, type, hour, min, sec,
		// which the indexes below rely on.
		String req="select *from day where type=?";
		// String.valueOf on a null type yields the text "null", so only rows whose type is
		// literally "null" match.
		Cursor cursor=db.rawQuery(req, new String[]{String.valueOf(type)});
		List<Day> DayList=new ArrayList<Day>();
		// If there are no matching rows, moveToFirst is false and the list comes back empty.
		if(cursor.moveToFirst())
		{
			do
			{
				Day day=new Day();
				day.setId(cursor.getInt(0));
				day.setType(cursor.getString(1));
				day.setHour(cursor.getString(2));
				day.setMin(cursor.getString(3));
				day.setSec(cursor.getString(4));
				DayList.add(day);
			}while(cursor.moveToNext());
		}
		cursor.close();
		return DayList;
	}
	
	public void delete(String types)
	{
		SQLiteDatabase db=helper.getWritableDatabase();
		String req="type=?";
		// Removes every row whose type matches, not just one.
		db.delete("day", req, new String[]{String.valueOf(types)});
	}
	
}
