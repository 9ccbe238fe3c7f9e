/*
 * Wraps DBHelper to read and write the two chat-log tables. Each method gets its own database from
 * the helper, so construction with a Context is the only setup callers need; the readers close
 * cursor and database before returning. Both readers insert every row at index 0, so lists come
 * back in reverse of cursor order, which no ORDER BY fixes here. setUserid looks for an existing
 * row first, so repeated calls with the same id add only one row.
 */
package com.solmeza.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solmeza.data.ChattingData;

import java.util.ArrayList;

/**
 * 数据库服务类
 * */
public class DBHelperService {

	/**
	 * Created once per service instance; every method asks it for a readable or writable database.
	 */
	private DBHelper dbHelper;
	
	
	/**
	 * 初始化DBHelper对象
	 * 
	 * */
	public DBHelperService(Context context) {
		dbHelper = new DBHelper(context);		
	}
	
	
	/**
	 * 查询所有的userid
	 * */
	public ArrayList<String> getUserids(){
		SQLiteDatabase db = this.dbHelper.getReadableDatabase();
		// All-null arguments select every column of every row, with no ordering.
		Cursor rawQuery = db.query("userid_info", null, null, null, null, null, null);
		ArrayList<String> useridlist = new ArrayList<String>();
		String userid;
		while (rawQuery.moveToNext()) {
			userid = rawQuery.getString(rawQuery.getColumnIndex("userid"));
			// Prepending reverses the cursor order: rows a, b, c come back as [c, b, a].
			useridlist.add(0, userid);
		}
		rawQuery.close();
		db.close();
		
		return useridlist;
	} 
	
	
	/**
	 * 根据条件查询ChattingDatalist
	 * */
	public ArrayList<ChattingData> getChattingData(String userid){
		SQLiteDatabase db = this.dbHelper.getReadableDatabase();
		String where = "userid = ?";
		// The bound argument matches only messages whose counterpart userid equals the given
		// value.
		Cursor rawQuery = db.query("chatting_info", null, where, new String[]{userid}, null, null, null);
		
		ArrayList<ChattingData> chattingdatalist = new ArrayList<ChattingData>();
		String _userid;//对方账号
		String nickname;//对方昵称
		String photo;//对方头像
		String myuserid;//自己的账号
		String mynickname;//自己的昵称
		String myphoto;//自己的头像
		String relation;//群关系
		int mark;//标识是否为系统消息
		String text;//聊天内容
		String picture;//图片地址
		String chattime;//聊天时间
		
		while (rawQuery.moveToNext()) {
			_userid = rawQuery.getString(rawQuery.getColumnIndex("userid"));
			nickname = rawQuery.getString(rawQuery.getColumnIndex("nickname"));
			photo = rawQuery.getString(rawQuery.getColumnIndex("photo"));
			myuserid = rawQuery.getString(rawQuery.getColumnIndex("myuserid"));
			mynickname = rawQuery.getString(rawQuery.getColumnIndex("mynickname"));
			myphoto = rawQuery.getString(rawQuery.getColumnIndex("myphoto"));
			relation = rawQuery.getString(rawQuery.getColumnIndex("relation"));
			mark = rawQuery.getInt(rawQuery.getColumnIndex("mark"));
			text = rawQuery.getString(rawQuery.getColumnIndex("text"));
			picture = rawQuery.getString(rawQuery.getColumnIndex("picture"));
			chattime = rawQuery.getString(rawQuery.getColumnIndex("chattime"));
			// Same prepending as in getUserids, so if rows come back in insert order, the most
			// recent message is at index 0.
			chattingdatalist.add(0, new ChattingData(_userid, nickname, photo, myuserid, mynickname, myphoto, relation, mark, text, picture, chattime));
		}
		rawQuery.close();
		db.close();
		
		return chattingdatalist;
	}
	
	
	
	/**
	 * 若userid尚未保存，则插入userid_info表
	 * */
	public void setUserid (String userid){
		SQLiteDatabase db = this.dbHelper.getWritableDatabase();
		String where = "userid = ?";
		Cursor rawQuery = db.query("userid_info", null, where, new String[]{userid}, null, null, null);
		// A first row means the id is already stored, so nothing is inserted.
		if (rawQuery.moveToFirst()) {
			rawQuery.close();
		} else {
			rawQuery.close();
			ContentValues cv = new ContentValues();
			cv.put("userid", userid);
			db.insert("userid_info", null, cv);
			db.close();
		}
	}
	
	
	/**
	 * 插入一条ChattingData
	 * */
	public void setChattingData (ChattingData chattingData){
		SQLiteDatabase db = this.dbHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("userid", chattingData.getUserid());
		cv.put("nickname", chattingData.getNickname());
		cv.put("photo", chattingData.getPhoto());
		cv.put("myuserid", chattingData.getMyuserid());
		cv.put("mynickname", chattingData.getMynickname());
		cv.put("myphoto", chattingData.getMyphoto());
		cv.put("relation", chattingData.getRelation());
		cv.put("mark", chattingData.getMark());
		cv.put("text", chattingData.getText());
		cv.put("picture", chattingData.getPicture());
		cv.put("chattime", chattingData.getChattime());
		// The _id column is filled in by AUTOINCREMENT, so it is left out of the values.
		db.insert("chatting_info", null ,cv);
		db.close();
	}
	
	
	/**
	 * 删除userid_info表中所有数据
	 * */
	public void deleteUserid() {
		SQLiteDatabase db = this.dbHelper.getWritableDatabase();
		// A null where clause removes every row; the table remains and SQLite does not reset its
		// AUTOINCREMENT counter.
		db.delete("userid_info", null, null);
	}
	
	
	/**
	 * 删除chatting_info表中所有数据
	 * */
	public void deleteChattingData() {
		SQLiteDatabase db = this.dbHelper.getWritableDatabase();
		// Clears every stored message for all users in one call.
		db.delete("chatting_info", null, null);
	}
}
