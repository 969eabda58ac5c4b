/*
 * Runs a timed tapping round. Each finger that lands on the button raises a counter. A daemon
 * Timer ticks every 100 ms and posts to a main-thread Handler, which moves the progress bar
 * forward. When the bar is full, the timer and any queued ticks are stopped and the button is
 * disabled. The rank is then worked out from the stored scores read in descending order, the score
 * is saved with a timestamp through Record, and the result panel is shown. Pressing back or
 * destroying the screen stops the timer.
 */
package jp.zalleno.android.rendada;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import jp.zalleno.android.rendada.dao.Record;

/**
 * タッチ専用クラス．
 */
public class Touch extends Parent {

	private Button mTouch;
	private TextView mCounter;
	private int mCount;
	private ProgressBar mBar;
	/**
	 * Maximum of the progress bar, read once in onCreate; the round ends when progress equals it,
	 * so the round lasts about mMax ticks of 100 ms.
	 */
	private int mMax;
	/**
	 * Created on the UI thread, so Runnables posted from the timer thread run where the views may
	 * be touched.
	 */
	private Handler mHandler;
	private Timer mTimer;

	private static final String DATE_FORMAT = "yyyy/MM/dd HH:mm:ss"; 

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.touch);

		// カウンターと残り時間のバーを初期化します．
		mCounter = (TextView)findViewById(R.id.counter);
		mCount = 0;
		mCounter.setText(String.valueOf(mCount));

		mBar = (ProgressBar)findViewById(R.id.progress);
		mMax = mBar.getMax();

		// タッチ
		mTouch = (Button)findViewById(R.id.but_touch);
		mTouch.setCompoundDrawablePadding(0);
		mTouch.setOnTouchListener(new View.OnTouchListener(){
			public boolean onTouch(View view, MotionEvent event) {
				synchronized (this) {
					// Only down actions count, so holding or sliding a finger adds nothing, while
					// each extra finger that lands adds one; returning false leaves the event for
					// the button's own handling.
					switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
						case MotionEvent.ACTION_POINTER_DOWN:
						case MotionEvent.ACTION_POINTER_2_DOWN:
						case MotionEvent.ACTION_POINTER_3_DOWN:
							mCount++;
							mCounter.setText(String.valueOf(mCount));
					}
				}
				return false;
			}
		});
		// The result panel stays hidden until the round ends.
		LinearLayout layout = (LinearLayout)findViewById(R.id.invisible);
		layout.setVisibility(View.INVISIBLE);

		// リトライボタン
		Button retry = (Button)findViewById(R.id.but_retry);
		retry.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				transition(Top.class);
			}
		});

		// Handlerのインスタンス作成
		mHandler = new Handler();
		// mHandler must already be set here, because the first tick fires 1 ms after scheduling;
		// true makes the timer thread a daemon.
		mTimer = new Timer(true);
		// Progress grows by 1 every 100 ms, so a bar with a maximum of 100 would end the round
		// after about 10 seconds.
		mTimer.schedule(getTimerTask(), 1, 100);

	}

	/** 
	 * TimerTaskの処理内容をオーバーライドして
	 * タイマー用TimerTaskを取得します。
	 * @return TimerTask
	 */
	private TimerTask getTimerTask() {
		TimerTask task = new TimerTask() {
			public void run() {
				mHandler.post(new Runnable() {
					public void run() {
						mBar.incrementProgressBy(1);
						
						// The end block runs once because the timer is cancelled and pending
						// callbacks are removed right away.
						if(mMax == mBar.getProgress()) {
							mTimer.cancel();
							// Ticks already queued would find the bar full again and store the score again.
							mHandler.removeCallbacksAndMessages(null);
							mTouch.setClickable(false);
							mTouch.setEnabled(false);

							// スコアを格納
							int score = Integer.parseInt(mCounter.getText().toString());
							// ランキングを算出
							// Read before the new score is inserted, so it is not ranked against
							// itself.
							List rows = getData(null);
							// Rank starts at 1 and grows for each stored score strictly higher,
							// stopping at the first that is not, which relies on the descending
							// order; stored 50, 40, 30 and a new 40 give rank 2, so a tie shares
							// the better rank.
							int rank = 1;
							for(Iterator it = rows.iterator(); it.hasNext();) {
								Map row = (Map)it.next();
								if(Integer.parseInt(row.get("score").toString()) > score) {
									rank++;
								} else {
									break;
								}
							}

							// ランキングを表示
							TextView tvRank = (TextView)findViewById(R.id.rank_is);
							tvRank.setText(getString(R.string.rank_is) + rank);

							// スコアの登録部分を生成する
							// 日付生成
							Calendar datetime = Calendar.getInstance();
							SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT);
							Record dao = new Record();
							dao.setScore(String.valueOf(score));
							// The timestamp is stored as text in DATE_FORMAT with zero-padded
							// fields.
							dao.setDatetime(format.format(datetime.getTime()));
							dao.insert();

							// 結果を表示
							LinearLayout layout = (LinearLayout)findViewById(R.id.invisible);
							layout.setVisibility(View.VISIBLE);
							findViewById(R.id.but_touch).setVisibility(View.INVISIBLE);
						}
					}
				});
			}
		};
		return task;
	}

	/**
	 * Recordテーブルのデータをランキングに従ってリストで返します．
	 * @param limit
	 * @return
	 */
	private List getData(String limit) {
		// ランキングを算出
		Record dao = new Record();
		// 初期化
		Map orderBy = new HashMap();
		List fields = null;

		orderBy.put("score", "desc");
		List rows = dao.selectByParam(
				null
				, fields
				, orderBy
				, limit);
		return rows;
	}

	/**
	 * オーバーライドメソッド．
	 * 戻るキー押下時にタイマーを停止します．
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the key-down of back stops the timer; the event still goes to super, so the usual
		// back handling follows.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				// タイマーを停止します．
				if(mTimer != null) {
					mTimer.cancel();
				}
				mTimer.purge();
				break;
			default:
				break;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * 画面の破棄時（回転などの構成変更を含む）にタイマーを停止します．
	 */
	@Override
	protected void onDestroy() {
		// Drops ticks already posted too, so the destroyed screen stores no score.
		if(mTimer != null) {
			mTimer.cancel();
		}
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
