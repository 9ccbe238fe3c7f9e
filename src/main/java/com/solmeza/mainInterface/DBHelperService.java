/*
 * Stores app data in SQLite through a DBHelper. It has one name-to-value table, loadingtime, and
 * nine tables, res0_info to res8_info, that share seven columns: id, name, url, size, imgUrl, md5
 * and updateTime. Each res table has a getter that reads every row into a list of string maps.
 * Each also has a saver that empties the table and inserts one row per map, so a save replaces the
 * stored list. Getters rename the imgUrl column to the map key imageUrl and savers rename it back,
 * so a getter's list can go straight to the matching saver.
 */
package com.solmeza.mainInterface;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solmeza.db.DBHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DBHelperService {

	/**
	 * Created once in the constructor and shared by every method; each call asks it for a database
	 * handle again instead of keeping one.
	 */
	private DBHelper dbHelper;

	/**
	 * The context is passed only to DBHelper; this class keeps no other reference to it.
	 */
	public DBHelperService(Context context) {
		dbHelper = new DBHelper(context);
	}

	/**
	 * Returns the value stored under name, or null when no row matches. If several rows share the
	 * name, only the first row the cursor yields is read. The name is bound as a selection
	 * argument, so it is matched literally and not spliced into the SQL.
	 */
	public String getLoadingTime(String name) {
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		Cursor cursor = database.query("loadingtime", new String[]{"value"}, "name = ?",
				new String[]{name}, null, null, null);
		String value;
		// moveToFirst returns false on an empty result, which is the no-match case that gives
		// null.
		if (cursor.moveToFirst()) {
			value = cursor.getString(cursor.getColumnIndex("value"));
		} else {
			value = null;
		}
		// Closed on both branches before returning, so the cursor is released whether or not a row
		// was found.
		cursor.close();
		return value;
	}

	/**
	 * Stores value under name by deleting any rows for that name and inserting one new row. For
	 * example, setLoadingTime("a", "1") followed by setLoadingTime("a", "2") leaves one row for
	 * "a", and getLoadingTime("a") then returns "2".
	 */
	public void setLoadingTime(String name, String value) {
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		// Deleting every matching row first keeps at most one row per name among rows written
		// here, which is why getLoadingTime can read just the first match.
		database.delete("loadingtime", "name = ?", new String[]{name});
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("value", value);
		// A null value is stored as SQL NULL, and getLoadingTime then returns null just as it does
		// for a missing name, so a caller cannot tell the two apart.
		database.insert("loadingtime", null, values);
	}

	/**
	 * Reads every row of res0_info into a new list, one HashMap per row; an empty table gives an
	 * empty list, not null. No ORDER BY is passed, so row order is whatever SQLite returns.
	 */
	public List<Map<String, String>> getRes0Info() {
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		List<Map<String, String>> res = new ArrayList<Map<String, String>>();
		Cursor cursor = database.query("res0_info", new String[]{"id", "name", "url", "size",
				"imgUrl", "md5", "updateTime"}, null, null, null, null, null);
		// A new cursor sits before the first row, so moveToNext both advances and detects the end
		// without a separate moveToFirst.
		while (cursor.moveToNext()) {
			// A new map per row keeps list entries independent; reusing one map would leave every
			// element holding the last row's values.
			Map<String, String> map = new HashMap<String, String>();
			map.put("id", cursor.getString(cursor.getColumnIndex("id")));
			map.put("name", cursor.getString(cursor.getColumnIndex("name")));
			map.put("url", cursor.getString(cursor.getColumnIndex("url")));
			map.put("size", cursor.getString(cursor.getColumnIndex("size")));
			// The column is imgUrl but the map key is imageUrl; saveRes0Info reads that same key
			// back.
			map.put("imageUrl", cursor.getString(cursor.getColumnIndex("imgUrl")));
			map.put("md5", cursor.getString(cursor.getColumnIndex("md5")));
			// Every column, size included, is read with getString, so all map values are strings,
			// or null where the column holds NULL.
			map.put("updateTime", cursor.getString(cursor.getColumnIndex("updateTime")));
			res.add(map);
		}
		cursor.close();
		return res;
	}

	/**
	 * Replaces the whole contents of res0_info with the given list. res must not be null, because
	 * its iterator is taken unconditionally; an empty list leaves the table empty.
	 */
	public void saveRes0Info(List<Map<String, String>> res) {
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		// A null where clause deletes every row, so stored rows absent from res are dropped, not
		// merged.
		database.delete("res0_info", null, null);
		Iterator<Map<String, String>> iterator = res.iterator();
		// This first map is only a placeholder; the first iterator.next() overwrites it before it
		// is read.
		Map<String, String> map = new HashMap<String, String>();
		// One ContentValues is reused for all rows, which is why it is cleared at the top of each
		// pass.
		ContentValues values = new ContentValues();
		while (iterator.hasNext()) {
			map = iterator.next();
			// Clearing keeps a value put for one row from carrying over to the next if a key were
			// ever not put.
			values.clear();
			// A key missing from the map makes map.get return null, so that column is written as
			// NULL and not skipped.
			values.put("id", map.get("id"));
			values.put("name", map.get("name"));
			values.put("url", map.get("url"));
			values.put("size", map.get("size"));
			// Takes the imageUrl key and writes it to the imgUrl column, reversing the rename done
			// by getRes0Info.
			values.put("imgUrl", map.get("imageUrl"));
			values.put("md5", map.get("md5"));
			values.put("updateTime", map.get("updateTime"));
			// One insert per map, so a list of three maps yields three rows, inserted in list
			// order.
			database.insert("res0_info", null, values);
		}
	}

	/**
	 * Same full-table read as getRes0Info, against res1_info, with the same key rename and string
	 * values.
	 */
	public List<Map<String, String>> getRes1Info() {
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		List<Map<String, String>> res = new ArrayList<Map<String, String>>();
		Cursor cursor = database.query("res1_info", new String[]{"id", "name", "url", "size",
				"imgUrl", "md5", "updateTime"}, null, null, null, null, null);
		while (cursor.moveToNext()) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("id", cursor.getString(cursor.getColumnIndex("id")));
			map.put("name", cursor.getString(cursor.getColumnIndex("name")));
			map.put("url", cursor.getString(cursor.getColumnIndex("url")));
			map.put("size", cursor.getString(cursor.getColumnIndex("size")));
			// Key renamed from imgUrl to imageUrl here too, matching what saveRes1Info expects.
			map.put("imageUrl", cursor.getString(cursor.getColumnIndex("imgUrl")));
			map.put("md5", cursor.getString(cursor.getColumnIndex("md5")));
			map.put("updateTime", cursor.getString(cursor.getColumnIndex("updateTime")));
			res.add(map);
		}
		cursor.close();
		return res;
	}

	/**
	 * Same replace-all write as saveRes0Info, for res1_info; maps should use the keys getRes1Info
	 * produces.
	 */
	public void saveRes1Info(List<Map<String, String>> res) {
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		// Empties res1_info before inserting, so the table ends up holding exactly the rows in
		// res.
		database.delete("res1_info", null, null);
		Iterator<Map<String, String>> iterator = res.iterator();
		Map<String, String> map = new HashMap<String, String>();
		ContentValues values = new ContentValues();
		while (iterator.hasNext()) {
			map = iterator.next();
			values.clear();
			values.put("id", map.get("id"));
			values.put("name", map.get("name"));
			values.put("url", map.get("url"));
			values.put("size", map.get("size"));
			// Reverses the imageUrl key back to the imgUrl column.
			values.put("imgUrl", map.get("imageUrl"));
			values.put("md5", map.get("md5"));
			values.put("updateTime", map.get("updateTime"));
			database.insert("res1_info", null, values);
		}
	}

	/**
	 * Reads all of res2_info into string maps, giving an empty list when the table has no rows.
	 */
	public List<Map<String, String>> getRes2Info() {
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		List<Map<String, String>> res = new ArrayList<Map<String, String>>();
		Cursor cursor = database.query("res2_info", new String[]{"id", "name", "url", "size",
				"imgUrl", "md5", "updateTime"}, null, null, null, null, null);
		while (cursor.moveToNext()) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("id", cursor.getString(cursor.getColumnIndex("id")));
			map.put("name", cursor.getString(cursor.getColumnIndex("name")));
			map.put("url", cursor.getString(cursor.getColumnIndex("url")));
			map.put("size", cursor.getString(cursor.getColumnIndex("size")));
			map.put("imageUrl", cursor.getString(cursor.getColumnIndex("imgUrl")));
			map.put("md5", cursor.getString(cursor.getColumnIndex("md5")));
			map.put("updateTime", cursor.getString(cursor.getColumnIndex("updateTime")));
			res.add(map);
		}
		cursor.close();
		return res;
	}

	/**
	 * Replaces res2_info with the rows in res; a null res fails at the iterator call.
	 */
	public void saveRes2Info(List<Map<String, String>> res) {
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		// Every existing row is removed before the loop runs.
		database.delete("res2_info", null, null);
		Iterator<Map<String, String>> iterator = res.iterator();
		Map<String, String> map = new HashMap<String, String>();
		ContentValues values = new ContentValues();
		while (iterator.hasNext()) {
			map = iterator.next();
			values.clear();
			values.put("id", map.get("id"));
			values.put("name", map.get("name"));
			values.put("url", map.get("url"));
			values.put("size", map.get("size"));
			values.put("imgUrl", map.get("imageUrl"));
			values.put("md5", map.get("md5"));
			values.put("updateTime", map.get("updateTime"));
			database.insert("res2_info", null, values);
		}
	}

	/**
	 * Reads all of res3_info the same way; the imageUrl key again carries the imgUrl column.
	 */
	public List<Map<String, String>> getRes3Info() {
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		List<Map<String, String>> res = new ArrayList<Map<String, String>>();
		Cursor cursor = database.query("res3_info", new String[]{"id", "name", "url", "size",
				"imgUrl", "md5", "updateTime"}, null, null, null, null, null);
		while (cursor.moveToNext()) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("id", cursor.getString(cursor.getColumnIndex("id")));
			map.put("name", cursor.getString(cursor.getColumnIndex("name")));
			map.put("url", cursor.getString(cursor.getColumnIndex("url")));
			map.put("size", cursor.getString(cursor.getColumnIndex("size")));
			map.put("imageUrl", cursor.getString(cursor.getColumnIndex("imgUrl")));
			map.put("md5", cursor.getString(cursor.getColumnIndex("md5")));
			map.put("updateTime", cursor.getString(cursor.getColumnIndex("updateTime")));
			res.add(map);
		}
		cursor.close();
		return res;
	}

	/**
	 * Replaces res3_info wholesale; maps missing a key produce NULL in that column.
	 */
	public void saveRes3Info(List<Map<String, String>> res) {
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		database.delete("res3_info", null, null);
		Iterator<Map<String, String>> iterator = res.iterator();
		Map<String, String> map = new HashMap<String, String>();
		ContentValues values = new ContentValues();
		while (iterator.hasNext()) {
			map = iterator.next();
			// Reset each pass because the same ContentValues serves every row.
			values.clear();
			values.put("id", map.get("id"));
			values.put("name", map.get("name"));
			values.put("url", map.get("url"));
			values.put("size", map.get("size"));
			values.put("imgUrl", map.get("imageUrl"));
			values.put("md5", map.get("md5"));
			values.put("updateTime", map.get("updateTime"));
			database.insert("res3_info", null, values);
		}
	}

	/**
	 * Reads every row of res4_info into a fresh list of independent maps.
	 */
	public List<Map<String, String>> getRes4Info() {
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		List<Map<String, String>> res = new ArrayList<Map<String, String>>();
		Cursor cursor = database.query("res4_info", new String[]{"id", "name", "url", "size",
				"imgUrl", "md5", "updateTime"}, null, null, null, null, null);
		while (cursor.moveToNext()) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("id", cursor.getString(cursor.getColumnIndex("id")));
			map.put("name", cursor.getString(cursor.getColumnIndex("name")));
			map.put("url", cursor.getString(cursor.getColumnIndex("url")));
			map.put("size", cursor.getString(cursor.getColumnIndex("size")));
			map.put("imageUrl", cursor.getString(cursor.getColumnIndex("imgUrl")));
			map.put("md5", cursor.getString(cursor.getColumnIndex("md5")));
			map.put("updateTime", cursor.getString(cursor.getColumnIndex("updateTime")));
			res.add(map);
		}
		cursor.close();
		return res;
	}

	/**
	 * Replaces res4_info with the given rows, deleting the old ones first.
	 */
	public void saveRes4Info(List<Map<String, String>> res) {
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		database.delete("res4_info", null, null);
		Iterator<Map<String, String>> iterator = res.iterator();
		Map<String, String> map = new HashMap<String, String>();
		ContentValues values = new ContentValues();
		while (iterator.hasNext()) {
			map = iterator.next();
			values.clear();
			values.put("id", map.get("id"));
			values.put("name", map.get("name"));
			values.put("url", map.get("url"));
			values.put("size", map.get("size"));
			values.put("imgUrl", map.get("imageUrl"));
			values.put("md5", map.get("md5"));
			values.put("updateTime", map.get("updateTime"));
			database.insert("res4_info", null, values);
		}
	}

	/**
	 * Reads all of res5_info; values come back as strings regardless of column type.
	 */
	public List<Map<String, String>> getRes5Info() {
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		List<Map<String, String>> res = new ArrayList<Map<String, String>>();
		Cursor cursor = database.query("res5_info", new String[]{"id", "name", "url", "size",
				"imgUrl", "md5", "updateTime"}, null, null, null, null, null);
		while (cursor.moveToNext()) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("id", cursor.getString(cursor.getColumnIndex("id")));
			map.put("name", cursor.getString(cursor.getColumnIndex("name")));
			map.put("url", cursor.getString(cursor.getColumnIndex("url")));
			map.put("size", cursor.getString(cursor.getColumnIndex("size")));
			map.put("imageUrl", cursor.getString(cursor.getColumnIndex("imgUrl")));
			map.put("md5", cursor.getString(cursor.getColumnIndex("md5")));
			map.put("updateTime", cursor.getString(cursor.getColumnIndex("updateTime")));
			res.add(map);
		}
		cursor.close();
		return res;
	}

	/**
	 * Replaces res5_info; passing an empty list simply clears the table.
	 */
	public void saveRes5Info(List<Map<String, String>> res) {
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		database.delete("res5_info", null, null);
		Iterator<Map<String, String>> iterator = res.iterator();
		Map<String, String> map = new HashMap<String, String>();
		ContentValues values = new ContentValues();
		while (iterator.hasNext()) {
			map = iterator.next();
			values.clear();
			values.put("id", map.get("id"));
			values.put("name", map.get("name"));
			values.put("url", map.get("url"));
			values.put("size", map.get("size"));
			values.put("imgUrl", map.get("imageUrl"));
			values.put("md5", map.get("md5"));
			values.put("updateTime", map.get("updateTime"));
			database.insert("res5_info", null, values);
		}
	}

	/**
	 * Reads every row of res6_info, with imgUrl exposed under the imageUrl key.
	 */
	public List<Map<String, String>> getRes6Info() {
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		List<Map<String, String>> res = new ArrayList<Map<String, String>>();
		Cursor cursor = database.query("res6_info", new String[]{"id", "name", "url", "size",
				"imgUrl", "md5", "updateTime"}, null, null, null, null, null);
		while (cursor.moveToNext()) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("id", cursor.getString(cursor.getColumnIndex("id")));
			map.put("name", cursor.getString(cursor.getColumnIndex("name")));
			map.put("url", cursor.getString(cursor.getColumnIndex("url")));
			map.put("size", cursor.getString(cursor.getColumnIndex("size")));
			map.put("imageUrl", cursor.getString(cursor.getColumnIndex("imgUrl")));
			map.put("md5", cursor.getString(cursor.getColumnIndex("md5")));
			map.put("updateTime", cursor.getString(cursor.getColumnIndex("updateTime")));
			res.add(map);
		}
		cursor.close();
		return res;
	}

	/**
	 * Replaces res6_info with the maps in res, one row per map.
	 */
	public void saveRes6Info(List<Map<String, String>> res) {
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		database.delete("res6_info", null, null);
		Iterator<Map<String, String>> iterator = res.iterator();
		Map<String, String> map = new HashMap<String, String>();
		ContentValues values = new ContentValues();
		while (iterator.hasNext()) {
			map = iterator.next();
			values.clear();
			values.put("id", map.get("id"));
			values.put("name", map.get("name"));
			values.put("url", map.get("url"));
			values.put("size", map.get("size"));
			values.put("imgUrl", map.get("imageUrl"));
			values.put("md5", map.get("md5"));
			values.put("updateTime", map.get("updateTime"));
			database.insert("res6_info", null, values);
		}
	}

	/**
	 * Reads all of res7_info into a new list; row order follows SQLite since no ordering is
	 * requested.
	 */
	public List<Map<String, String>> getRes7Info() {
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		List<Map<String, String>> res = new ArrayList<Map<String, String>>();
		Cursor cursor = database.query("res7_info", new String[]{"id", "name", "url", "size",
				"imgUrl", "md5", "updateTime"}, null, null, null, null, null);
		while (cursor.moveToNext()) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("id", cursor.getString(cursor.getColumnIndex("id")));
			map.put("name", cursor.getString(cursor.getColumnIndex("name")));
			map.put("url", cursor.getString(cursor.getColumnIndex("url")));
			map.put("size", cursor.getString(cursor.getColumnIndex("size")));
			map.put("imageUrl", cursor.getString(cursor.getColumnIndex("imgUrl")));
			map.put("md5", cursor.getString(cursor.getColumnIndex("md5")));
			map.put("updateTime", cursor.getString(cursor.getColumnIndex("updateTime")));
			res.add(map);
		}
		cursor.close();
		return res;
	}

	/**
	 * Replaces res7_info; the list from getRes7Info can be written back unchanged.
	 */
	public void saveRes7Info(List<Map<String, String>> res) {
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		database.delete("res7_info", null, null);
		Iterator<Map<String, String>> iterator = res.iterator();
		Map<String, String> map = new HashMap<String, String>();
		ContentValues values = new ContentValues();
		while (iterator.hasNext()) {
			map = iterator.next();
			values.clear();
			values.put("id", map.get("id"));
			values.put("name", map.get("name"));
			values.put("url", map.get("url"));
			values.put("size", map.get("size"));
			values.put("imgUrl", map.get("imageUrl"));
			values.put("md5", map.get("md5"));
			values.put("updateTime", map.get("updateTime"));
			database.insert("res7_info", null, values);
		}
	}

	/**
	 * Reads every row of res8_info, the last of the nine res tables, with the same mapping as the
	 * others.
	 */
	public List<Map<String, String>> getRes8Info() {
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		List<Map<String, String>> res = new ArrayList<Map<String, String>>();
		Cursor cursor = database.query("res8_info", new String[]{"id", "name", "url", "size",
				"imgUrl", "md5", "updateTime"}, null, null, null, null, null);
		while (cursor.moveToNext()) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("id", cursor.getString(cursor.getColumnIndex("id")));
			map.put("name", cursor.getString(cursor.getColumnIndex("name")));
			map.put("url", cursor.getString(cursor.getColumnIndex("url")));
			map.put("size", cursor.getString(cursor.getColumnIndex("size")));
			map.put("imageUrl", cursor.getString(cursor.getColumnIndex("imgUrl")));
			map.put("md5", cursor.getString(cursor.getColumnIndex("md5")));
			map.put("updateTime", cursor.getString(cursor.getColumnIndex("updateTime")));
			res.add(map);
		}
		cursor.close();
		return res;
	}

	/**
	 * Replaces res8_info by deleting all rows and then inserting one row per map in res.
	 */
	public void saveRes8Info(List<Map<String, String>> res) {
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		database.delete("res8_info", null, null);
		Iterator<Map<String, String>> iterator = res.iterator();
		Map<String, String> map = new HashMap<String, String>();
		ContentValues values = new ContentValues();
		while (iterator.hasNext()) {
			map = iterator.next();
			values.clear();
			values.put("id", map.get("id"));
			values.put("name", map.get("name"));
			values.put("url", map.get("url"));
			values.put("size", map.get("size"));
			values.put("imgUrl", map.get("imageUrl"));
			values.put("md5", map.get("md5"));
			values.put("updateTime", map.get("updateTime"));
			database.insert("res8_info", null, values);
		}
	}
}
