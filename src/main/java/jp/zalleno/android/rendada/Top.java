/*
 * Shows the top layout, initialises the database with this activity and its package name, then
 * wires the start and record buttons to open Touch or Check through the inherited transition.
 */
package jp.zalleno.android.rendada;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;

import jp.zalleno.android.rendada.dao.DatabaseHelper;

/** トップ画面 */
public class Top extends Parent {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.top);
		
		//データベース初期化
		DatabaseHelper.initDataBase(Top.this, getPackageName());
		
		//スタート
		final Button start = (Button)this.findViewById(R.id.but_start);
		start.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Top.this.transition(Touch.class);
			}
		});
		
		//成績
		final Button record = (Button)this.findViewById(R.id.but_record);
		record.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Top.this.transition(Check.class);
				// roll_in animates the entering screen and hold the leaving one; Android applies
				// this only right after the screen switch is requested.
				Top.this.overridePendingTransition(R.anim.roll_in, R.anim.hold);
			}
		});
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false means no options menu is shown.
		return false;
	}
}
