/*
 * Keeps user action logs in a local SQLite table until they can be sent, and hands them back in
 * batches. insertLogs writes one row per log with uploadflg 1; popLogs reads up to a requested
 * number of such rows, records their ids, and deleteSentLogs then removes those rows, so a popped
 * log leaves the table. The static hasMore flag lets popLogs skip the query once the table was
 * read to its end, until the next insert sets it again. A generic SQLiteException during insert or
 * pop drops the table and rebuilds it empty.
 */
package com.norterix.EPlus;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseLockedException;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteFullException;
import android.database.sqlite.SQLiteOpenHelper;

import com.norterix.entity.Session;
import com.norterix.entity.model.EPlus;
import com.norterix.utils.TimeLogger;

import java.util.ArrayList;
import java.util.List;

public class UserLogDBHelper extends SQLiteOpenHelper {
	
	private static UserLogDBHelper instance = null;
	
	/**
	 * Ids of rows returned by popLogs and not yet deleted; kept across calls and emptied only
	 * after every delete in deleteSentLogs succeeds.
	 */
	private static List<Integer> pendingDeleteIds = new ArrayList<Integer>();		// 需删除的已发log的indexes
	
	/**
	 * Starts true so the first popLogs queries; popLogs sets it from whether a row remains past
	 * the last one taken, and insertLogs sets it back to true.
	 */
	private static boolean hasMore = true;											// tableCursor has other elements not been popped
	
	// 使用单例模式
	public synchronized static UserLogDBHelper getInstance() {
		// Defense code
		if (instance == null) {
			// The file name and version are fixed here, and the context is the session's
			// application context.
			instance = new UserLogDBHelper(Session.getInstance()
					.getApplicationContext(), "userlog_dbfile.db", null,
					1);
		}
		return instance;
	}
	
	public UserLogDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {	
		
		TimeLogger.logTagged("UserLogDBHelper", "onCreate");
		
		try
		{
			// The EPlus group value is stored in the category column, and the two referrer values
			// go to the separate referer and referrer columns.
			String sql = "create table userlog_eplustable"
					+ "(id integer primary key autoincrement,"
					+ "posttime text, type text, page text, code text, referer text, referer_tag text,"
					+ "ygm_action_component_id text, ygm_action_coupon_code text, ygm_action_category_id text, ygm_action_tab_id text, ygm_action_url text, ygm_activity_id text, ygm_action_ad_id text, ygm_action_promotioninfo_id text,ygm_action_category_highid text,ygm_page_id text,"
					+ "referrer text, ext_1 text, ext_2 text, ext_3 text, ext_4 text, ext_5 text,"
					+"ext_6 text,ext_7 text,ext_8 text,keyword text,"
					+"tag text, commdity_id text, category text, uploadflg integer)";
			
			db.execSQL(sql);
		} catch (Exception e) {
			// Errors are printed and swallowed, so onCreate never throws to its caller.
			e.printStackTrace();
		}
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		TimeLogger.logTagged("UserLogDBHelper", "onUpgrade");
		
		// Dropping the table discards every stored log, and onCreate then rebuilds it empty. The
		// catch blocks below call this with 1, 1 when the table itself fails; a locked or full
		// database leaves it as it is.
		String sql = "drop table if exists userlog_eplustable";
		db.execSQL(sql);
		onCreate(db);
	}
	
	// 转义单引号，避免拼接SQL时出错或被注入
	private static String escapeSql(Object value) {
		// Doubles each single quote so the value stays inside its quoted literal: it's becomes
		// it''s. A null value turns into the text null through String.valueOf and is stored as
		// that text, not as SQL NULL.
		return String.valueOf(value).replace("'", "''");
	}
	
