/*
 * Creates the local SQLite chat-log database with two tables: chatting_info, one row per chat
 * message holding both sides' ids, nicknames and photos plus text, picture and time, and
 * userid_info, a list of user ids.
 */
package com.solmeza.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "chatlog.db";  //数据库名称
	private static final int DATABASE_VERSION = 1; // 数据库版本
	    
	    
	public DBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Columns declared char get TEXT affinity in SQLite and mark gets INTEGER affinity.
		db.execSQL("create table if not exists chatting_info(_id integer PRIMARY KEY AUTOINCREMENT, userid char, nickname char, photo char, relation char, myuserid char, mynickname char, myphoto char, mark int," +
				"text char, picture char, chattime char)");
		db.execSQL("create table if not exists userid_info(_id integer PRIMARY KEY AUTOINCREMENT, userid char)");
	}


	@Override
	public void onUpgrade(SQLiteDatabase arg0, int arg1, int arg2) {
	}

}
