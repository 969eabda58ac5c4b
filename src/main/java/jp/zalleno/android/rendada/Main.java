/*
 * Splash screen: shows the main layout, then after 500 ms starts Top, finishes itself and slides
 * in.
 */
package jp.zalleno.android.rendada;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;

public class Main extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        Handler hdl = new Handler();
        hdl.postDelayed(new splashHandler(), 500);
    }

    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false means no options menu is shown on the splash.
		return false;
	}
    
    class splashHandler implements Runnable {
        public void run() {
        	// スプラッシュ終了.　一般Activity(Top.java)を呼び出し
        	Intent i = new Intent(getApplication(), Top.class);
            startActivity(i);
            // Finishing keeps the splash off the back stack, so pressing back from Top does not
            // return here.
            finish();
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        }
    }
}