	// 以下3方法调用于控制类
	public static void insertLogs(List<EPlus> list) {
		
		// A null list is ignored; an empty list still opens the database and sets hasMore.
		if (list == null) {
			return;
		}
		
		TimeLogger.logWarningTagged("UserLogDBHelper", "pushUserLog len:" + list.size());
		
		UserLogDBHelper dBHelper = UserLogDBHelper.getInstance();
		if (null == dBHelper) {
			return;
		}
		SQLiteDatabase db = dBHelper.getWritableDatabase();
		
		try {
			for (EPlus log : list) {
				
				// Each fragment is a quoted literal plus a comma, in the same order as the column
				// list below; the unquoted 1 for uploadflg closes the values.
				String posttime = "'" + escapeSql(log.getYgm_action_posttime()) + "',";
				String type = "'" + escapeSql(log.getYgm_action_type()) + "',";
				String page = "'" + escapeSql(log.getYgm_action_page()) + "',";
				String code = "'" + escapeSql(log.getYgm_action_code()) + "',";
				String referer = "'" + escapeSql(log.getYgm_action_referrer()) + "',";
				String referer_tag = "'" + escapeSql(log.getYgm_action_referrer_tag()) + "',";
				String ygm_action_component_id = "'" + escapeSql(log.getYgm_action_component_id()) + "',";
				String ygm_action_coupon_code = "'" + escapeSql(log.getYgm_action_coupon_code()) + "',";
				String ygm_action_category_id = "'" + escapeSql(log.getYgm_action_category_id()) + "',";
				String ygm_action_tab_id = "'" + escapeSql(log.getYgm_action_tab_id()) + "',";
				String ygm_action_url = "'" + escapeSql(log.getYgm_action_url()) + "',";
				String ygm_activity_id = "'" + escapeSql(log.getYgm_activity_id()) + "',";
				String ygm_action_ad_id = "'" + escapeSql(log.getYgm_action_ad_id()) + "',";
				String ygm_action_promotioninfo_id = "'" + escapeSql(log.getYgm_action_promotioninfo_id()) + "',";
				String ygm_action_category_highid = "'" + escapeSql(log.getYgm_action_category_highid()) + "',";
				String ygm_page_id = "'" + escapeSql(log.getYgm_page_id()) + "',";
				String ext_1 = "'" + escapeSql(log.getExt_1()) + "',";
				String ext_2 = "'" + escapeSql(log.getExt_2()) + "',";
				String ext_3 = "'" + escapeSql(log.getExt_3()) + "',";
				String ext_4 = "'" + escapeSql(log.getExt_4()) + "',";
				String ext_5 = "'" + escapeSql(log.getExt_5()) + "',";
				String ext_6 = "'" + escapeSql(log.getExt_6()) + "',";
				String ext_7 = "'" + escapeSql(log.getExt_7()) + "',";
				String ext_8 = "'" + escapeSql(log.getExt_8()) + "',";
				String keyword = "'" + escapeSql(log.getKeyword()) + "',";
				String tag = "'" + escapeSql(log.getYgm_action_tag()) + "',";
				String commdity_id = "'" + escapeSql(log.getYgm_action_commdity_id()) + "',";
				// The group value fills the category column, which popLogs reads back into
				// setYgm_action_group.
				String group = "'" + escapeSql(log.getYgm_action_group()) + "',";
				String referrer = "'" + escapeSql(log.getReferrer()) + "',";
				
				// 构造一个insert，逐行添加
				String sql = "insert into "
						+ " userlog_eplustable"
						+ "(posttime, type, page, code, referer, referer_tag,"
						+ "ygm_action_component_id, ygm_action_coupon_code, ygm_action_category_id, ygm_action_tab_id, ygm_action_url, ygm_activity_id, ygm_action_ad_id, ygm_action_promotioninfo_id,ygm_action_category_highid,ygm_page_id,"
						+ "referrer, ext_1, ext_2, ext_3, ext_4, ext_5,ext_6,ext_7,ext_8,keyword,"
						+ "tag, commdity_id, category, uploadflg)" + "values("
						+ posttime
						+ type
						+ page
						+ code
						+ referer
						+ referer_tag
						+ ygm_action_component_id
						+ ygm_action_coupon_code
						+ ygm_action_category_id
						+ ygm_action_tab_id
						+ ygm_action_url
						+ ygm_activity_id
						+ ygm_action_ad_id
						+ ygm_action_promotioninfo_id
						+ ygm_action_category_highid
						+ ygm_page_id
						+ referrer
						+ ext_1
						+ ext_2
						+ ext_3
						+ ext_4
						+ ext_5
						+ ext_6
						+ ext_7
						+ ext_8
						+ keyword
						+ tag
						+ commdity_id
						+ group
						+ "1)";	// uploadflg = 1
		
				// One statement per log with no surrounding transaction, so a failure part-way
				// leaves the earlier rows in the table.
				db.execSQL(sql);
			}
			
			// 有新数据写入，允许下次再从数据库读取
			hasMore = true;
			
			// Reached only when every insert succeeded; on an exception the database is not closed
			// here and hasMore keeps its old value.
			db.close();	// 关闭数据库
			
		} catch(SQLiteDatabaseLockedException | SQLiteFullException E) {
			
			// Rows already written stay in the table; the rest of this list is not stored.
			E.printStackTrace();
			
		} catch(SQLiteException E) {
			
			// The rebuild also drops the rows this call inserted before the failing statement.
			dBHelper.onUpgrade(db, 1, 1);		// 说明数据表格式有问题，更新表
			
		}catch (Exception E) {
			E.printStackTrace();
		}

	}
	
