/*
 * Base of the table access objects, working on the shared database from DatabaseHelper. Subclasses
 * give the table name and the score and datetime values, and the column list is fixed to those
 * two. Every select overload passes to the four-argument selectByParam, which builds a
 * parameterized where clause and an order-by clause and returns each row as a map from column name
 * to string. Writes run inside a transaction that is committed only if no exception is thrown
 * before setTransactionSuccessful.
 */
package jp.zalleno.android.rendada.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class Dao {
	
	/**
	 * レコードを選択します．
	 * @return
	 */
	public List select() {
		// No filter, both columns, no order and no limit, so every row comes back.
		return selectByParam(null, null, null, null);
	}
	
	/**
	 * レコードを選択します．
	 * @param target
	 * @return
	 */
	public List select(List target) {
		return selectByParam(null, target, null, null);
	}

	/**
	 *　指定した条件のレコードを選択します．
	 * @param condition
	 * @return
	 */
	public List selectByParam(Map condition) {
		return selectByParam(condition, null, null, null);
	}

	/**
	 * 指定したフィールドのレコードを選択します．
	 * @param condition
	 * @param target
	 * @return
	 */
	public List selectByParam(Map condition, List target) {
		return selectByParam(condition, target, null, null);
	}
	
	/**
	 * 指定したフィールドの指定した順序のレコードを選択します．
	 * @param condition
	 * @param target
	 * @param orderby
	 * @return
	 */
	public List selectByParam(Map condition, List target, Map orderby) {
		return selectByParam(condition, target, orderby, null);
	}
	
	/**
	 *　DBをクリアします．
	 * @return
	 */
	public long delete () {
		// Deletes every row of the table and returns the number of rows affected.
		long rtn = 0;
		SQLiteDatabase dataBase = DatabaseHelper.getDB();
		dataBase.beginTransaction();
		try {
			StringBuffer sql = new StringBuffer();
			sql.append("delete from ");
			sql.append(getName());
			
			SQLiteStatement st = dataBase.compileStatement(sql.toString());
			rtn += st.executeUpdateDelete();
			// If the statement throws, this is skipped and endTransaction rolls the change back.
			dataBase.setTransactionSuccessful();
		} finally {
			dataBase.endTransaction();
		}
		return rtn;
	}

	/**
	 * 指定したフィールド、順序、件数まで選択します．
	 * @param condition
	 * @param target
	 * @param orderby
	 * @param limit
	 * @return
	 */
	public List selectByParam(Map condition, List target, Map orderby, String limit) {
		
		// A null or empty target falls back to both fixed columns.
		if(target == null || target.isEmpty()) {
			target = getColumns();
		}

		SQLiteDatabase dataBase = DatabaseHelper.getDB();
		// where の生成
	    Iterator it;
	    StringBuffer wherebuff = new StringBuffer();
	    List whereArgs = new ArrayList();
	    // Each entry becomes "key=?" joined by AND, with its value bound as a string; {score: 40}
	    // gives "score=?" with ["40"]; keys go into the SQL text, values only as arguments.
	    if(condition != null) {
		    for (
		    		it = condition.keySet().iterator();
		    		it.hasNext();
		    		)
		    {
		    	String key = it.next().toString();
		    	String val = condition.get(key).toString();
		    	wherebuff.append(key);
		    	wherebuff.append("=?");
		    	whereArgs.add(val);
		    	// 最後のループの場合はANDが不要
		    	if (it.hasNext()) {
		    		wherebuff.append(" AND ");
		    	}
		    }
	    }
	   StringBuffer orderbyBuff = new StringBuffer("");
	    // Each entry becomes "key value" joined by ", ", so {score: desc} gives "score desc"; with
	    // several keys the order follows the map's iteration order.
	    if(orderby != null && ! orderby.isEmpty()) {
	    	for(it = orderby.keySet().iterator(); it.hasNext();) {
	    		if(orderbyBuff.length() != 0) {
	    			orderbyBuff.append(", ");
	    		}
	    		String key = it.next().toString();
	    		String val = orderby.get(key).toString();
	    		orderbyBuff.append(key);
	    		orderbyBuff.append(" ");
	    		if(val != null && val.length() != 0) {
	    			orderbyBuff.append(val);
	    		}
	    	}
	    }
	    // An empty where or order-by string adds no clause, and whereArgs is null when there are
	    // no conditions.
	    Cursor cursor = dataBase.query(
	    		getName()
	    		, (String[])target.toArray(new String[target.size()])
	    		, wherebuff.toString()
	    		, whereArgs.isEmpty() ? null : (String[])whereArgs.toArray(new String[whereArgs.size()]) // whereargs
	    		, null, null // groupby, having
	    		, orderbyBuff.toString() // orderby
	    		, limit // limit
	    		);
		// On an empty result the cursor ends after the last row, so the loop below is skipped and
		// an empty list is returned.
		cursor.moveToFirst();
		
		// データのイテレータ対応
		List ret = new ArrayList(cursor.getCount());
		while (! cursor.isAfterLast()) {
			Map record = new HashMap(target.size());
			Iterator i = target.iterator();
			while(i.hasNext()) {
				String key = i.next().toString();
				// getString gives each value as text, so the integer score comes back as, say,
				// "40".
				String val = cursor.getString(cursor.getColumnIndex(key));
				record.put(key, val);
			}
			ret.add(record);
			cursor.moveToNext();
		}
		cursor.close();
		return ret;
	}

	/**
	 * Builds "insert into <table> (score,datetime)  values (?,?)", binds getScore and getDatetime
	 * in column order, and returns the row id from executeInsert.
	 */
	public long insert() {
		long rtn = 0;
		SQLiteDatabase dataBase = DatabaseHelper.getDB();
		dataBase.beginTransaction();
		try {
			List targests = getColumns();
			StringBuffer sql = new StringBuffer();
			sql.append("insert into ");
			sql.append(getName());
			sql.append(" (");
			// insertカラム
			for(int i = 0, iMax = targests.size(); i < iMax; i++){
				sql.append(targests.get(i));
				if(i != iMax -1){
					sql.append(",");
				}
			}
			sql.append(") ");
	
			sql.append(" values (");
			// 値
			String vals = "";
			for(int i = 0, iMax = targests.size(); i < iMax; i++){
				vals += "?,";
			}
			vals = trim(vals, ",");
			sql.append(vals);
			sql.append(")");
	
			SQLiteStatement st = dataBase.compileStatement(sql.toString());
	
			// セット
			for(int i = 0, iMax = targests.size(); i < iMax; i++){
				String key = targests.get(i).toString();
				String val = null;
				if(key.equals("score")) {
					val = getScore();
				} else if (key.equals("datetime")) {
					val = getDatetime();
				}
				// Bind indexes start at 1; bindString throws on null, so both getters must return
				// a value.
				st.bindString(i + 1, val);
			}
			rtn += st.executeInsert();
			dataBase.setTransactionSuccessful();
		} finally {
			dataBase.endTransaction();
		}
		return rtn;
		
	}

	/**
	 * 登録
	 * @param insrows
	 * @return
	 */
	public long insert(List insrows) {
		long rtn = 0;
		SQLiteDatabase dataBase = DatabaseHelper.getDB();
		dataBase.beginTransaction();
		try {
		
			List targests = getColumns();
			StringBuffer sql = new StringBuffer();
			sql.append("insert into ");
			sql.append(getName());
			sql.append(" (");
			// insertカラム
			for(int i = 0, iMax = targests.size(); i < iMax; i++){
				sql.append(targests.get(i));
				if(i != iMax -1){
					sql.append(",");
				}
			}
			sql.append(") ");
	
			sql.append(" values ");
			// 値
			String vals = "";
			for(int i = 0, iMax = targests.size(); i < iMax; i++){
				vals += "?,";
			}
			vals = trim(vals, ",");
			sql.append("(");
			sql.append(vals);
			sql.append(")");
	
			SQLiteStatement st = dataBase.compileStatement(sql.toString());
	
			// セット
			for(Iterator it = insrows.iterator(); it.hasNext();){
				Map val = (Map) it.next();
				for(int i = 0, iMax = targests.size(); i < iMax; i++){
					String key = targests.get(i).toString();
					st.bindString(i + 1, val.get(key).toString());
				}
				rtn += st.executeInsert();
			}
			dataBase.setTransactionSuccessful();
		} finally {
			dataBase.endTransaction();
		}
	
		return rtn;
	}

	/**
	 * カラムのリストを返します．
	 * @return
	 */
	private List getColumns() {
		// Shared by every subclass; this order sets the column and placeholder order of inserts.
		return Arrays.asList(new String[] { "score", "datetime" });
	}

	protected abstract String getName();

	protected abstract String getScore();

	protected abstract String getDatetime();
	
	/**
	 * 接尾辞を削除します．
	 * 
	 * @param str
	 *            対象文字列
	 * @param trim
	 *            削除する対象文字
	 * @return
	 */
	private String trim(String str, String trim) {
		// Drops the last character only if it equals trim, so "?,?," becomes "?,?"; str must not
		// be empty.
		String rtn = str;
		String last = str.substring(str.length() - 1, str.length());
		if (trim.equals(last)) {
			rtn = str.substring(0, str.length() - 1);
		}
		return rtn;
	}
}
