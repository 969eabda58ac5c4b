/*
 * Keeps a single static SQLiteOpenHelper for "rendada.db", schema version 1. On first creation it
 * makes the record table with an integer score and a text datetime.
 */
package jp.zalleno.android.rendada.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

	public static DatabaseHelper mHelper;
	
	/**
	 * 初期化処理
	 * @param context
	 */
	public static void initDataBase(Context context, String packageName) {
		if (mHelper == null) {
			mHelper = new DatabaseHelper(context, packageName);
		}
	}
	
	/**
	 * initDataBase must be called first; Dao both reads and writes through this database.
	 */
	public static SQLiteDatabase getDB() {
		return mHelper.getReadableDatabase();
	}

	public DatabaseHelper(Context context, String packageName) {
		super(context, "rendada.db", null, 1);
		// The constructor also stores itself, so building one directly replaces the shared helper.
		mHelper = this;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.beginTransaction();
		try {
			// 記録テーブル
			db.execSQL(
                	"create table record ("
                	+ "score integer, "
                	+ "datetime text"
                	+ ");"
                );
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
	
}