	public static List<EPlus> popLogs(int popCount) {		// 取出popCount个最早缓存的log
		
		TimeLogger.logTagged("UserLogDBHelper", "popUserLog len:" + popCount);
		
		// Every exit returns a list, possibly empty, never null.
		List<EPlus> list = new ArrayList<EPlus>();
		
		// Defence code
		if (popCount <= 0) {
			return list;
		}
		
		// 数据库控制类初始化
		if (instance == null) {
			// getInstance stores the new helper in this same field itself.
			instance = getInstance();
		}
		UserLogDBHelper dBHelper = instance;
		
		// Once a read reached the end of the table, later pops return empty without querying until
		// insertLogs runs again.
		if (!hasMore) {
			return list;
		}
		
		SQLiteDatabase db = instance.getReadableDatabase();
		if (null == db) {
			return list;
		}
		
		Cursor cursor = null;
		try {
			// Only rows with uploadflg 1 are selected and no ordering is given, so rows come in
			// whatever order SQLite returns; the count limit is applied by the loop, not the
			// query.
			cursor = db.query("userlog_eplustable", new String[] { "id",
					"posttime", "type", "page", "code", "referer", "referer_tag",
					"ygm_action_component_id", "ygm_action_coupon_code", "ygm_action_category_id", 
					"ygm_action_tab_id", "ygm_action_url", "ygm_activity_id", "ygm_action_ad_id", 
					"ygm_action_promotioninfo_id", "ygm_action_category_highid", "ygm_page_id",
					"referrer", "ext_1", "ext_2", "ext_3", "ext_4", "ext_5",
					"ext_6", "ext_7", "ext_8", "keyword", 
					"tag", "commdity_id", "category" },
					"uploadflg=?", new String[] { "1" }, null, null, null);
			
			int i = 0;			// 计入到popcount

			while (cursor.moveToNext()) {
				EPlus logEntity = new EPlus();
				logEntity.setYgm_action_posttime(cursor.getString(cursor
						.getColumnIndex("posttime")));
				logEntity.setYgm_action_type(cursor.getString(cursor
						.getColumnIndex("type")));
				logEntity.setYgm_action_page(cursor.getString(cursor
						.getColumnIndex("page")));
				logEntity.setYgm_action_code(cursor.getString(cursor
						.getColumnIndex("code")));
				logEntity.setYgm_action_referrer(cursor.getString(cursor
						.getColumnIndex("referer")));
				logEntity.setYgm_action_referrer_tag(cursor.getString(cursor
						.getColumnIndex("referer_tag")));
				logEntity.setYgm_action_tag(cursor.getString(cursor
						.getColumnIndex("tag")));
				logEntity.setYgm_action_commdity_id(cursor.getString(cursor
						.getColumnIndex("commdity_id")));
				logEntity.setYgm_action_group(cursor.getString(cursor
						.getColumnIndex("category")));
				logEntity.setYgm_action_component_id(cursor
						.getString(cursor.getColumnIndex("ygm_action_component_id")));
				logEntity.setYgm_action_coupon_code(cursor
						.getString(cursor.getColumnIndex("ygm_action_coupon_code")));
				logEntity.setYgm_action_category_id(cursor
						.getString(cursor.getColumnIndex("ygm_action_category_id")));
				logEntity.setYgm_action_tab_id(cursor
						.getString(cursor.getColumnIndex("ygm_action_tab_id")));
				logEntity.setYgm_action_url(cursor
						.getString(cursor.getColumnIndex("ygm_action_url")));
				logEntity.setYgm_activity_id(cursor
						.getString(cursor.getColumnIndex("ygm_activity_id")));
				logEntity.setYgm_action_ad_id(cursor
						.getString(cursor.getColumnIndex("ygm_action_ad_id")));
				logEntity.setYgm_action_promotioninfo_id(cursor
						.getString(cursor.getColumnIndex("ygm_action_promotioninfo_id")));
				logEntity.setYgm_action_category_highid(cursor
						.getString(cursor.getColumnIndex("ygm_action_category_highid")));
				logEntity.setYgm_page_id(cursor
						.getString(cursor.getColumnIndex("ygm_page_id")));
				logEntity.setReferrer(cursor.getString(cursor
						.getColumnIndex("referrer")));
				logEntity.setExt_1(cursor.getString(cursor
						.getColumnIndex("ext_1")));
				logEntity.setExt_2(cursor.getString(cursor
						.getColumnIndex("ext_2")));
				logEntity.setExt_3(cursor.getString(cursor
						.getColumnIndex("ext_3")));
				logEntity.setExt_4(cursor.getString(cursor
						.getColumnIndex("ext_4")));
				logEntity.setExt_5(cursor.getString(cursor
						.getColumnIndex("ext_5")));
				logEntity.setExt_6(cursor.getString(cursor
						.getColumnIndex("ext_6")));
				logEntity.setExt_7(cursor.getString(cursor
						.getColumnIndex("ext_7")));
				logEntity.setExt_8(cursor.getString(cursor
						.getColumnIndex("ext_8")));
				logEntity.setKeyword(cursor.getString(cursor
						.getColumnIndex("keyword")));
				
				list.add(logEntity);

				// The id is kept so the row can be deleted after the cursor is closed.
				int index = cursor.getInt(cursor
						.getColumnIndex("id"));
				
				pendingDeleteIds.add(index);		// 将需要删除的数据保存到pendingDeleteIds
				
				// The loop stops at popCount, and the moveToNext after it tells whether one more
				// row exists: with 40 rows and popCount 18, hasMore stays true; with 10 rows the
				// loop ends on its own and hasMore becomes false.
				i ++;
				
				// 对比大小判断是否执行完popcount
				if (i == popCount) {
					break;
				}
			}
			
			// 记录是否还有剩余数据
			hasMore = cursor.moveToNext();
		} catch(SQLiteDatabaseLockedException | SQLiteFullException e) {
			
			// Rows not yet read stay in the table for a later pop, and the rows gathered so far
			// are still returned.
			e.printStackTrace();

		} catch(SQLiteException e) {	// 数据表不可用
			
			// After the drop and rebuild, the logs read so far are still returned, and their
			// pending ids refer to rows that no longer exist.
			instance.onUpgrade(db, 1, 1);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
		// Runs on every path past the query, including after a caught exception, so rows read
		// before a failure are deleted too.
		deleteSentLogs();	// 删除已取出的数据
		
		TimeLogger.logWarningTagged("UserLogDBHelper", "popUserLog len:" + list.size());
		
		return list;
	}
	
	public static void deleteSentLogs() {
		
		TimeLogger.logTagged("UserLogDBHelper", "delUserLogs");
		
		// 删除被pop出去的数据
		if (pendingDeleteIds == null) {
			// Defense code
			return;
		}
		
		// Deletes go one id at a time; the id list is cleared only after every delete succeeds, so
		// after an exception the same ids are tried again on the next call.
		UserLogDBHelper dBHelper = UserLogDBHelper.getInstance();
		if (null == dBHelper) {
			return;
		}
		
		try {
			SQLiteDatabase db = dBHelper.getReadableDatabase();
			
			for (Integer index : pendingDeleteIds) {
				db.delete("userlog_eplustable", "id=?", new String[] { index.toString() });
			}
			
			pendingDeleteIds.clear();
			
			db.close();
			
		} catch(Exception e) {			
			e.printStackTrace();
		}
	}	
	
}
