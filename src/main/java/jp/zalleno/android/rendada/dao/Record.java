/*
 * Record table object: holds one score and datetime as strings for Dao.insert and names the table.
 */
package jp.zalleno.android.rendada.dao;

/**
 * 記録テーブルクラス．
 */
public class Record extends Dao {

	private String _score;
	private String _datetime;
	
	@Override
	public String getScore() {
		return this._score;
	}

	public void setScore(String score) {
		this._score = score;
	}
	
	/**
	 * 登録日時
	 * @return
	 */
	public String getDatetime() {
		return this._datetime;
	}
	
	/**
	 * 登録日時
	 * @param datetime
	 */
	public void setDatetime(String datetime) {
		this._datetime = datetime;
	}
	
	@Override
	public String getName() {
		// This name must match the table made in DatabaseHelper.onCreate.
		return "record";
	}
}
