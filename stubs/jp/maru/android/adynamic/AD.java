/*
 * Stand-in for the ad library jp.maru.android.adynamic, which no registry serves: it fetches
 * nothing and its view is a plain label marking where the ad would stand.
 */
package jp.maru.android.adynamic;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class AD {
	/** Where the real library reads its ad list; the stand-in keeps it and reads nothing. */
	public static String ADPROVIDER_URL;

	private final TextView view;

	public AD(Context context) {
		view = new TextView(context);
		view.setText("AD");
		view.setGravity(Gravity.CENTER);
		view.setTextColor(Color.WHITE);
		view.setBackgroundColor(Color.DKGRAY);
	}

	public View getADView() {
		return view;
	}
}
