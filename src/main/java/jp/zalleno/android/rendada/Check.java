/*
 * Shows stored records as a list sorted by score descending, each row binding a record's "score"
 * and "datetime" values to two views. A back button returns to the top screen. A clear button,
 * when the list has rows, asks for confirmation before calling delete on a Record and rebuilding
 * the list from a fresh query. getData supplies the rows both at creation and after clearing.
 */
package jp.zalleno.android.rendada;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.zalleno.android.rendada.dao.Record;

public class Check extends Parent {
	/**
	 * Holds the activity itself so the anonymous listeners below can pass it as a Context, since
	 * this inside them refers to the listener.
	 */
	Activity mCheck;
	ListView mListView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.check);
        mCheck = this;
        
        Button done = (Button) findViewById(R.id.but_back);
        done.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
        		transition(Top.class);
        		// This runs after transition has already requested hold animations, so these are
        		// the ones requested last.
        		overridePendingTransition(R.anim.roll_in, R.anim.hold);
			}        	
        });
        
        mListView = (ListView) findViewById(R.id.list_record);
        mListView.setClickable(false);
        
        final SimpleAdapter adapter = new SimpleAdapter(this, getData(), R.layout.list_at, 
        		new String[]{"score", "datetime"}, new int[]{R.id.score_list,R.id.datetime_list});
        mListView.setAdapter(adapter);
        
        Button clear = (Button) findViewById(R.id.but_clear);
        clear.setOnClickListener(new View.OnClickListener(){
 			@Override
 			public void onClick(View v) {
 				// An empty list skips the dialog entirely, so pressing clear with no rows does
 				// nothing.
 				boolean is_empty = mListView.getAdapter().isEmpty();
 				// show the alert dialog.
 				if (!is_empty){
 					AlertDialog.Builder builder = new AlertDialog.Builder(mCheck);
 					builder.setTitle(getString(R.string.confirm1));
 					builder.setMessage(getString(R.string.confirm2));
 					
 					// Cancel only dismisses the dialog and leaves the list as it is.
 					builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener(){
 						public void onClick(DialogInterface dialog, int which){
 						}
 					});
 					builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener(){
 						public void onClick(DialogInterface dialog, int which){
 			        		Record record = new Record();
 			   				record.delete();
 			   				
 			   				ListAdapter adapter = new ArrayAdapter<String>(mCheck, android.R.layout.simple_list_item_1, getData());
 			   				mListView.setAdapter(adapter);
 			   				mListView.invalidate();
 						}
 					});
 					builder.show();
 				}
 			}
        });       
	}
	
	private List getData(){
		Record record = new Record();
		Map<String,Object > orders = new HashMap<String,Object>();
		orders.put("score","desc");
		return record.selectByParam(null, null, orders);
	}
}
